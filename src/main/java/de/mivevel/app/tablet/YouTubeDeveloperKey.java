/*
 * Holds the YouTube developer key; the private constructor prevents instances.
 */
package de.mivevel.app.tablet;

public final class YouTubeDeveloperKey {
    public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_DEVELOPER_KEY";

    private YouTubeDeveloperKey() {

    }
}
