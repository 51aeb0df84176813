package comb.SportCam.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import comb.SportCam.AppHost;
import comb.SportCam.LocalListViewerAct;
import comb.SportCam.R;

/**
 * Job 19, the golf-swing editor, from the phone list's video edit: stepping frames, choosing a
 * range and extracting it into a new video of the folder; drawing shapes over the video, which
 * saving writes into the .dat files of the app's files folder; voice memos at a video position.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwingEditorTest
{
	static final String FILES = "/data/data/comb.SportCam/files/";

	SwingVideo mVideo;

	@Before
	public void makeVideo() throws Exception
	{
		mVideo = new SwingVideo("SwingEditorTest");
	}

	@After
	public void deleteVideo()
	{
		mVideo.delete();
		for (String name : new String[] { "lines", "circles", "rectangles", "paths" })
			new File(FILES + name + ".dat").delete();
	}

	@Test
	public void extractSavesTheChosenRangeAsANewVideoOfTheFolder() throws Exception
	{
		LocalListViewerAct list = mVideo.openList();
		final CaptureActivity editor = mVideo.openEditor(list);

		touch(editor.btn_next, 5, 5, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		AppHost.waitFor("the next frame", () -> editor.mVideoView.getCurrentMicroPosition() == 100000, 5000);
		// held back to the first frame, then on again
		touch(editor.btn_prev, 5, 5, MotionEvent.ACTION_DOWN);
		AppHost.waitFor("the first frame", () -> editor.mVideoView.getCurrentMicroPosition() == 0, 5000);
		AppHost.idleFor(500);
		touch(editor.btn_prev, 5, 5, MotionEvent.ACTION_UP);
		touch(editor.btn_next, 5, 5, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		AppHost.waitFor("the next frame", () -> editor.mVideoView.getCurrentMicroPosition() == 100000, 5000);

		// the range's start thumb (lower half of the bar) to the middle
		View bar = editor.mCustomRangeSeekBar;
		drag(bar, 0, bar.getHeight() - 1, bar.getWidth() / 2, bar.getHeight() - 1);
		assertTrue(editor.mRangeMin > 1000000 && editor.mRangeMin < 1500000);
		assertEquals(2750000, editor.mRangeMax);

		editor.findViewById(R.id.save_button).performClick();
		SwingVideo.answer(R.string.section_has_been_set, DialogInterface.BUTTON_POSITIVE);
		AppHost.waitFor("the new video", () -> SwingVideo.alert(R.string.saved_successfully) != null, 10000);
		SwingVideo.answer(R.string.saved_successfully, DialogInterface.BUTTON_POSITIVE);
		SwingVideo.waitForVideo(editor);

		editor.findViewById(R.id.cancel_button).performClick();
		AppHost.returnResult(editor, list);
		String saved = null;
		for (String row : SwingVideo.rows(list))
			if (row.matches("swing_\\d{10}\\.mp4"))
				saved = row;
		assertTrue(SwingVideo.rows(list).toString(), saved != null);
		assertEquals(mVideo.video.length(), new File(mVideo.dir, saved).length());
	}

	@Test
	public void drawnShapesAreSavedInTheDatFiles() throws Exception
	{
		CaptureActivity editor = mVideo.openEditor(mVideo.openList());
		editor.btn_video_drawing.performClick();
		AppHost.idle();
		assertEquals(View.VISIBLE, editor.btn_draw.getVisibility());
		View canvas = editor.multitouchview;

		shape(editor, R.id.btn_draw_line);
		drag(canvas, 10, 20, 100, 120);
		shape(editor, R.id.btn_draw_rect);
		drag(canvas, 30, 30, 60, 50);
		editor.btn_undo.performClick();
		assertEquals(1, CaptureActivity.storeforline.size());
		assertEquals(0, CaptureActivity.storeforrectangle.size());
		editor.btn_undo_all.performClick();
		assertEquals(0, CaptureActivity.storeforline.size());

		color(editor, 0);
		shape(editor, R.id.btn_draw_line);
		drag(canvas, 200, 20, 300, 120);
		color(editor, 2);
		shape(editor, R.id.btn_draw_circle);
		drag(canvas, 0, 0, 60, 80);
		shape(editor, R.id.btn_draw_free);
		drag(canvas, 10, 10, 20, 15, 30, 40);
		editor.btn_move.performClick();
		drag(canvas, 250, 70, 260, 70);

		editor.save.performClick();
		String size = "1," + editor.mVideoView.getWidth() + "," + editor.mVideoView.getHeight() + "\n";
		assertEquals(size + "210,20,310,120,ff0000\n", read("lines.dat"));
		assertEquals(size + "30,40,50,00ff00\n", read("circles.dat"));
		assertEquals(size + "0,0,10,10,20,15,30,40,00ff00\n", read("paths.dat"));
		assertFalse(new File(FILES + "rectangles.dat").exists());
		AppHost.waitFor("the new video", () -> SwingVideo.alert(R.string.saved_successfully) != null, 10000);
	}

	@Test
	public void voiceMemoIsRecordedAtTheVideoPositionAndListed() throws Exception
	{
		final CaptureActivity editor = mVideo.openEditor(mVideo.openList());
		View bar = editor.mCustomRangeSeekBar;
		// the current position's thumb (upper half of the bar) to 60 %
		drag(bar, 0, 1, bar.getWidth() * 0.6f, 1);
		AppHost.waitFor("the position", () -> editor.mVideoView.getCurrentPosition() >= 1500, 5000);
		int position = editor.mVideoView.getCurrentPosition();

		MediaLibrary library = Robolectric.setupContentProvider(MediaLibrary.class, "media");
		editor.voice.performClick();
		editor.record.performClick();
		editor.done.performClick();
		File[] memos = new File(Environment.getExternalStorageDirectory(), "VideoRecord10").listFiles();
		assertEquals(1, memos.length);
		assertTrue(memos[0].getName().matches("voice.*\\.3gp"));
		assertEquals(memos[0].getPath(), library.mRows.get(0).getAsString("_data"));
		Cursor c = editor.sdb.fetch();
		assertTrue(c.moveToLast());
		assertEquals(position, c.getInt(1));

		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		editor.list.performClick();
		assertEquals(View.VISIBLE, editor.backlayout.getVisibility());
		// play before a memo is picked: nothing to play
		editor.playbutton.performClick();
		ListView lv = editor.lv;
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("[1, 00 : 00 : 02, 00 : 00 : 01]", AppHost.texts(lv.getAdapter().getView(0, null, lv)).toString());
		assertEquals(0, editor.bottomalignment.getChildCount());
		editor.back.performClick();
		assertEquals(View.INVISIBLE, editor.backlayout.getVisibility());
		assertEquals(8, editor.bottomalignment.getChildCount());
	}

	/** A voice memo that can't be stored (a file stands where its folder goes) isn't recorded. */
	@Test
	public void aVoiceMemoThatCantBeStoredIsNotRecorded() throws Exception
	{
		assertTrue(new File(Environment.getExternalStorageDirectory(), "VideoRecord10").createNewFile());
		final CaptureActivity editor = mVideo.openEditor(mVideo.openList());
		editor.voice.performClick();
		editor.record.performClick();
		editor.done.performClick();
		assertEquals(View.VISIBLE, editor.record.getVisibility());
	}

	/** Brought back from its saved state in a new process, the editor still draws. */
	@Test
	public void drawsAfterComingBackFromItsSavedState() throws Exception
	{
		CaptureActivity editor = mVideo.openEditor(mVideo.openList());
		Bundle state = new Bundle();
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(editor, state);
		// the screen ends with its process, and the shared drawing lists with it
		editor.finish();
		final CaptureActivity back = Robolectric.buildActivity(CaptureActivity.class, editor.getIntent()).setup(state).get();
		SwingVideo.showVideo(back);
		back.btn_video_drawing.performClick();
		assertEquals(View.VISIBLE, back.btn_draw.getVisibility());
	}

	/**
	 * A range past the 35.8 minutes whose microseconds an int holds: its start is seeked to, its
	 * end completes once, and play starts it again.
	 */
	@Test
	public void aRangePastHalfAnHourIsSeekedAndPlayedAgain() throws Exception
	{
		Files.write(mVideo.video.toPath(), stubs.media.VideoExtractorStandIn.video(320, 180, 10, 24000).getBytes());
		final CaptureActivity editor = mVideo.openEditor(mVideo.openList());
		View bar = editor.mCustomRangeSeekBar;
		// the range's start thumb to 95 % of the 40 minutes
		drag(bar, 0, bar.getHeight() - 1, bar.getWidth() * 0.95f, bar.getHeight() - 1);
		final long min = editor.mRangeMin;
		assertTrue(min > Integer.MAX_VALUE);
		AppHost.waitFor("the range's start", () -> Math.abs(editor.mVideoView.getCurrentMicroPosition() - min) <= 1000000, 5000);

		// played, then the position's thumb to the range's end: the video completes there
		editor.btn_play.performClick();
		drag(bar, 0, 1, bar.getWidth(), 1);
		AppHost.waitFor("the range's end", () -> editor.mVideoView.getCurrentMicroPosition() >= editor.mRangeMax - 1000000, 5000);
		Thread.sleep(300);
		AppHost.idle();
		Thread.sleep(300);
		assertEquals("completions told again", 0, pending(editor.MultiPurposeActivityHander, "player_on_conmplete"));

		editor.btn_play.performClick();
		AppHost.waitFor("the range's start again", () -> Math.abs(editor.mVideoView.getCurrentMicroPosition() - min) <= 2000000, 5000);
	}

	/** A portrait video is narrowed to fit the editor's area, not made taller than it. */
	@Test
	public void aPortraitVideoFitsTheArea() throws Exception
	{
		Files.write(mVideo.video.toPath(), stubs.media.VideoExtractorStandIn.video(180, 320, 10, 30).getBytes());
		CaptureActivity editor = mVideo.openEditor(mVideo.openList());
		View area = (View) editor.mVideoView.getParent();
		// as the device's holder does on setFixedSize
		editor.mVideoView.requestLayout();
		AppHost.idle();
		assertTrue(editor.mVideoView.getHeight() + " > " + area.getHeight(), editor.mVideoView.getHeight() <= area.getHeight());
		assertEquals(editor.mVideoView.getHeight() * 180 / 320, editor.mVideoView.getWidth());
	}

	static void touch(View v, float x, float y, int... actions)
	{
		for (int action : actions)
		{
			MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** The messages of this type that wait for the main thread */
	static int pending(Handler handler, String type)
	{
		MessageQueue queue = Looper.getMainLooper().getQueue();
		int count = 0;
		synchronized (queue)
		{
			for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next"))
				if (m.getTarget() == handler && type.equals(m.peekData().getString("type")))
					count++;
		}
		return count;
	}

	/** Draw button, then a shape of the popup it shows */
	static void shape(CaptureActivity editor, int button)
	{
		editor.btn_draw.performClick();
		editor.mDrawSelectPopup.getContentView().findViewById(button).performClick();
	}

	/** Colour button, then a colour of its grid */
	static void color(CaptureActivity editor, int position)
	{
		editor.btn_color.performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.colorSelectGridView);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	static void drag(View v, float... xy)
	{
		touch(v, xy[0], xy[1], MotionEvent.ACTION_DOWN);
		for (int i = 2; i < xy.length - 2; i += 2)
			touch(v, xy[i], xy[i + 1], MotionEvent.ACTION_MOVE);
		touch(v, xy[xy.length - 2], xy[xy.length - 1], MotionEvent.ACTION_UP);
	}

	static String read(String name) throws Exception
	{
		return new String(Files.readAllBytes(Paths.get(FILES + name)));
	}

	/**
	 * The phone's media library as the Android versions of the app kept it: it takes the rows it
	 * is given (Robolectric's own takes no _data column, as Android 10 and later).
	 */
	public static class MediaLibrary extends ContentProvider
	{
		final List<ContentValues> mRows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			mRows.add(values);
			return ContentUris.withAppendedId(uri, mRows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			return null;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}
}
