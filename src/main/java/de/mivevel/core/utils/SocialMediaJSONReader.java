/*
 * Turns a JSON array of social media posts into SocialMediaItem objects and also builds fixed
 * sample lists for testing. parse reads each array element through small helpers that log and fall
 * back to DEFAULT, -1, null or the current time instead of throwing when a key is missing. When a
 * post has a links array, its text is HTML-encoded and the indexed spans become anchor tags, with
 * LinkToken carrying each span between parseLinks and the three-argument parseString. One lazily
 * created instance is shared through getInstance, and the reader keeps no other state.
 */
package de.mivevel.core.utils;

import android.text.TextUtils;
import android.util.Log;

import de.mivevel.core.data.models.SocialMediaItem;
import de.mivevel.core.enums.SocialMediaType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader class for {@link SocialMediaItem} JSON objects.
 */
public final class SocialMediaJSONReader {

    /**
     * Keys read from each post object; a link object uses "text", "url" and an "indices" object
     * holding "start" and "end", and "id" at post level holds a video id.
     */
    private static final String TYPE_ID = "type";
    private static final String TITLE_ID = "title";
    private static final String URL_ID = "url";
    private static final String VIDEO_ID = "video";
    private static final String YOUTUBE_VIDEO_ID = "id";
    private static final String THUMBNAIL_ID = "thumbnail";
    private static final String TEXT_ID = "text";
    private static final String LINKS_ID = "links";
    private static final String INDICES_ID = "indices";
    private static final String LINK_START_ID = "start";
    private static final String LINK_END_ID = "end";
    private static final String DATE_ID = "date";
    private static final String IMAGES_ID = "images";
    protected static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSz";

    /**
     * Number of items each of the three test methods builds.
     */
    private static final int TEST_ITEM_COUNT = 12;

    /**
     * Each test method that uses these arrays picks one entry at random per item.
     */
    private static final String[] TWITTER_TEST_IMGS = new String[]{
            "https://pbs.twimg.com/media/Botnm_IIQAAdV4E.jpg:large",
            "https://pbs.twimg.com/media/BnGYx6qIgAA1N_a.jpg:large",
            "https://pbs.twimg.com/media/BT3dAC6CYAAN5Y-.jpg:large"
    };

    private static final String[] INSTAGRAM_TEST_IMGS = new String[]{
            "http://photos-h.ak.instagram.com/hphotos-ak-xaf1/10249338_1462707033964575_1675811869_n.jpg",
            "http://distilleryimage4.ak.instagram.com/05b07b98e98f11e3ab0e0002c9c88978_8.jpg",
            "http://photos-g.ak.instagram.com/hphotos-ak-xfa1/916458_1470643903165678_881858339_n.jpg",
            "http://distilleryimage6.ak.instagram.com/e7faf168b42911e3ad2312bb969afd0a_8.jpg",
            "http://photos-b.ak.instagram.com/hphotos-ak-xpf1/1941143_216413778564841_1984248829_n.jpg",
            "http://photos-a.ak.instagram.com/hphotos-ak-xaf1/1172921_217166361799280_1334207883_n.jpg"
    };

    /**
     * Created on first use by getInstance and shared by every caller afterwards.
     */
    private static SocialMediaJSONReader instance = null;

    /**
     * Returns a social media JSON reader instance.
     *
     * @return Singleton JSON reader instance.
     */
    public static SocialMediaJSONReader getInstance() {
        // The null check and the creation both happen under the class lock, so two threads calling
        // at once cannot both construct a reader.
        synchronized (SocialMediaJSONReader.class) {
            if (instance == null) {
                instance = new SocialMediaJSONReader();
            }
        }
        return instance;
    }

    private SocialMediaJSONReader() {
    }

    /**
     * Reads the value as a string and upper-cases it with Locale.US, so "twitter" maps to TWITTER
     * even on a device whose default locale changes the case of 'i'. A missing key or a name with
     * no matching constant gives DEFAULT.
     */
    private SocialMediaType parseType(final JSONObject jsonObject, final String key) {
        SocialMediaType type;
        String typeName = "";

        try {
            typeName = jsonObject.getString(key);
            type = SocialMediaType.valueOf(typeName.toUpperCase(Locale.US));
        } catch (JSONException e) {
            Log.w(getClass().getSimpleName(), "No mapping for '" + key + "' found in JSONObject!");
            type = SocialMediaType.DEFAULT;
        } catch (IllegalArgumentException e) {
            Log.w(getClass().getSimpleName(), "Social media type '" + typeName
                    + "' does not exist!");
            type = SocialMediaType.DEFAULT;
        }

        return type;
    }

