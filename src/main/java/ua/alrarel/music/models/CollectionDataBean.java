/*
 * Gson model for a collection response: BaseBean's status fields plus total and current counts, a
 * favourite flag, the list of collection categories and the content items. Nothing here is
 * Parcelable, so an instance is built only by Gson or through the setters and cannot be put into a
 * Parcel as is. The counts and the flag stay strings and are never parsed here.
 */
package ua.alrarel.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CollectionDataBean extends BaseBean
{

	
	@Expose
	@SerializedName("total_count")
	private String totalCount;
	
	@Expose
	@SerializedName("current_count")
	private String currentCount;
	
	/**
	 * Holds the raw "is_favorite" value. This class does not interpret it, so callers compare the
	 * string themselves.
	 */
	@Expose
	@SerializedName("is_favorite")
	private String isFav;
	
	@Expose
	@SerializedName("collection_categories")
	private ArrayList<CollectionBean> collectionCategories;

	/**
	 * Elements are the same ContentBean type used by CategoryBean's contents list.
	 */
	@Expose
	@SerializedName("contents")
	private ArrayList<ContentBean> contentList;

	public ArrayList<CollectionBean> getCollectionCategories() {
		return collectionCategories;
	}

	public void setCollectionCategories(ArrayList<CollectionBean> collectionCategories) {
		this.collectionCategories = collectionCategories;
	}

	public ArrayList<ContentBean> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<ContentBean> contentList) {
		this.contentList = contentList;
	}

	public String getCurrentCount()
	{
		return currentCount;
	}
	public String getIsFav()
	{
		return isFav;
	}

	public String getTotalCount()
	{
		return totalCount;
	}

	public void setCurrentCount(String currentCount)
	{
		this.currentCount = currentCount;
	}

	public void setIsFav(String isFav)
	{
		this.isFav = isFav;
	}

	public void setTotalCount(String totalCount)
	{
		this.totalCount = totalCount;
	}
}
