/*
 * Creates one AmbaManager when the process starts and hands it, along with the application
 * context, to the rest of the app through static getters, which return null until onCreate has
 * run. Several instance methods keep player, path and Wi-Fi checker preferences in
 * sportcam_prog3.ini under the APP section. Each one builds the path from the package name,
 * creates an empty file if none exists, loads a fresh INIFile, and then either reads one key or
 * sets it and saves at once. Two static helpers map short model codes to full names and strip
 * directories from paths.
 */
package comb.SportCam;

import android.app.Application;
import android.content.Context;

import comb.amba.AmbaManager;
import comb.android.etc.INIFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class glob_application extends Application
{
	public static final int KITKAT_VER_CODE = 19;
	
	public static final int GLOBAL_OK = 8010;
	public static final int GLOBAL_CANCEL = 8011;
	
	public static final String MNT_PATH = "/mnt/sdcard";
	public static final String NEW_APP_DATA_MOVIE_FOLDER = "/mnt/sdcard/SportCamInternal/Movies";
	public static final String NEW_APP_FILES_FOLDER = "/mnt/sdcard/SportCamInternal";
	/**
	 * Set in onCreate from getApplicationContext, so static callers get a context tied to the
	 * process rather than to any activity.
	 */
	private static Context context;
	private static AmbaManager mSportCam;
	
	private static String session_header = null;

	public static boolean mIsAuthRequired = false;
	public static ArrayList<Integer> mAPNetworkIdList = new ArrayList<Integer>();
	public static ArrayList<String> mApSSIDList = new ArrayList<String>();
	
	private static boolean files_folder = false;
	private static boolean movie_folder = false;

	@Override
	public void onCreate() {
		super.onCreate();
		
		context = getApplicationContext();
		
		// The only AmbaManager in the process is made here, and getAmbaManager returns it.
		mSportCam = new AmbaManager(context);
	}

	public static Context getAppContext()
	{
		return glob_application.context;
	} 

	public static String getAuthSession()
	{
		return session_header;
	}
 
	public static AmbaManager getAmbaManager()
	{
		return mSportCam;
	}

	/**
	 * Matching is exact and case-sensitive. "380G" gives "DR380G-HD", null gives an empty string,
	 * and any code not listed, such as "600" or "380g", comes back unchanged.
	 */
	public static String getApplicationFullModelName(String model_str)
	{
		String tmp_detail_model_str;
		tmp_detail_model_str = model_str;
		
		if(tmp_detail_model_str == null)
		{
			tmp_detail_model_str = "";
		}
		else
		{
			if(model_str.compareTo("400") == 0)
			{
				tmp_detail_model_str = "DR400G-HD";
			}
			else if(model_str.compareTo("380") == 0)
			{
				tmp_detail_model_str = "DR380-HD";
			}
			else if(model_str.compareTo("380G") == 0)
			{
				tmp_detail_model_str = "DR380G-HD";
			}
			else if(model_str.compareTo("380GT") == 0)
			{
				tmp_detail_model_str = "DR380GT-HD";
			}
			else if(model_str.compareTo("400GII") == 0)
			{
				tmp_detail_model_str = "DR400G-HD II";
			}
			else if(model_str.compareTo("500GW") == 0)
			{
				tmp_detail_model_str = "DR500GW-HD";
			}
			else if(model_str.compareTo("550GW") == 0)
			{
				tmp_detail_model_str = "DR550GW-2CH";
			}
			else if(model_str.equals("500"))
			{
				tmp_detail_model_str = "DR500-HD";
			}

		}
		
		return tmp_detail_model_str;
	}

	/**
	 * Stores val unchanged under APP/USEPLAYER, which ReadDefaultPlayerConfig reads back.
	 */
	public void WriteDefaultPlayerConfig(String val)
	{
 		String tmp_pkg_name = getApplicationContext().getPackageName();

		String internal_mem_dir = "/data/data/";
		internal_mem_dir += tmp_pkg_name + "/files/";
		
		String tmp_file_path = internal_mem_dir + "sportcam_prog3.ini";
		
		File tmp_file = new File(tmp_file_path);
		
		// openFileOutput creates the empty file so INIFile has something to load; the returned
		// stream is closed at once.
		if(!tmp_file.exists())
		{
			try
			{
				openFileOutput("sportcam_prog3.ini", Context.MODE_PRIVATE).close();
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
			}
		}
		
		INIFile AppIniConfig;
		AppIniConfig = new INIFile(tmp_file.getPath());
		
		AppIniConfig.setStringProperty("APP", "USEPLAYER", val);
		AppIniConfig.save();
	}
	
	/**
	 * Uses the same file-creation step as WriteDefaultPlayerConfig, but writes APP/MANUALPATH.
	 */
	public void WriteManualPathConfig(String val)
	{
 		String tmp_pkg_name = getApplicationContext().getPackageName();

		String internal_mem_dir = "/data/data/";
		internal_mem_dir += tmp_pkg_name + "/files/";
		
		String tmp_file_path = internal_mem_dir + "sportcam_prog3.ini";
		
		File tmp_file = new File(tmp_file_path);
		
		if(!tmp_file.exists())
		{
			try
			{
				openFileOutput("sportcam_prog3.ini", Context.MODE_PRIVATE).close();
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
			}
		}
		
		INIFile AppIniConfig;
		AppIniConfig = new INIFile(tmp_file.getPath());		
 		AppIniConfig.setStringProperty("APP", "MANUALPATH", val);
		AppIniConfig.save();
	}
	
	/**
	 * Uses the static context rather than this instance's own, so it relies on onCreate having
	 * run. Even a read creates the empty file when it is missing, and an unset key returns "0".
	 */
	public String ReadDefaultPlayerConfig()
	{
 		String tmp_pkg_name = getAppContext().getPackageName();

		String internal_mem_dir = "/data/data/";
		internal_mem_dir += tmp_pkg_name + "/files/";
		
		String tmp_file_path = internal_mem_dir + "sportcam_prog3.ini";
		
		File tmp_file = new File(tmp_file_path);
		
		if(!tmp_file.exists())
		{
			try
			{
				openFileOutput("sportcam_prog3.ini", Context.MODE_PRIVATE).close();
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
			}
		}
		
		INIFile AppIniConfig;
		AppIniConfig = new INIFile(tmp_file.getPath());
		
		String USEPLAYER = AppIniConfig.getStringProperty("APP", "USEPLAYER");
		
		if(USEPLAYER == null)
			USEPLAYER = "0";
		
		return USEPLAYER;
	}
	
	/**
	 * Unlike the player setting, an unset MANUALPATH returns null, so callers have to handle null.
	 */
	public String ReadManualPathConfig()
	{
 		String tmp_pkg_name = getAppContext().getPackageName();

		String internal_mem_dir = "/data/data/";
		internal_mem_dir += tmp_pkg_name + "/files/";
		
		String tmp_file_path = internal_mem_dir + "sportcam_prog3.ini";
		
		File tmp_file = new File(tmp_file_path);
		
		if(!tmp_file.exists())
		{
			try
			{
				openFileOutput("sportcam_prog3.ini", Context.MODE_PRIVATE).close();
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
			}
		}
		
		INIFile AppIniConfig;
		AppIniConfig = new INIFile(tmp_file.getPath());
		
		String manual_path = AppIniConfig.getStringProperty("APP", "MANUALPATH");
		
 		return manual_path;
	}
	
	/**
	 * Returns null when WIFISIGNALCHECKER was never written.
	 */
	public String ReadWIFISignalCheckerConfig()
	{
 		String tmp_pkg_name = getAppContext().getPackageName();

		String internal_mem_dir = "/data/data/";
		internal_mem_dir += tmp_pkg_name + "/files/";
		
		String tmp_file_path = internal_mem_dir + "sportcam_prog3.ini";
		
		File tmp_file = new File(tmp_file_path);
		
		if(!tmp_file.exists())
		{
			try
			{
 				openFileOutput("sportcam_prog3.ini", Context.MODE_PRIVATE).close();
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
			}
		}
		
		INIFile AppIniConfig;
		AppIniConfig = new INIFile(tmp_file.getPath());
		
		String signal_checker = AppIniConfig.getStringProperty("APP", "WIFISIGNALCHECKER");
		
 		return signal_checker;
	}
	
	/**
	 * Pairs with ReadWIFISignalCheckerConfig; the value is saved as given, with no check on its
	 * content.
	 */
	public void WriteWIFISignalCheckerConfig(String val)
	{
 		String tmp_pkg_name = getApplicationContext().getPackageName();

		String internal_mem_dir = "/data/data/";
		internal_mem_dir += tmp_pkg_name + "/files/";
		
		String tmp_file_path = internal_mem_dir + "sportcam_prog3.ini";
		
		File tmp_file = new File(tmp_file_path);
		
		if(!tmp_file.exists())
		{
			try
			{
 				openFileOutput("sportcam_prog3.ini", Context.MODE_PRIVATE).close();
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
			}
		}
		
		INIFile AppIniConfig;
		AppIniConfig = new INIFile(tmp_file.getPath());		
 		AppIniConfig.setStringProperty("APP", "WIFISIGNALCHECKER", val);
		AppIniConfig.save();
	}

	/**
	 * Keeps the text after the last slash. "/DCIM/a.mp4" gives "a.mp4", a path with no slash is
	 * returned whole, and one ending in a slash gives an empty string. A null path throws
	 * NullPointerException.
	 */
	public static String ExtractFileName(String file_path)
	{
		String file_name;
	 	int slashPos = file_path.lastIndexOf("/");
		if(slashPos != -1)
		{
			file_name = file_path.substring(slashPos+1);
		}
		else
		{
			file_name = file_path;
		}
		
		return file_name;
	}

}
