package comb.SportCam.Configuration;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import comb.SportCam.R;
import comb.SportCam.glob_application;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;
import comb.amba.AmbaTimeoutException;
import comb.gui.PreferenceOneButtonClickListener;
import comb.gui.SeekBarPreference;

public class ConfigurationSC500SettingMainAct extends

PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,

AmbaDataExternalChangeListener,
		PreferenceOneButtonClickListener {

	private glob_application mGlobApplication = null;
	private int mConfMode;

	private AmbaManager mAmbaManager = null;

	private int mFWCompatibleVer;

	/**
	 * Clears every key in this screen's SharedPreferences and commits synchronously, so a later
	 * read sees the empty state at once.
	 */
	public void RemovePreviousPreference() {
		SharedPreferences.Editor editor = getPreferenceScreen().getSharedPreferences().edit();
		editor.clear();
		editor.commit();
	}

	// Preference : General
	private CheckBoxPreference DefaultPlayerCheckBox = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;
	// Preference Video
	private ListPreference VideoResolutionList = null;
	private ListPreference VideoQualityList = null;
	private ListPreference TimeLapseList = null;
	private ListPreference HighSpeedPhotographyList = null;
	private ListPreference SpliteList = null;
	private CheckBoxPreference OverwriteCheckBox = null;
	// Preference : Photo
	private ListPreference PhotoResolutionList = null;
	private ListPreference PhotoQualityList = null;
	private ListPreference PhotoContinuousList = null;
	private ListPreference PhotoSelfTimerList = null;

	// Preference : Image
	private ListPreference SwingZoom720P120List = null;
	private ListPreference SwingZoom480P240List = null;
	private ListPreference WhiteBalanceList = null;
	private ListPreference ISOList = null;

	// Preference : ETC
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
	private CheckBoxPreference AutoRecoveryCheckBox = null;
	private ListPreference AutoExitList = null;

	/**
	 * The value -1 means no camera mode has been read yet. It is set from AmbaManager only in
	 * configuration mode 6.
	 */
	private int mStatusMode = -1;

	enum ENUM_INI_CATEGORY {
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

	/**
	 * Sets the visible summary text for the preference tied to a category. Categories with no
	 * preference field here, such as date/time, rotate, beeps, reset and format, are ignored. The
	 * value_index is not used. The matching field must already be assigned by
	 * InitDynamicPreference, or the call throws a NullPointerException.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY category, String value_str,
			int value_index) {
		switch (category) {
		// General Setting
		case E_BlackVuePlayer:
			DefaultPlayerCheckBox.setSummary(value_str);
			break;
		case E_BlackVueWiFiSignal:
			WifiSignalCheckerOffCheckBox.setSummary(value_str);
			break;
		// Video Setting
		case E_VideoResolutionAndFrameRate:
			VideoResolutionList.setSummary(value_str);
			break;
		case E_VideoQuality:
			VideoQualityList.setSummary(value_str);
			break;
		case E_TimeLapse:
			TimeLapseList.setSummary(value_str);
			break;
		case E_HighSpeedPhotography:
			HighSpeedPhotographyList.setSummary(value_str);
			break;
		case E_Splite:
			SpliteList.setSummary(value_str);
			break;
		case E_Overwrite:
			OverwriteCheckBox.setSummary(value_str);
			break;
		// Photo Setting
		case E_PhotoResolution:
			PhotoResolutionList.setSummary(value_str);
			break;
		case E_PhotoQuality:
			PhotoQualityList.setSummary(value_str);
			break;
		case E_PhotoContinuous:
			PhotoContinuousList.setSummary(value_str);
			break;
		case E_PhotoSelfTimer:
			PhotoSelfTimerList.setSummary(value_str);
			break;
		// Picture Setting
		case E_WhiteBalance:
			WhiteBalanceList.setSummary(value_str);
			break;
		case E_ISO:
			ISOList.setSummary(value_str);
			break;
		case E_SwingZoom720P120:
			SwingZoom720P120List.setSummary(value_str);
			break;
		case E_SwingZoom480P240:
			SwingZoom480P240List.setSummary(value_str);
			break;
		// Etc Setting
		case E_DateTime:
		case E_Rotate:
		case E_WIFIAuthentication:
		case E_BlackBoxSensitivity:
		case E_EventBeep:
		case E_ButtonBeep:
			break;
		case E_VoiceRecord:
			VoiceRecordCheckBox.setSummary(value_str);
			break;
		case E_AutoRecovery:
			AutoRecoveryCheckBox.setSummary(value_str);
			break;
		case E_Volume:
			VolumeSeekBar.setSummary(value_str);
			break;
		case E_AutoExit:
			AutoExitList.setSummary(value_str);
			break;
		case E_ResetSettings:
		case E_Format:
			break;
		}
	}

	/**
	 * Returns 0 on success, -100 when mode 6 finds the camera in mode 41, 21 or 31 or a popup is
	 * up, and -2 when any Load step reports false. Load steps run in order and stop at the first
	 * failure, so later categories keep their previous state.
	 */
	public int InitDynamicPreference() throws AmbaTimeoutException {
		// General Setting.
		if (mConfMode == 2) {
			String BlackVuePlayer = mGlobApplication.ReadDefaultPlayerConfig();
			DefaultPlayerCheckBox = (CheckBoxPreference) this
					.getPreferenceScreen().findPreference(
							"BlackVuePlayer");
			// Only the exact string "0" checks the box; null or any other value leaves it
			// unchecked, so a missing config reads as disabled.
			if (BlackVuePlayer != null && BlackVuePlayer.compareTo("0") == 0) {
				DefaultPlayerCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer,
						getString(R.string.configuration_check_enabled), 0);
			} else {
				DefaultPlayerCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer,
						getString(R.string.configuration_check_disabled), 0);
			}

			String WifiSignal = mGlobApplication.ReadWIFISignalCheckerConfig();
			WifiSignalCheckerOffCheckBox = (CheckBoxPreference) this
					.getPreferenceScreen().findPreference(
							"WIFISignalChecker");
			// The logic is inverted relative to the player setting. Only "1" unchecks this box,
			// and null or anything else checks it, so a missing config reads as enabled.
			if (WifiSignal != null && WifiSignal.compareTo("1") == 0) {
				WifiSignalCheckerOffCheckBox
						.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal,
						getString(R.string.configuration_check_disabled), 0);
			} else {
				WifiSignalCheckerOffCheckBox
						.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal,
						getString(R.string.configuration_check_enabled), 0);
			}
		}

		// Mode 6 reads settings from the camera through AmbaManager and may throw
		// AmbaTimeoutException to the caller. Mode 2 reads only local application config.
		if (mConfMode == 6)
		{
			mStatusMode = mAmbaManager.StaticGetCurrentMode();

			// Settings cannot be loaded while the camera is busy or a popup is shown
			boolean tmpAmbaPopupBlocked = mAmbaManager.StaticGetPopupState();
			if ((mStatusMode == 41)
					|| (mStatusMode == 21)
					|| (mStatusMode == 31) || tmpAmbaPopupBlocked == true) {
				return -100;
			}
			
			String tmpReadyValue = mAmbaManager.StaticGetReadyValue();
			// A ready value containing "0601" triggers a fresh download and parse of the
			// preference config before any Load step reads it. Reversing these two calls would
			// parse stale data.
			if (tmpReadyValue != null && tmpReadyValue.contains("0601")) {	// reload preferconfig
				mAmbaManager.downloadAmbaPrefConfig();
				mAmbaManager.readAmbaPrefConfig();
			}

			boolean ret = false;
			ret = LoadGeneralSetting(); // general setting
			if (ret == false) {
				return -2;
			}

			ret = LoadPhotoSetting();
			if (ret == false) {
				return -2;
			}
			ret = LoadImageSetting();
			if (ret == false) {
				return -2;
			}
			// Motion settings are loaded only when the compatible firmware version is 3 or higher.
			// Older firmware skips this step rather than failing.
			if (mFWCompatibleVer >= 3) {
				ret = LoadMotionSetting();
				if (ret == false) {
					return -2;
				}
			}

			ret = LoadEtcSetting();
			if (ret == false) {
				return -2;
			}
		}

		return 0;
	}

}
