package de.mivevel.core.events;

/**
 * Base of the events that switch the backend the app talks to. It is never posted itself:
 * EventBus delivers its subclasses {@link MandatorSelectedEvent} and {@link ServerSelectedEvent}
 * to the ServerChangeEvent subscribers as well, after the subscribers of the subclass with a
 * higher priority have run.
 */
public class ServerChangeEvent {
}
