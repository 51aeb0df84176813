/*
 * Browses the camera's file tree on the camera screen against a CameraStandIn camera, using the
 * CameraFiles helpers to open the list, tap rows and wait out background loads. The first test
 * walks the root folder and one folder inside it. It then tries the two filters, refresh, going
 * up, entering by long press, the switch back to the live body and the info dialog. The second
 * test steps the camera's mode with the remote buttons and checks that the file list is refused
 * with a toast in two modes and stays hidden.
 */
package comb.SportCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.camera.CameraStandIn;

/**
 * Job 7: browse the camera's files from the camera screen — its DCIM folder, into a folder, the
 * filters, refresh, up, the info dialog and back to the remote body.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFilesTest
{
	/**
	 * These names are in the camera's 100MEDIA folder and are shared with CameraFileDeleteTest and
	 * CameraFileViewTest. The list shows them in descending name order: PHOTO, VIDEO2, VIDEO1.
	 */
	static final String VIDEO1 = "20240501_101500_NF.mp4";
	static final String VIDEO2 = "20240501_102000_NF.mp4";
	static final String PHOTO = "20240501_103000_PF.jpg";
	private CameraStandIn mCamera;

	@Before
	public void setUp() throws Exception
	{
		mCamera = AppHost.startCamera();
		AppHost.phoneWifiSeesCamera(false);
		AppHost.filesDirAsOnDevice();
	}

	@After
	public void tearDown()
	{
		mCamera.stop();
	}

	@Test
	public void browsesTheCameraFiles() throws Exception
	{
		SC300WIFIListViewerAct screen = AppHost.openCamera(AppHost.launch());
		CameraFiles.open(screen);
		TextView path = (TextView) screen.findViewById(R.id.wifi_path_text);
		assertEquals("/", path.getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.wifi_body_list_layout).getVisibility());

		CameraFiles.tap(screen, "100MEDIA");
		CameraFiles.waitRows(screen, PHOTO, VIDEO2, VIDEO1);
		assertEquals("/100MEDIA", path.getText().toString());

		screen.findViewById(R.id.video_sort_filter_button).performClick();
		// The rows are read at once, without waitRows, so the video filter must take effect
		// without a background load.
		assertEquals(PHOTO, String.join(",", CameraFiles.rows(screen)));
		// A second tap on the same filter button lifts it before the photo filter is tried.
		screen.findViewById(R.id.video_sort_filter_button).performClick();
		screen.findViewById(R.id.photo_sort_filter_button).performClick();
		CameraFiles.waitRows(screen, VIDEO2, VIDEO1);
		screen.findViewById(R.id.photo_sort_filter_button).performClick();

		// a clip the camera recorded meanwhile shows after refresh
		Files.copy(new File(mCamera.getMediaFolder(), VIDEO1).toPath(), new File(mCamera.getMediaFolder(), "20240501_104000_NF.mp4").toPath());
		screen.findViewById(R.id.wifi_refresh_button).performClick();
		CameraFiles.waitRows(screen, "20240501_104000_NF.mp4", PHOTO, VIDEO2, VIDEO1);

		screen.findViewById(R.id.wifi_goupper_button).performClick();
		CameraFiles.waitRows(screen, "100MEDIA");
		// Going up from /100MEDIA returns to the root, whose path text is "/".
		assertEquals("/", path.getText().toString());

		// a long press opens the folder too, and up leads back out of it
		CameraFiles.longPress(screen, "100MEDIA");
		CameraFiles.waitRows(screen, "20240501_104000_NF.mp4", PHOTO, VIDEO2, VIDEO1);
		assertEquals("/100MEDIA", path.getText().toString());
		screen.findViewById(R.id.wifi_goupper_button).performClick();
		CameraFiles.waitRows(screen, "100MEDIA");

		screen.findViewById(R.id.wifi_live_body_mode_button).performClick();
		AppHost.idle();
		// Leaving the list body shows the MJPEG body, with the files button visible again.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.wifi_body_mjpeg_layout).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.wifi_file_list_button).getVisibility());

		screen.findViewById(R.id.wifi_info_button).performClick();
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(info).getMessage().toString();
		// The message must hold CameraStandIn.FIRMWARE_VERSION and the fixed date string together.
		// The message itself is the assertion's text, so a failure shows it.
		assertTrue(message, message.contains(CameraStandIn.FIRMWARE_VERSION) && message.contains("2014-05-20"));
	}

	/** The camera's file list is refused while the camera is in playback or settings mode. */
	@Test
	public void refusedInPlaybackAndSettingsMode() throws Exception
	{
		SC300WIFIListViewerAct screen = AppHost.openCamera(AppHost.launch());
		nextMode(screen, R.id.remocon_video_mode_button, 10);
		// No test here opens the list before the third mode step.
		nextMode(screen, R.id.remocon_photo_mode_button, 30);
		nextMode(screen, R.id.remocon_timelapse_mode_button, 40);
		screen.findViewById(R.id.wifi_file_list_button).performClick();
		// After three steps, the files button gives the playback-mode toast.
		assertEquals(screen.getString(R.string.dont_activate_file_list_view_while_in_playback_mode), ShadowToast.getTextOfLatestToast());
		nextMode(screen, R.id.remocon_playback_mode_button, 50);
		screen.findViewById(R.id.wifi_file_list_button).performClick();
		// One more step, and the refusal comes with the setting-config message instead.
		assertEquals(screen.getString(R.string.dont_activate_filelistview_while_setting_config), ShadowToast.getTextOfLatestToast());
		AppHost.idleFor(1000);
		// After a second of idling the list body is still INVISIBLE, so neither refusal left a
		// list on screen.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.wifi_body_list_layout).getVisibility());
	}

	/** Taps the mode button that shows and waits until the camera and the screen are in the next mode. */
	private void nextMode(final SC300WIFIListViewerAct screen, int button, final int mode) throws Exception
	{
		screen.findViewById(button).performClick();
		// The wait holds until the camera reports the given mode and the tapped button is no
		// longer visible.
		AppHost.waitFor("mode " + mode, () -> mCamera.getMode() == mode
				&& screen.findViewById(button).getVisibility() != View.VISIBLE, 20000);
		// The further 2000 ms of idling lets the screen's pending work run before the next tap.
		AppHost.idleFor(2000);
	}
}
