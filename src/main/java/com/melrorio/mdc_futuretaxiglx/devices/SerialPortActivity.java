/*
 * Wraps one native serial device: the constructor opens it, a background reader thread forwards
 * incoming bytes to an optional listener, sendData writes outgoing text and closeSP shuts
 * everything down. getSerialPort opens the device only while mSerialPort is null. It reads the
 * path and baud rate from the default SharedPreferences keys DEVICE and BAUDRATE, falling back to
 * the constructor values. isActive reports whether a port is open, and initSerialPort can be
 * called again to close and reopen it.
 */
package com.melrorio.mdc_futuretaxiglx.devices;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import android_serialport_api.SerialPort;

import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

public class SerialPortActivity {
    private final Context myContext;
    private SerialPort mSerialPort = null;
    private OutputStream mOutputStream;
    private InputStream mInputStream;
    private ReadThread mReadThread;
    /**
     * Optional; while it is null, the reader thread reads and discards incoming bytes.
     */
    private onDataReceived rcvListener = null;
    public String deviceID;
    public String buadRate;

    public SerialPortActivity(Context context, String _deviceID, String _buadRate) {
        myContext = context;
        deviceID = _deviceID;
        buadRate = _buadRate;

        initSerialPort();
    }

    /**
     * Saved preferences win: if DEVICE is set, that path is opened whatever deviceID was passed.
     * Integer.decode accepts decimal or 0x-prefixed hex, so "9600" gives 9600. Every failure is
     * printed and swallowed, leaving mSerialPort null, so callers detect failure through a null
     * result or isActive rather than an exception.
     */
    public SerialPort getSerialPort() throws SecurityException, IOException, InvalidParameterException {
        try {
            if (mSerialPort == null) {
                /* Read serial port parameters */
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(myContext);
                String path = sp.getString("DEVICE", deviceID);
                int baudrate = Integer.decode(sp.getString("BAUDRATE", buadRate));

                /* Check parameters */
                if ((path.length() == 0) || (baudrate == -1)) {
                    throw new InvalidParameterException();
                }

                /* Open the serial port */
                mSerialPort = new SerialPort(new File(path), baudrate, 0);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (InvalidParameterException e) {
            e.printStackTrace();
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return mSerialPort;
    }

    public boolean isActive() {
        return mSerialPort != null;
    }

    /**
     * The old port is closed first so the device and its reader thread are released. mSerialPort
     * is then cleared because getSerialPort returns any non-null port instead of opening one.
     * Streams and a reader thread are set up only when the open succeeds.
     */
    public void initSerialPort() {
        try {
            if (isActive()) {
                // The port, its streams and the reader thread from a previous open are closed
                closeSP();
            }
            mSerialPort = null;
            mSerialPort = getSerialPort();
            if (mSerialPort != null) {
                mOutputStream = mSerialPort.getOutputStream();
                mInputStream = mSerialPort.getInputStream();
                // A new thread object is needed for each open because a Thread can be started only
                // once.
                mReadThread = new ReadThread();
                mReadThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog whose OK button closes the port; myContext must be able to host a dialog.
     */
    protected void DisplayError(String aTitle, String aMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
        builder.setTitle(aTitle);
        builder.setMessage(aMsg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                closeSP();
            }
        });
        builder.show();
    }

    /**
     * Same dialog as above, with the message given as a string resource id.
     */
    protected void DisplayError(String aTitle, int aMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
        builder.setTitle(aTitle);
        builder.setMessage(aMsg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                closeSP();
            }
        });
        builder.show();
    }

    /**
     * Closes both streams, interrupts the reader thread and closes the device, each step in its
     * own try so that one failure does not stop the rest; afterwards isActive is false. The stream
     * and thread fields keep their old objects until the next successful open replaces them.
     */
    public void closeSP() {
        try {
            if (mOutputStream != null) {
                mOutputStream.close();
            }
        } catch (IOException e) {

        }
        try {
            if (mInputStream != null) {
                mInputStream.close();
            }
        } catch (IOException e) {

        }
        try {
            if (mReadThread != null) {
                mReadThread.interrupt();
            }
        } catch (Exception e) {

        }

        closeSerialPort();
        mSerialPort = null;
    }

    /**
     * Releases only the device and leaves the streams and reader thread alone; closeSP calls it as
     * its last step.
     */
    public void closeSerialPort() {
        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }
    }

    public void setOnDataReceived(onDataReceived dataReceived) {
        this.rcvListener = dataReceived;
    }

    /**
     * Loops until interrupted, until mInputStream is null, or until a read throws IOException. A
     * fresh 64-byte array for each read means a listener that keeps the array never sees it
     * overwritten. The listener runs on this background thread, not the UI thread.
     */
    private class ReadThread extends Thread {

        @Override
        public void run() {
            super.run();

            while (!isInterrupted()) {
                int size;
                try {
                    byte[] buffer = new byte[64];
                    if (mInputStream == null) return;
                    size = mInputStream.read(buffer);
                    if (size > 0) {
                        if (rcvListener != null) {
                            rcvListener.OnReceived(buffer, size);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Writes the whole string as default-charset bytes; it does nothing before the first
     * successful open, and write errors are dropped.
     */
    public void sendData(String data) {
        try {
            if (mOutputStream != null) {
                mOutputStream.write(data.getBytes());
            }
        } catch (IOException e) {

        }
    }

    /**
     * size is between 1 and 64, and only buffer[0] to buffer[size-1] hold received data.
     */
    public interface onDataReceived {
        public void OnReceived(byte[] buffer, int size);
    }
}
