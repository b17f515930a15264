/*
 * Passes MyLicencing.ParseLicense a serial "car,#,result" and issue, due and expiry dates
 * "D,#,yyyy-MM-dd" set relative to today, then reads the state for car U12. The results show the
 * order of checks: a future issue date gives WrongDate, a past due date gives DueDate, a past
 * expiry gives ExpieredDate, and otherwise the stored result is returned. One instance serves
 * every call, so each ParseLicense call replaces the previous licence.
 */
package com.melrorio.mdc_futuretaxiglx.obj;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The licence state from the values a licence message stores; nothing here makes a licence. */
@RunWith(RobolectricTestRunner.class)
public class MyLicencingTest {

    final Context ctx = RuntimeEnvironment.getApplication();
    final MyLicencing licencing = new MyLicencing();

    static String day(int offset) {
        // offset days times 86400000 ms is added to now; the long literal keeps the multiplication
        // from overflowing int.
        return "D,#," + new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    String stateAfter(String serial, int issued, int due, int expires) {
        licencing.ParseLicense(ctx, serial, day(issued), day(due), day(expires), false);
        return licencing.getLicenseInfo(ctx, "U12");
    }

    @Test
    public void eachResultFromTheStoredDates() {
        assertEquals("LicenseNotIssued", licencing.getLicenseInfo(ctx, "U12"));
        assertEquals("WrongDate", stateAfter("U12,#,ValidLicense", 5, 10, 20));
        assertEquals("ValidLicense", stateAfter("U12,#,ValidLicense", -10, 10, 20));
        // The due date was yesterday while the expiry is still ten days away, so DueDate wins over
        // the stored result.
        assertEquals("DueDate", stateAfter("U12,#,ValidLicense", -20, -1, 10));
        assertEquals("ExpieredDate", stateAfter("U12,#,ValidLicense", -20, -10, -1));
    }

    @Test
    public void otherCarsPresetResultsAndBadValues() {
        // A licence for car U99 gives U12 nothing, whatever its dates.
        assertEquals("LicenseNotIssued", stateAfter("U99,#,ValidLicense", -10, 10, 20));
        assertEquals("InsufficentLicense", stateAfter("U12,#,InsufficentLicense", -10, 10, 20));
        // without a result part the dates are not looked at
        assertEquals("LicenseNotIssued", stateAfter("U12", -10, 10, 20));
        // An issue date that is not yyyy-MM-dd leaves the licence not issued even though the other
        // dates are valid.
        licencing.ParseLicense(ctx, "U12,#,ValidLicense", "D,#,soon", day(10), day(20), false);
        assertEquals("LicenseNotIssued", licencing.getLicenseInfo(ctx, "U12"));
    }
}
