package comb.SportCam.Configuration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;

import comb.SportCam.R;
import comb.SportCam.glob_application;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;
import comb.gui.AuthConfigurationPreference;
import comb.gui.DateTimeConfigurationPreference;
import comb.gui.PreferenceOneButtonClickListener;

/**
 * Settings screen for the SC500 camera; mConfMode picks which listeners InitPreferenceEvent wires
 * (2 for the player/WiFi-checker tab, 6 for the SC500 tabs), so every preference used by that mode
 * must be found before the method runs.
 */
public class ConfigurationSC500SettingMainAct extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, AmbaDataExternalChangeListener, PreferenceOneButtonClickListener
{
	private glob_application mGlobApplication;
	public String VIDEO_TAB;

	//common interface
	private CheckBoxPreference DefaultPlayerCheckBox = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;

	//video tab interface
	private ListPreference VideoResolutionList = null;
	private ListPreference VideoQualityList = null;
	private ListPreference TimeLapseList = null;
	private ListPreference HighSpeedPhotographyList = null;
	private ListPreference SpliteList = null;
	private CheckBoxPreference OverwriteCheckBox = null;
	private ListPreference SwingZoom720P120List = null;
	private ListPreference SwingZoom480P240List = null;
	private int mHighSpeedZoomMode = 0; // 1->HD 120 Slow Motion Zoom 2->WVGA 240fps Slow Motion Zoom

	//photo tab interface
	private ListPreference PhotoResolutionList = null;
	private ListPreference PhotoQualityList = null;
	private ListPreference PhotoContinuousList = null;
	private ListPreference PhotoSelfTimerList = null;
	private ListPreference ISOList = null;

	//network tab
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private DateTimeConfigurationPreference mDateTimeConfigurationPreference = null;

	//System setting
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private CheckBoxPreference AutoRecoveryCheckBox = null;
	private ListPreference AutoExitList = null;
	private Preference ResetSettingsButton = null;		
	private Preference FormatButton = null;	

	private AmbaManager mAmbaManager;

	private String mSavedSSIDStr = null;
	private String mSavedPWStr = null;

	private String mWifiIpStr;
	private String mMacStr;

	private int mConfMode;
	private int mStatusMode = -1;

	private int mFWCompatibleVer;

