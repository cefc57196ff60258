/*
 * Realm model for one stored album row, keyed by primaryId rather than albumId. Each public getter
 * and setter goes through a realmGet$ or realmSet$ method of the proxy interface; on an unmanaged
 * object those read and write the private fields, while a Realm-managed object overrides them to
 * use the stored row, so callers should go through the accessors and never the fields. Counts and
 * the release year are kept as strings, and the four booleans are false until set.
 */
package ua.alrarel.music.database.models;

import io.realm.RealmObject;
import io.realm.ua_alrarel_music_database_models_AlbumRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * Field names are Realm column names, so renaming or adding a field changes the schema and needs a
 * schemaVersion bump plus a migration step like those in AppController.getRealm.
 */
public class Album extends RealmObject implements ua_alrarel_music_database_models_AlbumRealmProxyInterface {

    /**
     * An ordinary column; uniqueness is enforced only on primaryId, so two rows may share an
     * albumId.
     */
    private String albumId;
    private boolean isDownloaded;
    private boolean markAsFav;
    private String albumName;
    private String artistName;
    private String musicDirector;
    private String albumDescription;
    private String contentType;
    private String yearOfRelease;
    private String imageUrlThumbnail;
    private String smallImageUrl;
    /**
     * Unique per row: copyToRealm with an existing primaryId throws, while copyToRealmOrUpdate
     * replaces that row.
     */
    @PrimaryKey
    private String primaryId;
    /**
     * Stored as text and possibly null; callers must parse it before numeric use, and the same
     * holds for yearOfRelease.
     */
    private String songCount;
    /**
     * Plain flags: setting isDeleted or isDownloaded changes a column and does not remove the row
     * or fetch anything.
     */
    private boolean isDeleted;
    private boolean isSynced;

    /**
     * Realm needs a public no-argument constructor to create instances when reading rows.
     */
    public Album() {
    }

    /**
     * Reading through realmGet$ lets a managed object return the stored value instead of the plain
     * field.
     */
    public String getAlbumDescription() {
        return realmGet$albumDescription();
    }

    public String getAlbumId() {
        return realmGet$albumId();
    }

    public String getAlbumName() {
        return realmGet$albumName();
    }

    public String getArtistName() {
        return realmGet$artistName();
    }

    public String getContentType() {
        return realmGet$contentType();
    }

    public String getImageUrlThumbnail() {
        return realmGet$imageUrlThumbnail();
    }

    public String getMusicDirector() {
        return realmGet$musicDirector();
    }

    public String getPrimaryId() {
        return realmGet$primaryId();
    }

    public String getSmallImageUrl() {
        return realmGet$smallImageUrl();
    }

    public String getSongCount() {
        return realmGet$songCount();
    }

    public String getYearOfRelease() {
        return realmGet$yearOfRelease();
    }

    public boolean isDeleted() {
        return realmGet$isDeleted();
    }

    public boolean isDownloaded() {
        return realmGet$isDownloaded();
    }

    public boolean isMarkAsFav() {
        return realmGet$markAsFav();
    }

    public boolean isSynced() {
        return realmGet$isSynced();
    }

    /**
     * Field-backed implementations used while the object is unmanaged.
     */
    @Override
    public String realmGet$albumDescription() {
        return albumDescription;
    }

    @Override
    public String realmGet$albumId() {
        return albumId;
    }

    @Override
    public String realmGet$albumName() {
        return albumName;
    }

    @Override
    public String realmGet$artistName() {
        return artistName;
    }

    @Override
    public String realmGet$contentType() {
        return contentType;
    }

    @Override
    public String realmGet$imageUrlThumbnail() {
        return imageUrlThumbnail;
    }

    @Override
    public boolean realmGet$isDeleted() {
        return isDeleted;
    }

    @Override
    public boolean realmGet$isDownloaded() {
        return isDownloaded;
    }

