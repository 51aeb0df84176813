/*
 * Declares an activity that extends WIFIViewerActivity and acts as its own handler for view clicks
 * and for external data-change callbacks from the Amba layer. It holds the constants and state for
 * browsing a camera's file list, live view and capture over Wi-Fi. Among its behaviour is a
 * broadcast receiver that reads the Wi-Fi state from an intent and logs it, adding the current
 * SSID when Wi-Fi is enabled. Fields keep per-file details in separate lists, one reference per
 * background task or thread, and flags for the stream, capture and shutdown, which start null,
 * false or zero unless initialised here.
 */
package comb.SportCam;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import comb.SportCam.Configuration.ConfigurationSC300SettingFrontAct;
import comb.SportCam.Configuration.ConfigurationSC300SettingMainAct;
import comb.SportCam.Configuration.ConfigurationSC500SettingFrontAct;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaInvalidProtocolException;
import comb.amba.AmbaManager;
import comb.amba.AmbaTimeoutException;
import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.gui.MultiProgressDialog;
import comb.gui.OpenGLView;
import comb.gui.ProgressDialogListener;
import comb.gui.ToggleImageButton;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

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

	/**
	 * Sent to the players as the "device_port" extra only. The external-player URL always uses
	 * port 80, whatever this holds.
	 * Port used with the host in the AuthScope of both HTTP helpers, so the credentials apply only
	 * to that host and port.
	 * The port, IP and auth fields are read by FileListThread to build its URL; the auth strings
	 * are written there only after a successful login probe.
	 * Used as the "port" extra for the settings screen. The live-view URL ignores it.
	 */
	private int mWifiPortVal;
	/**
	 * Host part of every http URL that PlayThisURL builds for the camera.
	 * Host used to build the MJPEG URL, with no port appended. It is also forwarded as the "ip"
	 * extra to the settings screen, and it is null until assigned.
	 */
	private String mWifiIpStr;
	/**
	 * Forwarded as the "mac" extra to the settings screen.
	 */
	private String mWifiMacStr;
	/**
	 * When true, the file adapter's selection colouring replaces the type colour on every row.
	 */
	private boolean mMultiMode;
	/**
	 * Reset to false, and the select-all button label restored, whenever multi mode is entered or
	 * left or a filter button changes the listing.
	 * Each run of SelectAllAsyncTask flips this flag; going from false to true fills the
	 * selection, and going from true to false leaves it empty.
	 */
	private boolean mSelectAllMode;
	/**
	 * File listing returned by mWIFIFileManager.GetFileListForCurrentFolder. It is re-fetched
	 * after every copy, cut, delete or failure, before ListUpdate redraws the list.
	 * Rows come from GetFileListForCurrentFolder; when going up a folder, a null result leaves the
	 * list on screen unchanged.
	 * Replaced from GetFileListForCurrentFolder after each folder change or clipboard change; rows
	 * are indexed first by entry.
	 * Raw listing from WIFIFileManager; GetFileInfoArray turns it into the four parallel lists
	 * below, which share one index per row.
	 * Replaced as a whole by FileListAsyncTask and FileListThread on a worker thread, before they
	 * post "FileListUpdate" or "FileListSuccess", so code reacting to those messages sees the new
	 * array.
	 * Listing of the current path; each peek or refresh replaces the whole array with what
	 * GetFileList returns.
	 */
	private String[][] mFileArray;
	private ArrayList<Integer> mFileTypeArray;
	/**
	 * Four parallel per-file lists, created empty in onCreate.
	 * Parallel to mFileTypeArray, mFileViewableArray and mFileSizeArray: GetFileInfoArray adds to
	 * all four together, so one index picks the path, type, name and size of the same entry.
	 * Paired by index with mFileTypeArray: select-all reads both lists at the same x, so they must
	 * have the same length and order.
	 */
	private ArrayList<String> mFilePathArray;
	private ArrayList<Long> mFileSizeArray;
	private ArrayList<String> mFileViewableArray;
	/**
	 * Paths chosen in multi-select mode. DeleteSuccess and DeleteFail only empty it, but
	 * DeleteFileListSuccess sets it to null, so any code that touches it must check for null
	 * first.
	 * Null outside multi-selection mode. It is created on entering the mode and cleared and set to
	 * null on cancel. The copy, cut and delete handlers call size() on it without a null check, so
	 * those buttons rely on multi mode having been entered first.
	 * Paths picked in multi mode; they are matched by path string, so tapping the same entry twice
	 * removes it again.
	 * Paths chosen in multi-select mode, stored without a leading slash; the delete task prefixes
	 * "/" when it builds each delpath request.
	 * Starts as null and is created on entering multi mode and by SelectAllAsyncTask; the file
	 * adapter calls contains on it whenever mMultiMode is true, so it must exist by then.
	 */
	private ArrayList<String> mMultiSelectPathArray;
	/**
	 * Highlight fields use -1 and null for "no entry highlighted"; onCreate resets all three to
	 * that state.
	 */
	private int mHighlightIndex;
	private int mPrevHighlightIndex;
	private String mHighlightString;
	private String mCurrentPath;
	private WIFIFileManager mWIFIFileManager;
	/**
	 * ModeChangeAsyncTask calls changeMode on this field, so it must be set before that task runs.
	 * Camera session used to start and sustain file download mode and passed to WIFIFileManager
	 * when a listing is fetched.
	 */
	private AmbaManager mAmbaManager;
	private glob_application mGlobApplication;
	/**
	 * Picks the result code on exit: 0 gives result code 1, and any other value gives 0.
	 * Zero and non-zero take different paths: going home returns result code 1 for zero and 0
	 * otherwise, and copy or cut with zero only arms paste, while other values go on to the
	 * overwrite check.
	 * Forwarded unchanged as the "storage" extra when the settings screen opens.
	 */
	private int mStorageType;
	/**
	 * Bit mask read from StorageManager: value 1 turns the video filter toggle on and value 2 the
	 * photo toggle, so 3 turns both on and 0 leaves both off.
	 * Built as 12 plus bit 1 when the video filter is on and bit 2 when the photo filter is on.
	 * For example, video only gives 12|1 = 13, photo only gives 14, and both give 15. The value is
	 * passed to mStorageManager.SetFilterAttribute.
	 * Bit mask: bit 1 lets .mp4 entries into the list and bit 2 lets .jpg entries in; other
	 * extensions ignore it.
	 */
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

	/**
	 * Set to 0 when the handler switches back to the file list after PeekFileListSuccess.
	 * Body mode 1 is set at the end of onCreate; onPause and onResume touch the stream and the GL
	 * view only in that mode.
	 * When it is 1, the back key leaves the screen without any folder or multi-select handling.
	 * Body mode 0 shows the file list; 1 shows the live-view layout. onActivityResult refreshes
	 * the list only in mode 0, and TurnOffFileView moves from 0 to 1.
	 * Set to 1 when PreProcessEvent returns from file-download view to the live layout.
	 */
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

	/**
	 * Controls the multi-delete button: values below 2 hide it, 2 or 3 show it, and higher values
	 * leave its visibility as it was.
	 * Chooses the sub_opt2 extra sent to FileEditAct for non-zero storage types.
	 * Forwarded unchanged as the "compatible_version" extra when the settings screen opens.
	 */
	private int mFWCompatibleVer;

	private String mAuthIdStr;
	/**
	 * Together with mAuthIdStr, forwarded as the "auth_id" and "auth_password" extras to the
	 * settings screen.
	 */
	private String mAuthPasswordStr;

	private ProgressDialog progress_dialog;
	/**
	 * Created per multi-delete or backup and made non-cancelable, so only its own button (which
	 * cancels the thread) can close it.
	 */
	private MultiProgressDialog multi_progress_dialog;
	/**
	 * A non-null value means a terminating alert, such as the weak-signal dialog, already exists.
	 * Nothing in this class sets it back to null, so at most one such alert is built per activity
	 * instance.
	 */
	private AlertDialog final_alert;
	private AlertDialog.Builder final_alt_bld;
	private ProgressThread mProgressThread = null;
	/**
	 * Set up and started by the "delete" branch of onActivityResult, and cancelled by the delete
	 * progress dialog's button.
	 * Created anew for each multi-delete; the progress dialog's button calls setCancel on it.
	 */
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
	/**
	 * PreProcessEvent cancels this task, allowing interruption, when a recording mode ends a file
	 * download.
	 * Cancelled by InitializeAsyncTask when mIsFileDownloadStart is set, so it must be non-null
	 * whenever that flag is true.
	 * Holds the most recent keep-alive task; each successful peek replaces it with a new one.
	 */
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

	/**
	 * Exists only while is_hw_codec_play_possible runs; that method releases it and sets it back
	 * to null before returning.
	 */
	private MediaPlayer mMediaChecker = null;

	// For RSSI
	/**
	 * Ring buffer of the last ten RSSI readings; every slot starts at 0 until overwritten.
	 */
	private int[] mRssiState = new int[10];
	/**
	 * Next slot of mRssiState to write; it wraps from 9 back to 0.
	 */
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

	/**
	 * Passed as the size argument whenever a copy, cut or backup target path is set on
	 * mWIFIFileManager.
	 */
	public long mFileSize;
	/**
	 * Guard so a single ACTION_UP on the preview handles the launch only once.
	 */
	private boolean mIsGLSurfaceViewTouched = false;

	/**
	 * One decode-options object is created once with the activity and kept for reuse instead of
	 * being rebuilt per bitmap.
	 */
	private BitmapFactory.Options mFactoryOpt = new BitmapFactory.Options();

	/**
	 * True between an mjpegopen in onResume and the matching mjpegclose in onPause, which keeps
	 * open and close paired across the lifecycle.
	 * The three live-view flags nest: mIsMjpegActivated, then mJpegServiceInitialized, then
	 * mMjpegStreamOpened. The teardown methods clear them from the innermost outward.
	 * All three MJPEG flags must be true before a mode change that turns off live view also sets
	 * mIsLiveViewReserved.
	 * Together with mIsMjpegActivated and mJpegServiceInitialized: when all three are true at the
	 * moment configuration is opened, live view counts as running and mIsLiveViewReserved is set
	 * before it is shut down.
	 * True from the first mjpegopen call until the stop path calls mjpegclose. The start path
	 * opens a stream only when this is false, and the stop path closes only when it is true.
	 */
	private boolean mMjpegStreamOpened = false;
	/**
	 * Gates both opening the stream in onResume and launching LiveViewAct2 on a tap; when it is
	 * false a tap shows a toast instead.
	 * Toggle for LiveViewAsyncTask: false means the next run starts live view, true means it stops
	 * it. The start path sets it true before wake-up is attempted, so a failed start still flips
	 * the toggle.
	 */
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

	/**
	 * Set only after WakeUpAmbaJpegService returns without a timeout. The stop path sends the
	 * camera commands only when this is true.
	 */
	private boolean mJpegServiceInitialized = false;

	/**
	 * Set true right after wifiRssiChangeReceiver is registered in onCreate.
	 */
	private boolean mWifiRssiChangeReceiver = false;
	/**
	 * Starts at -1 rather than 0, so its initial value differs from the 0 and 1 used by the
	 * body-mode constants.
	 */
	private int mStatusMode = -1;

	/**
	 * Set true only in the recording branches (21 and 31) and false in the other video, photo and
	 * time-lapse branches; playback and setup leave it unchanged.
	 * While true, configuration and live view are refused.
	 */
	private boolean mCaptureInProcess = false;

	/**
	 * Model code checked by LiveViewShutDownAsyncTask. 102 opens ConfigurationSC300SettingFrontAct,
	 * 101 ConfigurationSC500SettingFrontAct (through ConfigurationAsyncTask); the default 0 opens nothing.
	 */
	public int mConnectedModel = 0;

	/**
	 * RefreshBottomInfo clears this list on every call. While it is null, RefreshBottomInfo
	 * returns without touching any status slot.
	 */
	private ArrayList<String> mSensorList = null;
	/**
	 * The start path polls this for up to three seconds. cbJniCallBackJpegResult sets it true on
	 * the first frame; the stop path resets it to false.
	 */
	private boolean mIsLiveViewFirstImageArrived = false;
	/**
	 * Keeps live view from being started twice. onClick only clears it when the start is refused,
	 * so a second press is ignored while the first is pending.
	 * Cleared at the end of a LiveViewAsyncTask run. Runs that return early on a timeout leave it
	 * untouched.
	 */
	private boolean mLiveViewButtonPressed = false;
	/**
	 * Becomes true when onResume opens the stream, and false when onPause closes it, so taps
	 * on the preview are ignored while no stream is open.
	 * Set true just before "LiveViewConnectSuccess" is posted. Set false when the stop path closes
	 * the stream.
	 */
	private boolean mIsTouchable = false;
	/**
	 * Stays set until onActivityResult actually restarts live view, so a return that blocks the
	 * restart leaves it pending for the next result.
	 * Set true when a mode change turns off live view while the MJPEG stream is fully up.
	 */
	private boolean mIsLiveViewReserved = false;
	private boolean mIsInTermination = false;
	/**
	 * Set on every photo-mode change; AmbaStillShotAsyncTask clears it.
	 */
	private boolean mNewPhotoModeArrived = false;

	/**
	 * When true together with a recording state, PreProcessEvent leaves download view; when true,
	 * it also blocks the automatic live-view restart.
	 * Set to true when file download mode is started and reset to false when that start fails; the
	 * ping loop runs only while it is true, and a peek skips the start step when it is already
	 * true.
	 */
	private boolean mIsFileDownloadStart = false;

	/**
	 * Cleared on every mode change.
	 */
	private boolean mIsInitialRecordingStateOnFlag = false;

	/**
	 * Set to true just before finish() whenever an unrecoverable connection, model, version or
	 * battery alert is confirmed, so the finishing path can tell that exit from a normal back
	 * press.
	 * When true, finish() only calls short_close and skips leaving download mode and the JPEG
	 * service sleep.
	 * Set to true just before finish() for result codes 3002, 3003 and 1502.
	 * Set only when the user confirms the weak-signal dialog, just before finish().
	 */
	public boolean mFinishDirectly = false;

	private android.os.PowerManager.WakeLock mWakeLock = null;

	/**
	 * Set on the first capture press and not cleared anywhere in onClick, so later capture presses
	 * are ignored by this handler unless other code resets it.
	 * Cleared in AmbaStillShotAsyncTask.onPostExecute but not in its onCancelled.
	 */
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

	/*
	 * An Android screen for a camera reached over Wi-Fi: it lists the camera's files, copies and
	 * deletes them, shows a live view and switches camera modes. Background work never touches views
	 * directly. It posts Messages whose Bundle carries a "type" string plus extra keys, and uiHandler
	 * turns each one into dialog, list or button changes on the thread that owns it. The handler
	 * shares state through the activity's fields: the current file array and adapter, the open progress
	 * dialogs and worker threads, the multi-select list, the last camera mode and a single terminating
	 * alert. mFileCopyState is how a rename prompt hands the user's answer back to the code that
	 * asked.
	 */
	/*
	 * Activity that owns every view and dialog the handler changes. It implements View.OnClickListener
	 * and AmbaDataExternalChangeListener, so button presses and camera-side changes arrive through
	 * this same object.
	 */

	/**
	 * A Handler built with no Looper argument binds to the thread that creates it, here the
	 * activity's UI thread, so worker threads may post to it but every branch runs on the UI
	 * thread. Each message must carry a "type" string, because the dispatch below dereferences it
	 * without a null check.
	 */
	final Handler uiHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String type_str = msg.getData().getString("type");
		if(type_str.compareTo("weak_signal") == 0) {

		} else if (type_str.compareTo("no_signal_end") == 0) {
			// After the no-signal stage ends, checkWeakRssiAndQuit decides whether to leave. A
			// "weak_signal" message alone does nothing.
			checkWeakRssiAndQuit();
		} else if (type_str.compareTo("progress") == 0) { //for copy progress
			String fileName = msg.getData().getString("Name");
			int cat = msg.getData().getInt("category"); //1 for SINGLE and 2 for MULTI
			int current = msg.getData().getInt("current");
			int last = msg.getData().getInt("last");
			int successful = msg.getData().getInt("successful");
			// "total" is read as a long and narrowed to int. For progress it is a percentage,
			// since completion below is tested as total >= 100.
			int total = (int)msg.getData().getLong("total");
			// A zero or negative value is raised to 1 so the bar still moves. Such a message can
			// never pass the total >= 100 completion test below.
			if(total <=0) {
				total = 1;
			}
			// Category 1 drives the plain progress_dialog. Category 2 drives multi_progress_dialog
			// and also shows "current/last" and the current file name. Any other category updates
			// no dialog.
			if(cat == 1) {
				if(progress_dialog != null) {
					progress_dialog.setProgress(total);
				}
			} else if (cat == 2) {
				if(multi_progress_dialog != null) {
					multi_progress_dialog.setProgress(total);
					multi_progress_dialog.setWorkIndexFormat(String.format("%d/%d", current, last));
					if(fileName != null) {
						multi_progress_dialog.setWorkNameFormat(fileName);
					}
				}
			}
			// The job counts as finished only when both the percentage and the file counter reach
			// the end. Example: a multi copy of 3 files sends current=3, last=3, total=100, so the
			// dialog closes, the worker's state is reset and the summary reads "2 / 3" if
			// successful was 2.
			if(total >= 100 && current == last) {
				if(cat == 1) {
					if(progress_dialog != null) {
						progress_dialog.dismiss();
						progress_dialog = null;
					}
				} else if (cat == 2) {
					if(multi_progress_dialog != null) {
						multi_progress_dialog.dismiss();
						multi_progress_dialog = null;
					}
				}
				// Resetting the thread state and the paste state comes before the result dialog,
				// so a new copy or cut can start as soon as the user closes it.
				mProgressThread.setState(0);
				SetPasteState(false);
				String messageStr = String.format("%d / %d", successful, last);
				// oper_mode picks the title template: 3 copy, 2 cut, 5 multi copy, 4 multi cut.
				// Any other value shows no result dialog, but the list is still refreshed.
				int tmp_type = msg.getData().getInt("oper_mode");
				if(tmp_type == 3) { //copy
					String tmp_name = msg.getData().getString("file_name");
					String title_string = String.format(getString(R.string.copy_is_successful), tmp_name);
					alert_ok_title_body_dialog(title_string, String.format(getString(R.string.complete_file_count_message), messageStr));
				} else if(tmp_type == 2) { //cut
					String tmp_name = msg.getData().getString("file_name");
					String title_string = String.format(getString(R.string.cut_is_successful), tmp_name);
					alert_ok_title_body_dialog(title_string, String.format(getString(R.string.complete_file_count_message), messageStr));
				} else if (tmp_type == 5) { //multi copy
					String tmp_name = msg.getData().getString("file_name");
					String title_string = String.format(getString(R.string.multicopy_is_successful), tmp_name);
					alert_ok_title_body_dialog(title_string, String.format(getString(R.string.complete_file_count_message), messageStr));
				} else if (tmp_type == 4) { //multi cut
					String tmp_name = msg.getData().getString("file_name");
					String title_string = String.format(getString(R.string.multicut_is_successful), tmp_name);
					alert_ok_title_body_dialog(title_string, String.format(getString(R.string.complete_file_count_message), messageStr));
				}
				// Both dialogs are dismissed again regardless of category, so a dialog left open
				// under the other category does not outlive the job.
				if(progress_dialog != null) {
					progress_dialog.dismiss();
					progress_dialog = null;
				}
				if(multi_progress_dialog != null) {
					multi_progress_dialog.dismiss();
					multi_progress_dialog = null;
				}
				// The folder is re-read from the camera so copied or moved files appear in the
				// list.
				mFileArray = mWIFIFileManager.GetFileListForCurrentFolder(mAmbaManager);
				ListUpdate();
			}
		} else if (type_str.compareTo("PeekSuccess") == 0) {
			show_login_dialog();
		} else if (type_str.compareTo("FileListSuccess") == 0) {
			ListInit();
		} else if (type_str.compareTo("DeleteSuccess") == 0) {
			// The selection is emptied because the selected paths may no longer exist. The null
			// check matters because DeleteFileListSuccess sets the list to null.
			if(mMultiSelectPathArray != null) {
				mMultiSelectPathArray.clear();
			}
			mFileArray = mWIFIFileManager.GetFileListForCurrentFolder(mAmbaManager);
			ListUpdate();
		} else if (type_str.compareTo("DeleteFail") == 0) {
			if(mMultiSelectPathArray != null) {
				mMultiSelectPathArray.clear();
			}
			// cancel() is used here instead of dismiss(), and the fields are not set to null, so
			// later null checks still find these dialog objects.
			if(progress_dialog != null) {
				progress_dialog.cancel();
			}
			if(multi_progress_dialog != null) {
				multi_progress_dialog.cancel();
			}
			alert_ok_dialog(getString(R.string.delete_failed_error));
			mFileArray = mWIFIFileManager.GetFileListForCurrentFolder(mAmbaManager);
			ListUpdate();
		} else if (type_str.compareTo("DeleteProgress") == 0) { //for delete progress
			String fileName = msg.getData().getString("Name");
			int cat = msg.getData().getInt("category"); //1 for SINGLE and 2 for MULTI
			int current = msg.getData().getInt("current");
			int last = msg.getData().getInt("last");
			int successful = msg.getData().getInt("successful");
			int total = (int)msg.getData().getLong("total");
			if(total <=0) {
				total = 1;
			}
			if(cat == 1) {
				if(progress_dialog != null) {
					progress_dialog.setProgress(total);
				}
			} else if (cat == 2) {
				if(multi_progress_dialog != null) {
					multi_progress_dialog.setProgress(total);
					multi_progress_dialog.setWorkIndexFormat(String.format("%d/%d", current, last));
					if(fileName != null) {
						multi_progress_dialog.setWorkNameFormat(fileName);
					}
				}
			}
			if(total >= 100 && current == last) {
				if(cat == 1) {
					if(progress_dialog != null) {
						progress_dialog.dismiss();
						progress_dialog = null;
					}
				} else if (cat == 2) {
					if(multi_progress_dialog != null) {
						multi_progress_dialog.dismiss();
						multi_progress_dialog = null;
					}
				}
				mDeleteProgressThread.setState(0);
			}
		} else if (type_str.compareTo("FileListUpdate") == 0) {
			// The multi-select button is shown for any folder other than "DCIM". In "DCIM" its
			// visibility is left as it was.
			if(!mCurrentPath.equals("DCIM")) {
				mMultiButton.setVisibility(View.VISIBLE);
			}
			ListUpdate();
		} else	if (type_str.compareTo("PeekFileListSuccess") == 0) {
			// The first visible row and its pixel offset are saved before ListInit rebuilds the
			// list, then restored with setSelectionFromTop, so returning from live view keeps the
			// user's scroll position. With no child view the offset falls back to 0.
			int index = mListView.getFirstVisiblePosition(); 
			View tmpFirstView = mListView.getChildAt(0);              
			int i = (tmpFirstView == null ? 0 : tmpFirstView.getTop());

			ListInit();

			mListView.setSelectionFromTop(index, i);
			// Switches from the live-view body back to the file-list body. The MJPEG layout
			// becomes INVISIBLE rather than GONE, and the GL surface is paused because it is no
			// longer shown.
			mBodyMode = 0;
			mPathLayout.setVisibility(View.VISIBLE);
			mWifiBodyListLayout.setVisibility(View.VISIBLE);
			mWifiBodyMjpegLayout.setVisibility(View.INVISIBLE);

			mRefreshButton.setVisibility(View.VISIBLE);

			mLiveViewerButton.setVisibility(View.VISIBLE);
			mFileListButton.setVisibility(View.GONE);

			String tmpPathStr = mWIFIFileManager.GetCurrentPath();
			// In the top "DCIM" folder the upper-path state is set false, yet the go-up button
			// itself is still made visible.
			if(tmpPathStr != null && tmpPathStr.equals("DCIM")) {
				SetUpperState(false);
				mGoUpperButton.setVisibility(View.VISIBLE);
			}
			mConfigButton.setVisibility(View.GONE);
			mInfoButton.setVisibility(View.GONE);
			mStorageMemShiftButton.setVisibility(View.GONE);
			mGoHomeButton.setVisibility(View.GONE);
			mGLSurfaceView.onPause();
		} else if (type_str.compareTo("ConfigFilesSuccess") == 0) {
			//open the settings screen
			Intent i = new Intent(SC300WIFIListViewerAct.this, ConfigurationSC500SettingFrontAct.class);
			// Passes the connection and storage details to the settings activity as extras, so it
			// can open its own session. Request code 0 identifies the result.
			i.putExtra("storage", mStorageType);
			i.putExtra("ip", mWifiIpStr);
			i.putExtra("port", mWifiPortVal);
			i.putExtra("mac", mWifiMacStr);
			i.putExtra("auth_id", mAuthIdStr);
			i.putExtra("auth_password", mAuthPasswordStr);
			i.putExtra("compatible_version", mFWCompatibleVer);
			startActivityForResult(i, 0);
	} else if (type_str.compareTo("SelectAllSuccess") == 0) {
		// The button label offers the opposite of the current state. When nothing is selected,
		// copy and delete are disabled, and when everything is selected they are enabled. The
		// adapter is then redrawn so each row's check mark matches.
		if(mSelectAllMode == false) {
			String select_all_str = getString(R.string.select_all_name);
			mMultiSelectAllButton.setText(select_all_str);
			mMultiCopyButton.setEnabled(false);
			mMultiDeleteButton.setEnabled(false);
		} else {
			String deselect_all_str = getString(R.string.deselect_all_name);
			mMultiSelectAllButton.setText(deselect_all_str);
			mMultiCopyButton.setEnabled(true);
			mMultiDeleteButton.setEnabled(true);
		}
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	} else if (type_str.compareTo("ConfigFilesFail") == 0) {
			// The error alert only appears if a progress dialog was open. A ConfigFilesFail
			// arriving with no dialog is silently ignored.
			if(progress_dialog != null) {
				progress_dialog.dismiss();
				progress_dialog = null;
				alert_ok_dialog(getString(R.string.conf_file_error));
			}
		} else if (type_str.compareTo("LoginFail") == 0) {
			// As with config failure, the login-failure alert only appears when a progress dialog
			// was open. Both the yes button and cancelling close the activity.
			if(progress_dialog != null) {
				progress_dialog.dismiss();
				progress_dialog = null;
				String title_string = getString(R.string.wifi_auth_loing_fail);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(SC300WIFIListViewerAct.this);
				alt_bld.setMessage(title_string).setCancelable(true)
				.setPositiveButton(getString(R.string.str_yes), 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						finish();
					}
				});

				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();

			}
		} else if (type_str.equals("AmbaConnectFail")) {
			// final_alert acts as a one-alert latch. While it is non-null, later fatal messages
			// such as connection, popup, battery, stream, model and version errors show nothing,
			// so at most one terminating alert is on screen. Confirming it always finishes the
			// activity.
			if(final_alert == null) {
				String title_string = getString(R.string.camera_session_fail);
				final_alt_bld = new AlertDialog.Builder(SC300WIFIListViewerAct.this);
				final_alt_bld.setMessage(title_string).setCancelable(true)
				.setPositiveButton(getString(R.string.str_yes), 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						mFinishDirectly = true;
						finish();
					}
				});
				final_alert = final_alt_bld.create();
				final_alert.setIcon(R.drawable.dinfo);
				final_alert.show();
			}
		} else if (type_str.equals("AmbaConnectFailBecauseOfPopup")) {
			if(final_alert == null) {
				String title_string = getString(R.string.wifi_auth_popup_error);
				final_alt_bld = new AlertDialog.Builder(SC300WIFIListViewerAct.this);
				final_alt_bld.setMessage(title_string).setCancelable(true)
				.setPositiveButton(getString(R.string.str_yes), 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						mFinishDirectly = true;
						finish();
					}
				});
				final_alert = final_alt_bld.create();
				final_alert.setIcon(R.drawable.dinfo);
				final_alert.show();
			}
		}  else if (type_str.equals("AmbaConnectFailBecauseOfLowBattery")) {
			if(final_alert == null) {
				String title_string = getString(R.string.low_battery_error);
				final_alt_bld = new AlertDialog.Builder(SC300WIFIListViewerAct.this);
				final_alt_bld.setMessage(title_string).setCancelable(true)
				.setPositiveButton(getString(R.string.str_yes), 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						mFinishDirectly = true;
						finish();
					}
				});
				final_alert = final_alt_bld.create();
				final_alert.setIcon(R.drawable.dinfo);
				final_alert.show();
			}
		} else if (type_str.compareTo("SettingInfoRefresh") == 0) {
			RefreshBottomInfo();
			RefreshButtons();
		} else if (type_str.compareTo("TryToChangeAmbaMode") == 0 ) {
		} else if (type_str.compareTo("AmbaModeChanged") == 0) {
			mStatusMode = msg.getData().getInt("mode");
			PreProcessEvent(mStatusMode);
			ProcessModeChangeEvent(mStatusMode);

			RefreshBottomInfo();
			RefreshButtons();
			mAmbaManager.cancelCommand(true);
		} else if (type_str.compareTo("GetAmbaMode") == 0) {
			mStatusMode = msg.getData().getInt("mode");
			ProcessModeChangeEvent(mStatusMode);

			RefreshBottomInfo();
			RefreshButtons();
		} else if (type_str.compareTo("AmbaStreamError") == 0) {
			Log.e(TAG, "AmbaStreamError");
			int mode_val = msg.getData().getInt("mode");
			String title_string;
			String message_string;
			//HDMI & USB
			if(mode_val == 3) {
				title_string = getString(R.string.str_warninig);
				message_string = getString(R.string.wifi_sportcam_connection_invalid_because_of_hdmi);
			} else if(mode_val == 10) {
				title_string = getString(R.string.str_warninig);
				message_string = getString(R.string.wifi_sportcam_connection_invalid_because_of_usb);
			} else {
				title_string = getString(R.string.failed_to_connect_device);
				message_string = getString(R.string.wifi_sportcam_connection_invalid);
			}
			if(final_alert == null) {
				final_alt_bld = new AlertDialog.Builder(SC300WIFIListViewerAct.this);
				final_alt_bld.setTitle(title_string);
				final_alt_bld.setMessage(message_string).setCancelable(true)
				.setPositiveButton(getString(R.string.str_yes), 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						mFinishDirectly = true;
						finish();
					}
				});
				final_alert = final_alt_bld.create();
				final_alert.setIcon(R.drawable.dinfo);
				final_alert.show();
			}
		}  else if (type_str.compareTo("AmbaProtocolError") == 0) {
			// A protocol error is not fatal. It bypasses the final_alert latch, so repeated errors
			// each open a new dialog, and neither the yes button nor cancelling finishes the
			// activity.
			String title_string = getString(R.string.failed_to_connect_device);
			String message_string = getString(R.string.wifi_sportcam_communication_error);
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(SC300WIFIListViewerAct.this);
			alt_bld.setTitle(title_string);
			alt_bld.setMessage(message_string).setCancelable(true)
			.setPositiveButton(getString(R.string.str_yes), 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});

			AlertDialog alert = alt_bld.create();
			alert.setIcon(R.drawable.dinfo);
			alert.show();
		}  else if (type_str.compareTo("AmbaModelError") == 0) {
			String title_string = getString(R.string.failed_to_connect_device);
			String message_string = getString(R.string.model_is_not_compatible);
			if(final_alert == null) {
				final_alt_bld = new AlertDialog.Builder(SC300WIFIListViewerAct.this);
				final_alt_bld.setTitle(title_string);
				final_alt_bld.setMessage(message_string).setCancelable(true)
				.setPositiveButton(getString(R.string.str_yes), 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						mFinishDirectly = true;
						finish();
					}
				});
				final_alert = final_alt_bld.create();
				final_alert.setIcon(R.drawable.dinfo);
				final_alert.show();
			}
		} else if (type_str.compareTo("AmbaVersionError") == 0) {
			int mode_val = msg.getData().getInt("ver");
			String title_string;
			String message_string;
			// A "ver" of -2 means the app must be upgraded. Every other value is reported as a
			// firmware upgrade.
			if(mode_val == -2) {
				title_string = getString(R.string.failed_to_connect_device);
				message_string = getString(R.string.app_need_to_be_upgraded);
			} else {
				title_string = getString(R.string.failed_to_connect_device);
				message_string = getString(R.string.fw_need_to_be_upgraded);
			}
			if(final_alert == null) {
				final_alt_bld = new AlertDialog.Builder(SC300WIFIListViewerAct.this);
				final_alt_bld.setTitle(title_string);
				final_alt_bld.setMessage(message_string).setCancelable(true)
				.setPositiveButton(getString(R.string.str_yes), 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						mFinishDirectly = true;
						finish();
					}
				});
				final_alert = final_alt_bld.create();
				final_alert.setIcon(R.drawable.dinfo);
				final_alert.show();
			}
		} else if (type_str.compareTo("AmbaPopupInterrupt") == 0) {
			int mode_val = msg.getData().getInt("mode");
			//Show popup screen
			if(mode_val == 6) {
				mGoHomeButton.setEnabled(false);
				mGoHomeButton.setClickable(false);

				mStorageMemShiftButton.setEnabled(false);
				mStorageMemShiftButton.setClickable(false);

				mConfigButton.setEnabled(false);
				mConfigButton.setClickable(false);

				mFileListButton.setEnabled(false);
				mFileListButton.setClickable(false);

				mInfoButton.setEnabled(false);
				mInfoButton.setClickable(false);

				mVideoModeButton.setVisibility(View.GONE);
				mPhotoModeButton.setVisibility(View.GONE);
				mTimeLapseModeButton.setVisibility(View.GONE);
				mPlaybackModeButton.setVisibility(View.GONE);
				mConfModeButton.setVisibility(View.GONE);
				mCaptureButton.setVisibility(View.GONE);

				mLiveViewActivateButton.setVisibility(View.GONE);
			} else if (mode_val == 7) {
				//Show normal screen
				mGoHomeButton.setEnabled(true);
				mGoHomeButton.setClickable(true);

				mStorageMemShiftButton.setEnabled(true);
				mStorageMemShiftButton.setClickable(true);

				mInfoButton.setEnabled(true);
				mInfoButton.setClickable(true);

				// Exactly one mode button is shown, chosen from the base mode and its two-digit
				// variants, for example 2, 20 or 21 for video. If mStatusMode matches none of
				// them, such as the initial -1, all mode buttons keep their previous visibility.
				if(mStatusMode == 2 || 
						mStatusMode == 21 ||
						mStatusMode == 20 ) {
					//show the video mode button
					mVideoModeButton.setVisibility(View.VISIBLE);
					mPhotoModeButton.setVisibility(View.GONE);
					mTimeLapseModeButton.setVisibility(View.GONE);
					mPlaybackModeButton.setVisibility(View.GONE);
					mConfModeButton.setVisibility(View.GONE);
				} else if(mStatusMode == 1 || 
						mStatusMode == 11 || 
						mStatusMode == 10) {
					//show the photo mode button
					mVideoModeButton.setVisibility(View.GONE);
					mPhotoModeButton.setVisibility(View.VISIBLE);
					mTimeLapseModeButton.setVisibility(View.GONE);
					mPlaybackModeButton.setVisibility(View.GONE);
					mConfModeButton.setVisibility(View.GONE);
				} else if(mStatusMode == 3 || 
						mStatusMode == 31 || 
						mStatusMode == 30) {
					//show the timelapse mode button
					mVideoModeButton.setVisibility(View.GONE);
					mPhotoModeButton.setVisibility(View.GONE);
					mTimeLapseModeButton.setVisibility(View.VISIBLE);
					mPlaybackModeButton.setVisibility(View.GONE);
					mConfModeButton.setVisibility(View.GONE);
				}  else if(mStatusMode == 4 ||
						mStatusMode == 41 ||
						mStatusMode == 40) {	//show the playback mode button
					mVideoModeButton.setVisibility(View.GONE);
					mPhotoModeButton.setVisibility(View.GONE);
					mTimeLapseModeButton.setVisibility(View.GONE);
					mPlaybackModeButton.setVisibility(View.VISIBLE);
					mConfModeButton.setVisibility(View.GONE);

				} else if(mStatusMode == 5 ||
						mStatusMode == 50 ||
						mStatusMode == 51) {	//show the setting mode button
					mVideoModeButton.setVisibility(View.GONE);
					mPhotoModeButton.setVisibility(View.GONE);
					mTimeLapseModeButton.setVisibility(View.GONE);
					mPlaybackModeButton.setVisibility(View.GONE);
					mConfModeButton.setVisibility(View.VISIBLE);
				}
				mCaptureButton.setVisibility(View.VISIBLE);

				mLiveViewActivateButton.setVisibility(View.VISIBLE);
				RefreshButtons();
			}
			//for memory card full
		} else if (type_str.compareTo("AmbaCardFullError") == 0) {
			// On a full card the status collapses to the idle variant of the same mode: 21 becomes
			// 20, 31 becomes 30 and 11 becomes 10. The capture button goes back to its start label
			// and icon. Other modes only get the alert.
			if(mStatusMode == 20 || 
					mStatusMode == 21) {
				mStatusMode = 20;
				mCaptureInProcess = false;
				mCaptureButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.stillshot, 0, 0);
				mCaptureButton.setText(getString(R.string.record_start));
				mLiveOff.setText(getString(R.string.LIVE_OFF));
			} else if (mStatusMode == 30 || 
					mStatusMode == 31) {
				mStatusMode = 30;
				mCaptureInProcess = false;
				mCaptureButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.stillshot, 0, 0);
				mCaptureButton.setText(getString(R.string.record_start));
				mLiveOff.setText(getString(R.string.LIVE_OFF));
			}  else if (mStatusMode == 10 || 
					mStatusMode == 11) {
				mStatusMode = 10;
				mCaptureInProcess = false;
				mCaptureButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.stillshot, 0, 0);
				mCaptureButton.setText(getString(R.string.still_start));
				mLiveOff.setText(getString(R.string.LIVE_OFF));
				mCaptureInProcess = false;
			}
			alert_ok_dialog(getString(R.string.sd_card_full_error));
		} else if (type_str.compareTo("AmbaLowBatteryInterrupt") == 0) {
			if(final_alert == null) {
				String title_string = getString(R.string.low_battery_interrupt);
				final_alt_bld = new AlertDialog.Builder(SC300WIFIListViewerAct.this);
				final_alt_bld.setMessage(title_string).setCancelable(true)
				.setPositiveButton(getString(R.string.str_yes), 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						mFinishDirectly = true;
						finish();
					}
				});
				final_alert = final_alt_bld.create();
				final_alert.setIcon(R.drawable.dinfo);
				final_alert.show();
			}
		} else if (type_str.compareTo("AmbaCaptureFail") == 0) {
		} else if (type_str.compareTo("DownloadAndViewFail") == 0) {
			alert_ok_dialog(getString(R.string.no_internal_and_external_is_detected));
		} else if (type_str.compareTo("FileModeStartFail") == 0) {
			alert_ok_dialog(getString(R.string.failed_to_activate_filelistview));
		} else if (type_str.compareTo("LiveViewConnectSuccess") == 0) {
			mLiveOff.setVisibility(View.GONE);
		} else if (type_str.compareTo("LiveViewDisconnect") == 0) {
			mLiveOff.setVisibility(View.VISIBLE);
		} else if (type_str.compareTo("LiveViewTimeLapseFail") == 0) {
			alert_ok_dialog(getString(R.string.dont_activate_liveview_while_timelapse_is_enabled));
		} else if (type_str.compareTo("LiveViewSlowMotionFail") == 0) {
			alert_ok_dialog(getString(R.string.dont_activate_liveview_while_in_slowmotion_mode));
		} else if (type_str.compareTo("LiveViewSetEnvFail") == 0) {
			alert_ok_dialog(getString(R.string.dont_activate_liveview_while_in_setting_mode));
		} else if (type_str.compareTo("exception") == 0) {
			if(progress_dialog != null) {
				progress_dialog.dismiss();
				progress_dialog = null;
			}
			if(multi_progress_dialog != null) {
				multi_progress_dialog.dismiss();
				multi_progress_dialog = null;
			}
			// Any copy exception stops the worker and clears the paste state, whatever the code.
			// Codes -3, -2, -4 and -1 each show their own error, and any other code shows no
			// dialog but still refreshes the list.
			mProgressThread.setState(0);
			int result = msg.getData().getInt("exception_type");
			String message = "";
			if(result == -3) {
				message = getString(R.string.same_file_error);
				alert_ok_dialog(getString(R.string.same_file_error));
			} else if (result == -2) {
				message = getString(R.string.copy_file_error);
				alert_ok_dialog(getString(R.string.copy_file_error));
			} else if (result == -4) {
				message = getString(R.string.delete_file_error);
				alert_ok_dialog(getString(R.string.delete_file_error));
			} else if (result == -1) {
				message = getString(R.string.create_file_error);
				alert_ok_dialog(getString(R.string.create_file_error));
			}
			SetPasteState(false);
			mFileArray = mWIFIFileManager.GetFileListForCurrentFolder(mAmbaManager);
			ListUpdate();
		} else if (type_str.equals("renaming")) {
			// The full path is split on "/": the last piece is the displayed file name, and the
			// pieces before it are joined back with a trailing slash. Example: "a/b/c.jpg" gives
			// fileName "c.jpg" and tmp_current_dir "a/b/". A path with no slash gives an empty
			// directory.
			String filename = msg.getData().getString("Name");
			String fileNameArr[] = filename.split("/");
			String fileName = fileNameArr[fileNameArr.length-1];
			String tmpFolderStr = "";
			for(int x=0;x<fileNameArr.length-1; x++) {
				tmpFolderStr += fileNameArr[x] + "/";
			}
			final String tmp_current_dir = tmpFolderStr;
			String message = getString(R.string.do_you_want_to_overwrite);
			String ask_ok_string = getString(R.string.overwrite_area_yes);
			String ask_cancel_string = getString(R.string.overwrite_area_no);
			Context mContext = SC300WIFIListViewerAct.this;
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.new_file_name_dlg,
					(ViewGroup) findViewById(R.id.layout_root));


			// Validates the name typed for the positive button and only closes the dialog on
			// success. Empty text, an unchanged name, or a target that already exists keeps the
			// dialog open and shows an error.
			class CustomCancelListener implements View.OnClickListener {
				private final Dialog dialog;
				private final String mFileName;
				private final EditText mEditText;

				public CustomCancelListener(Dialog dialog, EditText nameEdit, String fileName) {
					this.dialog = dialog;
					this.mEditText = nameEdit;
					this.mFileName = fileName;
				}
				@Override
				public void onClick(View v) {
					if(mEditText.getText() != null) {
						String new_str = mEditText.getText().toString();
						String writtenFileName = mFileName;
						if(new_str != null && !new_str.equals(""))
						{
							// The unchanged-name test compares the raw input with the original
							// before the extension is normalised. So typing "IMG_1.jpg" for
							// "IMG_1.JPG" passes this test and is then caught by the exists()
							// check on the rebuilt path.
							if (!writtenFileName.equals(new_str)) {
								String tmpFrontName;
								// Only the text before the first dot is kept, so the user cannot
								// choose an extension: "my.trip.png" becomes "my".
								if(new_str.contains(".")) {
									String tmpFileNameArray[] = new_str.split("\\.");
									tmpFrontName = tmpFileNameArray[0];
								} else {
									tmpFrontName = new_str;
								}
								String finalFileName;
								// The extension follows the original file: any JPG or JPEG
								// spelling gives ".jpg", and everything else gives ".mp4".
								// Example: original "IMG_1.JPG" and input "trip" produce
								// "trip.jpg".
								if(writtenFileName.contains(".JPG") || writtenFileName.contains(".jpg") || writtenFileName.contains(".JPEG") || writtenFileName.contains(".jpeg")) {
									finalFileName = tmpFrontName + ".jpg";
								} else {
									finalFileName = tmpFrontName + ".mp4";
								}					
								String dirPath = tmp_current_dir;
								String absPath = dirPath + finalFileName;
								File newFile = new File(absPath);
								// Existence is checked with java.io.File on the directory taken
								// from the message path plus the new name. Only a free name is
								// written to mFileCopyState, with state 0.
								if(!newFile.exists()) {
									mFileCopyState.setFileName(absPath);
									mFileCopyState.setState(FileCopyState.FILE_COPYING);
									dialog.dismiss();
								} else {
									alert_ok_dialog(getString(R.string.same_file_name_exist_error));
								}
							} else {
								alert_ok_dialog(getString(R.string.same_file_name_exist_error));
							}
						} else {
							alert_ok_dialog(getString(R.string.please_fill_file_name));
						}
					} else {
						alert_ok_dialog(getString(R.string.please_fill_file_name));

					}
				}
			}

			EditText name_edit = (EditText) layout.findViewById(R.id.newfile_editName);
			final TextView fileNameTextView = (TextView) layout.findViewById(R.id.newfile_fileName);
			fileNameTextView.setText(fileName);

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setView(layout);
			builder.setPositiveButton(ask_ok_string,
					new DialogInterface.OnClickListener() {
				// Left empty because this listener is replaced after show(). Without the
				// replacement, AlertDialog would close the dialog on any press and skip
				// validation.
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setNegativeButton(ask_cancel_string,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Declining or cancelling sends an empty name with state 2 through
					// mFileCopyState, so the waiting copy learns the user refused to overwrite.
					mFileCopyState.setFileName("");
					mFileCopyState.setState(FileCopyState.FILE_CANCEL);
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					mFileCopyState.setFileName("");
					mFileCopyState.setState(FileCopyState.FILE_CANCEL);
				}
			});
			final AlertDialog alertDialog = builder.create();

			alertDialog.show();
			//positive button checks the new name before closing the dialog
			Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			theButton.setOnClickListener(new CustomCancelListener(alertDialog, name_edit, fileName));
		} else if (type_str.equals("DeleteFileListSuccess")) {
			// Unlike DeleteSuccess, this branch drops the list as well as emptying it. It assumes
			// the list exists, and the next multi-select has to create a new one.
			mMultiSelectPathArray.clear();
			mMultiSelectPathArray = null;

			mFileArray = mWIFIFileManager.GetFileListForCurrentFolder(mAmbaManager);
			ListUpdate();
		} else if (type_str.equals("DeleteFileStartFail")) {
		}
	}
	};

	/*
	 * Combines a browser for files on a Wi-Fi-connected camera with an MJPEG live preview and
	 * remote-control mode buttons on one screen. onCreate reads the connection details from the
	 * launching Intent and binds the sc300 layout. It sets up a StorageManager for filter bits and
	 * local paths, points a WIFIFileManager at the camera's IP and port, routes every button to this
	 * activity's onClick and then starts an InitializeAsyncTask. While mBodyMode is 1, onPause and
	 * onResume close and reopen the stream through mjpegclose/mjpegopen and pause or resume the GL
	 * preview, so the stream is open only while the screen is in the foreground. A broadcast receiver
	 * keeps recent RSSI readings and posts signal-state messages to uiHandler, and the activity
	 * registers itself as AmbaManager's external data listener.
	 */

	int count = 0;

    @Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		
		mHighlightIndex = -1;
		mHighlightString = null;
		mPrevHighlightIndex = -1;
		mFinishDirectly = false;
		
		mFilePathArray = new ArrayList<String>();
		mFileTypeArray = new ArrayList<Integer>();
		mFileViewableArray = new ArrayList<String>();
		mFileSizeArray =  new ArrayList<Long>();
		
		
		Intent init_intent = getIntent();
		// getExtras() must be non-null here. A missing storage_type reads as 0, and the value
		// chooses both the layout branch and the default video path below.
		int init_type = init_intent.getExtras().getInt("storage_type");
		mFileManager = init_intent.getExtras().getParcelable("LocalFileManager");
		

		// A missing string extra reads as null; a null or empty MAC is replaced by the current
		// connection's BSSID just below.
		mWifiIpStr = init_intent.getExtras().getString("upnp_ip");
		mWifiPortVal = init_intent.getExtras().getInt("upnp_port");
		mWifiMacStr = init_intent.getExtras().getString("upnp_mac");
		mFWCompatibleVer = init_intent.getExtras().getInt("compatible_version");
		mConnectedModel =  init_intent.getExtras().getInt("connected_model");
		
		// fall back to the BSSID of the current connection
		if( (mWifiMacStr == null) || (mWifiMacStr.compareTo("") == 0) )
		{
			WifiManager wifiMgr = (WifiManager)getSystemService(Context.WIFI_SERVICE); 
			WifiInfo tmpWifiInfo = wifiMgr.getConnectionInfo();
			mWifiMacStr = tmpWifiInfo.getBSSID();
		}
			
		// The cast throws ClassCastException unless the application object is a glob_application.
		mGlobApplication= ((glob_application) this.getApplicationContext());
		
		// Define AmbaManager
		mAmbaManager = glob_application.getAmbaManager();
		
		// Only storage_type 2 inflates sc300_wifi_main and binds the view fields that the rest of
		// onCreate uses.
		if (init_type == 2)
		{
			setContentView(R.layout.sc300_wifi_main);
			
	        mListView = (ListView) findViewById(R.id.wifi_file_list);
			mGoHomeButton = (Button)findViewById(R.id.wifi_gohome_button);
			mRefreshButton = (Button)findViewById(R.id.wifi_refresh_button);
			mGoUpperButton = (Button)findViewById(R.id.wifi_goupper_button);
			mFilterButton = (Button)findViewById(R.id.wifi_filter_button);
			mStorageMemShiftButton = (Button)findViewById(R.id.wifi_mem_shortcut_button);
			mConfigButton= (Button)findViewById(R.id.wifi_config_button);
			mLiveViewerButton = (Button)findViewById(R.id.wifi_live_body_mode_button);
			mFileListButton = (Button)findViewById(R.id.wifi_file_list_button);		
			mMultiButton= (Button)findViewById(R.id.wifi_multi_button);
			mMultiSelectAllButton= (Button)findViewById(R.id.wifi_multi_select_all_button);
			mMultiCancelButton= (Button)findViewById(R.id.wifi_multi_cancel_button);
			mMultiCopyButton= (Button)findViewById(R.id.wifi_multi_copy_button);
			mMultiCutButton= (Button)findViewById(R.id.wifi_multi_cut_button);
			mMultiDeleteButton= (Button)findViewById(R.id.wifi_multi_delete_button);
			mVideoFilterButton = (ToggleImageButton)findViewById(R.id.video_sort_filter_button);
			mPhotoFilterButton = (ToggleImageButton)findViewById(R.id.photo_sort_filter_button);
			mPathText = (TextView)findViewById(R.id.wifi_path_text);
			mLiveOff = (TextView)findViewById(R.id.live_off_view);
			mLiveViewActivateButton = (Button)findViewById(R.id.remocon_liveview_button);
			mVideoModeButton = (Button)findViewById(R.id.remocon_video_mode_button);
			mPhotoModeButton = (Button)findViewById(R.id.remocon_photo_mode_button);
			mTimeLapseModeButton = (Button)findViewById(R.id.remocon_timelapse_mode_button);
			mPlaybackModeButton = (Button)findViewById(R.id.remocon_playback_mode_button);
			mConfModeButton = (Button)findViewById(R.id.remocon_conf_mode_button);
			mCaptureButton = (Button)findViewById(R.id.remocon_captur_button);
			mWifiBodyListLayout = (LinearLayout)findViewById(R.id.wifi_body_list_layout);
			mWifiBodyMjpegLayout = (LinearLayout)findViewById(R.id.wifi_body_mjpeg_layout);
			mNormalChoiceLayout = (LinearLayout)findViewById(R.id.WIFINormalChoiceLinearLayout);
			mMultiChoiceLayout = (LinearLayout)findViewById(R.id.WIFIMultiChoiceLinearLayout);
			mYoutubeChoiceLayout = (LinearLayout)findViewById(R.id.WIFIYoutubeChoiceLinearLayout);
			mInfoButton = (Button)findViewById(R.id.wifi_info_button);
			mYoutubeCancelButton = (Button)findViewById(R.id.wifi_youtube_mode_cancel_button);
			mStorageType = 2;
			mGLSurfaceView = (OpenGLView)findViewById(R.id.live_surface_view);
			mPathLayout = (LinearLayout)findViewById(R.id.PathAndFilterLayout);
			mStateImage1 = (ImageView) findViewById(R.id.remocon_state_image1);
			mStateImage2 = (ImageView) findViewById(R.id.remocon_state_image2);
			mStateImage3 = (ImageView) findViewById(R.id.remocon_state_image3);
			mStateImage4 = (ImageView) findViewById(R.id.remocon_state_image4);
			mStateImage5 = (ImageView) findViewById(R.id.remocon_state_image5);
			
			mStateImage1Layout = (LinearLayout) findViewById(R.id.remocon_state_image1_layout);
			mStateImage2Layout = (LinearLayout) findViewById(R.id.remocon_state_image2_layout);
			mStateImage3Layout = (LinearLayout) findViewById(R.id.remocon_state_image3_layout);
			mStateImage4Layout = (LinearLayout) findViewById(R.id.remocon_state_image4_layout);
			mStateImage5Layout = (LinearLayout) findViewById(R.id.remocon_state_image5_layout);
		}

		// The screen starts in the live-view body, so path, filter, go-upper and live-viewer
		// controls are hidden and only the video mode button is shown among the mode buttons.
		mFilterButton.setVisibility(View.GONE);
		mGoUpperButton.setVisibility(View.GONE);
		mPathLayout.setVisibility(View.GONE);
		mLiveViewerButton.setVisibility(View.GONE);	
		mFilterButton.setVisibility(View.GONE);
		
		mVideoModeButton.setVisibility(View.VISIBLE);
		mPhotoModeButton.setVisibility(View.GONE);
		mTimeLapseModeButton.setVisibility(View.GONE);
		mPlaybackModeButton.setVisibility(View.GONE);
		mConfModeButton.setVisibility(View.GONE);
		
		// The normal choice bar stays as laid out, while the multi-select and YouTube bars start
		// hidden.
		mMultiChoiceLayout.setVisibility(View.GONE);
		mYoutubeChoiceLayout.setVisibility(View.GONE);
		
		// set the toggle button textures
		mVideoFilterButton.setOnButton(R.drawable.btn_filetype_video_pre);
		mVideoFilterButton.setOffButton(R.drawable.btn_filetype_video_nor);
		mPhotoFilterButton.setOnButton(R.drawable.btn_filetype_photo_pre);
		mPhotoFilterButton.setOffButton(R.drawable.btn_filetype_photo_nor);
		
		// Create and set Storage Manager
		mStorageManager =new StorageManager();
		// CreateStorageManager receives this activity as context and runs before any getter on the
		// manager is called.
		mStorageManager.CreateStorageManager(this);
		
		mFilterData = mStorageManager.GetFilterAttribute();
		
		if ((mFilterData & 1) != 0)
		{
			mVideoFilterButton.setOn(true);
		}
		
		if ((mFilterData & 2) != 0)
		{
			mPhotoFilterButton.setOn(true);
		}
        
        // storage_type 0 picks the internal default path and any other value the external one, so
        // the usual value 2 yields the external path.
        if (init_type == 0)
        {
        	mCurrentPath =mStorageManager.GetDefaultInternalVideoPath();
        }
        else
        {
 	       mCurrentPath =mStorageManager.GetDefaultExternalVideoPath();
        }
        
       	// The internal video path is always used as the WIFIFileManager backup path, whatever
       	// storage_type was.
       	String backup_path = mStorageManager.GetDefaultInternalVideoPath();
               	 
        // Create and set WIFI File Manager
        mWIFIFileManager = new WIFIFileManager();
        // The manager is created first; the setters that follow configure it with the camera's
        // address and the local storage details.
        mWIFIFileManager.CreateWIFIFileManager();
        
        mWIFIFileManager.SetIP(mWifiIpStr);
        mWIFIFileManager.SetPort(mWifiPortVal);
        // Root and default path are both "DCIM", so browsing starts at and is rooted in the
        // camera's DCIM folder.
        mWIFIFileManager.SetRootPath("DCIM");
        mWIFIFileManager.SetDefaultPath("DCIM");
        
   		mWIFIFileManager.SetBackupPath(backup_path);
   		mWIFIFileManager.SetFWVersion(mFWCompatibleVer);
   		mWIFIFileManager.SetInternalSubstitutionExist(mStorageManager.IsInternalSubstitutionExist());

        mMultiMode = false;
        mSelectAllMode = false;
        
        // Every control gets this activity as its click listener, so all button handling goes
        // through the single onClick(View).
        if (init_type == 2)
        {
			mGoHomeButton.setClickable(true);
			mGoHomeButton.setOnClickListener(this);
			mRefreshButton.setClickable(true);
			mRefreshButton.setOnClickListener(this);
			mGoUpperButton.setClickable(true);
			mGoUpperButton.setOnClickListener(this);
			mFilterButton.setClickable(true);
			mFilterButton.setOnClickListener(this);
			mConfigButton.setClickable(true);
			mConfigButton.setOnClickListener(this);
			mLiveViewerButton.setClickable(true);
			mLiveViewerButton.setOnClickListener(this);
			mFileListButton.setClickable(true);
			mFileListButton.setOnClickListener(this);
			mStorageMemShiftButton.setClickable(true);
			mStorageMemShiftButton.setOnClickListener(this);
			mMultiButton.setClickable(true);
			mMultiButton.setOnClickListener(this);
			mMultiSelectAllButton.setClickable(true);
			mMultiSelectAllButton.setOnClickListener(this);			
			mMultiCancelButton.setClickable(true);
			mMultiCancelButton.setOnClickListener(this);
			mMultiCopyButton.setClickable(true);
			mMultiCopyButton.setOnClickListener(this);
			mMultiCutButton.setClickable(true);
			mMultiCutButton.setOnClickListener(this);
			mMultiDeleteButton.setClickable(true);
			mMultiDeleteButton.setOnClickListener(this);			
			mInfoButton.setClickable(true);
			mInfoButton.setOnClickListener(this);
			mVideoFilterButton.setClickable(true);
			mVideoFilterButton.setOnClickListener(this);
			mPhotoFilterButton.setClickable(true);
			mPhotoFilterButton.setOnClickListener(this);
			mYoutubeCancelButton.setClickable(true);
			mYoutubeCancelButton.setOnClickListener(this);
			mLiveViewActivateButton.setClickable(true);
			mLiveViewActivateButton.setOnClickListener(this);
			mVideoModeButton.setClickable(true);
			mVideoModeButton.setOnClickListener(this);
			mPhotoModeButton.setClickable(true);
			mPhotoModeButton.setOnClickListener(this);
			mTimeLapseModeButton.setClickable(true);
			mTimeLapseModeButton.setOnClickListener(this);
			mPlaybackModeButton.setClickable(true);
			mPlaybackModeButton.setOnClickListener(this);
			mConfModeButton.setClickable(true);
			mConfModeButton.setOnClickListener(this);
			mCaptureButton.setClickable(true);
			mCaptureButton.setOnClickListener(this);
        }

        // dismiss the keyguard and keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The touch listener returns false, so it never consumes the event and other touch
		// handling on the view still runs.
		mGLSurfaceView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent event)
			{
				switch (event.getAction()) {
				// Only ACTION_UP is acted on; all other actions fall through and are ignored.
				case MotionEvent.ACTION_UP:
					// a tap on the preview opens the full live view
					if( mIsTouchable && !mIsGLSurfaceViewTouched)
					{
						// Set before the launch and cleared after it on the same thread, so this
						// dispatch cannot start the live view twice.
						mIsGLSurfaceViewTouched  = true;
						if(mIsMjpegActivated)
						{
							// The full live view gets the same IP and port plus the auth fields,
							// and is started with request code 0.
							Intent test_intent = new Intent(SC300WIFIListViewerAct.this, LiveViewAct2.class);
							test_intent.putExtra("upnp_ip", mWifiIpStr);
							test_intent.putExtra("upnp_port", mWifiPortVal);
							test_intent.putExtra("auth_id", mAuthIdStr);
							test_intent.putExtra("auth_password", mAuthPasswordStr);
							
				    	    startActivityForResult(test_intent,0);
						}else{
							Toast.makeText(SC300WIFIListViewerAct.this, R.string.live_in_in_off_state, Toast.LENGTH_SHORT).show();
						}
						mIsGLSurfaceViewTouched = false;
					}
					break;
				}
				return false;
			}
		});
		
		// Five empty sensor slots are added further down, after the listener is registered.
		mSensorList = new ArrayList<String>();
		
		// Registered in onCreate; from then on every RSSI change calls the receiver defined below.
		registerReceiver(wifiRssiChangeReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
		mWifiRssiChangeReceiver = true;
		mBodyMode = 1;
        mPathLayout.setVisibility(View.GONE);
        mRefreshButton.setVisibility(View.GONE);
        mMultiButton.setVisibility(View.GONE);
        mMultiCutButton.setVisibility(View.GONE);
        mMultiDeleteButton.setVisibility(View.GONE);	        
    	
    	// Forces the window out of fullscreen; setFlags with the same value as mask only changes
    	// that bit.
    	getWindow().setFlags(
    			WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
    			WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// From here on AmbaManager reports external data changes to this activity through
		// AmbaDataExternalChangeListener.
		mAmbaManager.setOnExternalDataChangeListener(this);
		
		for(int x = 0 ; x < 5 ; x++)
		{
			mSensorList.add("");
		}

		// Started last, after every field and listener above is set.
		mInitializeAsyncTask = new InitializeAsyncTask();
		mInitializeAsyncTask.execute();
	}
	
	protected void onPause(){
		super.onPause();
		// Closes the stream only when it is both activated and currently open, so mjpegclose is
		// never called without an earlier mjpegopen; the first-image flag is reset so the next
		// open starts fresh.
		if(mBodyMode == 1)
		{
			if(mIsMjpegActivated && mMjpegStreamOpened)
			{
				mIsTouchable = false;
				mjpegclose();
				mMjpegStreamOpened = false;
				mIsLiveViewFirstImageArrived=false;
			}
			
			// Pausing the GL view follows the stream close, and mGLSurfaceActivated records that
			// the preview is paused.
			mGLSurfaceView.onPause();
			
			mGLSurfaceActivated = false;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(mBodyMode == 1)
		{
			// Opens the stream only if it is activated and not already open, the reverse of the
			// onPause check, and taps become possible only after the open.
			if(mIsMjpegActivated && !mMjpegStreamOpened)
			{
				// The URL uses mWifiIpStr as the host with no port, so mWifiPortVal is not part of
				// the stream address.
				String mjpeg_url_path = "http://" + mWifiIpStr + "/mjpeg/amba.jpg";
				mjpegopen(mjpeg_url_path);
				mMjpegStreamOpened = true;
				mIsTouchable = true;
			}
						
			mGLSurfaceView.onResume();
			
			mGLSurfaceActivated = true;
		}
		
	}

	private BroadcastReceiver wifiRssiChangeReceiver = new BroadcastReceiver(){
	@Override    
	public void onReceive(Context arg0, Intent arg1) 
		{ 
			// Reads 0 if the broadcast carries no EXTRA_NEW_RSSI.
			int newRssi= arg1.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
			Log.e(TAG, String.format("\ufffd\uc0c7\u5a9b\uba2e\ub8c4 %d",newRssi));
			// ring buffer of the recent readings
			mRssiState[mRssiIndex] = newRssi;
			// Advancing and wrapping here keeps mRssiIndex in the range 0 to 9, so the oldest
			// reading is overwritten next.
			mRssiIndex++;
			if(mRssiIndex >= mRssiState.length)
				mRssiIndex = 0;
			// Integer average of all ten slots, truncated toward zero: ten readings of -65 give
			// -65, but three readings of -70 with seven untouched zero slots give -210/10 = -21.
			int temp_rssi = 0;
			for( int x = 0 ; x < mRssiState.length ; x++)
			{
				temp_rssi = temp_rssi + mRssiState[x];
			}
			temp_rssi = temp_rssi/10;
			// The thresholds test the newest reading, not the average. For example -85 posts
			// no_signal_end, -70 posts weak_signal, and -50 posts nothing. Exactly -80 matches
			// neither branch, because it is not below -80 and not above it.
			if(newRssi < -80)
			{
				// Each message carries its state in a Bundle under the key "type", and uiHandler
				// reads it on its own thread.
				Message uiMsg = uiHandler.obtainMessage();
	            Bundle b = new Bundle();
	            b.putString("type", "no_signal_end");
	            uiMsg.setData(b);
	            uiHandler.sendMessage(uiMsg);
			}else if (newRssi <=  -60 && newRssi > -80)
			{
				Message uiMsg = uiHandler.obtainMessage();
	            Bundle b = new Bundle();
	            b.putString("type", "weak_signal");
	            uiMsg.setData(b);
	            uiHandler.sendMessage(uiMsg);
			}
		} 
	};

	/*
	 * Android screen that browses a camera's files over Wi-Fi through AmbaManager and a
	 * WIFIFileManager that tracks the current folder. The back key works in priority order: it exits
	 * at once in body mode 1, leaves multi-select, goes up one folder, or returns to the live window
	 * at the root. A login dialog checks the ID and password and then starts a FileListThread that
	 * reports to uiHandler. finish() cancels every async task, closes the camera link in one of three
	 * ways, and releases the MJPEG stream and the RSSI receiver; onDestroy stops the timer and both
	 * worker threads.
	 */

	@Override
	public void finish(){
		
		// Every started task is cancelled with interruption before the camera link is closed
		// below.
		if (mPeekAsyncTask != null)
			mPeekAsyncTask.cancel(true);
		if (mRefreshFileListAsyncTask != null)
			mRefreshFileListAsyncTask.cancel(true);
		if (mConfigurationAsyncTask != null)
			mConfigurationAsyncTask.cancel(true);
		if( mPlayWifiFileAsyncTask != null )
			mPlayWifiFileAsyncTask.cancel(true);
		if( mDownloadAndViewWifiFileAsyncTask != null )
			mDownloadAndViewWifiFileAsyncTask.cancel(true);
		if (mInitializeAsyncTask != null)
			mInitializeAsyncTask.cancel(true);
		if (mAmbaCaptureStartAsyncTask != null)
			mAmbaCaptureStartAsyncTask.cancel(true);
		if (mAmbaStillShotAsyncTask != null)
			mAmbaStillShotAsyncTask.cancel(true);
		if (mPingAsyncTask != null)
			mPingAsyncTask.cancel(true);
		if (mLiveViewAsyncTask != null)
			mLiveViewAsyncTask.cancel(true);
		if (mLiveViewShutDownAsyncTask != null)
			mLiveViewShutDownAsyncTask.cancel(true);
		if (mModeChangeAsyncTask != null)
			mModeChangeAsyncTask.cancel(true);
		
		if (mFinishDirectly){
			// Timeout exceptions from any close path are swallowed so the rest of the teardown and
			// super.finish() still run.
			try {
				mAmbaManager.short_close();
			} catch (AmbaTimeoutException e) {
			}
		}else{
			// If the manager already reports a timeout state, only the short close is tried, with
			// no further commands sent.
			if (mAmbaManager.StaticGetCurrentTimeoutState()){
				try {
					mAmbaManager.short_close();
				} catch (AmbaTimeoutException e) {
				}
			}else{
				try {
					// Order matters: stop the ping task, then turn download mode off, then put the
					// JPEG service to sleep, and only then close.
					if (mIsFileDownloadStart) {
						mIsFileDownloadStart = false;
						mPingAsyncTask.cancel(true);
						mAmbaManager.file_download_mode_start(false);
					}
					if (mJpegServiceInitialized)
						this.MakeAmbaJpegServiceSleep();
					mAmbaManager.close();
				} catch (AmbaTimeoutException e) {
					
				}
			}
		}
		
		// The stream is closed only when MJPEG is active and a stream was opened; both stream
		// flags are then cleared.
		if (mIsMjpegActivated && mMjpegStreamOpened) {
			mIsTouchable = false;

			/*stop Mjpeg server*/
			mjpegclose();

			mMjpegStreamOpened = false;
			mIsLiveViewFirstImageArrived = false;
		}
		
		// The flag and the field are both cleared, so a second finish() does not unregister the
		// receiver again.
		if (mWifiRssiChangeReceiver){
			if( wifiRssiChangeReceiver != null ){
				unregisterReceiver(wifiRssiChangeReceiver);
				wifiRssiChangeReceiver = null;
			}
			mWifiRssiChangeReceiver = false;
		}
		super.finish();
	}
	
	/**
	 * Builds the credential dialog from the web_auth_login layout; Cancel, No or a back-out
	 * finishes the whole activity.
	 */
	public void show_login_dialog() {
		
		final String ok_str = getString(R.string.str_yes);
		final String cancel_str = getString(R.string.str_no);
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.web_auth_login, (ViewGroup)findViewById(R.id.layout_root));
		
		final TextView id_edit = (TextView)layout.findViewById(R.id.editId);
		final EditText password_edit = (EditText)layout.findViewById(R.id.editPassword);
		TextView id_view = (TextView)layout.findViewById(R.id.WifiIdView);
		TextView password_view = (TextView)layout.findViewById(R.id.WifiPasswordView);
		
		String id_string = getString(R.string.wifi_auth_id_text);
		String password_string = getString(R.string.wifi_auth_password_text);
		
		id_view.setText(id_string);
		id_edit.setHint(id_string);
		password_view.setText(password_string);
		password_edit.setHint(password_string);
		
		AlertDialog.Builder post_builder = new AlertDialog.Builder(this);
		post_builder.setView(layout);
		post_builder.setCancelable(true);
		post_builder.setNegativeButton(cancel_str,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener(){
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						finish();
					}
				})
				.setPositiveButton(ok_str,
				new DialogInterface.OnClickListener() {
					// Empty listener only creates the button; its click behaviour is attached in
					// onShow.
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		
		final AlertDialog post_alertDialog = post_builder.create();
		post_alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {

				// Replace the positive button handler so the dialog stays open on invalid input
				Button b = post_alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						String tmp_id_str = id_edit.getText().toString();
						String tmp_password_str = password_edit.getText().toString();
						
						// The ID is checked before the password; an empty field shows an info
						// dialog and leaves the login dialog open for another try.
						if (tmp_id_str.compareTo("") == 0) {
							String id_err_str = getString(R.string.wifi_id_error);
							new AlertDialog.Builder(SC300WIFIListViewerAct.this).setIcon(R.drawable.dinfo)
							.setMessage(id_err_str)
							.setPositiveButton(ok_str, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
						} else if (tmp_password_str.compareTo("") == 0) {
							String password_err_str = getString(R.string.wifi_password_error);
							new AlertDialog.Builder(SC300WIFIListViewerAct.this).setIcon(R.drawable.dinfo)
							.setMessage(password_err_str)
							.setPositiveButton(ok_str, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
						}  else {
							// On valid input the login dialog closes and a spinner is shown; the
							// thread gets the credentials and the current folder before start().
							post_alertDialog.dismiss();
							
							progress_dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
							progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progress_dialog.show();
							
							mFileListThread = new FileListThread(uiHandler);
							mFileListThread.setAuth(tmp_id_str, tmp_password_str);
							mFileListThread.setCurrentPath(mCurrentPath);
							mFileListThread.start();
						}
					} // end onClick(View view)
				});
			} // end onShow
		});
		post_alertDialog.show();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; every other key goes to the base class.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Detaches the data-change listener first so no camera callbacks reach a finishing
			// screen, and sets mIsInTermination.
			if (mBodyMode == 1) {
				mAmbaManager.setOnExternalDataChangeListener(null);
				// For example, storage type 0 yields setResult(1) and type 2 yields setResult(0),
				// both with extra process set to "none".
				if (mStorageType == 0) {
					Intent i = new Intent();
					i.putExtra("process", "none");
					setResult(1, i);
				} else {
					Intent i = new Intent();
					i.putExtra("process", "none");
					setResult(0, i);
				}
				mIsInTermination = true;
				finish();
				overridePendingTransition(R.anim.leftout, R.anim.leftout);
				return true;
			}
			// Leaving multi-select restores the normal button bar, drops the selection and the
			// copy and cut lists, and reloads the current folder.
			if (mMultiMode == true) {
				mMultiMode = false;
				mNormalChoiceLayout.setVisibility(View.VISIBLE);
				mMultiChoiceLayout.setVisibility(View.GONE);
				mYoutubeChoiceLayout.setVisibility(View.GONE);

				if (mMultiSelectPathArray != null) {
					mMultiSelectPathArray.clear();
					mMultiSelectPathArray = null;
				}
				mWIFIFileManager.SetPathListToCopyPathList(null);
				mWIFIFileManager.SetPathListToCutPathList(null);
				mFileArray = mWIFIFileManager.GetFileListForCurrentFolder(mAmbaManager);
				ListUpdate();
				return true;
			}
			
			if (mWIFIFileManager != null) {
				
				String tmp_root_path = mWIFIFileManager.GetRootPath();
				// Folder navigation applies only when a non-empty root path is known; at the root
				// the key returns to the live window instead.
				if (tmp_root_path != null && tmp_root_path.compareTo("") != 0) {
					if (tmp_root_path.compareTo(mCurrentPath) == 0) {
						ReturnToLiveWindow();
						return true;
					}
					
					// A null result keeps the current folder, but the key is still consumed.
					String tmp_path = mWIFIFileManager.GoUpper();
					if (tmp_path != null) {
						mCurrentPath = tmp_path;
						Log.d(TAG, String.format("CurrentPath = %s", mCurrentPath));
						mFileArray = mWIFIFileManager.GetFileListForCurrentFolder(mAmbaManager);
						mHighlightIndex = -1;
						mPrevHighlightIndex = -1;
						if (mFileArray != null)
							ListUpdate();
						
					}
					return true;
				}
				// With no usable root path the switch is left and the key goes to super.onKeyDown.
				break;
			}

			// Reached only when mWIFIFileManager is null; it exits the same way as body mode 1,
			// without setting mIsInTermination.
			mAmbaManager.setOnExternalDataChangeListener(null);
			if (mStorageType == 0) {
				Intent i = new Intent();
				i.putExtra("process", "none");
				setResult(1, i);
			} else {
				Intent i = new Intent();
				i.putExtra("process", "none");
				setResult(0, i);
			}
			finish();
			overridePendingTransition(R.anim.leftout, R.anim.leftout);
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancelling the timer stops any scheduled runs from firing after destruction.
		if (mTimer != null)
			mTimer.cancel();
		
		if (mProgressThread != null) {
			// State 0 is set before interrupt and join, and join blocks the UI thread until the
			// thread ends; if the join is interrupted, the field stays set.
			mProgressThread.setState(0);
			try {
				mProgressThread.interrupt();
				mProgressThread.join();
				mProgressThread = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if (mFileListThread != null) {
			// Stopped the same way as the progress thread, so a list fetch started from the login
			// dialog ends before the activity is gone.
			mFileListThread.setState(0);
			try {
				mFileListThread.interrupt();
				mFileListThread.join();
				mFileListThread = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * Shows a camera's remote file list or its live view in one screen, and reacts to the results of
	 * the activities it launches. onActivityResult reads the result code and the extras "oper" and
	 * "path_result", then copies, cuts, deletes or backs up files through mWIFIFileManager, or
	 * refreshes the list or live view by posting Bundles with a "type" key to uiHandler. The mode read
	 * from AmbaManager into mStatusMode decides whether live view may restart and which icons
	 * setState1Image, setState2Image and setState3Image show. Live view is torn down through three
	 * nested flags that must be cleared from the stream outward. TurnOffFileView switches the body
	 * from list mode to live-view mode.
	 */

	/**
	 * Dispatches on resultCode. Code 8011 is handed back to this activity's caller. Code 200
	 * carries a file operation in the "oper" extra with its target in "path_result". The
	 * mode-related codes refresh status and may restart the list or live view. Codes 1500 to 1502
	 * refresh the list or finish.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-registers this activity as AmbaManager's external-data listener every time a launched
		// activity returns, before any result is handled.
		mAmbaManager.setOnExternalDataChangeListener(this);
		if (resultCode == glob_application.GLOBAL_CANCEL) {
			Intent i = new Intent();
			setResult(glob_application.GLOBAL_CANCEL, i);
			finish();

		} else if (resultCode == FileEditAct.FILEOPER_RESULT_OK) {
			// An empty, missing or "cancel" oper, or an empty path, falls through with no action.
			String result_str = data.getExtras().getString("oper");

			String PathString;
			if ((result_str != null) && (result_str.compareTo("") != 0)
					&& (result_str.compareTo("cancel") != 0)) {

				PathString = data.getExtras().getString("path_result");

				if ((PathString != null) && (PathString.compareTo("") != 0)) {

					if (result_str.compareTo("copy") == 0) {

						// The size comes from the public mFileSize field and is handed on with the
						// path. A cut also refreshes the list before the paste state is turned on.
						long tmp_size = new Long(mFileSize);
						mWIFIFileManager.SetPathToSavePath(PathString,
								tmp_size);

						SetPasteState(true);

					} else if (result_str.compareTo("cut") == 0) {
						// Cut : Set the path of file.
						long tmp_size = new Long(mFileSize);
						mWIFIFileManager.SetPathToCutPath(PathString, tmp_size);

						ListUpdate();
						SetPasteState(true);

					} else if (result_str.compareTo("rename") == 0) {

						// Rename is handled by TextEditAct, which receives the local FileManager
						// with FileManagerType 1.
						Intent list_viewer_intent = new Intent(this,
								TextEditAct.class);
						list_viewer_intent.putExtra("FileManagerType", 1);
						list_viewer_intent.putExtra("LocalFileManager",
								mFileManager);

						startActivityForResult(list_viewer_intent, 0);
					} else if (result_str.compareTo("paste") == 0) {
						// nothing to do for paste
					} else if (result_str.compareTo("delete") == 0) {
						// The dialog cannot be cancelled by back or outside taps, so its button is
						// the only way to stop a delete.
						multi_progress_dialog = new MultiProgressDialog(this,
								getString(R.string.delete_file));
						multi_progress_dialog.setCancelable(false);
						String cancelButton = getString(R.string.str_no);

						// The listener reads the mDeleteProgressThread field only when clicked.
						// This method runs on the UI thread, so the field is assigned below before
						// any click can be dispatched.
						multi_progress_dialog
								.setOnClickListener(new ProgressDialogListener() {

									@Override
									public void onClick(AlertDialog button) {
										mDeleteProgressThread.setCancel();
										multi_progress_dialog.dismiss();
									}
								});
						multi_progress_dialog.show();

						mDeleteProgressThread = new DeleteProgressThread(
								uiHandler, 0);
						// The delete thread takes a list, here holding just the one returned path.
						ArrayList<String> tmpArray = new ArrayList<String>();
						tmpArray.add(PathString);
						mDeleteProgressThread.setFileArray(tmpArray);
						mDeleteProgressThread.start();
					} else if ((result_str.compareTo("backup") == 0)
							|| (result_str.compareTo("move") == 0)) {

						// Only "backup" is handled inside this branch; a "move" result does
						// nothing.
						if (result_str.compareTo("backup") == 0) {
							// download a file (case for camera to phone)
							long tmp_size = new Long(mFileSize);
							mWIFIFileManager.SetPathToSavePath(PathString,
									tmp_size);

							String ask_title_string = getString(R.string.do_you_want_to_overwrite);
							String ask_ok_string = getString(R.string.overwrite_area_yes);
							String ask_cancel_string = getString(R.string.overwrite_area_no);

							// When checkSameFileExistInMemory returns a negative value, the user
							// is asked for a new name. Otherwise ExecuteFileOperation(11, null)
							// runs at once with no new name.
							if (this.checkSameFileExistInMemory() < 0) {
								LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
								View layout = inflater
										.inflate(
												R.layout.new_file_name_dlg,
												(ViewGroup) findViewById(R.id.layout_root));
								final EditText name_edit = (EditText) layout
										.findViewById(R.id.newfile_editName);

								TextView fileNameTextView = (TextView) layout
										.findViewById(R.id.newfile_fileName);
								// The shown name is the last "/" segment of the path, so
								// "DCIM/100/CLIP.MP4" shows "CLIP.MP4".
								String[] nameArr = PathString.split("/");
								final String fileName = nameArr[(nameArr.length - 1)];
								fileNameTextView.setText(fileName);

								AlertDialog.Builder builder = new AlertDialog.Builder(
										this);
								builder.setView(layout);
								// The empty positive listener is replaced below. The builder's own
								// listener would dismiss the dialog on every tap, including when
								// the name is rejected.
								builder.setPositiveButton(ask_ok_string,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										})
										.setNegativeButton(
												ask_cancel_string,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												})
										.setOnCancelListener(
												new DialogInterface.OnCancelListener() {
													@Override
													public void onCancel(
															DialogInterface dialog) {
														dialog.dismiss();
													}
												});

								AlertDialog alertDialog = builder.create();
								alertDialog.show();
								// getButton only returns the button after show(). Setting a
								// View.OnClickListener on it keeps the dialog open until the name
								// passes the checks.
								Button theButton = alertDialog
										.getButton(DialogInterface.BUTTON1);

								/** custom listener for the positive button: checks the new name against existing files */
								class CustomCancelListener implements
										View.OnClickListener {
									private final Dialog dialog;
									private final EditText mEditText;
									private final String mFileName;

									public CustomCancelListener(Dialog dialog,
											EditText nameEdit, String fileName) {
										this.dialog = dialog;
										this.mEditText = nameEdit;
										this.mFileName = fileName;
									}

									@Override
									public void onClick(View v) {
										// Rejects an empty name, or one equal to the original
										// name, with an alert, leaving the dialog open. Otherwise
										// it builds the final name and checks it against the
										// backup folder.
										String new_str = null;
										// Error check
										if ((mEditText.getText() != null)
												&& (new_str == null)) {
											new_str = mEditText.getText()
													.toString();
											String writtenFileName = mFileName;
											if ((new_str == null)
													|| new_str.equals("")) {
												alert_ok_dialog(getString(R.string.please_fill_file_name));

											} else if (!writtenFileName
													.equals(new_str)) {
												// / get file name, remove
												// extension if exists
												String tmpFrontName;
												String finalFileName;
												// Only the text before the first dot is kept. The
												// extension comes from the original file: .jpg if
												// that name contains .JPG, .jpg, .JPEG or .jpeg,
												// otherwise .mp4. For example, typing "trip.v2" for
												// "CLIP.MP4" gives "trip.mp4".
												if (new_str.contains(".")) {
													tmpFrontName = new_str
															.split("\\.")[0];
												} else {
													tmpFrontName = new_str;
												}
												if (writtenFileName
														.contains(".JPG")
														|| writtenFileName
																.contains(".jpg")
														|| writtenFileName
																.contains(".JPEG")
														|| writtenFileName
																.contains(".jpeg")) {
													finalFileName = tmpFrontName
															+ ".jpg";
												} else {
													finalFileName = tmpFrontName
															+ ".mp4";
												}
												// double check file name
												String dirPath = mWIFIFileManager
														.GetBackupPath();
												// The candidate path is
												// mWIFIFileManager.GetBackupPath() plus "/" plus the
												// final name. The operation starts and the dialog
												// closes only if no file exists there yet.
												String absPAth = dirPath + "/"
														+ finalFileName;
												File newFile = new File(absPAth);
												if (!newFile.exists()) {
													// stil valid
													ExecuteFileOperation(11,
															finalFileName);
													dialog.dismiss();
												} else {
													alert_ok_dialog(getString(R.string.same_file_name_exist_error));
												}

											} else {
												alert_ok_dialog(getString(R.string.same_file_name_exist_error));
											}

										} else { // empty edit text
											alert_ok_dialog(getString(R.string.please_fill_file_name));
										}
									}
								};

								// Binds the listener to the dialog, the edit field and the
								// original file name shown in the dialog.
								theButton.setOnClickListener(new CustomCancelListener(
										alertDialog, name_edit, fileName));

							} else {
								ExecuteFileOperation(11, null);
							}

						}

					}
				}

			}

		} else if ((resultCode == ConfigurationSC500SettingFrontAct.CONF_SC500_RESULT_CANCEL) || (resultCode == ConfigurationSC500SettingFrontAct.CONF_SC500_RESULT_OK)
				|| (resultCode == ConfigurationSC300SettingMainAct.SETTING_INTERRUPT) || (resultCode == ConfigurationSC300SettingFrontAct.CONF_SC300_RESULT_CANCEL)
				|| (resultCode == ConfigurationSC300SettingFrontAct.CONF_SC300_RESULT_OK) || (resultCode == ConfigurationSC300SettingMainAct.SETTING_INTERRUPT)
				|| (resultCode == LiveViewAct2.RESULT_CANCEL) || (resultCode == LiveViewAct2.RESULT_OK)
				|| (resultCode == LiveViewAct2.RESULT_WIFI_ERROR) || (resultCode == LiveViewAct2.RESULT_CONNECTION_ERROR)) {

			// finish() does not return, so for the Wi-Fi and connection errors the popup and mode
			// handling below still runs.
			if (resultCode == LiveViewAct2.RESULT_WIFI_ERROR || resultCode == LiveViewAct2.RESULT_CONNECTION_ERROR) {
				mFinishDirectly = true;
				finish();
			}
			// While AmbaManager reports a popup, only an AmbaPopupInterrupt message with mode 6 is
			// posted. No mode refresh, list refresh or live-view restart happens.
			if (mAmbaManager.StaticGetPopupState()) {
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaPopupInterrupt");
				b.putInt("mode", 6);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
			} else {
				mStatusMode = mAmbaManager.StaticGetCurrentMode();
				Message localMsg = uiHandler.obtainMessage();
				Bundle tmpBundle = new Bundle();
				tmpBundle.putString("type", "AmbaModeChanged");
				tmpBundle.putInt("mode", mStatusMode);
				localMsg.setData(tmpBundle);
				uiHandler.sendMessage(localMsg);
				// In list mode the file list is reloaded. Otherwise a pending live view restarts
				// only under the conditions below.
				if (mBodyMode == 0) {
					mRefreshFileListAsyncTask = new RefreshFileListAsyncTask();
					mRefreshFileListAsyncTask.execute();
				} else if (mIsLiveViewReserved) {
					mStatusMode = mAmbaManager.StaticGetCurrentMode();
					// Live view restarts only when the current mode is none of 21, 30, 31, 40, 41,
					// 50 or 51 and no capture is running.
					if ((mStatusMode != 21)
							&& (mStatusMode != 31)
							&& (mStatusMode != 30)
							&& (mStatusMode != 41)
							&& (mStatusMode != 40)
							&& (mStatusMode != 51)
							&& (mStatusMode != 50)
							&& (!mCaptureInProcess)) {
						// The "sc100 time lapse" property must also be missing or "off"; any other
						// value keeps the reservation pending.
						String tmpValueStr = mAmbaManager.getStringProperty(
								"-1", "sc100 time lapse");
						if ((tmpValueStr == null) || tmpValueStr.equals("off")) {
							mLiveViewAsyncTask = new LiveViewAsyncTask();
							mLiveViewAsyncTask.execute(); // show liveview again
							mIsLiveViewReserved = false;
						}
					}
				} else {
					mStatusMode = mAmbaManager.StaticGetCurrentMode();
				}
			}// end of else popup

		} else if (resultCode == UnifiedViewAct.UNIFIED_PLAYER_RESULT_OK || resultCode == UnifiedViewAct.UNIFIED_PLAYER_RESULT_CANCEL
				|| resultCode == UnifiedViewAct.UNIFIED_PLAYER_RESULT_WIFI_ERROR) {
			// The Wi-Fi error finishes directly; OK and cancel reload the file list.
			if (resultCode == UnifiedViewAct.UNIFIED_PLAYER_RESULT_WIFI_ERROR) {
				mFinishDirectly = true;
				finish();
			} else {
				mRefreshFileListAsyncTask = new RefreshFileListAsyncTask();
				mRefreshFileListAsyncTask.execute();
			}
		}
	}

	/**
	 * Returns 0 only when the JPEG service was initialized and has been put to sleep, and -1
	 * otherwise. With live view active but the service never initialized, the flag is cleared and
	 * LiveViewDisconnect is posted, yet -1 is returned.
	 */
	int TurnOffLiveView() throws AmbaTimeoutException {
		int ret = -1;
		boolean live_off = false;
		if (mIsMjpegActivated) {
			if (mJpegServiceInitialized) {
				if (mMjpegStreamOpened) {
					mIsTouchable = false;
					// The stream is closed and touch disabled before the service sleeps, and the
					// first-image flag is reset so the next live view waits for a new frame.
					mjpegclose();
					mMjpegStreamOpened = false;
					mIsLiveViewFirstImageArrived = false;
				}
				live_off = true;
				// If an AmbaTimeoutException escapes here, the flags after this call stay set and
				// no LiveViewDisconnect is posted.
				MakeAmbaJpegServiceSleep();
				mJpegServiceInitialized = false;
			}
			mIsMjpegActivated = false;
			Message msg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "LiveViewDisconnect");
			msg.setData(b);
			uiHandler.sendMessage(msg);
			if (live_off) {
				ret = 0;
			}
		}

		return ret;
	}

	/**
	 * Clears the same flags and posts the same LiveViewDisconnect as TurnOffLiveView. It never
	 * puts the JPEG service to sleep, so it declares no exception and returns nothing.
	 */
	void TurnTinyOffLiveView() {
		if (mIsMjpegActivated) {
			if (mJpegServiceInitialized) {
				if (mMjpegStreamOpened) {
					mIsTouchable = false;
					mjpegclose();
					mMjpegStreamOpened = false;
					mIsLiveViewFirstImageArrived = false;
				}
				mJpegServiceInitialized = false;
			}
			mIsMjpegActivated = false;
			Message msg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "LiveViewDisconnect");
			msg.setData(b);
			uiHandler.sendMessage(msg);
		}

	}

	/**
	 * Acts only in list mode (0). It switches to mode 1, shows the live-view layout with the
	 * file-list, info, config, storage and home buttons, resumes the GL view and tells the user
	 * file view is unsupported. In mode 1 it does nothing.
	 */
	void TurnOffFileView() {
		if (mBodyMode == 0) {
			mBodyMode = 1;
			mPathLayout.setVisibility(View.GONE);
			mWifiBodyListLayout.setVisibility(View.INVISIBLE);
			mWifiBodyMjpegLayout.setVisibility(View.VISIBLE);
			mRefreshButton.setVisibility(View.GONE);
			mLiveViewerButton.setVisibility(View.GONE);
			mFileListButton.setVisibility(View.VISIBLE);
			mInfoButton.setVisibility(View.VISIBLE);
			mConfigButton.setVisibility(View.VISIBLE);
			mStorageMemShiftButton.setVisibility(View.VISIBLE);
			mGoHomeButton.setVisibility(View.VISIBLE);
			mGLSurfaceView.onResume();
			alert_ok_dialog(getString(R.string.current_mode_doesnot_support_file_view));
		}
	}

	/**
	 * A null or empty value hides the icon. Otherwise the icon is picked by mStatusMode, not by
	 * modeType. In a mode outside every group below, the layout stays visible with its previous
	 * image.
	 */
	void setState1Image(int modeType, String valueStr) {

		// / check null pointer
		if ((valueStr == null) || valueStr.equals("")) {
			mStateImage1Layout.setVisibility(View.GONE);
			return;
		} else {
			mStateImage1Layout.setVisibility(View.VISIBLE);
		}

		// For example, with mode 20 and "720P60" the 720p60 video icon is shown. With mode 1 and
		// the same value the photo branch finds no match, and the layout is hidden.
		if ((mStatusMode == 2)
				|| (mStatusMode == 20)
				|| (mStatusMode == 21)
				|| (mStatusMode == 3)
				|| (mStatusMode == 30)
				|| (mStatusMode == 31)) { // VIDEO Mode
			if (valueStr.equals("1080P60")) { // 1080P60
				mStateImage1.setImageResource(R.drawable.videoresolution_1080p60);
			} else if (valueStr.equals("1080P30")) { // 1080P30
				mStateImage1
						.setImageResource(R.drawable.videoresolution_1080p30);
			} else if (valueStr.equals("1200P60")) { // 1200P60
				mStateImage1.setImageResource(R.drawable.videoresolution_1200p60);
			} else if (valueStr.equals("960P60")) { // 960P60
				mStateImage1.setImageResource(R.drawable.videoresolution_960p60);
			} else if (valueStr.equals("960P30")) { // 960P30
				mStateImage1.setImageResource(R.drawable.videoresolution_960p30);
			} else if (valueStr.equals("720P120")) { // 720P120
				mStateImage1.setImageResource(R.drawable.videoresolution_720p120);
			} else if (valueStr.equals("720P60")) { // 720P60
				mStateImage1.setImageResource(R.drawable.videoresolution_720p60);
			} else if (valueStr.equals("720P30")) { // 720P30
				mStateImage1.setImageResource(R.drawable.videoresolution_720p30);
			} else if (valueStr.equals("480P240")) { // 480P240
				mStateImage1.setImageResource(R.drawable.videoresolution_480p240);
			} else if (valueStr.equals("480P120")) { // 480P120
				mStateImage1.setImageResource(R.drawable.videoresolution_480p120);
			} else if (valueStr.equals("480P60")) { // 480P60
				mStateImage1.setImageResource(R.drawable.videoresolution_480p60);
			} else if (valueStr.equals("480P30")) { // 480P30
				mStateImage1.setImageResource(R.drawable.videoresolution_480p30);
			} else {
				// A value not listed for the current mode group hides the layout rather than
				// keeping a previous icon.
				mStateImage1Layout.setVisibility(View.GONE);
			}
		} else if ((mStatusMode == 1)
				|| (mStatusMode == 10)
				|| (mStatusMode == 11)) { // PHOTO Mode
			if (valueStr.equals("12M (4000x3000 4:3)")) { // 12M
															// (4000x3000
															// 4:3)
				mStateImage1.setImageResource(R.drawable.photoresolution_12m);
			} else if (valueStr.equals("8.5M (3648x2432 3:2)")) { // 8.5M
																	// (3648x2432
																	// 3:2)
				mStateImage1.setImageResource(R.drawable.photoresolution_8_5m);
			} else if (valueStr.equals("7.2M (3648x2052 16:9)")) { // 7.2M
																	// (3648x2052
																	// 16:9)
				mStateImage1.setImageResource(R.drawable.photoresolution_7_2m);
			} else if (valueStr.equals("0.3M (640x480 4:3)")) { // 0.3M
																// (640x480
																// 4:3)
				mStateImage1.setImageResource(R.drawable.photoresolution_0_3m);
			} else if (valueStr.equals("3.5M (2304x1536 3:2)")) { // 3.5M
																	// (2304x1536
																	// 3:2)
				mStateImage1.setImageResource(R.drawable.photoresolution_3_2);
			} else if (valueStr.equals("3.1M (2048x1536 4:3)")) { // 3.1M
																	// (2048x1536
																	// 4:3)
				mStateImage1.setImageResource(R.drawable.photoresolution_4_3);
			} else if (valueStr.equals("2.9M (2304x1296 16:9)")) { // 2.9M
																	// (2304x1296
																	// 16:9)
				mStateImage1.setImageResource(R.drawable.photoresolution_16_9);
			} else {
				mStateImage1Layout.setVisibility(View.GONE);
			}
		} else if (mStatusMode == 4
				|| mStatusMode == 40
				|| mStatusMode == 41) {
			// In modes 4, 40 and 41 no resolution icon is shown, whatever the value.
			mStateImage1Layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the quality icon ("sfine", "fine" or "normal") for both the video and photo mode
	 * groups. A null, empty or unmatched value, or modes 4, 40 and 41, hide it.
	 */
	void setState2Image(int modeType, String valueStr) {
		// / check null pointer
		if ((valueStr == null) || valueStr.equals("")) {
			mStateImage2Layout.setVisibility(View.GONE);
			return;
		} else {
			mStateImage2Layout.setVisibility(View.VISIBLE);
		}

		if ((mStatusMode == 2)
				|| (mStatusMode == 20)
				|| (mStatusMode == 21)
				|| (mStatusMode == 3)
				|| (mStatusMode == 30)
				|| (mStatusMode == 31)
				|| (mStatusMode == 1)
				|| (mStatusMode == 10)
				|| (mStatusMode == 11)) { // VIDEO or PHOTO Mode
			if (valueStr.equals("sfine")) {
				mStateImage2.setImageResource(R.drawable.quality_sfine);
			} else if (valueStr.equals("fine")) {
				mStateImage2.setImageResource(R.drawable.quality_fine);
			} else if (valueStr.equals("normal")) {
				mStateImage2.setImageResource(R.drawable.quality_normal);
			} else {
				mStateImage2Layout.setVisibility(View.GONE);
			}
		} else if (mStatusMode == 4
				|| mStatusMode == 40
				|| mStatusMode == 41) {
			mStateImage2Layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a white-balance icon for the video and photo mode groups. A null or empty value, or
	 * modes 4, 40 and 41, make the layout GONE.
	 */
	void setState3Image(int modeType, String valueStr) {
		// / check null pointer
		if ((valueStr == null) || valueStr.equals("")) {
			mStateImage3Layout.setVisibility(View.GONE);
			return;
		} else {
			mStateImage3Layout.setVisibility(View.VISIBLE);
		}

		if ((mStatusMode == 2)
				|| (mStatusMode == 20)
				|| (mStatusMode == 21)
				|| (mStatusMode == 3)
				|| (mStatusMode == 30)
				|| (mStatusMode == 31)
				|| (mStatusMode == 1)
				|| (mStatusMode == 10)
				|| (mStatusMode == 11)) { // VIDEO or PHOTO Mode
			if (valueStr.equals("auto")) { // auto
				mStateImage3.setImageResource(R.drawable.whiltebalance_auto);
			} else if (valueStr.equals("incandescent")) { // incandescent
				mStateImage3
						.setImageResource(R.drawable.whiltebalance_incandescent);
			} else if (valueStr.equals("d4000")) { // d4000
				mStateImage3.setImageResource(R.drawable.whiltebalance_d4000);
			} else if (valueStr.equals("d5000")) { // d5000
				mStateImage3.setImageResource(R.drawable.whiltebalance_d5000);
			} else if (valueStr.equals("sunny")) { // sunny
				mStateImage3.setImageResource(R.drawable.whiltebalance_sunny);
			} else if (valueStr.equals("cloudy")) { // cloudy
				mStateImage3.setImageResource(R.drawable.whiltebalance_cloudy);
			} else {
				// An unmatched value here uses INVISIBLE, so the layout keeps its space, unlike
				// the GONE used for null or empty values.
				mStateImage3Layout.setVisibility(View.INVISIBLE);
			}
		} else if (mStatusMode == 4
				|| mStatusMode == 40
				|| mStatusMode == 41) {
			mStateImage3Layout.setVisibility(View.GONE);
		}
	}

	/*
	 * Shows a sport camera's current settings as status icons and enables or dims the live-view,
	 * config and file-list buttons. Both depend on the mode code in mStatusMode and on properties read
	 * from AmbaManager by key string. RefreshBottomInfo reads the settings that belong to the current
	 * mode and passes each to a numbered status slot. RefreshButtons combines the mode with the
	 * time-lapse setting to decide which buttons respond. PlayThisURL opens a chosen file in an image
	 * viewer, the UnifiedViewAct player or an external video player, and is_hw_codec_play_possible
	 * checks whether MediaPlayer can prepare a source.
	 */
	/*
	 * Mode codes come in groups such as 2/20/21 and 1/10/11. In every refresh method the whole group
	 * shares one branch, and the third code of a group is usually the one that dims or hides things.
	 */

    /**
     * sport cam state image 4 format
     */
    void setState4Image(int modeType,  String  valueStr)
    {
    	// Chooses the fourth status icon from the mode group and the value text. A null or empty
    	// value hides the slot. In modes 2/20/21 only "on" and "off" map to images, and in 1/10/11
    	// the listed ISO strings do; any other text hides the slot. For example, mode 10 with
    	// "400" shows iso_400, and with "250" it hides. In modes 3/30 the slot becomes visible but
    	// keeps its previous image. Any other mode, including 31 and -1, leaves the slot visible
    	// and unchanged.
    	if(valueStr != null && !valueStr.equals(""))
    	{
    		mStateImage4Layout.setVisibility(View.VISIBLE);
    		// Visibility is set to VISIBLE first, so each branch only has to hide the slot again
    		// when the value is unrecognised.
    		if(mStatusMode == 2 || mStatusMode == 20 || mStatusMode == 21)
    		{  
    			if(valueStr.equals("on"))
    			{
    	    		mStateImage4.setImageResource(R.drawable.voicerecord_on);
    			}
    			else if(valueStr.equals("off"))
    			{
    	    		mStateImage4.setImageResource(R.drawable.voicerecord_off);
    			}
    			else
    			{   
    				mStateImage4Layout.setVisibility(View.INVISIBLE);
    			}
    		}
    		else if(mStatusMode == 1 || mStatusMode == 10 || mStatusMode == 11)
    		{
    			if(valueStr.equals("auto"))
    			{
    	    		mStateImage4.setImageResource(R.drawable.iso_auto);
    			}
    			else if(valueStr.equals("100"))
    			{
    	    		mStateImage4.setImageResource(R.drawable.iso_100);
    			}
    			else if(valueStr.equals("200"))
    			{
    	    		mStateImage4.setImageResource(R.drawable.iso_200);
    			}
    			else if(valueStr.equals("400"))
    			{
    	    		mStateImage4.setImageResource(R.drawable.iso_400);
    			}
    			else if(valueStr.equals("800"))
    			{
    				mStateImage4.setImageResource(R.drawable.iso_800);
    			}
    			else if(valueStr.equals("1600"))
    			{
    	    		mStateImage4.setImageResource(R.drawable.iso_1600);
    			}
    			else if(valueStr.equals("3200"))
    			{
    				mStateImage4.setImageResource(R.drawable.iso_3200);
    			}
    			else
    			{
    				mStateImage4Layout.setVisibility(View.INVISIBLE);
    			}
    		}
    		else if(mStatusMode == 3 || mStatusMode == 30)
    		{
    			// no image change in this mode
    		}
    	}
    	else
    	{
    		mStateImage4Layout.setVisibility(View.INVISIBLE);
    	}
    }
    
    /**
     * Works like setState4Image for the fifth slot, with time-lapse strings in modes 2/20/21 and
     * continuous-shot strings in 1/10/11. Unlike slot 4, the 3/30/31 and 4/40/41 groups hide the
     * slot even when the value is non-empty. An unlisted mode, such as 5 or -1, leaves it visible
     * with its old image.
     */
    void setState5Image(int modeType,  String  valueStr)
    {
    	if(valueStr != null && !valueStr.equals(""))
    	{
    		mStateImage5Layout.setVisibility(View.VISIBLE);
    		if(mStatusMode == 2 || mStatusMode == 20 || mStatusMode == 21)
    		{
    			if(valueStr.equals("1s"))
    			{
    	    		mStateImage5.setImageResource(R.drawable.timelapse_1);
    			}
    			else if(valueStr.equals("5s"))
    			{
    	    		mStateImage5.setImageResource(R.drawable.timelapse_5);
    			}
    			else if(valueStr.equals("30s"))
    			{
    				mStateImage5.setImageResource(R.drawable.timelapse_30);
    			}
    			else if(valueStr.equals("60s"))
    			{
    	    		mStateImage5.setImageResource(R.drawable.timelapse_60);
    			}
    			else if(valueStr.equals("300s"))
    			{
    	    		mStateImage5.setImageResource(R.drawable.timelapse_300);
    			}
    			else if(valueStr.equals("600s"))
    			{
    	    		mStateImage5.setImageResource(R.drawable.timelapse_600);
    			}
    			else if(valueStr.equals("off"))
    			{
    				mStateImage5.setImageResource(R.drawable.timelapse_off);
    			}
    			else
    			{
    				mStateImage5Layout.setVisibility(View.INVISIBLE);
    			}
    		}
    		else if(mStatusMode == 1 || mStatusMode == 10 || mStatusMode == 11)
    		{
    			if(valueStr.equals("3sps"))
    			{
    	    		mStateImage5.setImageResource(R.drawable.photocontinuous_3);
    			}
    			else if(valueStr.equals("5sps"))
    			{
    	    		mStateImage5.setImageResource(R.drawable.photocontinuous_5);
    			}
    			else if(valueStr.equals("10sps"))
    			{
    	    		mStateImage5.setImageResource(R.drawable.photocontinuous_10);
    			}
    			else
    			{
    				mStateImage5Layout.setVisibility(View.INVISIBLE);
    			}
    		}
    		else if(mStatusMode == 3 || mStatusMode == 30 || mStatusMode == 31)
    		{
    			mStateImage5Layout.setVisibility(View.INVISIBLE);    			
    		}
    		else if(mStatusMode == 4 || mStatusMode == 40 || mStatusMode == 41)
    		{
    			mStateImage5Layout.setVisibility(View.INVISIBLE);
    		}
    	}
    	else
    	{
    		mStateImage5Layout.setVisibility(View.INVISIBLE);
    	}
    }

    // dims the view with a zero-length animation that stays applied
    public static void setAlpha(View view, float alpha) {
    	// Equal start and end alpha with zero duration means the view jumps straight to that
    	// opacity. setFillAfter keeps the alpha in place after the animation ends instead of
    	// snapping back.
    	AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
    	alphaAnimation.setDuration(0);
    	alphaAnimation.setFillAfter(true);
    	view.startAnimation(alphaAnimation);
    }
    
    /**
     * Removing the animation drops the fill-after alpha, so the view returns to full opacity. The
     * enabling paths therefore call setAlpha(1.0) and then this.
     */
    public static void stopAlpha(View view) {
    	view.clearAnimation();
    }
    
    /**
     * Sets the three buttons from the mode and the "sc100 time lapse" property. Only when that
     * property is exactly "off" can the live-view button be enabled, in modes 2, 20, 1 and 10. For
     * example, with mode 20 and "off" all three buttons are enabled, while with mode 21 all three
     * are dimmed to half opacity and made unclickable. With mode 20 and "5s", config and file list
     * stay enabled but live view is dimmed.
     */
    void RefreshButtons()
    {
    	// A null value here fails the equals test and takes the else branch, just like any
    	// time-lapse setting other than "off".
    	String  tmpValueStr = mAmbaManager.getStringProperty("-1", "sc100 time lapse");
    	if(tmpValueStr != null && tmpValueStr.equals("off"))
    	{
    		if(mStatusMode == 2 || mStatusMode == 20 || mStatusMode == 21)
    		{
    			if(mStatusMode == 21)
    			{
    	    		setAlpha(mLiveViewActivateButton, (float)0.5);
    	    		mLiveViewActivateButton.setEnabled(false);
    	    		mLiveViewActivateButton.setClickable(false);
    			}
    			else
    			{
    	    		setAlpha(mLiveViewActivateButton, (float)1.0);
    	    		stopAlpha(mLiveViewActivateButton);
    	    		mLiveViewActivateButton.setEnabled(true);
    	    		mLiveViewActivateButton.setClickable(true);
    			}
    			
    			// Mode 21 dims config and file list as well as live view, so in that state no
    			// button works.
    			if(mStatusMode == 21)
    			{
    	    		setAlpha(mConfigButton, (float)0.5);
    	    		mConfigButton.setEnabled(false);
    	    		mConfigButton.setClickable(false);
    	        	setAlpha(mFileListButton, (float)0.5);
    	        	mFileListButton.setEnabled(false);
    	        	mFileListButton.setClickable(false);
    			}
    			else
    			{
    	    		setAlpha(mConfigButton, (float)1.0);
    	    		stopAlpha(mConfigButton);
    	    		mConfigButton.setEnabled(true);
    	    		mConfigButton.setClickable(true);
    	        	setAlpha(mFileListButton, (float)1.0);
    	        	stopAlpha(mFileListButton);
    	        	mFileListButton.setEnabled(true);
    	        	mFileListButton.setClickable(true);
    			}
    		}
    		else if(mStatusMode == 1 || mStatusMode == 10 || mStatusMode == 11)
    		{
    			if(mStatusMode == 11)
    			{
    	    		setAlpha(mLiveViewActivateButton, (float)0.5);
    	    		mLiveViewActivateButton.setEnabled(false);
    	    		mLiveViewActivateButton.setClickable(false);
    			}
    			else
    			{
    				setAlpha(mLiveViewActivateButton, (float)1.0);
    				stopAlpha(mLiveViewActivateButton);
    				mLiveViewActivateButton.setEnabled(true);
    				mLiveViewActivateButton.setClickable(true);
    			}
    			
    			if(mStatusMode == 11)
    			{
    				setAlpha(mConfigButton, (float)0.5);
    				mConfigButton.setEnabled(false);
    				mConfigButton.setClickable(false);
    	        	setAlpha(mFileListButton, (float)0.5);
    	        	mFileListButton.setEnabled(false);
    	        	mFileListButton.setClickable(false);
    			}
    			else
    			{
    				setAlpha(mConfigButton, (float)1.0);
    				stopAlpha(mConfigButton);
    				mConfigButton.setEnabled(true);
    				mConfigButton.setClickable(true);
    	        	setAlpha(mFileListButton, (float)1.0);
    	        	stopAlpha(mFileListButton);
    	        	mFileListButton.setEnabled(true);
    	        	mFileListButton.setClickable(true);
    			}
    		}
    		else if(mStatusMode == 3 || mStatusMode == 30 || mStatusMode == 31)
    		{
    			// In the 3/30/31 group live view is disabled whatever time lapse says, and only 31
    			// also disables config and file list.
    			setAlpha(mLiveViewActivateButton, (float)0.5);
    			mLiveViewActivateButton.setEnabled(false);
    			mLiveViewActivateButton.setClickable(false);
    			
    			if(mStatusMode == 31)
    			{
    				setAlpha(mConfigButton, (float)0.5);
    				mConfigButton.setEnabled(false);
    				mConfigButton.setClickable(false);
    	        	setAlpha(mFileListButton, (float)0.5);
    	        	mFileListButton.setEnabled(false);
    	        	mFileListButton.setClickable(false);
    			}
    			else
    			{
    				setAlpha(mConfigButton, (float)1.0);
    				stopAlpha(mConfigButton);
    				mConfigButton.setEnabled(true);
    				mConfigButton.setClickable(true);
    	        	setAlpha(mFileListButton, (float)1.0);
    	        	stopAlpha(mFileListButton);
    	        	mFileListButton.setEnabled(true);
    	        	mFileListButton.setClickable(true);
    			}
    		}
    		else if(mStatusMode == 4 || mStatusMode == 40 || mStatusMode == 41 || mStatusMode == 5 || mStatusMode == 50 || mStatusMode == 51)
    		{ 
    			// The 4/40/41 and 5/50/51 groups disable all three buttons.
    			setAlpha(mLiveViewActivateButton, (float)0.5);
    			mLiveViewActivateButton.setEnabled(false);
    			mLiveViewActivateButton.setClickable(false);
            	setAlpha(mConfigButton, (float)0.5);
            	mConfigButton.setEnabled(false);
            	mConfigButton.setClickable(false);
    			setAlpha(mFileListButton, (float)0.5);
    			mFileListButton.setEnabled(false);
    			mFileListButton.setClickable(false);
    		}
    	}
    	else
    	{
    		// Same rule for config and file list as the "off" branch, except that a mode outside
    		// every group (for example -1) enables them here instead of leaving them unchanged.
    		if(mStatusMode == 3 || mStatusMode == 30 || mStatusMode == 31)
    		{
    			if(mStatusMode == 31)
    			{
    				setAlpha(mConfigButton, (float)0.5);
    				mConfigButton.setEnabled(false);
    				mConfigButton.setClickable(false);
    	        	setAlpha(mFileListButton, (float)0.5);
    	        	mFileListButton.setEnabled(false);
    	        	mFileListButton.setClickable(false);
    			}
    			else
    			{
    				setAlpha(mConfigButton, (float)1.0);
    				stopAlpha(mConfigButton);
    				mConfigButton.setEnabled(true);
    				mConfigButton.setClickable(true);
    	        	setAlpha(mFileListButton, (float)1.0);
    	        	stopAlpha(mFileListButton);
    	        	mFileListButton.setEnabled(true);
    	        	mFileListButton.setClickable(true);
    			}
    		}
    		else if(mStatusMode == 4 || mStatusMode == 40 || mStatusMode == 41 || mStatusMode == 5 || mStatusMode == 50 || mStatusMode == 51)
    		{
            	setAlpha(mConfigButton, (float)0.5);
            	mConfigButton.setEnabled(false);
            	mConfigButton.setClickable(false);
    			setAlpha(mFileListButton, (float)0.5);
    			mFileListButton.setEnabled(false);
    			mFileListButton.setClickable(false);
    		}
    		else
    		{
    			setAlpha(mConfigButton, (float)1.0);
    			stopAlpha(mConfigButton);
    			mConfigButton.setEnabled(true);
    			mConfigButton.setClickable(true);
            	setAlpha(mFileListButton, (float)1.0);
            	stopAlpha(mFileListButton);
            	mFileListButton.setEnabled(true);
            	mFileListButton.setClickable(true);
    		}
    		// live view stays disabled unless time lapse is off
    		setAlpha(mLiveViewActivateButton, (float)0.5);
    		mLiveViewActivateButton.setEnabled(false);
    		mLiveViewActivateButton.setClickable(false);
    	}
    }
    
    
    /**
     * Reads the settings that belong to the current mode group and passes each value to a status
     * slot. Slots that do not apply receive "", which hides slots 4 and 5. Only the 1/10/11 branch
     * adds a line to mSensorList. The 3/30/31 branch reads three settings and blanks slots 4 and
     * 5, and the 4/40/41 and 5/50/51 branches blank all five. The values come back unchecked, so a
     * null property reaches the slot setters, and slots 4 and 5 hide it just as they hide "".
     */
    void RefreshBottomInfo()
    {
    	String  tmpValueStr;
    	if(mSensorList != null)
    	{
    		mSensorList.clear();
    		
        	if(mStatusMode == 2 || mStatusMode == 20 || mStatusMode == 21)
        	{
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "video resolution");
        		setState1Image(mStatusMode, tmpValueStr);

        		tmpValueStr = mAmbaManager.getStringProperty("-1", "video quality");
        		setState2Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "white balance");
        		setState3Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "voice record");
        		setState4Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "sc100 time lapse");
        		setState5Image(mStatusMode, tmpValueStr);
        	}
        	else if(mStatusMode == 1 || mStatusMode == 10 || mStatusMode == 11)
        	{
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "photo resolution");
        		mSensorList.add("Photo Resolution : " + tmpValueStr);
				setState1Image(mStatusMode, tmpValueStr);

        		tmpValueStr = mAmbaManager.getStringProperty("-1", "photo quality");
        		setState2Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "white balance");
        		setState3Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "iso");
        		setState4Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "photo continuous");
        		setState5Image(mStatusMode, tmpValueStr);
        	}
    		else if(mStatusMode == 3 || mStatusMode == 30 || mStatusMode == 31)
    		{
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "high speed photograpy");
        		setState1Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "video quality");
        		setState2Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "white balance");
        		setState3Image(mStatusMode, tmpValueStr);
        		setState4Image(mStatusMode, "");
        		setState5Image(mStatusMode, "");
    		}
    		else if(mStatusMode == 4 || mStatusMode == 40 || mStatusMode == 41)
    		{
        		setState1Image(mStatusMode, "");
        		setState2Image(mStatusMode, "");
        		setState3Image(mStatusMode, "");
        		setState4Image(mStatusMode, "");
        		setState5Image(mStatusMode, "");
    		}
    		else if(mStatusMode == 5 || mStatusMode == 50 || mStatusMode == 51)
    		{
        		setState1Image(mStatusMode, "");
        		setState2Image(mStatusMode, "");
        		setState3Image(mStatusMode, "");
        		setState4Image(mStatusMode, "");
        		setState5Image(mStatusMode, "");
    		}
    		else
    		{
        		// Fallback for any unlisted mode, including the starting -1. The slot order
        		// differs from the 2/20/21 branch: time lapse goes to slot 3, white balance to 4
        		// and voice record to 5. With mode -1, slots 4 and 5 match none of their mode
        		// groups, so they only become visible when the value is non-empty and keep their
        		// previous images.
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "video resolution");
        		setState1Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "video quality");
        		setState2Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "sc100 time lapse");
        		setState3Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "white balance");
        		setState4Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "voice record");
        		setState5Image(mStatusMode, tmpValueStr);
    		}
    	}
    }
    
	/**
	 * Opens tmp_file by one of three routes. Image paths go to a system viewer as a local file.
	 * When the default player setting is "0", the file goes to UnifiedViewAct as an http URL with
	 * credentials. Otherwise it goes to any ACTION_VIEW video handler. cancel_oper is checked
	 * before and after reading the player setting, so a cancel raised in between still stops the
	 * launch.
	 */
	public void PlayThisURL(String tmp_file , boolean multiFlag , MutableBoolean cancel_oper)
    {
        if(!cancel_oper.getBoolean())
        {
			String	 result_str = mGlobApplication.ReadDefaultPlayerConfig();

			if(!cancel_oper.getBoolean())
            {
				// This is a substring test on the whole path, not an extension check:
				// "clip_jpg.mp4" would also open as an image. It runs before the player setting is
				// consulted, so images never reach either video route.
				if(tmp_file.contains("jpg") || tmp_file.contains("JPG"))
        		{
                	try
                	{
                		File 			file = new File(tmp_file);
                		Intent 			intent = new Intent(Intent.ACTION_VIEW);
                		// Uri.fromFile treats tmp_file as a path on the device, while the two
                		// video routes treat the same string as a path under the camera's http
                		// root.
                		intent.setDataAndType(Uri.fromFile(file), "image/*");
                		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                		startActivityForResult(intent, 0);  			
                	}
                	catch(ActivityNotFoundException anfe)
                	{
                		anfe.printStackTrace();
                	}
        		}
        		else if(result_str != null && result_str.compareTo("0") == 0)
        		{
	            	try
	            	{	
	            		Intent 		player_intent = new Intent(SC300WIFIListViewerAct.this, UnifiedViewAct.class);

	            		player_intent.putExtra("MEDIA_PATH", "http://"+ mWifiIpStr + "/" + tmp_file);
	            		player_intent.putExtra("device_ip", mWifiIpStr);
	            		player_intent.putExtra("device_port", mWifiPortVal);
	            		player_intent.putExtra("auth_id", mAuthIdStr);
	            		player_intent.putExtra("auth_password", mAuthPasswordStr);
	            		player_intent.putExtra("SECOND_EXIST",multiFlag);
	            		
	            		player_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            		startActivityForResult(player_intent, 0);
	            	}
	            	catch(ActivityNotFoundException anfe)
	            	{
	            		anfe.printStackTrace();
	            	}
        		}
				else
 	       		{
                	try
                	{
                		Intent 		intent = new Intent(Intent.ACTION_VIEW); 
						intent.setDataAndType(Uri.parse("http://" + mWifiIpStr+ ":"
								+ String.valueOf(80) + "/" + 
								tmp_file),"video/*");
						intent.putExtra("device_ip", mWifiIpStr);
						intent.putExtra("device_port", mWifiPortVal);
						intent.putExtra("SECOND_EXIST",multiFlag);
                		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                		startActivityForResult(intent, 0);
                	}
                	catch(ActivityNotFoundException anfe)
                	{
                		anfe.printStackTrace();
                	}
    			}
            }
        }
    }
	
	/**
	 * Returns 0 when MediaPlayer can set the data source and prepare it synchronously, and -1 when
	 * either step throws an Exception. prepare() blocks the calling thread until the source is
	 * ready or fails. A Throwable that is not an Exception is swallowed by the outer catch and
	 * leaves the result at 0.
	 */
	public int is_hw_codec_play_possible(String tmp_file)
    {
		int		ret = 0;
		try
		{
			try
	        {
		        if(mMediaChecker == null)
		        {
		        	mMediaChecker = new MediaPlayer();
		        }
		        mMediaChecker.setDataSource(tmp_file);
		        mMediaChecker.prepare();
	        }
	        catch(Exception e)
	        {
	        	Log.e(TAG, "error: " + e.getMessage(), e);
	        	ret = -1;
	        }
		}
		catch(Throwable e)
		{
		}
    	// Releases and clears the player on every path, so each call builds a new MediaPlayer and
    	// no prepared source stays open between checks.
    	mMediaChecker.release();
    	mMediaChecker = null;
        return ret;
    }

	/*
	 * Drives a camera remote-control screen from an integer status mode reported by the camera. Each
	 * mode group (2/20/21 video, 1/10/11 photo, 3/30/31 time-lapse, 4/40/41 playback, 5/50/51 setup)
	 * shows one mode button and sets the capture button's icon, label, alpha and enabled state.
	 * ProcessModeChangeEvent stores a new mode and rebuilds the buttons from a fully enabled baseline.
	 * RefreshAmbaMode redraws from the stored mode, and PreProcessEvent uses it to leave file-download
	 * view or restart live view. These methods share the MJPEG flags, mCaptureInProcess,
	 * mIsFileDownloadStart and mIsLiveViewReserved, so the order they run in decides what the screen
	 * shows.
	 */

	/**
	 * Redraws from the stored mStatusMode; change_mode is not read. Unlike ProcessModeChangeEvent,
	 * it does not first re-enable every button or set mIsLiveViewReserved, and in mode 11 it
	 * leaves capture enabled. Animations are cleared first so the alpha changes below take effect.
	 */
	private void RefreshAmbaMode(int change_mode) {
		mVideoModeButton.clearAnimation();
		mPhotoModeButton.clearAnimation();
		mTimeLapseModeButton.clearAnimation();
		mPlaybackModeButton.clearAnimation();
		mConfModeButton.clearAnimation();

		// video modes; 21 means recording
		if (mStatusMode == 2
				|| mStatusMode == 20
				|| mStatusMode == 21) {
			mVideoModeButton.setVisibility(View.VISIBLE);
			mPhotoModeButton.setVisibility(View.GONE);
			mTimeLapseModeButton.setVisibility(View.GONE);
			mPlaybackModeButton.setVisibility(View.GONE);
			mConfModeButton.setVisibility(View.GONE);

			setAlpha(mCaptureButton, 1.0f);
			stopAlpha(mCaptureButton);
			mCaptureButton.setEnabled(true);
			mCaptureButton.setClickable(true);

			// While recording, live and file views are turned off and the capture button becomes a
			// stop control. The video mode button is dimmed to 0.5 so the mode cannot change
			// mid-recording.
			if (mStatusMode == 21) {
				TurnTinyOffLiveView();
				TurnOffFileView();
				mCaptureInProcess = true;
				mCaptureButton.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.recording, 0, 0);
				mCaptureButton.setText(getString(R.string.record_stop));
				mLiveOff.setText(getString(R.string.RECORDING_OFF));

				setAlpha(mVideoModeButton, 0.5f);
				mVideoModeButton.setEnabled(false);
				mVideoModeButton.setClickable(false);

			} else {
				mCaptureInProcess = false;
				mCaptureButton.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.stillshot, 0, 0);
				mCaptureButton.setText(getString(R.string.record_start));
				mLiveOff.setText(getString(R.string.LIVE_OFF));

				setAlpha(mVideoModeButton, 1.0f);
				stopAlpha(mVideoModeButton);
				mVideoModeButton.setEnabled(true);
				mVideoModeButton.setClickable(true);
			}

		// photo modes
		} else if (mStatusMode == 1
				|| mStatusMode == 10
				|| mStatusMode == 11) {
			mVideoModeButton.setVisibility(View.GONE);
			mPhotoModeButton.setVisibility(View.VISIBLE);
			mTimeLapseModeButton.setVisibility(View.GONE);
			mPlaybackModeButton.setVisibility(View.GONE);
			mConfModeButton.setVisibility(View.GONE);

			setAlpha(mCaptureButton, 1.0f);
			stopAlpha(mCaptureButton);
			mCaptureButton.setEnabled(true);
			mCaptureButton.setClickable(true);

			mCaptureInProcess = false;

			mCaptureButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.stillshot, 0, 0);
			mCaptureButton.setText(getString(R.string.still_start));
			mLiveOff.setText(getString(R.string.LIVE_OFF));

		// time-lapse modes; 31 means recording
		} else if (mStatusMode == 3
				|| mStatusMode == 30
				|| mStatusMode == 31) {
			mVideoModeButton.setVisibility(View.GONE);
			mPhotoModeButton.setVisibility(View.GONE);
			mTimeLapseModeButton.setVisibility(View.VISIBLE);
			mPlaybackModeButton.setVisibility(View.GONE);
			mConfModeButton.setVisibility(View.GONE);

			setAlpha(mCaptureButton, 1.0f);
			stopAlpha(mCaptureButton);
			mCaptureButton.setEnabled(true);
			mCaptureButton.setClickable(true);

			// Time-lapse turns off live and file views in both branches, not only while recording
			// (31).
			if (mStatusMode == 31) {
				mCaptureInProcess = true;
				mCaptureButton.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.recording, 0, 0);
				mCaptureButton.setText(getString(R.string.record_stop));
				mLiveOff.setText(getString(R.string.RECORDING_OFF));

				TurnTinyOffLiveView();
				TurnOffFileView();

				setAlpha(mTimeLapseModeButton, 0.5f);
				mTimeLapseModeButton.setEnabled(false);
				mTimeLapseModeButton.setClickable(false);

			} else {
				TurnTinyOffLiveView();
				TurnOffFileView();
				mCaptureInProcess = false;
				mCaptureButton.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.stillshot, 0, 0);
				mCaptureButton.setText(getString(R.string.record_start));
				mLiveOff.setText(getString(R.string.LIVE_OFF));

				setAlpha(mTimeLapseModeButton, 1.0f);
				stopAlpha(mTimeLapseModeButton);
				mTimeLapseModeButton.setEnabled(true);
				mTimeLapseModeButton.setClickable(true);

			}

		}
		// playback modes
		else if (mStatusMode == 4
				|| mStatusMode == 40
				|| mStatusMode == 41) {
			mVideoModeButton.setVisibility(View.GONE);
			mPhotoModeButton.setVisibility(View.GONE);
			mTimeLapseModeButton.setVisibility(View.GONE);
			mPlaybackModeButton.setVisibility(View.VISIBLE);
			mConfModeButton.setVisibility(View.GONE);

			// Playback and setup cannot capture, so the capture button is dimmed and disabled.
			// Only the small live view is turned off here.
			setAlpha(mCaptureButton, 0.5f);
			mCaptureButton.setEnabled(false);
			mCaptureButton.setClickable(false);

			TurnTinyOffLiveView();

		// setup modes
		} else if (mStatusMode == 5
				|| mStatusMode == 50
				|| mStatusMode == 51) {
			mVideoModeButton.setVisibility(View.GONE);
			mPhotoModeButton.setVisibility(View.GONE);
			mTimeLapseModeButton.setVisibility(View.GONE);
			mPlaybackModeButton.setVisibility(View.GONE);
			mConfModeButton.setVisibility(View.VISIBLE);

			setAlpha(mCaptureButton, 0.5f);
			mCaptureButton.setEnabled(false);
			mCaptureButton.setClickable(false);

			TurnTinyOffLiveView();

		}

	}

	/**
	 * Runs two independent checks against the stored mode. For example, mode 21 during a download
	 * runs only the first block: 21 is not in the second list, so live view is not restarted. Mode
	 * 20 during a download runs neither block.
	 */
	private void PreProcessEvent(int change_mode) {
		// check first status...
		if ((mStatusMode == 21
				|| mStatusMode == 31 || mCaptureInProcess)
				&& mIsFileDownloadStart) {
			// stop incoming message to avoid view action...
			mIsFileDownloadStart = false;

			// check device current mode and recover to view current live view
			mPingAsyncTask.cancel(true);

			try {
				// Passing false ends download mode on the camera. A timeout is only printed, and
				// the screen still switches back to the live layout.
				mAmbaManager.file_download_mode_start(false);

			} catch (AmbaTimeoutException e1) {
				e1.printStackTrace();
			}
			// return to livemode and start the live stream
			mBodyMode = 1;
			mPathLayout.setVisibility(View.GONE);
			// The list layout is made INVISIBLE rather than GONE, so it keeps its space while the
			// MJPEG layout is shown.
			mWifiBodyListLayout.setVisibility(View.INVISIBLE);

			mWifiBodyMjpegLayout.setVisibility(View.VISIBLE);

			mRefreshButton.setVisibility(View.GONE);
			mLiveViewerButton.setVisibility(View.GONE);
			mFileListButton.setVisibility(View.VISIBLE);
			mInfoButton.setVisibility(View.VISIBLE);
			mConfigButton.setVisibility(View.VISIBLE);
			mStorageMemShiftButton.setVisibility(View.VISIBLE);
			mGoHomeButton.setVisibility(View.VISIBLE);

			// The GL surface is resumed so live frames render again after the download view.
			mGLSurfaceView.onResume();

		}

		// Only video and photo modes, and only when no download is active, restart live view;
		// time-lapse, playback, setup and 21 do not.
		if ((mStatusMode == 2
				|| mStatusMode == 20
				|| mStatusMode == 1
				|| mStatusMode == 10
				|| mStatusMode == 11)
				&& !mIsFileDownloadStart) {
			// recovery to start LIVE here
			automatic_liveview_on();
		}

	}

	/**
	 * Stores the new mode first, because every check below reads mStatusMode. It then re-enables
	 * all five mode buttons, so a button dimmed by an earlier mode does not stay disabled.
	 */
	private void ProcessModeChangeEvent(int change_mode) {
		mStatusMode = change_mode;

		setAlpha(mVideoModeButton, 1.0f);
		stopAlpha(mVideoModeButton);
		mVideoModeButton.setEnabled(true);
		mVideoModeButton.setClickable(true);

		setAlpha(mPhotoModeButton, 1.0f);
		stopAlpha(mPhotoModeButton);
		mPhotoModeButton.setEnabled(true);
		mPhotoModeButton.setClickable(true);

		setAlpha(mTimeLapseModeButton, 1.0f);
		stopAlpha(mTimeLapseModeButton);
		mTimeLapseModeButton.setEnabled(true);
		mTimeLapseModeButton.setClickable(true);

		setAlpha(mPlaybackModeButton, 1.0f);
		stopAlpha(mPlaybackModeButton);
		mPlaybackModeButton.setEnabled(true);
		mPlaybackModeButton.setClickable(true);

		setAlpha(mConfModeButton, 1.0f);
		stopAlpha(mConfModeButton);
		mConfModeButton.setEnabled(true);
		mConfModeButton.setClickable(true);

		// Cleared before the new mode is applied.
		mIsInitialRecordingStateOnFlag = false;

		// video modes; 21 means recording
		if (mStatusMode == 2
				|| mStatusMode == 20
				|| mStatusMode == 21) {
			mVideoModeButton.setVisibility(View.VISIBLE);
			mPhotoModeButton.setVisibility(View.GONE);
			mTimeLapseModeButton.setVisibility(View.GONE);
			mPlaybackModeButton.setVisibility(View.GONE);
			mConfModeButton.setVisibility(View.GONE);

			setAlpha(mCaptureButton, 1.0f);
			stopAlpha(mCaptureButton);
			mCaptureButton.setEnabled(true);
			mCaptureButton.setClickable(true);

			if (mStatusMode == 21) {
				// The live-view reservation is recorded before TurnTinyOffLiveView runs, and only
				// when the stream was fully active.
				if (mIsMjpegActivated && mMjpegStreamOpened
						&& mJpegServiceInitialized) {
					mIsLiveViewReserved = true;
				}

				TurnTinyOffLiveView();
				TurnOffFileView();
				mCaptureInProcess = true;
				mCaptureButton.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.recording, 0, 0);
				mCaptureButton.setText(getString(R.string.record_stop));
				mLiveOff.setText(getString(R.string.RECORDING_OFF));

				setAlpha(mVideoModeButton, 0.5f);
				mVideoModeButton.setEnabled(false);
				mVideoModeButton.setClickable(false);

			} else {
				mCaptureInProcess = false;
				mCaptureButton.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.stillshot, 0, 0);
				mCaptureButton.setText(getString(R.string.record_start));
				mLiveOff.setText(getString(R.string.LIVE_OFF));
			}

		// photo modes; 11 disables capturing
		} else if (mStatusMode == 1
				|| mStatusMode == 10
				|| mStatusMode == 11) {
			mNewPhotoModeArrived = true;

			mVideoModeButton.setVisibility(View.GONE);
			mPhotoModeButton.setVisibility(View.VISIBLE);
			mTimeLapseModeButton.setVisibility(View.GONE);
			mPlaybackModeButton.setVisibility(View.GONE);
			mConfModeButton.setVisibility(View.GONE);

			// Mode 11 disables both capture and the photo mode button. Modes 1 and 10 keep capture
			// enabled.
			if (mStatusMode == 11) {
				setAlpha(mCaptureButton, 0.5f);
				mCaptureButton.setEnabled(false);
				mCaptureButton.setClickable(false);

				setAlpha(mPhotoModeButton, 0.5f);
				mPhotoModeButton.setEnabled(false);
				mPhotoModeButton.setClickable(false);
			} else {
				setAlpha(mCaptureButton, 1.0f);
				stopAlpha(mCaptureButton);
				mCaptureButton.setEnabled(true);
				mCaptureButton.setClickable(true);
			}

			mCaptureInProcess = false;

			mCaptureButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.stillshot, 0, 0);
			mCaptureButton.setText(getString(R.string.still_start));
			mLiveOff.setText(getString(R.string.LIVE_OFF));

		// time-lapse modes; 31 means recording
		} else if (mStatusMode == 3
				|| mStatusMode == 30
				|| mStatusMode == 31) {
			mVideoModeButton.setVisibility(View.GONE);
			mPhotoModeButton.setVisibility(View.GONE);
			mTimeLapseModeButton.setVisibility(View.VISIBLE);
			mPlaybackModeButton.setVisibility(View.GONE);
			mConfModeButton.setVisibility(View.GONE);

			setAlpha(mCaptureButton, 1.0f);
			stopAlpha(mCaptureButton);
			mCaptureButton.setEnabled(true);
			mCaptureButton.setClickable(true);

			if (mStatusMode == 31) {
				mCaptureInProcess = true;
				mCaptureButton.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.recording, 0, 0);
				mCaptureButton.setText(getString(R.string.record_stop));
				mLiveOff.setText(getString(R.string.RECORDING_OFF));

				if (mIsMjpegActivated && mMjpegStreamOpened
						&& mJpegServiceInitialized) {
					mIsLiveViewReserved = true;
				}

				TurnTinyOffLiveView();
				TurnOffFileView();

				setAlpha(mTimeLapseModeButton, 0.5f);
				mTimeLapseModeButton.setEnabled(false);
				mTimeLapseModeButton.setClickable(false);

			} else {
				// Non-recording time-lapse also reserves and turns off live view, unlike modes 2
				// and 20 in the video group.
				if (mIsMjpegActivated && mMjpegStreamOpened
						&& mJpegServiceInitialized) {
					mIsLiveViewReserved = true;
				}
				TurnTinyOffLiveView();
				TurnOffFileView();
				mCaptureInProcess = false;
				mCaptureButton.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.stillshot, 0, 0);
				mCaptureButton.setText(getString(R.string.record_start));
				mLiveOff.setText(getString(R.string.LIVE_OFF));

			}

		// playback modes
		} else if (mStatusMode == 4
				|| mStatusMode == 40
				|| mStatusMode == 41) {
			mVideoModeButton.setVisibility(View.GONE);
			mPhotoModeButton.setVisibility(View.GONE);
			mTimeLapseModeButton.setVisibility(View.GONE);
			mPlaybackModeButton.setVisibility(View.VISIBLE);
			mConfModeButton.setVisibility(View.GONE);

			setAlpha(mCaptureButton, 0.5f);
			mCaptureButton.setEnabled(false);
			mCaptureButton.setClickable(false);

			if (mIsMjpegActivated && mMjpegStreamOpened
					&& mJpegServiceInitialized) {
				mIsLiveViewReserved = true;
			}

			TurnTinyOffLiveView();

		// setup modes
		} else if (mStatusMode == 5
				|| mStatusMode == 50
				|| mStatusMode == 51) {
			mVideoModeButton.setVisibility(View.GONE);
			mPhotoModeButton.setVisibility(View.GONE);
			mTimeLapseModeButton.setVisibility(View.GONE);
			mPlaybackModeButton.setVisibility(View.GONE);
			mConfModeButton.setVisibility(View.VISIBLE);

			setAlpha(mCaptureButton, 0.5f);
			mCaptureButton.setEnabled(false);
			mCaptureButton.setClickable(false);

			if (mIsMjpegActivated && mMjpegStreamOpened
					&& mJpegServiceInitialized) {
				mIsLiveViewReserved = true;
			}

			TurnTinyOffLiveView();

		}

	}

	/**
	 * Keeps the current language for the countries US, UK and KR. Any other country switches the
	 * resources to English, so strings loaded afterwards from these resources are English.
	 */
	private void set_locale_english() {
		Locale locale = getResources().getConfiguration().locale;
		// getDefault is static, so the country comes from the default locale, not from the
		// configuration's locale read above.
		String country = locale.getDefault().getCountry();

		if (country.compareTo("US") == 0 || country.compareTo("UK") == 0
				|| country.compareTo("KR") == 0) {
			// keep the current locale
		} else {
			Configuration config = new Configuration(getResources()
					.getConfiguration());
			config.locale = Locale.ENGLISH;
			getResources().updateConfiguration(config,
					getResources().getDisplayMetrics());
		}

	}

	// Shows a quit dialog when the Wi-Fi signal is weak; returns true if the signal is weak
	public boolean checkWeakRssiAndQuit() {
		// A stored value of exactly "1" skips the signal check; null or any other value runs it.
		String data = mGlobApplication.ReadWIFISignalCheckerConfig();

		if (data == null || data.compareTo("1") != 0) {
			// continue this check.
			int level;
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();

			// The RSSI is in dBm. For example, -85 is below -80 and counts as weak, while -80
			// itself does not.
			level = wifiInfo.getRssi();

			if (level < -80) {
				String title_string = getString(R.string.no_wifi_signal_error);

				// If a dialog already exists, the method still reports a weak signal but does not
				// build a second dialog.
				if (final_alert != null) {
					return true;
				}

				final_alt_bld = new AlertDialog.Builder(this);
				final_alt_bld.setMessage(title_string).setCancelable(true)
						.setPositiveButton(getString(R.string.str_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Action for 'Yes' Button
										dialog.dismiss();

										// The flag is set before finish(), so it is already true
										// when the activity starts closing.
										mFinishDirectly = true;

										finish();
									}
								});
				final_alert = final_alt_bld.create();
				final_alert.setIcon(R.drawable.dinfo);
				final_alert.show();

				return true;

			}

		}

		// Returns false when the check is disabled or the RSSI is -80 or higher.
		return false;
	}

	/*
	 * Handles every click on a screen that browses files stored on a Wi-Fi connected camera and also
	 * works it as a remote control. Folder navigation goes through mWIFIFileManager: each move reloads
	 * mFileArray from the camera via mAmbaManager and redraws the list with ListUpdate.
	 * Multi-selection mode collects paths in mMultiSelectPathArray. Copy and cut hand that list to the
	 * file manager as a clipboard, and delete hands it to a DeleteProgressThread that reports to
	 * uiHandler. Remote-control buttons first read the camera mode into mStatusMode if it is still
	 * unknown, then start capture, still-shot, live-view or mode-change tasks. A camera timeout posts
	 * an "AmbaStreamError" message with mode 5 to uiHandler and ends the click handling.
	 */

	/**
	 * Dispatches on the clicked view's id, and exactly one branch runs per click. Several branches
	 * return early after posting a camera timeout to uiHandler.
	 */
	@Override
	public void onClick(View v) {
		//Return to main page from file

		if(v.getId() == R.id.wifi_gohome_button) 
		{
			// Both branches send "process"="none"; only the result code tells the caller which
			// storage type was being browsed.
			if(mStorageType == 0)
			{
				Intent i = new Intent();
				i.putExtra("process", "none");
				setResult(1, i);
			}
			else
			{
				Intent i = new Intent();
				i.putExtra("process", "none");
				setResult(0, i);
			}

			// Same leftout animation for enter and exit, applied right after finish so it replaces
			// the default transition.
			finish();
			overridePendingTransition(R.anim.leftout, R.anim.leftout);
		}
		else if(v.getId() == R.id.wifi_refresh_button) 
		{
			// step 1. check rssi value
			boolean ret = checkWeakRssiAndQuit();

			// The list is refreshed only when checkWeakRssiAndQuit returns false; a true result
			// means nothing more happens in this click.
			if(ret == false)
			{
				/*
				 * If RSSI is NOT weak on Wifi, refresh the file list
				 */
				mRefreshFileListAsyncTask = new RefreshFileListAsyncTask();
				mRefreshFileListAsyncTask.execute();
			}
			
		}
		else if(v.getId() == R.id.wifi_goupper_button) 
		{
			// A null result leaves the path, list and highlight untouched.
			String tmp_path = mWIFIFileManager.GoUpper();
			
			if(tmp_path != null)
			{
				mCurrentPath = tmp_path;
				Log.d(TAG, String.format("CurrentPath = %s", mCurrentPath));				
				// The new listing is fetched from the camera through mAmbaManager, so this call
				// talks to the device on the click thread.
				mFileArray = mWIFIFileManager.GetFileListForCurrentFolder(mAmbaManager);
				mHighlightIndex = -1;
				mHighlightString = null;
				mPrevHighlightIndex = -1;
				
				// The list is only redrawn if the camera returned a listing; otherwise the old
				// rows stay on screen.
				if(mFileArray != null) {
					ListUpdate();	// Update ListAdapter
				}
				
				// Once the new path equals a non-null, non-empty root path, the multi-select
				// button is hidden and going up is disabled, because there is no level above the
				// root.
				String tmp_root_path = mWIFIFileManager.GetRootPath();
				
				if(tmp_root_path != null)				
					if(tmp_root_path.compareTo("") != 0)
						if(mCurrentPath.equals(tmp_root_path))
						{
							mMultiButton.setVisibility(View.GONE);
							SetUpperState(false);							
						}
			}
		}
		
		else if(v.getId() == R.id.wifi_mem_shortcut_button) {
			
			// Clears the listener registered with mAmbaManager before leaving, so this finishing
			// screen no longer receives its change callbacks.
			mAmbaManager.setOnExternalDataChangeListener(null);

			Intent i = new Intent();
			// Result 0 with "shift_to_internal" asks the caller to switch to the other storage
			// view.
			i.putExtra("process", "shift_to_internal");
			setResult(0, i);

			finish();
			overridePendingTransition(R.anim.leftout, R.anim.leftout);
		}

    	else if(v.getId() == R.id.newfolder_button) 
    	{
    		// Opens TextEditAct with request code 0, FileManagerType 1 and the local file manager
    		// as an extra; the outcome arrives in the activity result.
    		Intent list_viewer_intent = new Intent(this, TextEditAct.class);
    		list_viewer_intent.putExtra("FileManagerType", 1);
    		list_viewer_intent.putExtra("LocalFileManager", mFileManager);    		
    		startActivityForResult(list_viewer_intent, 0);
    	}
    	else if(v.getId() == R.id.edit_button)
    	{
			// Only storage type 0 handles this button; for any other type the click does nothing.
			if(mStorageType == 0)
    		{
    			String ask_string = getString(R.string.do_you_want_to_overwrite);
    			String ask_ok_string = getString(R.string.overwrite_area_yes);
    			String ask_cancel_string = getString(R.string.overwrite_area_no);
				
    			String tmp_current_dir = mCurrentPath;
    			// A negative dup_position shows the overwrite question before running operation 0;
    			// any other value runs operation 0 straight away.
    			int dup_position = checkSameFileExistInPath(tmp_current_dir);
    			
				if(dup_position < 0)
				{
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					alt_bld.setMessage(ask_string)
					.setCancelable(false)
					.setPositiveButton(ask_ok_string, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// user select on "OK", run the file operation
							ExecuteFileOperation(0, null);
						}
					})
					.setNegativeButton(ask_cancel_string, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// to 'Cancel' button
							dialog.cancel();
							// Declining resets the paste state so the paste button no longer
							// offers the pending operation.
							SetPasteState(false);
						}
					});
					 
					AlertDialog alert = alt_bld.create();
					alert.setIcon(R.drawable.dinfo);	 
				    alert.show();
				}
				else
				{
					ExecuteFileOperation(0, null);
				}
			}
		}
		else if(v.getId() == R.id.wifi_info_button) 
		{

			// step 1. check rssi value
			boolean ret = checkWeakRssiAndQuit();

			if(ret == false)
			{
				String tmpSWVersion = "";
				String tmpFWVersion;

				String firmwareType = "firmwarever";

				try
				{
					// Reads the firmware version property "firmwarever" from the camera. On
					// timeout the error is posted and the info dialog is never shown.
					tmpFWVersion = mAmbaManager.recvStringProperty(null, firmwareType);
				}
				catch(AmbaTimeoutException e)
				{
					// The UI handler tells errors apart by the "type" string and the "mode" int in
					// the message bundle.
					Message localMsg = uiHandler.obtainMessage();

					Bundle b = new Bundle();

					b.putString("type", "AmbaStreamError");
					b.putInt("mode", 5);

					localMsg.setData(b);
					uiHandler.sendMessage(localMsg);
					return;
				}

				String tmpConfigVersion = "";
				String tmp_string = getString(R.string.btn_info);			

				String app_ver = getString(R.string.app_ver_text);
				String config_ver = tmpConfigVersion;
				String fw_ver = tmpFWVersion;
				String sw_ver = tmpSWVersion;
				String date_str = get_build_date_string();

				// A missing firmware reply is shown as "0.000" instead of the text "null".
				if(fw_ver == null)
				{
					fw_ver = "0.000";
				}

				String ver_text = getString(R.string.app_ver_label_text);
				ver_text = ver_text+" : "+app_ver+"\n"+getString(R.string.fw_ver_label_text)+" : "+fw_ver+"\n"+getString(R.string.release_date_text)+" : "+"\n"+date_str +"\n\n"+getString(R.string.copyright_text);

				new AlertDialog.Builder(this)
				.setIcon(R.drawable.dinfo)
				.setTitle(tmp_string)
				.setMessage(ver_text)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();

			}
			
		}
		else if(v.getId() == R.id.wifi_config_button)
		{
			// step 1. check rssi value
			boolean ret = checkWeakRssiAndQuit();

			if(ret == false)
			{
				// Configuration is not allowed in these camera modes or while capturing
				if(!((mStatusMode == 21) ||
						(mStatusMode == 31) ||
						(mStatusMode == 41) ||
						(mStatusMode == 40) ||
						(mStatusMode == 51) ||
						(mStatusMode == 50) ||
						(mCaptureInProcess == true)))
				{
					if((mIsMjpegActivated == true) && (mMjpegStreamOpened == true) && (mJpegServiceInitialized == true))
					{
						mIsLiveViewReserved = true;
					}

					//Stop LiveView
					mLiveViewShutDownAsyncTask = new LiveViewShutDownAsyncTask();
					mLiveViewShutDownAsyncTask.execute();	 		
				}
				else
				{
					alert_ok_dialog(getString(R.string.impossible_to_configure));
				}
			}
		}
		else if(v.getId() == R.id.wifi_file_list_button)
		{
			GoToFileListMode();
		}
		else if(v.getId() == R.id.wifi_live_body_mode_button)
		{
			ReturnToLiveWindow();
		}
		else if(v.getId() == R.id.wifi_youtube_mode_cancel_button) 
		{
			// Leaves YouTube selection and redraws so rows lose any YouTube-mode state.
			mYoutubeSelectionMode = false;
			mNormalChoiceLayout.setVisibility(View.VISIBLE);
			mYoutubeChoiceLayout.setVisibility(View.GONE);
			ListUpdate();
		}
		else if(v.getId() == R.id.wifi_multi_button) 
		{
			// Entering multi mode swaps the bottom bar to the multi-choice layout and resets
			// select-all to its initial label.
			mMultiMode = true;			
			mSelectAllMode = false;
			String select_all_str = getString(R.string.select_all_name);
			mMultiSelectAllButton.setText(select_all_str);
			mNormalChoiceLayout.setVisibility(View.GONE);						
			mMultiChoiceLayout.setVisibility(View.VISIBLE);
			
			// Without emulated internal storage there is nowhere to copy to, so copy and delete
			// are hidden.
			if(!mStorageManager.IsEmulatedInternalStorageExist())
			{
				mMultiCopyButton.setVisibility(View.GONE);
				mMultiDeleteButton.setVisibility(View.GONE);
			}
			else
			{
				mMultiCopyButton.setVisibility(View.VISIBLE);
				
				//FW compatible version 1 : Deletion is not supported
				if(mFWCompatibleVer < 2)
					mMultiDeleteButton.setVisibility(View.GONE);
				else if(mFWCompatibleVer >=2 && mFWCompatibleVer <= 3)
					mMultiDeleteButton.setVisibility(View.VISIBLE);
			}
			
			//Initialize Copy, Delete button to Disable
			mMultiCopyButton.setEnabled(false);
			mMultiDeleteButton.setEnabled(false);
				
			// A fresh empty list each time, so an earlier selection never carries over.
			mMultiSelectPathArray = new ArrayList<String>();			
			ListUpdate();
		}
		else if(v.getId() == R.id.wifi_multi_cancel_button)
		{
			mMultiMode = false;			
			mSelectAllMode = false;
			String select_all_str = getString(R.string.select_all_name);
			mMultiSelectAllButton.setText(select_all_str);
			mNormalChoiceLayout.setVisibility(View.VISIBLE);			
			mMultiChoiceLayout.setVisibility(View.GONE);
			
			// Cancel drops the selection and clears both the copy and the cut lists in the file
			// manager, then redraws so the selection marks disappear.
			mMultiSelectPathArray.clear();
			mMultiSelectPathArray = null;
			
			mWIFIFileManager.SetPathListToCopyPathList(null);
			mWIFIFileManager.SetPathListToCutPathList(null);	
			
			if(mAdapter != null)
			{
				mAdapter.notifyDataSetChanged();
			}
		}
		else if(v.getId() == R.id.wifi_multi_select_all_button) 
		{
			// Selecting all is done on a task rather than here in the click handler.
			mSelectAllAsyncTask = new SelectAllAsyncTask();
			mSelectAllAsyncTask.execute();
		}
		else if(v.getId() == R.id.wifi_multi_copy_button)
		{
			// An empty selection only shows a notice; its yes button does nothing and the dialog
			// can be dismissed with back.
			if(mMultiSelectPathArray.size() <= 0) {
				String multi_select_message_str = getString(R.string.multi_select_message);	
				String multi_select_yes_str = getString(R.string.str_yes);
				
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(multi_select_message_str)
				.setCancelable(true)
				.setPositiveButton(multi_select_yes_str, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {}
					
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);	 
			    alert.show();
			}
			else
			{
				// Leaves multi mode, hands the selection to the file manager as the copy list, and
				// reloads the listing so rows reflect the clipboard.
				mMultiMode = false;
				mNormalChoiceLayout.setVisibility(View.VISIBLE);						
				mMultiChoiceLayout.setVisibility(View.GONE);

				mWIFIFileManager.SetPathListToCopyPathList(mMultiSelectPathArray);
				
				mFileArray = mWIFIFileManager.GetFileListForCurrentFolder(mAmbaManager);
	
				ListUpdate();
				
				// For storage type 0, copying only arms the paste button when a cut or save list
				// exists; no file is transferred yet.
				if(mStorageType == 0)
	    		{
	    			if(mWIFIFileManager.IsCutPathListExist() || mWIFIFileManager.IsSavePathListExist())
	    			{
	    				SetPasteState(true);
	    			}			
	    		}
	    		else
	    		{
	    			String ask_string = getString(R.string.do_you_want_to_overwrite);
		    		String ask_ok_string = getString(R.string.overwrite_area_yes);
		    		String ask_cancel_string = getString(R.string.overwrite_area_no);				
				
					// For other storage types, the overwrite question appears only when
					// dup_position is negative and no cut or save list exists. Otherwise operation
					// 11 (copy) runs at once.
					int	dup_position = checkSameFileExistInMemory();
					
					if((dup_position < 0) &&
							!mWIFIFileManager.IsCutPathListExist() &&
								!mWIFIFileManager.IsSavePathListExist())
					{
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
						alt_bld.setMessage(ask_string)
						.setCancelable(false)
						.setPositiveButton(ask_ok_string, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// user select on "OK", copy it
								ExecuteFileOperation(11, null);
							}
						})
						.setNegativeButton(ask_cancel_string, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// When user select on the 'Cancel' button
								dialog.cancel();
								SetPasteState(false);
							}
						});
					 
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);	 
					    alert.show();
					}
					else
					{
						ExecuteFileOperation(11, null);
					}
	    		}
			}
		}
		else if(v.getId() == R.id.wifi_multi_cut_button)
		{
			if(mMultiSelectPathArray.size() <= 0) {
				String multi_select_message_str = getString(R.string.multi_select_message);			
				String multi_select_yes_str = getString(R.string.str_yes);
				
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(multi_select_message_str)
				.setCancelable(true)
				.setPositiveButton(multi_select_yes_str, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
					}
					
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);	 
			    alert.show();
			}
			else
			{
				mMultiMode = false;
				mNormalChoiceLayout.setVisibility(View.VISIBLE);						
				mMultiChoiceLayout.setVisibility(View.GONE);

				// Same flow as copy, but the selection becomes the cut list and the operation code
				// is 12.
				mWIFIFileManager.SetPathListToCutPathList(mMultiSelectPathArray);
				
				mFileArray = mWIFIFileManager.GetFileListForCurrentFolder(mAmbaManager);

				ListUpdate();
				
				if(mStorageType == 0)
	    		{
	    			if(mWIFIFileManager.IsCutPathListExist() || mWIFIFileManager.IsSavePathListExist())
	    			{
	    				SetPasteState(true);
	    			}			
	    		}
	    		else
	    		{
	    			String ask_string = getString(R.string.do_you_want_to_overwrite);
		    		String ask_ok_string = getString(R.string.overwrite_area_yes);
		    		String ask_cancel_string = getString(R.string.overwrite_area_no);				
				
					// Same test as copy: the question shows only for a negative dup_position with
					// no cut or save list; otherwise operation 12 runs directly.
					int	dup_position = checkSameFileExistInMemory();
					
					if((dup_position < 0) &&
							!mWIFIFileManager.IsCutPathListExist() &&
								!mWIFIFileManager.IsSavePathListExist())
					{
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
						alt_bld.setMessage(ask_string)
						.setCancelable(false)
						.setPositiveButton(ask_ok_string, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// user select on "OK", move it                 
								ExecuteFileOperation(12, null);
							}
						})
						.setNegativeButton(ask_cancel_string, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// 'Cancel' button
								dialog.cancel();
								SetPasteState(false);
							}
						});
					 
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);	 
					    alert.show();
					}
					else
					{
						ExecuteFileOperation(12, null);
					}
	    		}
			}
		}
		else if(v.getId() == R.id.wifi_multi_delete_button)
		{
			// Delete first requires a non-empty selection, then a second non-cancelable yes/no
			// confirmation.
			if(mMultiSelectPathArray.size() <= 0) {
				String multi_select_message_str = getString(R.string.multi_select_message);			
				String multi_select_yes_str = getString(R.string.str_yes);

				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(multi_select_message_str)
				.setCancelable(true)
				.setPositiveButton(multi_select_yes_str, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
					}
					
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);	 
			    alert.show();
			}
			else
			{
				String multi_delete_message_str = getString(R.string.multi_delete_message);			
				String multi_delete_yes_str = getString(R.string.str_yes);
				String multi_delete_no_str = getString(R.string.str_no);
								
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(multi_delete_message_str)
				.setCancelable(false)
				.setPositiveButton(multi_delete_yes_str, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// user select on "OK", delete it                 
						mMultiMode = false;
						mNormalChoiceLayout.setVisibility(View.VISIBLE);						
						mMultiChoiceLayout.setVisibility(View.GONE);
							
						multi_progress_dialog = new MultiProgressDialog(SC300WIFIListViewerAct.this, getString(R.string.delete_file));
							
						//Progress bar will be processed by the delete thread.
						//So it cant be cancelled by the back key.
						multi_progress_dialog.setCancelable(false);
							
						getString(R.string.str_no);

						multi_progress_dialog
						.setOnClickListener(new ProgressDialogListener() {     	                         
							// The dialog's button asks the thread to stop and closes the dialog at
							// once, without waiting for the thread to finish.
							public void onClick(AlertDialog button) {
								mDeleteProgressThread.setCancel();                            
								multi_progress_dialog.dismiss();
							}
						});
							multi_progress_dialog.show();
								
							// The thread reports progress and completion through uiHandler and
							// works through the selected path list.
							mDeleteProgressThread = new DeleteProgressThread(uiHandler, 0);
							mDeleteProgressThread.setFileArray(mMultiSelectPathArray);
							mDeleteProgressThread.start();
					}					
				})
				.setNegativeButton(multi_delete_no_str, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				 
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
			    alert.show();				
			}
		}
		else if(v.getId() == R.id.youtube_mode_cancel_button) 
		{
			// Same behaviour as the Wi-Fi YouTube cancel button, reached through a different view
			// id.
			mYoutubeSelectionMode = false;
			mNormalChoiceLayout.setVisibility(View.VISIBLE);
			mYoutubeChoiceLayout.setVisibility(View.GONE);
			ListUpdate();
		}
		else if(v.getId() == R.id.video_sort_filter_button) 
		{
			// Both branches call toggle, so every click flips the video filter.
			if(mVideoFilterButton.isOn()) {
				mVideoFilterButton.toggle();
			}
			else {
				mVideoFilterButton.toggle();
			}
			
			// Rebuilt from scratch from both buttons. Example: turning video on while photo is off
			// gives 12|1 = 13.
			mFilterData = 12;
			
			if(mVideoFilterButton.isOn()) mFilterData |= 1;
			if(mPhotoFilterButton.isOn()) mFilterData |= 2;
			
			String select_all_str = getString(R.string.select_all_name);
			mMultiSelectAllButton.setText(select_all_str);
			mSelectAllMode = false;			
			// The selection is dropped because the listing changes; the null check covers clicks
			// outside multi mode, where the list is null.
			if(mMultiSelectPathArray != null) mMultiSelectPathArray.clear();
			
			//Initialize Cut, Copy button to Disable            	
			mMultiCopyButton.setEnabled(false);
			mMultiCutButton.setEnabled(false);
			
			mStorageManager.SetFilterAttribute(mFilterData);			
			ListUpdate();
		}
		else if(v.getId() == R.id.photo_sort_filter_button) 
		{
			// Both branches call toggle, so every click flips the photo filter. Example: photo on
			// with video off gives 12|2 = 14.
			if(mPhotoFilterButton.isOn()) {
				mPhotoFilterButton.toggle();
			}
			else {
				mPhotoFilterButton.toggle();
			}
			
			mFilterData = 12;
			
			if(mVideoFilterButton.isOn()) mFilterData |= 1;
			if(mPhotoFilterButton.isOn()) mFilterData |= 2;
			
			String select_all_str = getString(R.string.select_all_name);
			mMultiSelectAllButton.setText(select_all_str);
			mSelectAllMode = false;			
			if(mMultiSelectPathArray != null) mMultiSelectPathArray.clear();
			
			//Initialize Cut, Copy button to Disable            	
			mMultiCopyButton.setEnabled(false);
			mMultiCutButton.setEnabled(false);
			
			mStorageManager.SetFilterAttribute(mFilterData);			
			ListUpdate();
		}
		else if(v.getId() == R.id.remocon_liveview_button)		{
			/*
			 * StatusMode is checked, if it is capturing or recording or not.
			 * If it is neither capturing nor recording, LiveView is started
			 */
			if(mStatusMode == -1)
			{		 
				String tmpModeStr;
				int tmpModeValue;

				try
				{
					tmpModeStr = mAmbaManager.getMode();
				}
				catch(AmbaTimeoutException e)
				{
					Message localMsg = uiHandler.obtainMessage();

					Bundle b = new Bundle();

					b.putString("type", "AmbaStreamError");
					b.putInt("mode", 5);

					localMsg.setData(b);
					uiHandler.sendMessage(localMsg);
					return;
				}

				if(tmpModeStr != null)
				{
					tmpModeValue = Integer.valueOf(tmpModeStr);
					mStatusMode = tmpModeValue;
				}
			}

			if(mLiveViewButtonPressed == false)
			{
				Log.d(TAG, "LiveView Button Pressed");
				mLiveViewButtonPressed = true;

				// Whatever getMode gave is replaced here by the manager's cached current mode
				// before the check.
				mStatusMode = mAmbaManager.StaticGetCurrentMode();

				// Live view refuses one more mode than configuration, mode 30, along with 21, 31,
				// 40, 41, 50, 51 and an active capture.
				if(!((mStatusMode == 21) ||
						(mStatusMode == 31) ||
						(mStatusMode == 30) ||
						(mStatusMode == 41) ||
						(mStatusMode == 40) ||
						(mStatusMode == 50) ||
						(mStatusMode == 51) ||
						(mCaptureInProcess == true)))
				{
					mLiveViewAsyncTask = new LiveViewAsyncTask();
					mLiveViewAsyncTask.execute();						
				}
				else
				{
					//Give warning
					alert_ok_dialog(getString(R.string.dont_activate_liveview_while_recording_and_playback));
					// Cleared on refusal so the user can press live view again later.
					mLiveViewButtonPressed = false;
				}
			}
		}
		/*
		 * Capture button is pressed
		 */
		else if(v.getId() == R.id.remocon_captur_button) {

			if(mRecordButtonAlreadyPressed == false)
			{
				mRecordButtonAlreadyPressed = true;

				//Disable all buttons except "LiveView" button, after pressing "Capture" button.
				disable_remocon_mode_button();

				if(mStatusMode == -1) {

					String tmpModeStr;
					int tmpModeValue;

					try
					{
						tmpModeStr = mAmbaManager.getMode();
					}
					catch(AmbaTimeoutException e)
					{
						Message localMsg = uiHandler.obtainMessage();

						Bundle b = new Bundle();

						b.putString("type", "AmbaStreamError");
						b.putInt("mode", 5);

						localMsg.setData(b);
						uiHandler.sendMessage(localMsg);
						return;
					}

					if(tmpModeStr != null)
					{
						tmpModeValue = Integer.valueOf(tmpModeStr);
						mStatusMode =tmpModeValue;
					}
				}
				// Modes 1, 10 and 11 take a still shot; any other value, including -1 when getMode
				// returned null, starts a capture. Example: mode 2 starts a capture, mode 10 takes
				// a still shot.
				if((mStatusMode != 1) &&
						(mStatusMode != 10) &&
							(mStatusMode != 11)) {
					mAmbaCaptureStartAsyncTask = new AmbaCaptureStartAsyncTask();
					mAmbaCaptureStartAsyncTask.execute();						 
				}
				else {
					// mode == 1 or 10 or 11
					mAmbaStillShotAsyncTask = new AmbaStillShotAsyncTask();				   
					mAmbaStillShotAsyncTask.execute();					 
				}

				// Buttons come back as soon as the task has been launched, not when the capture
				// ends.
				enable_remocon_mode_button();
			}
		}

		/*
		 * Video mode button
		 */
		else if (v.getId() == R.id.remocon_video_mode_button) {

			if(mStatusMode == -1) {

				String tmpModeStr;
				int tmpModeValue;

				try
				{
					tmpModeStr = mAmbaManager.getMode();
				}
				catch(AmbaTimeoutException e)
				{
					Message localMsg = uiHandler.obtainMessage();

					Bundle b = new Bundle();

					b.putString("type", "AmbaStreamError");
					b.putInt("mode", 5);

					localMsg.setData(b);
					uiHandler.sendMessage(localMsg);
					return;
				}

				if(tmpModeStr != null)
				{
					tmpModeValue = Integer.valueOf(tmpModeStr);
					mStatusMode =tmpModeValue;
				}
			}

			// Modes 2 and 20 start a mode change; 21 and 31 show a refusal; any other mode does
			// nothing.
			if(mStatusMode == 2 || mStatusMode == 20){
				//change video_mode only	
				mModeChangeAsyncTask = new ModeChangeAsyncTask();
				mModeChangeAsyncTask.execute();
			}
			else if((mStatusMode == 21) ||
					(mStatusMode == 31))
			{
				alert_ok_dialog(getString(R.string.mode_change_is_impossible));
			}

		}

		/*
		 * Photo mode button
		 */
		else if (v.getId() == R.id.remocon_photo_mode_button) {

			if(mStatusMode == -1) {

				String tmpModeStr;
				int tmpModeValue;

				try
				{
					tmpModeStr = mAmbaManager.getMode();
				}
				catch(AmbaTimeoutException e)
				{
					Message localMsg = uiHandler.obtainMessage();

					Bundle b = new Bundle();

					b.putString("type", "AmbaStreamError");
					b.putInt("mode", 5);

					localMsg.setData(b);
					uiHandler.sendMessage(localMsg);
					return;
				}

				if(tmpModeStr != null)
				{
					tmpModeValue = Integer.valueOf(tmpModeStr);
					mStatusMode =tmpModeValue;
				}
			}

			// Modes 1 and 10 start a mode change; 11 shows a refusal; other modes are ignored.
			if(mStatusMode == 1 || mStatusMode == 10){
				//change photo_mode only	
				mModeChangeAsyncTask = new ModeChangeAsyncTask();
				mModeChangeAsyncTask.execute();
			} 
			else if(mStatusMode == 11){
				alert_ok_dialog(getString(R.string.mode_change_is_impossible));
			}	
		}

		/*
		 * TimeLapse mode button
		 */
		else if (v.getId() == R.id.remocon_timelapse_mode_button) {

			if(mStatusMode == -1) {

				String tmpModeStr;
				int tmpModeValue;
				try
				{
					tmpModeStr = mAmbaManager.getMode();
				}
				catch(AmbaTimeoutException e)
				{
					Message localMsg = uiHandler.obtainMessage();

					Bundle b = new Bundle();

					b.putString("type", "AmbaStreamError");
					b.putInt("mode", 5);

					localMsg.setData(b);
					uiHandler.sendMessage(localMsg);
					return;
				}

				if(tmpModeStr != null)
				{
					tmpModeValue = Integer.valueOf(tmpModeStr);
					mStatusMode =tmpModeValue;
				}
			}

			// Modes 3 and 30 start a mode change; 31 shows a refusal; other modes are ignored.
			if(mStatusMode == 3 || mStatusMode == 30) {
				//change timelapse_mode only	
				mModeChangeAsyncTask = new ModeChangeAsyncTask();
				mModeChangeAsyncTask.execute();
			}			
			else if(mStatusMode == 31) {
				alert_ok_dialog(getString(R.string.mode_change_is_impossible));
			}
		}

		/*
		 * Playback mode button
		 */
		else if (v.getId() == R.id.remocon_playback_mode_button) {

			if(mStatusMode == -1) {

				String tmpModeStr;
				int tmpModeValue;

				try
				{
					tmpModeStr = mAmbaManager.getMode();
				}
				catch(AmbaTimeoutException e)
				{
					Message localMsg = uiHandler.obtainMessage();

					Bundle b = new Bundle();

					b.putString("type", "AmbaStreamError");
					b.putInt("mode", 5);

					localMsg.setData(b);
					uiHandler.sendMessage(localMsg);
					return;
				}

				if(tmpModeStr != null)
				{
					tmpModeValue = Integer.valueOf(tmpModeStr);
					mStatusMode =tmpModeValue;
				}
			}

			// Modes 4, 40 and 41 start a mode change; every other mode is ignored silently, with
			// no refusal message.
			if(mStatusMode == 4 || mStatusMode == 40 || mStatusMode == 41){
				//change playback_mode only	
				mModeChangeAsyncTask = new ModeChangeAsyncTask();
				mModeChangeAsyncTask.execute();
			}

		}		
		/*
		 * Config mode button
		 */
		else if(v.getId() == R.id.remocon_conf_mode_button){
			if(mStatusMode == -1) {

				String tmpModeStr;
				int tmpModeValue;

				try
				{
					tmpModeStr = mAmbaManager.getMode();
				}
				catch(AmbaTimeoutException e)
				{
					Message localMsg = uiHandler.obtainMessage();

					Bundle b = new Bundle();

					b.putString("type", "AmbaStreamError");
					b.putInt("mode", 5);

					localMsg.setData(b);
					uiHandler.sendMessage(localMsg);
					return;
				}

				if(tmpModeStr != null)
				{
					tmpModeValue = Integer.valueOf(tmpModeStr);
					mStatusMode =tmpModeValue;
				}
			}
			// Modes 5, 50 and 51 start a mode change; other modes are ignored silently.
			if(mStatusMode == 5 || mStatusMode == 50 || mStatusMode == 51){
				//change config_mode only	
				mModeChangeAsyncTask = new ModeChangeAsyncTask();
				mModeChangeAsyncTask.execute();
			} 

		}
		
	}

	/*
	 * Shows a camera's remote file listing as a tappable list and relays camera events to the screen.
	 * ListInit binds parallel per-entry lists (display name, type, path, size) to the adapter. It
	 * installs click handlers that read those lists by list position to enter folders, open photos or
	 * videos, toggle multi-selection, or launch FileEditAct. ListUpdate re-reads mFileArray into the
	 * same lists, refreshes the path label and the up button, and notifies the adapter. Camera
	 * callbacks arrive through onExternalDataChanged: setting changes are saved through AmbaManager,
	 * and every other event is posted to uiHandler as a typed Bundle.
	 */

	@Override
	public void onExternalDataChanged(int data_change_type, int data_change_value, int data_change_value2) {
		String[] value_array = null;
		int array_index = -1;

		// Type 1 is a mode report: the UI work is not done here but posted to uiHandler as an
		// "AmbaModeChanged" message.
		if(data_change_type == 1) {
			if(mStatusMode != data_change_value) {
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaModeChanged");
				b.putInt("mode", data_change_value);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
			}
		} else if(data_change_type == 0) {
			// Type 0 is a setting change: data_change_value picks the setting and
			// data_change_value2 carries its new value.
			switch(data_change_value) {
			case 0:
				// The value is 1-based, so data_change_value2 = 1 reads element 0 of the
				// resolution array; a value of 0 would give index -1.
				array_index = data_change_value2 - 1;
				value_array = getResources().getStringArray(R.array.whole_video_resolution_list);
				mAmbaManager.saveStringProperty("-1", "video resolution", value_array[array_index]);
				break;
			case 1:
				if(data_change_value2 == 0)
					mAmbaManager.saveStringProperty("-1", "voice record", "off");
				else
					mAmbaManager.saveStringProperty("-1", "voice record", "on");
				break;
			case 2:
				// Values 0 to 6 map to off, 1s, 5s, 30s, 60s, 300s and 600s; any other value saves
				// nothing.
				switch(data_change_value2) {
				case 0:
					mAmbaManager.saveStringProperty("-1", "sc100 time lapse", "off");
					break;
				case 1:
					mAmbaManager.saveStringProperty("-1", "sc100 time lapse", "1s");
					break;
				case 2:
					mAmbaManager.saveStringProperty("-1", "sc100 time lapse", "5s");
					break;
				case 3:
					mAmbaManager.saveStringProperty("-1", "sc100 time lapse", "30s");
					break;
				case 4:
					mAmbaManager.saveStringProperty("-1", "sc100 time lapse", "60s");
					break;
				case 5:
					mAmbaManager.saveStringProperty("-1", "sc100 time lapse", "300s");
					break;
				case 6:
					mAmbaManager.saveStringProperty("-1", "sc100 time lapse", "600s");
					break;
				default:
					break;
				}
				break;
			case 3:
				array_index = data_change_value2 - 1;
				value_array = getResources().getStringArray(R.array.whole_photo_resolution_list);
				mAmbaManager.saveStringProperty("-1", "photo resolution", value_array[array_index]);
				break;
			case 4:
				array_index = data_change_value2 - 1;
				value_array = getResources().getStringArray(R.array.sc300_high_speed_list);
				mAmbaManager.saveStringProperty("-1", "high speed photograpy", value_array[array_index]);
				break;
			default:
				break;
			}
			// update bottom view
			RefreshBottomInfo();
		} else if(data_change_type == 2 || 
				  data_change_type == 3 || 
				  data_change_type == 10 ||
				  data_change_type == 4 ||
				  data_change_type == 5) {
			// Types 2, 3, 4, 5 and 10 all post "AmbaStreamError" with the raw type as "mode", so
			// the handler can tell them apart.
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "AmbaStreamError");
			b.putInt("mode", data_change_type);
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);
		} else if(data_change_type == 6 || 
				  data_change_type == 7 ){
			// Types 6 and 7 share "AmbaPopupInterrupt", again passing the type through.
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "AmbaPopupInterrupt");
			b.putInt("mode", data_change_type);
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);	
		} else if(data_change_type == 8) {
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "AmbaCardFullError");
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);
		} else if(data_change_type == 9) {
			Message localMsg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "AmbaLowBatteryInterrupt");
			localMsg.setData(b);
			uiHandler.sendMessage(localMsg);	
		}
	}
    
	/**
	 * Reads the raw build resource in 32-byte chunks and returns its trimmed text, or null on an
	 * IOException or an empty resource.
	 */
	private String get_build_date_string() {
		String read_str = null;
		InputStream input = getResources().openRawResource(R.raw.build);
		try {
			int bytes_read = -1;
			byte[] buf = new byte[32];
			while (true) {
				bytes_read = input.read(buf);
				if (bytes_read <= 0)
					break;
				// Each pass replaces read_str, so the result is the text of the final read.
				read_str = new String(buf, 0, bytes_read);
			}
			input.close();
		} catch (IOException e) {
			return null;
		}
		if (read_str != null)
			read_str = read_str.trim();

		return read_str;
	}


	/**
	 * Must run after mFileArray, mListView and mPathText are set, because it fills the lists from
	 * mFileArray and binds them to mListView.
	 */
	public void ListInit() {
		GetFileInfoArray(mFileArray);
		mAdapter = new WIFIFileViewAdapter(this,
				mFileViewableArray, mFileTypeArray, mFilePathArray);
		mListView.setAdapter(mAdapter);
		mListView.setClickable(true);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View tmpView,
					int position, long id) {
				// A true result from checkWeakRssiAndQuit drops the tap entirely.
				boolean ret = checkWeakRssiAndQuit();
				if(ret)
					return;
				if (mMultiMode) {
					/* Add or delete the file to path array */
					if ((mFileTypeArray.get(position) != 8)
							&& ((mFileTypeArray.get(position) == 0)
									|| (mFileTypeArray.get(position) == 1)
									|| (mFileTypeArray.get(position) == 2)
									|| (mFileTypeArray.get(position) == 3)
									|| (mFileTypeArray.get(position) == 9)
									|| (mFileTypeArray.get(position) == 11)
									|| (mFileTypeArray.get(position) == 12)
									|| (mFileTypeArray.get(position) == 13)
									|| (mFileTypeArray.get(position) == 14)
									|| (mFileTypeArray.get(position) == 20)))
					{

						TextView label = (TextView) tmpView
								.findViewById(R.id.label);
						String tmp_path_str = mFilePathArray.get(position);

						// Toggles selection: a selected path is removed and drawn black and
						// normal, a new one is added and drawn bold in translucent red.
						if (mMultiSelectPathArray.contains(tmp_path_str)) {
							int path_index = mMultiSelectPathArray
									.indexOf(tmp_path_str);
							mMultiSelectPathArray.remove(tmp_path_str);
							label.setTextColor(Color.BLACK);
							label.setTypeface(null, Typeface.NORMAL);
						} else {
							mMultiSelectPathArray.add(tmp_path_str);
							label.setTextColor(0x70FF2F2F);
							label.setTypeface(null, Typeface.BOLD);
							long file_size = mFileSizeArray.get(position);
						}
					}

					mHighlightIndex = -1;
					mHighlightString = null;

					// Copy and delete stay enabled only while at least one path is selected.
					if (mMultiSelectPathArray != null) {
						int array_size = mMultiSelectPathArray.size();
						if (array_size == 0) {
							mMultiCopyButton.setEnabled(false);
							mMultiDeleteButton.setEnabled(false);
						} else {
							mMultiCopyButton.setEnabled(true);
							mMultiDeleteButton.setEnabled(true);
						}
					} else {
						mMultiCopyButton.setEnabled(false);
						mMultiDeleteButton.setEnabled(false);
					}
				} else {
					if (mFileTypeArray.get(position) == 8) {
						// GoDirectory returns the new folder path, or null if the move failed, in
						// which case the list is left as it is.
						String tmp_path = mWIFIFileManager
								.GoDirectory(mFilePathArray.get(position));

						if (tmp_path != null) {
							mCurrentPath = tmp_path;
							// Multi-select is offered in every folder except the one reported as
							// "DCIM".
							if (!mCurrentPath.equals("DCIM"))
								mMultiButton.setVisibility(View.VISIBLE);
							mFileListAsyncTask = new FileListAsyncTask();
							mFileListAsyncTask.execute();
						}
					} else if ((mFileTypeArray.get(position) == 0)
							|| (mFileTypeArray.get(position) == 1)
							|| (mFileTypeArray.get(position) == 2)
							|| (mFileTypeArray.get(position) == 3)
							|| (mFileTypeArray.get(position) == 11)
							|| (mFileTypeArray.get(position) == 12)
							|| (mFileTypeArray.get(position) == 13)
							|| (mFileTypeArray.get(position) == 14)) {
						// Selects the new row and clears the previous one; mPrevHighlightIndex
						// remembers it for the next tap.
						String path_str = mFilePathArray.get(position);
						mHighlightIndex = position;
						mHighlightString = path_str;
						HighLightView(mHighlightIndex, true);
						if (mHighlightIndex != mPrevHighlightIndex) {
							HighLightView(mPrevHighlightIndex, false);
						}
						mPrevHighlightIndex = mHighlightIndex;

						// A ".jpg" or ".JPG" anywhere in the path downloads and shows the photo;
						// every other openable type goes to the player, with multi support off.
						if (path_str.indexOf(".jpg") != -1
								|| path_str.indexOf(".JPG") != -1) {
							mDownloadAndViewWifiFileAsyncTask = new DownloadAndViewWifiFileAsyncTask();
							mDownloadAndViewWifiFileAsyncTask.setPath(path_str);
							mDownloadAndViewWifiFileAsyncTask.execute();
						} else {
							// ex: play an.mp4
							mPlayWifiFileAsyncTask = new PlayWifiFileAsyncTask();
							mPlayWifiFileAsyncTask.setPath(path_str);
							mPlayWifiFileAsyncTask.setMultiSupport(false);
							mPlayWifiFileAsyncTask.execute();
						}
					}
				}

			}
		});

		mListView.setLongClickable(true);
		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int position, long arg3) {
						// Returning true in every branch consumes the long press, so no normal
						// click follows it.
						boolean ret = checkWeakRssiAndQuit();
						if(ret)
							return true;
						if (!mMultiMode && !mYoutubeSelectionMode) {
							Object obj = mListView
									.getItemAtPosition(position);

							if (mFileTypeArray.get(position) == 8) {
								String tmp_path = mWIFIFileManager
										.GoDirectory(mFilePathArray.get(position));
								if (tmp_path != null)
									mCurrentPath = tmp_path;
								// Unlike a tap, the folder is listed synchronously here, and the
								// ListUpdate below shows it; on a null listing a toast is shown
								// and the list is not refreshed.
								mFileArray = mWIFIFileManager
										.GetFileListForCurrentFolder(mAmbaManager);
								if (mFileArray == null) {
									String tmp_string = getString(R.string.dir_access_error);
									Toast toast = Toast
											.makeText(
													getApplicationContext(),
													tmp_string,
													Toast.LENGTH_LONG);
									toast.show();
									return true;
								}
							} else if (mFileTypeArray.get(position) != 10) {
								long file_size = 0;
								if (mStorageType == 0) {
									Intent i = new Intent(
											SC300WIFIListViewerAct.this,
											FileEditAct.class);
									i.putExtra("from", "file");

									String file_name = mFilePathArray
											.get(position);
									mFileSize = mFileSizeArray.get(position);
									i.putExtra("file_path", file_name);
									i.putExtra("file_mode", 1);
									startActivityForResult(i, 0);
								} else {
									// For the other storage types the editor also gets the size, a
									// "backup" target, and whether emulated internal storage
									// exists.
									Intent i = new Intent(
											SC300WIFIListViewerAct.this,
											FileEditAct.class);
									i.putExtra("from", "file");
									i.putExtra("to", "backup");

									if (mStorageManager
											.IsEmulatedInternalStorageExist()) {
										i.putExtra("sub_opt", "yes_int");
									} else {
										i.putExtra("sub_opt", "no_int");
									}
									// Firmware below 2 sends "yes_delete" and 2 to 3 sends
									// "no_delete"; versions above 3 send no sub_opt2.
									if(mFWCompatibleVer < 2) {
										i.putExtra("sub_opt2", "yes_delete");
									} else if(mFWCompatibleVer >= 2 && 
									   mFWCompatibleVer <= 3) {
										i.putExtra("sub_opt2", "no_delete");
									}

									String file_name = mFilePathArray
											.get(position);
									file_size = mFileSizeArray.get(position);
									mFileSize = mFileSizeArray.get(position);
									i.putExtra("file_path", file_name);
									i.putExtra("file_size", file_size);
									i.putExtra("file_mode", 1);
									startActivityForResult(i, 0);
								}
							}

							mHighlightIndex = position;
							mHighlightString = mFilePathArray.get(position);

							ListUpdate();
						}
						return true;
					}
				});

		// The label shows the path relative to the root, except at "DCIM", which shows "/" and
		// returns before the up-button update.
		if (mCurrentPath != null && mCurrentPath.compareTo("") != 0) {
			String current_path = mCurrentPath;
			String root_path = mWIFIFileManager.GetRootPath();
			if (root_path == null || root_path.compareTo("") == 0)
				return;
			if (current_path != null && current_path.equals("DCIM")) {
				mPathText.setText("/");
				mPathText.setTypeface(null, Typeface.BOLD);
				mAdapter.notifyDataSetChanged();
				return;
			}

			String display_path = null;
			// replaceFirst treats root_path as a regular expression; for a root "/root" and
			// current path "/root/sub" the label reads "/sub".
			String relative_path = current_path.replaceFirst(root_path, "");
			if (relative_path != null && mStorageType == 0) {
				display_path = relative_path;
			} else if (relative_path != null && mStorageType == 2) {
				display_path = relative_path;
			} else {
				display_path = relative_path;
			}

			mPathText.setText(display_path);
			mPathText.setTypeface(null, Typeface.BOLD);
		}

		String tmp_root_path = mWIFIFileManager.GetRootPath();
		if (tmp_root_path == null || tmp_root_path.compareTo("") == 0)
			return;
		// The up button is disabled only when the current path equals the root path.
		if (tmp_root_path.equals(mCurrentPath)) {
			SetUpperState(false);
		} else {
			SetUpperState(true);
		}
	}
	
	/**
	 * Rebuilds the row lists from mFileArray, so callers must store a new listing there first, as
	 * the long-press folder branch does.
	 */
	public void ListUpdate() {
		GetFileInfoArray(mFileArray);

		if (mCurrentPath != null && mCurrentPath.compareTo("") != 0) {
			String current_path = mCurrentPath;
			String root_path = mWIFIFileManager.GetRootPath();

			if (root_path == null || root_path.compareTo("") == 0)
				return;

			if (current_path != null && current_path.equals("DCIM")) {
				mPathText.setText("/");
				mPathText.setTypeface(null, Typeface.BOLD);

				// mAdapter may still be null when this runs before ListInit, hence the checks.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				return;
			}

			String display_path = null;
			String relative_path = current_path.replaceFirst(root_path, "");
			if (relative_path != null && mStorageType == 0) {
				display_path = relative_path;
			} else if (relative_path != null && mStorageType == 2) {
				display_path = relative_path;
			} else {
				display_path = relative_path;
			}

			mPathText.setText(display_path);
			mPathText.setTypeface(null, Typeface.BOLD);
		}

		String tmp_root_path = mWIFIFileManager.GetRootPath();
		// Unlike ListInit, a missing root skips only the up-button update; the adapter is still
		// notified.
		if (tmp_root_path != null && tmp_root_path.compareTo("") != 0) {
			if (tmp_root_path.equals(mCurrentPath)) {
				SetUpperState(false);
			} else {
				SetUpperState(true);
			}
		}

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Only storage type 0 touches the edit button; disabled buttons are shown in grey 0xFF606060.
	 */
	private void SetPasteState(boolean paste_flag) {
		if (mStorageType == 0) {
			if (paste_flag) {
				mEditButton.setEnabled(true);
				mEditButton.setTextColor(Color.WHITE);
			} else {
				mEditButton.setEnabled(false);
				mEditButton.setTextColor(0xFF606060);
			}
		}
	}

	/**
	 * Enables or greys out the up button; both list methods call it after comparing the current
	 * path with the root.
	 */
	private void SetUpperState(boolean upper_flag) {
		if (upper_flag) {
			mGoUpperButton.setEnabled(true);
			mGoUpperButton.setTextColor(Color.WHITE);
		} else {
			mGoUpperButton.setEnabled(false);
			mGoUpperButton.setTextColor(0xFF606060);
		}
	}

	/*
	 * Builds and serves a camera file list for a Wi-Fi viewer screen, and moves files between the
	 * camera and the phone. GetFileInfoArray turns raw directory rows into four parallel lists (full
	 * path, display name, type code, size), filtered by mFilterData, and then re-finds the highlighted
	 * entry by path. Copy or move requests go through ExecuteFileOperation, which shows a progress
	 * dialog and starts a ProgressThread posting to uiHandler. The HTTP helpers open authenticated
	 * streams to the camera, and download_from_http_with_auth saves one stream to app-private storage.
	 * The remaining helpers convert bytes to ints and scale bitmaps.
	 */

	/**
	 * Rows are read as [0] directory, [1] file name, [2] size as a decimal string parsed by
	 * Long.valueOf. A null array leaves all lists empty, while an empty array adds one "(No File)"
	 * placeholder of type 10 and size 0.
	 */
	private void GetFileInfoArray(String[][] tmp_file_data)
	{
		if (mFilePathArray.size() > 0)
			mFilePathArray.clear();
		if (mFileTypeArray.size() > 0)
			mFileTypeArray.clear();
		if (mFileViewableArray.size() > 0)
			mFileViewableArray.clear();
		if (mFileSizeArray.size() > 0)
			mFileSizeArray.clear();

		long current_time = LiveViewAct2.getTickCount();

		if (tmp_file_data != null )
		{
			if ((tmp_file_data.length == 0))
			{
				mFilePathArray.add("(No File)");
				mFileViewableArray.add("(No File)");
				mFileTypeArray.add( Integer.valueOf(10) );
				mFileSizeArray.add( Long.valueOf(0) );
			}
			else
			{
				for (int i = 0; i < tmp_file_data.length; i++)
				{
					if ((tmp_file_data[i][0] != null) && (tmp_file_data[i][1] != null))
					{
						String tmpDirectoryStr = tmp_file_data[i][0].toString();
						String tmpFileStr = tmp_file_data[i][1].toString();
						if(tmpFileStr.equals("dsp.log"))
							continue;
					}

					// Rows with no name are dropped, as are rows named "dsp.log".
					if (tmp_file_data[i][1] == null)
						continue;
					
					String file_path = tmp_file_data[i][1].toString();

					if(file_path.equals("dsp.log"))
						continue;
					
					// The extension keeps its dot and is matched case-sensitively, so "a.MP4"
					// falls into the unfiltered branch and gets type 8.
					int dotPos = file_path.lastIndexOf(".");
					String extension = "";

					if(dotPos != -1)
					{
						extension = file_path.substring(dotPos);
					}

					if ((0 == extension.compareTo(".mp4")) || (0 == extension.compareTo(".jpg")))
					{
						String file_dir_path = tmp_file_data[i][0].toString();
						String file_name = glob_application.ExtractFileName(file_path);

						if (0 == extension.compareTo(".mp4"))
						{							
							// An .mp4 equal to the file manager's cut path gets type 12 and any
							// other .mp4 gets type 1; the .jpg branch below uses 13 and 2 the same
							// way.
							if ((mFilterData & 1) != 0)
							{
								String cut_path = mWIFIFileManager.GetCutPath();
								if (0 == file_path.compareTo(cut_path) )
								{
									
									mFileViewableArray.add(file_name);
									mFileSizeArray.add( Long.valueOf(tmp_file_data[i][2]) );
									
									// A root directory "/" is not doubled: ("/", "a.mp4") gives
									// "/a.mp4", and ("/DCIM", "a.mp4") gives "/DCIM/a.mp4".
									if (file_dir_path.equals("/")) 
									{
										mFilePathArray.add("/" + file_path);
									} 
									else 
									{
										mFilePathArray.add(file_dir_path + "/" + file_path);
									}

									mFileTypeArray.add(Integer.valueOf(12));	
								}
								else
								{
									mFileViewableArray.add(file_name);
									mFileSizeArray.add( Long.valueOf(tmp_file_data[i][2]) );
									
									if (file_dir_path.equals("/")) 
									{
										mFilePathArray.add("/" + file_path);
									} 
									else 
									{
										mFilePathArray.add(file_dir_path+ "/" + file_path);
									}
									mFileTypeArray.add(Integer.valueOf(1));
								}
							}
						}
						else if (0 == extension.compareTo(".jpg"))
						{
							if ((mFilterData & 2) != 0)
							{
								String cut_path = mWIFIFileManager.GetCutPath();
								if (0 == file_path.compareTo(cut_path) )
								{
									mFileViewableArray.add(file_name);
									mFileSizeArray.add( Long.valueOf(tmp_file_data[i][2]) );
									if (file_dir_path.equals("/")) 
									{
										mFilePathArray.add("/" + file_path);
									} 
									else 
									{
										mFilePathArray.add(file_dir_path+ "/" + file_path);
									}
									mFileTypeArray.add(Integer.valueOf(13));	
								}
								else
								{
									mFileViewableArray.add(file_name);
									mFileSizeArray.add( Long.valueOf(tmp_file_data[i][2]) );
									if (file_dir_path.equals("/")) 
									{
										mFilePathArray.add("/" + file_path);
									} 
									else 
									{
										mFilePathArray.add(file_dir_path+ "/" + file_path);
									}
									mFileTypeArray.add(Integer.valueOf(2));
								}
							}
						}
					}
					else
					{
						// Any other entry is listed regardless of the filter
						mFileSizeArray.add( Long.valueOf(tmp_file_data[i][2]) );
						String file_dir_path = tmp_file_data[i][0].toString();
						if (file_dir_path.equals("/")) 
						{
							mFilePathArray.add("/" + file_path);
						} 
						else 
						{
							mFilePathArray.add(file_dir_path + "/" + file_path);
						}
						String file_name = glob_application.ExtractFileName(file_path);
						mFileViewableArray.add(file_name);
						mWIFIFileManager.GetCutPath();
						mFileTypeArray.add(Integer.valueOf(8));
					}
				}
			}
		}
		
		long finish_time = LiveViewAct2.getTickCount();
		Log.e(TAG, String.format("GetFileInfoArray time = %d", (int) (finish_time - current_time)));
		
		// After a rebuild the saved index may point at another file. Example: the highlight was
		// "/DCIM/b.jpg" at index 1, and a new file now sits at index 1. The loop finds b.jpg at
		// index 2 and moves the index there; if the path is gone, both fields are cleared. An
		// index past the end is only logged and left as it is.
		if ( (mHighlightIndex != -1) && (mHighlightString != null) )
		{
			int totalCount = mFilePathArray.size();
			if (mHighlightIndex < totalCount)
			{
				String currentPathStr = mFilePathArray.get(mHighlightIndex);
				if (!mHighlightString.equals(currentPathStr))
				{
					boolean matched = false;
					int totalSize = mFilePathArray.size();
					for (int x = 0; x < totalSize; x++)
					{
						String pathStr = mFilePathArray.get(x);
						if (pathStr.equals(mHighlightString))
						{
							mHighlightIndex = x;
							matched = true;
							break;
						}
					}

					if (!matched)
					{
						mHighlightIndex = -1;
						mHighlightString = null;
					}
				}
			}
			else
			{
				Log.e(TAG, "passed index out of bound");
			}
		}
	}
	
	/**
	 * Returns 0 unless a cut/save path list or a single cut/save path is pending and emulated
	 * internal storage exists. In that case the file manager decides the result, with the list
	 * case tested first.
	 */
	private int checkSameFileExistInMemory()
	{
		int result = 0;
		
		if ((mWIFIFileManager.IsCutPathListExist()) || (mWIFIFileManager.IsSavePathListExist()) )
		{
			if (mStorageManager.IsEmulatedInternalStorageExist())
			{
				result = mWIFIFileManager.IsSameFileListExistInMemory(true);
			}
		}
		else if ( (mWIFIFileManager.IsSavePathExist()) || (mWIFIFileManager.IsCutPathExist()) )
		{
			if (mStorageManager.IsEmulatedInternalStorageExist())
			{
				result = mWIFIFileManager.IsSameFileListExistInMemory(true);
			}
		}
		
		return result;
	}
	
	/**
	 * Same checks as checkSameFileExistInMemory, but the comparison is made against path_str.
	 */
	private int checkSameFileExistInPath(String path_str)
	{
		int result = 0;
			
		if ((mWIFIFileManager.IsCutPathListExist()) || (mWIFIFileManager.IsSavePathListExist()) )
		{
			if (mStorageManager.IsEmulatedInternalStorageExist())
			{
				result = mWIFIFileManager.IsSameFileListExistInPath(true, path_str);
			}
		}
		else if ( (mWIFIFileManager.IsSavePathExist()) || (mWIFIFileManager.IsCutPathExist()) )
		{
			if (mStorageManager.IsEmulatedInternalStorageExist())
			{
				result = mWIFIFileManager.IsSameFileListExistInPath(true, path_str);
			}
		}
		
		return result;	
	}
	
	/**
	 * A pending path list gets a MultiProgressDialog, whose cancel button calls setCancel on the
	 * thread. A single pending path gets a horizontal ProgressDialog with the copy message for
	 * option 11 or the move message for option 12, and its button calls stop_operation. Only the
	 * single-path thread receives newPath. Nothing starts when neither kind of path is pending.
	 */
	private void ExecuteFileOperation(int option, final String newPath)
	{
		if ( (mWIFIFileManager.IsCutPathListExist()) || (mWIFIFileManager.IsSavePathListExist()) )
		{
			multi_progress_dialog = new MultiProgressDialog(SC300WIFIListViewerAct.this, getString(R.string.backup_copy_text));
				
			if ((mWIFIFileManager.IsCutPathListExist()) || (mWIFIFileManager.IsSavePathListExist()) )
			{
				if (option == 11)
				{
				}
				else
				{
				}
			}

			multi_progress_dialog.setCancelable(false);
			String str_no = getString(R.string.str_no);
			multi_progress_dialog.setOnClickListener(new ProgressDialogListener(){
				@Override
				public void onClick(AlertDialog button) 
				{
					mProgressThread.setCancel();
					multi_progress_dialog.dismiss();
				}});
				
			multi_progress_dialog.show();

			// The thread is created after the dialog is shown, and the cancel listener reads
			// mProgressThread only when clicked, so it acts on the thread started here.
			mProgressThread = new ProgressThread(uiHandler, option);
			mProgressThread.start();
		}
		else if ( (mWIFIFileManager.IsSavePathExist()) || (mWIFIFileManager.IsCutPathExist()) )
		{
			progress_dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
			progress_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                
			if ((mWIFIFileManager.IsCutPathExist()) || (mWIFIFileManager.IsSavePathExist()) )
			{
				if (option == 11)
				{
					String help_text = getString(R.string.backup_copy_text);
					progress_dialog.setMessage(help_text);
				}
				else if (option == 12)
				{
					String help_text = getString(R.string.backup_move_text);
					progress_dialog.setMessage(help_text);
				}
			}

			progress_dialog.setCancelable(false);
			String str_no = getString(R.string.str_no);
			progress_dialog.setButton(str_no, new DialogInterface.OnClickListener() 
			{
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {
                	mProgressThread.stop_operation();
                	progress_dialog.dismiss();
                }
            
			});
			progress_dialog.show();
			
			mProgressThread = new ProgressThread(uiHandler, option);
			mProgressThread.setNewPath(newPath);
			mProgressThread.start();
		}
	}
	
	/**
	 * ListView children exist only for visible rows, so the adapter index is shifted by the first
	 * visible position. Off-screen rows give a null view and are skipped; their style comes from
	 * the adapter when they are next bound.
	 */
	private void HighLightView(int index, boolean highlight)
	{
		int total = mListView.getCount();
		if (index < total)
		{
			View v = mListView.getChildAt(index - mListView.getFirstVisiblePosition());
			if (v != null)
			{
				TextView t = (TextView) v.findViewById(R.id.label);
				if (highlight)
				{
					t.setTypeface(null, Typeface.BOLD);
				}
				else
				{
					t.setTypeface(null, Typeface.NORMAL);	
				}
			}
		}	
	}


	
	/**
	 * Shows a message-only dialog whose OK button does nothing beyond the default dismiss; a
	 * back-press cancel dismisses it as well.
	 */
	public void alert_ok_dialog(String title_string)
	{
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(SC300WIFIListViewerAct.this);
		alt_bld.setMessage(title_string)
		       .setCancelable(true)
		       .setPositiveButton(getString(R.string.str_yes),  new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		           }        	   
		    })
		   .setOnCancelListener(new DialogInterface.OnCancelListener() {
			    public void onCancel(DialogInterface dialog) {
			    	dialog.dismiss();
			    }
			});
		AlertDialog alert = alt_bld.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}
	
	public void alert_ok_title_body_dialog(String title_string, String body_string)
	{
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(SC300WIFIListViewerAct.this);
		alt_bld.setTitle(title_string);
		alt_bld.setMessage(body_string)
		       .setCancelable(true)
		       .setPositiveButton(getString(R.string.str_yes),  new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		           }        	   
		    })
		   .setOnCancelListener(new DialogInterface.OnCancelListener() {
			    public void onCancel(DialogInterface dialog) {
			    	dialog.dismiss();
			    }
			});
		AlertDialog alert = alt_bld.create();
		alert.show();
	}
	
	/**
	 * Returns the response body stream, or null if the request or body access fails. The caller
	 * must close the stream.
	 */
	private InputStream get_web_auth(String ip_str, String file_address)
	{
		InputStream content = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getCredentialsProvider()
		    .setCredentials(
		        new AuthScope(ip_str, mWifiPortVal),  
		        new UsernamePasswordCredentials(mAuthIdStr,  mAuthPasswordStr)
		); 
		
		HttpGet httpget = new HttpGet(file_address);
		httpget.setHeader("Cache-Control", "no-cache");
		HttpResponse response;
		try {
			response = httpclient.execute(httpget);
		} catch (ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return content;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return content;
		}
		      
		try {
			content = response.getEntity().getContent();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return content;
	}
	
	/**
	 * Checks the cancel flag before the request, after it and after opening the body, returning
	 * null as soon as the flag is set. A null result therefore means either failure or
	 * cancellation.
	 */
	private InputStream get_web_auth_cancelable(String ip_str, String file_address, MutableBoolean cancel_oper)
	{
		InputStream content = null;

		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getCredentialsProvider()
		    .setCredentials(
		        new AuthScope(ip_str, mWifiPortVal),  
		        new UsernamePasswordCredentials(mAuthIdStr,  mAuthPasswordStr)
		); 
		
		HttpGet httpget = new HttpGet(file_address);
		httpget.setHeader("Cache-Control", "no-cache");
		
		if (cancel_oper.getBoolean())
		{
			return null;
		}
		HttpResponse response;		
		try {
			response = httpclient.execute(httpget);
		} catch (ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		}
		      
		if (cancel_oper.getBoolean())
		{
			return null;
		}
		try 
		{
			content = response.getEntity().getContent();
		} 
		catch (IllegalStateException e)
		{
			e.printStackTrace();
			return null;
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		
		if (cancel_oper.getBoolean())
		{
			return null;
		}
			
		return content;
	}
	
	/**
	 * Returns 0 on success and -1 if the stream could not be opened or a read/write failed.
	 * MODE_PRIVATE replaces any existing file of that name in the app's files directory. Reads go
	 * through a 64 KiB buffer until read returns -1.
	 */
	public int download_from_http_with_auth(String ip_str, String file_address, String local_file_name, int type, long total_size)
	{
		InputStream in = null;
		FileOutputStream f_output = null;
		OutputStream out = null;

		in = get_web_auth(ip_str, file_address);

		if (in == null)
		{
			return -1;
		}
	
		try 
		{			
			f_output = openFileOutput(local_file_name, Context.MODE_PRIVATE);
			out = new BufferedOutputStream(f_output);
			byte[] buf = new byte[65536];
			for (;;) 
			{
				int len = in.read(buf);
				if (len == -1) 
				{
					break;
				}
				
				Log.e("TMP", new String(buf));
				
				out.write(buf, 0, len);
			}
		} 
		catch (FileNotFoundException e) 
		{
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		} 
		catch (IOException e) 
		{
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		}
		finally 
		{
			// The finally block closes the input and both output layers on every path, including
			// the early -1 returns, and ignores close errors.
			try 
			{
				if (in != null) 
				{
					in.close();
				}
				if (out != null) 
				{
					out.close();
				}
				if (f_output != null) 
				{
					f_output.close();
				}
			} 
			catch (IOException e) 
			{
			}
		}	
		
		return 0;
	}

	public int WakeUpAmbaJpegService() throws AmbaTimeoutException {
		return 0;
	}

	public int MakeAmbaJpegServiceSleep() throws AmbaTimeoutException {
		return 0;
	}
	

	/**
	 * Uses the last four bytes of b, zero-padding on the left when b is shorter. Example: {0x01,
	 * 0x02} becomes {0, 0, 1, 2}, giving 258 big-endian or 33619968 little-endian. An empty array
	 * gives 0, and for longer arrays the leading bytes are ignored.
	 */
	public int ByteArrayToInt(byte[] b, int msbFirst) {
		// msbFirst == 0 is Little Endian
		ByteBuffer byteBuffer = ByteBuffer.allocate(4);
		int length = b.length;
		byte[] c = new byte[4];
		for (int i = 0; i < 4; i++) {
			if (length + i < 4)
				c[i] = 0;
			else
				c[i] = b[length + i - 4];
		}
		ByteBuffer buff = ByteBuffer.wrap(c);
		if (msbFirst == 0)
			buff.order(ByteOrder.LITTLE_ENDIAN);
		else
			buff.order(ByteOrder.BIG_ENDIAN);
		return buff.getInt();
	}

	/**
	 * Lowest byte first: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}. ByteArrayToInt with msbFirst
	 * 0 turns this back into the same value.
	 */
	private final byte[] IntToByteArray(int value) {
		byte[] str = new byte[4];

		str[0] = (byte) value;
		str[1] = (byte) (value >>> 8);
		str[2] = (byte) (value >>> 16);
		str[3] = (byte) (value >>> 24);

		return str;
	}
	
	/**
	 * Only enlarges the image: the longer side is raised to maxResolution and the other side is
	 * scaled by the same ratio and truncated. Example: 640x480 with max 1280 gives a ratio of 2.0
	 * and 1280x960. Images already at or above maxResolution keep their size, and square images
	 * take the height branch.
	 */
	public Bitmap resizeBitmapImage(Bitmap bitmapImage, int maxResolution)
	{
		 int originalWidth = bitmapImage.getWidth();
		 int originalHeight = bitmapImage.getHeight();
		 int newWidth = originalWidth;
		 int newHeight = originalHeight;

		 // If the longer side is below maxResolution, scale up to it, keeping the aspect ratio
		 if (originalWidth > originalHeight) {
		  if (maxResolution > originalWidth) {
			  float ratio = (float)maxResolution / (float)originalWidth;
		   newHeight = (int)((float)originalHeight*ratio);
		   newWidth = maxResolution;
		  }
		 } else {
		  if (maxResolution > originalHeight) {
			  float ratio = (float)maxResolution / (float)originalHeight;
		   newWidth = (int)((float)originalWidth*ratio);
		   newHeight = maxResolution;
		  }
		 }

		 return Bitmap.createScaledBitmap(bitmapImage, newWidth, newHeight, true);
	}


	public class AmbaCaptureStartAsyncTask extends AsyncTask<Void, String, Void> {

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
			} catch (Exception e) { }
			
			return;
		}
				
		@Override
		protected void onPostExecute(Void result) {
			mRecordButtonAlreadyPressed = false;
			
			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) { }
			
			super.onPostExecute(result);
			
			return;
		}

		@Override
		protected void onPreExecute() {

			dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
			dialog.setTitle(getString(R.string.network_data_loading));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);

			dialog.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			int captureResult = -1;

			if (mWifiIpStr != null) {
				if (mStatusMode == 20
						|| mStatusMode == 2
						|| mStatusMode == 21
						|| mStatusMode == 30
						|| mStatusMode == 3
						|| mStatusMode == 31) {
					try {
						if (mCaptureInProcess == true)
							captureResult = mAmbaManager.capture_start(false);
						else
							captureResult = mAmbaManager.capture_start(true);
					} catch (AmbaTimeoutException e) {
						
						try {
							if (dialog != null) {
								dialog.dismiss();
								dialog = null;
							}
						} catch (Exception e1) { }
						
						Message msg = uiHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "AmbaStreamError");
						b.putInt("mode", 5);
						msg.setData(b);
						uiHandler.sendMessage(msg);
						return null;
					}
				}
				if (captureResult < 0) {
					// capture failed
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "AmbaCaptureFail");
					msg.setData(b);
					uiHandler.sendMessage(msg);
					
					try {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
					} catch (Exception e) { }
					
					return null;
				}
			}

			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) { }

			return null;
		}
	}

	/**
	 * Loads the livejpegplayer native library when the class is initialised; if it cannot be
	 * loaded, class initialisation fails with UnsatisfiedLinkError before any instance exists.
	 */
	static
	{
		System.loadLibrary("livejpegplayer");
	}
	
	public native int mjpegopen(String ip);

	public native void mjpegclose();

	public void cbJniCallBackJpegResult(int cb_type, int image_size,
			byte[] frameData) {

		Log.d(TAG, "######### cbJniCallBackJpegResult");
		if ((mGLSurfaceActivated == true) && (mIsInTermination == false)) {

			if (cb_type == MJCB_JPEG_DATA) {

				mIsLiveViewFirstImageArrived = true;

				byte[] tmp_int_buffer = IntToByteArray(image_size);
				int tmp_size = ByteArrayToInt(tmp_int_buffer, 0);

				// only complete JPEG frames (SOI ... EOI markers)
				if (frameData[0] == (byte) 0xFF &&
						frameData[1] == (byte) 0xD8 &&
						frameData[image_size -2] == (byte) 0xFF && frameData[image_size -1] == (byte) 0xD9) {
					
					mFactoryOpt.inDither = true;
					mFactoryOpt.inPreferredConfig = Bitmap.Config.RGB_565;
					mRaw_bitmap = BitmapFactory.decodeByteArray(frameData, 0,
							tmp_size, mFactoryOpt);
					
					if (mRaw_bitmap != null) {
						mResized_bitmap = Bitmap.createScaledBitmap(
								mRaw_bitmap, 512, 512, true);
						
						if (mResized_bitmap != null) {
							mGLSurfaceView.input_bmp_data(mResized_bitmap, count);

							mGLSurfaceView.requestRender();
						}
					}
					else {
						Log.e(TAG, "Bitmap Creation Fail!");
					}
				}

			} else if (cb_type == MJCB_ERR_SYSTEM_API || cb_type == MJCB_ERR_NETWORK) {

				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "connection_error");
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
			} else {
				Log.e(TAG, String.format("cbJniCallBackJpegResult error %d",
						cb_type));
			}
		}
	}

	public int download_from_http_with_auth_cancelable(String ip_str,
			String file_address, String local_file_name, int type,
			long total_size, MutableBoolean cancel_oper) {

		FileOutputStream f_output = null;
		OutputStream out = null;
		int numRead = 0;
		
		InputStream in = get_web_auth_cancelable(ip_str, file_address, cancel_oper);
		
		if (cancel_oper.getBoolean() == true)
		{
			numRead = -100;
			return  numRead;
		}
		
		if (in == null) {
			return -1;
		} else {

			try {

				f_output = openFileOutput(local_file_name,
						Context.MODE_PRIVATE);

				out = new BufferedOutputStream(f_output);

				byte[] buffer = new byte[65536];

				// read data into the buffer
				while (numRead != -1) {

					numRead = in.read(buffer);
					if (numRead == -1) {
						break;
					}

					if (cancel_oper.getBoolean() == true)
					{
						numRead = -100;
						break;
					}
					
					Log.e("TMP", new String(buffer));
					out.write(buffer, 0, numRead);

				}

				if (numRead == -100)
				{
					return -100;
				}

				return 0;

			} catch (FileNotFoundException e) {
				Log.e("BlackVue", " " + e.getMessage());
				e.printStackTrace();
				return -1;

			} catch (IOException e) {
				Log.e("BlackVue", " " + e.getMessage());

				e.printStackTrace();
				return -1;
			} finally {
				try {
					if (in != null)
						in.close();
					if (out != null)
						out.close();
					if (f_output != null)
						f_output.close();
				} catch (IOException e) {
				}
			}
		}

	}
	
	public byte[] download_from_http(String url_address) {

		HttpResponse response;
		byte[] tmp_jpeg_arr = null;

		DefaultHttpClient httpclient = null;
		int totalLength = 0;
		HttpGet httpget = null;

		boolean inOpened = false;
		boolean outOpened = false;
		boolean fileOpened = false;

		InputStream in = null;
		OutputStream out = null;
		FileOutputStream f_output = null;

		int SOCKET_OPERATION_TIMEOUT = 6000;

		httpget = new HttpGet(url_address);
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
		HttpProtocolParams.setUseExpectContinue(params, true);

		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params,
				SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);

		httpclient = new DefaultHttpClient(conMgr, params);
		// no input stream is ever opened here, so nothing is fetched
		if (inOpened == false) {
			return tmp_jpeg_arr;
		}

		try {
			response = httpclient.execute(httpget);
			totalLength = (int) response.getEntity().getContentLength();
			InputStream inputStream = response.getEntity().getContent();
			tmp_jpeg_arr = new byte[totalLength];
			inputStream.read(tmp_jpeg_arr);
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (httpclient != null && httpclient.getConnectionManager() != null) {
					httpclient.getConnectionManager().shutdown();
				}
				if (httpget != null) {
					httpget.abort();
				}

				if (inOpened == true) {
					in.close();
				}

				if (outOpened == true)
					out.close();

				if (fileOpened == true)
					f_output.close();
			} catch (IOException e) {
			}
		}

		return tmp_jpeg_arr;
	}	
	
	void GoToFileListMode() {
		String tmpModeStr = null;

		if (mStatusMode == -1) {
			try {
				tmpModeStr = mAmbaManager.getMode();
			} catch (AmbaTimeoutException e) {
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaStreamError");
				b.putInt("mode", 5);
				msg.setData(b);
				uiHandler.sendMessage(msg);
				return;
			}
			if (tmpModeStr != null)
				mStatusMode = Integer.valueOf(tmpModeStr);
		}
		if (mBodyMode == 1) {
			mAmbaManager.getStringProperty("-1",
					"sc100 time lapse");

			if (mStatusMode == 41
					|| mStatusMode == 40) {
				String tmp_string = getString(R.string.dont_activate_file_list_view_while_in_playback_mode);
				Toast.makeText(getApplicationContext(),
						tmp_string, Toast.LENGTH_LONG).show();
			}
			else if (mStatusMode == 51
			 || mStatusMode == 50) {
				String tmp_string = getString(R.string.dont_activate_filelistview_while_setting_config);
				Toast.makeText(getApplicationContext(),
						tmp_string, Toast.LENGTH_LONG).show();
			}
			else {
				if (mStatusMode != 21
						&& mStatusMode != 31
						&& mStatusMode != 41
						&& mStatusMode != 40
						&& mStatusMode != 51
						&& mStatusMode != 50
						&& mCaptureInProcess == false) {
					
					if (this.mIsMjpegActivated == true
							&& this.mMjpegStreamOpened == true
							&& this.mJpegServiceInitialized == true) {
						mIsLiveViewReserved = true;
					}

					try {
						TurnOffLiveView();
					} catch (AmbaTimeoutException e) {
						Message msg = uiHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "AmbaStreamError");
						b.putInt("mode", 5);
						msg.setData(b);
						uiHandler.sendMessage(msg);
						return;
					}

					mPathText.setText("");
					mPathText.setTypeface(null, Typeface.BOLD);
					mWIFIFileManager.SetDefaultPath("DCIM");
					mCurrentPath = "DCIM";

					mPeekAsyncTask = new PeekFileListAsyncTask();
					mPeekAsyncTask
							.execute(new Void[0]);
					
				} else {
					alert_ok_dialog(getString(R.string.dont_activate_filelistview_while_recording));
				}
			}
		} 
	}
	
	void ReturnToLiveWindow() {

		String tmpModeStr = null;

		if (mStatusMode == -1) {
			try {
				tmpModeStr = mAmbaManager.getMode();
			} catch (AmbaTimeoutException e) {
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaStreamError");
				b.putInt("mode", 5);
				msg.setData(b);
				uiHandler.sendMessage(msg);
				return;
			}
			if (tmpModeStr != null)
				mStatusMode = Integer.valueOf(tmpModeStr);
		}

		if (mIsFileDownloadStart == true) {
			mIsFileDownloadStart = false;
			try {
				mPingAsyncTask.cancel(true);
				mAmbaManager.file_download_mode_start(false);
			} catch (AmbaTimeoutException e) {
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaStreamError");
				b.putInt("mode", 5);
				msg.setData(b);
				uiHandler.sendMessage(msg);
				return;
			}
		}
		mBodyMode = 1;
		mMultiButton.setVisibility(View.GONE);
		mPathLayout.setVisibility(View.GONE);
		mWifiBodyListLayout.setVisibility(View.INVISIBLE);
		mWifiBodyMjpegLayout.setVisibility(View.VISIBLE);
		mRefreshButton.setVisibility(View.GONE);
		mLiveViewerButton.setVisibility(View.GONE);
		mFileListButton.setVisibility(View.VISIBLE);
		mInfoButton.setVisibility(View.VISIBLE);
		mConfigButton.setVisibility(View.VISIBLE);
		mStorageMemShiftButton.setVisibility(View.VISIBLE);
		mGoHomeButton.setVisibility(View.VISIBLE);
		mGoUpperButton.setVisibility(View.GONE);
		mGLSurfaceView.onResume();
		automatic_liveview_on();
	}

	void automatic_liveview_on() {

		if (mIsLiveViewReserved == true) {
			mStatusMode = mAmbaManager.StaticGetCurrentMode();
			if (mStatusMode != 21
					&& mStatusMode != 31
					&& mStatusMode != 41
					&& mStatusMode != 40
					&& mStatusMode != 51
					&& mStatusMode != 50) {
				String tmpValueStr = mAmbaManager.getStringProperty("-1",
						"sc100 time lapse");
				if (tmpValueStr == null || tmpValueStr.equals("off")) {
					mLiveViewAsyncTask = new LiveViewAsyncTask();
					mLiveViewAsyncTask.execute(new Void[0]);
					mIsLiveViewReserved = false;
				}
			}
		}
	}

	void disable_remocon_mode_button()
	{
		mVideoModeButton.setEnabled(false);
		mVideoModeButton.setClickable(false);
		mPhotoModeButton.setEnabled(false);
		mPhotoModeButton.setClickable(false);
		mTimeLapseModeButton.setEnabled(false);
		mTimeLapseModeButton.setClickable(false);
		mPlaybackModeButton.setEnabled(false);
		mPlaybackModeButton.setClickable(false);
		mConfModeButton.setEnabled(false);
		mConfModeButton.setClickable(false);

	}
	
	void enable_remocon_mode_button()
	{
		mVideoModeButton.setEnabled(true);
		mVideoModeButton.setClickable(true);
		mPhotoModeButton.setEnabled(true);
		mPhotoModeButton.setClickable(true);
		mTimeLapseModeButton.setEnabled(true);
		mTimeLapseModeButton.setClickable(true);
		mPlaybackModeButton.setEnabled(true);
		mPlaybackModeButton.setClickable(true);
		mConfModeButton.setEnabled(true);
		mConfModeButton.setClickable(true);

	}

	/*
	 * Holds the state and background workers for a camera file-list screen that talks to the camera
	 * over Wi-Fi through AmbaManager and WIFIFileManager. Each worker, whether an AsyncTask or a
	 * Thread, makes its network calls off the UI thread and reports back only by posting a Message to
	 * uiHandler. That Message's Bundle carries a "type" string and sometimes an int "mode", so the
	 * results are applied by that handler, not by the workers. The workers share the outer fields: the
	 * file list in mFileArray, the highlight indices, mStatusMode and the connection settings.
	 * InitializeAsyncTask sets mStatusMode, and AmbaStillShotAsyncTask later reads it to decide
	 * whether a still shot is requested at all.
	 */

	/**
	 * Shows a non-cancelable progress dialog, asks the camera for a still shot on a worker thread,
	 * then posts "AmbaStreamError" on timeout or "AmbaCaptureFail" when no shot succeeded.
	 */
	public class AmbaStillShotAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		@Override
		protected void onCancelled(){
			cancel_oper.setBoolean(true);
			try{
			if(dialog!=null){

				dialog.dismiss();

				dialog = null;
			}}catch(Exception e){
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			mRecordButtonAlreadyPressed = false;
			try{
			if(dialog!=null){

				dialog.dismiss();

				dialog = null;
			}}catch(Exception e){
			}
			super.onPostExecute(result);
	     }

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
			dialog.setTitle(getString(R.string.network_data_loading));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Starts at -1 so that every path that skips stillshot(), such as a null self-timer
			// reply or a non-photo mode, is reported as a capture failure.
			int ret = -1;

			mNewPhotoModeArrived = false;

			// Only tested for null; a null reply skips the shot and leaves ret at -1.
			String self_timer_str = mAmbaManager.getStringProperty("-1","photo selftimer");
			if (self_timer_str!=null){

				//At photo mode (1, 10, 11), stillshot
				try{
					if((mStatusMode == 1)||
						(mStatusMode == 10)||
						(mStatusMode == 11)
					){

						ret = mAmbaManager.stillshot();

					}

				}catch (AmbaTimeoutException e){

					try{
						if(dialog!=null){

							dialog.dismiss();

							dialog = null;
						}}catch(Exception ee){
					}

					// A timeout posts "AmbaStreamError" with mode 5 and returns at once, so
					// "AmbaCaptureFail" is not also sent.
					Message localMsg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
		 			b.putString("type","AmbaStreamError");
		 			b.putInt("mode",5);
		 			localMsg.setData(b);
		 			uiHandler.sendMessage(localMsg);
					return null;
				}
			}


			// Worked case: with mStatusMode 21, stillshot() is never called, ret stays -1 and the
			// UI receives "AmbaCaptureFail".
			if(ret<0){

				Message msg = uiHandler.obtainMessage();

				Bundle b = new Bundle();

				b.putString("type","AmbaCaptureFail");

				msg.setData(b);

				uiHandler.sendMessage(msg);

				try{
					if(dialog!=null){

						dialog.dismiss();

						dialog = null;
					}}catch(Exception e){
				}

			}

			else{
				try{
					if(dialog!=null){

						dialog.dismiss();

						dialog = null;
					}}catch(Exception e){
				}
			}

			return null;
			}
	}


	/**
	 * Does no network work: doInBackground only posts "ConfigFilesSuccess", with the progress
	 * dialog shown in between.
	 */
	public class ConfigurationAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		@Override
		protected void onCancelled(){
			cancel_oper.setBoolean(true);
			try{
			if(dialog!=null){

				dialog.dismiss();

				dialog = null;
			}}catch(Exception e){
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try{
			if(dialog!=null){

				dialog.dismiss();

				dialog = null;
			}}catch(Exception e){
			}
			super.onPostExecute(result);
	     }

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
			dialog.setTitle(getString(R.string.network_data_loading));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Message msg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "ConfigFilesSuccess");
			msg.setData(b);
			uiHandler.sendMessage(msg);
			try{
				if(dialog!=null){
					dialog.dismiss();
					dialog = null;
				}}catch(Exception e){
			}

			return null;
			}
	}

	/**
	 * Deletes the paths in its own list through DeletePathList, passing its cancel flag and
	 * handler, then posts "DeleteFail" for -1, nothing for -100, or "DeleteSuccess" for any other
	 * result.
	 */
	private class DeleteProgressThread extends Thread {
	    // thread state
	    static final int STATE_DONE = 0;
	    static final int STATE_RUNNING = 1;

	    // thread state
	    int mState;
	    String mPathStr;
	    Handler mHandler;
	    /**
	     * Shadows the outer String[][] mFileArray; this one is the list of paths to delete.
	     */
	    ArrayList<String> mFileArray;
	    MutableBoolean cancel_openration = null;
	    int total;
	    int mOption;

	    DeleteProgressThread(Handler h,int option) {
	        mHandler = h;
	        mOption = option;
	        cancel_openration = new MutableBoolean(false);
	    }

	    /**
	     * Both setCancel and stop_operation set the same flag that DeletePathList receives.
	     */
	    void setCancel(){
	    	cancel_openration.setBoolean(true);
	    }

	    /**
	     * Stores the caller's list reference, so the clear() calls in run() also empty the
	     * caller's list.
	     */
	    void setFileArray(ArrayList<String> tmpArray){
	    	mFileArray = tmpArray;
	    }

	    @Override
	    public void run() {
	    	mState = STATE_RUNNING;
	    	total = 0;
	    	//Delete files

			int deleteResult = mWIFIFileManager.DeletePathList(mFileArray,cancel_openration,mHandler);
			// Every outcome clears the list, so a thread cannot be rerun on the same paths without
			// calling setFileArray again.
			if(deleteResult==-1){

	 			 mFileArray.clear();

	 			 Message msg = uiHandler.obtainMessage();
	 			 Bundle b = new Bundle();
	 			 b.putString("type", "DeleteFail");
	 			 msg.setData(b);
	 			 uiHandler.sendMessage(msg);
			}else if(deleteResult==-100){

				mFileArray.clear();
			}
			else{

				mFileArray.clear();

				Message msg = uiHandler.obtainMessage();

				Bundle b = new Bundle();

				b.putString("type", "DeleteSuccess");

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
	}

	/**
	 * Downloads one camera file to a fixed local name and hands it to PlayThisURL, with a
	 * non-cancelable dialog shown meanwhile; setPath must be called before execute().
	 */
	private class DownloadAndViewWifiFileAsyncTask extends AsyncTask<Void, String, Void>
	{

		private ProgressDialog dialog;
		private String mFilePathStr;
		private MutableBoolean cancel_oper = new MutableBoolean(false);


		@Override
		protected void onCancelled(){
			cancel_oper.setBoolean(true);
			try{
			if(dialog!=null){

				dialog.dismiss();

				dialog = null;
			}}catch(Exception e){
			}
		}

		public void setPath(String filePathStr){

			mFilePathStr = filePathStr;

		}

		@Override
		protected void onPostExecute(Void result) {
			try{
			if(dialog!=null){

				dialog.dismiss();

				dialog = null;
			}}catch(Exception e){
			}
			super.onPostExecute(result);
	     }

		@Override
		protected void onPreExecute() {

			dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
			dialog.setTitle(getString(R.string.preparing_for_playback));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			String internal_path = mStorageManager.GetDefaultInternalVideoPath();

			String internal_mem_jpg_path = null;

			if (internal_path!=null){

				// Removes every occurrence of "Movies" from the default video path; for example,
				// "/a/Movies" becomes "/a/", and the code below then makes "/a/tmp.jpg".
				internal_path = internal_path.replace("Movies", "");

			}

			String web_path = "http://" + AmbaManager.AP_STATIC_IP + "/"+mFilePathStr;

			// Always the same local name, so each view reuses that single path.
			internal_mem_jpg_path = internal_path + "tmp.jpg";

			int ret = mWIFIFileManager.download_file_to_path(web_path,internal_mem_jpg_path,cancel_oper);

			// On failure, "DownloadAndViewFail" is posted and the dialog is left for onPostExecute
			// to dismiss.
			if(ret<0){

				Message msg = uiHandler.obtainMessage();

				Bundle b = new Bundle();

				b.putString("type", "DownloadAndViewFail");

				msg.setData(b);

				uiHandler.sendMessage(msg);


			}else {

				// Runs on the worker thread with the task's cancel flag, so cancelling the task
				// sets the flag PlayThisURL received.
				PlayThisURL(internal_mem_jpg_path, false, cancel_oper);

				try{
					if(dialog!=null){
					dialog.dismiss();
					dialog = null;
			}}catch(Exception e){
			}

			}
			return null;
		}

	}
	/**
	 * Reloads the list for the current folder, clears the highlight state and posts
	 * "FileListUpdate".
	 */
	private class FileListAsyncTask extends AsyncTask<Void, String, Void>
	{

		private boolean mMultiFlag;
		private String mFilePathStr;
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		@Override
		protected void onCancelled(){
			cancel_oper.setBoolean(true);
			try{
			if(dialog!=null){

				dialog.dismiss();

				dialog = null;
			}}catch(Exception e){
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try{
			if(dialog!=null){

				dialog.dismiss();

				dialog = null;
			}}catch(Exception e){
			}
			super.onPostExecute(result);
	     }

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
			dialog.setTitle(getString(R.string.in_processing));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Assigned before the message is sent, so the handler reading mFileArray sees the new
			// list.
			mFileArray = mWIFIFileManager.GetFileListForCurrentFolder(mAmbaManager);

			mHighlightIndex = -1;

			mHighlightString = null;

			mPrevHighlightIndex = -1;

			Message msg = uiHandler.obtainMessage();

			Bundle b = new Bundle();

			b.putString("type", "FileListUpdate");

			msg.setData(b);

			uiHandler.sendMessage(msg);

			try{
			if(dialog!=null){

				dialog.dismiss();

				dialog = null;
			}}catch(Exception e){
			}

		return null;
		}


	}
	/**
	 * Logs in by downloading a version file and, on success, stores the credentials and loads the
	 * file list for current_path_str; setAuth and setCurrentPath must be called before start().
	 */
	private class FileListThread extends Thread {
	    // thread state
	    static final int STATE_DONE = 0;
	    static final int STATE_RUNNING = 1;

	    // thread state
	    int mState;
	    String id_str;
	    String pass_str;
	    String current_path_str;
	    Handler mHandler;
	    MutableBoolean cancel_openration = null;

	    FileListThread(Handler h) {
	        mHandler = h;
	        cancel_openration = new MutableBoolean(false);
	    }

	    public void setAuth(String new_id_str,String new_pass_str) {
	    	id_str = new_id_str;
	    	pass_str = new_pass_str;
	    }
	    public void setCurrentPath(String new_path_str) {
	    	current_path_str = new_path_str;
	    }

	    public void setState(int state) {
	    	mState = state;
	    }
	    @Override
	    public void run() {
	        // The flag is set false just before it is tested, so the URL without credentials is
	        // the one built unless another thread sets it in between.
	        glob_application.mIsAuthRequired = false;


 			// mState is set to STATE_RUNNING right before the check, so the body always runs.
 			mState = STATE_RUNNING;

 			if (mState==STATE_RUNNING){

 				String url_path_str;

 				if (glob_application.mIsAuthRequired==true){

 					//with id&password
 	 				url_path_str =
 	 						 "http://"+id_str+":"+pass_str+"@"+mWifiIpStr + ":"
 	 				         +String.valueOf(mWifiPortVal)+"/Config/version.bin";
 				}else{

 					//without id&password
 					url_path_str =
 	 						 "http://" + mWifiIpStr + ":"
 	 				         +String.valueOf(mWifiPortVal)+"/Config/version.bin";

 				}
 	 				int ret;

 	 				// Used as a login probe: a negative result means the server refused or could
 	 				// not be reached, and "LoginFail" is posted.
 	 				ret = mWIFIFileManager.download_from_http_with_auth(
 	 						mWifiIpStr,
 	 						url_path_str,
 	 						"net_version.bin",
 	 						id_str,
 	 						pass_str,
 	 						0,-1L);

 	 				if (ret<0){

 	 					//login failed

 	 					Message msg = uiHandler.obtainMessage();

 	 					Bundle b = new Bundle();

 	 					b.putString("type", "LoginFail");

 	 					msg.setData(b);

 	 					uiHandler.sendMessage(msg);

 	 				}

 	 				else {

 	 					// Credentials are kept and passed to SetAuth only after the probe
 	 					// succeeds, so a failed login never replaces the stored pair.
 	 					mAuthIdStr = id_str;

 	 					mAuthPasswordStr = pass_str;

 	 					mWIFIFileManager.SetAuth(id_str, pass_str);

 	 					mFileArray = mWIFIFileManager.GetFileList(mAmbaManager,current_path_str);

 	 					Message msg = uiHandler.obtainMessage();
 	 					Bundle b = new Bundle();
 	 					b.putString("type", "FileListSuccess");
 	 					msg.setData(b);
 	 					uiHandler.sendMessage(msg);

 	 				}

 			}

	    }

}

	/**
	 * Reads the camera's status and mode. If the ready value contains "0601", only the status
	 * property is read; otherwise file-download mode is stopped and the settings are read in four
	 * groups before getMode() is called. It finally posts "GetAmbaMode" with the parsed value.
	 */
	public class InitializeAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		@Override
		protected void onCancelled(){
			cancel_oper.setBoolean(true);
			try{
				if(dialog!=null){
					dialog.dismiss();
					dialog = null;
				}}catch(Exception e){
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try{
			if(dialog!=null){

				dialog.dismiss();

				dialog = null;
			}}catch(Exception e){
			}
			super.onPostExecute(result);
	     }

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
			dialog.setTitle(getString(R.string.app_data_initializing));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			int tmpModeValue;
			String tmpModeStr = null;
			String tmp_ready_value = mAmbaManager.StaticGetReadyValue();

			try{
		        if ((tmp_ready_value!=null)&&(tmp_ready_value.contains("0601"))){
		       		tmpModeStr = mAmbaManager.getStringProperty("-1","status");
		        }else{
					// File-download mode and its ping task are stopped before the property reads,
					// and the flag is cleared first so this happens only once.
					if(mIsFileDownloadStart){
						mIsFileDownloadStart = false;
						mPingAsyncTask.cancel(true);
						mAmbaManager.file_download_mode_start(false);
					}
					String VideoResolutionAndFrameRate = mAmbaManager.recvStringProperty("-1","video resolution");
					String VideoQuality = mAmbaManager.recvStringProperty("-1","video quality");
					String TimeLapse = mAmbaManager.recvStringProperty("-1","sc100 time lapse");
					String HighSpeedPhotography = mAmbaManager.recvStringProperty("-1","high speed photograpy");
					String Splite = mAmbaManager.recvStringProperty("-1","splite");
					String Overwrite = mAmbaManager.recvStringProperty("-1","sc100 over write");
					// A group fails only when every reply in it is null; one non-null value, such
					// as VideoQuality alone, lets the read go on.
					if (VideoResolutionAndFrameRate==null&&
						VideoQuality==null&&
						TimeLapse==null&&
						HighSpeedPhotography ==null&&
						Splite==null&&
						Overwrite==null){
						throw new AmbaTimeoutException();
					}


					String PhotoResolution = mAmbaManager.recvStringProperty("-1","photo resolution");
					String PhotoQuality = mAmbaManager.recvStringProperty("-1","photo quality");
					String PhotoContinuous = mAmbaManager.recvStringProperty("-1","photo continuous");
					String PhotoSelfTimer = mAmbaManager.recvStringProperty("-1","photo selftimer");
					if	(PhotoResolution==null&&
						 PhotoQuality==null&&
						 PhotoContinuous==null&&
						 PhotoSelfTimer==null){
						throw new AmbaTimeoutException();
					}

					String WhiteBalance = mAmbaManager.recvStringProperty("-1","white balance");
					String ISO = mAmbaManager.recvStringProperty("-1","iso");
					String Rotation = mAmbaManager.recvStringProperty("-1","rotation");
					if	(WhiteBalance==null&&
						 ISO==null&&
						 Rotation==null){
						throw new AmbaTimeoutException();
					}

					String DateTime = mAmbaManager.recvStringProperty("-1","time");
					String WifiSSID = mAmbaManager.recvStringProperty("-1","wifi ssid");
					String WifiPW = mAmbaManager.recvStringProperty("-1","wifi pw");
					String VoiceRecord = mAmbaManager.recvStringProperty("-1","voice record");
					String Volume = mAmbaManager.recvStringProperty("-1","volume");
					String AutoRecovery = mAmbaManager.recvStringProperty("-1","auto recovery");
					String AutoExit = mAmbaManager.recvStringProperty("-1","auto exit");

					if	(DateTime==null&&
						 WifiSSID==null&&
						 WifiPW==null&&
						 VoiceRecord==null&&
						 Volume==null&&
						 AutoRecovery==null&&
						 AutoExit==null){
						throw new AmbaTimeoutException();
					}

					tmpModeStr = mAmbaManager.getMode();

					if(tmpModeStr==null){
						throw new AmbaTimeoutException();
					}

		       }
			}catch(AmbaTimeoutException e){
					// A timeout in any group or in getMode() posts "AmbaStreamError" with mode 5
					// and returns, so mStatusMode keeps its previous value.
					if(dialog!=null){
						dialog.dismiss();
						dialog = null;
					}
					Message localMsg = uiHandler.obtainMessage();
			 		Bundle b = new Bundle();
			 		b.putString("type","AmbaStreamError");
			 		b.putInt("mode",5);
			 		localMsg.setData(b);
			 		uiHandler.sendMessage(localMsg);
			 		return null;
			}

			// In the "0601" branch, a null status reply skips this block, so no "GetAmbaMode" is
			// posted.
			if(tmpModeStr!=null){
				// The reply must be a decimal integer string, because Integer.valueOf throws
				// NumberFormatException for anything else, for example "21" parses to 21 and ""
				// throws.
				tmpModeValue = Integer.valueOf(tmpModeStr);
				mStatusMode = tmpModeValue;

				//modes 21 and 31 mean the camera is already recording
				if(mStatusMode==21||mStatusMode==31){
					mIsInitialRecordingStateOnFlag = true;
				}else{
					mIsInitialRecordingStateOnFlag = false;
				}

				Message localMsg = uiHandler.obtainMessage();
	 			Bundle b = new Bundle();
	 			b.putString("type","GetAmbaMode");
	 			b.putInt("mode",tmpModeValue);
	 			localMsg.setData(b);
	 			uiHandler.sendMessage(localMsg);
		    }

			try{
				if(dialog!=null){
					dialog.dismiss();
					dialog = null;
				}}catch(Exception e){
			}

			return null;
		}
	}

	/*
	 * Runs the live-view preview, the settings hand-off and camera mode cycling for a camera reached
	 * over Wi-Fi. Each action is an AsyncTask: it shows a non-cancelable please-wait dialog in
	 * onPreExecute, talks to the camera in doInBackground, and reports the outcome by posting a Bundle
	 * to uiHandler. The Bundle carries a "type" string and, in some cases, an int "mode". The activity
	 * fields are the shared state between runs. mIsMjpegActivated, mMjpegStreamOpened and
	 * mJpegServiceInitialized decide whether a LiveViewAsyncTask run starts or stops the stream, and
	 * mStatusMode decides which mode ModeChangeAsyncTask requests next. Camera timeouts are always
	 * reported as "AmbaStreamError" with mode 5, and protocol failures as "AmbaProtocolError".
	 */
	/*
	 * Besides being the viewer activity, it registers as its own click listener and as an
	 * AmbaDataExternalChangeListener. Its camera round trips run through the inner AsyncTasks below
	 * rather than on the UI thread.
	 */

    /**
     * Each run flips live view, choosing start or stop from mIsMjpegActivated. It posts
     * "LiveViewConnectSuccess", "LiveViewDisconnect" or "AmbaStreamError" to uiHandler.
     */
    private class LiveViewAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private boolean mMultiFlag;
        private String mFilePathStr;

        @Override
        protected void onCancelled() {

            cancel_oper.setBoolean(true);

            // The dialog is nulled after dismiss so every later dismiss attempt in this task is
            // skipped. Any exception from dismissing is ignored.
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
            // The dialog is created here, on the UI thread, before doInBackground starts. Being
            // non-cancelable, it stays up until one of the dismiss calls below.
            dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The toggle decision: when false this run starts live view, otherwise it stops it.
            if (mIsMjpegActivated == false) {
                mIsMjpegActivated = true;
                // If a stream is already open, the start path only marks itself activated and
                // falls through to the final dismiss without posting any message.
                if (mMjpegStreamOpened == false) {

                    try {
                        // On a timeout the catch returns early. mIsMjpegActivated stays true, so
                        // the next run takes the stop path, while mJpegServiceInitialized stays
                        // false. That stop run then skips the camera calls, resets the flags and
                        // posts "LiveViewDisconnect".
                        WakeUpAmbaJpegService();
                        mJpegServiceInitialized=true;
                    } catch (AmbaTimeoutException e1) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        } catch (Exception e_dialog) {
                        }
                        // Timeout report, shared by all three tasks: type "AmbaStreamError" with
                        // mode 5. mLiveViewButtonPressed is not cleared on this return.
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaStreamError");
                        b.putInt("mode", 5);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    }

                    String mjpeg_url_path = "http://" + mWifiIpStr  + "/mjpeg/amba.jpg";
                    mjpegopen(mjpeg_url_path);
                    mMjpegStreamOpened = true;
                    // wait up to three seconds for the first frame, then reopen the stream once
                    int i=0;
                    // The flag is checked after each one-second sleep. If the first frame arrives
                    // at 1.5 s, the loop exits when i is 2, after about 2 s. With no frame it runs
                    // three full sleeps, about 3 s.
                    while (i<3 && mIsLiveViewFirstImageArrived == false) {
                        i++;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

                    // One retry only: the stream is closed and reopened, with no second wait.
                    // "LiveViewConnectSuccess" is posted whether or not a frame ever arrived.
                    if (mIsLiveViewFirstImageArrived == false) {
                        mjpegclose();
                        mjpegopen(mjpeg_url_path);
                    }
                    mIsTouchable=true;
                    Message msg = uiHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "LiveViewConnectSuccess");
                    msg.setData(b);
                    uiHandler.sendMessage(msg);
                }

            } else {
                // The camera is contacted only if an earlier wake-up succeeded. Otherwise the stop
                // path just resets local flags.
                if (mJpegServiceInitialized == true) {
                    // The stream is closed before the service is put to sleep, and mIsTouchable
                    // drops with it.
                    if (mMjpegStreamOpened) {
                        mjpegclose();
                        mMjpegStreamOpened = false;
                        mIsTouchable=false;
                    }

                    try {
                        // On a timeout this returns with mJpegServiceInitialized and
                        // mIsMjpegActivated both still true. The next run therefore retries the
                        // stop path, and since the stream is already closed, it only repeats the
                        // sleep request.
                        MakeAmbaJpegServiceSleep();
                    } catch (AmbaTimeoutException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        } catch (Exception e_dialog) {
                        }
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaStreamError");
                        b.putInt("mode", 5);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    }
                    mJpegServiceInitialized = false;
                }


                // Reset so that the next start waits for a fresh first frame instead of seeing the
                // old one.
                mIsLiveViewFirstImageArrived = false;

                // Cleared only after the sleep request succeeded or was not needed, so the next
                // run starts live view again.
                mIsMjpegActivated = false;
                Message msg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "LiveViewDisconnect");
                msg.setData(b);
                uiHandler.sendMessage(msg);
            }

            // Common exit for both directions. The dialog may already be null here, in which case
            // nothing happens.
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
            // Reached only on paths that did not return early on a timeout.
            mLiveViewButtonPressed = false;
            return null;
        }
    }

    /**
     * Turns off the live view and, for the SC300, opens its settings screen.
     */
    private class LiveViewShutDownAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private boolean mMultiFlag;
        private String mFilePathStr;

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
            dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // If this times out, the error is posted and the method returns before any
                // settings screen is considered.
                TurnOffLiveView();
            } catch (AmbaTimeoutException e) {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception e_dialog) {
                }
                Message localMsg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "AmbaStreamError");
                b.putInt("mode", 5);
                localMsg.setData(b);
                uiHandler.sendMessage(localMsg);
                return null;
            }

            Intent configuration_intent;
            // Model 102 opens the SC300 settings, 101 runs ConfigurationAsyncTask (on the UI thread),
            // whose "ConfigFilesSuccess" opens the SC500 settings. Any other value just dismisses the
            // dialog and returns.
            switch (mConnectedModel) {

                case 102:
                    // The extras forward the activity's connection, storage, firmware and auth
                    // state to the settings screen.
                    configuration_intent = new Intent(SC300WIFIListViewerAct.this, ConfigurationSC300SettingFrontAct.class);
                    configuration_intent.putExtra("storage", mStorageType );
                    configuration_intent.putExtra("ip", mWifiIpStr );
                    configuration_intent.putExtra("port", mWifiPortVal);
                    configuration_intent.putExtra("mac", mWifiMacStr);
                    configuration_intent.putExtra("auth_id", mAuthIdStr);
                    configuration_intent.putExtra("auth_password", mAuthPasswordStr);
                    configuration_intent.putExtra("compatible_version", mFWCompatibleVer);
                    // Request code 0, so any result comes back to this activity's onActivityResult
                    // with that code.
                    SC300WIFIListViewerAct.this.startActivityForResult(configuration_intent, 0);
                    break;
                case 101:
                    runOnUiThread(new Runnable() { public void run() { mConfigurationAsyncTask = new ConfigurationAsyncTask(); mConfigurationAsyncTask.execute(); } });
                    break;
                default:
                    break;

            }
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * To change the current amba camera's mode.
     *
     */
    private class ModeChangeAsyncTask extends AsyncTask<Void, String, Void> {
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
            dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // cycle to the next camera mode: 2 -> 1 -> 3 -> 4 -> 5 -> 2
            switch (mStatusMode) {
                // Worked example: mStatusMode 20 sends changeMode("status", "1"). A non-negative
                // reply posts "TryToChangeAmbaMode" with mode 10. Both 2 and 20 are treated alike.
                case 2:
                case 20:
                {
                    int paramRet;
                    try {
                        paramRet = mAmbaManager.changeMode("status", "1");
                    } catch (AmbaTimeoutException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }catch (Exception e_dialog){}
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaStreamError");
                        b.putInt("mode", 5);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    } catch (AmbaInvalidProtocolException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }catch (Exception e_dialog){}
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaProtocolError");
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    }

                    // Only a non-negative result is treated as accepted. A negative one posts
                    // nothing, and the dialog closes after the pause below.
                    if (paramRet >= 0) {
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "TryToChangeAmbaMode");
                        // The reported mode is always ten times the status value just requested:
                        // 1→10, 3→30, 4→40, 5→50, 2→20.
                        b.putInt("mode", 10);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                    }
                }
                    break;
                // 1, 10 and 11 all request status 3 and report mode 30 when accepted.
                case 1:
                case 10:
                case 11:
                {
                    int paramRet;
                    try {
                        paramRet = mAmbaManager.changeMode("status", "3");
                    } catch (AmbaTimeoutException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }catch (Exception e_dialog){}
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaStreamError");
                        b.putInt("mode", 5);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    } catch (AmbaInvalidProtocolException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }catch (Exception e_dialog){}
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaProtocolError");
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    }

                    if (paramRet >= 0) {
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "TryToChangeAmbaMode");
                        b.putInt("mode", 30);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                    }
                }
                    break;
                // 3 and 30 request status 4 and report mode 40 when accepted.
                case 3:
                case 30:
                {
                    int paramRet;
                    try {
                        paramRet = mAmbaManager.changeMode("status", "4");
                    } catch (AmbaTimeoutException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }catch (Exception e_dialog){}
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaStreamError");
                        b.putInt("mode", 5);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    } catch (AmbaInvalidProtocolException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }catch (Exception e_dialog){}
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaProtocolError");
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    }

                    if (paramRet >= 0) {
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "TryToChangeAmbaMode");
                        b.putInt("mode", 40);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                    }
                }
                    break;
                // 4, 40 and 41 request status 5 and report mode 50 when accepted.
                case 4:
                case 40:
                case 41:
                {
                    int paramRet;
                    try {
                        paramRet = mAmbaManager.changeMode("status", "5");
                    } catch (AmbaTimeoutException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }catch (Exception e_dialog){}
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaStreamError");
                        b.putInt("mode", 5);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    } catch (AmbaInvalidProtocolException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }catch (Exception e_dialog){}
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaProtocolError");
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    }

                    if (paramRet >= 0) {
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "TryToChangeAmbaMode");
                        b.putInt("mode", 50);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                    }
                }
                    break;
                // 5, 50 and 51 wrap back to status 2 and report mode 20 when accepted, closing the
                // cycle.
                case 5:
                case 50:
                case 51:
                {
                    int paramRet;
                    try {
                        paramRet = mAmbaManager.changeMode("status", "2");
                    } catch (AmbaTimeoutException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }catch (Exception e_dialog){}
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaStreamError");
                        b.putInt("mode", 5);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    } catch (AmbaInvalidProtocolException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }catch (Exception e_dialog){}
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaProtocolError");
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    }

                    if (paramRet >= 0) {
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "TryToChangeAmbaMode");
                        b.putInt("mode", 20);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                    }
                }
                    break;
                // Any other code, including the initial -1, sends nothing. The run still pauses
                // and dismisses the dialog.
                default:
                    break;
            }

            try {
                // The 300 ms pause applies after any switch outcome that did not return early.
                // Error paths return before it, so they close the dialog immediately.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                // Final dismiss for the success, negative-reply and no-match paths.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
            return null;
        }
    }

	/*
	 * Runs a camera file browser over Wi‑Fi as a set of background tasks and threads that talk to the
	 * camera through AmbaManager and WIFIFileManager and report back by posting a Bundle with a "type"
	 * key to uiHandler. PeekFileListAsyncTask puts the camera into file download mode once, guarded by
	 * mIsFileDownloadStart, then starts PingFileModeAsyncTask to keep that mode alive and fetches the
	 * listing of the current path into mFileArray. RefreshFileListAsyncTask only refetches the
	 * listing. Other workers delete the selected paths one HTTP request at a time, play a file, run
	 * backup operations and probe whether the camera's web server asks for authentication.
	 * mIsFileDownloadStart is the shared switch: the keep-alive loop runs only while it stays true.
	 */
	/*
	 * Every worker below reports its outcome as a uiHandler message, so the "type" strings they post
	 * are the contract with the handler.
	 */

	/**
	 * Keeps the camera in file download mode by calling file_download_mode_sustain about every 5.1
	 * seconds until the mode flag is cleared or the task is cancelled.
	 */
	public class PingFileModeAsyncTask extends AsyncTask<Void, String, Void>
	{
	    /**
	     * Set only by onCancelled and polled by the loop, so a cancel stops the task within one
	     * sleep slice.
	     */
	    private MutableBoolean cancel_oper = new MutableBoolean(false);
	    protected void onCancelled()
	    {
	    	cancel_oper.setBoolean(true);
	    	
	    }

	    protected void onPostExecute(Void result)
	    {
	    	// When cancelled, the base completion is skipped.
	    	if(cancel_oper.getBoolean() == false)
	    	{
	    		super.onPostExecute(result);
	    	}
	    }

	    protected void onPreExecute()
	    {
	    	super.onPreExecute();
	    }	
	    /**
	     * Each round calls sustain once, then waits 17 slices of 300 ms (17 × 300 = 5100 ms);
	     * checking both flags on every slice means a cleared mode flag or a cancel ends the wait
	     * within about 300 ms instead of a full round.
	     */
	    protected Void doInBackground(Void... params)
	    { 
			while(mIsFileDownloadStart == true && cancel_oper.getBoolean() == false)
			{
				try
                {
                    mAmbaManager.file_download_mode_sustain();
                } catch (AmbaTimeoutException e)
                {
                    // A sustain timeout is reported as AmbaStreamError with mode 5 and ends this
                    // task for good; mIsFileDownloadStart is left as it is here.
                    Message localMsg = uiHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "AmbaStreamError");
                    b.putInt("mode", 5);
                    localMsg.setData(b);
                    uiHandler.sendMessage(localMsg);
                    return null;   
                }
				for(int x=0;(x<17)&&(mIsFileDownloadStart == true)&&(cancel_oper.getBoolean() == false);x++)
				{				
					try
					{
						Thread.sleep(300);
					} catch (InterruptedException e)
					{
						// An interrupt only logs the trace; the loop then goes on to the next
						// slice.
						e.printStackTrace();
					}	
				}
			}    		
	    	

	    	return null;
	    }
	}	
    /**
     * First listing of a session: shows a modal spinner, makes sure file download mode is on,
     * starts the keep-alive task and fetches the current path's listing.
     */
    public class PeekFileListAsyncTask extends AsyncTask<Void, String, Void>
    {
    	private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private boolean mIsLoginRequired = false;
        private boolean mFileListSuccess = false;
        /**
         * True only after GetFileList has returned inside doInBackground.
         */
        public boolean isFileListFinished()
        {
            return mFileListSuccess;
        }            
        protected void onCancelled()
        {
            // Marking the cancel first makes onPostExecute post nothing if it still runs.
            cancel_oper.setBoolean(true);
            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e)
            {
                
            }                
        }

        /**
         * The spinner is dismissed on every path; a success message is posted only when not
         * cancelled, and when doInBackground returned early because the mode start failed, it has
         * already posted its own failure message and mFileListSuccess is still false, so nothing
         * more is sent.
         */
        protected void onPostExecute(Void result)
        {
            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e)
            {
                
            }
            if (cancel_oper.getBoolean() == false)
            {
                if(mIsLoginRequired == true)
                {
                    Message msg = uiHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "PeekSuccess");
                    msg.setData(b);
                    uiHandler.sendMessage(msg);                    
                }
                else if(mFileListSuccess == true)
                {
                    Message msg = uiHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "PeekFileListSuccess");
                    msg.setData(b);
                    uiHandler.sendMessage(msg);                
                }
                super.onPostExecute(result);
            }
        }
        /**
         * Not cancelable, so the user cannot leave the spinner up while the camera is being
         * switched into file mode.
         */
        protected void onPreExecute()
        {

            dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
            dialog.setTitle(getString(R.string.network_data_loading));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }
       
        /**
         * Order matters: file mode must be on before the keep-alive task starts, and the
         * keep-alive task is started before the listing so the mode stays up while the list
         * downloads.
         */
        protected Void doInBackground(Void... params)
        {              
              
            // The flag is set before the start call so a second peek does not start the mode
            // again; the failure branches below set it back to false so the next peek retries.
            if(mIsFileDownloadStart == false)
            {
                mIsFileDownloadStart  = true;
                try
                {
                    // A negative return means the camera refused file mode; FileModeStartFail is
                    // posted and no listing is attempted.
                    if(mAmbaManager.file_download_mode_start(true) < 0)
                    {
                        try
                        {
                            if (dialog != null)
                            {
                                dialog.dismiss();
                                dialog = null;
                            }
                        } catch (Exception e){};
                        mIsFileDownloadStart  = false;
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "FileModeStartFail");
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    }                    
                } catch (AmbaTimeoutException e)
                {
                    // A timeout while starting the mode is reported the same way as a keep-alive
                    // timeout, AmbaStreamError with mode 5.
                    try
                    {
                        if (dialog != null)
                        {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }  catch (Exception e1){};
                    mIsFileDownloadStart  = false;
                    Message localMsg = uiHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "AmbaStreamError");
                    b.putInt("mode", 5);
                    localMsg.setData(b);
                    uiHandler.sendMessage(localMsg);
                    return null;                    
                }
            }
            // A fresh keep-alive task is created on each pass, including when the mode had already
            // been started by an earlier peek. It runs on the pool: on the default serial executor
            // its loop would hold back every later task (listing, download, play) until it ends.
            mPingAsyncTask = new PingFileModeAsyncTask();
            mPingAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            
            String currentPath = mWIFIFileManager.GetCurrentPath();
            mFileArray = mWIFIFileManager.GetFileList(mAmbaManager, currentPath);
            // Set once GetFileList returns, without checking what it returned.
            mFileListSuccess = true;

            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e)
            {
                
            }            
            
            return null;
        }
    }

    /**
     * Refetches the current path's listing with the same spinner and success messages as the peek
     * task, but never starts file mode or a keep-alive task, so it relies on a peek having done
     * that.
     */
    public class RefreshFileListAsyncTask extends AsyncTask<Void, String, Void>
    {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private boolean mIsLoginRequired = false;
        private boolean mFileListSuccess = false;
        public boolean isFileListFinished()
        {
            return mFileListSuccess;
        }            
        protected void onCancelled()
        {
            cancel_oper.setBoolean(true);
            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e)
            {
                
            }                
        }

        protected void onPostExecute(Void result)
        {
            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e)
            {
                
            }
            if (cancel_oper.getBoolean() == false)
            {
                if(mIsLoginRequired == true)
                {
                    Message msg = uiHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "PeekSuccess");
                    msg.setData(b);
                    uiHandler.sendMessage(msg);                    
                }
                else if(mFileListSuccess == true)
                {
                    Message msg = uiHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "PeekFileListSuccess");
                    msg.setData(b);
                    uiHandler.sendMessage(msg);                    
                }
                super.onPostExecute(result);
            }
        }
        protected void onPreExecute()
        {

            dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
            dialog.setTitle(getString(R.string.network_data_loading));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }
       
        protected Void doInBackground(Void... params)
        {              
              
            String currentPath = mWIFIFileManager.GetCurrentPath();
            // Tick counts around the fetch give the download time that is logged; the difference
            // is cast to int for the format string.
            long current_time = LiveViewAct2.getTickCount();
            mFileArray = mWIFIFileManager.GetFileList(mAmbaManager, currentPath);
            long finish_time = LiveViewAct2.getTickCount();
            Log.e(TAG, String.format("list download time = %d", (int)(finish_time - current_time)));
            mFileListSuccess = true;

            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e)
            {
                
            }            
            
            return null;
        }
    }    
    /**
     * Deletes the multi-selected paths one by one through the camera's CGI, updating a progress
     * dialog with a percentage, an "n/total" counter and the current path.
     */
    public class MultiFileDeleteAsyncTask extends AsyncTask<Void, String, Void>
    {
    	private MultiProgressDialog multi_progress_dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private boolean mDeleteListSuccess = false;
        public boolean isDeleteFinished()
        {
            return mDeleteListSuccess;
        }
        protected void onCancelled()
        {
            cancel_oper.setBoolean(true);
            try
            {
                if (multi_progress_dialog != null)
                {
                    multi_progress_dialog.dismiss();
                    multi_progress_dialog = null;
                }
            } catch (Exception e)
            {
                
            }                
        }

        protected void onPostExecute(Void result)
        {
            try
            {
                if (multi_progress_dialog != null)
                {
                    multi_progress_dialog.dismiss();
                    multi_progress_dialog = null;
                }
            } catch (Exception e)
            {
                
            }
            if (cancel_oper.getBoolean() == false)
            {
                if(mDeleteListSuccess == true)
                {
                    Message msg = uiHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "DeleteFileListSuccess");
                    msg.setData(b);
                    uiHandler.sendMessage(msg);                    
                }
                super.onPostExecute(result);
            }
        }
        
        protected void onPreExecute()
        {
        	// Not cancelable by the back key; the dialog's own button listener dismisses it.
        	multi_progress_dialog.setCancelable(false);
        	getString(R.string.str_no);
        	multi_progress_dialog.setOnClickListener(new ProgressDialogListener()
			{

				@Override
				public void onClick(AlertDialog button)
				{
					multi_progress_dialog.dismiss();
				}
				
			});
        	multi_progress_dialog.show();
            super.onPreExecute();
        }
       
        protected Void doInBackground(Void... params)
        {              
              
            // Leaving multi mode and restoring the normal button row happens before any delete
            // request is sent.
            mMultiMode = false;
        	mNormalChoiceLayout.setVisibility(View.VISIBLE);
        	mMultiChoiceLayout.setVisibility(View.GONE);
            int result = -1;
            // An empty selection sends no requests at all.
            if(mMultiSelectPathArray.size() != 0)
            {
        	    DefaultHttpClient httpclient = new DefaultHttpClient();
        	    int deleted_count = 0;
        	    int total_count = mMultiSelectPathArray.size();
                for(int x=0;x<total_count;x++)
                {
                    String tmp_path = mMultiSelectPathArray.get(x);
                    if(cancel_oper.getBoolean() == true) break; 
                    // The percentage is taken before each request with integer math, so 4 paths
                    // show 0, 25, 50 and 75; 100 is never shown by this loop.
                    int current_percent = ((x * 100) / total_count);
                    multi_progress_dialog.setProgress(current_percent);
        
                    // Each request is a GET on cgi_name.cgi with delpath set to "/" plus the
                    // stored path; one HttpClient is reused for the whole batch.
                    String url_path_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + 
                            "/cgi_name.cgi?delpath=/" + tmp_path;
        
                    String retString = mWIFIFileManager.peek_web(url_path_str , httpclient);
                    // the camera answers "0" when the file was deleted
                    if(retString == null || !retString.equals("0"))
                    {
                    	// The first failure stops the batch, so later paths are not attempted and
                    	// the counter keeps the number deleted so far.
                    	break;
                    }
                    deleted_count++;
                    // With 4 paths, after the second success the counter reads "2/4".
                    multi_progress_dialog.setWorkIndexFormat(String.format("%d/%d", deleted_count, total_count));
                    if (tmp_path != null)  
                    {
                    	multi_progress_dialog.setWorkNameFormat(tmp_path);
                    }                    
                    
                }
            }
            try
            {
                if (multi_progress_dialog != null)
                {
                	multi_progress_dialog.dismiss();
                	multi_progress_dialog = null;
                }
            } catch (Exception e)
            {
                
            }
            if(result == -1)
            {
                Toast.makeText(SC300WIFIListViewerAct.this, R.string.delete_file_error, Toast.LENGTH_SHORT).show();
               
                Message localMsg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "DeleteFileStartFail");
                localMsg.setData(b);
                uiHandler.sendMessage(localMsg);
            }
            else
            {
                mDeleteListSuccess = true;
                try
                {
                    if (multi_progress_dialog != null)
                    {
                    	multi_progress_dialog.dismiss();
                    	multi_progress_dialog = null;
                    }
                } catch (Exception e)
                {
                    
                }                
            }
            
            return null;
        }
    }

    /**
     * Opens one camera file for playback behind a modal spinner; setPath and setMultiSupport have
     * to be called before execute because doInBackground reads both fields.
     */
    private class PlayWifiFileAsyncTask extends AsyncTask<Void, String, Void>
    {
    	private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
    	private String mFilePathStr;
        protected void onCancelled()
        {
        	// The flag object was passed to PlayThisURL, so setting it here lets that call see the
        	// cancel while it runs.
        	cancel_oper.setBoolean(true);
            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e)
            {
                
            }                
        }
        private boolean mMultiFlag;

    	public void setPath(String filePathStr)
    	{
    		mFilePathStr = filePathStr;
    	}
        public void setMultiSupport(boolean multi_flag)
        {
            mMultiFlag = multi_flag;
        }
    	@Override
        protected void onPostExecute(Void result)
        {
            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e)
            {
                
            }
            super.onPostExecute(result);
        }

        protected void onPreExecute()
        {

            dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
            dialog.setTitle(getString(R.string.preparing_for_playback));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }
       
        protected Void doInBackground(Void... params)
        {  
			// PlayThisURL runs on this background thread; the spinner is dismissed only after it
			// returns.
			PlayThisURL(mFilePathStr, mMultiFlag, cancel_oper);

            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e)
            {
                
            }
	    	return null;
        }
    	
    }

	/**
	 * Backup worker that repeatedly runs ExecuteBackupOper for one path and clears the pending
	 * save, cut and copy selections after each pass.
	 */
	private class ProgressThread extends Thread 
	{
      // Constants for state
        final static int STATE_DONE = 0;
        final static int STATE_RUNNING = 1;
        String mPathStr;

        /**
         * Shared with ExecuteBackupOper, which receives this same object; setCancel and
         * stop_operation both set it to true.
         */
        MutableBoolean cancel_openration = null;
        int mState;
        int total;     
		Handler  mHandler;
		int mOption;

		/**
		 * The handler given here, not uiHandler, is the one passed to ExecuteBackupOper; errors
		 * still go to uiHandler.
		 */
		ProgressThread(Handler h, int option) 
        {
            mHandler = h;
            mOption = option;
            cancel_openration = new MutableBoolean(false);
        }
        
        /**
         * The path has to be set before start, since every pass reads mPathStr.
         */
        void setNewPath(String newPathStr)
        {
        	mPathStr = newPathStr;
        }
        void setCancel()
        {
        	cancel_openration.setBoolean(true);
        }
        public void run() 
        {
            // Passes repeat while mState stays STATE_RUNNING; another thread ends the loop by
            // calling setState(STATE_DONE).
            mState = STATE_RUNNING;   
            total = 0;
            // runs until another thread changes the state
            while (mState == STATE_RUNNING) 
            {
            	int result;
				// The second argument to ExecuteBackupOper is exactly whether emulated internal
				// storage exists; the rest of the call is the same in both branches.
				if(mStorageManager.IsEmulatedInternalStorageExist() == false)
				{
					result = mWIFIFileManager.ExecuteBackupOper(mHandler, false, cancel_openration, mFileCopyState, mPathStr);
				}
				else
				{
					result = mWIFIFileManager.ExecuteBackupOper(mHandler, true, cancel_openration, mFileCopyState, mPathStr);
				}
				// Clearing the save and cut paths with null and -1L and the copy and cut lists
				// with null after every pass, success or not, leaves no pending selection for the
				// next pass.
				mWIFIFileManager.SetPathToSavePath(null, -1L);
				mWIFIFileManager.SetPathToCutPath(null, -1L);
				mWIFIFileManager.SetPathListToCopyPathList(null);
				mWIFIFileManager.SetPathListToCutPathList(null);
				// A negative result is forwarded unchanged as exception_type, so the handler
				// decides what each code means.
				if(result < 0)
				{
		        	Message msg = uiHandler.obtainMessage();
		        	Bundle b = new Bundle();
		        	b.putString("type", "exception");
		        	b.putInt("exception_type", result);
		        	msg.setData(b);
		        	uiHandler.sendMessage(msg);
				}
            } 
        }
       	public void stop_operation()
        {
        	cancel_openration.setBoolean(true);
        }
        // Sets the current state for the thread, used to stop the thread
        public void setState(int state) 
        {
            mState = state;
        }
	}
    /**
     * One-shot probe that checks whether the camera's web server asks for credentials and records
     * the answer in the application object.
     */
    private class PeekThread extends Thread
    {
        // Constants for state
        final static int STATE_DONE = 0;
        final static int STATE_RUNNING = 1;
        String id_str;
        String pass_str;
        String current_path_str;
        MutableBoolean cancel_openration = null;
        int mState;    
        Handler  mHandler;
        PeekThread(Handler h) 
        {
            mHandler = h;
            cancel_openration = new MutableBoolean(false);
        }

        // Sets the current state for the thread,used to stop the thread
        public void setState(int state)
        {
            mState = state;
        }

        /**
         * mState is set to STATE_RUNNING but run never reads it, so the probe always runs to the
         * end once started.
         */
        public void run()
        {            
            mState = STATE_RUNNING;               
            DefaultHttpClient httpclient = new DefaultHttpClient();
            // A fixed file on the camera is requested only to see how the server answers.
            String url_path_str = "http://"+mWifiIpStr+":"+String.valueOf(mWifiPortVal)+"/Config/version.bin";
            int ret = mWIFIFileManager.peek_web_auth(url_path_str ,httpclient);

            // A negative result from peek_web_auth is taken as authentication required; any other
            // value clears the flag.
            if(ret < 0)
            {
                glob_application.mIsAuthRequired = true;
            }
            else
            {
                glob_application.mIsAuthRequired = false;
            }
            // PeekSuccess is posted in both cases, so the UI goes on and reads
            // glob_application.mIsAuthRequired to choose the next step.
            Message msg = uiHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("type", "PeekSuccess");
            msg.setData(b);
            uiHandler.sendMessage(msg);
        }
    }

	/*
	 * Shows a list of files and a list of names as Android list rows, and runs a background toggle
	 * that selects or clears every selectable file. The activity keeps path and integer type-code
	 * lists that share the same index. WIFIFileViewAdapter picks each row's icon, text colour and
	 * typeface from its type code, its position, mHighlightIndex and, in multi mode, whether its path
	 * is in mMultiSelectPathArray. SelectAllAsyncTask rebuilds mMultiSelectPathArray and then posts a
	 * "SelectAllSuccess" message to uiHandler. SensorViewAdapter draws plain grey name rows of fixed
	 * height.
	 */

    /**
     * Shows a progress dialog the user cannot dismiss, rebuilds the selection off the UI thread,
     * then reports through uiHandler.
     */
    private class SelectAllAsyncTask extends AsyncTask<Void, String, Void> 
    {
    	private ProgressDialog dialog;
    	private MutableBoolean cancel_oper = new MutableBoolean( false );

    	private String mFilePathStr;
    	private boolean mMultiFlag;
    	/**
    	 * Marks the task as cancelled and closes the dialog; any exception from dismissing is
    	 * swallowed.
    	 */
    	protected void onCancelled() 
		{
			cancel_oper.setBoolean( true );
			try
			{
				if( dialog != null )
				{
					dialog.dismiss();
	        		dialog = null;
				}
			}
			catch(Exception e)
			{}
		}
    	/**
    	 * Closes the dialog only if doInBackground did not already close it and set it to null.
    	 */
    	protected void onPostExecute(Void result) 
		{
			try
			{
				if( dialog != null )
				{
					dialog.dismiss();
	        		dialog = null;
				}
			}
			catch(Exception e)
			{}
			
			super.onPostExecute(result);
		}
    	/**
    	 * The dialog is not cancelable, so the user has to wait for the rebuild to finish.
    	 */
    	protected void onPreExecute() 
		{   		
    		dialog = new ProgressDialog( SC300WIFIListViewerAct.this );
        	dialog.setMessage( getString( R.string.please_wait ) );            
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
		}
	
    	/**
    	 * Always starts from a new empty list, so the toggle-off branch ends with nothing
    	 * selected.
    	 */
    	protected Void doInBackground( Void ... str  ) 
		{		
			if( mMultiSelectPathArray != null )
				mMultiSelectPathArray.clear();
			mMultiSelectPathArray = null;
			mMultiSelectPathArray = new ArrayList<String>();
			
    		// Example: types [0, 8, 12] with paths [a, b, c] select a and c; code 8, drawn as a
    		// folder, is skipped.
    		if( mSelectAllMode == false )
			{
    			mSelectAllMode = true;
    			int x;
    			int total_size = mFileTypeArray.size();
    			
    			// select every file whose type is a selectable record or cut file
    			for(  x = 0; x < total_size ; x++ )
    			{   		
    				// Accepted codes are 0–3, 9, 11–14 and 20; the folder-drawn codes 8, 10 and 19
    				// are never selected.
    				if( mFileTypeArray.get(x).intValue() == 0 ||
    				mFileTypeArray.get(x).intValue() == 1 ||
    				mFileTypeArray.get(x).intValue() == 2 ||
    				mFileTypeArray.get(x).intValue() == 3 ||
    				mFileTypeArray.get(x).intValue() == 9 ||
    				mFileTypeArray.get(x).intValue() == 11 ||
    				mFileTypeArray.get(x).intValue() == 12 ||
    				mFileTypeArray.get(x).intValue() == 13 ||
    				mFileTypeArray.get(x).intValue() == 14 ||
    				mFileTypeArray.get(x).intValue() == 20 )
    				{   		
    					String tmp_path_str = mFilePathArray.get(x);
    					mMultiSelectPathArray.add( tmp_path_str );
    				}
    			}
			}
			
			else
				mSelectAllMode = false;

			// Sent in both branches, so the receiver sees the same message for selecting and
			// clearing.
			Message msg = uiHandler.obtainMessage();
        	Bundle b = new Bundle();
        	b.putString("type", "SelectAllSuccess");
        	msg.setData(b);
        	uiHandler.sendMessage(msg);
       
			// Setting dialog to null here leaves nothing for onPostExecute to dismiss.
			try
			{
				if( dialog != null )
				{
					dialog.dismiss();
	        		dialog = null;
				}
			}
			catch(Exception e)
			{}
			
			return null;
		}
    };
	

	/**
	 * Stored in the row's tag, so a recycled row reuses its child views without another
	 * findViewById lookup.
	 */
	static class ViewHolder {
		TextView label;
		ImageView icon;
		} 	
	
	/**
	 * Reads the name, type and path lists by the same position; the row count comes from the name
	 * list passed to super.
	 */
	public class WIFIFileViewAdapter extends ArrayAdapter 
	{
        ArrayList<String> mStringNameList;
        ArrayList<Integer> mStringTypeList;
        ArrayList<String> mStringPathList;
        ArrayList<String> mStringThumbPathList;
        Context context;

        public WIFIFileViewAdapter(Context context, ArrayList<String> name_array, ArrayList<Integer> type_array, ArrayList<String> path_array) 
        {
            super(context, R.xml.row, name_array);
            this.context = context;
            mStringNameList = name_array;
            mStringTypeList = type_array;
            mStringPathList = path_array;
        }
 
        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	ViewHolder holder =null;
        	int tmp_orient = getResources().getConfiguration().orientation;
			View row;
			
			if (convertView == null) 
            { 
            	LayoutInflater inflater = ((Activity) context).getLayoutInflater();           	
				// Even positions get sellist and odd positions get selllistpair, e.g. position 3
				// gets selllistpair.
				if( position % 2 == 0 )
				{
					row = inflater.inflate(R.xml.row, null);
            		row.setBackgroundResource(R.xml.sellist);
				}
				else
				{
					row = inflater.inflate(R.xml.row, null);
            		row.setBackgroundResource(R.xml.selllistpair);
				}
            	
            	
	            holder = new ViewHolder();
	            holder.label = (TextView) row.findViewById(R.id.label);
	            holder.icon = (ImageView) row.findViewById(R.id.icon);
	            
	            convertView = row;
	            convertView.setTag(holder);            
            }
			
			else
			{
				holder = (ViewHolder) convertView.getTag();
				// A recycled view may come from a row of the other parity, so its background is
				// set again here.
				if( position % 2 == 0 )
            		convertView.setBackgroundResource(R.xml.sellist);
				else
            		convertView.setBackgroundResource(R.xml.selllistpair);
			}
			
            {
              	holder.label.setText(mStringNameList.get(position));
				// Both branches set black; only the typeface marks the highlight, and the type
				// checks below may replace the colour.
				if( mHighlightIndex == position )
				{
					holder.label.setTextColor( Color.BLACK );
					holder.label.setTypeface(null, Typeface.BOLD );
				}
				else
				{
					holder.label.setTextColor( Color.BLACK );
					holder.label.setTypeface(null, Typeface.NORMAL);
				}
            	// Each code sets an icon, and most also set a colour; codes 3, 8 and 9 keep the
            	// black set above. A code not listed keeps whatever icon the recycled view last
            	// had.
            	if( mStringTypeList.get(position).intValue() == 0 )
            	{            		
                    try {            			
						holder.icon.setBackgroundResource(0);	
                        holder.icon.setImageResource(R.drawable.videon);                        
			    	}catch (Exception e) {
			    	   e.printStackTrace();
			    	   holder.icon.setBackgroundResource(0);
                       holder.icon.setImageResource( R.drawable.videon);
			    	}
					
					// Colours are ARGB; this one and those for codes 1 and 2 are fully opaque.
					holder.label.setTextColor( 0xff00a000 );
            	}
            	else if( mStringTypeList.get(position).intValue() == 1 )
            	{
            		try {
            			holder.icon.setBackgroundResource(0);
						holder.icon.setImageResource(R.drawable.videoe);
			    	}catch (Exception e) {
			    	   e.printStackTrace();
			    	   holder.icon.setBackgroundResource(0);
                       holder.icon.setImageResource( R.drawable.videoe);
			    	}
					holder.label.setTextColor( 0xffea6062 );
            	}
            	else if( mStringTypeList.get(position).intValue() == 2 )
            	{
            		try {
            			holder.icon.setBackgroundResource(0);
						holder.icon.setImageResource(R.drawable.videop);
			    	}catch (Exception e) {
			    	   e.printStackTrace();
			    	   holder.icon.setBackgroundResource(0);
                       holder.icon.setImageResource( R.drawable.videop);
			    	}
					holder.label.setTextColor( 0xff1010ff );
            	}
            	else if( mStringTypeList.get(position).intValue() == 3 )
            	{
            		try {
            			holder.icon.setBackgroundResource(0);
 						holder.icon.setImageResource(R.drawable.videoetc);
			    	}catch (Exception e) {
			    	   e.printStackTrace();
			    	   holder.icon.setBackgroundResource(0);
                       holder.icon.setImageResource( R.drawable.videoetc);
			    	} 
            	}
            	else if( mStringTypeList.get(position).intValue() == 11 )
            	{            		
                   holder.icon.setBackgroundResource(0);
                   holder.icon.setImageResource(R.drawable.cutvideon);
					
					// The cut codes 11–14, 19, 20 and 10 use alpha 0x70, so their grey text is
					// partly transparent.
					holder.label.setTextColor( 0x70afafaf );
            	}
            	else if( mStringTypeList.get(position).intValue() == 12 )
            	{
                   holder.icon.setBackgroundResource(0);
				   holder.icon.setImageResource(R.drawable.cutvideoe);
					holder.label.setTextColor( 0x70afafaf );
            	}
            	else if( mStringTypeList.get(position).intValue() == 13 )
            	{
                   holder.icon.setBackgroundResource(0);
				   holder.icon.setImageResource(R.drawable.cutvideop);
					holder.label.setTextColor( 0x70afafaf );
            	}
            	else if( mStringTypeList.get(position).intValue() == 14 )
            	{
                   holder.icon.setBackgroundResource(0);
				   holder.icon.setImageResource(R.drawable.cutvideoetc);
					holder.label.setTextColor( 0x70afafaf );
            	}
            	else if( mStringTypeList.get(position).intValue() == 9 )
            	{
                   holder.icon.setBackgroundResource(0);
				   holder.icon.setImageResource(R.drawable.etc);
            	}
            	else if( mStringTypeList.get(position).intValue() == 8 )
            	{
                   holder.icon.setBackgroundResource(0);
				   holder.icon.setImageResource(R.drawable.folder);
            	}
            	else if( mStringTypeList.get(position).intValue() == 19 )
            	{
                   holder.icon.setBackgroundResource(0);
				   holder.icon.setImageResource(R.drawable.cutfolder);
					holder.label.setTextColor( 0x70afafaf );
            	}
            	else if( mStringTypeList.get(position).intValue() == 20 )
            	{
                   holder.icon.setBackgroundResource(0);
				   holder.icon.setImageResource(R.drawable.etc);
					holder.label.setTextColor( 0x70afafaf );
            	}
            	else if( mStringTypeList.get(position).intValue() == 10 )
            	{
                   holder.icon.setBackgroundResource(0);
				   holder.icon.setImageResource(R.drawable.folder);
					holder.label.setTextColor( 0x70afafaf );
            	}

				// Multi mode overrides the type colour: selected paths become bold and partly
				// transparent red, and all others revert to black normal text.
				if( mMultiMode )
				{
					String path_str = (String)mStringPathList.get(position);

					// Matching is by exact path string, so the path list must hold the same
					// strings that select-all copied from mFilePathArray.
					if( mMultiSelectPathArray.contains(path_str) )
					{
						holder.label.setTextColor( 0x70ff2f2f );
						holder.label.setTypeface(null, Typeface.BOLD );
					}
					else
					{
						holder.label.setTextColor( Color.BLACK );
						holder.label.setTypeface(null, Typeface.NORMAL);
					}
				}
            }
            
            return convertView;
        }
	}

	/**
	 * Draws only the name list; every row has the same background, grey colour and height.
	 */
	public class SensorViewAdapter extends ArrayAdapter 
	{
        ArrayList<String> mStringNameList;
        Context context;

        public SensorViewAdapter(Context context, ArrayList<String> name_array) 
        {
            super(context, R.xml.sensorrow, name_array);
            this.context = context;
            mStringNameList = name_array;
        }
 
        public View getView(int position, View convertView, ViewGroup parent) 
        {        
        	SensorViewHolder holder =null;
        	int tmp_orient = getResources().getConfiguration().orientation;
			
			if (convertView == null) 
            { 
            	LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            	View row = inflater.inflate(R.xml.sensorrow, null);
            	row.setBackgroundResource(R.xml.selsensorlist);
            	
	            holder = new SensorViewHolder();
	            holder.label = (TextView) row.findViewById(R.id.label);
	            
	            convertView = row;
	            convertView.setTag(holder);            
            }        
			else
			{
				holder = (SensorViewHolder) convertView.getTag();
            	// Resets the background on reuse so every row matches a freshly inflated one.
            	convertView.setBackgroundResource(R.xml.selsensorlist);
			}
			
            {				
				// Converts 30 dp to pixels using the display density, e.g. density 2.0 gives 60
				// px, and uses the result as the label height.
				int padding_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());  // convert dp to pixels
				holder.label.setGravity(  Gravity.CENTER_VERTICAL | Gravity.LEFT  );
				holder.label.setHeight(padding_px);
				
              	holder.label.setText(mStringNameList.get(position));
				holder.label.setTextColor( 0xffbdbdbd );
				holder.label.setTypeface(null, Typeface.NORMAL);

            }
            
            return convertView;
        }
	}

	/**
	 * Cached in the sensor row's tag so the label lookup happens only once per inflated row.
	 */
	static class SensorViewHolder {
		TextView label;
		} 	
}
