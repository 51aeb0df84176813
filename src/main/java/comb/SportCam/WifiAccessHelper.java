/*
 * Guides the phone onto a camera access point's Wi-Fi and returns a result code to the calling
 * activity. onCreate asks for Wi-Fi to be switched on, then either calls Initialize directly or
 * lets WifiActivateAsyncTask wait for Wi-Fi and trigger Initialize through uiHandler. Initialize
 * offers auto-login with the stored SSID and password when that SSID is in the scan results;
 * otherwise it lists the scan results whose BSSID passes isBlackVueMac. A login, from the form or
 * from auto-login, goes through connect_wifi, which saves and enables a WPA entry, and then a
 * polling thread (WifiLoginThread or WifiAutoLoginThread) checks supplicant state, SSID and
 * address once a second and posts one result to uiHandler. The broadcast receiver and the threads
 * share mLoginErrorFlag and mLoginErrorCount, which end an attempt after too many authentication
 * errors. uiHandler closes the spinner, can save the connection for next time, sets the result and
 * finishes.
 */
package comb.SportCam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import comb.android.common.MutableBoolean;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * The result goes back to the caller through setResult before finish: RESULT_WIFIHELPER_OK or
 * RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK after a connection, and RESULT_WIFIHELPER_CANCEL when the
 * user backs out or a login fails. The View.OnClickListener interface serves only the refresh
 * button, which Initialize wires to this instance.
 */
public class WifiAccessHelper extends Activity  implements View.OnClickListener {

  private static final String TAG = WifiAccessHelper.class.getSimpleName();
 
	/**
	 * Country codes that set_locale_english compares with Locale.getDefault().getCountry(); any
	 * other country switches the resources to English.
	 */
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";

	/**
	 * Gates only the scan-results log line in mWifiInfoReceiver; the other log lines are
	 * unconditional.
	 */
	static final public boolean WIFI_DEBUG = false;

	public static final int WIFI_RELATIVELY_WEAK_DCB = -60;
	public static final int WIFI_VERY_WEAK_DCB = -80;

	public static final int WIFI_ALG_WPA = 0;
	public static final int WIFI_ALG_WEP = 1;
	public static final int WIFI_CONNECT_ALG = 0;

	/**
	 * Result codes passed to setResult. DEFAULT_PASSWORD_OK replaces OK whenever mWifiPasswdStr
	 * equals the literal compared in uiHandler and Initialize, so the caller can tell that case
	 * apart.
	 */
	static final public int RESULT_WIFIHELPER_OK 					= 80;
	static final public int RESULT_WIFIHELPER_CANCEL 		 		= 81;
	static final public int RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK 	= 82;
	
	/**
	 * Prefixes that isBlackVueMac looks for with String.contains, so a match anywhere in the BSSID
	 * text counts, not only at its start. Both the list screen and the cleanup before a form login
	 * filter on this test.
	 */
	static final public String BLACKVUE_MAC_HEAD1 = "00:25:42:0";
	static final public String BLACKVUE_MAC_HEAD2 = "00:03:7f:";
	static final public String BLACKVUE_MAC_HEAD3 = "00:25:42";

	static final public int GINGERBREAD_VER_CODE	= 9;
	static final public int HONEYCOMB_VER_CODE		= 11;
	static final public int ICECREAN_1_VER_CODE	= 14;
	static final public int ICECREAN_2_VER_CODE	= 15;
	static final public int JELLYBEAN_1_VER_CODE	= 16;
	static final public int JELLYBEAN_2_VER_CODE	= 17;
	
	/**
	 * Counts of polling passes in the two login threads, where most passes sleep one second. After
	 * more than RETRY passes on a foreign SSID the thread reconnects once. After more than MID
	 * passes without an address it starts its extended phase. MAX bounds the loop, so a pass count
	 * of 29 ends it.
	 */
	static final public int RETRY_CONNECTION_TIMEOUT = 6;
	static final public int MID_CONNECTION_TIMEOUT = 10;
	static final public int MAX_CONNECTION_TIMEOUT = 28;
	
	/**
	 * Polling workers started by manual_login and auto_login; onDestroy sets each to STATE_DONE,
	 * interrupts it and joins it.
	 */
	private WifiLoginThread mWifiConnectThread;
	private WifiAutoLoginThread mWifiAutoConnectThread;
	
	/**
	 * Built in onCreate and used once for registerReceiver; finish does the matching unregister.
	 */
	private IntentFilter mIntentFilter;
	
	/**
	 * Values typed into the login form. mLoginPWStr is what the save prompt in uiHandler stores as
	 * the auto-login password.
	 */
	private String mLoginPWStr;
	private String mLoginSSIDStr;
	
	/**
	 * Parallel lists: the SSID at index i belongs to the BSSID at index i. ListInit hands these
	 * exact objects to WifiViewAdapter and to its click listener, so refreshes must change them in
	 * place rather than replace them.
	 */
	private ArrayList<String> mWifiArrayList;
	private ArrayList<String> mBSSIDArrayList;
	/**
	 * Password of the current attempt, taken from the form or from saved preferences; it decides
	 * which success result code is sent.
	 */
	private String 	mWifiPasswdStr;
	/**
	 * SSID that connect_wifi last enabled; both polling threads report success only when the live
	 * SSID equals it.
	 */
	private String mReservedSSIDStr;
	private Button mWifiRefreshButton;
	private ListView mWifiListView;
	
	private WifiViewAdapter	mAdapter;
	/**
	 * True once the user accepts the auto-login prompt. On WifiLoginSuccess it skips the save
	 * prompt, and the failure paths reset it to false.
	 */
	private boolean mIsAutoLoginActivated;
	private glob_application		mGlobApplication;
	private WifiAccessDataManager	mWifiAccessDataManager;
	private boolean mDirectGone;
	/**
	 * Authentication error tracking shared with the threads: mWifiInfoReceiver sets the flag and
	 * raises the count on each ERROR_AUTHENTICATING, and the polling loops read and clear them.
	 * auto_login and the form's OK path reset both before a new attempt.
	 */
	private int mLoginErrorCount=0;
	private boolean mLoginErrorFlag;
	/**
	 * Spinner shown while a login thread runs. createCustomProgress opens it, and
	 * destroyCustomProgress closes it when uiHandler handles a result.
	 */
	private ProgressDialog progress_dialog;
	
	/**
	 * Kept as fields so that onPause can cancel the Wi-Fi wait started in onCreate, and so the
	 * login task can be created from either the form or the auto-login prompt.
	 */
	private WifiActivateAsyncTask mWifiActivateAsyncTask = null;
	private WifiActivateLollipopAsyncTask mWifiActivateLollipopAsyncTask = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mGlobApplication = (glob_application)getApplicationContext();
		// Holds the saved auto-login flag, SSID, password and BSSID; Initialize reads them and the
		// save prompt writes them.
		mWifiAccessDataManager = new WifiAccessDataManager(this);
		
		// Must run before any setContentView, which Initialize or its dialog callbacks call later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//Wi-Fi 설정되어있지 않다면 설정합니다.
		WifiManager tmpWifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
		// setWifiEnabled only requests the change, so the check below can still see Wi-Fi off
		// right after this call.
		if(!tmpWifiManager.isWifiEnabled())
		{
			tmpWifiManager.setWifiEnabled(true);
		}

		mLoginErrorCount = 0;
		mLoginErrorFlag = false;
		mIsAutoLoginActivated = false;
		
		WifiManager wifiMgr = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		// While Wi-Fi is still off, WifiActivateAsyncTask polls until it comes on and then posts
		// InitializedSuccess, whose handler calls Initialize on the main thread; otherwise
		// Initialize runs now.
		if(!wifiMgr.isWifiEnabled())
		{
			mWifiActivateAsyncTask = new WifiActivateAsyncTask();
			mWifiActivateAsyncTask.execute();
		}
		else
		{
			Initialize();
		}
		
		
		// The receiver stays registered from here until finish. Its only effect on a login is the
		// authentication error count; every other action is just logged.
		mIntentFilter = new IntentFilter();
		
		mIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		mIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		mIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		mIntentFilter.addAction(WifiManager.EXTRA_SUPPLICANT_ERROR);
		
