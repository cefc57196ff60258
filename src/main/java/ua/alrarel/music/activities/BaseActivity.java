/*
 * Supplies the setup shared by the app's screens: onCreate installs the splash layout, the status
 * bar colour, any saved locale and the per-tab resource arrays, and setupToolbar later expects the
 * content view to hold the toolbar, title, image and parent layout views. When the drawer is
 * enabled, setupDrawer routes every drawer entry through one click listener. Entries that open
 * screens push fragments through the PushPopBaseFragment given to setCurrentFragment. The settings
 * screen goes through an activity-result launcher so that a successful return can make
 * HomeActivity reload its theme.
 */
package ua.alrarel.music.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTabHost;

import app.ui.events.EventLogger;
import app.dialogs.FeatureFlags;
import app.dialogs.ContentOptionsDialog;
import app.dialogs.AppUtils;
import app.cache.DownloadHelper;
import app.prefs.AppPreferences;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.fragments.AgendaFragment;
import ua.alrarel.music.fragments.CollectionDetailFragment;
import ua.alrarel.music.fragments.PushPopBaseFragment;
import ua.alrarel.music.widgets.HorizontalTabWidget.CustomViewPager;
import ua.alrarel.music.widgets.HorizontalTabWidget.TabPageIndicator;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

/**
 * Shared base for the app's screens. It builds the toolbar and the optional side drawer, and
 * chooses the tab icon, title and tutorial arrays depending on FeatureFlags.enableVideo.
 */
