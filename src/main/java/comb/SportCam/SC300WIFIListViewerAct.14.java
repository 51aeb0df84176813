/*
 * Runs a camera file browser over Wi‑Fi as a set of background tasks and threads that talk to the
 * camera through AmbaManager and WIFIFileManager and report back by posting a Bundle with a "type"
 * key to uiHandler. PeekFileListAsyncTask puts the camera into file download mode once, guarded by
 * mIsFileDownloadStart, then starts PingFileModeAsyncTask to keep that mode alive and fetches the
 * listing of the current path into mFileArray. RefreshFileListAsyncTask only refetches the
 * listing. Other workers delete the selected paths one HTTP request at a time, play a file, run
 * backup operations and probe whether the camera's web server asks for authentication.
 * mIsFileDownloadStart is the shared switch: the keep-alive loop runs only while it stays true.
 */
package comb.SportCam;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;
import comb.amba.AmbaTimeoutException;
import comb.android.common.MutableBoolean;
import comb.gui.MultiProgressDialog;
import comb.gui.ProgressDialogListener;
import java.util.ArrayList;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Every worker below reports its outcome as a uiHandler message, so the "type" strings they post
 * are the contract with the handler.
 */
public class SC300WIFIListViewerAct extends WIFIViewerActivity implements View.OnClickListener, AmbaDataExternalChangeListener
{
    private static final String TAG = SC300WIFIListViewerAct.class.getSimpleName();
    /**
     * Camera session used to start and sustain file download mode and passed to WIFIFileManager
     * when a listing is fetched.
     */
    private AmbaManager mAmbaManager; 
	/**
	 * Paths chosen in multi-select mode, stored without a leading slash; the delete task prefixes
	 * "/" when it builds each delpath request.
	 */
	private ArrayList<String> mMultiSelectPathArray;
	private int mWifiPortVal;
	private String mWifiIpStr;
	/**
	 * Listing of the current path; each peek or refresh replaces the whole array with what
	 * GetFileList returns.
	 */
	private String[][] mFileArray;
	private WIFIFileManager mWIFIFileManager;
	private boolean mMultiMode;
	private MultiProgressDialog multi_progress_dialog;
	/**
	 * Public so the copy state can be shared; ProgressThread hands this same object to
	 * ExecuteBackupOper on every pass.
	 */
	public FileCopyState mFileCopyState = new FileCopyState();
	/**
	 * Set to true when file download mode is started and reset to false when that start fails; the
	 * ping loop runs only while it is true, and a peek skips the start step when it is already
	 * true.
	 */
	private boolean mIsFileDownloadStart = false; 
	/**
	 * Holds the most recent keep-alive task; each successful peek replaces it with a new one.
	 */
	private PingFileModeAsyncTask mPingAsyncTask = null;
	private LinearLayout mMultiChoiceLayout;
	private LinearLayout mNormalChoiceLayout;
	private StorageManager mStorageManager;
	/**
	 * Keeps the camera in file download mode by calling file_download_mode_sustain about every 5.1
	 * seconds until the mode flag is cleared or the task is cancelled.
	 */
	public class PingFileModeAsyncTask extends AsyncTask<Void, String, Void>
	{
	    /**
	     * Set only by onCancelled and polled by the loop, so a cancel stops the task within one
	     * sleep slice.
	     */
	    private MutableBoolean cancel_oper = new MutableBoolean(false);
	    protected void onCancelled()
	    {
	    	cancel_oper.setBoolean(true);
	    	
	    }

	    protected void onPostExecute(Void result)
	    {
	    	// When cancelled, the base completion is skipped.
	    	if(cancel_oper.getBoolean() == false)
	    	{
	    		super.onPostExecute(result);
	    	}
	    }

