/*
 * Plain stand-in for the Notify Server, which is not served: a "set-nick" frame names its client,
 * and every other frame goes to every connected client, the sender included.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ixririo.apps.forine.notifyserver.api.Utils;

public class NotifyServer {

    private static final List<DataOutputStream> CLIENTS = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));

        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    private static void serve(Socket socket) {
        String nick = "?";
        DataOutputStream out = null;

        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            CLIENTS.add(out = new DataOutputStream(s.getOutputStream()));

            while (true) {
                String channel = in.readUTF();
                String[] data = Utils.readStringArray(in);
                System.out.println(nick + ": " + channel + " " + Arrays.toString(data));

                if (channel.equals("set-nick"))
                    nick = data[0];
                else
                    relay(channel, data);
            }
        } catch (IOException e) {
            CLIENTS.remove(out);
            System.out.println(nick + " dropped");
        }
    }

    // One relay at a time, so that a channel and its data stay together on each stream.
    private static synchronized void relay(String channel, String[] data) {
        for (DataOutputStream client : CLIENTS) {
            try {
                client.writeUTF(channel);
                Utils.writeStringArray(client, data);
            } catch (IOException e) {
                // that client's own thread sees the broken link and removes it
            }
        }
    }

}
