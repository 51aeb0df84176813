/*
 * Tracks a file browser's current folder, a clipboard of paths to cut or copy, and lists of media
 * and thumbnail paths gathered by directory scans. The Set…Path and Set…List methods fill the
 * clipboard. ExecuteReservedPasteOper then moves or copies the first non-empty entry, in the order
 * cut list, copy list, cut path, save path, into the current folder. While it runs it reports
 * progress and name clashes as Bundles sent to a Handler. Each pasted file is registered with the
 * media store through MediaContentResolver and given a PNG thumbnail in a private folder recorded
 * in a ThumbnailDBManager database. The whole path state is Parcelable, so it can be written out
 * and rebuilt as a new instance.
 */
package comb.SportCam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import comb.android.common.MutableBoolean;
import comb.android.etc.MediaContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class FileManager implements Parcelable {
	/**
	 * Folder that paste, CreateDirectory and IsDirectoryExist work in. SetDefaultPath, GoUpper and
	 * GoDirectory move it and keep the old value in mPreviousPath.
	 */
	private String mCurrentPath;
	private String mPreviousPath;
	/**
	 * Single-file cut source. An empty string means nothing is reserved; SetPathToCutPath and
	 * SetPathToSavePath each set one of these two and blank the other.
	 */
	private String mCutPath;
	/**
	 * Single-file copy source, used by the paste only when neither list has entries and mCutPath
	 * is empty.
	 */
	private String mSavePath;
	/**
	 * Folder GoUpper refuses to leave; when mCurrentPath equals it, GoUpper returns it unchanged.
	 */
	private String mRootPath;
	/**
	 * Folder that IsSameFileListExistInMemory checks for name clashes.
	 */
	private String mBackupPath;
	/**
	 * Base folder that DeleteThumbnailList strips from media paths to find their thumbnails.
	 */
	private String mSDVideoPath;
	private String mThumbnailSDTargetFolder;
	/**
	 * The thumbnail folder fields below are filled with fixed private-storage paths by
	 * CreateThumbnail, DeleteThumbnail and DeleteThumbnailList before being read back through
	 * their getters.
	 */
	private String mThumbnailRootPath;
	private String mThumbnailSDPath;
	private String mThumbnailMemoryPath;
/*
 * When a path list is set, the paste operation uses it and ignores the single save and cut paths.
 */	
	private List<String> mCopyPathList = new LinkedList<String>();
	/**
	 * Starts as a LinkedList, but SetPathListToCutPathList swaps it for an ArrayList copy of the
	 * caller's list.
	 */
	private List<String> mCutPathList = new LinkedList<String>();
	/**
	 * Result lists of the recursive scans (MakeSDVideoPath, MakeMemoryMediaPath,
	 * MakeThumbnailFileList, MakeThumbnailFolderList); the Create… methods reset each to a fresh
	 * empty ArrayList.
	 */
	private List<String> mSDVideoPathList = new LinkedList<String>();
	private List<String> mMemoryVideoPathList = new LinkedList<String>();
	private List<String> mThumbnailFilePathList = new LinkedList<String>();
	private List<String> mThumbnailFolderPathList = new LinkedList<String>();
	/**
	 * Built from the application context whenever an instance is made, including one rebuilt from
	 * a Parcel, because it is not written to the Parcel.
	 */
	private MediaContentResolver mMediaContentResolver = new MediaContentResolver(glob_application.getAppContext());
	/**
	 * Shared decode options; CreateThumbnail sets inSampleSize to 8 on it before each JPEG decode.
	 */
	private BitmapFactory.Options mFactoryOpt = new BitmapFactory.Options();
	/**
	 * Chooses between the external and internal media-store calls after every insert and delete.
	 * It is not parcelled, so a rebuilt instance starts with false.
	 */
	private boolean mInternalSubstitutionExist = false;

/*
 * Parcelable Related
 */
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(mCurrentPath);
		dest.writeString(mPreviousPath);
		dest.writeString(mSavePath);
		dest.writeString(mCutPath);
		dest.writeStringList(mCopyPathList);
		dest.writeStringList(mCutPathList);
		dest.writeString(mRootPath);
		dest.writeString(mBackupPath);
		dest.writeStringList(mSDVideoPathList);
		dest.writeStringList(mMemoryVideoPathList);
		dest.writeStringList(mThumbnailFilePathList);
		dest.writeStringList(mThumbnailFolderPathList);
		dest.writeString(mThumbnailRootPath);
		dest.writeString(mThumbnailSDPath);
		dest.writeString(mThumbnailSDTargetFolder);
		dest.writeString(mThumbnailMemoryPath);
		dest.writeString(mSDVideoPath);
	}

	private void readFromParcel(Parcel in) {
        // The string lists are read into the lists created by the field initializers, which run
        // before the Parcel constructor body, so they are never null here.
        mCurrentPath = in.readString();
        mPreviousPath = in.readString();
        mSavePath = in.readString();
        mCutPath = in.readString();
        in.readStringList(mCopyPathList);
        in.readStringList(mCutPathList);
        mRootPath = in.readString();
        mBackupPath = in.readString();
        in.readStringList(mSDVideoPathList);
        in.readStringList(mMemoryVideoPathList);
        in.readStringList(mThumbnailFilePathList);
        in.readStringList(mThumbnailFolderPathList);
        mThumbnailRootPath = in.readString();
        mThumbnailSDPath = in.readString();
        mThumbnailSDTargetFolder = in.readString();
        mThumbnailMemoryPath = in.readString();
        mSDVideoPath = in.readString();
	}
 
    /**
     * Android's Parcelable convention looks up this static CREATOR to rebuild instances and
     * arrays.
     */
    public static final Parcelable.Creator<FileManager> CREATOR = new Parcelable.Creator<FileManager>() {
        public FileManager createFromParcel(Parcel in) {
            return new FileManager(in);
        }

        public FileManager[] newArray(int size) {

            return new FileManager[size];
        }
    };
    
    FileManager(Parcel in) {
        readFromParcel(in);
    }
/*
 * Parcelable Related  -- END	
 */ 

// ************ FileManager Related ****************************    
    public final static String INTERNAL_MOVIES_FOLDER = "SportCamInternal/Movies";
    /**
     * Bundle keys for the final progress message. OPER_MODE equals the literal "oper_mode" that
     * the paste writes directly.
     */
    public final static String FILE_NAME = "file_name";
    public final static String OPER_MODE = "oper_mode";
    /**
     * Values placed under "oper_mode" in the last message of a paste, so the receiver knows which
     * kind of batch finished.
     */
    public final static int MODE_CUT = 2;
    public final static int MODE_COPY = 3;
    public final static int MODE_MULTICUT = 4;
    public final static int MODE_MULTICOPY = 5;

    /**
     * A plain instance starts with empty LinkedLists from the field initializers and null path
     * strings.
     */
    FileManager () {  
    }
    
/**
 * Resets every path and list to null. Afterwards the clipboard and paste methods still work
 * because they null-check the lists, but the Make… scans need their matching Create… call first,
 * since they add to the list without a check.
 */
public void CreateFileManager() {
	mCurrentPath = null;
	mPreviousPath = null;
	mCopyPathList = null;
	mCutPathList = null;
	mCutPath = null;
	mSavePath = null;
	mRootPath = null;
	mBackupPath = null;
	mSDVideoPathList = null;
	mMemoryVideoPathList = null;
	mThumbnailFilePathList = null;
	mThumbnailFolderPathList = null;
	mThumbnailRootPath = null;
	mThumbnailSDPath = null;
	mThumbnailSDTargetFolder = null;
	mThumbnailMemoryPath = null;
	mSDVideoPath = null;
}
/**
 * A null argument is ignored, leaving both the current and previous paths untouched.
 */
public void SetDefaultPath(String tmp_path) {
	if(tmp_path != null) {
		mPreviousPath = mCurrentPath;
		mCurrentPath = tmp_path;
	}
}
public void SetBackupPath(String tmp_path) {
	if(tmp_path != null) {
		mBackupPath = tmp_path;
	}
}
public void SetSDVideoPath(String tmp_path) {
	if(tmp_path != null) {
		mSDVideoPath = tmp_path;
	}
}
public String GetSDVideoPath() {
	return mSDVideoPath;
}
public void SetSDTargetFolder(String tmp_path) {
	if(tmp_path != null) {
		mThumbnailSDTargetFolder = tmp_path;
	}
}
public String GetSDTargetFolder() {
	return mThumbnailSDTargetFolder;
}
public String GoUpper() {
	String parent_dir = null;
	// At the root the path is returned without changing state. Otherwise the text after the last
	// '/' is cut off and becomes the new current folder.
	if((mRootPath != null) && (mCurrentPath != null) && (mRootPath.compareTo(mCurrentPath) == 0)) {
		parent_dir = mCurrentPath;
	} else {
		String file_path = mCurrentPath;
//	    Strip the last path segment
		int dotPos = file_path.lastIndexOf("/");
		// For example, "/mnt/sd/DCIM" yields "/mnt/sd", and "/mnt" yields "", which the next lines
		// turn into "/".
		parent_dir = file_path.substring(0, dotPos);	
		if(parent_dir != null) {
			if(parent_dir.compareTo("") == 0) {
				parent_dir = "/";					
			}
			mPreviousPath = mCurrentPath;
			mCurrentPath = parent_dir;
		}
	}
	
    return parent_dir;
}
/**
 * A null path changes nothing and is returned as null. An empty string is treated as the
 * filesystem root.
 */
