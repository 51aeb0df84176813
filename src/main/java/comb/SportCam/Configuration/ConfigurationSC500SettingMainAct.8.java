package comb.SportCam.Configuration;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.util.Log;
import android.view.View;

import comb.SportCam.R;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;
import comb.amba.AmbaTimeoutException;
import comb.android.etc.PittaCrypto;
import comb.gui.AuthConfigurationPreference;
import comb.gui.DateTimeConfigurationPreference;
import comb.gui.PreferenceOneButtonClickListener;
import comb.gui.SeekBarPreference;
import java.util.Calendar;

@SuppressWarnings("deprecation")
public class ConfigurationSC500SettingMainAct extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, AmbaDataExternalChangeListener, PreferenceOneButtonClickListener
{
	public String GENERAL_TAB;
	public String IMAGEPROCESSING_TAB;
	public String PHOTO_TAB;
	public String VIDEO_TAB;

	enum ENUM_INI_CATEGORY
	{
		E_BlackVuePlayer,
		E_BlackVueWiFiSignal,
		E_VideoResolutionAndFrameRate,
		E_VideoQuality,
		E_TimeLapse,
		E_HighSpeedPhotography,
		E_Splite,
		E_Overwrite,
		E_PhotoResolution,
		E_PhotoQuality,
		E_PhotoContinuous,
		E_PhotoSelfTimer,
		E_WhiteBalance,
		E_ISO,
		E_SwingZoom720P120,
		E_SwingZoom480P240,
		E_DateTime,
		E_Rotate,
		E_WIFIAuthentication,
		E_BlackBoxSensitivity,
		E_EventBeep,
		E_ButtonBeep,
		E_VoiceRecord,
		E_Volume,
		E_AutoRecovery,
		E_AutoExit,
		E_ResetSettings,
		E_Format
	}

	private static final String TAG = ConfigurationSC500SettingMainAct.class.getSimpleName();

	private AmbaManager mAmbaManager = null;

	private String mMacStr = null;

	/**
	 * Set by LoadMotionSetting from the camera's high speed photography value.
	 */
	private int mHighSpeedZoomMode = 0;	// 0: only normal zoom,	1: supported 720P high speed zoom	2: 480P high speed zoom

	private ListPreference PhotoResolutionList = null;
	private ListPreference PhotoQualityList = null;
	private ListPreference PhotoContinuousList = null;
	private ListPreference PhotoSelfTimerList = null;
	private ListPreference SwingZoom720P120List = null;
	private ListPreference SwingZoom480P240List = null;
	private ListPreference ISOList = null;
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private DateTimeConfigurationPreference mDateTimeConfigurationPreference = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
	private CheckBoxPreference AutoRecoveryCheckBox = null;
	private ListPreference AutoExitList = null;

