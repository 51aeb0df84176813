/*
 * Shows a camera's remote file listing as a tappable list and relays camera events to the screen.
 * ListInit binds parallel per-entry lists (display name, type, path, size) to the adapter. It
 * installs click handlers that read those lists by list position to enter folders, open photos or
 * videos, toggle multi-selection, or launch FileEditAct. ListUpdate re-reads mFileArray into the
 * same lists, refreshes the path label and the up button, and notifies the adapter. Camera
 * callbacks arrive through onExternalDataChanged: setting changes are saved through AmbaManager,
 * and every other event is posted to uiHandler as a typed Bundle.
 */
package comb.SportCam;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SC300WIFIListViewerAct extends WIFIViewerActivity implements 
                                     View.OnClickListener,AmbaDataExternalChangeListener{
	private ListView mListView = null;
    private WIFIFileViewAdapter mAdapter = null;
	private Button mEditButton = null;
	private Button mMultiButton = null;
	private Button mMultiCopyButton = null;
	private Button mMultiDeleteButton = null;
	private Button mGoUpperButton = null;

	private WIFIFileManager mWIFIFileManager = null;
	/**
	 * Raw listing from WIFIFileManager; GetFileInfoArray turns it into the four parallel lists
	 * below, which share one index per row.
	 */
	private String[][] mFileArray = null;
	private ArrayList<String> mFileViewableArray = null;
	private ArrayList<String> mFilePathArray = null;
	private ArrayList<Long> mFileSizeArray = null;
	private ArrayList<Integer> mFileTypeArray = null;

	private TextView mPathText = null;
	private String mCurrentPath = null;
	
	public long mFileSize = 0;
	/**
	 * Row to draw highlighted; -1 with a null mHighlightString means no highlight, which is what a
	 * multi-mode tap sets.
	 */
	private int mHighlightIndex;
	private int mPrevHighlightIndex;
	private String mHighlightString = null;
	

	private FileListAsyncTask mFileListAsyncTask = null;
	private PlayWifiFileAsyncTask mPlayWifiFileAsyncTask = null;
	private DownloadAndViewWifiFileAsyncTask mDownloadAndViewWifiFileAsyncTask = null;
	
	private AmbaManager mAmbaManager = null;
	private int mStorageType;
	private StorageManager mStorageManager = null;
	/**
	 * Last known camera mode; starts at -1, and a mode report is forwarded only when it differs
	 * from this value.
	 */
	private int mStatusMode = -1;
	private boolean mYoutubeSelectionMode = false;
	
	/**
	 * Paths picked in multi mode; they are matched by path string, so tapping the same entry twice
	 * removes it again.
	 */
	private ArrayList<String> mMultiSelectPathArray = null;
	private boolean mMultiMode = false;
	/**
	 * Chooses the sub_opt2 extra sent to FileEditAct for non-zero storage types.
	 */
	private int mFWCompatibleVer;
	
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
	   
}
