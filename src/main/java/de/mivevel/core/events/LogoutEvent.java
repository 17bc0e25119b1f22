package de.mivevel.core.events;

/**
 * Posted when the web page reports a logout.
 */
public class LogoutEvent {
}