	/**
	 * Loads the camera's photo settings into their list preferences and summaries. Returns false
	 * if any value is null or not in its resource list; the others are still applied.
	 */
	public boolean LoadPhotoSetting() throws AmbaTimeoutException
	{
		boolean is_loading_successful = true;
		String tmpReadyValue = mAmbaManager.StaticGetReadyValue();

		// load photo resolution
		String PhotoResolution = "";
		String PhotoQuality = "";
		String PhotoContinuous = "";
		String PhotoSelfTimer = "";

		// When the ready value contains "0601", every field is read with getStringProperty.
		// Otherwise the first field of the group goes through recvStringProperty and each value is
		// logged. The same pattern repeats in the loaders below.
		if ((tmpReadyValue != null) && (tmpReadyValue.contains("0601")))
		{
			PhotoResolution = mAmbaManager.getStringProperty(PHOTO_TAB, "photo resolution");
			PhotoQuality = mAmbaManager.getStringProperty(PHOTO_TAB, "photo quality");
			PhotoContinuous = mAmbaManager.getStringProperty(PHOTO_TAB, "photo continuous");
			PhotoSelfTimer = mAmbaManager.getStringProperty(PHOTO_TAB, "photo selftimer");
		}
		else
		{
			PhotoResolution = mAmbaManager.recvStringProperty(PHOTO_TAB, "photo resolution");
			Log.e(TAG, String.format("PhotoResolution=%s", PhotoResolution));
			PhotoQuality = mAmbaManager.getStringProperty(PHOTO_TAB, "photo quality");
			Log.e(TAG, String.format("PhotoQuality=%s", PhotoQuality));
			PhotoContinuous = mAmbaManager.getStringProperty(PHOTO_TAB, "photo continuous");
			Log.e(TAG, String.format("PhotoContinuous=%s", PhotoContinuous));
			PhotoSelfTimer = mAmbaManager.getStringProperty(PHOTO_TAB, "photo selftimer");
			Log.e(TAG, String.format("PhotoSelfTimer=%s", PhotoSelfTimer));
		}

		// photo resolution update
		int tmp_data_index = -1;
		String[] valueArray = getResources().getStringArray(R.array.sc500_photo_resolution_list);
		for (int x = 0; x < valueArray.length; x++)
		{
			// equals is called on the array element, so a null value from the camera simply
			// matches nothing and leaves the index at -1.
			if (valueArray[x].equals(PhotoResolution))
			{
				tmp_data_index = x;
				break;
			}
		}

		// The upper bounds on these index checks are fixed, not derived from valueArray.length.
		// They must be kept in step with the size of each resource array, or valid entries past
		// the bound are rejected and the load is reported as failed.
		if ((tmp_data_index >= 0) && (tmp_data_index <= 4))
		{
			PhotoResolutionList.setValueIndex(tmp_data_index);

			String tmpVisibleValue  = getArrayValue(R.array.sc500_photo_resolution_visible_list, tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PhotoResolution, tmpVisibleValue, tmp_data_index);
		}
		else
			is_loading_successful = false;

		// photo quality update
		tmp_data_index = -1;
		valueArray = getResources().getStringArray(R.array.photo_quality_list);
		for (int x = 0; x < valueArray.length; x++)
		{
			if (valueArray[x].equals(PhotoQuality))
			{
				tmp_data_index = x;
				break;
			}
		}

		if ((tmp_data_index >= 0) && (tmp_data_index <= 2))
		{
			PhotoQualityList.setValueIndex(tmp_data_index);

			String tmpVisibleValue  = getArrayValue(R.array.photo_quality_visible_list, tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PhotoQuality, tmpVisibleValue, tmp_data_index);
		}
		else
			is_loading_successful = false;

		// photo continuous update
		tmp_data_index = -1;
		valueArray = getResources().getStringArray(R.array.photo_continuous_list);
		for (int x = 0; x < valueArray.length; x++)
		{
			if (valueArray[x].equals(PhotoContinuous))
			{
				tmp_data_index = x;
				break;
			}
		}

		if ((tmp_data_index >= 0) && (tmp_data_index <= 2))
		{
			PhotoContinuousList.setValueIndex(tmp_data_index);

			String tmpVisibleValue  = getArrayValue(R.array.photo_continuous_visible_list, tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PhotoContinuous, tmpVisibleValue, tmp_data_index);
		}
		else
			is_loading_successful = false;

		// self timer update
		tmp_data_index = -1;
		valueArray = getResources().getStringArray(R.array.photo_self_timer_list);
		for (int x = 0; x < valueArray.length; x++)
		{
			if (valueArray[x].equals(PhotoSelfTimer))
			{
				tmp_data_index = x;
				break;
			}
		}

		if ((tmp_data_index >= 0) && (tmp_data_index <= 3))
		{
			PhotoSelfTimerList.setValueIndex(tmp_data_index);

			String tmpVisibleValue  = getArrayValue(R.array.photo_self_timer_visible_list, tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_PhotoSelfTimer, tmpVisibleValue, tmp_data_index);
		}
		else
			is_loading_successful = false;

		// store resolution, quality & continuous
		if (PhotoResolution != null)
			mAmbaManager.saveStringProperty("-1", "photo resolution", PhotoResolution);

		if (PhotoQuality != null)
			mAmbaManager.saveStringProperty("-1", "photo quality", PhotoQuality);

		if (PhotoContinuous != null)
		mAmbaManager.saveStringProperty("-1", "photo continuous", PhotoContinuous);

		return is_loading_successful;
	}

