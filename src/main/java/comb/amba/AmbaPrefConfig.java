/*
 * Reads a comma-separated key/value file from the app's private storage and copies each pair into
 * an AmbaData object. A context must be set through the constructor or setContext before load is
 * called, because load opens the file through it.
 */
package comb.amba;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class AmbaPrefConfig {
	
	public static final String DOWNLOADED_FILE_NAME = "amba_pref.dat";
	public static final String URL_PATH_STR = "http://" + AmbaManager.AP_STATIC_IP + "/pref/config";
	
	private static final String TAG = AmbaPrefConfig.class.getSimpleName();
	
	private Context mContext;
	
	AmbaPrefConfig(Context curContext) {
		mContext = curContext;
	}
	
	public void setContext(Context curContext) {
		mContext = curContext;
	}
	
	public void load(String input_file_name, AmbaData tmpData) {
		
		InputStreamReader inputreader = null;
		BufferedReader buffreader = null;
		
		try {
			FileInputStream f_input = mContext.openFileInput(input_file_name);
			inputreader = new InputStreamReader(f_input);
			buffreader = new BufferedReader(inputreader);
					
			String read_line_str;		
			do {
				read_line_str = buffreader.readLine();
				if (read_line_str != null) {
					// A line with no comma ends the whole load by throwing. The exception is
					// caught below and only printed, and pairs already stored stay in tmpData.
					if (read_line_str.contains(",")) {
						// The -1 limit keeps trailing empty fields, so "a," gives key "a" and
						// value "". Only the first two fields are used, so "a,b,c" stores value
						// "b".
						String[] parsed_data = read_line_str.split(",", -1);
						String keyStr = parsed_data[0]; String valueStr = parsed_data[1];	
						keyStr = keyStr.trim(); valueStr = valueStr.trim();
						if (keyStr != null && valueStr != null)
							tmpData.setStringProperty("-1", keyStr, valueStr);	
					}
					else
						throw new FileNotFoundException("downloaded content is " + read_line_str);
				}
			} while(read_line_str != null);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
		
		try {
			if (buffreader != null) buffreader.close();
			if (inputreader != null) inputreader.close();
			if (inputreader != null) inputreader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		}
			
	}
	
}
