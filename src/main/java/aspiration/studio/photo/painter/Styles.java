package aspiration.studio.photo.painter;

/**
 * The styles that the code applies.
 */
public final class Styles {

    public static final int dialogTheme = R.style.dialogTheme;

    private Styles() {}
}
