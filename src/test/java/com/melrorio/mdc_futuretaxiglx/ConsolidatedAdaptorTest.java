/*
 * Robolectric tests for ConsolidatedAdaptor's rows, using one model each of type "Check", "Text"
 * and "NumericText". They check the row's label, colours, which widget is hidden and the edit
 * box's input type. They also check that a click or setText reaches the model immediately. The
 * second test passes an old row back as convertView and confirms that edits then go to the model
 * at the new position and no longer to the old one.
 */
package com.melrorio.mdc_futuretaxiglx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrorio.mdc_futuretaxiglx.adaptors.ConsolidatedAdaptor;
import com.melrorio.mdc_futuretaxiglx.adaptors.ConsolidatedModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Each row shows its model as a checkbox or an edit box and writes the user's edits back. */
@RunWith(RobolectricTestRunner.class)
public class ConsolidatedAdaptorTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own activity, models and
     * adaptor, and edits cannot leak between tests.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ListView parent = new ListView(activity);
    private final ConsolidatedModel wheelchair = new ConsolidatedModel("Wheelchair", "Check");
    private final ConsolidatedModel name = new ConsolidatedModel("Name", "Text");
    /**
     * A "NumericText" model is expected to give a phone-class edit box, while "Text" gives a plain
     * text class.
     */
    private final ConsolidatedModel seats = new ConsolidatedModel("Seats", "NumericText");
    private final List<ConsolidatedModel> list = Arrays.asList(wheelchair, name, seats);
    /**
     * BLUE ends up as the row background and YELLOW as the label's text colour.
     */
    private final ConsolidatedAdaptor adaptor = new ConsolidatedAdaptor(activity, list, Color.BLUE, Color.YELLOW);

    @Test
    public void editsInARowReachItsModel() {
        // The value is set before the row is built, so the edit box must show the model's existing
        // value.
        name.setValue("Ann");
        View checkRow = adaptor.getView(0, null, parent);
        View textRow = adaptor.getView(1, null, parent);
        assertEquals("Wheelchair", ((TextView) checkRow.findViewById(R.id.label)).getText().toString());
        assertEquals(Color.YELLOW, ((TextView) checkRow.findViewById(R.id.label)).getCurrentTextColor());
        assertEquals(Color.BLUE, ((ColorDrawable) checkRow.getBackground()).getColor());
        // A check row hides the edit box, and a text row hides the checkbox.
        assertEquals(View.GONE, checkRow.findViewById(R.id.edittext).getVisibility());
        EditText edit = textRow.findViewById(R.id.edittext);
        assertEquals("Ann", edit.getText().toString());
        assertEquals(View.GONE, textRow.findViewById(R.id.check).getVisibility());

        ((CheckBox) checkRow.findViewById(R.id.check)).performClick();
        // The asserts follow at once with no looper idle, so the write-back must happen inside
        // performClick and setText.
        edit.setText("Bob");

        assertTrue(wheelchair.isSelected());
        assertEquals("Bob", name.getValue());
    }

    @Test
    public void aRecycledRowWritesToTheItemItNowShows() {
        name.setValue("Ann");
        seats.setValue("4");
        View row = adaptor.getView(1, null, parent);
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) row.findViewById(R.id.edittext)).getInputType());

        // Position 2 reuses the views built for position 1. Its edit box must now show seats'
        // value and input type.
        View recycled = adaptor.getView(2, row, parent);
        EditText edit = recycled.findViewById(R.id.edittext);
        assertEquals("4", edit.getText().toString());
        assertEquals(InputType.TYPE_CLASS_PHONE, edit.getInputType());
        edit.setText("6");
        assertEquals("6", seats.getValue());
        // name keeps "Ann", so the reused edit box no longer writes to position 1.
        assertEquals("Ann", name.getValue());

        // a text row recycled for a check row writes the box, not the text
        View checkRow = adaptor.getView(0, recycled, parent);
        // The checkbox hidden for the text row must become visible again when the row is reused
        // for a check model.
        assertEquals(View.VISIBLE, checkRow.findViewById(R.id.check).getVisibility());
        ((CheckBox) checkRow.findViewById(R.id.check)).performClick();
        assertTrue(wheelchair.isSelected());
        // Only wheelchair changes: seats' selection and value are left as they were.
        assertFalse(seats.isSelected());
        assertEquals("6", seats.getValue());
    }
}
