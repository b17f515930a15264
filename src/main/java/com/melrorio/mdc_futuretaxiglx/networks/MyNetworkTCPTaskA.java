/*
 * Keeps one client TCP connection open on an AsyncTask worker thread and hands every chunk it
 * reads to an optional listener, tagged with this socket's id and name. doInBackground connects,
 * then loops on blocking reads until the server closes the stream or an exception ends it. Its
 * finally block closes and clears the socket and streams. Callers write through sendDataToNetwork
 * on their own thread, using the shared socket and output stream. They learn of a lost link
 * through OnFinishedConnectionListener, posted via the handler when the task ends and when a send
 * finds no connected socket.
 */
package com.melrorio.mdc_futuretaxiglx.networks;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The result is true when the read loop ends by an exception. It is false when the server closes
 * the stream or the socket never reports connected. Progress values are received byte chunks.
 */
public class MyNetworkTCPTaskA extends AsyncTask<Void, byte[], Boolean> {

    //Data Socket. NetworkTask Variables.
    private static final int BUFFER_SIZE = 4096;

    /**
     * These are set on the worker thread and used by sendDataToNetwork on callers' threads. They
     * are null before the connect and again after the task ends.
     */
    Socket nsocket; //Network Socket
    InputStream nis; //Network Input Stream
    OutputStream nos; //Network Output Stream

    private Handler handler = new Handler();

    private OnReceivedListener ReceivedListener = null;
    private OnFinishedConnectionListener FinishedConnectionListener = null;
    private String serverIpAddress = "203.0.113.10";
    private int serverPort = 8189;
    private String TAG = "AsyncTask";

    //Public task variables.
    public boolean connectionStarted = false;
    /**
     * connected is written by the worker thread, closeConnection and checkSocketConnection, and
     * read by callers and the posted listener. connectionStarted is set true by
     * checkSocketConnection when it finds no link and false by cancelTask; this class never reads
     * it.
     */
    public boolean connected = false;

    private String socketId = "";
    private String socketName = "";

    /**
     * Every setter keeps cmdByteLoc equal to terminalID.length() + 9. The default 10 matches the
     * default ID "1", and "1234" would give 13.
     */
    private String terminalID = "1";

    protected int cmdByteLoc = 10;

    public interface OnReceivedListener {
        public void OnReceived(String socketId, String socketName, byte[] byteArry);
    }

    public interface OnFinishedConnectionListener {
        public void OnFinishedConnection(boolean isConnected);
    }

    private Boolean result = false;

    /**
     * Leaves the terminal ID at "1" and cmdByteLoc at 10.
     */
    public MyNetworkTCPTaskA(String socketId, String socketName, String ip, int port) {

        this.socketId = socketId;
        this.socketName = socketName;
        this.serverIpAddress = ip;
        this.serverPort = port;

    }

    public MyNetworkTCPTaskA(String socketId, String socketName, String ip, int port, String terminalID) {

        this.socketId = socketId;
        this.socketName = socketName;
        this.terminalID = terminalID;
        this.cmdByteLoc = terminalID.length() + 9;

        this.serverIpAddress = ip;
        this.serverPort = port;
    }

    //Settings for the Listeners.
    public void setOnReceivedListener(
            OnReceivedListener listener) {
        this.ReceivedListener = listener;
    }

    public void setOnFinishedConnectionListener(
            OnFinishedConnectionListener listener) {
        this.FinishedConnectionListener = listener;
    }

    /**
     * Only takes effect before execute, because doInBackground reads the address and port once
     * when it connects.
     */
    public void setMyNetworkTask(String ip, int port) {
        this.serverIpAddress = ip;
        this.serverPort = port;
    }

    public void setMyNetworkTask(String ip, int port, String terminalID) {
        this.terminalID = terminalID;
        this.cmdByteLoc = terminalID.length() + 9;
        this.serverIpAddress = ip;
        this.serverPort = port;
    }

    public void setTerminalID1(String terminalID) {
        this.terminalID = terminalID;
        this.cmdByteLoc = terminalID.length() + 9;
    }

