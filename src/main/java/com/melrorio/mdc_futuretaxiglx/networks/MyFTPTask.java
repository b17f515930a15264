/*
 * Runs one FTP upload or download on an AsyncTask worker thread, and the first of six string
 * arguments picks which. Each direction splits comma-separated settings into server, login and
 * folder fields. It then moves the file with a new MyFtpClient for every attempt, retrying in the
 * other transfer mode if the first attempt fails. The outcome goes to the optional
 * OnFinishedDownloadListener from that same worker thread. Downloads go first to a temporary file
 * in the MyFileIO FTP folder and are copied to their target only after the transfer succeeds.
 */
package com.melrorio.mdc_futuretaxiglx.networks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.melrorio.mdc_futuretaxiglx.io.MyFileIO;

import org.apache.commons.net.ftp.FTP;

import java.io.File;
import java.io.IOException;

/**
 * Takes six string arguments in a fixed order: command, tag, connection, remote location, local
 * location and request location. It yields "Completed", "Error", "Failed", or an empty string when
 * doInBackground itself catches an exception.
 */
public class MyFTPTask extends AsyncTask<String, Integer, String> {

    //Interfaces
    public interface OnFinishedDownloadListener
    {
        /**
         * For downloads, dLoc gets the raw remote-location string, rLoc its second comma field,
         * reqLoc the local folder and fileNm the local name of the last file in the list. Uploads
         * pass an empty rLoc, the remote folder as reqLoc and the remote file name as fileNm.
         * success is true only for "Completed".
         */
        public void OnFinishedDownload(String cmdId, boolean success, String fileTag,
                                       String dLoc, String rLoc, String reqLoc, String fileNm);
    }

    //Listeners.
    private OnFinishedDownloadListener FinishedDownloadListener = null;

    //Used to resolve the local storage paths.
    private Context context;

    public MyFTPTask(Context ctx)
    {
        // The context is needed only by downloads, to build MyFileIO and resolve the storage root
        // in getFileFromFTP.
        this.context = ctx;
    }

    //Settings for the Listeners.
    public void setOnFinishedDownloadListener(OnFinishedDownloadListener listener)
    {
        this.FinishedDownloadListener = listener;
    }

    @Override
    protected String doInBackground(String... fileInfo) {
        String returnMsg = "";
        try {

            // With fewer than six arguments this throws, the catch below returns the empty message
            // and no listener is called.
            String cmdId = fileInfo[0];
            String fileTag = fileInfo[1];
            String connectLoc = fileInfo[2];
            String remoteLoc = fileInfo[3];
            String localLoc = fileInfo[4];
            String reqLoc = fileInfo[5];

            // Any command other than exactly "Upload" (case-sensitive) is treated as a download.
            if(cmdId.equals("Upload")){

                returnMsg = uploadFilesToFtp(cmdId, fileTag, connectLoc, remoteLoc, localLoc, reqLoc);

            } else {

                returnMsg = downloadFromFtp(cmdId, fileTag, connectLoc, remoteLoc, localLoc, reqLoc);
            }

        } catch (Exception ex) {


        }
        return returnMsg;
    }

