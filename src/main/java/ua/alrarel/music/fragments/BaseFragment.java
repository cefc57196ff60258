/*
 * Base class for the app's fragments, holding the flags, listener and helper objects that
 * subclasses share. On creation it applies the stored language as the locale and creates a
 * ContentOptionsDialog helper. getBaseActivity gives subclasses the host activity typed as
 * BaseActivity. The visibility and render flags are set by subclasses, and onFragmentShown and
 * onFragmentHidden are empty hooks for them to override.
 */
package ua.alrarel.music.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.events.EventLogger;
import app.music.core.events.FragmentListener;
import app.prefs.AppPreferences;
import app.dialogs.ContentOptionsDialog;
import app.dialogs.AppUtils;

import ua.alrarel.music.activities.BaseActivity;

public class BaseFragment extends Fragment implements FragmentListener {

    /**
     * Subclasses set these; CategoryDetailFragment uses isCreated and isRendered to bind its list
     * only once.
     */
    protected boolean isCreated = false;
    protected boolean isRendered = false;
    protected boolean isFragmentVisible = false;
    protected ContentOptionsDialog utils;
    protected int SUBSCRIPTION_REQUEST = 2000;
    protected String currentTabTag;
    protected BaseFragment tabsFragment;
    protected EventLogger mFragmentChangeListenerInterface;

    /**
     * Callers never get null: a null, empty or whitespace-only tag such as "  " yields "".
     */
    public String getCurrentTabTag() {
        if (currentTabTag != null && !currentTabTag.trim().isEmpty()) {
            return currentTabTag;
        } else {
            return "";
        }
    }

    public EventLogger getFragmentChangeListenerInterface() {
        return mFragmentChangeListenerInterface;
    }

    public boolean isRendered() {
        return isRendered;
    }

    public void onFragmentShown() {
    }

    public void onFragmentHidden() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setFragmentChangeListenerInterface(EventLogger mFragmentChangeListenerInterface) {
        this.mFragmentChangeListenerInterface = mFragmentChangeListenerInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any subclass onCreate body; only a non-blank stored code changes the locale.
        String langCode = AppPreferences.getInstance(getBaseActivity()).getString("langCode", new String[]{""});
        if (langCode != null && !langCode.trim().isEmpty()) {
            AppUtils.setLocale(getBaseActivity(), langCode);
        }

        // Each fragment instance gets its own dialog helper.
        utils = new ContentOptionsDialog();
    }

    public void setFragmentVisible(boolean fragmentVisible) {
        isFragmentVisible = fragmentVisible;
    }

    /**
     * Returns null while the fragment is not attached, and throws ClassCastException if the host
     * is not a BaseActivity.
     */
    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
