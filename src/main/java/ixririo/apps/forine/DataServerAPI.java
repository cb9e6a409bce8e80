/*
 * On enable, loads config.yml from the plugin data folder and passes its dataServer ip and port to
 * NotifyAPI. On first run the file is created from the bundled resource. Unlike the Bukkit entry
 * point, it sets no nick.
 */
package ixririo.apps.forine;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import ixririo.apps.forine.notifyserver.api.NotifyAPI;

public class DataServerAPI extends Plugin {

    private Configuration config;

    @Override
    public void onEnable() {
        loadConfig();

        // A missing ip reads as null, not "", so that setHost rejects it.
        String ip = config.getString("dataServer.ip", null);
        int port = config.getInt("dataServer.port");
        NotifyAPI.setHost(ip, port);
    }

    private void loadConfig() {
        // If the folder cannot be created, enabling stops with an unchecked exception.
        if (!getDataFolder().exists() && !getDataFolder().mkdir())
            throw new RuntimeException("Can't create data folder!");

        File file = new File(getDataFolder(), "config.yml");

        ConfigurationProvider provider = ConfigurationProvider.getProvider(YamlConfiguration.class);

        if (file.exists()) {
            try {
                config = provider.load(file);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            // With no file yet, the default from the jar is loaded and copied to disk. A failed
            // save is only printed, and the default held in memory still applies.
            config = provider.load(getResourceAsStream("config.yml"));

            try {
                provider.save(config, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
