/*
 * Tests the serial port wrapper, which writes with sendData, hands incoming bytes to the listener
 * set with setOnDataReceived, and reports through isActive whether the open succeeded. The device
 * and baud rate stored in preferences are used when present, which the second test relies on by
 * passing empty arguments.
 */
package com.melrorio.mdc_futuretaxiglx.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SerialPortActivityTest {

    @Test
    public void sendsToTheDeviceAndPassesWhatItReads() throws Exception {
        try (Rig.Pty pty = new Rig.Pty()) {
            // The DEVICE stored by Rig.Pty is opened in place of /dev/ttyS1.
            SerialPortActivity port = new SerialPortActivity(RuntimeEnvironment.getApplication(), "/dev/ttyS1", "9600");
            StringBuffer read = new StringBuffer();
            port.setOnDataReceived((buffer, size) -> read.append(new String(buffer, 0, size)));
            assertTrue(port.isActive());

            port.sendData("hello");
            pty.await("hello");
            pty.send("world");
            // Reads arrive on another thread, so the test polls.
            Rig.waitFor(() -> read.toString().equals("world"));

            port.closeSP();
            assertFalse(port.isActive());
        }
    }

    @Test
    public void aPlainFileServesAsTheDeviceForWriting() throws Exception {
        File file = File.createTempFile("serial", ".out");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("DEVICE", file.getPath()).putString("BAUDRATE", "0x2580").commit();
        SerialPortActivity port = new SerialPortActivity(RuntimeEnvironment.getApplication(), "", "");
        port.sendData("line\r\n");
        port.closeSP();
        // Data written before closeSP is in the file afterwards.
        assertEquals("line\r\n", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void aMissingDeviceOrBadBaudRateLeavesThePortClosed() {
        SerialPortActivity missing = new SerialPortActivity(RuntimeEnvironment.getApplication(), "/nonexistent/tty", "9600");
        assertFalse(missing.isActive());
        // sendData on a port that never opened returns without throwing.
        missing.sendData("x");

        // /dev/null exists, so the non-numeric baud rate alone keeps the port closed.
        SerialPortActivity badBaud = new SerialPortActivity(RuntimeEnvironment.getApplication(), "/dev/null", "fast");
        assertFalse(badBaud.isActive());
    }
}
