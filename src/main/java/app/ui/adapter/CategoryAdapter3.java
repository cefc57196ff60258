/*
 * Shows categories as horizontally sized cards in a RecyclerView, each with a name and a
 * background image loaded by Glide. Binding reads the bean at the holder's current adapter
 * position. Tapping a card sends that position and the whole category list to the EventSink.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import app.ui.events.EventSink;
import app.ui.events.EventType;
import app.dialogs.AppUtils;

import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.models.CategoryBean;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class CategoryAdapter3 extends RecyclerView.Adapter<CategoryAdapter3.CategoryViewHolder>
{
    private EventSink clickListener;
    private List<CategoryBean> categories;
    private Context context;

    public CategoryAdapter3(Context context, List<CategoryBean> categories, EventSink clickListener)
    {
        this.context = context;
        this.clickListener = clickListener;
        this.categories = categories;
    }

    @Override
    public int getItemCount()
    {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position)
    {
        holder.nameView.setText(categories.get(holder.getAdapterPosition()).getCategoryName());
        // Clips child views, such as the background image, to the layout's outline.
        holder.parentLayout.setClipToOutline(true);
        // The captured position is only a fallback. getAdapterPosition returns -1 (NO_POSITION)
        // while the item is being removed or before layout; otherwise it gives the current index,
        // which can differ from the bind-time one after inserts or moves. A position that is still
        // negative drops the tap.
        holder.parentLayout.setOnClickListener(view -> {
            int newPos = position;
            int oriPos = holder.getAdapterPosition();
            if (oriPos != -1)
            {
                newPos = oriPos;
            }
            if (newPos < 0)
            {
                return;
            }

            clickListener.track(newPos, EventType.KISOM_CATEGORY_CLICK, categories);
        });
        RequestBuilder<Drawable> requestManager = Glide.with(context).load(categories.get(holder.getAdapterPosition()).getImageUrl());
        // Until the image loads, the placeholder is the album drawable when getIsPlaylistCat is
        // "0" and the playlist drawable for any other value.
        requestManager.apply(RequestOptions.placeholderOf(categories.get(holder.getAdapterPosition()).getIsPlaylistCat().equals("0") ? R.drawable.default_album : R.drawable.default_playlist));
        requestManager.transition(DrawableTransitionOptions.withCrossFade(200));
        requestManager.into(holder.backgroundView);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_recycler_view, parent, false);
        // Each card is the screen width divided by 1.3, truncated to an int. A 1080-pixel screen
        // gives 830.76, so the card is 830 pixels wide.
        view.getLayoutParams().width = (int) (AppUtils.getScreenWidth() / 1.3);
        return new CategoryViewHolder(view);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder
    {
        private RelativeLayout parentLayout;
        private ImageView backgroundView;
        private RobotoRegularTextView nameView;

        CategoryViewHolder(View itemView)
        {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parent_relative);
            backgroundView = itemView.findViewById(R.id.iv_background);
            nameView = itemView.findViewById(R.id.tv_cat_name);
        }
    }
}