    @Override
    protected void onPreExecute() {
        Log.i("AsyncTask", "onPreExecute");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            Log.i(TAG, "doInBackground: Creating socket");

            // InetSocketAddress resolves a host name here, on the worker thread rather than the
            // caller's.
            InetSocketAddress sockaddr = new InetSocketAddress(serverIpAddress, serverPort);
            nsocket = new Socket();

            nsocket.setKeepAlive(true);
            nsocket.setTcpNoDelay(true);

            //Equal weight for connection time, latency and bandwidth.
            nsocket.setPerformancePreferences(1, 1, 1);

            nsocket.setReceiveBufferSize(BUFFER_SIZE);
            nsocket.setSendBufferSize(BUFFER_SIZE);

            //Connect to the server, but wait 10 seconds for it to respond.
            nsocket.connect(sockaddr, 10000);

            if (nsocket != null && nsocket.isConnected()) {

                connected = true;

                //Get the input and output streams
                nis = nsocket.getInputStream();
                nos = nsocket.getOutputStream();

                Log.i(TAG, "doInBackground: Socket created, streams assigned");
                Log.i(TAG, "doInBackground: Waiting for inital data...");
                byte[] buffer = new byte[BUFFER_SIZE];
                // A read returns whatever bytes have arrived, up to 4096. One server message can
                // therefore arrive split across several chunks, or several messages in one chunk.
                int read = nis.read(buffer, 0, BUFFER_SIZE); //This is blocking
                while (read != -1) {

                    // A fresh array of the exact length is needed because publishProgress delivers
                    // later on the UI thread, while the next read reuses buffer.
                    byte[] tempdata = new byte[read];
                    System.arraycopy(buffer, 0, tempdata, 0, read);
                    publishProgress(tempdata);
                    read = nis.read(buffer, 0, BUFFER_SIZE); //This is blocking
                }

            }
            // read returned -1, meaning the server closed the stream normally, so no error is
            // reported.
            return false;

        } catch (IOException e) {
            Log.i(TAG, "doInBackground: IOException");

            // This also covers the exception the blocking read throws when cancelTask closes the
            // socket from another thread.
            return true;

        } catch (Exception e) {
            Log.i(TAG, "doInBackground: Exception");

            return true;
        } finally {
            closeConnection();
            // Clearing the references after closing means a later send finds nsocket null and
            // reports the socket as closed.
            disposeConnection();
            Log.i(TAG, "doInBackground: Finished");
        }

    }

    @Override
    protected void onProgressUpdate(byte[]... newData) {
        // Runs on the UI thread, once for each chunk passed to publishProgress.
        if (newData.length > 0) {
            if (ReceivedListener != null) {
                ReceivedListener.OnReceived(socketId, socketName, newData[0]);
            }
        }

    }

    @Override
    protected void onPostExecute(final Boolean result) {
        connected = false;
        if (result == true) {
            Log.i(TAG, "onPostExecute: Completed with an Error.");
        } else {
            Log.i(TAG, "onPostExecute: Completed.");
        }

        // The handler was created with the constructing thread's Looper, so the task must be built
        // on a thread that has one. The listener runs after onPostExecute returns and hears that
        // the link is down (connected is false), whether it ended normally or failed.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (FinishedConnectionListener != null) {
                    FinishedConnectionListener.OnFinishedConnection(connected);
                }
            }
        });
    }

    @Override
    protected void onCancelled() {
        handleOnCancelled(this.result);
    }

    /**
     * After cancel, AsyncTask calls this instead of onPostExecute, so the finished-connection
     * listener is not called from here; both overloads only log.
     */
    @Override
    protected void onCancelled(Boolean result) {
        handleOnCancelled(result);
    }

    private void handleOnCancelled(Boolean result) {
        Log.i(TAG, "Cancelled.");
    }

    public void cancelTask() {
        // Closing first is what unblocks the worker's socket read; cancel(true) only interrupts
        // the thread, which does not end a blocking socket read.
        closeConnection();
        connectionStarted = false;
        this.cancel(true);
    }

    /**
     * Each close has its own try, so a failure on one stream still lets the others and the socket
     * close.
     */
    private void closeConnection() {
        Log.i(TAG, "C: Closed.");
        //Close the input and output streams
        connected = false;

        if (nis != null) {
            try {
                nis.close();
            } catch (IOException ex) {
                Log.i(TAG, "C: IO InputStream");
            } catch (Exception ex2) {
                Log.i(TAG, "C: InputStream");
            }
        }

        if (nos != null) {
            try {
                nos.close();
            } catch (IOException ex) {
                Log.i(TAG, "C: IO OutputStream");
            } catch (Exception ex2) {
                Log.i(TAG, "C: OutputStream");
            }
        }

        if (nsocket != null) {
            try {
                nsocket.close();
            } catch (IOException ex) {
                Log.i(TAG, "C: IO socket");
            } catch (Exception ex2) {
                Log.i(TAG, "C: socket");
            }
        }

    }

    private void disposeConnection() {
        connected = false;
        if (nis != null) {
            try {
                nis = null;
            } catch (Exception ex) {
            }
        }

        if (nos != null) {
            try {
                nos = null;
            } catch (Exception ex) {
            }
        }

        if (nsocket != null) {
            try {
                nsocket = null;
            } catch (Exception ex) {
            }
        }

    }

    //Client.
    //Only the client sends data out.
    public void sendDataToNetwork(String cmdData) {
        checkSocketConnection();

        if (nsocket != null && nsocket.isConnected()) {

            // getBytes() with no charset uses the platform default, which is UTF-8 on Android.
            byte[] buffer = cmdData.getBytes();

            try {

                // Failures are only logged; unlike the byte[] overload, this one gives the caller
                // no result.
                nos.write(buffer);
                nos.flush();


            } catch (Exception e) {

                Log.i(TAG, "SendDataToNetwork: Message send failed. Caught an exception");
            }
        } else {
            Log.i(TAG, "SendDataToNetwork: Cannot send message. Socket is closed");
        }

    }

    /**
     * Returns true only when the write and flush finish without an exception.
     */
    public boolean sendDataToNetwork(byte[] buffer) {
        checkSocketConnection();

        if (nsocket != null && nsocket.isConnected()) {

            try {


                nos.write(buffer);
                nos.flush();

            } catch (Exception e) {

                Log.i(TAG, "SendDataToNetwork: Message send failed. Caught an exception");
                return false;
            }
        } else {
            Log.i(TAG, "SendDataToNetwork: Cannot send message. Socket is closed");
            return false;
        }

        return true;
    }

    /**
     * Each call that finds no connected socket posts one notification. The posted listener reads
     * connected when it runs, not when it was posted.
     */
    private boolean checkSocketConnection() {

        try {
            connected = (nsocket != null && nsocket.isConnected());

            if (!connected) {
                connectionStarted = true;

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (FinishedConnectionListener != null) {
                            FinishedConnectionListener.OnFinishedConnection(connected);
                        }
                    }
                });


            }
        } catch (Exception ex) {
            connected = false;
        }

        return connected;

    }

}
