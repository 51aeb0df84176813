/*
 * Persists Wi-Fi login settings in an INI file in the app's private files directory, all under the
 * "wifi" section. Every setter writes one key and saves at once. Every getter returns null, or a
 * default for the two flags, when its key is missing. SSID and BSTR values are kept Base64 encoded
 * in two slots: a temporary one (previd, prevbstr) and a saved one (saveid, savemac). The password
 * goes through PittaCrypto instead.
 */
package comb.SportCam;

import android.content.Context;
import android.util.Base64;

import comb.android.etc.INIFile;
import comb.android.etc.PittaCrypto;

public final class WifiAccessDataManager
{
	private Context mContext;

	private INIFile 	mIniWifi = null;
	private PittaCrypto mPittaCrypto;
	
	
	/**
	 * The INI file is opened once here and shared by all later calls on this instance.
	 */
	public WifiAccessDataManager(Context newContext)
	{
 		String pkg_name = newContext.getPackageName();

		String tmpBackupFilePath = "/data/data/" + pkg_name + "/files/wifi_config.ini";
		
		mIniWifi = new INIFile(tmpBackupFilePath);
		
		mPittaCrypto = new PittaCrypto(); 
	}	

	/**
	 * Writes empty encoded values rather than removing the keys.
	 */
	public void resetTemp()
	{
		setTempSSID("");
		setTempBSTR("");
	}

	public void setWifiAutoLogin(boolean is_enabled)
	{
		if(is_enabled)
		{
			mIniWifi.setStringProperty("wifi", "autologin", "1");
		}
		else
		{
			mIniWifi.setStringProperty("wifi", "autologin", "0");
		}
		mIniWifi.save();
	}
	
	/**
	 * A missing key means off, and any stored value other than "0" means on, so "1" and "yes" both
	 * return true.
	 */
	public boolean getWifiAutoLogin()
	{
		String enabledStr = mIniWifi.getStringProperty("wifi", "autologin");
		
		if(enabledStr == null)
		{
			return false;
		}
		else
		{
			if(enabledStr.compareTo("0") == 0)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
	}
	public void setWifiEnabled(boolean is_enabled)
	{
		if(is_enabled)
		{
			mIniWifi.setStringProperty("wifi", "enabled", "1");
		}
		else
		{
			mIniWifi.setStringProperty("wifi", "enabled", "0");
		}
		mIniWifi.save();
	}
	
	/**
	 * Unlike auto-login, a missing key here defaults to enabled.
	 */
	public boolean getWifiEnabled()
	{
		String enabledStr = mIniWifi.getStringProperty("wifi", "enabled");
		
		if(enabledStr == null)
		{
			return true;
		}
		else
		{
			if(enabledStr.compareTo("0") == 0)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
	}
	
	/**
	 * Encoding uses the platform default charset, and the getter decodes with the same default; a
	 * null argument throws NullPointerException.
	 */
	public void setTempSSID(String newSSID)
	{
		String encodeddStr = Base64.encodeToString(newSSID.getBytes(), Base64.DEFAULT);
		
		mIniWifi.setStringProperty("wifi", "previd", encodeddStr);
		mIniWifi.save();
	}
	public String getTempSSID()
	{
		String encodeddStr = mIniWifi.getStringProperty("wifi", "previd");
		
		if(encodeddStr == null)
		{
			return null;
		}
		else
		{
			byte[] decodedBytes = Base64.decode(encodeddStr.getBytes(), Base64.DEFAULT);
			
			return new String(decodedBytes);
		}
	}
	public void setTempBSTR(String newBSTR)
	{
		String encodeddStr = Base64.encodeToString(newBSTR.getBytes(), Base64.DEFAULT);
		
		mIniWifi.setStringProperty("wifi", "prevbstr", encodeddStr);
		mIniWifi.save();
	}
	public String getTempBSTR()
	{
		String encodeddStr = mIniWifi.getStringProperty("wifi", "prevbstr");
		
		if(encodeddStr == null)
		{
			return null;
		}
		else
		{
			byte[] decodedBytes = Base64.decode(encodeddStr.getBytes(), Base64.DEFAULT);
			
			return new String(decodedBytes);
		}
	}

	public void setSavedSSID(String newSSID)
	{
		String encodeddStr = Base64.encodeToString(newSSID.getBytes(), Base64.DEFAULT);
		
		mIniWifi.setStringProperty("wifi", "saveid", encodeddStr);
		mIniWifi.save();
	 
	}
	public String getSavedSSID()
	{
		String encodeddStr = mIniWifi.getStringProperty("wifi", "saveid");
		
		if(encodeddStr == null)
		{
			return null;
		}
		else
		{
			byte[] decodedBytes = Base64.decode(encodeddStr.getBytes(), Base64.DEFAULT);
			
			return new String(decodedBytes);
		}
 	}
	
	/**
	 * The BSTR value is stored under the "savemac" key.
	 */
	public void setSavedBSTR(String newBSTR)
 	{
		String encodeddStr = Base64.encodeToString(newBSTR.getBytes(), Base64.DEFAULT);
 		
		mIniWifi.setStringProperty("wifi", "savemac", encodeddStr);
		mIniWifi.save();
 	}
 	public String getSavedBSTR()
	{
		String encodeddStr = mIniWifi.getStringProperty("wifi", "savemac");
		
		if(encodeddStr == null)
		{
			return null;
		}
		else
		{
			byte[] decodedBytes = Base64.decode(encodeddStr.getBytes(), Base64.DEFAULT);
			
			return new String(decodedBytes);
		}
	}
	
	/**
	 * The password is the only value passed through PittaCrypto rather than Base64.
	 */
	public void setSavedPW(String newPW)
	{
		String encryptedStr = mPittaCrypto.PittaEncode(newPW);
 	 
		mIniWifi.setStringProperty("wifi", "savepw", encryptedStr);
		mIniWifi.save();
	}
	public String getSavedPW()
	{
		String encodeddStr = mIniWifi.getStringProperty("wifi", "savepw");
		
		if(encodeddStr == null)
		{
			return null;
		}
		else
		{
			String decryptedStr = mPittaCrypto.PittaDecode(encodeddStr);

			// trim strips surrounding whitespace from the decoded text, so a password saved with
			// leading or trailing spaces comes back without them.
			return decryptedStr.trim();
		}
	}
}
