/*
 * Sets the PainterView's selectedIndex back to -1 when removing an image is declined, so the next
 * touch starts with nothing selected; the bitmap lists are left as they are.
 */
package aspiration.studio.photo.painter.ui;

import android.content.DialogInterface;

/**
 * Keeps the selected bitmap when its removal is cancelled, and clears the selection.
 */
final class CancelRemoveBitmapListener implements DialogInterface.OnClickListener {

    final PainterView owner;

    CancelRemoveBitmapListener(PainterView owner) {

        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {

        owner.selectedIndex = -1;
    }
}
