package com.melrorio.mdc_futuretaxiglx.singleton;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.melrorio.mdc_futuretaxiglx.R;
import com.melrorio.mdc_futuretaxiglx.models.TaxiSetupLocalValueModel;
import com.melrorio.mdc_futuretaxiglx.models.TaxiSetupValueModel;
import com.melrorio.mdc_futuretaxiglx.utils.MyEncryption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide holder for server-side setup values, device-local values and preference
 * persistence. Most methods go through getInstance() rather than this, which refers to the same
 * object.
 */
public class SetupValueSingleton {

    private static SetupValueSingleton mInstance;

    public TaxiSetupValueModel taxiSetupValueModel;
    public TaxiSetupLocalValueModel taxiSetupLocalValueModel;
    private Set<String> bidListSet = new HashSet<>();
    public ArrayList<String> bidList = new ArrayList<>();
    private Set<String> airportListSet = new HashSet<>();
    public ArrayList<String[]> airportList = new ArrayList<>();

    private SetupValueSingleton() {
        taxiSetupValueModel = new TaxiSetupValueModel();
        taxiSetupLocalValueModel = new TaxiSetupLocalValueModel();
    }

    /**
     * Creates the single instance lazily on the first call. Both models therefore exist, though
     * still unpopulated, before any load method runs.
     */
    public static SetupValueSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new SetupValueSingleton();
        }

        return mInstance;
    }

    public String getDecryptedValue(String encryptedValue) {
        String decryptedValue = "";
        try {
            MyEncryption myEncryption = new MyEncryption();
            // The same key is used in getEncryptedValue, so values round-trip only while both keys
            // match. On any failure this returns "" instead of throwing.
            decryptedValue = myEncryption.decryptAsBase64(encryptedValue, "MDC1");
            decryptedValue = decryptedValue.trim();
        } catch (Exception e) {

        }
        return decryptedValue;
    }

    /**
     * Returns "" if encryption throws. The result is trimmed, so callers never get surrounding
     * whitespace.
     */
    public String getEncryptedValue(String decryptedValue) {
        String encryptedValue = "";
        try {
            MyEncryption myEncryption = new MyEncryption();
            encryptedValue = myEncryption.encryptAsBase64(decryptedValue, "MDC1");
            encryptedValue = encryptedValue.trim();
        } catch (Exception e) {

        }
        return encryptedValue;
    }

    /**
     * Sets the access point SSID from a value of the form "ssid" or "ssid,encryptedPassword". Any
     * exception is printed and swallowed, so the fields keep whatever was assigned before the
     * failure.
     */
    private void setSSID(String ssid) {
        try {
            SetupValueSingleton.getInstance().taxiSetupValueModel.wifiApSSID = ssid;

            // The value may carry an encrypted password after a comma
            String[] tmp = ssid.split(",");
            // Only text before the first comma is kept as the SSID, and only the second element is
            // decrypted. Without a comma, wifiApPassword keeps its previous value.
            if (tmp.length > 1) {
                SetupValueSingleton.getInstance().taxiSetupValueModel.wifiApSSID = tmp[0];

                MyEncryption myEncryption = new MyEncryption();
                SetupValueSingleton.getInstance().taxiSetupValueModel.wifiApPassword = myEncryption.decryptAsBase64(tmp[1], "MDC1");
            }

            // The suffix is applied after the split, so it attaches to the SSID and not the
            // password. For example, "Cab,xyz" with suffix "CarNo" and CarNo "12" gives "Cab_12".
            // The match ignores case, and any other suffix leaves the SSID unchanged.
            if (SetupValueSingleton.getInstance().taxiSetupValueModel.wifiApSSIDSuffix.toLowerCase().equals("driverno")) {
                SetupValueSingleton.getInstance().taxiSetupValueModel.wifiApSSID += "_" + SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DriverId;
            } else if (SetupValueSingleton.getInstance().taxiSetupValueModel.wifiApSSIDSuffix.toLowerCase().equals("carno")) {
                SetupValueSingleton.getInstance().taxiSetupValueModel.wifiApSSID += "_" + SetupValueSingleton.getInstance().taxiSetupLocalValueModel.CarNo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies stored driver and vehicle values into the local model. Missing strings default to "",
     * firstRun to true and policy confirmation to false. An exception partway leaves the remaining
     * fields unchanged.
     */
    public void loadLocalSetupVariables(Context context) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.CarNo = sharedPref.getString("VehicleID", "");
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DriverId = sharedPref.getString("DriverID", "");
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DriverName = sharedPref.getString("DriverName", "");
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DriverMobile = sharedPref.getString("DriverMobile", "");
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DriverPassword = sharedPref.getString("DriverPassword", "");
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DrvPassword = sharedPref.getString("DrvPassword", "");
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.MDTLogOn = sharedPref.getString("MDTLogOn", "");
            // This key joins two string resources, and it must match the key in getFirstRun and
            // updateFirstRun. If either resource changes, the stored flag is no longer found and
            // firstRun reads as true again.
            String preferenceKey = "firstRun" + context.getString(R.string.app_sign_abb) + context.getString(R.string.app_sign_version);
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.firstRun = sharedPref.getBoolean(preferenceKey, true);
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.isPolicyConfirmed = sharedPref.getBoolean("isPolicyConfirmed", false);

            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.firebaseLiveTrackingUsername = sharedPref.getString("firebaseLiveTrackingUsername", "");
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.firebaseLiveTrackingPassword = sharedPref.getString("firebaseLiveTrackingPassword", "");
        } catch (Exception e) {

        }
    }

    /**
     * Writes to preferences only and leaves the in-memory model unchanged. The password goes under
     * "DrvPassword", which is a separate key from the "DriverPassword" written by
     * updateSetupCarAndDriver.
     */
    public void updateSetupDriver(Context context, String driverId, String password, String mdtLogon) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            // Each key is written with its own editor and apply(). The writes are therefore
            // separate, not one atomic update.
            sharedPref.edit().putString("DriverID", driverId).apply();
            sharedPref.edit().putString("DrvPassword", password).apply();
            sharedPref.edit().putString("MDTLogOn", mdtLogon).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists the current model values. The caller must set CarNo, DriverId and DriverPassword on
     * the model first.
     */
    public void updateSetupCarAndDriver(Context context) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            sharedPref.edit().putString("VehicleID", SetupValueSingleton.getInstance().taxiSetupLocalValueModel.CarNo).apply();
            sharedPref.edit().putString("DriverID", SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DriverId).apply();
            sharedPref.edit().putString("DriverPassword", SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DriverPassword).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateSetupDriverTitle(Context context) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            sharedPref.edit().putString("DriverName", SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DriverName).apply();
            sharedPref.edit().putString("DriverMobile", SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DriverMobile).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getFirstRun(Context context) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            String preferenceKey = "firstRun" + context.getString(R.string.app_sign_abb) + context.getString(R.string.app_sign_version);
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.firstRun = sharedPref.getBoolean(preferenceKey, true);
        } catch (Exception e) {

        }
    }

    /**
     * Unlike updateSetupDriver, this updates the model before persisting, so readers see the new
     * value even if the write fails.
     */
    public void updateFirstRun(Context context, boolean firstRun) {
        try {
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.firstRun = firstRun;
            String preferenceKey = "firstRun" + context.getString(R.string.app_sign_abb) + context.getString(R.string.app_sign_version);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(preferenceKey, firstRun).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePolicyConfirmation(Context context, boolean isPolicyConfirmed) {
        try {
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.isPolicyConfirmed = isPolicyConfirmed;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isPolicyConfirmed", isPolicyConfirmed).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateFirebaseLiveTrackingCred(Context context, String firebaseLiveTrackingUsername, String firebaseLiveTrackingPassword) {
        try {
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.firebaseLiveTrackingUsername = firebaseLiveTrackingUsername;
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.firebaseLiveTrackingPassword = firebaseLiveTrackingPassword;

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            sharedPref.edit().putString("firebaseLiveTrackingUsername", firebaseLiveTrackingUsername).apply();
            sharedPref.edit().putString("firebaseLiveTrackingPassword", firebaseLiveTrackingPassword).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the Bluetooth and MAC addresses back into the setup model, using "" for any that were
     * never stored.
     */
    public void loadConnectedDevices(Context context) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            SetupValueSingleton.getInstance().taxiSetupValueModel.PaymentDeviceBTAddress = sharedPref.getString("PaymentDeviceBTAddress", "");
            SetupValueSingleton.getInstance().taxiSetupValueModel.PrinterDeviceBTAddress = sharedPref.getString("PrinterDeviceBTAddress", "");
            SetupValueSingleton.getInstance().taxiSetupValueModel.MeterDeviceBTAddress = sharedPref.getString("MeterDeviceBTAddress", "");

            SetupValueSingleton.getInstance().taxiSetupValueModel.PaymentDeviceMacAddress = sharedPref.getString("PaymentDeviceMacAddress", "");
            SetupValueSingleton.getInstance().taxiSetupValueModel.PrinterDeviceMacAddress = sharedPref.getString("PrinterDeviceMacAddress", "");
            SetupValueSingleton.getInstance().taxiSetupValueModel.CameraDeviceMacAddress = sharedPref.getString("CameraDeviceMacAddress", "");
            SetupValueSingleton.getInstance().taxiSetupValueModel.MeterDeviceMacAddress = sharedPref.getString("MeterDeviceMacAddress", "");
        } catch (Exception e) {

        }
    }

    public void updateConnectedBT(Context context) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            sharedPref.edit().putString("PaymentDeviceBTAddress", SetupValueSingleton.getInstance().taxiSetupValueModel.PaymentDeviceBTAddress).apply();
            sharedPref.edit().putString("PrinterDeviceBTAddress", SetupValueSingleton.getInstance().taxiSetupValueModel.PrinterDeviceBTAddress).apply();
            sharedPref.edit().putString("MeterDeviceBTAddress", SetupValueSingleton.getInstance().taxiSetupValueModel.MeterDeviceBTAddress).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateConnectedMacs(Context context) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            sharedPref.edit().putString("PaymentDeviceMacAddress", SetupValueSingleton.getInstance().taxiSetupValueModel.PaymentDeviceMacAddress).apply();
            sharedPref.edit().putString("PrinterDeviceMacAddress", SetupValueSingleton.getInstance().taxiSetupValueModel.PrinterDeviceMacAddress).apply();
            sharedPref.edit().putString("CameraDeviceMacAddress", SetupValueSingleton.getInstance().taxiSetupValueModel.CameraDeviceMacAddress).apply();
            sharedPref.edit().putString("MeterDeviceMacAddress", SetupValueSingleton.getInstance().taxiSetupValueModel.MeterDeviceMacAddress).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores under "PaymentDeviceAddress", which is a separate key from the BT and MAC address
     * keys that loadConnectedDevices reads.
     */
    public void updatePaymentDeviceAddress(Context context) {
        try {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PaymentDeviceAddress", SetupValueSingleton.getInstance().taxiSetupValueModel.PaymentDeviceAddress).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePrinterDeviceAddress(Context context) {
        try {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PrinterDeviceAddress", SetupValueSingleton.getInstance().taxiSetupValueModel.PrinterDeviceAddress).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateCameraAddress(Context context) {
        try {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CameraAddress", SetupValueSingleton.getInstance().taxiSetupValueModel.CameraAddress).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
