/*
 * Shows the date and time dialog over a Robolectric activity, sets its pickers to fixed values,
 * and checks which buttons each label mode shows and what pressing them does to the Calendar
 * passed in. The right button writes the picked date and time into that same Calendar object and
 * closes the dialog. The left button records its id and leaves the Calendar alone, while setDate
 * and setTime each copy only their own part. A null Calendar makes the dialog create its own.
 */
package com.melrorio.mdc_futuretaxiglx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melrorio.mdc_futuretaxiglx.dialogs.SelectionDateTimeDialogClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The date and time dialog writes the picked values into the caller's Calendar. */
@RunWith(RobolectricTestRunner.class)
public class SelectionDateTimeDialogClassTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Sets the pickers only after show(), since the picker views exist once the dialog is shown;
     * the fixed values let each test predict the Calendar exactly before pressing a button.
     */
    private SelectionDateTimeDialogClass pick(Calendar cal, String label) {
        SelectionDateTimeDialogClass dialog = new SelectionDateTimeDialogClass(activity, "Pickup", cal, label);
        dialog.show();
        ((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(2025, Calendar.MARCH, 14);
        TimePicker time = dialog.findViewById(R.id.timePicker1);
        time.setHour(17);
        time.setMinute(45);
        return dialog;
    }

    @Test
    public void thePickedDateAndTimeLandInTheCallersCalendarForEachLabelMode() {
        // label, left button (null: hidden), right button
        String[][] modes = {{"Ok", null, "Ok"}, {"OkCancel", "Cancel", "Ok"}, {"Yes", null, "Yes"},
                {"YesNo", "No", "Yes"}, {"Done", null, "Done"}, {"DoneCancel", "Cancel", "Done"},
                {"Set", null, "Set"}, {"SetCancel", "Cancel", "Set"}, {"Book", "Cancel", "Book"}};
        // A fresh Calendar per mode keeps one mode's write from hiding a failure in the next.
        for (String[] mode : modes) {
            Calendar cal = new GregorianCalendar(2024, Calendar.JANUARY, 31, 8, 5, 7);
            SelectionDateTimeDialogClass dialog = pick(cal, mode[0]);
            assertEquals("Pickup", ((TextView) dialog.findViewById(R.id.tvSDTitle)).getText().toString());
            Button left = dialog.findViewById(R.id.rv_top_l_btn);
            Button right = dialog.findViewById(R.id.rv_top_r_btn);
            // Modes whose table row has null, such as Ok or Yes, hide the left button; Book shows
            // Cancel even though its label has no Cancel in it.
            assertEquals(mode[0], mode[1] == null ? View.GONE : View.VISIBLE, left.getVisibility());
            if (mode[1] != null)
                assertEquals(mode[1], left.getText().toString());
            assertEquals(mode[2], right.getText().toString());

            right.performClick();

            // getSelection returns the id name of the button pressed.
            assertEquals("rv_top_r_btn", dialog.getSelection());
            assertFalse(dialog.isShowing());
            assertSame(cal, dialog.getDateTime());
            // The pickers set no seconds, so the 7 seconds of the starting Calendar survive while
            // year, month, day, hour and minute all come from the pickers.
            assertEquals(mode[0], new GregorianCalendar(2025, Calendar.MARCH, 14, 17, 45, 7).getTime(), cal.getTime());
        }
    }

    @Test
    public void theLeftButtonKeepsTheCalendarAndSetDateOrSetTimeChangeOnlyTheirPart() {
        Calendar cal = new GregorianCalendar(2024, Calendar.JANUARY, 31, 8, 5);
        SelectionDateTimeDialogClass dialog = pick(cal, "OkCancel");
        dialog.findViewById(R.id.rv_top_l_btn).performClick();
        assertEquals("rv_top_l_btn", dialog.getSelection());
        assertEquals(new GregorianCalendar(2024, Calendar.JANUARY, 31, 8, 5).getTime(), cal.getTime());

        // setDate copies only the picked year, month and day, so hour 8 and minute 5 survive.
        dialog.setDate();
        assertEquals(new GregorianCalendar(2025, Calendar.MARCH, 14, 8, 5).getTime(), cal.getTime());
        // The date is put back first so the next check shows setTime alone changing hour and
        // minute, to 17 and 45.
        cal.set(2024, Calendar.JANUARY, 31);
        dialog.setTime();
        assertEquals(new GregorianCalendar(2024, Calendar.JANUARY, 31, 17, 45).getTime(), cal.getTime());

        // without a Calendar the dialog makes its own from now
        SelectionDateTimeDialogClass own = pick(null, "Ok");
        // Hour 17 and the picked year in the dialog's own Calendar show that the right button
        // wrote into it as well.
        own.findViewById(R.id.rv_top_r_btn).performClick();
        assertNotNull(own.getDateTime());
        assertEquals(17, own.getDateTime().get(Calendar.HOUR_OF_DAY));
        assertEquals(2025, own.getDateTime().get(Calendar.YEAR));
    }
}
