/*
 * Runs the home screen: a pager of tabs, each a PushPopBaseFragment holding its own stack of
 * screens, on top of PlayerFooterActivity, whose playContent and playVideo it calls. Every push
 * reports back through fragmentNavigationListener, which tracks the current tab fragment, sets the
 * toolbar and fills the share fields that onCreateOptionsMenu and the share button read. Content
 * clicks, search results (request 1002) and notification actions all end by pushing a screen onto
 * the current tab's stack or by starting playback. onCreate must read the notification extras
 * before setupTabs, which schedules the action one second later; some actions first fetch data
 * from the API and push only on success. A connectivity receiver lives between onResume and
 * onPause and tells the current root fragment when the network changes.
 */
package ua.alrarel.music.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import retrofit2.Response;

import app.dialogs.AppUtils;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.prefs.AppPreferences;
import app.ui.adapter.TabPagerAdapter;
import app.ui.events.EventLogger;
import app.ui.events.EventSink;
import app.ui.events.EventType;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import java.util.ArrayList;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.fragments.AgendaDetailFragment;
import ua.alrarel.music.fragments.ArtistBaseFragment;
import ua.alrarel.music.fragments.BaseFragment;
import ua.alrarel.music.fragments.CategoryFragment;
import ua.alrarel.music.fragments.CategoryTabFragment;
import ua.alrarel.music.fragments.MusicAlbumFragment;
import ua.alrarel.music.fragments.PushPopBaseFragment;
import ua.alrarel.music.fragments.RadioDetailFragment;
import ua.alrarel.music.fragments.VideoAlbumFragment;
import ua.alrarel.music.models.AgendaDetailBean;
import ua.alrarel.music.models.CategoryBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.models.ExploreBean;
import ua.alrarel.music.models.ExploreCatBean;
import ua.alrarel.music.models.RadioDataBean;
import ua.alrarel.music.models.TabBean;
import ua.alrarel.music.player.music.PlaybackController;
import ua.alrarel.music.player.video.VideoPlaybackManager;
import ua.alrarel.music.widgets.HorizontalTabWidget.CustomViewPager;
import ua.alrarel.music.widgets.HorizontalTabWidget.TabPageIndicator;

/**
 * Home view of the application
 */
public class HomeActivity extends PlayerFooterActivity {
  /**
   * Holds the inflated tab layout; setupTabs clears it and adds one freshly inflated view each
   * time it runs.
   */
  private LinearLayout tabsContainer;
  /**
   * Adapter over the tab fragments; its fragment cache, keyed by tab id, is where the page
   * listener, the navigation listener and back handling look up each tab's PushPopBaseFragment.
   */
  private TabPagerAdapter pagerAdapter;
  /**
   * Id of the tab treated as current; setupTabs starts it at the first tab's id, and
   * onPageSelected reads it to hide the old tab before replacing it with the indicator's id.
   */
  private String currentTabId;
  /**
   * Set in onCreate from the launching intent; when true, setupTabs schedules the notification
   * action and onCreateOptionsMenu skips the tutorial.
   */
  private boolean isFromNotification = false;
  private ConnectivityReceiver connectivityReceiver;
  /**
   * Tag last passed to fragmentNavigationListener.log; onCreateOptionsMenu maps it to a menu
   * layout, and while it is null the full inflated menu is kept.
   */
  private String currentFragmentName;
  /**
   * Fallback text for sharing, used when shareMessage is null or blank at the moment the share
   * button is tapped.
   */
  private String defaultShareMessage;
  /**
   * A double tap passed on by the tab indicator resets the current tab's fragment stack; the
   * result of the super call is returned unchanged.
   */
  private GestureDetector gestureDetector = new GestureDetector(activityContext, new GestureDetector.SimpleOnGestureListener() {
    @Override
    public boolean onDoubleTap(MotionEvent e) {
      if (getCurrentFragment() != null) {
        getCurrentFragment().resetStack();
      }

      return super.onDoubleTap(e);
    }
  });
  /**
   * Lets ConnectivityReceiver skip the first broadcast it gets; once cleared it stays false for
   * this activity instance, across every later receiver made in onResume.
   */
  private boolean isFirstReceive = true;
  /**
   * Handles get_content_details responses started by fetchContentDetails; onSuccess chooses music
   * or video playback by the request's header_tag.
   */
  private ApiCallback contentDetailCallback = new ApiCallback() {
    @Override
    public void checkHeaderTag(Response response) {
      super.checkHeaderTag(response);
      Integer.parseInt(response.raw().request().header("header_tag"));
    }

    @Override
    public void onSuccess(Response response) {
      super.onSuccess(response);
      // The tag read back here is matched against 44 and 45, the two keys openContentByType passes
      // to fetchContentDetails; 44 plays the body as music, 45 plays it as video, and any other
      // tag is ignored.
      int headerTag = Integer.parseInt(response.raw().request().header("header_tag"));
      switch (headerTag) {
        case 44:
          ContentBean contentBean = (ContentBean) response.body();
          playContent(contentBean);
          break;
        case 45:
          ContentBean videoBean = (ContentBean) response.body();
          playVideo(videoBean);
          break;
        default:
          break;
      }
    }
  };
  /**
   * These four fields hold the notification payload read in onCreate, which stopVideo and the
   * methods it calls rely on; contentId, contentType and artistId stay null when their extras are
   * missing.
   */
  private int actionId;
  private String contentId;
  private String contentType;
  private String artistId;
  /**
   * Pager for the tab fragments; swipe paging is turned off in setupTabs, so tabs change only
   * through the indicator or setCurrentItem.
   */
  private CustomViewPager viewPager2;
  /**
   * One TabBean per entry of tutorialIds, built in onCreate and passed to setupTabs.
   */
  private ArrayList<TabBean> tabs;
  /**
   * Tutorial sequence made in onCreate, handed to the tab indicator in setupTabs and given the
   * drawer and search steps in onCreateOptionsMenu.
   */
  private TapTargetSequence tutorialView;
  /**
   * Message for the share button; log sets it from the share_message_text preference and blanks it
   * on detail screens, so defaultShareMessage is used there.
   */
  private String shareMessage;
  /**
   * Share state for the screen now shown: log resets shareId, shareName, shareExtra and shareType
   * on every call and fills them from the event data on detail screens; onOptionsItemSelected
   * passes them to AppUtils.shareContent.
   */
  private String shareId = "";
  private String shareName = "";
  private String shareExtra = "";
  private String shareFlag = "";

