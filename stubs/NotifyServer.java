/*
 * Plain stand-in for the Notify Server, which is not served: a "set-nick" frame names its client,
 * and every other frame goes to every connected client, the sender included.
 * Run: java -cp target/classes NotifyServer <port>
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixririo.apps.forine.notifyserver.api.Utils;

public class NotifyServer {

    private static final List<DataOutputStream> CLIENTS = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
        System.out.println("Notify Server stand-in on port " + args[0]);

        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    private static void serve(Socket socket) {
        String nick = String.valueOf(socket.getRemoteSocketAddress());
        DataOutputStream out = null;

        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
            synchronized (CLIENTS) {
                CLIENTS.add(out);
            }

            while (true) {
                String channel = in.readUTF();
                String[] data = Utils.readStringArray(in);

                if (channel.equals("set-nick")) {
                    nick = data[0];
                    System.out.println("set-nick " + nick);
                    continue;
                }

                System.out.println(nick + ": " + channel + " " + Arrays.toString(data));
                synchronized (CLIENTS) {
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
        } catch (IOException e) {
            System.out.println(nick + " dropped");
        } finally {
            synchronized (CLIENTS) {
                CLIENTS.remove(out);
            }
        }
    }

}