		registerReceiver(mWifiInfoReceiver, mIntentFilter);
	}

	

	@Override
	protected void onPause() {
		super.onPause();
		
		// Only the Wi-Fi wait from onCreate is cancelled here. cancel(true) interrupts the
		// background thread's current sleep and makes onCancelled run in place of onPostExecute;
		// onCancelled sets the task's cancel flag and dismisses its dialog.
		if(mWifiActivateAsyncTask!=null)
			mWifiActivateAsyncTask.cancel(true);
	}



	@Override
	public void finish(){
	    // Unregistering here rather than in onDestroy stops broadcasts as soon as the screen
	    // starts to close. The catch covers a receiver that is no longer registered, and nulling
	    // the field makes a second finish skip the call.
	    if(mWifiInfoReceiver != null){
	        try{
	            unregisterReceiver(mWifiInfoReceiver);
	        }catch (IllegalArgumentException e){}
	        mWifiInfoReceiver = null;
	    }

	    super.finish();
	}

		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		/**
		 * 여기서는 만약 진행 중이던 WIFI 연결 쓰레드가 종료되지 않았다면 
		 * 종료 시켜야 하는 루틴(명령)을 그 위치에 삽입한다.
		 * 일시 중지는 불가능하다.
		 */
		
		//Wi-Fi 연결 쓰레드를 종료한다.
		if(mWifiConnectThread != null)
		{
			// STATE_DONE ends the polling loop, interrupt breaks its one-second sleep, and join
			// then blocks this thread until run returns.
			mWifiConnectThread.setState(WifiLoginThread.STATE_DONE);
			try {
				mWifiConnectThread.interrupt();    // makes sure that the thread wakes up if it is currently sleeping
				mWifiConnectThread.join();       // waits for the thread to finish

				mWifiConnectThread = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Same stop sequence for the auto-login worker. join runs on the UI thread, so onDestroy
		// waits for the worker's current pass to end.
		if(mWifiAutoConnectThread != null)
		{
			mWifiAutoConnectThread.setState(WifiAutoLoginThread.STATE_DONE);
			try {
				mWifiAutoConnectThread.interrupt();
				mWifiAutoConnectThread.join();

				mWifiAutoConnectThread = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true when the text contains any of the three BLACKVUE_MAC_HEAD constants, checked in
	 * order. The argument must not be null, because contains is called on it;
	 * isConnectedBlackVueAP and the form's cleanup loop check for null first.
	 */
	static public boolean isBlackVueMac(String newMacStr)
	{
		boolean res = false;

		res = newMacStr.contains(BLACKVUE_MAC_HEAD1);
		if(res == true)
		{
			return res;
		}
		
		res = newMacStr.contains(BLACKVUE_MAC_HEAD2);
		if(res == true)
		{
			return res;
		}
		
		res = newMacStr.contains(BLACKVUE_MAC_HEAD3);
		return res;
	}
	
	/**
	 * True only when Wi-Fi is on and the current connection has an SSID and also a BSSID that
	 * passes isBlackVueMac. getSSID returns text SSIDs wrapped in double quotes, so the quotes are
	 * stripped first.
	 */
	public boolean isConnectedBlackVueAP(){
		WifiManager wifiMgr = (WifiManager)getSystemService(WIFI_SERVICE);
		if(wifiMgr != null && wifiMgr.isWifiEnabled())
		{
			/**
			 * 먼저 연결된 SSID를 얻어오고 기존에 설정되어 있는 ssid인지 확인한다. 
			 */
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			String tmpSSID = wifiInfo.getSSID();
			
			if(tmpSSID != null){
				tmpSSID = tmpSSID.replaceAll("\"", "");
				String tmpMac = wifiInfo.getBSSID();
				if(tmpSSID != null && tmpMac != null && isBlackVueMac(tmpMac) != false){
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * True when a saved network's SSID equals the argument wrapped in double quotes, the form
	 * WifiConfiguration.SSID uses; for example the argument cam matches a saved SSID stored as
	 * "cam". A null saved-network list gives false, so connect_wifi then calls addNetwork.
	 */
	public boolean is_ssid_already_added(String ssid_str){
		WifiManager tmpWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		
		String tmpSSID;
		WifiInfo wifiInfo = tmpWifi.getConnectionInfo();
		tmpSSID = wifiInfo.getSSID();

		if(tmpSSID != null){
			tmpSSID.replaceAll("\"", "");
		}

		boolean is_already_connected = false;

		List<WifiConfiguration> list = tmpWifi.getConfiguredNetworks();
		if(list != null){
			for( WifiConfiguration i : list ) {
				if(i.SSID != null && i.SSID.equals("\"" + ssid_str + "\"")) {
					is_already_connected = true;
					break;
				}
			}
		}

		return is_already_connected;
	}
	
	
	/*============================================================================ 
	 * >> 함수설명 : 
	 *		CONN_WIFI 자동접속 함수
	 *============================================================================*/
	public void auto_login(String tmp_ssid_str, String tmp_password_str, String bssidStr)
	{
		boolean con_ret;
		WifiManager tmpWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		tmpWifi.getConnectionInfo();
		
		// Errors counted during an earlier attempt must not count toward this attempt's limit of
		// three retries.
		mLoginErrorFlag = false;
		mLoginErrorCount = 0;
		
		if(tmp_password_str != null)
		{
			// Surrounding spaces are dropped before the key goes into the configuration; the
			// thread gets the same trimmed text for its reconnects.
			tmp_password_str = tmp_password_str.trim();
		}
		
		con_ret = connect_wifi(tmp_ssid_str, tmp_password_str, bssidStr);
		if(con_ret)
		{
			// destroyCustomProgress in uiHandler closes this spinner when the thread's message
			// arrives.
			createCustomProgress(getString(R.string.please_wait));
			mWifiAutoConnectThread = new WifiAutoLoginThread(uiHandler);
			mWifiAutoConnectThread.setAuthInfo(tmp_ssid_str, tmp_password_str, bssidStr);
			mWifiAutoConnectThread.start();
		}
		else
		{
			// The save-prompt skip applies only to a login that actually started, so a failed
			// start clears it.
			mIsAutoLoginActivated = false;
			
			Message msg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "WifiLoginFail");
			msg.setData(b);
			uiHandler.sendMessage(msg);
		}	
	}

	/**
	 * New list objects are made here and given to a new adapter, so an earlier adapter is dropped
	 * together with its lists. GetWifiInfoArray fills them from the scan results the system
	 * already holds and starts no scan.
	 */
	public void ListInit()
	{
		mWifiArrayList = new ArrayList<String>();
		mBSSIDArrayList = new ArrayList<String>();

		GetWifiInfoArray();
		mAdapter = new WifiViewAdapter(this, mWifiArrayList, mBSSIDArrayList);
		mWifiListView.setAdapter(mAdapter);
		
		mWifiListView.setClickable(true);
		// A click reads both parallel lists at the same position and opens the password form for
		// that access point.
		mWifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View tmpView, int position, long id) 
			{
				String tmpSSID = mWifiArrayList.get(position);
				String tmpBSSID = mBSSIDArrayList.get(position);
				
				/** AlertDialog 생성 및 보여주기 */
				show_wifi_login_dialog(tmpSSID, tmpBSSID);
			}
		});
	}

	/**
	 * Runs on WifiRefreshAsyncTask's background thread and blocks it for at least eleven seconds.
	 * Wi-Fi is off for three seconds and then on for eight before the scan results are read.
	 */
	public void ListUpdate()
	{
		WifiManager tmpWifiManager = (WifiManager)glob_application.getAppContext().getSystemService(WIFI_SERVICE);
		tmpWifiManager.setWifiEnabled(false);

	    try {
	        Thread.sleep(3000);
	    } catch (InterruptedException e) {
	        e.printStackTrace();
	    }		
	    
		tmpWifiManager.setWifiEnabled(true);

	    try {
	        Thread.sleep(8000);
	    } catch (InterruptedException e) {
	        e.printStackTrace();
	    }		
	    
		// The lists the adapter holds are not touched on this thread. The new lists go with the
		// Refresh message, whose handler copies them in on the UI thread.
		ArrayList<String> tmpWifiArrayList = new ArrayList<String>();
		ArrayList<String> tmpBSSIDArrayList = new ArrayList<String>();

		List<ScanResult>	Aplist ;		
		Aplist = tmpWifiManager.getScanResults();

		// An empty or missing result after the restart gets one more read after another second;
		// nothing further is tried.
		if(Aplist == null || Aplist.size() == 0){
		    
		    try {
		        Thread.sleep(1000);
		    } catch (InterruptedException e) {
		        e.printStackTrace();
		    }
		    
    		Log.e(TAG, "turned off and on wireless network");
			Aplist = tmpWifiManager.getScanResults();
		}
		
		// If the result is null, no Refresh message is posted, and the list stays as it was.
		if(Aplist != null)
		{
			int totalCount = Aplist.size();
			for(int x=0; x<totalCount; x++){
				ScanResult ap = Aplist.get(x);
				String tmpStr;
				tmpStr = String.format("BSSID:%s, SSID:%s, capabilities:%s, freq:%d, level:%d", ap.BSSID, ap.SSID, ap.capabilities, ap.frequency, ap.level); 
				Log.e(TAG, tmpStr);

				String macString = ap.BSSID;
				// Only access points whose BSSID passes isBlackVueMac are listed, so one SSID seen
				// through several such BSSIDs appears once per BSSID.
				if(isBlackVueMac(macString) != false)
				{
					tmpWifiArrayList.add(ap.SSID);
					tmpBSSIDArrayList.add(macString);
				}
			}

			// Both lists travel in one Bundle under the keys ssid and bssid, which the Refresh
			// branch of uiHandler reads back.
			Message msg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "Refresh");
			b.putStringArrayList("ssid", tmpWifiArrayList);
			b.putStringArrayList("bssid", tmpBSSIDArrayList);
			msg.setData(b);
			uiHandler.sendMessage(msg);
		}
	}

	private void GetWifiInfoArray()
	{
		// Clearing first means GetWifiList appends to empty lists, so the two lists stay the same
		// length and aligned by index.
		if(mWifiArrayList.size() > 0)
		{
			mWifiArrayList.clear();
		}

		if(mBSSIDArrayList.size() > 0){
			mBSSIDArrayList.clear();
		}

		GetWifiList();
	}
	
	/**
	 * Reads the last cached scan results without starting a scan. Each result whose BSSID passes
	 * isBlackVueMac appends its SSID and its BSSID together, so both lists grow in step. A null
	 * result list leaves them empty.
	 */
	private void GetWifiList()
	{
		WifiManager tmpWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		List<ScanResult>	Aplist = tmpWifi.getScanResults() ;

		if(Aplist != null)
		{
			int totalCount = Aplist.size();
			for(int x=0; x<totalCount; x++){
				ScanResult ap = Aplist.get(x);
				String tmpStr;
				tmpStr = String.format("BSSID:%s, SSID:%s, capabilities:%s, freq:%d, level:%d", ap.BSSID, ap.SSID, ap.capabilities, ap.frequency, ap.level); 
				Log.e(TAG, tmpStr);

				String macString = ap.BSSID;
				if(isBlackVueMac(macString) != false)
				{
					mWifiArrayList.add(ap.SSID);
					mBSSIDArrayList.add(macString);
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the refresh button is wired to this listener. The task keeps a dialog on screen
		// while ListUpdate restarts Wi-Fi and posts the new list.
		if(v.getId() == R.id.wifi_refresh_button)
		{
			WifiRefreshAsyncTask WifiRefreshAsyncTask = new WifiRefreshAsyncTask();
			
			WifiRefreshAsyncTask.execute();
		}
		
	}
	
	/**
	 * Compares the device's country code, not its language, with the three constants. For a
	 * country of DE the resources switch to English; for KR, US or UK nothing changes.
	 */
	private void set_locale_english(){
		Resources res = getResources();
		Locale locale = getResources().getConfiguration().locale;

		String locale1 =  Locale.getDefault().getCountry();

		Configuration config;
		
		/* Device Language 이 한국,영국,미국이 아닌 경우 영어로 변경*/
		if(locale1.compareTo(LANGUAGE_US) != 0 && locale1.compareTo(LANGUAGE_UK) != 0 && locale1.compareTo(LANGUAGE_KR) != 0)
		{
			config = new Configuration(res.getConfiguration());
			config.locale = Locale.ENGLISH;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
	}

	/**
	 * Shows the SSID and password form for one list entry. The SSID field is filled in from the
	 * clicked entry, the password starts empty, and bssidStr is carried into the connection
	 * attempt.
	 */
	public void  show_wifi_login_dialog(String ssidStr, String bssidStr)
	{
		final String ok_str 		= getString(R.string.str_yes);
		final String cancel_str 	= getString(R.string.str_no);

		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.wifi_auth_login,(ViewGroup) findViewById(R.id.layout_root));

		final TextView id_edit 			= (TextView) layout.findViewById(R.id.editId);
		final EditText password_edit 	= (EditText) layout.findViewById(R.id.editPassword);

		TextView id_view 					= (TextView) layout.findViewById(R.id.WifiIdView);
		TextView password_view 				= (TextView) layout.findViewById(R.id.WifiPasswordView);

		final String id_string 				= getString(R.string.wifi_auth_ssid_text);
		final String password_string 		= getString(R.string.wifi_auth_password_text);

		id_view.setText(id_string);
		id_edit.setText(ssidStr);
		password_view.setText(password_string);

		AlertDialog.Builder post_builder = new AlertDialog.Builder(this);
		post_builder.setView(layout);
		post_builder.setCancelable(true)
		.setNegativeButton(cancel_str, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Declining the form ends the whole screen with RESULT_WIFIHELPER_CANCEL, not just
				// the dialog.
				dialog.dismiss();

			    Intent i = new Intent();
			    setResult(RESULT_WIFIHELPER_CANCEL, i);
			    finish();
			}
		})
		.setPositiveButton(ok_str, new DialogInterface.OnClickListener()
		{
			// This empty listener only makes the button exist; onShow below replaces its click
			// handling so that a validation error does not close the form.
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		final AlertDialog post_alertDialog = post_builder.create();
		// The positive button can only be fetched once the dialog is shown, so its View listener
		// is attached in onShow. A View listener on the button does not dismiss the dialog, which
		// is why the success branch dismisses it itself.
		post_alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				Button b = post_alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Dismiss dialog only when click 'Ok' and no error occurs
						// End dialog data input process

						String tmp_ssid_str	= id_edit.getText().toString();
						String tmp_password_str = password_edit.getText().toString();

						// These are stored before validation, so even a rejected entry overwrites
						// the previous attempt's values.
						mLoginSSIDStr = tmp_ssid_str;
						mLoginPWStr = tmp_password_str;

						mWifiPasswdStr = mLoginPWStr;
						
						// An empty SSID shows an error and leaves the form open for correction.
						if(tmp_ssid_str.compareTo("") == 0)
						{
							String id_err_str 	= getString(R.string.wifi_id_error);
							new AlertDialog.Builder(WifiAccessHelper.this)
							.setIcon(R.drawable.dinfo)
							.setMessage(id_err_str)
							.setPositiveButton(ok_str, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							})
							.show();
						}
						else if(tmp_password_str.compareTo("") == 0)
						{
							String password_err_str	= getString(R.string.wifi_password_error);
							new AlertDialog.Builder(WifiAccessHelper.this)
							.setIcon(R.drawable.dinfo)
							.setMessage(password_err_str)
							.setPositiveButton(ok_str, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							})
							.show();
						}
						else
						{
							// Before connecting, saved entries for the network the phone is on now
							// are removed. This runs on the UI thread, so each entry that has to
							// be waited on can hold the screen for up to ten seconds.
							WifiManager tmpWifi;
							tmpWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

							String tmpSSID;
							WifiInfo wifiInfo = tmpWifi.getConnectionInfo();
							tmpSSID = wifiInfo.getSSID();

							// The quotes are stripped so the name can be wrapped in quotes again
							// for the comparison below.
							if(tmpSSID != null){
								tmpSSID = tmpSSID.replaceAll("\"", "");
							}
							
							List<WifiConfiguration> tmp_list;
							tmp_list = tmpWifi.getConfiguredNetworks();
							if(tmp_list != null){
								for( WifiConfiguration i : tmp_list ) {
									String macString = i.BSSID;
									if(i.SSID != null && i.SSID.equals("\"" + tmpSSID + "\"") && macString != null && isBlackVueMac(macString) != false){

										try{
											// Only saved entries that match the currently
											// connected SSID and carry a MAC with a
											// BLACKVUE_MAC_HEAD prefix are removed. The code
											// disables each one, waits up to 10 one-second polls
											// for it to show as disabled, and only then removes
											// it. A refused disable never shows, so it is not
											// waited for.
									        int tmpCount = tmpWifi.disableNetwork(i.networkId) ? 0 : 10;
									        while(tmpCount < 10)
									        {
									        	tmpCount++;
									        	
									        	if(is_ssid_already_disabled(tmpSSID))
									        		break;
									        	
										        try {
											        Thread.sleep(1000);
											    } catch (InterruptedException e) {
											        e.printStackTrace();
											    }		
									        }
									        
											tmpWifi.removeNetwork(i.networkId);
											Log.e(TAG, String.format("%s(%d)\u5360\ufffd??\u5360\uc384\uaf0d?\u5360\uc38c\uc819?\u5360\uc38c\uaf4c ??\u5360\uc3d9\uc619?\u5360\uc388\ub572??", tmpSSID, i.networkId));
										}catch(SecurityException se){
								    		Log.e(TAG, " " + se.getMessage());
										}

									}//if(i.SSID != null && i.SSID.equals("\"" + tmpSSID + "\"") && macString != null && isBlackVueMac(macString) != false){
								}//for( WifiConfiguration i : tmp_list ) {
							}//if(tmp_list != null){

							// A fresh attempt starts with no counted authentication errors.
							mLoginErrorFlag = false;
							mLoginErrorCount = 0;
							
							if(tmp_password_str != null)
							{
								tmp_password_str = tmp_password_str.trim();
							}
							
							// From API 21 on, Wi-Fi is restarted first and only this SSID's saved
							// entry is enabled; the task's onPostExecute then calls manual_login
							// because isAutoLogin is false. Older versions log in right away.
							int Version = android.os.Build.VERSION.SDK_INT;
							if(Version>=21){
								mWifiActivateLollipopAsyncTask = new WifiActivateLollipopAsyncTask();
								mWifiActivateLollipopAsyncTask.ssid = tmp_ssid_str;
								mWifiActivateLollipopAsyncTask.password = tmp_password_str;
								mWifiActivateLollipopAsyncTask.MAC = bssidStr;
								mWifiActivateLollipopAsyncTask.isAutoLogin = false;
								
								mWifiActivateLollipopAsyncTask.execute();
							}
							else{
								manual_login(tmp_ssid_str, tmp_password_str, bssidStr);
							}
							
							// The form closes only on this path, after the attempt is under way.
							post_alertDialog.dismiss();
						}

					}				
				});
			}
		});
		post_alertDialog.show();
	}	

	
	
	/**
	 * Same flow as auto_login but with WifiLoginThread, whose success leads to the save prompt
	 * unless auto-login is active. It does not reset the error counters; the form's OK path does
	 * that before calling it.
	 */
	public void manual_login(String tmp_ssid_str, String tmp_password_str, String bssidStr)
	{
		boolean con_ret;

		con_ret = connect_wifi(tmp_ssid_str, tmp_password_str, bssidStr);
		if(con_ret)
		{
			createCustomProgress(getString(R.string.please_wait));
			mWifiConnectThread = new WifiLoginThread(uiHandler);
			mWifiConnectThread.setAuthInfo(tmp_ssid_str, tmp_password_str, bssidStr);
			mWifiConnectThread.start();
		}
		else
		{
			Message msg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "WifiLoginFail");
			msg.setData(b);
			uiHandler.sendMessage(msg);
		}	
	}
	
	/**
	 * Enables the saved entry whose quoted SSID matches, with disableOthers set, and disables
	 * every other saved entry, so the phone joins only this network. It returns false on every
	 * path, and its caller ignores the value.
	 */
	boolean enableNework(String ssid, String mac, Context cxt){
		
		boolean state = false;
		WifiManager tmpWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> tmp_list;
		
		tmp_list = tmpWifi.getConfiguredNetworks();
	
		if(tmp_list != null){
			for( WifiConfiguration i : tmp_list ) {
				String s = i.BSSID;
				if(i.SSID != null && i.SSID.equals("\"" + ssid + "\"")) {
					Log.e("BlackVue", "Enable "+i.SSID+"  ========  "+i.networkId);
					tmpWifi.enableNetwork(i.networkId, true);
				}
				else{
					Log.e("BlackVue", "Disable "+i.SSID+"  ========  "+i.networkId);
					tmpWifi.disableNetwork(i.networkId);
				}
			}
		}

		return state;
	}
	
	/**
	 * Removes every saved entry whose quoted SSID matches. Each one is disabled, then checked with
	 * is_ssid_already_disabled once a second, up to ten times, and removed whether or not a check
	 * saw it disabled. A SecurityException affects only the current entry, and the loop goes on
	 * with the rest.
	 */
	public void removeNetworkFromConfigurationWhenBlackVueSSIDClicked(String ssidToDelete)
	{
		WifiManager tmpWifi;
		tmpWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		
		List<WifiConfiguration> tmp_list;
		tmp_list = tmpWifi.getConfiguredNetworks();
		
		if(tmp_list != null){
			for( WifiConfiguration i : tmp_list ) {
				String s = i.BSSID;
				if(i.SSID != null && i.SSID.equals("\"" + ssidToDelete + "\"")) {

					try{
						tmpWifi.disableNetwork(i.networkId);
						
				        int tmpCount = 0;
				        while(tmpCount < 10)
				        {
				        	tmpCount++;
				        	
				        	if(is_ssid_already_disabled(ssidToDelete))
				        		break;
				        	
					        try {
						        Thread.sleep(1000);
						    } catch (InterruptedException e) {
						        e.printStackTrace();
						    }		
				        }
				        
						tmpWifi.removeNetwork(i.networkId);
						Log.e(TAG, String.format("ssid(%s(%d)) deleted", ssidToDelete, i.networkId));
					}catch(SecurityException se){
			    		Log.e(TAG, " " + se.getMessage());
					}

				}
			}
		}
		return ;

	}

	
	/**
	 * Connects through WifiManager methods found by reflection among its declared methods, matched
	 * by name and first parameter type. asyncConnect is called first with the application context
	 * and networkHandler; a reflection error there returns before connectNetwork is tried with the
	 * network id. If a method is not found, its loop just ends and nothing is called.
	 */
	public void connect_wifi_ICS(WifiConfiguration config, int networkId){
		WifiManager tmpWifiObject = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		
		try {
			Method[] evMethods = tmpWifiObject.getClass().getDeclaredMethods();
			
			for(Method method:evMethods){
				if (method.getName().equals("asyncConnect"))
				{
					Class<?>[] cParamArray = method.getParameterTypes() ;
					String argNameStr = cParamArray[0].getName();
					Context tmpContext = getApplicationContext();

					if(argNameStr.equals("android.content.Context"))
					{
						method.setAccessible(true);
						// setAccessible lets the call go through even when the method is not
						// public.
						method.invoke(tmpWifiObject, tmpContext, networkHandler);
						break;
					}
				}
			}
	    } catch (IllegalArgumentException e) {
	    	e.printStackTrace();
	    	return;
	    } catch (IllegalAccessException e) {
	    	e.printStackTrace();
	    	return;
	    } catch (InvocationTargetException e) {
	    	e.printStackTrace();
	    	e.getCause();
	    	return;
	  }

		try {
			Method[] evMethods = tmpWifiObject.getClass().getDeclaredMethods();
			for(Method method:evMethods){
				if (method.getName().equals("connectNetwork"))
				{
					Class<?>[] cParamArray = method.getParameterTypes() ;
					String argNameStr = cParamArray[0].getName();
					if(argNameStr.equals("int"))
					{
						method.setAccessible(true);
						method.invoke(tmpWifiObject, networkId);
						break;
					}
				}
			}
	    } catch (IllegalArgumentException e) {
	    	e.printStackTrace();
	    } catch (IllegalAccessException e) {
	    	e.printStackTrace();
	    } catch (InvocationTargetException e) {
	    	e.printStackTrace();
	    	e.getCause();
	  }
	}
	
	/**
	 * Builds a dynamic proxy for the nested WifiManager$ActionListener interface, found by name
	 * among the public member classes. It passes that proxy, with the configuration, to the
	 * two-argument connect whose first parameter is a WifiConfiguration. When the interface is not
	 * found, the listener stays null and connect is still called with it.
	 */
	public void connect_wifi_JB_42(WifiConfiguration config, int networkId){
		WifiManager tmpWifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		
		//android.net.wifi.WifiManager.connect(WifiConfiguration config, ActionListener listener)
		//android.net.wifi.WifiManager.ActionListener

		//android.net.wifi.WifiManager.ActionListener 의 클래스를 불러와야 함.
	    Class[] cWifiManagerClasses = tmpWifi.getClass().getClasses();

	    Object actionListener = null;
		try {
			String TmpName;
			for (int x=0;x< cWifiManagerClasses.length; x++){
				Class <?> cActionListenerClass = cWifiManagerClasses[x];
				TmpName = cActionListenerClass.getName();

				if(TmpName.equals("android.net.wifi.WifiManager$ActionListener"))
				{
				    Class[] classArray = new Class[] {cActionListenerClass}; 
				    actionListener = java.lang.reflect.Proxy.newProxyInstance(cActionListenerClass.getClassLoader(),
				            classArray,
				            //InvocationHandler를 구현한 ProxyActionListener 클래스의 객체를 생성해야함.
				            //그래야 리스너 이벤트가 발생했을 때 제대로 처리가 됨.
				            new ProxyActionListener()); 
					break;
				}
			}
	    } catch (IllegalArgumentException e) {
	    	e.printStackTrace();
	    	return;
	    }

		try {
			//android.net.wifi.WifiManager.connect() 메소드 얻어옴.
			Method[] evMethods = tmpWifi.getClass().getDeclaredMethods();
			//메소드 반복
			for(Method method:evMethods){
				if (method.getName().equals("connect"))
				{
					//메소드 파라메터를 불러옴.
					Class<?>[] cParamArray = method.getParameterTypes() ;
					//메소드 파라메터가 두 개 이상인 경우에만 실행
					if(cParamArray.length > 1)
					{
						//메소드 파라메터 첫번째값  이름을 가져옴.
						String argNameStr = cParamArray[0].getName();

						if(argNameStr.equals("android.net.wifi.WifiConfiguration"))
						{
							method.setAccessible(true);
							method.invoke(tmpWifi, config, actionListener);
							break;
						}
					}
				}
			}
	    } catch (IllegalArgumentException e) {
	    	e.printStackTrace();
	    } catch (IllegalAccessException e) {
	    	e.printStackTrace();
	    } catch (InvocationTargetException e) {
	    	e.printStackTrace();
	    	e.getCause();
	  }
	}

	/**
	 * Three reflective steps. First a proxy for WifiManager$ChannelListener is built. Then
	 * initialize is called with the application context, uiHandler's looper and that proxy, and
	 * returns a channel object. Last, the three-argument connect gets the channel, the
	 * configuration and an ActionListener proxy. A reflection exception in the first two steps
	 * returns early; if initialize is not found, channel stays null and connect still runs with
	 * it.
	 */
	public void connect_wifi_JB_41(WifiConfiguration config, int networkId){
		WifiManager tmpWifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		
		//android.net.wifi.WifiManager.connect(Channel c, WifiConfiguration config, ActionListener listener)
		//android.net.wifi.WifiManager.ChannelListener

		//android.net.wifi.WifiManager.ChannelListener 의 클래스를 불러와야 함.
	    Class[] cWifiManagerClasses = tmpWifi.getClass().getClasses();

	    Object channelListener = null;

	    try{
		    String TmpName;
		    ClassLoader classLoader;
		    for (int x=0; x<cWifiManagerClasses.length; x++){
		    	Class <?> cChangeListenerClass = cWifiManagerClasses[x];
		    	TmpName = cChangeListenerClass.getName();
		    	 
		    	if(TmpName.equals("android.net.wifi.WifiManager$ChannelListener"))
		    	{
		    		Class[] classArray = new Class[] {cChangeListenerClass}; 
		    		classLoader = cChangeListenerClass.getClassLoader();
		    		ProxyChangeListener pcl = new ProxyChangeListener(); 
		    		channelListener = java.lang.reflect.Proxy.newProxyInstance(classLoader,
		    				classArray,
		    				pcl); 
		    		break;
		    	}
		    }
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return;
		}

	    Object channel = null;

	    try {
			//android.net.wifi.WifiManager.initialize() 메소드 얻어옴.
			Method[] evMethods = tmpWifi.getClass().getDeclaredMethods();
			//메소드 반복
			for(Method method:evMethods){
				if (method.getName().equals("initialize"))
				{
					//메소드 파라메터를 불러옴.
					Class<?>[] cParamArray = method.getParameterTypes() ;
					//메소드 파라메터가 두 개 이상인 경우에만 실행
					if(cParamArray.length > 1)
					{
						//메소드 파라메터 두번째값  이름을 가져옴.
						String argNameStr = cParamArray[1].getName();
						Context tmpContext = getApplicationContext();
						// uiHandler's looper belongs to the main thread, so channel callbacks
						// arrive on the main thread.
						Looper tmpLooper = uiHandler.getLooper();

						method.setAccessible(true);
						channel = method.invoke(tmpWifi, tmpContext, tmpLooper, channelListener);
						break;
					}
				}
			}
	    } catch (IllegalArgumentException e) {
	    	e.printStackTrace();
	    	return;
	    } catch (IllegalAccessException e) {
	    	e.printStackTrace();
	    	return;
	    } catch (InvocationTargetException e) {
	    	e.printStackTrace();
	    	e.getCause();
	    	return;
	  }

		// The member classes are listed again to find the ActionListener interface for the connect
		// call.
		cWifiManagerClasses = tmpWifi.getClass().getClasses();

		Object actionListener = null;
		try {
			String TmpName;
			for (int x=0;x< cWifiManagerClasses.length; x++){
				Class <?> cActionListenerClass = cWifiManagerClasses[x];
				TmpName = cActionListenerClass.getName();

				if(TmpName.equals("android.net.wifi.WifiManager$ActionListener"))
				{
				    Class[] classArray = new Class[] {cActionListenerClass}; 
				    actionListener = java.lang.reflect.Proxy.newProxyInstance(cActionListenerClass.getClassLoader(),
				            classArray,
				            //InvocationHandler를 구현한 ProxyActionListener 클래스의 객체를 생성해야함.
				            //그래야 리스너 이벤트가 발생했을 때 제대로 처리가 됨.
				            new ProxyActionListener()); 
					break;
				}
			}
	    } catch (IllegalArgumentException e) {
	    	e.printStackTrace();
	    	return;
	    }

		try {
			//android.net.wifi.WifiManager.connect() 메소드 얻어옴.
			Method[] evMethods = tmpWifi.getClass().getDeclaredMethods();
			//메소드 반복
			for(Method method:evMethods){
				if (method.getName().equals("connect"))
				{
					//메소드 파라메터를 불러옴.
					Class<?>[] cParamArray = method.getParameterTypes() ;
					//메소드 파라메터가 두 개 이상인 경우에만 실행
					if(cParamArray.length > 1)
					{
						//메소드 파라메터 두번째값  이름을 가져옴.
						String argNameStr = cParamArray[1].getName();

						if(argNameStr.equals("android.net.wifi.WifiConfiguration"))
						{
							method.setAccessible(true);
							method.invoke(tmpWifi, channel, config, actionListener);
							break;
						}
					}
				}
			}
	    } catch (IllegalArgumentException e) {
	    	e.printStackTrace();
	    } catch (IllegalAccessException e) {
	    	e.printStackTrace();
	    } catch (InvocationTargetException e) {
	    	e.printStackTrace();
	    	e.getCause();
	  }
	}
	
	/**
	 * Handles calls on the ActionListener proxies. onSuccess and onFailure lead to empty methods,
	 * so the connect result is not acted on; the login threads learn the outcome by polling. Every
	 * call returns null, which fits the listener's void methods.
	 */
	private class ProxyActionListener implements InvocationHandler {
	    @Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
	        try { 
	            if (method.getName().equals("onSuccess")) {
	                onSuccess();
	            } else if(method.getName().equals("onFailure") && args[0] instanceof Integer) {
	                onFailure(0); 
	            }
	            return null; 
	        } catch (Exception e) { 
	            //Should not happen
	            Log.e(TAG, "unexpected invocation exception: " + e.getMessage());
	            throw new RuntimeException("unexpected invocation exception: " + e.getMessage());
	        }
	    }
	    public void onSuccess() {}
	    public void onFailure(int reason) {}
	}
	
	/**
	 * Handles calls on the ChannelListener proxy; a channel disconnect reaches an empty method,
	 * and every call returns null.
	 */
	private class ProxyChangeListener implements InvocationHandler {
	    @Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
	        try { 
	            if (method.getName().equals("onChannelDisconnected")) {
	                onChannelDisconnected();
	            }
	            return null; 
	        } catch (Exception e) { 
	            //Should not happen
	            Log.e(TAG, "unexpected invocation exception: " + e.getMessage());
	            throw new RuntimeException("unexpected invocation exception: " + e.getMessage());
	        }
	    }
	    public void onChannelDisconnected() {}
	}

	
	/**
	 * Refresh flow for the list screen: a modal dialog opens in onPreExecute, ListUpdate runs on
	 * the background thread and posts the new lists to uiHandler, and onPostExecute dismisses the
	 * dialog.
	 */
	private class WifiRefreshAsyncTask extends AsyncTask<Void, String, Void> {

		private ProgressDialog dialog;
		
		public WifiRefreshAsyncTask() {
		        super();
		}

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
		    super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
		        dialog = new ProgressDialog(WifiAccessHelper.this);
		        dialog.setTitle(getString(R.string.search_for_wifi_blackvue));
		        dialog.setMessage(getString(R.string.please_wait));
		        dialog.setIndeterminate(true);
		        dialog.setCancelable(false);
		        // Cannot be cancelled, so the list cannot be tapped while it is being rebuilt.
		        dialog.show();

		        super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

	   		ListUpdate();
	   		dialog.dismiss();
		    return null;
		}
	}

	/**
	 * On API 21 and later, restarts Wi-Fi and enables only the chosen saved network before a
	 * login. The caller fills ssid, password, MAC and isAutoLogin before execute; isAutoLogin
	 * stays true for the auto-login prompt, and the login form sets it to false.
	 */
	private class WifiActivateLollipopAsyncTask extends AsyncTask<Void, String, Void> {

		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		public String ssid;
		public String password;
		public String MAC;
		public boolean isAutoLogin = true;
		
		/**
		 * After a cancel, onPostExecute does not run, so no login is started; only the dialog is
		 * closed.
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
		protected void onPostExecute(Void result) {
			try {
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}			

			// Runs after the background wait whether or not Wi-Fi came back during it; the login
			// methods then call connect_wifi on the main thread.
			if(isAutoLogin) auto_login(ssid, password, MAC);
			else manual_login(ssid, password, MAC);
					
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Stays up for the whole restart and wait: three seconds off plus up to fourteen
			// one-second polls, about seventeen seconds.
			dialog = new ProgressDialog(WifiAccessHelper.this);
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			// Wi-Fi is off for three seconds and is then polled once a second, at most fourteen
			// times, until isWifiEnabled reports true; tmpCount runs from 1 to 14 before the bound
			// of 13 stops the loop.
			wifiMgr.setWifiEnabled(false);
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			wifiMgr.setWifiEnabled(true);
			int tmpCount = 0;
			while(tmpCount <= 13 && cancel_oper.getBoolean() == false)
			{
				tmpCount++;
				
				if(!wifiMgr.isWifiEnabled()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					// Once Wi-Fi is on, only the entry for ssid is enabled and every other saved
					// entry is disabled; then the loop ends.
					enableNework(ssid, MAC, WifiAccessHelper.this);
					
					break;
				}
			}
			
			return null;
		}
	}
	
	/**
	 * Waits in the background for the Wi-Fi enable requested in onCreate, because Initialize reads
	 * scan results. The result goes to uiHandler as InitializedSuccess, which calls Initialize, or
	 * as InitializedFail, which shows an error and finishes.
	 */
	private class WifiActivateAsyncTask extends AsyncTask<Void, String, Void> {

		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		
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
		protected void onPostExecute(Void result) {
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
		protected void onPreExecute() {
		        // Stays up until onPostExecute or onCancelled closes it; Back cannot close it.
		        dialog = new ProgressDialog(WifiAccessHelper.this);
		        dialog.setMessage(getString(R.string.please_wait));
		        dialog.setIndeterminate(true);
		        dialog.setCancelable(false);
		        dialog.show();
		        super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			int tmpCount = 0;
			// Up to fourteen one-second polls, as in the Lollipop task.
			while(tmpCount <= 13 && cancel_oper.getBoolean() == false)
			{
				tmpCount++;
				
				if(!wifiMgr.isWifiEnabled())
				{
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else
				{
			        // After Wi-Fi turns on, six more one-second sleeps (tmpDelay 0 through 5) pass
			        // before success is posted. A cancel seen at the start of any of them returns
			        // without posting anything.
			        int tmpDelay = 0;
			        while(tmpDelay <= 5)
			        {
				    	if(cancel_oper.getBoolean() == true)
				    	{
			        		return null;
				    	}
				    	
			        	tmpDelay++;
				        try {
					        Thread.sleep(1000);
					    } catch (InterruptedException e) {
					        e.printStackTrace();
					    }}
			        
			        Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "InitializedSuccess");
					msg.setData(b);
					uiHandler.sendMessage(msg);  
					return null;
				}
			}
			
	        // Reached only when Wi-Fi stayed off through all fourteen polls or a cancel was seen;
	        // after a cancel, nothing is posted.
	        if(cancel_oper.getBoolean() == false)
	        {
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "InitializedFail");
				msg.setData(b);
				uiHandler.sendMessage(msg);
				dialog.dismiss();
	        }
		    return null;
		}
	}	

	
	/**
	 * This is the worker for the auto-login path. It polls the connection once per second and
	 * reports exactly one result to uiHandler before run() returns, unless onDestroy stops it:
	 * WifiLoginSuccess, WifiLoginFail or WifiLoginPasswordFail.
	 */
	private class WifiAutoLoginThread extends Thread
	{
		    static final int STATE_DONE = 0;
		    static final int STATE_RUNNING = 1;
		    /**
		     * volatile so that the STATE_DONE written by onDestroy on the UI thread is seen by the
		     * loop condition.
		     */
		    volatile int mState;
		    String mLoginIdStr, mLoginPWStr, mLoginMacStr;
		    /**
		     * Checked once at the top of run. stop_operation sets it, but setting it after run has
		     * passed that check has no effect.
		     */
		    MutableBoolean cancel_openration = null;
			long reservedTickTime = 0;
			/**
			 * auto_login passes uiHandler here, and run posts to uiHandler directly.
			 */
			Handler mHandler;
		/**

		 * Constructs a new WifiAutoLoginThread.

		 */

		WifiAutoLoginThread(Handler h)
		{
			mHandler = h;
			cancel_openration = new MutableBoolean(false);
		}
		
		@Override
		public void run()
		{
				mState = STATE_RUNNING;

				if(cancel_openration.getBoolean() == false)
				{					
					reservedTickTime = getTickCount();

					WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					int tmpCount = 0;
					boolean extended_duration = false;
					boolean restart_flag = false;
					// Each pass increments tmpCount. Three things reset it to zero: the single
					// reconnect when a foreign SSID persists, each retry after an authentication
					// error, and the switch to the extended address wait. Without resets the loop
					// makes 29 passes, about half a minute when each pass sleeps one second.
					while(tmpCount <= MAX_CONNECTION_TIMEOUT && mState == STATE_RUNNING)
					{
						tmpCount++;

						WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
						String current_ssid_str = wifiInfo.getSSID();
						if(current_ssid_str != null){
							current_ssid_str = current_ssid_str.replaceAll("\"", "");
						}
						Log.e("BlackVue",String.format("(%d)", tmpCount)+"Current SSID : "+current_ssid_str);	
						// When the phone is still on another SSID at the seventh pass,
						// connect_wifi runs once more and the count restarts. restart_flag limits
						// this to a single retry, and this pass does not sleep.
						if(restart_flag == false && current_ssid_str != null && mLoginIdStr != null && mLoginIdStr.equals(current_ssid_str) != true && tmpCount > RETRY_CONNECTION_TIMEOUT)
						{
							tmpCount = 0;
							Log.e(TAG, String.format("?\u5360\uc38c\ub0fd?\u5360\uc388\uc82e\u5360\ufffd??\u5360\uc388\ub715 WIFI???\u5360\uc38c\ub0fd?\u5360\uc384\ud02c ?\u5360\uc3d9\uc619? ?\u5360\uc38c\ube18???\u5360\uc38c\uc812???\u5360\uc388\ub8c4(%s,%s,%s)",
									mLoginIdStr, "****", mLoginMacStr));	
							
							mLoginErrorCount = 0;
							mLoginErrorFlag = false;

							if(mLoginPWStr != null)
							{
								mLoginPWStr = mLoginPWStr.trim();
							}
							
							connect_wifi(mLoginIdStr, mLoginPWStr, mLoginMacStr);							
							restart_flag = true;
						}
						else
						{
							WifiInfo currentWifiInfo = wifiMgr.getConnectionInfo();
							SupplicantState tmpState = currentWifiInfo.getSupplicantState();

							Log.e(TAG, "SupplicantState:" + tmpState.toString() + " count(" + mLoginErrorCount + ")"); 

							String tmpStateStr = tmpState.toString();
							
							// The receiver raises mLoginErrorCount and the retry branch below does
							// not clear it. Errors one, two and three each clear the flag, restart
							// the count and reconnect; the fourth reports WifiLoginPasswordFail.
							// If the receiver counts several errors between passes, for example
							// going from 1 to 5, the failure comes on the next pass.
							if(mLoginErrorFlag != false && mLoginErrorCount > 3)
							{
								mLoginErrorCount = 0;
								mLoginErrorFlag = false;
								mIsAutoLoginActivated = false;

								reservedTickTime =  getTickCount();
								
								Message msg = uiHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("type", "WifiLoginPasswordFail");
								msg.setData(b);
								uiHandler.sendMessage(msg);
								return;
								
							}
							else if(mLoginErrorFlag != false && mLoginErrorCount <= 3)
							{
								mLoginErrorFlag = false;
								
								tmpCount = 0;
								if(mLoginPWStr != null)
								{
									mLoginPWStr = mLoginPWStr.trim();
								}
								
								connect_wifi(mLoginIdStr, mLoginPWStr, mLoginMacStr);
							}

							// tmpState was read before any retry above, so a pass that just
							// reconnected still sleeps here unless the earlier state was
							// COMPLETED.
							if(tmpState != SupplicantState.COMPLETED)
							{
								Log.e("BlackVue", String.format("?\u5360\uc38c\ucb06?\u5360\uc3c0\uae6d(%s)\u5a9b\ufffd ?\u5360\uc38c\ucb45 ?\u5360\uc388\uad79\uf9de\ufffd ?\u5360\uc38c\ube2f?\u5360\uc388\ub572?? ", tmpState.toString()));	
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e2) {
									e2.printStackTrace();
								}
							}
							else
							{
								wifiInfo = wifiMgr.getConnectionInfo();
								current_ssid_str = wifiInfo.getSSID();
								if(current_ssid_str != null){
									current_ssid_str = current_ssid_str.replaceAll("\"", "");
								}

								boolean is_ip_loaded;
								// Association alone is not enough; the phone must also hold an
								// IPv4 address in the subnet that is_ip_loaded checks.
								is_ip_loaded = is_ip_loaded();

								if(current_ssid_str != null && is_ip_loaded != false){
									// connect_wifi returned true before this thread started, so
									// mReservedSSIDStr holds the SSID it enabled and is not null
									// here.
									if(current_ssid_str.compareTo(mReservedSSIDStr) == 0)
									{
										Message msg = uiHandler.obtainMessage();
										Bundle b = new Bundle();
										b.putString("type", "WifiLoginSuccess");
										msg.setData(b);
										uiHandler.sendMessage(msg);  
										return;
									}
									else
									{
										// Connected and addressed, but on another network: keep
										// polling.
										try {
									        Thread.sleep(1000);
									    } catch (InterruptedException e) {
									        e.printStackTrace();
									    }		
									}	

								}
								else
								{
									
									try {
								        Thread.sleep(1000);
    									Log.e("BlackVue", "?\u5360\uc38c\ucb06?\u5360\uc3c0\uae6d\u5a9b\ufffd COMPLETED?\u5360\uc3d9\uc619?\u5360\ufffd? IP Loading???\u5360\uc38c\ucb45 ?\u5360\uc388\ub9ba?\u5360\uc38c\ub4bf?\u5360\uc388\ub58e.");	

    									// In the first phase the thread waits for an address until
    									// the count passes MID_CONNECTION_TIMEOUT, then restarts
    									// the count once for the extended phase. The BSSID is
    									// checked only in the extended phase, so the address wait
    									// can reach about forty passes in all.
    									if(extended_duration == false)
    									{	
    										if(tmpCount > MID_CONNECTION_TIMEOUT)	
    										{
    											extended_duration = true;
    											tmpCount = 0;
    											Log.e("BlackVue", "?\u5360\uc38c\ucb06?\u5360\uc384\uced9??\u7531\u044a\ub011?\u5360\uc3c0\uada2?\u5360\uc388\ub58e!!!!");	
    										}	
    										continue;
    									}

    									String currentMacStr = wifiInfo.getBSSID();

    									// In the extended phase, a connection to any BSSID other
    									// than the chosen one ends the attempt with WifiLoginFail.
    									// The comparison is exact string equality.
    									if(currentMacStr != null && mLoginMacStr.equals(currentMacStr) != true)
    									{
    										mIsAutoLoginActivated = false;

    				   						Message msg = uiHandler.obtainMessage();
    				   						Bundle b = new Bundle();
    				   						b.putString("type", "WifiLoginFail");
    				   						msg.setData(b);
    				   						uiHandler.sendMessage(msg);    	
    				   						return;
    									}									
    									
								    } catch (InterruptedException e) {
								        e.printStackTrace();
								    }		
								}	
							}
						}

						
					}

					// onDestroy stopped the loop: the screen is gone, so nothing is reported.
					if(mState == STATE_DONE)
						return;
					// The passes ran out without success, so the failure dialog follows.
					mIsAutoLoginActivated = false;
					
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "WifiLoginFail");
					msg.setData(b);
					uiHandler.sendMessage(msg);	
					return;
				}
		}

		/**
		 * Stops the thread only if called before run reaches its first check; after that,
		 * setState(STATE_DONE) is what ends the loop.
		 */
		public void stop_operation()
		{
			cancel_openration.setBoolean(true);
		}
		/**
		 * STATE_DONE ends run()'s polling loop at its next pass, without a result message.
		 */
		public void setState(int state)

		{
				mState = state;
		}

		/**
		 * Must be called before start, because run reads these fields from its first pass; run
		 * trims the password again before each reconnect.
		 */
		public void setAuthInfo(String newIdStr, String newPassStr, String newMacStr)

		{
			mLoginIdStr = newIdStr;
			mLoginPWStr = newPassStr;
			mLoginMacStr = newMacStr;
		}
	}


	/**
	 * Builders for WifiConfiguration objects. Each SSID is wrapped in double quotes, the form the
	 * framework uses for text SSIDs, and each entry gets priority 40. Nothing here touches
	 * WifiManager; connect_wifi adds or updates the result.
	 */
	public class ConnectWifi {
	    /**
	     * Configuration for a network without a key: key management NONE, together with the
	     * protocol and cipher bits set here.
	     */
	    public WifiConfiguration ConnectOpenCapabilites(String ssid) {
	        WifiConfiguration wfc = new WifiConfiguration();

	        wfc.SSID = "\"".concat(ssid).concat("\"");
	        wfc.priority = 40;
	        wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
	        wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
	        wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
	        wfc.allowedAuthAlgorithms.clear();
	        wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
	        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
	        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
	        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
	        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			
	        return wfc;
	    }

	    /**
	     * The key goes into slot 0. A hexadecimal string of 10, 26 or 58 characters is stored as
	     * it is, and any other text is wrapped in quotes as an ASCII key; for example 0123456789
	     * stays raw, while abcde becomes "abcde". The password must not be null, because its
	     * length is read.
	     */
	    public WifiConfiguration ConnectWEP(String ssid, String passwd, String bssid_str) {
	        WifiConfiguration wfc = new WifiConfiguration();

	        wfc.SSID = "\"".concat(ssid).concat("\"");
	        wfc.priority = 40;
	        wfc.BSSID = bssid_str;

	        String password = passwd;

	        wfc.status = WifiConfiguration.Status.DISABLED;
	        wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
	        wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
	        wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);

	        int length = password.length();
	        // WEP-40, WEP-104, and 256-bit WEP (WEP-232?)
	        if ((length == 10 || length == 26 || length == 58) &&
	                password.matches("[0-9A-Fa-f]*")) {
	            wfc.wepKeys[0] = password;
	        } else {
	            wfc.wepKeys[0] = '"' + password + '"';
	        }

	        return wfc;
	    }

	    /**
	     * WPA or WPA2 personal entry pinned to bssid_str. The passphrase is wrapped in quotes, the
	     * form for a text passphrase, so a null passwd throws when concat is called. The status
	     * starts as DISABLED until connect_wifi enables the entry.
	     */
	    public WifiConfiguration ConnectWPA(String ssid, String passwd, String bssid_str) {
	        WifiConfiguration wfc = new WifiConfiguration();

	        wfc.SSID = "\"".concat(ssid).concat("\"");
	        wfc.BSSID = bssid_str;
	        wfc.priority = 40;

	        wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
	        wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
	        wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
	        wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
	        wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
	        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
	        wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

	        String password = passwd;
	        wfc.preSharedKey = "\"".concat(password).concat("\"");
	        wfc.status = WifiConfiguration.Status.DISABLED;

	        return wfc;
	    }
	}

	/* Set to established connection with the AP. */
	private boolean connect_wifi(String tmp_ssid_str, String tmp_password_str, String bssidStr){
		WifiManager tmpWifi;
		Log.e(TAG,"Connect to Wi-Fi");	
		
		tmpWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		WifiConfiguration wfc;
		ConnectWifi tmpWifiManager = new ConnectWifi();
		wfc = tmpWifiManager.ConnectWPA(tmp_ssid_str, tmp_password_str, bssidStr);
		wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN); 
		wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		
		int networkID = -1;
		
		// updateNetwork changes the saved entry whose id the configuration carries.
		List<WifiConfiguration> saved_list = tmpWifi.getConfiguredNetworks();
		// If several saved entries match, the id of the last one in the list is used.
		if(saved_list != null){
			for( WifiConfiguration i : saved_list ) {
				if(i.SSID != null && i.SSID.equals(wfc.SSID)) {
					wfc.networkId = i.networkId;
				}
			}
		}
		
		// An unsaved SSID goes through addNetwork and a saved one through updateNetwork; both
		// return -1 on failure.
		try{
			boolean result = is_ssid_already_added(tmp_ssid_str);
			
			if(result == false){
				networkID = tmpWifi.addNetwork(wfc);
			}
			else{
				networkID = tmpWifi.updateNetwork(wfc);
			}
		}catch (NullPointerException npe){
			npe.printStackTrace();
		}
		// One retry after a one-second pause; the logged id shows whether it helped.
		if(networkID == -1){
			Log.e(TAG, "networkID(1) == -1");
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}
			try{
				boolean result = is_ssid_already_added(tmp_ssid_str);
				
				if(result == false){
					networkID = tmpWifi.addNetwork(wfc);
				}
				else{
					networkID = tmpWifi.updateNetwork(wfc);
				}
			}catch (NullPointerException npe){
				npe.printStackTrace();
			}

			Log.e(TAG, String.format("networkID(2) == %d", networkID));	
		}
		else{
			Log.e(TAG, String.format("networkID(1) == %d", networkID));	
		}
		
		String tmpSSID;
		WifiInfo wifiInfo = tmpWifi.getConnectionInfo();
		tmpSSID = wifiInfo.getSSID();

		if(tmpSSID != null){
			tmpSSID.replaceAll("\"", "");
		}

		// disconnect, enableNetwork with disableOthers, and reconnect move the phone to this
		// entry, and saveConfiguration stores the change. Because of the break, only the first
		// match is used.
		boolean is_wifi_connected = false;
		List<WifiConfiguration> list = tmpWifi.getConfiguredNetworks();
		if(list != null){
			for( WifiConfiguration i : list ) {
				if(i.SSID != null && i.SSID.equals("\"" + tmp_ssid_str + "\"")) {
					tmpWifi.disconnect();
					tmpWifi.enableNetwork(i.networkId, true);
					tmpWifi.reconnect();   
					tmpWifi.saveConfiguration();
					mReservedSSIDStr = tmp_ssid_str;
					is_wifi_connected = true;

					// Each successful call appends another id and SSID to the shared static lists
					// in glob_application, so repeated attempts for the same network add repeated
					// entries.
					glob_application.mAPNetworkIdList.add(i.networkId);
					glob_application.mApSSIDList.add(tmp_ssid_str);
					break;
				}
			}
		}

		return is_wifi_connected;
	}

	/**
	 * True when any saved entry with the quoted SSID has status DISABLED. Both removal loops poll
	 * this once a second while waiting for disableNetwork to take effect.
	 */
	public boolean is_ssid_already_disabled(String ssid_str){
		WifiManager tmpWifi;
		tmpWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		
		tmpWifi.getConnectionInfo();

		boolean is_already_disabled = false;

		List<WifiConfiguration> list = tmpWifi.getConfiguredNetworks();
		if(list != null){
			for( WifiConfiguration i : list ) {
				if(i.SSID != null && i.SSID.equals("\"" + ssid_str + "\"") && i.status == WifiConfiguration.Status.DISABLED) {
					is_already_disabled = true;
					break;
				}
			}
		}

		if(is_already_disabled == true)
			Log.e(TAG, String.format("%s is disabled", ssid_str));
		else
			Log.e(TAG, String.format("%s is enabled", ssid_str));
			
		return is_already_disabled;
	}
	
	/**
	 * Chooses between the auto-login prompt and the list screen. Auto-login is offered only when
	 * the saved preference is on and the saved SSID appears, by exact name, in the cached scan
	 * results; otherwise the list screen is built at once.
	 */
	public void Initialize()
	{
		WifiManager tmpWifiManager = (WifiManager)getSystemService(WIFI_SERVICE);

		boolean is_auto_login;
		is_auto_login = mWifiAccessDataManager.getWifiAutoLogin();

		boolean ssid_exist = false;
		if(is_auto_login)
		{
			String tmp_ssid = mWifiAccessDataManager.getSavedSSID();

			List<ScanResult>	Aplist ;		
			Aplist = tmpWifiManager.getScanResults();

			if(Aplist != null && Aplist.size() != 0)
			{
				int totalCount = Aplist.size();
				for(int x=0; x<totalCount; x++){
					ScanResult ap = Aplist.get(x);
					String tmpStr;
					tmpStr = String.format("BSSID:%s, SSID:%s, capabilities:%s, freq:%d, level:%d", ap.BSSID, ap.SSID, ap.capabilities, ap.frequency, ap.level); 
					Log.e(TAG, tmpStr);
					String ssidString = ap.SSID;
					if(ssidString.equals(tmp_ssid))
					{
						ssid_exist = true;
						String mac = ap.BSSID;
					}
				}
			}
		}

		// A missing match turns auto-login off for this run only; the stored preference stays as
		// it is.
		if(ssid_exist == false) is_auto_login = false;

		if(is_auto_login)
		{
			final String tmp_ssid               = mWifiAccessDataManager.getSavedSSID();
			final String tmp_pw                 = mWifiAccessDataManager.getSavedPW();
			final String tmp_mac                = mWifiAccessDataManager.getSavedBSTR();
			
			// Set here so the success result code reflects the saved password.
			mWifiPasswdStr = tmp_pw;

			AlertDialog.Builder post_builder = new AlertDialog.Builder(this);
			
			String title = String.format(getString(R.string.wifi_auto_login_title), tmp_ssid);
			post_builder.setTitle(title);
			// Back cannot close the prompt; one of the two buttons must be chosen.
			post_builder.setCancelable(false);
			post_builder.setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener()
			{
					public void onClick(DialogInterface dialog, int which)
					{
						mIsAutoLoginActivated = false;
						//Auto login을 취소하였을 경우 WiFi Scan 하는 화면으로 이동해야 한다.
						setContentView(R.layout.wifi_access_helper);
						mDirectGone = false;
						
						setTitle(getString(R.string.wifi_selection_title));
						mWifiListView = (ListView) findViewById(R.id.wifi_list);
						mWifiRefreshButton = (Button) findViewById(R.id.wifi_refresh_button);
						mWifiRefreshButton.setClickable(true);
						mWifiRefreshButton.setOnClickListener(WifiAccessHelper.this);			
						
						ListInit();
						
						int totalCount = mWifiArrayList.size();
						Button tmpText = (Button) findViewById(R.id.wifi_refresh_button);
						String title = String.format(getString(R.string.detected_wifi_title), totalCount);
						tmpText.setText(title);
						
						LinearLayout tmpLayout = (LinearLayout) findViewById(R.id.wifi_text_layout);
						if(totalCount == 0)
						{
							tmpLayout.setVisibility(View.VISIBLE);
						}
						else
						{
							tmpLayout.setVisibility(View.GONE);
						}

						dialog.dismiss();
					}
			})
			.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
			{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						
						//자동연결이 진행중이다.
						mIsAutoLoginActivated = true;
						
						/*현재 접속한 AP와 자동접속할 Blackvue WIFI가 일치하는지 다시 점검한다.*/
						WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
						// The check for being on the saved network already uses contains, so a
						// saved SSID of AB also matches a current SSID of AB-2.
						WifiInfo wfInfo = wifiManager.getConnectionInfo();
						String ssidString = wfInfo.getSSID();
						if(ssidString != null){
							ssidString = ssidString.replaceAll("\"", "");
						}

						if(ssidString != null && ssidString.contains(tmp_ssid)){
							/**
							 * 일치하는 SSID를 가진 BLACKVUE는 이미 접속되어 있다.
							 * 아래는 네트워크 아이디만 따서 넣기 위해서 추가한 것이고 
							 *            기존에 접속된 SSID를 위해서 하는 것은 아니다.
							 */
							List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
							if(list != null){
								for( WifiConfiguration i : list ) {
									if(i.SSID != null && i.SSID.equals("\"" + ssidString + "\"")) {
										// Records the existing entry's id in the shared lists, the
										// same bookkeeping connect_wifi does after a new
										// connection; the screen then finishes at once with a
										// success code.
										glob_application.mAPNetworkIdList.add(i.networkId);
										glob_application.mApSSIDList.add(ssidString);
										break;
									}
								}
							}//if(list != null){

							Intent i = new Intent();
							if(mWifiPasswdStr != null && mWifiPasswdStr.equals("blackvue"))
							{
								setResult(RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK, i);
							}
							else{
								setResult(RESULT_WIFIHELPER_OK, i);
							}
							finish();
							return;
						}
						
						//Scan되는 Wi-Fi중 사용자가 저장하고저 하는 것을 먼저 접속한다.
						int Version = android.os.Build.VERSION.SDK_INT;
						// Otherwise the phone connects: on API 21 and later through
						// WifiActivateLollipopAsyncTask, whose isAutoLogin stays true so it ends
						// in auto_login.
						if(Version>=21){
							mWifiActivateLollipopAsyncTask = new WifiActivateLollipopAsyncTask();
							mWifiActivateLollipopAsyncTask.ssid = tmp_ssid;
							mWifiActivateLollipopAsyncTask.password = tmp_pw;
							mWifiActivateLollipopAsyncTask.MAC = tmp_mac;
							
							mWifiActivateLollipopAsyncTask.execute();
						}
						else{
							auto_login(tmp_ssid, tmp_pw, tmp_mac);
						}
					}
			});

			post_builder.create().show();
		}
		else
		{
			// List screen: inflate the layout, wire the refresh button, and fill the list from the
			// cached scan results. The count then goes on the button, and the hint layout shows
			// only when no entry was found.
			setContentView(R.layout.wifi_access_helper);
			mDirectGone = false;
			
			setTitle(getString(R.string.wifi_selection_title));
			mWifiListView = (ListView) findViewById(R.id.wifi_list);
			mWifiRefreshButton = (Button) findViewById(R.id.wifi_refresh_button);
			mWifiRefreshButton.setClickable(true);
			mWifiRefreshButton.setOnClickListener(this);			
			
			ListInit();

			int totalCount = mWifiArrayList.size();
			Button tmpText = (Button) findViewById(R.id.wifi_refresh_button);
			String title = String.format(getString(R.string.detected_wifi_title), totalCount);
			tmpText.setText(title);
			
			LinearLayout tmpLayout = (LinearLayout) findViewById(R.id.wifi_text_layout);
			if(totalCount == 0)
			{
				tmpLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				tmpLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * A one-button information dialog. The button's empty listener still closes it, because
	 * AlertDialog buttons dismiss the dialog after their listener runs.
	 */
	public void alert_ok_dialog(String title) {
		String title_string = title;
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setMessage(title_string)
		.setCancelable(true)
		.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id) {
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = alt_bld.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();

	}
	
	/**
	 * Worker for the login form path, started by manual_login. It polls exactly like
	 * WifiAutoLoginThread and posts one of WifiLoginSuccess, WifiLoginFail or
	 * WifiLoginPasswordFail to uiHandler, unless onDestroy stops it. Its success leads to the save
	 * prompt when auto-login is not active.
	 */
	private class WifiLoginThread extends Thread
	{
			static final int STATE_DONE = 0;
			static final int STATE_RUNNING = 1;
			/**
			 * volatile for the same reason as in WifiAutoLoginThread: onDestroy writes it from the
			 * UI thread.
			 */
			volatile int mState;
			String mLoginIdStr, mLoginPWStr, mLoginMacStr;
			MutableBoolean cancel_openration = null;
			long reservedTickTime = 0;
			Handler mHandler;
		/**

		 * Constructs a new WifiLoginThread.

		 */

		WifiLoginThread(Handler h)
		{
			mHandler = h;
			cancel_openration = new MutableBoolean(false);
		}
		
		@Override
		public void run()
		{
			mState = STATE_RUNNING;
	
			if(cancel_openration.getBoolean() == false)
				{				
					reservedTickTime = getTickCount();

					WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					int tmpCount = 0;
					boolean extended_duration 	= false;
					boolean restart_flag 		= false;
					// Same budget as the auto-login loop: 29 passes without resets. The count
					// restarts on the single foreign-SSID reconnect, on each authentication retry
					// and at the start of the extended address wait.
					while(tmpCount <= MAX_CONNECTION_TIMEOUT && mState == STATE_RUNNING)
					{
						tmpCount++;

						WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
						String current_ssid_str = wifiInfo.getSSID();
						if(current_ssid_str != null){
							current_ssid_str = current_ssid_str.replaceAll("\"", "");
						}
						Log.e("BlackVue",String.format("(%d)", tmpCount)+"Current SSID : "+current_ssid_str);	
						// The retry fires once the count passes RETRY_CONNECTION_TIMEOUT while the
						// phone reports a different SSID.
						if(restart_flag == false && current_ssid_str != null && mLoginIdStr != null && mLoginIdStr.equals(current_ssid_str) != true && tmpCount > RETRY_CONNECTION_TIMEOUT)
						{
							tmpCount = 0;
							Log.e(TAG, String.format("?\u5360\uc38c\ub0fd?\u5360\uc388\uc82e\u5360\ufffd??\u5360\uc388\ub715 WIFI???\u5360\uc38c\ub0fd?\u5360\uc384\ud02c ?\u5360\uc3d9\uc619? ?\u5360\uc38c\ube18???\u5360\uc38c\uc812???\u5360\uc388\ub8c4(%s,%s,%s)",
									mLoginIdStr, "****", mLoginMacStr));	
							
							mLoginErrorFlag = false;
							mLoginErrorCount = 0;
							
							if(mLoginPWStr != null)
							{
								mLoginPWStr = mLoginPWStr.trim();
							}
							
							connect_wifi(mLoginIdStr, mLoginPWStr, mLoginMacStr);							
							restart_flag = true;
						}
						else
						{
							WifiInfo currentWifiInfo = wifiMgr.getConnectionInfo();
							SupplicantState tmpState = currentWifiInfo.getSupplicantState();

							Log.e(TAG, "SupplicantState:" + tmpState.toString() + " count(" + mLoginErrorCount + ")"); 


							String tmpStateStr = tmpState.toString();

							// More than three counted authentication errors end the attempt as a
							// password failure; up to three trigger a new connect_wifi with the
							// count restarted.
							if(mLoginErrorFlag != false && mLoginErrorCount > 3)
							{
								mLoginErrorCount = 0;
								mLoginErrorFlag = false;
								mIsAutoLoginActivated = false;
								reservedTickTime =  getTickCount();
								
								Message msg = uiHandler.obtainMessage();
								Bundle b = new Bundle();
								b.putString("type", "WifiLoginPasswordFail");
								msg.setData(b);
								uiHandler.sendMessage(msg);
								return;
								
							}
							else if(mLoginErrorFlag != false && mLoginErrorCount <= 3)
							{
								mLoginErrorFlag = false;
								
								tmpCount = 0;
								if(mLoginPWStr != null)
								{
									mLoginPWStr = mLoginPWStr.trim();
								}
								
								connect_wifi(mLoginIdStr, mLoginPWStr, mLoginMacStr);
							}

							if(tmpState != SupplicantState.COMPLETED)
							{
								Log.e("BlackVue", String.format("?\u5360\uc38c\ucb06?\u5360\uc3c0\uae6d(%s)\u5a9b\ufffd ?\u5360\uc38c\ucb45 ?\u5360\uc388\uad79\uf9de\ufffd ?\u5360\uc38c\ube2f?\u5360\uc388\ub572?? ", tmpState.toString()));	
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e2) {
									e2.printStackTrace();
								}
							}
							else
							{
								wifiInfo = wifiMgr.getConnectionInfo();
								current_ssid_str = wifiInfo.getSSID();
								if(current_ssid_str != null){
									current_ssid_str = current_ssid_str.replaceAll("\"", "");
								}

								boolean is_ip_loaded;
								is_ip_loaded = is_ip_loaded();

								// Success needs both an address from is_ip_loaded and a live SSID
								// equal to mReservedSSIDStr.
								if(current_ssid_str != null && is_ip_loaded != false){
									Log.e("BlackVue", String.format("currentSSID=%s, mReservedSSIDStr=%s\n", current_ssid_str, mReservedSSIDStr));
									if(current_ssid_str.compareTo(mReservedSSIDStr) == 0)
									{
										Message msg = uiHandler.obtainMessage();
										Bundle b = new Bundle();
										b.putString("type", "WifiLoginSuccess");
										msg.setData(b);
										uiHandler.sendMessage(msg);  
										return;
									}
									else
									{
										try {
									        Thread.sleep(1000);
									    } catch (InterruptedException e) {
									        e.printStackTrace();
									    }		
									}	

								}
								else
								{

									try {
								        Thread.sleep(1000);
    									Log.e("BlackVue", "auth COMPLETED, But IP Loading not completed.");	
    									
    									if(extended_duration == false)
    									{	
    										// The BSSID check below is skipped until the first
    										// wait passes MID_CONNECTION_TIMEOUT and the extended
    										// phase begins.
    										if(tmpCount > MID_CONNECTION_TIMEOUT)
    										{
    											extended_duration = true;
    											tmpCount = 0;
    											Log.e("BlackVue", "Reset Waiting time!!!!");	
    										}	
    										continue;
    									}
    									String currentMacStr = wifiInfo.getBSSID();

    									// mLoginMacStr is the BSSID of the clicked list entry; a
    									// different access point during the extended phase ends
    									// the attempt.
    									if(currentMacStr != null && mLoginMacStr.equals(currentMacStr) != true)
    									{
    										mIsAutoLoginActivated = false;

    				   						Message msg = uiHandler.obtainMessage();
    				   						Bundle b = new Bundle();
    				   						b.putString("type", "WifiLoginFail");
    				   						msg.setData(b);
    				   						uiHandler.sendMessage(msg);    	
    				   						return;
    									}									
    									
								    } catch (InterruptedException e) {
								        e.printStackTrace();
								    }		
								}	
							}
						}

						
					}

					// onDestroy stopped the loop: the screen is gone, so nothing is reported.
					if(mState == STATE_DONE)
						return;
					// The passes ran out, so failure is reported and the dialog can close the
					// screen.
					mIsAutoLoginActivated = false;
					
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "WifiLoginFail");
					msg.setData(b);
					uiHandler.sendMessage(msg);	
					
					return;
				}
		}

		/**
		 * As in WifiAutoLoginThread, this has an effect only before run's first check.
		 */
		public void stop_operation()
		{
			cancel_openration.setBoolean(true);
		}
		/**
		 * onDestroy passes STATE_DONE here; the loop ends at its next condition check, and run
		 * posts nothing.
		 */
		public void setState(int state)

		{
				mState = state;
		}

		/**
		 * manual_login calls this before start.
		 */
		public void setAuthInfo(String newIdStr, String newPassStr, String newMacStr)
		{
			mLoginIdStr = newIdStr;
			mLoginPWStr = newPassStr;
			mLoginMacStr = newMacStr;
		}
	}

	/**
	 * Walks every network interface and every non-loopback IPv4 address on it, and returns true on
	 * the first address whose text contains the subnet prefix in the check below. Any interface
	 * counts, not only Wi-Fi. A SocketException while listing interfaces gives false.
	 */
	public boolean is_ip_loaded() {
    	try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddressObj = enumIpAddr.nextElement();
					if (!inetAddressObj.isLoopbackAddress() && inetAddressObj instanceof Inet4Address) {
						//IPv4 주소만 확인한다.
						
						String ipAddress = inetAddressObj.getHostAddress().toString();
						if(ipAddress.contains("192.168.42.") == true)
						{
							Log.e("BlackVue", "Right loaded ip = " + ipAddress);
							return true;
						}
						else
						{
							Log.e("BlackVue", "Not Right loaded ip = " + ipAddress);
						}
					}
				}
			}
		} catch (SocketException e) {
		}

		return false;
	}
	
	/**
	 * Wall-clock milliseconds from System.currentTimeMillis.
	 */
	private static long getTickCount() {
		long tmp_time = java.lang.System.currentTimeMillis();
		return tmp_time;
	}
	
	/**
	 * Row adapter over the SSID list that ListInit passes in. It holds that same list object, so
	 * changes made in the Refresh branch show after notifyDataSetChanged.
	 */
	public class WifiViewAdapter extends ArrayAdapter {
		ArrayList<String> mSSIDStringNameList;
		Context context; 
	
		public WifiViewAdapter(Context context, ArrayList<String> ssid_name_array, ArrayList<String> bssid_name_array) { 
			super(context, R.xml.row, ssid_name_array);
		
			this.context = context; 
			mSSIDStringNameList = ssid_name_array;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) { 
		// Row backgrounds alternate by position. Even rows use sellist, or sellist_unpressable
		// when the label equals the placeholder text compared below; odd rows use selllistpair, so
		// position 3, for example, gets selllistpair.
		String ssidStr = mSSIDStringNameList.get(position);
	
		if(convertView == null) {
			LayoutInflater inflater = ((Activity)context).getLayoutInflater(); 

			if(position%2==0){
				convertView = inflater.inflate(R.xml.wifi_row, null); 
				if(mSSIDStringNameList.get(position).compareTo("(Not Fouond)") == 0)
				{
					convertView.setBackgroundResource(R.xml.sellist_unpressable);
				}
				else
				{
					convertView.setBackgroundResource(R.xml.sellist);
				}
			}
			else{
				convertView = inflater.inflate(R.xml.wifi_row, null); 
				convertView.setBackgroundResource(R.xml.selllistpair);
			}

			ViewHolder tmp_holder = new ViewHolder();
			tmp_holder.label = (TextView)convertView.findViewById(R.id.label); 
			tmp_holder.icon = (ImageView) convertView.findViewById(R.id.icon); 
			tmp_holder.icon.setBackgroundResource(R.drawable.icon_wifi);
			tmp_holder.label.setText(ssidStr);
			tmp_holder.label.setTextColor(Color.BLACK);

			convertView.setTag(tmp_holder); 
		}
		else {
			// A recycled row may come from a position of the other parity, so its background is
			// set again; the icon set when the row was inflated is kept.
			ViewHolder tmp_holder = (ViewHolder)convertView.getTag(); 

			if(position%2==0){
				if(mSSIDStringNameList.get(position).compareTo("(Not Fouond)") == 0)
				{
					convertView.setBackgroundResource(R.xml.sellist_unpressable);
				}
				else
				{
					convertView.setBackgroundResource(R.xml.sellist);
				}
			}
			else{
				convertView.setBackgroundResource(R.xml.selllistpair);
			}

			tmp_holder.label.setText(ssidStr);
			tmp_holder.label.setTextColor(Color.BLACK);
		}

	        return convertView;
		}
	}
	
	
	/**
	 * Holds a row's label and icon and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		TextView label;
		ImageView icon; 
	} 

	/*
	 * 새로운 프로시져 창(ProgressDialog)생성하기
	 */
	void createCustomProgress(String newMessageStr)
	{
		// Opens the spinner for a running login thread and keeps it in progress_dialog, where
		// destroyCustomProgress finds it when uiHandler handles a result.
		progress_dialog = new ProgressDialog(this);
		
		progress_dialog.getWindow().setGravity(Gravity.CENTER);
		progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress_dialog.setMessage(newMessageStr);
		progress_dialog.setTitle(getString(R.string.network_data_loading));
		
		progress_dialog.setCancelable(false); //백버튼으로 취소 불가능함.
		progress_dialog.show();			
	}

	/*
	 * 프로시져 창(ProgressDialog)파괴하기
	 */
	void destroyCustomProgress()
	{
	        // The null check lets every result branch call this even when no spinner was opened,
	        // as with the initialization results.
	        if(progress_dialog != null)
	        {
			    progress_dialog.dismiss();
			    progress_dialog = null;
	        }
	}
	
	/**
	 * Target handler passed to the reflective asyncConnect; its messages get only the default
	 * handling.
	 */
	final Handler networkHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Created while the activity is constructed on the main thread, so messages from the worker
	 * threads and tasks are handled there. Each message carries its kind in the type string of its
	 * Bundle; every sender in this class sets it, and the branches below match it exactly.
	 */
	final Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String type_str = msg.getData().getString("type");
				
				if(type_str.compareTo("WifiLoginSuccess") == 0)
				{
					destroyCustomProgress();

					// A manual login asks whether to save the connection for auto-login; an
					// auto-login skips the prompt and finishes with the success code.
					if(mIsAutoLoginActivated == false)
					{
						String title_string = getString(R.string.do_you_want_to_save_wifi_connection_info);
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(WifiAccessHelper.this);
						alt_bld.setMessage(title_string)
						.setCancelable(true)
					
						.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id) 
							{
								//SharedPreference에 다음접속할 WiFi를 설정해 둔다.
								WifiManager tmpWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

								// The saved SSID and BSSID come from the live connection, not from
								// the form; the password is mLoginPWStr as typed, before trimming.
								WifiInfo wifiInfo = tmpWifi.getConnectionInfo();

								String tmpSSID;
								tmpSSID = wifiInfo.getSSID();
								
								if(tmpSSID != null){
									tmpSSID = tmpSSID.replaceAll("\"", "");
								}

								String tmpBSTR = wifiInfo.getBSSID();

								if(tmpSSID != null)
								{
									mWifiAccessDataManager.setSavedSSID(tmpSSID);
								}

								if(tmpBSTR != null){
									mWifiAccessDataManager.setSavedBSTR(tmpBSTR);
								}
								
								if(mLoginPWStr != null)
								{
									mWifiAccessDataManager.setSavedPW(mLoginPWStr);
								}

								// Turning the flag on makes the next Initialize offer auto-login
								// for this network.
								mWifiAccessDataManager.setWifiAutoLogin(true);

								
								dialog.dismiss();

								Intent i = new Intent();
								if(mWifiPasswdStr != null && mWifiPasswdStr.equals("blackvue"))
								{
									setResult(RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK, i);
								}
								else{
									setResult(RESULT_WIFIHELPER_OK, i);
								}
								finish();
							}
						})
						.setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id) 
							{
								// Declining the save still returns a success code; only the stored
								// preferences stay unchanged.
								dialog.dismiss();

								Intent i = new Intent();
								if(mWifiPasswdStr != null && mWifiPasswdStr.equals("blackvue"))
								{
									setResult(RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK, i);
								}
								else{
									setResult(RESULT_WIFIHELPER_OK, i);
								}
								finish();
							}
						});

						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
					}
					else
					{
						//SharedPreference에 다음접속할 WiFi를 변경하지 않는다.
						Intent i = new Intent();
						if(mWifiPasswdStr != null && mWifiPasswdStr.equals("blackvue"))
						{
							setResult(RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK, i);
						}
						else{
							setResult(RESULT_WIFIHELPER_OK, i);
						}						
						finish();
					}
				}
				else if(type_str.compareTo("WifiLoginFail") == 0)
				{
					// A failed start and an exhausted poll both land here; confirming returns
					// RESULT_WIFIHELPER_CANCEL.
					destroyCustomProgress();

					String title_string = getString(R.string.wifi_connection_fail);
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(WifiAccessHelper.this);
					alt_bld.setMessage(title_string)
					.setCancelable(true)
					
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id) 
						{
							dialog.dismiss();

							Intent i = new Intent();
							setResult(RESULT_WIFIHELPER_CANCEL, i);
							finish();
						}
					});

					AlertDialog alert = alt_bld.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}
				else if(type_str.compareTo("WifiLoginPasswordFail") == 0)
				{
					WifiManager tmpWifi;
					tmpWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

					if ( (tmpWifi != null) && (tmpWifi.isWifiEnabled()) )
						tmpWifi.startScan();
					
					destroyCustomProgress();

					String title_string = getString(R.string.wifi_auth_passwd_fail);
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(WifiAccessHelper.this);
					alt_bld.setMessage(title_string)
					.setCancelable(true)
					
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id) 
						{
							dialog.dismiss();
							// finish is called without setResult, so the caller gets the
							// platform's default result.
							finish();
						}
					});

					AlertDialog alert = alt_bld.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}

				else if(type_str.compareTo("WifiIsUnavailable") == 0)
				{
					WifiManager tmpWifi;
					tmpWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

					// Handled like the password failure: rescan if Wi-Fi is on, close the spinner,
					// show a fixed message and finish.
					if ( (tmpWifi != null) && (tmpWifi.isWifiEnabled()) )
						tmpWifi.startScan();
					
					destroyCustomProgress();

					String title_string = "WIFI\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 activate\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc2ed\uc3d9\uc619\u5360\uc2f9\ub310\uc619.";
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(WifiAccessHelper.this);
					alt_bld.setMessage(title_string)
					.setCancelable(true)
					
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id) 
						{
							dialog.dismiss();
							finish();
						}
					});

					AlertDialog alert = alt_bld.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}

				else if(type_str.compareTo("InitializedSuccess") == 0)
				{
					destroyCustomProgress();
					// Initialize builds views and dialogs, so it must run on the main thread; the
					// background task reaches it through this message.
					Initialize();
				}
				else if(type_str.compareTo("InitializedFail") == 0)
				{
					destroyCustomProgress();

					// Wi-Fi never came on during the wait, so the screen closes after the message.
					String title_string = getString(R.string.wifi_not_responding_please_configure);
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(WifiAccessHelper.this);
					alt_bld.setMessage(title_string)
					.setCancelable(true)
					
					.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id) 
						{
							dialog.dismiss();
							finish();
						}
					});

					AlertDialog alert = alt_bld.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}
				else if(type_str.compareTo("Refresh") == 0)
				{
					// The adapter holds these same list objects, so their contents are replaced in
					// place, and notifyDataSetChanged then redraws the rows.
					mWifiArrayList.clear();
					mWifiArrayList.addAll(msg.getData().getStringArrayList("ssid"));
					mBSSIDArrayList.clear();
					mBSSIDArrayList.addAll(msg.getData().getStringArrayList("bssid"));
					int totalSize = mWifiArrayList.size();
					Button tmpText = (Button) findViewById(R.id.wifi_refresh_button);
					
					String title = String.format(getString(R.string.detected_wifi_title),totalSize);
					tmpText.setText(title);

					LinearLayout tmpLayout = (LinearLayout) findViewById(R.id.wifi_text_layout);
					if(totalSize == 0)
					{
						tmpLayout.setVisibility(View.VISIBLE);
					}
					else
					{
						tmpLayout.setVisibility(View.GONE);
					}

	   				mAdapter.notifyDataSetChanged();
				} 
			}
	};

	
	/**
	 * Runs on the main thread. Apart from logging, its only effect is in the
	 * SUPPLICANT_STATE_CHANGED branch, where authentication errors feed the counters the login
	 * threads poll.
	 */
	private BroadcastReceiver mWifiInfoReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context c, Intent intent)
		{
			String action = intent.getAction();

			if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
			{
				if(WIFI_DEBUG)Log.d(TAG, "Intent.ACTION_SCAN_RESULTS");
			}
			else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
			{
				int iTemp = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
				Log.w(TAG, "+++++++-----------wifiStateReceiver------+++++++");
	            checkState(iTemp);
			}
			else if ( (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION))
					|| (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)))
			{
				NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf (((SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED)));
				changeState(state);
				Log.w(TAG, "------------>>>>SUPPLICANT_CONNECTION_CHANGE_ACTION<<<<<<-------");
			}
			else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
			{
				// The detailed state is only logged through changeState.
				NetworkInfo networkInfo = ((NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO));

				NetworkInfo.DetailedState state = networkInfo.getDetailedState();
				changeState(state);
				Log.w(TAG, "------------>>>>NETWORK_STATE_CHANGED_ACTION<<<<<<-------");
			}
			else if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION))
			{
				SupplicantState tmpState = ((SupplicantState)intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE));
				String newStateStr = "";

				if(tmpState != null)
				{
					newStateStr = tmpState.toString();
				}
				
				
				// hasExtra is checked because getIntExtra returns the default 0 when the extra is
				// absent.
				boolean hasError = intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR);
				int errorCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);

				if(hasError && errorCode == WifiManager.ERROR_AUTHENTICATING)
				{
					Log.e(TAG, "?\u5360\uc38c\ub4aa?\u5360\uc388\ubc76 ?\u5360\uc3c0\ub663\u5360\ufffd?\u6fe1\uc493\ub807?\u5360\uc38c\uc520 \u91ab\ub085\uc9ba?\u5360\uc38c\ubfc0?\u5360\uc388\ub572??");
					// Each authentication error raises the count by one; the threads compare it
					// with three.
					mLoginErrorFlag = true;
					mLoginErrorCount++;
				}

				Log.w(TAG, "------------>>>>SUPPLICANT_STATE_CHANGED_ACTION("+intent.getParcelableExtra(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)+"), New("+newStateStr+")<<<<<<-------");
			}
			else if(action.equals(WifiManager.EXTRA_SUPPLICANT_ERROR))
			{
				Log.e(TAG, "------------>>>>EXTRA_SUPPLICANT_ERROR("+ intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1) +")<<<<<<-------");
			}
		}

		// Logs the detailed network state and changes nothing else.
		private void changeState( NetworkInfo.DetailedState aState)
		{
			Log.w(TAG, ">>>>>>>>>>>>>>>>>>changeState<<<<<<<<<<<<<<<<");
			if (aState == NetworkInfo.DetailedState.SCANNING)
			{
				Log.w(TAG, "SCANNING");
			}
			else if (aState == NetworkInfo.DetailedState.CONNECTING)
			{
				Log.w(TAG, "CONNECTING");
			}
			else if (aState == NetworkInfo.DetailedState.OBTAINING_IPADDR)
			{
				Log.w(TAG, "OBTAINING_IPADDR");
			}
			else if (aState == NetworkInfo.DetailedState.CONNECTED)
			{
				Log.w(TAG, "CONNECTED");
			}
			else if (aState == NetworkInfo.DetailedState.DISCONNECTING)
			{
				Log.w(TAG, "DISCONNECTING");
			}
			else if (aState == NetworkInfo.DetailedState.DISCONNECTED)
			{
				Log.w(TAG, "DISCONNECTTED");
			}
			else if (aState == NetworkInfo.DetailedState.FAILED)
			{
				Log.w(TAG, "FAILED");
			}
		}

		// Logs the Wi-Fi state from WIFI_STATE_CHANGED; other values are ignored.
		public void checkState(int aInt)
		{
			Log.w(TAG, "==>>>>>>>>checkState<<<<<<<<");
			if (aInt == WifiManager.WIFI_STATE_ENABLING)
			{
	            Log.w(TAG, "WIFI_STATE_ENABLING");
			}
			else if (aInt == WifiManager.WIFI_STATE_ENABLED)
			{
	            Log.w(TAG, "WIFI_STATE_ENABLED");
			}
			else if (aInt == WifiManager.WIFI_STATE_DISABLING)
			{
	            Log.w(TAG, "WIFI_STATE_DISABLING");
			}
			else if (aInt == WifiManager.WIFI_STATE_DISABLED)
			{
	            Log.w(TAG, "WIFI_STATE_DISABLED");
			}
		}
	};
}
