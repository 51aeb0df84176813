package comb.SportCam.Configuration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import comb.SportCam.R;
import comb.SportCam.glob_application;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;
import comb.amba.AmbaTimeoutException;
import comb.android.etc.INIFile;
import comb.gui.AuthConfigurationPreference;
import comb.gui.ButtonPreference;
import comb.gui.DateTimeConfigurationPreference;
import comb.gui.PreferenceOneButtonClickListener;
import comb.gui.SeekBarPreference;
import java.util.Calendar;

/**
 * Settings screen for the SC500 camera. Listens to preference edits, to camera state pushed by
 * AmbaManager and to one-button preference clicks; all camera outcomes reach the user through
 * uiHandler.
 */
public class ConfigurationSC500SettingMainAct extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, AmbaDataExternalChangeListener, PreferenceOneButtonClickListener {

	/**
	 * Grouping of the settings shown per tab; the comments inside mark which tab each run of
	 * constants belongs to, so keep new entries inside their tab's run.
	 */
	enum ENUM_INI_CATEGORY {
		//general tab
		E_BlackVuePlayer,
		E_BlackVueWiFiSignal,
		E_VideoResolutionAndFrameRate,
		E_VideoQuality,
		E_TimeLapse,
		E_HighSpeedPhotography,
		E_Splite,
		E_Overwrite,
		//photo tab
		E_PhotoResolution,
		E_PhotoQuality,
		E_PhotoContinuous,
		E_PhotoSelfTimer,
		//image processing tab
		E_WhiteBalance,
		E_ISO,
		//highspeed tab
		E_SwingZoom720P120,
		E_SwingZoom480P240,
		//misc tab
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
		E_Format,
	}
	
	private static final String TAG = ConfigurationSC500SettingMainAct.class.getSimpleName();			
	private static final boolean WHITE_BALANCE_ENABLE = false;
	
	public final static String PREF_OPER_TYPE = "oper";
	public final static String PREF_OPER_PATH = "path";
	public final static String PREF_CONF_MODE = "mode";
	public final static String PREF_DEVICE_IP = "ip";
	public final static String PREF_DEVICE_PORT = "port";
	public final static String PREF_DEVICE_MAC = "mac";
	
	public final static String MODEL_NAME = "SC500";
	public final static String COMPATIBLE_VER = "compatible_version";
	public final static String AUTH_ID = "auth_id";
	public final static String AUTH_PASSWORD = "auth_password";
	
	/**
	 * Values for mConfMode; the numbers are distinct bits, 2 and 4, so they can be told apart or
	 * tested with a mask.
	 */
	public final static int PREF_APP_CONF_MODE = 2;
	public final static int PREF_FW_CONF_MODE = 4;

	// Return Value of PreferenceActivity
	public final static int PREF_RESULT_OK = 5700;
	public final static int PREF_RESULT_CANCEL = 5701;
	public final static int SETTING_INTERRUPT = 5702;
	public final static String LANGUAGE_KR = "KR";
	public final static String LANGUAGE_US = "US";
	public final static String LANGUAGE_UK = "UK";
	
	/* used for preference screen */
	public String GENERAL_TAB;
	public String PHOTO_TAB;
	public String IMAGEPROCESSING_TAB;
	public String HIGHSPEED_TAB;
	public String VIDEO_TAB;	
	
	/** files for using ini */
	private String mSDConfigIniPath;
	private String mSDVersionIniPath;
	
	private String[] PreferenceTextArray;
	private INIFile AppIniConfig;
	
	private int mConfMode;
	private String mIdStr;
	private String mPasswordStr;
	private String mMacStr;
	private String mParamStr;
	private String mWifiIpStr;
	
	private int mWifiPortVal;
	private int mFWCompatibleVer;
	
	private AmbaManager mAmbaManager;
	private AmbaResetAsyncTask mAmbaResetAsyncTask;
	private AmbaFormatAsyncTask mAmbaFormatAsyncTask;
	private AutoSyncDateTimeAsyncTask mAutoSyncDateTimeAsyncTask;
	private UploadAsyncTask mUploadAsyncTask = null;
		
	private glob_application mGlobApplication;	
	
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	private String quieter_str = null;
	private String louder_str = null;
	
