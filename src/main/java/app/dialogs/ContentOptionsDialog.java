/*
 * Builds and wires the option sheets and playlist dialogs for a song, video, album or playlist
 * row: favourites, downloads, queue actions, sharing, the RBT SMS, navigation, and playlist add,
 * create, rename, delete and remove. The public entry points (showContentOptions,
 * showContentListOptions, showAlbumOptionDialog, showAddToPlaylistDialog, playBean) create a
 * Dialog and store it in the single dialog field. They then look up its rows and attach click
 * listeners that call the private helpers. Those helpers act through PlaybackController,
 * VideoPlaybackManager, PlaylistCounts, SongRepository, DownloadHelper and AppUtils, report
 * through ApiCallback or AnalyticsManager, and usually end by dismissing the field's dialog. Each
 * of the four dialog builders returns early while a dialog is showing, so an action that opens a
 * second dialog must dismiss the first one beforehand.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.PlaylistAdapter;
import app.ui.adapter.SectionedContentAdapter;
import app.analytics.AnalyticsManager;
import app.cache.DownloadHelper;
import app.cache.PlaylistCounts;
import app.cache.SongRepository;
import app.ui.events.EventType;
import app.network.ApiCallback;
import app.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import ua.alrarel.music.R;
import ua.alrarel.music.activities.BaseActivity;
import ua.alrarel.music.activities.PlayerFooterActivity;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.database.models.Playlist;
import ua.alrarel.music.fragments.ArtistBaseFragment;
import ua.alrarel.music.fragments.MusicAlbumFragment;
import ua.alrarel.music.fragments.VideoAlbumFragment;
import ua.alrarel.music.models.AlbumDataBean;
import ua.alrarel.music.models.BaseBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.player.music.PlaybackController;
import ua.alrarel.music.player.video.VideoPlaybackManager;
import ua.alrarel.music.widgets.EditText.RobotoRegularEditText;
import ua.alrarel.music.widgets.ItemSpacingDecoration;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

/**
 * One instance holds at most one live dialog in its dialog field, plus the row views of the last
 * music option sheet. Calls build views and the click lambdas touch them, so everything here runs
 * on the main thread.
 */
public class ContentOptionsDialog {

    /**
     * Collection row icon and label of the current music option sheet. They are assigned in
     * showMusicOptionDialog, and showContentOptions or showContentListOptions then set them to the
     * favourite state. The album sheet uses its own local views instead.
     */
    private ImageView collectionIcon;
    private RobotoRegularTextView collectionText;

    /**
     * The dialog now or last shown. Each builder refuses to open another while this one isShowing.
     * Click lambdas read the field at click time, so they dismiss whatever dialog it holds at that
     * moment.
     */
    private Dialog dialog;
    /**
     * Rows of the music option sheet, looked up in showMusicOptionDialog. The callers set their
     * visibility and listeners only after that call has filled them.
     */
    private LinearLayout addPlaylistLayout, removePlaylistLayout, addQueueLayout, removeQueueLayout, playNextLayout,
            downloadLayout, deleteDownloadLayout, setRbtLayout;

    /**
     * Uses the playlist template for album types "6" and "8" and the album template for any other
     * type, then substitutes the placeholders. String.replace swaps every literal occurrence, so a
     * template that names <album_name> twice gets the album name in both spots.
     */
    private String getShareMessage(final Context context, final String contentType, final AlbumDataBean contentBean) {
        String share_message;
        if (contentType.equals("6") || contentType.equals("8")) {
            share_message = AppPreferences.getInstance(context).getString("share_playlist_message_text").replace("<playlist_name>", contentBean.getPlaylist_title());
        } else {
            share_message = AppPreferences.getInstance(context).getString("share_album_message_text").replace("<artist_name>", contentBean.getArtistName()).replace("<album_name>", contentBean.getAlbumName());
        }
        return share_message;
    }

    private void setupDownloadOrDelete(final Context context, final int contentPosition,
                                       final ApiCallback apiCallback, final ContentBean contentBean,
                                       LinearLayout downloadLayout, LinearLayout deleteDownloadLayout,
                                       final RecyclerView.Adapter<?> contentAdapter,
                                       final FragmentManager fragmentManager) {
        // Chooses between the two download rows by whether DownloadHelper already holds the item's
        // primary id. Both branches leave exactly one of the two rows visible.
        if (DownloadHelper.isDownloaded(contentBean.getPrimaryId())) {
            downloadLayout.setVisibility(View.GONE);
            deleteDownloadLayout.setVisibility(View.VISIBLE);
            // Deleting asks for confirmation first. Everything inside runs only when the alert
            // reports ALERT_OK_CLICK, so any other event leaves the download and the sheet
            // untouched.
            deleteDownloadLayout.setOnClickListener(v -> AppUtils.showAlertDialog(context, context.getString(R.string.song_delete_msg), (dialogInterface, eventType, object) -> {
                if (eventType == EventType.ALERT_OK_CLICK) {
                    DownloadHelper.deleteDownload(contentBean.getPrimaryId());
                    // In a SectionedContentAdapter of type "7", the row itself goes away after the
                    // delete, so it is removed by position and the whole list is redrawn. For
                    // other adapters the row stays and only its download state changes.
                    if (contentAdapter instanceof SectionedContentAdapter) {
                        SectionedContentAdapter adapter = (SectionedContentAdapter) contentAdapter;
                        if (adapter.getContentType().equals("7")) {
                            adapter.removeContent(contentPosition);
                            contentAdapter.notifyDataSetChanged();
                        }
                    }
                    // A null adapter is allowed here: the download is still deleted and the sheet
                    // still closes, just without any list refresh.
                    if(contentAdapter != null)
                        contentAdapter.notifyItemChanged(contentPosition);

                    dialog.dismiss();
                    // Logs event 29 after the sheet closes. This is the same code toggleFavorite
                    // logs when a favourite is removed.
                    apiCallback.logEvent(29);
                }
            }));
        } else {
            // Not downloaded yet, so the download row is shown instead and wired to start the
            // download.
            setupDownloadClick(context, contentPosition, apiCallback, contentBean, downloadLayout, deleteDownloadLayout, contentAdapter, fragmentManager);
        }
    }

