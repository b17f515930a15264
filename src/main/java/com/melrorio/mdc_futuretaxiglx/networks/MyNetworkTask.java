/*
 * Runs one TCP client connection on a single background thread. RunNetworkTask connects to the
 * configured address, then reads up to 4096 bytes at a time and passes each chunk to the received
 * listener on that same thread. When reading stops for any reason, the streams and socket are
 * closed and their fields set to null. The finished-connection listener is then told false through
 * a Handler post. Sends run on the caller's thread and write to the output stream the reader
 * thread opened, so they only work between a successful connect and that cleanup. cancelTask and
 * dispose stop the loop from outside.
 */
package com.melrorio.mdc_futuretaxiglx.networks;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyNetworkTask {

    public interface OnReceivedListener{
        void OnReceived(String socketId, String socketName, byte[] e);
    }
    public interface OnFinishedConnectionListener{
        void OnFinishedConnection(boolean connected);
    }
    private MyNetworkTask.OnReceivedListener ReceivedListener = null;
    private MyNetworkTask.OnFinishedConnectionListener FinishedConnectionListener = null;
    private String serverIpAddress = "";
    private int serverPort = 8189;
    private String TAG = "AsyncTask";
    private static final int BUFFER_SIZE = 4096;
    /**
     * Static, so every instance shares the timeout last set by any constructor or
     * setMyNetworkTask. It is kept in milliseconds, and a value of 0 or less skips setSoTimeout,
     * so reads block with no limit.
     */
    private static int SoTimeout = 60000;

    private String socketId = "";
    private String socketName = "";

    private boolean connectionStarted = false;
    private boolean connected = false;

    /**
     * Bound to the looper of the thread that constructs this object, so posted listener callbacks
     * run there. Constructing on a thread with no looper throws.
     */
    private Handler handler = new Handler();

    /**
     * Single thread, so a second RunNetworkTask call queues behind the first and starts only after
     * that run's read loop and cleanup have finished.
     */
    private ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    /**
     * Assigned by the reader thread on connect and set back to null by disposeConnection;
     * sendDataToNetwork and cancelTask read these from other threads.
     */
    Socket nsocket; //Network Socket
    InputStream nis; //Network Input Stream
    OutputStream nos; //Network Output Stream

//=====================================================================================================

    public MyNetworkTask(String socketID, String socketName, String serverIpAddress, int port, int timeOut){
        //constructor
        this.socketId = socketID;
        this.socketName = socketName;
        this.serverIpAddress = serverIpAddress;
        this.serverPort = port;
        // timeOut is in seconds; for example, 60 becomes 60000 ms.
        this.SoTimeout = timeOut * 1000;
    }

    public MyNetworkTask(String socketID, String socketName, String serverIpAddress, int port, int timeOut, String handlerIpAddress){
        //constructor
        this.socketId = socketID;
        this.socketName = socketName;
        this.serverIpAddress = serverIpAddress;
        this.serverPort = port;
        this.SoTimeout = timeOut * 1000;
    }

    public void setOnReceivedListener(MyNetworkTask.OnReceivedListener listener){
        ReceivedListener = listener;
    }

    public void setOnFinishedConnectionListener(MyNetworkTask.OnFinishedConnectionListener listener){
        FinishedConnectionListener = listener;
    }

    /**
     * Affects only where the next RunNetworkTask connects, because the address is read when the
     * run starts; an open connection keeps its socket.
     */
    public void setMyNetworkTask(String serverIpAddress, int port, int timeOut){
        this.serverIpAddress = serverIpAddress;
        this.serverPort = port;
        this.SoTimeout = timeOut * 1000;
    }

    public void setMyNetworkTask(String serverIpAddress, int port, int timeOut, String handlerIpAddress){
        this.serverIpAddress = serverIpAddress;
        this.serverPort = port;
        this.SoTimeout = timeOut * 1000;
    }

//-----------------------------------------------

    public void RunNetworkTask() {
        backgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                int responseLength;
                try {
                    // Set before the socket exists, so a send arriving during setup makes
                    // checkSocketConnection post a drop notification.
                    connectionStarted = true;
                    byte[] serverResponse = new byte[BUFFER_SIZE];
                    Log.i(TAG, "doInBackground: Creating socket");
                    InetSocketAddress sockaddr = new InetSocketAddress(serverIpAddress, serverPort);
                    nsocket = new Socket();
                    nsocket.setKeepAlive(true);
                    nsocket.setTcpNoDelay(true);
                    nsocket.setReuseAddress(true);
                    nsocket.setReceiveBufferSize(BUFFER_SIZE);
                    nsocket.setSendBufferSize(BUFFER_SIZE);
                    if (SoTimeout > 0)
                        nsocket.setSoTimeout(SoTimeout);

                    // Waits at most 15 seconds for the connection. A failure throws to the outer
                    // catch, and the cleanup below still reports the connection as finished.
                    nsocket.connect(sockaddr, 15000);

                    if (nsocket != null && nsocket.isConnected()) {
                        connected = true;
                        nis = nsocket.getInputStream();
                        nos = nsocket.getOutputStream();
                        Log.i(TAG, "doInBackground: Socket created, streams assigned");
                        Log.i(TAG, "doInBackground: Waiting for inital data...");
                        // Blocks for the first data. This read sits outside the inner catch, so a
                        // read timeout here ends the connection instead of retrying.
                        responseLength = nis.read(serverResponse, 0, BUFFER_SIZE);
                        // Stops on end of stream (-1), on connected being cleared by
                        // closeConnection or checkSocketConnection, or on connectionStarted being
                        // cleared by cancelTask or dispose.
                        while (responseLength != -1 && connected && connectionStarted) {
                            if (responseLength > 0) {
                                byte[] chunk;
                                // Copied because serverResponse is overwritten by the next read; a
                                // 10-byte read yields a 10-byte chunk the listener can keep.
                                chunk = new byte[responseLength];
                                System.arraycopy(serverResponse, 0, chunk, 0, responseLength);
                                if (responseLength > 0 && ReceivedListener != null ) {
                                    // Runs on the reader thread, not through the handler, so time
                                    // spent in the listener delays the next read.
                                    ReceivedListener.OnReceived(socketId, socketName, chunk);
                                }
                            }
                            try {
                                responseLength = nis.read(serverResponse, 0, BUFFER_SIZE);
                            } catch (IOException e) {
                                String message = e.getMessage();
                                // A read timeout keeps the loop alive, any other error ends it
                                if (!message.equals("Connection reset") && message.equals("Read timed out")) {
                                    // A length of 0 skips the chunk step on the next pass and
                                    // simply reads again.
                                    responseLength = 0;
                                } else {
                                    // Makes the while condition false, the same as an end of
                                    // stream.
                                    responseLength = -1;
                                }
                                e.printStackTrace();
                            }
                        }//while
                    }//socket created
                } catch (IOException e) {
                    Log.i(TAG, "doInBackground: IOException");
                } catch (Exception e) {
                    Log.i(TAG, "doInBackground: Exception");
                }
                // Runs after every outcome, including a failed connect, so connected is false and
                // the fields are null before the listener is told.
                closeConnection();
                disposeConnection();
                Log.i(TAG, "doInBackground: Finished");
                // Posted so that OnFinishedConnection runs on the handler's looper thread rather
                // than the executor thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyConnectionDropped();
                    }
                });
            }
        });
    }

    /**
     * Exceptions thrown by the listener are swallowed here, so they do not propagate into the
     * posting looper.
     */
    public void notifyConnectionDropped(){
        try{
            connected = false;
            if (FinishedConnectionListener != null)
                FinishedConnectionListener.OnFinishedConnection(false);
        } catch(Exception e){}
    }

    /**
     * Clearing connectionStarted ends the loop at its next check, and closing the input stream
     * makes a read blocked on it fail, so the reader thread reaches its cleanup. The output stream
     * and socket are closed by that cleanup.
     */
    public void cancelTask(){
        connectionStarted = false;
        if (nis != null) {
            try {
                nis.close();
            } catch (IOException ioe) {
                Log.i(TAG, "C: IO InputStream");
            } catch (Exception e) {
                Log.i(TAG, "C: InputStream");
            }
        };
    }

    /**
     * Closes and clears everything at once from the calling thread. The reader thread, if running,
     * then fails its read and runs the same null-checked cleanup before notifying.
     */
    public void dispose(){
        connectionStarted = false;
        closeConnection();
        disposeConnection();
    }

    /**
     * Closes the input stream, then the output stream, then the socket, each in its own try so one
     * failure does not skip the rest. References remain set until disposeConnection.
     */
    private void closeConnection(){
        Log.i(TAG, "C: Closed.");
        connected = false;
        if (nis != null) {
            try {
                nis.close();
            } catch (IOException ioe) {
                Log.i(TAG, "C: IO InputStream");
            } catch (Exception e) {
                Log.i(TAG, "C: InputStream");
            }
        };
        if (nos != null){
            try {
                nos.close();
            } catch (IOException ioe) {
                Log.i(TAG, "C: IO OutputStream");
            } catch (Exception e) {
                Log.i(TAG, "C: OutputStream");
            }
        }
        if (nsocket != null) {
            try {
                nsocket.close();
            } catch (IOException ioe) {
                Log.i(TAG, "C: IO socket");
            } catch (Exception e) {
                Log.i(TAG, "C: socket");
            }
        }
    }

    /**
     * Dropping the references makes later sends see a null socket and log instead of writing.
     */
    private void disposeConnection(){
        connected = false;
        if (nis != null) {
            try { nis = null; } catch (Exception e) {}
        }
        if (nos != null) {
            try { nos = null; } catch (Exception e) {}
        }
        if (nsocket != null) {
            try { nsocket = null; } catch (Exception e) {}
        };

    }

    /**
     * Uses the platform default charset through getBytes. Failures are only logged, so the caller
     * cannot tell whether the text was sent.
     */
    public void sendDataToNetwork(String cmd) {
        // Called for its side effects: it refreshes connected and posts a drop notification when a
        // started connection has no usable socket.
        checkSocketConnection();
        if (nsocket == null || !nsocket.isConnected()) {
            Log.i(TAG, "SendDataToNetwork: Cannot send message. Socket is closed");
        }else{
            byte[] buffer = cmd.getBytes();
            try {
                nos.write(buffer);
                nos.flush();
            }catch(Exception e){
                Log.i(TAG, "SendDataToNetwork: Message send failed. Caught an exception");
            }
        }
    }

    /**
     * True means the data was written. False means the socket was null or not connected, or the
     * write failed.
     */
    public boolean sendDataToNetwork(byte[] byteData){
        try{
            // Exceptions from the connection check land in the outer catch and return false.
            checkSocketConnection();
            if (nsocket == null || !nsocket.isConnected()) {
                Log.i(TAG, "SendDataToNetwork: Cannot send message. Socket is closed");
            }else{
                try {
                    nos.write(byteData);
                    nos.flush();
                }catch(Exception e){
                    Log.i(TAG, "SendDataToNetwork: Message send failed. Caught an exception");
                    return false;
                }
                return true;
            }
        } catch(Exception e){
            Log.i(TAG, "SendDataToNetwork: Message send failed. Caught an exception");
        }
        return false;
    }

    /**
     * Recomputes connected from the live socket, counting a closed socket as disconnected. It
     * posts notifyConnectionDropped when a run was started but no socket is usable.
     */
    private boolean checkSocketConnection(){
        try {
            connected = (nsocket != null && nsocket.isConnected() && !nsocket.isClosed());
            if (!connected && connectionStarted) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyConnectionDropped();
                    }
                });
            }
        }catch(Exception e){
            connected = false;
        }
        return connected;
    }

    /**
     * Returns the stored flag without probing the socket; the reader thread and
     * checkSocketConnection keep it updated.
     */
    public boolean IsConnected(){
        try{
            return connected;
        } catch(Exception e){
            return false;
        }
    }

    /**
     * True from the moment the reader thread starts until cancelTask or dispose is called. The
     * read loop ending on its own does not clear it.
     */
    public boolean IsConnectionStarted(){
        try{
            return connectionStarted;
        } catch(Exception e){
            return false;
        }
    }

    //=====================================================================================================


}
