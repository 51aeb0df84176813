package comb.SportCam.Configuration;

import static org.junit.Assert.assertEquals;

import android.preference.ListPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import comb.SportCam.AppHost;
import comb.SportCam.R;
import stubs.camera.CameraStandIn;

/**
 * Job 13: the SC500's camera settings, opened for a camera that reports model 101 - its own rows
 * (ISO, high-speed photography with its swing zoom) are read from and saved to the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class SC500SettingsTest
{
	/**
	 * Started before each test and stopped after it, so values saved by one test never carry into
	 * another.
	 */
	private CameraStandIn mCamera;

	@Before
	public void setUp() throws Exception
	{
		mCamera = AppHost.startCamera();
		// Set before the app is launched, so the camera reports this model when the app opens it;
		// tests that skip this get the SC300 screen instead.
		mCamera.setModel("SC500");
		AppHost.phoneWifiSeesCamera(false);
	}

	@After
	public void tearDown()
	{
		mCamera.stop();
	}

	@Test
	public void savedSettingsAreHeldByTheCamera() throws Exception
	{
		ConfigurationSC500SettingMainAct settings = SettingsScreen.open(AppHost.openCamera(AppHost.launch()), 1);
		ListPreference highSpeed = (ListPreference) settings.findPreference("HighSpeedPhotography");
		// Before any change, the high-speed row summarises the first entry of its visible list.
		assertEquals(settings.getResources().getStringArray(R.array.sc500_high_speed_visible_list)[0], highSpeed.getSummary());

		// Indices are positions in each row's dialog list: ISO index 3 must reach the camera as
		// "400" and swing-zoom index 2 as "x2".
		SettingsScreen.choose(settings, "ISO", 3);
		SettingsScreen.choose(settings, "HighSpeedPhotography", 1);
		SettingsScreen.choose(settings, "SwingZoom480P240", 2);
		SettingsScreen.save(settings);

		// Saving completes asynchronously, so the camera is read only after the completion dialog
		// appears.
		AppHost.waitFor("the save", () -> AppHost.dialogSays(R.string.save_setting_is_complete), 20000);
		assertEquals("400", mCamera.getSetting("iso"));
		assertEquals("480P240", mCamera.getSetting("high speed photograpy"));
		assertEquals("x2", mCamera.getSetting("swing zoom 480P240"));
	}
}
