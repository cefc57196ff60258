/*
 * Two callbacks: a boolean from/to movability check and an index selection.
 */
package app.ui.events;

public interface SelectionListener {

    boolean isMovable(int from, int to);

    void onSelect(int index);
}
