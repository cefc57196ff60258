/*
 * Shows the details and track list of one album or playlist, chosen by the fragment arguments, and
 * keeps them in step with playback, subscription and favourite changes. Content comes from a
 * network call, or from PlaylistCounts when isUserPlaylist is "1". One ApiCallback routes every
 * response by the request's "header_tag" header: 12 for the first load, 24 for later pages, 25 and
 * 27 for favourite lookups, and numeric logEvent codes for dialog results. Rendering runs 200 ms
 * later on a shared Handler, and mAdapter and mItemTouchHelper exist only after a render or
 * refreshSubscriptionState finds non-empty content, so the row, edit and delete handlers depend on
 * that having happened. App-bar offsets drive the scaling, sliding and fading of the header, and
 * local broadcasts refresh rows or reload content.
 */
package ua.alrarel.music.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.material.appbar.AppBarLayout;

import retrofit2.Call;
import retrofit2.Response;

import app.ui.adapter.DragSwipeCallback;
import app.ui.adapter.MusicAdapter;
import app.cache.AlbumCache;
import app.cache.PlaylistCounts;
import app.cache.SongRepository;
import app.analytics.AnalyticsManager;
import app.ui.events.EventSink;
import app.ui.events.EventType;
import app.ui.events.Refreshable;
import app.ui.events.ViewHolderListener;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import ua.alrarel.music.R;
import ua.alrarel.music.activities.HomeActivity;
import ua.alrarel.music.activities.PlayerFooterActivity;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.database.models.Playlist;
import ua.alrarel.music.models.AlbumDataBean;
import ua.alrarel.music.models.CollectionDataBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.player.music.DownloadTask;
import ua.alrarel.music.player.music.PlaybackController;
import ua.alrarel.music.widgets.ItemSpacingDecoration;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

/**
 * Description : MusicAlbumFragment  is to display Details of Selected album.
 */
public class MusicAlbumFragment extends BaseFragment {
  /**********
   * Variables for this class
   **********/
  private ImageView avatar;
  private RecyclerView contentRecycler;
  private MusicAdapter mAdapter;
  /**
   * Rows shown by the adapter; renderContent and refreshSubscriptionState assign it from
   * albumDataBean.getContents(), paging appends to it, and while a page is pending it can end with
   * a null entry.
   */
  private ArrayList<ContentBean> contentList;
  private RobotoBoldRegularTextView noDataTv;
  private ProgressBar progressBar;
  private ItemTouchHelper mItemTouchHelper;
  private ImageButton playAllBtn;
  private RobotoRegularTextView deleteBtn;
  private ImageButton editBtn;
  private ImageButton albumMoreBtn;
  private RobotoBoldRegularTextView albumNameView;
  private RobotoRegularTextView artistNameView;
  private String albumName;
  private RelativeLayout subscribedActions;
  private LinearLayout unSubscribedActions;
  private RobotoRegularTextView albumDesc;
  private String albumId;
  /**
   * Fragment arguments, read in onCreateView and again by the more-options handler for
   * "artistName", which is read only when that button is tapped.
   */
  private Bundle argBundle;
  /**
   * Details plus the first page of contents, set by the tag-12 response or read from
   * PlaylistCounts; while it is non-null, loadContent renders it again instead of fetching, unless
   * isReRender or isSubsStateChanged is set.
   */
  private AlbumDataBean albumDataBean;
  /**
   * Taken from the "isReRender" argument; it forces loadContent to fetch, and it makes
   * setUserVisibleHint bind the views again once before clearing it.
   */
  private boolean isReRender;
  /**
   * Row picked by the last MORE_CLICK; the tag-27 response reuses it when it opens the options
   * dialog.
   */
  private ContentBean contentBean;
  private LocalBroadcastManager localBroadcastManager;
  private String categoryType;
  private View albumImageView, orangeBgView;
  private AppBarLayout appbar;
  /**
   * Vertical distance from the image's bottom to the play button's bottom; measured lazily on the
   * first collapse update, and a value of zero or below means not yet measured.
   */
  private float albumImageViewMargin;
  private float playBtnMargin;
  /**
   * App-bar expansion fraction, 1 when fully expanded and 0 when collapsed; changeScrollState
   * reads it to decide which way to snap.
   */
  private double percentage;
  /**
   * "1" makes the screen read the playlist from PlaylistCounts, shows the edit button and hides
   * favourite and subscription actions; other values keep the fetched and favourite behaviour.
   */
  private String isUserPlaylist = "0";
  private ImageButton favBtn;
  /**
   * Pixel size of dimen_134, used as the play button's horizontal travel as the header collapses.
   */
  private int playBtnXScale;
  private String contentType;
  private LinearLayout deleteActions;
  private boolean isAlbumFav = false;
  private View categoryView;
  private TapTargetSequence tapTargetSequence;
  /**
   * Created lazily and shared by renderContent and scheduleScrollUpdate, so removing
   * changeScrollState from it leaves a pending render in place.
   */
  private Handler handler;
  /**
   * Adapter position of the last MORE_CLICK; logEvent code 38 deletes the row at this position.
   */
  private int songPos;
  /**
   * Analytics parameters for "playlist_opened"; the same map is refilled on each use, so the keys
   * are overwritten.
   */
  HashMap<String, String> map = new HashMap<>();

  /********
   * Starts a drag on the given item
   *********/
  private ViewHolderListener dragListener = new ViewHolderListener() {
    // startDrag needs mItemTouchHelper, which is built alongside the adapter that calls this
    // listener.
    @Override
    public void onBind(RecyclerView.ViewHolder viewHolderItem) {
      mItemTouchHelper.startDrag(viewHolderItem);
    }
  };

  /********
   * This will handle subscription state changes
   *********/
  private int subsState = -1;

