/*
 * Serializable value object for one mandator: its locale, display country name, flag drawable id,
 * live and dev base URLs and webtrekk settings. MandatorJsonReader builds instances field by field
 * through the setters, and the class itself does no validation.
 */
package de.mivevel.core.data.models;

import android.net.Uri;

import java.io.Serializable;
import java.util.Locale;

public class Mandator implements Serializable {

    private static final long serialVersionUID = 7884960331506383174L;

    /**
     * This is the URI that MandatorLoader observes for content changes.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://de.mivevel.core.mandators");


    /**
     * It is built from the JSON languageCode and countryCode; for example de and DE give the
     * locale de_DE.
     */
    private Locale locale;
    private String countryName;
    /**
     * This is the drawable resource id resolved from the JSON flag name. It is 0 when no drawable
     * of that name exists.
     */
    private int flagId;
    /**
     * Both URL fields are stored as read, and nothing in this class picks between live and dev.
     */
    private String liveUrl;
    private String devUrl;
    private String webtrekkId;
    private String webtrekkUrl;
    /**
     * Filled from the JSON key "webtrekkCookieDomain". The field keeps its spelling, as the stored
     * mandator file is read by field name.
     */
    private String wektrekkCookieDomain;

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public int getFlagId() {
        return flagId;
    }

    public void setFlagId(int flagId) {
        this.flagId = flagId;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getDevUrl() {
        return devUrl;
    }

    public void setDevUrl(String devUrl) {
        this.devUrl = devUrl;
    }

    public String getWebtrekkId() {
        return webtrekkId;
    }

    public void setWebtrekkId(String webtrekkId) {
        this.webtrekkId = webtrekkId;
    }

    public String getWebtrekkUrl() {
        return webtrekkUrl;
    }

    public void setWebtrekkUrl(String webtrekkUrl) {
        this.webtrekkUrl = webtrekkUrl;
    }

    public String getWebtrekkCookieDomain() {
        return wektrekkCookieDomain;
    }

    public void setWebtrekkCookieDomain(String webtrekkCookieDomain) {
        this.wektrekkCookieDomain = webtrekkCookieDomain;
    }
}
