/*
 * Sends text and form layouts to a receipt printer over either a local serial device or a
 * Bluetooth link, chosen by the upper-cased port type given to the constructor. SetupConnection
 * opens the link, using SerialPortActivity for serial ports and BluetoothServiceOld for Bluetooth.
 * printToDevice then routes each string to the link that the port type selects, and the PrintForm
 * overloads turn field descriptors into sequences of printToDevice calls. For Bluetooth,
 * setBTAdapter must be called before SetupConnection, or no connect is attempted. With a port type
 * other than SERIAL, MDT-SERIAL, XL7-SERIAL or BT, setup, close and printing do nothing.
 */
package com.melrorio.mdc_futuretaxiglx.devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melrorio.mdc_futuretaxiglx.R;

import java.util.ArrayList;
import java.util.Locale;

public class MySerialPrinter {

    private final Context myContext;
    /**
     * The ESC control byte (0x1b); each font string below puts it in front of a command letter, so
     * myFontBold is the two characters ESC and 'B'.
     */
    protected final byte bESC = 0x1b;
    protected final String ESC = Character.toString((char) bESC);
    protected final String LF = "\n";

    SerialPortActivity aSerialPortInst;
    protected String aPrinterDevice = "";
    /**
     * Upper-cased port type (SERIAL, MDT-SERIAL, XL7-SERIAL or BT) that SetupConnection,
     * CloseConnection and printToDevice branch on.
     */
    private String aPrinterDevicePort = "";
    /**
     * Holds the COM name for XL7-SERIAL or the Bluetooth address for BT; it is stored as given,
     * not upper-cased, so matching against COM1..COM5 is case-sensitive.
     */
    private String aPrinterDeviceAddress = "";

    private String myFontNormal = ESC + "N";
    private String myFontSize6 = ESC + "H6";
    private String myFontBold = ESC + "B";
    /**
     * Set through setBTAdapter; while it is null, setupBTPort still creates the service but never
     * asks it to connect.
     */
    private BluetoothAdapter amBluetoothAdapter = null;

    // Member object for the Bluetooth service
    private BluetoothServiceOld mBTService = null;

    // String buffer for outgoing messages
    private StringBuffer mOutStringBuffer;

    /**
     * The device and port strings are upper-cased with Locale.US so later comparisons do not
     * depend on the phone's locale; both must be non-null or toUpperCase throws.
     */
    public MySerialPrinter(Context context, String _aPrinterDevice, String _aPrinterDevicePort, String _aPrinterDeviceAddress) {
        myContext = context;
        aPrinterDevice = _aPrinterDevice.toUpperCase(Locale.US);
        aPrinterDevicePort = _aPrinterDevicePort.toUpperCase(Locale.US);
        aPrinterDeviceAddress = _aPrinterDeviceAddress;
    }

