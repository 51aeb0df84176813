package comb.SportCam.Configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.preference.ListPreference;
import android.widget.EditText;
import android.widget.SeekBar;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import comb.SportCam.AppHost;
import comb.SportCam.R;
import comb.SportCam.SC300WIFIListViewerAct;
import comb.SportCam.glob_application;
import comb.amba.AmbaManager;
import comb.gui.AuthConfigurationPreference;
import comb.gui.ButtonPreference;
import comb.gui.SeekBarPreference;
import stubs.camera.CameraStandIn;

/**
 * The rules the camera settings rest on: a camera value and its row's entry, the camera's Wi-Fi
 * name and password, when the camera refuses to be configured, the rows that act at once, and
 * the /pref/config file the values come in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest
{
	/** Row key on the screen, the camera's setting, its wire values. */
	private static final Object[][] ROWS = {
		{ "VideoResolutionAndFrameRate", "video resolution", R.array.sc300_video_resolution_list },
		{ "VideoQuality", "video quality", R.array.video_quality_list },
		{ "SlowMotion", "sc100 time lapse", R.array.time_lapse_list },
		{ "Splite", "splite", R.array.splite_list },
		{ "PhotoResolution", "photo resolution", R.array.sc300_photo_resolution_list },
		{ "PhotoQuality", "photo quality", R.array.photo_quality_list },
		{ "PhotoContinuous", "photo continuous", R.array.photo_continuous_list },
		{ "PhotoSelfTimer", "photo selftimer", R.array.photo_self_timer_list },
		{ "auto exit", "auto exit", R.array.auto_exit_list } };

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
	public void cameraValuesMapToTheirRowsAndUnknownOnesAreRefused() throws Exception
	{
		Resources res = RuntimeEnvironment.getApplication().getResources();
		for (Object[] row : ROWS) // each list's last value: the bound the screen checks
			mCamera.changeSettingOnCamera((String) row[1], last(res.getStringArray((Integer) row[2])));
		// Volume "max" is expected to show as slider position 4, which the last assertion checks.
		mCamera.changeSettingOnCamera("volume", "max");
		// An unknown resolution makes the screen refuse the whole configuration: it finishes as
		// soon as it opens and toasts the file error.
		mCamera.changeSettingOnCamera("video resolution", "4K30");
		ListActivity menu = SettingsScreen.menu(AppHost.openCamera(AppHost.launch()));
		ConfigurationSC300SettingMainAct settings = SettingsScreen.pick(menu, 1);
		assertTrue(settings.isFinishing());
		assertEquals(settings.getString(R.string.conf_file_error), ShadowToast.getTextOfLatestToast());

		// Returns the finished screen's result to the menu so the row can be picked again, and
		// then swaps in a known resolution.
		AppHost.returnResult(settings, menu);
		mCamera.changeSettingOnCamera("video resolution", "480P30");
		settings = SettingsScreen.pick(menu, 1);
		// Each row is at its list's last value, so the row's value is that index as a string: a
		// list of 5 entries gives "4". The row key is the assertion message, so a failure names
		// the row.
		for (Object[] row : ROWS)
			assertEquals((String) row[0], String.valueOf(res.getStringArray((Integer) row[2]).length - 1),
					((ListPreference) settings.findPreference((String) row[0])).getValue());
		assertEquals(4, ((SeekBarPreference) settings.findPreference("sportcam volume")).getPos());
	}

	@Test
	public void cameraWifiNameAndPasswordFollowTheRules() throws Exception
	{
		ConfigurationSC300SettingMainAct settings = SettingsScreen.open(AppHost.openCamera(AppHost.launch()), 1);
		// The name-and-password row has no key, so it is found by its type.
		SettingsScreen.find(settings.getPreferenceScreen(), AuthConfigurationPreference.class).performClick(settings.getPreferenceScreen());
		Dialog login = ShadowDialog.getLatestDialog();
		// Each triple is a name, a password and the expected error. Read together, they require a
		// name of 5 to 12 characters with no space, and a password of 8 to 12 characters where '_'
		// is refused.
		Object[][] refused = {
			{ "SportCam_0001", "sportcam01", R.string.ssid_is_wrong }, // name over 12
			{ "Cam1", "sportcam01", R.string.ssid_is_wrong }, // name under 5
			{ "My Cam", "sportcam01", R.string.ssid_is_wrong }, // a space
			{ "MyCam", "abc1234", R.string.pw_is_wrong }, // password under 8
			{ "MyCam", "abcdefgh12345", R.string.pw_is_wrong }, // password over 12
			{ "MyCam", "pass_word1", R.string.pw_is_wrong } }; // '_' is for names only
		for (Object[] pair : refused)
		{
			type(login, (String) pair[0], (String) pair[1]);
			// A refused pair must show its error and keep the dialog open, because the next pair
			// is typed into the same dialog.
			assertTrue(pair[0] + "/" + pair[1], AppHost.dialogSays((Integer) pair[2]) && login.isShowing());
		}
		// An 8-character name with '-' and '_' and an 8-character password pass, so the dialog
		// closes.
		type(login, "My-Cam_1", "abcd1234");
		assertFalse(login.isShowing());
	}

	@Test
	public void refusedWhileRecordingOrWhileAPopupBlocks() throws Exception
	{
		SC300WIFIListViewerAct camera = AppHost.openCamera(AppHost.launch());
		// The settings button is tapped while the camera records (mode 21). It must show a dialog
		// and start no activity.
		capture(camera, 21);
		camera.findViewById(R.id.wifi_config_button).performClick();
		assertTrue(AppHost.dialogSays(R.string.impossible_to_configure));
		assertNull(shadowOf(camera).peekNextStartedActivity());
		// Recording is stopped so the settings screen can open for the popup half.
		capture(camera, 20);

		ConfigurationSC300SettingMainAct settings = SettingsScreen.open(camera, 1);
		SettingsScreen.choose(settings, "VideoQuality", 3);
		// Save is tapped only after the app's manager reports the popup state; otherwise the save
		// could run before the app knows of the popup.
		mCamera.popup(true);
		AppHost.waitFor("the popup", () -> glob_application.getAmbaManager().StaticGetPopupState(), 10000);
		SettingsScreen.save(settings);
		assertTrue(AppHost.dialogSays(R.string.impossible_to_save_setting));
		// The camera keeps its earlier video quality; the choice made above never reached it.
		assertEquals("fine", mCamera.getSetting("video quality"));
	}

	@Test
	public void volumeTimeSyncFormatAndResetActAtOnce() throws Exception
	{
		ConfigurationSC300SettingMainAct settings = SettingsScreen.open(AppHost.openCamera(AppHost.launch()), 1);
		settings.findPreference("sportcam volume").performClick(settings.getPreferenceScreen());
		AlertDialog slider = (AlertDialog) ShadowDialog.getLatestDialog();
		((SeekBar) slider.findViewById(R.id.seek_bar)).setProgress(4);
		// Position 4 confirmed with OK reaches the camera as "max" at once, with no save.
		slider.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals("max", mCamera.getSetting("volume"));

		// The clock is set to the year 2000 so the wait below can tell when the sync has replaced
		// it.
		mCamera.changeSettingOnCamera("time", "200001010000");
		ButtonPreference sync = SettingsScreen.find(settings.getPreferenceScreen(), ButtonPreference.class);
		// The sync is a button inside the row's view, so the view is built and its button clicked.
		sync.getView(null, settings.getListView()).findViewById(R.id.OnePreferenceButton).performClick();
		AppHost.waitFor("the time sync", () -> !mCamera.getSetting("time").startsWith("2000"), 10000);
		// Only yyyyMMdd is compared, so seconds passing during the sync don't matter.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), mCamera.getSetting("time").substring(0, 8));

		settings.findPreference("format").performClick(settings.getPreferenceScreen());
		// Format and reset each ask first; the positive answer starts them.
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		AppHost.waitFor("the format", () -> AppHost.dialogSays(R.string.format_complated), 10000);
		// Format leaves the camera's media folder empty.
		assertEquals(0, mCamera.getMediaFolder().list().length);

		settings.findPreference("reset").performClick(settings.getPreferenceScreen());
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		AppHost.waitFor("the reset", () -> AppHost.dialogSays(R.string.reset_is_successful_reboot_now), 10000);
		// Reset brings the volume set to "max" above back to "middle".
		assertEquals("middle", mCamera.getSetting("volume"));
	}

	@Test
	public void prefConfigLinesAreKeyCommaValue() throws Exception
	{
		// Mode 0 replaces any earlier content of the app's private amba_pref.dat, the file
		// readAmbaPrefConfig reads.
		try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("amba_pref.dat", 0))
		{
			// The lines probe the parser. Spaces around key and value are trimmed, fields after
			// the second are dropped, and an empty value is kept as "". The comma-less line stops
			// reading, so iso is never stored.
			out.write(" video quality , low \nsplite,3min,ignored\nauto exit,\nno comma\niso,400\n".getBytes("UTF-8"));
		}
		AmbaManager manager = glob_application.getAmbaManager();
		manager.readAmbaPrefConfig();
		assertEquals("low", manager.getStringProperty(null, "video quality"));
		assertEquals("3min", manager.getStringProperty(null, "splite"));
		assertEquals("", manager.getStringProperty(null, "auto exit"));
		assertNull(manager.getStringProperty(null, "iso")); // a line without a comma ends the file
	}

	/**
	 * The last element; an empty array would throw.
	 */
	private static String last(String[] values)
	{
		return values[values.length - 1];
	}

	private static void type(Dialog login, String name, String password)
	{
		((EditText) login.findViewById(R.id.wifi_login_editId)).setText(name);
		((EditText) login.findViewById(R.id.wifi_login_editPassword)).setText(password);
		// OK runs the dialog's checks; the idle below lets any error dialog appear before the
		// caller asserts.
		login.findViewById(R.id.conf_ok_button).performClick();
		AppHost.idle();
	}

	/** Taps the camera screen's capture button until the camera is in {@code mode} (21 recording, 20 not). */
	private void capture(SC300WIFIListViewerAct camera, final int mode) throws Exception
	{
		camera.findViewById(R.id.remocon_captur_button).performClick();
		AppHost.waitFor("mode " + mode, () -> mCamera.getMode() == mode, 10000);
		// Waiting for the capture task too means the next click meets a screen that has finished
		// reacting to the mode change.
		AppHost.waitForTask(camera, "mAmbaCaptureStartAsyncTask", 10000);
	}
}
