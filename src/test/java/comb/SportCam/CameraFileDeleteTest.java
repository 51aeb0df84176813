/*
 * Deletes media files on a CameraStandIn camera from the camera screen, then checks both the rows
 * the screen shows and the camera's media folder on disk. setUp starts the camera before the app
 * launches, and tearDown stops it so the next test starts its own. The test deletes one file
 * through the edit screen that a long press opens, then deletes the other two through multi-select
 * and a confirm dialog.
 */
package comb.SportCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.camera.CameraStandIn;

/**
 * Job 11: camera files are deleted on the camera — one by a long press and "delete", several by
 * multi-select and "delete" — and the list shows the camera's folder without them.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFileDeleteTest
{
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
	public void deletesCameraFiles() throws Exception
	{
		SC300WIFIListViewerAct screen = AppHost.openCamera(AppHost.launch());
		CameraFiles.open(screen);
		CameraFiles.tap(screen, "100MEDIA");
		CameraFiles.waitRows(screen, CameraFilesTest.PHOTO, CameraFilesTest.VIDEO2, CameraFilesTest.VIDEO1);

		CameraFiles.longPress(screen, CameraFilesTest.VIDEO1);
		// The long press starts FileEditAct. Its delete result only reaches the list screen once
		// returnResult passes it back, and only then does the list reload without that row.
		FileEditAct edit = AppHost.next(screen);
		edit.findViewById(R.id.delete_button).performClick();
		AppHost.returnResult(edit, screen);
		CameraFiles.waitRows(screen, CameraFilesTest.PHOTO, CameraFilesTest.VIDEO2);
		// A missing row alone could be a screen-side filter, so the camera's own folder is checked
		// as well.
		assertFalse(new File(mCamera.getMediaFolder(), CameraFilesTest.VIDEO1).exists());

		screen.findViewById(R.id.wifi_multi_button).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.wifi_multi_delete_button).getVisibility());
		CameraFiles.tap(screen, CameraFilesTest.PHOTO);
		CameraFiles.tap(screen, CameraFilesTest.VIDEO2);
		screen.findViewById(R.id.wifi_multi_delete_button).performClick();
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		// The multi-delete asks first, and only the positive button of the latest alert dialog
		// goes on with it.
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CameraFiles.waitRows(screen);
		// Files ending in .gps are left out of the count. Every other file in the media folder
		// must be gone.
		assertEquals(0, mCamera.getMediaFolder().list((dir, name) -> !name.endsWith(".gps")).length);
	}
}
