/*
 * Holds a type, a title and a list of PackBean entries on top of BaseBean. Every accessor reads or
 * replaces its field directly, so getPacks hands out the stored list itself.
 */
package ua.alrarel.music.models;

import java.util.ArrayList;

/**
 * POJO class to hold the response of {pack list api}
 */
public class PackListBean extends BaseBean {

    private String type;
    private String title;
    /**
     * Stays null until a setter or deserialization fills it, so iterating it needs a null check.
     */
    private ArrayList<PackBean> packs;

    public ArrayList<PackBean> getPacks() {
        return packs;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setPacks(ArrayList<PackBean> packs) {
        this.packs = packs;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