	/**
	 * Same pattern as LoadPhotoSetting for the single ISO value, accepting indices 0 to 6.
	 */
	public boolean LoadImageSetting() throws AmbaTimeoutException
	{
		boolean is_loading_successful = true;
		String tmpReadyValue = mAmbaManager.StaticGetReadyValue();

		// load ISO...
		String ISO = "";

		if ((tmpReadyValue != null) && (tmpReadyValue.contains("0601")))
		{
			ISO = mAmbaManager.getStringProperty(IMAGEPROCESSING_TAB, "iso");
		}
		else
		{
			ISO = mAmbaManager.getStringProperty(IMAGEPROCESSING_TAB, "iso");
			Log.e(TAG, String.format("ISO=%s", ISO));
		}

		int tmp_data_index = -1;
		String[] valueArray = getResources().getStringArray(R.array.iso_list);
		for (int x = 0; x < valueArray.length; x++)
		{
			if (valueArray[x].equals(ISO))
			{
				tmp_data_index = x;
				break;
			}
		}

		if ((tmp_data_index >= 0) && (tmp_data_index <= 6))
		{
			ISOList.setValueIndex(tmp_data_index);

			String tmpVisibleValue  = getArrayValue(R.array.iso_visible_list, tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_ISO, tmpVisibleValue, tmp_data_index);
		}
		else
			is_loading_successful = false;

		// store ISO
		if (ISO != null)
			mAmbaManager.saveStringProperty("-1", "iso", ISO);

		return is_loading_successful;
	}

