/*
 * Holds one TCP link to the notify server. The constructor connects and starts a reader thread.
 * That thread decodes each message as a UTF channel followed by a string array and hands it to the
 * listener. When reading ends, the thread closes the socket and calls NotifyAPI.reconnect every
 * second until the call returns normally. That call installs a replacement connection unless a
 * live one already exists.
 */
package ixririo.apps.forine.notifyserver.api;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ServerConnection {

    private final String ip;
    private final int port;

    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private final NotifyListener listener;

    /**
     * Set only after the streams exist and cleared by disconnect; both the read loop and notify
     * check it.
     */
    private boolean online;

    public ServerConnection(String ip, int port, NotifyListener listener) throws IOException {
        this.ip = ip;
        this.port = port;

        socket = new Socket();
        socket.connect(new InetSocketAddress(ip, port));

        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());

        online = true;

        this.listener = listener;

        // Read loop starts only after the connection state is fully set up
        new Thread(this::netLoop).start();
    }

    public void netLoop() {
        loop:
        while (online) {
            try {
                String channel = in.readUTF();
                String[] data = Utils.readStringArray(in);

                try {
                    listener.onMessage(channel, data);
                } catch (RuntimeException e) {
                    // A listener's fault costs it this message, not the link.
                    e.printStackTrace();
                }
            } catch (EOFException e) {
                System.out.println("[" + this + "] Disconnected");
                break loop;
            } catch (IOException e) {
                System.err.println("[" + this + "] Read error: " + e);
                break loop;
            }
        }

        disconnect();

        // Only a failed connect repeats the loop. Once reconnect returns, whether it built a link
        // or found one already live, this thread ends.
        while (true) {
            try {
                NotifyAPI.reconnect(listener);
                break;
            } catch (IOException e) {
                System.err.println("Can't connect to notify server @ " + ip + ":" + port + ", reconnecting");

                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e1) {
                    // nothing to do
                }
            }
        }
    }

    /**
     * Messages are silently dropped once offline; a write error closes the link.
     */
    public void notify(String channel, String... data) {
        if (online) {
            try {
                // Locking on out keeps one sender's channel and data together when several threads
                // send at once.
                synchronized (out) {
                    out.writeUTF(channel);
                    Utils.writeStringArray(out, data);
                }
            } catch (IOException e) {
                // Closing the socket also makes the blocked readUTF fail, so the read thread takes
                // its reconnect path.
                disconnect();
            }
        }
    }

    public boolean isConnected() {
        return online;
    }

    public void disconnect() {
        online = false;

        try {
            socket.close();
        } catch (IOException e) {
            // nothing to do
        }
    }

    @Override
    public synchronized String toString() {
        // Shows the remote address the socket is connected to.
        return "NotifyClient@" + socket.getInetAddress();
    }

}
