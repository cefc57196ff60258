/*
 * Serves as the container for the collection tab. It pushes a dashboard as its first child and
 * then turns click events from its children into further pushed screens. The dashboard is shown by
 * onCreateView or by setUserVisibleHint(true), whichever finds the view created and nothing
 * rendered yet. One EventSink handles all events, and it is handed down to the dashboard, the
 * category list and the category tabs, so clicks from screens opened there come back to it. A
 * successful return from the subscription request replays a CATEGORY_CLICK with the saved
 * parameters in beanObj.
 */
package ua.alrarel.music.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.events.EventSink;
import app.ui.events.EventType;

import java.util.ArrayList;

import ua.alrarel.music.R;
import ua.alrarel.music.models.CategoryBean;
import ua.alrarel.music.models.ContentBean;

public class CollectionBaseFragment extends PushPopBaseFragment {

    /**
     * Parameters replayed as a CATEGORY_CLICK after a successful subscription result. params[0]
     * and params[1] must be the category type and the category name as strings.
     */
    private Object[] beanObj;

    private EventSink mClickListener = new EventSink() {
        @Override
        public void track(int position, EventType eventType, final Object... params) {
            switch (eventType) {
                case COLLECTION_CAT_CLICK: {
                    CollectionCategoryFragment ccf = new CollectionCategoryFragment();
                    // The category list gets this same sink, so its clicks come back into this
                    // switch.
                    ccf.setListener(mClickListener);
                    pushFragment(CollectionCategoryFragment.class.getName(), ccf, true, true, mFragmentChangeListenerInterface, null, null,false);
                    break;
                }

                case ALBUM_CLICK: {
                    MusicAlbumFragment ataf = new MusicAlbumFragment();
                    Bundle aExtras = new Bundle();
                    // ALBUM_CLICK expects seven params in this order: album id, content type,
                    // album name, artist name, icon, description and a flag. The first six are
                    // cast to String.
                    aExtras.putString("albumId", (String) params[0]);
                    aExtras.putString("contentType", (String) params[1]);
                    aExtras.putString("albumName", (String) params[2]);
                    aExtras.putString("artistName", (String) params[3]);
                    aExtras.putString("albumIcon", (String) params[4]);
                    aExtras.putString("albumDesc", (String) params[5]);
                    // A flag of "1" maps to category type "6" and any other value to "3".
                    // params[6] must not be null because equals is called on it.
                    aExtras.putString("categoryType", params[6].equals("1") ? "6" : "3");
                    ataf.setArguments(aExtras);
                    ataf.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                    pushFragment(MusicAlbumFragment.class.getName(), ataf, true, true, mFragmentChangeListenerInterface, null, null,false);
                    break;
                }
                case MORE_CONTENT_CLICK: {

                    // MORE_CONTENT_CLICK expects the content bean in params[0] and its content
                    // type string in params[1].
                    ContentBean data = (ContentBean) params[0];
                    String cType = (String) params[1];
                    // translate the content type into a position that picks the open mode
                    int pos = -1;
                    // Trace: type "7" gives pos 2, which shares the first branch below with pos 0.
                    // Any type not listed leaves pos at -1. cType must not be null because a
                    // switch on a null String throws.
                    switch (cType) {
                        case "1":
                            pos = 0;
                            break;
                        case "2":
                            pos = 1;
                            break;
                        case "3":
                            pos = 4;
                            break;
                        case "4":
                            pos = 5;
                            break;
                        case "5":
                            pos = 6;
                            break;
                        case "6":
                            pos = 3;
                            break;
                        case "7":
                            pos = 2;
                            break;

                    }

                    // Only pos 0, 1 and 2 open content options. Types "1" and "7" pass mode "1",
                    // type "2" passes "2", and every other type, including the -1 case, does
                    // nothing.
                    switch (pos) {
                        case 0:
                        case 2:
                            utils.showContentOptions(getBaseActivity(), data, position, true, null, false, "1", null, null, getChildFragmentManager());
                            break;
                        case 1:
                            utils.showContentOptions(getBaseActivity(), data, position, true, null, false, "2", null, null, getChildFragmentManager());
                            break;
                    }
                    break;
                }

                // as in ExploreBaseFragment: params[0] is the whole fixed category list
                case KISOM_CATEGORY_CLICK:
                    // The click position and this sink go to the tab screen, so clicks inside the
                    // tabs come back here.
                    pushCategoryTabs((ArrayList<CategoryBean>) params[0], position, mClickListener);
                    break;

                // CATEGORY_CLICK expects the category type in params[0] and the category name in
                // params[1], both strings, and opens a detail screen with them.
                case CATEGORY_CLICK:
                    CollectionDetailFragment collectionDetailFragment = new CollectionDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("catType", (String) params[0]);
                    bundle.putString("catName", (String) params[1]);
                    collectionDetailFragment.setFragmentChangeListenerInterface(getFragmentChangeListenerInterface());
                    collectionDetailFragment.setArguments(bundle);
                    pushFragment(CollectionDetailFragment.class.getName(), collectionDetailFragment, true, true, getFragmentChangeListenerInterface(), null, null,false);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_music, container, false);
        // isCreated is set before the visibility check so this path can pass its own guard.
        isCreated = true;
        // Both this path and setUserVisibleHint(true) can show the dashboard; isRendered makes sure it is pushed
        // only once.
        if (getUserVisibleHint()) {
            if (isCreated && !isRendered) {
                showDashboard();
            }
        }
        return mView;
    }

    private void showDashboard() {

        CollectionDashboardFragment collectionDashboardFragment = new CollectionDashboardFragment();
        collectionDashboardFragment.setClickListener(mClickListener);

        collectionDashboardFragment.setFragmentChangeListenerInterface(getFragmentChangeListenerInterface());
        pushFragment(CollectionDashboardFragment.class.getName(), collectionDashboardFragment, false, true, getFragmentChangeListenerInterface(), null, null,false);
        // The flag is set only after the push, and the guards in both callers read it to avoid a
        // second dashboard.
        isRendered = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SUBSCRIPTION_REQUEST && resultCode == Activity.RESULT_OK) {
            // Position 0 is passed because the CATEGORY_CLICK branch does not read the position.
            mClickListener.track(0, EventType.CATEGORY_CLICK, beanObj);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If this runs before onCreateView, isCreated is still false, and onCreateView shows the
        // dashboard instead.
        if (isVisibleToUser) {
            if (isCreated && !isRendered) {
                showDashboard();
            }
        }
    }

}
