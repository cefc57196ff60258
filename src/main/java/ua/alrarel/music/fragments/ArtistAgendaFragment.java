/*
 * Shows one artist's agenda events as a list. newInstance puts the artist id into the arguments
 * and keeps the click sink on the instance, and onCreateView reads the id back. bindViews or
 * setUserVisibleHint then starts a single fetchAllAgendas request. responseCallBack reacts only
 * when the request carried header_tag 16: it stores eventData and, after 200 ms, shows the list or
 * the no-result text. Item clicks go to the sink passed to newInstance.
 */
package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Response;

import app.ui.adapter.AgendaAdapter;
import app.ui.events.EventSink;
import app.network.ApiClient;
import app.network.ApiCallback;
import app.prefs.AppPreferences;

import ua.alrarel.music.R;
import ua.alrarel.music.models.ArtistSubBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;

public class ArtistAgendaFragment extends BaseFragment {

    private RecyclerView rvEvents;
    private RobotoBoldRegularTextView tvNoResult;
    private Handler handler;
    private String artistId;
    /**
     * Once set, loadAgendas reuses it instead of sending another request.
     */
    private ArtistSubBean eventData;
    private AgendaAdapter mAdapter;

    /**
     * Held per instance; newInstance sets it only for the fragment it creates.
     */
    private EventSink mListener;

    /**
     * The tag is read back from the outgoing request's header_tag header. Integer.parseInt throws
     * a NumberFormatException if that header is missing or not numeric.
     */
    private ApiCallback responseCallBack = new ApiCallback() {
        @Override
        public void checkHeaderTag(Response response) {
            super.checkHeaderTag(response);
            int header_tag = Integer.parseInt(response.raw().request().header("header_tag"));
            switch (header_tag) {
                // For tag 16, this path shows the no-result text instead of the list.
                case 16:
                    rvEvents.setVisibility(View.GONE);
                    tvNoResult.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            int header_tag = Integer.parseInt(response.raw().request().header("header_tag"));
            switch (header_tag) {
                case 16:
                    eventData = (ArtistSubBean) response.body();
                    showEventsDelayed();
                    break;
            }
        }
    };

    private void showEventsDelayed() {
        if (handler == null)
            handler = new Handler();
        // Renders 200 ms later and skips the run if the fragment no longer has an activity.
        handler.postDelayed(() -> {
            if (getBaseActivity() == null) return;
            if (eventData.getAgendaList() != null && !eventData.getAgendaList().isEmpty()) {
                rvEvents.setVisibility(View.VISIBLE);
                tvNoResult.setVisibility(View.GONE);
                setupAdapter();
            } else {
                rvEvents.setVisibility(View.GONE);
                tvNoResult.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    private void setupAdapter() {
        LinearLayoutManager langLayout = new LinearLayoutManager(getBaseActivity());
        langLayout.setOrientation(1);
        rvEvents.setLayoutManager(langLayout);
        // The adapter gets eventData's list directly, and clicks go to the sink given to
        // newInstance.
        mAdapter = new AgendaAdapter(getBaseActivity(), mListener, eventData.getAgendaList(), rvEvents, 0);
        rvEvents.setAdapter(mAdapter);
    }

    /**
     * The listener cannot go into the Bundle, so it is kept only on this object.
     */
    public static ArtistAgendaFragment newInstance(String artistId, EventSink listener) {
        ArtistAgendaFragment fragobj = new ArtistAgendaFragment();
        Bundle bundle = new Bundle();
        bundle.putString("artistId", artistId);
        fragobj.mListener = listener;
        fragobj.setArguments(bundle);
        return fragobj;
    }

    /**
     * type and artistId are sent with the request, and showProgress is passed to createService.
     */
    private void loadAgendas(String type, int headerTag, boolean showProgress) {
        if (eventData == null) {
            Call<ArtistSubBean> alarmCall = ApiClient
                    .createService(getBaseActivity(), false, false, showProgress).fetchAllAgendas(
                            headerTag,
                            "get_agendas",
                            AppPreferences.getInstance(getBaseActivity()).getString("appKey"),
                            AppPreferences.getInstance(getBaseActivity()).getString("userId"),
                            "1",
                            AppPreferences.getInstance(getBaseActivity()).getString("sessionId"),
                            AppPreferences.getInstance(getBaseActivity()).getString("langId"), artistId,
                            type,
                            "0");
            alarmCall.enqueue(responseCallBack);
        } else {
            showEventsDelayed();
        }
        // Set as soon as the request is dispatched rather than on success, so setUserVisibleHint does
        // not request again after a failure.
        isRendered = true;
    }

    private void bindViews(View view) {
        rvEvents = view.findViewById(R.id.category_list);
        tvNoResult = view.findViewById(R.id.tv_no_result);
        // Same guard as setUserVisibleHint, so the request goes out once, whichever path comes first.
        if (getUserVisibleHint() && isCreated && !isRendered) {
            // headerTag 16 matches the only case handled in responseCallBack.
            loadAgendas("0", 16, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        // artistId is read before bindViews, so the first request already includes it.
        if(bundle != null && bundle.containsKey("artistId")){
            artistId = bundle.getString("artistId");
        }
        // Set before bindViews so its load guard can pass.
        isCreated = true;
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_artist_album, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isCreated blocks a request before the views are bound, and isRendered blocks a second
        // request.
        if (isVisibleToUser && isCreated && !isRendered) {
            loadAgendas("0", 16, true);
        }
    }
}