public String GoDirectory(String PathString) {
	if(PathString != null) {
		if(PathString.compareTo("") == 0) {
			PathString = "/";					
		}
		mPreviousPath = mCurrentPath;
		mCurrentPath = PathString;
	}
	
    return PathString;
}   
public File[] GetFileList(String PathString) {
    // Lists the folder and orders it with DirAlphaComparator, so directories come before files.
    Comparator<File> byDirThenAlpha = new DirAlphaComparator();
    File folder_dir = new File(PathString);

//	Returns null when the folder can't be listed.	
    File[] contents = folder_dir.listFiles();
    if (contents != null) {
		Arrays.sort(contents, byDirThenAlpha); 
    }
    return contents;
}   
/**
 * Same listing and order as GetFileList, but for mCurrentPath.
 */
public File[] GetFileListForCurrentFolder() {
    Comparator<File> byDirThenAlpha = new DirAlphaComparator();
    File folder_dir = new File(mCurrentPath);

//	Returns null when the folder can't be listed.	
    File[] contents = folder_dir.listFiles();
    if (contents != null) {
		Arrays.sort(contents, byDirThenAlpha); 
    }
    return contents;
}   
public Boolean CreateDirectory(String folder_name) {
	// The name is joined to mCurrentPath with '/'. mkdir creates only the last level, so it
	// returns false when the folder already exists or its parent is missing.
	String new_folder_name = mCurrentPath + "/" + folder_name ;
    File folder_dir = new File(new_folder_name);
    boolean result = false;
// Create the directory.
	result = folder_dir.mkdir();
    
    return result;
}   
/**
 * exists() is true for any entry with that name, so an existing file also gives true.
 */
public Boolean IsDirectoryExist(String folder_name) {
	String new_folder_name = mCurrentPath + "/" + folder_name ;
    File folder_dir = new File(new_folder_name);
    boolean result = false;
// Check if the directory exists.
	result = folder_dir.exists();
    
    return result;
}   
/**
 * Reserves one file for copying. Blanking mCutPath and clearing both lists makes this the only
 * source the paste will find. The null checks cover lists nulled by CreateFileManager.
 */
public void SetPathToSavePath(String PathString) {
	mSavePath = PathString;
	mCutPath = "";
	if(mCopyPathList != null) {
		if(mCopyPathList.size() > 0) {
			mCopyPathList.clear();
		}
	}
	if(mCutPathList != null) {
		if(mCutPathList.size() > 0) {
			mCutPathList.clear();
		}
	}
}

/**
 * Reserves one file for moving and clears the single copy path and both lists, for the same reason
 * as SetPathToSavePath.
 */
public void SetPathToCutPath(String PathString) {
	mCutPath = PathString;
	mSavePath = "";
	if(mCopyPathList != null) {
		if(mCopyPathList.size() > 0) {
			mCopyPathList.clear();
		}
	}
	if(mCutPathList != null) {
		if(mCutPathList.size() > 0) {
			mCutPathList.clear();
		}
	}
}

/**
 * Returns -1 if a reserved file's name already exists in mBackupPath, and 0 otherwise or when
 * is_internal_sd_exist is false. Only the first non-empty source, in the same order the paste
 * uses, is checked, and entries that are not regular files are skipped.
 */
public int IsSameFileListExistInMemory(boolean is_internal_sd_exist) {
	int tmp_result = 0;
	
	if(is_internal_sd_exist == false) {
		return tmp_result;
	}
	
	// The first clash stops the scan, so later list entries are not examined.
	if((mCutPathList != null) && (mCutPathList.size() > 0)) {
		File tmp_file;
		for(String tmp_path : mCutPathList) {
			tmp_file = new File(tmp_path);
			if(tmp_file.isFile()) {
				String dest_file = mBackupPath + "/" + tmp_file.getName();
				File tmp_dest_file = new File(dest_file);
				if(tmp_dest_file.exists() == true) {
					tmp_result = -1;
					break;
				} 
			}
		}
	} else if((mCopyPathList != null) && (mCopyPathList.size() > 0)) {
		File tmp_file;
		for(String tmp_path : mCopyPathList) {
			tmp_file = new File(tmp_path);
			if(tmp_file.isFile()) {
				String dest_file = mBackupPath + "/" + tmp_file.getName();
				File tmp_dest_file = new File(dest_file);
				if(tmp_dest_file.exists() == true) {
					tmp_result = -1;
					break;
				} 
			}
		}
	} else if((mCutPath != null) && (mCutPath.compareTo("") != 0)){
		File tmp_file;
		tmp_file = new File(mCutPath);
		if(tmp_file.isFile()) {
			String dest_file = mBackupPath + "/" + tmp_file.getName();
			File tmp_dest_file = new File(dest_file);
			if(tmp_dest_file.exists() == true) {
				tmp_result = -1;
			} 
		}
	} else if((mSavePath != null) && (mSavePath.compareTo("") != 0)){
		File tmp_file;
		tmp_file = new File(mSavePath);
		if(tmp_file.isFile()) {
			String dest_file = mBackupPath + "/" + tmp_file.getName();
			File tmp_dest_file = new File(dest_file);
			if(tmp_dest_file.exists() == true) {
				tmp_result = -1;
			} 
		}
	}	
	return tmp_result;
}
/**
 * Same source order as IsSameFileListExistInMemory but against path_str. It returns -2 when a
 * source file already lives in path_str, -1 when path_str holds a file of the same name, and 0
 * otherwise.
 */
public int IsSameFileListExistInPath(boolean is_internal_sd_exist, String path_str) {
	int tmp_result = 0;
	
	if(is_internal_sd_exist == false) {
		return tmp_result;
	}
	
	if((mCutPathList != null) && (mCutPathList.size() > 0)) {
		File tmp_file;
		for(String tmp_path : mCutPathList) {
			tmp_file = new File(tmp_path);
			if(tmp_file.isFile()) {
				String parent_folder = tmp_file.getParent();
				// The same-folder test comes first, so pasting a file back into its own folder
				// reports -2 rather than -1.
				if(path_str.compareTo(parent_folder) == 0) {
					tmp_result = -2;
					break;
				}
				String dest_file = path_str + "/" + tmp_file.getName();
				File tmp_dest_file = new File(dest_file);
				if(tmp_dest_file.exists() == true) {
					tmp_result = -1;
					break;
				} 
			}
		}
	} else if((mCopyPathList != null) && (mCopyPathList.size() > 0)) {
		File tmp_file;
		for(String tmp_path : mCopyPathList) {
			tmp_file = new File(tmp_path);
			if(tmp_file.isFile()) {
				String parent_folder = tmp_file.getParent();
				if(path_str.compareTo(parent_folder) == 0) {
					tmp_result = -2;
					break;
				}
				String dest_file = path_str + "/" + tmp_file.getName();
				File tmp_dest_file = new File(dest_file);
				if(tmp_dest_file.exists() == true) {
					tmp_result = -1;
					break;
				} 
			}
		}
	} else if((mCutPath != null) && (mCutPath.compareTo("") != 0)){
		File tmp_file;
		tmp_file = new File(mCutPath);
		if(tmp_file.isFile()) {
			String parent_folder = tmp_file.getParent();
			if(path_str.compareTo(parent_folder) == 0) {
				tmp_result = -2;
			}else {
				String dest_file = path_str + "/" + tmp_file.getName();
				File tmp_dest_file = new File(dest_file);
				if(tmp_dest_file.exists() == true) {
					tmp_result = -1;
				} 
			}
		}
	} else if((mSavePath != null) && (mSavePath.compareTo("") != 0)){
		File tmp_file;
		tmp_file = new File(mSavePath);
		if(tmp_file.isFile()) {
			String parent_folder = tmp_file.getParent();
			if(path_str.compareTo(parent_folder) == 0) {
				tmp_result = -2;
			}else {
				String dest_file = path_str + "/" + tmp_file.getName();
				File tmp_dest_file = new File(dest_file);
				if(tmp_dest_file.exists() == true) {
					tmp_result = -1;
				} 
			}
		}
	}	
	return tmp_result;
}

/**
 * Runs the reserved paste into mCurrentPath and returns 0 on success, -1 if a file could not be
 * opened, -2 on a read or write error, -3 if source and destination match, -4 if a moved source
 * could not be deleted, and -5 on cancel. It polls cancel_oper and blocks while waiting for a
 * rename answer. That answer must therefore be set on processing_state by a different thread than
 * the one calling this.
 */
