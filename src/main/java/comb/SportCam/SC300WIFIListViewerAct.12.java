/*
 * Holds the state and background workers for a camera file-list screen that talks to the camera
 * over Wi-Fi through AmbaManager and WIFIFileManager. Each worker, whether an AsyncTask or a
 * Thread, makes its network calls off the UI thread and reports back only by posting a Message to
 * uiHandler. That Message's Bundle carries a "type" string and sometimes an int "mode", so the
 * results are applied by that handler, not by the workers. The workers share the outer fields: the
 * file list in mFileArray, the highlight indices, mStatusMode and the connection settings.
 * InitializeAsyncTask sets mStatusMode, and AmbaStillShotAsyncTask later reads it to decide
 * whether a still shot is requested at all.
 */
package comb.SportCam;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;
import comb.amba.AmbaTimeoutException;
import comb.android.common.MutableBoolean;
import java.util.ArrayList;

public class SC300WIFIListViewerAct extends WIFIViewerActivity implements View.OnClickListener,AmbaDataExternalChangeListener{

	private WIFIFileManager mWIFIFileManager;
	private StorageManager mStorageManager;
	/**
	 * Replaced as a whole by FileListAsyncTask and FileListThread on a worker thread, before they
	 * post "FileListUpdate" or "FileListSuccess", so code reacting to those messages sees the new
	 * array.
	 */
	private String[][] mFileArray;
	/**
	 * The port, IP and auth fields are read by FileListThread to build its URL; the auth strings
	 * are written there only after a successful login probe.
	 */
	private int mWifiPortVal;
	private String mWifiIpStr;
	private String mAuthIdStr;
	private String mAuthPasswordStr;

	private AmbaManager mAmbaManager;
	private String mHighlightString;
	/**
	 * Both highlight indices use -1 for no selection and are reset to -1 on every list reload,
	 * because an old index would point into the previous array.
	 */
	private int mHighlightIndex;
	private int mPrevHighlightIndex;

	/**
	 * Cancelled by InitializeAsyncTask when mIsFileDownloadStart is set, so it must be non-null
	 * whenever that flag is true.
	 */
	private PingFileModeAsyncTask mPingAsyncTask = null;
	/**
	 * Stays -1 until InitializeAsyncTask parses a mode; since a still shot is requested only for
	 * modes 1, 10 and 11, -1 means no shot is taken.
	 */
	private int mStatusMode = -1;
	private boolean mNewPhotoModeArrived = false;
	private boolean mIsFileDownloadStart = false;
	private boolean mIsInitialRecordingStateOnFlag = false;
	/**
	 * Cleared in AmbaStillShotAsyncTask.onPostExecute but not in its onCancelled.
	 */
	private boolean mRecordButtonAlreadyPressed = false;

