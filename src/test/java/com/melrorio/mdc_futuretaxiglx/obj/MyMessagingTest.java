package com.melrorio.mdc_futuretaxiglx.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The outgoing queue: when frames go out, how long they stay and what removes them. */
@RunWith(RobolectricTestRunner.class)
public class MyMessagingTest {
    private static final String END = "<\u0007>";
    private final MyMessaging messaging = new MyMessaging();
    private final List<String> sent = new ArrayList<>();
    private final List<Integer> acks = new ArrayList<>();

    {
        messaging.setOnReadyToSendListener(sent::add);
        messaging.setOnReceivedAckListener(acks::add);
    }

    private void save(int command, String detail) {
        messaging.saveMessage("12", command, "", detail, "", true, true, false);
    }

    /** Runs ticks and gives the tick numbers (from 1) on which a frame went out. */
    private List<Integer> tick(int times) {
        List<Integer> sendTicks = new ArrayList<>();
        for (int i = 1; i <= times; i++) {
            int before = sent.size();
            messaging.tryToSendOut();
            if (sent.size() > before) sendTicks.add(i);
        }
        return sendTicks;
    }

    @Test
    public void aMessageGoesOutAtOnceAndIsResentEveryEleventhTickElevenTimesAtMost() {
        messaging.saveMessage("12", 8, "<MH>8</MH>", "<MD>x</MD>", "", true, false, false);

        assertEquals(Arrays.asList(1, 12, 23, 34, 45, 56, 67, 78, 89, 100, 111), tick(150));
        assertEquals("<CN>12</CN><MH>8</MH><MD>x</MD>" + END, sent.get(0));
        assertEquals(0, messaging.count());
    }

    @Test
    public void aMessageThatMayNotBeRetriedIsDroppedAfterItsFirstSend() {
        messaging.saveMessage("12", 9, "", "a", "", false, false, false);

        assertEquals(Arrays.asList(1), tick(2));
        assertEquals(0, messaging.count());
    }

    @Test
    public void aFailedSendUsesUpAnAttempt() {
        messaging.setOnReadyToSendListener(frame -> { throw new IllegalStateException("link down"); });
        messaging.saveMessage("12", 8, "", "a", "", true, false, false);
        assertFalse(messaging.tryToSendOut());

        messaging.setOnReadyToSendListener(sent::add);
        assertEquals(Arrays.asList(11), tick(11));
    }

    @Test
    public void aSecondMessageWithTheSameCommandIsQueuedOnlyWhenForcedAndTopOfListGoesFirst() {
        messaging.saveMessage("12", 8, "", "a", "", true, false, false);
        messaging.saveMessage("12", 8, "", "b", "", true, false, false);
        messaging.saveMessage("12", 8, "", "c", "", true, true, false);
        messaging.saveMessage("12", 9, "", "d", "", true, false, true);

        tick(1);
        assertEquals(Arrays.asList("<CN>12</CN>d" + END, "<CN>12</CN>a" + END, "<CN>12</CN>c" + END), sent);
    }

    @Test
    public void messagesAreRemovedByCommandByCommandAndIdAndByAcknowledgement() {
        save(8, "id1");
        save(8, "id2");
        save(9, "id3");
        save(9, "id4");
        save(10, "id5");
        save(11, "id6");

        messaging.RemoveMsgsLikeSpecCmnd(8, (byte) 2);
        messaging.RemoveMsgsLikeSpecCmnd(9);
        // the server acknowledges command 10, message 5 and command 11, message 1 (no such message)
        messaging.RemoveDataMessageWID("0", "Server", "\n|\u0005|\u000b|\u0001|");
        assertEquals(Arrays.asList(10, 11), acks);

        tick(1);
        assertEquals(Arrays.asList("<CN>12</CN>id1" + END, "<CN>12</CN>id6" + END), sent);
        // each character of an acknowledgement without ids is a command
        messaging.RemoveDataMessage("0", "Server", "\b\u000b");
        assertEquals(0, messaging.count());
        assertEquals(Arrays.asList(10, 11, 8, 11), acks);
    }

    @Test
    public void anAcknowledgementRemovesAMessageWhoseIdIsPast127() {
        for (int i = 1; i <= 128; i++) save(8, "id" + i);
        // the server acknowledges command 8, message 128
        messaging.RemoveDataMessageWID("0", "Server", "\b|\u0080|");

        assertEquals(127, messaging.count());
        tick(1);
        assertEquals("<CN>12</CN>id127" + END, sent.get(sent.size() - 1));
    }

    @Test
    public void clearingTheTaxiRemovesItsStatusMessagesAndClearingAJobItsJobMessages() {
        for (int command : new int[]{1, 12, 13, 39, 40, 45, 46, 52, 80, 81}) save(command, "s" + command);
        messaging.RemoveTaxiClearMsgs("0", "Server");
        for (int command : new int[]{14, 15, 16, 17, 22, 23, 24}) save(command, "j" + command);
        messaging.RemoveTaxiJobMsgs();

        tick(1);
        assertEquals(Arrays.asList("<CN>12</CN>s39" + END, "<CN>12</CN>s46" + END, "<CN>12</CN>s81" + END,
                "<CN>12</CN>j15" + END), sent);
    }

    @Test
    public void framesTagTheCarAndPositionAndLeaveOutEmptyParts() {
        assertEquals("<CN>12</CN><MH>8</MH><MD>x</MD><GP>51.5,-0.1</GP>" + END,
                messaging.getServerMessage("12", "<MH>8</MH>", "<MD>x</MD>", "51.5,-0.1"));
        assertEquals("<CN>12</CN><MH>8</MH><MD>x</MD>" + END, messaging.getNewServerMessage("12", "8", "x", ""));
        assertEquals("<CN>12</CN><MD>x</MD>" + END, messaging.getNewServerMessage("12", null, "x", null));
    }
}
