package comb.SportCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.camera.CameraStandIn;

/**
 * Job 2: joining the camera's Wi-Fi through WifiAccessHelper, the saved login, and the passwords
 * it refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraWifiTest
{
	private static final File WIFI_CONFIG = new File("/data/data/comb.SportCam/files/wifi_config.ini");

	private CameraStandIn mCamera;
	private StorageActivity mHub;
	private WifiAccessHelper mHelper;

	@Before
	public void setUp() throws Exception
	{
		WIFI_CONFIG.delete();
		mCamera = AppHost.startCamera();
		AppHost.phoneWifiSeesCamera(false);
		mHub = AppHost.launch();
		mHub.findViewById(R.id.sc_connect_button).performClick();
		mHelper = AppHost.next(mHub);
	}

	@After
	public void tearDown()
	{
		mCamera.stop();
		WIFI_CONFIG.delete();
	}

	@Test
	public void joinsTheCameraAndSavesTheLogin() throws Exception
	{
		String password = mCamera.getSetting("wifi pw");
		ListView list = (ListView) mHelper.findViewById(R.id.wifi_list);
		assertEquals(1, list.getCount());
		assertEquals(AppHost.CAMERA_SSID, list.getItemAtPosition(0));
		assertTrue(AppHost.texts(list.getRootView()).contains(mHelper.getString(R.string.detected_wifi_title, 1)));

		AppHost.loginToCamera(mHelper, password);
		AppHost.joinWhenAsked(password);
		AppHost.waitFor("the save prompt", () -> AppHost.dialogSays(R.string.do_you_want_to_save_wifi_connection_info), 60000);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(mHelper.isFinishing());
		assertEquals(WifiAccessHelper.RESULT_WIFIHELPER_OK, shadowOf(mHelper).getResultCode());
		String saved = new String(Files.readAllBytes(WIFI_CONFIG.toPath()), "ISO-8859-1");
		assertFalse(saved.contains(password));
		assertEquals(password, new WifiAccessDataManager(mHelper).getSavedPW());

		// the next time, the saved login is offered and, the phone being on the camera's Wi-Fi, done
		mHub.findViewById(R.id.sc_connect_button).performClick();
		WifiAccessHelper again = AppHost.next(mHub);
		AppHost.waitFor("the saved login", () -> AppHost.dialogSays(again.getString(R.string.wifi_auto_login_title, AppHost.CAMERA_SSID)), 10000);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(WifiAccessHelper.RESULT_WIFIHELPER_OK, shadowOf(again).getResultCode());
	}

	@Test
	public void refusesAnEmptyPassword() throws Exception
	{
		AppHost.loginToCamera(mHelper, "");
		assertTrue(AppHost.dialogSays(R.string.wifi_password_error));
		assertFalse(mHelper.isFinishing());
	}

	@Test
	public void aWrongPasswordFails() throws Exception
	{
		AppHost.loginToCamera(mHelper, "not-the-password");
		// the phone's Wi-Fi: the camera's access point refuses the key, again and again
		WifiManager wifi = (WifiManager) mHelper.getSystemService(Context.WIFI_SERVICE);
		AppHost.waitFor("the app to try the camera's network", () -> shadowOf(wifi).getLastEnabledNetwork() != null, 30000);
		for (int i = 0; i < 4; i++)
			mHelper.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
					.putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.DISCONNECTED)
					.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
		AppHost.waitFor("the refusal", () -> AppHost.dialogSays(R.string.wifi_auth_passwd_fail), 20000);
		assertNotEquals(WifiAccessHelper.RESULT_WIFIHELPER_OK, shadowOf(mHelper).getResultCode());
	}
}
