/*
 * Converts between Java strings and byte or int arrays. The single-byte forms keep the low eight
 * bits of each char; the two-byte forms write each UTF-16 char high byte first, either by shifting
 * or through a big-endian ByteBuffer view, and the matching readers rebuild chars the same way. A
 * surrogate pair is handled as two separate chars. The methods share no state.
 */
package com.melrorio.mdc_futuretaxiglx.utils;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;

public class MyCommon {

    /**
     * Keeps only the low byte of each char.
     *
     * @return array of bytes
     */
    public byte[] stringToBytesASCII1(String str) {
        int strLen = str.length();
        byte[] b = new byte[strLen];
        for (int i = 0; i < strLen; i++) {
            b[i] = (byte) str.charAt(i);
        }
        return b;
    }

    /**
     * Gives the same result as stringToBytesASCII1: 'é' (0xE9) becomes the byte -23, and 'Ā'
     * (0x100) becomes 0.
     */
    public byte[] stringToBytesASCII7(String str) {
        char[] buffer = str.toCharArray();
        byte[] b = new byte[buffer.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) buffer[i];
        }
        return b;
    }

    public int[] stringToIntASCII(String str) {
        char[] buffer = str.toCharArray();
        int[] b = new int[buffer.length];
        for (int i = 0; i < b.length; i++) {
            // Each element ends up in 0..255, unlike the signed bytes above: '€' (0x20AC) is
            // masked to 0xAC, which is 172.
            b[i] = buffer[i];
            if (b[i] >= 256) {
                b[i] = 0x00ff & b[i];
            }
        }
        return b;
    }

    /**
     * * 将一个String字符串转换为java UTF-16编码 到 UTF-16编码 的byte数组
     * 大小为原string的2倍
     * <p>
     *
     * @@param     str 将要被转换的字符串
     * @@return   转换后的字节数组
     */
    public byte[] stringToBytesUTFCustom(String str) {

        // Two bytes per char, high byte first: "A" (0x0041) becomes {0x00, 0x41}.
        byte[] b = new byte[str.length() << 1];
        for (int i = 0; i < str.length(); i++) {
            char strChar = str.charAt(i);
            b[i << 1] = (byte) ((0xff00 & strChar) >> 8);
            b[(i << 1) + 1] = (byte) (0xff & strChar);
        }
        return b;
    }

    /**
     * Same layout as stringToBytesUTFCustom, built from a char array copy.
     */
    public byte[] stringToBytesUTFCustom7(String str) {
        char[] buffer = str.toCharArray();

        byte[] b = new byte[buffer.length << 1];

        for (int i = 0; i < buffer.length; i++) {
            int bpos = i << 1;
            char c = buffer[i];
            b[bpos] = (byte) ((c & 0xFF00) >> 8);
            b[bpos + 1] = (byte) (c & 0x00FF);
        }
        return b;
    }

    /**
     * Rebuilds a string from big-endian two-byte chars.
     *
     * @param     bytes
     * @return   String
     */
    public String bytesToStringUTFCustom(byte[] bytes) {
        // With an odd length the last byte is ignored: 5 bytes give 2 chars.
        char[] buffer = new char[bytes.length >> 1];
        for (int i = 0; i < buffer.length; i++) {
            int bpos = i << 1;
            // Masking with 0xFF stops negative bytes from sign-extending: {0x00, (byte)0xE9} gives
            // 'é' and not 0xFFE9.
            char c = (char) (((bytes[bpos] & 0x00FF) << 8) + (bytes[bpos + 1] & 0x00FF));
            buffer[i] = c;
        }
        return new String(buffer);
    }

    public byte[] stringToBytesUTFNIO(String str) {
        char[] buffer = str.toCharArray();

        byte[] b = new byte[buffer.length << 1];
        // ByteBuffer.wrap is big-endian by default and the char view writes straight into b, so
        // the output matches stringToBytesUTFCustom.
        CharBuffer cBuffer = ByteBuffer.wrap(b).asCharBuffer();
        for (int i = 0; i < buffer.length; i++) {
            cBuffer.put(buffer[i]);
        }
        return b;
    }

    public String bytesToStringUTFNIO(byte[] bytes) {
        // A trailing odd byte is dropped because the char view holds length / 2 chars.
        CharBuffer cBuffer = ByteBuffer.wrap(bytes).asCharBuffer();
        return cBuffer.toString();
    }
}
