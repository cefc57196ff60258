/*
 * Shows one tab per ViewPager page in a horizontally scrolling strip and keeps the selection in
 * step with the pager. setViewPager registers this view as the pager's page-change listener and
 * calls populateTabs. populateTabs inflates a tab per adapter page, takes icons and showcase ids
 * from the adapter when it is a TabProvider, and adds each tab to the showcase sequence. A swipe
 * or a tab click ends in setCurrentItem, which resets every tab to its default look, marks the
 * chosen tab and posts a scroll that centres it. Page events are also forwarded to an optional
 * outer listener.
 */
package ua.alrarel.music.widgets.HorizontalTabWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.events.Tagged;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import ua.alrarel.music.R;
import ua.alrarel.music.widgets.TextView.RobotoCapsRegularTextView;

/**
 * Индикатор вкладок для ViewPager
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    /**
     * Заголовок, если адаптер не вернул заголовок вкладки
     */
    private static final CharSequence EMPTY_TITLE = "";

    /**
     * Holds the scroll that centres the selected tab. It is kept so it can be cancelled when
     * replaced or on detach and posted again on attach, and it clears itself after running.
     */
    private Runnable pendingScroll;
    /**
     * Holds the index last passed to setCurrentItem. populateTabs clamps it to the new page count,
     * and onMeasure reuses it to recentre.
     */
    private int currentIndex;

    /**
     * Holds one inflated tab per page; a tab's child index and view id both equal its page index.
     */
    private final DividerLinearLayout tabContainer;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Receives touches only on the tab that is already current, so it must be set before such a
     * touch arrives.
     */
    private GestureDetector gestureDetector;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        setHorizontalScrollBarEnabled(false);

        // The divider and its settings come from the vpiTabPageIndicatorStyle theme attribute.
        tabContainer = new DividerLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @param index   индекс
     * @param text    текст вкладки
     * @param id      ид вкладки в showcase
     * @param icon_id ресурс иконки
     */
    private void addTab(int index, CharSequence text, String id, int icon_id) {

        // The tab is inflated without a parent, so it takes the layout params given to addView
        // below: width 0 and weight 1, an equal share of the container.
        View v_tabLayout = LayoutInflater.from(getContext()).inflate(R.layout.tab_layout, null);
        TextView tv_tabName = (RobotoCapsRegularTextView) v_tabLayout.findViewById(R.id.tab_text);
        ImageView iv_tabImage = (ImageView) v_tabLayout.findViewById(R.id.tab_image);

        iv_tabImage.setImageResource(icon_id);
        tv_tabName.setText(text);

        v_tabLayout.setFocusable(true);
        v_tabLayout.setOnClickListener(tabClickListener);
        v_tabLayout.setOnTouchListener(tabTouchListener);

        // The view id stores the page index, which the click and touch listeners read back with
        // getId.
        v_tabLayout.setId(index);
        tv_tabName.setActivated(false);
        tabContainer.addView(v_tabLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        TapTarget tutorialStep = TapTarget.forView(v_tabLayout, id);
        tutorialStep.outerCircleColor(R.color.colorPrimary);
        tutorialStep.outerCircleAlpha(0.800f);
        tutorialStep.textColor(R.color.text_color_2);
        tutorialStep.drawShadow(true);
        // setShowcaseSequence must run before setViewPager, because populateTabs reaches this line
        // for every page.
        showcaseSequence.target(tutorialStep);

    }

    private void scrollToTab(int tabIndex) {

        final View tabView = tabContainer.getChildAt(tabIndex);

        // Only the latest scroll is kept, so rapid selections do not queue several smooth scrolls.
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }

        pendingScroll = () -> {
            // Centres the tab in the visible width: a tab at left 300 with width 100 in a 400 px
            // view gives 300 - (400 - 100) / 2 = 150. Posting defers this until after layout, when
            // getLeft and getWidth hold real values.
            int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
            smoothScrollTo(scrollPos, 0);
            pendingScroll = null;
        };

        post(pendingScroll);

        TextView tv_tabName = (RobotoCapsRegularTextView) tabView.findViewById(R.id.tab_text);
        final ImageView iv_tabImage = (ImageView) tabView.findViewById(R.id.tab_image);

        // Applies the selected icon and activated text after setCurrentItem has just reset every
        // tab to its defaults.
        iv_tabImage.setImageResource(tabProvider.getSelectedIcon(tabIndex));
        tv_tabName.setActivated(true);


    }

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click moves the pager to that page. The pager then calls onPageSelected, which
            // updates the tabs.
            int tabIndex = v.getId();
            viewPager.setCurrentItem(tabIndex);
        }
    };

    /**
     * Касание уже выбранной вкладки передаётся детектору жестов
     */
    private final View.OnTouchListener tabTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // Returning true consumes the touch, so the click listener does not fire on the
            // current tab. Touches on other tabs fall through to normal click handling.
            if (viewPager.getCurrentItem() == view.getId()) {
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            }

            return false;
        }
    };

    TapTargetSequence showcaseSequence;
    TabProvider tabProvider = null;

    /**
     * Rebuilds every tab from the bound pager's adapter, so viewPager must already be set, as
     * setViewPager does before calling it.
     */
    public void populateTabs() {
        tabContainer.removeAllViews();

        PagerAdapter adapter = viewPager.getAdapter();

        // If the new adapter is not a TabProvider, tabProvider keeps any earlier value.
        if (adapter instanceof TabProvider) {
            tabProvider = (TabProvider) adapter;
        }

        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                CharSequence title = adapter.getPageTitle(i);

                title = title == null ? EMPTY_TITLE : title;

                String showcaseId = "";
                int iconId = 0;

                // Without a provider, each tab gets icon id 0 and an empty showcase id.
                if (tabProvider != null) {
                    iconId = tabProvider.getDefaultIcon(i);
                    showcaseId = tabProvider.getShowcaseId(i);
                }


                addTab(i, title, showcaseId, iconId);

            }
            // Keeps the selection in range after the page count shrinks: currentIndex 5 with 3
            // pages becomes 2. With 0 pages it is left unchanged.
            if (count > 0 && currentIndex >= count) {
                currentIndex = count - 1;
            }
            setCurrentItem(currentIndex);
            requestLayout();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        setCurrentItem(arg0);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(arg0);
        }
    }

    public String getCurrentTabId(){
        return tabProvider.getTabId(viewPager.getCurrentItem());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reposts a scroll that was removed on detach before it ran.
        if (pendingScroll != null) {
            post(pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY width means the strip has a fixed size, so fillViewport stretches the tab
        // container to that width.
        boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;

        setFillViewport(lockedExpanded);

        final int childCount = tabContainer.getChildCount();
        if (childCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The width before measuring is compared with the width afterwards to detect a size
        // change.
        int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(currentIndex);
        }
    }

    /**
     * Selects a page in both the pager and the strip. Every tab first gets its default icon from
     * tabProvider and inactive text, and then the selected one is marked and scrolled to.
     */
    public void setCurrentItem(int item) {
        // Throws until setViewPager has run.
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        currentIndex = item;
        viewPager.setCurrentItem(item);

        int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tabContainer.getChildAt(i);

            TextView tv_tabName = (RobotoCapsRegularTextView) child.findViewById(R.id.tab_text);
            final ImageView iv_tabImage = (ImageView) child.findViewById(R.id.tab_image);
            tv_tabName.setActivated(false);

            iv_tabImage.setImageResource(tabProvider.getDefaultIcon(i));

            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                scrollToTab(item);
            }
        }
    }

    public void setOnRadioTabClickListener(final Tagged listener) {
    }

    /**
     * The outer listener receives each page event after this view has handled it, because this
     * view occupies the pager's own listener slot.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnGestureDetector(GestureDetector detector) {
        gestureDetector = detector;
    }

    public void setShowcaseSequence(TapTargetSequence showcaseSequence) {
        this.showcaseSequence = showcaseSequence;
    }

    /**
     * Binds the pager: the old pager stops reporting to this view, this view becomes the new
     * pager's listener, and the tabs are rebuilt. Binding the same pager again does nothing.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            // An adapter is required before binding because populateTabs reads the pages from it.
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        view.setOnPageChangeListener(this);
        populateTabs();
    }

}
