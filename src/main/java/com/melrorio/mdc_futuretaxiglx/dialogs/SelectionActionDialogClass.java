/*
 * Lets the user pick one entry from a string array in a spinner and answer with one or two buttons
 * whose labels come from a mode name. The spinner listener keeps the latest position, and a button
 * press joins the button's id name with that position into one string, then dismisses the dialog.
 * Callers read that string through getSelection.
 */
package com.melrorio.mdc_futuretaxiglx.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrorio.mdc_futuretaxiglx.R;

public class SelectionActionDialogClass extends Dialog implements
        android.view.View.OnClickListener {
    public Context c;
    private String strTitle,
            strBtnAct;
    String selection = "";
    private String[] array_spinner;
    /**
     * Kept as text so it can be appended directly; "-1" remains until the spinner reports a
     * selection.
     */
    private String positionSelected="-1";

    public SelectionActionDialogClass(Context context, String setStrTit, String[] a_spinner, String setStrOkButtonAction) {
        super(context);
        c = context;
        strTitle = setStrTit;
        strBtnAct = setStrOkButtonAction;
        array_spinner = a_spinner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A setup failure, such as a null mode, is printed and leaves the dialog partly
        // configured.
        try {
            setContentView(R.layout.selection_action_dialog);

            TextView txtTitle = findViewById(R.id.tvSDTitle);
            txtTitle.setText(strTitle);
            Button btnRVTopLeft = findViewById(R.id.rv_top_l_btn);
            btnRVTopLeft.setOnClickListener(this);

            // Modes: "Ok" and "Yes" hide the left button, while "OkCancel" and "YesNo" relabel it
            // Cancel or No; any other mode keeps the layout labels on both buttons.
            if (strBtnAct.equals("Ok")) {
                btnRVTopLeft.setVisibility(View.GONE);
            } else if (strBtnAct.equals("OkCancel")) {
                btnRVTopLeft.setText("Cancel");
            } else if (strBtnAct.equals("Yes")) {
                btnRVTopLeft.setVisibility(View.GONE);
            } else if (strBtnAct.equals("YesNo")) {
                btnRVTopLeft.setText("No");
            }

            Button btnRVTopRight = findViewById(R.id.rv_top_r_btn);
            btnRVTopRight.setOnClickListener(this);

            // The right button is the positive one, labelled Ok or Yes to match the mode.
            if (strBtnAct.equals("Ok") || strBtnAct.equals("OkCancel")) {
                btnRVTopRight.setText("Ok");
            } else if (strBtnAct.equals("Yes") || strBtnAct.equals("YesNo")) {
                btnRVTopRight.setText("Yes");
            }

            Spinner spinnerSel = findViewById(R.id.spinner_sel);

            // The same layout serves both the closed spinner and its drop-down rows.
            ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(c,
                    R.layout.selection_spinner_layout, array_spinner);
            adapterSpinner.setDropDownViewResource(R.layout.selection_spinner_layout);
            spinnerSel.setAdapter(adapterSpinner);

            spinnerSel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    positionSelected = String.valueOf(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rv_top_l_btn:
                // Example: picking the third entry and pressing the right button yields
                // "rv_top_r_btn,2"; the part after the comma is the zero-based position.
                selection = "rv_top_l_btn," + positionSelected;
                dismiss();
                break;
            case R.id.rv_top_r_btn:
                selection = "rv_top_r_btn," + positionSelected;
                dismiss();
                break;
            // Not reached while only the two buttons use this listener; it would clear the result.
            default:
                selection = "";
                dismiss();
                break;
        }
    }

    public String getSelection() {
        return selection;
    }
}
