package comb.SportCam.Configuration;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceActivity;

import comb.SportCam.R;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;
import comb.amba.AmbaTimeoutException;
import comb.android.common.MutableBoolean;
import comb.gui.PreferenceOneButtonClickListener;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 设置项：SC500的所有设置
 */
public class ConfigurationSC500SettingMainAct extends PreferenceActivity implements 
	SharedPreferences.OnSharedPreferenceChangeListener, AmbaDataExternalChangeListener, 
	PreferenceOneButtonClickListener
{
	/**SC500*/
	enum EnDeviceModelType {EnDeviceModelTypeUndefined, 
		/**
		 * Identifies which SC500-family model is connected; EnDeviceModelTypeUndefined covers the
		 * state before the model is known.
		 */
		EnDeviceModelType500GW, EnDeviceModelType500GW_1_040, EnDeviceModelType550GW};
	/**
	 * SC500的INI设置项类型
	 */
	enum ENUM_INI_CATEGORY { E_BlackVuePlayer, // 回放设置 
		E_BlackVueWiFiSignal, // 信号强度
		E_VideoResolutionAndFrameRate,  // 视频录制分辨率和帧率
		E_VideoQuality, 
		E_TimeLapse, 
		E_HighSpeedPhotography, 
		E_Splite, 
		E_Overwrite, 
		E_PhotoResolution, E_PhotoQuality, 
		E_PhotoContinuous, E_PhotoSelfTimer, 
		E_WhiteBalance, E_ISO, 
		E_SwingZoom720P120, E_SwingZoom480P240, E_DateTime,
		E_Rotate, E_WIFIAuthentication, E_BlackBoxSensitivity, 
		E_EventBeep, E_ButtonBeep, E_VoiceRecord, // 声音录制
		E_Volume, E_AutoRecovery, E_AutoExit, 
		E_ResetSettings, // 重新设置
		E_Format, // 格式化存储卡
		}
	
	private AmbaManager mAmbaManager;
	
	/**
	 * 耗时操作类：格式化存储卡。
	 *
	 */
	public class AmbaFormatAsyncTask extends AsyncTask<Void, String, Void> 
	{
		/**
		 * The flag is set on cancel but this task never reads it.
		 */
		private MutableBoolean cancel_oper = new MutableBoolean(false);
	
		private ProgressDialog dialog;
	
		/**
		 * Cancelling only sets the flag and closes the dialog; in this task doInBackground never
		 * reads the flag, so the format request still completes.
		 */
		@Override
		protected void onCancelled() 
		{
			cancel_oper.setBoolean(true);
			try {
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			try {
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() 
		{
			// The dialog cannot be cancelled, so it stays on screen until the task dismisses it in
			// doInBackground, onPostExecute or onCancelled.
			dialog = new ProgressDialog(ConfigurationSC500SettingMainAct.this);
			dialog.setTitle(ConfigurationSC500SettingMainAct.this.getString(R.string.network_data_loading));
			dialog.setMessage(ConfigurationSC500SettingMainAct.this.getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Formatting is triggered by writing the value "set" to the "format" property; any
			// negative return counts as failure, while zero or a positive value counts as success.
			String formatTypeStr = "format";
			String formatValueStr = "set";
			
			int setStringProperty;
			
			try {
				setStringProperty = mAmbaManager.setStringProperty(null, formatTypeStr, formatValueStr);
			} catch (AmbaTimeoutException e) {
				// A timeout is reported as "AmbaStreamError" with mode 5, which is the same
				// message the reset, time-sync and upload tasks send. This return skips the
				// success and failure messages.
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaStreamError");
				b.putInt("mode", 5);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
				return null;
			}
			
			if(setStringProperty < 0)
			{
				/* 操作失败提示 */
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaFormatFail");
				msg.setData(b);
				uiHandler.sendMessage(msg);
				
				// The dialog is dismissed here from the background thread and again in
				// onPostExecute; the null check plus clearing the field keeps the second dismissal
				// from running twice.
				try {
					if(dialog != null)
					{
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
			}
			else
			{
				/* 操作成功提示 */
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaFormatSuccessful");
				msg.setData(b);
				uiHandler.sendMessage(msg);
				
				try {
					if(dialog != null)
					{
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
			}
			
			return null;
		}
		
	}
	
	/**
	 * 耗时操作类：重设置所有设置项。
	 *
	 */
	public class AmbaResetAsyncTask extends AsyncTask<Void, String, Void> 
	{
		private MutableBoolean cancel_oper = new MutableBoolean(false);
	
		private ProgressDialog dialog;
	
		@Override
		protected void onCancelled() 
		{
			cancel_oper.setBoolean(true);
			try {
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			try {
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() 
		{
			dialog = new ProgressDialog(ConfigurationSC500SettingMainAct.this);
			dialog.setTitle(ConfigurationSC500SettingMainAct.this.getString(R.string.network_data_loading));
			dialog.setMessage(ConfigurationSC500SettingMainAct.this.getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Stays at -1 unless the "default" write returns exactly 0, so any nonzero return from
			// the device is reported as "AmbaResetFail".
			int resetResult = -1;
			String resetTypeStr = "default";
			String resetValueStr = "set";
			
			try {
				int ret = mAmbaManager.setStringProperty(null, resetTypeStr, resetValueStr);
				if(ret == 0)
				{
					// The "reset" write runs only after the defaults were restored; its return
					// value is ignored, so success is reported once the first write returns 0.
					String rebootTypeStr = "reset";
					String rebootValueStr = "set";
					mAmbaManager.setStringProperty(null, rebootTypeStr, rebootValueStr);
					
					resetResult = 0;
				}
			} catch (AmbaTimeoutException e) {
				// The dialog is closed before the error message is posted, so the error is not
				// shown underneath a non-cancelable progress dialog.
				try {
					if(dialog != null)
					{
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e1) {
				}
				
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaStreamError");
				b.putInt("mode", 5);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
				return null;
			}
			
			if(resetResult < 0)
			{
				/* 操作失败提示 */
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaResetFail");
				msg.setData(b);
				uiHandler.sendMessage(msg);
				
				try {
					if(dialog != null)
					{
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
			}
			else
			{
				{
					try {
						if(dialog != null)
						{
							dialog.dismiss();
							dialog = null;
						}
					} catch (Exception e) {
					}
					
					/* 操作成功提示 */
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "AmbaResetSuccessful");
					msg.setData(b);
					uiHandler.sendMessage(msg);
					return null;
				}
			}
			return null;
		}
	}
	
	/** 耗时操作类：自动同步时间。*/
	private class AutoSyncDateTimeAsyncTask extends AsyncTask<Void, String, Void> 
	{
		private MutableBoolean cancel_oper = new MutableBoolean(false);
	
		private ProgressDialog dialog;
	
		@Override
		protected void onCancelled() 
		{
			cancel_oper.setBoolean(true);
			try {
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
		}
	
		@Override
		protected void onPostExecute(Void result) 
		{
			try {
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	
		@Override
		protected void onPreExecute() 
		{
			dialog = new ProgressDialog(ConfigurationSC500SettingMainAct.this);
			dialog.setTitle(ConfigurationSC500SettingMainAct.this.getString(R.string.in_processing));
			dialog.setMessage(ConfigurationSC500SettingMainAct.this.getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}
	
		@Override
		protected Void doInBackground(Void... params) {
			try
			{
				{
					Date date = new Date();
					// The pattern gives 12 digits with minutes but no seconds; for example, 14:05
					// on 3 March 2024 becomes "202403031405".
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
					
					//获取当前时间
					String dateStr = sdf.format(date);
					int setStringProperty = mAmbaManager.setStringProperty(null, "time", dateStr);
					
					if(setStringProperty == 0)
					{
						String recvDateStr = mAmbaManager.recvStringProperty(null, "time");
						
						// Success is reported only if the device echoes back a 12-character value.
						// A failed write or a reply of the wrong length sends no message at all,
						// and only the dialog closes.
						if(recvDateStr != null && recvDateStr.length() == 12)
						{
							/* 操作成功提示 */
							Message msg = uiHandler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("type", "AutoSyncSuccess");
							b.putString("date_time", recvDateStr);
							msg.setData(b);
							uiHandler.sendMessage(msg);
						}
					}
				}
			}
			catch(AmbaTimeoutException ae)
			{
				try {
					if(dialog != null)
					{
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
				
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaStreamError");
				b.putInt("mode", 5);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
				return null;
			}
			
			try {
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}

			return null;
		}
	}
	
	private class UploadAsyncTask extends AsyncTask<Void, String, Void> 
	{
		/**
		 * This flag is set by onCancelled and checked after the upload; after a cancel, neither
		 * "UploadSuccess" nor "UploadFail" is posted.
		 */
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		private boolean mIsLoginRequired = false;
		/**
		 * This flag is never set to true in this class, so isFileListFinished always returns
		 * false.
		 */
		private boolean mFileListSuccess = false;
		private ProgressDialog dialog;
	
		public boolean isFileListFinished() { return mFileListSuccess; }
		@Override
		protected void onCancelled() 
		{
			cancel_oper.setBoolean(true);
			try {
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
		}
	
		@Override
		protected void onPostExecute(Void result) 
		{
			try {
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	
		@Override
		protected void onPreExecute() 
		{
			dialog = new ProgressDialog(ConfigurationSC500SettingMainAct.this);
			dialog.setTitle(ConfigurationSC500SettingMainAct.this.getString(R.string.in_processing));
			dialog.setMessage(ConfigurationSC500SettingMainAct.this.getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}
	
		@Override
		protected Void doInBackground(Void... params) {
			int ret = -1;
			try
			{
				// A negative result from upload_blackvue_config means failure; zero or a positive
				// value is treated as success.
				ret = upload_blackvue_config();
			}
			catch(AmbaTimeoutException ae)
			{
				try {
					if(dialog != null)
					{
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
				
				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaStreamError");
				b.putInt("mode", 5);
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
				return null;
			}
			
			// When the task was cancelled the dialog is left for onCancelled to dismiss, so this
			// block is skipped entirely.
			if(! cancel_oper.getBoolean())
			{
				if(ret < 0)
				{
					/* 操作失败提示 */
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "UploadFail");
					msg.setData(b);
					uiHandler.sendMessage(msg);
				}
				else
				{
					/* 操作成功提示 */
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "UploadSuccess");
					msg.setData(b);
					uiHandler.sendMessage(msg);
				}
				
				try {
					if(dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
			}
			return null;
		}
	}
}
