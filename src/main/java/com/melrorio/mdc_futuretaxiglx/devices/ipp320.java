/*
 * Drives a payment terminal over a serial port or Bluetooth by sending framed text commands that
 * draw screens, buttons and text rows, and by reading framed replies back. Each outgoing frame is
 * STX, a body, ETX and an XOR check byte. Incoming bytes collect in mReception, are split into
 * frames, answered with ACK or NAK and passed to parseRcvData. Every screen method stores its name
 * in lastMsgSent before sending, and parseRcvData uses that name to decide what the next reply
 * means and which screen follows. A payment starts with showReqPayment and ends when the
 * onIPPDataReceived listener receives the collected type, amounts and card track fields.
 */
package com.melrorio.mdc_futuretaxiglx.devices;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class ipp320{

	private final Context myContext;
	private String aPaymentDeviceBTAddress;
	private BluetoothAdapter amBluetoothAdapter = null;
	/**
	 * Created lazily by setupBTPort and kept after closeBTPort, so a later setup or resume reuses
	 * the same service.
	 */
	private BluetoothServiceOld mBTService = null; // BT Service
	private StringBuffer mOutStringBuffer;
	private onIPPDataReceived ipprcvListener;
	private Handler appliHandler;
	/**
	 * Created on the first setupSerialPort call. Later calls reopen this same instance, so the
	 * device and baud from the first call are kept.
	 */
	SerialPortActivity aSerialPortInst;

	/**
	 * Uppercased in the constructor, so checks such as "BT" or "XL7-SERIAL" also match lower-case
	 * input.
	 */
	protected String aPaymentDevice; 
	private String aPaymentDevicePort;
	/**
	 * Not uppercased, so SetupConnection compares it case-sensitively against COM1 to COM5.
	 */
	private String aPaymentDeviceAddress;
	
	public ipp320(Context myContext, String paymentDevice, String paymentDevicePort,
			String paymentDeviceAddress) {
		super();
		ipprcvListener = null;
		// A no-argument Handler binds to the Looper of the constructing thread. Serial data posted
		// here is parsed on that thread, and the constructor must run on a thread that has a
		// Looper.
		this.appliHandler = new Handler();
		this.myContext = myContext;
		// A null device or port string throws here from toUpperCase.
		this.aPaymentDevice = paymentDevice.toUpperCase(Locale.US);
		this.aPaymentDevicePort = paymentDevicePort.toUpperCase(Locale.US);
		this.aPaymentDeviceAddress = paymentDeviceAddress;
	}
	
	/*
	 * define Data Received callback
	 */
	public interface onIPPDataReceived{
		/**
		 * Called from parseRcvData with ptFare, the shown total, in pFare and the stored base fare
		 * in pBaseFare. The track fields hold what the last swipe parsed and are cleared by
		 * showReqPayment.
		 */
		void OnIPPReceived(String pType, String pMethod, String pResult, 
				String pFare, String pBaseFare, String pxFare, String pFee, String pTip, String pTck1, String pTck2, String pTck3);
	}
	public void setOnIPPDataReceived(onIPPDataReceived listener) {
		this.ipprcvListener = listener;
	}
	
	/*
	 * define SerialDataReceived callback
	 */
	private SerialPortActivity.onDataReceived serialDataReceived = new SerialPortActivity.onDataReceived() {

		@Override
		public void OnReceived(final byte[] buffer, final int size) {
			// Posting moves parsing onto the constructing thread, where mHandler also runs, so
			// serial and Bluetooth data are both parsed on one thread.
			appliHandler.post(new Runnable(){ @Override public void run() { onDataReceived(buffer,size); } } );
		}
	};

	/*
	 * Setup Serial Port
	 */
	public void SetupConnection() {
		try {
			// SERIAL and MDT-SERIAL open the same device at 115200 baud. Any other port value
			// opens nothing and raises no error.
			if(aPaymentDevicePort.equals("SERIAL")) {
				setupSerialPort("/dev/ttyS1", "115200");
			}
			else if(aPaymentDevicePort.equals("MDT-SERIAL")) {
				setupSerialPort("/dev/ttyS1", "115200");
			}
			else if(aPaymentDevicePort.equals("XL7-SERIAL")) {
				// COM1 to COM5 map to ttymxc0 to ttymxc4. Any other address, for example "com2" in
				// lower case, falls back to ttymxc0.
				if(aPaymentDeviceAddress.equals("COM1")) setupSerialPort("/dev/ttymxc0", "115200");
				else if(aPaymentDeviceAddress.equals("COM2")) setupSerialPort("/dev/ttymxc1", "115200");
				else if(aPaymentDeviceAddress.equals("COM3")) setupSerialPort("/dev/ttymxc2", "115200");
				else if(aPaymentDeviceAddress.equals("COM4")) setupSerialPort("/dev/ttymxc3", "115200");
				else if(aPaymentDeviceAddress.equals("COM5")) setupSerialPort("/dev/ttymxc4", "115200");
				else setupSerialPort("/dev/ttymxc0", "115200");
			}
			else if(aPaymentDevicePort.equals("BT")) {
				setupBTPort();
			}
		} catch (Exception e) {
			// Reached when setupSerialPort finds the port inactive or when setupBTPort fails, for
			// example on a malformed Bluetooth address.
			Toast.makeText(myContext, "Serial Port Error", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/*
	 * close Serial Port
	 */
	public void CloseConnection() {
		// Closes only the transport that matches the port type. Parser state such as mReception
		// and lastMsgSent is left unchanged.
		if(aPaymentDevicePort.equals("SERIAL") || aPaymentDevicePort.equals("MDT-SERIAL") || aPaymentDevicePort.equals("XL7-SERIAL")) {
			closeSerialPort();
		} else if(aPaymentDevicePort.equals("BT")){
			closeBTPort();
		}
	}

	private void setupSerialPort(final String device, final String baud) {
		try {
			// The callback is registered only once, when the instance is created, because the same
			// object is reused afterwards.
			if (aSerialPortInst == null) {
				aSerialPortInst = new SerialPortActivity(myContext, device, baud);
				aSerialPortInst.setOnDataReceived(serialDataReceived);
			} else {
				aSerialPortInst.initSerialPort();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// A port that did not open goes to SetupConnection, which shows the error
		if (aSerialPortInst == null || !aSerialPortInst.isActive())
			throw new IllegalStateException("Serial port not opened: " + device);
	}

	private void closeSerialPort() {
		try {
			if(aSerialPortInst != null)	aSerialPortInst.closeSP();
		} catch (Exception e) {
		}

	}
	
	public void txDataToPinPad(final String txstr) {
		try {
			// Empty strings are dropped. A serial write is skipped when the port is not active,
			// and any exception from either path is swallowed, so callers never learn whether a
			// frame went out.
			if(txstr.equals("") == false ) {
				if(aPaymentDevicePort.equals("SERIAL") || aPaymentDevicePort.equals("MDT-SERIAL") || aPaymentDevicePort.equals("XL7-SERIAL")) {
					if (aSerialPortInst != null && aSerialPortInst.isActive()) {
						aSerialPortInst.sendData(txstr);
					}
				} else if(aPaymentDevicePort.equals("BT")){
					sendMessage(txstr);
				}
			}
		} catch (Exception ef) {
		}
	}
	
	public void setBTAdapter(final BluetoothAdapter BTAdapter) {
		try {
			amBluetoothAdapter = BTAdapter;
		} catch (Exception e1) {
		}
	}
	
	public void setBTAddress(final String BTAddr) {
		try {
			aPaymentDeviceBTAddress = BTAddr;
		} catch (Exception e1) {
		}
	}
	
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For reads, msg.arg1 is the count of valid bytes in the buffer, and onDataReceived
			// decodes only that many. State changes are ignored.
			switch (msg.what) {
			case BluetoothService.MESSAGE_STATE_CHANGE:
				break;
			case BluetoothService.MESSAGE_READ:
				byte[] buffer = (byte[]) msg.obj;
				onDataReceived(buffer, msg.arg1);
				break;
			}
		}
	};
	
	/**
	 * The service is created once and reused. A connect is tried only after setBTAdapter;
	 * setBTAddress must give a valid address first, because getRemoteDevice throws on a bad one
	 * and SetupConnection then shows the error.
	 */
	private void setupBTPort() {
		try {
			if (mBTService == null) {
				mBTService = new BluetoothServiceOld(myContext, mHandler);
				mOutStringBuffer = new StringBuffer("");
			}
			
			if(amBluetoothAdapter != null && mBTService != null) {
				BluetoothDevice device = amBluetoothAdapter.getRemoteDevice(aPaymentDeviceBTAddress);
				mBTService.connect(device);
			}

		} catch (Exception e) {
			// SetupConnection shows the error
			throw e;
		}
	}
	
	private void closeBTPort() {
		try {
			if(mBTService != null) {
				// Only the service is stopped. The object stays, so resumeBluetoothService or
				// setupBTPort can start it again.
				mBTService.stop();
			}
		} catch (Exception e) {

		}
	}

	public void resumeBluetoothService() {
		try {
			if(mBTService != null) {
				// Restarts only an idle service. It does nothing before setupBTPort has created
				// one.
				if (mBTService.getState() == BluetoothService.STATE_NONE) {
					mBTService.start();
				}
			}
		} catch (Exception e) {
		}
	}
	
	private void sendMessage(final String message) {
		// 3 = connected
		if (mBTService.getState() != BluetoothService.STATE_CONNECTED) {
			// The frame is dropped, and txDataToPinPad returns nothing to its caller. If no
			// service exists yet, the getState call above throws, and txDataToPinPad swallows that
			// too.
			Toast.makeText(myContext, "not_connected", Toast.LENGTH_SHORT).show();
			return;
		}
		if (message.length() > 0) {
			byte[] send = message.getBytes();
			mBTService.write(send);
			mOutStringBuffer.setLength(0);
		}
	}

	/*
	 * Incomming data parser
	 */
	/**
	 * various MSG STX=02 ETX=03 ACK=06 NAK=15 (hex)
	 */
	protected final byte bSTX = 02;
	protected final byte bETX = 03;
	protected final byte bACK = 06;
	protected final byte bNAK = 0x15;
	/**
	 * FS separates fields inside a frame body, for example in button lists, input screens and card
	 * track replies.
	 */
	protected final byte bFS = 28;
	protected final byte bDC1 = 17;
	/**
	 * ESC appears after "24.0" in a reply that parseRcvData handles on the pay-type and tip
	 * screens.
	 */
	protected final byte bESC = 27;
	/**
	 * One-character string forms of the bytes above, used to build and search frames as text.
	 */
	protected final String STX = Character.toString((char) bSTX);
	protected final String ETX = Character.toString((char) bETX);
	protected final String ACK = Character.toString((char) bACK);
	protected final String NAK = Character.toString((char) bNAK);
	protected final String FS = Character.toString((char) bFS);
	protected final String DC1 = Character.toString((char) bDC1);
	protected final String ESC = Character.toString((char) bESC);

	/**
	 * Display addresses passed to setVarMsg. D1stLine to D8thLine address rows one to eight, and
	 * DscrlLine is the single address that d8LinesMessageScr writes every row to.
	 */
	private final String DscrlLine = "000104";
	private final String D1stLine = "000111";
	private final String D2ndLine = "000112";
	private final String D3rdLine = "000113";
	private final String D4thLine = "000114";
	private final String D5thLine = "000115";
	private final String D6thLine = "000116";
	private final String D7thLine = "000117";
	private final String D8thLine = "000118";
	protected final String D9thLine = "000119";
	protected final String DlastLine = "000120";
	protected final String GCurrentlan = "000410"; // Current lan
	protected final String SCurrentlan1 = "0004101"; // Set lan

	/**
	 * Set by reqCloseDevice. removeAck clears it and closes the connection as soon as incoming
	 * data starts with ACK or NAK.
	 */
	protected boolean closePortMsgSent = false;

	/**
	 * Bytes received but not yet consumed as a whole frame. They are kept across reads so that a
	 * frame split over several reads is joined.
	 */
	String mReception = "";
	/**
	 * Name of the last screen sent. parseRcvData reads it to give the next reply its meaning.
	 */
	private String lastMsgSent = "";
	public String CarNo = "1";
	public String welcomeMessage1 = "   ** welcome **";
	public String welcomeMessage2 = "";
	public String welcomeMessage3 = "  You are in Cab:";
	/**
	 * Built once from CarNo when the object is created, so a later change to CarNo does not change
	 * this line.
	 */
	public String welcomeMessage4 = "         " + CarNo;
	/**
	 * Amounts are kept as strings between screens. ptFare is the amount shown and tipped on, while
	 * pFare and pxFare are only passed through to the listener.
	 */
	private String pFare         = "0.00";
	private String ptFare        = "0.00";
	private String pxFare        = "0.00";
	private String pTip          = "0.00";
	private String pFee          = "0.00";
	private String pAuthCode     = "";
	private String pType         = "";
	private String pTrck1        = "";
	private String pTrck2        = "";
	private String pTrck3        = "";

	/**
	 * Appends each read to mReception. It then repeatedly takes the first STX..ETX frame whose
	 * check byte has arrived, answers ACK or NAK, and parses payloads that check out. Example:
	 * ACK, STX, "24.05", ETX, LRC arrive in one read. removeAck drops the ACK, leaving STX at 0
	 * and ETX at 6. The length 8 exceeds 7, so "24.05" is checked and the buffer empties.
	 */
	protected void onDataReceived(final byte[] buffer, final int size) {
		try {
			// ASCII decoding gives one char per byte, so indexes into mReception line up with the
			// received bytes.
			mReception += new String(buffer, 0, size, "ASCII");	

			if(mReception.equals("") == false) {
				mReception = removeAck(mReception);
				final int posSTX = mReception.indexOf(STX);
				final int posETX = mReception.indexOf(ETX);
				int nLen = mReception.length();
				int nEnd;
				int nStart;
				// An ETX before the first STX belongs to a frame whose start was lost, so
				// everything before the STX is cut. With no ETX yet, posETX is -1 and the buffer
				// is likewise cut to start at STX.
				if (posSTX > posETX) {
					mReception = mReception.substring(posSTX);
					mReception = removeAck(mReception);
					nStart = mReception.indexOf(STX);
					nEnd = mReception.indexOf(ETX);
					nLen = mReception.length();
				} else {
					nStart = posSTX;
					nEnd = posETX;
				}	

				// nLen > nEnd + 1 waits until the check byte after ETX has arrived. An incomplete
				// frame stays in mReception for the next read.
				while (nStart > -1 && nEnd > -1 && nLen > (nEnd + 1)) {
					final String payload = mReception.substring(nStart + 1, nEnd);
					// The byte after ETX is the check byte. getLRC with excstx false folds ETX
					// into the XOR of the payload, matching how frames are built.
					byte xLRC = (byte) mReception.charAt(nEnd + 1);
					if (xLRC == getLRC(payload, false)) {
						// The ACK is sent before parsing, so it goes out ahead of any screen
						// commands that parseRcvData sends in reply.
						txDataToPinPad(ACK);
						parseRcvData(payload);
					} else {
						txDataToPinPad(NAK);
					}

					// Drops the frame and its check byte, then any ACK or NAK bytes that follow,
					// before looking for the next frame.
					if (nLen > (nEnd + 2)) {
						mReception = mReception.substring(nEnd + 2);
						mReception = removeAck(mReception);
					} else {
						mReception = "";
					}

					nStart = mReception.indexOf(STX);
					nEnd = mReception.indexOf(ETX);
					nLen = mReception.length();

					// The same resync as above, for an ETX left before the next STX.
					if (nStart > nEnd) {
						mReception = mReception.substring(nStart);
						mReception = removeAck(mReception);
						nStart = mReception.indexOf(STX);
						nEnd = mReception.indexOf(ETX);
						nLen = mReception.length();
					}
				}
			}
		} catch (Exception e) {
			// Any error discards the whole buffer, including partial frames.
			mReception = "";
		}
	}
	
	/**
	 * Strips leading ACK and NAK bytes and stops at STX or any other byte. Other bytes before STX
	 * are left for onDataReceived to cut. Example: ACK, NAK, STX, ... gives i = 2, and the result
	 * starts at STX.
	 */
	private String removeAck(String Reception) {
		try {
			byte bArray[] = Reception.getBytes("US-ASCII");
			int i, n = Reception.length();
			for(i=0; i < n; i++){
				if(bArray[i] == bSTX) break;
				else {
					if(bArray[i] == bACK) continue;
					else if(bArray[i] == bNAK) continue;
					else break;
				}
			}
			Reception = Reception.substring(i);
			// Stripping at least one byte while a close is pending counts as the device's answer
			// to the goodbye screen, so the connection closes here. Parsing of the received data
			// still continues afterwards.
			if(i > 0 && closePortMsgSent){
				closePortMsgSent = false;
				this.CloseConnection();
			}
		} catch (UnsupportedEncodingException e) {

		}
		return Reception;
	}

	/**
	 * Reads one checked payload according to lastMsgSent and shows the next screen, which updates
	 * lastMsgSent. It reports to the listener only for a cash choice, an accepted account payment
	 * or a parsed card swipe. In most states a reply that fits no case changes nothing, as does
	 * any reply when lastMsgSent names a screen with no branch here, such as the welcome or
	 * goodbye screen.
	 */
	protected void parseRcvData(final String msg) {
		String pMethod = "unkown";
		String pResult = "unkown";
		int knownmsg = 0;
		try {
			// A reply made of "24.0" and ESC. From the pay-type screen it returns to the welcome
			// screen, and on the tip screen it sets the tip to zero.
			final String escEvent = "24.0" + ESC;
			if(lastMsgSent.equals("showReqPayTypeScr")){
				// Replies 24.05 to 24.08 follow the button order set in showReqPayTypeScr: Cash,
				// Acc, Loyl, Card. Cash completes at once and is the only choice reported from
				// this screen.
				if (msg.equals("24.05")) {
					pType = "Cash";
					pMethod = "CashPayment";
					pResult = "Accepted";
					knownmsg = 1;
					showWelcomeScreen();
				} else if (msg.equals("24.06")) {
					pType = "Acc";
					// An account payment asks for a code only when showReqPayment was given a
					// non-empty pAuthCode.
					if(!pAuthCode.equals("")) {
						getAuthCodeScr("245","","08");
					} else {
						getTipScr();
					}
				} else if (msg.equals("24.07")) {
					pType = "Loyl";
					getTipScr();
				} else if (msg.equals("24.08")) {// card
					pType = "Card";
					getTipScr();
				} else if (msg.equals(escEvent)) {
					showWelcomeScreen();
				}
			} else if(lastMsgSent.equals("getAuthCodeScr")){
				if (msg.equals("21.1")) {
					pType = "";
					showReqPayTypeScr();
				} else if (msg.startsWith("21.0")) {
					// The entered code follows the four-character "21.0" prefix, so code "1234"
					// must arrive as "21.01234". A mismatch opens message box 1, whose reply is
					// handled in the showMessageBoxScr1 branch.
					String CmpStr = "21.0" + pAuthCode;
					if(msg.equals(CmpStr)) {
						getTipScr();
					} else {
						showMessageBoxScr("1","","     Wrong Code",""," Enter code again?");
					}
				} 
			} else if(lastMsgSent.equals("showMessageBoxScr1")){
				if(msg.equals("24.05")) {
					pType = "";
					showReqPayTypeScr();
				} else if(msg.equals("24.06")) {
					getAuthCodeScr("245","","08");
				} 
			} else if(lastMsgSent.equals("getTipScr")){
				// A fare that does not parse leaves the amount at 0, so every percentage tip
				// becomes 0.00.
				double amount = 0;
				try {
					amount = Double.valueOf(ptFare);
				} catch (Exception e) {
				}

				// The first three choices tip that share of ptFare, rounded to one decimal and
				// shown with two.
				if (msg.equals("24.05")) {
					amount = 0.1 * amount;
					amount = Math.round(amount * 10) / 10.0d; //round to 1 decimal place
					pTip = String.format(Locale.US,"%.2f", amount);
					showAcceptScr(ptFare,pFee,pTip);
				} else if (msg.equals("24.06")) {
					// Example: ptFare "23.47" gives 0.15 × 23.47 = 3.5205. Times 10 that rounds to
					// 35, so pTip becomes "3.50".
					amount = 0.15 * amount;
					amount = Math.round(amount * 10) / 10.0d; //round to 1 decimal place
					pTip = String.format(Locale.US,"%.2f", amount);
					showAcceptScr(ptFare,pFee,pTip);
				} else if (msg.equals("24.07")) {
					amount = 0.2 * amount;
					amount = Math.round(amount * 10) / 10.0d; //round to 1 decimal place
					pTip = String.format(Locale.US,"%.2f", amount);
					showAcceptScr(ptFare,pFee,pTip);
				} else if (msg.equals("24.08")) {
					getOtherTipScr("19", "", "04");
				} else if (msg.equals(escEvent)) {
					amount = 0;
					pTip = String.format(Locale.US,"%.2f", amount);
					showAcceptScr(ptFare,pFee,pTip);
				} 
			} else if(lastMsgSent.equals("getOtherTipScr")){
				// 21.1 returns to the tip choice without changing pTip.
				if (msg.equals("21.1")) {
					getTipScr();
				} else {
					if (msg.length() > 4) {
						// The text after the four-character prefix is read as cents, so "21.0550"
						// gives 5.50. A non-numeric entry throws, the outer catch swallows it, and
						// the state stays on this screen.
						double amount = Double.valueOf(msg.substring(4)) / 100;
						pTip = String.format(Locale.US,"%.2f", amount);
						showAcceptScr(ptFare,pFee,pTip);
					} else {
						pTip = "0.00";
						showAcceptScr(ptFare,pFee,pTip);
					}
				} 
			} else if(lastMsgSent.equals("showAcceptScr")){
				// 24.05 clears pType and restarts the payment-type choice. On 24.06 an account
				// payment finishes here, and every other type goes on to the swipe screen.
				if(msg.equals("24.05")) {
					pType = "";
					showReqPayTypeScr();
				} else if(msg.equals("24.06")) {
					if (pType.equals("Acc")) {
						showTransResultScr("", "", "      Accepted      ", "");
						pMethod = "AccPayment";
						pResult = "Accepted";
						knownmsg = 1;
					} else {
						showSWIPEScr();
					}
				} 
			} else if(lastMsgSent.equals("showSWIPEScr")){
				// Every reply on the swipe screen sets the result to Requested, but it reaches the
				// listener only when a track reply is parsed.
				pResult = "Requested";
				String xMsg;
				int NC, NC2;
				// Layout: prefix, first track up to FS, one skipped character, second track up to
				// the next FS, then the third track. Example: "23.0BAAA", FS, "xBBB", FS, "CCC"
				// gives AAA, BBB and CCC. Without an FS, the whole message including the prefix
				// becomes pTrck1, pTrck2 becomes empty, and pTrck3 keeps its earlier value.
				if (msg.startsWith("23.0B")) { // track1
					xMsg = "";
					NC = msg.indexOf(FS);
					if (NC > -1) {
						pTrck1 = msg.substring(5, NC);
						NC2 = NC + 1;
						if (msg.length() > NC2) {
							xMsg = msg.substring(NC2);
						}
					} else {
						pTrck1 = msg;
					}
					NC = xMsg.indexOf(FS);
					if (NC > -1) {
						pTrck2 = xMsg.substring(1,NC);
						NC2 = NC + 1;
						if (xMsg.length() > NC2) {
							pTrck3 = xMsg.substring(NC2);
						} else {
							pTrck3 = "";
						}
					} else {
						pTrck2 = xMsg;
					}

					showTransResultScr("", "", "Processing payment..","");
					pMethod = "CardPayment";
					knownmsg = 1;
				} else if (msg.startsWith("23.0CB")) { // track2
					xMsg = "";
					NC = msg.indexOf(FS);
					if (NC > -1) {
						pTrck1 = msg.substring(6, NC);
						NC2 = NC + 1;
						if (msg.length() > NC2) {
							xMsg = msg.substring(NC2);
						}
					} else {
						pTrck1 = msg;
					}
					NC = xMsg.indexOf(FS);
					if (NC > -1) {
						pTrck2 = xMsg.substring(1,NC);
						NC2 = NC + 1;
						if (xMsg.length() > NC2) {
							pTrck3 = xMsg.substring(NC2);
						} else {
							pTrck3 = "";
						}
					} else {
						pTrck2 = xMsg;
					}
					showTransResultScr("", "", "Processing payment..","");
					pMethod = "CardPayment";
					knownmsg = 1;
				} else if (msg.startsWith("23.0MB")) { // MagCheck
					xMsg = "";
					NC = msg.indexOf(FS);
					if (NC > -1) {
						pTrck1 = msg.substring(6, NC);
						NC2 = NC + 1;
						if (msg.length() > NC2) {
							xMsg = msg.substring(NC2);
						}
					} else {
						pTrck1 = msg;
					}
					NC = xMsg.indexOf(FS);
					if (NC > -1) {
						pTrck2 = xMsg.substring(1,NC);
						NC2 = NC + 1;
						if (xMsg.length() > NC2) {
							pTrck3 = xMsg.substring(NC2);
						} else {
							pTrck3 = "";
						}
					} else {
						pTrck2 = xMsg;
					}
					showTransResultScr("", "", "Processing payment..","");
					pMethod = "CardPayment";
					knownmsg = 1;
				} else if (msg.startsWith("01.")) { // status
					knownmsg = 0;
				} else if (msg.equals("23.2") || msg.equals("23.36") ) { // cancel or timeout
					pType = "";
					showReqPayTypeScr();
				} else {
					// Any other reply redraws the swipe screen.
					showSWIPEScr();
				}
			} 
			// pResult is "Requested" for card swipes and "Accepted" for cash and account payments.
			// Other values reach the listener only as they stand.
			if(knownmsg != 0 && ipprcvListener != null) {
				ipprcvListener.OnIPPReceived(pType,pMethod,pResult,ptFare,pFare,pxFare,pFee,pTip, pTrck1, pTrck2, pTrck3);	
			}
		} catch (Exception e) {
		}
	}

	/**
	 * showReqPayment
	 * 
	 * */
	public void showReqPayment(final String ptFare, final String pFare, final String pxFare, final String pFee,
			final String pAuthCode) {
		// Starts a payment. It stores the given amount strings, clears the type, tip and track
		// fields left from an earlier payment, and shows the pay-type screen.
		pType = "";
		this.pAuthCode = pAuthCode;
		this.ptFare = ptFare;
		this.pFare = pFare;
		this.pxFare = pxFare;
		this.pFee = pFee;		
		pTip = "0.00";
		pTrck1 = "";
		pTrck2 = "";
		pTrck3 = "";
		showReqPayTypeScr();
	}
	
	/**
	 * initDevice
	 * 
	 * */
	protected void initDevice() {
		// Both commands go out back to back without waiting for replies. No parse branch exists
		// for this state, so replies are ignored.
		lastMsgSent = "initDevice";
		clearLines(); // clear welcome logo screen
		hardReset(); 
	}
	
	/**
	 * resetDevice
	 * 
	 * */
	protected void resetDevice() {
		// The three commands are sent in this order without waiting between them, and replies are
		// ignored as in initDevice.
		lastMsgSent = "resetDevice";
		reboot(); // reboot device
		clearLines(); // clear welcome logo screen
		hardReset();

	}

	/**
	 * reqCloseDevice
	 * 
	 * */
	public void reqCloseDevice() {
		// The overload below sets lastMsgSent again, and showGoodByeScr then overwrites it with
		// its own name.
		lastMsgSent = "reqCloseDevice";
		reqCloseDevice("","","      Good Bye","");
	}
	
	public void reqCloseDevice(String L1, String L2, String L3, String L4) {
		lastMsgSent = "reqCloseDevice";
		// The close itself waits for the device's next ACK or NAK (see removeAck).
		closePortMsgSent = true;
		showGoodByeScr(L1,L2,L3,L4);
	}

	/**
	 * showGoodByeScr
	 * 
	 * */
	protected void showGoodByeScr(final String L1, final String L2, final String L3, final String L4) {
		lastMsgSent = "showGoodByeScr";
		hardReset();
		dBlankScr();
		d4LinesMessageScr(L1,L2,L3,L4);
	}

	/**
	 * showWelcomeScreen
	 * 
	 * */
	public void showWelcomeScreen() {
		lastMsgSent = "showWelcomeScreen";
		showWelcomeScreen(welcomeMessage1, welcomeMessage2, welcomeMessage3, welcomeMessage4);
	}

	protected void showWelcomeScreen(final String L1, final String L2, final String L3, final String L4) {
		lastMsgSent = "showWelcomeScreen";
		hardReset();
		dBlankScr();
		d4LinesMessageScr(L1,L2,L3,L4);
	}
	
	/**
	 * showReqPayTypeScr
	 * 
	 * */
	protected void showReqPayTypeScr() {
		// Like the other screen methods, this records lastMsgSent first and then sends hardReset
		// before its layout and text frames.
		lastMsgSent = "showReqPayTypeScr";
		hardReset();
		// The button order here fixes which reply parseRcvData maps to Cash, Acc, Loyl and Card.
		set4Btns("Cash","Acc","Loyl","Card");
		d4BTNSCScr();
		d4LinesMessageScr("Fare: $ " + ptFare,"","Select your Payment","");
	}

	protected void showSelectPayScr() {
		// parseRcvData has no branch for this state, so replies after this screen start no action.
		// The same holds for getInputCodeScr and showOfflineScreen.
		lastMsgSent = "showSelectPayScr";
		hardReset();
		set4Btns("Cncl","Cash","Accnt","Card");
		d4BTNSCScr();
		d4LinesMessageScr("Fare: $ " + ptFare,"","Select your Payment","");
	}
		
	/**
	 * getInputCodeScr
	 * 
	 * */
	protected void getInputCodeScr(final String size, final String command, final String postfix) {
		lastMsgSent = "getInputCodeScr";
		hardReset();
		InputScr(size,command,postfix);
	}

	/**
	 * getAuthCodeScr
	 * 
	 * */
	protected void getAuthCodeScr(final String size, final String command, final String postfix) {
		lastMsgSent = "getAuthCodeScr";
		hardReset();
		InputScr(size,command,postfix);
	}

	/**
	 * getTipScr
	 * 
	 * */
	protected void getTipScr() {
		lastMsgSent = "getTipScr";
		hardReset();
		// The button order matches the 24.05 to 24.08 replies handled in the getTipScr branch.
		set4Btns("10%","15%","20%","Other");
		d4BTNSCScr();
		d4LinesMessageScr("", "", "  Select your Tip", "");
	}

	/**
	 * getOtherTipScr
	 * 
	 * */
	protected void getOtherTipScr(final String size, final String command, final String postfix) {
		lastMsgSent = "getOtherTipScr";
		hardReset();
		InputTipScr(size,command,postfix);
	}

	/**
	 * showAcceptScr
	 * 
	 * */
	public void showAcceptScr(final String fare, final String fee, final String tip) {
		lastMsgSent = "showAcceptScr";
		double XTip = 0;
		double Xfare = 0;
		double Xfee = 0;
		String SFare = fare;
		String SFee  = fee;
		String STip  = tip;

		try {
			Xfare = Double.valueOf(fare);
		} catch (Exception e) {
			Xfare = 0;
		}
		try {
			Xfee = Double.valueOf(fee);
		} catch (Exception e) {
			Xfee = 0.0;
		}
		try {
			XTip = Double.valueOf(tip);
		} catch (Exception e) {
			XTip = 0.0;
		}
		// An amount that does not parse shows as 0.00 and adds nothing to the total. Example: fare
		// 23.47, fee 1.50 and tip 3.50 give a total of 28.47.
		double XTotal = XTip + Xfare + Xfee;
		SFare = String.format(Locale.US,"%.2f", Xfare);
		SFee  = String.format(Locale.US,"%.2f", Xfee);
		STip  = String.format(Locale.US,"%.2f", XTip);
		String STotal = String.format(Locale.US,"%.2f", XTotal);

		hardReset();
		set2Btns("Cncl", "Ok");
		d2BTNSCScr();
		// Only rows one to five are written here. Rows six to eight are not sent.
		d5LinesMessageScr("Fare:    $ " + SFare, "Fee:     $ " + SFee, "TIP:     $ " + STip, "         --------",
				"Total:   $ " + STotal);
	}

	/**
	 * showSWIPEScr
	 * 
	 * */
	public void showSWIPEScr() {
		lastMsgSent = "showSWIPEScr";
		hardReset();
		onlineMsg();
		SWIPEScr();
	}

	/**
	 * showTransResultScr
	 * 
	 * */
	public void showTransResultScr(final String L1, final String L2, final String L3, final String L4) {
		lastMsgSent = "showTransResultScr";
		hardReset();
		dBlankScr();
		d4LinesMessageScr(L1,L2,L3,L4);
	}

	/**
	 * showMessageBoxScr
	 * 
	 * */
	public void showMessageBoxScr(final String msgid, final String L1, final String L2,final String L3, final String L4) {
		// The id is appended to the state name, and parseRcvData handles only box "1"
		// (showMessageBoxScr1).
		lastMsgSent = "showMessageBoxScr"+msgid;
		hardReset();
		set2Btns("Cncl", "Ok");
		d2BTNSCScr();
		d4LinesMessageScr(L1,L2,L3,L4);
	}

	/**
	 * showOfflineScreen
	 * 
	 * */
	protected void showOfflineScreen() {
		lastMsgSent = "showOfflineScreen";
		hardReset();
		dOfflineScr();
	}

	/**
	 * getLRC
	 * 
	 * */
	private byte getLRC(final String aMsgStr,final boolean excstx) {
		// XORs every char between STX and the check byte, including ETX. Outgoing frames pass the
		// whole frame, so excstx skips the STX at index 0. Incoming payloads carry neither STX nor
		// ETX, so the XOR starts from ETX instead. Example: STX "97." ETX gives
		// 0x39^0x37^0x2E^0x03 = 0x23.
		byte xLRC;
		if(excstx) xLRC = 0;
		else xLRC = bETX;
		int i, n;

		n = aMsgStr.length();
		char[] strChar = aMsgStr.toCharArray();
		if(excstx) i = 1;
		else i = 0;
		for (; i < n; i++) {
			xLRC ^= (byte) strChar[i];
		}
		return xLRC;
	}

	/**
	 * various methods to reset the device
	 * 
	 */

	/**
	 * reboot()
	 * 
	 * */
	protected void reboot() {
		String msgStr = "";
		msgStr = STX; //2
		msgStr += "97.";
		msgStr += ETX; //3
		// The check byte is appended after ETX is already in the string, so it covers ETX. The
		// same frame layout is used by every builder below.
		msgStr += (char) getLRC(msgStr,true); // LRC
		txDataToPinPad(msgStr);
	}
	
	protected void offlineNoErr() {
		String msgStr = "";
		msgStr = STX; //2
		msgStr += "00.0000"; 
		msgStr += ETX; //3
		msgStr += (char) getLRC(msgStr,true); // LRC
		txDataToPinPad(msgStr);
	}
	
	protected void onlineMsg() {
		String msgStr = "";
		msgStr = STX; //2
		msgStr += "01.00000000"; 
		msgStr += ETX; //3
		msgStr += (char) getLRC(msgStr,true); // LRC
		txDataToPinPad(msgStr);
	}
	
	protected void hardReset10() {
		String msgStr = "";
		msgStr = STX; //2
		msgStr += "10.0"; 
		msgStr += ETX; //3
		msgStr += (char) getLRC(msgStr,true); // LRC
		txDataToPinPad(msgStr);
	}
	
	protected void hardReset() {
		String msgStr = "";
		msgStr = STX; //2
		msgStr += "15.0"; 
		msgStr += ETX; //3
		msgStr += (char) getLRC(msgStr,true); // LRC
		txDataToPinPad(msgStr);
	}

	protected void stopAction() {
		String msgStr = "";
		msgStr = STX; //2
		msgStr += "15.6"; 
		msgStr += ETX; //3
		msgStr += (char) getLRC(msgStr,true); // LRC
		txDataToPinPad(msgStr);
	}

	protected void softReset() {
		String msgStr = "";
		msgStr = STX; //2
		msgStr += "15.7"; 
		msgStr += ETX; //3
		msgStr += (char) getLRC(msgStr,true); // LRC
		txDataToPinPad(msgStr);
	}
	
	protected void clearLines() {
		String msgStr = "";
		msgStr = STX; //2
		msgStr += "15.8"; 
		msgStr += ETX; //3
		msgStr += (char) getLRC(msgStr,true); // LRC
		txDataToPinPad(msgStr);
	}
	
	protected void reqStatus() {
		String msgStr = "";
		msgStr = STX; //2
		msgStr += "11."; 
		msgStr += ETX; //3
		msgStr += (char) getLRC(msgStr,true); // LRC
		txDataToPinPad(msgStr);
	}
	
	protected void reqTermCond() {
		String msgStr = "";
		msgStr = STX; //2
		msgStr += "25.01";
		msgStr += ETX; //3
		msgStr += (char) getLRC(msgStr,true); // LRC
		txDataToPinPad(msgStr);
	}
	
	protected void reqFindFile(String Filename) {
		String msgStr = "";
		msgStr = STX; //2
		msgStr += "63."; 
		// The file name goes into the body unchanged, so it also counts in the check byte.
		msgStr += Filename;
		msgStr += ETX; //3
		msgStr += (char) getLRC(msgStr,true); // LRC
		txDataToPinPad(msgStr);
	}

	/**
	 * Various Screen methods to be fired to the pinpad
	 * 
	 */
	/**
	 * the InputTipScr()
	 * 
	 * */
	protected void InputTipScr(final String size, final String command, final String postfix) {

		// The body is "21.000", postfix, size, FS, command, FS and the screen file name. For
		// example, getOtherTipScr("19","","04") sends "21.0000419", FS, FS, "INPUT2.K3Z".
		String msgStr = "";
		msgStr = STX; //2
		msgStr += "21.";
		msgStr += "000";
		msgStr += postfix;
		msgStr += size;
		msgStr += FS;
		msgStr += command;
		msgStr += FS;
		msgStr += "INPUT2.K3Z";
		msgStr += ETX; //3
		msgStr += (char) getLRC(msgStr,true); // LRC
		txDataToPinPad(msgStr);
	}

	/**
	 * the InputScr()
	 * 
	 * */
	protected void InputScr(final String size, final String command, final String postfix) {

		// The same layout as InputTipScr with a different screen file.
		// getAuthCodeScr("245","","08") sends "21.00008245", FS, FS, "INPUT.K3Z".
		String msgStr = "";
		msgStr = STX; //2
		msgStr += "21.";
		msgStr += "000";
		msgStr += postfix;
		msgStr += size;
		msgStr += FS;
		msgStr += command;
		msgStr += FS;
		msgStr += "INPUT.K3Z";
		msgStr += ETX; //3
		msgStr += (char) getLRC(msgStr,true); // LRC
		txDataToPinPad(msgStr);
	}

	/**
	 * the SWIPEScr()
	 * 
	 * */
	protected void SWIPEScr() {
		String msgStr = "";
		msgStr = STX; //2
		msgStr += "23.";
		// The FS comes directly after "23.", so the field before the screen file name is empty.
		msgStr += FS;
		msgStr += "MKC_CSWIPE.K3Z";	
		msgStr += ETX; //3
		msgStr += (char) getLRC(msgStr,true); // LRC
		txDataToPinPad(msgStr);
	}

	/**
	 * dOfflineScr()
	 * 
	 * */
	protected void dOfflineScr() {

		String msgStr = "";
		msgStr = STX; //2
		msgStr += "24.";
		msgStr += "OFFLINE.K3Z";
		msgStr += ETX; //3
		msgStr += (char) getLRC(msgStr,true); // LRC
		txDataToPinPad(msgStr);
	}

	/**
	 * d2BTNSNSCScr()
	 * 
	 * */
	protected void d2BTNSNSCScr() {

		String msgStr = "";
		msgStr = STX; //2
		msgStr += "24.";
		msgStr += "FRM2BTNSNSC.K3Z"; 
		msgStr += ETX; //3
		msgStr += (char) getLRC(msgStr,true); // LRC
		txDataToPinPad(msgStr);
	}

	/**
	 * d2BTNSCScr()
	 * 
	 * */
	protected void d2BTNSCScr() {

		String msgStr = "";
		msgStr = STX; //2
		msgStr += "24.";
		msgStr += "FORM2BTNS.K3Z"; 
		msgStr += ETX; //3
		msgStr += (char) getLRC(msgStr,true); // LRC
		txDataToPinPad(msgStr);
	}
	/**
	 * d4BTNSCScr()
	 * 
	 * */
	protected void d4BTNSCScr() {

		String msgStr = "";
		msgStr = STX; //2
		msgStr += "24.";
		msgStr += "FORM4BTNS.K3Z"; 
		msgStr += ETX; //3
		msgStr += (char) getLRC(msgStr,true); // LRC
		txDataToPinPad(msgStr);
	}
	
	/**
	 * dBlankScr()
	 * 
	 * */
	protected void dBlankScr() {

		String msgStr = "";
		msgStr = STX; //2
		msgStr += "24.";
		msgStr += "BLANK.K3Z";
		msgStr += ETX; //3
		msgStr += (char) getLRC(msgStr,true); // LRC
		txDataToPinPad(msgStr);
	}

	/**
	 * Returns the frame instead of sending it. The body is "28.", a sound flag of 1 or 9, "0", the
	 * address and the text. Row one without sound starts "28.90000111", followed by the text.
	 */
	protected String setVarMsg(final String address, final String msg, boolean withSound) {

		String msgStr = "";
		msgStr = STX; //2
		msgStr += "28.";
		if(withSound) msgStr += "1";
		else msgStr += "9"; //9=no snd 
		msgStr += "0";
		msgStr += address;
		msgStr += msg;
		msgStr += ETX; //3
		msgStr += (char) getLRC(msgStr,true); // LRC
		return msgStr;

	}

	protected void d8LinesMessageScr(final String row1, final String row2, final String row3, final String row4,
			final String row5, final String row6, final String row7, final String row8) {
		// All eight rows go to the same DscrlLine address, one frame each, in the order row1 to
		// row8.
		txDataToPinPad(setVarMsg(DscrlLine, row1, false));
		txDataToPinPad(setVarMsg(DscrlLine, row2, false));
		txDataToPinPad(setVarMsg(DscrlLine, row3, false));
		txDataToPinPad(setVarMsg(DscrlLine, row4, false));
		txDataToPinPad(setVarMsg(DscrlLine, row5, false));
		txDataToPinPad(setVarMsg(DscrlLine, row6, false));
		txDataToPinPad(setVarMsg(DscrlLine, row7, false));
		txDataToPinPad(setVarMsg(DscrlLine, row8, false));
	}
	protected void d5LinesMessageScr(final String row1, final String row2, final String row3, final String row4,
			                                   final String row5) {
		txDataToPinPad(setVarMsg(D1stLine, row1, false));
		txDataToPinPad(setVarMsg(D2ndLine, row2, false));
		txDataToPinPad(setVarMsg(D3rdLine, row3, false));
		txDataToPinPad(setVarMsg(D4thLine, row4, false));
		txDataToPinPad(setVarMsg(D5thLine, row5, false));
	}

	protected void d4LinesMessageScr(final String row1, final String row2, final String row3, final String row4) {
		txDataToPinPad(setVarMsg(D1stLine, row1, false));
		txDataToPinPad(setVarMsg(D2ndLine, row2, false));
		txDataToPinPad(setVarMsg(D3rdLine, row3, false));
		txDataToPinPad(setVarMsg(D4thLine, row4, false));
		// Rows five to eight are always written with empty text on this layout.
		txDataToPinPad(setVarMsg(D5thLine, "", false));
		txDataToPinPad(setVarMsg(D6thLine, "", false));
		txDataToPinPad(setVarMsg(D7thLine, "", false));
		txDataToPinPad(setVarMsg(D8thLine, "",false));
	}

	/**
	 * Sends exactly the same frames as d4LinesMessageScr.
	 */
	protected void d4L2BtMessageScr(final String row1, final String row2, final String row3, final String row4) {
		txDataToPinPad(setVarMsg(D1stLine, row1, false));
		txDataToPinPad(setVarMsg(D2ndLine, row2, false));
		txDataToPinPad(setVarMsg(D3rdLine, row3, false));
		txDataToPinPad(setVarMsg(D4thLine, row4, false));
		txDataToPinPad(setVarMsg(D5thLine, "", false));
		txDataToPinPad(setVarMsg(D6thLine, "", false));
		txDataToPinPad(setVarMsg(D7thLine, "", false));
		txDataToPinPad(setVarMsg(D8thLine, "",false));
	}

	protected void set2Btns(final String btn1, final String btn2) {
		String msgStr = "";
		msgStr = STX; //2
		// The body is "70." followed by "TButtontextN," label pairs separated by FS. Labels must
		// not contain FS or ETX, since those delimit the fields and the frame.
		msgStr += "70.";
		msgStr += "TButtontext1,";
		msgStr += btn1;
		msgStr += FS;
		msgStr += "TButtontext2,";
		msgStr += btn2;
		msgStr += ETX; //3
		msgStr += (char) getLRC(msgStr,true); // LRC
		txDataToPinPad(msgStr);
	}

	protected void set4Btns(final String btn1, final String btn2,final String btn3, final String btn4) {
		String msgStr = "";
		msgStr = STX; //2
		msgStr += "70.";
		msgStr += "TButtontext1,";
		msgStr += btn1;
		msgStr += FS;
		msgStr += "TButtontext2,";
		msgStr += btn2;
		msgStr += FS;
		msgStr += "TButtontext3,";
		msgStr += btn3;
		msgStr += FS;
		msgStr += "TButtontext4,";
		msgStr += btn4;
		msgStr += ETX; //3
		msgStr += (char) getLRC(msgStr,true); // LRC
		txDataToPinPad(msgStr);
	}

}