	    protected void onPreExecute()
	    {
	    	super.onPreExecute();
	    }	
	    /**
	     * Each round calls sustain once, then waits 17 slices of 300 ms (17 × 300 = 5100 ms);
	     * checking both flags on every slice means a cleared mode flag or a cancel ends the wait
	     * within about 300 ms instead of a full round.
	     */
	    protected Void doInBackground(Void... params)
	    { 
			while(mIsFileDownloadStart == true && cancel_oper.getBoolean() == false)
			{
				try
                {
                    mAmbaManager.file_download_mode_sustain();
                } catch (AmbaTimeoutException e)
                {
                    // A sustain timeout is reported as AmbaStreamError with mode 5 and ends this
                    // task for good; mIsFileDownloadStart is left as it is here.
                    Message localMsg = uiHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "AmbaStreamError");
                    b.putInt("mode", 5);
                    localMsg.setData(b);
                    uiHandler.sendMessage(localMsg);
                    return null;   
                }
				for(int x=0;(x<17)&&(mIsFileDownloadStart == true)&&(cancel_oper.getBoolean() == false);x++)
				{				
					try
					{
						Thread.sleep(300);
					} catch (InterruptedException e)
					{
						// An interrupt only logs the trace; the loop then goes on to the next
						// slice.
						e.printStackTrace();
					}	
				}
			}    		
	    	

