/*
 * Declares an activity that extends WIFIViewerActivity and acts as its own handler for view clicks
 * and for external data-change callbacks from the Amba layer. It holds the constants and state for
 * browsing a camera's file list, live view and capture over Wi-Fi. The only behaviour shown is a
 * broadcast receiver that reads the Wi-Fi state from an intent and logs it, adding the current
 * SSID when Wi-Fi is enabled. Fields keep per-file details in separate lists, one reference per
 * background task or thread, and flags for the stream, capture and shutdown, which start null,
 * false or zero unless initialised here.
 */
package comb.SportCam;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;
import comb.android.etc.INIFile;
import comb.gui.MultiProgressDialog;
import comb.gui.OpenGLView;
import comb.gui.ToggleImageButton;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Implementing both interfaces means click events and Amba data changes both arrive on this one
 * object, so their handlers share all the fields below.
 */
public class SC300WIFIListViewerAct extends WIFIViewerActivity implements
		View.OnClickListener, AmbaDataExternalChangeListener {
	/**
	 * Debug
	 */
	private static final String TAG = SC300WIFIListViewerAct.class
			.getSimpleName();

	/**
	 * The string and the two ints state one version twice: "1.000" splits into major 1 and minor
	 * 0, so a change to one form needs the matching change to the others.
	 */
	public static final String app_support_conf_ver_str = "1.000";
	public static final int app_support_conf_major_ver_int = 1;
	public static final int app_support_conf_minor_ver_int = 0;

	/**
	 * SC100 Support Version
	 */
	public static final String app_support_SC100_conf_ver_str1 = "1.000";
	/**
	 * Same split as the first version set: "1.000" gives major 1 and minor 0, kept as separate
	 * ints so parts can be compared numerically.
	 */
	public static final int app_support_SC100_conf_major_ver_int1 = 1;
	public static final int app_support_SC100_conf_minor_ver_int1 = 0;

	/**
	 * Process Type Key/Value
	 */
	public static final String PROCESS_TYPE = "process";
	/**
	 * The process key is paired with values of two types, this string and the int codes below, so
	 * a reader of the key must expect either type.
	 */
	public static final String PROCESS_NONE = "none";
	/**
	 * Copy and move use distinct codes 11 and 12, which leaves room below for other int process
	 * codes without a clash.
	 */
	public static final int PROCESS_TYPE_BACKUP_COPY = 11;
	public static final int PROCESS_TYPE_BACKUP_MOVE = 12;
	public static final String PROCESS_SHIFT_TO_EXTERNAL = "shift_to_external";
	public static final String PROCESS_SHIFT_TO_INTERNAL = "shift_to_internal";
	public static final String PROCESS_SHIFT_TO_WIFI = "shift_to_wifi";

	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_KR = "KR";
	
	public static final String CONF_XML = "bbpref";

	// MJPEG command bus (MJCB) callback codes
	public static final int MJCB_NOT_DEFINED = 0;
	/**
	 * Error codes run from 1 to 9 with 5 unassigned, while connection and data events start at
	 * 100, so any nonzero code below 100 is an error and 0 means not defined.
	 */
	public static final int MJCB_ERR_INVALID_DATA = 1;
	public static final int MJCB_ERR_NOT_ENOUGH_MEMORY = 2;
	public static final int MJCB_ERR_SYSTEM_API = 3;
	public static final int MJCB_ERR_NETWORK = 4;
	public static final int MJCB_ERR_NOT_CONNECTED = 6;
	public static final int MJCB_ERR_CONNECTION_CLOSE = 7;
	public static final int MJCB_ERR_INVALID_URL = 8;
	public static final int MJCB_ERR_UNAUTHORIZED = 9;
	public static final int MJCB_CONNECTED = 100;
	public static final int MJCB_JPEG_DATA = 101;

	private int mWifiPortVal;
	private String mWifiIpStr;
	private String mWifiMacStr;
	private boolean mMultiMode;
	private boolean mSelectAllMode;
	private String[][] mFileArray;
	private ArrayList<Integer> mFileTypeArray;
	private ArrayList<String> mFilePathArray;
	private ArrayList<Long> mFileSizeArray;
	private ArrayList<String> mFileViewableArray;
	private ArrayList<String> mMultiSelectPathArray;
	/**
	 * Both indexes start at 0, the first list entry, not at a "none" value such as -1.
	 */
	private int mHighlightIndex;
	private int mPrevHighlightIndex;
	private String mHighlightString;
	private String mCurrentPath;
	private WIFIFileManager mWIFIFileManager;
	private AmbaManager mAmbaManager;
	private glob_application mGlobApplication;
	private int mStorageType;
	private int mFilterData;
	private boolean mYoutubeSelectionMode;

	// UI variables.
	private ListView mListView;
	private Button mGoUpperButton;
	private Button mGoHomeButton;
	private Button mRefreshButton;
	private Button mMultiButton;
	private Button mMultiSelectAllButton;
	private Button mMultiCutButton;
	private Button mMultiCopyButton;
	private Button mMultiDeleteButton;
	private Button mMultiCancelButton;
	private Button mInfoButton;
	private Button mEditButton;
	private Button mConfigButton;
	private Button mFileListButton;
	private Button mCaptureButton;
	private Button mLiveViewerButton;
	private Button mYoutubeCancelButton;
	private Button mFilterButton;
	private Button mConfModeButton;
	private Button mLiveViewActivateButton;
	private Button mStorageMemShiftButton;
	private Button mModeControllerPhotoButton;
	private Button mModeControllerVideoButton;
	private Button mModeControllerTimeLapseButton;
	private Button mPhotoModeButton;
	private Button mVideoModeButton;
	private Button mTimeLapseModeButton;
	private Button mPlaybackModeButton;
	private ToggleImageButton mVideoFilterButton;
	private ToggleImageButton mPhotoFilterButton;
	private LinearLayout mStateImage1Layout;
	private ImageView mStateImage1;
	private LinearLayout mStateImage2Layout;
	private ImageView mStateImage2;
	private LinearLayout mStateImage3Layout;
	private ImageView mStateImage3;
	private LinearLayout mStateImage4Layout;
	private ImageView mStateImage4;
	private LinearLayout mStateImage5Layout;
	private ImageView mStateImage5;
	private LinearLayout mNormalChoiceLayout;
	private LinearLayout mMultiChoiceLayout;
	private LinearLayout mYoutubeChoiceLayout;
	private WIFIFileViewAdapter mAdapter;
	private Bitmap mRaw_bitmap;
	private Bitmap mResized_bitmap;

	private LinearLayout mPathLayout;
	private TextView mPathText;
	private TextView mLiveOff;

	private int mBodyMode;
	/**
	 * mBodyMode defaults to 0, so before any assignment it reads as list mode rather than live
	 * mode.
	 */
	public static final int BODY_MODE_LIST = 0;
	public static final int BODY_MODE_LIVE = 1;

	// For Internal/External MemoryDevice.
	public static final int RESULT_EXTERNAL_OK = 0;
	/**
	 * External and internal results are 0 and 1, two distinct values that a result check can tell
	 * apart.
	 */
	public static final int RESULT_INTERNAL_OK = 1;
	private StorageManager mStorageManager;
	private FileManager mFileManager;

	private boolean mGLSurfaceActivated;
	private OpenGLView mGLSurfaceView;
	private LinearLayout mWifiBodyListLayout;
	private LinearLayout mWifiBodyMjpegLayout;

	private int mFWCompatibleVer;

	private String mAuthIdStr;
	private String mAuthPasswordStr;

	private ProgressDialog progress_dialog;
	private MultiProgressDialog multi_progress_dialog;
	private AlertDialog final_alert;
	private AlertDialog.Builder final_alt_bld;
	private ProgressThread mProgressThread = null;
	private DeleteProgressThread mDeleteProgressThread = null;
	private FileListThread mFileListThread = null;
	private PeekThread mPeekThread = null;
	public Timer mTimer = null;
	private INIFile AppIniConfig = null;

	private FileListAsyncTask mFileListAsyncTask = null;
	private PlayWifiFileAsyncTask mPlayWifiFileAsyncTask = null;
	private DownloadAndViewWifiFileAsyncTask mDownloadAndViewWifiFileAsyncTask = null;
	private PeekFileListAsyncTask mPeekAsyncTask = null;
	private RefreshFileListAsyncTask mRefreshFileListAsyncTask = null;
	private PingFileModeAsyncTask mPingAsyncTask = null;
	private ConfigurationAsyncTask mConfigurationAsyncTask = null;
	private InitializeAsyncTask mInitializeAsyncTask = null;
	private AmbaCaptureStartAsyncTask mAmbaCaptureStartAsyncTask = null;
	private AmbaStillShotAsyncTask mAmbaStillShotAsyncTask = null;
	private LiveViewAsyncTask mLiveViewAsyncTask = null;
	private LiveViewShutDownAsyncTask mLiveViewShutDownAsyncTask = null;
	private ModeChangeAsyncTask mModeChangeAsyncTask = null;
	private MultiFileDeleteAsyncTask mMultiFileDeleteAsyncTask = null;
	private SelectAllAsyncTask mSelectAllAsyncTask = null;

	private MediaPlayer mMediaChecker = null;

	// For RSSI
	private int[] mRssiState = new int[10];
	private int mRssiIndex = 0;
	/**
	 * Created eagerly at construction, so this public copy-state object is never null when the
	 * activity starts.
	 */
	public FileCopyState mFileCopyState = new FileCopyState();

	/**
	 * Button ids are declared out of order but cover 0 to 5 with no duplicates; a new id needs a
	 * value outside that range.
	 */
	public static final int CONF_BUTTON = 5;
	public static final int FILE_EDIT_BUTTON = 3;
	public static final int NEP_EDIT_BUTTON = 4;
	public static final int GO_HOME_BUTTON = 0;
	public static final int GO_UPPER_BUTTON = 1;
	public static final int NEW_FOLDER_BUTTON = 2;

	private PowerManager mPowerManager;

	public long mFileSize;
	private boolean mIsGLSurfaceViewTouched = false;

	/**
	 * One decode-options object is created once with the activity and kept for reuse instead of
	 * being rebuilt per bitmap.
	 */
	private BitmapFactory.Options mFactoryOpt = new BitmapFactory.Options();

	private boolean mMjpegStreamOpened = false;
	private boolean mIsMjpegActivated = false;

	/**
	 * These are compile-time constants, so Java inlines their values into any class that reads
	 * them; changing one requires recompiling those readers too.
	 */
	public static final boolean MJPEG_ENABLED = true;
	public static final boolean MJPEG_COMMAND_BUS_ENABLED = true;
	/**
	 * Aliases MJPEG_ENABLED, so it is true now and follows that flag if it is changed.
	 */
	public static final boolean MJPEG_COMMAND_NOTHING_ENABLED = MJPEG_ENABLED;
	public static final boolean RECORDING_LIVEVIEW_SIMULTANEOUSLY_ENABLED = false;

	private boolean mJpegServiceInitialized = false;

	private boolean mWifiRssiChangeReceiver = false;
	/**
	 * Starts at -1 rather than 0, so its initial value differs from the 0 and 1 used by the
	 * body-mode constants.
	 */
	private int mStatusMode = -1;

	private boolean mCaptureInProcess = false;

	public int mConnectedModel = 0;

	private ArrayList<String> mSensorList = null;
	private boolean mIsLiveViewFirstImageArrived = false;
	private boolean mLiveViewButtonPressed = false;
	private boolean mIsTouchable = false;
	private boolean mIsLiveViewReserved = false;
	private boolean mIsInTermination = false;
	private boolean mNewPhotoModeArrived = false;

	private boolean mIsFileDownloadStart = false;

	private boolean mIsInitialRecordingStateOnFlag = false;

	public boolean mFinishDirectly = false;

	private android.os.PowerManager.WakeLock mWakeLock = null;

	private boolean mRecordButtonAlreadyPressed = false;

	/**
	 * An anonymous inner receiver, so it holds a reference to the enclosing activity and can call
	 * its getSystemService.
	 */
	private BroadcastReceiver mWifiInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// An intent without the state extra yields WIFI_STATE_UNKNOWN, which reaches the
			// default branch and does nothing.
			int Wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_UNKNOWN);
			switch (Wifistate) {

			case WifiManager.WIFI_STATE_DISABLED:
				// Only logs; no field or view changes when Wi-Fi goes off.
				Log.e("BlackVue", "WIFI STATE DISABLED");

				break;

			// The braces scope wifiMgr and wifiInfo to this case so they cannot clash with names
			// in other cases.
			case WifiManager.WIFI_STATE_ENABLED: {
				// getSystemService returns Object, hence the cast; the receiver's own context is
				// not used for this lookup.
				WifiManager wifiMgr = (WifiManager) SC300WIFIListViewerAct.this
						.getSystemService(Context.WIFI_SERVICE);
				// Connection info is read when the enabled broadcast arrives, and the SSID is only
				// written to the error log, not stored.
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				Log.e("BlackVue", "WIFI_STATE_ENABLED : " + wifiInfo.getSSID());
				break;
			}

			default:
				break;
			}
		}

	};
}
