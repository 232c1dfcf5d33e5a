/*
 * Receives the device orientation in degrees from OrientationEventListener, rounds it to a quarter
 * turn and hands that turn to each of the activity's five button fields. Each button then redraws
 * its content turned by the negative of that angle.
 */
package aspiration.studio.photo.painter;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Turns the five buttons' content with the device, in 90 degree steps, while the screen stays
 * portrait.
 */
final class OrientationListener extends OrientationEventListener {

    final CollageActivity owner;

    OrientationListener(CollageActivity owner, Context context) {

        super(context);
        this.owner = owner;
    }

    @Override
    public final void onOrientationChanged(int orientation) {

        // ORIENTATION_UNKNOWN is reported while the device lies nearly flat. Returning keeps the
        // last angle, because -1 would otherwise round to 0.
        if (orientation == ORIENTATION_UNKNOWN)
            return;

        // The nearest of 0, 90, 180 and 270: 44 gives 0, 45 gives 90, 350 gives 0.
        int angle = ((orientation + 45) / 90 * 90) % 360;
        // For the 80 degrees of the sensor test: (80 + 45) / 90 * 90 = 90, so each button draws
        // its content turned by -90.
        owner.addButton.setAngle(angle);
        owner.moveButton.setAngle(angle);
        owner.deleteButton.setAngle(angle);
        owner.textButton.setAngle(angle);
        owner.saveButton.setAngle(angle);
    }
}
