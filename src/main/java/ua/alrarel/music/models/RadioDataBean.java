/*
 * Holds one radio entry as six strings: id, title, three image URLs and a favourite count. Gson
 * fills it from snake_case JSON keys, and it moves between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor must list the six fields in the same order.
 * CREATOR is how Android rebuilds instances. getSmallImageUrl is the one derived accessor.
 */
package ua.alrarel.music.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RadioDataBean implements Parcelable {

    /**
     * Reads the six strings in exactly the order writeToParcel writes them: id, title, image,
     * thumbnail, small image, favourite count. Since every field is a string, a mismatch would
     * shift values into the wrong fields without raising an error.
     */
    private RadioDataBean(Parcel in) {
        radioId = in.readString();
        radioName = in.readString();
        imageUrl = in.readString();
        imageUrlThumbnail = in.readString();
        smallImageUrl = in.readString();
        favouriteCount = in.readString();
    }

    public static final Creator<RadioDataBean> CREATOR = new Creator<RadioDataBean>() {
        @Override
        public RadioDataBean createFromParcel(Parcel in) {
            return new RadioDataBean(in);
        }

        @Override
        public RadioDataBean[] newArray(int size) {
            return new RadioDataBean[size];
        }
    };

    @Expose
    @SerializedName("radio_id")
    private String radioId;

    @Expose
    @SerializedName("radio_title")
    private String radioName;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    @Expose
    @SerializedName("image_url_thumbnail")
    private String imageUrlThumbnail;

    @Expose
    @SerializedName("small_image_url")
    private String smallImageUrl;

    @Expose
    @SerializedName("favourite_count")
    private String favouriteCount;

    /**
     * Public no-argument constructor for Gson and manual creation. The Parcel constructor is
     * private, and in this class it is reached only through CREATOR.
     */
    public RadioDataBean() {

    }

    /**
     * Uses the same fallback as RadioBean: a null or whitespace-only small image URL yields
     * imageUrlThumbnail instead. writeToParcel stores the raw smallImageUrl, so after unparcelling
     * the fallback is worked out again on each call.
     */
    public String getSmallImageUrl() {
        if (smallImageUrl == null || smallImageUrl.trim().isEmpty()) return imageUrlThumbnail;
        else return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getFavouriteCount() {
        return favouriteCount;
    }

    public void setFavouriteCount(String favouriteCount) {
        this.favouriteCount = favouriteCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrlThumbnail() {
        return imageUrlThumbnail;
    }

    public void setImageUrlThumbnail(String imageUrlThumbnail) {
        this.imageUrlThumbnail = imageUrlThumbnail;
    }

    public String getRadioId() {
        return radioId;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(radioId);
        dest.writeString(radioName);
        dest.writeString(imageUrl);
        dest.writeString(imageUrlThumbnail);
        dest.writeString(smallImageUrl);
        dest.writeString(favouriteCount);
    }
}
