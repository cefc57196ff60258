package ua.alrarel.music.models;

import c.c.b.v.a_2;
import c.c.b.v.c_2;

import java.util.ArrayList;

public class ProfileQueryBean extends BaseBean {

    @a_2
    @c_2("user_data")
    private UserProfileBean userData;

    /**
     * Unlike userData, this field carries no annotations, and it is null until setPackList is
     * called.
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
