/*
 * Tests DownloadTask and InstallApk against an HTTP server running inside the test, and the app's
 * media-mounted receiver. The server answers from the files map with 200 and the bytes, or 404
 * with no body, and records each raw request path. The helpers block on the task's get() and then
 * idle the main looper, so listener and post-execute work have run before any assert. Each test
 * adds files to the map before starting a task, and the server is stopped after every test.
 */
package com.melrorio.mdc_futuretaxiglx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.melrorio.mdc_futuretaxiglx.io.MyFileIO;
import com.melrorio.mdc_futuretaxiglx.networks.DownloadTask;
import com.melrorio.mdc_futuretaxiglx.utils.InstallApk;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** DownloadTask and InstallApk against a local HTTP server, and MelrorioInstallerReceiver. */
@RunWith(RobolectricTestRunner.class)
public class DownloadInstallTest {
    /**
     * This MIME type is expected on every installer intent.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The map is keyed by decoded path, so the request "/files/b%20b.txt" is served from "/files/b
     * b.txt".
     */
    private final Map<String, byte[]> files = new HashMap<>();
    /**
     * The handler runs on server threads while the test thread reads, hence a concurrent list.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void startPeer() throws Exception {
        server = LocalPeers.http(exchange -> {
            // The raw path keeps percent-encoding, so the tests can see exactly what the client
            // put on the wire.
            asked.add(exchange.getRequestURI().getRawPath());
            byte[] out = files.get(exchange.getRequestURI().getPath());
            // A length of -1 sends a 404 with no body. A hit sends the exact byte count.
            exchange.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
            if (out != null) {
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
            }
            exchange.close();
        });
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopPeer() {
        server.stop(0);
    }

    private File stored(String path) {
        return new File(MyFileIO.getDataStoragePath(app), path);
    }

    /**
     * Returns {completed, referenceNo, result}. The execute arguments are the reference, the base
     * URL, the remote folder, the local destination and the file list.
     */
    private Object[] download(String list, String destination) throws Exception {
        Object[] told = new Object[2];
        DownloadTask task = new DownloadTask(app);
        task.setOnFinishedDownloadListener((completed, referenceNo) -> {
            told[0] = completed;
            told[1] = referenceNo;
        });
        // get() waits only for the background work. The finish listener runs on the main looper,
        // so the looper is idled next.
        String result = task.execute("ref-9", base, "files", destination, list).get();
        shadowOf(Looper.getMainLooper()).idle();
        return new Object[]{told[0], told[1], result};
    }

    @Test
    public void downloadTaskFetchesTheListIntoTheDataFolder() throws Exception {
        files.put("/files/a.txt", "A".getBytes(StandardCharsets.UTF_8));
        files.put("/files/b b.txt", "B".getBytes(StandardCharsets.UTF_8));

        // Entries sit in angle brackets, and "remote:local" renames the file. Here "b b.txt" is
        // fetched and saved as c.txt.
        Object[] told = download("<a.txt><b b.txt:c.txt>", "Client/Downloads");

        assertEquals(true, told[0]);
        assertEquals("ref-9", told[1]);
        assertEquals("A", new String(Files.readAllBytes(stored("Client/Downloads/a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("B", new String(Files.readAllBytes(stored("Client/Downloads/c.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theFolderIsJoinedToTheFileWithAPlainSlash() throws Exception {
        files.put("/files/b b.txt", "B".getBytes(StandardCharsets.UTF_8));

        Object[] told = download("<b b.txt>", "Client/Downloads");

        assertEquals(true, told[0]);
        // Exactly one request, "/files/b%20b.txt": the folder and file are joined by a single "/"
        // and the space is encoded.
        assertEquals(List.of("/files/b%20b.txt"), asked);
    }

    @Test
    public void aMissingFileFailsTheListButTheOthersStillCome() throws Exception {
        files.put("/files/a.txt", "A".getBytes(StandardCharsets.UTF_8));

        // gone.txt fails first, but a.txt is still fetched. The overall result is false, and the
        // returned text begins with the HTTP 404 message.
        Object[] told = download("<gone.txt><a.txt>", "Client/Downloads");

        assertEquals(false, told[0]);
        assertTrue((String) told[2], ((String) told[2]).startsWith("Server returned HTTP 404"));
        assertTrue(stored("Client/Downloads/a.txt").exists());
        assertFalse(stored("Client/Downloads/gone.txt").exists());
    }

    @Test
    public void aDestinationOutsideTheDataFolderIsRefused() throws Exception {
        files.put("/files/a.txt", "A".getBytes(StandardCharsets.UTF_8));

        // "../outside" would resolve above the data folder. The task refuses it, writes nothing
        // and returns "Invalid destination path".
        Object[] told = download("<a.txt>", "../outside");

        assertEquals(false, told[0]);
        assertEquals("Invalid destination path", told[2]);
        assertFalse(stored("../outside").exists());
    }

    private InstallApk install(String url) throws Exception {
        InstallApk task = new InstallApk();
        // The progress dialog needs an Activity context. The helper then checks that the task
        // dismissed the dialog in both outcomes.
        ProgressDialog progress = new ProgressDialog(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        task.setContext(app, progress);
        task.execute(url).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        return task;
    }

    @Test
    public void installApkDownloadsThePackageAndOpensTheInstaller() throws Exception {
        // These arbitrary bytes are compared with the file that the installer intent points to.
        byte[] apk = {0x50, 0x4b, 3, 4, 9};
        files.put("/app.apk", apk);

        install(base + "/app.apk");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(APK_TYPE, started.getType());
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an Activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertArrayEquals(apk, Files.readAllBytes(new File(started.getData().getPath()).toPath()));
    }

    @Test
    public void installApkWithoutThePackageTellsTheUserAndStartsNothing() throws Exception {
        install(base + "/missing.apk");

        assertNull(shadowOf(app).getNextStartedActivity());
        // A 404 starts no activity and shows this toast instead.
        assertEquals("Game Not Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mountedVolumeOpensTheInstallerForTheMatchingApks() throws Exception {
        File volume = stored("usb");
        volume.mkdirs();
        // Only the two MDC_ names ending in ".apk" are expected to open the installer. Other.apk
        // and the .txt file must be passed over.
        for (String name : new String[]{"MDC_FutureTaxiGlx_23.apk", "MDC_FutureVoip.apk", "Other.apk", "MDC_FutureTaxiGlx.txt"}) {
            Files.write(new File(volume, name).toPath(), new byte[]{1});
        }

        // Android hands the broadcast to the receivers whose manifest filter matches it
        Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(volume));
        // The package manager resolves the receiver from the manifest filter but delivers nothing.
        // The single match is therefore instantiated by class name and onReceive is called
        // directly.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(mounted, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, mounted);

        Set<String> opened = new HashSet<>();
        // Drains every started activity, so the set holds each APK name that was opened.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals(APK_TYPE, started.getType());
            opened.add(started.getData().getLastPathSegment());
        }
        assertEquals(Set.of("MDC_FutureTaxiGlx_23.apk", "MDC_FutureVoip.apk"), opened);
    }
}
