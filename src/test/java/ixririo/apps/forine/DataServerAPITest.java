/*
 * Runs the real DataServerAPI.onEnable against a chosen data folder: a missing config gets the
 * default, an existing one is kept so listen reaches a local server, and a config without ip or an
 * impossible folder ends in an exception.
 */
package ixririo.apps.forine;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import ixririo.apps.forine.notifyserver.api.NotifyAPI;

class DataServerAPITest {

    // Mockito stands in for the proxy's part around the real onEnable.
    static void enable(File dataFolder) {
        DataServerAPI plugin = mock(DataServerAPI.class, CALLS_REAL_METHODS);
        // Only getDataFolder is replaced, so the config is read from and written to the given
        // folder.
        doReturn(dataFolder).when(plugin).getDataFolder();
        plugin.onEnable();
    }

    @Test
    void enableWritesDefaultKeepsExistingAndFails() throws Exception {
        File folder = new File("DataServerAPI"), config = new File(folder, "config.yml");
        config.delete();

        enable(folder);
        assertTrue(Files.readString(config.toPath()).contains("port: 25590"));

        try (ServerSocket server = new ServerSocket(0)) {
            Files.writeString(config.toPath(), "dataServer:\n  ip: localhost\n  port: " + server.getLocalPort() + "\n");
            enable(folder);
            NotifyAPI.listen((channel, data) -> {});
            server.accept().close();
        }

        Files.writeString(config.toPath(), "dataServer:\n  port: 1\n");
        assertEquals("host", assertThrows(NullPointerException.class, () -> enable(folder)).getMessage());
        // The config is a file, so no folder can be created beneath it.
        assertEquals("Can't create data folder!", assertThrows(RuntimeException.class, () -> enable(new File(config, "sub"))).getMessage());
    }

}
