/*
 * Broadcasts a media-scanner request for the PhotoPainter folder at the root of external storage,
 * which is the folder the save test lists for the written collage. The private constructor leaves
 * only the static method.
 */
package aspiration.studio.photo.painter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Tells gallery apps that the folder the collages are saved in has changed.
 */
final class GalleryRefresher {

    static void refresh(Context context) {

        File dir = new File(Environment.getExternalStorageDirectory(), "PhotoPainter");
        // Uri.fromFile gives a file URI for the folder itself, not for any one saved file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dir)));
    }

    private GalleryRefresher() {}
}