public int ExecuteReservedPasteOper(Handler state_handler, boolean is_internal_sd_exist, 
		MutableBoolean cancel_oper, FileCopyState processing_state, String newPath) {

	/*
	 * newPath : used only for a single cut or copy. If newPath is null, the destination is
	 * the current folder with the source file name; otherwise newPath is the destination.
	 */
	
	int tmp_result = 0;
	// Bytes copied so far. In the list modes it runs across all files of the batch, and in the
	// single modes across the one file.
	long index = (long) 0.0;
	long total_size = (long) 0.0;
	String fileName = "";
	int successful_count = 0;
	
	// MODE_MULTICUT
	if((mCutPathList != null) && (mCutPathList.size() > 0)) {
		File tmp_file;
		for(String tmp_path : mCutPathList) {
			if(cancel_oper.getBoolean() == true) {
				tmp_result = -5;
				return tmp_result;
			}
			tmp_file = new File(tmp_path);
			if(tmp_file.isFile()) {
				total_size += tmp_file.length();
			}
		}
		Message msg;
		Bundle b;
		int total_file_count = mCutPathList.size();
		// Second pass, indexed so the messages can say which file of how many is being copied.
		for(int sequence_count = 0; sequence_count < total_file_count; sequence_count++) {
			String tmp_path = mCutPathList.get(sequence_count);
			if(cancel_oper.getBoolean() == true) {
				tmp_result = -5;
				return tmp_result;
			}
			// The per-file counters start at -1, so a file that never enters the read loop keeps
			// total at -1 and sends no completion message.
			long total = -1;
			long single_total = -1;
			long single_percent = -1;
			tmp_file = new File(tmp_path);
			if(tmp_file.isFile()) {
				long file_size = tmp_file.length();
				String dest_file = mCurrentPath + "/" + tmp_file.getName();
				// Comparing the built path with the list entry catches a paste into the file's own
				// folder; the batch stops there with -3.
				if(dest_file.compareTo(tmp_path) == 0) {
					tmp_result = -3; // Compare Error : source and destination is same
					return tmp_result;
				}
				File check_exist = new File(dest_file);
				// On a clash the worker flags FILE_RENAMING and sends a "renaming" message
				// carrying the clashing path, then waits for another thread to change the state.
				if(check_exist.exists() == true) {
					// Ask the user how to resolve the name clash and wait for the answer:
					// 0 : use the new file name, 2 : skip this file
					processing_state.setState(FileCopyState.FILE_RENAMING);
					msg = state_handler.obtainMessage();
					b = new Bundle();
					b.putString("type", "renaming");
					b.putString("Name", dest_file);
					msg.setData(b);
					state_handler.sendMessage(msg);
					// Polls every 500 ms; an interrupt only prints the trace and the wait goes on.
					while(processing_state.getState() == FileCopyState.FILE_RENAMING) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// FILE_COPYING means a new destination name was chosen and is taken from
					// processing_state, and FILE_CANCEL skips this file. Any other state keeps the
					// original path, and the FileOutputStream below then overwrites the existing
					// file.
					if(processing_state.getState() == FileCopyState.FILE_COPYING) {
						dest_file = processing_state.getFileName();
					} else if(processing_state.getState() == FileCopyState.FILE_CANCEL) {
						continue;
					}
				}
				InputStream input;
				OutputStream output;
				try {
					input = new FileInputStream(tmp_file);
					// FileOutputStream truncates any existing file at dest_file before writing.
					output = new FileOutputStream(dest_file);
				} catch (FileNotFoundException e) {
					tmp_result = -1;
					return tmp_result;
				}
				try {
					long previous_total = -1;
					byte[] buffer = new byte[1024*64];
					int bytesRead;
					// The body runs only after bytes are read, so an empty file or an empty batch
					// never reaches the divisions by file_size or total_size.
					while ((bytesRead = input.read(buffer)) > 0) {
						// A cancel in mid-file deletes the partly written destination and returns
						// -5. Files already finished stay in place, and for a cut their sources
						// are already gone.
						if (cancel_oper.getBoolean() == true) {
							File del_file = new File(dest_file);
							del_file.delete();
							tmp_result = -5;
							return tmp_result;
						}
						output.write(buffer, 0, bytesRead);
						output.flush();
						
						index = index + bytesRead;
						// Batch percentage. For example, files of 102400 and 307200 bytes give
						// total_size 409600, and after the first 65536-byte chunk total is
						// 100*65536/409600 = 16.
						total = 100 * index / total_size;

						single_total = single_total + bytesRead;
						// Per-file percentage, the value actually sent as "total". Starting from
						// -1, the first 65536-byte chunk of a 102400-byte file gives
						// 100*65535/102400 = 63.
						single_percent = 100 * single_total / file_size;

						// A message goes out only when the batch percentage changes and is still
						// below 100, which limits the number of messages to at most about a
						// hundred per batch.
						if(total != previous_total) {
							if(total < 100) {
								msg = state_handler.obtainMessage();
								b = new Bundle();
								b.putString("type", "progress");
								fileName = tmp_file.getName();
								b.putString("Name", fileName);
								b.putInt("category", 2);
								b.putInt("current", sequence_count+1);
								b.putInt("last", total_file_count);
								b.putLong("total", single_percent);
								msg.setData(b);
								state_handler.sendMessage(msg);
								previous_total = total;
							}
						}
					}
				} 
				catch (IOException ex) {
					tmp_result = -2;
					return tmp_result;
				} 
				finally {
					if (output != null) {
						try {
							output.close();
						} catch (IOException ex) {
							// ignore
						}
					}
					if (input != null) {
						try {
							input.close();
						} catch (IOException ex) {
							// ignore
						}
					}
				}
				successful_count++;
				// The new file is registered with the media store before the source is removed.
				if(mInternalSubstitutionExist == true) {
					mMediaContentResolver.insertExternalMediaByContentResolver(dest_file);
				} else {
					mMediaContentResolver.insertInternalMediaByContentResolver(dest_file);
				}
				// Thumbnails are made only when is_internal_sd_exist is set; CreateThumbnail with
				// 0 writes into the memory thumbnail folder.
				if(is_internal_sd_exist == true) {
					CreateThumbnail(dest_file, 0);
				}
				
				String removePath = tmp_file.getAbsolutePath();
				// The source is deleted only after the copy has finished and been registered. Its
				// media-store entry is removed whether or not the delete succeeded.
				boolean ret = tmp_file.delete();
				if(mInternalSubstitutionExist == true) {
					mMediaContentResolver.deleteExternalMediaByContentResolver(removePath);
				} else {
					mMediaContentResolver.deleteInternalMediaByContentResolver(removePath);
				}
				// total reaches 100 only once the bytes copied equal the sum of all sizes, so this
				// message with "successful" normally follows the last file of the batch.
				if(total >= 100) {
					msg = state_handler.obtainMessage();
					b = new Bundle();
					b.putString("type", "progress");
					fileName = tmp_file.getName();
					b.putString("Name", fileName);
					b.putInt("category", 2);
					b.putInt("current", sequence_count+1);
					b.putInt("last", total_file_count);
					b.putInt("successful", successful_count);
					b.putLong("total", single_percent);
					msg.setData(b);
					state_handler.sendMessage(msg);
				}
				// A failed source delete ends the batch with -4 after the copy and its completion
				// message, leaving both copies on disk.
				if(ret == false) {
					tmp_result = -4; // Delete Failure : the source could not be removed
					return tmp_result;
				}
			}
		}
		// A final 100% message carries oper_mode so the receiver can tell the multi-cut batch has
		// ended, and FILE_NAME (the last file) for its title. It is not sent when the batch
		// returned early.
		int tmp_total = 100;  
		msg = state_handler.obtainMessage();
		b = new Bundle();
		b.putString("type", "progress");
		b.putString("Name", fileName);
		b.putInt("category", 2);
		b.putInt("current", total_file_count);
		b.putInt("last", total_file_count);
		b.putInt("successful", successful_count);
		b.putLong("total", tmp_total);
		b.putInt("oper_mode", MODE_MULTICUT);
		b.putString(FILE_NAME, fileName);
		msg.setData(b);
		state_handler.sendMessage(msg);
		
	// MODE_MULTICOPY
	} else if((mCopyPathList != null) && (mCopyPathList.size() > 0)) {
		File tmp_file;
		for(String tmp_path : mCopyPathList) {
			if(cancel_oper.getBoolean() == true) {
				tmp_result = -5;
				return tmp_result;
			}
			tmp_file = new File(tmp_path);
			if(tmp_file.isFile()) {
				total_size += tmp_file.length();
			}
		}
		Message msg;
		Bundle b;
		int total_file_count = mCopyPathList.size();
		for(int sequence_count = 0; sequence_count < total_file_count; sequence_count++) {
			String tmp_path = mCopyPathList.get(sequence_count);
			if(cancel_oper.getBoolean() == true) {
				tmp_result = -5;
				return tmp_result;
			}
			long total = -1;
			long single_total = -1;
			long single_percent = -1;
			tmp_file = new File(tmp_path);
			if(tmp_file.isFile()) {
				long file_size = tmp_file.length();
				String dest_file = mCurrentPath + "/" + tmp_file.getName();
				if(dest_file.compareTo(tmp_path) == 0) {
					tmp_result = -3; // Compare Error : source and destination is same
					return tmp_result;
				}
				File check_exist = new File(dest_file);
				if(check_exist.exists() == true) {
					// Ask the user how to resolve the name clash and wait for the answer:
					// 0 : use the new file name, 2 : skip this file
					processing_state.setState(FileCopyState.FILE_RENAMING);
					msg = state_handler.obtainMessage();
					b = new Bundle();
					b.putString("type", "renaming");
					b.putString("Name", dest_file);
					msg.setData(b);
					state_handler.sendMessage(msg);
					while(processing_state.getState() == FileCopyState.FILE_RENAMING) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if(processing_state.getState() == FileCopyState.FILE_COPYING) {
						dest_file = processing_state.getFileName();
					} else if(processing_state.getState() == FileCopyState.FILE_CANCEL) {
						continue;
					}
				}
				InputStream input;
				OutputStream output;
				try {
					input = new FileInputStream(tmp_file);
					output = new FileOutputStream(dest_file);
				} catch (FileNotFoundException e) {
					tmp_result = -1;
					return tmp_result;
				}
				try {
					long previous_total = -1;
					byte[] buffer = new byte[1024*64];
					int bytesRead;
					while ((bytesRead = input.read(buffer)) > 0) {
						if (cancel_oper.getBoolean() == true) {
							File del_file = new File(dest_file);
							del_file.delete();
							tmp_result = -5;
							return tmp_result;
						}
						output.write(buffer, 0, bytesRead);
						output.flush();
						
						index = index + bytesRead;
						total = 100 * index / total_size;

						single_total = single_total + bytesRead;
						single_percent = 100 * single_total / file_size;

						if(total != previous_total) {
							if(total < 100) {
								msg = state_handler.obtainMessage();
								b = new Bundle();
								b.putString("type", "progress");
								fileName = tmp_file.getName();
								b.putString("Name", fileName);
								b.putInt("category", 2);
								b.putInt("current", sequence_count+1);
								b.putInt("last", total_file_count);
								b.putLong("total", single_percent);
								msg.setData(b);
								state_handler.sendMessage(msg);
								previous_total = total;
							}
						}
					}
				} 
				catch (IOException ex) {
					tmp_result = -2;
					return tmp_result;
				} 
				finally {
					if (output != null) {
						try {
							output.close();
						} catch (IOException ex) {
							// ignore
						}
					}
					if (input != null) {
						try {
							input.close();
						} catch (IOException ex) {
							// ignore
						}
					}
				}
				successful_count++;
				if(mInternalSubstitutionExist == true) {
					mMediaContentResolver.insertExternalMediaByContentResolver(dest_file);
				} else {
					mMediaContentResolver.insertInternalMediaByContentResolver(dest_file);
				}
				if(is_internal_sd_exist == true) {
					CreateThumbnail(dest_file, 0);
				}
				// As in the cut branch, this completion message is sent only once the batch-wide
				// percentage has reached 100.
				if(total >= 100) {
					msg = state_handler.obtainMessage();
					b = new Bundle();
					b.putString("type", "progress");
					fileName = tmp_file.getName();
					b.putString("Name", fileName);
					b.putInt("category", 2);
					b.putInt("current", sequence_count+1);
					b.putInt("last", total_file_count);
					b.putInt("successful", successful_count);
					b.putLong("total", single_percent);
					msg.setData(b);
					state_handler.sendMessage(msg);
				}
			}
		}
		int tmp_total = 100;  
		msg = state_handler.obtainMessage();
		b = new Bundle();
		b.putString("type", "progress");
		b.putString("Name", fileName);
		b.putInt("category", 2);
		b.putInt("current", total_file_count);
		b.putInt("last", total_file_count);
		b.putInt("successful", successful_count);
		b.putLong("total", tmp_total);
		b.putInt("oper_mode", MODE_MULTICOPY);
		b.putString(FILE_NAME, fileName);
		msg.setData(b);
		state_handler.sendMessage(msg);
		
	// MODE_SINGLECUT 
	} else if((mCutPath != null) && (mCutPath.compareTo("") != 0)){
		if(cancel_oper.getBoolean() == true) {
			tmp_result = -5;
			return tmp_result;
		}
		File tmp_file;
		tmp_file = new File(mCutPath);
		if(tmp_file.isFile()) {
			long file_size = tmp_file.length();
			long single_total = -1;
			String dest_file;
			if(newPath == null) {
				dest_file = mCurrentPath + "/" + tmp_file.getName();
			} else {
				dest_file = newPath;
			}
			// -3 is returned before any stream is opened, so a file is never opened for writing
			// onto itself through this path.
			if(dest_file.compareTo(mCutPath) == 0) {
				tmp_result = -3; // Compare Error : source and destination is same
				return tmp_result;
			}
			InputStream input;
			OutputStream output;
			try {
				input = new FileInputStream(tmp_file);
				output = new FileOutputStream(dest_file);
			} catch (FileNotFoundException e) {
				tmp_result = -1;
				return tmp_result;
			}
			try {
				long previous_single_total = -1;
				byte[] buffer = new byte[1024*64];
				int bytesRead;
				while ((bytesRead = input.read(buffer)) > 0) {
					if (cancel_oper.getBoolean() == true) {
						File del_file = new File(dest_file);
						del_file.delete();
						tmp_result = -5;
						return tmp_result;
					}
					output.write(buffer, 0, bytesRead);
					output.flush();
					
					index = index + bytesRead;
					// With a single file, index is that file's byte count. A 262144-byte file
					// reads as 100*65536/262144 = 25 after the first chunk.
					single_total = 100 * index / file_size;
					if(single_total != previous_single_total) {
						if(single_total < 100) {
							Message msg = state_handler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("type", "progress");
							fileName = tmp_file.getName();
							b.putString("Name", fileName);
							b.putInt("category", 1);
							b.putInt("current", 1);
							b.putInt("last", 1);
							b.putLong("total", single_total);
							msg.setData(b);
							state_handler.sendMessage(msg);
							previous_single_total = single_total;
						}
					}
				}
			} 
			catch (IOException ex) {
				tmp_result = -2;
				return tmp_result;
			} 
			finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException ex) {
						// ignore
					}
				}
				if (input != null) {
					try {
						input.close();
					} catch (IOException ex) {
						// ignore
					}
				}
			}
			successful_count++;
			if(mInternalSubstitutionExist == true) {
				mMediaContentResolver.insertExternalMediaByContentResolver(dest_file);
			} else {
				mMediaContentResolver.insertInternalMediaByContentResolver(dest_file);
			}
			if(is_internal_sd_exist == true) {
				CreateThumbnail(dest_file, 0);
			}
			// The name is captured before the delete so the final message can carry it under
			// FILE_NAME.
			String fileNameToRemove = tmp_file.getName();

			String removePath = tmp_file.getAbsolutePath();
			boolean ret = tmp_file.delete();
			if(mInternalSubstitutionExist == true) {
				mMediaContentResolver.deleteExternalMediaByContentResolver(removePath);
			} else {
				mMediaContentResolver.deleteInternalMediaByContentResolver(removePath);
			}

			// The 100% message with MODE_CUT is sent even when the source delete failed; the -4
			// result comes after it.
			long tmp_total = 100;
			Message msg = state_handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "progress");
			b.putString("Name", fileName);
			b.putInt("category", 1);
			b.putInt("current", 1);
			b.putInt("last", 1);
			b.putInt("successful", successful_count);
			b.putLong("total", tmp_total);
			b.putInt("oper_mode", MODE_CUT);
			b.putString(FILE_NAME, fileNameToRemove);
			msg.setData(b);
			state_handler.sendMessage(msg);
			
			if(ret == false) {
				tmp_result = -4; // Delete Failure : the source could not be removed
				return tmp_result;
			}
		}
		
	// MODE_SINGLECOPY
	} else if((mSavePath != null) && (mSavePath.compareTo("") != 0)){
		if(cancel_oper.getBoolean() == true) {
			tmp_result = -5;
			return tmp_result;
		}
		File tmp_file;
		tmp_file = new File(mSavePath);
		if(tmp_file.isFile()) {
			long file_size = tmp_file.length();
			long single_total = -1;
			String dest_file;
			if(newPath == null) {
				dest_file = mCurrentPath + "/" + tmp_file.getName();
			} else {
				dest_file = newPath;
			}
			if(dest_file.compareTo(mSavePath) == 0) {
				tmp_result = -3; // Compare Error : source and destination is same
				return tmp_result;
			}
			InputStream input;
			OutputStream output;
			try {
				input = new FileInputStream(tmp_file);
				output = new FileOutputStream(dest_file);
			} catch (FileNotFoundException e) {
				tmp_result = -1;
				return tmp_result;
			}
			try {
				long previous_single_total = -1;
				byte[] buffer = new byte[1024*64];
				int bytesRead;
				while ((bytesRead = input.read(buffer)) > 0) {
					if (cancel_oper.getBoolean() == true) {
						File del_file = new File(dest_file);
						del_file.delete();
						tmp_result = -5;
						return tmp_result;
					}
					output.write(buffer, 0, bytesRead);
					output.flush();
					
					index = index + bytesRead;
					single_total = 100 * index / file_size;
					if(single_total != previous_single_total) {
						if(single_total < 100) {
							Message msg = state_handler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("type", "progress");
							fileName = tmp_file.getName();
							b.putString("Name", fileName);
							b.putInt("category", 1);
							b.putInt("current", 1);
							b.putInt("last", 1);
							b.putInt("successful", successful_count);
							b.putLong("total", single_total);
							msg.setData(b);
							state_handler.sendMessage(msg);
							previous_single_total = single_total;
						}
					}
				}
			} 
			catch (IOException ex) {
				tmp_result = -2;
				return tmp_result;
			} 
			finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException ex) {
						// ignore
					}
				}
				if (input != null) {
					try {
						input.close();
					} catch (IOException ex) {
						// ignore
					}
				}
			}
			successful_count++;
			// Taken from the source, so FILE_NAME carries the original name even when newPath gave
			// the copy a different one.
			String tmpFileName = tmp_file.getName();
			if(mInternalSubstitutionExist == true) {
				mMediaContentResolver.insertExternalMediaByContentResolver(dest_file);
			} else {
				mMediaContentResolver.insertInternalMediaByContentResolver(dest_file);
			}
			if(is_internal_sd_exist == true) {
				CreateThumbnail(dest_file, 0);
			}
			
			long tmp_total = 100;  
			Message msg = state_handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "progress");
			b.putString("Name", fileName);
			b.putInt("category", 1);
			b.putInt("current", 1);
			b.putInt("last", 1);
			b.putInt("successful", successful_count);
			b.putLong("total", tmp_total);
			b.putInt("oper_mode", MODE_COPY);
			b.putString(FILE_NAME, tmpFileName);
			msg.setData(b);
			state_handler.sendMessage(msg);
		}
	}
	// 0 is also returned when nothing is reserved or the reserved path is not a regular file, in
	// which case no message is sent.
	return tmp_result;
}
	
