package com.melrorio.mdc_futuretaxiglx;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrorio.mdc_futuretaxiglx.dialogs.MorePayActionDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.UtilsActionDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.UtilsDriverDialogClass;
import com.melrorio.mdc_futuretaxiglx.obj.MyDataBaseHelper;
import com.melrorio.mdc_futuretaxiglx.singleton.SetupValueSingleton;
import com.melrorio.mdc_futuretaxiglx.utils.NavSearch;

/*
 * The main screen: status line, fare, job list and the Meter, Utils, Driver and Pay buttons.
 * It creates the parts and hands them what they need.
 */
public class FutureTaxiGlx extends AppCompatActivity {
    private static final String TAG = "FutureTaxiGlx";
    public static final int REQUEST_SETTINGS = 2001;
    public static final int REQUEST_SIGNATURE = 2002;

    private TextView tvStatus;
    private TextView tvFare;
    private ListView lvJobs;

    private MyDataBaseHelper dbHelper;
    //the job that the driver picked in the list, "" for none
    private String currentJobId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppThemeNoTitle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_future_taxi_glx);

        tvStatus = findViewById(R.id.tv_status);
        tvFare = findViewById(R.id.tv_fare);
        lvJobs = findViewById(R.id.lv_jobs);
        ((Button) findViewById(R.id.btn_meter)).setOnClickListener(v -> onMeterButton());
        ((Button) findViewById(R.id.btn_utils)).setOnClickListener(v -> showUtilsMenu());
        ((Button) findViewById(R.id.btn_driver)).setOnClickListener(v -> showDriverMenu());
        ((Button) findViewById(R.id.btn_pay)).setOnClickListener(v -> showPayMenu());

        loadSetup();

        dbHelper = new MyDataBaseHelper(this, "Client/Database", "FutureTaxi.db");
        try {
            dbHelper.checkDataBase();
        } catch (Exception ex) {
            Log.d(TAG, "checkDataBase", ex);
        }
    }

    //=======================================================================
    private void showStatus(String status) {
        runOnUiThread(() -> tvStatus.setText(status));
    }

    //=======================================================================
    private void loadSetup() {
        SetupValueSingleton setup = SetupValueSingleton.getInstance();
        setup.getFirstRun(this);
        if (setup.taxiSetupLocalValueModel.firstRun) {
            //first run: read the config files in and keep them in the preferences
            setup.readSetupVariables(this);
            setup.readMeterVariables(this);
            setup.readBidList(this);
            setup.readAirportVariables(this);
            setup.saveSetupVariables(this);
            setup.saveMeterVariables(this);
            setup.saveBidList(this);
            setup.saveAirportVariables(this);
            setup.updateFirstRun(this, false);
        } else {
            setup.loadLocalSetupVariables(this);
            setup.loadSetupVariables(this);
            setup.loadMeterVariables(this);
            setup.loadBidList(this);
            setup.loadAirportVariables(this);
        }
    }

    private void showFare(double fare) {
        runOnUiThread(() -> tvFare.setText(String.format(java.util.Locale.US, "%.2f", fare)));
    }

    //=======================================================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            default:
                break;
        }
    }

    //=======================================================================
    private void onMeterButton() {
        toggleInternalMeter();
    }

    private void toggleInternalMeter() {
    }

    //=======================================================================
    private void showUtilsMenu() {
        UtilsActionDialogClass dialog = new UtilsActionDialogClass(this);
        dialog.setOnDismissListener(d -> {
            switch (dialog.getSelection()) {
                case "rv_top_l_btn": openSettings(); break;
                case "rv_top_r_btn": openNavigation(); break;
                case "rv_mid_l_btn": downloadSettings(); break;
                case "rv_mid_r_btn": toggleHotspot(); break;
                case "rv_bot_l_btn": printTestPage(); break;
                case "rv_bot_r_btn": chooseTariff(); break;
                default: break;
            }
        });
        dialog.show();
    }

    private void openSettings() {
    }

    private void openNavigation() {
        startActivity(new Intent(this, NavSearch.class));
    }

    private void downloadSettings() {
    }

    private void toggleHotspot() {
    }

    private void printTestPage() {
    }

    private void chooseTariff() {
    }

    //=======================================================================
    private void showDriverMenu() {
        UtilsDriverDialogClass dialog = new UtilsDriverDialogClass(this);
        dialog.setOnDismissListener(d -> {
            switch (dialog.getSelection()) {
                case "rv_top_l_btn": logOn(); break;
                case "rv_top_r_btn": logOff(); break;
                case "rv_mid_l_btn": editCarAndDriver(); break;
                case "rv_mid_r_btn": driverInfo(); break;
                case "rv_bot_l_btn": captureDocuments(); break;
                case "rv_bot_r_btn": captureSignature(); break;
                default: break;
            }
        });
        dialog.show();
    }

    private void logOn() {
    }

    private void logOff() {
    }

    private void editCarAndDriver() {
    }

    private void driverInfo() {
    }

    private void captureDocuments() {
    }

    private void captureSignature() {
    }

    //=======================================================================
    private void showPayMenu() {
        MorePayActionDialogClass dialog = new MorePayActionDialogClass(this);
        dialog.setOnDismissListener(d -> {
            switch (dialog.getSelection()) {
                case "rv_top_l_btn": payByCard(); break;
                case "rv_top_r_btn": payByCash(); break;
                case "rv_mid_l_btn": payByAccount(); break;
                case "rv_mid_r_btn": driverPayment(); break;
                case "rv_bot_l_btn": printReceipt(); break;
                case "rv_bot_r_btn": closeBatch(); break;
                default: break;
            }
        });
        dialog.show();
    }

    private void payByCard() {
    }

    private void payByCash() {
    }

    private void payByAccount() {
    }

    private void driverPayment() {
    }

    private void printReceipt() {
    }

    private void closeBatch() {
    }
}
