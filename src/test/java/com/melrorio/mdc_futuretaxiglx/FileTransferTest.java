package com.melrorio.mdc_futuretaxiglx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.melrorio.mdc_futuretaxiglx.dialogs.SelectionCameraCaptureDialogClass;
import com.melrorio.mdc_futuretaxiglx.io.MyFileIO;
import com.melrorio.mdc_futuretaxiglx.models.TaxiSetupValueModel;
import com.melrorio.mdc_futuretaxiglx.networks.MyFTPTask;
import com.melrorio.mdc_futuretaxiglx.obj.MyDataBaseHelper;
import com.melrorio.mdc_futuretaxiglx.sign.SignatureActivity;
import com.melrorio.mdc_futuretaxiglx.singleton.SetupValueSingleton;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Download settings, the signature and the documents over FTP, and MyFTPTask's rules. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File home;
    private FtpServer server;
    /**
     * Written on an HTTP server thread and read by the test thread, hence volatile.
     */
    private volatile String requestBody;
    /**
     * The "host,user,password" form that MyFTPTask takes as its login argument.
     */
    private final String login = "127.0.0.1," + LocalPeers.FTP_USER + "," + LocalPeers.FTP_PASSWORD;

    @Before
    public void startPeer() throws Exception {
        home = tmp.newFolder("ftp");
        server = LocalPeers.ftp(home);
        TaxiSetupValueModel setup = SetupValueSingleton.getInstance().taxiSetupValueModel;
        setup.ServerFTPIP = "127.0.0.1";
        setup.ServerFTPUN = LocalPeers.FTP_USER;
        setup.ServerFTPPassword = LocalPeers.FTP_PASSWORD;
        // The signature folder ends in "/" and the camera folder does not, and both are expected
        // to work.
        setup.SignatureFTPFilePath = "Signatures/";
        setup.CameraFTPIP = "127.0.0.1";
        setup.CameraFTPUN = LocalPeers.FTP_USER;
        setup.CameraFTPPassword = LocalPeers.FTP_PASSWORD;
        setup.CameraFTPFilePath = "Documents";
        // CarNo and DriverId become the signature file's name prefix, "12_7_".
        SetupValueSingleton.getInstance().taxiSetupLocalValueModel.CarNo = "12";
        SetupValueSingleton.getInstance().taxiSetupLocalValueModel.DriverId = "7";
    }

    @After
    public void stopPeer() {
        server.stop();
    }

    /**
     * Places a file in the FTP root, creating its parent folders, so the server offers it at that
     * path.
     */
    private File remote(String path, String text) throws Exception {
        File file = new File(home, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static File local(String path) {
        // The app-side counterpart under the data storage folder.
        return new File(MyFileIO.getDataStoragePath(RuntimeEnvironment.getApplication()), path);
    }

    private static String status(FutureTaxiGlx activity) {
        return ((TextView) activity.findViewById(R.id.tv_status)).getText().toString();
    }

    private static File onlyFile(File folder) {
        File[] files = folder.listFiles();
        // Null unless the folder holds exactly one file, so a stray or missing file shows up as a
        // failure.
        return files != null && files.length == 1 ? files[0] : null;
    }

    /** The server API on 127.0.0.1 answering each request with the given code and JSON, keeping the last body. */
    private HttpServer api(int code, String reply) throws Exception {
        HttpServer api = LocalPeers.http(exchange -> {
            // Keeps the path and body, for example "/livetaxi/api/v1/
            // {"command":"req_client_app_settings",...".
            requestBody = exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        // The app's API host and port come from the setup singleton, so they are pointed at this
        // server.
        SetupValueSingleton.getInstance().taxiSetupValueModel.sDomainName = "127.0.0.1";
        SetupValueSingleton.getInstance().taxiSetupValueModel.sDomainPort = String.valueOf(api.getAddress().getPort());
        return api;
    }

    @Test
    public void downloadSettingsFromTheUtilsMenuBringsTheConfigFilesInAndAppliesTheServersSettingsAndZones() throws Exception {
        // The reply carries 2 settings, 1 zone, 1 inclZones entry and 2 rowZones entries. These
        // give the "2 settings, 1 zones, 1 zone areas, 2 zone edges" in the expected status.
        HttpServer api = api(200, "{\"settings\":[{\"dType\":\"Client\",\"Key\":\"Region\",\"Value\":\"UK\"},"
                + "{\"dType\":\"MeterSettings\",\"Key\":\"Name_1\",\"Value\":\"Server Day\"}],"
                + "\"zones\":[{\"ZoneNo\":\"4\",\"zone\":\"Centre\",\"SubZone\":\"0\"}],"
                + "\"inclZones\":[{\"ZoneNo\":\"4\",\"Detail\":\"7,Centre,-1,51,1,52\"}],"
                + "\"rowZones\":[{\"Ref\":\"1\",\"Detail\":\"4,7,-1,51,1,51,0,51\"},{\"Ref\":\"2\",\"Detail\":\"4,7,-1,52,1,52,0,52\"}]}");
        // Granted before the activity starts, ahead of the location fix simulated at the end.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The Name key here is expected to become CompanyName, and SatNav.config's SatNav_Type
        // becomes SatNav_Type in the setup.
        remote("Client/Settings/Future Taxi.config", "<configuration>\n<Client>\n<add key=\"Name\" value=\"Loopback Cabs\" />\n</Client>\n</configuration>\n");
        remote("Client/Settings/Future Meter.config", "<configuration>\n</configuration>\n");
        remote("Client/Settings/AutoPlot.config", "<configuration>\n</configuration>\n");
        remote("Client/Settings/SatNav.config", "<configuration>\n<SatNav_Settings>\n<add key=\"SatNav_Type\" value=\"Sygic\" />\n</SatNav_Settings>\n</configuration>\n");
        FutureTaxiGlx activity = Robolectric.buildActivity(FutureTaxiGlx.class).setup().get();

        activity.findViewById(R.id.btn_utils).performClick();
        MainActivityTest.click(R.id.rv_mid_l_btn);

        // The status combines the FTP part and the API part, so it must match this whole string.
        LocalPeers.await(() -> status(activity).equals("Settings downloaded; server: 2 settings, 1 zones, 1 zone areas, 2 zone edges applied; saved: AppSettings,MeterSettings"));
        api.stop(0);
        assertTrue(local("Client/Settings/Future Meter.config").exists());
        assertEquals("Loopback Cabs", SetupValueSingleton.getInstance().taxiSetupValueModel.CompanyName);
        assertEquals("Sygic", SetupValueSingleton.getInstance().taxiSetupValueModel.SatNav_Type);
        assertTrue(requestBody, requestBody.startsWith("/livetaxi/api/v1/ {\"command\":\"req_client_app_settings\""));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("UK", prefs.getString("Region", ""));
        assertEquals("Server Day", prefs.getString("Name_1", ""));
        MyDataBaseHelper db = ReflectionHelpers.getField(activity, "dbHelper");
        // A zone row reads name, number, sub-zone: {"Centre", "4", "0"}.
        assertArrayEquals(new String[]{"Centre", "4", "0"}, db.selectAllZones().get(0));

        // A fix at 51.5, -0.12 is expected to fall in zone 4, so the status then ends with two
        // spaces and "Zone 4".
        FutureTaxiGlxMeterTest.simulate(FutureTaxiGlxMeterTest.fix(51.5, -0.12, 1000));
        assertTrue(status(activity), status(activity).endsWith("  Zone 4"));
    }

    @Test
    public void aServerErrorOnTheSettingsShowsAsAFailure() throws Exception {
        HttpServer api = api(500, "{}");
        FutureTaxiGlx activity = Robolectric.buildActivity(FutureTaxiGlx.class).setup().get();

        activity.findViewById(R.id.btn_utils).performClick();
        MainActivityTest.click(R.id.rv_mid_l_btn);

        // A 500 from the API must fail the download and name the HTTP code.
        LocalPeers.await(() -> status(activity).equals("Settings download failed; server settings failed: HTTP 500"));
        api.stop(0);
    }

    @Test
    public void signatureFromTheDriverMenuIsSavedAndUploaded() throws Exception {
        new File(home, "Signatures").mkdirs();
        FutureTaxiGlx activity = Robolectric.buildActivity(FutureTaxiGlx.class).setup().get();
        activity.findViewById(R.id.btn_driver).performClick();
        MainActivityTest.click(R.id.rv_bot_r_btn);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FutureTaxiGlx.REQUEST_SIGNATURE, started.requestCode);

        // The signing screen is built from the intent the menu started. Pressing Done returns JPEG
        // bytes in the "signature" extra, and receiveResult hands that result back to the main
        // activity by hand.
        SignatureActivity signing = Robolectric.buildActivity(SignatureActivity.class, started.intent).setup().get();
        signing.findViewById(R.id.fragment_transaction_signature_capture_button_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(signing).getResultCode());
        byte[] jpeg = shadowOf(signing).getResultIntent().getByteArrayExtra("signature");
        assertTrue(jpeg.length > 0);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(signing).getResultIntent());

        LocalPeers.await(() -> status(activity).equals("Signature uploaded"));
        File saved = onlyFile(local("Client/Signatures"));
        assertTrue(saved.getName().startsWith("12_7_"));
        // The copy on the FTP server has the local file's name and exactly the returned JPEG
        // bytes.
        assertArrayEquals(jpeg, Files.readAllBytes(new File(home, "Signatures/" + saved.getName()).toPath()));
    }

    @Test
    public void pickedDocumentGoesUpToTheCameraFtpFolder() throws Exception {
        new File(home, "Documents").mkdirs();
        FutureTaxiGlx activity = Robolectric.buildActivity(FutureTaxiGlx.class).setup().get();
        activity.findViewById(R.id.btn_driver).performClick();
        MainActivityTest.click(R.id.rv_bot_l_btn);
        MainActivityTest.click(R.id.rv_top_ml_btn);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectionCameraCaptureDialogClass.ACTION_REQUEST_GALLERY, gallery.requestCode);
        // The gallery pick is started through a chooser intent with its own request code.
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/5");
        byte[] image = {1, 2, 3, 4};
        // Registers a stream for the picked Uri, so the app can read the four bytes through its
        // content resolver.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The dialog's upload button sends the kept copy to the camera FTP folder.
        MainActivityTest.click(R.id.rv_top_r_btn);

        LocalPeers.await(() -> status(activity).equals("Document uploaded"));
        File kept = onlyFile(local("Client/Documents"));
        assertArrayEquals(image, Files.readAllBytes(new File(home, "Documents/" + kept.getName()).toPath()));
    }

    @Test
    public void cameraPhotoIsKeptAndUploadWithoutADocumentSaysSo() throws Exception {
        FutureTaxiGlx activity = Robolectric.buildActivity(FutureTaxiGlx.class).setup().get();
        activity.findViewById(R.id.btn_driver).performClick();
        MainActivityTest.click(R.id.rv_bot_l_btn);
        MainActivityTest.click(R.id.rv_top_r_btn);
        // Pressing upload before any document is picked or taken only sets this status.
        assertEquals("No document to upload", status(activity));

        activity.findViewById(R.id.btn_driver).performClick();
        MainActivityTest.click(R.id.rv_bot_l_btn);
        MainActivityTest.click(R.id.rv_top_mr_btn);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectionCameraCaptureDialogClass.ACTION_REQUEST_CAMERA, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result is an 8x8 bitmap in the "data" extra.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, photo);

        File kept = onlyFile(local("Client/Documents"));
        // The photo is saved as a non-empty .jpg but not uploaded. The status names the file
        // instead.
        assertTrue(kept.getName().endsWith(".jpg") && kept.length() > 0);
        assertEquals("Document ready: " + kept.getName(), status(activity));
    }

    /**
     * The listener records success and file name for each call it gets. execute().get() blocks
     * until the task's result is ready.
     */
    private static List<Object[]> run(MyFTPTask task, String... args) throws Exception {
        List<Object[]> calls = new ArrayList<>();
        task.setOnFinishedDownloadListener((cmdId, success, fileTag, dLoc, rLoc, reqLoc, fileNm) ->
                calls.add(new Object[]{success, fileNm}));
        task.execute(args).get();
        return calls;
    }

    @Test
    public void downloadTriesEveryFileAndOneMissingMakesTheBatchAnError() throws Exception {
        remote("cfg/a.txt", "A");
        MyFTPTask task = new MyFTPTask(RuntimeEnvironment.getApplication());
        // missing.txt comes first and fails, yet a.txt is still fetched and saved as b.txt. The
        // batch result is "Error" and the first call reports false.
        List<Object[]> calls = run(task, "Download", "T", login, "", "<missing.txt><a.txt:b.txt>", "cfg,Client/Got,external");

        assertEquals("Error", task.get());
        assertEquals(false, calls.get(0)[0]);
        assertEquals("A", new String(Files.readAllBytes(local("Client/Got/b.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(local("Client/Got/missing.txt").exists());
    }

    @Test
    public void downloadRefusesANameThatLeavesTheFolder() throws Exception {
        remote("cfg/a.txt", "A");
        MyFTPTask task = new MyFTPTask(RuntimeEnvironment.getApplication());
        // The local name "../../../escaped.txt" would leave Client/Got, so the batch fails and
        // nothing is written there.
        run(task, "Download", "T", login, "", "<a.txt:../../../escaped.txt>", "cfg,Client/Got,external");

        assertEquals("Error", task.get());
        assertFalse(local("../escaped.txt").exists());
    }

    @Test
    public void wrongPasswordOrMissingRemoteFolderFailsTheUpload() throws Exception {
        new File(home, "up").mkdirs();
        File file = local("Client/Out/s.jpg");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{9});
        // The source is "localFolder,fileName", and the target below is "remoteFolder,fileName".
        String from = file.getParent() + ",s.jpg";

        MyFTPTask wrongLogin = new MyFTPTask(RuntimeEnvironment.getApplication());
        // In turn: a wrong password fails, a remote folder that does not exist fails, and the
        // right login with the existing "up" folder succeeds.
        assertEquals(false, run(wrongLogin, "Upload", "T", "127.0.0.1,driver,bad", "", from, "up,s.jpg").get(0)[0]);
        MyFTPTask noFolder = new MyFTPTask(RuntimeEnvironment.getApplication());
        assertEquals(false, run(noFolder, "Upload", "T", login, "", from, "nowhere,s.jpg").get(0)[0]);
        MyFTPTask good = new MyFTPTask(RuntimeEnvironment.getApplication());
        assertEquals(true, run(good, "Upload", "T", login, "", from, "up,s.jpg").get(0)[0]);
        assertTrue(new File(home, "up/s.jpg").exists());
    }

    @Test
    public void tooFewArgumentsReturnNothingAndCallNoListener() throws Exception {
        MyFTPTask task = new MyFTPTask(RuntimeEnvironment.getApplication());
        // With only three arguments the task returns "" and never calls the listener.
        assertTrue(run(task, "Upload", "T", login).isEmpty());
        assertEquals("", task.get());
    }
}
