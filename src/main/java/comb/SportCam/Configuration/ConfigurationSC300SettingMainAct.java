/*
 * Shows the camera's configuration as an Android preference screen and writes changes back through
 * the shared AmbaManager; in app mode it instead edits two app-side options stored through
 * glob_application. The launch extra under "mode" picks the hierarchy: 2 builds the app
 * checkboxes, and 6 builds video, photo, image and general sub-screens that the Load*Setting
 * methods fill from device properties. In mode 6 most edits only update summaries, and the Save
 * button runs UploadAsyncTask, which writes each changed value in a fixed order; volume is the
 * exception and is written as soon as it changes. Background tasks and device callbacks report to
 * uiHandler with a "type" string, and uiHandler shows the dialogs and finishes the activity.
 * finish() always detaches the activity from AmbaManager's external-data callbacks.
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
 * Implements three callbacks. Shared-preference changes drive the immediate volume write.
 * AmbaDataExternalChangeListener receives device events from AmbaManager. The one-button click
 * method required by PreferenceOneButtonClickListener does nothing here, because the auto-sync
 * button has its own anonymous listener.
 */
public class ConfigurationSC300SettingMainAct extends PreferenceActivity implements
SharedPreferences.OnSharedPreferenceChangeListener,
AmbaDataExternalChangeListener,
PreferenceOneButtonClickListener
{
	/**
	 * Log tag used by the Load*Setting methods when they print the values read from the device.
	 */
	private static final String TAG = ConfigurationSC300SettingMainAct.class.getSimpleName();
	/**
	 * Passed to glob_application to build the root screen's title. Its value equals the model
	 * string RecheckVersionAndQuit accepts and the prefix of the default Wi-Fi network name built
	 * from the MAC.
	 */
	public static final String MODEL_NAME = "SC300";
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";
	private String[]    PreferenceTextArray;
	/**
	 * Section names passed to AmbaManager property calls, assigned in onCreate before any load or
	 * upload. VIDEO_TAB holds "general_tab" and GENERAL_TAB holds "setting_tab", so read the
	 * assigned strings rather than the field names when matching device sections.
	 */
	public String VIDEO_TAB;
	public String PHOTO_TAB;
	public String IMAGEPROCESSING_TAB;
	public String GENERAL_TAB;
	/**
	 * Values of the "mode" extra. The app screens are built for 2, while the device screens are
	 * built only when the extra equals 6, a value that has no named constant here.
	 */
	public static final int PREF_APP_CONF_MODE 	= 2;
	public static final int PREF_FW_CONF_MODE 	= 4;
	/**
	 * Keys of the launch extras. onCreate reads PREF_CONF_MODE, PREF_DEVICE_IP and COMPATIBLE_VER
	 * every time, and reads PREF_DEVICE_PORT, AUTH_ID, AUTH_PASSWORD and PREF_DEVICE_MAC only when
	 * an IP is present.
	 */
	public static final String PREF_DEVICE_IP 	= "ip";
	public static final String PREF_CONF_MODE	 	= "mode";
	public static final String PREF_DEVICE_MAC	 	= "mac";
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";
	public static final String COMPATIBLE_VER = "compatible_version";
	public static final String PREF_DEVICE_PORT 	= "port";
	public static final String PREF_OPER_TYPE 	= "oper";

	public static final int PREF_RESULT_OK = 5700;
	public static final int PREF_RESULT_CANCEL = 5701;
	/**
	 * Result code set when the device reports a mode change, so the caller can tell an interrupted
	 * session from a cancelled one, which returns glob_application.GLOBAL_CANCEL.
	 */
	public static final int SETTING_INTERRUPT = 5702;
	public static final String PREF_OPER_PATH = "path";

	/**
	 * Copied from the "mode" extra. Every branch in this class tests it against 2 or 6, and any
	 * other value leaves no preference screen set.
	 */
	private int 		mConfMode = 0;
	private String      mDefaultExternalRootPath;
	private String      mNetConfigIniPath;
	private String      mSDConfigIniPath;
	private String      mNetVersionIniPath;
	private String      mSDVersionIniPath;
	/**
	 * Connection details from the launch extras. Port, id, password and MAC are read only when an
	 * IP is supplied, so without an IP they stay 0 or null and the Wi-Fi listener stages the
	 * entered name as typed, without the MAC-derived default.
	 */
	private String      mWifiIpStr;
	private String      mIdStr;
	private String      mPasswordStr;
	private int 		mWifiPortVal;
	private int			mFWCompatibleVer;
	private String      mParamStr;
	private String 		mMacStr;
	private String insensitive_str = null;
	private String sensitive_str = null;
	private String bright_str = null;
	private String normal_str = null;
	/**
	 * Quieter and louder labels are handed to the volume SeekBarPreference when it is constructed.
	 */
	private String quieter_str = null;
	private String louder_str = null;
	/**
	 * Kept so that onPause can cancel an upload in progress. The other task fields only hold the
	 * latest instance started by their button.
	 */
	private UploadAsyncTask mUploadAsyncTask = null;
	private AmbaFormatAsyncTask mAmbaFormatAsyncTask;
	private AmbaResetAsyncTask mAmbaResetAsyncTask;
	private AutoSyncDateTimeAsyncTask mAutoSyncDateTimeAsyncTask;
	private glob_application mGlobApplication;
	private AmbaManager mAmbaManager;
	/**
	 * Compile-time switch. While it is false, the image tab gets the rotation checkbox and its
	 * listener, LoadImageSetting fills that checkbox, and WhiteBalanceList is never created.
	 */
	private boolean ENABLE_550GW_TEMPORARY = false;
	public static final boolean PROTOCOL_TEMP_TEST = true;
	private static final boolean WHITE_BALANCE_ENABLE = false;


	private boolean shared_pref_change_listener = false;	
	private PreferenceScreen mPreferenceScreen;
	private CheckBoxPreference DefaultPlayerCheckBox = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;

	private ListPreference VideoResolutionList = null;
	private ListPreference VideoQualityList = null;
	private ListPreference TimeLapseList = null;
	private ListPreference SpliteList = null;
	private CheckBoxPreference OverwriteCheckBox = null;
	private ListPreference PhotoResolutionList = null;
	private ListPreference PhotoQualityList = null;
	private ListPreference PhotoContinuousList = null;
	private ListPreference PhotoSelfTimerList = null;
	private ListPreference WhiteBalanceList = null;
	private CheckBoxPreference RotationCheckBox = null;
	private AuthConfigurationPreference mAPAuthConfiguration = null;
	private DateTimeConfigurationPreference mDateTimeConfigurationPreference = null;
	private ButtonPreference mAutoSyncButtonPreferene = null;
	private CheckBoxPreference VoiceRecordCheckBox = null;
	private SeekBarPreference VolumeSeekBar = null;
	private CheckBoxPreference AutoRecoveryCheckBox = null;
	private ListPreference AutoExitList = null;
	private Preference ResetSettingsButton = null;
	private Preference FormatButton = null;
	private INIFile AppIniConfig;
	private INIFile iniConfig = null;
	private INIFile iniVersion = null;	
	/**
	 * Wi-Fi name and password staged by the authentication preference listener and consumed by the
	 * upload routine. A null or empty value means the user did not edit it, and the upload then
	 * leaves that device value alone.
	 */
	private String mSavedSSIDStr = null;
	private String mSavedPWStr = null;


	/**
	 * Selects which preference UpdateSummary relabels. Members without a case there, such as
	 * E_ISO, E_DateTime or E_Format, fall through to default and change nothing.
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
		E_Rotation,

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

	enum EnDeviceModelType{
		EnDeviceModelTypeUndefined,
		EnDeviceModelType500GW,
		EnDeviceModelType500GW_1_040,
		EnDeviceModelType550GW
	}
	/**
	 * mStatusMode caches the device's current mode code. It is read during loading and again when
	 * Save is pressed, while the reset and format confirmations test the cached value without
	 * reading it again.
	 */
	private int mStatusMode = -1;
	private int mLogicalMode = -1;
	/**
	 * Set only by the upload routine when it writes a new Wi-Fi name or password. uiHandler then
	 * asks the user to confirm a second notice before closing.
	 */
	private boolean mIsWifiModified = false;

	/**
	 * Created with the activity on the main thread, so messages posted from AsyncTask background
	 * threads and from device callbacks are handled here on the UI thread. Every sender in this
	 * class sets the "type" string this dispatches on.
	 */
	final Handler uiHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			String type_str = msg.getData().getString("type");
			// Save succeeded. The OK button closes at once, unless the upload changed Wi-Fi
			// credentials; in that case a second dialog about rebooting must be confirmed before
			// closing.
			if(type_str.compareTo("UploadSuccess")==0)
			{
				String yes_str = null;
				String title_string = getString(R.string.save_setting_is_complete);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(
						ConfigurationSC300SettingMainAct.this);

				yes_str = getString(R.string.str_yes);

				alt_bld.setMessage(title_string).setCancelable(true)
				.setPositiveButton(yes_str,
						new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,
							int id) {
						if(mIsWifiModified == false){
							finish();
						}else{
							String yes_str = null;
							String title_string = getString(R.string.reboot_for_applying_wifi_setting);
							AlertDialog.Builder alt_bld = new AlertDialog.Builder(
									ConfigurationSC300SettingMainAct.this);

							yes_str = getString(R.string.str_yes);

							alt_bld.setMessage(title_string).setCancelable(true)
							.setPositiveButton(yes_str,
									new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int id) {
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
			}
			else if(type_str.compareTo("UploadFail")==0) 
			{
				String yes_str = null;
				String title_string = getString(R.string.failed_to_save_setting);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(
						ConfigurationSC300SettingMainAct.this);

				yes_str = getString(R.string.str_yes);
				alt_bld.setMessage(title_string).setCancelable(true)
				.setPositiveButton(yes_str,
						new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,
							int id) {
						
						finish();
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
			}
			else if(type_str.compareTo("AmbaFormatFail")==0) 
			{
				// Format and reset failures, and a successful format, only inform the user; the
				// activity stays open.
				alert_ok_dialog(getString(R.string.failed_to_format));
			}
			else if(type_str.compareTo("AmbaFormatSuccessful")==0)
			{
				alert_ok_dialog(getString(R.string.format_complated));
			}
			else if(type_str.compareTo("AmbaResetFail") == 0) 
			{
				alert_ok_dialog(getString(R.string.failed_to_reset));
			}
			else if(type_str.compareTo("AmbaResetSuccessful") == 0) 
			{
				String yes_str = null;
				String title_string = getString(R.string.reset_is_successful_reboot_now);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(
						ConfigurationSC300SettingMainAct.this);

				yes_str = getString(R.string.str_yes);

				alt_bld.setMessage(title_string).setCancelable(true)
				.setPositiveButton(yes_str,
						new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,
							int id) {
						mAmbaManager.setOnExternalDataChangeListener(null);
						Intent i = new Intent();
						ConfigurationSC300SettingMainAct.this.setResult(glob_application.GLOBAL_CANCEL, i);
						finish();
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
			}
			else if(type_str.compareTo("refresh_data")==0)
			{
				try{
					String tmpReadyValue = null;
					tmpReadyValue = mAmbaManager.StaticGetReadyValue();
					if (tmpReadyValue != null) {
						// When the ready value contains "0601", the device configuration is
						// downloaded and read again before the Load methods run, the same step
						// InitDynamicPreference takes.
						if (tmpReadyValue.contains("0601")) {
							mAmbaManager.downloadAmbaPrefConfig();     					
							mAmbaManager.readAmbaPrefConfig();
						}
					}
					
					LoadGeneralSetting();	
					LoadPhotoSetting();
					LoadImageSetting();
					LoadEtcSetting();
				}catch(AmbaTimeoutException e){
					// A timeout becomes an "AmbaStreamError" message with mode 5. The error dialog
					// is therefore shown after this message finishes, through the same branch as
					// stream errors reported by the device.
					Message localMsg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "AmbaStreamError");                    
					b.putInt("mode", 5);   
					localMsg.setData(b);
					uiHandler.sendMessage(localMsg);
				} 
			}
			else if (type_str.compareTo("AmbaModeChanged") == 0) 
			{
				mStatusMode = msg.getData().getInt("mode");
				mLogicalMode = 50;
				String tmp_string = getString(R.string.current_mode_is_impossible_to_configure);
				Toast.makeText(ConfigurationSC300SettingMainAct.this, tmp_string, Toast.LENGTH_LONG)
				.show();
				Intent i = new Intent();
				setResult(SETTING_INTERRUPT, i);
				finish();
			}
			else if (type_str.compareTo("AmbaPopupInterrupt") == 0) 
			{
				// nothing to do
			}
			else if (type_str.compareTo("AmbaStreamError") == 0) 
			{
				int connect_data_type = msg.getData().getInt("mode");
				String title_string = getString(R.string.failed_to_connect_device);

				String message_string = getString(R.string.wifi_sportcam_connection_invalid);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(
						ConfigurationSC300SettingMainAct.this);
				alt_bld.setTitle(title_string);
				alt_bld.setMessage(message_string).setCancelable(true)
				.setPositiveButton(getString(R.string.str_yes),
						new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{                            	
						Intent i = new Intent();
						setResult(glob_application.GLOBAL_CANCEL, i);
						finish();
					}
				});             
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
			else if(type_str.compareTo("AutoSyncSuccess")==0)
			{
				String YearStr;
				String MonthStr;
				String DayStr;
				String HourStr;
				String MinStr;
				String date_time_str = msg.getData().getString("date_time");
				YearStr = date_time_str.substring(0, 4);
				MonthStr = date_time_str.substring(4, 6);
				DayStr = date_time_str.substring(6, 8);
				HourStr = date_time_str.substring(8, 10);
				MinStr = date_time_str.substring(10, 12);
				int tmpYear = Integer.valueOf(YearStr);
				int tmpMonth = Integer.valueOf(MonthStr);
				int tmpDay = Integer.valueOf(DayStr);
				int tmpHour = Integer.valueOf(HourStr);
				int tmpMin = Integer.valueOf(MinStr);
				// The summary shows year.month.day hour:minute and keeps the zero padding of the
				// raw digits, while setDate receives the parsed integers.
				String displayDateStr = String.format("%s.%s.%s %s:%s", YearStr, MonthStr, DayStr, HourStr, MinStr);
				// Looked up by the key that createFWPreferenceHierarchy gives
				// mDateTimeConfigurationPreference, so this is the same object.
				DateTimeConfigurationPreference dateTimeConfig = (DateTimeConfigurationPreference)findPreference("date time setting");
				dateTimeConfig.setSummary(displayDateStr);
				dateTimeConfig.setDate(tmpYear, tmpMonth, tmpDay, tmpHour, tmpMin);
				// The phone's own time is passed as well. Calendar.MONTH counts from 0, hence the
				// +1 to match the 1-based month given to setDate.
				Calendar cal = Calendar.getInstance();			
				dateTimeConfig.setCurrentDate(
						cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH) + 1,
						cal.get(Calendar.DATE),
						cal.get(Calendar.HOUR_OF_DAY),
						cal.get(Calendar.MINUTE));
			}
		}

	};


	/** Called when the activity is first created. */
	@Override
	public void onCreate( Bundle savedInstanceState ) 
	{
		// Reads the launch extras, builds the hierarchy for the chosen mode, loads initial values,
		// then attaches listeners. Listeners are attached only when loading neither timed out nor
		// returned -2.
		super.onCreate(savedInstanceState);

		VIDEO_TAB = "general_tab";
		PHOTO_TAB = "photo_tab";
		IMAGEPROCESSING_TAB = "image_tab";
		GENERAL_TAB   = "setting_tab";

		mConfMode = 0;
		// getExtras() must return a bundle, because every extra read here dereferences it. A
		// missing "mode" key yields 0, which matches neither mode.
		mConfMode = this.getIntent().getExtras().getInt(PREF_CONF_MODE);
		mGlobApplication = (glob_application)getApplicationContext();
		
		mAmbaManager = glob_application.getAmbaManager();

		// The IP extra decides whether the remaining connection extras are read; mFWCompatibleVer
		// is read either way.
		mWifiIpStr = this.getIntent().getExtras().getString(PREF_DEVICE_IP);
		mFWCompatibleVer = this.getIntent().getExtras().getInt(COMPATIBLE_VER);
		if(mWifiIpStr != null)
		{
			mWifiPortVal = this.getIntent().getExtras().getInt(PREF_DEVICE_PORT);
			mIdStr = this.getIntent().getExtras().getString(AUTH_ID);
			mPasswordStr = this.getIntent().getExtras().getString(AUTH_PASSWORD);
			mMacStr = this.getIntent().getExtras().getString(PREF_DEVICE_MAC);
		}

		insensitive_str = getString(R.string.configuration_insensitive);
		sensitive_str = getString(R.string.configuration_sensitive);
		bright_str = getString(R.string.configuration_bright);
		normal_str = getString(R.string.configuration_normal);	
		quieter_str = getString(R.string.configuration_quieter);	
		louder_str = getString(R.string.configuration_louder);

		// Clears the default shared preferences before any preference is attached. Values
		// persisted by an earlier session are therefore not picked up when the new preferences
		// bind to storage.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.edit().clear().commit();
		if(mConfMode == PREF_APP_CONF_MODE)
		{
			mPreferenceScreen = (PreferenceScreen)createAppPreferenceHierarchy();
			setPreferenceScreen(mPreferenceScreen);
		}
		else if(mConfMode == 6)
		{			
			mPreferenceScreen = (PreferenceScreen)createFWPreferenceHierarchy();
			setPreferenceScreen(mPreferenceScreen);
			// Only device mode gets the Save/Cancel bar, and that bar is the only place an upload
			// starts.
			add_button_preference();
		}		

		// Clears the same storage again through the screen that was just set. This call needs a
		// preference screen, which only modes 2 and 6 provide.
		RemovePreviousPreference();
		int result;
		try{
			// Return values: 0 means loaded, -2 means a device value matched no known option, and
			// -100 means the device was in a refused mode or showing a popup. A timeout skips
			// listener setup entirely and ends in the stream-error dialog.
			result = InitDynamicPreference();
		}catch(AmbaTimeoutException e)
		{
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "AmbaStreamError");                    
			b.putInt("mode", 5);   
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);
			return;
		}
		
		// Unreadable configuration: a toast is shown, then the activity closes with the left-slide
		// transition.
		if(result == -2)
		{
			String tmp_string = getString(R.string.conf_file_error);
			Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
		else
		{
			// Device busy: the dialog's OK button closes the activity. The code below still
			// attaches the listeners, so if the dialog is cancelled the screen stays open with
			// values that were never loaded.
			if(result == -100)
			{
				String yes_str = null;
				String title_string = getString(R.string.impossible_to_configure);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(
						ConfigurationSC300SettingMainAct.this);

				yes_str = getString(R.string.str_yes);

				alt_bld.setMessage(title_string).setCancelable(true)
				.setPositiveButton(yes_str,
						new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,
							int id) {
						finish();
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
			}

			// Attached after loading, so the shared-preference listener is not yet registered
			// while the Load methods set initial values.
			InitPreferenceEvent();
			// From here, device events reach onExternalDataChanged; finish() removes this
			// registration.
			mAmbaManager.setOnExternalDataChangeListener(this);
		}
	}

	/**
	 * Switches the resource configuration to English when the default locale's country is neither
	 * US nor UK. The country comes from Locale.getDefault(), reached through the configuration's
	 * locale object, and updateConfiguration changes the activity's Resources in place.
	 */
	private void set_locale_english()
	{
		Locale locale = getResources().getConfiguration().locale;
		String locale1 = locale.getDefault().getCountry();
		if((locale1.compareTo("US")!=0)&&(locale1.compareTo("UK")!=0))
		{
			Configuration c = new Configuration(getResources().getConfiguration());
			c.locale = Locale.ENGLISH;
			getResources().updateConfiguration(c, getResources().getDisplayMetrics());
		}
	}

	/**
	 * Shows exactly one closing dialog, unless the model matches and the version string is exactly
	 * "1.000", in which case nothing happens. In every dialog, OK closes the activity and
	 * cancelling only dismisses the dialog. A part that is not numeric, as in "1.x", makes
	 * Integer.parseInt throw NumberFormatException out of this method.
	 */
	public void RecheckVersionAndQuit(String tmpFWModel, String tmpConfigVer, String idLang)
	{
		// The model must equal MODEL_NAME's value, and the comparison is case sensitive. Any other
		// model gets the configuration-file error.
		if (tmpFWModel.compareTo("SC300") == 0)
		{
			if(tmpConfigVer.compareTo("1.000") != 0)
			{
				// Example: "2.05" splits at index 1 into major 2 and minor 5.
				int dotPos = tmpConfigVer.lastIndexOf(".");
				int major_ver_num = 0;
				int minor_ver_num = 0;
				if (dotPos >= 0)
				{
					String major_ver_str = tmpConfigVer.substring(0, dotPos);
					String minor_ver_str = tmpConfigVer.substring(dotPos+1);
					major_ver_num = Integer.parseInt(major_ver_str);
					minor_ver_num = Integer.parseInt(minor_ver_str);
				}

				// Any version above 1.000 leads to the "app too old" message. A lower version, such as
				// 0.900, or a string without a dot, leads to the "disk version too low" message.
				if((major_ver_num > 1) || ((major_ver_num == 1) && (minor_ver_num > 0)))
				{
					String yes_str = null;
					String title_string = getString(R.string.low_app_version_error);
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(
							ConfigurationSC300SettingMainAct.this);

					yes_str = getString(R.string.str_yes);
					alt_bld.setMessage(title_string).setCancelable(true)
					.setPositiveButton(yes_str,
							new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,
								int id) {
							finish();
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
				}
				else
				{
					String yes_str = null;
					String title_string = getString(R.string.low_disk_version_error);
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(
							ConfigurationSC300SettingMainAct.this);

					yes_str = getString(R.string.str_yes);
					alt_bld.setMessage(title_string).setCancelable(true)
					.setPositiveButton(yes_str,
							new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,
								int id) {
							finish();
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
				}
			}
		}
		else
		{
			String yes_str = null;
			String title_string = getString(R.string.conf_file_error);
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(
					ConfigurationSC300SettingMainAct.this);

			yes_str = getString(R.string.str_yes);
			alt_bld.setMessage(title_string).setCancelable(true)
			.setPositiveButton(yes_str,
					new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog,
						int id) {
					finish();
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
		}
	}

	/**
	 * Overlays a Save/Cancel bar on the activity. The layout is inflated into a vertical
	 * LinearLayout with bottom gravity, which is added to the window's content FrameLayout on top
	 * of the preference list.
	 */
	public void add_button_preference() {

	    FrameLayout content = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
	    LinearLayout ll = new LinearLayout(this);
	    ll.setOrientation(LinearLayout.VERTICAL);
	    ll.setGravity(Gravity.BOTTOM);
	    View v = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, ll);
	    
	    // Save reads the device mode and popup state again before writing. Mode 41, 21, 31 or 40,
	    // or a blocked popup, refuses the save with a dialog; otherwise UploadAsyncTask writes the
	    // settings.
	    Button b = (Button) v.findViewById(R.id.alarm_save);
	    b.setOnClickListener( new View.OnClickListener() {
	        public void onClick(View v) { 
				mStatusMode = mAmbaManager.StaticGetCurrentMode();		
				boolean tmpAmbaPopupBlocked = mAmbaManager.StaticGetPopupState();
				if(mStatusMode == 41 || mStatusMode == 21 || mStatusMode == 31 || mStatusMode == 40 || tmpAmbaPopupBlocked)
				{
					alert_ok_dialog(getString(R.string.impossible_to_save_setting));
				}
				else
				{
					mUploadAsyncTask = new UploadAsyncTask();
					mUploadAsyncTask.execute();
				}
			}
	    });

	    // Cancel closes without writing anything to the device; edits stay only in the local
	    // preferences.
	    Button b1 = (Button) v.findViewById(R.id.alarm_cancel);
	    b1.setOnClickListener( new View.OnClickListener() {
	        public void onClick(View v) {
				finish();
			}
	    });

	    content.addView(v);
	}
	
	/**
	 * Runs on UploadAsyncTask's background thread and returns 0 or -1. For each setting, in a
	 * fixed order, getArrayValue turns the list value, an index string, into the device string.
	 * The device is written only when that string differs from its current value, and a nonzero
	 * write result returns -1 at once, leaving earlier writes on the device. A null from
	 * getArrayValue also returns -1 and skips every later setting. Timeouts propagate to the task.
	 */
	public int upload_blackvue_config() throws AmbaTimeoutException
	{
		int ret = -1;
		String val;
		String valueStr;

		String previous_setting_value = null;
		
		val = VideoResolutionList.getValue();
		// Example: a list value of "2" selects element 2 of the device value array for the
		// comparison and the write, and element 2 of the visible array for the summary.
		valueStr = getArrayValue(R.array.sc300_video_resolution_list, Integer.valueOf(val));
		if(valueStr!=null)
		{
			previous_setting_value = mAmbaManager.getStringProperty(VIDEO_TAB, "video resolution");			
			if(!previous_setting_value.equals(valueStr))
			{
				ret = mAmbaManager.setStringProperty(VIDEO_TAB, "video resolution", valueStr);
				if(ret != 0)
				{
					return -1;
				}			
				String tmpVisibleValue = getArrayValue(R.array.sc300_video_resolution_visible_list, Integer.valueOf(val));
				// The summary is refreshed only when the device value actually changed.
				UpdateSummary(ENUM_INI_CATEGORY.E_VideoResolutionAndFrameRate, tmpVisibleValue, 0);
			}	
			val = VideoQualityList.getValue();
			valueStr = getArrayValue(R.array.video_quality_list, Integer.valueOf(val));
			if(valueStr!=null)
			{
				if(!mAmbaManager.getStringProperty(VIDEO_TAB, "video quality").equals(valueStr))
				{					
					ret = mAmbaManager.setStringProperty(VIDEO_TAB, "video quality", valueStr);
					if(ret != 0)
					{
						return -1;
					}
					String tmpVisibleValue = getArrayValue(R.array.video_quality_visible_list, Integer.valueOf(val));
					UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, tmpVisibleValue, 0);					
				}	
				val = TimeLapseList.getValue();
				valueStr = getArrayValue(R.array.time_lapse_list, Integer.valueOf(val));
				if(valueStr!=null)
				{
					if(!mAmbaManager.getStringProperty(VIDEO_TAB, "sc100 time lapse").equals(valueStr))
					{					
						ret = mAmbaManager.setStringProperty(VIDEO_TAB, "sc100 time lapse", valueStr);
						if(ret != 0)
						{
							return -1;
						}				
						String tmpVisibleValue = getArrayValue(R.array.time_lapse_visible_list, Integer.valueOf(val));
						UpdateSummary(ENUM_INI_CATEGORY.E_TimeLapse, tmpVisibleValue, 0);					
					}
					val = SpliteList.getValue();
					valueStr = getArrayValue(R.array.splite_list, Integer.valueOf(val));
					if(valueStr!=null)
					{
						if(!mAmbaManager.getStringProperty(VIDEO_TAB, "splite").equals(valueStr))
						{					
							ret = mAmbaManager.setStringProperty(VIDEO_TAB, "splite", valueStr);
							if(ret != 0)
							{
								return -1;
							}				
							String tmpVisibleValue = getArrayValue(R.array.splite_visible_list, Integer.valueOf(val));
							UpdateSummary(ENUM_INI_CATEGORY.E_Splite, tmpVisibleValue, 0);					
						}
						
						// Checkboxes map checked to index "0" and unchecked to "1" of their value
						// arrays. For example, a checked overwrite box sends element 0 of
						// overwrite_list. Loading uses the same mapping, with index 0 meaning
						// checked.
						if (OverwriteCheckBox.isChecked()) {
							val = "0";							
						} else {
							val = "1";							
						}
						valueStr = getArrayValue(R.array.overwrite_list, Integer.valueOf(val));
						if(valueStr!=null)
						{
							if(!mAmbaManager.getStringProperty(VIDEO_TAB, "sc100 over write").equals(valueStr))
							{					
								ret = mAmbaManager.setStringProperty(VIDEO_TAB, "sc100 over write", valueStr);
								if(ret != 0)
								{
									return -1;
								}				
								if (val.compareTo("0") == 0) {
									UpdateSummary(ENUM_INI_CATEGORY.E_Overwrite, getString(R.string.configuration_check_enabled), 0);
								} else {
									UpdateSummary(ENUM_INI_CATEGORY.E_Overwrite, getString(R.string.configuration_check_disabled), 0);
								}
							}
							val = PhotoResolutionList.getValue();
							valueStr = getArrayValue(R.array.sc300_photo_resolution_list, Integer.valueOf(val));
							if(valueStr!=null)
							{
								if(!mAmbaManager.getStringProperty(PHOTO_TAB, "photo resolution").equals(valueStr))
								{					
									ret = mAmbaManager.setStringProperty(PHOTO_TAB, "photo resolution", valueStr);
									if(ret != 0)
									{
										return -1;
									}				
									String tmpVisibleValue = getArrayValue(R.array.sc300_photo_resolution_visible_list, Integer.valueOf(val));
									UpdateSummary(ENUM_INI_CATEGORY.E_PhotoResolution, tmpVisibleValue, 0);					
								}
								val = PhotoQualityList.getValue();
								valueStr = getArrayValue(R.array.photo_quality_list, Integer.valueOf(val));
								if(valueStr!=null)
								{
									if(!mAmbaManager.getStringProperty(PHOTO_TAB, "photo quality").equals(valueStr))
									{					
										ret = mAmbaManager.setStringProperty(PHOTO_TAB, "photo quality", valueStr);
										if(ret != 0)
										{
											return -1;
										}				
										String tmpVisibleValue = getArrayValue(R.array.photo_quality_visible_list, Integer.valueOf(val));
										UpdateSummary(ENUM_INI_CATEGORY.E_PhotoQuality, tmpVisibleValue, 0);					
									}
									val = PhotoContinuousList.getValue();
									valueStr = getArrayValue(R.array.photo_continuous_list, Integer.valueOf(val));
									if(valueStr!=null)
									{
										// The change test uses photo_continuous_list, but the
										// value written comes from photo_continuous_list2 at the
										// same index.
										if(!mAmbaManager.getStringProperty(PHOTO_TAB, "photo continuous").equals(valueStr))
										{			
											valueStr = getArrayValue(R.array.photo_continuous_list2, Integer.valueOf(val));
											ret = mAmbaManager.setStringProperty(PHOTO_TAB, "photo continuous", valueStr);
											if(ret != 0)
											{
												return -1;
											}				
											String tmpVisibleValue = getArrayValue(R.array.photo_continuous_visible_list, Integer.valueOf(val));
											UpdateSummary(ENUM_INI_CATEGORY.E_PhotoContinuous, tmpVisibleValue, 0);					
										}
										val = PhotoSelfTimerList.getValue();
										valueStr = getArrayValue(R.array.photo_self_timer_list, Integer.valueOf(val));
										if(valueStr!=null)
										{
											if(!mAmbaManager.getStringProperty(PHOTO_TAB, "photo selftimer").equals(valueStr))
											{					
												ret = mAmbaManager.setStringProperty(PHOTO_TAB, "photo selftimer", valueStr);
												if(ret != 0)
												{
													return -1;
												}				
												String tmpVisibleValue = getArrayValue(R.array.photo_self_timer_visible_list, Integer.valueOf(val));
												UpdateSummary(ENUM_INI_CATEGORY.E_PhotoSelfTimer, tmpVisibleValue, 0);					
											}
											
											if (RotationCheckBox.isChecked()) {
												val = "0";							
											} else {
												val = "1";							
											}
											valueStr = getArrayValue(R.array.sc300_rotation_list, Integer.valueOf(val));
											if(valueStr!=null)
											{
												if(!mAmbaManager.getStringProperty(IMAGEPROCESSING_TAB, "rotation").equals(valueStr))
												{					
													ret = mAmbaManager.setStringProperty(IMAGEPROCESSING_TAB, "rotation", valueStr);
													if(ret != 0)
													{
														return -1;
													}				
													if (val.compareTo("0") == 0) {
														UpdateSummary(ENUM_INI_CATEGORY.E_Rotation, getString(R.string.configuration_check_enabled), 0);
													} else {
														UpdateSummary(ENUM_INI_CATEGORY.E_Rotation, getString(R.string.configuration_check_disabled), 0);
													}
												}
												// The date/time setting is written only when it
												// differs from the device's "time" property, which
												// is read with a null section. The result of this
												// write does not end the sequence.
												valueStr = (String)this.mDateTimeConfigurationPreference.getTimeSetting();
												if(valueStr!=null)
												{
													if(!mAmbaManager.getStringProperty(null, "time").equals(valueStr))
													{					
														ret = mAmbaManager.setStringProperty(null, "time", valueStr);
													}
												}
												// Wi-Fi name and password are written under the
												// "Wifi" section only when the authentication
												// listener staged a non-empty value and the device
												// reports a different current one. Either write sets
												// mIsWifiModified, and neither write's result ends
												// the sequence.
												String id_str = mSavedSSIDStr;
												String pass_str = mSavedPWStr;
												previous_setting_value = mAmbaManager.getStringProperty("Wifi", "wifi ssid");
												if((id_str != null) && (id_str.compareTo("") != 0)){
													if((previous_setting_value != null) && (previous_setting_value.equals(id_str) == false)){
														ret = mAmbaManager.setStringProperty("Wifi", "wifi ssid", id_str);
														mIsWifiModified = true;
													}
												}															
												previous_setting_value = mAmbaManager.getStringProperty("Wifi", "wifi pw");
												if((pass_str != null) && (pass_str.compareTo("") != 0)){
													if((previous_setting_value != null) && (previous_setting_value.equals(pass_str) == false)){
														ret = mAmbaManager.setStringProperty("Wifi", "wifi pw", pass_str);
														mIsWifiModified = true;
													}
												}	
												// Pushes the staged pair back into the
												// authentication preference; it receives null for
												// any part that was not edited.
												mAPAuthConfiguration.setAuthInfo(id_str, pass_str);
												
												if (VoiceRecordCheckBox.isChecked()) {
													val = "0";							
												} else {
													val = "1";							
												}
												valueStr = getArrayValue(R.array.voice_record_list, Integer.valueOf(val));
												if(valueStr!=null)
												{
													if(!mAmbaManager.getStringProperty(GENERAL_TAB, "voice record").equals(valueStr))
													{					
														ret = mAmbaManager.setStringProperty(GENERAL_TAB, "voice record", valueStr);
														if(ret != 0)
														{
															return -1;
														}				
														if (val.compareTo("0") == 0) {
															UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.configuration_check_enabled), 0);
														} else {
															UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.configuration_check_disabled), 0);
														}
													}
													
													if (AutoRecoveryCheckBox.isChecked()) {
														val = "0";							
													} else {
														val = "1";							
													}
													valueStr = getArrayValue(R.array.auto_recovery_list, Integer.valueOf(val));
													if(valueStr!=null)
													{
														if(!mAmbaManager.getStringProperty(GENERAL_TAB, "auto recovery").equals(valueStr))
														{					
															ret = mAmbaManager.setStringProperty(GENERAL_TAB, "auto recovery", valueStr);
															if(ret != 0)
															{
																return -1;
															}				
															if (val.compareTo("0") == 0) {
																UpdateSummary(ENUM_INI_CATEGORY.E_AutoRecovery, getString(R.string.configuration_check_enabled), 0);
															} else {
																UpdateSummary(ENUM_INI_CATEGORY.E_AutoRecovery, getString(R.string.configuration_check_disabled), 0);
															}
														}
														// Auto exit is the last setting. Getting past its
														// mapping, whether or not the value changed, is the
														// only way to return 0.
														val = AutoExitList.getValue();
														valueStr = getArrayValue(R.array.auto_exit_list, Integer.valueOf(val));
														if(valueStr!=null)
														{
															if(!mAmbaManager.getStringProperty(GENERAL_TAB, "auto exit").equals(valueStr))
															{					
																ret = mAmbaManager.setStringProperty(GENERAL_TAB, "auto exit", valueStr);
																if(ret != 0)
																{
																	return -1;
																}				
																String tmpVisibleValue = getArrayValue(R.array.auto_exit_visible_list, Integer.valueOf(val));
																UpdateSummary(ENUM_INI_CATEGORY.E_AutoExit, tmpVisibleValue, Integer.parseInt(val));
															}
															return 0;
														} else {
															return -1;
														}
													} else {
														return -1;
													}
												} else {
													return -1;
												}
											} else {
												return -1;
											}
										} else {
											return -1;
										}
									} else {
										return -1;
									}
								} else {
									return -1;
								}
							} else {
								return -1;
							}
						} else {
							return -1;
						}
					} else {
						return -1;
					}
				} else {
					return -1;
				}
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Builds the app-mode screen: two checkboxes placed directly on the root, using the
	 * custom_preference layout, under keys that InitDynamicPreference uses to find them again.
	 */
	public PreferenceScreen createAppPreferenceHierarchy()
	{
		PreferenceScreen pref_screen_main_root;
		String title_str;
		String summary_str;
		PreferenceManager prefMgr;	

		prefMgr = getPreferenceManager();
		pref_screen_main_root = prefMgr.createPreferenceScreen(this);
		if(mConfMode == PREF_APP_CONF_MODE)
		{
			PreferenceScreen pref_screen_app_setting = prefMgr.createPreferenceScreen(this);
			title_str = getString(R.string.APP_SETTING_TITLE);
			pref_screen_app_setting.setTitle(title_str);
			summary_str = getString(R.string.APP_SETTING_TITLE);		
			pref_screen_app_setting.setSummary(summary_str);

			DefaultPlayerCheckBox = (CheckBoxPreference) new CheckBoxPreference(this);
			DefaultPlayerCheckBox.setLayoutResource(R.layout.custom_preference); 
			DefaultPlayerCheckBox.setKey("BlackVuePlayer");
			title_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);			
			DefaultPlayerCheckBox.setTitle(title_str);
			summary_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);		
			DefaultPlayerCheckBox.setSummary(summary_str);		
			pref_screen_main_root.addPreference(DefaultPlayerCheckBox);

			WifiSignalCheckerOffCheckBox = (CheckBoxPreference) new CheckBoxPreference(this);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);     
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
	 * Builds four sub-screens under a root titled with the full model name. Each list shows labels
	 * from a *_visible_list array and stores an entry value from the matching *_index array. That
	 * stored value is parsed as an integer and indexes the device value array during upload and in
	 * the change listeners, so the three arrays of a setting must stay aligned in order and
	 * length.
	 */
	public PreferenceScreen createFWPreferenceHierarchy()
	{
		PreferenceScreen pref_screen_main_root;
		String [] entry_array;
		String [] entry_value_array;
		String title_str;
		String summary_str;
		String dialog_title_str;
		PreferenceManager prefMgr;
	
		prefMgr = getPreferenceManager();
		pref_screen_main_root = prefMgr.createPreferenceScreen(this);
	    	String tmpModelName = glob_application.getApplicationFullModelName(MODEL_NAME);
		pref_screen_main_root.setTitle(tmpModelName); // Specify the title.
		if(mConfMode == 6)
		{
			PreferenceScreen pref_screen_general = prefMgr.createPreferenceScreen(this); // video tab
			title_str = getString(R.string.VIDEO_SETTING);
			pref_screen_general.setTitle(title_str);
			summary_str = getString(R.string.VIDEO_SETTING_DESCRIPTION); 
			pref_screen_general.setSummary(summary_str);			

			// Video resolution, photo resolution and auto exit use CustomListPreference without
			// the custom_preference layout; the other lists are plain ListPreference objects with
			// it.
			VideoResolutionList = (ListPreference) new CustomListPreference(this);
			VideoResolutionList.setKey("VideoResolutionAndFrameRate");
			title_str = getString(R.string.VIDEO_SETTING_CONF_RESOLUTION);
			VideoResolutionList.setTitle(title_str);
			summary_str = getString(R.string.VIDEO_SETTING_CONF_RESOLUTION);                 
			VideoResolutionList.setSummary(summary_str);
			entry_array = getResources().getStringArray(R.array.sc300_video_resolution_visible_list);
			VideoResolutionList.setEntries(entry_array);		
			entry_value_array = getResources().getStringArray(R.array.sc300_video_resolution_index);
			VideoResolutionList.setEntryValues(entry_value_array);
			dialog_title_str = getString(R.string.VIDEO_SETTING_CONF_RESOLUTION);   
			VideoResolutionList.setDialogTitle(dialog_title_str);
			pref_screen_general.addPreference(VideoResolutionList);

			VideoQualityList = (ListPreference) new ListPreference(this);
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

			TimeLapseList = (ListPreference) new ListPreference(this);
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

			SpliteList = (ListPreference) new ListPreference(this);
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

			OverwriteCheckBox = (CheckBoxPreference) new CheckBoxPreference(this);
			OverwriteCheckBox.setLayoutResource(R.layout.custom_preference);     
			OverwriteCheckBox.setKey("Overwrite");			
			title_str = getString(R.string.VIDEO_SETTING_CONF_OVERWRITING);
			OverwriteCheckBox.setTitle(title_str);			
			summary_str = getString(R.string.VIDEO_SETTING_CONF_OVERWRITING);		
			OverwriteCheckBox.setSummary(summary_str);		
			pref_screen_general.addPreference(OverwriteCheckBox);

			pref_screen_main_root.addPreference(pref_screen_general);


			PreferenceScreen pref_screen_photo = prefMgr.createPreferenceScreen(this); // photo tab
			title_str = getString(R.string.PHOTO_SETTING);
			pref_screen_photo.setTitle(title_str);
			summary_str = getString(R.string.PHOTO_SETTING_DESCRIPTION); 
			pref_screen_photo.setSummary(summary_str);			

			PhotoResolutionList = (ListPreference) new CustomListPreference(this);
			PhotoResolutionList.setKey("PhotoResolution");			
			title_str = getString(R.string.PHOTO_SETTING_CONF_RESOLUTION);
			PhotoResolutionList.setTitle(title_str);
			summary_str = getString(R.string.PHOTO_SETTING_CONF_RESOLUTION);                 
			PhotoResolutionList.setSummary(summary_str);
			entry_array = getResources().getStringArray(R.array.sc300_photo_resolution_visible_list);
			PhotoResolutionList.setEntries(entry_array);		
			entry_value_array = getResources().getStringArray(R.array.sc300_photo_resolution_index);
			PhotoResolutionList.setEntryValues(entry_value_array);
			dialog_title_str = getString(R.string.PHOTO_SETTING_CONF_RESOLUTION);   
			PhotoResolutionList.setDialogTitle(dialog_title_str);
			pref_screen_photo.addPreference(PhotoResolutionList);

			PhotoQualityList = (ListPreference) new ListPreference(this);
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

			PhotoContinuousList = (ListPreference) new ListPreference(this);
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

			PhotoSelfTimerList = (ListPreference) new ListPreference(this);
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


			PreferenceScreen pref_screen_image = prefMgr.createPreferenceScreen(this); // image tab
			title_str = getString(R.string.IMAGE_PROCESSING_SETTING);
			pref_screen_image.setTitle(title_str);
			summary_str = getString(R.string.IMAGE_PROCESSING_SETTING); 
			pref_screen_image.setSummary(summary_str);			

			// Built only while WHITE_BALANCE_ENABLE is false; when it is true, RotationCheckBox
			// stays null.
			if(!WHITE_BALANCE_ENABLE){
				RotationCheckBox = (CheckBoxPreference) new CheckBoxPreference(this);				
				RotationCheckBox.setLayoutResource(R.layout.custom_preference);     
				RotationCheckBox.setKey("Rotation");			
				title_str = getString(R.string.IMAGE_PROCESSING_SETTING_CONF_ROTATION);
				RotationCheckBox.setTitle(title_str);			
				summary_str = getString(R.string.IMAGE_PROCESSING_SETTING_CONF_ROTATION);		
				RotationCheckBox.setSummary(summary_str);		
				pref_screen_image.addPreference(RotationCheckBox);
			}

			pref_screen_main_root.addPreference(pref_screen_image);


			PreferenceScreen pref_screen_etc = prefMgr.createPreferenceScreen(this); // general tab
			title_str = getString(R.string.GENERAL_SETTING);
			pref_screen_etc.setTitle(title_str);
			summary_str = getString(R.string.GENERAL_SETTING); 
			pref_screen_etc.setSummary(summary_str);	

			
			// Its key "date time setting" is how uiHandler finds this preference after an auto
			// sync.
			mDateTimeConfigurationPreference = new DateTimeConfigurationPreference(this, null);
			mDateTimeConfigurationPreference.setKey("date time setting");
			mDateTimeConfigurationPreference.setLayoutResource(R.layout.custom_preference);
			title_str = getString(R.string.GENERAL_SETTING_CONF_DATE_TIME);
			mDateTimeConfigurationPreference.setTitle(title_str);
			summary_str = getString(R.string.GENERAL_SETTING_CONF_DATE_TIME);
			mDateTimeConfigurationPreference.setSummary(summary_str);
			pref_screen_etc.addPreference(mDateTimeConfigurationPreference);
			
			// Reuses summary_str, which still holds the date/time title. Its button runs
			// AutoSyncDateTimeAsyncTask, which writes the phone's time to the device directly
			// instead of waiting for Save.
			mAutoSyncButtonPreferene = new ButtonPreference(this, null);
			mAutoSyncButtonPreferene.setText(getString(R.string.wifi_auto_sync_button_text));
			mAutoSyncButtonPreferene.setSummary(summary_str);
			mAutoSyncButtonPreferene.setPreferenceOneButtonClickListener(
					new PreferenceOneButtonClickListener()
					{
						@Override
						public void onOneButtonClick(View tmpView)
						{	                        	
							mAutoSyncDateTimeAsyncTask = new AutoSyncDateTimeAsyncTask();
							mAutoSyncDateTimeAsyncTask.execute();                        
						}
					});	
			pref_screen_etc.addPreference(mAutoSyncButtonPreferene);
			
			mAPAuthConfiguration = new AuthConfigurationPreference(this, null);
			mAPAuthConfiguration.setAuthMode(1);
			mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
			title_str = getString(R.string.GENERAL_SETTING_CONF_WIFI);
			mAPAuthConfiguration.setTitle(title_str);
			summary_str = getString(R.string.GENERAL_SETTING_CONF_WIFI);
			mAPAuthConfiguration.setSummary(summary_str);
			pref_screen_etc.addPreference(mAPAuthConfiguration);

			VoiceRecordCheckBox = (CheckBoxPreference) new CheckBoxPreference(this);
			VoiceRecordCheckBox.setLayoutResource(R.layout.custom_preference);     
			VoiceRecordCheckBox.setKey("voice record");	
			title_str = getString(R.string.GENERAL_SETTING_CONF_VOICE_RECORD);
			VoiceRecordCheckBox.setTitle(title_str);			
			summary_str = getString(R.string.GENERAL_SETTING_CONF_VOICE_RECORD);		
			VoiceRecordCheckBox.setSummary(summary_str);		
			pref_screen_etc.addPreference(VoiceRecordCheckBox);

			// onSharedPreferenceChanged watches the key "sportcam volume" and sends the volume to
			// the device as soon as the stored value changes.
			VolumeSeekBar = new SeekBarPreference(this, 0, 4, 2, quieter_str, louder_str);
			VolumeSeekBar.setLayoutResource(R.layout.custom_preference);     
			VolumeSeekBar.setKey("sportcam volume");	
			title_str = getString(R.string.GENERAL_SETTING_CONF_VOLUME);
			VolumeSeekBar.setTitle(title_str);
			summary_str = getString(R.string.GENERAL_SETTING_CONF_VOLUME);
			VolumeSeekBar.setSummary(summary_str);
			dialog_title_str = getString(R.string.GENERAL_SETTING_CONF_VOLUME);
			VolumeSeekBar.setDialogTitle(dialog_title_str);
			VolumeSeekBar.setPersistent(true);
			pref_screen_etc.addPreference(VolumeSeekBar);

			AutoRecoveryCheckBox = (CheckBoxPreference) new CheckBoxPreference(this);
			AutoRecoveryCheckBox.setLayoutResource(R.layout.custom_preference);     
			AutoRecoveryCheckBox.setKey("auto recovery");		
			title_str = getString(R.string.GENERAL_SETTING_CONF_AUTO_RECOVERY);
			AutoRecoveryCheckBox.setTitle(title_str);
			summary_str = getString(R.string.GENERAL_SETTING_CONF_AUTO_RECOVERY);		
			AutoRecoveryCheckBox.setSummary(summary_str);		
			pref_screen_etc.addPreference(AutoRecoveryCheckBox);

			AutoExitList = (ListPreference) new CustomListPreference(this);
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

			// Reset and format are plain preferences used as buttons; their click listeners are
			// attached in InitPreferenceEvent.
			ResetSettingsButton = new Preference(this);
			ResetSettingsButton.setKey("reset");			
			title_str = getString(R.string.GENERAL_SETTING_CONF_SET_DEFAULT);
			ResetSettingsButton.setTitle(title_str);
			pref_screen_etc.addPreference(ResetSettingsButton);
			FormatButton = new Preference(this);
			FormatButton.setKey("format");			
			title_str = getString(R.string.GENERAL_SETTING_CONF_DO_FORMAT);
			FormatButton.setTitle(title_str);
			pref_screen_etc.addPreference(FormatButton);

			pref_screen_main_root.addPreference(pref_screen_etc);		      
		}    

		return pref_screen_main_root;
	}


	/**
	 * Needs a preference screen to be set already. Clears that screen's shared preferences with a
	 * synchronous commit.
	 */
	public void RemovePreviousPreference()
	{
		SharedPreferences.Editor edit = getPreferenceScreen().getSharedPreferences().edit();
		edit.clear();
		edit.commit();
	}

	/**
	 * Sets the summary of the preference chosen by category. The target field must already exist
	 * for the current mode: device-mode fields are created only by createFWPreferenceHierarchy,
	 * and app-mode fields only by createAppPreferenceHierarchy.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY category, String value_str, int value_index)
	{
		switch(category)
		{
		case E_BlackVuePlayer:		
			DefaultPlayerCheckBox.setSummary(value_str);			
			break;

		case E_BlackVueWiFiSignal:		
			WifiSignalCheckerOffCheckBox.setSummary(value_str);			
			break;

		case E_VideoResolutionAndFrameRate:
			VideoResolutionList.setSummary(value_str);
			break;

		case E_VideoQuality:
			VideoQualityList.setSummary(value_str);
			break;

		case E_TimeLapse:
			TimeLapseList.setSummary(value_str);
			break;

		case 	E_Splite:
			SpliteList.setSummary(value_str);
			break;

		case E_Overwrite:
			OverwriteCheckBox.setSummary(value_str);
			break;

		case 	E_PhotoResolution:
			PhotoResolutionList.setSummary(value_str);
			break;

		case E_PhotoQuality:
			PhotoQualityList.setSummary(value_str);
			break;

		case E_PhotoContinuous:
			PhotoContinuousList.setSummary(value_str);
			break;

		case 	E_PhotoSelfTimer:
			PhotoSelfTimerList.setSummary(value_str);
			break;

		case 	E_WhiteBalance:
			WhiteBalanceList.setSummary(value_str);
			break;

		case E_Rotation:
			RotationCheckBox.setSummary(value_str);
			break;

		case E_VoiceRecord:
			VoiceRecordCheckBox.setSummary(value_str);
			break;
		
		case E_Volume:
			VolumeSeekBar.setSummary(value_str);
			break;

		case E_AutoRecovery:
			AutoRecoveryCheckBox.setSummary(value_str);
			break;

		case E_AutoExit:
			AutoExitList.setSummary(value_str);
			break;

		default:
			break;
		}
	}

	/**
	 * App mode reads two stored options. Device mode first checks that the device can be
	 * configured, optionally refreshes its configuration, then runs the four Load methods in
	 * order. It returns -2 at the first one that reports a mismatch, leaving later tabs at their
	 * defaults. Timeouts propagate to onCreate.
	 */
	public int InitDynamicPreference() throws AmbaTimeoutException // This function waits the complete data downloading
	{
		if(mConfMode == PREF_APP_CONF_MODE)
		{
			String BlackVuePlayer = mGlobApplication.ReadDefaultPlayerConfig();
			DefaultPlayerCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("BlackVuePlayer");
			// A stored default-player value of "0" means checked; any other value, including null,
			// shows the box unchecked.
			if((BlackVuePlayer!=null) && (BlackVuePlayer.compareTo("0")==0))
			{				
				DefaultPlayerCheckBox.setChecked(true);			
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, getString(R.string.configuration_check_enabled), 0);
			}
			else
			{	
				DefaultPlayerCheckBox.setChecked(false);		
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, getString(R.string.configuration_check_disabled), 0);
			}

			String WifiSignal = mGlobApplication.ReadWIFISignalCheckerConfig();
			WifiSignalCheckerOffCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference("WIFISignalChecker");
			// Here the polarity is reversed: only a stored "1" leaves the signal-checker box
			// unchecked, and null or any other value shows it checked.
			if((WifiSignal!=null) && (WifiSignal.compareTo("1")==0))
			{
				WifiSignalCheckerOffCheckBox.setChecked(false);	
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.configuration_check_disabled), 0);
			}
			else
			{
				WifiSignalCheckerOffCheckBox.setChecked(true);		
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.configuration_check_enabled), 0);
			}
		}
		if(mConfMode == 6)
		{
			mStatusMode = mAmbaManager.StaticGetCurrentMode();		
			boolean tmpAmbaPopupBlocked = mAmbaManager.StaticGetPopupState();
			// Mode 41, 21 or 31, or a blocked popup, returns -100 before anything is read from the
			// device. Unlike the Save button, this check does not refuse mode 40.
			if(mStatusMode == 41 || mStatusMode == 21 || mStatusMode == 31 || tmpAmbaPopupBlocked == true)
			{
				return -100;
			}
			else
			{
				boolean ret;
				String tmpReadyValue = null;
				tmpReadyValue = mAmbaManager.StaticGetReadyValue();
				if (tmpReadyValue != null) {
					if (tmpReadyValue.contains("0601")) {
						mAmbaManager.downloadAmbaPrefConfig();     					
						mAmbaManager.readAmbaPrefConfig();
					}
				}

				ret = LoadGeneralSetting();	
				if(ret == false){
					return -2;
				}
				ret = LoadPhotoSetting();
				if(ret == false){
					return -2;
				}
				ret = LoadImageSetting();
				if(ret == false){
					return -2;
				}
				ret = LoadEtcSetting();
				if(ret == false){
					return -2;
				}
			}
		}
		return 0;
	}

	public void InitPreferenceEvent()
	{
		// Registered on the screen's shared preferences; onDestroy unregisters it.
		PreferenceScreen configFile = getPreferenceScreen();
		configFile.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);  	

		if(mConfMode == PREF_APP_CONF_MODE)
		{
			// App-mode changes are saved at once through glob_application, with checked written as
			// "0" and unchecked as "1" for both options.
			DefaultPlayerCheckBox.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener() 
					{
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{	
							String val;
							if (newValue.toString().compareTo("true")==0) 
							{
								val = "0";
								UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, getString(R.string.configuration_check_enabled), 0);
							} else {
								val = "1";
								UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, getString(R.string.configuration_check_disabled), 0);
							}
							mGlobApplication.WriteDefaultPlayerConfig(val);
							return true;
						}
					}
					);

			WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener() 
					{
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{
							String val;
							if (newValue.toString().compareTo("true")==0) 
							{
								val = "0";
								UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.configuration_check_enabled), 0);
							} else {
								val = "1";
								UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.configuration_check_disabled), 0);
							}
							mGlobApplication.WriteWIFISignalCheckerConfig(val);
							return true;
						}
					}
					);
		}    

		if(mConfMode == 6)
		{
			// In device mode these listeners only validate the index and relabel the summary;
			// nothing reaches the device until Save. Each returns true, so the new value is stored
			// even when the lookup fails.
			VideoResolutionList.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener() 
					{
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{
							String val = newValue.toString();
							String valueStr = getArrayValue(R.array.sc300_video_resolution_list, Integer.valueOf(val));
							if(valueStr!=null)
							{							
								String tmpVisibleValue = getArrayValue(R.array.sc300_video_resolution_visible_list, Integer.valueOf(val));
								UpdateSummary(ENUM_INI_CATEGORY.E_VideoResolutionAndFrameRate, tmpVisibleValue, 0);
							}
							else
							{
								alert_ok_dialog(getString(R.string.failed_to_save_setting));
							}
							return true;
						}
					}
					);

			VideoQualityList.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener() 
					{
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{					
							String val = newValue.toString();
							String valueStr = getArrayValue(R.array.video_quality_list, Integer.valueOf(val));
							if(valueStr!=null)
							{
								String tmpVisibleValue = getArrayValue(R.array.video_quality_visible_list, Integer.valueOf(val));
								UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, tmpVisibleValue, 0);
							}
							else
							{
								alert_ok_dialog(getString(R.string.failed_to_save_setting));
							}
							return true;
						}
					});

			TimeLapseList.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener() 
					{
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{			
							
							String val = newValue.toString();
							// Time lapse, split, continuous shot and self-timer show no error for
							// an index past their array; the other device lists show the
							// save-failed dialog.
							String valueStr = getArrayValue(R.array.time_lapse_list, Integer.valueOf(val));
							if(valueStr!=null)
							{
								String tmpVisibleValue = getArrayValue(R.array.time_lapse_visible_list, Integer.valueOf(val));
								UpdateSummary(ENUM_INI_CATEGORY.E_TimeLapse, tmpVisibleValue, 0);
							}
							return true;							
						}
					});

			SpliteList.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener() 
					{
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{				
							String val = newValue.toString();
							String valueStr = getArrayValue(R.array.splite_list, Integer.valueOf(val));
							if(valueStr!=null)
							{
								String tmpVisibleValue = getArrayValue(R.array.splite_visible_list, Integer.valueOf(val));
								UpdateSummary(ENUM_INI_CATEGORY.E_Splite, tmpVisibleValue, 0);
							}
							return true;	
						}
					});

			OverwriteCheckBox.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener() 
					{
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{			
							String val;
							if (newValue.toString().compareTo("true")==0) 
							{
								val = "0";							
							} 
							else 
							{
								val = "1";							
							}
							
							String valueStr = getArrayValue(R.array.overwrite_list, Integer.valueOf(val));
							if(valueStr!=null)
							{
								if (val.compareTo("0") == 0) 
								{
									UpdateSummary(ENUM_INI_CATEGORY.E_Overwrite, getString(R.string.configuration_check_enabled), 0);
								} 
								else 
								{
									UpdateSummary(ENUM_INI_CATEGORY.E_Overwrite, getString(R.string.configuration_check_disabled), 0);
								}
							}
							else
							{
								alert_ok_dialog(getString(R.string.failed_to_save_setting));
							}
							return true;							
						}
					});	



			PhotoResolutionList.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener() 
					{
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{			
							String val = newValue.toString();
							String valueStr = getArrayValue(R.array.sc300_photo_resolution_list, Integer.valueOf(val));
							if(valueStr!=null)
							{
								String tmpVisibleValue = getArrayValue(R.array.sc300_photo_resolution_visible_list, Integer.valueOf(val));
								UpdateSummary(ENUM_INI_CATEGORY.E_PhotoResolution, tmpVisibleValue, 0);
							}
							else
							{
								alert_ok_dialog(getString(R.string.failed_to_save_setting));
							}
							return true;
						}
					});

			PhotoQualityList.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener() 
					{
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{			
							String val = newValue.toString();
							String valueStr = getArrayValue(R.array.photo_quality_list, Integer.valueOf(val));
							if(valueStr!=null)
							{
								String tmpVisibleValue = getArrayValue(R.array.photo_quality_visible_list, Integer.valueOf(val));
								UpdateSummary(ENUM_INI_CATEGORY.E_PhotoQuality, tmpVisibleValue, 0);
							}
							else
							{
								alert_ok_dialog(getString(R.string.failed_to_save_setting));
							}
							return true;
						}
					});                        

			PhotoContinuousList.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener() 
					{
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{			
 							String val = newValue.toString();
							String valueStr = getArrayValue(R.array.photo_continuous_list, Integer.valueOf(val));
							if(valueStr!=null)
							{
								String tmpVisibleValue = getArrayValue(R.array.photo_continuous_visible_list, Integer.valueOf(val));
								UpdateSummary(ENUM_INI_CATEGORY.E_PhotoContinuous, tmpVisibleValue, 0);
							}
							return true;						
						}
					});                        

			PhotoSelfTimerList.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener() 
					{
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{			
							String val = newValue.toString();
							String valueStr = getArrayValue(R.array.photo_self_timer_list, Integer.valueOf(val));
							if(valueStr!=null)
							{
								String tmpVisibleValue = getArrayValue(R.array.photo_self_timer_visible_list, Integer.valueOf(val));
								UpdateSummary(ENUM_INI_CATEGORY.E_PhotoSelfTimer, tmpVisibleValue, 0);
							}
							return true;
						}
					});                        

			if(!WHITE_BALANCE_ENABLE){
				RotationCheckBox.setOnPreferenceChangeListener(
						new Preference.OnPreferenceChangeListener() 
						{
							public boolean onPreferenceChange(Preference preference, Object newValue) 
							{			
								String val;
								if (newValue.toString().compareTo("true")==0) 
								{
									val = "0";							
								} 
								else 
								{
									val = "1";							
								}
								
								String valueStr = getArrayValue(R.array.sc300_rotation_list, Integer.valueOf(val));
								if(valueStr!=null)
								{
									if (val.compareTo("0") == 0) 
									{
										UpdateSummary(ENUM_INI_CATEGORY.E_Rotation, getString(R.string.configuration_check_enabled), 0);
									} 
									else 
									{
										UpdateSummary(ENUM_INI_CATEGORY.E_Rotation, getString(R.string.configuration_check_disabled), 0);
									}
								}
								else
								{
									alert_ok_dialog(getString(R.string.failed_to_save_setting));
								}
								return true;
							}
						});                        
			}

			// Accepts every date/time change without acting on it; the upload reads the setting
			// from the preference itself.
			mDateTimeConfigurationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{                            
					return true;
				}
			});


			mAPAuthConfiguration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{               	
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{                            
					// The preference reports its value as "id####password". Anything that does not
					// split into exactly two parts is accepted without staging credentials. For
					// example, "net####pass1" stages id "net" and password "pass1", while
					// "net####" splits into a single part and is ignored.
					String val = newValue.toString();								
					String[] tmpArray = val.split("####");
					if(tmpArray.length != 2 || tmpArray[1] == null){
						return true;
					}
					String id_str = tmpArray[0]; // id
					String pass_str = tmpArray[1]; // password
					String encoded_str = pass_str;
					if(mWifiIpStr != null)
					{
						// The default network name is MODEL_NAME's value, a dash, and the
						// uppercased MAC with colons removed from its seventh character on; for a
						// 12-digit MAC this keeps the last six digits. An empty id displays this
						// default, and entering exactly the default stages only the password, so
						// the upload does not rename the device. A stripped MAC shorter than six
						// characters would make substring throw.
						String mac_tail_str = mMacStr.replace(":", "");
						mac_tail_str = mac_tail_str.substring(6);

						String ap_ssid_name = "SC300-" + mac_tail_str.toUpperCase();
						if((id_str == null) ||  (id_str.compareTo("")==0)) // Empty
						{
							mSavedPWStr = encoded_str;
							mAPAuthConfiguration.setAuthInfo(ap_ssid_name, pass_str);	
						}
						else
						{
							if(id_str.equals(ap_ssid_name)){
								mSavedPWStr = encoded_str;
								mAPAuthConfiguration.setAuthInfo(id_str, pass_str);	
							}else{								
								mSavedSSIDStr = id_str;
								mSavedPWStr = encoded_str;
								mAPAuthConfiguration.setAuthInfo(id_str, pass_str);	
							}
						}	
					}
					else
					{
							// Without a device IP, the entered id and password are staged exactly
							// as given.
							mSavedSSIDStr = id_str;
							mSavedPWStr = encoded_str;
							mAPAuthConfiguration.setAuthInfo(id_str, pass_str);	
					}
					return true;
				}
			});


			VoiceRecordCheckBox.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener() 
					{
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{			
							String val;
							if (newValue.toString().compareTo("true")==0) 
							{
								val = "0";							
							} 
							else 
							{
								val = "1";							
							}
							
							String valueStr = getArrayValue(R.array.voice_record_list, Integer.valueOf(val));
							if(valueStr!=null)
							{
								if (val.compareTo("0") == 0) 
								{
									UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.configuration_check_enabled), 0);
								} 
								else 
								{
									UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.configuration_check_disabled), 0);
								}
							}
							else
							{
								alert_ok_dialog(getString(R.string.failed_to_save_setting));
							}
							return true;							
						}
					});                        

			AutoRecoveryCheckBox.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener() 
					{
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{			
							String val;
							if (newValue.toString().compareTo("true")==0) 
							{
								val = "0";							
							} 
							else 
							{
								val = "1";							
							}
							
							String valueStr = getArrayValue(R.array.auto_recovery_list, Integer.valueOf(val));
							if(valueStr!=null)
							{
								if (val.compareTo("0") == 0) 
								{
									UpdateSummary(ENUM_INI_CATEGORY.E_AutoRecovery, getString(R.string.configuration_check_enabled), 0);
								} 
								else 
								{
									UpdateSummary(ENUM_INI_CATEGORY.E_AutoRecovery, getString(R.string.configuration_check_disabled), 0);
								}								
							}	
							else
							{
								alert_ok_dialog(getString(R.string.failed_to_save_setting));
							}
							return true;							
						}
					});                        

			AutoExitList.setOnPreferenceChangeListener(
					new Preference.OnPreferenceChangeListener() 
					{
						public boolean onPreferenceChange(Preference preference, Object newValue) 
						{							
							String val = newValue.toString();
							String valueStr = getArrayValue(R.array.auto_exit_list, Integer.valueOf(val));
							if(valueStr!=null)
							{
								String tmpVisibleValue = getArrayValue(R.array.auto_exit_visible_list, Integer.valueOf(val));
								UpdateSummary(ENUM_INI_CATEGORY.E_AutoExit, tmpVisibleValue, Integer.parseInt(val));
							}					
							else
							{
								alert_ok_dialog(getString(R.string.failed_to_save_setting));
							}
							return true;					
						}
					});                        

			// Reset asks for confirmation first. OK refuses when the cached mStatusMode is 41, 21
			// or 31 or when the popup state read at that moment is blocked; otherwise it starts
			// AmbaResetAsyncTask. Either way, the confirmation dialog is dismissed.
			if(ResetSettingsButton != null)
			{
				ResetSettingsButton.setOnPreferenceClickListener(
						new Preference.OnPreferenceClickListener() 
						{
							String yes_str = null;
							String no_str = null;
						public boolean onPreferenceClick(Preference preference) 
						{
						    yes_str = getString(R.string.str_yes);
						    no_str = getString(R.string.str_no);

							String title_string = getString(R.string.do_you_want_to_reset);
							AlertDialog.Builder alt_bld = new AlertDialog.Builder(
									ConfigurationSC300SettingMainAct.this);
							alt_bld.setMessage(title_string).setCancelable(true)
							.setPositiveButton(yes_str,
									new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int id) {
									
									boolean tmpAmbaPopupBlocked = mAmbaManager.StaticGetPopupState();
									if(mStatusMode == 41 || mStatusMode == 21 || mStatusMode == 31 || tmpAmbaPopupBlocked)
									{
										alert_ok_dialog(getString(R.string.impossible_to_reset_setting));
									}
									else
									{
										mAmbaResetAsyncTask = new AmbaResetAsyncTask();
										mAmbaResetAsyncTask.execute();
									}
									dialog.dismiss();
								}
							}).setNegativeButton(getString(R.string.str_cancel),
									new DialogInterface.OnClickListener()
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

			// Format follows the same confirm-and-check flow and starts AmbaFormatAsyncTask.
			if(FormatButton != null)
			{
				FormatButton.setOnPreferenceClickListener(
						new Preference.OnPreferenceClickListener() 
						{
							String yes_str = null;
							String no_str = null;
						public boolean onPreferenceClick(Preference preference) 
						{
						    yes_str = getString(R.string.str_yes);
						    no_str = getString(R.string.str_no);

							String title_string = getString(R.string.do_you_want_to_format);
							AlertDialog.Builder alt_bld = new AlertDialog.Builder(
									ConfigurationSC300SettingMainAct.this);
							alt_bld.setMessage(title_string).setCancelable(true)
							.setPositiveButton(yes_str,
									new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int id) {
									
									boolean tmpAmbaPopupBlocked = mAmbaManager.StaticGetPopupState();
									if(mStatusMode == 41 || mStatusMode == 21 || mStatusMode == 31 || tmpAmbaPopupBlocked)
									{
										alert_ok_dialog(getString(R.string.impossible_to_format_sd));
									}
									else
									{
										mAmbaFormatAsyncTask = new AmbaFormatAsyncTask();
										mAmbaFormatAsyncTask.execute();
									}
									dialog.dismiss();
								}
							}).setNegativeButton(getString(R.string.str_cancel),
									new DialogInterface.OnClickListener()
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
	 * Handles only the volume key, and unlike the other settings sends the value to the device
	 * immediately. The stored int indexes volume_list, and the same index picks the summary from
	 * volume_visible_list. An index past the array's end sends nothing.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) 
	{	
		if (key.equals("sportcam volume"))
		{
			int value = sharedPreferences.getInt("sportcam volume", 0);
			String valueStr = getArrayValue(R.array.volume_list, value);
			if(valueStr!=null)
			{
				int ret = 0;
				// A timeout posts the stream-error message and skips the summary update; a nonzero
				// result shows the save-failed dialog instead.
				try{
					ret = mAmbaManager.setStringProperty(GENERAL_TAB, "volume", valueStr);
				}catch(AmbaTimeoutException e)
				{
					Message localMsg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "AmbaStreamError");                    
					b.putInt("mode", 5);   
					localMsg.setData(b);
					uiHandler.sendMessage(localMsg);
					return;
				}
				if(ret == 0)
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


	/**
	 * Downloads a file over HTTP with the device credentials into app-private storage under
	 * local_file_name. Returns -1 when no stream was obtained or on any I/O error, and 0
	 * otherwise. The streams are closed in the finally block on every path that opened one.
	 */
	public int download_from_http_with_auth(String ip_str, String file_address, String local_file_name, int type, long total_size)
	{
		InputStream in = get_web_auth(ip_str, file_address);
		FileOutputStream f_output = null;
		OutputStream out = null;
		if(in == null)
		{
			return -1;
		}
		try
		{
			// MODE_PRIVATE replaces any existing file of that name instead of appending to it.
			f_output = glob_application.getAppContext().openFileOutput(local_file_name, Context.MODE_PRIVATE); 
			out = new BufferedOutputStream(f_output);

			byte buffer[] = new byte[65536];
			int numRead;
			// read returns -1 at end of stream, and each pass writes only the numRead bytes
			// actually filled into the 64 KiB buffer.
			while((numRead = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, numRead);
			}
		}
		catch (FileNotFoundException e)
		{ 
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace(); 
			return -1;
		}
		catch (IOException e)
		{ 
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace(); 
			return -1;
		}
		finally
		{
			try{
				if (in != null) in.close();
				if (out != null) out.close();
				if (f_output != null) f_output.close();
			}catch (IOException e){}
		}
		return 0;
	}

	/**
	 * Builds a new HTTP client for each call, with username and password credentials from the
	 * launch extras scoped to the given host and mWifiPortVal. Returns the response body stream,
	 * or null when the request fails; the caller must close the stream.
	 */
	private InputStream get_web_auth(String ip_str, String file_address)
	{
		InputStream stream = null;

		DefaultHttpClient httpclient = new DefaultHttpClient();

		httpclient.getCredentialsProvider().setCredentials(new AuthScope(ip_str, mWifiPortVal), new UsernamePasswordCredentials(mIdStr, mPasswordStr));
		HttpGet httpget = new HttpGet(file_address);
		// The no-cache header asks for a fresh copy instead of a cached response.
		httpget.setHeader("Cache-Control", "no-cache");

		HttpResponse response = null;
		try
		{
			response = httpclient.execute(httpget);
		}    
		catch (ClientProtocolException e)
		{
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();     
			return stream;
		} 
		catch (IOException e)
		{
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();      
			return stream;
		}
		try
		{
			stream = response.getEntity().getContent();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		} 

		return stream;
	}

	/**
	 * Returns the element at index, or null when index is at or past the end of the array, and
	 * callers treat null as an invalid choice. Example: for a four-element array, index 3 returns
	 * the last element and index 4 returns null. A negative index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getArrayValue(int array_id, int index)
	{
		Resources res = getResources();
		String [] tmpArray = res.getStringArray(array_id);
		String retStr = null;
		if(index < tmpArray.length)
		{
			retStr = tmpArray[index];
		}
		return retStr;
	}

	/**
	 * Informational dialog: OK and cancel both only close it and leave the activity as it is.
	 */
	public void alert_ok_dialog(String title)
	{
		String yes_str = null;
		String title_string = title;
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(
				ConfigurationSC300SettingMainAct.this);

		yes_str = getString(R.string.str_yes);

		alt_bld.setMessage(title_string).setCancelable(true)
		.setPositiveButton(yes_str,
				new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,
					int id) {
				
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
	}

	/**
	 * In device mode, Back is consumed and only shows a reminder, so the screen closes through the
	 * Save/Cancel bar or a result dialog. Other keys, and Back in app mode, get the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(mConfMode == PREF_APP_CONF_MODE)
		{
		}
		else if(mConfMode == 6)
		{
			switch(keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				{
					String tmp_warning_str = getString(R.string.wifi_config_checking_needed);
					alert_ok_dialog(tmp_warning_str);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every close path in this class goes through here, so the AmbaManager callback is cleared
	 * before the activity goes away.
	 */
	public void finish()
	{
		mAmbaManager.setOnExternalDataChangeListener(null);		
		super.finish();
	}

	/**
	 * Guarded because a mode other than 2 or 6 leaves no screen to unregister from.
	 */
	@Override
	protected void onDestroy() 
	{
		if(getPreferenceScreen()!=null)
		{
			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}
		super.onDestroy();
	}

	/**
	 * cancel(true) interrupts the upload's thread and leads to onCancelled, which sets the flag
	 * the task checks before posting its result. Writes that already completed stay on the device,
	 * and the format, reset and auto-sync tasks are not cancelled.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		if(mUploadAsyncTask != null)
		{
			mUploadAsyncTask.cancel(true);
		}

	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	public void onContentChanged()
	{
		super.onContentChanged();
	}	
	/**
	 * Routes AmbaManager events to uiHandler, so dialogs and finish() run on the handler's thread
	 * whichever thread calls this. Type 1 becomes a mode change carrying the new mode; types 2, 3,
	 * 4, 5 and 10 become a stream error carrying the type; 6 and 7 become a popup interrupt that
	 * the handler ignores. Type 0 and any other value are dropped.
	 */
	public void onExternalDataChanged(int data_change_type, int data_change_value, int data_change_value2)
	{
		
		if(data_change_type == 1){
			
			
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "AmbaModeChanged");
			b.putInt("mode", data_change_value);
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);
		}
		else if(data_change_type == 0)
		{
		}
		else if((data_change_type == 2) ||
				(data_change_type == 3) ||	
				(data_change_type == 10) ||	 
				(data_change_type == 4) ||
				(data_change_type == 5))
		{
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "AmbaStreamError");
			b.putInt("mode", data_change_type);
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);
		}
		else if((data_change_type == 6) || 
				(data_change_type == 7))
		{
			
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "AmbaPopupInterrupt");	
			b.putInt("mode", data_change_type);
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);
		}
		

	}
	/**
	 * Reads the five video settings and finds each string's index in its device value array by
	 * linear search, then selects that index in the list and its label in the summary. A null or
	 * unknown string leaves the index at -1, which marks failure but does not stop the later
	 * settings. Returns false when any range-checked setting failed.
	 */
	public boolean LoadGeneralSetting() throws AmbaTimeoutException // This function waits the complete data downloading
	{
		boolean is_loading_successful;
		is_loading_successful = true;

		int tmp_data_index = -1;
		String[] valueArray;
		String myValue;

		String VideoResolutionAndFrameRate;
		String VideoQuality;
		String TimeLapse;
		String Splite;
		String Overwrite;
		String tmpReadyValue = null;
		tmpReadyValue = mAmbaManager.StaticGetReadyValue();
		// When the ready value contains "0601", all five values come from getStringProperty;
		// otherwise resolution is fetched with recvStringProperty and the rest with
		// getStringProperty, and each one is logged.
		if ((tmpReadyValue != null) && (tmpReadyValue.contains("0601"))) {  
			VideoResolutionAndFrameRate = mAmbaManager.getStringProperty(VIDEO_TAB, "video resolution");
			VideoQuality = mAmbaManager.getStringProperty(VIDEO_TAB, "video quality");
			TimeLapse = mAmbaManager.getStringProperty(VIDEO_TAB, "sc100 time lapse");
			Splite = mAmbaManager.getStringProperty(VIDEO_TAB, "splite");
			Overwrite = mAmbaManager.getStringProperty(VIDEO_TAB, "sc100 over write");
		} else {
			VideoResolutionAndFrameRate = mAmbaManager.recvStringProperty(VIDEO_TAB, "video resolution");
			Log.e(TAG, String.format("VideoResolutionAndFrameRate=%s", VideoResolutionAndFrameRate));
			VideoQuality = mAmbaManager.getStringProperty(VIDEO_TAB, "video quality");
			Log.e(TAG, String.format("VideoQuality=%s", VideoQuality));
			TimeLapse = mAmbaManager.getStringProperty(VIDEO_TAB, "sc100 time lapse");
			Log.e(TAG, String.format("TimeLapse=%s", TimeLapse));
			Splite = mAmbaManager.getStringProperty(VIDEO_TAB, "splite");
			Log.e(TAG, String.format("splite=%s", Splite));
			Overwrite = mAmbaManager.getStringProperty(VIDEO_TAB, "sc100 over write");
			Log.e(TAG, String.format("Overwrite=%s", Overwrite));
		}

			tmp_data_index = -1;
			valueArray = getResources().getStringArray(R.array.sc300_video_resolution_list);
			for (int x = 0; x < valueArray.length; x += 1) {
				// Example: if the device returns the string held at element 3, the loop stops with
				// index 3, which passes the 0 to 10 check and selects entry 3.
				myValue = valueArray[x];
				if (myValue.equals(VideoResolutionAndFrameRate)) 
				{
					tmp_data_index = x;
					break;
				}
			}
			// The upper bounds (10 here, then 3 for quality, 6 for time lapse and 7 for split) cap
			// the accepted index separately from the array's length.
			if (( tmp_data_index < 0 ) || (tmp_data_index> 10))
			{
				is_loading_successful = false;
			} 
			else 
			{	
				VideoResolutionList.setValueIndex(tmp_data_index);
				String tmpVisibleValue = getArrayValue(R.array.sc300_video_resolution_visible_list, tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_VideoResolutionAndFrameRate, tmpVisibleValue, tmp_data_index);
			}	

			tmp_data_index = -1;
			valueArray = getResources().getStringArray(R.array.video_quality_list);
			for (int x = 0; x < valueArray.length; x += 1) {
				myValue = valueArray[x];
				if (myValue.equals(VideoQuality)) 
				{
					tmp_data_index = x;
					break;
				}
			}
			if (( tmp_data_index < 0 ) || (tmp_data_index > 3))
			{
				is_loading_successful = false;
			}else{	
				VideoQualityList.setValueIndex(tmp_data_index);
				String tmpVisibleValue = getArrayValue(R.array.video_quality_visible_list, tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_VideoQuality, tmpVisibleValue, tmp_data_index);
			}


			tmp_data_index = -1;
			valueArray = getResources().getStringArray(R.array.time_lapse_list);
			for (int x = 0; x < valueArray.length; x += 1) {
				myValue = valueArray[x];
				if (myValue.equals(TimeLapse)) 
				{
					tmp_data_index = x;
					break;
				}
			}
			if (( tmp_data_index < 0 ) || (tmp_data_index > 6))
			{
				is_loading_successful = false;
			}else{	
				TimeLapseList.setValueIndex(tmp_data_index);
				String tmpVisibleValue = getArrayValue(R.array.time_lapse_visible_list, tmp_data_index);	    		
				UpdateSummary(ENUM_INI_CATEGORY.E_TimeLapse, tmpVisibleValue, tmp_data_index);
			}	

			tmp_data_index = -1;
			valueArray = getResources().getStringArray(R.array.splite_list);
			for (int x = 0; x < valueArray.length; x += 1) {
				myValue = valueArray[x];
				if (myValue.equals(Splite)) 
				{
					tmp_data_index = x;
					break;
				}
			}
			if (( tmp_data_index < 0 ) || (tmp_data_index > 7))
			{
				is_loading_successful = false;
			}else{	
				SpliteList.setValueIndex(tmp_data_index);
				String tmpVisibleValue = getArrayValue(R.array.splite_visible_list, tmp_data_index);		    		
				UpdateSummary(ENUM_INI_CATEGORY.E_Splite, tmpVisibleValue, tmp_data_index);
			}	

			tmp_data_index = -1;
			valueArray = getResources().getStringArray(R.array.overwrite_list);
			for (int x = 0; x < valueArray.length; x += 1) {
				myValue = valueArray[x];
				if (myValue.equals(Overwrite)) 
				{
					tmp_data_index = x;
					break;
				}
			}

			// The overwrite flag never fails loading: index 0 checks the box, and anything else,
			// including an unknown value, clears it.
			if(tmp_data_index == 0){
				OverwriteCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_Overwrite, getString(R.string.configuration_check_enabled), 0);
			}
			else
			{
				OverwriteCheckBox.setChecked(false);									
				UpdateSummary(ENUM_INI_CATEGORY.E_Overwrite, getString(R.string.configuration_check_disabled), 0);                            
			}



			// Resolution, quality and time lapse are also stored with saveStringProperty under the
			// section "-1"; split and overwrite are not.
			if (VideoResolutionAndFrameRate != null) {						
				mAmbaManager.saveStringProperty("-1", "video resolution", VideoResolutionAndFrameRate);
			}
			if (VideoQuality != null) {						
				mAmbaManager.saveStringProperty("-1", "video quality", VideoQuality);
			}	
			if (TimeLapse != null) {						
				mAmbaManager.saveStringProperty("-1", "sc100 time lapse", TimeLapse);
			}	


		return is_loading_successful;
	}
	/**
	 * Same pattern for the photo tab. The accepted index ranges are 0 to 4 for resolution, 0 to 2
	 * for quality and continuous shot, and 0 to 3 for the self-timer. Resolution, quality and
	 * continuous shot are then stored with saveStringProperty.
	 */
	public boolean LoadPhotoSetting() throws AmbaTimeoutException // This function waits the complete data downloading
	{
		boolean is_loading_successful;
		is_loading_successful = true;

		int tmp_data_index = -1;
		String[] valueArray;
		String myValue;

		String PhotoResolution;
		String PhotoQuality;
		String PhotoContinuous;
		String PhotoSelfTimer;
		String tmpReadyValue = null;
		tmpReadyValue = mAmbaManager.StaticGetReadyValue();
		// Outside the "0601" case, only resolution is fetched with recvStringProperty; the other
		// three use getStringProperty and are logged.
		if ((tmpReadyValue != null) && (tmpReadyValue.contains("0601"))) {  
			PhotoResolution = mAmbaManager.getStringProperty(PHOTO_TAB, "photo resolution");
			PhotoQuality = mAmbaManager.getStringProperty(PHOTO_TAB, "photo quality");
			PhotoContinuous = mAmbaManager.getStringProperty(PHOTO_TAB, "photo continuous");
			PhotoSelfTimer = mAmbaManager.getStringProperty(PHOTO_TAB, "photo selftimer");
		} else {
			PhotoResolution = mAmbaManager.recvStringProperty(PHOTO_TAB, "photo resolution");
			Log.e(TAG, String.format("PhotoResolution=%s", PhotoResolution));
			PhotoQuality = mAmbaManager.getStringProperty(PHOTO_TAB, "photo quality");
			Log.e(TAG, String.format("PhotoQuality=%s", PhotoQuality));
			PhotoContinuous = mAmbaManager.getStringProperty(PHOTO_TAB, "photo continuous");
			Log.e(TAG, String.format("PhotoContinuous=%s", PhotoContinuous));
			PhotoSelfTimer = mAmbaManager.getStringProperty(PHOTO_TAB, "photo selftimer");
			Log.e(TAG, String.format("PhotoSelfTimer=%s", PhotoSelfTimer));
		}
			tmp_data_index = -1;
			valueArray = getResources().getStringArray(R.array.sc300_photo_resolution_list);
			for (int x = 0; x < valueArray.length; x += 1) {
				myValue = valueArray[x];
				if (myValue.equals(PhotoResolution)) 
				{
					tmp_data_index = x;
					break;
				}
			}
			if (( tmp_data_index < 0 ) || (tmp_data_index > 4))
			{
				is_loading_successful = false;
			}else{	
				PhotoResolutionList.setValueIndex(tmp_data_index);
				String tmpVisibleValue = getArrayValue(R.array.sc300_photo_resolution_visible_list, tmp_data_index);			    		
				UpdateSummary(ENUM_INI_CATEGORY.E_PhotoResolution, tmpVisibleValue, tmp_data_index);
			}	

			tmp_data_index = -1;
			valueArray = getResources().getStringArray(R.array.photo_quality_list);
			for (int x = 0; x < valueArray.length; x += 1) {
				myValue = valueArray[x];
				if (myValue.equals(PhotoQuality)) 
				{
					tmp_data_index = x;
					break;
				}
			}
			if (( tmp_data_index < 0 ) || (tmp_data_index > 2))
			{
				is_loading_successful = false;
			}else{	
				PhotoQualityList.setValueIndex(tmp_data_index);
				String tmpVisibleValue = getArrayValue(R.array.photo_quality_visible_list, tmp_data_index);		    		
				UpdateSummary(ENUM_INI_CATEGORY.E_PhotoQuality, tmpVisibleValue, tmp_data_index);
			}	

			tmp_data_index = -1;
			valueArray = getResources().getStringArray(R.array.photo_continuous_list);
			for (int x = 0; x < valueArray.length; x += 1) {
				myValue = valueArray[x];
				if (myValue.equals(PhotoContinuous)) 
				{
					tmp_data_index = x;
					break;
				}
			}
			if (( tmp_data_index < 0 ) || (tmp_data_index > 2))
			{
				is_loading_successful = false;
			}else{	
				PhotoContinuousList.setValueIndex(tmp_data_index);
				String tmpVisibleValue = getArrayValue(R.array.photo_continuous_visible_list, tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_PhotoContinuous, tmpVisibleValue, tmp_data_index);
			}	

			tmp_data_index = -1;
			valueArray = getResources().getStringArray(R.array.photo_self_timer_list);
			for (int x = 0; x < valueArray.length; x += 1) {
				myValue = valueArray[x];
				if (myValue.equals(PhotoSelfTimer)) 
				{
					tmp_data_index = x;
					break;
				}
			}
			if (( tmp_data_index < 0 ) || (tmp_data_index > 3))
			{
				is_loading_successful = false;
			}else{	
				PhotoSelfTimerList.setValueIndex(tmp_data_index);
				String tmpVisibleValue = getArrayValue(R.array.photo_self_timer_visible_list, tmp_data_index);
				UpdateSummary(ENUM_INI_CATEGORY.E_PhotoSelfTimer, tmpVisibleValue, tmp_data_index);
			}	

			if (PhotoResolution != null) {						
				mAmbaManager.saveStringProperty("-1", "photo resolution", PhotoResolution);
			}
			if (PhotoQuality != null) {						
				mAmbaManager.saveStringProperty("-1", "photo quality", PhotoQuality);
			}	
			if (PhotoContinuous != null) {						
				mAmbaManager.saveStringProperty("-1", "photo continuous", PhotoContinuous);
			}	

		return is_loading_successful;

	}
	/**
	 * Reads ISO and rotation. ISO is never displayed and is only stored with saveStringProperty
	 * when non-null. Rotation index 0 checks the box and anything else clears it, so this method
	 * always returns true.
	 */
	public boolean LoadImageSetting() throws AmbaTimeoutException // This function waits the complete data downloading
	{
		boolean is_loading_successful;
		is_loading_successful = true;

		int tmp_data_index = -1;
		String[] valueArray;
		String myValue;

		String ISO;
		String Rotation;
		String tmpReadyValue = null;
		tmpReadyValue = mAmbaManager.StaticGetReadyValue();
		if ((tmpReadyValue != null) && (tmpReadyValue.contains("0601"))) {  
			ISO = mAmbaManager.getStringProperty(IMAGEPROCESSING_TAB, "iso");
			Rotation = mAmbaManager.getStringProperty(IMAGEPROCESSING_TAB, "rotation");
		} else {
			ISO = mAmbaManager.getStringProperty(IMAGEPROCESSING_TAB, "iso");
			Log.e(TAG, String.format("ISO=%s", ISO));
			Rotation = mAmbaManager.getStringProperty(IMAGEPROCESSING_TAB, "rotation");
			Log.e(TAG, String.format("ROTATION=%s", Rotation));
		}
		
		if (WHITE_BALANCE_ENABLE) {
			
		}else{
			tmp_data_index = -1;
			valueArray = getResources().getStringArray(R.array.sc300_rotation_list);
			for (int x = 0; x < valueArray.length; x += 1)
			{
				myValue = valueArray[x];
				if (myValue.equals(Rotation)) 
				{
					tmp_data_index = x;
					break;
				}
			}
	
			if(tmp_data_index == 0){
				RotationCheckBox.setChecked(true);	
				UpdateSummary(ENUM_INI_CATEGORY.E_Rotation, getString(R.string.configuration_check_enabled), 0);
			}
			else
			{
				RotationCheckBox.setChecked(false);								
				UpdateSummary(ENUM_INI_CATEGORY.E_Rotation, getString(R.string.configuration_check_disabled), 0);				                            
			}
		}
		if (ISO != null) {						
			mAmbaManager.saveStringProperty("-1", "iso", ISO);
		}

		return is_loading_successful;
	}

	/**
	 * Loads the general tab: date/time, Wi-Fi credentials, voice record, volume, auto recovery and
	 * auto exit. Loading fails on a missing time or one that is not 12 characters long, a volume
	 * index outside 0 to 4, or an auto-exit index outside 0 to 2. Voice record and auto recovery
	 * fall back to unchecked instead of failing.
	 */
	public boolean LoadEtcSetting() throws AmbaTimeoutException // This function waits the complete data downloading
	{
		boolean is_loading_successful;
		is_loading_successful = true;

		int tmp_data_index = -1;
		String myValue;
		String[] valueArray;
		String YearStr;
		String MonthStr;
		String DayStr;
		String HourStr;
		String MinStr;

		String DateTime;
		String VoiceRecord;
		String Volume;
		String AutoRecovery;

		String AutoExit;
		String WifiSSID;
		String WifiPW;
		String tmpReadyValue = null;
		tmpReadyValue = mAmbaManager.StaticGetReadyValue();
		if ((tmpReadyValue != null) && (tmpReadyValue.contains("0601"))) {  
			DateTime = mAmbaManager.getStringProperty(GENERAL_TAB, "time");
			VoiceRecord = mAmbaManager.getStringProperty(GENERAL_TAB, "voice record");
			Volume = mAmbaManager.getStringProperty(GENERAL_TAB, "volume");
			AutoRecovery = mAmbaManager.getStringProperty(GENERAL_TAB, "auto recovery");
			AutoExit = mAmbaManager.getStringProperty(GENERAL_TAB, "auto exit");
			WifiSSID = mAmbaManager.getStringProperty(GENERAL_TAB, "wifi ssid");
			WifiPW = mAmbaManager.getStringProperty(GENERAL_TAB, "wifi pw");
		} else {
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
			// Logs only whether a password was read, never its value.
			Log.e(TAG, String.format("WifiPW is %s", (WifiPW == null) ? "null" : "set"));
		}
			// The time must be exactly 12 characters. A 12-character string containing a non-digit
			// makes Integer.valueOf throw NumberFormatException out of this method.
			if(DateTime == null)
			{
				is_loading_successful = false;
			}
			else if(DateTime.length() == 12)
			{	
				YearStr = DateTime.substring(0, 4);
				MonthStr = DateTime.substring(4, 6);
				DayStr = DateTime.substring(6, 8);
				HourStr = DateTime.substring(8, 10);
				MinStr = DateTime.substring(10, 12);
				int tmpYear = Integer.valueOf(YearStr);
				int tmpMonth = Integer.valueOf(MonthStr);
				int tmpDay = Integer.valueOf(DayStr);
				int tmpHour = Integer.valueOf(HourStr);
				int tmpMin = Integer.valueOf(MinStr);
				String dateStr = String.format("%s.%s.%s %s:%s", YearStr, MonthStr, DayStr, HourStr, MinStr);
				mDateTimeConfigurationPreference.setSummary(dateStr);
				mDateTimeConfigurationPreference.setDate(tmpYear, tmpMonth, tmpDay, tmpHour, tmpMin);
				Calendar cal = Calendar.getInstance();			
				mDateTimeConfigurationPreference.setCurrentDate(
						cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH) + 1,
						cal.get(Calendar.DATE),
						cal.get(Calendar.HOUR_OF_DAY),
						cal.get(Calendar.MINUTE));	
			}
			else
			{
				is_loading_successful = false;
			}

			PittaCrypto pitta_crypto = new PittaCrypto();

			String ap_ssid = WifiSSID;
			String ap_pw = WifiPW;

			// Credentials are shown only when both name and password were read. An empty name is
			// replaced by the default name built from the MAC, the same rule the authentication
			// listener applies, and mMacStr is set only when an IP was supplied.
			if((ap_ssid != null)  &&  (ap_pw != null))
			{
				if(mMacStr != null && mMacStr.compareTo("") != 0)
				{
					if(ap_ssid.compareTo("")==0) // Empty
					{
						String tmpPurifiedMacStr = mMacStr.replace(":", "");
						String mac_tail_str = tmpPurifiedMacStr.substring(6);
						String ap_ssid_name = "SC300-" + mac_tail_str.toUpperCase();
						mAPAuthConfiguration.setAuthInfo(ap_ssid_name, ap_pw);	
					}
					else
					{
						mAPAuthConfiguration.setAuthInfo(ap_ssid, ap_pw);	
					}
				}
				else
				{
					mAPAuthConfiguration.setAuthInfo(ap_ssid, ap_pw);	
				}
			}
		
			tmp_data_index = -1;
			valueArray = getResources().getStringArray(R.array.voice_record_list);
			for (int x = 0; x < valueArray.length; x += 1) {
				myValue = valueArray[x];
				if (myValue.equals(VoiceRecord)) 
				{
					tmp_data_index = x;
					break;
				}
			}
			if(tmp_data_index == 0){
				VoiceRecordCheckBox.setChecked(true);		
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.configuration_check_enabled), 0);
			}
			else
			{
				VoiceRecordCheckBox.setChecked(false);								
				UpdateSummary(ENUM_INI_CATEGORY.E_VoiceRecord, getString(R.string.configuration_check_disabled), 0);                            
			}

			tmp_data_index = -1;
			valueArray = getResources().getStringArray(R.array.volume_list);
			for (int x = 0; x < valueArray.length; x += 1) {
				myValue = valueArray[x];
				if (myValue.equals(Volume)) 
				{
					tmp_data_index = x;
					break;
				}
			}

			if (( tmp_data_index < 0 ) || (tmp_data_index > 4))
			{
				is_loading_successful = false;
			}else{	
				// Volume is applied with setPos on the seek bar instead of a list index.
				VolumeSeekBar.setPos(tmp_data_index);
				String tmpVisibleValue = getArrayValue(R.array.volume_visible_list, tmp_data_index);		    		
				UpdateSummary(ENUM_INI_CATEGORY.E_Volume, tmpVisibleValue, tmp_data_index);
			}

			tmp_data_index = -1;
			valueArray = getResources().getStringArray(R.array.auto_recovery_list);
			for (int x = 0; x < valueArray.length; x += 1) {
				myValue = valueArray[x];
				if (myValue.equals(AutoRecovery)) 
				{
					tmp_data_index = x;
					break;
				}
			}


			if(tmp_data_index == 0){
				AutoRecoveryCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoRecovery, getString(R.string.configuration_check_enabled), 0);
			}
			else
			{
				AutoRecoveryCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoRecovery, getString(R.string.configuration_check_disabled), 0);                            
			}

			tmp_data_index = -1;
			valueArray = getResources().getStringArray(R.array.auto_exit_list);

			for (int x = 0; x < valueArray.length; x += 1) {
				myValue = valueArray[x];
				if (myValue.equals(AutoExit)) 
				{
					tmp_data_index = x;
					break;
				}
			}
			if (( tmp_data_index < 0 ) || (tmp_data_index > 2))
			{
				is_loading_successful = false;
			}else{	
				AutoExitList.setValueIndex(tmp_data_index);
				String tmpVisibleValue = getArrayValue(R.array.auto_exit_visible_list, tmp_data_index);		    		
				UpdateSummary(ENUM_INI_CATEGORY.E_AutoExit, tmpVisibleValue, tmp_data_index);
			}

			// In this method, only voice record is also stored with saveStringProperty.
			if (VoiceRecord != null) {						
				mAmbaManager.saveStringProperty("-1", "voice record", VoiceRecord);
			}											
		
		return is_loading_successful;

	}	
	/**
	 * Returns without acting on the view; the auto-sync button is wired to its own anonymous
	 * listener in createFWPreferenceHierarchy.
	 */
	@Override
	public void onOneButtonClick(View buttonView)
	{
		buttonView.getId();
	}
	/**
	 * Runs the upload routine off the UI thread behind a progress dialog, and reports
	 * "UploadSuccess", "UploadFail" or, on timeout, "AmbaStreamError" to uiHandler.
	 */
	private class UploadAsyncTask extends AsyncTask<Void, String, Void> {

	        
	        private ProgressDialog dialog;
	        /**
	         * Set by onCancelled and checked after the upload returns, so that a task already
	         * marked as cancelled posts neither success nor failure.
	         */
	        private MutableBoolean cancel_oper = new MutableBoolean(false);
	        private boolean mIsLoginRequired = false;
	        private boolean mFileListSuccess = false;

	        public boolean isFileListFinished(){
	        	return mFileListSuccess;
	        }
	        /**
	         * Runs on the UI thread after cancel(); besides setting the flag, it closes the
	         * progress dialog.
	         */
	        @Override
	        protected void onCancelled() {
	        	cancel_oper.setBoolean(true);
	            try {
	                if (dialog != null) {
	                    dialog.dismiss();
	                    dialog = null;
	                }
	            } catch (Exception e) {}
	        }

	        @Override
	        protected void onPostExecute(Void result) {
	            try {
	                if (dialog != null) {
	                    dialog.dismiss();
	                    dialog = null;
	                }
	            } catch (Exception e) {}
	            super.onPostExecute(result);
	        }

	        @Override
	        protected void onPreExecute() {
	            // The dialog is not cancelable, so Back cannot hide it while settings are being
	            // written.
	            dialog = new ProgressDialog(ConfigurationSC300SettingMainAct.this);
	            dialog.setTitle(getString(R.string.in_processing));
	            dialog.setMessage(getString(R.string.please_wait));
	            dialog.setIndeterminate(true);
	            dialog.setCancelable(false);
	            dialog.show();          
	            super.onPreExecute();
	        }
	        
	        @Override
	        protected Void doInBackground(Void... params) {
	        	int ret = 0;
				try {
					ret = upload_blackvue_config();
				}catch(AmbaTimeoutException e)
				{
					try {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
					} catch (Exception local_e) {}
					Message localMsg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "AmbaStreamError");                    
					b.putInt("mode", 5);   
					localMsg.setData(b);
					uiHandler.sendMessage(localMsg);
					return null;
				}               
	        	// A negative result means the upload stopped at a setting whose value could not be
	        	// mapped or whose write returned nonzero.
	        	if(cancel_oper.getBoolean()==false)
	        	{
	        		if(ret < 0){
	        			
	        			Message msg = uiHandler.obtainMessage();
	        			Bundle b = new Bundle();
	        			b.putString("type", "UploadFail");        			
	        			msg.setData(b);
	        			uiHandler.sendMessage(msg);
	        		}
        			else
	        		{
	        			
	        			Message msg = uiHandler.obtainMessage();
	        			Bundle b = new Bundle();
	        			b.putString("type", "UploadSuccess");        			
	        			msg.setData(b);
	        			uiHandler.sendMessage(msg);
	        		}
	        		try {
	        			if (dialog != null) {
	        				dialog.dismiss();
	        				dialog = null;
	        			}
	        		} catch (Exception e) {}
	        	}
	            return null;
	        }
	   
	}
	
	/**
	 * Sends the "format" command with value "set" and no section. It posts "AmbaFormatFail" for a
	 * negative result and "AmbaFormatSuccessful" otherwise, so any non-negative result counts as
	 * success.
	 */
	public class AmbaFormatAsyncTask extends AsyncTask<Void, String, Void> {

        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        @Override
        protected void onCancelled() {
        	cancel_oper.setBoolean(true);
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {}
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {}
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ConfigurationSC300SettingMainAct.this);
            dialog.setTitle(getString(R.string.network_data_loading));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();          
            super.onPreExecute();
        }
        
        @Override
        protected Void doInBackground(Void... params) {
        	
        	int ret;         	
        	String type_str = "format";
            String val = "set";            
          	try{
        		ret = mAmbaManager.setStringProperty(null, type_str, val);
        	}catch(AmbaTimeoutException e)
			{
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaStreamError");                    
				b.putInt("mode", 5);   
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
        		return null;
        	}
        	
        	// A timeout returns before this point, so only a completed command reaches the success
        	// or failure message.
        	if(ret < 0)
        	{
				Message msg = uiHandler.obtainMessage();
  				Bundle b = new Bundle();
  				b.putString("type", "AmbaFormatFail");
				msg.setData(b);
				uiHandler.sendMessage(msg);
    			try {
    				if (dialog != null) {
    					dialog.dismiss();
    					dialog = null;
    				}
    			} catch (Exception e) {}
        	}
        	else{
				Message msg = uiHandler.obtainMessage();
  				Bundle b = new Bundle();
  				b.putString("type", "AmbaFormatSuccessful");
				msg.setData(b);
				uiHandler.sendMessage(msg);
        		try {
    				if (dialog != null) {
    					dialog.dismiss();
    					dialog = null;
    				}
    			} catch (Exception e) {}
        	}
            return null;
        }    
    }

	/**
	 * Sends "default" and then, only if that returned 0, "reset", both with value "set" and no
	 * section. resetResult becomes 0 as soon as "default" returns 0, so the success message
	 * depends on the first command alone. A timeout in either command posts the stream error.
	 */
	public class AmbaResetAsyncTask extends AsyncTask<Void, String, Void> {

        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        @Override
        protected void onCancelled() {
        	cancel_oper.setBoolean(true);
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {}
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {}
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ConfigurationSC300SettingMainAct.this);
            dialog.setTitle(getString(R.string.network_data_loading));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();          
            super.onPreExecute();
        }
        
        @Override
        protected Void doInBackground(Void... params) {
        	
        	int ret;    
        	int resetResult = -1;
            String type_str = "default";          	
            String val = "set";
            
           	try{
            	ret = mAmbaManager.setStringProperty(null, type_str, val);
            	if(ret == 0){
                  	type_str = "reset";
                  	val = "set";
            		ret = mAmbaManager.setStringProperty(null, type_str, val);
            		resetResult = 0;
            	}        		
        	}catch(AmbaTimeoutException e)
			{
    			try {
    				if (dialog != null) {
    					dialog.dismiss();
    					dialog = null;
    				}
    			} catch (Exception local_e) {}
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaStreamError");                    
				b.putInt("mode", 5);   
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
        		return null;
        	}
        	
        	if(resetResult < 0)
        	{
				Message msg = uiHandler.obtainMessage();
  				Bundle b = new Bundle();
  				b.putString("type", "AmbaResetFail");
				msg.setData(b);
				uiHandler.sendMessage(msg);
    			try {
    				if (dialog != null) {
    					dialog.dismiss();
    					dialog = null;
    				}
    			} catch (Exception e) {}
        	}
        	else{
                try {
    				if (dialog != null) {
    					dialog.dismiss();
    					dialog = null;
    				}
    			} catch (Exception e) {}
        		
				Message msg = uiHandler.obtainMessage();
  				Bundle b = new Bundle();
  				b.putString("type", "AmbaResetSuccessful");
				msg.setData(b);
				uiHandler.sendMessage(msg);
        	}
            return null;
        }    
    }
	
	/**
	 * Sends the phone's current time to the device, reads it back, and posts "AutoSyncSuccess"
	 * only when the echo is 12 characters long. A rejected write or a bad echo just closes the
	 * progress dialog without a message.
	 */
	private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> {

        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        @Override
        protected void onCancelled() {
        	cancel_oper.setBoolean(true);
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {}
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {}
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ConfigurationSC300SettingMainAct.this);
            dialog.setTitle(getString(R.string.in_processing));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();          
            super.onPreExecute();
        }
        
        @Override
        protected Void doInBackground(Void... params) {
        	String recvDateStr;
        	try{
              	Date date = new Date();
        	    // The yyyyMMddHHmm pattern yields 12 characters: four for the year and two each
        	    // for month, day, hour and minute.
        	    SimpleDateFormat sdf = new SimpleDateFormat ("yyyyMMddHHmm");
        	    String dateStr =  sdf.format(date);                                    	    
             	if(mAmbaManager.setStringProperty(null, "time", dateStr) == 0)
            	{
             		// The summary later shows the device's echo, not the string that was sent.
             		recvDateStr = mAmbaManager.recvStringProperty(null, "time");
             		if(recvDateStr != null && recvDateStr.length() == 12)
	            	{	
						Message msg = uiHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "AutoSyncSuccess");   
						b.putString("date_time", recvDateStr);
						msg.setData(b);
						uiHandler.sendMessage(msg);
	            	}	
            	}
        	}catch(AmbaTimeoutException e)
			{
    			try {
    				if (dialog != null) {
    					dialog.dismiss();
    					dialog = null;
    				}
    			} catch (Exception local_e) {}
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaStreamError");                    
				b.putInt("mode", 5);   
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
        		return null;
        	}
        	
        	try {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {}
        		
            return null;
        }    
    }
	

}
