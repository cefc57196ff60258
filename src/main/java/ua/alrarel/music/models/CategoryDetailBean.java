/*
 * Wraps a list of CategoryBean items together with the BaseBean response fields, and parcels only
 * that list through writeTypedList and CategoryBean.CREATOR. CategoryBean can in turn hold one of
 * these, so a Parcel round trip recurses through every nested level.
 */
package ua.alrarel.music.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CategoryDetailBean extends BaseBean implements Parcelable {

    protected CategoryDetailBean(Parcel in) {
        cat_data = in.createTypedArrayList(CategoryBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(cat_data);
    }

    public static final Creator<CategoryDetailBean> CREATOR = new Creator<CategoryDetailBean>() {
        @Override
        public CategoryDetailBean createFromParcel(Parcel in) {
            return new CategoryDetailBean(in);
        }

        @Override
        public CategoryDetailBean[] newArray(int size) {
            return new CategoryDetailBean[size];
        }
    };

    /**
     * Has a getter but no setter; within this class, only the Parcel constructor assigns it.
     */
    private ArrayList<CategoryBean> cat_data;

    public ArrayList<CategoryBean> getCat_data() {
        return cat_data;
    }
}
