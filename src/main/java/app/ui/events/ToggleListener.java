/*
 * Single-method callback that receives a boolean checked state through onToggle.
 */
package app.ui.events;

public interface ToggleListener {

    void onToggle(boolean checked);
}
