package comb.SportCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import comb.SportCam.Configuration.ConfigurationAppSettingAct;
import comb.android.etc.INIFile;

/**
 * Job 14: the app settings from the phone list — "default player" and "Wi-Fi signal checker" go
 * into files/sportcam_prog3.ini, and a tapped video opens in the built-in player or, with the
 * setting off, in the system's viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest
{
	private static final File INI = new File("/data/data/comb.SportCam/files/sportcam_prog3.ini");

	private PhoneStorage mPhone;
	private File mClip;
	private byte[] mSavedIni;

	@Before
	public void setUp() throws Exception
	{
		mSavedIni = INI.exists() ? Files.readAllBytes(INI.toPath()) : null;
		INI.delete();
		mPhone = new PhoneStorage("AppSettingsTest");
		mClip = mPhone.file("clip.mp4", 1000);
		// the host's media player can open the clip
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mClip.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void tearDown() throws Exception
	{
		mPhone.delete();
		INI.delete();
		if (mSavedIni != null)
			Files.write(INI.toPath(), mSavedIni);
	}

	private static String ini(String key)
	{
		return new INIFile(INI.getPath()).getStringProperty("APP", key);
	}

	/** The check box row with this title, in the app settings' dialog */
	private static int row(ListView rows, String title)
	{
		for (int i = 0; i < rows.getCount(); i++)
			if (rows.getItemAtPosition(i) instanceof CheckBoxPreference
					&& title.equals(((CheckBoxPreference) rows.getItemAtPosition(i)).getTitle().toString()))
				return i;
		throw new AssertionError("no row " + title);
	}

	private static ListView openAppSettings(ConfigurationAppSettingAct settings)
	{
		settings.getListView().performItemClick(null, 0, 0);
		return (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
	}

	/**
	 * Settings from the list → "App settings" → the check box of the row titled titleId, then back
	 * to the list, which comes back at its root, and into the test's folder again.
	 */
	private void toggle(LocalListViewerAct list, int titleId)
	{
		list.findViewById(R.id.config_button).performClick();
		ConfigurationAppSettingAct settings = AppHost.next(list);
		ListView rows = openAppSettings(settings);
		int i = row(rows, list.getString(titleId));
		rows.performItemClick(null, i, i);
		settings.finish();
		AppHost.returnResult(settings, list);
		PhoneStorage.tap(list, mPhone.dir.getName());
	}

	@Test
	public void playerSettingPicksTheViewer() throws Exception
	{
		LocalListViewerAct list = mPhone.open();
		PhoneStorage.tap(list, "clip.mp4");
		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals(UnifiedViewAct.class.getName(), play.getComponent().getClassName());
		assertEquals(mClip.getPath(), play.getStringExtra("MEDIA_PATH"));

		toggle(list, R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
		assertEquals("1", ini("USEPLAYER"));
		PhoneStorage.tap(list, "clip.mp4");
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/*", view.getType());

		toggle(list, R.string.WIFISIGNALCHECKER);
		assertEquals("1", ini("WIFISIGNALCHECKER"));
		list.findViewById(R.id.config_button).performClick();
		ConfigurationAppSettingAct settings = AppHost.next(list);
		ListView rows = openAppSettings(settings);
		assertFalse(((CheckBoxPreference) rows.getItemAtPosition(row(rows, list.getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING)))).isChecked());
		assertFalse(((CheckBoxPreference) rows.getItemAtPosition(row(rows, list.getString(R.string.WIFISIGNALCHECKER)))).isChecked());
	}
}
