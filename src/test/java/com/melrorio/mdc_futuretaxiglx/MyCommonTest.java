/*
 * Plain JUnit checks of MyCommon's conversions between strings and bytes. The two-byte forms must
 * agree with each other and round-trip, and the one-byte forms must keep each char's low byte.
 */
package com.melrorio.mdc_futuretaxiglx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.melrorio.mdc_futuretaxiglx.utils.MyCommon;

import org.junit.Test;

/** MyCommon's string and byte conversions. */
public class MyCommonTest {

    private final MyCommon common = new MyCommon();

    @Test
    public void twoByteFormsRoundTripAndAgree() {
        String text = "Fare \u20ac12";
        byte[] custom = common.stringToBytesUTFCustom(text);
        // Each char becomes two bytes, high byte first: 'F' gives 0,'F' and U+20AC gives
        // 0x20,0xac, so 8 chars make 16 bytes.
        assertArrayEquals(new byte[]{0, 'F', 0, 'a', 0, 'r', 0, 'e', 0, ' ', 0x20, (byte) 0xac, 0, '1', 0, '2'}, custom);
        assertArrayEquals(custom, common.stringToBytesUTFCustom7(text));
        assertArrayEquals(custom, common.stringToBytesUTFNIO(text));
        assertEquals(text, common.bytesToStringUTFCustom(custom));
        assertEquals(text, common.bytesToStringUTFNIO(custom));
    }

    @Test
    public void asciiFormsKeepTheLowByte() {
        String text = "A\u00e9\u20ac";
        // U+00E9 fits in one byte and stays 0xe9, while U+20AC keeps only its low byte, 0xac.
        assertArrayEquals(new byte[]{'A', (byte) 0xe9, (byte) 0xac}, common.stringToBytesASCII1(text));
        assertArrayEquals(new byte[]{'A', (byte) 0xe9, (byte) 0xac}, common.stringToBytesASCII7(text));
        assertArrayEquals(new int[]{'A', 0xe9, 0xac}, common.stringToIntASCII(text));
    }
}
