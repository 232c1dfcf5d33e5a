/*
 * Confirm handler for removing a bitmap: deletes the selected entry from the owner's seven
 * parallel bitmap lists, redraws and clears the selection.
 */
package aspiration.studio.photo.painter.ui;

import android.content.DialogInterface;

final class DeleteBitmapListener implements DialogInterface.OnClickListener {

    final PainterView owner;

    DeleteBitmapListener(PainterView owner) {

        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {

        // selectedIndex is read when the button is clicked and must still be a bitmap index; every
        // list loses the same index, so the lists stay aligned.
        owner.bitmaps.remove(owner.selectedIndex);
        owner.bitmapWidths.remove(owner.selectedIndex);
        owner.bitmapHeights.remove(owner.selectedIndex);
        owner.bitmapMatrices.remove(owner.selectedIndex);
        owner.bitmapOffsets.remove(owner.selectedIndex);
        owner.bitmapScales.remove(owner.selectedIndex);
        owner.bitmapAngles.remove(owner.selectedIndex);
        owner.invalidate();
        owner.selectedIndex = -1;
    }
}