public class BaseActivity extends AppCompatActivity
{
    /**
     * May stay null here; FragmentHostActivity.onBackPressed checks it before switching back to
     * the first tab.
     */
    protected FragmentTabHost tabHost;
    /**
     * Tag of the fragment FragmentHostActivity is showing; null or empty means no fragment has
     * been shown through showFragment yet.
     */
    protected String currentTag;
    protected TabPageIndicator tabIndicator;
    protected CustomViewPager viewPager;
    protected Toolbar toolbar;
    protected RelativeLayout parentLayout;
    protected View emptyView;
    protected boolean isInitialized = false;
    /**
     * Parallel arrays indexed by tab position and filled in onCreate: five entries when video is
     * enabled, four otherwise, so every tab after music shifts down by one index when video is
     * off.
     */
    protected int[] inactiveIconIds, activeIconIds, titleIds, tutorialIds;
    protected ContentOptionsDialog appConfig;
    private DrawerLayout drawerLayout;
    protected EventLogger navigationListener;
    /**
     * Assigned to this at the start of onCreate; the drawer, toolbar and preference lookups all
     * read it, so none of them may run before onCreate.
     */
    public Context activityContext;
    /**
     * Host for the drawer's agenda and downloads screens, which are pushed onto it; null until
     * setCurrentFragment is called.
     */
    private PushPopBaseFragment currentFragment;
    /**
     * Fallback picture handed to AppUtils.loadImageInto, decoded from the default profile drawable
     * in setupDrawer and again each time the drawer opens.
     */
    private Bitmap profileBitmap;
    /**
     * One listener serves every drawer item. Each branch calls drawerLayout.closeDrawers() before it acts.
     * The profile image, the profile row, the update-profile text and the user name all open
     * ProfileActivity.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            // Ids not listed here fall through the switch and do nothing.
            switch (view.getId()) {
                case R.id.profile_image:
                case R.id.profile_linear:
                case R.id.update_profile:
                case R.id.user_name:
                    drawerLayout.closeDrawers();
                    Intent intent = new Intent(activityContext, ProfileActivity.class);
                    startActivity(intent);
                    break;

                case R.id.menu_home:
                    drawerLayout.closeDrawers();
                    // On HomeActivity, Home restores the video session in place; on any other
                    // screen it behaves like Back.
                    if (activityContext instanceof HomeActivity) {
                        HomeActivity homeActivity = (HomeActivity) activityContext;
                        homeActivity.restoreVideoSession();
                    } else {
                        onBackPressed();
                    }
                    break;

                case R.id.menu_settings:
                    drawerLayout.closeDrawers();
                    Intent intent2 = new Intent(activityContext, SettingActivity.class);
                    // Started through settingsLauncher rather than startActivity so that the
                    // settings result reaches the callback registered below.
                    settingsLauncher.launch(intent2);
                    break;

                case R.id.menu_agenda:
                    drawerLayout.closeDrawers();
                    AgendaFragment fragment = new AgendaFragment();
                    // The new AgendaFragment receives the current fragment's change listener both
                    // as a pushFragment argument and through the setter below, so both paths carry
                    // the same listener.
                    currentFragment.pushFragment(AgendaFragment.class.getName(),
                            fragment, true, true, currentFragment.getFragmentChangeListenerInterface(), null, null, false);
                    fragment.setFragmentChangeListenerInterface(currentFragment.getFragmentChangeListenerInterface());
                    break;

                case R.id.menu_downloads:
                    drawerLayout.closeDrawers();
                    openDownloads();
                    break;

            }
        }
    };
    /**
     * Registered in a field initializer because registerForActivityResult has to run before the
     * activity reaches the STARTED state; a later registration would throw.
     */
    ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    if (activityContext instanceof HomeActivity) {
                        // Only RESULT_OK on HomeActivity matters: the "theme_update" flag is
                        // cleared first, and then the theme is reloaded.
                        AppPreferences.getInstance(AppController.getInstance()).putBoolean("theme_update", false);
                        ((HomeActivity) activityContext).reloadTheme();
                    }
                }
            });

    /**
     * Scans the toolbar's direct children in order and returns the first ActionMenuView, or null
     * when the toolbar holds none.
     */
    public static ActionMenuView findActionMenuView(Toolbar toolbar)
    {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ActionMenuView) {
                return (ActionMenuView) child;
            }
        }
        return null;
    }

    /**
     * Returns the first direct ImageButton child in child order, which is the navigation button
     * when it is the only ImageButton present; null if there is none.
     */
    public static ImageButton findNavigationButton(Toolbar toolbar)
    {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                return (ImageButton) child;
            }
        }
        return null;
    }

    /**
     * Needs the current layout to contain every drawer view looked up below with the cast types
     * shown, and activityContext already set by onCreate.
     */
    private void setupDrawer(Toolbar toolbar)
    {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        TextView versionTextView = (RobotoRegularTextView) findViewById(R.id.version_name);
        RobotoBoldRegularTextView userNameTextView = (RobotoBoldRegularTextView) findViewById(R.id.user_name);
        TextView profileTextView = (RobotoBoldRegularTextView) findViewById(R.id.update_profile);
        final ImageView profileImageView = (ImageView) findViewById(R.id.profile_image);
        RelativeLayout drawerRelativeLayout = (RelativeLayout) findViewById(R.id.left_drawer_layout);
        TextView homeText = (RobotoRegularTextView) findViewById(R.id.menu_home);
        TextView settingsTextView = (RobotoRegularTextView) findViewById(R.id.menu_settings);
        LinearLayout linearEditProfile = (LinearLayout) findViewById(R.id.profile_linear);
        // Consuming every touch on the drawer panel keeps taps on its empty areas from reaching
        // the content underneath.
        drawerRelativeLayout.setOnTouchListener((v, event) -> true);
        // If decoding fails the error is only logged, and profileBitmap keeps its previous value,
        // which on the first call is null.
        try {
            profileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_profile);
        } catch (Exception e) {
            AppUtils.logError(e, AppController.getInstance());
        }
        // The toggle links the toolbar's navigation icon to the drawer; app_name serves as both
        // the open and the close accessibility description.
        final ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(((Activity) activityContext), drawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            /**
             * Reloads the profile picture and the user name shown in the drawer.
             */
            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                // Cleared first so that a failed decode leaves null rather than a bitmap from an
                // earlier opening.
                profileBitmap = null;
                try {
                    profileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_profile);
                } catch (Exception e) {
                    AppUtils.logError(e, AppController.getInstance());
                }
                AppUtils.loadImageInto(profileImageView, profileBitmap, AppPreferences.getInstance(activityContext).getString("profileImage", new String[0]), 25, activityContext);
                // Re-read on every opening so a name changed in ProfileActivity shows up: a null
                // or blank stored name such as "  " gives the guest text, any other value is
                // passed through AppUtils.decryptAes.
                userNameTextView.setText((AppPreferences.getInstance(activityContext).getString("userName", new String[0]) == null || (AppPreferences.getInstance(activityContext).getString("userName", new String[0]).trim().isEmpty())) ? getString(R.string.guest_text) :
                        AppUtils.decryptAes(AppPreferences.getInstance(activityContext).getString("userName", new String[0])));
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);
            }
        };

        // Registering the toggle as a listener is what lets its icon follow the drawer's slide and
        // lets onDrawerOpened refresh the profile.
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Brings the toggle's icon into line with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
        drawerLayout.closeDrawer(drawerRelativeLayout);

        // Fills the profile picture once at setup so it is present before the drawer is first
        // opened.
        AppUtils.loadImageInto(profileImageView, profileBitmap, AppPreferences.getInstance(activityContext).getString("profileImage", new String[0]), 25, activityContext);
        // Formats the app version name and the user agent into the version_text string.
        versionTextView.setText(getString(R.string.version_text, AppUtils.getVersionName(activityContext), AppUtils.getUserAgent()));

        profileTextView.setOnClickListener(menuClickListener);
        userNameTextView.setOnClickListener(menuClickListener);
        profileImageView.setOnClickListener(menuClickListener);
        homeText.setOnClickListener(menuClickListener);
        settingsTextView.setOnClickListener(menuClickListener);
        linearEditProfile.setOnClickListener(menuClickListener);
        // The agenda entry is visible only while the "show_agendas" preference is true, and is
        // hidden otherwise.
        findViewById(R.id.menu_agenda).setVisibility(AppPreferences.getInstance(AppController.getInstance()).getBoolean("show_agendas", new boolean[0]) ? View.VISIBLE : View.GONE);
        findViewById(R.id.menu_agenda).setOnClickListener(menuClickListener);
        findViewById(R.id.menu_downloads).setOnClickListener(menuClickListener);
        // Same guest-or-decrypted rule as onDrawerOpened, applied once so the name is shown before
        // the first opening.
        userNameTextView.setText((AppPreferences.getInstance(activityContext).getString("userName", new String[0]) == null || (AppPreferences.getInstance(activityContext).getString("userName", new String[0]).trim().isEmpty())) ? getString(R.string.guest_text) :
                AppUtils.decryptAes(AppPreferences.getInstance(activityContext).getString("userName", new String[0])));
    }

    /**
     * Sets the fragment that hosts the screens opened from the drawer menu.
     */
    public void setCurrentFragment(PushPopBaseFragment fragment)
    {
        currentFragment = fragment;
    }

    /**
     * isDrawerEnabled selects between a drawer toggle and a back arrow; isShowTitle with title
     * decides whether the text title, the logo image or neither is visible.
     */
    protected void setupToolbar(boolean isDrawerEnabled, boolean isShowTitle, String title)
    {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The built-in action bar title is blanked so that only the toolbar_title view shows
            // text.
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(!isDrawerEnabled);
            getSupportActionBar().setHomeButtonEnabled(!isDrawerEnabled);
            getSupportActionBar().setDisplayShowHomeEnabled(!isDrawerEnabled);
        }

        RobotoBoldRegularTextView headerTitle = (RobotoBoldRegularTextView) findViewById(R.id.toolbar_title);
        ImageView headerImage = (ImageView) findViewById(R.id.toolbar_image);
        parentLayout = findViewById(R.id.parent_relative_layout);

        // Example: isShowTitle true with title "  " hides the text and shows the image; with title
        // "Music" the text is shown; with isShowTitle false both stay hidden whatever the title.
        if (isShowTitle) {
            if (title == null || title.trim().isEmpty()) {
                headerTitle.setVisibility(View.GONE);
                headerImage.setVisibility(View.VISIBLE);
            } else {
                headerTitle.setVisibility(View.VISIBLE);
                headerImage.setVisibility(View.GONE);
            }
        } else {
            headerTitle.setVisibility(View.GONE);
            headerImage.setVisibility(View.GONE);
        }

        if (isDrawerEnabled) {
            setupDrawer(toolbar);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            // drawerLayout is null when setupDrawer never ran for this activity, so there is
            // nothing to lock.
            if (drawerLayout != null) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            // The back arrow leads to onSupportNavigateUp, which calls onBackPressed.
            toolbar.setNavigationIcon(R.drawable.ic_back);
        }

        // The text is set even when the title view is hidden; a null title leaves whatever text
        // the view already had.
        if (title != null) {
            headerTitle.setText(title);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set before anything else because setLocale, the colour lookup and the preference reads
        // below all use it.
        activityContext = this;
        // Every screen starts with the splash layout as its content view.
        setContentView(R.layout.activity_splash);
        // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window does not draw the status bar
        // background, so the colour set on the next line would not show.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(AppUtils.getColorCompat(activityContext, R.color.toolbar_color));
        appConfig = new ContentOptionsDialog();
        // initialize lang code and set it
        String langCode = AppPreferences.getInstance(activityContext).getString("langCode", new String[]{""});
        // The locale changes only when a non-blank language code was stored; otherwise the system
        // locale stays.
        if (langCode != null && !langCode.trim().isEmpty()) {
            AppUtils.setLocale(activityContext, langCode);
        }
        // Selects the tab arrays: with video enabled the video entries sit at index 1, and with it
        // disabled the collection tutorial uses its video-disabled text.
        if (FeatureFlags.enableVideo) {
            inactiveIconIds = new int[]{R.drawable.music_inactive, R.drawable.video_inactive, R.drawable.explore_inactive, R.drawable.radio_inactive, R.drawable.collection_inactive};
            activeIconIds = new int[]{R.drawable.music_active, R.drawable.video_active, R.drawable.explore_active, R.drawable.radio_active, R.drawable.collection_active};
            titleIds = new int[]{R.string.music_text, R.string.video_text, R.string.explore_text, R.string.radio_text, R.string.collections_text};
            tutorialIds = new int[]{R.string.music_tutorial_text, R.string.video_tutorial_text, R.string.explore_tutorial_text, R.string.radio_tutorial_text, R.string.collection_tutorial_text};
        } else {
            inactiveIconIds = new int[]{R.drawable.music_inactive, R.drawable.explore_inactive, R.drawable.radio_inactive, R.drawable.collection_inactive};
            activeIconIds = new int[]{R.drawable.music_active, R.drawable.explore_active, R.drawable.radio_active, R.drawable.collection_active};
            titleIds = new int[]{R.string.music_text, R.string.explore_text, R.string.radio_text, R.string.collections_text};
            tutorialIds = new int[]{R.string.music_tutorial_text, R.string.explore_tutorial_text, R.string.radio_tutorial_text, R.string.collection_tutorial_text_video_disabled};
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * The toolbar's up arrow behaves exactly like the system Back button.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    public PushPopBaseFragment getCurrentFragment()
    {
        return currentFragment;
    }

    /**
     * Hides the status bar.
     */
    void enableFullScreen()
    {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void openDownloads()
    {
        // The download count is a string and is parsed here, so a non-numeric value throws
        // NumberFormatException; a zero count or a null currentFragment both end in the
        // no-downloads toast.
        if (Integer.parseInt(DownloadHelper.getDownloadCount()) > 0 && currentFragment != null) {
            CollectionDetailFragment fragment = new CollectionDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("catType", "7");
            // The pushed screen takes its title from the drawer item's own label.
            bundle.putString("catName", ((RobotoRegularTextView) findViewById(R.id.menu_downloads)).getText().toString());
            fragment.setArguments(bundle);
            currentFragment.pushFragment(CollectionDetailFragment.class.getName(),
                    fragment, true, true, currentFragment.getFragmentChangeListenerInterface(),
                    null, null, false);
            fragment.setFragmentChangeListenerInterface(currentFragment.getFragmentChangeListenerInterface());
        } else {
            // The application context is used so the toast is not tied to this activity's
            // lifetime.
            Toast.makeText(AppController.getInstance(), getString(R.string.no_downloads_text), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows the status bar again.
     */
    void disableFullScreen()
    {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
