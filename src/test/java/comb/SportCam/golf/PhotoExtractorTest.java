/*
 * PhotoExtractor is checked against a retriever that holds 15 known frames, each with a distinct
 * width. extract() registers those frames and runs PhotoExtractor over 1.0–2.4 s. mProgress
 * catches every progress message and can raise mCancel partway through. The tests then read the
 * written JPEGs back, and @After deletes them so no test sees another's frames.
 */
package comb.SportCam.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import comb.android.common.MutableBoolean;

/**
 * PhotoExtractor takes 15 frames evenly from the chosen range into files/0.jpg .. 14.jpg, reports
 * 0..30 percent, and stops when the cancel flag is set. The stand-in retriever only has frames
 * at 1.0 s, 1.1 s, ... 2.4 s, each of its own width.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoExtractorTest
{
	static final String VIDEO = "/sdcard/swing.mp4";
	static final String FILES = "/data/data/comb.SportCam/files/";

	final List<Integer> mPercents = new ArrayList<Integer>();
	final MutableBoolean mCancel = new MutableBoolean(false);
	/** Records the progress and sets the cancel flag at the percent in mCancelAt */
	int mCancelAt = -1;
	/**
	 * Handler.sendMessage goes through sendMessageAtTime, so overriding it records each percent as
	 * it is posted, before any delivery.
	 */
	final Handler mProgress = new Handler(Looper.getMainLooper())
	{
		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis)
		{
			mPercents.add(msg.getData().getInt("percent"));
			// With mCancelAt at -1, no report matches, so the cancel flag stays off unless a test
			// sets it.
			if (msg.getData().getInt("percent") == mCancelAt)
				mCancel.setBoolean(true);
			return super.sendMessageAtTime(msg, uptimeMillis);
		}
	};

	int extract() throws Exception
	{
		for (int i = 0; i < 15; i++)
			ShadowMediaMetadataRetriever.addFrame(VIDEO, 1000000L + i * 100000L, Bitmap.createBitmap(10 + i, 8, Bitmap.Config.ARGB_8888));
		// A 1.4 s span over 15 frames gives a 0.1 s step, so frame i lands exactly on the
		// registered frame at 1.0 + 0.1·i s.
		return new PhotoExtractor().extract(RuntimeEnvironment.getApplication(), VIDEO, 1000000L, 2400000L, 15, mProgress, mCancel);
	}

	@After
	public void deleteFrames()
	{
		for (int i = 0; i < 15; i++)
			new File(FILES + i + ".jpg").delete();
	}

	@Test
	public void framesAreTakenEvenlyFromTheRange() throws Exception
	{
		assertEquals(0, extract());
		for (int i = 0; i < 15; i++)
		{
			byte[] jpg = Files.readAllBytes(Paths.get(FILES + i + ".jpg"));
			// A width of 10 + i proves that frame i came from the i-th timestamp and not from a
			// neighbour.
			assertEquals(10 + i, BitmapFactory.decodeByteArray(jpg, 0, jpg.length).getWidth());
		}
		assertEquals(15, mPercents.size());
		assertEquals(30, (int) mPercents.get(14));
	}

	@Test
	public void cancelStopsTheExtraction() throws Exception
	{
		mCancelAt = 10;
		// The flag is raised on the report of 10 percent, so extraction stops after the fifth
		// report and returns -100, and 5.jpg is never written.
		assertEquals(-100, extract());
		assertEquals(5, mPercents.size());
		assertFalse(new File(FILES + "5.jpg").exists());
	}
}
