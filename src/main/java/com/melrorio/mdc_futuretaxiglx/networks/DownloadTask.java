/*
 * Downloads one or more files over HTTP on an AsyncTask background thread into a folder under the
 * app's data storage path. It then tells an optional listener whether the final result was
 * "Completed". execute takes a reference number, a server base, a source directory, a destination
 * subdirectory and a bracketed file list. doInBackground splits the list and calls
 * doDownloadFromUrl once per entry; each call returns "Completed" or an error text. onPostExecute
 * turns the last result into a completed flag and passes it to the listener together with the
 * reference number.
 */
package com.melrorio.mdc_futuretaxiglx.networks;

import android.content.Context;
import android.os.AsyncTask;

import com.melrorio.mdc_futuretaxiglx.io.MyFileIO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DownloadTask extends AsyncTask<String, Integer, String> {

	/**
	 * Written in doInBackground and read in onPostExecute, so if params[0] is missing the listener
	 * receives an empty reference number.
	 */
	String referenceNo = "";

    public interface OnFinishedDownloadListener {
        void OnFinishedDownload(boolean completed, String referenceNo);
    }
    private OnFinishedDownloadListener FinishedDownloadListener = null;
    public void setOnFinishedDownloadListener(OnFinishedDownloadListener s) { this.FinishedDownloadListener = s; }


	private Context context;
	
	public DownloadTask(Context context){
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		String Result = "";
		try{
			// Five params are needed; with fewer, an ArrayIndexOutOfBoundsException is caught
			// below and the empty Result is reported as not completed.
			referenceNo = params[0];
			String sSvr = params[1];
			String sDir = params[2];
			String sDstDir = params[3];
	
			String sFnList = params[4];
			// The outer brackets are stripped before splitting, so "<a.pdf><b.pdf:c.pdf>" yields
			// the entries "a.pdf" and "b.pdf:c.pdf".
			if(sFnList.startsWith("<")){
				sFnList = sFnList.substring("<".length());
			}
			if(sFnList.endsWith(">")){
				sFnList = sFnList.substring(0, sFnList.length() - ">".length());
			}
			String[] asFnList = sFnList.split("><");
			
			Result = "";
			String sAllRslt = "";
			for(String sFnEntry : asFnList){
				try {
					String sFn = sFnEntry;
					String sDstFn = sFn;
					
					// An entry with a colon fetches the first part and saves it under the second,
					// so "b.pdf:c.pdf" downloads b.pdf into c.pdf; any parts after the second are
					// ignored.
					String[] asFnParts = sFnEntry.split(":");
					if(asFnParts.length>1){
						sFn = asFnParts[0];
						sDstFn = asFnParts[1];
					}

					Result = doDownloadFromUrl(sSvr, sDir, sFn, sDstDir, sDstFn);
					// keep the first non-completed result once one has occurred
					if(!sAllRslt.equals("") && Result.equals("Completed")){
						// Each non-completed result replaces the stored one. For the results
						// Completed, "HTTP 404", Completed, the stored text stays "HTTP 404" and
						// is returned. For the results "HTTP 404", "HTTP 500", the returned text
						// is "HTTP 500".
						Result = sAllRslt;
					}else{
						sAllRslt = Result;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Stops the loop, so the remaining entries are not attempted.
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return Result;
	}
	
	private String doDownloadFromUrl(String sSvr, String sDir, String sFn, String sDstDir, String sDstFn) {

		String sError = "";
		OutputStream output = null;
		InputStream input = null;
		HttpURLConnection connection = null;

		try {
			String SDCardRoot = MyFileIO.getDataStoragePath(context);
            File baseFolder = new File(SDCardRoot, "");
            File dstFolder = new File(SDCardRoot, sDstDir);
	        File DstFile = new File(dstFolder, sDstFn);
	        // getCanonicalPath resolves ".." before the check, so a destination such as "../x"
	        // that would land outside the storage root is rejected before any folder is created.
	        if (!isWithin(baseFolder, dstFolder) || !isWithin(baseFolder, DstFile)) {
	            return "Invalid destination path";
	        }
            // The result of mkdirs is not checked; if it fails, the FileOutputStream below throws
            // and that exception's text becomes the result.
            if (!dstFolder.exists()) { dstFolder.mkdirs();}
	        
	        // With sDir "docs" and sFn "a b.pdf", this gives "docs/a b.pdf".
	        String sFnPath = new File(sDir, sFn).getPath();
	        String sFnEnc;
	        // Exactly one slash joins server and path. URLEncoder turns spaces into "+" and "/" into
	        // %2F, both put back, so "docs/a b.pdf" becomes "docs/a%20b.pdf".
	        if(!sSvr.endsWith("/")){
	        	sSvr = sSvr + "/";
	        }
	        if(sFnPath.startsWith("/")){
	        	sFnPath = sFnPath.substring("/".length());
	        }
	        sFnEnc = URLEncoder.encode(sFnPath, "UTF-8").replace("+", "%20").replace("%2F", "/");
	        

	        // With server base S and the path above, the request goes to S/docs/a%20b.pdf.
	        URL url = new URL(sSvr + sFnEnc);
	        connection = (HttpURLConnection) url.openConnection();
	        connection.connect();

	        // A non-200 status returns early with text other than "Completed", and the finally
	        // block still disconnects.
	        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
	            return "Server returned HTTP " + connection.getResponseCode()
	                    + " " + connection.getResponseMessage();
	        }

	        // getContentLength returns -1 when the length is unknown, so progress is published
	        // only for positive lengths; for example, 8192 of 16384 bytes publishes 50.
	        int fileLength = connection.getContentLength();

	        input = connection.getInputStream();
	        output = new FileOutputStream(DstFile.getPath());

	        byte data[] = new byte[4096];
	        long total = 0;
	        int count;
	        while ((count = input.read(data)) != -1) {
	            // Cancellation is checked after each read, and the partly written file is left on
	            // disk.
	            if (isCancelled()) {
	                input.close();
	                return "Canceled";
	            }
	            total += count;
	            if (fileLength > 0)
	                publishProgress((int) (total * 100 / fileLength));
	            output.write(data, 0, count);
	        }
        } catch (Exception e) {
            // Any exception becomes its toString text, so failure results vary and are recognised
            // only by not equalling "Completed".
            sError = e.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) { }

            if (connection != null)
                connection.disconnect();
        }

        // An empty error text means the read loop ran to the end of the stream.
        if(sError.equals("")){
        	sError = "Completed";
        }
        return sError;
}

	private static boolean isWithin(File base, File target) throws IOException {
		String sBasePath = base.getCanonicalPath();
		String sTargetPath = target.getCanonicalPath();
		// Adding the separator stops a sibling folder from matching by prefix: with a base of
		// /data/app, the target /data/app2/x is rejected while /data/app/x is accepted.
		String sPrefix = sBasePath.endsWith(File.separator) ? sBasePath : sBasePath + File.separator;
		return sTargetPath.equals(sBasePath) || sTargetPath.startsWith(sPrefix);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Only calls the superclass, so the percentages published during the download are not
		// shown anywhere in this class.
		super.onProgressUpdate(progress);
	}

	@Override
	protected void onPostExecute(String result) {
		
		if(FinishedDownloadListener != null){
			FinishedDownloadListener.OnFinishedDownload(result.equals("Completed"), referenceNo);
		}
	}
}
