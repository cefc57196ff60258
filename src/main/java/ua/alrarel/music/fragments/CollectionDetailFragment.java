/*
 * Shows one collection of content items, chosen by a category-type string from the fragment
 * arguments, as a list with letter section headers, a fast-scroll index bar and a search box.
 * loadCollectionData fills collectionDataBean in one of two ways: it reads local stores at once
 * for types "1" to "7", or it enqueues a Retrofit call whose success handler fills it later. Both
 * routes end in onContentLoaded, which copies the items into contentList and builds the adapter
 * through setupRecyclerView. Typing in the search field swaps contentList for a filtered copy and
 * restores the full list when the field is emptied. Adapter taps arrive at mListener, and
 * option-dialog results come back through responseCallBack.
 */
package ua.alrarel.music.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import retrofit2.Call;
import retrofit2.Response;

import app.ui.adapter.SectionedContentAdapter;
import app.cache.AlbumCache;
import app.cache.ArtistCache;
import app.cache.DownloadHelper;
import app.cache.PlaylistCounts;
import app.cache.RadioRepository;
import app.cache.SongRepository;
import app.ui.events.EventSink;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import java.util.ArrayList;
import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.activities.PlayerFooterActivity;
import ua.alrarel.music.models.CollectionDataBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.models.RadioDataBean;
import ua.alrarel.music.player.music.PlaybackController;
import ua.alrarel.music.widgets.AlphabetListScroll.IndexFastScrollRecyclerView;
import ua.alrarel.music.widgets.AlphabetListScroll.RecyclerSectionItemDecoration;
import ua.alrarel.music.widgets.EditText.RobotoRegularEditText;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;

