/*
 * Checks that MyGPS, built on the Robolectric application, reports every simulated fix to its
 * listener together with a flag for whether that fix became the new best one; when a fix loses,
 * the kept fix is reported again with false. The start helper appends each callback to two
 * parallel lists, so the assertions compare whole sequences. Fine-location permission must be
 * granted before fixes arrive, and once closeGPS is called later fixes are ignored. The static
 * degrees-minutes-seconds formatter is checked separately.
 */
package com.melrorio.mdc_futuretaxiglx.obj;

import static com.melrorio.mdc_futuretaxiglx.FutureTaxiGlxMeterTest.simulate;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The best GPS fix and its reports. */
@RunWith(RobolectricTestRunner.class)
public class MyGPSTest {

    /**
     * Both lists grow by one entry per callback, so index i of reported and index i of better
     * describe the same callback.
     */
    final List<Location> reported = new ArrayList<>();
    final List<Boolean> better = new ArrayList<>();

    MyGPS start() {
        MyGPS gps = new MyGPS(RuntimeEnvironment.getApplication());
        gps.setOnGPSLocator((loc, newFix) -> {
            reported.add(loc);
            better.add(newFix);
        });
        return gps;
    }

    /**
     * Every fix is at the same point, built by the meter test's helper, so fixes differ only in
     * time (ms) and accuracy (m).
     */
    static Location fix(long time, float accuracy) {
        Location loc = com.melrorio.mdc_futuretaxiglx.FutureTaxiGlxMeterTest.fix(51.5, -0.1, time);
        loc.setAccuracy(accuracy);
        return loc;
    }

    @Test
    public void keepsTheBestFixAndStopsWhenClosed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MyGPS gps = start();
        Location first = fix(100_000, 10);
        simulate(first);
        // newer and at most 200 m less accurate
        Location second = fix(101_000, 150);
        simulate(second);
        // far less accurate, or more than two minutes older
        simulate(fix(102_000, 400));
        // The fix at 102000 ms and 400 m is 250 m worse than the kept 150 m fix, past the 200 m
        // allowance. The fix at -30000 ms is 131000 ms older than the 101000 ms fix, past two
        // minutes, so it loses despite its 1 m accuracy.
        simulate(fix(-30_000, 1));
        // two minutes newer wins whatever its accuracy
        Location late = fix(230_000, 900);
        // 230000 - 101000 = 129000 ms, which is more than 120000 ms newer than the kept fix, so it
        // is taken even at 900 m.
        simulate(late);

        assertEquals(List.of(first, second, second, second, late), reported);
        assertEquals(List.of(true, true, false, false, true), better);

        // After closing, a fix that would otherwise win (newer, 1 m) produces no callback, so the
        // count stays at 5.
        gps.closeGPS();
        simulate(fix(240_000, 1));
        assertEquals(5, reported.size());
    }

    @Test
    public void withoutPermissionNoFixArrives() {
        MyGPS gps = start();
        simulate(fix(100_000, 10));
        assertEquals(0, reported.size());
        gps.closeGPS();
    }

    @Test
    public void coordinatesInDegreesMinutesSeconds() {
        // The fraction becomes minutes then seconds, written as DD.MMSSss. For 12.515625: 0.515625
        // * 60 = 30.9375 gives 30 minutes, and 0.9375 * 60 = 56.25 gives seconds 5625. Degrees
        // keep their sign, take two digits when small and three when needed.
        assertEquals("12.305625", MyGPS.ConvertCoordsDMS(12.515625));
        assertEquals("-00.300000", MyGPS.ConvertCoordsDMS(-0.5));
        assertEquals("100.150000", MyGPS.ConvertCoordsDMS(100.25));
    }
}
