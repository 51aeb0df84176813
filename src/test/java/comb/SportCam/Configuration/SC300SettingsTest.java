/*
 * Opens the SC300 settings from the camera screen against a CameraStandIn camera. It changes one
 * list preference, the camera's Wi-Fi login and its clock through their dialogs, then saves. The
 * camera's settings are read only after the save-complete dialog appears. Answering that dialog
 * must then bring the reboot notice for the Wi-Fi change.
 */
package comb.SportCam.Configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import comb.SportCam.AppHost;
import comb.SportCam.R;
import comb.gui.AuthConfigurationPreference;
import stubs.camera.CameraStandIn;

/**
 * Job 12: the SC300's camera settings - the camera's values are shown, and Save sends the changed
 * ones (a list row, the camera's Wi-Fi name and password, its date and time), which the camera
 * then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SC300SettingsTest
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
	public void savedSettingsAreHeldByTheCamera() throws Exception
	{
		ConfigurationSC300SettingMainAct settings = SettingsScreen.open(AppHost.openCamera(AppHost.launch()), 1);
		ListPreference quality = (ListPreference) settings.findPreference("VideoQuality");
		// Before any change, the summary must equal entry 1 of video_quality_visible_list.
		assertEquals(settings.getResources().getStringArray(R.array.video_quality_visible_list)[1], quality.getSummary());

		// Index 3 is the row that the camera later reports as "low".
		SettingsScreen.choose(settings, "VideoQuality", 3);
		AuthConfigurationPreference wifi = SettingsScreen.find(settings.getPreferenceScreen(), AuthConfigurationPreference.class);
		wifi.performClick(settings.getPreferenceScreen());
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.wifi_login_editId)).setText("MyCam_01");
		((EditText) login.findViewById(R.id.wifi_login_editPassword)).setText("newpass12");
		// OK keeps MyCam_01 and newpass12 as the pair to send.
		login.findViewById(R.id.conf_ok_button).performClick();
		AppHost.idle();
		// reopened, edited and left with Back: the pair given with OK stands
		wifi.performClick(settings.getPreferenceScreen());
		login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.wifi_login_editId)).setText("ab");
		((EditText) login.findViewById(R.id.wifi_login_editPassword)).setText("short");
		// cancel() acts as Back. The values typed after reopening must not replace the pair given
		// with OK, which the wifi ssid and wifi pw checks later prove.
		login.cancel();
		AppHost.idle();
		settings.findPreference("date time setting").performClick(settings.getPreferenceScreen());
		Dialog clock = ShadowDialog.getLatestDialog();
		((DatePicker) clock.findViewById(R.id.datePicker)).updateDate(2030, 0, 2);
		((TimePicker) clock.findViewById(R.id.timePicker)).setHour(3);
		((TimePicker) clock.findViewById(R.id.timePicker)).setMinute(4);
		clock.findViewById(R.id.conf_ok_button).performClick();
		AppHost.idle();
		SettingsScreen.save(settings);

		AppHost.waitFor("the save", () -> AppHost.dialogSays(R.string.save_setting_is_complete), 20000);
		assertEquals("low", mCamera.getSetting("video quality"));
		assertEquals("MyCam_01", mCamera.getSetting("wifi ssid"));
		assertEquals("newpass12", mCamera.getSetting("wifi pw"));
		assertEquals("203001020304", mCamera.getSetting("time"));
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		// The reboot notice must follow the positive answer to the completion dialog.
		assertTrue(AppHost.dialogSays(R.string.reboot_for_applying_wifi_setting));
	}
}
