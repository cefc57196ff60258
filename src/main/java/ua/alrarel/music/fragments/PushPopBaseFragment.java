package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.events.EventLogger;
import app.ui.events.EventSink;

import ua.alrarel.music.R;
import ua.alrarel.music.models.CategoryBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.player.music.PlaybackController;

/**
 * Class for list of fragment as Stack and provide method to perform PUSH & POP on fragment transaction.
 */
public class PushPopBaseFragment extends BaseFragment {
    /**
     * mStacks and fragmentId are parallel lists: the tag at an index belongs to the fragment at
     * that index. Index 0 holds the most recently pushed entry, and getRootFragment returns it.
     */
    private List<BaseFragment> mStacks = new ArrayList<>();
    private ArrayList<String> fragmentId = new ArrayList<>();

    /**
     * Maps currentTabTag to the extra values logged with it, and unmatched tags log the tag alone.
     * The needed arguments must be present: case 4 needs "categoryList" with "categoryPos" in
     * range, case 5 needs a non-null "content", and case 3 needs loaded radio data.
     */
    private void dispatchFragmentChange(BaseFragment fragment) {
        int action = -1;
        switch (currentTabTag) {
            case "ua.alrarel.music.fragments.MusicAlbumFragment":
                action = 0;
                break;
            case "ua.alrarel.music.fragments.VideoAlbumFragment":
                action = 1;
                break;
            case "ua.alrarel.music.fragments.ArtistFragment":
                action = 2;
                break;
            case "ua.alrarel.music.fragments.RadioDetailFragment":
                action = 3;
                break;
            case "ua.alrarel.music.fragments.CategoryTabFragment":
                action = 4;
                break;
            case "ua.alrarel.music.fragments.AgendaDetailFragment":
                action = 5;
                break;

        }
        switch (action) {
            case 0:
            case 1: {
                // albumId and contentType have no default here. categoryType defaults to "3" and
                // isUserPlaylist to "0".
                mFragmentChangeListenerInterface.log(currentTabTag,
                        fragment.getArguments().getString("albumId"),
                        fragment.getArguments().getString("contentType"),
                        fragment.getArguments().getString("categoryType", "3"),
                        fragment.getArguments().getString("isUserPlaylist", "0")
                );
                break;
            }
            case 2: {
                mFragmentChangeListenerInterface.log(currentTabTag,
                        fragment.getArguments().getString("artistId"), "4", "4", "0"
                );
                break;
            }
            case 3: {
                mFragmentChangeListenerInterface.log(currentTabTag,
                        PlaybackController.getInstance().getRadioData().getRadioId(),
                        "5", "5", "0");
                break;
            }
            case 4: {
                ArrayList<CategoryBean> categoryBeans = fragment.getArguments().getParcelableArrayList("categoryList");
                int pos = fragment.getArguments().getInt("categoryPos");
                mFragmentChangeListenerInterface.log(currentTabTag,
                        categoryBeans.get(pos).getCategoryId(),
                        categoryBeans.get(pos).getContentType(),
                        categoryBeans.get(pos).getCategoryType(),
                        "0");
                break;
            }
            case 5: {
                ContentBean contentBean = fragment.getArguments().getParcelable("content");
                mFragmentChangeListenerInterface.log(currentTabTag, contentBean.getAgendaId(), contentBean.getArtistId(), contentBean.getAgendaType());
                break;
            }
            default: {
                mFragmentChangeListenerInterface.log(currentTabTag);
                break;
            }

        }
    }

