/*
 * Builds an untitled form dialog with up to three text fields and cancel and confirm buttons, all
 * configured from constructor strings, and keeps the user's answer for the caller to read back.
 * onCreate shows or hides each piece depending on whether its text is null or empty, applies a
 * named input type to each visible field, and wires both buttons. Pressing a button records a
 * selection word and the field texts, then dismisses the dialog. The getters return those values,
 * so they only reflect the user's answer after a button has been pressed.
 */
package com.melrorio.mdc_futuretaxiglx.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.melrorio.mdc_futuretaxiglx.R;
import com.melrorio.mdc_futuretaxiglx.utils.Utils;
import com.melrorio.mdc_futuretaxiglx.utils.ValidationUtils;

import java.util.List;

public class InputActionDialogClass extends Dialog {
    public Context c;
    private String strTitle;
    /**
     * For each field: hint text (null or empty hides the field), a format name that chooses the
     * keyboard type, and starting text.
     */
    private String strT1Hint, strT1Format, strT1Default;
    private String strT2Hint, strT2Format, strT2Default;
    private String strT3Hint, strT3Format, strT3Default;
    private String strButtonCancel, strButtonConfirm;
    /**
     * Results read by the getters; they stay empty strings until a button is pressed, so a dialog
     * closed any other way reports selection "".
     */
    private String selection = "", field1 = "", field2 = "", field3 = "";

    public InputActionDialogClass(Context context, String setStrTitle,
                                  String setStrT1Hint, String setStrT1Format, String strT1Default,
                                  String setStrT2Hint, String setStrT2Format, String strT2Default,
                                  String setStrT3Hint, String setStrT3Format, String strT3Default,
                                  String setStrButtonCancel, String setStrButtonConfirm) {
        super(context);
        c = context;
        strTitle = setStrTitle;
        this.strT1Hint = setStrT1Hint;
        this.strT1Format = setStrT1Format;
        this.strT1Default = strT1Default;
        this.strT2Hint = setStrT2Hint;
        this.strT2Format = setStrT2Format;
        this.strT2Default = strT2Default;
        this.strT3Hint = setStrT3Hint;
        this.strT3Format = setStrT3Format;
        this.strT3Default = strT3Default;
        strButtonCancel = setStrButtonCancel;
        strButtonConfirm = setStrButtonConfirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_action);

        TextView title = findViewById(R.id.tv_title);

        // Any exception during view setup is printed and swallowed, which leaves the remaining
        // steps undone and the dialog configured only as far as it got.
        try {
            if (Utils.checkNullOrEmpty(this.strTitle)) {
                title.setVisibility(View.GONE);
            } else {
                title.setText(this.strTitle);
            }

            final EditText et1 = findViewById(R.id.et_1);
            // A null or empty hint hides the first field entirely; its default text and format are
            // then ignored.
            if (Utils.checkNullOrEmpty(this.strT1Hint)) {
                et1.setVisibility(View.GONE);
            } else {
                et1.setHint(this.strT1Hint);
                et1.setText(this.strT1Default);
                // Format names are compared exactly: "Text" and "Number" turn off suggestions,
                // "nPassword" gives a masked numeric keypad and "tPassword" masked text; any other
                // name keeps the input type from the layout.
                if (this.strT1Format.equals("Text")) {
                    et1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                } else if (this.strT1Format.equals("Number")) {
                    et1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                } else if (this.strT1Format.equals("nPassword")) {
                    et1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                }else if (this.strT1Format.equals("tPassword")) {
                    et1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }

            final EditText et2 = findViewById(R.id.et_2);
            // Same rules as the first field, using the second field's hint, default and format.
            if (Utils.checkNullOrEmpty(this.strT2Hint)) {
                et2.setVisibility(View.GONE);
            } else {
                et2.setHint(this.strT2Hint);
                et2.setText(this.strT2Default);
                if (this.strT2Format.equals("Text")) {
                    et2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                } else if (this.strT2Format.equals("Number")) {
                    et2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                } else if (this.strT2Format.equals("nPassword")) {
                    et2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                }else if (this.strT2Format.equals("tPassword")) {
                    et2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }

            final EditText et3 = findViewById(R.id.et_3);
            // Same rules again for the third field.
            if (Utils.checkNullOrEmpty(this.strT3Hint)) {
                et3.setVisibility(View.GONE);
            } else {
                et3.setHint(this.strT3Hint);
                et3.setText(this.strT3Default);
                if (this.strT3Format.equals("Text")) {
                    et3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                } else if (this.strT3Format.equals("Number")) {
                    et3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                } else if (this.strT3Format.equals("nPassword")) {
                    et3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                }else if (this.strT3Format.equals("tPassword")) {
                    et3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }

            TextView buttonCancel = findViewById(R.id.button_cancel);
            // With no cancel label the button is hidden, so the user can only confirm or close the
            // dialog another way, which leaves selection "".
            if (Utils.checkNullOrEmpty(this.strButtonCancel)) {
                buttonCancel.setVisibility(View.GONE);
            } else {
                buttonCancel.setText(this.strButtonCancel);
            }

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel reports "cancel" and clears all three fields, even ones the user
                    // typed into.
                    selection = "cancel";
                    field1 = "";
                    field2 = "";
                    field3 = "";
                    InputActionDialogClass.this.dismiss();
                }
            });

            TextView buttonConfirm = findViewById(R.id.button_confirm);
            // The confirm button is always visible; its label is set without the empty check used
            // for cancel.
            buttonConfirm.setText(this.strButtonConfirm);

            buttonConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selection = "confirm";
                    // All three fields are read, including hidden ones, so a hidden field still
                    // yields whatever text its view holds.
                    field1 = ValidationUtils.getTextFromView(et1);
                    field2 = ValidationUtils.getTextFromView(et2);
                    field3 = ValidationUtils.getTextFromView(et3);
                    InputActionDialogClass.this.dismiss();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "confirm", "cancel", or "" when neither button closed the dialog.
     */
    public String getSelection() {
        return this.selection;
    }

    /**
     * Text of the first field when confirm was pressed, or "" after cancel or before any button
     * press.
     */
    public String getField1() {
        return this.field1;
    }

    public String getField2() {
        return this.field2;
    }

    public String getField3() {
        return this.field3;
    }

    /**
     * Empty override, so pointer capture changes have no effect.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
    }

}
