package de.mivevel.core.events;

/**
 * Posted when the shop entry of the settings is tapped.
 */
public class MandatorSettingEvent {
}
