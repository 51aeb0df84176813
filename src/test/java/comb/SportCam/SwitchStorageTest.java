package comb.SportCam;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.camera.CameraStandIn;

/**
 * Job 15: the camera screen's and the phone list's shortcut buttons switch between the two
 * through the hub.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchStorageTest
{
	private CameraStandIn mCamera;

	@Before
	public void setUp() throws Exception
	{
		mCamera = AppHost.startCamera();
		AppHost.phoneWifiSeesCamera(false);
	}

	@After
	public void tearDown()
	{
		mCamera.stop();
	}

	@Test
	public void switchesFromCameraToPhoneAndBack() throws Exception
	{
		StorageActivity hub = AppHost.launch();
		SC300WIFIListViewerAct camera = AppHost.openCamera(hub);
		camera.findViewById(R.id.wifi_mem_shortcut_button).performClick();
		// The camera screen does not open the phone list itself; it finishes, and the hub reacts
		// to its result.
		AppHost.returnResult(camera, hub);
		Activity phone = AppHost.next(hub);
		assertEquals(LocalListViewerAct.class, phone.getClass());

		phone.findViewById(R.id.wifi_shortcut_button).performClick();
		AppHost.returnResult(phone, hub);
		// Going back from the phone list, the hub opens WifiAccessHelper rather than the camera
		// list directly.
		assertEquals(WifiAccessHelper.class, AppHost.next(hub).getClass());
	}
}
