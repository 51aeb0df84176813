/*
 * Presents a two-row list that opens the settings screen either for app settings or for device
 * firmware settings, passing along the connection details it was launched with. While open it
 * listens to the shared AmbaManager. onExternalDataChanged turns event codes into bundled messages
 * for uiHandler, which reacts on the handler's thread by closing the screen or showing a
 * connection-failure dialog. finish clears the listener and onActivityResult installs it again.
 * Results from the child screen are passed upward or turned into CONF_SC300_RESULT_OK.
 */
package comb.SportCam.Configuration;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import comb.SportCam.R;
import comb.SportCam.glob_application;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;

import java.util.Locale;

public class ConfigurationSC300SettingFrontAct extends ListActivity implements
        AmbaDataExternalChangeListener
{
	/**
	 * Result codes this screen returns to its caller.
	 */
	public final static int			CONF_SC300_RESULT_OK					= 8600;
	public final static int			CONF_SC300_RESULT_CANCEL				= 8601;
    
	public static final String PREF_CONF_MODE = "mode";
	public static final String PREF_OPER_PATH = "path";
	public static final String PREF_OPER_TYPE = "oper";
	
	/**
	 * Extra keys read from the launch intent and reused when launching the settings screen.
	 */
	public static final String PREF_DEVICE_IP = "ip";
	public static final String PREF_DEVICE_PORT = "port";
	public static final String PREF_DEVICE_MAC = "mac";
   
	public static final String PREF_STORAGE_MODE = "storage";
	
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";

	public final static String COMPATIBLE_VER					= "compatible_version";
	
	public static final String CONF_STREAM_ERROR = "CONF_STREAM_ERROR";

	/**
	 * List positions of the two rows, matching the order of tmp_list in onCreate.
	 */
	public final static int APP_CONF		= 0;
	public final static int FW_CONF		= 1;
	
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_KR = "KR";
	
	/**
	 * Shared device manager; this activity is its external-data listener from onCreate until
	 * finish.
	 */
	private AmbaManager	mAmbaManager = null;
	private int mStatusMode = -1;
	private int mLogicalMode = -1;
	
	private int mStorageType;
	
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mWifiMacStr;
	private String mDefaultExternalRootPath;
	private String mIdStr;
	private String mPasswordStr;

	private String mParamStr;
	
	private int	mFWCompatibleVer;
	
	private glob_application				mGlobApplication;
	
	/**
	 * Created during construction, so handleMessage runs on the thread that built the activity,
	 * which lets it show toasts and dialogs.
	 */
	final Handler		uiHandler	= new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int tmp_int_value = 0;
			
			super.handleMessage(msg);

			String type_str = msg.getData().getString("type");
			
			// The type string set by onExternalDataChanged picks the reaction.
			if ( type_str.compareTo("AmbaModeChanged") == 0 )
			{
				// A device mode change makes configuration impossible, so the screen reports it
				// and returns SETTING_INTERRUPT, which onActivityResult in a screen of this kind
				// turns into an OK result.
				mStatusMode = msg.getData().getInt("mode");

				mLogicalMode = 50;

				String tmp_string = getString(R.string.current_mode_is_impossible_to_configure);
				Toast.makeText(ConfigurationSC300SettingFrontAct.this, tmp_string, Toast.LENGTH_LONG).show();

				Intent intent1 = new Intent();
				setResult(ConfigurationSC300SettingMainAct.SETTING_INTERRUPT, intent1);

				finish();
			}
			else if ( type_str.compareTo("AmbaPopupInterrupt") == 0 )
			{
				// popup interrupts need no handling here
			}
			else if ( type_str.compareTo("AmbaStreamError") == 0 )
			{
				tmp_int_value = msg.getData().getInt("mode");

				String title_string = getString(R.string.failed_to_connect_device);
				String message_string = getString(R.string.wifi_sportcam_connection_invalid);

				AlertDialog.Builder	alt_bld	= new AlertDialog.Builder(ConfigurationSC300SettingFrontAct.this);
				alt_bld.setTitle(title_string);

				// The only button closes the screen with GLOBAL_CANCEL; dismissing the dialog
				// another way leaves the screen open.
				alt_bld.setMessage(message_string)
					.setCancelable(true)
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							Intent intent1 = new Intent();
							setResult(glob_application.GLOBAL_CANCEL, intent1);

							finish();
						}
					});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Locale l = getResources().getConfiguration().locale;
		String country_name = Locale.getDefault().getCountry();

		if ( (country_name.compareTo(LANGUAGE_US) !=0) && (country_name.compareTo(LANGUAGE_UK) != 0) && (country_name.compareTo(LANGUAGE_KR) != 0) )
		{
			Configuration config = new Configuration(getResources().getConfiguration());
			config.locale = Locale.ENGLISH;
			getResources().updateConfiguration(config,getResources().getDisplayMetrics());
		}

		// Decides whether the device connection extras or the local path are read, and later which
		// of them is forwarded.
		mStorageType = getIntent().getExtras().getInt(PREF_STORAGE_MODE);

		// storage type 2: connected device over Wi-Fi
		if (mStorageType == 2)
		{
			mWifiIpStr = getIntent().getExtras().getString(PREF_DEVICE_IP);
			mWifiPortVal = getIntent().getExtras().getInt(PREF_DEVICE_PORT);
			mWifiMacStr = getIntent().getExtras().getString(PREF_DEVICE_MAC);
			mIdStr = getIntent().getExtras().getString(AUTH_ID);
			mPasswordStr = getIntent().getExtras().getString(AUTH_PASSWORD);
		}
		else
		{
			mDefaultExternalRootPath = getIntent().getExtras().getString(PREF_OPER_PATH);
		}
		
		// Forwarded unchanged to the firmware settings screen.
		mFWCompatibleVer = getIntent().getExtras().getInt(COMPATIBLE_VER);

		String[] tmp_list = new String[]{getString(R.string.APP_SETTING_TITLE), getString(R.string.FW_SETTING_TITLE)};
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, tmp_list));
		
		getListView().setTextFilterEnabled(true);

		mGlobApplication	= (glob_application) getApplicationContext();
		mAmbaManager = glob_application.getAmbaManager();
		// Routes device events to onExternalDataChanged on this screen.
		mAmbaManager.setOnExternalDataChangeListener(this);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);

		if ( position == APP_CONF )
		{
			Intent intent = new Intent(ConfigurationSC300SettingFrontAct.this,ConfigurationSC300SettingMainAct.class);
			// Mode 2 equals the PREF_APP_CONF_MODE bit alone.
			intent.putExtra(PREF_CONF_MODE, 2);
			startActivityForResult(intent, 0);
		}
		else if ( position == FW_CONF )
		{
			Intent intent = new Intent(ConfigurationSC300SettingFrontAct.this,ConfigurationSC300SettingMainAct.class);
			
			// Wi-Fi storage forwards the address, port, credentials and MAC; any other storage
			// type forwards only the root path.
			if (mStorageType == 2)
			{
				intent.putExtra(PREF_DEVICE_IP, mWifiIpStr);
				intent.putExtra(PREF_DEVICE_PORT, mWifiPortVal);
				intent.putExtra(AUTH_ID, mIdStr);
				intent.putExtra(AUTH_PASSWORD, mPasswordStr);
				intent.putExtra(PREF_DEVICE_MAC, mWifiMacStr);
			}
			else
			{
				intent.putExtra(PREF_OPER_PATH, mDefaultExternalRootPath);
			}
			
			intent.putExtra(COMPATIBLE_VER, mFWCompatibleVer);
			// Mode 6 is PREF_APP_CONF_MODE plus PREF_FW_CONF_MODE (0x2 | 0x4).
			intent.putExtra(PREF_CONF_MODE, 6);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public void finish()
	{
		// Detaching first stops device events from posting to a closing screen.
		mAmbaManager.setOnExternalDataChangeListener(null);
		
		super.finish();
	}

	@Override
	public void onBackPressed()
	{
		Intent intent1 = new Intent();
		// Back always reports CONF_SC300_RESULT_OK.
		setResult(CONF_SC300_RESULT_OK, intent1);

		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Registered again once a child screen returns, so device events reach this screen after
		// the child has closed.
		mAmbaManager.setOnExternalDataChangeListener(ConfigurationSC300SettingFrontAct.this);
		
		// GLOBAL_CANCEL is passed up unchanged, while SETTING_INTERRUPT becomes
		// CONF_SC300_RESULT_OK; any other result keeps this list open.
		if (resultCode == glob_application.GLOBAL_CANCEL)
		{
			Intent intent = new Intent();
			setResult(glob_application.GLOBAL_CANCEL, intent);
			finish();
		}
		else if (resultCode == ConfigurationSC300SettingMainAct.SETTING_INTERRUPT)
		{
			Intent intent = new Intent();
			setResult(CONF_SC300_RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onExternalDataChanged(int data_change_type, int data_change_value, int data_change_value2)
	{
		if (data_change_type == 1) // ModeChange
		{
			Message localMsg = uiHandler.obtainMessage();
	
			Bundle bundle = new Bundle();
			bundle.putString("type", "AmbaModeChanged");
			bundle.putInt("mode", data_change_value);
			localMsg.setData(bundle);
		
			// Posting rather than acting here keeps toasts and dialogs on the handler's thread,
			// whatever thread the manager calls from.
			uiHandler.sendMessage(localMsg);
		}
		else if (data_change_type != 0)
		{
			// Codes 2, 3, 4, 5 and 10 all lead to the same connection-failure dialog; 6 and 7 are
			// posted as popup interrupts, and 0 or any other code is dropped.
			if ( data_change_type == 2 ||
				 data_change_type == 3 ||
				 data_change_type == 10||
				 data_change_type == 4 ||
				 data_change_type == 5
				)
			{
				Message localMsg = uiHandler.obtainMessage();
		
				Bundle bundle = new Bundle();
				bundle.putString("type", "AmbaStreamError");
				bundle.putInt("mode", data_change_type);
				localMsg.setData(bundle);
			
				uiHandler.sendMessage(localMsg);
			}
			else if ( data_change_type == 6 || data_change_type == 7 )
			{
				Message localMsg = uiHandler.obtainMessage();
		
				Bundle bundle = new Bundle();
				bundle.putString("type", "AmbaPopupInterrupt");
				bundle.putInt("mode", data_change_type);
				localMsg.setData(bundle);
			
				uiHandler.sendMessage(localMsg);
			}
		}
	}
}