  /**
   * Share kind code: 1 after each reset, 3 or 4 for music and video albums, 5 for
   * RadioDetailFragment, 6 for ArtistFragment, 7 for CategoryTabFragment and 8 for
   * AgendaDetailFragment.
   */
  private int shareType = 1;
  /**
   * True for two seconds after a back press that had nothing left to pop; a second such press
   * inside that window moves the task to the back.
   */
  private boolean backPressedOnce = false;
  private androidx.viewpager.widget.ViewPager.OnPageChangeListener pageChangeListener = new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
      // currentTabId still holds the previous tab here, so this hides that tab's root fragment
      // before the id is replaced; each link of the chain is checked because the cache may not
      // hold the tab yet.
      if (pagerAdapter != null && pagerAdapter.getFragmentCache() != null &&
          pagerAdapter.getFragmentCache().get(currentTabId) != null && ((PushPopBaseFragment) pagerAdapter.getFragmentCache().get(currentTabId))
          .getRootFragment() != null) {
        ((PushPopBaseFragment) (pagerAdapter.getFragmentCache().get(currentTabId))).getRootFragment()
            .setFragmentVisible(false);
      }

      currentTabId = tabIndicator.getCurrentTabId();

      // The cached fragment may be null, which the checks below allow for; the cast assumes every
      // cached tab fragment is a PushPopBaseFragment.
      setCurrentFragment((PushPopBaseFragment) pagerAdapter.getFragmentCache().get(tabIndicator.getCurrentTabId()));
      if (getCurrentFragment() != null && getCurrentFragment().getRootFragment() != null) {
        getCurrentFragment().getRootFragment().setFragmentVisible(true);
        getCurrentFragment().getRootFragment().setUserVisibleHint(true);

        // Logging the new tab's current tag runs the same toolbar and share update as a push does,
        // so the toolbar follows the tab switch.
        fragmentNavigationListener.log(getCurrentFragment().getCurrentTabTag());
      }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
  };
  /**
   * Central navigation callback: every push in this activity and the adapter receive it, and each
   * call points the current fragment at the indicator's tab, resets share state and sets the
   * toolbar for the given tag.
   */
  private EventLogger fragmentNavigationListener = new EventLogger() {
    @Override
    public void log(String tag, Object... data) {
      setCurrentFragment((PushPopBaseFragment) pagerAdapter.getFragmentCache().get(tabIndicator.getCurrentTabId()));
      currentFragmentName = tag;
      shareId = "";
      shareName = "";
      shareExtra = "";
      shareType = 1;
      // The preference is read again on every call, so a change to share_message_text shows up on
      // the next navigation event.
      shareMessage = AppPreferences.getInstance(activityContext).getString("share_message_text");
      // tag must not be null, since switching on a null String throws NullPointerException; a tag
      // not listed here leaves the toolbar untouched.
      switch (tag) {
        // The four dashboard tags pass true as the first toolbar argument; every deeper screen
        // below passes false.
        case "ua.alrarel.music.fragments.MediaDashboardFragment": {
          setupToolbar(true, true, "");
          return;
        }
        case "ua.alrarel.music.fragments.ExploreDashboardFragment": {
          setupToolbar(true, true, "");
          return;
        }
        case "ua.alrarel.music.fragments.RadioDashboardFragment": {
          setupToolbar(true, true, "");
          return;
        }
        case "ua.alrarel.music.fragments.CollectionDashboardFragment": {
          setupToolbar(true, true, "");
          return;
        }
        case "ua.alrarel.music.fragments.ExploreMoreFragment": {
          setupToolbar(false, true, "");
          return;
        }
        case "ua.alrarel.music.fragments.CategoryFragment": {
          setupToolbar(false, true, "");
          return;
        }
        case "ua.alrarel.music.fragments.CategoryDetailFragment": {
          setupToolbar(false, true, "");
          return;
        }
        case "ua.alrarel.music.fragments.CollectionDetailFragment": {
          setupToolbar(false, true, "");
          return;
        }
        case "ua.alrarel.music.fragments.CollectionCategoryFragment": {
          setupToolbar(false, true, "");
          return;
        }
        case "ua.alrarel.music.fragments.ArtistMusicMoreFragment": {
          setupToolbar(false, true, "");
          return;
        }
        case "ua.alrarel.music.fragments.MusicAlbumFragment": {
          setupToolbar(false, false, "");
          // Album data is read as id, name, category type and flag, and needs at least four
          // entries, otherwise the reset share values stay. A category type of "6" or "8" gives
          // shareType 4 and anything else gives 3; for example "3" gives 3.
          if (data != null && data.length > 3) {
            shareId = (String) data[0];
            shareName = (String) data[1];
            shareFlag = (String) data[3];
            shareType = (!data[2].equals("6") && !data[2].equals("8") ? 3 : 4);
            shareMessage = "";
          }
          return;
        }
        case "ua.alrarel.music.fragments.VideoAlbumFragment": {
          setupToolbar(false, false, "");
          if (data != null && data.length > 3) {
            shareId = (String) data[0];
            shareName = (String) data[1];
            shareFlag = (String) data[3];
            shareType = (!data[2].equals("6") && !data[2].equals("8") ? 3 : 4);
            shareMessage = "";
          }
          return;
        }
        case "ua.alrarel.music.fragments.RadioDetailFragment": {
          setupToolbar(false, true, "");
          // Radio, artist and category-tab events also need more than three entries but use only
          // the first two, as id and name.
          if (data != null && data.length > 3) {
            shareId = (String) data[0];
            shareName = (String) data[1];
            shareType = 5;
            shareMessage = "";
          }
          return;
        }
        case "ua.alrarel.music.fragments.ArtistFragment": {
          setupToolbar(false, true, getString(R.string.artist_heading));
          if (data != null && data.length > 3) {
            shareId = (String) data[0];
            shareName = (String) data[1];
            shareType = 6;
            shareMessage = "";
          }
          return;
        }
        case "ua.alrarel.music.fragments.AgendaFragment": {
          setupToolbar(false, true, "");
          return;
        }
        case "ua.alrarel.music.fragments.AgendaDetailFragment": {
          setupToolbar(false, false, "");
          // Agenda detail needs only three entries, read in the order id, extra, name, which
          // differs from the order the other screens use.
          if (data != null && data.length > 2) {
            shareId = (String) data[0];
            shareExtra = (String) data[1];
            shareName = (String) data[2];
            shareType = 8;
            shareMessage = "";
          }
          return;
        }
        case "ua.alrarel.music.fragments.CategoryTabFragment": {
          setupToolbar(false, true, "");
          if (data != null && data.length > 3) {
            shareId = (String) data[0];
            shareName = (String) data[1];
            shareType = 7;
            shareMessage = "";
          }
          return;
        }
        case "ua.alrarel.music.fragments.ArtistBaseFragment": {
          // Logs again with the tag of the first fragment on the current tab's stack, so that
          // fragment's case above sets the toolbar and share state; this needs a current fragment
          // with a non-empty stack.
          fragmentNavigationListener.log(((BaseFragment) getCurrentFragment().getStack().get(0)).getCurrentTabTag());
        }
      }
    }
  };
  /**
   * Click sink handed to category fragments; it turns content events into playback or into a
   * fragment pushed onto the current tab's stack, and ignores event types not listed.
   */
  private EventSink contentClickListener = new EventSink() {
    @Override
    public void track(int position, EventType eventType, Object... data) {
      switch (eventType) {
        case CONTENT_CLICK:
          // The single content item is played at once through PlayerFooterActivity, with
          // activityContext cast to that type.
          ContentBean contentBean = (ContentBean) data[0];
          ((PlayerFooterActivity) activityContext).playContent(contentBean);
          break;
        case ALBUM_CLICK:
          Bundle albumBundle;
          MusicAlbumFragment albumFragment = new MusicAlbumFragment();
          albumBundle = new Bundle();
          // Album events carry seven entries: id, content type, name, artist, icon, description
          // and a flag; a flag of "1" maps to categoryType "6" and any other value to "3".
          albumBundle.putString("albumId", (String) data[0]);
          albumBundle.putString("contentType", (String) data[1]);
          albumBundle.putString("albumName", (String) data[2]);
          albumBundle.putString("artistName", (String) data[3]);
          albumBundle.putString("albumIcon", (String) data[4]);
          albumBundle.putString("albumDesc", (String) data[5]);
          albumBundle.putString("categoryType", (data[6].equals("1") ? "6" : "3"));
          albumFragment.setArguments(albumBundle);
          albumFragment.setFragmentChangeListenerInterface(fragmentNavigationListener);
          if (getCurrentFragment() != null) {
            // Pushes only when a tab fragment is current; otherwise the new fragment is dropped.
            getCurrentFragment().pushFragment(MusicAlbumFragment.class.getName(), albumFragment, true, true,
                fragmentNavigationListener, null, null, false);
          }

          break;
        case ARTIST_CLICK:
          Bundle artistIdBundle;
          ArtistBaseFragment artistBaseFragment = new ArtistBaseFragment();
          artistIdBundle = new Bundle();
          artistIdBundle.putString("artistId", (String) data[0]);
          artistBaseFragment.setArguments(artistIdBundle);
          artistBaseFragment.setFragmentChangeListenerInterface(fragmentNavigationListener);
          if (getCurrentFragment() != null) {
            getCurrentFragment().pushFragment(ArtistBaseFragment.class.getName(), artistBaseFragment, true, true,
                fragmentNavigationListener, null, null, false);
          }

          break;
        case MORE_CLICK:
          CategoryFragment categoryFragment = new CategoryFragment();
          categoryFragment.setClickListener(contentClickListener);
          Bundle bundle = new Bundle();
          // More events carry a CategoryBean and a Boolean; unboxing throws if the second entry is
          // null.
          bundle.putParcelable("categoryBean", (CategoryBean) data[0]);
          bundle.putBoolean("isFromArtist", false);
          bundle.putBoolean("isFixed", (boolean) data[1]);
          categoryFragment.setArguments(bundle);
          if (getCurrentFragment() != null) {
            getCurrentFragment().pushFragment(CategoryFragment.class.getName(), categoryFragment, true, true,
                fragmentNavigationListener, null, null, false);
          }

          break;
        case KISOM_CATEGORY_CLICK:
          CategoryTabFragment categoryTabFragment = new CategoryTabFragment();
          Bundle kisomBundle = new Bundle();
          // The clicked index arrives as position and is passed as categoryPos beside the full
          // category list.
          kisomBundle.putParcelableArrayList("categoryList", (ArrayList) data[0]);
          kisomBundle.putInt("categoryPos", position);
          categoryTabFragment.setArguments(kisomBundle);
          categoryTabFragment.setClickListener(contentClickListener);
          if (getCurrentFragment() != null) {
            getCurrentFragment().pushFragment(CategoryTabFragment.class.getName(), categoryTabFragment, true, true,
                fragmentNavigationListener, null, null, false);
          }
          break;
      }
    }
  };

  /**
   * Runs notification action 8: requests agenda details (key 57) for the notification's artistId,
   * contentId and contentType, then pushes an AgendaDetailFragment with the returned agendas onto
   * the current tab.
   */
  private void updatePlayPauseIcon() {
    ApiClient.createService(activityContext, false, false, false).fetchAgendas(57, "get_agenda_detail",
        AppPreferences.getInstance(activityContext).getString("appKey"),
        AppPreferences.getInstance(activityContext).getString("userId"), "1",
        AppPreferences.getInstance(activityContext).getString("sessionId"),
        AppPreferences.getInstance(activityContext).getString("langId", "1"), artistId, contentId, contentType)
        .enqueue(new ApiCallback<AgendaDetailBean>() {
          @Override
          public void onSuccess(Response<AgendaDetailBean> response) {
            super.onSuccess(response);


            AgendaDetailBean agendaDetailBean = response.body();

            AgendaDetailFragment agendaDetailFragment = new AgendaDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("content", agendaDetailBean.getAgendas());
            agendaDetailFragment.setArguments(bundle);
            if (getCurrentFragment() != null) {
              getCurrentFragment().pushFragment(AgendaDetailFragment.class.getName(), agendaDetailFragment, true, true,
                  fragmentNavigationListener, null, "", false);
            }
          }
        });
  }

  /**
   * Runs notification action 6: opens the artist screen, taking the artist id from contentId
   * rather than from artistId.
   */
  private void openPlayerScreen() {
    ArtistBaseFragment artistBaseFragment = new ArtistBaseFragment();
    Bundle artistIdBundle = new Bundle();
    artistIdBundle.putString("artistId", contentId);
    artistBaseFragment.setArguments(artistIdBundle);
    artistBaseFragment.setFragmentChangeListenerInterface(fragmentNavigationListener);
    if (getCurrentFragment() != null) {
      getCurrentFragment().pushFragment(ArtistBaseFragment.class.getName(), artistBaseFragment, true, true,
          fragmentNavigationListener, null, null, false);
    }
  }

  /**
   * Runs notification action 7: loads the explore data (key 53) and opens the first category group
   * whose trimmed id is "3"; if none matches, nothing opens.
   */
  private void removeVideoFooter() {
    ApiClient.createService(activityContext, false, false, false).fetchExplore(53, "explore_kisom",
        AppPreferences.getInstance(activityContext).getString("appKey"),
        AppPreferences.getInstance(activityContext).getString("userId"), "1",
        AppPreferences.getInstance(activityContext).getString("sessionId"),
        AppPreferences.getInstance(activityContext).getString("langId", "1")).enqueue(new ApiCallback<ExploreBean>() {
      @Override
      public void onSuccess(Response<ExploreBean> response) {
        super.onSuccess(response);

        ExploreBean exploreBean = response.body();

        for (ExploreCatBean exploreCatBean : exploreBean.getCat_data()) {
          if (exploreCatBean.getCat_id().trim().equals("3")) {
            openCategoryTab(exploreCatBean);
            break;
          }
        }
      }
    });
  }

  /**
   * Runs notification action 4: for content type "1" it opens contentId as a playlist with
   * categoryType "6"; any other type does nothing. contentType must be set, as equals is called on
   * it.
   */
  private void updateArtistName() {
    if (contentType.equals("1")) {
      MusicAlbumFragment musicAlbumFragment = new MusicAlbumFragment();
      Bundle playlistBundle = new Bundle();
      playlistBundle.putString("categoryType", "6");
      playlistBundle.putString("albumId", contentId);
      playlistBundle.putString("contentType", "1");

      musicAlbumFragment.setArguments(playlistBundle);
      musicAlbumFragment.setFragmentChangeListenerInterface(fragmentNavigationListener);

      if (getCurrentFragment() != null) {
        getCurrentFragment().pushFragment(MusicAlbumFragment.class.getName(), musicAlbumFragment, true, true,
            fragmentNavigationListener, null, null, false);
      }
    }
  }

  /**
   * Runs notification action 5: primes PlaybackController with auto-play, no ad and a radio record
   * holding only the id, then pushes a RadioDetailFragment with no arguments, so this code hands
   * the id over only through the controller.
   */
  private void updateTitle() {
    PlaybackController.getInstance().setAutoPlay(true);
    RadioDataBean radioDataBean = new RadioDataBean();
    radioDataBean.setRadioId(contentId);
    radioDataBean.setFavouriteCount("");
    radioDataBean.setRadioName("");
    radioDataBean.setImageUrlThumbnail("");
    PlaybackController.getInstance().setRadioData(radioDataBean);
    PlaybackController.getInstance().setAdPlaying(false);

    RadioDetailFragment radioDetailFragment = new RadioDetailFragment();

    if (getCurrentFragment() != null) {
      getCurrentFragment().pushFragment(RadioDetailFragment.class.getName(), radioDetailFragment, true, true,
          fragmentNavigationListener, null, null, false);
    }
  }

  /**
   * Dispatches the notification action read in onCreate; setupTabs schedules it one second after
   * building the tabs. Action 2 plays content, 3 opens an album, 4 to 8 go to the methods listed,
   * and 0, the default when the extra is missing, or any other value does nothing.
   */
  private void stopVideo() {
    // Handles the action requested by a notification
    switch (actionId) {
      case 2:
        openContentByType(contentType);
        break;
      case 3:
        openAlbumOfType(contentType);
        break;
      case 4:
        updateArtistName();
        break;
      case 5:
        updateTitle();
        break;
      case 6:
        openPlayerScreen();
        break;
      case 7:
        removeVideoFooter();
        break;
      case 8:
        updatePlayPauseIcon();
        break;
    }
  }

  /**
   * Requests get_content_details for contentId with the given key and type; the response goes to
   * contentDetailCallback, which uses the key to pick music or video playback.
   */
  private void fetchContentDetails(int key, String contentType) {
    ApiClient.createService(activityContext, false, false, false).fetchContentDetail(key, "get_content_details",
        AppPreferences.getInstance(activityContext).getString("appKey"),
        AppPreferences.getInstance(activityContext).getString("userId"), "1",
        AppPreferences.getInstance(activityContext).getString("sessionId"),
        AppPreferences.getInstance(activityContext).getString("langId", "1"), contentType, contentId)
        .enqueue(contentDetailCallback);
  }

  /**
   * Rebuilds the tab UI from scratch: removes every fragment the manager holds, each in its own
   * transaction, clears the container, inflates a fresh pager and wires it to the indicator. tabs
   * must be non-empty, since the first tab's id becomes currentTabId.
   */
  private void setupTabs(ArrayList<TabBean> tabs) {
    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.remove(fragment);
      ft.commit();
    }

    tabsContainer.removeAllViews();

    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View v = inflater.inflate(R.layout.underline_tabs, null);

    tabsContainer.addView(v);

    viewPager2 = (CustomViewPager) v.findViewById(R.id.pager);
    viewPager2.setPagingEnabled(false);

    pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabs, fragmentNavigationListener);
    currentTabId = tabs.get(0).getTabId();
    viewPager2.setAdapter(pagerAdapter);

    // An offscreen limit equal to the tab count keeps every tab fragment, and so every tab's back
    // stack, alive while another tab is shown.
    viewPager2.setOffscreenPageLimit(pagerAdapter.getCount());

    // The indicator is found in the activity's own layout, not in the inflated tab view.
    tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
    tabIndicator.setShowcaseSequence(tutorialView);
    tabIndicator.setViewPager(viewPager2);
    tabIndicator.setOnPageChangeListener(pageChangeListener);
    tabIndicator.setOnGestureDetector(gestureDetector);
    if (isFromNotification) {
      // The notification action runs one second later from the queue of the thread running
      // onCreate, not right away.
      new Handler().postDelayed(() -> stopVideo(), 1000);
    }
  }

  /**
   * Opens the category tab screen at the category whose id equals the trimmed contentId; only the
   * first match is used and with no match nothing is pushed. For categories a, b, c with b
   * matching, categoryPos is 1.
   */
  private void openCategoryTab(ExploreCatBean exploreCatBean) {
    int position;
    for (CategoryBean categoryBean : exploreCatBean.getCategories()) {
      if (contentId.trim().equals(categoryBean.getCategoryId())) {
        position = exploreCatBean.getCategories().indexOf(categoryBean);

        CategoryTabFragment categoryTabFragment = new CategoryTabFragment();
        Bundle kisomBundle = new Bundle();
        kisomBundle.putParcelableArrayList("categoryList", exploreCatBean.getCategories());
        kisomBundle.putInt("categoryPos", position);
        categoryTabFragment.setArguments(kisomBundle);
        categoryTabFragment.setClickListener(contentClickListener);
        if (getCurrentFragment() != null) {
          getCurrentFragment().pushFragment(CategoryTabFragment.class.getName(), categoryTabFragment, true, true,
              fragmentNavigationListener, null, null, false);
        }

        return;
      }
    }
  }

  /**
   * Result action "2": an album opens as a VideoAlbumFragment with content type "2", otherwise the
   * item plays as video. getCurrentFragment() is used unchecked, so a tab fragment must be
   * current.
   */
  private void openContent(boolean isAlbum, ContentBean contentBean) {
    if (isAlbum) {
      VideoAlbumFragment videoAlbumFragment = new VideoAlbumFragment();
      Bundle albumBundle = new Bundle();
      albumBundle.putString("albumId", contentBean.getAlbumId());
      albumBundle.putString("contentType", "2");
      albumBundle.putString("albumName", contentBean.getAlbumName());
      albumBundle.putString("artistName", contentBean.getArtistName());
      albumBundle.putString("albumIcon", contentBean.getImageUrlThumbnail());
      albumBundle.putString("albumDesc", contentBean.getAlbumDesc());
      videoAlbumFragment.setArguments(albumBundle);
      videoAlbumFragment.setFragmentChangeListenerInterface(fragmentNavigationListener);
      getCurrentFragment().pushFragment(VideoAlbumFragment.class.getName(), videoAlbumFragment, true, true,
          fragmentNavigationListener, null, null, true);
    } else {
      ((PlayerFooterActivity) activityContext).playVideo(contentBean);
    }
  }

  /**
   * Result action "1": albums open as music albums. A single item is queued next only when the
   * action is CONTENT_NEXT_CLICK and music, not radio, is bound; that same action while radio
   * plays falls through to playing the item at once.
   */
  private void handleContentClick(boolean isAlbum, ContentBean contentBean, String action) {
    if (isAlbum) {
      openAlbumFromContent(contentBean);
    } else {
      if (action != null && action.trim().equals(EventType.CONTENT_NEXT_CLICK.name()) &&
          PlaybackController.getInstance().isInMusicBound() && !PlaybackController.getInstance().isRadio()) {
        PlaybackController.getInstance().insertNext(contentBean);
      } else {
        ((PlayerFooterActivity) activityContext).playContent(contentBean);
      }
    }
  }

  /**
   * Runs notification action 3: content type "1" opens contentId as a music album, any other type
   * as a video album with content type "2"; only the id is passed, with no name or icon.
   */
  private void openAlbumOfType(String contentType) {
    if (contentType.equals("1")) {
      MusicAlbumFragment musicAlbumFragment = new MusicAlbumFragment();
      Bundle albumBundle = new Bundle();
      albumBundle.putString("albumId", contentId);
      albumBundle.putString("contentType", "1");
      musicAlbumFragment.setArguments(albumBundle);
      musicAlbumFragment.setFragmentChangeListenerInterface(fragmentNavigationListener);
      if (getCurrentFragment() != null) {
        getCurrentFragment().pushFragment(MusicAlbumFragment.class.getName(), musicAlbumFragment, true, true,
            fragmentNavigationListener, null, null, false);
      }
    } else {
      VideoAlbumFragment videoAlbumFragment = new VideoAlbumFragment();
      Bundle albumBundle = new Bundle();
      albumBundle.putString("albumId", contentId);
      albumBundle.putString("contentType", "2");
      videoAlbumFragment.setArguments(albumBundle);
      videoAlbumFragment.setFragmentChangeListenerInterface(fragmentNavigationListener);
      if (getCurrentFragment() != null) {
        getCurrentFragment().pushFragment(VideoAlbumFragment.class.getName(), videoAlbumFragment, true, true,
            fragmentNavigationListener, null, null, false);
      }
    }
  }

  /**
   * Opens a music album from a content item's album fields; used by result action "4" and by
   * albums under result action "1".
   */
  private void openAlbumFromContent(ContentBean contentBean) {
    MusicAlbumFragment musicAlbumFragment = new MusicAlbumFragment();
    Bundle albumBundle = new Bundle();
    albumBundle.putString("albumId", contentBean.getAlbumId());
    albumBundle.putString("contentType", "1");
    albumBundle.putString("albumName", contentBean.getAlbumName());
    albumBundle.putString("artistName", contentBean.getArtistName());
    albumBundle.putString("albumIcon", contentBean.getImageUrlThumbnail());
    albumBundle.putString("albumDesc", contentBean.getAlbumDesc());
    musicAlbumFragment.setArguments(albumBundle);
    musicAlbumFragment.setFragmentChangeListenerInterface(fragmentNavigationListener);
    getCurrentFragment().pushFragment(MusicAlbumFragment.class.getName(), musicAlbumFragment, true, true,
        fragmentNavigationListener, null, null, true);
  }

  /**
   * Runs notification action 2: type "1" requests key 44 with type "1", any other type key 45 with
   * type "2"; for example "2" or "3" gives 45 and "2". contentType must not be null.
   */
  private void openContentByType(String contentType) {
    int requestKey;
    String content_type;

    requestKey = contentType.equals("1") ? 44 : 45;
    content_type = contentType.equals("1") ? "1" : "2";
    fetchContentDetails(requestKey, content_type);
  }

  /**
   * Result action "5": opens the artist screen for the item's artist id, with no null check on the
   * current fragment.
   */
  private void openArtistFromContent(ContentBean contentBean) {
    ArtistBaseFragment artistBaseFragment = new ArtistBaseFragment();
    Bundle albumBundle = new Bundle();
    albumBundle.putString("artistId", contentBean.getArtistId());
    artistBaseFragment.setArguments(albumBundle);
    artistBaseFragment.setFragmentChangeListenerInterface(fragmentNavigationListener);
    getCurrentFragment().pushFragment(ArtistBaseFragment.class.getName(), artistBaseFragment, true, true,
        fragmentNavigationListener, null, null, false);
  }

  /**
   * Result action "3": opens the item's playlist as a music album with categoryType "6"; a null
   * isUserPlaylist is sent as "0".
   */
  private void openPlaylist(ContentBean contentBean) {
    MusicAlbumFragment musicAlbumFragment = new MusicAlbumFragment();
    Bundle playlistBundle = new Bundle();
    playlistBundle.putString("albumId", contentBean.getPlaylistId());
    playlistBundle.putString("contentType", "1");
    playlistBundle.putString("albumName", contentBean.getPlaylistTitle());
    playlistBundle.putString("artistName", contentBean.getArtistName());
    playlistBundle.putString("albumIcon", contentBean.getImageUrlThumbnail());
    playlistBundle.putString("albumDesc", contentBean.getAlbumDesc());
    playlistBundle.putString("categoryType", "6");
    playlistBundle.putString("isUserPlaylist",
        contentBean.getIsUserPlaylist() == null ? "0" : contentBean.getIsUserPlaylist());



    musicAlbumFragment.setArguments(playlistBundle);
    musicAlbumFragment.setFragmentChangeListenerInterface(fragmentNavigationListener);
    getCurrentFragment().pushFragment(MusicAlbumFragment.class.getName(), musicAlbumFragment, true, true,
        fragmentNavigationListener, null, null, true);
  }

  /**
   * Result action "6": calls AppUtils.toggleRadioFavourite with the item, then pushes a
   * RadioDetailFragment with no arguments.
   */
  private void openRadioFromContent(ContentBean contentBean) {
    AppUtils.toggleRadioFavourite(contentBean);

    RadioDetailFragment radioFragment = new RadioDetailFragment();

    getCurrentFragment().pushFragment(RadioDetailFragment.class.getName(), radioFragment, true, true,
        fragmentNavigationListener, null, null, false);
  }

  /**
   * Moves to the first tab with smooth scrolling when another is shown, then resets the current
   * tab fragment's stack.
   */
  public void restoreVideoSession() {
    if (viewPager2.getCurrentItem() != 0) {
      viewPager2.setCurrentItem(0, true);
    }

    if (getCurrentFragment() != null) {
      getCurrentFragment().resetStack();
    }
  }

  /**
   * Applies the theme stored in preferences and recreates the screen so that it takes effect.
   */
  public void reloadTheme() {
    AppUtils.applyTheme();
    recreate();
  }

  public void setDefaultShareMessage(String defaultShareMessage) {
    this.defaultShareMessage = defaultShareMessage;
  }

  public void setShareId(String shareId) {
    this.shareId = shareId;
  }

  /**
   * Only RESULT_OK is handled. Request 1002 is the search screen started from the options menu,
   * and its data picks an action by the player.action.intent extra, which must be present since a
   * null switch value throws; otherwise the request code is checked against 1000 and 2000.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (resultCode) {
      case RESULT_OK:
        if (data != null && requestCode == 1002) {
          ContentBean contentBean = data.getParcelableExtra("content");
          boolean isAlbum = data.getBooleanExtra("isAlbum", false);
          String action = data.getStringExtra("action");
          // Values "1" to "6" map to the open methods below; any other value does nothing.
          switch (data.getStringExtra("player.action.intent")) {
            case "1":
              handleContentClick(isAlbum, contentBean, action);
              break;
            case "2":
              openContent(isAlbum, contentBean);
              break;
            case "3":
              openPlaylist(contentBean);
              break;
            case "4":
              openAlbumFromContent(contentBean);
              break;
            case "5":
              openArtistFromContent(contentBean);
              break;
            case "6":
              openRadioFromContent(contentBean);
              break;
          }
        } else {
          // Request 1000 moves to the tab at index 3; request 2000 starts radio for contentId the
          // same way notification action 5 does, but without a null check on the current fragment.
          if (requestCode == 1000) {
            System.out.println("SUBSCRIPTION_REQUEST completed");
            viewPager2.setCurrentItem(3);
          } else if (requestCode == 2000) {
            PlaybackController.getInstance().setAutoPlay(true);
            RadioDataBean radioDataBean = new RadioDataBean();
            radioDataBean.setRadioId(contentId);
            radioDataBean.setFavouriteCount("");
            radioDataBean.setRadioName("");
            radioDataBean.setImageUrlThumbnail("");
            PlaybackController.getInstance().setRadioData(radioDataBean);
            PlaybackController.getInstance().setAdPlaying(false);

            RadioDetailFragment radioDetailFragment = new RadioDetailFragment();
            getCurrentFragment().pushFragment(RadioDetailFragment.class.getName(), radioDetailFragment, true, true,
                fragmentNavigationListener, null, null, false);
          }
        }
        break;
    }
  }

  /**
   * Hides the keyboard, then asks the current tab to pop its stack. Only when that tab exists and
   * has nothing to pop does exit handling run: the first press shows a toast and arms
   * backPressedOnce for 2000 ms, a second press within that time moves the task to the back.
   * super.onBackPressed is not called, so back never finishes this activity here.
   */
  @Override
  public void onBackPressed() {
    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    if (pagerAdapter != null && pagerAdapter.getFragmentCache() != null && tabIndicator != null &&
        tabIndicator.getCurrentTabId() != null && pagerAdapter.getFragmentCache().get(tabIndicator.getCurrentTabId()) != null && !((
        PushPopBaseFragment) pagerAdapter.getFragmentCache().get(tabIndicator.getCurrentTabId())).popBackStack()) {
      if (backPressedOnce) {
        moveTaskToBack(true);
      } else {
        Toast.makeText(activityContext, getString(R.string.exit_msg), Toast.LENGTH_SHORT).show();
        backPressedOnce = true;

        new Handler().postDelayed(() -> backPressedOnce = false, 2000);
      }
    }
  }

  /**
   * The tutorial sequence is made first because setupTabs hands it to the indicator; then come the
   * trial toast, the notification extras, the tab list and setupTabs, which needs the extras
   * already read.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home);

    tutorialView = new TapTargetSequence(this);
    tutorialView.considerOuterCircleCanceled(true);
    tutorialView.continueOnCancel(true);

    // trial_time is multiplied by 1000 before formatting, so a stored 90 reaches formatTrialTime
    // as 90000.
    String trialTimeLeft =
        AppUtils.formatTrialTime(AppPreferences.getInstance(AppController.getInstance()).getInt("trial_time") * 1000);
    String mess = String.valueOf(
        AppPreferences.getInstance(AppController.getInstance()).getBoolean("is_show_active_toast"));
    // A logged-in user with status "9" and is_show_active_toast set gets one toast: the time left
    // outside legacy mode, the expiry text in legacy mode. Both branches clear the flag, so the
    // toast shows once until the flag is set again.
    if (AppPreferences.getInstance(activityContext).getBoolean("isLoggedIn") &&
        AppPreferences.getInstance(activityContext)
            .getString("subscriptionStatus")
            .equals("9") &&
        !AppUtils.isLegacyMode() && AppPreferences.getInstance(AppController.getInstance())
        .getBoolean("is_show_active_toast")) {

      String message = trialTimeLeft + " " + (getString(R.string.trial_time_left_toast_text));
      Toast.makeText(this, message, Toast.LENGTH_LONG).show();
      AppPreferences.getInstance(AppController.getInstance()).putBoolean("is_show_active_toast", false);
    } else {
      if (AppPreferences.getInstance(activityContext).getBoolean("isLoggedIn") &&
          AppPreferences.getInstance(activityContext)
              .getString("subscriptionStatus")
              .equals("9") && AppUtils.isLegacyMode() &&
          AppPreferences.getInstance(AppController.getInstance()).getBoolean("is_show_active_toast")) {
        String message = getString(R.string.trial_expire);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        AppPreferences.getInstance(AppController.getInstance()).putBoolean("is_show_active_toast", false);
      }
    }

    // contentId, contentType and artistId are copied only when their extras are present, so
    // earlier values stay otherwise.
    isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);
    if (isFromNotification) {
      actionId = getIntent().getIntExtra("actionId", 0);

      if (getIntent().getStringExtra("contentId") != null) {
        contentId = getIntent().getStringExtra("contentId");
      }

      if (getIntent().getStringExtra("contentType") != null) {
        contentType = getIntent().getStringExtra("contentType");
      }

      if (getIntent().getStringExtra("artistId") != null) {
        artistId = getIntent().getStringExtra("artistId");
      }
    }
    tabsContainer = (LinearLayout) findViewById(R.id.tabs_linear);

    // One tab per tutorial string; titleIds, activeIconIds and inactiveIconIds are indexed in
    // step, so they must be at least as long as tutorialIds. Tab ids are the indexes as strings:
    // "0", "1" and so on.
    tabs = new ArrayList<TabBean>(tutorialIds.length);

    for (int i = 0; i < tutorialIds.length; i++) {
      TabBean tabBean = new TabBean();
      tabBean.setTabId(String.valueOf(i));
      tabBean.setTabTutorial(getString(tutorialIds[i]));
      tabBean.setTabName(getString(titleIds[i]));
      tabBean.setActiveTabIcon(activeIconIds[i]);
      tabBean.setInactiveTabIcon(inactiveIconIds[i]);
      tabs.add(tabBean);
    }

    setupTabs(tabs);
    restorePlayers();

    if (getIntent().getBooleanExtra("moveToDownloads", false)) {
      // moveToDownloads opens the downloads screen after 500 ms, half the delay used for
      // notification actions.
      new Handler().postDelayed(() -> openDownloads(), 500);
    }
  }

  /**
   * Inflates the full menu and trims it for the screen named by currentFragmentName: the tag maps
   * to a menu type, and the type picks the toolbar color and which items to remove. An unlisted
   * tag leaves menuType -1, which keeps every item and the toolbar color.
   */
  @Override
  @SuppressLint("ResourceAsColor")
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.home_menu, menu);
    if (currentFragmentName != null) {
      int menuType = -1;
      switch (currentFragmentName) {
        case "ua.alrarel.music.fragments.MediaDashboardFragment": {
          menuType = 0;
          break;
        }
        case "ua.alrarel.music.fragments.ExploreDashboardFragment": {
          menuType = 4;
          break;
        }
        case "ua.alrarel.music.fragments.RadioDashboardFragment": {
          menuType = 2;
          break;
        }
        case "ua.alrarel.music.fragments.CollectionDashboardFragment": {
          menuType = 1;
          break;
        }
        case "ua.alrarel.music.fragments.ExploreMoreFragment": {
          menuType = 6;
          break;
        }
        case "ua.alrarel.music.fragments.CategoryFragment": {
          menuType = 5;
          break;
        }
        case "ua.alrarel.music.fragments.CategoryDetailFragment": {
          menuType = 10;
          break;
        }
        case "ua.alrarel.music.fragments.CollectionDetailFragment": {
          menuType = 16;
          break;
        }
        case "ua.alrarel.music.fragments.CollectionCategoryFragment": {
          menuType = 13;
          break;
        }
        case "ua.alrarel.music.fragments.ArtistMusicMoreFragment": {
          menuType = 14;
          break;
        }
        case "ua.alrarel.music.fragments.MusicAlbumFragment": {
          menuType = 7;
          break;
        }
        case "ua.alrarel.music.fragments.VideoAlbumFragment": {
          menuType = 8;
          break;
        }
        case "ua.alrarel.music.fragments.RadioDetailFragment": {
          menuType = 15;
          break;
        }
        case "ua.alrarel.music.fragments.ArtistFragment": {
          menuType = 11;
          break;
        }
        case "ua.alrarel.music.fragments.CategoryTabFragment": {
          menuType = 9;
          break;
        }

        case "ua.alrarel.music.fragments.AgendaFragment": {
          menuType = 3;
          break;
        }

        case "ua.alrarel.music.fragments.AgendaDetailFragment": {
          menuType = 12;
          break;
        }
      }

      // Every type removes more_btn; share is also removed for types 0 to 6 and 16, and under one
      // condition for 7, while search is removed for types 12 to 16.
      switch (menuType) {
        case 0:
          toolbar.setBackgroundResource(R.color.toolbar_color);
          menu.removeItem(R.id.more_btn);
          menu.removeItem(R.id.share_btn);
          break;
        case 1:
          toolbar.setBackgroundResource(R.color.toolbar_color);
          menu.removeItem(R.id.more_btn);
          menu.removeItem(R.id.share_btn);
          break;
        case 2:
          toolbar.setBackgroundResource(R.color.toolbar_color);
          menu.removeItem(R.id.more_btn);
          menu.removeItem(R.id.share_btn);
          break;
        case 4:
          toolbar.setBackgroundResource(R.color.toolbar_color);
          menu.removeItem(R.id.more_btn);
          menu.removeItem(R.id.share_btn);
          break;
        case 6:
          toolbar.setBackgroundResource(R.color.toolbar_color);
          menu.removeItem(R.id.more_btn);
          menu.removeItem(R.id.share_btn);
          break;
        case 5:
          toolbar.setBackgroundResource(R.color.toolbar_color);
          menu.removeItem(R.id.more_btn);
          menu.removeItem(R.id.share_btn);
          break;
        case 10:
          toolbar.setBackgroundResource(R.color.toolbar_color);
          menu.removeItem(R.id.more_btn);
          break;
        case 16:
          toolbar.setBackgroundResource(R.color.toolbar_color);
          menu.removeItem(R.id.more_btn);
          menu.removeItem(R.id.search_btn);
          menu.removeItem(R.id.share_btn);
          break;
        case 13:
          toolbar.setBackgroundResource(R.color.toolbar_color);
          menu.removeItem(R.id.more_btn);
          menu.removeItem(R.id.search_btn);
          break;
        case 14:
          toolbar.setBackgroundResource(R.color.toolbar_color);
          menu.removeItem(R.id.more_btn);
          menu.removeItem(R.id.search_btn);
          break;
        case 7:
          // Types 7 and 15 use colorPrimary for the toolbar; every other listed type uses
          // toolbar_color.
          toolbar.setBackgroundResource(R.color.colorPrimary);
          menu.removeItem(R.id.more_btn);


          // Share is hidden for an album logged with category type "6" or "8" (shareType 4) whose
          // flag trims to "1", for example " 1 "; with category type "3" the button stays.
          if(shareType==4 &&(shareFlag!=null &&!shareFlag.trim().isEmpty() && shareFlag.trim().equals("1"))){
            menu.removeItem(R.id.share_btn);
          }

          break;
        case 8:
          toolbar.setBackgroundResource(R.color.toolbar_color);
          menu.removeItem(R.id.more_btn);
          break;
        case 15:
          toolbar.setBackgroundResource(R.color.colorPrimary);

          menu.removeItem(R.id.more_btn);
          menu.removeItem(R.id.search_btn);
          break;
        case 11:
          toolbar.setBackgroundResource(R.color.toolbar_color);


          menu.removeItem(R.id.more_btn);
          break;
        case 9:
          toolbar.setBackgroundResource(R.color.toolbar_color);
          menu.removeItem(R.id.more_btn);
          break;

        case 3:
          toolbar.setBackgroundResource(R.color.toolbar_color);
          menu.removeItem(R.id.more_btn);
          menu.removeItem(R.id.share_btn);
          break;

        case 12:
          toolbar.setBackgroundResource(R.color.toolbar_color);
          menu.removeItem(R.id.more_btn);
          menu.removeItem(R.id.search_btn);
          break;

      }

      // The tutorial runs only on the media dashboard, only until it has been finished once, and
      // never when the activity came from a notification; its two steps point at the navigation
      // button and the action menu view.
      if (currentFragmentName.equals("ua.alrarel.music.fragments.MediaDashboardFragment")) {
        if (tutorialView != null && !AppPreferences.getInstance(activityContext)
            .getBoolean("home_tutorial_completed", false) && !isFromNotification) {
          TapTarget drawerStep = TapTarget.forView(BaseActivity.findNavigationButton(toolbar), getString(R.string.drawer_tutorial_text));
          drawerStep.outerCircleColor(R.color.colorPrimary);
          drawerStep.outerCircleColor(R.color.colorPrimary);
          drawerStep.outerCircleAlpha(0.9f);
          drawerStep.textColor(R.color.text_color_2);
          drawerStep.drawShadow(true);
          tutorialView.target(drawerStep);

          TapTarget searchStep = TapTarget.forView(BaseActivity.findActionMenuView(toolbar), getString(R.string.search_tutorial_text));
          searchStep.outerCircleColor(R.color.colorPrimary);
          searchStep.outerCircleColor(R.color.colorPrimary);
          searchStep.outerCircleAlpha(0.9f);
          searchStep.textColor(R.color.text_color_2);
          searchStep.drawShadow(true);
          tutorialView.target(searchStep);

          // Only finishing the whole sequence records completion; the cancel and step callbacks do
          // nothing.
          tutorialView.listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceCanceled(TapTarget step) {

            }

            @Override
            public void onSequenceFinish() {
              AppPreferences.getInstance(activityContext).putBoolean("home_tutorial_completed", true);
            }

            @Override
            public void onSequenceStep(TapTarget step, boolean shownIsNext) {

            }
          });

          tutorialView.start();
        }
      }
    }
    return true;
  }

  /**
   * Releases the music service notification when music is bound with a live service, and only
   * otherwise the video notification, so at most one is cleared.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (PlaybackController.getInstance().isInMusicBound() && PlaybackController.getInstance().getService() != null) {
      PlaybackController.getInstance().getService().releaseNotification();
    } else if (VideoPlaybackManager.getInstance().isInVideoBound() && VideoPlaybackManager.getInstance().getService() != null) {
      VideoPlaybackManager.getInstance().getService().cancelNotification();
    }
  }

  /**
   * Search opens SearchActivity with request 1002, whose result onActivityResult handles; share
   * sends the current share fields. Both then fall through to the superclass.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.search_btn:

        startActivityForResult(new Intent(activityContext, SearchActivity.class), 1002);

        break;
      case R.id.share_btn:
        AppUtils.shareContent(activityContext, shareId, shareName, shareType, shareExtra,
            (shareMessage != null && !shareMessage.trim().isEmpty() ? shareMessage : defaultShareMessage));
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Unregisters the receiver registered in onResume, keeping the two calls paired, and marks the
   * current root fragment hidden.
   */
  @Override
  protected void onPause() {
    super.onPause();
    unregisterReceiver(connectivityReceiver);

    if (getCurrentFragment() != null && getCurrentFragment().getRootFragment() != null) {
      getCurrentFragment().getRootFragment().setFragmentVisible(false);
      getCurrentFragment().getRootFragment().setUserVisibleHint(false);
    }
  }

  @SuppressLint({"SetTextI18n", "ResourceAsColor"})
  @Override
  protected void onResume() {
    super.onResume();
    // A new receiver is made on each resume, matching the unregister in onPause.
    connectivityReceiver = new ConnectivityReceiver();
    IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(connectivityReceiver, intentFilter);

    // On tab index 3 without an allowed subscription, go back to the first tab. Allowed means
    // status "1" or "11", or "9" outside legacy mode; for example "9" in legacy mode or "5" moves
    // to tab 0.
    if (viewPager2.getCurrentItem() == 3 &&
        !AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus")
            .equals("1") && (!AppPreferences.getInstance(AppController.getInstance())
        .getString("subscriptionStatus")
        .equals("9") || AppUtils.isLegacyMode()) &&
        !AppPreferences.getInstance(AppController.getInstance())
            .getString("subscriptionStatus")
            .equals("11")) {
      viewPager2.setCurrentItem(0);
    }

    // Mirrors onPause: the current root fragment is marked visible again.
    if (getCurrentFragment() != null && getCurrentFragment().getRootFragment() != null) {
      getCurrentFragment().getRootFragment().setFragmentVisible(true);
      getCurrentFragment().getRootFragment().setUserVisibleHint(true);
    }
  }

  @Override
  public void onUserInteraction() {
    super.onUserInteraction();
  }

  /**
   * Tells the current root fragment about connectivity changes while it has not finished
   * rendering: shown when the network is up, hidden when it is down.
   */
  public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      boolean isConnected = AppUtils.isNetworkAvailable(AppController.getInstance());
      // Any broadcast that fails a check, including the first one, only clears isFirstReceive, so
      // the first broadcast this activity gets never reaches the fragment.
      if (intent.getAction()
          .equals(ConnectivityManager.CONNECTIVITY_ACTION) && getCurrentFragment() != null &&
          getCurrentFragment().getRootFragment() != null && !getCurrentFragment().getRootFragment().isRendered() &&
          !isFirstReceive) {
        if (isConnected) {
          getCurrentFragment().getRootFragment().onFragmentShown();
        } else {
          getCurrentFragment().getRootFragment().onFragmentHidden();
        }
      } else {
        isFirstReceive = false;
      }
    }
  }
}
