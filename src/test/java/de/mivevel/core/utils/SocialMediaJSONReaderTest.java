/*
 * Checks that SocialMediaJSONReader.parse turns a JSON array into SocialMediaItem objects: it
 * matches the channel type by name, parses each date with its offset, and renders text to HTML
 * with anchors placed at the links' character indices. A top-level object instead of an array
 * gives null.
 */
package de.mivevel.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.mivevel.core.data.models.SocialMediaItem;
import de.mivevel.core.enums.SocialMediaType;

import java.time.Instant;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SocialMediaJSONReaderTest {

    @Test
    public void readsChannelTypesDatesAndLinkedText() {
        // Link indices are character offsets into "Tea & cake here" with an exclusive end: 0 to 3
        // covers "Tea" (an ftp link) and 11 to 15 covers "here".
        List<SocialMediaItem> items = SocialMediaJSONReader.getInstance().parse("["
                + "{\"type\":\"YouTube\",\"date\":\"2024-05-12T08:00:00+02:00\"},"
                + "{\"type\":\"myspace\"},"
                + "{\"text\":\"Tea & cake here\",\"links\":["
                + "{\"url\":\"ftp://files.example\",\"indices\":{\"start\":0,\"end\":3}},"
                + "{\"url\":\"https://shop.example/?a=1&b=2\",\"indices\":{\"start\":11,\"end\":15}}]}]");

        // the channel by name in any case; an unknown or missing type falls back to DEFAULT
        assertEquals(SocialMediaType.YOUTUBE, items.get(0).getType());
        // "myspace" names no known channel.
        assertEquals(SocialMediaType.DEFAULT, items.get(1).getType());
        // The third item has no type at all.
        assertEquals(SocialMediaType.DEFAULT, items.get(2).getType());
        // At an offset of +02:00, 08:00 local time is 06:00 UTC. Comparing instants keeps the
        // check independent of the default time zone.
        assertEquals(Instant.parse("2024-05-12T06:00:00Z"), items.get(0).getDate().toInstant());
        // only web links become anchors; text and addresses are HTML-encoded
        assertEquals("Tea &amp; cake <a href=\"https://shop.example/?a=1&amp;b=2\">here</a>",
                items.get(2).getHtmlText());
        // A JSON object rather than an array is not parsed into a list.
        assertNull(SocialMediaJSONReader.getInstance().parse("{\"type\":\"twitter\"}"));
    }
}
