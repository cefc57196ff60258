// Stand-in for the interface Realm's annotation processor generates for Album (a managed proxy overrides these accessors).
package io.realm;

public interface ua_alrarel_music_database_models_AlbumRealmProxyInterface {
    public String realmGet$albumDescription();
    public String realmGet$albumId();
    public String realmGet$albumName();
    public String realmGet$artistName();
    public String realmGet$contentType();
    public String realmGet$imageUrlThumbnail();
    public boolean realmGet$isDeleted();
    public boolean realmGet$isDownloaded();
    public boolean realmGet$isSynced();
    public boolean realmGet$markAsFav();
    public String realmGet$musicDirector();
    public String realmGet$primaryId();
    public String realmGet$smallImageUrl();
    public String realmGet$songCount();
    public String realmGet$yearOfRelease();
    public void realmSet$albumDescription(String albumDescription);
    public void realmSet$albumId(String albumId);
    public void realmSet$albumName(String albumName);
    public void realmSet$artistName(String artistName);
    public void realmSet$contentType(String contentType);
    public void realmSet$imageUrlThumbnail(String imageUrlThumbnail);
    public void realmSet$isDeleted(boolean isDeleted);
    public void realmSet$isDownloaded(boolean isDownloaded);
    public void realmSet$isSynced(boolean isSynced);
    public void realmSet$markAsFav(boolean markAsFav);
    public void realmSet$musicDirector(String musicDirector);
    public void realmSet$primaryId(String primaryId);
    public void realmSet$smallImageUrl(String smallImageUrl);
    public void realmSet$songCount(String songCount);
    public void realmSet$yearOfRelease(String yearOfRelease);
}
