/*
 * Shows a preference screen with two checkboxes, the default player and the Wi-Fi signal checker,
 * and keeps them in step with values read and written through the application object. onCreate
 * reads the launch extras, clears the default shared preferences, builds the hierarchy, loads the
 * current values into the checkboxes and only then attaches change listeners. This order matters
 * because each later step looks up or uses the checkboxes that the earlier one created. Both
 * checkboxes exist only when the mode extra has the PREF_APP_CONF_MODE bit; otherwise the screen
 * is empty and nothing is read or written.
 */
package comb.SportCam.Configuration;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Toast;

import comb.SportCam.R;
import comb.SportCam.glob_application;
import comb.android.etc.INIFile;

import java.util.Locale;

public class ConfigurationAppSettingAct extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener,
        DialogInterface.OnClickListener
{
	/**
	 * Passed to the application's full-model-name lookup when the hierarchy is built.
	 */
	public static final String MODEL_NAME = "SC100";
	
    public static final String PREF_CONF_MODE = "mode";
    public static final String PREF_OPER_PATH = "path";
    public static final String PREF_OPER_TYPE = "oper";
                                                           
    public final static int PREF_RESULT_OK			= 700;
    public final static int PREF_RESULT_CANCEL		= 701;
    
    /**
     * Bit flags tested against mConfMode with a mask: a mode of 6 has both bits, a mode of 2 has
     * only the app bit, and 0 has neither.
     */
    public final static int PREF_APP_CONF_MODE		= 0x00000002;
    public final static int PREF_FW_CONF_MODE		= 0x00000004;
	
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_KR = "KR";
	
	private static final boolean PROFILE_SETTING = false;
	
	private INIFile iniConfig;
	/**
	 * Built in onCreate as the path extra plus "/Config/config.ini", with app.ini below it, but
	 * only when that extra is non-empty; otherwise left null.
	 */
	private String mIniPath;
	private String mAppIniPath;
	private INIFile AppIniConfig;

	/**
	 * Bitmask from the mode extra that decides whether the app-setting checkboxes are created,
	 * loaded and wired.
	 */
	private int mConfMode;
	
	private String mDefaultExternalRootPath;
	
	/**
	 * Selects which checkbox UpdateSummary relabels.
	 */
	enum ENUM_INI_CATEGORY
	{
		E_BlackVuePlayer,
		E_BlackVueWiFiSignal
	};
	
	private String[] PreferenceTextArray;

	/**
	 * Created in createPreferenceHierarchy and looked up again by key in InitDynamicPreference;
	 * stays null unless app mode is set.
	 */
	private CheckBoxPreference DefaultPlayerCheckBox = null;
	private CheckBoxPreference WifiSignalCheckerOffCheckBox = null;

	private glob_application				mGlobApplication;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mGlobApplication = (glob_application)getApplicationContext();
		
		Locale l = getResources().getConfiguration().locale;
		String country_name = Locale.getDefault().getCountry();

		// Any country other than US, UK or KR falls back to English resources, so a device set to
		// DE shows the English strings.
		if ( (country_name.compareTo(LANGUAGE_US) != 0) && (country_name.compareTo(LANGUAGE_UK) != 0) && (country_name.compareTo(LANGUAGE_KR) != 0) )
		{
			Configuration config = new Configuration(getResources().getConfiguration());
			config.locale = Locale.ENGLISH;
			getResources().updateConfiguration(config,getResources().getDisplayMetrics());
		}

		String root_path = getIntent().getExtras().getString("path");

		if ( ( root_path != null ) &&	( root_path.compareTo("") != 0 ) )
		{
			mIniPath = root_path + "/Config" + "/config.ini";
			mAppIniPath = root_path + "/Config" + "/app.ini";
			mDefaultExternalRootPath = root_path;
		}

		mConfMode = 0;
		// getInt returns 0 when the mode extra is missing, and a mode of 0 yields an empty screen.
		mConfMode = getIntent().getExtras().getInt("mode");
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Wipes every value in the default preferences file so the checkboxes start from nothing;
		// their real states are then set from the application's stored config in
		// InitDynamicPreference.
		prefs.edit().clear().commit();

		// Must run after mConfMode is set, because the hierarchy depends on it, and before
		// InitDynamicPreference, which finds the checkboxes by key.
		setPreferenceScreen(createPreferenceHierarchy());
		
		iniConfig = null;
		// A negative result shows the configuration-file error, closes the screen with the slide
		// animation and skips listener setup.
		if(InitDynamicPreference() < 0)
		{
			String tmp_string = getString(R.string.conf_file_error);
			Toast.makeText(ConfigurationAppSettingAct.this, tmp_string, Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
			return;		
		}

		InitPreferenceEvent();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	@Override
	public void onClick(View v) 
	{
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
		
	}	
	
	@Override
	protected void onDestroy()
	{
		// Removes the listener that InitPreferenceEvent added.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

    public PreferenceScreen createPreferenceHierarchy()
	{
        PreferenceManager prefMgr = getPreferenceManager();
        
    	// Root screen; it gets a title and the nested app-setting screen only in app mode.
    	PreferenceScreen pref_screen_main_root = prefMgr.createPreferenceScreen(this);
    	glob_application.getApplicationFullModelName(MODEL_NAME);
    	
    	if( ( mConfMode & PREF_APP_CONF_MODE) == PREF_APP_CONF_MODE )
    	{
    		pref_screen_main_root.setTitle("BlackVue");

			// app setting in main
			PreferenceScreen pref_screen_app_setting = prefMgr.createPreferenceScreen(this);

			String title_str = getString(R.string.APP_SETTING_TITLE);
			pref_screen_app_setting.setTitle(title_str);
			String summary_str = getString(R.string.APP_SETTING_TITLE);
			pref_screen_app_setting.setSummary(summary_str);

			DefaultPlayerCheckBox = new CheckBoxPreference(this);
			DefaultPlayerCheckBox.setLayoutResource(R.layout.custom_preference);
			// This key is what InitDynamicPreference passes to findPreference, so changing one
			// means changing both.
			DefaultPlayerCheckBox.setKey("BlackVuePlayer");

			title_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
			DefaultPlayerCheckBox.setTitle(title_str);
			summary_str = getString(R.string.APP_SETTING_CONF_DEFAULTPLAYERSETTING);
			DefaultPlayerCheckBox.setSummary(summary_str);
			pref_screen_app_setting.addPreference(DefaultPlayerCheckBox);

			WifiSignalCheckerOffCheckBox = new CheckBoxPreference(this);
			WifiSignalCheckerOffCheckBox.setLayoutResource(R.layout.custom_preference);
			WifiSignalCheckerOffCheckBox.setKey("WIFISignalChecker");

			title_str = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setTitle(title_str);
			summary_str = getString(R.string.WIFISIGNALCHECKER);
			WifiSignalCheckerOffCheckBox.setSummary(summary_str);
			pref_screen_app_setting.addPreference(WifiSignalCheckerOffCheckBox);
	    	
	    	pref_screen_main_root.addPreference(pref_screen_app_setting);
    	}

        return pref_screen_main_root;
    }
	
	/**
	 * Clears all values in the screen's shared preferences with a synchronous commit.
	 */
	public void RemovePreviousPreference()
	{
		SharedPreferences.Editor edit = getPreferenceScreen().getSharedPreferences().edit();
		edit.clear();
		edit.commit();
	}	
	
	/**
	 * Replaces the summary of the checkbox chosen by category with value_str. The checkbox fields
	 * must already be set, which holds only in app mode after the hierarchy is built.
	 */
	public void UpdateSummary(ENUM_INI_CATEGORY category, String value_str, int value_index)
	{
		switch( category )
		{
			case E_BlackVuePlayer:
				DefaultPlayerCheckBox.setSummary(value_str);
				break;

			case E_BlackVueWiFiSignal:
				WifiSignalCheckerOffCheckBox.setSummary(value_str);
				break;
			default:
				break;
		}
	  
	}
	
	/**
	 * Reads the two stored settings and sets each checkbox's state and summary from them; returns
	 * 0.
	 */
	public int InitDynamicPreference()
	{
		int result = 0;

		if( ( mConfMode & PREF_APP_CONF_MODE) == PREF_APP_CONF_MODE )
		{
			// read default player setting 
			String BlackVuePlayer = mGlobApplication.ReadDefaultPlayerConfig();
			DefaultPlayerCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("BlackVuePlayer");

			// Only the exact string "0" counts as enabled; null, "1" or any other value unchecks
			// the box.
			if ( ( BlackVuePlayer != null ) && ( BlackVuePlayer.compareTo("0") == 0 ) )
			{
				DefaultPlayerCheckBox.setChecked(true);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, getString(R.string.configuration_check_enabled), 0);
			}
			else
			{
				DefaultPlayerCheckBox.setChecked(false);
				UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, getString(R.string.configuration_check_disabled), 0);
			}

			// read WIFISignalChecker setting ("1" means the checker is off)
			String WifiSignal = mGlobApplication.ReadWIFISignalCheckerConfig();
			WifiSignalCheckerOffCheckBox = (CheckBoxPreference)getPreferenceScreen().findPreference("WIFISignalChecker");
			
			// Here the test is inverted: only "1" unchecks the box, while null or any other value
			// such as "0" leaves it checked.
			if ( ( WifiSignal != null ) && ( WifiSignal.compareTo("1") == 0 ) )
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
		
		return result;
	}
	
	public void InitPreferenceEvent()
	{
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		if( ( mConfMode & PREF_APP_CONF_MODE) == PREF_APP_CONF_MODE )
		{
			// Both listeners store "0" for checked and "1" for unchecked, matching how
			// InitDynamicPreference reads them back; for example, ticking the Wi-Fi box after it
			// loaded from "1" writes "0".
			DefaultPlayerCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String val = "";
					
					// newValue is the checkbox's new boolean state, compared through its string
					// form.
					if ( newValue.toString().compareTo("true") == 0 )
					{
						val = "0";
						
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, getString(R.string.configuration_check_enabled), 0);
					}
					else
					{
						val = "1";
						
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVuePlayer, getString(R.string.configuration_check_disabled), 0);
					}
					
					mGlobApplication.WriteDefaultPlayerConfig(val);
					
					// Returning true lets the checkbox accept the new state.
					return true;
				}
			});

			WifiSignalCheckerOffCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String val = "";
					
					if ( newValue.toString().compareTo("true") == 0 )
					{
						val = "0";
						
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.configuration_check_enabled), 0);
					}
					else
					{
						val = "1";
						
						UpdateSummary(ENUM_INI_CATEGORY.E_BlackVueWiFiSignal, getString(R.string.configuration_check_disabled), 0);
					}
					
					mGlobApplication.WriteWIFISignalCheckerConfig(val);

					return true;
				}
			});
		}
	}
}
