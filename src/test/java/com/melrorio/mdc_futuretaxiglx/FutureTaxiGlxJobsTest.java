/*
 * Tests the job list on the main screen and the detail dialog a tap opens. setUp rebuilds the
 * singletons and writes two jobs to the database, so every screen starts with the same two rows.
 * tapJob clicks a row built fresh from the adapter and returns the text view of the dialog that
 * opens, and background reads the row colour. The portrait layout is expected to use
 * MyFullListView and the landscape layout StackLookingAdapter. The last two tests call the
 * adapters directly to check that setLists replaces the counted list and rebuilds recycled rows.
 */
package com.melrorio.mdc_futuretaxiglx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrorio.mdc_futuretaxiglx.obj.MyDataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** The job list of the main screen and the job detail a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class FutureTaxiGlxJobsTest {

    /** Stores an open job on its second pickup and a completed one, as the job store keeps them. */
    static void storeJobs() throws Exception {
        MyDataBaseHelper db = new MyDataBaseHelper(RuntimeEnvironment.getApplication(), "Client/Database", "FutureTaxi.db");
        db.checkDataBase();
        // The pickup text and the address each hold two "SubPickup:(n)" sections, and the address
        // fields are separated by "#"; the test expects the second section to be shown, with
        // "2#Low Rd#York#YO1 2BB#North Yorkshire" read as "2 Low Rd, York YO1 2BB North
        // Yorkshire".
        db.insertToJobsTable("false", 0x23, 1, "J100", "10:15", "", 4, 7, "false", "Ann", "0123", "", 1, "", "Cash",
                10.5, 2.25, 1.0, 0, 3.2, 0,
                "SubPickup:(1)Name: Ann Pickup: 1 High St Tel: 0123SubPickup:(2)Name: Bob Pickup: 2 Low Rd",
                "Airport", "SubPickup:(1)1#High St#Leeds#LS1 1AA#West YorkshireSubPickup:(2)2#Low Rd#York#YO1 2BB#North Yorkshire",
                "", 0, 0, 0, 0);
        // A job with a single plain pickup and no address, expected to show its pickup text
        // unchanged.
        db.insertToJobsTable("true", 0x27, 0, "J200", "09:00", "", 2, 3, "false", "", "", "", 1, "", "Account",
                8, 0, 0, 0, 2, 0, "Pickup: Station", "", "", "", 0, 0, 0, 0);
    }

    static TextView tapJob(FutureTaxiGlx screen, int position) {
        ListView list = screen.findViewById(R.id.lv_jobs);
        // Builds the row at that position with no view to recycle and fires the list's click
        // listener with the position as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Takes the dialog the tap opened; if no dialog was created, this call fails with a null
        // pointer exception.
        return ShadowDialog.getLatestDialog().findViewById(R.id.txt_delay);
    }

    static int background(FutureTaxiGlx screen, int position) {
        ListView list = screen.findViewById(R.id.lv_jobs);
        View row = list.getAdapter().getView(position, null, list);
        // Expects the row background to be a plain colour drawable, or the cast fails.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Before
    public void setUp() throws Exception {
        FutureTaxiGlxMeterTest.newProcess();
        storeJobs();
    }

    @Test
    public void portraitListShowsTheJobsAndATapOpensTheCurrentPickup() {
        FutureTaxiGlx screen = Robolectric.buildActivity(FutureTaxiGlx.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_jobs);
        assertTrue(list.getAdapter() instanceof MyFullListView);
        assertEquals(2, list.getAdapter().getCount());
        // Each item is a String array whose index 1 holds the job id.
        assertEquals("J100", ((String[]) list.getAdapter().getItem(0))[1]);

        TextView detail = tapJob(screen, 0);
        // Reads the private field that holds the job chosen by the tap.
        assertEquals("J100", ReflectionHelpers.getField(screen, "currentJobId"));
        assertEquals("Name: Bob Pickup: 2 Low Rd\n2 Low Rd, York YO1 2BB North Yorkshire", detail.getText().toString());
        // Only the tapped row is blue, and the row not tapped stays transparent.
        assertEquals(Color.BLUE, background(screen, 0));
        assertEquals(Color.TRANSPARENT, background(screen, 1));

        // a tap in the dialog closes it
        Dialog dialog = ShadowDialog.getLatestDialog();
        detail.performClick();
        assertFalse(dialog.isShowing());

        assertEquals("Pickup: Station", tapJob(screen, 1).getText().toString());
        assertEquals("J200", ReflectionHelpers.getField(screen, "currentJobId"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeListHighlightsTheTappedJob() {
        FutureTaxiGlx screen = Robolectric.buildActivity(FutureTaxiGlx.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_jobs);
        assertTrue(list.getAdapter() instanceof StackLookingAdapter);

        tapJob(screen, 1);
        assertEquals(Color.BLUE, background(screen, 1));
        assertEquals(Color.TRANSPARENT, background(screen, 0));
        assertEquals("J200", ReflectionHelpers.getField(screen, "currentJobId"));
    }

    @Test
    public void listAdaptersCountTheListTheyWereLastGiven() {
        // Seven values in order: a number, job id, time, a count, detail, payment and amount.
        String[] row = {"35", "J1", "10:00", "4", "detail", "Cash", "1.00"};
        ArrayList<String[]> three = new ArrayList<>(Arrays.asList(row, row, row));
        ArrayList<String[]> one = new ArrayList<>(Arrays.asList(new String[][]{{"39", "J2", "11:00", "5", "other", "Cash", "2.00"}}));
        StackLookingAdapter stack = new StackLookingAdapter(RuntimeEnvironment.getApplication(), 0, three, 0, 0, 0, true);
        stack.setLists(one, 0, 0, 0, true);
        // The count follows the one-row list given last, not the three rows passed to the
        // constructor.
        assertEquals(1, stack.getCount());
        assertEquals("J2", stack.getItem(0)[1]);

        MyFullListView full = new MyFullListView(RuntimeEnvironment.getApplication(), 0, three, 0, 0, 0, true, true);
        full.setLists(one, 0, 0, 0, true, true);
        assertEquals(1, full.getCount());
        // a row with fewer than five values gets no view
        full.setLists(new ArrayList<>(Arrays.asList(new String[][]{{"1", "2"}})), 0, 0, 0, true, true);
        // A row with only two values yields a null view, even with no parent given.
        assertEquals(null, full.getView(0, null, null));
    }

    @Test
    public void fullListRebuildsEveryRecycledRowWhenTheShownRowsChange() {
        String[] row = {"35", "J1", "10:00", "4", "detail", "Cash", "1.00"};
        ArrayList<String[]> two = new ArrayList<>(Arrays.asList(row, row));
        // Built with the first flag false, then switched to true by setLists below.
        MyFullListView full = new MyFullListView(RuntimeEnvironment.getApplication(), 0, two, 0, 0, 0, false, true);
        View first = full.getView(0, null, null);
        View second = full.getView(1, null, null);

        // Same rows but a changed flag, so the old row views are passed back below to be recycled.
        full.setLists(two, 0, 0, 0, true, true);
        full.getView(0, first, null);
        LinearLayout rebuilt = (LinearLayout) full.getView(1, second, null);
        assertEquals(2, rebuilt.getChildCount());
        // The first child of the rebuilt row holds the time from index 2 of the data row at its
        // second position.
        assertEquals("10:00", ((TextView) ((LinearLayout) rebuilt.getChildAt(0)).getChildAt(1)).getText().toString());
    }
}
