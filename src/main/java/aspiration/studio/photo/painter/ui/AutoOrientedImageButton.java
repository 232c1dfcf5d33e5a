/*
 * A Button that draws its text and drawables turned about its centre by minus the angle last given
 * to setAngle. View.draw paints the background before it calls onDraw, which is why only the
 * content turns.
 */
package aspiration.studio.photo.painter.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose content turns against the device's orientation, so that it stays upright for
 * the user while the screen stays portrait. Its background does not turn.
 */
public final class AutoOrientedImageButton extends Button {

    private int angle;

    public AutoOrientedImageButton(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    /** The device's orientation in degrees: 0, 90, 180 or 270. */
    public final void setAngle(int angle) {

        this.angle = angle;
        // invalidate() asks for a redraw, so the new angle shows without waiting for another
        // change.
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {

        // save() and restore() bracket the rotation so it does not carry over to whatever the
        // canvas draws next. An angle of 90 turns the content a quarter turn counterclockwise.
        canvas.save();
        canvas.rotate(-angle, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
