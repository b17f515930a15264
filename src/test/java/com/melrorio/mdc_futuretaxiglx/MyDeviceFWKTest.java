/*
 * Robolectric tests of MyDeviceFWK against a seeded ANDROID_ID and a shadow phone line number. The
 * first test reads both ids and shows that the phone number stays empty until READ_PHONE_STATE is
 * granted. The second forces SDK_INT to Android 9 without phone-state access, then restores it.
 */
package com.melrorio.mdc_futuretaxiglx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.melrorio.mdc_futuretaxiglx.utils.MyDeviceFWK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Device ids come from ANDROID_ID; the phone number needs a phone permission. */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceFWKTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void idsAndPhoneNumber() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+15550100");
        MyDeviceFWK device = new MyDeviceFWK(app);

        assertEquals("a1b2c3", device.getUniqueID());
        assertEquals("a1b2c3", device.getIMEI());
        // No phone permission has been granted yet, so the number comes back empty even though a
        // line number is set.
        assertEquals("", device.getPhoneNumber());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("+15550100", device.getPhoneNumber());
    }

    @Test
    public void uniqueIdBeforeAndroid10WithoutPhoneStateIsTheAndroidId() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field changed by reflection; the finally block restores it so
        // later tests in the JVM see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            assertEquals("a1b2c3", new MyDeviceFWK(app).getUniqueID());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
