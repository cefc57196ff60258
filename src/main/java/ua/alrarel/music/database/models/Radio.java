/*
 * Plain Realm model for one radio entry: each private field is a stored column, and the accessors
 * below only read or assign their field, with no checks or conversion.
 */
package ua.alrarel.music.database.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm-stored radio, keyed by the server's radio id. Favourites are marked with markAsFav.
 */
public class Radio extends RealmObject {

    /**
     * radioId has a getter but no setter here, and Realm does not allow a managed object's primary
     * key to change, so it is fixed once the row exists.
     */
    @PrimaryKey
    private String radioId;
    private String radioTitle;
    /**
     * Held as text, so any sorting or arithmetic on the count needs parsing first.
     */
    private String favouriteCount;
    private String imageUrl;
    private String imageUrlThumbnail;
    private String smallImageUrl;
    private boolean markAsFav;
    /**
     * Only written in this class; setSynced has no matching getter.
     */
    private boolean isSynced;

    /**
     * Realm needs a public no-argument constructor to build the objects it reads back.
     */
    public Radio() {
    }

    public String getRadioId() {
        return radioId;
    }

    public String getRadioTitle() {
        return radioTitle;
    }

    public void setRadioTitle(String radioTitle) {
        this.radioTitle = radioTitle;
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

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public boolean isMarkAsFav() {
        return markAsFav;
    }

    public void setMarkAsFav(boolean markAsFav) {
        this.markAsFav = markAsFav;
    }

    public void setSynced(boolean synced) {
        this.isSynced = synced;
    }
}
