/*
 * Tests MyDejavooHttpTask against a local Peer that records each request and answers with canned
 * XML replies. Some tests go through the main screen's pay menu; others call doInBackground on the
 * test thread and collect what the finish listener reports. The replies script the terminal's side
 * of the dialogue: a tip choice, a payment type, then the final answer. A request's index
 * therefore tells which step it belongs to. tearDown resets the setup that the screen tests change
 * through Rig.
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

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyDejavooHttpTaskTest {

    @After
    public void tearDown() {
        Rig.resetSetup();
    }

    static String reply(String message, String fields) {
        // Every reply names register C1 and wraps the response element in xmp tags, with any extra
        // fields placed after Message.
        return "<xmp><response><RegisterId>C1</RegisterId><Message>" + message + "</Message>" + fields + "</response></xmp>";
    }

    /** A terminal that gives these replies in turn, the last one for every further request. */
    private static Peer terminal(String... replies) throws Exception {
        Iterator<String> next = Arrays.asList(replies).iterator();
        String[] last = {""};
        // The one-element array lets the lambda remember the last reply it gave, which is repeated
        // once the list runs out. An empty list gives the empty string every time.
        return new Peer(q -> next.hasNext() ? (last[0] = next.next()) : last[0]);
    }

    private static String sent(Peer peer, int i) {
        // Only the TerminalTransaction parameter of each recorded request is compared.
        return peer.requests.get(i).get("TerminalTransaction");
    }

    private static FutureTaxiGlx screenWithTerminal(Peer peer) {
        FutureTaxiGlx screen = Rig.mainScreen();
        Rig.setup().PaymentDevice = "dejavoo";
        // The address is host and port joined by a colon, pointing the screen's payment device at
        // the peer.
        Rig.setup().PaymentDeviceAddress = "127.0.0.1:" + peer.port();
        return screen;
    }

    @Test
    public void cardFromThePayMenuSellsWithTipAndPaymentType() throws Exception {
        try (Peer peer = terminal(reply("Success", "<UserChoice>%10</UserChoice>"),
                reply("Success", "<UserChoice>Credit</UserChoice>"),
                reply("Approved", "<PaymentType>Credit</PaymentType><AuthCode>A7</AuthCode>"))) {
            FutureTaxiGlx screen = screenWithTerminal(peer);
            Rig.meter().CalculatedFare = 12.5;
            Rig.pickNewJob(screen, "J3");

            Rig.pick(screen, R.id.btn_pay, R.id.rv_top_l_btn);
            // A 10% tip on 12.50 is 1.25, so the approved amount is 13.75.
            Rig.waitFor(() -> Rig.status(screen).equals("Approved 13.75"));
            assertEquals("Credit", Rig.payType(screen, "J3"));
            // The sale is the third request, after the tip and payment-type prompts.
            assertTrue(sent(peer, 2).contains("<TransType>Sale</TransType><PaymentType>Credit</PaymentType>"
                    + "<Amount>13.75</Amount><InvNum>J3</InvNum>"));
        }
    }

    @Test
    public void closeBatchFromThePayMenuSettlesTheTerminal() throws Exception {
        try (Peer peer = terminal(reply("OK", ""))) {
            FutureTaxiGlx screen = screenWithTerminal(peer);
            Rig.pick(screen, R.id.btn_pay, R.id.rv_bot_r_btn);
            Rig.waitFor(() -> Rig.status(screen).equals("Batch Closed"));
            assertTrue(sent(peer, 0).contains("<TransType>Settle</TransType><Param>Close</Param>"));
        }
    }

    /**
     * The task is handed back through the array so a Peer callback can reach it while the request
     * is running.
     */
    private static List<String> run(String address, String command, MyDejavooHttpTask[] task) {
        List<String> results = new ArrayList<>();
        task[0] = new MyDejavooHttpTask(RuntimeEnvironment.getApplication(), address);
        task[0].setOnFinishedDejavooProcessListener((result, ref, fare, xFare, tip, fee, method, auth, rsp, trans, pnRef,
                                                     sn, message, desc, ext, emv) -> results.add(String.format("%s %.2f %s", result, tip, desc)));
        // doInBackground runs on the test thread and returns Completed for approvals, declines and
        // errors alike. The result reaches the listener before it returns.
        assertEquals("Completed", task[0].doInBackground("C1", command, "C1", "J4", "", "12.50", "1.00", "", "LINE"));
        return results;
    }

    @Test
    public void anUnknownChoiceIsAskedAgainAndAnOtherTipIsInCents() throws Exception {
        try (Peer peer = terminal(reply("Success", "<UserChoice>?</UserChoice>"),
                reply("Success", "<UserChoice>others</UserChoice>"),
                reply("Success", "<UserInput>250</UserInput>"),
                reply("Success", "<UserChoice>Debit</UserChoice>"),
                reply("Declined", "<Description>Insufficient funds</Description>"))) {
            // An unknown choice repeats the tip prompt, and others asks for an amount in cents, so
            // 250 is a 2.50 tip. The sale is then 12.50 plus 2.50 plus the 1.00 argument, 16.00.
            assertEquals(List.of("Declined 2.50 Insufficient funds"),
                    run("127.0.0.1:" + peer.port(), "ReqPayment", new MyDejavooHttpTask[1]));
            assertTrue(sent(peer, 1).contains("Choose Your Tip"));
            assertTrue(sent(peer, 4).contains("<PaymentType>Debit</PaymentType><Amount>16.00</Amount>"));
        }
    }

    @Test
    public void printWithoutPaperAndAnUnreachableTerminalReportErrors() throws Exception {
        try (Peer peer = terminal(reply("No Paper", ""))) {
            assertEquals(List.of("Error 0.00 Printer Has No Paper"),
                    run("127.0.0.1:" + peer.port(), "DoPrint", new MyDejavooHttpTask[1]));
            // The print text is the last argument, which appears after a space inside a printer
            // element of width 24.
            assertTrue(sent(peer, 0).contains("<printer width=\"24\"> LINE</printer>"));
        }
        int closedPort;
        // Closing the server socket at once leaves a port that nothing listens on, so the
        // connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        assertEquals(List.of("Error 0.00 Connection refused"),
                run("127.0.0.1:" + closedPort, "DoCloseBatch", new MyDejavooHttpTask[1]));
    }

    @Test
    public void anApprovedSaleReportsTheJobReference() throws Exception {
        try (Peer peer = terminal(reply("Success", "<UserChoice>%10</UserChoice>"),
                reply("Success", "<UserChoice>Credit</UserChoice>"), reply("Approved", ""))) {
            List<String> results = new ArrayList<>();
            MyDejavooHttpTask task = new MyDejavooHttpTask(RuntimeEnvironment.getApplication(), "127.0.0.1:" + peer.port());
            task.setOnFinishedDejavooProcessListener((result, ref, fare, xFare, tip, fee, method, auth, rsp, trans, pnRef,
                                                      sn, message, desc, ext, emv) -> results.add(result + " " + ref));
            task.doInBackground("C1", "ReqPayment", "C1", "J4", "", "12.50", "1.00", "", "");
            // The reference reported is the fourth doInBackground argument, J4.
            assertEquals(List.of("Approved J4"), results);
        }
    }

    @Test
    public void theTerminalsDefaultPortIsReachedOverTls() throws Exception {
        // Given no port, the task goes to 8443, so a listener there on loopback sees its first
        // byte.
        try (ServerSocket terminal = new ServerSocket(8443, 1, InetAddress.getLoopbackAddress())) {
            int[] first = {-1};
            Thread peer = new Thread(() -> {
                try (Socket s = terminal.accept()) {
                    first[0] = s.getInputStream().read();
                } catch (IOException ignored) {
                }
            });
            peer.start();
            run("127.0.0.1", "DoCloseBatch", new MyDejavooHttpTask[1]);
            peer.join(5000);
            // a TLS handshake record, not a plain "GET"
            assertEquals(0x16, first[0]);
        }
    }

    @Test
    public void aCancelWhileTheTerminalWaitsIsNotSentAgain() throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        MyDejavooHttpTask[] task = new MyDejavooHttpTask[1];
        try (Peer peer = new Peer(q -> {
            // The cancel is issued while the terminal still holds the request. The answer is then
            // held back until run has returned or five seconds pass.
            task[0].processDejavooCancel();
            try {
                held.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            return reply("Success", "<Sign>ABC</Sign>");
        })) {
            List<String> results = run("127.0.0.1:" + peer.port(), "DoSignature", task);
            held.countDown();
            // the terminal is asked once, and its late answer is not taken
            assertEquals(1, peer.requests.size());
            assertFalse(results.toString().contains("Signature"));
        }
    }
}
