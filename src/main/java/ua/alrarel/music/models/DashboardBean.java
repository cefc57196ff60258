/*
 * Carries the dashboard response. Gson fills the promotional content items from
 * promotional_contents, the category beans from categories, and a string rendering count from
 * subcategory_rendering_count.
 */
package ua.alrarel.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DashboardBean extends BaseBean {
	@Expose
	@SerializedName("promotional_contents")
	private ArrayList<ContentBean> promotionalContent;

	@Expose
	@SerializedName("categories")
	private ArrayList<CategoryBean> category;

	@Expose
	@SerializedName("subcategory_rendering_count")
	private String renderingCount;

	/**
	 * Returns the stored list itself, so changes the caller makes show up here; it is null if the
	 * key was absent.
	 */
	public ArrayList<CategoryBean> getCategory() {
		return category;
	}

	public ArrayList<ContentBean> getPromotionalContent() {
		return promotionalContent;
	}

	public String getRenderingCount() {
		return renderingCount;
	}

	public void setCategory(ArrayList<CategoryBean> category) {
		this.category = category;
	}

	public void setPromotionalContent(ArrayList<ContentBean> promotionalContent) {
		this.promotionalContent = promotionalContent;
	}

	public void setRenderingCount(String renderingCount) {
		this.renderingCount = renderingCount;
	}
}