    /**
     * Reads the value as a string and parses it, so "12" gives 12 while "abc" or a missing key
     * gives -1. Callers rely on the negative result to reject the value.
     */
    private int parseInteger(final JSONObject jsonObject, final String key) {
        int integer = -1;
        String integerString = "";

        try {
            integerString = jsonObject.getString(key);
            integer = Integer.parseInt(integerString);
        } catch (JSONException e) {
            Log.w(getClass().getSimpleName(), "No mapping for '" + key + "' found in JSONObject!");
        } catch (NumberFormatException e) {
            Log.w(getClass().getSimpleName(), "Could convert '" + integerString
                    + "' to integer value!");
        }

        return integer;
    }

    /**
     * Gives null instead of throwing when the key is missing, so callers can store the result
     * directly.
     */
    private String parseString(final JSONObject jsonObject, final String key) {
        String value;
        try {
            value = jsonObject.getString(key);
        } catch (JSONException e) {
            Log.w(getClass().getSimpleName(), "No mapping for '" + key + "' found in JSONObject!");
            value = null;
        }

        return value;
    }

    private String parseString(final JSONObject jsonObject, final String key, final String linksKey) {
        String text;
        try {
            text = jsonObject.getString(key);
            List<LinkToken> links = parseLinks(jsonObject, linksKey);

            if (links != null) {
                // Sorting by start lets the walk below move forward through the text once,
                // whatever order the links had in the JSON.
                Collections.sort(links, new Comparator<LinkToken>() {
                    @Override
                    public int compare(LinkToken lhs, LinkToken rhs) {
                        return Integer.valueOf(lhs.getStart()).compareTo(Integer.valueOf(rhs.getStart()));
                    }
                });
            }

            if (text != null && links != null) {
                StringBuilder textBuilder = new StringBuilder();
                // Walk the links in order, encoding the plain text between them
                int position = 0;
                for (LinkToken link : links) {
                    int start = link.getStart();
                    int end = link.getEnd();
                    // Skips a link that overlaps an earlier one, has its end before its start, or
                    // runs past the text. Its characters are not lost but go out as plain text in
                    // the next segment.
                    if (start < position || end < start || end > text.length()) {
                        continue;
                    }
                    textBuilder.append(TextUtils.htmlEncode(text.substring(position, start)));
                    String linkText = TextUtils.htmlEncode(text.substring(start, end));
                    // Only http and https URLs become anchors; a link with any other or a null URL
                    // keeps its text without markup.
                    if (isWebUrl(link.getUrl())) {
                        textBuilder.append("<a href=\"").append(TextUtils.htmlEncode(link.getUrl()))
                                .append("\">").append(linkText).append("</a>");
                    } else {
                        textBuilder.append(linkText);
                    }
                    // The next plain segment starts where this link ended, so no character is
                    // written twice.
                    position = end;
                }
                // Writes the text after the last used link; if every link was skipped, position is
                // still 0 and this encodes the whole text.
                textBuilder.append(TextUtils.htmlEncode(text.substring(position)));
                text = textBuilder.toString();
            } else if (text != null) {
                // No usable links list, so the whole text is encoded as plain text.
                text = TextUtils.htmlEncode(text);
            }
        } catch (JSONException e) {
            Log.w(getClass().getSimpleName(), "No mapping for '" + key + "' found in JSONObject!");
            text = null;
        }

        return text;
    }

    private static boolean isWebUrl(final String url) {
        return url != null && (url.regionMatches(true, 0, "http://", 0, 7)
                || url.regionMatches(true, 0, "https://", 0, 8));
    }

    /**
     * Always returns a Date: an empty value, the literal "null", a missing key or an unparsable
     * string all give the current time, so items never get a null date from here.
     */
    private Date parseDate(final JSONObject jsonObject, final String key) {
        Date date;
        String dateString = "";

        try {
            dateString = jsonObject.getString(key);

            if (!TextUtils.isEmpty(dateString) && !"null".equals(dateString)) {
                // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, out
                // of shared state.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
                // Every "+" is rewritten to "GMT+" before parsing, so a positive offset reaches
                // the time zone field in GMT form; offsets starting with "-" are left as they are.
                date = dateFormat.parse(dateString.replaceAll("\\+", "GMT+"));
            } else {
                Log.w(getClass().getSimpleName(), "No date found in mapping for '" + key + "' in JSONObject!");
                date = new Date();
            }

        } catch (JSONException e) {
            Log.w(getClass().getSimpleName(), "No mapping for '" + key + "' found in JSONObject!");
            date = new Date();
        } catch (ParseException pe) {
            Log.w(getClass().getSimpleName(), "Unable to parse date '" + dateString + "'!");
            date = new Date();
        }
        return date;
    }

