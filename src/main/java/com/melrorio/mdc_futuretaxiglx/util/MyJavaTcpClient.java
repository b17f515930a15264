/*
 * Line-oriented TCP client that can run in two independent ways sharing one socket and stream
 * fields. Run as an AsyncTask, doInBackground connects once, reads text lines and hands each to
 * onProgressUpdate on the UI thread, and onPostExecute reports the end. Started with startClient,
 * a watcher thread connects when there is no socket and starts a reader thread that calls the
 * receive listener directly on that background thread. sendDataToNetwork writes on the caller's
 * thread, and end-of-connection notices go through a Handler created in the constructor.
 */
package com.melrorio.mdc_futuretaxiglx.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class MyJavaTcpClient extends AsyncTask<Void, String, Boolean> {
    private OnReceivedClientListener ReceivedListener = null;
    private OnFinishedConnectionClientListener FinishedConnectionListener = null;
    private String TAG = "MyJavaTcpClient";
    private Handler updateConversationHandler;
    /**
     * Placeholder target, replaced by the constructor's arguments.
     */
    private String TCP_IP = "192.168.43.1";
    private int TCP_PORT = 8199;

    private ServerSocket clientSocket = null;
    private Thread clientThread = null;
    private Thread commThread = null;

    // Declare the variables
    private Socket nsocket = null;
    private InputStream nis = null;
    private OutputStream nos = null;
    public boolean connectionStarted = false;
    public boolean connected = false;
    private String socketId="";
    private String socketName="";

    private Boolean result = false;

    public interface OnReceivedClientListener {
        void OnReceived(String value);
    }

    public interface OnFinishedConnectionClientListener {
        void OnFinishedConnection(boolean completed);
    }

    public void setOnReceivedClientListener(OnReceivedClientListener listener){
        ReceivedListener = listener;
    }

    public void setOnFinishedConnectionClientListener(OnFinishedConnectionClientListener listener){
        FinishedConnectionListener = listener;
    }

    private Handler getUpdateConversationHandler() {
        return updateConversationHandler;
    }
    private void setUpdateConversationHandler(Handler updateConversationHandler) {
        this.updateConversationHandler = updateConversationHandler;
    }

    /**
     * Handler() binds to the Looper of the constructing thread and throws if it has none, so build
     * this on a looper thread such as the main thread; finished notices then run there.
     */
    public MyJavaTcpClient(String socketId, String socketName, String ipAddress, int port) {
        super();
        setUpdateConversationHandler(new Handler());
        this.socketId=socketId;
        this.socketName=socketName;
        this.TCP_IP = ipAddress;
        this.TCP_PORT=port;
    }

    /**
     * Takes effect on the next connect only; an open socket keeps its address.
     */
    public void setMyJavaTcpClient(String ipAddress, int port) {
        this.TCP_IP = ipAddress;
        this.TCP_PORT=port;
    }

    /**
     * Each call starts another watcher thread; this path does not use execute().
     */
    public void startClient(){
        clientThread = new Thread(new ClientThread());
        clientThread.start();
    }

    /**
     * Closing the socket first unblocks the reader; the interrupt then wakes the watcher from its
     * sleep, and its InterruptedException handler leaves the loop.
     */
    public void stopClient(){
        stopCommunication();

        if(clientThread != null) {
            clientThread.interrupt();
        }
    }

    private void startCommunication(){
        commThread = new Thread(new CommunicationThread());
        commThread.start();
    }

    private void  stopCommunication(){
        closeConnection();
        disposeConnection();

        // The closed socket ends the communication thread's read.
        if(commThread != null) {
            commThread.interrupt();
        }
    }

    @Override
    protected void onPreExecute() {
        Log.i("AsyncTask", "onPreExecute");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Starts true and is set false only when the read loop ends without an exception, so true
        // means connect or reading failed; e.g. a connect timeout after 10 s throws an IOException
        // and returns true.
        boolean result = true;

        try {
            Log.i(TAG, "doInBackground: Creating socket");
            InetSocketAddress sockaddr = new InetSocketAddress(TCP_IP, TCP_PORT);
            nsocket = new Socket();
            nsocket.setKeepAlive(true);

            /** Every packet is sent as soon as it is written. */
            nsocket.setTcpNoDelay(true);

            nsocket.setPerformancePreferences(1, 1, 1);

            // Waits at most 10000 ms and throws if no connection is made.
            nsocket.connect(sockaddr, 10000);

            if (nsocket != null && nsocket.isConnected()) {
                this.connected=true;

                nis = nsocket.getInputStream();
                nos = nsocket.getOutputStream();

                Log.i(TAG, "doInBackground: Socket created, streams assigned");
                Log.i(TAG, "doInBackground: Waiting for inital data...");

                InputStreamReader isr = new InputStreamReader(nis);
                BufferedReader br = new BufferedReader(isr);
                String message;

                // Listen for incoming messages until the stream ends
                while ((message = br.readLine()) != null) {
                    // readLine strips the line terminator, and publishProgress queues the line for
                    // onProgressUpdate on the UI thread.
                    publishProgress(message);
                }
            }
            result = false;
        } catch (IOException e) {
            Log.i(TAG, "doInBackground: IOException");
        } catch (Exception e) {
            Log.i(TAG, "doInBackground: Exception");
        }
        // Runs on every path; because the fields are shared, this also closes and drops a socket
        // the watcher thread opened.
        closeConnection();
        disposeConnection();

        Log.i(TAG, "doInBackground: Finished");
        return result;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // publishProgress is always called with one line, so only the first value matters.
        if(values.length > 0) {
            if (ReceivedListener != null) {
                ReceivedListener.OnReceived(values[0]);
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        this.connected=false;
        // True here is the failure case, as set in doInBackground.
        if (result) {
            Log.i(TAG, "onPostExecute: Completed with an Error.");
        } else {
            Log.i(TAG, "onPostExecute: Completed.");
        }

        // The listener hears that the link is down (connected is false), whether it ended
        // normally or after an exception.
        updateConversationHandler.post(new Runnable() {
            public void run() {
                if (FinishedConnectionListener != null) {
                    FinishedConnectionListener.OnFinishedConnection(connected);
                }
            }
        });
    }

    @Override
    protected void onCancelled() {
        handleOnCancelled(result);
    }

    @Override
    protected void onCancelled(Boolean cancelledResult) {
        handleOnCancelled(cancelledResult);
    }

    private void handleOnCancelled(Boolean cancelledResult) {
        Log.i(TAG, "Cancelled.");
    }

    /**
     * A blocking socket read does not end on thread interrupt, so the connection is closed first
     * to make readLine throw; cancel(true) then marks the task cancelled.
     */
    public void cancelTask() {
        closeConnection();
        this.connectionStarted = false;
        cancel(true);
    }

    ///////////
    //Threads//
    ///////////

    //-- Client
    private class ClientThread implements Runnable {
        /**
         * While a connected socket exists the loop sleeps 30 s between checks, so after the reader
         * drops the socket a reconnect can take up to that long. A failed connect is printed and
         * the loop tries again at once, each attempt waiting up to 10 s.
         */
        @Override
        public void run() {
            // run a thread until the thread is interrupted
            while(!Thread.currentThread().isInterrupted()){
                try {
                    if(nsocket != null && nsocket.isConnected()) {
                        Thread.sleep(30*1000);
                    }
                    else{
                        nsocket = new Socket();
                        nsocket.setKeepAlive(true);

                        /** Every packet is sent as soon as it is written. */
                        nsocket.setTcpNoDelay(true);
                        nsocket.setPerformancePreferences(1, 1, 1);

                        InetSocketAddress sockaddr = new InetSocketAddress(TCP_IP, TCP_PORT);
                        nsocket.connect(sockaddr, 10000);

                        if(nsocket != null && nsocket.isConnected()) {
                            connected = true;
                            startCommunication();
                        }
                        else{
                            stopCommunication();
                        }
                    }
                } catch (InterruptedException e) {
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //-- Communication
    private class CommunicationThread implements Runnable {
        public CommunicationThread() {
        }

        @Override
        public void run() {
            try {
                nis = nsocket.getInputStream();
                nos = nsocket.getOutputStream();

                InputStreamReader isr = new InputStreamReader(nis);
                BufferedReader br = new BufferedReader(isr);
                String message;

                // Listen for incoming messages until the stream ends
                while ((message = br.readLine()) != null) {
                        // Runs the listener on this reader thread, not the UI thread, unlike the
                        // AsyncTask path.
                        publishProgressThrd(message);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // closeConnection has already set connected to false, so the posted notice always
            // reports false.
            closeConnection();
            disposeConnection();
            updateConversationHandler.post(new Runnable() {
                public void run() {
                    if(FinishedConnectionListener != null){
                        FinishedConnectionListener.OnFinishedConnection(connected);
                    }
                }
            });
        }
    }

    private void publishProgressThrd(String progress) {
        if(ReceivedListener != null){
            ReceivedListener.OnReceived(progress);
        }
    }

    ///////////////////
    //Eventos Sockets//
    ///////////////////

    private void closeConnection() {
        // Closes input, output and socket in that order; each failure is logged and the rest still
        // run. The fields stay set until disposeConnection clears them.
        Log.i(TAG, "C: Closed.");
        this.connected=false;
        if (nis != null) {
            try {
                nis.close();
            } catch (IOException e) {
                Log.i(TAG, "C: IO InputStream");
            }
            catch (Exception e) {
                Log.i(TAG, "C: InputStream");
            }
        }
        if (nos != null) {
            try {
                nos.close();
            } catch (IOException e) {
                Log.i(TAG, "C: IO OutputStream");
            }
            catch (Exception e) {
                Log.i(TAG, "C: OutputStream");
            }
        }
        if (nsocket != null) {
            try {
                nsocket.close();
            } catch (IOException e) {
                Log.i(TAG, "C: IO socket");
            }
            catch (Exception e) {
                Log.i(TAG, "C: socket");
            }
        }
    }

    /**
     * Clearing the socket field is what makes the watcher thread see no connection and reconnect.
     */
    private void disposeConnection() {
        this.connected=false;
        if (nis != null) {
            try {
                nis = null;
            }
            catch (Exception e) {
            }
        }
        if (nos != null) {
            try {
                nos = null;
            }
            catch (Exception e) {
            }
        }
        if (nsocket != null) {
            try {
                nsocket = null;
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Writes the text's bytes in the platform default charset with no line terminator added, on
     * the calling thread; Android rejects network I/O on the main thread, which lands in the catch
     * and is only logged.
     */
    public void sendDataToNetwork(String cmd) {
        //Check Connection
        checkSocketConnection();

        if (nsocket != null && nsocket.isConnected())
        {
            byte[] data = cmd.getBytes();

            try
            {
                this.nos.write(data);
                this.nos.flush();

            } catch (Exception e) {
                Log.i(TAG, "SendDataToNetwork: Message send failed. Caught an exception");
            }
        } else {
            Log.i(TAG, "SendDataToNetwork: Cannot send message. Socket is closed");
        }
    }

    private boolean checkSocketConnection()
    {
        try
        {
            // When not connected, the finished listener is also told, with false.
            this.connected = (nsocket != null && nsocket.isConnected());

            if(!this.connected){
                updateConversationHandler.post(new Runnable() {
                    public void run() {
                        if(FinishedConnectionListener != null){
                            FinishedConnectionListener.OnFinishedConnection(connected);
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            this.connected = false;
        }

        return this.connected;

    }
}
