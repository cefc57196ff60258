/*
 * Gson model of one ad, with eight String fields each read from a snake_case JSON key and exposed
 * through plain getters and setters. No field has a default, so any key missing from the JSON
 * leaves its getter returning null, and values such as the duration stay unparsed text.
 */
package ua.alrarel.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdContentBean {

    @Expose
    @SerializedName("ad_id")
    private String adId;
    @Expose
    @SerializedName("ad_content_url")
    private String adContentUrl;
    @Expose
    @SerializedName("ad_thumbnail_url")
    private String adThumbnailUrl;
    @Expose
    @SerializedName("ad_softlink_url")
    private String adSoftlinkUrl;
    /**
     * The Java name differs from its key: this field is filled from ad_type.
     */
    @Expose
    @SerializedName("ad_type")
    private String adContentType;
    /**
     * Kept as the raw JSON string, with no unit applied or parsing done here.
     */
    @Expose
    @SerializedName("ad_duration")
    private String adDuration;
    @Expose
    @SerializedName("ad_title")
    private String adTitle;
    @Expose
    @SerializedName("ad_description")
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
