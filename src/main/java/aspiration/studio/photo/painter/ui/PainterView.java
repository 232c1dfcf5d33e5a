/*
 * Draws a stack of bitmaps and then text labels, each placed by a matrix built from an offset, an
 * angle and a scale, and lets touches drag, pinch-scale, twist-rotate, raise or delete them. Each
 * object's state sits at the same index in parallel lists, and one selectedIndex addresses bitmaps
 * first and texts after them. onTouch picks the object under the finger and changes its offset,
 * scale and angle; onDraw then rebuilds only that object's matrix before drawing everything. In
 * removal mode a finger down opens a confirmation dialog whose listeners edit the lists and clear
 * the selection.
 */
package aspiration.studio.photo.painter.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import aspiration.studio.photo.painter.R;
import aspiration.studio.photo.painter.obj.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own touch listener and gesture listener: raw touches drive selection and moving,
 * while the gesture detector only adds tap-to-raise.
 */
public final class PainterView extends View implements GestureDetector.OnGestureListener, View.OnTouchListener{
	
	
	// Contexts.
	
		private Context context;
		private Paint bitmapPaint;
		private Paint textPaint;
		private GestureDetector gestureDetector;
	
	
	
	// Bitmaps.
	
		final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		/**
		 * Index i of each bitmap list describes the same bitmap; addBitmap, onSingleTapUp and the
		 * delete listener must change all seven together.
		 */
		final List<Integer> bitmapWidths = new ArrayList<Integer>();
		final List<Integer> bitmapHeights = new ArrayList<Integer>();
		/**
		 * Each matrix maps bitmap pixels to view coordinates and is rebuilt from the offset, angle
		 * and scale at the same index.
		 */
		List<Matrix> bitmapMatrices = new ArrayList<Matrix>();
		/**
		 * The offset is the view position of the bitmap's center; angles are in radians.
		 */
		List<Vector2> bitmapOffsets = new ArrayList<Vector2>();
		List<Float> bitmapScales = new ArrayList<Float>();
		List<Float> bitmapAngles = new ArrayList<Float>();
		
		// -- touch point used to pick the selected object.
		private Vector2 anchor = new Vector2();
	
	
	
	// Texts.
		
		final List<Path> textPaths = new ArrayList<Path>();
		/**
		 * The same parallel rule holds for the nine text lists, including textPaths above.
		 */
		final List<String> texts = new ArrayList<String>();
		final List<Integer> textWidths = new ArrayList<Integer>();
		final List<Integer> textHeights = new ArrayList<Integer>();
		/**
		 * The unscaled box (0, 0, width, height) of each text, mapped through its matrix for hit
		 * testing.
		 */
		List<Rect> textBounds = new ArrayList<Rect>();
		List<Matrix> textMatrices = new ArrayList<Matrix>();
		List<Vector2> textOffsets = new ArrayList<Vector2>();
		/**
		 * A text's scale acts twice: through the matrix on its path, and in onDraw on the paint's
		 * text size.
		 */
		List<Float> textScales = new ArrayList<Float>();
		List<Float> textAngles = new ArrayList<Float>();
		
		
		
	// Selection related.
	
		private PointerTracker pointers = new PointerTracker();
		/**
		 * -1 means nothing is selected; values below the bitmap count address a bitmap, and higher
		 * values address text number selectedIndex minus the bitmap count.
		 */
		int selectedIndex = 0; 
		// 20000 moves, scales and rotates; 20001 removes.
		private int mode = 20000;
		
		// for debugging.
		
		private Vector2 touch1 = null;
		/**
		 * onDraw draws these points in order and stops at the first null one through the caught
		 * exception.
		 */
		private Vector2 touch2 = null;
		private Vector2 prevTouch1 = null;
		private Vector2 prevTouch2 = null;
		
		
		
	public PainterView(Context context, Bitmap firstBitmap) {
		
		super(context);
		
		// Render this view in a software layer.

	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        // From API 11 on, this view is drawn in a software layer even when the window is
	        // hardware accelerated.
	        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    }
	    
