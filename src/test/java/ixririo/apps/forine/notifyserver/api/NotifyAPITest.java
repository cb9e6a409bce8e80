/*
 * Drives NotifyAPI against a local ServerSocket acting as the notify server: listen and notify
 * fail before a host is reachable, each connection starts with set-nick, notify writes a channel
 * then a counted string array, and relayed frames reach every listener. The static fields carry
 * the server, the accepted socket and its stream from one test to the next.
 */
package ixririo.apps.forine.notifyserver.api;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

// NotifyAPI is static, so the tests run in order against one server socket.
@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
@TestMethodOrder(MethodOrderer.MethodName.class)
class NotifyAPITest {

    /**
     * Each listener adds its tag, the channel and the first string; relay polls with a timeout and
     * expects listener 1 before listener 2.
     */
    static final LinkedBlockingQueue<String> RECEIVED = new LinkedBlockingQueue<>();
    static ServerSocket server;
    static Socket client;
    static DataInputStream in;

    @Test
    void a_listen() throws Exception {
        assertEquals("Not connected", assertThrows(IllegalStateException.class, () -> NotifyAPI.notify("x")).getMessage());
        assertEquals("listener", assertThrows(NullPointerException.class, () -> NotifyAPI.listen(null)).getMessage());
        NotifyAPI.setHost("localhost", 1);
        // Nothing is expected to listen on port 1, so the failed connect comes back from listen as
        // an IOException.
        assertThrows(IOException.class, () -> NotifyAPI.listen((channel, data) -> {}));

        server = new ServerSocket(0);
        NotifyAPI.setHost("localhost", server.getLocalPort());
        NotifyAPI.nick = "tester";
        // The first listener listens again and the second throws: neither may stop a delivery.
        NotifyAPI.listen((channel, data) -> {
            RECEIVED.add("1" + channel + data[0]);
            try {
                NotifyAPI.listen((c, d) -> {});
            } catch (IOException e) {
            }
        });
        // The accept comes only after listen has returned; until then the connection waits in the
        // server socket's backlog.
        acceptNick();
        NotifyAPI.listen((channel, data) -> {
            RECEIVED.add("2" + channel + data[0]);
            throw new IllegalStateException();
        });
        // A second relay shows that the link and both listeners still work after the nested listen
        // and the thrown exception.
        relay();
        relay();
    }

    @Test
    void b_notify() throws Exception {
        NotifyAPI.notify("chat", "a", "b");
        assertEquals("chat", in.readUTF());
        assertArrayEquals(new String[] {"a", "b"}, Utils.readStringArray(in));
    }

    @Test
    void c_reconnect() throws Exception {
        int port = server.getLocalPort();
        // Closing both ends breaks the link, so the client has to reconnect on the same port and
        // send set-nick again.
        server.close();
        client.close();

        // The client retries every second until the server is back.
        Thread.sleep(1500);
        server = new ServerSocket(port);
        acceptNick();
        relay();
    }

    static void acceptNick() throws IOException {
        client = server.accept();
        in = new DataInputStream(client.getInputStream());
        assertEquals("set-nick", in.readUTF());
        assertEquals("tester", Utils.readStringArray(in)[0]);
    }

    static void relay() throws Exception {
        DataOutputStream out = new DataOutputStream(client.getOutputStream());
        out.writeUTF("chat");
        Utils.writeStringArray(out, new String[] {"hi"});
        assertEquals("1chathi", RECEIVED.poll(5, TimeUnit.SECONDS));
        assertEquals("2chathi", RECEIVED.poll(5, TimeUnit.SECONDS));
    }

}
