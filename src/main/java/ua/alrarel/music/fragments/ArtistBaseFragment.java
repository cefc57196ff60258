/*
 * Hosts the artist screens as a stack of child fragments. onCreateView pushes ArtistFragment as
 * the first page, and mClickListener is handed to every pushed child that takes a click listener,
 * so clicks from deeper pages come back here. Depending on the event type, the listener pushes
 * another page, plays content, cancels a download or opens the content options sheet.
 * MORE_CONTENT_CLICK stores contentBean, pos and mAdapter in fields that responseCallBack reuses
 * when it reopens the options with a server-side favourite flag.
 */
package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Response;

import app.cache.SongRepository;
import app.ui.events.EventSink;
import app.ui.events.EventType;
import app.network.ApiCallback;
import app.dialogs.AppUtils;

import ua.alrarel.music.R;
import ua.alrarel.music.activities.PlayerFooterActivity;
import ua.alrarel.music.models.AlbumDataBean;
import ua.alrarel.music.models.CategoryBean;
import ua.alrarel.music.models.CollectionDataBean;
import ua.alrarel.music.models.ContentBean;

public class ArtistBaseFragment extends PushPopBaseFragment {

    private String artistId;
    private int pos;
    private ContentBean contentBean;
    private RecyclerView.Adapter mAdapter;
    /**
     * Passed into showContentOptions, so requests started from the options sheet report back here
     * and can reopen the sheet with fresh data.
     */
    private ApiCallback responseCallBack = new ApiCallback<AlbumDataBean>() {
        @Override
        public void checkHeaderTag(Response headerResponse) {
            super.checkHeaderTag(headerResponse);

        }

        @Override
        public void onSuccess(Response statusResponses) {
            super.onSuccess(statusResponses);
            // The request tag comes from the "header_tag" request header; a missing or non-numeric
            // value makes parseInt throw, and tags other than 25 are ignored.
            switch (Integer.parseInt(statusResponses.raw().request().header("header_tag"))) {
                case 25:
                    // Any value other than "0" counts as a favourite: "1" gives true, and only "0"
                    // gives false.
                    boolean isFav = !((CollectionDataBean) statusResponses.body()).getIsFav().equals("0");
                    // Reopens the options using the contentBean, pos and mAdapter stored by the
                    // most recent MORE_CONTENT_CLICK.
                    utils.showContentOptions(getBaseActivity(), contentBean, pos, true, mAdapter, isFav, "1", responseCallBack, null, getChildFragmentManager());
                    break;
                default:
                    break;
            }
        }
    };

