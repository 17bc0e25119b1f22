package de.mivevel.core.events;

import de.mivevel.core.data.models.SocialMediaItem;

/**
 * Posted when a dashboard post is tapped; the post's type names the channel to open.
 */
public class SocialMediaChannelSelectedEvent {

    private final SocialMediaItem socialMediaItem;

    public SocialMediaChannelSelectedEvent(SocialMediaItem socialMediaItem) {
        this.socialMediaItem = socialMediaItem;
    }

    public SocialMediaItem getSocialMediaItem() {
        return socialMediaItem;
    }
}
