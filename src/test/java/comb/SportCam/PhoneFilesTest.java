/*
 * Walks the phone file list from the launcher over one folder holding a clip, a decodable JPEG and
 * a sub folder with a clip. It checks the row order and the path text, and the thumbnail built in
 * the background. It then checks the video and photo filter buttons, moving down and up, the info
 * dialog and the home button's result.
 */
package comb.SportCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 16: browse the phone's files from the launcher — folders first, then files; thumbnails from
 * the background thread; the video/photo filters; into a folder, up, the info dialog and home.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneFilesTest
{
	/**
	 * Unique per run; its name also keys the thumbnails the app writes.
	 */
	private PhoneStorage mPhone;

	@Before
	public void setUp() throws Exception
	{
		mPhone = new PhoneStorage("PhoneFilesTest");
		mPhone.file("clip.mp4", 1000);
		mPhone.photo("shot.jpg");
		mPhone.file("sub/inner.mp4", 10);
	}

	@After
	public void tearDown()
	{
		mPhone.delete();
	}

	@Test
	public void browsesThePhoneFiles() throws Exception
	{
		StorageActivity hub = AppHost.launch();
		File thumbnail = new File("/data/data/comb.SportCam/app_Thumbs_Memory/" + mPhone.dir.getName() + "/shot.png");
		// The background thread writes a PNG per photo under the app's thumbnail folder, keyed by
		// the folder's name. Waiting before opening the list lets the photo's row show it.
		AppHost.waitFor("the photo's thumbnail", () -> thumbnail.exists(), 10000);
		LocalListViewerAct list = mPhone.open(hub);
		TextView path = (TextView) list.findViewById(R.id.path_text);
		// Folders come before files.
		assertEquals(Arrays.asList("sub", "shot.jpg", "clip.mp4"), PhoneStorage.rows(list));
		assertEquals("/Phone/" + mPhone.dir.getName() + "(2)", path.getText().toString());
		// the photo's thumbnail (made by the background thread) shows framed
		assertNotNull(((ImageView) PhoneStorage.rowView(list, "shot.jpg").findViewById(R.id.icon)).getBackground());

		list.findViewById(R.id.video_sort_filter_button).performClick();
		// With the video button pressed, clip.mp4 is gone while sub stays.
		assertEquals(Arrays.asList("sub", "shot.jpg"), PhoneStorage.rows(list));
		list.findViewById(R.id.photo_sort_filter_button).performClick();
		list.findViewById(R.id.video_sort_filter_button).performClick();
		// Pressing photo and then video again leaves only the clip beside sub.
		assertEquals(Arrays.asList("sub", "clip.mp4"), PhoneStorage.rows(list));

		PhoneStorage.tap(list, "sub");
		assertEquals(Arrays.asList("inner.mp4"), PhoneStorage.rows(list));
		list.findViewById(R.id.goupper_button).performClick();
		assertTrue(PhoneStorage.rows(list).contains("sub"));

		list.findViewById(R.id.info_button).performClick();
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(info).getMessage().toString().contains(list.getString(R.string.app_ver_text)));

		list.findViewById(R.id.gohome_button).performClick();
		assertTrue(list.isFinishing());
		// Home finishes the list with RESULT_INTERNAL_OK for the launcher.
		assertEquals(LocalListViewerAct.RESULT_INTERNAL_OK, shadowOf(list).getResultCode());
	}
}
