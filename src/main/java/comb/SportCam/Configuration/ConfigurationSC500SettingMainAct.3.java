package comb.SportCam.Configuration;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import comb.SportCam.R;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;
import comb.amba.AmbaTimeoutException;
import comb.gui.AuthConfigurationPreference;
import comb.gui.DateTimeConfigurationPreference;
import comb.gui.PreferenceOneButtonClickListener;

/**
 * SC500 camera settings screen: sends the chosen camera settings to the device
 * and builds the preference screen.
 */
public class ConfigurationSC500SettingMainAct extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, AmbaDataExternalChangeListener, PreferenceOneButtonClickListener {
	/**
	 * ini sections
	 */
	public String GENERAL_TAB;
	public String HIGHSPEED_TAB;
	public String IMAGEPROCESSING_TAB;
	public String PHOTO_TAB;
	public String VIDEO_TAB;
	
  private AmbaManager mAmbaManager;
  private int mConfMode;
  private int mFWCompatibleVer;
  private int mHighSpeedZoomMode = 0;

  private CheckBoxPreference DefaultPlayerCheckBox = null;
  private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;

  private ListPreference VideoResolutionList = null;
  private ListPreference VideoQualityList = null;
  private ListPreference TimeLapseList = null;
  private ListPreference HighSpeedPhotographyList = null;
  private ListPreference SpliteList = null;
  private CheckBoxPreference OverwriteCheckBox = null;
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
  private CheckBoxPreference AutoRecoveryCheckBox = null;
  private ListPreference AutoExitList = null;
  
  /**
   * save wifi misc. info
   */
  private String mSavedSSIDStr = null;
  private String mSavedPWStr = null;
  private boolean mIsWifiModified = false;
  
  /**
   * Constants: Configuration Preference Number
   */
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
  
  /**
   * Uploads each setting to the camera in a fixed order, writing only values that differ from what
   * the device reports. After each write it refreshes that preference's summary. Returns 0 on
   * success. Returns -1 on the first failed write or when a list index has no array entry, leaving
   * the later settings unsent. Each getStringProperty result is dereferenced without a null check,
   * except for swing zoom and wifi.
   */
  public int upload_blackvue_config() throws AmbaTimeoutException
  {
    int ret = -1;
    
    String val;
    String valueStr;
    String tmpVisibleValue;
    String previous_setting_value;
    
    val = VideoResolutionList.getValue();
    // The list value is an index string. For example, "2" selects the third entry of both the
    // device-value array and the matching visible array, so those arrays must keep the same order
    // and length. Integer.valueOf throws if the value is null or not numeric.
    valueStr = getArrayValue(R.array.sc500_video_resolution_list, Integer.valueOf(val));
    if (valueStr != null) {
		previous_setting_value = mAmbaManager.getStringProperty(VIDEO_TAB, "video resolution");
		// Skipping unchanged values avoids a device write and leaves the summary untouched when
		// nothing changed.
		if (!previous_setting_value.equals(valueStr)) {
			ret = mAmbaManager.setStringProperty(VIDEO_TAB, "video resolution", valueStr);
			// Stops at the first device error, so settings after this one are not sent.
			if (ret != 0)
				return -1;
			tmpVisibleValue = getArrayValue(R.array.sc500_video_resolution_visible_list, Integer.valueOf(val));
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoResolutionAndFrameRate, tmpVisibleValue, 0);
		}
    }
    else
    	return -1;
    
