/*
 * Checks the ValidationUtils form validators against real Android views built under Robolectric.
 * Text is read from TextInputLayouts, EditTexts, TextViews and plain Views. Each test builds fresh
 * views through the field and edit helpers, so tests share no state. The assertions pin the exact
 * limits of the password, name, number, date and phone rules.
 */
package com.melrorio.mdc_futuretaxiglx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.melrorio.mdc_futuretaxiglx.utils.ValidationUtils;
import com.melrorio.mdc_futuretaxiglx.utils.ValidationUtils.ValidPhoneNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Form checks on the text of TextInputLayouts, EditTexts and TextViews. */
@RunWith(RobolectricTestRunner.class)
public class ValidationUtilsTest {

    /**
     * TextInputLayout needs a MaterialComponents theme in its context, so the application context
     * is wrapped in one. A bare application context would make the layout constructor throw.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents);

    /**
     * Builds a TextInputLayout around an EditText that holds the text, so validators given the
     * layout must reach through it to its edit text.
     */
    private TextInputLayout field(String text) {
        TextInputLayout layout = new TextInputLayout(context);
        EditText edit = new EditText(context);
        edit.setText(text);
        layout.addView(edit);
        return layout;
    }

    private EditText edit(String text) {
        EditText edit = new EditText(context);
        edit.setText(text);
        return edit;
    }

    @Test
    public void aFilledFormPassesItsChecks() {
        assertTrue(ValidationUtils.isEmailValid(field("ann.lee@example.com")));
        assertTrue(ValidationUtils.isPasswordValid(field("Secret77")));
        assertTrue(ValidationUtils.isPasswordMatch(field("Secret77"), edit("Secret77")));
        // Several spaces between two words still pass, while a single word fails further down.
        assertTrue(ValidationUtils.isFullNameValid(field("Ann   Lee")));
        assertFalse(ValidationUtils.isFieldEmpty(field("x")));
        // A number typed without a plus sign or country prefix still parses. The result carries it
        // in +digits form with the region CH.
        ValidPhoneNumber phone = ValidationUtils.isPhoneNumberValid(field("41 44 668 18 00"));
        assertTrue(phone.isValid());
        assertEquals("+41446681800", phone.getPhoneNumber());
        assertEquals("CH", phone.getRegionCode());
    }

    @Test
    public void textComesFromEachViewKind() {
        assertEquals("a", ValidationUtils.getTextFromView(field("a")));
        assertEquals("b", ValidationUtils.getTextFromView(edit("b")));
        TextView label = new TextView(context);
        label.setText("c");
        assertEquals("c", ValidationUtils.getTextFromView(label));
        assertEquals("", ValidationUtils.getTextFromView(new View(context)));
    }

    @Test
    public void passwordNameAndNumberRules() {
        // Length limits: six characters fail and seven pass, 29 pass and 30 fail. A special
        // character can stand in for a digit, but a missing capital or an inner space fails.
        assertFalse(ValidationUtils.isPasswordValid(edit("Abcde1")));
        assertTrue(ValidationUtils.isPasswordValid(edit("Abcdef1")));
        assertTrue(ValidationUtils.isPasswordValid(edit("Abcdefg@")));
        assertFalse(ValidationUtils.isPasswordValid(edit("abcdefg1")));
        assertFalse(ValidationUtils.isPasswordValid(edit("Abc defg1")));
        assertTrue(ValidationUtils.isPasswordValid(edit("Abcdefghij1234567890abcdefghi")));
        assertFalse(ValidationUtils.isPasswordValid(edit("Abcdefghij1234567890abcdefghij")));
        // The short and long checks take either a view or a string. Short holds at five characters
        // but not six; long holds at 31 but not 30.
        assertTrue(ValidationUtils.isPasswordShort(edit("Abcde")));
        assertFalse(ValidationUtils.isPasswordShort("Abcdef"));
        assertTrue(ValidationUtils.isPasswordLong(edit("A123456789012345678901234567890")));
        assertFalse(ValidationUtils.isPasswordLong("A12345678901234567890123456789"));
        assertFalse(ValidationUtils.isPasswordMatch(edit("Secret77"), edit("secret77")));

        assertFalse(ValidationUtils.isFullNameValid(edit("Ann")));
        assertFalse(ValidationUtils.isEmailValid("ann@"));
        assertTrue(ValidationUtils.isFieldEmpty(edit("  ")));

        // A numeric field of only zeros counts as empty. Stripping leading zeros turns 0010 into
        // 10 and keeps a single 0 when nothing else is left.
        assertTrue(ValidationUtils.isNumericFieldIsEmpty(edit("000")));
        assertFalse(ValidationUtils.isNumericFieldIsEmpty(edit("0010")));
        assertEquals("10", ValidationUtils.getNumericTextWithoutZeros(edit("0010")));
        assertEquals("0", ValidationUtils.getNumericTextWithoutZeros(edit("000")));
        assertTrue(ValidationUtils.isYearValid(edit("2025")));
        assertFalse(ValidationUtils.isCodeValid(edit("1234")));
        // The expiry date needs a two-digit month before the slash, so 1/25 fails.
        assertTrue(ValidationUtils.isExpDateValid("12/25"));
        assertFalse(ValidationUtils.isExpDateValid("1/25"));
    }

    @Test
    public void anUnparsableNumberGivesNothingAndAnInvalidOneKeepsItsForm() {
        // Text the parser cannot read gives an invalid result with an empty number and region. A
        // parsable but too short number is invalid yet keeps its +digits form.
        ValidPhoneNumber unparsable = ValidationUtils.isPhoneNumberValid(edit("call me"));
        assertFalse(unparsable.isValid());
        assertEquals("", unparsable.getPhoneNumber());
        assertEquals("", unparsable.getRegionCode());

        ValidPhoneNumber tooShort = ValidationUtils.isPhoneNumberValid(edit("+41 44 668"));
        assertFalse(tooShort.isValid());
        assertEquals("+4144668", tooShort.getPhoneNumber());
    }
}
