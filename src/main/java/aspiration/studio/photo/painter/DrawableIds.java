package aspiration.studio.photo.painter;

/**
 * The sticker images of StickerAdapter.
 */
public final class DrawableIds {

    public static final int sticker1 = R.drawable.sticker1;
    public static final int sticker2 = R.drawable.sticker2;
    public static final int sticker3 = R.drawable.sticker3;
    public static final int sticker4 = R.drawable.sticker4;
    public static final int sticker5 = R.drawable.sticker5;
    public static final int sticker6 = R.drawable.sticker6;
    public static final int sticker7 = R.drawable.sticker7;
    public static final int sticker8 = R.drawable.sticker8;
    public static final int sticker9 = R.drawable.sticker9;

    private DrawableIds() {}
}
