/*
 * Holds one content item as Gson parses it from the server's JSON, and passes it between Android
 * components as a Parcelable. Each Expose field is filled from the JSON key named in its
 * SerializedName, which often differs from the Java field name. All of them are Strings, including
 * counts, durations and flags. writeToParcel and the private Parcel constructor, reached through
 * CREATOR, move these forty-three strings in one fixed order, so the two lists must stay aligned.
 * Two getters turn a null count or size into "0" and keep it, while the small image getter falls
 * back to the thumbnail without changing any field.
 */
package ua.alrarel.music.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentBean extends BaseBean implements Parcelable {

	/**
	 * Identifier of the item, read from the key content_id rather than a key matching the field
	 * name.
	 */
	@Expose
	@SerializedName("content_id")
	private String primaryId;

	@Expose
	@SerializedName("content_type")
	private String contentType;

	@Expose
	@SerializedName("band_id")
	private String bandId;

	@Expose
	@SerializedName("artist_id")
	private String artistId;

	@Expose
	@SerializedName("album_id")
	private String albumId;

	@Expose
	@SerializedName("image_url")
	private String imageUrl;

	@Expose
	@SerializedName("image_url_thumbnail")
	private String imageUrlThumbnail;

	@Expose
	@SerializedName("small_image_url")
	private String smallImageUrl;

	@Expose
	@SerializedName("song_url")
	private String songUrl;

	/**
	 * Song length exactly as sent in song_duration; this class never converts it to a number.
	 */
	@Expose
	@SerializedName("song_duration")
	private String duration;

	@Expose
	@SerializedName("content_title")
	private String title;

	/**
	 * Filled from the short key desc; description further down is a separate field fed by the key
	 * description, and each getter returns only its own.
	 */
	@Expose
	@SerializedName("desc")
	private String desc;

	@Expose
	@SerializedName("artist_name")
	private String artistName;

	@Expose
	@SerializedName("rbt_code")
	private String rbtCode;

	@Expose
	@SerializedName("rbt_code_status")
	private String rbtCodeStatus;

	@Expose
	@SerializedName("song_writer")
	private String songWriter;

	@Expose
	@SerializedName("music_label")
	private String musicLabel;

	@Expose
	@SerializedName("song_charging_pack_name")
	private String songChargingPackName;

	/**
	 * Filled from the key ringtone_url_aac; getRingtoneURL returns it unchanged.
	 */
	@Expose
	@SerializedName("ringtone_url_aac")
	private String ringtoneURL;

	@Expose
	@SerializedName("preview_url")
	private String previewURL;

	@Expose
	@SerializedName("lyrics_url")
	private String lyricsURL;

	/**
	 * May be missing from the JSON; getFileSize turns a null here into "0" the first time it is
	 * read.
	 */
	@Expose
	@SerializedName("file_size")
	private String fileSize;

	@Expose
	@SerializedName("album_name")
	private String albumName;

	@Expose
	@SerializedName("album_description")
	private String albumDesc;

	/**
	 * May be missing from the JSON; getAlbumCount turns a null here into "0" the first time it is
	 * read.
	 */
	@Expose
	@SerializedName("album_count")
	private String albumCount;

	@Expose
	@SerializedName("description")
	private String description;

	/**
	 * Filled from event_start_time and kept as the raw string; no date parsing happens in this
	 * class.
	 */
	@Expose
	@SerializedName("event_start_time")
	private String eventTime;

	@Expose
	@SerializedName("venue_details")
	private String venueDetail;

	@Expose
	@SerializedName("song_count")
	private String songCount;

	/**
	 * A flag sent as a string; this and isUserPlaylist are returned exactly as received, not as
	 * booleans, so callers compare text.
	 */
	@Expose
	@SerializedName("is_ad_content")
	private String isAdContent;

	@Expose
	@SerializedName("playlist_id")
	private String playlistId;

	@Expose
	@SerializedName("playlist_title")
	private String playlistTitle;

	@Expose
	@SerializedName("is_user_playlist")
	private String isUserPlaylist;

	@Expose
	@SerializedName("playlist_duration")
	private String playlistDuration;

	@Expose
	@SerializedName("playlist_description")
	private String playlistDesc;

	@Expose
	@SerializedName("radio_id")
	private String radioId;

	/**
	 * Filled from the key radio_title.
	 */
	@Expose
	@SerializedName("radio_title")
	private String radioName;

	@Expose
	@SerializedName("favourite_count")
	private String favCount;

	@Expose
	@SerializedName("agenda_type")
	private String agendaType;

	@Expose
	@SerializedName("agenda_id")
	private String agendaId;

	@Expose
	@SerializedName("associated_id")
	private String associatedId;

	@Expose
	@SerializedName("year_of_release")
	private String yearOfRelease;

	@Expose
	@SerializedName("next_level_type")
	private String nextLevelType;

	/**
	 * Has no Expose or SerializedName annotation and is neither written to nor read from the
	 * parcel, so a copy rebuilt through CREATOR starts with false.
	 */
	private boolean isFav;

	/**
	 * Leaves every field null and isFav false; Gson can use it to create an instance before it
	 * sets the fields.
	 */
	public ContentBean() {
	}

	/**
	 * Reads the strings back in exactly the order writeToParcel wrote them, and readString returns
	 * null wherever null was written. If a field is added, removed or moved in one method but not
	 * the other, every later value shifts; for example, title would receive the desc string.
	 */
	private ContentBean(Parcel p) {
		primaryId = p.readString();
		contentType = p.readString();
		bandId = p.readString();
		artistId = p.readString();
		albumId = p.readString();
		imageUrl = p.readString();
		imageUrlThumbnail = p.readString();
		smallImageUrl = p.readString();
		songUrl = p.readString();
		duration = p.readString();
		title = p.readString();
		desc = p.readString();
		artistName = p.readString();
		rbtCode = p.readString();
		rbtCodeStatus = p.readString();
		songWriter = p.readString();
		musicLabel = p.readString();
		songChargingPackName = p.readString();
		ringtoneURL = p.readString();
		previewURL = p.readString();
		lyricsURL = p.readString();
		fileSize = p.readString();
		albumName = p.readString();
		albumDesc = p.readString();
		albumCount = p.readString();
		description = p.readString();
		eventTime = p.readString();
		venueDetail = p.readString();
		songCount = p.readString();
		isAdContent = p.readString();
		playlistId = p.readString();
		playlistTitle = p.readString();
		isUserPlaylist = p.readString();
		playlistDuration = p.readString();
		playlistDesc = p.readString();
		radioId = p.readString();
		radioName = p.readString();
		favCount = p.readString();
		agendaType = p.readString();
		agendaId = p.readString();
		associatedId = p.readString();
		yearOfRelease = p.readString();
		nextLevelType = p.readString();

	}

	/**
	 * Android uses this factory to recreate instances from a parcel, and it must be a public
	 * static field named CREATOR.
	 */
	public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
		@Override
		public ContentBean createFromParcel(Parcel in) {
			return new ContentBean(in);
		}

		@Override
		public ContentBean[] newArray(int size) {
			// Returns an array of the requested length with every slot null.
			return new ContentBean[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors or other special objects.
		return 0;
	}

	public String getAgendaId() {
		return agendaId;
	}

	public String getAgendaType() {
		return agendaType;
	}

	public String getAlbumCount() {
		// A null becomes "0" and is stored, so later reads and writeToParcel also see "0"; an
		// empty string is left as it is. Example: a JSON object with no album_count gives "0"
		// here, and a parcel written after this call carries "0" rather than null.
		if (albumCount == null) {
			albumCount = "0";
		}
		return albumCount;
	}

	public String getAlbumDesc() {
		return albumDesc;
	}

	public String getAlbumId() {
		return albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public String getArtistId() {
		return artistId;
	}

	public String getArtistName() {
		return artistName;
	}

	public String getAssociatedId() {
		return associatedId;
	}

	public String getBandId() {
		return bandId;
	}

	public String getContentType() {
		return contentType;
	}

	public String getDesc() {
		return desc;
	}

	public String getDescription() {
		return description;
	}

	public String getDuration() {
		return duration;
	}

	public String getEventTime() {
		return eventTime;
	}

	public String getFavCount() {
		return favCount;
	}

	public String getFileSize() {
		// Follows the same null-to-"0" rule as getAlbumCount, and the replacement is likewise
		// saved in the field.
		if (fileSize == null) {
			fileSize = "0";
		}
		return fileSize;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImageUrlThumbnail() {
		return imageUrlThumbnail;
	}

	public String getIsAdContent() {
		return isAdContent;
	}

	public String getIsUserPlaylist() {
		return isUserPlaylist;
	}

	public String getLyricsURL() {
		return lyricsURL;
	}

	public String getMusicLabel() {
		return musicLabel;
	}

	public String getNextLevelType() {
		return nextLevelType;
	}

	public String getPlaylistDesc() {
		return playlistDesc;
	}

	public String getPlaylistDuration() {
		return playlistDuration;
	}

	public String getPlaylistId() {
		return playlistId;
	}

	public String getPlaylistTitle() {
		return playlistTitle;
	}

	public String getPreviewURL() {
		return previewURL;
	}

	public String getPrimaryId() {
		return primaryId;
	}

	public String getRadioDesc() {
		return radioName;
	}

	public String getRadioId() {
		return radioId;
	}

	public String getRadioName() {
		return radioName;
	}

	public String getRbtCode() {
		return rbtCode;
	}

	public String getRbtCodeStatus() {
		return rbtCodeStatus;
	}

	public String getRingtoneURL() {
		return ringtoneURL;
	}

	/**
	 * @return the small image url, or the thumbnail url when none is set
	 */
	public String getSmallImageUrl() {
		// A value made only of spaces, such as " ", counts as missing, so with a thumbnail of
		// "t.jpg" the result is "t.jpg". If both are unset, the thumbnail's own null or blank
		// value is returned. Unlike the count getters, this one stores nothing.
		if (smallImageUrl == null || smallImageUrl.trim().isEmpty()) {
			return imageUrlThumbnail;
		}
		return smallImageUrl;
	}

	public String getSongChargingPackName() {
		return songChargingPackName;
	}

	public String getSongCount() {
		return songCount;
	}

	public String getSongUrl() {
		return songUrl;
	}

	public String getSongWriter() {
		return songWriter;
	}

	public String getTitle() {
		return title;
	}

	public String getVenueDetail() {
		return venueDetail;
	}

	public String getYearOfRelease() {
		return yearOfRelease;
	}

	public boolean isFav() {
		return isFav;
	}

	public void setAgendaId(String agendaId) {
		this.agendaId = agendaId;
	}

	public void setAgendaType(String agendaType) {
		this.agendaType = agendaType;
	}

	public void setAlbumCount(String albumCount) {
		this.albumCount = albumCount;
	}

	public void setAlbumDesc(String albumDesc) {
		this.albumDesc = albumDesc;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public void setAssociatedId(String associatedId) {
		this.associatedId = associatedId;
	}

	public void setBandId(String bandId) {
		this.bandId = bandId;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	/**
	 * This is the only place isFav changes; the value lives in this object alone.
	 */
	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

	public void setFavCount(String favCount) {
		this.favCount = favCount;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImageUrlThumbnail(String imageUrlThumbnail) {
		this.imageUrlThumbnail = imageUrlThumbnail;
	}

	public void setIsAdContent(String isAdContent) {
		this.isAdContent = isAdContent;
	}

	public void setIsUserPlaylist(String isUserPlaylist) {
		this.isUserPlaylist = isUserPlaylist;
	}

	public void setLyricsURL(String lyricsURL) {
		this.lyricsURL = lyricsURL;
	}

	public void setMusicLabel(String musicLabel) {
		this.musicLabel = musicLabel;
	}

	public void setNextLevelType(String nextLevelType) {
		this.nextLevelType = nextLevelType;
	}

	public void setPlaylistDesc(String playlistDesc) {
		this.playlistDesc = playlistDesc;
	}

	public void setPlaylistDuration(String playlistDuration) {
		this.playlistDuration = playlistDuration;
	}

	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}

	public void setPlaylistTitle(String playlistTitle) {
		this.playlistTitle = playlistTitle;
	}

	public void setPreviewURL(String previewURL) {
		this.previewURL = previewURL;
	}

	public void setPrimaryId(String primaryId) {
		this.primaryId = primaryId;
	}

	public void setRadioDesc(String radioName) {
		this.radioName = radioName;
	}

	public void setRadioId(String radioId) {
		this.radioId = radioId;
	}

	public void setRadioName(String radioName) {
		this.radioName = radioName;
	}

	public void setRbtCode(String rbtCode) {
		this.rbtCode = rbtCode;
	}

	public void setRbtCodeStatus(String rbtCodeStatus) {
		this.rbtCodeStatus = rbtCodeStatus;
	}

	public void setRingtoneURL(String ringtoneURL) {
		this.ringtoneURL = ringtoneURL;
	}

	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}

	public void setSongChargingPackName(String songChargingPackName) {
		this.songChargingPackName = songChargingPackName;
	}

	public void setSongCount(String songCount) {
		this.songCount = songCount;
	}

	public void setSongUrl(String songUrl) {
		this.songUrl = songUrl;
	}

	public void setSongWriter(String songWriter) {
		this.songWriter = songWriter;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVenueDetail(String venueDetail) {
		this.venueDetail = venueDetail;
	}

	public void setYearOfRelease(String yearOfRelease) {
		this.yearOfRelease = yearOfRelease;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		// The write order is the contract with the Parcel constructor. writeString accepts null,
		// so unset fields come back as null.
		p.writeString(primaryId);
		p.writeString(contentType);
		p.writeString(bandId);
		p.writeString(artistId);
		p.writeString(albumId);
		p.writeString(imageUrl);
		p.writeString(imageUrlThumbnail);
		p.writeString(smallImageUrl);
		p.writeString(songUrl);
		p.writeString(duration);
		p.writeString(title);
		p.writeString(desc);
		p.writeString(artistName);
		p.writeString(rbtCode);
		p.writeString(rbtCodeStatus);
		p.writeString(songWriter);
		p.writeString(musicLabel);
		p.writeString(songChargingPackName);
		p.writeString(ringtoneURL);
		p.writeString(previewURL);
		p.writeString(lyricsURL);
		// Writes the field directly, so it is still null unless getFileSize or a setter ran first.
		p.writeString(fileSize);
		p.writeString(albumName);
		p.writeString(albumDesc);
		// Writes the field directly, so it is still null unless getAlbumCount or a setter ran
		// first.
		p.writeString(albumCount);
		p.writeString(description);
		p.writeString(eventTime);
		p.writeString(venueDetail);
		p.writeString(songCount);
		p.writeString(isAdContent);
		p.writeString(playlistId);
		p.writeString(playlistTitle);
		p.writeString(isUserPlaylist);
		p.writeString(playlistDuration);
		p.writeString(playlistDesc);
		p.writeString(radioId);
		p.writeString(radioName);
		p.writeString(favCount);
		p.writeString(agendaType);
		p.writeString(agendaId);
		p.writeString(associatedId);
		p.writeString(yearOfRelease);
		p.writeString(nextLevelType);
	}

}
