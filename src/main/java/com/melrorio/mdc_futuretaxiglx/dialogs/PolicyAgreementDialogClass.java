/*
 * Shows a fixed policy layout with agree and disagree buttons in an untitled dialog and records
 * the choice as "agree" or "disagree" before dismissing it; getSelection returns that choice, or
 * "" if the dialog closed without a button press.
 */
package com.melrorio.mdc_futuretaxiglx.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.melrorio.mdc_futuretaxiglx.R;

public class PolicyAgreementDialogClass extends Dialog implements
        android.view.View.OnClickListener
{

    public Context c;
    /**
     * "" until a button is pressed, which separates no answer from "disagree".
     */
    private String selection="";
    public PolicyAgreementDialogClass(Context context)
    {
        super(context);
        c = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_policy_displayer);


        Button  btnDisagree=findViewById(R.id.disagree_button);
        btnDisagree.setOnClickListener(this);
        Button  btnAgree=findViewById(R.id.agree_button);
        btnAgree.setOnClickListener(this);


    }


    public String getSelection() {
        return selection;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.disagree_button:
                selection="disagree";
                dismiss();
                break;

            case R.id.agree_button:
                selection="agree";
                dismiss();
                break;

            // Not reached with the current wiring, as only the two buttons use this listener.
            default:
                selection="";
                dismiss();
                break;
        }
    }

}
