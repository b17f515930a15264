/*
 * Exercises BluetoothService and BluetoothServiceOld over Robolectric's shadow Bluetooth sockets.
 * Every message the services post to a main-looper Handler is recorded as a short string, so the
 * whole sequence can be compared at once. setUp grants the connect permission and creates the
 * socket the service will use. The test can then feed that socket's input stream and read its
 * output sink.
 */
package com.melrorio.mdc_futuretaxiglx.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {
    private final List<String> posted = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages with what 2 carry a byte count in arg1 and the bytes in obj, and are logged
            // as reads. All others are logged by the state in arg1.
            posted.add(msg.what == 2 ? "read " + msg.arg1 + " " + new String((byte[]) msg.obj) : "state " + msg.arg1);
        }
    };
    private BluetoothDevice device;
    private BluetoothSocket socket;

    @Before
    public void setUp() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // Robolectric hands out one socket per remote device, so this is the same socket the
        // service later connects and reads.
        socket = device.createRfcommSocketToServiceRecord(BluetoothService.SPP_UUID);
    }

    @Test
    public void connectsReadsWritesAndStops() throws Exception {
        BluetoothService service = new BluetoothService(handler);
        // Written before any connection, these bytes never reach the socket: the sink later yields
        // only xy.
        service.write("early".getBytes());
        service.connect(device);
        Rig.waitFor(() -> service.getState() == 3);
        shadowOf(socket).getInputStreamFeeder().write("abc".getBytes());
        Rig.waitFor(() -> posted.size() == 3);
        service.write("xy".getBytes());
        byte[] sent = new byte[2];
        shadowOf(socket).getOutputStreamSink().read(sent);
        service.stop();
        Rig.waitFor(() -> posted.size() == 4);

        assertEquals(List.of("state 2", "state 3", "read 3 abc", "state 0"), posted);
        assertEquals("xy", new String(sent));
    }

    @Test
    public void aFailedConnectEndsStopped() throws IOException {
        // Robolectric's socket refuses to connect once closed
        socket.close();
        BluetoothService service = new BluetoothService(handler);
        service.connect(device);
        Rig.waitFor(() -> posted.size() == 2);
        assertEquals(List.of("state 2", "state 0"), posted);
    }

    @Test
    public void theOldServiceListensForTheDeviceOnStart() throws Exception {
        BluetoothServiceOld service = new BluetoothServiceOld(RuntimeEnvironment.getApplication(), handler);
        service.start();
        assertEquals(1, service.getState());
        // The listening socket is private, so it is read by reflection under the field name
        // mServerSocket. Renaming that field breaks this test.
        BluetoothServerSocket server = ReflectionHelpers.getField(service, "mServerSocket");
        BluetoothSocket incoming = shadowOf(server).deviceConnected(device);
        Rig.waitFor(() -> service.getState() == 3);
        shadowOf(incoming).getInputStreamFeeder().write("hi".getBytes());
        Rig.waitFor(() -> posted.size() == 3);
        assertEquals(List.of("state 1", "state 3", "read 2 hi"), posted);
        service.stop();
    }
}
