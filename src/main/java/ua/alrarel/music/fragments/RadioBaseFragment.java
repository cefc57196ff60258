/*
 * Hosts the radio tab as a push/pop stack of fragments whose root is RadioDashboardFragment. The
 * dashboard is pushed once the view exists and the fragment is visible. Whichever of onCreateView
 * and setUserVisibleHint first sees both conditions does the push, and isRendered stops a second
 * one. Radio clicks from the dashboard reach mListener. It updates the shared PlaybackController
 * and pushes RadioDetailFragment on top.
 */
package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.events.EventSink;

import ua.alrarel.music.R;
import ua.alrarel.music.models.RadioDataBean;
import ua.alrarel.music.player.music.PlaybackController;

public class RadioBaseFragment extends PushPopBaseFragment {
    private EventSink mListener = (position, eventType, vars) -> {
        switch (eventType) {
            case CONTENT_CLICK: {
                PlaybackController.getInstance().setAdPlaying(false);
                // Autoplay is turned on only when no radio is loaded or the clicked radio has a
                // different id. Picking the radio already loaded opens its detail page without
                // restarting it.
                if (PlaybackController.getInstance().getRadioData() == null || !PlaybackController.getInstance().getRadioData().getRadioId().equals(((RadioDataBean) vars[0]).getRadioId())) {
                    PlaybackController.getInstance().setAutoPlay(true);
                    PlaybackController.getInstance().setRadioData((RadioDataBean) vars[0]);
                } else {
                    PlaybackController.getInstance().setAutoPlay(false);
                }

                RadioDetailFragment radioDetailFragment = new RadioDetailFragment();
                // The detail page is stacked with a slide animation, so popping returns to the
                // dashboard.
                pushFragment(RadioDetailFragment.class.getName(), radioDetailFragment, true, true, getFragmentChangeListenerInterface(), null, null, false);
                break;
            }
        }
    };

    /*
     * Shows the radio dashboard as the root fragment.
     */
    private void showDashboard() {
        RadioDashboardFragment radioDashboardFragment = new RadioDashboardFragment();
        radioDashboardFragment.setClickListener(mListener);
        // The root entry is pushed without animation and with the same change listener as later
        // pushes.
        pushFragment(RadioDashboardFragment.class.getName(), radioDashboardFragment, false, true, getFragmentChangeListenerInterface(), null, null, false);
        // Set after the push so that the onCreateView() and setUserVisibleHint() paths push the dashboard at most once.
        isRendered = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_music, container, false);
        isCreated = true;
        // If this check fails, the dashboard waits for setUserVisibleHint(true) on the created view.
        if (getUserVisibleHint() && isCreated && !isRendered) {
            showDashboard();
        }
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible && isCreated && !isRendered) {
            showDashboard();
        }
    }
}
