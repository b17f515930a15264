/*
 * Keeps the app's setup values in one shared object and moves them between memory, the default
 * shared preferences and XML config files under the data storage path. Values come in from the
 * config files through readSetupVariables and the readMeter methods, or from settings records
 * through processClientSettings. That method routes each record to setConfigValue or a meter
 * setter and then saves to preferences, and later starts restore the values with the load methods.
 * Meter and tariff values live in MeterValueSingleton but are parsed and persisted here. Password
 * and key fields are held decrypted in the models and preferences, and are encrypted only in the
 * XML written by storeSetupTaxi.
 */
package com.melrorio.mdc_futuretaxiglx.singleton;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.preference.PreferenceManager;
import com.melrorio.mdc_futuretaxiglx.R;
import com.melrorio.mdc_futuretaxiglx.communication.models.SettingModel;
import com.melrorio.mdc_futuretaxiglx.io.MyFileIO;
import com.melrorio.mdc_futuretaxiglx.models.TaxiSetupLocalValueModel;
import com.melrorio.mdc_futuretaxiglx.models.TaxiSetupValueModel;
import com.melrorio.mdc_futuretaxiglx.utils.MyEncryption;
import com.melrorio.mdc_futuretaxiglx.utils.MyXmlConfig;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * getInstance is the only caller of the private constructor, and it reuses the stored instance
 * once one exists. The methods mostly reach the models through getInstance() rather than through
 * this, and both refer to the same object. Callers read and change the public model fields
 * directly, and nothing is persisted until one of the save, update or store methods runs.
 */
public class SetupValueSingleton {

    /**
     * Null until the first getInstance call. It is private and assigned only there, so once it is
     * set getInstance never replaces it.
     */
    private static SetupValueSingleton mInstance;

    /**
     * Company-wide settings. readSetupVariables fills them from the XML config, setConfigValue
     * from settings records, loadSetupVariables from preferences, and loadAlianzaSetupVariables
     * from a fixed preset; saveSetupVariables and storeSetupTaxi write them back. Each of these
     * paths lists the fields by hand, so a new field has to be added to every path that should
     * carry it, with the same key name on the reading and the writing side.
     */
    public TaxiSetupValueModel taxiSetupValueModel;
    /**
     * Per-device driver and vehicle values, loaded and saved by their own methods under separate
     * preference keys. DriverPassword is the one field here that setConfigValue and
     * readSetupVariables also write, and storeSetupTaxi puts it into the XML. saveSetupVariables
     * covers only the main model, so persisting this password to preferences takes
     * updateSetupCarAndDriver.
     */
    public TaxiSetupLocalValueModel taxiSetupLocalValueModel;
    /**
     * Raw lines of the bid list as they came from BidList.CSV or from preferences, one string per
     * line. Because it is a set, duplicate lines collapse and no order is kept. saveBidList stores
     * this raw form, and bidList is derived from it.
     */
    private Set<String> bidListSet = new HashSet<>();
    /**
     * Bid names indexed by the bid number in the first CSV field, with each name taken from the
     * third field. Gaps below a number are filled with ".ALL.". In this class the list is cleared
     * and refilled by loadBidList through AddToBidList.
     */
    public ArrayList<String> bidList = new ArrayList<>();
    /**
     * Raw lines of airports.CSV or of the saved preference set, with duplicates dropped and no
     * order kept. saveAirportVariables stores this set, and airportList is parsed from it.
     */
    private Set<String> airportListSet = new HashSet<>();
    /**
     * One split CSV row for each airport line that has at least two fields. loadAirportVariables
     * rebuilds it in the set's iteration order, which is not defined.
     */
    public ArrayList<String[]> airportList = new ArrayList<>();

    /**
     * Both models are created here, so every access through getInstance() finds them non-null.
     * Until a load, read or preset method runs, their fields hold whatever defaults the model
     * classes declare.
     */
    private SetupValueSingleton() {
        taxiSetupValueModel = new TaxiSetupValueModel();
        taxiSetupLocalValueModel = new TaxiSetupLocalValueModel();
    }

