/*
 * Wraps the list of explore category beans kept in cat_data, storing and returning that same list
 * reference.
 */
package ua.alrarel.music.models;

import java.util.ArrayList;

public class ExploreBean extends BaseBean {
	private ArrayList<ExploreCatBean> cat_data;

	public ArrayList<ExploreCatBean> getCat_data() {
		return cat_data;
	}

	public void setCat_data(ArrayList<ExploreCatBean> cat_data) {
		this.cat_data = cat_data;
	}
}
