/*
 * Drives the Meter button and the tariff dialog of the Utils menu, and provides helpers the other
 * screen tests share: newProcess, fix and simulate. setUp writes a meter config that enables the
 * meter with a fare unit of 0.10 and a waiting delay of 0, defines three tariffs, and sets every
 * weekday day and night to tariff 2. Each test builds the screen, hires by clicking Meter, moves
 * the main looper clock, feeds GPS fixes and checks the fare text and meter fields. Config tariff
 * n appears as meter.Tariff n-1 and at spinner position n-1, so the default tariff 2 reads as 1
 * and Airport as 2.
 */
package com.melrorio.mdc_futuretaxiglx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrorio.mdc_futuretaxiglx.io.MyFileIO;
import com.melrorio.mdc_futuretaxiglx.obj.MyMeter;
import com.melrorio.mdc_futuretaxiglx.singleton.MeterValueSingleton;
import com.melrorio.mdc_futuretaxiglx.singleton.SetupValueSingleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

/** The Meter button and the Tariff entry of the Utils menu on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FutureTaxiGlxMeterTest {

    /** A new process: fresh meter and setup singletons, location permission granted. */
    static void newProcess() {
        // Clearing the static instance fields makes the next getInstance build new singletons, so
        // no meter or setup state is carried over from an earlier test.
        ReflectionHelpers.setStaticField(MeterValueSingleton.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SetupValueSingleton.class, "mInstance", null);
        // Granted before any screen is built, so the activity can ask for GPS updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Writes Client/Settings/Future Meter.config, read in on the first run of the main screen. */
    static void writeMeterConfig(String meterConfig, String tariffs, String fdSettings) throws Exception {
        File dir = new File(MyFileIO.getDataStoragePath(RuntimeEnvironment.getApplication()), "Client/Settings");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "Future Meter.config"))) {
            // The file holds a configuration root with MeterConfig, MeterSettings and FDSettings
            // sections, each filled with add lines.
            w.write("<configuration>\n<MeterConfig>\n" + meterConfig + "</MeterConfig>\n<MeterSettings>\n" + tariffs
                    + "</MeterSettings>\n<FDSettings>\n" + fdSettings + "</FDSettings>\n</configuration>\n");
        }
    }

    static String add(String key, Object value) {
        // The value is joined in as text, so the string "0.10" stays as written while the double
        // 2.0 becomes "2.0".
        return "<add key=\"" + key + "\" value=\"" + value + "\" />\n";
    }

    /** Tariff n (1-based): flag fall, first band 1 mile, then 2.00 a mile (a 0.10 step per 0.05 mile), 0.10 per 10 s waiting. */
    static String tariff(int n, String name, double flagFall) {
        // Every key carries the suffix _n, so several tariffs can sit side by side in one
        // MeterSettings section.
        return add("Name_" + n, name) + add("FirstDistanceFee_" + n, flagFall) + add("FirstDistance_" + n, 1.0)
                + add("SecondMileageFee_" + n, 2.0) + add("UpToSecondDistance_" + n, 10.0)
                + add("ThirdMileageFee_" + n, 2.0) + add("UpToThirdDistance_" + n, 20.0)
                + add("FourthMileageFee_" + n, 2.0) + add("UpToFourthDistance_" + n, 30.0)
                + add("ExtraMileageFee_" + n, 2.0) + add("TraficFareIncrease_" + n, 10);
    }

    /** Day all day long, every weekday on tariff 2 (slot 1). */
    static String allDayOnTariff2() {
        // A day that runs from 0:00 to 23:59 covers the whole day.
        StringBuilder b = new StringBuilder(add("DayTime", "0:00") + add("NightTime", "23:59"));
        for (String day : new String[]{"Sun", "Mon", "Tue", "Wed", "Thr", "Fri", "Sat"})
            b.append(add(day + "_DayTar", 2)).append(add(day + "_NightTar", 2));
        return b.toString();
    }

    public static Location fix(double lat, double lng, long time) {
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        // Accuracy of 5 metres; the time is in milliseconds and sets the order of the fixes.
        loc.setAccuracy(5);
        loc.setTime(time);
        return loc;
    }

    public static void simulate(Location loc) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Passes the fix to the listeners registered with the location manager shadow, then runs
        // the work this posts to the main thread.
        shadowOf(lm).simulateLocation(loc);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String fare(FutureTaxiGlx screen) {
        return ((TextView) screen.findViewById(R.id.tv_fare)).getText().toString();
    }

    static void idleSeconds(int s) {
        // Advances the main looper clock by s seconds and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    @Before
    public void setUp() throws Exception {
        newProcess();
        // A WTDelay of 0 starts waiting charges right away, and ChangeTariff allows the Utils
        // tariff menu.
        writeMeterConfig(add("Enabled", "true") + add("FareUnit", "0.10") + add("ChangeTariff", "true")
                        + add("WTDefault", "true") + add("WTDelay", 0),
                tariff(1, "Standard", 2.0) + tariff(2, "Late", 3.0) + tariff(3, "Airport", 4.5), allDayOnTariff2());
    }

    @Test
    public void meterButtonHiresTicksAddsGpsDistanceAndStops() {
        FutureTaxiGlx screen = Robolectric.buildActivity(FutureTaxiGlx.class).setup().get();
        MyMeter meter = MeterValueSingleton.getInstance().futureMeter;

        screen.findViewById(R.id.btn_meter).performClick();
        assertEquals("Hired", meter.MeterStatus);
        // Tariff index 1 is config tariff 2, "Late", with a flag fall of 3.0, shown as "3.00".
        assertEquals(1, meter.Tariff);
        assertEquals("3.00", fare(screen));

        // waiting: one fare unit per ten seconds past the mark
        idleSeconds(21);
        // 21 seconds hold two whole ten-second steps, so two units of 0.10 bring 3.00 to 3.20.
        assertEquals("3.20", fare(screen));

        // 0.01 degree of latitude is 0.69 mile
        simulate(fix(51.50, -0.12, 1000));
        simulate(fix(51.51, -0.12, 2000));
        // The tolerance of 0.002 mile covers rounding in the distance between the two fixes.
        assertEquals(0.691, meter.DistanceTravelled, 0.002);

        screen.findViewById(R.id.btn_meter).performClick();
        assertEquals("Stopped", meter.MeterStatus);
        String stoppedFare = fare(screen);
        // A stopped meter must not go on charging while the clock moves on.
        idleSeconds(60);
        assertEquals(stoppedFare, fare(screen));
    }

    @Test
    public void aHiredMeterKeepsChargingWhenTheScreenTurns() {
        ActivityController<FutureTaxiGlx> controller = Robolectric.buildActivity(FutureTaxiGlx.class).setup();
        controller.get().findViewById(R.id.btn_meter).performClick();
        // Eleven seconds make one step, so the fare is 3.10.
        idleSeconds(11);

        // Recreate replaces the activity with a new one, while the meter lives in the singleton
        // and goes on.
        controller.recreate();
        FutureTaxiGlx turned = controller.get();
        assertEquals("3.10", fare(turned));
        idleSeconds(80);
        // Another 80 seconds make 91 in all, nine steps, so 3.00 plus 0.90 gives 3.90.
        assertEquals("3.90", fare(turned));
        turned.findViewById(R.id.btn_meter).performClick();
        assertEquals("Stopped", MeterValueSingleton.getInstance().futureMeter.MeterStatus);
        assertEquals("3.90", fare(turned));
    }

    @Test
    public void tariffPickedInTheUtilsMenuStartsTheNextHire() {
        FutureTaxiGlx screen = Robolectric.buildActivity(FutureTaxiGlx.class).setup().get();
        screen.findViewById(R.id.btn_utils).performClick();
        // The bottom-right entry of the Utils menu opens the tariff dialog.
        MainActivityTest.click(R.id.rv_bot_r_btn);

        Spinner spinner = ShadowDialog.getLatestDialog().findViewById(R.id.spinner_sel);
        // Spinner position 2 holds config tariff 3, "Airport".
        assertEquals("Airport", spinner.getAdapter().getItem(2));
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The top-right button confirms the chosen tariff.
        MainActivityTest.click(R.id.rv_top_r_btn);

        screen.findViewById(R.id.btn_meter).performClick();
        assertEquals(2, MeterValueSingleton.getInstance().futureMeter.Tariff);
        // The Airport flag fall of 4.5 is shown as "4.50".
        assertEquals("4.50", fare(screen));
    }

    @Test
    public void tariffMenuIsClosedWhenChangeTariffIsOffAndCancelKeepsTheDayTariff() throws Exception {
        FutureTaxiGlx screen = Robolectric.buildActivity(FutureTaxiGlx.class).setup().get();
        screen.findViewById(R.id.btn_utils).performClick();
        MainActivityTest.click(R.id.rv_bot_r_btn);
        ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinner_sel)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The top-left button closes the dialog and discards the choice, so the hire below keeps
        // tariff index 1.
        MainActivityTest.click(R.id.rv_top_l_btn);
        screen.findViewById(R.id.btn_meter).performClick();
        assertEquals(1, MeterValueSingleton.getInstance().futureMeter.Tariff);

        MeterValueSingleton.getInstance().futureMeter.ChangeTariff = false;
        // Clears the dialogs recorded so far, so the check below only sees what the second menu
        // opens.
        ShadowDialog.reset();
        screen.findViewById(R.id.btn_utils).performClick();
        MainActivityTest.click(R.id.rv_bot_r_btn);
        // With ChangeTariff off, the latest dialog is expected to be closed rather than showing
        // the tariff choice.
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
    }
}