    public ArtistBaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_base_artist, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("artistId")) {
                artistId = bundle.getString("artistId");
            }
        }

        ArtistFragment fragment = new ArtistFragment();
        Bundle args = new Bundle();
        args.putString("artistId", artistId);

        // mClickListener is a field initializer, so it is already set at construction even though
        // it is declared further down.
        fragment.setClickListener(mClickListener);
        fragment.setArguments(args);
        pushFragment(ArtistFragment.class.getName(), fragment, false, true, getFragmentChangeListenerInterface(), null, null, false);

        return mainView;
    }

    /**
     * The fragment on top of this artist stack (index 0 holds the newest push), or null when empty.
     */
    public BaseFragment getCurrentFragment() {
        return getRootFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Passes true to the top fragment whatever value this fragment received.
        if (getCurrentFragment() != null) {
            getCurrentFragment().setUserVisibleHint(true);
        }
    }

    private EventSink mClickListener = new EventSink() {
        @Override
        public void track(int position, EventType eventType, Object... items) {

            switch (eventType) {


                case CANCEL_DOWNLOAD:
                    ContentBean bean = (ContentBean) items[0];
                    String songIds = bean.getPrimaryId();
                    // A null second item keeps whichever adapter was stored by an earlier event,
                    // which may still be null.
                    if (items[1] != null) {
                        mAdapter = (RecyclerView.Adapter) items[1];
                    }
                    AppUtils.cancelDownload(songIds, bean, position, mAdapter);


                    break;
                // items[0] must be a ContentBean, and the host activity must be a
                // PlayerFooterActivity or the cast throws.
                case CONTENT_CLICK:
                    ((PlayerFooterActivity) getBaseActivity()).playContent((ContentBean) items[0]);

                    break;
                // Expects items[0] to be a CategoryBean and items[1] the artist id string; any
                // other order fails the casts.
                case MORE_CLICK:
                    ArtistMusicMoreFragment moreFragment = new ArtistMusicMoreFragment();
                    moreFragment.setClickListener(mClickListener);
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("categoryBean", (CategoryBean) items[0]);
                    mBundle.putBoolean("isFromArtist", true);
                    mBundle.putBoolean("isFixed", false);
                    mBundle.putString("artistId", (String) items[1]);

                    moreFragment.setArguments(mBundle);


                    pushFragment(ArtistMusicMoreFragment.class.getName(), moreFragment, true, true, getFragmentChangeListenerInterface(), null, null, false);
                    break;
                case MORE_ALBUM_CLICK:
                    CategoryFragment categoryFragment = new CategoryFragment();
                    categoryFragment.setClickListener(mClickListener);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("categoryBean", (CategoryBean) items[0]);
                    bundle.putBoolean("isFromArtist", true);
                    bundle.putBoolean("isFixed", false);
                    bundle.putString("artistId", (String) items[1]);
                    categoryFragment.setArguments(bundle);

                    pushFragment(CategoryFragment.class.getName(), categoryFragment, true, true, getFragmentChangeListenerInterface(), null, null, false);

                    break;
                // Expects six Strings in this order: album id, content type, album name, artist
                // name, icon and description.
                case ALBUM_CLICK:
                    MusicAlbumFragment mAlbumFragment = new MusicAlbumFragment();
                    Bundle mArgs = new Bundle();
                    mArgs.putString("albumId", (String) items[0]);
                    mArgs.putString("contentType", (String) items[1]);
                    mArgs.putString("albumName", (String) items[2]);
                    mArgs.putString("artistName", (String) items[3]);
                    mArgs.putString("albumIcon", (String) items[4]);
                    mArgs.putString("albumDesc", (String) items[5]);
                    mAlbumFragment.setArguments(mArgs);
                    // This push uses mFragmentChangeListenerInterface, both on the fragment and in
                    // pushFragment, not getFragmentChangeListenerInterface().
                    mAlbumFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                    pushFragment(MusicAlbumFragment.class.getName(), mAlbumFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
                    break;
                // items[1] is not read here; items[2] is an optional adapter that replaces the
                // stored one only when non-null.
                case MORE_CONTENT_CLICK:
                    contentBean = (ContentBean) items[0];
                    pos = position;

                    if (items[2] != null) {
                        mAdapter =(RecyclerView.Adapter) items[2];

                    }
                    // The initial favourite flag comes from SongRepository, looked up by primary
                    // id and content type.
                    boolean isFav = SongRepository.isSongFavourite(contentBean.getPrimaryId(), contentBean.getContentType());
                    utils.showContentOptions(getBaseActivity(), contentBean, pos, true, mAdapter, isFav, "1", responseCallBack, null, getChildFragmentManager());


                    break;
                case AGENDA_CLICK:
                    AgendaDetailFragment agendaDetailFragment = new AgendaDetailFragment();
                    Bundle agendaArgs = new Bundle();
                    agendaArgs.putParcelable("content", (ContentBean) items[0]);
                    agendaDetailFragment.setArguments(agendaArgs);
                    // items[1] must be a View; it is passed with the name "image", which
                    // pushFragment receives with the agenda page.
                    pushFragment(AgendaDetailFragment.class.getName(), agendaDetailFragment, true, true, getFragmentChangeListenerInterface(), (View) items[1], "image",false);
                    break;


            }

        }
    };
}
