/*
 * Acts as a container that, once it is both created and visible, pushes a MediaDashboardFragment
 * for content type "1" and hands it a shared EventSink. That sink receives list-item events from
 * the dashboard and from the fragments it opens. Depending on the event, it either starts playback
 * through the hosting PlayerFooterActivity or pushes a detail fragment built from the event's
 * arguments. The inherited isCreated and isRendered flags make sure the dashboard is opened once,
 * whichever of onCreateView and setUserVisibleHint reaches the check first.
 */
package ua.alrarel.music.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialogs.AppUtils;
import app.ui.events.EventSink;
import app.ui.events.EventType;

import java.util.ArrayList;

import ua.alrarel.music.R;
import ua.alrarel.music.activities.PlayerFooterActivity;
import ua.alrarel.music.models.CategoryBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.player.music.PlaybackController;

/**
 * Purpose - To open the media dashboard and to handle different list items click according to their type or position
 */
public class MusicBaseFragment extends PushPopBaseFragment {

    /**
     * An event type and its arguments that onActivityResult passes back into mClickListener after
     * a subscription result comes back with RESULT_OK.
     */
    private EventType btnClick;
    private Object[] beanObj;
    /**
     * The layout of args depends on the event type, and each case casts its slots directly, so a
     * wrong type throws ClassCastException. The playback cases also require the host activity to
     * be a PlayerFooterActivity.
     */
    private EventSink mClickListener = new EventSink() {
        @Override
        public void track(int argPosition, EventType eventType, Object... args) {
            switch (eventType) {
                // For category songs the ContentBean is in args[2], not args[0] as in the other
                // play cases.
                case CAT_SONG_CLICK://play the category song
                    ((PlayerFooterActivity) getBaseActivity()).playContent((ContentBean) args[2]);
                    break;
                case MUSIC_CONTENT_CLICK://play the song
                    ((PlayerFooterActivity) getBaseActivity()).playContent((ContentBean) args[0]);
                    break;
                case VIDEO_CONTENT_CLICK://play video
                    ((PlayerFooterActivity) getBaseActivity()).playVideo((ContentBean) args[0]);
                    break;
                // args[0] is the whole list and args[1] its content type; "2" (any case) plays the
                // list as videos, and any other value, including null, plays it as music. In both
                // cases playback starts at argPosition.
                case TOP_CONTENT_CLICK: //play video or song
                    ArrayList<ContentBean> arrayListSongs = (ArrayList<ContentBean>) args[0];
                    String contentTypeTop = (String) args[1];
                    PlaybackController.getInstance().resumeAfterAd();
                    if (contentTypeTop != null && contentTypeTop.equalsIgnoreCase("2")) {
                        ((PlayerFooterActivity) getBaseActivity()).playVideosSafely(arrayListSongs, argPosition);
                    } else {
                        ((PlayerFooterActivity) getBaseActivity()).playMusicList(arrayListSongs, false, argPosition);
                    }
                    break;
                // The same sink is handed on, so events from the category screen come back through
                // this switch. isContentMore is true only when the category type is exactly
                // "content".
                case MORE_CLICK: // open CategoryFragment for the selected category
                    CategoryBean catBean = (CategoryBean) args[0];
                    CategoryFragment categoryFragment = new CategoryFragment();
                    categoryFragment.setClickListener(mClickListener);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("categoryBean", catBean);//CategoryBean instance
                    bundle.putBoolean("isFromArtist", false);
                    bundle.putBoolean("isFixed", false);
                    bundle.putBoolean("isContentMore", catBean.getCategoryType().equals("content"));
                    categoryFragment.setArguments(bundle);
                    pushFragment(CategoryFragment.class.getName(), categoryFragment, true, true, getFragmentChangeListenerInterface(), null, null, false);
                    break;
                // args[0] to args[6] are expected as strings in this order; args[6] equal to "1"
                // maps categoryType to "6", and any other value maps it to "3" (for example "2"
                // gives "3").
                case ALBUM_CLICK: // Call MusicAlbumFragment for Album
                    MusicAlbumFragment musicAlbumFragment = new MusicAlbumFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("albumId", (String) args[0]);
                    bundle1.putString("contentType", (String) args[1]);
                    bundle1.putString("albumName", (String) args[2]);
                    bundle1.putString("artistName", (String) args[3]);
                    bundle1.putString("albumIcon", (String) args[4]);
                    bundle1.putString("albumDesc", (String) args[5]);
                    bundle1.putString("categoryType", args[6].equals("1") ? "6" : "3");
                    musicAlbumFragment.setArguments(bundle1);
                    musicAlbumFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                    pushFragment(MusicAlbumFragment.class.getName(), musicAlbumFragment, true, true, getFragmentChangeListenerInterface(), null, null, false);
                    break;
                // Only the artist id is passed on; the artist screen gets nothing else from the
                // bean.
                case ARTIST_CLICK: // call ArtistBaseFragment
                    ArtistBaseFragment artistBaseFragment = new ArtistBaseFragment();
                    ContentBean bean = (ContentBean) args[0];
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("artistId", bean.getArtistId());
                    artistBaseFragment.setArguments(bundle2);
                    artistBaseFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                    pushFragment(ArtistBaseFragment.class.getName(), artistBaseFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
                    break;
                // The radio's favourite state is toggled before the detail screen is pushed, and
                // RadioDetailFragment receives no arguments.
                case RADIO_CLICK: // call RadioDetailFragment
                    AppUtils.toggleRadioFavourite((ContentBean) args[0]);
                    RadioDetailFragment radioDetailFragment = new RadioDetailFragment();
                    pushFragment(RadioDetailFragment.class.getName(), radioDetailFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
                    break;
                // A playlist is shown in the album screen with contentType fixed to "1" and
                // categoryType "6"; isUserPlaylist falls back to "0" when the bean has none.
                case PLAYLIST_CLICK: // call MusicAlbumFragment for the selected playlist
                    ContentBean bean1 = (ContentBean) args[0];
                    musicAlbumFragment = new MusicAlbumFragment();
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("albumId", bean1.getPlaylistId());
                    bundle3.putString("contentType", "1");
                    bundle3.putString("albumName", bean1.getPlaylistTitle());
                    bundle3.putString("artistName", bean1.getArtistName());
                    bundle3.putString("albumIcon", bean1.getImageUrlThumbnail());
                    bundle3.putString("albumDesc", bean1.getAlbumDesc());
                    bundle3.putString("categoryType", "6");
                    bundle3.putString("isUserPlaylist", bean1.getIsUserPlaylist() != null ? bean1.getIsUserPlaylist() : "0");
                    musicAlbumFragment.setArguments(bundle3);
                    musicAlbumFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                    pushFragment(MusicAlbumFragment.class.getName(), musicAlbumFragment, true, true, mFragmentChangeListenerInterface, null, null, true);
                    break;

            }
        }
    };

    /**
     * The dashboard receives content type "1" and this fragment's sink, so its clicks are handled
     * by mClickListener above.
     */
    private void openMediaDashboard() {
        MediaDashboardFragment mediaDashboardFragment = new MediaDashboardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", "1"); //add the content
        mediaDashboardFragment.setArguments(bundle);
        mediaDashboardFragment.setClickListener(mClickListener);//pass the click listener to the dashboard
        pushFragment(MediaDashboardFragment.class.getName(), mediaDashboardFragment, false, true, getFragmentChangeListenerInterface(), null, null, false);
        // Setting isRendered stops onCreateView and setUserVisibleHint from pushing a second dashboard.
        isRendered = true;//set rendered to true
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate layout for this fragment
        View root = inflater.inflate(R.layout.fragment_music, container, false);
        // Set before the check. Whichever of onCreateView and setUserVisibleHint first finds isCreated &&
        // !isRendered opens the dashboard.
        isCreated = true;
        // Covers the case where the fragment is already visible when its view is created;
        // otherwise setUserVisibleHint opens the dashboard later.
        if (getUserVisibleHint() && (isCreated && !isRendered)) {
            openMediaDashboard();
        }
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful subscription result replays the stored event, as position 0 with the
        // stored arguments; any other result is ignored.
        if (requestCode == SUBSCRIPTION_REQUEST) {//for SUBSCRIPTION_REQUEST
            if (resultCode == Activity.RESULT_OK) {
                mClickListener.track(0, btnClick, beanObj);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the case where visibility arrives after the view exists; isRendered keeps this
        // from opening the dashboard a second time.
        if (isVisibleToUser && (isCreated && !isRendered)) {
            openMediaDashboard();
        }
    }

}
