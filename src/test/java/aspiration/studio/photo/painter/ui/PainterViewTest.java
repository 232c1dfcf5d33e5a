/*
 * Checks PainterView and PointerTracker through touches and dialogs built with
 * CollageActivityTest's helpers. An image is one entry at the same index in each of seven bitmap
 * lists, and a label is one entry in each of nine text lists; the later index is on top. The tests
 * check three rules: a tap moves an object's entries to the end of every list together, a removal
 * takes one index out of every list, and labels take a touch before images.
 */
package aspiration.studio.photo.painter.ui;

import static aspiration.studio.photo.painter.ui.CollageActivityTest.answer;
import static aspiration.studio.photo.painter.ui.CollageActivityTest.canvas;
import static aspiration.studio.photo.painter.ui.CollageActivityTest.event;
import static aspiration.studio.photo.painter.ui.CollageActivityTest.share;
import static aspiration.studio.photo.painter.ui.CollageActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import aspiration.studio.photo.painter.obj.Vector2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of touch handling and of the parallel lists that moving, turning and removing rest on. */
@RunWith(RobolectricTestRunner.class)
public class PainterViewTest {

    /** The shared 200x150 image, a 100x80 one above it, then the labels "Hello" and "Hi" above that. */
    static PainterView collage() throws Exception {

        // Afterwards the bitmaps hold the shared image at 0 and the 100x80 one at 1, and the texts
        // hold "Hello" at 0 and "Hi" at 1.
        PainterView view = canvas(share(200, 150));
        view.addBitmap(Bitmap.createBitmap(100, 80, Bitmap.Config.RGB_565));
        view.addText("Hello");
        view.addText("Hi");
        return view;
    }

    static List<List<?>> textLists(PainterView view) {

        // The nine text lists in a fixed order. label() reads one index from each, so a label's
        // entries can be compared by identity.
        return Arrays.asList(view.texts, view.textWidths, view.textHeights, view.textMatrices, view.textOffsets,
                view.textScales, view.textAngles, view.textBounds, view.textPaths);
    }

    /** The entries of one label, from every text list. */
    static List<Object> label(PainterView view, int index) {

        List<Object> entries = new ArrayList<Object>();
        for (List<?> list : textLists(view))
            entries.add(list.get(index));
        return entries;
    }

    @Test
    public void pointersAreFollowedByIdAndANewGestureStartsStill() {

        PointerTracker pointers = new PointerTracker();
        pointers.update(event(MotionEvent.ACTION_DOWN, new int[] {0}, 10, 10));
        // From (10, 10) to (15, 30) the delta is (5, 20).
        pointers.update(event(MotionEvent.ACTION_MOVE, new int[] {0}, 15, 30));
        assertEquals(5f, pointers.getMoveDelta().getX(), 0f);
        assertEquals(20f, pointers.getMoveDelta().getY(), 0f);

        // A pinch from a span of 40 to 60 that turns clockwise on the screen (y grows downwards).
        pointers.update(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new int[] {0, 1}, 15, 30, 55, 30));
        // Pointer 1 went down at (55, 30) with its own position as previous, so the span goes from
        // (40, 0) to (0, 60). That is lengths 40 and 60, a ratio of 1.5 and a quarter turn.
        pointers.update(event(MotionEvent.ACTION_MOVE, new int[] {0, 1}, 15, 30, 15, 90));
        assertEquals(1.5f, pointers.getSpanVector().length() / pointers.getPreviousSpanVector().length(), 0.0001f);
        assertEquals(Math.PI / 2, Vector2.angleBetween(pointers.getPreviousSpanVector(), pointers.getSpanVector()), 0.0001);

        // Pointer 0 lifts: pointer 1 is now the first, and its delta is its own.
        pointers.update(event(MotionEvent.ACTION_MOVE, new int[] {1}, 25, 100));
        // Pointer 1 is matched by id to its last place (15, 90), so from there to (25, 100) the
        // delta is (10, 10).
        assertEquals(10f, pointers.getMoveDelta().getX(), 0f);
        assertEquals(10f, pointers.getMoveDelta().getY(), 0f);

