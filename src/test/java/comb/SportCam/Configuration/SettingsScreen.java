package comb.SportCam.Configuration;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;

import org.robolectric.shadows.ShadowDialog;

import comb.SportCam.AppHost;
import comb.SportCam.R;
import comb.SportCam.SC300WIFIListViewerAct;

/**
 * What the user taps on the way to and on the camera settings screens.
 */
public class SettingsScreen
{
	/** On the camera screen: the settings button, then the row at {@code row} of the menu that opens. */
	public static <T extends Activity> T open(SC300WIFIListViewerAct camera, int row) throws Exception
	{
		return pick(menu(camera), row);
	}

	/** On the camera screen: the settings button; the menu it opens (app settings, camera settings). */
	static ListActivity menu(final SC300WIFIListViewerAct camera) throws Exception
	{
		camera.findViewById(R.id.wifi_config_button).performClick();
		AppHost.waitFor("the settings menu", () -> shadowOf(camera).peekNextStartedActivity() != null, 20000);
		return AppHost.next(camera);
	}

	static <T extends Activity> T pick(ListActivity menu, int row)
	{
		menu.getListView().performItemClick(null, row, row);
		return AppHost.next(menu);
	}

	/** Taps a list row of the settings and picks the entry at {@code index} in its dialog. */
	static void choose(PreferenceActivity settings, String key, int index)
	{
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
		AppHost.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
		AppHost.idle();
	}

	/** The first row of this type (some rows have no key). */
	static <P extends Preference> P find(PreferenceGroup group, Class<P> type)
	{
		for (int i = 0; i < group.getPreferenceCount(); i++)
		{
			Preference row = group.getPreference(i);
			if (type.isInstance(row))
				return type.cast(row);
			P found = row instanceof PreferenceGroup ? find((PreferenceGroup) row, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	static void save(Activity settings)
	{
		settings.findViewById(R.id.alarm_save).performClick();
		AppHost.idle();
	}
}
