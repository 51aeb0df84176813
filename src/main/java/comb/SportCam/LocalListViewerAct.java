/*
 * Browses the local video folder as a list, where the user can open, rename, delete, copy, move
 * and multi-select files, and returns a result code to the launching screen on exit. A FileManager
 * from the intent holds the current folder, the root and any reserved copy or cut paths.
 * GetFileInfoArray turns its File[] listing into parallel name, path, type and thumbnail lists
 * that FileViewAdapter draws, and ListUpdate must follow every change to mFileArray. Copies and
 * moves run on ProgressThread, which reports to LocalListViewerActivityHander through Bundles
 * keyed by a "type" string. That handler drives the progress dialogs, the paste button and list
 * refreshes, while two thread classes build PNG thumbnails and thumbnail databases.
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
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import comb.SportCam.Configuration.ConfigurationAppSettingAct;
import comb.SportCam.golf.CaptureActivity;
import comb.android.common.MutableBoolean;
import comb.android.etc.INIFile;
import comb.android.etc.MediaContentResolver;
import comb.gui.MultiProgressDialog;
import comb.gui.NameChangeDialog;
import comb.gui.ProgressDialogListener;
import comb.gui.ToggleImageButton;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements View.OnClickListener so that one onClick method handles every toolbar button, chosen
 * by view id; list rows use their own click and long-click listeners, which ListInit sets up.
 */
public class LocalListViewerAct extends Activity implements View.OnClickListener {

	// 类别为视讯档的数值
	public static final int FILE_TYPE_MP4 = 1;
	
	// 类别为相片的数值
	public static final int FILE_TYPE_JPG = 2;
	
	// 类别为剪切过的视讯档数值
	public static final int FILE_TYPE_CUT_MP4 = 12;
	
	// 类别为剪切过的相片数值
	public static final int FILE_TYPE_CUT_JPG = 13;
	
	// 类别为资料夹的数值
	public static final int FILE_TYPE_DIR = 8;
	
	// 类别为其他的档案类型的数值
	public static final int FILE_TYPE_ETC = 9;
	
	// 类别为文字的档案类型的数值
	public static final int FILE_TYPE_TEXT = 10;
	
	// 类别为剪切过的资料夹的档案类型的数值
	public static final int FILE_TYPE_CUT_DIR = 19;
	
	// 类别为剪切过的其他的档案类型数值
	public static final int FILE_TYPE_CUT_ETC = 20;
	
	/**
	 * Result codes passed to setResult on exit. The home button and Back at root choose
	 * RESULT_INTERNAL_OK when mStorageType is 0 and RESULT_EXTERNAL_OK otherwise, and put a
	 * PROCESS_* value in the intent.
	 */
	public static final int RESULT_EXTERNAL_OK = 0;
	
	public static final int RESULT_INTERNAL_OK = 1;
	
	public static final int RESULT_WIFI_OK = 2;
	
	public static final String LANGUAGE_US = "US";
	
	public static final String LANGUAGE_UK = "UK";
	
	public static final String LANGUAGE_KR = "KR";
	
	public static final int app_support_400_conf_major_ver_int = 1;
	public static final int app_support_400_conf_minor_ver_int = 0;
	public static final String app_support_400_conf_ver_str = "1.000";
	public static final int app_support_SC100_conf_major_ver_int1 = 0;
	public static final int app_support_SC100_conf_minor_ver_int1 = 0;
	public static final String app_support_SC100_conf_ver_str1 = "1.000";
	
	// 一般状态按键常数
	public static final int GO_HOME_BUTTON = 0;

	public static final int GO_UPPER_BUTTON = 1;

	public static final int NEW_FOLDER_BUTTON = 2;

	public static final int FILE_EDIT_BUTTON = 3;

	public static final int NEP_EDIT_BUTTON = 4;

	public static final int CONF_BUTTON = 5;

	// 进度对话窗的显示状态，单一档案进度对话窗
	public static final int SINGLE_PROGRESS = 1;

	// 进度对话窗的显示状态，多档案进度对话窗
	public static final int MULTI_PROGRESS = 2;

	// function类别常数，复制功能
	public static final int PROCESS_TYPE_COPY = 0;

	// function类别常数，搬移功能
	public static final int PROCESS_TYPE_MOVE = 1;

	/**
	 * Intent extra key whose PROCESS_* value tells the caller what to do next: PROCESS_NONE on
	 * plain exits, PROCESS_SHIFT_TO_WIFI from the wifi shortcut button.
	 */
	public static final String PROCESS_TYPE = "process";

	public static final String PROCESS_NONE = "none";

	public static final String PROCESS_SHIFT_TO_INTERNAL = "shift_to_internal";

	public static final String PROCESS_SHIFT_TO_EXTERNAL = "shift_to_external";
	
	public static final String PROCESS_SHIFT_TO_WIFI = "shift_to_wifi";

	public static final String CONF_XML = "bbpref";
	
	private static final String TAG = LocalListViewerAct.class.getSimpleName();
	
	private Button mGoHomeButton;
	
	private Button mGoUpperButton;
	
	private Button mNewFolderButton;
	
	private Button mEditButton;
	
	private Button mFilterButton;
	
	private Button mStorageShiftToWifiButton;

	private Button mFirmwareUpgraderButton;

	private Button mFirmwareUpgraderAlarmButton;
	
	private Button mConfigButton;
	
	private Button mMultiButton;
	
	private Button mMultiCancelButton;
	
	private Button mMultiSelectAllButton;
	
	private Button mMultiCopyButton;
	
	private Button mMultiCutButton;
	
	private Button mMultiDeleteButton;
	
	private Button mInfoButton;
	
	private Button mVideoEditGoUpperButton;
	
	private Button mYoutubeCancelButton;
	
	private Button mVideoEditCancelButton;
	
	private Button mVideoEditButton;
	
	private TextView mPathText;
	
	private ToggleImageButton mVideoFilterButton;
	
	private ToggleImageButton mPhotoFilterButton;
	
	private ListView mListView;
	
	private LinearLayout mNormalChoiceLayout;
	
	private LinearLayout mMultiChoiceLayout;
	
	private LinearLayout mYoutubeChoiceLayout;
	
	private LinearLayout mVideoEditChoiceLayout;
	
	/**
	 * 0 selects internal memory. onCreate assigns 0 in its init_type 0 branch, and most button
	 * wiring and every paste and path-label branch handle only this value.
	 */
	private int mStorageType;
	
	/**
	 * Bit mask of shown media: bit 0 admits .mp4 entries and bit 1 admits .jpg entries in
	 * GetFileInfoArray. It is read from StorageManager at start and after a mount, and saved back
	 * by the filter buttons.
	 */
	private int mFilterData;
	
	/**
	 * Single-file progress dialog. Every dismissal also sets it to null, so the handler tests for
	 * null before each use.
	 */
	private ProgressDialog progress_dialog;
	
	/**
	 * Multi-file progress dialog, with the same null-after-dismiss rule as progress_dialog.
	 */
	private MultiProgressDialog multi_progress_dialog;
	
	/**
	 * Worker for the reserved paste, replaced on each ExecuteFileOperation call. The handler and
	 * onDestroy set it to STATE_DONE, which is the only way its loop ends.
	 */
	private ProgressThread mProgressThread = null;
	
	private ThumbnailDBManager mThumbnailDBManager = null;

	/**
	 * Set to null in onCreate. The thumbnail branch of the handler marks it done when a progress
	 * of 100 arrives.
	 */
	public SDThumbnailForgroundExtractionThread mSDThumbnailForegroundExtractionThread;

	public InternalMemoryThumbnailForgroundExtractionThread mInternalMemoryThumbnailForegroundExtractionThread;

	/**
	 * Polls background thumbnail state every 3 s, created only when that state was not yet
	 * finished in onCreate; onDestroy cancels it.
	 */
	public Timer mTimer = null;
	
	/**
	 * Created on demand and released at the end of each is_hw_codec_play_possible call, so it
	 * holds no player between calls.
	 */
	private MediaPlayer mMediaChecker = null;
	
	/**
	 * Folder shown now. It is compared with FileManager's root path to decide whether go-up is
	 * enabled and whether Back finishes the screen.
	 */
	private String mCurrentPath;
	
	/**
	 * Raw listing from FileManager, and the only input GetFileInfoArray reads; ListUpdate redraws
	 * from it without reading the disk again.
	 */
	private File[] mFileArray;

	// 所有档案所在位置的阵列
	private ArrayList<String> mFilePathArray;

	// 所有缩图所在位置的阵列
	private ArrayList<String> mThumbnailPathArray;

	// 所有档案显示名称的阵列
	private ArrayList<String> mFileViewableArray;

	// 所有备份位置的阵列
	private ArrayList<String> mFileBackupArray;
	
	// 所有档案类型的数值阵列
	private ArrayList<Integer> mFileTypeArray;
	
	/**
	 * Paths picked in multi mode. It is null outside multi mode: the multi button creates it, and
	 * cancel, Back and multi delete clear it and set it to null.
	 */
	private ArrayList<String> mMultiSelectPathArray;
	
	private ArrayList<Long> mMultiSelectFileSizeArray;
	
	/**
	 * Bound to the same ArrayList objects as the display fields. Because of that, refilling them
	 * in place and then calling notifyDataSetChanged is enough to redraw; assigning a new list
	 * object to a field would leave the adapter on the old one.
	 */
	private FileViewAdapter mAdapter;
	
	/**
	 * Row index drawn in bold, or -1 for none. mPrevHighlightIndex lets the next tap unbold the
	 * row that was bold before.
	 */
	private int mHighlightIndex;
	
	private int mPrevHighlightIndex;

	private boolean mMultiMode;

	private boolean mYoutubeSelectionMode;
	
	/**
	 * When true, tapping a video opens CaptureActivity instead of a player, and tapping an image
	 * shows a refusal message.
	 */
	private boolean mVideoEditSelectionMode;
	
	/**
	 * Makes the select-all button alternate: false means the next tap selects every file row, true
	 * means the next tap clears the selection.
	 */
	private boolean mSelectAllMode;
	
	/**
	 * Taken from the launching intent's "LocalFileManager" Parcelable extra. It owns folder
	 * navigation and the reserved copy and cut paths, and ProgressThread reads those reservations
	 * from it.
	 */
	private FileManager mFileManager;
	
	private StorageManager mStorageManager;
	
	private glob_application mGlobApplication;
	
	private NameChangeDialog name_change_dialog;
	
	private INIFile mThumbnailIniConfig;
	
	private INIFile AppIniConfig = null;
	
	private INIFile mTemporaryFWUpgradeFile;
	
	private MediaContentResolver mMediaContentResolver;
	
	/**
	 * State shared with the paste operation. The handler's rename dialog sets it to FILE_COPYING
	 * with a new absolute path, or to FILE_CANCEL with an empty name; ProgressThread passes this
	 * object to ExecuteReservedPasteOper.
	 */
	public FileCopyState mFileCopyState = new FileCopyState();

	static {
		// Loads the native library that implements checkSPSS and removeSPSS. It runs once when the
		// class loads, so a missing library fails before any instance is created.
		System.loadLibrary("videoerrorchecking");
	}
	