    /**
     * Any exception from the setup helpers ends here and is reported as a long toast. XL7-SERIAL
     * maps COM1..COM5 to /dev/ttymxc0..4, so COM3 opens /dev/ttymxc2, and any other address falls
     * back to /dev/ttymxc0; every serial path is opened at 9600 baud.
     */
    public void SetupConnection() {
        try {
            if (aPrinterDevicePort.equals("SERIAL")) {
                setupSerialPort("/dev/ttyS1","9600");
            } else if (aPrinterDevicePort.equals("MDT-SERIAL")) {
                setupSerialPort("/dev/ttyS1","9600");
            } else if (aPrinterDevicePort.equals("XL7-SERIAL")) {
                if (aPrinterDeviceAddress.equals("COM1")) {
                    setupSerialPort("/dev/ttymxc0","9600");
                }else if (aPrinterDeviceAddress.equals("COM2")) {
                    setupSerialPort("/dev/ttymxc1", "9600");
                }else if (aPrinterDeviceAddress.equals("COM3")) {
                    setupSerialPort("/dev/ttymxc2", "9600");
                }else if (aPrinterDeviceAddress.equals("COM4")) {
                    setupSerialPort("/dev/ttymxc3","9600");
                }else if (aPrinterDeviceAddress.equals("COM5")) {
                    setupSerialPort("/dev/ttymxc4","9600");
                } else {
                    setupSerialPort("/dev/ttymxc0","9600");
                }
            } else if (aPrinterDevicePort.equals("BT")) {
                setupBTPort();
            }
        } catch (Exception e) {
            Toast.makeText(myContext, "Serial Port Error", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Closes only the link of the configured type; the serial instance and the Bluetooth service
     * objects are kept, so a later SetupConnection reuses them.
     */
    public void CloseConnection() {
        if (aPrinterDevicePort.equals("SERIAL") || aPrinterDevicePort.equals("MDT-SERIAL") || aPrinterDevicePort.equals("XL7-SERIAL")) {
            closeSerialPort();
        } else if (aPrinterDevicePort.equals("BT")) {
            closeBTPort();
        }
    }

    /**
     * The first call creates SerialPortActivity, whose constructor opens the port; later calls
     * reopen that same instance through initSerialPort, which uses the device path the instance
     * was created with. Exceptions from opening are dropped here, and success is judged only by
     * isActive below.
     */
    private void setupSerialPort(String deviceID,String boadRate) {
        try {
            if (aSerialPortInst == null) {
                aSerialPortInst = new SerialPortActivity(myContext,deviceID,boadRate);
            } else {
                aSerialPortInst.initSerialPort();
            }
        } catch (Exception e) {

        }
        // A port that did not open goes to SetupConnection, which shows the error
        if (aSerialPortInst == null || !aSerialPortInst.isActive())
            throw new IllegalStateException("Serial port not opened: " + deviceID);
    }

    private void closeSerialPort() {
        try {
            if (aSerialPortInst != null) {
                aSerialPortInst.closeSP();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Empty strings are skipped. The result is false only when the Bluetooth send reports no
     * connection; serial writes and unknown port types return true, and data for a missing or
     * inactive serial port is not sent.
     */
    public boolean printToDevice(String data) {
        boolean rlt = true;
        try {
            if (!data.equals("")) {

                if (aPrinterDevicePort.equals("SERIAL") || aPrinterDevicePort.equals("MDT-SERIAL") || aPrinterDevicePort.equals("XL7-SERIAL")) {
                    if (aSerialPortInst != null) {
                        if (aSerialPortInst.isActive()) {
                            aSerialPortInst.sendData(data);
                        }
                    }
                } else if (aPrinterDevicePort.equals("BT")) {
                    rlt = sendMessage(data);
                }
            }
        } catch (Exception e) {

        }
        return rlt;
    }

    /**
     * Builds a fixed four-line message with CRLF endings, the last line blank, and sends it in one
     * printToDevice call whose result is ignored.
     */
    public void PrintTestPage() {
        try {
            String aMessage = "";
            aMessage += "Printer Test" + "\r\n";
            aMessage += "Welcome To Acme" + "\r\n";
            aMessage += "Taxi System" + "\r\n";

            aMessage += "\r\n";
            printToDevice(aMessage);
        } catch (Exception e) {

        }
    }

    /**
     * Each field is a String[] of at least three entries: type, text and trailing action; shorter
     * arrays are skipped. For example, {"Text", "Fare 12.50", "NewLine"} prints the text and then
     * LF. rslt is overwritten by every send, so it reports only the last printToDevice call, and
     * it stays false for an empty list or when nothing is sent.
     */
    public boolean PrintForm(ArrayList<String[]> aFormFields) {
        boolean rslt = false;
        try {
            for (String[] field : aFormFields) {
                if (field.length > 2) {
                    // A Header sends the size-6 and bold sequences, prints the text and a line
                    // feed, then sends the normal-font sequence before the next field.
                    if (field[0].equals("Header")) {
                        rslt = printToDevice(myFontSize6);
                        rslt = printToDevice(myFontBold);
                        rslt = printToDevice(field[1]);
                        rslt = printToDevice(LF);
                        rslt = printToDevice(myFontNormal);
                    } else if (field[0].equals("NewLine")) {
                        // Nothing is printed for this field type
                    } else if (field[0].equals("SolidLine")) {
                        rslt = printToDevice("  --------------------  ");
                    } else if (field[0].equals("Text")) {
                        rslt = printToDevice(field[1]);
                    } else if (field[0].equals("FormFeed")) {
                        // Four line feeds here; the three-string overload sends five.
                        rslt = printToDevice("\n\n\n\n");
                    }

                    // The trailing action is checked for every field type, so a SolidLine or
                    // Header can also be followed by LF.
                    if (field[2].equals("NewLine")) {
                        rslt = printToDevice(LF);
                    }
                }
            }
        } catch (Exception e) {
            // An exception, such as a null entry in the list, is shown as a toast, and rslt is
            // returned as it stood when the exception occurred.
            Toast.makeText(myContext, e.toString(), Toast.LENGTH_LONG).show();
        }
        return rslt;
    }

    /**
     * Handles a single field, with type, text and trailing action passed separately; there is no
     * length check, so aDataFront and aDataBack must be non-null.
     */
    public boolean PrintForm(String aDataFront, String aData, String aDataBack) {
        boolean rslt = false;
        try {
            if (aDataFront.equals("Header")) {
                rslt = printToDevice(myFontSize6);
                rslt = printToDevice(myFontBold);
                rslt = printToDevice(aData);
                rslt = printToDevice(LF);
                rslt = printToDevice(myFontNormal);
            } else if (aDataFront.equals("NewLine")) {
                // Nothing is printed for this field type
            } else if (aDataFront.equals("SolidLine")) {
                rslt = printToDevice("  --------------------  ");
            } else if (aDataFront.equals("Text")) {
                rslt = printToDevice(aData);
            } else if (aDataFront.equals("FormFeed")) {
                rslt = printToDevice("\n\n\n\n\n");
            }

            if (aDataBack.equals("NewLine")) {
                rslt = printToDevice(LF);
            }
        } catch (Exception e) {
            Toast.makeText(myContext, e.toString(), Toast.LENGTH_LONG).show();
        }
        return rslt;
    }

    public void setBTAdapter(BluetoothAdapter bluetoothAdapter) {
        try {
            amBluetoothAdapter = bluetoothAdapter;
        } catch (Exception e) {

        }
    }

    /**
     * Takes effect at the next setupBTPort connect; a link that is already connected is left as it
     * is.
     */
    public void setBTAddress(String deviceAddress) {
        try {
            aPrinterDeviceAddress = deviceAddress;
        } catch (Exception e) {

        }
    }

    /**
     * Creates the service and its buffer once, on the first Bluetooth setup, then requests a
     * connection to aPrinterDeviceAddress unless one is already up. Exceptions, such as
     * getRemoteDevice rejecting a malformed address, are rethrown.
     */
    private void setupBTPort() {
        try {
            if (mBTService == null) {
                mBTService = new BluetoothServiceOld(myContext, mHandler);
                mOutStringBuffer = new StringBuffer("");
            }

            if (amBluetoothAdapter != null) {
                if (mBTService != null) {
                    // State 3: connected
                    if (mBTService.getState() != BluetoothService.STATE_CONNECTED) {
                        BluetoothDevice device = amBluetoothAdapter.getRemoteDevice(aPrinterDeviceAddress);
                        mBTService.connect(device);
                    }
                }
            }
        } catch (Exception e) {
            // SetupConnection shows the error
            throw e;
        }
    }

    /**
     * Stops the service but keeps the object, so resumeBluetoothService or a later setup can use
     * it again.
     */
    private void closeBTPort() {
        try {
            if (mBTService != null) {
                mBTService.stop();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing before the first Bluetooth SetupConnection, since the service is created there;
     * it starts the service only when its state is STATE_NONE.
     */
    public void resumeBluetoothService() {
        try {
            if (mBTService != null) {
                // State 0: not started
                if (mBTService.getState() == BluetoothService.STATE_NONE) {
                    mBTService.start();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reached only through printToDevice for the BT port type, after setupBTPort has created
     * mBTService. It returns false with a short toast when not connected; otherwise it writes the
     * string's bytes in the platform default charset (UTF-8 on Android) and returns true.
     */
    private boolean sendMessage(String message) {
        // Check that we're actually connected before trying anything
        if (mBTService.getState() != BluetoothService.STATE_CONNECTED) {
            Toast.makeText(myContext, R.string.not_connected, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Check that there's actually something to send
        if (message.length() > 0) {
            // Get the message bytes and tell the Bluetooth service to write
            byte[] send = message.getBytes();
            mBTService.write(send);
            // Reset out string buffer to zero
            mOutStringBuffer.setLength(0);
        }
        return true;
    }

    // The Handler that gets information back from the Bluetooth service
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BluetoothService.MESSAGE_STATE_CHANGE) {
                // State changes are read but not acted on
                int state = msg.arg1;
            }
        }
    };
}
