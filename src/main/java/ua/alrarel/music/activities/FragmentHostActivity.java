/*
 * Shows fragments in R.id.fragment_frame and keeps a tag-keyed stack of them: showFragment adds a
 * fragment and records it, popFragment drops the current tag and returns to the last remaining
 * entry, and onBackPressed chooses between popping, going to the first tab and the default back
 * action. currentTag and navigationListener, both inherited from BaseActivity, are shared by these
 * methods, and each visible change logs the new tag through the listener.
 */
package ua.alrarel.music.activities;

import android.annotation.SuppressLint;

import androidx.fragment.app.FragmentTransaction;

import app.ui.events.EventLogger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import ua.alrarel.music.R;
import ua.alrarel.music.fragments.BaseFragment;
import ua.alrarel.music.fragments.SettingReportFragment;

@SuppressLint("Registered")
public class FragmentHostActivity extends BaseActivity {

    // Insertion order is kept so that the last entry is the most recently pushed fragment
    private HashMap<String, BaseFragment> fragmentStack = new LinkedHashMap<>();


    /**
     * Showing the tag that is already current starts no transaction and only calls setUserVisibleHint(true).
     * Re-putting an existing tag replaces its fragment but keeps the tag's original position in
     * the LinkedHashMap.
     */
    public void showFragment(String tag, BaseFragment fragment, boolean isAnimated, boolean isAddToStack, EventLogger listener) {
        if (currentTag != null && !currentTag.trim().isEmpty() && currentTag.equals(tag)) {
            fragment.setUserVisibleHint(true);
        } else {
            navigationListener = listener;
            currentTag = tag;
            // With isAddToStack false the fragment becomes current without being stored; a later
            // pop then removes nothing and shows the last stored entry.
            if (isAddToStack) {
                fragmentStack.put(tag, fragment);
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (isAnimated) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            // add keeps earlier fragments in the container underneath the new one, whereas
            // popFragment uses replace.
            fragmentTransaction.add(R.id.fragment_frame, fragment);
            fragment.setUserVisibleHint(true);
            // commitAllowingStateLoss lets the transaction go ahead even after the activity state
            // has been saved.
            fragmentTransaction.commitAllowingStateLoss();
            navigationListener.log(currentTag);
        }
    }

    @Override
    public void onBackPressed() {

        // With one or fewer stacked fragments there is nothing to pop: a tab host not on tab 0
        // goes back to tab 0, and otherwise the default back action runs.
        if (fragmentStack == null || fragmentStack.isEmpty() || fragmentStack.size() <= 1 || currentTag == null || currentTag.isEmpty()) {
            if (tabHost != null && !tabHost.getTabWidget().getChildAt(0).isSelected()) {
                tabHost.setCurrentTab(0);
            } else {
                super.onBackPressed();
            }
        } else {

            // Example: stack [A, B] with current B; Back removes B, makes A current and shows it
            // with the reverse slide animation.
            popFragment();
        }
    }

    public void popFragment() {
        // On the report screen, Back first closes an open report list and leaves the stack
        // unchanged.
        if (currentTag.equals(SettingReportFragment.class.getName())) {
            SettingReportFragment settingReportFragment = (SettingReportFragment) fragmentStack.get(currentTag);
            if (settingReportFragment != null && settingReportFragment.isReportListVisible()) {
                settingReportFragment.collapseReportList();
                return;
            }
        }
        fragmentStack.remove(currentTag);
        Map.Entry<String, BaseFragment> entry = null;
        // A LinkedHashMap cannot be read from its end directly, so the loop walks every entry and
        // keeps the last one, which is the most recently inserted tag.
        for (Map.Entry<String, BaseFragment> mapEntry : fragmentStack.entrySet()) {
            entry = mapEntry;
        }
        // If removing the current tag emptied the map, nothing is shown and currentTag keeps the
        // removed tag.
        if (entry != null) {
            currentTag = entry.getKey();
            BaseFragment fragment = fragmentStack.get(currentTag);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            fragmentTransaction.replace(R.id.fragment_frame, fragment);
            fragment.setUserVisibleHint(true);
            fragmentTransaction.commit();
            navigationListener.log(currentTag);
        }
    }
}
