/*
 * Tests the AsyncTask form of the dispatch link against a ServerSocket on loopback, which the test
 * accepts and drives. Once executed, the task connects, passes each chunk it reads to the received
 * listener along with its id and name, and sends with sendDataToNetwork. It calls the finished
 * listener when the connection ends or cannot be made. The listeners append to lists that the test
 * polls with waitFor.
 */
package com.melrorio.mdc_futuretaxiglx.networks;

import static com.melrorio.mdc_futuretaxiglx.DriverMenuTest.loopbackServer;
import static com.melrorio.mdc_futuretaxiglx.DriverMenuTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** The AsyncTask form of the dispatch link, against a peer on loopback. */
@RunWith(RobolectricTestRunner.class)
public class MyNetworkTCPTaskATest {
    private final List<String> received = new ArrayList<>();
    private final List<Boolean> finished = new ArrayList<>();

    private MyNetworkTCPTaskA task(int port) {
        // "3" and "Peer" come back as the first two listener arguments, so a chunk "JOB" is
        // recorded as "3Peer:JOB".
        MyNetworkTCPTaskA task = new MyNetworkTCPTaskA("3", "Peer", "127.0.0.1", port);
        task.setOnReceivedListener((id, name, data) -> received.add(id + name + ":" + new String(data)));
        task.setOnFinishedConnectionListener(finished::add);
        return task;
    }

    @Test
    public void carriesDataBothWaysUntilThePeerCloses() throws Exception {
        try (ServerSocket peer = loopbackServer()) {
            MyNetworkTCPTaskA task = task(peer.getLocalPort());
            task.execute();
            // accept waits for the connection that execute starts in the background.
            try (Socket link = peer.accept()) {
                link.getOutputStream().write("JOB".getBytes());
                waitFor(() -> received.size() == 1);
                assertEquals("3Peer:JOB", received.get(0));

                // This is the String overload; the peer reads exactly its three bytes.
                task.sendDataToNetwork("ACK");
                byte[] answer = new byte[3];
                new DataInputStream(link.getInputStream()).readFully(answer);
                assertEquals("ACK", new String(answer));
            }
            // Closing the link at the end of the inner try ends the task's reading, and the
            // finished listener then gets false.
            waitFor(() -> finished.size() == 1);
            assertEquals(false, finished.get(0));
        }
    }

    @Test
    public void aWriteThatFailsIsReportedAsNotSent() throws Exception {
        try (ServerSocket peer = loopbackServer()) {
            MyNetworkTCPTaskA task = task(peer.getLocalPort());
            task.execute();
            try (Socket link = peer.accept()) {
                link.getOutputStream().write("JOB".getBytes());
                waitFor(() -> received.size() == 1);
                // the link stays up for reading but takes no more writes
                task.nsocket.shutdownOutput();

                // The byte-array overload returns false when the write fails.
                assertFalse(task.sendDataToNetwork("ACK".getBytes()));
            }
        }
    }

    @Test
    public void aRefusedConnectionIsReportedAsNotConnected() throws Exception {
        // Opening and closing a server yields a port with nothing listening on it.
        ServerSocket closed = loopbackServer();
        MyNetworkTCPTaskA task = task(closed.getLocalPort());
        closed.close();

        task.execute();

        // A failed connect still calls the finished listener, with false.
        waitFor(() -> !finished.isEmpty());
        assertEquals(false, finished.get(0));
        // A send without a connection returns false.
        assertFalse(task.sendDataToNetwork("X".getBytes()));
    }
}
