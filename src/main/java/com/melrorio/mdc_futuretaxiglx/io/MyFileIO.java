/*
 * Groups file helpers: reading text from raw resources, assets or plain files, copying and
 * deleting files and directory trees, and copying assets out to the file system. Instance methods
 * use the Context given to the constructor for its resources and AssetManager, while the static
 * methods take a Context per call. Copy helpers recurse through directories and hand each file to
 * a stream or channel copy. Most methods catch and log their own errors, but LoadFile,
 * copyDirectory and the two-File copyFile throw IOException to the caller.
 */
package com.melrorio.mdc_futuretaxiglx.io;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Locale;

public class MyFileIO {
    protected Context ctxt;
    /**
     * Package name that LoadFile uses to build raw resource identifiers. Because it is static,
     * every construction overwrites it with the current Context's package name.
     */
    protected static String App_NAME = "com.melrorio.mdc_futuretaxiglx";
    private Resources resources;

    public MyFileIO(Context ctxt) {
        this.ctxt = ctxt;
        App_NAME = ctxt.getPackageName();
        resources = ctxt.getResources();
    }

    public static String getDataStoragePath(Context context) {
        String dataStoragePath = "";
        try {
            // Uses the app-specific external Documents directory and creates it if absent. If
            // external storage is unavailable, the call fails, the exception is printed and an
            // empty string is returned.
            dataStoragePath = context.getExternalFilesDir(
                    Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
            File dir = new File(dataStoragePath);
            if (!dir.exists())
                dir.mkdirs();

            String deviceManufacture = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
            String deviceName = Build.DEVICE.toLowerCase(Locale.ENGLISH);
            // When the manufacturer string contains a fixed value, the returned path becomes
            // /sdcard, after the Documents directory has already been created.
            if ((deviceManufacture.contains("topicon") && deviceName.contains("g48cf")) ||
                    deviceManufacture.contains("topicon")) {
                dataStoragePath = "/sdcard";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataStoragePath;
    }

    public String LoadFile(String urlPath, boolean rawDir)
            throws IOException {
        InputStream is;
        if (rawDir) {
            // With rawDir, urlPath is a raw resource name without extension; "config" resolves as
            // "com.melrorio.mdc_futuretaxiglx:raw/config". Otherwise urlPath is a path inside the
            // assets folder.
            int id = resources.getIdentifier(
                    App_NAME + ":raw/" + urlPath, null, null);
            is = resources.openRawResource(id);
        } else {
            is = resources.getAssets().open(urlPath);
        }

        // The buffer size comes from available(), and a single read fills it. toString then
        // decodes the bytes with the platform default charset.
        int size = is.available();

        // Read the entire asset into a local byte buffer.
        byte[] buffer = new byte[size];
        is.read(buffer);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(buffer);
        byteArrayOutputStream.close();
        is.close();

        // Convert the buffer into a string.
        return byteArrayOutputStream.toString();
    }

    public String loadfile(String path2read) {

        File fl = new File(path2read);
        StringBuilder text = new StringBuilder();
        BufferedReader br;
        String line;

        try {
            br = new BufferedReader(new FileReader(fl));
            // readLine strips line terminators and nothing adds them back, so a file holding
            // "a\nb" yields "ab". On an IOException the text read so far, or an empty string, is
            // returned.
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            br.close();
        } catch (IOException e) {
        }
        return text.toString();
    }

    public void DeleteRecursive(File fileOrDirectory) {
        // Children are deleted before their directory because File.delete fails on a non-empty
        // directory.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);

        fileOrDirectory.delete();
    }

    public void copyDirectory(File sourceLocation, File targetLocation)
            throws IOException {

        // Mirrors the source tree into the target, creating missing directories and sending each
        // regular file through copyFile, whose FileOutputStream replaces any existing target
        // content.
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdirs();
            }

            String[] children = sourceLocation.list();
            for (int i = 0; i < children.length; i++) {
                copyDirectory(new File(sourceLocation, children[i]), new File(
                        targetLocation, children[i]));
            }
        } else {
            copyFile(sourceLocation, targetLocation);
        }
    }

    public void copyFile(File sourceLocation, File targetLocation)
            throws FileNotFoundException, IOException {

        InputStream in = new FileInputStream(sourceLocation);
        OutputStream out = new FileOutputStream(targetLocation);

        // Copy the bits from instream to outstream
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    public boolean deleteDirectory(File path) {
        // Empties the directory depth-first, then returns whether the path itself was deleted; a
        // missing path returns false.
        if (path.exists()) {
            File[] files = path.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }

    public void CopyDirectoryAssets(String fromAssetPath, String toPath) {
        AssetManager assetManager = ctxt.getAssets();
        try {
            String[] files = assetManager.list(fromAssetPath);
            // AssetManager.list returns no entries for a file, so an empty listing is treated as a
            // single file to copy. A nonexistent asset path also lands here and fails inside
            // copyFileAssets, which logs it.
            if (files.length == 0) {
                copyFileAssets(fromAssetPath, toPath);
            } else {
                File dir = new File(toPath);
                if (!dir.exists()) {
                    if (!dir.mkdirs())
                        Log.i("tag", "could not create dir " + dir);
                }
                for (int i = 0; i < files.length; i++) {
                    String fromPrefix = "", toPrefix = "";
                    // Empty prefixes avoid a leading slash. Copying "fonts" to "/x" maps
                    // "fonts/a.ttf" to "/x/a.ttf", while copying "" to "" maps "a.txt" to "a.txt".
                    if (!fromAssetPath.equals(""))
                        fromPrefix = fromAssetPath + "/";
                    if (!toPath.equals(""))
                        toPrefix = toPath + "/";

                    String fromAssetPathNew = fromPrefix + files[i];
                    String toPathNew = toPrefix + files[i];
                    CopyDirectoryAssets(fromAssetPathNew, toPathNew);
                }
            }
        } catch (IOException ex) {
            Log.e("CopyDirectoryAssets", "I/O Exception", ex);
        }
    }

    public void copyFileAssets(String fromAssetPath, String targetFullPath) {
        AssetManager assetManager = ctxt.getAssets();

        InputStream in;
        OutputStream out;
        try {
            in = assetManager.open(fromAssetPath);
            out = new FileOutputStream(targetFullPath);

            byte[] buffer = new byte[4096];

            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;

            // write the output file (You have now copied the file)
            out.flush();
            out.close();
            out = null;

        } catch (Exception e) {
            Log.e("copyFile", e.toString());
        }
    }

    /**
     * Performs the same copy as copyFileAssets but is static and reports the outcome: true after
     * both streams close, false after a logged IOException.
     */
    public static boolean copyFileAssetsToLocal(String fromAssetPath,
                                                String targetFullPath, Context ctxt) {
        AssetManager assetManager = ctxt.getAssets();

        InputStream in;
        OutputStream out;
        try {
            in = assetManager.open(fromAssetPath);
            out = new FileOutputStream(targetFullPath);

            byte[] buffer = new byte[4096];

            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.close();

            in.close();

            return true;
        } catch (IOException e) {
            Log.e("copyFile", e.toString());
            return false;
        }
    }

    /**
     * Path-based copy with a 1024-byte buffer; errors are logged with the exception message and
     * not rethrown.
     */
    public void CopyFile(String srcPath, String destPath) {
        try {
            InputStream in = new FileInputStream(srcPath);
            OutputStream out = new FileOutputStream(destPath);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();

            // write the output file (You have now copied the file)
            out.flush();
            out.close();
            out = null;

        } catch (Exception e) {
            Log.e("copyFile", e.getMessage());
        }

    }

    public void FdDirectoryCopy(String fromAssetPath, String toPath, String ext) {
        AssetManager assetManager = ctxt.getAssets();
        AssetFileDescriptor fd = null;
        try {
            // openFd needs the asset stored uncompressed in the package; otherwise it throws and
            // the exception is printed. The destination is toPath followed by the asset name.
            fd = assetManager.openFd(ext);
            File dest = new File(toPath + File.separator + ext);
            dest.createNewFile();
            copyFdToFile(fd, dest);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void copyFdToFile(AssetFileDescriptor src, File dst) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(src.getFileDescriptor()).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            // The descriptor refers to the whole package file, so only the slice at the asset's
            // start offset and length is transferred. Any exception here is dropped without
            // logging.
            inChannel.transferTo(src.getStartOffset(), src.getLength(), outChannel);
            inChannel.close();
            outChannel.close();
        } catch (Exception ex) {
        }
    }

    public File getFTPPath() {
        // Environment.getDataDirectory is /data, so this resolves to /data/data/<package>/ftp.
        return new File(Environment.getDataDirectory(), "/data/" + ctxt.getPackageName() + "/ftp/");
    }

    public void copyFile(File sourceLocation, File targetDir, String fnam) {
        FileChannel inChannel;
        FileChannel outChannel = null;
        try {
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            File targetLocation = new File(targetDir, File.separator + fnam);
            // Skips copying a file onto itself, because opening the FileOutputStream would
            // truncate the source before it is read.
            if (targetLocation.getCanonicalFile().equals(sourceLocation.getCanonicalFile())) {
                return;
            }
            if (!targetLocation.exists()) {
                targetLocation.createNewFile();
            }
            inChannel = new FileInputStream(sourceLocation).getChannel();
            try {
                outChannel = new FileOutputStream(targetLocation).getChannel();
                // Copies the full source size starting at target position 0, and both channels are
                // closed in finally.
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            } finally {
                if (inChannel != null)
                    inChannel.close();
                if (outChannel != null)
                    outChannel.close();
            }
        } catch (java.lang.Exception e) {
            Log.d("Main", "copyFile: Err.", e);
        }
    }

    public void deleteFile(File path) {
        try {
            // Acts only on an existing path; a non-empty directory stays in place because
            // File.delete does not remove it.
            if (path.exists()) {
                path.delete();
            }
        } catch (java.lang.Exception e) {
            Log.d("Main", "deleteFile: Err.", e);
        }
    }
}