    /**
     * All or nothing: any entry that is not an object, lacks an indices object, or has a missing
     * or negative start or end makes the whole result null. An empty array gives an empty list,
     * which leads the caller to encode the text with no links. The name and URL of a link may be
     * null.
     */
    private List<LinkToken> parseLinks(final JSONObject jsonObject, final String key) {
        List<LinkToken> tokens = new ArrayList<LinkToken>();

        try {
            JSONArray jsonLinks = jsonObject.getJSONArray(key);
            for (int i = 0; i < jsonLinks.length(); i++) {
                JSONObject jsonLink;
                try {
                    jsonLink = jsonLinks.getJSONObject(i);
                } catch (JSONException e) {
                    Log.e(getClass().getSimpleName(), e.toString());
                    tokens = null;
                    break;
                }

                JSONObject jsonIndices;
                try {
                    jsonIndices = jsonLink.getJSONObject(INDICES_ID);
                } catch (JSONException e) {
                    Log.e(getClass().getSimpleName(), "No indices specified for link!");
                    tokens = null;
                    break;
                }

                int start = parseInteger(jsonIndices, LINK_START_ID);
                int end = parseInteger(jsonIndices, LINK_END_ID);

                // parseInteger returns -1 for a missing or non-numeric index, so this catches
                // those cases as well as negative values.
                if (start < 0 || end < 0) {
                    tokens = null;
                    break;
                }

                LinkToken token = new LinkToken();
                token.setName(parseString(jsonLink, TEXT_ID));
                token.setStart(start);
                token.setEnd(end);
                token.setUrl(parseString(jsonLink, URL_ID));

                tokens.add(token);
            }
        } catch (JSONException e) {
            Log.w(getClass().getSimpleName(), "No mapping for '" + key + "' found in JSONObject!");
            tokens = null;
        }

        return tokens;
    }

