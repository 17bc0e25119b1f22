package de.mivevel.core.events;

/**
 * Posted after the preview-shop switch of the settings was toggled and its state stored.
 */
public class PreviewShopSettingEvent {

    /** The new state of the switch. */
    private final boolean previewShopEnabled;

    public PreviewShopSettingEvent(boolean previewShopEnabled) {
        this.previewShopEnabled = previewShopEnabled;
    }
}
