package aspiration.studio.photo.painter;

/**
 * The view ids that the code looks up.
 */
public final class Ids {

    public static final int canvasContainer = R.id.canvasContainer;
    public static final int addButton = R.id.addButton;
    public static final int moveButton = R.id.moveButton;
    public static final int deleteButton = R.id.deleteButton;
    public static final int textButton = R.id.textButton;
    public static final int saveButton = R.id.saveButton;
    public static final int adView = R.id.adView;

    private Ids() {}
}
