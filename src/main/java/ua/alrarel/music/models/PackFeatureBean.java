/*
 * Holds one feature of a pack as three strings. Gson fills the fields from the camelCase JSON keys
 * featureDesc, featureId and featureValue. The object moves between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order:
 * value, then description, then id. CREATOR is how Android rebuilds instances.
 */
package ua.alrarel.music.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PackFeatureBean implements Parcelable {

    /**
     * Reads in the order writeToParcel wrote them: value, description, id. Reordering one side
     * without the other would put each string into the wrong field, and nothing would fail.
     */
    protected PackFeatureBean(Parcel in) {
        feature_value = in.readString();
        feature_desc = in.readString();
        feature_id = in.readString();
    }

    /**
     * Static field through which Android rebuilds single instances, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<PackFeatureBean> CREATOR = new Creator<PackFeatureBean>() {
        @Override
        public PackFeatureBean createFromParcel(Parcel in) {
            return new PackFeatureBean(in);
        }

        @Override
        public PackFeatureBean[] newArray(int size) {
            return new PackFeatureBean[size];
        }
    };
    @Expose
    @SerializedName("featureDesc")
    private String feature_desc;
    @Expose
    @SerializedName("featureId")
    private String feature_id;
    @Expose
    @SerializedName("featureValue")
    private String feature_value;

    public String getFeature_desc() {
        return feature_desc;
    }

    public String getFeature_id() {
        return feature_id;
    }

    public String getFeature_value() {
        return feature_value;
    }

    public void setFeature_desc(String feature_desc) {
        this.feature_desc = feature_desc;
    }

    public void setFeature_id(String feature_id) {
        this.feature_id = feature_id;
    }

    public void setFeature_value(String feature_value) {
        this.feature_value = feature_value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feature_value);
        dest.writeString(feature_desc);
        dest.writeString(feature_id);
    }
}
