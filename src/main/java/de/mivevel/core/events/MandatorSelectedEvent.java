package de.mivevel.core.events;

import de.mivevel.core.data.models.Mandator;

/**
 * Posted when a shop is chosen from the shop grid. Also reaches the subscribers of
 * {@link ServerChangeEvent}.
 */
public class MandatorSelectedEvent extends ServerChangeEvent {

    private final Mandator mandator;

    public MandatorSelectedEvent(Mandator mandator) {
        this.mandator = mandator;
    }

    public Mandator getMandator() {
        return mandator;
    }
}
