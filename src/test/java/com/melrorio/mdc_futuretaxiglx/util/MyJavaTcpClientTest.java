/*
 * Checks that MyJavaTcpClient reports a failed connection through its finished listener when
 * nothing listens on the target port.
 */
package com.melrorio.mdc_futuretaxiglx.util;

import static com.melrorio.mdc_futuretaxiglx.DriverMenuTest.loopbackServer;
import static com.melrorio.mdc_futuretaxiglx.DriverMenuTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyJavaTcpClientTest {
    @Test
    public void aPeerThatRefusesIsReportedAsNotConnected() throws Exception {
        List<Boolean> finished = new ArrayList<>();
        ServerSocket closed = loopbackServer();
        MyJavaTcpClient client = new MyJavaTcpClient("1", "Peer", "127.0.0.1", closed.getLocalPort());
        // Closing the server after taking its port leaves a loopback port that refuses
        // connections.
        closed.close();
        client.setOnFinishedConnectionClientListener(finished::add);

        client.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The task runs on the thread pool, so the test polls until the listener fires, then
        // expects false.
        waitFor(() -> !finished.isEmpty());
        assertEquals(false, finished.get(0));
    }
}
