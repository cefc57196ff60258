/*
 * Pairs a UserProfileBean, which Gson reads from the JSON key user_data, with a list of PackBean
 * entries on top of BaseBean.
 */
package ua.alrarel.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProfileQueryBean extends BaseBean {

    @Expose
    @SerializedName("user_data")
    private UserProfileBean userData;

    /**
     * Unlike userData, this field has no SerializedName, so no JSON key is named for it in this
     * class.
     */
    private ArrayList<PackBean> packList;

    public ArrayList<PackBean> getPackList() {
        return packList;
    }

    public UserProfileBean getUserData() {
        return userData;
    }

    public void setPackList(ArrayList<PackBean> packList) {
        this.packList = packList;
    }

    public void setUserData(UserProfileBean userData) {
        this.userData = userData;
    }
}
