package com.melrorio.mdc_futuretaxiglx;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrorio.mdc_futuretaxiglx.dialogs.DisplayerDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.MorePayActionDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.SelectionActionDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.UtilsActionDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.UtilsDriverDialogClass;
import com.melrorio.mdc_futuretaxiglx.obj.MyDataBaseHelper;
import com.melrorio.mdc_futuretaxiglx.obj.MyGPS;
import com.melrorio.mdc_futuretaxiglx.obj.MyJob;
import com.melrorio.mdc_futuretaxiglx.obj.MyLicencing;
import com.melrorio.mdc_futuretaxiglx.obj.MyMeter;
import com.melrorio.mdc_futuretaxiglx.obj.MyMeterTariff;
import com.melrorio.mdc_futuretaxiglx.singleton.MeterValueSingleton;
import com.melrorio.mdc_futuretaxiglx.singleton.SetupValueSingleton;

import java.util.ArrayList;
import java.util.Date;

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

    private final Handler meterHandler = new Handler(Looper.getMainLooper());
    private final Runnable meterTick = this::onMeterTick;
    //the tariff slot picked in the Utils menu for the next hire, -1 for the day/night one
    private int chosenTariff = -1;
    private ArrayList<String[]> jobs = new ArrayList<>();
    private ArrayAdapter<String[]> jobsAdapter;
    private MyGPS myGPS;
    private Location lastFix;
    private String licenceInfo = "";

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

        showJobs();
        lvJobs.setOnItemClickListener((parent, view, position, id) -> onJobTapped(position));

        licenceInfo = new MyLicencing().getLicenseInfo(this, SetupValueSingleton.getInstance().taxiSetupLocalValueModel.CarNo);
        showStatus(licenceInfo);

        myGPS = new MyGPS(this);
        myGPS.setOnGPSLocator((loc, newFix) -> onGPSFix(loc));
    }

    private void showJobs() {
        ArrayList<String[]> all = dbHelper.selectAllJobs();
        jobs = all == null ? new ArrayList<>() : all;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            jobsAdapter = new StackLookingAdapter(this, android.R.layout.simple_list_item_1, jobs,
                    Color.TRANSPARENT, Color.WHITE, Color.BLUE, true);
        else
            jobsAdapter = new MyFullListView(this, android.R.layout.simple_list_item_1, jobs,
                    Color.TRANSPARENT, Color.WHITE, Color.BLUE, true, true);
        lvJobs.setAdapter(jobsAdapter);
    }

    //a row of selectAllJobs: Status, JobID, StartedTime, FromZone, JobDetail, PayType, fare
    private void onJobTapped(int position) {
        if (jobsAdapter instanceof MyFullListView)
            ((MyFullListView) jobsAdapter).setSelectionRow(position);
        else
            ((StackLookingAdapter) jobsAdapter).selectedRow = position;
        jobsAdapter.notifyDataSetChanged();
        currentJobId = jobs.get(position)[1];

        //the pickup addresses and the current stage are kept only for jobs not yet completed
        String pickups = "";
        int stage = 0;
        ArrayList<String[]> open = dbHelper.selectUncompeletedJobs();
        if (open != null) {
            for (String[] row : open) {
                if (row[5].equals(currentJobId)) {
                    stage = Integer.parseInt(row[4]);
                    pickups = row[25];
                }
            }
        }
        MyJob job = new MyJob(currentJobId, jobs.get(position)[2], "", 0, 0, false, "", "", "", "", 0, "", "", "",
                false, 0, 0, 0, 0, 0, 0, jobs.get(position)[4], "", pickups, "", "", "", "", "");
        job.CurrentPOBStage = stage;
        String detail = job.getCurrentJobDetail();
        MyJob.PickUpInfo pickup = job.getCurrentJobPickup1();
        if (!job.getCurrentJobStreet().equals(""))
            detail += "\n" + (pickup.HouseNr + " " + pickup.Street + ", " + pickup.City + " " + pickup.PostCode + " " + pickup.State).trim();
        new DisplayerDialogClass(this, detail).show();
    }

    private void onGPSFix(Location loc) {
        MyMeter meter = MeterValueSingleton.getInstance().futureMeter;
        //the tariff distances are in miles
        if (lastFix != null && meter.MeterStatus.equals("Hired"))
            meter.AddDistance(lastFix.distanceTo(loc) / 1609.344);
        lastFix = loc;
        showStatus(licenceInfo + "  Zone " + dbHelper.FindZone(loc.getLatitude(), loc.getLongitude()));
    }

    @Override
    protected void onDestroy() {
        meterHandler.removeCallbacks(meterTick);
        if (myGPS != null)
            myGPS.closeGPS();
        super.onDestroy();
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
        MyMeter meter = MeterValueSingleton.getInstance().futureMeter;
        meterHandler.removeCallbacks(meterTick);
        if (meter.MeterStatus.equals("Hired")) {
            meter.StopMeter();
        } else {
            MyMeterTariff tariff = MeterValueSingleton.getInstance().futureMeterTariff;
            int t = chosenTariff >= 0 ? chosenTariff : tariff.getFDTarif(new Date());
            chosenTariff = -1;
            meter.StartMeter(t, tariff.TarFirstDistanceFee[t], tariff.TarFirstDistanceMileage[t],
                    tariff.TarSecondMileageFee[t], tariff.TarUpToSecondDistanceMileage[t],
                    tariff.TarThirdMileageFee[t], tariff.TarUpToThirdDistanceMileage[t],
                    tariff.TarFourthMileageFee[t], tariff.TarUpToFourthDistanceMileage[t],
                    tariff.TarExtraMileageFee[t], tariff.TarTraficFareIncrease[t],
                    tariff.TarWaitingTime[t], tariff.TarMinFare[t]);
            if (meter.MeterStatus.equals("Hired"))
                meterHandler.postDelayed(meterTick, 1000);
        }
        showFare(meter.CalculatedFare);
    }

    private void onMeterTick() {
        MyMeter meter = MeterValueSingleton.getInstance().futureMeter;
        meter.IncreaseMeterTime();
        showFare(meter.CalculateFare());
        meterHandler.postDelayed(meterTick, 1000);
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
    }

    private void downloadSettings() {
    }

    private void toggleHotspot() {
    }

    private void printTestPage() {
    }

    private void chooseTariff() {
        if (!MeterValueSingleton.getInstance().futureMeter.ChangeTariff)
            return;
        String[] names = MeterValueSingleton.getInstance().futureMeterTariff.TarName.clone();
        for (int i = 0; i < names.length; i++)
            if (names[i] == null)
                names[i] = "";
        SelectionActionDialogClass dialog = new SelectionActionDialogClass(this, "Tariff", names, "OkCancel");
        dialog.setOnDismissListener(d -> {
            //"rv_top_r_btn,<position>" for Ok, position -1 when nothing was picked
            String sel = dialog.getSelection();
            if (sel.startsWith("rv_top_r_btn,") && !sel.endsWith(",-1"))
                chosenTariff = Integer.parseInt(sel.substring(13));
        });
        dialog.show();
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
