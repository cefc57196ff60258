/*
 * Models one artist category response: the shared status fields from BaseBean plus a category name
 * and id, paging counts, a list of subcategory beans and agenda data, all mapped by Gson from the
 * JSON keys in the annotations. writeToParcel and the private constructor move the name, the id,
 * the two counts and then the subcategory and agenda content lists through a Parcel in one fixed
 * order. Each list element is handled by CategoryBean.CREATOR or ContentBean.CREATOR.
 */
package ua.alrarel.music.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ArtistSubBean extends BaseBean implements Parcelable {

    public static final Creator<ArtistSubBean> CREATOR = new Creator<ArtistSubBean>() {
        @Override
        public ArtistSubBean createFromParcel(Parcel in) {
            return new ArtistSubBean(in);
        }

        @Override
        public ArtistSubBean[] newArray(int size) {
            return new ArtistSubBean[size];
        }
    };

    @Expose
    @SerializedName("artist_category_name")
    private String categoryName;
    @Expose
    @SerializedName("artist_category_id")
    private String categoryId;
    @Expose
    @SerializedName("total_count")
    private String totalCount;
    @Expose
    @SerializedName("current_count")
    private String currentCount;
    /**
     * Filled from the "subcategories" JSON key. Each element is a full CategoryBean, which may
     * itself hold nested content, album and artist lists.
     */
    @Expose
    @SerializedName("subcategories")
    private ArrayList<CategoryBean> artistDataList;
    @Expose
    @SerializedName("months")
    private String monthCount;
    @Expose
    @SerializedName("agenda_cat")
    private ArrayList<AgendaBean> agendaCategory;
    @Expose
    @SerializedName("agendas")
    private ArrayList<ContentBean> agendaList;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(String currentCount) {
        this.currentCount = currentCount;
    }

    public ArrayList<CategoryBean> getArtistDataList() {
        return artistDataList;
    }

    public void setArtistDataList(ArrayList<CategoryBean> artistDataList) {
        this.artistDataList = artistDataList;
    }

    public String getMonthCount() {
        return monthCount;
    }

    public void setMonthCount(String monthCount) {
        this.monthCount = monthCount;
    }

    public ArrayList<AgendaBean> getAgendaCategory() {
        return agendaCategory;
    }

    public void setAgendaCategory(ArrayList<AgendaBean> agendaCategory) {
        this.agendaCategory = agendaCategory;
    }

    public ArrayList<ContentBean> getAgendaList() {
        return agendaList;
    }

    public void setAgendaList(ArrayList<ContentBean> agendaList) {
        this.agendaList = agendaList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order matters because the constructor below reads four strings and then two typed lists
     * in this same sequence. writeTypedList stores the element count before the elements, so
     * createTypedArrayList knows how many to rebuild. A null list is written as a marker and comes
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryName);
        dest.writeString(categoryId);
        dest.writeString(totalCount);
        dest.writeString(currentCount);
        dest.writeTypedList(artistDataList);
        dest.writeTypedList(agendaList);
    }

    /**
     * Mirror of writeToParcel: a field added to one must be added to the other at the same
     * position, or every later value is read into the wrong field.
     */
    private ArtistSubBean(Parcel parcel) {
        categoryName = parcel.readString();
        categoryId = parcel.readString();
        totalCount = parcel.readString();
        currentCount = parcel.readString();
        artistDataList = parcel.createTypedArrayList(CategoryBean.CREATOR);
        agendaList = parcel.createTypedArrayList(ContentBean.CREATOR);
    }
}
