/*
 * Android preference screen for an SC500 camera that works in two modes picked by the "mode"
 * intent extra: mode 2 shows two app-side checkboxes that are saved through glob_application as
 * soon as they change, and mode 6 shows the camera's video, photo, high-speed, image and general
 * settings. In mode 6, onCreate builds the screen, the Load*Setting methods read each value
 * through AmbaManager and turn it into a list index, and InitPreferenceEvent attaches listeners
 * that only update summaries and a few shared fields (mHighSpeedZoomMode, mSavedSSIDStr,
 * mSavedPWStr). The Save button runs UploadAsyncTask, whose upload_blackvue_config writes back
 * only the values that differ from the camera's; volume is the one setting sent as soon as it
 * changes. Background tasks and AmbaManager callbacks report back by posting Bundles with a "type"
 * string to uiHandler, which shows dialogs and finishes the activity.
 */
package comb.SportCam.Configuration;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import comb.SportCam.R;
import comb.SportCam.glob_application;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;
import comb.amba.AmbaTimeoutException;
import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;
import comb.gui.AuthConfigurationPreference;
import comb.gui.ButtonPreference;
import comb.gui.CustomListPreference;
import comb.gui.DateTimeConfigurationPreference;
import comb.gui.PreferenceOneButtonClickListener;
import comb.gui.SeekBarPreference;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Activity that acts as its own shared-preference listener (for the volume seek bar), as
 * AmbaManager's external-change listener (registered in onCreate, removed in finish) and as a
 * one-button preference listener whose handler does nothing.
 */
@SuppressWarnings("deprecation")
public class ConfigurationSC500SettingMainAct extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, AmbaDataExternalChangeListener, PreferenceOneButtonClickListener {

	/**
	 * Selector for UpdateSummary: each constant names the preference whose summary is replaced,
	 * and the constants with no preference behind them (date/time, rotate, Wi-Fi auth,
	 * sensitivity, beeps, reset, format) fall through to a no-op there.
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
	
	/**
	 * Intent extra keys; onCreate reads the same texts as literals ("mode", "ip", "port", "mac"),
	 * so a renamed constant here does not change what onCreate reads.
	 */
	public final static String PREF_OPER_TYPE = "oper";
	public final static String PREF_OPER_PATH = "path";
	public final static String PREF_CONF_MODE = "mode";
	public final static String PREF_DEVICE_IP = "ip";
	public final static String PREF_DEVICE_PORT = "port";
	public final static String PREF_DEVICE_MAC = "mac";
	
	public final static String MODEL_NAME = "SC500";
	/**
	 * Extra keys for the firmware compatible version and the HTTP credentials; onCreate reads
	 * "compatible_version" always and the two auth keys only when an "ip" extra is present.
	 */
	public final static String COMPATIBLE_VER = "compatible_version";
	public final static String AUTH_ID = "auth_id";
	public final static String AUTH_PASSWORD = "auth_password";
	
	/**
	 * The code compares mConfMode against the literals 2 and 6 rather than against these
	 * constants; 2 selects the app screen and 6 the camera screen.
	 */
	public final static int PREF_APP_CONF_MODE = 2;
	public final static int PREF_FW_CONF_MODE = 4;

	// Return Value of PreferenceActivity
	public final static int PREF_RESULT_OK = 5700;
	/**
	 * SETTING_INTERRUPT is the result set when uiHandler receives "AmbaModeChanged"; the
	 * reset-success and stream-error paths set glob_application.GLOBAL_CANCEL instead.
	 */
	public final static int PREF_RESULT_CANCEL = 5701;
	public final static int SETTING_INTERRUPT = 5702;
	public final static String LANGUAGE_KR = "KR";
	public final static String LANGUAGE_US = "US";
	public final static String LANGUAGE_UK = "UK";
	
	/* used for preference screen */
	/**
	 * ini sections
	 */
	public String GENERAL_TAB;
	public String PHOTO_TAB;
	public String IMAGEPROCESSING_TAB;
	public String HIGHSPEED_TAB;
	/**
	 * Filled in onCreate: the video section is "general_tab", the general section is
	 * "setting_tab", and HIGHSPEED_TAB is given the same string as VIDEO_TAB, so the swing zoom
	 * keys are read and written in the video section.
	 */
	public String VIDEO_TAB;	
	
	/** files for using ini */
	private String mSDConfigIniPath;
	private String mSDVersionIniPath;
	
	private String[] PreferenceTextArray;
	private INIFile AppIniConfig;
	
	/**
	 * 2 for the app settings screen, 6 for the camera screen; any other value leaves both
	 * hierarchy builders unused, and the mode checks in InitDynamicPreference, InitPreferenceEvent
	 * and onKeyDown all branch on it.
	 */
	private int mConfMode;
	/**
	 * The credentials, MAC and port are read only when the "ip" extra is non-null; otherwise they
	 * stay null or 0, and the Wi-Fi listener then skips the default-SSID logic that needs mMacStr.
	 */
	private String mIdStr;
	private String mPasswordStr;
	private String mMacStr;
	private String mParamStr;
	private String mWifiIpStr;
	
	/**
	 * Port given to the AuthScope in get_web_auth, so the credentials are offered only to that
	 * host and port.
	 */
	private int mWifiPortVal;
	/**
	 * At 3 or above the swing zoom lists are built, loaded by LoadMotionSetting, given listeners
	 * and uploaded; below 3 none of that happens.
	 */
	private int mFWCompatibleVer;
	
	/**
	 * Shared AmbaManager from glob_application; every camera read and write in this class,
	 * including those from the background tasks, goes through it.
	 */
	private AmbaManager mAmbaManager;
	/**
	 * Each task field is replaced with a new instance on every run, because an AsyncTask can be
	 * executed only once.
	 */
	private AmbaResetAsyncTask mAmbaResetAsyncTask;
	private AmbaFormatAsyncTask mAmbaFormatAsyncTask;
	private AutoSyncDateTimeAsyncTask mAutoSyncDateTimeAsyncTask;
	/**
	 * Cancelled in onPause so that a save still in progress stops reporting once the screen goes
	 * away.
	 */
	private UploadAsyncTask mUploadAsyncTask = null;
		
	private glob_application mGlobApplication;	
	
	/**
	 * Localized labels cached in onCreate; quieter_str and louder_str are handed to the volume
	 * seek bar as its two end labels.
	 */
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
	
	/**
	 * Root screen returned by the hierarchy builder for the current mode and installed with
	 * setPreferenceScreen.
	 */
	private PreferenceScreen mPreferenceScreen;

	/**
	 * Set by LoadMotionSetting from the camera's high speed photography value, and by the swing
	 * zoom lists when the user picks a value.
	 */
	private int mHighSpeedZoomMode = 0;
	
	/**
	 * Named forms of the 1 and 2 stored in mHighSpeedZoomMode; the code itself assigns and tests
	 * the literals.
	 */
	public final static int ZOOM_720P120 = 1;
	public final static int ZOOM_480P240 = 2;
	
	/**
	 * Each preference field is created by the hierarchy builder for its mode and stays null in the
	 * other mode, so UpdateSummary and the listeners must only touch the fields of the mode in
	 * use.
	 */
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
	/**
	 * Created in createFWPreferenceHierarchy when mFWCompatibleVer is 3 or more, and created again
	 * by the high-speed listener each time "720P120" or "480P240" is chosen, which replaces the
	 * object in the group.
	 */
	private ListPreference SwingZoom720P120List = null;
	private ListPreference SwingZoom480P240List = null;
	private ListPreference WhiteBalanceList = null;
	private ListPreference ISOList = null;
	/**
	 * Receives the Wi-Fi value as one string of the form "ssid####password"; its listener in
	 * InitPreferenceEvent splits that string and fills mSavedSSIDStr and mSavedPWStr.
	 */
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	/**
	 * Supplies the time string that upload_blackvue_config sends; it is filled by LoadEtcSetting
	 * and by the "AutoSyncSuccess" message.
	 */
	private DateTimeConfigurationPreference mDateTimeConfigurationPreference = null;
	/**
	 * Button row whose click starts AutoSyncDateTimeAsyncTask to set the camera clock to the
	 * phone's time.
	 */
	private ButtonPreference mAutoSyncButtonPreferene = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	/**
	 * Stored under "sportcam volume"; changes to that shared-preference key are written to the
	 * camera at once by onSharedPreferenceChanged.
	 */
	private SeekBarPreference VolumeSeekBar = null;
	private CheckBoxPreference AutoRecoveryCheckBox = null;
	private ListPreference AutoExitList = null;
	private Preference ResetSettingsButton = null;
	private Preference FormatButton = null;
	
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;	
	
	/**
	 * save wifi misc. info
	 */
	private String mSavedSSIDStr = null;
	/**
	 * Both saved Wi-Fi fields are set only by the Wi-Fi preference listener and read only by
	 * upload_blackvue_config; while they are null or empty the upload sends no SSID or password.
	 */
	private String mSavedPWStr = null;
	
	/**
	 * Camera mode from AmbaManager.StaticGetCurrentMode, refreshed at load and at Save, or from an
	 * "AmbaModeChanged" message; modes 41, 21 and 31 (and 40 at Save) block loading, saving, reset
	 * and format.
	 */
	private int mStatusMode = -1;
	private int mLogicalMode = -1;
	
	/**
	 * Set when the upload writes a new SSID or password; the "UploadSuccess" handler then shows a
	 * second dialog about rebooting before it finishes.
	 */
	private boolean mIsWifiModified = false;
	
