package comb.android.etc;

import android.util.Log;

/**
 * Counts frames and logs the frames per second once a second.
 */
public class FPSCounter {
	private static final String TAG = "FPSCounter";

	private long mStartTime;
	private int mFrames;

	public FPSCounter() {
		mStartTime = System.nanoTime();
		mFrames = 0;
	}

	/**
	 * Call once per drawn frame.
	 */
	public void logFrame() {
		mFrames++;
		long now = System.nanoTime();
		if (now - mStartTime >= 1000000000L) {
			Log.d(TAG, "fps: " + mFrames);
			mFrames = 0;
			mStartTime = now;
		}
	}
}
