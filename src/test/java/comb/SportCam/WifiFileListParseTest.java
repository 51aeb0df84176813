package comb.SportCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;

import comb.android.common.MutableBoolean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.camera.CameraStandIn;

/**
 * The rules the camera file jobs rest on: the camera's folder listings read from its HTML pages
 * and, for firmware compatible_version 1, from its cgi text; the delete request built from a DCIM
 * path.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiFileListParseTest
{
	private CameraStandIn mCamera;
	private WIFIFileManager mFiles;

	@Before
	public void setUp() throws Exception
	{
		mCamera = AppHost.startCamera();
		AppHost.filesDirAsOnDevice();
		mFiles = new WIFIFileManager();
		mFiles.CreateWIFIFileManager();
		mFiles.SetIP("127.0.0.1");
		mFiles.SetRootPath("DCIM");
		mFiles.SetDefaultPath("DCIM");
	}

	@After
	public void tearDown()
	{
		mCamera.stop();
	}

	@Test
	public void readsTheHtmlListing()
	{
		mFiles.SetFWVersion(3);
		String[][] root = mFiles.GetFileList(null, "DCIM");
		assertEquals(Arrays.asList("DCIM", "100MEDIA"), Arrays.asList(root[0][0], root[0][1]));
		assertEquals(1, root.length);
		String[][] rows = mFiles.GetFileList(null, "DCIM/100MEDIA");
		assertEquals("DCIM/100MEDIA", rows[0][0]);
		assertEquals(Arrays.asList(CameraFilesTest.PHOTO, CameraFilesTest.VIDEO2, CameraFilesTest.VIDEO1), names(rows));
	}

	@Test
	public void readsTheCgiListingForVersion1()
	{
		mFiles.SetFWVersion(1);
		String[][] rows = mFiles.GetFileList(null, "DCIM/100MEDIA");
		long size = new File(mCamera.getMediaFolder(), CameraFilesTest.VIDEO1).length();
		assertEquals(Arrays.asList("DCIM/100MEDIA", CameraFilesTest.VIDEO1, String.valueOf(size)), Arrays.asList(rows[2]));
		assertEquals(Arrays.asList(CameraFilesTest.PHOTO, CameraFilesTest.VIDEO2, CameraFilesTest.VIDEO1), names(rows));
		assertEquals(3, rows.length); // a row a file, none left empty
	}

	@Test
	public void deletesByThePathUnderDcim()
	{
		Handler handler = new Handler(Looper.getMainLooper());
		ArrayList<String> paths = new ArrayList<String>(Arrays.asList("DCIM/100MEDIA/" + CameraFilesTest.VIDEO1));
		assertEquals(0, mFiles.DeletePathList(paths, new MutableBoolean(false), handler));
		assertFalse(new File(mCamera.getMediaFolder(), CameraFilesTest.VIDEO1).exists());
		// a file the camera doesn't have: it says so and the delete fails
		assertEquals(-1, mFiles.DeletePathList(paths, new MutableBoolean(false), handler));
	}

	private static java.util.List<String> names(String[][] rows)
	{
		java.util.List<String> out = new ArrayList<String>();
		for (String[] row : rows)
			if (row[1] != null)
				out.add(row[1]);
		return out;
	}
}
