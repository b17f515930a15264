/*
 * Encrypts with a fresh random IV per call, so the same text and key give different output each
 * time. Decryption takes the first 16 decoded bytes as the IV and decrypts the rest. Both
 * directions derive the key the same way, so only the same key string decrypts.
 */
package com.melrorio.mdc_futuretaxiglx.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of setup values (passwords in the config files and preferences). The AES key is
 * the SHA-256 of the key string; the Base64 text holds a random IV followed by the cipher text.
 */
public class MyEncryption {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public String encryptAsBase64(String text, String key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // Layout: 16 IV bytes, then the cipher text; for example, 5 bytes of text pad to 16, so
        // data is 32 bytes and 44 Base64 characters.
        byte[] data = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public String decryptAsBase64(String base64, String key) throws Exception {
        // DEFAULT decoding also accepts line breaks, which NO_WRAP output never contains.
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private SecretKeySpec secretKey(String key) throws Exception {
        // SHA-256 yields 32 bytes, so any key string becomes an AES-256 key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
