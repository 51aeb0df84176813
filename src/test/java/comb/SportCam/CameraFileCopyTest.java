package comb.SportCam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.camera.CameraStandIn;

/**
 * Job 10: camera files are copied to the phone's video folder — one by a long press and "backup"
 * (a taken name asks for a new one), several by multi-select and "copy" — and show in the phone
 * list.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFileCopyTest
{
	private static final File PHONE = new File(glob_application.NEW_APP_DATA_MOVIE_FOLDER);
	private static final String[] COPIES = { CameraFilesTest.PHOTO, "again.jpg", CameraFilesTest.VIDEO1, CameraFilesTest.VIDEO2 };
	private CameraStandIn mCamera;

	@Before
	public void setUp() throws Exception
	{
		mCamera = AppHost.startCamera();
		AppHost.phoneWifiSeesCamera(false);
		AppHost.filesDirAsOnDevice();
		tearDownCopies();
	}

	@After
	public void tearDown()
	{
		mCamera.stop();
		tearDownCopies();
	}

	private static void tearDownCopies()
	{
		for (String name : COPIES)
		{
			new File(PHONE, name).delete();
			new File("/data/data/comb.SportCam/app_Thumbs_Memory", name.replaceFirst("\\.\\w+$", ".png")).delete();
		}
	}

	@Test
	public void copiesCameraFilesToThePhone() throws Exception
	{
		StorageActivity hub = AppHost.launch();
		final SC300WIFIListViewerAct screen = AppHost.openCamera(hub);
		CameraFiles.open(screen);
		CameraFiles.tap(screen, "100MEDIA");
		CameraFiles.waitRows(screen, CameraFilesTest.PHOTO, CameraFilesTest.VIDEO2, CameraFilesTest.VIDEO1);

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		backup(screen, CameraFilesTest.PHOTO);
		copied(before, CameraFilesTest.PHOTO, CameraFilesTest.PHOTO);

		// the name is taken now: a new one is asked for
		backup(screen, CameraFilesTest.PHOTO);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(CameraFilesTest.PHOTO, ((TextView) ask.findViewById(R.id.newfile_fileName)).getText().toString());
		((EditText) ask.findViewById(R.id.newfile_editName)).setText("again");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		copied(ask, CameraFilesTest.PHOTO, "again.jpg");

		before = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(R.id.wifi_multi_button).performClick();
		CameraFiles.tap(screen, CameraFilesTest.VIDEO1);
		CameraFiles.tap(screen, CameraFilesTest.VIDEO2);
		screen.findViewById(R.id.wifi_multi_copy_button).performClick();
		assertTrue(copied(before, CameraFilesTest.VIDEO1, CameraFilesTest.VIDEO1).contains("2 / 2"));
		copied(before, CameraFilesTest.VIDEO2, CameraFilesTest.VIDEO2);

		// the phone's list shows them, the photo with its thumbnail
		screen.findViewById(R.id.wifi_mem_shortcut_button).performClick();
		AppHost.returnResult(screen, hub);
		LocalListViewerAct list = AppHost.next(hub);
		assertTrue(PhoneStorage.rows(list).containsAll(java.util.Arrays.asList(COPIES)));
		View row = PhoneStorage.rowView(list, CameraFilesTest.PHOTO);
		assertNotNull(((ImageView) row.findViewById(R.id.icon)).getBackground());
	}

	@Test
	public void aFileTheCameraNoLongerHasIsNotCopied() throws Exception
	{
		final SC300WIFIListViewerAct screen = AppHost.openCamera(AppHost.launch());
		CameraFiles.open(screen);
		CameraFiles.tap(screen, "100MEDIA");
		CameraFiles.waitRows(screen, CameraFilesTest.PHOTO, CameraFilesTest.VIDEO2, CameraFilesTest.VIDEO1);

		// the camera answers 404: the copy fails, and its error page is not kept as the photo
		assertTrue(new File(mCamera.getMediaFolder(), CameraFilesTest.PHOTO).delete());
		backup(screen, CameraFilesTest.PHOTO);
		AppHost.waitFor("the copy's error", () -> AppHost.dialogSays(R.string.create_file_error), 20000);
		assertFalse(new File(PHONE, CameraFilesTest.PHOTO).exists());
	}

	/** Long press, then "backup" in the file dialog. */
	private static void backup(SC300WIFIListViewerAct screen, String name)
	{
		CameraFiles.longPress(screen, name);
		FileEditAct edit = AppHost.next(screen);
		assertEquals(View.GONE, edit.findViewById(R.id.move_button).getVisibility());
		edit.findViewById(R.id.backup_button).performClick();
		AppHost.returnResult(edit, screen);
	}

	/**
	 * Waits for the app's report of a finished copy (a dialog after {@code before}), then compares
	 * the copy with the camera's file; returns the report.
	 */
	private String copied(final AlertDialog before, String name, String copy) throws Exception
	{
		AppHost.waitFor("the copy's report", () -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(" / "), 20000);
		assertArrayEquals(Files.readAllBytes(new File(mCamera.getMediaFolder(), name).toPath()),
				Files.readAllBytes(new File(PHONE, copy).toPath()));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
