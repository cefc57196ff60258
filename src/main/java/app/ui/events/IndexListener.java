/*
 * Single-method callback that receives an integer position through onIndex.
 */
package app.ui.events;

public interface IndexListener {
    void onIndex(int pos);
}