/**
 * Deletes a file, or a directory only when it is empty, and removes the path's media-store entry.
 * A non-empty directory gives -1 and is left alone; otherwise the result is 0 whether or not the
 * delete succeeded.
 */
public int DeleteCurrentPath(String file_path) {
	int tmp_result = 0;
	
    File tmp_file = new File(file_path);
    if(tmp_file.isDirectory() != false) {
	    String[] files = tmp_file.list();
	    
	    if(files.length > 0) {
	    	tmp_result = -1;
	    } else {
			String removePath = tmp_file.getAbsolutePath();
	    	tmp_file.delete();
			if(mInternalSubstitutionExist == true) {
				mMediaContentResolver.deleteExternalMediaByContentResolver(removePath);
			} else {
				mMediaContentResolver.deleteInternalMediaByContentResolver(removePath);
			}
	    }
   
    }
    else {
		String removePath = tmp_file.getAbsolutePath();
    	tmp_file.delete();
		if(mInternalSubstitutionExist == true) {
			mMediaContentResolver.deleteExternalMediaByContentResolver(removePath);
		} else {
			mMediaContentResolver.deleteInternalMediaByContentResolver(removePath);
		}
    	
    }
    
    return tmp_result;
}   

/**
 * Empties a folder depth-first. Subfolders are deleted after their contents, and only files get
 * media-store removals. The return value counts the files attempted, including those in
 * subfolders, whether or not each delete succeeded.
 */
