package ua.alrarel.music.models;

import c.c.b.v.a_2;
import c.c.b.v.c_2;

/**
 * Holds ad fields as plain Strings, the duration included. Every getter returns null until its
 * setter runs, and nothing here supplies a default or a fallback.
 */
public class AdContentBean {

    @a_2
    @c_2("ad_id")
    private String adId;
    @a_2
    @c_2("ad_content_url")
    private String adContentUrl;
    @a_2
    @c_2("ad_thumbnail_url")
    private String adThumbnailUrl;
    @a_2
    @c_2("ad_softlink_url")
    private String adSoftlinkUrl;
    @a_2
    @c_2("ad_type")
    private String adContentType;
    /**
     * Duration is text. Parse it where it is used, and allow for null or non-numeric values.
     */
    @a_2
    @c_2("ad_duration")
    private String adDuration;
    @a_2
    @c_2("ad_title")
    private String adTitle;
    @a_2
    @c_2("ad_description")
    private String adDescription;

    public String getAdContentType() {
        return adContentType;
    }

    public String getAdContentUrl() {
        return adContentUrl;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getAdDuration() {
        return adDuration;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdSoftlinkUrl() {
        return adSoftlinkUrl;
    }

    public String getAdThumbnailUrl() {
        return adThumbnailUrl;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdContentType(String adContentType) {
        this.adContentType = adContentType;
    }

    public void setAdContentUrl(String adContentUrl) {
        this.adContentUrl = adContentUrl;
    }

    public void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }

    public void setAdDuration(String adDuration) {
        this.adDuration = adDuration;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdSoftlinkUrl(String adSoftlinkUrl) {
        this.adSoftlinkUrl = adSoftlinkUrl;
    }

    public void setAdThumbnailUrl(String adThumbnailUrl) {
        this.adThumbnailUrl = adThumbnailUrl;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }
}