public class CollectionDetailFragment extends BaseFragment {
    /**
     * List the adapter currently shows. onContentLoaded fills it as this fragment's own list, a
     * search replaces it with a new filtered list, and clearing the search makes it the very list
     * held by collectionDataBean.
     */
    private ArrayList<ContentBean> contentList = new ArrayList<>();
    /**
     * Kept so setupRecyclerView can remove the previous header decoration before adding another;
     * repeated setups would otherwise draw headers from several decorations.
     */
    private RecyclerSectionItemDecoration sectionItemDecoration;
    private IndexFastScrollRecyclerView mRecyclerView;
    private RobotoBoldRegularTextView tvNoData;
    private String categoryName;
    private String categoryType;
    private RobotoBoldRegularTextView textView;
    /**
     * Full, unfiltered collection. It is null until the first load finishes, and both search paths
     * return early while it is null.
     */
    private CollectionDataBean collectionDataBean;
    private RobotoBoldRegularTextView tvCategory;
    private Bundle argBundle;
    private RobotoRegularEditText editTextSearch;
    /**
     * Adapter position of the row whose options menu was opened last. MORE_CONTENT_CLICK sets it,
     * and responseCallBack reads it to remove that row (tag 29) or to reopen its options (tag 25).
     */
    private int pos;
    private SectionedContentAdapter mAdapter;
    /**
     * Live search that runs after every edit of the search field.
     */
    private TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // The trimmed text only decides between filtering and restoring; applySearchFilter
            // reads the field again itself.
            String searchFilterText = s.toString().trim();
            // Nothing is filtered or restored before a server-loaded list has arrived.
            if (collectionDataBean == null) {
                return;
            }
            if (!searchFilterText.isEmpty()) {
                applySearchFilter();
            } else {
                // Empty text restores the full list with headers and index bar. For example,
                // deleting the last letter of "ab" shows every item again.
                contentList = collectionDataBean.getContentList();
                setupRecyclerView(contentList, false);
            }
        }
    };
    /**
     * Handles the keyboard's search action, so a search can be confirmed even when the text did
     * not change.
     */
    private TextView.OnEditorActionListener enterEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                // Hides the keyboard before filtering. getActivity() must be non-null here, which
                // holds while the field is on screen.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
                if (!editTextSearch.getText().toString().trim().isEmpty()) {
                    applySearchFilter();
                } else {
                    // Setting empty text fires textChangeListener, whose empty branch restores the
                    // full list, so whitespace-only input such as "   " resets the view.
                    editTextSearch.setText("");
                }
            }
            // Returning false leaves the action unconsumed, so the field's default editor-action
            // handling still runs.
            return false;
        }
    };
    /**
     * Shared callback for every request this fragment enqueues and for the option dialogs opened
     * through utils.showContentOptions. Each branch tells calls apart by parsing the request
     * header "header_tag" as an integer.
     */
    private ApiCallback responseCallBack = new ApiCallback() {

        @Override
        public void onFailure(Call call, Throwable t) {
            super.onFailure(call, t);
            // Only a failed tag-21 request (21 is the first argument loadCollectionData passes)
            // leaves the screen, and only while isRendered is false. Integer.parseInt throws if
            // the header is absent.
            if (Integer.parseInt(call.request().header("header_tag")) == 21) {
                if (!isRendered)
                    getBaseActivity().onBackPressed();
            }
        }

        @Override
        public void checkHeaderTag(Response response) {
            super.checkHeaderTag(response);
            int headerTag = Integer.parseInt(response.raw().request().header("header_tag"));
        }

        // params[0] must be an Integer tag. For tag 29 on the downloads type "7", the screen is
        // left once contentList is empty.
        @Override
        public void logEvent(Object... params) {
            int headerTag = (Integer) params[0];
            super.logEvent(headerTag);
            if (headerTag == 29 && categoryType.equals("7") && contentList.isEmpty()) {
                getBaseActivity().onBackPressed();
            }
        }

        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // Dispatches on the same tag header used by onFailure.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 21:
                    // The response body replaces collectionDataBean, so later searches filter the
                    // server list. onContentLoaded then shows it, or takes the reload path if the
                    // first load already happened.
                    collectionDataBean = (CollectionDataBean) response.body();
                    onContentLoaded(collectionDataBean.getContentList());
                    break;
                case 29:
                    // Type "7" is skipped here and handled in logEvent. Other types drop the row
                    // at pos; removing the only row of a one-item list leaves it empty and goes
                    // back.
                    if (!categoryType.equals("7")) {
                        contentList.remove(pos);
                        if (!contentList.isEmpty()) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            getBaseActivity().onBackPressed();
                        }
                    }
                    break;
                case 25:
                    // Any isFav value other than "0" counts as favourite. The options dialog is
                    // reopened for the row at pos with a null content item.
                    boolean isFavouriteBoolean = !((CollectionDataBean) response.body()).getIsFav().equals("0");
                    utils.showContentOptions(getBaseActivity(), null, pos, true, mAdapter, isFavouriteBoolean, "1", responseCallBack, null, getFragmentManager());
                    break;
            }
        }
    };

    /**
     * Acts only when the activity, its focused view and that view's window token all exist, so it
     * is harmless when nothing has focus.
     */
    private void hideKeyboard() {
        if (this.getBaseActivity() != null && this.getBaseActivity().getCurrentFocus() != null && this.getBaseActivity().getCurrentFocus().getWindowToken() != null)
            ((InputMethodManager) this.getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getBaseActivity().getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Types "1" to "7" build a new bean from a local store and call onContentLoaded at once. "8",
     * "9" and any other value enqueue a request with tag 21 and session values from
     * AppPreferences, with langId defaulting to "1", and the list arrives later in
     * responseCallBack.
     */
    private void loadCollectionData() {
        switch (categoryType) {
            case "1":
                collectionDataBean = new CollectionDataBean();
                // Types "1" and "2" use the same repository call, passing their own type string as
                // the kind of song.
                collectionDataBean.setContentList(SongRepository.getFavouriteSongs("1"));
                onContentLoaded(collectionDataBean.getContentList());
                break;
            case "2":
                collectionDataBean = new CollectionDataBean();
                collectionDataBean.setContentList(SongRepository.getFavouriteSongs("2"));
                onContentLoaded(collectionDataBean.getContentList());
                break;
            case "3":
                collectionDataBean = new CollectionDataBean();
                collectionDataBean.setContentList(AlbumCache.loadFavoriteAlbums());
                onContentLoaded(collectionDataBean.getContentList());
                break;
            case "4":
                collectionDataBean = new CollectionDataBean();
                collectionDataBean.setContentList(ArtistCache.loadFavoriteArtists());
                onContentLoaded(collectionDataBean.getContentList());
                break;
            case "5":
                collectionDataBean = new CollectionDataBean();
                collectionDataBean.setContentList(RadioRepository.getFavouriteRadios());
                onContentLoaded(collectionDataBean.getContentList());
                break;
            case "6":
                collectionDataBean = new CollectionDataBean();
                collectionDataBean.setContentList(PlaylistCounts.loadPlaylists());
                onContentLoaded(collectionDataBean.getContentList());
                break;
            case "7":
                collectionDataBean = new CollectionDataBean();
                // Only type "7" lists downloads; the other local types list favourites or
                // playlists.
                collectionDataBean.setContentList(DownloadHelper.loadDownloads());
                onContentLoaded(collectionDataBean.getContentList());
                break;
            case "8":
                Call call = ApiClient.createService(getBaseActivity(), false, false, false).fetchSongList(21, "get_top_playlist", AppPreferences.getInstance(getBaseActivity()).getString("appKey"), AppPreferences.getInstance(getBaseActivity()).getString("userId"), "1", AppPreferences.getInstance(getBaseActivity()).getString("sessionId"), AppPreferences.getInstance(getBaseActivity()).getString("langId", "1"));
                call.enqueue(responseCallBack);
                break;
            case "9":
                Call artistCall = ApiClient.createService(getBaseActivity(), false, false, false).fetchSongList(21, "get_all_artist", AppPreferences.getInstance(getBaseActivity()).getString("appKey"), AppPreferences.getInstance(getBaseActivity()).getString("userId"), "1", AppPreferences.getInstance(getBaseActivity()).getString("sessionId"), AppPreferences.getInstance(getBaseActivity()).getString("langId", "1"));
                artistCall.enqueue(responseCallBack);
                break;
            default:
                // Any type not listed above is sent to the server as the final argument of the
                // collection request.
                Call collectionCall = ApiClient.createService(getBaseActivity(), false, false, false).fetchFavourites(21, "retrieve_collection_specific", AppPreferences.getInstance(getBaseActivity()).getString("appKey"), AppPreferences.getInstance(getBaseActivity()).getString("userId"), "1", AppPreferences.getInstance(getBaseActivity()).getString("sessionId"), AppPreferences.getInstance(getBaseActivity()).getString("langId", "1"), "0", categoryType);
                collectionCall.enqueue(responseCallBack);
                break;
        }


    }

    /**
     * Rebuilds contentList from the items whose category-specific text contains the search text,
     * ignoring case, then shows them without headers or index bar. For example, with type "3" and
     * query "ro", albums "Rock Hits" and "Euro" match and "Jazz" does not.
     */
    private void applySearchFilter() {
        if (collectionDataBean == null) {
            return;
        }
        String searchFilterText = this.editTextSearch.getText().toString().trim();
        // A fresh list keeps filtering from altering collectionDataBean's full list.
        contentList = new ArrayList<ContentBean>();

        switch (categoryType) {
            case "1":
            case "2":
            case "7":
                filterByTitle(collectionDataBean, contentList, searchFilterText);
                break;
            case "3":
                filterByAlbumName(collectionDataBean, contentList, searchFilterText);
                break;
            case "4":
            case "9":
                filterByArtistName(collectionDataBean, contentList, searchFilterText);
                break;
            case "5":
                filterByRadioDesc(collectionDataBean, contentList, searchFilterText);
                break;
            case "6":
            case "8":
                filterByPlaylistTitle(collectionDataBean, contentList, searchFilterText);
                break;
            default:
                // Unlisted types match on title, the same as filterByTitle.
                for (ContentBean item : collectionDataBean.getContentList()) {
                    if (item.getTitle().toLowerCase().contains(searchFilterText.toLowerCase())) {
                        contentList.add(item);
                    }
                }
                break;
        }
        // Visibility is set here because setupRecyclerView does nothing for an empty list; without
        // this, the previous results would stay visible when nothing matches.
        if (contentList.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
        }
        // true builds the adapter in search mode, with no section headers and the index bar
        // hidden.
        setupRecyclerView(contentList, true);
    }

    /**
     * Types "8" and "9" use category_kisom_text, type "7" ignores categoryName and shows the
     * downloads label, and the rest use favourite_text. Appending "" turns a missing name into the
     * text "null".
     */
    private void setHeaderText() {
        switch (categoryType) {
            case "8":
            case "9":
                textView.setText(getBaseActivity().getResources().getString(R.string.category_kisom_text, categoryName + ""));
                break;
            case "7":
                textView.setText(getBaseActivity().getResources().getString(R.string.favourite_text, getString(R.string.downloads_text)));
                break;
            default:
                textView.setText(getBaseActivity().getResources().getString(R.string.favourite_text, categoryName + ""));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before initViews because header text and data loading both switch on
        // categoryType. A missing "catType" leaves it null, and switching on a null String throws
        // NullPointerException.
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_collection_detail, null);
        argBundle = getArguments();
        if (argBundle != null) {
            if (argBundle.containsKey("catType"))
                categoryType = argBundle.getString("catType");
            if (argBundle.containsKey("catName"))
                categoryName = argBundle.getString("catName");
        }
        initViews(view);
        return view;
    }

    /**
     * Views are bound and listeners attached on every view creation, but data loads here only
     * before the first load completes; after that, setUserVisibleHint reloads.
     */
    private void initViews(View view) {
        mRecyclerView = (IndexFastScrollRecyclerView) view.findViewById(R.id.rv_content);
        tvNoData = (RobotoBoldRegularTextView) view.findViewById(R.id.tv_no_result);
        tvCategory = (RobotoBoldRegularTextView) view.findViewById(R.id.tv_category_name);
        textView = (RobotoBoldRegularTextView) view.findViewById(R.id.text_view);
        editTextSearch = (RobotoRegularEditText) view.findViewById(R.id.edit_text_search);
        // The listeners can fire before any data exists; both search paths guard on
        // collectionDataBean.
        editTextSearch.addTextChangedListener(textChangeListener);
        editTextSearch.setOnEditorActionListener(enterEditorActionListener);
        // The category name comes only from the arguments read in onCreateView.
        tvCategory.setText(categoryName);
        setHeaderText();
        if (!isCreated)
            loadCollectionData();
    }

    /**
     * The decoration calls this to decide where headers go and which letter they show. It uses the
     * same category-to-field mapping as the filters, and positions index into the list passed in.
     */
    private RecyclerSectionItemDecoration.SectionCallback buildSectionIndexer(final List<ContentBean> items) {
        return new RecyclerSectionItemDecoration.SectionCallback() {

            @Override
            public boolean isSection(int position) {
                switch (categoryType) {
                    case "1":
                    case "2":
                    case "7":
                        // Position 0 always starts a section; any other row is compared by first
                        // character with the row above it through isSameSection.
                        if (position == 0 || isSameSection(AppUtils.getCharAt(items.get(position).getTitle(), 0, true), AppUtils.getCharAt(items.get(position - 1).getTitle(), 0, true))) {
                            return true;
                        }
                        break;
                    case "3":
                        if (position == 0 || isSameSection(AppUtils.getCharAt(items.get(position).getAlbumName(), 0, true), AppUtils.getCharAt(items.get(position - 1).getAlbumName(), 0, true))) {
                            return true;
                        }
                        break;
                    case "4":
                    case "9":

                        // Types "4" and "9" group by artist name, matching filterByArtistName.
                        if (position == 0 || isSameSection(AppUtils.getCharAt(items.get(position).getArtistName(), 0, true), AppUtils.getCharAt(items.get(position - 1).getArtistName(), 0, true))) {
                            return true;
                        }
                        break;
                    case "6":
                    case "8":
                        if (position == 0 || isSameSection(AppUtils.getCharAt(items.get(position).getPlaylistTitle(), 0, true), AppUtils.getCharAt(items.get(position - 1).getPlaylistTitle(), 0, true))) {
                            return true;
                        }
                        break;
                    case "5":
                        // Radio items group by description, the same field their search uses.
                        if (position == 0 || isSameSection(AppUtils.getCharAt(items.get(position).getRadioDesc(), 0, true), AppUtils.getCharAt(items.get(position - 1).getRadioDesc(), 0, true))) {
                            return true;
                        }
                        break;
                    default:
                        // Unlisted types group by title, like the title-based types above.
                        if (position == 0 || isSameSection(AppUtils.getCharAt(items.get(position).getTitle(), 0, true), AppUtils.getCharAt(items.get(position - 1).getTitle(), 0, true))) {
                            return true;
                        }
                        break;
                }

                return false;
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                // Picks the same field isSection compares, so each header letter matches where its
                // section starts.
                String str = "";
                switch (categoryType) {
                    case "3":
                        str = items.get(position).getAlbumName();
                        break;
                    case "4":
                    case "9":
                        str = items.get(position).getArtistName();
                        break;
                    case "5":
                        str = items.get(position).getRadioDesc();
                        break;
                    case "6":
                    case "8":
                        str = items.get(position).getPlaylistTitle();
                        break;
                    case "1":
                    case "2":
                    case "7":
                    default:
                        str = items.get(position).getTitle();
                        break;
                }

                // Any first character that AppUtils.isUppercaseLetter rejects shows as "#". For
                // example, "7 Rings" falls under "#".
                String firstChar = String.valueOf(AppUtils.getCharAt(str, 0, true));
                if (!AppUtils.isUppercaseLetter(String.valueOf(firstChar))) {
                    firstChar = "#";
                }

                return firstChar;
            }
        };
    }

    // True when the first characters of two neighbouring items start a new section
    private boolean isSameSection(char char1, char char2) {
        // If the current item starts with an uppercase letter, any different previous character
        // starts a section ('B' after 'A'). Otherwise a section starts only when the previous item
        // began with a letter ('1' after 'Z'), so consecutive non-letter items share one "#"
        // header.
        if (AppUtils.isUppercaseLetter(String.valueOf(char1))) {
            return char1 != char2;
        } else if (AppUtils.isUppercaseLetter(String.valueOf(char1)) || AppUtils.isUppercaseLetter(String.valueOf(char2))) {
            return true;
        }

        return false;
    }

    /**
     * Null or empty data is ignored, leaving the current adapter and visibility unchanged, so
     * callers handle the empty state themselves. Each call otherwise builds a new layout manager
     * and adapter.
     */
    protected void setupRecyclerView(ArrayList<ContentBean> data, boolean searching) {
        if (data != null && !data.isEmpty()) {
            mRecyclerView.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
            mAdapter = new SectionedContentAdapter(getBaseActivity(), data, categoryType, mListener, searching);
            // Types "8" and "9" hide the index bar and get no section headers. All other types
            // drop the old decoration and add a new one only outside search mode.
            switch (categoryType) {
                case "8":
                case "9":
                    mRecyclerView.setIndexBarVisibility(false);
                    break;
                default:
                    mRecyclerView.removeItemDecoration(sectionItemDecoration);
                    if (!searching) {
                        // The indexer is built over contentList, which every caller passes as
                        // data, so header positions line up with adapter rows.
                        sectionItemDecoration = new RecyclerSectionItemDecoration(getResources().getDimensionPixelSize(R.dimen.dimen_20), true, buildSectionIndexer(contentList));
                        mRecyclerView.addItemDecoration(sectionItemDecoration);
                    }
                    // The index bar font is loaded from assets on each setup; the settings below
                    // style the bar and the large letter preview shown while scrolling it.
                    Typeface typeface = Typeface.createFromAsset(getBaseActivity().getAssets(), "fonts/roboto_bold.ttf");
                    mRecyclerView.setTypeface(typeface);
                    mRecyclerView.setIndexBarVisibility(!searching);
                    mRecyclerView.setIndexTextSize(14);
                    mRecyclerView.setIndexBarCornerRadius(0);
                    mRecyclerView.setIndexBarTransparentValue((float) 0);
                    mRecyclerView.setPreviewVisibility(true);
                    mRecyclerView.setPreviewTextSize(22);
                    mRecyclerView.setmIndexBarWidth((float) 30.0);
                    mRecyclerView.setmPreviewTextSize(50);
                    mRecyclerView.setPreviewTextColor(R.color.text_color);
                    mRecyclerView.setPreviewColor(R.color.colorPrimary);
                    mRecyclerView.setIndexBarColor(R.color.text_color);
                    mRecyclerView.setIndexBarTextColor(R.color.text_color);
                    mRecyclerView.setIndexbarHighLateTextColor(R.color.colorPrimary);
                    mRecyclerView.setIndexBarHighLateTextVisibility(true);
                    break;
            }
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Appends items whose title contains the text, ignoring case. An empty text would match
     * everything, but callers pass only non-empty text. The filters below work the same way on
     * other fields.
     */
    private void filterByTitle(CollectionDataBean collectionDataBean, ArrayList<ContentBean> contentBeens, String searchFilterText) {
        for (ContentBean item : collectionDataBean.getContentList()) {
            if (item.getTitle().toLowerCase().contains(searchFilterText.toLowerCase())) {
                contentBeens.add(item);
            }
        }
    }

    /**
     * Used for type "3", matching the album-name sections.
     */
    private void filterByAlbumName(CollectionDataBean collectionDataBean, ArrayList<ContentBean> contentBeens, String searchFilterText) {
        for (ContentBean item : collectionDataBean.getContentList()) {
            if (item.getAlbumName().toLowerCase().contains(searchFilterText.toLowerCase())) {
                contentBeens.add(item);
            }
        }

    }

    /**
     * Used for types "4" and "9", matching the artist-name sections.
     */
    private void filterByArtistName(CollectionDataBean collectionDataBean, ArrayList<ContentBean> contentBeens, String searchFilterText) {
        for (ContentBean item : collectionDataBean.getContentList()) {
            if (item.getArtistName().toLowerCase().contains(searchFilterText.toLowerCase())) {
                contentBeens.add(item);
            }
        }

    }

    /**
     * Used for type "5", radio descriptions.
     */
    private void filterByRadioDesc(CollectionDataBean collectionDataBean, ArrayList<ContentBean> contentBeens, String searchFilterText) {
        for (ContentBean item : collectionDataBean.getContentList()) {
            if (item.getRadioDesc().toLowerCase().contains(searchFilterText.toLowerCase())) {
                contentBeens.add(item);
            }
        }

    }

    /**
     * Used for types "6" and "8", playlist titles.
     */
    private void filterByPlaylistTitle(CollectionDataBean collectionDataBean, ArrayList<ContentBean> contentBeens, String searchFilterText) {
        for (ContentBean item : collectionDataBean.getContentList()) {
            if (item.getPlaylistTitle().toLowerCase().contains(searchFilterText.toLowerCase())) {
                contentBeens.add(item);
            }
        }

    }

    /**
     * On the first load it shows the list or the empty message, then sets isCreated so every later
     * load takes the refresh branch. A later load refreshes in place, or, when it comes back
     * empty, goes back after 500 ms.
     */
    private void onContentLoaded(ArrayList<ContentBean> data) {
        if (!isCreated) {
            if (data != null && !data.isEmpty()) {
                // clear and addAll keep the same list object, so an existing adapter sees the new
                // items through notifyDataSetChanged.
                contentList.clear();
                contentList.addAll(data);
                setupRecyclerView(contentList, false);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }
            isCreated = true;
        } else {
            if (data != null && !data.isEmpty()) {
                contentList.clear();
                contentList.addAll(data);
                // A first load that came back empty built no adapter, so it is built here.
                if (mAdapter == null) {
                    setupRecyclerView(contentList, false);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // The Handler is created on the calling thread's looper. For example, if a reload
                // after resuming finds no items, the screen is popped half a second later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBaseActivity().onBackPressed();
                    }
                }, 500);

            }
        }
    }

    /**
     * Receives adapter events. objects[0] is the ContentBean and objects[1] the content-type
     * string that picks the action.
     */
    private EventSink mListener = (pos, type, objects) -> {
        switch (type) {
            case CONTENT_CLICK:
                hideKeyboard();
                ContentBean contentBean = (ContentBean) objects[0];
                String contentType = (String) objects[1];
                switch (contentType) {
                    // Playlists open MusicAlbumFragment with playlist fields and pass their type
                    // as categoryType. isUserPlaylist defaults to "0" when it is null.
                    case "8":
                    case "6":
                        MusicAlbumFragment musicAlbumFragment = new MusicAlbumFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("categoryType", contentType);
                        bundle.putString("albumId", contentBean.getPlaylistId());
                        bundle.putString("contentType", "1");
                        bundle.putString("albumName", contentBean.getPlaylistTitle());
                        bundle.putString("artistName", contentBean.getArtistName());
                        bundle.putString("albumIcon", contentBean.getImageUrlThumbnail());
                        bundle.putString("albumDesc", contentBean.getAlbumDesc());
                        bundle.putString("isUserPlaylist", contentBean.getIsUserPlaylist() != null ? contentBean.getIsUserPlaylist() : "0");
                        musicAlbumFragment.setArguments(bundle);
                        musicAlbumFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                        // The fragment is pushed only when the activity and its current fragment
                        // exist; otherwise the tap does nothing.
                        if (getBaseActivity() != null && getBaseActivity().getCurrentFragment() != null)
                            getBaseActivity().getCurrentFragment().pushFragment(MusicAlbumFragment.class.getName(), musicAlbumFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
                        break;
                    case "3":
                        // Albums reuse MusicAlbumFragment with album id and name, without
                        // categoryType or isUserPlaylist.
                        MusicAlbumFragment musicAlbumFragment1 = new MusicAlbumFragment();
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("albumId", contentBean.getAlbumId());
                        bundle1.putString("contentType", "1");
                        bundle1.putString("albumName", contentBean.getAlbumName());
                        bundle1.putString("artistName", contentBean.getArtistName());
                        bundle1.putString("albumIcon", contentBean.getImageUrlThumbnail());
                        bundle1.putString("albumDesc", contentBean.getAlbumDesc());
                        musicAlbumFragment1.setArguments(bundle1);
                        musicAlbumFragment1.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                        if (getBaseActivity() != null && getBaseActivity().getCurrentFragment() != null)
                            getBaseActivity().getCurrentFragment().pushFragment(MusicAlbumFragment.class.getName(), musicAlbumFragment1, true, true, mFragmentChangeListenerInterface, null, null, false);
                        break;
                    case "1":
                    case "7":
                        ((PlayerFooterActivity) getBaseActivity()).playContent(contentBean);
                        break;
                    case "2":
                        ((PlayerFooterActivity) getBaseActivity()).playVideo(contentBean);
                        break;
                    case "9":
                    case "4":
                        // Artists open ArtistBaseFragment with only the artist id.
                        ArtistBaseFragment artistBaseFragment = new ArtistBaseFragment();
                        Bundle bundleArtist = new Bundle();
                        bundleArtist.putString("artistId", contentBean.getArtistId());
                        artistBaseFragment.setArguments(bundleArtist);
                        artistBaseFragment.setFragmentChangeListenerInterface(mFragmentChangeListenerInterface);
                        if (getBaseActivity() != null && getBaseActivity().getCurrentFragment() != null) {
                            getBaseActivity().getCurrentFragment().pushFragment(ArtistBaseFragment.class.getName(), artistBaseFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
                        }
                        break;
                    case "5":
                        // If the tapped station is already loaded, autoplay is turned off so it is
                        // not restarted. Otherwise a RadioDataBean built from the item is set with
                        // autoplay on. Either way the ad flag is cleared before the detail screen
                        // opens.
                        if (PlaybackController.getInstance().getRadioData() != null && PlaybackController.getInstance().getRadioData().getRadioId().equals(((ContentBean) objects[0]).getRadioId())) {
                            PlaybackController.getInstance().setAutoPlay(false);
                        } else {
                            PlaybackController.getInstance().setAutoPlay(true);
                            RadioDataBean radioData = new RadioDataBean();
                            radioData.setRadioId(((ContentBean) objects[0]).getRadioId());
                            radioData.setFavouriteCount(((ContentBean) objects[0]).getFavCount());
                            radioData.setRadioName(((ContentBean) objects[0]).getRadioDesc());
                            radioData.setImageUrlThumbnail(((ContentBean) objects[0]).getImageUrlThumbnail());
                            PlaybackController.getInstance().setRadioData(radioData);
                        }
                        PlaybackController.getInstance().setAdPlaying(false);
                        RadioDetailFragment radioDetailFragment = new RadioDetailFragment();
                        if (getBaseActivity() != null && getBaseActivity().getCurrentFragment() != null)
                            getBaseActivity().getCurrentFragment().pushFragment(RadioDetailFragment.class.getName(), radioDetailFragment, true, true, getFragmentChangeListenerInterface(), null, null, false);
                        break;
                }
                break;

            case MORE_CONTENT_CLICK:
                // Stores the position before the dialog opens, because later callback results act
                // on this.pos.
                this.pos = pos;
                contentBean = (ContentBean) objects[0];
                contentType = (String) objects[1];
                boolean isFavouriteBoolean = false;
                // Favourite state is read locally; downloads (type "7") are checked and shown as
                // kind "1". Types other than these three open no dialog.
                switch (contentType) {
                    case "1":
                        isFavouriteBoolean = SongRepository.isSongFavourite(contentBean.getPrimaryId(), "1");
                        utils.showContentOptions(getBaseActivity(), contentBean, pos, true, mAdapter, isFavouriteBoolean, "1", responseCallBack, null, getFragmentManager());
                        break;
                    case "2":
                        isFavouriteBoolean = SongRepository.isSongFavourite(contentBean.getPrimaryId(), "2");
                        utils.showContentOptions(getBaseActivity(), contentBean, pos, true, mAdapter, isFavouriteBoolean, "2", responseCallBack, null, getFragmentManager());
                        break;
                    case "7":
                        isFavouriteBoolean = SongRepository.isSongFavourite(contentBean.getPrimaryId(), "1");
                        utils.showContentOptions(getBaseActivity(), contentBean, pos, true, mAdapter, isFavouriteBoolean, "1", responseCallBack, null, getFragmentManager());
                        break;
                }
                break;

            // Cancels the download for the item at this position and hands over the adapter so the
            // row can be updated.
            case CANCEL_DOWNLOAD:
                contentBean = (ContentBean) objects[0];
                AppUtils.cancelDownload(contentBean.getPrimaryId(), contentBean, pos, mAdapter);
                break;
        }
    };

    /**
     * Reloads each time the fragment becomes visible after the first load. Before that, loading
     * happens only in initViews.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isCreated)
                loadCollectionData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces the visible path on every resume, so returning to this screen reloads from the
        // local stores or the server.
        setUserVisibleHint(true);
    }
}
