/*
 * Blinks by drawing two bitmaps in turn, scaled into a 30 by 30 square at the view's top-left
 * corner. A runnable on the view's handler invalidates the view and reposts itself every second
 * while is_in_rendering is true, and each onDraw swaps which bitmap is shown. Attaching and
 * detaching start and stop that loop, and set_rendering_activation turns the loop and the drawing
 * on or off.
 */
package comb.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import comb.SportCam.R;

public class FlickeringNew extends View {

	private int mWidth;
    private int mHeight;
	
	Rect src_rect = new Rect();
	Rect dest_rect = new Rect();
	Paint draw_paint = new Paint();

	Handler viewHandler = new Handler();
	boolean tmp_frame = false;
	
	Bitmap prev_bitmap;
	Bitmap after_bitmap;

	boolean is_in_rendering = true;
	
    /**
     * Reschedules itself every 1000 ms; once is_in_rendering is false the loop stops until
     * set_rendering_activation or a new attach restarts it.
     */
    final Runnable flickering_runnable = new Runnable() {
        public void run() {
        	if(is_in_rendering){
	        	invalidate();
	            viewHandler.postDelayed(flickering_runnable, 1000);
        	}
        }
    };
	
	public FlickeringNew(Context context) {
		this(context, null);
	}
	
	public FlickeringNew(Context context, AttributeSet attribs) {
		super(context, attribs);
		
		int tmp_width = 30, tmp_height = 30;
		
		prev_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.prev_ani);
		after_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.after_ani);
		
		//get raw size
		src_rect.left = 0;
		// The source rectangle covers all of prev_bitmap and is reused for after_bitmap, so both
		// bitmaps are read over the same dimensions.
		src_rect.right = prev_bitmap.getWidth();
		src_rect.top = 0;
		src_rect.bottom = prev_bitmap.getHeight();

		dest_rect.left = 0;
		dest_rect.right = tmp_width;
		dest_rect.top = 0;
		dest_rect.bottom = tmp_height;
		
		// This constructor, also used by the one-argument constructor, loads the bitmaps and
		// starts the blink loop.
		viewHandler.post(flickering_runnable);
	}
	
	public void set_rendering_activation(boolean activate_flag){
		is_in_rendering = activate_flag;
		// Removing pending callbacks first stops repeated calls from running several loops; the
		// loop is reposted only while the view has a window.
		viewHandler.removeCallbacks(flickering_runnable);
		if(activate_flag && getWindowToken() != null)
			viewHandler.post(flickering_runnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clears the run posted by the constructor, so attaching leaves a single loop.
		viewHandler.removeCallbacks(flickering_runnable);
		if(is_in_rendering)
			viewHandler.post(flickering_runnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		viewHandler.removeCallbacks(flickering_runnable);
		super.onDetachedFromWindow();
	}
	
	@Override 
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(is_in_rendering){
		
		Paint paint = draw_paint;

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
	
		// Any redraw flips tmp_frame, not just the timer's, so extra invalidations cut a frame
		// short.
		if(tmp_frame){
			canvas.drawBitmap(prev_bitmap, src_rect, dest_rect, paint);
			tmp_frame = false;
		}
		else{
			canvas.drawBitmap(after_bitmap, src_rect, dest_rect, paint);
			tmp_frame = true;
		}
		
		if(is_in_rendering)
			super.onDraw(canvas);
		}
	}
	 
	
	/**
	 * The spec sizes are taken whatever the measure mode, so under wrap_content the view fills the
	 * space its parent offers.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        
	   //Get the width measurement
	   mWidth = MeasureSpec.getSize(widthMeasureSpec);
	   //Get the height measurement
	   mHeight = MeasureSpec.getSize(heightMeasureSpec);
	   //MUST CALL THIS
	   setMeasuredDimension(mWidth, mHeight);

	}
	
}