    @Override
    public boolean realmGet$isSynced() {
        return isSynced;
    }

    @Override
    public boolean realmGet$markAsFav() {
        return markAsFav;
    }

    @Override
    public String realmGet$musicDirector() {
        return musicDirector;
    }

    @Override
    public String realmGet$primaryId() {
        return primaryId;
    }

    @Override
    public String realmGet$smallImageUrl() {
        return smallImageUrl;
    }

    @Override
    public String realmGet$songCount() {
        return songCount;
    }

    @Override
    public String realmGet$yearOfRelease() {
        return yearOfRelease;
    }

    @Override
    public void realmSet$albumDescription(String albumDescription) {
        this.albumDescription = albumDescription;
    }

    @Override
    public void realmSet$albumId(String albumId) {
        this.albumId = albumId;
    }

    @Override
    public void realmSet$albumName(String albumName) {
        this.albumName = albumName;
    }

    @Override
    public void realmSet$artistName(String artistName) {
        this.artistName = artistName;
    }

    @Override
    public void realmSet$contentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public void realmSet$imageUrlThumbnail(String imageUrlThumbnail) {
        this.imageUrlThumbnail = imageUrlThumbnail;
    }

    @Override
    public void realmSet$isDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Override
    public void realmSet$isDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    @Override
    public void realmSet$isSynced(boolean isSynced) {
        this.isSynced = isSynced;
    }

    @Override
    public void realmSet$markAsFav(boolean markAsFav) {
        this.markAsFav = markAsFav;
    }

    @Override
    public void realmSet$musicDirector(String musicDirector) {
        this.musicDirector = musicDirector;
    }

    /**
     * Realm does not allow changing the primary key of a managed object, so primaryId must be set
     * before the object is added.
     */
    @Override
    public void realmSet$primaryId(String primaryId) {
        this.primaryId = primaryId;
    }

    @Override
    public void realmSet$smallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    @Override
    public void realmSet$songCount(String songCount) {
        this.songCount = songCount;
    }

    @Override
    public void realmSet$yearOfRelease(String yearOfRelease) {
        this.yearOfRelease = yearOfRelease;
    }

    /**
     * Setters write through realmSet$, so on a managed object they must run inside a Realm write
     * transaction.
     */
    public void setAlbumDescription(String albumDescription) {
        realmSet$albumDescription(albumDescription);
    }

    public void setAlbumId(String albumId) {
        realmSet$albumId(albumId);
    }

    public void setAlbumName(String albumName) {
        realmSet$albumName(albumName);
    }

    public void setArtistName(String artistName) {
        realmSet$artistName(artistName);
    }

    public void setContentType(String contentType) {
        realmSet$contentType(contentType);
    }

    /**
     * The deleted parameter maps to the isDeleted column; downloaded and synced below map the same
     * way.
     */
    public void setDeleted(boolean deleted) {
        realmSet$isDeleted(deleted);
    }

    public void setDownloaded(boolean downloaded) {
        realmSet$isDownloaded(downloaded);
    }

    public void setImageUrlThumbnail(String imageUrlThumbnail) {
        realmSet$imageUrlThumbnail(imageUrlThumbnail);
    }

    public void setMarkAsFav(boolean markAsFav) {
        realmSet$markAsFav(markAsFav);
    }

    public void setMusicDirector(String musicDirector) {
        realmSet$musicDirector(musicDirector);
    }

    public void setPrimaryId(String primaryId) {
        realmSet$primaryId(primaryId);
    }

    public void setSmallImageUrl(String smallImageUrl) {
        realmSet$smallImageUrl(smallImageUrl);
    }

    public void setSongCount(String songCount) {
        realmSet$songCount(songCount);
    }

    public void setSynced(boolean synced) {
        realmSet$isSynced(synced);
    }

    public void setYearOfRelease(String yearOfRelease) {
        realmSet$yearOfRelease(yearOfRelease);
    }
}
