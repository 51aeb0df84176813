/*
 * Drives WifiAccessHelper, opened from the hub's connect button, against a CameraStandIn camera
 * and Robolectric's shadow WifiManager. setUp deletes wifi_config.ini before anything starts, so
 * every test begins with no saved login, and tearDown deletes it again. The tests cover a full
 * login with its save prompt and the reuse of that login, a refresh with no scan results, an empty
 * password and a wrong one, and destroying the screen while a login waits. AppHost does the typing
 * and joining, and the tests check the dialogs, the result code and the saved file.
 */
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
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import androidx.test.platform.app.InstrumentationRegistry;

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
		// The password is read from the camera, so the test follows whatever the camera holds.
		String password = mCamera.getSetting("wifi pw");
		ListView list = (ListView) mHelper.findViewById(R.id.wifi_list);
		assertEquals(1, list.getCount());
		assertEquals(AppHost.CAMERA_SSID, list.getItemAtPosition(0));
		// The scan lists exactly one network, the camera's SSID, and the title must show the count
		// 1.
		assertTrue(AppHost.texts(list.getRootView()).contains(mHelper.getString(R.string.detected_wifi_title, 1)));

		AppHost.loginToCamera(mHelper, password);
		AppHost.joinWhenAsked(password);
		AppHost.waitFor("the save prompt", () -> AppHost.dialogSays(R.string.do_you_want_to_save_wifi_connection_info), 60000);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(mHelper.isFinishing());
		assertEquals(WifiAccessHelper.RESULT_WIFIHELPER_OK, shadowOf(mHelper).getResultCode());
		String saved = new String(Files.readAllBytes(WIFI_CONFIG.toPath()), "ISO-8859-1");
		// The file is read as raw bytes, and the password must not appear in them as typed.
		assertFalse(saved.contains(password));
		// WifiAccessDataManager still reads back the exact password, so the stored form is turned
		// back on reading.
		assertEquals(password, new WifiAccessDataManager(mHelper).getSavedPW());

		// the next time, the saved login is offered and, the phone being on the camera's Wi-Fi, done
		mHub.findViewById(R.id.sc_connect_button).performClick();
		WifiAccessHelper again = AppHost.next(mHub);
		AppHost.waitFor("the saved login", () -> AppHost.dialogSays(again.getString(R.string.wifi_auto_login_title, AppHost.CAMERA_SSID)), 10000);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		// Accepting the offered login must end with RESULT_WIFIHELPER_OK, with no joinWhenAsked
		// call this time.
		assertEquals(WifiAccessHelper.RESULT_WIFIHELPER_OK, shadowOf(again).getResultCode());
	}

	/** A refresh that finds no scan results at all leaves the list as it was, and usable. */
	@Test
	public void aRefreshWithoutScanResultsKeepsTheList() throws Exception
	{
		WifiManager wifi = (WifiManager) mHelper.getSystemService(Context.WIFI_SERVICE);
		// With null scan results the refresh has nothing to list.
		shadowOf(wifi).setScanResults(null);
		mHelper.findViewById(R.id.wifi_refresh_button).performClick();
		assertTrue(AppHost.dialogSays(R.string.search_for_wifi_blackvue));
		// The search dialog must appear at once and close by itself within 30 s.
		AppHost.waitFor("the refresh", () -> !AppHost.dialogSays(R.string.search_for_wifi_blackvue), 30000);
		AppHost.loginToCamera(mHelper, "");
		// The password check still answers after the empty refresh, so the list kept working.
		assertTrue(AppHost.dialogSays(R.string.wifi_password_error));
	}

	@Test
	public void refusesAnEmptyPassword() throws Exception
	{
		AppHost.loginToCamera(mHelper, "");
		assertTrue(AppHost.dialogSays(R.string.wifi_password_error));
		// The helper stays open after the refusal, ready for another try.
		assertFalse(mHelper.isFinishing());
	}

	@Test
	public void aWrongPasswordFails() throws Exception
	{
		AppHost.loginToCamera(mHelper, "not-the-password");
		// the phone's Wi-Fi: the camera's access point refuses the key, again and again
		WifiManager wifi = (WifiManager) mHelper.getSystemService(Context.WIFI_SERVICE);
		// The broadcasts are sent only once the app has enabled a network, so they answer a real
		// attempt.
		AppHost.waitFor("the app to try the camera's network", () -> shadowOf(wifi).getLastEnabledNetwork() != null, 30000);
		// Four DISCONNECTED states carrying ERROR_AUTHENTICATING arrive as supplicant broadcasts.
		// The password-failure dialog must follow them.
		for (int i = 0; i < 4; i++)
			mHelper.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
					.putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.DISCONNECTED)
					.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
		AppHost.waitFor("the refusal", () -> AppHost.dialogSays(R.string.wifi_auth_passwd_fail), 20000);
		assertNotEquals(WifiAccessHelper.RESULT_WIFIHELPER_OK, shadowOf(mHelper).getResultCode());

		// back on the home network, the right password then joins: the saved network takes the new key
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		// The failed helper's result goes back to the hub before the connect button is tapped
		// again.
		AppHost.returnResult(mHelper, mHub);
		phoneOnHomeNetwork();
		mHub.findViewById(R.id.sc_connect_button).performClick();
		WifiAccessHelper again = AppHost.next(mHub);
		AppHost.loginToCamera(again, mCamera.getSetting("wifi pw"));
		AppHost.joinWhenAsked(mCamera.getSetting("wifi pw"));
		AppHost.waitFor("the save prompt", () -> AppHost.dialogSays(R.string.do_you_want_to_save_wifi_connection_info), 60000);
	}

	private void phoneOnHomeNetwork()
	{
		WifiInfo home = ShadowWifiInfo.newInstance();
		// WifiInfo reports SSIDs in double quotes, so the home SSID is set that way. Any SSID
		// other than the camera's puts the phone off its network.
		shadowOf(home).setSSID("\"HomeNet\"");
		shadowOf((WifiManager) mHelper.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
	}

	/** Leaving the screen while a login waits for the camera's network ends the wait at once. */
	@Test
	public void leavingWhileALoginWaitsEndsTheWait() throws Exception
	{
		String password = mCamera.getSetting("wifi pw");
		AppHost.loginToCamera(mHelper, password);
		AppHost.waitFor("the login's wait", () -> AppHost.dialogSays(R.string.network_data_loading), 30000);
		long start = System.currentTimeMillis();
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(mHelper);
		// Destroying the screen must return within 5000 ms, even with the login still waiting for
		// the network.
		assertTrue(System.currentTimeMillis() - start < 5000);

		// the same with the saved login, which the next screen offers
		WifiAccessDataManager saved = new WifiAccessDataManager(mHelper);
		// Writing the saved SSID, BSSID, password and auto-login flag directly sets up the
		// saved-login path without a full login first.
		saved.setSavedSSID(AppHost.CAMERA_SSID);
		saved.setSavedBSTR(AppHost.CAMERA_BSSID);
		saved.setSavedPW(password);
		saved.setWifiAutoLogin(true);
		// Off the camera's network, accepting the offer starts a join that then waits.
		phoneOnHomeNetwork();
		mHub.findViewById(R.id.sc_connect_button).performClick();
		WifiAccessHelper again = AppHost.next(mHub);
		AppHost.waitFor("the saved login", () -> AppHost.dialogSays(again.getString(R.string.wifi_auto_login_title, AppHost.CAMERA_SSID)), 10000);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		AppHost.waitFor("the login's wait", () -> AppHost.dialogSays(R.string.network_data_loading), 30000);
		start = System.currentTimeMillis();
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(again);
		assertTrue(System.currentTimeMillis() - start < 5000);
	}
}
