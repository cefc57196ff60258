/*
 * Shows a list of categories as swipeable tabs and keeps the home activity's share id and share
 * message matched to the chosen tab. onCreateView reads the category list and the start position
 * from the arguments. bindViews then finds the tab strip and the pager, and setupViewPager builds
 * the adapter, links the tabs to the pager, selects the start page and registers a page listener.
 * The click sink from setClickListener is handed to the adapter while the view is created, so it
 * has to be set before that.
 */
package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.CategoryPagerAdapter;
import app.ui.events.EventSink;
import app.prefs.AppPreferences;

import java.util.ArrayList;

import ua.alrarel.music.R;
import ua.alrarel.music.activities.HomeActivity;
import ua.alrarel.music.models.CategoryBean;
import ua.alrarel.music.widgets.CustomTabLayout;
import ua.alrarel.music.widgets.HorizontalTabWidget.CustomViewPager;

public class CategoryTabFragment extends BaseFragment {

    private CategoryPagerAdapter mAdapter;
    private EventSink mClickListener;
    private CustomViewPager mViewPager;
    private ArrayList<CategoryBean> contentList;
    private CustomTabLayout tabLayout;
    /**
     * Index of the tab shown first. It is 0 unless the "categoryPos" argument replaces it, and it
     * has to index an existing entry of contentList because it is passed to get.
     */
    private int selectedPos = 0;

    private void setupViewPager() {
        isRendered = true;
        // With fewer than four categories the factor equals the count, so three categories give 3.
        // Four or more give 2.8.
        if (contentList != null && contentList.size() < 4) {
            tabLayout.setFactor(contentList.size());
        } else {
            tabLayout.setFactor(2.8f);
        }
        tabLayout.refreshTabs();

        // The child fragment manager nests the pages inside this fragment. The adapter gets the
        // click sink as it is at this moment.
        mAdapter = new CategoryPagerAdapter(getChildFragmentManager(), contentList, mClickListener);
        mViewPager.setAdapter(mAdapter);
        // The offscreen limit equals the list size, so each page stays alive after it is first
        // made and swiping back does not rebuild it.
        mViewPager.setOffscreenPageLimit(contentList.size());
        tabLayout.setupWithViewPager(mViewPager);

        if (selectedPos > -1) {
            // The page listener is added only after this selection, so the share data for the
            // first tab is set here rather than by onPageSelected.
            mViewPager.setCurrentItem(selectedPos);

            ((HomeActivity) getBaseActivity()).setShareId(contentList.get(selectedPos).getCategoryId());

            // String.replace swaps every "<category_name>" in the stored template, so "Hear
            // <category_name>" with the name "Jazz" becomes "Hear Jazz".
            String shareMsg = AppPreferences.getInstance(getBaseActivity()).getString("share_category_message_text", new String[0]).replace("<category_name>", contentList.get(selectedPos).getCategoryName());

            ((HomeActivity) getBaseActivity()).setDefaultShareMessage(shareMsg);
        }

        // keep the share id and message in step with the selected tab
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Here the activity type is checked before the cast, so a host other than
                // HomeActivity skips the share update.
                if (getBaseActivity() instanceof HomeActivity) {
                    ((HomeActivity) getBaseActivity()).setShareId(contentList.get(position).getCategoryId());

                    String shareMsg = AppPreferences.getInstance(getBaseActivity()).getString("share_category_message_text", new String[0]).replace("<category_name>", contentList.get(position).getCategoryName());

                    ((HomeActivity) getBaseActivity()).setDefaultShareMessage(shareMsg);
                }
            }
        });

    }

    private void bindViews(View view) {
        tabLayout = (CustomTabLayout) view.findViewById(R.id.indicator);
        mViewPager = (CustomViewPager) view.findViewById(R.id.pager);
        setupViewPager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreated = true;

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_category_tabs, container, false);


        Bundle bundle = getArguments();

        if (bundle != null) {
            if (bundle.containsKey("categoryList")) {
                contentList = bundle.getParcelableArrayList("categoryList");
            }

            if (bundle.containsKey("categoryPos")) {
                selectedPos = bundle.getInt("categoryPos", 0);
            }
        }
        // bindViews has to run after the arguments are read because setupViewPager uses
        // contentList and selectedPos at once.
        bindViews(view);
        return view;
    }

    public void setClickListener(EventSink mClickListener) {
        this.mClickListener = mClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
    }
}
