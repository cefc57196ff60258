/*
 * Lists the languages stored as JSON under lang_list as radio buttons and switches the app
 * language on confirmation. onCreate parses the list, which initViews needs before it builds one
 * button per language and checks the one matching the stored langId. Checking another button asks
 * for confirmation. OK saves the language and restarts the app, while cancel re-checks the saved
 * one.
 */
package ua.alrarel.music.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import java.util.ArrayList;

import ua.alrarel.music.R;
import ua.alrarel.music.activities.SplashActivity;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.LanguageBean;
import ua.alrarel.music.widgets.CustomRadioButton;

public class SettingLanguageFragment extends BaseFragment {

    private ArrayList<LanguageBean> langList;
    private CustomRadioButton checkedRadioButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreated = true;
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_setting_language, container, false);
        initViews(view);
        return view;
    }

    /**
     * NEW_TASK with CLEAR_TASK starts a fresh task in which the splash screen is the only
     * activity. Finishing this activity closes it as well.
     */
    private void restartApp() {
        Intent intent = new Intent(getBaseActivity(), SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getBaseActivity().finish();
    }

    /**
     * Stores the language id and code and applies the locale. Resetting both sync times to "0"
     * clears the last playlist and collection sync timestamps, as the comment below notes. The
     * restart then reloads the app in the new language.
     */
    private void saveLanguage(LanguageBean langBean) {
        AppPreferences.get(getBaseActivity()).putString("langId", langBean.getLang_id());
        AppPreferences.get(getBaseActivity()).putString("langCode", langBean.getLang_code());
        AppUtils.setLocale(AppController.getInstance(), langBean.getLang_code());
        //clearing collection/playlist last sync timestamp
        AppPreferences.get(AppController.getInstance()).putString("playlist_sync_time", "0");
        AppPreferences.get(AppController.getInstance()).putString("collection_sync_time", "0");
        restartApp();
    }

    private void initViews(View view) {
        RadioGroup langRadioGroup = view.findViewById(R.id.lang_radio_grp);
        LinearLayout.LayoutParams rdbParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.dimen_50));
        rdbParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dimen_10),
                getResources().getDimensionPixelSize(R.dimen.dimen_5),
                getResources().getDimensionPixelSize(R.dimen.dimen_10),
                getResources().getDimensionPixelSize(R.dimen.dimen_5));
        for (LanguageBean langBean : langList) {
            CustomRadioButton button = new CustomRadioButton(getBaseActivity());
            button.setButtonDrawable(AppUtils.getDrawableCompat(getBaseActivity(), R.drawable.checkbox));
            button.setPadding(30, 0, 0, 0);
            // The language id is used as the view id, so it must parse as an int. The tag keeps
            // the id as a string.
            button.setId(Integer.parseInt(langBean.getLang_id()));
            button.setTag(langBean.getLang_id());
            button.setTextColor(AppUtils.getColorCompat(getBaseActivity(), R.color.text_color));
            button.setText(langBean.getLang_name());
            // The stored langId defaults to "1" when absent. The matching button is remembered so
            // a cancelled change can re-check it.
            if (AppPreferences.get(getBaseActivity()).getString("langId", "1").equals(langBean.getLang_id())) {
                button.setChecked(true, false);
                checkedRadioButton = button;
            } else {
                button.setChecked(false, false);
            }
            langRadioGroup.addView(button, rdbParams);

            // Only checking a button opens the dialog; unchecking does nothing. On cancel, the new
            // button stays checked until the remembered one is re-checked.
            button.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    AppUtils.showAlertDialog(getBaseActivity(), getString(R.string.change_lang_text, button.getText().toString()),
                            (pos, eventType, args) -> {
                                switch (eventType) {
                                    case ALERT_OK_CLICK:
                                        saveLanguage(langBean);
                                        break;
                                    case ALERT_CANCEL_CLICK:
                                        checkedRadioButton.setChecked(true, false);
                                        break;
                                }
                            });
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so langList is ready when initViews loops over it.
        String langString = AppPreferences.get(getBaseActivity()).getString("lang_list");
        langList = new Gson().fromJson(langString, new TypeToken<ArrayList<LanguageBean>>() {
        }.getType());
    }
}
