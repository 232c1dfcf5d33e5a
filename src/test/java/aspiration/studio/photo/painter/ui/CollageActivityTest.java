/*
 * Drives CollageActivity under Robolectric the way a user would. An image arrives through an
 * ACTION_SEND intent, then buttons are clicked, dialogs answered and touches dispatched. Results
 * are read from the PainterView's package-visible lists, the saved file, the content resolver,
 * broadcasts and toasts. The static helpers are shared with PainterViewTest. click and answer idle
 * the main looper afterwards, so anything posted has run before the assertions.
 */
package aspiration.studio.photo.painter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import aspiration.studio.photo.painter.CollageActivity;
import aspiration.studio.photo.painter.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** What the app does, as a user runs it, then the rules of CollageActivity that it rests on. */
@RunWith(RobolectricTestRunner.class)
public class CollageActivityTest {

    /**
     * The colour of the shared test images. The save test finds it again only by high red and low
     * blue, since JPEG compression shifts exact values.
     */
    static final int RED = 0xFFE00000;

    /** A JPEG of one colour, written as a camera app would leave it. */
    static Uri jpeg(int width, int height, int colour) throws Exception {

        // TYPE_INT_RGB has no alpha channel, which suits a JPEG written through ImageIO.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                image.setRGB(x, y, colour);
        // Each call writes a new temporary file, so every test image has a URI of its own.
        File file = File.createTempFile("shared", ".jpg");
        ImageIO.write(image, "jpg", file);
        return Uri.fromFile(file);
    }

    /** Shares the image to the app as Android does, on a device with an accelerometer. */
    static CollageActivity share(Uri image, boolean accelerometer) {

        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // A sensor added here stays registered for the rest of the test, which is why the
        // orientation test resets the manager before sharing without one.
        if (accelerometer)
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The explicit class name lets Robolectric build the activity from this intent. setup()
        // takes it through create, start and resume until it is visible.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image)
                .setClassName(RuntimeEnvironment.getApplication(), CollageActivity.class.getName());
        return Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
    }

    static CollageActivity share(int width, int height) throws Exception {

        return share(jpeg(width, height, RED), true);
    }

    static PainterView canvas(Activity activity) {

        // Relies on the PainterView being the first child of canvasContainer.
        return (PainterView) ((LinearLayout) activity.findViewById(R.id.canvasContainer)).getChildAt(0);
    }

