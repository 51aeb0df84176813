package comb.SportCam.Configuration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.KeyEvent;

import comb.SportCam.R;
import comb.SportCam.glob_application;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;
import comb.amba.AmbaTimeoutException;
import comb.gui.PreferenceOneButtonClickListener;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ConfigurationSC500SettingMainAct extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, AmbaDataExternalChangeListener, PreferenceOneButtonClickListener
{
	private static final String TAG = ConfigurationSC500SettingMainAct.class.getSimpleName();
	
	private UploadAsyncTask mUploadAsyncTask = null;
	
	private AmbaManager mAmbaManager;
	private int mWifiPortVal;
	private String mIdStr;
	private String mPasswordStr;

	private ListPreference VideoResolutionList = null;
	private ListPreference VideoQualityList = null;
	private ListPreference TimeLapseList = null;
	private ListPreference HighSpeedPhotographyList = null;
	private ListPreference SpliteList = null;
	private CheckBoxPreference OverwriteCheckBox = null;

	public String VIDEO_TAB;
	public String GENERAL_TAB;
	
	private int mConfMode;
	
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
		E_Format,	
	}
 	
 	@Override	
 	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
 	{ 
 		// Only the volume key is handled. The stored int is an index into volume_list, and its
 		// string is what gets sent to the camera.
 		if (key.equals("sportcam volume"))
 		{
 			int setStringProperty;
 	 		int value = sharedPreferences.getInt("sportcam volume", 0);
 	 		
 	 		String valueStr = getArrayValue(R.array.volume_list, value);
 	 		
 	 		// A stored index past the end of volume_list gives null, and the change is then
 	 		// dropped without any message.
 	 		if (valueStr != null)
 	 		{
 	 			try {
 	 				// A timeout is reported through uiHandler as a stream error with mode 5, the
 	 				// same code used by onExternalDataChanged. The summary is not updated in that
 	 				// case.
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

 	 			// Only a result of 0 counts as saved. The visible text comes from
 	 			// volume_visible_list at the same index, so both arrays must stay in step.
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
		// Returns 0 on success and -1 on any failure. A failure partway through can leave a
		// partial file under local_file_name in private app storage. The type and total_size
		// arguments are not used.
		InputStream in = get_web_auth(ip_str, file_address);
		OutputStream out = null;
		FileOutputStream fs = null;

		if (in == null) {
			return -1;
		}

		try {
			// MODE_PRIVATE replaces any existing file with the same name.
			fs = glob_application.getAppContext().openFileOutput(local_file_name, Context.MODE_PRIVATE); 
			out = new BufferedOutputStream(fs);

			byte[] buffer = new byte[65536];
			int numRead;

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
 		return 0;
 	}

    //Get InputStream pointing to the file
    private InputStream get_web_auth(String ip_str, String file_address)
    {
        // Credentials are scoped to the given host and mWifiPortVal, so a file_address on another
        // host or port gets no authentication.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpclient.getCredentialsProvider().setCredentials(new AuthScope(ip_str, mWifiPortVal), 
															new UsernamePasswordCredentials(mIdStr, mPasswordStr));
        HttpGet httpget = new HttpGet(file_address);
        
        // Asks that the response not be served from a cache.
        httpget.setHeader("Cache-Control", "no-cache"); 
        
        HttpResponse response = null;

    	try { 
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
    	
    	// Returns null on any request or entity failure. The HTTP status is not checked, so an
    	// error page's body is returned as if it were the file.
    	InputStream in = null;
        try {
            in = response.getEntity().getContent();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return in;
    }
 	
 	public String getArrayValue(int array_id, int index)
 	{
 		String[] tmpArray = getResources().getStringArray(array_id);
 		String retStr = null;
 		
 		// Returns null when index is at or past the array length. A negative index is not guarded.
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
		final String title_string = title;
        AlertDialog.Builder alt_bld;

        alt_bld = new AlertDialog.Builder(this);

        alt_bld.setMessage(title_string)
        	   .setCancelable(true)
               .setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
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
	 * In mode 6, Back shows a warning and is consumed, so the screen cannot be left with Back.
	 * Every other key, and every key in other modes, goes to the default handling.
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
			case KeyEvent.KEYCODE_BACK:
				String tmp_warning_str = getString(R.string.wifi_config_checking_needed);
				alert_ok_dialog(tmp_warning_str);		
				return true;	
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void finish()
	{
		// The external-data listener is cleared before finishing so camera events stop reaching
		// this screen.
		mAmbaManager.setOnExternalDataChangeListener(null);
		super.finish(); 
	}		
    
    @SuppressWarnings("deprecation")
	@Override
    protected void onDestroy()
    {
		if (getPreferenceScreen() != null)
		{
			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}
		
        super.onDestroy();
    }

    protected void onPause()
	{
		super.onPause();
		
		if (mUploadAsyncTask != null)
		{
			// Any running upload is cancelled whenever the screen loses focus, interrupting it if
			// it is in progress.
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
	 * Camera events are passed to the UI thread through uiHandler. Type 1 is a mode change
	 * carrying data_change_value. Types 2, 3, 4, 5 and 10 are stream errors, and 6 and 7 are
	 * popups; for these the type itself is sent as "mode". Type 0, other types and
	 * data_change_value2 are ignored.
	 */
	public void onExternalDataChanged (int data_change_type, int data_change_value, int data_change_value2)
	{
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
			if (data_change_type != 0)
			{
				// stream error change types
				if ((data_change_type == 2) ||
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
				else
				// popup change types
				if ((data_change_type == 6)||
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
		}
	}
	
	/**
	 * Reads six video settings from the camera, selects the matching list entries and updates
	 * their summaries. It returns false if any list setting (not Overwrite) was not recognised. An
	 * AmbaTimeoutException from a read escapes before any list is updated.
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
		
		String tmpReadyValue = mAmbaManager.StaticGetReadyValue();

	
		// The path is chosen by the ready value. Without "0601" in it, resolution and high speed
		// are read with recvStringProperty, and every value is logged. A null ready value takes
		// this second path.
		if ((tmpReadyValue != null) && (tmpReadyValue.contains("0601")))
		{
			VideoResolutionAndFrameRate = mAmbaManager.getStringProperty(VIDEO_TAB, "video resolution");
			
			VideoQuality = mAmbaManager.getStringProperty(VIDEO_TAB, "video quality");
		
			TimeLapse = mAmbaManager.getStringProperty(VIDEO_TAB, "sc100 time lapse");
		
			HighSpeedPhotography = mAmbaManager.getStringProperty(VIDEO_TAB, "high speed photograpy");

			Splite = mAmbaManager.getStringProperty(VIDEO_TAB, "splite");
		
			Overwrite = mAmbaManager.getStringProperty(VIDEO_TAB, "sc100 over write");
		}
		else
		{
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

		
		
		// The value is reset to -1 before each search, so a miss is not mistaken for the previous
		// setting's index. A null value never equals an array entry, so it stays -1.
		int tmp_data_index = -1;
		
		String[] valueArray = this.getResources().getStringArray(R.array.sc500_video_resolution_list);
		
		for (int x = 0; x < valueArray.length; x++)
		{
			if (valueArray[x].equals(VideoResolutionAndFrameRate))
			{
				tmp_data_index = x;
				break;
			}
		}

		// Only the first 11 entries (indices 0-10) are accepted. A camera value that is not found,
		// or that matches a later array entry, leaves the list untouched and marks the whole load
		// as failed.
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

		// Accepts indices 0-3 of video_quality_list.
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

		// Accepts indices 0-6 of time_lapse_list.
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

		// Accepts only indices 0 and 1 of sc500_high_speed_list.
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

		// Accepts indices 0-7 of splite_list.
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

		// Only a match at index 0 of overwrite_list turns overwrite on. A null, unknown or
		// other-index value always shows it as disabled and never marks the load as failed, unlike
		// the other settings.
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
	
		return is_loading_successful;
	}
	
}
