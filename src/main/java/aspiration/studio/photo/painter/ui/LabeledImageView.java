/*
 * Draws the ImageView's picture first, then the label over it in white with a black shadow,
 * centred on the view's horizontal middle. StickerAdapter's cells are these views. setLabel sets
 * both the text and the width it has to fit, and the text size is worked out again on every draw.
 */
package aspiration.studio.photo.painter.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * An image with a label centred along its bottom edge, its text made small enough to fit.
 */
final class LabeledImageView extends ImageView {

    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These fields are package-visible so the adapter test can read them directly; a null label
     * draws the image alone.
     */
    String label;
    int labelWidth;

    LabeledImageView(Context context) {

        super(context);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    final void setLabel(String label, int width) {

        this.label = label;
        this.labelWidth = width;
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (label == null)
            return;

        // Start from 14sp and shrink until the label fits the width it was given.
        labelPaint.setTextSize(14f * getResources().getDisplayMetrics().scaledDensity);
        float measured = labelPaint.measureText(label);
        if (measured > labelWidth)
            labelPaint.setTextSize(labelPaint.getTextSize() * labelWidth / measured);

        // The baseline sits one descent above the bottom padding, so descenders end at the padding
        // edge.
        canvas.drawText(label, getWidth() / 2f, getHeight() - getPaddingBottom() - labelPaint.descent(), labelPaint);
    }
}