	/**
	 * Reads the high-speed mode and the matching swing-zoom value, then removes the zoom
	 * preferences that do not apply to that mode.
	 */
	public boolean LoadMotionSetting() throws AmbaTimeoutException
	{
		boolean is_loading_successful = true;
		String tmpValueStr = mAmbaManager.getStringProperty("-1", "high speed photograpy");

		String tmpReadyValue = mAmbaManager.StaticGetReadyValue();

		// load swing zoom 720P 120...
		String SwingZoom720P120 = "";

		if ((tmpReadyValue != null) && (tmpReadyValue.contains("0601")))
		{
			SwingZoom720P120 = mAmbaManager.getStringProperty(VIDEO_TAB, "swing zoom 720P120");
		}
		else
		{
			SwingZoom720P120 = mAmbaManager.recvStringProperty(VIDEO_TAB, "swing zoom 720P120");
			Log.e(TAG, String.format("SwingZoom720P120=%s", SwingZoom720P120));
		}

		// load swing zoom 480P240...
		String SwingZoom480P240 = "";

		if ((tmpReadyValue != null) && (tmpReadyValue.contains("0601")))
		{
			SwingZoom480P240 = mAmbaManager.getStringProperty(VIDEO_TAB, "swing zoom 480P240");
		}
		else
		{
			SwingZoom480P240 = mAmbaManager.getStringProperty(VIDEO_TAB, "swing zoom 480P240");
			Log.e(TAG, String.format("SwingZoom480P240=%s", SwingZoom480P240));
		}

		// A missing zoom value falls back to "min" before the lookup, so a null read is not
		// reported as a failure here.
		if (SwingZoom720P120 == null)
			SwingZoom720P120 = "min";

		if (SwingZoom480P240 == null)
			SwingZoom480P240 = "min";

		// The camera's "high speed photograpy" value decides which swing-zoom list stays visible.
		// 720P120 keeps only the 720P list, 480P240 keeps only the 480P list, any other value
		// removes both, and a null value also marks the load as failed. mHighSpeedZoomMode records
		// which case applied.
		if (tmpValueStr != null)
		{
			if (tmpValueStr.equals("720P120"))
			{
				int tmp_data_index = -1;
				String[] valueArray = getResources().getStringArray(R.array.sc500_zoom_720p120_list);
				for (int x = 0; x < valueArray.length; x++)
				{
					if (valueArray[x].equals(SwingZoom720P120))
					{
						tmp_data_index = x;
						break;
					}
				}

				// An out-of-range zoom value leaves the list untouched but, unlike the other
				// loaders, does not clear is_loading_successful.
				if ((tmp_data_index >= 0) && (tmp_data_index <= 3))
				{
					SwingZoom720P120List.setValueIndex(tmp_data_index);

					String tmpVisibleValue  = getArrayValue(R.array.sc500_zoom_720p120_visible_list, tmp_data_index);
					UpdateSummary(ENUM_INI_CATEGORY.E_SwingZoom720P120, tmpVisibleValue, tmp_data_index);
				}


				// store swing zoom 720P120
				if (SwingZoom720P120 != null)
					mAmbaManager.saveStringProperty("-1", "swing zoom 720P120", SwingZoom720P120);

				Preference p = findPreference("SwingZoom480P240");
				if (p != null)
				{
					PreferenceGroup group = (PreferenceGroup) findPreference("HighSpeedPreference");
					group.removePreference(p);
				}

				mHighSpeedZoomMode = 1;
			}
			else if (tmpValueStr.equals("480P240"))
			{
				int tmp_data_index = -1;
				String[] valueArray = getResources().getStringArray(R.array.sc500_zoom_480p240_list);
				for (int x = 0; x < valueArray.length; x++)
				{
					if (valueArray[x].equals(SwingZoom480P240))
					{
						tmp_data_index = x;
						break;
					}
				}

				if ((tmp_data_index >= 0) && (tmp_data_index <= 4))
				{
					SwingZoom480P240List.setValueIndex(tmp_data_index);

					String tmpVisibleValue   = getArrayValue(R.array.sc500_zoom_480p240_visible_list, tmp_data_index);
					UpdateSummary(ENUM_INI_CATEGORY.E_SwingZoom480P240, tmpVisibleValue, tmp_data_index);
				}


				// store swing zoom 480P240
				if (SwingZoom480P240 != null)
					mAmbaManager.saveStringProperty("-1", "swing zoom 480P240", SwingZoom480P240);

				Preference p = findPreference("SwingZoom720P120");
				if (p != null)
				{
					PreferenceGroup group = (PreferenceGroup) findPreference("HighSpeedPreference");
					group.removePreference(p);
				}

				mHighSpeedZoomMode = 2;
			}
			else
			{
				Preference p = findPreference("SwingZoom720P120");
				if (p != null)
				{
					PreferenceGroup group = (PreferenceGroup) findPreference("HighSpeedPreference");
					group.removePreference(p);
				}

				p = findPreference("SwingZoom480P240");
				if (p != null)
				{
					PreferenceGroup group = (PreferenceGroup) findPreference("HighSpeedPreference");
					group.removePreference(p);
				}

				mHighSpeedZoomMode = 0;
				is_loading_successful = true;
			}
		}
		else
		{
			// Unlike the branches above, this path calls removePreference without a null check. If
			// either preference was already removed by an earlier load, findPreference returns
			// null here.
			Preference p = findPreference("SwingZoom720P120");
			PreferenceGroup group = (PreferenceGroup) findPreference("HighSpeedPreference");
			group.removePreference(p);

			p = findPreference("SwingZoom480P240");
			group = (PreferenceGroup) findPreference("HighSpeedPreference");
			group.removePreference(p);

			mHighSpeedZoomMode = 0;
			is_loading_successful = false;
		}

		return is_loading_successful;
	}

