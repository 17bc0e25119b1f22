package de.mivevel.core.events;

/**
 * Posted when the mobil portal page asks to open a push message.
 */
public class OpenPushEvent {

    /** The content id of the push message. */
    private final String pushId;

    public OpenPushEvent(String pushId) {
        this.pushId = pushId;
    }
}
