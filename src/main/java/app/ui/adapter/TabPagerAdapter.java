/*
 * Backs the main tab pager. It supplies page titles, tab ids, active and inactive icons and
 * showcase ids from the tab list, and creates one root fragment per tab. The fragment class
 * depends only on the page position and on FeatureFlags.enableVideo, not on the tab's own data.
 * Each fragment is stored in fragmentCache under its tab id, so later getItem calls for that tab
 * return the same instance. Every fragment gets the EventLogger as its change listener.
 */
package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.events.EventLogger;

import java.util.ArrayList;
import java.util.HashMap;

import ua.alrarel.music.fragments.CollectionBaseFragment;
import ua.alrarel.music.fragments.ExploreBaseFragment;
import ua.alrarel.music.fragments.MusicBaseFragment;
import ua.alrarel.music.fragments.PushPopBaseFragment;
import ua.alrarel.music.fragments.RadioBaseFragment;
import ua.alrarel.music.fragments.VideoBaseFragment;
import ua.alrarel.music.models.TabBean;
import ua.alrarel.music.widgets.HorizontalTabWidget.TabProvider;
import app.dialogs.FeatureFlags;

public class TabPagerAdapter extends FragmentPagerAdapter implements TabProvider {
    private ArrayList<TabBean> tabs;
    private HashMap<String, PushPopBaseFragment> fragmentCache = new HashMap<>();
    private EventLogger listener;

    public TabPagerAdapter(FragmentManager fm, ArrayList<TabBean> tabs, EventLogger listener) {
        super(fm);
        this.tabs = tabs;
        this.listener = listener;
        fragmentCache.clear();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public String getTabId(int position) {
        return tabs.get(position).getTabId();
    }

    @Override
    public int getSelectedIcon(int position) {
        return tabs.get(position).getActiveTabIcon();
    }

    @Override
    public int getDefaultIcon(int position) {
        return tabs.get(position).getInactiveTabIcon();
    }

    /**
     * Returns the live map itself, so callers see, and can change, the same fragments the pager
     * hands out.
     */
    public HashMap<String, PushPopBaseFragment> getFragmentCache() {
        return fragmentCache;
    }

    @Override
    public String getShowcaseId(int position) {
        return tabs.get(position).getTabTutorial();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTabName();
    }

    @Override
    public Fragment getItem(int position) {
        // A fragment already cached for this tab id is returned without creating a new one.
        if (fragmentCache.containsKey(tabs.get(position).getTabId()))
            return fragmentCache.get(tabs.get(position).getTabId());
        PushPopBaseFragment fragment;
        if (FeatureFlags.enableVideo) {
            // With video on there are five slots: 0 music, 1 video, 2 explore, 3 radio, and any
            // position from 4 up gets the collection fragment.
            switch (position) {
                case 0:
                    fragment = new MusicBaseFragment();
                    fragment.setFragmentChangeListenerInterface(listener);
                    break;
                case 1:
                    fragment = new VideoBaseFragment();
                    ((VideoBaseFragment) fragment).setFragmentChangeListenerInterface(listener);
                    break;
                case 2:
                    fragment = new ExploreBaseFragment();
                    fragment.setFragmentChangeListenerInterface(listener);
                    break;
                case 3:
                    fragment = new RadioBaseFragment();
                    fragment.setFragmentChangeListenerInterface(listener);
                    break;
                default:
                    fragment = new CollectionBaseFragment();
                    fragment.setFragmentChangeListenerInterface(listener);
                    break;
            }
        } else {
            // Layout without the video tab
            switch (position) {
                // Without video the later slots shift down by one: 0 music, 1 explore, 2 radio,
                // and 3 or more collection; position 3 gives a collection fragment here but a
                // radio fragment with video on.
                case 0:
                    fragment = new MusicBaseFragment();
                    break;
                case 1:
                    fragment = new ExploreBaseFragment();
                    break;
                case 2:
                    fragment = new RadioBaseFragment();
                    break;
                default:
                    fragment = new CollectionBaseFragment();
                    break;
            }
            fragment.setFragmentChangeListenerInterface(listener);
        }
        // The key is the tab id, not the position, so two tabs with the same id would share the
        // first fragment made for either.
        fragmentCache.put(tabs.get(position).getTabId(), fragment);
        return fragment;
    }

}
