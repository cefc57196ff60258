/*
 * Runs a search screen in which typing fetches suggestions and submitting or picking a suggestion
 * runs a full search. Text at or above a minimum trimmed length starts a suggestion request, and
 * the IME search key or a suggestion tap calls performSearch. Both requests report to the shared
 * responseCallBack, which picks a branch from the integer "header_tag" of the request: 14 for
 * suggestions, 15 for results, 25 for a favourite flag. Taps on result rows come back through
 * mListener, which pushes SearchMoreFragment, hands the chosen content back to the calling
 * activity, or shows an options dialog. bindViews, called from onCreateView, must assign the views
 * before any listener fires.
 */
package ua.alrarel.music.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Response;

import app.ui.adapter.SearchCategoryAdapter;
import app.ui.adapter.SuggestionAdapter;
import app.analytics.AnalyticsManager;
import app.ui.events.DirectionListener;
import app.ui.events.EventType;
import app.ui.events.EventLogger;
import app.ui.events.EventSink;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.dialogs.AppUtils;
import app.cache.SongRepository;
import app.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import ua.alrarel.music.R;
import ua.alrarel.music.activities.SearchActivity;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.CategoryBean;
import ua.alrarel.music.models.CollectionDataBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.models.DashboardBean;
import ua.alrarel.music.models.SearchBean;
import ua.alrarel.music.widgets.CustomEditText;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;

/**
 * Main fragment for search
 */
