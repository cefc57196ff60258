/*
 * Lists agenda events with two spinner filters, one by type and one by month. Loading starts from
 * setupSpinners during view creation, from setUserVisibleHint, from onFragmentShown or from the
 * retry button. loadAgendas fetches once through ApiClient, drops repeated agenda ids and keeps
 * the result in eventData; after 200 ms it fills the month list, the type list and the event list.
 * Each spinner choice runs applyFilters, which rebuilds agendaList from eventData and sets a new
 * AgendaAdapter. Position 0 in both spinners is one shared "all" entry, and the isCreated and
 * isRendered flags decide when a load may start. Tapping an event pushes AgendaDetailFragment with
 * a shared image view.
 */
package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Response;

import app.ui.adapter.AgendaAdapter;
import app.ui.adapter.AgendaSpinnerAdapter;
import app.ui.events.EventSink;
import app.network.ApiClient;
import app.network.ApiCallback;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import java.util.ArrayList;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.AgendaBean;
import ua.alrarel.music.models.ArtistSubBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class AgendaFragment extends BaseFragment {

    /**
     * Index 0 is the "all" entry; the entries after it are month labels from buildMonthList.
     * Indices match monthSpinner positions.
     */
    private ArrayList<AgendaBean> monthList = new ArrayList<>();
    /**
     * Holds the list currently handed to AgendaAdapter; applyFilters replaces it with a new list
     * each time.
     */
    private ArrayList<ContentBean> agendaList = new ArrayList<>();
    /**
     * Index 0 is the shared "all" entry, followed by the categories from the response; indices
     * match agendaTypeSpinner positions.
     */
    private ArrayList<AgendaBean> agendaCategory = new ArrayList<>();

    private RecyclerView rvEvents;
    private RobotoBoldRegularTextView tvNoResult;
    private Handler handler;

    /**
     * Null until the first successful response. Once it is set, loadAgendas skips the network and
     * only re-renders.
     */
    private ArtistSubBean eventData;

    private Spinner agendaTypeSpinner;
    private Spinner monthSpinner;
    private RobotoRegularTextView tvagendaType;
    private RobotoRegularTextView tvMonth;

    private AgendaSpinnerAdapter agendaTypeAdapter;
    private AgendaSpinnerAdapter monthAdapter;

    /**
     * Set only when a non-zero spinner position is picked, and left unchanged when "all" is
     * picked. applyFilters decides by spinner positions, so a stale value is not read then.
     */
    private String selectedMonth, selectedType;
    private View view;
    private AgendaAdapter mAdapter;

    /**
     * The two text views are the visible labels. A tap opens the matching spinner's dropdown with
     * the label's width, just below the label.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_agenda_type:
                    agendaTypeSpinner.setDropDownWidth(tvagendaType.getMeasuredWidth());
                    agendaTypeSpinner.setDropDownVerticalOffset(tvagendaType.getMeasuredHeight());
                    agendaTypeSpinner.performClick();
                    break;
                case R.id.tv_month:
                    monthSpinner.setDropDownWidth(tvMonth.getMeasuredWidth());
                    monthSpinner.setDropDownVerticalOffset(tvMonth.getMeasuredHeight());
                    monthSpinner.performClick();
                    break;
            }
        }
    };

    private AdapterView.OnItemSelectedListener mSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is "all", which only resets the label text.
            if (position != 0) {
                selectedType = agendaCategory.get(position).getId();
                tvagendaType.setText(agendaCategory.get(position).getAgendaName());
            } else {
                tvagendaType.setText(getString(R.string.all_text));
            }
            // Filtering waits until events have loaded; before that a selection only changes the
            // label.
            if (eventData != null && eventData.getAgendaList() != null && !eventData.getAgendaList().isEmpty()) {
                applyFilters();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            //do nothing
        }
    };

    private AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position != 0) {
                // The label is stored in capitalized form, such as "Mar,24"; the filters compare
                // it to freshly formatted dates ignoring case.
                selectedMonth = monthList.get(position).getAgendaName();
                tvMonth.setText(selectedMonth);
            } else {
                tvMonth.setText(getString(R.string.all_text));
            }
            if (eventData != null && eventData.getAgendaList() != null && !eventData.getAgendaList().isEmpty()) {
                applyFilters();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            //do nothing
        }
    };

    /**
     * For AGENDA_CLICK, args[0] must be the clicked ContentBean and args[1] the view passed as the
     * shared element under the name "image". Other event types are ignored.
     */
    private EventSink mListener = (eventId, eventType, args) -> {
        switch (eventType) {
            case AGENDA_CLICK:
                AgendaDetailFragment fragment = new AgendaDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("content", (ContentBean) args[0]);
                fragment.setArguments(bundle);
                getBaseActivity().getCurrentFragment().pushFragment(AgendaDetailFragment.class.getName(), fragment,
                        true, true, getFragmentChangeListenerInterface(), (View) args[1], "image", false);
                break;
        }
    };

    private void applyFilters() {
        // A new list is built so the list held by the previous adapter is left untouched.
        agendaList = new ArrayList<>();
        // The branch follows which spinners sit at position 0 ("all"). For example, type at 0 and
        // month at 2 goes to filterByMonth, and both non-zero goes to filterByTypeAndMonth.
        if (agendaTypeSpinner.getSelectedItemPosition() == 0 &&
                monthSpinner.getSelectedItemPosition() == 0) {
            agendaList.addAll(eventData.getAgendaList());
        } else if (agendaTypeSpinner.getSelectedItemPosition() == 0 &&
                monthSpinner.getSelectedItemPosition() != 0) {
            filterByMonth(eventData, agendaList);
        } else if (agendaTypeSpinner.getSelectedItemPosition() != 0 &&
                monthSpinner.getSelectedItemPosition() == 0) {
            filterByType(eventData, agendaList);
        } else {
            filterByTypeAndMonth(eventData, agendaList);
        }

        // An empty result hides the list and shows the no-data text.
        if (agendaList != null && !agendaList.isEmpty()) {
            rvEvents.setVisibility(View.VISIBLE);
            tvNoResult.setVisibility(View.GONE);
            // Every filter change creates a new layout manager and a new adapter for the filtered
            // list.
            setupRecyclerView();
        } else {
            rvEvents.setVisibility(View.GONE);
            tvNoResult.setVisibility(View.VISIBLE);
        }
    }

    private void loadAgendas() {
        if (eventData == null) {
            // When offline it shows the no-network view without a retry button and returns before
            // isRendered is set, so a later visible hint or onFragmentShown tries again.
            if (!AppUtils.isNetworkAvailable(getBaseActivity())) {
                view.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                view.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
                view.findViewById(R.id.parent_relative).setVisibility(View.GONE);
                Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                return;
            }
            // Session values come from AppPreferences. The leading 16 fills the argument that
            // ArtistAgendaFragment.loadAgendas names headerTag.
            Call<ArtistSubBean> alarmCall = ApiClient
                    .createService(getBaseActivity(), false, false, false).fetchAllAgendas(
                            16,
                            "get_agendas",
                            AppPreferences.getInstance(getBaseActivity()).getString("appKey"),
                            AppPreferences.getInstance(getBaseActivity()).getString("userId"),
                            "1",
                            AppPreferences.getInstance(getBaseActivity()).getString("sessionId"),
                            AppPreferences.getInstance(getBaseActivity()).getString("langId"), "",
                            "0", "1");
            alarmCall.enqueue(new ApiCallback<ArtistSubBean>() {
                @Override
                public void onFailure(Call<ArtistSubBean> call, Throwable th) {
                    super.onFailure(call, th);
                    // Before the first render, a failure replaces the content with the no-network
                    // view and a retry button. After a render, the list already shown stays as it
                    // is.
                    if (!isRendered) {
                        view.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.try_again_btn).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.parent_relative).setVisibility(View.GONE);
                    }
                }

                @Override
                public void checkHeaderTag(Response<ArtistSubBean> response) {
                    super.checkHeaderTag(response);
                    // Uses the same error layout as onFailure, under the same isRendered
                    // condition.
                    if (!isRendered) {
                        view.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.try_again_btn).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.parent_relative).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSuccess(Response<ArtistSubBean> response) {
                    super.onSuccess(response);
                    // collectUniqueAgendas keeps the first item for each agenda id in response
                    // order, and the deduplicated list replaces the one in eventData.
                    eventData = response.body();
                    ArrayList<String> agendaIds = new ArrayList<>();
                    ArrayList<ContentBean> agendaSubList = new ArrayList<>();
                    collectUniqueAgendas(eventData, agendaIds, agendaSubList);
                    eventData.setAgendaList(agendaSubList);
                    showAgendasDelayed();
                }
            });
        } else {
            showAgendasDelayed();
        }
    }

    /**
     * Returns at once when entries exist beyond "all", so labels are built only once. A label is
     * added only if it differs from the last one added, so only adjacent repeats merge: events in
     * Mar, Mar, Apr, Mar give Mar, Apr, Mar.
     */
    private void buildMonthList() {
        if (monthList != null && monthList.size() > 1) return;
        for (ContentBean obj : eventData.getAgendaList()) {
            String dateMonthYear = AppUtils.convertDateFormat(obj.getEventTime(), "yyyy-MM-dd HH:mm:ss" , "MMM,yy");
            // Uppercases the first character, so a lowercase abbreviation such as "mar" becomes
            // "Mar". substring(0, 1) needs the formatted string to be non-empty.
            String caps = dateMonthYear.substring(0, 1).toUpperCase() + dateMonthYear.substring(1);
            AgendaBean agendaObj = new AgendaBean();
            agendaObj.setAgendaName(caps);
            if (monthList != null) {
                if (!monthList.isEmpty()) {
                    // For the first event the last entry is "all", which differs from any month
                    // label.
                    if (!monthList.get(monthList.size() - 1).getAgendaName().trim().equals(agendaObj.getAgendaName().trim())) {
                        monthList.add(agendaObj);
                    } else {
                        continue;
                    }
                } else {
                    monthList.add(agendaObj);
                }
            }
        }
        monthAdapter.notifyDataSetChanged();
    }

    /**
     * Renders 200 ms later, skipping the run if the fragment has lost its activity by then.
     * isRendered is set even when there are no events, which stops further automatic loads.
     */
    private void showAgendasDelayed() {
        if (handler == null)
            handler = new Handler();
        handler.postDelayed(() -> {
            if (getBaseActivity() == null) return;
            isRendered = true;
            if (eventData != null && eventData.getAgendaList() != null && !eventData.getAgendaList().isEmpty()) {
                // This reference is replaced by the new list that applyFilters builds.
                agendaList = eventData.getAgendaList();
                buildMonthList();
                rvEvents.setVisibility(View.VISIBLE);
                tvNoResult.setVisibility(View.GONE);
                applyFilters();
            } else {
                rvEvents.setVisibility(View.GONE);
                tvNoResult.setVisibility(View.VISIBLE);
            }
            if (eventData != null && eventData.getAgendaCategory() != null && !eventData.getAgendaCategory().isEmpty()) {
                // A size of 1 or less means only "all" is present, so categories are appended just
                // once.
                if (agendaCategory != null && agendaCategory.size() <= 1) {
                    agendaCategory.addAll(eventData.getAgendaCategory());
                    agendaTypeAdapter.notifyDataSetChanged();
                }
            }
        }, 200);
    }

    private void setupRecyclerView() {
        LinearLayoutManager langLayout = new LinearLayoutManager(getBaseActivity());
        // 1 is LinearLayoutManager.VERTICAL.
        langLayout.setOrientation(1);
        rvEvents.setLayoutManager(langLayout);
        mAdapter = new AgendaAdapter(getBaseActivity(), mListener, agendaList, rvEvents, 0);
        rvEvents.setAdapter(mAdapter);
    }

    /**
     * The same AgendaBean object is index 0 in both lists. Position 0 is selected before the
     * listeners are attached.
     */
    private void setupSpinners() {
        AgendaBean agendaObj = new AgendaBean();
        agendaObj.setAgendaName(getString(R.string.all_text));
        monthList.add(agendaObj);
        agendaCategory.add(agendaObj);
        agendaTypeAdapter = new AgendaSpinnerAdapter(getBaseActivity(), agendaCategory);
        agendaTypeSpinner.setAdapter(agendaTypeAdapter);
        agendaTypeSpinner.setSelection(0, false);
        agendaTypeSpinner.setOnItemSelectedListener(mSpinnerListener);

        monthAdapter = new AgendaSpinnerAdapter(getBaseActivity(), monthList);
        monthSpinner.setAdapter(monthAdapter);
        monthSpinner.setSelection(0, false);
        monthSpinner.setOnItemSelectedListener(listener);

        // Loads during view creation only when getUserVisibleHint() holds and nothing has rendered yet.
        if (getUserVisibleHint() && isCreated && !isRendered) {
            // The view field is assigned in onCreateView before bindViews runs, and loadAgendas
            // needs it for the no-network views.
            loadAgendas();
        }
    }

    private void filterByMonth(ArtistSubBean data, ArrayList<ContentBean> agendaList) {
        for (ContentBean obj : data.getAgendaList()) {
            // selectedMonth has a capitalized first letter while the formatted date may not, so
            // the comparison ignores case.
            if (AppUtils.convertDateFormat(obj.getEventTime(), "yyyy-MM-dd HH:mm:ss", "MMM,yy").trim().equalsIgnoreCase(selectedMonth.trim())) {
                agendaList.add(obj);
            }
        }
    }

    /**
     * Fills agendaIds and agendaList in response order and skips any item whose agenda id was
     * already seen.
     */
    private void collectUniqueAgendas(ArtistSubBean data, ArrayList<String> agendaIds, ArrayList<ContentBean> agendaList) {
        for (ContentBean obj : data.getAgendaList()) {
            if (!agendaIds.contains(obj.getAgendaId())) {
                agendaIds.add(obj.getAgendaId());
                agendaList.add(obj);
            }
        }
    }

    private void filterByTypeAndMonth(ArtistSubBean data, ArrayList<ContentBean> agendaList) {
        for (ContentBean obj : data.getAgendaList()) {
            // Keeps items whose agenda type contains the selected category id and whose month
            // label matches the selected month.
            if (obj.getAgendaType().contains(selectedType) && AppUtils.convertDateFormat(obj.getEventTime(), "yyyy-MM-dd HH:mm:ss", "MMM,yy").trim().equalsIgnoreCase(selectedMonth.trim())) {
                agendaList.add(obj);
            }
        }
    }

    private void filterByType(ArtistSubBean data, ArrayList<ContentBean> agendaList) {
        for (ContentBean obj : data.getAgendaList()) {
            if (obj.getAgendaType().contains(selectedType)) {
                agendaList.add(obj);
            }
        }
    }

    private void bindViews(View view) {
        rvEvents = view.findViewById(R.id.agenda_list);
        tvNoResult = view.findViewById(R.id.tv_no_data);
        agendaTypeSpinner = view.findViewById(R.id.agenda_spinner);
        monthSpinner = view.findViewById(R.id.month_spinner);
        tvagendaType = view.findViewById(R.id.tv_agenda_type);
        tvMonth = view.findViewById(R.id.tv_month);
        // setupSpinners runs before the click listeners are set, so the spinner adapters exist
        // before a label can be tapped.
        setupSpinners();
        tvagendaType.setTag("0");
        tvagendaType.setOnClickListener(mClickListener);
        tvMonth.setOnClickListener(mClickListener);
        // Retry goes through setUserVisibleHint(true), which reloads only while isRendered is false.
        view.findViewById(R.id.try_again_btn).setOnClickListener(v -> setUserVisibleHint(true));
    }

    /**
     * Clears the error views before reloading. Once eventData is set, this only re-renders after
     * the delay.
     */
    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        view.findViewById(R.id.no_network_view).setVisibility(View.GONE);
        view.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
        view.findViewById(R.id.parent_relative).setVisibility(View.VISIBLE);
        loadAgendas();
    }

    /**
     * While hidden, the content is swapped for the no-network view without a retry button.
     */
    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        view.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
        view.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
        view.findViewById(R.id.parent_relative).setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before bindViews so the load guard in setupSpinners can pass.
        isCreated = true;
        // Kept in a field; the loading, error and visibility code all look up child views through
        // it.
        view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_agenda, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isCreated && !isRendered) {
            view.findViewById(R.id.no_network_view).setVisibility(View.GONE);
            view.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
            view.findViewById(R.id.parent_relative).setVisibility(View.VISIBLE);
            loadAgendas();
        }
    }
}
