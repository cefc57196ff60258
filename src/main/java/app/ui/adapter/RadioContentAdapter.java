package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import c.a.a.c_2;
import c.a.a.j;
import c.a.a.s.e_2;

import app.dialogs.AppUtils;
import app.ui.events.EventSink;
import app.ui.events.EventType;

import java.util.ArrayList;

import ua.alrarel.music.R;
import ua.alrarel.music.models.RadioDataBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class RadioContentAdapter extends RecyclerView.g_2<RadioContentAdapter.RadioViewHolder> {

    private Context context;
    private ArrayList<RadioDataBean> radios;
    private EventSink clickListener;

    public RadioContentAdapter(Context context, ArrayList<RadioDataBean> radios, EventSink clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.radios = radios;
    }

    @Override
    public int a() {
        return radios.size();
    }

    @Override
    public void b(RadioViewHolder holder, int position) {
        // Rows are read through holder.f(), not the position argument.
        j<Drawable> request = c_2.e(context)
                .a(radios.get(holder.f()).getImageUrlThumbnail());

        request = request.a(e_2.d(R.drawable.default_radio));

        request = request.a(c.a.a.o.r.e.c_2.b(200));

        request.a(holder.thumbView);
        holder.nameView.setText(radios.get(holder.f()).getRadioName());
        // A null favourite count skips setting the text. A non-numeric count makes Long.parseLong
        // throw NumberFormatException.
        if (radios.get(holder.f()).getFavouriteCount() != null)
            holder.favCountView.setText(context.getResources().getString(R.string.radio_fav_text, AppUtils.formatCount(Long.parseLong(radios.get(holder.f()).getFavouriteCount()))));
        // Uses holder.f() unless it is -1, then the bound position. A negative result drops the
        // click.
        holder.k.setOnClickListener(v -> {
            int adapterPosition = position;
            if (holder.f() != -1)
                adapterPosition = holder.f();
            if (adapterPosition < 0)
                return;
            clickListener.track(adapterPosition, EventType.CONTENT_CLICK, radios.get(adapterPosition));
        });
    }

    @Override
    public RadioViewHolder b(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_radio_content, parent, false);
        return new RadioViewHolder(view);
    }

    public class RadioViewHolder extends RecyclerView.d0 {
        private ImageView thumbView;
        private RobotoBoldRegularTextView nameView;
        private RobotoRegularTextView favCountView;

        public RadioViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.content_img);
            nameView = (RobotoBoldRegularTextView) itemView.findViewById(R.id.radio_name);
            favCountView = (RobotoRegularTextView) itemView.findViewById(R.id.fav_count);
        }
    }

}
