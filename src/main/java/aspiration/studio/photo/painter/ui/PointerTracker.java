/*
 * On each update, records every pointer's id and position and pairs each with where that id was at
 * the previous update, so moves and pinches are measured between consecutive events. A pointer
 * that is new, or any pointer on ACTION_DOWN, gets its own position as previous, which gives a
 * zero delta. The move delta and the spans are read from list indices 0 and 1, whichever ids sit
 * there.
 */
package aspiration.studio.photo.painter.ui;

import android.view.MotionEvent;

import aspiration.studio.photo.painter.obj.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * The pointers of the current gesture: where each one is, and where the same pointer id was at
 * the last update. Every getter hands out a new Vector2.
 */
final class PointerTracker {

    private final List<Integer> ids = new ArrayList<Integer>();
    private final List<Vector2> positions = new ArrayList<Vector2>();
    private final List<Vector2> previousPositions = new ArrayList<Vector2>();

    final void update(MotionEvent event) {

        // ACTION_DOWN starts a new gesture, so nothing is carried over from the last one.
        boolean newGesture = event.getActionMasked() == MotionEvent.ACTION_DOWN;
        // Copies are taken before the clear, because the same lists are refilled in place below.
        List<Integer> lastIds = new ArrayList<Integer>(ids);
        List<Vector2> lastPositions = new ArrayList<Vector2>(positions);

        ids.clear();
        positions.clear();
        previousPositions.clear();

        for (int i = 0; i < event.getPointerCount(); i++) {

            Vector2 position = new Vector2();
            position.set(event.getX(i), event.getY(i));
            // Pointers are matched by id, not by index. When id 0 lifts, id 1 moves to index 0 but
            // still finds its own last position.
            int last = newGesture ? -1 : lastIds.indexOf(event.getPointerId(i));

            ids.add(event.getPointerId(i));
            positions.add(position);
            // The previous entry may be the same object as the position or the one kept from the
            // last update; the getters hand out copies, so callers never change these.
            previousPositions.add(last < 0 ? position : lastPositions.get(last));
        }
    }

    final int getPointerCount() {

        return positions.size();
    }

    final Vector2 getPosition(int index) {

        return copy(positions.get(index));
    }

    final Vector2 getPreviousPosition(int index) {

        return copy(previousPositions.get(index));
    }

    final Vector2 getMoveDelta() {

        // Needs at least one pointer, and the span getters need two; with fewer, get() throws
        // IndexOutOfBoundsException.
        return difference(positions.get(0), previousPositions.get(0));
    }

    final Vector2 getSpanVector() {

        return difference(positions.get(1), positions.get(0));
    }

    final Vector2 getPreviousSpanVector() {

        return difference(previousPositions.get(1), previousPositions.get(0));
    }

    private static Vector2 copy(Vector2 vector) {

        // Subtracting a fresh (0, 0) vector is how a copy is made.
        return difference(vector, new Vector2());
    }

    private static Vector2 difference(Vector2 a, Vector2 b) {

        Vector2 result = new Vector2();
        result.set(a.getX() - b.getX(), a.getY() - b.getY());
        return result;
    }
}
