/*
 * Plain stand-in for the Bukkit API's JavaPlugin, which no registry we reach serves: only what
 * BukkitDataServerAPI calls.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public abstract class JavaPlugin {

    private static final ConfigurationProvider YAML = ConfigurationProvider.getProvider(YamlConfiguration.class);

    // Where Bukkit keeps it: plugins/<name from plugin.yml>/ under the working directory.
    private final File dataFolder = new File("plugins", YAML.load(resource("plugin.yml")).getString("name"));
    private final File configFile = new File(dataFolder, "config.yml");
    private Configuration config;

    public void onEnable() {
    }

    public void saveDefaultConfig() {
        if (configFile.exists())
            return;

        dataFolder.mkdirs();
        try (InputStream in = resource("config.yml")) {
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public Config getConfig() {
        // Read once per plug-in.
        if (config == null) {
            try {
                config = YAML.load(configFile);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return new Config();
    }

    private InputStream resource(String name) {
        return getClass().getClassLoader().getResourceAsStream(name);
    }

    /** Reads dotted paths; a missing string is null. */
    public class Config {

        public String getString(String path) {
            // A missing path gives null here, where Bukkit would fall back to the jar's bundled
            // config.yml.
            return config.getString(path, null);
        }

        public int getInt(String path) {
            return config.getInt(path);
        }

    }

}