	    	return null;
	    }
	}	
    /**
     * First listing of a session: shows a modal spinner, makes sure file download mode is on,
     * starts the keep-alive task and fetches the current path's listing.
     */
    public class PeekFileListAsyncTask extends AsyncTask<Void, String, Void>
    {
    	private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private boolean mIsLoginRequired = false;
        private boolean mFileListSuccess = false;
        /**
         * True only after GetFileList has returned inside doInBackground.
         */
        public boolean isFileListFinished()
        {
            return mFileListSuccess;
        }            
        protected void onCancelled()
        {
            // Marking the cancel first makes onPostExecute post nothing if it still runs.
            cancel_oper.setBoolean(true);
            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e)
            {
                
            }                
        }

        /**
         * The spinner is dismissed on every path; a success message is posted only when not
         * cancelled, and when doInBackground returned early because the mode start failed, it has
         * already posted its own failure message and mFileListSuccess is still false, so nothing
         * more is sent.
         */
        protected void onPostExecute(Void result)
        {
            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e)
            {
                
            }
            if (cancel_oper.getBoolean() == false)
            {
                if(mIsLoginRequired == true)
                {
                    Message msg = uiHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "PeekSuccess");
                    msg.setData(b);
                    uiHandler.sendMessage(msg);                    
                }
                else if(mFileListSuccess == true)
                {
                    Message msg = uiHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "PeekFileListSuccess");
                    msg.setData(b);
                    uiHandler.sendMessage(msg);                
                }
                super.onPostExecute(result);
            }
        }
        /**
         * Not cancelable, so the user cannot leave the spinner up while the camera is being
         * switched into file mode.
         */
        protected void onPreExecute()
        {

            dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
            dialog.setTitle(getString(R.string.network_data_loading));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }
       
        /**
         * Order matters: file mode must be on before the keep-alive task starts, and the
         * keep-alive task is started before the listing so the mode stays up while the list
         * downloads.
         */
        protected Void doInBackground(Void... params)
        {              
              
            // The flag is set before the start call so a second peek does not start the mode
            // again; the failure branches below set it back to false so the next peek retries.
            if(mIsFileDownloadStart == false)
            {
                mIsFileDownloadStart  = true;
                try
                {
                    // A negative return means the camera refused file mode; FileModeStartFail is
                    // posted and no listing is attempted.
                    if(mAmbaManager.file_download_mode_start(true) < 0)
                    {
                        try
                        {
                            if (dialog != null)
                            {
                                dialog.dismiss();
                                dialog = null;
                            }
                        } catch (Exception e){};
                        mIsFileDownloadStart  = false;
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "FileModeStartFail");
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    }                    
                } catch (AmbaTimeoutException e)
                {
                    // A timeout while starting the mode is reported the same way as a keep-alive
                    // timeout, AmbaStreamError with mode 5.
                    try
                    {
                        if (dialog != null)
                        {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }  catch (Exception e1){};
                    mIsFileDownloadStart  = false;
                    Message localMsg = uiHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "AmbaStreamError");
                    b.putInt("mode", 5);
                    localMsg.setData(b);
                    uiHandler.sendMessage(localMsg);
                    return null;                    
                }
            }
            // A fresh keep-alive task is created on each pass, including when the mode had already
            // been started by an earlier peek.
            mPingAsyncTask = new PingFileModeAsyncTask();
            mPingAsyncTask.execute();
            
            String currentPath = mWIFIFileManager.GetCurrentPath();
            mFileArray = mWIFIFileManager.GetFileList(mAmbaManager, currentPath);
            // Set once GetFileList returns, without checking what it returned.
            mFileListSuccess = true;

            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e)
            {
                
            }            
            
            return null;
        }
    }

    /**
     * Refetches the current path's listing with the same spinner and success messages as the peek
     * task, but never starts file mode or a keep-alive task, so it relies on a peek having done
     * that.
     */
    public class RefreshFileListAsyncTask extends AsyncTask<Void, String, Void>
    {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private boolean mIsLoginRequired = false;
        private boolean mFileListSuccess = false;
        public boolean isFileListFinished()
        {
            return mFileListSuccess;
        }            
        protected void onCancelled()
        {
            cancel_oper.setBoolean(true);
            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e)
            {
                
            }                
        }

        protected void onPostExecute(Void result)
        {
            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e)
            {
                
            }
            if (cancel_oper.getBoolean() == false)
            {
                if(mIsLoginRequired == true)
                {
                    Message msg = uiHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "PeekSuccess");
                    msg.setData(b);
                    uiHandler.sendMessage(msg);                    
                }
                else if(mFileListSuccess == true)
                {
                    Message msg = uiHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "PeekFileListSuccess");
                    msg.setData(b);
                    uiHandler.sendMessage(msg);                    
                }
                super.onPostExecute(result);
            }
        }
        protected void onPreExecute()
        {

            dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
            dialog.setTitle(getString(R.string.network_data_loading));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }
       
        protected Void doInBackground(Void... params)
        {              
              
            String currentPath = mWIFIFileManager.GetCurrentPath();
            // Tick counts around the fetch give the download time that is logged; the difference
            // is cast to int for the format string.
            long current_time = LiveViewAct2.getTickCount();
            mFileArray = mWIFIFileManager.GetFileList(mAmbaManager, currentPath);
            long finish_time = LiveViewAct2.getTickCount();
            Log.e(TAG, String.format("list download time = %d", (int)(finish_time - current_time)));
            mFileListSuccess = true;

            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e)
            {
                
            }            
            
            return null;
        }
    }    
    /**
     * Deletes the multi-selected paths one by one through the camera's CGI, updating a progress
     * dialog with a percentage, an "n/total" counter and the current path.
     */
    public class MultiFileDeleteAsyncTask extends AsyncTask<Void, String, Void>
    {
    	private MultiProgressDialog multi_progress_dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private boolean mDeleteListSuccess = false;
        public boolean isDeleteFinished()
        {
            return mDeleteListSuccess;
        }
        protected void onCancelled()
        {
            cancel_oper.setBoolean(true);
            try
            {
                if (multi_progress_dialog != null)
                {
                    multi_progress_dialog.dismiss();
                    multi_progress_dialog = null;
                }
            } catch (Exception e)
            {
                
            }                
        }

        protected void onPostExecute(Void result)
        {
            try
            {
                if (multi_progress_dialog != null)
                {
                    multi_progress_dialog.dismiss();
                    multi_progress_dialog = null;
                }
            } catch (Exception e)
            {
                
            }
            if (cancel_oper.getBoolean() == false)
            {
                if(mDeleteListSuccess == true)
                {
                    Message msg = uiHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "DeleteFileListSuccess");
                    msg.setData(b);
                    uiHandler.sendMessage(msg);                    
                }
                super.onPostExecute(result);
            }
        }
        
        protected void onPreExecute()
        {
        	// Not cancelable by the back key; the dialog's own button listener dismisses it.
        	multi_progress_dialog.setCancelable(false);
        	getString(R.string.str_no);
        	multi_progress_dialog.setOnClickListener(new ProgressDialogListener()
			{

				@Override
				public void onClick(AlertDialog button)
				{
					multi_progress_dialog.dismiss();
				}
				
			});
        	multi_progress_dialog.show();
            super.onPreExecute();
        }
       
        protected Void doInBackground(Void... params)
        {              
              
            // Leaving multi mode and restoring the normal button row happens before any delete
            // request is sent.
            mMultiMode = false;
        	mNormalChoiceLayout.setVisibility(View.VISIBLE);
        	mMultiChoiceLayout.setVisibility(View.GONE);
            int result = -1;
            // An empty selection sends no requests at all.
            if(mMultiSelectPathArray.size() != 0)
            {
        	    DefaultHttpClient httpclient = new DefaultHttpClient();
        	    int deleted_count = 0;
        	    int total_count = mMultiSelectPathArray.size();
                for(int x=0;x<total_count;x++)
                {
                    String tmp_path = mMultiSelectPathArray.get(x);
                    if(cancel_oper.getBoolean() == true) break; 
                    // The percentage is taken before each request with integer math, so 4 paths
                    // show 0, 25, 50 and 75; 100 is never shown by this loop.
                    int current_percent = ((x * 100) / total_count);
                    multi_progress_dialog.setProgress(current_percent);
        
                    // Each request is a GET on cgi_name.cgi with delpath set to "/" plus the
                    // stored path; one HttpClient is reused for the whole batch.
                    String url_path_str = "http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + 
                            "/cgi_name.cgi?delpath=/" + tmp_path;
        
                    String retString = mWIFIFileManager.peek_web(url_path_str , httpclient);
                    // the camera answers "0" when the file was deleted
                    if(retString == null || !retString.equals("0"))
                    {
                    	// The first failure stops the batch, so later paths are not attempted and
                    	// the counter keeps the number deleted so far.
                    	break;
                    }
                    deleted_count++;
                    // With 4 paths, after the second success the counter reads "2/4".
                    multi_progress_dialog.setWorkIndexFormat(String.format("%d/%d", deleted_count, total_count));
                    if (tmp_path != null)  
                    {
                    	multi_progress_dialog.setWorkNameFormat(tmp_path);
                    }                    
                    
                }
            }
            try
            {
                if (multi_progress_dialog != null)
                {
                	multi_progress_dialog.dismiss();
                	multi_progress_dialog = null;
                }
            } catch (Exception e)
            {
                
            }
            if(result == -1)
            {
                Toast.makeText(SC300WIFIListViewerAct.this, R.string.delete_file_error, Toast.LENGTH_SHORT).show();
               
                Message localMsg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "DeleteFileStartFail");
                localMsg.setData(b);
                uiHandler.sendMessage(localMsg);
            }
            else
            {
                mDeleteListSuccess = true;
                try
                {
                    if (multi_progress_dialog != null)
                    {
                    	multi_progress_dialog.dismiss();
                    	multi_progress_dialog = null;
                    }
                } catch (Exception e)
                {
                    
                }                
            }
            
            return null;
        }
    }

    /**
     * Opens one camera file for playback behind a modal spinner; setPath and setMultiSupport have
     * to be called before execute because doInBackground reads both fields.
     */
    private class PlayWifiFileAsyncTask extends AsyncTask<Void, String, Void>
    {
    	private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
    	private String mFilePathStr;
        protected void onCancelled()
        {
        	// The flag object was passed to PlayThisURL, so setting it here lets that call see the
        	// cancel while it runs.
        	cancel_oper.setBoolean(true);
            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e)
            {
                
            }                
        }
        private boolean mMultiFlag;

    	public void setPath(String filePathStr)
    	{
    		mFilePathStr = filePathStr;
    	}
        public void setMultiSupport(boolean multi_flag)
        {
            mMultiFlag = multi_flag;
        }
    	@Override
        protected void onPostExecute(Void result)
        {
            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e)
            {
                
            }
            super.onPostExecute(result);
        }

        protected void onPreExecute()
        {

            dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
            dialog.setTitle(getString(R.string.preparing_for_playback));
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }
       
        protected Void doInBackground(Void... params)
        {  
			// PlayThisURL runs on this background thread; the spinner is dismissed only after it
			// returns.
			PlayThisURL(mFilePathStr, mMultiFlag, cancel_oper);

            try
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e)
            {
                
            }
	    	return null;
        }
    	
    }

	/**
	 * Backup worker that repeatedly runs ExecuteBackupOper for one path and clears the pending
	 * save, cut and copy selections after each pass.
	 */
	private class ProgressThread extends Thread 
	{
      // Constants for state
        final static int STATE_DONE = 0;
        final static int STATE_RUNNING = 1;
        String mPathStr;

        /**
         * Shared with ExecuteBackupOper, which receives this same object; setCancel and
         * stop_operation both set it to true.
         */
        MutableBoolean cancel_openration = null;
        int mState;
        int total;     
		Handler  mHandler;
		int mOption;

		/**
		 * The handler given here, not uiHandler, is the one passed to ExecuteBackupOper; errors
		 * still go to uiHandler.
		 */
		ProgressThread(Handler h, int option) 
        {
            mHandler = h;
            mOption = option;
            cancel_openration = new MutableBoolean(false);
        }
        
        /**
         * The path has to be set before start, since every pass reads mPathStr.
         */
        void setNewPath(String newPathStr)
        {
        	mPathStr = newPathStr;
        }
        void setCancel()
        {
        	cancel_openration.setBoolean(true);
        }
        public void run() 
        {
            // Passes repeat while mState stays STATE_RUNNING; another thread ends the loop by
            // calling setState(STATE_DONE).
            mState = STATE_RUNNING;   
            total = 0;
            // runs until another thread changes the state
            while (mState == STATE_RUNNING) 
            {
            	int result;
				// The second argument to ExecuteBackupOper is exactly whether emulated internal
				// storage exists; the rest of the call is the same in both branches.
				if(mStorageManager.IsEmulatedInternalStorageExist() == false)
				{
					result = mWIFIFileManager.ExecuteBackupOper(mHandler, false, cancel_openration, mFileCopyState, mPathStr);
				}
				else
				{
					result = mWIFIFileManager.ExecuteBackupOper(mHandler, true, cancel_openration, mFileCopyState, mPathStr);
				}
				// Clearing the save and cut paths with null and -1L and the copy and cut lists
				// with null after every pass, success or not, leaves no pending selection for the
				// next pass.
				mWIFIFileManager.SetPathToSavePath(null, -1L);
				mWIFIFileManager.SetPathToCutPath(null, -1L);
				mWIFIFileManager.SetPathListToCopyPathList(null);
				mWIFIFileManager.SetPathListToCutPathList(null);
				// A negative result is forwarded unchanged as exception_type, so the handler
				// decides what each code means.
				if(result < 0)
				{
		        	Message msg = uiHandler.obtainMessage();
		        	Bundle b = new Bundle();
		        	b.putString("type", "exception");
		        	b.putInt("exception_type", result);
		        	msg.setData(b);
		        	uiHandler.sendMessage(msg);
				}
            } 
        }
       	public void stop_operation()
        {
        	cancel_openration.setBoolean(true);
        }
        // Sets the current state for the thread, used to stop the thread
        public void setState(int state) 
        {
            mState = state;
        }
	}
    /**
     * One-shot probe that checks whether the camera's web server asks for credentials and records
     * the answer in the application object.
     */
    private class PeekThread extends Thread
    {
        // Constants for state
        final static int STATE_DONE = 0;
        final static int STATE_RUNNING = 1;
        String id_str;
        String pass_str;
        String current_path_str;
        MutableBoolean cancel_openration = null;
        int mState;    
        Handler  mHandler;
        PeekThread(Handler h) 
        {
            mHandler = h;
            cancel_openration = new MutableBoolean(false);
        }

        // Sets the current state for the thread,used to stop the thread
        public void setState(int state)
        {
            mState = state;
        }

        /**
         * mState is set to STATE_RUNNING but run never reads it, so the probe always runs to the
         * end once started.
         */
        public void run()
        {            
            mState = STATE_RUNNING;               
            DefaultHttpClient httpclient = new DefaultHttpClient();
            // A fixed file on the camera is requested only to see how the server answers.
            String url_path_str = "http://"+mWifiIpStr+":"+String.valueOf(mWifiPortVal)+"/Config/version.bin";
            int ret = mWIFIFileManager.peek_web_auth(url_path_str ,httpclient);

            // A negative result from peek_web_auth is taken as authentication required; any other
            // value clears the flag.
            if(ret < 0)
            {
                glob_application.mIsAuthRequired = true;
            }
            else
            {
                glob_application.mIsAuthRequired = false;
            }
            // PeekSuccess is posted in both cases, so the UI goes on and reads
            // glob_application.mIsAuthRequired to choose the next step.
            Message msg = uiHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("type", "PeekSuccess");
            msg.setData(b);
            uiHandler.sendMessage(msg);
        }
    }
}
