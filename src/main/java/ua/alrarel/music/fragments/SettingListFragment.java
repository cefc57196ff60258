/*
 * Shows the settings menu as a vertical list built from the settingOptions parcelables in the
 * fragment's arguments. Taps go to the EventSink given through setClickListener. When the page
 * becomes visible, the soft keyboard is hidden.
 */
package ua.alrarel.music.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.SettingOptionAdapter;
import app.ui.events.EventSink;

import java.util.ArrayList;

import ua.alrarel.music.R;
import ua.alrarel.music.models.SettingOptionBean;
import ua.alrarel.music.widgets.ItemSpacingDecoration;

public class SettingListFragment extends BaseFragment {

    private ArrayList<SettingOptionBean> settingOptions;
    /**
     * The adapter receives this value when the view is created. setClickListener must therefore be
     * called before then, because reassigning the field later does not reach an existing adapter.
     */
    private EventSink clickListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreated = true;
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_setting_list, container, false);
        initViews(view);
        return view;
    }


    private void initViews(View view) {
        RecyclerView rvSettingsMenu = view.findViewById(R.id.settings_menu);
        SettingOptionAdapter adapter = new SettingOptionAdapter(settingOptions, clickListener);
        LinearLayoutManager llm = new LinearLayoutManager(getBaseActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvSettingsMenu.setLayoutManager(llm);
        rvSettingsMenu.setAdapter(adapter);
        rvSettingsMenu.addItemDecoration(new ItemSpacingDecoration(getBaseActivity()));
    }

    public void setClickListener(EventSink listener) {
        clickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present, or getArguments() returns null and this call throws.
        settingOptions = getArguments().getParcelableArrayList("settingOptions");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hides the soft keyboard only when the page becomes visible and a focused view with a
        // window token exists.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getBaseActivity() != null && getBaseActivity().getCurrentFocus() != null && getBaseActivity().getCurrentFocus().getWindowToken() != null)
            ((InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getBaseActivity().getCurrentFocus().getWindowToken(), 0);
    }
}
