package de.mivevel.core.data.models;

import android.net.Uri;
import android.text.Html;

import de.mivevel.core.enums.SocialMediaType;

import java.util.Date;

/**
 * A post of the social media feed, filled by SocialMediaJSONReader. Held in memory only.
 */
public class SocialMediaItem {

    /**
     * SocialMediaManager notifies this Uri when the items of any channel arrive.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://de.mivevel.core.socialMedia");

    private SocialMediaType type;
    private String title;
    /** The plain text of the post. */
    private String text;
    /** The HTML-encoded text with its links as anchors, set whenever text is set. */
    private String htmlText;
    /** Address of the post itself. */
    private String linkUrl;
    /** YouTube video id. */
    private String videoId;
    private String videoUrl;
    private Date date;
    private String[] imageUrls;

    public SocialMediaType getType() {
        return type;
    }

    public void setType(SocialMediaType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getHtmlText() {
        return htmlText;
    }

    public void setHtmlText(String htmlText) {
        this.htmlText = htmlText;
    }

    /**
     * The text to display: the HTML text rendered, so the links of the post appear as links and
     * line breaks are kept. Falls back to the plain text when there is no HTML text.
     */
    public CharSequence getFormattedText() {
        if (htmlText == null) {
            return text;
        }
        return Html.fromHtml(htmlText.replace("\n", "<br>"));
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }
}