        // ACTION_DOWN drops the old positions, so even a known id starts with a zero delta.
        pointers.update(event(MotionEvent.ACTION_DOWN, new int[] {1}, 70, 70));
        assertEquals(0f, pointers.getMoveDelta().length(), 0f);
    }

    @Test
    public void labelsAreHitBeforeImagesAndTheTopmostFirst() throws Exception {

        PainterView view = collage();
        // Drag "Hello" onto the middle of the images.
        touch(view, MotionEvent.ACTION_DOWN, 60, 14);
        touch(view, MotionEvent.ACTION_MOVE, 100, 75);
        touch(view, MotionEvent.ACTION_UP, 100, 75);

        // With the images at indices 0 and 1, a selection of 2 shows that the label, not an image
        // beneath it, took this touch.
        touch(view, MotionEvent.ACTION_DOWN, 100, 75);
        assertEquals(2, view.selectedIndex);
        touch(view, MotionEvent.ACTION_UP, 100, 75);

        // Beside the label, inside both images: the later one is on top.
        touch(view, MotionEvent.ACTION_DOWN, 45, 35);
        // (45, 35) lies inside both the 100x80 image and the 200x150 one, and index 1 wins.
        assertEquals(1, view.selectedIndex);
    }

    @Test
    public void aTapBringsTheTouchedObjectToTheFrontOfEveryList() throws Exception {

        PainterView view = collage();
        // References are kept before the tap, to check that the same objects move rather than
        // copies of them.
        Object matrix = view.bitmapMatrices.get(0), offset = view.bitmapOffsets.get(0);
        float angle = view.bitmapAngles.get(0);

        touch(view, MotionEvent.ACTION_DOWN, 100, 75);
        touch(view, MotionEvent.ACTION_UP, 100, 75);

        // The tap moves the shared image from index 0 to the end of every list. The widths become
        // [100, 200] and the heights [80, 150], and its matrix, offset, angle and scale of 0.6
        // follow it.
        assertEquals(Arrays.asList(100, 200), view.bitmapWidths);
        assertEquals(Arrays.asList(80, 150), view.bitmapHeights);
        assertEquals(200, view.bitmaps.get(1).getWidth());
        assertSame(matrix, view.bitmapMatrices.get(1));
        assertSame(offset, view.bitmapOffsets.get(1));
        assertEquals(angle, view.bitmapAngles.get(1), 0f);
        assertEquals(0.6f, view.bitmapScales.get(1), 0f);

        List<Object> hello = label(view, 0);
        // Tapping "Hello" at (60, 14) moves its entries from index 0 to index 1 in all nine text
        // lists.
        touch(view, MotionEvent.ACTION_DOWN, 60, 14);
        touch(view, MotionEvent.ACTION_UP, 60, 14);
        List<Object> front = label(view, 1);
        for (int i = 0; i < hello.size(); i++)
            assertSame(hello.get(i), front.get(i));
    }

    @Test
    public void removingALabelTakesItFromEveryListAndCancelKeepsIt() throws Exception {

        PainterView view = collage();
        List<Object> hi = label(view, 1);
        view.setMode(20001);

        touch(view, MotionEvent.ACTION_DOWN, 60, 14);
        // Declining clears the selection and keeps both labels in their order.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(-1, view.selectedIndex);
        assertEquals(Arrays.asList("Hello", "Hi"), view.texts);

        touch(view, MotionEvent.ACTION_DOWN, 60, 14);
        // Confirming removes "Hello" from all nine lists and leaves only the entries saved for
        // "Hi". The images are untouched and the selection is cleared.
        answer(DialogInterface.BUTTON_POSITIVE);
        for (int i = 0; i < hi.size(); i++)
            assertEquals(Arrays.asList(hi.get(i)), textLists(view).get(i));
        assertEquals(2, view.getBitmapCount());
        assertEquals(-1, view.selectedIndex);
    }
}
