/*
 * Reads the notify server address from the plugin config, writing the bundled default first if
 * none exists, and hands it to NotifyAPI.
 */
package ixririo.apps.forine;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

import ixririo.apps.forine.notifyserver.api.NotifyAPI;

public class BukkitDataServerAPI extends JavaPlugin {

    @Override
    public void onEnable() {
        saveDefaultConfig();

        String ip = getConfig().getString("dataServer.ip");
        int port = getConfig().getInt("dataServer.port");

        // The nick is the name of the working directory, found by making the empty path absolute.
        File spigotDir = new File("").getAbsoluteFile();

        NotifyAPI.nick = spigotDir.getName();
        NotifyAPI.setHost(ip, port);
    }

}
