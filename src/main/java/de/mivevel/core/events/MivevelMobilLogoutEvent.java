package de.mivevel.core.events;

/**
 * Posted when the mobil portal page reports a logout.
 */
public class MivevelMobilLogoutEvent {
}
