/*
 * An Android screen for a camera reached over Wi-Fi: it lists the camera's files, copies and
 * deletes them, shows a live view and switches camera modes. Background work never touches views
 * directly. It posts Messages whose Bundle carries a "type" string plus extra keys, and uiHandler
 * turns each one into dialog, list or button changes on the thread that owns it. The handler
 * shares state through the fields below: the current file array and adapter, the open progress
 * dialogs and worker threads, the multi-select list, the last camera mode and a single terminating
 * alert. mFileCopyState is how a rename prompt hands the user's answer back to the code that
 * asked.
 */
package comb.SportCam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import comb.SportCam.Configuration.ConfigurationSC500SettingFrontAct;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;
import comb.gui.MultiProgressDialog;
import comb.gui.OpenGLView;
import java.io.File;
import java.util.ArrayList;

/**
 * Activity that owns every view and dialog the handler changes. It implements View.OnClickListener
 * and AmbaDataExternalChangeListener, so button presses and camera-side changes arrive through
 * this same object.
 */
public class SC300WIFIListViewerAct extends WIFIViewerActivity implements View.OnClickListener, AmbaDataExternalChangeListener{
	private static final String TAG = SC300WIFIListViewerAct.class.getSimpleName();
	private ListView mListView = null; 
	private LinearLayout mWifiBodyListLayout = null;
	private LinearLayout mWifiBodyMjpegLayout = null;
	private OpenGLView mGLSurfaceView;

	private LinearLayout mPathLayout;

	private AlertDialog final_alert;
	private AlertDialog.Builder final_alt_bld;
	private MultiProgressDialog multi_progress_dialog;
	private ProgressDialog progress_dialog = null;
	private ProgressThread mProgressThread = null;
	private DeleteProgressThread mDeleteProgressThread = null;
	/**
	 * Public so copy code outside the handler can read the outcome of a rename prompt: a state of
	 * 0 with a new absolute path means write under that name, and a state of 2 with an empty name
	 * means the user declined.
	 */
	public FileCopyState mFileCopyState = new FileCopyState();
	private String mCurrentPath;
	private WIFIFileViewAdapter mAdapter;
	private AmbaManager mAmbaManager;
	/**
	 * File listing returned by mWIFIFileManager.GetFileListForCurrentFolder. It is re-fetched
	 * after every copy, cut, delete or failure, before ListUpdate redraws the list.
	 */
	private String[][] mFileArray;
	/**
	 * Set to 0 when the handler switches back to the file list after PeekFileListSuccess.
	 */
	private int mBodyMode;

	private Button mMultiCopyButton = null;
	private Button mMultiDeleteButton = null;
	private Button mMultiSelectAllButton = null;

	private Button mMultiButton = null;	//multi button to switch multi mode and body mode
	//body mode buttons
	private Button mPhotoModeButton = null;	//photo mode button
	private Button mVideoModeButton = null;	//video mode button
	private Button mTimeLapseModeButton = null;	//timelapse mode button
	private Button mPlaybackModeButton = null;	//playback mode button
	private Button mConfModeButton = null;	
	private Button mCaptureButton = null;	



	private Button mGoUpperButton = null;	//Go Upper Path
	private Button mGoHomeButton = null;	//Go Home Path
	private Button mFileListButton = null;	//OpenFileListView button
	private Button mRefreshButton = null;	//Refresh file list button
	private Button mConfigButton = null;	//conf button 
	private Button mLiveViewerButton = null;	//mjpeg viewer button 
	private Button mLiveViewActivateButton = null;	//live view activate button 
	private TextView mLiveOff;

	private Button mInfoButton = null;	//Info button 
	private Button mStorageMemShiftButton = null;	//storage shift button 

	private int mStorageType;
	private String mWifiIpStr;
	private int mWifiPortVal;
	private String mWifiMacStr;
	private String mAuthIdStr;
	private String mAuthPasswordStr;

	/**
	 * Paths chosen in multi-select mode. DeleteSuccess and DeleteFail only empty it, but
	 * DeleteFileListSuccess sets it to null, so any code that touches it must check for null
	 * first.
	 */
	private ArrayList<String> mMultiSelectPathArray;
	private boolean mSelectAllMode;

	private WIFIFileManager mWIFIFileManager;
	/**
	 * Last camera mode reported by AmbaModeChanged or GetAmbaMode, and -1 until one arrives. The
	 * popup-restore and card-full branches choose which buttons to show from it, and the card-full
	 * branch also rewrites it.
	 */
	private int mStatusMode = -1;
	private boolean mCaptureInProcess = false;

	/**
	 * Set to true just before finish() whenever an unrecoverable connection, model, version or
	 * battery alert is confirmed, so the finishing path can tell that exit from a normal back
	 * press.
	 */
	public boolean mFinishDirectly = false;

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
									mFileCopyState.setState(0);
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
					mFileCopyState.setState(2);
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					mFileCopyState.setFileName("");
					mFileCopyState.setState(2);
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
}
