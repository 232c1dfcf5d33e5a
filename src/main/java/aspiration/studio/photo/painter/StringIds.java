package aspiration.studio.photo.painter;

/**
 * The string resources that the code reads.
 */
public final class StringIds {

    public static final int dialogQuestion = R.string.dialogQuestion;
    public static final int exitPositiveButton = R.string.exitPositiveButton;
    public static final int exitNegativeButton = R.string.exitNegativeButton;
    public static final int savePositiveButton = R.string.savePositiveButton;
    public static final int saveNegativeButton = R.string.saveNegativeButton;
    public static final int savedMessage = R.string.savedMessage;
    public static final int shareText = R.string.shareText;
    public static final int appVersion = R.string.appVersion;
    public static final int adFreeAppVersion = R.string.adFreeAppVersion;
    public static final int shareChooserTitle = R.string.shareChooserTitle;
    public static final int tooManyImagesMessage = R.string.tooManyImagesMessage;
    public static final int textDialogMessage = R.string.textDialogMessage;
    public static final int textDialogPositiveButton = R.string.textDialogPositiveButton;
    public static final int textDialogNegativeButton = R.string.textDialogNegativeButton;
    public static final int confirmRemoveLabel = R.string.confirmRemoveLabel;
    public static final int confirmRemoveImage = R.string.confirmRemoveImage;
    public static final int confirm = R.string.confirm;
    public static final int cancel = R.string.cancel;
    public static final int stickerLabel1 = R.string.stickerLabel1;
    public static final int stickerLabel2 = R.string.stickerLabel2;
    public static final int stickerLabel3 = R.string.stickerLabel3;
    public static final int stickerLabel4 = R.string.stickerLabel4;
    public static final int stickerLabel5 = R.string.stickerLabel5;
    public static final int stickerLabel6 = R.string.stickerLabel6;
    public static final int stickerLabel7 = R.string.stickerLabel7;
    public static final int stickerLabel8 = R.string.stickerLabel8;
    public static final int stickerLabel9 = R.string.stickerLabel9;

    private StringIds() {}
}
