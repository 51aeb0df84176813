package comb.SportCam.Configuration;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;

import comb.SportCam.R;
import comb.SportCam.glob_application;
import comb.amba.AmbaDataExternalChangeListener;
import comb.gui.AuthConfigurationPreference;
import comb.gui.ButtonPreference;
import comb.gui.CustomListPreference;
import comb.gui.DateTimeConfigurationPreference;
import comb.gui.PreferenceOneButtonClickListener;
import comb.gui.SeekBarPreference;

/**
 * Settings screen for the SC500 camera. It implements the shared-preference, external data change
 * and one-button click listener interfaces.
 */
public class ConfigurationSC500SettingMainAct extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,AmbaDataExternalChangeListener,PreferenceOneButtonClickListener
{
    private String quieter_str =null;
    private String louder_str =null;

    private int mConfMode =0;
    private int mFWCompatibleVer =0;

    // preferences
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
    private ButtonPreference mAutoSyncButtonPreferene = null;
    private CheckBoxPreference VoiceRecordCheckBox = null;
    private SeekBarPreference VolumeSeekBar = null;
    private CheckBoxPreference AutoRecoveryCheckBox = null;
    private ListPreference AutoExitList = null;

    private Preference ResetSettingsButton = null;
    private Preference FormatButton = null;

    // async task
    private AutoSyncDateTimeAsyncTask mAutoSyncDateTimeAsyncTask;

/**
 * Builds the whole settings tree in code rather than from XML and returns its root. The result
 * depends on mConfMode and mFWCompatibleVer, so both must be set before this is called. Each call
 * creates new Preference objects and reassigns every field, so any earlier references go stale.
 */
public PreferenceScreen createFWPreferenceHierarchy()
	{
		PreferenceManager prefMgr=getPreferenceManager();
		PreferenceScreen pref_screen_main_root=prefMgr.createPreferenceScreen(this);

		// the root of preference view
		String tmpModelName=glob_application.getApplicationFullModelName("SC500");
		// The root title is the full model name built from "SC500".
		pref_screen_main_root.setTitle(tmpModelName);

		// Only mode 6 fills in the sub-screens. Any other value returns a root that has the
		// model-name title and no children, and every preference field keeps its previous value,
		// which is null on the first call.
		if(mConfMode==6)
		{
			{
		
	//sportcam video preference setting
		PreferenceScreen pref_screen_general=prefMgr.createPreferenceScreen(this);
		String title_str=getString(R.string.VIDEO_SETTING);
		pref_screen_general.setTitle(title_str);
		String summary_str=getString(R.string.VIDEO_SETTING_DESCRIPTION);
		pref_screen_general.setSummary(summary_str);
		
		//Video Resolution List
        VideoResolutionList = new CustomListPreference(ConfigurationSC500SettingMainAct.this);
        // Keys are the SharedPreferences names used to persist values and to find these entries
        // again through findPreference. Changing a key loses the stored value for existing
        // installs.
        VideoResolutionList.setKey("VideoResolutionAndFrameRate");
        
        title_str = getString(R.string.VIDEO_SETTING_CONF_RESOLUTION);
        VideoResolutionList.setTitle(title_str);
        summary_str = getString(R.string.VIDEO_SETTING_CONF_RESOLUTION);
        VideoResolutionList.setSummary(summary_str);
        String[] entry_array = getResources().getStringArray(R.array.sc500_video_resolution_visible_list);
        VideoResolutionList.setEntries(entry_array);
        // The value array is matched to the visible array by position. Both arrays must have the
        // same length and order, otherwise the wrong value is stored for an entry.
        String[] entry_value_array = getResources().getStringArray(R.array.sc500_video_resolution_index);
        VideoResolutionList.setEntryValues(entry_value_array);
        String dialog_title_str = getString(R.string.VIDEO_SETTING_CONF_RESOLUTION);
        VideoResolutionList.setDialogTitle(dialog_title_str);
        pref_screen_general.addPreference(VideoResolutionList);
        
        // VideoQualityList
        VideoQualityList = new ListPreference(ConfigurationSC500SettingMainAct.this);
        // The same custom row layout is applied to each plain ListPreference and
        // CheckBoxPreference so that the rows look consistent.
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
        // The field is named TimeLapseList but the key is "SlowMotion". The chosen value is saved
        // and looked up under "SlowMotion", so renaming the key would detach it from any value
        // already stored.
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

		// Each sub-screen is attached to the root only after all of its children are added. The
		// order of the addPreference calls sets the order shown to the user.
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
		// This is the only sub-screen given a key, so it is the only one that can be looked up by
		// key later, for example to reach the high-speed entries.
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
		// The high-speed screen is added whether or not the swing-zoom entries were created.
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
        // This key contains spaces, like "voice record", "sportcam volume", "auto recovery" and
        // "auto exit". Lookups must use the exact same strings.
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
        // summary_str still holds the date/time summary set just above, so the sync button shows
        // that same text. No new summary is loaded for the button.
        mAutoSyncButtonPreferene.setSummary(summary_str);
        mAutoSyncButtonPreferene.setPreferenceOneButtonClickListener(new PreferenceOneButtonClickListener(){

            @Override
            public void onOneButtonClick(View tmpView) {
                // A new task is created on every click because an AsyncTask instance can run
                // execute only once. A second execute on the same instance throws an
                // IllegalStateException. The field always holds the most recent task.
                mAutoSyncDateTimeAsyncTask = new AutoSyncDateTimeAsyncTask();
                mAutoSyncDateTimeAsyncTask.execute();
            }});
        pref_screen_etc.addPreference(mAutoSyncButtonPreferene);
        
        // mAPAuthConfiguration
        mAPAuthConfiguration = new AuthConfigurationPreference(ConfigurationSC500SettingMainAct.this, null);
        mAPAuthConfiguration.setAuthMode(1);
        mAPAuthConfiguration.setLayoutResource(R.layout.custom_preference);
        title_str = getString(R.string.GENERAL_SETTING_CONF_WIFI);
        mAPAuthConfiguration.setTitle(title_str);
        summary_str = getString(R.string.GENERAL_SETTING_CONF_WIFI);
        mAPAuthConfiguration.setSummary(summary_str);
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
        VolumeSeekBar.setLayoutResource(R.layout.custom_preference);
        VolumeSeekBar.setKey("sportcam volume");
        title_str = getString(R.string.GENERAL_SETTING_CONF_VOLUME);
        VolumeSeekBar.setTitle(title_str);
        summary_str = getString(R.string.GENERAL_SETTING_CONF_VOLUME);
        VolumeSeekBar.setSummary(summary_str);
        dialog_title_str = getString(R.string.GENERAL_SETTING_CONF_VOLUME);
        VolumeSeekBar.setDialogTitle(dialog_title_str);
        // Persistence is switched on explicitly so that the seek bar value is written under
        // "sportcam volume".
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
        ResetSettingsButton.setKey("reset");
        title_str = getString(R.string.GENERAL_SETTING_CONF_SET_DEFAULT);
        ResetSettingsButton.setTitle(title_str);
        pref_screen_etc.addPreference(ResetSettingsButton);


        // FormatButton
        FormatButton = new Preference(ConfigurationSC500SettingMainAct.this);
        FormatButton.setKey("format");
        title_str = getString(R.string.GENERAL_SETTING_CONF_DO_FORMAT);
        FormatButton.setTitle(title_str);
        pref_screen_etc.addPreference(FormatButton);

		pref_screen_main_root.addPreference(pref_screen_etc);

			}

		}

		return pref_screen_main_root;
	}
}
