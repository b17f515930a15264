/*
 * Reads device identifiers and the line number through the Context passed in. On Android 10 (Q)
 * and later, getUniqueID and getIMEI both return the Settings.Secure ANDROID_ID; on older releases
 * they ask TelephonyManager for the device id and fall back to ANDROID_ID when it is null.
 * Exceptions inside each method's try are caught and replaced with a fallback value.
 */
package com.melrorio.mdc_futuretaxiglx.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

public class MyDeviceFWK {
    private final Context myContext;

    public MyDeviceFWK(Context m_Context) {
        this.myContext =  m_Context;
    }

    public String getUniqueID() {
        String m_androidId = "";

        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                m_androidId = android.provider.Settings.Secure.getString(myContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                TelephonyManager telephonyManager = ((TelephonyManager)myContext.getSystemService(Context.TELEPHONY_SERVICE));
                // No permission check here, so a SecurityException from getDeviceId reaches the
                // catch, which returns ANDROID_ID.
                if(telephonyManager.getDeviceId() != null){
                    m_androidId = telephonyManager.getDeviceId();
                }else{
                    m_androidId = android.provider.Settings.Secure.getString(myContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }

        } catch(Exception e) {
            e.printStackTrace();
            m_androidId = android.provider.Settings.Secure.getString(myContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return m_androidId;
    }

    public String getIMEI() {
        String m_imeino = "";

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                m_imeino = android.provider.Settings.Secure.getString(myContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                TelephonyManager telephonyManager = ((TelephonyManager)myContext.getSystemService(Context.TELEPHONY_SERVICE));
                // Without READ_PHONE_STATE this returns an empty string rather than ANDROID_ID.
                if (myContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return  "";
                }
                if(telephonyManager.getDeviceId() != null) {
                    // The null test still uses getDeviceId, but on O and later the returned value
                    // comes from getImei.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        m_imeino = telephonyManager.getImei();
                    }else{
                        m_imeino = telephonyManager.getDeviceId();
                    }
                }else{
                    m_imeino = android.provider.Settings.Secure.getString(myContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }

        } catch(Exception e) {
            e.printStackTrace();
            // Unlike getUniqueID, a failure here yields "NA" and not ANDROID_ID.
            m_imeino = "NA";
        }
        return  m_imeino;
    }

    public String getPhoneNumber() {
        String m_phoneNumber = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns empty only when all three permissions are missing; if any one is granted it
            // returns whatever getLine1Number gives, which may be null or empty.
            if (ActivityCompat.checkSelfPermission(myContext, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(myContext, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(myContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            m_phoneNumber = telephonyManager.getLine1Number();
        } catch (Exception e){}
        return m_phoneNumber;
    }

}
