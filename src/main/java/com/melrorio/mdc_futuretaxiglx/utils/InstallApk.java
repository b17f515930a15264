/*
 * Runs a download on the AsyncTask background thread and then hands the saved file to the system
 * package installer, showing a progress dialog meanwhile. setContext must be called before
 * execute, because onPreExecute shows the dialog and doInBackground needs the context for the
 * storage path and for startActivity. The body is always written to the same temp.apk under the
 * app's data storage path. status carries a missing-file outcome from the background thread to
 * onPostExecute, which closes the dialog and may show a toast.
 */
package com.melrorio.mdc_futuretaxiglx.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.melrorio.mdc_futuretaxiglx.io.MyFileIO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Downloads an APK from the given URL and starts its installation.
public class InstallApk extends AsyncTask<String, Void, Void> {

    private Context context;
    ProgressDialog progressDialog;
    /**
     * 0 by default, 1 after a FileNotFoundException; any other exception leaves it at 0, so no
     * toast appears.
     */
    int status = 0;
    public void  setContext(Context contextf, ProgressDialog progressDialogf) {
        context = contextf;
        progressDialog = progressDialogf;
    }
    //Before starting background thread Show Progress Bar Dialog
    @Override
    public void onPreExecute() {
        this.progressDialog.show();
    }
    //The code to be executed in a background thread.
    @Override
    protected Void doInBackground(String... urls) {
        try {
            // Only the first argument is used; an empty argument array throws here and the general
            // catch logs it.
            URL url = new URL(urls[0]);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.connect();

            String PATH = MyFileIO.getDataStoragePath(context);
            File file = new File(PATH,"Android/data/com.mycompany.android.games/temp");
            // If the directory can't be made, the FileOutputStream below throws
            // FileNotFoundException and status becomes 1.
            file.mkdirs();
            File outputFile = new File(file, "temp.apk");
            if(outputFile.exists()){
                outputFile.delete();
            }

            FileOutputStream fos = new FileOutputStream(outputFile);

            InputStream is = c.getInputStream();

            byte[] buffer = new byte[1024];
            int len1 = 0;

            // Copies in 1024-byte chunks until read returns -1 at the end of the body.
            while ((len1 = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len1);
            }
            fos.flush(); fos.close();is.close();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Points at the same file as outputFile; FLAG_ACTIVITY_NEW_TASK is needed because the
            // context may not be an Activity.
            intent.setDataAndType(Uri.fromFile(new File(PATH, "Android/data/com.mycompany.android.games/temp/temp.apk")), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);


        } catch (FileNotFoundException e) {
            status = 1;
            Log.e("File", "FileNotFoundException! " +e);
        } catch (Exception e) {
            Log.e("UpdateAPP", "Exception " + e);
        }
        return null;
    }

    //after executing the code in the thread
    @Override
    public void onPostExecute(Void result) {
        //close the progress dialog
        this.progressDialog.dismiss();
        // Only the FileNotFoundException path shows the toast.
        if(status == 1){
            Toast.makeText(context, "Game Not Available", Toast.LENGTH_LONG)
                    .show();
        }
    }
}
