/*
 * Static client front end shared by the whole process. setHost stores the address, listen opens
 * the single shared connection if none is live and then registers a listener, and notify sends
 * through that connection. Every connection opened by listen delivers to BROADCASTER, which passes
 * each message on to all registered listeners.
 */
package ixririo.apps.forine.notifyserver.api;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.NonNull;

public class NotifyAPI {

    /**
     * Copy-on-write lets BROADCASTER iterate on the read thread while listen adds listeners.
     */
    private static final List<NotifyListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static final NotifyListener BROADCASTER = (channel, data) -> LISTENERS.forEach(l -> l.onMessage(channel, data));

    private static ServerConnection connection;

    private static String host;
    private static int port;

    public static String nick;

    public static synchronized void setHost(@NonNull String host, int port) {
        if (host == null)
            throw new NullPointerException("host");

        NotifyAPI.host = host;
        NotifyAPI.port = port;
    }

    public static synchronized void listen(@NonNull NotifyListener listener) throws IOException {
        if (listener == null)
            throw new NullPointerException("listener");

        // If connecting fails, the IOException propagates and the listener is not registered.
        reconnect(BROADCASTER);

        LISTENERS.add(listener);
    }

    public static synchronized void notify(String channel, String... data) {
        if (connection == null || !connection.isConnected())
            throw new IllegalStateException("Not connected");

        connection.notify(channel, data);
    }

    /**
     * Replaces a dropped shared connection and re-sends the nick; synchronized with listen, so the
     * read thread's retry keeps a link that listen opened instead of adding a second.
     */
    public static synchronized void reconnect(NotifyListener listener) throws IOException {
        if (connection != null && connection.isConnected())
            return;

        System.out.println("Reconnecting to Notify Server...");
        connection = new ServerConnection(host, port, listener);

        // This is sent right after each new connection, so the server learns the nick again after
        // a reconnect.
        if (nick != null)
            notify("set-nick", nick);
    }

}
