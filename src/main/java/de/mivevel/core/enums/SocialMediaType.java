package de.mivevel.core.enums;

/**
 * Channel of a social media post. SocialMediaJSONReader maps the feed's "type" value to the
 * constant of the same name (case-insensitive) and falls back to DEFAULT. The ordinal is passed
 * between screens, and the test data picks from all constants but the last, so DEFAULT stays last.
 */
public enum SocialMediaType {
    TWITTER,
    FACEBOOK,
    INSTAGRAM,
    PINTEREST,
    YOUTUBE,
    GOOGLE_PLUS,
    MIVEVEL_CORPORATE_BLOG,
    MIVEVEL_IDEAS,
    DEFAULT
}