    val = VideoQualityList.getValue();
    valueStr = getArrayValue(R.array.video_quality_list, Integer.valueOf(val));
    if (valueStr != null) {
		if (!mAmbaManager.getStringProperty(VIDEO_TAB, "video quality").equals(valueStr)) {
			ret = mAmbaManager.setStringProperty(VIDEO_TAB, "video quality", valueStr);
			if (ret != 0)
				return -1;
			tmpVisibleValue = getArrayValue(R.array.video_quality_visible_list, Integer.valueOf(val));
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, tmpVisibleValue, 0);
		}
    }
    else
    	return -1;
    
    /** use the list that SC100 used */
    val = TimeLapseList.getValue();
    valueStr = getArrayValue(R.array.time_lapse_list, Integer.valueOf(val));
    if (valueStr != null) {
	    if (!mAmbaManager.getStringProperty(VIDEO_TAB, "sc100 time lapse").equals(valueStr)) {
	    	ret = mAmbaManager.setStringProperty(VIDEO_TAB, "sc100 time lapse", valueStr);
	    	if (ret != 0)
	    		return -1;
	    	tmpVisibleValue = getArrayValue(R.array.time_lapse_visible_list, Integer.valueOf(val));
	    	UpdateSummary(ENUM_INI_CATEGORY.E_TimeLapse, tmpVisibleValue, 0);
	    }
    }
    else
    	return -1;
    
    val = HighSpeedPhotographyList.getValue();
    valueStr = getArrayValue(R.array.sc500_high_speed_list, Integer.valueOf(val));
    if (valueStr != null) {
		if (!mAmbaManager.getStringProperty(VIDEO_TAB, "high speed photograpy").equals(valueStr)) {
			ret = mAmbaManager.setStringProperty(VIDEO_TAB, "high speed photograpy", valueStr);
			if (ret != 0)
				return -1;
			tmpVisibleValue = getArrayValue(R.array.sc500_high_speed_visible_list, Integer.valueOf(val));
			UpdateSummary(ENUM_INI_CATEGORY.E_HighSpeedPhotography, tmpVisibleValue, 0);
		}
    }
    else
    	return -1;
    
    val = SpliteList.getValue();
    valueStr = getArrayValue(R.array.splite_list, Integer.valueOf(val));
    if (valueStr != null) {
	    if (!mAmbaManager.getStringProperty(VIDEO_TAB, "splite").equals(valueStr)) {
	    	ret = mAmbaManager.setStringProperty(VIDEO_TAB, "splite", valueStr);
	    	if (ret != 0)
	    		return -1;
	    	tmpVisibleValue = getArrayValue(R.array.splite_visible_list, Integer.valueOf(val));
	    	UpdateSummary(ENUM_INI_CATEGORY.E_Splite, tmpVisibleValue, 0);
	    }
    }
    else
    	return -1;
    
    /** use the list that SC100 used */
    if (OverwriteCheckBox.isChecked())
      val = "0"; /** 0 for enabled */
    else
        val = "1";
    valueStr = getArrayValue(R.array.overwrite_list, Integer.valueOf(val));
    if (valueStr != null) {
	    if (!mAmbaManager.getStringProperty(VIDEO_TAB, "sc100 over write").equals(valueStr)) {
	    	ret = mAmbaManager.setStringProperty(VIDEO_TAB, "sc100 over write", valueStr);
	    	if (ret != 0)
	    		return -1;
		    if (val.compareTo("0") == 0)
		    	UpdateSummary(ENUM_INI_CATEGORY.E_Overwrite, getString(R.string.configuration_check_enabled), 0);
		    else
		    	UpdateSummary(ENUM_INI_CATEGORY.E_Overwrite, getString(R.string.configuration_check_disabled), 0);
	    }
    }
    else
    	return -1;
    
    val = PhotoResolutionList.getValue();
    valueStr = getArrayValue(R.array.sc500_photo_resolution_list, Integer.valueOf(val));
    if (valueStr != null) {
		if (!mAmbaManager.getStringProperty(PHOTO_TAB, "photo resolution").equals(valueStr)) {
			ret = mAmbaManager.setStringProperty(PHOTO_TAB, "photo resolution", valueStr);
			if (ret != 0)
				return -1;
			tmpVisibleValue = getArrayValue(R.array.sc500_photo_resolution_visible_list, Integer.valueOf(val));
			UpdateSummary(ENUM_INI_CATEGORY.E_PhotoResolution, tmpVisibleValue, 0);
		}
    }
    else
    	return -1;
    
    val = PhotoQualityList.getValue();
    valueStr = getArrayValue(R.array.photo_quality_list, Integer.valueOf(val));
    if (valueStr != null) {
		if (!mAmbaManager.getStringProperty(PHOTO_TAB, "photo quality").equals(valueStr)) {
			// The comparison reads from PHOTO_TAB but the write goes to VIDEO_TAB, so the read and
			// write use different sections.
			ret = mAmbaManager.setStringProperty(VIDEO_TAB, "photo quality", valueStr);
			if (ret != 0)
				return -1;
			tmpVisibleValue = getArrayValue(R.array.photo_quality_visible_list, Integer.valueOf(val));
			UpdateSummary(ENUM_INI_CATEGORY.E_PhotoQuality, tmpVisibleValue, 0);
		}
    }
    else
    	return -1;
    
    val = PhotoContinuousList.getValue();
    valueStr = getArrayValue(R.array.photo_continuous_list, Integer.valueOf(val));
    if (valueStr != null) {
		// The change check compares against the photo_continuous_list entry, but the value written
		// comes from photo_continuous_list2 at the same index. Both arrays must stay index-aligned
		// with the visible list.
		if (!mAmbaManager.getStringProperty(PHOTO_TAB, "photo continuous").equals(valueStr)) {
			/**
			 * the value written to the device is taken from a second list
			 */
			valueStr = getArrayValue(R.array.photo_continuous_list2, Integer.valueOf(val));
			ret = mAmbaManager.setStringProperty(PHOTO_TAB, "photo continuous", valueStr);
			if (ret != 0)
				return -1;
			tmpVisibleValue = getArrayValue(R.array.photo_continuous_visible_list, Integer.valueOf(val));
			UpdateSummary(ENUM_INI_CATEGORY.E_PhotoContinuous, tmpVisibleValue, 0);
		}
    }
    else
    	return -1;
    
    val = PhotoSelfTimerList.getValue();
    valueStr = getArrayValue(R.array.photo_self_timer_list, Integer.valueOf(val));
    if (valueStr != null) {
		if (!mAmbaManager.getStringProperty(PHOTO_TAB, "photo selftimer").equals(valueStr)) {
			ret = mAmbaManager.setStringProperty(PHOTO_TAB, "photo selftimer", valueStr);
			if (ret != 0)
				return -1;
			tmpVisibleValue = getArrayValue(R.array.photo_self_timer_visible_list, Integer.valueOf(val));
			UpdateSummary(ENUM_INI_CATEGORY.E_PhotoSelfTimer, tmpVisibleValue, 0);
		}
    }
    else
    	return -1;
    
    val = ISOList.getValue();
    valueStr = getArrayValue(R.array.iso_list, Integer.valueOf(val));
    if (valueStr != null) {
		if (!mAmbaManager.getStringProperty(IMAGEPROCESSING_TAB, "iso").equals(valueStr)) {
			ret = mAmbaManager.setStringProperty(IMAGEPROCESSING_TAB, "iso", valueStr);
			if (ret != 0)
				return -1;
			tmpVisibleValue = getArrayValue(R.array.iso_visible_list, Integer.valueOf(val));
			// Unlike most settings, ISO passes the numeric index as the third UpdateSummary
			// argument, for example 3 for index "3". Auto exit does the same.
			UpdateSummary(ENUM_INI_CATEGORY.E_ISO, tmpVisibleValue, Integer.parseInt(val));
		}
    }
    else
    	return -1;
    
    /** time setting */
    valueStr = mDateTimeConfigurationPreference.getTimeSetting();
    if (valueStr != null) {
		// The time is written with a null section, and its return code is ignored, so a failed
		// time write does not abort the upload.
		if (!mAmbaManager.getStringProperty(null, "time").equals(valueStr)) {
			mAmbaManager.setStringProperty(null, "time", valueStr);
		}
    }
    
    if (mFWCompatibleVer >= 3) {
    	/** zoom mode 720P120 setting */
    	if (mHighSpeedZoomMode == 1) {
	        val = SwingZoom720P120List.getValue();
	        if (val != null) {
		        valueStr = getArrayValue(R.array.sc500_zoom_720p120_list, Integer.valueOf(val));
		        if (valueStr != null) {
					previous_setting_value = mAmbaManager.getStringProperty(HIGHSPEED_TAB, "swing zoom 720P120");
					// Unlike the earlier settings, a null previous value is allowed here. It is
					// treated as "not set yet", so the value is written unconditionally in the
					// branch below.
					if (previous_setting_value != null && !previous_setting_value.equals(valueStr)) {
						ret = mAmbaManager.setStringProperty(HIGHSPEED_TAB, "swing zoom 720P120", valueStr);
						if (ret != 0)
							return -1;
						tmpVisibleValue = getArrayValue(R.array.sc500_zoom_720p120_visible_list, Integer.valueOf(val));
						UpdateSummary(ENUM_INI_CATEGORY.E_SwingZoom720P120, tmpVisibleValue, 0);
					}
					else if (previous_setting_value == null) {
						ret = mAmbaManager.setStringProperty(HIGHSPEED_TAB, "swing zoom 720P120", valueStr);
						if (ret != 0)
							return -1;
						tmpVisibleValue = getArrayValue(R.array.sc500_zoom_720p120_visible_list, Integer.valueOf(val));
						UpdateSummary(ENUM_INI_CATEGORY.E_SwingZoom720P120, tmpVisibleValue, 0);
					}
		        }
		        else
		        	return -1;
	        }
    	}
        
    	/** zoom mode 480P240 setting */
    	if (mHighSpeedZoomMode == 2) {
	        val = SwingZoom480P240List.getValue();
	        if (val != null) {
		        valueStr = getArrayValue(R.array.sc500_zoom_480p240_list, Integer.valueOf(val));
		        if (valueStr != null) {
					previous_setting_value = mAmbaManager.getStringProperty(HIGHSPEED_TAB, "swing zoom 480P240");
					if (previous_setting_value != null && !previous_setting_value.equals(valueStr)) {
						ret = mAmbaManager.setStringProperty(HIGHSPEED_TAB, "swing zoom 480P240", valueStr);
						if (ret != 0)
							return -1;
						tmpVisibleValue = getArrayValue(R.array.sc500_zoom_480p240_visible_list, Integer.valueOf(val));
						UpdateSummary(ENUM_INI_CATEGORY.E_SwingZoom480P240, tmpVisibleValue, 0);
					}
					else if (previous_setting_value == null) {
						ret = mAmbaManager.setStringProperty(HIGHSPEED_TAB, "swing zoom 480P240", valueStr);
						if (ret != 0)
							return -1;
						tmpVisibleValue = getArrayValue(R.array.sc500_zoom_480p240_visible_list, Integer.valueOf(val));
						UpdateSummary(ENUM_INI_CATEGORY.E_SwingZoom480P240, tmpVisibleValue, 0);
					}
		        }
		        else
		        	return -1;
	        }
        }
    }
    
    /** wifi ssid & pw */
    String id_str = mSavedSSIDStr;
    String pass_str = mSavedPWStr;
    previous_setting_value = mAmbaManager.getStringProperty("Wifi", "wifi ssid");
    // The SSID is written only when a non-empty SSID was saved and the device reports a different,
    // non-null current value. When the device returns null, nothing is written.
    if (id_str != null && id_str.compareTo("") != 0)
    {
    	if (previous_setting_value != null && !previous_setting_value.equals(id_str)) {
			mAmbaManager.setStringProperty("Wifi", "wifi ssid", id_str);
			// mIsWifiModified is raised only here and for the password. It stays true once set
			// within this activity.
			mIsWifiModified = true;
    	}
    }
    previous_setting_value = mAmbaManager.getStringProperty("Wifi", "wifi pw");
    if (pass_str != null && pass_str.compareTo("") != 0)
    {
    	if (previous_setting_value != null && !previous_setting_value.equals(pass_str)) {
    		mAmbaManager.setStringProperty("Wifi", "wifi pw", pass_str);
			mIsWifiModified = true;
    	}
    }
    // setAuthInfo receives the saved strings even when they are null or empty and nothing was
    // written to the device.
    mAPAuthConfiguration.setAuthInfo(id_str, pass_str);
    
    /** 0 for enabled */
    if (VoiceRecordCheckBox.isChecked())
        val = "0";
    else
        val = "1";
    
    valueStr = getArrayValue(R.array.voice_record_list, Integer.valueOf(val));
    if (valueStr != null) {
		if (!mAmbaManager.getStringProperty(GENERAL_TAB, "voice record").equals(valueStr)) {
			ret = mAmbaManager.setStringProperty(GENERAL_TAB, "voice record", valueStr);
			if (ret != 0)
				return -1;
		    if (val.compareTo("0") == 0)
		        UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.configuration_check_enabled), 0);
		    else
		        UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.configuration_check_disabled), 0);
		}
    }
    else
    	return -1;
    
    /** 0 for enabled */
    if (AutoRecoveryCheckBox.isChecked())
        val = "0";
    else
        val = "1";

    valueStr = getArrayValue(R.array.auto_recovery_list, Integer.valueOf(val));
    if (valueStr != null) {
		if (!mAmbaManager.getStringProperty(GENERAL_TAB, "auto recovery").equals(valueStr)) {
			ret = mAmbaManager.setStringProperty(GENERAL_TAB, "auto recovery", valueStr);
			if (ret != 0)
				return -1;
		
		    if (val.compareTo("0") == 0)
		        UpdateSummary(ENUM_INI_CATEGORY.E_AutoRecovery, getString(R.string.configuration_check_enabled), 0);
		    else
		        UpdateSummary(ENUM_INI_CATEGORY.E_AutoRecovery, getString(R.string.configuration_check_disabled), 0);
		}
    }
    else
    	return -1;
    
    /** auto exit */
    val = AutoExitList.getValue();
    valueStr = getArrayValue(R.array.auto_exit_list, Integer.valueOf(val));
    if (valueStr != null) {
		if (!mAmbaManager.getStringProperty(GENERAL_TAB, "auto exit").equals(valueStr)) {
			ret = mAmbaManager.setStringProperty(GENERAL_TAB, "auto exit", valueStr);
			if (ret != 0)
				return -1;
			tmpVisibleValue = getArrayValue(R.array.auto_exit_visible_list, Integer.valueOf(val));
			UpdateSummary(ENUM_INI_CATEGORY.E_AutoExit, tmpVisibleValue, Integer.parseInt(val));
		}
    }
    else
    	return -1;
    
    return 0;
  }
  
  @SuppressWarnings("deprecation")
  public PreferenceScreen createAppPreferenceHierarchy() {
    // Root
    PreferenceManager prefMgr = getPreferenceManager();
    PreferenceScreen pref_screen_main_root = prefMgr.createPreferenceScreen(this);
    
    // Application setting
    if (mConfMode == 2)
    {
      PreferenceScreen pref_screen_app_setting = prefMgr.createPreferenceScreen(this);
      String title_str = getString(R.string.APP_SETTING_TITLE);
      pref_screen_app_setting.setTitle(title_str);
      String summary_str = getString(R.string.APP_SETTING_TITLE);
      pref_screen_app_setting.setSummary(summary_str);
      
      // These fields stay null unless mConfMode is 2, so any other use of them must tolerate null.
      DefaultPlayerCheckBox = new CheckBoxPreference(this);
	  DefaultPlayerCheckBox.setLayoutResource(R.layout.custom_preference);
	  // The keys "BlackVuePlayer" and "WIFISignalChecker" name the stored shared preferences, so
	  // renaming them drops previously saved choices.
	  DefaultPlayerCheckBox.setKey("BlackVuePlayer");
	  title_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
      DefaultPlayerCheckBox.setTitle(title_str);
      summary_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
      DefaultPlayerCheckBox.setSummary(summary_str);
      
      pref_screen_main_root.addPreference(DefaultPlayerCheckBox);
      
      WifiSignalCheckerOffCheckBox = new CheckBoxPreference(this);
      WifiSignalCheckerOffCheckBox .setLayoutResource(R.layout.custom_preference);
      WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
	  title_str = getString(R.string.WIFISIGNALCHECKER);
      WifiSignalCheckerOffCheckBox.setTitle(title_str);
      summary_str = getString(R.string.WIFISIGNALCHECKER);
      WifiSignalCheckerOffCheckBox.setSummary(summary_str);
      
      pref_screen_main_root.addPreference(WifiSignalCheckerOffCheckBox);
    }
    return pref_screen_main_root;
  }

}
