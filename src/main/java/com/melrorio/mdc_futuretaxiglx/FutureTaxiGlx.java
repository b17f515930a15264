/*
 * Runs the taxi's main screen: it loads the setup, opens the meter, printer and pinpad the setup
 * names, lists the stored jobs and routes each of the four buttons through a dialog whose
 * selection, read when the dialog is dismissed, picks the action. Setup values live in
 * SetupValueSingleton and the running meter in MeterValueSingleton, so both outlive a recreated
 * screen. Device callbacks, location readings, FTP tasks and Retrofit replies all end in
 * showStatus or showFare, which post to the UI thread. Dispatch messages wait in MyMessaging and
 * reach MyNetworkTask through a one-second scheduled tick. Card, cash and account payments are
 * written against currentJobId, which tapping a job row sets.
 */
package com.melrorio.mdc_futuretaxiglx;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.wifi.WifiConfiguration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrorio.mdc_futuretaxiglx.activities.SettingsActivity;
import com.melrorio.mdc_futuretaxiglx.communication.api_models.ClientAppSettingsRequestModel;
import com.melrorio.mdc_futuretaxiglx.communication.api_models.ClientAppSettingsResponseModel;
import com.melrorio.mdc_futuretaxiglx.communication.api_models.CustomerPaymentRequestModel;
import com.melrorio.mdc_futuretaxiglx.communication.api_models.DriverInfoRequestModel;
import com.melrorio.mdc_futuretaxiglx.communication.api_models.DriverInfoResponseModel;
import com.melrorio.mdc_futuretaxiglx.communication.api_models.PaymentCardResponseModel;
import com.melrorio.mdc_futuretaxiglx.communication.api_requests.ApiInterface;
import com.melrorio.mdc_futuretaxiglx.communication.enums.Con_Account_Category;
import com.melrorio.mdc_futuretaxiglx.communication.enums.Con_Account_Type;
import com.melrorio.mdc_futuretaxiglx.communication.enums.Con_Pay_Currency;
import com.melrorio.mdc_futuretaxiglx.communication.enums.Con_Pay_Processor;
import com.melrorio.mdc_futuretaxiglx.communication.enums.Con_Pay_Service;
import com.melrorio.mdc_futuretaxiglx.communication.models.SettingModel;
import com.melrorio.mdc_futuretaxiglx.communication.models.ZoneModel;
import com.melrorio.mdc_futuretaxiglx.devices.MyCentrodyneMeter;
import com.melrorio.mdc_futuretaxiglx.devices.MyDejavooHttpTask;
import com.melrorio.mdc_futuretaxiglx.devices.MyP2030R;
import com.melrorio.mdc_futuretaxiglx.devices.MyPaxHttpTask18;
import com.melrorio.mdc_futuretaxiglx.devices.MySerialPrinter;
import com.melrorio.mdc_futuretaxiglx.devices.ipp320;
import com.melrorio.mdc_futuretaxiglx.dialogs.DisplayerDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.InputActionDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.MorePayActionDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.SelectionActionDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.SelectionCameraCaptureDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.SelectionDriverPaymentDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.SelectionGetInfoDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.SelectionSetDriverDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.UtilsActionDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.UtilsDriverDialogClass;
import com.melrorio.mdc_futuretaxiglx.io.MyFileIO;
import com.melrorio.mdc_futuretaxiglx.models.StripeCardModel;
import com.melrorio.mdc_futuretaxiglx.models.TaxiSetupLocalValueModel;
import com.melrorio.mdc_futuretaxiglx.models.TaxiSetupValueModel;
import com.melrorio.mdc_futuretaxiglx.networks.ClientScanResult;
import com.melrorio.mdc_futuretaxiglx.networks.MyFTPTask;
import com.melrorio.mdc_futuretaxiglx.networks.MyNetworkTask;
import com.melrorio.mdc_futuretaxiglx.networks.MyWifiApManager;
import com.melrorio.mdc_futuretaxiglx.obj.MyDataBaseHelper;
import com.melrorio.mdc_futuretaxiglx.obj.MyGPS;
import com.melrorio.mdc_futuretaxiglx.obj.MyJob;
import com.melrorio.mdc_futuretaxiglx.obj.MyLicencing;
import com.melrorio.mdc_futuretaxiglx.obj.MyMessaging;
import com.melrorio.mdc_futuretaxiglx.obj.MyMeter;
import com.melrorio.mdc_futuretaxiglx.obj.MyMeterTariff;
import com.melrorio.mdc_futuretaxiglx.obj.MyMultimedia;
import com.melrorio.mdc_futuretaxiglx.sign.SignatureActivity;
import com.melrorio.mdc_futuretaxiglx.singleton.MeterValueSingleton;
import com.melrorio.mdc_futuretaxiglx.singleton.PaymentSingleton;
import com.melrorio.mdc_futuretaxiglx.singleton.SetupValueSingleton;
import com.melrorio.mdc_futuretaxiglx.util.MyJavaTcpClient;
import com.melrorio.mdc_futuretaxiglx.util.MyJavaTcpServer;
import com.melrorio.mdc_futuretaxiglx.utils.NavSearch;
import com.melrorio.mdc_futuretaxiglx.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*
 * The main screen: status line, fare, job list and the Meter, Utils, Driver and Pay buttons.
 * It creates the parts and hands them what they need.
 */
public class FutureTaxiGlx extends AppCompatActivity {
    private static final String TAG = "FutureTaxiGlx";
    /**
     * Request codes for startActivityForResult; they share the switch in onActivityResult with the
     * camera dialog's two codes, so all four must differ.
     */
    public static final int REQUEST_SETTINGS = 2001;
    public static final int REQUEST_SIGNATURE = 2002;

    private TextView tvStatus;
    private TextView tvFare;
    private ListView lvJobs;

    /**
     * Created in onCreate and used by the job list, the zone lookup on each location reading,
     * payment recording and the storing of received dispatch messages.
     */
    private MyDataBaseHelper dbHelper;
    //the job that the driver picked in the list, "" for none
    private String currentJobId = "";
    //the config files that Download settings fetches from the FTP server's Client/Settings
    private static final String SETTINGS_FILES = "<Future Taxi.config><Future Meter.config><AutoPlot.config><SatNav.config>";
    //the picked or taken document image that waits for Upload, null for none
    private File pendingDocument;

