package de.mivevel.core.events;

/**
 * Posted when a server name is chosen from the server list. Also reaches the subscribers of
 * {@link ServerChangeEvent}.
 */
public class ServerSelectedEvent extends ServerChangeEvent {

    private final String server;

    public ServerSelectedEvent(String server) {
        this.server = server;
    }

    public String getServer() {
        return server;
    }
}