	/**
	 * Built on the thread that creates the activity, so messages posted from doInBackground or
	 * from AmbaManager callbacks are handled on the UI thread. It branches on the Bundle's "type"
	 * string; "AmbaPopupInterrupt" and unknown types do nothing, and a Bundle with no "type" key
	 * makes type_str null.
	 */
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every sender in this class sets "type"; some also set "mode", "date_time" or no
			// other key.
			Bundle b = msg.getData();
			String type_str = b.getString("type");
			// Sent by UploadAsyncTask when upload_blackvue_config returned 0 and the task was not
			// cancelled.
			if(type_str.compareTo("UploadSuccess") == 0) {
				/* AlertDialog */
				String title_string = getString(R.string.save_setting_is_complete);
				
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(ConfigurationSC500SettingMainAct.this);
				alt_bld.setMessage(title_string)
				.setCancelable(true)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						// Without a Wi-Fi change the confirm closes the screen at once; with one,
						// a second dialog asks for a reboot and its confirm closes the screen.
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
				// Sent when upload_blackvue_config returned a negative value; some settings may
				// already have been written before the failing one, and the confirm closes the
				// screen.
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
				// Format and reset failures only show a message and keep the screen open.
				String format_fail = getString(R.string.failed_to_format);
				alert_ok_dialog(format_fail);
			} else if (type_str.compareTo("AmbaFormatSuccessful") == 0) {
				String format_complated = getString(R.string.format_complated);
				alert_ok_dialog(format_complated);
			} else if (type_str.compareTo("AmbaResetFail") == 0) {
				String reset_fail = getString(R.string.failed_to_reset);
				alert_ok_dialog(reset_fail);
			} else if (type_str.compareTo("AmbaResetSuccessful") == 0) {
				// After a factory reset the camera is told to reboot, so the confirm leaves with
				// GLOBAL_CANCEL instead of staying on settings that no longer match.
				String reset_ok = getString(R.string.reset_is_successful_reboot_now);
								
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(ConfigurationSC500SettingMainAct.this);
				alt_bld.setMessage(reset_ok)
				.setCancelable(true)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Detaching here stops AmbaManager callbacks before finish; finish()
						// detaches again, which is harmless.
						mAmbaManager.setOnExternalDataChangeListener(null);
						Intent i = new Intent();					
						setResult(glob_application.GLOBAL_CANCEL, i);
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
					// Reloads every tab from the camera; when the ready value contains "0601" the
					// preference config is downloaded and read again first, the same step
					// InitDynamicPreference takes.
					try {
						String tmpReadyValue = mAmbaManager.StaticGetReadyValue();
						// A timeout while reloading is turned into an "AmbaStreamError" message
						// with mode 5, posted to this same handler, so the user sees the
						// connection dialog.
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
				// A mode change reported by AmbaManager (data change type 1) ends the screen with
				// SETTING_INTERRUPT, since settings are not edited while the camera changes mode.
				mStatusMode = msg.getData().getInt("mode");
				
				String tmp_string = getString(R.string.current_mode_is_impossible_to_configure);
				Toast.makeText(ConfigurationSC500SettingMainAct.this, tmp_string, Toast.LENGTH_LONG).show();
				Intent i = new Intent();					
				setResult(SETTING_INTERRUPT, i);
				finish();
			} else if (type_str.compareTo("AmbaPopupInterrupt") == 0) {
				
			} else if (type_str.compareTo("AmbaStreamError") == 0) {
				msg.getData().getInt("mode");
				
				// Shown for stream errors reported by AmbaManager (types 2, 3, 4, 5, 10) and for
				// every AmbaTimeoutException caught in this class; the confirm leaves with
				// GLOBAL_CANCEL.
				String title_string = getString(R.string.failed_to_connect_device);
				String message_string = getString(R.string.wifi_sportcam_connection_invalid);
				
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(ConfigurationSC500SettingMainAct.this);
				alt_bld.setTitle(title_string);
				alt_bld.setMessage(message_string)
				.setCancelable(true)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent i = new Intent();	
						setResult(glob_application.GLOBAL_CANCEL, i);
						finish();
					}
				});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
				
			} else if (type_str.compareTo("AutoSyncSuccess") == 0) {
				// "date_time" is the camera's reply from AutoSyncDateTimeAsyncTask, which posts it
				// only when it is exactly 12 characters long.
				String date_time_str = msg.getData().getString("date_time");
				int tmpYear = 0;
				int tmpMonth = 0, tmpDay = 0, tmpHour = 0, tmpMin = 0;
				String YearStr = null, MonthStr = null, DayStr = null, HourStr = null, MinStr = null;
				
				String displayDateStr = null;
				// The string is split by position as four digits of year, then two each of month,
				// day, hour and minute, matching the yyyyMMddHHmm pattern the task sends.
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
				
				// The summary shows the parts as "YYYY.MM.DD hh:mm" with the zero padding kept,
				// while setDate gets the parsed integers.
				displayDateStr = String.format("%s.%s.%s %s:%s", YearStr, MonthStr, DayStr, HourStr, MinStr);
				

				// Looked up by the key set in createFWPreferenceHierarchy; the result is the same
				// object as mDateTimeConfigurationPreference.
				DateTimeConfigurationPreference dateTimeConfig = (DateTimeConfigurationPreference)findPreference("date time setting");
				dateTimeConfig.setSummary(displayDateStr);
				dateTimeConfig.setDate(tmpYear, tmpMonth, tmpDay, tmpHour, tmpMin);

				// set the current date & time of the date time preference
				Calendar cal = Calendar.getInstance();
			
				// Calendar.MONTH counts from 0, so 1 is added to give the same 1-to-12 month that
				// setDate gets from the camera string.
				dateTimeConfig.setCurrentDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
						cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));		
				
			}
		}
	};
	


	/**
	 * Steps run in a fixed order: read extras, clear stored preferences, build the screen for the
	 * mode, load values from the camera, then attach listeners. Listeners come last so that values
	 * set while loading do not reach them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{    
	    super.onCreate(savedInstanceState);
	    // These section names must match the section names the camera config uses; every
	    // getStringProperty and setStringProperty call below passes one of them.
	    VIDEO_TAB  	   = "general_tab";
	    PHOTO_TAB      = "photo_tab";
	    IMAGEPROCESSING_TAB   = "image_tab";
	    GENERAL_TAB    = "setting_tab";
	    HIGHSPEED_TAB  = VIDEO_TAB;
	    
	    mConfMode = 0;
	    // getExtras() must be non-null, so this activity has to be started with at least the
	    // "mode" extra; a missing int extra reads as 0.
	    mConfMode =  this.getIntent().getExtras().getInt("mode");
	                  
	    mGlobApplication=(glob_application)this.getApplicationContext();
	    mAmbaManager=glob_application.getAmbaManager();
	    mWifiIpStr =  this.getIntent().getExtras().getString("ip");
	    mFWCompatibleVer = this.getIntent().getExtras().getInt("compatible_version");
		// Port, credentials and MAC only matter when an IP is given; the Wi-Fi listener tests
		// mWifiIpStr before it uses mMacStr.
		if(mWifiIpStr != null){
		    mWifiPortVal =  this.getIntent().getExtras().getInt("port");
		    mIdStr = this.getIntent().getExtras().getString("auth_id");
		    mPasswordStr = this.getIntent().getExtras().getString("auth_password");
		    mMacStr = this.getIntent().getExtras().getString("mac");
		}
		
	    // Read once here and reused when building the seek bar and summaries.
	    insensitive_str = getString(R.string.configuration_insensitive);
	    sensitive_str = getString(R.string.configuration_sensitive);
	    bright_str = getString(R.string.configuration_bright);
	    normal_str = getString(R.string.configuration_normal);
	    quieter_str = getString(R.string.configuration_quieter);
	    louder_str = getString(R.string.configuration_louder);
		
		  //Clean before init
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Clearing the default store first means list values saved in an earlier visit cannot show
		// before the camera's values are loaded.
		sharedPreferences.edit().clear().commit();
		
		// Only modes 2 and 6 install a screen; getPreferenceScreen() calls later in onCreate rely
		// on one of them having run.
		if(mConfMode == 2)
		{			
			mPreferenceScreen = createAppPreferenceHierarchy();
			setPreferenceScreen(mPreferenceScreen);
		}
		else if(mConfMode == 6)
		{
			mPreferenceScreen = createFWPreferenceHierarchy();
			setPreferenceScreen(mPreferenceScreen);
			// Save and Cancel buttons exist only on the camera screen; the app screen saves each
			// change as it is made.
			add_button_preference();
		}
		// Clears the store again through the installed screen's shared preferences, which holds
		// anything the new preferences persisted while being built.
		RemovePreviousPreference();
		
		int result = 0;
		try {
			// 0 means loaded, -2 means a loader could not match a camera value, and -100 means the
			// camera was busy; a timeout posts "AmbaStreamError" and returns before any listener
			// is attached.
			result = InitDynamicPreference();
		} catch (AmbaTimeoutException e1) {
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "AmbaStreamError");
			b.putInt("mode", 5);
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);
			return;
		}
		// A value the lists cannot show ends the screen with a toast rather than letting the user
		// save unknown values.
		if(result == -2)
		{
			String tmp_string = getString(R.string.conf_file_error);
			Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
		else
		{			
			// When busy, a dialog is shown but the code still falls through to attach listeners;
			// the dialog's confirm finishes the screen.
			if(result == -100)
			{
				String title_string = getString(R.string.impossible_to_configure);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				      alt_bld.setMessage(title_string).setCancelable(true)
				      .setPositiveButton(getString(R.string.str_yes),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog , int id) {
						  finish();
						}
				      }).setOnCancelListener(new DialogInterface.OnCancelListener(){
				    	  public void onCancel(DialogInterface dialog)
				    	  {
				    		  dialog.dismiss();      
				    	  }
				      });
				      AlertDialog alert = alt_bld.create();
			    	  alert.setIcon(R.drawable.dinfo);
					  alert.show();
			}
			// Listeners must be attached after loading so that setting loaded values does not run
			// the listener code.
			InitPreferenceEvent();
			// From here on, camera mode changes and stream errors reach onExternalDataChanged and
			// turn into uiHandler messages.
			mAmbaManager.setOnExternalDataChangeListener(this);
		}
	}
	


	
	/**
	 * Switches the resource configuration to English unless the default locale's country is "US"
	 * or "UK"; it changes the Resources of this activity only.
	 */
	private void set_locale_english()
	{
		Locale locale;
		Resources res = getResources();
		Configuration conf = res.getConfiguration();
		locale = conf.locale;
		
		String locale1 = Locale.getDefault().getCountry();
		
		// Locale.getDefault() is checked, not the configuration locale read above, so the choice
		// follows the process default.
		if(locale1.compareTo("US")!=0 && locale1.compareTo("UK")!=0)	
		{
			Configuration c = new Configuration(getResources().getConfiguration());
			c.locale = Locale.ENGLISH;
			getResources().updateConfiguration(c,getResources().getDisplayMetrics());
		}
	}
	

	
	/**
	 * Checks a model name and config version and shows a dialog when they do not fit; every
	 * dialog's confirm finishes the activity, and model "SC500" with version exactly "1.000" shows
	 * nothing.
	 */
	public void RecheckVersionAndQuit(String tmpFWModel,String tmpConfigVer,String idLang)
	{
		if(tmpFWModel.compareTo("SC500") == 0)
		{
			// The version is split at the last dot, so "1.001" gives major 1 and minor 1, and
			// "2.5" gives major 2 and minor 5.
			if(tmpConfigVer.compareTo("1.000") != 0)
			{
				int major_ver_num,minor_ver_num;
				// Without a dot both numbers stay 0, which leads to the low-disk-version message;
				// parts that are not digits make parseInt throw NumberFormatException.
				int dotPos = tmpConfigVer.lastIndexOf(".");
				if(dotPos >= 0)
				{	
					String major_ver_str = tmpConfigVer.substring(0, dotPos);
					String minor_ver_str  = tmpConfigVer.substring(dotPos+1);
					major_ver_num = Integer.parseInt(major_ver_str);
					minor_ver_num = Integer.parseInt(minor_ver_str);			
				}
				else
				{
					major_ver_num = 0;
					minor_ver_num = 0;
				}
				
				// Any version above 1.000, such as 1.001, means this app is too old. A lower
				// version, such as 0.900, or one with no dot gets the low-disk-version message.
				if(major_ver_num > 1 ||(major_ver_num == 1 && minor_ver_num > 0))
				{
					
					String title_string = getString(R.string.low_app_version_error);
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					      alt_bld.setMessage(title_string).setCancelable(true)
					      .setPositiveButton(getString(R.string.str_yes),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog , int id) {
							  finish();
							}
					      }).setOnCancelListener(new DialogInterface.OnCancelListener(){
					    	  public void onCancel(DialogInterface dialog)
					    	  {
					    		  dialog.dismiss();      
					    	  }
					      });
					      AlertDialog alert = alt_bld.create();
				    	  alert.setIcon(R.drawable.dinfo);
						  alert.show();
					return;
				}
				else
				{
					String title_string = getString(R.string.low_disk_version_error);
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					      alt_bld.setMessage(title_string).setCancelable(true)
					      .setPositiveButton(getString(R.string.str_yes),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog , int id) {
							  finish();
							}
					      }).setOnCancelListener(new DialogInterface.OnCancelListener(){
					    	  public void onCancel(DialogInterface dialog)
					    	  {
					    		  dialog.dismiss();      
					    	  }
					      });
					      AlertDialog alert = alt_bld.create();
				    	  alert.setIcon(R.drawable.dinfo);
						  alert.show();
					return;				
				}
			}
		}
		else
		{
			// Any model name other than "SC500" is treated as a bad config file.
			String title_string = getString(R.string.conf_file_error);
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			      alt_bld.setMessage(title_string).setCancelable(true)
			      .setPositiveButton(getString(R.string.str_yes),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog , int id) {
					  finish();
					}
			      }).setOnCancelListener(new DialogInterface.OnCancelListener(){
			    	  public void onCancel(DialogInterface dialog)
			    	  {
			    		  dialog.dismiss();      
			    	  }
			      });
			      AlertDialog alert = alt_bld.create();
		    	  alert.setIcon(R.drawable.dinfo);
				  alert.show();
			return;
		}

	}

	/**
	 * Overlays Save and Cancel at the bottom of the preference list by inflating a layout into a
	 * bottom-gravity LinearLayout and adding it to the window's content frame.
	 */
	public void add_button_preference() {
        // android.R.id.content is the FrameLayout that holds the activity's content, so the added
        // view lies over the list instead of replacing it.
        FrameLayout content = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.BOTTOM);
        // Inflating with a root and no attach flag attaches the layout to ll and returns ll, so v
        // is the LinearLayout and the buttons are found inside it.
        View v = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, ll);
        // Save reads the camera mode and popup state at click time and also stores the mode in
        // mStatusMode, which the reset and format checks reuse.
        Button b = (Button) v.findViewById(R.id.alarm_save);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Mode 40 blocks saving but not loading, reset or format, which check only 41, 21
            	// and 31.
            	mStatusMode = mAmbaManager.StaticGetCurrentMode();
        		boolean tmpAmbaPopupBlocked = mAmbaManager.StaticGetPopupState();
        		
            	// Saving is refused while the camera is busy in one of these modes or a popup is open
            	if(mStatusMode != 41 && mStatusMode != 21 && mStatusMode != 31
            			&& mStatusMode != 40 && !tmpAmbaPopupBlocked)
            	{
            		// A new task is created on every press because an AsyncTask runs only once;
            		// upload_blackvue_config then runs off the UI thread.
            		mUploadAsyncTask = new UploadAsyncTask();
            		mUploadAsyncTask.execute();
            	}
            	else
            	{
            		alert_ok_dialog(getString(R.string.impossible_to_save_setting));
            	}
            }
        });
        // Cancel leaves without sending anything; the edited values exist only in the preferences,
        // except volume, which was sent when it changed.
        Button b1 = (Button) v.findViewById(R.id.alarm_cancel);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // finish() is overridden to detach the AmbaManager listener first.
                finish();
            }
        });
        // Added after setPreferenceScreen so the content frame already holds the list when the
        // buttons go over it.
        content.addView(v);
    }	

	/*
	 * SC500 camera settings screen: sends the chosen camera settings to the device
	 * and builds the preference screen.
	 */

  public int upload_blackvue_config() throws AmbaTimeoutException
  {
    // Runs in UploadAsyncTask.doInBackground. For each setting it turns the list's stored index
    // into a camera value through the matching *_list array, reads the camera's current value and
    // writes only when they differ; a nonzero write result or an index past the array returns -1
    // at once, leaving earlier writes applied. It returns 0 when every step succeeds and throws
    // AmbaTimeoutException on a timeout.
    int ret = -1;
    
    String val;
    String valueStr;
    String tmpVisibleValue;
    String previous_setting_value;
    
    // The list stores the index string from sc500_video_resolution_index, such as "2", and
    // Integer.valueOf turns it into the position read from sc500_video_resolution_list.
    val = VideoResolutionList.getValue();
    // A null result means the index is past the end of the value array, and the save stops with
    // -1.
    valueStr = getArrayValue(R.array.sc500_video_resolution_list, Integer.valueOf(val));
    if (valueStr != null) {
		previous_setting_value = mAmbaManager.getStringProperty(VIDEO_TAB, "video resolution");
		// Skipping an unchanged value avoids a camera write for it; the summary is updated only
		// after a successful write.
		if (!previous_setting_value.equals(valueStr)) {
			ret = mAmbaManager.setStringProperty(VIDEO_TAB, "video resolution", valueStr);
			// Any nonzero return from setStringProperty counts as a failure here.
			if (ret != 0)
				return -1;
			// The visible list uses the same index as the value list, so index 2 gives the label
			// shown for the third value.
			tmpVisibleValue = getArrayValue(R.array.sc500_video_resolution_visible_list, Integer.valueOf(val));
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoResolutionAndFrameRate, tmpVisibleValue, 0);
		}
    }
    else
    	return -1;
    
    // Video quality, time lapse, high speed and split follow the same index, compare, write and
    // summary steps in the video section.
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
    
    // The camera key is spelled "high speed photograpy"; the same spelling is used when loading
    // and when saving to section "-1", so all must stay alike.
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
    // A checked box becomes index 0 and an unchecked one index 1 of overwrite_list, the reverse of
    // the usual true/false order.
    valueStr = getArrayValue(R.array.overwrite_list, Integer.valueOf(val));
    if (valueStr != null) {
	    if (!mAmbaManager.getStringProperty(VIDEO_TAB, "sc100 over write").equals(valueStr)) {
	    	ret = mAmbaManager.setStringProperty(VIDEO_TAB, "sc100 over write", valueStr);
	    	if (ret != 0)
	    		return -1;
		    // The summary follows the checkbox state, not the camera value written.
		    if (val.compareTo("0") == 0)
		    	UpdateSummary(ENUM_INI_CATEGORY.E_Overwrite, getString(R.string.configuration_check_enabled), 0);
		    else
		    	UpdateSummary(ENUM_INI_CATEGORY.E_Overwrite, getString(R.string.configuration_check_disabled), 0);
	    }
    }
    else
    	return -1;
    
    // The photo settings use PHOTO_TAB with the same per-setting steps.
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
			// The comparison and the write both use PHOTO_TAB.
			ret = mAmbaManager.setStringProperty(PHOTO_TAB, "photo quality", valueStr);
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
		// The camera value is compared with the entry from photo_continuous_list, but the entry
		// written comes from photo_continuous_list2 at the same index.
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
    
    // ISO passes the parsed index as value_index, which UpdateSummary does not use.
    val = ISOList.getValue();
    valueStr = getArrayValue(R.array.iso_list, Integer.valueOf(val));
    if (valueStr != null) {
		if (!mAmbaManager.getStringProperty(IMAGEPROCESSING_TAB, "iso").equals(valueStr)) {
			ret = mAmbaManager.setStringProperty(IMAGEPROCESSING_TAB, "iso", valueStr);
			if (ret != 0)
				return -1;
			tmpVisibleValue = getArrayValue(R.array.iso_visible_list, Integer.valueOf(val));
			UpdateSummary(ENUM_INI_CATEGORY.E_ISO, tmpVisibleValue, Integer.parseInt(val));
		}
    }
    else
    	return -1;
    
    /** time setting */
    valueStr = mDateTimeConfigurationPreference.getTimeSetting();
    // A null time string skips this step; the write result is not checked, so a failed time write
    // does not change the method's return value.
    if (valueStr != null) {
		// Time is read and written with a null section.
		if (!mAmbaManager.getStringProperty(null, "time").equals(valueStr)) {
			mAmbaManager.setStringProperty(null, "time", valueStr);
		}
    }
    
    // Zoom is sent only when the firmware supports it, and only for the list matching
    // mHighSpeedZoomMode; at 0 neither zoom value is sent.
    if (mFWCompatibleVer >= 3) {
    	/** zoom mode 720P120 setting */
    	if (mHighSpeedZoomMode == 1) {
	        // A list that was never given a value returns null and is skipped without failing the
	        // save.
	        val = SwingZoom720P120List.getValue();
	        if (val != null) {
		        valueStr = getArrayValue(R.array.sc500_zoom_720p120_list, Integer.valueOf(val));
		        if (valueStr != null) {
					previous_setting_value = mAmbaManager.getStringProperty(HIGHSPEED_TAB, "swing zoom 720P120");
					// A missing camera value counts as a change, so the chosen zoom is written
					// whenever the camera returned null.
					if (previous_setting_value != null && !previous_setting_value.equals(valueStr)) {
						ret = mAmbaManager.setStringProperty(HIGHSPEED_TAB, "swing zoom 720P120", valueStr);
						if (ret != 0)
							return -1;
						tmpVisibleValue = getArrayValue(R.array.sc500_zoom_720p120_visible_list, Integer.valueOf(val));
						UpdateSummary(ENUM_INI_CATEGORY.E_SwingZoom720P120, tmpVisibleValue, 0);
					}
					else if (previous_setting_value == null) {
						// This branch does the same write and summary as the one above for the
						// case where the camera had no value.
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
	        // Same steps for the 480P240 list when the mode is 2.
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
    // The Wi-Fi values come from the listener's saved fields, not from a preference value, and are
    // written in the "Wifi" section.
    String pass_str = mSavedPWStr;
    // The current SSID is read before the check, even when no SSID was saved.
    previous_setting_value = mAmbaManager.getStringProperty("Wifi", "wifi ssid");
    // An empty or null saved SSID sends nothing, which is the case when the user kept the default
    // SSID.
    if (id_str != null && id_str.compareTo("") != 0)
    {
    	// When the camera returns null for the SSID nothing is written; write results are not
    	// checked.
    	if (previous_setting_value != null && !previous_setting_value.equals(id_str)) {
			mAmbaManager.setStringProperty("Wifi", "wifi ssid", id_str);
			// Each actual write marks the Wi-Fi as changed for the reboot notice.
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
    // Shows the saved pair in the Wi-Fi preference, including null values when nothing was edited.
    mAPAuthConfiguration.setAuthInfo(id_str, pass_str);
    
    /** 0 for enabled */
    if (VoiceRecordCheckBox.isChecked())
        val = "0";
    else
        val = "1";
    
    // Voice record and auto recovery reverse the checkbox like overwrite: checked gives index 0.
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

    // Auto recovery in the general section.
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
    // Auto exit in the general section; its parsed index goes to UpdateSummary unused.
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
    
    // Reached only when every required write succeeded or was not needed.
    return 0;
  }
  
  /**
   * Builds the mode-2 screen: two checkboxes with the keys "BlackVuePlayer" and
   * "WIFISignalChecker", added directly to the root; InitDynamicPreference finds them by these
   * keys.
   */
  @SuppressWarnings("deprecation")
  public PreferenceScreen createAppPreferenceHierarchy() {
    // Root
    PreferenceManager prefMgr = getPreferenceManager();
    // The root is the screen returned to onCreate and installed with setPreferenceScreen.
    PreferenceScreen pref_screen_main_root = prefMgr.createPreferenceScreen(this);
    
    // Application setting
    if (mConfMode == 2)
    {
      PreferenceScreen pref_screen_app_setting = prefMgr.createPreferenceScreen(this);
      String title_str = getString(R.string.APP_SETTING_TITLE);
      pref_screen_app_setting.setTitle(title_str);
      String summary_str = getString(R.string.APP_SETTING_TITLE);
      pref_screen_app_setting.setSummary(summary_str);
      
      DefaultPlayerCheckBox = new CheckBoxPreference(this);
	  DefaultPlayerCheckBox.setLayoutResource(R.layout.custom_preference);
	  // The key is the link to the lookup in InitDynamicPreference; both must match.
	  DefaultPlayerCheckBox.setKey("BlackVuePlayer");
	  title_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
      DefaultPlayerCheckBox.setTitle(title_str);
      summary_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
      DefaultPlayerCheckBox.setSummary(summary_str);
      
      // Added at the root, so the app settings show on the first level.
      pref_screen_main_root.addPreference(DefaultPlayerCheckBox);
      
      WifiSignalCheckerOffCheckBox = new CheckBoxPreference(this);
      WifiSignalCheckerOffCheckBox .setLayoutResource(R.layout.custom_preference);
      // Checked means the signal checker config is written as "0".
      WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");
	  title_str = getString(R.string.WIFISIGNALCHECKER);
      WifiSignalCheckerOffCheckBox.setTitle(title_str);
      summary_str = getString(R.string.WIFISIGNALCHECKER);
      WifiSignalCheckerOffCheckBox.setSummary(summary_str);
      
      pref_screen_main_root.addPreference(WifiSignalCheckerOffCheckBox);
    }
    return pref_screen_main_root;
  }


/**
 * Builds the mode-6 screen with five sub-screens (video, photo, high speed, image, general). Every
 * list shows labels from its *_visible_list and stores index strings from its *_index array, and
 * those indexes are later turned into camera values through the matching *_list.
 */
public PreferenceScreen createFWPreferenceHierarchy()
	{
		PreferenceManager prefMgr=getPreferenceManager();
		// Sub-screens are added to this root in the order video, photo, high speed, image and
		// general.
		PreferenceScreen pref_screen_main_root=prefMgr.createPreferenceScreen(this);

		// the root of preference view
		String tmpModelName=glob_application.getApplicationFullModelName("SC500");
		// The root title is the full model name from glob_application for "SC500".
		pref_screen_main_root.setTitle(tmpModelName);

		// Only mode 6 builds anything; for other modes the root stays empty.
		if(mConfMode==6)
		{
			{
		
	//sportcam video preference setting
		PreferenceScreen pref_screen_general=prefMgr.createPreferenceScreen(this);
		// The video sub-screen holds resolution, quality, time lapse, split and overwrite.
		String title_str=getString(R.string.VIDEO_SETTING);
		pref_screen_general.setTitle(title_str);
		String summary_str=getString(R.string.VIDEO_SETTING_DESCRIPTION);
		pref_screen_general.setSummary(summary_str);
		
		//Video Resolution List
        VideoResolutionList = new CustomListPreference(ConfigurationSC500SettingMainAct.this);
        // The key gives the shared-preference entry; the value that counts for upload is read from
        // the field, not by key.
        VideoResolutionList.setKey("VideoResolutionAndFrameRate");
        
        title_str = getString(R.string.VIDEO_SETTING_CONF_RESOLUTION);
        VideoResolutionList.setTitle(title_str);
        summary_str = getString(R.string.VIDEO_SETTING_CONF_RESOLUTION);
        VideoResolutionList.setSummary(summary_str);
        // Entries and entry values must have matching lengths and order, since the stored entry
        // value is used as an index into both *_list arrays.
        String[] entry_array = getResources().getStringArray(R.array.sc500_video_resolution_visible_list);
        VideoResolutionList.setEntries(entry_array);
        // The index array holds strings like "0", "1", "2"; the listeners and upload parse them
        // with Integer.valueOf.
        String[] entry_value_array = getResources().getStringArray(R.array.sc500_video_resolution_index);
        VideoResolutionList.setEntryValues(entry_value_array);
        String dialog_title_str = getString(R.string.VIDEO_SETTING_CONF_RESOLUTION);
        VideoResolutionList.setDialogTitle(dialog_title_str);
        pref_screen_general.addPreference(VideoResolutionList);
        
        // VideoQualityList
        VideoQualityList = new ListPreference(ConfigurationSC500SettingMainAct.this);
        VideoQualityList.setLayoutResource(R.layout.custom_preference);
        VideoQualityList.setKey("VideoQuality");
        title_str = getString(R.string.VIDEO_SETTING_CONF_VIDEO_QUALITY);
        VideoQualityList.setTitle(title_str);
        summary_str = getString(R.string.VIDEO_SETTING_CONF_VIDEO_QUALITY);
        VideoQualityList.setSummary(summary_str);
        entry_array = getResources().getStringArray(R.array.video_quality_visible_list);
        VideoQualityList.setEntries(entry_array);
        entry_value_array = getResources().getStringArray(R.array.video_quality_index);
        VideoQualityList.setEntryValues(entry_value_array);
        dialog_title_str = getString(R.string.VIDEO_SETTING_CONF_VIDEO_QUALITY);
        VideoQualityList.setDialogTitle(dialog_title_str);
        pref_screen_general.addPreference(VideoQualityList);
        
        // TimeLapseList
        TimeLapseList = new ListPreference(ConfigurationSC500SettingMainAct.this);
        TimeLapseList.setLayoutResource(R.layout.custom_preference);
        TimeLapseList.setKey("SlowMotion");
        title_str = getString(R.string.VIDEO_SETTING_CONF_TIME_LAPSE);
        TimeLapseList.setTitle(title_str);
        summary_str = getString(R.string.VIDEO_SETTING_CONF_TIME_LAPSE);
        TimeLapseList.setSummary(summary_str);
        entry_array = getResources().getStringArray(R.array.time_lapse_visible_list);
        TimeLapseList.setEntries(entry_array);
        entry_value_array = getResources().getStringArray(R.array.time_lapse_index);
        TimeLapseList.setEntryValues(entry_value_array);
        dialog_title_str = getString(R.string.VIDEO_SETTING_CONF_TIME_LAPSE);
        TimeLapseList.setDialogTitle(dialog_title_str);
        pref_screen_general.addPreference(TimeLapseList);

        // recording duration
        SpliteList = new ListPreference(ConfigurationSC500SettingMainAct.this);
        SpliteList.setLayoutResource(R.layout.custom_preference);
        SpliteList.setKey("Splite");
        title_str = getString(R.string.VIDEO_SETTING_CONF_RECORDING_DURATION);
        SpliteList.setTitle(title_str);
        summary_str = getString(R.string.VIDEO_SETTING_CONF_RECORDING_DURATION);
        SpliteList.setSummary(summary_str);
        entry_array = getResources().getStringArray(R.array.splite_visible_list);
        SpliteList.setEntries(entry_array);
        entry_value_array = getResources().getStringArray(R.array.splite_index);
        SpliteList.setEntryValues(entry_value_array);
        dialog_title_str = getString(R.string.VIDEO_SETTING_CONF_RECORDING_DURATION);
        SpliteList.setDialogTitle(dialog_title_str);
        pref_screen_general.addPreference(SpliteList);
        
        
        // OverwriteCheckBox
        OverwriteCheckBox = new CheckBoxPreference(ConfigurationSC500SettingMainAct.this);
        OverwriteCheckBox.setLayoutResource(R.layout.custom_preference);
        OverwriteCheckBox.setKey("Overwrite");
        title_str = getString(R.string.VIDEO_SETTING_CONF_OVERWRITING);
        OverwriteCheckBox.setTitle(title_str);
        summary_str = getString(R.string.VIDEO_SETTING_CONF_OVERWRITING);
        OverwriteCheckBox.setSummary(summary_str);
        pref_screen_general.addPreference(OverwriteCheckBox);

		// The video sub-screen is added only after all its children.
		pref_screen_main_root.addPreference(pref_screen_general);

	//sportcam photo preference setting
		PreferenceScreen pref_screen_photo=prefMgr.createPreferenceScreen(this);
		title_str=getString(R.string.PHOTO_SETTING);
		pref_screen_photo.setTitle(title_str);
		summary_str=getString(R.string.PHOTO_SETTING_DESCRIPTION);
		pref_screen_photo.setSummary(summary_str);
		
		// PhotoResolutionList
        PhotoResolutionList = new CustomListPreference(ConfigurationSC500SettingMainAct.this);
        PhotoResolutionList.setKey("PhotoResolution");
        title_str = getString(R.string.PHOTO_SETTING_CONF_RESOLUTION);
        PhotoResolutionList.setTitle(title_str);
        summary_str = getString(R.string.PHOTO_SETTING_CONF_RESOLUTION);
        PhotoResolutionList.setSummary(summary_str);
        entry_array = getResources().getStringArray(R.array.sc500_photo_resolution_visible_list);
        PhotoResolutionList.setEntries(entry_array);
        entry_value_array = getResources().getStringArray(R.array.sc500_photo_resolution_index);
        PhotoResolutionList.setEntryValues(entry_value_array);
        dialog_title_str = getString(R.string.PHOTO_SETTING_CONF_RESOLUTION);
        PhotoResolutionList.setDialogTitle(dialog_title_str);
        pref_screen_photo.addPreference(PhotoResolutionList);

        // PhotoQualityList
        PhotoQualityList = new ListPreference(ConfigurationSC500SettingMainAct.this);
        PhotoQualityList.setLayoutResource(R.layout.custom_preference);
        PhotoQualityList.setKey("PhotoQuality");
        title_str = getString(R.string.PHOTO_SETTING_CONF_PHOTO_QUALITY);
        PhotoQualityList.setTitle(title_str);
        summary_str = getString(R.string.PHOTO_SETTING_CONF_PHOTO_QUALITY);
        PhotoQualityList.setSummary(summary_str);
        entry_array = getResources().getStringArray(R.array.photo_quality_visible_list);
        PhotoQualityList.setEntries(entry_array);
        entry_value_array = getResources().getStringArray(R.array.photo_quality_index);
        PhotoQualityList.setEntryValues(entry_value_array);
        dialog_title_str = getString(R.string.PHOTO_SETTING_CONF_PHOTO_QUALITY);
        PhotoQualityList.setDialogTitle(dialog_title_str);
        pref_screen_photo.addPreference(PhotoQualityList);
        
        // PhotoContinuousList
        PhotoContinuousList = new ListPreference(ConfigurationSC500SettingMainAct.this);
        PhotoContinuousList.setLayoutResource(R.layout.custom_preference);
        PhotoContinuousList.setKey("PhotoContinuous");
        title_str = getString(R.string.PHOTO_SETTING_CONF_CONTINUOUS_SHOT);
        PhotoContinuousList.setTitle(title_str);
        summary_str = getString(R.string.PHOTO_SETTING_CONF_CONTINUOUS_SHOT);
        PhotoContinuousList.setSummary(summary_str);
        entry_array = getResources().getStringArray(R.array.photo_continuous_visible_list);
        PhotoContinuousList.setEntries(entry_array);
        entry_value_array = getResources().getStringArray(R.array.photo_continuous_index);
        PhotoContinuousList.setEntryValues(entry_value_array);
        dialog_title_str = getString(R.string.PHOTO_SETTING_CONF_CONTINUOUS_SHOT);
        PhotoContinuousList.setDialogTitle(dialog_title_str);
        pref_screen_photo.addPreference(PhotoContinuousList);

        // PhotoSelfTimerList
        PhotoSelfTimerList = new ListPreference(ConfigurationSC500SettingMainAct.this);
        PhotoSelfTimerList.setLayoutResource(R.layout.custom_preference);
        PhotoSelfTimerList.setKey("PhotoSelfTimer");
        title_str = getString(R.string.PHOTO_SETTING_CONF_SELF_TIMER);
        PhotoSelfTimerList.setTitle(title_str);
        summary_str = getString(R.string.PHOTO_SETTING_CONF_SELF_TIMER);
        PhotoSelfTimerList.setSummary(summary_str);
        entry_array = getResources().getStringArray(R.array.photo_self_timer_visible_list);
        PhotoSelfTimerList.setEntries(entry_array);
        entry_value_array = getResources().getStringArray(R.array.photo_self_timer_index);
        PhotoSelfTimerList.setEntryValues(entry_value_array);
        dialog_title_str = getString(R.string.PHOTO_SETTING_CONF_SELF_TIMER);
        PhotoSelfTimerList.setDialogTitle(dialog_title_str);
        pref_screen_photo.addPreference(PhotoSelfTimerList);
		pref_screen_main_root.addPreference(pref_screen_photo);

	//sportcam high speed preference setting
		PreferenceScreen pref_screen_high_speed=prefMgr.createPreferenceScreen(this);
		title_str=getString(R.string.HIGH_SPEED_SETTING);
		pref_screen_high_speed.setTitle(title_str);
		summary_str=getString(R.string.HIGH_SPEED_SETTING_DESCRIPTION);
		pref_screen_high_speed.setSummary(summary_str);
		// "HighSpeedPreference" is the key the high-speed listener and LoadMotionSetting use to
		// find this group when they add or remove zoom lists.
		pref_screen_high_speed.setKey("HighSpeedPreference");
		
	    // HighSpeedPhotographyList
        HighSpeedPhotographyList = new ListPreference(ConfigurationSC500SettingMainAct.this);
        HighSpeedPhotographyList.setLayoutResource(R.layout.custom_preference);
        HighSpeedPhotographyList.setKey("HighSpeedPhotography");
        title_str = getString(R.string.HIGH_SPEED_SETTING_CONF_SPEEDY_SHOT);
        HighSpeedPhotographyList.setTitle(title_str);
        summary_str = getString(R.string.HIGH_SPEED_SETTING_CONF_SPEEDY_SHOT);
        HighSpeedPhotographyList.setSummary(summary_str);
        entry_array = getResources().getStringArray(R.array.sc500_high_speed_visible_list);
        HighSpeedPhotographyList.setEntries(entry_array);
        entry_value_array = getResources().getStringArray(R.array.sc500_high_speed_index);
        HighSpeedPhotographyList.setEntryValues(entry_value_array);
        dialog_title_str = getString(R.string.HIGH_SPEED_SETTING_CONF_SPEEDY_SHOT);
        HighSpeedPhotographyList.setDialogTitle(dialog_title_str);
        // The high-speed choice stays in the group in every case; only the zoom lists are added
        // and removed.
        pref_screen_high_speed.addPreference(HighSpeedPhotographyList);

		// swing zoom lists need firmware compatible version 3 or later
		if(mFWCompatibleVer >= 3)
		{
        // SwingZoom720P120List
        
        SwingZoom720P120List = new ListPreference(ConfigurationSC500SettingMainAct.this);
        SwingZoom720P120List.setLayoutResource(R.layout.custom_preference);
        SwingZoom720P120List.setKey("SwingZoom720P120");
        title_str = getString(R.string.MOTION_SHOOTING_SETTING_CONF_ZOOM);
        SwingZoom720P120List.setTitle(title_str);
        summary_str = getString(R.string.MOTION_SHOOTING_SETTING_CONF_ZOOM);
        SwingZoom720P120List.setSummary(summary_str);
        entry_array = getResources().getStringArray(R.array.sc500_zoom_720p120_visible_list);
        SwingZoom720P120List.setEntries(entry_array);
        entry_value_array = getResources().getStringArray(R.array.sc500_zoom_720p120_index);
        SwingZoom720P120List.setEntryValues(entry_value_array);
        dialog_title_str = getString(R.string.MOTION_SHOOTING_SETTING_CONF_ZOOM);
        SwingZoom720P120List.setDialogTitle(dialog_title_str);
        // Both zoom lists start in the group; LoadMotionSetting removes the one that does not
        // match the camera's high-speed value.
        pref_screen_high_speed.addPreference(SwingZoom720P120List);

        // SwingZoom480P240List
        
        SwingZoom480P240List = new ListPreference(ConfigurationSC500SettingMainAct.this);
        SwingZoom480P240List.setLayoutResource(R.layout.custom_preference);
        SwingZoom480P240List.setKey("SwingZoom480P240");
        title_str = getString(R.string.MOTION_SHOOTING_SETTING_CONF_ZOOM);
        SwingZoom480P240List.setTitle(title_str);
        summary_str = getString(R.string.MOTION_SHOOTING_SETTING_CONF_ZOOM);
        SwingZoom480P240List.setSummary(summary_str);
        entry_array = getResources().getStringArray(R.array.sc500_zoom_480p240_visible_list);
        SwingZoom480P240List.setEntries(entry_array);
        entry_value_array = getResources().getStringArray(R.array.sc500_zoom_480p240_index);
        SwingZoom480P240List.setEntryValues(entry_value_array);
        dialog_title_str = getString(R.string.MOTION_SHOOTING_SETTING_CONF_ZOOM);
        SwingZoom480P240List.setDialogTitle(dialog_title_str);
        pref_screen_high_speed.addPreference(SwingZoom480P240List);

		}
		// Added even when mFWCompatibleVer is below 3, holding only the high-speed list then.
		pref_screen_main_root.addPreference(pref_screen_high_speed);

	//sportcam image processing preference setting
		PreferenceScreen pref_screen_image=prefMgr.createPreferenceScreen(this);
		title_str=getString(R.string.IMAGE_PROCESSING_SETTING);
		pref_screen_image.setTitle(title_str);
		summary_str=getString(R.string.IMAGE_PROCESSING_SETTING);
		pref_screen_image.setSummary(summary_str);

        // ISOList
        ISOList = new ListPreference(ConfigurationSC500SettingMainAct.this);
        ISOList.setLayoutResource(R.layout.custom_preference);
        ISOList.setKey("ISO");
        title_str = getString(R.string.IMAGE_PROCESSING_SETTING_CONF_ISO);
        ISOList.setTitle(title_str);
        summary_str = getString(R.string.IMAGE_PROCESSING_SETTING_CONF_ISO);
        ISOList.setSummary(summary_str);
        entry_array = getResources().getStringArray(R.array.iso_visible_list);
        ISOList.setEntries(entry_array);
        entry_value_array = getResources().getStringArray(R.array.iso_index);
        ISOList.setEntryValues(entry_value_array);
        dialog_title_str = getString(R.string.IMAGE_PROCESSING_SETTING_CONF_ISO);
        ISOList.setDialogTitle(dialog_title_str);
        pref_screen_image.addPreference(ISOList);

		pref_screen_main_root.addPreference(pref_screen_image);

	//sportcam general preference setting
		PreferenceScreen pref_screen_etc=prefMgr.createPreferenceScreen(this);
		title_str=getString(R.string.GENERAL_SETTING);
		pref_screen_etc.setTitle(title_str);
		summary_str=getString(R.string.GENERAL_SETTING);
		pref_screen_etc.setSummary(summary_str);
		
	    // mDateTimeConfigurationPreference
        mDateTimeConfigurationPreference = new DateTimeConfigurationPreference(ConfigurationSC500SettingMainAct.this, null);
        // The key "date time setting" is the one uiHandler uses in findPreference when auto sync
        // succeeds.
        mDateTimeConfigurationPreference.setKey("date time setting");
        mDateTimeConfigurationPreference.setLayoutResource(R.layout.custom_preference);
        title_str = getString(R.string.GENERAL_SETTING_CONF_DATE_TIME);
        mDateTimeConfigurationPreference.setTitle(title_str);
        summary_str = getString(R.string.GENERAL_SETTING_CONF_DATE_TIME);
        mDateTimeConfigurationPreference.setSummary(summary_str);
        pref_screen_etc.addPreference(mDateTimeConfigurationPreference);
        
        // mAutoSyncButtonPreferene
        mAutoSyncButtonPreferene = new ButtonPreference(ConfigurationSC500SettingMainAct.this, null);
        mAutoSyncButtonPreferene.setText(getString(R.string.wifi_auto_sync_button_text));
        // summary_str still holds the date/time title here, so the sync button shows the same text
        // as its summary.
        mAutoSyncButtonPreferene.setSummary(summary_str);
        // Each click starts a new AutoSyncDateTimeAsyncTask; the result comes back through the
        // "AutoSyncSuccess" message.
        mAutoSyncButtonPreferene.setPreferenceOneButtonClickListener(new PreferenceOneButtonClickListener(){

            @Override
            public void onOneButtonClick(View tmpView) {
                // The task is kept in a field, replaced on every click.
                mAutoSyncDateTimeAsyncTask = new AutoSyncDateTimeAsyncTask();
                mAutoSyncDateTimeAsyncTask.execute();
            }});
        pref_screen_etc.addPreference(mAutoSyncButtonPreferene);
        
        // mAPAuthConfiguration
        mAPAuthConfiguration = new AuthConfigurationPreference(ConfigurationSC500SettingMainAct.this, null);
        // The listener in InitPreferenceEvent expects this preference to report values as
        // "ssid####password".
        mAPAuthConfiguration.setAuthMode(1);
        mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
        title_str = getString(R.string.GENERAL_SETTING_CONF_WIFI);
        mAPAuthConfiguration.setTitle(title_str);
        summary_str = getString(R.string.GENERAL_SETTING_CONF_WIFI);
        mAPAuthConfiguration.setSummary(summary_str);
        // The Wi-Fi preference gets its title as summary until LoadEtcSetting sets the auth info.
        pref_screen_etc.addPreference(mAPAuthConfiguration);
        
        // VoiceRecordCheckBox
        VoiceRecordCheckBox = new CheckBoxPreference(ConfigurationSC500SettingMainAct.this);
        VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);
        VoiceRecordCheckBox.setKey("voice record");
        title_str = getString(R.string.GENERAL_SETTING_CONF_VOICE_RECORD);
        VoiceRecordCheckBox.setTitle(title_str);
        summary_str = getString(R.string.GENERAL_SETTING_CONF_VOICE_RECORD);
        VoiceRecordCheckBox.setSummary(summary_str);
        pref_screen_etc.addPreference(VoiceRecordCheckBox);

        // VolumeSeekBar
        VolumeSeekBar = new SeekBarPreference(ConfigurationSC500SettingMainAct.this,0,4,2, quieter_str, louder_str);
        // Passed 0, 4 and 2 along with the quieter and louder labels; LoadEtcSetting accepts
        // volume indexes 0 to 4.
        VolumeSeekBar.setLayoutResource(R.layout.custom_preference);
        // This key is the only one onSharedPreferenceChanged acts on.
        VolumeSeekBar.setKey("sportcam volume");
        title_str = getString(R.string.GENERAL_SETTING_CONF_VOLUME);
        VolumeSeekBar.setTitle(title_str);
        summary_str = getString(R.string.GENERAL_SETTING_CONF_VOLUME);
        VolumeSeekBar.setSummary(summary_str);
        dialog_title_str = getString(R.string.GENERAL_SETTING_CONF_VOLUME);
        VolumeSeekBar.setDialogTitle(dialog_title_str);
        // Persistent, so a change is stored in shared preferences, which is what makes
        // onSharedPreferenceChanged run.
        VolumeSeekBar.setPersistent(true);
        pref_screen_etc.addPreference(VolumeSeekBar);

        // AutoRecoveryCheckBox
        AutoRecoveryCheckBox = new CheckBoxPreference(ConfigurationSC500SettingMainAct.this);
        AutoRecoveryCheckBox.setLayoutResource(R.layout.custom_preference);
        AutoRecoveryCheckBox.setKey("auto recovery");
        title_str = getString(R.string.GENERAL_SETTING_CONF_AUTO_RECOVERY);
        AutoRecoveryCheckBox.setTitle(title_str);
        summary_str = getString(R.string.GENERAL_SETTING_CONF_AUTO_RECOVERY);
        AutoRecoveryCheckBox.setSummary(summary_str);
        pref_screen_etc.addPreference(AutoRecoveryCheckBox);


        // AutoExitList
        AutoExitList = new CustomListPreference(ConfigurationSC500SettingMainAct.this);
        AutoExitList.setKey("auto exit");
        title_str = getString(R.string.GENERAL_SETTING_CONF_AUTO_EXIT);
        AutoExitList.setTitle(title_str);
        summary_str = getString(R.string.GENERAL_SETTING_CONF_AUTO_EXIT);
        AutoExitList.setSummary(summary_str);
        entry_array = getResources().getStringArray(R.array.auto_exit_visible_list);
        AutoExitList.setEntries(entry_array);
        entry_value_array = getResources().getStringArray(R.array.auto_exit_index);
        AutoExitList.setEntryValues(entry_value_array);
        dialog_title_str = getString(R.string.GENERAL_SETTING_CONF_AUTO_EXIT);
        AutoExitList.setDialogTitle(dialog_title_str);
        pref_screen_etc.addPreference(AutoExitList);


        // ResetSettingsButton
        ResetSettingsButton = new Preference(ConfigurationSC500SettingMainAct.this);
        // Reset and format are plain preferences whose click listeners are set in
        // InitPreferenceEvent; they have no value.
        ResetSettingsButton.setKey("reset");
        title_str = getString(R.string.GENERAL_SETTING_CONF_SET_DEFAULT);
        ResetSettingsButton.setTitle(title_str);
        pref_screen_etc.addPreference(ResetSettingsButton);


        // FormatButton
        FormatButton = new Preference(ConfigurationSC500SettingMainAct.this);
        // Format is handled like reset, through a confirm dialog and AmbaFormatAsyncTask.
        FormatButton.setKey("format");
        title_str = getString(R.string.GENERAL_SETTING_CONF_DO_FORMAT);
        FormatButton.setTitle(title_str);
        pref_screen_etc.addPreference(FormatButton);

		// The general sub-screen is added last.
		pref_screen_main_root.addPreference(pref_screen_etc);

			}

		}

		// In any mode other than 6 this is an empty screen with only a title.
		return pref_screen_main_root;
	}


	/**
	 * Clears the shared preferences behind the installed screen; it needs a screen to be set
	 * first, so it runs after the hierarchy builders in onCreate.
	 */
	public void RemovePreviousPreference() {
		// commit() writes synchronously, so the store is empty before InitDynamicPreference sets
		// values.
		SharedPreferences.Editor editor = getPreferenceScreen().getSharedPreferences().edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Sets the summary text of the preference named by category; value_index is not read. Callers
	 * must pass only categories whose preference exists in the current mode, because the fields of
	 * the other mode are null.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY category, String value_str,
			int value_index) {
		// Only E_DateTime through E_ButtonBeep and E_ResetSettings/E_Format do nothing; every
		// other case calls setSummary on its field.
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
			// WhiteBalanceList is not created by either hierarchy builder.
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
		// Categories with no summary to update share this empty case.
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
		// Reset and format are buttons with a fixed title.
		case E_ResetSettings:
		case E_Format:
			break;
		}
	}

	/**
	 * Fills the preferences from stored or camera values. Returns 0 on success, -100 when the
	 * camera is busy (modes 41, 21, 31 or a popup) and -2 as soon as a loader fails, leaving later
	 * tabs unloaded; AmbaTimeoutException passes up to onCreate.
	 */
	public int InitDynamicPreference() throws AmbaTimeoutException {
		// General Setting.
		if (mConfMode == 2) {
			// In mode 2, "0" means the default player is on; null or any other value means off.
			String BlackVuePlayer = mGlobApplication.ReadDefaultPlayerConfig();
			DefaultPlayerCheckBox = (CheckBoxPreference) this
					.getPreferenceScreen().findPreference(
							"BlackVuePlayer");
			// For example a stored "0" checks the box and shows the enabled text; "1" or no value
			// unchecks it.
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
			// Only an explicit "1" turns the signal checker box off; null or any other value
			// leaves it checked.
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

		// Camera mode loads from AmbaManager; mode 2 never reaches here with a nonzero result.
		if (mConfMode == 6)
		{
			// The mode read here is kept in mStatusMode and is what the reset and format dialogs
			// test later.
			mStatusMode = mAmbaManager.StaticGetCurrentMode();

			// Settings cannot be loaded while the camera is busy or a popup is shown
			boolean tmpAmbaPopupBlocked = mAmbaManager.StaticGetPopupState();
			// Mode 40 is not in this list, so loading goes ahead in mode 40 even though Save
			// refuses it.
			if ((mStatusMode == 41)
					|| (mStatusMode == 21)
					|| (mStatusMode == 31) || tmpAmbaPopupBlocked == true) {
				return -100;
			}
			
			// When the ready value contains "0601" the camera's preference config is downloaded
			// and parsed, and each loader then reads with getStringProperty only.
			String tmpReadyValue = mAmbaManager.StaticGetReadyValue();
			if (tmpReadyValue != null && tmpReadyValue.contains("0601")) {	// reload preferconfig
				mAmbaManager.downloadAmbaPrefConfig();
				mAmbaManager.readAmbaPrefConfig();
			}

			// Loaders run in this order because LoadMotionSetting reads the high-speed value that
			// LoadGeneralSetting saved under section "-1".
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
			// The motion loader runs only when the zoom lists were built.
			if (mFWCompatibleVer >= 3) {
				ret = LoadMotionSetting();
				if (ret == false) {
					return -2;
				}
			}

			// The general tab loads date/time, Wi-Fi, voice record, volume, recovery and auto
			// exit.
			ret = LoadEtcSetting();
			if (ret == false) {
				return -2;
			}
		}

		// Also returned in mode 2 and in any other mode.
		return 0;
	}


	/**
	 * Registers the volume shared-preference listener and sets a change listener on each
	 * preference of the current mode. In mode 6 these listeners only update summaries and the zoom
	 * and Wi-Fi fields; values reach the camera when Save runs upload_blackvue_config, volume
	 * excepted.
	 */
	public void InitPreferenceEvent()
	{
		// onSharedPreferenceChanged receives every key change of this store but acts only on
		// "sportcam volume".
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		// The app-mode listeners write their config at once, since mode 2 has no Save button.
		if (mConfMode == 2)
		{
			//BlackVue player
			DefaultPlayerCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String val;

					// For a CheckBoxPreference newValue is a Boolean, so toString gives "true" or
					// "false".
					if (newValue.toString().compareTo("true") == 0)
					{
						// "0" is written for checked, the same meaning InitDynamicPreference reads
						// back.
						val = "0";
						UpdateSummary (ENUM_INI_CATEGORY.E_BlackVuePlayer, getString(R.string.configuration_check_enabled), 0);
					}
					else
					{
						val = "1";
						UpdateSummary (ENUM_INI_CATEGORY.E_BlackVuePlayer, getString(R.string.configuration_check_disabled), 0);
					}

					// Returning true lets the preference store the new state after the config is
					// written.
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

					// The signal checker uses the same "0" for checked, which
					// InitDynamicPreference reads as enabled only when it is not "1".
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
					// newValue is the entry value chosen from the *_index array, such as "3".
					String val = newValue.toString();
					// The value array is used only to check the index is in range; the value is
					// not sent here.
					String valueStr = getArrayValue(R.array.sc500_video_resolution_list, Integer.valueOf(val));

					// When the index fits, the summary changes to the label at that index.
					if (valueStr != null)
					{
						String tmpVisibleValue = getArrayValue(R.array.sc500_video_resolution_visible_list, Integer.valueOf(val));

						UpdateSummary (ENUM_INI_CATEGORY.E_VideoResolutionAndFrameRate, tmpVisibleValue, 0);
					}
					else
					{
						// An out-of-range index shows the save-failed message, but true is still
						// returned so the preference keeps the new value, and the upload will then
						// stop with -1.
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
					String valueStr = getArrayValue(R.array.time_lapse_list, Integer.valueOf(val));

					if (valueStr != null)
					{
						String tmpVisibleValue = getArrayValue(R.array.time_lapse_visible_list, Integer.valueOf(val));

						UpdateSummary (ENUM_INI_CATEGORY.E_TimeLapse, tmpVisibleValue, 0);
					}

					// Time lapse has no else branch: an out-of-range index changes nothing and
					// shows no message.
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

					// Choosing a high-speed mode also rebuilds the zoom list that belongs to it;
					// choosing any other value leaves the zoom lists and mHighSpeedZoomMode as
					// they are.
					if (valueStr != null)
					{
						String tmpVisibleValue = getArrayValue(R.array.sc500_high_speed_visible_list, Integer.valueOf(val));

						UpdateSummary (ENUM_INI_CATEGORY.E_HighSpeedPhotography, tmpVisibleValue, 0);

						// show only the Swing Zoom 720P120 list
						if (valueStr.equals ("720P120") == true)
						{
							// A new list object is made each time and replaces the one in the
							// group, so the field always points at the list that is on screen.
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

							// Both zoom lists are removed before the new one is added, so only one
							// zoom list is in the group and no two share a key.
							Preference p = findPreference ("SwingZoom480P240");					   
							if (p != null)
							{
								((PreferenceGroup) findPreference ("HighSpeedPreference")).removePreference (p);
							}	
							// The old 720P120 list is removed too, since the new one has the same
							// key.
							p = findPreference ("SwingZoom720P120");					   
							if (p != null)
							{
								((PreferenceGroup) findPreference ("HighSpeedPreference")).removePreference (p);
							}	
							((PreferenceGroup) findPreference ("HighSpeedPreference")).addPreference (SwingZoom720P120List);

							// The current camera value fills the new list; a value not in
							// sc500_zoom_720p120_list leaves the index at -1 and the list without
							// a value.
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
							// Only a match at index 0 to 3 is applied to the list and its summary.
							if ((tmp_data_index >= 0) && (tmp_data_index <= 3))
							{
								SwingZoom720P120List.setValueIndex (tmp_data_index);
								tmpVisibleValue = getArrayValue (R.array.sc500_zoom_720p120_visible_list, tmp_data_index);
								UpdateSummary (ENUM_INI_CATEGORY.E_SwingZoom720P120, tmpVisibleValue, tmp_data_index);
							}
						}
						else if (valueStr.equals ("480P240") == true)
						{
							// Same rebuild for 480P240, again removing both zoom lists before
							// adding the new one.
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

						// The new list objects have no listeners yet, so they are attached again
						// here; picking the high-speed value alone does not set
						// mHighSpeedZoomMode, only picking a zoom value does.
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

									// Marks the 720P120 zoom as the one upload_blackvue_config
									// sends.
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

					// Returns true so the high-speed list keeps the chosen value for upload.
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

					// Checked maps to "0", matching the index upload_blackvue_config uses for
					// overwrite_list.
					if (newValue.toString().compareTo("true") == 0)
					{
						val = "0";
					}
					else
					{
						val = "1";
					}

					// Only checks that the index fits overwrite_list; the camera value is chosen
					// again at upload.
					String valueStr = getArrayValue(R.array.overwrite_list, Integer.valueOf(val));

					if (valueStr != null)
					{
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
					// Checked against photo_continuous_list; upload sends the entry from
					// photo_continuous_list2 at the same index.
					String valueStr = getArrayValue(R.array.photo_continuous_list, Integer.valueOf(val));

					if (valueStr != null)
					{
						String tmpVisibleValue = getArrayValue(R.array.photo_continuous_visible_list, Integer.valueOf(val));

						UpdateSummary (ENUM_INI_CATEGORY.E_PhotoContinuous, tmpVisibleValue, 0);
					}

					// Like time lapse, an out-of-range photo continuous or self-timer index is
					// ignored with no message.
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

						UpdateSummary (ENUM_INI_CATEGORY.E_ISO, tmpVisibleValue, Integer.parseInt(val));
					}
					else
					{
						alert_ok_dialog(getString(R.string.failed_to_save_setting));
					}

					return true;
				}
			});	
			
			// Listeners for the zoom lists built by createFWPreferenceHierarchy; lists built later
			// by the high-speed listener get their own.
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

						// The last zoom list picked decides which zoom value the upload sends.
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
					// Date/time changes are accepted as is; the value is read with getTimeSetting
					// at upload.
					return true;
				}
			});

			// SC500 WiFi
			mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// The value arrives as "ssid####password"; split drops trailing empty parts,
					// so "abc####" gives one part and is ignored, while "abc####1234" gives "abc"
					// and "1234".
					String[] tmpArray = (newValue.toString()).split("####");

					// Only a two-part value is used; an empty first part still counts, as in
					// "####1234".
					if ((tmpArray.length == 2) && (tmpArray[1] != null))
					{
						String id_str = tmpArray[0];
						String pass_str = tmpArray[1];
						String encoded_str = pass_str;

						// With a known camera IP the code compares the SSID with the camera's
						// default name built from the MAC.
						if (mWifiIpStr != null)
						{
							// Colons are removed and the characters after the sixth are kept, so a
							// 12-digit MAC gives its last six digits; this needs mMacStr to be
							// non-null.
							String mac_tail_str = mMacStr.replace(":", "").substring(6);
							// The default name is "SC500-" plus those digits in upper case.
							String ap_ssid_name = "SC500-" + mac_tail_str.toUpperCase ();

							if ((id_str != null) && (id_str.compareTo ("") != 0))
							{
								// Keeping the default SSID saves only the password, so upload
								// sends no SSID change.
								if (id_str.equals (ap_ssid_name) == true)
								{
									// The password is stored as typed; encoded_str is the same
									// string.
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
								// An empty SSID also keeps the default name: only the password is
								// saved, and the default name is shown.
								mSavedPWStr = encoded_str;

								// The preference shows the default SSID rather than the empty one
								// typed.
								mAPAuthConfiguration.setAuthInfo (ap_ssid_name, pass_str);
							}
						}
						else
						{
							// Without an IP the SSID and password are both saved as given.
							mSavedSSIDStr = id_str;
							mSavedPWStr = encoded_str;

							mAPAuthConfiguration.setAuthInfo(id_str, pass_str);
						}
					}

					// Returns true even when the value is not in the expected form.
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
				// Reset asks for confirmation first; the busy check uses the stored mStatusMode,
				// not a fresh read of the camera mode.
				ResetSettingsButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
				{
					public boolean onPreferenceClick(Preference arg0)
					{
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

										// The popup state is read fresh when the user confirms.
										tmpAmbaPopupBlocked = mAmbaManager.StaticGetPopupState();

										// Modes 41, 21 and 31 or an open popup refuse the reset
										// with a message.
										if ((mStatusMode == 41) || (mStatusMode == 21) || (mStatusMode == 31) || (tmpAmbaPopupBlocked == true))
										{
											alert_ok_dialog(getString(R.string.impossible_to_reset_setting));
										}
										else
										{
											//setting reset progress
											mAmbaResetAsyncTask = new AmbaResetAsyncTask();
											// The task shows a progress dialog and reports through
											// "AmbaResetFail" or "AmbaResetSuccessful".
											mAmbaResetAsyncTask.execute();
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

			//Format button
			if (FormatButton != null)
			{
				// Format follows the same confirm and busy check as reset, then runs
				// AmbaFormatAsyncTask.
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

										tmpAmbaPopupBlocked = mAmbaManager.StaticGetPopupState();

										// Same modes and popup test as for reset.
										if ((mStatusMode == 41) || (mStatusMode == 21) || (mStatusMode == 31) || (tmpAmbaPopupBlocked == true))
										{
											alert_ok_dialog(getString(R.string.impossible_to_format_sd));
										}
										else
										{
											mAmbaFormatAsyncTask = new AmbaFormatAsyncTask();
											// Results come back as "AmbaFormatFail" or
											// "AmbaFormatSuccessful" messages.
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


 	/**
 	 * Unlike the other settings, volume is sent to the camera as soon as it changes: the stored
 	 * index picks the value from volume_list and it is written to the general section. It runs on
 	 * the thread that changed the preference.
 	 */
 	@Override	
 	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
 	{ 
 		// Other keys are ignored here; their listeners handle them.
 		if (key.equals("sportcam volume"))
 		{
 			int setStringProperty;
 	 		// 0 is the fallback when the key has no int value.
 	 		int value = sharedPreferences.getInt("sportcam volume", 0);
 	 		
 	 		// An index past the end of volume_list gives null, and then nothing is sent and no
 	 		// message is shown.
 	 		String valueStr = getArrayValue(R.array.volume_list, value);
 	 		
 	 		if (valueStr != null)
 	 		{
 	 			try {
 	 				// A timeout posts "AmbaStreamError" with mode 5 and returns without touching
 	 				// the summary.
 	 				setStringProperty = mAmbaManager.setStringProperty(GENERAL_TAB, "volume", valueStr);
				} catch (AmbaTimeoutException e) {						
					Message localMsg = uiHandler.obtainMessage(); 
					Bundle b = new Bundle(); 
					b.putString("type", "AmbaStreamError");
					b.putInt("mode", 5);
					localMsg.setData(b); 
					uiHandler.sendMessage(localMsg); 
					return;
	 			}

 	 			// Only a 0 result updates the summary; any other result shows the save-failed
 	 			// message, while the seek bar keeps the new position.
 	 			if (setStringProperty == 0)
 	 			{
 	 				String tmpVisibleValue = getArrayValue(R.array.volume_visible_list, value);
 	 				UpdateSummary(ENUM_INI_CATEGORY.E_Volume, tmpVisibleValue, 0);
 	 			}
 	 			else
 	 			{
 	 				alert_ok_dialog(getString(R.string.failed_to_save_setting));
 	 			}  			
 	 		}
 		}
 	}
 	
	// Download file from HTTP's site
 	public int download_from_http_with_auth(String ip_str, String file_address, String local_file_name, int type, long total_size)
 	{
		// Copies the body of an authenticated HTTP GET into a private app file named
		// local_file_name, returning 0 on success and -1 when the request or copy fails; type and
		// total_size are not read.
		InputStream in = get_web_auth(ip_str, file_address);
		OutputStream out = null;
		FileOutputStream fs = null;

		// get_web_auth returns null on any request failure, which ends here with -1 before a file
		// is opened.
		if (in == null) {
			return -1;
		}

		try {
			// MODE_PRIVATE replaces any existing file of that name.
			fs = glob_application.getAppContext().openFileOutput(local_file_name, Context.MODE_PRIVATE); 
			out = new BufferedOutputStream(fs);

			// Copies in 64 KiB chunks until read returns -1 at end of stream.
			byte[] buffer = new byte[65536];
			int numRead;

			// Each chunk writes only the numRead bytes actually read.
			while ((numRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, numRead);
			}
		} catch (FileNotFoundException e){
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		} catch (IOException e){
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		} finally {
			// The streams are closed in the finally block whatever the result; close errors are
			// ignored.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (fs != null)
					fs.close();
			} catch (IOException e){
			}
		}
 		// Returned only when the whole body was copied without an IOException.
 		return 0;
 	}

    //Get InputStream pointing to the file
    private InputStream get_web_auth(String ip_str, String file_address)
    {
        // A new client per call, holding basic credentials from mIdStr and mPasswordStr scoped to
        // ip_str and mWifiPortVal.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        // The credentials apply only when the host and port of the request match this scope.
        httpclient.getCredentialsProvider().setCredentials(new AuthScope(ip_str, mWifiPortVal), 
															new UsernamePasswordCredentials(mIdStr, mPasswordStr));
        HttpGet httpget = new HttpGet(file_address);
        
        // The no-cache header asks any cache on the way to fetch a fresh copy.
        httpget.setHeader("Cache-Control", "no-cache"); 
        
        HttpResponse response = null;

    	try { 
    		// A protocol or I/O failure logs and returns null, which the caller treats as -1.
    		response = httpclient.execute(httpget);
		} 
    	catch (ClientProtocolException e) { 
    		Log.e("BlackVue", " " + e.getMessage());
    		e.printStackTrace();
    		return null;
		} 
    	catch (IOException e) {
    		Log.e("BlackVue", " " + e.getMessage());
    		e.printStackTrace();
    		return null;
		}
    	
    	InputStream in = null;
        // If getContent fails the stack trace is printed and null is returned, so the caller also
        // sees -1.
        try {
            in = response.getEntity().getContent();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The caller owns this stream and must close it, as download_from_http_with_auth does.
        return in;
    }
 	
 	/**
 	 * Returns the string at index in the given array resource, or null when index is not less than
 	 * the array length; for a four-item array, index 3 gives the last item and 4 gives null. A
 	 * negative index throws ArrayIndexOutOfBoundsException.
 	 */
 	public String getArrayValue(int array_id, int index)
 	{
 		String[] tmpArray = getResources().getStringArray(array_id);
 		String retStr = null;
 		
 		// This null is what the listeners and upload_blackvue_config treat as an invalid choice.
 		if (index < tmpArray.length)
 		{
 			retStr = tmpArray[index];
 		}
 		
 		return retStr;
 	}
 	
 	

    /**
     * Shows a message dialog with a single confirm button.
     */
	public void alert_ok_dialog(String title)
	{
		// Shows title as the dialog message with one confirm button; the dialog closes on confirm
		// or back and the activity stays open.
		final String title_string = title;
        AlertDialog.Builder alt_bld;

        alt_bld = new AlertDialog.Builder(this);

        alt_bld.setMessage(title_string)
        	   .setCancelable(true)
               .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                // The click handler is empty because AlertDialog closes itself when a button is
                // pressed.
                public void onClick(DialogInterface dialog, int id) {
                }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();

                    }
                });
        //Create the alert dialog
        AlertDialog alert = alt_bld.create();
        alert.setIcon(R.drawable.dinfo);
        //Show the alert dialog
        alert.show();
	}
	
	/**
	 * On the camera screen the back key is consumed and a warning is shown, so the user has to
	 * leave through Save or Cancel; other keys and the app screen behave as usual.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (mConfMode == 2)
		{
			return super.onKeyDown(keyCode, event);
		}
		else
		if (mConfMode == 6)
		{
			switch(keyCode)
			{
			// Returning true stops the default back handling that would finish the activity.
			case KeyEvent.KEYCODE_BACK:
				String tmp_warning_str = getString(R.string.wifi_config_checking_needed);
				alert_ok_dialog(tmp_warning_str);		
				return true;	
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Every way out goes through this override, so AmbaManager stops calling this activity before
	 * it closes.
	 */
	public void finish()
	{
		// Done before super.finish so no external change arrives while the activity shuts down.
		mAmbaManager.setOnExternalDataChangeListener(null);
		super.finish(); 
	}		
    
    /**
     * Unregisters the volume listener that InitPreferenceEvent registered; if onCreate returned
     * before that step, unregistering an unknown listener has no effect.
     */
    @SuppressWarnings("deprecation")
	@Override
    protected void onDestroy()
    {
		if (getPreferenceScreen() != null)
		{
			// The same store is used at registration, since both go through
			// getPreferenceScreen().getSharedPreferences().
			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}
		
        super.onDestroy();
    }

    /**
     * Cancels a running save when the screen is paused; cancel(true) may interrupt the background
     * thread, and onCancelled later dismisses the progress dialog.
     */
    protected void onPause()
	{
		super.onPause();
		
		if (mUploadAsyncTask != null)
		{
			// Only the upload task is cancelled; reset, format and auto sync keep running.
			mUploadAsyncTask.cancel(true);
		}
	}
    
	protected void onResume()
	{
		super.onResume();
	}
	
	public void onContentChanged()
	{
		super.onContentChanged();
	}	
	
	/**
	 * Called by AmbaManager, which may run it on another thread, so each event becomes a uiHandler
	 * message instead of touching the UI here.
	 */
	public void onExternalDataChanged (int data_change_type, int data_change_value, int data_change_value2)
	{
		// Type 1 is a camera mode change, and data_change_value is the new mode.
		if (data_change_type == 1)
		{			
			Message localMsg = uiHandler.obtainMessage(); 
			Bundle b = new Bundle(); 
			b.putString("type", "AmbaModeChanged");		
			b.putInt("mode", data_change_value);
			localMsg.setData(b); 
			uiHandler.sendMessage(localMsg); 
		}
		else
		{	
			// Type 0 and any type not listed below are ignored.
			if (data_change_type != 0)
			{
				// stream error change types
				if ((data_change_type == 2) ||
					(data_change_type == 3) ||
					(data_change_type == 10) ||
					(data_change_type == 4) ||
					(data_change_type == 5))
				{
					// Types 2, 3, 4, 5 and 10 all become "AmbaStreamError", which closes the
					// screen after a dialog.
					Message localMsg = uiHandler.obtainMessage(); 
					Bundle b = new Bundle(); 
					b.putString("type", "AmbaStreamError");	
					b.putInt("mode", data_change_type);
					localMsg.setData(b); 
					uiHandler.sendMessage(localMsg); 
				}
				else
				// popup change types
				if ((data_change_type == 6)||
					(data_change_type == 7))
				{
					// Types 6 and 7 become "AmbaPopupInterrupt", which uiHandler does nothing
					// with.
					Message localMsg = uiHandler.obtainMessage(); 
					Bundle b = new Bundle(); 
					b.putString("type", "AmbaPopupInterrupt");	
					b.putInt("mode", data_change_type);
					localMsg.setData(b); 
					uiHandler.sendMessage(localMsg); 
				}
			}
		}
	}
	
	/**
	 * Loads the video tab: reads six values, finds each in its *_list array, and if the index is
	 * within the bound for that list sets the list and its summary; a miss marks the load failed
	 * but the rest still load. It ends by saving four values under section "-1", which
	 * LoadMotionSetting reads.
	 */
	public boolean LoadGeneralSetting() throws AmbaTimeoutException 
	{	
		
		boolean is_loading_successful = true;
	
		String VideoResolutionAndFrameRate = null;
		String VideoQuality = null;
		String TimeLapse = null;
		String HighSpeedPhotography = null;
		String Splite = null;
		String Overwrite = null;
		
		// The ready value decides how values are read: with "0601" every value comes from
		// getStringProperty, otherwise resolution and high speed use recvStringProperty and each
		// value is logged.
		String tmpReadyValue = mAmbaManager.StaticGetReadyValue();

	
		if ((tmpReadyValue != null) && (tmpReadyValue.contains("0601")))
		{
			// Values can be null; a null value matches no array entry.
			VideoResolutionAndFrameRate = mAmbaManager.getStringProperty(VIDEO_TAB, "video resolution");
			
			VideoQuality = mAmbaManager.getStringProperty(VIDEO_TAB, "video quality");
		
			TimeLapse = mAmbaManager.getStringProperty(VIDEO_TAB, "sc100 time lapse");
		
			HighSpeedPhotography = mAmbaManager.getStringProperty(VIDEO_TAB, "high speed photograpy");

			Splite = mAmbaManager.getStringProperty(VIDEO_TAB, "splite");
		
			Overwrite = mAmbaManager.getStringProperty(VIDEO_TAB, "sc100 over write");
		}
		else
		{
			// recvStringProperty is used only for some keys in this branch.
			VideoResolutionAndFrameRate = mAmbaManager.recvStringProperty(VIDEO_TAB, "video resolution");
			Log.e(TAG, String.format("VideoResolutionAndFrameRate=%s", VideoResolutionAndFrameRate));
			
			VideoQuality = mAmbaManager.getStringProperty(VIDEO_TAB, "video quality");
			Log.e(TAG, String.format("VideoQuality=%s", VideoQuality));
		
			TimeLapse = mAmbaManager.getStringProperty(VIDEO_TAB, "sc100 time lapse");
			Log.e(TAG, String.format("TimeLapse=%s", TimeLapse));
		
			HighSpeedPhotography = mAmbaManager.recvStringProperty(VIDEO_TAB, "high speed photograpy");
			Log.e(TAG, String.format("HighSpeedPhotography=%s", HighSpeedPhotography));

			Splite = mAmbaManager.getStringProperty(VIDEO_TAB, "splite");
			Log.e(TAG, String.format("splite=%s", Splite));
		
			Overwrite = mAmbaManager.getStringProperty(VIDEO_TAB, "sc100 over write");
			Log.e(TAG, String.format("Overwrite=%s", Overwrite));			
		}

		
		
		// -1 stays when nothing in the array equals the camera value.
		int tmp_data_index = -1;
		
		// The position in this array is the same index the list stores and the visible array uses.
		String[] valueArray = this.getResources().getStringArray(R.array.sc500_video_resolution_list);
		
		for (int x = 0; x < valueArray.length; x++)
		{
			// equals on an array item against a null value gives false, so a null value leaves the
			// index at -1.
			if (valueArray[x].equals(VideoResolutionAndFrameRate))
			{
				tmp_data_index = x;
				break;
			}
		}

		// Indexes 0 to 10 are accepted; -1 or a match past 10 fails the load.
		if ((tmp_data_index >= 0) && (tmp_data_index <= 10))
		{			
			VideoResolutionList.setValueIndex(tmp_data_index);		
			String tmpVisibleValue = getArrayValue(R.array.sc500_video_resolution_visible_list, tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoResolutionAndFrameRate, tmpVisibleValue, tmp_data_index);	
		}
		else
		{
			is_loading_successful = false;
		}
		
		tmp_data_index = -1;
		
		valueArray = this.getResources().getStringArray(R.array.video_quality_list);
		
		for (int x = 0; x < valueArray.length; x++)
		{
			if (valueArray[x].equals(VideoQuality))
			{
				tmp_data_index = x;
				break;
			}
		}

		// Quality accepts 0 to 3, time lapse 0 to 6, high speed 0 to 1 and split 0 to 7.
		if ((tmp_data_index >= 0) && (tmp_data_index <= 3))
		{			
			VideoQualityList.setValueIndex(tmp_data_index);		
			String tmpVisibleValue = getArrayValue(R.array.video_quality_visible_list, tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, tmpVisibleValue, tmp_data_index);	
		}
		else
		{
			is_loading_successful = false;
		}
		
		tmp_data_index = -1;
		
		valueArray = this.getResources().getStringArray(R.array.time_lapse_list);;
		
		for (int x = 0; x < valueArray.length; x++)
		{
			if (valueArray[x].equals(TimeLapse))
			{
				tmp_data_index = x;
				break;
			}
		}

		if ((tmp_data_index >= 0) && (tmp_data_index <= 6))
		{			
			TimeLapseList.setValueIndex(tmp_data_index);		
			String tmpVisibleValue = getArrayValue(R.array.time_lapse_visible_list, tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_TimeLapse, tmpVisibleValue, tmp_data_index);	
		}
		else
		{
			is_loading_successful = false;
		}

		
		
		tmp_data_index = -1;
		
		valueArray = this.getResources().getStringArray(R.array.sc500_high_speed_list);;
		
		for (int x = 0; x < valueArray.length; x++)
		{
			if (valueArray[x].equals(HighSpeedPhotography))
			{
				tmp_data_index = x;
				break;
			}
		}

		if ((tmp_data_index >= 0) && (tmp_data_index <= 1))
		{			
			HighSpeedPhotographyList.setValueIndex(tmp_data_index);		
			String tmpVisibleValue = getArrayValue(R.array.sc500_high_speed_visible_list, tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_HighSpeedPhotography, tmpVisibleValue, tmp_data_index);	
		}
		else
		{
			is_loading_successful = false;
		}


		
		tmp_data_index = -1;
		
		valueArray = this.getResources().getStringArray(R.array.splite_list);;
		
		for (int x = 0; x < valueArray.length; x++)
		{
			if (valueArray[x].equals(Splite))
			{
				tmp_data_index = x;
				break;
			}
		}

		if ((tmp_data_index >= 0) && (tmp_data_index <= 7))
		{			
			SpliteList.setValueIndex(tmp_data_index);		
			String tmpVisibleValue = getArrayValue(R.array.splite_visible_list, tmp_data_index);
			UpdateSummary(ENUM_INI_CATEGORY.E_Splite, tmpVisibleValue, tmp_data_index);	
		}
		else
		{
			is_loading_successful = false;
		}


		tmp_data_index = -1;
		
		valueArray = this.getResources().getStringArray(R.array.overwrite_list);;
		
		for (int x = 0; x < valueArray.length; x++)
		{
			if (valueArray[x].equals(Overwrite))
			{
				tmp_data_index = x;
				break;
			}
		}

		// Overwrite cannot fail: index 0 checks the box, and anything else, including no match,
		// unchecks it.
		if (tmp_data_index == 0)
		{			
			OverwriteCheckBox.setChecked(true);
			UpdateSummary(ENUM_INI_CATEGORY.E_Overwrite, getString(R.string.configuration_check_enabled), 0);	
		}
		else
		{
			OverwriteCheckBox.setChecked(false);
			UpdateSummary(ENUM_INI_CATEGORY.E_Overwrite, getString(R.string.configuration_check_disabled), 0);
		}
		

        // update the meta data
        if (VideoResolutionAndFrameRate != null)
        {
        	// Section "-1" holds the values last read; LoadMotionSetting reads "high speed
        	// photograpy" back from it to choose the zoom list.
        	mAmbaManager.saveStringProperty("-1", "video resolution", VideoResolutionAndFrameRate);
        }
        if (VideoQuality != null)
        {
        	mAmbaManager.saveStringProperty("-1", "video quality", VideoQuality);
        }
        if (HighSpeedPhotography != null)
        {
        	mAmbaManager.saveStringProperty("-1", "high speed photograpy", HighSpeedPhotography);
        }
        if (TimeLapse != null)
        {
        	mAmbaManager.saveStringProperty("-1", "sc100 time lapse", TimeLapse);
        }
	
		// false means at least one list value was unmatched or out of range; InitDynamicPreference
		// then returns -2.
		return is_loading_successful;
	}


	/**
	 * Loads the photo tab with the same match and bound steps as the video tab; resolution accepts
	 * index 0 to 4, quality and continuous 0 to 2, self timer 0 to 3.
	 */
	public boolean LoadPhotoSetting() throws AmbaTimeoutException
	{
		boolean is_loading_successful = true;
		// The same "0601" test picks the read path; without it resolution uses recvStringProperty.
		String tmpReadyValue = mAmbaManager.StaticGetReadyValue();

		// load photo resolution
		String PhotoResolution = "";
		String PhotoQuality = "";
		String PhotoContinuous = "";
		String PhotoSelfTimer = "";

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
			if (valueArray[x].equals(PhotoResolution))
			{
				tmp_data_index = x;
				break;
			}
		}

		// A miss here marks the load failed but the other photo values still load.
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

		// Resolution, quality and continuous are saved under "-1"; self timer is not.
		if (PhotoQuality != null)
			mAmbaManager.saveStringProperty("-1", "photo quality", PhotoQuality);

		if (PhotoContinuous != null)
		mAmbaManager.saveStringProperty("-1", "photo continuous", PhotoContinuous);

		// The result decides whether InitDynamicPreference goes on to the image tab.
		return is_loading_successful;
	}

	/**
	 * Loads ISO; both read paths use getStringProperty, and only the second logs the value.
	 */
	public boolean LoadImageSetting() throws AmbaTimeoutException
	{
		boolean is_loading_successful = true;
		String tmpReadyValue = mAmbaManager.StaticGetReadyValue();

		// load ISO...
		String ISO = "";

		// The branch only changes logging here.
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

		// ISO accepts index 0 to 6; anything else fails the load.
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
	 * Shows the zoom list that matches the high-speed value saved under "-1" by
	 * LoadGeneralSetting, removes the other zoom list, and sets mHighSpeedZoomMode to 1, 2 or 0.
	 * It must run after LoadGeneralSetting.
	 */
	public boolean LoadMotionSetting() throws AmbaTimeoutException
	{
		boolean is_loading_successful = true;
		// A null here means no high-speed value was saved, which removes both zoom lists and fails
		// the load.
		String tmpValueStr = mAmbaManager.getStringProperty("-1", "high speed photograpy");

		// The "0601" test again picks between getStringProperty and recvStringProperty for the
		// 720P120 value.
		String tmpReadyValue = mAmbaManager.StaticGetReadyValue();

		// load swing zoom 720P 120...
		String SwingZoom720P120 = "";

		// Both zoom values are read even though only one list is kept.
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

		// The 480P240 value uses getStringProperty on both paths.
		if ((tmpReadyValue != null) && (tmpReadyValue.contains("0601")))
		{
			SwingZoom480P240 = mAmbaManager.getStringProperty(VIDEO_TAB, "swing zoom 480P240");
		}
		else
		{
			SwingZoom480P240 = mAmbaManager.getStringProperty(VIDEO_TAB, "swing zoom 480P240");
			Log.e(TAG, String.format("SwingZoom480P240=%s", SwingZoom480P240));
		}

		// A missing zoom value is replaced with "min"; if "min" is not in the list's array the
		// index stays -1 and the list keeps no value.
		if (SwingZoom720P120 == null)
			SwingZoom720P120 = "min";

		if (SwingZoom480P240 == null)
			SwingZoom480P240 = "min";

		// The chosen high-speed text picks the branch, for example "720P120" keeps the 720P120
		// list.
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

				// 720P120 accepts index 0 to 3; a value outside that is skipped without failing
				// the load.
				if ((tmp_data_index >= 0) && (tmp_data_index <= 3))
				{
					SwingZoom720P120List.setValueIndex(tmp_data_index);

					String tmpVisibleValue  = getArrayValue(R.array.sc500_zoom_720p120_visible_list, tmp_data_index);
					UpdateSummary(ENUM_INI_CATEGORY.E_SwingZoom720P120, tmpVisibleValue, tmp_data_index);
				}


				// store swing zoom 720P120
				if (SwingZoom720P120 != null)
					mAmbaManager.saveStringProperty("-1", "swing zoom 720P120", SwingZoom720P120);

				// The other zoom list is removed so only the matching one shows.
				Preference p = findPreference("SwingZoom480P240");
				if (p != null)
				{
					PreferenceGroup group = (PreferenceGroup) findPreference("HighSpeedPreference");
					group.removePreference(p);
				}

				// Mode 1 makes upload_blackvue_config send the 720P120 zoom value.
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

				// 480P240 accepts index 0 to 4, one more than 720P120.
				if ((tmp_data_index >= 0) && (tmp_data_index <= 4))
				{
					SwingZoom480P240List.setValueIndex(tmp_data_index);

					String tmpVisibleValue   = getArrayValue(R.array.sc500_zoom_480p240_visible_list, tmp_data_index);
					UpdateSummary(ENUM_INI_CATEGORY.E_SwingZoom480P240, tmpVisibleValue, tmp_data_index);
				}


				// store swing zoom 480P240
				if (SwingZoom480P240 != null)
					mAmbaManager.saveStringProperty("-1", "swing zoom 480P240", SwingZoom480P240);

				// The 720P120 list is removed when 480P240 is active.
				Preference p = findPreference("SwingZoom720P120");
				if (p != null)
				{
					PreferenceGroup group = (PreferenceGroup) findPreference("HighSpeedPreference");
					group.removePreference(p);
				}

				// Mode 2 makes the upload send the 480P240 zoom value.
				mHighSpeedZoomMode = 2;
			}
			else
			{
				// Any other high-speed value removes both zoom lists.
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

				// Mode 0 means the upload sends no zoom value.
				mHighSpeedZoomMode = 0;
				// A high-speed value with no zoom list still counts as a successful load.
				is_loading_successful = true;
			}
		}
		else
		{
			// This branch removes whatever zoom lists findPreference returns without a null check.
			Preference p = findPreference("SwingZoom720P120");
			PreferenceGroup group = (PreferenceGroup) findPreference("HighSpeedPreference");
			group.removePreference(p);

			p = findPreference("SwingZoom480P240");
			group = (PreferenceGroup) findPreference("HighSpeedPreference");
			group.removePreference(p);

			mHighSpeedZoomMode = 0;
			// A missing high-speed value fails the load, so InitDynamicPreference returns -2.
			is_loading_successful = false;
		}

		return is_loading_successful;
	}

	/**
	 * Loads the general tab: date/time, Wi-Fi SSID and password, voice record, volume, auto
	 * recovery and auto exit. Date/time, volume and auto exit can fail the load; Wi-Fi, voice
	 * record and auto recovery never do.
	 */
	public boolean LoadEtcSetting() throws AmbaTimeoutException
	{
		boolean is_loading_successful = true;

		// With "0601" every value uses getStringProperty; otherwise voice record uses
		// recvStringProperty and each value is logged.
		String tmpReadyValue = mAmbaManager.StaticGetReadyValue();

		// load date time
		String DateTime = "";
		String VoiceRecord = "";
		String Volume = "";
		String AutoRecovery = "";
		String AutoExit = "";
		String WifiSSID = "";
		String WifiPW = "";

		// All general values, including the Wi-Fi pair, come from the general section.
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
			// The password is read like the other values but is logged only as "***" or null.
			WifiPW = mAmbaManager.getStringProperty(GENERAL_TAB, "wifi pw");
			// the password itself is kept out of the log
			Log.e(TAG, String.format("WifiPW=%s", (WifiPW != null) ? "***" : null));
		}

		// update date time
		if (DateTime == null)
			is_loading_successful = false;
		else if (DateTime.length() == 12)
		{
			// The time string must be exactly 12 characters; it is split by position into year,
			// month, day, hour and minute, and a non-digit part makes Integer.valueOf throw
			// NumberFormatException.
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

			// The summary shows the parts as "YYYY.MM.DD hh:mm" with padding kept.
			String dateStr = String.format("%s.%s.%s %s:%s", YearStr, MonthStr, DayStr, HourStr, MinStr);
			mDateTimeConfigurationPreference.setSummary(dateStr);
			// The camera's time goes to setDate and the phone's time to setCurrentDate, so the
			// preference holds both.
			mDateTimeConfigurationPreference.setDate(tmpYear, tmpMonth, tmpDay, tmpHour, tmpMin);

			Calendar cal = Calendar.getInstance();

			int tmpCurYear = cal.get(Calendar.YEAR);
			// Calendar months start at 0, so 1 is added to match the 1-to-12 month taken from the
			// camera string.
			int tmpCurMonth = cal.get(Calendar.MONTH) + 1;
			int tmpCurDay = cal.get(Calendar.DAY_OF_MONTH);

			int tmpCurHour = cal.get(Calendar.HOUR_OF_DAY);
			int tmpCurMin = cal.get(Calendar.MINUTE);

			// Uses the phone's current local time.
			mDateTimeConfigurationPreference.setCurrentDate(tmpCurYear, tmpCurMonth, tmpCurDay, tmpCurHour, tmpCurMin);
		}
		else
			is_loading_successful = false;

		// wifi ssid and password
		new PittaCrypto();

		// The Wi-Fi pair fills the preference only when both values are non-null.
		String ap_ssid = WifiSSID;
		String ap_pw = WifiPW;

		// If either value is null the Wi-Fi preference keeps its title as summary.
		if ((ap_ssid != null) && (ap_pw != null))
		{
			// Without a MAC the camera's SSID is shown as is, even when it is empty.
			if ((mMacStr == null) || (mMacStr.compareTo("") == 0))
			{
				mAPAuthConfiguration.setAuthInfo(ap_ssid, ap_pw);
			}
			else
			{
				// An empty SSID with a known MAC shows the default name instead.
				if (ap_ssid.compareTo("") == 0)
				{
					// default ssid: "SC500-" followed by the last six digits of the MAC address
					String tmpPurifiedMacStr = mMacStr.replace(":", "");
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
		// Voice record, like overwrite, checks the box only when the value matches index 0.
		String[] valueArray = getResources().getStringArray(R.array.voice_record_list);
		for (int x = 0; x < valueArray.length; x++)
		{
			if (valueArray[x].equals(VoiceRecord))
			{
				tmp_data_index = x;
				break;
			}
		}

		// Any other index or no match unchecks it without failing the load.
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
		// Volume is placed with setPos instead of setValueIndex because it is a seek bar.
		valueArray = getResources().getStringArray(R.array.volume_list);
		for (int x = 0; x < valueArray.length; x++)
		{
			if (valueArray[x].equals(Volume))
			{
				tmp_data_index = x;
				break;
			}
		}

		// Volume accepts index 0 to 4; anything else fails the load.
		if ((tmp_data_index >= 0) && (tmp_data_index <= 4))
		{
			// At this point the shared-preference listener is not yet registered, so setting the
			// seek bar here does not send volume to the camera.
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

		// Auto recovery uses the same index-0-is-checked rule and cannot fail.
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

		// Auto exit accepts index 0 to 2.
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

		// Only voice record is saved under "-1" from this tab.
		return is_loading_successful;
	}

	/**
	 * Required by PreferenceOneButtonClickListener; the switch has only a default case, so every
	 * click does nothing.
	 */
	@Override
	public void onOneButtonClick(View buttonView)
	{
		// The auto sync button uses its own anonymous listener, not this method.
		switch (buttonView.getId())
		{
		default:
			break;
		}
	}

	/*
	 * 设置项：SC500的所有设置
	 */

	/**SC500*/
	enum EnDeviceModelType {EnDeviceModelTypeUndefined, 
		EnDeviceModelType500GW, EnDeviceModelType500GW_1_040, EnDeviceModelType550GW};
	
	/**
	 * 耗时操作类：格式化存储卡。
	 *
	 */
	public class AmbaFormatAsyncTask extends AsyncTask<Void, String, Void> 
	{
		/**
		 * Format flow: onPreExecute shows a progress dialog, doInBackground sends "format" = "set"
		 * with a null section and posts "AmbaFormatFail" or "AmbaFormatSuccessful", and
		 * onPostExecute dismisses the dialog if it is still there.
		 */
		private MutableBoolean cancel_oper = new MutableBoolean(false);
	
		private ProgressDialog dialog;
	
		/**
		 * Runs when the task is cancelled; it sets the flag and closes the dialog.
		 */
		@Override
		protected void onCancelled() 
		{
			cancel_oper.setBoolean(true);
			try {
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			try {
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() 
		{
			// The dialog is made on the UI thread before doInBackground starts.
			dialog = new ProgressDialog(ConfigurationSC500SettingMainAct.this);
			dialog.setTitle(ConfigurationSC500SettingMainAct.this.getString(R.string.network_data_loading));
			dialog.setMessage(ConfigurationSC500SettingMainAct.this.getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			// Not cancelable, so the back key cannot close it while the format runs.
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// The camera is asked to format by setting the "format" property to "set".
			String formatTypeStr = "format";
			String formatValueStr = "set";
			
			int setStringProperty;
			
			try {
				// A timeout posts "AmbaStreamError" with mode 5 and returns; onPostExecute still
				// closes the dialog.
				setStringProperty = mAmbaManager.setStringProperty(null, formatTypeStr, formatValueStr);
			} catch (AmbaTimeoutException e) {
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaStreamError");
				b.putInt("mode", 5);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
				return null;
			}
			
			// Only a negative result counts as failure; 0 and positive results report success.
			if(setStringProperty < 0)
			{
				/* 操作失败提示 */
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaFormatFail");
				msg.setData(b);
				uiHandler.sendMessage(msg);
				
				// The dialog field is set to null after dismissing so onPostExecute does not
				// dismiss it again.
				try {
					if(dialog != null)
					{
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
			}
			else
			{
				/* 操作成功提示 */
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaFormatSuccessful");
				msg.setData(b);
				uiHandler.sendMessage(msg);
				
				try {
					if(dialog != null)
					{
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
			}
			
			return null;
		}
		
	}
	
	/**
	 * 耗时操作类：重设置所有设置项。
	 *
	 */
	public class AmbaResetAsyncTask extends AsyncTask<Void, String, Void> 
	{
		/**
		 * Reset flow: sends "default" = "set", and if that returns 0, sends "reset" = "set"; it
		 * then posts "AmbaResetFail" or "AmbaResetSuccessful", and uiHandler closes the screen
		 * after a successful reset.
		 */
		private MutableBoolean cancel_oper = new MutableBoolean(false);
	
		private ProgressDialog dialog;
	
		@Override
		protected void onCancelled() 
		{
			cancel_oper.setBoolean(true);
			try {
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			try {
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() 
		{
			dialog = new ProgressDialog(ConfigurationSC500SettingMainAct.this);
			dialog.setTitle(ConfigurationSC500SettingMainAct.this.getString(R.string.network_data_loading));
			dialog.setMessage(ConfigurationSC500SettingMainAct.this.getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			int resetResult = -1;
			// Both properties use a null section.
			String resetTypeStr = "default";
			String resetValueStr = "set";
			
			try {
				// Only this first write decides the result.
				int ret = mAmbaManager.setStringProperty(null, resetTypeStr, resetValueStr);
				// The reboot command is sent only after the defaults were set.
				if(ret == 0)
				{
					String rebootTypeStr = "reset";
					String rebootValueStr = "set";
					// The result of the "reset" write is not checked.
					mAmbaManager.setStringProperty(null, rebootTypeStr, rebootValueStr);
					
					// Success is recorded once the defaults were set, whatever the reboot write
					// returned.
					resetResult = 0;
				}
			} catch (AmbaTimeoutException e) {
				try {
					if(dialog != null)
					{
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e1) {
				}
				
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaStreamError");
				b.putInt("mode", 5);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
				return null;
			}
			
			// resetResult stays -1 when the first write returned nonzero.
			if(resetResult < 0)
			{
				/* 操作失败提示 */
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaResetFail");
				msg.setData(b);
				uiHandler.sendMessage(msg);
				
				try {
					if(dialog != null)
					{
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
			}
			else
			{
				{
					// The dialog is closed before the success message so the reboot dialog is not
					// behind it.
					try {
						if(dialog != null)
						{
							dialog.dismiss();
							dialog = null;
						}
					} catch (Exception e) {
					}
					
					/* 操作成功提示 */
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "AmbaResetSuccessful");
					msg.setData(b);
					uiHandler.sendMessage(msg);
					return null;
				}
			}
			return null;
		}
	}
	
	/** 耗时操作类：自动同步时间。*/
	private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> 
	{
		/**
		 * Auto sync flow: sends the phone's current time as "time", reads it back, and posts
		 * "AutoSyncSuccess" with the reply only when the write returned 0 and the reply is 12
		 * characters long; otherwise the dialog closes with no message.
		 */
		private MutableBoolean cancel_oper = new MutableBoolean(false);
	
		private ProgressDialog dialog;
	
		@Override
		protected void onCancelled() 
		{
			cancel_oper.setBoolean(true);
			try {
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
		}
	
		@Override
		protected void onPostExecute(Void result) 
		{
			try {
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	
		@Override
		protected void onPreExecute() 
		{
			dialog = new ProgressDialog(ConfigurationSC500SettingMainAct.this);
			dialog.setTitle(ConfigurationSC500SettingMainAct.this.getString(R.string.in_processing));
			dialog.setMessage(ConfigurationSC500SettingMainAct.this.getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}
	
		@Override
		protected Void doInBackground(Void... params) {
			try
			{
				{
					Date date = new Date();
					// yyyyMMddHHmm always gives 12 characters, the length LoadEtcSetting and
					// uiHandler expect.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
					
					//获取当前时间
					String dateStr = sdf.format(date);
					// The time is written with a null section, the same way upload_blackvue_config
					// writes it.
					int setStringProperty = mAmbaManager.setStringProperty(null, "time", dateStr);
					
					if(setStringProperty == 0)
					{
						// The camera's own reply is shown, not the phone time that was sent.
						String recvDateStr = mAmbaManager.recvStringProperty(null, "time");
						
						// A null or differently sized reply posts nothing.
						if(recvDateStr != null && recvDateStr.length() == 12)
						{
							/* 操作成功提示 */
							Message msg = uiHandler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("type", "AutoSyncSuccess");
							b.putString("date_time", recvDateStr);
							msg.setData(b);
							uiHandler.sendMessage(msg);
						}
					}
				}
			}
			catch(AmbaTimeoutException ae)
			{
				try {
					if(dialog != null)
					{
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
				
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaStreamError");
				b.putInt("mode", 5);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
				return null;
			}
			
			// Reached on every path but the timeout; it closes the dialog before onPostExecute
			// runs.
			try {
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}

			return null;
		}
	}
	
	private class UploadAsyncTask extends AsyncTask<Void, String, Void> 
	{
		/**
		 * Save flow: onPreExecute shows a progress dialog, doInBackground runs
		 * upload_blackvue_config, and unless the flag is set the result goes to uiHandler as
		 * "UploadSuccess" or "UploadFail".
		 */
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private boolean mIsLoginRequired = false;
		private boolean mFileListSuccess = false;
		private ProgressDialog dialog;
	
		public boolean isFileListFinished() { return mFileListSuccess; }
		@Override
		protected void onCancelled() 
		{
			cancel_oper.setBoolean(true);
			try {
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
		}
	
		@Override
		protected void onPostExecute(Void result) 
		{
			try {
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	
		@Override
		protected void onPreExecute() 
		{
			// The dialog is created on the UI thread before the upload starts and is not
			// cancelable.
			dialog = new ProgressDialog(ConfigurationSC500SettingMainAct.this);
			dialog.setTitle(ConfigurationSC500SettingMainAct.this.getString(R.string.in_processing));
			dialog.setMessage(ConfigurationSC500SettingMainAct.this.getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}
	
		@Override
		protected Void doInBackground(Void... params) {
			// -1 stays when the upload did not return normally.
			int ret = -1;
			try
			{
				// All camera writes for the save happen in this one call, off the UI thread.
				ret = upload_blackvue_config();
			}
			catch(AmbaTimeoutException ae)
			{
				try {
					if(dialog != null)
					{
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
				
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaStreamError");
				b.putInt("mode", 5);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
				return null;
			}
			
			// When the flag is set no result message is posted; the flag is set in onCancelled.
			if(! cancel_oper.getBoolean())
			{
				// Any negative return is a failed save; 0 is success.
				if(ret < 0)
				{
					/* 操作失败提示 */
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "UploadFail");
					msg.setData(b);
					uiHandler.sendMessage(msg);
				}
				else
				{
					/* 操作成功提示 */
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "UploadSuccess");
					msg.setData(b);
					uiHandler.sendMessage(msg);
				}
				
				try {
					if(dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
			}
			return null;
		}
	}
}
