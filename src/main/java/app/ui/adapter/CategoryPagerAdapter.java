/*
 * Pages through categories, building a CategoryDetailFragment per bean and titling each page with
 * the category name. One EventSink is handed to every page. FragmentPagerAdapter calls getItem
 * only when its FragmentManager has no fragment for that position yet.
 */
package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.events.EventSink;

import java.util.ArrayList;

import ua.alrarel.music.fragments.CategoryDetailFragment;
import ua.alrarel.music.models.CategoryBean;

public class CategoryPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<CategoryBean> categories;
    private EventSink listener;


    /**
     * categories must be non-null, because getCount() calls size() without a check.
     */
    public CategoryPagerAdapter(FragmentManager fm, ArrayList<CategoryBean> categories, EventSink listener) {
        super(fm);
        this.categories = categories;
        this.listener =listener;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Bean and listener go straight into the fragment factory; position must be within
        // 0..size-1, or get throws.
        return CategoryDetailFragment.newInstance(categories.get(position),listener);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getCategoryName();
    }
}