    /**
     * Parses a given JSON string to a list containing {@link SocialMediaItem} objects.
     *
     * @param jsonText JSON string for {@link SocialMediaItem} objects.
     * @return List of {@link SocialMediaItem} objects.
     */
    public List<SocialMediaItem> parse(final String jsonText) {
        // Any JSONException that escapes the loop makes the method return null and drops the items
        // already parsed. Causes include invalid JSON text, an element that is not an object, and
        // a video, thumbnail or images value of the wrong type. The text "[]" gives an empty list.
        ArrayList<SocialMediaItem> items = new ArrayList<SocialMediaItem>();

        try {
            JSONArray jsonSMItems = new JSONArray(jsonText);
            for (int i = 0; i < jsonSMItems.length(); i++) {

                JSONObject jsonSMItem = jsonSMItems.getJSONObject(i);
                SocialMediaItem item = new SocialMediaItem();

                // The type is always set, falling back to DEFAULT.
                item.setType(parseType(jsonSMItem, TYPE_ID));

                if (jsonSMItem.has(TITLE_ID)) {
                    item.setTitle(parseString(jsonSMItem, TITLE_ID));
                }

                // The raw text and the HTML form are stored separately; the HTML form is encoded,
                // and links are added only when a links key is present.
                if (jsonSMItem.has(TEXT_ID)) {
                    item.setText(parseString(jsonSMItem, TEXT_ID));
                    if (jsonSMItem.has(LINKS_ID)) {
                        item.setHtmlText(parseString(jsonSMItem, TEXT_ID, LINKS_ID));
                    } else {
                        // Without links, the HTML form is just the encoded text, or null if the
                        // text cannot be read.
                        String plainText = parseString(jsonSMItem, TEXT_ID);
                        item.setHtmlText(plainText != null ? TextUtils.htmlEncode(plainText) : null);
                    }
                }

                if (jsonSMItem.has(URL_ID)) {
                    item.setLinkUrl(parseString(jsonSMItem, URL_ID));
                }

                // The top-level "id" key holds a video id, which is separate from the URL inside
                // the video object.
                if (jsonSMItem.has(YOUTUBE_VIDEO_ID)) {
                    item.setVideoId(parseString(jsonSMItem, YOUTUBE_VIDEO_ID));
                }

                // Every item gets a date, either parsed or the current time.
                if (jsonSMItem.has(DATE_ID)) {
                    item.setDate(parseDate(jsonSMItem, DATE_ID));
                } else {
                    Log.w(getClass().getSimpleName(), "Item has no date!");
                    item.setDate(new Date());
                }

                // Image URLs are collected in a fixed order: the video thumbnail first, then the
                // post thumbnail, then each entry of images. An images entry without a url adds
                // null.
                List<String> imgURLs = new ArrayList<String>();

                if (jsonSMItem.has(VIDEO_ID)) {
                    JSONObject jsonVideo = jsonSMItem.getJSONObject(VIDEO_ID);

                    if (jsonVideo.has(URL_ID)) {
                        item.setVideoUrl(jsonVideo.getString(URL_ID));
                    }

                    if (jsonVideo.has(THUMBNAIL_ID)) {
                        JSONObject thumbnail = jsonVideo.getJSONObject(THUMBNAIL_ID);
                        if (thumbnail.has(URL_ID)) {
                            imgURLs.add(parseString(thumbnail, URL_ID));
                        }
                    }
                }

                if (jsonSMItem.has(THUMBNAIL_ID)) {
                    JSONObject thumbnail = jsonSMItem.getJSONObject(THUMBNAIL_ID);
                    if (thumbnail.has(URL_ID)) {
                        imgURLs.add(parseString(thumbnail, URL_ID));
                    }
                }

                if (jsonSMItem.has(IMAGES_ID)) {
                    JSONArray jsonImages = jsonSMItem.getJSONArray(IMAGES_ID);
                    for (int j = 0; j < jsonImages.length(); j++) {
                        JSONObject jsonImage = jsonImages.getJSONObject(j);
                        imgURLs.add(parseString(jsonImage, URL_ID));
                    }
                }

                // The image URLs stay unset on the item when no source supplied any.
                if (!imgURLs.isEmpty()) {
                    item.setImageUrls(imgURLs.toArray(new String[imgURLs.size()]));
                }

                items.add(item);
            }

        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), e.toString());
            items = null;
        }

        return items;
    }


    /**
     * Creates a list of {@link SocialMediaItem} objects for testing purposes.
     *
     * @return List of {@link SocialMediaItem} objects.
     */
    public List<SocialMediaItem> testDataDashboard() {
        // Each item gets a random type, a date i hours after now, the same link URL and text
        // ending in "#Brand" plus i.
        List<SocialMediaItem> testItems = new ArrayList<>();
        for (int i = 0; i < TEST_ITEM_COUNT; i++) {
            SocialMediaItem testItem = new SocialMediaItem();
            // With n constants, the random value times n minus 1 lies in [-1, n-1), and the int
            // cast rounds toward zero. For n = 4 that covers [-1, 3), so indices 0, 0, 1 and 2 are
            // possible: the last constant is never picked and index 0 is twice as likely.
            SocialMediaType smType = SocialMediaType.values()[(int) (
                    Math.random() * SocialMediaType.values().length - 1.0)];

            Calendar date = Calendar.getInstance();
            Date now = new Date();
            date.setTime(now);
            // Calendar is lenient by default, so an hour past 23 carries into the next day: 22
            // plus 5 gives 3 o'clock the following day.
            date.set(Calendar.HOUR_OF_DAY, date.get(Calendar.HOUR_OF_DAY) + i);

            // Only even items can get an image, and only when their random type is TWITTER or
            // INSTAGRAM; other types get none.
            if (i % 2 == 0) {
                int rnd;
                if (smType == SocialMediaType.TWITTER) {
                    rnd = (int) (Math.random() * TWITTER_TEST_IMGS.length);
                    // A range from rnd to rnd + 1 gives a one-element array holding the chosen
                    // URL.
                    testItem.setImageUrls(Arrays.copyOfRange(TWITTER_TEST_IMGS, rnd, rnd + 1));
                } else if (smType == SocialMediaType.INSTAGRAM) {
                    rnd = (int) (Math.random() * INSTAGRAM_TEST_IMGS.length);
                    testItem.setImageUrls(Arrays.copyOfRange(INSTAGRAM_TEST_IMGS, rnd, rnd + 1));
                }
            }
            testItem.setDate(date.getTime());
            testItem.setLinkUrl("https://www.shop.example/");
            testItem.setText(
                    "Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod " +
                            "tempor invidunt ut #Brand" + i);
            testItem.setHtmlText(
                    "Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod " +
                            "tempor invidunt ut <a href=\"http//:www.twitter.de/hashtag/" + i + "\"> #Brand" + i + "</a>");
            testItem.setType(smType);
            testItems.add(testItem);
        }

        return testItems;
    }


    /**
     * Creates a list of {@link SocialMediaItem} Twitter objects for
     * testing purposes.
     *
     * @return List of {@link SocialMediaItem} Twitter objects.
     */
    public List<SocialMediaItem> testDataTwitter() {
        // Builds Twitter items dated i hours after now; even items get one random image and all
        // share the same text pattern.
        List<SocialMediaItem> testItems = new ArrayList<>();
        for (int i = 0; i < TEST_ITEM_COUNT; i++) {
            SocialMediaItem testItem = new SocialMediaItem();

            Calendar date = Calendar.getInstance();
            Date now = new Date();
            date.setTime(now);
            // Adding i to the hour spreads the twelve items over hours from now, rolling into the
            // next day when needed.
            date.set(Calendar.HOUR_OF_DAY, date.get(Calendar.HOUR_OF_DAY) + i);

            if (i % 2 == 0) {
                // Picks one index from 0 to 2 for the three Twitter images.
                int rnd = (int) (Math.random() * TWITTER_TEST_IMGS.length);
                testItem.setImageUrls(Arrays.copyOfRange(TWITTER_TEST_IMGS, rnd, rnd + 1));
            }

            testItem.setDate(date.getTime());
            testItem.setLinkUrl("http://www.twitter.de/brand/");
            testItem.setText(
                    "Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod " +
                            "tempor invidunt ut #Brand" + i);
            testItem.setHtmlText(
                    "Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod " +
                            "tempor invidunt ut <a href=\"http//:www.twitter.de/hashtag/" + i + "\"> #Brand" + i + "</a>");
            testItem.setType(SocialMediaType.TWITTER);
            testItems.add(testItem);
        }

        return testItems;
    }

    /**
     * Creates a list of {@link SocialMediaItem} Instagram objects for
     * testing purposes.
     *
     * @return List of {@link SocialMediaItem} Instagram objects.
     */
    public List<SocialMediaItem> testDataInstagram() {
        // Builds Instagram items that each get one random image, a date i hours after now and text
        // of three lengths.
        List<SocialMediaItem> testItems = new ArrayList<>();
        for (int i = 0; i < TEST_ITEM_COUNT; i++) {
            SocialMediaItem testItem = new SocialMediaItem();

            Calendar date = Calendar.getInstance();
            Date now = new Date();
            date.setTime(now);
            date.set(Calendar.HOUR_OF_DAY, date.get(Calendar.HOUR_OF_DAY) + i);

            // Every Instagram item gets an image, unlike the other two test methods, which give
            // images only to even items.
            int rnd = (int) (Math.random() * INSTAGRAM_TEST_IMGS.length);
            testItem.setImageUrls(Arrays.copyOfRange(INSTAGRAM_TEST_IMGS, rnd, rnd + 1));
            testItem.setDate(date.getTime());
            testItem.setLinkUrl("http://instagram.com/brand/");
            StringBuilder textGenerator = new StringBuilder("Lorem ipsum dolor sit amet.");
            // Even i adds a short sentence, while odd multiples of 3 (3 and 9) add a longer one
            // ending in "#Brand" plus i. Other items keep only the first sentence.
            if (i % 2 == 0) {
                textGenerator.append(" Consetetur sadipscing elitr.");
            } else if (i % 3 == 0) {
                textGenerator.append(" Consetetur sadipscing elitr. Sed diam nonumy eirmod " +
                        "tempor invidunt ut #Brand" + i);
            }
            testItem.setText(textGenerator.toString());
            // The HTML text equals the plain text here, because the generated sentences contain no
            // markup characters.
            testItem.setHtmlText(textGenerator.toString());
            testItem.setType(SocialMediaType.INSTAGRAM);
            testItems.add(testItem);
        }

        return testItems;
    }

    /**
     * One link span read from a post's links array, with start inclusive and end exclusive as used
     * by substring when the HTML text is built.
     */
    private class LinkToken {

        private String name;
        private String url;
        private int start;
        private int end;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getStart() {
            return start;
        }

        public void setStart(final int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(final int end) {
            this.end = end;
        }
    }
}
