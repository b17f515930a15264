/*
 * Drives the PAX card payment task against Peer, an HTTP server on loopback that plays the
 * terminal. useTerminal writes setting.ini so the task's requests reach the peer's port,
 * terminal() scripts the answers, and sales() reads back the PaymentRequest queries the peer got.
 * The task runs either from the main screen's pay menu or directly through doInBackground on the
 * test thread, with the finished listener recording what it reports. Tip choices come back as
 * dialog button numbers and turn into sale amounts in cents, which the asserts trace. Each test
 * resets the shared setup and meter afterwards.
 */
package com.melrorio.mdc_futuretaxiglx.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melrorio.mdc_futuretaxiglx.FutureTaxiGlx;
import com.melrorio.mdc_futuretaxiglx.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MyPaxHttpTask18Test {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The task reads and rewrites this file when it is constructed, so tests write it first.
     */
    private final File settingIni = new File(app.getFilesDir(), "setting.ini");

    @After
    public void tearDown() {
        Rig.resetSetup();
    }

    /** Points the stored comm setting at the peer, so the terminal is reached on loopback. */
    private void useTerminal(Peer peer) throws Exception {
        // DestPort is the peer's system-chosen port; the settings test shows that a stored HTTP
        // setting keeps its port while DestIP is replaced by the address given to the constructor.
        Files.write(settingIni.toPath(), ("CommType=HTTP\nTimeOut=5000\nDestIP=127.0.0.1\nDestPort=" + peer.port()).getBytes());
    }

    /** Every screen command succeeds; the tip dialog answers with the given button. */
    private static Function<Map<String, String>, String> terminal(String tipButton, String... saleResults) {
        // A one-element array lets the lambda count sale requests. The index stops at the last
        // code, so with "100001","000000" the first sale gets 100001 and every later sale gets
        // 000000.
        int[] sales = {0};
        // Screen commands are told apart by TransType, and any type not listed gets a bare success
        // code.
        return q -> q.get("Request").equals("PaymentRequest")
                ? "ResultCode=" + saleResults[Math.min(sales[0]++, saleResults.length - 1)] + "\nAuthCode=A1\n"
                : q.get("TransType").equals("SHOWDIALOG") ? "ResultCode=000000\nButtonNum=" + tipButton
                : q.get("TransType").equals("INPUTTEXT") ? "ResultCode=000000\nText=275"
                : q.get("TransType").equals("GETSIGNATURE") ? "ResultCode=000000\nSigFileName=/sig/J5.sig"
                : "ResultCode=000000";
    }

    /**
     * One string per sale in arrival order: transaction type, amount in cents and the ECR
     * reference, for example "SALE 1380 J2".
     */
    private static List<String> sales(Peer peer) {
        return peer.requests.stream().filter(q -> q.get("Request").equals("PaymentRequest"))
                .map(q -> q.get("TransType") + " " + q.get("Amount") + " " + q.get("ECRRefNum")).collect(Collectors.toList());
    }

    @Test
    public void cardFromThePayMenuSellsWithTheTipOnTheTerminal() throws Exception {
        try (Peer peer = new Peer(terminal("1", "000000"))) {
            useTerminal(peer);
            FutureTaxiGlx screen = Rig.mainScreen();
            Rig.setup().PaymentDevice = "pax";
            Rig.setup().PaymentDeviceAddress = "127.0.0.1";
            Rig.meter().CalculatedFare = 12.5;
            // The current job supplies J2, which is sent as ECRRefNum, and it is the row whose
            // payment type becomes Card.
            Rig.pickNewJob(screen, "J2");

            // rv_top_l_btn in the pay menu starts the card sale; tip button 1 picks 10%.
            Rig.pick(screen, R.id.btn_pay, R.id.rv_top_l_btn);
            // 10% of 12.50 is rounded to one decimal: 1.30
            Rig.waitFor(() -> Rig.status(screen).equals("Approved 13.80"));
            assertEquals("Card", Rig.payType(screen, "J2"));
            // 12.50 + 1.30 = 13.80 goes out once, as 1380 cents.
            assertEquals(List.of("SALE 1380 J2"), sales(peer));
            // The first request the terminal sees is an INIT, before any sale.
            assertEquals("INIT", peer.requests.get(0).get("TransType"));
        }
    }

    /**
     * Runs the task synchronously on the test thread with reference J5 and amounts 12.50 and 1.00;
     * every run must end with "Completed". Each result line is the outcome, the tip and the refNo,
     * which may be empty.
     */
    private List<String> run(Peer peer, String command) {
        List<String> results = new ArrayList<>();
        MyPaxHttpTask18 task = new MyPaxHttpTask18(app, "127.0.0.1");
        task.setOnFinishedPaxProcessListener((result, ref, fare, xFare, tip, fee, type, auth, card, authResult, refNo,
                                              message, host, account) -> results.add(result + " " + tip + " " + refNo));
        assertEquals("Completed", task.doInBackground("C1", command, "C1", "J5", "", "12.50", "1.00"));
        return results;
    }

    @Test
    public void anOtherTipIsInCentsAndARetryCodeSendsTheSaleAgain() throws Exception {
        // Button 4 makes the task ask for text, and the script answers 275; the first sale gets
        // 100001 and the repeat gets 000000.
        try (Peer peer = new Peer(terminal("4", "100001", "000000"))) {
            useTerminal(peer);
            // 2.75 entered is rounded to 2.80
            assertEquals(List.of("Approved 2.8 "), run(peer, "ReqPayment"));
            // 12.50 + 1.00 + 2.80 = 16.30, so both sales carry 1630 and the same reference, J5.
            assertEquals(List.of("SALE 1630 J5", "SALE 1630 J5"), sales(peer));
        }
    }

    @Test
    public void anApprovedSaleReportsTheCardTypeAndHostCode() throws Exception {
        Function<Map<String, String>, String> base = terminal("1", "000000");
        // Lines appended after the scripted answer carry the card type and host code that the
        // listener reports.
        try (Peer peer = new Peer(q -> base.apply(q) + "\nCardType=VISA\nHostCode=H9\nTimestamp=20240101120000")) {
            useTerminal(peer);
            List<String> results = new ArrayList<>();
            MyPaxHttpTask18 task = new MyPaxHttpTask18(app, "127.0.0.1");
            task.setOnFinishedPaxProcessListener((result, ref, fare, xFare, tip, fee, type, auth, card, authResult, refNo,
                                                  message, host, account) -> results.add(result + " " + card + " " + host));
            task.doInBackground("C1", "ReqPayment", "C1", "J5", "", "12.50", "1.00");
            assertEquals(List.of("Approved VISA H9"), results);
        }
    }

    @Test
    public void aDeclinedSaleOrAnUnknownButtonReportsNothing() throws Exception {
        // Button 2 picks 15%, and 12.50 + 1.00 + 1.90 = 15.40 is sent as 1540; the terminal
        // declines with 100023, so the listener is never called.
        try (Peer peer = new Peer(terminal("2", "100023"))) {
            useTerminal(peer);
            assertEquals(List.of(), run(peer, "ReqPayment"));
            // 15% of 12.50 is 1.875, rounded to 1.90
            assertEquals(List.of("SALE 1540 J5"), sales(peer));
        }
        // Button 9 matches no tip choice, so no sale request is sent and nothing is reported.
        try (Peer peer = new Peer(terminal("9", "000000"))) {
            useTerminal(peer);
            assertEquals(List.of(), run(peer, "ReqPayment"));
            assertEquals(List.of(), sales(peer));
        }
    }

    @Test
    public void aCancelWhileTheTerminalWaitsDropsTheSale() throws Exception {
        // Holds the terminal's answer to the sale until the task has returned.
        CountDownLatch held = new CountDownLatch(1);
        // A one-element array lets the peer's handler, built before the task exists, reach the
        // task.
        MyPaxHttpTask18[] task = new MyPaxHttpTask18[1];
        Function<Map<String, String>, String> base = terminal("1", "000000");
        try (Peer peer = new Peer(q -> {
            if (q.get("Request").equals("PaymentRequest")) {
                // The cancel arrives while the task is waiting for the terminal's answer to the
                // sale.
                task[0].processPaxCancel();
                try {
                    // Blocks the server thread for up to five seconds; countDown after
                    // doInBackground returns releases it, so closing the peer is not held up.
                    held.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            return base.apply(q);
        })) {
            useTerminal(peer);
            List<String> results = new ArrayList<>();
            task[0] = new MyPaxHttpTask18(app, "127.0.0.1");
            task[0].setOnFinishedPaxProcessListener((result, ref, fare, xFare, tip, fee, type, auth, card, authResult,
                                                     refNo, message, host, account) -> results.add(result));
            task[0].doInBackground("C1", "ReqPayment", "C1", "J5", "", "12.50", "1.00");
            held.countDown();
            // The approval the peer sends after the cancel never reaches the listener.
            assertEquals(List.of(), results);
        }
    }

    @Test
    public void signatureIsCapturedAndSavedAsAPicture() throws Exception {
        try (Peer peer = new Peer(terminal("1", "000000"))) {
            useTerminal(peer);
            // DoSignature reports "Signature", a 0.0 tip and the file name the terminal sent.
            assertEquals(List.of("Signature 0.0 /sig/J5.sig"), run(peer, "DoSignature"));
        }
        File dir = new File(app.getFilesDir(), "signatures");
        dir.mkdirs();
        File points = new File(app.getFilesDir(), "J5.sig");
        // saveSignature turns this point file into J5.png in the given directory, named after the
        // point file.
        Files.write(points.toPath(), "10,10^20,30^0,65535^40,\n45^".getBytes());
        MyPaxHttpTask18 task = new MyPaxHttpTask18(app, "127.0.0.1");
        task.saveSignature(points.getPath(), dir.getPath());
        assertTrue(new File(dir, "J5.png").length() > 0);

        // When asked for gif, the conversion returns -4.
        assertEquals(-4, task.ConverSigToPic(points.getPath(), "gif", new File(dir, "J5.gif").getPath()));
    }

    @Test
    public void aStoredSettingKeepsItsPortAndAnUnknownTypeFallsBackToHttpDefaults() throws Exception {
        // DestIP is replaced by the constructor's address, the port and timeout are kept, and the
        // file is rewritten under a [COMMUNICATE] header.
        Files.write(settingIni.toPath(), "CommType=HTTP\nTimeOut=5000\nDestIP=10.0.0.9\nDestPort=1".getBytes());
        new MyPaxHttpTask18(app, "127.0.0.1");
        assertEquals("[COMMUNICATE]\nCommType=HTTP\nTimeOut=5000\nDestIP=127.0.0.1\nDestPort=1\n",
                new String(Files.readAllBytes(settingIni.toPath())));

        // An unknown CommType is replaced entirely by HTTP defaults: timeout 60000 and port 10009,
        // and the stored port 1 is dropped.
        Files.write(settingIni.toPath(), "CommType=CARRIER-PIGEON\nDestPort=1".getBytes());
        new MyPaxHttpTask18(app, "127.0.0.1");
        assertEquals("[COMMUNICATE]\nCommType=HTTP\nTimeOut=60000\nDestIP=127.0.0.1\nDestPort=10009\n",
                new String(Files.readAllBytes(settingIni.toPath())));
    }
}
