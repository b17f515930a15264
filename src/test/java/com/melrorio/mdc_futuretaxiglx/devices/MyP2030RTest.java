/*
 * Robolectric tests for the P2030R meter driver over a socat pseudo-terminal from Rig.Pty. The app
 * writes commands and acknowledgements to the device, and the test either writes meter frames from
 * the far end or hands them straight to onDataReceived. Frames run from '|' to '\r', and the
 * asserts pin which frames get |AK\r, which reach the data listener, and how fare digits are
 * summed. Rig.resetSetup after each test drops the process-wide setup and meter, so one test's
 * MeterType or fares do not leak into the next.
 */
package com.melrorio.mdc_futuretaxiglx.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrorio.mdc_futuretaxiglx.FutureTaxiGlx;
import com.melrorio.mdc_futuretaxiglx.R;
import com.melrorio.mdc_futuretaxiglx.obj.MyMeter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyP2030RTest {

    @After
    public void tearDown() {
        Rig.resetSetup();
    }

    @Test
    public void meterButtonEnablesAndDisablesTheMeterAndItsFareShows() throws Exception {
        try (Rig.Pty pty = new Rig.Pty()) {
            FutureTaxiGlx screen = Rig.mainScreen();
            MyMeter meter = Rig.meter();
            // The meter button drives this driver because the shared meter's type is set to it
            // before the click.
            meter.MeterType = "P2030R";

            screen.findViewById(R.id.btn_meter).performClick();
            pty.await("|CE\r");
            assertEquals("Meter enabled", Rig.status(screen));

            // fare 12.50 and extras 7.25, digits least significant first
            pty.send("|TF0521005270\r");
            pty.await("|AK\r");
            // The fare view shows fare plus extras, 12.50 + 7.25 = 19.75; the test polls because
            // the frame arrives on the serial reader's thread.
            Rig.waitFor(() -> Rig.fare(screen).equals("19.75"));
            assertEquals(12.5, meter.CalculatedFare, 1e-9);
            assertEquals(7.25, meter.ExtrasFare, 1e-9);

            screen.findViewById(R.id.btn_meter).performClick();
            pty.await("|CD\r");
            assertEquals("Meter disabled", Rig.status(screen));
        }
    }

    /**
     * The listener keeps only the event name and the total to two decimals, so asserts compare
     * strings such as "ForHire 0.01". The "serial" and empty port arguments still reach the pty,
     * because the port opens the DEVICE that Rig.Pty stored.
     */
    private static MyP2030R openMeter(List<String> events) {
        MyP2030R meter = new MyP2030R(RuntimeEnvironment.getApplication(), "p2030r", "serial", "");
        meter.setOnP2030RDataReceived((prefix, event, status, total, fare, extra) -> events.add(String.format("%s %.2f", event, total)));
        meter.SetupConnection();
        return meter;
    }

    /**
     * Input bypasses the pty so a frame can be cut at any byte; idling the main looper lets
     * anything the meter posted there run before the caller asserts.
     */
    private static void feed(MyP2030R meter, String data) {
        meter.onDataReceived(data.getBytes(), data.length());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void framesSplitOrJoinedAreParsedAndEachIsAcknowledged() throws Exception {
        try (Rig.Pty pty = new Rig.Pty()) {
            List<String> events = new ArrayList<>();
            MyP2030R meter = openMeter(events);
            // "noise" before the first '\r' has no '|' start and yields no event; "|TA0000" stays
            // incomplete until the next feed finishes it.
            feed(meter, "noise\r|TA0000");
            // fewer than 8 characters carry no fare; the extras need 12
            feed(meter, "00\r|TT\r|TI100000\r|TF00");
            // ForHire's six digits 100000, read least significant first, give 1 cent, which is
            // 0.01.
            assertEquals(List.of("Hired 0.00", "TimeOff 0.00", "ForHire 0.01"), events);
            feed(meter, "0001\r");
            // The frame completed here is |TF000001; its digits reversed are 100000 cents, which
            // is 1000.00.
            assertEquals("FareUpdate 1000.00", events.get(3));
            // The four frames TA, TT, TI and TF each get an |AK\r.
            pty.await("|AK\r|AK\r|AK\r|AK\r");
            meter.CloseConnection();
        }
    }

    @Test
    public void repliesToOurCommandsAreNotAcknowledgedAndUnknownFramesNotReported() throws Exception {
        try (Rig.Pty pty = new Rig.Pty()) {
            List<String> events = new ArrayList<>();
            MyP2030R meter = openMeter(events);
            // Replies to the app's own commands (AK and the N codes) get neither an
            // acknowledgement nor an event.
            feed(meter, "|AK\r|NK\r|NT\r|NB\r|NU\r|NF\r");
            feed(meter, "|ZZ123\r");
            // a bad digit ends the sum: only the digits before it count
            feed(meter, "|TF12x456\r");
            // The digits 1 and 2 before the x give 1 + 2 × 10 = 21 cents; the ZZ frame produced no
            // event.
            assertEquals(List.of("FareUpdate 0.21"), events);
            meter.RequestforStatus();
            // The two AKs answer ZZ123 and TF12x456, so an unknown frame is acknowledged though
            // not reported, and the replies fed first added none.
            assertEquals("|AK\r|AK\r|RS\r", pty.await("|RS\r"));
            meter.CloseConnection();
        }
    }

    @Test
    public void aPortThatDoesNotOpenShowsTheError() {
        // The stored path does not exist, so SetupConnection's open fails and the error toast
        // appears.
        Rig.useDevice("/nonexistent/tty");
        openMeter(new ArrayList<>());
        assertEquals("Serial Port Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printingThroughTheMeterPadsOrCutsEachLine() throws Exception {
        try (Rig.Pty pty = new Rig.Pty()) {
            MyP2030R meter = openMeter(new ArrayList<>());
            // Text shorter than the width is padded with spaces and longer text is cut: "AB" at
            // width 5 becomes "AB   " and "ABCDEFG" becomes "ABCDE".
            meter.LoadPrinterCmd("AB", 5);
            meter.LoadPrinterCmd("ABCDEFG", 5);
            meter.FlushPrintPortrait();
            meter.FlushPrintLandscape();
            meter.PaperFeedPrint();
            meter.sendSelCmd("XY");
            meter.PrintTestPage();
            // The test page goes out as plain CRLF text with no '|' command prefix.
            assertEquals("|CPAB   \r|CPABCDE\r|CL\r|CH\r|CI\r|XY\rPrinter Test\r\nWelcome To Acme\r\nTaxi System\r\n\r\n",
                    pty.await("System\r\n\r\n"));
            meter.CloseConnection();
        }
    }
}
