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
package comb.SportCam;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;
import comb.amba.AmbaTimeoutException;
import comb.gui.MultiProgressDialog;
import comb.gui.OpenGLView;
import comb.gui.ProgressDialogListener;
import java.io.File;
import java.util.ArrayList;

public class SC300WIFIListViewerAct extends WIFIViewerActivity implements
		View.OnClickListener, AmbaDataExternalChangeListener {
	// GUI
	private Button mFileListButton;
	private Button mLiveViewerButton;
	private Button mInfoButton;
	private Button mConfigButton;
	private Button mRefreshButton;
	private Button mStorageMemShiftButton;
	private Button mGoHomeButton;

	private ImageView mStateImage1;
	private ImageView mStateImage2;
	private ImageView mStateImage3;
	private LinearLayout mStateImage1Layout;
	private LinearLayout mStateImage2Layout;
	private LinearLayout mStateImage3Layout;

	private LinearLayout mPathLayout;

	/**
	 * Set up and started by the "delete" branch of onActivityResult, and cancelled by the delete
	 * progress dialog's button.
	 */
	private DeleteProgressThread mDeleteProgressThread = null;
	private RefreshFileListAsyncTask mRefreshFileListAsyncTask = null;
	private LiveViewAsyncTask mLiveViewAsyncTask = null;

	/**
	 * The three live-view flags nest: mIsMjpegActivated, then mJpegServiceInitialized, then
	 * mMjpegStreamOpened. The teardown methods clear them from the innermost outward.
	 */
	private boolean mMjpegStreamOpened = false;

	private boolean mIsMjpegActivated = false;

	private boolean mJpegServiceInitialized = false;

	private FileManager mFileManager;
	private WIFIFileManager mWIFIFileManager;
	private OpenGLView mGLSurfaceView;
	private LinearLayout mWifiBodyMjpegLayout;
	private LinearLayout mWifiBodyListLayout;

	/**
	 * Body mode 0 shows the file list; 1 shows the live-view layout. onActivityResult refreshes
	 * the list only in mode 0, and TurnOffFileView moves from 0 to 1.
	 */
	private int mBodyMode;

	// AmbaManager
	private AmbaManager mAmbaManager;

	private MultiProgressDialog multi_progress_dialog;
	/**
	 * Holds the last mode read from AmbaManager.StaticGetCurrentMode, and -1 before any read. All
	 * three setState*Image methods choose their icons by this field.
	 */
	private int mStatusMode = -1;
	private boolean mCaptureInProcess = false;

	private boolean mIsLiveViewFirstImageArrived = false;
	private boolean mIsTouchable = false;

	/**
	 * Stays set until onActivityResult actually restarts live view, so a return that blocks the
	 * restart leaves it pending for the next result.
	 */
	private boolean mIsLiveViewReserved = false;

	/**
	 * Passed as the size argument whenever a copy, cut or backup target path is set on
	 * mWIFIFileManager.
	 */
	public long mFileSize;
	/**
	 * Set to true just before finish() for result codes 3002, 3003 and 1502.
	 */
	public boolean mFinishDirectly = false;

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
		if (resultCode == 8011) {
			Intent i = new Intent();
			setResult(8011, i);
			finish();

		} else if (resultCode == 200) {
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

		} else if ((resultCode == 8501) || (resultCode == 8500)
				|| (resultCode == 5702) || (resultCode == 8601)
				|| (resultCode == 8600) || (resultCode == 5702)
				|| (resultCode == 3001) || (resultCode == 3000)
				|| (resultCode == 3002) || (resultCode == 3003)) {

			// finish() does not return, so for 3002 and 3003 the popup and mode handling below
			// still runs.
			if (resultCode == 3002 || resultCode == 3003) {
				mFinishDirectly = true;
				finish();
			}
			// While AmbaManager reports a popup, only an AmbaPopupInterrupt message with mode 6 is
			// posted. No mode refresh, list refresh or live-view restart happens.
			if (mAmbaManager.StaticGetPopupState()) {
				Message localMsg = (Message) uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaPopupInterrupt");
				b.putInt("mode", 6);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
			} else {
				mStatusMode = mAmbaManager.StaticGetCurrentMode();
				Message localMsg = (Message) uiHandler.obtainMessage();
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

		} else if (resultCode == 1500 || resultCode == 1501
				|| resultCode == 1502) {
			// 1502 finishes directly; 1500 and 1501 reload the file list.
			if (resultCode == 1502) {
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

}
