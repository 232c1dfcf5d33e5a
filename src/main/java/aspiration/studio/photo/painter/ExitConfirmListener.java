/*
 * Calls finish() on the CollageActivity it was built with when the leave dialog is confirmed, so
 * the activity's isFinishing() turns true.
 */
package aspiration.studio.photo.painter;

import android.content.DialogInterface;

/**
 * Closes the activity when leaving is confirmed.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {

    final CollageActivity owner;

    ExitConfirmListener(CollageActivity owner) {

        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {

        owner.finish();
    }
}