int DeleteSubFile(String path_dir) {
	int ret = 0;
	File the_file = new File(path_dir);
	File[] files = the_file.listFiles();
	int tmp_ret;
	
	if(files != null) {
		for(File f : files) {
			if(f.isDirectory() != false) {
				tmp_ret = DeleteSubFile(f.getAbsolutePath());
				ret = ret + tmp_ret;
				f.delete();
			}
			else {
				String removePath = f.getAbsolutePath();
				f.delete();
				if(mInternalSubstitutionExist == true) {
					mMediaContentResolver.deleteExternalMediaByContentResolver(removePath);
				} else {
					mMediaContentResolver.deleteInternalMediaByContentResolver(removePath);
				}
				ret++;
			}
		}
	}
	return ret;
}

/**
 * Same traversal, but files directly in path_dir are deleted without media-store updates.
 * Subfolders go through DeleteSubFile and so do get them.
 */
int DeleteSubFileOriginal(String path_dir) {
	int ret = 0;
	File the_file = new File(path_dir);
	File[] files = the_file.listFiles();
	int tmp_ret;
	
	if(files != null) {
		for(File f : files) {
			if(f.isDirectory() != false) {
				tmp_ret = DeleteSubFile(f.getAbsolutePath());
				ret = ret + tmp_ret;
				f.delete();
			}
			else {
				String removePath = f.getAbsolutePath();
				f.delete();
				ret++;
			}
		}
	}
	return ret;
}

/*
 * Directories come first in ascending name order. Files come in descending name order,
 * except that files whose names share the same first 15 characters are in ascending order.
 */
class DirAlphaComparator implements Comparator<File> {
	
	/**
	 * Directories sort before files. Directories compare by ascending case-insensitive name. Files
	 * compare in descending order, except that two names longer than 15 characters whose first 15
	 * characters match case-insensitively compare ascending. Null files or names sort last.
	 */
	@Override
	public int compare(File fileaDesc, File filebDesc) {
		String filea;
		String fileb;
		int tmp_result = 0;
		
		if(fileaDesc != null && filebDesc != null) {

			filea = fileaDesc.getName();
			fileb = filebDesc.getName();

			boolean a_is_dir = fileaDesc.isDirectory();
			boolean b_is_dir = filebDesc.isDirectory();

			if(a_is_dir == true && b_is_dir == false) {
				tmp_result = -1;
			} else if(a_is_dir == false && b_is_dir == true) {
				tmp_result = 1;
			} else if(a_is_dir == true && b_is_dir == true) {
				// compareToIgnoreCase can return any sign and size, so it is clamped to -1, 0 or
				// 1.
				tmp_result = -1;
				try  {
					tmp_result = filea.compareToIgnoreCase(fileb);
				} catch(NullPointerException e) {
			        
			    }
			    if(tmp_result >= 1) {
			    	tmp_result = 1;
			    } else if(tmp_result <= -1) {
			    	tmp_result = -1;
			    } else if(tmp_result == 0) {
			    	tmp_result = 0;
			    }
			}
			else if(filea != null && fileb != null) {
				// For example, "CAM_0001_FRONT_A.mp4" and "CAM_0001_FRONT_B.mp4" share
				// "CAM_0001_FRONT_", so A comes before B. A "CAM_0002_…" name differs within 15
				// characters, so it comes before both.
				if(filea.length() > 15 && fileb.length() > 15) {
					String body_str_a = filea.substring(0, 15);
					String body_str_b = fileb.substring(0, 15);
					if(body_str_a.compareToIgnoreCase(body_str_b) == 0) {
						tmp_result = -1;
						try  {
							tmp_result = filea.compareToIgnoreCase(fileb);
						} catch(NullPointerException e) {
					        
					    }
					    if(tmp_result >= 1) {
					    	tmp_result = 1;
					    } else if(tmp_result <= -1) {
					    	tmp_result = -1;
					    } else if(tmp_result == 0) {
					    	tmp_result = 0;
					    }
						
					} else {
						// The sign is flipped to give descending order.
						tmp_result = -1;
						try  {
							tmp_result = filea.compareToIgnoreCase(fileb);
						} catch(NullPointerException e) {
					        
					    }
					    if(tmp_result >= 1) {
					    	tmp_result = -1;
					    } else if(tmp_result <= -1) {
					    	tmp_result = 1;
					    } else if(tmp_result == 0) {
					    	tmp_result = 0;
					    }
						
					}
				} else {
					// Names of 15 characters or fewer are always compared descending, so "b.mp4"
					// is placed before "a.mp4".
					tmp_result = -1;
					try  {
						tmp_result = filea.compareToIgnoreCase(fileb);
					} catch(NullPointerException e) {
				        
				    }
				    if(tmp_result >= 1) {
				    	tmp_result = -1;
				    } else if(tmp_result <= -1) {
				    	tmp_result = 1;
				    } else if(tmp_result == 0) {
				    	tmp_result = 0;
				    }
				}
			} else if(filea == null){
				if(fileb == null) {
					tmp_result = 0;
				} else {
					tmp_result = 1;
				}
			} else if(fileb == null) {
				tmp_result = -1;
			}
		}
		else if(fileaDesc == null){
			if(filebDesc == null) {
				tmp_result = 0;
			} else {
				tmp_result = 1;
			}
		} else if(filebDesc == null) {
			tmp_result = -1;
		}
		
		return tmp_result;
    }

}

/**
 * Null and the empty string both mean no single copy source is reserved.
 */
public Boolean IsSavePathExist() {
	if(mSavePath == null)
		return false;
	if(mSavePath.compareTo("") == 0)
		return false;
	else
		return true;
}
public Boolean IsCutPathExist() {
	if(mCutPath == null)
		return false;
	if(mCutPath.compareTo("") == 0)
		return false;
	else
		return true;
}
/**
 * Returns "" instead of null, so callers can compare the result without a null check.
 */
public String GetCutPath() {
	if(mCutPath == null)
		return "";
	else
		return mCutPath;
}
public String GetSavePath() {
	if(mSavePath == null)
		return "";
	else
		return mSavePath;
}
public void SetRootPath(String PathString) {
	mRootPath = PathString;
}
public String GetRootPath() {
	return mRootPath;
}

