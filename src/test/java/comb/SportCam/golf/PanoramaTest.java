/*
 * Tests the swing editor's panorama using a SwingVideo fixture, which is made before each test and
 * deleted after it. Cleanup also removes files/total.jpg and the frame files 0.jpg to 14.jpg.
 * openPanorama switches the editor into panorama mode, waits for the video, and registers 15 blank
 * 960x540 frames with Robolectric's metadata retriever. Dialogs are answered through
 * SwingVideo.answer, and background work is awaited by polling AppHost.waitFor until a condition
 * holds or the time runs out.
 */
package comb.SportCam.golf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.ImageView;

import comb.SportCam.AppHost;
import comb.SportCam.R;

/**
 * Job 20: the swing editor's panorama of a range (15 frames tiled 5 x 3 into files/total.jpg),
 * shown by PanoramaViewerAct, which copies it into the video's folder; leaving it unsaved asks
 * first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanoramaTest
{
	static final File TOTAL = new File("/data/data/comb.SportCam/files/total.jpg");

	SwingVideo mVideo;

	@Before
	public void makeVideo() throws Exception
	{
		mVideo = new SwingVideo("PanoramaTest");
	}

	@After
	public void deleteFiles()
	{
		mVideo.delete();
		TOTAL.delete();
		// The frame files are removed even when a test stopped before the panorama ran.
		for (int i = 0; i < 15; i++)
			new File("/data/data/comb.SportCam/files/" + i + ".jpg").delete();
	}

	@Test
	public void panoramaOfTheRangeIsShownAndSavedInTheVideoFolder() throws Exception
	{
		final CaptureActivity editor = openPanorama();
		// In panorama mode the save button is labelled as the panorama preview.
		assertEquals(editor.getString(R.string.video_panorama_preview), editor.save.getText());

		editor.save.performClick();
		SwingVideo.answer(R.string.section_has_been_set, DialogInterface.BUTTON_POSITIVE);
		// Building the panorama runs in the background; the test waits up to 60 s for the editor
		// to start the viewer.
		AppHost.waitFor("the panorama", () -> shadowOf(editor).peekNextStartedActivity() != null, 60000);
		final PanoramaViewerAct viewer = AppHost.next(editor);
		final ImageView image = (ImageView) viewer.findViewById(R.id.panoramaImageView);
		AppHost.waitFor("the picture", () -> image.getDrawable() != null, 10000);
		// 2400 = 5 tiles × 480 and 810 = 3 tiles × 270, so each 960x540 frame is tiled at half its
		// size.
		assertEquals(2400, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals(810, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());

		viewer.findViewById(R.id.viewer_save_button).performClick();
		SwingVideo.answer(R.string.panorama_file_save_check, DialogInterface.BUTTON_POSITIVE);
		AppHost.waitFor("the copy", () -> SwingVideo.alert(R.string.saved_successfully) != null, 10000);
		// The saved copy must be named swing_ followed by exactly ten digits and .jpg, and exactly
		// one such file must exist.
		File[] saved = mVideo.dir.listFiles((dir, name) -> name.matches("swing_\\d{10}\\.jpg"));
		assertEquals(1, saved.length);
		// The saved file is a byte-for-byte copy of total.jpg, not a re-encoded image.
		assertArrayEquals(Files.readAllBytes(TOTAL.toPath()), Files.readAllBytes(saved[0].toPath()));
		// A PNG thumbnail with the same base name is expected under app_Thumbs_Memory, in a folder
		// named after the video's folder.
		assertTrue(new File("/data/data/comb.SportCam/app_Thumbs_Memory/" + mVideo.dir.getName(), saved[0].getName().replace(".jpg", ".png")).exists());

		viewer.findViewById(R.id.viewer_cancel_button).performClick();
		assertTrue(viewer.isFinishing());
		AppHost.returnResult(viewer, editor);
		// After the viewer's result comes back, the editor is still in panorama mode.
		assertEquals(editor.getString(R.string.video_panorama_preview), editor.save.getText());
	}

	/** A frame that can't be written (a folder stands where it goes) ends the panorama as failed. */
	@Test
	public void aFrameThatCantBeWrittenFailsThePanorama() throws Exception
	{
		// A directory where frame 7 would be written makes that write fail partway through the 15
		// frames.
		assertTrue(new File("/data/data/comb.SportCam/files/7.jpg").mkdirs());
		final CaptureActivity editor = openPanorama();

		editor.save.performClick();
		SwingVideo.answer(R.string.section_has_been_set, DialogInterface.BUTTON_POSITIVE);
		AppHost.waitFor("the failure", () -> SwingVideo.alert(R.string.cancelled) != null, 10000);
		// A failed run leaves no total.jpg behind.
		assertFalse(TOTAL.exists());
	}

	/** Below Android 4.3 the panorama button only warns, and the editor stays in its mode. */
	@Test
	public void panoramaBeforeAndroid43KeepsTheMode() throws Exception
	{
		CaptureActivity editor = mVideo.openEditor(mVideo.openList());
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is forced to 17 only around the click and restored in finally, so later tests
		// see the real level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 17);
		try
		{
			editor.btn_video_panorama.performClick();
		}
		finally
		{
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		SwingVideo.answer(R.string.jellybean_4_3_warning, DialogInterface.BUTTON_POSITIVE);

		// the whole video saved as a new one, as the swing edit does, and no panorama
		editor.save.performClick();
		// Without panorama mode, saving stores the video as a new one and ends with the saved
		// alert.
		AppHost.waitFor("the new video", () -> SwingVideo.alert(R.string.saved_successfully) != null, 10000);
	}

	/**
	 * The editor's panorama mode, and the frames the phone's retriever gives at the 15 times of
	 * the range, of a 960x540 video.
	 */
	CaptureActivity openPanorama() throws Exception
	{
		CaptureActivity editor = mVideo.openEditor(mVideo.openList());
		editor.btn_video_panorama.performClick();
		SwingVideo.waitForVideo(editor);
		for (int i = 0; i < 15; i++)
			ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(mVideo.video.getPath()), editor.mRangeMax * i / 14,
					Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888));
		return editor;
	}

	@Test
	public void leavingAnUnsavedPanoramaAsksFirst() throws Exception
	{
		Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		// A ready-made total.jpg lets the viewer open without running the panorama.
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(TOTAL))
		{
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent intent = new Intent().putExtra(PanoramaViewerAct.MEDIA_PATH, mVideo.video.getPath());
		PanoramaViewerAct viewer = Robolectric.buildActivity(PanoramaViewerAct.class, intent).setup().get();

		viewer.findViewById(R.id.viewer_cancel_button).performClick();
		assertFalse(viewer.isFinishing());
		// Declining to save closes the viewer with RESULT_OK and adds nothing to the video's
		// folder, which keeps its single entry.
		SwingVideo.answer(R.string.panorama_file_save_check, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(viewer.isFinishing());
		assertEquals(PanoramaViewerAct.RESULT_OK, shadowOf(viewer).getResultCode());
		assertEquals(1, mVideo.dir.list().length);
	}
}
