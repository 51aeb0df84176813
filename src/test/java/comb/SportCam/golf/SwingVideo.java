package comb.SportCam.golf;

import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowMediaCodec;

import comb.SportCam.AppHost;
import comb.SportCam.LocalListViewerAct;
import comb.SportCam.R;
import comb.SportCam.glob_application;

/**
 * Test side of the swing editor: a folder of the test's own in the phone's video folder with a
 * 3 s video of 30 frames (VideoExtractorStandIn's kind; robolectric.properties gives every test that shadow), and
 * the way to it as the user goes: launcher, phone storage, the folder, video edit, the video.
 */
public class SwingVideo
{
	public final File dir;
	public final File video;

	public SwingVideo(String name) throws Exception
	{
		dir = new File(glob_application.NEW_APP_DATA_MOVIE_FOLDER, name + "_" + System.nanoTime());
		dir.mkdirs();
		video = new File(dir, "swing.mp4");
		Files.write(video.toPath(), stubs.media.VideoExtractorStandIn.video(320, 180, 10, 30).getBytes());
		// the phone's decoder hands each sample on as its picture
		ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
	}

	/** Launcher, phone storage, this folder. */
	public LocalListViewerAct openList() throws Exception
	{
		AppHost.filesDirAsOnDevice();
		comb.SportCam.StorageActivity hub = AppHost.launch();
		hub.findViewById(R.id.internal_storage_button).performClick();
		LocalListViewerAct list = AppHost.next(hub);
		tap(list, dir.getName());
		return list;
	}

	/** Video edit, the video; then the system's part: the player's surface is there. */
	public CaptureActivity openEditor(LocalListViewerAct list) throws Exception
	{
		list.findViewById(R.id.videoedit_button).performClick();
		tap(list, video.getName());
		final CaptureActivity editor = AppHost.next(list);
		showVideo(editor);
		return editor;
	}

	/** The system's part: the editor's player surface is there; then waits for the video. */
	public static void showVideo(CaptureActivity editor) throws Exception
	{
		SurfaceHolder holder = editor.mVideoView.getHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(shadowOf(editor.mVideoView).getFakeSurfaceHolder().getCallbacks()))
			callback.surfaceCreated(holder);
		waitForVideo(editor);
	}

	/**
	 * Waits until the player has read the video (its range is the whole video) and the messages
	 * it sends then have reached the screen.
	 */
	public static void waitForVideo(final CaptureActivity editor) throws Exception
	{
		AppHost.waitFor("the video", () -> editor.mRangeMin == 0 && editor.mRangeMax > 0, 10000);
		Thread.sleep(100);
		AppHost.idle();
	}

	public static List<String> rows(LocalListViewerAct list)
	{
		ListView lv = (ListView) list.findViewById(R.id.file_list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			out.add((String) lv.getAdapter().getItem(i));
		return out;
	}

	static void tap(LocalListViewerAct list, String name)
	{
		ListView lv = (ListView) list.findViewById(R.id.file_list);
		int position = rows(list).indexOf(name);
		if (position < 0)
			throw new AssertionError(name + " is not listed: " + rows(list));
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		AppHost.idle();
	}

	/**
	 * The alert showing this message, or null; the editor shows its "please wait" dialogs over
	 * and after others, so the latest dialog is not always the one asked for.
	 */
	public static android.app.AlertDialog alert(int message)
	{
		String text = org.robolectric.RuntimeEnvironment.getApplication().getString(message);
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			if (d.isShowing() && d instanceof android.app.AlertDialog && AppHost.texts(d.getWindow().getDecorView()).toString().contains(text))
				return (android.app.AlertDialog) d;
		return null;
	}

	/** Presses a button of the alert showing this message. */
	public static void answer(int message, int which)
	{
		alert(message).getButton(which).performClick();
		AppHost.idle();
	}

	/** Removes the folder and the thumbnails the app made of it. */
	public void delete()
	{
		delete(dir);
		delete(new File("/data/data/comb.SportCam/app_Thumbs_Memory", dir.getName()));
	}

	private static void delete(File f)
	{
		File[] files = f.listFiles();
		if (files != null)
			for (File child : files)
				delete(child);
		f.delete();
	}
}