  /********
   * Handles cancel download, more and content click events on music items
   *********/
  private EventSink mListener = new EventSink() {
    // object[0] is the row's ContentBean in every handled case; other event types are ignored.
    @Override
    public void track(int position, EventType eventType, Object... object) {
      switch (eventType) {

        // The output file is read before cancel so the partial download can be deleted, and the
        // listener and progress view are dropped so the row stops showing progress; nothing
        // happens when no task is registered for the id.
        case CANCEL_DOWNLOAD: {
          String trackId = ((ContentBean) object[0]).getPrimaryId();
          DownloadTask task = PlaybackController.getInstance().getListener(trackId);
          if (task != null) {
            AppUtils.confirmDownload("E", task.getTag());
            File file = task.getOutputFile();
            task.cancel(true);
            PlaybackController.getInstance().removeListener(trackId);
            PlaybackController.getInstance().removeProgressView(trackId);
            // The file is deleted only when the task gave one and it is on disk.
            if (file != null && file.exists()) {
              file.delete();
            }
            mAdapter.notifyItemChanged(position);
          }
          break;
        }
        // Favourite state comes from the local SongRepository, and categories "6" and "8" stamp
        // the album id onto the row as its playlist id before the options dialog opens.
        case MORE_CLICK:
          songPos = position;
          contentBean = (ContentBean) object[0];
          boolean isFav = SongRepository.isSongFavourite(contentBean.getPrimaryId(), "1");
          if (categoryType.equals("6") || categoryType.equals("8")) {
            contentBean.setPlaylistId(albumId);
          }
          // The dialog gets categoryType for "6" or "8" and "1" for any other category, and it
          // reports back through responseCallBack.
          utils.showContentListOptions(getBaseActivity(), contentList,
                  songPos, true,
                  mAdapter, isFav,
                  (categoryType.equals("6") || categoryType.equals("8")) ? categoryType : "1",
                  responseCallBack, isUserPlaylist, getChildFragmentManager());
          break;
        // A playlist id goes with the tapped row and the queue only for category "6" playlists
        // that are not user playlists; otherwise it is an empty string, and playback starts at the
        // tapped position.
        case MUSIC_CONTENT_CLICK:
          ((ContentBean) object[0]).setPlaylistId((categoryType.trim().equals("6") && !isUserPlaylist.equals("1")) ? albumDataBean.getPlaylist_id() : "");
          PlaybackController.getInstance().resumeAfterAd();
          ((PlayerFooterActivity) getBaseActivity()).playMusicList(contentList, false, position, ((categoryType.trim().equals("6") && !isUserPlaylist.equals("1") ? albumDataBean.getPlaylist_id() : "")));
          break;
      }

    }
  };

