package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import c.a.a.c_2;
import c.a.a.j;
import c.a.a.s.e_2;

import app.ui.events.EventSink;
import app.ui.events.EventType;
import app.dialogs.AppUtils;

import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.models.CategoryBean;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

/**
 * Category cards. A click reports the tapped index together with the full category list.
 */
public class CategoryAdapter3 extends RecyclerView.g_2<CategoryAdapter3.CategoryViewHolder>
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
    public int a()
    {
        return categories.size();
    }

    @Override
    public void b(final CategoryViewHolder holder, final int position)
    {
        holder.nameView.setText(categories.get(holder.f()).getCategoryName());
        // Clips the card's children to the outline of the parent layout.
        holder.parentLayout.setClipToOutline(true);
        holder.parentLayout.setOnClickListener(view -> {
            int newPos = position;
            // A value of -1 falls back to the bound position. Any other negative value drops the
            // click.
            int oriPos = holder.f();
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
        j<Drawable> requestManager = c_2.e(context).a(categories.get(holder.f()).getImageUrl());
        // getIsPlaylistCat() must be non-null. "0" picks the album placeholder and any other value
        // picks the playlist one.
        requestManager.a(e_2.d(categories.get(holder.f()).getIsPlaylistCat().equals("0") ? R.drawable.default_album : R.drawable.default_playlist));
        requestManager.a(c.a.a.o.r.e.c_2.b(200));
        requestManager.a(holder.backgroundView);
    }

    @Override
    public CategoryViewHolder b(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_recycler_view, parent, false);
        // Each card is the screen width divided by 1.3, truncated to int: 1080 px gives 830 px,
        // about 77% of the screen.
        view.getLayoutParams().width = (int) (AppUtils.getScreenWidth() / 1.3);
        return new CategoryViewHolder(view);
    }

    class CategoryViewHolder extends RecyclerView.d0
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
