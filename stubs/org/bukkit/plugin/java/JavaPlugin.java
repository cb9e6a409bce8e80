/*
 * Plain stand-in for the Bukkit API's JavaPlugin, which no registry we reach serves: only what
 * BukkitDataServerAPI calls. It is compiled with the main code but left out of the plug-in jar.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public abstract class JavaPlugin {

    private static final ConfigurationProvider YAML = ConfigurationProvider.getProvider(YamlConfiguration.class);

    // Where Bukkit keeps it: plugins/<name from plugin.yml>/ under the working directory.
    private final File dataFolder = new File("plugins", YAML.load(resource("plugin.yml")).getString("name"));

    public void onEnable() {
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists())
            return;

        dataFolder.mkdirs();
        try (InputStream in = resource("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Config getConfig() {
        try {
            return new Config(YAML.load(new File(dataFolder, "config.yml")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private InputStream resource(String name) {
        return getClass().getClassLoader().getResourceAsStream(name);
    }

    /** Reads dotted paths; a missing string is null, as Bukkit gives it. */
    public static class Config {

        private final Configuration yaml;

        Config(Configuration yaml) {
            this.yaml = yaml;
        }

        public String getString(String path) {
            return yaml.getString(path, null);
        }

        public int getInt(String path) {
            return yaml.getInt(path);
        }

    }

}
