/*
 * Stand-in for the phone's media extractor (android.media.MediaExtractor) in the swing editor's
 * tests: Robolectric's own shadow gives every sample the time 0 and cannot seek, so the editor's
 * player could neither step nor seek. A video file on this host is a text line
 * "video WIDTH HEIGHT FPS FRAMES" (see video()); its one track holds FRAMES frames at FPS, with a
 * sync frame every FPS frames. Decoding is Robolectric's ShadowMediaCodec with a "video/avc"
 * decoder that the test adds.
 */
package stubs.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaExtractor.class)
public class VideoExtractorStandIn
{
	private int mWidth, mHeight, mFps, mFrames;
	private int mFrame;

	/** The line that makes a file a video of this many frames */
	public static String video(int width, int height, int fps, int frames)
	{
		return String.format("video %d %d %d %d\n", width, height, fps, frames);
	}

	@Implementation
	protected void setDataSource(String path) throws IOException
	{
		String line;
		try (BufferedReader in = new BufferedReader(new FileReader(path)))
		{
			line = in.readLine();
		}
		// other files have no track
		if (line == null || !line.startsWith("video "))
			return;
		String[] v = line.split(" ");
		mWidth = Integer.parseInt(v[1]);
		mHeight = Integer.parseInt(v[2]);
		mFps = Integer.parseInt(v[3]);
		mFrames = Integer.parseInt(v[4]);
	}

	@Implementation
	protected int getTrackCount()
	{
		return mFrames > 0 ? 1 : 0;
	}

	@Implementation
	protected MediaFormat getTrackFormat(int index)
	{
		MediaFormat format = MediaFormat.createVideoFormat("video/avc", mWidth, mHeight);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, mFps);
		format.setLong(MediaFormat.KEY_DURATION, time(mFrames));
		return format;
	}

	@Implementation
	protected void selectTrack(int index)
	{
	}

	@Implementation
	protected int readSampleData(ByteBuffer buffer, int offset)
	{
		if (mFrame >= mFrames)
			return -1;
		buffer.putInt(offset, mFrame);
		return 4;
	}

	@Implementation
	protected boolean advance()
	{
		if (mFrame < mFrames)
			mFrame++;
		return mFrame < mFrames;
	}

	@Implementation
	protected long getSampleTime()
	{
		return mFrame < mFrames ? time(mFrame) : -1;
	}

	@Implementation
	protected int getSampleFlags()
	{
		return mFrame % mFps == 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
	}

	@Implementation
	protected void seekTo(long timeUs, int mode)
	{
		int frame = (int) Math.min(Math.max(timeUs, 0) * mFps / 1000000L, mFrames - 1);
		int previous = frame - frame % mFps;
		int next = Math.min(previous + mFps, mFrames - 1);
		if (mode == MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
			mFrame = previous;
		else if (mode == MediaExtractor.SEEK_TO_NEXT_SYNC)
			mFrame = next;
		else
			mFrame = timeUs - time(previous) <= time(next) - timeUs ? previous : next;
	}

	@Implementation
	protected void release()
	{
	}

	private long time(int frame)
	{
		return frame * 1000000L / mFps;
	}
}