	private boolean ENABLE_550GW_TEMPORARY = false;

	private String mDefaultExternalRootPath;
	private String mNetConfigIniPath;
	private String mNetVersionIniPath;
	
	/* Switch listener flag */
	private boolean shared_pref_change_listener = false;
	
	public final static boolean PROTOCOL_TEMP_TEST = true;
	
	private PreferenceScreen mPreferenceScreen;

	private int mHighSpeedZoomMode = 0;
	
	/**
	 * Values for mHighSpeedZoomMode; 0, its start value, means neither swing zoom mode is chosen.
	 */
	public final static int ZOOM_720P120 = 1;
	public final static int ZOOM_480P240 = 2;
	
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
	private ListPreference WhiteBalanceList = null;
	private ListPreference ISOList = null;
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private DateTimeConfigurationPreference mDateTimeConfigurationPreference = null;
	private ButtonPreference mAutoSyncButtonPreferene = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
	private CheckBoxPreference AutoRecoveryCheckBox = null;
	private ListPreference AutoExitList = null;
	private Preference ResetSettingsButton = null;
	private Preference FormatButton = null;
	
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;	
	
	private String mSavedSSIDStr = null;
	private String mSavedPWStr = null;
	
	/**
	 * Both stay -1 until the camera reports a mode; AmbaModeChanged stores the reported mode into
	 * mStatusMode.
	 */
	private int mStatusMode = -1;
	private int mLogicalMode = -1;
	
	private boolean mIsWifiModified = false;
	