    /**
     * Reset old tab stack
     */
    public void resetStack() {
        // Keeps only the last list entry, which is the earliest pushed, and shows it again. An
        // empty stack throws IndexOutOfBoundsException.
        BaseFragment lastVisitedFragment = mStacks.get(mStacks.size() - 1);
        currentTabTag = fragmentId.get(mStacks.size() - 1);
        mStacks.clear();
        fragmentId.clear();
        mStacks.add(lastVisitedFragment);
        fragmentId.add(currentTabTag);
        lastVisitedFragment.setFragmentVisible(true);
        lastVisitedFragment.setUserVisibleHint(true);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_frame, lastVisitedFragment);
        transaction.commitAllowingStateLoss();
        mFragmentChangeListenerInterface.log(currentTabTag);
    }

    /**
     * Get root fragment
     */
    public BaseFragment getRootFragment() {
        if (mStacks != null && !mStacks.isEmpty()) {
            return mStacks.get(0);
        }

        return null;
    }

    /**
     * Get stack list.
     */
    public List<BaseFragment> getStack() {
        // Returns a read-only view, so later pushes and pops still show through it.
        if (mStacks == null) {
            return null;
        }
        return Collections.unmodifiableList(mStacks);
    }

    /**
     * Pop last fragment from list.
     */
    public boolean popBackStack() {
        // Pops only when at least two entries remain and a tag is current. Otherwise it returns
        // false and the caller handles back itself.
        if (mStacks != null && !mStacks.isEmpty() && mStacks.size() > 1 && currentTabTag != null && !currentTabTag.isEmpty()) {
            // Check if it has child fragments, if yes then pop from their stack else from root stack.
            if (fragmentId.get(0).equals("ua.alrarel.music.fragments.ArtistBaseFragment") && ((PushPopBaseFragment) mStacks.get(0)).mStacks != null &&
                    ((PushPopBaseFragment) mStacks.get(0)).mStacks.size() > 1) {
                ((PushPopBaseFragment) mStacks.get(0)).popBackStack();
            } else {
                popFragment(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Pass fragment which need to be display.
     *
     * @param animate  - true need to show animation, false otherwise
     * @param toStack  - true to add item in stack, false otherwise
     */
    public void pushFragment(String tabTag, BaseFragment fragment, boolean animate, boolean toStack, EventLogger changeListener, View sharedView, String sharedTransitionName, boolean doReloadIfLastTabSame) {
        // Selecting the current tab again, unless it is ArtistBaseFragment, pushes nothing. With
        // doReloadIfLastTabSame it pops the current entry and then pushes the passed fragment.
        if (currentTabTag != null && !currentTabTag.trim().isEmpty() && currentTabTag.equals(tabTag) && !tabTag.equals("ua.alrarel.music.fragments.ArtistBaseFragment")) {
            // On click of last visible tab, if fragment not ArtistBaseFragment
            fragment.setFragmentVisible(true);
            fragment.setUserVisibleHint(true);
            if (!doReloadIfLastTabSame) return;
            popFragment(false);
        }
        mFragmentChangeListenerInterface = changeListener;
        currentTabTag = tabTag;
        BaseFragment previousTop = getRootFragment();
        // With toStack false the fragment is shown but not recorded. A later popFragment then
        // finds no matching tag and removes nothing.
        if (toStack) {
            mStacks.add(0, fragment);
            fragmentId.add(0, tabTag);
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // Shared element transition
        if (sharedView != null && sharedTransitionName != null) {
            ViewCompat.setTransitionName(sharedView, sharedTransitionName);
            transaction.addSharedElement(sharedView, sharedTransitionName);
        }

        // Slide in from the right
        if (animate) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        // Hides the previous top, taken before the push. The stack may be empty only when
        // nothing was on it yet.
        if (previousTop != null) {
            previousTop.setFragmentVisible(false);
        }
        transaction.add(R.id.fragment_frame, fragment);
        fragment.setFragmentVisible(true);
        fragment.setUserVisibleHint(true);
        transaction.commitAllowingStateLoss();

        // Log Pushed Fragment Tab from any where in app.
        if (mFragmentChangeListenerInterface != null) {
            dispatchFragmentChange(fragment);
        }
    }

    /**
     * Opens the tabs of the category list on the one at pos; clicks inside them go to the listener.
     */
    protected void pushCategoryTabs(ArrayList<CategoryBean> categories, int pos, EventSink listener) {
        CategoryTabFragment categoryTabFragment = new CategoryTabFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("categoryList", categories);
        bundle.putInt("categoryPos", pos);
        categoryTabFragment.setArguments(bundle);
        categoryTabFragment.setClickListener(listener);
        pushFragment(CategoryTabFragment.class.getName(), categoryTabFragment, true, true, mFragmentChangeListenerInterface, null, null, false);
    }

    /**
     * Pop last fragment from list.
     *
     * @param animate
     */
    public void popFragment(boolean animate) {
        // indexOf finds the lowest index, so when tags repeat the newest entry with the current
        // tag is removed. If the tag is absent, nothing is removed and index 0 is shown again.
        if (currentTabTag != null && !currentTabTag.isEmpty() && fragmentId.indexOf(currentTabTag) != -1) {
            mStacks.remove(fragmentId.indexOf(currentTabTag));
            fragmentId.remove(currentTabTag);
        }
        // At least one entry must remain. popBackStack checks for two before calling.
        BaseFragment baseFragment = mStacks.get(0);

        currentTabTag = fragmentId.get(0);
        baseFragment.setFragmentVisible(true);
        baseFragment.setUserVisibleHint(true);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        transaction.replace(R.id.fragment_frame, baseFragment);

        transaction.commitAllowingStateLoss();

        // Log the now visible fragment tab.
        mFragmentChangeListenerInterface.log(currentTabTag);
    }

}
