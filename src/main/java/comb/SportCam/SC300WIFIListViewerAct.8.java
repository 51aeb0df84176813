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
package comb.SportCam;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;
import comb.amba.AmbaTimeoutException;
import comb.gui.MultiProgressDialog;
import comb.gui.ProgressDialogListener;
import comb.gui.ToggleImageButton;
import java.util.ArrayList;

public class SC300WIFIListViewerAct extends WIFIViewerActivity implements View.OnClickListener, AmbaDataExternalChangeListener {
	
    /**
     * Log tag taken from the class's simple name, so it follows any rename of the class.
     */
    private static final String TAG = SC300WIFIListViewerAct.class.getSimpleName();

    private String mHighlightString; // Highlighted string
  
    /**
     * Set back to -1, together with mPrevHighlightIndex and a null mHighlightString, whenever the
     * folder changes, because the old index points into the previous folder's list.
     */
    private int mHighlightIndex;
    private int mPrevHighlightIndex;
    
    private WIFIFileManager mWIFIFileManager; //Files manager
    private WIFIFileViewAdapter mAdapter; //Listview adapter
    /**
     * Replaced from GetFileListForCurrentFolder after each folder change or clipboard change; rows
     * are indexed first by entry.
     */
    private String[][] mFileArray; //save files list
    private String mCurrentPath; //save the current path access
     
    //Widgets for Youtube Mode
    private LinearLayout mNormalChoiceLayout;
    private LinearLayout mYoutubeChoiceLayout;
	
	//Widgets for Multi Selection Mode
    private LinearLayout mMultiChoiceLayout;
    /**
     * Null outside multi-selection mode. It is created on entering the mode and cleared and set to
     * null on cancel. The copy, cut and delete handlers call size() on it without a null check, so
     * those buttons rely on multi mode having been entered first.
     */
    private ArrayList<String> mMultiSelectPathArray = null;
    
    //Widgets for select all
    private Button mMultiSelectAllButton;
    /**
     * Reset to false, and the select-all button label restored, whenever multi mode is entered or
     * left or a filter button changes the listing.
     */
    private boolean mSelectAllMode;

    private Button mMultiCopyButton;
    private Button mMultiCutButton;
    private Button mMultiButton;
    
    private Button mMultiDeleteButton;
    /**
     * Created anew for each multi-delete; the progress dialog's button calls setCancel on it.
     */
    private DeleteProgressThread mDeleteProgressThread = null;	
    
    private ToggleImageButton mVideoFilterButton;
    private ToggleImageButton mPhotoFilterButton;
    
    private StorageManager mStorageManager;
    /**
     * Zero and non-zero take different paths: going home returns result code 1 for zero and 0
     * otherwise, and copy or cut with zero only arms paste, while other values go on to the
     * overwrite check.
     */
    private int mStorageType;
    /**
     * Built as 12 plus bit 1 when the video filter is on and bit 2 when the photo filter is on.
     * For example, video only gives 12|1 = 13, photo only gives 14, and both give 15. The value is
     * passed to mStorageManager.SetFilterAttribute.
     */
    private int mFilterData;
    /**
     * Controls the multi-delete button: values below 2 hide it, 2 or 3 show it, and higher values
     * leave its visibility as it was.
     */
    private int mFWCompatibleVer;
    
    /**
     * Created per multi-delete and made non-cancelable, so only its own button (which cancels the
     * thread) can close it.
     */
    private MultiProgressDialog multi_progress_dialog;
    
    private boolean mMultiMode;		//Multi selection mode on or off
	private boolean mYoutubeSelectionMode;	//Youtube mode
    
	private FileManager mFileManager;
	private AmbaManager mAmbaManager;

	private RefreshFileListAsyncTask mRefreshFileListAsyncTask = null;
	private AmbaCaptureStartAsyncTask mAmbaCaptureStartAsyncTask = null;
	private AmbaStillShotAsyncTask mAmbaStillShotAsyncTask = null;

	private LiveViewAsyncTask mLiveViewAsyncTask = null;
	private LiveViewShutDownAsyncTask mLiveViewShutDownAsyncTask = null;
	private ModeChangeAsyncTask mModeChangeAsyncTask = null;
	private SelectAllAsyncTask mSelectAllAsyncTask = null;

	/**
	 * Together with the next two flags: when all three are true at the moment configuration is
	 * opened, live view counts as running and mIsLiveViewReserved is set before it is shut down.
	 */
	private boolean mMjpegStreamOpened = false;
	private boolean mIsMjpegActivated  = false;
	private boolean mJpegServiceInitialized = false;
	/**
	 * -1 means the camera mode has not been read yet. Each remote-control handler then calls
	 * mAmbaManager.getMode() and parses the reply as an integer.
	 */
	private int mStatusMode = -1;
	/**
	 * While true, configuration and live view are refused.
	 */
	private boolean mCaptureInProcess = false;

	/**
	 * Keeps live view from being started twice. onClick only clears it when the start is refused,
	 * so a second press is ignored while the first is pending.
	 */
	private boolean mLiveViewButtonPressed  = false;
	private boolean mIsLiveViewReserved = false;
	/**
	 * Set on the first capture press and not cleared anywhere in onClick, so later capture presses
	 * are ignored by this handler unless other code resets it.
	 */
	private boolean mRecordButtonAlreadyPressed = false;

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
}