	/**
	 * All dialogs and preference updates run here on the UI thread. Work on other threads posts a
	 * Bundle whose "type" string picks the branch. A message without "type" throws on compareTo,
	 * and an unknown type is ignored.
	 */
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String type_str = b.getString("type");
			if(type_str.compareTo("UploadSuccess") == 0) {
				/* AlertDialog */
				String title_string = getString(R.string.save_setting_is_complete);
				
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(ConfigurationSC500SettingMainAct.this);
				alt_bld.setMessage(title_string)
				.setCancelable(true)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						// When the WiFi settings changed, a second dialog asks for a camera reboot
						// before the screen closes; otherwise the screen closes at once.
						if(mIsWifiModified == false) {
							finish();
						} else {
							String title_string = getString(R.string.reboot_for_applying_wifi_setting);
							
							AlertDialog.Builder alt_bld = new AlertDialog.Builder(ConfigurationSC500SettingMainAct.this);
							alt_bld.setMessage(title_string)
							.setCancelable(true)
							.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
							});
							AlertDialog alert = alt_bld.create();
							alert.setIcon(R.drawable.dinfo);
							alert.show();
						}
					}
				});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			} else if (type_str.compareTo("UploadFail") == 0) {
				String title_string = getString(R.string.failed_to_save_setting);
				
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(ConfigurationSC500SettingMainAct.this);
				alt_bld.setMessage(title_string)
				.setCancelable(true)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
				});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}  else if (type_str.compareTo("AmbaFormatFail") == 0) {
				String format_fail = getString(R.string.failed_to_format);
				alert_ok_dialog(format_fail);
			} else if (type_str.compareTo("AmbaFormatSuccessful") == 0) {
				String format_complated = getString(R.string.format_complated);
				alert_ok_dialog(format_complated);
			} else if (type_str.compareTo("AmbaResetFail") == 0) {
				String reset_fail = getString(R.string.failed_to_reset);
				alert_ok_dialog(reset_fail);
			} else if (type_str.compareTo("AmbaResetSuccessful") == 0) {
				String reset_ok = getString(R.string.reset_is_successful_reboot_now);
								
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(ConfigurationSC500SettingMainAct.this);
				alt_bld.setMessage(reset_ok)
				.setCancelable(true)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Detach from camera change events before finishing, so a late
						// notification does not post to an activity that is closing. Result 8011
						// is also used for a stream error.
						mAmbaManager.setOnExternalDataChangeListener(null);
						Intent i = new Intent();					
						setResult(8011, i);
						finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
				});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			} else if (type_str.compareTo("refresh_data") == 0) {
					// Refresh after the camera reports a change. The configuration is downloaded
					// and read again only when the ready value contains "0601"; otherwise the tabs
					// reload from the configuration already held.
					try {
						String tmpReadyValue = mAmbaManager.StaticGetReadyValue();
						if (tmpReadyValue != null && tmpReadyValue.contains("0601")) {
							mAmbaManager.downloadAmbaPrefConfig();
							mAmbaManager.readAmbaPrefConfig();
						}
						
						LoadGeneralSetting();
						LoadPhotoSetting();
						LoadImageSetting();
						LoadMotionSetting();
						LoadEtcSetting();
					} catch (AmbaTimeoutException e) {
						Message localMsg = uiHandler.obtainMessage();
						Bundle b1 = new Bundle();
						b1.putString("type", "AmbaStreamError");
						b1.putInt("mode", 5);
						localMsg.setData(b1);
						uiHandler.sendMessage(localMsg);
					}
			} else if (type_str.compareTo("AmbaModeChanged") == 0) {
				// Any mode change reported while this screen is open ends it with
				// SETTING_INTERRUPT, because settings cannot be changed in that mode.
				mStatusMode = msg.getData().getInt("mode");
				
				String tmp_string = getString(R.string.current_mode_is_impossible_to_configure);
				Toast.makeText(ConfigurationSC500SettingMainAct.this, tmp_string, Toast.LENGTH_LONG).show();
				Intent i = new Intent();					
				setResult(SETTING_INTERRUPT, i);
				finish();
			} else if (type_str.compareTo("AmbaPopupInterrupt") == 0) {
				
			} else if (type_str.compareTo("AmbaStreamError") == 0) {
				// The mode is read but not used; every stream error shows the same dialog and
				// closes with result 8011.
				msg.getData().getInt("mode");
				
				String title_string = getString(R.string.failed_to_connect_device);
				String message_string = getString(R.string.wifi_sportcam_connection_invalid);
				
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(ConfigurationSC500SettingMainAct.this);
				alt_bld.setTitle(title_string);
				alt_bld.setMessage(message_string)
				.setCancelable(true)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent i = new Intent();	
						setResult(8011, i);
						finish();
					}
				});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
				
			} else if (type_str.compareTo("AutoSyncSuccess") == 0) {
				// date_time is expected as at least 12 digits, yyyyMMddHHmm. For example,
				// "201403051207" becomes 2014, 03, 05, 12, 07 and shows as "2014.03.05 12:07". A
				// shorter or non-digit string throws here.
				String date_time_str = msg.getData().getString("date_time");
				int tmpYear = 0;
				int tmpMonth = 0, tmpDay = 0, tmpHour = 0, tmpMin = 0;
				String YearStr = null, MonthStr = null, DayStr = null, HourStr = null, MinStr = null;
				
				String displayDateStr = null;
				YearStr = date_time_str.substring(0, 4);
				MonthStr = date_time_str.substring(4, 6);
				DayStr = date_time_str.substring(6, 8);
				HourStr = date_time_str.substring(8, 10);
				MinStr = date_time_str.substring(10, 12);
				
				tmpYear = Integer.valueOf(YearStr);
				tmpMonth = Integer.valueOf(MonthStr);
				tmpDay = Integer.valueOf(DayStr);
				tmpHour = Integer.valueOf(HourStr);
				tmpMin = Integer.valueOf(MinStr);
				
				displayDateStr = String.format("%s.%s.%s %s:%s", YearStr, MonthStr, DayStr, HourStr, MinStr);
				

				// The preference is found by its key "date time setting", and that key must match
				// the one in the preference layout; a missing key gives null and setSummary
				// throws.
				DateTimeConfigurationPreference dateTimeConfig = (DateTimeConfigurationPreference)findPreference("date time setting");
				dateTimeConfig.setSummary(displayDateStr);
				dateTimeConfig.setDate(tmpYear, tmpMonth, tmpDay, tmpHour, tmpMin);

				// set the current date & time of the date time preference
				Calendar cal = Calendar.getInstance();
			
				// Calendar months start at 0, so 1 is added to match the 1 to 12 months used by
				// setDate above.
				dateTimeConfig.setCurrentDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
						cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));		
				
			}
		}
	};
	
}