	/** Create the BroadcastReceiver for updates to the ThumbnailList. */
    public BroadcastReceiver mThumbnailRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "type" extra picks the action: "all" rebuilds the rows from the current
			// mFileArray without a rescan, and "one" only logs the path it carries.
			String sender = intent.getStringExtra("type");
			if (sender.equals("all") == true) {
				ListUpdate();
     		} else if (sender.equals("one"))  {
     			String path = intent.getStringExtra("path");
     			Log.e(TAG, String.format("one : %s",path));
     		}

		}
	};

	// SDCard挂载时重新读取预设路径与档案列表
	private BroadcastReceiver mSDMountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A mount recreates StorageManager so its default paths fit the new media. It then
			// resets the current folder to this storage type's default, lists it and reloads the
			// filter mask before redrawing, so any subfolder the user had entered is left.
			mStorageManager.CreateStorageManager(LocalListViewerAct.this);
			if (mStorageType == 0) {
				mCurrentPath = mStorageManager.GetDefaultInternalVideoPath();
			} else {
				mCurrentPath = mStorageManager.GetDefaultExternalVideoPath();
			}
			mFileManager.SetDefaultPath(mCurrentPath);
			mFileArray = mFileManager.GetFileList(mCurrentPath);
			mFilterData = mStorageManager.GetFilterAttribute();
			ListUpdate();
		}
	};

	// SDCard被卸除时，若目前路径已失效就结束此画面
	private BroadcastReceiver mSDUnmountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs the same refresh as the mount receiver before checking whether the storage is
			// still usable.
			mStorageManager.CreateStorageManager(LocalListViewerAct.this);
			if (mStorageType == 0) {
				mCurrentPath = mStorageManager.GetDefaultInternalVideoPath();
			} else {
				mCurrentPath = mStorageManager.GetDefaultExternalVideoPath();
			}
			mFileManager.SetDefaultPath(mCurrentPath);
			mFileArray = mFileManager.GetFileList(mCurrentPath);
			mFilterData = mStorageManager.GetFilterAttribute();
			// A default path of "/" or a default folder that no longer exists shows the matching
			// invalid-storage toast, then finishes with PROCESS_NONE and result code 0 using the
			// left slide animation.
			if (mCurrentPath.compareTo("/") == 0) {
				if (mStorageType == 0) {
					String internal_storage_invalid_string = getString(R.string.internal_storage_invalid);
					Toast.makeText(LocalListViewerAct.this, internal_storage_invalid_string, Toast.LENGTH_SHORT).show();
				} else {
					String external_storage_invalid_string = getString(R.string.external_storage_invalid);
					Toast.makeText(LocalListViewerAct.this, external_storage_invalid_string, Toast.LENGTH_SHORT).show();
				}
				Intent i1 = new Intent();
				i1.putExtra(PROCESS_TYPE, PROCESS_NONE);
				LocalListViewerAct.this.setResult(0, i1);
				finish();
				overridePendingTransition(R.anim.leftin, R.anim.leftout);
			} else {
				if (mCurrentPath != null) {
					File tmp_path = new File(mCurrentPath);
					if (!tmp_path.exists()) {
						if (mStorageType == 0) {
							String internal_storage_invalid_string = getString(R.string.internal_storage_invalid);
							Toast.makeText(LocalListViewerAct.this, internal_storage_invalid_string, Toast.LENGTH_SHORT).show();
						} else {
							String external_storage_invalid_string = getString(R.string.external_storage_invalid);
							Toast.makeText(LocalListViewerAct.this, external_storage_invalid_string, Toast.LENGTH_SHORT).show();
						}
						Intent i1 = new Intent();
						i1.putExtra(PROCESS_TYPE, PROCESS_NONE);
						LocalListViewerAct.this.setResult(0, i1);
						finish();
						overridePendingTransition(R.anim.leftin, R.anim.leftout);
						return;
					}
				}
				ListUpdate();
			}
		}
	};
    
    // 档案操作与缩图处理的事件处理回圈
    final Handler LocalListViewerActivityHander = new Handler() {

  	  @Override
  	  public void handleMessage(Message msg) {
  		  super.handleMessage(msg);
  		  
  		  // Every message carries a Bundle whose "type" picks a branch: progress, thumbnail,
  		  // exception, renaming, update, or one of the two thumbnail-finished notices, which do
  		  // nothing here.
  		  String type_str = msg.getData().getString("type");
  		  if (type_str.compareTo("progress") == 0) {
  			  String fileName = msg.getData().getString("Name");
  			  int cat = msg.getData().getInt("category");
  			  int current = msg.getData().getInt("current");
  			  int last = msg.getData().getInt("last");
  			  int successful = msg.getData().getInt("successful");
  			  int total = (int) msg.getData().getLong("total");
  			  // Values at or below zero become 1, so the bar always receives a positive value; for
  			  // example, a reported 0 is shown as 1.
  			  if (total <=0) total = 1;
  			  
  			  if (cat == SINGLE_PROGRESS) {
  				  if (progress_dialog != null)
  					  progress_dialog.setProgress(total);
  			  } else if (cat == MULTI_PROGRESS) {
  				  if (multi_progress_dialog != null) {
  					  multi_progress_dialog.setProgress(total);
  					  multi_progress_dialog.setWorkIndexFormat(String.format("%d/%d",current,last));
  					  if (fileName != null) multi_progress_dialog.setWorkNameFormat(fileName);
  				  }
  			  }
  			  // Completion needs both a total of at least 100 and the last item reached. For
  			  // example, total 100 with current 2 of last 3 only moves the bar, while 3 of 3
  			  // closes the dialog, stops the worker and shows the result.
  			  if (total>= 100 && current == last) {
  				  if (cat == SINGLE_PROGRESS) {
  					  if (progress_dialog != null) { 
  						progress_dialog.dismiss();
  						progress_dialog = null;
  					  }
  				  } else if (cat == MULTI_PROGRESS) {
  					  if (multi_progress_dialog != null) { 
  						multi_progress_dialog.dismiss();
  						multi_progress_dialog = null;
  					  }
  				  }
  				  // STATE_DONE ends the while loop in ProgressThread.run. Until then that loop
  				  // keeps calling ExecuteReservedPasteOper on each pass.
  				  mProgressThread.setState(ProgressThread.STATE_DONE);
  				  
  				  // The worker has already cleared every reservation, so paste is greyed out
  				  // again.
  				  SetPasteState(false);
  				  
  				  // The oper_mode values used here are: single copy, single move, multi copy, multi
  				  // move. Any other value closes the dialogs without a message.
  				  int tmp_type = msg.getData().getInt("oper_mode"); 
  				  // Single modes name the file in the message. Multi modes also show successful
  				  // out of last; for example, three of four files done gives the body "3 / 4".
  				  if (tmp_type == FileManager.MODE_COPY) {
  					  String tmp_name = msg.getData().getString("file_name");
  					  // 复制成功的讯息
  					  String message_str = String.format(getString(R.string.copy_is_successful), tmp_name);
  					  alert_ok_dialog(message_str);
  				  } else if (tmp_type == FileManager.MODE_CUT) {
  					  // 搬移成功的讯息
  					  String tmp_name = msg.getData().getString("file_name");
  					  String message_str = String.format(getString(R.string.cut_is_successful), tmp_name);
  					  alert_ok_dialog(message_str);
  				  } else if (tmp_type == FileManager.MODE_MULTICOPY) {
  					  String tmp_name = msg.getData().getString("file_name");
  					  // 多档复制成功的讯息
  					  String messageStr = String.format("%d / %d",successful,last);
  					  alert_ok_title_body_dialog(String.format(getString(R.string.multicopy_is_successful), tmp_name),String.format(getString(R.string.complete_file_count_message),messageStr));
  				  } else if (tmp_type == FileManager.MODE_MULTICUT) {
  					  String tmp_name = msg.getData().getString("file_name");
  					  // 多档搬移成功的讯息
  					  String messageStr = String.format("%d / %d",successful,last);
  					  alert_ok_title_body_dialog(String.format(getString(R.string.multicut_is_successful), tmp_name),String.format(getString(R.string.complete_file_count_message),messageStr));
  				  }

  				  // Closes whichever dialog of the other category is still open, since the block
  				  // above only closed the one that matches cat.
  				  if (progress_dialog != null) { 
  					progress_dialog.dismiss();
  					progress_dialog = null;
  				  }
  				  if (multi_progress_dialog != null) { 
  					multi_progress_dialog.dismiss();
  					multi_progress_dialog = null;
  				  }
  				  // Re-reads the folder from FileManager so that pasted entries appear and moved
  				  // ones disappear.
  				  mFileArray = mFileManager.GetFileListForCurrentFolder();
  				  ListUpdate();
  			  }
  		  } else if (type_str.compareTo("thumbnail") == 0) {
  			  
  			// Thumbnail progress uses only the single-file dialog. At 100 it also marks both
  			// extraction threads done, which ends their loops if they are still running.
  			int total = (int) msg.getData().getLong("total");
  			if (total <=0) total = 1;
  			
  			if (progress_dialog != null) {
  				progress_dialog.setProgress(total);
  				if (total>= 100) {
  					progress_dialog.dismiss();
  					progress_dialog = null;
  					if (mSDThumbnailForegroundExtractionThread != null) mSDThumbnailForegroundExtractionThread.setCurrentState(SDThumbnailForgroundExtractionThread.STATE_DONE);
  					if (mInternalMemoryThumbnailForegroundExtractionThread != null) mInternalMemoryThumbnailForegroundExtractionThread.setCurrentState(InternalMemoryThumbnailForgroundExtractionThread.STATE_DONE);
  				}
  			}
  			  
  		  } else if (type_str.compareTo("exception") == 0) {
  			  // Any failure closes both dialogs and stops the worker. The code picks a toast: -3
  			  // for the same file, -2 for a copy error, -4 for a delete error, -1 for a create
  			  // error; other negatives show none.
  			  if (progress_dialog != null) { 
  				progress_dialog.dismiss();
  				progress_dialog = null;
  			  }
  			  if (multi_progress_dialog != null) { 
  				multi_progress_dialog.dismiss();
  				multi_progress_dialog = null;
  			  }
  			  mProgressThread.setState(ProgressThread.STATE_DONE);
  			  int result = msg.getData().getInt("exception_type");
  			  if (result == -3) {
  				String tmp_string = getString(R.string.same_file_error);
  				Toast.makeText(getApplicationContext(), tmp_string, Toast.LENGTH_LONG).show();
  			  } else if (result == -2) {
  				  String tmp_string = getString(R.string.copy_file_error);
  				  Toast.makeText(getApplicationContext(), tmp_string, Toast.LENGTH_LONG).show();
  			  } else if (result == -4) {
  				  String tmp_string = getString(R.string.delete_file_error);
  				  Toast.makeText(getApplicationContext(), tmp_string, Toast.LENGTH_LONG).show();
  			  } else if (result == -1) {
  				  String tmp_string = getString(R.string.create_file_error);
  				  Toast.makeText(getApplicationContext(), tmp_string, Toast.LENGTH_LONG).show();
  			  }
  			  
  			  SetPasteState(false);
  			  
  			  mFileArray = mFileManager.GetFileListForCurrentFolder();
  			  ListUpdate();
  		  } else if ((type_str.compareTo("thumbnail_state_finished")) == 0 ||
			  type_str.compareTo("thumbnail_background_finished") == 0) {
  			  // 缩图处理完成的通知，不需要额外处理
  		  } else if (type_str.equals("renaming")) {
  			  // "Name" holds the clashing path. Splitting at "/" gives the bare name and rebuilds
  			  // the folder with a trailing slash; for example, "/a/b/c.mp4" gives "c.mp4" and
  			  // "/a/b/".
  			  String[] nameArr = msg.getData().getString("Name").split("/");
  			  final String fileName = nameArr[nameArr.length - 1];
  			  String tmpFolderStr = "";
  			  for (int x  = 0; x < nameArr.length -1; x++){
  				  tmpFolderStr = tmpFolderStr + nameArr[x] + "/";
  			  }
  			  final String tmp_current_dir = tmpFolderStr;
			  getString(R.string.do_you_want_to_overwrite);
    		  final String ask_ok_string = getString(R.string.overwrite_area_yes);
    		  final String ask_cancel_string = getString(R.string.overwrite_area_no);
			  
    		  // 产生输入新档名的对话窗
    		  final Context mContext = LocalListViewerAct.this;
    		    
    		  // Inflates the new-file-name layout. The positive button's listener is replaced
    		  // after show(), so that a bad name leaves the dialog open instead of closing it.
    		  LayoutInflater inflater = (LayoutInflater)mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
    		  View layout = inflater.inflate(R.layout.new_file_name_dlg,
    		                                 (ViewGroup) findViewById(R.id.layout_root));
    		  final EditText name_edit = (EditText) layout.findViewById(R.id.newfile_editName);
    		  TextView fileNameTextView = (TextView) layout.findViewById(R.id.newfile_fileName);
    		  fileNameTextView.setText(fileName);

    		  AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    		  builder.setView(layout);
    		  // An empty listener is still passed so that the positive button exists; getButton
    		  // below needs it to attach the real check.
    		  builder.setPositiveButton(ask_ok_string, new DialogInterface.OnClickListener() {
    		   public void onClick(DialogInterface dialog, int which) {
    		    // 实际处理由下方 CustomCancelListener 负责
    		   }
    		  }).setNegativeButton(ask_cancel_string, new DialogInterface.OnClickListener() {
    		   // Both the cancel button and cancelling the dialog report FILE_CANCEL with an empty
    		   // name through mFileCopyState, which the paste operation receives from
    		   // ProgressThread.
    		   public void onClick(DialogInterface dialog, int which) {
    		    dialog.dismiss();
    		   	mFileCopyState.setFileName("");
    		   	// 取消复制
    		   	mFileCopyState.setState(FileCopyState.FILE_CANCEL);
    		   }
    		  }).setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
    		   		mFileCopyState.setFileName("");
    		   		// 取消复制
    		   		mFileCopyState.setState(FileCopyState.FILE_CANCEL);
				}
			});

			// 显示在画面上
			AlertDialog alertDialog = builder.create(); 
			// AlertDialog.getButton returns the button only after show(), so the custom listener
			// must be attached after this call.
			alertDialog.show(); 

			// 取得确认按钮并且更新监听，使输入错误时对话窗不会关闭
			Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

			// Validates the typed name and keeps the dialog open on failure. An empty name, a name
			// equal to the original, or a target that already exists shows a message and returns
			// without dismissing.
			class CustomCancelListener implements View.OnClickListener
			{
			    private final Dialog dialog;
			    private final EditText mEditText;
			    private final String mFileName;

			    public CustomCancelListener(Dialog dialog,EditText nameEdit,String fileName)
			    {
			        this.dialog = dialog;
			        this.mEditText = nameEdit;
			        this.mFileName = fileName;
			    }
			    @Override
			    public void onClick(View v)
			    {
		    	    if (mEditText.getText() != null) {
			    	    String new_str = mEditText.getText().toString();
			    	    String writtenFileName = mFileName;
			    	    if (new_str == null || new_str.equals("")) {
			    	    	alert_ok_dialog(getString(R.string.please_fill_file_name));
			    	    	return;
			    	    }

			    	    if (writtenFileName.equals(new_str) == true) {
			    	    	alert_ok_dialog(getString(R.string.same_file_name_exist_error));
			    	    	return;
			    	    }

			    	    // Anything from the first dot on is dropped, and the extension follows the
			    	    // original name: JPG or JPEG variants give .jpg, everything else gives
			    	    // .mp4. For example, "clip.v2" for an original "a.MP4" becomes "clip.mp4".
			    	    if (new_str.contains(".") == true) {
				    		String[] tmpFileNameArray = new_str.split("\\.");
				    		new_str = tmpFileNameArray[0];
				    	}

			    		String finalFileName;
			    		// jpg
			    		if (writtenFileName.contains(".JPG") == true || writtenFileName.contains(".jpg") == true ||
			    				writtenFileName.contains(".JPEG") == true || writtenFileName.contains(".jpeg") == true) {
			    			finalFileName = new_str + ".jpg";
			    		} else { // mp4
			    			finalFileName = new_str + ".mp4";
			    		}
			    		
			    		String dirPath = tmp_current_dir;
			    		// tmp_current_dir already ends in "/" because it was rebuilt from the
			    		// split, so the name is appended directly.
			    		String absPath = dirPath + finalFileName;

			    		File newFile = new File(absPath);
			    		if (newFile.exists()) {
			    			alert_ok_dialog(getString(R.string.same_file_name_exist_error));
			    			return;
			    		}
						// Setting the new absolute path before FILE_COPYING lets the paste
						// continue under that name once it reads the shared state.
						mFileCopyState.setFileName(absPath);
						// 以新档名继续复制
						mFileCopyState.setState(FileCopyState.FILE_COPYING);
						dialog.dismiss();
		    		  } else {
		    			  alert_ok_dialog(getString(R.string.please_fill_file_name));
		    		  }
			    }
			}

			theButton.setOnClickListener(new CustomCancelListener(alertDialog,name_edit,fileName));
  		  } else if (type_str.equals("update")) {
  			  mFileArray = mFileManager.GetFileListForCurrentFolder();
  			  ListUpdate();
  		  }
  	  }
    };

    // 定时检查背景缩图处理是否完成
    TimerTask ThumbnailBackgroundStateTask = new TimerTask() {
    	@Override
    	public void run() {
    		// Runs on the Timer thread, so it only posts a message and does not touch views; the
    		// handler treats this notice as a no-op.
    		boolean ret = StorageActivity.getThumbnailFinishedState();
    		if (ret == true) {
    			Message msg = LocalListViewerActivityHander.obtainMessage();
    			Bundle b = new Bundle();
    			b.putString("type", "thumbnail_background_finished");
    			msg.setData(b);
    			LocalListViewerActivityHander.sendMessage(msg);
    		}
    	}
    };

	/**
	 * Inflates a fresh row and styles it from the display lists at the offset of index from the
	 * first visible row, with the same background, colour and icon rules as
	 * FileViewAdapter.getView.
	 */
	private void updateListView(int index) {
		int position = index - mListView.getFirstVisiblePosition();
		mListView.getChildAt(position);
		int tmp_orient = getResources().getConfiguration().orientation;
		LayoutInflater inflater = getLayoutInflater();
		View row;
		// Even offsets get the selectable background, or the unpressable one for the "(No File)"
		// placeholder; odd offsets get the paired background, which gives striped rows.
		if (position % 2 == 0) {
			row = inflater.inflate(R.xml.row, null);
			String tmp_viewable_name = mFileViewableArray.get(position);
			if (tmp_viewable_name.compareTo("(No File)") == 0) {
				row.setBackgroundResource(R.xml.sellist_unpressable);
			} else {
				row.setBackgroundResource(R.xml.sellist);
			}
		} else {
			row = inflater.inflate(R.xml.row, null);
			row.setBackgroundResource(R.xml.selllistpair);
		}
		ViewHolder tmp_holder = new ViewHolder();
		tmp_holder.label = (TextView) row.findViewById(R.id.label);
		tmp_holder.icon = (ImageView) row.findViewById(R.id.icon);
		// The second test already implies the first. Only portrait rows get a 70 dp, top-left
		// label, converted to pixels for the screen's density.
		if (tmp_orient != Configuration.ORIENTATION_LANDSCAPE && tmp_orient == Configuration.ORIENTATION_PORTRAIT) {
			float px_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70.0f, getResources().getDisplayMetrics());
			tmp_holder.label.setGravity(Gravity.TOP | Gravity.LEFT);
			tmp_holder.label.setHeight((int) px_height);
		}
		tmp_holder.label.setText(mFileViewableArray.get(position));
		if (mHighlightIndex == position) {
			tmp_holder.label.setTextColor(Color.BLACK);
			tmp_holder.label.setTypeface(null, Typeface.BOLD);
		} else {
			tmp_holder.label.setTextColor(Color.BLACK);
			tmp_holder.label.setTypeface(null, Typeface.NORMAL);
		}
		// The type picks the icon and label colour. Media types with a usable thumbnail path show
		// the decoded PNG in a border, and otherwise fall back to the default video or photo icon.
		int tmp_type = mFileTypeArray.get(position).intValue();
		if (tmp_type == FILE_TYPE_MP4) {
			try {
				String tmp_path = mThumbnailPathArray.get(position);
				if (tmp_path != null && tmp_path.compareTo("") != 0) {
					File tmp_image = new File(tmp_path);
					if (tmp_image.exists()) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 1;
						Bitmap orgImage = BitmapFactory.decodeFile(tmp_path, options);
						tmp_holder.icon.setImageBitmap(orgImage);
						tmp_holder.icon.setBackgroundResource(R.xml.image_border);
					} else {
						tmp_holder.icon.setBackgroundResource(0);
						tmp_holder.icon.setImageResource(R.drawable.videoe);
					}
				} else {
					tmp_holder.icon.setBackgroundResource(0);
					tmp_holder.icon.setImageResource(R.drawable.videoe);
				}
			} catch (Exception e) {
				e.printStackTrace();
				tmp_holder.icon.setBackgroundResource(0);
				tmp_holder.icon.setImageResource(R.drawable.videoe);
			}
			tmp_holder.label.setTextColor(0xffea6062);
		} else if (tmp_type == FILE_TYPE_JPG) {
			try {
				String tmp_path = mThumbnailPathArray.get(position);
				if (tmp_path != null && tmp_path.compareTo("") != 0) {
					File tmp_image = new File(tmp_path);
					if (tmp_image.exists()) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 1;
						Bitmap orgImage = BitmapFactory.decodeFile(tmp_path, options);
						tmp_holder.icon.setImageBitmap(orgImage);
						tmp_holder.icon.setBackgroundResource(R.xml.image_border);
					} else {
						tmp_holder.icon.setBackgroundResource(0);
						tmp_holder.icon.setImageResource(R.drawable.videop);
					}
				} else {
					tmp_holder.icon.setBackgroundResource(0);
					tmp_holder.icon.setImageResource(R.drawable.videop);
				}
			} catch (Exception e) {
				e.printStackTrace();
				tmp_holder.icon.setBackgroundResource(0);
				tmp_holder.icon.setImageResource(R.drawable.videop);
			}
			tmp_holder.label.setTextColor(0xff1010ff);
		} else if (tmp_type == FILE_TYPE_CUT_MP4) {
			tmp_holder.icon.setBackgroundResource(0);
			tmp_holder.icon.setImageResource(R.drawable.cutvideoe);
			tmp_holder.label.setTextColor(0x40ea6062);
		} else if (tmp_type == FILE_TYPE_CUT_JPG) {
			tmp_holder.icon.setBackgroundResource(0);
			tmp_holder.icon.setImageResource(R.drawable.cutvideop);
			tmp_holder.label.setTextColor(0x401010ff);
		} else if (tmp_type == FILE_TYPE_ETC) {
			tmp_holder.icon.setBackgroundResource(0);
			tmp_holder.icon.setImageResource(R.drawable.etc);
		} else if (tmp_type == FILE_TYPE_DIR) {
			tmp_holder.icon.setBackgroundResource(0);
			tmp_holder.icon.setImageResource(R.drawable.folder);
		} else if (tmp_type == FILE_TYPE_CUT_DIR) {
			tmp_holder.icon.setBackgroundResource(0);
			tmp_holder.icon.setImageResource(R.drawable.cutfolder);
			tmp_holder.label.setTextColor(0x70afafaf);
		} else if (tmp_type == FILE_TYPE_CUT_ETC) {
			tmp_holder.icon.setBackgroundResource(0);
			tmp_holder.icon.setImageResource(R.drawable.etc);
			tmp_holder.label.setTextColor(0x70afafaf);
		} else if (tmp_type == FILE_TYPE_TEXT) {
			tmp_holder.icon.setBackgroundResource(0);
			tmp_holder.icon.setImageResource(R.drawable.folder);
			tmp_holder.label.setTextColor(0x70afafaf);
		}
		// In multi mode the selection colour replaces the type colour, and the placeholder row is
		// greyed out with its icon background removed.
		if (mMultiMode) {
			String path_str = mFilePathArray.get(position);
			if (mMultiSelectPathArray.contains(path_str)) {
				tmp_holder.label.setTextColor(0x70ff2f2f);
				tmp_holder.label.setTypeface(null, Typeface.BOLD);
			} else {
				tmp_holder.label.setTextColor(Color.BLACK);
				tmp_holder.label.setTypeface(null, Typeface.NORMAL);
			}
			String tmp_viewable_name = mFileViewableArray.get(position);
			if (tmp_viewable_name.compareTo("(No File)") == 0) {
				tmp_holder.icon.setBackgroundResource(0);
				tmp_holder.label.setTextColor(0x70afafaf);
			}
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
   		// The Application object is cast to glob_application, which supplies the player setting
   		// read in PlayThis.
   		mGlobApplication = (glob_application) this.getApplicationContext();
  		mSDThumbnailForegroundExtractionThread = null;
  		mInternalMemoryThumbnailForegroundExtractionThread = null;
  		mThumbnailIniConfig = null;
		mHighlightIndex = -1;
		mPrevHighlightIndex = -1;
		Intent init_intent = getIntent();
		// storage_type picks the layout and view lookups. Only 0 inflates internal_main and finds
		// the views, so every later view access depends on that value.
		int init_type = init_intent.getExtras().getInt("storage_type");
		mFileManager = (FileManager) init_intent.getExtras().getParcelable("LocalFileManager");

		if (init_type == 0) {
			setContentView(R.layout.internal_main);
			mListView = (ListView) findViewById(R.id.file_list);
			mGoHomeButton = (Button) findViewById(R.id.gohome_button);
			mGoUpperButton = (Button) findViewById(R.id.goupper_button);
			mNewFolderButton = (Button) findViewById(R.id.newfolder_button);
			mVideoEditButton = (Button) findViewById(R.id.videoedit_button);
			mEditButton = (Button) findViewById(R.id.edit_button);
			mFilterButton = (Button) findViewById(R.id.filter_button);
			mStorageShiftToWifiButton = (Button) findViewById(R.id.wifi_shortcut_button);
			mConfigButton = (Button) findViewById(R.id.config_button);
			mMultiButton = (Button) findViewById(R.id.multi_button);
			mMultiCancelButton = (Button) findViewById(R.id.multi_cancel_button);
			mMultiSelectAllButton = (Button) findViewById(R.id.multi_select_all_button);
			mMultiCopyButton = (Button) findViewById(R.id.multi_copy_button);
			mMultiCutButton = (Button) findViewById(R.id.multi_cut_button);
			mMultiDeleteButton = (Button) findViewById(R.id.multi_delete_button);
			mPathText = (TextView) findViewById(R.id.path_text);
			mVideoFilterButton = (ToggleImageButton)findViewById(R.id.video_sort_filter_button);
			mPhotoFilterButton = (ToggleImageButton)findViewById(R.id.photo_sort_filter_button);
			mNormalChoiceLayout = (LinearLayout)findViewById(R.id.NormalChoiceLinearLayout);
			mMultiChoiceLayout = (LinearLayout)findViewById(R.id.MultiChoiceLinearLayout);
			mYoutubeChoiceLayout = (LinearLayout)findViewById(R.id.YoutubeChoiceLinearLayout);
			mVideoEditChoiceLayout = (LinearLayout)findViewById(R.id.VideoEditChoiceLinearLayout);
			mInfoButton = (Button) findViewById(R.id.info_button);
			mYoutubeCancelButton = (Button) findViewById(R.id.youtube_mode_cancel_button);
			mVideoEditCancelButton = (Button) findViewById(R.id.video_edit_choice_cancel_button);
			mVideoEditGoUpperButton = (Button) findViewById(R.id.video_edit_goupper_button);
			
			mStorageType = 0;
		}

		if (init_type == 0) {
			// 内部记忆体不显示filter按钮
			mFilterButton.setVisibility(View.GONE);
		}
		
		// 缺省只显示一般模式按钮
		mMultiChoiceLayout.setVisibility(View.GONE);
		mYoutubeChoiceLayout.setVisibility(View.GONE);
		mVideoEditChoiceLayout.setVisibility(View.GONE);

		mVideoFilterButton.setOnButton(R.drawable.btn_filetype_video_pre);
		mVideoFilterButton.setOffButton(R.drawable.btn_filetype_video_nor);

		mPhotoFilterButton.setOnButton(R.drawable.btn_filetype_photo_pre);
		mPhotoFilterButton.setOffButton(R.drawable.btn_filetype_photo_nor);
		
		// StorageManager must be created before the path getters below return the defaults for the
		// current media.
		mStorageManager = new StorageManager();
		mStorageManager.CreateStorageManager(this);

		if (init_type == 0) {
			mCurrentPath = mStorageManager.GetDefaultInternalVideoPath();
		} else {
			mCurrentPath = mStorageManager.GetDefaultExternalVideoPath();
		}

		// The backup path is always the internal default, whatever the storage type.
		String backup_path = mStorageManager.GetDefaultInternalVideoPath();
		
		// 设定mRootPath初始路径
		mFileManager.SetRootPath(mCurrentPath);

		// 设定mDefaultPath初始路径
		mFileManager.SetDefaultPath(mCurrentPath);

		// 设定SDCard Movies初始路径
		mFileManager.SetSDVideoPath(mCurrentPath);
		
		// 设定备份路径初始路径
		mFileManager.SetBackupPath(backup_path);

		// The first listing comes from an explicit path. Later refreshes use
		// GetFileListForCurrentFolder, which follows GoDirectory and GoUpper.
		mFileArray = mFileManager.GetFileList(mCurrentPath);
		
		// 取得filter的初始配置
		mFilterData = mStorageManager.GetFilterAttribute();
		
		// bit 0: 视讯, bit 1: 相片
		if ((mFilterData & 1) != 0) mVideoFilterButton.setOn(true); 
		
		if ((mFilterData & 2) != 0) mPhotoFilterButton.setOn(true);
		
		mMultiMode = false;
		mSelectAllMode = false;

		if (init_type == 0) {
			mGoHomeButton.setClickable(true);
			mGoHomeButton.setOnClickListener(this);

			mGoUpperButton.setClickable(true);
			mGoUpperButton.setOnClickListener(this);
			
			mConfigButton.setClickable(true);
			mConfigButton.setOnClickListener(this);

			mNewFolderButton.setClickable(true);
			mNewFolderButton.setOnClickListener(this);

			// 编辑(贴上)按钮，缺省状态为停用
			mEditButton.setClickable(true);
			mEditButton.setOnClickListener(this);
			mEditButton.setEnabled(false);
			mEditButton.setTextColor(0xff615e60);

			// 视讯编辑按钮
			mVideoEditButton.setClickable(true);
			mVideoEditButton.setOnClickListener(this);
			
			// 过滤按钮，选择要显示的档案类别
			mFilterButton.setClickable(true);
			mFilterButton.setOnClickListener(this);

			// 切换至 wifi 档案管理员的按钮
			mStorageShiftToWifiButton.setClickable(true);
			mStorageShiftToWifiButton.setOnClickListener(this);
			
			// 多选模式按钮
			mMultiButton.setClickable(true);
			mMultiButton.setOnClickListener(this);
			
			// 取消多选模式按钮
			mMultiCancelButton.setClickable(true);
			mMultiCancelButton.setOnClickListener(this);
			
			// 选择全部按钮
			mMultiSelectAllButton.setClickable(true);
			mMultiSelectAllButton.setOnClickListener(this);
			
			// 多复制按钮
			mMultiCopyButton.setClickable(true);
			mMultiCopyButton.setOnClickListener(this);
			
			// 多搬移按钮
			mMultiCutButton.setClickable(true);
			mMultiCutButton.setOnClickListener(this);
			
			// 多删除按钮
			mMultiDeleteButton.setClickable(true);
			mMultiDeleteButton.setOnClickListener(this);
			
			// 资讯按钮
			mInfoButton.setClickable(true);
			mInfoButton.setOnClickListener(this);
			
			// 视讯过滤按钮
			mVideoFilterButton.setClickable(true);
			mVideoFilterButton.setOnClickListener(this);
			
			// 相片过滤按钮
			mPhotoFilterButton.setClickable(true);
			mPhotoFilterButton.setOnClickListener(this);

			// 取消youtube分享模式按钮
			mYoutubeCancelButton.setClickable(true);
			mYoutubeCancelButton.setOnClickListener(this);

			// 取消视讯编辑模式按钮
			mVideoEditCancelButton.setClickable(true);
			mVideoEditCancelButton.setOnClickListener(this);

			// 回上一阶按钮
			mVideoEditGoUpperButton.setClickable(true);
			mVideoEditGoUpperButton.setOnClickListener(this);
		}

		// android 4.1 以下的版本，视讯编辑按钮显示为停用样式
   		if(android.os.Build.VERSION.SDK_INT < 16) {
			Drawable normalDrawableVideoEdit = getResources().getDrawable(R.drawable.golf_dis);
			mVideoEditButton.setCompoundDrawablesWithIntrinsicBounds(null, normalDrawableVideoEdit, null, null);
			mVideoEditButton.setAlpha(0.5f);
		}
	 
	    // Media mount broadcasts carry file: data URIs, so the filter needs the "file" scheme to
	    // match them.
	    IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);    
	    filter.addDataScheme("file");    
	    registerReceiver(mSDMountReceiver, new IntentFilter(filter)); 
	    
	    IntentFilter filter2 = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
	    filter2.addDataScheme("file");
	    registerReceiver(mSDUnmountReceiver, new IntentFilter(filter2)); 

	    /** Setup the broadcast receiver for refreshing the thumbnail-list. */
		IntentFilter thumbnailRefreshFilter = new IntentFilter("comb.SportCam.SHOWTHUMBNAIL");
        // Other code broadcasts the comb.SportCam.SHOWTHUMBNAIL action to ask this screen to
        // redraw its rows.
        registerReceiver(mThumbnailRefreshReceiver, new IntentFilter(thumbnailRefreshFilter));
	    
	    // ListInit must run after mFileArray, mFilterData and mCurrentPath are set, because it
	    // builds the display lists, the adapter and the path label from them.
	    ListInit();

		mTemporaryFWUpgradeFile = null;
		mMediaContentResolver = new MediaContentResolver(this);
		
		// If background thumbnailing has already finished, the notice is posted at once; otherwise
		// the timer checks every 3000 ms, starting 3000 ms from now.
		boolean ret = StorageActivity.getThumbnailFinishedState();
		if (ret == true) {
			Message msg = LocalListViewerActivityHander.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "thumbnail_background_finished");  
			msg.setData(b);
			LocalListViewerActivityHander.sendMessage(msg);
		} else {
			mTimer = new Timer();
			mTimer.schedule(ThumbnailBackgroundStateTask, 3000, 3000);
		}
		is_current_app_version_the_latest_version();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves multi mode and clears the selection and FileManager's copy and cut
		// lists. Otherwise, at the root it finishes with the storage result code, and below the
		// root it moves up one folder.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 多选模式下，返回键只离开多选模式
			if (mMultiMode == true) {
				mMultiMode = false;
				mNormalChoiceLayout.setVisibility(View.VISIBLE);
				mMultiChoiceLayout.setVisibility(View.GONE);
				mYoutubeChoiceLayout.setVisibility(View.GONE);
				mVideoEditChoiceLayout.setVisibility(View.GONE);
				if (mMultiSelectPathArray != null) {
					mMultiSelectPathArray.clear();
					mMultiSelectPathArray = null;
				}
				mFileManager.SetPathListToCopyPathList(null);
				mFileManager.SetPathListToCutPathList(null);
				mFileArray = mFileManager.GetFileListForCurrentFolder();
				ListUpdate();
				return true;
			}
			String tmp_root_path = mFileManager.GetRootPath();
			// With no root path set, Back falls through to the default Activity handling.
			if (tmp_root_path != null && tmp_root_path.compareTo("") != 0) {
				if (tmp_root_path.compareTo(mCurrentPath) == 0) {
					// 已在根目录，结束此画面
					Intent i = new Intent();
					i.putExtra(PROCESS_TYPE, PROCESS_NONE);
					if (mStorageType == 0) {
						setResult(RESULT_INTERNAL_OK, i);
					} else {
						setResult(RESULT_EXTERNAL_OK, i);
					}
					finish();
				} else {
					// GoUpper returns null when it cannot move up. The screen then stays the same,
					// but the key is still consumed.
					String tmp_path = mFileManager.GoUpper();
					if (tmp_path != null) {
						mCurrentPath = tmp_path;
						mFileArray = mFileManager.GetFileListForCurrentFolder();
						mHighlightIndex = -1;
						mPrevHighlightIndex = -1;
						ListUpdate();
					}
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The folder is re-read every time the screen comes back, so changes made by screens
		// launched from here show up.
		mFileArray = mFileManager.GetFileListForCurrentFolder();
		ListUpdate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further thumbnail-state polls from posting to the handler.
		if (mTimer != null) {
			mTimer.cancel();
		}
		// Marks the worker done, interrupts it and waits for it to end before the receivers are
		// unregistered.
		if (mProgressThread != null) {
			mProgressThread.setState(ProgressThread.STATE_DONE);
			try {
				mProgressThread.interrupt();
				mProgressThread.join();
				mProgressThread = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Unregisters each of the three receivers registered in onCreate.
		unregisterReceiver(mSDMountReceiver);
		unregisterReceiver(mSDUnmountReceiver);
		unregisterReceiver(mThumbnailRefreshReceiver);
	}
	
	// 回传动作实体处理入口
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every child screen is started with request code 0, so the branch is picked by resultCode
		// alone, and result codes from different screens must not overlap.
		super.onActivityResult(requestCode, resultCode, data);
		
		// GLOBAL_CANCEL is passed on to the caller, and this screen finishes.
		if (resultCode == glob_application.GLOBAL_CANCEL) { 
			Intent i = new Intent();  
			setResult(glob_application.GLOBAL_CANCEL, i);
			finish();    
		} else if (resultCode == TextEditAct.RESULT_OK) { 
			// 新建档案夹
			String result_str = data.getExtras().getString("text_result");
			
			// A non-empty name from TextEditAct becomes a folder inside the current one. A failure
			// shows a dialog, but the list is refreshed either way.
			if ( result_str != null && result_str.compareTo("") != 0) {
				boolean result = mFileManager.CreateDirectory(result_str);
				if (result != true) {
					alert_ok_dialog(getString(R.string.folder_create_error));
				}
				
				mFileArray = mFileManager.GetFileListForCurrentFolder();
				mStorageManager.GetFilterAttribute();
				ListUpdate();
			}
		} else if (resultCode == TextEditAct.RESULT_CANCEL) {
			ListUpdate();
		} else if (resultCode == FileEditAct.FILEOPER_RESULT_OK) {
			// FileEditAct returns an operation name in "oper" and the target in "path_result"; an
			// empty name or "cancel" does nothing.
			String result_str = data.getExtras().getString("oper");
			
			if (result_str != null && result_str.compareTo("") != 0 && result_str.compareTo("cancel") != 0) {
				final String PathString = data.getExtras().getString("path_result");
				
				if (PathString != null && PathString.compareTo("") != 0) {
					// Copy only reserves the path in FileManager and enables paste. The transfer
					// starts later, from the edit button.
					if (result_str.compareTo("copy") == 0) {
						mFileManager.SetPathToSavePath(PathString);
						SetPasteState(true);
					} else if (result_str.compareTo("cut") == 0) {
						mFileManager.SetPathToCutPath(PathString);
						// Cut redraws right away so that GetFileInfoArray, which compares each
						// path with GetCutPath, shows the item with a CUT_ type.
						ListUpdate();
						SetPasteState(true);
					} else if (result_str.compareTo("rename") == 0){
						// The extension is the text after the last dot in the file name. A folder
						// name with a dot also gets one, and it is added back to the new name.
						final String[] nameArr = PathString.split("/");
						final String fileName = nameArr[nameArr.length - 1];
						String[] extArr = fileName.split("\\.");
						// For example, "/a/clip.mp4" gives "mp4", and a name without a dot gives
						// null, so no extension is added back.
						final String extStr = (extArr.length > 1)? extArr[extArr.length - 1] : null;
						name_change_dialog= new NameChangeDialog(LocalListViewerAct.this);
						name_change_dialog.setCancelable(false);
						name_change_dialog.setOnClickListener(new ProgressDialogListener(){

							@Override
							public void onClick(AlertDialog button) {
								// An empty name returns without dismissing, so the non-cancelable
								// dialog stays open.
								String newName = name_change_dialog.getNewName();
								if (newName == null || newName.equals("")) return;

					    		// Rebuilds the parent folder with a trailing slash, then adds the
					    		// extension only if the typed name lacks it; "new" becomes
					    		// "new.mp4", and "new.mp4" stays as it is.
					    		String tmpNewNameStr = "";
					    		for (int x = 0; x < nameArr.length - 1; x++) {
					    			tmpNewNameStr += nameArr[x] + "/";
					    		}
								
					    		if (extStr != null && !extStr.equals("")) {
					    			final String addedExtStr = "." + extStr;
					    			if (newName.contains(addedExtStr) != true) {
						    			tmpNewNameStr = tmpNewNameStr + newName + addedExtStr;
						    		} else {
						    			tmpNewNameStr = tmpNewNameStr + newName;
						    		}
					    		} else {
					    			tmpNewNameStr = tmpNewNameStr + newName;
					    		}
					    		
					    		File src_file = new File(PathString);
					    		// Folders are moved file by file into the new path, and then the
					    		// source is deleted. A file is renamed in place and gets a new
					    		// thumbnail and a new media-store entry.
					    		if (src_file.isDirectory() == true) {
						    		GetSubFilesMove(PathString, tmpNewNameStr);
						    		src_file.delete();
						    	} else {
						    		File new_file = new File(tmpNewNameStr);
						    		String oldPath = src_file.getAbsolutePath();
  				        			String newPath = new_file.getAbsolutePath();
						    		src_file.renameTo(new_file);
						    		mFileManager.CreateThumbnail(newPath,0);
						    		
						    		// IsInternalSubstitutionExist picks which media-store set the
						    		// old entry is removed from and the new entry is added to.
						    		if (mStorageManager.IsInternalSubstitutionExist() == true) {
				 	    				// 删除资料库的旧路径资料，重建新路径资料
						    			mMediaContentResolver.deleteExternalMediaByContentResolver(oldPath);
										mMediaContentResolver.insertExternalMediaByContentResolver(newPath);
				 	    			} else {
				 	    				mMediaContentResolver.deleteInternalMediaByContentResolver(oldPath);
										mMediaContentResolver.insertInternalMediaByContentResolver(newPath);
				 	    			}
						    	}	
					    		
					    		// The refresh goes through the handler's "update" branch, which
					    		// re-reads the current folder.
					    		Message msg = LocalListViewerActivityHander.obtainMessage();
								Bundle b = new Bundle();
								b.putString("type", "update");
							    msg.setData(b);
								LocalListViewerActivityHander.sendMessage(msg);
								
								name_change_dialog.dismiss();
							}
						});
						name_change_dialog.show();
						name_change_dialog.setName(fileName);
					} else if (result_str.compareTo("paste") != 0 && result_str.compareTo("delete") == 0) {
						// 确认删除档案事件处理
						boolean is_directory = false;
						File tmp_file = new File(PathString);
						// A path that no longer exists is treated as a file when the confirmation
						// text is chosen.
						if (tmp_file.exists() == true) {
							is_directory = tmp_file.isDirectory();
						}
						String ask_string = "";
						if (is_directory == false) {
							ask_string = String.format(getString(R.string.selected_delete_message), tmp_file.getName());
						} else {
							ask_string = String.format(getString(R.string.selected_folder_delete_message), tmp_file.getName());
						}
						String ask_ok_string = getString(R.string.str_yes);
						String ask_cancel_string = getString(R.string.str_no);

						final boolean tmp_is_directory = is_directory;
						final String tmp_path_str = PathString;
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(
								LocalListViewerAct.this);
						alt_bld.setMessage(ask_string)
						.setCancelable(true)
						.setPositiveButton(ask_ok_string,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {
										// A folder is emptied with DeleteSubFile first, then
										// DeleteCurrentPath removes the path itself; a return of
										// -1 shows an error toast.
										if (tmp_is_directory == true) {
											mFileManager.DeleteSubFile(tmp_path_str);
										}

										if (mFileManager
												.DeleteCurrentPath(tmp_path_str) == -1) 
										{
											Toast.makeText(getApplicationContext(), 
													R.string.folder_delete_error, 
													Toast.LENGTH_SHORT).show();
										} else if (tmp_is_directory == true) {
											alert_ok_dialog(getString(R.string.delete_file_success));
										} else if (mStorageManager.IsEmulatedInternalStorageExist() == true) {
											alert_ok_dialog(getString(R.string.delete_file_success));
										}
										mFileArray = mFileManager.GetFileListForCurrentFolder();
										SetPasteState(false);
										ListUpdate();
									}
								})
						.setNegativeButton(ask_cancel_string,
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(
									DialogInterface dialog) {
								dialog.dismiss();
							}});
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
					}
				} 
			}
		} else if (resultCode == UnifiedViewAct.UNIFIED_PLAYER_RESULT_OK) {
			// The player may have changed or removed files, so the folder is re-read.
			mFileArray = mFileManager.GetFileListForCurrentFolder();
			ListUpdate();
		} else if (resultCode == CaptureActivity.RESULT_OK || resultCode == CaptureActivity.RESULT_CANCEL) {
			mFileArray = mFileManager.GetFileListForCurrentFolder();
			ListUpdate();
		} else {
			// 重新设定为预设路径
			if (mStorageType == 0) {
				mCurrentPath = mStorageManager.GetDefaultInternalVideoPath();
			} else {
				mCurrentPath = mStorageManager.GetDefaultExternalVideoPath();
			}
			
			// Any other result code resets FileManager's root, default and video paths to this
			// storage's default folder and reloads from there.
			String backup_path = mStorageManager.GetDefaultInternalVideoPath();
			
	        mFileManager.SetRootPath(mCurrentPath);
			mFileManager.SetDefaultPath(mCurrentPath);
			mFileManager.SetSDVideoPath(mCurrentPath);
			mFileManager.SetBackupPath(backup_path);

			mFileArray = mFileManager.GetFileListForCurrentFolder();
			ListUpdate();
		}
	}
	
	/**
	 * Returns true only when Wi-Fi is on, the connection reports both an SSID and a BSSID, and
	 * WifiAccessHelper accepts that BSSID; the SSID text itself is not compared.
	 */
	public boolean isConnectedBlackVueAP() {
 		WifiManager wifiMgr = (WifiManager)getSystemService(Context.WIFI_SERVICE);
 		if (wifiMgr != null && wifiMgr.isWifiEnabled()) {
 			WifiInfo wifiInfo = wifiMgr.getConnectionInfo(); 

 			String tmpSSID = wifiInfo.getSSID();

 			if (tmpSSID == null) {
 				return false;
 			}

 			// The quotes Android adds around SSIDs are stripped; after that the SSID is only
 			// checked for null.
 			tmpSSID = tmpSSID.replaceAll("\"", "");
 			String tmpMac = wifiInfo.getBSSID();
 			if (tmpSSID == null || tmpMac == null) return false;

 			if (WifiAccessHelper.isBlackVueMac(tmpMac) == true) {
 				return true;
 			}
		}
 		return false;
	}
    
	// 测试是否可以使用硬件解压缩功能来播放档案
	public int is_hw_codec_play_possible (String tmp_file) {
	   	// Returns 0 when MediaPlayer can set the source and prepare the file, and -1 when either
	   	// step throws an Exception; a Throwable that is not an Exception is swallowed and leaves
	   	// 0.
	   	int ret = 0;
	   	try {
	   		if (mMediaChecker == null) {
	   			mMediaChecker = new MediaPlayer();
	   		}
	   		mMediaChecker.setDataSource(tmp_file);
	   		mMediaChecker.prepare();
	   	} catch (Exception e) {
	   		Log.e(TAG, "error: " + e.getMessage(), e);
	   		ret = -1;
	   	} catch (Throwable t) {
	   	}
	   	// The player is released and set to null on every path, so each check starts with a new
	   	// instance.
	   	mMediaChecker.release();
	   	mMediaChecker = null;
		return ret;
	}

	public void PlayThis(String tmp_file, boolean multi_files_flag) {
		// 测试是否需要移除 SPS/SPSS 讯号标头
		int exist = checkSPSS(tmp_file);
		// Only a return of 1 from the native check calls removeSPSS, and this happens before any
		// player opens the file.
		if (exist == 1) {
			removeSPSS(tmp_file);
		}
		String result_str = mGlobApplication.ReadDefaultPlayerConfig();
		// The in-app UnifiedViewAct is used only when the default-player setting is "0" and the
		// prepare test passes; every other case hands the file to an ACTION_VIEW intent.
		if (result_str != null && result_str.compareTo("0") == 0) {
			int tmp_ret = is_hw_codec_play_possible(tmp_file);
			
	    	if (tmp_ret >= 0) {
	    		try {
		    		Intent player_intent = new Intent(this, UnifiedViewAct.class);
		    		player_intent.putExtra("MEDIA_PATH",tmp_file);
		    		// SECOND_EXIST passes the flag from the list click handler saying whether a
		    		// matching F./R. partner file was found.
		    		player_intent.putExtra("SECOND_EXIST",multi_files_flag);
		    		startActivityForResult(player_intent, 0);
	    		} catch (ActivityNotFoundException anfe) {
	    			anfe.printStackTrace();
	    		}
	    	} else {
	    		try {
	    			Intent intent = new Intent(Intent.ACTION_VIEW);
	    			intent.putExtra("SECOND_EXIST", multi_files_flag);
			    	File file = new File(tmp_file);
			    	
			    	if ((tmp_file.contains("jpg") == true) || (tmp_file.contains("JPG") == true)) {
			    		intent.setDataAndType(Uri.fromFile(file), "image/*");
					} else {
						intent.setDataAndType(Uri.fromFile(file), "video/*");
					}
			    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                startActivity(intent);
	    		} catch (ActivityNotFoundException anfe) {
					anfe.printStackTrace();
				}
	    	}
		} else {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("SECOND_EXIST", multi_files_flag);
		    	File file = new File(tmp_file);
		    	if ((tmp_file.contains("jpg") == true) || (tmp_file.contains("JPG") == true)) {
		    		intent.setDataAndType(Uri.fromFile(file), "image/*");
				} else {
					intent.setDataAndType(Uri.fromFile(file), "video/*");
				}
		    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
				anfe.printStackTrace();
			}
		}
	}
	
	/**
	 * Switches resources to English unless the default locale's country is US, UK or KR, by
	 * updating this activity's resource configuration in place.
	 */
	private void set_locale_english() {
		Locale locale = this.getResources().getConfiguration().locale;

		String locale1 = Locale.getDefault().getCountry();

		if (locale1.compareTo("US") != 0 && locale1.compareTo("UK") != 0 && locale1.compareTo("KR") != 0) {
			Configuration c = new Configuration(getResources().getConfiguration());
			c.locale = Locale.ENGLISH;
			// reload the resources with the locale set above
			this.getResources().updateConfiguration(c, this.getResources().getDisplayMetrics());	
		}
	}

	/**
	 * Shows a cancelable message with a single yes button that only closes it; callers continue at
	 * once, without waiting for the user.
	 */
	public void alert_ok_dialog(String title) {
		String title_string = title;
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setMessage(title_string).setCancelable(true)
		.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = alt_bld.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}

	/**
	 * Same as alert_ok_dialog, but with a separate title and body and no icon; the handler uses it
	 * for multi-file results.
	 */
	public void alert_ok_title_body_dialog(String title, String body) {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setTitle(title);
		alt_bld.setMessage(body).setCancelable(true)
		.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = alt_bld.create();
		alert.show();
	}

	@Override
	public void onClick(View v) {
		// Home finishes with PROCESS_NONE and the storage result code, wherever the user is in the
		// tree.
		if (v.getId() == R.id.gohome_button) {
			Intent i = new Intent();
			i.putExtra(PROCESS_TYPE, PROCESS_NONE);
			if (mStorageType == 0) {
				setResult(RESULT_INTERNAL_OK, i);
			} else {
				setResult(RESULT_EXTERNAL_OK, i);
			}
			finish();
		} else if (v.getId() == R.id.goupper_button) {
			// Going up clears the highlight, because the row indexes belong to the folder that was
			// left.
			String tmp_path = mFileManager.GoUpper();
			if (tmp_path != null) {
				mCurrentPath = tmp_path;
				mFileArray = mFileManager.GetFileListForCurrentFolder();
				mHighlightIndex = -1;
				mPrevHighlightIndex = -1;
				ListUpdate();
			}
		} else if (v.getId() == R.id.video_edit_goupper_button) {
			// Unlike the normal go-up button, this one keeps mHighlightIndex.
			String tmp_path = mFileManager.GoUpper();
			if (tmp_path != null) {
				mCurrentPath = tmp_path;
				mFileArray = mFileManager.GetFileListForCurrentFolder();
				ListUpdate();
			}
		} else if (v.getId() == R.id.wifi_shortcut_button) {
			// The wifi shortcut only finishes with PROCESS_SHIFT_TO_WIFI; a storage type other
			// than 0 or 1 does nothing.
			if (mStorageType == 0) {
				Intent i = new Intent();
				i.putExtra(PROCESS_TYPE, PROCESS_SHIFT_TO_WIFI);
				setResult(RESULT_INTERNAL_OK, i);
				finish();
			} else if (mStorageType == 1) {
				Intent i = new Intent();
				i.putExtra(PROCESS_TYPE, PROCESS_SHIFT_TO_WIFI);
				setResult(RESULT_EXTERNAL_OK, i);
				finish();
			}
		} else if (v.getId() == R.id.videoedit_button) {
			// Video edit mode swaps the bottom bar, and list taps then open CaptureActivity
			// instead of a player.
			mVideoEditSelectionMode = true;
			mNormalChoiceLayout.setVisibility(View.GONE);
			mYoutubeChoiceLayout.setVisibility(View.GONE);
			mVideoEditChoiceLayout.setVisibility(View.VISIBLE);
			ListUpdate();
		} else if (v.getId() == R.id.newfolder_button) {
			// TextEditAct returns the typed name, which the TextEditAct.RESULT_OK branch of
			// onActivityResult turns into a folder.
			Intent list_viewer_intent = new Intent(this, TextEditAct.class);
			list_viewer_intent.putExtra("LocalFileManager", mFileManager);
			startActivityForResult(list_viewer_intent, 0);
		} else if (v.getId() == R.id.edit_button) {
			// Acts as paste, for internal storage only. A result of -1 with a single reserved path
			// asks for a new name, -2 shows the same-file error, and any other result starts the
			// paste at once.
			if (mStorageType == 0) {
				getString(R.string.do_you_want_to_overwrite);
				String ask_ok_string = getString(R.string.overwrite_area_yes);
				String ask_cancel_string = getString(R.string.overwrite_area_no);
				final String tmp_current_dir = mCurrentPath;
				int ret = checkSameFileExistInPath(tmp_current_dir);
				if (ret == -1 && !mFileManager.IsCutPathListExist() && !mFileManager.IsSavePathListExist()) {
					// 目标路径已有同名档案，要求输入新档名
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.new_file_name_dlg,
							(ViewGroup) findViewById(R.id.layout_root));
					EditText name_edit = (EditText) layout.findViewById(R.id.newfile_editName);
					TextView fileNameTextView = (TextView) layout.findViewById(R.id.newfile_fileName);
					String PathString = "";
					// The name shown comes from the reserved copy path, or from the cut path when
					// no copy path is set.
					if (mFileManager.IsSavePathExist()) {
						PathString = mFileManager.GetSavePath();
					} else if (mFileManager.IsCutPathExist()) {
						PathString = mFileManager.GetCutPath();
					}
					String[] nameArr = PathString.split("/");
					String fileName = nameArr[nameArr.length - 1];
					fileNameTextView.setText(fileName);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setView(layout);
					builder.setPositiveButton(ask_ok_string, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setNegativeButton(ask_cancel_string, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							SetPasteState(false);
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							SetPasteState(false);
						}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
					Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

					// Uses the same checks as the handler's rename dialog, but here a valid name
					// starts the paste with the new absolute path instead of signalling a paste
					// already in progress.
					class CustomCancelListener implements View.OnClickListener {
						private final Dialog dialog;
						private final EditText mEditText;
						private final String mFileName;

						public CustomCancelListener(Dialog dialog, EditText nameEdit, String fileName) {
							this.dialog = dialog;
							this.mEditText = nameEdit;
							this.mFileName = fileName;
						}

						@Override
						public void onClick(View v) {
							if (mEditText.getText() != null) {
								String new_str = mEditText.getText().toString();
								String writtenFileName = mFileName;
								if (new_str == null || new_str.equals("")) {
									alert_ok_dialog(getString(R.string.please_fill_file_name));
									return;
								}

								if (writtenFileName.equals(new_str) == true) {
									alert_ok_dialog(getString(R.string.same_file_name_exist_error));
									return;
								}

								if (new_str.contains(".") == true) {
									String[] tmpFileNameArray = new_str.split("\\.");
									new_str = tmpFileNameArray[0];
								}

								String finalFileName;
								// jpg
								if (writtenFileName.contains(".JPG") == true || writtenFileName.contains(".jpg") == true ||
										writtenFileName.contains(".JPEG") == true || writtenFileName.contains(".jpeg") == true) {
									finalFileName = new_str + ".jpg";
								} else { // mp4
									finalFileName = new_str + ".mp4";
								}

								String dirPath = tmp_current_dir;
								// A "/" is inserted between mCurrentPath and the new name to build
								// the target path.
								String absPath = dirPath + "/" + finalFileName;

								File newFile = new File(absPath);
								if (newFile.exists()) {
									alert_ok_dialog(getString(R.string.same_file_name_exist_error));
									return;
								}
								// ExecuteFileOperation uses PROCESS_TYPE_COPY only for the dialog
								// text. The worker decides between copy and move from
								// FileManager's reservations, not from this option.
								ExecuteFileOperation(PROCESS_TYPE_COPY, absPath);
								dialog.dismiss();
							} else {
								alert_ok_dialog(getString(R.string.please_fill_file_name));
							}
						}
					}

					theButton.setOnClickListener(new CustomCancelListener(alertDialog, name_edit, fileName));
				} else if (ret == -2) {
					alert_ok_dialog(getString(R.string.same_file_error));
				} else {
					ExecuteFileOperation(PROCESS_TYPE_COPY, null);
				}
			}
		} else if (v.getId() == R.id.config_button) {
			if (mStorageType == 0) {
				// Settings open only for internal storage, with the external root path and mode 2.
				Intent i = new Intent(this, ConfigurationAppSettingAct.class);
				String tmp_path = mStorageManager.GetDefaultExternalRootPath();
				i.putExtra("path", tmp_path);
				i.putExtra("mode", 2);
				startActivityForResult(i, 0);
			}
		} else if (v.getId() == R.id.video_sort_filter_button) {
			// Both branches toggle, so every tap flips the button.
			if (mVideoFilterButton.isOn()) {
				mVideoFilterButton.toggle();
			} else {
				mVideoFilterButton.toggle();
			}
			// The mask starts at 12, and the two buttons add bit 0 and bit 1; for example, video
			// on and photo off gives 13. The selection is cleared so that no filtered-out entry
			// stays selected.
			mFilterData = 12;
			if (mVideoFilterButton.isOn()) {
				mFilterData |= 1;
			}
			if (mPhotoFilterButton.isOn()) {
				mFilterData |= 2;
			}
			String select_all_str = getString(R.string.select_all_name);
			mMultiSelectAllButton.setText(select_all_str);
			mSelectAllMode = false;
			if (mMultiSelectPathArray != null) {
				mMultiSelectPathArray.clear();
			}
			if (mMultiSelectFileSizeArray != null) {
				mMultiSelectFileSizeArray.clear();
			}
			mMultiCopyButton.setEnabled(false);
			mMultiCutButton.setEnabled(false);
			mMultiDeleteButton.setEnabled(false);
			// Saved so that the next onCreate or mount reload starts with the same mask.
			mStorageManager.SetFilterAttribute(mFilterData);
			ListUpdate();
		} else if (v.getId() == R.id.photo_sort_filter_button) {
			if (mPhotoFilterButton.isOn()) {
				mPhotoFilterButton.toggle();
			} else {
				mPhotoFilterButton.toggle();
			}
			mFilterData = 12;
			if (mVideoFilterButton.isOn()) {
				mFilterData |= 1;
			}
			if (mPhotoFilterButton.isOn()) {
				mFilterData |= 2;
			}
			String select_all_str = getString(R.string.select_all_name);
			mMultiSelectAllButton.setText(select_all_str);
			mSelectAllMode = false;
			if (mMultiSelectPathArray != null) {
				mMultiSelectPathArray.clear();
			}
			if (mMultiSelectFileSizeArray != null) {
				mMultiSelectFileSizeArray.clear();
			}
			mMultiCopyButton.setEnabled(false);
			mMultiCutButton.setEnabled(false);
			mMultiDeleteButton.setEnabled(false);
			mStorageManager.SetFilterAttribute(mFilterData);
			ListUpdate();
		} else if (v.getId() == R.id.info_button) {
			// The version comes from a string resource and the build stamp from the raw/build
			// resource.
			String tmp_string = getString(R.string.btn_info);
			String app_ver = getString(R.string.app_ver_text);
			String date_str = get_build_date_string();
			String ver_text = getString(R.string.app_ver_label_text) + " : " + app_ver + "\n"
					+ getString(R.string.release_date_text) + " : " + "\n" + date_str + "\n\n"
					+ getString(R.string.copyright_text);
			new AlertDialog.Builder(this).setIcon(R.drawable.dinfo).setTitle(tmp_string).setMessage(ver_text)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		} else if (v.getId() == R.id.multi_button) {
			// Copy and cut are hidden when emulated internal storage is missing, which leaves only
			// delete. All three start disabled until a file is picked.
			mMultiMode = true;
			mSelectAllMode = false;
			String select_all_str = getString(R.string.select_all_name);
			mMultiSelectAllButton.setText(select_all_str);
			mNormalChoiceLayout.setVisibility(View.GONE);
			mMultiChoiceLayout.setVisibility(View.VISIBLE);
			if (!mStorageManager.IsEmulatedInternalStorageExist()) {
				mMultiCopyButton.setVisibility(View.GONE);
				mMultiCutButton.setVisibility(View.GONE);
			} else {
				mMultiCopyButton.setVisibility(View.VISIBLE);
				mMultiCutButton.setVisibility(View.VISIBLE);
			}
			mMultiCopyButton.setEnabled(false);
			mMultiCutButton.setEnabled(false);
			mMultiDeleteButton.setEnabled(false);
			mMultiSelectPathArray = new ArrayList<String>();
			ListUpdate();
		} else if (v.getId() == R.id.multi_cancel_button) {
			mMultiMode = false;
			mSelectAllMode = false;
			String select_all_str = getString(R.string.select_all_name);
			mMultiSelectAllButton.setText(select_all_str);
			mNormalChoiceLayout.setVisibility(View.VISIBLE);
			mMultiChoiceLayout.setVisibility(View.GONE);
			// Leaving multi mode drops both the selection and FileManager's copy and cut lists, so
			// nothing stays reserved.
			mMultiSelectPathArray.clear();
			mMultiSelectPathArray = null;
			mFileManager.SetPathListToCopyPathList(null);
			mFileManager.SetPathListToCutPathList(null);
			mFileArray = mFileManager.GetFileListForCurrentFolder();
			ListUpdate();
		} else if (v.getId() == R.id.multi_select_all_button) {
			// The selection is always rebuilt empty. Select-all then adds every file row, leaving
			// out folders and the placeholder, while the next tap leaves it empty.
			mMultiSelectPathArray.clear();
			mMultiSelectPathArray = null;
			mMultiSelectPathArray = new ArrayList<String>();
			if (!mSelectAllMode) {
				mSelectAllMode = true;
				String deselect_all_str = getString(R.string.deselect_all_name);
				mMultiSelectAllButton.setText(deselect_all_str);
				int total_size = mFileTypeArray.size();
				for (int x = 0; x < total_size; x++) {
					int tmp_type = mFileTypeArray.get(x).intValue();
					if (tmp_type == FILE_TYPE_MP4 || tmp_type == FILE_TYPE_JPG
							|| tmp_type == FILE_TYPE_ETC || tmp_type == FILE_TYPE_CUT_MP4
							|| tmp_type == FILE_TYPE_CUT_JPG || tmp_type == FILE_TYPE_CUT_ETC) {
						String tmp_path_str = mFilePathArray.get(x);
						mMultiSelectPathArray.add(tmp_path_str);
					}
				}
			} else {
				String select_all_str = getString(R.string.select_all_name);
				mMultiSelectAllButton.setText(select_all_str);
				mSelectAllMode = false;
			}
			// Copy, cut and delete follow the select-all state, even when select-all found no file
			// rows.
			if (!mSelectAllMode) {
				mMultiCopyButton.setEnabled(false);
				mMultiCutButton.setEnabled(false);
				mMultiDeleteButton.setEnabled(false);
			} else {
				mMultiCopyButton.setEnabled(true);
				mMultiCutButton.setEnabled(true);
				mMultiDeleteButton.setEnabled(true);
			}
			mFileArray = mFileManager.GetFileListForCurrentFolder();
			ListUpdate();
		} else if (v.getId() == R.id.multi_copy_button) {
			// Leaves multi mode and reserves the list in FileManager. Internal storage then only
			// enables paste; other storage checks for clashes and may ask before copying directly.
			if (mMultiSelectPathArray.size() <= 0) {
				show_multi_select_message();
			} else {
				mMultiMode = false;
				mNormalChoiceLayout.setVisibility(View.VISIBLE);
				mMultiChoiceLayout.setVisibility(View.GONE);
				mFileManager.SetPathListToCopyPathList(mMultiSelectPathArray);
				mFileArray = mFileManager.GetFileListForCurrentFolder();
				ListUpdate();
				if (mStorageType == 0) {
					if (mFileManager.IsCutPathListExist() || mFileManager.IsSavePathListExist()) {
						SetPasteState(true);
					}
				} else {
					String ask_string = getString(R.string.do_you_want_to_overwrite);
					String ask_ok_string = getString(R.string.overwrite_area_yes);
					String ask_cancel_string = getString(R.string.overwrite_area_no);
					// A negative clash result asks whether to overwrite before copying, and No
					// re-disables paste; 0 or more copies at once.
					if (checkSameFileExistInMemory() < 0) {
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
						alt_bld.setMessage(ask_string).setCancelable(false)
						.setPositiveButton(ask_ok_string, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ExecuteFileOperation(PROCESS_TYPE_COPY, null);
							}
						}).setNegativeButton(ask_cancel_string, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								SetPasteState(false);
							}
						});
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
					} else {
						ExecuteFileOperation(PROCESS_TYPE_COPY, null);
					}
				}
			}
		} else if (v.getId() == R.id.multi_cut_button) {
			// Same flow as multi copy, but the list is reserved as a cut, so the worker moves the
			// files.
			if (mMultiSelectPathArray.size() <= 0) {
				show_multi_select_message();
			} else {
				mMultiMode = false;
				mNormalChoiceLayout.setVisibility(View.VISIBLE);
				mMultiChoiceLayout.setVisibility(View.GONE);
				mFileManager.SetPathListToCutPathList(mMultiSelectPathArray);
				mFileArray = mFileManager.GetFileListForCurrentFolder();
				ListUpdate();
				if (mStorageType == 0) {
					if (mFileManager.IsCutPathListExist() || mFileManager.IsSavePathListExist()) {
						SetPasteState(true);
					}
				} else {
					String ask_string = getString(R.string.do_you_want_to_overwrite);
					String ask_ok_string = getString(R.string.overwrite_area_yes);
					String ask_cancel_string = getString(R.string.overwrite_area_no);
					if (checkSameFileExistInMemory() < 0) {
						AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
						alt_bld.setMessage(ask_string).setCancelable(false)
						.setPositiveButton(ask_ok_string, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ExecuteFileOperation(PROCESS_TYPE_MOVE, null);
							}
						}).setNegativeButton(ask_cancel_string, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								SetPasteState(false);
							}
						});
						AlertDialog alert = alt_bld.create();
						alert.setIcon(R.drawable.dinfo);
						alert.show();
					} else {
						ExecuteFileOperation(PROCESS_TYPE_MOVE, null);
					}
				}
			}
		} else if (v.getId() == R.id.multi_delete_button) {
			// Deletion always asks first, and the dialog cannot be dismissed by Back.
			if (mMultiSelectPathArray.size() <= 0) {
				show_multi_select_message();
			} else {
				String multi_delete_message_str = getString(R.string.multi_delete_message);
				String multi_delete_yes_str = getString(R.string.str_yes);
				String multi_delete_no_str = getString(R.string.str_no);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(multi_delete_message_str).setCancelable(false)
				.setPositiveButton(multi_delete_yes_str, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						mMultiMode = false;
						mNormalChoiceLayout.setVisibility(View.VISIBLE);
						mMultiChoiceLayout.setVisibility(View.GONE);
						// The success dialog is shown only when result is not -1. Otherwise the
						// error toast appears.
						int result = mFileManager.DeletePathList(mMultiSelectPathArray);
						if (result == -1) {
							Toast.makeText(LocalListViewerAct.this, R.string.delete_file_error, Toast.LENGTH_SHORT).show();
						} else {
							alert_ok_dialog(getString(R.string.delete_file_success));
						}
						// Multi mode ends here, so the selection is cleared and set to null to
						// match the other exits.
						mMultiSelectPathArray.clear();
						mMultiSelectPathArray = null;
						mFileArray = mFileManager.GetFileListForCurrentFolder();
						ListUpdate();
					}
				}).setNegativeButton(multi_delete_no_str, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
		} else if (v.getId() == R.id.youtube_mode_cancel_button) {
			mYoutubeSelectionMode = false;
			mNormalChoiceLayout.setVisibility(View.VISIBLE);
			mYoutubeChoiceLayout.setVisibility(View.GONE);
			mVideoEditChoiceLayout.setVisibility(View.GONE);
			ListUpdate();
		} else if (v.getId() == R.id.video_edit_choice_cancel_button) {
			// Leaving video edit mode restores the normal bar, and taps play files again.
			mVideoEditSelectionMode = false;
			mNormalChoiceLayout.setVisibility(View.VISIBLE);
			mYoutubeChoiceLayout.setVisibility(View.GONE);
			mVideoEditChoiceLayout.setVisibility(View.GONE);
			ListUpdate();
		}
	}

	// 多选模式下尚未选择任何档案时的提示
	private void show_multi_select_message() {
		String multi_select_message_str = getString(R.string.multi_select_message);
		String multi_select_yes_str = getString(R.string.str_yes);
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setMessage(multi_select_message_str).setCancelable(true)
		.setPositiveButton(multi_select_yes_str, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = alt_bld.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}

	// 读取 raw/build 内的建置日期字串
	private String get_build_date_string() {
		// Each 32-byte read replaces read_str, so the result is the last chunk read, trimmed. A
		// resource of up to 32 bytes comes back whole, and an IOException returns null.
		String read_str = null;
		InputStream input = getResources().openRawResource(R.raw.build);
		try {
			byte[] buffer = new byte[32];
			while (true) {
				int bytesRead = input.read(buffer);
				if (bytesRead <= 0) {
					input.close();
					break;
				}
				read_str = new String(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			return null;
		}
		if (read_str != null) {
			read_str = read_str.trim();
		}
		return read_str;
	}

	/**
	 * Streams the URL's body into local_path through a 64 KB buffer. It returns 0 on success and
	 * -1 on any exception, and a failed close in finally is ignored.
	 */
	private int temporary_download_from_http(String file_address, String local_path, int type, long total_size) {
		OutputStream out = null;
		InputStream in = null;
		try {
			URL url = new URL(file_address);
			out = new BufferedOutputStream(new FileOutputStream(local_path));
			in = url.openConnection().getInputStream();
			byte[] buffer = new byte[65536];
			int numRead;
			while ((numRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, numRead);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
		return 0;
	}

	/**
	 * Creates the parallel lists once and binds them to the adapter. Later refreshes must go
	 * through ListUpdate, which refills these same list objects.
	 */
	public void ListInit() {
		mFileBackupArray = new ArrayList<String>();
		mFilePathArray = new ArrayList<String>();
		mThumbnailPathArray = new ArrayList<String>();
		mFileTypeArray = new ArrayList<Integer>();
		mFileViewableArray = new ArrayList<String>();
		GetFileInfoArray(mFileArray);

		mAdapter = new FileViewAdapter(this,
				mFileViewableArray, mFileTypeArray, mFilePathArray, mThumbnailPathArray);
		mListView.setAdapter(mAdapter);

		// 档案夹的显示为可点击
		mListView.setClickable(true);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View tmpView,
					int position, long id) {
				boolean multi_files_flas = false;
				// 多选模式下，点击档案切换其选取状态
				if (mMultiMode == true) {
					// In multi mode only file rows toggle selection. The tapped label is
					// recoloured directly, so no full redraw is needed.
					if (mFileTypeArray.get(position) != FILE_TYPE_DIR) {
						if (mFileTypeArray.get(position) == FILE_TYPE_MP4 || mFileTypeArray.get(position) == FILE_TYPE_JPG
								|| mFileTypeArray.get(position) == FILE_TYPE_ETC  
								|| mFileTypeArray.get(position) == FILE_TYPE_CUT_MP4
								|| mFileTypeArray.get(position) == FILE_TYPE_CUT_JPG
								|| mFileTypeArray.get(position) == FILE_TYPE_CUT_ETC) {
						
							TextView label = (TextView) tmpView.findViewById(R.id.label);
							String tmp_path_str = mFilePathArray.get(position);
						
							if (mMultiSelectPathArray.contains(tmp_path_str)) {
								// 再次点击则取消选取
								mMultiSelectPathArray.remove(tmp_path_str);
								label.setTextColor(Color.BLACK);
								label.setTypeface(null, Typeface.NORMAL);
							} else {
								mMultiSelectPathArray.add(tmp_path_str);
								label.setTextColor(0x70ff2f2f);
								label.setTypeface(null, Typeface.BOLD);
							}
						}
					}
					mHighlightIndex = -1;
					// Copy, cut and delete are enabled exactly when at least one path is selected.
					if (mMultiSelectPathArray != null) {
					  	 if (mMultiSelectPathArray.size() == 0) {
					  		mMultiCopyButton.setEnabled(false);
					  		mMultiCutButton.setEnabled(false);
					  		mMultiDeleteButton.setEnabled(false);
					  	 } else {
					  		mMultiCopyButton.setEnabled(true);
					  		mMultiCutButton.setEnabled(true);
					  		mMultiDeleteButton.setEnabled(true);
					  	 }
					} else {
						mMultiCopyButton.setEnabled(false);
						mMultiCutButton.setEnabled(false);
						mMultiDeleteButton.setEnabled(false);
					}
				} else {
					// 点击的是档案夹项目，进入档案夹的档案列表
					if(mFileTypeArray.get(position) == FILE_TYPE_DIR) {
						// GoDirectory returns the new folder, or null, in which case nothing
						// changes.
						String tmp_path = mFileManager.GoDirectory((String) mFilePathArray
								.get(position));
						if (tmp_path != null) {
							mCurrentPath = tmp_path;
							mFileArray = mFileManager.GetFileListForCurrentFolder();
							mHighlightIndex = -1;
							mPrevHighlightIndex = -1;
							ListUpdate();
					   }
				    } else if (mFileTypeArray.get(position) == FILE_TYPE_MP4 ||
				    		mFileTypeArray.get(position) == FILE_TYPE_CUT_MP4){
				    	
				    	String path_str = mFilePathArray.get(position);
				    	// Only the tapped row and the previous one are re-styled, through
				    	// HighLightView, instead of redrawing the whole list.
				    	mHighlightIndex = position;
						HighLightView(mHighlightIndex,true);
						if (mHighlightIndex != mPrevHighlightIndex) {
							HighLightView(mPrevHighlightIndex,false);
						}
						mPrevHighlightIndex = mHighlightIndex;
						// 检查是否存在对应的前(F.)/后(R.)镜头档案
				    	if (path_str.indexOf("F.") !=  -1) {
				    		// replace swaps every "F." in the path for "R.". The partner is looked
				    		// for in the neighbouring rows first, then among all files in the
				    		// folder; for example, "/v/20F.mp4" looks for "/v/20R.mp4".
				    		String path_str2 = path_str.replace("F.", "R.");
				    		// Indexes are clamped to 0 and size minus 1, so the first or last row
				    		// compares with itself, which cannot match because the name was
				    		// changed.
				    		int tmpSize = position - 1;
				    		if (tmpSize < 0) tmpSize = 0;
				    		String path_compare_str2 = mFilePathArray.get(tmpSize);
				    		if (path_str2.compareTo(path_compare_str2) == 0) {
				    			multi_files_flas = true;
				    		}
				    		
				    		tmpSize = mFilePathArray.size();
				    		path_compare_str2 = mFilePathArray.get((position + 1 < tmpSize) ? (position +1) : (tmpSize - 1));
				    		if (path_str2.compareTo(path_compare_str2) == 0) {
				    			multi_files_flas = true;
				    		}
				    		
				    		if (multi_files_flas == false) {
					    		// mFileBackupArray holds every regular file, including ones the
					    		// filter hides, so a hidden partner still counts.
					    		for (String tmpPathStr : mFileBackupArray) {
					    			// 档案路径字串比对
					    			if (tmpPathStr.compareTo(path_str2) == 0) {
					    				multi_files_flas = true;
					    			}
				    	    	}
				    	    }
				    	} else if (path_str.indexOf("R.") !=  -1) {
				    		String path_str2 = path_str.replace("R.", "F.");
				    		int tmpSize = position - 1;
				    		if (tmpSize < 0) tmpSize = 0;
				    		String path_compare_str2 = mFilePathArray.get(tmpSize);
				    		if (path_str2.compareTo(path_compare_str2) == 0) {
				    			multi_files_flas = true;
				    		}
				    		
				    		tmpSize = mFilePathArray.size();
				    		path_compare_str2 = mFilePathArray.get((position + 1 < tmpSize) ? (position +1) : (tmpSize - 1));
				    		if (path_str2.compareTo(path_compare_str2) == 0) {
				    			multi_files_flas = true;
				    		}
				    		
				    		if (multi_files_flas == false) {
					    		for (String tmpPathStr : mFileBackupArray) {
					    			// 档案路径字串比对
					    			if (tmpPathStr.compareTo(path_str2) == 0) {
					    				multi_files_flas = true;
					    			}
				    	    	}
				    	    }
				    	}
				    	if (mVideoEditSelectionMode == false) {
				    		PlayThis(path_str, multi_files_flas);
				    	} else {
				    		// Below API 16 video edit only shows a warning. Otherwise four shape
				    		// data files are deleted from the app's files folder, and only .mp4 or
				    		// .avi paths open CaptureActivity.
				    		if(android.os.Build.VERSION.SDK_INT >= 16) {
				    			String tmp_pkg_name = getPackageName();
				    			String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
				    			File tmp_lines_info_file = new File(internal_mem_dir + "lines.dat");
				    			tmp_lines_info_file.delete();
				    			File tmp_lines_info_file1 = new File(internal_mem_dir + "circles.dat");
				    			tmp_lines_info_file1.delete();
				    			File tmp_lines_info_file2 = new File(internal_mem_dir + "rectangles.dat");
				    			tmp_lines_info_file2.delete();
				    			File tmp_lines_info_file3 = new File(internal_mem_dir + "paths.dat");
				    			tmp_lines_info_file3.delete();
					    		
					    		if ((path_str != null && path_str.contains(".mp4") == true) ||
					    				(path_str != null && path_str.contains(".MP4") == true) ||
					    				(path_str != null && path_str.contains(".avi") == true) ||
					    				(path_str != null && path_str.contains(".AVI") == true)) {
						    		Intent capture_view_intent = new Intent(LocalListViewerAct.this, CaptureActivity.class);
					  		  		capture_view_intent.putExtra("videofilename", path_str);
					      			startActivityForResult(capture_view_intent, 0);
					    		}
				    		} else {
				    			alert_ok_dialog(getString(R.string.jellybean_4_1_warning));
				    		}
				    	}
				    	
				    } else if (mFileTypeArray.get(position) == FILE_TYPE_JPG ||
				    		mFileTypeArray.get(position) == FILE_TYPE_CUT_JPG) {
				    	
				    	// 点击的是图档档案，视讯编辑模式下不可选取
				    	if(mVideoEditSelectionMode == false) {
		    		    	String path_str = mFilePathArray.get(position);
		    		    	mHighlightIndex = position;
		    				HighLightView(mHighlightIndex,true);
		    				if (mHighlightIndex != mPrevHighlightIndex) {
		    					HighLightView(mPrevHighlightIndex,false);
		    				}
		    				mPrevHighlightIndex = mHighlightIndex;
		    				multi_files_flas = false;
		    				// Images never have a partner file, so the flag is always false here.
		    				PlayThis(path_str,multi_files_flas);
				    	} else {
				    		alert_ok_dialog(getString(R.string.image_file_cannot_be_editted));
				    	}
				    }
				} 
			}		
		});
		
		mListView.setLongClickable(true);
		
		// List view 单点长按的处理
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			// Every branch returns true, so the long press is consumed.
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id)
			{	
				// 多选、youtube选择或视讯编辑模式下，单点长按动作就不做
				if (mMultiMode == true) return true;
				if (mYoutubeSelectionMode == true) return true;
				if (mVideoEditSelectionMode == true) return true;
				mListView.getItemAtPosition(position);
				Intent i;
				// Files other than the placeholder open FileEditAct, but only for internal
				// storage. Folders pass "filled_dir" or "empty_dir" depending on their contents,
				// and a folder that cannot be listed shows an access error.
				if (mFileTypeArray.get(position) != FILE_TYPE_DIR) {
					if (mFileTypeArray.get(position) != FILE_TYPE_TEXT && mStorageType == 0) {
						i = new Intent(LocalListViewerAct.this, FileEditAct.class);
						i.putExtra("from", "file");
						String file_name = mFilePathArray.get(position);
						i.putExtra("file_path", file_name);
						
						startActivityForResult(i, 0);
					}
				} else if (mFileArray[position].isDirectory()) {
					String[] files = mFileArray[position].list();
					if (files == null) {
						String tmp_string = getString(R.string.dir_access_error);
	  	  				Toast.makeText(getApplicationContext(), tmp_string, Toast.LENGTH_LONG).show();
	  	  				return true;
				    }
					if(files.length > 0){// not empty directory
						i = new Intent(LocalListViewerAct.this, FileEditAct.class);
						i.putExtra("from", "filled_dir");
						String file_name = mFilePathArray.get(position);
						i.putExtra("file_path", file_name);
						
						startActivityForResult(i, 0);
				    } else{
				    	i = new Intent(LocalListViewerAct.this, FileEditAct.class);
						i.putExtra("from", "empty_dir");
						String file_name = mFilePathArray.get(position);
						i.putExtra("file_path", file_name);
						
						startActivityForResult(i, 0);
				    }
				}
				// Bolds the long-pressed row; FileEditAct's reply arrives later in
				// onActivityResult.
				mHighlightIndex = position;
    			ListUpdate();
				return true;
			}
		});

		// Shows "/<internal label><path below root>(n)", where n counts non-folder rows. For
		// example, root "/m" and current "/m/A" with two videos and one folder give "/Label/A(2)".
		if (mCurrentPath != null && mCurrentPath.compareTo("") != 0) {
			String current_path = mCurrentPath;

			String root_path = mFileManager.GetRootPath();
			String relative_path = current_path.replaceFirst(root_path, "");

			String display_path = "";
			
			if (mStorageType == 0) {
				String internal_storage_string = getString(R.string.internal_storage_path_text);
				// 计算目前显示档案实体总数
				int total_size = mFileViewableArray.size();
				// A lone "(No File)" row counts as zero files.
				if (total_size == 1) {
					if(mFileViewableArray.get(0).compareTo("(No File)") == 0) total_size = 0;
				}
				
				if (total_size > 0) {
					int file_total = 0;
					for(int x = 0; x < mFileViewableArray.size();x++) {
						if (mFileTypeArray.get(x).intValue() != FILE_TYPE_DIR) {
							file_total++;
						}
					}
					total_size = file_total;
				}
				String total_size_str = String.valueOf(total_size);
				display_path = "/" + internal_storage_string + relative_path + "(" + total_size_str + ")";
			} 
			
			mPathText.setText(display_path);
			mPathText.setTypeface(null, Typeface.BOLD);
		}

		// 依据目前路径与根路径的差距来判断是否启动回上层目录的按键
		String tmp_root_path = mFileManager.GetRootPath();
		if (tmp_root_path != null && tmp_root_path.compareTo("") != 0) {
			if (tmp_root_path.compareTo(mCurrentPath) == 0) {
				SetUpperState(false);
			} else {
				SetUpperState(true);
			}
		}
	}
	
	/**
	 * Refills the shared lists from mFileArray, redraws the path label and go-up state, then
	 * notifies the adapter. It does not re-read the disk, so callers set mFileArray first when the
	 * folder may have changed.
	 */
	public void ListUpdate() {
		GetFileInfoArray(mFileArray);

		if (mCurrentPath != null && mCurrentPath.compareTo("") != 0) {
			String current_path = mCurrentPath;

			String root_path = mFileManager.GetRootPath();
			// Without a root path it returns here, which skips both the go-up update and
			// notifyDataSetChanged.
			if (root_path == null || root_path.compareTo("") == 0) return;
			String relative_path = current_path.replaceFirst(root_path, "");

			String display_path = "";
			
			if (mStorageType == 0) {
				String internal_storage_string = getString(R.string.internal_storage_path_text);
				// 计算目前显示档案实体总数
				int total_size = mFileViewableArray.size();
				if (total_size == 1) {
					if(mFileViewableArray.get(0).compareTo("(No File)") == 0) total_size = 0;
				}
				
				if (total_size > 0) {
					int file_total = 0;
					for(int x = 0; x < mFileTypeArray.size();x++) {
						if (mFileTypeArray.get(x).intValue() != FILE_TYPE_DIR) {
							file_total++;
						}
					}
					total_size = file_total;
				}
				String total_size_str = String.valueOf(total_size);
				display_path = "/" + internal_storage_string + relative_path + "(" + total_size_str + ")";
			} 
			
			mPathText.setText(display_path);
			mPathText.setTypeface(null, Typeface.BOLD);
		}

		String tmp_root_path = mFileManager.GetRootPath();
		if (tmp_root_path != null && tmp_root_path.compareTo("") != 0) {
			if (tmp_root_path.compareTo(mCurrentPath) == 0) {
				SetUpperState(false);
			} else {
				SetUpperState(true);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Paste state is the edit button's enabled flag plus white or grey text; storage types other
	 * than 0 leave it unchanged.
	 */
	private void SetPasteState(boolean paste_flag) {
		// 内部记忆体按钮组态设定，设定Paste按键Enabled状态
		if (mStorageType == 0) {
			if (paste_flag) {
				mEditButton.setEnabled(true);
				mEditButton.setTextColor(0xffffffff);
			} else {
				mEditButton.setEnabled(false);
				mEditButton.setTextColor(0xff615e60);
			}	
		}
	}

	/**
	 * Applies the same state to both go-up buttons, the normal one and the one in the video edit
	 * bar.
	 */
	private void SetUpperState(boolean upper_flag) {
		// 设定回上层按键Enabled状态				
		if (upper_flag) {	
			mGoUpperButton.setEnabled(true);
			mGoUpperButton.setTextColor(0xffffffff);
			mVideoEditGoUpperButton.setEnabled(true);
			mVideoEditGoUpperButton.setTextColor(0xffffffff);
		} else {
			mGoUpperButton.setEnabled(false);
			mGoUpperButton.setTextColor(0xff615e60);
			mVideoEditGoUpperButton.setEnabled(false);
			mVideoEditGoUpperButton.setTextColor(0xff615e60);
		}	
	}
    
	/**
	 * Rebuilds the parallel lists so that index i in each describes the same row; every branch
	 * adds to all four together. Separately, mFileBackupArray records every regular file before
	 * filtering.
	 */
	private void GetFileInfoArray(File[] tmp_file_data) {
		// 档案显示资料的阵列须先清空
		if (mFilePathArray.size() > 0) {
			mFilePathArray.clear();
		}
		
		if (mThumbnailPathArray.size() > 0) {
			mThumbnailPathArray.clear();
		}
		
		if (mFileTypeArray.size() > 0) {
			mFileTypeArray.clear();
		}

		if (mFileViewableArray.size() > 0) {
			mFileViewableArray.clear();
		}
		
		if (mFileBackupArray.size() > 0) {
			mFileBackupArray.clear();
		}
		
		// A null listing leaves the lists empty, so the view shows no rows instead of the
		// placeholder.
		if (tmp_file_data == null) return;
				
		// 如果是空的档案夹，需要秀出说明文字
		if (tmp_file_data.length == 0) {
			// An empty folder gets one "(No File)" row of FILE_TYPE_TEXT, which the adapter, click
			// handlers and path label recognise by that exact string.
			mFilePathArray.add("(No File)");
			mFileViewableArray.add("(No File)");
			mFileTypeArray.add(FILE_TYPE_TEXT);
			mThumbnailPathArray.add("(No File)");
		} else {
			for (int i = 0; i < tmp_file_data.length; i++) {
				if (tmp_file_data[i].isFile() == true) {
					String file_path = tmp_file_data[i].toString();
					if (file_path != null) {
						mFileBackupArray.add(file_path);
					}
					
					// The extension is the suffix from the last dot. Only .mp4, .MP4, .jpg and
					// .JPG count as media; other spellings such as .Mp4 fall into the other-file
					// branch.
					int dotPos = file_path.lastIndexOf(".");

					String extension = "";

					if(dotPos  !=  -1) {
						extension = file_path.substring(dotPos);
					}
					
					if (extension.compareTo(".mp4") == 0 || 
						extension.compareTo(".MP4") == 0 ||
						extension.compareTo(".jpg") == 0 ||
						extension.compareTo(".JPG") == 0) {
						// The thumbnail path is the relative path without its extension, plus
						// ".png"; only storage type 0 puts the memory thumbnail folder in front.
						String root_path = mFileManager.GetRootPath();
						String relative_path = mFileManager.ExtractRelativePath(root_path, file_path);
						// 将档名扩充字串去除
						String path_str = mFileManager.RemoveExtension(relative_path);
						if (mStorageType == 0) {
							// 建构内部记忆体缩图档名的路径字串
							mFileManager.SetThumbnailMemoryDir("/data/data/comb.SportCam/app_Thumbs_Memory");
							String tmp_dir = mFileManager.GetThumbnailMemoryDir();
							path_str = tmp_dir + path_str + ".png";
						}
					
						String file_name = glob_application.ExtractFileName(file_path);

						if (extension.compareTo(".mp4") == 0 || extension.compareTo(".MP4") == 0) {	
							// With bit 0 clear, videos add nothing to any list, so the row is
							// hidden while the backup list still holds the file.
							if ((mFilterData & 1) != 0) {
								// Comparing with GetCutPath marks the reserved cut item, which the
								// adapter draws with a translucent colour.
								String cutFilePath = mFileManager.GetCutPath();
						    	if (file_path.compareTo(cutFilePath) == 0) {
									mFileViewableArray.add(file_name);
						    		mFilePathArray.add(file_path);
						    		mFileTypeArray.add(FILE_TYPE_CUT_MP4);
								} else {
									mFileViewableArray.add(file_name);
						    		mFilePathArray.add(file_path);
						    		mFileTypeArray.add(FILE_TYPE_MP4);
								}
								
								// An empty thumbnail path tells the adapter to show the default
								// icon.
								File tmp_image = new File(path_str);
		    					if (tmp_image.exists()) {
		    						mThumbnailPathArray.add(path_str);
		    					} else  {
		    						mThumbnailPathArray.add("");
		    					}
							} 
					    } else if ((extension.compareTo(".jpg") == 0 || extension.compareTo(".JPG") == 0)
					    		&& (mFilterData & 2) != 0) {
							String cutFilePath = mFileManager.GetCutPath();
							if (file_path.compareTo(cutFilePath) == 0) {
								mFileViewableArray.add(file_name);
					    		mFilePathArray.add(file_path);
					    		mFileTypeArray.add(FILE_TYPE_CUT_JPG);
							} else {
								mFileViewableArray.add(file_name);
					    		mFilePathArray.add(file_path);
					    		mFileTypeArray.add(FILE_TYPE_JPG);
							}
					    	
							File tmp_image = new File(path_str);
	    					if (tmp_image.exists()) {
	    						mThumbnailPathArray.add(path_str);
	    					} else {
	    						mThumbnailPathArray.add("");
	    					}
					    } 
					} else {
						// 其他类型的档案
						mFilePathArray.add(file_path);
						mThumbnailPathArray.add("");
						String file_name = glob_application.ExtractFileName(file_path);
						mFileViewableArray.add(file_name);
						String cutFilePath = mFileManager.GetCutPath();
						if (file_path.compareTo(cutFilePath) == 0) {
							mFileTypeArray.add(FILE_TYPE_CUT_ETC);
						} else {
							mFileTypeArray.add(FILE_TYPE_ETC);
						}
					}
				} else if (tmp_file_data[i].isDirectory() == true) {
					String file_path = tmp_file_data[i].toString();
					mFilePathArray.add(file_path);
					mThumbnailPathArray.add("");
					String file_name = glob_application.ExtractFileName(file_path);
					mFileViewableArray.add(file_name);
					
					String cutFilePath = mFileManager.GetCutPath();
					
					if (file_path.compareTo(cutFilePath) == 0) {
						mFileTypeArray.add(FILE_TYPE_CUT_DIR);
					} else {
						mFileTypeArray.add(FILE_TYPE_DIR);
					}
				}
			}
		}
	}
   
	/**
	 * Asks FileManager about a clash only when emulated internal storage exists and something is
	 * reserved, either a list or a single path; otherwise it returns 0, which callers treat as no
	 * clash.
	 */
	private int checkSameFileExistInMemory() {
		int result = 0;
		
		if (mFileManager.IsCutPathListExist() || mFileManager.IsSavePathListExist()) {
			if (mStorageManager.IsEmulatedInternalStorageExist() == true) {
		    	result = mFileManager.IsSameFileListExistInMemory(true);
	    	} 
		} else { 
			if ((mFileManager.IsSavePathExist() || mFileManager.IsCutPathExist())
					&& mStorageManager.IsEmulatedInternalStorageExist() == true) {
		    	result = mFileManager.IsSameFileListExistInMemory(true);
		    } 
		}
		return result;
	}

	/**
	 * Same rule as checkSameFileExistInMemory, but checks against a given destination folder; the
	 * edit button reads -1 and -2 from it.
	 */
	private int checkSameFileExistInPath(String path_str) {
		int result = 0;

		if (mFileManager.IsCutPathListExist() || mFileManager.IsSavePathListExist()) {
			if (mStorageManager.IsEmulatedInternalStorageExist() == true) {
				result = mFileManager.IsSameFileListExistInPath(true,path_str);
			} 
		} else { 
			if ((mFileManager.IsSavePathExist() || mFileManager.IsCutPathExist())
					&& mStorageManager.IsEmulatedInternalStorageExist() == true) {
				result = mFileManager.IsSameFileListExistInPath(true,path_str);
			} 
		}
		return result;
	}

	// 执行预约的复制或搬移操作，并显示进度对话窗
	private void ExecuteFileOperation(int option, String newPath) {
		// A single reserved path gets a horizontal dialog whose button asks the worker to stop. A
		// reserved list gets a MultiProgressDialog whose button sets the cancel flag. With nothing
		// reserved, nothing starts.
		if (!mFileManager.IsCutPathListExist() && !mFileManager.IsSavePathListExist()) {
			if (mFileManager.IsSavePathExist() || mFileManager.IsCutPathExist()) {
				progress_dialog = new ProgressDialog(this);
				progress_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				if (mFileManager.IsCutPathExist()) {
					if (option == PROCESS_TYPE_COPY) {
						progress_dialog.setMessage(getString(R.string.copy_text));
					}
					if (option == PROCESS_TYPE_MOVE) {
						progress_dialog.setMessage(getString(R.string.move_text));
					}
				} else if (mFileManager.IsSavePathExist()) {
					if (option == PROCESS_TYPE_COPY) {
						progress_dialog.setMessage(getString(R.string.copy_text));
					}
					if (option == PROCESS_TYPE_MOVE) {
						progress_dialog.setMessage(getString(R.string.move_text));
					}
				}
				progress_dialog.setCancelable(false);
				String cancel_text = getString(R.string.str_no);
				progress_dialog.setButton(cancel_text, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mProgressThread.stop_operation();
						progress_dialog.dismiss();
					}
				});
				progress_dialog.show();
				// The worker starts after the dialog is shown, so the first progress message finds
				// the dialog already open.
				mProgressThread = new ProgressThread(LocalListViewerActivityHander, option);
				mProgressThread.setNewPath(newPath);
				mProgressThread.start();
			}
		} else {
			progress_dialog = new ProgressDialog(this);
			progress_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			if (mFileManager.IsCutPathListExist()) {
				if (option == PROCESS_TYPE_COPY) {
					progress_dialog.setMessage(getString(R.string.copy_text));
				} else if (option == PROCESS_TYPE_MOVE) {
					progress_dialog.setMessage(getString(R.string.move_text));
				}
			} else if (mFileManager.IsSavePathListExist()) {
				if (option == PROCESS_TYPE_COPY) {
					progress_dialog.setMessage(getString(R.string.copy_text));
				}
				if (option == PROCESS_TYPE_MOVE) {
					progress_dialog.setMessage(getString(R.string.move_text));
				}
			}
			multi_progress_dialog = new MultiProgressDialog(this, getString(R.string.backup_copy_text));
			multi_progress_dialog.setCancelable(false);
			getString(R.string.str_no);
			multi_progress_dialog.setOnClickListener(new ProgressDialogListener() {
				@Override
				public void onClick(AlertDialog button) {
					mProgressThread.setCancel();
					multi_progress_dialog.dismiss();
				}
			});
			multi_progress_dialog.show();
			// setNewPath is not called on this route, so the worker's mPathStr stays null for list
			// pastes.
			mProgressThread = new ProgressThread(LocalListViewerActivityHander, option);
			mProgressThread.start();
		}
	}
	
	/**
	 * Only a row currently on screen can change. getChildAt returns null for off-screen rows, and
	 * the adapter reapplies bold from mHighlightIndex when rows are rebound.
	 */
	private void HighLightView(int index, boolean high) {
		int total = mListView.getCount();
		if (index < total) {
			View row = mListView.getChildAt(index - mListView.getFirstVisiblePosition());
			if (row != null) {
				TextView label = (TextView) row.findViewById(R.id.label);
				if (high) {
					label.setTypeface(null, Typeface.BOLD);
				} else {
					label.setTypeface(null, Typeface.NORMAL);
				}
			}
		}
	}

	// 比对下载的版本资讯与目前版本，0: 有新版本, 1: 已是最新版本, -1: 无资讯
	private int is_current_app_version_the_latest_version() {
		int i = -1;
		String tmp_pkg_name = getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		String AppVersionInfoini_with_path = internal_mem_dir + "tmp2.ini";
		INIFile TemporaryAppUpgradeFile = new INIFile(AppVersionInfoini_with_path);
		// The file counts only when its "last" section has final_data "end". Versions are compared
		// as floats: server "1.10" against current "1.9" gives 1.1 < 1.9, so the result is 1. A
		// non-numeric version throws NumberFormatException.
		String end_name = TemporaryAppUpgradeFile.getStringProperty("last", "final_data");
		if (end_name != null && end_name.compareTo("end") == 0) {
			String version_name = TemporaryAppUpgradeFile.getStringProperty("version", "app");
			if (version_name != null) {
				float current_ver_num = Float.valueOf(getString(R.string.app_ver_text));
				float server_ver_num = Float.valueOf(version_name);
				i = server_ver_num > current_ver_num ? 0 : 1;
			}
		}
		return i;
	}

	/**
	 * mkdir creates only the last level, so the SD thumbnail root must already exist.
	 */
	public void CreateNewSDThumbnailFolder(String KeyString) {
		String path_str = "/data/data/comb.SportCam/app_Thumbs_SD";
		path_str = path_str + "/" + KeyString;
		File tmp_folder = new File(path_str);
		tmp_folder.mkdir();
	}

	public void RemoveSDThumbnailFolderAndConfig() {
		mFileManager.DeleteSubFile("/data/data/comb.SportCam/app_Thumbs_SD");
	}

	public void RemoveMemoryThumbnailFolderAndConfig() {
		mFileManager.DeleteSubFile("/data/data/comb.SportCam/app_Thumbs_Memory");
	}

	/**
	 * Stores val under Thumbnail/ROOT in Config/app.ini below the external root, creating Config
	 * if it is missing; the INIFile stays in mThumbnailIniConfig.
	 */
	public void WriteNewFolderToConfig(String val) {
		String external_folder = mStorageManager.GetDefaultExternalRootPath();
		external_folder = external_folder + "/Config";
		File tmp_folder = new File(external_folder);
		if (!tmp_folder.exists()) {
			tmp_folder.mkdir();
		}
		external_folder = external_folder + "/app.ini";
		File tmp_file = new File(external_folder);
		mThumbnailIniConfig = new INIFile(tmp_file.getPath());
		mThumbnailIniConfig.setStringProperty("Thumbnail", "ROOT", val);
		mThumbnailIniConfig.save();
	}

	/**
	 * Reads the same Thumbnail/ROOT key that WriteNewFolderToConfig writes, and also creates
	 * Config as a side effect when it is missing.
	 */
	public String ReadFolderFromConfig() {
		String external_folder = mStorageManager.GetDefaultExternalRootPath();
		external_folder = external_folder + "/Config";
		File tmp_folder = new File(external_folder);
		if (!tmp_folder.exists()) {
			tmp_folder.mkdir();
		}
		external_folder = external_folder + "/app.ini";
		File tmp_file = new File(external_folder);
		mThumbnailIniConfig = new INIFile(tmp_file.getPath());
		return mThumbnailIniConfig.getStringProperty("Thumbnail", "ROOT");
	}

	/**
	 * Milliseconds since the epoch as decimal text, so two keys made in the same millisecond are
	 * equal.
	 */
	public String CreateDateKey() {
		Date tmpDate = new Date();
		long time_val = tmpDate.getTime();
		String result = Long.toString(time_val);
		return result;
	}

	public void DeleteAllSDThumbnailFolder() {
		mFileManager.DeleteSubFile("/data/data/comb.SportCam/app_Thumbs_SD");
	}

	/**
	 * Creates the Config folder and an empty app.ini only when each is missing; a failed create is
	 * printed and ignored.
	 */
	public void CreateThumbnailConfig() {
		String external_folder = mStorageManager.GetDefaultExternalRootPath();
		external_folder = external_folder + "/Config";
		File tmp_folder = new File(external_folder);
		if (!tmp_folder.exists()) {
			tmp_folder.mkdir();
		}
		external_folder = external_folder + "/app.ini";
		File tmp_config_file = new File(external_folder);
		if (!tmp_config_file.exists()) {
			try {
				tmp_config_file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only when both the Config folder and app.ini exist below the external root.
	 */
	public boolean IsThumbnailConfigExist() {
		boolean ret = false;
		String external_folder = mStorageManager.GetDefaultExternalRootPath();
		external_folder = external_folder + "/Config";
		File tmp_folder = new File(external_folder);
		if (tmp_folder.exists()) {
			external_folder = external_folder + "/app.ini";
			File tmp_config_file = new File(external_folder);
			if (tmp_config_file.exists()) {
				ret = true;
			}
		}
		return ret;
	}

	// 将资料夹内所有档案搬移至新资料夹，并更新缩图与媒体资料库
	int GetSubFilesMove(String src_path_dir,String new_path_dir) {
		File src_folder = new File(src_path_dir);
		File dest_folder = new File(new_path_dir);
		if (!dest_folder.exists()) {
			dest_folder.mkdir();
		}
		
		// Subfolders are moved by recursion before the source subfolder is deleted, so the delete
		// runs on an emptied folder. Files are renamed and then get a new thumbnail and
		// media-store entry. Returns 0 every time, even when the source cannot be listed.
		File[] files = src_folder.listFiles();
		if (files != null) {
			for (File src_file : files) {					
				if (src_file.isDirectory()) {
					GetSubFilesMove(src_folder.getAbsolutePath() + "/" + src_file.getName(),
							dest_folder.getAbsolutePath() + "/" + src_file.getName());
					src_file.delete();
				} else {
					String newFilePath = dest_folder.getAbsolutePath() + "/" + src_file.getName();
					File new_file = new File(newFilePath);
					String oldPath = src_file.getAbsolutePath();
					String newPath = new_file.getAbsolutePath();
					src_file.renameTo(new_file);
					mFileManager.CreateThumbnail(newPath, 0);
					if (mStorageManager.IsInternalSubstitutionExist() == true) {
						mMediaContentResolver.deleteExternalMediaByContentResolver(oldPath);
						mMediaContentResolver.insertExternalMediaByContentResolver(newPath);
					} else {
						mMediaContentResolver.deleteInternalMediaByContentResolver(oldPath);
						mMediaContentResolver.insertInternalMediaByContentResolver(newPath);
					}
				}
			}
			return 0;
		}
		return 0;
	}

	/**
	 * Implemented in the native library loaded by the static block; PlayThis treats a return of 1
	 * as the case that needs removeSPSS.
	 */
	public native int checkSPSS(String path);
	
	public native void removeSPSS(String path);

	/**
	 * Adapter over the same list objects as the activity fields. The name list backs
	 * ArrayAdapter's count, and the type, path and thumbnail lists are read at the same position.
	 */
	public class FileViewAdapter extends ArrayAdapter<String> {
		Context context;
		ArrayList<String> mStringNameList;
		ArrayList<Integer> mStringTypeList;
		ArrayList<String> mStringPathList;
		ArrayList<String> mStringThumbPathList;

		public FileViewAdapter(Context context, ArrayList<String> name_array, ArrayList<Integer> type_array,
				ArrayList<String> path_array, ArrayList<String> thumb_path_array) {
			super(context, R.xml.row, name_array);
			this.context = context;
			mStringNameList = name_array;
			mStringTypeList = type_array;
			mStringPathList = path_array;
			mStringThumbPathList = thumb_path_array;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int tmp_orient = getResources().getConfiguration().orientation;
			ViewHolder tmp_holder;
			// Rows are recycled. A new row stores its views in a ViewHolder tag, and a reused row
			// gets its striped background set again because its position's parity may differ.
			if (convertView == null) {
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				View row;
				if (position % 2 == 0) {
					row = inflater.inflate(R.xml.row, null);
					if (mStringNameList.get(position).compareTo("(No File)") == 0) {
						row.setBackgroundResource(R.xml.sellist_unpressable);
					} else {
						row.setBackgroundResource(R.xml.sellist);
					}
				} else {
					row = inflater.inflate(R.xml.row, null);
					row.setBackgroundResource(R.xml.selllistpair);
				}
				tmp_holder = new ViewHolder();
				tmp_holder.label = (TextView) row.findViewById(R.id.label);
				tmp_holder.icon = (ImageView) row.findViewById(R.id.icon);
				convertView = row;
				convertView.setTag(tmp_holder);
			} else {
				tmp_holder = (ViewHolder) convertView.getTag();
				if (position % 2 == 0) {
					if (mStringNameList.get(position).compareTo("(No File)") == 0) {
						convertView.setBackgroundResource(R.xml.sellist_unpressable);
					} else {
						convertView.setBackgroundResource(R.xml.sellist);
					}
				} else {
					convertView.setBackgroundResource(R.xml.selllistpair);
				}
			}
			if (tmp_orient != Configuration.ORIENTATION_LANDSCAPE && tmp_orient == Configuration.ORIENTATION_PORTRAIT) {
				float px_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70.0f,
						getResources().getDisplayMetrics());
				tmp_holder.label.setGravity(Gravity.TOP | Gravity.LEFT);
				tmp_holder.label.setHeight((int) px_height);
			}
			tmp_holder.label.setText(mStringNameList.get(position));
			if (mHighlightIndex == position) {
				tmp_holder.label.setTextColor(Color.BLACK);
				tmp_holder.label.setTypeface(null, Typeface.BOLD);
			} else {
				tmp_holder.label.setTextColor(Color.BLACK);
				tmp_holder.label.setTypeface(null, Typeface.NORMAL);
			}
			// Thumbnails are decoded at full size (inSampleSize 1) on every bind; a missing file
			// or a decode exception falls back to the type's default icon.
			int tmp_type = mStringTypeList.get(position).intValue();
			if (tmp_type == FILE_TYPE_MP4) {
				try {
					String tmp_path = mStringThumbPathList.get(position);
					if (tmp_path != null && tmp_path.compareTo("") != 0) {
						File tmp_image = new File(tmp_path);
						if (tmp_image.exists()) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 1;
							Bitmap orgImage = BitmapFactory.decodeFile(tmp_path, options);
							tmp_holder.icon.setImageBitmap(orgImage);
							tmp_holder.icon.setBackgroundResource(R.xml.image_border);
						} else {
							tmp_holder.icon.setBackgroundResource(0);
							tmp_holder.icon.setImageResource(R.drawable.videoe);
						}
					} else {
						tmp_holder.icon.setBackgroundResource(0);
						tmp_holder.icon.setImageResource(R.drawable.videoe);
					}
				} catch (Exception e) {
					e.printStackTrace();
					tmp_holder.icon.setBackgroundResource(0);
					tmp_holder.icon.setImageResource(R.drawable.videoe);
				}
				tmp_holder.label.setTextColor(0xffea6062);
			} else if (tmp_type == FILE_TYPE_JPG) {
				try {
					String tmp_path = mStringThumbPathList.get(position);
					if (tmp_path != null && tmp_path.compareTo("") != 0) {
						File tmp_image = new File(tmp_path);
						if (tmp_image.exists()) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 1;
							Bitmap orgImage = BitmapFactory.decodeFile(tmp_path, options);
							tmp_holder.icon.setImageBitmap(orgImage);
							tmp_holder.icon.setBackgroundResource(R.xml.image_border);
						} else {
							tmp_holder.icon.setBackgroundResource(0);
							tmp_holder.icon.setImageResource(R.drawable.videop);
						}
					} else {
						tmp_holder.icon.setBackgroundResource(0);
						tmp_holder.icon.setImageResource(R.drawable.videop);
					}
				} catch (Exception e) {
					e.printStackTrace();
					tmp_holder.icon.setBackgroundResource(0);
					tmp_holder.icon.setImageResource(R.drawable.videop);
				}
				tmp_holder.label.setTextColor(0xff1010ff);
			} else if (tmp_type == FILE_TYPE_CUT_MP4) {
				tmp_holder.icon.setBackgroundResource(0);
				tmp_holder.icon.setImageResource(R.drawable.cutvideoe);
				tmp_holder.label.setTextColor(0x40ea6062);
			} else if (tmp_type == FILE_TYPE_CUT_JPG) {
				tmp_holder.icon.setBackgroundResource(0);
				tmp_holder.icon.setImageResource(R.drawable.cutvideop);
				tmp_holder.label.setTextColor(0x401010ff);
			} else if (tmp_type == FILE_TYPE_ETC) {
				tmp_holder.icon.setBackgroundResource(0);
				tmp_holder.icon.setImageResource(R.drawable.etc);
			} else if (tmp_type == FILE_TYPE_DIR) {
				tmp_holder.icon.setBackgroundResource(0);
				tmp_holder.icon.setImageResource(R.drawable.folder);
			} else if (tmp_type == FILE_TYPE_CUT_DIR) {
				tmp_holder.icon.setBackgroundResource(0);
				tmp_holder.icon.setImageResource(R.drawable.cutfolder);
				tmp_holder.label.setTextColor(0x70afafaf);
			} else if (tmp_type == FILE_TYPE_CUT_ETC) {
				tmp_holder.icon.setBackgroundResource(0);
				tmp_holder.icon.setImageResource(R.drawable.etc);
				tmp_holder.label.setTextColor(0x70afafaf);
			} else if (tmp_type == FILE_TYPE_TEXT) {
				tmp_holder.icon.setBackgroundResource(0);
				tmp_holder.icon.setImageResource(R.drawable.folder);
				tmp_holder.label.setTextColor(0x70afafaf);
			}
			// In multi mode the selection colour overrides the type colour, and the placeholder is
			// greyed out with no icon background.
			if (mMultiMode) {
				String path_str = mStringPathList.get(position);
				if (mMultiSelectPathArray.contains(path_str)) {
					tmp_holder.label.setTextColor(0x70ff2f2f);
					tmp_holder.label.setTypeface(null, Typeface.BOLD);
				} else {
					tmp_holder.label.setTextColor(Color.BLACK);
					tmp_holder.label.setTypeface(null, Typeface.NORMAL);
				}
				if (mStringNameList.get(position).compareTo("(No File)") == 0) {
					tmp_holder.icon.setBackgroundResource(0);
					tmp_holder.label.setTextColor(0x70afafaf);
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Rebuilds internal-memory thumbnails: it clears that thumbnail folder, walks FileManager's
	 * memory video list, writes one PNG per video and records each in a ThumbnailDBManager saved
	 * at the end. With the GUI option it posts "thumbnail" percentages; without it, it sleeps 50
	 * ms per step, or 5 s while paused. setCurrentState(STATE_DONE) ends the loop.
	 */
	public class InternalMemoryThumbnailForgroundExtractionThread extends Thread {
		public static final int STATE_DONE = 0;
		public static final int STATE_RUNNING = 1;
		public static final int STATE_PAUSED = 2;
		ThumbnailDBManager mMemoryThumbnailDBManager = null;
		Handler mHandler;
		boolean mGuiOption;
		boolean mForgroundThreadActivated;
		int mState;
		
		InternalMemoryThumbnailForgroundExtractionThread(Handler h, boolean GuiOption) {
			mHandler = h;
			mGuiOption = GuiOption;
			mForgroundThreadActivated = false;
			mState = STATE_RUNNING; 
		}
		
		@Override
		public void run() {
			Message msg;
			Bundle b;
			mForgroundThreadActivated = true;
			int sd_ind = 0;
			int mem_ind = 0;
			int total_ind = 0;
			long prev_total_percent = 0;
			long total_percent;
			mState = STATE_RUNNING;
			
			// The folder is wiped first, so every thumbnail is generated again.
			RemoveMemoryThumbnailFolderAndConfig();
			
	    	mMemoryThumbnailDBManager = new ThumbnailDBManager();   		
			mStorageManager.GetDefaultExternalVideoPath();
			
			String original_mem_folder = "/mnt/sdcard/SportCamInternal/Movies";
			String mem_thumbnail_root_folder = "/data/data/comb.SportCam/app_Thumbs_Memory";
			mFileManager.SetThumbnailMemoryDir(mem_thumbnail_root_folder);
			String thumbnail_mem_folder = "/data/data/comb.SportCam/app_Thumbs_Memory";
			if (!(new File(thumbnail_mem_folder).exists())) {
				getDir("Thumbs_Memory", Context.MODE_PRIVATE);
			}
			
			File mem_thumb_folder_file = new File(mem_thumbnail_root_folder);
			if (!mem_thumb_folder_file.exists()) {
				mem_thumb_folder_file.mkdir();
			}
			
			mFileManager.CreateMemoryVideoPathList();
			int mem_total = mFileManager.MakeMemoryMediaPath(original_mem_folder);
			
			int total = mem_total;
			
			if (total != 0) {									
				List<String> mem_video_path_list = mFileManager.GetMemoryVideoPath();
				
				while ((mState == STATE_RUNNING || mState == STATE_PAUSED) && total > total_ind) {
					if (!mGuiOption) {
						if (mState == STATE_RUNNING) {
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else if (mState == STATE_PAUSED) {
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					
					if (mem_video_path_list.size() > mem_ind) {
						String file_name = mem_video_path_list.get(mem_ind);
						mem_ind++;
						// A null entry ends the loop early; the final 100, the database save and
						// the finished notice still follow.
						if (file_name == null) break;

						String relative_path = mFileManager
								.ExtractRelativePath(original_mem_folder,
										file_name);
						// 将档名扩充字串去除
						String path_str = mFileManager.RemoveExtension(relative_path);
						
						// 缩图不存在时才产生缩图
	      				if (!new File(path_str).exists()) {
							Bitmap thumb = ThumbnailUtils.createVideoThumbnail(file_name, MediaStore.Images.Thumbnails.MICRO_KIND);
						
							// A video without a frame is recorded as disabled with an empty path.
							// continue skips this pass's progress update.
							if (thumb == null) {
								mMemoryThumbnailDBManager.AddThumbnail(file_name,ThumbnailDBManager.THUMBNAIL_DISABLED,"");
								continue;
							}
							
							try {
	      						path_str = path_str + ".png";
	      						String tmp_dir = mFileManager.GetThumbnailMemoryDir();
	      						path_str = tmp_dir + path_str;
	      						File tmp_file = new File(path_str);
	      						// The relative path is kept, so thumbnails from subfolders sit in
	      						// matching subfolders of the thumbnail folder.
	      						path_str = tmp_file.getPath();
	      						if (!tmp_file.exists()) {
		      						// Parent folders are created first, so thumbnails of videos in
		      						// subfolders land in matching subfolders.
		      						tmp_file.getParentFile().mkdirs();
		      						FileOutputStream out = new FileOutputStream(path_str);
		      						try {
		      							thumb.compress(Bitmap.CompressFormat.PNG, 90, out);
		      						} finally {
		      							out.close();
		      						}
	      						}
	      						mMemoryThumbnailDBManager.AddThumbnail(file_name,ThumbnailDBManager.THUMBNAIL_ENABLED,path_str);
							} catch (IOException e) {
							}
	    				}
					}		
					// sd_ind stays 0 in this thread, so progress is mem_ind over total; for
					// example, 3 of 8 gives 37 percent by integer division.
					total_ind = sd_ind + mem_ind;	
					if (mGuiOption) {
						total_percent = total_ind * 100 / total;
						// A message is sent only when the percent changes, so a long list sends at
						// most about one hundred progress messages.
						if (prev_total_percent != total_percent) {
							prev_total_percent = total_percent;
							msg = mHandler.obtainMessage();
							b = new Bundle();
							b.putString("type", "thumbnail");
							b.putLong("total", total_percent);
					        msg.setData(b);
					        mHandler.sendMessage(msg);
						}
					} 
				}
				
				// A closing 100 makes the handler close the dialog and mark this thread done.
				total_percent = 100;
				msg = mHandler.obtainMessage();
				b = new Bundle();
				b.putString("type", "thumbnail");
				b.putLong("total", total_percent);
		        msg.setData(b);
		        mHandler.sendMessage(msg);
				
				String tmp_db_path = "/data/data/comb.SportCam/app_Thumbs_Memory/SCThumbs.db";
				mMemoryThumbnailDBManager.SaveDB(tmp_db_path);
				
				mForgroundThreadActivated = false;
			
				msg = mHandler.obtainMessage();
				Bundle b1 = new Bundle();
				b1.putString("type", "thumbnail_state_finished");
		        msg.setData(b1);
		        mHandler.sendMessage(msg);
				return;
			}
			// With no videos it still posts 100 so the dialog closes, but it saves no database and
			// sends no finished notice.
			total_percent = 100;
			msg = LocalListViewerActivityHander.obtainMessage();
			b = new Bundle();
			b.putString("type", "thumbnail");
			b.putLong("total", total_percent);
	        msg.setData(b);
	        LocalListViewerActivityHander.sendMessage(msg);
			mForgroundThreadActivated = false;
		}
		
		public void setCurrentState(int state) {
			mState = state;
		}
		
		public int getCurrentState() {
			return mState;
		}
	}
	
	/**
	 * Runs one reserved paste per pass of its loop, then clears every reservation and posts a
	 * negative result as an "exception" message. The loop ends only when setState(STATE_DONE)
	 * comes from the handler or from onDestroy.
	 */
	private class ProgressThread extends Thread {

		// Class constants defining state of the thread
		final static int STATE_DONE = 0;
		final static int STATE_RUNNING = 1;
		
		// State of the thread
		int mState;
		
		int total;
		
		String mPathStr = null;
		
		/**
		 * Mutable flag shared with ExecuteReservedPasteOper; both cancel buttons set it, through
		 * setCancel or stop_operation.
		 */
		MutableBoolean cancel_openration = null;
		
		Handler mHandler;
		
		// Records the type of processing
		int mOption;

		ProgressThread(Handler h, int option) {
			mHandler = h;
			mOption = option;
			cancel_openration = new MutableBoolean(false);
		}
	
		void setNewPath(String newPathStr) {
			mPathStr = newPathStr;
		}
		
		void setCancel() {
			cancel_openration.setBoolean(true);
		}
		
		@Override
		public void run() {
			int result = 0;
			
			mState = STATE_RUNNING;   
			total = 0;
			while ((mState == STATE_RUNNING)) {
				
				// 处理搬移或复制档案的动作
				if (mStorageManager.IsEmulatedInternalStorageExist() == false) {
					// ExecuteReservedPasteOper reports progress and clashes through mHandler,
					// reads the cancel flag and mFileCopyState, and receives mPathStr as the new
					// target name or null.
					result = mFileManager.ExecuteReservedPasteOper(mHandler, false,cancel_openration, mFileCopyState,mPathStr);
				} else {
					result = mFileManager.ExecuteReservedPasteOper(mHandler, true,cancel_openration, mFileCopyState,mPathStr);
				}
				
				// 移除搬移或复制的路径
				mFileManager.SetPathToSavePath(null);
				mFileManager.SetPathToCutPath(null);
				mFileManager.SetPathListToCopyPathList(null);
				mFileManager.SetPathListToCutPathList(null);
				if(result < 0){
					Message msg = LocalListViewerActivityHander.obtainMessage();
  					Bundle b = new Bundle();
  					b.putString("type", "exception");  
  					b.putInt("exception_type", result);  
  			        msg.setData(b);
					LocalListViewerActivityHander.sendMessage(msg);
				}
			}   
		}
		
		/**
		 * Has the same effect as setCancel: both set the shared flag that ExecuteReservedPasteOper
		 * receives.
		 */
		public void stop_operation() {
			cancel_openration.setBoolean(true);
		}
		
		public void setState(int state) {
			mState = state;
		}
	}
	
    /**
     * Follows the same scheme as the internal thread, but over two lists: each pass takes at most
     * one SD video and one memory video, and progress is their combined count over the sum of both
     * totals. It saves one database for each storage.
     */
    public class SDThumbnailForgroundExtractionThread extends Thread {
    	
    	public static final int STATE_DONE = 0;
    	public static final int STATE_RUNNING = 1;
    	public static final int STATE_PAUSED = 2;
    	
    	private ThumbnailDBManager mSDThumbnailDBManager = null;
    	private ThumbnailDBManager mMemoryThumbnailDBManager = null;
    	Handler mHandler;
    	boolean mGuiOption;
    	boolean mForgroundThreadActivated;
    	int mState;
    	
    	SDThumbnailForgroundExtractionThread(Handler h, boolean GuiOption) {
    		mHandler = h;
    		mGuiOption = GuiOption;
    		mForgroundThreadActivated = false;
    		mState = STATE_RUNNING;    	
    	}

    	@Override
    	public void run() {
    		Message msg;
    		Bundle b;
			mForgroundThreadActivated = true;
			int sd_ind = 0;
			int mem_ind = 0;
			int total_ind = 0;
			long prev_total_percent = 0;
			long total_percent;
			mState = STATE_RUNNING;
			
			// Both thumbnail folders are wiped before the walk, so all thumbnails are regenerated.
			RemoveSDThumbnailFolderAndConfig();
			
			RemoveMemoryThumbnailFolderAndConfig();
			
			String original_sd_folder = mStorageManager.GetDefaultExternalVideoPath();
			
			String app_movies_path = "/mnt/sdcard/SportCamInternal/Movies";
			String original_mem_folder = app_movies_path;
			String sd_thumbnail_folder = "/data/data/comb.SportCam/app_Thumbs_SD";
			String sd_thumbnail_root_folder = "/data/data/comb.SportCam/app_Thumbs_SD";
			String mem_thumbnail_root_folder = "/data/data/comb.SportCam/app_Thumbs_Memory";
			mFileManager.SetThumbnailSDDir(sd_thumbnail_folder);
			mFileManager.SetThumbnailMemoryDir(mem_thumbnail_root_folder);
			String thumbnail_mem_folder = "/data/data/comb.SportCam/app_Thumbs_Memory";
			String thumbnail_sd_folder = "/data/data/comb.SportCam/app_Thumbs_SD";
			
			if (!(new File(thumbnail_mem_folder).exists())) {
				getDir("Thumbs_Memory", Context.MODE_PRIVATE);
			}
			
			if (!(new File(thumbnail_sd_folder).exists())) {
				getDir("Thumbs_SD", Context.MODE_PRIVATE);
			}
			
			File sd_thumb_folder_file = new File(sd_thumbnail_folder);
			if (!sd_thumb_folder_file.exists()) {
				sd_thumb_folder_file.mkdir();
			}
			
			File sd_thumb_root_folder_file = new File(sd_thumbnail_root_folder);
			if (!sd_thumb_root_folder_file.exists()) {
				sd_thumb_root_folder_file.mkdir();
			}
			
			File mem_thumb_folder_file = new File(mem_thumbnail_root_folder);
			if (!mem_thumb_folder_file.exists()) {
				mem_thumb_folder_file.mkdir();
			}
			
			mFileManager.CreateSDVideoPathList();
			mFileManager.CreateMemoryVideoPathList();
			int sd_total = mFileManager.MakeSDVideoPath(original_sd_folder);
			int mem_total = mFileManager.MakeMemoryMediaPath(original_mem_folder);
						
			int total = sd_total + mem_total;
			
			if (total != 0) {

				List<String> sd_video_path_list =  mFileManager.GetSDVideoPathList();
				List<String> mem_video_path_list = mFileManager.GetMemoryVideoPath();
				
				mSDThumbnailDBManager = new ThumbnailDBManager();
				mMemoryThumbnailDBManager = new ThumbnailDBManager();
				
				while ((mState == STATE_RUNNING || mState == STATE_PAUSED) && total > total_ind) {
					if (!mGuiOption) {
						if (mState == STATE_RUNNING) {
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else if (mState == STATE_PAUSED) {
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					
					int sd_size = sd_video_path_list.size();
					if ((sd_size > sd_ind)) {
						String file_name = sd_video_path_list.get(sd_ind);
						sd_ind++;
						if (file_name == null) break;

						String relative_path = mFileManager
								.ExtractRelativePath(original_sd_folder,
										file_name);
						// 将档名扩充字串去除
						String path_str = mFileManager.RemoveExtension(relative_path);
						
						// 缩图不存在时才产生缩图
	      				if (!new File(path_str).exists()) {
							Bitmap thumb = ThumbnailUtils.createVideoThumbnail(file_name, MediaStore.Images.Thumbnails.MICRO_KIND);
						
							// A failed SD frame continues the loop before the memory item of that
							// pass is handled, so that pass takes no memory item.
							if (thumb == null) {
								mSDThumbnailDBManager.AddThumbnail(file_name,ThumbnailDBManager.THUMBNAIL_DISABLED,"");
								continue;
							}
							
							try {
	      						path_str = path_str + ".png";
	      						String tmp_dir = mFileManager.GetThumbnailSDDir();
	      						mFileManager.GetSDTargetFolder();
	      						path_str = tmp_dir + path_str;
	      						File tmp_file = new File(path_str);
	      						path_str = tmp_file.getPath();
	      						if (!tmp_file.exists()) {
		      						tmp_file.getParentFile().mkdirs();
		      						FileOutputStream out = new FileOutputStream(path_str);
		      						try {
		      							thumb.compress(Bitmap.CompressFormat.PNG, 90, out);
		      						} finally {
		      							out.close();
		      						}
	      						}
	      						mSDThumbnailDBManager.AddThumbnail(file_name,ThumbnailDBManager.THUMBNAIL_ENABLED,path_str);
							} catch (IOException e) {
							}
	    				} 
					}		
					
					if (mem_video_path_list.size() > mem_ind) {
						String file_name = mem_video_path_list.get(mem_ind);
						mem_ind++;
						// A null memory entry ends the loop for both lists, even if SD items
						// remain.
						if (file_name == null) break;

						String relative_path = mFileManager
								.ExtractRelativePath(original_mem_folder,
										file_name);
						// 将档名扩充字串去除
						String path_str = mFileManager.RemoveExtension(relative_path);
						
						if (!new File(path_str).exists()) {
							Bitmap thumb = ThumbnailUtils.createVideoThumbnail(file_name, MediaStore.Images.Thumbnails.MICRO_KIND);
						
							if (thumb == null) {
								mMemoryThumbnailDBManager.AddThumbnail(file_name,ThumbnailDBManager.THUMBNAIL_DISABLED,"");
								continue;
							}
							
							try {
	      						path_str = path_str + ".png";
	      						String tmp_dir = mFileManager.GetThumbnailMemoryDir();
	      						path_str = tmp_dir + path_str;
	      						File tmp_file = new File(path_str);
	      						path_str = tmp_file.getPath();
	      						if (!tmp_file.exists()) {
		      						tmp_file.getParentFile().mkdirs();
		      						FileOutputStream out = new FileOutputStream(path_str);
		      						try {
		      							thumb.compress(Bitmap.CompressFormat.PNG, 90, out);
		      						} finally {
		      							out.close();
		      						}
	      						}
	      						mMemoryThumbnailDBManager.AddThumbnail(file_name,ThumbnailDBManager.THUMBNAIL_ENABLED,path_str);
							} catch (IOException e) {
							}
						}
					}
						
					// For example, with 5 SD and 3 memory videos and no skipped passes, three
					// passes give total_ind 6 of 8, which is 75 percent.
					total_ind = sd_ind + mem_ind;
					
					if (mGuiOption) {
						total_percent = total_ind * 100 / total;
						if (prev_total_percent != total_percent) {
							prev_total_percent = total_percent;
							msg = mHandler.obtainMessage();
							b = new Bundle();
							b.putString("type", "thumbnail");
							b.putLong("total", total_percent);
					        msg.setData(b);
					        mHandler.sendMessage(msg);
						}
					} 
				}
				
				total_percent = 100;
				msg = mHandler.obtainMessage();
				b = new Bundle();
				b.putString("type", "thumbnail");
				b.putLong("total", total_percent);
		        msg.setData(b);
		        mHandler.sendMessage(msg);
				
				// Each storage's database is saved inside its own thumbnail folder, under the same
				// file name.
				String tmp_sd_db_path = "/data/data/comb.SportCam/app_Thumbs_SD/SCThumbs.db";
				mSDThumbnailDBManager.SaveDB(tmp_sd_db_path);
				String tmp_memory_db_path = "/data/data/comb.SportCam/app_Thumbs_Memory/SCThumbs.db";
				mMemoryThumbnailDBManager.SaveDB(tmp_memory_db_path);
				
				mForgroundThreadActivated = false;
			
				msg = mHandler.obtainMessage();
				Bundle b1 = new Bundle();
				b1.putString("type", "thumbnail_state_finished");
		        msg.setData(b1);
		        mHandler.sendMessage(msg);
				return;
			}
			total_percent = 100;
			msg = LocalListViewerActivityHander.obtainMessage();
			b = new Bundle();
			b.putString("type", "thumbnail");
			b.putLong("total", total_percent);
	        msg.setData(b);
	        LocalListViewerActivityHander.sendMessage(msg);
			mForgroundThreadActivated = false;
		}
					
		public void setCurrentState(int state) {
			mState = state;
		}
		
		public int getCurrentState() {
			return mState;
		}
	}

	/**
	 * Cached child views of one row, stored as the row's tag by FileViewAdapter so that recycled
	 * rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView label;
	}
}
