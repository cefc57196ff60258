/*
 * Hosts the search screen and the per-item options sheet shown for a search result. onCreate
 * installs the search fragment with fragmentListener, which resets the toolbar to the search title
 * whenever either search fragment reports its tag. showOptionsDialog builds one full-screen dialog
 * and shows or hides its rows by content type, album id, RBT code, subscription status and
 * download state. It wires each row to a handler that usually dismisses the dialog and then either
 * forwards an event to the caller's EventSink or acts directly through AppUtils, DownloadHelper or
 * the playback managers. The optionsDialog field is shared by all these handlers, so only one
 * sheet is built while one is showing.
 */
package ua.alrarel.music.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.DownloadHelper;
import app.cache.PlaylistCounts;
import app.ui.events.EventLogger;
import app.ui.events.EventSink;
import app.ui.events.EventType;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import java.util.ArrayList;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.fragments.SearchFragment;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.player.music.PlaybackController;
import ua.alrarel.music.player.video.VideoPlaybackManager;
import ua.alrarel.music.widgets.Button.RobotoBoldButton;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class SearchActivity extends FragmentHostActivity {

    /**
     * Current options sheet; every row handler dismisses it through this field, and
     * showOptionsDialog checks it so a second call while it is visible does not stack another
     * dialog.
     */
    private Dialog optionsDialog;
    /**
     * Receives fragment tags from the hosted fragments; both search fragment classes get the same
     * search toolbar, and any other tag leaves the toolbar unchanged.
     */
    private EventLogger fragmentListener = (tag, args) ->{
        switch (tag){
            case "ua.alrarel.music.fragments.SearchFragment":
            case "ua.alrarel.music.fragments.SearchMoreFragment":
                setupToolbar(false, true, getString(R.string.search_text));
                break;
        }
    };

    /**
     * Opens the options sheet for one result. itemPos and currentAdapter identify the row to
     * refresh after a download change, isFavourite sets the collection label and the direction of
     * the toggle, and resideView is handed back through clickListener as the source tag for play,
     * queue and album actions.
     */
    public void showOptionsDialog(ContentBean content, int itemPos, RecyclerView.Adapter<?> currentAdapter, boolean isFavourite, String resideView, EventSink clickListener) {
        // A call made while a sheet is visible is ignored; a dismissed or never-created dialog
        // lets a new one be built.
        if (optionsDialog != null && optionsDialog.isShowing()) return;
        optionsDialog = new Dialog(activityContext, R.style.DialogTheme);

        optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        optionsDialog.setCancelable(true);
        // The back key cancels the sheet but a tap outside does not, so the user leaves through
        // the close button or an action row.
        optionsDialog.setCanceledOnTouchOutside(false);
        optionsDialog.setContentView(R.layout.music_option_dialog);

        RobotoBoldButton btn_close = optionsDialog.findViewById(R.id.btn_close);
        LinearLayout play_now_linear = optionsDialog.findViewById(R.id.play_now_linear);
        LinearLayout play_next_linear = optionsDialog.findViewById(R.id.play_next_linear);
        LinearLayout collection_linear = optionsDialog.findViewById(R.id.collection_linear);
        LinearLayout download_liner = optionsDialog.findViewById(R.id.download_liner);
        LinearLayout delete_download_liner = optionsDialog.findViewById(R.id.delete_download_liner);
        LinearLayout add_queue_linear = optionsDialog.findViewById(R.id.add_queue_linear);
        LinearLayout add_playlist_linear = optionsDialog.findViewById(R.id.add_playlist_linear);
        LinearLayout more_artist_liner = optionsDialog.findViewById(R.id.more_artist_liner);
        LinearLayout more_album_liner = optionsDialog.findViewById(R.id.more_album_liner);
        LinearLayout set_rbt_linear = optionsDialog.findViewById(R.id.set_rbt_linear);

        RobotoRegularTextView tv_collection = optionsDialog.findViewById(R.id.tv_collection);
        View divider_view = optionsDialog.findViewById(R.id.divider_view);
        ImageView iv_collection = optionsDialog.findViewById(R.id.iv_collection);
        ImageView iv_album = optionsDialog.findViewById(R.id.iv_album);
        // Placeholder artwork depends on type: type 2 gets the video default, any other type the
        // music default. It is shown until the thumbnail URL loads.
        Bitmap defaultBitmap =BitmapFactory.decodeResource(AppController.getInstance().getResources(), content.getContentType().equals("2") ? R.drawable.default_video : R.drawable.default_music);
        AppUtils.loadImageInto(iv_album, defaultBitmap, content.getImageUrlThumbnail(), 10, AppController.getInstance());
        updateCollectionButton(isFavourite, tv_collection, iv_collection);

        RobotoRegularTextView tv_more_album = optionsDialog.findViewById(R.id.tv_more_album);
        tv_more_album.setText(getString(R.string.more_album));

        RobotoRegularTextView tv_more_artist = optionsDialog.findViewById(R.id.tv_more_artist);
        tv_more_artist.setText(getString(R.string.more_artist, content.getArtistName()));

        RobotoBoldRegularTextView tv_title = optionsDialog.findViewById(R.id.tv_title);
        tv_title.setText(content.getTitle());

        RobotoRegularTextView tv_artist = optionsDialog.findViewById(R.id.tv_artist);
        tv_artist.setText(content.getArtistName());

        // Queue and playlist removal rows in the shared layout are always hidden for a search
        // result.
        optionsDialog.findViewById(R.id.remove_queue_linear).setVisibility(View.GONE);
        optionsDialog.findViewById(R.id.remove_playlist_linear).setVisibility(View.GONE);

        // The more-by-album row is shown only when the content has an album id; both null and
        // empty hide it.
        if (content.getAlbumId() == null || content.getAlbumId().isEmpty())
             optionsDialog.findViewById(R.id.more_album_liner).setVisibility(View.GONE);
        else
                optionsDialog.findViewById(R.id.more_album_liner).setVisibility(View.VISIBLE);

        // Content types other than 1 and 2 match neither case, so those rows keep the visibility
        // the layout gives them.
        switch (content.getContentType()) {
            case "1":    // Audio
                bindRbtOption(content, set_rbt_linear);
                bindDownloadOptions(download_liner, delete_download_liner, currentAdapter, content, itemPos);
                break;
            case "2":   // Video
                // Video cannot be added to a playlist, downloaded, set as RBT or played next, so
                // those rows and their divider are hidden.
                add_playlist_linear.setVisibility(View.GONE);
                download_liner.setVisibility(View.GONE);
                delete_download_liner.setVisibility(View.GONE);
                set_rbt_linear.setVisibility(View.GONE);
                divider_view.setVisibility(View.GONE);
                play_next_linear.setVisibility(View.GONE);
                break;
        }

        // The artist request is sent as a CONTENT_CLICK with the fixed tag "5" in place of
        // resideView, so the receiver sees a different source than a plain play click.
        more_artist_liner.setOnClickListener(view -> {
            optionsDialog.dismiss();
            clickListener.track(itemPos, EventType.CONTENT_CLICK, content, "5", false);
        });

        btn_close.setOnClickListener(v -> optionsDialog.dismiss());

        add_playlist_linear.setOnClickListener(view -> {
            // The playlist dialog takes a list, so the single item is wrapped in a one-element
            // list.
            ArrayList<ContentBean> addablePlaylistList = new ArrayList<>(1);
            addablePlaylistList.add(content);
            appConfig.showAddToPlaylistDialog(addablePlaylistList, PlaylistCounts.getAllPlaylists(false), activityContext);
            optionsDialog.dismiss();
        });

        // Play now and play next forward the event only when isPlayable passes; the sheet closes
        // either way.
        play_now_linear.setOnClickListener(view -> {
            if (isPlayable(content)) clickListener.track(itemPos, EventType.CONTENT_CLICK, content, resideView, false);
            optionsDialog.dismiss();
        });

        play_next_linear.setOnClickListener(view -> {
            if (isPlayable(content)) clickListener.track(itemPos, EventType.CONTENT_NEXT_CLICK, content, resideView, false);
            optionsDialog.dismiss();
        });

        collection_linear.setOnClickListener(v -> {

            // Any type other than 1 is sent as type 2. The new status is the inverse of
            // isFavourite as it was when the sheet opened, so a tap on a favourite removes it.
            String type = content.getContentType().equals("1") ? "1" : "2";
            AppUtils.updateLibraryStatus(type, null, null, null, content, !isFavourite);
            optionsDialog.dismiss();
        });

        // The queue row is made visible for every content type, video included.
        add_queue_linear.setVisibility(View.VISIBLE);

        // Adding to the queue goes through playByContentType, which appends to an active player or
        // starts playback when none is bound.
        add_queue_linear.setOnClickListener(v -> {
            if (isPlayable(content)) playByContentType(content, clickListener, itemPos, resideView);
            optionsDialog.dismiss();
        });

        // The album row reuses CONTENT_CLICK with resideView but sets the last flag to true, which
        // sets it apart from the play-now event.
        more_album_liner.setOnClickListener(v -> {
            clickListener.track(itemPos, EventType.CONTENT_CLICK, content, resideView, true);
            optionsDialog.dismiss();
        });

        optionsDialog.findViewById(R.id.share_liner).setOnClickListener(v -> {
            // Type 1, after trimming, uses the song template and anything else uses the video
            // template. The placeholders are then filled, e.g. "<artist_name> - <track_name>"
            // becomes "Artist - Song".
            String message = content.getContentType().trim().equals("1") ?
                    AppPreferences.getInstance(activityContext).getString("share_song_message_text") :
                    AppPreferences.getInstance(activityContext).getString("share_video_message_text");
            message = message.replace("<artist_name>", content.getArtistName())
                    .replace("<track_name>", content.getTitle());

            AppUtils.shareContent(activityContext, content.getPrimaryId(), content.getContentType(), 2, "", message);
            optionsDialog.dismiss();
        });

        optionsDialog.show();
    }

    /**
     * Hides the RBT row when the content has no RBT code, whether null or blank. Otherwise a tap
     * closes the sheet and sends an SMS whose number and command text come from stored
     * preferences.
     */
    private void bindRbtOption(ContentBean content, LinearLayout set_rbt_linear) {
        if (content.getRbtCode() == null || content.getRbtCode().trim().isEmpty())
            set_rbt_linear.setVisibility(View.GONE);
        else set_rbt_linear.setOnClickListener(view -> {
            optionsDialog.dismiss();
            String rbtCommand = AppPreferences.getInstance( AppController.getInstance()).getString("rbt_text");
            // Every angle-bracket placeholder made of word characters is replaced with the code,
            // e.g. a stored "SUB <code>" with code 123 becomes "SUB 123".
            rbtCommand = rbtCommand.replaceAll("<\\w*>", content.getRbtCode());
            String rbtNumber = AppPreferences.getInstance( AppController.getInstance()).getString("rbt_number");
            AppUtils.sendSms(rbtNumber, rbtCommand);
        });
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, a soft keyboard still attached to the focused view's
        // window is closed; the two null checks cover the cases of no focus and of a view with no
        // window.
        super.onBackPressed();

        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Download rows appear only for subscription status 1 or 11, and any other stored value hides
     * both. Within those statuses, whether the item is already downloaded decides which one of the
     * two rows is visible.
     */
    private void bindDownloadOptions(LinearLayout download_liner, LinearLayout delete_download_liner, RecyclerView.Adapter<?> currentAdapter, ContentBean content, int itemPos) {
       if (AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("1") || AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("11")) {
            if (DownloadHelper.isDownloaded(content.getPrimaryId())) {
                download_liner.setVisibility(View.GONE);
                delete_download_liner.setVisibility(View.VISIBLE);
                // Deletion waits for OK in a confirmation alert. The adapter row is then refreshed
                // so its downloaded state redraws, and the sheet closes; any other result leaves
                // the sheet open.
                delete_download_liner.setOnClickListener(v -> AppUtils.showAlertDialog(activityContext, getString(R.string.song_delete_msg), (position, resultType, args) -> {
                    if (resultType == EventType.ALERT_OK_CLICK) {
                        DownloadHelper.deleteDownload(content.getPrimaryId());
                        currentAdapter.notifyItemChanged(itemPos);
                        optionsDialog.dismiss();
                    }
                }));
            } else {
                download_liner.setVisibility(View.VISIBLE);
                delete_download_liner.setVisibility(View.GONE);
                download_liner.setOnClickListener(v -> {
                    // The adapter and position are passed on so the download path can refresh the
                    // row itself.
                    AppUtils.onDownloadClick(content, currentAdapter, itemPos, getSupportFragmentManager());
                    optionsDialog.dismiss();
                });
            }
       } else {
                download_liner.setVisibility(View.GONE);
                delete_download_liner.setVisibility(View.GONE);
            }
    }

    /**
     * Content types other than 1 and 2 do nothing.
     */
    private void playByContentType(ContentBean content, EventSink clickListener, int itemPos, String activityTag) {
        switch (content.getContentType()) {
            case "1":
                playMusic(content, clickListener, itemPos, activityTag);
                break;
            case "2":
                playVideo(content, clickListener, itemPos, activityTag);
                break;
        }
    }

    /**
     * A favourite shows the remove label with the filled icon; anything else shows the save label
     * with the inactive icon.
     */
    private void updateCollectionButton(boolean isFavourite, RobotoRegularTextView tvAddToCollection, ImageView ivAddToCollection) {
        if (isFavourite) {
            tvAddToCollection.setText(R.string.remove_collection);
            ivAddToCollection.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.fav));
        } else {
            tvAddToCollection.setText(R.string.save_to_collection);
            ivAddToCollection.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_inactive));
        }
    }

    /**
     * For subscription status 5 or 10 an item needs a non-blank preview URL to play; without one a
     * toast is shown and false is returned. Every other status returns true.
     */
    private boolean isPlayable(ContentBean songInfo) {
        if (AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("5") ||
                AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("10")) {
            if (songInfo.getPreviewURL() == null || songInfo.getPreviewURL().trim().isEmpty()) {
                Toast.makeText(activityContext, getString(R.string.play_error), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    private void playMusic(ContentBean content, EventSink clickListener, int itemPos, String activityTag) {
        // With a bound music player, radio mode is replaced by starting the new content through
        // the caller, while a normal queue gets the item appended. With no bound player the caller
        // starts playback.
        if (PlaybackController.getInstance().isInMusicBound()) {
            if (PlaybackController.getInstance().isRadio())
                clickListener.track(itemPos, EventType.CONTENT_CLICK, content, activityTag, false);
            else
                PlaybackController.getInstance().addContent(content);
        } else clickListener.track(itemPos, EventType.CONTENT_CLICK, content, activityTag, false);
    }

    /**
     * Appends to the video playlist when the video player is bound, otherwise asks the caller to
     * start playback.
     */
    private void playVideo(ContentBean content, EventSink clickListener, int itemPos, String activityTag) {
        ArrayList<ContentBean> selectedContents = new ArrayList<>(1);
        selectedContents.add(content);
        if (VideoPlaybackManager.getInstance().isInVideoBound())
            VideoPlaybackManager.getInstance().addToPlaylist(selectedContents);
        else clickListener.track(itemPos, EventType.CONTENT_CLICK, content, activityTag, false);
    }

    private void showSearchFragment() {
        SearchFragment searchFragment = new SearchFragment();
        // The same listener is set on the fragment and passed to showFragment, so tag reports from
        // this fragment reach the toolbar logic.
        searchFragment.setFragmentChangeListenerInterface(fragmentListener);
        showFragment(SearchFragment.class.getName(), searchFragment, true, true, fragmentListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        showSearchFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentTag = null;
    }
}
