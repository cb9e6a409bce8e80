// A Mockito mock stands in for the proxy; BungeeCord's own PluginManager enables the jars in plugins/.
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.util.logging.Logger;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.PluginManager;

public class BungeeExample {

    public static void main(String[] args) {
        File plugins = new File("plugins");
        ProxyServer proxy = mock(ProxyServer.class);
        // Unstubbed mock methods return null, and the plugins read this logger and folder.
        when(proxy.getLogger()).thenReturn(Logger.getLogger("BungeeCord"));
        when(proxy.getPluginsFolder()).thenReturn(plugins);
        ProxyServer.setInstance(proxy);

        PluginManager manager = new PluginManager(proxy);
        // Order matters: loading works on what detection found, and enabling on what loaded.
        manager.detectPlugins(plugins);
        manager.loadPlugins();
        manager.enablePlugins();
    }

}
