/*
 * Confirm handler for removing a label: deletes the selected entry from the owner's nine parallel
 * text lists, redraws and clears the selection.
 */
package aspiration.studio.photo.painter.ui;

import android.content.DialogInterface;

final class DeleteLabelListener implements DialogInterface.OnClickListener {

    final PainterView owner;

    DeleteLabelListener(PainterView owner) {

        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {

        // Selection indexes count bitmaps first, so the text index is selectedIndex minus the
        // bitmap count, e.g. 3 bitmaps and selectedIndex 4 give text 1; the bitmap count does not
        // change between these removals, so each list loses the same entry.
        owner.texts.remove(owner.selectedIndex - owner.bitmaps.size());
        owner.textWidths.remove(owner.selectedIndex - owner.bitmaps.size());
        owner.textHeights.remove(owner.selectedIndex - owner.bitmaps.size());
        owner.textMatrices.remove(owner.selectedIndex - owner.bitmaps.size());
        owner.textOffsets.remove(owner.selectedIndex - owner.bitmaps.size());
        owner.textScales.remove(owner.selectedIndex - owner.bitmaps.size());
        owner.textAngles.remove(owner.selectedIndex - owner.bitmaps.size());
        owner.textBounds.remove(owner.selectedIndex - owner.bitmaps.size());
        owner.textPaths.remove(owner.selectedIndex - owner.bitmaps.size());
        owner.invalidate();
        owner.selectedIndex = -1;
    }
}
