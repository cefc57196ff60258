package ua.alrarel.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Bean used for reference in Explore
 * 
 */
public class ExploreCatBean {

	/**
	 * Gson fills the four annotated counts, while the unannotated fields below carry the id, name,
	 * category bean and the lists of sub-categories, contents and playlists.
	 */
	@Expose
	@SerializedName("current_count")
	private String currentCount;

	@Expose
	@SerializedName("total_count")
	private String totalCount;

	/**
	 * Filled from rendering_count and read only through getRenderingCount; it has no getter of its
	 * own.
	 */
	@Expose
	@SerializedName("rendering_count")
	private String exploreRenderingCount;

	/**
	 * Filled from playlist_rendering_count; getRenderingCount prefers this value over the explore
	 * count.
	 */
	@Expose
	@SerializedName("playlist_rendering_count")
	private String renderingCount;

	private String cat_id;
	private String cat_name;
	private CategoryBean categoryBean;
	private ArrayList<CategoryBean> categories;
	private ArrayList<ContentBean> contents;
	private ArrayList<AlbumBean> playlists;

	public String getCat_id() {
		return cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public ArrayList<CategoryBean> getCategories() {
		return categories;
	}

	public CategoryBean getCategoryBean() {
		return categoryBean;
	}

	public ArrayList<ContentBean> getContents() {
		return contents;
	}

	public String getCurrentCount() {
		return currentCount;
	}

	public ArrayList<AlbumBean> getPlaylists() {
		return playlists;
	}

	public String getRenderingCount() {
		// Falls back to the explore rendering count and keeps it
		if (renderingCount == null) {
			renderingCount = exploreRenderingCount;
		}
		// Example: JSON with rendering_count "5" but no playlist_rendering_count returns "5". An
		// empty string is not null, so "" is returned as it is.
		return renderingCount;
	}

	public String getTotalCount() {
		return totalCount;
	}

	/**
	 * This is the only setter in the class; the other fields have no setter here.
	 */
	public void setCategoryBean(CategoryBean categoryBean) {
		this.categoryBean = categoryBean;
	}
}
