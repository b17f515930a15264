package com.melrorio.mdc_futuretaxiglx;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrorio.mdc_futuretaxiglx.dialogs.InputActionDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.MorePayActionDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.SelectionSetDriverDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.UtilsActionDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.UtilsDriverDialogClass;
import com.melrorio.mdc_futuretaxiglx.models.TaxiSetupLocalValueModel;
import com.melrorio.mdc_futuretaxiglx.models.TaxiSetupValueModel;
import com.melrorio.mdc_futuretaxiglx.networks.ClientScanResult;
import com.melrorio.mdc_futuretaxiglx.networks.MyNetworkTask;
import com.melrorio.mdc_futuretaxiglx.networks.MyWifiApManager;
import com.melrorio.mdc_futuretaxiglx.obj.MyDataBaseHelper;
import com.melrorio.mdc_futuretaxiglx.obj.MyMessaging;
import com.melrorio.mdc_futuretaxiglx.obj.MyMultimedia;
import com.melrorio.mdc_futuretaxiglx.singleton.SetupValueSingleton;
import com.melrorio.mdc_futuretaxiglx.util.MyJavaTcpClient;
import com.melrorio.mdc_futuretaxiglx.util.MyJavaTcpServer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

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

    //the dispatch link: the connection, the message queue and the tick that sends it (the queue is
    //only touched on the tick's thread), the sound cues, the peer device link and the hotspot
    private MyNetworkTask networkTask;
    private final MyMessaging messaging = new MyMessaging();
    private ScheduledExecutorService sendTick;
    private MyMultimedia multimedia;
    private MyJavaTcpClient peerClient;
    private MyJavaTcpServer peerServer;
    private MyWifiApManager wifiApManager;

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

    @Override
    protected void onDestroy() {
        closeDispatchLink();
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
        TaxiSetupValueModel setup = SetupValueSingleton.getInstance().taxiSetupValueModel;
        if (wifiApManager == null) {
            wifiApManager = new MyWifiApManager(this);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = setup.wifiApSSID;
        config.preSharedKey = setup.wifiApPassword;
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        boolean enable = !wifiApManager.isWifiApEnabled();
        wifiApManager.setWifiApConfiguration(config);
        wifiApManager.setWifiApEnabled(config, enable);
        String state = "Hotspot " + setup.wifiApSSID + ": " + wifiApManager.getWifiApState();
        showStatus(state);
        wifiApManager.getClientList(false, clients -> {
            StringBuilder list = new StringBuilder(state + ", clients:");
            for (ClientScanResult client : clients) {
                list.append(' ').append(client.getIpAddr());
            }
            showStatus(list.toString());
        });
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
        TaxiSetupLocalValueModel local = SetupValueSingleton.getInstance().taxiSetupLocalValueModel;
        SelectionSetDriverDialogClass dialog = new SelectionSetDriverDialogClass(this, local.DriverMobile, local.DrvPassword, "OkCancel");
        dialog.setOnDismissListener(d -> {
            if (dialog.getSelection().equals("rv_top_r_btn")) {
                storeDriver(dialog.getMobile(), dialog.getPassword());
                connectToDispatch();
                linkPeerDevice();
            }
        });
        dialog.show();
    }

    private void storeDriver(String mobile, String password) {
        SetupValueSingleton setup = SetupValueSingleton.getInstance();
        setup.taxiSetupLocalValueModel.DriverMobile = mobile;
        setup.taxiSetupLocalValueModel.DrvPassword = password;
        setup.taxiSetupLocalValueModel.MDTLogOn = "On";
        setup.updateSetupDriverTitle(this);
        setup.updateSetupDriver(this, setup.taxiSetupLocalValueModel.DriverId, password, "On");
    }

    private void connectToDispatch() {
        closeDispatchLink();
        TaxiSetupValueModel setup = SetupValueSingleton.getInstance().taxiSetupValueModel;
        TaxiSetupLocalValueModel local = SetupValueSingleton.getInstance().taxiSetupLocalValueModel;
        if (multimedia == null) {
            multimedia = new MyMultimedia(this);
            multimedia.initSounds();
        }
        MyNetworkTask task = new MyNetworkTask("0", "Server", setup.sHostIP, Integer.parseInt(setup.sHostPort), setup.SoTimeout);
        ScheduledExecutorService tick = Executors.newSingleThreadScheduledExecutor();
        networkTask = task;
        sendTick = tick;
        messaging.setOnReadyToSendListener(frame -> task.sendDataToNetwork(frame));
        messaging.setOnReceivedAckListener(command -> {
            if (command == MyMessaging.MobiletoPCCommand.LOGON.getValue()) {
                showStatus("Logged on");
                runOnUiThread(() -> multimedia.playOnline());
            }
        });
        task.setOnReceivedListener((socketId, socketName, data) -> tick.execute(() -> {
            String text = new String(data);
            messaging.RemoveDataMessageWID(socketId, socketName, text);
            dbHelper.insertToMessagesTable(text);
        }));
        task.setOnFinishedConnectionListener(connected -> showStatus("Dispatch link closed"));
        int logOn = MyMessaging.MobiletoPCCommand.LOGON.getValue();
        tick.execute(() -> messaging.saveMessage(local.CarNo, logOn, "<MH>" + logOn + "</MH>",
                "<MD>" + local.DriverMobile + "," + local.DrvPassword + "</MD>", "", true, false, false));
        showStatus("Connecting to dispatch");
        task.RunNetworkTask();
        //each second the queue hands its due frames to the link while the link is up
        tick.scheduleAtFixedRate(() -> {
            if (task.IsConnected()) {
                messaging.tryToSendOut();
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void linkPeerDevice() {
        TaxiSetupValueModel setup = SetupValueSingleton.getInstance().taxiSetupValueModel;
        if (!setup.FutureAdvDevice) {
            return;
        }
        if (setup.wifiApHotSpot) {
            peerServer = new MyJavaTcpServer(setup.FutureAdvConPort);
            peerServer.setOnReceivedServerListener(line -> showStatus("Peer: " + line));
            peerServer.startServer();
        } else {
            peerClient = new MyJavaTcpClient("1", "Peer", setup.FutureAdvConIP, setup.FutureAdvConPort);
            peerClient.setOnReceivedClientListener(line -> showStatus("Peer: " + line));
            peerClient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void logOff() {
        closeDispatchLink();
        showStatus("Logged off");
    }

    private void closeDispatchLink() {
        if (sendTick != null) {
            sendTick.shutdownNow();
            sendTick = null;
        }
        if (networkTask != null) {
            //a deliberate close is no dropped link
            networkTask.setOnFinishedConnectionListener(null);
            networkTask.dispose();
            networkTask = null;
        }
        if (peerClient != null) {
            peerClient.cancelTask();
            peerClient = null;
        }
        if (peerServer != null) {
            peerServer.stopServer();
            peerServer = null;
        }
    }

    private void editCarAndDriver() {
        TaxiSetupLocalValueModel local = SetupValueSingleton.getInstance().taxiSetupLocalValueModel;
        InputActionDialogClass dialog = new InputActionDialogClass(this, "Car & driver",
                "Car number", "Text", local.CarNo,
                "Driver id", "Text", local.DriverId,
                "Password", "tPassword", local.DriverPassword,
                "Cancel", "Save");
        dialog.setOnDismissListener(d -> {
            if (dialog.getSelection().equals("confirm")) {
                local.CarNo = dialog.getField1();
                local.DriverId = dialog.getField2();
                local.DriverPassword = dialog.getField3();
                SetupValueSingleton.getInstance().updateSetupCarAndDriver(this);
            }
        });
        dialog.show();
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
