/*
 * Shows a list of AgendaBean objects in a spinner, one text row per agenda showing its name.
 * getCount follows the list size, and both the closed spinner view and each drop-down row come
 * from the same private helper, so the two always show identical text.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import ua.alrarel.music.R;
import ua.alrarel.music.models.AgendaBean;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class AgendaSpinnerAdapter extends BaseAdapter {
    private ArrayList<AgendaBean> agendas;
    private LayoutInflater inflater;

    public AgendaSpinnerAdapter(Context context, ArrayList<AgendaBean> agendas) {
        this.agendas = agendas;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Inflates a fresh spinner_text_view layout on every call and never reuses convertView, which
     * is why the ViewHolder lint warning is suppressed on getView.
     */
    private View getAgendaView(int position) {
        View view = inflater.inflate(R.layout.spinner_text_view, null);
        RobotoRegularTextView textView = view.findViewById(R.id.text_view);
        textView.setText(agendas.get(position).getAgendaName());
        return view;
    }

    @Override
    public int getCount() {
        return agendas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        return getAgendaView(i);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getAgendaView(position);
    }
}
