/*
 * Shows a map whose touches go first to a gesture detector that reports to the hosting context.
 * Only touches the detector does not consume reach the map. The context must implement both
 * gesture listener interfaces, or the constructor's casts throw ClassCastException.
 */
package comb.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.MapView;

public class GoogleMapView extends MapView implements GestureDetector.OnDoubleTapListener {

    GestureDetector gestureDetector;
    
    public GoogleMapView(Context context, AttributeSet attrs) {
            super(context, attrs);
            gestureDetector = new GestureDetector((GestureDetector.OnGestureListener)context);
            gestureDetector.setOnDoubleTapListener((GestureDetector.OnDoubleTapListener)context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        if(gestureDetector.onTouchEvent(e))
            return true; 
        else
            return super.onTouchEvent(e);
    }
    
    static final int DRAG = 0;
    static final int ZOOM = 1;
     

    /**
     * These callbacks read the coordinates without using them; the double-tap ones return false,
     * while a confirmed single tap returns true.
     */
    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
            motionEvent.getX();
            motionEvent.getY();

            return false;
    }
    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            motionEvent.getX();
            motionEvent.getY();

            return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            motionEvent.getX();
            motionEvent.getY();
             
            return true;
    }

}
