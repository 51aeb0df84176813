package comb.SportCam.Configuration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Gravity;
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
import comb.gui.PreferenceOneButtonClickListener;
import java.util.Locale;

/**
 * Settings screen for the SC500 camera; the layout it builds depends on the "mode" extra, and
 * edits are sent back through AmbaManager.
 */
public class ConfigurationSC500SettingMainAct extends PreferenceActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener,AmbaDataExternalChangeListener,PreferenceOneButtonClickListener
{
	private AmbaManager mAmbaManager;
	private glob_application mGlobApplication;
	private PreferenceScreen mPreferenceScreen;
	private String insensitive_str 		= null;
	private String sensitive_str 	= null;
	private String bright_str 	= null;
	private String normal_str 	= null;
	private String quieter_str 	= null;
	private String louder_str 	= null;
	private UploadAsyncTask	  mUploadAsyncTask = null;
	private int mStatusMode = -1;
	public String VIDEO_TAB;
	public String PHOTO_TAB;
	public String IMAGEPROCESSING_TAB;
	public String GENERAL_TAB;
	
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mIdStr;
	private String mPasswordStr;
	private String mMacStr;
	private int mConfMode = 0;
	private int mFWCompatibleVer;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{    
	    super.onCreate(savedInstanceState);
	    VIDEO_TAB  	   = "general_tab";
	    PHOTO_TAB      = "photo_tab";
	    IMAGEPROCESSING_TAB   = "image_tab";
	    GENERAL_TAB    = "setting_tab";
	    
	    mConfMode = 0;
	    // Extras are read without a null check, so this activity must always be started with an
	    // extras Bundle, or this line throws.
	    mConfMode =  this.getIntent().getExtras().getInt("mode");
	                  
	    mGlobApplication=(glob_application)this.getApplicationContext();
	    mAmbaManager=glob_application.getAmbaManager();
	    mWifiIpStr =  this.getIntent().getExtras().getString("ip");
	    mFWCompatibleVer = this.getIntent().getExtras().getInt("compatible_version");
		// Port, auth id, password and MAC are read only when an IP is supplied; otherwise these
		// fields stay at their defaults.
		if(mWifiIpStr != null){
		    mWifiPortVal =  this.getIntent().getExtras().getInt("port");
		    mIdStr = this.getIntent().getExtras().getString("auth_id");
		    mPasswordStr = this.getIntent().getExtras().getString("auth_password");
		    mMacStr = this.getIntent().getExtras().getString("mac");
		}
		
	    insensitive_str = getString(R.string.configuration_insensitive);
	    sensitive_str = getString(R.string.configuration_sensitive);
	    bright_str = getString(R.string.configuration_bright);
	    normal_str = getString(R.string.configuration_normal);
	    quieter_str = getString(R.string.configuration_quieter);
	    louder_str = getString(R.string.configuration_louder);
		
		  //Clean before init
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Wiping the default preferences before building the screen keeps values from an earlier
		// session from showing or being saved as current; commit() writes synchronously, so the
		// clear is done before the hierarchy reads preferences.
		sharedPreferences.edit().clear().commit();
		
		// Only modes 2 and 6 build a screen; any other mode reaches the dynamic init with
		// mPreferenceScreen still null.
		if(mConfMode == 2)
		{			
			mPreferenceScreen = createAppPreferenceHierarchy();
			setPreferenceScreen(mPreferenceScreen);
		}
		else if(mConfMode == 6)
		{
			mPreferenceScreen = createFWPreferenceHierarchy();
			setPreferenceScreen(mPreferenceScreen);
			// The Save/Cancel bar is added only for mode 6.
			add_button_preference();
		}
		RemovePreviousPreference();
		
		int result = 0;
		try {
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
		// -2 closes the screen with a toast, while -100 keeps it open behind a dialog whose Yes
		// button closes it; cancelling the dialog only dismisses it and leaves the screen open.
		if(result == -2)
		{
			String tmp_string = getString(R.string.conf_file_error);
			Toast.makeText(this, tmp_string, Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
		else
		{			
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
			InitPreferenceEvent();
			// The external-change listener is registered only after the preference events are
			// wired, so incoming camera data finds the screen set up.
			mAmbaManager.setOnExternalDataChangeListener(this);
		}
	}
	


	
	/**
	 * Forces English unless the default locale's country is "US" or "UK". The locale read into
	 * conf.locale is never used.
	 */
	private void set_locale_english()
	{
		Locale locale;
		Resources res = getResources();
		Configuration conf = res.getConfiguration();
		locale = conf.locale;
		
		String locale1 = Locale.getDefault().getCountry();
		
		if(locale1.compareTo("US")!=0 && locale1.compareTo("UK")!=0)	
		{
			Configuration c = new Configuration(getResources().getConfiguration());
			c.locale = Locale.ENGLISH;
			getResources().updateConfiguration(c,getResources().getDisplayMetrics());
		}
	}
	

	
	/**
	 * Reached when the camera's config does not match this screen. A non-SC500 model gets the
	 * config-file error. For SC500 with a version other than "1.000", the message depends on which
	 * side is older, and every dialog's Yes button ends the activity.
	 */
	public void RecheckVersionAndQuit(String tmpFWModel,String tmpConfigVer,String idLang)
	{
		if(tmpFWModel.compareTo("SC500") == 0)
		{
			if(tmpConfigVer.compareTo("1.000") != 0)
			{
				int major_ver_num,minor_ver_num;
				// The version is split at the last dot, so "2.003" gives major 2 and minor 3. A
				// part that is not a number makes parseInt throw NumberFormatException. A string
				// with no dot counts as 0.0.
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
				
				// Any version above 0.0, such as 1.001 or 0.5, means this app is too old. Only 0.0
				// or a version with no dot gets the low-disk-version message.
				if(major_ver_num > 0 ||(major_ver_num == 0 && minor_ver_num > 0))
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
	 * The Save/Cancel bar is laid over the bottom of the window's content frame, not added as a
	 * preference, so it stays in view while the list scrolls.
	 */
	public void add_button_preference() {
        FrameLayout content = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.BOTTOM);
        // Passing ll as the root attaches the inflated layout to ll, and the returned v is ll
        // itself.
        View v = LayoutInflater.from(this).inflate(R.layout.config_save_cancel_layout, ll);
        Button b = (Button) v.findViewById(R.id.alarm_save);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Mode and popup state are read again at each tap, so the check reflects the
            	// camera at that moment.
            	mStatusMode = mAmbaManager.StaticGetCurrentMode();
        		boolean tmpAmbaPopupBlocked = mAmbaManager.StaticGetPopupState();
        		
            	// Saving is refused while the camera is busy in one of these modes or a popup is open
            	if(mStatusMode != 41 && mStatusMode != 21 && mStatusMode != 31
            			&& mStatusMode != 40 && !tmpAmbaPopupBlocked)
            	{
            		// A new task is made per click, since an AsyncTask can run only once.
            		mUploadAsyncTask = new UploadAsyncTask();
            		mUploadAsyncTask.execute();
            	}
            	else
            	{
            		alert_ok_dialog(getString(R.string.impossible_to_save_setting));
            	}
            }
        });
        Button b1 = (Button) v.findViewById(R.id.alarm_cancel);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        content.addView(v);
    }	

}