/**
 * A null list clears only the copy list. An empty list is ignored and keeps every current
 * reservation. Otherwise both lists are cleared and the copy list is replaced by a new ArrayList
 * holding copies of the given paths.
 */
void SetPathListToCopyPathList(ArrayList<String> tmp_array) {
	if(tmp_array == null) {
		if((mCopyPathList != null) &&(mCopyPathList.size() > 0)) {
			mCopyPathList.clear();
		}
		return;
	}
	// The single cut and save paths are not blanked here. The paste checks the lists first, so a
	// filled list takes precedence over them.
	if(tmp_array.size() == 0)
		return;
	
	if((mCopyPathList != null) && (mCopyPathList.size() > 0)) {
		mCopyPathList.clear();
	}
	if((mCutPathList != null) &&(mCutPathList.size() > 0)) {
		mCutPathList.clear();
	}
	
	mCopyPathList = new ArrayList<String> (tmp_array.size());
	for (String tmp_path : tmp_array) {
		mCopyPathList.add(new String(tmp_path));
	}
}
/**
 * Same rules as SetPathListToCopyPathList, but the given paths become the cut list.
 */
void SetPathListToCutPathList(ArrayList<String> tmp_array) {
	if(tmp_array == null) {
		if((mCutPathList != null) && (mCutPathList.size() > 0)) {
			mCutPathList.clear();
		}
		return;
	}
	if(tmp_array.size() == 0)
		return;
	
	if((mCopyPathList != null) && (mCopyPathList.size() > 0)) {
		mCopyPathList.clear();
	}
	if((mCutPathList != null) &&(mCutPathList.size() > 0)) {
		mCutPathList.clear();
	}
	
	mCutPathList = new ArrayList<String> (tmp_array.size());
	
	for (String tmp_path : tmp_array) {
		mCutPathList.add(new String(tmp_path));
	}
}

public Boolean IsCutPathListExist() {
	if((mCutPathList != null) && (mCutPathList.size() > 0))
		return true;
	else
		return false;
}
public Boolean IsSavePathListExist() {
	if((mCopyPathList != null) && (mCopyPathList.size() > 0))
		return true;
	else
		return false;
}

/**
 * Deletes the given paths in order, and also clears both reserved lists. A non-empty directory
 * stops the loop with -1, and entries before it have already been deleted. Unlike the other delete
 * methods, this one does not update the media store.
 */
int DeletePathList(ArrayList<String> tmp_array) {
	int tmp_result = 0;
	File tmp_file;
	
	if(tmp_array.size() == 0)
		return tmp_result;
	
	if((mCopyPathList != null) && (mCopyPathList.size() > 0)) {
		mCopyPathList.clear();
	}
	if((mCutPathList != null) &&(mCutPathList.size() > 0)) {
		mCutPathList.clear();
	}
	
	// The copy list is left as a new, empty ArrayList.
	mCopyPathList = new ArrayList<String> (tmp_array.size());
	
	for (String tmp_path : tmp_array) {
		tmp_file = new File(tmp_path);
		if(tmp_file.isDirectory()) {
		    String[] files = tmp_file.list();
		    
		    if(files.length > 0) {
		    	tmp_result = -1;
		    	break;
		    } else {
		    	tmp_file.delete();
		    }
		} else {
			tmp_file.delete();
			// Sidecar files are found by text replacement on the whole path, so "/v/a.mp4" also
			// removes "/v/a.gps" and "/v/a.3gf" if they exist.
			delete_gps_file(tmp_file.getAbsolutePath());
			delete_gf_file(tmp_file.getAbsolutePath());
		}
	}
	return tmp_result;
}

/**
 * Counts non-directory entries at every depth below path_dir; an unlistable folder counts as 0.
 */
int GetSubFileCount(String path_dir) {
	int count = 0;
	File the_file = new File(path_dir);
	File[] files = the_file.listFiles();
	
	if(files != null) {
		for(File f : files) {
			if(f.isDirectory() != false) {
				count = count + GetSubFileCount(f.getAbsolutePath());
			}
			else {
				count++;
			}
		}
	}
	return count;
}

/**
 * Matches only the exact lowercase extensions ".mp4" and ".avi" after the last '.', so "clip.MP4"
 * and a name without a dot are not counted.
 */
int GetSubMediaFileCount(String path_dir) {
	int count = 0;
	File the_file = new File(path_dir);
	File[] files = the_file.listFiles();
	
	if(files != null) {
		for(File f : files) {
			if(f.isDirectory() != false) {
				count = count + GetSubMediaFileCount(f.getAbsolutePath());
			}
			else {
				String file_name = f.getName();
				String extension = "";
				int dotPos = file_name.lastIndexOf(".");
			    if (dotPos != -1) {
			        extension = file_name.substring(dotPos);
			    }
			    if((extension.compareTo(".mp4") == 0) ||
			    	(extension.compareTo(".avi") == 0)) {
					count++;
				}
			}
		}
	}
	return count;
}

/**
 * Mirrors the folder tree, but not files, from original_folder_path into target_folder_path. The
 * first pass creates every missing target subfolder with mkdirs and recurses into it.
 */
void DuplicateFoldersIntoTargetFolders(String original_folder_path, String target_folder_path) {
	File the_file = new File(original_folder_path);
	File[] files = the_file.listFiles();
	File tmp_file;
	String tmp_path;
	
	if(files != null) {
		for(File f : files) {
			if(f.isDirectory()) {
				tmp_path = target_folder_path + "/" + f.getName();
				tmp_file = new File(tmp_path);
				if(!tmp_file.exists()) {
					tmp_file.mkdirs();
				}
				DuplicateFoldersIntoTargetFolders(f.getAbsolutePath(), tmp_file.getAbsolutePath());
				
			}
		}
	}
	// Second pass: target subfolders with no counterpart in the original are emptied through
	// DeleteSubFile, which also removes media-store entries, and then deleted.
	the_file = new File(target_folder_path);
	files = the_file.listFiles();
	if(files != null) {
		for(File f : files) {
			if(f.isDirectory()) {
				tmp_path = original_folder_path + "/" + f.getName();
				tmp_file = new File(tmp_path);
				if(!tmp_file.exists()) {
					DeleteSubFile(f.getAbsolutePath());
					f.delete();
				}
				else {
					DuplicateFoldersIntoTargetFolders(f.getAbsolutePath(), tmp_file.getAbsolutePath());
				}
			}
		}
	}
}
 
/**
 * Discards the old list and starts a new empty ArrayList. MakeSDVideoPath only appends, so this
 * must run before a scan to avoid duplicates. The next three methods do the same for the other
 * scan lists.
 */
void CreateSDVideoPathList() {
	if(mSDVideoPathList != null) {
		if(mSDVideoPathList.size() > 0) {
			mSDVideoPathList.clear();
		}
		mSDVideoPathList = null;
	}
	mSDVideoPathList = new ArrayList<String> ();
}

void CreateMemoryVideoPathList() {
	if(mMemoryVideoPathList != null) {
		if(mMemoryVideoPathList.size() > 0) {
			mMemoryVideoPathList.clear();
		}
		mMemoryVideoPathList = null;
	}
	mMemoryVideoPathList = new ArrayList<String> ();
}

void CreateMemoryThumbnailPathList() {
	if(mThumbnailFilePathList != null) {
		if(mThumbnailFilePathList.size() > 0) {
			mThumbnailFilePathList.clear();
		}
		mThumbnailFilePathList = null;
	}
	mThumbnailFilePathList = new ArrayList<String> ();
}

void CreateMemoryThumbnailFolderList () {
	if(mThumbnailFolderPathList != null) {
		if(mThumbnailFolderPathList.size() > 0) {
			mThumbnailFolderPathList.clear();
		}
		mThumbnailFolderPathList = null;
	}
	mThumbnailFolderPathList = new ArrayList<String> ();
}

/**
 * Appends the absolute path of every ".mp4" or ".avi" file, with exact lowercase extensions, found
 * at any depth, and returns how many it added.
 */
int MakeSDVideoPath(String path_dir) {
	int count = 0;
	File the_file = new File(path_dir);
	File[] files = the_file.listFiles();
	
	if(files != null) {
		for(File f : files) {
			if(f.isDirectory() != false) {
				String dir_path = f.getAbsolutePath();
				count = count + MakeSDVideoPath(dir_path);
			}
			else {
				String file_path = f.getName();
			    String extension = "";
				int dotPos = file_path.lastIndexOf(".");
			    if (dotPos != -1) {
			        extension = file_path.substring(dotPos);
			    }
			    if((extension.compareTo(".mp4") == 0) ||
			    	(extension.compareTo(".avi") == 0)) {
			    	String tmp_path = f.getAbsolutePath();
					mSDVideoPathList.add(tmp_path);
					count++;
				}
			}
		}
	}
	return count;
}


/**
 * Appends files ending in ".mp4", ".jpg", ".MP4" or ".JPG" exactly; mixed cases such as ".Mp4" are
 * skipped. Despite the list's name, still images are included.
 */
