/*
 * Keeps the app's in-memory copy of camera data. It holds folder and file lists made of FileItem
 * entries, a status number, and settings kept as named sections of name/value properties. Settings
 * go in through setStringProperty and come out through getSettingValue. Both methods send every
 * request to the one AmbaManager.DEFAULT_TYPE section whatever section argument is passed, so all
 * property names share one namespace.
 */
package comb.amba;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class AmbaData {
	/**
	 * The getters return these lists themselves, not copies, and nothing in this class fills them,
	 * so callers add and clear entries directly.
	 */
	private ArrayList<FileItem> mDCIMFolders;
	private ArrayList<FileItem> mFiles;
	/**
	 * Stays 0 until setStatus is called; this class gives the number no meaning.
	 */
	private int mStatus;
	/**
	 * Raw map from section name to SettingSection; LinkedHashMap keeps the sections in the order
	 * they were first written.
	 */
	private LinkedHashMap mHashMapSettings;
	public Context mContext;
	
	/**
	 * Non-static inner class, so an instance can only be created through an existing AmbaData
	 * object.
	 */
	public class FileItem {
		private String mParentName;
		private String mFileName;
		private String mFilePath;
		private int mFileType;
		public static final int FOLDER = 0;
		public static final int MP4 = 1;
		public static final int THM = 2;
		public static final int ETC = 3;
		
		/**
		 * Sets all four fields at once. A new item holds nulls and type 0, which equals FOLDER,
		 * until this is called, and nothing checks that FileType is one of the four constants.
		 */
		public void setFileItem(String ParentName, String FileName, String FilePath, int FileType){
			mParentName = ParentName;
			mFileName = FileName;
			mFilePath = FilePath;
			mFileType = FileType;
		}
		
		public String getFileName() {
			return mFileName;
		}
		
		public String getFilePath() {
			return mFilePath;
		}
		
		public int getFileType() {
			return mFileType;
		}
		
	}
	
	public AmbaData(Context curContext){
		mContext = curContext;
		
		mDCIMFolders = new ArrayList<FileItem>();
		mFiles = new ArrayList<FileItem>();
		mHashMapSettings  = new LinkedHashMap();
	}
	
	public ArrayList<FileItem> getFoldersList() {
		return mDCIMFolders;
	}

	public ArrayList<FileItem> getFilesList() {
		return mFiles;
	}

	public int getStatus() {
		return mStatus;
	}
	
	public void setStatus(int status) {
		mStatus = status;
	}
	
	/**
	 * The first argument is ignored and the lookup always goes to DEFAULT_TYPE. The result is null
	 * when that section was never written or the property is absent, so callers must handle null.
	 */
	public String getSettingValue(String DISABLED_settingSection, String settingType) {

	    String settingSection = AmbaManager.DEFAULT_TYPE;
		String strRet = null;
		SettingSection objSec = (SettingSection)mHashMapSettings.get(settingSection);
	    if (objSec != null) {
		    SettingProperty objProp = objSec.getProperty(settingType);
		    if (objProp != null) {
		    	strRet = objProp.getPropValue();
		    }
	    }
	    
	    return strRet;
	}
	
	/**
	 * Creates the DEFAULT_TYPE section on the first write, then replaces any earlier value. For
	 * example, writing ("x","1") and then ("x","2") leaves a single entry x=2.
	 */
	public void setStringProperty(String DISABLED_pstrSection, String pstrProp, String pstrVal) {
		String pstrSection = AmbaManager.DEFAULT_TYPE;
		SettingSection objSec = (SettingSection)mHashMapSettings.get(pstrSection);
	    if (objSec == null) {
	    	objSec = new SettingSection(pstrSection);
	    	mHashMapSettings.put(pstrSection, objSec);
	    }
	    objSec.setProperty(pstrProp, pstrVal, null);	
	}

	private class SettingSection {
		private String mstrName;
		private LinkedHashMap mhmapProps;
		public SettingSection(String pstrSection) {
			mstrName = pstrSection;
			mhmapProps = new LinkedHashMap<>();
		}

		public String getSecName() {
			return mstrName;
		}
		public void setSecName(String pstrName) {
			mstrName = pstrName;
		}
		public void removeProperty(String pstrProp) {
			if (mhmapProps.containsKey(pstrProp)) {
				mhmapProps.remove(pstrProp);
			}
		}
		/**
		 * Replaces any existing entry with a new SettingProperty; the comments argument is not
		 * stored.
		 */
		public void setProperty(String pstrProp, String pstrValue, String pstrComments) {
			mhmapProps.put(pstrProp, new SettingProperty(pstrProp, pstrValue));
		}
		/**
		 * Read-only view: callers cannot change it, but later setProperty calls still show through
		 * it.
		 */
		public Map getProperties() {
			return Collections.unmodifiableMap(mhmapProps);
		}
		/**
		 * Returns null, not an empty array, when the section has no properties; otherwise it
		 * returns the names in insertion order.
		 */
		public String[] getPropNames() {
			int iCntr = 0;
			String[] arrRet = null;
			try {
				if (mhmapProps.size() > 0) {
					arrRet = new String[mhmapProps.size()];
					Iterator iter = mhmapProps.keySet().iterator();
					while (iter.hasNext()) {
						arrRet[iCntr] = (String)iter.next();
						iCntr++;
					}
				}
			} catch (NoSuchElementException e) {
				arrRet = null;
			}
			return arrRet;
		}
		public SettingProperty getProperty(String pstrProp) {
			SettingProperty objRet = null;
			if (mhmapProps.containsKey(pstrProp)) {
				objRet = (SettingProperty)mhmapProps.get(pstrProp);
			}
			return objRet;
		}

		@Override
		public String toString() {
			StringBuffer objBuf = new StringBuffer();
			// Builds an INI-style block: a "[name]" header, then one name=value line per property,
			// each ended by CRLF, e.g. "[default]\r\nx=2\r\n".
			objBuf.append("[" + mstrName + "]\r\n");
			Set colKeys = mhmapProps.keySet();
			if (colKeys != null) {
				Iterator iter = colKeys.iterator();
				if (iter != null) {
					SettingProperty objProp;
					while (iter.hasNext()) {
						objProp = (SettingProperty)mhmapProps.get(iter.next());
						objBuf.append(objProp.toString());
						objBuf.append("\r\n");
					}
				}
			}
			return objBuf.toString();
		}
	}
	
	private class SettingProperty {
		private String mstrName;
		private String mstrValue;
		public SettingProperty(String pstrName, String pstrValue) {
			mstrName = pstrName;
			mstrValue = pstrValue;
		}

		public String getPropName() {
			return mstrName;
		}

		public String getPropValue() {
			return mstrValue;
		}

		public void setPropName(String pstrName) {
			mstrName = pstrName;
		}

		public void setPropValue(String pstrValue) {
			mstrValue = pstrValue;
		}
		@Override
		public String toString() {
			String strRet = "";

			strRet += mstrName + "=" + mstrValue;

			return strRet;
		}
		
	}
}
