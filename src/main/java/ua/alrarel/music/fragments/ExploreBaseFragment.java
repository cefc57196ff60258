/*
 * Hosts the explore section: once its view exists and it becomes visible, it pushes the explore
 * dashboard as its first child, then turns click events from nested screens into playback or new
 * screens. The inherited isCreated and isRendered flags decide the order. Whichever of
 * onCreateView or setUserVisibleHint(true) runs second triggers loadDashboard, and isRendered
 * stops a second push. A single EventSink is handed to every child it creates, so events from any
 * depth come back to the same switch.
 */
package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.events.EventType;
import app.ui.events.EventSink;

import java.util.ArrayList;

import ua.alrarel.music.R;
import ua.alrarel.music.activities.PlayerFooterActivity;
import ua.alrarel.music.models.CategoryBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.player.music.PlaybackController;

public class ExploreBaseFragment extends PushPopBaseFragment {

    /**
     * Shared with the dashboard, "more" and category screens, so their clicks all arrive here;
     * what args holds depends on the event type, and pos is the tapped item's index.
     */
    private EventSink mListener = new EventSink() {

        @Override
        public void track(int pos, EventType eventType, Object... args) {

            switch (eventType) {

                // Both list events carry the content list in args[0] and a type string in args[1];
                // resumeAfterAd runs before either playback path starts.
                case MUSIC_CONTENT_CLICK:
                case TOP_CONTENT_CLICK:
                    String musicType = (String) args[1];
                    ArrayList<ContentBean> songList = (ArrayList<ContentBean>) args[0];
                    PlaybackController.getInstance().resumeAfterAd();
                    // A type of "2", in any case, plays the list as videos from pos; null or any
                    // other value plays it as music with the flag set to false.
                    if (musicType != null && musicType.equalsIgnoreCase("2"))
                        ((PlayerFooterActivity) getBaseActivity()).playVideosSafely(songList, pos);
                    else
                        ((PlayerFooterActivity) getBaseActivity()).playMusicList(songList, false, pos);
                    break;

                case CONTENT_CLICK:
                    ContentBean bean = (ContentBean) args[0];
                    ((PlayerFooterActivity) getBaseActivity()).playContent(bean);
                    break;

                // Expects seven string args in a fixed order: id, content type, album name, artist
                // name, icon, description and a category flag.
                case ALBUM_CLICK:
                    MusicAlbumFragment musicAlbumFragment = new MusicAlbumFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("albumId", (String) args[0]);
                    bundle1.putString("contentType", (String) args[1]);
                    bundle1.putString("albumName", (String) args[2]);
                    bundle1.putString("artistName", (String) args[3]);
                    bundle1.putString("albumIcon", (String) args[4]);
                    bundle1.putString("albumDesc", (String) args[5]);
                    // args[6] of "1" becomes categoryType "6" and anything else becomes "3"; a
                    // null args[6] throws NullPointerException here.
                    bundle1.putString("categoryType", args[6].equals("1") ? "6" : "3");
                    musicAlbumFragment.setArguments(bundle1);
                    musicAlbumFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                    pushFragment(MusicAlbumFragment.class.getName(), musicAlbumFragment, true, true, getFragmentChangeListenerInterface(), null, null, false);
                    break;

                case KISOM_CATEGORY_CLICK:
                    // The same sink is passed on so that events from the category tabs also route
                    // back through this switch.
                    pushCategoryTabs((ArrayList<CategoryBean>) args[0], pos, mListener);
                    break;

                case ARTIST_CLICK:
                    ArtistBaseFragment baseFragment1 = new ArtistBaseFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("artistId", (String) args[0]);
                    baseFragment1.setArguments(bundle2);
                    baseFragment1.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                    pushFragment(ArtistBaseFragment.class.getName(), baseFragment1, true, true, mFragmentChangeListenerInterface, null, null, false);
                    break;

                // A null args is ignored; args[2] chooses the screen and counts as true only when
                // it is present and a Boolean true, so two-element args opens CategoryFragment.
                case MORE_CLICK:
                    if (args != null) {
                        if ((args.length > 2 && args[2] instanceof Boolean) ? (Boolean) args[2] : false) {
                            ExploreMoreFragment moreFragment = new ExploreMoreFragment();
                            Bundle bundle3 = new Bundle();
                            bundle3.putParcelable("categoryBean", (CategoryBean) args[0]);
                            moreFragment.setArguments(bundle3);
                            pushFragment(ExploreMoreFragment.class.getName(), moreFragment, true, true, getFragmentChangeListenerInterface(), null, null, false);
                            // ExploreMoreFragment reads its listener only when an item is tapped,
                            // so setting it after the push still works as long as it happens
                            // before the first tap.
                            moreFragment.setListener(mListener);
                        } else {
                            CategoryFragment categoryFragment = new CategoryFragment();
                            categoryFragment.setClickListener(mListener);
                            Bundle bundle3 = new Bundle();
                            bundle3.putParcelable("categoryBean", (CategoryBean) args[0]);
                            bundle3.putBoolean("isFromArtist", false);
                            // On this branch args[1] must be a Boolean; unboxing a null here
                            // throws NullPointerException.
                            bundle3.putBoolean("isFixed", (Boolean) args[1]);
                            categoryFragment.setArguments(bundle3);
                            pushFragment(CategoryFragment.class.getName(), categoryFragment, true, true, getFragmentChangeListenerInterface(), null, null, false);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Pushes the dashboard with the first flag false, while deeper screens pass true, and sets
     * isRendered so that later visibility changes do not push it again.
     */
    private void loadDashboard() {
        ExploreDashboardFragment dashboardFragment = new ExploreDashboardFragment();
        dashboardFragment.setListener(mListener);
        pushFragment(dashboardFragment.getClass().getName(), dashboardFragment, false, true, getFragmentChangeListenerInterface(), null, null, false);
        isRendered = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music, container, false);
        isCreated = true;
        // Covers the case where the fragment is already visible when its view is built, since
        // setUserVisibleHint may have run before isCreated was set.
        if (getUserVisibleHint() && isCreated && !isRendered) {
            loadDashboard();
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the case where the view was built while hidden; loading waits until the tab is
        // shown.
        if (isVisibleToUser && isCreated && !isRendered) {
            loadDashboard();
        }
    }
}
