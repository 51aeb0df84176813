package comb.gui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;

import comb.SportCam.R;

/**
 * The player bar maps a thumb position to a value of minval..maxval, reports each drag step and
 * the release, and ignores touches while it is not clickable (the screen lock).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RangeSeekBarTest
{
	static void touch(View v, int action, float x, float y)
	{
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void dragMapsPositionToValueAndCallsListeners()
	{
		RangeSeekBar bar = new RangeSeekBar(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(R.attr.maxval, "200").build());
		bar.layout(0, 0, 400, 40);
		final List<Integer> scrolled = new ArrayList<Integer>();
		final List<Integer> changed = new ArrayList<Integer>();
		bar.setOnRangeSeekBarScrollListener((b, cur) -> scrolled.add(cur));
		bar.setOnRangeSeekBarChangeListener((b, min, max, cur) -> changed.addAll(Arrays.asList(min, max, cur)));
		bar.setNormalizedMaxValue(0.5);

		touch(bar, MotionEvent.ACTION_DOWN, 0, 20);
		touch(bar, MotionEvent.ACTION_MOVE, 400, 20);
		touch(bar, MotionEvent.ACTION_UP, 200, 20);
		assertEquals(Arrays.asList(0, 200, 100), scrolled);
		assertEquals(Arrays.asList(0, 100, 100), changed);

		bar.setNormalizedCurrentValue(0.25);
		assertEquals(50, bar.getSelectedCurrentValue());

		bar.setClickable(false);
		touch(bar, MotionEvent.ACTION_DOWN, 400, 20);
		touch(bar, MotionEvent.ACTION_UP, 400, 20);
		assertEquals(3, scrolled.size());
		assertEquals(50, bar.getSelectedCurrentValue());
	}
}
