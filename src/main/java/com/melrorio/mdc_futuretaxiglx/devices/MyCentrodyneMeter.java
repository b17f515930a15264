/*
 * Talks to a taximeter over a serial port or Bluetooth, chosen by the upper-cased port string
 * given to the constructor. Bytes from SerialPortActivity (posted to appliHandler) and from
 * BluetoothService (through mHandler) both go to onDataReceived. There they collect in mReception
 * and are cut into STX…ETX frames. Each frame has its XOR checksum checked and is answered with an
 * ACK or UKN frame, and valid ones are parsed into events for the registered listener. Outgoing
 * frames are built as STX, command, data, checksum, ETX and are routed by txDataToMeter. For
 * Bluetooth, setBTAdapter and setBTAddress must come before SetupConnection, or no connect is
 * attempted.
 */
package com.melrorio.mdc_futuretaxiglx.devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Locale;

public class MyCentrodyneMeter {
	
	public interface onCentS600DataReceived {
		/**
		 * event is "MeterStateChange" or "CurrentRunningFare"; parseRcvData always passes "" as
		 * extra, and status is set only for state changes. Both fares stay 0 unless a running-fare
		 * message is at least 18 chars long.
		 */
		public abstract void OnCentS600Received(String event, String status, String extra, double totalFare, double lastFare);
	}
	
	private onCentS600DataReceived         centS600rcvListener = null;

	private final Context     myContext;
	private String            aMeterDevicePort;

	/**
	 * @param listener:
	 *            centS600rcvListener
	 * */
	public void setOnCentS600DataReceived(onCentS600DataReceived listener) {
		centS600rcvListener = listener;
	}
	
	/**
	 * Constructor to Meter Device
	 * 
	 * @param context
	 * @param xDevice
	 */
	public MyCentrodyneMeter(Context context, String xDevice) {
		myContext = context;
		// Upper-casing with Locale.US makes the port checks against "SERIAL", "MDT-SERIAL",
		// "XL7-SERIAL" and "BT" case-insensitive. Any other value makes SetupConnection,
		// CloseConnection and txDataToMeter do nothing, and a null xDevice throws here.
		aMeterDevicePort = xDevice.toUpperCase(Locale.US);
	}