int MakeMemoryMediaPath(String path_dir) {
	int count = 0;
	File the_file = new File(path_dir);
	File[] files = the_file.listFiles();
	
	if(files != null) {
		for(File f : files) {
			if(f.isDirectory() != false) {
				count = count + MakeMemoryMediaPath(f.getAbsolutePath());
			}
			else {
				String file_path = f.getName();
			    String extension = "";
				int dotPos = file_path.lastIndexOf(".");
			    if (dotPos != -1) {
			        extension = file_path.substring(dotPos);
			    }
			    if((extension.compareTo(".mp4") == 0) ||
			    	(extension.compareTo(".jpg") == 0) ||
			    	(extension.compareTo(".MP4") == 0) ||
			    	(extension.compareTo(".JPG") == 0)) {
					mMemoryVideoPathList.add(f.getAbsolutePath());
					count++;
				}
			}
		}
	}
	return count;
}

/**
 * Collects ".png" and ".PNG" files at any depth, stored relative to the memory thumbnail root,
 * e.g. "/data/data/comb.SportCam/app_Thumbs_Memory/trip/a.png" becomes "/trip/a.png".
 */
int MakeThumbnailFileList(String path_dir) {
	int count = 0;
	File the_file = new File(path_dir);
	File[] files = the_file.listFiles();
	
	if(files != null) {
		for(File f : files) {
			if(f.isDirectory() != false) {
				count = count + MakeThumbnailFileList(f.getAbsolutePath());
			}
			else {
				String file_path = f.getName();
			    String extension = "";
				int dotPos = file_path.lastIndexOf(".");
			    if (dotPos != -1) {
			        extension = file_path.substring(dotPos);
			    }
			    if((extension.compareTo(".png") == 0) ||
			    	(extension.compareTo(".PNG") == 0)) {
			    	String relativePath = ExtractThumbnailMemoryFolderRelativePath(f.getAbsolutePath());
					mThumbnailFilePathList.add(relativePath);
					count++;
				}
			}
		}
	}
	return count;
}

/**
 * Only the direct subfolders of path_dir go into the folder list, while their PNG files at any
 * depth go into the file list. The count returned adds both files and folders.
 */
int MakeThumbnailFolderList(String path_dir) {
	int count = 0;
	File the_file = new File(path_dir);
	File[] files = the_file.listFiles();
	
	if(files != null) {
		for(File f : files) {
			if(f.isDirectory() != false) {
				count = count + MakeThumbnailFileList(f.getAbsolutePath());
				String relativePath = ExtractThumbnailMemoryFolderRelativePath(f.getAbsolutePath());
				mThumbnailFolderPathList.add(relativePath);
				count++;
			}
		}
	}
	return count;
}

/**
 * These getters return the live lists, so changes made by the caller change this object's state.
 */
List<String> GetSDVideoPathList() {
	return mSDVideoPathList;
}

List<String> GetMemoryVideoPath() {
	return mMemoryVideoPathList;
}

List<String> GetInternalThumbnailFilePath() {
	return mThumbnailFilePathList;
}

List<String> GetInternalThumbnailFolderPath() {
	return mThumbnailFolderPathList;
}

/**
 * replaceFirst treats folder as a regular expression, so characters such as '.' in it match any
 * character. For example, "/sd/DCIM" and "/sd/DCIM/a.mp4" give "/a.mp4".
 */
String ExtractRelativePath(String folder, String absolute_path) {
	String relative_path = absolute_path.replaceFirst(folder, "");
	return relative_path;
}

/**
 * Returns the text after the first "SportCamInternal/Movies".
 * "/s/SportCamInternal/Movies/trip/a.mp4" gives "/trip/a.mp4". Without the marker, indexOf is -1
 * and the cut starts at index 22 of the path.
 */
String ExtractInternalRelativePath(String absolute_path) {
	String patterStr = INTERNAL_MOVIES_FOLDER;
	String resultStr = absolute_path.substring(absolute_path.indexOf(patterStr) + patterStr.length());
	return resultStr;
}

/**
 * Same cut after the fixed memory thumbnail root. Without the root in the path, the result starts
 * at index 41.
 */
String ExtractThumbnailMemoryFolderRelativePath(String absolute_path) {
	String patterStr = "/data/data/comb.SportCam/app_Thumbs_Memory";
	String resultStr = absolute_path.substring(absolute_path.indexOf(patterStr) + patterStr.length());
	return resultStr;
}

/**
 * The last '.' anywhere in the path is used, so "/a.b/c" becomes "/a" rather than staying whole.
 */
String RemoveExtension(String tmp_path) {
	String tmp_str;
	// A path without a '.' is returned as it is.
	tmp_str = tmp_path.lastIndexOf('.') < 0 ? tmp_path : tmp_path.substring(0, tmp_path.lastIndexOf('.'));
	return tmp_str;
}

void SetInternalSubstitutionExist(boolean tmpExist) {
	mInternalSubstitutionExist = tmpExist;
}

String GetThumbnailRootDir() {
	return mThumbnailRootPath;
}
void SetThumbnailRootDir(String input_dir) {
	mThumbnailRootPath = input_dir;
}
String GetThumbnailSDDir() {
	return mThumbnailSDPath;
}
void SetThumbnailSDDir(String input_dir) {
	mThumbnailSDPath = input_dir;
}

String GetThumbnailMemoryDir() {
	return mThumbnailMemoryPath;
}

void SetThumbnailMemoryDir(String input_dir) {
	mThumbnailMemoryPath = input_dir;
}

/**
 * Only dest_type 0 does anything. It makes sure both thumbnail folders exist, then maps the media
 * path to a PNG under the memory thumbnail root. If that PNG is missing, it records the outcome in
 * SCThumbs.db and writes the image.
 */
void CreateThumbnail(String dest_file_path, int dest_type) {
	String sd_thumbnail_folder;
	String mem_thumbnail_root_folder;
	String thumbnail_mem_folder;
	String thumbnail_sd_folder;
	ThumbnailDBManager mMemoryThumbnailDBManager;
	String media_path_str;
	Bitmap tmpBitmap;
	Bitmap thumb;
	File tmp_file;	
	FileOutputStream out;
	
	if(dest_type == 0) { // memory target
			sd_thumbnail_folder = "/data/data/comb.SportCam/app_Thumbs_SD";
			mem_thumbnail_root_folder = "/data/data/comb.SportCam/app_Thumbs_Memory";
			SetThumbnailSDDir(sd_thumbnail_folder);
			SetThumbnailMemoryDir(mem_thumbnail_root_folder);

			thumbnail_mem_folder = "/data/data/comb.SportCam/app_Thumbs_Memory";
			thumbnail_sd_folder = "/data/data/comb.SportCam/app_Thumbs_SD";
			if(!new File(thumbnail_mem_folder).exists()) {
				// Context.getDir creates "app_" plus the name under the app's data folder, which
				// these fixed paths point at when that folder is /data/data/comb.SportCam; mkdir
				// below covers the case where it does not.
				glob_application.getAppContext().getDir("Thumbs_Memory", Context.MODE_PRIVATE);
			}
			if(!new File(thumbnail_sd_folder).exists()) {
				glob_application.getAppContext().getDir("Thumbs_SD", Context.MODE_PRIVATE);
			}

			tmp_file = new File(sd_thumbnail_folder);
			if(!tmp_file.exists()) {
				tmp_file.mkdir();
			}
			tmp_file = new File(mem_thumbnail_root_folder);
			if(!tmp_file.exists()) {
				tmp_file.mkdir();
			}

			// The folders are set up even when no media path is given.
			if(dest_file_path == null) {
				return;
			}
			
			// For example, "/s/SportCamInternal/Movies/trip/a.mp4" maps to
			// "/data/data/comb.SportCam/app_Thumbs_Memory/trip/a.png".
			String relative_path = ExtractInternalRelativePath(dest_file_path);
			String path_str = new String();
			path_str = RemoveExtension(relative_path);
			String tmp_dir;
			tmp_dir = GetThumbnailMemoryDir();
			path_str = tmp_dir + path_str;
			path_str = path_str + ".png";
			
			tmp_file = new File(path_str);
			// An existing PNG means the thumbnail was already made, so neither the database nor
			// the image is touched.
			if(!tmp_file.exists()) {
				String tmp_memory_db_path = "/data/data/comb.SportCam/app_Thumbs_Memory/SCThumbs.db";
				mMemoryThumbnailDBManager = new ThumbnailDBManager();
				mMemoryThumbnailDBManager.LoadDB(tmp_memory_db_path);
				
				media_path_str = dest_file_path;
				// The test looks anywhere in the path, not just the extension, so a folder named
				// "mp4" also selects the video branch. JPEGs are recognised only by lowercase
				// "jpg".
				if((media_path_str.contains("mp4")) ||
					(media_path_str.contains("MP4")) ||
					(media_path_str.contains("avi")) ||
					(media_path_str.contains("AVI"))) {
					thumb = ThumbnailUtils.createVideoThumbnail(media_path_str, MediaStore.Images.Thumbnails.MICRO_KIND);
					if(thumb != null) {
						mMemoryThumbnailDBManager.AddThumbnail(media_path_str, ThumbnailDBManager.THUMBNAIL_ENABLED, path_str);
				        String tmp = String.format("Create ENABLED Thumbnail DB for Memory: %s\n", path_str);
				        Log.e("Thumbnail", tmp);
					} else {
						mMemoryThumbnailDBManager.AddThumbnail(media_path_str, ThumbnailDBManager.THUMBNAIL_DISABLED, "");
				        String tmp = String.format("Create DISABLED Thumbnail DB for Memory: no file\n");
				        Log.e("Thumbnail", tmp);
					}
					// The database is saved before the image is written, so an entry marked
					// enabled can exist even if writing the PNG then fails; such IOExceptions are
					// swallowed.
					mMemoryThumbnailDBManager.SaveDB(tmp_memory_db_path);
					
					if(thumb != null) {
		                try {
		                    tmp_file = new File(path_str);
			    		    if(!tmp_file.exists()) {
			    		    	tmp_file.getParentFile().mkdirs();
			    		    	out = new FileOutputStream(path_str);
				                try {
				                	// PNG is lossless, so Android ignores the quality argument of
				                	// 90.
				                	thumb.compress(Bitmap.CompressFormat.PNG, 90, out);
				                } finally {
				                	out.close();
				                }
			    		    }
		                }
		                catch (IOException ex){
		    		        
		                }
					}
				} else if(media_path_str.contains("jpg")) {
					// Decodes at one eighth of the width and height to keep memory low before
					// cropping.
					mFactoryOpt.inSampleSize = 8;
					tmpBitmap = BitmapFactory.decodeFile(media_path_str, mFactoryOpt);
					// Scales and center-crops to 96x96 and recycles the decoded bitmap. A failed
					// decode gives null and is recorded as disabled.
					thumb = ThumbnailUtils.extractThumbnail(tmpBitmap, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);	
					if(thumb != null) {
						mMemoryThumbnailDBManager.AddThumbnail(media_path_str, ThumbnailDBManager.THUMBNAIL_ENABLED, path_str);
				        String tmp = String.format("Create ENABLED Thumbnail DB for Memory: %s\n", path_str);
				        Log.e("Thumbnail", tmp);
					} else {
						mMemoryThumbnailDBManager.AddThumbnail(media_path_str, ThumbnailDBManager.THUMBNAIL_DISABLED, "");
				        String tmp = String.format("Create DISABLED Thumbnail DB for Memory: no file\n");
				        Log.e("Thumbnail", tmp);
					}
					mMemoryThumbnailDBManager.SaveDB(tmp_memory_db_path);
					if(thumb != null) {
		                try {
		                    tmp_file = new File(path_str);
			    		    if(!tmp_file.exists()) {
			    		    	tmp_file.getParentFile().mkdirs();
			    		    	out = new FileOutputStream(path_str);
				                try {
				                	thumb.compress(Bitmap.CompressFormat.PNG, 90, out);
				                } finally {
				                	out.close();
				                }
			    		    }
		                }
		                catch (IOException ex){
		    			}
		            }
				}
			}
	}

}

