/*
 * Holds the dialog's EditText and, when the dialog is confirmed, adds its current text as a new
 * label on the activity's collageView; an empty field is passed on as an empty string.
 */
package aspiration.studio.photo.painter;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Adds the typed text to the collage when the text dialog is confirmed.
 */
final class TextConfirmListener implements DialogInterface.OnClickListener {

    final CollageActivity owner;
    final EditText text;

    TextConfirmListener(CollageActivity owner, EditText text) {

        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {

        // The text is read at click time, not at construction, so whatever was typed last is used.
        owner.collageView.addText(text.getText().toString());
    }
}
