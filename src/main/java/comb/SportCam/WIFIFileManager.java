/*
 * Lists, downloads, copies, moves and deletes media files on a camera that the phone reaches over
 * Wi-Fi HTTP, and keeps local copies, folder trees and thumbnails on the phone. Connection
 * settings, the navigation path and the copy or cut selection live in static fields, so every
 * instance shares them. CreateWIFIFileManager resets them and builds the media resolver, and the
 * setters must run after it before any listing or transfer. Listing methods download a directory
 * page or a CGI listing into an app-private file, then parse it into rows or into four parallel
 * lists. ExecuteBackupOper takes whichever selection the SetPath* methods stored last, streams
 * each file into mBackupPath while posting progress Bundles to a Handler, and asks the camera to
 * delete its copy for cut selections.
 */
package comb.SportCam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import comb.amba.AmbaManager;
import comb.android.common.MutableBoolean;
import comb.android.common.MutableLong;
import comb.android.etc.JerichoParser;
import comb.android.etc.MediaContentResolver;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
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
import org.apache.http.message.BasicHeaderIterator;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class WIFIFileManager
{
	/**
	 * Loads the native library when the class is first used, so checkSPSS and removeSPSS can be
	 * called from any instance; if the library is missing, class initialisation fails before any
	 * method runs.
	 */
	static
	{
		System.loadLibrary("videoerrorchecking");
	}
	
	private static final String TAG = WIFIFileManager.class.getSimpleName();
	/**
	 * When true, the credentialed download loops log every read count together with the whole
	 * 512000-byte buffer as a string.
	 */
	private static boolean mDebugMode = false;
	
	/**
	 * Fixed port for file transfers, the delete CGI and the credential scope in
	 * abortable_get_web_auth_with_size; it does not follow SetPort.
	 */
	private final static int mTestPortVal = 80;
	/**
	 * Port set through SetPort and used for authenticated listing URLs, copy_file and the
	 * credential scopes of the other helpers; CreateWIFIFileManager resets it to -1, so SetPort
	 * must run before those calls.
	 */
	private static int mPortVal;
	
	/**
	 * Camera host name or address; every URL in this class is built from it, so SetIP must run
	 * before any listing, transfer or delete.
	 */
	private static String mIpStr = null;
	/**
	 * User name and password placed in URLs and credential scopes when
	 * glob_application.mIsAuthRequired is set.
	 */
	private static String mIdStr = null;
	private static String mPasswordStr = null;
	/**
	 * Kept only through SetSDVideoPath and GetSDVideoPath; null arguments to the setter leave the
	 * old value.
	 */
	private static String mSDVideoPath = null;
	
	public static final String INTERNAL_MOVIES_FOLDER = "SportCamInternal/Movies";
	
	/**
	 * Navigation boundary: GoUpper returns the current path unchanged when it equals this root.
	 */
	private static String mRootPath = null;
	/**
	 * Folder that the *ForCurrentFolder listings and CreateDirectory use; SetDefaultPath, GoUpper
	 * and GoDirectory move the old value into mPreviousPath before they replace it.
	 */
	private static String mCurrentPath;
	private static String mPreviousPath;
	/**
	 * Single-file cut selection; "" or null means none. ExecuteBackupOper reads the lists first,
	 * then mCutPath, then mSavePath, so the setters clear the other selections to keep only one
	 * active.
	 */
	private static String mCutPath;
	/**
	 * Multi-file selections filled by SetPathListToCutPathList and SetPathListToCopyPathList;
	 * their entries are camera paths starting with the DCIM folder, which the delete CGI strips
	 * with ExtractRelativePath.
	 */
	private static ArrayList<String> mCutPathList;
	private static ArrayList<String> mCopyPathList;
	/**
	 * Single-file copy selection, set by SetPathToSavePath; the destination folder comes from
	 * mBackupPath.
	 */
	private static String mSavePath;
	/**
	 * Local folder that ExecuteBackupOper writes into and that IsSameFileListExistInMemory checks
	 * for name clashes.
	 */
	private static String mBackupPath;
	/**
	 * Lists of absolute local video paths gathered by MakeSDVideoPath and MakeMemoryVideoPath;
	 * they stay null until CreateSDVideoPathList or CreateMemoryVideoPathList creates them.
	 */
	private static ArrayList<String> mSDVideoPathList;
	private static long mFileSize;
	private static long mFileListSize;
	private static ArrayList<String> mMemoryVideoPathList;
	/**
	 * Camera firmware generation; the listing entry points switch to the CGI listing format when
	 * it is 1 (or at least 1 in GetDirectFileList).
	 */
	private static int mVersionNumber;
	/**
	 * Decoder options shared by all thumbnail decodes of this instance; CreateThumbnail sets
	 * inSampleSize to 8 on it and the value stays set.
	 */
	private BitmapFactory.Options mFactoryOpt = new BitmapFactory.Options();
	
	private MediaContentResolver mMediaContentResolver;
	private boolean mInternalSubstitutionExist;
	
	/**
	 * Connect and read timeout in milliseconds for most HTTP clients built here;
	 * download_from_http_with_auth's first overload keeps it only for connecting.
	 */
	private static final int SOCKET_OPERATION_TIMEOUT = 6000;
	
	/**
	 * Mode codes sent under OPER_MODE in the final progress message of an operation, so the
	 * receiver can tell which kind of transfer finished.
	 */
	public static final int MODE_CUT = 2;
	public static final int MODE_COPY = 3;
	public static final int MODE_MULTICUT = 4;
	public static final int MODE_MULTICOPY = 5;
	
	/**
	 * Bundle keys used in the completion messages posted by ExecuteBackupOper and DeletePathList.
	 */
	public static final String OPER_MODE = "oper_mode";
	public static final String FILE_NAME = "file_name";
	
	/**
	 * Comparator used by GetFileList and GetFileListForCurrentFolder to sort rows of [folder,
	 * name, size].
	 */
	Comparator<String[]> byWIFIDirThenAlpha = new WIFIDirAlphaComparator();
	/**
	 * Orders listing rows by their name at index 1. Names longer than 15 characters that share
	 * their first 15 characters sort ascending; every other pair of non-null names sorts
	 * descending; null names go last. With timestamped names, files from the same 15-character
	 * prefix stay in ascending order inside a block that runs from the greatest prefix down.
	 */
	class WIFIDirAlphaComparator implements Comparator<String[]>
	{
		@Override
        public int compare(String[] filea_array, String[] fileb_array)
		{
			String filea = filea_array[1];
			String fileb = fileb_array[1];
			
			int tmp_result;
			if (filea != null && fileb != null)
			{
				// Only names longer than 15 characters are compared by prefix; a name of 15
				// characters or fewer takes the descending branch below.
				if (filea.length() > 15 && fileb.length() > 15)
				{
					String body_str_a = filea.substring(0, 15);
					String body_str_b = fileb.substring(0, 15);

					// Same 15-character prefix, ignoring case: ascending. Example:
					// "20150101_120000_NF.mp4" before "20150101_120000_NR.mp4", since both start
					// with "20150101_120000".
					if (body_str_a.compareToIgnoreCase(body_str_b) == 0)
					{
						tmp_result = -1;
						
						try
						{
							tmp_result = filea.compareToIgnoreCase(fileb);
						}
						catch (NullPointerException e)
						{
							
						}
						
				    	// The raw compareToIgnoreCase difference is clamped to -1, 0 or 1; the
				    	// branch taken, not the magnitude, decides the order.
				    	if (tmp_result >= 1)
				        {
				        	tmp_result = 1;
				        }
				        else if (tmp_result <= -1)
				        {
				        	tmp_result = -1;
				        }
				        else if (tmp_result == 0)
				        {
				        	tmp_result = 0;
				        }
					}
					else
					{
						// Different prefixes: the sign is inverted so the greater name comes
						// first. Example: "20150102_090000_NF.mp4" sorts before
						// "20150101_120000_NF.mp4".
						tmp_result = -1;
						
						try
						{
							tmp_result = filea.compareToIgnoreCase(fileb);
						}
						catch (NullPointerException e)
						{
							
						}
						
				    	if (tmp_result >= 1)
				        {
				        	tmp_result = -1;
				        }
				        else if (tmp_result <= -1)
				        {
				        	tmp_result = 1;
				        }
				        else if (tmp_result == 0)
				        {
				        	tmp_result = 0;
				        }						
					}
				}
				else
				{
					// At least one name has 15 characters or fewer: also inverted, so "b.jpg"
					// sorts before "a.jpg".
					tmp_result = -1;
					
					try
					{
						tmp_result = filea.compareToIgnoreCase(fileb);
					}
					catch (NullPointerException e)
					{
						
					}
					
			    	if (tmp_result >= 1)
			        {
			        	tmp_result = -1;
			        }
			        else if (tmp_result <= -1)
			        {
			        	tmp_result = 1;
			        }
			        else if (tmp_result == 0)
			        {
			        	tmp_result = 0;
			        }						
				}
			}
	        else if (filea == null)
	        {
	        	if (fileb == null)
	        	{
	        		tmp_result = 0;
	        	}
	        	else
	        	{
	        		tmp_result = 1;
	        	}
	        }
	        else if (fileb == null)
	        {
	        	tmp_result = -1;
	        }
	        else
	        	tmp_result = 0;
	        
	        return tmp_result;
		}
	}

	public WIFIFileManager()
	{
		
	}
	
	/**
	 * Resets every shared static field (port to -1, paths, lists and credentials to null, sizes
	 * and firmware version to 0) and creates the media resolver, which ExecuteBackupOper and
	 * DeleteCurrentPath use; call it before those methods and before the setters, because it
	 * discards earlier settings for all instances.
	 */
	public void CreateWIFIFileManager()
	{
		mCurrentPath = null;
		mPreviousPath = null;
		mCopyPathList = null;
		mCutPathList = null;
		mCutPath = null;
		mSavePath = null;
		mRootPath = null;
		mBackupPath = null;
		mSDVideoPathList = null;
		mIpStr = null;
		mMemoryVideoPathList = null;
		mSDVideoPath = null;
		mFileSize = 0;
		mFileListSize = 0;
		mIdStr = null;
		mPasswordStr = null;
		mPortVal = -1;
		mVersionNumber = 0;
		
		mMediaContentResolver = new MediaContentResolver(glob_application.getAppContext());
		mInternalSubstitutionExist = false;
	}
	
	public void SetIP(String tmp_ip)
	{
		mIpStr = tmp_ip;
	}
	
	public void SetPort(int tmp_port)
	{
		mPortVal = tmp_port;
	}
	
	/**
	 * Records the old current path as previous before switching; a null argument leaves both paths
	 * unchanged.
	 */
	public void SetDefaultPath(String tmp_path)
	{
		if (tmp_path != null)
		{
			mPreviousPath = mCurrentPath;
			mCurrentPath = tmp_path;
		}
	}
	
	public void SetAuth(String tmp_id_str, String tmp_password_str)
	{
		mIdStr = tmp_id_str;
		mPasswordStr = tmp_password_str;
	}
	
	/**
	 * A null argument keeps the existing backup folder rather than clearing it.
	 */
	public void SetBackupPath(String tmp_path)
	{
		if (tmp_path != null)
		{
			mBackupPath = tmp_path;
		}
	}
	
	public String GetBackupPath()
	{
		return mBackupPath;
	}
	
	/**
	 * Selects the listing format: with 1 the listing calls use the CGI listing for any path other
	 * than "DCIM".
	 */
	public void SetFWVersion(int verVal)
	{
		mVersionNumber = verVal;
	}
	
	public void SetSDVideoPath(String tmp_path)
	{
		if (tmp_path != null)
		{
			mSDVideoPath = tmp_path;
		}
	}
	
	public String GetSDVideoPath()
	{
		return mSDVideoPath;
	}
	
	public String GetIP()
	{
		return mIpStr;
	}
	
	/**
	 * Moves the current path up one level and returns the new path. At the root it returns the
	 * path unchanged. Otherwise it cuts at the last "/": "DCIM/Movie" becomes "DCIM", and "/DCIM"
	 * becomes "" which is turned into "/". A path without "/" such as "DCIM" is returned as is,
	 * and mPreviousPath is not touched. mCurrentPath must be set first, because the non-root
	 * branch calls lastIndexOf on it.
	 */
	public String GoUpper()
	{
  		String file_path;

  		if (mRootPath != null && mCurrentPath != null && mRootPath.compareTo(mCurrentPath) == 0)
  		{
  			file_path = mCurrentPath;
  		}
  		else
  		{
  			int dotPos;
  			file_path = mCurrentPath;
  			dotPos = file_path.lastIndexOf("/");
  			if (dotPos != -1)
  			{
  				file_path = file_path.substring(0, dotPos);
  	  			if (file_path != null)
  				{
  					if (file_path.compareTo("") == 0)
  					{
  						file_path = "/";
  					}
  					mPreviousPath = mCurrentPath;
  	  				mCurrentPath = file_path;
  				}
        	}
  		}
  		
  		return file_path; 		
	}

	/**
	 * Jumps to PathString and returns it; "" becomes "/". A null argument returns null and leaves
	 * the current and previous paths as they were.
	 */
	public String GoDirectory(String PathString)
	{
		String file_path;
		
		file_path = PathString;
		
		if (file_path != null)
		{
  			if (file_path.compareTo("") == 0)
  				file_path = "/";
  			mPreviousPath = mCurrentPath;
			mCurrentPath = file_path;
		}
			
		return file_path;
	}
	
	/**
	 * Fills four parallel output lists (path, type code, display name, size) for PathString; index
	 * i in each list describes the same entry. With mVersionNumber of 1 or more, any path other
	 * than exactly "DCIM" uses the CGI listing with the first "DCIM" removed, so "DCIM/Movie" is
	 * requested as "/Movie". tmpFilterData bit 1 keeps .mp4 files and bit 2 keeps .jpg files;
	 * globAmbaManager is passed through but not read here.
	 */
	public void GetDirectFileList(AmbaManager globAmbaManager, String PathString, int tmpFilterData, ArrayList<String> tmpFilePathArray, ArrayList<Integer> tmpFileTypeArray, ArrayList<String> tmpFileViewableArray, ArrayList<Long> tmpFileSizeArray)
	{
		// The lists are cleared so that they hold only this listing's entries, keeping the
		// parallel indices aligned.
		if (tmpFilePathArray.size() > 0)
		{
			tmpFilePathArray.clear();
		}
		if (tmpFileTypeArray.size() > 0)
		{
			tmpFileTypeArray.clear();
		}
		if (tmpFileViewableArray.size() > 0)
		{
			tmpFileViewableArray.clear();
		}
		if (tmpFileSizeArray.size() > 0)
		{
			tmpFileSizeArray.clear();
		}
		
		if (mVersionNumber >= 1)
		{
			if (PathString.equals("DCIM"))
				list_wifi_files_direct(PathString, tmpFilterData, tmpFilePathArray, tmpFileTypeArray, tmpFileViewableArray, tmpFileSizeArray);
			else
			{
				String newPath = PathString.replaceFirst("DCIM", "");
				list_wifi_files2_direct(newPath, tmpFilterData, tmpFilePathArray, tmpFileTypeArray, tmpFileViewableArray, tmpFileSizeArray);
			}
		}
		else
		{
			list_wifi_files_direct(PathString, tmpFilterData, tmpFilePathArray, tmpFileTypeArray, tmpFileViewableArray, tmpFileSizeArray);
		}
	}
	
	/**
	 * Same as GetDirectFileList but for mCurrentPath, and the CGI format is chosen only when
	 * mVersionNumber is exactly 1; mCurrentPath must be non-null.
	 */
	public void GetDirectFileListForCurrentFolder(AmbaManager globAmbaManager, int tmpFilterData, ArrayList<String> tmpFilePathArray, ArrayList<Integer> tmpFileTypeArray, ArrayList<String> tmpFileViewableArray, ArrayList<Long> tmpFileSizeArray)
	{
		if (tmpFilePathArray.size() > 0)
		{
			tmpFilePathArray.clear();
		}
		if (tmpFileTypeArray.size() > 0)
		{
			tmpFileTypeArray.clear();
		}
		if (tmpFileViewableArray.size() > 0)
		{
			tmpFileViewableArray.clear();
		}
		if (tmpFileSizeArray.size() > 0)
		{
			tmpFileSizeArray.clear();
		}
		
		if (mVersionNumber == 1)
		{
			if (mCurrentPath.equals("DCIM"))
				list_wifi_files_direct(mCurrentPath, tmpFilterData, tmpFilePathArray, tmpFileTypeArray, tmpFileViewableArray, tmpFileSizeArray);
			else
			{
				String newPath = mCurrentPath.replaceFirst("DCIM", "");
				list_wifi_files2_direct(newPath, tmpFilterData, tmpFilePathArray, tmpFileTypeArray, tmpFileViewableArray, tmpFileSizeArray);
			}
		}
		else
		{
			list_wifi_files_direct(mCurrentPath, tmpFilterData, tmpFilePathArray, tmpFileTypeArray, tmpFileViewableArray, tmpFileSizeArray);
		}
	}
	
	/**
	 * Returns rows of [folder, name, size string] for PathString sorted by byWIFIDirThenAlpha, or
	 * null when the download or parse gives nothing. With mVersionNumber equal to 1 and a path
	 * other than "DCIM", the CGI listing is used with the first "DCIM" removed.
	 */
	public String[][] GetFileList(AmbaManager globAmbaManager, String PathString)
	{
		String[][] contents;
		
		if (mVersionNumber == 1)
		{
			if (PathString.equals("DCIM"))
				contents = list_wifi_files(PathString);
			else
			{
				String newPath = PathString.replaceFirst("DCIM", "");
				contents = list_wifi_files2(newPath);
			}
		}
		else
		{
			contents = list_wifi_files(PathString);
		}
		
		// A null result is passed back unsorted, so callers must check for null before using the
		// rows.
		if (contents != null)
		{
			Arrays.sort(contents, this.byWIFIDirThenAlpha);
		}
		
		return contents;
	}
	
	/**
	 * Same as GetFileList for mCurrentPath; mCurrentPath must be non-null when mVersionNumber is
	 * 1.
	 */
	public String[][] GetFileListForCurrentFolder(AmbaManager globAmbaManager)
	{
		String[][] contents;
		
		if (mVersionNumber == 1)
		{
			if (mCurrentPath.equals("DCIM"))
				contents = list_wifi_files(mCurrentPath);
			else
			{
				String newPath = mCurrentPath.replaceFirst("DCIM", "");
				contents = list_wifi_files2(newPath);
			}
		}
		else
		{
			contents = list_wifi_files(mCurrentPath);
		}
		
		if (contents != null)
		{
			Arrays.sort(contents, this.byWIFIDirThenAlpha);
		}

		return contents;
	}
	
	/**
	 * Creates one folder on the local file system under mCurrentPath; File.mkdir returns false if
	 * the folder exists or its parent is missing, and no parent folders are created.
	 */
	public Boolean CreateDirectory(String folder_name)
	{
		String new_folder_name = mCurrentPath + "/" + folder_name;
		File folder_dir = new File(new_folder_name);
		boolean result = folder_dir.mkdir();
		
		return result;
	}

	/**
	 * Selects one file for a copy to mBackupPath: clears the cut path to "" and empties both
	 * selection lists, because ExecuteBackupOper checks the lists first and would otherwise take
	 * an older multi-file selection.
	 */
	public void SetPathToSavePath(String PathString, long file_size)
	{
		mSavePath = PathString;
		mCutPath = "";
		mFileSize = file_size;
		if (mCopyPathList != null && mCopyPathList.size() > 0)
		{
			mCopyPathList.clear();
		}
		if (mCutPathList != null && mCutPathList.size() > 0)
		{
			mCutPathList.clear();
		}
	}
	
	/**
	 * Selects one file for a cut, with mSavePath cleared to "" and both lists emptied for the same
	 * reason as SetPathToSavePath.
	 */
	public void SetPathToCutPath(String PathString, long file_size)
	{
		mCutPath = PathString;
		mSavePath = "";
		mFileSize = file_size;
		if (mCopyPathList != null && mCopyPathList.size() > 0)
		{
			mCopyPathList.clear();
		}
		if (mCutPathList != null && mCutPathList.size() > 0)
		{
			mCutPathList.clear();
		}
	}
	
	/**
	 * Returns -1 when a file with the same name as a selected file already exists in mBackupPath,
	 * otherwise 0; with is_internal_sd_exist false it returns 0 without checking. The selection is
	 * read in the order ExecuteBackupOper uses: cut list, copy list, cut path, save path. Example:
	 * selecting "DCIM/Movie/a.mp4" while mBackupPath holds "a.mp4" gives -1. The list scans stop
	 * at the first clash.
	 */
	public int IsSameFileListExistInMemory(boolean is_internal_sd_exist)
	{
		int result;
		
		result = 0;
		
		if (is_internal_sd_exist)
		{
			if (mCutPathList != null && mCutPathList.size() > 0)
			{
				// CUT
	  			for (String tmp_path : mCutPathList)
				{
	  				String dest_file;
					File tmp_file;
					
					tmp_file = new File(tmp_path);
					
					dest_file = mBackupPath + "/" + tmp_file.getName();
					File tmp_dest_file = new File(dest_file);
					
					if (tmp_dest_file.exists())
					{
						result = -1;
						break;
					}
				}
			}
			else if (mCopyPathList != null && mCopyPathList.size() > 0)
			{
				// COPY
	  			for (String tmp_path : mCopyPathList)
				{
	  				String dest_file;
					File tmp_file;
					
					tmp_file = new File(tmp_path);
					
					dest_file = mBackupPath + "/" + tmp_file.getName();
					File tmp_dest_file = new File(dest_file);
					
					if (tmp_dest_file.exists())
					{
						result = -1;
						break;
					}
				}
			}
			else if (mCutPath != null && mCutPath.compareTo("") != 0)
			{
				// CUT
    			String dest_file;
				File tmp_file;
				
				tmp_file = new File(mCutPath);
				
				dest_file = mBackupPath + "/" + tmp_file.getName();
				File tmp_dest_file = new File(dest_file);
				
				if (tmp_dest_file.exists())
				{
					result = -1;
				}
			}
			else if (mSavePath != null && mSavePath.compareTo("") != 0)
			{
				// COPY
    			String dest_file;
				File tmp_file;
				
				tmp_file = new File(mSavePath);
				
				dest_file = mBackupPath + "/" + tmp_file.getName();
				File tmp_dest_file = new File(dest_file);
				
				if (tmp_dest_file.exists())
				{
					result = -1;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Like IsSameFileListExistInMemory but checks path_str instead of mBackupPath, and skips any
	 * selected path that is not an existing regular file on the local file system, so selections
	 * that only exist on the camera never count as a clash.
	 */
	public int IsSameFileListExistInPath(boolean is_internal_sd_exist, String path_str)
	{
		int result;
		
		result = 0;
		
		if (is_internal_sd_exist)
		{
			if (mCutPathList != null && mCutPathList.size() > 0)
			{
				// CUT
	  			for (String tmp_path : mCutPathList)
				{
	  				String dest_file;
					File tmp_file;
					
					tmp_file = new File(tmp_path);
					
					if (!tmp_file.isFile())
		            	continue;
					
					dest_file = path_str + "/" + tmp_file.getName();
					File tmp_dest_file = new File(dest_file);
					
					if (tmp_dest_file.exists())
					{
						result = -1;
						break;
					}
				}
			}
			else if (mCopyPathList != null && mCopyPathList.size() > 0)
			{
				// COPY
	  			for (String tmp_path : mCopyPathList)
				{
	  				String dest_file;
					File tmp_file;
					
					tmp_file = new File(tmp_path);
					
					if (!tmp_file.isFile())
		            	continue;
					
					dest_file = path_str + "/" + tmp_file.getName();
					File tmp_dest_file = new File(dest_file);
					
					if (tmp_dest_file.exists())
					{
						result = -1;
						break;
					}
				}
			}
			else if (mCutPath != null && mCutPath.compareTo("") != 0)
			{
				// CUT
    			String dest_file;
				File tmp_file;
				
				tmp_file = new File(mCutPath);
				
				if (tmp_file.isFile())
				{
					
					dest_file = path_str + "/" + tmp_file.getName();
					File tmp_dest_file = new File(dest_file);
					
					if (tmp_dest_file.exists())
					{
						result = -1;
					}
				}
			}
			else if (mSavePath != null && mSavePath.compareTo("") != 0)
			{
				// COPY
    			String dest_file;
				File tmp_file;
				
				tmp_file = new File(mSavePath);
				
				if (tmp_file.isFile())
				{
					
					dest_file = path_str + "/" + tmp_file.getName();
					File tmp_dest_file = new File(dest_file);
					
					if (tmp_dest_file.exists())
					{
						result = -1;
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Performs the stored selection, checked in the order cut list, copy list, cut path, save
	 * path, and returns 0 on success or a negative code: -1 destination cannot be opened or the
	 * request fails, -2 invalid URL, -3 destination equals the source, -4 camera delete failed, -5
	 * cancelled, -10 stream failure, -11 no space left. It sleeps while waiting for a rename
	 * answer, so it must run off the thread that handles state_handler's messages. newPath renames
	 * the destination only in the single-file branches.
	 */
	public int ExecuteBackupOper(Handler state_handler, boolean is_internal_sd_exist, MutableBoolean cancel_oper, FileCopyState processing_state, String newPath)
	{
		int result;
		
		result = 0;
		
		// cut 일 경우
		if (mCutPathList != null && mCutPathList.size() > 0)
		{
			// Multi-file cut: each file is downloaded into mBackupPath, then deleted on the
			// camera; the first error returns at once and leaves earlier files done.
			InputStream in;
			OutputStream output;
			long total_size;
			long index;
			String fileName;
			int successful_count;
			
			total_size = 0;
			index = 0;
			
			fileName = "";
			successful_count = 0;
	        
			// totalFileCount scales the overall percentage so each file contributes an equal
			// share.
			int totalFileCount = mCutPathList.size();
	        
	        int tmp_index = 0;
	        for (String tmp_path : mCutPathList)
	        {
	        	// Cancellation is checked before each file and again between reads, so a set flag
	        	// stops the operation within one buffer.
	        	if (cancel_oper.getBoolean())
				{
	        		result = -5;
					return result;
				}
	        	
	        	tmp_index++;
	        	
	        	String dest_file;
	    		File tmp_file;
	    		
	    		long dest_file_size;
	    		long previous_percent;
	    		long single_percent;
	    		
	    		// dest_file_size starts at -1 so that dest_file_size + 1 is the count of bytes
	    		// already written when the progress formula below runs.
	    		dest_file_size = -1;
	    		previous_percent = -1;
	    		single_percent = -1;
	    		
	    		tmp_file = new File(tmp_path);
	    		
	    		dest_file = mBackupPath + "/" + tmp_file.getName();
	    		// Comparing path strings guards against writing a file onto itself; it returns -3
	    		// without touching any file.
	    		if (dest_file.compareTo(tmp_path) == 0)
	    		{
	    			result = -3;
					return result;
	    		}
	    		
	    		boolean copy_done;
	    		
	    		copy_done = false;
	    		
	    		File check_exist = new File(dest_file);
	    		// A name clash starts the rename handshake: the state becomes FILE_RENAMING, a
	    		// "renaming" message carries the clashing path, and the loop polls every 500 ms
	    		// until another thread changes the state. FILE_COPYING takes the new path from
	    		// getFileName, FILE_CANCEL skips this file without counting it, and any other
	    		// state keeps the original path, which is then overwritten.
	    		if (check_exist.exists())
	    		{
	    			// state 1: waiting for the user to rename, 0: renamed, 2: rename canceled
					processing_state.setState(FileCopyState.FILE_RENAMING);
	    			Message msg = state_handler.obtainMessage();
	    			Bundle b = new Bundle();
					b.putString("type", "renaming");
					b.putString("Name", dest_file);
					msg.setData(b);
					state_handler.sendMessage(msg);
	    			
					while (processing_state.getState() == FileCopyState.FILE_RENAMING)
					{
						try
						{
							Thread.sleep(500);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					
					if (processing_state.getState() == FileCopyState.FILE_COPYING)
					{
						dest_file = processing_state.getFileName();
					}
					else if (processing_state.getState() == FileCopyState.FILE_CANCEL)
					{
						continue;
					}
				}
	    		
	    		try
	    		{
	    			// FileOutputStream creates or truncates the destination; if it cannot be
	    			// opened the method returns -1 and files already copied stay in place.
	    			output = new FileOutputStream(dest_file);	
	    		}
	    		catch (FileNotFoundException e)
	    		{
	    			result = -1;
	    			return result;
	    		}

    			OutputStream b_out = null;
    			
    			String url_str;
    			// The URL joins the camera host, fixed port 80 and the selected camera path; when
    			// authentication is required the id and password are placed in the URL before the
    			// host.
    			if (glob_application.mIsAuthRequired)
    			{
    				url_str = "http://" + mIdStr + ":" + mPasswordStr + "@" + mIpStr + ":" + String.valueOf(mTestPortVal) + "/" + tmp_file;
    			}
    			else
    			{
    				url_str = "http://" + mIpStr + ":" + String.valueOf(mTestPortVal) + "/" + tmp_file;
    			}
    			
				HttpGet httpget;

				MutableLong tmpMutableFileSize = new MutableLong(0);
				
				try
				{
					// HttpGet throws IllegalArgumentException for a URL it cannot parse, for
					// example one with a space in the file name; the empty destination is deleted
					// and -2 returned.
					httpget = new HttpGet(url_str);
				}
				catch (IllegalArgumentException iae)
				{
					Log.e(TAG, iae.getClass().getSimpleName());
					File delete_file = new File(dest_file);
					delete_file.delete();
					result = -2;
					return result;
				}
				
				// A fresh client with its own connection manager is built per file, with 6-second
				// connect and read timeouts; the finally block shuts that manager down.
				HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
				HttpProtocolParams.setUseExpectContinue(params, true);
				HttpConnectionParams.setStaleCheckingEnabled(params, false);
				HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
				HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
				HttpConnectionParams.setSocketBufferSize(params, 8192);
				SchemeRegistry schReg = new SchemeRegistry();
				schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
				DefaultHttpClient httpclient = new DefaultHttpClient(conMgr, params);
				
    			in = abortable_get_web_auth_with_size(mIpStr, httpget, httpclient, tmpMutableFileSize);
    			// A null stream means the request failed or returned status 400 or above; the
    			// partly created destination is closed and deleted before returning -1.
    			if (in == null)
    			{
    				closeStream(output);
    				new File(dest_file).delete();
    				httpclient.getConnectionManager().shutdown();
    				result = -1;
	    			return result;
    			}
    			
    			// Filled from the Content-Length header by abortable_get_web_auth_with_size; the
    			// percentages below divide by it.
    			long totalFileSize = tmpMutableFileSize.getLong();
    			long total = 0;
    			
	    		try
	    		{
	    			URL url;
	    			url = new URL(url_str);
    				b_out = new BufferedOutputStream(output);

	    	        byte[] buffer;
	    	        // Each read fills at most 512000 bytes; the buffered stream is flushed after
	    	        // every write so data reaches the file before the next cancel check.
	    	        buffer = new byte[512000];
	    	        int numRead;
	    	        
	    	        while((numRead = in.read(buffer)) != -1)
	    	        {
	    	        	// A cancel during the transfer deletes the partial destination and returns
	    	        	// -5; the finally block still closes the streams and shuts down the
	    	        	// client.
	    	        	if (cancel_oper.getBoolean())
	    	        	{
	    	        		File delete_file = new File(dest_file);
	    	        		delete_file.delete();
	    	        		result = -5;
	    	    			return result;
	    	        	}
	    	        	
		    	        b_out.write(buffer, 0, numRead);
		    	        b_out.flush();
		    	        index += numRead;
		    	        
		    	        // Overall percent is finished files times 100 plus this file's percent,
		    	        // divided by the file count. Example: second of 2 files, 500 of 1000 bytes
		    	        // written: (100 * 1 + 100 * 500 / 1000) / 2 = 75.
		    	        total = (100 * (tmp_index - 1) + (100 * (dest_file_size + 1 + numRead)) / totalFileSize) / totalFileCount;

		    	        dest_file_size += numRead;
		    	        
		    	        // Per-file percent from bytes written. Example: dest_file_size of 249999
		    	        // with totalFileSize 1000000 gives 24.
		    	        single_percent = (100 * dest_file_size) / totalFileSize;
		    	        
		    	        // A message is posted only when the per-file percent changes and the
		    	        // overall percent is under 100, which limits the messages to about one per
		    	        // percent; the final 100 percent message is sent after the file finishes.
		    	        if (single_percent != previous_percent)
		    	        {
		    	        	if (total < 100)
			    	        {
			    	        	Message msg = state_handler.obtainMessage();
			    				Bundle b = new Bundle();
			    				b.putString("type", "progress");
			    				fileName = tmp_file.getName();
			    				b.putString("Name", fileName);
			    				b.putInt("category", 2);
			    				b.putInt("current", tmp_index);
			    				b.putInt("last", totalFileCount);
			    				b.putLong("total", single_percent);
			    				msg.setData(b);
			    				state_handler.sendMessage(msg);
			    				
			    				previous_percent = single_percent;
			    			}
		    	        }
	    	        }
	    	        
	    	        copy_done = true;	
	    		}
	    		catch (Exception e)
	    		{
	    			copy_done = false;
					e.printStackTrace();
					String exception_str = e.getMessage();
					
					// Only this exact exception message maps to -11; any other exception leaves
					// copy_done false, and -10 is returned after the finally block has closed
					// everything.
					if (exception_str != null && exception_str.compareTo("No space left on device") == 0)		// case of no-space-left-on-device
					{
						result = -11;
		    			return result;
					}
				}
				finally
				{
		            // Shutdown and abort come before the stream closes, so the connection is
		            // already released when in.close() runs; an IOException from any close is
		            // ignored.
		            try
		            {
						if (httpclient != null && httpclient.getConnectionManager() != null)
						{
							httpclient.getConnectionManager().shutdown();
							Log.e(TAG, "httpclient.getConnectionManager().shutdown();");
						}
												
						if (httpget != null)
						{
							httpget.abort();
						}
						
			            if (b_out != null)
		                {
			                b_out.close();
		                }
		                if (output != null)
		                {
		                	output.close();
		                }
		                if (in != null)
		                {
		                	in.close();
		                }
		            }
		            catch (IOException e)
		            {
		                
		            }
				}
	    		
	    		if (copy_done == false)
	    		{
	    			result = -10;
	    			return result;
				}
	    		else
	    		{
	    			result = 0;
	    			
	    			successful_count++;
	    			
	    			// Thumbnails are made only when is_internal_sd_exist is true; CreateThumbnail
	    			// derives the thumbnail path from the copied file's location under
	    			// INTERNAL_MOVIES_FOLDER.
	    			if (is_internal_sd_exist)
	    			{
	    				CreateThumbnail(dest_file, 0);
	    			}
					
					// spss 파일 체크할 때
					int ret;
					// The native check runs on the finished local copy; a return of 1 makes
					// removeSPSS run on that copy before it is registered with the media resolver.
					ret = checkSPSS(dest_file);
					if(ret == 1) // mp4 file is errored !
					{
						removeSPSS(dest_file);
					}
	    			
					if (mInternalSubstitutionExist)
					{
						mMediaContentResolver.insertExternalMediaByContentResolver(dest_file);
					}
					else
					{
						mMediaContentResolver.insertExternalMediaByContentResolver(dest_file);
					}
					
					boolean ret1;
					
					// The camera copy is deleted through the CGI delpath call with the path
					// relative to "DCIM/": "DCIM/Movie/a.mp4" becomes "delpath=/Movie/a.mp4". Only
					// a response body of exactly "0" counts as success.
					DefaultHttpClient delete_client = new DefaultHttpClient();
					String delete_ret_str = get_web_response("http://" + mIpStr + ":" + String.valueOf(mTestPortVal) + "/cgi-bin/cgi1?delpath=/" + ExtractRelativePath("DCIM/", tmp_path), delete_client);
					delete_client.getConnectionManager().shutdown();
					ret1 = delete_ret_str != null && delete_ret_str.equals("0");
					
					// When the overall percent reached 100 during the last file, one more progress
					// message carries the successful count for that file.
					if (total >= 100)
					{
						Message msg = state_handler.obtainMessage();
	    				Bundle b = new Bundle();
	    				b.putString("type", "progress");
	    				fileName = tmp_file.getName();
	    				b.putString("Name", fileName);
	    				b.putInt("category", 2);
	    				b.putInt("current", tmp_index);
	    				b.putInt("last", totalFileCount);
	    				b.putInt("successful", successful_count);
	    				b.putLong("total", single_percent);
	    				msg.setData(b);
	    				state_handler.sendMessage(msg);
					}
					
					// A failed camera delete stops the remaining files with -4, while the local
					// copy just made is kept.
					if (!ret1)
					{
						result = -4;
	    				
	    				return result;
					}
	    		}
	        }
	        
	        // The closing message reports current equal to last, total 100 and MODE_MULTICUT;
	        // "Name" holds the name of the last file that sent progress, or "" if none did.
	        int tmp_total = 100;
	        
	        Message msg = state_handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "progress");
			b.putString("Name", fileName);
			b.putInt("category", 2);
			b.putInt("current", totalFileCount);
			b.putInt("last", totalFileCount);
			b.putInt("successful", successful_count);
			b.putLong("total", tmp_total);
			b.putInt(OPER_MODE, MODE_MULTICUT);
			msg.setData(b);
			state_handler.sendMessage(msg);
		}
		else if (mCopyPathList != null && mCopyPathList.size() > 0)
		{
			// cut이 아니라 copy 일 경우
			InputStream in;
			// Multi-file copy: same transfer steps as the cut branch, without the camera delete,
			// and with the overall percent built from a per-file unit.
			OutputStream output;
			String fileName;
			int successful_count;
			
			fileName = "";
			successful_count = 0;
			
	        int totalFileCount = mCopyPathList.size();
	        // 100 / totalFileCount is integer division done before the conversion to float: 3
	        // files give 33.0 and 7 files give 14.0.
	        float file_unit = 100/totalFileCount;
	        
	        int tmp_index = 0;
	        for (String tmp_path : mCopyPathList)
	        {
	        	if (cancel_oper.getBoolean())
				{
		        	result = -5;
					return result;
				}
	        	
	        	tmp_index++;
	        	
	        	String dest_file;
	    		File tmp_file;
	    		
	    		long dest_file_size;
	    		long previous_percent;
	    		long single_percent;
	    		
	    		dest_file_size = -1;
	    		previous_percent = -1;
	    		single_percent = -1;
	    		
	    		tmp_file = new File(tmp_path);
	    		
	    		dest_file = mBackupPath + "/" + tmp_file.getName();
	    		if (dest_file.compareTo(tmp_path) == 0)
	    		{
	    			result = -3;
					return result;
	    		}
	    		
	    		boolean copy_done;
	    		
	    		copy_done = false;
	    		
	    		File check_exist = new File(dest_file);
	    		if (check_exist.exists())
	    		{
	    			// state 1: waiting for the user to rename, 0: renamed, 2: rename canceled
					processing_state.setState(FileCopyState.FILE_RENAMING);
	    			Message msg = state_handler.obtainMessage();
	    			Bundle b = new Bundle();
					b.putString("type", "renaming");
					b.putString("Name", dest_file);
					msg.setData(b);
					state_handler.sendMessage(msg);
	    			
					while (processing_state.getState() == FileCopyState.FILE_RENAMING)
					{
						try
						{
							Thread.sleep(500);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					
					if (processing_state.getState() == FileCopyState.FILE_COPYING)
					{
						dest_file = processing_state.getFileName();
					}
					else if (processing_state.getState() == FileCopyState.FILE_CANCEL)
					{
						continue;
					}
				}
	    		
	    		try
	    		{
	    			output = new FileOutputStream(dest_file);	
	    		}
	    		catch (FileNotFoundException e)
	    		{
	    			result = -1;
	    			return result;
	    		}

    			OutputStream b_out = null;
    			
    			String url_str;
    			if (glob_application.mIsAuthRequired)
    			{
    				url_str = "http://" + mIdStr + ":" + mPasswordStr + "@" + mIpStr + ":" + String.valueOf(mTestPortVal) + "/" + tmp_file;
    			}
    			else
    			{
    				url_str = "http://" + mIpStr + ":" + String.valueOf(mTestPortVal) + "/" + tmp_file;
    			}
    			
				HttpGet httpget;

				MutableLong tmpMutableFileSize = new MutableLong(0);
				
				try
				{
					httpget = new HttpGet(url_str);
				}
				catch (IllegalArgumentException iae)
				{
					Log.e(TAG, iae.getClass().getSimpleName());
					File delete_file = new File(dest_file);
					delete_file.delete();
					result = -2;
					return result;
				}
				
				HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
				HttpProtocolParams.setUseExpectContinue(params, true);
				HttpConnectionParams.setStaleCheckingEnabled(params, false);
				HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
				HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
				HttpConnectionParams.setSocketBufferSize(params, 8192);
				SchemeRegistry schReg = new SchemeRegistry();
				schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
				DefaultHttpClient httpclient = new DefaultHttpClient(conMgr, params);
				
    			in = abortable_get_web_auth_with_size(mIpStr, httpget, httpclient, tmpMutableFileSize);
    			if (in == null)
    			{
    				closeStream(output);
    				new File(dest_file).delete();
    				httpclient.getConnectionManager().shutdown();
    				result = -1;
	    			return result;
    			}
    			
    			long totalFileSize = tmpMutableFileSize.getLong();
    			
    	        // tmpIndex counts this file's bytes as a float for the fraction below; it is reset
    	        // for each file.
    	        float tmpIndex = 0;
    	        float current_total = 0;
    	        int outer_total = 0;
    	        int inner_total = 0;
    	        
	    		try
	    		{
	    			URL url;
	    			url = new URL(url_str);
    				b_out = new BufferedOutputStream(output);

    				URLConnection connection;
    	            connection = url.openConnection();

	    	        byte[] buffer;
	    	        buffer = new byte[512000];
	    	        int numRead;
	    	        
	    	        while((numRead = in.read(buffer)) != -1)
	    	        {
	    	        	if (cancel_oper.getBoolean())
	    	        	{
	    	        		File delete_file = new File(dest_file);
	    	        		delete_file.delete();
	    	        		result = -5;
	    	    			return result;
	    	        	}
	    	        	
		    	        b_out.write(buffer, 0, numRead);
		    	        b_out.flush();
		    	        
		    	        tmpIndex += numRead;
		    	        
		    	        // Fraction of this file received. Example: 500000 of 1000000 bytes gives
		    	        // 0.5.
		    	        current_total = (float) tmpIndex / totalFileSize;
		    	        // Percent of all files before this one. Example: file 2 of 3 gives 100 * 1
		    	        // / 3 = 33.
		    	        outer_total = (100 * (tmp_index - 1))/totalFileCount;
		    	        // Adds this file's share: 33 + 33.0 * 0.5 = 49.5, truncated to 49.
		    	        inner_total = (int) (outer_total + (file_unit * current_total));
		    	        
		    	        dest_file_size += numRead;
		    	        
		    	        single_percent = (100 * dest_file_size) / totalFileSize;
		    	        
		    	        if (single_percent != previous_percent)
		    	        {
		    	        	// Progress is posted only while inner_total is below 100; the message
		    	        	// carries the per-file percent, not inner_total.
		    	        	if (inner_total < 100)
			    	        {
			    	        	Message msg = state_handler.obtainMessage();
			    				Bundle b = new Bundle();
			    				b.putString("type", "progress");
			    				fileName = tmp_file.getName();
			    				b.putString("Name", fileName);
			    				b.putInt("category", 2);
			    				b.putInt("current", tmp_index);
			    				b.putInt("last", totalFileCount);
			    				b.putInt("successful", successful_count);
			    				b.putLong("total", single_percent);
			    				msg.setData(b);
			    				state_handler.sendMessage(msg);
			    				
			    				previous_percent = single_percent;
			    			}
		    	        }
	    	        }
	    	        
	    	        copy_done = true;	
	    		}
	    		catch (Exception e)
	    		{
					e.printStackTrace();
					String exception_str = e.getMessage();
					
					if (exception_str != null && exception_str.compareTo("No space left on device") == 0)		// case of no-space-left-on-device
					{
						result = -11;
		    			return result;
					}
				}
				finally
				{
		            try
		            {
						if (httpclient != null && httpclient.getConnectionManager() != null)
						{
							httpclient.getConnectionManager().shutdown();
							Log.e(TAG, "httpclient.getConnectionManager().shutdown();");
						}
												
						if (httpget != null)
						{
							httpget.abort();
						}
						
			            if (b_out != null)
		                {
			                b_out.close();
		                }
		                if (output != null)
		                {
		                	output.close();
		                }
		                if (in != null)
		                {
		                	in.close();
		                }
		            }
		            catch (IOException e)
		            {
		                
		            }
				}
	    		
	    		if (copy_done == false)
	    		{
	    			result = -10;
	    			return result;
				}
	    		else
	    		{
	    			result = 0;
	    			
	    			successful_count++;
	    			
	    			// After a file completes, inner_total becomes the exact finished share, 100 *
	    			// tmp_index / totalFileCount; it reaches 100 only after the last file, for
	    			// example 3 of 3.
	    			inner_total = (100 * tmp_index)/totalFileCount;
	    			
	    			if (is_internal_sd_exist)
	    			{
	    				CreateThumbnail(dest_file, 0);
	    			}
					
					// spss 파일 체크할 때
					int ret;
					ret = checkSPSS(dest_file);
					if(ret == 1) // mp4 file is errored !
					{
						removeSPSS(dest_file);
					}
	    			
					if (mInternalSubstitutionExist)
					{
						mMediaContentResolver.insertExternalMediaByContentResolver(dest_file);
					}
					else
					{
						mMediaContentResolver.insertExternalMediaByContentResolver(dest_file);
					}
					
					// Only the last file reaches 100 here, so this extra message with the
					// successful count is sent once per operation.
					if (inner_total >= 100)
					{
						Message msg = state_handler.obtainMessage();
	    				Bundle b = new Bundle();
	    				b.putString("type", "progress");
	    				fileName = tmp_file.getName();
	    				b.putString("Name", fileName);
	    				b.putInt("category", 2);
	    				b.putInt("current", tmp_index);
	    				b.putInt("last", totalFileCount);
	    				b.putInt("successful", successful_count);
	    				b.putLong("total", single_percent);
	    				msg.setData(b);
	    				state_handler.sendMessage(msg);
					}
	    		}
	        }
	        
	        // The closing message carries MODE_MULTICOPY so the receiver can tell a multi-file
	        // copy from a multi-file cut.
	        int tmp_total = 100;
	        
	        Message msg = state_handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "progress");
			b.putString("Name", fileName);
			b.putInt("category", 2);
			b.putInt("current", totalFileCount);
			b.putInt("last", totalFileCount);
			b.putInt("successful", successful_count);
			b.putLong("total", tmp_total);
			b.putInt(OPER_MODE, MODE_MULTICOPY);
			msg.setData(b);
			state_handler.sendMessage(msg);
		}
		else if (mCutPath != null && mCutPath.compareTo("") != 0)
		{	
			// Single-file cut: checked for cancellation once before any file is created. Unlike
			// the list branches there is no rename handshake, so an existing destination is
			// overwritten.
			if (cancel_oper.getBoolean())
			{
				result = -5;
				return result;
			}
			
  			InputStream in;
  			OutputStream output;
  			long total;
  			long previous_total;
  			long index;
  			String fileName;
  			
  			total = 0;
  			previous_total = -1;
  			index = 0;
  			fileName = "";
			
  			String dest_file;
    		File tmp_file;
    		
    		tmp_file = new File(mCutPath);
  			
    		// newPath, when given, replaces the source file name, for example a name chosen after
    		// IsSameFileListExistInMemory reported a clash.
    		if (newPath != null)
    		{
    			dest_file = mBackupPath + "/" + newPath;
    		}
    		else
    		{
    			dest_file = mBackupPath + "/" + tmp_file.getName();
    		}
    		
			// The comparison is against the chosen destination, so a newPath that rebuilds the
			// source path still yields -3.
			if (dest_file.compareTo(mCutPath) == 0)
			{
    			result = -3;
				return result;
			}
			
  			try
  			{
	  			output = new FileOutputStream(dest_file);
  			}
  			catch (FileNotFoundException e)
  			{
  				result = -1;
  				return result;
  			}
	  			
  			OutputStream b_out = null;

  			String url_str;
			if (glob_application.mIsAuthRequired)
			{
				url_str = "http://" + mIdStr + ":" + mPasswordStr + "@" + mIpStr + ":" + String.valueOf(mTestPortVal) + "/" + tmp_file;
			}
			else
			{
				url_str = "http://" + mIpStr + ":" + String.valueOf(mTestPortVal) + "/" + tmp_file;
			}
		
			URL url;
			HttpGet httpget;

			MutableLong tmpMutableFileSize = new MutableLong(0);
			
			try
			{
				httpget = new HttpGet(url_str);
			}
			catch (IllegalArgumentException iae)
			{
				Log.e(TAG, iae.getClass().getSimpleName());
				File delete_file = new File(dest_file);
				delete_file.delete();
				result = -2;
				return result;
			}
			
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
			HttpConnectionParams.setSocketBufferSize(params, 8192);
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
			DefaultHttpClient httpclient = new DefaultHttpClient(conMgr, params);
			
			in = abortable_get_web_auth_with_size(mIpStr, httpget, httpclient, tmpMutableFileSize);
			if (in == null)
			{
    			closeStream(output);
    			new File(dest_file).delete();
    			httpclient.getConnectionManager().shutdown();
    			result = -1;
    			return result;
			}
			
			long totalFileSize = tmpMutableFileSize.getLong();
			
  	    	boolean copy_done;
  	    	
  	    	copy_done = false;
  	    	
  			try
  			{
				url = new URL(url_str);
				
				b_out = new BufferedOutputStream(output);

				URLConnection connection;
  	            connection = url.openConnection();

  	  	        byte[] buffer;
  	    	    buffer = new byte[512000];
  	    	    int numRead;
  	    	    
  	    	    while((numRead = in.read(buffer)) != -1)
  	    	    {
  	    	        if (cancel_oper.getBoolean())
  	    	        {
  	    	        	File delete_file = new File(dest_file);
  	    	        	delete_file.delete();
  	    	        	result = -5;
  	    				return result;
  	    	        }
  	    	        
  		    	    b_out.write(buffer, 0, numRead);
  		    	    b_out.flush();
  		    	    index += numRead;
  		    	    
  		    	    // Percent of the single file. Example: 250000 of 1000000 bytes gives 25;
  		    	    // values below 100 are posted once each, with category 1 and current and last
  		    	    // both 1.
  		    	    total = (100 * index) / totalFileSize;
  		    	    
  		    	    if (total != previous_total)
  		    	    {
  		    	    	if (total < 100)
  		    	    	{
  		    	    		Message msg = state_handler.obtainMessage();
  		    				Bundle b = new Bundle();
  		    				b.putString("type", "progress");
  		    				fileName = tmp_file.getName();
  		    				b.putString("Name", fileName);
  		    				b.putInt("category", 1);
  		    				b.putInt("current", 1);
  		    				b.putInt("last", 1);
  		    				b.putLong("total", total);
  		    				msg.setData(b);
  		    				state_handler.sendMessage(msg);
  		    				
  		    				previous_total = total;
  		    	    	}
  		    	    }
  	    	    }
  	    	    
  	    	    copy_done = true;
  			}
  			catch (Exception e)
  			{
				e.printStackTrace();
				String exception_str = e.getMessage();
				
				if (exception_str != null && exception_str.compareTo("No space left on device") == 0)		// case of no-space-left-on-device
				{
					result = -11;
	    			return result;
				}
			}
			finally
			{
	            try
	            {
					if (httpclient != null && httpclient.getConnectionManager() != null)
					{
						httpclient.getConnectionManager().shutdown();
						Log.e(TAG, "httpclient.getConnectionManager().shutdown();");
					}
					
					if (httpget != null)
					{
						httpget.abort();
					}
					
		            if (b_out != null)
	                {
		                b_out.close();
	                }
	                if (output != null)
	                {
	                	output.close();
	                }
	                if (in != null)
	                {
	                	in.close();
	                }
	            }
	            catch (IOException e)
	            {
	                
	            }
			} 
  			
  			if (copy_done == false)
  			{
  				result = -10;
  				return result;
			}
  			else
  			{
  				result = 0;
  				
  				if (is_internal_sd_exist)
  				{
  					CreateThumbnail(dest_file, 0);
  				}
				
				// spss 파일 체크할 때
				int ret;
				ret = checkSPSS(dest_file);
				if(ret == 1) // mp4 file is errored !
				{
					removeSPSS(dest_file);
				}
				
    			if (mInternalSubstitutionExist)
    			{
    				mMediaContentResolver.insertExternalMediaByContentResolver(dest_file);
    			}
    			else
    			{
    				mMediaContentResolver.insertExternalMediaByContentResolver(dest_file);
    			}
    			
	  			String tmpFileName = tmp_file.getName();
				
	  			boolean ret1;
	  			DefaultHttpClient delete_client = new DefaultHttpClient();
	  			// Deletes the camera copy the same way as the multi-file cut, relative to "DCIM/".
	  			String delete_ret_str = get_web_response("http://" + mIpStr + ":" + String.valueOf(mTestPortVal) + "/cgi-bin/cgi1?delpath=/" + ExtractRelativePath("DCIM/", mCutPath), delete_client);
	  			delete_client.getConnectionManager().shutdown();
	  			ret1 = delete_ret_str != null && delete_ret_str.equals("0");
	  			
	  			// The completion message with MODE_CUT and the source file name is posted before
	  			// the delete result is checked, so the receiver sees 100 percent even when -4 is
	  			// returned next.
	  			total = 100;
	  			Message msg = state_handler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "progress");
				b.putString("Name", fileName);
				b.putInt("category", 1);
				b.putInt("current", 1);
				b.putInt("last", 1);
				b.putInt("successful", 1);
				b.putLong("total", total);
				b.putInt(OPER_MODE, MODE_CUT);
				b.putString(FILE_NAME, tmpFileName);
				msg.setData(b);
				state_handler.sendMessage(msg);
				
				if (!ret1)
				{
					result = -4;
					return result;
				}
  			}
		}
		else if (mSavePath != null && mSavePath.compareTo("") != 0)
		{	
			// Single-file copy: same steps as the single-file cut without the camera delete.
			if (cancel_oper.getBoolean())
			{
				result = -5;
				return result;
			}
			
    		long mFileSize;
    		mFileSize = WIFIFileManager.mFileSize;
  			
  			InputStream in;
  			OutputStream output;
  			long total;
  			long previous_total;
  			total = 0;
  			previous_total = -1;
  			long index;
  			index = 0;
  			String fileName;
  			fileName = "";
			
  			String dest_file;
    		File tmp_file;
    		
    		tmp_file = new File(mSavePath);
  			
    		// As in the cut branch, a non-null newPath replaces the file name inside mBackupPath.
    		if (newPath != null)
    		{
    			dest_file = mBackupPath + "/" + newPath;
    		}
    		else
    		{
    			dest_file = mBackupPath + "/" + tmp_file.getName();
    		}
    		
			if (dest_file.compareTo(mSavePath) == 0)
			{
    			result = -3;
				return result;
			}
			
  			try
  			{
	  			output = new FileOutputStream(dest_file);
  			}
  			catch (FileNotFoundException e)
  			{
  				result = -1;
  				return result;
  			}

  			OutputStream b_out = null;

  			String url_str;
  			
			if (glob_application.mIsAuthRequired)
			{
				url_str = "http://" + mIdStr + ":" + mPasswordStr + "@" + mIpStr + ":" + String.valueOf(mTestPortVal) + "/" + tmp_file.toString();
			}
			else
			{
				url_str = "http://" + mIpStr + ":" + String.valueOf(mTestPortVal) + "/" + tmp_file.toString();
			}
		
			MutableLong tmpMutableFileSize = new MutableLong(0);
			
			HttpGet httpget;
			try
			{
				httpget = new HttpGet(url_str);
			}
			catch (IllegalArgumentException iae)
			{
				Log.e(TAG, iae.getClass().getSimpleName());
				File delete_file = new File(dest_file);
				delete_file.delete();
				result = -2;
				return result;
			}
			
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
			HttpConnectionParams.setSocketBufferSize(params, 8192);
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
			DefaultHttpClient httpclient = new DefaultHttpClient(conMgr, params);
			
			in = abortable_get_web_auth_with_size(mIpStr, httpget, httpclient, tmpMutableFileSize);
			if (in == null)
			{
    			closeStream(output);
    			new File(dest_file).delete();
    			httpclient.getConnectionManager().shutdown();
    			result = -1;
    			return result;
			}
			
			long totalFileSize = tmpMutableFileSize.getLong();
			
  	    	boolean copy_done;
  	    	
  	    	copy_done = false;
  	    	
  			try
  			{
				URL url;
				url = new URL(url_str);
				b_out = new BufferedOutputStream(output);

				URLConnection connection;
  	            connection = url.openConnection();

  	  	        byte[] buffer;
  	    	    buffer = new byte[512000];
  	    	    int numRead;
  	    	    
  	    	    while((numRead = in.read(buffer)) != -1)
  	    	    {
  	    	        if (cancel_oper.getBoolean())
  	    	        {
  	    	        	File delete_file = new File(dest_file);
  	    	        	delete_file.delete();
  	    	        	result = -5;
  	    				return result;
  	    	        }
  	    	        
  		    	    b_out.write(buffer, 0, numRead);
  		    	    b_out.flush();
  		    	    index += numRead;
  		    	    
  		    	    total = (100 * index) / totalFileSize;
  		    	    
  		    	    if (total != previous_total)
  		    	    {
  		    	    	if (total < 100)
  		    	    	{
  		    	    		Message msg = state_handler.obtainMessage();
  		    				Bundle b = new Bundle();
  		    				b.putString("type", "progress");
  		    				fileName = tmp_file.getName();
  		    				b.putString("Name", fileName);
  		    				b.putInt("category", 1);
  		    				b.putInt("current", 1);
  		    				b.putInt("last", 1);
  		    				b.putLong("total", total);
  		    				msg.setData(b);
  		    				state_handler.sendMessage(msg);
  		    				
  		    				previous_total = total;
  		    	    	}
  		    	    }
  	    	    }
				
				copy_done = true;
  			}
  			catch (Exception e)
  			{
				e.printStackTrace();
				String exception_str = e.getMessage();
				
				if (exception_str != null && exception_str.compareTo("No space left on device") == 0)		// case of no-space-left-on-device
				{
					result = -11;
	    			return result;
				}
			}
			finally
			{
	            try
	            {
					if (httpclient != null && httpclient.getConnectionManager() != null)
					{
						httpclient.getConnectionManager().shutdown();
						Log.e(TAG, "httpclient.getConnectionManager().shutdown();");
					}
					
					if (httpget != null)
					{
						httpget.abort();
					}
					
		            if (b_out != null)
	                {
		                b_out.close();
	                }
	                if (output != null)
	                {
	                	output.close();
	                }
	                if (in != null)
	                {
	                	in.close();
	                }
	            }
	            catch (IOException e)
	            {
	                
	            }
			} 
  			
  			if (copy_done == false)
  			{
  				result = -10;
  				return result;
			}
  			else
  			{
  				result = 0;
  				
  				String tmpFileName = tmp_file.getName();
  				
  				if (is_internal_sd_exist)
  				{
  					CreateThumbnail(dest_file, 0);
  				}
				
				// spss 파일 체크할 때
				int ret;
				ret = checkSPSS(dest_file);
				if(ret == 1) // mp4 file is errored !
				{
					removeSPSS(dest_file);
				}
				
      			if (mInternalSubstitutionExist)
    			{
    				mMediaContentResolver.insertExternalMediaByContentResolver(dest_file);
    			}
    			else
    			{
    				mMediaContentResolver.insertExternalMediaByContentResolver(dest_file);
    			}
      			
	  			// Completion message with MODE_COPY and the source file name under FILE_NAME; the
	  			// camera file is left in place.
	  			total = 100;
	  			Message msg = state_handler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "progress");
				b.putString("Name", fileName);
				b.putInt("category", 1);
				b.putInt("current", 1);
				b.putInt("last", 1);
				b.putInt("successful", 1);
				b.putLong("total", total);
				b.putInt(OPER_MODE, MODE_COPY);
				b.putString(FILE_NAME, tmpFileName);
				msg.setData(b);
				state_handler.sendMessage(msg);
  			}
		}
		
		return result;
	}
	
	/**
	 * Removes a local file or an empty local folder: a folder with any entries returns -1 and is
	 * kept. The path is passed to the media resolver before the delete, and 0 is returned whatever
	 * File.delete reports.
	 */
	public int DeleteCurrentPath(String PathString)
	{
		int result;
		result = -1;
		File tmp_file;
		
		tmp_file = new File(PathString);
		if (tmp_file.isDirectory())
		{
			String[] files = tmp_file.list();
			
			if (files.length > 0)
			{
				result = -1;
				return result;
			}
			else
			{
				if (mInternalSubstitutionExist)
				{
					mMediaContentResolver.insertExternalMediaByContentResolver(tmp_file.getAbsolutePath());
				}
				else
				{
					mMediaContentResolver.insertExternalMediaByContentResolver(tmp_file.getAbsolutePath());
				}
				
				tmp_file.delete();
				
				result = 0;
			}
		}
		else
		{
			if (mInternalSubstitutionExist)
			{
				mMediaContentResolver.insertExternalMediaByContentResolver(tmp_file.getAbsolutePath());
			}
			else
			{
				mMediaContentResolver.insertExternalMediaByContentResolver(tmp_file.getAbsolutePath());
			}
			
			tmp_file.delete();
			
			result = 0;
		}
		
		return result;
	}
	
	/**
	 * Recursively deletes everything inside path_dir, depth first so each folder is empty when its
	 * own delete runs; path_dir itself is kept. An unreadable or missing folder gives a null
	 * listing and nothing happens.
	 */
	void DeleteSubFile(String path_dir)
	{
		File the_file = new File(path_dir);
        File f[]=the_file.listFiles();
        	
        if(f != null)
        {
            for(File f1:f)
            {
            	if (f1.isDirectory())
            	{
            		DeleteSubFile(f1.getAbsolutePath());
            		f1.delete();
            	}
            	else
            	{
            		f1.delete();
            	}
            }
        }		
	}
	
	/**
	 * True only when a single-file copy is selected, that is mSavePath is neither null nor "".
	 */
	public Boolean IsSavePathExist()
	{
		if (mSavePath == null)
		{
			return false;
		}
		else if (mSavePath.compareTo("") == 0)
		{
			return false;
		}
		
		return true;
	}
		
	public Boolean IsCutPathExist()
	{
		if (mCutPath == null)
		{
			return false;
		}
		else if (mCutPath.compareTo("") == 0)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Never returns null: with no cut selected it returns "", which the listing methods compare
	 * against each file name when choosing type codes.
	 */
	public String GetCutPath()
	{
		if (mCutPath == null)
		{
			return "";
		}
		
		return mCutPath;
	}
	
	public void SetRootPath(String PathString)
	{
		mRootPath = PathString;
	}
	
	public String GetRootPath()
	{
		return mRootPath;
	}
	
	public String GetCurrentPath()
	{
		return mCurrentPath;
	}
	
	/**
	 * A null argument only empties the copy list; an empty list changes nothing; a non-empty list
	 * replaces the copy list with copies of its strings and empties the cut list. mCutPath and
	 * mSavePath are left as they are, but ExecuteBackupOper reads the lists before them.
	 */
	void SetPathListToCopyPathList(ArrayList<String> tmp_array)
	{
		if (tmp_array == null)
		{
			if (mCopyPathList != null && mCopyPathList.size() > 0)
			{
				mCopyPathList.clear();
			}
		}
		else
		{
			if (tmp_array.size() != 0)
			{
				if (mCopyPathList != null && mCopyPathList.size() > 0)
				{
					mCopyPathList.clear();
				}
				if (mCutPathList != null && mCutPathList.size() > 0)
				{
					mCutPathList.clear();
				}
					
				mCopyPathList = new ArrayList<String>(tmp_array.size());
					
				for (String tmp_path : tmp_array)
				{
					mCopyPathList.add(new String(tmp_path));
				}
			}
		}
	}
	
	/**
	 * Mirror of SetPathListToCopyPathList for the cut list: a non-empty argument replaces the cut
	 * list and empties the copy list.
	 */
	void SetPathListToCutPathList(ArrayList<String> tmp_array)
	{
		if (tmp_array == null)
		{
			if (mCutPathList != null && mCutPathList.size() > 0)
			{
				mCutPathList.clear();
			}
		}
		else
		{
			if (tmp_array.size() != 0)
			{
				if (mCopyPathList != null && mCopyPathList.size() > 0)
				{
					mCopyPathList.clear();
				}
				if (mCutPathList != null && mCutPathList.size() > 0)
				{
					mCutPathList.clear();
				}
				
				mCutPathList = new ArrayList<String>(tmp_array.size());
				
				for (String tmp_path : tmp_array)
				{
					mCutPathList.add(new String(tmp_path));
				}
			}
		}
	}
	
	public Boolean IsCutPathListExist()
	{
		if (mCutPathList != null && mCutPathList.size() > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public Boolean IsSavePathListExist()
	{
		if (mCopyPathList != null && mCopyPathList.size() > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Deletes camera files one at a time through the delpath CGI. Both selection lists are emptied
	 * first. It returns -1 for an empty input or when any response is missing or not "0", and -100
	 * when cancelled; files deleted before the failure stay deleted. For 3 files the per-file
	 * messages carry 33, 66 and 100, after a first message at 0.
	 */
	int DeletePathList(ArrayList<String> tmp_array, MutableBoolean cancel_oper, Handler progressHandler)
	{
		int result = 0;

		if (tmp_array.size() != 0)
		{
			if (mCopyPathList != null && mCopyPathList.size() > 0)
			{
				mCopyPathList.clear();
			}
			if (mCutPathList != null && mCutPathList.size() > 0)
			{
				mCutPathList.clear();
			}

			// One client serves every delete request of the loop; get_web_response sets its
			// timeouts to 6 seconds.
			DefaultHttpClient httpclient = new DefaultHttpClient();

			int totalSize = tmp_array.size();

			for (int x = 0; x < totalSize; x++)
			{
				String tmp_path = tmp_array.get(x);

				if (cancel_oper.getBoolean())
				{
					result = -100;
					return result;
				}

				// "DCIM/Movie/a.mp4" becomes "Movie/a.mp4"; the last "/" segment, "a.mp4", is the
				// name shown in the progress messages.
				String relativeFilePath = ExtractRelativePath("DCIM/", tmp_path);
				String[] tmpFilePathTokens = relativeFilePath.split("/");
				String tmpFileName;

				if (tmpFilePathTokens.length > 1)
				{
					tmpFileName = tmpFilePathTokens[tmpFilePathTokens.length-1];
				}
				else
				{
					tmpFileName = tmpFilePathTokens[0];
				}

				if (x == 0)
				{
					Message msg = progressHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "DeleteProgress");
					b.putString("Name", tmpFileName);
					b.putInt("category", 2);
					b.putInt("current", 1);
					b.putInt("last", totalSize);
					b.putLong("total", 0);
					msg.setData(b);
					progressHandler.sendMessage(msg);
				}

				String url_path_str = "http://" + mIpStr + ":" + String.valueOf(mTestPortVal) + "/cgi-bin/cgi1?delpath=/" + relativeFilePath;
				String retString = get_web_response(url_path_str, httpclient);

				if (retString == null)
				{
					result = -1;
					return result;
				}
				else if (!retString.equals("0"))
				{
					result = -1;
					return result;
				}

				int single_percent;
				// Integer percent after x + 1 deletes. Example: second of 3 gives 2 * 100 / 3 =
				// 66.
				single_percent = (((x+1) * 100) / totalSize);

				Message msg = progressHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "DeleteProgress");
				b.putString("Name", tmpFileName);
				b.putInt("category", 2);
				b.putInt("current", x + 1);
				b.putInt("last", totalSize);
				b.putLong("total", single_percent);
				msg.setData(b);
				progressHandler.sendMessage(msg);
			}

			// The closing message reports every file as successful, since any failure would
			// already have returned, and reuses MODE_MULTICUT as its mode.
			int tmp_total = 100;

			Message msg = progressHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "DeleteProgress");
			b.putString("Name", "");
			b.putInt("category", 2);
			b.putInt("current", totalSize);
			b.putInt("last", totalSize);
			b.putInt("successful",  totalSize);
			b.putLong("total", tmp_total);
			b.putInt(OPER_MODE, MODE_MULTICUT);
			msg.setData(b);
			progressHandler.sendMessage(msg);
		}
		else
		{
			result = -1;
		}

		return result;
	}
	
	/**
	 * Counts regular files under path_dir at any depth; folders themselves are not counted, and an
	 * unreadable folder adds 0.
	 */
	int GetSubFileCount(String path_dir)
	{
		int count;
		count = 0;
		
		File the_file = new File(path_dir);
        File f[]=the_file.listFiles();
        	
        if(f != null)
        {
            for(File f1:f)
            {
            	if (f1.isDirectory())
            	{
            		count += GetSubFileCount(f1.getAbsolutePath());
            	}
            	else
            	{
            		count++;
            	}
            }
        }
       
        return count;
	}
	
	/**
	 * Counts files at any depth whose extension is exactly ".mp4" or ".avi"; the match is
	 * case-sensitive, so "A.MP4" is not counted, and a name without a dot has extension "".
	 */
	int GetSubMediaFileCount(String path_dir)
	{
		int count;
		count = 0;
		
		File the_file = new File(path_dir);
        File f[]=the_file.listFiles();
        	
        if(f != null)
        {
            for(File f1:f)
            {
            	if (f1.isDirectory())
            	{
            		count += GetSubMediaFileCount(f1.getAbsolutePath());
            	}
            	else
            	{
            		String file_name;
            		file_name = f1.getName();
            		
    				int dotPos = file_name.lastIndexOf(".");
    			    String extension = "";
    			    
    			    if (dotPos != -1)
    			    {
    			    	extension = file_name.substring(dotPos);
    			    }
    			    
    			    if (extension.compareTo(".mp4") == 0 || extension.compareTo(".avi") == 0)
    			    	count++;
            	}
            }
        }

		return count;
	}	
	
	/**
	 * Makes the folder tree under target_folder_path match the one under original_folder_path;
	 * files are never copied or touched. The first pass creates, recursively, every subfolder of
	 * the original that is missing in the target. The second pass deletes, with all their
	 * contents, target subfolders that have no same-named folder in the original.
	 */
	void DuplicateFoldersIntoTargetFolders(String original_folder_path, String target_folder_path)
	{
		{
			File the_file = new File(original_folder_path);
	        File f[]=the_file.listFiles();
	        	
	        if(f != null)
	        {
	            for(File f1:f)
	            {
	            	if (f1.isDirectory())
	            	{
	            		String tmp_path;
	            		File tmp_file;
	            		
	            		tmp_path = target_folder_path + "/" + f1.getName();
	            		tmp_file = new File(tmp_path);
	            		
	            		if (!tmp_file.exists())
	            		{
	            			tmp_file.mkdirs();
	            		}
	            		
	            		DuplicateFoldersIntoTargetFolders(f1.getAbsolutePath(), tmp_file.getAbsolutePath());
	            	}
	            	else
	            	{
	            		continue;
	            	}
	            }
	        }
		}
		
		{
			File the_file = new File(target_folder_path);
	        File f[]=the_file.listFiles();
	        	
	        if(f != null)
	        {
	            for(File f1:f)
	            {
	            	if (f1.isDirectory())
	            	{
	            		String tmp_path;
	            		File tmp_file;
	            		
	            		tmp_path = original_folder_path + "/" + f1.getName();
	            		tmp_file = new File(tmp_path);
	            		
	            		if (!tmp_file.exists())
	            		{
	            			DeleteSubFile(f1.getAbsolutePath());
	            			
	            			f1.delete();
	            		}
	            		else
	            		{
	            			DuplicateFoldersIntoTargetFolders(f1.getAbsolutePath(), tmp_file.getAbsolutePath());
	            		}
	            	}
	            	else
	            	{
	            		continue;
	            	}
	            }
	        }
		}
	}
	
	/**
	 * Replaces the SD video list with a new empty one; it must run before MakeSDVideoPath, which
	 * appends to the list without checking it for null.
	 */
	void CreateSDVideoPathList()
	{
		if (mSDVideoPathList != null)
		{
			if (mSDVideoPathList.size() > 0)
			{
				mSDVideoPathList.clear();
			}
			mSDVideoPathList = null;
		}
		
		mSDVideoPathList = new ArrayList<String>();
	}
	
	/**
	 * Replaces the memory video list with a new empty one; it must run before MakeMemoryVideoPath.
	 */
	void CreateMemoryVideoPathList()
	{
		if (mMemoryVideoPathList != null)
		{
			if (mMemoryVideoPathList.size() > 0)
			{
				mMemoryVideoPathList.clear();
			}
			mMemoryVideoPathList = null;
		}
		
		mMemoryVideoPathList = new ArrayList<String>();
	}
	
	/**
	 * Appends the absolute path of every ".mp4" or ".avi" file under path_dir, at any depth, to
	 * mSDVideoPathList and returns how many were added. The order follows File.listFiles, which
	 * has no defined order, and repeated calls add duplicates unless the list is recreated.
	 */
	int MakeSDVideoPath(String path_dir)
	{
		int count;
		count = 0;
		
		File the_file = new File(path_dir);
        File f[]=the_file.listFiles();
        	
        if(f != null)
        {
            for(File f1:f)
            {
            	if (f1.isDirectory())
            	{
            		String dir_path;
            		dir_path = f1.getAbsolutePath();
            		
            		count += MakeSDVideoPath(dir_path);
            	}
            	else
            	{
            		String file_path;
            		file_path = f1.getName();
    				int dotPos = file_path.lastIndexOf(".");
    			    String extension = "";
    			    
    			    if (dotPos != -1)
    			    {
    			    	extension = file_path.substring(dotPos);
    			    }
    			    
    			    if (extension.compareTo(".mp4") == 0 || extension.compareTo(".avi") == 0)
    			    {
    			    	String tmp_path;
    			    	
    			    	tmp_path = f1.getAbsolutePath();
    			    	mSDVideoPathList.add(tmp_path);
    			    	count++;
    			    }
            	}
            }
        }
		
		return count;
	}
	
	/**
	 * Same walk as MakeSDVideoPath, appending to mMemoryVideoPathList instead.
	 */
	int MakeMemoryVideoPath(String path_dir)
	{
		int count;
		count = 0;
		
		File the_file = new File(path_dir);
        File f[]=the_file.listFiles();
        	
        if(f != null)
        {
            for(File f1:f)
            {
            	if (f1.isDirectory())
            	{
            		count += MakeMemoryVideoPath(f1.getAbsolutePath());
            	}
            	else
            	{
            		String file_path;
            		file_path = f1.getName();
    				int dotPos = file_path.lastIndexOf(".");
    			    String extension = "";
    			    
    			    if (dotPos != -1)
    			    {
    			    	extension = file_path.substring(dotPos);
    			    }
    			    
    			    if (extension.compareTo(".mp4") == 0 || extension.compareTo(".avi") == 0)
    			    {
    			    	mMemoryVideoPathList.add(f1.getAbsolutePath());
    			    	count++;
    			    }
            	}
            }
        }
		
		return count;
	}
	
	ArrayList<String> GetSDVideoPathList()
	{
		return mSDVideoPathList;		
	}
	
	ArrayList<String> GetMemoryVideoPath()
	{
		return mMemoryVideoPathList;		
	}

	/**
	 * replaceFirst treats folder as a regular expression and removes its first match anywhere in
	 * the path: with "DCIM/", "DCIM/Movie/a.mp4" becomes "Movie/a.mp4". A path without a match is
	 * returned unchanged.
	 */
	String ExtractRelativePath(String folder, String absolute_path)
	{
		String relative_path;
		relative_path = absolute_path.replaceFirst(folder, "");
		return relative_path;
	}
	
	/**
	 * Returns what follows the first INTERNAL_MOVIES_FOLDER in the path:
	 * "/sdcard/SportCamInternal/Movies/Movie/a.mp4" becomes "/Movie/a.mp4". If the folder name is
	 * absent, indexOf gives -1 and the result simply drops the first 22 characters.
	 */
	String ExtractInternalRelativePath(String absolute_path)
	{
		String resultStr, patterStr;
		patterStr = INTERNAL_MOVIES_FOLDER;
		resultStr = absolute_path.substring(absolute_path.indexOf(patterStr) + patterStr.length());
		
		return resultStr;
	}
	
	/**
	 * Cuts at the last dot: "/Movie/a.mp4" becomes "/Movie/a". A path without a dot makes
	 * substring throw StringIndexOutOfBoundsException.
	 */
	String RemoveExtension(String tmp_path)
	{
		String tmp_str;

		tmp_str = tmp_path.substring( 0, tmp_path.lastIndexOf('.') );		
		
		return tmp_str;
	}
	
	void SetInternalSubstitutionExist(boolean tmpExist)
	{
		mInternalSubstitutionExist = tmpExist;
	}

	/**
	 * Builds the companion file path by replacing every "mp4" or "avi" with "gps" and shortening
	 * two-letter suffixes before a dot: "20150101_120000_NF.mp4" becomes "20150101_120000_N.gps".
	 * The replacements apply anywhere in the path, not just the file name. The file is deleted
	 * only if it exists.
	 */
	private void delete_gps_file(String src_file_path)
	{
		String gps_src_file;
		gps_src_file  = src_file_path.replace("mp4", "gps").replace("avi", "gps").replace("NF.", "N.").replace("NR.", "N.").replace("EF.", "E.").replace("ER.", "E.").replace("PF.", "P.").replace("PR.", "P.");
		
		File tmp_gps = new File(gps_src_file);
		if (tmp_gps.exists())
		{
			tmp_gps.delete();
		}
	}
	
	/**
	 * Same path rewrite as delete_gps_file with "3gf" as the new extension.
	 */
	private void delete_gf_file(String src_file_path)
	{
		String gf_src_file;
		gf_src_file  = src_file_path.replace("mp4", "3gf").replace("avi", "3gf").replace("NF.", "N.").replace("NR.", "N.").replace("EF.", "E.").replace("ER.", "E.").replace("PF.", "P.").replace("PR.", "P.");
		
		File tmp_gf = new File(gf_src_file);
		if (tmp_gf.exists())
		{
			tmp_gf.delete();
		}
	}
	
	/**
	 * Rewrites both paths the way delete_gps_file does and downloads the companion from the camera
	 * with copy_file, passing its result code through.
	 */
	private int copy_gps_file(String src_file_path, String dest_file_path)
	{
		int ret;
		
		String gps_src_file, gps_dest_file;
		gps_src_file  = src_file_path.replace("mp4", "gps").replace("avi", "gps").replace("NF.", "N.").replace("NR.", "N.").replace("EF.", "E.").replace("ER.", "E.").replace("PF.", "P.").replace("PR.", "P.");
		gps_dest_file = dest_file_path.replace("mp4", "gps").replace("avi", "gps").replace("NF.", "N.").replace("NR.", "N.").replace("EF.", "E.").replace("ER.", "E.").replace("PF.", "P.").replace("PR.", "P.");
		ret = copy_file(gps_src_file, gps_dest_file);
		
		return ret;
	}
	
	private int copy_gf_file(String src_file_path, String dest_file_path)
	{
		int ret;
		String gf_src_file, gf_dest_file;
		gf_src_file  = src_file_path.replace("mp4", "3gf").replace("avi", "3gf").replace("NF.", "N.").replace("NR.", "N.").replace("EF.", "E.").replace("ER.", "E.").replace("PF.", "P.").replace("PR.", "P.");
		gf_dest_file = dest_file_path.replace("mp4", "3gf").replace("avi", "3gf").replace("NF.", "N.").replace("NR.", "N.").replace("EF.", "E.").replace("ER.", "E.").replace("PF.", "P.").replace("PR.", "P.");
		ret = copy_file(gf_src_file, gf_dest_file);
		
		return ret;
	}
	
	/**
	 * Implemented in the native library loaded by the static block; ExecuteBackupOper calls
	 * removeSPSS on a copied file only when checkSPSS on it returns 1.
	 */
	public native int checkSPSS(String path);
	public native void removeSPSS(String path);
	
	/**
	 * Downloads src_path from the camera at mPortVal into the local file dest_path and returns 0,
	 * -1 (destination or request failure), -10 (stream failure) or -11 (no space left). src_path
	 * follows the port directly, so it must begin with "/". When the request fails the opened
	 * destination file stays in place.
	 */
	public int copy_file(String src_path, String dest_path)
	{
		int result;
		result = 0;
		
		InputStream in;
		OutputStream output;
		
		String dest_file;

		dest_file = dest_path;
		
		try
	    {
	    	output = new FileOutputStream(dest_file);
	    }
	    catch (FileNotFoundException e)
	    {
	    	result = -1;
	    	return result;
	    }
		
		OutputStream b_out = null;
		
		
		String url_str;
		if (glob_application.mIsAuthRequired)
		{
			url_str = "http://" + mIdStr + ":" + mPasswordStr + "@" + mIpStr + ":" + String.valueOf(mPortVal) + src_path;
		}
		else
		{
			url_str = "http://" + mIpStr + ":" + String.valueOf(mPortVal) + src_path;
		}
		
		HttpGet httpget = new HttpGet(url_str);
			
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
		DefaultHttpClient httpclient = new DefaultHttpClient(conMgr, params);
		
		in = abortable_get_web_auth(mIpStr, httpget, httpclient);
		if (in == null)
		{
	    	result = -1;
	    	return result;
		}
		
		URL url;
		
		boolean finish_copy;
		finish_copy = false;

		try
	    {
	    	url = new URL(url_str);
	    	
			b_out = new BufferedOutputStream(output);
		 
		     URLConnection connection;
		     
		     connection = url.openConnection();
		     
		     byte[] buffer;
		     buffer = new byte[512000];
		     int numRead;
		     
		     // Copies until end of stream with no cancel check; the buffered stream is flushed
		     // after each chunk.
		     while((numRead = in.read(buffer)) != -1)
		     {
		        b_out.write(buffer, 0, numRead);
		        b_out.flush();
		     }
		     
		     finish_copy = true;
		}
		catch (Exception e)
		{
			finish_copy = false;
			e.printStackTrace();
			String exception_str = e.getMessage();
			
			if (exception_str != null && exception_str.compareTo("No space left on device") == 0)		// case of no-space-left-on-device
			{
				result = -11;
    			return result;
			}
		}
		finally
		{
            // Here the input stream is closed before the output streams; an IOException during any
            // close is ignored and the copy result stays as set.
            try
            {
				if (httpclient != null && httpclient.getConnectionManager() != null)
				{
					httpclient.getConnectionManager().shutdown();
					Log.e(TAG, "httpclient.getConnectionManager().shutdown();");
				}
				
				if (httpget != null)
				{
					httpget.abort();
				}
				
				if (in != null)
                {
	                in.close();
                }
				
	            if (b_out != null)
                {
	                b_out.close();
                }
                if (output != null)
                {
                	output.close();
                }
            }
            catch (IOException e)
            {
                
            }
		}
		
		if (finish_copy == false)
		{
			result = -10;
			return result;
		}
		
		result = 0;
		
		return result;		
	}

	
	/**
	 * Makes a PNG thumbnail for a copied local file and records it in the thumbnail database; only
	 * dest_type 0 is handled. The PNG path mirrors the file's location below
	 * INTERNAL_MOVIES_FOLDER: ".../SportCamInternal/Movies/Movie/a.mp4" maps to
	 * "/data/data/comb.SportCam/app_Thumbs_Memory/Movie/a.png". Nothing happens when that PNG
	 * already exists.
	 */
	void CreateThumbnail(String dest_file_path, int dest_type)
	{
		if (dest_type == 0)
		{
			String mem_thumbnail_root_folder;
			mem_thumbnail_root_folder = "/data/data/comb.SportCam/app_Thumbs_Memory";
				
			String thumbnail_mem_folder;
			thumbnail_mem_folder = "/data/data/comb.SportCam/app_Thumbs_Memory";
				
			File check_folder;
			check_folder = new File(thumbnail_mem_folder);
			if (!check_folder.exists())
			{
				// Context.getDir adds the "app_" prefix, so this call creates the
				// app_Thumbs_Memory folder in the app's data directory.
				glob_application.getAppContext().getDir("Thumbs_Memory", Context.MODE_PRIVATE);
			}
				
			File mem_thumb_folder_file;
			mem_thumb_folder_file= new File(mem_thumbnail_root_folder);
			if (!mem_thumb_folder_file.exists())
			{
				mem_thumb_folder_file.mkdir();
			}
			
			if (dest_file_path != null)
			{
		        String relative_path;
		        String path_str;
		        
				relative_path = ExtractInternalRelativePath(dest_file_path);
				path_str = RemoveExtension(relative_path);
				path_str = mem_thumbnail_root_folder + path_str;
				path_str = path_str + ".png";
				
				File check_file;
				check_file = new File(path_str);
				if (!check_file.exists())
				{
					String tmp_memory_db_path;
				
					tmp_memory_db_path = "/data/data/comb.SportCam/app_Thumbs_Memory/SCThumbs.db";
					
					ThumbnailDBManager mMemoryThumbnailDBManager;
						
					Bitmap bitmap;
					int tmpPixel;
					
					// The database file is loaded, given one entry, and saved back for each
					// thumbnail made, so entries from earlier calls are kept.
					mMemoryThumbnailDBManager = new ThumbnailDBManager();
					mMemoryThumbnailDBManager.LoadDB(tmp_memory_db_path);
					
					String media_path_str;
					media_path_str = dest_file_path;
					// The match looks for "mp4" anywhere in the path, not only at its end; a path
					// matching neither "mp4" nor "jpg" gets no database entry.
					if (media_path_str.contains("mp4"))
					{
				        tmpPixel = MediaStore.Video.Thumbnails.MICRO_KIND;
				        
						bitmap = ThumbnailUtils.createVideoThumbnail(media_path_str, tmpPixel);
						
						if (bitmap != null)
						{
							// A thumbnail that was decoded is recorded as enabled with the PNG
							// path; a null bitmap is recorded as disabled with an empty path, so
							// the database still lists the file.
							mMemoryThumbnailDBManager.AddThumbnail(media_path_str, ThumbnailDBManager.THUMBNAIL_ENABLED, path_str);
							String tmp = String.format("Create ENABLED Thumbnail DB for Memory: %s\n", path_str);
							Log.e("Thumbnail", tmp);
						}
						else
						{
							mMemoryThumbnailDBManager.AddThumbnail(media_path_str, ThumbnailDBManager.THUMBNAIL_DISABLED, "");
							String tmp = String.format("Create DISABLED Thumbnail DB for Memory: no file\n");
							Log.e("Thumbnail", tmp);
						}
						
						mMemoryThumbnailDBManager.SaveDB(tmp_memory_db_path);
						
						if (bitmap != null)
						{
							FileOutputStream out;
							try
							{
								File tmp_file;
								tmp_file = new File(path_str);
								// Missing parent folders are created first so the nested PNG path
								// can be opened; the quality value 90 has no effect for PNG, which
								// is lossless.
								if (!tmp_file.exists())
								{
									tmp_file.getParentFile().mkdirs();
									
									out = new FileOutputStream(path_str);
									bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
									closeStream(out);
								}							
							}
							catch (FileNotFoundException e)
							{
								
							}
						}
					}
					else if (media_path_str.contains("jpg"))
					{
						// Sample size 8 decodes the JPEG at one eighth of its width and height,
						// and extractThumbnail then crops and scales to 96 by 96, recycling the
						// intermediate bitmap.
						mFactoryOpt.inSampleSize = 8;
						Bitmap tmpBitmap;
						tmpBitmap = BitmapFactory.decodeFile(media_path_str, mFactoryOpt);
						
						bitmap = ThumbnailUtils.extractThumbnail(tmpBitmap, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
						
						if (bitmap != null)
						{
							mMemoryThumbnailDBManager.AddThumbnail(media_path_str, ThumbnailDBManager.THUMBNAIL_ENABLED, path_str);
							String tmp = String.format("Create ENABLED Thumbnail DB for Memory: %s\n", path_str);
							Log.e("Thumbnail", tmp);
						}
						else
						{
							mMemoryThumbnailDBManager.AddThumbnail(media_path_str, ThumbnailDBManager.THUMBNAIL_DISABLED, "");
							String tmp = String.format("Create DISABLED Thumbnail DB for Memory: no file\n");
							Log.e("Thumbnail", tmp);
						}
						
						mMemoryThumbnailDBManager.SaveDB(tmp_memory_db_path);
						
						if (bitmap != null)
						{
							FileOutputStream out;
							try
							{
								File tmp_file;
								tmp_file = new File(path_str);
								if (!tmp_file.exists())
								{
									tmp_file.getParentFile().mkdirs();
									
									out = new FileOutputStream(path_str);
									bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
									closeStream(out);
								}
							}
							catch (FileNotFoundException e)
							{
								
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Closes the stream and ignores an IOException, for cleanup paths that have already decided
	 * their result.
	 */
	private void closeStream(Closeable stream)
	{
		try
		{
			stream.close();
		}
		catch (IOException e)
		{
		}
	}
	
	/**
	 * Reads a whole local file into a byte array sized by File.length() and decodes it with the
	 * platform default charset. It returns null when the file cannot be opened or a read fails;
	 * hitting end of file early ends the loop and returns what was read.
	 */
	public String read_list_files(String file_path)
	{
		File file = new File(file_path);
		InputStream in;
		
		try
		{
			in = new FileInputStream(file);
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			return null;
		}
		
		byte[] b = new byte[(int) file.length()];

		int len = b.length;
		int total = 0;

		while (total < len)
		{
			int result;
			try
			{	
				result = in.read(b, total, len - total);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				closeStream(in);
				return null;
			}
			if (result == -1)
			{
				break;
			}
			total += result;
		}
				
		closeStream(in);
		String s;
		s = new String(b);
		return s;
	}
	
	/**
	 * Downloads the camera's directory page into the app file tmp.htm and turns it into rows of
	 * [PathString, name, "1000000"]. Any old tmp.htm is deleted first so that a failed download
	 * cannot leave stale content to parse. It returns null when the download fails, the file is
	 * missing, or the parser yields no tokens or an empty first token.
	 */
	public String[][] list_wifi_files(String PathString) 
	{	
		String[][] wifi_files_info;
		wifi_files_info = null;
		
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
    	String internal_mem_tmp_path = "/data/data/" + tmp_pkg_name + "/files" + "/tmp.htm";

		File tmp_check;
		tmp_check = new File(internal_mem_tmp_path);
		if (tmp_check.exists())
		{
			tmp_check.delete();
		}
		
		String url_path_str;
		if (glob_application.mIsAuthRequired)
		{
			// With authentication the URL carries the credentials and mPortVal; without it no port
			// is given, so HTTP's default 80 applies.
			url_path_str = "http://" + mIdStr + ":" + mPasswordStr + "@" + mIpStr + ":" + String.valueOf(mPortVal) + "/" + PathString;
		}
		else
		{
			url_path_str = "http://" + mIpStr + "/" + PathString;
		}
		
		
		if (download_from_http_with_auth(mIpStr, url_path_str, "tmp.htm", 0, -1) < 0)
		{
			wifi_files_info = null;
		}
		else
		{
			boolean is_root_dir;
			is_root_dir = false;
			if (PathString != null && PathString.equals("DCIM"))
			{
				is_root_dir = true;
			}
			
			if (tmp_check.exists())
			{
				String[] tokens;
				JerichoParser tmpParser;
				tmpParser = new JerichoParser();
				
				if (is_root_dir)
				{
					tokens = tmpParser.getFileItem(internal_mem_tmp_path);
				}
				else
				{
					tokens = tmpParser.getFileItem(internal_mem_tmp_path);
				}
				
				if (tokens == null)
				{
					wifi_files_info = null;
				}
				else
				{
					int x;
					int total_file_count;
			
					total_file_count = tokens.length;
					
					int buffer_length;
					// The parser's tokens alternate between a name and a second field, so there is
					// one row per pair. Example: ["a.mp4", "10MB", "b.jpg", "2MB"] gives two rows,
					// "a.mp4" and "b.jpg".
					buffer_length = total_file_count / 2;
					
					if (total_file_count != 0)
					{
						if (!tokens[0].equals(""))
						{
							wifi_files_info = new String[buffer_length][3];
			
							for (int i=0; i<total_file_count; i++)
							{
								String file_info_str;
								
								if (i % 2 != 1)
								{
									x = i / 2;
									
									// With an odd token count the last name has no partner and is
									// dropped: 5 tokens give buffer_length 2, and token 4 maps to
									// x = 2, which fails this test.
									if (x < buffer_length)
									{	
										file_info_str = tokens[i];
										
										wifi_files_info[x][0] = PathString;
										wifi_files_info[x][1] = file_info_str;
										wifi_files_info[x][2] = "1000000";
									}
								}			
							}
						}
						else
						{
							wifi_files_info = null;
						}
					}
					else
					{
						wifi_files_info = null;
					}
				}
			}
		}

		return wifi_files_info;
	}
	
	/**
	 * Rebuilds name and size pairs from a text where entries are separated by spaces and names
	 * contain one dot. It returns a flat array alternating full name and size, or null when
	 * nothing is recognised. Example: "a.mp4 100 b.jpg 200" splits on dots into ["a", "mp4 100 b",
	 * "jpg 200"] and yields ["a.mp4", "100", "b.jpg", "200"].
	 */
	public String[] smartSplitter(String fileListStr)
	{
		ArrayList<String> newResult = new ArrayList<String>();
		
		String[] result = fileListStr.split("\\.");
		
		int fileCount = result.length - 1;
		int newFileIndex = 0;
		if (fileCount > 0)
		{
			String prevFileNameFrontStr = result[0];
			
			for (int x=1; x<result.length; x++)
			{
				String[] fileInfos = result[x].split(" ");
				String nextFileNameFrontStr;
				
				// Two or three space-separated parts: extension, size and optionally the start of
				// the next name. The last part is kept as the next name's front; with only two
				// parts that front becomes the size text itself.
				if (fileInfos.length > 1 && fileInfos.length <= 3)
				{
					nextFileNameFrontStr = fileInfos[fileInfos.length-1];
					
					if (prevFileNameFrontStr != null)
					{
						String fullNameStr = prevFileNameFrontStr + "." + fileInfos[0];
						String fileSizeStr = fileInfos[1];
				
						newResult.add(fullNameStr);
						newFileIndex++;
						newResult.add(fileSizeStr);
						newFileIndex++;
					}
					
					prevFileNameFrontStr = nextFileNameFrontStr;
				}
				else if (fileInfos.length > 3)
				{
					// More than three parts: the pair is still recorded, but the chain is broken,
					// so the next piece cannot be joined to a front and is skipped.
					if (prevFileNameFrontStr != null)
					{
						String fullNameStr;
						String fileSizeStr;

						fullNameStr = prevFileNameFrontStr + "." + fileInfos[0];
						fileSizeStr = fileInfos[1];
						
						newResult.add(fullNameStr);
						newFileIndex++;
						newResult.add(fileSizeStr);
						newFileIndex++;
					}
			
					prevFileNameFrontStr = null;
				}
				else
				{
					// A piece with a single part has no size; it is dropped and the chain restarts
					// at the next dot.
					prevFileNameFrontStr = null;
				}
			}
			
		}
		
		if (newResult.size() > 0)
		{
			String[] tmpResult = new String[newResult.size()];
			int index = 0;
			
			for (String tmpStr : newResult)
			{
				tmpResult[index] = new String(tmpStr);
				index++;
			}
			
			return tmpResult;
		}
		else
		{
			return null;
		}
		
	}

	/**
	 * Fetches the CGI listing into the app file tmp.dat and parses it into rows of [folder, name,
	 * size]. The first line of the response is skipped. Example line "k:/Movie/a.mp4,k:1234"
	 * becomes ["DCIM/Movie", "a.mp4", "1234"]. It returns null when the download fails or the file
	 * is missing, and an empty array when only the first line came back.
	 */
	public String[][] list_wifi_files2(String pathString) 
	{	
		String[][] wifi_files_info = null;
		
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
    	String internal_mem_tmp_path = "/data/data/" + tmp_pkg_name + "/files" + "/tmp.dat";

		File tmp_check;
		tmp_check = new File(internal_mem_tmp_path);
		if (tmp_check.exists())
		{
			tmp_check.delete();
		}
		
		String url_path_str;
		if (glob_application.mIsAuthRequired)
		{
			// The authenticated form adds credentials and mPortVal; the unauthenticated form
			// relies on the default port 80.
			url_path_str = "http://" + mIdStr + ":" + mPasswordStr + "@" + mIpStr + ":" + String.valueOf(mPortVal) + "/cgi-bin/cgi1?path=/=" + pathString;
		}
		else
		{
			url_path_str = "http://" + mIpStr + "/cgi-bin/cgi1?path=" + pathString;
		}
		
		long current_time;
		// The tick-count pairs only feed the timing log lines; they do not affect the result.
		current_time = LiveViewAct2.getTickCount(); 
		
		int ret;
		ret = download_from_http_with_auth(mIpStr, url_path_str, "tmp.dat", 0, -1);
		
		long finish_time;
		finish_time = LiveViewAct2.getTickCount();
		
		Log.e(TAG, String.format("list download time = %d", (int)(finish_time - current_time)));
		
		if (ret < 0)
		{
			wifi_files_info = null;
		}
		else if (tmp_check.exists())
		{
			current_time = LiveViewAct2.getTickCount();
			int total_file_count;
			String list_files_str = read_list_files(internal_mem_tmp_path);
			finish_time = LiveViewAct2.getTickCount();
			Log.e(TAG, String.format("file loading time = %d", (int)(finish_time - current_time)));
			
			current_time = LiveViewAct2.getTickCount();
			// Lines are separated by CRLF; a response using bare LF stays one token and produces
			// no rows.
			String[] tokens = list_files_str.split("\r\n");
			finish_time = LiveViewAct2.getTickCount();
			Log.e(TAG, String.format("initial parsing time = %d", (int)(finish_time - current_time)));
	
			total_file_count = tokens.length;
			String[] tmp_data;
			String[] tmp_path_data;
			
			current_time = LiveViewAct2.getTickCount();
			// One row per line after the first; Math.max keeps the size at 0 when the split gives
			// no tokens.
			wifi_files_info = new String[Math.max(total_file_count - 1, 0)][3];
			finish_time = LiveViewAct2.getTickCount();
			Log.e(TAG, String.format("new array time = %d", (int)(finish_time - current_time)));

			current_time = LiveViewAct2.getTickCount();
	
			for (int i=1; i<total_file_count; i++)
			{
				tmp_data = tokens[i].split(",");

				// Text after the first ":" of the first comma field is split on "/":
				// "/Movie/a.mp4" gives ["", "Movie", "a.mp4"], so index 1 is the folder and index
				// 2 the name. A line that lacks this shape throws ArrayIndexOutOfBoundsException.
				tmp_path_data = tmp_data[0].split(":")[1].split("/");

				wifi_files_info[i-1][0] = "DCIM/" + tmp_path_data[1];

				wifi_files_info[i-1][1] = tmp_path_data[2];
				
				// The size comes from the text after the ":" in the second field; with no second
				// field the string "1000000" is stored, and a second field without ":" leaves the
				// size null.
				if (tmp_data.length >= 2)
				{
					if (tmp_data[1].contains(":"))
					{
						String[] tmp_data_size = tmp_data[1].split(":");
						wifi_files_info[i-1][2] = tmp_data_size[1];
					}
				}
				else
				{
					wifi_files_info[i-1][2] = "1000000";
				}
				
			}
			
			finish_time = LiveViewAct2.getTickCount();
			Log.e(TAG, String.format("send parsing time = %d", (int)(finish_time - current_time)));
		}

		return wifi_files_info;
	}
	
	/**
	 * Downloads the camera's directory page into tmp.htm and appends one entry per listed name to
	 * the four parallel lists. An empty listing adds a single "(No File)" entry with type code 10
	 * and size 0; a failed download adds nothing. Every entry gets size 1000000.
	 */
	public void list_wifi_files_direct(String PathString, int tmpFilterData, ArrayList<String> tmpFilePathArray, ArrayList<Integer> tmpFileTypeArray, ArrayList<String> tmpFileViewableArray, ArrayList<Long> tmpFileSizeArray) 
	{	
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
    	String internal_mem_tmp_path = "/data/data/" + tmp_pkg_name + "/files" + "/tmp.htm";

		File tmp_check;
		tmp_check = new File(internal_mem_tmp_path);
		if (tmp_check.exists())
		{
			tmp_check.delete();
		}
		
		String url_path_str;
		if (glob_application.mIsAuthRequired)
		{
			url_path_str = "http://" + mIdStr + ":" + mPasswordStr + "@" + mIpStr + ":" + String.valueOf(mPortVal) + "/" + PathString;
		}
		else
		{
			url_path_str = "http://" + mIpStr + "/" + PathString;
		}
		
		
		if (download_from_http_with_auth(mIpStr, url_path_str, "tmp.htm", 0, -1) >= 0)
		{
			boolean is_root_dir;
			is_root_dir = false;
			if (PathString != null && PathString.equals("DCIM"))
			{
				is_root_dir = true;
			}
			
			if (tmp_check.exists())
			{
				String tmpText;
				String fileListText;
				String[] tokens;
				JerichoParser tmpParser;
				tmpParser = new JerichoParser();
				
				// The page is converted to text, the leading "  Name Size" header is stripped
				// (with or without its trailing space), and the rest is split on single spaces, so
				// names containing spaces break apart.
				tmpText = tmpParser.getHTMLtoText(internal_mem_tmp_path);
				if (tmpText.equals("  Name Size"))
				{
					fileListText = tmpText.replace("  Name Size", "");
				}
				else
				{
					fileListText = tmpText.replace("  Name Size ", "");
				}
				
				if (is_root_dir)
				{
					tokens = fileListText.split(" ");
				}
				else
				{
					tokens = fileListText.split(" ");
				}
				
				int total_file_count;
		
				total_file_count = tokens.length;
				
				// 결과가 없을 때...
		    	if (total_file_count == 0 || tokens[0].equals(""))
		    	{
		    		tmpFilePathArray.add("(No File)");
	    			tmpFileViewableArray.add("(No File)");
	    			tmpFileTypeArray.add(10);
	    			tmpFileSizeArray.add(Long.valueOf(0));
		    	}
		    	else
				{
					for (int i=0; i<total_file_count; i++)
					{
						// Tokens alternate name and size, so only even positions are treated as
						// names; "dsp.log" is skipped in the two checks below.
						if (i % 2 != 1)
						{
							int x;
							
							x = i / 2;
							
							String file_info_str;
							file_info_str = tokens[i];
							
							if (PathString != null && file_info_str != null)
							{
				
								String tmpPathStr = PathString.toString();
								String tmpFileStr = file_info_str.toString();
								
								if (tmpFileStr.equals("dsp.log"))
								{
									continue;
								}
							}
							
							if (file_info_str != null)
							{
								
								int dotPos;
						    	String extension;
						    	String file_path;
						    	
						    	file_path = file_info_str.toString();
						    	
						    	if (file_path.equals("dsp.log"))
						    	{
						    		continue;
						    	}
						    	
		              			dotPos = file_path.lastIndexOf(".");
		              		    extension = "";
		              		    
		              		    if (dotPos != -1)
		              		    {
		              		    	extension = file_path.substring(dotPos);
		              		    }
		              		    
		              		    // Only ".mp4" and ".jpg" files are filtered by tmpFilterData;
		              		    // every other name, folders included, is added unconditionally
		              		    // with type code 8.
		              		    if (extension.compareTo(".mp4") == 0 || extension.compareTo(".jpg") == 0)
		              		    {
									String nFilePath;
									String file_dir_path;
									String file_name;
									
									long file_size;
									
									file_size = 1000000;
									
									file_dir_path = PathString.toString();
									
									// A directory of "/" gives "/a.mp4" rather than "//a.mp4"; any
									// other directory is joined with a single "/".
									if (file_dir_path.equals("/"))
									{
		  					  			nFilePath = "/" + file_path;
									}
									else
									{
										nFilePath = file_dir_path + "/" + file_path;
									}
									
									file_name = glob_application.ExtractFileName(file_path);
				              		    
		              		    	if (extension.compareTo(".mp4") == 0)
		              		    	{
		              		    		// Bit 1 of tmpFilterData keeps .mp4 files: with a filter
		              		    		// of 3 both kinds are listed, with 1 only videos, and with
		              		    		// 2 only pictures.
		              		    		if ((tmpFilterData & 1) != 0)
		              		    		{
		              		    			tmpFileViewableArray.add(file_name);
		              		    			tmpFileSizeArray.add(Long.valueOf(file_size));
		              		    			tmpFilePathArray.add(nFilePath);
		              	   					
		              	   					String cut_path;
		              	   					cut_path = GetCutPath();
		              	   					
		              	   					// The type code is 12 instead of 1 when the name
		              	   					// equals the string GetCutPath returns; .jpg files use
		              	   					// 13 instead of 2. Each branch adds exactly one item
		              	   					// to each of the four lists, which keeps them aligned.
		              	   					if (file_path.compareTo(cut_path) == 0)
		              	   					{
		              	   						tmpFileTypeArray.add(12);
		              	   					}
		              	   					else
		              	   					{
		              	   						tmpFileTypeArray.add(1);
		              	   					}
		              		    		}
		              		    	}
					              	    else if (extension.compareTo(".jpg") == 0)
										{
					              	    	if ((tmpFilterData & 2) != 0)
											{
			              	   					tmpFileViewableArray.add(file_name);
			              	   					tmpFileSizeArray.add(Long.valueOf(file_size));
			              	   					tmpFilePathArray.add(nFilePath);
			              	   					
			              	   					String cut_path;
			              	   					cut_path = GetCutPath();
			              	   					
			              	   					if (file_path.compareTo(cut_path) == 0)
			              	   					{
			              	   						tmpFileTypeArray.add(13);
			              	   					}
			              	   					else
			              	   					{
			              	   						tmpFileTypeArray.add(2);
			              	   					}
											}
										}
		              		    }
		              		    else
		              		    {
									// For all other names the size, path, display name and type
									// code 8 are added in that order, one per list.
									String nFilePath;
									String file_dir_path;
									String file_name;
									
									long file_size;
									
									file_size = 1000000;
									
									tmpFileSizeArray.add(Long.valueOf(file_size));
									file_dir_path = PathString.toString();
									
									if (file_dir_path.equals("/"))
									{
		  					  			nFilePath = "/" + file_path;
										tmpFilePathArray.add(nFilePath);
									}
									else
									{
										nFilePath = file_dir_path + "/" + file_path;
										tmpFilePathArray.add(nFilePath);
									}
				              		    
									file_name = glob_application.ExtractFileName(file_path);
				              	    tmpFileViewableArray.add(file_name);
				              	    
				              	    GetCutPath();
				              	    tmpFileTypeArray.add(8);
		              		    }
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Fetches the CGI listing into tmp.dat and appends entries to the four parallel lists with the
	 * same filter and type-code rules as list_wifi_files_direct. The folder of each entry is
	 * "DCIM/" plus the first path segment of its line. The first response line is skipped, and an
	 * empty listing adds nothing.
	 */
	public void list_wifi_files2_direct(String pathString, int tmpFilterData, ArrayList<String> tmpFilePathArray, ArrayList<Integer> tmpFileTypeArray, ArrayList<String> tmpFileViewableArray, ArrayList<Long> tmpFileSizeArray) 
	{	
		String tmp_pkg_name = glob_application.getAppContext().getPackageName();
    	String internal_mem_tmp_path = "/data/data/" + tmp_pkg_name + "/files" + "/tmp.dat";

		File tmp_check;
		tmp_check = new File(internal_mem_tmp_path);
		if (tmp_check.exists())
		{
			tmp_check.delete();
		}
		
		String url_path_str;
		if (glob_application.mIsAuthRequired)
		{
			url_path_str = "http://" + mIdStr + ":" + mPasswordStr + "@" + mIpStr + ":" + String.valueOf(mPortVal) + "/cgi-bin/cgi1?path=/=" + pathString;
		}
		else
		{
			url_path_str = "http://" + mIpStr + "/cgi-bin/cgi1?path=" + pathString;
		}
		
		int ret;
		ret = download_from_http_with_auth(mIpStr, url_path_str, "tmp.dat", 0, -1);
		
		// Parsing starts only after a successful download that actually wrote tmp.dat; otherwise
		// the lists stay as the caller cleared them.
		if (ret >= 0 && tmp_check.exists())
		{
			int total_file_count;
			String list_files_str = read_list_files(internal_mem_tmp_path);
			
			String[] tokens = list_files_str.split("\r\n");
	
			total_file_count = tokens.length;
			String[] tmp_data;
			String[] tmp_path_data;
			
			String[][] wifi_files_info;
			wifi_files_info = new String[total_file_count][3];
	
			for (int i=1; i<total_file_count; i++)
			{
				tmp_data = tokens[i].split(",");

				// Same line layout as list_wifi_files2: "k:/Movie/a.mp4,k:1234" gives folder
				// "DCIM/Movie" and name "a.mp4".
				tmp_path_data = tmp_data[0].split(":")[1].split("/");
				
				String PathString = "DCIM/" + tmp_path_data[1];

				String file_info_str = tmp_path_data[2];
				
				if (tmp_data.length >= 2)
				{
					if (tmp_data[1].contains(":"))
					{
						String[] tmp_data_size = tmp_data[1].split(":");
						wifi_files_info[i-1][2] = tmp_data_size[1];
					}
				}
				else
				{
					wifi_files_info[i-1][2] = "1000000";
				}
				
				if (PathString != null && file_info_str != null)
				{	
					String tmpPathStr = PathString.toString();
					String tmpFileStr = file_info_str.toString();
					
					if (tmpFileStr.equals("dsp.log"))
					{
						continue;
					}
				}
				
				if (file_info_str != null)
				{
					String file_path;
					String extension;
					
					int dotPos;
					file_path = file_info_str.toString();
					dotPos = file_path.lastIndexOf(".");
		    	    extension = "";

		    	    if (dotPos != -1)
		    	    {
		    	    	extension = file_path.substring(dotPos);
		    	    }
		    	    
		    	    // Entries added to the lists always carry size 1000000, whatever size the line
		    	    // reported.
		    	    if (extension.compareTo(".mp4") == 0 || extension.compareTo(".jpg") == 0)
		    	    {
						long file_size;
						
						file_size = 1000000;
						
						String nFilePath;
						String file_dir_path;
						String file_name;
						
						file_dir_path = PathString.toString();
						
						if (file_dir_path.equals("/"))
						{
		  					nFilePath = "/" + file_path;
						}
						else
						{
							nFilePath = file_dir_path + "/" + file_path;
						}
						
						file_name = glob_application.ExtractFileName(file_path);
              		    
              		    if (extension.compareTo(".mp4") == 0)
						{
              		    	if ((tmpFilterData & 1) != 0)
              		    	{
	          	   					tmpFileViewableArray.add(file_name);
	          	   					tmpFileSizeArray.add(Long.valueOf(file_size));
	          	   					tmpFilePathArray.add(nFilePath);
	          	   					
	          	   					String cut_path;
	          	   					cut_path = GetCutPath();
	          	   					
	          	   					if (file_path.compareTo(cut_path) == 0)
	          	   					{
	          	   						tmpFileTypeArray.add(12);
	          	   					}
	          	   					else
	          	   					{
	          	   						tmpFileTypeArray.add(1);
	          	   					}
              		    	}
                  	    }
						else if (extension.compareTo(".jpg") == 0)
						{
			          	    if ((tmpFilterData & 2) != 0)
							{
	              	   			tmpFileViewableArray.add(file_name);
	              	   			tmpFileSizeArray.add(Long.valueOf(file_size));
	              	   			tmpFilePathArray.add(nFilePath);
	              	   					
	              	   			String cut_path;
	              	   			cut_path = GetCutPath();
	              	   					
	              	   			if (file_path.compareTo(cut_path) == 0)
	              	   			{
	              	   				tmpFileTypeArray.add(13);
	              	   			}
	              	   			else
	              	   			{
	              	   				tmpFileTypeArray.add(2);
	              	   			}
							}
						}
		    	    }
		    	    else
		    	    {
						// Names with any other extension are always listed with type code 8, as in
						// list_wifi_files_direct.
						String nFilePath;
						String file_dir_path;
						String file_name;
						
						long file_size;
						
						file_size = 1000000;
						
						tmpFileSizeArray.add(Long.valueOf(file_size));
						file_dir_path = PathString.toString();
						
						if (file_dir_path.equals("/"))
						{
		  					nFilePath = "/" + file_path;
							tmpFilePathArray.add(nFilePath);
						}
						else
						{
							nFilePath = file_dir_path + "/" + file_path;
							tmpFilePathArray.add(nFilePath);
						}
						
						file_name = glob_application.ExtractFileName(file_path);
						tmpFileViewableArray.add(file_name);
						
						GetCutPath();
						tmpFileTypeArray.add(8);
		    	    }
				}			
			}		
		}
	}
	
    /**
     * Sends httpget with a no-cache header and returns the response body stream, or null when the
     * request throws or the status is 400 or higher. It also stores the first header named exactly
     * "Content-Length" (case-sensitive) into tmpMutableSize; a non-numeric value makes
     * Long.valueOf throw NumberFormatException, which is not caught here. The caller must close
     * the stream and shut down the client.
     */
    private InputStream abortable_get_web_auth_with_size(String ip_str, HttpGet httpget, DefaultHttpClient httpclient, MutableLong tmpMutableSize)
    {
        InputStream stream = null;

        // Credentials for the host on port 80 are set to null, clearing any set earlier on this
        // client.
        httpclient.getCredentialsProvider().setCredentials(new AuthScope(ip_str, mTestPortVal),null);
        httpget.setHeader("Cache-Control","no-cache");
        
        HttpResponse response;

        try
        {
        	Log.e("BlackVue", "httpclient.execute() before");
        	response = httpclient.execute(httpget);
        	Log.e("BlackVue", "httpclient.execute() after");
        }
        catch (ClientProtocolException e)
        {
        	Log.e("BlackVue", " " + e.getMessage());
        	e.printStackTrace();
        	return null;
        }
        catch (IOException e)
        {
        	Log.e("BlackVue", " " + e.getMessage());
        	e.printStackTrace();
        	return null;
        }

		
        try
        {
        	Header[] tmpHeaders = response.getAllHeaders();

        	HeaderIterator headerIterrator = new BasicHeaderIterator(tmpHeaders, null);
            
            while (headerIterrator.hasNext())
            {
            	Header header = headerIterrator.nextHeader();
          	  
            	String sizeHeaderName = "Content-Length";
            	String tmpHeaderName = header.getName();
            	int headerResult = sizeHeaderName.compareTo(tmpHeaderName);
            	
            	if (headerResult == 0)
            	{
            		String tmpSizeStr = header.getValue();
            		long tmpFileSize = (long) Long.valueOf(tmpSizeStr);
            		tmpMutableSize.setLong(tmpFileSize);
            		break;
            	}
            }
            
            // The size is stored before the status is checked, so a failed request can still leave
            // a size behind in tmpMutableSize.
            if (response.getStatusLine().getStatusCode() >= 400)
            {
            	return null;
            }

        	Log.e("BlackVue", "response.getEntity().getContent() before");
        	stream = response.getEntity().getContent();
        	Log.e("BlackVue", "response.getEntity().getContent() after");
        } 
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            stream = null;
        }
        catch (IOException e)
        {
        	e.printStackTrace();
        	stream = null;
		}

        return stream;
    }
    /**
     * Same request and status handling as abortable_get_web_auth_with_size, without passing on the
     * size; the null credentials are scoped to mPortVal instead of port 80.
     */
    private InputStream abortable_get_web_auth(String ip_str, HttpGet httpget, DefaultHttpClient httpclient)
    {
        InputStream stream = null;

        httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        httpclient.getCredentialsProvider().setCredentials(new AuthScope(ip_str, mPortVal),null);
        httpget.setHeader("Cache-Control","no-cache");
        
        HttpResponse response;

        try
        {
        	Log.e("BlackVue", "httpclient.execute() before");
        	response = httpclient.execute(httpget);
        	Log.e("BlackVue", "httpclient.execute() after");
        }
        catch (ClientProtocolException e)
        {
        	Log.e("BlackVue", " " + e.getMessage());
        	e.printStackTrace();
        	return null;
        }
        catch (IOException e)
        {
        	Log.e("BlackVue", " " + e.getMessage());
        	e.printStackTrace();
        	return null;
        }

		
        try
        {
        	Header[] tmpHeaders = response.getAllHeaders();

        	HeaderIterator headerIterrator = new BasicHeaderIterator(tmpHeaders, null);
            
            while (headerIterrator.hasNext())
            {
            	Header header = headerIterrator.nextHeader();
          	  
            	String sizeHeaderName = "Content-Length";
            	String tmpHeaderName = header.getName();
            	int headerResult = sizeHeaderName.compareTo(tmpHeaderName);
            	
            	if (headerResult == 0)
            	{
            		String tmpSizeStr = header.getValue();
            	}
            }

            if (response.getStatusLine().getStatusCode() >= 400)
            {
            	return null;
            }

        	Log.e("BlackVue", "response.getEntity().getContent() before");
        	stream = response.getEntity().getContent();
        	Log.e("BlackVue", "response.getEntity().getContent() after");
        } 
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            stream = null;
        }
        catch (IOException e)
        {
        	e.printStackTrace();
        	stream = null;
		}

        return stream;
    }
    
    /**
     * Sends a GET with user name and password credentials for the host at mPortVal and returns the
     * body stream, or null when the request throws or the status line text contains "401", as in
     * "HTTP/1.1 401 Unauthorized". Other error statuses still return the body.
     */
    private InputStream get_web_auth(String ip_str, String file_address, String id_str, String password_str, DefaultHttpClient httpclient)
    {
        InputStream stream = null;

        httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        httpclient.getCredentialsProvider().setCredentials(new AuthScope(ip_str, mPortVal), new UsernamePasswordCredentials(id_str, password_str));
        HttpGet httpget = new HttpGet(file_address);
        httpget.setHeader("Cache-Control","no-cache");
        
        HttpResponse response;

        try
        {
        	response = httpclient.execute(httpget);
        }
        catch (ClientProtocolException e)
        {
        	Log.e("BlackVue", " " + e.getMessage());
        	e.printStackTrace();
        	return stream;
        }
        catch (IOException e)
        {
        	Log.e("BlackVue", " " + e.getMessage());
        	e.printStackTrace();
        	return stream;
        }

        StatusLine tmp_status = response.getStatusLine();
        String result_str = tmp_status.toString();        
        
		if (result_str == null)
			return stream;
		else if (result_str.contains("401"))
			return stream;

        try
        {
        	stream = response.getEntity().getContent();
        } 
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
        	e.printStackTrace();
		}


		return stream;
    }
    
    /**
     * Same as get_web_auth with the cancel flag checked before the request and again after the
     * response; a set flag returns null without reading the body.
     */
    private InputStream get_web_auth_cancelable(String ip_str, String file_address, String id_str, String password_str, DefaultHttpClient httpclient, MutableBoolean cancel_oper)
    {
        InputStream stream = null;

        httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        httpclient.getCredentialsProvider().setCredentials(new AuthScope(ip_str, mPortVal), new UsernamePasswordCredentials(id_str, password_str));
        
        if (cancel_oper.getBoolean())
        	return stream;
        
        HttpGet httpget = new HttpGet(file_address);
        httpget.setHeader("Cache-Control","no-cache");
        
        HttpResponse response;

        try
        {
        	response = httpclient.execute(httpget);
        }
        catch (ClientProtocolException e)
        {
        	Log.e("BlackVue", " " + e.getMessage());
        	e.printStackTrace();
        	return stream;
        }
        catch (IOException e)
        {
        	Log.e("BlackVue", " " + e.getMessage());
        	e.printStackTrace();
        	return stream;
        }

        if (cancel_oper.getBoolean())
        	return stream;
        
        StatusLine tmp_status = response.getStatusLine();
        String result_str = tmp_status.toString();        
        
		if (result_str == null)
			return stream;
		else if (result_str.contains("401"))
			return stream;

        try
        {
        	stream = response.getEntity().getContent();
        } 
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
        	e.printStackTrace();
		}


		return stream;
    }
	/**
	 * Downloads file_address into the app-private file local_file_name, overwriting it, and
	 * returns 0 or -1; the listing methods use it to fill tmp.htm and tmp.dat. The stream comes
	 * from abortable_get_web_auth, so no credentials are sent beyond any in the URL.
	 */
	public int download_from_http_with_auth(String ip_str, String file_address, String local_file_name, int type, long total_size)
	{
		int result;
		result = 0;

			InputStream in;
			FileOutputStream f_output;
			OutputStream out;
			
			f_output = null;
			out = null;
			
			HttpGet httpget;
			httpget = new HttpGet(file_address);
			
			HttpParams params;
			params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			
			
			HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT); 
			
			// The read timeout is 6000000 ms, 100 minutes, so a slow listing is not cut off, while
			// connecting still times out after 6 seconds.
			int EXTREME_SOCKET_OPERATION_TIMEOUT = 6000000;
			
			HttpConnectionParams.setSoTimeout(params, EXTREME_SOCKET_OPERATION_TIMEOUT);
			HttpConnectionParams.setSocketBufferSize(params, 8192);
			
			SchemeRegistry schReg;
			schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			ClientConnectionManager conMgr;
			conMgr = new ThreadSafeClientConnManager(params, schReg);
			
			DefaultHttpClient httpclient = new DefaultHttpClient(conMgr, params);
			
			Log.e(TAG, "abortable_get_web_auth before");
			in = abortable_get_web_auth(ip_str, httpget, httpclient);
			Log.e(TAG, "abortable_get_web_auth after");
			
			// A failed request returns before the local file is opened, so an earlier file of that
			// name is kept; tmp.htm and tmp.dat are deleted by the listing methods beforehand.
			if (in == null)
			{
				result = -1;
				return result;
			}
			
			try
			{
				// MODE_PRIVATE truncates any existing file of that name in the app's files folder,
				// where the listing methods look for it.
				f_output = glob_application.getAppContext().openFileOutput(local_file_name, Context.MODE_PRIVATE);
				out = new BufferedOutputStream(f_output);
				
				byte[] buffer;
		        buffer = new byte[8192];
		        int numRead;
		    	
		        int tmpCount = 0;

		        while ((numRead = in.read(buffer)) != -1)
		        {
		        	tmpCount++;
		        	
		            out.write(buffer, 0, numRead);
		        }
			}
			catch (FileNotFoundException e)
			{
				Log.e("BlackVue", " " + e.getMessage());
				e.printStackTrace();
				result = -1;
			}
			catch (IOException e)
			{
				Log.e("BlackVue", " " + e.getMessage());
				e.printStackTrace();
				result = -1;
			}
			finally
		    {
		        try
		        {
		        	if (httpclient != null && httpclient.getConnectionManager() != null)
					{
						httpclient.getConnectionManager().shutdown();
					}
		        	
		        	if (httpget != null)
					{
						httpget.abort();
					}
					
		            if (in != null)
					{
						in.close();
					}
				

		            if (out != null)
			        {
			        	out.close();
			        }
	                if (f_output != null)
	                {
	                	f_output.close();
	                }
		        }
		        catch (IOException e)
		        {
		            
		        }
		    }
		
			return result;
    }

	/**
	 * Credentialed download into the app-private file local_file_name, using get_web_auth with
	 * 6-second timeouts and a 512000-byte buffer; returns 0, or -1 when the request or the file
	 * write fails.
	 */
	public int download_from_http_with_auth(String ip_str, String file_address, String local_file_name, String id_str, String password_str, int type, long total_size)
	{
		int result;
		result = 0;

			InputStream in;
			FileOutputStream f_output;
			OutputStream out;
			
			f_output = null;
			out = null;
			
			DefaultHttpClient httpclient;
			HttpParams params;
			
			params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			
			HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT); 
			HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
			HttpConnectionParams.setSocketBufferSize(params, 8192);
			
			SchemeRegistry schReg;
			schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			ClientConnectionManager conMgr;
			conMgr = new ThreadSafeClientConnManager(params, schReg);
			
			httpclient = new DefaultHttpClient(conMgr, params);
			
			Log.e(TAG, "get_web_auth before");
			in = get_web_auth(ip_str, file_address, id_str, password_str, httpclient);
			Log.e(TAG, "get_web_auth after");
			
			if (in == null)
			{
				result = -1;
				return result;
			}
			
			try
			{
				f_output = glob_application.getAppContext().openFileOutput(local_file_name, Context.MODE_PRIVATE);
				out = new BufferedOutputStream(f_output);
				
				byte[] buffer;
		        buffer = new byte[512000];
		        int numRead;

		        while ((numRead = in.read(buffer)) != -1)
		        {
		        	// With mDebugMode set, each chunk is logged with its length followed by the
		        	// whole buffer decoded as text, including bytes left from earlier reads.
		        	if (mDebugMode)
			        {
			        	StringBuilder stringBuilder = new StringBuilder();
			        	stringBuilder.append(String.format("read : %d", numRead));
			        	
			        	String tmpString = new String(buffer);
			        	stringBuilder.append(tmpString);
			        	
			        	Log.e(TAG, stringBuilder.toString());
			        }
		        	
		            out.write(buffer, 0, numRead);
		        }
			}
			catch (FileNotFoundException e)
			{
				Log.e("BlackVue", " " + e.getMessage());
				e.printStackTrace();
				result = -1;
			}
			catch (IOException e)
			{
				Log.e("BlackVue", " " + e.getMessage());
				e.printStackTrace();
				result = -1;
			}
			finally
		    {
		        try
		        {
		        	if (httpclient != null && httpclient.getConnectionManager() != null)
					{
						httpclient.getConnectionManager().shutdown();
						Log.e(TAG, "httpclient.getConnectionManager().shutdown();");
					}

		            if (in != null)
					{
						in.close();
					}
		            if (out != null)
			        {
			        	out.close();
			        }
	                if (f_output != null)
	                {
	                	f_output.close();
	                }
		        }
		        catch (IOException e)
		        {
		            
		        }
		    }
		
			return result;
    }
	
	/**
	 * Same as the credentialed download, but returns -100 when cancel_oper is set after the
	 * request or between reads. On a cancel during the read loop the finally block closes the
	 * file, and the partial file stays in the app folder.
	 */
	public int download_from_http_with_auth_cancelable(String ip_str, String file_address, String local_file_name, String id_str, String password_str, int type, long total_size, MutableBoolean cancel_oper)
	{
		int result;
		result = 0;

			InputStream in;
			FileOutputStream f_output;
			OutputStream out;
			
			f_output = null;
			out = null;
			
			DefaultHttpClient httpclient;
			HttpParams params;
			
			params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			
			HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT); 
			HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
			HttpConnectionParams.setSocketBufferSize(params, 8192);
			
			SchemeRegistry schReg;
			schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			ClientConnectionManager conMgr;
			conMgr = new ThreadSafeClientConnManager(params, schReg);
			
			httpclient = new DefaultHttpClient(conMgr, params);
			
			Log.e(TAG, "get_web_auth before");
			in = get_web_auth_cancelable(ip_str, file_address, id_str, password_str, httpclient, cancel_oper);
			
			// Checked after get_web_auth_cancelable returns, so a cancel during the request gives
			// -100 rather than -1.
			if (cancel_oper.getBoolean())
	        {
	        	result = -100;
	        	return result;
	        }
			
			Log.e(TAG, "get_web_auth after");
			
			if (in == null)
			{
				result = -1;
				return result;
			}
			
			try
			{
				f_output = glob_application.getAppContext().openFileOutput(local_file_name, Context.MODE_PRIVATE);
				out = new BufferedOutputStream(f_output);
				
				byte[] buffer;
		        buffer = new byte[512000];
		        int numRead;

		        while ((numRead = in.read(buffer)) != -1)
		        {
		        	if (cancel_oper.getBoolean())
		        	{
		        		result = -100;
		            	return result;
		        	}
		        	
		        	if (mDebugMode)
			        {
			        	StringBuilder stringBuilder = new StringBuilder();
			        	stringBuilder.append(String.format("read : %d", numRead));
			        	
			        	String tmpString = new String(buffer);
			        	stringBuilder.append(tmpString);
			        	
			        	Log.e(TAG, stringBuilder.toString());
			        }
		        	
		            out.write(buffer, 0, numRead);
		        }
			}
			catch (FileNotFoundException e)
			{
				Log.e("BlackVue", " " + e.getMessage());
				e.printStackTrace();
				result = -1;
			}
			catch (IOException e)
			{
				Log.e("BlackVue", " " + e.getMessage());
				e.printStackTrace();
				result = -1;
			}
			finally
		    {
		        try
		        {
		        	if (httpclient != null && httpclient.getConnectionManager() != null)
					{
						httpclient.getConnectionManager().shutdown();
						Log.e(TAG, "httpclient.getConnectionManager().shutdown();");
					}

		            if (in != null)
					{
						in.close();
					}
		            if (out != null)
			        {
			        	out.close();
			        }
	                if (f_output != null)
	                {
	                	f_output.close();
	                }
		        }
		        catch (IOException e)
		        {
		            
		        }
		    }
		
			return result;
    }
	
	
	/**
	 * Downloads through java.net.URLConnection with caching off into the app-private file
	 * local_file_name; returns 0, -11 when the exception message is exactly "No space left on
	 * device", or -10 for any other failure.
	 */
	public int download_from_http(String file_address, String local_file_name, int type, long total_size) 
	{
		int result;
		result = 0;
		
		{
			long numWritten;
			int currentProgress;
			
			numWritten = 0;
			URL url;
			
			InputStream in;
			FileOutputStream f_output;
			OutputStream out;
			
			f_output = null;
			out = null;
			in = null;
			try
			{
				url = new URL(file_address);
				f_output = glob_application.getAppContext().openFileOutput(local_file_name, Context.MODE_PRIVATE);
	
				out = new BufferedOutputStream(f_output);

				URLConnection connection;
				connection = url.openConnection();
				connection.setUseCaches(false);
				
				in = connection.getInputStream();				
		        byte[] buffer;
		        buffer = new byte[512000];
		        int numRead;
		        
		        while((numRead = in.read(buffer)) != -1)
		        {
		            out.write(buffer, 0, numRead);
		            numWritten += numRead;
		            if (total_size != -1)
		            {
		            	currentProgress = (int)(100 * numWritten / total_size);
		            }
		        }
			}
	        catch (Exception e)
	    	{
	            e.printStackTrace();
	            String exception_str;
	            exception_str = e.getMessage();
	            
	            if (exception_str != null && exception_str.compareTo("No space left on device") == 0)		// case of no-space-left-on-device
	            {
	            	result = -11;
	            	return result;
	            }
	            else
	            {
	            	result = -10;
					return result;
	            }
	    	}
	    	finally
	        {
	            try
	            {
		            if (in != null)
					{
						in.close();
					}

		            if (out != null)
		            {
		                out.close();
		            }
	                if (f_output != null)
	                {
	                	f_output.close();
	                }
	            }
	            catch (IOException e)
	            {
	                
	            }
	        }
		}
		
		return result;
    }

	/**
	 * Same as download_from_http with a 1024-byte buffer and a cancel check before each write; a
	 * cancel returns -100 after the finally block closes the partial file.
	 */
	public int download_from_http_private_folder(String file_address, String local_file_name, MutableBoolean cancel_oper) 
	{
		InputStream in;
		FileOutputStream f_output;
		OutputStream out;
		
		f_output = null;
		out = null;
		in = null;
		
		try
		{
			URL url;
			url = new URL(file_address);
			f_output = glob_application.getAppContext().openFileOutput(local_file_name, Context.MODE_PRIVATE);
			
			out = new BufferedOutputStream(f_output);

			URLConnection connection;
			connection = url.openConnection();
			
			in = connection.getInputStream();				
	        byte[] buffer;
	        buffer = new byte[1024];
	        int numRead;
	        long numWritten;
	        numWritten = 0;
	        
	        while((numRead = in.read(buffer)) != -1)
	        {
	        	if (cancel_oper.getBoolean())
	        	{
	        		return -100;
	        	}
	            out.write(buffer, 0, numRead);
	            numWritten += numRead;
	        }
		}
        catch (Exception e)
    	{
            e.printStackTrace();
            String exception_str = e.getMessage();
            if (exception_str != null && exception_str.compareTo("No space left on device") == 0)		// case of no-space-left-on-deivce
            {
            	return -11;
            }
            
            return -10;
    	}
    	finally
        {
            try
            {
	            if (in != null)
				{
					in.close();
				}

	            if (out != null)
	            {
	                out.close();
	            }
                if (f_output != null)
                {
                	f_output.close();
                }
            }
            catch (IOException e)
            {
                
            }
        }
		
		return 0;
	}
	
	/**
	 * Downloads the full URL web_path into the local file path tmp_path and returns 0, -1
	 * (destination or request failure), -5 (cancelled, partial file deleted), -10 or -11. The
	 * request uses abortable_get_web_auth_with_size, so its null credentials are scoped to mIpStr
	 * on port 80 whatever host web_path names.
	 */
	public int download_file_to_path(String web_path, String tmp_path, MutableBoolean cancel_oper) 
	{
  			InputStream in;
  			OutputStream output;
  			
  			try
  			{
  				output = new FileOutputStream(tmp_path);
  			}
  			catch (FileNotFoundException e)
  			{
  				return -1;
  			}
  			
  			OutputStream b_out = null;
  			
  			String url_str = web_path;
  			
			URL url;
			
			MutableLong tmpMutableFileSize = new MutableLong(0);
			
			HttpGet httpget;
			httpget = new HttpGet(url_str);
  			
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
			
			HttpConnectionParams.setSocketBufferSize(params, 8192);
			
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
			
			DefaultHttpClient httpclient = new DefaultHttpClient(conMgr, params);
			
			in = abortable_get_web_auth_with_size(mIpStr, httpget, httpclient, tmpMutableFileSize);
			
			if (in == null)
			{
    			closeStream(output);
    			new File(tmp_path).delete();
    			httpclient.getConnectionManager().shutdown();
    			return -1;
			}		    			
	    
  			boolean copy_done;
  			
  			// copy_done starts true and turns false only in the catch block, so a stream that ends
  			// early without an exception still counts as success.
  			copy_done = true;
  			
			long totalFileSize = tmpMutableFileSize.getLong();

  			try
  			{
	  			url = new URL(url_str);
	  			b_out = new BufferedOutputStream(output);

	            byte[] buffer;
	            buffer = new byte[512000];
	            int numRead;
	            
	            while((numRead = in.read(buffer)) != -1)
	            {
	            	if (cancel_oper.getBoolean())
	            	{
	            		File delete_file = new File(tmp_path);
	            		delete_file.delete();
	            		
	            		return -5;
	            	}
	            	
	                b_out.write(buffer, 0, numRead);
	                b_out.flush();
	            }
  			}
  			catch (Exception e)
  			{
				e.printStackTrace();
				String exception_str = e.getMessage();
				
				copy_done = false;
				
				if (exception_str != null && exception_str.compareTo("No space left on device") == 0)		// case of no-space-left-on-device
				{
					return -11;
				}
			}
			finally
			{
	            try
	            {
					if (httpclient != null && httpclient.getConnectionManager() != null)
					{
						httpclient.getConnectionManager().shutdown();
						Log.e(TAG, "httpclient.getConnectionManager().shutdown();");
					}
					
					if (httpget != null)
					{
						httpget.abort();
					}
					
		            if (b_out != null)
	                {
		                b_out.close();
	                }
	                if (output != null)
	                {
	                	output.close();
	                }
	                if (in != null)
	                {
	                	in.close();
	                }
	            }
	            catch (IOException e)
	            {
	                
	            }
			} 
			
  			if (copy_done)
  			{
  				return 0;
  			}
  			else
  			{
  				return -10;
  			}
	}
	
	/**
	 * Probes file_address and returns -1 when the status line contains "401" and 0 in every other
	 * case, including a network failure. The 4-second timeouts are written into the passed
	 * client's parameters and stay set on that client after the call.
	 */
	public int peek_web_auth(String file_address, DefaultHttpClient httpclient)
	{
		int result_status;
		result_status = 0;
		
        httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        httpclient.getParams().setParameter("http.connection.timeout", 4000);
        httpclient.getParams().setParameter("http.socket.timeout", 4000);
        
        HttpGet httpget = new HttpGet(file_address);
        httpget.setHeader("Cache-Control","no-cache");
        
        HttpResponse response;

        try
        {
        	response = httpclient.execute(httpget);
        }
        catch (ClientProtocolException e)
        {
        	Log.e("BlackVue", " " + e.getMessage());
        	e.printStackTrace();
        	return result_status;
        }
        catch (IOException e)
        {
        	Log.e("BlackVue", " " + e.getMessage());
        	e.printStackTrace();
        	return result_status;
        }

        StatusLine tmp_status = response.getStatusLine();
        String result_str = tmp_status.toString();        
        
		if (result_str == null)
			return result_status;
		else if (result_str.contains("401"))
			return -1;
		
		
		return result_status;
	}
	/**
	 * Returns the response object's toString, or null when the request throws; the 6-second
	 * timeouts stay set on the passed client.
	 */
	public String peek_web(String file_address, DefaultHttpClient httpclient)
	{
		String result_status;
		result_status = null;
		
        httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        httpclient.getParams().setParameter("http.connection.timeout", SOCKET_OPERATION_TIMEOUT);
        httpclient.getParams().setParameter("http.socket.timeout", SOCKET_OPERATION_TIMEOUT);
        
        HttpGet httpget = new HttpGet(file_address);
        httpget.setHeader("Cache-Control","no-cache");
        
        HttpResponse response;

        try
        {
        	response = httpclient.execute(httpget);
        }
        catch (ClientProtocolException e)
        {
        	Log.e("BlackVue", " " + e.getMessage());
        	e.printStackTrace();
        	return result_status;
        }
        catch (IOException e)
        {
        	Log.e("BlackVue", " " + e.getMessage());
        	e.printStackTrace();
        	return result_status;
        }

        StatusLine tmp_status = response.getStatusLine();
        String result_str = tmp_status.toString();        
        
		return response.toString();
	}

	/**
	 * Returns the response body with every line joined without separators, so "0\r\n" becomes "0",
	 * which is the form the delete calls compare against. It returns null only when the request
	 * throws; a body that cannot be read gives "" or the part read so far.
	 */
	public String get_web_response(String file_address, DefaultHttpClient httpclient)
	{
		String result_status;
		result_status = null;
		
        httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        httpclient.getParams().setParameter("http.connection.timeout", SOCKET_OPERATION_TIMEOUT);
        httpclient.getParams().setParameter("http.socket.timeout", SOCKET_OPERATION_TIMEOUT);
        
        HttpGet httpget = new HttpGet(file_address);
        httpget.setHeader("Cache-Control","no-cache");
        
        HttpResponse response;

        try
        {
        	response = httpclient.execute(httpget);
        }
        catch (ClientProtocolException e)
        {
        	Log.e("BlackVue", " " + e.getMessage());
        	e.printStackTrace();
        	return result_status;
        }
        catch (IOException e)
        {
        	Log.e("BlackVue", " " + e.getMessage());
        	e.printStackTrace();
        	return result_status;
        }

        BufferedReader reader;
        StringBuilder sb;
        sb = new StringBuilder();
        
        try
        {
			// The reader uses a 65728-character buffer and the platform default charset.
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()), 65728);
			
			String line;
            while ((line = reader.readLine()) != null)
            {
                sb.append(line);
            }
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
        catch (Exception e)
		{
			e.printStackTrace();
		}
        
        result_status = sb.toString();
		
		return result_status;
	}
	
	/**
	 * Same probe as peek_web_auth, returning -100 when cancel_oper is set once the response has
	 * arrived; a network failure still returns 0.
	 */
	public int peek_web_auth_cancelable(String file_address, DefaultHttpClient httpclient, MutableBoolean cancel_oper)
	{
		int result_status;
		result_status = 0;
		
        httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        httpclient.getParams().setParameter("http.connection.timeout", 4000);
        httpclient.getParams().setParameter("http.socket.timeout", 4000);
        
        HttpGet httpget = new HttpGet(file_address);
        httpget.setHeader("Cache-Control","no-cache");
        
        HttpResponse response;

        try
        {
        	response = httpclient.execute(httpget);
        }
        catch (ClientProtocolException e)
        {
        	Log.e("BlackVue", " " + e.getMessage());
        	e.printStackTrace();
        	return result_status;
        }
        catch (IOException e)
        {
        	Log.e("BlackVue", " " + e.getMessage());
        	e.printStackTrace();
        	return result_status;
        }

    	if (cancel_oper.getBoolean())
    		return -100;
    	
        StatusLine tmp_status = response.getStatusLine();
        String result_str = tmp_status.toString();        
        
		if (result_str == null)
			return result_status;
		else if (result_str.contains("401"))
			return -1;
		
		
		return result_status;
	}
}