    static void click(Activity activity, int button) {

        activity.findViewById(button).performClick();
        // Idling runs whatever the click posted to the main thread, such as showing a dialog,
        // before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog answer(int button) {

        // Presses a button of the most recently shown dialog and returns that dialog. With no
        // dialog shown, getLatestAlertDialog gives null and the next line throws.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** A touch event with pointer ids[i] at (xy[2i], xy[2i+1]). */
    static MotionEvent event(int action, int[] ids, float... xy) {

        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device id, edge flags, source and flags are zero and both
        // precisions are 1; the tests vary only the action, the ids and the coordinates.
        return MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A touch on the view with pointers 0, 1, ..., then a frame, as on a device. */
    static void touch(View view, int action, float... xy) {

        // Two floats give one pointer with id 0, and more give ids 0 and 1; any floats past the
        // fourth are ignored.
        view.dispatchTouchEvent(event(action, xy.length == 2 ? new int[] {0} : new int[] {0, 1}, xy));
        // Math.max keeps the bitmap at least 1 by 1, because Bitmap.createBitmap refuses a zero
        // width or height, as a view has before layout.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    static int colour(Activity activity, int id) {

        // Colour resources are compared with the ColorDrawable backgrounds read from the buttons.
        return activity.getResources().getColor(id);
    }

    @Test
    public void sharedImageOpensInTheCanvasInMoveMode() throws Exception {

        CollageActivity activity = share(200, 150);

        PainterView view = canvas(activity);
        // A 200x150 image comes in at full size as the only bitmap, with the move button active
        // and delete inactive.
        assertEquals(1, view.getBitmapCount());
        assertEquals(200, view.bitmaps.get(0).getWidth());
        assertEquals(150, view.bitmaps.get(0).getHeight());
        assertEquals(colour(activity, R.color.activeButton), ((ColorDrawable) activity.findViewById(R.id.moveButton).getBackground()).getColor());
        assertEquals(colour(activity, R.color.inactiveButton), ((ColorDrawable) activity.findViewById(R.id.deleteButton).getBackground()).getColor());
    }

    @Test
    public void addPicksAnotherImageIntoTheSameCanvas() throws Exception {

        CollageActivity activity = share(200, 150);

        click(activity, R.id.addButton);
        // peek leaves the request queued. A cancelled pick must leave the canvas with its one
        // image.
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(1, canvas(activity).getBitmapCount());

        click(activity, R.id.addButton);
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An OK result carrying the URI of a 100x80 JPEG appends that image after the first one,
        // at index 1.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(jpeg(100, 80, 0xFF0000E0)));
        assertEquals(2, canvas(activity).getBitmapCount());
        assertEquals(100, canvas(activity).bitmaps.get(1).getWidth());
    }

    @Test
    public void dragPinchAndTwistMoveScaleAndTurnTheTouchedImage() throws Exception {

        PainterView view = canvas(share(200, 150));
        // The starting angle is read rather than assumed, and the twist must add exactly pi/2 to
        // it.
        float angle = view.bitmapAngles.get(0);

        touch(view, MotionEvent.ACTION_DOWN, 100, 75);
        // A drag of (30, 20) from (100, 75) must leave the touched image's offset at (130, 95).
        touch(view, MotionEvent.ACTION_MOVE, 130, 95);
        assertEquals(130f, view.bitmapOffsets.get(0).getX(), 0.01f);
        assertEquals(95f, view.bitmapOffsets.get(0).getY(), 0.01f);
        touch(view, MotionEvent.ACTION_UP, 130, 95);

        // The span turns clockwise on the screen by a quarter turn and grows from 40 to 60.
        touch(view, MotionEvent.ACTION_DOWN, 110, 95);
        // The second pointer goes down with its index in the action's index bits. Being new, it
        // has no earlier position, so this event measures no change of span.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 95, 150, 95);
        // The span goes from (40, 0) to (0, 60). The ratio 60 / 40 = 1.5 times this image's scale
        // of 0.6 gives 0.9, and atan2(40 * 60, 0) gives pi/2.
        touch(view, MotionEvent.ACTION_MOVE, 110, 95, 110, 155);
        assertEquals(0.9f, view.bitmapScales.get(0), 0.001f);
        assertEquals(angle + Math.PI / 2, view.bitmapAngles.get(0), 0.001);
    }

    @Test
    public void deleteModeRemovesTheTouchedImageOnlyAfterConfirm() throws Exception {

        CollageActivity activity = share(200, 150);
        PainterView view = canvas(activity);
        // After the delete button, a touch on an image asks before removing it instead of moving
        // it.
        click(activity, R.id.deleteButton);

        touch(view, MotionEvent.ACTION_DOWN, 100, 75);
        // Declining keeps the image and clears the selection back to -1.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, view.getBitmapCount());
        assertEquals(-1, view.selectedIndex);

        touch(view, MotionEvent.ACTION_DOWN, 100, 75);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming must empty all seven parallel lists of the image, not only the bitmaps, or
        // the lists would fall out of step.
        for (List<?> list : Arrays.asList(view.bitmaps, view.bitmapWidths, view.bitmapHeights, view.bitmapMatrices,
                view.bitmapOffsets, view.bitmapScales, view.bitmapAngles))
            assertTrue(list.isEmpty());
    }

    @Test
    public void textDialogAddsTheTypedLabel() throws Exception {

        CollageActivity activity = share(200, 150);

        click(activity, R.id.textButton);
        // A declined text dialog adds no label.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, canvas(activity).getTextCount());

        click(activity, R.id.textButton);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Hello");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Hello"), canvas(activity).texts);
    }

