/*
 * Activity that lists nearby access points whose BSSID passes the WifiAccessHelper MAC filter,
 * lets the user pick one, joins it with a WPA-PSK profile and returns a result code to its caller.
 * onCreate makes sure Wi-Fi is on, waiting on WifiActivateThread if needed, before Initialize
 * builds the list. A tap either uses a password stored per BSSID by WifiPasswordController or asks
 * for one, and startConnectWifi removes older matching profiles before connect_wifi adds the new
 * one. WifiLoginThread then polls the connection about once a second and reports through
 * uiHandler, whose "type" string picks the success or failure handling on the UI thread. The
 * broadcast receiver passes authentication errors to that thread through the shared
 * mLoginErrorFlag and mLoginErrorCount fields.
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
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import comb.android.common.MutableBoolean;
import comb.android.etc.PittaCrypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements View.OnClickListener only for the refresh button, which Initialize wires to this
 * activity.
 */
public class WifiChooseHelper extends Activity implements View.OnClickListener {

    public static final String LANGUAGE_KR = "KR";
    public static final String LANGUAGE_UK = "UK";
    public static final String LANGUAGE_US = "US";
    public static final int    MAX_CONNECTION_TIMEOUT                = 16;
    /**
     * Result codes handed to setResult. OK follows a successful join, DEFAULT_PASSWORD_OK replaces
     * it when the password used equals the fixed default string compared in uiHandler and
     * saveAutoLoginSSID, and CANCEL follows a user cancel or a failed join on a typed password.
     */
    public static final int    RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK = 82;
    public static final int    RESULT_WIFIHELPER_OK                  = 80;
    public static final int    RESULT_WIFIHELPER_CANCEL              = 81;
    /**
     * SSID that connect_wifi last enabled; WifiLoginThread reports success only when the connected
     * SSID equals it.
     */
    private             String mReservedSSIDStr;
    /**
     * Target of the current attempt, set by startConnectWifi before any connection work. The
     * uiHandler success branch stores mLoginPWStr under mLoginBSSIDStr, and the failure branch
     * reopens the login dialog with the SSID and BSSID.
     */
    private             String mLoginSSIDStr;
    private             String mLoginPWStr;
    private             String mLoginBSSIDStr;
    /**
     * Copy of the current attempt's password, compared with the fixed default string to choose
     * between RESULT_WIFIHELPER_OK and RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK.
     */
    private             String mWifiPasswdStr;
    /**
     * Parallel lists: entry i of the SSID list and entry i of the BSSID list come from the same
     * scan result, and the adapter and the item click handler both rely on that alignment.
     * ListInit creates them once and the adapter keeps references to them, so later refreshes must
     * change their contents rather than replace them.
     */
    private ArrayList<String> mWifiArrayList                            = null;
    private ArrayList<String> mBSSIDArrayList                           = null;
    private ListView                   mWifiListView             = null;
    private Button                     mWifiRefreshButton        = null;
    private IntentFilter               mIntentFilter             = null;
    private WifiViewAdapter            mAdapter                  = null;
    /**
     * Picks the uiHandler success branch: when false the user may be asked whether to save the
     * connection, and when true the result is set and the screen closes at once.
     */
    private boolean                    mIsAutoLoginActivated     = false;
    /**
     * Written by the broadcast receiver on the UI thread when the supplicant reports an
     * authentication error, and read and reset by WifiLoginThread on its own thread. Once more
     * than three errors are counted, that thread reports a password failure.
     */
    private boolean                    mLoginErrorFlag           = false;
    private int                        mLoginErrorCount          = 0;
    /**
     * True when the attempt used a stored password rather than one typed into the dialog. The list
     * click handler sets it, and it decides whether a failure reopens the login dialog and whether
     * success skips the save question.
     */
    private boolean                    mConnectBySavedPassword   = true;
    private WifiAccessDataManager          mWifiAccessDataManager = null;
    private boolean mDirectGone = false;
    /**
     * Spinner shown by createCustomProgress during activation or login; the uiHandler branches
     * dismiss it through destroyCustomProgress.
     */
    private ProgressDialog                 progress_dialog        = null;
    /**
     * Kept so onDestroy can stop and join the worker threads.
     */
    private WifiActivateThread             mWifiActivateThread    = null;
    private WifiLoginThread                mWifiConnectThread     = null;


    private static final String TAG = WifiChooseHelper.class.getSimpleName();
    public static final boolean WIFI_DEBUG = false;
    /**
     * Per-BSSID password store backed by a file in the app's data directory; see
     * WifiPasswordController.
     */
    private WifiPasswordController mWifiPassword                 = null;
    private WifiActivateLollipopAsyncTask mWifiActivateLollipopAsyncTask = null;
    private glob_application               mGlobApplication = null;

    /**
     * Registered in onCreate and unregistered in finish. It logs Wi-Fi and supplicant state
     * changes, and for supplicant authentication errors it raises mLoginErrorFlag and increments
     * mLoginErrorCount, which is how WifiLoginThread learns that a password was refused.
     */
    private BroadcastReceiver mWifiInfoReceiver               = new BroadcastReceiver() {

        private BroadcastReceiver mWifiInfoReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if( action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    // nothing to do for scan results
                }
                else if( action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    int wifi_state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

                    Log.w(TAG,"+++++++-----------wifiStateReceiver------+++++++");

                    checkState(wifi_state);
                }
                else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                    SupplicantState supl_state = ((SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED));
                    NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(supl_state);
                    changeState(state);

                    Log.w(TAG,"------------>>>>SUPPLICANT_CONNECTION_CHANGE_ACTION<<<<<<-------");
                }
                else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                    SupplicantState supl_state = ((SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED));
                    NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(supl_state);
                    changeState(state);

