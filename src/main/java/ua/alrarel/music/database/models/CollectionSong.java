/*
 * Plain holder for one song entry of a Collection, with its content id, favourite category type
 * and parent album id as strings, each null until set; it is not a Realm model.
 */
package ua.alrarel.music.database.models;

public class CollectionSong {

    private String content_id;
    private String favourite_category_type;
    private String parent_album_id;

    public String getContent_id() {
        return this.content_id;
    }

    public String getFavourite_category_type() {
        return this.favourite_category_type;
    }

    public String getParent_album_id() {
        return this.parent_album_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public void setFavourite_category_type(String favourite_category_type) {
        this.favourite_category_type = favourite_category_type;
    }

    public void setParent_album_id(String parent_album_id) {
        this.parent_album_id = parent_album_id;
    }
}
