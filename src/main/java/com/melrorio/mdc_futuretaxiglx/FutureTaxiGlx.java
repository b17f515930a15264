package com.melrorio.mdc_futuretaxiglx;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrorio.mdc_futuretaxiglx.devices.MyCentrodyneMeter;
import com.melrorio.mdc_futuretaxiglx.devices.MyDejavooHttpTask;
import com.melrorio.mdc_futuretaxiglx.devices.MyP2030R;
import com.melrorio.mdc_futuretaxiglx.devices.MyPaxHttpTask18;
import com.melrorio.mdc_futuretaxiglx.devices.MySerialPrinter;
import com.melrorio.mdc_futuretaxiglx.devices.ipp320;
import com.melrorio.mdc_futuretaxiglx.dialogs.MorePayActionDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.UtilsActionDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.UtilsDriverDialogClass;
import com.melrorio.mdc_futuretaxiglx.models.TaxiSetupValueModel;
import com.melrorio.mdc_futuretaxiglx.obj.MyDataBaseHelper;
import com.melrorio.mdc_futuretaxiglx.obj.MyMeter;
import com.melrorio.mdc_futuretaxiglx.singleton.MeterValueSingleton;
import com.melrorio.mdc_futuretaxiglx.singleton.SetupValueSingleton;

import java.util.ArrayList;
import java.util.Locale;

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

    //the devices the setup names, opened on first use
    private MySerialPrinter printer;
    private MyP2030R p2030rMeter;
    private MyCentrodyneMeter centrodyneMeter;
    private boolean meterDeviceEnabled = false;
    private ipp320 pinpad;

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
        MyMeter meter = MeterValueSingleton.getInstance().futureMeter;
        String meterType = meter.MeterType.toUpperCase(Locale.US);
        if (meterType.contains("P2030R")) {
            if (p2030rMeter == null) {
                p2030rMeter = new MyP2030R(this, meter.MeterType, "SERIAL", "");
                p2030rMeter.setOnP2030RDataReceived((prefix, eventName, meterStatus, totalFare, fareCmnd, fareXCmnd) -> {
                    meter.CalculatedFare = fareCmnd;
                    meter.ExtrasFare = fareXCmnd;
                    showStatus("Meter: " + eventName);
                    showFare(totalFare);
                });
                p2030rMeter.SetupConnection();
            }
            meterDeviceEnabled = !meterDeviceEnabled;
            if (meterDeviceEnabled) p2030rMeter.EnableTaximeter();
            else p2030rMeter.DisableTaximeter();
            showStatus(meterDeviceEnabled ? "Meter enabled" : "Meter disabled");
        } else if (meterType.contains("CENTRODYNE")) {
            if (centrodyneMeter == null) {
                String btAddress = SetupValueSingleton.getInstance().taxiSetupValueModel.MeterDeviceBTAddress;
                centrodyneMeter = new MyCentrodyneMeter(this, btAddress.isEmpty() ? "SERIAL" : "BT");
                if (!btAddress.isEmpty()) {
                    centrodyneMeter.setBTAdapter(bluetoothAdapter());
                    centrodyneMeter.setBTAddress(btAddress);
                }
                centrodyneMeter.setOnCentS600DataReceived((event, status, extra, totalFare, lastFare) -> {
                    showStatus("Meter: " + event + " " + status);
                    if (event.equals("CurrentRunningFare")) {
                        meter.CalculatedFare = totalFare;
                        showFare(totalFare);
                    }
                });
                centrodyneMeter.SetupConnection();
            }
            meterDeviceEnabled = !meterDeviceEnabled;
            if (meterDeviceEnabled) centrodyneMeter.sendEnableMeter();
            else centrodyneMeter.sendDisableMeter();
            showStatus(meterDeviceEnabled ? "Meter enabled" : "Meter disabled");
        } else {
            toggleInternalMeter();
        }
    }

    private BluetoothAdapter bluetoothAdapter() {
        return ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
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
    }

    private void downloadSettings() {
    }

    private void toggleHotspot() {
    }

    private void printTestPage() {
        MySerialPrinter aPrinter = openPrinter();
        if (aPrinter != null) {
            aPrinter.PrintTestPage();
            showStatus("Printer test sent");
        }
    }

    private MySerialPrinter openPrinter() {
        TaxiSetupValueModel setup = SetupValueSingleton.getInstance().taxiSetupValueModel;
        if (setup.PrinterDevice.isEmpty() || setup.PrinterDevice.equalsIgnoreCase("none")) {
            showStatus("No printer set up");
            return null;
        }
        if (printer == null) {
            printer = new MySerialPrinter(this, setup.PrinterDevice, setup.PrinterDevicePort, setup.PrinterDeviceAddress);
            if (setup.PrinterDevicePort.equalsIgnoreCase("bt")) {
                printer.setBTAdapter(bluetoothAdapter());
                printer.setBTAddress(setup.PrinterDeviceBTAddress);
            }
        }
        printer.SetupConnection();
        return printer;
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
        TaxiSetupValueModel setup = SetupValueSingleton.getInstance().taxiSetupValueModel;
        MyMeter meter = MeterValueSingleton.getInstance().futureMeter;
        String fare = String.format(Locale.US, "%.2f", meter.CalculatedFare + meter.ExtrasFare);
        String carNo = SetupValueSingleton.getInstance().taxiSetupLocalValueModel.CarNo;
        final String jobId = currentJobId;
        String device = setup.PaymentDevice.toLowerCase(Locale.US);
        if (device.equals("ipp320")) {
            if (pinpad == null) {
                pinpad = new ipp320(this, setup.PaymentDevice, setup.PaymentDevicePort, setup.PaymentDeviceAddress);
                if (setup.PaymentDevicePort.equalsIgnoreCase("bt")) {
                    pinpad.setBTAdapter(bluetoothAdapter());
                    pinpad.setBTAddress(setup.PaymentDeviceBTAddress);
                }
                pinpad.SetupConnection();
            }
            pinpad.setOnIPPDataReceived((pType, pMethod, pResult, pFare, pBaseFare, pxFare, pFee, pTip, pTck1, pTck2, pTck3) ->
                    recordPayment(jobId, pType, pMethod + " " + pResult + " " + pFare + " tip " + pTip));
            pinpad.showReqPayment(fare, String.format(Locale.US, "%.2f", meter.CalculatedFare),
                    String.format(Locale.US, "%.2f", meter.ExtrasFare), "0.00", "");
            showStatus("Payment on the pinpad");
        } else if (device.equals("pax")) {
            //the task's constructor already talks to the terminal, so it is made off the main thread
            new Thread(() -> {
                MyPaxHttpTask18 pax = new MyPaxHttpTask18(this, setup.PaymentDeviceAddress);
                pax.setOnFinishedPaxProcessListener((result, qeRef, dFare, dxFare, dTip, dFee, paymentType, authCode,
                                                     cardType, authResult, refNo, message, hostcode, accountNo) ->
                        cardResult(jobId, result, paymentType, dFare + dxFare + dTip + dFee));
                runOnUiThread(() -> pax.execute(carNo, "ReqPayment", carNo, jobId, "", fare, "0.00"));
            }).start();
            showStatus("Payment on the terminal");
        } else if (device.equals("dejavoo")) {
            MyDejavooHttpTask dejavoo = new MyDejavooHttpTask(this, setup.PaymentDeviceAddress);
            dejavoo.setOnFinishedDejavooProcessListener((result, jobRef, dFare, dxFare, tip, fee, paymentMethod, authCode,
                                                         rspMsg, transType, pnRef, sn, message, desc, extData, emvData) ->
                    cardResult(jobId, result, paymentMethod, dFare + dxFare + tip + fee));
            dejavoo.execute(carNo, "ReqPayment", carNo, jobId, "", fare, "0.00", "", "");
            showStatus("Payment on the terminal");
        } else {
            showStatus("No card device set up");
        }
    }

    private void cardResult(String jobId, String result, String paymentType, double amount) {
        if (result.equals("Approved")) {
            recordPayment(jobId, paymentType, String.format(Locale.US, "Approved %.2f", amount));
        } else {
            showStatus(result);
        }
    }

    private void recordPayment(String jobId, String payType, String status) {
        if (jobId.isEmpty()) {
            showStatus("No job picked: " + status);
            return;
        }
        dbHelper.updatePaymentType(payType, jobId);
        showStatus(status);
    }

    private void payByCash() {
        recordPayment(currentJobId, "Cash", "Paid by cash");
    }

    private void payByAccount() {
        recordPayment(currentJobId, "Account", "Paid on account");
    }

    private void driverPayment() {
    }

    private void printReceipt() {
        MySerialPrinter aPrinter = openPrinter();
        if (aPrinter == null) return;
        MyMeter meter = MeterValueSingleton.getInstance().futureMeter;
        ArrayList<String[]> form = new ArrayList<>();
        form.add(new String[]{"Header", SetupValueSingleton.getInstance().taxiSetupValueModel.PrinterHeader, ""});
        form.add(new String[]{"SolidLine", "", "NewLine"});
        form.add(new String[]{"Text", String.format(Locale.US, "Fare: %.2f", meter.CalculatedFare + meter.ExtrasFare), "NewLine"});
        form.add(new String[]{"FormFeed", "", ""});
        showStatus(aPrinter.PrintForm(form) ? "Receipt printed" : "Receipt not printed");
    }

    private void closeBatch() {
        TaxiSetupValueModel setup = SetupValueSingleton.getInstance().taxiSetupValueModel;
        if (!setup.PaymentDevice.equalsIgnoreCase("dejavoo")) {
            showStatus("Close batch needs the Dejavoo terminal");
            return;
        }
        String carNo = SetupValueSingleton.getInstance().taxiSetupLocalValueModel.CarNo;
        MyDejavooHttpTask dejavoo = new MyDejavooHttpTask(this, setup.PaymentDeviceAddress);
        dejavoo.setOnFinishedDejavooProcessListener((result, jobRef, dFare, dxFare, tip, fee, paymentMethod, authCode,
                                                     rspMsg, transType, pnRef, sn, message, desc, extData, emvData) ->
                showStatus(result));
        dejavoo.execute(carNo, "DoCloseBatch", carNo, "", "", "0", "0", "", "");
        showStatus("Closing the batch");
    }
}
