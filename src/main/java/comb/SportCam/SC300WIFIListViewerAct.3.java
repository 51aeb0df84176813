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
package comb.SportCam;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;
import comb.gui.OpenGLView;
import comb.gui.ToggleImageButton;
import java.util.ArrayList;

public class SC300WIFIListViewerAct extends WIFIViewerActivity implements View.OnClickListener ,AmbaDataExternalChangeListener
{
	/**
	 * Tag for this class's Log calls, taken from the simple class name.
	 */
	private static final String TAG = SC300WIFIListViewerAct.class.getSimpleName();
	private AmbaManager mAmbaManager;

	private Button mGoHomeButton;
	private Button mRefreshButton;
	private Button mGoUpperButton;
	private Button mFilterButton;
	private Button mStorageMemShiftButton;
	private Button mConfigButton;
	private Button mLiveViewerButton;
	private Button mFileListButton;
	private Button mMultiButton;
	private Button mMultiSelectAllButton;
	private Button mMultiCancelButton;
	private Button mMultiCopyButton;
	private Button mMultiCutButton;
	private Button mMultiDeleteButton;
	private ImageView mStateImage1;
	private ImageView mStateImage2;
	private ImageView mStateImage3;
	private ImageView mStateImage4;
	private ImageView mStateImage5;
	/**
	 * Highlight fields use -1 and null for "no entry highlighted"; onCreate resets all three to
	 * that state.
	 */
	private int mHighlightIndex;
	private String mHighlightString;
	private int mPrevHighlightIndex;
	/**
	 * Four parallel per-file lists, created empty in onCreate.
	 */
	private ArrayList<String> mFilePathArray;
	private ArrayList<String> mFileViewableArray;
	private ArrayList<Long> mFileSizeArray;
	private ArrayList<Integer> mFileTypeArray;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mWifiMacStr;
	private String mAuthIdStr;
	private String mAuthPasswordStr;
	/**
	 * Body mode 1 is set at the end of onCreate; onPause and onResume touch the stream and the GL
	 * view only in that mode.
	 */
	private int mBodyMode;
	private LinearLayout mWifiBodyListLayout;
	private LinearLayout mWifiBodyMjpegLayout;
	private LinearLayout mNormalChoiceLayout;
	private LinearLayout mMultiChoiceLayout;
	private LinearLayout mYoutubeChoiceLayout;
	private Button mInfoButton;
	private Button mYoutubeCancelButton;
	private int mStorageType;
	private WIFIFileManager mWIFIFileManager;
	private FileManager mFileManager;
	private String mCurrentPath;
	private StorageManager mStorageManager;
	private OpenGLView mGLSurfaceView;
	private ListView mListView;
	private boolean mMultiMode;
	private boolean mSelectAllMode;
	/**
	 * Bit mask read from StorageManager: value 1 turns the video filter toggle on and value 2 the
	 * photo toggle, so 3 turns both on and 0 leaves both off.
	 */
	private int mFilterData;
	private ToggleImageButton mVideoFilterButton;
	private ToggleImageButton mPhotoFilterButton;
	private int mFWCompatibleVer;
	private LinearLayout mPathLayout;
	private boolean mGLSurfaceActivated;
	private glob_application mGlobApplication;
	private InitializeAsyncTask mInitializeAsyncTask = null;
	private LinearLayout mStateImage1Layout;
	private LinearLayout mStateImage2Layout;
	private LinearLayout mStateImage3Layout;
	private LinearLayout mStateImage4Layout;
	private LinearLayout mStateImage5Layout;
	/**
	 * Ring buffer of the last ten RSSI readings; every slot starts at 0 until overwritten.
	 */
	private int[] mRssiState = new int[10];
	/**
	 * Next slot of mRssiState to write; it wraps from 9 back to 0.
	 */
	private int mRssiIndex = 0;
	/**
	 * Guard so a single ACTION_UP on the preview handles the launch only once.
	 */
	private boolean mIsGLSurfaceViewTouched = false;
	/**
	 * True between an mjpegopen in onResume and the matching mjpegclose in onPause, which keeps
	 * open and close paired across the lifecycle.
	 */
	private boolean mMjpegStreamOpened = false;
	/**
	 * Gates both opening the stream in onResume and launching LiveViewAct2 on a tap; when it is
	 * false a tap shows a toast instead.
	 */
	private boolean mIsMjpegActivated = false;
	/**
	 * Set true right after wifiRssiChangeReceiver is registered in onCreate.
	 */
	private boolean mWifiRssiChangeReceiver = false;
	private TextView mLiveOff;
	private Button mLiveViewActivateButton;
	private Button mVideoModeButton;
	private Button mPhotoModeButton;
	private Button mTimeLapseModeButton;
	private Button mPlaybackModeButton;
	private Button mConfModeButton;
	private Button mCaptureButton;
	private ArrayList<String> mSensorList = null;
	private boolean mIsLiveViewFirstImageArrived = false;
	/**
	 * Becomes true only when onResume opens the stream, and false when onPause closes it, so taps
	 * on the preview are ignored while no stream is open.
	 */
	private boolean mIsTouchable = false;
	public int mConnectedModel = 0;
	public boolean mFinishDirectly = false;
	int count = 0;
	private TextView mPathText;
	/**
	 * Loads the livejpegplayer native library when the class is initialised; if it cannot be
	 * loaded, class initialisation fails with UnsatisfiedLinkError before any instance exists.
	 */
	static
	{
		System.loadLibrary("livejpegplayer");
	}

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

}
