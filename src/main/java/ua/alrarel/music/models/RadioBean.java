/*
 * Holds a radio page response: title, description, images, three lists of RadioDataBean, content
 * items, an ad, counts and a list of ad positions. Gson maps each field from a snake_case JSON
 * key. Most accessors read or replace a field directly. Only getSmallImageUrl derives its result,
 * falling back to the thumbnail when the small image is missing. The counts are kept as strings.
 */
package ua.alrarel.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RadioBean extends BaseBean {

    /**
     * The JSON key radio_title, not the field name, decides what fills this field. The field can
     * be renamed without changing what is read, but the annotation must keep matching the incoming
     * key.
     */
    @Expose
    @SerializedName("radio_title")
    private String radioName;

    @Expose
    @SerializedName("radio_description")
    private String radioDesc;

    @Expose
    @SerializedName("image_url_thumbnail")
    private String imageUrlThumbnail;

    @Expose
    @SerializedName("small_image_url")
    private String smallImageUrl;

    /**
     * Three lists of the same RadioDataBean type, told apart only by their JSON keys all_radio,
     * also_like and popular_radio.
     */
    @Expose
    @SerializedName("all_radio")
    private ArrayList<RadioDataBean> allRadio;

    @Expose
    @SerializedName("also_like")
    private ArrayList<RadioDataBean> likeRadioList;

    @Expose
    @SerializedName("popular_radio")
    private ArrayList<RadioDataBean> popularRadio;

    @Expose
    @SerializedName("contents")
    private ArrayList<ContentBean> radioContent;

    @Expose
    @SerializedName("favourite_count")
    private String favouriteCount;

    @Expose
    @SerializedName("ad")
    private AdContentBean adContent;

    /**
     * Both counts are strings, so comparing them as numbers needs parsing first, and a null or
     * non-numeric value has to be handled at that point.
     */
    @Expose
    @SerializedName("total_count")
    private String totalCount;

    @Expose
    @SerializedName("current_count")
    private String currentCount;

    /**
     * Holds strings rather than numbers, so any position it lists must be parsed before use.
     */
    @Expose
    @SerializedName("ad_after_song")
    private ArrayList<String> adAfterSong;

    /**
     * Leaves every field null. Gson can create the object through this constructor and then set
     * the fields.
     */
    public RadioBean() {

    }

    /**
     * Returns smallImageUrl unless it is null or only whitespace; in that case it returns
     * imageUrlThumbnail, which may itself be null. Example: "  " trims to empty, so the thumbnail
     * comes back, while " a.png" is returned as stored, untrimmed.
     */
    public String getSmallImageUrl() {
        if (smallImageUrl == null || smallImageUrl.trim().isEmpty()) return imageUrlThumbnail;
        else return smallImageUrl;
    }

    /**
     * Stores the value as given. The fallback is applied when the value is read, so setting null
     * or a blank string makes the getter return the thumbnail again.
     */
    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public ArrayList<String> getAdAfterSong() {
        return adAfterSong;
    }

    public void setAdAfterSong(ArrayList<String> adAfterSong) {
        this.adAfterSong = adAfterSong;
    }

    public AdContentBean getAdContent() {
        return adContent;
    }

    public void setAdContent(AdContentBean adContent) {
        this.adContent = adContent;
    }

    public ArrayList<RadioDataBean> getAllRadio() {
        return allRadio;
    }

    public void setAllRadio(ArrayList<RadioDataBean> allRadio) {
        this.allRadio = allRadio;
    }

    public String getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(String currentCount) {
        this.currentCount = currentCount;
    }

    public String getFavouriteCount() {
        return favouriteCount;
    }

    public void setFavouriteCount(String favouriteCount) {
        this.favouriteCount = favouriteCount;
    }

    public String getImageUrlThumbnail() {
        return imageUrlThumbnail;
    }

    public void setImageUrlThumbnail(String imageUrlThumbnail) {
        this.imageUrlThumbnail = imageUrlThumbnail;
    }

    public ArrayList<RadioDataBean> getLikeRadioList() {
        return likeRadioList;
    }

    public void setLikeRadioList(ArrayList<RadioDataBean> likeRadioList) {
        this.likeRadioList = likeRadioList;
    }

    public ArrayList<RadioDataBean> getPopularRadio() {
        return popularRadio;
    }

    public void setPopularRadio(ArrayList<RadioDataBean> popularRadio) {
        this.popularRadio = popularRadio;
    }

    public ArrayList<ContentBean> getRadioContent() {
        return radioContent;
    }

    public void setRadioContent(ArrayList<ContentBean> radioContent) {
        this.radioContent = radioContent;
    }

    public String getRadioDesc() {
        return radioDesc;
    }

    public void setRadioDesc(String radioDesc) {
        this.radioDesc = radioDesc;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
