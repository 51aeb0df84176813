package comb.SportCam;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.ThumbnailUtils;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import comb.android.common.MutableLong;
import comb.android.etc.NMEAParser;
import comb.gui.GoogleMapView;
import comb.gui.RangeSeekBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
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

/**
 *
 *         this app support both google map & only player mode(no google map
 *         mode)
 *
 */
public class UnifiedViewAct extends MapActivity implements View.OnClickListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnInfoListener,
		SurfaceHolder.Callback, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
	private final static String TAG = UnifiedViewAct.class.getSimpleName();
	/**
	 * Extra key and result codes for the caller: every setResult call in this class uses
	 * UNIFIED_PLAYER_RESULT_OK, except the two Wi-Fi signal dialogs in uiHandler, which use
	 * UNIFIED_PLAYER_RESULT_WIFI_ERROR.
	 */
	public static final String UNIFIED_PLAYER_RESULT = "unified_player_result";
	public static final int UNIFIED_PLAYER_RESULT_OK = 1500;
	public static final int UNIFIED_PLAYER_RESULT_CANCEL = 1501;
	public static final int UNIFIED_PLAYER_RESULT_WIFI_ERROR = 1502;
	/**
	 * Kept false, so seekbar_final_runnable finishes the activity with UNIFIED_PLAYER_RESULT_OK
	 * after playback completes; its true branch does nothing.
	 */
	private final static boolean half_player = false;
	private glob_application mGlobApplication;
    /**
     * Intent extra keys: MEDIA_PATH carries the video path or URL, and SECOND_EXIST, when true,
     * enables the front/rear shift button through mMultiFilesSupport.
     */
    public static final String MEDIA_PATH = "MEDIA_PATH";
    public static final String SECOND_EXIST = "SECOND_EXIST";
	/**
	 * Created by playVideo, reused by shift_runnable through reset(), and released by
	 * releaseMediaPlayer; many handlers check it for null because it does not exist until the
	 * loader thread's "video_play" step has run.
	 */
	private MediaPlayer mMediaPlayer = null;
	private MediaPlayer mScreenCapturer = null;
	/**
	 * Surface holder of mPreview; playVideo binds the player to it, and startVideoPlayback fixes
	 * its buffer size to the fitted video size.
	 */
	private SurfaceHolder holder;
	private SurfaceView mPreview;
	/**
	 * Current media path or URL; onCreate sets it, the shift button swaps it between front and
	 * rear files, and VideoPlayThread, playVideo, shift_runnable and onVideoSizeChanged all read
	 * it.
	 */
	private String mVideoPathStr;
	private String mVideoFileName;
	/**
	 * Frame rate read in onVideoSizeChanged: 0 until read, and -1 when the video track reports
	 * none, in which case the info line leaves out the fps field.
	 */
	private int mVideoFPS;
	/**
	 * True when the SECOND_EXIST extra is set; only then is the shift button wired to onClick and
	 * shown with the other controls.
	 */
	private boolean mMultiFilesSupport = false;
	private RangeSeekBar mPlayerRangeSeekBar;
	private TextView mPlayer_current_text;
	private TextView mPlayer_whole_text;
	private TextView mVideoInfo;
	private ImageButton mQuitButton;
	private ImageButton mPlayButton;
	private ImageButton mPauseButton;
	private ImageButton mExtendingButton;
	private ImageButton mMapPlusButton;
	private ImageButton mDualChannelShiftButton;
	private ImageButton mMapMinusButton;
	private ImageButton mScreenLockButton;
	private ImageButton mScreenUnLockButton;
	private LinearLayout mMap_whole_frame_layout;
	private LinearLayout mMap_space_linear_layout;
	private LinearLayout mMap_control_linear_layout;
	private FrameLayout mPlayer_space_layout;
	private LinearLayout mMap_space_linear_width_parent_layout;
	private LinearLayout mMap_space_linear_height_parent_layout;
	private LinearLayout mMap_control_linear_width_parent_layout;
	private LinearLayout mMap_control_linear_height_parent_layout;
	private LinearLayout mMap_quit_button_layout;
	private LinearLayout mBufferingLayout;
	/**
	 * Set from onVideoSizeChanged and zeroed by doCleanUp; startVideoPlayback reads the size from
	 * the player itself instead.
	 */
	private int mVideoHeight;
	private int mVideoWidth;
	// to determine if use is playing the video or not
	private boolean isPlaying = false;
	private int mCurrentSeekBarPoint = 0;
	private LinearLayout mPlayer_control_panel_layout;
	/**
	 * Map size states; the extending button toggles only between MAP_MEDIUM_SCREEN and
	 * MAP_NO_SCREEN, and being on the device's access point forces MAP_NO_SCREEN.
	 */
	private final static int MAP_FULL_SCREEN = 1;
	private final static int MAP_MEDIUM_SCREEN = 2;
	private final static int MAP_NO_SCREEN = 3;
	private int mMapSizeLevel = MAP_MEDIUM_SCREEN;
	/**
	 * Both flags must be true before startVideoPlayback runs. onPrepared and onVideoSizeChanged
	 * each set one and then test both, so whichever callback fires second starts playback;
	 * doCleanUp clears both before every new load.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	/**
	 * Wall-clock time of the last user interaction; hide_runnable hides the controls once more
	 * than 5000 ms have passed since it.
	 */
	private long prev_tick = 0;
	/**
	 * True when a .gps track was found for the video; it decides whether the map and its buttons
	 * are shown in onCreate and onConfigurationChanged.
	 */
	private boolean mIsGpsMode = false;
	private String mGpsPath = null;
	private GoogleMapView mMapView;
	private NMEAParser mNMEAParser;
	/**
	 * Toggle for the preview touch handler. False means the next touch shows the controls and
	 * starts the hide timer, and true means the next touch hides them at once; hide_runnable sets
	 * it back to false when it hides them.
	 */
	private boolean mHideActionInProcess = false;
	private Drawable car_drawable = null;
	private Drawable car_drawable_small = null;
	private boolean mNoMapRotation = false;
	/**
	 * Set by the lock button and cleared only by the unlock button. While it is true, the control
	 * handlers, the back key and map touches do nothing, and preview touches pass through without
	 * toggling the controls.
	 */
	private boolean mScreenLock = false;
	PowerManager.WakeLock mPhoneWakeLock = null;
	private String mIdStr;
	private String mPasswordStr;
	private boolean mOnCreateStartedEvent = false;
	private int mSavedPosition = 0;
    /**
     * False for http, www or rtsp sources. In that case playVideo attaches no OnErrorListener, the
     * shift skips the file-existence check and shows the buffering layout, and no thumbnail is
     * made during the shift.
     */
    private boolean mIsLocalFilePath = true;
	private final static boolean REMOVE_QUIT_BUTTON = true;
	private static final String MEDIA = "media";
	public static final String RELATIVE_FILE_PATH = "relative_path";
	public static final String AUTH_PASSWORD = "auth_password";
	public static final String AUTH_ID = "auth_id";
	private ProgressDialog mCaptureWaitDialog;
	/**
	 * Device address and port from the intent extras. A non-null mWifiIpStr marks a network
	 * session, which enables the RSSI watchdog, the Wi-Fi receiver and the buffering-state
	 * handling in onInfo and seekbar_runnable.
	 */
	private int mWifiPort;
	private String mWifiIpStr = null;
	/**
	 * Set by set_locale_english to LANGUAGE_US or LANGUAGE_KR.
	 */
	private String mDisplayLanguageType;
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_KR = "KR";
	private StorageManager mStorageManager;
	/**
	 * Frame buffer for VideoCaptureThread, created on the first capture at the movie's size and
	 * reused afterwards.
	 */
	private Bitmap capture_bitmap = null;
	/**
	 * Last position seen by seekbar_runnable; it starts at -1 so the first poll always counts as a
	 * change.
	 */
	private int mPreviousPlaybackTime = -1;
	/**
	 * These flags make each signal-loss dialog appear at most once per activity, even if several
	 * messages arrive.
	 */
	private boolean mNoSignalEnd;
	private boolean mNoWifiEnd;
	public final static String DEVICE_IP = "device_ip";
	public final static String DEVICE_PORT = "device_port";
	/**
	 * Ring buffer of the last ten RSSI samples in dBm, filled by rssiHandler at mRssiIndex. It
	 * starts zeroed, which pulls the average toward 0 until all ten slots hold real samples.
	 */
	private int mRssiState[] = new int[10];
	private int mRssiIndex = 0;
	/**
	 * Gate for rssiHandler: set when a network session starts and cleared first in finish(), which
	 * ends the once-per-second sampling loop.
	 */
	private boolean mRssiWorkingFlag = false;
	/**
	 * Set on MEDIA_ERROR_UNKNOWN; onCompletion then returns early, so the error dialog, not the
	 * completion path, ends the activity.
	 */
	private boolean mInvalidMedia = false;
	/**
	 * Plays the shutter sound after a capture; explosion_id is the sample loaded from
	 * camera_click.ogg in onCreate.
	 */
	private SoundPool soundPool;
	private int explosion_id;
	/**
	 * SDK_INT values for Android 2.3, 2.3.3 and 3.0; streams on versions below
	 * GINGERBREAD_VER_CODE never show the buffering layout at start.
	 */
	public final static int GINGERBREAD_VER_CODE = 9;
	public final static int GINGERBREAD_VER2_CODE = 10;
	public final static int HONEYCOMB_VER_CODE = 11;
	/**
	 * Static, so they outlive a single activity instance; onCreate resets both.
	 * mIsInOfficialBufferingState follows MEDIA_INFO_BUFFERING_START and END, and while it is true
	 * seekbar_runnable leaves the buffering layout visible.
	 */
	public static boolean mIsInOfficialBufferingState = false;
	public static boolean mIsBufferingSymbolVisible = false;
	/**
	 * Stall detection state for onBufferingUpdate and onInfo. The percentage starts at -10, a
	 * value buffering updates never report, so the first update always counts as a change; an
	 * mPrevBufferingStart of -1 means no buffering start has been recorded.
	 */
	private int mPrevBufferingPercentage = -10;
	private long mPrevBufferingTick = 0;
	private int mPrevBufferingStart = -1;
	/**
	 * Blocks a second shift while one is running; set in onClick and cleared when shift_runnable
	 * finishes, fails or finds no player.
	 */
	private boolean mShinftingInProgress = false;
	/**
	 * Last positive rewind target of a shift, reused when the current position is under 3000 ms.
	 */
	private int mPreviousPos = 0;
	/**
	 * Evaluated at field initialisation, before onCreate runs, by looking up the maps MapView
	 * class. Every map view and button access below is guarded by it, because the layout without a
	 * map leaves those fields null.
	 */
	private boolean mMapsAvailable = isMapsAvailable();

	// overridden methods
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets up the screen in the order the rest of the class depends on: views, then seek bar
		// listeners, surface callback, source path, .gps track, control visibility, wake lock and,
		// for network sessions, the signal watchdog. The video itself loads later, once the
		// surface exists.
		super.onCreate(savedInstanceState);
        // Reset static buffering flags left over from an earlier instance.
        mIsInOfficialBufferingState = false;
        mIsBufferingSymbolVisible = false;

		mGlobApplication = (glob_application) getApplicationContext();
		// StorageManager supplies the micro SD root path that VideoPlayThread uses to classify the
		// file.
		mStorageManager = new StorageManager();
		mStorageManager.CreateStorageManager(this);

		// The two layouts share the control ids. Without maps, the map views and buttons are never
		// looked up and stay null.
		if (mMapsAvailable) {
			setContentView(R.layout.unified_view);
			mMapView = (GoogleMapView) findViewById(R.id.unified_map);
			mPlayerRangeSeekBar = (RangeSeekBar) findViewById(R.id.unified_range_seekbar);
			mPreview = (SurfaceView) findViewById(R.id.unified_surface);
			mQuitButton = (ImageButton) findViewById(R.id.unified_quit_button);
			mPlayButton = (ImageButton) findViewById(R.id.unified_play_button);
			mPauseButton = (ImageButton) findViewById(R.id.unified_pause_button);
			mExtendingButton = (ImageButton) findViewById(R.id.unified_map_extending_button);
			mMapPlusButton = (ImageButton) findViewById(R.id.unified_map_plus_button);
			mDualChannelShiftButton = (ImageButton)findViewById(R.id.dual_channel_shift_imagebutton);
			mMapMinusButton = (ImageButton) findViewById(R.id.unified_map_minus_button);
			mScreenLockButton = (ImageButton) findViewById(R.id.unified_lock_imagebutton);
			mScreenUnLockButton = (ImageButton) findViewById(R.id.unified_unlock_imagebutton);
			mMap_whole_frame_layout = (LinearLayout) findViewById(R.id.map_control_whole_layout);
			mMap_space_linear_layout = (LinearLayout) findViewById(R.id.map_space_linear_layout);
			mMap_control_linear_layout = (LinearLayout) findViewById(R.id.unified_player_googlemap_control_layout);
			mMap_space_linear_width_parent_layout = (LinearLayout) findViewById(R.id.map_space_linear_width_parent_layout);
			mMap_space_linear_height_parent_layout = (LinearLayout) findViewById(R.id.map_space_linear_height_parent_layout);
			mMap_control_linear_width_parent_layout = (LinearLayout) findViewById(R.id.map_control_linear_width_parent_layout);
			mMap_control_linear_height_parent_layout = (LinearLayout) findViewById(R.id.map_control_linear_height_parent_layout);
			mMap_quit_button_layout = (LinearLayout) findViewById(R.id.map_space_quit_button_layout);
			mPlayer_control_panel_layout = (LinearLayout) findViewById(R.id.unified_player_control_panel_layout);
			mPlayer_space_layout = (FrameLayout) findViewById(R.id.unified_player_space_layout);
			mBufferingLayout = (LinearLayout)findViewById(R.id.buffering_layout);
			mPlayer_current_text = (TextView) findViewById(R.id.unified_current_timecode_text);
			mPlayer_whole_text = (TextView) findViewById(R.id.unified_max_timecode_text);
			mVideoInfo = (TextView) findViewById(R.id.videoinfo_text);
		} else {
			setContentView(R.layout.unified_view_without_map);
			mPlayerRangeSeekBar = (RangeSeekBar) findViewById(R.id.unified_range_seekbar);
			mPreview = (SurfaceView) findViewById(R.id.unified_surface);
			mQuitButton = (ImageButton) findViewById(R.id.unified_quit_button);
			mPlayButton = (ImageButton) findViewById(R.id.unified_play_button);
			mPauseButton = (ImageButton) findViewById(R.id.unified_pause_button);
			mDualChannelShiftButton = (ImageButton)findViewById(R.id.dual_channel_shift_imagebutton);
			mScreenLockButton = (ImageButton) findViewById(R.id.unified_lock_imagebutton);
			mScreenUnLockButton = (ImageButton) findViewById(R.id.unified_unlock_imagebutton);
			mPlayer_control_panel_layout = (LinearLayout) findViewById(R.id.unified_player_control_panel_layout);
			mPlayer_space_layout = (FrameLayout) findViewById(R.id.unified_player_space_layout);
			mBufferingLayout = (LinearLayout)findViewById(R.id.buffering_layout);
			mPlayer_current_text = (TextView) findViewById(R.id.unified_current_timecode_text);
			mPlayer_whole_text = (TextView) findViewById(R.id.unified_max_timecode_text);
			mVideoInfo = (TextView) findViewById(R.id.videoinfo_text);
		}

		// The selected value is a percentage, converted to milliseconds against the duration; for
		// example, 25 of a 120000 ms clip seeks to 30000 ms.
		mPlayerRangeSeekBar
				.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
					@Override
					public void onRangeSeekBarValuesChanged(RangeSeekBar bar,
							int minValue, int maxValue, int current) {
						// A user seek is not a repeated stall, so the buffering-start marker used
						// by onInfo is cleared.
						mPrevBufferingStart = -1;
						
						if (mMediaPlayer != null) {
							int total_duration = mMediaPlayer.getDuration();
							int current_pos = mPlayerRangeSeekBar
									.getSelectedCurrentValue();
							int seek_milli_sec = (total_duration * current_pos) / 100;
							mMediaPlayer.seekTo(seek_milli_sec);
						}

						// Restart the 5 s hide countdown so the controls stay up after the seek.
						prev_tick = UnifiedViewAct.getTickCount();
						mPreview.postDelayed(hide_runnable, 1000);
					}
				});

		mPlayerRangeSeekBar
				.setOnRangeSeekBarScrollListener(new RangeSeekBar.OnRangeSeekBarScrollListener() {
					@Override
					public void onRangeSeekBarScrollChanged(RangeSeekBar bar,
							int curValue) {
						// Scrolling only keeps the controls visible and clears the stall marker;
						// the seek itself is done by the values-changed listener above.
						mPrevBufferingStart = -1;
						prev_tick = UnifiedViewAct.getTickCount();
					}
				});

		// surfaceCreated starts the loader thread, so the callback must be registered here, before
		// the surface exists.
		holder = mPreview.getHolder();
		holder.addCallback(this);
		// Push buffers are required for MediaPlayer video output on platform versions before 3.0;
		// later versions set the type themselves and ignore this call.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		if (mMapsAvailable) {
			// The marker bitmap is scaled to 50x50 px once here and reused for every marker
			// seekbar_runnable places.
			car_drawable = getResources().getDrawable(R.drawable.launcher2);
			car_drawable_small = resize(car_drawable);

			mMapView.setBuiltInZoomControls(false);
			mMapView.displayZoomControls(true);

			// While locked, every touch is consumed. Multi-touch is consumed too, so pinch
			// gestures never reach the map, and single touches fall through to the map for
			// panning.
			mMapView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (mScreenLock)
						return true;

					if (event.getPointerCount() > 1) {
						return true;
					}

					return false;
				}
			});

			MapController mapController = mMapView.getController();
			// Start at zoom 19; the plus and minus buttons change it one step at a time.
			mapController.setZoom(19);
		}

		// parameter from other activity
		Intent init_intent = getIntent();
		// The device IP and port come from the extras; with no DEVICE_IP extra, mWifiIpStr stays
		// null and the session counts as local.
		if(init_intent.getExtras()!=null)
		{
				mWifiIpStr = init_intent.getExtras().getString(DEVICE_IP);
				mWifiPort = init_intent.getExtras().getInt(DEVICE_PORT);
				mIdStr = "";
				mPasswordStr = "";
                mMultiFilesSupport = init_intent.getExtras().getBoolean(SECOND_EXIST);
		}

		Bundle init_bundle = init_intent.getExtras();
		if (init_bundle == null) {
            mIsLocalFilePath = true;
			Uri tmp_uridata = init_intent.getData();

			String tmp_uri_str = tmp_uridata.toString();

			if(tmp_uri_str.indexOf("http") != -1 || tmp_uri_str.indexOf("www") != -1 || tmp_uri_str.indexOf("rtsp") != -1)
			{
                mIsLocalFilePath = false;
				mVideoPathStr = tmp_uri_str;

                // The buffering layout starts visible for streams on API 9 and up, and stays
                // hidden on older versions.
                if(Build.VERSION.SDK_INT < GINGERBREAD_VER_CODE)
                {
                    mBufferingLayout.setVisibility(LinearLayout.INVISIBLE);
                    mIsBufferingSymbolVisible = false;
                }
                else
                {
                    mBufferingLayout.setVisibility(LinearLayout.VISIBLE);
                    mIsBufferingSymbolVisible = true;
                }
			}
			else
			{
                mIsLocalFilePath = true;
				mVideoPathStr = tmp_uridata.getPath();
				mBufferingLayout.setVisibility(LinearLayout.INVISIBLE);
                mIsBufferingSymbolVisible = false;
			}
		}
		else
		{
			// With extras, MEDIA_PATH wins; when it is missing, the data URI is classified the
			// same way as above.
			mVideoPathStr = init_bundle.getString(MEDIA_PATH);

			mMultiFilesSupport = init_intent.getExtras().getBoolean(SECOND_EXIST);
			if(mVideoPathStr==null)
			{
				Uri tmp_uridata = init_intent.getData();

				String tmp_uri_str = tmp_uridata.toString();

				if(tmp_uri_str.indexOf("http") != -1 || tmp_uri_str.indexOf("www") != -1 || tmp_uri_str.indexOf("rtsp") != -1)
                {
                    mIsLocalFilePath = false;
                    mVideoPathStr = tmp_uri_str;

                    if(Build.VERSION.SDK_INT < GINGERBREAD_VER_CODE)
                    {
                        mBufferingLayout.setVisibility(LinearLayout.INVISIBLE);
                        mIsBufferingSymbolVisible = false;
                    }
                    else
                    {
                        mBufferingLayout.setVisibility(LinearLayout.VISIBLE);
                        mIsBufferingSymbolVisible = true;
                    }
                }
				else
				{
                    mIsLocalFilePath = true;
                    mVideoPathStr = tmp_uridata.getPath();
					mBufferingLayout.setVisibility(LinearLayout.INVISIBLE);
                    mIsBufferingSymbolVisible = false;
				}
			}
			else
			{
				//file://,http://
				if(mVideoPathStr.indexOf("http") != -1 || mVideoPathStr.indexOf("www") != -1 || mVideoPathStr.indexOf("rtsp") != -1)
                {
                    // A MEDIA_PATH string is kept as given in both cases; only the local flag and
                    // the buffering indicator differ.
                    mIsLocalFilePath = false;

                    if(Build.VERSION.SDK_INT < GINGERBREAD_VER_CODE)
                    {
                        mBufferingLayout.setVisibility(LinearLayout.INVISIBLE);
                        mIsBufferingSymbolVisible = false;
                    }
                    else
                    {
                        mBufferingLayout.setVisibility(LinearLayout.VISIBLE);
                        mIsBufferingSymbolVisible = true;
                    }
                }
				else
				{
					mBufferingLayout.setVisibility(LinearLayout.INVISIBLE);
                    mIsBufferingSymbolVisible = false;
				}
			}
		}

		int dimension_px = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());

		// Play, pause, lock and unlock always route to onClick; the map buttons do so only when
		// maps exist, and the shift button only when SECOND_EXIST was set.
		mPlayButton.setOnClickListener(UnifiedViewAct.this);
		mPlayButton.setClickable(true);
		mPauseButton.setOnClickListener(UnifiedViewAct.this);
		mPauseButton.setClickable(true);

		if (mMapsAvailable) {
			mMapPlusButton.setOnClickListener(UnifiedViewAct.this);
			mMapPlusButton.setClickable(true);
			mMapMinusButton.setOnClickListener(UnifiedViewAct.this);
			mMapMinusButton.setClickable(true);
			mExtendingButton.setOnClickListener(UnifiedViewAct.this);
			mExtendingButton.setClickable(true);
		}

		mScreenLockButton.setOnClickListener(UnifiedViewAct.this);
		mScreenLockButton.setClickable(true);
		mScreenUnLockButton.setOnClickListener(UnifiedViewAct.this);
		mScreenUnLockButton.setClickable(true);
        if(mMultiFilesSupport)
		{
			mDualChannelShiftButton.setOnClickListener(UnifiedViewAct.this);
			mDualChannelShiftButton.setClickable(true);
		}

		mScreenLockButton.setVisibility(View.VISIBLE);
		// requestTransparentRegion follows each visibility change so the parent recomputes the
		// transparent area over the SurfaceView, and the overlay controls keep drawing on top of
		// the video.
		mScreenLockButton.getParent().requestTransparentRegion(mPreview);
		mScreenUnLockButton.setVisibility(View.INVISIBLE);
		mScreenUnLockButton.getParent().requestTransparentRegion(mPreview);
        if(mMultiFilesSupport)
		{
			mDualChannelShiftButton.setVisibility(View.VISIBLE);
			mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
		}
		else
		{
			mDualChannelShiftButton.setVisibility(View.INVISIBLE);
			mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
		}

		if (mMapsAvailable) {
			// Created only with maps; seekbar_runnable feeds it playback positions.
			mNMEAParser = new NMEAParser();
		}

		// Derive the companion track name by swapping the extension for gps and folding the
		// channel suffix. For example, clip_NF.mp4 becomes clip_NF.gps and then clip_N.gps, and
		// clip_PR.AVI becomes clip_P.gps. String.replace changes every match anywhere in the path,
		// not just in the file name.
		String gps_file = mVideoPathStr.replace("mp4", "gps");
		gps_file = gps_file.replace("MP4", "gps");
		gps_file = gps_file.replace("avi", "gps");
		gps_file = gps_file.replace("AVI", "gps");
		gps_file = gps_file.replace("NF.", "N.");
		gps_file = gps_file.replace("NR.", "N.");
		gps_file = gps_file.replace("EF.", "E.");
		gps_file = gps_file.replace("ER.", "E.");
		gps_file = gps_file.replace("PF.", "P.");
		gps_file = gps_file.replace("PR.", "P.");

        String tmp_pkg_name = glob_application.getAppContext().getPackageName();
        // The place where openFileOutput in download_from_http_with_auth writes tmp.gps: the app's
        // private files directory.
        String internal_mem_tmp_gps = "/data/data/" + tmp_pkg_name + "/" + "files" + "/" + "tmp.gps";
		File tmp_gps_file = null;

		// On the device's own access point no track lookup is done, so mIsGpsMode stays false and
		// the map stays hidden.
		boolean wifi_blackvue_flag = isConnectedBlackVueAP();
		if (!wifi_blackvue_flag) {
			if (mWifiIpStr != null) {
				if (mMapsAvailable) {
					// Delete any earlier tmp.gps first, so a failed download cannot leave a stale
					// track from another video to be parsed.
					File tmp_delete_file = new File(internal_mem_tmp_gps);
					if (tmp_delete_file.exists()) {
						tmp_delete_file.delete();
					}

					// A negative result means the download failed, and the derived name is then
					// tried as a local file. On success the track is read from tmp.gps, and
					// mGpsPath falls back to the derived name only when that file is missing.
					if (download_from_http_with_auth(mWifiIpStr, gps_file,
							"tmp.gps", mIdStr, mPasswordStr, 0, -1) < 0) {
						tmp_gps_file = new File(gps_file);
						if (tmp_gps_file.exists()) {
							mIsGpsMode = true;
						} else {
							mIsGpsMode = false;
						}
						mGpsPath = gps_file;
					} else {
                        tmp_gps_file = new File(internal_mem_tmp_gps);

						if (tmp_gps_file.exists()) {
							mIsGpsMode = true;
							mGpsPath = internal_mem_tmp_gps;
						} else {
							mIsGpsMode = false;
							mGpsPath = gps_file;
						}
					}
				}
			} else {
				if (mMapsAvailable) {
					// Local playback without a device IP: the track must sit beside the video.
					tmp_gps_file = new File(gps_file);

					if (tmp_gps_file.exists()) {
						mIsGpsMode = true;
					} else {
						mIsGpsMode = false;
					}

					mGpsPath = gps_file;
				}
			}
		}

        // Landscape is forced, and every rotation branch below sizes the preview to the full
        // display.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Load the whole track, then reset its cursor to the start; read_gps runs only for an
		// existing file.
		if (mIsGpsMode) {
			if (!wifi_blackvue_flag) {
				if (mMapsAvailable) {
					if (tmp_gps_file != null && tmp_gps_file.exists()) {
						mNMEAParser.read_gps(mGpsPath);
					}

					mNMEAParser.set_now(0);
				}
			}
				
			// All four rotation branches here do the same work: they size the preview to the full
			// display metrics and, with maps, show the map and its three buttons.
			int tmp_mode = this.getWindowManager().getDefaultDisplay().getOrientation();
			if (tmp_mode == Surface.ROTATION_90) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);

				if (mMapsAvailable) {
					mMapView.setVisibility(LinearLayout.VISIBLE);		
					mMapView.getParent().requestTransparentRegion(mPreview);

					mExtendingButton.setVisibility(LinearLayout.VISIBLE);
					mExtendingButton.getParent().requestTransparentRegion(mPreview);
					mMapPlusButton.setVisibility(LinearLayout.VISIBLE);
					mMapPlusButton.getParent().requestTransparentRegion(mPreview);
					mMapMinusButton.setVisibility(LinearLayout.VISIBLE);
					mMapMinusButton.getParent().requestTransparentRegion(mPreview);
				}
			} else if (tmp_mode == Surface.ROTATION_270) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);

				if (mMapsAvailable) {
					mMapView.setVisibility(LinearLayout.VISIBLE);
					mMapView.getParent().requestTransparentRegion(mPreview);

					mExtendingButton.setVisibility(LinearLayout.VISIBLE);
					mExtendingButton.getParent().requestTransparentRegion(mPreview);
					mMapPlusButton.setVisibility(LinearLayout.VISIBLE);
					mMapPlusButton.getParent().requestTransparentRegion(mPreview);
					mMapMinusButton.setVisibility(LinearLayout.VISIBLE);
					mMapMinusButton.getParent().requestTransparentRegion(mPreview);
				}
			} else if (tmp_mode == Surface.ROTATION_180) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);

				if (mMapsAvailable) {
					mMapView.setVisibility(LinearLayout.VISIBLE);
					mMapView.getParent().requestTransparentRegion(mPreview);

					mExtendingButton.setVisibility(LinearLayout.VISIBLE);
					mExtendingButton.getParent().requestTransparentRegion(mPreview);
					mMapPlusButton.setVisibility(LinearLayout.VISIBLE);
					mMapPlusButton.getParent().requestTransparentRegion(mPreview);
					mMapMinusButton.setVisibility(LinearLayout.VISIBLE);
					mMapMinusButton.getParent().requestTransparentRegion(mPreview);
				}		
			} else {	
                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);

				if (mMapsAvailable) {
					mMapView.setVisibility(LinearLayout.VISIBLE);
					mMapView.getParent().requestTransparentRegion(mPreview);

					mExtendingButton.setVisibility(LinearLayout.VISIBLE);
					mExtendingButton.getParent().requestTransparentRegion(mPreview);
					mMapPlusButton.setVisibility(LinearLayout.VISIBLE);
					mMapPlusButton.getParent().requestTransparentRegion(mPreview);
					mMapMinusButton.setVisibility(LinearLayout.VISIBLE);
					mMapMinusButton.getParent().requestTransparentRegion(mPreview);
				}
			}			
		} else {
			// No track: hide the map and its buttons, then size the preview the same way.
			if (mMapsAvailable) {
				mMapView.setVisibility(LinearLayout.INVISIBLE);				
				mMapView.getParent().requestTransparentRegion(mPreview);

				mExtendingButton.setVisibility(LinearLayout.INVISIBLE);
				mExtendingButton.getParent().requestTransparentRegion(mPreview);
				mMapPlusButton.setVisibility(LinearLayout.INVISIBLE);			
				mMapPlusButton.getParent().requestTransparentRegion(mPreview);
				mMapMinusButton.setVisibility(LinearLayout.INVISIBLE);					
				mMapMinusButton.getParent().requestTransparentRegion(mPreview);
			}
				
			int tmp_mode = this.getWindowManager().getDefaultDisplay()
					.getOrientation();

			if (tmp_mode == Surface.ROTATION_90) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
			} else if (tmp_mode == Surface.ROTATION_270) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
			} else if (tmp_mode == Surface.ROTATION_180) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
			} else {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
			}
		}

		// isPlaying is still false on a fresh start, so this shows the play button; the loader's
		// "video_play" step switches it to pause.
		if (isPlaying) {
			mPlayButton.setVisibility(LinearLayout.INVISIBLE);
			mPlayButton.getParent().requestTransparentRegion(mPreview);
			mPauseButton.setVisibility(LinearLayout.VISIBLE);
			mPauseButton.getParent().requestTransparentRegion(mPreview);
			mPlayerRangeSeekBar.setVisibility(LinearLayout.VISIBLE);
			mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
			mPlayer_current_text.setVisibility(LinearLayout.VISIBLE);
			mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
			mPlayer_whole_text.setVisibility(LinearLayout.VISIBLE);
			mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);

			mVideoInfo.setVisibility(LinearLayout.VISIBLE);
			mVideoInfo.getParent().requestTransparentRegion(mPreview);
            if(mMultiFilesSupport)
			{
				mDualChannelShiftButton.setVisibility(LinearLayout.VISIBLE);
				mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
			}
		}
		else 
		{
			mPlayButton.setVisibility(LinearLayout.VISIBLE);
			mPlayButton.getParent().requestTransparentRegion(mPreview);
			mPauseButton.setVisibility(LinearLayout.INVISIBLE);
			mPauseButton.getParent().requestTransparentRegion(mPreview);
			mPlayerRangeSeekBar.setVisibility(LinearLayout.VISIBLE);
			mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
			mPlayer_current_text.setVisibility(LinearLayout.VISIBLE);
			mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
			mPlayer_whole_text.setVisibility(LinearLayout.VISIBLE);
			mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);

			mVideoInfo.setVisibility(LinearLayout.VISIBLE);
			mVideoInfo.getParent().requestTransparentRegion(mPreview);
            if(mMultiFilesSupport)
			{
				mDualChannelShiftButton.setVisibility(LinearLayout.VISIBLE);
				mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
			}
		}

		// Preview touches are not consumed while locked. Otherwise, the first touch shows the
		// controls that fit the play state and starts the hide timer, and a second touch before
		// they hide removes them at once. Returning false leaves the event unconsumed.
		mPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (mScreenLock)
                    return false;

                if (isPlaying) {
                    mPlayButton.setVisibility(LinearLayout.INVISIBLE);
                    mPlayButton.getParent().requestTransparentRegion(mPreview);
                    mPauseButton.setVisibility(LinearLayout.VISIBLE);
                    mPauseButton.getParent().requestTransparentRegion(mPreview);
                    mPlayerRangeSeekBar.setVisibility(LinearLayout.VISIBLE);
                    mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
                    mPlayer_current_text.setVisibility(LinearLayout.VISIBLE);
                    mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
                    mPlayer_whole_text.setVisibility(LinearLayout.VISIBLE);
                    mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);

                    mVideoInfo.setVisibility(LinearLayout.VISIBLE);
                    mVideoInfo.getParent().requestTransparentRegion(mPreview);

                    if (mMultiFilesSupport) {
                        mDualChannelShiftButton.setVisibility(LinearLayout.VISIBLE);
                        mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
                    }
                } else {
                    mPlayButton.setVisibility(LinearLayout.VISIBLE);
                    mPlayButton.getParent().requestTransparentRegion(mPreview);
                    mPauseButton.setVisibility(LinearLayout.INVISIBLE);
                    mPauseButton.getParent().requestTransparentRegion(mPreview);
                    mPlayerRangeSeekBar.setVisibility(LinearLayout.VISIBLE);
                    mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
                    mPlayer_current_text.setVisibility(LinearLayout.VISIBLE);
                    mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
                    mPlayer_whole_text.setVisibility(LinearLayout.VISIBLE);
                    mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);

                    mVideoInfo.setVisibility(LinearLayout.VISIBLE);
                    mVideoInfo.getParent().requestTransparentRegion(mPreview);

                    if (mMultiFilesSupport) {
                        mDualChannelShiftButton.setVisibility(LinearLayout.VISIBLE);
                        mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
                    }
                }

                if (!mHideActionInProcess) {
                    prev_tick = UnifiedViewAct.getTickCount();
                    mPreview.postDelayed(hide_runnable, 1000);
                    mHideActionInProcess = true;
                } else {
                    mPlayButton.setVisibility(LinearLayout.INVISIBLE);
                    mPlayButton.getParent().requestTransparentRegion(mPreview);
                    mPauseButton.setVisibility(LinearLayout.INVISIBLE);
                    mPauseButton.getParent().requestTransparentRegion(mPreview);
                    mPlayerRangeSeekBar.setVisibility(LinearLayout.INVISIBLE);
                    mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
                    mPlayer_current_text.setVisibility(LinearLayout.INVISIBLE);
                    mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
                    mPlayer_whole_text.setVisibility(LinearLayout.INVISIBLE);
                    mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);

                    mVideoInfo.setVisibility(LinearLayout.INVISIBLE);
                    mVideoInfo.getParent().requestTransparentRegion(mPreview);

                    if (mMultiFilesSupport) {
                        mDualChannelShiftButton.setVisibility(LinearLayout.INVISIBLE);
                        mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
                    }

                    mHideActionInProcess = false;
                }
                return false;
            }
        });

		// On the device's access point the map and its frame are hidden whatever the track state,
		// and mMapSizeLevel becomes MAP_NO_SCREEN.
		if (isConnectedBlackVueAP()) {
			if (mMapsAvailable) {
				mMapSizeLevel = MAP_NO_SCREEN;		
				mMapView.setVisibility(LinearLayout.INVISIBLE);
				mMapView.getParent().requestTransparentRegion(mPreview);
				mMapPlusButton.setVisibility(LinearLayout.INVISIBLE);
				mMapPlusButton.getParent().requestTransparentRegion(mPreview);
				mMapMinusButton.setVisibility(LinearLayout.INVISIBLE);
				mMapMinusButton.getParent().requestTransparentRegion(mPreview);	
				mMap_whole_frame_layout.setVisibility(LinearLayout.INVISIBLE);
				mMap_control_linear_layout.setVisibility(LinearLayout.INVISIBLE);
			}
		}
		
		
		// Constant true, so the quit button is always removed from the layout; the user leaves
		// through the back key or the dialogs.
		if (REMOVE_QUIT_BUTTON) {
			mQuitButton.setVisibility(View.GONE);
		}
		

		mOnCreateStartedEvent = true;
		
		// Up to 20 simultaneous streams on the music stream; the click sample is loaded from the
		// assets and played after each capture. A missing asset only logs the exception and leaves
		// explosion_id at 0.
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		AssetManager assets = getResources().getAssets();

		try {
	        AssetFileDescriptor desc = assets.openFd("camera_click.ogg");
			explosion_id = soundPool.load(desc, 1);
			
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// The wake lock acquired here is released in onPause() and finish(), and taken again in
		// onResume().
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mPhoneWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BlackVue WakeLock");
		mPhoneWakeLock.acquire();		

		// Full screen, shown over the keyguard and kept on while the activity is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mNoSignalEnd = false;
		mNoWifiEnd = false;

		// Network session only: clear the RSSI ring, start sampling and listen for Wi-Fi state.
		// The argument 1000 is the message code, not a delay, so the first sample is taken right
		// away. The receiver is registered under the same condition that finish() tests before
		// unregistering it.
		if (mWifiIpStr != null) {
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
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The power key is swallowed. Any other key first sets UNIFIED_PLAYER_RESULT_OK, so
		// leaving through the back key reports success, and then gets default handling.
		boolean ret = false;

		if (event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
			ret = true;
		}
		else
		{
			Intent i = new Intent();																 
		
			setResult(UnifiedViewAct.UNIFIED_PLAYER_RESULT_OK, i);
		
			ret = super.onKeyDown(keyCode, event);
		}	
		
		return ret;
	}

	private boolean isMapsAvailable() {
		// Returns whether the maps add-on classes can be loaded, so the same code runs on devices
		// without them.
		try {
			Class.forName("com.google.android.maps.MapView");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {		
		// Releases the wake lock, switches the controls to the paused state and pauses playback,
		// saving the position first. Setting isPlaying to false also stops the seekbar_runnable
		// loop at its next run.
		super.onPause();
		Log.d("BlackVUe GoogleMap Player", "Screen Off");

		if (mPhoneWakeLock != null && mPhoneWakeLock.isHeld()) {
			mPhoneWakeLock.release();
		}
				
		isPlaying = false;

		mPlayButton.setVisibility(LinearLayout.VISIBLE);
		mPlayButton.getParent().requestTransparentRegion(mPreview);
		mPauseButton.setVisibility(LinearLayout.INVISIBLE);
		mPauseButton.getParent().requestTransparentRegion(mPreview);

		prev_tick = UnifiedViewAct.getTickCount();
		mPreview.postDelayed(hide_runnable, 1000);

		if (mMediaPlayer != null) {
			mSavedPosition = mMediaPlayer.getCurrentPosition();
			mMediaPlayer.pause();
		}
	}

	/**
	 * Pauses rather than stops, because a stopped player needs prepare() before start() works
	 * again, and onResume calls start() directly.
	 */
	@Override
	public void onStop() {
		super.onStop();

		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}

	@Override
	public void onResume() {
		// Reacquires the wake lock and, if paused, marks playback as running and restarts the
		// seekbar_runnable loop, which stopped when isPlaying went false. On a fresh start
		// mMediaPlayer is still null here, because it is created only after the surface exists, so
		// start() is skipped.
		super.onResume();
		Log.d("BlackVUe GoogleMap Player", "Screen On");

		if (mPhoneWakeLock != null && !mPhoneWakeLock.isHeld()) {
			mPhoneWakeLock.acquire();
		}

		if (isPlaying == false) {
			isPlaying = true;

			mPlayButton.setVisibility(LinearLayout.INVISIBLE);
			mPlayButton.getParent().requestTransparentRegion(mPreview);
			mPauseButton.setVisibility(LinearLayout.VISIBLE);
			mPauseButton.getParent().requestTransparentRegion(mPreview);
			mPlayerRangeSeekBar.setVisibility(LinearLayout.VISIBLE);
			mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
			mPlayer_current_text.setVisibility(LinearLayout.VISIBLE);
			mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
			mPlayer_whole_text.setVisibility(LinearLayout.VISIBLE);
			mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);

			mVideoInfo.setVisibility(LinearLayout.VISIBLE);
			mVideoInfo.getParent().requestTransparentRegion(mPreview);

			mPreview.postDelayed(seekbar_runnable, 700);
			prev_tick = UnifiedViewAct.getTickCount();
			mPreview.postDelayed(hide_runnable, 1000);
		}

		if (mMediaPlayer != null)
			mMediaPlayer.start();
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the screen is locked.
		if (mScreenLock)
			;
		else
			super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-applies the layout after a configuration change. On the device's access point the map
		// is hidden. With a track, portrait gives the map a strip half the display high, while
		// landscape and square show it over the full-size preview. Without a track only the
		// preview is resized. The controls are then shown for the play state and the hide timer
		// restarted.
		super.onConfigurationChanged(newConfig);

		boolean wifi_blackvue_flag = isConnectedBlackVueAP();
		if (wifi_blackvue_flag) {
			if (mMapsAvailable) {
				mMapSizeLevel = MAP_NO_SCREEN;		
				mMapView.setVisibility(LinearLayout.INVISIBLE);		
				mMapView.getParent().requestTransparentRegion(mPreview);
				mMapPlusButton.setVisibility(LinearLayout.INVISIBLE);			
				mMapPlusButton.getParent().requestTransparentRegion(mPreview);
				mMapMinusButton.setVisibility(LinearLayout.INVISIBLE);					
				mMapMinusButton.getParent().requestTransparentRegion(mPreview);	
				mMap_whole_frame_layout.setVisibility(LinearLayout.INVISIBLE);
			}
		}
		
		if (mIsGpsMode) {
			int tmp_mode = newConfig.orientation;

			if (tmp_mode == Configuration.ORIENTATION_LANDSCAPE) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);

				if (mMapsAvailable) {
					mMapView.setVisibility(LinearLayout.VISIBLE);	
					mMapView.getParent().requestTransparentRegion(mPreview);

					mExtendingButton.setVisibility(LinearLayout.VISIBLE);
					mExtendingButton.getParent().requestTransparentRegion(mPreview);
					mMapPlusButton.setVisibility(LinearLayout.VISIBLE);
					mMapPlusButton.getParent().requestTransparentRegion(mPreview);
					mMapMinusButton.setVisibility(LinearLayout.VISIBLE);
					mMapMinusButton.getParent().requestTransparentRegion(mPreview);
				}
			}
			else if (tmp_mode == Configuration.ORIENTATION_PORTRAIT) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);

				if (mMapsAvailable) {
					// For example, a 1080x1920 display gives the map container, quit-button layout
					// and map view 1080x960 each.
					mMap_space_linear_layout.setLayoutParams(new LinearLayout.LayoutParams(displaymetrics.widthPixels,  displaymetrics.heightPixels/2));
					mMap_quit_button_layout.setLayoutParams(new FrameLayout.LayoutParams(displaymetrics.widthPixels,  displaymetrics.heightPixels/2));
	
					lp = mMapView.getLayoutParams();
					lp.width = displaymetrics.widthPixels;
					lp.height = displaymetrics.heightPixels/2;
					mMapView.setLayoutParams(lp);

					mMapView.setVisibility(LinearLayout.VISIBLE);
					mMapView.getParent().requestTransparentRegion(mPreview);
					mExtendingButton.setVisibility(LinearLayout.INVISIBLE);
					mExtendingButton.getParent().requestTransparentRegion(mPreview);	
					mMapPlusButton.setVisibility(LinearLayout.VISIBLE);
					mMapPlusButton.getParent().requestTransparentRegion(mPreview);
					mMapMinusButton.setVisibility(LinearLayout.VISIBLE);
					mMapMinusButton.getParent().requestTransparentRegion(mPreview);
				}
			} else	if (tmp_mode == Configuration.ORIENTATION_SQUARE) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);

				if (mMapsAvailable) {
					mMapView.setVisibility(LinearLayout.VISIBLE);
					mMapView.getParent().requestTransparentRegion(mPreview);

					mExtendingButton.setVisibility(LinearLayout.VISIBLE);
					mExtendingButton.getParent().requestTransparentRegion(mPreview);
					mMapPlusButton.setVisibility(LinearLayout.VISIBLE);
					mMapPlusButton.getParent().requestTransparentRegion(mPreview);
					mMapMinusButton.setVisibility(LinearLayout.VISIBLE);
					mMapMinusButton.getParent().requestTransparentRegion(mPreview);
				}
			} else {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);

				if (mMapsAvailable) {
					mMapView.setVisibility(LinearLayout.VISIBLE);
					mMapView.getParent().requestTransparentRegion(mPreview);
					mExtendingButton.setVisibility(LinearLayout.INVISIBLE);
					mExtendingButton.getParent().requestTransparentRegion(mPreview);
					mMapPlusButton.setVisibility(LinearLayout.VISIBLE);
					mMapPlusButton.getParent().requestTransparentRegion(mPreview);
					mMapMinusButton.setVisibility(LinearLayout.VISIBLE);
					mMapMinusButton.getParent().requestTransparentRegion(mPreview);
				}
			}
		}
		else
		{
			if (mMapsAvailable) {	
				mMapView.setVisibility(LinearLayout.INVISIBLE);			
				mMapView.getParent().requestTransparentRegion(mPreview);
				mExtendingButton.setVisibility(LinearLayout.INVISIBLE);		
				mExtendingButton.getParent().requestTransparentRegion(mPreview);
				mMapPlusButton.setVisibility(LinearLayout.INVISIBLE);				
				mMapPlusButton.getParent().requestTransparentRegion(mPreview);
				mMapMinusButton.setVisibility(LinearLayout.INVISIBLE);					
				mMapMinusButton.getParent().requestTransparentRegion(mPreview);
			}
				
			int tmp_mode = this.getWindowManager().getDefaultDisplay()
					.getOrientation();

			if (tmp_mode == Surface.ROTATION_90) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);

			}
			else if (tmp_mode == Surface.ROTATION_270) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
			} else	if (tmp_mode == Surface.ROTATION_180) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
			} else {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

				ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
				lp.width = displaymetrics.widthPixels;
				lp.height = displaymetrics.heightPixels;
				mPreview.setLayoutParams(lp);
			}
		}

		if (isPlaying) {
			mPlayButton.setVisibility(LinearLayout.INVISIBLE);
			mPlayButton.getParent().requestTransparentRegion(mPreview);
			mPauseButton.setVisibility(LinearLayout.VISIBLE);
			mPauseButton.getParent().requestTransparentRegion(mPreview);
			mPlayerRangeSeekBar.setVisibility(LinearLayout.VISIBLE);
			mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
			mPlayer_current_text.setVisibility(LinearLayout.VISIBLE);
			mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
			mPlayer_whole_text.setVisibility(LinearLayout.VISIBLE);
			mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);

			mVideoInfo.setVisibility(LinearLayout.VISIBLE);
			mVideoInfo.getParent().requestTransparentRegion(mPreview);
            if(mMultiFilesSupport)
			{
				mDualChannelShiftButton.setVisibility(LinearLayout.VISIBLE);
				mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
			}
		}
		else 
		{
			mPlayButton.setVisibility(LinearLayout.VISIBLE);
			mPlayButton.getParent().requestTransparentRegion(mPreview);
			mPauseButton.setVisibility(LinearLayout.INVISIBLE);
			mPauseButton.getParent().requestTransparentRegion(mPreview);
			mPlayerRangeSeekBar.setVisibility(LinearLayout.VISIBLE);
			mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
			mPlayer_current_text.setVisibility(LinearLayout.VISIBLE);
			mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
			mPlayer_whole_text.setVisibility(LinearLayout.VISIBLE);
			mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);

			mVideoInfo.setVisibility(LinearLayout.VISIBLE);
			mVideoInfo.getParent().requestTransparentRegion(mPreview);
            if(mMultiFilesSupport)
			{
				mDualChannelShiftButton.setVisibility(LinearLayout.VISIBLE);
				mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
			}
		}

		prev_tick = UnifiedViewAct.getTickCount();
		mPreview.postDelayed(hide_runnable, 1000);
	}

	// controlling the media player
	private int playVideo(String path_str) {
		// Resets the readiness flags, replaces any existing player and prepares the new one
		// synchronously on the calling thread, which is the UI thread when uiHandler calls it.
		// Listeners are attached before prepare(), so onPrepared and onVideoSizeChanged can start
		// playback. Returns 0 on success and -1 on any exception, which callers turn into an error
		// dialog.
		int ret = 0;

		doCleanUp();

		try {
            mVideoPathStr = path_str;
            releaseMediaPlayer();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(mVideoPathStr);

            mMediaPlayer.setDisplay(holder);

			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnInfoListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Only local files get the activity's OnErrorListener. Without one, the platform calls
            // onCompletion on an error, which ends the activity through seekbar_final_runnable.
            if(mIsLocalFilePath)
            {
                mMediaPlayer.setOnErrorListener(this);
            }

			mMediaPlayer.prepare();
		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
			ret = -1;
		}
		finally
		{
		}
		
		
		return ret;
	}

	private InputStream get_web_auth(String ip_str, String file_address,
			String id_str, String password_str) {

		// Performs an HTTP GET with basic credentials scoped to ip_str and mWifiPort. It returns
		// the response body stream, or null when the request fails or the status line text
		// contains 401, 404 or 204. The match runs on the whole status line text, so a "200 OK"
		// response passes. The caller must close the returned stream.
		InputStream stream = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpResponse response;
		String result_str = null;

		httpclient.getCredentialsProvider().setCredentials(
				new AuthScope(ip_str, mWifiPort),
				new UsernamePasswordCredentials(id_str, password_str));
		HttpGet httpget = new HttpGet(file_address);
		httpget.setHeader("Cache-Control", "no-cache");

		try {
			response = httpclient.execute(httpget);
		} catch (ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return stream;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return stream;
		}

		StatusLine tmp_status = response.getStatusLine();
		result_str = tmp_status.toString();

		if (result_str != null) {
			if (result_str.contains("401") == false // unauthorized
					&& result_str.contains("404") == false // page not found
					&& result_str.contains("204") == false // no contents
			) {
				try {
					stream = response.getEntity().getContent();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return stream;
	}

	public int download_from_http_with_auth(String ip_str, String file_address, String local_file_name, 
			String id_str, String password_str, int type, long total_size)
	{
		// Copies the body fetched by get_web_auth into the app's private file local_file_name in
		// 64 KB chunks, replacing any earlier file. Returns 0 on success, and -1 when no stream
		// came back or writing failed; the streams are closed in both cases.
		OutputStream out = null;
		FileOutputStream f_output = null;		
		InputStream in = get_web_auth(ip_str, file_address, id_str, password_str);
		int ret = -1;

		if (in == null) {
			return -1;
		} else {
			try {
				f_output = glob_application.getAppContext().openFileOutput(local_file_name,Context.MODE_PRIVATE);
				out = new BufferedOutputStream(f_output);
				byte[] buffer = new byte[64 * 1024];
				int numRead;
				while ((numRead = in.read(buffer)) != -1) {
					out.write(buffer, 0, numRead);
				}

				ret = 0;
			} catch (FileNotFoundException e) {
				Log.e("BlackVue", " " + e.getMessage());
				e.printStackTrace();
				ret = -1;
			} catch (IOException e) {
				Log.e("BlackVue", " " + e.getMessage());
				e.printStackTrace();
				ret = -1;
			}finally{
				try{
					if(in != null)in.close();
					if(out != null)out.close();
					if(f_output != null)f_output.close();
				}catch(IOException e){

				}
			}

			return ret;
		}
	}
	
	private void closeStreamResources(FileOutputStream f_output, ClientConnectionManager conMgr) {
		// Error-path cleanup for download_2k_first: shuts down the connection manager and closes
		// the output file, ignoring a failing close.
		conMgr.shutdown();
		try {
			f_output.close();
		} catch (IOException e) {
		}
	}

	public String download_2k_first(String url_name)
	{
		// Fetches only the head of a remote video into the private file tmp.mp4, so
		// VideoPlayThread can run checkSPSS on it. Returns the absolute path of tmp.mp4, or null
		// when the file cannot be opened, the request fails, or a read or write throws.
		String ret_str = null;
		int SOCKET_OPERATION_TIMEOUT = (6 * 1000); //ms unit
		HttpParams params;		

		FileOutputStream f_output;
		String local_file_name = "tmp.mp4";

		try {
			f_output = glob_application.getAppContext().openFileOutput(local_file_name,Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return ret_str;
		}

		BufferedOutputStream b_out = null;
		MutableLong tmpMutableFileSize = new MutableLong(0);

		HttpResponse response;
		HttpGet httpget = new HttpGet(url_name);
		// Published before execute() so finish() can abort the request from the UI thread while
		// this thread is blocked on it.
		mFirstDownloadGet = httpget;

		// The 6 s connect and read timeouts bound how long an unresponsive device can hold the
		// loader thread.
		params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, true);

		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192 / 2);

		SchemeRegistry schReg = new SchemeRegistry();
		// Only plain http on port 80 is registered for this client.
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
		final DefaultHttpClient httpclient = new DefaultHttpClient(conMgr, params);
		httpclient.getCredentialsProvider().setCredentials(
				new AuthScope("192.168.42.1", 80),
				null);

		httpget.setHeader("Cache-Control", "no-cache");

		try {
			Log.e("BlackVue", "httpclient.execute() before");
			response = httpclient.execute(httpget);
			Log.e("BlackVue", "httpclient.execute() after");
		} catch (ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			closeStreamResources(f_output, conMgr);
			return ret_str;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			closeStreamResources(f_output, conMgr);
			return ret_str;
		}

		InputStream in_ret;

		try {
			Log.e("BlackVue", "response.getEntity().getContent() before");
			in_ret = response.getEntity().getContent();
			Log.e("BlackVue", "response.getEntity().getContent() after");
		} catch (IllegalStateException e) {
			e.printStackTrace();
			closeStreamResources(f_output, conMgr);
			return ret_str;
		} catch (IOException e) {
			e.printStackTrace();
			closeStreamResources(f_output, conMgr);
			return ret_str;
		}

		long new_file_size = tmpMutableFileSize.getLong();
							
		try {
            b_out = new BufferedOutputStream(f_output);
			int n = 0;
			int read_size = 0;
			byte[] buffer = new byte[2048];

			// only the first few kilobytes are fetched
			while(true)
			{
				n = in_ret.read(buffer); 

				if(n == -1)
				{
					break;	
				}
				else
				{
					b_out.write(buffer, 0, n);
					b_out.flush();
					read_size += n;
				}

				// Reading stops at end of stream or once more than 2048 bytes are in. With full
				// reads, the first gives 2048 and does not pass the limit, and the second gives
				// 4096 and ends the loop, so the file holds at most 4096 bytes.
				if(read_size > 2048)
				{
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			String exception_str = e.getMessage();

			// getMessage() may be null here, which counts as no match.
			boolean noSpaceLeft = "No space left on device".equals(exception_str);

			if(noSpaceLeft)
			{
			}

			return ret_str;
		}
		finally{
			// Runs on success and on the early return above: shut the connection down and abort
			// the request, then close the output and input streams.
			try{
				if(httpclient != null)
				{
					if(httpclient.getConnectionManager() != null)
					{
						httpclient.getConnectionManager().shutdown();
						Log.e(TAG, "httpclient.getConnectionManager().shutdown();");
					}
				}

				if(httpget != null)
				{
					httpget.abort();
				}

				if(b_out != null)b_out.close();					
				if(f_output != null)f_output.close();
				if(in_ret != null)in_ret.close();
			}
			catch(IOException e)
			{
			}
		}


		// The same path openFileOutput wrote to, under the app's private files directory.
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
		ret_str = "/data/data/" + tmp_pkg_name + "/" + "files" + "/" + local_file_name;

		return ret_str;
	}

	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		//for unspecified media player error
		if(mInvalidMedia)
		{
			return;
		}
		
		// Normal end of media: mark playback stopped, hide the controls, keep the shift button
		// showing when two channels exist, and 300 ms later let seekbar_final_runnable end the
		// activity.
		Log.e(TAG, "onCompletion");

		isPlaying = false;
		mPlayerRangeSeekBar.setVisibility(LinearLayout.INVISIBLE);
		mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
		mPlayer_current_text.setVisibility(LinearLayout.INVISIBLE);
		mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
		mPlayer_whole_text.setVisibility(LinearLayout.INVISIBLE);
		mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);

		mVideoInfo.setVisibility(LinearLayout.INVISIBLE);
		mVideoInfo.getParent().requestTransparentRegion(mPreview);

		mPlayButton.setVisibility(LinearLayout.INVISIBLE);
		mPlayButton.getParent().requestTransparentRegion(mPreview);
		mPauseButton.setVisibility(LinearLayout.INVISIBLE);
		mPauseButton.getParent().requestTransparentRegion(mPreview);
        if(mMultiFilesSupport)
		{
			mDualChannelShiftButton.setVisibility(LinearLayout.VISIBLE);
			mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
		}

		mPreview.postDelayed(seekbar_final_runnable, 300);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A 0 width or height can be reported before the size is known; it is ignored and leaves
		// mIsVideoSizeKnown false.
		if ((width == 0) || (height == 0)) {
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height
					+ ")");
			return;
		}
		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;
		// Read the frame rate from the video track with a MediaExtractor on the same path. A track
		// without KEY_FRAME_RATE gives -1, and with several video tracks the last one wins.
		mVideoFPS = 0;

		MediaExtractor extractor = new MediaExtractor();
		try {
			extractor.setDataSource(mVideoPathStr);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
				try {
					mVideoFPS = format.getInteger(MediaFormat.KEY_FRAME_RATE);
				} catch (Exception e) {
					mVideoFPS = -1;
				}
			}
		}

		extractor.release();
		String file_size_str;

		// The file name is the part after the last slash, for example clip_NF.mp4 from
		// /sdcard/clip_NF.mp4.
		String[] tmpStr = mVideoPathStr.split("/");
		mVideoFileName = tmpStr[tmpStr.length - 1];
		file_size_str = getVideoFileSizeString(mVideoPathStr);

		// For example "1920x1080   30fps  45 MB", then the file name on the next line; the fps
		// part is dropped when the rate is -1.
		if(mVideoFPS >= 0)
		{
			mVideoInfo.setText(String.format("%dx%d   %dfps  %s \n\r %s",
					mVideoWidth, mVideoHeight, mVideoFPS, file_size_str, mVideoFileName));			
		}
		else
		{
			mVideoInfo.setText(String.format("%dx%d   %s \n\r %s",
					mVideoWidth, mVideoHeight, file_size_str, mVideoFileName));
		}

		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}

	}

	public String getVideoFileSizeString(String fileName) {
		// Returns the size as a whole number of MB, KB or bytes, rounded down, or an empty string
		// when it is unknown. For http and https URLs it opens a connection on the calling thread
		// just to read Content-Length, which is -1 when the server sends none. Local paths use
		// File.length(), and a missing file counts as 0. Exceptions are only logged.
		double fileSize = 0;

		if (fileName.indexOf("http://") >= 0
				|| fileName.indexOf("https://") >= 0) {
			try {
				URL url = new URL(fileName);

				URLConnection urlConnection = url.openConnection();
				urlConnection.connect();

				fileSize = urlConnection.getContentLength();
				if (urlConnection instanceof HttpURLConnection) {
					((HttpURLConnection) urlConnection).disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			File file = new File(fileName);
			if (file.exists()) {
				fileSize = file.length();
			}
		}

		String retVal = "";
		// Examples: 47185920 bytes gives 45 MB, 1536 gives 1 KB, 900 gives 900 Byte, and 0 or -1
		// gives the empty string.
		if (fileSize > (double) 1024 * 1024) {
			int tempFileSize = ((int) fileSize) / 1024 / 1024;
			retVal = String.format("%d MB", tempFileSize);
		} else if (fileSize > (double) 1024) {
			int tempFileSize = ((int) fileSize) / 1024;
			retVal = String.format("%d KB", tempFileSize);
		} else if (fileSize > 0) {
			int tempFileSize = (int) fileSize;
			retVal = String.format("%d Byte", tempFileSize);
		} else {
			retVal = String.format("");
		}

		return retVal;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

		// The seek bar's upper value shows how much is buffered. When the percentage has not moved
		// for over 10000 ms during playback, the player seeks to its own position to restart
		// loading, and the timer starts again; any change also resets the timer. For example, 40%
		// reported at 0 s and still 40% at 10.5 s triggers the seek.
		Log.d(TAG, "onBufferingUpdate percent:" + percent);
		mPlayerRangeSeekBar.setNormalizedMaxValue(percent / 100.0);

		if(mPrevBufferingPercentage == percent)
		{
			long current_tick = getTickCount();

			// buffering stalled for a while: force a seek to the current position
			if(current_tick  - mPrevBufferingTick > 10000)
			{
				if(mMediaPlayer != null)	
				{
					int tmpPosition = mMediaPlayer.getCurrentPosition();

					if(mMediaPlayer.isPlaying())
					{
						Log.e(TAG,"\u936e\uafa7\ud1cb\u79fb\ufffd \ufffd\uc806\ufffd\ubfc9 \u5ac4\uba83\uc82e\ufffd\uaf4c \u5a9b\ubea4\uc823\u6fe1\ufffd Seeking\ufffd\uc4e3 \ufffd\ub586\ufffd\ub8c4\ufffd\ube40\ufffd\ub572\ufffd\ub58e.");
						mMediaPlayer.seekTo(tmpPosition);
						mPrevBufferingTick = UnifiedViewAct.getTickCount();
					}						
				}
			}
		}
		else
		{
			mPrevBufferingTick = UnifiedViewAct.getTickCount();
		}	
		
		mPrevBufferingPercentage = percent;					
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Second half of the readiness check that onVideoSizeChanged also makes.
		Log.e(TAG, "onPrepared called");

		mIsVideoReadyToBePlayed = true;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	@Override
	public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
		// Buffering start and end drive the indicator only for network sessions. A second
		// MEDIA_INFO_BUFFERING_START at the same buffered percentage as the recorded one, such as
		// two starts both at 40%, is treated as a stall: the marker is cleared and the player
		// seeks to its own position. Otherwise the current percentage is recorded. Returns false,
		// so the info is not marked as handled.
		Log.e("player", "onInfo what = " + what + "extra = " + extra);

		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            Log.e(TAG,"MEDIA_INFO_BUFFERING_END");
            if(mWifiIpStr != null)
            {
                //for network streaming case we turn of BUFFERING END
                mIsInOfficialBufferingState = false;
                mBufferingLayout.setVisibility(LinearLayout.INVISIBLE);
                mIsBufferingSymbolVisible = false;
                mBufferingLayout.getParent().requestTransparentRegion(mPreview);
            }
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            Log.e(TAG,"MEDIA_INFO_BUFFERING_START");

            if(mWifiIpStr != null)
            {
                //for network streaming case we turn on BUFFERING START
                mIsInOfficialBufferingState = true;
                mBufferingLayout.setVisibility(LinearLayout.VISIBLE);
                mIsBufferingSymbolVisible = true;
                mBufferingLayout.getParent().requestTransparentRegion(mPreview);

                if(mPrevBufferingPercentage == mPrevBufferingStart)
                {
                    Log.e(TAG,"\u8e30\uafaa\ub741\uf9cd\ufffd \u7337\u2466\ubd3d\u6fe1\ufffd \u7570\ubdbf\uc819\ufffd\ub9c2\ufffd\ub58e.");
                    mPrevBufferingStart = -1;

                    int tmpPosition = mMediaPlayer.getCurrentPosition();

                    if(mMediaPlayer.isPlaying())
                    {
                        Log.e(TAG,"\u8e30\uafaa\ub741\uf9cd\ufffd \u7337\u2466\ubd3d\u6fe1\ufffd \u7570\ubdbf\uc819\ufffd\ub9ba\ufffd\ubf31\ufffd\uaf4c \u5a9b\ubea4\uc823\u6fe1\ufffd Seeking\ufffd\uc4e3 \ufffd\ub586\ufffd\ub8c4\ufffd\ube40\ufffd\ub572\ufffd\ub58e.");
                        mMediaPlayer.seekTo(tmpPosition);
                    }
                }
                else
                {
                    mPrevBufferingStart = mPrevBufferingPercentage;
                }
            }
		} else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			Log.e(TAG,"MEDIA_ERROR_SERVER_DIED");
		}
		else if (what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
			// Video lagging on a network session: seek to the current position and restart the
			// buffering stall timer.
			Log.e(TAG,String.format("MEDIA_INFO_VIDEO_TRACK_LAGGING what(%d), extra(%d)", what, extra));

			if(mWifiIpStr != null)
			{
				if (mMediaPlayer != null)	
				{

					int tmpPosition = mMediaPlayer.getCurrentPosition();

					if(mMediaPlayer.isPlaying())
					{
						Log.e(TAG,"\ufffd\uc806\ufffd\ubfc9 \u5ac4\uba83\uc82e\ufffd\uaf4c \u5a9b\ubea4\uc823\u6fe1\ufffd Seeking\ufffd\uc4e3 \ufffd\ub586\ufffd\ub8c4\ufffd\ube40\ufffd\ub572\ufffd\ub58e.");
						mMediaPlayer.seekTo(tmpPosition);
						mPrevBufferingTick = UnifiedViewAct.getTickCount();
					}						
				}
			}
		}

		return false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		// Sizing is done in startVideoPlayback, so nothing happens here.
		Log.d(TAG, "surfaceChanged called");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// Only the controls are hidden here; the player is not released.
		Log.d(TAG, "surfaceDestroyed called");

		mPlayerRangeSeekBar.setVisibility(LinearLayout.INVISIBLE);
		mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
		mPlayer_current_text.setVisibility(LinearLayout.INVISIBLE);
		mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
		mPlayer_whole_text.setVisibility(LinearLayout.INVISIBLE);
		mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);

		mVideoInfo.setVisibility(LinearLayout.INVISIBLE);
		mVideoInfo.getParent().requestTransparentRegion(mPreview);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {	
		// Each time the surface is created, a new VideoPlayThread starts and the whole load runs
		// again, ending in playVideo, which releases and replaces any existing player.
		mVideoPlayThread = new VideoPlayThread(uiHandler);
		mVideoPlayThread.start();
	}

	/**
	 * Teardown order matters. The watchdog flag is cleared before the player is released so
	 * rssiHandler stops touching it. The receiver is unregistered once and then nulled, so a
	 * second finish() skips it. The play thread's header download is aborted, and the thread is
	 * interrupted and joined last.
	 */
	@Override
	public void finish() {
		mRssiWorkingFlag = false;
		releaseMediaPlayer();
		doCleanUp();
		
		if(mPhoneWakeLock != null && mPhoneWakeLock.isHeld())
		{
			mPhoneWakeLock.release();	
		}

		if (mWifiIpStr != null && wifiRssiChangeReceiver != null) {
			unregisterReceiver(wifiRssiChangeReceiver);
			wifiRssiChangeReceiver = null;
		}

		if (mVideoPlayThread != null) {
			try {
				mVideoPlayThread.setCurrentState(VideoPlayThread.STATE_DONE);
				if (mFirstDownloadGet != null) mFirstDownloadGet.abort();
				mVideoPlayThread.interrupt();
				mVideoPlayThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void releaseMediaPlayer() {
		// Nulling the field lets the null checks in callbacks and runnables see the player as
		// gone.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	private void doCleanUp() {
		// Clears the size and both readiness flags, so playback waits for fresh onPrepared and
		// onVideoSizeChanged calls.
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	private void startVideoPlayback() {
		// Fits the video into the current preview box while keeping its aspect ratio, applies that
		// size to the view and the surface buffer, then starts playback.
		int width = mPreview.getWidth();
		int height = mPreview.getHeight();

		float boxWidth = width;
		float boxHeight = height;
		float videoWidth = mMediaPlayer.getVideoWidth();
		float videoHeight = mMediaPlayer.getVideoHeight();
		float wr = boxWidth / videoWidth;
		float hr = boxHeight / videoHeight;
		float ar = videoWidth / videoHeight;

		// keep the video aspect ratio inside the preview box
		if (wr > hr) {
			// For example, a 640x480 video in a 1920x1080 box gives wr 3.0 > hr 2.25, so the width
			// becomes 1080 x 1.333 = 1440 and the height stays 1080. A 1280x720 video gives wr =
			// hr = 1.5 and takes the other branch, where the height is 1920 / 1.778 = 1080.
			width = (int) (boxHeight * ar);
		} else {
			height = (int) (boxWidth / ar);
		}

		ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
		lp.width = width;
		lp.height = height;

		mPreview.setLayoutParams(lp);
		holder.setFixedSize(width, height);
		mMediaPlayer.start();
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Only MEDIA_ERROR_UNKNOWN gets handling: the media is marked invalid, and a
		// non-cancelable dialog ends the activity with UNIFIED_PLAYER_RESULT_OK. Returning false
		// tells the platform the error was not handled, so it also calls onCompletion, which
		// mInvalidMedia turns into a no-op.
		String err = "OnError occured.what = " + what + " ,extra = " + extra;
		Log.e(TAG, err);

		if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			Log.e(TAG, "Unspecified media player error.");
			mInvalidMedia = true;

			if (mMediaPlayer != null) {
				mMediaPlayer.start();
			}

			String title_string = getString(R.string.unified_player_playerror_message);
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setMessage(title_string)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									Intent i = new Intent();
									UnifiedViewAct.this.setResult(
											UnifiedViewAct.UNIFIED_PLAYER_RESULT_OK,
											i);
									UnifiedViewAct.this.finish();
									return;
								}
							});
			AlertDialog alert = alt_bld.create();
			alert.setIcon(R.drawable.dinfo);
			alert.show();

		} else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			Log.e(TAG, "Media server died");
		}
		return false;
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Required by MapActivity; no route is drawn.
		return false;
	}

	/**
	 * Map overlay holding a single marker at the given microdegree coordinates; seekbar_runnable
	 * builds a new one for each position update. populate() must run after the item is added, so
	 * that ItemizedOverlay reads size() and createItem().
	 */
	class TargetLocations extends ItemizedOverlay<OverlayItem> {

		private List<OverlayItem> locations = new ArrayList<OverlayItem>();
		private Drawable marker;
		private OverlayItem myOverlayItem;

		public TargetLocations(Drawable defaultMarker, int LatitudeE6,
				int LongitudeE6) {
			super(defaultMarker);

			marker = defaultMarker;

			myOverlayItem = new OverlayItem(new GeoPoint(LatitudeE6,
					LongitudeE6), "location", "Car");
			locations.add(myOverlayItem);

			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return locations.get(i);
		}

		@Override
		public int size() {
			return locations.size();
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);

			// boundCenterBottom sets the marker's bounds so its bottom centre sits on the point.
			boundCenterBottom(marker);
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			// Taps on the marker are consumed with no action.
			return true;
		}

	}

	private Drawable resize(Drawable image) {
		// Scales the bitmap of a BitmapDrawable to 50x50 px without filtering; any other Drawable
		// type fails the cast.
		Bitmap bitmapOrig = Bitmap.createScaledBitmap(
				((BitmapDrawable) image).getBitmap(), 50, 50, false);
		return new BitmapDrawable(bitmapOrig);
	}

	private String getTimeString(long millis) {
		// Formats milliseconds as HH:MM:SS; for example, 3725000 ms gives 01:02:05. Hours do not
		// wrap, so 100 hours or more print three digits.
		StringBuffer buf = new StringBuffer();

		int hours = (int) (millis / (1000 * 60 * 60));
		int minutes = (int) (((millis % (1000 * 60 * 60)) / (1000 * 60)));
		int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

		buf.append(String.format("%02d", hours)).append(":")
				.append(String.format("%02d", minutes)).append(":")
				.append(String.format("%02d", seconds));

		return buf.toString();
	}

	/**
	 * Same load-and-start sequence as the "video_play" step of uiHandler. On failure a dialog ends
	 * the activity; otherwise the controls switch to playing, and the seek bar and hide loops are
	 * scheduled.
	 */
	final Runnable init_runnable = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "surfaceCreated called");
			int ret = playVideo(mVideoPathStr);
			if (ret < 0) {
				String title_string = getString(R.string.unified_player_playerror_message);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(
						UnifiedViewAct.this);
				alt_bld.setMessage(title_string).setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int id) {
										Intent i = new Intent();
										UnifiedViewAct.this.setResult(
												UnifiedViewAct.UNIFIED_PLAYER_RESULT_OK,
												i);
										UnifiedViewAct.this.finish();
									}
								});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			} else {
				isPlaying = true;

				mPlayButton.setVisibility(LinearLayout.INVISIBLE);
				mPlayButton.getParent().requestTransparentRegion(mPreview);
				mPauseButton.setVisibility(LinearLayout.VISIBLE);
				mPauseButton.getParent().requestTransparentRegion(mPreview);

				if (isPlaying) {
					mPlayerRangeSeekBar.setVisibility(LinearLayout.VISIBLE);
					mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
					mPlayer_current_text.setVisibility(LinearLayout.VISIBLE);
					mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
					mPlayer_whole_text.setVisibility(LinearLayout.VISIBLE);
					mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);

					mVideoInfo.setVisibility(LinearLayout.VISIBLE);
					mVideoInfo.getParent().requestTransparentRegion(mPreview);

					try {
						mMediaPlayer.getCurrentPosition();
					} catch (Exception e) {
						e.printStackTrace();
					}

					mPreview.postDelayed(seekbar_runnable, 700);
					prev_tick = UnifiedViewAct.getTickCount();
					mPreview.postDelayed(hide_runnable, 1000);
				}
			}
		}
	};

	/**
	 * Runs 300 ms after completion. It pins the seek bar at its end and, because half_player is
	 * false, finishes with UNIFIED_PLAYER_RESULT_OK. Nothing happens if the player is already
	 * gone.
	 */
	final Runnable seekbar_final_runnable = new Runnable() {
		@Override
		public void run() {
			if ((mMediaPlayer != null)) {
				int tmp_current_position = mMediaPlayer.getCurrentPosition();

				if (mPlayerRangeSeekBar != null) {
					mPlayerRangeSeekBar.setNormalizedCurrentValue(1.0);

					if (half_player) {
					} else {
						Intent i = new Intent();
						setResult(UnifiedViewAct.UNIFIED_PLAYER_RESULT_OK, i);
						UnifiedViewAct.this.finish();
					}
				}
			}
		}
	};

	/**
	 * Polling loop on the UI thread. It reschedules itself every 200 ms while a player exists and
	 * isPlaying is true, and stops as soon as either fails, so code that resumes playback sets
	 * isPlaying before posting it again. Exceptions inside are logged and the loop continues.
	 */
	final Runnable seekbar_runnable = new Runnable() {
		@Override
		public void run() {
			if ((mMediaPlayer != null) && (isPlaying)) {
				try {
					int current_playback_time = mMediaPlayer
							.getCurrentPosition();

					// When the position moves during network playback and no official buffering is
					// in progress, the indicator left over from loading or a shift is hidden.
					if (mPreviousPlaybackTime != current_playback_time) {				
						if ((mWifiIpStr != null) && (mMediaPlayer.isPlaying()) ) {
							Log.e(TAG,String.format("playback %d", current_playback_time));

							if(mIsInOfficialBufferingState == false)
							{
								if(mIsBufferingSymbolVisible)
								{
									mBufferingLayout.setVisibility(LinearLayout.INVISIBLE);
									mBufferingLayout.getParent().requestTransparentRegion(mPreview);
									mIsBufferingSymbolVisible = false;
								}
							}
						}

						mPreviousPlaybackTime = current_playback_time;
					}

					int total_duration = mMediaPlayer.getDuration();
					mPlayer_current_text
							.setText(getTimeString(current_playback_time));
					mPlayer_whole_text
							.setText(getTimeString(total_duration));

					// Move the track cursor to the playback time in ms and fetch the matching fix.
					// A latitude or longitude of exactly 0 counts as no fix and leaves the map
					// unchanged.
					if (mMapsAvailable) {
						mNMEAParser.set_now((int) current_playback_time);
						mNMEAParser.FindGPS();

						float lat = mNMEAParser.get_latitude();
						float lon = mNMEAParser.get_longitude();

						if ((lat != 0) && (lon != 0)) {
							// Convert degrees to the microdegree integers GeoPoint takes; for
							// example, 37.5 becomes 37500000. The overlay list is cleared so only
							// one marker shows, and the map is re-centred on it.
							int lat_val = (int) (lat * 1E6f);
							int lon_val = (int) (lon * 1E6f);

							GeoPoint tmp_point = new GeoPoint(lat_val, lon_val);

							List<Overlay> mapOverlays = mMapView.getOverlays();
							mapOverlays.clear();

							TargetLocations itemizedOverlay = new TargetLocations(
									car_drawable_small, lat_val, lon_val);

							mapOverlays.add(itemizedOverlay);
							mMapView.getController().setCenter(tmp_point);
						}

					}

					if (mPlayerRangeSeekBar != null) {
						// Position as a fraction of the duration; for example, 30000 of 120000 ms
						// is 0.25.
						double current_play_ratio = (double) ((double) current_playback_time / total_duration);
						mPlayerRangeSeekBar
								.setNormalizedCurrentValue(current_play_ratio);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				long delay_time = 200;

				mPreview.postDelayed(seekbar_runnable, delay_time);
			} 
		}
	};

	/**
	 * Checks once per second whether more than 5000 ms have passed since prev_tick. If so, it
	 * hides every control and clears mHideActionInProcess; otherwise it reschedules itself. Every
	 * interaction that updates prev_tick pushes hiding back; for example, a touch at 0 s hides the
	 * controls at the first check past 5 s, around 6 s. Checking stops when there is no player.
	 */
	final Runnable hide_runnable = new Runnable() {
		@Override
		public void run() {
			if ((mMediaPlayer != null)) {
				long cur_time;

				cur_time = UnifiedViewAct.getTickCount();

				if (cur_time - prev_tick > 5000) {
					mPlayButton.setVisibility(LinearLayout.INVISIBLE);
					mPlayButton.getParent().requestTransparentRegion(mPreview);
					mPauseButton.setVisibility(LinearLayout.INVISIBLE);
					mPauseButton.getParent().requestTransparentRegion(mPreview);
					mPlayerRangeSeekBar.setVisibility(LinearLayout.INVISIBLE);
					mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
					mPlayer_current_text.setVisibility(LinearLayout.INVISIBLE);
					mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
					mPlayer_whole_text.setVisibility(LinearLayout.INVISIBLE);
					mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);

					mVideoInfo.setVisibility(LinearLayout.INVISIBLE);
					mVideoInfo.getParent().requestTransparentRegion(mPreview);

                    if(mMultiFilesSupport)
					{
						mDualChannelShiftButton.setVisibility(LinearLayout.INVISIBLE);
						mDualChannelShiftButton.getParent().requestTransparentRegion(mPreview);
					}

					mHideActionInProcess = false;
				} else {
					mPreview.postDelayed(hide_runnable, 1000);
				}
			} 
		}
	};

	/**
	 * Switches playback to the other channel file, which onClick already put in mVideoPathStr,
	 * reusing the same player on the UI thread. The steps are reset, set the new source, prepare
	 * asynchronously, seek in onPrepared, and start in onSeekComplete, which also re-enables the
	 * shift button and hides the buffering layout. curPosInt is a field so both listeners can read
	 * it.
	 */
	final Runnable shift_runnable = new Runnable() {
        int curPosInt;
		@Override
		public void run() {
			Log.e("BlackVue", "mShinftingComplate start");
			if(mMediaPlayer != null)
			{
				synchronized (this) {
					Bitmap mediaThumb = null;
					Log.e("BlackVue", "before doCleanUp");
					doCleanUp();

					try {
                        if (mIsLocalFilePath) {
                            // A micro thumbnail is made for local files; for remote ones it stays
                            // null.
                            mediaThumb = ThumbnailUtils.createVideoThumbnail(mVideoPathStr, MediaStore.Images.Thumbnails.MICRO_KIND);

                            if (mediaThumb == null) {
                                //알 수 없는 에러
                            }
                        } else {
                            mediaThumb = null;
                        }

                        // Resume 3 s before the current position; for example, 10000 ms restarts
                        // at 7000 ms, which is remembered in mPreviousPos. Under 3000 ms the last
                        // remembered target is reused, or 0 if there is none.
                        curPosInt = mMediaPlayer.getCurrentPosition();

                        if (curPosInt - 3000 > 0) {
                            curPosInt = curPosInt - 3000;
                            mPreviousPos = curPosInt;
                        } else {
                            if (mPreviousPos > 0) {
                                curPosInt = mPreviousPos;
                            } else {
                                curPosInt = 0;
                            }
                        }

                        // Reset the stall detectors so the new source starts with a clean history,
                        // and stop seekbar_runnable until the seek completes.
                        mPrevBufferingPercentage = -10;
                        mPrevBufferingTick = 0;
                        mPrevBufferingStart = -1;
                        isPlaying = false;
                        Log.e("BlackVue", "before reset");
                        // reset() returns the player to idle, so the same instance can take the
                        // new data source.
                        mMediaPlayer.reset();
                        Log.e("BlackVue", "before setDataSource");
                        mMediaPlayer.setDataSource(mVideoPathStr);
                        Log.e("BlackVue", "before prepare");
                        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                            @Override
                            public void onSeekComplete(MediaPlayer mediaPlayer) {
                                // Removes itself so later user seeks do not restart playback
                                // through this path.
                                mediaPlayer.setOnSeekCompleteListener(null);
                                Log.e("BlackVue", "before start");
                                mMediaPlayer.start();
                                Log.e("BlackVue", "mShinftingComplate end");

                                mShinftingInProgress = false;

                                mDualChannelShiftButton.setEnabled(true);
                                mDualChannelShiftButton.setClickable(true);

                                mBufferingLayout.setVisibility(LinearLayout.INVISIBLE);
                                mBufferingLayout.getParent().requestTransparentRegion(mPreview);

                                isPlaying = true;
                                mPreview.postDelayed(seekbar_runnable, 200);
                            }
                        });
                        // This replaces the activity's onPrepared listener, and doCleanUp above
                        // cleared mIsVideoReadyToBePlayed, so onVideoSizeChanged cannot start
                        // playback during a shift; starting is left to the seek-complete listener.
                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                Log.e("BlackVue", "before seekTo");
                                mMediaPlayer.seekTo(curPosInt);
                            }
                        });

                        // prepareAsync returns at once; the listeners above carry the shift on.
                        mMediaPlayer.prepareAsync();
                    } catch (Exception e) {
                        // Any failure re-enables the shift button and hides the buffering layout,
                        // so the user can try again.
                        Log.e(TAG, "error: " + e.getMessage(), e);
                        if (mIsLocalFilePath == false) {
                            mBufferingLayout.setVisibility(LinearLayout.INVISIBLE);
                            mBufferingLayout.getParent().requestTransparentRegion(mPreview);
                            mIsBufferingSymbolVisible = true;
                        }
                        Log.e("BlackVue", "mShinftingComplate end");

                        mShinftingInProgress = false;
                        mDualChannelShiftButton.setEnabled(true);
                        mDualChannelShiftButton.setClickable(true);

                        mBufferingLayout.setVisibility(LinearLayout.INVISIBLE);
                        mBufferingLayout.getParent().requestTransparentRegion(mPreview);
                    }
                }
            }
            else
			{
				// No player: just release the guard and re-enable the button.
				Log.e("BlackVue", "mShinftingComplate end");
				mShinftingInProgress = false;

				mDualChannelShiftButton.setEnabled(true);
				mDualChannelShiftButton.setClickable(true);
			}
		}
	};

	private static long getTickCount() {
		// Wall-clock milliseconds, used by the hide and buffering timers.
		long tmp_time = java.lang.System.currentTimeMillis();
		return tmp_time;
	}

	@Override
	public void onClick(View v) {
		// Dispatches control clicks by view id. Play, pause and the map buttons do nothing while
		// the screen is locked; the shift button is made unclickable instead.
		if (v.getId() == R.id.unified_quit_button) {
			if (mScreenLock)
				return;

			// Quit stops the player, hides both buttons and ends with UNIFIED_PLAYER_RESULT_OK.
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
			}

			isPlaying = false;

			mPlayButton.setVisibility(LinearLayout.INVISIBLE);
			mPlayButton.getParent().requestTransparentRegion(mPreview);
			mPauseButton.setVisibility(LinearLayout.INVISIBLE);
			mPauseButton.getParent().requestTransparentRegion(mPreview);

			Intent i = new Intent();
			setResult(UnifiedViewAct.UNIFIED_PLAYER_RESULT_OK, i);
			UnifiedViewAct.this.finish();
		} else if (v.getId() == R.id.unified_play_button) {
			if (mScreenLock)
			{
				//nothing
			}
			else
			{
				// Only a paused-to-playing change posts the seek bar loop and hide timer, so no
				// second loop is added while one is running.
				if (isPlaying == false) {
					isPlaying = true;

					mPlayButton.setVisibility(LinearLayout.INVISIBLE);
					mPlayButton.getParent().requestTransparentRegion(mPreview);
					mPauseButton.setVisibility(LinearLayout.VISIBLE);
					mPauseButton.getParent().requestTransparentRegion(mPreview);

					mPreview.postDelayed(seekbar_runnable, 700);
					prev_tick = UnifiedViewAct.getTickCount();
					mPreview.postDelayed(hide_runnable, 1000);
				}

                // Play always hides the buffering indicator and calls start(), even when already
                // playing.
                mBufferingLayout.setVisibility(LinearLayout.INVISIBLE);
                mBufferingLayout.getParent().requestTransparentRegion(mPreview);
                mIsBufferingSymbolVisible = false;

				if (mMediaPlayer != null)
					mMediaPlayer.start();
			}

		} else if (v.getId() == R.id.unified_pause_button) {
			if (mScreenLock)
			{
				//nothing
			}		
			else
			{
				// Pause leaves the seek bar loop to stop itself at its next run, now that
				// isPlaying is false.
				isPlaying = false;

				mPlayButton.setVisibility(LinearLayout.VISIBLE);
				mPlayButton.getParent().requestTransparentRegion(mPreview);
				mPauseButton.setVisibility(LinearLayout.INVISIBLE);
				mPauseButton.getParent().requestTransparentRegion(mPreview);

				prev_tick = UnifiedViewAct.getTickCount();
				mPreview.postDelayed(hide_runnable, 1000);

				if (mMediaPlayer != null)
					mMediaPlayer.pause();
			}
		} else if (v.getId() == R.id.unified_map_extending_button) {
			if (mScreenLock)
			{
				//nothing
			}			
			else	
			{		
				//map location state machine
				int tmp_mode = this.getWindowManager().getDefaultDisplay()
						.getOrientation();

				// Both rotation branches toggle the same way: medium shows the map and zoom
				// buttons, and none hides them. MAP_FULL_SCREEN is never reached here.
				if ((tmp_mode == Surface.ROTATION_180)
						|| (tmp_mode == Surface.ROTATION_270)) {
					if (mMapSizeLevel == MAP_MEDIUM_SCREEN) {
						mMapSizeLevel = MAP_NO_SCREEN;	
						mMapView.setVisibility(LinearLayout.INVISIBLE);
						mMapView.getParent().requestTransparentRegion(mPreview);
						mMapPlusButton.setVisibility(LinearLayout.INVISIBLE);
						mMapPlusButton.getParent().requestTransparentRegion(mPreview);
						mMapMinusButton.setVisibility(LinearLayout.INVISIBLE);						
						mMapMinusButton.getParent().requestTransparentRegion(mPreview);
					} else if (mMapSizeLevel == MAP_NO_SCREEN) {
						mMapSizeLevel = MAP_MEDIUM_SCREEN;	
						mMapView.setVisibility(LinearLayout.VISIBLE);
						mMapView.getParent().requestTransparentRegion(mPreview);
						mMapPlusButton.setVisibility(LinearLayout.VISIBLE);
						mMapPlusButton.getParent().requestTransparentRegion(mPreview);
						mMapMinusButton.setVisibility(LinearLayout.VISIBLE);
						mMapMinusButton.getParent().requestTransparentRegion(mPreview);
					}
				} else {
					if (mMapSizeLevel == MAP_MEDIUM_SCREEN) {
						mMapSizeLevel = MAP_NO_SCREEN;					
						mMapView.setVisibility(LinearLayout.INVISIBLE);			
						mMapView.getParent().requestTransparentRegion(mPreview);
						mMapPlusButton.setVisibility(LinearLayout.INVISIBLE);			
						mMapPlusButton.getParent().requestTransparentRegion(mPreview);
						mMapMinusButton.setVisibility(LinearLayout.INVISIBLE);					
						mMapMinusButton.getParent().requestTransparentRegion(mPreview);
					} else if (mMapSizeLevel == MAP_NO_SCREEN) {
						mMapSizeLevel = MAP_MEDIUM_SCREEN;		
						mMapView.setVisibility(LinearLayout.VISIBLE);
						mMapView.getParent().requestTransparentRegion(mPreview);
						mMapPlusButton.setVisibility(LinearLayout.VISIBLE);
						mMapPlusButton.getParent().requestTransparentRegion(mPreview);
						mMapMinusButton.setVisibility(LinearLayout.VISIBLE);
						mMapMinusButton.getParent().requestTransparentRegion(mPreview);
					}
				}
			}
		} else if (v.getId() == R.id.unified_map_plus_button) {
			if (mScreenLock)
			{
				//nothing
			}			
			else
			{
				// Zoom one step in from the current level; the minus branch below steps out the
				// same way.
				int zoom_level = mMapView.getZoomLevel();
				MapController mapController = mMapView.getController();
				mapController.setZoom(zoom_level + 1);
			}
		} else if (v.getId() == R.id.unified_map_minus_button) {
			if (mScreenLock)
			{
				//nothing
			}			
			else
			{
				int zoom_level = mMapView.getZoomLevel();
				MapController mapController = mMapView.getController();
				mapController.setZoom(zoom_level - 1);
			}
		} else if (v.getId() == R.id.dual_channel_shift_imagebutton) {
			String path_str;
			
			// The guard and the disabled button keep a second tap from starting another shift
			// before shift_runnable completes.
			if(mShinftingInProgress == false)
			{
				mShinftingInProgress = true;
				Log.e("BlackVue", "mShinftingInProgress == true");						
				mDualChannelShiftButton.setEnabled(false);
				mDualChannelShiftButton.setClickable(false);
				Log.e("BlackVue", "mShinftingComplate == true");


				// Swap the channel tag: every "F." becomes "R." or the reverse, for example
				// clip_NF.mp4 to clip_NR.mp4. F is tested first, so a path containing both tags is
				// treated as front. Paths with neither tag are rejected with a dialog.
				if (mVideoPathStr.indexOf("F.") != -1) {
					path_str = mVideoPathStr.replace("F.", "R.");
				} else if(mVideoPathStr.indexOf("R.") != -1) {
					path_str = mVideoPathStr.replace("R.", "F.");
				} else {
					alert_ok_dialog("it's not front/rear type video file");
					mShinftingInProgress = false;
					mDualChannelShiftButton.setEnabled(true);
					mDualChannelShiftButton.setClickable(true);
					return;
				}

                // Local files must exist before switching. Remote paths switch without a check and
                // show the buffering layout while loading.
                if (mIsLocalFilePath) {
                    File tmpCheck = new File(path_str);

                    if (tmpCheck.exists() == false) {
                        alert_ok_dialog("there is no front or rear file");
                        mShinftingInProgress = false;
                        mDualChannelShiftButton.setEnabled(true);
                        mDualChannelShiftButton.setClickable(true);
                        return;
                    }
                }

				mVideoPathStr = path_str;
                if(mIsLocalFilePath == false)
                {
                    mBufferingLayout.setVisibility(LinearLayout.VISIBLE);
                    mBufferingLayout.getParent().requestTransparentRegion(mPreview);
                }
				// shift_runnable runs on the UI thread 10 ms later.
				mPreview.postDelayed(shift_runnable, 10);
			}
			else
			{
				Log.e("BlackVue", "mShinftingInProgress == false");
			}
		}
		else if (v.getId() == R.id.unified_lock_imagebutton) {
			if (mScreenLock) {
			}
			else {
				// Locking makes every control except the unlock button unclickable and swaps the
				// lock button for the unlock button; mScreenLock also blocks the back key and map
				// touches.
				mScreenLock = true;
				Log.i("BlackVue", "Screen Locked");
				mPlayButton.setClickable(false);
				mPauseButton.setClickable(false);
				if (mMapsAvailable) {
					mExtendingButton.setClickable(false);
					mMapPlusButton.setClickable(false);
					mMapMinusButton.setClickable(false);
				}
                if(mMultiFilesSupport)
				{
					mDualChannelShiftButton.setClickable(false);
				}
				mPlayerRangeSeekBar.setClickable(false);

				{		
					mScreenLockButton.setVisibility(LinearLayout.INVISIBLE);
					mScreenLockButton.getParent().requestTransparentRegion(mPreview);
					mScreenUnLockButton.setVisibility(LinearLayout.VISIBLE);
					mScreenUnLockButton.getParent().requestTransparentRegion(mPreview);
				}
			}
		}
		else if (v.getId() == R.id.unified_unlock_imagebutton) {
			// Unlock restores clickability and the lock button; it runs even when the screen is
			// already unlocked.
			mScreenLock = false;
			Log.i("BlackVue", "Screen Unlocked");
			mPlayButton.setClickable(true);
			mPauseButton.setClickable(true);
			if (mMapsAvailable) {
				mExtendingButton.setClickable(true);
				mMapPlusButton.setClickable(true);
				mMapMinusButton.setClickable(true);
			}
            if(mMultiFilesSupport)
			{
				mDualChannelShiftButton.setClickable(true);
			}
			mPlayerRangeSeekBar.setClickable(true);
							
			mScreenLockButton.setVisibility(LinearLayout.VISIBLE);
			mScreenLockButton.getParent().requestTransparentRegion(mPreview);
			mScreenUnLockButton.setVisibility(LinearLayout.INVISIBLE);
			mScreenUnLockButton.getParent().requestTransparentRegion(mPreview);
		}
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// The gesture callbacks are no-ops that return false, so no gesture is consumed.
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	public boolean isConnectedBlackVueAP() {
		// Returns true when Wi-Fi is on and the connected access point's BSSID passes
		// WifiAccessHelper.isBlackVueMac. The SSID, with quotes removed, is only checked for null.
		// Any other state, including a missing WifiManager, gives false.
		WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		boolean networkActived = false;

		if (wifiMgr == null) {
		} else {
			if (wifiMgr.isWifiEnabled()) { // Wi-Fi 사용 가능
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				String tmpSSID = wifiInfo.getSSID();

				if (tmpSSID != null) {
					tmpSSID = tmpSSID.replaceAll("\"", "");
					String tmpMac = wifiInfo.getBSSID();

					if (tmpSSID != null && tmpMac != null) {
						if (WifiAccessHelper.isBlackVueMac(tmpMac)) {
							networkActived = true;
						}
					}
				}
			}
		}

		return networkActived;
	}
	
	/**
	 * Registered only for network sessions. RSSI changes are only logged. A DISCONNECTED network
	 * state stops the player and posts "no_wifi_end", so uiHandler shows the lost-signal dialog.
	 */
	private BroadcastReceiver wifiRssiChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String wifiEventAction = intent.getAction();

			if (wifiEventAction.equals(WifiManager.RSSI_CHANGED_ACTION)) {
				int newRssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
				Log.e(TAG, String.format("\ufffd\ub58a\ufffd\uc0c7\u5a9b\uba2e\ub8c4 %d", newRssi));
			} else if (wifiEventAction.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				Log.e(TAG, "network state change - detailedState="+ info.getDetailedState() + ": "	+ info.toString());

				if (info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
					if (mMediaPlayer != null) {
						mMediaPlayer.stop();
						Message localMsg = uiHandler.obtainMessage();
						Bundle localB = new Bundle();
						localB.putString("wifi_message_type", "no_wifi_end");
						localMsg.setData(localB);
						uiHandler.sendMessage(localMsg);
					}
				} else if (info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
				}
			}
		}
	};

	int a = 0;

	/**
	 * Signal watchdog: once per second, while mRssiWorkingFlag is set, it stores the current RSSI
	 * in the ring and averages all ten slots. Below -80 dBm the player is stopped, "no_signal_end"
	 * is posted and sampling stops; otherwise the next sample is scheduled. Because the ring
	 * starts at zero, the average trips late: ten samples of -85 average -85 and stop playback,
	 * while nine of them with one zero slot average -76 and do not.
	 */
	final Handler rssiHandler = new Handler() {
		public void handleMessage(Message msg1) {
			super.handleMessage(msg1);

			if (mRssiWorkingFlag) {
				WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				int x = 0;

				int tmpRssi = wifiInfo.getRssi();
				// After slot 9 the index wraps to 0, so each new sample overwrites the oldest.
				mRssiState[mRssiIndex++] = tmpRssi;
				if (mRssiIndex >= mRssiState.length) {
					mRssiIndex = 0;
				}

				int totalRssi = 0;
				for (x = 0; x < mRssiState.length; x++) {
					totalRssi += mRssiState[x];
				}

				// Divides by 10, the ring length, with integer division rounding toward zero.
				totalRssi = totalRssi / 10;

				Log.w(TAG, String.format("\ufffd\uc07d\ufffd\uc631 \ufffd\ub58a\ufffd\uc0c7\u5a9b\ubea3\ub8c4\ufffd\ub497 %d\ufffd\uc520\u6028\ufffd \ufffd\ub2bb\ufffd\uc7fb\u5a9b\ubbea\ufffd %d\ufffd\uc520\ufffd\ub58e.", tmpRssi, totalRssi));
				if (totalRssi < -80) {
					if (mMediaPlayer != null) {
						mMediaPlayer.stop();
						Message localMsg = uiHandler.obtainMessage();
						Bundle localB = new Bundle();
						localB.putString("wifi_message_type", "no_signal_end");
						localMsg.setData(localB);
						uiHandler.sendMessage(localMsg);
					}
				} else {
					rssiHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};	
	
	private void set_locale_english() {
		// Leaves the locale alone for the countries US, UK and KR and forces English elsewhere,
		// recording LANGUAGE_KR for KR and LANGUAGE_US for every other case.
		Locale locale = getResources().getConfiguration().locale;
		String country = Locale.getDefault().getCountry();

		boolean found = false;
		if (country.compareTo(LANGUAGE_US) == 0
				|| country.compareTo(LANGUAGE_UK) == 0
				|| country.compareTo(LANGUAGE_KR) == 0) {
			found = true;
		}

		if (found == false) {
			Configuration c = new Configuration(
					getResources().getConfiguration());
			c.locale = Locale.ENGLISH;
			getResources().updateConfiguration(c,
					getResources().getDisplayMetrics());
			mDisplayLanguageType = LANGUAGE_US;
		} else {
			if (country.compareTo(LANGUAGE_KR) != 0) {
				mDisplayLanguageType = LANGUAGE_US;
			} else {
				mDisplayLanguageType = LANGUAGE_KR;
			}
		}
	}

	private Bitmap Reflection_getFrameAtTime(long current_time, String path_str) {
		// Grabs one frame through a MediaMetadataRetriever reached by reflection: create it, call
		// setDataSource(path) and getFrameAtTime(time), then call its first declared release
		// method. current_time goes straight to getFrameAtTime, whose unit is microseconds. Any
		// reflection failure returns null, and a failed release also discards the frame.
		Class<?> c;
		Object o;

		try {
			c = Class.forName("android.media.MediaMetadataRetriever");
			o = c.newInstance();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			return null;
		} catch (InstantiationException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}

		Method method;
		try {
			method = o.getClass().getDeclaredMethod("setDataSource", String.class);
			method.setAccessible(true);
			method.invoke(o, path_str);
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return null;
		}

		Bitmap result_bitmap;
		try {
			method = o.getClass().getDeclaredMethod("getFrameAtTime", long.class);
			method.setAccessible(true);
			result_bitmap = (Bitmap) method.invoke(o, current_time);
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return null;
		}

		// release the retriever through its first "release" method
		Method[] evMethods = c.getDeclaredMethods();
		for (Method release_method : evMethods) {
			if (release_method.getName().equals("release")) {
				try {
					release_method.setAccessible(true);
					release_method.invoke(o, (Object[]) null);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					result_bitmap = null;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					result_bitmap = null;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					result_bitmap = null;
				}
				break;
			}
		}

		return result_bitmap;
	}

	
	public void alert_ok_dialog(String title)
	{
		// Shows a cancelable message with one OK button that only closes it; the activity keeps
		// running.
		String title_string;
		title_string = title;
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(UnifiedViewAct.this);			
		alt_bld
		.setMessage(title_string)
		.setCancelable(true)
		.setPositiveButton(getString(R.string.str_yes),
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int id) {
					}
				})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {		
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				}
		}
		);
		AlertDialog alert = alt_bld.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();	
	}
	
	/**
	 * UI-thread dispatcher for the loader thread, the Wi-Fi receiver and the RSSI watchdog, and
	 * every message sent here must carry a "wifi_message_type" string. "no_signal_end" and
	 * "no_wifi_end" each show a one-time dialog that ends with UNIFIED_PLAYER_RESULT_WIFI_ERROR.
	 * "video_load" schedules "video_play" 1000 ms later, "video_play" loads and starts the video,
	 * "stream_impossible" ends the activity after a dialog, and "stream_error" only shows a
	 * dialog.
	 */
	final Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String type_str = msg.getData().getString("wifi_message_type");
			Message tmp_msg = null;
			Bundle b = null;

			if (type_str.compareTo("weak_signal") == 0) {
			} else if (type_str.compareTo("no_signal_end") == 0) {
				String wifiSignal = mGlobApplication.ReadWIFISignalCheckerConfig();

				// The signal dialog is skipped when the signal checker setting reads "1", and is
				// shown at most once otherwise.
				if ((wifiSignal == null || !wifiSignal.equals("1")) && mNoSignalEnd == false) {
					mNoSignalEnd = true;

					String title_string = getString(R.string.no_wifi_signal_error);
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(UnifiedViewAct.this);
					alt_bld.setMessage(title_string)
							.setCancelable(false)
							.setPositiveButton(
									getString(R.string.str_yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											Intent i = new Intent();
											UnifiedViewAct.this.setResult(UnifiedViewAct.UNIFIED_PLAYER_RESULT_WIFI_ERROR, i);
											UnifiedViewAct.this.finish();
											return;
										}
									});
					AlertDialog alert = alt_bld.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}
			} else if (type_str.compareTo("no_wifi_end") == 0) {
				if (mNoWifiEnd == false) {
					mNoWifiEnd = true;

					String title_string = getString(R.string.no_wifi_signal_error);
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(UnifiedViewAct.this);
					alt_bld.setMessage(title_string)
							.setCancelable(false)
							.setPositiveButton(
									getString(R.string.str_yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											Intent i = new Intent();
											UnifiedViewAct.this.setResult(UnifiedViewAct.UNIFIED_PLAYER_RESULT_WIFI_ERROR, i);
											UnifiedViewAct.this.finish();
											return;
										}
									});
					AlertDialog alert = alt_bld.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}
			} else if (type_str.equals("video_load")) {
				boolean network = msg.getData().getBoolean("network");

				// The actual load is delayed by 1000 ms through a second message.
				tmp_msg = uiHandler.obtainMessage();
				b = new Bundle();
				b.putString("wifi_message_type", "video_play");
				tmp_msg.setData(b);
				uiHandler.sendMessageDelayed(tmp_msg, 1000);
			} else if (type_str.equals("video_play")) {
				Log.d(TAG, "playVideo called");
				// Runs playVideo on the UI thread. On success the controls switch to playing, and
				// the seek bar loop and hide timer start, while playback itself waits for the
				// prepare and size callbacks.
				int ret = playVideo(mVideoPathStr);
				if (ret < 0) {
					String title_string = getString(R.string.unified_player_playerror_message);
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(
							UnifiedViewAct.this);
					alt_bld.setMessage(title_string).setCancelable(false)
							.setPositiveButton(getString(R.string.str_yes),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											Intent i = new Intent();
											UnifiedViewAct.this.setResult(
													UnifiedViewAct.UNIFIED_PLAYER_RESULT_OK,
													i);
											UnifiedViewAct.this.finish();
										}
									});
					AlertDialog alert = alt_bld.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				} else {
					isPlaying = true;

					mPlayButton.setVisibility(LinearLayout.INVISIBLE);
					mPlayButton.getParent().requestTransparentRegion(mPreview);
					mPauseButton.setVisibility(LinearLayout.VISIBLE);
					mPauseButton.getParent().requestTransparentRegion(mPreview);

					if (isPlaying) {
						mPlayerRangeSeekBar.setVisibility(LinearLayout.VISIBLE);
						mPlayerRangeSeekBar.getParent().requestTransparentRegion(mPreview);
						mPlayer_current_text.setVisibility(LinearLayout.VISIBLE);
						mPlayer_current_text.getParent().requestTransparentRegion(mPreview);
						mPlayer_whole_text.setVisibility(LinearLayout.VISIBLE);
						mPlayer_whole_text.getParent().requestTransparentRegion(mPreview);

						mVideoInfo.setVisibility(LinearLayout.VISIBLE);
						mVideoInfo.getParent().requestTransparentRegion(mPreview);
						
						int pos = 0;
						try {
							pos = mMediaPlayer.getCurrentPosition();
						} catch (Exception e) {
							e.printStackTrace();
						}

						mPreview.postDelayed(seekbar_runnable, 700);
						prev_tick = UnifiedViewAct.getTickCount();
						mPreview.postDelayed(hide_runnable, 1000);
					}
				}
			} else if (type_str.equals("stream_impossible")) {
				// No setResult here, so the caller receives RESULT_CANCELED unless an earlier
				// setResult call, such as the one in onKeyDown, already stands.
				String title_string = getString(R.string.streaming_is_not_possible);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(
						UnifiedViewAct.this);
				alt_bld.setMessage(title_string).setCancelable(false)
						.setPositiveButton(getString(R.string.str_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										UnifiedViewAct.this.finish();
									}
								});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
			else if (type_str.equals("stream_error"))
			{
				// Shows the error without finishing the activity.
				alert_ok_dialog(getString(R.string.unified_player_playerror_message));
			}
		}
	};
	
	private VideoPlayThread mVideoPlayThread;
	private VideoCaptureThread mVideoCaptureThread;
	// the request of download_2k_first, which finish() aborts
	private volatile HttpGet mFirstDownloadGet;

	/**
	 * Runs the native file checks off the UI thread and reports back to uiHandler with one
	 * message: "stream_error", "stream_impossible" or, if the thread was not stopped meanwhile,
	 * "video_load". mState is volatile because finish() sets STATE_DONE from the UI thread.
	 */
	private class VideoPlayThread extends Thread
	{
		static final int STATE_DONE = 0;
		static final int STATE_RUNNING = 1;
		static final int STATE_PAUSED = 2;
		
		volatile int mState;
		Handler mHandler;
		
		VideoPlayThread(Handler h)
		{
			mHandler = h;
			mState = STATE_RUNNING;
		}
		
		public void run()
		{
			Bundle b = null;
			boolean isNetworkFile = false;
			
			// Files under the internal Movies folder, and local files outside the SD root, are
			// rewritten in place with removeSPSS when checkSPSS returns 1. Remote files and files
			// on the SD card are not modified, and a 1 there ends with "stream_impossible".
			if (mVideoPathStr.contains("SportCamInternal/Movies")) {
				int ret = checkSPSS(mVideoPathStr);

				if (ret == 1) {
					removeSPSS(mVideoPathStr);
				}
			}
			else
			{
				String SDRootPathStr = mStorageManager.get_micro_sd_root_path();
				String tmpFileName;
				
				if (mVideoPathStr.contains("http")) {
					isNetworkFile = true;
					// Only the head of the remote file is fetched, into tmp.mp4, and checked.
					tmpFileName = download_2k_first(mVideoPathStr);

					if (tmpFileName == null) {
						// a download that finish() aborted is no error to show
						if (mState != STATE_RUNNING)
							return;
						Message localMsg = mHandler.obtainMessage();
						Bundle localB = new Bundle();
						localB.putString("wifi_message_type",
								"stream_error");
						localMsg.setData(localB);
						mHandler.sendMessage(localMsg);

						return;
					}
					
					int ret = checkSPSS(tmpFileName);
			
					if (ret == 1) {
						Message localMsg = mHandler.obtainMessage();
						Bundle localB = new Bundle();
						localB.putString("wifi_message_type",
								"stream_impossible");
						localMsg.setData(localB);
						mHandler.sendMessage(localMsg);
						return;
					}
				} else if (mVideoPathStr.contains(SDRootPathStr)) {
					int ret = checkSPSS(mVideoPathStr);
				
					if (ret == 1) {
						Message localMsg = mHandler.obtainMessage();
						Bundle localB = new Bundle();
						localB.putString("wifi_message_type",
								"stream_impossible");
						localMsg.setData(localB);
						mHandler.sendMessage(localMsg);
						return;
					}
				} else {
					int ret = checkSPSS(mVideoPathStr);

					if (ret == 1) {
						removeSPSS(mVideoPathStr);
					}
				}					
			}		

			// No "video_load" is sent once finish() has marked the thread done.
			if(mState == STATE_RUNNING) {
				Message localMsg = mHandler.obtainMessage();
				b = new Bundle();
				b.putString("wifi_message_type", "video_load");
				b.putBoolean("network", isNetworkFile);
				localMsg.setData(b);
				mHandler.sendMessage(localMsg);		
			}
		}	
		
		public void setCurrentState(int state) {
			mState = state;
		}

		public int getCurrentState() {
			return mState;
		}

	}
	

	/**
	 * Saves the frame at the player's current position as a PNG, using the native decoder rather
	 * than the MediaPlayer: init, open, seek, render into capture_bitmap, then write a
	 * yyyyMMdd_HHmmss.png file to DCIM/Camera on external storage and play the click sound.
	 * Results go to the handler under "video_capture_message_type": "no_neon_error" when the
	 * decoder cannot start, "save_error" when writing fails, and "finish" with the file path.
	 */
	private class VideoCaptureThread extends Thread {
		static final int STATE_DONE = 0;
		static final int STATE_RUNNING = 1;
		static final int STATE_PAUSED = 2;
		
		int mState;
		Handler mHandler;
		
		VideoCaptureThread(Handler h) {
			mHandler = h;
			mState = STATE_RUNNING;
		}
		
		public void run() {
			Message localMsg;
			Bundle localB;

			int ret = initSoftwareCodec();

			if (ret < 0) {
				localMsg = mHandler.obtainMessage();
				localB = new Bundle();
				localB.putString("video_capture_message_type",
						"no_neon_error");
				localMsg.setData(localB);
				mHandler.sendMessage(localMsg);
			} else {		
				openMovie(mVideoPathStr);

                int tmp_width = getMovieWidth();
				int tmp_height = getMovieHeight();

				// capture one frame.
				if (capture_bitmap == null) {
					// Allocated once at the first movie's size and reused; RGB_565 uses half the
					// memory of ARGB_8888.
					capture_bitmap = Bitmap.createBitmap(
							tmp_width,
							tmp_height, Bitmap.Config.RGB_565);
				}

				// Reads the player's position from this background thread.
				int current_milli_sec = mMediaPlayer.getCurrentPosition();
				seekVideo(current_milli_sec);
				renderFrame(capture_bitmap);

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyyMMdd_HHmmss");
				String currentDateandTime = sdf.format(new Date());
				String tmp_png_file_name = String.format("%s.png",
						currentDateandTime);

				File root = Environment.getExternalStorageDirectory();
				String tmp_png_file_path = root.getAbsolutePath()
						+ "/DCIM/Camera/" + tmp_png_file_name;
                File tmp_png_file = new File(tmp_png_file_path);

                try {
                    tmp_png_file.createNewFile();
					FileOutputStream out = new FileOutputStream(
							tmp_png_file);
					capture_bitmap.compress(Bitmap.CompressFormat.PNG,
							100, out);
					out.close();
					soundPool.play(explosion_id, 1, 1, 0, 0, 1);
				} catch (Exception e) {
					localMsg = mHandler.obtainMessage();
					localB = new Bundle();
					localB.putString("video_capture_message_type",
							"save_error");
					localMsg.setData(localB);
					mHandler.sendMessage(localMsg);
					e.printStackTrace();

					closeMovie();
					return;
				}

				closeMovie();

				localMsg = mHandler.obtainMessage();
				localB = new Bundle();
				localB.putString("video_capture_message_type", "finish");
				localB.putString("video_capture_file_name",
						tmp_png_file_path);
				localMsg.setData(localB);
				mHandler.sendMessage(localMsg);
			}
		}

		public void setCurrentState(int state) {
			mState = state;
		}

		public int getCurrentState() {
			return mState;
		}
	}

	/**
	 * Native entry points from the videoerrorchecking library loaded below. initSoftwareCodec,
	 * openMovie, the size getters, seekVideo, renderFrame and closeMovie serve VideoCaptureThread,
	 * and checkSPSS and removeSPSS serve VideoPlayThread.
	 */
	public static native int initSoftwareCodec();

	public static native int openMovie(String file_path);

	public static native int getMovieWidth();

	public static native int getMovieHeight();

	/**
	 * Instance methods, unlike the static ones, so the native side receives this activity object.
	 */
	public native int checkSPSS(String file_path);

	public native void removeSPSS(String file_path);

	public static native long getDuration();

	public static native int playVideo();

	public static native int pauseVideo();

	public static native int renderFrame(Bitmap target_bitmap);

	public static native int seekVideo(int milli_sec);

	public static native void closeMovie();


	static {
		// Loaded when the class initialises, before any instance exists; if the library is
		// missing, loading the class fails and the activity cannot start.
		System.loadLibrary("videoerrorchecking");
	}	

}
