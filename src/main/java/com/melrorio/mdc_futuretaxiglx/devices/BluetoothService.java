package com.melrorio.mdc_futuretaxiglx.devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Keeps one Bluetooth serial (RFCOMM) link to a device. It reports to the caller's Handler:
 * what 1 is a state change with the new state in arg1 (0 none, 1 listening, 2 connecting,
 * 3 connected), what 2 is data read, the bytes in obj and their count in arg1.
 */
public class BluetoothService {
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;

    // the serial port profile
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothAdapter mAdapter;
    private final Handler mHandler;
    private int mState = STATE_NONE;
    // the thread that connects or listens and then reads; a thread that is no longer this one
    // has been stopped and reports nothing
    private Thread mWorker;
    private BluetoothSocket mSocket;
    private BluetoothServerSocket mServerSocket;

    public BluetoothService(Handler handler) {
        this(BluetoothAdapter.getDefaultAdapter(), handler);
    }

    BluetoothService(BluetoothAdapter adapter, Handler handler) {
        mAdapter = adapter;
        mHandler = handler;
    }

    public synchronized int getState() {
        return mState;
    }

    private synchronized void setState(int state) {
        mState = state;
        mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    /**
     * Drops any link and waits for the device to connect to us, on a secure or an insecure
     * RFCOMM listener. With neither, the service stays stopped.
     */
    public synchronized void start(boolean secure, boolean insecure) {
        stop();
        if (!secure && !insecure) return;
        try {
            mServerSocket = secure
                    ? mAdapter.listenUsingRfcommWithServiceRecord("BluetoothService", SPP_UUID)
                    : mAdapter.listenUsingInsecureRfcommWithServiceRecord("BluetoothService", SPP_UUID);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return;
        }
        final BluetoothServerSocket server = mServerSocket;
        setState(STATE_LISTEN);
        mWorker = new Thread(() -> {
            try {
                BluetoothSocket socket = server.accept();
                server.close();
                run(socket);
            } catch (IOException e) {
                lost();
            }
        });
        mWorker.start();
    }

    /**
     * Drops any link and connects to the device's serial port service.
     */
    public synchronized void connect(final BluetoothDevice device) {
        stop();
        setState(STATE_CONNECTING);
        mWorker = new Thread(() -> {
            try {
                BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                synchronized (this) {
                    mSocket = socket;
                }
                socket.connect();
                run(socket);
            } catch (IOException | SecurityException e) {
                lost();
            }
        });
        mWorker.start();
    }

    private void run(BluetoothSocket socket) throws IOException {
        InputStream in;
        synchronized (this) {
            if (mWorker != Thread.currentThread()) {
                socket.close();
                return;
            }
            mSocket = socket;
            in = socket.getInputStream();
            setState(STATE_CONNECTED);
        }
        byte[] buffer = new byte[1024];
        while (true) {
            int n = in.read(buffer);
            if (n < 0) throw new IOException("link closed");
            if (n > 0) {
                mHandler.obtainMessage(MESSAGE_READ, n, -1, Arrays.copyOf(buffer, n)).sendToTarget();
            }
        }
    }

    // a failed connect or a broken link of the current worker leaves the service stopped
    private synchronized void lost() {
        if (mWorker == Thread.currentThread()) {
            closeSockets();
            mWorker = null;
            setState(STATE_NONE);
        }
    }

    /**
     * Writes to the connected device; nothing is sent while not connected.
     */
    public void write(byte[] out) {
        BluetoothSocket socket;
        synchronized (this) {
            if (mState != STATE_CONNECTED) return;
            socket = mSocket;
        }
        try {
            socket.getOutputStream().write(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void stop() {
        mWorker = null;
        closeSockets();
        if (mState != STATE_NONE) setState(STATE_NONE);
    }

    private void closeSockets() {
        try {
            if (mSocket != null) mSocket.close();
        } catch (IOException ignored) {
        }
        try {
            if (mServerSocket != null) mServerSocket.close();
        } catch (IOException ignored) {
        }
        mSocket = null;
        mServerSocket = null;
    }
}
