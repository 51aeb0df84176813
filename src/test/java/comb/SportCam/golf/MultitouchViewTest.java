/*
 * Feeds synthetic down, move and up touches to a MultitouchView and reads back the shapes it
 * stores in CaptureActivity's static lists and the undo names in temp.delete. The drawing mode is
 * chosen by temp's static flags. Because all of this state is static and shared between tests,
 * emptyLists replaces every list, clears the undo list and flags, sets red, and builds a new
 * 480x270 view before each test.
 */
package comb.SportCam.golf;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.graphics.Color;
import android.view.MotionEvent;

/**
 * Touches on the drawing surface become shapes, with the current colour and an undo entry, in
 * CaptureActivity's lists; in move mode they move the shape touched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultitouchViewTest
{
	MultitouchView mView;

	@Before
	public void emptyLists()
	{
		CaptureActivity.storeforcircle = new ArrayList<storepoints>();
		CaptureActivity.storeforline = new ArrayList<storepointsforline>();
		CaptureActivity.storeforrectangle = new ArrayList<rectangle>();
		CaptureActivity.colorforcircle = new ArrayList<Integer>();
		CaptureActivity.colorforline = new ArrayList<Integer>();
		CaptureActivity.colorforrectangle = new ArrayList<Integer>();
		CaptureActivity.paths = new ArrayList<>();
		CaptureActivity.path_points = new ArrayList<>();
		CaptureActivity.path_offsets = new ArrayList<>();
		temp.delete.clear();
		temp.flagforcircle = temp.flagforline = temp.flagforrectangle = temp.freedrawing = temp.flagformove = false;
		CaptureActivity.color = Color.RED;
		mView = new MultitouchView(RuntimeEnvironment.getApplication(), null);
		// Laying out the view gives it a size, as a window would.
		mView.layout(0, 0, 480, 270);
	}

	void drag(float x1, float y1, float x2, float y2)
	{
		// A drag is one down at the start point, then a move and an up both at the end point, so
		// the whole displacement arrives in a single move.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
		{
			float x = action == MotionEvent.ACTION_DOWN ? x1 : x2;
			float y = action == MotionEvent.ACTION_DOWN ? y1 : y2;
			// Each event is recycled after dispatch, so the view must not keep a reference to it.
			MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
			mView.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void tapMakesNothingAndDragDrawsCircleThatMoveShifts()
	{
		temp.flagforcircle = true;
		// A zero-length drag, a tap, must store no circle.
		drag(5, 5, 5, 5);
		assertEquals(0, CaptureActivity.storeforcircle.size());

		drag(0, 0, 60, 80);
		storepoints c = CaptureActivity.storeforcircle.get(0);
		// Dragging from (0,0) to (60,80) gives the midpoint (30,40) as the centre and half the
		// distance, sqrt(60²+80²)/2 = 100/2 = 50, as the radius.
		assertEquals(Arrays.asList(30f, 40f, 50.0), Arrays.asList(c.x3, c.y3, c.r));
		// One undo entry named "circle" is recorded for the one shape drawn.
		assertEquals(Arrays.asList("circle"), temp.delete);

		temp.flagformove = true;
		// In move mode, grabbing the circle at its centre and dragging 100 px right shifts it to x
		// 130 instead of drawing a second circle.
		drag(30, 40, 130, 40);
		assertEquals(1, CaptureActivity.storeforcircle.size());
		assertEquals(130f, CaptureActivity.storeforcircle.get(0).x3, 0f);
	}
}
