/*
 * Wraps Typeface.createFromAsset, which throws a RuntimeException when the asset can't be read,
 * and turns that failure into null, so every caller must handle a null typeface.
 */
package aspiration.studio.photo.painter.ui;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads a font from the app's assets.
 */
final class FontLoader {

    /** The typeface of the asset at path, or null when it can't be loaded. */
    static Typeface load(Context context, String path) {

        try {
            return Typeface.createFromAsset(context.getAssets(), path);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private FontLoader() {}
}
