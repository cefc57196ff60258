/*
 * Shows a paged list of music rows that can switch into a selection mode for multi-delete and drag
 * reordering. Null entries in the list render as progress rows through the base
 * ProgressViewHolder, and non-null ones use MusicViewHolder. Binding fills text, thumbnail,
 * download state and highlight, records each item's position in positionMap, and wires taps to the
 * EventSink. In selection mode a row tap toggles its checkbox, which updates selectedItems and the
 * delete button. Callers drive paging through setTotalCount, stopLoading and setLoadMoreListener,
 * and change rows through deleteItem, removeSelectedItems and isMovable.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import app.ui.events.SelectionListener;
import app.ui.events.EventSink;
import app.ui.events.EventType;
import app.ui.events.Refreshable;
import app.ui.events.ViewHolderListener;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.player.music.PlaybackController;
import ua.alrarel.music.widgets.CustomCheckBox;
import ua.alrarel.music.widgets.PieProgressView;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ProgressViewHolder> implements SelectionListener
{
    private Context context;
    private EventSink clickListener;
    private List<ContentBean> contents;
    private int totalCount;
    private Refreshable loadMoreListener;
    private boolean isLoading;
    /**
     * Starts false; only setSelectionMode changes it, and turning it off also replaces
     * selectedItems.
     */
    private boolean selectionMode = false;
    /**
     * Items checked in selection mode, kept in the order they were checked. Lookups and removals
     * use equals, via contains and remove.
     */
    private ArrayList<ContentBean> selectedItems = new ArrayList<>();
    private final ViewHolderListener dragStarter;
    /**
     * Must be set through setDeleteButton before any checkbox changes, because updateDeleteButton
     * writes to it directly.
     */
    private RobotoRegularTextView deleteButton;
    /**
     * Maps each bound item's primary id to the position it had when last bound. Entries are only
     * ever added or overwritten, so a value reflects the last bind of that id.
     */
    private HashMap<String, Integer> positionMap = new HashMap<>();

    /**
     * Base holder used as is for progress rows. MusicViewHolder extends it, so one adapter type
     * parameter covers both row kinds.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder
    {
        ProgressViewHolder(View v)
        {
            super(v);
        }
    }

    public class MusicViewHolder extends ProgressViewHolder
    {
        private RobotoRegularTextView descView;
        private RobotoBoldRegularTextView titleView;
        private RobotoRegularTextView durationView;
        private ImageView moreButton;
        private ImageView thumbView;
        private CustomCheckBox checkBox;
        private PieProgressView progressView;
        private LinearLayout optionLayout;
        private ImageView sortHandle;
        private View cacheStatusView;
        private View downloadStatusView;
        MusicViewHolder(View itemView)
        {
            super(itemView);
            sortHandle = itemView.findViewById(R.id.sort_queue);
            descView = itemView.findViewById(R.id.tv_desc);
            titleView = itemView.findViewById(R.id.tv_title);
            durationView = itemView.findViewById(R.id.tv_duration);
            moreButton = itemView.findViewById(R.id.more_btn);
            thumbView = itemView.findViewById(R.id.iv_content_type);
            progressView = itemView.findViewById(R.id.download_progress);
            optionLayout = itemView.findViewById(R.id.option_linear);
            checkBox = itemView.findViewById(R.id.delete_check);
            cacheStatusView = itemView.findViewById(R.id.cache_status_view);
            downloadStatusView = itemView.findViewById(R.id.download_status_view);
        }
    }

    public MusicAdapter(Context context, ViewHolderListener dragStarter, EventSink clickListener, List<ContentBean> contents, RecyclerView recyclerView, int totalCount)
    {
        this.context = context;
        this.clickListener = clickListener;
        this.contents = contents;
        this.dragStarter = dragStarter;
        // Paging needs a LinearLayoutManager; with any other layout manager no scroll listener is
        // added.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
        {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    // Inside the listener, totalCount is the constructor argument, while
                    // MusicAdapter.this.totalCount is the field, which is 0 until setTotalCount
                    // runs. A page is requested when the argument exceeds the field and the last
                    // fully visible position is within 4 of the field. With the field at 20,
                    // position 16 gives 4 and fires; position 15 gives 5 and does not.
                    if (!isLoading && totalCount > MusicAdapter.this.totalCount)
                    {
                        if (MusicAdapter.this.totalCount - lastVisibleItem <= 4)
                        {
                            // isLoading stays set until stopLoading, so only one request goes out
                            // per page.
                            isLoading = true;
                            if (loadMoreListener != null)
                            {
                                loadMoreListener.refresh();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return contents.size();
    }

    public int getPositionById(String id)
    {
        if (positionMap.containsKey(id))
        {
            // Returns -1 for ids that have never been bound.
            return positionMap.get(id);
        }
        return -1;
    }

    @Override
    public void onSelect(int position)
    {
        // Removes by index and animates only that row; later rows shift down by one position.
        contents.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(final ProgressViewHolder holder, final int position)
    {
        // Load view with contents
        if (holder.getItemViewType() == 1)
        {
            MusicViewHolder musicHolder = (MusicViewHolder) holder;
            // Positions are recorded at bind time, which is what getPositionById later returns.
            positionMap.put(contents.get(holder.getAdapterPosition()).getPrimaryId(), holder.getAdapterPosition());
            musicHolder.titleView.setText(contents.get(holder.getAdapterPosition()).getTitle());
            musicHolder.durationView.setText(AppUtils.formatSeconds(contents.get(holder.getAdapterPosition()).getDuration()));
            musicHolder.descView.setText(contents.get(musicHolder.getAdapterPosition()).getArtistName());

            RequestBuilder<Drawable> requestManager = Glide.with(AppController.getInstance()).load(contents.get(musicHolder.getAdapterPosition()).getSmallImageUrl());
            requestManager.apply(RequestOptions.overrideOf(AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.dimen_40), AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.dimen_40)));
            requestManager.apply(RequestOptions.placeholderOf(R.drawable.default_audio));
            requestManager.transition(DrawableTransitionOptions.withCrossFade(200));
            requestManager.into(musicHolder.thumbView);
            // Checkbox, handle, option layout and text colors all depend on selectionMode, so a
            // mode change shows only after rows are rebound.
            updateItemState(musicHolder, holder);

            AppUtils.updateDownloadState(contents.get(musicHolder.getAdapterPosition()).getPrimaryId(), musicHolder.downloadStatusView, musicHolder.progressView, musicHolder.cacheStatusView, this);

            musicHolder.progressView.setOnClickListener(view -> onCancelDownload(position, musicHolder));
            // The more button is shown only when a context and a preferences instance exist and
            // AppUtils.isSubscribed is true.
            if ( context != null && AppPreferences.getInstance(context) != null && AppUtils.isSubscribed())
            {
                musicHolder.moreButton.setVisibility(View.VISIBLE);
            }
            else
            {
                musicHolder.moreButton.setVisibility(View.GONE);
            }

            musicHolder.itemView.setOnClickListener(view -> onContentClick(position, holder, musicHolder));
            musicHolder.moreButton.setOnClickListener(view -> onMoreClick(position, musicHolder));
            musicHolder.checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> onSelectionChanged(isChecked, musicHolder, holder));
            musicHolder.sortHandle.setOnTouchListener((view, motionEvent) -> {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Pressing the handle passes this holder to dragStarter, which starts the
                    // drag.
                    dragStarter.onBind(musicHolder);
                }
                // Returning false leaves the touch unconsumed, so other touch handling on the
                // handle still runs.
                return false;
            });
        }
    }

    public void setLoadMoreListener(Refreshable loadMoreListener)
    {
        this.loadMoreListener = loadMoreListener;
    }

    public void setDeleteButton(RobotoRegularTextView deleteButton)
    {
        this.deleteButton = deleteButton;
    }

    @Override
    public ProgressViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ProgressViewHolder progressViewHolder;
        if (viewType == 1)
        {
            View v;
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_content, parent, false);
            progressViewHolder = new MusicViewHolder(v);
        }
        else
        {
            View v;
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            progressViewHolder = new ProgressViewHolder(v);
        }
        return progressViewHolder;
    }

    @Override
    public int getItemViewType(final int position)
    {
        // A null entry stands for the loading row and maps to type 0; anything else is type 1. The
        // cast in onBindViewHolder relies on type 1 always producing a MusicViewHolder.
        return contents.get(position) != null ? 1 : 0;
    }

    private void onMoreClick(final int position, MusicViewHolder holder)
    {
        int newPosition = position;
        int originPosition = holder.getAdapterPosition();
        if (originPosition != -1)
        {
            newPosition = originPosition;
        }
        if (newPosition < 0)
        {
            return;
        }
        // Sends the tapped item, resolved against the holder's current position, with -1 falling
        // back to the bind-time position.
        clickListener.track(newPosition, EventType.MORE_CLICK, contents.get(newPosition));
    }

    private void onContentClick(final int position, ProgressViewHolder holder, MusicViewHolder musicHolder)
    {
        int newPosition = position;
        int originPosition = holder.getAdapterPosition();
        if (originPosition != -1)
        {
            newPosition = originPosition;
        }
        if (newPosition < 0)
        {
            return;
        }
        // Outside selection mode a tap opens the item. Inside it, the tap is forwarded to the
        // checkbox, whose change listener set in onBindViewHolder then runs onSelectionChanged.
        if (!selectionMode)
        {
            clickListener.track(newPosition, EventType.MUSIC_CONTENT_CLICK, contents.get(newPosition));
        }
        else
        {
            musicHolder.checkBox.performClick();
        }
    }

    private void updateItemState(MusicViewHolder musicHolder, ProgressViewHolder holder)
    {
        if (selectionMode)
        {
            musicHolder.checkBox.setVisibility(View.VISIBLE);
            musicHolder.sortHandle.setVisibility(View.VISIBLE);
            musicHolder.optionLayout.setVisibility(View.INVISIBLE);
            // Restores the checked state from selectedItems on each bind, because holders are
            // recycled between items.
            if (selectedItems.contains(contents.get(musicHolder.getAdapterPosition())))
            {
                musicHolder.checkBox.setChecked(true, false);
            }
            else
            {
                musicHolder.checkBox.setChecked(false, false);
            }
        }
        else
        {
            musicHolder.checkBox.setChecked(false, false);
            musicHolder.checkBox.setVisibility(View.INVISIBLE);
            musicHolder.sortHandle.setVisibility(View.GONE);
            musicHolder.optionLayout.setVisibility(View.VISIBLE);
        }

        // In selection mode, selected rows get the primary color on both lines. Otherwise only the
        // title can be highlighted: when PlaybackController has a non-empty list, isInMusicBound
        // is true and its current id equals this item's id.
        if (selectionMode && selectedItems.contains(contents.get(holder.getAdapterPosition())))
        {
            musicHolder.titleView.setTextColor(AppUtils.getColorCompat(context, R.color.colorPrimary));
            musicHolder.descView.setTextColor(AppUtils.getColorCompat(context, R.color.colorPrimary));
        }
        else
        {
            musicHolder.descView.setTextColor(AppUtils.getColorCompat(context, R.color.text_color));
            if (PlaybackController.getInstance().getContentList() != null
                    && !PlaybackController.getInstance().getContentList().isEmpty()
                    && PlaybackController.getInstance().isInMusicBound()
                    && PlaybackController.getInstance().getCurrentId().equals(contents.get(musicHolder.getAdapterPosition()).getPrimaryId()))
            {
                musicHolder.titleView.setTextColor(AppUtils.getColorCompat(context, R.color.colorPrimary));
            }
            else
            {
                musicHolder.titleView.setTextColor(AppUtils.getColorCompat(context, R.color.text_color));
            }
        }
    }

    private void onSelectionChanged(boolean isChecked, MusicViewHolder musicHolder, ProgressViewHolder holder)
    {
        // Adds or removes the bean by equality and recolors both lines at once, without waiting
        // for a rebind.
        if (isChecked)
        {
            selectedItems.add(contents.get(holder.getAdapterPosition()));
            musicHolder.titleView.setTextColor(AppUtils.getColorCompat(context, R.color.colorPrimary));
            musicHolder.descView.setTextColor(AppUtils.getColorCompat(context, R.color.colorPrimary));
        }
        else
        {
            selectedItems.remove(contents.get(holder.getAdapterPosition()));
            musicHolder.titleView.setTextColor(AppUtils.getColorCompat(context, R.color.text_color));
            musicHolder.descView.setTextColor(AppUtils.getColorCompat(context, R.color.text_color));
        }
        // Refreshes the delete button's look and count after every check change.
        updateDeleteButton();
    }

    private void onCancelDownload(final int position, final MusicViewHolder holder)
    {
        int newPosition = position;
        int oldPosition = holder.getAdapterPosition();
        if (oldPosition != -1)
        {
            newPosition = oldPosition;
        }
        if (newPosition < 0)
        {
            return;
        }
        // Cancels through the EventSink using the same position fallback as the other click
        // handlers.
        clickListener.track(newPosition, EventType.CANCEL_DOWNLOAD, contents.get(newPosition));
    }

    public void removeSelectedItems()
    {
        // Each bean is removed by equality, first match only, and then every row is redrawn.
        // selectedItems itself is left unchanged.
        for (ContentBean bean : selectedItems)
        {
            contents.remove(bean);
        }
        notifyDataSetChanged();
    }

    public ArrayList<ContentBean> getSelectedItems()
    {
        return selectedItems;
    }

    public boolean isSelectionMode()
    {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode)
    {
        this.selectionMode = selectionMode;
        if (!this.selectionMode)
        {
            // Leaving selection mode drops all selections by swapping in a new list. A list
            // obtained earlier from getSelectedItems keeps its contents.
            selectedItems = new ArrayList<>();
        }
    }

    private void updateDeleteButton()
    {
        // With selections, the button uses the primary background and delete_text formatted with
        // the count, so three items pass "3". With none, it shows the gray background and the
        // disabled text.
        if (selectedItems != null && !selectedItems.isEmpty())
        {
            deleteButton.setBackground(AppUtils.getDrawableCompat(context, R.drawable.rounded_corner_bg_button_primary_color));
            deleteButton.setText(context.getString(R.string.delete_text, String.valueOf(selectedItems.size())));
        }
        else
        {
            deleteButton.setBackground(AppUtils.getDrawableCompat(context, R.drawable.rounded_corner_bg_button_gray));
            deleteButton.setText(context.getString(R.string.delete_disabled_text));
        }
    }

    public void stopLoading()
    {
        isLoading = false;
    }

    @Override
    public boolean isMovable(int prevPosition, int newPosition)
    {
        // The move is skipped unless both positions are below the list size, but true is returned
        // in every case.
        if ((prevPosition < contents.size()) && (newPosition < contents.size()))
        {
            // Adjacent swaps walk the item one step at a time. Moving 1 to 3 swaps 1 with 2, then
            // 2 with 3, so the item lands at 3 and the old items 2 and 3 move up to 1 and 2,
            // matching what notifyItemMoved animates.
            if (prevPosition < newPosition)
            {
                for (int i = prevPosition; i < newPosition; i++)
                {
                    Collections.swap(contents, i, i + 1);
                }
            }
            else
            {
                for (int i = prevPosition; i > newPosition; i--)
                {
                    Collections.swap(contents, i, i - 1);
                }
            }
            notifyItemMoved(prevPosition, newPosition);
        }
        return true;
    }

    /**
     * Removes the row at the given index and animates its removal, as onSelect does.
     */
    public void deleteItem(int position)
    {
        contents.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Sets the field that the scroll listener compares against both the constructor's count and
     * the last fully visible position.
     */
    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }
}
