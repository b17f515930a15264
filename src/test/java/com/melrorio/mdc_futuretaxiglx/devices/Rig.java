/*
 * Shared helpers for device tests. Pty links the app to a socat pseudo-terminal by storing its
 * path as the DEVICE preference, so any serial port the app opens afterwards talks to the test.
 * waitFor polls a condition for up to ten seconds while running the main looper, and the screen
 * helpers build the main activity, press menu buttons and read its status and fare views after
 * idling the looper. resetSetup clears the setup and meter singletons, and the job helpers use the
 * same database file as the screen.
 */
package com.melrorio.mdc_futuretaxiglx.devices;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.melrorio.mdc_futuretaxiglx.FutureTaxiGlx;
import com.melrorio.mdc_futuretaxiglx.R;
import com.melrorio.mdc_futuretaxiglx.models.TaxiSetupValueModel;
import com.melrorio.mdc_futuretaxiglx.obj.MyDataBaseHelper;
import com.melrorio.mdc_futuretaxiglx.obj.MyMeter;
import com.melrorio.mdc_futuretaxiglx.singleton.MeterValueSingleton;
import com.melrorio.mdc_futuretaxiglx.singleton.SetupValueSingleton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Test helpers: a serial device played by the test, the main screen's menus, waiting. */
class Rig {
    /**
     * The frame delimiters that lrcFrame wraps around a body.
     */
    static final char STX = 2, ETX = 3;

    /** A raw pseudo-terminal pair from socat: the app opens {@link #device}, the test is the far end. */
    static class Pty implements Closeable {
        final String device;
        private final Process socat;
        private FileOutputStream out;
        private final StringBuffer received = new StringBuffer();

        Pty() throws Exception {
            // Each Pty gets a new temp directory, so its two link names never clash with another
            // instance's.
            File dir = Files.createTempDirectory("pty").toFile();
            device = new File(dir, "app").getPath();
            File peer = new File(dir, "peer");
            // socat creates two linked raw ptys without echo at these paths; raw mode passes '\r'
            // and control bytes through unchanged.
            socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + device, "pty,raw,echo=0,link=" + peer).start();
            // socat creates the links asynchronously, and opening them before they exist would
            // fail.
            waitFor(() -> peer.exists() && new File(device).exists());
            // The test writes to and reads from the peer end, while the app opens device.
            out = new FileOutputStream(peer);
            FileInputStream in = new FileInputStream(peer);
            Thread reader = new Thread(() -> {
                byte[] b = new byte[256];
                try {
                    // ISO-8859-1 maps each byte to one char, so bytes 0–255 compare exactly as
                    // sent; the loop ends at end of stream or on an IOException.
                    for (int n; (n = in.read(b)) > 0; ) received.append(new String(b, 0, n, ISO_8859_1));
                } catch (IOException ignored) {
                }
            });
            // A daemon thread does not keep the JVM alive after the tests finish.
            reader.setDaemon(true);
            reader.start();
            // Must run before the code under test opens its port.
            useDevice(device);
        }

        void send(String s) throws IOException {
            out.write(s.getBytes(ISO_8859_1));
            out.flush();
        }

        String received() {
            return received.toString();
        }

        /**
         * Waits until part appears anywhere in what has arrived so far, then returns all of it,
         * not just part; the buffer keeps growing until clear is called.
         */
        String await(String part) {
            waitFor(() -> received.indexOf(part) >= 0);
            return received();
        }

        void clear() {
            received.setLength(0);
        }

        @Override
        public void close() {
            // Ending socat closes both ptys.
            socat.destroy();
        }
    }

    /** The serial port opens the stored device in place of the built-in path. */
    static void useDevice(String device) {
        // commit writes synchronously, so the next open already sees the path.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("DEVICE", device).commit();
    }

    static void waitFor(BooleanSupplier done) {
        // The limit is ten seconds, after which the test fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Only the main thread may idle the main looper, and it has to, or posted UI work
            // would never run while that thread loops here.
            if (Looper.myLooper() == Looper.getMainLooper()) shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static TaxiSetupValueModel setup() {
        return SetupValueSingleton.getInstance().taxiSetupValueModel;
    }

    static MyMeter meter() {
        return MeterValueSingleton.getInstance().futureMeter;
    }

    static FutureTaxiGlx mainScreen() {
        // Takes the activity through its start-up lifecycle and returns it.
        return Robolectric.buildActivity(FutureTaxiGlx.class).setup().get();
    }

    /** Opens a main-screen menu (R.id.btn_pay, btn_utils, ...) and picks one of its buttons. */
    static void pick(FutureTaxiGlx screen, int menu, int item) {
        screen.findViewById(menu).performClick();
        // The first idle lets the menu dialog appear before its button is looked up; the second
        // runs what the button posted.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String status(FutureTaxiGlx screen) {
        // Idling first makes the text include updates posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) screen.findViewById(R.id.tv_status)).getText().toString();
    }

    static String fare(FutureTaxiGlx screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) screen.findViewById(R.id.tv_fare)).getText().toString();
    }

    /** The setup and the meter are process-wide: each test starts from their defaults. */
    static void resetSetup() {
        // The fields are set by name through reflection, so renaming mInstance breaks the reset
        // only when a test runs.
        ReflectionHelpers.setStaticField(SetupValueSingleton.class, "mInstance", null);
        ReflectionHelpers.setStaticField(MeterValueSingleton.class, "mInstance", null);
    }

    /** Adds a job to the main screen's database and makes it the current job, as a tap on it would. */
    static void pickNewJob(FutureTaxiGlx screen, String jobId) {
        // The job is stored with completed "0", in the same database file the screen uses.
        new MyDataBaseHelper(screen, "Client/Database", "FutureTaxi.db").insertToJobsTable("0", 0, 0, jobId, "10:00",
                "", 1, 2, "", "", "", "", 0, "", "", 0, 0, 0, 0, 0, 0, "", "", "", "", 0, 0, 0, 0);
        // currentJobId is set by reflection, without going through the job list.
        ReflectionHelpers.setField(screen, "currentJobId", jobId);
    }

    static String payType(FutureTaxiGlx screen, String jobId) {
        // Index 1 of each row is the job id and index 5 is the payment type; null is returned when
        // no row matches.
        for (String[] job : new MyDataBaseHelper(screen, "Client/Database", "FutureTaxi.db").selectAllJobs()) {
            if (job[1].equals(jobId)) return job[5];
        }
        return null;
    }

    /** A frame as the pinpad and the meter send it: STX, body, ETX, then the XOR of body and ETX. */
    static String lrcFrame(String body) {
        // For example, body "A" (0x41) gives 0x03 ^ 0x41 = 0x42, so the frame is STX, 'A', ETX,
        // 'B'.
        char lrc = ETX;
        for (char c : body.toCharArray()) lrc ^= c;
        return STX + body + ETX + lrc;
    }
}
