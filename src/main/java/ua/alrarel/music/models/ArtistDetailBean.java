/*
 * Holds one artist's details, which Gson reads from JSON through the @SerializedName keys, and
 * lets the same object pass between Android components as a Parcel. Every field is a String, so
 * counts and years arrive as text and are never parsed here. writeToParcel and the private Parcel
 * constructor walk the thirteen fields in one fixed order. CREATOR is how Android and enclosing
 * beans such as CategoryBean rebuild it. getSmallImageUrl is the one accessor with logic: it falls
 * back to the thumbnail URL.
 */
package ua.alrarel.music.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArtistDetailBean implements Parcelable
{
	/**
	 * Public no-argument constructor for a bean built by hand or filled in through the setters;
	 * every field starts as null.
	 */
	public ArtistDetailBean() {}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them. Parcel values carry no
	 * names, so swapping two lines here or there would shift values into the wrong fields, for
	 * example the image URL into the artist id.
	 */
	private ArtistDetailBean(Parcel in)
	{
		artistId = in.readString();
		imageUrl = in.readString();
		imageUrlThumbnail = in.readString();
		smallImageUrl = in.readString();
		artistName = in.readString();
		yearOfEstablishment = in.readString();
		synopsisUrl = in.readString();
		status = in.readString();
		artistDesc = in.readString();
		albumCount = in.readString();
		songCount = in.readString();
		award = in.readString();
		gender = in.readString();
	}

	/**
	 * CategoryBean passes this to createTypedArrayList to rebuild its artists list. newArray only
	 * allocates a null-filled array of the requested size.
	 */
	public static final Creator<ArtistDetailBean> CREATOR = new Creator<ArtistDetailBean>()
	{
		@Override
		public ArtistDetailBean createFromParcel(Parcel in)
		{
			return new ArtistDetailBean(in);
		}

		@Override
		public ArtistDetailBean[] newArray(int size)
		{
			return new ArtistDetailBean[size];
		}
	};

	@Expose
	@SerializedName("artist_id")
	private String artistId;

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
	@SerializedName("artist_name")
	private String artistName;

	@Expose
	@SerializedName("year_of_establishment")
	private String yearOfEstablishment;

	@Expose
	@SerializedName("synopsis_url")
	private String synopsisUrl;

	@Expose
	@SerializedName("status")
	private String status;

	@Expose
	@SerializedName("artist_description")
	private String artistDesc;

	@Expose
	@SerializedName("album_count")
	private String albumCount;

	@Expose
	@SerializedName("song_count")
	private String songCount;

	@Expose
	@SerializedName("award")
	private String award;

	@Expose
	@SerializedName("gender")
	private String gender;

	public String getAlbumCount()
	{
		return albumCount;
	}

	public String getArtistDesc()
	{
		return artistDesc;
	}

	public String getArtistId()
	{
		return artistId;
	}

	public String getArtistName()
	{
		return artistName;
	}

	public String getAward()
	{
		return award;
	}

	public String getGender()
	{
		return gender;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public String getImageUrlThumbnail()
	{
		return imageUrlThumbnail;
	}

	/**
	 * Returns the thumbnail URL when the small image URL is null, empty or whitespace only; for
	 * example "  " trims to "", so imageUrlThumbnail is returned. The stored field is left
	 * unchanged.
	 */
	public String getSmallImageUrl() {
		return (smallImageUrl == null || smallImageUrl.trim().isEmpty())
				? imageUrlThumbnail
				: smallImageUrl;
	}

	public String getSongCount()
	{
		return songCount;
	}

	public String getStatus()
	{
		return status;
	}

	public String getSynopsisUrl()
	{
		return synopsisUrl;
	}

	public String getYearOfEstablishment()
	{
		return yearOfEstablishment;
	}

	public void setAlbumCount(String albumCount)
	{
		this.albumCount = albumCount;
	}

	public void setArtistDesc(String artistDesc)
	{
		this.artistDesc = artistDesc;
	}

	public void setArtistId(String artistId)
	{
		this.artistId = artistId;
	}

	public void setArtistName(String artistName)
	{
		this.artistName = artistName;
	}

	public void setAward(String award)
	{
		this.award = award;
	}

	public void setGender(String gender)
	{
		this.gender = gender;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void setImageUrlThumbnail(String imageUrlThumbnail)
	{
		this.imageUrlThumbnail = imageUrlThumbnail;
	}

	public void setSmallImageUrl(String smallImageUrl) {
		this.smallImageUrl = smallImageUrl;
	}

	public void setSongCount(String songCount)
	{
		this.songCount = songCount;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setSynopsisUrl(String synopsisUrl)
	{
		this.synopsisUrl = synopsisUrl;
	}

	public void setYearOfEstablishment(String yearOfEstablishment)
	{
		this.yearOfEstablishment = yearOfEstablishment;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the raw smallImageUrl, not the fallback from getSmallImageUrl, so a blank value stays
	 * blank after the round trip and the fallback is applied again on the other side.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(artistId);
		dest.writeString(imageUrl);
		dest.writeString(imageUrlThumbnail);
		dest.writeString(smallImageUrl);
		dest.writeString(artistName);
		dest.writeString(yearOfEstablishment);
		dest.writeString(synopsisUrl);
		dest.writeString(status);
		dest.writeString(artistDesc);
		dest.writeString(albumCount);
		dest.writeString(songCount);
		dest.writeString(award);
		dest.writeString(gender);
	}
}
