package de.mivevel.core.events;

/**
 * Posted when the register button of the customer card screen (shown without a card) is tapped.
 */
public class RegisterPrivatCardEvent {
}