public class SearchFragment extends PushPopBaseFragment {
    /**
     * Intent extra key under which the category type string from extras[1] is returned with chosen
     * content.
     */
    private static final String ACTION_INTENT = "player.action.intent";
    private RecyclerView rvSearchResults;
    private DashboardBean dashboardData;
    private String categoryType;
    /**
     * pos and categoryType are saved in MORE_CONTENT_CLICK so that the tag 25 response can reopen
     * the options dialog for the same row.
     */
    private int pos;
    /**
     * Holds the pending suggestion call so that a newer keystroke or a submitted search can cancel
     * it before its response arrives.
     */
    private Call suggestionApi;
    /**
     * Minimum trimmed query length, read from the "search_limit" preference in bindViews, with a
     * default of 2.
     */
    private int searchChars;
    /**
     * Search icon scaled once in bindViews and reused as the left drawable whenever the text
     * changes.
     */
    private BitmapDrawable searchBox;
    private CustomEditText editTextSearch;
    private RecyclerView rvSuggestions;
    private RobotoBoldRegularTextView tvNoResult;
    /**
     * Passed to cancelDownload and the options dialog; it is only assigned in MORE_CONTENT_CLICK
     * when extras[2] is non-null, so it can be null before that.
     */
    private RecyclerView.Adapter<?> mAdapter;
    private TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The cross icon is shown on the right only while there is text, and tapping it clears
            // the field through the listener set in bindViews.
            if (s.length() > 0) {
                editTextSearch.setCompoundDrawablesWithIntrinsicBounds(searchBox, null, AppUtils.getDrawableCompat(AppController.getInstance(), R.drawable.ic_cross), null);
            } else {
                editTextSearch.setCompoundDrawablesWithIntrinsicBounds(searchBox, null, null, null);
            }
            // Any edit hides the results panel, so results from an earlier query are not shown
            // under new text.
            relativeLayout.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the trimmed text is length-checked, but the untrimmed text is sent; for example
            // "  a " trims to "a", length 1, which is below the default of 2, so the suggestion
            // list is hidden.
            if (!s.toString().trim().isEmpty() && s.toString().trim().length() >= searchChars) {
                // Cancelling the previous call first keeps only the newest suggestion request
                // pending.
                if (suggestionApi != null) {
                    suggestionApi.cancel();
                }
                fetchSuggestions(s.toString());
            } else {
                rvSuggestions.setVisibility(View.GONE);
            }
        }
    };

    /**
     * btnClick and beanObj are replayed through mListener when the subscription request returns
     * RESULT_OK in onActivityResult.
     */
    private EventType btnClick;
    private Object[] beanObj;
    private TextView.OnEditorActionListener enterEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is handled, and false is returned in every case, so the
            // editor's default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
                if (!editTextSearch.getText().toString().trim().isEmpty() && editTextSearch.getText().toString().trim().length() >= searchChars) {
                    if (suggestionApi != null) {
                        suggestionApi.cancel();
                    }
                    performSearch(editTextSearch.getText().toString());
                } else {
                    // The minimum length is formatted into the error message, so the user sees the
                    // required number of characters.
                    Toast.makeText(getBaseActivity(), getString(R.string.search_error_text, searchChars), Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }
    };
    private RelativeLayout relativeLayout;
    /**
     * Central handler for taps coming from both adapters, which receive this listener; extras[0]
     * is always the tapped object, and for content events extras[1] is the category type string.
     */
    private EventSink mListener = (pos, eventType, extras) -> {
        switch (eventType) {

            // mAdapter and pos are passed so that cancelDownload can update the matching row.
            case CANCEL_DOWNLOAD:
                ContentBean downloadBean = (ContentBean) extras[0];
                AppUtils.cancelDownload(downloadBean.getPrimaryId(), downloadBean, pos, mAdapter);
                break;

            case SUGGESTION_CLICK:
                // The watcher is detached while setText runs so that afterTextChanged does not
                // start a new suggestion request for the chosen text; it is reattached before
                // searching.
                editTextSearch.removeTextChangedListener(textChangeListener);

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
                editTextSearch.setText((String) extras[0]);
                editTextSearch.addTextChangedListener(textChangeListener);
                performSearch((String) extras[0]);
                break;

            case MORE_CLICK:

                // The tapped category and the current query text are passed as arguments, and
                // SearchActivity pushes the new fragment.
                SearchMoreFragment searchMoreFragment = new SearchMoreFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("categoryBean", (CategoryBean) extras[0]);
                bundle.putString("searchString", editTextSearch.getText().toString());
                searchMoreFragment.setArguments(bundle);
                ((SearchActivity) getBaseActivity()).showFragment(SearchMoreFragment.class.getName(), searchMoreFragment, true, true, mFragmentChangeListenerInterface);

                break;

            case CONTENT_NEXT_CLICK:
            case CONTENT_CLICK:
                ContentBean contentBean = (ContentBean) extras[0];

                // Playback is refused with a toast only if the type is "1" or "2", the
                // subscription status is neither "9" nor "1", and the preview URL is null or
                // blank; for example type "1", status "0", empty preview returns here, while the
                // same case with a non-empty preview continues.
                if ((((String) extras[1]).trim().equals("1") || ((String) extras[1]).trim().equals("2")) && !AppPreferences.getInstance(AppController.getInstance()).getString(
                        "subscriptionStatus") .equals("9") && !AppPreferences.getInstance(AppController.getInstance()).getString(
                                "subscriptionStatus") .equals("1") && (contentBean.getPreviewURL() == null || contentBean.getPreviewURL().trim().isEmpty() )) {
                    Toast.makeText(getBaseActivity(), getString(R.string.play_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The content, type, album flag from extras[2] and the event name are returned to
                // the calling activity, which can then tell CONTENT_CLICK from CONTENT_NEXT_CLICK;
                // finish then closes the search screen.
                Intent intent = new Intent();
                intent.putExtra("content", contentBean);
                intent.putExtra(ACTION_INTENT, ((String) extras[1]));
                intent.putExtra("isAlbum", (boolean) extras[2]);
                intent.putExtra("action", eventType.name());
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();

                break;
            case MORE_CONTENT_CLICK:

                ContentBean contentBeann = (ContentBean) extras[0];
                // Type and position are kept in fields so that the tag 25 response can reuse them.
                this.categoryType = (String) extras[1];
                this.pos = pos;
                if (extras[2] != null) {
                    mAdapter = (RecyclerView.Adapter<?>) extras[2];
                }
                boolean isFav = false;
                // Only types "1" and "2" continue, with the favourite flag read from
                // SongRepository; any other type returns without showing a dialog.
                switch (this.categoryType) {
                    case "1":
                        isFav = SongRepository.isSongFavourite(contentBeann.getPrimaryId(), "1");
                        break;
                    case "2":
                        isFav = SongRepository.isSongFavourite(contentBeann.getPrimaryId(), "2");
                        break;
                    default:
                        return;
                }
                openContent(contentBeann, this.categoryType, this.pos, isFav);
                break;
        }

    };
    private ApiCallback responseCallBack = new ApiCallback() {
        @Override
        public void checkHeaderTag(Response response) {
            super.checkHeaderTag(response);
        }

        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // The tag identifies which request this response answers; fetchSuggestions passes 14
            // and performSearch passes 15 as their first argument.
            int headerTag = Integer.parseInt(response.raw().request().header("header_tag"));
            switch (headerTag) {
                case 14:
                    relativeLayout.setVisibility(View.GONE);
                    SearchBean searchBean = (SearchBean) response.body();
                    // A null or empty suggestion list shows the no-result text instead of the
                    // list.
                    if (searchBean.getSuggestionList() != null && !searchBean.getSuggestionList().isEmpty()) {
                        tvNoResult.setVisibility(View.GONE);
                        rvSuggestions.setVisibility(View.VISIBLE);
                        showSuggestions(searchBean.getSuggestionList());
                    } else {
                        // Show No Result Here
                        tvNoResult.setVisibility(View.VISIBLE);
                        rvSuggestions.setVisibility(View.GONE);
                    }
                    break;
                case 15:

                    HashMap<String, String> params = new HashMap<>();
                    // The current field text is logged as "search_key" with the "search_results"
                    // analytics event.
                    params.put("search_key", editTextSearch.getText().toString());
                    AnalyticsManager.getInstance().logEvent("search_results", params);
                    rvSuggestions.setVisibility(View.GONE);
                    dashboardData = (DashboardBean) response.body();
                    boolean validResult = false;

                    // A result counts only if some category has a currentCount that is non-null
                    // and not "0"; for example counts "0", "0", "3" show results, and all "0" show
                    // the no-result text.
                    if (dashboardData.getCategory() != null && !dashboardData.getCategory().isEmpty()) {
                        for (int i = 0; i < dashboardData.getCategory().size(); i++) {
                            if (dashboardData.getCategory().get(i).getCurrentCount() != null && !dashboardData.getCategory().get(i).getCurrentCount().equals("0")) {
                                validResult = true;
                                break;
                            }
                        }
                    } else {
                        // A null or empty category list skips the count scan and shows the
                        // no-result text at once.
                        relativeLayout.setVisibility(View.GONE);
                        tvNoResult.setVisibility(View.VISIBLE);
                        break;
                    }
                    if (validResult) {
                        relativeLayout.setVisibility(View.VISIBLE);
                        tvNoResult.setVisibility(View.GONE);
                        showSearchResults();
                    } else {
                        relativeLayout.setVisibility(View.GONE);
                        tvNoResult.setVisibility(View.VISIBLE);
                    }
                    break;

                case 25:

                    // Any isFav value other than "0" counts as favourite, and the dialog opens
                    // with null content using the saved categoryType and pos.
                    boolean isFav = !((CollectionDataBean) response.body()).getIsFav().equals("0");

                    openContent(null, categoryType, pos, isFav);
                    break;

            }
        }
    };

    /**
     * Method to show searchResults
     */
    private void showSearchResults() {
        // A fresh layout manager and adapter are built from dashboardData on each call, so this
        // must run after the tag 15 branch assigns dashboardData.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSearchResults.setLayoutManager(mLayoutManager);
        SearchCategoryAdapter searchCategoryAdapter = new SearchCategoryAdapter(getBaseActivity(), mListener, dashboardData.getCategory(), false, "", 5);
        rvSearchResults.setAdapter(searchCategoryAdapter);
    }

    /**
     * Show suggestions
     *
     * @param suggestionList List of suggestion
     */
    private void showSuggestions(ArrayList<String> suggestionList) {
        // The list is rebuilt with a new adapter for each suggestion response, and taps report
        // back to mListener as SUGGESTION_CLICK.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSuggestions.setLayoutManager(mLayoutManager);
        SuggestionAdapter suggestionAdapter = new SuggestionAdapter(getBaseActivity(), mListener, suggestionList);
        rvSuggestions.setAdapter(suggestionAdapter);
    }

    /**
     * Shows the options for a content item
     *
     * @param categoryType Type of category
     * @param contentBean  Content
     * @param isFav        Is Content Favourite;
     */
    private void openContent(ContentBean contentBean, String categoryType, int pos, boolean isFav) {
        ((SearchActivity) getBaseActivity()).showOptionsDialog(contentBean, pos, mAdapter, isFav, categoryType, mListener);
    }

    /**
     * Performs search on server
     *
     * @param data search String
     */
    private void performSearch(String data) {
        // The returned call is not stored in suggestionApi, so typing cannot cancel a running
        // search; its response reaches responseCallBack under tag 15.
        ApiClient.createService(getBaseActivity(), false, false, true).searchAll(15, "search_all",
                AppPreferences.getInstance(getBaseActivity()).getString("appKey"),
                AppPreferences.getInstance(getBaseActivity()).getString("userId"),
                "1", AppPreferences.getInstance(getBaseActivity()).getString("sessionId"), AppPreferences.getInstance(getBaseActivity()).getString("langId"), data).enqueue(responseCallBack);
    }

    /**
     * Bind data to views
     */
    private void bindViews(View rootView) {
        rvSearchResults = (RecyclerView) rootView.findViewById(R.id.rv_search);
        rvSuggestions = (RecyclerView) rootView.findViewById(R.id.rv_search_suggestions);
        tvNoResult = (RobotoBoldRegularTextView) rootView.findViewById(R.id.tv_no_result);
        editTextSearch = (CustomEditText) rootView.findViewById(R.id.edit_text_search);
        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.search_result_relative);
        // The results panel stays hidden until a tag 15 response finds a non-zero category count.
        relativeLayout.setVisibility(View.GONE);

        editTextSearch.requestFocus();
        searchChars = AppPreferences.getInstance(AppController.getInstance()).getInt("search_limit", 2);

        ((InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        editTextSearch.addTextChangedListener(textChangeListener);
        editTextSearch.setOnEditorActionListener(enterEditorActionListener);

        // The search_box bitmap is scaled to 50 by 50 pixels so that the left icon keeps a fixed
        // size in the field.
        Bitmap b = ((BitmapDrawable) getResources().getDrawable(R.drawable.search_box)).getBitmap();
        searchBox = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(b, 50, 50, true));
        editTextSearch.setCompoundDrawablesWithIntrinsicBounds(searchBox, null, null, null);

        // Tapping the right drawable clears the text, which in turn makes the watcher drop the
        // cross icon and hide the suggestions.
        editTextSearch.setDrawableClickListener(new DirectionListener() {
            @Override
            public void onDirection(Direction direction) {
                if (direction == Direction.RIGHT) {
                    editTextSearch.setText("");
                }
            }
        });

    }

    private void fetchSuggestions(String data) {
        // Stored so that afterTextChanged and the search action can cancel it; the language
        // preference falls back to "1" when unset.
        suggestionApi = ApiClient.createService(getBaseActivity(), false, false, false).fetchSearchSuggestions(14, "search_suggestion",
                AppPreferences.getInstance(getBaseActivity()).getString("appKey"),
                AppPreferences.getInstance(getBaseActivity()).getString("userId"),
                "1", AppPreferences.getInstance(getBaseActivity()).getString("sessionId"), AppPreferences.getInstance(getBaseActivity()).getString("langId", "1"), data);
        suggestionApi.enqueue(responseCallBack);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, and bindViews wires every view and listener
        // before the view is returned.
        final View rootView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_search, null);

        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful subscription the saved event is replayed through mListener with
        // position 0.
        if (requestCode == SUBSCRIPTION_REQUEST && resultCode == Activity.RESULT_OK) {
            mListener.track(0, btnClick, beanObj);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setFragmentChangeListenerInterface(EventLogger fragmentChangeListenerInterface) {
        // This listener is handed to SearchActivity.showFragment when SearchMoreFragment is opened
        // on MORE_CLICK.
        this.mFragmentChangeListenerInterface = fragmentChangeListenerInterface;
    }

}