    private String downloadFromFtp(String cmdId, String fileTag, String connectLoc,
                                   String remoteLoc, String localLoc, String reqLoc) {
        String returnMsg = "";
        String remoteFNm = "";
        String locFNm = "";
        String diskLoc = "";
        String remoteFileLoc = "";
        boolean locRef = false;

        try {
            String serverAddr = "";
            String adminName = "";
            String adminPW = "";
            String remoteFldr = "";
            String[] splFldr = null;
            String[] fileLst = null;

            // connectLoc must have at least three comma fields, as "server,user,password". With
            // fewer, all three stay empty, and a password containing a comma is cut at it.
            splFldr = connectLoc.split(",");
            if(splFldr.length > 2) {
                serverAddr = splFldr[0];
                adminName = splFldr[1];
                adminPW = splFldr[2];
            } else {
                adminName = "";
            }

            // Only the second field of remoteLoc is used, and only to report it back as rLoc.
            splFldr = remoteLoc.split(",");
            if(splFldr.length > 1) {
                remoteFileLoc = splFldr[1];
            }

            // reqLoc is "remote folder,local folder,storage". Only the exact word "external" picks
            // the MyFileIO data storage root; anything else picks the app's own folder under the
            // system data directory. With fewer than three fields both folders stay empty.
            splFldr = reqLoc.split(",");
            if(splFldr.length > 2) {
                remoteFldr = splFldr[0];
                diskLoc = splFldr[1];
                locRef = splFldr[2].equals("external");
            }

            // File list has the form <name:localName><name>...
            if(localLoc.startsWith("<"))
                localLoc = localLoc.substring(1);
            if(localLoc.endsWith(">"))
                localLoc = localLoc.substring(0, localLoc.length() - 1);
            boolean isSuccess = true;
            // Example: "<a.txt:b.txt><c.txt>" is trimmed to "a.txt:b.txt><c.txt" and split into
            // two entries. a.txt is saved locally as b.txt, and c.txt keeps its own name.
            fileLst = localLoc.split("><");
            for(int i = 0; i < fileLst.length; i++) {
                remoteFNm = fileLst[i];
                splFldr = remoteFNm.split(":");
                if(splFldr.length > 1) {
                    remoteFNm = splFldr[0];
                    locFNm = splFldr[1];
                } else {
                    locFNm = remoteFNm;
                }
                // The &= still evaluates the call, so every file is tried even after one fails,
                // and the result is "Completed" only if all of them succeed.
                isSuccess &= getFileFromFTP(serverAddr, adminName, adminPW, remoteFldr, remoteFNm, diskLoc, locFNm, locRef);
            }

            returnMsg = "Error";
            if (isSuccess)
                returnMsg = "Completed";

        } catch (Exception e) {
            // Reached when parsing or a call throws; the listener below still runs, with success
            // false.
            returnMsg = "Failed";
        }

        if (FinishedDownloadListener != null)
            this.FinishedDownloadListener.OnFinishedDownload(cmdId, returnMsg.equals("Completed"),
                    fileTag, remoteLoc, remoteFileLoc, diskLoc, locFNm);

        return returnMsg;
    }

    private String uploadFilesToFtp(String cmdId, String fileTag, String connectLoc,
                                    String remoteLoc, String localLoc, String reqLoc) {
        String returnMsg = "";
        String diskLoc = "";
        String remoteFileLoc = "";
        String locFNm = "";
        String remoteFNm = "";
        try {
            String serverAddr = "";
            String adminName = "";
            String adminPW = "";
            String[] splFldr = null;
            String[] fileLst = null;

            splFldr = connectLoc.split(",");
            if(splFldr.length > 2) {
                serverAddr = splFldr[0];
                adminName = splFldr[1];
                adminPW = splFldr[2];
            }

            // localLoc is "local folder,file name" and reqLoc is "remote folder,remote file name". A
            // value with one field leaves both parts empty.
            splFldr = localLoc.split(",");
            if(splFldr.length > 1) {
                diskLoc = splFldr[0];
                locFNm = splFldr[1];
            }

            splFldr = reqLoc.split(",");
            if(splFldr.length > 1) {
                remoteFileLoc = splFldr[0];
                remoteFNm = splFldr[1];
            }

            boolean isSuccess = true;
            // Parsing fields that stay empty are passed on as they are, so the transfer is still
            // attempted with empty names.
            isSuccess &= sendFileToFTP(serverAddr, adminName, adminPW, diskLoc, locFNm, remoteFileLoc, remoteFNm);

            returnMsg = "Error";
            if (isSuccess)
                returnMsg = "Completed";

        } catch (Exception e) {
            returnMsg = "Failed";
        }

        if (FinishedDownloadListener != null)
            this.FinishedDownloadListener.OnFinishedDownload(cmdId, returnMsg.equals("Completed"),
                    fileTag, remoteLoc, "", remoteFileLoc, remoteFNm);

        return returnMsg;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        super.onProgressUpdate(values);
    }

    /**
     * The status string is ignored here; callers learn the outcome only through the listener.
     */
    @Override
    protected void onPostExecute(String returnMsg) {

    }

    //Actual Functions are here.
    protected boolean downloadFromFTP(String serverAddr, String adminName, String adminPW,
                                      String remoteFilePath, String localFilePath, boolean active) {
        MyFtpClient ftpClient = null;
        boolean isSuccess = false;
        try {

            ftpClient = new MyFtpClient();
            // The connect result is not checked, so only ftpDownload's result decides success. The
            // port is commons-net's default FTP port, 21.
            ftpClient.ftpConnect(serverAddr, adminName, adminPW, FTP.DEFAULT_PORT, active);
            isSuccess = ftpClient.ftpDownload(remoteFilePath, localFilePath);

        } catch (Exception ex) {
            isSuccess = false;
            Log.d("Main", "downloadFromFTP: Err.", ex);
        } finally {
            ftpClient.ftpDisconnect();
        }
        return isSuccess;

    }

