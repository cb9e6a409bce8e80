/*
 * Checks that enabling the Bukkit plug-in copies the default config only when none exists, and
 * that a config naming a reachable host makes NotifyAPI.listen connect there and send set-nick
 * with the nick test-run first.
 */
package ixririo.apps.forine;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import ixririo.apps.forine.notifyserver.api.NotifyAPI;
import ixririo.apps.forine.notifyserver.api.Utils;

class BukkitDataServerAPITest {

    @Test
    void enableWritesDefaultAndKeepsExisting() throws Exception {
        Path config = Path.of("plugins/BukkitDataServerAPI/config.yml");
        Files.deleteIfExists(config);

        new BukkitDataServerAPI().onEnable();
        assertTrue(Files.readString(config).contains("port: 25590"));

        // Port 0 gives a free port; the config written below points the plug-in at it, so the
        // second onEnable must keep that file rather than restore 25590.
        try (ServerSocket server = new ServerSocket(0)) {
            Files.writeString(config, "dataServer:\n  ip: localhost\n  port: " + server.getLocalPort() + "\n");
            new BukkitDataServerAPI().onEnable();
            NotifyAPI.listen((channel, data) -> {});

            DataInputStream in = new DataInputStream(server.accept().getInputStream());
            assertEquals("set-nick", in.readUTF());
            assertEquals("test-run", Utils.readStringArray(in)[0]);
        }
    }

}
