/*
 * Connects over a serial port to a device that reports meter states with fares and accepts
 * meter-control and print commands; the BT port type opens and sends nothing. Received text is
 * buffered in mReception and cut into frames between '|' and a carriage return. An AK or N-code
 * frame clears msgWait4AckRcvd. Any other frame is answered with AK, and TA, TT, TI and TF frames
 * are parsed into fares for the listener. Commands are wrapped in the same delimiters. Print
 * commands go through writeToDevice, which sets msgWait4AckRcvd and sleeps in short steps until
 * onDataReceived clears it or about 250 ms pass.
 */
package com.melrorio.mdc_futuretaxiglx.devices;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.Locale;

public class MyP2030R {

	public interface onP2030RDataReceived {
		/**
		 * prefix and meterStatus are always "" from onDataReceived, and TotalFare is always
		 * fareCmnd plus fareXCmnd.
		 */
		public abstract void OnP2030RReceived(String prefix, String eventName, String meterStatus, double TotalFare, double fareCmnd, double fareXCmnd);
	}

	private onP2030RDataReceived p2030RrcvListener = null;

	/**
	 * @param listener:p2030RrcvListener
	 * */
	public void setOnP2030RDataReceived(onP2030RDataReceived listener) {
		p2030RrcvListener = listener;
	}

	private final Context  myContext;
	private String         aPrinterDevicePort;
	private String         aPrinterDeviceAddress;
	protected String       aPrinterDevice;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param xPrinter
	 * @param xDevice
	 * @param deviceAddress
	 */
	public MyP2030R(Context context, String xPrinter, String xDevice, String deviceAddress) {
		myContext = context;
		// The printer and port strings are upper-cased, but the address is kept as given. The COM
		// names in SetupConnection must therefore match case exactly.
		aPrinterDevice = xPrinter.toUpperCase(Locale.US);
		aPrinterDevicePort = xDevice.toUpperCase(Locale.US);
		aPrinterDeviceAddress = deviceAddress;
	}

