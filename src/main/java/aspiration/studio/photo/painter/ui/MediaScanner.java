/*
 * The constructor does all the work, starting a scan of the file's absolute path with no MIME
 * types and no callback, so the scanner infers the type and reports nothing back.
 */
package aspiration.studio.photo.painter.ui;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Asks the system media scanner to scan a saved file, so that it shows in the gallery.
 */
public final class MediaScanner {

    public MediaScanner(Context context, File file) {

        MediaScannerConnection.scanFile(context, new String[] {file.getAbsolutePath()}, null, null);
    }
}
