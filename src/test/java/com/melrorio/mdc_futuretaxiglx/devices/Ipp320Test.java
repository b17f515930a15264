package com.melrorio.mdc_futuretaxiglx.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrorio.mdc_futuretaxiglx.FutureTaxiGlx;
import com.melrorio.mdc_futuretaxiglx.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Ipp320Test {
    static final String ACK = "\u0006", NAK = "\u0015", FS = "\u001c", ESC = "\u001b";

    @After
    public void tearDown() {
        Rig.resetSetup();
    }

    /** The pinpad presses a key: its frame goes out, and our ACK and the next screen come back. */
    private static String press(Rig.Pty pty, String key, String screenEnd) throws Exception {
        pty.clear();
        pty.send(Rig.lrcFrame(key));
        return pty.await(screenEnd);
    }

    @Test
    public void cardFromThePayMenuRunsTheDialogueOnThePinpad() throws Exception {
        try (Rig.Pty pty = new Rig.Pty()) {
            FutureTaxiGlx screen = Rig.mainScreen();
            Rig.setup().PaymentDevice = "ipp320";
            Rig.setup().PaymentDevicePort = "serial";
            Rig.meter().CalculatedFare = 12.5;
            Rig.pickNewJob(screen, "J1");

            Rig.pick(screen, R.id.btn_pay, R.id.rv_top_l_btn);
            pty.await("Fare: $ 12.50");
            assertTrue(press(pty, "24.08", "Select your Tip").contains(ACK));
            // 10% of 12.50 is rounded to one decimal
            assertTrue(press(pty, "24.05", "Total:   $ 13.80").contains("TIP:     $ 1.30"));
            assertTrue(press(pty, "24.06", "MKC_CSWIPE.K3Z").contains("01.00000000"));
            press(pty, "23.0BB4111^CARD/TEST" + FS + ";4111=2512" + FS + "T3", "Processing payment..");

            assertEquals("Card", Rig.payType(screen, "J1"));
            assertEquals("CardPayment Requested 12.50 tip 1.30", Rig.status(screen));
        }
    }

    private static ipp320 openPinpad(List<String> results) {
        ipp320 pinpad = new ipp320(RuntimeEnvironment.getApplication(), "ipp320", "serial", "");
        pinpad.setOnIPPDataReceived((type, method, result, fare, baseFare, xFare, fee, tip, t1, t2, t3) ->
                results.add(String.join(" ", type, method, result, fare, tip, t1, t2, t3)));
        pinpad.SetupConnection();
        return pinpad;
    }

    @Test
    public void aPortThatDoesNotOpenShowsTheError() {
        Rig.useDevice("/nonexistent/tty");
        openPinpad(new ArrayList<>());
        assertEquals("Serial Port Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountCodeIsAskedAgainUntilItMatches() throws Exception {
        try (Rig.Pty pty = new Rig.Pty()) {
            List<String> results = new ArrayList<>();
            ipp320 pinpad = openPinpad(results);
            pinpad.showReqPayment("20.00", "20.00", "0.00", "0.00", "1234");
            pty.await("Select your Payment");
            press(pty, "24.06", "INPUT.K3Z");
            press(pty, "21.09999", "Enter code again?");
            press(pty, "24.06", "INPUT.K3Z");
            press(pty, "21.01234", "Select your Tip");
            // escape on the tip screen means no tip
            press(pty, "24.0" + ESC, "TIP:     $ 0.00");
            press(pty, "24.06", "Accepted");
            assertEquals(List.of("Acc AccPayment Accepted 20.00 0.00   "), results);
            pinpad.CloseConnection();
        }
    }

    @Test
    public void otherTipIsEnteredInCentsAndCancelsGoBackToThePayTypes() throws Exception {
        try (Rig.Pty pty = new Rig.Pty()) {
            List<String> results = new ArrayList<>();
            ipp320 pinpad = openPinpad(results);
            pinpad.showReqPayment("10.00", "10.00", "0.00", "1.00", "");
            pty.await("Select your Payment");
            press(pty, "24.08", "Select your Tip");
            press(pty, "24.08", "INPUT2.K3Z");
            press(pty, "21.0250", "Total:   $ 13.50");
            // Cncl on the totals, then a timeout on the card swipe
            press(pty, "24.05", "Select your Payment");
            press(pty, "24.08", "Select your Tip");
            press(pty, "24.07", "TIP:     $ 2.00");
            press(pty, "24.06", "MKC_CSWIPE.K3Z");
            press(pty, "23.36", "Select your Payment");
            press(pty, "24.05", "** welcome **");
            // the tip picked before the cancel stays with the payment
            assertEquals(List.of("Cash CashPayment Accepted 10.00 2.00   "), results);
            pinpad.CloseConnection();
        }
    }

    @Test
    public void aBadChecksumIsRefusedAndSplitFramesAreJoined() throws Exception {
        try (Rig.Pty pty = new Rig.Pty()) {
            List<String> results = new ArrayList<>();
            ipp320 pinpad = openPinpad(results);
            pinpad.showReqPayment("5.00", "5.00", "0.00", "0.00", "");
            pty.await("Select your Payment");
            pty.clear();
            String good = Rig.lrcFrame("24.05");
            pinpad.onDataReceived((ACK + Rig.STX + "24.05" + Rig.ETX + "x").getBytes(), 9);
            assertTrue(pty.await(NAK).endsWith(NAK));
            pinpad.onDataReceived((NAK + good.substring(0, 3)).getBytes(), 4);
            pinpad.onDataReceived(good.substring(3).getBytes(), good.length() - 3);
            assertEquals(List.of("Cash CashPayment Accepted 5.00 0.00   "), results);

            // after the good-bye screen the pinpad's next ACK closes the port
            pinpad.reqCloseDevice();
            pinpad.onDataReceived(ACK.getBytes(), 1);
            assertFalse(pinpad.aSerialPortInst.isActive());
        }
    }
}