	/**
	 * MyP2030R.SetupConnection
	 */
	public void SetupConnection() {
		try {
			// Define Serial
			if (aPrinterDevicePort.equals("SERIAL")) {
				setupSerialPort("/dev/ttyS1", "2400");
			} else if (aPrinterDevicePort.equals("MDT-SERIAL")) {
				setupSerialPort("/dev/ttyS1", "2400");
			} else if (aPrinterDevicePort.equals("XL7-SERIAL")) {
				// COM1 to COM5 select ttymxc0 to ttymxc4, and any other address falls back to
				// ttymxc0. A null address throws here, and the catch below reports it with the
				// toast.
				if (aPrinterDeviceAddress.equals("COM1"))
					setupSerialPort("/dev/ttymxc0", "2400");
				else if (aPrinterDeviceAddress.equals("COM2"))
					setupSerialPort("/dev/ttymxc1", "2400");
				else if (aPrinterDeviceAddress.equals("COM3"))
					setupSerialPort("/dev/ttymxc2", "2400");
				else if (aPrinterDeviceAddress.equals("COM4"))
					setupSerialPort("/dev/ttymxc3", "2400");
				else if (aPrinterDeviceAddress.equals("COM5"))
					setupSerialPort("/dev/ttymxc4", "2400");
				else
					setupSerialPort("/dev/ttymxc0", "2400");
			}
			// BlueTooth Connection: nothing to set up
			else if (aPrinterDevicePort.equals("BT")) {
			}
		} catch (Exception e) {
			Toast.makeText(myContext, "Serial Port Error", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * MyP2030R.CloseConnection
	 */
	public void CloseConnection() {
		// Close Serial Port Device
		if (aPrinterDevicePort.equals("SERIAL") 
				|| aPrinterDevicePort.equals("MDT-SERIAL")
				|| aPrinterDevicePort.equals("XL7-SERIAL")) {
			closeSerialPort();
		} 
		// BlueTooth: nothing to close
		else if (aPrinterDevicePort.equals("BT")) {
		}

	}

	// Serial port instance
	SerialPortActivity        aSerialPortInst;

	/**
	 * @param : Device, Baud
	 */
	private void setupSerialPort(String device, String baud) {
		try {
			// Only the first call uses device and baud; later calls reinitialise the existing
			// instance. Errors are dropped silently here, so only the isActive check below reports
			// failure.
			if (aSerialPortInst == null) {
				aSerialPortInst = new SerialPortActivity(myContext, device, baud);
				aSerialPortInst.setOnDataReceived(serialDataReceived);
			} else
				aSerialPortInst.initSerialPort();

		} catch (Exception e) {
		}
		// A port that did not open goes to SetupConnection, which shows the error
		if (aSerialPortInst == null || !aSerialPortInst.isActive())
			throw new IllegalStateException("Serial port not opened: " + device);
	}

	/**
	 * MyP2030R SerialPortActivity.closePort
	 */
	private void closeSerialPort() {
		try {
			if (aSerialPortInst != null)
				aSerialPortInst.closeSP();
		} catch (Exception e) {}
	}

	/*
	 * MyP2030R String Variables Ascii Characters
	 */
	private Handler appliHandler = new Handler();
	/**
	 * Frames have no checksum and are marked only by these two delimiters.
	 */
	protected final String STX = "|";
	protected final String ETX = "\r";

	/**
	 * data receiver from serial input SerialPortActivity
	 */
	private SerialPortActivity.onDataReceived serialDataReceived = new SerialPortActivity.onDataReceived() {
		@Override
		public void OnReceived(final byte[] buffer, final int size) {
			appliHandler.post(new Runnable() {
				public void run() {
					onDataReceived(buffer, size);
				}
			});
		}
	};

	/*
	 * MyP2030R Receive string
	 */
	String mReception = "";

	/**
	 * MyP2030R.onDataReceived
	 */
	protected void onDataReceived(byte[] buffer, int size) {
		try {
			mReception += new String(buffer, 0, size, "ASCII");

			if (!mReception.equals("")) {
				int iStartPos = mReception.indexOf(STX);
				int iEndPos = mReception.indexOf(ETX);
				int len = mReception.length();

				// An STX after the first ETX, or an STX with no ETX yet, means leading junk, so
				// the buffer is cut to start at the STX.
				if (iStartPos > iEndPos) {
					mReception = mReception.substring(iStartPos);

					iStartPos = mReception.indexOf(STX);
					iEndPos = mReception.indexOf(ETX);
					len = mReception.length();
				}

				while (iStartPos > -1 && iEndPos > -1) {

					if (mReception.equals("")) break;

					// The frame text excludes both delimiters; for example, "|TF5201000530\r"
					// yields "TF5201000530".
					String rcvMsg = mReception.substring(iStartPos + 1, iEndPos);

					String strEventName, MeterStat;
					double TotalFare, FareCmnd, FareXCmnd;

					// AK and the N-codes are the device's replies to commands sent from here. They
					// end writeToDevice's wait and are neither acknowledged nor reported.
					if (rcvMsg.startsWith("AK")) {
						msgWait4AckRcvd = false;
					} else if (rcvMsg.startsWith("NK") || rcvMsg.startsWith("NT")
							|| rcvMsg.startsWith("NB") || rcvMsg.startsWith("NU")
							|| rcvMsg.startsWith("NF")) {
						msgWait4AckRcvd = false;
					} else {
						
						// Send Message Acknowledge
						Messageacknowledge();

						// Message Detected and Acknowledged
						strEventName = "";
						// By this point AK has already been sent, whether or not the code below is
						// recognised.
						MeterStat = "";
						TotalFare = 0;	FareCmnd = 0; 	FareXCmnd = 0; 

						boolean finder = false;

						if (rcvMsg.startsWith("TA")) {
							strEventName = "Hired";
							MeterStat = "";
							finder = true;
						} else if (rcvMsg.startsWith("TT")) {
							strEventName = "TimeOff";
							MeterStat = "";
							finder = true;
						} else if (rcvMsg.startsWith("TI")) {
							strEventName = "ForHire";
							MeterStat = "";
							finder = true;
						} else if (rcvMsg.startsWith("TF")) {
							strEventName = "FareUpdate";
							MeterStat = "";
							finder = true;
						} else {
							// Unrecognised codes leave finder false, so nothing reaches the
							// listener.
							strEventName = "unkown";
							MeterStat = "unkown";
						}

						if (finder) {
							FareCmnd = retrFareCmnd(rcvMsg);
							FareXCmnd = retrxFareCmnd(rcvMsg);
							// With "TF5201000530", this gives 10.25 + 3.5 = 13.75.
							TotalFare = FareCmnd + FareXCmnd;
							
							if (p2030RrcvListener != null)
								p2030RrcvListener.OnP2030RReceived( "", strEventName, MeterStat, TotalFare, FareCmnd, FareXCmnd);
						}
					}

					// The frame and its ETX are dropped, and the remainder waits for the next pass
					// or call.
					iEndPos++; // Exclude ETX
					if (len > iEndPos) mReception = mReception.substring(iEndPos);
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

		} catch (Exception ex) {
			// Any error discards the whole buffer, including a partial frame.
			mReception = "";
		}
	}

	/**
	 * MyP2030R.retrFareCmnd
	 */
	private double retrFareCmnd(String message) {
		double iTotal = 0;
		try {
			if (message.length() > 7) {
				// Digits at indexes 2–7 are read least significant first, from hundredths up to
				// thousands. For "TF520100", this gives 0.05 + 0.2 + 0 + 10 + 0 + 0 = 10.25. A
				// non-digit ends parsing and returns the sum read so far.
				iTotal += Double.valueOf(message.substring(2, 3)) / 100d;
				iTotal += Double.valueOf(message.substring(3, 4)) / 10d;
				iTotal += Double.valueOf(message.substring(4, 5));
				iTotal += Double.valueOf(message.substring(5, 6)) * 10d;
				iTotal += Double.valueOf(message.substring(6, 7)) * 100d;
				iTotal += Double.valueOf(message.substring(7, 8)) * 1000d;
			}

		} catch (NumberFormatException nfEx) { }

		return iTotal;
	}

	/**
	 * MyP2030R.retrxFareCmnd
	 */
	private double retrxFareCmnd(String message) {
		double iTotal = 0;
		try {
			if (message.length() > 11) {
				// Indexes 8–11 run from hundredths to tens; for "…0530" this gives 0 + 0.5 + 3 + 0
				// = 3.5. It needs at least 12 chars.
				iTotal += Double.valueOf(message.substring(8, 9)) / 100d;
				iTotal += Double.valueOf(message.substring(9, 10)) / 10d;
				iTotal += Double.valueOf(message.substring(10, 11));
				iTotal += Double.valueOf(message.substring(11, 12)) * 10d;
			}

		} catch (NumberFormatException nfEx) { }

		return iTotal;
	}

	/**
	 * This flag is written by the caller of writeToDevice and cleared by onDataReceived. volatile
	 * makes the clear visible to the sleeping writer.
	 */
	volatile boolean msgWait4AckRcvd = false;
	
	/**
	 * MyP2030R.writeToDevice
	 */
	public boolean writeToDevice(String data) {

		try {
			if (!data.equals("")) {
				// ************* Serial Connection Port *****************
				if (aPrinterDevicePort.equals("SERIAL") 
						|| aPrinterDevicePort.equals("MDT-SERIAL")
						|| aPrinterDevicePort.equals("XL7-SERIAL")) {
					if (aSerialPortInst != null && aSerialPortInst.isActive()) {
		
						// The flag is set before sending, so a reply that comes back quickly
						// clears it instead of being overwritten.
						msgWait4AckRcvd = true; 
						aSerialPortInst.sendData(data);
						// Wait briefly for the acknowledge
						for (int i=0; i<10; i++) {
							// The wait is at most 10 × 25 ms = 250 ms, and the flag is reset
							// afterwards. A missing reply is not reported, and an interrupt ends
							// in the outer catch.
							if (msgWait4AckRcvd) Thread.sleep(25);
							else break;
						}
						msgWait4AckRcvd = false;
					}
				} else if (aPrinterDevicePort.equals("BT")) {
					// BlueTooth: nothing is sent
				}

			}
		} catch (Exception ex) {}
		// The result is true in every case, so callers cannot detect a failed or unacknowledged
		// write.
		return true;
	}
	
	/**
	 * MyP2030R.Messageacknowledge
	 */
	public boolean Messageacknowledge() {
		try {
			// This and the other direct sendData commands do not wait for a reply, unlike
			// writeToDevice.
			if (aSerialPortInst != null && aSerialPortInst.isActive())
				aSerialPortInst.sendData(STX + "AK" + ETX);
		} catch (Exception ex) {}
		return true;
	}
	
	/**
	 * MyP2030R.EnableTaximeter
	 */
	public boolean EnableTaximeter() {
		try {
			if (aSerialPortInst != null && aSerialPortInst.isActive())
				aSerialPortInst.sendData(STX + "CE" + ETX);
		} catch (Exception ex) {}
		return true;
	}
	
	/**
	 * MyP2030R.DisableTaximeter
	 */
	public boolean DisableTaximeter() {
		try {
			if (aSerialPortInst != null && aSerialPortInst.isActive())
				aSerialPortInst.sendData(STX + "CD" + ETX);
		} catch (Exception ex) {}
		return true;
	}
	
	/**
	 * MyP2030R.RequestforStatus
	 */
	public boolean RequestforStatus() {
		try {
			if (aSerialPortInst != null && aSerialPortInst.isActive())
				aSerialPortInst.sendData(STX + "RS" + ETX);
		} catch (Exception ex) {}
		return true;
	}
	
	/**
	 * MyP2030R.sendSelCmd
	 */
	public boolean sendSelCmd(String command) {
		try {
			if (aSerialPortInst != null && aSerialPortInst.isActive()) {
				// The command is sent as given between the delimiters, with no check of its
				// content.
				aSerialPortInst.sendData(STX + command + ETX);
			}
		} catch (Exception ex) {}
		return true;
	}
	
	/**
	 * MyP2030R.LoadPrinterCmd
	 */
	public boolean LoadPrinterCmd(String text, int width) {
		boolean boolret = true;
		try
		{
			if (aSerialPortInst != null && aSerialPortInst.isActive()) {
				// The text is padded or cut to exactly width: "FARE" with width 6 is sent as
				// "|CPFARE  \r". A negative width makes substring throw, and the method still
				// returns true.
				if (text.length() < width)
					text = text + getFillingSpaces(width - text.length());
				else if (text.length() > width)
					text = text.substring(0, width);
		
				text = STX + "CP" + text + ETX;
				boolret = writeToDevice(text);
			}
		} catch (Exception ex) {}
		return boolret;
	}
	
	/**
	 * MyP2030R.FlushPrintLandscape
	 */
	public boolean FlushPrintLandscape() {
		boolean boolret = true;
		try
		{
			if (aSerialPortInst != null && aSerialPortInst.isActive()) {
				// CH here and CL in FlushPrintPortrait both go through writeToDevice, so each
				// waits for a reply.
				boolret = writeToDevice(STX + "CH" + ETX);
			}
		} catch (Exception ex) {}
		return boolret;
	}
	
	/**
	 * MyP2030R.FlushPrintPortrait
	 */
	public boolean FlushPrintPortrait() {
		boolean boolret = true;
		try
		{
			if (aSerialPortInst != null && aSerialPortInst.isActive()) {
				boolret = writeToDevice(STX + "CL" + ETX);
			}
		} catch (Exception ex) {}
		return boolret;
	}
	
	/**
	 * MyP2030R.PaperFeedPrint
	 */
	public boolean PaperFeedPrint() {
		try {
			if (aSerialPortInst != null && aSerialPortInst.isActive())
				aSerialPortInst.sendData(STX + "CI" + ETX);
		} catch (Exception ex) {}
		return true;
	}
	
	/**
	 * MyP2030R.PrintTestPage
	 */
	public void PrintTestPage() {
		try {
			String txtPrntTst =  "Printer Test" + "\r\n";
				   txtPrntTst += "Welcome To Acme" + "\r\n";
				   txtPrntTst += "Taxi System" + "\r\n";

				   txtPrntTst += "\r\n";
			// The text is sent raw, with no delimiters and no isActive check. A null port instance
			// throws, and the exception is swallowed.
			aSerialPortInst.sendData(txtPrntTst);

		} catch (Exception ex) {}
	}
	
	/**
	 * MyP2030R.getFillingSpaces
	 */
	private String getFillingSpaces(int count) {
		// A count of 0 or less returns an empty string.
		String Spases = "";
		for (int i = 0; i < count; i++) {
			Spases = Spases + " ";
		}
		return Spases;
	}

}
