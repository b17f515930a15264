package com.melrorio.mdc_futuretaxiglx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.melrorio.mdc_futuretaxiglx.dialogs.InputActionDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.SelectionSetDriverDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.UtilsDriverDialogClass;
import com.melrorio.mdc_futuretaxiglx.models.TaxiSetupLocalValueModel;
import com.melrorio.mdc_futuretaxiglx.models.TaxiSetupValueModel;
import com.melrorio.mdc_futuretaxiglx.obj.MyDataBaseHelper;
import com.melrorio.mdc_futuretaxiglx.obj.MyMessaging;
import com.melrorio.mdc_futuretaxiglx.singleton.SetupValueSingleton;
import com.melrorio.mdc_futuretaxiglx.util.MyJavaTcpClient;
import com.melrorio.mdc_futuretaxiglx.util.MyJavaTcpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FilePermission;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The Driver menu, log on and log off, car and driver, the peer device link and the hotspot. */
@RunWith(RobolectricTestRunner.class)
public class DriverMenuTest {
    static final String LOG_ON_FRAME = "<CN>12</CN><MH>8</MH><MD>0712345,secret</MD><\u0007>";

    private ActivityController<FutureTaxiGlx> controller;
    private FutureTaxiGlx activity;
    private TaxiSetupValueModel setup;
    private TaxiSetupLocalValueModel local;

    @Before
    public void openMainScreen() {
        ReflectionHelpers.setStaticField(SetupValueSingleton.class, "mInstance", null);
        controller = Robolectric.buildActivity(FutureTaxiGlx.class).setup();
        activity = controller.get();
        setup = SetupValueSingleton.getInstance().taxiSetupValueModel;
        local = SetupValueSingleton.getInstance().taxiSetupLocalValueModel;
        // the dispatch server and the peer are on this machine only
        setup.sHostIP = "127.0.0.1";
        setup.FutureAdvConIP = "127.0.0.1";
        setup.FutureAdvDevice = false;
        setup.wifiApHotSpot = false;
        setup.SoTimeout = 0;
        local.CarNo = "12";
    }

    @After
    public void closeMainScreen() {
        controller.pause().stop().destroy();
    }

    public static ServerSocket loopbackServer() throws IOException {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        server.setSoTimeout(10000);
        return server;
    }

