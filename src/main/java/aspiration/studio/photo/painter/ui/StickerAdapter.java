package aspiration.studio.photo.painter.ui;

import android.widget.BaseAdapter;

/**
 * imageIds and labelIds are paired by position and must have the same length, since getCount
 * counts imageIds alone.
 */
public final class StickerAdapter extends BaseAdapter {

    private java.lang.Integer[] imageIds;
    private java.lang.Integer[] labelIds;
    private android.content.Context context;
    /**
     * Both sizes stay zero until setItemSize is called. Call it before the grid first asks for
     * views, because the size is applied when a view is created.
     */
    private int itemWidth;
    private int itemHeight;

    public StickerAdapter(android.content.Context context) {

        imageIds = new java.lang.Integer[]{

                aspiration.studio.photo.painter.R.drawable.sticker1,
                aspiration.studio.photo.painter.R.drawable.sticker2,
                aspiration.studio.photo.painter.R.drawable.sticker3,
                aspiration.studio.photo.painter.R.drawable.sticker4,
                aspiration.studio.photo.painter.R.drawable.sticker5,
                aspiration.studio.photo.painter.R.drawable.sticker6,
                aspiration.studio.photo.painter.R.drawable.sticker7,
                aspiration.studio.photo.painter.R.drawable.sticker8,
                aspiration.studio.photo.painter.R.drawable.sticker9};
        labelIds = new java.lang.Integer[]{

                aspiration.studio.photo.painter.R.string.stickerLabel1,
                aspiration.studio.photo.painter.R.string.stickerLabel2,
                aspiration.studio.photo.painter.R.string.stickerLabel3,
                aspiration.studio.photo.painter.R.string.stickerLabel4,
                aspiration.studio.photo.painter.R.string.stickerLabel5,
                aspiration.studio.photo.painter.R.string.stickerLabel6,
                aspiration.studio.photo.painter.R.string.stickerLabel7,
                aspiration.studio.photo.painter.R.string.stickerLabel8,
                aspiration.studio.photo.painter.R.string.stickerLabel9};

        this.context = context;
    }

    @Override
    public final int getCount() {

        return imageIds.length;
    }

    @Override
    public final Object getItem(int position) {

        // No item objects or ids are offered; callers work by position.
        return null;
    }

    @Override
    public final long getItemId(int position) {

        return 0;
    }

    @Override
    public final android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {

        LabeledImageView imageView;

        if (convertView == null) {

            imageView = new LabeledImageView(context);

            imageView.setLayoutParams(new android.widget.AbsListView.LayoutParams(itemWidth, itemHeight));

            // Padding is 1% of the width, at least 1 px: a width of 250 gives 2 px, 100 or less
            // gives 1.
            if (itemWidth > 100) {

                imageView.setPadding(itemWidth / 100, itemWidth / 100, itemWidth / 100, itemWidth / 100);
            } else {

                imageView.setPadding(1, 1, 1, 1);
            }
        } else {

            imageView = (LabeledImageView) convertView;
        }

        // The first eight images are cropped to fill the cell; the ninth is centred unscaled.
        if (position < 8) {

            imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        } else {

            imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER);
        }

        imageView.setImageResource(imageIds[position]);

        // The label width follows the current itemWidth on every bind, recycled views included.
        imageView.setLabel(context.getString(labelIds[position]), itemWidth);

        return imageView;
    }

    public final void setItemSize(int width, int height) {

        itemWidth = width;
        itemHeight = height;

        return;
    }
}
