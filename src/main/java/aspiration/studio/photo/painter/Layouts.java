package aspiration.studio.photo.painter;

/**
 * The layouts that the code inflates.
 */
public final class Layouts {

    public static final int collage = R.layout.collage;

    private Layouts() {}
}
