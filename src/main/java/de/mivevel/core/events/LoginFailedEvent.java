package de.mivevel.core.events;

/**
 * Posted when the login request was refused or could not be made.
 */
public class LoginFailedEvent {
}
