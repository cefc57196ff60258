/*
 * Lets the user choose a light, dark or system-default theme and applies it at once. setupViews
 * checks the radio button matching the stored app_theme value, then listens for changes. On each
 * change it stores the new value, sets the AppCompat night mode and raises the theme_update flag
 * that SettingActivity reads when back is pressed.
 */
package ua.alrarel.music.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDelegate;

import app.prefs.AppPreferences;
import lib.screen.setup.ScreenSetup;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.widgets.CustomRadioButton;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;

public class SettingThemeActivity extends BaseActivity {

    private RobotoBoldRegularTextView toolbarTitle;
    private ImageView toolbarImage;
    private CustomRadioButton systemDefaultButton, lightButton, darkButton;
    private RadioGroup themeRadioGroup;

    private void setupViews() {
        themeRadioGroup = findViewById(R.id.radio_group);
        systemDefaultButton = findViewById(R.id.system_default_theme);
        lightButton = findViewById(R.id.light_theme);
        darkButton = findViewById(R.id.dark_theme);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarImage = findViewById(R.id.toolbar_image);
        toolbarImage.setOnClickListener(v -> onBackPressed());

        // The title comes from the theme extra set by the launching activity, so the extras bundle
        // must be present.
        Bundle bundle = getIntent().getExtras();
        toolbarTitle.setText(bundle.getString("theme"));

        RadioButton activeRadioButton ;
        // Unknown values fall back to light. "default" checks the system option only above Android
        // 9 (P), where that button is visible, and light otherwise.
        switch (AppPreferences.getInstance(AppController.getInstance()).getString("app_theme")){
            case "light":
                activeRadioButton = lightButton;
                break;
            case "dark":
                activeRadioButton = darkButton;
                break;
            case "default":
                activeRadioButton = android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? systemDefaultButton
                : lightButton;
                break;
            default:
                activeRadioButton = lightButton;
                break;
        }

        activeRadioButton.setChecked(true);
        lightButton.setButtonDrawable(R.drawable.checkbox);
        systemDefaultButton.setButtonDrawable(R.drawable.checkbox);
        darkButton.setButtonDrawable(R.drawable.checkbox);
        // The system-default option is hidden on Android 9 and below, which matches the fallback
        // above.
        systemDefaultButton.setVisibility(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? View.VISIBLE : View.GONE);
        // The handler reads each button's checked state rather than checkedId; when neither system
        // nor light is checked, the dark branch runs.
        themeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (systemDefaultButton.isChecked()){
                AppPreferences.getInstance(AppController.getInstance()).putString("app_theme", "default");
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            }
            else if (lightButton.isChecked()) {
                AppPreferences.getInstance(AppController.getInstance()).putString("app_theme", "light");
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                recreate();
            } else {
                AppPreferences.getInstance(AppController.getInstance()).putString("app_theme", "dark");
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
            markThemeUpdated();
        });
    }

    /**
     * Sets the flag SettingActivity reads in onBackPressed to choose RESULT_OK.
     */
    private void markThemeUpdated() {
        AppPreferences.getInstance(AppController.getInstance()).putBoolean("theme_update", true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide pairs with the slide-in used when the settings screen opened this one.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_theme);
        ScreenSetup.attach(this);
        setupViews();
    }
}