    /** Lets the main looper run until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    static String readFrame(Socket link) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        while (!frame.toString().endsWith("<\u0007>")) {
            int b = link.getInputStream().read();
            if (b < 0) break;
            frame.write(b);
        }
        return frame.toString();
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.tv_status)).getText().toString();
    }

    private void openDriverMenu(int buttonId) {
        activity.findViewById(R.id.btn_driver).performClick();
        MainActivityTest.click(buttonId);
    }

    private void logOn(String mobile, String password) {
        openDriverMenu(R.id.rv_top_l_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SelectionSetDriverDialogClass);
        ((EditText) dialog.findViewById(R.id.edittext_mobile_number)).setText(mobile);
        ((EditText) dialog.findViewById(R.id.edittext_password)).setText(password);
        MainActivityTest.click(R.id.rv_top_r_btn);
    }

    @Test
    public void driverButtonOpensTheDriverMenu() {
        activity.findViewById(R.id.btn_driver).performClick();

        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof UtilsDriverDialogClass);
        assertTrue(menu.isShowing());
        assertEquals("Log on", ((Button) menu.findViewById(R.id.rv_top_l_btn)).getText().toString());
        assertEquals("Log off", ((Button) menu.findViewById(R.id.rv_top_r_btn)).getText().toString());
    }

    @Test
    public void logOnSendsTheLogOnFrameAndTakesTheAcknowledgement() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        try (ServerSocket dispatch = loopbackServer()) {
            setup.sHostPort = Integer.toString(dispatch.getLocalPort());
            logOn("0712345", "secret");
            try (Socket link = dispatch.accept()) {
                assertEquals(LOG_ON_FRAME, readFrame(link));
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                assertEquals("0712345", prefs.getString("DriverMobile", ""));
                assertEquals("secret", prefs.getString("DrvPassword", ""));

                // the server acknowledges command 8 (log on), message 1
                link.getOutputStream().write("\u0008|\u0001|".getBytes());
                MyDataBaseHelper db = ReflectionHelpers.getField(activity, "dbHelper");
                waitFor(() -> db.getColumnList("messages", "message").size() == 1);
                waitFor(() -> status().equals("Logged on"));
                assertEquals("\u0008|\u0001|", db.getColumnList("messages", "message").get(0));
                assertEquals(0, ((MyMessaging) ReflectionHelpers.getField(activity, "messaging")).count());
                waitFor(() -> players.size() == 1);
                assertEquals(R.raw.sonline, players.get(0).getSourceResId());
                assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
            }
        }
    }

    @Test
    public void logOffClosesTheDispatchLink() throws Exception {
        try (ServerSocket dispatch = loopbackServer()) {
            setup.sHostPort = Integer.toString(dispatch.getLocalPort());
            logOn("0712345", "secret");
            try (Socket link = dispatch.accept()) {
                readFrame(link);
                openDriverMenu(R.id.rv_top_r_btn);

                assertEquals(-1, link.getInputStream().read());
                assertEquals("Logged off", status());
            }
        }
    }

    @Test
    public void aLogOnLeftQueuedByARefusingServerIsReplacedByTheNextOne() throws Exception {
        ServerSocket closed = loopbackServer();
        setup.sHostPort = Integer.toString(closed.getLocalPort());
        closed.close();

        logOn("0700000009", "wrongpw");

        waitFor(() -> status().equals("Dispatch link closed"));
        MyMessaging messaging = ReflectionHelpers.getField(activity, "messaging");
        waitFor(() -> messaging.count() == 1);

        try (ServerSocket dispatch = loopbackServer()) {
            setup.sHostPort = Integer.toString(dispatch.getLocalPort());
            logOn("0700000010", "rightpw");
            try (Socket link = dispatch.accept()) {
                assertEquals("<CN>12</CN><MH>8</MH><MD>0700000010,rightpw</MD><\u0007>", readFrame(link));
            }
        }
    }

    @Test
    public void carAndDriverAreSavedToTheSetup() {
        openDriverMenu(R.id.rv_mid_l_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InputActionDialogClass);
        assertEquals("12", ((EditText) dialog.findViewById(R.id.et_1)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_1)).setText("34");
        ((EditText) dialog.findViewById(R.id.et_2)).setText("7");
        ((EditText) dialog.findViewById(R.id.et_3)).setText("pw");
        MainActivityTest.click(R.id.button_confirm);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("34", prefs.getString("VehicleID", ""));
        assertEquals("7", prefs.getString("DriverID", ""));
        assertEquals("pw", prefs.getString("DriverPassword", ""));
        assertEquals("34", local.CarNo);
    }

    @Test
    public void cancellingCarAndDriverKeepsTheSetup() {
        openDriverMenu(R.id.rv_mid_l_btn);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_1)).setText("34");
        MainActivityTest.click(R.id.button_cancel);

        assertEquals("12", local.CarNo);
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("VehicleID", ""));
    }

    @Test
    public void thePeerLinkAsClientCarriesLinesBothWays() throws Exception {
        try (ServerSocket dispatch = loopbackServer(); ServerSocket peer = loopbackServer()) {
            setup.sHostPort = Integer.toString(dispatch.getLocalPort());
            setup.FutureAdvDevice = true;
            setup.FutureAdvConPort = peer.getLocalPort();
            logOn("0712345", "secret");
            try (Socket device = peer.accept()) {
                device.getOutputStream().write("hello\n".getBytes());
                waitFor(() -> status().equals("Peer: hello"));

                MyJavaTcpClient link = ReflectionHelpers.getField(activity, "peerClient");
                link.sendDataToNetwork("ready\n");
                device.setSoTimeout(10000);
                assertEquals("ready", new BufferedReader(new InputStreamReader(device.getInputStream())).readLine());
            }
        }
    }

    @Test
    public void thePeerLinkOnTheHotspotServesThePeerUntilLogOff() throws Exception {
        int port;
        try (ServerSocket free = loopbackServer()) {
            port = free.getLocalPort();
        }
        try (ServerSocket dispatch = loopbackServer()) {
            setup.sHostPort = Integer.toString(dispatch.getLocalPort());
            setup.FutureAdvDevice = true;
            setup.wifiApHotSpot = true;
            setup.FutureAdvConPort = port;
            logOn("0712345", "secret");
            try (Socket device = connectWhenListening(port)) {
                device.getOutputStream().write("hi\n".getBytes());
                waitFor(() -> status().equals("Peer: hi"));

                MyJavaTcpServer link = ReflectionHelpers.getField(activity, "peerServer");
                link.sendDataToNetwork("ok\n");
                device.setSoTimeout(10000);
                assertEquals("ok", new BufferedReader(new InputStreamReader(device.getInputStream())).readLine());
            }
            openDriverMenu(R.id.rv_top_r_btn);
        }
        // the port is closed once the server thread has left its accept
        waitFor(() -> refuses(port));
    }

    @Test
    public void aHotspotServerWhosePortIsTakenEndsItsThreadWithoutACrash() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try (ServerSocket taken = loopbackServer()) {
            MyJavaTcpServer server = new MyJavaTcpServer(taken.getLocalPort());
            server.startServer();
            Thread serverThread = ReflectionHelpers.getField(server, "serverThread");
            serverThread.join(10000);
            assertFalse(serverThread.isAlive());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), crashes);
    }

    @Test
    public void aSecondPeerOnTheHotspotKeepsTheLinkWhenTheFirstLeaves() throws Exception {
        int port;
        try (ServerSocket free = loopbackServer()) {
            port = free.getLocalPort();
        }
        List<String> lines = new CopyOnWriteArrayList<>();
        List<Boolean> finished = new ArrayList<>();
        MyJavaTcpServer server = new MyJavaTcpServer(port);
        server.setOnReceivedServerListener(lines::add);
        server.setOnFinishedConnectionServerListener(finished::add);
        server.startServer();
        try (Socket first = connectWhenListening(port)) {
            first.getOutputStream().write("a\n".getBytes());
            waitFor(() -> lines.contains("a"));
            try (Socket second = new Socket(InetAddress.getLoopbackAddress(), port)) {
                second.getOutputStream().write("b\n".getBytes());
                waitFor(() -> lines.contains("b"));
                first.close();
                waitFor(() -> !finished.isEmpty());

                server.sendDataToNetwork("ok\n");
                second.setSoTimeout(10000);
                assertEquals("ok", new BufferedReader(new InputStreamReader(second.getInputStream())).readLine());
            }
        } finally {
            server.stopServer();
        }
    }

    static boolean refuses(int port) {
        try (Socket late = new Socket()) {
            late.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 200);
            return false;
        } catch (ConnectException refused) {
            return true;
        } catch (IOException listening) {
            return false;
        }
    }

    static Socket connectWhenListening(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new Socket(InetAddress.getLoopbackAddress(), port);
            } catch (ConnectException notYet) {
                if (i == 100) throw notYet;
                Thread.sleep(50);
            }
        }
    }

    @Test
    public void hotspotSetsTheAccessPointAndShowsAFailedSwitchItsStateAndClients() throws Exception {
        setup.wifiApSSID = "Cab_12";
        setup.wifiApPassword = "pw123456";
        // the client scan would probe every address in this machine's ARP table: the table is
        // kept from it, so the scan finds no client and sends nothing
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
                if (permission instanceof FilePermission && permission.getName().equals("/proc/net/arp")) {
                    throw new SecurityException("no ARP table in tests");
                }
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
                checkPermission(permission);
            }
        });
        try {
            activity.findViewById(R.id.btn_utils).performClick();
            MainActivityTest.click(R.id.rv_mid_r_btn);

            WifiConfiguration ap = ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getWifiApConfiguration();
            assertEquals("Cab_12", ap.SSID);
            assertEquals("pw123456", ap.preSharedKey);
            // the SDK 35 host, like Android 8 and later, has no call that switches the access point on
            assertTrue(status(), status().startsWith("Hotspot Cab_12: switching on failed, WIFI_AP_STATE_"));
            waitFor(() -> status().endsWith(", clients:"));
            assertFalse(status().contains("FAILED"));
        } finally {
            System.setSecurityManager(null);
        }
    }
}
