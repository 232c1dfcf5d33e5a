/*
 * Hosts a collage editor in which images shared into the app or picked from the gallery are
 * decoded at reduced size and handed to a PainterView. The move and delete buttons switch the
 * view's edit mode, and the text button opens an input dialog. Saving writes the view's drawing
 * cache as a timestamped JPEG and registers it with the media store. Any touch marks the collage
 * as changed, so each save either writes a new file or reuses the last file name. The field
 * editMode and the pendingSave flag are shared by the click handlers, the save path and the touch
 * dispatch.
 */
package aspiration.studio.photo.painter;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import aspiration.studio.photo.painter.ui.AutoOrientedImageButton;
import aspiration.studio.photo.painter.ui.MediaScanner;
import aspiration.studio.photo.painter.ui.PainterView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CollageActivity extends Activity {
	/**
	 * Stays null until updateCollageView first runs, then only receives further bitmaps;
	 * updateModeButtons and onAddClicked dereference it, so it must be created first.
	 */
	PainterView collageView = null; 
    private int activeColor, inactiveColor;
    /**
     * Holds the timestamp of the last written file; reused to rebuild the file name when nothing
     * has changed since that save.
     */
    private String timestamp;
    AutoOrientedImageButton addButton, moveButton, saveButton, deleteButton, textButton;
    private LinearLayout canvasContainer;
    // 20000: move mode, 20001: delete mode
    private int editMode;
    private OrientationEventListener orientationListener;
    /**
     * True means the collage changed since the last successful save; set by onCreate and by every
     * touch, cleared only after a file is written.
     */
    private boolean pendingSave;
    /**
     * Kept so repeated saves update one toast instead of stacking new ones.
     */
    private Toast toast;
    /**
     * Set from a shared ACTION_SEND stream in onCreate or from the picker result; read by
     * updateCollageView.
     */
    private Uri imageUri;
    private Bitmap sourceBitmap;
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
                
        switch(id) {
        case 10000:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.dialogQuestion)
                   .setCancelable(false)
                   .setPositiveButton(R.string.exitPositiveButton, new ExitConfirmListener(CollageActivity.this))
                   .setNegativeButton(R.string.exitNegativeButton, new ExitCancelListener(this));
            dialog = builder.create();
            break;
        case 10001:
        	// Create our AlertDialog
        	 AlertDialog.Builder builderSave = new AlertDialog.Builder(this);
         	builderSave.setMessage(R.string.dialogQuestion);
         	builderSave.setCancelable(false);
         	builderSave.setPositiveButton(R.string.savePositiveButton, new SaveConfirmListener(this));
         	builderSave.setNegativeButton(R.string.saveNegativeButton, new SaveCancelListener(this));
         	dialog = builderSave.create();
        break;
            
        default:
            dialog = null;
        }
        
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
    
	/**
	 * Returns the saved or previously saved file, or null when the drawing cache is null or
	 * writing fails.
	 */
	public final File saveImage() {
		
		Bitmap bitmap = collageView.getDrawingCache();
		File sdRoot = Environment.getExternalStorageDirectory();
		File dir = new File(sdRoot.getAbsolutePath()
				+ "/PhotoPainter/");
		
		if (bitmap != null) { 
			
			// Create the target directory if needed
			if (!dir.exists())
				dir.mkdir();
			
			File file = null;
			// Only writes when the collage changed; otherwise the existing file is located from
			// the stored timestamp without rewriting it, but the toast and gallery refresh still
			// run.
			if (pendingSave) {
				Date date = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				timestamp = formatter.format(date);
				// The name embeds the second-level timestamp, e.g.
				// PhotoPainter_20240101120000.jpg, so two saves in the same second target the same
				// file.
				file = new File(Environment.getExternalStorageDirectory() + "/PhotoPainter/", "PhotoPainter_" + timestamp + ".jpg"); // the File to save
				file.setLastModified(date.getTime());
				try {
					FileOutputStream stream = new FileOutputStream(file);
					// JPEG quality 90 out of 100; the stream is closed before the media row is
					// inserted so the SIZE read from file.length() reflects the written bytes.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
					stream.close();

					// Update media database.
					ContentValues values = new ContentValues();
					values.put(Images.Media.TITLE, "PhotoPainter_" + timestamp);
					values.put(Images.Media.DISPLAY_NAME, "PhotoPainter_" + timestamp);
					values.put(Images.Media.DESCRIPTION, "PhotoPainter_" + timestamp);
					// DATE_ADDED and DATE_MODIFIED are stored in seconds, while DATE_TAKEN keeps
					// milliseconds.
					values.put(Images.Media.DATE_ADDED, date.getTime() / 1000);
					values.put(Images.Media.DATE_TAKEN, date.getTime());
					values.put(Images.Media.DATE_MODIFIED, date.getTime() / 1000);
					values.put(Images.Media.MIME_TYPE, "image/jpeg");
					values.put(Images.Media.ORIENTATION, 0);
					File parent = file.getParentFile();
					String path = parent.toString().toLowerCase();
					String name = parent.getName().toLowerCase();
					// The bucket id is the hash of the lowercased folder path, so every save lands
					// in the same gallery bucket named after the lowercased folder.
					values.put(Images.ImageColumns.BUCKET_ID, path.hashCode());
					values.put(Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
					values.put(ImageColumns.SIZE, file.length());
					values.put(Images.Media.DATA, file.getAbsolutePath());

					this.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
					new MediaScanner(this, file);

				} catch (IOException e) {
					e.printStackTrace();
					// Returning here leaves pendingSave true, so the next save attempts a fresh
					// write.
					return null;
				}
				pendingSave = false;
			} else {
				file = new File(Environment.getExternalStorageDirectory() + "/PhotoPainter/", "PhotoPainter_" + timestamp + ".jpg");
			}
			
			String messageString = getString(R.string.savedMessage);
			if (toast != null) {
				toast.setText(messageString);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
			} else {
				toast = Toast.makeText(this, messageString, Toast.LENGTH_LONG);
				toast.show();
			}
			GalleryRefresher.refresh(this);
			return file;
		}
		return null;
       
	}

	public final void shareCollage() {
		// Sharing always goes through saveImage, so nothing is shared when the drawing cache is
		// null or the file cannot be written.
		File file = saveImage();

		if (file != null) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
			if (!isAdFree()) {
				shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareText) + getString(R.string.appVersion));
			}
			startActivity(Intent.createChooser(shareIntent, getString(R.string.shareChooserTitle)));
		}
	}
	
	/**
	 * Decodes in two passes over the same URI: the first reads only the dimensions, and the second
	 * decodes with a power-of-two sample size chosen from the screen and the memory budget.
	 * Returns null on IOException or OutOfMemoryError.
	 */
	private Bitmap decodeScaledBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
        	BitmapFactory.Options readBitmapOptions = new BitmapFactory.Options();
			readBitmapOptions.inJustDecodeBounds = true;
        	readBitmapOptions.inScaled = false;
        	InputStream boundsStream = getContentResolver().openInputStream(uri);
        	BitmapFactory.decodeStream(boundsStream, null, readBitmapOptions);
        	boundsStream.close();
        	
        	Display display = this.getWindowManager().getDefaultDisplay();
        	DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			int screenHeight = metrics.heightPixels;
			int screenWidth = metrics.widthPixels;
			// Use the shorter screen side for both dimensions
			if (screenWidth > screenHeight) {
				screenWidth = screenHeight;
			} else {
				screenHeight = screenWidth;
			}

			int imageHeight = readBitmapOptions.outHeight;
			int imageWidth = readBitmapOptions.outWidth;
			int adaptiveQualityDimension = screenHeight;
			
			// Calculate an adaptive size for the image.
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			// With a memory class of 64: 64*1024*1024/4/28 = 599186, whose square root gives a
			// side limit of 774 pixels.
			int availableMemory = ((activityManager.getMemoryClass() * 1024 * 1024) / 4) / 28; // a quarter of the memory class, divided by 28
			long maxAdaptiveSize = (long) Math.sqrt(availableMemory);
			
			// Shrink the target size if it exceeds the memory based limit
			if (adaptiveQualityDimension > maxAdaptiveSize) {
				// Scales the target side by the same ratio as the quality dimension; e.g. a
				// 1080-pixel short side with a 774 limit gives 1080*774/1080 = 774 for both.
				screenWidth = (int) (screenWidth * maxAdaptiveSize / adaptiveQualityDimension);
				adaptiveQualityDimension = (int) maxAdaptiveSize;
			}
			
			int scale = 1;
			// Sampling only applies when either image side exceeds the target side; otherwise the
			// image decodes at full size.
			if (imageHeight > screenWidth || imageWidth > screenWidth) {
				// Each term is 2 raised to the rounded base-2 log of image side over target side.
				// For a 4000x3000 image and target 774: log2(4000/774)=2.37 rounds to 2, and
				// log2(3000/774)=1.95 rounds to 2, so both give 4 and the decode is 1000x750.
				// Negative exponents truncate to 0, and the larger term wins.
				scale = Math.max((int) Math.pow(2, (int) Math.round(Math.log(adaptiveQualityDimension / (double) Math.max(imageHeight, imageWidth)) / Math.log(0.5))),
						(int) Math.pow(2, (int) Math.round(Math.log(screenWidth / (double) Math.min(imageHeight, imageWidth)) / Math.log(0.5))));
			}

			readBitmapOptions.inJustDecodeBounds = false;
			readBitmapOptions.inDither = false;
			// RGB_565 stores two bytes per pixel, halving memory compared with ARGB_8888 at the
			// cost of alpha.
			readBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			readBitmapOptions.inSampleSize = scale;

			InputStream fileStream = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(fileStream, null, readBitmapOptions);
			fileStream.close();
        } catch (OutOfMemoryError e) {
            bitmap = null;
            Log.e("MobilePainterActivity", "error not enough memory", e);
        } catch (IOException io) {
			// Ignored; no bitmap is returned.
		}

        return bitmap;
	}

	private void updateCollageView() {
		// Dropping the old reference before decoding lets the previous bitmap be collected if the
		// view no longer holds it.
		if(sourceBitmap != null){
			sourceBitmap = null;
		}
		sourceBitmap = decodeScaledBitmap(imageUri);
		// The first call creates the view around the decoded bitmap and attaches it; later calls
		// add the bitmap to the existing view.
		if (collageView == null){
		    collageView = new PainterView(this, sourceBitmap);
		    canvasContainer.addView(collageView);
		}
		else{
			collageView.addBitmap(sourceBitmap);
		}
	}

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // Compares the MIME prefix up to and including the slash; a type without a slash gives
            // an empty prefix and is ignored.
            if ("image/".equals(type.substring(0, type.indexOf("/") + 1))) {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    imageUri = uri;
                }
            }
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Keep screen from going to sleep.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
    	this.setContentView(R.layout.collage);
    	
        activeColor = getResources().getColor(R.color.activeButton);
        inactiveColor = getResources().getColor(R.color.inactiveButton);
        this.setContentView(R.layout.collage);
        canvasContainer = this.findViewById(R.id.canvasContainer);
        addButton = this.findViewById(R.id.addButton);
        deleteButton = this.findViewById(R.id.deleteButton);
        moveButton = this.findViewById(R.id.moveButton);
        textButton = this.findViewById(R.id.textButton);
        saveButton = this.findViewById(R.id.saveButton);
        
        // The activity finishes immediately when the device cannot report orientation.
        orientationListener = new OrientationListener(CollageActivity.this, this);
        if (orientationListener.canDetectOrientation())
            orientationListener.enable();
        else
            this.finish();
        
        // The collage view must exist before updateModeButtons, which pushes the mode into it.
        editMode = 20000;
        updateCollageView();
        updateModeButtons();
        
        // Nothing has been saved yet
        pendingSave = true;
      
        // Lookup your AdView
        AdView adView = this.findViewById(R.id.adView);
        // Ads load only when the app version string differs, ignoring case, from the ad-free
        // version string.
        if(!isAdFree()) {
        	// Add ad if free version
        	adView.loadAd(new AdRequest());
        } else {
        	// Remove ad 
        	adView.setVisibility(View.GONE);
        	adView.invalidate();
        }
    }    

    @Override
    protected void onDestroy() {
        // The orientation listener holds a sensor registration and this activity until disabled.
        orientationListener.disable();
        super.onDestroy();
    }
    
    private boolean isAdFree() {
		return getString(R.string.appVersion).equalsIgnoreCase(getString(R.string.adFreeAppVersion));
	}

	public void onAddClicked(View v) {
    	// If image count is less than six
    	if (collageView.getBitmapCount() < 6) {
    		Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    		startActivityForResult(i, 2789);
    	} else {
    		showAlert(getString(R.string.tooManyImagesMessage));	
    	}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a result without data leaves the collage unchanged.
		if (requestCode == 2789) {
			if (resultCode == RESULT_OK) {
				imageUri = data.getData();
				if (imageUri != null) {
					updateCollageView();
				}
			}
		}
	}

    public void onDeleteClicked(View v) {
        // Delete toggles back to move mode when already active, while the move button only ever
        // selects move mode.
        if(editMode != 20001)
            editMode = 20001;
        else
            editMode = 20000;
        updateModeButtons();
    }

    public void onMoveClicked(View v) {
        if(editMode != 20000)
            editMode = 20000;
        updateModeButtons();
    }
    
    /**
     * The EditText is created per dialog and passed to the confirm listener, which reads the
     * entered text from it.
     */
    public void onTextClicked(View v) {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	final EditText newText = new EditText(this);
        builder.setMessage(R.string.textDialogMessage)
               .setCancelable(false)
               .setView(newText)
               .setPositiveButton(R.string.textDialogPositiveButton, new TextConfirmListener(this, newText))
               .setNegativeButton(R.string.textDialogNegativeButton, new TextCancelListener(this));
       
        builder.create().show();
       
    }
    
    public void onSaveClicked(View v) {
        showDialog(10001);      
    }

    /**
     * Resets both buttons to inactive first so exactly one is highlighted for a known mode, then
     * pushes the mode to the view; an unknown mode leaves both inactive and the view untouched.
     */
    private void updateModeButtons() {
        deleteButton.setBackgroundColor(inactiveColor);
        moveButton.setBackgroundColor(inactiveColor);
        
        switch(editMode) {
            case 20000:
                moveButton.setBackgroundColor(activeColor);
                collageView.setMode(20000);
                break;
            case 20001:
                deleteButton.setBackgroundColor(activeColor);
                collageView.setMode(20001);
                break;
        }
        moveButton.invalidate();
        deleteButton.invalidate();
        
    }
  
    @Override
    public void onBackPressed() {
        showDialog(10000);
    }

    final void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        // The OK button has no listener and only dismisses the dialog.
        builder.setNeutralButton("OK",null);
        builder.create().show();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	
    	// Every touch, including on buttons, marks the collage as changed so the next save writes
    	// a new timestamped file.
    	pendingSave = true;
    	return super.dispatchTouchEvent(ev);
    }


}
