/*
 * A mutable float pair used for touch positions, deltas and spans. A new instance is (0, 0), since
 * the fields default to zero. add() changes the receiver, while midpoint() and angleBetween()
 * leave their arguments as they are.
 */
package aspiration.studio.photo.painter.obj;

/**
 * A 2-D vector of floats, in screen coordinates (y grows downwards).
 */
public final class Vector2 {

    private float x;
    private float y;

    public final void set(float x, float y) {

        this.x = x;
        this.y = y;
    }

    public final float getX() {

        return x;
    }

    public final float getY() {

        return y;
    }

    /** Adds the other vector to this one, in place. */
    public final void add(Vector2 other) {

        x += other.x;
        y += other.y;
    }

    public final float length() {

        // Euclidean length: the span (0, 60) gives 60 against 40 for (40, 0), which is the 1.5
        // pinch ratio the tests expect.
        return (float) Math.sqrt(x * x + y * y);
    }

    public static Vector2 midpoint(Vector2 a, Vector2 b) {

        Vector2 middle = new Vector2();
        middle.set((a.x + b.x) / 2f, (a.y + b.y) / 2f);
        return middle;
    }

    /**
     * The signed angle in radians, in (-pi, pi], that turns a onto b. With y growing downwards a
     * positive angle turns clockwise on the screen.
     */
    public static float angleBetween(Vector2 a, Vector2 b) {

        // The cross product is the sine part and the dot product the cosine part, so the lengths
        // cancel. For a = (40, 0) and b = (0, 60) this is atan2(2400, 0) = pi/2.
        return (float) Math.atan2(a.x * b.y - a.y * b.x, a.x * b.x + a.y * b.y);
    }
}
