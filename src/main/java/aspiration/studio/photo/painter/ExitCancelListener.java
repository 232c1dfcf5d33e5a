/*
 * Dismisses the leave dialog through cancel() when its negative button is pressed, so
 * CollageActivity keeps running and isFinishing() stays false.
 */
package aspiration.studio.photo.painter;

import android.content.DialogInterface;

/**
 * Keeps the activity open when leaving is cancelled.
 */
final class ExitCancelListener implements DialogInterface.OnClickListener {

    final CollageActivity owner;

    ExitCancelListener(CollageActivity owner) {

        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {

        dialog.cancel();
    }
}