    /**
     * Bound to the main looper, so the internal meter tick runs on the UI thread; meterTick is a
     * single Runnable instance so removeCallbacks can cancel the one that is posted.
     */
    private final Handler meterHandler = new Handler(Looper.getMainLooper());
    private final Runnable meterTick = this::onMeterTick;
    //the tariff slot picked in the Utils menu for the next hire, -1 for the day/night one
    private int chosenTariff = -1;
    /**
     * Rows from selectAllJobs, in the same order as the list rows, so a tapped position indexes
     * straight into it; replaced on each showJobs.
     */
    private ArrayList<String[]> jobs = new ArrayList<>();
    /**
     * Either a StackLookingAdapter or a MyFullListView, chosen by orientation in showJobs;
     * onJobTapped casts it to one of the two.
     */
    private ArrayAdapter<String[]> jobsAdapter;
    private MyGPS myGPS;
    /**
     * The previous location reading, null until the first arrives; the step from it is added to
     * the meter while hired.
     */
    private Location lastFix;
    /**
     * The base text of the status line; the zone number is appended to it when a reading falls in
     * a zone.
     */
    private String licenceInfo = "";
    //FindZone's value for the zone the status line shows, 0 for none
    private int shownZone = 0;

    //the devices the setup names, opened once when the screen starts
    private MySerialPrinter printer;
    /**
     * Stay null until opened, either at start by openDevices or on the first Meter press by
     * onMeterButton.
     */
    private MyP2030R p2030rMeter;
    private MyCentrodyneMeter centrodyneMeter;
    /**
     * The on/off state this screen last sent to whichever external meter is in use; it starts
     * false and is only flipped locally, never read back from the device.
     */
    private boolean meterDeviceEnabled = false;
    private ipp320 pinpad;

    //the dispatch link: the connection, the message queue and the tick that sends it (the queue is
    //only touched on the tick's thread), the sound cues, the peer device link and the hotspot
    private MyNetworkTask networkTask;
    /**
     * One queue for the whole screen; connectToDispatch rebinds its listeners to each new link.
     */
    private final MyMessaging messaging = new MyMessaging();
    private ScheduledExecutorService sendTick;
    /**
     * Made once on the first log-on and kept across reconnects.
     */
    private MyMultimedia multimedia;
    private MyJavaTcpClient peerClient;
    private MyJavaTcpServer peerServer;
    private MyWifiApManager wifiApManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in force when the layout is inflated.
        setTheme(R.style.AppThemeNoTitle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_future_taxi_glx);

        tvStatus = findViewById(R.id.tv_status);
        tvFare = findViewById(R.id.tv_fare);
        lvJobs = findViewById(R.id.lv_jobs);
        findViewById(R.id.btn_meter).setOnClickListener(v -> onMeterButton());
        findViewById(R.id.btn_utils).setOnClickListener(v -> showUtilsMenu());
        findViewById(R.id.btn_driver).setOnClickListener(v -> showDriverMenu());
        findViewById(R.id.btn_pay).setOnClickListener(v -> showPayMenu());

        // The setup is loaded first because openDevices, the licence lookup and the meter type all
        // read the singletons it fills.
        loadSetup();
        openDevices();

        // The database lives under Client/Database and is made before showJobs, which reads from
        // it.
        dbHelper = new MyDataBaseHelper(this, "Client/Database", "FutureTaxi.db");
        try {
            // A failed check is only logged; the screen carries on with whatever the helper can
            // read.
            dbHelper.checkDataBase();
        } catch (Exception ex) {
            Log.d(TAG, "checkDataBase", ex);
        }

        showJobs();
        lvJobs.setOnItemClickListener((parent, view, position, id) -> onJobTapped(position));

        // The licence text depends on the car number, which loadSetup has just filled in.
        licenceInfo = new MyLicencing().getLicenseInfo(this, SetupValueSingleton.getInstance().taxiSetupLocalValueModel.CarNo);
        showStatus(licenceInfo);

        myGPS = new MyGPS(this);
        // Only the location is passed on; the newFix flag is not used.
        myGPS.setOnGPSLocator((loc, newFix) -> onGPSFix(loc));