	// Async Tasks
	private AmbaFormatAsyncTask mAmbaFormatAsyncTask;
	private AmbaResetAsyncTask mAmbaResetAsyncTask;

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
	 * Registers this activity for shared-preference changes, then attaches per-item listeners.
	 * Each preference field read by the chosen mode must already be non-null, or the first
	 * setOnPreferenceChangeListener call throws; only the reset and format buttons are
	 * null-checked.
	 */
	public void InitPreferenceEvent()
	{
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		if (mConfMode == 2)
		{
			//BlackVue player
			DefaultPlayerCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String val;

					// The checkbox value arrives as a Boolean whose text is "true" or "false".
					// Checked maps to "0" and unchecked to "1", so the stored config value is the
					// inverse of the usual boolean encoding.
					if (newValue.toString().compareTo("true") == 0)
					{
						val = "0";
						UpdateSummary (ENUM_INI_CATEGORY.E_BlackVuePlayer, getString(R.string.configuration_check_enabled), 0);
					}
					else
					{
						val = "1";
						UpdateSummary (ENUM_INI_CATEGORY.E_BlackVuePlayer, getString(R.string.configuration_check_disabled), 0);
					}

					mGlobApplication.WriteDefaultPlayerConfig(val);

					return true;
				}
			});

			//BlackVue WiFi Signal Checker
			WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String val;

					// Same inverted mapping as the player checkbox: checked writes "0", unchecked
					// writes "1".
					if (newValue.toString().compareTo("true") == 0)
					{
						val = "0";

						UpdateSummary (ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.configuration_check_enabled), 0);
					}
					else
					{
						val = "1";

						UpdateSummary (ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.configuration_check_disabled), 0);
					}

					mGlobApplication.WriteWIFISignalCheckerConfig(val);

					return true;
				}
			});
		}

		//SC500 Video tab
		if (mConfMode == 6)
		{
			//Video Resolution List
			VideoResolutionList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String val = newValue.toString();
					// The new value is an index string from the list's entry values;
					// Integer.valueOf throws NumberFormatException if it is not numeric. A null
					// result from getArrayValue means the index has no matching raw value.
					String valueStr = getArrayValue(R.array.sc500_video_resolution_list, Integer.valueOf(val));

					if (valueStr != null)
					{
						// The raw array and the visible array are read with the same index, so
						// both arrays must stay the same length and order.
						String tmpVisibleValue = getArrayValue(R.array.sc500_video_resolution_visible_list, Integer.valueOf(val));

						UpdateSummary (ENUM_INI_CATEGORY.E_VideoResolutionAndFrameRate, tmpVisibleValue, 0);
					}
					else
					{
						alert_ok_dialog(getString(R.string.failed_to_save_setting));
					}

					return true;
				}
			});

			//Video Quality List
			VideoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String val = newValue.toString();
					String valueStr = getArrayValue(R.array.video_quality_list, Integer.valueOf(val));

					if (valueStr != null)
					{
						String tmpVisibleValue = getArrayValue(R.array.video_quality_visible_list, Integer.valueOf(val));

						UpdateSummary (ENUM_INI_CATEGORY.E_VideoQuality, tmpVisibleValue, 0);
					}
					else
					{
						alert_ok_dialog(getString(R.string.failed_to_save_setting));
					}

					return true;
				}
			});

			//Time Lapse List
			TimeLapseList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String val = newValue.toString();
					// Unlike resolution and quality, an unknown index here shows no failure
					// dialog; the change is still accepted.
					String valueStr = getArrayValue(R.array.time_lapse_list, Integer.valueOf(val));

					if (valueStr != null)
					{
						String tmpVisibleValue = getArrayValue(R.array.time_lapse_visible_list, Integer.valueOf(val));

						UpdateSummary (ENUM_INI_CATEGORY.E_TimeLapse, tmpVisibleValue, 0);
					}

					return true;
				}
			});

			//SC500 High Speed Photography List
			HighSpeedPhotographyList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String val = newValue.toString();
					String valueStr = getArrayValue(R.array.sc500_high_speed_list, Integer.valueOf(val));

					if (valueStr != null)
					{
						String tmpVisibleValue = getArrayValue(R.array.sc500_high_speed_visible_list, Integer.valueOf(val));

						UpdateSummary (ENUM_INI_CATEGORY.E_HighSpeedPhotography, tmpVisibleValue, 0);

						// show only the Swing Zoom 720P120 list
						if (valueStr.equals ("720P120") == true)
						{
							// A new ListPreference is built each time this value is chosen, so the
							// field ends up holding a fresh object that has none of the earlier
							// listeners or state.
							SwingZoom720P120List = new ListPreference (ConfigurationSC500SettingMainAct.this);
							SwingZoom720P120List.setLayoutResource (R.layout.custom_preference);
							SwingZoom720P120List.setKey ("SwingZoom720P120");
							String title_str = getString (R.string.MOTION_SHOOTING_SETTING_CONF_ZOOM);
							SwingZoom720P120List.setTitle (title_str);
							String summary_str = getString (R.string.MOTION_SHOOTING_SETTING_CONF_ZOOM);
							SwingZoom720P120List.setSummary (summary_str);
							String[] entry_array = getResources().getStringArray(R.array.sc500_zoom_720p120_visible_list);
							SwingZoom720P120List.setEntries(entry_array);
							String[] entry_value_array = getResources().getStringArray(R.array.sc500_zoom_720p120_index);
							SwingZoom720P120List.setEntryValues(entry_value_array);
							String dialog_title_str = getString (R.string.MOTION_SHOOTING_SETTING_CONF_RESOLUTION);
							SwingZoom720P120List.setDialogTitle (dialog_title_str);

							// Both zoom keys are removed before adding, so at most one zoom list
							// is ever under "HighSpeedPreference", and picking the same mode twice
							// does not add a duplicate.
							Preference p = findPreference ("SwingZoom480P240");					   
							if (p != null)
							{
								((PreferenceGroup) findPreference ("HighSpeedPreference")).removePreference (p);
							}	
							p = findPreference ("SwingZoom720P120");					   
							if (p != null)
							{
								((PreferenceGroup) findPreference ("HighSpeedPreference")).removePreference (p);
							}	
							((PreferenceGroup) findPreference ("HighSpeedPreference")).addPreference (SwingZoom720P120List);

							// Preselects the entry that matches the camera's current value. If the
							// value is missing or not in the array, the index stays -1 and the
							// list is left without a selection.
							String SwingZoom720P120 = mAmbaManager.getStringProperty (VIDEO_TAB, "swing zoom 720P120");
							int tmp_data_index = -1;
							String [] valueArray = getResources().getStringArray(R.array.sc500_zoom_720p120_list);
							for (int x = 0; x < valueArray.length; x++)
							{
								if (valueArray[x].equals(SwingZoom720P120) == true)
								{
									tmp_data_index = x;
									break;
								}
							}	
							// Only indexes 0 to 3 are applied, so a raw array with more than four
							// entries would never preselect its later ones.
							if ((tmp_data_index >= 0) && (tmp_data_index <= 3))
							{
								SwingZoom720P120List.setValueIndex (tmp_data_index);
								tmpVisibleValue = getArrayValue (R.array.sc500_zoom_720p120_visible_list, tmp_data_index);
								// The zoom summary is given the matched index here, while the zoom
								// change listeners always pass 0.
								UpdateSummary (ENUM_INI_CATEGORY.E_SwingZoom720P120, tmpVisibleValue, tmp_data_index);
							}
						}
						else if (valueStr.equals ("480P240") == true)
						{
							SwingZoom480P240List = new ListPreference (ConfigurationSC500SettingMainAct.this);
							SwingZoom480P240List.setLayoutResource (R.layout.custom_preference);
							SwingZoom480P240List.setKey ("SwingZoom480P240");
							String title_str = getString (R.string.MOTION_SHOOTING_SETTING_CONF_ZOOM);
							SwingZoom480P240List.setTitle (title_str);
							String summary_str = getString (R.string.MOTION_SHOOTING_SETTING_CONF_ZOOM);
							SwingZoom480P240List.setSummary (summary_str);
							String[] entry_array = getResources().getStringArray(R.array.sc500_zoom_480p240_visible_list);
							SwingZoom480P240List.setEntries(entry_array);
							String[] entry_value_array = getResources().getStringArray(R.array.sc500_zoom_480p240_index);
							SwingZoom480P240List.setEntryValues(entry_value_array);
							String dialog_title_str = getString (R.string.MOTION_SHOOTING_SETTING_CONF_ZOOM);
							SwingZoom480P240List.setDialogTitle (dialog_title_str);

							Preference p = findPreference ("SwingZoom480P240");					   
							if (p != null)
							{
								((PreferenceGroup) findPreference ("HighSpeedPreference")).removePreference (p);
							}	
							p = findPreference ("SwingZoom720P120");					   
							if (p != null)
							{
								((PreferenceGroup) findPreference ("HighSpeedPreference")).removePreference (p);
							}	
							((PreferenceGroup) findPreference ("HighSpeedPreference")).addPreference (SwingZoom480P240List);

							// Same lookup as the 720P120 branch, but for the 480P240 property and
							// arrays.
							String SwingZoom480P240 = mAmbaManager.getStringProperty (VIDEO_TAB, "swing zoom 480P240");
							int tmp_data_index = -1;
							String [] valueArray = getResources().getStringArray(R.array.sc500_zoom_480p240_list);
							for (int x = 0; x < valueArray.length; x++)
							{
								if (valueArray[x].equals(SwingZoom480P240) == true)
								{
									tmp_data_index = x;
									break;
								}
							}	
							if ((tmp_data_index >= 0) && (tmp_data_index <= 3))
							{
								SwingZoom480P240List.setValueIndex (tmp_data_index);
								tmpVisibleValue = getArrayValue (R.array.sc500_zoom_480p240_visible_list, tmp_data_index);
								UpdateSummary (ENUM_INI_CATEGORY.E_SwingZoom480P240, tmpVisibleValue, tmp_data_index);
							}
						}

						// Listeners are attached to both zoom fields whichever branch ran. The one
						// that was not rebuilt in this call may still be null, which throws here.
						if (mFWCompatibleVer >= 3)
						{			
							//Swing Zoom List
							SwingZoom720P120List.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
							{
								@Override
								public boolean onPreferenceChange(Preference preference, Object newValue)
								{
									String val = newValue.toString();
									String valueStr = getArrayValue(R.array.sc500_zoom_720p120_list, Integer.valueOf(val));

									if (valueStr != null)
									{
										String tmpVisibleValue = getArrayValue(R.array.sc500_zoom_720p120_visible_list, Integer.valueOf(val));

										UpdateSummary (ENUM_INI_CATEGORY.E_SwingZoom720P120, tmpVisibleValue, 0);
									}

									// Records that the last zoom change came from the 720P120 list
									// (1); the 480P240 list sets 2.
									mHighSpeedZoomMode = 1;

									return true;
								}
							});				

							//Swing Zoom List
							SwingZoom480P240List.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
							{
								@Override
								public boolean onPreferenceChange(Preference preference, Object newValue)
								{
									String val = newValue.toString();
									String valueStr = getArrayValue(R.array.sc500_zoom_480p240_list, Integer.valueOf(val));

									if (valueStr != null)
									{
										String tmpVisibleValue = getArrayValue(R.array.sc500_zoom_480p240_visible_list, Integer.valueOf(val));

										UpdateSummary (ENUM_INI_CATEGORY.E_SwingZoom480P240, tmpVisibleValue, 0);
									}

									mHighSpeedZoomMode = 2;

									return true;
								}
							});	
						}
					}

					return true;
				}
			});

			//Splite List
			SpliteList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String val = newValue.toString();
					String valueStr = getArrayValue(R.array.splite_list, Integer.valueOf(val));

					if (valueStr != null)
					{
						String tmpVisibleValue = getArrayValue(R.array.splite_visible_list, Integer.valueOf(val));

						UpdateSummary (ENUM_INI_CATEGORY.E_Splite, tmpVisibleValue, 0);
					}

					return true;
				}
			});

			//Overwrite
			OverwriteCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String val;

					if (newValue.toString().compareTo("true") == 0)
					{
						val = "0";
					}
					else
					{
						val = "1";
					}

					// The inverted "0"/"1" value is also used as an index into overwrite_list, so
					// index 0 must be the enabled entry.
					String valueStr = getArrayValue(R.array.overwrite_list, Integer.valueOf(val));

					if (valueStr != null)
					{
						// The summary follows the inverted value: "0" shows enabled and "1" shows
						// disabled.
						if (val.compareTo("0") == 0)
						{
							UpdateSummary (ENUM_INI_CATEGORY.E_Overwrite, getString(R.string.configuration_check_enabled), 0);
						}
						else
						{
							UpdateSummary (ENUM_INI_CATEGORY.E_Overwrite, getString(R.string.configuration_check_disabled), 0);
						}

					}
					else
					{
						alert_ok_dialog(getString(R.string.failed_to_save_setting));
					}

					return true;
				}
			});

			//Photo Resolution List
			PhotoResolutionList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String val = newValue.toString();
					String valueStr = getArrayValue(R.array.sc500_photo_resolution_list, Integer.valueOf(val));

					if (valueStr != null)
					{
						String tmpVisibleValue = getArrayValue(R.array.sc500_photo_resolution_visible_list, Integer.valueOf(val));

						UpdateSummary (ENUM_INI_CATEGORY.E_PhotoResolution, tmpVisibleValue, 0);
					}
					else
					{
						alert_ok_dialog(getString(R.string.failed_to_save_setting));
					}

					return true;
				}
			});

			//Photo Quality List
			PhotoQualityList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String val = newValue.toString();
					String valueStr = getArrayValue(R.array.photo_quality_list, Integer.valueOf(val));

					if (valueStr != null)
					{
						String tmpVisibleValue = getArrayValue(R.array.photo_quality_visible_list, Integer.valueOf(val));

						UpdateSummary (ENUM_INI_CATEGORY.E_PhotoQuality, tmpVisibleValue, 0);
					}
					else
					{
						alert_ok_dialog(getString(R.string.failed_to_save_setting));
					}

					return true;
				}
			});

			//Photo Continuous List
			PhotoContinuousList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String val = newValue.toString();
					String valueStr = getArrayValue(R.array.photo_continuous_list, Integer.valueOf(val));

					if (valueStr != null)
					{
						String tmpVisibleValue = getArrayValue(R.array.photo_continuous_visible_list, Integer.valueOf(val));

						UpdateSummary (ENUM_INI_CATEGORY.E_PhotoContinuous, tmpVisibleValue, 0);
					}

					return true;
				}
			});

			//Photo Self Timer List
			PhotoSelfTimerList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String val = newValue.toString();
					String valueStr = getArrayValue(R.array.photo_self_timer_list, Integer.valueOf(val));

					if (valueStr != null)
					{
						String tmpVisibleValue = getArrayValue(R.array.photo_self_timer_visible_list, Integer.valueOf(val));

						UpdateSummary (ENUM_INI_CATEGORY.E_PhotoSelfTimer, tmpVisibleValue, 0);
					}

					return true;
				}
			});

			//Photo ISO List
			ISOList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String val = newValue.toString();
					String valueStr = getArrayValue(R.array.iso_list, Integer.valueOf(val));

					if (valueStr != null)
					{
						String tmpVisibleValue = getArrayValue(R.array.iso_visible_list, Integer.valueOf(val));

						// ISO and auto exit pass the selected index itself to UpdateSummary; most
						// other lists pass 0.
						UpdateSummary (ENUM_INI_CATEGORY.E_ISO, tmpVisibleValue, Integer.parseInt(val));
					}
					else
					{
						alert_ok_dialog(getString(R.string.failed_to_save_setting));
					}

					return true;
				}
			});	
			
			// This runs at setup, before any high-speed choice has rebuilt the zoom lists, so both
			// fields must already be set when the firmware level is 3 or higher. The same
			// listeners are attached again each time a new zoom list is built.
			if (mFWCompatibleVer >= 3)
			{			
				//Swing Zoom List
				SwingZoom720P120List.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String val = newValue.toString();
						String valueStr = getArrayValue(R.array.sc500_zoom_720p120_list, Integer.valueOf(val));

						if (valueStr != null)
						{
							String tmpVisibleValue = getArrayValue(R.array.sc500_zoom_720p120_visible_list, Integer.valueOf(val));

							UpdateSummary (ENUM_INI_CATEGORY.E_SwingZoom720P120, tmpVisibleValue, 0);
						}

						mHighSpeedZoomMode = 1;

						return true;
					}
				});				

				//Swing Zoom List
				SwingZoom480P240List.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String val = newValue.toString();
						String valueStr = getArrayValue(R.array.sc500_zoom_480p240_list, Integer.valueOf(val));

						if (valueStr != null)
						{
							String tmpVisibleValue = getArrayValue(R.array.sc500_zoom_480p240_visible_list, Integer.valueOf(val));

							UpdateSummary (ENUM_INI_CATEGORY.E_SwingZoom480P240, tmpVisibleValue, 0);
						}

						mHighSpeedZoomMode = 2;

						return true;
					}
				});	
			}

			// date & time
			mDateTimeConfigurationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// The change is accepted as is with no extra handling, so the preference keeps
					// its own stored value.
					return true;
				}
			});

			// SC500 WiFi
			mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// The value is "ssid####password". Anything other than exactly two parts, such
					// as an empty password that split drops, is ignored, but the change still
					// returns true.
					String[] tmpArray = (newValue.toString()).split("####");

					if ((tmpArray.length == 2) && (tmpArray[1] != null))
					{
						String id_str = tmpArray[0];
						String pass_str = tmpArray[1];
						// The password is passed through unchanged, despite the name.
						String encoded_str = pass_str;

						// When a WiFi IP is known, the MAC must also be set and at least 6 hex
						// digits long after the colons are removed, or substring(6) throws. For
						// example, "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", giving the SSID
						// "SC500-DDEEFF".
						if (mWifiIpStr != null)
						{
							String mac_tail_str = mMacStr.replace(":", "").substring(6);
							String ap_ssid_name = "SC500-" + mac_tail_str.toUpperCase ();

							if ((id_str != null) && (id_str.compareTo ("") != 0))
							{
								// Re-entering the camera's default SSID keeps mSavedSSIDStr
								// unchanged and saves only the password; any other SSID replaces
								// both saved values.
								if (id_str.equals (ap_ssid_name) == true)
								{
									mSavedPWStr = encoded_str;

									mAPAuthConfiguration.setAuthInfo(id_str, pass_str);
								}
								else
								{
									mSavedSSIDStr = id_str;
									mSavedPWStr = encoded_str;

									mAPAuthConfiguration.setAuthInfo(id_str, pass_str);
								}
							}
							else
							{
								// An empty SSID falls back to the camera's default SSID name built
								// from the MAC tail.
								mSavedPWStr = encoded_str;

								mAPAuthConfiguration.setAuthInfo (ap_ssid_name, pass_str);
							}
						}
						else
						{
							// Without a WiFi IP, the SSID is taken as entered, even if it is
							// empty.
							mSavedSSIDStr = id_str;
							mSavedPWStr = encoded_str;

							mAPAuthConfiguration.setAuthInfo(id_str, pass_str);
						}
					}

					return true;
				}
			});	

			//Voice Record
			VoiceRecordCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String val;

					// Same inverted mapping as the other checkboxes: checked gives "0", shown as
					// enabled.
					if (newValue.toString().compareTo("true") == 0)
					{
						val = "0";
					}
					else
					{
						val = "1";
					}

					String valueStr = getArrayValue(R.array.voice_record_list, Integer.valueOf(val));

					if (valueStr != null)
					{
						if (val.compareTo("0") == 0)
						{
							UpdateSummary (ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.configuration_check_enabled), 0);
						}
						else
						{
							UpdateSummary (ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.configuration_check_disabled), 0);
						}

					}
					else
					{
						alert_ok_dialog(getString(R.string.failed_to_save_setting));
					}

					return true;
				}
			});

			//Auto Recovery
			AutoRecoveryCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String val;

					// Checked gives "0" and unchecked gives "1"; auto_recovery_list must have its
					// enabled entry at index 0.
					if (newValue.toString().compareTo("true") == 0)
					{
						val = "0";
					}
					else
					{
						val = "1";
					}

					String valueStr = getArrayValue(R.array.auto_recovery_list, Integer.valueOf(val));

					if (valueStr != null)
					{
						if (val.compareTo("0") == 0)
						{
							UpdateSummary (ENUM_INI_CATEGORY.E_AutoRecovery, getString(R.string.configuration_check_enabled), 0);
						}
						else
						{
							UpdateSummary (ENUM_INI_CATEGORY.E_AutoRecovery, getString(R.string.configuration_check_disabled), 0);
						}

					}
					else
					{
						alert_ok_dialog(getString(R.string.failed_to_save_setting));
					}

					return true;
				}
			});

			//Auto Exit List
			AutoExitList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String val = newValue.toString();
					String valueStr = getArrayValue(R.array.auto_exit_list, Integer.valueOf(val));

					if (valueStr != null)
					{
						String tmpVisibleValue = getArrayValue(R.array.auto_exit_visible_list, Integer.valueOf(val));

						UpdateSummary (ENUM_INI_CATEGORY.E_AutoExit, tmpVisibleValue, Integer.parseInt(val));
					}
					else
					{
						alert_ok_dialog(getString(R.string.failed_to_save_setting));
					}

					return true;
				}
			});
			// Reset Setting
			if (ResetSettingsButton != null)
			{
				ResetSettingsButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
				{
					public boolean onPreferenceClick(Preference arg0)
					{
						// yes_string and no_string are not read; the buttons fetch their labels
						// again.
						String yes_string = getString(R.string.str_yes);
						String no_string = getString(R.string.str_no);
						String title_string = getString(R.string.do_you_want_to_reset);
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(ConfigurationSC500SettingMainAct.this);
						alt_bld.setMessage(title_string)
								.setCancelable(true)
								.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
										boolean tmpAmbaPopupBlocked = false;

										// The popup state is checked at confirmation time, not
										// when the button is pressed, so a popup that appears
										// while the dialog is open still blocks the reset.
										tmpAmbaPopupBlocked = mAmbaManager.StaticGetPopupState();

										// Status modes 41, 21 and 31, or a blocked popup, refuse
										// the reset. The same set gates formatting, so a change
										// here should be made in both places.
										if ((mStatusMode == 41) || (mStatusMode == 21) || (mStatusMode == 31) || (tmpAmbaPopupBlocked == true))
										{
											alert_ok_dialog(getString(R.string.impossible_to_reset_setting));
										}
										else
										{
											//setting reset progress
											mAmbaResetAsyncTask = new AmbaResetAsyncTask();
											// A new task is made on each confirm because an
											// AsyncTask can be executed only once. The field keeps
											// just the latest one.
											mAmbaResetAsyncTask.execute();
										}

										// The dialog is dismissed on every path, including the
										// refusal path that opens a second alert.
										dialog.dismiss();
									}
								})
								.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
										dialog.dismiss();
									}
								}).setOnCancelListener(new DialogInterface.OnCancelListener()
								{
									public void onCancel(DialogInterface dialog)
									{
										dialog.dismiss();
									}
								});
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();

						return true;
					}
				});
			}

			//Format button
			if (FormatButton != null)
			{
				FormatButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
				{
					public boolean onPreferenceClick(Preference arg0)
					{
						String yes_string = getString(R.string.str_yes);
						String no_string = getString(R.string.str_no);
						String title_string = getString(R.string.do_you_want_to_format);
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(ConfigurationSC500SettingMainAct.this);
						alt_bld.setMessage(title_string)
								.setCancelable(true)
								.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
										boolean tmpAmbaPopupBlocked = false;

										// Same gate as reset: the popup state and status modes 41,
										// 21 and 31 are read when Yes is tapped.
										tmpAmbaPopupBlocked = mAmbaManager.StaticGetPopupState();

										if ((mStatusMode == 41) || (mStatusMode == 21) || (mStatusMode == 31) || (tmpAmbaPopupBlocked == true))
										{
											alert_ok_dialog(getString(R.string.impossible_to_format_sd));
										}
										else
										{
											// A fresh task is built on each confirm, since a
											// single AsyncTask instance cannot be executed twice.
											mAmbaFormatAsyncTask = new AmbaFormatAsyncTask();
											mAmbaFormatAsyncTask.execute();
										}

										dialog.dismiss();
									}
								})
								.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
										dialog.dismiss();
									}
								}).setOnCancelListener(new DialogInterface.OnCancelListener()
								{
									public void onCancel(DialogInterface dialog)
									{
										dialog.dismiss();
									}
								});
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
						return true;
					}
				});
			}
		}
	}
}