/**
 * Removes the GPS sidecar named by replacing "mp4" and then "avi" everywhere in the path with
 * "gps", if such a file exists.
 */
private void delete_gps_file(String src_file_path)
{
	String gps_src_file;
	gps_src_file = src_file_path.replace("mp4", "gps");
	gps_src_file = gps_src_file.replace("avi", "gps");
	File tmp_gps = new File(gps_src_file);
	if(tmp_gps.exists()) {
		tmp_gps.delete();
	}
}

private void delete_gf_file(String src_file_path)
{
	String gf_src_file;
	gf_src_file = src_file_path.replace("mp4", "3gf");
	gf_src_file = gf_src_file.replace("avi", "3gf");
	File tmp_gf = new File(gf_src_file);
	if(tmp_gf.exists()) {
		tmp_gf.delete();
	}
}

/**
 * Copies the GPS sidecar from the source path to the destination path, deriving both names by the
 * same replacement, and returns copy_file's result.
 */
private int copy_gps_file(String src_file_path, String dest_file_path)
{
	int ret;
	String gps_src_file;
	String gps_dest_file;
	gps_src_file = src_file_path.replace("mp4", "gps");
	gps_src_file = gps_src_file.replace("avi", "gps");
	gps_dest_file = dest_file_path.replace("mp4", "gps");
	gps_dest_file = gps_dest_file.replace("avi", "gps");

	ret = copy_file(gps_src_file, gps_dest_file);
	
	return ret;
	
}

private int copy_gf_file(String src_file_path, String dest_file_path)
{
	int ret;
	String gf_src_file;
	String gf_dest_file;
	gf_src_file = src_file_path.replace("mp4", "3gf");
	gf_src_file = gf_src_file.replace("avi", "3gf");
	gf_dest_file = dest_file_path.replace("mp4", "3gf");
	gf_dest_file = gf_dest_file.replace("avi", "3gf");
	
	ret = copy_file(gf_src_file, gf_dest_file);

	return ret;

}

/**
 * Copies src_path to dest_path in 64 KiB chunks, overwriting the destination. It returns 0 on
 * success, -1 if either file cannot be opened and -2 on a read or write error.
 */
public int copy_file(String src_path, String dest_path) {
	int tmp_result = 0;
	File tmp_file;
	File dest_file;
	
	tmp_file = new File(src_path);
	dest_file = new File(dest_path);

	InputStream input;
	OutputStream output;
	try {
		input = new FileInputStream(tmp_file);
		output = new FileOutputStream(dest_file);
	} catch (FileNotFoundException e) {
		tmp_result = -1;
		return tmp_result;
	}
	
	try {
		byte[] buffer = new byte[1024*64];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) > 0) {
			output.write(buffer, 0, bytesRead);
			output.flush();
		}
	} 
	catch (IOException ex) {
		tmp_result = -2;
	} 
	finally {
		if (output != null) {
			try {
				output.close();
			} catch (IOException ex) {
				// ignore
			}
		}
		if (input != null) {
			try {
				input.close();
			} catch (IOException ex) {
				// ignore
			}
		}
	}
	
	return tmp_result;

}

/**
 * With loc_type 0, deletes the PNG that CreateThumbnail would have made for this media path and
 * returns 0 even if none existed. A null path gives -1. Other loc_type values only return 0.
 */
public int DeleteThumbnail(String media_file_path, int loc_type) {
	int tmp_result = 0;
	String sd_thumbnail_folder;
	String mem_thumbnail_folder;
	
	sd_thumbnail_folder = "/data/data/comb.SportCam/app_Thumbs_SD";
	mem_thumbnail_folder = "/data/data/comb.SportCam/app_Thumbs_Memory";

	if(loc_type == 0) { // media folder
			SetThumbnailSDDir(sd_thumbnail_folder);
			SetThumbnailMemoryDir(mem_thumbnail_folder);

			if(media_file_path == null) {
				tmp_result = -1;
				return tmp_result;
			}
			String relative_path = ExtractInternalRelativePath(media_file_path);
			String path_str = new String();
			path_str = RemoveExtension(relative_path);
			String tmp_dir;
			tmp_dir = GetThumbnailMemoryDir();
			path_str = tmp_dir + path_str;
			path_str = path_str + ".png";
			
			File tmp_image = new File(path_str);
			if(tmp_image.exists()) {
				tmp_image.delete();
			}
	}
	return tmp_result;
}

/**
 * Empty directories in the list are removed. For files with loc_type 0, the thumbnail path is
 * found relative to mSDVideoPath, rather than to the internal movies folder as in DeleteThumbnail,
 * so SetSDVideoPath must have been called first.
 */
void DeleteThumbnailList(ArrayList<String> tmp_array, int loc_type) {
	String sd_thumbnail_folder;
	String mem_thumbnail_folder;
	
	for (String tmp_path : tmp_array) {
		File tmp_file = new File(tmp_path);
		String original_sd_folder;
		if(tmp_file.isDirectory()) { // a folder in the list is removed only when it is empty
		    String[] files = tmp_file.list();
		    
		    if(files.length <= 0) {
		    	tmp_file.delete();
		    }
			
		} else {
			original_sd_folder = GetSDVideoPath();
			sd_thumbnail_folder = "/data/data/comb.SportCam/app_Thumbs_SD";
			mem_thumbnail_folder = "/data/data/comb.SportCam/app_Thumbs_Memory";

			if(loc_type == 0) { // media folder
					SetThumbnailSDDir(sd_thumbnail_folder);
					SetThumbnailMemoryDir(mem_thumbnail_folder);

					if(tmp_path == null) {
						return;
					}
					// The PNG is looked for at the memory thumbnail root plus the path below
					// mSDVideoPath, with its extension replaced by ".png".
					String relative_path = ExtractRelativePath(original_sd_folder, tmp_path);
					String path_str = new String();
					path_str = RemoveExtension(relative_path);
					String tmp_dir;
					tmp_dir = GetThumbnailMemoryDir();
					path_str = tmp_dir + path_str;
					path_str = path_str + ".png";
					
					File tmp_image = new File(path_str);
					if(tmp_image.exists()) {
						tmp_image.delete();
					}
			}
		}		
	}
}

}