	/**
	 * Loads date/time, Wi-Fi credentials, voice record, volume, auto recovery and auto exit. Any
	 * unparsable date, volume or auto-exit value marks the load as failed.
	 */
	public boolean LoadEtcSetting() throws AmbaTimeoutException
	{
		boolean is_loading_successful = true;

		String tmpReadyValue = mAmbaManager.StaticGetReadyValue();

		// load date time
		String DateTime = "";
		String VoiceRecord = "";
		String Volume = "";
		String AutoRecovery = "";
		String AutoExit = "";
		String WifiSSID = "";
		String WifiPW = "";

		if ((tmpReadyValue != null) && (tmpReadyValue.contains("0601")))
		{
			DateTime = mAmbaManager.getStringProperty(GENERAL_TAB, "time");
			VoiceRecord = mAmbaManager.getStringProperty(GENERAL_TAB, "voice record");
			Volume = mAmbaManager.getStringProperty(GENERAL_TAB, "volume");
			AutoRecovery = mAmbaManager.getStringProperty(GENERAL_TAB, "auto recovery");
			AutoExit = mAmbaManager.getStringProperty(GENERAL_TAB, "auto exit");
			WifiSSID = mAmbaManager.getStringProperty(GENERAL_TAB, "wifi ssid");
			WifiPW = mAmbaManager.getStringProperty(GENERAL_TAB, "wifi pw");
		}
		else
		{
			DateTime = mAmbaManager.getStringProperty(GENERAL_TAB, "time");
			Log.e(TAG, String.format("DateTime=%s", DateTime));
			VoiceRecord = mAmbaManager.recvStringProperty(GENERAL_TAB, "voice record");
			Log.e(TAG, String.format("VoiceRecord=%s", VoiceRecord));
			Volume = mAmbaManager.getStringProperty(GENERAL_TAB, "volume");
			Log.e(TAG, String.format("Volume=%s", Volume));
			AutoRecovery = mAmbaManager.getStringProperty(GENERAL_TAB, "auto recovery");
			Log.e(TAG, String.format("AutoRecovery=%s", AutoRecovery));
			AutoExit = mAmbaManager.getStringProperty(GENERAL_TAB, "auto exit");
			Log.e(TAG, String.format("AutoExit=%s", AutoExit));

			WifiSSID = mAmbaManager.getStringProperty(GENERAL_TAB, "wifi ssid");
			Log.e(TAG, String.format("WifiSSID=%s", WifiSSID));
			WifiPW = mAmbaManager.getStringProperty(GENERAL_TAB, "wifi pw");
			// the password itself is kept out of the log
			Log.e(TAG, String.format("WifiPW=%s", (WifiPW != null) ? "***" : null));
		}

		// update date time
		if (DateTime == null)
			is_loading_successful = false;
		else if (DateTime.length() == 12)
		{
			// Only a 12-character value is parsed, read as yyyyMMddHHmm: "201403051730" gives
			// 2014.03.05 17:30. A non-digit character makes Integer.valueOf throw
			// NumberFormatException, which this method does not catch.
			String YearStr = DateTime.substring(0, 4);
			String MonthStr = DateTime.substring(4, 6);
			String DayStr = DateTime.substring(6, 8);

			String HourStr = DateTime.substring(8, 10);
			String MinStr = DateTime.substring(10, 12);

			int tmpYear = Integer.valueOf(YearStr);
			int tmpMonth = Integer.valueOf(MonthStr);
			int tmpDay = Integer.valueOf(DayStr);

			int tmpHour = Integer.valueOf(HourStr);
			int tmpMin = Integer.valueOf(MinStr);

			String dateStr = String.format("%s.%s.%s %s:%s", YearStr, MonthStr, DayStr, HourStr, MinStr);
			mDateTimeConfigurationPreference.setSummary(dateStr);
			mDateTimeConfigurationPreference.setDate(tmpYear, tmpMonth, tmpDay, tmpHour, tmpMin);

			Calendar cal = Calendar.getInstance();

			int tmpCurYear = cal.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so one is added to match the one-based month parsed
			// from the camera string above.
			int tmpCurMonth = cal.get(Calendar.MONTH) + 1;
			int tmpCurDay = cal.get(Calendar.DAY_OF_MONTH);

			int tmpCurHour = cal.get(Calendar.HOUR_OF_DAY);
			int tmpCurMin = cal.get(Calendar.MINUTE);

			mDateTimeConfigurationPreference.setCurrentDate(tmpCurYear, tmpCurMonth, tmpCurDay, tmpCurHour, tmpCurMin);
		}
		else
			is_loading_successful = false;

		// wifi ssid and password
		new PittaCrypto();

		String ap_ssid = WifiSSID;
		String ap_pw = WifiPW;

		// Nothing is set on the auth preference unless both SSID and password were read, so a
		// failed read leaves its previous content in place.
		if ((ap_ssid != null) && (ap_pw != null))
		{
			// With no MAC known, the camera's SSID is shown as-is, even when it is empty. The
			// default-name fallback below only applies when a MAC is present.
			if ((mMacStr == null) || (mMacStr.compareTo("") == 0))
			{
				mAPAuthConfiguration.setAuthInfo(ap_ssid, ap_pw);
			}
			else
			{
				if (ap_ssid.compareTo("") == 0)
				{
					// default ssid: "SC500-" followed by the last six digits of the MAC address
					String tmpPurifiedMacStr = mMacStr.replace(":", "");
					// substring(6) keeps everything after the first six hex digits once the colons
					// are gone, so a standard 12-digit MAC leaves its last six digits. A MAC
					// string shorter than six characters after stripping would throw here.
					String mac_tail_str = tmpPurifiedMacStr.substring(6);

					String ap_ssid_name = "SC500-" + mac_tail_str.toUpperCase();

					mAPAuthConfiguration.setAuthInfo(ap_ssid_name, ap_pw);
				}
				else
				{
					mAPAuthConfiguration.setAuthInfo(ap_ssid, ap_pw);
				}
			}
		}

		// load voice record
		int tmp_data_index = -1;
		String[] valueArray = getResources().getStringArray(R.array.voice_record_list);
		for (int x = 0; x < valueArray.length; x++)
		{
			if (valueArray[x].equals(VoiceRecord))
			{
				tmp_data_index = x;
				break;
			}
		}

		// Only the first entry of voice_record_list counts as enabled. Any other or missing value
		// shows the box unchecked, without marking the load as failed.
		if (tmp_data_index == 0)
		{
			VoiceRecordCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.configuration_check_enabled), 0);
		}
		else
		{
			VoiceRecordCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.configuration_check_disabled), 0);
		}

		// load volume...
		tmp_data_index = -1;
		valueArray = getResources().getStringArray(R.array.volume_list);
		for (int x = 0; x < valueArray.length; x++)
		{
			if (valueArray[x].equals(Volume))
			{
				tmp_data_index = x;
				break;
			}
		}

		if ((tmp_data_index >= 0) && (tmp_data_index <= 4))
		{
			VolumeSeekBar.setPos(tmp_data_index);

			String tmpVisibleValue  = getArrayValue(R.array.volume_visible_list, tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_Volume, tmpVisibleValue, tmp_data_index);
		}
		else
			is_loading_successful = false;

		// load auto recovery
		tmp_data_index = -1;
		valueArray = getResources().getStringArray(R.array.auto_recovery_list);
		for (int x = 0; x < valueArray.length; x++)
		{
			if (valueArray[x].equals(AutoRecovery))
			{
				tmp_data_index = x;
				break;
			}
		}

		// Same rule as voice record: only the first entry of auto_recovery_list checks the box.
		if (tmp_data_index == 0)
		{
			AutoRecoveryCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_AutoRecovery, getString(R.string.configuration_check_enabled), 0);
		}
		else
		{
			AutoRecoveryCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_AutoRecovery, getString(R.string.configuration_check_disabled), 0);
		}

		// load auto exit...
		tmp_data_index = -1;
		valueArray = getResources().getStringArray(R.array.auto_exit_list);
		for (int x = 0; x < valueArray.length; x++)
		{
			if (valueArray[x].equals(AutoExit))
			{
				tmp_data_index = x;
				break;
			}
		}

		if ((tmp_data_index >= 0) && (tmp_data_index <= 2))
		{
			AutoExitList.setValueIndex(tmp_data_index);

			String tmpVisibleValue = getArrayValue(R.array.auto_exit_visible_list, tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_AutoExit, tmpVisibleValue, tmp_data_index);
		}
		else
			is_loading_successful = false;

		// store voice record
		if (VoiceRecord != null)
			mAmbaManager.saveStringProperty("-1", "voice record", VoiceRecord);

		return is_loading_successful;
	}

	@Override
	public void onOneButtonClick(View buttonView)
	{
		switch (buttonView.getId())
		{
		default:
			break;
		}
	}

}
