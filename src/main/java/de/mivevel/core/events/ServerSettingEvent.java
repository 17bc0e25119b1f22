package de.mivevel.core.events;

/**
 * Posted when the server entry of the settings is tapped.
 */
public class ServerSettingEvent {
}