    protected boolean getFileFromFTP(String serverAddr, String adminName, String adminPW,
                                     String remoteFldr, String fileNm, String locFldr, String locFNm, boolean locRef) {
        boolean isSuccess = false;
        try {
            MyFileIO fileIO = new MyFileIO(context);
            File ftpLoc = fileIO.getFTPPath();
            if (!ftpLoc.exists()) {
                ftpLoc.mkdirs();
            }

            // The temporary file takes the remote file name inside the FTP folder. The
            // canonical-path check below rejects a name such as "../x" that would land outside
            // that folder.
            File tmpFile = new File(ftpLoc.getAbsolutePath() + File.separator + fileNm);

            String storeRoot;
            if (locRef) {
                storeRoot = MyFileIO.getDataStoragePath(context);
            } else {
                File localPath = Environment.getDataDirectory();
                String packNm = context.getPackageName();
                localPath = new File(localPath, "/data/" + packNm);
                storeRoot = localPath.getAbsolutePath();
            }
            File destFldr = new File(storeRoot + File.separator + locFldr);
            // Both the temporary file and the final destination must resolve inside their own
            // root, or nothing is downloaded and false is returned.
            if (!isInsideFolder(ftpLoc, tmpFile)
                    || !isInsideFolder(new File(storeRoot), new File(destFldr, locFNm))) {
                Log.d("Main", "getFileFromFTP: Invalid file location.");
                return false;
            }

            // Try passive mode first, then active mode.
            isSuccess = downloadFromFTP(serverAddr, adminName, adminPW, remoteFldr + File.separator + fileNm, tmpFile.getAbsolutePath(), false);
            if (!isSuccess) {
                isSuccess = downloadFromFTP(serverAddr, adminName, adminPW, remoteFldr + File.separator + fileNm, tmpFile.getAbsolutePath(), true);
            }
            if (isSuccess) {
                fileIO.copyFile(tmpFile, destFldr, locFNm);
            }

            // The temporary file is deleted whether or not the transfer succeeded, so a partial
            // download is not left behind.
            fileIO.deleteFile(tmpFile);

        } catch (Exception ex) {
            isSuccess = false;
            Log.d("Main", "getFileFromFTP: Err.", ex);
        }

        return isSuccess;
    }

    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Canonical paths resolve ".." and symbolic links first. Adding the separator stops a
        // sibling such as "/a/bc" from passing as inside "/a/b", while "/a/b/x" passes.
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    protected boolean uploadToFTP(String serverAddr, String adminName, String adminPW,
                                      String localFilePath, String remoteFNm, String remoteFldr, boolean active) {
        MyFtpClient ftpClient = null;
        boolean isSuccess = false;
        try {

            ftpClient = new MyFtpClient();
            // Each attempt opens its own connection, so the second mode starts from a fresh login.
            ftpClient.ftpConnect(serverAddr, adminName, adminPW, FTP.DEFAULT_PORT, active);
            // ftpUpload joins folder and name, adding "/" only when the folder does not end with
            // one and the name does not start with one.
            isSuccess = ftpClient.ftpUpload(localFilePath, remoteFNm, remoteFldr);
            ftpClient.ftpDisconnect();

        } catch (Exception ex) {
            isSuccess = false;
            Log.d("Main", "uploadToFTP: Err.", ex);
        }

        return isSuccess;
    }

    protected boolean sendFileToFTP(String serverAddr, String adminName, String adminPW,
                                    String locFldr, String locFNm, String remoteLoc, String remoteFNm) {
        boolean isSuccess = false;
        try {
            // Try active mode first, then passive mode.
            isSuccess = uploadToFTP(serverAddr, adminName, adminPW, locFldr + File.separator + locFNm, remoteFNm, remoteLoc, true);
            if (!isSuccess) {
                isSuccess = uploadToFTP(serverAddr, adminName, adminPW, locFldr + File.separator + locFNm, remoteFNm, remoteLoc, false);
            }

        } catch (Exception ex) {
            isSuccess = false;
            Log.d("Main", "sendFileToFTP: Err.", ex);
        }

        return isSuccess;
    }

}
