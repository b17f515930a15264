/*
 * Robolectric tests of MyFileIO: the storage path, copying and deleting files and folders, and
 * loading from assets and raw resources. Each test works under the path from getDataStoragePath,
 * computed once per test instance. Assets come from the platform's asset manager because the app
 * ships none. The expected values pin details of the methods: loadfile drops line breaks and
 * returns an empty string for a missing file, where LoadFile throws instead.
 */
package com.melrorio.mdc_futuretaxiglx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Environment;

import com.melrorio.mdc_futuretaxiglx.io.MyFileIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Storage path, copying and deleting files, copying and loading assets and raw files. */
@RunWith(RobolectricTestRunner.class)
public class MyFileIOTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String root = MyFileIO.getDataStoragePath(app);

    /**
     * Reads the whole stream and closes it, so callers can pass a freshly opened asset stream.
     */
    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void copiesAndDeletesUnderTheDataStoragePath() throws Exception {
        // On the default Robolectric device, the root is the Documents folder of the app's
        // external files dir, and that folder already exists.
        assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath(), root);
        assertTrue(new File(root).isDirectory());
        MyFileIO io = new MyFileIO(app);
        File settings = new File(root, "Client/Settings");
        // The nested folder checks that copyDirectory recurses into subfolders.
        write(new File(settings, "setup.xml"), "<a>\n</a>\n");
        write(new File(settings, "zones/z1.txt"), "north");

        File backup = new File(root, "Backup");
        io.copyDirectory(settings, backup);
        // loadfile drops line breaks: the file holds <a>, a newline, </a> and a newline, and comes
        // back as <a></a>.
        assertEquals("<a></a>", io.loadfile(new File(backup, "setup.xml").getPath()));
        assertEquals("north", io.loadfile(new File(backup, "zones/z1.txt").getPath()));

        File ftp = new File(root, "ftp");
        io.copyFile(new File(settings, "setup.xml"), ftp, "copy.xml");
        // Unlike loadfile, copyFile keeps the bytes exactly as they are, newlines included.
        assertEquals("<a>\n</a>\n", new String(read(new File(ftp, "copy.xml")), StandardCharsets.UTF_8));
        io.deleteFile(new File(ftp, "copy.xml"));
        assertFalse(new File(ftp, "copy.xml").exists());

        // deleteDirectory reports success as true; DeleteRecursive returns nothing, so only the
        // folder's absence is checked.
        assertTrue(io.deleteDirectory(backup));
        assertFalse(backup.exists());
        io.DeleteRecursive(settings);
        assertFalse(settings.exists());
    }

    @Test
    public void copyingAFileOntoItselfKeepsItsData() throws Exception {
        File ftp = new File(root, "ftp");
        write(new File(ftp, "same.xml"), "<a/>");
        // Source and target are the same file, which must keep its content rather than end up
        // empty.
        new MyFileIO(app).copyFile(new File(ftp, "same.xml"), ftp, "same.xml");
        assertEquals("<a/>", new String(read(new File(ftp, "same.xml")), StandardCharsets.UTF_8));
    }

    @Test
    public void copiesAndLoadsAssets() throws Exception {
        // the app ships no assets of its own; its asset manager serves the platform's
        MyFileIO io = new MyFileIO(app);
        File images = new File(root, "images");
        // Given a folder path, every file in the folder is copied; the loop below compares each
        // copy with its asset byte for byte.
        io.CopyDirectoryAssets("images", images.getPath());
        String[] names = app.getAssets().list("images");
        assertTrue(names.length > 1);
        for (String name : names)
            assertArrayEquals(name, read(app.getAssets().open("images/" + name)), read(new File(images, name)));
        byte[] font = read(app.getAssets().open("images/clock_font.png"));

        File single = new File(root, "font.png");
        // Given a file path, the same method copies just that one asset to the target.
        io.CopyDirectoryAssets("images/clock_font.png", single.getPath());
        assertArrayEquals(font, read(single));
        single.delete();
        assertTrue(MyFileIO.copyFileAssetsToLocal("images/clock_font.png", single.getPath(), app));
        assertArrayEquals(font, read(single));
        single.delete();
        io.copyFileAssets("images/clock_font.png", single.getPath());
        assertArrayEquals(font, read(single));

        // the asset's own bytes, not the package file that holds it
        new File(images, "clock_font.png").delete();
        // An empty first argument with the root as base puts the copy at
        // root/images/clock_font.png, keeping the asset path.
        io.FdDirectoryCopy("", root, "images/clock_font.png");
        assertArrayEquals(font, read(new File(images, "clock_font.png")));

        String readme = new String(read(app.getAssets().open("geoid_map/README.md")));
        // With false, LoadFile reads the asset at that path as text.
        assertEquals(readme, io.LoadFile("geoid_map/README.md", false));
    }

    @Test
    public void loadFileLooksRawFilesUpUnderTheContextsPackage() throws Exception {
        // the app ships no raw files; the platform package does
        Context platform = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                // Reporting the platform package is what lets LoadFile resolve the raw name there.
                return "android";
            }
        };
        // The platform's raw id is looked up so the expected page can be read directly.
        int id = Resources.getSystem().getIdentifier("loaderror", "raw", "android");
        String page = new String(read(app.getResources().openRawResource(id)));
        assertEquals(page, new MyFileIO(platform).LoadFile("loaderror", true));
        try {
            // Under the app's own package the name resolves to no raw resource, so
            // NotFoundException reaches the caller.
            new MyFileIO(app).LoadFile("loaderror", true);
            fail();
        } catch (Resources.NotFoundException expected) {
        }
    }

    @Test
    public void missingSourcesLeaveNothingAndTopiconDevicesUseTheSdcard() throws Exception {
        MyFileIO io = new MyFileIO(app);
        File target = new File(root, "none.png");
        // A missing asset: copyFileAssetsToLocal reports false, copyFileAssets throws nothing, and
        // neither leaves a target file.
        assertFalse(MyFileIO.copyFileAssetsToLocal("images/none.png", target.getPath(), app));
        io.copyFileAssets("images/none.png", target.getPath());
        assertFalse(target.exists());
        // loadfile returns an empty string for a missing file, whereas LoadFile below throws
        // IOException.
        assertEquals("", io.loadfile(new File(root, "none.txt").getPath()));
        try {
            io.LoadFile("none.txt", false);
            fail();
        } catch (IOException expected) {
        }
        // getFTPPath is data/<package>/ftp under the system data directory, not under the storage
        // root.
        assertEquals(new File(Environment.getDataDirectory(), "data/" + app.getPackageName() + "/ftp"),
                io.getFTPPath());

        // With the manufacturer set to this value the storage path becomes the fixed /sdcard. It
        // is set last, so the root field computed earlier is unaffected.
        ShadowBuild.setManufacturer("TopIcon");
        assertEquals("/sdcard", MyFileIO.getDataStoragePath(app));
    }
}
