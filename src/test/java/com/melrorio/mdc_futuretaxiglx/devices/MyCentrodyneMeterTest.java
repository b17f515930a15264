/*
 * Tests the MyCentrodyneMeter protocol over serial and Bluetooth. Frames from the meter are
 * checked by their XOR checksum, acknowledged and turned into listener events, and the screen's
 * meter button sends its commands out as frames. Tests either drive the main screen through Rig or
 * open a meter directly and push bytes into onDataReceived. They then compare what came out on the
 * port with what the frame helper builds.
 */
package com.melrorio.mdc_futuretaxiglx.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import com.melrorio.mdc_futuretaxiglx.FutureTaxiGlx;
import com.melrorio.mdc_futuretaxiglx.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCentrodyneMeterTest {
    /**
     * The meter's acknowledge and unknown-reply frames; the code sends these same frames back as
     * its own answers.
     */
    static final String ACK = frame("Z\0"), UKN = frame("Y\0");
    // total 12.50 and last fare 3.50, six whole digits and two decimals each
    static final String RUNNING_FARE = frame("h0" + "00001250" + "00000350");

    /** STX, body, the XOR of STX and body, ETX. */
    static String frame(String body) {
        // The checksum starts from STX rather than zero, so STX is folded in along with every body
        // character.
        char lrc = Rig.STX;
        for (char c : body.toCharArray()) lrc ^= c;
        return "" + Rig.STX + body + lrc + Rig.ETX;
    }

    @After
    public void tearDown() {
        Rig.resetSetup();
    }

    @Test
    public void meterButtonEnablesAndDisablesTheMeterAndItsFareShows() throws Exception {
        try (Rig.Pty pty = new Rig.Pty()) {
            FutureTaxiGlx screen = Rig.mainScreen();
            Rig.meter().MeterType = "Centrodyne";

            screen.findViewById(R.id.btn_meter).performClick();
            // The first press sends the enable frame. The meter's running-fare frame must be
            // acknowledged before its total shows on screen.
            pty.await(frame("G\1\1"));
            pty.send(RUNNING_FARE);
            pty.await(ACK);
            Rig.waitFor(() -> Rig.fare(screen).equals("12.50"));
            assertEquals(12.5, Rig.meter().CalculatedFare, 1e-9);

            screen.findViewById(R.id.btn_meter).performClick();
            // A second press sends the disable frame.
            pty.await(frame("G\1\0"));
            assertEquals("Meter disabled", Rig.status(screen));
        }
    }

    @Test
    public void aMeterOnBluetoothIsLinkedAtTheStartSoTheFirstPressGoesThrough() throws Exception {
        // the app targets an SDK whose Bluetooth permissions are granted at install, also on Android 12 and later
        PackageInfo app = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
        // These assertions hold only while the app targets Android 11 or lower and requests
        // BLUETOOTH.
        assertTrue(app.applicationInfo.targetSdkVersion <= Build.VERSION_CODES.R);
        assertTrue(Arrays.asList(app.requestedPermissions).contains(Manifest.permission.BLUETOOTH));
        // Robolectric asks for BLUETOOTH_CONNECT on SDK 35 whatever the target
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Rig.meter().MeterType = "Centrodyne";
        Rig.setup().MeterDeviceBTAddress = "00:11:22:33:44:55";
        // Robolectric's remote device hands out one socket, which plays the meter
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(BluetoothService.SPP_UUID);
        FutureTaxiGlx screen = Rig.mainScreen();
        // The screen links to the meter address from setup on its own. Waiting here shows the link
        // exists before the first press.
        Rig.waitFor(socket::isConnected);

        screen.findViewById(R.id.btn_meter).performClick();
        shadowOf(socket).getInputStreamFeeder().write(RUNNING_FARE.getBytes());
        Rig.waitFor(() -> Rig.fare(screen).equals("12.50"));

        screen.findViewById(R.id.btn_meter).performClick();
        InputStream sent = shadowOf(socket).getOutputStreamSink();
        // The enable frame, the ACK for the fed fare frame and the disable frame must leave in
        // that order.
        byte[] expected = (frame("G\1\1") + ACK + frame("G\1\0")).getBytes();
        byte[] got = new byte[expected.length];
        // One read may return fewer bytes, so reading loops until the whole expected length is in.
        for (int n = 0; n < got.length; ) n += sent.read(got, n, got.length - n);
        assertEquals(new String(expected), new String(got));
    }

    private static MyCentrodyneMeter openMeter(List<String> events) {
        MyCentrodyneMeter meter = new MyCentrodyneMeter(RuntimeEnvironment.getApplication(), "serial");
        // The extra argument is dropped and both fares print with two decimals, so a frame without
        // fares shows 0.00 0.00.
        meter.setOnCentS600DataReceived((event, status, extra, total, last) ->
                events.add(String.format("%s %s %.2f %.2f", event, status, total, last)));
        meter.SetupConnection();
        return meter;
    }

    private static void feed(MyCentrodyneMeter meter, String data) {
        meter.onDataReceived(data.getBytes(), data.length());
        // Idling the main looper runs the callbacks posted for the fed bytes, so events are in the
        // list before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void framesAreCheckedAcknowledgedAndParsed() throws Exception {
        try (Rig.Pty pty = new Rig.Pty()) {
            List<String> events = new ArrayList<>();
            MyCentrodyneMeter meter = openMeter(events);
            String stateChange = frame("A0H");
            // Bytes up to the first ETX are dropped as junk, and the state-change frame split
            // across two calls is joined.
            feed(meter, "junk" + Rig.ETX + stateChange.substring(0, 2));
            feed(meter, stateChange.substring(2) + RUNNING_FARE);
            // too short for the two fares: reported with none
            feed(meter, frame("h0123"));
            // the meter's own ACK and unknown-reply frames get no answer
            feed(meter, ACK + UKN);
            // a frame that is not known is acknowledged but not reported
            feed(meter, frame("p0"));
            assertEquals(List.of("MeterStateChange H 0.00 0.00", "CurrentRunningFare  12.50 3.50",
                    "CurrentRunningFare  0.00 0.00"), events);
            // Four frames earn an ACK: the state change, both running-fare frames and the unknown
            // p0 frame.
            assertEquals(ACK + ACK + ACK + ACK, pty.await(ACK + ACK + ACK + ACK));
            meter.CloseConnection();
        }
    }

    @Test
    public void aBadChecksumGetsTheUnknownReplyAndIsDropped() throws Exception {
        try (Rig.Pty pty = new Rig.Pty()) {
            List<String> events = new ArrayList<>();
            MyCentrodyneMeter meter = openMeter(events);
            // Swaps the checksum byte, the one just before ETX, for x.
            String bad = RUNNING_FARE.substring(0, RUNNING_FARE.length() - 2) + "x" + Rig.ETX;
            feed(meter, bad);
            assertEquals(List.of(), events);
            meter.sendGoVacant();
            // The unknown reply for the bad frame leaves the port before the go-vacant frame, and
            // no event is raised.
            assertEquals(UKN + frame("v\0"), pty.await(frame("v\0")));
            meter.CloseConnection();
        }
    }

    @Test
    public void aMeterOnTheXl7SerialPortIsOpened() throws Exception {
        try (Rig.Pty pty = new Rig.Pty()) {
            // The xl7-serial port kind is opened as well and carries the enable frame.
            MyCentrodyneMeter meter = new MyCentrodyneMeter(RuntimeEnvironment.getApplication(), "xl7-serial");
            meter.SetupConnection();
            meter.sendEnableMeter();
            pty.await(frame("G\1\1"));
            meter.CloseConnection();
        }
    }
}
