/*
 * Cancels the save dialog on its negative button, so nothing is written and no share chooser
 * starts.
 */
package aspiration.studio.photo.painter;

import android.content.DialogInterface;

/**
 * Saves nothing when saving is cancelled.
 */
final class SaveCancelListener implements DialogInterface.OnClickListener {

    final CollageActivity owner;

    SaveCancelListener(CollageActivity owner) {

        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {

        dialog.cancel();
    }
}
