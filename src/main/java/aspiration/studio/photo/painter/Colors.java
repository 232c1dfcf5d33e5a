package aspiration.studio.photo.painter;

/**
 * The colours of the mode buttons.
 */
public final class Colors {

    public static final int activeButton = R.color.activeButton;
    public static final int inactiveButton = R.color.inactiveButton;

    private Colors() {}
}
