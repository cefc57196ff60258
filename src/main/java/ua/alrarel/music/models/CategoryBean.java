/*
 * Describes one content category from the API and everything listed under it: identity and image
 * fields, counts, audio and video flags, per-type rendering limits, nested lists of contents,
 * albums, search records, playlists and artists, and an optional CategoryDetailBean. Gson fills it
 * from JSON by the annotated keys. The Parcel constructor and writeToParcel move the eighteen
 * strings, then the five typed lists, then the detail bean, in one matching order. Because
 * CategoryDetailBean holds CategoryBean items again, parceling recurses through that nesting.
 * Three getters supply defaults: the small image falls back to the thumbnail, the category type to
 * "album" and the playlist flag to "0".
 */
package ua.alrarel.music.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryBean extends BaseBean implements Parcelable {

    /**
     * Reads the eighteen strings, then the lists, then the detail bean, exactly as writeToParcel
     * wrote them. Each list uses the CREATOR of its element type: contents and searchDataList both
     * go through ContentBean.CREATOR, and albums and playlists both go through AlbumBean.CREATOR.
     */
    protected CategoryBean(Parcel in)
    {
        categoryId = in.readString();
        categoryName = in.readString();
        contentType = in.readString();
        imageUrl = in.readString();
        imageThumbnailUrl = in.readString();
        smallImageUrl = in.readString();
        categoryDescription = in.readString();
        totalCount = in.readString();
        currentCount = in.readString();
        categoryType = in.readString();
        hasAudioContent = in.readString();
        hasVideoContent = in.readString();
        nextLevelType = in.readString();
        isPlaylistCat = in.readString();
        song_rendering_limit = in.readString();
        album_rendering_limit = in.readString();
        playlist_rendering_limit = in.readString();
        artist_rendering_limit = in.readString();
        contents = in.createTypedArrayList(ContentBean.CREATOR);
        albums = in.createTypedArrayList(AlbumBean.CREATOR);
        searchDataList = in.createTypedArrayList(ContentBean.CREATOR);
        playlists = in.createTypedArrayList(AlbumBean.CREATOR);
        artists = in.createTypedArrayList(ArtistDetailBean.CREATOR);
        // readParcelable reads the class name that writeParcelable recorded and loads it with
        // CategoryDetailBean's class loader. A null bean written on the other side comes back as
        // null.
        categoryDetailBean = in.readParcelable(CategoryDetailBean.class.getClassLoader());
    }

    /**
     * Used when a category is built in code. Every field starts null, so getCategoryType and
     * getIsPlaylistCat supply their defaults on first read.
     */
    public CategoryBean()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes the raw fields, not the getter defaults. A null categoryType is written as null
     * unless getCategoryType ran first, because that getter stores "album" into the field;
     * isPlaylistCat behaves the same way with "0".
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(categoryId);
        out.writeString(categoryName);
        out.writeString(contentType);
        out.writeString(imageUrl);
        out.writeString(imageThumbnailUrl);
        out.writeString(smallImageUrl);
        out.writeString(categoryDescription);
        out.writeString(totalCount);
        out.writeString(currentCount);
        out.writeString(categoryType);
        out.writeString(hasAudioContent);
        out.writeString(hasVideoContent);
        out.writeString(nextLevelType);
        out.writeString(isPlaylistCat);
        out.writeString(song_rendering_limit);
        out.writeString(album_rendering_limit);
        out.writeString(playlist_rendering_limit);
        out.writeString(artist_rendering_limit);
        out.writeTypedList(contents);
        out.writeTypedList(albums);
        out.writeTypedList(searchDataList);
        out.writeTypedList(playlists);
        out.writeTypedList(artists);
        // writeParcelable records the concrete class name before the bean's own data, which lets
        // readParcelable pick the right CREATOR on the way back. The flags are passed through
        // unchanged.
        out.writeParcelable(categoryDetailBean, flags);
    }

    /**
     * Used by Android, and by ArtistSubBean and CategoryDetailBean through createTypedArrayList,
     * to rebuild category lists element by element.
     */
    public static final Parcelable.Creator<CategoryBean> CREATOR = new Parcelable.Creator<CategoryBean>()
    {
        public CategoryBean createFromParcel(Parcel in)
        {
            return new CategoryBean(in);
        }

        public CategoryBean[] newArray(int size)
        {
            return new CategoryBean[size];
        }
    };

    @Expose
    @SerializedName("category_id")
    private String categoryId;

    @Expose
    @SerializedName("category_name")
    private String categoryName;

    @Expose
    @SerializedName("content_type")
    private String contentType;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    @Expose
    @SerializedName("image_thumbnail_url")
    private String imageThumbnailUrl;

    @Expose
    @SerializedName("small_image_url")
    private String smallImageUrl;

    @Expose
    @SerializedName("category_description")
    private String categoryDescription;

    @Expose
    @SerializedName("total_count")
    private String totalCount;

    @Expose
    @SerializedName("current_count")
    private String currentCount;

    @Expose
    @SerializedName("category_type")
    private String categoryType;

    @Expose
    @SerializedName("has_audio_content")
    private String hasAudioContent;

    @Expose
    @SerializedName("has_video_content")
    private String hasVideoContent;

    @Expose
    @SerializedName("next_level_type")
    private String nextLevelType;

    @Expose
    @SerializedName("is_playlist_cat")
    private String isPlaylistCat;

    /**
     * The four rendering limits are kept as strings exactly as received; nothing in this class
     * parses or enforces them.
     */
    @Expose
    @SerializedName("song_rendering_limit")
    private String song_rendering_limit;

    @Expose
    @SerializedName("album_rendering_limit")
    private String album_rendering_limit;

    @Expose
    @SerializedName("playlist_rendering_limit")
    private String playlist_rendering_limit;

    @Expose
    @SerializedName("artist_rendering_limit")
    private String artist_rendering_limit;

    @Expose
    @SerializedName("contents")
    private ArrayList<ContentBean> contents;

    @Expose
    @SerializedName("albums")
    private ArrayList<AlbumBean> albums;

    /**
     * The JSON key is "records" although the Java name is searchDataList. It shares the
     * ContentBean element type with contents.
     */
    @Expose
    @SerializedName("records")
    private ArrayList<ContentBean> searchDataList;

    @Expose
    @SerializedName("playlists")
    private ArrayList<AlbumBean> playlists;

    @Expose
    @SerializedName("artists")
    private ArrayList<ArtistDetailBean> artists;

    /**
     * This field's JSON key matches its Java name, unlike the snake_case keys above it.
     */
    @Expose
    @SerializedName("categoryDetailBean")
    private CategoryDetailBean categoryDetailBean;

    public String getCategoryId()
    {
        return categoryId;
    }

    public void setCategoryId(String categoryId)
    {
        this.categoryId = categoryId;
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public String getImageThumbnailUrl()
    {
        return imageThumbnailUrl;
    }

    public void setImageThumbnailUrl(String imageThumbnailUrl)
    {
        this.imageThumbnailUrl = imageThumbnailUrl;
    }

    /**
     * Returns imageThumbnailUrl when smallImageUrl is null, empty or only whitespace; for example
     * " \t" trims to "" and falls back. Otherwise smallImageUrl is returned as stored.
     */
    public String getSmallImageUrl() {
        return (smallImageUrl == null || smallImageUrl.trim().isEmpty())
                ? imageThumbnailUrl
                : smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(String currentCount) {
        this.currentCount = currentCount;
    }

    /**
     * Replaces a null categoryType with "album" and keeps it, so this getter changes the bean. An
     * empty string is not null and is returned as is.
     */
    public String getCategoryType() {
        if(categoryType == null)
            categoryType = "album";
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public String getHasAudioContent() {
        return hasAudioContent;
    }

    public void setHasAudioContent(String hasAudioContent) {
        this.hasAudioContent = hasAudioContent;
    }

    public String getHasVideoContent() {
        return hasVideoContent;
    }

    public void setHasVideoContent(String hasVideoContent) {
        this.hasVideoContent = hasVideoContent;
    }

    public String getNextLevelType() {
        return nextLevelType;
    }

    public void setNextLevelType(String nextLevelType) {
        this.nextLevelType = nextLevelType;
    }

    /**
     * Same stored default as getCategoryType: null becomes "0" and is kept, so a later
     * writeToParcel writes "0" rather than null.
     */
    public String getIsPlaylistCat() {
        if(isPlaylistCat == null)
            isPlaylistCat = "0";
        return isPlaylistCat;
    }

    public void setIsPlaylistCat(String isPlaylistCat) {
        this.isPlaylistCat = isPlaylistCat;
    }

    public String getSong_rendering_limit() {
        return song_rendering_limit;
    }

    public void setSong_rendering_limit(String song_rendering_limit) {
        this.song_rendering_limit = song_rendering_limit;
    }

    public String getAlbum_rendering_limit() {
        return album_rendering_limit;
    }

    public void setAlbum_rendering_limit(String album_rendering_limit) {
        this.album_rendering_limit = album_rendering_limit;
    }

    public String getPlaylist_rendering_limit()
    {
        return playlist_rendering_limit;
    }

    public void setPlaylist_rendering_limit(String playlist_rendering_limit)
    {
        this.playlist_rendering_limit = playlist_rendering_limit;
    }

    public String getArtist_rendering_limit()
    {
        return artist_rendering_limit;
    }

    public void setArtist_rendering_limit(String artist_rendering_limit)
    {
        this.artist_rendering_limit = artist_rendering_limit;
    }

    public ArrayList<ContentBean> getContents() {
        return contents;
    }

    public void setContents(ArrayList<ContentBean> contents) {
        this.contents = contents;
    }

    public ArrayList<AlbumBean> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<AlbumBean> albums) {
        this.albums = albums;
    }

    public ArrayList<ContentBean> getSearchDataList() {
        return searchDataList;
    }

    public void setSearchDataList(ArrayList<ContentBean> searchDataList) {
        this.searchDataList = searchDataList;
    }

    public ArrayList<AlbumBean> getPlaylists() {
        return playlists;
    }

    public void setPlaylists(ArrayList<AlbumBean> playlists) {
        this.playlists = playlists;
    }

    public ArrayList<ArtistDetailBean> getArtists() {
        return artists;
    }

    public void setArtists(ArrayList<ArtistDetailBean> artists) {
        this.artists = artists;
    }

    public CategoryDetailBean getCategoryDetailBean() {
        return categoryDetailBean;
    }

    public void setCategoryDetailBean(CategoryDetailBean categoryDetailBean) {
        this.categoryDetailBean = categoryDetailBean;
    }
}
