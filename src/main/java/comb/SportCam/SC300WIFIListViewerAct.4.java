/*
 * Android screen that browses a camera's files over Wi-Fi through AmbaManager and a
 * WIFIFileManager that tracks the current folder. The back key works in priority order: it exits
 * at once in body mode 1, leaves multi-select, goes up one folder, or returns to the live window
 * at the root. A login dialog checks the ID and password and then starts a FileListThread that
 * reports to uiHandler. finish() cancels every async task, closes the camera link in one of three
 * ways, and releases the MJPEG stream and the RSSI receiver; onDestroy stops the timer and both
 * worker threads.
 */
package comb.SportCam;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;
import comb.amba.AmbaTimeoutException;
import java.util.ArrayList;
import java.util.Timer;

public class SC300WIFIListViewerAct extends WIFIViewerActivity implements View.OnClickListener, AmbaDataExternalChangeListener {
	private static final String TAG = SC300WIFIListViewerAct.class.getSimpleName();
	private AmbaManager mAmbaManager;
	/**
	 * Rows come from GetFileListForCurrentFolder; when going up a folder, a null result leaves the
	 * list on screen unchanged.
	 */
	private String[][] mFileArray;
	private String mCurrentPath;
	private ArrayList<String> mMultiSelectPathArray;
	/**
	 * Reset to -1 together with mPrevHighlightIndex whenever the folder changes.
	 */
	private int mHighlightIndex;
	private int mPrevHighlightIndex;
	private LinearLayout mNormalChoiceLayout;
	private LinearLayout mMultiChoiceLayout;
	private LinearLayout mYoutubeChoiceLayout;
	private WIFIFileManager mWIFIFileManager;
	private ProgressThread mProgressThread = null;
	private FileListThread mFileListThread = null;
	private ProgressDialog progress_dialog;
	
	/**
	 * Picks the result code on exit: 0 gives result code 1, and any other value gives 0.
	 */
	private int mStorageType;
	/**
	 * When it is 1, the back key leaves the screen without any folder or multi-select handling.
	 */
	private int mBodyMode;
	private boolean mMultiMode;
	public Timer mTimer = null;
	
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
	
	private boolean mIsMjpegActivated = false;
	
	private boolean mMjpegStreamOpened = false;
	private boolean mJpegServiceInitialized = false;
	private boolean mWifiRssiChangeReceiver = false;
	private boolean mIsLiveViewFirstImageArrived = false;
	private boolean mIsTouchable = false;
	private boolean mIsInTermination = false;
	private boolean mIsFileDownloadStart = false;
	
	/**
	 * When true, finish() only calls short_close and skips leaving download mode and the JPEG
	 * service sleep.
	 */
	public boolean mFinishDirectly = false;
	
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
	
}
