// Stand-in for the interface Realm's annotation processor generates for Artist (a managed proxy overrides these accessors).
package io.realm;

public interface ua_alrarel_music_database_models_ArtistRealmProxyInterface {
    public String realmGet$albumCount();
    public String realmGet$artistDescription();
    public String realmGet$artistId();
    public String realmGet$artistName();
    public String realmGet$award();
    public String realmGet$gender();
    public String realmGet$imageUrl();
    public String realmGet$imageUrlThumbnail();
    public boolean realmGet$isSynced();
    public boolean realmGet$markAsFav();
    public String realmGet$smallImageUrl();
    public String realmGet$songCount();
    public String realmGet$status();
    public String realmGet$synopsisUrl();
    public String realmGet$yearOfEstablishment();
    public void realmSet$albumCount(String albumCount);
    public void realmSet$artistDescription(String artistDescription);
    public void realmSet$artistId(String artistId);
    public void realmSet$artistName(String artistName);
    public void realmSet$award(String award);
    public void realmSet$gender(String gender);
    public void realmSet$imageUrl(String imageUrl);
    public void realmSet$imageUrlThumbnail(String imageUrlThumbnail);
    public void realmSet$isSynced(boolean isSynced);
    public void realmSet$markAsFav(boolean markAsFav);
    public void realmSet$smallImageUrl(String smallImageUrl);
    public void realmSet$songCount(String songCount);
    public void realmSet$status(String status);
    public void realmSet$synopsisUrl(String synopsisUrl);
    public void realmSet$yearOfEstablishment(String yearOfEstablishment);
}