    @Test
    public void saveWritesTheCollageAndOffersToShareIt() throws Exception {

        CollageActivity activity = share(200, 150);
        PainterView view = canvas(activity);

        click(activity, R.id.saveButton);
        // Declining to save starts no activity, so no chooser appears.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(activity, R.id.saveButton);
        answer(DialogInterface.BUTTON_POSITIVE);

        // The collage goes into PhotoPainter at the root of external storage, the folder that
        // GalleryRefresher broadcasts.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "PhotoPainter").listFiles();
        assertEquals(1, saved.length);
        // The name is PhotoPainter_, then fourteen digits, then .jpg. It is the only file, so one
        // save writes one file.
        assertTrue(saved[0].getName().matches("PhotoPainter_\\d{14}\\.jpg"));
        BufferedImage collage = ImageIO.read(saved[0]);
        // The saved picture has the view's size, and its pixel at (100, 75), on the red image, is
        // still mostly red.
        assertEquals(view.getWidth(), collage.getWidth());
        assertEquals(view.getHeight(), collage.getHeight());
        assertTrue(Color.red(collage.getRGB(100, 75)) > 180 && Color.blue(collage.getRGB(100, 75)) < 60);

        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The file is registered three ways: a MediaStore insert whose _data is its path, a
        // MediaScannerConnection scan and a scan broadcast. After that, the saved message is
        // toasted.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        assertEquals(saved[0].getAbsolutePath(), resolver.getInsertStatements().get(0).getContentValues().getAsString("_data"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals(activity.getString(R.string.savedMessage), ShadowToast.getTextOfLatestToast());

        // The share offer is a chooser wrapping an intent whose stream is the saved file and whose
        // text is shareText followed by appVersion.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(saved[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(activity.getString(R.string.shareText) + activity.getString(R.string.appVersion), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aSaveThatCannotWriteTheFileReportsNoSuccessAndSharesNothing() throws Exception {

        CollageActivity activity = share(200, 150);
        // External storage now points at a directory that was never created, so the save cannot
        // write its file.
        ShadowEnvironment.setExternalStorageDirectory(new File(activity.getCacheDir(), "unmounted").toPath());

        click(activity, R.id.saveButton);
        answer(DialogInterface.BUTTON_POSITIVE);

        // A failed save shows no saved message and starts no chooser.
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {

        CollageActivity activity = share(200, 150);

        // Back opens the leave dialog: declining keeps the activity, and confirming finishes it.
        activity.onBackPressed();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void freeVersionAsksForAnAd() throws Exception {

        // Once the activity is set up, the ad view must be visible and have a background.
        View ad = share(200, 150).findViewById(R.id.adView);

        assertEquals(View.VISIBLE, ad.getVisibility());
        assertNotNull(ad.getBackground());
    }

    @Test
    public void buttonsTurnWithTheDeviceAndTheAppNeedsAnOrientationSensor() throws Exception {

        CollageActivity activity = share(200, 150);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

        // Gravity 10 degrees off the device's x axis: an orientation of 80 degrees.
        double tilt = Math.toRadians(10);
        // The accelerometer event reaches the activity's orientation listener, and its 80 degrees
        // round to 90.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {(float) (-9.8 * Math.cos(tilt)), (float) (9.8 * Math.sin(tilt)), 0f}).build());

        final float[] turned = {0f};
        // Canvas.rotate(degrees, px, py) is final and turns through rotate(degrees), so this
        // override sums every turn a button makes while drawing.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void rotate(float degrees) {
                turned[0] += degrees;
                super.rotate(degrees);
            }
        };
        for (int button : new int[] {R.id.addButton, R.id.moveButton, R.id.deleteButton, R.id.textButton, R.id.saveButton}) {
            turned[0] = 0f;
            activity.findViewById(button).draw(canvas);
            // Each of the five buttons must turn its content by exactly -90 degrees.
            assertEquals(-90f, turned[0], 0f);
        }

        // Clearing the sensors makes the next share run on a device with no accelerometer, where
        // the activity finishes straight away.
        ShadowSensorManager.reset();
        assertTrue(share(jpeg(200, 150, RED), false).isFinishing());
    }

