/*
 * Robolectric tests of the main screen's start-up import and of its Settings round trip. setUp
 * clears the static mInstance field of both singletons and gets the default preferences, so each
 * test starts from a fresh load. The helpers write config XML and CSV files under MyFileIO's data
 * storage path. Whether the first-run flag is missing or false decides which source the start-up
 * loads: the files or the preferences. The Settings tests drive the Utils dialog, the started
 * SettingsActivity and the result handed back to the main screen, then check the config files that
 * were written.
 */
package com.melrorio.mdc_futuretaxiglx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.melrorio.mdc_futuretaxiglx.activities.SettingsActivity;
import com.melrorio.mdc_futuretaxiglx.io.MyFileIO;
import com.melrorio.mdc_futuretaxiglx.singleton.MeterValueSingleton;
import com.melrorio.mdc_futuretaxiglx.singleton.SetupValueSingleton;
import com.melrorio.mdc_futuretaxiglx.utils.MyXmlConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** The setup at the start of the main screen, and Settings from its Utils menu. */
@RunWith(RobolectricTestRunner.class)
public class FutureTaxiGlxSetupTest {

    private Context context;
    private SharedPreferences prefs;
    private File settings;

    @Before
    public void setUp() {
        // Clearing mInstance keeps values loaded by an earlier test in the same JVM from being
        // carried into this one; the same is done for the meter singleton below.
        ReflectionHelpers.setStaticField(SetupValueSingleton.class, "mInstance", null);
        ReflectionHelpers.setStaticField(MeterValueSingleton.class, "mInstance", null);
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Directory of the .config files that the Settings tests read back after the result
        // handler has run.
        settings = new File(MyFileIO.getDataStoragePath(context), "Client/Settings");
    }

    /**
     * Preference key of the first-run flag: the literal prefix joined with two app string
     * resources. Storing false under it makes the start-up take the later-run path instead of
     * importing files.
     */
    private String firstRunKey() {
        return "firstRun" + context.getString(R.string.app_sign_abb) + context.getString(R.string.app_sign_version);
    }

