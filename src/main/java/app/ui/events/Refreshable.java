/*
 * Single-method callback with no arguments and no result, named refresh.
 */
package app.ui.events;

public interface Refreshable {

    void refresh();
}
