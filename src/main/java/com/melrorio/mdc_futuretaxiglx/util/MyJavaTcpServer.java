/*
 * Runs a TCP listener on one port that serves a single peer at a time, replacing any current peer
 * when a new one connects. startServer starts a ServerThread that binds the port and loops on
 * accept, and each accepted socket goes to startCommunication, which closes the previous peer and
 * starts a CommunicationThread. That thread reads newline-terminated lines and passes each one to
 * the received listener. sendDataToNetwork writes from the caller's thread to whatever peer is
 * current. The fields nsocket, nis, nos and connected are shared by the caller and both worker
 * threads, and the finished-connection notice is posted through a Handler.
 */
package com.melrorio.mdc_futuretaxiglx.util;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class MyJavaTcpServer {
    private OnReceivedServerListener ReceivedListener = null;
    private OnFinishedConnectionServerListener FinishedConnectionListener = null;

    private String TAG = "MyJavaTcpServer";

    /**
     * Always overwritten by the constructor argument before the server thread reads it.
     */
    private int TCP_PORT = 8199;
    private ServerSocket serverSocket = null;

    private Thread serverThread = null;
    private Thread commThread = null;

    private Socket nsocket = null;
    private InputStream nis = null;
    private OutputStream nos = null;

    /**
     * Set on accept and in startCommunication, cleared by closeConnection and disposeConnection,
     * and recomputed by checkSocketConnection on every send.
     */
    public boolean connected = false;

    public void setOnReceivedServerListener(OnReceivedServerListener listener) {
        this.ReceivedListener = listener;
    }

    public void setOnFinishedConnectionServerListener(OnFinishedConnectionServerListener listener) {
        this.FinishedConnectionListener = listener;
    }

    public interface OnReceivedServerListener {
        void OnReceived(String str);
    }

    public interface OnFinishedConnectionServerListener {
        void OnFinishedConnection(boolean connected);
    }

    /**
     * new Handler() binds to the Looper of the calling thread, so the server must be built on a
     * thread that has one, and every finished-connection callback runs on that thread.
     */
    public MyJavaTcpServer(int conPort) {
        setUpdateConversationHandler(new Handler());
        TCP_PORT = conPort;
    }

    private Handler getUpdateConversationHandler() {
        return this.updateConversationHandler;
    }

    private void setUpdateConversationHandler(Handler updateConversationHandler) {
        this.updateConversationHandler = updateConversationHandler;
    }

    private Handler updateConversationHandler;

    public void startServer() {
        // stopServer runs only when a peer is connected, closing that peer and the listening
        // socket before a new listener thread starts.
        if(connected) {
            stopServer();
        }
        serverThread = new Thread(new ServerThread());
        serverThread.start();
    }

    /**
     * The server thread waits in accept, which only closing the listening socket ends; the
     * interrupt then ends its loop and frees the port.
     */
    public void stopServer() {
        stopCommunication();
        if(serverThread != null)
            serverThread.interrupt();
        if (serverSocket != null) {
            try {
                serverSocket.close();
            }
            catch(IOException ioe) {
                Log.i(TAG, "C: IO server socket");
            }
        }
    }

    /**
     * A new peer takes the link: the one before is closed, and its thread then leaves the shared
     * fields to the new one.
     */
    private synchronized void startCommunication(Socket socket) {
        // Closing must happen first, because once nsocket points at the new socket the old one can
        // no longer be reached; the lock is the one the reader's cleanup takes, so that cleanup
        // can't run between the close and the reassignment.
        closeConnection();
        // Set again because closeConnection has just cleared it.
        connected = true;
        nsocket = socket;
        commThread = new Thread(new CommunicationThread(nsocket));
        commThread.start();
    }

    private void stopCommunication() {
        closeConnection(); // Close the connection
        disposeConnection(); // Releasing resources and some ending job for connection

        // The closed socket ends the communication thread's read.
        if(commThread != null) {
            commThread.interrupt();
        }
    }

    /**
     * Runs on the communication thread, not on the Handler's looper, so a listener that touches
     * the UI must post the work itself.
     */
    private void publishProgress(String str) {
        if (ReceivedListener != null)
            ReceivedListener.OnReceived(str);
    }

    /**
     * Each close has its own try, so a failing stream still lets the socket close; the references
     * stay set until disposeConnection clears them.
     */
    private void closeConnection() {
        Log.i(TAG, "C: Closed.");
        connected = false;
        if (nis != null) {
            try {
                nis.close();
            }
            catch(IOException ioe) {
                Log.i(TAG, "C: IO InputStream");
            }
            catch(Exception e) {
                Log.i(TAG, "C: InputStream");
            }
        }
        if (nos != null) {
            try {
                nos.close();
            }
            catch(IOException ioe) {
                Log.i(TAG, "C: IO OutputStream");
            }
            catch(Exception e) {
                Log.i(TAG, "C: OutputStream");
            }
        }
        if (nsocket != null) {
            try {
                nsocket.close();
            }
            catch(IOException ioe) {
                Log.i(TAG, "C: IO socket");
            }
            catch(Exception e) {
                Log.i(TAG, "C: socket");
            }
        }
    }

    /**
     * Only drops references and closes nothing, so closeConnection must come first or the socket
     * stays open.
     */
    private void disposeConnection() {
        connected = false;
        if (nis != null) {
            try {
                nis = null;
            }
            catch(Exception ignored) {
            }
        }
        if (nos != null) {
            try {
                nos = null;
            }
            catch(Exception ignored) {
            }
        }
        if (nsocket != null) {
            try {
                nsocket = null;
            }
            catch(Exception ignored) {
            }
        }
    }

    /**
     * getBytes uses the platform default charset and adds no line ending, so the caller supplies
     * any framing the peer expects.
     */
    public void sendDataToNetwork(String cmdString) {
        // Refreshes connected and, when there is no peer, posts a finished notice; the result is
        // not used, and the test below repeats the check.
        checkSocketConnection();
        if (nsocket != null && nsocket.isConnected()) {
            byte[] outBuff = cmdString.getBytes();
            try {
                // nos is set only once the communication thread has started, so a send before that
                // throws and lands in the catch below.
                nos.write(outBuff);
                nos.flush();
            } catch (Exception e) {
                Log.i(TAG, "SendDataToNetwork: Message send failed. Caught an exception");
            }
        } else {
            Log.i(TAG, "SendDataToNetwork: Cannot send message. Socket is closed");
        }
    }

    /**
     * isConnected stays true after a socket is closed, so this check relies on disposeConnection
     * having nulled nsocket.
     */
    private boolean checkSocketConnection() {
        try {
            if(nsocket != null && nsocket.isConnected())
                connected = true;
            else
                connected = false;
            if(!connected) {
                // The posted code reads connected when it runs, not when it is posted, so it
                // reports whatever value the field holds at that point.
                updateConversationHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(FinishedConnectionListener != null) {
                            FinishedConnectionListener.OnFinishedConnection(connected);
                        }
                    }
                });
            }
        } catch (Exception e) {
            connected = false;
        }

        return connected;
    }


    private class ServerThread implements Runnable {
        public void run() {
            try {
                // If binding fails, for example because the port is in use, the thread ends here
                // and no listener is told.
                serverSocket = new ServerSocket(TCP_PORT);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            while(!Thread.currentThread().isInterrupted()) {
                try {
                    Socket socket = serverSocket.accept();
                    // Set before startCommunication, whose closeConnection clears it and then sets
                    // it again.
                    connected = true;

                    startCommunication(socket);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class CommunicationThread implements Runnable {
        private final Socket socket;

        public CommunicationThread(Socket clientSocket) {
            socket = clientSocket;
        }

        public void run() {
            try {
                if (socket != null) {
                    // Publishing the streams through the shared fields is what lets
                    // sendDataToNetwork write to this peer.
                    nis = socket.getInputStream();
                    nos = socket.getOutputStream();

                    String message;

                    // Reads the same stream as nis, so closing nis or the socket makes readLine
                    // throw or return null and ends the loop.
                    InputStreamReader inputStreamReader = new InputStreamReader(socket.getInputStream());
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    // readLine strips the line terminator and returns null when the peer closes
                    // its side.
                    while ((message = bufferedReader.readLine()) != null){
                        publishProgress(message);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The identity test skips cleanup when stopCommunication has already nulled nsocket or
            // a newer peer has replaced it, so a newer peer's fields are never cleared.
            synchronized (MyJavaTcpServer.this) {
                if (nsocket == socket) {
                    closeConnection();
                    disposeConnection();
                }
            }
            // Posted on every exit, so the listener receives false after a plain disconnect but
            // true when a newer peer took this one's place.
            updateConversationHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(FinishedConnectionListener != null) {
                        FinishedConnectionListener.OnFinishedConnection(connected);
                    }
                }
            });
        }
    }
}