                    Log.w(TAG,"------------>>>>SUPPLICANT_CONNECTION_CHANGE_ACTION<<<<<<-------");
                }
                else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    NetworkInfo netInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    NetworkInfo.DetailedState state = netInfo.getDetailedState();
                    changeState(state);

                    Log.w(TAG,"------------>>>>NETWORK_STATE_CHANGED_ACTION<<<<<<-------");
                }
                else if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                    SupplicantState  supState = (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    boolean hasError = intent.hasExtra( WifiManager.EXTRA_SUPPLICANT_ERROR );
                    int    errorCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR,0);
                    if (hasError) {
                        if (errorCode == WifiManager.ERROR_AUTHENTICATING) {
                            Log.e(TAG, "\ufffd\ub663\ufffd\ub4aa\ufffd\uc359\ufffd\ubc76 \ufffd\ub58e\ufffd\ub663\u6fe1\ufffd \u6fe1\uc493\ub807\ufffd\uc524\ufffd\uc520 \u91ab\ub085\uc9ba\ufffd\ub9ba\ufffd\ubfc0\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e.");

                            mLoginErrorFlag = true;
                            mLoginErrorCount++;
                        }
                    }
                    Log.w(TAG,"------------>>>>SUPPLICANT_STATE_CHANGED_ACTION("+intent.getParcelableExtra(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)+")<<<<<<-------");
                }
                else if (action.equals(WifiManager.EXTRA_SUPPLICANT_ERROR)) {
                    Log.e(TAG,"------------>>>>EXTRA_SUPPLICANT_ERROR("+intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR,-1)+")<<<<<<-------");
                }
            }


            private void changeState(NetworkInfo.DetailedState state) {
                Log.w(TAG,">>>>>>>>>>>>>>>>>>changeState<<<<<<<<<<<<<<<<");
                if (state == NetworkInfo.DetailedState.SCANNING) {
                    Log.w(TAG,"SCANNING");
                } else if (state == NetworkInfo.DetailedState.CONNECTING) {
                    Log.w(TAG,"CONNECTING");
                } else if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    Log.w(TAG,"OBTAINING_IPADDR");
                } else if (state == NetworkInfo.DetailedState.CONNECTED) {
                    Log.w(TAG,"CONNECTED");
                } else if (state == NetworkInfo.DetailedState.DISCONNECTING) {
                    Log.w(TAG,"DISCONNECTING");
                } else if (state == NetworkInfo.DetailedState.DISCONNECTED) {
                    Log.w(TAG,"DISCONNECTTED");
                } else if (state == NetworkInfo.DetailedState.FAILED) {
                    Log.w(TAG,"FAILED");
                }
            }

            public void checkState(int wifi_state) {
                Log.w(TAG,"==>>>>>>>>checkState<<<<<<<<");
                if (wifi_state == WifiManager.WIFI_STATE_ENABLING) {
                    Log.w(TAG,"WIFI_STATE_ENABLING");
                } else if (wifi_state == WifiManager.WIFI_STATE_ENABLED) {
                    Log.w(TAG,"WIFI_STATE_ENABLED");
                } else if (wifi_state == WifiManager.WIFI_STATE_DISABLING) {
                    Log.w(TAG,"WIFI_STATE_DISABLING");
                } else if (wifi_state == WifiManager.WIFI_STATE_DISABLED) {
                    Log.w(TAG,"WIFI_STATE_DISABLED");
                }
            }
        };

        // Runs on the UI thread. Every branch only logs, except the SUPPLICANT_STATE_CHANGED
        // branch, whose error counting drives the retry and give-up logic in WifiLoginThread.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if( action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                // nothing to do for scan results
            }
            else if( action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // WIFI_STATE_UNKNOWN is the fallback when the extra is absent; checkState logs
                // only its header line for that value.
                int wifi_state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

                Log.w(TAG,"+++++++-----------wifiStateReceiver------+++++++");

                checkState(wifi_state);
            }
            else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                SupplicantState supl_state = ((SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED));
                // getDetailedStateOf maps the supplicant state to the coarser NetworkInfo state,
                // so changeState can log both kinds of broadcast the same way.
                NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(supl_state);
                changeState(state);

                Log.w(TAG,"------------>>>>SUPPLICANT_CONNECTION_CHANGE_ACTION<<<<<<-------");
            }
            else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                SupplicantState supl_state = ((SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED));
                NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(supl_state);
                changeState(state);

                Log.w(TAG,"------------>>>>SUPPLICANT_CONNECTION_CHANGE_ACTION<<<<<<-------");
            }
            else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo netInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo.DetailedState state = netInfo.getDetailedState();
                changeState(state);

                Log.w(TAG,"------------>>>>NETWORK_STATE_CHANGED_ACTION<<<<<<-------");
            }
            else if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                SupplicantState  supState = (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                // Only an explicit ERROR_AUTHENTICATING counts; an intent without the error extra,
                // or with another code, leaves the counters alone. Example: four such broadcasts
                // during one attempt bring the count to 4, and WifiLoginThread then gives up with
                // WifiLoginPasswordFail.
                boolean hasError = intent.hasExtra( WifiManager.EXTRA_SUPPLICANT_ERROR );
                int    errorCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR,0);
                if (hasError) {
                    if (errorCode == WifiManager.ERROR_AUTHENTICATING) {
                        Log.e(TAG, "\ufffd\ub663\ufffd\ub4aa\ufffd\uc359\ufffd\ubc76 \ufffd\ub58e\ufffd\ub663\u6fe1\ufffd \u6fe1\uc493\ub807\ufffd\uc524\ufffd\uc520 \u91ab\ub085\uc9ba\ufffd\ub9ba\ufffd\ubfc0\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e.");

                        mLoginErrorFlag = true;
                        mLoginErrorCount++;
                    }
                }
                Log.w(TAG,"------------>>>>SUPPLICANT_STATE_CHANGED_ACTION("+intent.getParcelableExtra(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)+")<<<<<<-------");
            }
            else if (action.equals(WifiManager.EXTRA_SUPPLICANT_ERROR)) {
                Log.e(TAG,"------------>>>>EXTRA_SUPPLICANT_ERROR("+intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR,-1)+")<<<<<<-------");
            }
        }


        // Logging only; states not listed here, such as AUTHENTICATING, produce just the header
        // line.
        private void changeState(NetworkInfo.DetailedState state) {
            Log.w(TAG,">>>>>>>>>>>>>>>>>>changeState<<<<<<<<<<<<<<<<");
            if (state == NetworkInfo.DetailedState.SCANNING) {
                Log.w(TAG,"SCANNING");
            } else if (state == NetworkInfo.DetailedState.CONNECTING) {
                Log.w(TAG,"CONNECTING");
            } else if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                Log.w(TAG,"OBTAINING_IPADDR");
            } else if (state == NetworkInfo.DetailedState.CONNECTED) {
                Log.w(TAG,"CONNECTED");
            } else if (state == NetworkInfo.DetailedState.DISCONNECTING) {
                Log.w(TAG,"DISCONNECTING");
            } else if (state == NetworkInfo.DetailedState.DISCONNECTED) {
                Log.w(TAG,"DISCONNECTTED");
            } else if (state == NetworkInfo.DetailedState.FAILED) {
                Log.w(TAG,"FAILED");
            }
        }

        public void checkState(int wifi_state) {
            Log.w(TAG,"==>>>>>>>>checkState<<<<<<<<");
            if (wifi_state == WifiManager.WIFI_STATE_ENABLING) {
                Log.w(TAG,"WIFI_STATE_ENABLING");
            } else if (wifi_state == WifiManager.WIFI_STATE_ENABLED) {
                Log.w(TAG,"WIFI_STATE_ENABLED");
            } else if (wifi_state == WifiManager.WIFI_STATE_DISABLING) {
                Log.w(TAG,"WIFI_STATE_DISABLING");
            } else if (wifi_state == WifiManager.WIFI_STATE_DISABLED) {
                Log.w(TAG,"WIFI_STATE_DISABLED");
            }
        }


    };


    /**
     * Views of one list row, stored in the row's tag so that a recycled row skips findViewById.
     */
    static class ViewHolder {
        ImageView icon;
        TextView label;
    }

    /**
     * Created on the UI thread with the no-argument Handler constructor, so every message, whether
     * a worker thread or UI code sends it, is handled on the UI thread. Each message carries a
     * Bundle whose "type" string selects one of the branches below.
     */
    final Handler uiHandler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            // compareTo returning 0 is plain string equality here; each branch matches one type
            // string that a sender in this class puts in the Bundle.
            String type_str = msg.getData().getString("type");
            String title_string;
            if( type_str.compareTo("WifiLoginSuccess") == 0) {
                // The password is stored against the BSSID as soon as the join is confirmed,
                // before any dialog, so a later list marks this access point as saved even if the
                // user declines the save question below.
                mWifiPassword.set_wifi_password(mLoginBSSIDStr,mLoginPWStr);

                destroyCustomProgress();
                // With auto-login off, a join made with a stored password saves the auto-login
                // data without asking, while a join made with a typed password asks first.
                if( mIsAutoLoginActivated == false ) {
                    if( mConnectBySavedPassword == true) {
                        // saveAutoLoginSSID also sets the result code, so finish returns that code
                        // to the caller.
                        saveAutoLoginSSID();
                        finish();
                    }
                    else {
                        title_string = getString(R.string.do_you_want_to_save_wifi_connection_info);
                        AlertDialog.Builder alt_bld = new AlertDialog.Builder(WifiChooseHelper.this);
                        alt_bld.setMessage(title_string).setCancelable(true).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        saveAutoLoginSSID();
                                        dialog.dismiss();
                                        finish();
                                    }
                                }

                        ).setNegativeButton(getString(R.string.str_no), new

                                DialogInterface.OnClickListener() {
                                    // Declining skips saveAutoLoginSSID but still reports success,
                                    // choosing the result code the same way.
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        Intent i = new Intent();
                                        // An equal password gives
                                        // RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK; any other value,
                                        // including null, gives RESULT_WIFIHELPER_OK.
                                        if( mWifiPasswdStr!= null && mWifiPasswdStr.equals("blackvue") ) {
                                            setResult(RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK, i);
                                        }
                                        else {
                                            setResult(RESULT_WIFIHELPER_OK, i);
                                        }
                                        finish();
                                    }
                                }
                        );
                        AlertDialog alert = alt_bld.create();
                        alert.setIcon(R.drawable.dinfo);
                        alert.show();
                    }
                }
                else {
                    // Auto-login branch: same result-code rule, no dialog.
                    Intent i = new Intent();
                    if( mWifiPasswdStr!= null && mWifiPasswdStr.equals("blackvue") ) {
                        setResult(RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK, i);
                    }
                    else {
                        setResult(RESULT_WIFIHELPER_OK, i);
                    }
                    finish();
                }
            }
            else if( type_str.compareTo("WifiLoginFail") == 0) {
                // A stored password that failed gets the login dialog again, prefilled with the
                // stored password. A typed password that failed ends the screen with
                // RESULT_WIFIHELPER_CANCEL once the user confirms the alert.
                if( mConnectBySavedPassword == true) {
                    destroyCustomProgress();
                    show_wifi_login_dialog( mLoginSSIDStr , mLoginBSSIDStr);
                }
                else {
                    destroyCustomProgress();
                    title_string = getString(R.string.wifi_connection_fail);
                    AlertDialog.Builder alt_bld = new AlertDialog.Builder(WifiChooseHelper.this);
                    alt_bld.setMessage(title_string).setCancelable(true).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.dismiss();
                                    Intent i = new Intent();
                                    setResult(RESULT_WIFIHELPER_CANCEL,i);
                                    finish();
                                }
                            }

                    );
                    AlertDialog alert = alt_bld.create();
                    alert.setIcon(R.drawable.dinfo);
                    alert.show();
                }
            }
            else if( type_str.compareTo("WifiLoginPasswordFail") == 0) {

                // After too many authentication errors a new scan is started before the alert is
                // shown; this branch sets no result code before finish.
                WifiManager tmpWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                if (tmpWifi != null) {
                    if (tmpWifi.isWifiEnabled() == true) {
                        tmpWifi.startScan();
                    }
                }

                destroyCustomProgress();
                title_string = getString(R.string.wifi_auth_passwd_fail);
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(WifiChooseHelper.this);
                alt_bld.setMessage(title_string).setCancelable(true).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                                finish();
                            }
                        }

                );
                AlertDialog alert = alt_bld.create();
                alert.setIcon(R.drawable.dinfo);
                alert.show();
            }
            else if( type_str.compareTo("InitializedSuccess") == 0) {
                destroyCustomProgress();
                Initialize();
            }
            else if( type_str.compareTo("InitializedFail") == 0) {
                destroyCustomProgress();
                title_string = getString(R.string.wifi_not_responding_please_configure);
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(WifiChooseHelper.this);
                alt_bld.setMessage(title_string).setCancelable(true).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                                finish();
                            }
                        }

                );
                AlertDialog alert = alt_bld.create();
                alert.setIcon(R.drawable.dinfo);
                alert.show();
            }
            else if( type_str.compareTo("Refresh") == 0) {

                // The refresh task's background thread sends the new lists in this message. They
                // are copied into the adapter-backed lists here, on the UI thread, and the adapter
                // and the counter text then pick up the new contents.
                mWifiArrayList.clear();
                mWifiArrayList.addAll(msg.getData().getStringArrayList("ssid"));
                mBSSIDArrayList.clear();
                mBSSIDArrayList.addAll(msg.getData().getStringArrayList("bssid"));
                // Same counter text and empty-list logic as Initialize, so both paths show the
                // header the same way.
                int totalSize = mWifiArrayList.size();
                Button tmpText = (Button) findViewById(R.id.wifi_refresh_button);
                tmpText.setText(String.format(getString(R.string.detected_wifi_title) , totalSize));

                LinearLayout tmpLayout = (LinearLayout) findViewById(R.id.wifi_text_layout);
                // The layout with id wifi_text_layout is shown only while no access point matched.
                if( totalSize == 0 ) {
                    tmpLayout.setVisibility(View.VISIBLE);
                }
                else {
                    tmpLayout.setVisibility(View.GONE);
                }

                mAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Waits on its own thread for Wi-Fi to report enabled after onCreate asked for it, then tells
     * uiHandler. cancel_openration is read once, at the start of run.
     */
    private class WifiActivateThread extends Thread {

        MutableBoolean cancel_openration = null;

        Handler mHandler;

        static final int STATE_DONE    = 0;

        static final int STATE_RUNNING = 1;

        int mState;

        WifiActivateThread(Handler h) {
            this.mHandler = h;
            cancel_openration = new MutableBoolean(false);
        }

        public void run() {
            mState = STATE_RUNNING;

            if( cancel_openration.getBoolean() == false ) {

                WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);

                int tmpCount = 0;
                // Up to 14 checks, tmpCount 0 through 13, one second apart while Wi-Fi is still
                // off. Example: enabled at the third check leaves tmpCount at 2, which passes the
                // test below; off at every check leaves it at 14, which fails it.
                while( tmpCount <= 13 ) {
                    if( wifiMgr.isWifiEnabled() == false ) {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        break;
                    }

                    tmpCount++;
                }

                // Initialize reads getScanResults right away, so InitializedSuccess is posted only
                // after a further 5 s have passed since the radio reported enabled.
                if( tmpCount <= 13 ) {
                    try {
                        sleep(5000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    Message msg = uiHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "InitializedSuccess");
                    msg.setData(b);
                    uiHandler.sendMessage(msg);
                }
                else {
                    Message msg = uiHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "InitializedFail");
                    msg.setData(b);
                    uiHandler.sendMessage(msg);
                }
            }
        }

        public void stop_operation() {
            cancel_openration.setBoolean(true);
        }

        public void setState(int state) {
            mState = state;
        }
    }

    /**
     * Polls the connection about once a second after connect_wifi and retries on authentication
     * errors or a wrong SSID. It posts at most one of WifiLoginSuccess, WifiLoginFail or
     * WifiLoginPasswordFail, and posts none when onDestroy stopped it.
     */
    private class WifiLoginThread extends Thread {

        MutableBoolean cancel_openration = null;

        Handler mHandler;

        static final int STATE_DONE    = 0;

        static final int STATE_RUNNING = 1;

        /**
         * volatile so that the loop sees the STATE_DONE that onDestroy writes from the UI thread.
         */
        volatile int mState;

        /**
         * Attempt data set through setAuthInfo before start; this mLoginPWStr shadows the outer
         * field of the same name, so the trims in run change only the thread's copy.
         */
        String mLoginIdStr;
        String mLoginPWStr;
        String mLoginMacStr;

        WifiLoginThread(Handler h) {
            this.mHandler = h;
            cancel_openration = new MutableBoolean(false);
        }

        public void run() {
            mState = STATE_RUNNING;

            if( cancel_openration.getBoolean() == false ) {
                WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
                WifiInfo wifiInfo;
                SupplicantState tmpState;
                String current_ssid_str;
                String currentMacStr;
                String    currentSSID;
                // With delay_max 16 and the increment at the top of the loop, passes run with
                // tmpCount 1 through 17 before the loop ends. Most passes sleep 1 s, so one window
                // is about 17 s, and every reset of tmpCount to 0 starts a new window.
                int           delay_max = 16;
                int           tmpCount = 0;
                boolean      is_ip_loaded_flag;
                boolean extended_duration = false;
                boolean    restart_flag = false;
                while( tmpCount <= delay_max && mState == STATE_RUNNING ) {

                    tmpCount++;

                    wifiInfo = wifiMgr.getConnectionInfo();
                    current_ssid_str = wifiInfo.getSSID();
                    // The wrong-SSID check runs only until the first forced reconnect;
                    // restart_flag then turns it off for the rest of the attempt.
                    if(restart_flag == false ) {
                        if( current_ssid_str != null && mLoginIdStr != null) {
                            current_ssid_str = current_ssid_str.replaceAll("\"", "");
                            Log.e("BlackVue", new StringBuilder(String.valueOf(String.format("(%d)",tmpCount))).append("Current SSID : ").append(current_ssid_str).toString());
                            if( mLoginIdStr.equals(current_ssid_str) == false ) {
                                // The device gets six passes to move to the target SSID. On the
                                // seventh pass still on another SSID, the counters are cleared,
                                // connect_wifi runs again and the pass ends at once without
                                // sleeping. Example: tmpCount 7 with the current SSID differing
                                // from mLoginIdStr triggers this; tmpCount 5 falls through to the
                                // normal checks.
                                if( tmpCount > 6 ) {
                                    tmpCount = 0;
                                    Log.e(TAG, String.format("\ufffd\uc812\ufffd\ub0fd\ufffd\ube2f\ufffd\uc82e\u6028\ufffd \ufffd\ubefd\ufffd\ub715 WIFI\ufffd\ubfc9 \ufffd\uc812\ufffd\ub0fd\ufffd\ube2f\u6028\ufffd \ufffd\uc5f3\uf9de\ufffd \ufffd\ube21\ufffd\ube18\ufffd\uaf4c \ufffd\uc631\ufffd\uc812\ufffd\ub0fd \ufffd\ub586\ufffd\ub8c4(%s,%s,%s)", mLoginIdStr, "****", mLoginMacStr));

                                    mLoginErrorFlag = false;
                                    mLoginErrorCount = 0;
                                    if (mLoginPWStr != null) {
                                        mLoginPWStr = mLoginPWStr.trim();
                                    }

                                    connect_wifi(mLoginIdStr, mLoginPWStr, mLoginMacStr);
                                    restart_flag = true;
                                    continue;
                                }
                            }
                        }
                    }


                    // The fourth counted authentication error ends the attempt with
                    // WifiLoginPasswordFail and clears the shared counters first.
                    if( mLoginErrorFlag == true && mLoginErrorCount > 3 ) {
                        mLoginErrorCount = 0;
                        mLoginErrorFlag = false;
                        mIsAutoLoginActivated = false;


                        getTickCount();

                        Message msg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "WifiLoginPasswordFail");
                        msg.setData(b);
                        uiHandler.sendMessage(msg);
                        return;
                    }

                    // The first three errors each clear the flag, restart the window at 0 and
                    // reconnect with the trimmed password. mLoginErrorCount is not reset here, so
                    // the errors add up across these retries.
                    if( mLoginErrorFlag == true && mLoginErrorCount <= 3 ) {
                        mLoginErrorFlag = false;
                        tmpCount = 0;
                        if (mLoginPWStr != null) {
                            mLoginPWStr = mLoginPWStr.trim();
                        }

                        connect_wifi(mLoginIdStr, mLoginPWStr, mLoginMacStr);
                    }

                    // Until the supplicant reports COMPLETED, a pass just sleeps one second.
                    tmpState = wifiInfo.getSupplicantState();

                    if (tmpState!=SupplicantState.COMPLETED){
                        Log.e("BlackVue", String.format("\ufffd\uc524\uf9dd\uc579\uae3d\ufffd\uae6d(%s)\u5a9b\ufffd \ufffd\ube18\uf9de\ufffd \ufffd\uac79\ufffd\uad79\uf9de\ufffd \ufffd\ube21\ufffd\ube2f\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e. ",String.valueOf(tmpState.toString())));
                        try {
                            sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }

                    else {

                        currentSSID = wifiInfo.getSSID();
                        if (currentSSID != null) {
                            currentSSID = currentSSID.replaceAll("\"", "");
                        }
                        // Completion alone is not enough: is_ip_loaded must also find an IPv4
                        // address with its expected prefix.
                        is_ip_loaded_flag = is_ip_loaded();


                        if (currentSSID != null && is_ip_loaded_flag == true) {
                            // Success needs the SSID that connect_wifi recorded in
                            // mReservedSSIDStr. A device with an address but on another SSID only
                            // sleeps, and the window keeps counting down.
                            if (currentSSID.compareTo(mReservedSSIDStr) == 0) {
                                Message msg = uiHandler.obtainMessage();
                                Bundle b = new Bundle();
                                b.putString("type", "WifiLoginSuccess");
                                msg.setData(b);
                                uiHandler.sendMessage(msg);
                                return;
                            }

                            try {
                                sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            try {
                                sleep(1000);
                                Log.e("BlackVue", "\ufffd\uc524\uf9dd\uc579\uae3d\ufffd\uae6d\u5a9b\ufffd COMPLETED\ufffd\ub9df\uf9de\ufffd\uf9cd\ufffd  IP Loading\ufffd\uc520 \ufffd\ube18\uf9de\ufffd \ufffd\ube1e\ufffd\ub9ba\ufffd\ubfc0\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e.");

                                // wait longer once before checking the access point address
                                if( extended_duration == false ) {
                                    // Without an address, the first window runs until tmpCount
                                    // passes 10 and is then reset once to 0 for a second window;
                                    // the BSSID comparison below runs only in that second window.
                                    // Example: 11 passes without an address set extended_duration,
                                    // and from then on each pass without an address compares
                                    // BSSIDs.
                                    if( tmpCount > 10 ) {
                                        extended_duration = true;
                                        tmpCount = 0;
                                        Log.e("BlackVue", "\ufffd\uc524\uf9dd\uc579\ub586\u5a9b\uafa9\uc4e3 \u7531\u044a\ub011\ufffd\ub586\ufffd\uada2\ufffd\ub572\ufffd\ub58e!!!!");
                                    }
                                    continue;
                                }

                                // A connected BSSID other than the one picked in the list ends the
                                // attempt with WifiLoginFail; a null BSSID keeps waiting.
                                currentMacStr = wifiInfo.getBSSID();
                                if (currentMacStr != null) {
                                    if (mLoginMacStr.equals(currentMacStr) == false) {
                                        mIsAutoLoginActivated = false;

                                        Message msg = uiHandler.obtainMessage();
                                        Bundle b = new Bundle();
                                        b.putString("type", "WifiLoginFail");
                                        msg.setData(b);
                                        uiHandler.sendMessage(msg);
                                        return;
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // onDestroy stopped the loop: the screen is gone, so nothing is reported.
                if( mState == STATE_DONE )
                    return;
                // The window ran out without a success or a definite failure.
                mIsAutoLoginActivated = false;

                Message msg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "WifiLoginFail");
                msg.setData(b);
                uiHandler.sendMessage(msg);
            }
        }

        public void stop_operation() {
            cancel_openration.setBoolean(true);
        }

        public void setState(int state) {
            mState = state;
        }

        /**
         * Called before start; Thread.start guarantees that run sees these values.
         */
        public void setAuthInfo(String newIdStr, String newPassStr, String newMacStr) {
            mLoginIdStr = newIdStr;
            mLoginPWStr = newPassStr;
            mLoginMacStr = newMacStr;
        }
    }

    /**
     * Shows a non-cancelable progress dialog while ListUpdate cycles Wi-Fi and rescans on the
     * background thread. The list itself changes later, when uiHandler handles the Refresh message
     * that ListUpdate sends.
     */
    private class WifiRefreshAsyncTask extends AsyncTask<Void, String, Void> {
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
            } catch (Exception ignore) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception ignore) {
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(WifiChooseHelper.this);
            dialog.setTitle(getString(R.string.search_for_wifi_blackvue));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(final Void... params) {


            if (cancel_oper.getBoolean() == false) {

                ListUpdate();

                // The dialog is dismissed as soon as ListUpdate returns, and the field is cleared
                // so that onPostExecute finds nothing left to dismiss.
                if (cancel_oper.getBoolean() == false) {

                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    } catch (Exception ignore) {
                    }

                }
            }
            return null;
        }

    }

    /**
     * Used from SDK 21 on. It cycles Wi-Fi, enables the chosen SSID's profile, then back on the UI
     * thread calls manual_login with ssid, password and MAC, which startConnectWifi sets before
     * execute.
     */
    private class WifiActivateLollipopAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        public String ssid;
        public String password;
        public String MAC;

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);

            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception ignore) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception ignore) {
            }

            // Runs on the UI thread, so the progress dialog and WifiLoginThread that manual_login
            // creates are created there; it runs even if Wi-Fi never reported enabled.
            manual_login( ssid ,password , MAC);

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(WifiChooseHelper.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            int tmpCount = 0;

            WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);

            // Off for 3 s, then on; the loop below waits for up to 14 one-second checks for the
            // radio to report enabled.
            wifiMgr.setWifiEnabled(false);
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }

            wifiMgr.setWifiEnabled(true);

            tmpCount = 0;
            while( tmpCount <= 13 && cancel_oper.getBoolean() == false ) {
                if( wifiMgr.isWifiEnabled() == false ) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // enableNework enables the profile with this SSID and disables every other
                    // saved profile; when no profile has this SSID, all of them are disabled.
                    enableNework( ssid ,WifiChooseHelper.this);
                    break;
                }

                tmpCount++;
            }

            return null;
        }

    }



    private static long getTickCount(){
        long tmp_time = System.currentTimeMillis();
        return tmp_time;
    }

    /**
     * True when a saved profile has this SSID. Saved profiles hold the SSID in double quotes, so
     * the comparison adds them: ssid_str abc matches a profile whose SSID field is "abc" with the
     * quotes. A null profile list counts as not added.
     */
    public boolean is_ssid_already_added( String ssid_str) {
        WifiManager tmpWifi =(WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo tmpInfo = tmpWifi.getConnectionInfo();

        boolean is_already_connected = false;
        List<WifiConfiguration> list = tmpWifi.getConfiguredNetworks();
        if( list != null ) {
            for( WifiConfiguration i : list ) {
                if( i.SSID != null && i.SSID.equals("\"" + ssid_str + "\"")) {
                    is_already_connected = true;
                    break;
                }
            }
        }

        return is_already_connected;
    }


    /**
     * Fills the lists once from the scan results the system already holds, without a new scan, and
     * binds them to the adapter.
     */
    public void ListInit() {

        mWifiArrayList = new ArrayList();
        mBSSIDArrayList = new ArrayList();

        GetWifiInfoArray();

        mAdapter = new WifiViewAdapter(this , mWifiArrayList , mBSSIDArrayList);
        mWifiListView.setAdapter(mAdapter);
        mWifiListView.setClickable(true);


        mWifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // position indexes both lists alike. A stored password starts the connection directly;
            // otherwise the login dialog asks for one.
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {


                String tmpSSID = (String) mWifiArrayList.get(position);
                String tmpBSSID = (String) mBSSIDArrayList.get(position);

                String tmpPassword = mWifiPassword.get_wifi_password(tmpBSSID);

                if( tmpPassword != null ) {
                    startConnectWifi( tmpSSID , tmpBSSID , tmpPassword );
                    // The flag is set after startConnectWifi returns. That is early enough because
                    // every outcome arrives as a uiHandler message, which the UI thread handles
                    // only after this click handler finishes.
                    mConnectBySavedPassword = true;
                }
                else {
                    show_wifi_login_dialog(tmpSSID, tmpBSSID);
                    mConnectBySavedPassword = false;
                }


            }

        });
    }

    /**
     * Runs on a background thread. It cycles Wi-Fi off (3 s) and on (8 s) so that getScanResults
     * reflects a new scan, then builds both lists anew and hands them to the UI thread.
     */
    public void ListUpdate() {
        WifiManager tmpWifiManager = (WifiManager) glob_application.getAppContext().getSystemService(Context.WIFI_SERVICE);

        // turn Wi-Fi off and on again to get fresh scan results
        tmpWifiManager.setWifiEnabled(false);

        try {
            Thread.sleep(3000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        tmpWifiManager.setWifiEnabled(true);

        try {
            Thread.sleep(8000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        // The adapter-backed lists are not touched on this thread. Both new lists are filled
        // together so that each SSID index matches its BSSID index, which the adapter and the
        // click handler rely on.
        ArrayList<String> tmpWifiArrayList = new ArrayList<String>();
        ArrayList<String> tmpBSSIDArrayList = new ArrayList<String>();
        List<ScanResult> Aplist = tmpWifiManager.getScanResults();

        // An empty or null scan list gets one more try after 1 s. If the list is still null, no
        // Refresh message is posted and the shown list stays as it was.
        if (Aplist == null || Aplist.size() == 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "turned off and on wireless network");
            Aplist = tmpWifiManager.getScanResults();
        }
        // Uses the same MAC filter as GetWifiList; entries that fail it reach neither list.
        if (Aplist != null) {
            int totalCount = Aplist.size();
            for (int x = 0; x < totalCount; x++) {
                ScanResult ap = Aplist.get(x);
                Log.e(TAG, String.format("BSSID:%s, SSID:%s, capabilities:%s, freq:%d, level:%d", ap.BSSID, ap.SSID, ap.capabilities, ap.frequency, ap.level));

                String macString = ap.BSSID;
                if( WifiAccessHelper.isBlackVueMac(macString) ) {
                    tmpWifiArrayList.add(ap.SSID);
                    tmpBSSIDArrayList.add(ap.BSSID);
                }
            }

            Message msg = uiHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("type", "Refresh");
            b.putStringArrayList("ssid", tmpWifiArrayList);
            b.putStringArrayList("bssid", tmpBSSIDArrayList);
            msg.setData(b);
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Handler for a java.lang.reflect.Proxy that stands in for WifiManager$ActionListener, which
     * the code reaches only by reflection. invoke dispatches on the method name: onSuccess goes to
     * the empty hook, onFailure goes to the empty hook with reason 0 whatever the platform passed,
     * and any other method just returns null.
     */
    private class ProxyActionListener implements InvocationHandler {

        public void onSuccess() {};

        public void onFailure(int reason) {};

        public Object invoke(Object proxy, Method method, Object[] args) throws
                Throwable {

            try {

                if (method.getName().equals("onSuccess")) {

                    onSuccess();

                }

                else if (method.getName().equals("onFailure") && args[0] instanceof Integer) {

                    onFailure(0);
                }

                return null;

            }

            catch (Exception e) {

                // An exception from a hook is logged and rethrown unchecked, so it reaches the
                // platform code that called the listener.
                Log.e(TAG, "unexpected invocation exception: " + e.getMessage());

                throw new RuntimeException("unexpected invocation exception: " + e.getMessage());

            }

        }

    }
	
	/**
	 * Same scheme for WifiManager$ChannelListener: only onChannelDisconnected reaches the empty
	 * hook, and every other call returns null.
	 */
	private class ProxyChangeListener implements InvocationHandler {

        public void onChannelDisconnected() {};

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable{

            try {

                if (method.getName().equals("onChannelDisconnected")) {

                    onChannelDisconnected();

                }

                return null;

            }

            catch (Exception e) {

                Log.e(TAG, "unexpected invocation exception: " + e.getMessage());

                throw new RuntimeException("unexpected invocation exception: " + e.getMessage());

            }

        }

    }



    /**
     * Clears both lists together before refilling them, so the SSID and BSSID entries stay
     * aligned.
     */
    private void GetWifiInfoArray() {

        if (mWifiArrayList.size() > 0)
            mWifiArrayList.clear();

        if (mBSSIDArrayList.size() > 0)
            mBSSIDArrayList.clear();

        GetWifiList();
    }

    /**
     * Runs on the calling thread and writes the adapter's lists directly, which is why it is
     * called from ListInit on the UI thread; the background refresh path builds new lists and
     * posts them instead.
     */
    private void GetWifiList() {

        WifiManager tmpWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> Aplist = tmpWifi.getScanResults();
        if (Aplist != null) {
            int totalCount = Aplist.size();
            for (int x = 0; x < totalCount; x++) {
                ScanResult ap = Aplist.get(x);
                Log.e(TAG, String.format("BSSID:%s, SSID:%s, capabilities:%s, freq:%d, level:%d", ap.BSSID, ap.SSID, ap.capabilities, ap.frequency, ap.level));

                String macString = ap.BSSID;
                if( WifiAccessHelper.isBlackVueMac(macString) ) {
                    mWifiArrayList.add(ap.SSID);
                    mBSSIDArrayList.add(ap.BSSID);
                }

            }

        }
    }

    /**
     * Builds WifiConfiguration objects without saving them; connect_wifi uses only ConnectWPA.
     * SSIDs and text keys are wrapped in double quotes, which is how WifiConfiguration marks ASCII
     * values.
     */
    public class ConnectWifi {
        public WifiConfiguration ConnectOpenCapabilites(String ssid) {
            WifiConfiguration wfc = new WifiConfiguration();
            wfc.SSID = "\"".concat(ssid).concat("\"");
            // All three builders give the profile priority 40.
            wfc.priority = 40;
            wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wfc.allowedAuthAlgorithms.clear();
            wfc.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.CCMP);
            wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            return wfc;
        }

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

            // A key of 10, 26 or 58 hex digits is passed unquoted as hex; anything else is quoted
            // and taken as ASCII. Example: 0123456789 is 10 hex digits and goes in as is, while
            // abcde becomes "abcde" with the quotes.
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
         * WPA or RSN with a pre-shared key and TKIP or CCMP ciphers; the BSSID ties the profile to
         * the access point chosen in the list.
         */
        public WifiConfiguration ConnectWPA(String ssid, String passwd,String bssid_str) {
            WifiConfiguration wfc = new WifiConfiguration();
            wfc.SSID = "\"".concat(ssid).concat("\"");

            wfc.BSSID = bssid_str;

            wfc.priority = 40;
            wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wfc.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.TKIP);
            wfc.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.CCMP);
            wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            String password = passwd;
            wfc.preSharedKey = "\"".concat(password).concat("\"");
            wfc.status = WifiConfiguration.Status.DISABLED;
            return wfc;
        }

    }

    /**
     * Keeps references to the activity's SSID and BSSID lists rather than copies, so in-place
     * changes followed by notifyDataSetChanged show up. A row whose BSSID has a stored password
     * gets a second line with the wifi_choose_saved string.
     */
    public class WifiViewAdapter extends ArrayAdapter {

        Context context;
        ArrayList<String> mSSIDStringNameList = null;
        ArrayList<String> mMACAddressStringList = null;

        public WifiViewAdapter(Context context, ArrayList<String> ssid_name_array , ArrayList<String> bssid_name_array) {

            // getView inflates its own row layout, so the layout id passed to ArrayAdapter does
            // not shape the rows.
            super(context, R.xml.row, ssid_name_array);

            this.context = context;

            mSSIDStringNameList = ssid_name_array;
            mMACAddressStringList = bssid_name_array;


        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            String ssidStr = mSSIDStringNameList.get(position);

            View row = null;

            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                // Even rows use sellist, or sellist_unpressable when the SSID is the literal "(Not
                // Fouond)"; odd rows use selllistpair. The recycled branch below sets background
                // and label again because the recycled view may have shown a row of the other
                // parity or another access point.
                if (position % 2 == 0) {
                    row = inflater.inflate(R.xml.wifi_row, null);
                    if (mSSIDStringNameList.get(position).compareTo("(Not Fouond)") == 0)
                        row.setBackgroundResource(R.xml.sellist_unpressable);
                    else
                        row.setBackgroundResource(R.xml.sellist);
                } else {
                    row = inflater.inflate(R.xml.wifi_row, null);
                    row.setBackgroundResource(R.xml.selllistpair);
                }

                ViewHolder tmp_holder = new ViewHolder();

                tmp_holder.label = (TextView) row.findViewById(R.id.label);
                tmp_holder.icon = (ImageView) row.findViewById(R.id.icon);

                tmp_holder.icon.setBackgroundResource(R.drawable.icon_wifi);

                // The lookup uses the BSSID at the same position, which is one reason the two
                // lists must stay aligned.
                if( mWifiPassword.isSavedPassword(mMACAddressStringList.get(position)) == true) {

                    tmp_holder.label.setText(ssidStr + "\r\n" + getString(R.string.wifi_choose_saved));
                }
                else {
                    tmp_holder.label.setText(ssidStr);
                }

                tmp_holder.label.setTextColor(Color.BLACK);

                convertView = row;
                convertView.setTag(tmp_holder);
            } else {

                ViewHolder tmp_holder =(ViewHolder) convertView.getTag();

                if (position % 2 == 0) {
                    if (mSSIDStringNameList.get(position).compareTo("(Not Fouond)") == 0)
                        convertView.setBackgroundResource(R.xml.sellist_unpressable);
                    else
                        convertView.setBackgroundResource(R.xml.sellist);

                } else {
                    convertView.setBackgroundResource(R.xml.selllistpair);
                }

                if( mWifiPassword.isSavedPassword(mMACAddressStringList.get(position)) == true) {

                    tmp_holder.label.setText(ssidStr + "\r\n" + getString(R.string.wifi_choose_saved));
                }
                else {
                    tmp_holder.label.setText(ssidStr);
                }

                tmp_holder.label.setTextColor(Color.BLACK);
            }
            return (convertView);

        }
    }


    /**
     * Each tap on the refresh button starts a new WifiRefreshAsyncTask; its modal, non-cancelable
     * progress dialog blocks further taps while it shows.
     */
    @Override
    public void onClick(final View v) {

        int id = v.getId();

        if( id == R.id.wifi_refresh_button ) {


            new WifiRefreshAsyncTask().execute();


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) { 		
	    		super.onCreate(savedInstanceState);

            mGlobApplication = (glob_application) getApplicationContext();
	        mWifiAccessDataManager = new WifiAccessDataManager(this);
    			// requestWindowFeature must come before setContentView, which runs inside
    			// Initialize further down.
    			requestWindowFeature(Window.FEATURE_NO_TITLE);

    		    WifiManager tmpWifiManager= (WifiManager) getSystemService(Context.WIFI_SERVICE);

                if( tmpWifiManager.isWifiEnabled() == false ) {
                    tmpWifiManager.setWifiEnabled(true);
                }

                mLoginErrorCount = 0;
                mLoginErrorFlag = false;
                mIsAutoLoginActivated = false;

                // setWifiEnabled does not wait for the radio, so this second check may still see
                // it off right after the call above. In that case a spinner is shown and
                // WifiActivateThread calls Initialize later through InitializedSuccess.
                if( tmpWifiManager.isWifiEnabled() == false ) {
                    createCustomProgress(getString(R.string.please_wait));
                    mWifiActivateThread = new WifiActivateThread(uiHandler);
                    mWifiActivateThread.start();
                }
                else {
                    Initialize();
                }


	    		// The receiver is registered whichever branch ran above, so authentication errors
	    		// are counted from the first connection attempt on.
	    		mIntentFilter = new IntentFilter();

	            mIntentFilter.addAction( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION );
	            mIntentFilter.addAction( WifiManager.NETWORK_STATE_CHANGED_ACTION );
			mIntentFilter.addAction( WifiManager.WIFI_STATE_CHANGED_ACTION );
	            mIntentFilter.addAction( WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION );
	            mIntentFilter.addAction( WifiManager.SUPPLICANT_STATE_CHANGED_ACTION );
		    mIntentFilter.addAction( WifiManager.EXTRA_SUPPLICANT_ERROR );

		    registerReceiver(mWifiInfoReceiver, mIntentFilter);

		 // mWifiPassword is created only here, after Initialize may already have run. The adapter
		 // reads it when rows are drawn and the click handler when a row is tapped, both after
		 // onCreate returns.
		 mWifiPassword = new WifiPasswordController();
                mWifiPassword.init_wifi_password_hashmap();

        }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The receiver is unregistered here rather than in onDestroy; the IllegalArgumentException
     * catch and the null assignment make a second finish call harmless.
     */
    @Override
    public void finish() {

        if (mWifiInfoReceiver != null) {
            try {
                unregisterReceiver(mWifiInfoReceiver);
            } catch (IllegalArgumentException ex) {
            }
            mWifiInfoReceiver = null;
        }

        super.finish();
    }

    /**
     * Stops the workers after super.onDestroy and blocks the UI thread in join until each has
     * ended.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (mWifiConnectThread != null) {
            // Both thread classes use 0 for STATE_DONE, so this stops WifiLoginThread's loop.
            // interrupt ends the sleep it may be in, the loop ends on its next check, and the
            // thread returns without posting the final failure.
            mWifiConnectThread.setState(WifiActivateThread.STATE_DONE);
            try {
                    mWifiConnectThread.interrupt();
                    mWifiConnectThread.join(); // wait until thread dies
                    mWifiConnectThread = null;
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (mWifiActivateThread != null) {
            mWifiActivateThread.setState(WifiActivateThread.STATE_DONE);
            try {
                    mWifiActivateThread.interrupt();
                    mWifiActivateThread.join(); // wait until thread dies
                    mWifiActivateThread = null;
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Leaves the resources alone when the default locale's country is US, UK or KR; for any other
     * country it switches this activity's resources to English. Example: a default country of FR
     * gets English strings.
     */
    private void set_locale_english() {
        Locale locale = getResources().getConfiguration().locale;
        String locale1 = Locale.getDefault().getCountry();

        if (locale1.compareTo("US")== 0 || locale1.compareTo("UK")== 0 || locale1.compareTo("KR")== 0) {

        } else {
            Configuration c = new Configuration(getResources().getConfiguration());
            c.locale = Locale.ENGLISH;
            getResources().updateConfiguration(c, getResources().getDisplayMetrics());
        }
    }

    /**
     * Shows the SSID in a TextView that the user cannot edit, and a password field prefilled with
     * the password stored for the BSSID, if any. Cancel ends the screen with
     * RESULT_WIFIHELPER_CANCEL.
     */
    public void show_wifi_login_dialog( String ssidStr , String bssidStr) {

        final String ok_str     = getString(R.string.str_yes);
        final String cancel_str = getString(R.string.str_no);

        LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.wifi_auth_login,(ViewGroup) findViewById(R.id.layout_root));
        final TextView id_edit = ( TextView )layout.findViewById( R.id.editId );
        final EditText password_edit = ( EditText )layout.findViewById( R.id.editPassword );
        final CheckBox password_show_check = ( CheckBox )layout.findViewById( R.id.checkbox_show_password );
        final String bssidStr_final = bssidStr;
        password_show_check.setText(getString(R.string.wifi_choose_show_password));

        // Toggling the checkbox switches the field between plain text and masked characters
        // without changing its text.
        password_show_check.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked){
                    password_edit.setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());
                }else{
                    password_edit.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                }
            }
        });
        final TextView id_view = ( TextView )layout.findViewById( R.id.WifiIdView );
        final TextView password_view = ( TextView )layout.findViewById( R.id.WifiPasswordView );
        String id_string = getString(R.string.wifi_auth_ssid_text);
        String password_string = getString(R.string.wifi_auth_password_text);
        password_edit.setText(mWifiPassword.get_wifi_password(bssidStr_final));

        id_view.setText(id_string);
        id_edit.setText(ssidStr);
        password_view.setText(password_string);

        AlertDialog.Builder post_builder 	= new AlertDialog.Builder(this);
        post_builder.setView(layout);
        post_builder.setCancelable(true);
        post_builder.setNegativeButton(cancel_str, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which){
                        dialog.dismiss();
                        Intent i = new Intent();
                        setResult(RESULT_WIFIHELPER_CANCEL,i);
                        finish();
                    }

                }
        ).setPositiveButton(ok_str,new DialogInterface.OnClickListener() {
                    // This empty listener is replaced in onShow, because the positive button
                    // exists only once the dialog is shown.
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                }
        );

        final AlertDialog post_alertDialog 	= post_builder.create();
        post_alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {


            @Override
            public void onShow(DialogInterface dialog) {
                Button b = post_alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                // This listener replaces the dialog's default one. The tap runs startConnectWifi
                // with the field contents, including its empty-field alerts, and then dismisses
                // the dialog explicitly.
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String tmp_ssid_str  = id_edit.getText().toString();
                        String tmp_password_str  = password_edit.getText().toString();

                        startConnectWifi( tmp_ssid_str ,bssidStr_final , tmp_password_str );

                        post_alertDialog.dismiss();
                    }
                });
            }
        });

        post_alertDialog.show();

    }

    /**
     * Entry point for each attempt, from a list tap or the login dialog. It records the target in
     * the login fields, rejects an empty SSID or password with an alert, removes earlier saved
     * profiles for matching access points, resets the error counters and connects, either through
     * the SDK 21+ task or directly.
     */
    public void startConnectWifi( String ssid, String bssid , String password ) {


        final String tmp_ssid_str = ssid;
        String tmp_password_str = password;
        final String bssidStr = bssid;

        mLoginSSIDStr = tmp_ssid_str;
        mLoginPWStr = tmp_password_str;
        mLoginBSSIDStr = bssidStr;

        // mLoginPWStr keeps the text as given, and that is what the success branch stores; only
        // the local copy passed on below is trimmed.
        mWifiPasswdStr = mLoginPWStr;


        // An empty SSID or password stops here with an alert and no connection work.
        if (tmp_ssid_str.compareTo("") == 0) {
            String id_err_str = getString(R.string.wifi_id_error);
            new AlertDialog.Builder(this).setIcon(R.drawable.dinfo).setMessage(id_err_str).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
        else if (tmp_password_str.compareTo("") == 0) {
            String password_err_str = getString(R.string.wifi_password_error);
            new AlertDialog.Builder(this).setIcon(R.drawable.dinfo).setMessage(password_err_str).setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();

        }
        else {

            WifiManager tmpWifi =(WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo tmpInfo = tmpWifi.getConnectionInfo();
            List<WifiConfiguration> tmp_list = tmpWifi.getConfiguredNetworks();
            if( tmp_list != null ) {
                // Every saved profile whose BSSID passes the MAC filter is removed, not only the
                // one for this SSID, and profiles with a null BSSID are left in place. When the
                // chosen SSID's profile was among them, connect_wifi then adds it anew instead of
                // updating it.
                for( WifiConfiguration i : tmp_list ) {

                    String macString = i.BSSID;
                    if( macString != null ) {
                        if( WifiAccessHelper.isBlackVueMac(macString) ) {
                            // An accepted disableNetwork is followed by up to 10 one-second checks
                            // of the status before removeNetwork. A refused one never shows as
                            // disabled, so there is nothing to wait for. This runs on the calling
                            // thread, which is the UI thread when called from a click.
                            try {
                                int tmpCount = tmpWifi.disableNetwork(i.networkId) ? 0 : 10;
                                // Example: disableNetwork returning false sets tmpCount to 10, so
                                // the loop body never runs and removeNetwork follows at once;
                                // returning true allows up to 10 checks.
                                while( tmpCount < 10 ) {
                                    tmpCount++;

                                    if( is_networkId_already_disabled( i.networkId ) == true ) break;

                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                final String tmpStr = i.SSID;
                                tmpWifi.removeNetwork(i.networkId);

                                Log.e(TAG, String.format("%s(%d)\u745c\ufffd \ufffd\uc19a\u5bc3\uc38c\uaf55\ufffd\uc819\ufffd\ubfc9\ufffd\uaf4c \ufffd\uad98\ufffd\uc823\ufffd\ube40\ufffd\ub572\ufffd\ub58e.", tmpStr, i.networkId));

                            } catch (SecurityException ex) {
                                Log.e(TAG, " " + ex.getMessage());
                            }
                        }
                    }
                }
            }

            mLoginErrorFlag = false;
            mLoginErrorCount = 0;
            if (tmp_password_str != null) {
                tmp_password_str = tmp_password_str.trim();
            }

            // Version 21 and up goes through WifiActivateLollipopAsyncTask, which cycles the radio
            // before manual_login; older versions call manual_login right away on this thread.
            int Version = Build.VERSION.SDK_INT;
            if( Version >= 21 ) {
                mWifiActivateLollipopAsyncTask = new WifiActivateLollipopAsyncTask();
                mWifiActivateLollipopAsyncTask.ssid = tmp_ssid_str;
                mWifiActivateLollipopAsyncTask.password = tmp_password_str;
                mWifiActivateLollipopAsyncTask.MAC = bssid;
                mWifiActivateLollipopAsyncTask.execute();
            }
            else {
                manual_login(tmp_ssid_str, tmp_password_str, bssid);

            }
        }
    }

    /**
     * Adds or updates the profile and starts the join through connect_wifi. It then starts
     * WifiLoginThread behind a spinner, or posts WifiLoginFail when no profile with that SSID
     * exists afterwards; uiHandler handles that message after the caller returns.
     */
    public void manual_login(  String tmp_ssid_str , String tmp_password_str , String bssidStr ) {
        boolean con_ret = connect_wifi(tmp_ssid_str, tmp_password_str, bssidStr);
        if( con_ret == true ) {
            createCustomProgress(getString(R.string.please_wait));

            mWifiConnectThread = new WifiLoginThread(uiHandler);
            mWifiConnectThread.setAuthInfo(tmp_ssid_str,tmp_password_str,bssidStr);
            mWifiConnectThread.start();
        }
        else {
            Message msg = uiHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("type", "WifiLoginFail");
            msg.setData(b);
            uiHandler.sendMessage(msg);
        }
    }



    /**
     * enableNetwork with true asks the system to disable all other networks as well, and each
     * other saved profile is also disabled explicitly.
     */
    boolean enableNework(String ssid, Context cxt) {
        boolean state = false;
        WifiManager    tmpWifi =(WifiManager) getSystemService(Context.WIFI_SERVICE);

        List<WifiConfiguration> tmp_list = tmpWifi.getConfiguredNetworks();
        if( tmp_list != null ) {
            for( WifiConfiguration i : tmp_list ) {
                String mac = i.BSSID;
                if (i.SSID != null && i.SSID.equals("\"" + ssid + "\"")) {
                    Log.e("BlackVue", "Enable " + i.SSID + "  ========  " + i.networkId);
                    tmpWifi.enableNetwork(i.networkId, true);
                } else {
                    Log.e("BlackVue", "Disable " + i.SSID + "  ========  " + i.networkId);
                    tmpWifi.disableNetwork(i.networkId);
                }
            }
        }

        return state;
    }

    /**
     * A profile with this SSID that is not DISABLED does not stop the search, so any DISABLED
     * profile with the SSID makes the answer true. The removal method further down uses this for
     * its polling.
     */
    public boolean is_ssid_already_disabled( String ssid_str) {
        WifiManager tmpWifi =(WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo tmpInfo = tmpWifi.getConnectionInfo();

        boolean is_already_disabled = false;
        List<WifiConfiguration> list = tmpWifi.getConfiguredNetworks();
        if( list != null ) {
            for( WifiConfiguration i : list ) {
                if( i.SSID != null && i.SSID.equals("\"" + ssid_str + "\"")) {
                    if( i.status == WifiConfiguration.Status.DISABLED ) {
                        is_already_disabled = true;
                        break;
                    }
                }
            }
        }
        if( is_already_disabled == true ) {
            Log.e(TAG, String.format("%s is disabled",ssid_str));
        }
        else {
            Log.e(TAG, String.format("%s is enabled",ssid_str));
        }

        return is_already_disabled;
    }

    /**
     * Same check by network id. Each call reads a fresh getConfiguredNetworks list, which lets
     * startConnectWifi poll the status after disableNetwork.
     */
    public boolean is_networkId_already_disabled( int net_id ) {
        WifiManager tmpWifi =(WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo tmpInfo = tmpWifi.getConnectionInfo();

        boolean is_already_disabled = false;
        List<WifiConfiguration> list = tmpWifi.getConfiguredNetworks();
        if( list != null ) {
            for( WifiConfiguration i : list ) {
                if (i.networkId == net_id ) {
                    if( i.status == WifiConfiguration.Status.DISABLED ) {
                        is_already_disabled = true;
                        break;
                    }
                }
            }
        }
        if( is_already_disabled == true ) {
            Log.e(TAG, String.format("%d is disabled",net_id));
        }
        else {
            Log.e(TAG, String.format("%d is enabled",net_id));
        }

        return is_already_disabled;
    }

    /**
     * Records the current connection's SSID with quotes stripped, its BSSID and the attempt's
     * password in WifiAccessDataManager, skipping null values. It turns auto-login on and sets the
     * result code by the same default-password rule as uiHandler. It does not finish; its callers
     * do.
     */
    void saveAutoLoginSSID() {
        WifiManager tmpWifi =(WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo tmpInfo = tmpWifi.getConnectionInfo();
        String tmpSSID = tmpInfo.getSSID();
        if( tmpSSID != null ) {
            tmpSSID = tmpSSID.replaceAll("\"","");
        }

        String tmpBSTR = tmpInfo.getBSSID();

        if( tmpSSID != null ) {
            mWifiAccessDataManager.setSavedSSID(tmpSSID);
        }

        if( tmpBSTR != null ) {
            mWifiAccessDataManager.setSavedBSTR(tmpBSTR);
        }

        if( mLoginPWStr != null ) {
            mWifiAccessDataManager.setSavedPW(mLoginPWStr);
        }

        mWifiAccessDataManager.setWifiAutoLogin(true);

        Intent i = new Intent();
        if( mWifiPasswdStr!= null && mWifiPasswdStr.equals("blackvue") ) {
            setResult(RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK, i);
        }
        else {
            setResult(RESULT_WIFIHELPER_OK, i);
        }
    }//Save wifi ssid

    /**
     * Builds the screen: layout, refresh button wiring, list and adapter from the current scan
     * results, and the counter text. It runs from onCreate when Wi-Fi is already on, or from the
     * InitializedSuccess branch.
     */
    public void Initialize() {
        setContentView(R.layout.wifi_access_helper);
        mDirectGone = false;
        setTitle(getString(R.string.wifi_selection_title));

        mWifiListView = (ListView) findViewById(R.id.wifi_list);
        mWifiRefreshButton = (Button)findViewById(R.id.wifi_refresh_button);
        mWifiRefreshButton.setClickable(true);
        mWifiRefreshButton.setOnClickListener(this);
        ListInit();
        int totalCount = mWifiArrayList.size();
        Button tmpText = (Button) findViewById(R.id.wifi_refresh_button);
        // detected_wifi_title is a format string that takes the count of matching access points.
        tmpText.setText(String.format(getString(R.string.detected_wifi_title) , totalCount));
        LinearLayout tmpLayout = (LinearLayout) findViewById(R.id.wifi_text_layout);
        if( totalCount == 0 ) {
            tmpLayout.setVisibility(View.VISIBLE);
        }
        else {
            tmpLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Informational alert; both OK and cancel only close it.
     */
    public void alert_ok_dialog( String title ) {
        final String title_string = title;
        String ok_str = getString(R.string.str_yes);
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setMessage(title_string).setCancelable(true).setPositiveButton(ok_str, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
            }

        }).
        setOnCancelListener(new DialogInterface.OnCancelListener() {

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
     * Only the most recent dialog is held in progress_dialog, so destroyCustomProgress dismisses
     * just that one.
     */
    void createCustomProgress(final String newMessageStr) {
        progress_dialog = new ProgressDialog(this);
        progress_dialog.getWindow().setGravity(Gravity.CENTER);
        progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress_dialog.setMessage(newMessageStr);
        progress_dialog.setTitle(getString(R.string.network_data_loading));
        progress_dialog.setCancelable(false);
        progress_dialog.show();

    }

    void destroyCustomProgress() {
        if( progress_dialog != null ) {
            progress_dialog.dismiss();
            progress_dialog = null;
        }
    }

	public boolean is_ip_loaded() {
		String ip;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddressObj = enumIpAddr.nextElement();

					if (inetAddressObj instanceof Inet4Address && !inetAddressObj.isLoopbackAddress()) {
					ip = inetAddressObj.getHostAddress().toString();
					if (ip.contains("192.168.42.")) {
						Log.e("BlackVue", "Right loaded ip = " + ip);
						return true;
					}
					else
						Log.e("BlackVue", "Not Right loaded ip = " + ip);
					}
					
				}
			}
		} catch (SocketException ignore) {
		}
		return false;
	}

    /**
     * Returns true once a saved profile with this SSID exists after the add or update, and in that
     * case it has already asked the system to switch to it. The return does not depend on
     * networkID itself, and a started join is not a finished one; WifiLoginThread checks the rest.
     */
    private boolean connect_wifi( String tmp_ssid_str  , String tmp_password_str , String bssidStr ) {
        boolean is_wifi_connected = false;
        WifiConfiguration wfc = null;

        WifiManager tmpWifi =(WifiManager) getSystemService(Context.WIFI_SERVICE);

        ConnectWifi tmpWifiManager = new ConnectWifi();
        wfc = tmpWifiManager.ConnectWPA(tmp_ssid_str, tmp_password_str,bssidStr);            // WPA

        // ConnectWPA already set these protocol, key management and cipher bits.
        int networkID = -1;
        wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
	wfc.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.WPA_PSK );
	wfc.allowedPairwiseCiphers.set( WifiConfiguration.PairwiseCipher.TKIP );
	wfc.allowedPairwiseCiphers.set( WifiConfiguration.PairwiseCipher.CCMP );

        // updateNetwork changes the saved profile whose id the config carries.
        List<WifiConfiguration> saved_list = tmpWifi.getConfiguredNetworks();
        if( saved_list != null ) {
            for( WifiConfiguration i : saved_list ) {
                // There is no break, so with several profiles of this SSID the last one's id is
                // used.
                if( i.SSID != null && i.SSID.equals(wfc.SSID) )
                    wfc.networkId = i.networkId;
            }
        }

        boolean result;
        try {
                 // is_ssid_already_added chooses between add and update. -1 is WifiManager's
                 // failure value; after it, the same choice is retried once after a 1 s sleep,
                 // which blocks the caller's thread.
                 result = is_ssid_already_added(tmp_ssid_str);
                 if (result == false)
                        networkID = tmpWifi.addNetwork(wfc);
                else
                        networkID = tmpWifi.updateNetwork(wfc);
        }
        catch (NullPointerException e) {
                e.printStackTrace();
        }

        if( networkID == -1 ) {
                Log.e(TAG, String.format("networkID(1) == -1"));
                try {
                        Thread.sleep(1000);
                } catch (InterruptedException e) {
                        e.printStackTrace();
                }

                try {
                        result = is_ssid_already_added(tmp_ssid_str);
                        if (result == false)
                                networkID = tmpWifi.addNetwork(wfc);
                        else
                                networkID = tmpWifi.updateNetwork(wfc);
                }
                catch (NullPointerException e) {
                        e.printStackTrace();
                }
                Log.e(TAG, String.format("networkID(2) == %d", networkID));
        }
        else {
                Log.e(TAG, String.format("networkID(1) == %d", networkID));
        }

        WifiInfo     tmpInfo = tmpWifi.getConnectionInfo();

        List<WifiConfiguration> list = tmpWifi.getConfiguredNetworks();
        if( list != null ) {
            for( WifiConfiguration i : list ) {
                if( i.SSID != null && i.SSID.equals("\"" + tmp_ssid_str + "\"")) {
                    // disconnect, enableNetwork with disableOthers true, reconnect and
                    // saveConfiguration make this profile the one the device joins and keep the
                    // change. mReservedSSIDStr is set so WifiLoginThread can recognize success,
                    // and the id and SSID are appended to glob_application's shared lists.
                    tmpWifi.disconnect();
                    tmpWifi.enableNetwork(i.networkId, true);
                    tmpWifi.reconnect();
                    tmpWifi.saveConfiguration();
                    mReservedSSIDStr = tmp_ssid_str;
                    is_wifi_connected = true;

                    glob_application.mAPNetworkIdList.add( i.networkId );
                    glob_application.mApSSIDList.add( tmp_ssid_str );
                    break;
                }
            }
        }
        return is_wifi_connected;
    }

    /**
     * Removes every saved profile with this SSID: each one is disabled, polled by SSID for up to
     * 10 one-second checks, then removed. A SecurityException is logged and the next profile is
     * tried. The polling blocks the calling thread.
     */
    public void removeNetworkFromConfigurationWhenBlackVueSSIDClicked( final String ssidToDelete ) {


        WifiManager tmpWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> tmp_list = tmpWifi.getConfiguredNetworks();
        if (tmp_list != null) {
            for (WifiConfiguration i : tmp_list) {
                String mac = i.BSSID;
                if (i.SSID != null && i.SSID.equals("\"" + ssidToDelete + "\"")) {
                    try {
                        tmpWifi.disableNetwork(i.networkId);

                        int tmpCount = 0;
                        while (tmpCount < 10) {
                            tmpCount++;

                            if (is_ssid_already_disabled(ssidToDelete) == true) break;

                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        final int netId = i.networkId;

                        tmpWifi.removeNetwork(i.networkId);
                        Log.e(TAG, String.format("%s(%d)\u745c\ufffd \ufffd\uc19a\u5bc3\uc38c\uaf55\ufffd\uc819\ufffd\ubfc9\ufffd\uaf4c \ufffd\uad98\ufffd\uc823\ufffd\ube40\ufffd\ub572\ufffd\ub58e.", ssidToDelete, netId));
                    } catch (SecurityException ex) {
                        Log.e(TAG, " " + ex.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Calls two WifiManager methods found by name through reflection. asyncConnect, when its first
     * parameter is a Context, gets the application context and networkHandler; then connectNetwork
     * taking an int gets networkId. A method that is not found is not called, and a reflection
     * failure ends the method early.
     */
    public void connect_wifi_ICS( WifiConfiguration config , int networkId ) {

        WifiManager tmpWifiObject = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        Method[] evMethods = tmpWifiObject.getClass().getDeclaredMethods();
        String argNameStr;
        Context tmpContext;

        try {
            for (Method method : evMethods) {
                if (method.getName().equals("asyncConnect") == true) {
                    Class[] cParamArray = method.getParameterTypes();
                    argNameStr = cParamArray[0].getName();
                    tmpContext = getApplicationContext();
                    if (argNameStr.equals("android.content.Context") == true) {
                        method.setAccessible(true);
                        // networkHandler does only default handling, so any replies the manager
                        // sends to it are dropped.
                        method.invoke(tmpWifiObject, (Object) tmpContext, (Object) networkHandler);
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
            Throwable tmpTh = e.getCause();
            return;
        }

        try {
            int tmpIdx = 0;
            int tmpLen = evMethods.length;
            for( tmpIdx = 0;tmpIdx < tmpLen;tmpIdx++ ) {
                Method method = evMethods[tmpIdx];
                if (method.getName().equals("connectNetwork") == true) {
                    Class[] cParamArray = method.getParameterTypes();
                    argNameStr = cParamArray[0].getName();
                    if (argNameStr.equals("int") == true) {
                        method.setAccessible(true);
                        method.invoke(tmpWifiObject, networkId);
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
            Throwable tmpTh = e.getCause();
            return;
        }
    }

    /**
     * Builds a proxy for WifiManager$ActionListener, found among WifiManager's public nested
     * classes, then calls the declared connect method whose first parameter is a
     * WifiConfiguration, passing config and the proxy. When the listener class is not found, null
     * is passed as the listener.
     */
    public void connect_wifi_JB_42(WifiConfiguration config , int networkId ) {
        WifiManager tmpWifiObject = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        Class[] cWifiManagerClasses = tmpWifiObject.getClass().getClasses();
        String argNameStr;

        Object o = null;

        try {
            int tmpIdx = 0;
            int tmpLen = cWifiManagerClasses.length;
            for( tmpIdx = 0;tmpIdx < tmpLen;tmpIdx++ ) {
                Class cActionListenerClass = cWifiManagerClasses[tmpIdx];
                String TmpName = cActionListenerClass.getName();
                if (TmpName.equals("android.net.wifi.WifiManager$ActionListener") == true) {
                    Class[] classArray = new Class[1];
                    classArray[0] = cActionListenerClass;

                    ClassLoader cl = cActionListenerClass.getClassLoader();

                    ProxyActionListener pal = new ProxyActionListener();

                    o = Proxy.newProxyInstance(cl, classArray, pal);//invokes ProxyActionListener's invoke() method when onSuccess() is called

                    break;
                }
            }
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
            return;
        }

        try {

            Method[] evMethods = tmpWifiObject.getClass().getDeclaredMethods();

            for (Method method : evMethods) {
                if (method.getName().equals("connect") == true) {
                    Class[] cParamArray = method.getParameterTypes();
                    if( cParamArray.length > 1 ) {
                        argNameStr = cParamArray[0].getName();
                        if (argNameStr.equals("android.net.wifi.WifiConfiguration") == true) {
                            method.setAccessible(true);
                            method.invoke(tmpWifiObject, (Object) config, (Object) o);
                            break;
                        }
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
            Throwable tmpTh = e.getCause();
            return;
        }
    }

    /**
     * Three reflective steps in this order: a ChannelListener proxy is built, and initialize is
     * called with the application context, uiHandler's looper and that proxy, returning the
     * channel. Then an ActionListener proxy is built and the connect method whose second parameter
     * is a WifiConfiguration is called with channel, config and listener. The channel must come
     * first because connect takes it as its first argument.
     */
    public void connect_wifi_JB_41(WifiConfiguration config , int networkId ) {

        WifiManager tmpWifiObject = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        Class[] cWifiManagerClasses = tmpWifiObject.getClass().getClasses();
        Object o = null;
        String TmpName;
        String argNameStr;
        Context tmpContext;
        Looper tmpLooper;
        Object tmpChannelObject = null;
        try {
            for( int tmpIdx = 0; tmpIdx < cWifiManagerClasses.length; tmpIdx++ )
            {
                Class cChangeListenerClass = cWifiManagerClasses[tmpIdx];
                TmpName = cChangeListenerClass.getName();
                if (TmpName.equals("android.net.wifi.WifiManager$ChannelListener") == true) {
                    Class[] classArray = new Class[1];
                    classArray[0] = cChangeListenerClass;

                    ClassLoader cl = cChangeListenerClass.getClassLoader();

                    ProxyChangeListener pcl = new ProxyChangeListener();

                    o = Proxy.newProxyInstance(cl, classArray, pcl);//o becomes an object of ChannelListener
                    break;
                }
            }
        }
        catch (IllegalArgumentException e1) {
            e1.printStackTrace();
            return;
        }

        try {

        	Method[] evMethods = tmpWifiObject.getClass().getDeclaredMethods();
        	
            for (Method method : evMethods) {
                if (method.getName().equals("initialize") == true) {
                    Class[] cParamArray = method.getParameterTypes();
                    if( cParamArray.length > 1 ) {
                        argNameStr = cParamArray[1].getName();
                            tmpContext = getApplicationContext();
                            tmpLooper = uiHandler.getLooper();

                            method.setAccessible(true);
                            // If initialize does not take exactly these three arguments, invoke
                            // throws IllegalArgumentException and the method returns before
                            // connecting.
                            tmpChannelObject = method.invoke(tmpWifiObject, (Object)tmpContext , (Object)tmpLooper , o);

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
            Throwable tmpTh = e.getCause();
            return;
        }

        cWifiManagerClasses = tmpWifiObject.getClass().getClasses();
        o = null;
        try {
            for( int tmpIdx = 0;tmpIdx < cWifiManagerClasses.length;tmpIdx++ )
            {
                Class cActionListenerClass = cWifiManagerClasses[tmpIdx];
                TmpName = cActionListenerClass.getName();
                if (TmpName.equals("android.net.wifi.WifiManager$ActionListener") == true) {
                    Class[] classArray = new Class[1];
                    classArray[0] = cActionListenerClass;

                    ClassLoader cl = cActionListenerClass.getClassLoader();

                    ProxyActionListener pal = new ProxyActionListener();

                    o = Proxy.newProxyInstance(cl, classArray, pal);//invokes ProxyActionListener's invoke() method when onSuccess() is called

                    break;
                }
            }
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
            return;
        }

        try {

            Method[] evMethods = tmpWifiObject.getClass().getDeclaredMethods();

            for (Method method : evMethods) {
                if (method.getName().equals("connect") == true) {
                    Class[] cParamArray = method.getParameterTypes();
                    if( cParamArray.length > 1 ) {
                        argNameStr = cParamArray[1].getName();
                        if (argNameStr.equals("android.net.wifi.WifiConfiguration") == true) {
                            method.setAccessible(true);
                            method.invoke(tmpWifiObject, (Object) tmpChannelObject , (Object) config, (Object) o);
                            break;
                        }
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
            Throwable tmpTh = e.getCause();
            return;
        }
    }

    /**
     * Bound to the UI thread like uiHandler; connect_wifi_ICS hands it to asyncConnect.
     */
    final Handler networkHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
        }
    };

     /**
      * Keeps a BSSID-to-password map in memory and mirrors it to wifi.dat in the app's data
      * directory with Java serialization. Values are stored after PittaEncode and returned after
      * PittaDecode. It calls the outer activity's getPackageManager and getPackageName.
      */
     public class WifiPasswordController {
            private HashMap<String,String> mHashMapWifiPassword = null;
            private PittaCrypto mPittaCrypto = null;

            WifiPasswordController() {
                mPittaCrypto = new PittaCrypto();

                // Any read failure, such as a missing file on first use, leaves an empty map, so
                // lookups then return null.
                String path = get_wifi_info_file_path();
                try {
                    File file = new File(path);
                    FileInputStream f = new FileInputStream(file);
                    ObjectInputStream s = new ObjectInputStream(f);
                    mHashMapWifiPassword = (HashMap<String,String>) s.readObject();
                    s.close();
                } catch (Exception e) {
                }

                if (mHashMapWifiPassword == null) {
                    mHashMapWifiPassword = new HashMap<String, String>();
                }

            }

            /**
             * The path is the app's private data directory plus /wifi.dat; when the package lookup
             * fails, the method returns an empty string instead.
             */
            public String get_wifi_info_file_path() {
                 String path;
                 try {
                     PackageManager m = getPackageManager();
                     String s = getPackageName();
                     PackageInfo p = m.getPackageInfo(s, 0);
                     s = p.applicationInfo.dataDir;
                     path = s + "/wifi.dat";

                 } catch (Exception e) {
                     return "";
                 }
                 return path;
            }

            public void init_wifi_password_hashmap() {
            }
            public void set_wifi_password(String bssid,String password) {
                String path = get_wifi_info_file_path();
                // When the path lookup failed, nothing is stored, not even in memory. Otherwise
                // the entry for this BSSID is replaced and the whole map is rewritten to the file.
                // A write error is ignored, and the in-memory entry stays until the process ends.
                if (path != "") {

            		String encryptedStr = mPittaCrypto.PittaEncode(password);
                	mHashMapWifiPassword.put(bssid, encryptedStr);

                    try {
                        File writeFile = new File(path);
                        FileOutputStream outputStream = new FileOutputStream(writeFile);
                        ObjectOutputStream objectStream  = new ObjectOutputStream(outputStream);
                        objectStream.writeObject(mHashMapWifiPassword);
                        objectStream.close();
                    } catch (Exception e1) { }
                }
            }

            /**
             * Returns the decoded password for the BSSID, or null when none is stored; the list
             * click handler treats null as a reason to ask the user.
             */
            public String get_wifi_password(String bssid) {
                String password = "";

                if (mHashMapWifiPassword != null) {
                	password = mHashMapWifiPassword.get(bssid);
                	if (password != null) password = mPittaCrypto.PittaDecode(password);
                }
                return password;
            }

            /**
             * Checks only that an entry exists, without decoding it.
             */
            public boolean isSavedPassword(String bssid) {
            	boolean returnStatus = false;
            	
            	if (mHashMapWifiPassword != null) {
                	String password = mHashMapWifiPassword.get(bssid);
                	if (password != null)returnStatus = true; 
            	}
            	
            	return returnStatus;
            }
     }


}