    /**
     * Builds a one-entry XML configuration with CRLF line ends. For section S, key K and value V
     * it yields a configuration element that holds <S> with a single add element, key=K value=V.
     */
    private static String config(String section, String key, String value) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<configuration>\r\n  <" + section + ">\r\n"
                + "    <add key=\"" + key + "\" value=\"" + value + "\" />\r\n  </" + section + ">\r\n</configuration>\r\n";
    }

    /**
     * Writes the text as UTF-8 at a path relative to the data storage path. Parent folders are
     * created first so that a fresh test directory does not make the write fail.
     */
    private void write(String path, String text) throws Exception {
        File f = new File(MyFileIO.getDataStoragePath(context), path);
        f.getParentFile().mkdirs();
        java.nio.file.Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    private void writeSetupFiles() throws Exception {
        // A second section, App_Settings, is spliced in before the closing configuration tag, so
        // the import of DriverPassword is checked along with HostIP.
        write("Client/Settings/Future Taxi.config", config("Server_Settings", "HostIP", "127.0.0.1").replace("</configuration>",
                "  <App_Settings>\r\n    <add key=\"DriverPassword\" value=\"pw9\" />\r\n  </App_Settings>\r\n</configuration>"));
        write("Client/Settings/Future Meter.config", config("MeterSettings", "Name_1", "Day"));
        // CSV lines end in CRLF. The first-run test expects each set entry without the line end,
        // for example 2,b,Centre.
        write("Client/Zones/BidList.CSV", "2,b,Centre\r\n");
        write("Client/Settings/airports.CSV", "LHR,Heathrow\r\n");
    }

    @Test
    public void firstRunImportsTheFilesIntoThePreferences() throws Exception {
        writeSetupFiles();

        // No first-run flag is stored yet, so setup takes the first-run path and imports the files
        // written above.
        Robolectric.buildActivity(FutureTaxiGlx.class).setup();

        assertEquals("127.0.0.1", SetupValueSingleton.getInstance().taxiSetupValueModel.sHostIP);
        assertEquals("127.0.0.1", prefs.getString("sHostIP", ""));
        assertEquals("Day", prefs.getString("Name_1", ""));
        assertEquals(Collections.singleton("2,b,Centre"), prefs.getStringSet("bidListSet", null));
        assertEquals(Collections.singleton("LHR,Heathrow"), prefs.getStringSet("airportListSet", null));
        // The default is true, so this passes only if the import stored false under the key.
        assertFalse(prefs.getBoolean(firstRunKey(), true));
        // the lists are built now, not only on the next start, and the driver's password is kept
        assertEquals(Arrays.asList(".ALL.", ".ALL.", "Centre"), SetupValueSingleton.getInstance().bidList);
        // airportList holds split rows, so index 1 of the row LHR,Heathrow is Heathrow.
        assertEquals("Heathrow", SetupValueSingleton.getInstance().airportList.get(0)[1]);
        assertEquals("pw9", prefs.getString("DriverPassword", ""));
    }

    @Test
    public void laterRunsLoadThePreferencesNotTheFiles() throws Exception {
        writeSetupFiles();
        prefs.edit().putBoolean(firstRunKey(), false).putString("VehicleID", "12").putString("sHostIP", "localhost")
                .putString("Name_1", "Stored").putStringSet("bidListSet", new HashSet<>(Arrays.asList("1,a,North")))
                .putStringSet("airportListSet", new HashSet<>(Arrays.asList("LGW,Gatwick"))).commit();

        Robolectric.buildActivity(FutureTaxiGlx.class).setup();

        SetupValueSingleton setup = SetupValueSingleton.getInstance();
        assertEquals("12", setup.taxiSetupLocalValueModel.CarNo);
        assertEquals("localhost", setup.taxiSetupValueModel.sHostIP);
        // The meter name stored as Name_1 is expected at index 0 of TarName.
        assertEquals("Stored", MeterValueSingleton.getInstance().futureMeterTariff.TarName[0]);
        // One .ALL. entry followed by the stored bid's area, against two .ALL. entries on the
        // first run.
        assertEquals(Arrays.asList(".ALL.", "North"), setup.bidList);
        assertEquals("Gatwick", setup.airportList.get(0)[1]);
    }

    @Test
    public void settingsFromTheUtilsMenuWriteTheConfigFilesOnReturn() {
        // Skipping the first-run import means no config files exist before Settings returns, so
        // the final assertions see only what the result handler wrote.
        prefs.edit().putBoolean(firstRunKey(), false).commit();
        FutureTaxiGlx main = Robolectric.buildActivity(FutureTaxiGlx.class).setup().get();
        main.findViewById(R.id.btn_utils).performClick();
        // Lets the dialog opened by the Utils button show before its button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivityTest.click(R.id.rv_top_l_btn);

        // Settings is started for a result, so the main screen can only react through the request
        // code checked below.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(FutureTaxiGlx.REQUEST_SETTINGS, started.requestCode);

        // The screen is built from the very intent the main screen started, so its extras match
        // that launch.
        SettingsActivity settingsScreen = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settingsScreen.getSupportFragmentManager().findFragmentById(R.id.settings_pref);
        for (String key : new String[]{"VehicleID", "DriverID", "DriverMobile", "sDomainPort", "sHostIP",
                "sHostPort", "sMirrorIP", "sMirrorPort", "update_info"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        ((EditTextPreference) fragment.findPreference("sHostIP")).setText("127.0.0.1");
        ((EditTextPreference) fragment.findPreference("VehicleID")).setText("12");
        // A back press is expected to finish with RESULT_OK, which is the result the main screen
        // gets before it writes the files.
        settingsScreen.onBackPressed();
        assertTrue(settingsScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settingsScreen).getResultCode());

        // Hands the settings result to the main screen as the platform would once the Settings
        // screen has closed.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(settingsScreen).getResultIntent());

        assertEquals("12", SetupValueSingleton.getInstance().taxiSetupLocalValueModel.CarNo);
        MyXmlConfig xml = new MyXmlConfig();
        // The host edited in the preference screen must appear as HostIP in the Server_Settings
        // section of the written file.
        assertEquals("127.0.0.1", xml.getValue(new File(settings, "Future Taxi.config"), "configuration", "Server_Settings", "HostIP"));
        // The same save is also expected to create these two config files.
        assertTrue(new File(settings, "SatNav.config").exists());
        assertTrue(new File(settings, "AutoPlot.config").exists());
    }

    @Test
    public void settingsLeftWithoutOkWriteNothing() {
        prefs.edit().putBoolean(firstRunKey(), false).commit();
        FutureTaxiGlx main = Robolectric.buildActivity(FutureTaxiGlx.class).setup().get();
        main.findViewById(R.id.btn_utils).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivityTest.click(R.id.rv_top_l_btn);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();

        // A cancelled result with no data, after which no config file may exist.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);

        assertFalse(new File(settings, "Future Taxi.config").exists());
    }
}