    /**
     * Queue variant of the sheet, used when isRemovable is false. Add-to-queue and play-next are
     * hidden, and the remove row depends on the playing index. The artist and album rows hand the
     * choice back to the calling Activity instead of pushing a fragment. contentPosition is
     * treated as an index into the player's queue.
     */
    private void setupMoreLinks(final Context context, int contentPosition, ContentBean contentBean, RecyclerView.Adapter<?> contentAdapter) {
        addQueueLayout.setVisibility(View.GONE);
        playNextLayout.setVisibility(View.GONE);
        setupRemoveOption(contentBean, contentPosition, removeQueueLayout, contentAdapter);
        // the calling activity handles the result and opens the artist
        dialog.findViewById(R.id.more_artist_liner).setOnClickListener(v -> {
            dialog.dismiss();
            // The result carries artistId and action code 111. finish() right after setResult
            // delivers it to the caller. context must be an Activity, or the cast throws
            // ClassCastException.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("artistId", contentBean.getArtistId());
            resultIntent.putExtra("player.action.intent", 111);
            ((Activity) context).setResult(Activity.RESULT_OK, resultIntent);
            ((Activity) context).finish();
        });
        // Plays the queue's item at its position, as a tap on its row does.
        dialog.findViewById(R.id.play_now_linear).setOnClickListener(v -> {
            // Only types "1" and "2" start playback; any other type just closes the sheet.
            switch (contentBean.getContentType()) {
                case "1":
                    PlaybackController.getInstance().getService().playSongAt(contentPosition);
                    break;
                case "2":
                    VideoPlaybackManager.getInstance().getService().playItemAt(contentPosition);
                    break;
            }
            dialog.dismiss();
        });
        dialog.findViewById(R.id.more_album_liner).setOnClickListener(v -> {
            dialog.dismiss();
            // Same hand-back as the artist row, but it carries the whole bean under "content" with
            // action code 555.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("content", contentBean);
            resultIntent.putExtra("player.action.intent", 555);
            ((Activity) context).setResult(Activity.RESULT_OK, resultIntent);
            ((Activity) context).finish();
        });
    }

    /**
     * Flips the favourite state. updateLibraryStatus receives the opposite of isFavorite, with
     * library type "1" for content type "1" and "2" for any other type. Event 29 is logged when a
     * favourite is removed and 28 when one is added. The sheet always closes at the end.
     */
    private void toggleFavorite(final Context context, final int position, final boolean isFavorite,
                                final ContentBean contentBean, final ApiCallback apiCallback, final RecyclerView.Adapter<?> contentAdapter) {
        AppUtils.updateLibraryStatus(!contentBean.getContentType().equals("1") ? "2" : "1", null, null, null, contentBean, !isFavorite);
        if (isFavorite)
            apiCallback.logEvent(29);
        else
            apiCallback.logEvent(28);
        if (contentAdapter instanceof SectionedContentAdapter) {
            SectionedContentAdapter adapter = (SectionedContentAdapter) contentAdapter;
            // For a SectionedContentAdapter not of type "7", the row is removed by position. If
            // the list is then null or empty, nothing is left to show and the screen is closed
            // through onBackPressed, so context must be a BaseActivity here.
            if (!adapter.getContentType().equals("7")) {
                adapter.removeContent(position);
                if (adapter.getContents() != null && !adapter.getContents().isEmpty())
                    contentAdapter.notifyDataSetChanged();
                else
                    ((BaseActivity) context).onBackPressed();
            }
        }
        dialog.dismiss();
    }

