/*
 * Displays and edits the playback queue held by the PlaybackController singleton. The adapter
 * keeps no list of its own, so every count, bind, removal and move reads or changes the
 * controller's content list directly. A drag reaches isMovable, which reorders the list by
 * swapping neighbours and adjusts the controller's current index so the same track stays marked as
 * playing; onSelect removes a row. Rows highlight the playing track and report more,
 * cancel-download and row clicks to the EventSink. Pressing a row's sort handle starts a drag, and
 * the first bind of row 0 adds a tutorial step to the TapTargetSequence.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.AppUtils;
import app.ui.events.EventSink;
import app.ui.events.EventType;
import app.ui.events.Marker;
import app.ui.events.SelectionListener;
import app.ui.events.ViewHolderListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import java.util.Collections;
import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.player.music.PlaybackController;
import ua.alrarel.music.widgets.PieProgressView;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.QueueViewHolder> implements SelectionListener {

    /**
     * Notified when a row's sort handle is pressed, and receives that row's holder.
     */
    private final ViewHolderListener dragStarter;
    private EventSink clickListener;
    private final LayoutInflater inflater;
    private Context context;
    private TapTargetSequence tutorialHost;
    /**
     * Set once row 0 has been bound, so the tutorial step is added to tutorialHost only once per
     * adapter.
     */
    private boolean tutorialStepAdded;

    public QueueAdapter(Context context, ViewHolderListener dragStarter, TapTargetSequence tutorialHost, EventSink clickListener) {
        inflater = LayoutInflater.from(context);
        this.dragStarter = dragStarter;
        this.clickListener = clickListener;
        this.context = context;
        this.tutorialHost = tutorialHost;
    }


    @Override
    public int getItemCount() {
        // Returns 0 while the controller has no content list.
        if (PlaybackController.getInstance().getContentList() != null && PlaybackController.getInstance() != null)
            return PlaybackController.getInstance().getContentList().size();
        else
            return 0;
    }

    /**
     * Removes the row from the controller's queue before passing position to notifyItemRemoved. Position must be
     * within the list, or List.remove throws.
     */
    @Override
    public void onSelect(int position) {
        PlaybackController.getInstance().getContentList().remove(position);
        notifyItemRemoved(position);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(QueueViewHolder holder, int position) {
        // The tutorial step is anchored on row 0's sort handle. It is built only the first time
        // row 0 is bound.
        if (position == 0 && !tutorialStepAdded) {
            tutorialStepAdded = true;
            TapTarget step = TapTarget.forView(holder.sortHandle, context.getString(R.string.drag_tutorial_text));
            step.outerCircleColor(R.color.colorPrimary);
            step.outerCircleAlpha(0.9f);
            step.textColor(R.color.text_color_2);
            step.drawShadow(true);
            tutorialHost.target(step);
        }
        // Text and image come from holder.getAdapterPosition(), while the playing-row highlight
        // below compares the position argument.
        holder.songName.setText(PlaybackController.getInstance().getContentList().get(holder.getAdapterPosition()).getTitle());
        holder.artistName.setText(PlaybackController.getInstance().getContentList().get(holder.getAdapterPosition()).getArtistName());
        holder.timeText.setText(AppUtils.formatSeconds(PlaybackController.getInstance().getContentList().get(holder.getAdapterPosition()).getDuration()));

        RequestBuilder<Drawable> request = Glide.with(context)
                .load(PlaybackController.getInstance().getContentList().get(holder.getAdapterPosition()).getSmallImageUrl());

        // The thumbnail is decoded at a square of dimen_40 pixels, shows default_audio until
        // loaded, and cross-fades in over 200 ms.
        request = request.apply(RequestOptions
                .overrideOf(context.getResources().getDimensionPixelSize(R.dimen.dimen_40), context.getResources().getDimensionPixelSize(R.dimen.dimen_40)));
        request = request.apply(RequestOptions
                .placeholderOf(R.drawable.default_audio));

        request = request.transition(DrawableTransitionOptions
                .withCrossFade(200));

        request.into(holder.thumbView);

        // The playing row is tinted colorPrimary only while isInMusicBound() is true. Every other
        // row is set back to text_color, so a recycled holder does not keep an old tint.
        if (PlaybackController.getInstance().isInMusicBound() && position == PlaybackController.getInstance().getCurrentIndex()) {
            holder.songName.setTextColor(AppUtils.getColorCompat(context, R.color.colorPrimary));
        } else {
            holder.songName.setTextColor(AppUtils.getColorCompat(context, R.color.text_color));
        }
        // The row's primary id, its three download indicator views and this adapter are passed to
        // AppUtils.updateDownloadState.
        AppUtils.updateDownloadState(PlaybackController.getInstance().getContentList().get(holder.getAdapterPosition()).getPrimaryId(), holder.downloadStatusView, holder.progressView, holder.cacheStatusView,
                this);
        // Uses holder.getAdapterPosition() unless it is -1, then the position captured at bind time. A negative
        // result drops the click.
        holder.progressView.setOnClickListener(v -> {
            int adapterPosition = position;
            if (holder.getAdapterPosition() != -1) {
                adapterPosition = holder.getAdapterPosition();
            }
            if (adapterPosition < 0)
                return;
            clickListener.track(adapterPosition, EventType.CANCEL_DOWNLOAD, PlaybackController.getInstance().getContentList().get(adapterPosition));
        });


        // ACTION_DOWN on the handle passes the holder to dragStarter. Returning false leaves the
        // touch unconsumed, so other handlers still receive it.
        holder.sortHandle.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                dragStarter.onBind(holder);
            }
            return false;
        });
        // Uses the same position fallback as the progress view and reports MORE_CLICK with the
        // queue item.
        holder.moreButton.setOnClickListener(v -> {
            int adapterPosition = position;
            if (holder.getAdapterPosition() != -1) {
                adapterPosition = holder.getAdapterPosition();
            }
            if (adapterPosition < 0)
                return;
            clickListener.track(adapterPosition, EventType.MORE_CLICK, PlaybackController.getInstance().getContentList().get(adapterPosition));
        });
    }

    @Override
    public boolean isMovable(int from, int to) {
        // An index at or beyond the queue size refuses the move: false is returned and nothing is
        // swapped or notified.
        if (from >= PlaybackController.getInstance().getContentList().size() || to >= PlaybackController.getInstance().getContentList().size())
            return false;
        // Example of a move down: from 1 to 4 swaps (1,2), (2,3) and (3,4), so the dragged track
        // ends at 4 and the tracks that were at 2 to 4 each move up one. If 3 was playing, it
        // becomes 2. If 1 was playing, updatePlayingIndex moves it to 4. If 0 or 5 was playing,
        // the index stays the same.
        if (from < to) {
            shiftForward(from, to);
            // Moving a row from above the playing row to at or below it pulls the playing row
            // up by one.
            if (from < PlaybackController.getInstance().getCurrentIndex() && PlaybackController.getInstance().getCurrentIndex() <= to) {
                PlaybackController.getInstance().selectIndex(PlaybackController.getInstance().getCurrentIndex() - 1);
            } else {
                updatePlayingIndex(from, to);
            }
        } else {
            // A move up mirrors this. From 4 to 1 swaps (4,3), (3,2) and (2,1). A playing index
            // from 1 to 3 moves down one, and a playing index of 4 follows its track to 1.
            shiftBackward(from, to);
            if (from > PlaybackController.getInstance().getCurrentIndex() && PlaybackController.getInstance().getCurrentIndex() >= to) {
                PlaybackController.getInstance().selectIndex(PlaybackController.getInstance().getCurrentIndex() + 1);
            } else {
                updatePlayingIndex(from, to);
            }
        }
        // Animates a single row move after both the list and the current index have been updated.
        notifyItemMoved(from, to);
        return true;
    }

    /**
     * Acts only when the dragged row is the playing one, and then selects that row's new index.
     */
    private void updatePlayingIndex(int from, int to) {
        //Check row moving at playing index
        if (PlaybackController.getInstance().getCurrentIndex() == from) {
            PlaybackController.getInstance().selectIndex(to);

            // In shuffle mode, if the shuffle list has no entry equal to from but does have one
            // equal to to, that entry is removed by its position in the list.
            if (PlaybackController.getInstance().isShuffle() && !PlaybackController.getInstance().getShuffleList().contains(from) &&
                    PlaybackController.getInstance().getShuffleList().contains(to)) {
                int playAt = PlaybackController.getInstance().getShuffleList().indexOf(to);
                PlaybackController.getInstance().getShuffleList().remove(playAt);
            }
        }
    }

    /**
     * Moves the element at start down to end by swapping it with its neighbour at each step. Does
     * nothing when start >= end.
     */
    private void shiftForward(int start, int end) {
        for (int i = start; i < end; i++) {
            List<ContentBean> contentRows = PlaybackController.getInstance().getContentList();
            Collections.swap(contentRows, i, i + 1);
        }
    }

    /**
     * Moves the element at start up to end, one neighbour swap per step. Does nothing when start
     * <= end.
     */
    private void shiftBackward(int start, int end) {
        for (int i = start; i > end; i--) {
            List<ContentBean> contentRows = PlaybackController.getInstance().getContentList();
            Collections.swap(contentRows, i, i - 1);
        }
    }

    @Override
    public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_queue, parent, false);
        return new QueueViewHolder(view);
    }


    /**
     * Looks up the row's views once when it is inflated from item_queue, and registers the holder
     * itself as the whole row's click listener.
     */
    public class QueueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Marker {
        private ImageView moreButton, thumbView, sortHandle;
        private RobotoBoldRegularTextView songName;
        private RobotoRegularTextView artistName, timeText;
        private PieProgressView progressView;
        private View cacheStatusView, downloadStatusView;

        QueueViewHolder(View itemView) {
            super(itemView);
            moreButton = (ImageView) itemView.findViewById(R.id.more_btn);
            thumbView = (ImageView) itemView.findViewById(R.id.content_thumb);
            sortHandle = (ImageView) itemView.findViewById(R.id.sort_queue);
            songName = (RobotoBoldRegularTextView) itemView.findViewById(R.id.song_name);
            artistName = (RobotoRegularTextView) itemView.findViewById(R.id.artist_name);
            timeText = (RobotoRegularTextView) itemView.findViewById(R.id.time_text);
            progressView = (PieProgressView) itemView.findViewById(R.id.download_progress);
            cacheStatusView = itemView.findViewById(R.id.cache_status_view);
            downloadStatusView = itemView.findViewById(R.id.download_status_view);
            itemView.setOnClickListener(this);
        }

        //Set Listener for content opening
        @Override
        public void onClick(View v) {
            // Reports MUSIC_CONTENT_CLICK with getAdapterPosition() and no item.
            clickListener.track(getAdapterPosition(), EventType.MUSIC_CONTENT_CLICK);
        }

    }
}
