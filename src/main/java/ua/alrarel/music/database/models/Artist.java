/*
 * Realm model for one stored artist row, keyed by artistId. Public getters and setters delegate to
 * the realmGet$ and realmSet$ methods of the proxy interface: an unmanaged object keeps values in
 * the private fields, while a managed object returned by Realm overrides those methods to use the
 * stored row, so access should always go through the accessors. Counts, the establishment year and
 * the three image URLs are strings, and isSynced and markAsFav are false until set.
 */
package ua.alrarel.music.database.models;

import io.realm.RealmObject;
import io.realm.ua_alrarel_music_database_models_ArtistRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * Field names are Realm column names; any field change alters the schema and needs a schemaVersion
 * bump with a migration step like those in AppController.getRealm.
 */
public class Artist extends RealmObject implements ua_alrarel_music_database_models_ArtistRealmProxyInterface {
    /**
     * Primary key: copyToRealm with an existing artistId throws and copyToRealmOrUpdate overwrites
     * that row; unlike Album there is no separate primaryId.
     */
    @PrimaryKey
    private String artistId;
    private String artistName;
    private String status;
    private String gender;
    private String synopsisUrl;
    private String yearOfEstablishment;
    private String award;
    /**
     * Text columns that may be null, as is songCount; parse before numeric use.
     */
    private String albumCount;
    /**
     * Three separate image columns; setting one does not fill the others.
     */
    private String smallImageUrl;
    private String imageUrl;
    private String songCount;
    private String imageUrlThumbnail;
    private String artistDescription;
    private boolean isSynced ;
    private boolean markAsFav;

    /**
     * Realm needs a public no-argument constructor to create instances when reading rows.
     */
    public Artist() {
    }

    /**
     * Reading through realmGet$ lets a managed object return the stored value instead of the plain
     * field.
     */
    public String getAlbumCount() {
        return realmGet$albumCount();
    }

    public String getArtistDescription() {
        return realmGet$artistDescription();
    }

    public String getArtistId() {
        return realmGet$artistId();
    }

    public String getArtistName() {
        return realmGet$artistName();
    }

    public String getAward() {
        return realmGet$award();
    }

    public String getGender() {
        return realmGet$gender();
    }

    public String getImageUrl() {
        return realmGet$imageUrl();
    }

    public String getImageUrlThumbnail() {
        return realmGet$imageUrlThumbnail();
    }

    public String getSmallImageUrl() {
        return realmGet$smallImageUrl();
    }

    public String getSongCount() {
        return realmGet$songCount();
    }

    public String getStatus() {
        return realmGet$status();
    }

    public String getSynopsisUrl() {
        return realmGet$synopsisUrl();
    }

    public String getYearOfEstablishment() {
        return realmGet$yearOfEstablishment();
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
    public String realmGet$albumCount() {
        return albumCount;
    }

    @Override
    public String realmGet$artistDescription() {
        return artistDescription;
    }

    @Override
    public String realmGet$artistId() {
        return artistId;
    }

    @Override
    public String realmGet$artistName() {
        return artistName;
    }

    @Override
    public String realmGet$award() {
        return award;
    }

    @Override
    public String realmGet$gender() {
        return gender;
    }

    @Override
    public String realmGet$imageUrl() {
        return imageUrl;
    }

    @Override
    public String realmGet$imageUrlThumbnail() {
        return imageUrlThumbnail;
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
    public String realmGet$smallImageUrl() {
        return smallImageUrl;
    }

    @Override
    public String realmGet$songCount() {
        return songCount;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$synopsisUrl() {
        return synopsisUrl;
    }

    @Override
    public String realmGet$yearOfEstablishment() {
        return yearOfEstablishment;
    }

    @Override
    public void realmSet$albumCount(String albumCount) {
        this.albumCount = albumCount;
    }

    @Override
    public void realmSet$artistDescription(String artistDescription) {
        this.artistDescription = artistDescription;
    }

    /**
     * Realm does not allow changing the primary key of a managed object, so artistId must be set
     * before the object is added.
     */
    @Override
    public void realmSet$artistId(String artistId) {
        this.artistId = artistId;
    }

    @Override
    public void realmSet$artistName(String artistName) {
        this.artistName = artistName;
    }

    @Override
    public void realmSet$award(String award) {
        this.award = award;
    }

    @Override
    public void realmSet$gender(String gender) {
        this.gender = gender;
    }

    @Override
    public void realmSet$imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void realmSet$imageUrlThumbnail(String imageUrlThumbnail) {
        this.imageUrlThumbnail = imageUrlThumbnail;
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
    public void realmSet$smallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    @Override
    public void realmSet$songCount(String songCount) {
        this.songCount = songCount;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public void realmSet$synopsisUrl(String synopsisUrl) {
        this.synopsisUrl = synopsisUrl;
    }

    @Override
    public void realmSet$yearOfEstablishment(String yearOfEstablishment) {
        this.yearOfEstablishment = yearOfEstablishment;
    }

    /**
     * Setters write through realmSet$, so on a managed object they must run inside a Realm write
     * transaction.
     */
    public void setAlbumCount(String albumCount) {
        realmSet$albumCount(albumCount);
    }

    public void setArtistDescription(String artistDescription) {
        realmSet$artistDescription(artistDescription);
    }

    public void setArtistId(String artistId) {
        realmSet$artistId(artistId);
    }

    public void setArtistName(String artistName) {
        realmSet$artistName(artistName);
    }

    public void setAward(String award) {
        realmSet$award(award);
    }

    public void setGender(String gender) {
        realmSet$gender(gender);
    }

    public void setImageUrl(String imageUrl) {
        realmSet$imageUrl(imageUrl);
    }

    public void setImageUrlThumbnail(String imageUrlThumbnail) {
        realmSet$imageUrlThumbnail(imageUrlThumbnail);
    }

    public void setMarkAsFav(boolean markAsFav) {
        realmSet$markAsFav(markAsFav);
    }

    public void setSmallImageUrl(String smallImageUrl) {
        realmSet$smallImageUrl(smallImageUrl);
    }

    public void setSongCount(String songCount) {
        realmSet$songCount(songCount);
    }

    public void setStatus(String status) {
        realmSet$status(status);
    }

    /**
     * Writes the isSynced column; the setter name drops the is prefix that the field keeps.
     */
    public void setSynced(boolean synced) {
        realmSet$isSynced(synced);
    }

    public void setSynopsisUrl(String synopsisUrl) {
        realmSet$synopsisUrl(synopsisUrl);
    }

    public void setYearOfEstablishment(String yearOfEstablishment) {
        realmSet$yearOfEstablishment(yearOfEstablishment);
    }
}
