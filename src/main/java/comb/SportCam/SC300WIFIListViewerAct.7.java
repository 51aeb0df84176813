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
package comb.SportCam;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;
import comb.amba.AmbaTimeoutException;
import comb.gui.OpenGLView;
import java.util.Locale;

public class SC300WIFIListViewerAct extends WIFIViewerActivity implements
		View.OnClickListener, AmbaDataExternalChangeListener {
	/**
	 * PreProcessEvent cancels this task, allowing interruption, when a recording mode ends a file
	 * download.
	 */
	private PingFileModeAsyncTask mPingAsyncTask = null;

	private OpenGLView mGLSurfaceView;

	private glob_application mGlobApplication;

	/**
	 * All three MJPEG flags must be true before a mode change that turns off live view also sets
	 * mIsLiveViewReserved.
	 */
	private boolean mMjpegStreamOpened = false;
	private boolean mIsMjpegActivated = false;
	private boolean mJpegServiceInitialized = false;
	/**
	 * Starts at -1, which matches no mode group, so RefreshAmbaMode only clears animations until
	 * ProcessModeChangeEvent stores a real mode.
	 */
	private int mStatusMode = -1;

	private LinearLayout mPathLayout;
	private LinearLayout mWifiBodyListLayout;
	private LinearLayout mWifiBodyMjpegLayout;

	private Button mRefreshButton;
	private Button mFileListButton;
	private Button mLiveViewerButton;
	private Button mInfoButton;
	private Button mStorageMemShiftButton;
	private Button mGoHomeButton;
	private Button mConfigButton;

	private Button mVideoModeButton;
	private Button mPhotoModeButton;
	private Button mTimeLapseModeButton;
	private Button mPlaybackModeButton;
	private Button mCaptureButton;
	private Button mConfModeButton;

	private TextView mLiveOff;

	/**
	 * Set to 1 when PreProcessEvent returns from file-download view to the live layout.
	 */
	private int mBodyMode;

	private AmbaManager mAmbaManager;

	/**
	 * Set true only in the recording branches (21 and 31) and false in the other video, photo and
	 * time-lapse branches; playback and setup leave it unchanged.
	 */
	private boolean mCaptureInProcess = false;

	/**
	 * Set true when a mode change turns off live view while the MJPEG stream is fully up.
	 */
	private boolean mIsLiveViewReserved = false;

	/**
	 * Set on every photo-mode change; nothing here clears it again.
	 */
	private boolean mNewPhotoModeArrived = false;

	/**
	 * When true together with a recording state, PreProcessEvent leaves download view; when true,
	 * it also blocks the automatic live-view restart.
	 */
	private boolean mIsFileDownloadStart = false;

	/**
	 * A non-null value means a weak-signal dialog already exists. Nothing in this class sets it
	 * back to null, so the dialog is built at most once per activity instance.
	 */
	private AlertDialog final_alert;
	private AlertDialog.Builder final_alt_bld;

	/**
	 * Cleared on every mode change.
	 */
	private boolean mIsInitialRecordingStateOnFlag = false;
	/**
	 * Set only when the user confirms the weak-signal dialog, just before finish().
	 */
	public boolean mFinishDirectly = false;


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


}
