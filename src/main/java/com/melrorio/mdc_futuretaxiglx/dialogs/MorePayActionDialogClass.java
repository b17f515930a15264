/*
 * Offers six buttons arranged as top, middle and bottom rows of left and right, and reports which
 * one was pressed. All six share one click handler that stores the pressed button's id name as a
 * string and dismisses the dialog. The caller reads that string from getSelection, which returns
 * "" until a button is pressed.
 */
package com.melrorio.mdc_futuretaxiglx.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.melrorio.mdc_futuretaxiglx.R;

public class MorePayActionDialogClass extends Dialog implements
        android.view.View.OnClickListener {
    public Context c;
    /**
     * Package-private, so other classes in this package can also read or reset it directly.
     */
    String selection = "";

    public MorePayActionDialogClass(Context context) {
        super(context);
        c = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.more_pay_action_dialog);

        Button  btnRVTopLeft=findViewById(R.id.rv_top_l_btn);
        Button  btnRVTopRight=findViewById(R.id.rv_top_r_btn);
        Button  btnRVMidLeft=findViewById(R.id.rv_mid_l_btn);
        Button  btnRVMidRight=findViewById(R.id.rv_mid_r_btn);
        Button  btnRVBottomLeft=findViewById(R.id.rv_bot_l_btn);
        Button  btnRVBottomRight=findViewById(R.id.rv_bot_r_btn);

        btnRVTopLeft.setOnClickListener(this);
        btnRVTopRight.setOnClickListener(this);

        btnRVMidLeft.setOnClickListener(this);
        btnRVMidRight.setOnClickListener(this);

        btnRVBottomLeft.setOnClickListener(this);
        btnRVBottomRight.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Example: tapping the middle-right button stores "rv_mid_r_btn"; each stored string is
        // the resource id name of its button, so callers compare against those literals.
        switch (view.getId()){
            case R.id.rv_top_l_btn:
                selection="rv_top_l_btn";
                dismiss();
                break;
            case R.id.rv_top_r_btn:
                selection="rv_top_r_btn";
                dismiss();
                break;

            case R.id.rv_mid_l_btn:
                selection="rv_mid_l_btn";
                dismiss();
                break;
            case R.id.rv_mid_r_btn:
                selection="rv_mid_r_btn";
                dismiss();
                break;

            case R.id.rv_bot_l_btn:
                selection="rv_bot_l_btn";
                dismiss();
                break;
            case R.id.rv_bot_r_btn:
                selection="rv_bot_r_btn";
                dismiss();
                break;
            // Not reached with the current wiring, since only the six buttons above use this
            // listener; it would clear the selection.
            default:
                selection="";
                dismiss();
                break;
        }
    }

    public String getSelection() {
        return selection;
    }
}