  private final Refreshable mLoadListener = new Refreshable() {
    @Override
    public void refresh() {
      // A null entry is appended and announced at its index, so 24 rows gives a null at index 24.
      contentList.add(null);
      mAdapter.notifyItemInserted(contentList.size() - 1);
      // After 1000 ms the null is removed again; with 25 entries the remove leaves 24, so
      // notifyItemRemoved(size) reports index 24, the slot the null held.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          contentList.remove(contentList.size() - 1);
          mAdapter.notifyItemRemoved(contentList.size());
          // Only "6" uses the playlist endpoint here, and any other value, including "8", uses the
          // album endpoint; both send tag 24 and pass current_count as the offset, so the response
          // lands in the paging branch.
          switch (categoryType) {
            case "6":
              ApiClient.createService(getBaseActivity(), false, false, false).fetchPlaylistSongs(24, "retrieve_song_playlist", AppPreferences.getInstance(getBaseActivity()).getString("appKey"), AppPreferences.getInstance(getBaseActivity()).getString("userId"), "1", AppPreferences.getInstance(getBaseActivity()).getString("sessionId"), AppPreferences.getInstance(getBaseActivity()).getString("langId", "1"), albumDataBean.getCurrent_count(), contentType, isUserPlaylist, albumId).enqueue(responseCallBack);
              break;
            default:
              ApiClient.createService(getBaseActivity(), false, false, false).fetchAlbumContent(24, "get_album_content", AppPreferences.getInstance(getBaseActivity()).getString("appKey"), AppPreferences.getInstance(getBaseActivity()).getString("userId"), "1", AppPreferences.getInstance(getBaseActivity()).getString("sessionId"), AppPreferences.getInstance(getBaseActivity()).getString("langId", "1"), contentType, albumDataBean.getCurrent_count(), albumId).enqueue(responseCallBack);
              break;
          }
        }
      }, 1000);
    }
  };

  private final AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
    // Last offset seen, so that repeated callbacks with the same offset do nothing.
    private int prevOffset = 0;
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
      if (prevOffset != offset) {
        // With a scroll range of 400, an offset of -100 gives 0.75 and -400 gives 0.
        percentage = 1 - (Math.abs(offset) / (double) appBarLayout.getTotalScrollRange());
        // Image and play-button motion stop at 0.5, while title fade and background scale follow
        // the raw value down to 0.
        if (percentage >= 0.5) {
          applyCollapseProgress(percentage);
        } else {
          applyCollapseProgress(0.5);
        }
        applyTitleAlpha(percentage);
        applyOrangeBgScale(percentage);
        // Each offset change restarts the snap timer, so snapping waits until scrolling pauses.
        scheduleScrollUpdate();
        prevOffset = offset;
      }
    }
  };

  /********
   * This class is to load particular category content
   *********/
  private ApiCallback responseCallBack = new ApiCallback<AlbumDataBean>() {

    @Override
    public void checkHeaderTag(Response response) {
      super.checkHeaderTag(response);
      int headerTag = Integer.parseInt(response.raw().request().header("header_tag"));
      switch (headerTag) {
        case 24:
          // A trailing null left by a page request is removed before loading stops; the emptiness
          // check keeps get(size - 1) from failing on an empty list.
          if (!contentList.isEmpty() && contentList.get(contentList.size() - 1) == null) {
            contentList.remove(contentList.size() - 1);
            mAdapter.notifyItemRemoved(contentList.size());
          }
          mAdapter.stopLoading();
          break;
      }

      super.checkHeaderTag(response);
    }

    @Override
    public void logEvent(Object... object) {
      // object[0] holds an int code; code 32 also carries the new name in object[1].
      int method = (int) object[0];
      super.logEvent(method);
      switch (method) {
        case 22:
          favBtn.setImageDrawable(AppUtils.getDrawableCompat(getBaseActivity(), R.drawable.fav_active));
          isAlbumFav = true;
          break;
        case 23:
          isAlbumFav = false;
          favBtn.setImageDrawable(AppUtils.getDrawableCompat(getBaseActivity(), R.drawable.fav_inactive));
          break;
        case 31:
          getBaseActivity().onBackPressed();
          break;
        case 32:
          albumName = (String) object[1];
          albumNameView.setText(albumName);
          break;
        case 38:
          // Removes the row at songPos, then reads the playlist before updating its cover from the
          // new last row; with an empty list both URLs stay empty.
          mAdapter.deleteItem(songPos);
          Playlist playlist = PlaylistCounts.getPlaylist(albumId);
          String imageUrl = "";
          String smallImageUrl = "";
          if (contentList != null && !contentList.isEmpty()) {
            imageUrl = contentList.get(contentList.size() - 1).getImageUrl();
            smallImageUrl = contentList.get(contentList.size() - 1).getSmallImageUrl();
          }
          PlaylistCounts.updatePlaylistImage(imageUrl, smallImageUrl, albumId);
          // Leaves selection mode and redraws the header with the updated playlist count and
          // duration.
          resetDeleteMode();
          updatePlaylistHeader(playlist, imageUrl);
          break;
      }
    }

    @Override
    public void onSuccess(Response response) {
      super.onSuccess(response);
      int headerTag = Integer.parseInt(response.raw().request().header("header_tag"));
      switch (headerTag) {
        // First-load result: content type is set to "1", the subscription state is pushed to
        // AppUtils, categories "6" and "8" log a curated "playlist_opened" event, and then the
        // screen renders.
        case 12:
          albumDataBean = (AlbumDataBean) response.body();
          albumDataBean.setContentType("1");
          AppUtils.setSubscriptionStatus(albumDataBean.getSubs_state());
          if (categoryType.equals("6") || categoryType.equals("8")) {
            map.put("playlist_name", albumDataBean.getPlaylist_title());
            map.put("playlist_type", "curated");
            AnalyticsManager.getInstance().logEvent("playlist_opened", map);
          }
          renderContent();
          break;
        case 24:
          mAdapter.stopLoading();
          // The server's current_count is stored on the bean so the next page request uses it as
          // the offset, and it also becomes the adapter's count before the new rows are appended.
          AlbumDataBean temp = (AlbumDataBean) response.body();
          albumDataBean.setCurrent_count(temp.getCurrent_count());
          mAdapter.setTotalCount(Integer.parseInt(temp.getCurrent_count()));
          contentList.addAll(temp.getContents());
          mAdapter.notifyDataSetChanged();
          break;
        case 25:
          // Any value other than "0" counts as a favourite.
          isAlbumFav = !((CollectionDataBean) response.body()).getIsFav().equals("0");
          favBtn.setImageDrawable(isAlbumFav ? AppUtils.getDrawableCompat(getBaseActivity(), R.drawable.fav_active) : AppUtils.getDrawableCompat(getBaseActivity(), R.drawable.fav_inactive));
          break;
        case 27:
          // Same favourite rule as tag 25, then the options dialog opens for the row saved at
          // MORE_CLICK.
          boolean isFav = !((CollectionDataBean) response.body()).getIsFav().equals("0");
          if (categoryType.equals("6") || categoryType.equals("8")) {
            contentBean.setPlaylistId(albumId);
          }
          utils.showContentListOptions(getBaseActivity(), contentList,
                  songPos,
                  true,
                  mAdapter, isFav,
                  (categoryType.equals("6") || categoryType.equals("8")) ? categoryType : "1",
                  responseCallBack, isUserPlaylist, getChildFragmentManager());
          break;
      }
    }

    @Override
    public void onFailure(Call<AlbumDataBean> responseCall, Throwable throwable) {
      super.onFailure(responseCall, throwable);
      // Only the first load is handled: if it fails before anything has rendered, the screen
      // closes by back navigation when an activity is still attached.
      int headerTag = Integer.parseInt(responseCall.request().header("header_tag"));
      switch (headerTag) {
        case 12:
          if (!isRendered) {
            if (getBaseActivity() != null) {
              getBaseActivity().onBackPressed();
            }
          }
          break;
      }
    }
  };

  /********
   * This will receive broadcast to reflect change on music when its playback is occur
   *********/
  private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, Intent intent) {
      // Intents on this filter must carry the action extra, because a switch on a null String
      // throws.
      String action_value = intent.getStringExtra("ua.alrarel.music.music.actions");
      switch (action_value) {
        case "action.songChanged":
        case "action.songCompleted":
          if (null != mAdapter) {
            // The song id is mapped to its row so that only that row rebinds when a song changes
            // or completes.
            mAdapter.notifyItemChanged(mAdapter.getPositionById(intent.getStringExtra("value.song.id")));
          }
          break;
      }
    }
  };

  /********
   * This will receive broadcast to reflect change on subscription changes
   *********/
  private final BroadcastReceiver subscriptionReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, Intent intent) {
      // When visible, content reloads at once with refresh on; otherwise the change is stored and
      // applied when the fragment next becomes visible.
      String action_value = intent.getStringExtra("ua.alrarel.music.subscription.actions");
      if ("action.subsChanged".equals(action_value)) {
        if (isFragmentVisible) {
          System.out.println("SUBSCRIPTION_REQUEST 1 completed");
          loadContent(true);
        } else {
          isSubsStateChanged = true;
        }
      }
    }
  };

  /**
   * Set when a subscription change arrives while hidden; it forces loadContent to fetch and is
   * cleared by applyPendingSubscriptionChange.
   */
  private boolean isSubsStateChanged = false;

  private void updateDescription() {
    // Runs when either description is non-blank; category "3" shows the album description and
    // every other category shows the playlist description.
    if (albumDataBean.getAlbumDesc() != null
            && !albumDataBean.getAlbumDesc().trim().isEmpty()
            || (albumDataBean.getPlaylist_description() != null
            && !albumDataBean.getPlaylist_description().trim().isEmpty())) {
      albumDesc.setText(categoryType.equals("3") ? albumDataBean.getAlbumDesc() : albumDataBean.getPlaylist_description());
    }
  }
  private void updateTitleAndShare() {
    // When neither branch matches, the share message stays empty and is still passed on, so any
    // earlier message is replaced; the host must be a HomeActivity for the casts.
    String shareMessage = "";
    if (albumDataBean.getAlbumName() != null
            && !albumDataBean.getAlbumName().trim().isEmpty() && categoryType.equals("3")) {
      albumNameView.setText(albumDataBean.getAlbumName());
      // The share text is a stored template whose artist and album placeholders are filled from
      // the bean.
      shareMessage = AppPreferences.getInstance(getBaseActivity()).getString("share_album_message_text").replace("<artist_name>", albumDataBean.getArtistName()).replace("<album_name>", albumDataBean.getAlbumName());
      ((HomeActivity) getBaseActivity()).setDefaultShareMessage(shareMessage);
    } else if (albumDataBean.getPlaylist_title() != null
            && !albumDataBean.getPlaylist_title().trim().isEmpty()) {
      albumNameView.setText(albumDataBean.getPlaylist_title());
      shareMessage = AppPreferences.getInstance(getBaseActivity()).getString("share_playlist_message_text").replace("<playlist_name>", albumDataBean.getPlaylist_title());
    }
    ((HomeActivity) getBaseActivity()).setDefaultShareMessage(shareMessage);
  }
  private void loadAlbumImage() {
    // A blank or null thumbnail leaves the avatar as it is; the request centre-crops to a
    // dimen_125 square with a category placeholder and a 200 ms cross-fade, the same recipe used
    // for the argument icon and playlist header.
    if (albumDataBean.getImageUrlThumbnail() != null && !albumDataBean.getImageUrlThumbnail().trim().isEmpty()) {
      RequestBuilder<Drawable> request = Glide.with(getBaseActivity()).load(albumDataBean.getImageUrlThumbnail());
      request.apply(RequestOptions.centerCropTransform());
      request.apply(RequestOptions.overrideOf(getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125), getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125)));
      request.apply(RequestOptions.placeholderOf(categoryType.equals("3") ? R.drawable.default_album : R.drawable.default_playlist));
      request.transition(DrawableTransitionOptions.withCrossFade(200));
      request.into(avatar);
    }
  }
  private void updateArtistInfo() {
    if ((albumDataBean.getArtistName() != null
            && !albumDataBean.getArtistName().trim().isEmpty())
            || (albumDataBean.getSong_count() != null
            && !albumDataBean.getSong_count().trim().isEmpty())) {
      // Category "3" joins the truncated artist, a song count from total_count and the release
      // year; other categories show song_count and the formatted playlist duration.
      artistNameView.setText(categoryType.equals("3") ? AppUtils.joinWithBullet(new String[]{AppUtils.truncate(albumDataBean.getArtistName()), getString(R.string.songs_count, albumDataBean.getTotal_count()), albumDataBean.getYearOfRelease()}) : getBaseActivity().getResources().getString(R.string.playlist_songs_detail, albumDataBean.getSong_count(), AppUtils.formatSeconds(albumDataBean.getPlaylist_duration())));
    }
  }

  private final Runnable changeScrollState = new Runnable() {
    @Override
    public void run() {
      // The listener is detached while snapping so the animation's own offsets do not schedule
      // another snap, then attached again.
      appbar.removeOnOffsetChangedListener(offsetChangedListener);
      // Above 0.5 it snaps open, and at or below 0.5 it snaps closed.
      if (percentage > 0.5) {
        appbar.setExpanded(true, true);
      } else {
        appbar.setExpanded(false, true);
      }
      appbar.addOnOffsetChangedListener(offsetChangedListener);
    }
  };

  private void scheduleScrollUpdate() {
    // Debounce: a pending snap is cancelled and a new one is posted, so the snap runs 200 ms after
    // the last offset change.
    if (handler == null) {
      handler = new Handler();
    } else {
      handler.removeCallbacks(changeScrollState);
    }

    handler.postDelayed(changeScrollState, 200);
  }

  private void applyPendingSubscriptionChange() {
    // Applies a subscription change that arrived while hidden, reloading with refresh on.
    if (isSubsStateChanged) {
      System.out.println("SUBSCRIPTION_REQUEST 2 completed");
      loadContent(true);
      isSubsStateChanged = false;
    }
  }

  private void resetDeleteMode() {
    // Detaching the touch helper turns off drag reordering, and clearing the selection returns the
    // delete button to its grey disabled look; both need the adapter and touch helper built at
    // render time.
    mAdapter.setSelectionMode(false);
    mItemTouchHelper.attachToRecyclerView(null);
    mAdapter.getSelectedItems().clear();
    editBtn.setVisibility(View.VISIBLE);
    deleteActions.setVisibility(View.GONE);
    playAllBtn.setVisibility(View.VISIBLE);
    deleteBtn.setBackground(AppUtils.getDrawableCompat(getBaseActivity(), R.drawable.rounded_corner_bg_button_gray));
    deleteBtn.setText(getString(R.string.delete_disabled_text));
    mAdapter.notifyDataSetChanged();
  }

  private void confirmDeleteSelected() {
    // Does nothing when no rows are selected.
    if (mAdapter.getSelectedItems() != null && !mAdapter.getSelectedItems().isEmpty()) {
      AppUtils.showAlertDialog(getBaseActivity(), getString(R.string.song_remove_msg), new EventSink() {
        @Override
        public void track(int position, EventType eventType, Object... object) {
          switch (eventType) {
            case ALERT_OK_CLICK:
              // The local store removes the songs while the selection is still filled; the adapter
              // removal and resetDeleteMode, which clears the selection, come afterwards.
              Playlist playlist = PlaylistCounts.removeSongs(mAdapter.getSelectedItems(), albumId);
              String imageUrl = "";
              String smallImageUrl = "";
              mAdapter.removeSelectedItems();
              if (contentList != null && !contentList.isEmpty()) {
                // The playlist cover becomes the thumbnail of the last remaining row, or empty
                // strings when no rows are left.
                imageUrl = contentList.get(contentList.size() - 1).getImageUrlThumbnail();
                smallImageUrl = contentList.get(contentList.size() - 1).getSmallImageUrl();
              }

              PlaylistCounts.updatePlaylistImage(imageUrl, smallImageUrl, albumId);
              resetDeleteMode();
              updatePlaylistHeader(playlist, imageUrl);
              break;
          }
        }
      });
    }
  }

  private void enterDeleteMode() {
    // With no rows there is nothing to edit, so the call returns before touching the adapter or
    // touch helper.
    if (contentList == null || contentList.isEmpty()) {
      return;
    }

    // The adapter is given the delete button, and attaching the touch helper lets rows be dragged
    // to reorder.
    mAdapter.setDeleteButton(deleteBtn);
    mItemTouchHelper.attachToRecyclerView(contentRecycler);
    mAdapter.setSelectionMode(true);
    editBtn.setVisibility(View.GONE);
    playAllBtn.setVisibility(View.GONE);
    deleteActions.setVisibility(View.VISIBLE);
    mAdapter.notifyDataSetChanged();
  }

  private void toggleAlbumFav() {
    // The icon changes at once, and the new state is then reported to updateLibraryStatus with the
    // bean.
    boolean isFav;
    if (isAlbumFav) {
      isFav = false;
      favBtn.setImageDrawable(AppUtils.getDrawableCompat(getBaseActivity(), R.drawable.fav_inactive));
    } else {
      isFav = true;
      favBtn.setImageDrawable(AppUtils.getDrawableCompat(getBaseActivity(), R.drawable.fav_active));
    }
    isAlbumFav = isFav;
    AppUtils.updateLibraryStatus(categoryType, null, null, albumDataBean, null, isAlbumFav);
  }

  private void updateFavIcon() {
    // User playlists keep their current flag; others read it from AlbumCache for category "3" or
    // from PlaylistCounts otherwise.
    if (!isUserPlaylist.equals("1")) {
      if (categoryType.equals("3")) {
        isAlbumFav = AlbumCache.isAlbumFav(albumId, "1");
      } else {
        isAlbumFav = PlaylistCounts.isPlaylistFav(albumId);
      }
    }

    favBtn.setImageDrawable(isAlbumFav ? AppUtils.getDrawableCompat(getBaseActivity(), R.drawable.fav_active) : AppUtils.getDrawableCompat(getBaseActivity(), R.drawable.fav_inactive));
  }

  private void loadUserPlaylist() {
    // Re-reads a category "6" user playlist from PlaylistCounts, so local edits show when the
    // fragment becomes visible again.
    if (categoryType.equals("6") && isUserPlaylist.equals("1")) {
      albumDataBean = PlaylistCounts.getPlaylistData(albumId);
      albumDataBean.setContentType("1");
      HashMap<String, String> map = new HashMap<>();
      map.put("playlist_name", albumDataBean.getPlaylist_title());
      map.put("playlist_type", "user");
      AnalyticsManager.getInstance().logEvent("playlist_opened", map);
      renderContent();
    }
  }

  private void renderContent() {
    // Subscription state is refreshed first, and it may already build the adapter if contentList
    // is set.
    refreshSubscriptionState();
    if (handler == null) {
      handler = new Handler();
    }

    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // The delayed work stops if the fragment has been detached in the meantime.
        if (getBaseActivity() == null) {
          return;
        }
        // Marks the first render, which allows later visibility refreshes and stops a failed first
        // load from closing the screen.
        isRendered = true;
        updateTitleAndShare();
        updateArtistInfo();
        loadAlbumImage();
        updateDescription();

        // content
        contentRecycler.setHasFixedSize(true);
        contentRecycler.setItemViewCacheSize(15);
        contentRecycler.setDrawingCacheEnabled(true);
        contentRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contentRecycler.setLayoutManager(mLayoutManager);
        // The list is replaced by the bean's contents and converted by toContentList, except for
        // user playlists, which are used as stored.
        contentList = albumDataBean.getContents();
        if (!isUserPlaylist.equals("1")) {
          AppUtils.toContentList(contentList);
        }
        if (contentList != null && !contentList.isEmpty()) {
          contentRecycler.setVisibility(View.VISIBLE);
          noDataTv.setVisibility(View.GONE);
          progressBar.setVisibility(View.GONE);
          // A new adapter and touch helper are built on each render; the adapter gets total_count
          // at construction and then current_count via setTotalCount, the value the paging branch
          // updates.
          mAdapter = new MusicAdapter(getBaseActivity(), dragListener, mListener, contentList, contentRecycler, Integer.parseInt(albumDataBean.getTotal_count()));
          DragSwipeCallback callback = new DragSwipeCallback(mAdapter);
          mItemTouchHelper = new ItemTouchHelper(callback);
          mAdapter.setTotalCount(Integer.parseInt(albumDataBean.getCurrent_count()));
          contentRecycler.setAdapter(mAdapter);
          mAdapter.setLoadMoreListener(mLoadListener);
          ItemSpacingDecoration.addTo(contentRecycler, getBaseActivity());
        } else {
          contentRecycler.setVisibility(View.GONE);
          noDataTv.setVisibility(View.VISIBLE);
          progressBar.setVisibility(View.GONE);
        }
      }
    }, 200);
  }

  private void showSubscribeDialog() {
    Intent intent = AppUtils.createSubscriptionIntent(getBaseActivity(), true);
    startActivity(intent);
  }

  private void applyCollapseProgress(double percentage) {
    // Margins are measured from the laid-out views on first use, since they are zero before
    // layout.
    if (albumImageViewMargin <= 0) {
      albumImageViewMargin = playAllBtn.getBottom() - albumImageView.getBottom();
    }

    if (playBtnMargin <= 0) {
      playBtnMargin = playAllBtn.getTop() - albumImageView.getTop();
    }

    albumImageView.setScaleX((float) percentage);
    albumImageView.setScaleY((float) percentage);
    // The image slides down by margin times (1 - p): a margin of 120 at p 0.5 gives 60.
    albumImageView.setTranslationY((float) (albumImageViewMargin - (albumImageViewMargin * percentage)));

    // The image's horizontal shift is skipped in selection mode, leaving its last translationX.
    if (mAdapter == null || !mAdapter.isSelectionMode()) {
      // This equals -width times (1 - p): a 100 px button at p 0.5 gives -50, and 0 when fully
      // expanded.
      albumImageView.setTranslationX((float) (playAllBtn.getWidth() * percentage) - (playAllBtn.getWidth()));
    }

    // The play button rises by margin times (1 - p): a margin of 80 at p 0.5 gives -40.
    playAllBtn.setTranslationY((float) ((playBtnMargin * percentage) - playBtnMargin));
    // The play button moves right by playBtnXScale times (1 - p), so it sits in its layout place
    // when fully expanded.
    playAllBtn.setTranslationX((float) (playBtnXScale - (playBtnXScale * percentage)));
  }

  private void updatePlaylistHeader(Playlist playlist, String imageUrl) {
    // With a null playlist nothing changes; otherwise the avatar reloads from the given URL and
    // non-"3" subtitles take their count and duration from the playlist rather than the bean.
    if (playlist != null) {
      RequestBuilder<Drawable> request = Glide.with(getBaseActivity()).load(imageUrl);
      request.apply(RequestOptions.centerCropTransform());
      request.apply(RequestOptions.overrideOf(getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125), getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125)));
      request.apply(RequestOptions.placeholderOf(categoryType.equals("3") ? R.drawable.default_album : R.drawable.default_playlist));
      request.transition(DrawableTransitionOptions.withCrossFade(200));
      request.into(avatar);
      artistNameView.setText(categoryType.equals("3") ? AppUtils.joinWithBullet(new String[]{AppUtils.truncate(albumDataBean.getArtistName()), getString(R.string.songs_count, albumDataBean.getTotal_count()), albumDataBean.getYearOfRelease()}) : getBaseActivity().getResources().getString(R.string.playlist_songs_detail, playlist.getSongCount(), AppUtils.formatSeconds(playlist.getPlaylistDuration())));
    }

  }

  private void applyOrangeBgScale(double percentage) {
    // maps percentage [0..1] -> scale [0.5..1]
    double flippedScale = 1.0 - ((1.0 - percentage) / 2.0);
    // For example, p 0 gives 0.5, p 0.5 gives 0.75 and p 1 gives 1.
    orangeBgView.setScaleY((float) flippedScale);
    // keep anchor at top so it grows downward
    orangeBgView.setPivotY(0f);
  }

  private void applyTitleAlpha(double percentage) {
    // The views fade with the expansion fraction and become GONE only at exactly 0, when fully
    // collapsed.
    if (percentage > 0) {
      albumMoreBtn.setVisibility(View.VISIBLE);
      albumMoreBtn.setAlpha((float) percentage);
      albumNameView.setVisibility(View.VISIBLE);
      albumNameView.setAlpha((float) percentage);
      artistNameView.setVisibility(View.VISIBLE);
      artistNameView.setAlpha((float) percentage);
    } else {
      albumMoreBtn.setVisibility(View.GONE);
      albumNameView.setVisibility(View.GONE);
      artistNameView.setVisibility(View.GONE);
    }
  }

  private void bindViews(View view) {
    // views
    view.setOnTouchListener((v, event) -> true);
    appbar = (AppBarLayout) view.findViewById(R.id.appbar);
    avatar = (ImageView) view.findViewById(R.id.avatar);
    contentRecycler = (RecyclerView) view.findViewById(R.id.content_list);
    noDataTv = (RobotoBoldRegularTextView) view.findViewById(R.id.tv_no_result);
    progressBar = (ProgressBar) view.findViewById(R.id.progress);
    playAllBtn = (ImageButton) view.findViewById(R.id.play_all_btn);
    LinearLayout shuffleAllBtn = (LinearLayout) view.findViewById(R.id.shuffle_all_btn);
    albumNameView = (RobotoBoldRegularTextView) view.findViewById(R.id.album_name);
    artistNameView = (RobotoRegularTextView) view.findViewById(R.id.artist_name);
    subscribedActions = (RelativeLayout) view.findViewById(R.id.subscribed_actions);
    unSubscribedActions = (LinearLayout) view.findViewById(R.id.un_subscribed_actions);
    TextView subscribeBtn = (RobotoBoldRegularTextView) view.findViewById(R.id.subscribe_btn);
    albumDesc = (RobotoRegularTextView) view.findViewById(R.id.album_desc);
    deleteBtn = (RobotoRegularTextView) view.findViewById(R.id.delete_btn);
    albumMoreBtn = (ImageButton) view.findViewById(R.id.album_more_btn);
    albumImageView = (View) view.findViewById(R.id.album_image_view);
    orangeBgView = (View) view.findViewById(R.id.orange_bg_view);
    favBtn = (ImageButton) view.findViewById(R.id.fav_btn);
    editBtn = (ImageButton) view.findViewById(R.id.edit_btn);
    deleteActions = (LinearLayout) view.findViewById(R.id.delete_actions);
    // Name and icon from the arguments show at once, before any data arrives; categoryType is
    // already set by onCreateView for the placeholder choice.
    if (argBundle != null) {
      if (argBundle.containsKey("albumName")) {
        albumName = argBundle.getString("albumName");
        albumNameView.setText(albumName);
      }

      if (argBundle.containsKey("albumIcon")) {
        RequestBuilder<Drawable> request = Glide.with(getBaseActivity()).load(argBundle.getString("albumIcon"));
        request.apply(RequestOptions.centerCropTransform());
        request.apply(RequestOptions.overrideOf(getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125), getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125)));
        request.apply(RequestOptions.placeholderOf(categoryType.equals("3") ? R.drawable.default_album : R.drawable.default_playlist));
        request.transition(DrawableTransitionOptions.withCrossFade(200));
        request.into(avatar);
      }
    }

    // handlers
    subscribeBtn.setOnClickListener(view1 -> showSubscribeDialog());
    view.findViewById(R.id.download_all_btn).setOnClickListener(view12 -> downloadAll());

    // conditional UI of user playlist
    if (isUserPlaylist.equals("1")) {
      editBtn.setVisibility(View.VISIBLE);
      favBtn.setVisibility(View.GONE);
      subscribedActions.setVisibility(View.GONE);
      unSubscribedActions.setVisibility(View.GONE);
      view.findViewById(R.id.divider).setVisibility(View.GONE);

      RelativeLayout.LayoutParams playAllBtnLP = (RelativeLayout.LayoutParams) playAllBtn.getLayoutParams();
      playAllBtnLP.addRule(RelativeLayout.START_OF, editBtn.getId());
      playAllBtnLP.addRule(RelativeLayout.LEFT_OF, editBtn.getId());
    }

    // Saves the current row order to PlaylistCounts and uses the last row's thumbnail for the
    // header; contentList must be non-empty, which enterDeleteMode ensures before this button
    // shows.
    view.findViewById(R.id.done_btn).setOnClickListener(view13 -> {
      Playlist playlist = PlaylistCounts.saveSongOrder(contentList, albumId);
      updatePlaylistHeader(playlist, contentList.get(contentList.size() - 1).getImageUrlThumbnail());
      resetDeleteMode();
    });
    deleteBtn.setOnClickListener(view14 -> confirmDeleteSelected());
    editBtn.setOnClickListener(view15 -> enterDeleteMode());
    // Play-all starts at row 0 with repeat mode 0, and sends a playlist id only for loaded
    // category "6" playlists that are not user playlists.
    playAllBtn.setOnClickListener(view16 -> {
      PlaybackController.getInstance().resumeAfterAd();
      PlaybackController.getInstance().setRepeatMode(0);
      ((PlayerFooterActivity) getBaseActivity()).playMusicList(contentList, false, 0, (albumDataBean != null && categoryType.trim().equals("6") && !isUserPlaylist.equals("1") ? albumDataBean.getPlaylist_id() : ""));
    });
    albumMoreBtn.setOnClickListener(view17 -> utils.showAlbumOptionDialog(albumDataBean, isUserPlaylist, albumId, view.findViewById(R.id.download_all_btn), albumName, argBundle.getString("artistName"), isAlbumFav, responseCallBack, getBaseActivity(), categoryType));
    // Shuffle uses the overload without a playlist id.
    shuffleAllBtn.setOnClickListener(view18 -> {
      PlaybackController.getInstance().resumeAfterAd();
      PlaybackController.getInstance().setRepeatMode(0);
      ((PlayerFooterActivity) getBaseActivity()).playMusicList(contentList, true, 0);
    });
    view.findViewById(R.id.add_album_playlist).setOnClickListener(view19 ->
            utils.playBean(albumDataBean, true, getBaseActivity()));
    favBtn.setOnClickListener(view110 -> toggleAlbumFav());
    playBtnXScale = getResources().getDimensionPixelSize(R.dimen.dimen_134);
    appbar.addOnOffsetChangedListener(offsetChangedListener);
    updateFavIcon();

    // The tutorial runs until its flag is set, which happens only in onSequenceFinish.
    if (!AppPreferences.getInstance(getBaseActivity()).getBoolean("album_tutorial_completed", false)) { // initial tutorial
      TapTarget playAllTapTutorialStep = TapTarget.forView(playAllBtn, getString(R.string.play_all_tutorial_text));
      playAllTapTutorialStep.outerCircleColor(R.color.colorPrimary);
      playAllTapTutorialStep.outerCircleAlpha(0.9f);
      playAllTapTutorialStep.textColor(R.color.text_color_2);
      playAllTapTutorialStep.drawShadow(true);
      tapTargetSequence.target(playAllTapTutorialStep);
      TapTarget favTapTutorialStep = TapTarget.forView(favBtn, getString(R.string.fav_tutorial_text));
      favTapTutorialStep.outerCircleColor(R.color.colorPrimary);
      favTapTutorialStep.outerCircleAlpha(0.9f);
      favTapTutorialStep.textColor(R.color.text_color_2);
      favTapTutorialStep.drawShadow(true);
      tapTargetSequence.target(favTapTutorialStep);
      tapTargetSequence.listener(new TapTargetSequence.Listener() {
        @Override
        public void onSequenceCanceled(TapTarget tutorialStep) {
        }

        @Override
        public void onSequenceStep(TapTarget tutorialStep, boolean b) {
        }

        @Override
        public void onSequenceFinish() {
          AppPreferences.getInstance(getBaseActivity()).putBoolean("album_tutorial_completed", true);
        }
      });
      tapTargetSequence.start();
    }

    // Loading starts last, after every view it fills has been bound.
    loadContent(false);
  }

  private void loadContent(boolean refresh) {
    // A fetch happens when no bean is held, a re-render is forced or a subscription change is
    // pending; otherwise the held bean is rendered again without a request.
    if (albumDataBean == null || isReRender || isSubsStateChanged) {
      switch (categoryType) {
        case "6":
        case "8":
          loadPlaylistContent(refresh);
          break;
        default:
          loadAlbumContent(refresh);
          break;
      }
    } else {
      renderContent();
    }
  }

  private void loadAlbumContent(boolean refresh) {
    // First album page: tag 12 routes the reply to the first-load branch, offset "0" asks for the
    // start, and refresh goes to createService.
    ApiClient.createService(getBaseActivity(), false, false, refresh).fetchAlbumContent(12, "get_album_content", AppPreferences.getInstance(getBaseActivity()).getString("appKey"), AppPreferences.getInstance(getBaseActivity()).getString("userId"), "1", AppPreferences.getInstance(getBaseActivity()).getString("sessionId"), AppPreferences.getInstance(getBaseActivity()).getString("langId", "1"), contentType, "0", albumId).enqueue(responseCallBack);
  }

  private void loadPlaylistContent(boolean refresh) {
    // Only isUserPlaylist "0" fetches from the server; any other value reads the playlist from
    // PlaylistCounts and renders it at once.
    if (isUserPlaylist.equals("0")) {
      ApiClient.createService(getBaseActivity(), false, false, refresh).fetchPlaylistSongs(12, "retrieve_song_playlist", AppPreferences.getInstance(getBaseActivity()).getString("appKey"), AppPreferences.getInstance(getBaseActivity()).getString("userId"), "1", AppPreferences.getInstance(getBaseActivity()).getString("sessionId"), AppPreferences.getInstance(getBaseActivity()).getString("langId", "1"), "0", contentType, isUserPlaylist, albumId).enqueue(responseCallBack);
    } else {
      albumDataBean = PlaylistCounts.getPlaylistData(albumId);
      albumDataBean.setContentType("1");
      map.put("playlist_name", albumDataBean.getPlaylist_title());
      map.put("playlist_type", "user");
      AnalyticsManager.getInstance().logEvent("playlist_opened", map);
      renderContent();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Arguments are read before bindViews because it uses categoryType, isUserPlaylist and the
    // name and icon.
    isCreated = true;
    categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_album_music, null);
    argBundle = getArguments();
    if (argBundle != null) {
      isReRender = argBundle.getBoolean("isReRender", false);
      // Defaults apply when arguments exist: categoryType "3", contentType "1" when missing or
      // blank, and isUserPlaylist stays "0" unless given.
      categoryType = argBundle.getString("categoryType", "3");
      if (argBundle.containsKey("albumId")) {
        albumId = argBundle.getString("albumId");
      }
      if (argBundle.containsKey("contentType")) {
        contentType = argBundle.getString("contentType");
      }

      if (contentType == null || contentType.trim().isEmpty())
        contentType = "1";

      if (argBundle.containsKey("isUserPlaylist")) {
        isUserPlaylist = argBundle.getString("isUserPlaylist");
      }
    }
    bindViews(categoryView);
    return categoryView;
  }

  public void downloadAll() {
    // The click is recorded in preferences before the subscription check, so it is recorded
    // whether or not the download goes ahead.
    AppPreferences.getInstance(AppController.getInstance()).putBoolean("is_download_click", true);
    if (AppUtils.isSubscribedStatus(AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus"))) {
      if (contentList != null && !contentList.isEmpty()) {
        AppUtils.showAlertDialog(getBaseActivity(), getString(R.string.all_songs_download_msg), new EventSink() {
          @Override
          public void track(int position, EventType eventType, Object... object) {
            switch (eventType) {
              case ALERT_OK_CLICK:
                // After confirmation, each row is passed to onDownloadClick with its index so the
                // adapter can update that row.
                for (int i = 0; i < contentList.size(); i++) {
                  AppUtils.onDownloadClick(contentList.get(i), mAdapter, i, getChildFragmentManager());
                }
                break;
            }
          }
        });
      }
    } else {
      showSubscribeDialog();
    }
  }

  public RecyclerView.Adapter<?> getAdapter() {
    // Null until a render finds non-empty content.
    return mAdapter;
  }

  public void refreshSubscriptionState() {
    // The local value is 0 when subscribed and 2 otherwise; the field keeps the previous value for
    // comparison.
    int subsState;
    if (AppUtils.isSubscribed()) {
      subscribedActions.setVisibility(View.VISIBLE);
      unSubscribedActions.setVisibility(View.GONE);
      subsState = 0;
    } else {
      unSubscribedActions.setVisibility(View.VISIBLE);
      subscribedActions.setVisibility(View.GONE);
      subsState = 2;
    }

    // On the first call the field is -1, so nothing reloads; a later switch such as 2 to 0
    // re-reads and reconverts the bean's contents.
    if (this.subsState != -1 && this.subsState != subsState) {
      if (albumDataBean != null) {
        contentList = albumDataBean.getContents();
        AppUtils.toContentList(contentList);
      }
    }

    this.subsState = subsState;

    // An existing adapter only rebinds; otherwise one is built here when contents are already
    // available, using the same setup as renderContent.
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    } else {
      if (contentList != null && !contentList.isEmpty()) {
        contentRecycler.setVisibility(View.VISIBLE);
        noDataTv.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        mAdapter = new MusicAdapter(getBaseActivity(), dragListener, mListener, contentList, contentRecycler, Integer.parseInt(albumDataBean.getTotal_count()));
        DragSwipeCallback callback = new DragSwipeCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mAdapter.setTotalCount(Integer.parseInt(albumDataBean.getCurrent_count()));
        contentRecycler.setAdapter(mAdapter);
        mAdapter.setLoadMoreListener(mLoadListener);
        ItemSpacingDecoration.addTo(contentRecycler, getBaseActivity());
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a successful return from the subscription screen refreshes the action rows.
    if (requestCode == SUBSCRIPTION_REQUEST && resultCode == Activity.RESULT_OK) {
      refreshSubscriptionState();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The tutorial sequence is created here so bindViews can add targets to it, and a cancelled
    // step continues to the next one.
    tapTargetSequence = new TapTargetSequence(getBaseActivity());
    tapTargetSequence.considerOuterCircleCanceled(true);
    tapTargetSequence.continueOnCancel(true);
    localBroadcastManager = LocalBroadcastManager.getInstance(getBaseActivity());
    IntentFilter filter = new IntentFilter("ua.alrarel.music.subscription");
    // The subscription receiver is registered here and unregistered in onDestroy.
    localBroadcastManager.registerReceiver(subscriptionReceiver, filter);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    localBroadcastManager.unregisterReceiver(subscriptionReceiver);
  }

  @Override
  public void onPause() {
    // The playback receiver is registered only between onResume and onPause.
    localBroadcastManager.unregisterReceiver(broadcastReceiver);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Rows rebind on resume because song-change broadcasts are not received while paused.
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    }
    IntentFilter filter = new IntentFilter("ua.alrarel.music.music");
    localBroadcastManager.registerReceiver(broadcastReceiver, filter);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // When shown, a deferred subscription change is applied first; after the first render the user
    // playlist, favourite icon and subscription rows are refreshed.
    if (isVisibleToUser) {
      applyPendingSubscriptionChange();
      if (mAdapter != null) {
        mAdapter.notifyDataSetChanged();
      }
      if (isCreated && isRendered) {
        loadUserPlaylist();
        updateFavIcon();
        refreshSubscriptionState();
      }
      // bindViews runs before isReRender is cleared, so the loadContent it calls still sees the
      // flag and fetches fresh content.
      if (isReRender) {
        bindViews(categoryView);
        isReRender = false;
      }
    }
  }
}
