/*
 * Feeds a list or grid with nine sticker cells, each a LabeledImageView showing a drawable and its
 * label string. The two id arrays are read by position. setItemSize fixes each new cell's layout
 * size and padding; recycled cells keep those and only get a new scale type, image and label.
 */
package aspiration.studio.photo.painter.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import aspiration.studio.photo.painter.R;

public final class StickerAdapter extends BaseAdapter {

    /**
     * imageIds and labelIds are read at the same position, and getCount uses the length of
     * imageIds, so both arrays need the same length.
     */
    private Integer[] imageIds;
    private Integer[] labelIds;
    private Context context;
    /**
     * Zero until setItemSize is called; it has to be called before cells are created, since size
     * and padding are set only when a cell is new.
     */
    private int itemWidth;
    private int itemHeight;

    public StickerAdapter(Context context) {

        imageIds = new Integer[]{

                R.drawable.sticker1,
                R.drawable.sticker2,
                R.drawable.sticker3,
                R.drawable.sticker4,
                R.drawable.sticker5,
                R.drawable.sticker6,
                R.drawable.sticker7,
                R.drawable.sticker8,
                R.drawable.sticker9};
        labelIds = new Integer[]{

                R.string.stickerLabel1,
                R.string.stickerLabel2,
                R.string.stickerLabel3,
                R.string.stickerLabel4,
                R.string.stickerLabel5,
                R.string.stickerLabel6,
                R.string.stickerLabel7,
                R.string.stickerLabel8,
                R.string.stickerLabel9};

        this.context = context;
    }

    @Override
    public final int getCount() {

        return imageIds.length;
    }

    @Override
    public final Object getItem(int position) {

        // No item objects or ids are provided.
        return null;
    }

    @Override
    public final long getItemId(int position) {

        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        LabeledImageView imageView;

        if (convertView == null) {

            imageView = new LabeledImageView(context);

            imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));

            // Padding is 1% of the width above 100 pixels, e.g. 250 gives 2 by integer division;
            // otherwise it is 1 pixel.
            if (itemWidth > 100) {

                imageView.setPadding(itemWidth / 100, itemWidth / 100, itemWidth / 100, itemWidth / 100);
            } else {

                imageView.setPadding(1, 1, 1, 1);
            }
        } else {

            imageView = (LabeledImageView) convertView;
        }

        // The first eight stickers are cropped to fill the cell; the ninth is centered without
        // scaling.
        if (position < 8) {

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {

            imageView.setScaleType(ImageView.ScaleType.CENTER);
        }

        imageView.setImageResource(imageIds[position]);

        // The label view is also given the cell width.
        imageView.setLabel(context.getString(labelIds[position]), itemWidth);

        return imageView;
    }

    public final void setItemSize(int width, int height) {

        itemWidth = width;
        itemHeight = height;
    }
}
