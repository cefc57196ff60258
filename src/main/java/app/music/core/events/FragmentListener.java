package app.music.core.events;

/**
 * Callback for a fragment that is shown or hidden as its tab is selected or left.
 */
public interface FragmentListener {

    /**
     * Called when the fragment becomes the visible one.
     */
    void onFragmentShown();

    /**
     * Called when the fragment stops being the visible one.
     */
    void onFragmentHidden();
}
