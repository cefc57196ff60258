/*
 * Describes one settings entry: a title, an int icon, an int action type, a url and an int action
 * id. It is built through the public five-argument constructor. It travels between Android
 * components as a Parcelable, where writeToParcel and the private Parcel constructor must agree on
 * field order and on each field's type. CREATOR is how Android rebuilds instances.
 */
package ua.alrarel.music.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bean class that holds the
 * data of the setting options list
 */

public class SettingOptionBean implements Parcelable {

    private String menuTitle;
    private int menuIcon;
    private int actionType;
    private String url;
    private int actionId;

    /**
     * Takes every field at once and stores the arguments as given, with no checks on the ints or
     * on a null title or url.
     */
    public SettingOptionBean(String menuTitle, int menuIcon, int actionType, String url, int actionId) {
        this.menuTitle = menuTitle;
        this.menuIcon = menuIcon;
        this.actionType = actionType;
        this.url = url;
        this.actionId = actionId;
    }

    /**
     * Reads string, int, int, string, int, matching how writeToParcel writes title, icon, action
     * type, url and action id. Swapping two of the int reads would not fail; it would silently
     * swap their values.
     */
    private SettingOptionBean(Parcel in) {
        menuTitle = in.readString();
        menuIcon = in.readInt();
        actionType = in.readInt();
        url = in.readString();
        actionId = in.readInt();
    }

    public static final Creator<SettingOptionBean> CREATOR = new Creator<SettingOptionBean>() {
        @Override
        public SettingOptionBean createFromParcel(Parcel in) {
            return new SettingOptionBean(in);
        }

        @Override
        public SettingOptionBean[] newArray(int size) {
            return new SettingOptionBean[size];
        }
    };

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(int menuIcon) {
        this.menuIcon = menuIcon;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int action_id) {
        this.actionId = action_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The icon, action type and action id go out with writeInt. Changing the type of any of them
     * here must be matched by the read call in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuTitle);
        dest.writeInt(menuIcon);
        dest.writeInt(actionType);
        dest.writeString(url);
        dest.writeInt(actionId);
    }
}
