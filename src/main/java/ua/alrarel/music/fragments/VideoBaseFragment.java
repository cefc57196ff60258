/*
 * Hosts a media dashboard and routes the clicks it reports. The dashboard is pushed once, when the
 * fragment is both created and visible, whichever of onCreateView or setUserVisibleHint happens
 * last; the inherited isCreated and isRendered flags enforce this. Each click event either asks
 * the hosting PlayerFooterActivity to play content or pushes a detail fragment built from the
 * event's arguments, always through the same fragment-change listener. onActivityResult replays a
 * stored click once a subscription request returns successfully.
 */
package ua.alrarel.music.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.events.EventLogger;
import app.ui.events.EventSink;
import app.ui.events.EventType;
import app.dialogs.AppUtils;

import ua.alrarel.music.R;
import ua.alrarel.music.activities.PlayerFooterActivity;
import ua.alrarel.music.models.CategoryBean;
import ua.alrarel.music.models.ContentBean;

public class VideoBaseFragment extends PushPopBaseFragment {

    /**
     * Event type and arguments of the click that onActivityResult replays after a successful
     * subscription request.
     */
    private EventType btnClick;
    private Object[] beanObj;

    /**
     * Dispatches on event type only; componentId is ignored, the layout of objects differs per
     * case and each case casts its entries without checks, and event types with no case are
     * silently ignored.
     */
    private EventSink mClickListener = new EventSink() {
        @Override
        public void track(int componentId, EventType eventType, Object... objects) {
            switch (eventType) {

                // Relies on the host activity being a PlayerFooterActivity, as do the other play
                // cases; any other activity makes the cast throw ClassCastException.
                case VIDEO_CONTENT_CLICK:
                    ((PlayerFooterActivity) getBaseActivity()).playVideo((ContentBean) objects[0]);
                    break;

                // A dashboard category's video: the video is the third argument.
                case CAT_SONG_CLICK:
                    ((PlayerFooterActivity) getBaseActivity()).playVideo((ContentBean) objects[2]);
                    break;

                // Pushes a CategoryFragment for the clicked category; isContentMore is true only
                // when the category type equals "content" exactly, case included.
                case MORE_CLICK:
                    CategoryFragment _fragment = new CategoryFragment();
                    // Inside the anonymous class this is the EventSink itself, that is
                    // mClickListener, so the category's clicks come back to this same switch.
                    _fragment.setClickListener(this);
                    Bundle _bundle = new Bundle();
                    _bundle.putParcelable("categoryBean", (CategoryBean) objects[0]);
                    _bundle.putBoolean("isFromArtist", false);
                    _bundle.putBoolean("isFixed", false);
                    _bundle.putBoolean("isContentMore", ((CategoryBean) objects[0]).getCategoryType().equals("content"));
                    _fragment.setArguments(_bundle);
                    pushFragment(CategoryFragment.class.getName(), _fragment, true, true, mFragmentChangeListenerInterface, null, null, false);
                    break;

                // Expects six Strings in this order: album id, content type, album name, artist
                // name, icon and description; fewer entries throw ArrayIndexOutOfBoundsException.
                case ALBUM_CLICK:
                    VideoAlbumFragment _albumFragment = new VideoAlbumFragment();
                    Bundle _bundle1 = new Bundle();
                    _bundle1.putString("albumId", (String) objects[0]);
                    _bundle1.putString("contentType", (String) objects[1]);
                    _bundle1.putString("albumName", (String) objects[2]);
                    _bundle1.putString("artistName", (String) objects[3]);
                    _bundle1.putString("albumIcon", (String) objects[4]);
                    _bundle1.putString("albumDesc", (String) objects[5]);
                    _albumFragment.setArguments(_bundle1);
                    _albumFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                    pushFragment(VideoAlbumFragment.class.getName(), _albumFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
                    break;

                // Opens the playlist in MusicAlbumFragment with content type fixed to "1" and
                // category type "6"; this is the only push here whose last argument is true.
                case PLAYLIST_CLICK:
                    ContentBean _mBean = (ContentBean) objects[0];

                    MusicAlbumFragment _pListFragment = new MusicAlbumFragment();
                    Bundle _mBundle = new Bundle();

                    _mBundle.putString("albumId", _mBean.getPlaylistId());
                    _mBundle.putString("contentType", "1");
                    _mBundle.putString("albumName", _mBean.getPlaylistTitle());
                    _mBundle.putString("artistName", _mBean.getArtistName());
                    _mBundle.putString("albumIcon", _mBean.getImageUrlThumbnail());
                    _mBundle.putString("albumDesc", _mBean.getAlbumDesc());
                    _mBundle.putString("categoryType", "6");
                    // A null user-playlist flag is sent on as "0".
                    _mBundle.putString("isUserPlaylist", _mBean.getIsUserPlaylist() != null ? _mBean.getIsUserPlaylist() : "0");
                    _pListFragment.setArguments(_mBundle);
                    _pListFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                    pushFragment(MusicAlbumFragment.class.getName(), _pListFragment, true, true, mFragmentChangeListenerInterface, null, null, true);
                    break;

                case MUSIC_CONTENT_CLICK:
                    ((PlayerFooterActivity) getBaseActivity()).playContent((ContentBean) objects[0]);
                    break;

                // Calls AppUtils.toggleRadioFavourite on the bean before pushing; the
                // RadioDetailFragment gets no arguments bundle.
                case RADIO_CLICK:
                    ContentBean _bean = (ContentBean) objects[0];
                    AppUtils.toggleRadioFavourite(_bean);
                    BaseFragment _radioFragment = new RadioDetailFragment();
                    pushFragment(RadioDetailFragment.class.getName(), _radioFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
                    break;

                case ARTIST_CLICK:
                    // Only the artist id is passed on to the artist screen.
                    ContentBean _artistBean = (ContentBean) objects[0];
                    ArtistBaseFragment _artistFragment = new ArtistBaseFragment();
                    Bundle _artistBundle = new Bundle();
                    _artistBundle.putString("artistId", _artistBean.getArtistId());
                    _artistFragment.setArguments(_artistBundle);
                    _artistFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                    pushFragment(ArtistBaseFragment.class.getName(), _artistFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
                    break;
            }
        }
    };

    /**
     * Unlike the click handlers, this push passes false as its third argument; the dashboard gets
     * content "2" and mClickListener, and isRendered is set so neither lifecycle path pushes it a
     * second time.
     */
    private void renderMediaDashboard() {
        MediaDashboardFragment _musicDashBoardFragment = new MediaDashboardFragment();
        Bundle _bundle = new Bundle();
        _bundle.putString("content", "2");
        _musicDashBoardFragment.setArguments(_bundle);
        _musicDashBoardFragment.setClickListener(mClickListener);
        pushFragment(MediaDashboardFragment.class.getName(), _musicDashBoardFragment, false, true, mFragmentChangeListenerInterface, null, null, false);
        isRendered = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music, container, false);
        // Set before the check so that a later setUserVisibleHint(true) can render; if the
        // fragment is already visible the dashboard is pushed right here.
        isCreated = true;
        if (getUserVisibleHint() && isCreated && !isRendered) {
            renderMediaDashboard();
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for SUBSCRIPTION_REQUEST replays the stored click, with component id
        // 0; other request codes or a cancelled result do nothing beyond the super call.
        if (requestCode == SUBSCRIPTION_REQUEST && resultCode == Activity.RESULT_OK) {
            mClickListener.track(0, btnClick, beanObj);
        }
    }

    /**
     * Stores the listener that every pushFragment call here passes on and that the album, playlist
     * and artist fragments also receive.
     */
    @Override
    public void setFragmentChangeListenerInterface(EventLogger sectionChange) {
        mFragmentChangeListenerInterface = sectionChange;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView has set isCreated this does nothing and leaves the render to
        // onCreateView; after the first render isRendered blocks repeats.
        if (isVisibleToUser && isCreated && !isRendered) {
            renderMediaDashboard();
        }
    }
}
