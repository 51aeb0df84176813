/*
 * Shows a live MJPEG stream from a camera reached over Wi-Fi, drawing each decoded frame into an
 * OpenGL view in full-screen landscape. onCreate reads the camera IP and other extras from the
 * launching intent, sizes the view, and, when an IP is present, starts a once-a-second RSSI poll
 * and a Wi-Fi state receiver. onResume opens the stream through native methods and onPause closes
 * it, while cbJniCallBackJpegResult checks, decodes and scales each frame for the view. Signal
 * loss, disconnects and connect results are posted as Bundle messages keyed "wifi_message_type" to
 * uiHandler, which shows dialogs or starts a reconnect. finish() tears down the listener, poll,
 * stream and receiver.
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
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;
import comb.android.common.MutableBoolean;
import comb.gui.OpenGLView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public class LiveViewAct2 extends Activity implements Button.OnClickListener, AmbaDataExternalChangeListener {
	private static String TAG = LiveViewAct2.class.getSimpleName();

	private String mIdStr;
	private String mPasswordStr;

	/**
	 * Callback type codes that arrive as cb_type in cbJniCallBackJpegResult; frames are decoded
	 * only under MJCB_JPEG_DATA.
	 */
	public static final int MJCB_NOT_DEFINED = 0;

	public static final int MJCB_ERR_INVALID_DATA = 1;
	public static final int MJCB_ERR_NOT_ENOUGH_MEMORY	= 2;

	public static final int MJCB_ERR_SYSTEM_API = 3;

	public static final int MJCB_ERR_NETWORK = 4;

	public static final int MJCB_ERR_NOT_CONNECTED = 6;

	public static final int MJCB_ERR_CONNECTION_CLOSE = 7;

	public static final int MJCB_ERR_INVALID_URL = 8;

	public static final int MJCB_ERR_UNAUTHORIZED = 9;
	public static final int MJCB_CONNECTED = 100;
	public static final int MJCB_JPEG_DATA = 101;

	private String mWifiIpStr;
	private int mWifiPortVal;

    private FileManager mFileManager;

	private int screen_width;
	private int screen_height;

	/**
	 * Size the OpenGL view gets in onCreate: the largest 17:10 box that fits the display.
	 */
	private int new_screen_width;
	private int new_screen_height;

	/**
	 * Wall-clock time of the last onPause or onResume; hide_runnable measures its 5-second window
	 * from here.
	 */
	private long prev_tick= 0;
	private boolean mHideActionInProcess = false;

    /**
     * Keys for the launching intent's extras; onCreate reads all of them with getExtras(), so the
     * intent must carry an extras Bundle.
     */
    public static final String UPNP_IP = "upnp_ip";
	public static final String AUTH_ID = "auth_id";
	public static final String AUTH_PASSWORD = "auth_password";
    private static final String DUAL_CHANNEL_MODE = "dual_channel";

	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";

	/**
	 * Result codes passed to setResult; finish() itself sets RESULT_OK just before closing unless
	 * another result was set first.
	 */
	public static final int RESULT_OK = 3000;
	public static final int RESULT_CANCEL = 3001;
	public static final int RESULT_WIFI_ERROR = 3002;
	public static final int RESULT_CONNECTION_ERROR = 3003;

	private AmbaManager mAmbaManager;

    private PowerManager mPowerManager;

	private ConnectAsyncTask mConnectAsyncTask;
	private ReconnectAsyncTask mReconnectAsyncTask;

	private glob_application mGlobApplication;

	/**
	 * Keeps mjpegopen in onResume and mjpegclose in onPause paired, so a stream is opened at most
	 * once per resume.
	 */
	private boolean mMjpegStreamOpened = false;
    private PowerManager.WakeLock mWakeLock = null;

	/**
	 * Ring buffer of the last ten RSSI samples, zero-filled in onCreate; mRssiIndex is the next
	 * slot to write and wraps to 0 after slot 9.
	 */
	private int [] mRssiState = new int[10];
	private int mRssiIndex = 0;
	private boolean mRssiWorkingFlag = false;

	/**
	 * One-shot flags so the no-signal and no-Wi-Fi dialogs each appear at most once, even if the
	 * message arrives again.
	 */
	private boolean mNoSignalEnd;
	private boolean mNoWifilEnd;

	/**
	 * Flipped by uiHandler after every successful connect or reconnect.
	 */
	private boolean mFrontChannel = true;
	private boolean mDualChannelMode;

	private BitmapFactory.Options tmp_opts = new BitmapFactory.Options();
    private BitmapFactory.Options mFactoryOpt = new BitmapFactory.Options();


	/**
	 * Set around the finish() call in the touch listener so a second ACTION_DOWN during it does
	 * not call finish() again.
	 */
	private boolean mIsGLSurfaceViewTouched = false;

	private boolean mIsLiveViewFirstImageArrived = false;

	/**
	 * True only while a stream opened in onResume is live; finish() and onPause clear it, so
	 * touches before the stream opens do nothing.
	 */
	private boolean mIsTouchable = false;

	private boolean mResultSet = false;

	private BroadcastReceiver wifiRssiChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String wifiEventAction = intent.getAction();

			if (wifiEventAction.equals(WifiManager.RSSI_CHANGED_ACTION)) {
				int newRssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
				Log.e(TAG, String.format("\ufffd\ub58a\ufffd\uc0c7\u5a9b\uba2e\ub8c4 %d", newRssi));
			}
			else if (wifiEventAction.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo info = (NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				Log.e(TAG, "network state change - detailedState=" + info.getDetailedState() + ": " + info.toString());

				// A DISCONNECTED state is forwarded to uiHandler as "no_wifi_end"; RSSI change
				// events are only logged.
				if (info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();

					b.putString("wifi_message_type", "no_wifi_end");
					msg.setData(b);
					uiHandler.sendMessage(msg);
				}
				else if (info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {

				}
			}
		}
	};
	/**
	 * RSSI poll loop: each message reads the current RSSI, stores it and posts the next message
	 * one second later. The loop ends when finish() clears mRssiWorkingFlag or when the average
	 * drops below the limit. msg.what is not read, so the 1000 that onCreate sends as the message
	 * code is not a delay and the first sample is taken at once.
	 */
	final Handler rssiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mRssiWorkingFlag) {
				WifiManager wifiMgr = (WifiManager)getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				int tmpRssi = wifiInfo.getRssi();

				mRssiState[mRssiIndex++] = tmpRssi;
				if (mRssiIndex >= mRssiState.length) {
					mRssiIndex =0;
				}

				int totalRssi = 0;
 				for (int x = 0; x < mRssiState.length; x++) {
					totalRssi += mRssiState[x];
				}
				// The sum is always divided by 10, so slots still at 0 pull the average up. With
				// nine samples of -90 and one zero, -810/10 = -81 crosses the limit. With -805 the
				// integer division truncates toward zero to -80, which does not.
				totalRssi /= 10;
				Log.w(TAG, String.format("\ufffd\uc07d\ufffd\uc631 \ufffd\ub58a\ufffd\uc0c7\u5a9b\ubea3\ub8c4\ufffd\ub497 %d\ufffd\uc520\u6028\ufffd \ufffd\ub2bb\ufffd\uc7fb\u5a9b\ubbea\ufffd %d\ufffd\uc520\ufffd\ub58e.", tmpRssi, totalRssi));

				// An average below -80 reports the lost signal and stops polling.
				if (totalRssi < -80) {
					Message localMsg = uiHandler.obtainMessage();
					Bundle b = new Bundle();

					b.putString("wifi_message_type", "no_signal_end");
					localMsg.setData(b);
					uiHandler.sendMessage(localMsg);
				}
				else {
					rssiHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};

	/**
	 * Dispatches on the "wifi_message_type" string; every sender must set that key, because the
	 * value is compared without a null check.
	 */
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String type_str = msg.getData().getString("wifi_message_type");
			if (type_str.compareTo("weak_signal") == 0) {

			}
			else if (type_str.compareTo("no_signal_end") == 0) {
				// When the signal-checker config reads "1", no dialog is shown; the poll has
				// already stopped, so monitoring ends silently.
				String wifiSignal = mGlobApplication.ReadWIFISignalCheckerConfig();
				if (wifiSignal != null && wifiSignal.compareTo("1") == 0) {

				}
				else {
					if (mNoSignalEnd == false) {
						mNoSignalEnd = true;
						String title_string = getString(R.string.no_wifi_signal_error);
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(LiveViewAct2.this);
						alt_bld.setMessage(title_string).setCancelable(false).setPositiveButton(getString(R.string.str_yes),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent i = new Intent();
								// Ends the activity with RESULT_WIFI_ERROR through the overridden
								// finish().
								setResult(RESULT_WIFI_ERROR, i);
								mResultSet = true;
								finish();
							}
						});

						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
					}
				}
			}
			else if (type_str.compareTo("no_wifi_end") == 0) {
				if (mNoWifilEnd == false) {
					mNoWifilEnd = true;
					String title_string = getString(R.string.no_wifi_signal_error);
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(LiveViewAct2.this);
					alt_bld.setMessage(title_string).setCancelable(false).setPositiveButton(getString(R.string.str_yes),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent i = new Intent();
							setResult(RESULT_WIFI_ERROR, i);
							mResultSet = true;
							finish();
						}
					});

					AlertDialog alert = alt_bld.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}
			}
			else if (type_str.compareTo("connection_error") == 0) {
				String title_string = getString(R.string.network_connection_failed);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(LiveViewAct2.this);
				alt_bld.setMessage(title_string).setCancelable(false).setPositiveButton(getString(R.string.str_yes),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent i = new Intent();
						setResult(RESULT_CONNECTION_ERROR, i);
						mResultSet = true;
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
			}
			else if (type_str.compareTo("reconnect_success") == 0) {
				if (mFrontChannel) {
					mFrontChannel = false;
				}
				else {
					mFrontChannel = true;
				}
			}
			else if (type_str.compareTo("reconnect_fail") == 0) {
				// A failed reconnect shows the retry dialog again, so the user can retry until
				// they decline.
				show_connection_fail_dialog();
			}
			else if (type_str.compareTo("connect_success") == 0) {
				if (mFrontChannel) {
					mFrontChannel = false;
				}
				else {
					mFrontChannel = true;
				}
			}
			else if (type_str.compareTo("connect_fail") == 0) {
				show_connection_fail_dialog();
			}
		}
	};

	static {
		// Loads the native library behind mjpegopen and mjpegclose; a static block ensures it is
		// loaded before any instance can call them.
		System.loadLibrary("livejpegplayer");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_main);

		mGlobApplication = (glob_application)getApplicationContext();
		mAmbaManager = glob_application.getAmbaManager();
		// Receives camera events in onExternalDataChanged until finish() detaches this listener.
		mAmbaManager.setOnExternalDataChangeListener(this);

		mGLSurfaceView = (OpenGLView)findViewById(R.id.live_surface_view);

		// Extract the connection information from the previous activity
		Intent init_intent = getIntent();
		mWifiIpStr = init_intent.getExtras().getString(LiveViewAct2.UPNP_IP);
		mWifiPortVal = init_intent.getExtras().getInt("upnp_port");
		mIdStr = init_intent.getExtras().getString(LiveViewAct2.AUTH_ID);
		mPasswordStr = init_intent.getExtras().getString(LiveViewAct2.AUTH_PASSWORD);
		mDualChannelMode = init_intent.getExtras().getBoolean(LiveViewAct2.DUAL_CHANNEL_MODE);
		mFileManager = init_intent.getExtras().getParcelable("LocalFileManager");

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		mGLSurfaceView.getLayoutParams();

		screen_width = displaymetrics.widthPixels;
		screen_height = displaymetrics.heightPixels;

		// Fit the view into the screen with a 17:10 aspect ratio
		if (screen_width > ((screen_height *17) / 10)) {
			new_screen_width = screen_height *17 /10;
			new_screen_height = screen_height;
		}
		else {
			new_screen_width = screen_width;
			new_screen_height = screen_width *10 /17;
		}

		LinearLayout.LayoutParams n_tmp_params = new LinearLayout.LayoutParams(new_screen_width, new_screen_height);
		mGLSurfaceView.setLayoutParams(n_tmp_params);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Set before the stream opens so the first frames are accepted; onPause clears it to drop
		// callbacks.
		mGLSurfaceActivated = true;

		tmp_opts.inScaled = false;

		// Created here, acquired in onResume and released in onPause.
		mWakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "BlackVue WakeLock");

		mNoSignalEnd = false;
		mNoWifilEnd = false;

		// Monitoring runs only with an IP; finish() unregisters the receiver under the same
		// condition.
		if (mWifiIpStr != null) {
			// Rssi monitoring을 시작한다. 약한 경우 바로 접속을 끊는다.
			for (int x = 0; x < mRssiState.length; x++) {
				mRssiState[x] = 0;
			}
			mRssiIndex = 0;
			mRssiWorkingFlag = true;

			rssiHandler.sendEmptyMessage(1000);

			IntentFilter tmpWifiFilter = new IntentFilter();
			tmpWifiFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
			tmpWifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

			registerReceiver(wifiRssiChangeReceiver, tmpWifiFilter);
		}

		// Any touch-down on the live view, once the stream is open, closes the activity; returning
		// false leaves the event unconsumed.
		mGLSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (mIsTouchable) {
							if (!mIsGLSurfaceViewTouched) {
								mIsGLSurfaceViewTouched = true;

								finish();

								mIsGLSurfaceViewTouched = false;
							}
						}
						break;
				}
				return false;
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void finish() {
		Intent i = new Intent();
		if (!mResultSet) {
			setResult(RESULT_OK, i);
		}

		mAmbaManager.setOnExternalDataChangeListener(null);
		mRssiWorkingFlag = false;
		mIsTouchable = false;
		mjpegclose();
		mIsLiveViewFirstImageArrived = false;

		if (mWifiIpStr != null && wifiRssiChangeReceiver != null) {
			unregisterReceiver(wifiRssiChangeReceiver);
			wifiRssiChangeReceiver = null;
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (!isFinishing()) {
			mAmbaManager.setOnExternalDataChangeListener(null);
		}
		mRssiWorkingFlag = false;
		if (mWifiIpStr != null && wifiRssiChangeReceiver != null) {
			unregisterReceiver(wifiRssiChangeReceiver);
			wifiRssiChangeReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();

		if (mMjpegStreamOpened) {
			mIsTouchable = false;
			mjpegclose();
			mMjpegStreamOpened = false;
			mIsLiveViewFirstImageArrived = false;
		}

		mGLSurfaceActivated = false;

		if (mWakeLock != null) {
			mWakeLock.release();
		}
		prev_tick = getTickCount();
		mGLSurfaceView.postDelayed(hide_runnable, 1000);
	}

	@Override
	public void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();

		// An empty or missing IP ends the activity; the code after this block still runs, so the
		// wake lock is still acquired.
		if (mWifiIpStr == null || mWifiIpStr.compareTo("") == 0) {
			Toast.makeText(this, "live viewer no ip Error!", Toast.LENGTH_LONG).show();
			// 아이피가 없는 경우 나가버린다.
			Intent i = new Intent();
			setResult(RESULT_CANCEL, i);
			mResultSet = true;
			finish();
		}
		else {
			if (!mMjpegStreamOpened) {
				// The stream URL is mWifiIpStr with a fixed path; the return value of mjpegopen is
				// not checked here, unlike in the async tasks.
				String mjpeg_url_path = "http://" + mWifiIpStr + "/mjpeg/amba.jpg";
				mjpegopen(mjpeg_url_path);
				mMjpegStreamOpened = true;
				mIsTouchable = true;
			}
		}
		mGLSurfaceActivated = true;

		if (mWakeLock != null) {
			mWakeLock.acquire();
		}
		prev_tick = getTickCount();
		mGLSurfaceView.postDelayed(hide_runnable, 1000);
	}

	public void onClick(View v) {

	}

	private OpenGLView mGLSurfaceView;

	private boolean mGLSurfaceActivated;
	/**
	 * Re-posts itself every second while the view is active, and clears mHideActionInProcess once
	 * more than 5000 ms have passed since prev_tick. For example, posted at t=0 it repeats at 1 s
	 * through 5 s and clears the flag at about 6 s.
	 */
	final Runnable hide_runnable = new Runnable () {
		public void run() {
			if (mGLSurfaceActivated == true) {
				long cur_time = getTickCount();
				if ((cur_time - prev_tick) > 5000) {
					mHideActionInProcess = false;
				}
				else {
					mGLSurfaceView.postDelayed(hide_runnable, 1000);
				}
			}
		}
	};

	/**
	 * Every orientation branch makes the same call and discards its result, so a configuration
	 * change does not alter any state here.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		int tmp_mode;
		tmp_mode = newConfig.orientation;

		if( tmp_mode == Configuration.ORIENTATION_LANDSCAPE) {
			getScreenOrientation();
		} else if( tmp_mode == Configuration.ORIENTATION_PORTRAIT) {
			getScreenOrientation();
		} else if( tmp_mode == Configuration.ORIENTATION_SQUARE) {
			getScreenOrientation();
		} else {
			getScreenOrientation();
		}
	}

	public int getScreenOrientation() {	// 1 portrait 2 landscape

		Display getOrient = getWindowManager().getDefaultDisplay();

		// equal width and height counts as square
		if(getOrient.getWidth()==getOrient.getHeight()){
			return Configuration.ORIENTATION_SQUARE;
		} else {
			if(getOrient.getWidth() < getOrient.getHeight()){
				return Configuration.ORIENTATION_PORTRAIT;
			} else {
				return Configuration.ORIENTATION_LANDSCAPE;
			}
		}
	}

	private void startVideoPlayback() {

	}

	/**
	 * Uses the last four bytes of b, padding on the left with zeros when b is shorter. For
	 * example, {a, b} becomes {0, 0, a, b}. offset does not index into b; it only chooses the byte
	 * order: 0 for little-endian, any other value for big-endian.
	 */
	public int ByteArrayToInt(byte[] b, int offset) {
		ByteBuffer buff = ByteBuffer.allocate(4);
		byte [] newBytes = new byte[4];

		for (int i = 0; i < 4; i++){
			if(b.length + i < 4) {
				newBytes[i] = 0x0;
			} else {
				newBytes[i] = b[b.length + i - 4];
			}
		}
		buff = ByteBuffer.wrap(newBytes);

		if(offset == 0)
			buff.order(ByteOrder.LITTLE_ENDIAN);
		else
			buff.order(ByteOrder.BIG_ENDIAN);

		return buff.getInt();
	}

	/**
	 * Little-endian encoding, low byte first. For example, 1000 (0x3E8) gives {0xE8, 0x03, 0, 0},
	 * and ByteArrayToInt(..., 0) reads it back as 1000.
	 */
	private final byte[] IntToByteArray(int value) {

		byte[] resultbuf = new byte[4];

		resultbuf[0] = (byte)value;
		resultbuf[1] = (byte)(value >>> 8);
		resultbuf[2] = (byte)(value >>> 16);
		resultbuf[3] = (byte)(value >>> 24);

		return resultbuf;
	}

	/**
	 * Frame index passed to input_bmp_data; no code in this class changes it.
	 */
	int count = 0;

	/**
	 * Only enlarges: the longer side (height for a square) is scaled up to maxResolution, keeping
	 * the aspect ratio. For example, 320x240 with 640 gives rate 2.0 and 640x480. An image already
	 * at or above maxResolution keeps its size but is still copied through createScaledBitmap.
	 */
	public Bitmap resizeBitmapImage(Bitmap source, int maxResolution)
	{
		int width = source.getWidth();
		int height = source.getHeight();
		int newWidth = width;
		int newHeight = height;
		float rate = 0.0f;

		if(width > height)
		{
			if(maxResolution > width)
			{
				rate = maxResolution / (float) width;
				newHeight = (int) (height * rate);
				newWidth = maxResolution;
			}
		}
		else
		{
			if(maxResolution > height)
			{
				rate = maxResolution / (float) height;
				newWidth = (int) (width * rate);
				newHeight = maxResolution;
			}
		}

		return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
	}

	/**
	 * Frames are handled only while mGLSurfaceActivated is true, which is between onResume and
	 * onPause.
	 */
	public void cbJniCallBackJpegResult(int cb_type, int image_size, byte[] frame_data) {
		if (mGLSurfaceActivated) {
			if (cb_type == MJCB_JPEG_DATA) {
				if (mIsLiveViewFirstImageArrived == false) {
					mIsLiveViewFirstImageArrived = true;
				}

				byte[] tmp_int_buffer = IntToByteArray(image_size);
				// The int-to-bytes-and-back round trip is little-endian both ways, so tmp_size
				// equals image_size.
				int tmp_size = ByteArrayToInt(tmp_int_buffer, 0);

				// Only decode frames with JPEG start (FFD8) and end (FFD9) markers
				if (frame_data[0] == (byte) 0xff && frame_data[1] == (byte) 0xd8 && frame_data[image_size - 2] == (byte) 0xff && frame_data[image_size - 1] == (byte) 0xd9) {
					// Decodes into RGB_565 with dithering, reusing one Options object across
					// frames.
					mFactoryOpt.inDither = true;
					mFactoryOpt.inPreferredConfig = Bitmap.Config.RGB_565;
					mRaw_bitmap = BitmapFactory.decodeByteArray(frame_data, 0, tmp_size, mFactoryOpt);
					if (mRaw_bitmap != null) {
						// Every frame is stretched to 512x512 whatever its aspect ratio, then
						// handed to the view, and a render is requested.
						mResized_bitmap = Bitmap.createScaledBitmap(mRaw_bitmap, 512, 512, true);

						if (mResized_bitmap != null) {
							mGLSurfaceView.input_bmp_data(mResized_bitmap, count);
							mGLSurfaceView.requestRender();
						}
					}
					else {
						Log.e(TAG, "Bitmap Creation Fail!");
					}
				}
			}
			// A stream that fails or ends (network or system error) is reported to uiHandler.
			else if (cb_type == MJCB_ERR_NETWORK || cb_type == MJCB_ERR_SYSTEM_API) {
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();

				b.putString("wifi_message_type", "connection_error");
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
			}
			else {
				Log.e(TAG, String.format("cbJniCallBackJpegResult error %d", cb_type));
			}
		}
	}

	/**
	 * Keeps the current locale when the default country is US, UK or KR; otherwise it switches
	 * this activity's resources to English.
	 */
	private void set_locale_english() {
		Locale locale = getResources().getConfiguration().locale;

		String locale1 = Locale.getDefault().getCountry();

		if (locale1.compareTo(LANGUAGE_US) == 0 || locale1.compareTo(LANGUAGE_UK) == 0 || locale1.compareTo(LANGUAGE_KR) == 0) {
		}
		else {
			Configuration c = new Configuration(getResources().getConfiguration());
			c.locale = Locale.ENGLISH;
			getResources().updateConfiguration(c, getResources().getDisplayMetrics());
		}
	}

	/**
	 * Hold the most recent decoded and scaled frame; each new frame replaces both references.
	 */
	private Bitmap mRaw_bitmap;
	private Bitmap mResized_bitmap;

	public native void mjpegclose();
	/**
	 * Returns 0 on success, as the async tasks read it; any other value counts as a failure.
	 */
	public native int mjpegopen(String path);

	/**
	 * Retry dialog: the negative button or a cancel closes the activity. The positive button is
	 * rewired in onShow so it starts a ReconnectAsyncTask without dismissing the dialog, so each
	 * tap starts a new task.
	 */
	public void show_connection_fail_dialog() {
		String ok_str = getString(R.string.str_yes);
		String cancel_str = getString(R.string.str_no);
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.reconnect_confirm, (ViewGroup)findViewById(R.id.layout_root));
		final AlertDialog.Builder	post_builder = new AlertDialog.Builder(LiveViewAct2.this);
		final AlertDialog post_alertDialog;
		post_builder.setView(layout);
		post_builder.setCancelable(true);

		post_builder.setNegativeButton(cancel_str, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				finish();
			}
		}).setPositiveButton(ok_str, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		post_alertDialog = post_builder.create();
		// The positive button retries without closing the dialog
		post_alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {

				// getButton only returns the button after the dialog is shown, which is why the
				// listener is attached in onShow.
				Button b = post_alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						mReconnectAsyncTask = new ReconnectAsyncTask();
						mReconnectAsyncTask.execute();
					}
				});
			}
		});

		post_alertDialog.show();
	}

	/**
	 * Called through the listener registered in onCreate and cleared in finish(); any type other
	 * than STATE_CHANGED is ignored.
	 */
	@Override
	public void onExternalDataChanged(int data_change_type, int data_chage_value, int data_change_value2) {
		// STATE_CHANGED values other than the ones listed here close the live view.
		if (data_change_type == STATE_CHANGED) {
			if (data_chage_value == AmbaManager.VIDEO_LAZY_MODE) {
			}
			else if (data_chage_value == AmbaManager.VIDEO_RECORDING_MODE) {
			}
			else if (data_chage_value == AmbaManager.VIDEO_OLD_MODE) {
			}
			else if (data_chage_value == AmbaManager.PHOTO_LAZY_MODE) {
			}
			else if (data_chage_value == AmbaManager.PHOTO_RECORDING_MODE) {
			}
			else if (data_chage_value == AmbaManager.PHOTO_OLD_MODE) {
			}
			else {
				finish();
			}
		}
	}

	/**
	 * Reopens the stream behind a modal progress dialog. doInBackground closes the current stream
	 * before opening a new one and reports the outcome to uiHandler, where success toggles
	 * mFrontChannel and failure shows the retry dialog again.
	 */
	private class ReconnectAsyncTask extends AsyncTask<Void, String, Void> {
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
			}
			catch (Exception e) {
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e) {
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(LiveViewAct2.this);
			dialog.setTitle(null);
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			int ret;

			mjpegclose();
			if (!mFrontChannel) {
				String mjpeg_url_path = "http://" + mWifiIpStr + "/mjpeg/amba.jpg";
				ret = mjpegopen(mjpeg_url_path);
			}
			else {
				String mjpeg_url_path = "http://" + mWifiIpStr + "/mjpeg/amba.jpg";
				ret = mjpegopen(mjpeg_url_path);
			}

			// 0 from mjpegopen counts as success; any other value counts as a failure.
			if (ret == 0) {
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();

				b.putString("wifi_message_type", "reconnect_success");
				msg.setData(b);
				uiHandler.sendMessage(msg);
			}
			else {
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();

				b.putString("wifi_message_type", "reconnect_fail");
				msg.setData(b);
				uiHandler.sendMessage(msg);
			}

			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e) {
			}

			return null;
		}
	}

	/**
	 * Same close-then-open sequence as ReconnectAsyncTask, but it reports "connect_success" or
	 * "connect_fail", which uiHandler handles the same way.
	 */
	private class ConnectAsyncTask extends AsyncTask<Void, String, Void> {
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
			}
			catch (Exception e) {
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e) {
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(LiveViewAct2.this);
			dialog.setTitle(null);
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			int ret;

			mjpegclose();
			if (!mFrontChannel) {
				String mjpeg_url_path = "http://" + mWifiIpStr + "/mjpeg/amba.jpg";
				ret = mjpegopen(mjpeg_url_path);
			}
			else {
				String mjpeg_url_path = "http://" + mWifiIpStr + "/mjpeg/amba.jpg";
				ret = mjpegopen(mjpeg_url_path);
			}

			if (ret == 0) {
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();

				b.putString("wifi_message_type", "connect_success");
				msg.setData(b);
				uiHandler.sendMessage(msg);
			}
			else {
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();

				b.putString("wifi_message_type", "connect_fail");
				msg.setData(b);
				uiHandler.sendMessage(msg);
			}

			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
			catch (Exception e) {
			}

			return null;
		}
	}

	/**
	 * Wall-clock milliseconds from System.currentTimeMillis, so a clock change during the 5-second
	 * window changes when hide_runnable stops.
	 */
	public static long getTickCount() {
		long tmp_time = System.currentTimeMillis();
		return tmp_time;
	}
}
