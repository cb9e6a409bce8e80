package ixririo.apps.forine.notifyserver.api;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

// NotifyAPI is static, so the jobs run in order against one server socket.
@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
@TestMethodOrder(MethodOrderer.MethodName.class)
class NotifyAPITest {

    static final BlockingQueue<String> RECEIVED = new LinkedBlockingQueue<>();
    static ServerSocket server;
    static Socket client;
    static DataInputStream in;

    @Test
    void a_listen() throws Exception {
        assertEquals("Not connected", assertThrows(IllegalStateException.class, () -> NotifyAPI.notify("chat")).getMessage());
        assertEquals("listener", assertThrows(NullPointerException.class, () -> NotifyAPI.listen(null)).getMessage());

        server = new ServerSocket(0);
        NotifyAPI.setHost("localhost", 1);
        assertThrows(IOException.class, () -> NotifyAPI.listen((channel, data) -> {}));

        NotifyAPI.setHost("localhost", server.getLocalPort());
        NotifyAPI.nick = "tester";
        NotifyAPI.listen((channel, data) -> RECEIVED.add("first " + channel + " " + String.join(",", data)));
        acceptNick();
        NotifyAPI.listen((channel, data) -> RECEIVED.add("second " + channel + " " + String.join(",", data)));

        server.setSoTimeout(500);
        assertThrows(SocketTimeoutException.class, server::accept);
        relay();
    }

    @Test
    void b_notify() throws Exception {
        NotifyAPI.notify("chat", "hello", "world");

        assertEquals("chat", in.readUTF());
        assertArrayEquals(new String[] {"hello", "world"}, Utils.readStringArray(in));
    }

    @Test
    void c_reconnect() throws Exception {
        int port = server.getLocalPort();
        server.close();
        client.close();

        // The client retries every second; it must get through once the server is back.
        Thread.sleep(1500);
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("localhost", port));
        acceptNick();
        relay();
    }

    static void acceptNick() throws IOException {
        client = server.accept();
        in = new DataInputStream(client.getInputStream());

        assertEquals("set-nick", in.readUTF());
        assertArrayEquals(new String[] {"tester"}, Utils.readStringArray(in));
    }

    static void relay() throws Exception {
        DataOutputStream out = new DataOutputStream(client.getOutputStream());
        out.writeUTF("chat");
        Utils.writeStringArray(out, new String[] {"hi", "all"});

        assertEquals("first chat hi,all", RECEIVED.poll(5, SECONDS));
        assertEquals("second chat hi,all", RECEIVED.poll(5, SECONDS));
    }

}