	/**
	 * Shows a non-cancelable progress dialog, asks the camera for a still shot on a worker thread,
	 * then posts "AmbaStreamError" on timeout or "AmbaCaptureFail" when no shot succeeded.
	 */
	public class AmbaStillShotAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		@Override
		protected void onCancelled(){
			cancel_oper.setBoolean(true);
			try{
			if(dialog!=null){

				dialog.dismiss();

				dialog = null;
			}}catch(Exception e){
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			mRecordButtonAlreadyPressed = false;
			try{
			if(dialog!=null){

				dialog.dismiss();

				dialog = null;
			}}catch(Exception e){
			}
			super.onPostExecute(result);
	     }

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
			dialog.setTitle(getString(R.string.network_data_loading));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Starts at -1 so that every path that skips stillshot(), such as a null self-timer
			// reply or a non-photo mode, is reported as a capture failure.
			int ret = -1;

			mNewPhotoModeArrived = false;

			// Only tested for null; a null reply skips the shot and leaves ret at -1.
			String self_timer_str = mAmbaManager.getStringProperty("-1","photo selftimer");
			if (self_timer_str!=null){

				//At photo mode (1, 10, 11), stillshot
				try{
					if((mStatusMode == 1)||
						(mStatusMode == 10)||
						(mStatusMode == 11)
					){

						ret = mAmbaManager.stillshot();

					}

				}catch (AmbaTimeoutException e){

					try{
						if(dialog!=null){

							dialog.dismiss();

							dialog = null;
						}}catch(Exception ee){
					}

					// A timeout posts "AmbaStreamError" with mode 5 and returns at once, so
					// "AmbaCaptureFail" is not also sent.
					Message localMsg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
		 			b.putString("type","AmbaStreamError");
		 			b.putInt("mode",5);
		 			localMsg.setData(b);
		 			uiHandler.sendMessage(localMsg);
					return null;
				}
			}


			// Worked case: with mStatusMode 21, stillshot() is never called, ret stays -1 and the
			// UI receives "AmbaCaptureFail".
			if(ret<0){

				Message msg = uiHandler.obtainMessage();

				Bundle b = new Bundle();

				b.putString("type","AmbaCaptureFail");

				msg.setData(b);

				uiHandler.sendMessage(msg);

				try{
					if(dialog!=null){

						dialog.dismiss();

						dialog = null;
					}}catch(Exception e){
				}

			}

			else{
				try{
					if(dialog!=null){

						dialog.dismiss();

						dialog = null;
					}}catch(Exception e){
				}
			}

			return null;
			}
	}


	/**
	 * Does no network work: doInBackground only posts "ConfigFilesSuccess", with the progress
	 * dialog shown in between.
	 */
	public class ConfigurationAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		@Override
		protected void onCancelled(){
			cancel_oper.setBoolean(true);
			try{
			if(dialog!=null){

				dialog.dismiss();

				dialog = null;
			}}catch(Exception e){
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try{
			if(dialog!=null){

				dialog.dismiss();

				dialog = null;
			}}catch(Exception e){
			}
			super.onPostExecute(result);
	     }

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
			dialog.setTitle(getString(R.string.network_data_loading));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Message msg = uiHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("type", "ConfigFilesSuccess");
			msg.setData(b);
			uiHandler.sendMessage(msg);
			try{
				if(dialog!=null){
					dialog.dismiss();
					dialog = null;
				}}catch(Exception e){
			}

			return null;
			}
	}

	/**
	 * Deletes the paths in its own list through DeletePathList, passing its cancel flag and
	 * handler, then posts "DeleteFail" for -1, nothing for -100, or "DeleteSuccess" for any other
	 * result.
	 */
	private class DeleteProgressThread extends Thread {
	    // thread state
	    static final int STATE_DONE = 0;
	    static final int STATE_RUNNING = 1;

	    // thread state
	    int mState;
	    String mPathStr;
	    Handler mHandler;
	    /**
	     * Shadows the outer String[][] mFileArray; this one is the list of paths to delete.
	     */
	    ArrayList<String> mFileArray;
	    MutableBoolean cancel_openration = null;
	    int total;
	    int mOption;

	    DeleteProgressThread(Handler h,int option) {
	        mHandler = h;
	        mOption = option;
	        cancel_openration = new MutableBoolean(false);
	    }

	    /**
	     * Both setCancel and stop_operation set the same flag that DeletePathList receives.
	     */
	    void setCancel(){
	    	cancel_openration.setBoolean(true);
	    }

	    /**
	     * Stores the caller's list reference, so the clear() calls in run() also empty the
	     * caller's list.
	     */
	    void setFileArray(ArrayList<String> tmpArray){
	    	mFileArray = tmpArray;
	    }

	    @Override
	    public void run() {
	    	mState = STATE_RUNNING;
	    	total = 0;
	    	//Delete files

			int deleteResult = mWIFIFileManager.DeletePathList(mFileArray,cancel_openration,mHandler);
			// Every outcome clears the list, so a thread cannot be rerun on the same paths without
			// calling setFileArray again.
			if(deleteResult==-1){

	 			 mFileArray.clear();

	 			 Message msg = uiHandler.obtainMessage();
	 			 Bundle b = new Bundle();
	 			 b.putString("type", "DeleteFail");
	 			 msg.setData(b);
	 			 uiHandler.sendMessage(msg);
			}else if(deleteResult==-100){

				mFileArray.clear();
			}
			else{

				mFileArray.clear();

				Message msg = uiHandler.obtainMessage();

				Bundle b = new Bundle();

				b.putString("type", "DeleteSuccess");

				msg.setData(b);

				uiHandler.sendMessage(msg);
			}

	    }
	    public void stop_operation() {
	    	cancel_openration.setBoolean(true);
	    }
	    public void setState(int state) {
	    	mState = state;
	    }
	}

	/**
	 * Downloads one camera file to a fixed local name and hands it to PlayThisURL, with a
	 * non-cancelable dialog shown meanwhile; setPath must be called before execute().
	 */
	private class DownloadAndViewWifiFileAsyncTask extends AsyncTask<Void, String, Void>
	{

		private ProgressDialog dialog;
		private String mFilePathStr;
		private MutableBoolean cancel_oper = new MutableBoolean(false);


		@Override
		protected void onCancelled(){
			cancel_oper.setBoolean(true);
			try{
			if(dialog!=null){

				dialog.dismiss();

				dialog = null;
			}}catch(Exception e){
			}
		}

		public void setPath(String filePathStr){

			mFilePathStr = filePathStr;

		}

		@Override
		protected void onPostExecute(Void result) {
			try{
			if(dialog!=null){

				dialog.dismiss();

				dialog = null;
			}}catch(Exception e){
			}
			super.onPostExecute(result);
	     }

		@Override
		protected void onPreExecute() {

			dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
			dialog.setTitle(getString(R.string.preparing_for_playback));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			String internal_path = mStorageManager.GetDefaultInternalVideoPath();

			String internal_mem_jpg_path = null;

			if (internal_path!=null){

				// Removes every occurrence of "Movies" from the default video path; for example,
				// "/a/Movies" becomes "/a/", and the code below then makes "/a/tmp.jpg".
				internal_path = internal_path.replace("Movies", "");

			}

			String web_path = "http://192.168.42.1/"+mFilePathStr;

			// Always the same local name, so each view reuses that single path.
			internal_mem_jpg_path = internal_path + "tmp.jpg";

			int ret = mWIFIFileManager.download_file_to_path(web_path,internal_mem_jpg_path,cancel_oper);

			// On failure, "DownloadAndViewFail" is posted and the dialog is left for onPostExecute
			// to dismiss.
			if(ret<0){

				Message msg = uiHandler.obtainMessage();

				Bundle b = new Bundle();

				b.putString("type", "DownloadAndViewFail");

				msg.setData(b);

				uiHandler.sendMessage(msg);


			}else {

				// Runs on the worker thread with the task's cancel flag, so cancelling the task
				// sets the flag PlayThisURL received.
				PlayThisURL(internal_mem_jpg_path, false, cancel_oper);

				try{
					if(dialog!=null){
					dialog.dismiss();
					dialog = null;
			}}catch(Exception e){
			}

			}
			return null;
		}

	}
	/**
	 * Reloads the list for the current folder, clears the highlight state and posts
	 * "FileListUpdate".
	 */
	private class FileListAsyncTask extends AsyncTask<Void, String, Void>
	{

		private boolean mMultiFlag;
		private String mFilePathStr;
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		@Override
		protected void onCancelled(){
			cancel_oper.setBoolean(true);
			try{
			if(dialog!=null){

				dialog.dismiss();

				dialog = null;
			}}catch(Exception e){
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try{
			if(dialog!=null){

				dialog.dismiss();

				dialog = null;
			}}catch(Exception e){
			}
			super.onPostExecute(result);
	     }

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
			dialog.setTitle(getString(R.string.in_processing));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Assigned before the message is sent, so the handler reading mFileArray sees the new
			// list.
			mFileArray = mWIFIFileManager.GetFileListForCurrentFolder(mAmbaManager);

			mHighlightIndex = -1;

			mHighlightString = null;

			mPrevHighlightIndex = -1;

			Message msg = uiHandler.obtainMessage();

			Bundle b = new Bundle();

			b.putString("type", "FileListUpdate");

			msg.setData(b);

			uiHandler.sendMessage(msg);

			try{
			if(dialog!=null){

				dialog.dismiss();

				dialog = null;
			}}catch(Exception e){
			}

		return null;
		}


	}
	/**
	 * Logs in by downloading a version file and, on success, stores the credentials and loads the
	 * file list for current_path_str; setAuth and setCurrentPath must be called before start().
	 */
	private class FileListThread extends Thread {
	    // thread state
	    static final int STATE_DONE = 0;
	    static final int STATE_RUNNING = 1;

	    // thread state
	    int mState;
	    String id_str;
	    String pass_str;
	    String current_path_str;
	    Handler mHandler;
	    MutableBoolean cancel_openration = null;

	    FileListThread(Handler h) {
	        mHandler = h;
	        cancel_openration = new MutableBoolean(false);
	    }

	    public void setAuth(String new_id_str,String new_pass_str) {
	    	id_str = new_id_str;
	    	pass_str = new_pass_str;
	    }
	    public void setCurrentPath(String new_path_str) {
	    	current_path_str = new_path_str;
	    }

	    public void setState(int state) {
	    	mState = state;
	    }
	    @Override
	    public void run() {
	        // The flag is set false just before it is tested, so the URL without credentials is
	        // the one built unless another thread sets it in between.
	        glob_application.mIsAuthRequired = false;


 			// mState is set to STATE_RUNNING right before the check, so the body always runs.
 			mState = STATE_RUNNING;

 			if (mState==STATE_RUNNING){

 				String url_path_str;

 				if (glob_application.mIsAuthRequired==true){

 					//with id&password
 	 				url_path_str =
 	 						 "http://"+id_str+":"+pass_str+"@"+mWifiIpStr + ":"
 	 				         +String.valueOf(mWifiPortVal)+"/Config/version.bin";
 				}else{

 					//without id&password
 					url_path_str =
 	 						 "http://" + mWifiIpStr + ":"
 	 				         +String.valueOf(mWifiPortVal)+"/Config/version.bin";

 				}
 	 				int ret;

 	 				// Used as a login probe: a negative result means the server refused or could
 	 				// not be reached, and "LoginFail" is posted.
 	 				ret = mWIFIFileManager.download_from_http_with_auth(
 	 						mWifiIpStr,
 	 						url_path_str,
 	 						"net_version.bin",
 	 						id_str,
 	 						pass_str,
 	 						0,-1L);

 	 				if (ret<0){

 	 					//login failed

 	 					Message msg = uiHandler.obtainMessage();

 	 					Bundle b = new Bundle();

 	 					b.putString("type", "LoginFail");

 	 					msg.setData(b);

 	 					uiHandler.sendMessage(msg);

 	 				}

 	 				else {

 	 					// Credentials are kept and passed to SetAuth only after the probe
 	 					// succeeds, so a failed login never replaces the stored pair.
 	 					mAuthIdStr = id_str;

 	 					mAuthPasswordStr = pass_str;

 	 					mWIFIFileManager.SetAuth(id_str, pass_str);

 	 					mFileArray = mWIFIFileManager.GetFileList(mAmbaManager,current_path_str);

 	 					Message msg = uiHandler.obtainMessage();
 	 					Bundle b = new Bundle();
 	 					b.putString("type", "FileListSuccess");
 	 					msg.setData(b);
 	 					uiHandler.sendMessage(msg);

 	 				}

 			}

	    }

}

	/**
	 * Reads the camera's status and mode. If the ready value contains "0601", only the status
	 * property is read; otherwise file-download mode is stopped and the settings are read in four
	 * groups before getMode() is called. It finally posts "GetAmbaMode" with the parsed value.
	 */
	public class InitializeAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);

		@Override
		protected void onCancelled(){
			cancel_oper.setBoolean(true);
			try{
				if(dialog!=null){
					dialog.dismiss();
					dialog = null;
				}}catch(Exception e){
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try{
			if(dialog!=null){

				dialog.dismiss();

				dialog = null;
			}}catch(Exception e){
			}
			super.onPostExecute(result);
	     }

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
			dialog.setTitle(getString(R.string.app_data_initializing));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			int tmpModeValue;
			String tmpModeStr = null;
			String tmp_ready_value = mAmbaManager.StaticGetReadyValue();

			try{
		        if ((tmp_ready_value!=null)&&(tmp_ready_value.contains("0601"))){
		       		tmpModeStr = mAmbaManager.getStringProperty("-1","status");
		        }else{
					// File-download mode and its ping task are stopped before the property reads,
					// and the flag is cleared first so this happens only once.
					if(mIsFileDownloadStart){
						mIsFileDownloadStart = false;
						mPingAsyncTask.cancel(true);
						mAmbaManager.file_download_mode_start(false);
					}
					String VideoResolutionAndFrameRate = mAmbaManager.recvStringProperty("-1","video resolution");
					String VideoQuality = mAmbaManager.recvStringProperty("-1","video quality");
					String TimeLapse = mAmbaManager.recvStringProperty("-1","sc100 time lapse");
					String HighSpeedPhotography = mAmbaManager.recvStringProperty("-1","high speed photograpy");
					String Splite = mAmbaManager.recvStringProperty("-1","splite");
					String Overwrite = mAmbaManager.recvStringProperty("-1","sc100 over write");
					// A group fails only when every reply in it is null; one non-null value, such
					// as VideoQuality alone, lets the read go on.
					if (VideoResolutionAndFrameRate==null&&
						VideoQuality==null&&
						TimeLapse==null&&
						HighSpeedPhotography ==null&&
						Splite==null&&
						Overwrite==null){
						throw new AmbaTimeoutException();
					}


					String PhotoResolution = mAmbaManager.recvStringProperty("-1","photo resolution");
					String PhotoQuality = mAmbaManager.recvStringProperty("-1","photo quality");
					String PhotoContinuous = mAmbaManager.recvStringProperty("-1","photo continuous");
					String PhotoSelfTimer = mAmbaManager.recvStringProperty("-1","photo selftimer");
					if	(PhotoResolution==null&&
						 PhotoQuality==null&&
						 PhotoContinuous==null&&
						 PhotoSelfTimer==null){
						throw new AmbaTimeoutException();
					}

					String WhiteBalance = mAmbaManager.recvStringProperty("-1","white balance");
					String ISO = mAmbaManager.recvStringProperty("-1","iso");
					String Rotation = mAmbaManager.recvStringProperty("-1","rotation");
					if	(WhiteBalance==null&&
						 ISO==null&&
						 Rotation==null){
						throw new AmbaTimeoutException();
					}

					String DateTime = mAmbaManager.recvStringProperty("-1","time");
					String WifiSSID = mAmbaManager.recvStringProperty("-1","wifi ssid");
					String WifiPW = mAmbaManager.recvStringProperty("-1","wifi pw");
					String VoiceRecord = mAmbaManager.recvStringProperty("-1","voice record");
					String Volume = mAmbaManager.recvStringProperty("-1","volume");
					String AutoRecovery = mAmbaManager.recvStringProperty("-1","auto recovery");
					String AutoExit = mAmbaManager.recvStringProperty("-1","auto exit");

					if	(DateTime==null&&
						 WifiSSID==null&&
						 WifiPW==null&&
						 VoiceRecord==null&&
						 Volume==null&&
						 AutoRecovery==null&&
						 AutoExit==null){
						throw new AmbaTimeoutException();
					}

					tmpModeStr = mAmbaManager.getMode();

					if(tmpModeStr==null){
						throw new AmbaTimeoutException();
					}

		       }
			}catch(AmbaTimeoutException e){
					// A timeout in any group or in getMode() posts "AmbaStreamError" with mode 5
					// and returns, so mStatusMode keeps its previous value.
					if(dialog!=null){
						dialog.dismiss();
						dialog = null;
					}
					Message localMsg = uiHandler.obtainMessage();
			 		Bundle b = new Bundle();
			 		b.putString("type","AmbaStreamError");
			 		b.putInt("mode",5);
			 		localMsg.setData(b);
			 		uiHandler.sendMessage(localMsg);
			 		return null;
			}

			// In the "0601" branch, a null status reply skips this block, so no "GetAmbaMode" is
			// posted.
			if(tmpModeStr!=null){
				// The reply must be a decimal integer string, because Integer.valueOf throws
				// NumberFormatException for anything else, for example "21" parses to 21 and ""
				// throws.
				tmpModeValue = Integer.valueOf(tmpModeStr);
				mStatusMode = tmpModeValue;

				//modes 21 and 31 mean the camera is already recording
				if(mStatusMode==21||mStatusMode==31){
					mIsInitialRecordingStateOnFlag = true;
				}else{
					mIsInitialRecordingStateOnFlag = false;
				}

				Message localMsg = uiHandler.obtainMessage();
	 			Bundle b = new Bundle();
	 			b.putString("type","GetAmbaMode");
	 			b.putInt("mode",tmpModeValue);
	 			localMsg.setData(b);
	 			uiHandler.sendMessage(localMsg);
		    }

			try{
				if(dialog!=null){
					dialog.dismiss();
					dialog = null;
				}}catch(Exception e){
			}

			return null;
		}
	}
}
