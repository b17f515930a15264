/*
 * Checks that SetupValueSingleton's getEncryptedValue changes a password and getDecryptedValue
 * restores it. A value encrypted by MyEncryption under the key "OTHER" does not come back as the
 * original through the singleton, so the singleton's key is not "OTHER".
 */
package com.melrorio.mdc_futuretaxiglx.singleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.melrorio.mdc_futuretaxiglx.utils.MyEncryption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MyEncryption as the setup uses it for passwords. */
@RunWith(RobolectricTestRunner.class)
public class SetupValueSingletonEncryptionTest {

    @Test
    public void encryptedValueDecryptsBackToTheText() {
        SetupValueSingleton setup = SetupValueSingleton.getInstance();
        String encrypted = setup.getEncryptedValue("s3cret pass");

        assertNotEquals("s3cret pass", encrypted);
        assertEquals("s3cret pass", setup.getDecryptedValue(encrypted));
    }

    @Test
    public void anotherKeyDoesNotGiveTheTextBack() throws Exception {
        // The checked exception here comes from encryptAsBase64.
        String encrypted = new MyEncryption().encryptAsBase64("s3cret pass", "OTHER");

        assertNotEquals("s3cret pass", SetupValueSingleton.getInstance().getDecryptedValue(encrypted));
    }
}
