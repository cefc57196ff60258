package ua.alrarel.music.models;

import java.util.ArrayList;

/**
 * POJO class to hold the response of {profile status api}
 */
public class ProfileStatusBean extends BaseBean{
    /**
     * Holds the same two parts as ProfileQueryBean, under snake_case names.
     */
    private UserProfileBean user_data;
    private ArrayList<PackBean> pack_list;
}
