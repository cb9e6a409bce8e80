// Does the Bukkit server's part, creating and enabling the plug-in, then uses NotifyAPI as a
// library would: prints each message and sends its arguments (the channel, then the data).
import java.util.Arrays;

import ixririo.apps.forine.BukkitDataServerAPI;
import ixririo.apps.forine.notifyserver.api.NotifyAPI;

public class BukkitExample {

    public static void main(String[] args) throws Exception {
        new BukkitDataServerAPI().onEnable();

        NotifyAPI.listen((channel, data) -> System.out.println("received " + channel + " " + Arrays.toString(data)));
        NotifyAPI.notify(args[0], Arrays.copyOfRange(args, 1, args.length));
    }

}
