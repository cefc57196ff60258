/*
 * Callback receiving one of the four directions in the nested enum.
 */
package app.ui.events;

public interface DirectionListener {

    void onDirection(Direction direction);

    enum Direction {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }
}
