package comb.SportCam.golf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import comb.android.common.MutableBoolean;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Takes frameCount frames, evenly spaced from startUs to endUs (both included), out of a video
 * and writes them as 0.jpg .. (frameCount-1).jpg into /data/data/<package>/files, where
 * CaptureActivity's ImageExtractorThread reads them to tile the panorama. Progress goes to the
 * handler as "general_progress" messages from 0 to 30 percent, the first part of the panorama's
 * progress.
 */
public class PhotoExtractor 
{
	private static final int RESULT_OK = 0;
	/** The video cannot be opened */
	private static final int RESULT_OPEN_FAIL = -10;
	/** A frame could not be decoded */
	private static final int RESULT_DECODE_FAIL = -99;
	/** The cancel flag was set */
	private static final int RESULT_CANCELLED = -100;

	private static final int EXTRACT_PERCENT = 30;

	private int mLoopCount = -1;

	public PhotoExtractor() 
	{
	}

	/**
	 * The caller passes twice the video's I-frame interval, the most frames a decoder has to run
	 * through to reach a time. The retriever seeks from the sync frame before each time by itself,
	 * so the value is only kept.
	 */
	public void setLoopCount(int loopCount) 
	{
		mLoopCount = loopCount;
	}

	/**
	 * @return 0 when all frames are written; -10 when the video cannot be opened, -99 when a frame
	 *         cannot be decoded, -100 when cancelled
	 * @throws IOException when a frame file cannot be written
	 */
	public int extract(Context ctx, String inputPath, long startUs, long endUs, int frameCount,
			Handler progress, MutableBoolean cancel) throws IOException 
	{
		String internal_mem_dir = "/data/data/" + ctx.getPackageName() + "/files";
		new File(internal_mem_dir).mkdirs();

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try 
		{
			try 
			{
				retriever.setDataSource(inputPath);
			} 
			catch (RuntimeException e) 
			{
				return RESULT_OPEN_FAIL;
			}

			for (int i = 0; i < frameCount; i++) 
			{
				if (cancel.getBoolean())
					return RESULT_CANCELLED;

				// For 15 frames from 1 s to 2.4 s this gives 1.0 s, 1.1 s, ... 2.4 s.
				long timeUs = startUs;
				if (frameCount > 1)
					timeUs = startUs + (endUs - startUs) * i / (frameCount - 1);

				Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
				if (frame == null)
					return RESULT_DECODE_FAIL;

				OutputStream out = new BufferedOutputStream(new FileOutputStream(String.format(internal_mem_dir + "/%d.jpg", i)));
				try 
				{
					frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} 
				finally 
				{
					out.close();
				}
				frame.recycle();

				sendPercentage(progress, (i + 1) * EXTRACT_PERCENT / frameCount);
			}
			return RESULT_OK;
		} 
		finally 
		{
			try 
			{
				retriever.release();
			} 
			catch (IOException e) 
			{
			}
		}
	}

	private void sendPercentage(Handler handler, int percent) 
	{
		if (handler != null) 
		{
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "general_progress");
			b.putInt("percent", percent);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}
}
