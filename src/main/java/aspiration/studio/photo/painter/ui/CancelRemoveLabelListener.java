/*
 * Resets selectedIndex to -1 on the negative answer of the label removal dialog and leaves every
 * text list untouched, as removingALabelTakesItFromEveryListAndCancelKeepsIt checks.
 */
package aspiration.studio.photo.painter.ui;

import android.content.DialogInterface;

/**
 * Keeps the selected text when its removal is cancelled, and clears the selection.
 */
final class CancelRemoveLabelListener implements DialogInterface.OnClickListener {

    final PainterView owner;

    CancelRemoveLabelListener(PainterView owner) {

        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {

        owner.selectedIndex = -1;
    }
}
