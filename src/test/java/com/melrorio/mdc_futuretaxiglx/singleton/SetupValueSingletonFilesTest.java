/*
 * Checks how SetupValueSingleton stores and reads its XML config files, the meter config, and the
 * bid and airport CSV lists, all under MyFileIO.getDataStoragePath. write and config build input
 * files in the layout the singleton reads. readBack rebuilds the model from disk by swapping in a
 * new TaxiSetupValueModel before readSetupVariables. Lists move in three steps: read* parses a CSV
 * file into memory, save* puts the lines into default SharedPreferences under bidListSet or
 * airportListSet, and load* fills a singleton from there.
 */
package com.melrorio.mdc_futuretaxiglx.singleton;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.melrorio.mdc_futuretaxiglx.io.MyFileIO;
import com.melrorio.mdc_futuretaxiglx.models.TaxiSetupValueModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

/** The XML config files, the bid and airport lists under the data storage path. */
@RunWith(RobolectricTestRunner.class)
public class SetupValueSingletonFilesTest {

    /**
     * Set anew before every test by setUp.
     */
    private Context context;
    private SetupValueSingleton setup;
    private SharedPreferences prefs;

    /** Writes a file under the data storage path, making its folders. */
    static File write(Context context, String path, String... lines) throws Exception {
        // The path is relative to the data storage path; mkdirs is needed because Files.write does
        // not create missing parent folders.
        File f = new File(MyFileIO.getDataStoragePath(context), path);
        f.getParentFile().mkdirs();
        // Lines are joined with CRLF, with no trailing separator, and written as UTF-8.
        Files.write(f.toPath(), String.join("\r\n", lines).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** A config file with one section and its entries, given as key, value, key, value... */
    static String[] config(String section, String... kv) {
        // There is one line per key-value pair plus five fixed lines: the XML header, the opening
        // and closing configuration tags, and the opening and closing section tags. Two pairs give
        // 7 lines, with the entries at indexes 3 and 4.
        String[] lines = new String[kv.length / 2 + 5];
        lines[0] = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
        lines[1] = "<configuration>";
        lines[2] = "  <" + section + ">";
        for (int i = 0; i < kv.length; i += 2) {
            // i moves by 2, so pair number i / 2 lands after the three header lines.
            lines[3 + i / 2] = "    <add key=\"" + kv[i] + "\" value=\"" + kv[i + 1] + "\" />";
        }
        lines[lines.length - 2] = "  </" + section + ">";
        lines[lines.length - 1] = "</configuration>";
        return lines;
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Every test takes its setup from freshSingletons; the list tests call it again so that
        // load* is the only way entries reach the new instance.
        setup = SetupValueSingletonTest.freshSingletons();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private TaxiSetupValueModel readBack() {
        // Starting from a new model means every asserted value must come from the files, not from
        // the model the test just filled.
        setup.taxiSetupValueModel = new TaxiSetupValueModel();
        setup.readSetupVariables(context);
        return setup.taxiSetupValueModel;
    }

    @Test
    public void storedTaxiConfigReadsBack() {
        TaxiSetupValueModel m = setup.taxiSetupValueModel;
        m.CompanyName = "File Cabs";
        m.sHostIP = "127.0.0.1";
        m.ShowAllJobs = true;
        m.CRSurchargeF = 0.5;
        m.SIPPassword = "sip pw";
        m.ServerFTPPassword = "ftp pw";
        m.CameraFTPPassword = "cam pw";
        m.wifiApPassword = "wifi pw";
        m.MerchantServerKey = "merchant key";
        m.SpeedCalibration = 1.1;
        m.SignatureFTPFilePath = "Sig/Path/";
        m.wifiApSSIDorg = "Cab";
        m.wifiApSSIDSuffix = "None";
        setup.taxiSetupLocalValueModel.DriverPassword = "drv";
        setup.storeSetupTaxi(context);

        // Cleared before reading, so a "drv" seen afterwards can only have come from the stored
        // file.
        setup.taxiSetupLocalValueModel.DriverPassword = "";
        TaxiSetupValueModel back = readBack();
        assertEquals("File Cabs", back.CompanyName);
        assertEquals("127.0.0.1", back.sHostIP);
        assertTrue(back.ShowAllJobs);
        assertEquals(0.5, back.CRSurchargeF, 0);
        assertEquals("sip pw", back.SIPPassword);
        assertEquals("ftp pw", back.ServerFTPPassword);
        assertEquals("cam pw", back.CameraFTPPassword);
        assertEquals("wifi pw", back.wifiApPassword);
        assertEquals("merchant key", back.MerchantServerKey);
        assertEquals(1.1, back.SpeedCalibration, 0);
        assertEquals("Sig/Path/", back.SignatureFTPFilePath);
        // The stored base name "Cab" with suffix "None" reads back as the SSID "Cab".
        assertEquals("Cab", back.wifiApSSID);
        assertEquals("drv", setup.taxiSetupLocalValueModel.DriverPassword);
    }

    @Test
    public void storingKeepsOtherEntriesOfTheFile() throws Exception {
        // The Software section already in the file keeps its Version 9.9 through storeSetupTaxi,
        // and it reads back as ClientVersion.
        write(context, "Client/Settings/Future Taxi.config", config("Software", "Version", "9.9"));
        setup.storeSetupTaxi(context);
        assertEquals("9.9", readBack().ClientVersion);
    }

    @Test
    public void storedSatNavAndAutoPlotReadBack() {
        setup.taxiSetupValueModel.SatNav_Type = "Waze";
        setup.taxiSetupValueModel.APZ_Enabled = false;
        setup.taxiSetupValueModel.ATZ_Time = 7;
        setup.storeSetupSatNav(context);
        setup.storeSetupAutoPlot(context);

        TaxiSetupValueModel back = readBack();
        assertEquals("Waze", back.SatNav_Type);
        assertFalse(back.APZ_Enabled);
        assertEquals(7, back.ATZ_Time);
    }

    @Test
    public void readingRules() throws Exception {
        // without the main file the AutoPlot file is still read
        write(context, "Client/Settings/AutoPlot.config", config("AutoPlot_Settings", "APZ_Enabled", "TRUE", "ATZ_Time", "4"));
        // The AutoPlot values are found even though Future Taxi.config has not been written.
        assertEquals(4, readBack().ATZ_Time);

        // a bad number keeps the field, booleans are "true" in any case
        write(context, "Client/Settings/Future Taxi.config", config("GPRS_Settings", "GPRSTimeOut", "3x",
                "SoTimeout", "9", "KeepConnAlive", "True", "RSSServer", "1"));
        TaxiSetupValueModel back = readBack();
        // "3x" cannot be parsed, so the model's earlier value of 20 stays.
        assertEquals(20, back.GPRSTimeOut);
        assertEquals(9, back.SoTimeout);
        assertTrue(back.KeepConnAlive);
        // "True" counts as true in any case, but "1" does not.
        assertFalse(back.RSSServer);
    }

    @Test
    public void meterConfigFileReads() throws Exception {
        // A meter config with three sections: MeterConfig for the meter, MeterSettings with keys
        // whose suffix _n is tariff number n, and FDSettings for day and night times and weekday
        // tariffs.
        write(context, "Client/Settings/Future Meter.config", "<?xml version=\"1.0\" encoding=\"utf-8\"?>",
                "<configuration>", "  <MeterConfig>", "    <add key=\"MeterType\" value=\"Internal\" />",
                "    <add key=\"Enabled\" value=\"TRUE\" />", "    <add key=\"WTDefault\" value=\"true\" />",
                "    <add key=\"WTDelay\" value=\"x\" />", "    <add key=\"FareUnit\" value=\"0.2\" />",
                "  </MeterConfig>", "  <MeterSettings>", "    <add key=\"Name_1\" value=\"Day\" />",
                "    <add key=\"Name_10\" value=\"Night\" />", "    <add key=\"MinFare_3\" value=\"4.5\" />",
                "    <add key=\"WaitingTime_0\" value=\"9\" />", "  </MeterSettings>", "  <FDSettings>",
                "    <add key=\"DayTime\" value=\"7:00\" />", "    <add key=\"NightTime\" value=\"22:30\" />",
                "    <add key=\"Mon_DayTar\" value=\"3\" />", "  </FDSettings>", "</configuration>");
        // readMeterVariables fills MeterValueSingleton's futureMeter and futureMeterTariff, not
        // the taxi model.
        setup.readMeterVariables(context);

        MeterValueSingleton meter = MeterValueSingleton.getInstance();
        assertEquals("Internal", meter.futureMeter.MeterType);
        assertTrue(meter.futureMeter.Enabled);
        assertTrue(meter.futureMeter.MeterTimeResumed);
        assertEquals(0.2, meter.futureMeter.FareUnit, 0);
        // Suffix n maps to index n - 1: Name_1 goes to index 0, Name_10 to index 9, MinFare_3 to
        // index 2.
        assertEquals("Day", meter.futureMeterTariff.TarName[0]);
        assertEquals("Night", meter.futureMeterTariff.TarName[9]);
        assertEquals(4.5, meter.futureMeterTariff.TarMinFare[2], 0);
        // WaitingTime_0 would map to index -1, so none of the ten waiting times is set.
        assertArrayEquals(new int[10], meter.futureMeterTariff.TarWaitingTime);
        assertEquals(7.0, meter.futureMeterTariff.DayTime, 1e-9);
        // "22:30" is read as 22.3, the minutes in the hundredths.
        assertEquals(22.3, meter.futureMeterTariff.NightTime, 1e-9);
        // The file's tariff 3 is stored as index 2, one less.
        assertEquals(2, meter.futureMeterTariff.FD_Mon_DayTar);
    }

    @Test
    public void bidListReadSavedAndLoaded() throws Exception {
        // The first field is the bid number and the third the name; the list is indexed by number,
        // so the missing numbers 1 and 2 become ".ALL.".
        write(context, "Client/Zones/BidList.CSV", "0,a,Centre", "3,b,Airport");
        setup.readBidList(context);
        setup.saveBidList(context);

        setup = SetupValueSingletonTest.freshSingletons();
        setup.loadBidList(context);
        assertEquals(Arrays.asList("Centre", ".ALL.", ".ALL.", "Airport"), setup.bidList);
    }

    @Test
    public void airportListReadSavedAndLoaded() throws Exception {
        // "noComma" has a single field and is dropped; a kept line is stored as its split fields.
        write(context, "Client/Settings/airports.CSV", "LHR,Heathrow,51.47", "noComma");
        setup.readAirportVariables(context);
        setup.saveAirportVariables(context);

        setup = SetupValueSingletonTest.freshSingletons();
        setup.loadAirportVariables(context);
        assertEquals(1, setup.airportList.size());
        assertArrayEquals(new String[]{"LHR", "Heathrow", "51.47"}, setup.airportList.get(0));
    }

    @Test
    public void listsReadAfterLoadingNothingStored() throws Exception {
        setup.loadBidList(context);
        setup.loadAirportVariables(context);
        write(context, "Client/Zones/BidList.CSV", "1,a,North");
        // Two fields are enough for an airport line, though a bid line needs three.
        write(context, "Client/Settings/airports.CSV", "LGW,Gatwick");
        setup.readBidList(context);
        setup.readAirportVariables(context);
        setup.saveBidList(context);
        setup.saveAirportVariables(context);

        // Even after a load that found nothing stored, the read lists are saved, as their original
        // lines.
        assertEquals(new HashSet<>(Arrays.asList("1,a,North")), prefs.getStringSet("bidListSet", null));
        assertEquals(new HashSet<>(Arrays.asList("LGW,Gatwick")), prefs.getStringSet("airportListSet", null));
    }

    @Test
    public void aListReadAfterALoadIsSavedToDisk() throws Exception {
        // commit writes at once, so loadBidList sees the set.
        prefs.edit().putStringSet("bidListSet", new HashSet<>(Arrays.asList("1,a,North"))).commit();
        setup.loadBidList(context);
        write(context, "Client/Zones/BidList.CSV", "2,b,South");
        setup.readBidList(context);
        setup.saveBidList(context);

        // This is the default preferences file, named after the package. Reading it checks that
        // save reaches the disk and that the loaded entry is replaced, not merged in.
        File stored = new File(context.getDataDir(), "shared_prefs/" + context.getPackageName() + "_preferences.xml");
        String xml = new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("2,b,South"));
        assertFalse(xml, xml.contains("1,a,North"));
    }

    @Test
    public void listRules() throws Exception {
        // a missing file keeps what was read before
        write(context, "Client/Zones/BidList.CSV", "1,a,North");
        setup.readBidList(context);
        // The file is deleted, and the read that follows keeps "1,a,North" from the previous read.
        new File(MyFileIO.getDataStoragePath(context), "Client/Zones/BidList.CSV").delete();
        setup.readBidList(context);
        // with RestrictBid the file is not read
        write(context, "Client/Zones/BidList.CSV", "2,b,South");
        setup.taxiSetupValueModel.RestrictBid = true;
        // With RestrictBid the "2,b,South" file is skipped, so the save still holds only North.
        setup.readBidList(context);
        setup.saveBidList(context);
        assertEquals(new HashSet<>(Arrays.asList("1,a,North")), prefs.getStringSet("bidListSet", null));

        // the last line for a number wins; lines with fewer than three fields are dropped
        setup.AddToBidList("1,a,North");
        // This entry has the same number 1 as the one before, so "East" replaces "North".
        // "2,South" has only two fields and adds nothing; index 0 is filled with ".ALL.".
        setup.AddToBidList("1,b,East");
        setup.AddToBidList("2,South");
        assertEquals(Arrays.asList(".ALL.", "East"), setup.bidList);
    }
}