	/**
	 * MyCentrodyneMeter.SetupConnection
	 */
	public void SetupConnection() {
		// Failures from either path end in this catch, including the IllegalStateException from
		// setupSerialPort and a rethrown Bluetooth error. Both show the same "Serial Port Error"
		// toast.
		try {
			// Define Serial
			if (aMeterDevicePort.equals("SERIAL")) {
				// SERIAL and MDT-SERIAL open the same device at the same 9600 baud.
				setupSerialPort("/dev/ttyS1", "9600");
			}
			else if (aMeterDevicePort.equals("MDT-SERIAL")) {
				setupSerialPort("/dev/ttyS1", "9600");
			} 
			else if (aMeterDevicePort.equals("XL7-SERIAL")) {
				// the XL7's first port, as for the other XL7 devices
				setupSerialPort("/dev/ttymxc0", "9600");
			} 
			// Define BlueTooth Connection
			else if (aMeterDevicePort.equals("BT")) {
				setupBTPort();
			}

		} catch (Exception e) {
			Toast.makeText(myContext, "Serial Port Error",Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * MyCentrodyneMeter.CloseConnection
	 */
	public void CloseConnection() {
		// Close Serial Port Device
		if (aMeterDevicePort.equals("SERIAL") 
				|| aMeterDevicePort.equals("MDT-SERIAL")
				|| aMeterDevicePort.equals("XL7-SERIAL"))
		{
			closeSerialPort();
		} 
		// Close BlueTooth Device
		else if (aMeterDevicePort.equals("BT")) {
			closeBTPort();
		}
	}
	
	// Serial port instance
	SerialPortActivity                     aSerialPortInst;

	/**
	 * data receiver from serial input SerialPortActivity
	 */
	private SerialPortActivity.onDataReceived serialDataReceived = new SerialPortActivity.onDataReceived() {
		@Override
		public void OnReceived(final byte[] buffer, final int size) {
			// Posting runs onDataReceived on the looper thread that built this object, the same
			// thread mHandler delivers Bluetooth reads on. As a result, mReception is only changed
			// from that thread.
			appliHandler.post(new Runnable() {
				public void run() {
					onDataReceived(buffer, size);
				}
			});
		}
	};

	/**
	 * @param : Device, Baud
	 */
	private void setupSerialPort(String device, String baud) {
		try {
			// The first call creates the port with this device and baud and attaches the listener.
			// Later calls only call initSerialPort on the existing instance, so their device and
			// baud arguments are not used.
			if (aSerialPortInst == null) {
				aSerialPortInst = new SerialPortActivity(myContext, device, baud);
				aSerialPortInst.setOnDataReceived(serialDataReceived);
			} else 
				aSerialPortInst.initSerialPort();
			
		} catch (Exception e) {
			// Errors here are only printed; whether setup failed is decided by the isActive check
			// below.
			e.printStackTrace();
		}
		// A port that did not open goes to SetupConnection, which shows the error
		if (aSerialPortInst == null || !aSerialPortInst.isActive())
			throw new IllegalStateException("Serial port not opened: " + device);
	}

	/**
	 * MyCentrodyneMeter SerialPortActivity.closePort
	 */
	private void closeSerialPort() {
		try {
			if (aSerialPortInst != null)
				aSerialPortInst.closeSP();
		} catch (Exception e) {}
	}

	/**
	 * MyCentrodyneMeter.txDataToMeter String data to the meter
	 * 
	 * @param : serial
	 *            String data.
	 */
	public void txDataToMeter(String data) {
		try {
			// Empty data sends nothing. A null data throws on equals and is swallowed by the catch
			// below, as is any send error.
			if (!data.equals("")) {
				if (aMeterDevicePort.equals("SERIAL") 
						|| aMeterDevicePort.equals("MDT-SERIAL")
						|| aMeterDevicePort.equals("XL7-SERIAL")) {
					// When the serial port is missing or inactive, the frame is dropped without
					// notice.
					if (aSerialPortInst != null && aSerialPortInst.isActive())
						aSerialPortInst.sendData(data);
						
					
				} else if (aMeterDevicePort.equals("BT"))
					sendMessage(data);
			}
		} catch (Exception ex) {}
	}
	
	/**
	 * Blue Tooth String Variables
	 */
	private BluetoothAdapter               amBluetoothAdapter = null;
	/**
	 * mBTService and mOutStringBuffer are both created on the first setupBTPort call. mBTService
	 * stays null until then, which resumeBluetoothService and closeBTPort check for.
	 */
	private BluetoothService               mBTService = null;
	private StringBuffer                   mOutStringBuffer;
	private String                         aMeterDeviceBTAddress;
	
	/**
	 * @param adapter
	 */
	public void setBTAdapter(BluetoothAdapter adapter) {
		try {
			this.amBluetoothAdapter = adapter;
		} catch (Exception e) { }
	}

	/**
	 * @param address
	 */
	public void setBTAddress(String address) {
		try {
			this.aMeterDeviceBTAddress = address;
		} catch (Exception e) { }
	}

	/**
	 * Setup Bluetooth Port
	 */
	private void setupBTPort() {
		try {
			if (mBTService == null) {
				mBTService = new BluetoothService(mHandler);
				mOutStringBuffer = new StringBuffer("");
			}

			// Without an adapter the service is still created, but no connect is tried.
			// getRemoteDevice rejects a null or malformed address with an exception, which the
			// catch below passes up to SetupConnection.
			if (amBluetoothAdapter != null && mBTService != null) {
				// Get the device MAC address
				BluetoothDevice device = amBluetoothAdapter.getRemoteDevice(aMeterDeviceBTAddress);
				mBTService.connect(device);
			}
		} catch (Exception e) {
			// SetupConnection shows the error
			throw e;
		}

	}

	/**
	 * Close Bluetooth connection
	 */
	private void closeBTPort() {
		try {
			if (mBTService != null)
				mBTService.stop();
		} catch (Exception e) {}
	}

	/**
	 * When RESUME Bluetooth
	 */
	public void resumeBluetoothService() {
		try {
			// Check Bluetooth Service
			if (mBTService != null) {
				// If connection is not active (state 0), start connect
				if (mBTService.getState() == BluetoothService.STATE_NONE) {
					// Only the STATE_NONE state triggers start; a service that is connecting or
					// connected is left as it is.
					mBTService.start(true, false);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sends a message using the service
	 * 
	 * @param : message
	 *            to send
	 */
	private void sendMessage(String message) {
		// Check that we're actually connected (state 3) before trying anything
		if (mBTService.getState() != BluetoothService.STATE_CONNECTED) {
			// When not connected, the frame is dropped with a toast, not queued. If setupBTPort
			// never ran, mBTService is null, and the resulting exception is swallowed by
			// txDataToMeter.
			Toast.makeText(myContext, "not_connected", Toast.LENGTH_SHORT).show();
			return;
		}
		// Check that there's actually something to send
		if (message.length() > 0) {
			// Get the message bytes and tell the BluetoothService to write
			byte[] send = message.getBytes();

			mBTService.write(send);

			// Reset out string buffer to zero
			mOutStringBuffer.setLength(0);
		}

	}
	
	/*
	 * MDT Handler define
	 */
	private final Handler mHandler = new Handler() {

		// MESSAGE_READ passes the received bytes, with msg.arg1 as their count, into the same
		// onDataReceived used for serial input. Both links therefore share the same framing and
		// mReception buffer. State-change messages cause no action.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BluetoothService.MESSAGE_STATE_CHANGE:
				int newState = msg.arg1;
				break;

			case BluetoothService.MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;

				onDataReceived(readBuf, msg.arg1);
				break;
			}
		}
	};

	/*
	 * MyCentrodyneMeter String Variables Ascii Characters
	 */
	private Handler appliHandler = new Handler();
	/**
	 * The String constants build outgoing frames, and the byte constants are compared with the
	 * first char of a received payload.
	 */
	protected final String ZERO = Character.toString((char)0x0);
	protected final String STX = Character.toString((char)0x2); 
	protected final String ETX = Character.toString((char)0x3); 
	protected final String UKN = Character.toString((char)0x59); // 'Y'
	protected final String ACK = Character.toString((char)0x5A); // 'Z'
	protected final byte bSTX = 0x2;
	protected final byte bUKN = 89; // 'Y'
	protected final byte bACK = 90; // 'Z'

	/*
	 *  Meter Message Commands
	 */
	protected final byte rMeterStateChange   = 0x41; // 'A'
	protected final byte rCurrentRunningFare = 0x68; // 'h'
	protected final byte rPingMDT            = 0x70; // 'p'
	protected final String tEnaDisMeter      = Character.toString((char)0x47); // 'G'
	protected final String tGoVacant         = Character.toString((char)0x76); // 'v'

	/**
	 * MyCentrodyneMeter.getLRC
	 * The received message has no STX, so the checksum starts from STX.
	 */
	private byte getLRC(char[] data, boolean excludeLastChar) {
		int i, endPos;
		
		endPos = data.length;
		if (excludeLastChar) endPos--;

		// Seeding with STX makes the XOR cover the STX that onDataReceived stripped before
		// calling. With excludeLastChar, the trailing received checksum is left out. Example:
		// payload 'A','1',cs gives 0x02^0x41^0x31 = 0x72, which must equal cs.
		byte bcc = bSTX;
		for (i = 0; i < endPos; i++) bcc ^= (byte)data[i];

		return bcc;
	}

	/**
	 * MyCentrodyneMeter.getLRC
	 */
	private byte getLRC(String data, boolean excludeLastChar) {
		int i, endPos;
		
		char[] strarray = data.toCharArray();

		endPos = strarray.length;
		if (excludeLastChar) endPos--;

		// This starts from 0 because outgoing strings already begin with STX. Example for sendACK:
		// 0x02^0x5A^0x00 = 0x58, so the frame sent is 02 5A 00 58 03.
		byte bcc = 0;
		for (i = 0; i < endPos; i++) bcc ^= (byte)strarray[i];

		return bcc;
	}

	/*
	 * MyCentrodyneMeter Receive string
	 */
	private String mReception = "";
	/**
	 * MyCentrodyneMeter.onDataReceived
	 */
	protected void onDataReceived(byte[] buffer, int size) {
		try {
			  // Bytes are appended so that a frame split across reads is completed by a later
			  // call.
			  mReception += new String(buffer, 0, size, "ASCII");
			  
			if (!mReception.equals("")) {
				byte bLrc;
				
				int iStartPos = mReception.indexOf(STX);
				int iEndPos = mReception.indexOf(ETX);
				int len = mReception.length();
				
				// An STX lying after the first ETX means the buffer starts with the tail of a
				// broken frame. Cutting at the STX drops that tail. For example, "xx ETX STX A…"
				// becomes "STX A…". The same trim also applies when no ETX has arrived yet.
				if (iStartPos > iEndPos) {
					mReception = mReception.substring(iStartPos);

					iStartPos = mReception.indexOf(STX);
					iEndPos = mReception.indexOf(ETX);
					len = mReception.length();
				}

				while (iStartPos > -1 && iEndPos > iStartPos) {
					iStartPos++; // Exclude STX
					// The checksum is taken as the char just before ETX. rcvMsg keeps it as its
					// last element, which is why getLRC is called with excludeLastChar set.
					bLrc = (byte)mReception.charAt(iEndPos - 1);

					char[] rcvMsg = mReception.substring(iStartPos, iEndPos).toCharArray();

					// Payloads starting with 'Y' or 'Z' are the meter's answers to frames sent
					// from here, so they are consumed without a reply of their own. An empty STX
					// ETX pair throws on rcvMsg[0], and the catch then clears the whole buffer.
					if ((byte)rcvMsg[0] != bUKN && (byte)rcvMsg[0] != bACK) {
						if (bLrc == getLRC(rcvMsg, true)) {
							// The ACK is sent before parsing, so it goes out before the listener
							// runs.
							sendACK();
							parseRcvData(rcvMsg);
						}
						else sendUKN();

					}

					// Everything up to and including this ETX is dropped, and any rest is kept for
					// the next loop pass or the next call.
					iEndPos++; // Exclude ETX
					if (len > iEndPos)
						 mReception = mReception.substring(iEndPos);
					else mReception = "";

					iStartPos = mReception.indexOf(STX);
					iEndPos = mReception.indexOf(ETX);
					len = mReception.length();

					if (iStartPos > iEndPos) {
						mReception = mReception.substring(iStartPos);

						iStartPos = mReception.indexOf(STX);
						iEndPos = mReception.indexOf(ETX);
						len = mReception.length();
					}
				}

			}
		} catch (Exception ex) { mReception = ""; }
	}

	/**
	 * MyCentrodyneMeter.parseRcvData
	 */
	protected void parseRcvData(char[] rcvMsg) {

		try {
			double disTotFare = 0, disFareLast = 0;
			String MeterEvent = "", MeterStat = "";
			byte bRcvMsg = (byte)rcvMsg[0];

			if (bRcvMsg == rMeterStateChange) {
				MeterEvent = "MeterStateChange";
				// The status is the char at index 2 of the payload. A payload shorter than 3 chars
				// throws, which is printed, and no event is sent.
				MeterStat  = Character.toString(rcvMsg[2]);
			}
			else if (bRcvMsg == rCurrentRunningFare) {
				MeterEvent = "CurrentRunningFare";
				
				// Indexes 2–9 hold the total and 10–17 the last fare, each as 8 digits with 2
				// decimals. Example: "00012345" gives 1·100 + 2·10 + 3 + 4/10 + 5/100 = 123.45. A
				// non-digit throws before the listener call, so no event is sent. Shorter messages
				// are reported with zero fares.
				if (rcvMsg.length > 17) {
					disTotFare = 0;
					disTotFare += Double.valueOf(Character.toString(rcvMsg[2])) * 100000d;
					disTotFare += Double.valueOf(Character.toString(rcvMsg[3])) * 10000d;
					disTotFare += Double.valueOf(Character.toString(rcvMsg[4])) * 1000d;
					disTotFare += Double.valueOf(Character.toString(rcvMsg[5])) * 100d;
					disTotFare += Double.valueOf(Character.toString(rcvMsg[6])) * 10d;
					disTotFare += Double.valueOf(Character.toString(rcvMsg[7]));
					disTotFare += Double.valueOf(Character.toString(rcvMsg[8])) / 10d;
					disTotFare += Double.valueOf(Character.toString(rcvMsg[9])) / 100d;
	
					disFareLast = 0;
					disFareLast += Double.valueOf(Character.toString(rcvMsg[10])) * 100000d;
					disFareLast += Double.valueOf(Character.toString(rcvMsg[11])) * 10000d;
					disFareLast += Double.valueOf(Character.toString(rcvMsg[12])) * 1000d;
					disFareLast += Double.valueOf(Character.toString(rcvMsg[13])) * 100d;
					disFareLast += Double.valueOf(Character.toString(rcvMsg[14])) * 10d;
					disFareLast += Double.valueOf(Character.toString(rcvMsg[15]));
					disFareLast += Double.valueOf(Character.toString(rcvMsg[16])) / 10d;
					disFareLast += Double.valueOf(Character.toString(rcvMsg[17])) / 100d;
				}
			}
			
	
			// Only known messages are reported
			if (centS600rcvListener != null && !MeterEvent.equals(""))
				centS600rcvListener.OnCentS600Received(MeterEvent, MeterStat, "", disTotFare, disFareLast);
			
		} catch (Exception ex) { ex.printStackTrace(); }

	}

	protected void sendACK() {
		String MessageOut = "";
		MessageOut += STX;
		MessageOut += ACK;
		MessageOut += ZERO;
		MessageOut += (char)getLRC(MessageOut, false);
		MessageOut += ETX;
		
        txDataToMeter(MessageOut);
	}
	
	protected void sendUKN() {
		String MessageOut = "";
		MessageOut += STX;
		MessageOut += UKN;
		MessageOut += ZERO;
		MessageOut += (char)getLRC(MessageOut, false);
		MessageOut += ETX;
		
		txDataToMeter(MessageOut);
	}

	public void sendGoVacant() {
		String MessageOut = "";
		MessageOut += STX;
		MessageOut += tGoVacant; 
		MessageOut += ZERO;
		MessageOut += (char)getLRC(MessageOut, false);
		MessageOut += ETX;
		
		txDataToMeter(MessageOut);
	}

	public void sendEnableMeter() {
		// Enable and disable frames differ only in the last data byte, 0x01 or 0x00. This gives
		// checksums 0x02^0x47^0x01^0x01 = 0x45 and 0x02^0x47^0x01^0x00 = 0x44.
		String szFairDiscount = Character.toString((char)0x1);
		String MessageOut = "";
		MessageOut += STX;
		MessageOut += tEnaDisMeter; 
		MessageOut += Character.toString((char)0x1);
		MessageOut += szFairDiscount;
		MessageOut += (char)getLRC(MessageOut, false);
		MessageOut += ETX;
		
		txDataToMeter(MessageOut);
	}
	
	public void sendDisableMeter() {
		String szFairDiscount = Character.toString((char)0x0);
		String MessageOut = "";
		MessageOut += STX;
		MessageOut += tEnaDisMeter; 
		MessageOut += Character.toString((char)0x1);
		MessageOut += szFairDiscount;
		MessageOut += (char)getLRC(MessageOut, false);
		MessageOut += ETX;
		
		txDataToMeter(MessageOut);
	}
}
