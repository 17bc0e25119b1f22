package de.mivevel.core.events;

/**
 * Posted when the "custom" entry of the server list is chosen; the address is asked for afterwards.
 */
public class CustomServerSelectedEvent {
}
