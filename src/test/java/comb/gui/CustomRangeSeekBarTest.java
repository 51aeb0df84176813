package comb.gui;

import static comb.gui.RangeSeekBarTest.touch;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.view.MotionEvent;

/**
 * The editor's bar: the lower half drags the range ends and takes the mid thumb along, the upper
 * half drags the mid thumb inside the range; progress is the mid thumb's place in the whole range.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomRangeSeekBarTest
{
	@Test
	public void thumbsMapToValuesAndReportMovesAndRelease()
	{
		CustomRangeSeekBar<Long> bar = new CustomRangeSeekBar<Long>(0L, 100L, 0L, RuntimeEnvironment.getApplication());
		bar.setMinMaxMid(0L, 1000L, 0L);
		bar.layout(0, 0, 400, 80);
		final List<List<Long>> moved = new ArrayList<List<Long>>();
		final List<List<Long>> up = new ArrayList<List<Long>>();
		bar.setOnRangeSeekBarChangeListener(new CustomRangeSeekBar.OnRangeSeekBarChangeListener<Long>()
		{
			public void onRangeSeekBarMoved(CustomRangeSeekBar<?> b, Long min, Long max, Long mid)
			{
				moved.add(Arrays.asList(min, max, mid));
			}

			public void onRangeSeekBarUp(CustomRangeSeekBar<?> b, Long min, Long max, Long mid)
			{
				up.add(Arrays.asList(min, max, mid));
			}
		});

		// the min thumb to the middle
		touch(bar, MotionEvent.ACTION_DOWN, 0, 70);
		touch(bar, MotionEvent.ACTION_MOVE, 200, 70);
		touch(bar, MotionEvent.ACTION_UP, 200, 70);
		assertEquals(Arrays.asList(500L, 1000L, 500L), moved.get(1));
		assertEquals(Arrays.asList(Arrays.asList(500L, 1000L, 500L)), up);

		// the mid thumb cannot leave the range
		touch(bar, MotionEvent.ACTION_DOWN, 400, 10);
		assertEquals(Arrays.asList(500L, 1000L, 1000L), moved.get(moved.size() - 1));
		touch(bar, MotionEvent.ACTION_UP, 0, 10);
		assertEquals(Arrays.asList(500L, 1000L, 500L), up.get(1));

		bar.setProgress(0.75);
		assertEquals(0.75, bar.getProgress(), 1e-9);
		bar.setProgress(0.25);
		assertEquals(0.5, bar.getProgress(), 1e-9);

		// the max thumb takes mid along
		touch(bar, MotionEvent.ACTION_DOWN, 400, 70);
		touch(bar, MotionEvent.ACTION_UP, 200, 70);
		assertEquals(Arrays.asList(500L, 500L, 500L), up.get(2));
	}
}