        //a meter hired before the screen was made again (the device turned) gets its tick back
        MyMeter meter = MeterValueSingleton.getInstance().futureMeter;
        // The meter state survives in the singleton, so a meter still hired when the screen is
        // rebuilt needs its tick posted again and its fare shown.
        if (meter.MeterStatus.equals("Hired")) {
            meterHandler.postDelayed(meterTick, 1000);
            showFare(meter.CalculatedFare);
        }
    }

    private void showJobs() {
        ArrayList<String[]> all = dbHelper.selectAllJobs();
        // A null result from selectAllJobs becomes an empty list, so the adapter and onJobTapped
        // never see null.
        jobs = all == null ? new ArrayList<>() : all;
        // Landscape gets the stacked adapter, any other orientation the full list; both take the
        // same rows and colours.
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
        // The else branch takes the adapter to be a StackLookingAdapter because showJobs only ever
        // makes these two kinds.
        if (jobsAdapter instanceof MyFullListView)
            ((MyFullListView) jobsAdapter).setSelectionRow(position);
        else
            ((StackLookingAdapter) jobsAdapter).selectedRow = position;
        jobsAdapter.notifyDataSetChanged();
        // Column 1 of a selectAllJobs row is the job id, which card, cash and account payments are
        // written against.
        currentJobId = jobs.get(position)[1];

        //the pickup addresses and the current stage are kept only for jobs not yet completed
        String pickups = "";
        int stage = 0;
        // The uncompleted-jobs rows use another layout: column 5 is the job id, column 4 the stage
        // and column 25 the pickup list; if several rows match, the last one wins, and a stage
        // that is not a number makes parseInt throw.
        ArrayList<String[]> open = dbHelper.selectUncompeletedJobs();
        if (open != null) {
            for (String[] row : open) {
                if (row[5].equals(currentJobId)) {
                    stage = Integer.parseInt(row[4]);
                    pickups = row[25];
                }
            }
        }
        // Only the job id, started time (column 2), detail (column 4) and pickup list are filled
        // from the rows; every other argument is blank, zero or false.
        MyJob job = new MyJob(currentJobId, jobs.get(position)[2], "", 0, 0, false, "", "", "", "", 0, "", "", "",
                false, 0, 0, 0, 0, 0, 0, jobs.get(position)[4], "", pickups, "", "", "", "", "");
        // The stage selects which pickup the getters below return, so it is set before they are
        // called.
        job.CurrentPOBStage = stage;
        String detail = job.getCurrentJobDetail();
        MyJob.PickUpInfo pickup = job.getCurrentJobPickup();
        // The address line is added only when the current pickup has a street; its parts are
        // joined with spaces and the ends trimmed.
        if (!job.getCurrentJobStreet().equals(""))
            detail += "\n" + (pickup.HouseNr + " " + pickup.Street + ", " + pickup.City + " " + pickup.PostCode + " " + pickup.State).trim();
        // The dialog shows the detail text, with the address line when there is one.
        new DisplayerDialogClass(this, detail).show();
    }

    private void onGPSFix(Location loc) {
        // Distance is added only while the meter is hired and there is an earlier reading to
        // measure from.
        MyMeter meter = MeterValueSingleton.getInstance().futureMeter;
        //the tariff distances are in miles
        if (lastFix != null && meter.MeterStatus.equals("Hired"))
            meter.AddDistance(lastFix.distanceTo(loc) / 1609.344);
        // The previous reading is kept even while not hired, so the first step after hiring is
        // measured from the last reading before it.
        lastFix = loc;
        //FindZone gives ZoneNo + 1, 0 for none; a fix rewrites the line only when the zone changes
        int zone = dbHelper.FindZone(loc.getLatitude(), loc.getLongitude());
        if (zone != shownZone) {
            shownZone = zone;
            // A FindZone result of 4 shows "Zone 3"; a result of 0 restores the plain licence
            // text.
            showStatus(zone == 0 ? licenceInfo : licenceInfo + "  Zone " + (zone - 1));
        }
    }

    @Override
    protected void onDestroy() {
        // The posted tick is removed so it never runs on a destroyed screen; the meter itself
        // keeps its state in the singleton.
        meterHandler.removeCallbacks(meterTick);
        // Each device is closed only if it was opened, so devices the setup never named are
        // skipped.
        if (printer != null) printer.CloseConnection();
        if (p2030rMeter != null) p2030rMeter.CloseConnection();
        if (centrodyneMeter != null) centrodyneMeter.CloseConnection();
        if (pinpad != null) pinpad.CloseConnection();
        if (myGPS != null)
            myGPS.closeGPS();
        // Stops the send tick, the dispatch connection and any peer link.
        closeDispatchLink();
        super.onDestroy();
    }

    //=======================================================================
    private void showStatus(String status) {
        // Posted to the UI thread so device, network and FTP callbacks on other threads can call
        // it.
        runOnUiThread(() -> tvStatus.setText(status));
    }

    //=======================================================================
    private void loadSetup() {
        SetupValueSingleton setup = SetupValueSingleton.getInstance();
        // getFirstRun sets firstRun in the local model, which picks the branch below.
        setup.getFirstRun(this);
        if (setup.taxiSetupLocalValueModel.firstRun) {
            //first run: read the config files in and keep them in the preferences
            setup.readSetupVariables(this);
            // Each read is followed by a save so the values read from the config files are kept in
            // the preferences for later runs.
            setup.readMeterVariables(this);
            setup.readBidList(this);
            setup.readAirportVariables(this);
            setup.saveSetupVariables(this);
            setup.saveMeterVariables(this);
            setup.saveBidList(this);
            setup.saveAirportVariables(this);
            setup.updateSetupCarAndDriver(this);
            //the lists are built from the saved sets, as a later run does
            setup.loadBidList(this);
            setup.loadAirportVariables(this);
            // Cleared at the end, so later starts take the load branch instead.
            setup.updateFirstRun(this, false);
        } else {
            // A later run loads everything from the preferences saved by an earlier run.
            setup.loadLocalSetupVariables(this);
            setup.loadSetupVariables(this);
            setup.loadMeterVariables(this);
            setup.loadBidList(this);
            setup.loadAirportVariables(this);
        }
    }

    private void showFare(double fare) {
        // Two decimals with a dot separator whatever the device locale: 12.5 shows as "12.50".
        runOnUiThread(() -> tvFare.setText(String.format(Locale.US, "%.2f", fare)));
    }

    //=======================================================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case acts only on RESULT_OK; a cancelled screen changes nothing.
        switch (requestCode) {
            case REQUEST_SETTINGS:
                if (resultCode == RESULT_OK) {
                    //the settings were edited in the preferences: reload them and keep the config files in step
                    SetupValueSingleton setup = SetupValueSingleton.getInstance();
                    setup.loadLocalSetupVariables(this);
                    setup.loadSetupVariables(this);
                    // The store calls write the reloaded values back to the Taxi, SatNav and
                    // AutoPlot config files.
                    setup.storeSetupTaxi(this);
                    setup.storeSetupSatNav(this);
                    setup.storeSetupAutoPlot(this);
                }
                break;
            case REQUEST_SIGNATURE:
                // A missing "signature" extra makes the write throw inside saveSignature, which
                // then reports the signature as not saved.
                if (resultCode == RESULT_OK && data != null) saveSignature(data.getByteArrayExtra("signature"));
                break;
            case SelectionCameraCaptureDialogClass.ACTION_REQUEST_GALLERY:
            case SelectionCameraCaptureDialogClass.ACTION_REQUEST_CAMERA:
                // The gallery and camera results both come back here with the camera dialog's
                // request codes and are told apart inside keepDocument.
                if (resultCode == RESULT_OK && data != null) keepDocument(requestCode, data);
                break;
            default:
                break;
        }
    }

    //the signature goes under Client/Signatures and up to ServerFTPIP at SignatureFTPFilePath
    private void saveSignature(byte[] jpeg) {
        File folder = new File(MyFileIO.getDataStoragePath(this), "Client/Signatures");
        File file = new File(folder, fileName("jpg"));
        try {
            // The result of mkdirs is not checked; a folder that cannot be made shows up as a
            // failure when the file is opened.
            folder.mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(jpeg);
            }
        } catch (Exception ex) {
            // Any failure writing the file ends here, and nothing is uploaded.
            showStatus("Signature not saved");
            return;
        }
        TaxiSetupValueModel setup = SetupValueSingleton.getInstance().taxiSetupValueModel;
        uploadFile("Signature", setup.ServerFTPIP, setup.ServerFTPUN, setup.ServerFTPPassword, file, setup.SignatureFTPFilePath);
    }

    //car number, driver id and the time name a file that this unit sends
    private String fileName(String ext) {
        TaxiSetupLocalValueModel local = SetupValueSingleton.getInstance().taxiSetupLocalValueModel;
        // Car 12 and driver 7 give "12_7_" followed by fourteen digits of the current time from
        // year to second, a dot and the extension.
        return local.CarNo + "_" + local.DriverId + "_"
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + "." + ext;
    }

    private void uploadFile(String tag, String server, String user, String password, File file, String remoteFolder) {
        // Runs one FTP command; the local and remote locations are each passed as "folder,file
        // name" and the login as "server,user,password".
        MyFTPTask task = new MyFTPTask(this);
        task.setOnFinishedDownloadListener((cmdId, success, fileTag, dLoc, rLoc, reqLoc, fileNm) ->
                showStatus(fileTag + (success ? " uploaded" : " upload failed")));
        task.execute("Upload", tag, server + "," + user + "," + password, "",
                file.getParent() + "," + file.getName(), remoteFolder + "," + file.getName());
    }

    //keeps the picked or taken image under Client/Documents until Upload sends it
    private void keepDocument(int requestCode, Intent data) {
        File folder = new File(MyFileIO.getDataStoragePath(this), "Client/Documents");
        folder.mkdirs();
        File file = new File(folder, fileName("jpg"));
        try (OutputStream out = new FileOutputStream(file)) {
            // A camera result carries a Bitmap in the "data" extra, written out as JPEG at quality
            // 90; a gallery result carries a content Uri whose bytes are copied across as they
            // are.
            if (requestCode == SelectionCameraCaptureDialogClass.ACTION_REQUEST_CAMERA) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    Utils.CopyStream(in, out);
                }
            }
            // Set only after the whole image is written, so a failure leaves the earlier pending
            // document in place.
            pendingDocument = file;
            showStatus("Document ready: " + file.getName());
        } catch (Exception ex) {
            Log.d(TAG, "keepDocument", ex);
            showStatus("Document not read");
        }
    }

    //=======================================================================
    private void onMeterButton() {
        MyMeter meter = MeterValueSingleton.getInstance().futureMeter;
        // The type is upper-cased before the contains checks, so any case of "p2030r" or
        // "centrodyne" matches; P2030R is checked first, and a type matching neither falls back to
        // the internal meter.
        String meterType = meter.MeterType.toUpperCase(Locale.US);
        if (meterType.contains("P2030R")) {
            // Opened here as well in case openDevices did not open it at start.
            if (p2030rMeter == null) openP2030R();
            // The flag flips before the command is sent, so each press alternates enable and
            // disable starting from enable.
            meterDeviceEnabled = !meterDeviceEnabled;
            if (meterDeviceEnabled) p2030rMeter.EnableTaximeter();
            else p2030rMeter.DisableTaximeter();
            showStatus(meterDeviceEnabled ? "Meter enabled" : "Meter disabled");
        } else if (meterType.contains("CENTRODYNE")) {
            if (centrodyneMeter == null) openCentrodyne();
            meterDeviceEnabled = !meterDeviceEnabled;
            if (meterDeviceEnabled) centrodyneMeter.sendEnableMeter();
            else centrodyneMeter.sendDisableMeter();
            showStatus(meterDeviceEnabled ? "Meter enabled" : "Meter disabled");
        } else {
            toggleInternalMeter();
        }
    }

    //each device that the setup names is opened once, so that a Bluetooth link is up before its first use
    private void openDevices() {
        TaxiSetupValueModel setup = SetupValueSingleton.getInstance().taxiSetupValueModel;
        // A printer is opened only when PrinterDevice is neither empty nor "none", the same test
        // openPrinter makes.
        if (!setup.PrinterDevice.isEmpty() && !setup.PrinterDevice.equalsIgnoreCase("none")) openPrinter();
        String meterType = MeterValueSingleton.getInstance().futureMeter.MeterType.toUpperCase(Locale.US);
        if (meterType.contains("P2030R")) openP2030R();
        else if (meterType.contains("CENTRODYNE")) openCentrodyne();
        // Only the ipp320 pinpad keeps a connection; the Pax and Dejavoo terminals get a new task
        // for each payment.
        if (setup.PaymentDevice.equalsIgnoreCase("ipp320")) openPinpad();
    }

    private void openP2030R() {
        MyMeter meter = MeterValueSingleton.getInstance().futureMeter;
        // The P2030R always uses the serial port.
        p2030rMeter = new MyP2030R(this, meter.MeterType, "SERIAL", "");
        p2030rMeter.setOnP2030RDataReceived((prefix, eventName, meterStatus, totalFare, fareCmnd, fareXCmnd) -> {
            // The meter device's base and extra fares go into the shared MyMeter, so card payments
            // and receipts charge their sum; the display shows the device's own total.
            meter.CalculatedFare = fareCmnd;
            meter.ExtrasFare = fareXCmnd;
            showStatus("Meter: " + eventName);
            showFare(totalFare);
        });
        p2030rMeter.SetupConnection();
    }

    private void openCentrodyne() {
        MyMeter meter = MeterValueSingleton.getInstance().futureMeter;
        String btAddress = SetupValueSingleton.getInstance().taxiSetupValueModel.MeterDeviceBTAddress;
        // A Bluetooth address in the setup selects a Bluetooth link, an empty one the serial port.
        centrodyneMeter = new MyCentrodyneMeter(this, btAddress.isEmpty() ? "SERIAL" : "BT");
        if (!btAddress.isEmpty()) {
            centrodyneMeter.setBTAdapter(bluetoothAdapter());
            centrodyneMeter.setBTAddress(btAddress);
        }
        centrodyneMeter.setOnCentS600DataReceived((event, status, extra, totalFare, lastFare) -> {
            showStatus("Meter: " + event + " " + status);
            // Only CurrentRunningFare events change the fare; every event is shown on the status
            // line.
            if (event.equals("CurrentRunningFare")) {
                meter.CalculatedFare = totalFare;
                showFare(totalFare);
            }
        });
        centrodyneMeter.SetupConnection();
    }

    private void openPinpad() {
        TaxiSetupValueModel setup = SetupValueSingleton.getInstance().taxiSetupValueModel;
        pinpad = new ipp320(this, setup.PaymentDevice, setup.PaymentDevicePort, setup.PaymentDeviceAddress);
        // The Bluetooth adapter and address are set only when the port is "bt"; other ports use
        // the device and address given to the constructor.
        if (setup.PaymentDevicePort.equalsIgnoreCase("bt")) {
            pinpad.setBTAdapter(bluetoothAdapter());
            pinpad.setBTAddress(setup.PaymentDeviceBTAddress);
        }
        pinpad.SetupConnection();
    }

    private BluetoothAdapter bluetoothAdapter() {
        // Looks the adapter up through the system BluetoothManager each time it is asked.
        return ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
    }

    private void toggleInternalMeter() {
        MyMeter meter = MeterValueSingleton.getInstance().futureMeter;
        // Any posted tick is removed first, so starting or stopping never leaves two ticks
        // running.
        meterHandler.removeCallbacks(meterTick);
        if (meter.MeterStatus.equals("Hired")) {
            meter.StopMeter();
        } else {
            MyMeterTariff tariff = MeterValueSingleton.getInstance().futureMeterTariff;
            // A tariff picked in the Utils menu wins; with chosenTariff at -1 the tariff comes
            // from getFDTarif for the current time. With chosenTariff 2, every array below is read
            // at index 2.
            int t = chosenTariff >= 0 ? chosenTariff : tariff.getFDTarif(new Date());
            // Reset at once so a picked tariff applies to this one hire only.
            chosenTariff = -1;
            meter.StartMeter(t, tariff.TarFirstDistanceFee[t], tariff.TarFirstDistanceMileage[t],
                    tariff.TarSecondMileageFee[t], tariff.TarUpToSecondDistanceMileage[t],
                    tariff.TarThirdMileageFee[t], tariff.TarUpToThirdDistanceMileage[t],
                    tariff.TarFourthMileageFee[t], tariff.TarUpToFourthDistanceMileage[t],
                    tariff.TarExtraMileageFee[t], tariff.TarTraficFareIncrease[t],
                    tariff.TarWaitingTime[t], tariff.TarMinFare[t]);
            // The tick is posted only if StartMeter actually left the meter hired.
            if (meter.MeterStatus.equals("Hired"))
                meterHandler.postDelayed(meterTick, 1000);
        }
        showFare(meter.CalculatedFare);
    }

    private void onMeterTick() {
        MyMeter meter = MeterValueSingleton.getInstance().futureMeter;
        // Each tick adds one unit of meter time, recalculates the fare and posts itself again,
        // about once a second until removeCallbacks stops it.
        meter.IncreaseMeterTime();
        showFare(meter.CalculateFare());
        meterHandler.postDelayed(meterTick, 1000);
    }

    //=======================================================================
    private void showUtilsMenu() {
        // The action is chosen from the dialog's selection once it is dismissed; a selection
        // matching no case does nothing.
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
        // The result comes back to onActivityResult as REQUEST_SETTINGS.
        startActivityForResult(new Intent(this, SettingsActivity.class), REQUEST_SETTINGS);
    }

    private void openNavigation() {
        startActivity(new Intent(this, NavSearch.class));
    }

    private void downloadSettings() {
        TaxiSetupValueModel setup = SetupValueSingleton.getInstance().taxiSetupValueModel;
        MyFTPTask task = new MyFTPTask(this);
        // The FTP result is handled on the UI thread; on success the setup and meter values are
        // read from the new files and saved to the preferences, as on a first run.
        task.setOnFinishedDownloadListener((cmdId, success, fileTag, dLoc, rLoc, reqLoc, fileNm) -> runOnUiThread(() -> {
            if (success) {
                SetupValueSingleton values = SetupValueSingleton.getInstance();
                values.readSetupVariables(this);
                values.readMeterVariables(this);
                values.saveSetupVariables(this);
                values.saveMeterVariables(this);
                showStatus("Settings downloaded");
            } else {
                showStatus("Settings download failed");
            }
            // The server settings are requested whether or not the download worked, with a prefix
            // so the final status line reports both.
            requestClientSettings(success ? "Settings downloaded; " : "Settings download failed; ");
        }));
        showStatus("Downloading settings");
        // SETTINGS_FILES names the four config files; both folder arguments point at
        // Client/Settings.
        task.execute("Download", "Settings", setup.ServerFTPIP + "," + setup.ServerFTPUN + "," + setup.ServerFTPPassword,
                "", SETTINGS_FILES, "Client/Settings,Client/Settings,external");
    }

    //the server's client app settings go into the setup, its zones into the zone tables that FindZone reads
    private void requestClientSettings(String downloaded) {
        TaxiSetupValueModel setup = SetupValueSingleton.getInstance().taxiSetupValueModel;
        // The company id is sent as a string, with the app's sign abbreviation and version from
        // the string resources and the client version from the setup.
        ClientAppSettingsRequestModel request = new ClientAppSettingsRequestModel(Integer.toString(setup.CompanyID),
                setup.CompanyName, "", "", getString(R.string.app_sign_abb), getString(R.string.app_sign_version),
                setup.ClientVersion, "", "");
        try {
            // apiInterface builds Retrofit on each call; a base URL Retrofit cannot parse throws
            // the IllegalArgumentException caught below.
            apiInterface().getClientAppSettingsFromServer(request).enqueue(new Callback<ClientAppSettingsResponseModel>() {
                @Override
                public void onResponse(Call<ClientAppSettingsResponseModel> call, Response<ClientAppSettingsResponseModel> response) {
                    ClientAppSettingsResponseModel reply = response.body();
                    // An HTTP error or an empty body stops here, before anything in the setup or
                    // the zone tables changes.
                    if (!response.isSuccessful() || reply == null) {
                        showStatus(downloaded + "server settings failed: HTTP " + response.code());
                        return;
                    }
                    ArrayList<SettingModel> settings = reply.getSettings() == null ? new ArrayList<>() : reply.getSettings();
                    // processClientSettings applies the settings and returns text naming what it
                    // saved, empty when nothing was.
                    String changed = SetupValueSingleton.getInstance().processClientSettings(FutureTaxiGlx.this, settings);
                    ArrayList<ZoneModel> zones = reply.getZones() == null ? new ArrayList<>() : reply.getZones();
                    // The zones table is cleared and refilled, so a reply with no zones leaves it
                    // empty.
                    dbHelper.clearTable(dbHelper.ZONES_TABLE_NAME);
                    for (ZoneModel zone : zones)
                        dbHelper.insertToZonesTable(zone.zone, zone.ZoneNo, zone.SubZone);
                    // The area and edge lists are passed on as they came; the helper returns the
                    // counts shown in the status line.
                    int areas = dbHelper.BulkToIncZonesTable(reply.getInclZones());
                    int edges = dbHelper.BulkToRowZonesTable(reply.getRowZones());
                    showStatus(downloaded + "server: " + settings.size() + " settings, " + zones.size() + " zones, "
                            + areas + " zone areas, " + edges + " zone edges applied"
                            + (changed.isEmpty() ? "" : "; saved: " + changed));
                }

                @Override
                public void onFailure(Call<ClientAppSettingsResponseModel> call, Throwable t) {
                    // Network and parse failures end here, and the setup and zones stay as they
                    // were.
                    showStatus(downloaded + "server settings failed: " + t.getMessage());
                }
            });
        } catch (IllegalArgumentException ex) {
            showStatus(downloaded + "server settings failed: " + ex.getMessage());
        }
    }

    private void toggleHotspot() {
        TaxiSetupValueModel setup = SetupValueSingleton.getInstance().taxiSetupValueModel;
        if (wifiApManager == null) {
            wifiApManager = new MyWifiApManager(this);
        }
        // Built from the setup each time with WPA-PSK, so a changed SSID or password applies on
        // the next switch.
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = setup.wifiApSSID;
        config.preSharedKey = setup.wifiApPassword;
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        // The hotspot is switched to the opposite of its current state.
        boolean enable = !wifiApManager.isWifiApEnabled();
        wifiApManager.setWifiApConfiguration(config);
        boolean switched = wifiApManager.setWifiApEnabled(config, enable);
        // When the switch works the line is "Hotspot <SSID>: " and the state; when switching on
        // fails it reads "Hotspot <SSID>: switching on failed, " and then the state.
        String state = "Hotspot " + setup.wifiApSSID + ": " + (switched ? "" : "switching " + (enable ? "on" : "off")
                + " failed, ") + wifiApManager.getWifiApState();
        showStatus(state);
        // The client list callback replaces that line with the same text plus each client's IP
        // address.
        wifiApManager.getClientList(false, clients -> {
            StringBuilder list = new StringBuilder(state + ", clients:");
            for (ClientScanResult client : clients) {
                list.append(' ').append(client.getIpAddr());
            }
            showStatus(list.toString());
        });
    }

    private void printTestPage() {
        // openPrinter has already shown "No printer set up" when it returns null.
        MySerialPrinter aPrinter = openPrinter();
        if (aPrinter != null) {
            aPrinter.PrintTestPage();
            showStatus("Printer test sent");
        }
    }

    private MySerialPrinter openPrinter() {
        TaxiSetupValueModel setup = SetupValueSingleton.getInstance().taxiSetupValueModel;
        // Empty or "none" means there is no printer; callers must handle the null this returns.
        if (setup.PrinterDevice.isEmpty() || setup.PrinterDevice.equalsIgnoreCase("none")) {
            showStatus("No printer set up");
            return null;
        }
        // The printer is made and connected once and then reused by the test page and receipts.
        if (printer == null) {
            printer = new MySerialPrinter(this, setup.PrinterDevice, setup.PrinterDevicePort, setup.PrinterDeviceAddress);
            if (setup.PrinterDevicePort.equalsIgnoreCase("bt")) {
                printer.setBTAdapter(bluetoothAdapter());
                printer.setBTAddress(setup.PrinterDeviceBTAddress);
            }
            printer.SetupConnection();
        }
        return printer;
    }

    private void chooseTariff() {
        // Tariffs can be picked only when the meter allows a tariff change; otherwise the button
        // does nothing.
        if (!MeterValueSingleton.getInstance().futureMeter.ChangeTariff)
            return;
        // The names are copied so that turning null names into empty strings for the dialog leaves
        // the tariff's own array alone.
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
        // Same pattern as the Utils menu: the dismissed dialog's selection picks the driver
        // action.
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
                // The driver is stored first because the log-on message queued by
                // connectToDispatch reads the mobile and password from the local model.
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
        // Marks the driver as logged on in the local model before both values are written to the
        // saved setup.
        setup.taxiSetupLocalValueModel.MDTLogOn = "On";
        setup.updateSetupDriverTitle(this);
        setup.updateSetupDriver(this, setup.taxiSetupLocalValueModel.DriverId, password, "On");
    }

    private void connectToDispatch() {
        // Any earlier link, tick and peer link are closed so only one connection and one tick run
        // at a time.
        closeDispatchLink();
        TaxiSetupValueModel setup = SetupValueSingleton.getInstance().taxiSetupValueModel;
        TaxiSetupLocalValueModel local = SetupValueSingleton.getInstance().taxiSetupLocalValueModel;
        if (multimedia == null) {
            multimedia = new MyMultimedia(this);
            multimedia.initSounds();
        }
        // sHostPort must parse as an int; otherwise parseInt throws and no link is made.
        MyNetworkTask task = new MyNetworkTask("0", "Server", setup.sHostIP, Integer.parseInt(setup.sHostPort), setup.SoTimeout);
        // A single-thread executor, so sending, received data and the log-on queueing below run
        // one at a time on the same thread.
        ScheduledExecutorService tick = Executors.newSingleThreadScheduledExecutor();
        networkTask = task;
        sendTick = tick;
        // Bound to this connection's task, so frames from the shared queue go to the newest link.
        messaging.setOnReadyToSendListener(frame -> task.sendDataToNetwork(frame));
        messaging.setOnReceivedAckListener(command -> {
            // Only a LOGON acknowledgement is reacted to, with a status line and the online sound
            // played on the UI thread.
            if (command == MyMessaging.MobiletoPCCommand.LOGON.getValue()) {
                showStatus("Logged on");
                runOnUiThread(() -> multimedia.playOnline());
            }
        });
        // Received data is moved onto the tick thread before it touches the queue; it is read as
        // text in the platform charset, matched off against the queue and stored in the messages
        // table.
        task.setOnReceivedListener((socketId, socketName, data) -> tick.execute(() -> {
            String text = new String(data);
            messaging.RemoveDataMessageWID(socketId, socketName, text);
            dbHelper.insertToMessagesTable(text);
        }));
        // Set to report a dropped link; closeDispatchLink clears it before a deliberate close.
        task.setOnFinishedConnectionListener(connected -> showStatus("Dispatch link closed"));
        int logOn = MyMessaging.MobiletoPCCommand.LOGON.getValue();
        //a log-on left queued by an earlier attempt is replaced by this one
        tick.execute(() -> {
            messaging.RemoveMsgsLikeSpecCmnd(logOn);
            // The frame's header carries the LOGON command and its data the driver's mobile and
            // password, separated by a comma.
            messaging.saveMessage(local.CarNo, logOn, "<MH>" + logOn + "</MH>",
                    "<MD>" + local.DriverMobile + "," + local.DrvPassword + "</MD>", "", true, false, false);
        });
        showStatus("Connecting to dispatch");
        // The connection is started after the log-on is queued, and the tick below sends it once
        // the link is up.
        task.RunNetworkTask();
        //each second the queue hands its due frames to the link while the link is up
        tick.scheduleAtFixedRate(() -> {
            // While the link is down frames stay in the queue and are tried again on the next
            // tick.
            if (task.IsConnected()) {
                messaging.tryToSendOut();
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void linkPeerDevice() {
        TaxiSetupValueModel setup = SetupValueSingleton.getInstance().taxiSetupValueModel;
        // A peer device is linked only when the setup turns FutureAdvDevice on.
        if (!setup.FutureAdvDevice) {
            return;
        }
        // With this unit running the hotspot it listens on FutureAdvConPort; otherwise it connects
        // as a client to FutureAdvConIP on that port, on the shared AsyncTask thread pool.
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
        // Closes the dispatch link, the tick and any peer link.
        closeDispatchLink();
        showStatus("Logged off");
    }

    private void closeDispatchLink() {
        // The tick is stopped before the task is disposed so no frame goes to a closed link; each
        // field is set to null, so a later call finds nothing to close.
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
        // Edits the car number, driver id and DriverPassword; the log-on dialog works with
        // DrvPassword, which is a separate field.
        InputActionDialogClass dialog = new InputActionDialogClass(this, "Car & driver",
                "Car number", "Text", local.CarNo,
                "Driver id", "Text", local.DriverId,
                "Password", "tPassword", local.DriverPassword,
                "Cancel", "Save");
        dialog.setOnDismissListener(d -> {
            // Only "confirm" saves; the three fields are copied into the local model and then
            // written to the saved setup.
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
        TaxiSetupLocalValueModel local = SetupValueSingleton.getInstance().taxiSetupLocalValueModel;
        // The dialog starts with the stored name, email, mobile and password, and any of them can
        // be changed before Ok.
        SelectionGetInfoDialogClass dialog = new SelectionGetInfoDialogClass(this, local.DriverName, local.DriverEmail,
                local.DriverMobile, local.DriverPassword, "OkCancel", "DriverMobilePassword");
        dialog.setOnDismissListener(d -> {
            if (dialog.getSelection().equals("rv_top_r_btn")) {
                requestDriverInfo(new DriverInfoRequestModel(dialog.getName(), dialog.getEmail(), dialog.getMobile(), dialog.getPassword()));
            }
        });
        dialog.show();
    }

    private void requestDriverInfo(DriverInfoRequestModel request) {
        try {
            apiInterface().getDriverInfoFromServer(request).enqueue(new Callback<DriverInfoResponseModel>() {
                @Override
                public void onResponse(Call<DriverInfoResponseModel> call, Response<DriverInfoResponseModel> response) {
                    DriverInfoResponseModel info = response.body();
                    if (!response.isSuccessful() || info == null) {
                        showStatus("Driver info failed: HTTP " + response.code());
                        return;
                    }
                    StringBuilder text = new StringBuilder("Driver info:");
                    // Each non-null field is appended after a space; null fields are left out.
                    for (String value : new String[]{info.getDriverId(), info.getDriverName(), info.getDriverEmail(),
                            info.getDriverMobile(), info.getCarNo(), info.getMessage()}) {
                        if (value != null) text.append(' ').append(value);
                    }
                    showStatus(text.toString());
                }

                @Override
                public void onFailure(Call<DriverInfoResponseModel> call, Throwable t) {
                    showStatus("Driver info failed: " + t.getMessage());
                }
            });
        } catch (IllegalArgumentException ex) {
            showStatus("Driver info failed: " + ex.getMessage());
        }
    }

    //the server API at http://sDomainName:sDomainPort/
    private ApiInterface apiInterface() {
        TaxiSetupValueModel setup = SetupValueSingleton.getInstance().taxiSetupValueModel;
        // A new Retrofit is built on each call, so a changed domain or port applies to the next
        // request.
        return new Retrofit.Builder()
                .baseUrl("http://" + setup.sDomainName + ":" + setup.sDomainPort + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiInterface.class);
    }

    private void captureDocuments() {
        TaxiSetupLocalValueModel local = SetupValueSingleton.getInstance().taxiSetupLocalValueModel;
        // The camera and gallery results come back through onActivityResult, where keepDocument
        // stores them; Ok here starts the upload of the kept image.
        SelectionCameraCaptureDialogClass dialog = new SelectionCameraCaptureDialogClass(this, local.CarNo, local.DriverId, "Document");
        dialog.setOnDismissListener(d -> {
            if (dialog.getSelection().equals("rv_top_r_btn")) uploadDocument();
        });
        dialog.show();
    }

    //the kept document goes up to CameraFTPIP at CameraFTPFilePath
    private void uploadDocument() {
        if (pendingDocument == null) {
            showStatus("No document to upload");
            return;
        }
        TaxiSetupValueModel setup = SetupValueSingleton.getInstance().taxiSetupValueModel;
        uploadFile("Document", setup.CameraFTPIP, setup.CameraFTPUN, setup.CameraFTPPassword, pendingDocument, setup.CameraFTPFilePath);
        // Cleared as soon as the upload starts, whatever its outcome; the file itself stays under
        // Client/Documents.
        pendingDocument = null;
    }

    private void captureSignature() {
        // The signed image comes back to onActivityResult as REQUEST_SIGNATURE.
        startActivityForResult(new Intent(this, SignatureActivity.class), REQUEST_SIGNATURE);
    }

    //=======================================================================
    private void showPayMenu() {
        // Same pattern again: the dismissed dialog's selection picks the payment action.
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
        // The card charge is base fare plus extras: 10.00 and 2.50 send "12.50".
        String fare = String.format(Locale.US, "%.2f", meter.CalculatedFare + meter.ExtrasFare);
        String carNo = SetupValueSingleton.getInstance().taxiSetupLocalValueModel.CarNo;
        // The job id is captured now, so a row tapped while the terminal is busy does not change
        // which job the result is written to.
        final String jobId = currentJobId;
        String device = setup.PaymentDevice.toLowerCase(Locale.US);
        if (device.equals("ipp320")) {
            // Opened here when openDevices did not open it; the listener is set again on each
            // payment.
            if (pinpad == null) openPinpad();
            pinpad.setOnIPPDataReceived((pType, pMethod, pResult, pFare, pBaseFare, pxFare, pFee, pTip, pTck1, pTck2, pTck3) ->
                    recordPayment(jobId, pType, pMethod + " " + pResult + " " + pFare + " tip " + pTip));
            // Total, base fare and extras are sent as text with two decimals, with a tip of
            // "0.00".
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
                // AsyncTask.execute must run on the UI thread, so only the constructing is done on
                // the new thread.
                runOnUiThread(() -> pax.execute(carNo, "ReqPayment", carNo, jobId, "", fare, "0.00"));
            }).start();
            showStatus("Payment on the terminal");
        } else if (device.equals("dejavoo")) {
            MyDejavooHttpTask dejavoo = new MyDejavooHttpTask(this, setup.PaymentDeviceAddress);
            dejavoo.setOnFinishedDejavooProcessListener((result, jobRef, dFare, dxFare, tip, fee, paymentMethod, authCode,
                                                         rspMsg, transType, pnRef, sn, message, desc, extData, emvData) ->
                    cardResult(jobId, result, paymentMethod, dFare + dxFare + tip + fee));
            // Sent with the car number, the job id and the fare, and a tip of "0.00".
            dejavoo.execute(carNo, "ReqPayment", carNo, jobId, "", fare, "0.00", "", "");
            showStatus("Payment on the terminal");
        } else {
            showStatus("No card device set up");
        }
    }

    private void cardResult(String jobId, String result, String paymentType, double amount) {
        // Only "Approved" is recorded; any other result is just shown. Fare 10.00, extras 2.00,
        // tip 1.50 and fee 0 record "Approved 13.50".
        if (result.equals("Approved")) {
            recordPayment(jobId, paymentType, String.format(Locale.US, "Approved %.2f", amount));
        } else {
            showStatus(result);
        }
    }

    private void recordPayment(String jobId, String payType, String status) {
        // With no job picked nothing is written and the payment text is shown with a warning.
        if (jobId.isEmpty()) {
            showStatus("No job picked: " + status);
            return;
        }
        // Writes the pay type onto the picked job's row in the database.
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
        TaxiSetupLocalValueModel local = SetupValueSingleton.getInstance().taxiSetupLocalValueModel;
        SelectionDriverPaymentDialogClass dialog = new SelectionDriverPaymentDialogClass(this, local.DriverName, local.DriverEmail, local.DriverMobile, "Pay");
        dialog.setOnDismissListener(d -> {
            if (dialog.getSelection().equals("rv_top_r_btn")) {
                postDriverPayment(dialog.getName(), dialog.getEmail(), dialog.getTel(), dialog.getAmount());
            }
        });
        dialog.show();
    }

    //charges the default saved card, when there is one, through the server API
    private void postDriverPayment(String name, String email, String tel, double amount) {
        TaxiSetupValueModel setup = SetupValueSingleton.getInstance().taxiSetupValueModel;
        String driverId = SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DriverId;
        PaymentSingleton payment = PaymentSingleton.getInstance(this);
        StripeCardModel card = payment.getStripeDefaultCard();
        // Region "UK" selects the UK Stripe processor and GBP; any other region selects the US
        // processor and USD.
        boolean uk = "UK".equals(setup.Region);
        // With no default card the card token is sent empty; the amount goes as text with two
        // decimals and the picked job id travels with it.
        CustomerPaymentRequestModel request = new CustomerPaymentRequestModel(Con_Pay_Service.charge_customer.name(),
                (uk ? Con_Pay_Processor.stripe_uk : Con_Pay_Processor.stripe_us).name(), setup.MerchantCompanyId, setup.MerchantCompanyName,
                "", Con_Account_Category.Taxi.name(), Con_Account_Type.Driver.name(), driverId,
                driverId, name, tel, email, payment.getGoogleCustomerId(), card == null ? "" : card.getStripeCardToken(),
                String.format(Locale.US, "%.2f", amount), (uk ? Con_Pay_Currency.GBP : Con_Pay_Currency.USD).name(),
                "Driver payment", driverId, currentJobId, "", "");
        try {
            // Posted to the livetaxi API path of the server that apiInterface points at.
            apiInterface().postDriverPayment(ApiInterface.livetaxiApiPath, request).enqueue(new Callback<PaymentCardResponseModel>() {
                @Override
                public void onResponse(Call<PaymentCardResponseModel> call, Response<PaymentCardResponseModel> response) {
                    PaymentCardResponseModel reply = response.body();
                    if (!response.isSuccessful() || reply == null) {
                        showStatus("Driver payment failed: HTTP " + response.code());
                    } else {
                        // A reply that arrives reports done or declined from its success flag,
                        // with the amount and message.
                        showStatus("Driver payment " + (reply.isSuccess() ? "done" : "declined") + ": "
                                + reply.getAmount() + " " + reply.getResponseMessage());
                    }
                }

                @Override
                public void onFailure(Call<PaymentCardResponseModel> call, Throwable t) {
                    showStatus("Driver payment failed: " + t.getMessage());
                }
            });
        } catch (IllegalArgumentException ex) {
            showStatus("Driver payment failed: " + ex.getMessage());
        }
    }

    private void printReceipt() {
        MySerialPrinter aPrinter = openPrinter();
        if (aPrinter == null) return;
        MyMeter meter = MeterValueSingleton.getInstance().futureMeter;
        ArrayList<String[]> form = new ArrayList<>();
        // Each row is kind, text and line option: the setup's header, a solid line, the fare with
        // extras and a form feed.
        form.add(new String[]{"Header", SetupValueSingleton.getInstance().taxiSetupValueModel.PrinterHeader, ""});
        form.add(new String[]{"SolidLine", "", "NewLine"});
        form.add(new String[]{"Text", String.format(Locale.US, "Fare: %.2f", meter.CalculatedFare + meter.ExtrasFare), "NewLine"});
        form.add(new String[]{"FormFeed", "", ""});
        // PrintForm's boolean result picks the status shown.
        showStatus(aPrinter.PrintForm(form) ? "Receipt printed" : "Receipt not printed");
    }

    private void closeBatch() {
        TaxiSetupValueModel setup = SetupValueSingleton.getInstance().taxiSetupValueModel;
        // Only the Dejavoo terminal handles a batch close; any other device just gets a status
        // line.
        if (!setup.PaymentDevice.equalsIgnoreCase("dejavoo")) {
            showStatus("Close batch needs the Dejavoo terminal");
            return;
        }
        String carNo = SetupValueSingleton.getInstance().taxiSetupLocalValueModel.CarNo;
        MyDejavooHttpTask dejavoo = new MyDejavooHttpTask(this, setup.PaymentDeviceAddress);
        dejavoo.setOnFinishedDejavooProcessListener((result, jobRef, dFare, dxFare, tip, fee, paymentMethod, authCode,
                                                     rspMsg, transType, pnRef, sn, message, desc, extData, emvData) ->
                showStatus(result));
        // A DoCloseBatch command with no job and zero amounts; the terminal's result is shown as
        // it comes back.
        dejavoo.execute(carNo, "DoCloseBatch", carNo, "", "", "0", "0", "", "");
        showStatus("Closing the batch");
    }
}
