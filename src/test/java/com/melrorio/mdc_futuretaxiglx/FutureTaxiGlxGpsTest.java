/*
 * Checks the status line of the main screen against the stored licence and zone data. setUp
 * rebuilds the singletons through newProcess, opens the database, stores one zone, records car U12
 * and parses a licence for it, all before any screen is built. Each test then builds the activity
 * and sends GPS fixes through simulate, which also runs the main looper. The second test first
 * destroys the screen and then checks that neither the clock nor a fix changes the fare or the
 * status.
 */
package com.melrorio.mdc_futuretaxiglx;

import static com.melrorio.mdc_futuretaxiglx.FutureTaxiGlxMeterTest.fix;
import static com.melrorio.mdc_futuretaxiglx.FutureTaxiGlxMeterTest.simulate;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.melrorio.mdc_futuretaxiglx.communication.models.InclZoneModel;
import com.melrorio.mdc_futuretaxiglx.communication.models.RowZoneModel;
import com.melrorio.mdc_futuretaxiglx.obj.MyDataBaseHelper;
import com.melrorio.mdc_futuretaxiglx.obj.MyLicencing;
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

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** GPS fixes, the zone and the licence state in the status line of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FutureTaxiGlxGpsTest {

    /** Zone 4: box and edges of long -1..1, lat 51..52, on hexagon 7. */
    static void storeZone(MyDataBaseHelper db) {
        InclZoneModel inc = new InclZoneModel();
        inc.setZoneNo("4");
        inc.setDetail("7,Centre,-1,51,1,52");
        ArrayList<InclZoneModel> incs = new ArrayList<>();
        incs.add(inc);
        ArrayList<RowZoneModel> rows = new ArrayList<>();
        // Each string splits at the pipe into a ref and a detail, so "1|4,7,-1,51,1,51,0,51" gives
        // ref "1" and the rest as detail; the pipe is escaped because split takes a regex.
        for (String edge : new String[]{"1|4,7,-1,51,1,51,0,51", "2|4,7,-1,52,1,52,0,52"}) {
            RowZoneModel row = new RowZoneModel();
            row.setRef(edge.split("\\|")[0]);
            row.setDetail(edge.split("\\|")[1]);
            rows.add(row);
        }
        db.BulkToIncZonesTable(incs);
        db.BulkToRowZonesTable(rows);
    }

    /**
     * Shifts the current time by whole days of 86400000 ms and formats the result as yyyy-MM-dd,
     * so day(-10) is ten days back; the L suffix makes the product a long, where an int would
     * overflow once the offset passes 24 days.
     */
    static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    @Before
    public void setUp() throws Exception {
        // Runs first so the setup values written below go into fresh singletons, not ones left
        // over from an earlier test.
        FutureTaxiGlxMeterTest.newProcess();
        Context app = RuntimeEnvironment.getApplication();
        MyDataBaseHelper db = new MyDataBaseHelper(app, "Client/Database", "FutureTaxi.db");
        db.checkDataBase();
        storeZone(db);
        // a later run for car U12, holding what a licence message for it stores
        SetupValueSingleton.getInstance().taxiSetupLocalValueModel.CarNo = "U12";
        // Persists the car number set on the line above and stores the first-run flag as false.
        SetupValueSingleton.getInstance().updateSetupCarAndDriver(app);
        SetupValueSingleton.getInstance().updateFirstRun(app, false);
        // The licence names car U12, the same number stored above, with A ten days back, B ten
        // days ahead and C twenty days ahead; the test expects this to show as "ValidLicense".
        new MyLicencing().ParseLicense(app, "U12,#,ValidLicense", "A,#," + day(-10), "B,#," + day(10), "C,#," + day(20), false);
    }

    @Test
    public void statusLineShowsTheLicenceAndTheZoneWhenItChanges() {
        FutureTaxiGlx screen = Robolectric.buildActivity(FutureTaxiGlx.class).setup().get();
        TextView status = screen.findViewById(R.id.tv_status);
        // Runs status updates posted during setup before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ValidLicense", status.getText().toString());

        // Latitude 51.5 lies within 51..52 and longitude -0.12 within -1..1, so the zone is added
        // after two spaces.
        simulate(fix(51.5, -0.12, 1000));
        assertEquals("ValidLicense  Zone 4", status.getText().toString());
        // a result on the line stays while the fixes keep to the same zone
        screen.findViewById(R.id.btn_pay).performClick();
        // Chooses the top-right entry of the dialog the Pay button opened.
        MainActivityTest.click(R.id.rv_top_r_btn);
        assertEquals("No job picked: Paid by cash", status.getText().toString());
        // Latitude 51.6 is still inside zone 4, so the payment result is not replaced.
        simulate(fix(51.6, -0.12, 2000));
        assertEquals("No job picked: Paid by cash", status.getText().toString());
        // Latitude 52.5 is past the box's northern edge at 52, so the line drops back to the
        // licence text alone.
        simulate(fix(52.5, -0.12, 3000));
        assertEquals("ValidLicense", status.getText().toString());
    }

    @Test
    public void closingTheScreenStopsGpsAndTheMeterTick() {
        ActivityController<FutureTaxiGlx> controller = Robolectric.buildActivity(FutureTaxiGlx.class).setup();
        MyMeter meter = MeterValueSingleton.getInstance().futureMeter;
        meter.Enabled = true;
        controller.get().findViewById(R.id.btn_meter).performClick();
        // charge each waiting second
        meter.MeterTimeResumed = true;
        // With a fare unit of 0.10 and a step of one second, a running tick would add 0.10 per
        // second, so thirty seconds would change the fare by about 3.00.
        meter.FareUnit = 0.1;
        meter.TraficFareIncrease = 1;
        TextView status = controller.get().findViewById(R.id.tv_status);
        // Runs the lifecycle calls in the order Android uses to close an activity.
        controller.pause().stop().destroy();

        double fare = meter.CalculatedFare;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // A delta of 0 requires an exact match: after 30 s of main-looper time not one tick may
        // have run.
        assertEquals(fare, meter.CalculatedFare, 0);
        // A fix after destroy must not add a zone to the status line read from the old screen.
        simulate(fix(51.5, -0.12, 1000));
        assertEquals("ValidLicense", status.getText().toString());
    }
}