    @Test
    public void closingTheAppStopsListeningToTheSensor() throws Exception {

        // A second activity is built from the same intent and held by its own controller, so it
        // can be taken through pause, stop and destroy.
        ActivityController<CollageActivity> controller = Robolectric.buildActivity(CollageActivity.class, share(200, 150).getIntent()).setup();
        ShadowSensorManager sensors = shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE));
        // The count may include the first activity's listeners too, so only the change is checked:
        // destroying must remove exactly one.
        int listening = sensors.getListeners().size();

        controller.pause().stop().destroy();

        assertEquals(listening - 1, sensors.getListeners().size());
    }

    @Test
    public void stickerCellsShowTheirImageAndLabel() {

        Context context = RuntimeEnvironment.getApplication();
        StickerAdapter adapter = new StickerAdapter(context);
        // Each cell takes the item size as its layout width and height, and the width again as the
        // label's width.
        adapter.setItemSize(120, 100);

        // There are nine stickers, each matched to its drawable and its label string by position.
        assertEquals(9, adapter.getCount());
        int[] images = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4,
                R.drawable.sticker5, R.drawable.sticker6, R.drawable.sticker7, R.drawable.sticker8, R.drawable.sticker9};
        int[] labels = {R.string.stickerLabel1, R.string.stickerLabel2, R.string.stickerLabel3, R.string.stickerLabel4,
                R.string.stickerLabel5, R.string.stickerLabel6, R.string.stickerLabel7, R.string.stickerLabel8, R.string.stickerLabel9};
        for (int i = 0; i < 9; i++) {
            // A null convertView makes the adapter build a new cell.
            LabeledImageView cell = (LabeledImageView) adapter.getView(i, null, null);
            assertEquals(120, cell.getLayoutParams().width);
            assertEquals(100, cell.getLayoutParams().height);
            assertEquals(images[i], shadowOf(cell.getDrawable()).getCreatedFromResId());
            assertEquals(context.getString(labels[i]), cell.label);
            assertEquals(120, cell.labelWidth);
        }
    }

    // The rules of CollageActivity that the app rests on.

    @Test
    public void aPhotoLargerThanTheScreenIsDecodedAtAPowerOfTwoSample() throws Exception {

        // The 320 px short side of the screen asks for 1280/320 = 4 and 960/320 = 3, rounded to 4 in log2.
        Bitmap decoded = canvas(share(1280, 960)).bitmaps.get(0);

        // Dividing both sides by the sample of 4 gives 1280 / 4 = 320 and 960 / 4 = 240.
        assertEquals(320, decoded.getWidth());
        assertEquals(240, decoded.getHeight());
    }

    @Test
    public void aSeventhImageIsRefused() throws Exception {

        CollageActivity activity = share(200, 150);
        // Five more copies make six images, so the next add must be refused without opening the
        // picker.
        for (int i = 0; i < 5; i++)
            canvas(activity).addBitmap(canvas(activity).bitmaps.get(0));

        click(activity, R.id.addButton);

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The refusal is an alert dialog carrying tooManyImagesMessage.
        assertEquals(activity.getString(R.string.tooManyImagesMessage),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void deleteTogglesBackToMoveMode() throws Exception {

        CollageActivity activity = share(200, 150);
        PainterView view = canvas(activity);

        click(activity, R.id.deleteButton);
        // A second click on delete returns to move mode, so the touch drags the image by 10
        // instead of asking to remove it.
        click(activity, R.id.deleteButton);
        touch(view, MotionEvent.ACTION_DOWN, 100, 75);
        touch(view, MotionEvent.ACTION_MOVE, 110, 75);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(110f, view.bitmapOffsets.get(0).getX(), 0.01f);
        assertEquals(colour(activity, R.color.activeButton), ((ColorDrawable) activity.findViewById(R.id.moveButton).getBackground()).getColor());
    }

    @Test
    public void savingAgainWithoutATouchReusesTheFile() throws Exception {

        CollageActivity activity = share(200, 150);

        // Saving twice with no change in between returns the same file and inserts into MediaStore
        // once.
        File first = activity.saveImage();
        File second = activity.saveImage();

        assertEquals(first, second);
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        // A touch on the activity counts as a change. After a pause of one second, the next save
        // must produce a different file.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(1000);
        assertNotEquals(first, activity.saveImage());
    }
}
