/*
 * On a broadcast, takes the path from the intent's data URI and lists the files in that directory
 * whose names match either of two APK patterns. For each match it starts a view activity with the
 * package-archive MIME type. The receiver is also its own filename filter, so listFiles calls
 * accept once for every entry.
 */
package com.melrorio.mdc_futuretaxiglx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.PatternSyntaxException;

public class MelrorioInstallerReceiver extends BroadcastReceiver implements FilenameFilter {
    private final static String TAG = "MelrorioInstaller";

    /**
     * String.matches needs the whole name to match, so a name must start with this prefix and end
     * in .apk.
     */
    private String mPatternTaxi = "MDC_FutureTaxiGlx.*\\.apk";
    private String mPatternVoip = "MDC_FutureVoip.*\\.apk";

    @Override
    public boolean accept(File dir, String name) {
        boolean ret = false;
        try {
            // match the pattern to the name of the file
            if (name.matches(mPatternTaxi) || name.matches(mPatternVoip)) {
                ret = true;
            }
        } catch (PatternSyntaxException e) {
            Log.e(TAG, "pattern error : " + e);
        }
        return ret;
    }

    private File[] getApkFiles(File f) {
        File[] fAry = f.listFiles(this);

        // listFiles returns null when the path is not a directory or cannot be read.
        if (fAry == null) {
            Log.w(TAG, "failed to parse " + f);
        }

        return fAry; // can be null
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Uri uri = intent.getData();
        String apkfullPath = uri.getPath();

        File[] fileList = this.getApkFiles(new File(apkfullPath));

        if (fileList != null && fileList.length >= 1) {
            for (File f : fileList) {
                Log.d(TAG, "request installation !!!");

                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(Uri.parse("file://" + f.getPath()), "application/vnd.android.package-archive");
                // Starting an activity from a receiver's context requires FLAG_ACTIVITY_NEW_TASK.
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(installIntent);
            }
        }
    }
}
