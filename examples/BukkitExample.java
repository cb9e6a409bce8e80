// Enables the plug-in as Bukkit would, then prints each message and sends its arguments.
import java.util.Arrays;

import ixririo.apps.forine.BukkitDataServerAPI;
import ixririo.apps.forine.notifyserver.api.NotifyAPI;

public class BukkitExample {

    public static void main(String[] args) throws Exception {
        new BukkitDataServerAPI().onEnable();

        // Listening opens the connection; notifying before it throws IllegalStateException.
        NotifyAPI.listen((channel, data) -> System.out.println("received " + channel + " " + Arrays.toString(data)));
        // args[0] is the channel and the rest its data.
        NotifyAPI.notify(args[0], Arrays.copyOfRange(args, 1, args.length));
    }

}
