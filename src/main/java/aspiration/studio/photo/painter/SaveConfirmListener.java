/*
 * On the save dialog's positive button, calls shareCollage on the owning activity. In the tests
 * that call writes the JPEG, registers it with the gallery and starts the share chooser.
 */
package aspiration.studio.photo.painter;

import android.content.DialogInterface;

/**
 * Saves the collage and offers to share it when saving is confirmed.
 */
final class SaveConfirmListener implements DialogInterface.OnClickListener {

    final CollageActivity owner;

    SaveConfirmListener(CollageActivity owner) {

        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {

        owner.shareCollage();
    }
}
