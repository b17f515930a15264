/*
 * Tests the serial printer driver on a Rig.Pty device. It is reached through the main screen's
 * menus when the setup names a thermal printer on the serial port, and directly through
 * MySerialPrinter for form printing and a failed open. What reaches the far end is compared byte
 * for byte, including ESC control sequences.
 */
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
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MySerialPrinterTest {
    /**
     * The escape character that starts the receipt's printer control sequences.
     */
    static final String ESC = "\u001b";

    @After
    public void tearDown() {
        Rig.resetSetup();
    }

    /**
     * The setup fields are set before the screen is built, since building the screen opens the
     * printer.
     */
    private static FutureTaxiGlx screenWithSerialPrinter() {
        Rig.setup().PrinterDevice = "thermal";
        Rig.setup().PrinterDevicePort = "serial";
        Rig.setup().PrinterHeader = "ACME CABS";
        // the main screen opens the printer that the setup names
        return Rig.mainScreen();
    }

    @Test
    public void printerTestFromTheUtilsMenu() throws Exception {
        try (Rig.Pty pty = new Rig.Pty()) {
            FutureTaxiGlx screen = screenWithSerialPrinter();
            // rv_bot_l_btn in the utils menu is the printer test.
            Rig.pick(screen, R.id.btn_utils, R.id.rv_bot_l_btn);
            assertEquals("Printer Test\r\nWelcome To Acme\r\nTaxi System\r\n\r\n", pty.await("System\r\n\r\n"));
            assertEquals("Printer test sent", Rig.status(screen));
        }
    }

    @Test
    public void receiptFromThePayMenuPrintsTheHeaderAndTheMetersFare() throws Exception {
        try (Rig.Pty pty = new Rig.Pty()) {
            FutureTaxiGlx screen = screenWithSerialPrinter();
            Rig.meter().CalculatedFare = 12.5;
            Rig.meter().ExtrasFare = 1.0;
            // rv_bot_l_btn in the pay menu prints a receipt.
            Rig.pick(screen, R.id.btn_pay, R.id.rv_bot_l_btn);
            // The fare line is 12.50 + 1.00 = 13.50. The header sits between ESC B and ESC N, and
            // five line feeds end the receipt.
            assertEquals(ESC + "H6" + ESC + "BACME CABS\n" + ESC + "N  --------------------  \nFare: 13.50\n\n\n\n\n",
                    pty.await("\n\n\n\n\n"));
            assertEquals("Receipt printed", Rig.status(screen));
        }
    }

    @Test
    public void formRulesShortEntriesAndEmptyForms() throws Exception {
        try (Rig.Pty pty = new Rig.Pty()) {
            // The arguments "xl7-serial" and "COM9" still lead to the pty, because the stored
            // DEVICE is opened.
            MySerialPrinter printer = new MySerialPrinter(RuntimeEnvironment.getApplication(), "p", "xl7-serial", "COM9");
            printer.SetupConnection();
            // An empty form prints nothing and returns false.
            assertFalse(printer.PrintForm(new ArrayList<>()));
            // An entry with only two fields is skipped; NewLine writes "\n", Text writes its
            // field, and FormFeed writes four line feeds, which gives "\nA\n\n\n\n".
            assertTrue(printer.PrintForm(new ArrayList<>(Arrays.asList(
                    new String[]{"Text", "skipped"}, new String[]{"NewLine", "", "NewLine"},
                    new String[]{"Text", "A", ""}, new String[]{"FormFeed", "", ""}))));
            assertEquals("\nA\n\n\n\n", pty.await("A\n\n\n\n"));
            printer.CloseConnection();
        }
    }

    @Test
    public void aPortThatDoesNotOpenShowsTheError() {
        // A path with no device makes the open fail, and the error toast appears.
        Rig.useDevice("/nonexistent/tty");
        new MySerialPrinter(RuntimeEnvironment.getApplication(), "p", "serial", "").SetupConnection();
        assertEquals("Serial Port Error", ShadowToast.getTextOfLatestToast());
    }
}
