/*
 * Shows a splash layout for four seconds and then closes itself. Before the layout is set,
 * onCreate reads the orientation choice from prog2.ini in the app's private files folder, creating
 * that file empty if it is missing. It then locks the screen to portrait or landscape, or leaves
 * the orientation free.
 */
package comb.android.apps;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import comb.android.R;
import comb.android.etc.INIFile;

import java.io.File;
import java.io.IOException;

public class ProfileSplashAct extends Activity {
	
	private INIFile AppIniConfig;
	private int mIsAutoRotation = ROTATION_VERTICAL;
	public static final int ROTATION_AUTO = 0;
	public static final int ROTATION_HORIZONTAL = 1;
	public static final int ROTATION_VERTICAL = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read AutoRotationChecker config 
	    this.ReadAutoRotationCheckerConfig();
		if (mIsAutoRotation == ROTATION_VERTICAL) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		}
		else if (mIsAutoRotation == ROTATION_HORIZONTAL) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		}
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);   
		}
		
		setContentView(R.layout.help_profile_splash_main);
		initialize();
		
	}
	
	/**
	 * Closes the splash screen after a short delay.
	 */			
	private void initialize() {
			
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				finish();
			}
		};
		
		// The handler is bound to the thread running onCreate, so after 4000 ms handleMessage runs
		// there and finishes the activity.
		mHandler.sendEmptyMessageDelayed(0, 4000);  // ms
		
	}

	/**
	 * Returns the raw AUTOROTATIONCHECKER value from the APP section, or "2" when it is absent.
	 * "0" maps to auto, "1" to horizontal, and any other text, such as "5", to vertical.
	 */
	public String ReadAutoRotationCheckerConfig() {
		String tmp_pkg_name = getPackageName();
		String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files/";
		String tmp_file_path = internal_mem_dir + "prog2.ini";
		File tmp_file = new File(tmp_file_path);
		if (!tmp_file.exists()) {
			try {
				// Opening and closing an output stream creates an empty file, so INIFile is given
				// a path that exists.
				openFileOutput("prog2.ini", Context.MODE_PRIVATE).close();
			} catch (IOException ex) {
    			ex.printStackTrace();
    		}
		}
		
		AppIniConfig = new INIFile(tmp_file.getPath());
		String autoRotationValue = AppIniConfig.getStringProperty("APP", "AUTOROTATIONCHECKER");
		
	    if (autoRotationValue == null) {
		    mIsAutoRotation = ROTATION_VERTICAL;
		    autoRotationValue = "2";
	    } else {
	    	if (autoRotationValue.equals("0")) {
			    mIsAutoRotation = ROTATION_AUTO;
		    } else if (autoRotationValue.equals("1")) {
			    mIsAutoRotation = ROTATION_HORIZONTAL;
		    } else {
		    	mIsAutoRotation = ROTATION_VERTICAL;
		    }
	    }
	    
	    return autoRotationValue;
	}
	
}
