/*
 * Plain Gson model for one collection category entry: its title, favourite category type, count
 * and ordering, all kept as strings as received. It is not Parcelable and has no logic beyond
 * getters and setters.
 */
package ua.alrarel.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectionBean
{

	/**
	 * Maps the JSON key "category_title". The other fields likewise use keys that differ from
	 * their Java names, such as "favourite_category_type" for catType.
	 */
	@Expose
	@SerializedName("category_title")
	private String title;

	@Expose
	@SerializedName("favourite_category_type")
	private String catType;

	@Expose
	@SerializedName("count")
	private String count;

	@Expose
	@SerializedName("ordering")
	private String ordering;
	
	public String getCatType()
	{
		return catType;
	}
	public String getCount()
	{
		return count;
	}
	public String getOrdering()
	{
		return ordering;
	}
	public String getTitle()
	{
		return title;
	}
	public void setCatType(String catType)
	{
		this.catType = catType;
	}
	public void setCount(String count)
	{
		this.count = count;
	}
	public void setOrdering(String ordering)
	{
		this.ordering = ordering;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	

}
