package ua.alrarel.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Fixed category response ("get_fixed_category"). The list stays null when its key is absent from
 * the JSON.
 */
public class FixedCategoryBean extends BaseBean {
	@Expose
	@SerializedName("categories")
	private ArrayList<CategoryBean> categories;

	public ArrayList<CategoryBean> getCategories() {
		return categories;
	}
}
