/*
 * Shows a two-entry settings menu (application settings, firmware settings) and opens the SC500
 * settings screen in the mode matching the tapped row. onCreate reads the connection details from
 * the launching intent, builds the list and registers this activity as the AmbaManager's
 * external-change listener. Row clicks forward the details to ConfigurationSC500SettingMainAct,
 * and onActivityResult turns its result into this screen's own result. Device events arrive in
 * onExternalDataChanged, are posted to uiHandler as typed messages, and can end the screen with an
 * interrupt or cancel result.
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

public class ConfigurationSC500SettingFrontAct extends ListActivity implements AmbaDataExternalChangeListener {

	/**
	 * Result codes this screen returns to its caller; back press and an interrupted child both
	 * report CONF_SC500_RESULT_OK.
	 */
	public final static int CONF_SC500_RESULT_OK = 8500;
	public final static int CONF_SC500_RESULT_CANCEL = 8501;

	private String mDefaultExternalRootPath = null;
	private int mStorageType;

	private AmbaManager mAmbaManager;
	/**
	 * Written only by uiHandler when the device reports a mode change.
	 */
	private int mStatusMode = -1;
	private int mLogicalMode = -1;

	private String mWifiIpStr;
	private String mWifiMacStr;
	private int mWifiPortVal;

	private int mFWCompatibleVer;

	public final static String CONF_STREAM_ERROR = "CONF_STREAM_ERROR";

	// PREFS
	public static final String PREF_OPER_PATH = "path" ;
	public static final String PREF_OPER_TYPE = "oper" ;
	public static final String PREF_CONF_MODE = "mode" ;
	public static final String PREF_STORAGE_MODE = "storage" ;
	public static final String PREF_DEVICE_IP = "ip" ;
	public static final String PREF_DEVICE_PORT = "port" ;
	public static final String PREF_DEVICE_MAC = "mac" ;
	public static final String AUTH_ID = "auth_id" ;
	public static final String AUTH_PASSWORD = "auth_password" ;
	public static final String COMPATIBLE_VER = "compatible_version";

	// LANGUAGE
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_KR = "KR";

	private String mIdStr;
	private String mPasswordStr;
	private String mParamStr;

	// Configuration Page
	public static final int APP_CONF = 0;
	public static final int FW_CONF = 1;

	private glob_application mGlobApplication;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // check default display language
		Locale locale = getResources().getConfiguration().locale;
		// Only the default locale's country is compared. Any country other than US, UK or KR
		// switches this activity's resources to English, so strings resolve from the English set.
		String locale1 = Locale.getDefault().getCountry();
		if ((locale1.compareTo(LANGUAGE_US) == 0) || (locale1.compareTo(LANGUAGE_UK) == 0)
				|| (locale1.compareTo(LANGUAGE_KR) == 0)) {

		} else {
			// 예외처리(변경 안되는 로케일은 영어로 수정처리)
			Configuration c = new Configuration(getResources().getConfiguration());
	        c.locale = Locale.ENGLISH;
	        getResources().updateConfiguration(c, getResources().getDisplayMetrics());
       }

        // The launching intent must carry extras, since every read below dereferences getExtras()
        // without a null check.
        mStorageType = this.getIntent().getExtras().getInt(PREF_STORAGE_MODE);

        // storage type 2: connected over Wi-Fi
        if(mStorageType == 2) {
	        mWifiIpStr = this.getIntent().getExtras().getString(PREF_DEVICE_IP);
	        mWifiPortVal = this.getIntent().getExtras().getInt(PREF_DEVICE_PORT);
	        mWifiMacStr = this.getIntent().getExtras().getString(PREF_DEVICE_MAC);
	        mIdStr = this.getIntent().getExtras().getString(AUTH_ID);
	        mPasswordStr = this.getIntent().getExtras().getString(AUTH_PASSWORD);
        }
        else {
	        // In the non-Wi-Fi case only the root path is read, so the Wi-Fi and auth fields stay
	        // null and mWifiPortVal stays 0.
	        mDefaultExternalRootPath = this.getIntent().getExtras().getString(PREF_OPER_PATH);
        }

        /* FW compatible version */
        mFWCompatibleVer = this.getIntent().getExtras().getInt(COMPATIBLE_VER);

        // Application List
        String[] tmp_list = new String[] {
        		this.getString(R.string.APP_SETTING_TITLE),
        		this.getString(R.string.FW_SETTING_TITLE),
        };


        // The row order must match APP_CONF (0) and FW_CONF (1), because onListItemClick compares
        // the clicked position against those constants.
        setListAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, tmp_list));

        getListView().setTextFilterEnabled(true);

        mGlobApplication = (glob_application)getApplicationContext();
        mAmbaManager = glob_application.getAmbaManager();
        // Until this call no device events reach this screen; finish clears the registration
        // again.
        mAmbaManager.setOnExternalDataChangeListener( this );

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent i;

		// Application settings need no connection details, so only the mode value 2 is passed.
		if(position == APP_CONF) {
			i = new Intent(ConfigurationSC500SettingFrontAct.this, ConfigurationSC500SettingMainAct.class);
			i.putExtra(PREF_CONF_MODE, 2);
			startActivityForResult(i, 0);
		} else if(position == FW_CONF) {
			i = new Intent(ConfigurationSC500SettingFrontAct.this, ConfigurationSC500SettingMainAct.class);
			// The same storage-type test as in onCreate decides which connection fields exist to
			// forward; sending the other set would pass nulls.
			if(mStorageType == 2) {
				i.putExtra(PREF_DEVICE_IP, mWifiIpStr);
				i.putExtra(PREF_DEVICE_PORT, mWifiPortVal);
				i.putExtra(AUTH_ID, mIdStr);
				i.putExtra(AUTH_PASSWORD, mPasswordStr);
				i.putExtra(PREF_DEVICE_MAC, mWifiMacStr);
			}
			else {
				i.putExtra(PREF_OPER_PATH, mDefaultExternalRootPath);
			}

			i.putExtra(COMPATIBLE_VER, mFWCompatibleVer);
			// Mode value 6 selects the firmware settings view in the child screen. Both rows use
			// request code 0, so results are told apart only by resultCode.
			i.putExtra(PREF_CONF_MODE, 6);
			startActivityForResult(i, 0);
		}
	}

	@Override
	public void finish() {
		// The listener is cleared before finishing so the manager stops delivering events to a
		// closing activity.
		mAmbaManager.setOnExternalDataChangeListener(null);
		super.finish();
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		// Leaving with Back still reports success to the caller.
		this.setResult(CONF_SC500_RESULT_OK, i);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The manager is set back to this activity on every return, so device events reach this
		// screen again once the child screen is gone.
		mAmbaManager.setOnExternalDataChangeListener( this );

		// A global cancel from the child is passed up unchanged and closes this screen as well. An
		// interrupt is reported upward as CONF_SC500_RESULT_OK. Any other result leaves this menu
		// open.
		if(resultCode == glob_application.GLOBAL_CANCEL) {
			Intent i = new Intent();
			setResult(glob_application.GLOBAL_CANCEL, i);
			finish();
		} else if(resultCode == ConfigurationSC500SettingMainAct.SETTING_INTERRUPT) {
			Intent i = new Intent();
			this.setResult(CONF_SC500_RESULT_OK, i);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}





	// Handler를 통해 UI Thread로 처리하도록 한다.
	final Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message is built in onExternalDataChanged with a "type" string, so type_str is
			// non-null for messages that come from there.
			String type_str = msg.getData().getString("type");

			if( type_str.compareTo( "AmbaModeChanged" ) == 0 ) {
				mStatusMode = msg.getData().getInt("mode");
				// A mode change ends configuration: a toast explains why, and SETTING_INTERRUPT is
				// returned so the caller knows the screen was interrupted.
				mLogicalMode = 50;
				String tmp_string = getString( R.string.current_mode_is_impossible_to_configure );
				Toast.makeText( ConfigurationSC500SettingFrontAct.this, tmp_string, Toast.LENGTH_LONG).show();

				Intent i = new Intent();
				setResult(ConfigurationSC500SettingMainAct.SETTING_INTERRUPT, i);
				finish();

			}
			else if( type_str.compareTo( "AmbaPopupInterrupt" ) == 0 ) {
				// Finish로 처리하지 않음. 사용자가 팝업창에서 선택함.//
				// Nothing to do
			}
			else if( type_str.compareTo( "AmbaStreamError" ) == 0 ) {
				int mode = msg.getData().getInt( "mode" );
				String title_string = getString( R.string.failed_to_connect_device );
				String message_string = getString( R.string.wifi_sportcam_connection_invalid );

				// The dialog is cancelable, so dismissing it without tapping yes leaves this
				// screen open. Only the positive button returns GLOBAL_CANCEL and finishes.
				AlertDialog.Builder alt_bld = new AlertDialog.Builder( ConfigurationSC500SettingFrontAct.this );
				alt_bld.setTitle( title_string );
				alt_bld.setMessage( message_string )
					.setCancelable( true )
					.setPositiveButton( getString( R.string.str_yes ),
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick( DialogInterface dialog, int id ) {
								Intent i = new Intent();
								setResult(glob_application.GLOBAL_CANCEL, i);
								finish();
							}
						}
					);

				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
		}
	};

	@Override
	public void onExternalDataChanged( final int data_change_type , final int data_change_value, final int data_change_value2 ) {
		// Event types map as follows: 1 becomes a mode-change message; 2, 3, 4, 5 and 10 become a
		// stream-error message; 6 and 7 become a popup-interrupt message that uiHandler ignores.
		// Types 0 and any other value are dropped here.
		if(data_change_type == 1) {
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "AmbaModeChanged");
			b.putInt("mode", data_change_value);
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);
		}
		else if( data_change_type == 0 ) {
			/* 아무 처리도 하지 않음 */
		}
		else if(	data_change_type == 2 ||
					data_change_type == 3 ||
					data_change_type == 10 ||
					data_change_type == 4 ||
					data_change_type == 5 ) {
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "AmbaStreamError");
			// For stream errors the "mode" entry carries the event type, not data_change_value, so
			// both values are not passed on.
			b.putInt("mode", data_change_type);
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);
		}
		else if( 	data_change_type == 6 ||
					data_change_type == 7 ) {
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "AmbaPopupInterrupt");
			b.putInt("mode", data_change_type);
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);
		}
	}

}
