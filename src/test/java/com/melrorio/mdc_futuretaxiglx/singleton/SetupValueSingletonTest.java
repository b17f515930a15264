/*
 * Checks that SetupValueSingleton stores its two setup models, taxiSetupValueModel and
 * taxiSetupLocalValueModel, in the default shared preferences and reads them back, and that server
 * settings reach the right fields. Most tests set fields, call a save or update method, replace
 * the model with a new one and then load, so a passing assertion proves the value came from the
 * preferences. Other tests send key and value pairs through setConfigValue, or a list of
 * SettingModel objects through processClientSettings, and read the model or the stored
 * preferences. Every test starts from new singletons, since both otherwise live for the whole
 * process.
 */
package com.melrorio.mdc_futuretaxiglx.singleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.melrorio.mdc_futuretaxiglx.communication.models.SettingModel;
import com.melrorio.mdc_futuretaxiglx.models.TaxiSetupLocalValueModel;
import com.melrorio.mdc_futuretaxiglx.models.TaxiSetupValueModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** The setup kept in the preferences and the server settings applied to it. */
@RunWith(RobolectricTestRunner.class)
public class SetupValueSingletonTest {

    private Context context;
    private SetupValueSingleton setup;
    private SharedPreferences prefs;

    /** Both singletons live as long as the process: each test starts from new ones. */
    static SetupValueSingleton freshSingletons() {
        // Clearing the private static mInstance fields through reflection makes the next
        // getInstance build new objects; the meter singleton is cleared too because meter settings
        // are written into it.
        ReflectionHelpers.setStaticField(SetupValueSingleton.class, "mInstance", null);
        ReflectionHelpers.setStaticField(MeterValueSingleton.class, "mInstance", null);
        return SetupValueSingleton.getInstance();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        setup = freshSingletons();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Swaps in an empty model before loading, so each field the caller reads afterwards was filled
     * by loadSetupVariables and not left over from the object that was saved.
     */
    private TaxiSetupValueModel reloaded() {
        setup.taxiSetupValueModel = new TaxiSetupValueModel();
        setup.loadSetupVariables(context);
        return setup.taxiSetupValueModel;
    }

    @Test
    public void savedSetupLoadsBack() {
        TaxiSetupValueModel m = setup.taxiSetupValueModel;
        m.CompanyName = "Test Cabs";
        m.CompanyID = 7;
        m.sHostIP = "127.0.0.1";
        m.KeepConnAlive = true;
        m.CRSurchargeP = 2.5;
        m.BGColor = "Blue";
        m.wifiApSSIDorg = "Cab";
        m.wifiApSSIDSuffix = "CarNo";
        // CarNo lives in the local model but feeds the SSID: with suffix "CarNo" the loaded SSID
        // is the stored original "Cab", an underscore, then "12".
        setup.taxiSetupLocalValueModel.CarNo = "12";
        setup.saveSetupVariables(context);

        TaxiSetupValueModel back = reloaded();
        assertEquals("Test Cabs", back.CompanyName);
        assertEquals(7, back.CompanyID);
        assertEquals("127.0.0.1", back.sHostIP);
        assertTrue(back.KeepConnAlive);
        assertEquals(2.5, back.CRSurchargeP, 1e-6);
        // The colour comes back lower-cased: "Blue" was saved, "blue" is read.
        assertEquals("blue", back.BGColor);
        // the SSID is built again from the stored original and the suffix
        assertEquals("Cab_12", back.wifiApSSID);
    }

    @Test
    public void loadStopsAtAKeyStoredWithAnotherType() {
        // Region is stored as the string the loader expects, but CompanyID is stored as a string
        // too, and loading stops there: CompanyID keeps 48, the value of a new model, and
        // CompanySubZone stays "0".
        prefs.edit().putString("Region", "IE").putString("CompanyID", "7").putString("CompanySubZone", "5").commit();

        TaxiSetupValueModel back = reloaded();
        assertEquals("IE", back.Region);
        assertEquals(48, back.CompanyID);
        assertEquals("0", back.CompanySubZone);
    }

    @Test
    public void driverAndCarValuesLoadIntoTheLocalModel() {
        TaxiSetupLocalValueModel local = setup.taxiSetupLocalValueModel;
        local.CarNo = "12";
        local.DriverId = "300";
        local.DriverPassword = "pw";
        // Each update method stores only its own group of local fields, so the driver name and
        // mobile set after this call are saved by updateSetupDriverTitle.
        setup.updateSetupCarAndDriver(context);
        local.DriverName = "Ann";
        local.DriverMobile = "0123";
        setup.updateSetupDriverTitle(context);
        // Overwrites the driver id saved with the car, so "301" and not "300" comes back; it also
        // stores the second password and the log-on state.
        setup.updateSetupDriver(context, "301", "drv", "On");
        setup.updateFirstRun(context, false);
        setup.updatePolicyConfirmation(context, true);
        setup.updateFirebaseLiveTrackingCred(context, "user", "secret");

        // A new local model makes every assertion below depend on loadLocalSetupVariables.
        setup.taxiSetupLocalValueModel = local = new TaxiSetupLocalValueModel();
        setup.loadLocalSetupVariables(context);
        assertEquals("12", local.CarNo);
        assertEquals("301", local.DriverId);
        assertEquals("pw", local.DriverPassword);
        assertEquals("drv", local.DrvPassword);
        assertEquals("On", local.MDTLogOn);
        assertEquals("Ann", local.DriverName);
        assertEquals("0123", local.DriverMobile);
        assertFalse(local.firstRun);
        assertTrue(local.isPolicyConfirmed);
        assertEquals("user", local.firebaseLiveTrackingUsername);
        assertEquals("secret", local.firebaseLiveTrackingPassword);

        // getFirstRun reads the flag from the preferences, where updateFirstRun stored false, and
        // overwrites the true set here.
        local.firstRun = true;
        setup.getFirstRun(context);
        assertFalse(local.firstRun);
    }

    @Test
    public void firstRunHoldsUntilItIsCleared() {
        // With nothing stored, the first-run flag reads true, and loading the local setup keeps it
        // true with an empty car number.
        setup.getFirstRun(context);
        assertTrue(setup.taxiSetupLocalValueModel.firstRun);
        setup.loadLocalSetupVariables(context);
        assertTrue(setup.taxiSetupLocalValueModel.firstRun);
        assertEquals("", setup.taxiSetupLocalValueModel.CarNo);
    }

    @Test
    public void connectedDeviceAddressesLoadBack() {
        TaxiSetupValueModel m = setup.taxiSetupValueModel;
        m.PaymentDeviceBTAddress = "00:11:22:33:44:01";
        m.PrinterDeviceBTAddress = "00:11:22:33:44:02";
        m.MeterDeviceBTAddress = "00:11:22:33:44:03";
        // Bluetooth addresses, MAC addresses and each network address are stored by separate
        // update methods.
        setup.updateConnectedBT(context);
        m.PaymentDeviceMacAddress = "AA:01";
        m.PrinterDeviceMacAddress = "AA:02";
        m.CameraDeviceMacAddress = "AA:03";
        m.MeterDeviceMacAddress = "AA:04";
        setup.updateConnectedMacs(context);
        m.PaymentDeviceAddress = "127.0.0.1:10009";
        setup.updatePaymentDeviceAddress(context);
        m.PrinterDeviceAddress = "COM2";
        setup.updatePrinterDeviceAddress(context);
        m.CameraAddress = "127.0.0.1";
        setup.updateCameraAddress(context);

        setup.taxiSetupValueModel = m = new TaxiSetupValueModel();
        // loadConnectedDevices alone brings back the Bluetooth and MAC addresses.
        setup.loadConnectedDevices(context);
        assertEquals("00:11:22:33:44:01", m.PaymentDeviceBTAddress);
        assertEquals("00:11:22:33:44:02", m.PrinterDeviceBTAddress);
        assertEquals("00:11:22:33:44:03", m.MeterDeviceBTAddress);
        assertEquals("AA:01", m.PaymentDeviceMacAddress);
        assertEquals("AA:02", m.PrinterDeviceMacAddress);
        assertEquals("AA:03", m.CameraDeviceMacAddress);
        assertEquals("AA:04", m.MeterDeviceMacAddress);
        // the device addresses come back with the whole setup
        TaxiSetupValueModel back = reloaded();
        assertEquals("127.0.0.1:10009", back.PaymentDeviceAddress);
        assertEquals("COM2", back.PrinterDeviceAddress);
        assertEquals("127.0.0.1", back.CameraAddress);
    }

    @Test
    public void keepAliveLanguageAndHostSavesLoadBack() {
        TaxiSetupValueModel m = setup.taxiSetupValueModel;
        m.KeepConnAlive = true;
        setup.saveKeepConnAliveVariables(context);
        m.UILanguage = "ES";
        setup.saveUILanguageVariables(context);
        m.sHostType = "IP1";
        m.sDomainName = "localhost";
        m.sDomainPort = "8080";
        m.sHostIP = "127.0.0.1";
        m.sHostPort = "9001";
        m.sMirrorIP = "127.0.0.1";
        m.sMirrorPort = "9002";
        setup.savesHostVariables(context);

        setup.taxiSetupValueModel = new TaxiSetupValueModel();
        // The language is lower-cased on load: "ES" was saved, "es" is read.
        setup.loadUILanguageVariables(context);
        assertEquals("es", setup.taxiSetupValueModel.UILanguage);
        TaxiSetupValueModel back = reloaded();
        assertTrue(back.KeepConnAlive);
        assertEquals("localhost", back.sDomainName);
        assertEquals("8080", back.sDomainPort);
        assertEquals("127.0.0.1", back.sHostIP);
        assertEquals("9001", back.sHostPort);
        assertEquals("9002", back.sMirrorPort);
        // the host save leaves the other domains alone
        assertEquals("", back.rDomainName);
    }

    @Test
    public void presetFillsTheModelAndSavingStoresIt() {
        setup.taxiSetupValueModel.BGColor = "red";
        // Fills the model from a built-in preset in memory only: the preset's fields are replaced,
        // BGColor keeps the "red" set before, and nothing reaches the preferences until the save
        // below.
        setup.loadAlianzaSetupVariables(context);
        assertEquals("Sample Cabs", setup.taxiSetupValueModel.CompanyName);
        assertEquals("fleet-d.example", setup.taxiSetupValueModel.sHostIP);
        assertTrue(setup.taxiSetupValueModel.DriverInfoReq);
        assertEquals("red", setup.taxiSetupValueModel.BGColor);
        assertFalse(prefs.contains("CompanyName"));

        setup.saveSetupVariables(context);
        assertEquals("Sample Cabs", prefs.getString("CompanyName", ""));
        // The save also writes preset fields the test never set, such as mDomainPort.
        assertEquals("8145", prefs.getString("mDomainPort", ""));
    }

    @Test
    public void configValueSetsItsField() {
        setup.setConfigValue("sHostIP", "127.0.0.1");
        setup.setConfigValue("Name", "Server Cabs");
        // getEncryptedValue produces a value that setConfigValue decrypts, and the MaxCal key sets
        // SpeedCalibration, here to 1.2.
        setup.setConfigValue("MaxCal", setup.getEncryptedValue("1.2"));
        assertEquals("127.0.0.1", setup.taxiSetupValueModel.sHostIP);
        assertEquals("Server Cabs", setup.taxiSetupValueModel.CompanyName);
        assertEquals(1.2, setup.taxiSetupValueModel.SpeedCalibration, 1e-9);
    }

    @Test
    public void configValueRules() {
        TaxiSetupValueModel m = setup.taxiSetupValueModel;
        // a value that does not parse keeps the field
        setup.setConfigValue("CompanyID", "200");
        setup.setConfigValue("GPRSTimeOut", "12.5");
        assertEquals(48, m.CompanyID);
        assertEquals(20, m.GPRSTimeOut);
        // booleans are "true" in any case, anything else is false
        setup.setConfigValue("KeepConnAlive", "TRUE");
        setup.setConfigValue("ShowMyJobs", "yes");
        assertTrue(m.KeepConnAlive);
        assertFalse(m.ShowMyJobs);
        // the two spellings, and the local model for the driver password
        setup.setConfigValue("PayAccountSufix", "CarNo");
        setup.setConfigValue("PWord", "1234");
        assertEquals("CarNo", m.PayAccountSuffix);
        assertEquals("1234", setup.taxiSetupLocalValueModel.DriverPassword);
        // unknown keys and a null key change nothing
        setup.setConfigValue("NoSuchKey", "x");
        setup.setConfigValue(null, "x");
        // the SSID takes the suffix and the password that follows a comma
        setup.taxiSetupLocalValueModel.DriverId = "300";
        // With suffix "DriverNo" the SSID takes the local DriverId set just above, so "Cab"
        // becomes "Cab_300".
        setup.setConfigValue("wifiApSSIDSuffix", "DriverNo");
        setup.setConfigValue("wifiApSSID", "Cab," + setup.getEncryptedValue("wifi pass"));
        assertEquals("Cab_300", m.wifiApSSID);
        assertEquals("wifi pass", m.wifiApPassword);
        // an encrypted value that does not decrypt keeps the old one
        setup.setConfigValue("SIPPassword", "not base64 !");
        assertEquals("", m.SIPPassword);
    }

    /**
     * Builds one server setting: dType names the group its key belongs to, such as Server_Settings
     * or MeterConfig.
     */
    private static SettingModel setting(String dType, String key, String value) {
        SettingModel s = new SettingModel();
        s.setdType(dType);
        s.setKey(key);
        s.setValue(value);
        return s;
    }

    @Test
    public void clientSettingsApplyAndEndInSavedPreferences() {
        ArrayList<SettingModel> list = new ArrayList<>();
        list.add(setting("Server_Settings", "sHostIP", "127.0.0.1"));
        list.add(setting("MeterConfig", "MeterType", "Internal"));
        list.add(setting("MeterSettings", "Name_1", "Day"));
        list.add(setting("FDSettings", "Mon_DayTar", "3"));
        list.add(setting("FDTarExceptions", "x", "y"));

        // Each setting goes to the setter for its group and the results are saved, so the
        // preferences hold them afterwards.
        setup.processClientSettings(context, list);

        assertEquals("127.0.0.1", prefs.getString("sHostIP", ""));
        assertEquals("Internal", prefs.getString("MeterType", ""));
        assertEquals("Day", prefs.getString("Name_1", ""));
        // The FD tariff is stored under FD_Mon_DayTar as an int, shifted from 3 to 2.
        assertEquals(2, prefs.getInt("FD_Mon_DayTar", -1));
    }

    @Test
    public void clientSettingsSaveOnlyTheKindsThatArrived() {
        ArrayList<SettingModel> list = new ArrayList<>();
        list.add(setting("App_Settings", "BGColor", "Green"));
        // The return value names the kind that was saved: App_Settings alone gives "AppSettings"
        // and stores no meter keys.
        assertEquals("AppSettings", setup.processClientSettings(context, list));
        assertEquals("green", prefs.getString("BGColor", ""));
        assertFalse(prefs.contains("MeterType"));

        list.clear();
        list.add(setting("MeterConfig", "MeterType", "Internal"));
        // A MeterConfig setting gives "MeterSettings" and stores the meter values.
        assertEquals("MeterSettings", setup.processClientSettings(context, list));
        assertTrue(prefs.contains("MeterType"));
    }
}