	    this.context = context;
	    
	    
	    // The view starts with one bitmap and nothing selected.
	    
	    selectedIndex = -1;
		// addBitmap does not use the paints, so it can run before they are created; this bitmap
		// becomes index 0.
		addBitmap(firstBitmap);
		
		
		// Paints for bitmaps and texts.
		
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStyle(Paint.Style.FILL);
		
		// If the font cannot be loaded, the paint keeps its default typeface.
		Typeface typeFace = FontLoader.load(context, "fonts/bira.ttf");
		if(typeFace != null) {
			textPaint.setTypeface(typeFace);
		}
		
		// Text size is twice a button's default text size.
		
		textPaint.setTextSize(new Button(context).getTextSize() * 2f);
		
		setDrawingCacheEnabled(true);
		
		
		// The detector reports back to this view; it is fed events only in mode 20000, so only
		// there can a tap raise an object.
		gestureDetector = new GestureDetector(this);
		
		setOnTouchListener(this);
	}
	
	
	// Add a floating bitmap.
	
	public final void addBitmap(Bitmap bitmap) {
		
		// The bitmap must be non-null, since its size is read; all seven lists grow by one, so
		// size() - 1 below is the new entry in each.
		bitmaps.add(bitmap);
		bitmapWidths.add(bitmap.getWidth());
		bitmapHeights.add(bitmap.getHeight());
		bitmapMatrices.add(new Matrix());
		bitmapOffsets.add(new Vector2());
		// The starting offset is the bitmap's own center, e.g. 400x300 gives (200, 150) by integer
		// division, so at scale 1 the bitmap would sit at the top-left corner.
		bitmapOffsets.get(bitmapOffsets.size() - 1).set(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		bitmapScales.add(0.6f);
		// Random starting tilt in [-0.5, 0.5) radians, about ±28.6 degrees.
		bitmapAngles.add((float)(Math.random() - 0.5));
		
		bitmapMatrices.get(bitmapOffsets.size() - 1).reset();
		
		// Order matters: move the center to the origin, rotate, scale, then move to the offset, so
		// turning and scaling happen about the center; e.g. for 400x300, angle 0 and scale 0.6,
		// corner (0, 0) goes to (-200, -150), then (-120, -90), then (80, 60).
		bitmapMatrices.get(bitmapOffsets.size() - 1).
		postTranslate(-bitmapWidths.get(bitmapOffsets.size() - 1) / 2f, -bitmapHeights.get(bitmapOffsets.size() - 1) / 2f);
				
		bitmapMatrices.get(bitmapOffsets.size() - 1).
		postRotate(toDegrees(bitmapAngles.get(bitmapOffsets.size() - 1)));
		
		bitmapMatrices.get(bitmapOffsets.size() - 1).
		postScale(bitmapScales.get(bitmapOffsets.size() - 1), bitmapScales.get(bitmapOffsets.size() - 1));
		
		bitmapMatrices.get(bitmapOffsets.size() - 1).
		postTranslate(bitmapOffsets.get(bitmapOffsets.size() - 1).getX(), bitmapOffsets.get(bitmapOffsets.size() - 1).getY());
		
		invalidate();
	}
	
	
	// Add a floating text.
	
	public final void addText(String text) {
		
		// The text is drawn along a horizontal path through its vertical middle.
		
		texts.add(text);
		textMatrices.add(new Matrix());
		
		// The width is the measured advance truncated to int, and the height is the text size in
		// pixels, not a font metric.
		int textWidth = (int)textPaint.measureText(text);
		int textHeight = (int)textPaint.getTextSize();
		
		textWidths.add(textWidth);
		textHeights.add(textHeight);
		
		Path textPath = new Path();
		
		// The path runs at half the height, truncated, e.g. height 45 gives y 22.
		textPath.moveTo(0f, textHeight / 2);
		textPath.lineTo(textWidth, textHeight / 2);
		textPaths.add(textPath);
		
		textBounds.add(new Rect(0, 0, textWidth, textHeight));
		
		textOffsets.add(new Vector2());
		textOffsets.get(textOffsets.size() - 1).set(textWidth / 2, textHeight / 2);
		// Scale starts at 1, unlike the 0.6 for bitmaps; the paint's base text size itself is
		// never changed.
		textScales.add(1f);
		textAngles.add((float)(Math.random() - 0.5));
		
		// This is the same composition as in addBitmap, so the text box turns and scales about its
		// center.
		textMatrices.get(textOffsets.size() - 1).reset();
		
		textMatrices.get(textOffsets.size() - 1).
		postTranslate(-textWidths.get(textOffsets.size() - 1) / 2f, -textHeights.get(textOffsets.size() - 1) / 2f);
				
		textMatrices.get(textOffsets.size() - 1).
		postRotate(toDegrees(textAngles.get(textOffsets.size() - 1)));
		
		textMatrices.get(textOffsets.size() - 1).
		postScale(textScales.get(textOffsets.size() - 1), textScales.get(textOffsets.size() - 1));
		
		textMatrices.get(textOffsets.size() - 1).
		postTranslate(textOffsets.get(textOffsets.size() - 1).getX(), textOffsets.get(textOffsets.size() - 1).getY());
		
		invalidate();
	}
	
	public final int getBitmapCount() {
		
		return bitmaps.size();
	}
	
	public final int getTextCount() {
		
		return texts.size();
	}
	
	/**
	 * For example, 0.5 radians gives about 28.65 degrees.
	 */
	private static float toDegrees(float radians) {
		
		return (float)((radians * 180.0) / Math.PI);
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		// Rebuild the matrix of the selected object from its
		// offset, angle and scale.
		
		if(selectedIndex >= 0) {
			
			// Only the selected object's matrix is rebuilt, since onTouch changes only its offset,
			// scale and angle; the others keep their last matrix.
			if(selectedIndex < bitmaps.size()) {
				
				bitmapMatrices.get(selectedIndex).reset();
				
				bitmapMatrices.get(selectedIndex)
				.postTranslate(-bitmapWidths.get(selectedIndex) / 2f, -bitmapHeights.get(selectedIndex) / 2f);
						
				bitmapMatrices.get(selectedIndex).
				postRotate(toDegrees(bitmapAngles.get(selectedIndex)));
				
				bitmapMatrices.get(selectedIndex).
				postScale(bitmapScales.get(selectedIndex), bitmapScales.get(selectedIndex));
				
				bitmapMatrices.get(selectedIndex).postTranslate(
						
						bitmapOffsets.get(selectedIndex).getX(), 
						
						bitmapOffsets.get(selectedIndex).getY());
			} else {
				
				// The text index is selectedIndex minus the bitmap count.
				textMatrices.get(selectedIndex - bitmaps.size()).reset();
				
				textMatrices.get(selectedIndex - bitmaps.size())
				.postTranslate(-textWidths.get(selectedIndex - bitmaps.size()) / 2f, -textHeights.get(selectedIndex - bitmaps.size()) / 2f);
						
				textMatrices.get(selectedIndex - bitmaps.size()).
				postRotate(toDegrees(textAngles.get(selectedIndex - bitmaps.size())));
				
				textMatrices.get(selectedIndex - bitmaps.size()).
				postScale(textScales.get(selectedIndex - bitmaps.size()), textScales.get(selectedIndex - bitmaps.size()));
				
				textMatrices.get(selectedIndex - bitmaps.size()).postTranslate(
						
						textOffsets.get(selectedIndex - bitmaps.size()).getX(), 
						
						textOffsets.get(selectedIndex - bitmaps.size()).getY());
			}
		}
		
		// Bitmaps are drawn before texts, so labels always cover images, and later list entries
		// cover earlier ones; onSingleTapUp relies on this to raise an object.
		for(int i = 0; i < bitmaps.size(); i ++) {
			
			canvas.drawBitmap(bitmaps.get(i), bitmapMatrices.get(i), bitmapPaint);
		}
		
		for(int i = 0; i < texts.size(); i ++) {
			
			// The stored path is copied, so transforming it leaves the untransformed original
			// intact for the next draw.
			Path path = new Path(textPaths.get(i));
			
			path.transform(textMatrices.get(i));
			
	    	float textSize = textPaint.getTextSize();
	    	
	    	// Glyph size is scaled here because transforming the path moves and stretches the line
	    	// but not the glyphs; the base size is restored after each text so scales do not build
	    	// up.
	    	textPaint.setTextSize(textSize * textScales.get(i));
	    	
	    	// The vertical offset is half the unscaled text height.
	    	canvas.drawTextOnPath(texts.get(i), path, 0f, textHeights.get(i) / 2, textPaint);
	    	
	    	textPaint.setTextSize(textSize);
		}
		
		// for debugging.
		
		try {
			// All colors set here are opaque, so the paint's alpha, which drawBitmap also uses,
			// stays at full.
			bitmapPaint.setColor(0xff007f00);
			canvas.drawCircle(touch1.getX(), touch1.getY(), 32f, bitmapPaint);
			bitmapPaint.setColor(0xff7f0000);
			canvas.drawCircle(touch2.getX(), touch2.getY(), 32f, bitmapPaint);
			
			bitmapPaint.setColor(Color.RED);
			canvas.drawLine(prevTouch1.getX(), prevTouch1.getY(), prevTouch2.getX(), prevTouch2.getY(), bitmapPaint);
			bitmapPaint.setColor(Color.GREEN);
			canvas.drawLine(touch1.getX(), touch1.getY(), touch2.getX(), touch2.getY(), bitmapPaint);
		} catch(NullPointerException exception) {}
	}
	
	// -- for touch and selection management.
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		
		// for debugging.
		
		touch1 = null;
		touch2 = null;
		prevTouch1 = null;
		prevTouch2 = null;
		
		try {
		
			// The tracker is updated before anything reads positions or deltas, so they describe
			// this event.
			pointers.update(event);
			
			if(mode == 20000) {
				
				// This runs first, so on a lift onSingleTapUp can raise the object before the
				// branch below clears the selection.
				gestureDetector.onTouchEvent(event);
				
				
				// We select when a finger or two fingers touch and
				// deselect when a finger is lifted.
	            
	            if(((event.getAction() & MotionEvent.ACTION_MASK) 
	            		== MotionEvent.ACTION_POINTER_DOWN)
	            		|| event.getAction() == MotionEvent.ACTION_DOWN) {
	            	
	            	// With three or more pointers the anchor keeps its last value, and selection
	            	// is recomputed from it.
	            	if(pointers.getPointerCount() == 1) {
	            		anchor = pointers.getPosition(0);
	            	} else if(pointers.getPointerCount() == 2) {
	        			touch1 = pointers.getPosition(0);
	        			touch2 = pointers.getPosition(1);
	            		anchor = Vector2.midpoint(touch1, touch2);
	            	}
	            	
	            	// Selection is recomputed on every finger down, so adding a second finger can
	            	// switch to the object under the midpoint.
	            	selectedIndex = findSelected(anchor);
	            	
	            } else if(((event.getAction() & MotionEvent.ACTION_MASK) 
	            		== MotionEvent.ACTION_POINTER_UP)
	            		|| event.getAction() == MotionEvent.ACTION_UP) {
	            	
	            	// Any lift clears the selection; after dropping from two fingers to one, the
	            	// remaining finger moves nothing until a new finger goes down.
	            	selectedIndex = -1;
            	}
	            
	            
	            // One-finger dragging and two-finger pinching/twisting
	            // for scaling and rotating.
	            
	            if(selectedIndex >= 0) {
		            // One finger drags: the tracker's move delta is added to the offset, and
		            // onDraw turns the new offset into the matrix.
		            if(pointers.getPointerCount() == 1) {
		            	
		            	touch1 = pointers.getPosition(0);
		            	prevTouch1 = pointers.getPreviousPosition(0);
		            	
		        		if(selectedIndex >= bitmaps.size()) {
		        			textOffsets.get(selectedIndex - bitmaps.size()).add(pointers.getMoveDelta());
		        		} else {
			        		bitmapOffsets.get(selectedIndex).add(pointers.getMoveDelta());
		        		}
		            	
		            } else if(pointers.getPointerCount() == 2) {
		            	
		            	touch1 = pointers.getPosition(0);
		            	prevTouch1 = pointers.getPreviousPosition(0);
		            	
		            	touch2 = pointers.getPosition(1);
		            	prevTouch2 = pointers.getPreviousPosition(1);
		            	
		            	// Scale is multiplied by the ratio of the current span length to the
		            	// previous one, e.g. 150 over 100 turns 0.6 into 0.9; a zero previous
		            	// length skips scaling.
		            	Vector2 vector1 = pointers.getSpanVector();
		            	Vector2 vector2 = pointers.getPreviousSpanVector();
		            	
		            	float length1 = vector1.length();
		            	float length2 = vector2.length();
		            	
		            	if(length2 != 0f) {
		            		if(selectedIndex >= bitmaps.size()) {
		            			textScales.set(selectedIndex - bitmaps.size(), textScales.get(selectedIndex - bitmaps.size()) * length1 / length2);
		            		} else {
			            		bitmapScales.set(selectedIndex, bitmapScales.get(selectedIndex) * length1 / length2);
		            		}
		            	}
		            		
		            	if(selectedIndex >= bitmaps.size()) {
		            		// The angle changes by the angle between the current and previous span
		            		// vectors, so twisting the two fingers turns the object.
		            		textAngles.set(selectedIndex - bitmaps.size(), textAngles.get(selectedIndex - bitmaps.size()) - Vector2.angleBetween(vector1, vector2));
		            	} else {
		            		bitmapAngles.set(selectedIndex, bitmapAngles.get(selectedIndex) - Vector2.angleBetween(vector1, vector2));
		            	}
		            }
	            }
	            
	            // The redraw runs on each event, with or without a selection.
	            invalidate();
	            
			} else if(mode == 20001) {
				
				// Removal mode acts only on a finger down, and only when exactly one pointer is
				// down.
				if(((event.getAction() & MotionEvent.ACTION_MASK) 
					== MotionEvent.ACTION_POINTER_DOWN)
					|| event.getAction() == MotionEvent.ACTION_DOWN) {
					
					if(pointers.getPointerCount() == 1) {
						
	            		anchor = pointers.getPosition(0);
	            		selectedIndex = findSelected(anchor);
	            		
	            		// Confirmation dialogs before removing.
	            		
	            		if(selectedIndex >= 0) {
	            			// The dialog cannot be dismissed without pressing a button; the delete
	            			// listeners read selectedIndex when clicked, not now.
	            			if(selectedIndex >= bitmaps.size()) {
	            				
	            				AlertDialog.Builder builder = new AlertDialog.Builder(context);
	            				builder.setMessage(R.string.confirmRemoveLabel);
	            				builder.setCancelable(false);
	            				builder.setPositiveButton(R.string.confirm, new DeleteLabelListener(this));
	            				builder.setNegativeButton(R.string.cancel, new CancelRemoveLabelListener(this));
	            				builder.create().show();
	            				
	            			} else {
	            				
	            				AlertDialog.Builder builder = new AlertDialog.Builder(context);
	            				builder.setMessage(R.string.confirmRemoveImage);
	            				builder.setCancelable(false);
	            				builder.setPositiveButton(R.string.confirm, new DeleteBitmapListener(this));
	            				builder.setNegativeButton(R.string.cancel, new CancelRemoveBitmapListener(this));
	            				builder.create().show();
	            			}
	            		}
					}
				}
			}
		} catch (Throwable throwable) {}
		
		// Every event is consumed, so the view keeps receiving the rest of each gesture.
		return true;
		
	}
	
	/**
	 * Only 20000 and 20001 have an effect; any other value leaves onTouch updating the pointer
	 * tracker and nothing else.
	 */
	public final void setMode(int mode) {
		
		this.mode = mode;
	}
	
	// -- for selection and event handling.
	
	@Override
	public final boolean onDown(MotionEvent event) {
		
		return false;
	}
	
	@Override
	public final boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		
		return false;
	}
	
	@Override
	public final void onLongPress(MotionEvent event) {}
	
	@Override
	public final boolean onScroll(MotionEvent event1, MotionEvent event2,
			float distanceX, float distanceY) {
		
		return false;
	}
	
	@Override
	public final void onShowPress(MotionEvent event) {}
	
	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		
		// Tapping the selected object pops it up to the top,
		// providing for a way of bringing things to the front.
		
		selectedIndex = findSelected(anchor);
		
		if(selectedIndex >= 0) {
			if(selectedIndex < bitmaps.size()) {
			
				// Entries are appended at the end and then removed from their old index, so each
				// moves to the last position; e.g. bitmaps [A, B, C] with A tapped become [A, B,
				// C, A], then [B, C, A]. The same objects are moved, not copied.
				int targetIndex = selectedIndex;
				
				bitmaps.add(bitmaps.get(targetIndex));
				bitmapWidths.add(bitmapWidths.get(targetIndex));
				bitmapHeights.add(bitmapHeights.get(targetIndex));
				bitmapMatrices.add(bitmapMatrices.get(targetIndex));
				bitmapOffsets.add(bitmapOffsets.get(targetIndex));
				bitmapScales.add(bitmapScales.get(targetIndex));
				bitmapAngles.add(bitmapAngles.get(targetIndex));
				
				bitmaps.remove(targetIndex);
				bitmapWidths.remove(targetIndex);
				bitmapHeights.remove(targetIndex);
				bitmapMatrices.remove(targetIndex);
				bitmapOffsets.remove(targetIndex);
				bitmapScales.remove(targetIndex);
				bitmapAngles.remove(targetIndex);
				
				invalidate();
				
			} else {
				
				// This index counts within the text lists only.
				int targetIndex = selectedIndex - bitmaps.size();
				
				texts.add(texts.get(targetIndex));
				textWidths.add(textWidths.get(targetIndex));
				textHeights.add(textHeights.get(targetIndex));
				textMatrices.add(textMatrices.get(targetIndex));
				textOffsets.add(textOffsets.get(targetIndex));
				textScales.add(textScales.get(targetIndex));
				textAngles.add(textAngles.get(targetIndex));
				textBounds.add(textBounds.get(targetIndex));
				textPaths.add(textPaths.get(targetIndex));
				
				texts.remove(targetIndex);
				textWidths.remove(targetIndex);
				textHeights.remove(targetIndex);
				textMatrices.remove(targetIndex);
				textOffsets.remove(targetIndex);
				textScales.remove(targetIndex);
				textAngles.remove(targetIndex);
				textBounds.remove(targetIndex);
				textPaths.remove(targetIndex);
				
				invalidate();
			}
		}
		
		return false;
	}
	
	private int findSelected(Vector2 anchor) {
		
		// The field is reset and set here as well as returned, so the caller and onDraw see the
		// same value.
		selectedIndex = -1;
		
		// Labels take the priority.
			
		for(int i = texts.size() - 1; i >= 0; i --) {
			
			RectF rect = new RectF(textBounds.get(i));
			// mapRect yields the axis-aligned bounds of the turned box, so touches just outside a
			// tilted object's corners can still hit it.
			textMatrices.get(i).mapRect(rect);
			
			if(rect.contains(anchor.getX(), anchor.getY())) {
				
				selectedIndex = bitmaps.size() + i;
				
				break;
			}
		}
			
		if(selectedIndex < 0) {
			
			// Bitmaps are checked only if no text was hit, again topmost first.
			for(int i = bitmaps.size() - 1; i >= 0; i--) {
				
				RectF rect = new RectF(0, 0, bitmapWidths.get(i), bitmapHeights.get(i));
				bitmapMatrices.get(i).mapRect(rect);
				
				if(rect.contains(anchor.getX(), anchor.getY())) {
					
					selectedIndex = i;
					
					break;
				}
			}
		}
		
		return selectedIndex;
	}
}
