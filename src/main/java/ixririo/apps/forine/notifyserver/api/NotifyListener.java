package ixririo.apps.forine.notifyserver.api;

/**
 * Receives notifications from Notify Server.
 */
@FunctionalInterface
public interface NotifyListener {

    /**
     * Called when a message is received on @channel with @data.
     */
    void onMessage(String channel, String... data);

}
