package com.melrorio.mdc_futuretaxiglx.networks;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Thin wrapper over the Apache Commons Net FTPClient. Each instance holds one connection, opened
 * by ftpConnect. Methods without a null check rely on their catch to return false or null when
 * ftpConnect wasn't called.
 */
public class MyFtpClient {

    private static final String TAG = "MyFtpClient";

    // timeout in seconds
    private static final int DEFAULT_TIMEOUT_IN_SECONDS = 5;
    private static final int CONN_TIMEOUT_IN_SECONDS = 20;
    private static final int DATA_TIMEOUT_IN_SECONDS = 5;

    private FTPClient _mFTPClient = null;

    public boolean ftpConnect(String host, String username,String password, int port, boolean activeMode)
    {
        boolean status = false;
        try {
            // A fresh client is created on every call, so an earlier connection on this instance
            // is not reused.
            _mFTPClient = new FTPClient();

            // connecting to the host
            _mFTPClient.connect(host, port);

            // now check the reply code, if positive mean connection success
            if (FTPReply.isPositiveCompletion(_mFTPClient.getReplyCode())) {
                // login using username & password
                status = _mFTPClient.login(username, password);

                /*
                * Set File Transfer Mode
                *
                * To find out which mode to use, you should check the server's configuration files.
                * Alternatively, enhance your application to try one method and if it fails, try the other.
                *
                * It's better to use Passive Mode if the client is behind a firewall.
                * If not have to use Active Mode as some servers doesn't support Passive Mode
                * */

                _mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);

                // Binary type is set just above so files travel byte for byte; ASCII type would
                // translate line endings. The active or passive choice only affects data
                // connections opened later.
                if(activeMode)
                    _mFTPClient.enterLocalActiveMode();
                else
                    _mFTPClient.enterLocalPassiveMode();

            }
        } catch (Exception e) {
            // Errors are only logged. status stays false, or keeps the login result if the mode
            // calls failed.
            Log.d(TAG, "Error: could not connect to host " + host);
        }

        return status;
    }

    /**
     * Returns true without doing anything when ftpConnect was never called. If logout throws, the
     * connection is still closed and the outer catch returns false.
     */
    public boolean ftpDisconnect() {
        try {
            if (_mFTPClient != null) {
                try {
                    _mFTPClient.logout();
                } finally {
                    if (_mFTPClient.isConnected()) {
                        try {
                            _mFTPClient.disconnect();
                        } catch (IOException ioe) {
                            // do nothing
                        }
                    }
                }
            }

            return true;
        } catch (Exception e) {
            Log.d(TAG, "Error occurred while disconnecting from ftp server.");
        }

        return false;
    }

    public String ftpGetCurrentWorkingDirectory() {
        try {
            return _mFTPClient.printWorkingDirectory();
        } catch(Exception e) {
            Log.d(TAG, "Error: could not get current working directory.");
        }

        // null signals failure to the caller.
        return null;
    }

    public boolean ftpChangeDirectory(String directory_path) {
        try {
            return _mFTPClient.changeWorkingDirectory(directory_path);
        } catch(Exception e) {
            Log.d(TAG, "Error: could not change directory to " + directory_path);
        }

        return false;
    }

    /**
     * Only logs the listing; nothing is returned.
     */
    public void ftpPrintFilesList(String dir_path) {
        try {
            FTPFile[] ftpFiles = _mFTPClient.listFiles(dir_path);
            int length = ftpFiles.length;
            for (int i = 0; i < length; i++) {
                String name = ftpFiles[i].getName();
                boolean isFile = ftpFiles[i].isFile();
                if (isFile) {
                    Log.i(TAG, "File : " + name);
                }
                else {
                    Log.i(TAG, "Directory : " + name);
                }
            }
        } catch (Exception ex) {ex.printStackTrace(); }
    }

    public boolean ftpMakeDirectory(String new_dir_path) {
        try {
            return _mFTPClient.makeDirectory(new_dir_path);
        } catch (Exception e) {
            Log.d(TAG, "Error: could not create new directory named " + new_dir_path);
        }

        return false;
    }

    public boolean ftpRemoveDirectory(String dir_path) {
        try {
            return _mFTPClient.removeDirectory(dir_path);
        } catch (Exception e) {
            Log.d(TAG, "Error: could not remove directory named " + dir_path);
        }

        return false;
    }

    public boolean ftpRemoveFile(String filePath) {
        try {
            return _mFTPClient.deleteFile(filePath);
        } catch (Exception ex) { ex.printStackTrace(); }

        return false;
    }

    public boolean ftpRenameFile(String from, String to) {
        try {
            return _mFTPClient.rename(from, to);
        } catch (Exception e) {
            Log.d(TAG, "Could not rename file: " + from + " to: " + to);
        }

        return false;
    }

    /*
     * Method to download a file from FTP Server
     * srcFilePath :- full name of the ftp file
     * desFilePath :- path to the local file where the file should be stored.
     * */
    public boolean ftpDownload(String srcFilePath, String desFilePath) {
        boolean status = false;
        try {

            if (_mFTPClient != null) {
                // Opening the stream creates or truncates the local file, so a failed retrieve can
                // leave an empty or partial file there.
                FileOutputStream desFileStream = new FileOutputStream(desFilePath);
                try {
                    status = _mFTPClient.retrieveFile(srcFilePath, desFileStream);
                } finally {
                    desFileStream.close();
                }
            }

        } catch (Exception e) {
            Log.d(TAG, "download failed");
        }

        return status;
    }

    /*
    * This method will be used for uploading the file to the server
    *
    * */

    public boolean ftpUpload(String srcFilePath, String desFileName, String desDirectory) {
        boolean status = false;
        try {

            // create an inputstream for the file to be uploaded
            FileInputStream srcFileStream = new FileInputStream(srcFilePath);
            try {
                // Joins with exactly one "/" in the usual cases. "dir/" + "a.txt", "dir" + "a.txt"
                // and "dir" + "/a.txt" all give "dir/a.txt".
                if(desDirectory.endsWith("/") || desFileName.startsWith("/"))
                    status = _mFTPClient.storeFile(desDirectory + desFileName, srcFileStream);
                else
                    status = _mFTPClient.storeFile(desDirectory + "/" + desFileName, srcFileStream);
            } finally {
                srcFileStream.close();
            }

        } catch (Exception e) {
            Log.d(TAG, "upload failed");
        }

        return status;
    }

    public boolean ftpUploadDirChange(String srcFilePath, String desFileName, String desDirectory) {
        boolean status = false;
        try {

            // create an inputstream for the file to be uploaded
            FileInputStream srcFileStream = new FileInputStream(srcFilePath);

            try {
                // The working directory change persists on this connection, so later relative
                // paths resolve from desDirectory.
                if (ftpChangeDirectory(desDirectory)) {
                    status = _mFTPClient.storeFile(desFileName, srcFileStream);
                }
            } finally {
                srcFileStream.close();
            }

        } catch (Exception e) {
            Log.d(TAG, "upload failed");
        }

        return status;
    }

}
