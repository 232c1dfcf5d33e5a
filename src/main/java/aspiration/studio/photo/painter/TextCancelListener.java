/*
 * Cancels the text dialog on its negative button, so no label reaches the PainterView and
 * getTextCount() stays 0.
 */
package aspiration.studio.photo.painter;

import android.content.DialogInterface;

/**
 * Adds nothing when the text dialog is cancelled.
 */
final class TextCancelListener implements DialogInterface.OnClickListener {

    final CollageActivity owner;

    TextCancelListener(CollageActivity owner) {

        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {

        dialog.cancel();
    }
}
