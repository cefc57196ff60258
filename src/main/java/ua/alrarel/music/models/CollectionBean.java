package ua.alrarel.music.models;

import c.c.b.v.Exposed;
import c.c.b.v.JsonName;

/**
 * One collection category entry. It is not Parcelable. count and ordering stay strings, so
 * ordering them as text puts "10" before "2" unless they are parsed first.
 */
public class CollectionBean
{

	@Exposed
	@JsonName("category_title")
	private String title;

	@Exposed
	@JsonName("favourite_category_type")
	private String catType;

	@Exposed
	@JsonName("count")
	private String count;

	@Exposed
	@JsonName("ordering")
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