    /**
     * Creates the instance on the first call and returns the stored one on every later call.
     * Instance methods in this class call it as well, so a model reached through getInstance() is
     * the same object as the one reached through this.
     */
    public static SetupValueSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new SetupValueSingleton();
        }

        return mInstance;
    }

    /**
     * Decrypts a Base64 value with the same fixed key string the rest of this class uses, then
     * trims the result. Any exception thrown by the decryption or the trim is swallowed and the
     * empty initial value is returned, so a caller cannot tell a failed decrypt from an empty
     * secret. Only MerchantServerKey goes through here. The other encrypted fields call
     * decryptAsBase64 directly and keep their previous value when it throws.
     */
    public String getDecryptedValue(String encryptedValue) {
        String decryptedValue = "";
        try {
            MyEncryption myEncryption = new MyEncryption();
            // The key must match the one getEncryptedValue and storeSetupTaxi encrypt with. With
            // any other key, the values written to the config could not be read back.
            decryptedValue = myEncryption.decryptAsBase64(encryptedValue, "MDC1");
            // Trimming strips surrounding whitespace from the decrypted text. If the decryption
            // returned null, this line throws, and the catch still yields the empty string.
            decryptedValue = decryptedValue.trim();
        } catch (Exception e) {

        }
        return decryptedValue;
    }

    /**
     * Inverse of getDecryptedValue: encrypts with the same key, encodes as Base64 and trims. A
     * failure returns the empty string instead of throwing. As a result, in storeSetupTaxi a
     * failure for MerchantServerKey writes an empty value rather than abandoning the whole config
     * write.
     */
    public String getEncryptedValue(String decryptedValue) {
        String encryptedValue = "";
        try {
            MyEncryption myEncryption = new MyEncryption();
            encryptedValue = myEncryption.encryptAsBase64(decryptedValue, "MDC1");
            // The trimmed result matches the .trim() applied to the inline encryptAsBase64 calls
            // in storeSetupTaxi, so every encrypted field reaches the XML in the same form.
            encryptedValue = encryptedValue.trim();
        } catch (Exception e) {

        }
        return encryptedValue;
    }

    /**
     * Rebuilds wifiApSSID, and possibly wifiApPassword, from a raw SSID value, normally
     * wifiApSSIDorg. It runs whenever the raw SSID or the suffix setting changes, and again at the
     * end of loadSetupVariables. Because it always starts over from the raw value, repeated calls
     * do not stack suffixes: raw "Cab" with suffix "carno" and CarNo "27" gives "Cab_27" every
     * time. An exception is printed, and whatever steps already ran stay in place.
     */
    private void setSSID(String ssid) {
        try {
            // Starts from the whole raw value, so a value without a comma becomes the SSID
            // unchanged before any suffix is added.
            SetupValueSingleton.getInstance().taxiSetupValueModel.wifiApSSID = ssid;

            // The value may carry an encrypted password after a comma
            String[] parts = ssid.split(",");
            // For "Cab,abc", split gives ["Cab","abc"], so the SSID becomes "Cab" and "abc" is
            // decrypted as the password; fields after a second comma are dropped. split also drops
            // trailing empty strings, so "Cab," yields one part and the SSID stays "Cab," with its
            // comma.
            if (parts.length > 1) {
                SetupValueSingleton.getInstance().taxiSetupValueModel.wifiApSSID = parts[0];

                MyEncryption myEncryption = new MyEncryption();
                // Overwrites any password set through the separate wifiApPassword key. If
                // decryption throws, the SSID has already been cut to the first part, but the
                // suffix step below is skipped.
                SetupValueSingleton.getInstance().taxiSetupValueModel.wifiApPassword = myEncryption.decryptAsBase64(parts[1], "MDC1");
            }

            // The suffix setting is matched without regard to case, so "DriverNo" and "driverno"
            // both select the driver id. Any other value, including empty, adds no suffix, and a
            // null setting throws into the catch, leaving the SSID unsuffixed.
            if (SetupValueSingleton.getInstance().taxiSetupValueModel.wifiApSSIDSuffix.toLowerCase().equals("driverno")) {
                // DriverId and CarNo come from the local model, which loadLocalSetupVariables
                // fills from preferences. If that has not run yet, whatever value the model holds
                // at call time is used. An empty id still appends the underscore, giving "Cab_".
                SetupValueSingleton.getInstance().taxiSetupValueModel.wifiApSSID += "_" + SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DriverId;
            } else if (SetupValueSingleton.getInstance().taxiSetupValueModel.wifiApSSIDSuffix.toLowerCase().equals("carno")) {
                SetupValueSingleton.getInstance().taxiSetupValueModel.wifiApSSID += "_" + SetupValueSingleton.getInstance().taxiSetupLocalValueModel.CarNo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the per-device driver and vehicle values from the default preferences into the local
     * model. Missing keys give empty strings or the stated boolean defaults. A key stored under
     * another type makes its getter throw ClassCastException; the empty catch swallows it, and
     * that field and every later one keep their previous values.
     */
    public void loadLocalSetupVariables(Context context) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            // The preference keys differ from the field names: CarNo is stored under VehicleID,
            // and updateSetupCarAndDriver writes it back under that same key.
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.CarNo = sharedPref.getString("VehicleID", "");
            // DriverID and DrvPassword are the keys updateSetupDriver writes. DriverPassword below
            // is a separate key, written by updateSetupCarAndDriver.
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DriverId = sharedPref.getString("DriverID", "");
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DriverName = sharedPref.getString("DriverName", "");
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DriverMobile = sharedPref.getString("DriverMobile", "");
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DriverPassword = sharedPref.getString("DriverPassword", "");
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DrvPassword = sharedPref.getString("DrvPassword", "");
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.MDTLogOn = sharedPref.getString("MDTLogOn", "");
            // The key joins "firstRun" with two string resources. Changing either resource gives a
            // key with no stored value, so firstRun reads as true again. getFirstRun and
            // updateFirstRun build the same key and must stay identical to this one.
            String preferenceKey = "firstRun" + context.getString(R.string.app_sign_abb) + context.getString(R.string.app_sign_version);
            // Defaults to true, so a fresh install, or a key that changed with the resources,
            // reports a first run until updateFirstRun stores false.
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.firstRun = sharedPref.getBoolean(preferenceKey, true);
            // Defaults to false, so the policy counts as unconfirmed until
            // updatePolicyConfirmation stores true.
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.isPolicyConfirmed = sharedPref.getBoolean("isPolicyConfirmed", false);

            // The live-tracking credentials default to empty strings when
            // updateFirebaseLiveTrackingCred has never stored them.
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.firebaseLiveTrackingUsername = sharedPref.getString("firebaseLiveTrackingUsername", "");
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.firebaseLiveTrackingPassword = sharedPref.getString("firebaseLiveTrackingPassword", "");
        } catch (Exception e) {

        }
    }

    /**
     * Stores the given driver id, password and log-on value in preferences only. The local model
     * keeps its old values until loadLocalSetupVariables reads these back. Each key goes through
     * its own edit() and apply(), so the three values are written one after another and
     * asynchronously, not as one batch.
     */
    public void updateSetupDriver(Context context, String driverId, String password, String mdtLogon) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            sharedPref.edit().putString("DriverID", driverId).apply();
            // The password goes under DrvPassword, not DriverPassword, so this method and
            // updateSetupCarAndDriver keep two separately stored passwords.
            sharedPref.edit().putString("DrvPassword", password).apply();
            sharedPref.edit().putString("MDTLogOn", mdtLogon).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in the opposite direction from updateSetupDriver: it reads CarNo, DriverId and
     * DriverPassword from the local model and stores them. The model must therefore be updated
     * before the call. Any exception is printed, and the values already applied stay stored.
     */
    public void updateSetupCarAndDriver(Context context) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            // CarNo goes under VehicleID, the key loadLocalSetupVariables reads back into CarNo.
            sharedPref.edit().putString("VehicleID", SetupValueSingleton.getInstance().taxiSetupLocalValueModel.CarNo).apply();
            sharedPref.edit().putString("DriverID", SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DriverId).apply();
            sharedPref.edit().putString("DriverPassword", SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DriverPassword).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the driver's name and mobile number from the local model; loadLocalSetupVariables
     * reads them back under the same two keys.
     */
    public void updateSetupDriverTitle(Context context) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            sharedPref.edit().putString("DriverName", SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DriverName).apply();
            sharedPref.edit().putString("DriverMobile", SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DriverMobile).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns nothing. It refreshes taxiSetupLocalValueModel.firstRun from preferences, using the
     * same key as loadLocalSetupVariables. A missing key gives true, and any exception, such as a
     * missing string resource, leaves the field unchanged.
     */
    public void getFirstRun(Context context) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            String preferenceKey = "firstRun" + context.getString(R.string.app_sign_abb) + context.getString(R.string.app_sign_version);
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.firstRun = sharedPref.getBoolean(preferenceKey, true);
        } catch (Exception e) {

        }
    }

    /**
     * Sets the model first and then stores the flag. The in-memory value therefore changes even
     * when building the key or writing fails; in that case the exception is only printed.
     */
    public void updateFirstRun(Context context, boolean firstRun) {
        try {
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.firstRun = firstRun;
            // Must match the key built in loadLocalSetupVariables and getFirstRun, or the stored
            // flag would never be read back.
            String preferenceKey = "firstRun" + context.getString(R.string.app_sign_abb) + context.getString(R.string.app_sign_version);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(preferenceKey, firstRun).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the model and the stored flag together. loadLocalSetupVariables restores the flag on
     * the next start, with false as the default when nothing was stored.
     */
    public void updatePolicyConfirmation(Context context, boolean isPolicyConfirmed) {
        try {
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.isPolicyConfirmed = isPolicyConfirmed;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isPolicyConfirmed", isPolicyConfirmed).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets both live-tracking credentials in the model and stores them under the two keys
     * loadLocalSetupVariables reads.
     */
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
     * Refreshes only the device address fields from preferences: three BT addresses and four MAC
     * addresses. loadSetupVariables reads the same seven keys, so this is a narrower reload for
     * when only these changed. An exception is swallowed, and the fields after it keep their
     * previous values.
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

    /**
     * Stores the three BT addresses from the model. The camera has a MAC key but no BT key, so it
     * does not appear here.
     */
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

    /**
     * Stores the four MAC addresses from the model, the camera's included, under the keys
     * loadConnectedDevices and loadSetupVariables read.
     */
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
     * Stores one address under the same key saveSetupVariables uses, so a later full save writes
     * the model value over it again. The three single-address methods let one device change be
     * saved without rewriting every setting.
     */
    public void updatePaymentDeviceAddress(Context context) {
        try {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PaymentDeviceAddress", SetupValueSingleton.getInstance().taxiSetupValueModel.PaymentDeviceAddress).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as updatePaymentDeviceAddress, for the printer address.
     */
    public void updatePrinterDeviceAddress(Context context) {
        try {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PrinterDeviceAddress", SetupValueSingleton.getInstance().taxiSetupValueModel.PrinterDeviceAddress).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern, for the camera address, stored under CameraAddress as loadSetupVariables reads
     * it.
     */
    public void updateCameraAddress(Context context) {
        try {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CameraAddress", SetupValueSingleton.getInstance().taxiSetupValueModel.CameraAddress).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one named setting to the models, matching the key exactly and with case. Unknown
     * keys do nothing, and nothing is persisted here; processClientSettings calls this for each
     * record and saves afterwards. A flag becomes true only when the lowercased value is "true",
     * so "TRUE" gives true and "1" or "yes" gives false. All branches share one try, so a failed
     * parse leaves that field unchanged without notice. Examples are "abc" for an integer, or
     * "200" for CompanyID, since Byte.parseByte accepts only -128 to 127.
     */
    public void setConfigValue(String Key, String value){
        try{
            // Keys use the model field names, not the XML tag names. sHostIP here is HostIP in the
            // config's Server_Settings section, and the three DomainName tags map to sDomainName,
            // rDomainName and mDomainName. Some fields accept two keys: PWord or DriverPassword,
            // SPWord or AdminPassword, PayAccountSufix or PayAccountSuffix. ApprovalNotice alone
            // compares without lowercasing, so only the exact text "true" sets it.
            if (Key.equals("Region"))getInstance().taxiSetupValueModel.Region = value;
            else if (Key.equals("Name"))getInstance().taxiSetupValueModel.CompanyName = value;
            else if (Key.equals("CompanyID"))getInstance().taxiSetupValueModel.CompanyID = Byte.parseByte(value);
            else if (Key.equals("CompanySubZone"))getInstance().taxiSetupValueModel.CompanySubZone = value;
            else if (Key.equals("GPRSTimeOut"))getInstance().taxiSetupValueModel.GPRSTimeOut =  Integer.parseInt(value);
            else if (Key.equals("CheckConTime"))getInstance().taxiSetupValueModel.CheckConTime = Integer.parseInt(value);
            else if (Key.equals("SoTimeout"))getInstance().taxiSetupValueModel.SoTimeout = Integer.parseInt(value);
            else if (Key.equals("KeepConnAlive"))getInstance().taxiSetupValueModel.KeepConnAlive = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("RSSServer"))getInstance().taxiSetupValueModel.RSSServer = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("sHostType"))getInstance().taxiSetupValueModel.sHostType = value;
            else if (Key.equals("sDomainName"))getInstance().taxiSetupValueModel.sDomainName = value;
            else if (Key.equals("sDomainPort"))getInstance().taxiSetupValueModel.sDomainPort = value;
            else if (Key.equals("sHostIP"))getInstance().taxiSetupValueModel.sHostIP = value;
            else if (Key.equals("sHostPort"))getInstance().taxiSetupValueModel.sHostPort = value;
            else if (Key.equals("sMirrorIP"))getInstance().taxiSetupValueModel.sMirrorIP = value;
            else if (Key.equals("sMirrorPort"))getInstance().taxiSetupValueModel.sMirrorPort = value;
            else if (Key.equals("rDomainName"))getInstance().taxiSetupValueModel.rDomainName = value;
            else if (Key.equals("rDomainPort"))getInstance().taxiSetupValueModel.rDomainPort = value;
            else if (Key.equals("mDomainName"))getInstance().taxiSetupValueModel.mDomainName = value;
            else if (Key.equals("mDomainPort"))getInstance().taxiSetupValueModel.mDomainPort = value;
            else if (Key.equals("VoiceType"))getInstance().taxiSetupValueModel.VoiceType = value;
            else if (Key.equals("VoiceReqEnabled"))getInstance().taxiSetupValueModel.VoiceReqEnabled = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("VoiceReqKey"))getInstance().taxiSetupValueModel.VoiceReqKey = value;
            else if (Key.equals("PanicVoice"))getInstance().taxiSetupValueModel.PanicVoice = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("CallCustomer"))getInstance().taxiSetupValueModel.CallCustomer = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("CallCustomerInterval"))getInstance().taxiSetupValueModel.CallCustomerInterval = Integer.parseInt(value);
            else if (Key.equals("CallCustomerMediator"))getInstance().taxiSetupValueModel.CallCustomerMediator = value;
            else if (Key.equals("AutoAnswer"))getInstance().taxiSetupValueModel.AutoAnswer = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("AnswerCalls"))getInstance().taxiSetupValueModel.AnswerCalls = value.toLowerCase(Locale.UK);
            else if (Key.equals("VoipTimeFrame"))getInstance().taxiSetupValueModel.VoipTimeFrame = Integer.parseInt(value);
            else if (Key.equals("VoipWithDialer"))getInstance().taxiSetupValueModel.VoipWithDialer = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("VoipWithCallLogs"))getInstance().taxiSetupValueModel.VoipWithCallLogs = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("BaseNo"))getInstance().taxiSetupValueModel.BaseNo = value;
            else if (Key.equals("BaseAdd"))getInstance().taxiSetupValueModel.BaseAdd = value;
            else if (Key.equals("SIPDomain"))getInstance().taxiSetupValueModel.SIPDomain = value;
            else if (Key.equals("SIPPrefix"))getInstance().taxiSetupValueModel.SIPPrefix = value;
            else if (Key.equals("SIPAddress"))getInstance().taxiSetupValueModel.SIPAddress = value;
            else if (Key.equals("SIPUsername"))getInstance().taxiSetupValueModel.SIPUsername = value;
            else if (Key.equals("SIPPassword"))
            {
                // Encrypted values are decrypted with decryptAsBase64 directly, not through
                // getDecryptedValue. A failure here therefore throws into the outer catch and
                // SIPPassword keeps its previous value, whereas a failing MerchantServerKey
                // becomes empty.
                MyEncryption encryption = new MyEncryption();
                // The model holds the decrypted password. saveSetupVariables stores this decrypted
                // form in preferences, and storeSetupTaxi encrypts it again for the XML.
                getInstance().taxiSetupValueModel.SIPPassword = encryption.decryptAsBase64(value, "MDC1");
            }
            else if (Key.equals("SIPAuthUsername"))getInstance().taxiSetupValueModel.SIPAuthUsername = value;
            else if (Key.equals("SIPOutboundProxy"))getInstance().taxiSetupValueModel.SIPOutboundProxy = value;
            else if (Key.equals("BaseSMSNo"))getInstance().taxiSetupValueModel.BaseSMSNo = value;
            else if (Key.equals("MDCSMSNo"))getInstance().taxiSetupValueModel.MDCSMSNo = value;
            else if (Key.equals("FixedDriver"))getInstance().taxiSetupValueModel.FixedDriver = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("DriverInfoReq"))getInstance().taxiSetupValueModel.DriverInfoReq = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("NoOfVirtualZones"))getInstance().taxiSetupValueModel.NoOfVirtualZones = Integer.parseInt(value);
            else if (Key.equals("PartialZonesLow"))getInstance().taxiSetupValueModel.PartialZonesLow = Integer.parseInt(value);
            else if (Key.equals("PartialZonesHigh"))getInstance().taxiSetupValueModel.PartialZonesHigh = Integer.parseInt(value);
            else if (Key.equals("OutOfOrderZone"))getInstance().taxiSetupValueModel.OutOfOrderZone = Integer.parseInt(value);
            else if (Key.equals("StartZone"))getInstance().taxiSetupValueModel.StartZone = Integer.parseInt(value);
            else if (Key.equals("BreakZone"))getInstance().taxiSetupValueModel.BreakZone = Integer.parseInt(value);
            else if (Key.equals("OffHireZone"))getInstance().taxiSetupValueModel.OffHireZone = Integer.parseInt(value);
            else if (Key.equals("NoZone"))getInstance().taxiSetupValueModel.NoZone = value;
            else if (Key.equals("CurrentZonePrefix"))getInstance().taxiSetupValueModel.CurrentZonePrefix = value;
            else if (Key.equals("ReqRcvAck"))getInstance().taxiSetupValueModel.ReqRcvAck = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("AcptJobTimeout"))getInstance().taxiSetupValueModel.AcptJobTimeout = Integer.parseInt(value);
            else if (Key.equals("AcceptReject"))getInstance().taxiSetupValueModel.AcceptReject = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("AcceptSendBack"))getInstance().taxiSetupValueModel.AcceptSendBack = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ArrivedEnabled"))getInstance().taxiSetupValueModel.ArrivedEnabled = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("RepeatPing"))getInstance().taxiSetupValueModel.RepeatPing = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("FlagDownEnabled"))getInstance().taxiSetupValueModel.FlagDownEnabled = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ForceFDZone"))getInstance().taxiSetupValueModel.ForceFDZone = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ReqFlightInfo"))getInstance().taxiSetupValueModel.ReqFlightInfo = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("BeepOnJobEnabled"))getInstance().taxiSetupValueModel.BeepOnJobEnabled = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("MDTBooking"))getInstance().taxiSetupValueModel.MDTBooking = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("DisplayingRank"))getInstance().taxiSetupValueModel.DisplayingRank = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("DisplayRestrictZone"))getInstance().taxiSetupValueModel.DisplayRestrictZone = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ShowStackOnPOB"))getInstance().taxiSetupValueModel.ShowStackOnPOB = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("BidOnPOB"))getInstance().taxiSetupValueModel.BidOnPOB = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("RestrictBid"))getInstance().taxiSetupValueModel.RestrictBid = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ShowMyJobs"))getInstance().taxiSetupValueModel.ShowMyJobs = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ShowAllJobs"))getInstance().taxiSetupValueModel.ShowAllJobs = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("MultiJob"))getInstance().taxiSetupValueModel.MultiJob = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ChangeDestination"))getInstance().taxiSetupValueModel.ChangeDestination = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ShowOfferZone"))getInstance().taxiSetupValueModel.ShowOfferZone = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ShowDestination"))getInstance().taxiSetupValueModel.ShowDestination = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ShowStreet"))getInstance().taxiSetupValueModel.ShowStreet = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ShowDestOnRoute"))getInstance().taxiSetupValueModel.ShowDestOnRoute = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ShowPickupOnPOB"))getInstance().taxiSetupValueModel.ShowPickupOnPOB = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ForceSTC"))getInstance().taxiSetupValueModel.ForceSTC = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ClearDelay"))getInstance().taxiSetupValueModel.ClearDelay = Integer.parseInt(value);
            else if (Key.equals("StackZeroChar"))getInstance().taxiSetupValueModel.StackZeroChar = value;
            else if (Key.equals("StackHeartBit"))getInstance().taxiSetupValueModel.StackHeartBit = Integer.parseInt(value);
            else if (Key.equals("ShortBreak"))getInstance().taxiSetupValueModel.ShortBreak = Integer.parseInt(value);
            else if (Key.equals("JobSavingPeriod"))getInstance().taxiSetupValueModel.JobSavingPeriod = Integer.parseInt(value);
            else if (Key.equals("PWord") || Key.equals("DriverPassword"))getInstance().taxiSetupLocalValueModel.DriverPassword = value;
            else if (Key.equals("SPWord") || Key.equals("AdminPassword"))getInstance().taxiSetupValueModel.AdminPassword = value;
            else if (Key.equals("BGColor"))getInstance().taxiSetupValueModel.BGColor = value.toLowerCase(Locale.UK);
            else if (Key.equals("BtnColor"))getInstance().taxiSetupValueModel.BtnColor = value.toLowerCase(Locale.UK);
            else if (Key.equals("UILanguage"))getInstance().taxiSetupValueModel.UILanguage = value.toLowerCase(Locale.UK);
            else if (Key.equals("ShowMeterRate"))getInstance().taxiSetupValueModel.ShowMeterRate = value.toLowerCase(Locale.UK);
            else if (Key.equals("ContactButton"))getInstance().taxiSetupValueModel.ContactButton = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("MessageButton"))getInstance().taxiSetupValueModel.MessageButton = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("PanicEnabled"))getInstance().taxiSetupValueModel.PanicEnabled = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ConfirmOnPanic"))getInstance().taxiSetupValueModel.ConfirmOnPanic = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("QuitAppEnabled"))getInstance().taxiSetupValueModel.QuitAppEnabled = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("PaymentEnabled"))getInstance().taxiSetupValueModel.PaymentEnabled = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ForcePayment"))getInstance().taxiSetupValueModel.ForcePayment = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ForceAccPayment"))getInstance().taxiSetupValueModel.ForceAccPayment = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ForceCashPayment"))getInstance().taxiSetupValueModel.ForceCashPayment = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ForceSignature"))getInstance().taxiSetupValueModel.ForceSignature = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ApprovalNotice"))getInstance().taxiSetupValueModel.ApprovalNotice = value.equals("true");
            else if (Key.equals("PaymentDevice"))getInstance().taxiSetupValueModel.PaymentDevice = value.toLowerCase(Locale.UK);
            else if (Key.equals("PaymentDevicePort"))getInstance().taxiSetupValueModel.PaymentDevicePort = value.toLowerCase(Locale.UK);
            else if (Key.equals("PaymentDeviceAddress"))getInstance().taxiSetupValueModel.PaymentDeviceAddress = value;
            else if (Key.equals("ReqAccOnDevice"))getInstance().taxiSetupValueModel.ReqAccOnDevice = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ReqCashOnDevice"))getInstance().taxiSetupValueModel.ReqCashOnDevice = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("MerchantProcessor"))getInstance().taxiSetupValueModel.MerchantProcessor = value;
            else if (Key.equals("MerchantServerAdd"))getInstance().taxiSetupValueModel.MerchantServerAdd = value;
            else if (Key.equals("MerchantServerKey"))getInstance().taxiSetupValueModel.MerchantServerKey = getDecryptedValue(value);
            else if (Key.equals("MerchantConnectedId"))getInstance().taxiSetupValueModel.MerchantConnectedId = value;
            else if (Key.equals("MerchantCompanyId"))getInstance().taxiSetupValueModel.MerchantCompanyId = value;
            else if (Key.equals("MerchantCompanyName"))getInstance().taxiSetupValueModel.MerchantCompanyName = value;
            else if (Key.equals("PayAccountType"))getInstance().taxiSetupValueModel.PayAccountType = value;
            else if (Key.equals("PayAccountSufix"))getInstance().taxiSetupValueModel.PayAccountSuffix = value;
            else if (Key.equals("PayAccountSuffix"))getInstance().taxiSetupValueModel.PayAccountSuffix = value;
            else if (Key.equals("PayAccountName"))getInstance().taxiSetupValueModel.PayAccountName = value;
            else if (Key.equals("PayAccountPassword"))getInstance().taxiSetupValueModel.PayAccountPassword = value;
            else if (Key.equals("CRSurchargeF"))getInstance().taxiSetupValueModel.CRSurchargeF = Double.parseDouble(value);
            else if (Key.equals("CRSurchargeP"))getInstance().taxiSetupValueModel.CRSurchargeP = Double.parseDouble(value);
            else if (Key.equals("PrinterDevice"))getInstance().taxiSetupValueModel.PrinterDevice = value.toLowerCase(Locale.UK);
            else if (Key.equals("PrinterDevicePort"))getInstance().taxiSetupValueModel.PrinterDevicePort = value.toLowerCase(Locale.UK);
            else if (Key.equals("PrinterDeviceAddress"))getInstance().taxiSetupValueModel.PrinterDeviceAddress = value;
            else if (Key.equals("PrinterHeader"))getInstance().taxiSetupValueModel.PrinterHeader = value;
            else if (Key.equals("PrintCopies"))getInstance().taxiSetupValueModel.PrintCopies = value;
            else if (Key.equals("ServerFTPIP"))getInstance().taxiSetupValueModel.ServerFTPIP = value;
            else if (Key.equals("ServerFTPUN"))getInstance().taxiSetupValueModel.ServerFTPUN = value;
            else if (Key.equals("ServerFTPPassword"))
            {
                // Decrypted on arrival like SIPPassword. storeSetupTaxi encrypts ServerFTPPassword
                // again with the same key when it writes the PaymentConfig section.
                MyEncryption encryption = new MyEncryption();
                getInstance().taxiSetupValueModel.ServerFTPPassword = encryption.decryptAsBase64(value, "MDC1");
            }
            else if (Key.equals("SignatureFTPFilePath"))getInstance().taxiSetupValueModel.SignatureFTPFilePath = value;
            else if (Key.equals("InDoorUseOnly"))getInstance().taxiSetupValueModel.InDoorUseOnly = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("FutureAdvDevice"))getInstance().taxiSetupValueModel.FutureAdvDevice = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("FutureAdvConType"))getInstance().taxiSetupValueModel.FutureAdvConType = value;
            else if (Key.equals("FutureAdvConIP"))getInstance().taxiSetupValueModel.FutureAdvConIP = value;
            else if (Key.equals("FutureAdvConPort"))getInstance().taxiSetupValueModel.FutureAdvConPort = Integer.parseInt(value);
            else if (Key.equals("wifiApHotSpot"))getInstance().taxiSetupValueModel.wifiApHotSpot = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("wifiApSSID")){
                // The raw value is kept apart because setSSID may cut off a password part and add
                // a suffix. storeSetupTaxi writes this raw form, so a later read can rebuild the
                // same SSID for the driver or car current at that time.
                getInstance().taxiSetupValueModel.wifiApSSIDorg = value;
                // Recomputes the SSID at once with the suffix setting currently in the model. If
                // the suffix record arrives later in the same batch, its branch runs setSSID
                // again, so the final SSID is the same in either order.
                setSSID(getInstance().taxiSetupValueModel.wifiApSSIDorg);
            }
            else if (Key.equals("wifiApPassword"))
            {
                // When the raw SSID also carries a password after a comma, each setSSID call
                // overwrites this value. The stored password therefore depends on which of
                // wifiApSSID, wifiApSSIDSuffix and wifiApPassword was processed last.
                MyEncryption encryption = new MyEncryption();
                getInstance().taxiSetupValueModel.wifiApPassword = encryption.decryptAsBase64(value, "MDC1");
            }
            else if (Key.equals("wifiApSSIDSuffix")){
                // The suffix is stored before setSSID so that the rebuild sees it. setSSID starts
                // again from the raw value, so no earlier suffix stays in the SSID.
                getInstance().taxiSetupValueModel.wifiApSSIDSuffix = value;
                // Uses the raw SSID already in the model. If none was set before, setSSID receives
                // that field's current value, and a null there makes split throw inside setSSID's
                // own catch.
                setSSID(getInstance().taxiSetupValueModel.wifiApSSIDorg);
            }
            else if (Key.equals("InCarCamera"))getInstance().taxiSetupValueModel.InCarCamera = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("CameraDevice"))getInstance().taxiSetupValueModel.CameraDevice = value;
            else if (Key.equals("CameraConnectionType"))getInstance().taxiSetupValueModel.CameraConnectionType = value.toLowerCase(Locale.UK);
            else if (Key.equals("CameraDataFormat"))getInstance().taxiSetupValueModel.CameraDataFormat = value;
            else if (Key.equals("CameraVideoEncoding"))getInstance().taxiSetupValueModel.CameraVideoEncoding = value;
            else if (Key.equals("CameraAddress"))getInstance().taxiSetupValueModel.CameraAddress = value;
            else if (Key.equals("CameraPort"))getInstance().taxiSetupValueModel.CameraPort = value;
            else if (Key.equals("CameraCaptureOnPOB"))getInstance().taxiSetupValueModel.CameraCaptureOnPOB = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("CameraAutoCaptureDelay"))getInstance().taxiSetupValueModel.CameraAutoCaptureDelay = Integer.parseInt(value);
            else if (Key.equals("CameraTimeFrame"))getInstance().taxiSetupValueModel.CameraTimeFrame = value;
            else if (Key.equals("CameraSendToServer"))getInstance().taxiSetupValueModel.CameraSendToServer = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("CameraFTPIP"))getInstance().taxiSetupValueModel.CameraFTPIP = value;
            else if (Key.equals("CameraFTPUN"))getInstance().taxiSetupValueModel.CameraFTPUN = value;
            else if (Key.equals("CameraFTPPassword"))
            {
                // Decrypted like the other passwords; storeSetupTaxi writes it back encrypted
                // under CameraConfig.
                MyEncryption encryption = new MyEncryption();
                getInstance().taxiSetupValueModel.CameraFTPPassword = encryption.decryptAsBase64(value, "MDC1");
            }
            else if (Key.equals("CameraFTPFilePath"))getInstance().taxiSetupValueModel.CameraFTPFilePath = value;
            else if (Key.equals("MaxDOP"))getInstance().taxiSetupValueModel.MaxDOP = Double.parseDouble(value);
            else if (Key.equals("MaxCal"))
            {
                // The record key is MaxCal, but the value lands in SpeedCalibration, which is also
                // the preference key. Only the XML and the records use the MaxCal name.
                MyEncryption encryption = new MyEncryption();
                // The calibration arrives encrypted like the passwords. A decryption failure
                // throws into the outer catch, and the old value is kept.
                String sDecrypted = encryption.decryptAsBase64(value, "MDC1");
                // An empty decrypted result leaves the previous calibration in place instead of
                // making parseDouble throw.
                if (!sDecrypted.equals("")) {
                    // A decrypted text of "1.02" gives a calibration of 1.02. Text that is not a
                    // number throws, and the previous value stays.
                    getInstance().taxiSetupValueModel.SpeedCalibration = Double.parseDouble(sDecrypted);
                }
            }
            else if (Key.equals("C_MinGPSSendTime"))getInstance().taxiSetupValueModel.C_MinGPSSendTime = Integer.parseInt(value);
            else if (Key.equals("C_GPSSendTime"))getInstance().taxiSetupValueModel.C_GPSSendTime = Integer.parseInt(value);
            else if (Key.equals("C_MinGPSSendDistance"))getInstance().taxiSetupValueModel.C_MinGPSSendDistance = Double.parseDouble(value);
            else if (Key.equals("C_GPSSendDistance"))getInstance().taxiSetupValueModel.C_GPSSendDistance = Double.parseDouble(value);
            else if (Key.equals("S_MinGPSSendTime"))getInstance().taxiSetupValueModel.S_MinGPSSendTime = Integer.parseInt(value);
            else if (Key.equals("S_GPSSendTime"))getInstance().taxiSetupValueModel.S_GPSSendTime = Integer.parseInt(value);
            else if (Key.equals("S_MinGPSSendDistance"))getInstance().taxiSetupValueModel.S_MinGPSSendDistance = Double.parseDouble(value);
            else if (Key.equals("S_GPSSendDistance"))getInstance().taxiSetupValueModel.S_GPSSendDistance = Double.parseDouble(value);
            else if (Key.equals("P_MinGPSSendTime"))getInstance().taxiSetupValueModel.P_MinGPSSendTime = Integer.parseInt(value);
            else if (Key.equals("P_GPSSendTime"))getInstance().taxiSetupValueModel.P_GPSSendTime = Integer.parseInt(value);
            else if (Key.equals("P_MinGPSSendDistance"))getInstance().taxiSetupValueModel.P_MinGPSSendDistance = Double.parseDouble(value);
            else if (Key.equals("P_GPSSendDistance"))getInstance().taxiSetupValueModel.P_GPSSendDistance = Double.parseDouble(value);

        } catch (Exception e){
        }
    }

    // Reads the saved setup preferences and copies each value into the shared setup value model.
    public void loadSetupVariables(Context appContext) {

        // One try covers the whole read. The first exception, such as a key stored with a
        // different type than its getter below expects, skips all later fields, which keep their
        // previous values, and also skips the closing setSSID.
        try {

            // The keys below are the ones saveSetupVariables writes. A key renamed on one side
            // only falls back to its default here, while a type changed on one side throws and
            // stops the read.
            SharedPreferences mySharePref = PreferenceManager.getDefaultSharedPreferences(appContext);

            // String defaults are empty, so on a device where nothing was saved, each text setting
            // becomes empty rather than keeping the model class's own default.
            getInstance().taxiSetupValueModel.ClientVersion = mySharePref.getString("ClientVersion", "");
            getInstance().taxiSetupValueModel.ClientReleased = mySharePref.getString("ClientReleased", "");
            getInstance().taxiSetupValueModel.Region = mySharePref.getString("Region", "");
            getInstance().taxiSetupValueModel.CompanyName = mySharePref.getString("CompanyName", "");
            // CompanyID is stored as an int with 0 as the default. setConfigValue and
            // readSetupVariables parse it with Byte.parseByte, so values that came through those
            // paths lie between -128 and 127.
            getInstance().taxiSetupValueModel.CompanyID = mySharePref.getInt("CompanyID", 0);
            getInstance().taxiSetupValueModel.CompanySubZone = mySharePref.getString("CompanySubZone", "");
            getInstance().taxiSetupValueModel.GPRSTimeOut= mySharePref.getInt("GPRSTimeOut", 0);
            getInstance().taxiSetupValueModel.CheckConTime = mySharePref.getInt("CheckConTime", 0);
            getInstance().taxiSetupValueModel.SoTimeout = mySharePref.getInt("SoTimeout", 0);

            // Booleans default to false when absent, so these options stay off until a save has
            // stored true. APZ_Enabled further down is the one boolean here that defaults to true.
            getInstance().taxiSetupValueModel.KeepConnAlive = mySharePref.getBoolean("KeepConnAlive", false);
            getInstance().taxiSetupValueModel.RSSServer = mySharePref.getBoolean("RSSServer",false);

            // The s-prefixed server fields are stored under their model names. In the XML they
            // appear without the prefix, inside Server_Settings.
            getInstance().taxiSetupValueModel.sHostType = mySharePref.getString("sHostType","");
            getInstance().taxiSetupValueModel.sDomainName = mySharePref.getString("sDomainName","");
            getInstance().taxiSetupValueModel.sDomainPort = mySharePref.getString("sDomainPort","");
            getInstance().taxiSetupValueModel.sHostIP = mySharePref.getString("sHostIP","");
            getInstance().taxiSetupValueModel.sHostPort = mySharePref.getString("sHostPort","");
            getInstance().taxiSetupValueModel.sMirrorIP = mySharePref.getString("sMirrorIP","");
            getInstance().taxiSetupValueModel.sMirrorPort = mySharePref.getString("sMirrorPort","");

            getInstance().taxiSetupValueModel.rDomainName = mySharePref.getString("rDomainName","");
            getInstance().taxiSetupValueModel.rDomainPort = mySharePref.getString("rDomainPort","");

            getInstance().taxiSetupValueModel.mDomainName = mySharePref.getString("mDomainName","");
            getInstance().taxiSetupValueModel.mDomainPort = mySharePref.getString("mDomainPort","");

            getInstance().taxiSetupValueModel.FixedDriver = mySharePref.getBoolean("FixedDriver", false);
            getInstance().taxiSetupValueModel.DriverInfoReq = mySharePref.getBoolean("DriverInfoReq", false);

            getInstance().taxiSetupValueModel.NoOfVirtualZones = mySharePref.getInt("NoOfVirtualZones", 0);
            getInstance().taxiSetupValueModel.PartialZonesLow = mySharePref.getInt("PartialZonesLow", 0);
            getInstance().taxiSetupValueModel.PartialZonesHigh = mySharePref.getInt("PartialZonesHigh", 0);
            getInstance().taxiSetupValueModel.OutOfOrderZone = mySharePref.getInt("OutOfOrderZone", 0);
            getInstance().taxiSetupValueModel.StartZone = mySharePref.getInt("StartZone", 0);
            getInstance().taxiSetupValueModel.BreakZone = mySharePref.getInt("BreakZone", 0);
            getInstance().taxiSetupValueModel.OffHireZone = mySharePref.getInt("OffHireZone", 0);
            getInstance().taxiSetupValueModel.NoZone = mySharePref.getString("NoZone", "");
            getInstance().taxiSetupValueModel.CurrentZonePrefix = mySharePref.getString("CurrentZonePrefix", "");

            getInstance().taxiSetupValueModel.ReqRcvAck = mySharePref.getBoolean("ReqRcvAck", false);
            getInstance().taxiSetupValueModel.AcptJobTimeout = mySharePref.getInt("AcptJobTimeout", 0);
            getInstance().taxiSetupValueModel.AcceptReject = mySharePref.getBoolean("AcceptReject", false);
            getInstance().taxiSetupValueModel.AcceptSendBack = mySharePref.getBoolean("AcceptSendBack", false);
            getInstance().taxiSetupValueModel.ArrivedEnabled = mySharePref.getBoolean("ArrivedEnabled", false);
            getInstance().taxiSetupValueModel.RepeatPing = mySharePref.getBoolean("RepeatPing", false);
            getInstance().taxiSetupValueModel.FlagDownEnabled = mySharePref.getBoolean("FlagDownEnabled", false);
            getInstance().taxiSetupValueModel.ForceFDZone = mySharePref.getBoolean("ForceFDZone", false);
            getInstance().taxiSetupValueModel.ReqFlightInfo = mySharePref.getBoolean("ReqFlightInfo", false);
            getInstance().taxiSetupValueModel.BeepOnJobEnabled = mySharePref.getBoolean("BeepOnJobEnabled", false);
            getInstance().taxiSetupValueModel.MDTBooking = mySharePref.getBoolean("MDTBooking", false);

            getInstance().taxiSetupValueModel.DisplayingRank = mySharePref.getBoolean("DisplayingRank", false);
            getInstance().taxiSetupValueModel.DisplayRestrictZone = mySharePref.getBoolean("DisplayRestrictZone", false);
            getInstance().taxiSetupValueModel.ShowStackOnPOB = mySharePref.getBoolean("ShowStackOnPOB", false);
            getInstance().taxiSetupValueModel.BidOnPOB = mySharePref.getBoolean("BidOnPOB", false);

            getInstance().taxiSetupValueModel.RestrictBid = mySharePref.getBoolean("RestrictBid", false);
            getInstance().taxiSetupValueModel.ShowMyJobs = mySharePref.getBoolean("ShowMyJobs", false);
            getInstance().taxiSetupValueModel.ShowAllJobs = mySharePref.getBoolean("ShowAllJobs", false);
            getInstance().taxiSetupValueModel.MultiJob = mySharePref.getBoolean("MultiJob", false);
            getInstance().taxiSetupValueModel.ChangeDestination = mySharePref.getBoolean("ChangeDestination", false);
            getInstance().taxiSetupValueModel.ShowOfferZone = mySharePref.getBoolean("ShowOfferZone", false);
            getInstance().taxiSetupValueModel.ShowDestination = mySharePref.getBoolean("ShowDestination", false);
            getInstance().taxiSetupValueModel.ShowStreet = mySharePref.getBoolean("ShowStreet", false);
            getInstance().taxiSetupValueModel.ShowDestOnRoute = mySharePref.getBoolean("ShowDestOnRoute", false);
            getInstance().taxiSetupValueModel.ShowPickupOnPOB = mySharePref.getBoolean("ShowPickupOnPOB", false);

            getInstance().taxiSetupValueModel.ForceSTC = mySharePref.getBoolean("ForceSTC", false);

            getInstance().taxiSetupValueModel.ClearDelay = mySharePref.getInt("ClearDelay", 0);
            // StackZeroChar defaults to "0" instead of the empty string the other text settings
            // get.
            getInstance().taxiSetupValueModel.StackZeroChar = mySharePref.getString("StackZeroChar", "0");
            getInstance().taxiSetupValueModel.StackHeartBit = mySharePref.getInt("StackHeartBit", 0);
            getInstance().taxiSetupValueModel.ShortBreak = mySharePref.getInt("ShortBreak", 0);
            getInstance().taxiSetupValueModel.JobSavingPeriod = mySharePref.getInt("JobSavingPeriod", 0);
            getInstance().taxiSetupValueModel.AdminPassword = mySharePref.getString("AdminPassword", "");
            getInstance().taxiSetupValueModel.DeviceSize = mySharePref.getString("DeviceSize", "");
            // The colour, language and meter-rate strings are lowercased on load, as they are when
            // parsed from XML or from records, so the model holds the same form whichever path
            // filled it. Locale.UK keeps the result independent of the device's default locale.
            getInstance().taxiSetupValueModel.BGColor = mySharePref.getString("BGColor", "").toLowerCase(Locale.UK);
            getInstance().taxiSetupValueModel.BtnColor = mySharePref.getString("BtnColor", "").toLowerCase(Locale.UK);
            getInstance().taxiSetupValueModel.UILanguage = mySharePref.getString("UILanguage", "").toLowerCase(Locale.UK);
            getInstance().taxiSetupValueModel.ShowMeterRate = mySharePref.getString("ShowMeterRate", "").toLowerCase(Locale.UK);

            getInstance().taxiSetupValueModel.ContactButton = mySharePref.getBoolean("ContactButton", false);
            getInstance().taxiSetupValueModel.MessageButton = mySharePref.getBoolean("MessageButton", false);
            getInstance().taxiSetupValueModel.PanicEnabled = mySharePref.getBoolean("PanicEnabled", false);
            getInstance().taxiSetupValueModel.ConfirmOnPanic = mySharePref.getBoolean("ConfirmOnPanic", false);
            getInstance().taxiSetupValueModel.QuitAppEnabled = mySharePref.getBoolean("QuitAppEnabled", false);

            getInstance().taxiSetupValueModel.PaymentEnabled = mySharePref.getBoolean("PaymentEnabled", false);
            getInstance().taxiSetupValueModel.ForcePayment = mySharePref.getBoolean("ForcePayment", false);
            getInstance().taxiSetupValueModel.ForceAccPayment = mySharePref.getBoolean("ForceAccPayment", false);
            getInstance().taxiSetupValueModel.ForceCashPayment = mySharePref.getBoolean("ForceCashPayment", false);
            getInstance().taxiSetupValueModel.ForceSignature = mySharePref.getBoolean("ForceSignature", false);
            getInstance().taxiSetupValueModel.ApprovalNotice = mySharePref.getBoolean("ApprovalNotice", false);

            getInstance().taxiSetupValueModel.PaymentDevice = mySharePref.getString("PaymentDevice", "").toLowerCase(Locale.UK);
            getInstance().taxiSetupValueModel.PaymentDevicePort = mySharePref.getString("PaymentDevicePort", "").toLowerCase(Locale.UK);
            getInstance().taxiSetupValueModel.PaymentDeviceAddress = mySharePref.getString("PaymentDeviceAddress", "");
            getInstance().taxiSetupValueModel.ReqAccOnDevice = mySharePref.getBoolean("ReqAccOnDevice", false);
            getInstance().taxiSetupValueModel.ReqCashOnDevice = mySharePref.getBoolean("ReqCashOnDevice", false);
            getInstance().taxiSetupValueModel.MerchantProcessor = mySharePref.getString("MerchantProcessor", "");
            getInstance().taxiSetupValueModel.MerchantServerAdd = mySharePref.getString("MerchantServerAdd", "");
            // The merchant key, like the passwords, is kept in preferences in its decrypted form;
            // only storeSetupTaxi encrypts it.
            getInstance().taxiSetupValueModel.MerchantServerKey = mySharePref.getString("MerchantServerKey", "");
            getInstance().taxiSetupValueModel.MerchantConnectedId = mySharePref.getString("MerchantConnectedId", "");
            getInstance().taxiSetupValueModel.MerchantCompanyId = mySharePref.getString("MerchantCompanyId", "");
            getInstance().taxiSetupValueModel.MerchantCompanyName = mySharePref.getString("MerchantCompanyName", "");

            getInstance().taxiSetupValueModel.PayAccountType = mySharePref.getString("PayAccountType", "");
            getInstance().taxiSetupValueModel.PayAccountSuffix = mySharePref.getString("PayAccountSuffix", "");
            getInstance().taxiSetupValueModel.PayAccountName = mySharePref.getString("PayAccountName", "");
            getInstance().taxiSetupValueModel.PayAccountPassword = mySharePref.getString("PayAccountPassword", "");
            // Double fields travel through float preferences, so a round trip loses precision: a
            // surcharge of 0.1 comes back as 0.10000000149011612. The same holds for MaxDOP,
            // SpeedCalibration and the GPS distances below.
            getInstance().taxiSetupValueModel.CRSurchargeF = mySharePref.getFloat("CRSurchargeF", 0);
            getInstance().taxiSetupValueModel.CRSurchargeP = mySharePref.getFloat("CRSurchargeP", 0);

            getInstance().taxiSetupValueModel.PrinterDevice = mySharePref.getString("PrinterDevice", "").toLowerCase(Locale.UK);
            getInstance().taxiSetupValueModel.PrinterDevicePort = mySharePref.getString("PrinterDevicePort", "").toLowerCase(Locale.UK);
            getInstance().taxiSetupValueModel.PrinterDeviceAddress = mySharePref.getString("PrinterDeviceAddress", "");
            getInstance().taxiSetupValueModel.PrinterHeader = mySharePref.getString("PrinterHeader", "");
            getInstance().taxiSetupValueModel.PrintCopies = mySharePref.getString("PrintCopies", "");
            getInstance().taxiSetupValueModel.ServerFTPIP = mySharePref.getString("ServerFTPIP", "");
            getInstance().taxiSetupValueModel.ServerFTPUN = mySharePref.getString("ServerFTPUN", "");
            getInstance().taxiSetupValueModel.ServerFTPPassword = mySharePref.getString("ServerFTPPassword", "");
            getInstance().taxiSetupValueModel.SignatureFTPFilePath = mySharePref.getString("SignatureFTPFilePath", "");

            getInstance().taxiSetupValueModel.VoiceType = mySharePref.getString("VoiceType", "");
            getInstance().taxiSetupValueModel.VoiceReqEnabled = mySharePref.getBoolean("VoiceReqEnabled", false);
            getInstance().taxiSetupValueModel.VoiceReqKey = mySharePref.getString("VoiceReqKey", "");
            getInstance().taxiSetupValueModel.PanicVoice = mySharePref.getBoolean("PanicVoice", false);
            getInstance().taxiSetupValueModel.CallCustomer = mySharePref.getBoolean("CallCustomer", false);
            // CallCustomerInterval defaults to 120 when absent, while the other integer settings
            // here default to 0.
            getInstance().taxiSetupValueModel.CallCustomerInterval = mySharePref.getInt("CallCustomerInterval", 120);
            getInstance().taxiSetupValueModel.CallCustomerMediator = mySharePref.getString("CallCustomerMediator", "");
            getInstance().taxiSetupValueModel.AutoAnswer = mySharePref.getBoolean("AutoAnswer", false);
            getInstance().taxiSetupValueModel.AnswerCalls = mySharePref.getString("AnswerCalls", "");
            getInstance().taxiSetupValueModel.VoipTimeFrame = mySharePref.getInt("VoipTimeFrame", 0);
            getInstance().taxiSetupValueModel.VoipWithDialer = mySharePref.getBoolean("VoipWithDialer", false);
            getInstance().taxiSetupValueModel.VoipWithCallLogs = mySharePref.getBoolean("VoipWithCallLogs", false);

            getInstance().taxiSetupValueModel.BaseNo = mySharePref.getString("BaseNo", "");
            getInstance().taxiSetupValueModel.BaseAdd = mySharePref.getString("BaseAdd", "");
            getInstance().taxiSetupValueModel.SIPDomain = mySharePref.getString("SIPDomain", "");
            getInstance().taxiSetupValueModel.SIPPrefix = mySharePref.getString("SIPPrefix", "");
            getInstance().taxiSetupValueModel.SIPAddress = mySharePref.getString("SIPAddress", "");
            getInstance().taxiSetupValueModel.SIPUsername = mySharePref.getString("SIPUsername", "");
            getInstance().taxiSetupValueModel.SIPPassword = mySharePref.getString("SIPPassword", "");
            getInstance().taxiSetupValueModel.SIPAuthUsername = mySharePref.getString("SIPAuthUsername", "");
            getInstance().taxiSetupValueModel.SIPOutboundProxy = mySharePref.getString("SIPOutboundProxy", "");

            getInstance().taxiSetupValueModel.BaseSMSNo = mySharePref.getString("BaseSMSNo", "");
            getInstance().taxiSetupValueModel.MDCSMSNo = mySharePref.getString("MDCSMSNo", "");

            getInstance().taxiSetupValueModel.InDoorUseOnly = mySharePref.getBoolean("InDoorUseOnly", false);
            getInstance().taxiSetupValueModel.FutureAdvDevice = mySharePref.getBoolean("FutureAdvDevice", false);
            getInstance().taxiSetupValueModel.FutureAdvConType = mySharePref.getString("FutureAdvConType", "");
            getInstance().taxiSetupValueModel.FutureAdvConIP = mySharePref.getString("FutureAdvConIP", "");
            getInstance().taxiSetupValueModel.FutureAdvConPort = mySharePref.getInt("FutureAdvConPort", 0);
            getInstance().taxiSetupValueModel.wifiApHotSpot = mySharePref.getBoolean("wifiApHotSpot", false);
            // The raw SSID and the suffix are restored before the computed wifiApSSID. The
            // computed value read just after is replaced by the setSSID call at the end of the
            // method.
            getInstance().taxiSetupValueModel.wifiApSSIDorg = mySharePref.getString("wifiApSSIDorg", "");
            getInstance().taxiSetupValueModel.wifiApPassword = mySharePref.getString("wifiApPassword", "");
            getInstance().taxiSetupValueModel.wifiApSSIDSuffix = mySharePref.getString("wifiApSSIDSuffix", "");
            // This stored computed SSID lasts only until the setSSID call at the end of the method
            // recomputes it from the raw value.
            getInstance().taxiSetupValueModel.wifiApSSID = mySharePref.getString("wifiApSSID", "");

            getInstance().taxiSetupValueModel.InCarCamera = mySharePref.getBoolean("InCarCamera", false);
            getInstance().taxiSetupValueModel.CameraDevice = mySharePref.getString("CameraDevice", "");
            getInstance().taxiSetupValueModel.CameraConnectionType = mySharePref.getString("CameraConnectionType", "").toLowerCase(Locale.UK);
            getInstance().taxiSetupValueModel.CameraDataFormat = mySharePref.getString("CameraDataFormat", "");
            getInstance().taxiSetupValueModel.CameraVideoEncoding = mySharePref.getString("CameraVideoEncoding", "");
            getInstance().taxiSetupValueModel.CameraAddress = mySharePref.getString("CameraAddress", "");
            getInstance().taxiSetupValueModel.CameraPort = mySharePref.getString("CameraPort", "");
            getInstance().taxiSetupValueModel.CameraCaptureOnPOB = mySharePref.getBoolean("CameraCaptureOnPOB", false);
            getInstance().taxiSetupValueModel.CameraAutoCaptureDelay = mySharePref.getInt("CameraAutoCaptureDelay", 0);
            getInstance().taxiSetupValueModel.CameraTimeFrame = mySharePref.getString("CameraTimeFrame", "");

            getInstance().taxiSetupValueModel.CameraSendToServer = mySharePref.getBoolean("CameraSendToServer", false);
            getInstance().taxiSetupValueModel.CameraFTPIP = mySharePref.getString("CameraFTPIP", "");
            getInstance().taxiSetupValueModel.CameraFTPUN = mySharePref.getString("CameraFTPUN", "");
            getInstance().taxiSetupValueModel.CameraFTPPassword = mySharePref.getString("CameraFTPPassword", "");
            getInstance().taxiSetupValueModel.CameraFTPFilePath = mySharePref.getString("CameraFTPFilePath", "");

            getInstance().taxiSetupValueModel.MaxDOP = mySharePref.getFloat("MaxDOP", 0);
            getInstance().taxiSetupValueModel.SpeedCalibration = mySharePref.getFloat("SpeedCalibration", 0);
            getInstance().taxiSetupValueModel.C_MinGPSSendTime = mySharePref.getInt("C_MinGPSSendTime", 0);
            getInstance().taxiSetupValueModel.C_GPSSendTime = mySharePref.getInt("C_GPSSendTime", 0);
            getInstance().taxiSetupValueModel.C_MinGPSSendDistance = mySharePref.getFloat("C_MinGPSSendDistance", 0);
            getInstance().taxiSetupValueModel.C_GPSSendDistance = mySharePref.getFloat("C_GPSSendDistance", 0);

            getInstance().taxiSetupValueModel.S_MinGPSSendTime = mySharePref.getInt("S_MinGPSSendTime", 0);
            getInstance().taxiSetupValueModel.S_GPSSendTime = mySharePref.getInt("S_GPSSendTime", 0);
            getInstance().taxiSetupValueModel.S_MinGPSSendDistance = mySharePref.getFloat("S_MinGPSSendDistance", 0);
            getInstance().taxiSetupValueModel.S_GPSSendDistance = mySharePref.getFloat("S_GPSSendDistance", 0);

            getInstance().taxiSetupValueModel.P_MinGPSSendTime = mySharePref.getInt("P_MinGPSSendTime", 0);
            getInstance().taxiSetupValueModel.P_GPSSendTime = mySharePref.getInt("P_GPSSendTime", 0);
            getInstance().taxiSetupValueModel.P_MinGPSSendDistance = mySharePref.getFloat("P_MinGPSSendDistance", 0);
            getInstance().taxiSetupValueModel.P_GPSSendDistance = mySharePref.getFloat("P_GPSSendDistance", 0);

            // APZ_Enabled defaults to true. The two AutoPlot fields mirror AutoPlot.config, which
            // readSetupVariables reads and storeSetupAutoPlot writes.
            getInstance().taxiSetupValueModel.APZ_Enabled = mySharePref.getBoolean("APZ_Enabled", true);
            getInstance().taxiSetupValueModel.ATZ_Time = mySharePref.getInt("ATZ_Time", 0);
            getInstance().taxiSetupValueModel.SatNav_Type = mySharePref.getString("SatNav_Type", "");

            // The same seven address keys that loadConnectedDevices reads and the updateConnected
            // methods write.
            getInstance().taxiSetupValueModel.PaymentDeviceBTAddress = mySharePref.getString("PaymentDeviceBTAddress", "");
            getInstance().taxiSetupValueModel.PaymentDeviceMacAddress = mySharePref.getString("PaymentDeviceMacAddress", "");
            getInstance().taxiSetupValueModel.PrinterDeviceBTAddress = mySharePref.getString("PrinterDeviceBTAddress", "");
            getInstance().taxiSetupValueModel.PrinterDeviceMacAddress = mySharePref.getString("PrinterDeviceMacAddress", "");
            getInstance().taxiSetupValueModel.MeterDeviceBTAddress = mySharePref.getString("MeterDeviceBTAddress", "");
            getInstance().taxiSetupValueModel.MeterDeviceMacAddress = mySharePref.getString("MeterDeviceMacAddress", "");
            getInstance().taxiSetupValueModel.CameraDeviceMacAddress = mySharePref.getString("CameraDeviceMacAddress", "");

            // Recomputes wifiApSSID from the raw value and the current suffix, appending DriverId
            // or CarNo from the local model. loadLocalSetupVariables should therefore run first if
            // the suffix is to use the stored ids. If the raw value carries a password part, it
            // replaces the wifiApPassword just restored.
            setSSID(getInstance().taxiSetupValueModel.wifiApSSIDorg);

        } catch (Exception ignored) {
        }
    }

    //region ------------------------------ "Public" Function Members -----------------------------
    //region ---------------------------------- Save Data Functions ---------------------------------
    public void saveSetupVariables(Context context)
    {
        // One try covers the whole save. Because every value goes through one editor that is
        // committed at the end, nothing is written unless all the puts above the commit succeed.
        try
        {
            // All puts collect in this one editor and reach storage together at commit. This
            // method never leaves the preference file with only part of its settings updated.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // The key list must stay in step with loadSetupVariables, with the same names and the
            // same types. Reading a key with a different getter than it was stored with throws
            // there and stops the load.
            editor.putString("ClientVersion", getInstance().taxiSetupValueModel.ClientVersion);
            editor.putString("ClientReleased", getInstance().taxiSetupValueModel.ClientReleased);
            editor.putString("Region", getInstance().taxiSetupValueModel.Region);
            editor.putString("CompanyName", getInstance().taxiSetupValueModel.CompanyName);
            // Stored with putInt to match the getInt in loadSetupVariables; the byte range from
            // parsing fits an int without change.
            editor.putInt("CompanyID",getInstance().taxiSetupValueModel.CompanyID);
            editor.putString("CompanySubZone", getInstance().taxiSetupValueModel.CompanySubZone);
            editor.putInt("GPRSTimeOut", getInstance().taxiSetupValueModel.GPRSTimeOut);
            editor.putInt("CheckConTime",getInstance().taxiSetupValueModel.CheckConTime);
            editor.putInt("SoTimeout", getInstance().taxiSetupValueModel.SoTimeout);
            editor.putBoolean("KeepConnAlive", getInstance().taxiSetupValueModel.KeepConnAlive);
            editor.putBoolean("RSSServer", getInstance().taxiSetupValueModel.RSSServer);
            editor.putString("sHostType", getInstance().taxiSetupValueModel.sHostType);
            editor.putString("sDomainName", getInstance().taxiSetupValueModel.sDomainName);
            editor.putString("sDomainPort", getInstance().taxiSetupValueModel.sDomainPort);
            editor.putString("sHostIP", getInstance().taxiSetupValueModel.sHostIP);
            editor.putString("sHostPort", getInstance().taxiSetupValueModel.sHostPort);
            editor.putString("sMirrorIP", getInstance().taxiSetupValueModel.sMirrorIP);
            editor.putString("sMirrorPort", getInstance().taxiSetupValueModel.sMirrorPort);
            editor.putString("rDomainName", getInstance().taxiSetupValueModel.rDomainName);
            editor.putString("rDomainPort", getInstance().taxiSetupValueModel.rDomainPort);
            editor.putString("mDomainName", getInstance().taxiSetupValueModel.mDomainName);
            editor.putString("mDomainPort", getInstance().taxiSetupValueModel.mDomainPort);
            editor.putBoolean("FixedDriver", getInstance().taxiSetupValueModel.FixedDriver);
            editor.putBoolean("DriverInfoReq",getInstance().taxiSetupValueModel.DriverInfoReq);
            editor.putInt("NoOfVirtualZones", getInstance().taxiSetupValueModel.NoOfVirtualZones);
            editor.putInt("PartialZonesLow",getInstance().taxiSetupValueModel.PartialZonesLow);
            editor.putInt("PartialZonesHigh", getInstance().taxiSetupValueModel.PartialZonesHigh);
            editor.putInt("OutOfOrderZone", getInstance().taxiSetupValueModel.OutOfOrderZone);
            editor.putInt("StartZone", getInstance().taxiSetupValueModel.StartZone);
            editor.putInt("BreakZone", getInstance().taxiSetupValueModel.BreakZone);
            editor.putInt("OffHireZone", getInstance().taxiSetupValueModel.OffHireZone);
            editor.putString("NoZone", getInstance().taxiSetupValueModel.NoZone);
            editor.putString("CurrentZonePrefix", getInstance().taxiSetupValueModel.CurrentZonePrefix);
            editor.putBoolean("ReqRcvAck", getInstance().taxiSetupValueModel.ReqRcvAck);
            editor.putInt("AcptJobTimeout", getInstance().taxiSetupValueModel.AcptJobTimeout);
            editor.putBoolean("AcceptReject", getInstance().taxiSetupValueModel.AcceptReject);
            editor.putBoolean("AcceptSendBack",getInstance().taxiSetupValueModel.AcceptSendBack);
            editor.putBoolean("ArrivedEnabled", getInstance().taxiSetupValueModel.ArrivedEnabled);
            editor.putBoolean("RepeatPing",getInstance().taxiSetupValueModel.RepeatPing);
            editor.putBoolean("FlagDownEnabled", getInstance().taxiSetupValueModel.FlagDownEnabled);
            editor.putBoolean("ForceFDZone", getInstance().taxiSetupValueModel.ForceFDZone);
            editor.putBoolean("ReqFlightInfo", getInstance().taxiSetupValueModel.ReqFlightInfo);
            editor.putBoolean("BeepOnJobEnabled", getInstance().taxiSetupValueModel.BeepOnJobEnabled);
            editor.putBoolean("MDTBooking", getInstance().taxiSetupValueModel.MDTBooking);
            editor.putBoolean("DisplayingRank", getInstance().taxiSetupValueModel.DisplayingRank);
            editor.putBoolean("DisplayRestrictZone", getInstance().taxiSetupValueModel.DisplayRestrictZone);
            editor.putBoolean("ShowStackOnPOB", getInstance().taxiSetupValueModel.ShowStackOnPOB);
            editor.putBoolean("BidOnPOB", getInstance().taxiSetupValueModel.BidOnPOB);
            editor.putBoolean("RestrictBid",getInstance().taxiSetupValueModel.RestrictBid);
            editor.putBoolean("ShowMyJobs",getInstance().taxiSetupValueModel.ShowMyJobs);
            editor.putBoolean("ShowAllJobs",getInstance().taxiSetupValueModel.ShowAllJobs);
            editor.putBoolean("MultiJob",getInstance().taxiSetupValueModel.MultiJob);
            editor.putBoolean("ChangeDestination", getInstance().taxiSetupValueModel.ChangeDestination);
            editor.putBoolean("ShowOfferZone",getInstance().taxiSetupValueModel.ShowOfferZone);
            editor.putBoolean("ShowDestination", getInstance().taxiSetupValueModel.ShowDestination);
            editor.putBoolean("ShowStreet", getInstance().taxiSetupValueModel.ShowStreet);
            editor.putBoolean("ShowDestOnRoute",getInstance().taxiSetupValueModel.ShowDestOnRoute);
            editor.putBoolean("ShowPickupOnPOB",getInstance().taxiSetupValueModel.ShowPickupOnPOB);
            editor.putBoolean("ForceSTC",getInstance().taxiSetupValueModel.ForceSTC);
            editor.putInt("ClearDelay", getInstance().taxiSetupValueModel.ClearDelay);
            editor.putString("StackZeroChar", getInstance().taxiSetupValueModel.StackZeroChar);
            editor.putInt("StackHeartBit", getInstance().taxiSetupValueModel.StackHeartBit);
            editor.putInt("ShortBreak", getInstance().taxiSetupValueModel.ShortBreak);
            editor.putInt("JobSavingPeriod", getInstance().taxiSetupValueModel.JobSavingPeriod);
            // Only the main model is saved here. The local model's DriverPassword, which
            // setConfigValue may also change, is stored by updateSetupCarAndDriver instead.
            editor.putString("AdminPassword", getInstance().taxiSetupValueModel.AdminPassword);
            editor.putString("DeviceSize", getInstance().taxiSetupValueModel.DeviceSize);
            editor.putString("BGColor", getInstance().taxiSetupValueModel.BGColor);
            editor.putString("BtnColor", getInstance().taxiSetupValueModel.BtnColor);
            editor.putString("UILanguage", getInstance().taxiSetupValueModel.UILanguage);
            editor.putString("ShowMeterRate", getInstance().taxiSetupValueModel.ShowMeterRate);
            editor.putBoolean("ContactButton", getInstance().taxiSetupValueModel.ContactButton);
            editor.putBoolean("MessageButton",getInstance().taxiSetupValueModel.MessageButton);
            editor.putBoolean("PanicEnabled", getInstance().taxiSetupValueModel.PanicEnabled);
            editor.putBoolean("ConfirmOnPanic", getInstance().taxiSetupValueModel.ConfirmOnPanic);
            editor.putBoolean("QuitAppEnabled", getInstance().taxiSetupValueModel.QuitAppEnabled);
            editor.putBoolean("PaymentEnabled", getInstance().taxiSetupValueModel.PaymentEnabled);
            editor.putBoolean("ForcePayment", getInstance().taxiSetupValueModel.ForcePayment);
            editor.putBoolean("ForceAccPayment", getInstance().taxiSetupValueModel.ForceAccPayment);
            editor.putBoolean("ForceCashPayment", getInstance().taxiSetupValueModel.ForceCashPayment);
            editor.putBoolean("ForceSignature",getInstance().taxiSetupValueModel.ForceSignature);
            editor.putBoolean("ApprovalNotice",getInstance().taxiSetupValueModel.ApprovalNotice);
            editor.putString("PaymentDevice", getInstance().taxiSetupValueModel.PaymentDevice);
            editor.putString("PaymentDevicePort", getInstance().taxiSetupValueModel.PaymentDevicePort);
            editor.putString("PaymentDeviceAddress", getInstance().taxiSetupValueModel.PaymentDeviceAddress);
            editor.putBoolean("ReqAccOnDevice", getInstance().taxiSetupValueModel.ReqAccOnDevice);
            editor.putBoolean("ReqCashOnDevice",getInstance().taxiSetupValueModel.ReqCashOnDevice);
            editor.putString("MerchantProcessor", getInstance().taxiSetupValueModel.MerchantProcessor);
            editor.putString("MerchantServerAdd", getInstance().taxiSetupValueModel.MerchantServerAdd);
            // Stored as the decrypted key held in the model. getEncryptedValue is applied only
            // when storeSetupTaxi writes the XML.
            editor.putString("MerchantServerKey", getInstance().taxiSetupValueModel.MerchantServerKey);
            editor.putString("MerchantConnectedId", getInstance().taxiSetupValueModel.MerchantConnectedId);
            editor.putString("MerchantCompanyId",getInstance().taxiSetupValueModel.MerchantCompanyId);
            editor.putString("MerchantCompanyName", getInstance().taxiSetupValueModel.MerchantCompanyName);
            editor.putString("PayAccountType", getInstance().taxiSetupValueModel.PayAccountType);
            editor.putString("PayAccountSuffix", getInstance().taxiSetupValueModel.PayAccountSuffix);
            editor.putString("PayAccountName", getInstance().taxiSetupValueModel.PayAccountName);
            editor.putString("PayAccountPassword", getInstance().taxiSetupValueModel.PayAccountPassword);
            // The (float) casts narrow the double fields to what putFloat accepts, and that
            // narrowing is where the precision loss seen on loading comes from.
            editor.putFloat("CRSurchargeF",(float) getInstance().taxiSetupValueModel.CRSurchargeF);
            editor.putFloat("CRSurchargeP",(float) getInstance().taxiSetupValueModel.CRSurchargeP);
            editor.putString("PrinterDevice", getInstance().taxiSetupValueModel.PrinterDevice);
            editor.putString("PrinterDevicePort", getInstance().taxiSetupValueModel.PrinterDevicePort);
            editor.putString("PrinterDeviceAddress",getInstance().taxiSetupValueModel.PrinterDeviceAddress);
            editor.putString("PrinterHeader", getInstance().taxiSetupValueModel.PrinterHeader);
            editor.putString("PrintCopies", getInstance().taxiSetupValueModel.PrintCopies);
            editor.putString("ServerFTPIP", getInstance().taxiSetupValueModel.ServerFTPIP);
            editor.putString("ServerFTPUN", getInstance().taxiSetupValueModel.ServerFTPUN);
            editor.putString("ServerFTPPassword", getInstance().taxiSetupValueModel.ServerFTPPassword);
            editor.putString("SignatureFTPFilePath", getInstance().taxiSetupValueModel.SignatureFTPFilePath);
            editor.putString("VoiceType", getInstance().taxiSetupValueModel.VoiceType);
            editor.putBoolean("VoiceReqEnabled", getInstance().taxiSetupValueModel.VoiceReqEnabled);
            editor.putString("VoiceReqKey", getInstance().taxiSetupValueModel.VoiceReqKey);
            editor.putBoolean("PanicVoice", getInstance().taxiSetupValueModel.PanicVoice);
            editor.putBoolean("CallCustomer",getInstance().taxiSetupValueModel.CallCustomer);
            editor.putInt("CallCustomerInterval", getInstance().taxiSetupValueModel.CallCustomerInterval);
            editor.putString("CallCustomerMediator", getInstance().taxiSetupValueModel.CallCustomerMediator);
            editor.putBoolean("AutoAnswer",getInstance().taxiSetupValueModel.AutoAnswer);
            editor.putString("AnswerCalls", getInstance().taxiSetupValueModel.AnswerCalls);
            editor.putInt("VoipTimeFrame",getInstance().taxiSetupValueModel.VoipTimeFrame);
            editor.putBoolean("VoipWithDialer", getInstance().taxiSetupValueModel.VoipWithDialer);
            editor.putBoolean("VoipWithCallLogs", getInstance().taxiSetupValueModel.VoipWithCallLogs);
            editor.putString("BaseNo", getInstance().taxiSetupValueModel.BaseNo);
            editor.putString("BaseAdd", getInstance().taxiSetupValueModel.BaseAdd);
            editor.putString("SIPDomain", getInstance().taxiSetupValueModel.SIPDomain);
            editor.putString("SIPPrefix", getInstance().taxiSetupValueModel.SIPPrefix);
            editor.putString("SIPAddress", getInstance().taxiSetupValueModel.SIPAddress);
            editor.putString("SIPUsername", getInstance().taxiSetupValueModel.SIPUsername);
            editor.putString("SIPPassword", getInstance().taxiSetupValueModel.SIPPassword);
            editor.putString("SIPAuthUsername", getInstance().taxiSetupValueModel.SIPAuthUsername);
            editor.putString("SIPOutboundProxy", getInstance().taxiSetupValueModel.SIPOutboundProxy);
            editor.putString("BaseSMSNo", getInstance().taxiSetupValueModel.BaseSMSNo);
            editor.putString("MDCSMSNo", getInstance().taxiSetupValueModel.MDCSMSNo);
            editor.putBoolean("InDoorUseOnly", getInstance().taxiSetupValueModel.InDoorUseOnly);
            editor.putBoolean("FutureAdvDevice",getInstance().taxiSetupValueModel.FutureAdvDevice);
            editor.putString("FutureAdvConType", getInstance().taxiSetupValueModel.FutureAdvConType);
            editor.putString("FutureAdvConIP", getInstance().taxiSetupValueModel.FutureAdvConIP);
            editor.putInt("FutureAdvConPort",getInstance().taxiSetupValueModel.FutureAdvConPort);
            editor.putBoolean("wifiApHotSpot", getInstance().taxiSetupValueModel.wifiApHotSpot);
            // Both the raw and the computed SSID are stored. On loading, the raw one decides,
            // because setSSID rebuilds the computed one from it.
            editor.putString("wifiApSSIDorg", getInstance().taxiSetupValueModel.wifiApSSIDorg);
            editor.putString("wifiApPassword",getInstance().taxiSetupValueModel.wifiApPassword);
            editor.putString("wifiApSSIDSuffix", getInstance().taxiSetupValueModel.wifiApSSIDSuffix);
            editor.putString("wifiApSSID", getInstance().taxiSetupValueModel.wifiApSSID);
            editor.putBoolean("InCarCamera",getInstance().taxiSetupValueModel.InCarCamera);
            editor.putString("CameraDevice", getInstance().taxiSetupValueModel.CameraDevice);
            editor.putString("CameraConnectionType", getInstance().taxiSetupValueModel.CameraConnectionType);
            editor.putString("CameraDataFormat", getInstance().taxiSetupValueModel.CameraDataFormat);
            editor.putString("CameraVideoEncoding",getInstance().taxiSetupValueModel.CameraVideoEncoding);
            editor.putString("CameraAddress",getInstance().taxiSetupValueModel.CameraAddress);
            editor.putString("CameraPort",getInstance().taxiSetupValueModel.CameraPort);
            editor.putBoolean("CameraCaptureOnPOB", getInstance().taxiSetupValueModel.CameraCaptureOnPOB);
            editor.putInt("CameraAutoCaptureDelay",getInstance().taxiSetupValueModel.CameraAutoCaptureDelay);
            editor.putString("CameraTimeFrame", getInstance().taxiSetupValueModel.CameraTimeFrame);
            editor.putBoolean("CameraSendToServer",getInstance().taxiSetupValueModel.CameraSendToServer);
            editor.putString("CameraFTPIP", getInstance().taxiSetupValueModel.CameraFTPIP);
            editor.putString("CameraFTPUN", getInstance().taxiSetupValueModel.CameraFTPUN);
            editor.putString("CameraFTPPassword", getInstance().taxiSetupValueModel.CameraFTPPassword);
            editor.putString("CameraFTPFilePath", getInstance().taxiSetupValueModel.CameraFTPFilePath);
            editor.putFloat("MaxDOP", (float) getInstance().taxiSetupValueModel.MaxDOP);
            // SpeedCalibration is stored under its model name, while the XML holds the same value
            // encrypted under the tag MaxCal.
            editor.putFloat("SpeedCalibration",(float) getInstance().taxiSetupValueModel.SpeedCalibration);
            editor.putInt("C_MinGPSSendTime", getInstance().taxiSetupValueModel.C_MinGPSSendTime);
            editor.putInt("C_GPSSendTime",getInstance().taxiSetupValueModel.C_GPSSendTime);
            editor.putFloat("C_MinGPSSendDistance", (float) getInstance().taxiSetupValueModel.C_MinGPSSendDistance);
            editor.putFloat("C_GPSSendDistance",(float) getInstance().taxiSetupValueModel.C_GPSSendDistance);
            editor.putInt("S_MinGPSSendTime", getInstance().taxiSetupValueModel.S_MinGPSSendTime);
            editor.putInt("S_GPSSendTime",getInstance().taxiSetupValueModel.S_GPSSendTime);
            editor.putFloat("S_MinGPSSendDistance", (float) getInstance().taxiSetupValueModel.S_MinGPSSendDistance);
            editor.putFloat("S_GPSSendDistance",(float) getInstance().taxiSetupValueModel.S_GPSSendDistance);
            editor.putInt("P_MinGPSSendTime", getInstance().taxiSetupValueModel.P_MinGPSSendTime);
            editor.putInt("P_GPSSendTime",getInstance().taxiSetupValueModel.P_GPSSendTime);
            editor.putFloat("P_MinGPSSendDistance", (float) getInstance().taxiSetupValueModel.P_MinGPSSendDistance);
            editor.putFloat("P_GPSSendDistance",(float) getInstance().taxiSetupValueModel.P_GPSSendDistance);
            editor.putBoolean("APZ_Enabled", getInstance().taxiSetupValueModel.APZ_Enabled);
            editor.putInt("ATZ_Time", getInstance().taxiSetupValueModel.ATZ_Time);
            editor.putString("SatNav_Type", getInstance().taxiSetupValueModel.SatNav_Type);
            editor.putString("PaymentDeviceBTAddress", getInstance().taxiSetupValueModel.PaymentDeviceBTAddress);
            editor.putString("PaymentDeviceMacAddress", getInstance().taxiSetupValueModel.PaymentDeviceMacAddress);
            editor.putString("PrinterDeviceBTAddress", getInstance().taxiSetupValueModel.PrinterDeviceBTAddress);
            editor.putString("PrinterDeviceMacAddress", getInstance().taxiSetupValueModel.PrinterDeviceMacAddress);
            editor.putString("MeterDeviceBTAddress", getInstance().taxiSetupValueModel.MeterDeviceBTAddress);
            editor.putString("MeterDeviceMacAddress", getInstance().taxiSetupValueModel.MeterDeviceMacAddress);
            editor.putString("CameraDeviceMacAddress", getInstance().taxiSetupValueModel.CameraDeviceMacAddress);
            // commit() writes synchronously on the calling thread, unlike the apply() calls in the
            // single-value update methods.
            editor.commit();
        }
        catch (Exception e)
        {
        }
    }
    /**
     * Stores only KeepConnAlive, for when just that flag changed. It is committed synchronously
     * like the full save.
     */
    public void saveKeepConnAliveVariables(Context context)
    {
        try
        {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean("KeepConnAlive", getInstance().taxiSetupValueModel.KeepConnAlive);
            editor.commit();
        }
        catch (Exception e)
        {
        }
    }
    /**
     * Stores only UILanguage; loadUILanguageVariables reads it back lowercased.
     */
    public void saveUILanguageVariables(Context context)
    {
        try
        {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("UILanguage", getInstance().taxiSetupValueModel.UILanguage);
            editor.commit();
        }
        catch (Exception e)
        {
        }
    }
    /**
     * Stores the seven primary and mirror server fields together, the same set the Server_Settings
     * section of the XML holds. The rDomain and mDomain fields are not part of it.
     */
    public void savesHostVariables(Context context)
    {
        try
        {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("sHostType", getInstance().taxiSetupValueModel.sHostType);
            editor.putString("sDomainName", getInstance().taxiSetupValueModel.sDomainName);
            editor.putString("sDomainPort", getInstance().taxiSetupValueModel.sDomainPort);
            editor.putString("sHostIP", getInstance().taxiSetupValueModel.sHostIP);
            editor.putString("sHostPort", getInstance().taxiSetupValueModel.sHostPort);
            editor.putString("sMirrorIP", getInstance().taxiSetupValueModel.sMirrorIP);
            editor.putString("sMirrorPort", getInstance().taxiSetupValueModel.sMirrorPort);
            editor.commit();
        }
        catch (Exception e)
        {
        }
    }
    //endregion
    //region --------------------- Load Data Functions ----------------------

    public void loadUILanguageVariables(Context context)
    {
        // Reloads just the interface language, lowercasing it as loadSetupVariables does. A
        // missing key gives an empty string, and an exception leaves the field unchanged.
        try
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            getInstance().taxiSetupValueModel.UILanguage = prefs.getString("UILanguage", "").toLowerCase(Locale.UK);
        }
        catch (Exception e)
        {
        }
    }
    // Fills the model with a fixed preset of client, company and server values.
    public void loadAlianzaSetupVariables(Context context)
    {
        // Sets only the client, company, connection, server and DriverInfoReq fields; every other
        // field keeps its current value. Nothing is persisted, so saveSetupVariables or
        // storeSetupTaxi must follow if the preset is to survive a restart.
        try
        {
            //region ------------------ Client & Region -----------------------
            getInstance().taxiSetupValueModel.ClientVersion = "23.01a";
            getInstance().taxiSetupValueModel.ClientReleased = "2023/01/01 12:00:00 AM";
            getInstance().taxiSetupValueModel.Region = "US";
            //endregion

            //region ------------------ Company -------------------------------
            getInstance().taxiSetupValueModel.CompanyName = "Sample Cabs";
            // A constant inside the -128 to 127 range that the CompanyID parsers in this class
            // enforce.
            getInstance().taxiSetupValueModel.CompanyID = 48;
            getInstance().taxiSetupValueModel.CompanySubZone = "0";
            //endregion

            //region ------------------ Connection ----------------------------
            getInstance().taxiSetupValueModel.GPRSTimeOut = 20;
            getInstance().taxiSetupValueModel.CheckConTime = 30;
            getInstance().taxiSetupValueModel.SoTimeout = 0;
            getInstance().taxiSetupValueModel.KeepConnAlive = false;
            getInstance().taxiSetupValueModel.RSSServer = false;
            //endregion

            //region ------------------ Servers -------------------------------
            getInstance().taxiSetupValueModel.sHostType = "DNS";
            // Server names and ports are plain strings here, as in every other path that sets
            // them; no port is parsed as a number.
            getInstance().taxiSetupValueModel.sDomainName = "fleet-d.example";
            getInstance().taxiSetupValueModel.sDomainPort = "8141";
            getInstance().taxiSetupValueModel.sHostIP = "fleet-d.example";
            getInstance().taxiSetupValueModel.sHostPort = "8141";
            getInstance().taxiSetupValueModel.sMirrorIP = "fleet-d.example";
            getInstance().taxiSetupValueModel.sMirrorPort = "8141";
            getInstance().taxiSetupValueModel.rDomainName = "fleet-r.example";
            getInstance().taxiSetupValueModel.rDomainPort = "8144";
            getInstance().taxiSetupValueModel.mDomainName = "fleet-m.example";
            getInstance().taxiSetupValueModel.mDomainPort = "8145";
            //endregion

            //region ------------------ Driver --------------------------------
            getInstance().taxiSetupValueModel.DriverInfoReq = true;
            //endregion
        }
        catch (Exception e)
        {
        }
    }
    //endregion
    //endregion

    public void readSetupVariables(Context context) {

        // Reads the XML config files under the data storage path into the main model, and the
        // driver password into the local model. Each section of Future Taxi.config comes back as a
        // list of name and value pairs. A value that fails to parse keeps the field's previous
        // value while the loop goes on. An entry with fewer than two elements stops that section's
        // loop, but later sections are still read. Nothing is saved to preferences here.
        MyXmlConfig xmlConfig = new MyXmlConfig();
        // All three config files sit under Client/Settings below this path; storeSetupTaxi,
        // storeSetupSatNav and storeSetupAutoPlot write to the same places.
        String dataStoragePath = MyFileIO.getDataStoragePath(context);
        // The leading slash in the child path does not make it absolute, because File(parent,
        // child) joins it under dataStoragePath. The file name contains a space and must match the
        // file on disk exactly.
        File MyFile = new File(dataStoragePath, "/Client/Settings/Future Taxi.config");
        // Replaced by each getValue call below, so this initial empty list is never iterated.
        List<String[]> ArrList = new ArrayList<>();

        // Without the main config file, all of its sections are skipped and the model is left as
        // it was. The AutoPlot and SatNav files below are still read.
        if (MyFile.exists()) {

            // From the Software section only Version is used, and it sets ClientVersion.
            ArrList = xmlConfig.getValue(MyFile, "configuration", "Software");
            for (String[] arr: ArrList)
            {
                // Each entry is expected as [name, value]. An entry holding only a name ends this
                // section's loop, so the names after it in the same section are not applied.
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    if (varName.equals("Version")) getInstance().taxiSetupValueModel.ClientVersion = varValue;

                } else {
                    break;
                }
            }

            // Client section: the Name tag fills CompanyName, matching the tag storeSetupTaxi
            // writes.
            ArrList = xmlConfig.getValue(MyFile, "configuration", "Client");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    if (varName.equals("Name")) getInstance().taxiSetupValueModel.CompanyName = varValue;
                    else if (varName.equals("Region")) getInstance().taxiSetupValueModel.Region = varValue;
                    else if (varName.equals("CompanyID")) {
                        // Byte.parseByte accepts -128 to 127. "12" is stored, while "300" or "x"
                        // throws into the inner catch and CompanyID keeps its value.
                        try {getInstance().taxiSetupValueModel.CompanyID = Byte.parseByte(varValue);} catch (Exception ignored) {}
                    }
                    else if (varName.equals("CompanySubZone")) getInstance().taxiSetupValueModel.CompanySubZone = varValue;

                } else {
                    break;
                }
            }

            // GPRS_Settings: each numeric or flag value is parsed in its own try, so one bad value
            // does not stop the others.
            ArrList = xmlConfig.getValue(MyFile, "configuration", "GPRS_Settings");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    // Flags follow the lowercase comparison used throughout this class: "True"
                    // gives true, while "1" gives false.
                    if (varName.equals("GPRSTimeOut")) { try {getInstance().taxiSetupValueModel.GPRSTimeOut = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("CheckConTime")) { try {getInstance().taxiSetupValueModel.CheckConTime = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("SoTimeout")) { try {getInstance().taxiSetupValueModel.SoTimeout = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("KeepConnAlive")) { try {getInstance().taxiSetupValueModel.KeepConnAlive = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("RSSServer")) { try {getInstance().taxiSetupValueModel.RSSServer = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }

                } else {
                    break;
                }
            }

            // Server_Settings tags carry no prefix. They map onto the s-prefixed model fields, and
            // storeSetupTaxi maps them back the same way.
            ArrList = xmlConfig.getValue(MyFile, "configuration", "Server_Settings");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    if (varName.equals("HostType")) getInstance().taxiSetupValueModel.sHostType = varValue;
                    else if (varName.equals("DomainName")) getInstance().taxiSetupValueModel.sDomainName = varValue;
                    else if (varName.equals("DomainPort")) getInstance().taxiSetupValueModel.sDomainPort = varValue;
                    else if (varName.equals("HostIP")) getInstance().taxiSetupValueModel.sHostIP = varValue;
                    else if (varName.equals("HostPort")) getInstance().taxiSetupValueModel.sHostPort = varValue;
                    else if (varName.equals("MirrorIP")) getInstance().taxiSetupValueModel.sMirrorIP = varValue;
                    else if (varName.equals("MirrorPort")) getInstance().taxiSetupValueModel.sMirrorPort = varValue;

                } else {
                    break;
                }
            }

            // RSS_Settings and CMS_Settings both use the DomainName and DomainPort tags. The
            // section decides whether they fill the r-prefixed or the m-prefixed fields.
            ArrList = xmlConfig.getValue(MyFile, "configuration", "RSS_Settings");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    if (varName.equals("DomainName")) getInstance().taxiSetupValueModel.rDomainName = varValue;
                    else if (varName.equals("DomainPort")) getInstance().taxiSetupValueModel.rDomainPort = varValue;

                } else {
                    break;
                }
            }

            ArrList = xmlConfig.getValue(MyFile, "configuration", "CMS_Settings");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    if (varName.equals("DomainName")) getInstance().taxiSetupValueModel.mDomainName = varValue;
                    else if (varName.equals("DomainPort")) getInstance().taxiSetupValueModel.mDomainPort = varValue;

                } else {
                    break;
                }
            }

            // Voice_Settings: text values are taken as they are, flags and numbers are parsed in
            // their own try blocks, and SIPPassword is decrypted.
            ArrList = xmlConfig.getValue(MyFile, "configuration", "Voice_Settings");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    if (varName.equals("VoiceType")) getInstance().taxiSetupValueModel.VoiceType = varValue;
                    else if (varName.equals("VoiceReqEnabled")) { try {getInstance().taxiSetupValueModel.VoiceReqEnabled = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("VoiceReqKey")) getInstance().taxiSetupValueModel.VoiceReqKey = varValue;
                    else if (varName.equals("PanicVoice")) { try {getInstance().taxiSetupValueModel.PanicVoice = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("CallCustomer")) { try {getInstance().taxiSetupValueModel.CallCustomer = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("CallCustomerInterval")) { try {getInstance().taxiSetupValueModel.CallCustomerInterval = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("CallCustomerMediator")) getInstance().taxiSetupValueModel.CallCustomerMediator = varValue;
                    else if (varName.equals("AutoAnswer")) { try {getInstance().taxiSetupValueModel.AutoAnswer = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("AnswerCalls")) { try {getInstance().taxiSetupValueModel.AnswerCalls = varValue.toLowerCase(Locale.UK);} catch (Exception ignored) {} }
                    else if (varName.equals("VoipTimeFrame")) { try {getInstance().taxiSetupValueModel.VoipTimeFrame = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("VoipWithDialer")) { try {getInstance().taxiSetupValueModel.VoipWithDialer = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("VoipWithCallLogs")) { try {getInstance().taxiSetupValueModel.VoipWithCallLogs = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("BaseNo")) getInstance().taxiSetupValueModel.BaseNo = varValue;
                    else if (varName.equals("BaseAdd")) getInstance().taxiSetupValueModel.BaseAdd = varValue;
                    else if (varName.equals("SIPDomain")) getInstance().taxiSetupValueModel.SIPDomain = varValue;
                    else if (varName.equals("SIPPrefix")) getInstance().taxiSetupValueModel.SIPPrefix = varValue;
                    else if (varName.equals("SIPAddress")) getInstance().taxiSetupValueModel.SIPAddress = varValue;
                    else if (varName.equals("SIPUsername")) getInstance().taxiSetupValueModel.SIPUsername = varValue;
                    else if (varName.equals("SIPPassword")) {
                        // decrypt the value with own encryption
                        try {
                            // The model keeps the decrypted SIP password; if decryption throws,
                            // the previous value stays.
                            MyEncryption myEncryption = new MyEncryption();
                            getInstance().taxiSetupValueModel.SIPPassword = myEncryption.decryptAsBase64(varValue, "MDC1");
                        } catch (Exception ignored) {}
                    }
                    else if (varName.equals("SIPAuthUsername")) getInstance().taxiSetupValueModel.SIPAuthUsername = varValue;
                    else if (varName.equals("SIPOutboundProxy")) getInstance().taxiSetupValueModel.SIPOutboundProxy = varValue;

                } else {
                    break;
                }
            }

            // SMS_Settings holds two text values, copied as they are.
            ArrList = xmlConfig.getValue(MyFile, "configuration", "SMS_Settings");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    if (varName.equals("BaseSMSNo")) getInstance().taxiSetupValueModel.BaseSMSNo = varValue;
                    else if (varName.equals("MDCSMSNo")) getInstance().taxiSetupValueModel.MDCSMSNo = varValue;

                } else {
                    break;
                }
            }

            // JOB_Settings carries most of the job and zone options. Each numeric branch parses in
            // its own try, so a bad zone number leaves only that one field unchanged.
            ArrList = xmlConfig.getValue(MyFile, "configuration", "JOB_Settings");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    if (varName.equals("FixedDriver")) { try {getInstance().taxiSetupValueModel.FixedDriver = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("DriverInfoReq")) { try {getInstance().taxiSetupValueModel.DriverInfoReq = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("NoOfVirtualZones")) { try {getInstance().taxiSetupValueModel.NoOfVirtualZones = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("PartialZonesLow")) { try {getInstance().taxiSetupValueModel.PartialZonesLow = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("PartialZonesHigh")) { try {getInstance().taxiSetupValueModel.PartialZonesHigh = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("OutOfOrderZone")) { try {getInstance().taxiSetupValueModel.OutOfOrderZone = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("StartZone")) { try {getInstance().taxiSetupValueModel.StartZone = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("BreakZone")) { try {getInstance().taxiSetupValueModel.BreakZone = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("OffHireZone")) { try {getInstance().taxiSetupValueModel.OffHireZone = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("NoZone")) getInstance().taxiSetupValueModel.NoZone = varValue;
                    else if (varName.equals("CurrentZonePrefix")) getInstance().taxiSetupValueModel.CurrentZonePrefix = varValue;
                    else if (varName.equals("ReqRcvAck")) { try {getInstance().taxiSetupValueModel.ReqRcvAck = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("AcptJobTimeout")) { try {getInstance().taxiSetupValueModel.AcptJobTimeout = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("AcceptReject")) { try {getInstance().taxiSetupValueModel.AcceptReject = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("AcceptSendBack")) { try {getInstance().taxiSetupValueModel.AcceptSendBack = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ArrivedEnabled")) { try {getInstance().taxiSetupValueModel.ArrivedEnabled = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("RepeatPing")) { try {getInstance().taxiSetupValueModel.RepeatPing = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("FlagDownEnabled")) { try {getInstance().taxiSetupValueModel.FlagDownEnabled = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ForceFDZone")) { try {getInstance().taxiSetupValueModel.ForceFDZone = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ReqFlightInfo")) { try {getInstance().taxiSetupValueModel.ReqFlightInfo = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("BeepOnJobEnabled")) { try {getInstance().taxiSetupValueModel.BeepOnJobEnabled = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("MDTBooking")) { try {getInstance().taxiSetupValueModel.MDTBooking = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("DisplayingRank")) { try {getInstance().taxiSetupValueModel.DisplayingRank = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("DisplayRestrictZone")) { try {getInstance().taxiSetupValueModel.DisplayRestrictZone = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ShowStackOnPOB")) { try {getInstance().taxiSetupValueModel.ShowStackOnPOB = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("BidOnPOB")) { try {getInstance().taxiSetupValueModel.BidOnPOB = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("RestrictBid")) { try {getInstance().taxiSetupValueModel.RestrictBid = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ShowMyJobs")) { try {getInstance().taxiSetupValueModel.ShowMyJobs = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ShowAllJobs")) { try {getInstance().taxiSetupValueModel.ShowAllJobs = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("MultiJob")) { try {getInstance().taxiSetupValueModel.MultiJob = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ChangeDestination")) { try {getInstance().taxiSetupValueModel.ChangeDestination = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ShowOfferZone")) { try {getInstance().taxiSetupValueModel.ShowOfferZone = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ShowDestination")) { try {getInstance().taxiSetupValueModel.ShowDestination = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ShowStreet")) { try {getInstance().taxiSetupValueModel.ShowStreet = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ShowDestOnRoute")) { try {getInstance().taxiSetupValueModel.ShowDestOnRoute = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ShowPickupOnPOB")) { try {getInstance().taxiSetupValueModel.ShowPickupOnPOB = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ForceSTC")) { try {getInstance().taxiSetupValueModel.ForceSTC = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ClearDelay")) { try {getInstance().taxiSetupValueModel.ClearDelay = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("StackZeroChar")) { try {getInstance().taxiSetupValueModel.StackZeroChar = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("StackHeartBit")) { try {getInstance().taxiSetupValueModel.StackHeartBit = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("ShortBreak")) { try {getInstance().taxiSetupValueModel.ShortBreak = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("JobSavingPeriod")) { try {getInstance().taxiSetupValueModel.JobSavingPeriod = Integer.parseInt(varValue);} catch (Exception ignored) {} }

                } else {
                    break;
                }
            }

            // App_Settings accepts either name for each password: PWord or DriverPassword, and
            // SPWord or AdminPassword. storeSetupTaxi writes the longer names.
            ArrList = xmlConfig.getValue(MyFile, "configuration", "App_Settings");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    // The driver password goes to the local model, not the main one. Both
                    // passwords in this section are taken as plain text with no decryption, and
                    // storeSetupTaxi writes them the same way.
                    if (varName.equals("PWord") || varName.equals("DriverPassword")) getInstance().taxiSetupLocalValueModel.DriverPassword = varValue;
                    else if (varName.equals("SPWord") || varName.equals("AdminPassword")) getInstance().taxiSetupValueModel.AdminPassword = varValue;
                    else if (varName.equals("BGColor")) getInstance().taxiSetupValueModel.BGColor = varValue.toLowerCase(Locale.UK);
                    else if (varName.equals("BtnColor")) getInstance().taxiSetupValueModel.BtnColor = varValue.toLowerCase(Locale.UK);
                    else if (varName.equals("UILanguage")) getInstance().taxiSetupValueModel.UILanguage = varValue.toLowerCase(Locale.UK);
                    else if (varName.equals("ShowMeterRate")) getInstance().taxiSetupValueModel.ShowMeterRate = varValue.toLowerCase(Locale.UK);
                    else if (varName.equals("ContactButton")) { try {getInstance().taxiSetupValueModel.ContactButton = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("MessageButton")) { try {getInstance().taxiSetupValueModel.MessageButton = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("PanicEnabled")) { try {getInstance().taxiSetupValueModel.PanicEnabled = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ConfirmOnPanic")) { try {getInstance().taxiSetupValueModel.ConfirmOnPanic = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("QuitAppEnabled")) { try {getInstance().taxiSetupValueModel.QuitAppEnabled = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }

                } else {
                    break;
                }
            }

            // PaymentConfig also holds the printer and server FTP settings. MerchantServerKey goes
            // through getDecryptedValue, so a failed decrypt leaves it empty, while
            // ServerFTPPassword keeps its old value when decryption throws.
            ArrList = xmlConfig.getValue(MyFile, "configuration", "PaymentConfig");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    if (varName.equals("PaymentEnabled")) { try {getInstance().taxiSetupValueModel.PaymentEnabled = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ForcePayment")) { try {getInstance().taxiSetupValueModel.ForcePayment = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ForceAccPayment")) { try {getInstance().taxiSetupValueModel.ForceAccPayment = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ForceCashPayment")) { try {getInstance().taxiSetupValueModel.ForceCashPayment = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ForceSignature")) { try {getInstance().taxiSetupValueModel.ForceSignature = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ApprovalNotice")) { try {getInstance().taxiSetupValueModel.ApprovalNotice = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("PaymentDevice")) { try {getInstance().taxiSetupValueModel.PaymentDevice = varValue.toLowerCase(Locale.UK);} catch (Exception ignored) {} }
                    else if (varName.equals("PaymentDevicePort")) { try {getInstance().taxiSetupValueModel.PaymentDevicePort = varValue.toLowerCase(Locale.UK);} catch (Exception ignored) {} }
                    else if (varName.equals("PaymentDeviceAddress")) { try {getInstance().taxiSetupValueModel.PaymentDeviceAddress = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("ReqAccOnDevice")) { try {getInstance().taxiSetupValueModel.ReqAccOnDevice = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ReqCashOnDevice")) { try {getInstance().taxiSetupValueModel.ReqCashOnDevice = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("MerchantProcessor")) { try {getInstance().taxiSetupValueModel.MerchantProcessor = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("MerchantServerAdd")) { try {getInstance().taxiSetupValueModel.MerchantServerAdd = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("MerchantServerKey")) { try {getInstance().taxiSetupValueModel.MerchantServerKey = getDecryptedValue(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("MerchantConnectedId")) { try {getInstance().taxiSetupValueModel.MerchantConnectedId = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("MerchantCompanyId")) { try {getInstance().taxiSetupValueModel.MerchantCompanyId = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("MerchantCompanyName")) { try {getInstance().taxiSetupValueModel.MerchantCompanyName = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("PayAccountType")) { try {getInstance().taxiSetupValueModel.PayAccountType = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("PayAccountSufix")) { try {getInstance().taxiSetupValueModel.PayAccountSuffix = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("PayAccountSuffix")) { try {getInstance().taxiSetupValueModel.PayAccountSuffix = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("PayAccountName")) { try {getInstance().taxiSetupValueModel.PayAccountName = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("PayAccountPassword")) { try {getInstance().taxiSetupValueModel.PayAccountPassword = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("CRSurchargeF")) { try {getInstance().taxiSetupValueModel.CRSurchargeF = Double.parseDouble(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("CRSurchargeP")) { try {getInstance().taxiSetupValueModel.CRSurchargeP = Double.parseDouble(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("PrinterDevice")) { try {getInstance().taxiSetupValueModel.PrinterDevice = varValue.toLowerCase(Locale.UK);} catch (Exception ignored) {} }
                    else if (varName.equals("PrinterDevicePort")) { try {getInstance().taxiSetupValueModel.PrinterDevicePort = varValue.toLowerCase(Locale.UK);} catch (Exception ignored) {} }
                    else if (varName.equals("PrinterDeviceAddress")) { try {getInstance().taxiSetupValueModel.PrinterDeviceAddress = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("PrinterHeader")) { try {getInstance().taxiSetupValueModel.PrinterHeader = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("PrintCopies")) { try {getInstance().taxiSetupValueModel.PrintCopies = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("ServerFTPIP")) { try {getInstance().taxiSetupValueModel.ServerFTPIP = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("ServerFTPUN")) { try {getInstance().taxiSetupValueModel.ServerFTPUN = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("ServerFTPPassword")) {
                        try {
                            MyEncryption myEncryption = new MyEncryption();
                            getInstance().taxiSetupValueModel.ServerFTPPassword = myEncryption.decryptAsBase64(varValue, "MDC1");
                        } catch (Exception ignored) {}
                    }
                    else if (varName.equals("SignatureFTPFilePath")) { try {getInstance().taxiSetupValueModel.SignatureFTPFilePath = varValue;} catch (Exception ignored) {} }

                } else {
                    break;
                }
            }

            // CradleConfig holds the hotspot settings. wifiApSSID and wifiApSSIDSuffix each rerun
            // setSSID from the raw value with the current suffix, so both orders give the same
            // final SSID.
            ArrList = xmlConfig.getValue(MyFile, "configuration", "CradleConfig");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    if (varName.equals("InDoorUseOnly")) { try {getInstance().taxiSetupValueModel.InDoorUseOnly = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("FutureAdvDevice")) { try {getInstance().taxiSetupValueModel.FutureAdvDevice = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("FutureAdvConType")) { try {getInstance().taxiSetupValueModel.FutureAdvConType = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("FutureAdvConIP")) { try {getInstance().taxiSetupValueModel.FutureAdvConIP = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("FutureAdvConPort")) { try {getInstance().taxiSetupValueModel.FutureAdvConPort = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("wifiApHotSpot")) { try {getInstance().taxiSetupValueModel.wifiApHotSpot = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("wifiApSSID")) { try {getInstance().taxiSetupValueModel.wifiApSSIDorg = varValue; setSSID(getInstance().taxiSetupValueModel.wifiApSSIDorg);} catch (Exception ignored) {} }
                    else if (varName.equals("wifiApPassword")) {
                        // When the raw SSID in this section also carries a password part, each
                        // later setSSID call replaces the value decrypted here.
                        try {
                            MyEncryption myEncryption = new MyEncryption();
                            getInstance().taxiSetupValueModel.wifiApPassword = myEncryption.decryptAsBase64(varValue, "MDC1");
                        } catch (Exception ignored) {}
                    }
                    else if (varName.equals("wifiApSSIDSuffix")) { try {getInstance().taxiSetupValueModel.wifiApSSIDSuffix = varValue; setSSID(getInstance().taxiSetupValueModel.wifiApSSIDorg);} catch (Exception ignored) {} }

                } else {
                    break;
                }
            }

            // CameraConfig: the connection type is lowercased and the camera FTP password is
            // decrypted; the other values are copied as text or parsed in their own try blocks.
            ArrList = xmlConfig.getValue(MyFile, "configuration", "CameraConfig");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    if (varName.equals("InCarCamera")) { try {getInstance().taxiSetupValueModel.InCarCamera = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("CameraDevice")) { try {getInstance().taxiSetupValueModel.CameraDevice = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("CameraConnectionType")) { try {getInstance().taxiSetupValueModel.CameraConnectionType = varValue.toLowerCase(Locale.UK);} catch (Exception ignored) {} }
                    else if (varName.equals("CameraDataFormat")) { try {getInstance().taxiSetupValueModel.CameraDataFormat = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("CameraVideoEncoding")) { try {getInstance().taxiSetupValueModel.CameraVideoEncoding = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("CameraAddress")) { try {getInstance().taxiSetupValueModel.CameraAddress = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("CameraPort")) { try {getInstance().taxiSetupValueModel.CameraPort = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("CameraCaptureOnPOB")) { try {getInstance().taxiSetupValueModel.CameraCaptureOnPOB = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("CameraAutoCaptureDelay")) { try {getInstance().taxiSetupValueModel.CameraAutoCaptureDelay = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("CameraTimeFrame")) { try {getInstance().taxiSetupValueModel.CameraTimeFrame = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("CameraSendToServer")) { try {getInstance().taxiSetupValueModel.CameraSendToServer = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("CameraFTPIP")) { try {getInstance().taxiSetupValueModel.CameraFTPIP = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("CameraFTPUN")) { try {getInstance().taxiSetupValueModel.CameraFTPUN = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("CameraFTPPassword")) {
                        try {
                            MyEncryption myEncryption = new MyEncryption();
                            getInstance().taxiSetupValueModel.CameraFTPPassword = myEncryption.decryptAsBase64(varValue, "MDC1");
                        } catch (Exception ignored) {}
                    }
                    else if (varName.equals("CameraFTPFilePath")) { try {getInstance().taxiSetupValueModel.CameraFTPFilePath = varValue;} catch (Exception ignored) {} }

                } else {
                    break;
                }
            }

            // GPS_Settings: MaxCal is decrypted and stored as SpeedCalibration. The C_, S_ and P_
            // groups each hold MinGPSSendTime, GPSSendTime and the two matching distances, each
            // parsed separately.
            ArrList = xmlConfig.getValue(MyFile, "configuration", "GPS_Settings");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    if (varName.equals("MaxDOP")) { try {getInstance().taxiSetupValueModel.MaxDOP = Double.parseDouble(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("MaxCal")) {
                        try {
                            MyEncryption myEncryption = new MyEncryption();
                            // An empty decrypted text leaves the calibration unchanged; text that
                            // is not a number throws into the catch.
                            String tResult = myEncryption.decryptAsBase64(varValue, "MDC1");
                            if (!tResult.equals("")) getInstance().taxiSetupValueModel.SpeedCalibration = Double.parseDouble(tResult);
                        } catch (Exception ignored) {}
                    }
                    else if (varName.equals("C_MinGPSSendTime")) { try {getInstance().taxiSetupValueModel.C_MinGPSSendTime = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("C_GPSSendTime")) { try {getInstance().taxiSetupValueModel.C_GPSSendTime = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("C_MinGPSSendDistance")) { try {getInstance().taxiSetupValueModel.C_MinGPSSendDistance = Double.parseDouble(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("C_GPSSendDistance")) { try {getInstance().taxiSetupValueModel.C_GPSSendDistance = Double.parseDouble(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("S_MinGPSSendTime")) { try {getInstance().taxiSetupValueModel.S_MinGPSSendTime = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("S_GPSSendTime")) { try {getInstance().taxiSetupValueModel.S_GPSSendTime = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("S_MinGPSSendDistance")) { try {getInstance().taxiSetupValueModel.S_MinGPSSendDistance = Double.parseDouble(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("S_GPSSendDistance")) { try {getInstance().taxiSetupValueModel.S_GPSSendDistance = Double.parseDouble(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("P_MinGPSSendTime")) { try {getInstance().taxiSetupValueModel.P_MinGPSSendTime = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("P_GPSSendTime")) { try {getInstance().taxiSetupValueModel.P_GPSSendTime = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("P_MinGPSSendDistance")) { try {getInstance().taxiSetupValueModel.P_MinGPSSendDistance = Double.parseDouble(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("P_GPSSendDistance")) { try {getInstance().taxiSetupValueModel.P_GPSSendDistance = Double.parseDouble(varValue);} catch (Exception ignored) {} }

                } else {
                    break;
                }
            }
        }

        // Read AutoPlot setup file
        MyFile = new File(dataStoragePath, "/Client/Settings/AutoPlot.config");
        // AutoPlot.config is read whether or not the main file existed. Both values are assigned
        // as the config reader returns them.
        if (MyFile.exists()) {
            getInstance().taxiSetupValueModel.APZ_Enabled = xmlConfig.getBooleanValue(MyFile, "configuration", "AutoPlot_Settings", "APZ_Enabled");
            getInstance().taxiSetupValueModel.ATZ_Time = xmlConfig.getIntValue(MyFile, "configuration", "AutoPlot_Settings", "ATZ_Time");
        }

        // Read SatNav Setup file
        MyFile = new File(dataStoragePath, "/Client/Settings/SatNav.config");
        if (MyFile.exists()) {
            // SatNav_Type is a plain string from the SatNav_Settings section, written back by
            // storeSetupSatNav.
            getInstance().taxiSetupValueModel.SatNav_Type = xmlConfig.getValue(MyFile, "configuration", "SatNav_Settings", "SatNav_Type");
        }
    }

    /**
     * Writes the main model to Future Taxi.config in the XML layout readSetupVariables reads. It
     * creates the folder and an empty config file when they are missing, collects one row per
     * setting, and hands all rows to setValueFromlist at the end. Passwords, the merchant key and
     * the calibration are encrypted here, and everything else is written as text. An exception
     * while the rows are built abandons the store before the file is written to, and is only
     * printed.
     */
    public void storeSetupTaxi(Context context) {
        try {
            MyEncryption myEncryption = new MyEncryption();
            MyXmlConfig myXmlConfig = new MyXmlConfig();

            String dataStoragePath = MyFileIO.getDataStoragePath(context);
            // mkdirs creates every missing folder on the path in one call.
            File cfgPath = new File(dataStoragePath, "/Client/Settings");
            if (!cfgPath.exists()) {
                //noinspection ResultOfMethodCallIgnored
                cfgPath.mkdirs();
            }
            File cfgFile = new File(dataStoragePath, "/Client/Settings/Future Taxi.config");
            // Only an absent file is created; an existing one is used as it is.
            if (!cfgFile.exists()) {
                myXmlConfig.createConfigFile(cfgFile);
            }
            // Each row holds the root element, the section, the tag and the value. The tags must
            // match the names readSetupVariables looks for in the same section.
            ArrayList<String[]> lstStrSet = new ArrayList<>();
            lstStrSet.add(new String[]{"configuration", "Client", "Region", getInstance().taxiSetupValueModel.Region});
            lstStrSet.add(new String[]{"configuration", "Client", "Name", getInstance().taxiSetupValueModel.CompanyName});
            // String.valueOf(CompanyID) gives plain decimal text such as "12", which
            // readSetupVariables parses back with Byte.parseByte.
            lstStrSet.add(new String[]{"configuration", "Client", "CompanyID", String.valueOf(getInstance().taxiSetupValueModel.CompanyID)});
            lstStrSet.add(new String[]{"configuration", "Client", "CompanySubZone", getInstance().taxiSetupValueModel.CompanySubZone});

            lstStrSet.add(new String[]{"configuration", "GPRS_Settings", "GPRSTimeOut", Integer.toString(getInstance().taxiSetupValueModel.GPRSTimeOut)});
            lstStrSet.add(new String[]{"configuration", "GPRS_Settings", "CheckConTime", Integer.toString(getInstance().taxiSetupValueModel.CheckConTime)});
            lstStrSet.add(new String[]{"configuration", "GPRS_Settings", "SoTimeout", Integer.toString(getInstance().taxiSetupValueModel.SoTimeout)});
            // Boolean.toString writes "true" or "false", which the lowercase comparison on reading
            // turns back into the same flag.
            lstStrSet.add(new String[]{"configuration", "GPRS_Settings", "KeepConnAlive", Boolean.toString(getInstance().taxiSetupValueModel.KeepConnAlive)});
            lstStrSet.add(new String[]{"configuration", "GPRS_Settings", "RSSServer", Boolean.toString(getInstance().taxiSetupValueModel.RSSServer)});

            // The s-prefixed model fields are written under unprefixed tags, as readSetupVariables
            // expects in Server_Settings.
            lstStrSet.add(new String[]{"configuration", "Server_Settings", "HostType", getInstance().taxiSetupValueModel.sHostType});
            lstStrSet.add(new String[]{"configuration", "Server_Settings", "DomainName", getInstance().taxiSetupValueModel.sDomainName});
            lstStrSet.add(new String[]{"configuration", "Server_Settings", "DomainPort", getInstance().taxiSetupValueModel.sDomainPort});
            lstStrSet.add(new String[]{"configuration", "Server_Settings", "HostIP", getInstance().taxiSetupValueModel.sHostIP});
            lstStrSet.add(new String[]{"configuration", "Server_Settings", "HostPort", getInstance().taxiSetupValueModel.sHostPort});
            lstStrSet.add(new String[]{"configuration", "Server_Settings", "MirrorIP", getInstance().taxiSetupValueModel.sMirrorIP});
            lstStrSet.add(new String[]{"configuration", "Server_Settings", "MirrorPort", getInstance().taxiSetupValueModel.sMirrorPort});

            lstStrSet.add(new String[]{"configuration", "RSS_Settings", "DomainName", getInstance().taxiSetupValueModel.rDomainName});
            lstStrSet.add(new String[]{"configuration", "RSS_Settings", "DomainPort", getInstance().taxiSetupValueModel.rDomainPort});

            lstStrSet.add(new String[]{"configuration", "CMS_Settings", "DomainName", getInstance().taxiSetupValueModel.mDomainName});
            lstStrSet.add(new String[]{"configuration", "CMS_Settings", "DomainPort", getInstance().taxiSetupValueModel.mDomainPort});

            // Voice_Settings
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "VoiceType", getInstance().taxiSetupValueModel.VoiceType});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "VoiceReqEnabled", Boolean.toString(getInstance().taxiSetupValueModel.VoiceReqEnabled)});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "VoiceReqKey", getInstance().taxiSetupValueModel.VoiceReqKey});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "PanicVoice", Boolean.toString(getInstance().taxiSetupValueModel.PanicVoice)});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "CallCustomer", Boolean.toString(getInstance().taxiSetupValueModel.CallCustomer)});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "CallCustomerInterval", Integer.toString(getInstance().taxiSetupValueModel.CallCustomerInterval)});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "CallCustomerMediator", getInstance().taxiSetupValueModel.CallCustomerMediator});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "AutoAnswer", Boolean.toString(getInstance().taxiSetupValueModel.AutoAnswer)});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "AnswerCalls", getInstance().taxiSetupValueModel.AnswerCalls});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "VoipTimeFrame", Integer.toString(getInstance().taxiSetupValueModel.VoipTimeFrame)});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "VoipWithDialer", Boolean.toString(getInstance().taxiSetupValueModel.VoipWithDialer)});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "VoipWithCallLogs", Boolean.toString(getInstance().taxiSetupValueModel.VoipWithCallLogs)});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "BaseNo", getInstance().taxiSetupValueModel.BaseNo});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "BaseAdd", getInstance().taxiSetupValueModel.BaseAdd});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "SIPDomain", getInstance().taxiSetupValueModel.SIPDomain});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "SIPPrefix", getInstance().taxiSetupValueModel.SIPPrefix});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "SIPAddress", getInstance().taxiSetupValueModel.SIPAddress});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "SIPUsername", getInstance().taxiSetupValueModel.SIPUsername});
            // Encrypted with the same key readSetupVariables decrypts with, then trimmed. If this
            // call throws, the whole store is abandoned before the file is written.
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "SIPPassword", myEncryption.encryptAsBase64(getInstance().taxiSetupValueModel.SIPPassword, "MDC1").trim()});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "SIPAuthUsername", getInstance().taxiSetupValueModel.SIPAuthUsername});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "SIPOutboundProxy", getInstance().taxiSetupValueModel.SIPOutboundProxy});
            //SMS_Settings
            lstStrSet.add(new String[]{"configuration", "SMS_Settings", "BaseSMSNo", getInstance().taxiSetupValueModel.BaseSMSNo});
            lstStrSet.add(new String[]{"configuration", "SMS_Settings", "MDCSMSNo", getInstance().taxiSetupValueModel.MDCSMSNo});

            // JOB_Settings
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "FixedDriver", Boolean.toString(getInstance().taxiSetupValueModel.FixedDriver)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "DriverInfoReq", Boolean.toString(getInstance().taxiSetupValueModel.DriverInfoReq)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "NoOfVirtualZones", Integer.toString(getInstance().taxiSetupValueModel.NoOfVirtualZones)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "PartialZonesLow", Integer.toString(getInstance().taxiSetupValueModel.PartialZonesLow)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "PartialZonesHigh", Integer.toString(getInstance().taxiSetupValueModel.PartialZonesHigh)});

            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "OutOfOrderZone", Integer.toString(getInstance().taxiSetupValueModel.OutOfOrderZone)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "StartZone", Integer.toString(getInstance().taxiSetupValueModel.StartZone)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "BreakZone", Integer.toString(getInstance().taxiSetupValueModel.BreakZone)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "OffHireZone", Integer.toString(getInstance().taxiSetupValueModel.OffHireZone)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "NoZone", getInstance().taxiSetupValueModel.NoZone});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "CurrentZonePrefix", getInstance().taxiSetupValueModel.CurrentZonePrefix});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ReqRcvAck", Boolean.toString(getInstance().taxiSetupValueModel.ReqRcvAck)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "AcptJobTimeout", Integer.toString(getInstance().taxiSetupValueModel.AcptJobTimeout)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "AcceptReject", Boolean.toString(getInstance().taxiSetupValueModel.AcceptReject)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "AcceptSendBack", Boolean.toString(getInstance().taxiSetupValueModel.AcceptSendBack)});

            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ArrivedEnabled", Boolean.toString(getInstance().taxiSetupValueModel.ArrivedEnabled)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "RepeatPing", Boolean.toString(getInstance().taxiSetupValueModel.RepeatPing)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "FlagDownEnabled", Boolean.toString(getInstance().taxiSetupValueModel.FlagDownEnabled)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ForceFDZone", Boolean.toString(getInstance().taxiSetupValueModel.ForceFDZone)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ReqFlightInfo", Boolean.toString(getInstance().taxiSetupValueModel.ReqFlightInfo)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "BeepOnJobEnabled", Boolean.toString(getInstance().taxiSetupValueModel.BeepOnJobEnabled)});

            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "MDTBooking", Boolean.toString(getInstance().taxiSetupValueModel.MDTBooking)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "DisplayingRank", Boolean.toString(getInstance().taxiSetupValueModel.DisplayingRank)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "DisplayRestrictZone", Boolean.toString(getInstance().taxiSetupValueModel.DisplayRestrictZone)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ShowStackOnPOB", Boolean.toString(getInstance().taxiSetupValueModel.ShowStackOnPOB)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "BidOnPOB", Boolean.toString(getInstance().taxiSetupValueModel.BidOnPOB)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "RestrictBid", Boolean.toString(getInstance().taxiSetupValueModel.RestrictBid)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ShowMyJobs", Boolean.toString(getInstance().taxiSetupValueModel.ShowMyJobs)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ShowAllJobs", Boolean.toString(getInstance().taxiSetupValueModel.ShowAllJobs)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "MultiJob", Boolean.toString(getInstance().taxiSetupValueModel.MultiJob)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ChangeDestination", Boolean.toString(getInstance().taxiSetupValueModel.ChangeDestination)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ShowOfferZone", Boolean.toString(getInstance().taxiSetupValueModel.ShowOfferZone)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ShowDestination", Boolean.toString(getInstance().taxiSetupValueModel.ShowDestination)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ShowStreet", Boolean.toString(getInstance().taxiSetupValueModel.ShowStreet)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ShowDestOnRoute", Boolean.toString(getInstance().taxiSetupValueModel.ShowDestOnRoute)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ShowPickupOnPOB", Boolean.toString(getInstance().taxiSetupValueModel.ShowPickupOnPOB)});

            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ForceSTC", Boolean.toString(getInstance().taxiSetupValueModel.ForceSTC)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ClearDelay", Integer.toString(getInstance().taxiSetupValueModel.ClearDelay)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "StackZeroChar", getInstance().taxiSetupValueModel.StackZeroChar});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "StackHeartBit", Integer.toString(getInstance().taxiSetupValueModel.StackHeartBit)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ShortBreak", Integer.toString(getInstance().taxiSetupValueModel.ShortBreak)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "JobSavingPeriod", Integer.toString(getInstance().taxiSetupValueModel.JobSavingPeriod)});

            // The driver password comes from the local model and is written as plain text under
            // DriverPassword, one of the two names readSetupVariables accepts.
            lstStrSet.add(new String[]{"configuration", "App_Settings", "DriverPassword", getInstance().taxiSetupLocalValueModel.DriverPassword});
            lstStrSet.add(new String[]{"configuration", "App_Settings", "AdminPassword", getInstance().taxiSetupValueModel.AdminPassword});
            lstStrSet.add(new String[]{"configuration", "App_Settings", "BGColor", getInstance().taxiSetupValueModel.BGColor});
            lstStrSet.add(new String[]{"configuration", "App_Settings", "BtnColor", getInstance().taxiSetupValueModel.BtnColor});
            lstStrSet.add(new String[]{"configuration", "App_Settings", "UILanguage", getInstance().taxiSetupValueModel.UILanguage});

            lstStrSet.add(new String[]{"configuration", "App_Settings", "ShowMeterRate", getInstance().taxiSetupValueModel.ShowMeterRate});
            lstStrSet.add(new String[]{"configuration", "App_Settings", "ContactButton", Boolean.toString(getInstance().taxiSetupValueModel.ContactButton)});
            lstStrSet.add(new String[]{"configuration", "App_Settings", "MessageButton", Boolean.toString(getInstance().taxiSetupValueModel.MessageButton)});
            lstStrSet.add(new String[]{"configuration", "App_Settings", "PanicEnabled", Boolean.toString(getInstance().taxiSetupValueModel.PanicEnabled)});
            lstStrSet.add(new String[]{"configuration", "App_Settings", "ConfirmOnPanic", Boolean.toString(getInstance().taxiSetupValueModel.ConfirmOnPanic)});
            lstStrSet.add(new String[]{"configuration", "App_Settings", "QuitAppEnabled", Boolean.toString(getInstance().taxiSetupValueModel.QuitAppEnabled)});

            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PaymentEnabled", Boolean.toString(getInstance().taxiSetupValueModel.PaymentEnabled)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "ForcePayment", Boolean.toString(getInstance().taxiSetupValueModel.ForcePayment)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "ForceAccPayment", Boolean.toString(getInstance().taxiSetupValueModel.ForceAccPayment)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "ForceCashPayment", Boolean.toString(getInstance().taxiSetupValueModel.ForceCashPayment)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "ForceSignature", Boolean.toString(getInstance().taxiSetupValueModel.ForceSignature)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "ApprovalNotice", Boolean.toString(getInstance().taxiSetupValueModel.ApprovalNotice)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PaymentDevice", getInstance().taxiSetupValueModel.PaymentDevice});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PaymentDevicePort", getInstance().taxiSetupValueModel.PaymentDevicePort});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PaymentDeviceAddress", getInstance().taxiSetupValueModel.PaymentDeviceAddress});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "ReqAccOnDevice", Boolean.toString(getInstance().taxiSetupValueModel.ReqAccOnDevice)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "ReqCashOnDevice", Boolean.toString(getInstance().taxiSetupValueModel.ReqCashOnDevice)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "MerchantProcessor", getInstance().taxiSetupValueModel.MerchantProcessor});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "MerchantServerAdd", getInstance().taxiSetupValueModel.MerchantServerAdd});
            // MerchantServerKey goes through getEncryptedValue rather than an inline
            // encryptAsBase64 call; both use the key that readSetupVariables decrypts with.
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "MerchantServerKey", getEncryptedValue(getInstance().taxiSetupValueModel.MerchantServerKey)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "MerchantConnectedId", getInstance().taxiSetupValueModel.MerchantConnectedId});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "MerchantCompanyId", getInstance().taxiSetupValueModel.MerchantCompanyId});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "MerchantCompanyName", getInstance().taxiSetupValueModel.MerchantCompanyName});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PayAccountType", getInstance().taxiSetupValueModel.PayAccountType});
            // Written under PayAccountSuffix; reading accepts both this spelling and
            // PayAccountSufix.
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PayAccountSuffix", getInstance().taxiSetupValueModel.PayAccountSuffix});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PayAccountName", getInstance().taxiSetupValueModel.PayAccountName});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PayAccountPassword", getInstance().taxiSetupValueModel.PayAccountPassword});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "CRSurchargeF", Double.toString(getInstance().taxiSetupValueModel.CRSurchargeF)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "CRSurchargeP", Double.toString(getInstance().taxiSetupValueModel.CRSurchargeP)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PrinterDevice", getInstance().taxiSetupValueModel.PrinterDevice});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PrinterDevicePort", getInstance().taxiSetupValueModel.PrinterDevicePort});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PrinterDeviceAddress", getInstance().taxiSetupValueModel.PrinterDeviceAddress});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PrinterHeader", getInstance().taxiSetupValueModel.PrinterHeader});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PrintCopies", getInstance().taxiSetupValueModel.PrintCopies});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "ServerFTPIP", getInstance().taxiSetupValueModel.ServerFTPIP});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "ServerFTPUN", getInstance().taxiSetupValueModel.ServerFTPUN});
            // Encrypted like SIPPassword; readSetupVariables decrypts it in the PaymentConfig
            // section.
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "ServerFTPPassword", myEncryption.encryptAsBase64(getInstance().taxiSetupValueModel.ServerFTPPassword, "MDC1").trim()});
            // The key must match the one readSetupVariables and setConfigValue read.
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "SignatureFTPFilePath", getInstance().taxiSetupValueModel.SignatureFTPFilePath});

            lstStrSet.add(new String[]{"configuration", "CradleConfig", "InDoorUseOnly", Boolean.toString(getInstance().taxiSetupValueModel.InDoorUseOnly)});
            lstStrSet.add(new String[]{"configuration", "CradleConfig", "FutureAdvDevice", Boolean.toString(getInstance().taxiSetupValueModel.FutureAdvDevice)});
            lstStrSet.add(new String[]{"configuration", "CradleConfig", "FutureAdvConType", getInstance().taxiSetupValueModel.FutureAdvConType});
            lstStrSet.add(new String[]{"configuration", "CradleConfig", "FutureAdvConIP", getInstance().taxiSetupValueModel.FutureAdvConIP});
            lstStrSet.add(new String[]{"configuration", "CradleConfig", "FutureAdvConPort", Integer.toString(getInstance().taxiSetupValueModel.FutureAdvConPort)});
            lstStrSet.add(new String[]{"configuration", "CradleConfig", "wifiApHotSpot", Boolean.toString(getInstance().taxiSetupValueModel.wifiApHotSpot)});
            // The raw SSID is written, not the computed one. Reading it back through setSSID
            // therefore applies the suffix for whichever driver or car is current at that time.
            lstStrSet.add(new String[]{"configuration", "CradleConfig", "wifiApSSID", getInstance().taxiSetupValueModel.wifiApSSIDorg});
            // An empty password is written as an empty string without encryption, and any other is
            // encrypted with the shared key. trim applies to either result.
            lstStrSet.add(new String[]{"configuration", "CradleConfig", "wifiApPassword",
                    (getInstance().taxiSetupValueModel.wifiApPassword.equals("") ? "" : myEncryption.encryptAsBase64(getInstance().taxiSetupValueModel.wifiApPassword, "MDC1")).trim()});
            lstStrSet.add(new String[]{"configuration", "CradleConfig", "wifiApSSIDSuffix", getInstance().taxiSetupValueModel.wifiApSSIDSuffix});

            lstStrSet.add(new String[]{"configuration", "CameraConfig", "InCarCamera", Boolean.toString(getInstance().taxiSetupValueModel.InCarCamera)});
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraDevice", getInstance().taxiSetupValueModel.CameraDevice});
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraConnectionType", getInstance().taxiSetupValueModel.CameraConnectionType});
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraDataFormat", getInstance().taxiSetupValueModel.CameraDataFormat});
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraVideoEncoding", getInstance().taxiSetupValueModel.CameraVideoEncoding});

            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraAddress", getInstance().taxiSetupValueModel.CameraAddress});
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraPort", getInstance().taxiSetupValueModel.CameraPort});

            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraCaptureOnPOB", Boolean.toString(getInstance().taxiSetupValueModel.CameraCaptureOnPOB)});
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraAutoCaptureDelay", Integer.toString(getInstance().taxiSetupValueModel.CameraAutoCaptureDelay)});
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraTimeFrame", getInstance().taxiSetupValueModel.CameraTimeFrame});
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraSendToServer", Boolean.toString(getInstance().taxiSetupValueModel.CameraSendToServer)});
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraFTPIP", getInstance().taxiSetupValueModel.CameraFTPIP});
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraFTPUN", getInstance().taxiSetupValueModel.CameraFTPUN});
            // The camera FTP password is encrypted like the other passwords, and
            // readSetupVariables decrypts it in CameraConfig.
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraFTPPassword", myEncryption.encryptAsBase64(getInstance().taxiSetupValueModel.CameraFTPPassword, "MDC1").trim()});
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraFTPFilePath", getInstance().taxiSetupValueModel.CameraFTPFilePath});

            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "MaxDOP", Double.toString(getInstance().taxiSetupValueModel.MaxDOP)});
            // SpeedCalibration is written as String.valueOf of the double, for example "1.02",
            // then encrypted under the tag MaxCal. Reading decrypts it and parses it back with
            // parseDouble.
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "MaxCal", myEncryption.encryptAsBase64(String.valueOf(getInstance().taxiSetupValueModel.SpeedCalibration), "MDC1").trim()});

            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "C_MinGPSSendTime", Integer.toString(getInstance().taxiSetupValueModel.C_MinGPSSendTime)});
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "C_GPSSendTime", Integer.toString(getInstance().taxiSetupValueModel.C_GPSSendTime)});
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "C_MinGPSSendDistance", Double.toString(getInstance().taxiSetupValueModel.C_MinGPSSendDistance)});
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "C_GPSSendDistance", Double.toString(getInstance().taxiSetupValueModel.C_GPSSendDistance)});

            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "S_MinGPSSendTime", Integer.toString(getInstance().taxiSetupValueModel.S_MinGPSSendTime)});
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "S_GPSSendTime", Integer.toString(getInstance().taxiSetupValueModel.S_GPSSendTime)});
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "S_MinGPSSendDistance", Double.toString(getInstance().taxiSetupValueModel.S_MinGPSSendDistance)});
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "S_GPSSendDistance", Double.toString(getInstance().taxiSetupValueModel.S_GPSSendDistance)});

            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "P_MinGPSSendTime", Integer.toString(getInstance().taxiSetupValueModel.P_MinGPSSendTime)});
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "P_GPSSendTime", Integer.toString(getInstance().taxiSetupValueModel.P_GPSSendTime)});
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "P_MinGPSSendDistance", Double.toString(getInstance().taxiSetupValueModel.P_MinGPSSendDistance)});
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "P_GPSSendDistance", Double.toString(getInstance().taxiSetupValueModel.P_GPSSendDistance)});

            // All rows are written in one call, only after the list is complete.
            myXmlConfig.setValueFromlist(cfgFile, lstStrSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only SatNav_Type to SatNav.config, creating the folder and the file first when they
     * are missing. readSetupVariables reads the value back from the same section and tag.
     */
    public void storeSetupSatNav(Context context) {
        try {
            MyXmlConfig config = new MyXmlConfig();

            String basePath = MyFileIO.getDataStoragePath(context);
            File dir = new File(basePath, "/Client/Settings");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File cfgFile = new File(basePath, "/Client/Settings/SatNav.config");
            if (!cfgFile.exists()) {
                config.createConfigFile(cfgFile);
            }

            config.setValue(cfgFile, "configuration", "SatNav_Settings", "SatNav_Type", SetupValueSingleton.getInstance().taxiSetupValueModel.SatNav_Type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes APZ_Enabled and ATZ_Time to AutoPlot.config with two separate setValue calls, so if
     * the second fails the first is already written. readSetupVariables reads the text forms back
     * with getBooleanValue and getIntValue.
     */
    public void storeSetupAutoPlot(Context context) {
        try {
            MyXmlConfig config = new MyXmlConfig();

            String basePath = MyFileIO.getDataStoragePath(context);
            File dir = new File(basePath, "/Client/Settings");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File cfgFile = new File(basePath, "/Client/Settings/AutoPlot.config");
            if (!cfgFile.exists()) {
                config.createConfigFile(cfgFile);
            }

            // Boolean.toString gives "true" or "false", the text the boolean reader gets back.
            config.setValue(cfgFile, "configuration", "AutoPlot_Settings", "APZ_Enabled", Boolean.toString(SetupValueSingleton.getInstance().taxiSetupValueModel.APZ_Enabled));
            config.setValue(cfgFile, "configuration", "AutoPlot_Settings", "ATZ_Time", Integer.toString(SetupValueSingleton.getInstance().taxiSetupValueModel.ATZ_Time));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a key of the form prefix plus number to one slot of the matching tariff array. The
     * number after the prefix counts from 1, as in the XML and preference keys, so "Name_1" fills
     * slot 0 and "Name_10" slot 9. A bad number, an index outside the array or an unparsable value
     * is swallowed by the empty catch, and the field keeps its previous value.
     */
    public void setMeterTariffValue(String name, String value) {
        // A key with none of these prefixes is ignored, and nothing here is persisted;
        // processClientSettings saves the meter values afterwards.
        try {
               if (name.startsWith("Name_")) {
                // Name_ is 5 characters, so "Name_2" parses "2" and fills slot 1. "Name_0" gives
                // -1, and the array store throws into the catch.
                int i=Integer.parseInt(name.substring(5))-1;

                MeterValueSingleton.getInstance().futureMeterTariff.TarName[i]=value;
            } else if (name.startsWith("FirstDistanceFee_")) {
                // The substring offset must equal the prefix length. For example,
                // "FirstDistanceFee_" is 17 characters, so "FirstDistanceFee_4" yields slot 3.
                // Renaming a prefix without updating its offset breaks the index parse.
                int i=Integer.parseInt(name.substring(17))-1;

                MeterValueSingleton.getInstance().futureMeterTariff.TarFirstDistanceFee[i]=Double.parseDouble(value);
            } else if (name.startsWith("FirstDistance_")) {
                // No prefix here is the start of another, so the order of the checks does not
                // matter. "FirstDistance_" is 14 characters, so "FirstDistance_10" fills slot 9.
                int i=Integer.parseInt(name.substring(14))-1;

                // The key says Distance while the array says Mileage. Preferences and the XML use
                // the same FirstDistance_ name, so all of them have to change together.
                MeterValueSingleton.getInstance().futureMeterTariff.TarFirstDistanceMileage[i]=Double.parseDouble(value);
            } else if (name.startsWith("SecondMileageFee_")) {
                int i=Integer.parseInt(name.substring(17))-1;

                MeterValueSingleton.getInstance().futureMeterTariff.TarSecondMileageFee[i]=Double.parseDouble(value);
            } else if (name.startsWith("UpToSecondDistance_")) {
                int i=Integer.parseInt(name.substring(19))-1;

                MeterValueSingleton.getInstance().futureMeterTariff.TarUpToSecondDistanceMileage[i]=Double.parseDouble(value);
            } else if (name.startsWith("ThirdMileageFee_")) {
                int i=Integer.parseInt(name.substring(16))-1;

                MeterValueSingleton.getInstance().futureMeterTariff.TarThirdMileageFee[i]=Double.parseDouble(value);
            } else if (name.startsWith("UpToThirdDistance_")) {
                int i=Integer.parseInt(name.substring(18))-1;

                MeterValueSingleton.getInstance().futureMeterTariff.TarUpToThirdDistanceMileage[i]=Double.parseDouble(value);
            } else if (name.startsWith("FourthMileageFee_")) {
                int i=Integer.parseInt(name.substring(17))-1;

                MeterValueSingleton.getInstance().futureMeterTariff.TarFourthMileageFee[i]=Double.parseDouble(value);
            } else if (name.startsWith("UpToFourthDistance_")) {
                int i=Integer.parseInt(name.substring(19))-1;

                MeterValueSingleton.getInstance().futureMeterTariff.TarUpToFourthDistanceMileage[i]=Double.parseDouble(value);
            } else if (name.startsWith("ExtraMileageFee_")) {
                int i=Integer.parseInt(name.substring(16))-1;

                MeterValueSingleton.getInstance().futureMeterTariff.TarExtraMileageFee[i]=Double.parseDouble(value);
            } else if (name.startsWith("TraficFareIncrease_")) {
                int i=Integer.parseInt(name.substring(19))-1;

                // Traffic increase, waiting time and shadow are integer arrays, so a value like
                // "1.5" throws and that slot keeps its value.
                MeterValueSingleton.getInstance().futureMeterTariff.TarTraficFareIncrease[i]=Integer.parseInt(value);
            } else if (name.startsWith("WaitingTime_")) {
                int i=Integer.parseInt(name.substring(12))-1;

                MeterValueSingleton.getInstance().futureMeterTariff.TarWaitingTime[i]=Integer.parseInt(value);
            } else if (name.startsWith("MinFare_")) {
                int i=Integer.parseInt(name.substring(8))-1;

                MeterValueSingleton.getInstance().futureMeterTariff.TarMinFare[i]=Double.parseDouble(value);
            } else if (name.startsWith("Shadow_")) {
                int i=Integer.parseInt(name.substring(7))-1;

                // Shadow_ is 7 characters, so "Shadow_3" fills slot 2.
                MeterValueSingleton.getInstance().futureMeterTariff.TarShadow[i]=Integer.parseInt(value);
            }
        } catch (Exception e) {}
    }

    /**
     * Applies one meter option to MeterValueSingleton.futureMeter. A flag is true only for the
     * text "true", in any letter case. WTDelay, FareUnit and MinFare are parsed, and a bad number
     * is swallowed by the empty catch. Unknown names are ignored.
     */
    public void setMeterConfigValue(String name, String value) {
        try {
            if (name.equals("MeterType")) {
                MeterValueSingleton.getInstance().futureMeter.MeterType=value;
            } else if (name.equals("Enabled")) {
                value = value.toLowerCase(Locale.UK);
                MeterValueSingleton.getInstance().futureMeter.Enabled=value.toLowerCase().equals("true");
            } else if (name.equals("MeterEnabled")) {
                value = value.toLowerCase(Locale.UK);
                MeterValueSingleton.getInstance().futureMeter.Enabled=value.toLowerCase().equals("true");
            } else if (name.equals("ExtrasEnabled")) {
                value = value.toLowerCase(Locale.UK);
                MeterValueSingleton.getInstance().futureMeter.ExtrasEnabled=value.toLowerCase().equals("true");
            } else if (name.equals("ExtrasOnce")) {
                value = value.toLowerCase(Locale.UK);
                MeterValueSingleton.getInstance().futureMeter.ExtrasOnce=value.toLowerCase().equals("true");
            } else if (name.equals("ChangeTariff")) {
                value = value.toLowerCase(Locale.UK);
                MeterValueSingleton.getInstance().futureMeter.ChangeTariff=value.toLowerCase().equals("true");
            } else if (name.equals("ChangeFare")) {
                value = value.toLowerCase(Locale.UK);
                MeterValueSingleton.getInstance().futureMeter.ChangeFare=value.toLowerCase().equals("true");
            } else if (name.equals("WTDefault")) {
                value = value.toLowerCase(Locale.UK);
                // WTDefault also sets MeterTimeResumed to the same value, both here and in
                // readMeterConfig. loadMeterVariables restores WTDefault alone.
                MeterValueSingleton.getInstance().futureMeter.WTDefault=value.toLowerCase().equals("true");
                MeterValueSingleton.getInstance().futureMeter.MeterTimeResumed=MeterValueSingleton.getInstance().futureMeter.WTDefault;
            } else if (name.equals("WTDelay")) {
                // WTDelay must be an integer such as "30"; "30.0" throws and the old delay stays.
                MeterValueSingleton.getInstance().futureMeter.WTDelay=Integer.parseInt(value);
            } else if (name.equals("FareUnit")) {
                // FareUnit and MinFare here apply to the whole meter. The per-tariff minimum fares
                // use the MinFare_ keys handled by setMeterTariffValue.
                MeterValueSingleton.getInstance().futureMeter.FareUnit=Double.parseDouble(value);
            } else if (name.equals("MinFare")) {
                MeterValueSingleton.getInstance().futureMeter.MinFare=Double.parseDouble(value);
            } else if (name.equals("ShadowsEnabled")) {
                value = value.toLowerCase(Locale.UK);
                MeterValueSingleton.getInstance().futureMeter.ShadowsEnabled=value.toLowerCase().equals("true");
            } else if (name.equals("ShowSubsidize")) {
                value = value.toLowerCase(Locale.UK);
                MeterValueSingleton.getInstance().futureMeter.ShowSubsidize=value.toLowerCase().equals("true");
            } else if (name.equals("MeterResetEnabled")) {
                value = value.toLowerCase(Locale.UK);
                MeterValueSingleton.getInstance().futureMeter.MeterResetEnabled=value.toLowerCase().equals("true");
            }
        } catch (Exception e) {}
    }

    /**
     * Applies one day or night tariff selection. DayTime and NightTime pass their text to
     * setDayTime and setNightTime. Each weekday's day and night entry is a 1-based tariff number
     * stored 0-based: "3" becomes 2, and "0" becomes -1, which is stored as it is. A value that is
     * not a number is swallowed.
     */
    public void setFDTariffValue(String name, String value) {
        try {
            if (name.equals("DayTime")) {
                MeterValueSingleton.getInstance().futureMeterTariff.setDayTime(value);
            } else if (name.equals("NightTime")) {
                MeterValueSingleton.getInstance().futureMeterTariff.setNightTime(value);
            } else if (name.equals("Sun_DayTar")) {
                // Same 1-based to 0-based step as readMeterFDSettings. saveMeterVariables then
                // stores the 0-based value as it is.
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Sun_DayTar=Integer.parseInt(value)-1;
            } else if (name.equals("Sun_NightTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Sun_NightTar=Integer.parseInt(value)-1;
            } else if (name.equals("Mon_DayTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Mon_DayTar=Integer.parseInt(value)-1;
            } else if (name.equals("Mon_NightTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Mon_NightTar=Integer.parseInt(value)-1;
            } else if (name.equals("Tue_DayTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Tue_DayTar=Integer.parseInt(value)-1;
            } else if (name.equals("Tue_NightTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Tue_NightTar=Integer.parseInt(value)-1;
            } else if (name.equals("Wed_DayTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Wed_DayTar=Integer.parseInt(value)-1;
            } else if (name.equals("Wed_NightTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Wed_NightTar=Integer.parseInt(value)-1;
            } else if (name.equals("Thr_DayTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Thr_DayTar=Integer.parseInt(value)-1;
            } else if (name.equals("Thr_NightTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Thr_NightTar=Integer.parseInt(value)-1;
            } else if (name.equals("Fri_DayTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Fri_DayTar=Integer.parseInt(value)-1;
            } else if (name.equals("Fri_NightTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Fri_NightTar=Integer.parseInt(value)-1;
            } else if (name.equals("Sat_DayTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Sat_DayTar=Integer.parseInt(value)-1;
            } else if (name.equals("Sat_NightTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Sat_NightTar=Integer.parseInt(value)-1;
            }
        } catch (Exception e) {}
    }

    /**
     * Restores the meter options, day and night tariff selections and ten tariffs from preferences
     * into MeterValueSingleton. Values saved by saveMeterVariables come back under the same keys.
     * The tariff selections are stored already 0-based, so no offset is applied here. The first
     * exception skips every later field.
     */
    public void loadMeterVariables(Context context) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

            // An empty meter type and false flags mean a device that never saved meter settings
            // starts with the meter disabled.
            MeterValueSingleton.getInstance().futureMeter.MeterType=sharedPref.getString("MeterType", "");
            MeterValueSingleton.getInstance().futureMeter.Enabled=sharedPref.getBoolean("Enabled", false);
            MeterValueSingleton.getInstance().futureMeter.ExtrasEnabled=sharedPref.getBoolean("ExtrasEnabled", false);
            MeterValueSingleton.getInstance().futureMeter.ExtrasOnce=sharedPref.getBoolean("ExtrasOnce", false);
            MeterValueSingleton.getInstance().futureMeter.ChangeTariff=sharedPref.getBoolean("ChangeTariff", false);
            MeterValueSingleton.getInstance().futureMeter.ChangeFare=sharedPref.getBoolean("ChangeFare", false);
            MeterValueSingleton.getInstance().futureMeter.WTDefault=sharedPref.getBoolean("WTDefault", false);
            MeterValueSingleton.getInstance().futureMeter.WTDelay=sharedPref.getInt("WTDelay", 0);
            MeterValueSingleton.getInstance().futureMeter.FareUnit=sharedPref.getFloat("FareUnit", 0);
            MeterValueSingleton.getInstance().futureMeter.MinFare=sharedPref.getFloat("MinFare", 0);
            MeterValueSingleton.getInstance().futureMeter.ShadowsEnabled=sharedPref.getBoolean("ShadowsEnabled", false);
            MeterValueSingleton.getInstance().futureMeter.ShowSubsidize=sharedPref.getBoolean("ShowSubsidize", false);
            MeterValueSingleton.getInstance().futureMeter.MeterResetEnabled=sharedPref.getBoolean("MeterResetEnabled", false);

            // DayTime and NightTime are assigned directly as floats, while the XML and record
            // paths pass text through the tariff's setters.
            MeterValueSingleton.getInstance().futureMeterTariff.DayTime=sharedPref.getFloat("DayTime", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.NightTime=sharedPref.getFloat("NightTime", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Sun_DayTar=sharedPref.getInt("FD_Sun_DayTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Sun_NightTar=sharedPref.getInt("FD_Sun_NightTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Mon_DayTar=sharedPref.getInt("FD_Mon_DayTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Mon_NightTar=sharedPref.getInt("FD_Mon_NightTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Tue_DayTar=sharedPref.getInt("FD_Tue_DayTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Tue_NightTar=sharedPref.getInt("FD_Tue_NightTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Wed_DayTar=sharedPref.getInt("FD_Wed_DayTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Wed_NightTar=sharedPref.getInt("FD_Wed_NightTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Thr_DayTar=sharedPref.getInt("FD_Thr_DayTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Thr_NightTar=sharedPref.getInt("FD_Thr_NightTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Fri_DayTar=sharedPref.getInt("FD_Fri_DayTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Fri_NightTar=sharedPref.getInt("FD_Fri_NightTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Sat_DayTar=sharedPref.getInt("FD_Sat_DayTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Sat_NightTar=sharedPref.getInt("FD_Sat_NightTar", 0);

            // Tariff keys are numbered from 1
            for (int i=0; i < 10; i++) {
                String index = Integer.toString(i+1);

                // The ten slots read here match the ten that saveMeterVariables writes; slot 9
                // uses the keys ending in _10.
                MeterValueSingleton.getInstance().futureMeterTariff.TarName[i]=sharedPref.getString("Name_" + index, "");
                MeterValueSingleton.getInstance().futureMeterTariff.TarFirstDistanceFee[i]=sharedPref.getFloat("FirstDistanceFee_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarFirstDistanceMileage[i]=sharedPref.getFloat("FirstDistance_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarSecondMileageFee[i]=sharedPref.getFloat("SecondMileageFee_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarUpToSecondDistanceMileage[i]=sharedPref.getFloat("UpToSecondDistance_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarThirdMileageFee[i]=sharedPref.getFloat("ThirdMileageFee_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarUpToThirdDistanceMileage[i]=sharedPref.getFloat("UpToThirdDistance_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarFourthMileageFee[i]=sharedPref.getFloat("FourthMileageFee_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarUpToFourthDistanceMileage[i]=sharedPref.getFloat("UpToFourthDistance_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarExtraMileageFee[i]=sharedPref.getFloat("ExtraMileageFee_" + index, 0);
                // Traffic increase, waiting time and shadow are read with getInt to match their
                // putInt. The other values are floats widened into the double arrays.
                MeterValueSingleton.getInstance().futureMeterTariff.TarTraficFareIncrease[i]=sharedPref.getInt("TraficFareIncrease_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarWaitingTime[i]=sharedPref.getInt("WaitingTime_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarMinFare[i]=sharedPref.getFloat("MinFare_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarShadow[i]=sharedPref.getInt("Shadow_" + index, 0);
            }
        } catch (Exception e) {}
    }

    /**
     * Writes every meter field that loadMeterVariables reads, under the same names and types,
     * through one editor committed synchronously. Doubles are narrowed to float on the way, so a
     * fare of 2.35 comes back as 2.3499999046325684.
     */
    public void saveMeterVariables(Context context) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();

            edit.putString("MeterType", MeterValueSingleton.getInstance().futureMeter.MeterType);
            edit.putBoolean("Enabled", MeterValueSingleton.getInstance().futureMeter.Enabled);
            edit.putBoolean("ExtrasEnabled", MeterValueSingleton.getInstance().futureMeter.ExtrasEnabled);
            edit.putBoolean("ExtrasOnce", MeterValueSingleton.getInstance().futureMeter.ExtrasOnce);
            edit.putBoolean("ChangeTariff", MeterValueSingleton.getInstance().futureMeter.ChangeTariff);
            edit.putBoolean("ChangeFare", MeterValueSingleton.getInstance().futureMeter.ChangeFare);
            edit.putBoolean("WTDefault", MeterValueSingleton.getInstance().futureMeter.WTDefault);
            edit.putInt("WTDelay", MeterValueSingleton.getInstance().futureMeter.WTDelay);
            edit.putFloat("FareUnit", (float) MeterValueSingleton.getInstance().futureMeter.FareUnit);
            edit.putFloat("MinFare", (float) MeterValueSingleton.getInstance().futureMeter.MinFare);
            edit.putBoolean("ShadowsEnabled", MeterValueSingleton.getInstance().futureMeter.ShadowsEnabled);
            edit.putBoolean("ShowSubsidize", MeterValueSingleton.getInstance().futureMeter.ShowSubsidize);
            edit.putBoolean("MeterResetEnabled", MeterValueSingleton.getInstance().futureMeter.MeterResetEnabled);

            edit.putFloat("DayTime", (float) MeterValueSingleton.getInstance().futureMeterTariff.DayTime);
            edit.putFloat("NightTime", (float) MeterValueSingleton.getInstance().futureMeterTariff.NightTime);
            // Tariff selections are stored 0-based, as the model holds them; only the XML and
            // record paths subtract one.
            edit.putInt("FD_Sun_DayTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Sun_DayTar);
            edit.putInt("FD_Sun_NightTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Sun_NightTar);
            edit.putInt("FD_Mon_DayTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Mon_DayTar);
            edit.putInt("FD_Mon_NightTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Mon_NightTar);
            edit.putInt("FD_Tue_DayTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Tue_DayTar);
            edit.putInt("FD_Tue_NightTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Tue_NightTar);
            edit.putInt("FD_Wed_DayTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Wed_DayTar);
            edit.putInt("FD_Wed_NightTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Wed_NightTar);
            edit.putInt("FD_Thr_DayTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Thr_DayTar);
            edit.putInt("FD_Thr_NightTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Thr_NightTar);
            edit.putInt("FD_Fri_DayTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Fri_DayTar);
            edit.putInt("FD_Fri_NightTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Fri_NightTar);
            edit.putInt("FD_Sat_DayTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Sat_DayTar);
            edit.putInt("FD_Sat_NightTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Sat_NightTar);

            // Writes ten tariff slots with keys numbered 1 to 10, the same count
            // loadMeterVariables reads back. The arrays need at least ten slots, or the loop
            // throws and the catch discards the whole save.
            for (int i = 0; i < 10; i++) {
                String tnr = Integer.toString(i + 1);
                edit.putString("Name_" + tnr, MeterValueSingleton.getInstance().futureMeterTariff.TarName[i]);
                edit.putFloat("FirstDistanceFee_" + tnr, (float) MeterValueSingleton.getInstance().futureMeterTariff.TarFirstDistanceFee[i]);
                edit.putFloat("FirstDistance_" + tnr, (float) MeterValueSingleton.getInstance().futureMeterTariff.TarFirstDistanceMileage[i]);
                edit.putFloat("SecondMileageFee_" + tnr, (float) MeterValueSingleton.getInstance().futureMeterTariff.TarSecondMileageFee[i]);
                edit.putFloat("UpToSecondDistance_" + tnr, (float) MeterValueSingleton.getInstance().futureMeterTariff.TarUpToSecondDistanceMileage[i]);
                edit.putFloat("ThirdMileageFee_" + tnr, (float) MeterValueSingleton.getInstance().futureMeterTariff.TarThirdMileageFee[i]);
                edit.putFloat("UpToThirdDistance_" + tnr, (float) MeterValueSingleton.getInstance().futureMeterTariff.TarUpToThirdDistanceMileage[i]);
                edit.putFloat("FourthMileageFee_" + tnr, (float) MeterValueSingleton.getInstance().futureMeterTariff.TarFourthMileageFee[i]);
                edit.putFloat("UpToFourthDistance_" + tnr, (float) MeterValueSingleton.getInstance().futureMeterTariff.TarUpToFourthDistanceMileage[i]);
                edit.putFloat("ExtraMileageFee_" + tnr, (float) MeterValueSingleton.getInstance().futureMeterTariff.TarExtraMileageFee[i]);
                edit.putInt("TraficFareIncrease_" + tnr, MeterValueSingleton.getInstance().futureMeterTariff.TarTraficFareIncrease[i]);
                edit.putInt("WaitingTime_" + tnr, MeterValueSingleton.getInstance().futureMeterTariff.TarWaitingTime[i]);
                edit.putFloat("MinFare_" + tnr, (float) MeterValueSingleton.getInstance().futureMeterTariff.TarMinFare[i]);
                edit.putInt("Shadow_" + tnr, MeterValueSingleton.getInstance().futureMeterTariff.TarShadow[i]);
            }
            // Nothing reaches preferences before this commit, so an exception anywhere above
            // leaves the stored meter settings as they were.
            edit.commit();

        } catch (Exception ex) {
        }
    }

    /**
     * Reads the three sections of Future Meter.config in turn: options, tariffs, then day and
     * night selections. Each reader opens the file itself and has its own catch, so a failure in
     * one still lets the next one run.
     */
    public void readMeterVariables(Context context) {
        readMeterConfig(context);
        readMeterTariffs(context);
        readMeterFDSettings(context);
    }

    /**
     * Reads the MeterConfig section. The tag names and parsing match setMeterConfigValue, but here
     * each value has its own try, so a bad number is skipped while the loop continues. A missing
     * file leaves the meter options unchanged.
     */
    private void readMeterConfig(Context context) {
        try {
            MyXmlConfig myXmlConfig = new MyXmlConfig();

            String settingsFolder = MyFileIO.getDataStoragePath(context);

            // All three meter readers open this same file; like Future Taxi.config, its name
            // contains a space.
            File file = new File(settingsFolder, "/Client/Settings/Future Meter.config");
            if (file.exists()) {
                List<String[]> list = myXmlConfig.getValue(file, "configuration", "MeterConfig");

                for (String[] setting : list) {
                    // An entry without a value ends the section's loop, and the entries after it
                    // are not applied.
                    if (setting.length > 1) {
                        String xmlTag = setting[0];
                        String xmlValue = setting[1];

                        // MeterType is taken as it is, without lowercasing, here and in the other
                        // meter paths.
                        if (xmlTag.equals("MeterType"))
                            MeterValueSingleton.getInstance().futureMeter.MeterType = xmlValue;
                        else if (xmlTag.equals("Enabled")) {
                            try {
                                MeterValueSingleton.getInstance().futureMeter.Enabled = xmlValue.toLowerCase(Locale.UK).equals("true");
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("MeterEnabled")) {
                            try {
                                MeterValueSingleton.getInstance().futureMeter.Enabled = xmlValue.toLowerCase(Locale.UK).equals("true");
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("ExtrasEnabled")) {
                            try {
                                MeterValueSingleton.getInstance().futureMeter.ExtrasEnabled = xmlValue.toLowerCase(Locale.UK).equals("true");
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("ExtrasOnce")) {
                            try {
                                MeterValueSingleton.getInstance().futureMeter.ExtrasOnce = xmlValue.toLowerCase(Locale.UK).equals("true");
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("ChangeTariff")) {
                            try {
                                MeterValueSingleton.getInstance().futureMeter.ChangeTariff = xmlValue.toLowerCase(Locale.UK).equals("true");
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("ChangeFare")) {
                            try {
                                MeterValueSingleton.getInstance().futureMeter.ChangeFare = xmlValue.toLowerCase(Locale.UK).equals("true");
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("WTDefault")) {
                            try {
                                MeterValueSingleton.getInstance().futureMeter.WTDefault = xmlValue.toLowerCase(Locale.UK).equals("true");
                                // As in setMeterConfigValue, WTDefault also sets MeterTimeResumed.
                                MeterValueSingleton.getInstance().futureMeter.MeterTimeResumed = MeterValueSingleton.getInstance().futureMeter.WTDefault;
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("WTDelay")) {
                            try {
                                MeterValueSingleton.getInstance().futureMeter.WTDelay = Integer.parseInt(xmlValue);
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("FareUnit")) {
                            try {
                                MeterValueSingleton.getInstance().futureMeter.FareUnit = Double.parseDouble(xmlValue);
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("MinFare")) {
                            try {
                                MeterValueSingleton.getInstance().futureMeter.MinFare = Double.parseDouble(xmlValue);
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("ShadowsEnabled")) {
                            try {
                                MeterValueSingleton.getInstance().futureMeter.ShadowsEnabled = xmlValue.toLowerCase(Locale.UK).equals("true");
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("ShowSubsidize")) {
                            try {
                                MeterValueSingleton.getInstance().futureMeter.ShowSubsidize = xmlValue.toLowerCase(Locale.UK).equals("true");
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("MeterResetEnabled")) {
                            try {
                                MeterValueSingleton.getInstance().futureMeter.MeterResetEnabled = xmlValue.toLowerCase(Locale.UK).equals("true");
                            } catch (Exception ex) {}
                        }
                    } else
                        break;
                }
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Reads the MeterSettings section into the ten tariff arrays. setMeterTariffValue parses the
     * number after the prefix, but here each tag is compared with the exact names for 1 to 10. So
     * "Name_01" fills slot 0 through setMeterTariffValue but matches nothing here, and "Name_11"
     * matches no slot here.
     */
    private void readMeterTariffs(Context context) {
        try {
            MyXmlConfig myXmlConfig = new MyXmlConfig();

            String settingsFolder = MyFileIO.getDataStoragePath(context);

            File file = new File(settingsFolder, "/Client/Settings/Future Meter.config");
            if (file.exists()) {
                List<String[]> list = myXmlConfig.getValue(file, "configuration", "MeterSettings");

                for (String[] setting : list) {
                    if (setting.length > 1) {
                        String xmlTag = setting[0];
                        String xmlValue = setting[1];

                        // The startsWith test picks the array. The inner loop then finds the slot
                        // by exact tag name and stops at the first match.
                        if (xmlTag.startsWith("FirstDistanceFee_")) {
                            for (int i = 0; i < 10; i++) {
                                // Integer.toString(i + 1) builds the 1-based tag, so i = 0 matches
                                // FirstDistanceFee_1.
                                if (xmlTag.equals("FirstDistanceFee_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarFirstDistanceFee[i] = Double.parseDouble(xmlValue);
                                    } catch (Exception ex) {}
                                    // Ends the search once the slot is found, whether or not the
                                    // value parsed.
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("FirstDistance_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("FirstDistance_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarFirstDistanceMileage[i] = Double.parseDouble(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("SecondMileageFee_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("SecondMileageFee_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarSecondMileageFee[i] = Double.parseDouble(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("UpToSecondDistance_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("UpToSecondDistance_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarUpToSecondDistanceMileage[i] = Double.parseDouble(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("ThirdMileageFee_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("ThirdMileageFee_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarThirdMileageFee[i] = Double.parseDouble(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("UpToThirdDistance_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("UpToThirdDistance_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarUpToThirdDistanceMileage[i] = Double.parseDouble(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("FourthMileageFee_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("FourthMileageFee_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarFourthMileageFee[i] = Double.parseDouble(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("UpToFourthDistance_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("UpToFourthDistance_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarUpToFourthDistanceMileage[i] = Double.parseDouble(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("ExtraMileageFee_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("ExtraMileageFee_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarExtraMileageFee[i] = Double.parseDouble(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("TraficFareIncrease_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("TraficFareIncrease_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarTraficFareIncrease[i] = Integer.parseInt(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("WaitingTime_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("WaitingTime_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarWaitingTime[i] = Integer.parseInt(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("MinFare_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("MinFare_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarMinFare[i] = Double.parseDouble(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("Shadow_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("Shadow_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarShadow[i] = Integer.parseInt(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("Name_")) {
                            // Names are taken as text without parsing, so a matched name tag
                            // always fills its slot.
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("Name_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarName[i] = xmlValue;
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        }
                    } else
                        break;
                }
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Reads the FDSettings section: first the day and night times as one pair, then the weekday
     * tariff numbers. A failure in the day and night call is swallowed on its own, so the weekday
     * entries are still read.
     */
    private void readMeterFDSettings(Context context) {
        try {
            MyXmlConfig xmlConfig = new MyXmlConfig();
            String root = MyFileIO.getDataStoragePath(context);
            File configFile = new File(root, "/Client/Settings/Future Meter.config");
            if (configFile.exists()) {
                try {
                    // DayTime and NightTime are fetched by tag and passed together to
                    // setDayNightTime, while setFDTariffValue sets them one at a time through
                    // setDayTime and setNightTime.
                    MeterValueSingleton.getInstance().futureMeterTariff.setDayNightTime(
                            xmlConfig.getValue(configFile, "configuration", "FDSettings", "DayTime"),
                            xmlConfig.getValue(configFile, "configuration", "FDSettings", "NightTime"));
                } catch (Exception e) {
                }
                // If the section's list also returns the DayTime and NightTime entries, no branch
                // below matches them and they pass through without effect.
                for (String[] strings : xmlConfig.getValue(configFile, "configuration", "FDSettings")) {
                    // the first entry without a value ends the reading
                    if (strings.length <= 1)
                        return;
                    String strKey = strings[0];
                    String strValue = strings[1];
                    // stored tariff numbers are 1-based, kept 0-based
                    try {
                        if (strKey.equals("Sun_DayTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Sun_DayTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Sun_NightTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Sun_NightTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Mon_DayTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Mon_DayTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Mon_NightTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Mon_NightTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Tue_DayTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Tue_DayTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Tue_NightTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Tue_NightTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Wed_DayTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Wed_DayTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Wed_NightTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Wed_NightTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Thr_DayTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Thr_DayTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Thr_NightTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Thr_NightTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Fri_DayTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Fri_DayTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Fri_NightTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Fri_NightTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Sat_DayTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Sat_DayTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Sat_NightTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Sat_NightTar = Integer.parseInt(strValue) - 1;
                    } catch (Exception e) {
                    }
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Rebuilds bidList from the set stored in preferences: the list is cleared, then each stored
     * line goes through AddToBidList. Set order is not defined, so AddToBidList places each line
     * by its own number rather than by arrival order. A line that throws, such as one with a
     * non-numeric bid number, stops the loop and leaves the rest of the list unbuilt.
     */
    public void loadBidList(Context context) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // A copy, since readBidList changes the set and the stored one must not be changed in
            // place; nothing stored gives an empty set.
            bidListSet = new HashSet<>(preferences.getStringSet("bidListSet", new HashSet<String>()));
            // Cleared before rebuilding, so entries from lines no longer in the stored set do not
            // remain.
            bidList.clear();
            for (String str : bidListSet)
                AddToBidList(str);
        }
        catch (Exception e) {
        }
    }

    /**
     * Stores the raw line set, not the parsed list, under bidListSet and commits synchronously;
     * loadBidList reads the same key.
     */
    public void saveBidList(Context context) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            preferences.edit().putStringSet("bidListSet", bidListSet).commit();
        }
        catch (Exception e) {
        }
    }

    /**
     * Replaces bidListSet with the lines of BidList.CSV. Only the set changes here. For the lines
     * to reach bidList, saveBidList must store them and loadBidList must then read them back from
     * preferences.
     */
    public void readBidList(Context context) {
        String strLine = "";
        try {
            // RestrictBid is read from the model as it stands, so the setup values should be
            // loaded first; when it is true the set keeps its previous lines.
            if (getInstance().taxiSetupValueModel.RestrictBid)
                return;
            String root = MyFileIO.getDataStoragePath(context);
            // The bid list sits in the Zones folder, not in Settings like the config files.
            File bidListFile = new File(root, "/Client/Zones/BidList.CSV");
            if (bidListFile.exists()) {
                BufferedReader ifstream = new BufferedReader(new FileReader(bidListFile));
                try {
                    // Cleared only once the file exists and has been opened, so a missing file
                    // keeps the previous lines, while an empty file leaves the set empty.
                    bidListSet.clear();
                    while ((strLine = ifstream.readLine()) != null) {
                        // Each line is kept whole, headers and blank lines included, and duplicate
                        // lines collapse in the set.
                        bidListSet.add(strLine);
                    }
                } catch (IOException ex) {
                }
                // Also reached after an IOException in the read loop, so the reader is closed and
                // the lines read so far stay in the set.
                ifstream.close();
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Parses one "number,field,name" line into bidList at the given number. For "3,x,North" on an
     * empty list, three ".ALL." entries fill indexes 0 to 2 and "North" lands at index 3; a later
     * "1,x,East" replaces index 1. Lines with fewer than three fields are ignored. A non-numeric
     * or negative number throws to the caller.
     */
    public void AddToBidList(String strData) {
        String[] strings = strData.split(",");
        // Three fields are the minimum because the name is the third; the second field is not
        // used.
        if (strings.length > 2) {
            int nBid = Integer.parseInt(strings[0]);
            // Pads with ".ALL." until the list has exactly nBid entries, so the next step either
            // replaces an existing slot or appends at index nBid.
            while (nBid > bidList.size()) {
                bidList.add(".ALL.");
            }
            // A repeated bid number replaces the earlier name. Because set order is undefined,
            // which of two such lines wins is not fixed.
            if (nBid < bidList.size()) {
                bidList.set(nBid, strings[2]);
            } else
                bidList.add(strings[2]);
        }
    }

    /**
     * Rebuilds airportList from the line set stored in preferences. The set is copied first, so
     * later changes to airportListSet do not alter the stored one. Each line then goes through
     * AddToAirportList in the set's undefined order, and an exception stops the rebuild at that
     * point.
     */
    public void loadAirportVariables(Context context) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            airportListSet = new HashSet<>(preferences.getStringSet("airportListSet", new HashSet<String>()));
            airportList.clear();
            for (String str : airportListSet)
                AddToAirportList(str);
        }
        catch (Exception e) {
        }
    }

    /**
     * Stores the raw airport lines under the key loadAirportVariables reads, and commits
     * synchronously.
     */
    public void saveAirportVariables(Context context) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            preferences.edit().putStringSet("airportListSet", airportListSet).commit();
        }
        catch (Exception e) {
        }
    }

    /**
     * Replaces airportListSet with the lines of airports.CSV in the Settings folder. Like
     * readBidList, it leaves the parsed list alone; saveAirportVariables and then
     * loadAirportVariables carry the lines into airportList.
     */
    public void readAirportVariables(Context context) {
        String strLine = "";
        try {
            String root = MyFileIO.getDataStoragePath(context);
            File airportsFile = new File(root, "/Client/Settings/airports.CSV");
            // A missing file makes FileReader throw before the set is cleared, so the outer catch
            // leaves the previous lines in place.
            BufferedReader ifstream = new BufferedReader(new FileReader(airportsFile));
            try {
                // Cleared only after the file opened, so a read failure midway keeps the lines
                // read up to that point.
                airportListSet.clear();
                while ((strLine = ifstream.readLine()) != null) {
                    airportListSet.add(strLine);
                }
            } catch (IOException ex) {
            }
            ifstream.close();
        }
        catch (Exception e) {
        }
    }

    /**
     * Adds the split fields of one line as a row; lines with fewer than two fields are ignored.
     */
    public void AddToAirportList(String strData) {
        String[] strings = strData.split(",");
        // String.split drops trailing empty fields, so "CODE," yields one field and is skipped,
        // while "CODE,Name" gives a two-field row.
        if (strings.length > 1) {
            // The whole array is kept, so rows hold every field of their line and their lengths
            // can differ.
            airportList.add(strings);
        }
    }

    /**
     * Applies a batch of settings records and saves what changed. Records are routed by dType.
     * FDSettings, MeterConfig and MeterSettings go to the meter setters, FDTarExceptions only
     * marks a meter change, and any other dType goes to setConfigValue, which looks only at the
     * key. The affected groups are then saved to preferences, not to the XML files. The result is
     * "AppSettings", "MeterSettings", both joined by a comma, or empty.
     */
    public String processClientSettings(Context context, ArrayList<SettingModel> lstSettingModel) {
        // Stays empty when the list is empty, or when an exception in the loop skips both saves.
        String strChanged = "";
        try {
            boolean bAppSettings = false;
            boolean bMeterSettings = false;
            for (SettingModel settingModel : lstSettingModel) {
                String strDType = settingModel.getdType();
                // The dType is compared with case. A null dType throws, and the catch returns
                // without saving anything from the batch, since the saves come after the loop.
                if (strDType.equals("FDSettings")) {
                    setFDTariffValue(settingModel.getKey(), settingModel.getValue());
                    bMeterSettings = true;
                } else if (strDType.equals("FDTarExceptions")) {
                    // counted as a meter change, no value is applied
                    bMeterSettings = true;
                } else if (strDType.equals("MeterConfig")) {
                    // Routing by dType keeps meter names such as MinFare or Enabled away from
                    // setConfigValue, and keeps the MinFare_ tariff keys away from
                    // setMeterConfigValue.
                    setMeterConfigValue(settingModel.getKey(), settingModel.getValue());
                    bMeterSettings = true;
                } else if (strDType.equals("MeterSettings")) {
                    setMeterTariffValue(settingModel.getKey(), settingModel.getValue());
                    bMeterSettings = true;
                } else {
                    // Any dType not listed ends up here, whether it is a section name like Client
                    // or something else. Because setConfigValue ignores the dType, records must
                    // carry the model-style keys such as sHostIP, not the XML tag names.
                    setConfigValue(settingModel.getKey(), settingModel.getValue());
                    bAppSettings = true;
                }
            }
            // Saved once per batch rather than once per record. saveSetupVariables writes the
            // whole main model, including the values this batch did not touch.
            if (bAppSettings) {
                saveSetupVariables(context);
                strChanged += "AppSettings";
            }
            if (bMeterSettings) {
                saveMeterVariables(context);
                // A comma is added only when AppSettings is already present, so a batch with both
                // kinds returns "AppSettings,MeterSettings".
                strChanged += (strChanged.equals("") ? "" : ",") + "MeterSettings";
            }
        }
        catch (Exception ignored) {}
        return strChanged;
    }
}
