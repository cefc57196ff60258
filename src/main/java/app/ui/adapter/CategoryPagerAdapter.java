package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.n;
import androidx.fragment.app.s;

import app.music.core.listener.ItemClickListener;

import java.util.ArrayList;

import ua.alrarel.music.fragments.CategoryDetailFragment;
import ua.alrarel.music.models.CategoryBean;

public class CategoryPagerAdapter extends s {
    private ArrayList<CategoryBean> categories;
    private ItemClickListener listener;


    /**
     * categories must be non-null, because a() calls size() without a check.
     */
    public CategoryPagerAdapter(n fm, ArrayList<CategoryBean> categories, ItemClickListener listener) {
        super(fm);
        this.categories = categories;
        this.listener =listener;
    }

    @Override
    public int a() {
        return categories.size();
    }

    @Override
    public Fragment g(int position) {
        // Each requested position gets a newly built CategoryDetailFragment, and all of them share
        // one listener.
        return CategoryDetailFragment.newInstance(categories.get(position),listener);
    }

    @Override
    public CharSequence e(int position) {
        return categories.get(position).getCategoryName();
    }
}