    /**
     * Builds the music option sheet and fills the row fields. It returns without doing anything if
     * a dialog is already showing.
     */
    private void showMusicOptionDialog(final Context context, String contentType,  // 1-song, 2-mv
                                       ContentBean contentBean, String albumType) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = null;
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The back key closes the sheet; a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.music_option_dialog);
        dialog.show();
        addPlaylistLayout = dialog.findViewById(R.id.add_playlist_linear);
        removePlaylistLayout = dialog.findViewById(R.id.remove_playlist_linear);
        collectionText = dialog.findViewById(R.id.tv_collection);
        collectionIcon = dialog.findViewById(R.id.iv_collection);
        addQueueLayout = dialog.findViewById(R.id.add_queue_linear);
        playNextLayout = dialog.findViewById(R.id.play_next_linear);
        removeQueueLayout = dialog.findViewById(R.id.remove_queue_linear);
        downloadLayout = dialog.findViewById(R.id.download_liner);
        deleteDownloadLayout = dialog.findViewById(R.id.delete_download_liner);
        setRbtLayout = dialog.findViewById(R.id.set_rbt_linear);
        dialog.findViewById(R.id.divider_view);
        ((RobotoRegularTextView) dialog.findViewById(R.id.tv_more_album)).setText(context.getResources().getString(R.string.more_album));
        ((RobotoRegularTextView) dialog.findViewById(R.id.tv_more_artist)).setText(context.getResources().getString(R.string.more_artist, contentBean.getArtistName()));
        ((RobotoBoldRegularTextView) dialog.findViewById(R.id.tv_title)).setText(contentBean.getTitle());
        ((RobotoRegularTextView) dialog.findViewById(R.id.tv_artist)).setText(contentBean.getArtistName());

        // Play-next is offered only for type "1" items, and a null bean or type hides it.
        // setupMoreLinks hides it again for the queue variant.
        if (contentBean != null && contentBean.getContentType() != null && contentBean.getContentType().equals("1")) {
            playNextLayout.setVisibility(View.VISIBLE);
        } else {
            playNextLayout.setVisibility(View.GONE);
        }


        dialog.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());
        ImageView albumImage = dialog.findViewById(R.id.iv_album);
        // A placeholder is drawn at once, default_video for type "2" and default_music otherwise.
        // The same bitmap is then given to loadImageInto along with the thumbnail URL.
        Bitmap placeHolderBitmap = BitmapFactory.decodeResource(AppController.getInstance().getResources(),
                contentType.equals("2") ? R.drawable.default_video : R.drawable.default_music);
        albumImage.setImageBitmap(placeHolderBitmap);
        AppUtils.loadImageInto(albumImage, placeHolderBitmap, contentBean.getImageUrlThumbnail(), 10, AppController.getInstance());

        // Type-specific rows. Types "1" and "8" offer add-to-playlist. Type "6" lets
        // setLayoutsByType choose between add and remove by albumType. Type "2" hides the
        // playlist, download, RBT and remove rows. Any other type keeps the layout's own
        // visibility.
        switch (contentType) {
            case "8":
            case "1":
                addPlaylistLayout.setVisibility(View.VISIBLE);
                removePlaylistLayout.setVisibility(View.GONE);
                break;
            case "6":
                setLayoutsByType(albumType, addPlaylistLayout,removePlaylistLayout);
                break;
            case "2":
                addPlaylistLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.GONE);
                deleteDownloadLayout.setVisibility(View.GONE);
                setRbtLayout.setVisibility(View.GONE);
                removePlaylistLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Logs 23 when the flag is true and 22 when it is false. showAlbumOptionDialog passes the
     * favourite state from before the click, so 23 marks a removal and 22 an addition.
     */
    private void notifyFavoriteChanged(final boolean afterFavClick, final ApiCallback apiCallback) {
        if (afterFavClick) {
            apiCallback.logEvent(23);
        } else {
            apiCallback.logEvent(22);
        }
    }

    private void setupDownloadClick(final Context context, final int contentPosition,
                                    final ApiCallback apiCallback, final ContentBean contentBean,
                                    LinearLayout downloadLayout, LinearLayout deleteDownloadLayout,
                                    final RecyclerView.Adapter<?> contentAdapter,
                                    final FragmentManager fragmentManager) {
        // Shows download and hides delete-download, so exactly one of the two is visible.
        downloadLayout.setVisibility(View.VISIBLE);
        deleteDownloadLayout.setVisibility(View.GONE);
        downloadLayout.setOnClickListener(v -> {
            // Stores is_download_click as true in the app-wide preferences. It then hands the
            // item, adapter and position to AppUtils.onDownloadClick and closes the sheet.
            AppPreferences.getInstance(AppController.getInstance()).putBoolean("is_download_click", true);
            AppUtils.onDownloadClick(contentBean, contentAdapter, contentPosition, fragmentManager);
            dialog.dismiss();
        });
    }

    private void setupShareClick(Context context, ContentBean contentBean) {
        dialog.findViewById(R.id.share_liner).setOnClickListener(v -> {
            // The artist name and title are inserted literally, as in getShareMessage.
            String share_message = (contentBean.getContentType().trim().equals("1") ? AppPreferences.getInstance(context).getString("share_song_message_text") :
                    AppPreferences.getInstance(context).getString("share_video_message_text"))
                    .replace("<artist_name>", contentBean.getArtistName())
                    .replace("<track_name>", contentBean.getTitle());

            AppUtils.shareContent(context, contentBean.getPrimaryId(), contentBean.getContentType(), 2, "", share_message);
            dialog.dismiss();
        });
    }

    /**
     * Shows remove_collection with the fav icon when the item is a favourite, and
     * save_to_collection with collection_inactive when it is not.
     */
    private void setCollectionState(final Context context, boolean isFavorite, RobotoRegularTextView
            collectionText, ImageView collectionImage) {
        if (isFavorite) {
            collectionText.setText(R.string.remove_collection);
            collectionImage.setImageDrawable(AppUtils.getDrawableCompat(context, R.drawable.fav));
        } else {
            collectionText.setText(R.string.save_to_collection);
            collectionImage.setImageDrawable(AppUtils.getDrawableCompat(context, R.drawable.collection_inactive));
        }
    }

    /**
     * Appends each song not already in the playlist, numbering it after
     * PlaylistCounts.getNextPosition and adding its duration and one song to the stored totals.
     * Example: stored duration "60000", count "2", next position 3, and a list of two songs where
     * only the second, lasting "180000", is new. That song is saved at position 4, and the
     * playlist becomes 240000 with 3 songs. All durations go through Integer.parseInt, so a
     * non-numeric value throws NumberFormatException.
     */
    private void addSongsToPlaylist(String playlistId, ArrayList<ContentBean> list) {
        Playlist playlist = PlaylistCounts.getPlaylist(playlistId);
        int durationInMillis = Integer.parseInt(playlist
                .getPlaylistDuration());
        int songCount = Integer.parseInt(playlist.getSongCount());
        int count = PlaylistCounts.getNextPosition(playlistId);
        boolean isAdded = false;
        for (int i = 0; i < list.size(); i++) {
            // Each song is checked against the playlist by primary id, so songs it already holds
            // are skipped without touching the totals.
            if (!PlaylistCounts.containsSong(playlistId, list.get(i).getPrimaryId())) {
                SongRepository.saveSong(list.get(i));
                PlaylistCounts.addSongToPlaylist(
                        playlist.getLocalId(),
                        playlist.getPlaylistId(),
                        list.get(i).getPrimaryId(),
                        ++count, false, true);
                durationInMillis += Integer.parseInt(list.get(i)
                        .getDuration());
                isAdded = true;
                songCount++;
            }
        }
        // Totals and cover are written only if at least one song was new. The cover comes from the
        // last list element even when that element was a skipped duplicate. An empty list never
        // reaches this branch and ends in the songs_exist_msg toast.
        if (isAdded) {
            PlaylistCounts.updatePlaylistStats(playlist, durationInMillis,
                    songCount);
            PlaylistCounts.updatePlaylistImage(list.get(list.size() - 1).getImageUrl(), list.get(list.size() - 1).getSmallImageUrl(), playlistId);
            Toast.makeText(AppController.getInstance(), AppController.getInstance()
                    .getString(R.string.playlist_created_success_text), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(AppController.getInstance(), AppController.getInstance()
                    .getString(R.string.songs_exist_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pushes an ArtistBaseFragment for the item's artistId through the activity's current
     * fragment, then gives the new fragment the same change listener. context must be a
     * BaseActivity.
     */
    private void openArtistFragment(ContentBean contentBean, Context context) {
        ArtistBaseFragment artistBaseFragment = new ArtistBaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("artistId", contentBean.getArtistId());
        artistBaseFragment.setArguments(bundle);
        BaseActivity activity = ((BaseActivity) context);
        activity.getCurrentFragment().pushFragment(ArtistBaseFragment.class.getName(),
                artistBaseFragment, true, true, activity.getCurrentFragment().getFragmentChangeListenerInterface(), null, null, false);
        artistBaseFragment.setFragmentChangeListenerInterface(activity.getCurrentFragment().getFragmentChangeListenerInterface());
        dialog.dismiss();
    }

    /**
     * Adds the item without interrupting playback when a player already runs. For type "1", a
     * bound music service with a non-empty queue gets it through addContent; otherwise the
     * activity starts playing it. For type "2", a bound video service gets it as a one-item list;
     * otherwise playVideosSafely starts that list at index 0. The fallbacks need context to be a
     * PlayerFooterActivity.
     */
    private void playContentNow(final Context context, ContentBean contentBean) {
        switch (contentBean.getContentType()) {
            case "1":
                if (PlaybackController.getInstance().isInMusicBound()
                        && !PlaybackController.getInstance().isQueueEmpty()) {
                    PlaybackController.getInstance().addContent(contentBean);
                } else {
                    ((PlayerFooterActivity) context).playContent(contentBean);
                }
                break;
            case "2":
                ArrayList<ContentBean> list = new ArrayList<>(1);
                list.add(contentBean);
                if (VideoPlaybackManager.getInstance().isInVideoBound()) {
                    VideoPlaybackManager.getInstance().addToPlaylist(list);
                } else {
                    ((PlayerFooterActivity) context).playVideosSafely(list, 0);
                }
                break;
        }
        dialog.dismiss();
    }

    /**
     * Entry from the collection row of showContentListOptions. It passes everything except the
     * view to toggleFavorite.
     */
    public void onFavoriteClick(Context context, int position, boolean isFavorite,
                                ContentBean contentBean, ApiCallback apiCallback, RecyclerView.Adapter contentAdapter, View view) {
        toggleFavorite(context, position, isFavorite, contentBean, apiCallback, contentAdapter);
    }

    /**
     * Sheet for an item picked from a list; the item is contents.get(contentPosition). Unlike
     * showContentOptions, it checks the subscription through AppUtils.isSubscribedStatus, logs an
     * rbt_activation event when RBT is used, and its play-now row starts the whole list at that
     * position.
     */
    public void showContentListOptions(final Context context, final ArrayList<ContentBean> contents,
                                       final int contentPosition, final boolean isRemovable,
                                       final RecyclerView.Adapter<?> contentAdapter,
                                       boolean isFavorite, String contentType, ApiCallback apiCallback, String albumType, FragmentManager fragmentManager) {
        final ContentBean clickContentBean = contents.get(contentPosition);

        // Must run first: it creates the dialog and fills the row fields used below.
        showMusicOptionDialog(context, contentType, clickContentBean, albumType);

        // More-album is offered only when the item has a non-empty album id.
        if (clickContentBean.getAlbumId() != null && !clickContentBean.getAlbumId().isEmpty())
            dialog.findViewById(R.id.more_album_liner).setVisibility(View.VISIBLE);

        else
            dialog.findViewById(R.id.more_album_liner).setVisibility(View.GONE);

        setupRbtActivation(clickContentBean, setRbtLayout);

        // Dismissing before playBean is required. showAddToPlaylistDialog returns at once while a
        // dialog is showing, so without the dismiss the add-to-playlist dialog would never open.
        addPlaylistLayout.setOnClickListener(v -> {
            dialog.dismiss();
            playBean(clickContentBean, false, context);
        });

        // This row removes the item from the playlist stored on it through addToPlaylist, which
        // calls PlaylistCounts.removeSongs.
        removePlaylistLayout.setOnClickListener(v ->
                addToPlaylist(clickContentBean, apiCallback));

        setCollectionState(context, isFavorite, collectionText, collectionIcon);

        dialog.findViewById(R.id.collection_linear).setOnClickListener(
                v -> onFavoriteClick(context,
                        contentPosition, isFavorite, clickContentBean, apiCallback, contentAdapter, v));

        // Downloads are offered only to subscribed users and never for type "2". In all other
        // cases both download rows are hidden.
        if (!AppUtils.isSubscribedStatus(AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus")) || contentType.equals("2")) {
            downloadLayout.setVisibility(View.GONE);
            deleteDownloadLayout.setVisibility(View.GONE);
        } else {
            setupDownloadOrDelete(context, contentPosition, apiCallback, clickContentBean,
                    downloadLayout, deleteDownloadLayout, contentAdapter, fragmentManager);
        }

        // isRemovable selects the browse variant. Add-to-queue appends, play-next inserts after
        // the current song, and the artist and album rows push fragments in place. Without it,
        // setupMoreLinks turns the sheet into the queue variant.
        if (isRemovable) {
            addQueueLayout.setVisibility(View.VISIBLE);
            removeQueueLayout.setVisibility(View.GONE);
            addQueueLayout.setOnClickListener(v -> playContentNow(context, clickContentBean));
            playNextLayout.setOnClickListener(v -> playContent(context, clickContentBean));
            dialog.findViewById(R.id.more_artist_liner).setOnClickListener(v -> openArtistFragment(clickContentBean, context));
            dialog.findViewById(R.id.play_now_linear).setOnClickListener(v -> playFromList(clickContentBean, contents, context, contentPosition));
            dialog.findViewById(R.id.more_album_liner).setOnClickListener(v -> openContentFragment(clickContentBean, context));

        } else
            setupMoreLinks(context, contentPosition, clickContentBean, contentAdapter);

        // Share is wired last and applies to both variants.
        setupShareClick(context, clickContentBean);
    }

    /**
     * Sheet for a single item, with the same rows as showContentListOptions. Play-now plays only
     * this item, RBT sends the SMS without an analytics event, and the subscription is checked
     * directly against status "1" or "11".
     */
    public void showContentOptions(final Context context, final ContentBean clickContentBean,
                                   final int contentPosition, final boolean isRemovable,
                                   final RecyclerView.Adapter<?> contentAdapter,
                                   boolean isFavorite, String contentType, ApiCallback apiCallback,
                                   String albumType, FragmentManager fragmentManager) {

        showMusicOptionDialog(context, contentType, clickContentBean, albumType);

        setupRbtClick(setRbtLayout, clickContentBean);

        if (clickContentBean.getAlbumId() != null && !clickContentBean.getAlbumId().isEmpty())
            dialog.findViewById(R.id.more_album_liner).setVisibility(View.VISIBLE);
        else
            dialog.findViewById(R.id.more_album_liner).setVisibility(View.GONE);

        addPlaylistLayout.setOnClickListener(v -> {
            dialog.dismiss();
            playBean(clickContentBean, false, context);
        });

        removePlaylistLayout.setOnClickListener((v) ->
                addToPlaylist(clickContentBean, apiCallback));

        updateCollectionState(context, isFavorite, collectionText, collectionIcon);

        dialog.findViewById(R.id.collection_linear).setOnClickListener(v -> onFavoriteToggleClick(context, contentPosition, isFavorite, clickContentBean, apiCallback, contentAdapter, v));

        // Parsed as (not "1" and not "11") or type "2". For status "11" and a type "1" item, both
        // parts are false, so the download rows are set up. For any other status, or any type "2"
        // item, both rows are hidden.
        if (!AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("1") && !AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("11") || contentType.equals("2")) {
            downloadLayout.setVisibility(View.GONE);
            deleteDownloadLayout.setVisibility(View.GONE);
        } else {
            setupDownloadOrDelete(context, contentPosition, apiCallback, clickContentBean, downloadLayout, deleteDownloadLayout, contentAdapter, fragmentManager);
        }

        if (isRemovable) {
            addQueueLayout.setVisibility(View.VISIBLE);
            removeQueueLayout.setVisibility(View.GONE);
            addQueueLayout.setOnClickListener(v -> playContentNow(context, clickContentBean));
            playNextLayout.setOnClickListener(v -> playContent(context, clickContentBean));
            // Same steps as openArtistFragment, written inline.
            dialog.findViewById(R.id.more_artist_liner).setOnClickListener(v -> {
                ArtistBaseFragment artistBaseFragment = new ArtistBaseFragment();
                Bundle bundle = new Bundle();
                bundle.putString("artistId", clickContentBean.getArtistId());
                artistBaseFragment.setArguments(bundle);
                BaseActivity activity = ((BaseActivity) context);
                activity.getCurrentFragment().pushFragment(ArtistBaseFragment.class.getName(),
                        artistBaseFragment, true, true, activity.getCurrentFragment().getFragmentChangeListenerInterface(), null, null, false);
                artistBaseFragment.setFragmentChangeListenerInterface(activity.getCurrentFragment().getFragmentChangeListenerInterface());
                dialog.dismiss();
            });
            // Plays only this item through the activity, unlike playFromList, which plays the
            // whole list. Other types just close the sheet.
            dialog.findViewById(R.id.play_now_linear).setOnClickListener(v -> {
                switch (clickContentBean.getContentType()) {
                    case "1":
                        ((PlayerFooterActivity) context).playContent(clickContentBean);
                        break;
                    case "2":
                        ((PlayerFooterActivity) context).playVideo(clickContentBean);
                        break;
                }
                dialog.dismiss();

            });
            dialog.findViewById(R.id.more_album_liner).setOnClickListener(v -> openContentFragment(clickContentBean, context));

        } else {
            setupMoreLinks(context, contentPosition, clickContentBean, contentAdapter);
        }

        setupShareClick(context, clickContentBean);
    }

    /**
     * Closes the album sheet before opening the rename dialog. showRenamePlaylistDialog returns at
     * once while a dialog is showing, so this order is required.
     */
    public void renamePlaylistClick(String playlistName, String rowId, ApiCallback apiCallback, Context context, View view) {
        dialog.dismiss();

        showRenamePlaylistDialog(playlistName, rowId, apiCallback, context);

    }

    /**
     * Shows add-to-playlist and collection only when the album has contents and its first item is
     * type "1"; a null or empty list hides both. Only the first item is inspected, so a mixed list
     * follows the type of its head.
     */
    private void setAddOptionsVisibility(AlbumDataBean contentBean, Dialog dialog) {
        int layoutSetter;
        if (contentBean.getContents() == null || contentBean.getContents().isEmpty()) {
            layoutSetter = View.GONE;
            dialog.findViewById(R.id.add_playlist_linear).setVisibility(layoutSetter);
        } else {
            layoutSetter = contentBean.getContents().get(0).getContentType().equals("1") ? View.VISIBLE : View.GONE;
            dialog.findViewById(R.id.add_playlist_linear).setVisibility(layoutSetter);
        }

        dialog.findViewById(R.id.collection_linear).setVisibility(layoutSetter);
    }


    /**
     * Queues the album without replacing what plays; null or empty contents do nothing. For a type
     * other than "1", the list first goes through AppUtils.toContentList. A playlist id is passed
     * only when the trimmed albumType is "6" and the type is not "1"; otherwise "" is passed.
     * playContents always receives that one argument, so it writes the value, possibly "", into
     * every item.
     */
    private void addAlbumToPlaylist(AlbumDataBean contentBean, String contentType, String albumType, Context context) {
        if (contentBean.getContents() == null || contentBean.getContents().isEmpty()) {
            return;
        }
        ArrayList<ContentBean> contents = contentBean.getContents();
        if (!contentType.equals("1")) {
            AppUtils.toContentList(contents);
        }
        playContents(contentBean.getContents().get(0).getContentType(), contents, context, (albumType.trim().equals("6") && !contentType.equals("1")) ? contentBean.getPlaylist_id() : "");
        dialog.dismiss();
    }

    /**
     * Removes the entry at contentPosition from the player matching the item's type, ignoring
     * removeAt's result, and closes the sheet for any type.
     */
    private void removeFromQueue(ContentBean contentBean, int contentPosition) {
        switch (contentBean.getContentType()) {
            case "1":
                PlaybackController.getInstance().removeAt(contentPosition);
                break;
            case "2":
                VideoPlaybackManager.getInstance().removeAt(contentPosition);
                break;
        }
        dialog.dismiss();
    }

    /**
     * The remove row is hidden when contentPosition equals the player's current index, so the item
     * now playing cannot be removed from here. Types other than "1" and "2" leave the row as the
     * layout has it, with no listener.
     */
    private void setupRemoveOption(ContentBean contentBean, int contentPosition, LinearLayout removeQueueLayout, RecyclerView.Adapter<?> contentAdapter) {
        switch (contentBean.getContentType()) {
            case "1":
                if (contentPosition == PlaybackController.getInstance().getCurrentIndex()) {
                    removeQueueLayout.setVisibility(View.GONE);
                } else {
                    removeQueueLayout.setVisibility(View.VISIBLE);
                }

                removeQueueLayout.setOnClickListener(v -> {
                    // For music, the sheet closes only when removeAt returns true and an adapter
                    // exists; otherwise it stays open.
                    if (PlaybackController.getInstance().removeAt(contentPosition)) {
                        if (contentAdapter != null) {
                            contentAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }
                });
                break;
            case "2":
                if (contentPosition == VideoPlaybackManager.getInstance().getCurrentIndex()) {
                    removeQueueLayout.setVisibility(View.GONE);
                } else
                    removeQueueLayout.setVisibility(View.VISIBLE);
                removeQueueLayout.setOnClickListener(v -> {
                    // For video, removeFromQueue closes the sheet first, and the list is refreshed
                    // afterwards if an adapter was given.
                    removeFromQueue(contentBean, contentPosition);
                    if (contentAdapter != null)
                        contentAdapter.notifyDataSetChanged();
                });
                break;
        }
    }

    /**
     * Opens the item's album in the fragment matching its type, passing the album id, name,
     * artist, thumbnail and description as arguments. The current fragment's listener is attached
     * before the push. Other types only close the sheet.
     */
    private void openContentFragment(ContentBean contentBean, Context context) {
        switch (contentBean.getContentType()) {
            case "1":
                MusicAlbumFragment musicAlbumFragment = new MusicAlbumFragment();
                Bundle bundle = new Bundle();
                bundle.putString("albumId", contentBean.getAlbumId());
                bundle.putString("contentType", "1");
                bundle.putString("albumName", contentBean.getAlbumName());
                bundle.putString("artistName", contentBean.getArtistName());
                bundle.putString("albumIcon", contentBean.getImageUrlThumbnail());
                bundle.putString("albumDesc", contentBean.getAlbumDesc());
                musicAlbumFragment.setArguments(bundle);
                BaseActivity activity1 = ((BaseActivity) context);
                musicAlbumFragment.setFragmentChangeListenerInterface(activity1.getCurrentFragment().getFragmentChangeListenerInterface());
                activity1.getCurrentFragment().pushFragment(MusicAlbumFragment.class.getName(),
                        musicAlbumFragment, true, true, activity1.getCurrentFragment().getFragmentChangeListenerInterface(), null, null, false);

                break;
            case "2":
                VideoAlbumFragment videoAlbumFragment = new VideoAlbumFragment();
                Bundle args = new Bundle();
                args.putString("albumId", contentBean.getAlbumId());
                args.putString("albumName", contentBean.getAlbumName());
                args.putString("albumIcon", contentBean.getImageUrlThumbnail());
                args.putString("contentType", "2");
                args.putString("albumDesc", contentBean.getAlbumDesc());
                args.putString("artistName", contentBean.getArtistName());
                videoAlbumFragment.setArguments(args);
                BaseActivity activity = ((BaseActivity) context);
                videoAlbumFragment.setFragmentChangeListenerInterface(activity.getCurrentFragment().getFragmentChangeListenerInterface());
                activity.getCurrentFragment().pushFragment(VideoAlbumFragment.class.getName(),
                        videoAlbumFragment, true, true, activity.getCurrentFragment().getFragmentChangeListenerInterface(), null, null, false);
                break;
        }
        dialog.dismiss();
    }

    /**
     * Reuses the create-playlist layout: the list card is hidden, and the name card is shown with
     * rename labels and the current name filled in. Unlike the other sheets, a touch outside
     * closes it.
     */
    private void showRenamePlaylistDialog(final String playlistName, final String rowId, final ApiCallback apiCallback, final Context context
    ) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = null;
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_playlist);
        dialog.show();

        final RobotoRegularEditText et_playlist_name = dialog
                .findViewById(R.id.et_playlist_name);
        final RobotoBoldRegularTextView addPlaylistBtn = dialog
                .findViewById(R.id.create_add_playlist);

        TextView contentHeader = dialog.findViewById(R.id.header_2);

        dialog.findViewById(R.id.playlist_card).setVisibility(View.GONE);
        dialog.findViewById(R.id.add_playlist_card).setVisibility(View.VISIBLE);
        contentHeader.setText(context.getString(R.string.rename_playlist_text));
        addPlaylistBtn.setText(context.getString(R.string.rename_text));
        et_playlist_name.setText(playlistName);
        // Puts the cursor after the name. playlistName must be non-null because its length is read
        // here.
        et_playlist_name.setSelection(playlistName.length());
        // Requests the keyboard 200 ms after the dialog is shown, through a Handler bound to the
        // calling thread's Looper.
        new Handler().postDelayed(() -> AppUtils.showKeyboard(context, et_playlist_name), 200);

        dialog.findViewById(R.id.cancel_add_playlist).setOnClickListener(v -> {
            dialog.dismiss();
        });

        addPlaylistBtn.setOnClickListener(v -> {
            // Any non-empty trimmed name is accepted here, one character included, whereas the
            // create form requires at least two. The rename goes by rowId, and event 32 carries
            // the new name.
            final String playlistName1 = et_playlist_name.getText().toString().trim();
            if (!playlistName1.isEmpty()) {
                PlaylistCounts.renamePlaylist(rowId, playlistName1);
                apiCallback.logEvent(32, playlistName1);
                dialog.dismiss();
            } else {
                Toast.makeText(context, context.getString(R.string.invalid_playlist_name), Toast.LENGTH_SHORT).show();
            }
        });

        dialog.findViewById(R.id.btn_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * Only items with a non-blank RBT code keep this row; otherwise it is hidden. A click closes
     * the sheet, logs rbt_activation with the title and id, and sends an SMS to rbt_number. In
     * that SMS, every tag in rbt_text matched by <\w*> becomes the code. Example: a text "SET
     * <code>" with code 4521 becomes "SET 4521".
     */
    private void setupRbtActivation(ContentBean contentBean, LinearLayout rbtActivationLayout) {
        if (contentBean.getRbtCode() != null && !contentBean.getRbtCode().trim().isEmpty())
            rbtActivationLayout.setOnClickListener(v -> {
                dialog.dismiss();

                HashMap<String, String> eventProps = new HashMap<>();
                eventProps.put("content_name", contentBean.getTitle());
                eventProps.put("content_id", contentBean.getPrimaryId());
                AnalyticsManager.getInstance().logEvent("rbt_activation", eventProps);

                String text = AppPreferences.getInstance(AppController.getInstance()).getString("rbt_text").replaceAll("<\\w*>", contentBean.getRbtCode());
                AppUtils.sendSms(AppPreferences.getInstance(AppController.getInstance()).getString("rbt_number"), text);
            });
        else
            rbtActivationLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a new playlist under a fresh random UUID, used as both its local id and its playlist
     * id. Songs are saved and linked at positions 1 to n before the record is written with the
     * count, the summed duration and the last song's images. Example: songs of "120000" and
     * "90000" give duration 210000 and count 2. An empty list gives 0, 0 and empty image strings.
     */
    private void createPlaylist(final String playlistName, final ArrayList<ContentBean> list) {
        final String playlistId = UUID.randomUUID()
                .toString();
        int duration = 0;
        for (int i = 0; i < list.size(); i++) {
            SongRepository.saveSong(list.get(i));
            PlaylistCounts.addSongToPlaylist(playlistId, playlistId,
                    list.get(i).getPrimaryId(), i + 1, false, true);
            duration = duration
                    + Integer.parseInt(list.get(i).getDuration());
        }
        String image = "";
        String smallImage = "";
        if (!list.isEmpty()) {
            image = list.get(list.size() - 1).getImageUrl();
            smallImage = list.get(list.size() - 1).getSmallImageUrl();
        }
        HashMap<String, String> eventProps = new HashMap<>();
        eventProps.put("playlist_name", playlistName);
        AnalyticsManager.getInstance().logEvent("playlist_created", eventProps);
        PlaylistCounts.createPlaylistRecord(playlistId, playlistName, list.size(), image, smallImage,
                duration, false, true);
        Toast.makeText(AppController.getInstance(),
                AppController.getInstance().getString(R.string.playlist_created_success_text), Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces playback. Type "1" resets the controller and plays the list from index 0, and type
     * "2" starts it with playVideosSafely. Other types do nothing.
     */
    private void playList(String contentType, ArrayList<ContentBean> list, Context context) {
        switch (contentType) {
            case "1":
                PlaybackController.getInstance().reset();
                ((PlayerFooterActivity) context).playMusicList
                        (list, false, 0);
                break;
            case "2":
                ((PlayerFooterActivity) context).playVideosSafely
                        (list, 0);
                break;
        }
    }

    /**
     * Play-next: with a bound music service and a non-empty queue, the song is inserted after the
     * current one; otherwise the activity plays it at once.
     */
    private void playContent(Context context, ContentBean contentBean) {
        if (PlaybackController.getInstance().isInMusicBound()
                && !PlaybackController.getInstance().isQueueEmpty()) {
            PlaybackController.getInstance().insertNext(contentBean);
        } else {
            ((PlayerFooterActivity) context).playContent(contentBean);
        }
        dialog.dismiss();
    }

    /**
     * The playlist is deleted and event 31 logged only on ALERT_OK_CLICK. The caller closes the
     * album sheet straight away, so only the alert stays on screen.
     */
    private void confirmDeletePlaylist(String albumId, ApiCallback apiCallback, Context context) {
        AppUtils.showAlertDialog(context, context.getString(R.string.playlist_delete_msg), (dialogInterface, eventType, object) -> {
            if (eventType == EventType.ALERT_OK_CLICK) {
                PlaylistCounts.deletePlaylist(albumId);
                apiCallback.logEvent(31);
            }
        });
    }

    /**
     * Same two label and icon states as setCollectionState. It is used by showContentOptions and
     * the album sheet.
     */
    private void updateCollectionState(Context context, boolean isFavorite, RobotoRegularTextView collectionText,
                                       ImageView collectionImage) {
        if (isFavorite) {
            collectionText.setText(R.string.remove_collection);
            collectionImage.setImageDrawable(AppUtils.getDrawableCompat(context, R.drawable.fav));
        } else {
            collectionText.setText(R.string.save_to_collection);
            collectionImage.setImageDrawable(AppUtils.getDrawableCompat(context, R.drawable.collection_inactive));
        }

    }

    /**
     * Forwards the download tap to the caller's view with performClick and then closes the sheet.
     * With no contents, nothing happens and the sheet stays open.
     */
    private void performClickIfContents(View view, AlbumDataBean contentBean) {
        if (contentBean.getContents() != null && !contentBean.getContents().isEmpty()) {
            view.performClick();
            dialog.dismiss();
        }
    }

    /**
     * Same as setupRbtActivation, but without the analytics event.
     */
    private void setupRbtClick(LinearLayout setRbtLayout, ContentBean contentBean) {
        if (contentBean.getRbtCode() != null && !contentBean.getRbtCode().trim().isEmpty())
            setRbtLayout.setOnClickListener(v -> {
                dialog.dismiss();
                String text = AppPreferences.getInstance(AppController.getInstance()).getString("rbt_text").replaceAll("<\\w*>", contentBean.getRbtCode());
                AppUtils.sendSms(AppPreferences.getInstance(AppController.getInstance()).getString("rbt_number"), text);
            });
        else
            setRbtLayout.setVisibility(View.GONE);
    }

    /**
     * Type "1" hides collection, add-to-playlist and share. Any other type hides rename, delete
     * and the divider, so rename and delete remain only for type "1".
     */
    private void hideOptionsForType(final String contentType, final Dialog dialog) {
        switch (contentType) {
            case "1":
                dialog.findViewById(R.id.collection_linear).setVisibility(View.GONE);
                dialog.findViewById(R.id.add_playlist_linear).setVisibility(View.GONE);
                dialog.findViewById(R.id.share_liner).setVisibility(View.GONE);
                break;
            default:
                dialog.findViewById(R.id.rename_playlist_linear).setVisibility(View.GONE);
                dialog.findViewById(R.id.delete_playlist_linear).setVisibility(View.GONE);
                dialog.findViewById(R.id.divider).setVisibility(View.GONE);
                break;

        }
    }

    /**
     * An albumType of "1" shows remove and hides add; null or any other value does the reverse.
     */
    private void setLayoutsByType(String albumType, LinearLayout addPLaylistLayout, LinearLayout removePLaylistLayout) {
        if (albumType != null && albumType.equals("1")) {
            addPLaylistLayout.setVisibility(View.GONE);
            removePLaylistLayout.setVisibility(View.VISIBLE);
        } else {
            addPLaylistLayout.setVisibility(View.VISIBLE);
            removePLaylistLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Album or playlist sheet. For any type except "1", it needs a non-null bean with at least one
     * content item and otherwise opens nothing; type "1" may have an empty list. The rows act on
     * the whole contents list: queue, play, add to playlist, download through the caller's view,
     * favourite, share, and for type "1" rename and delete.
     */
    public void showAlbumOptionDialog(final AlbumDataBean contentBean, final String type,
                                      final String albumId, final View view,
                                      final String containerTitle,
                                      final String artistName, boolean isFavorite, ApiCallback apiCallback, final Context context, String albumType) {
        if (!type.equals("1") && (contentBean == null || contentBean.getContents() == null ||
                contentBean.getContents().isEmpty())) {
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = null;
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.album_option_dialog);
        dialog.show();
            // The placeholder is default_playlist for albumType "6" and default_album otherwise,
            // and it stays visible until loadImageInto replaces it.
            ImageView albumImage = dialog.findViewById(R.id.iv_album);
            Bitmap placeHolderBitmap = BitmapFactory.decodeResource(AppController.getInstance().getResources(),
                    albumType.equals("6") ? R.drawable.default_playlist : R.drawable.default_album);
            albumImage.setImageBitmap(placeHolderBitmap);
            AppUtils.loadImageInto(albumImage, placeHolderBitmap, contentBean.getImageUrlThumbnail(), 10, AppController.getInstance());
        final LinearLayout addToDownloadLayout = dialog.findViewById(R.id.download_liner);
        final RobotoRegularTextView collectionText = dialog.findViewById(R.id.tv_collection);
        final ImageView collectionImage = dialog.findViewById(R.id.iv_collection);
        ((RobotoBoldRegularTextView) dialog.findViewById(R.id.tv_title)).setText(containerTitle);
        ((RobotoRegularTextView) dialog.findViewById(R.id.tv_artist)).setText(artistName);
        setAddOptionsVisibility(contentBean, dialog);
            // This runs after setAddOptionsVisibility and can only hide rows, so for type "1" the
            // collection and add-to-playlist rows end hidden whatever the contents.
            hideOptionsForType(type, dialog);
        updateCollectionState(context, isFavorite, collectionText, collectionImage);

        // Download is shown only for status "1" or "11" with a non-empty list whose first item is
        // type "1". Example: status "11" with first item type "2" gives false, false, false, true,
        // so the row is hidden.
        if (!AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("1") && !AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("11") || contentBean.getContents() == null ||
                contentBean.getContents().isEmpty() || !contentBean.getContents().get(0).getContentType().equals("1")) {
            addToDownloadLayout.setVisibility(View.GONE);
        } else {
            addToDownloadLayout.setVisibility(View.VISIBLE);
        }

        // The alert stays up after the sheet is dismissed, and the delete runs only if it is
        // confirmed.
        dialog.findViewById(R.id.delete_playlist_linear).setOnClickListener(v -> {
            confirmDeletePlaylist(albumId, apiCallback, context);
            this.dialog.dismiss();
        });

        dialog.findViewById(R.id.rename_playlist_linear).setOnClickListener(v -> renamePlaylistClick(
                containerTitle, albumId, apiCallback, context, v));

        dialog.findViewById(R.id.btn_close).setOnClickListener(v -> {
            dialog.dismiss();
        });

        // Appends the album to what is playing, through addAlbumToPlaylist and playContents.
        dialog.findViewById(R.id.add_queue_linear).setOnClickListener(v ->
                addAlbumToPlaylist(contentBean, type, albumType, context));

        addToDownloadLayout.setOnClickListener(v ->
                performClickIfContents(view, contentBean));
        dialog.findViewById(R.id.add_playlist_linear).setOnClickListener(v -> {
            // Dismissed first because showAddToPlaylistDialog would otherwise return at once.
            // addAlbum true passes the album's whole contents list.
            dialog.dismiss();
            playBean(contentBean, true, context);
        });
        // Unlike the add-to-queue row, this replaces playback with the album from its first item.
        dialog.findViewById(R.id.play_now_linear).setOnClickListener(v ->
                playAlbumContents(context, contentBean, type));
        dialog.findViewById(R.id.collection_linear).setOnClickListener(v -> {
            // Passes albumType and the bean in the album slot with the flipped state.
            // notifyFavoriteChanged then logs based on the state before the click.
            AppUtils.updateLibraryStatus(albumType, null, null, contentBean, null, !isFavorite);
            notifyFavoriteChanged(isFavorite, apiCallback);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.share_liner).setOnClickListener(v -> {
            String share_message = getShareMessage(context, albumType, contentBean);
            // The first item's type is read here. For type "1", hideOptionsForType hides this row,
            // and for other types the opening check ensures the list has an item. The code passed
            // is 4 for album types "6" and "8" and 3 otherwise.
            AppUtils.shareContent(context, albumId, contentBean.getContents().get(0).getContentType(), albumType.equals("6") || albumType.equals("8") ? 4 : 3, "", share_message);
            dialog.dismiss();
        });
    }

    /**
     * Nothing happens for null or empty contents. Otherwise the list is converted for types other
     * than "1" and handed to playList, which replaces the current playback.
     */
    private void playAlbumContents(Context context, AlbumDataBean contentBean, String type) {
        if (contentBean.getContents() == null || contentBean.getContents().isEmpty()) {
            return;
        }
        ArrayList<ContentBean> contents = contentBean.getContents();
        if (!type.equals("1")) {
            AppUtils.toContentList(contents);
        }
        playList(contentBean.getContents().get(0).getContentType(), contents, context);
        dialog.dismiss();
    }

    /**
     * Type "1" resets the controller and plays the whole list starting at contentPosition, which
     * must be a valid index into contents. Type "2" plays only the chosen video. The sheet closes
     * for any type.
     */
    private void playFromList(ContentBean contentBean, ArrayList<ContentBean> contents, Context context,
                              int contentPosition) {
        switch (contentBean.getContentType()) {
            case "1":
                PlaybackController.getInstance().reset();
                ((PlayerFooterActivity) context).playMusicList
                        (contents, false, contentPosition);
                break;
            case "2":
                ((PlayerFooterActivity) context).playVideo(contentBean);
                break;
        }
        dialog.dismiss();
    }

    /**
     * When at least one playlistId is given, the first one is stamped on every item before
     * playback. Type "1" appends to a running, non-empty queue, or else resets and plays from 0.
     * Type "2" appends to a bound video service, or else starts the list at 0.
     */
    private void playContents(String contentType, ArrayList<ContentBean> contents, Context context, String... playlistId) {
        if (playlistId != null && playlistId.length > 0) {
            for (ContentBean item : contents) {
                item.setPlaylistId(playlistId[0]);
            }
        }
        switch (contentType) {
            case "1":
                if (PlaybackController.getInstance().isInMusicBound()
                        && !PlaybackController.getInstance().isQueueEmpty()) {
                    PlaybackController.getInstance().appendContent(contents);

                } else {
                    PlaybackController.getInstance().reset();
                    ((PlayerFooterActivity) context).playMusicList
                            (contents, false, 0);
                }
                break;
            case "2":
                if (VideoPlaybackManager.getInstance().isInVideoBound()) {
                    VideoPlaybackManager.getInstance().addToPlaylist(contents);
                } else {
                    ((PlayerFooterActivity) context).playVideosSafely
                            (contents, 0);
                }
                break;
        }
    }

    /**
     * Two-card dialog holding a list of existing playlists and a name form. The back key does not
     * close it; only the close button, picking a playlist or creating one does.
     */
    public void showAddToPlaylistDialog(final ArrayList<ContentBean> list, final ArrayList<ContentBean> playlists,
                                        final Context context) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = null;
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_playlist);
        dialog.show();

        final CardView playlistCard = dialog.findViewById(R.id.playlist_card);
        final CardView addPlaylistCard = dialog.findViewById(R.id.add_playlist_card);
        final RobotoRegularEditText et_playlist_name = dialog
                .findViewById(R.id.et_playlist_name);

        // With null or no playlists, the list is not populated and only the new-playlist form is
        // useful.
        if (playlists != null && !playlists.isEmpty()) {
            PlaylistAdapter playlistAdapter = new PlaylistAdapter
                    (context, playlists, (position, eventType, objects) -> {
                        addSongsToPlaylist(playlists.get(position)
                                .getPlaylistId(), list);
                        dialog.dismiss();
                    });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            // The value 1 is LinearLayoutManager.VERTICAL.
            linearLayoutManager.setOrientation(1);
            RecyclerView playlistsList = dialog.findViewById(R.id.playlist_list);
            playlistsList.setLayoutManager(linearLayoutManager);
            playlistsList.setAdapter(playlistAdapter);
            playlistsList.addItemDecoration(new ItemSpacingDecoration(context));
        }

        // Switches to the name form with an empty field and requests the keyboard 200 ms later.
        dialog.findViewById(R.id.new_playlist_btn).setOnClickListener(v -> {
            playlistCard.setVisibility(View.GONE);
            addPlaylistCard.setVisibility(View.VISIBLE);
            et_playlist_name.setText("");

            new Handler().postDelayed(() -> AppUtils.showKeyboard(context, et_playlist_name), 200);
        });

        // Returns to the playlist list without closing the dialog or creating anything.
        dialog.findViewById(R.id.cancel_add_playlist).setOnClickListener(v -> {
            playlistCard.setVisibility(View.VISIBLE);
            addPlaylistCard.setVisibility(View.GONE);
        });

        dialog.findViewById(R.id.create_add_playlist).setOnClickListener(v -> {
            final String playlistName = et_playlist_name.getText().toString().trim();
            // Names need at least two characters after trimming: "a" shows the invalid-name toast,
            // while "ab" creates the playlist.
            if (!playlistName.isEmpty() && playlistName.length() > 1) {
                createPlaylist(playlistName, list);
                dialog.dismiss();
            } else {
                Toast.makeText(context, context.getString(R.string.invalid_playlist_name), Toast.LENGTH_SHORT).show();
            }
        });

        dialog.findViewById(R.id.btn_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * The event is logged only when removeSongs returns non-null. The dialog closes
     * either way.
     */
    private void addToPlaylist(ContentBean contentBean, ApiCallback apiCallback) {
        // removeSongs takes a list, so the single item is wrapped in one, and the playlist id
        // comes from the bean itself.
        ArrayList<ContentBean> contents = new ArrayList<>(1);
        contents.add(contentBean);
        if (PlaylistCounts.removeSongs(
                contents, contentBean.getPlaylistId()) != null) {
            apiCallback.logEvent(38);
        }
        dialog.dismiss();
    }

    /**
     * Collects the songs to add. It uses the list an album's getContents returns when addAlbum is
     * set and the bean is an AlbumDataBean, a one-item list for a ContentBean, and an empty list
     * otherwise. It then opens the add-to-playlist dialog with the playlists from
     * getAllPlaylists(false).
     */
    public void playBean(BaseBean baseBean, boolean addAlbum, Context context) {
        ArrayList<ContentBean> list = new ArrayList<>();
        if (addAlbum && baseBean instanceof AlbumDataBean) {
            list = ((AlbumDataBean) baseBean).getContents();
        } else if (baseBean instanceof ContentBean) {
            list.add((ContentBean) baseBean);
        }
        ArrayList<ContentBean> playlists = PlaylistCounts.getAllPlaylists(false);
        showAddToPlaylistDialog(list, playlists, context);
    }

    /**
     * Entry from the collection row of showContentOptions. Like onFavoriteClick, it delegates to
     * toggleFavorite.
     */
    public void onFavoriteToggleClick(Context context, int position,
                                      boolean isFavorite, ContentBean item,
                                      ApiCallback callback,
                                      RecyclerView.Adapter adapter,
                                      View view) {
        toggleFavorite(context, position, isFavorite, item, callback, adapter);
    }

}
