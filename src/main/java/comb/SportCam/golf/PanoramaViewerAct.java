/*
 * Shows a panorama decoded from total.jpg in the app's internal files folder and lets the user
 * save a timestamped copy of that file beside the media path passed in the intent. onCreate starts
 * ImageLoadingAsyncTask, which decodes the image at half size and posts "ImageLoadFinished" to
 * MultiPurposeActivityHander. Saving goes through a confirm dialog to SavePanoramaFile, which
 * opens a progress dialog and starts CopyingProgressThread; that thread copies in blocks, reports
 * percent, and on success builds a thumbnail and registers the file before posting a success or
 * failure message. The handler runs on the main thread, updates the dialogs and sets
 * mHasSavedPanoramaFile, which decides whether Cancel asks to save first; finish() stops and joins
 * the copy thread.
 */
package comb.SportCam.golf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import comb.SportCam.R;
import comb.SportCam.ThumbnailDBManager;
import comb.SportCam.glob_application;
import comb.android.common.MutableBoolean;
import comb.android.etc.MediaContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class PanoramaViewerAct extends Activity implements View.OnClickListener {
	private Button mCancelButton = null;	
	private Button mOkButton = null;	
	private ImageView panoramaImageView = null;
	private ProgressDialog mProgressDialog = null;
	
	/**
	 * Filled by the load task on its background thread and read by the handler on the main thread;
	 * the task decodes only while this is still null.
	 */
	private Bitmap panorama_bitmap   = null;
	private ImageLoadingAsyncTask   mImageLoadingAsyncTask = null;
	private boolean mIsProgressDialogWorkingFlag = false;
	private CopyingProgressThread   mCopyingProgressThread = null;
	/**
	 * Set true only by a success message; while false, the Cancel button offers to save before
	 * closing.
	 */
	private boolean  mHasSavedPanoramaFile = false;
	/**
	 * Shared decode options; CreateThumbnail sets inSampleSize to 8 on it before decoding a jpg.
	 */
	private BitmapFactory.Options    mFactoryOpt = new BitmapFactory.Options();
	private String   mFileName = null;
	
	public static final String GENERAL_PROGRESS_ID = "general_progress";
	public static final String MEDIA_PATH = "MediaPath";
	public static final String COPY_SUCCESS_ID = "CopySuccess";
	public static final String COPY_FAIL_ID = "CopyFail";
	/**
	 * This constant hides Activity.RESULT_OK inside the class, so every setResult here passes
	 * 10020 rather than the platform's -1, and the caller must compare against 10020.
	 */
	public static final int RESULT_OK = 10020;
	
	private MediaContentResolver   mMediaContentResolver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent init_intent = getIntent();		
		// The launching intent must carry extras with MEDIA_PATH; SavePanoramaFile takes the
		// target folder and base name from this path.
		this.mFileName = init_intent.getExtras().getString(MEDIA_PATH);
		
	    setContentView(R.xml.dialog_imageviewer);
		
		this.mCancelButton        = (Button)findViewById(R.id.viewer_cancel_button);	
		this.mOkButton            = (Button)findViewById(R.id.viewer_save_button);	
		this.panoramaImageView     = (ImageView)findViewById(R.id.panoramaImageView);
		
		this.mCancelButton.setOnClickListener(this);
		this.mCancelButton.setClickable(true);
		this.mOkButton.setOnClickListener(this);
		this.mOkButton.setClickable(true);
        
	    // The resolver is created after the task starts, but only the copy thread uses it, and
	    // that thread starts from a dialog click that comes after onCreate returns.
	    this.mImageLoadingAsyncTask = new ImageLoadingAsyncTask();
		this.mImageLoadingAsyncTask.execute();
		mMediaContentResolver = new MediaContentResolver(glob_application.getAppContext());
	}

	 /**
	  * Cancel either closes at once (a save already succeeded) or asks first; Yes saves with
	  * autoQuit true so the result dialog closes the screen. The save button asks the same
	  * question but saves with autoQuit false, so the screen stays open.
	  */
	 public void onClick(View view) {
		 if (view.getId() == R.id.viewer_cancel_button)
		 {		
			 if (mHasSavedPanoramaFile == false) {
			 
				 String title_string = getString(R.string.panorama_file_save_check);
				 AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				 alt_bld.setMessage(title_string).setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes),
							new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int id) {
							SavePanoramaFile(true);	
						}	
					}).setNegativeButton(getString(R.string.str_no),
							new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int id) {
							// cancel() also fires the cancel listener set below, which sets the
							// same result and calls finish.
							dialog.cancel();
						
							Intent i = new Intent(); 
							setResult(RESULT_OK, i);
							finish();
						}
			
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							 @Override
							 public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							
								Intent i = new Intent(); 
								setResult(RESULT_OK, i);
								finish();
							}
					});
			
				 AlertDialog alert = alt_bld.create();
				 alert.setIcon(R.drawable.dinfo);
				 alert.show();					
			 
			 }
			 else {
				 Intent i = new Intent(); 
			     setResult(RESULT_OK, i);
			     finish();
			}
	     } else if (view.getId() == R.id.viewer_save_button) {
		    	String title_string = getString(R.string.panorama_file_save_check);
		
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(title_string).setCancelable(false)
				.setPositiveButton(getString(R.string.str_yes),
						new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id) {
						SavePanoramaFile(false);	
					}	
				}).setNegativeButton(getString(R.string.str_no),
						new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
			
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						 @Override
						 public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
				});
				AlertDialog alert = alt_bld.create();
				alert.setIcon(R.drawable.dinfo);
				alert.show();					
		 }
	}
	
	/**
	 * Builds the target name from mFileName plus month, day, hour, minute and second, each two
	 * digits: "/sdcard/X/pano.jpg" at month 3, day 5, 14:07:09 becomes
	 * "/sdcard/X/pano_0305140709.jpg". The year is not part of the name.
	 */
	private void SavePanoramaFile(boolean autoQuit) {
		this.mIsProgressDialogWorkingFlag = true;
		
		File tmpFile = new File(this.mFileName);
		String currentFolder = tmpFile.getParent();
		String currentFileName = tmpFile.getName();
		
		int pos = currentFileName.lastIndexOf(".");
		
		// pos > 0 keeps the whole name when there is no dot (pos is -1) or when the only dot is
		// the first character, as in ".pano".
		if (pos > 0) {
			currentFileName = currentFileName.substring(0,pos);
		}
		
		Calendar cal = Calendar.getInstance();
		Date tmpDate =  cal.getTime();		
		
		String resultFullPathStr = String.format("%s/%s_%02d%02d%02d%02d%02d.jpg", currentFolder, currentFileName,tmpDate.getMonth()+1,tmpDate.getDate(),tmpDate.getHours(),tmpDate.getMinutes(),tmpDate.getSeconds());
		String tmp_pkg_name = getPackageName();
    	// The source is always total.jpg in the app's files folder, the same file the load task
    	// decodes, not the file named by mFileName.
    	final String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files";	    
	    String src_file_name = internal_mem_dir + "/total.jpg";
	    
		this.mProgressDialog = new ProgressDialog(this);
		this.mProgressDialog.setTitle(getString(R.string.saving_the_editted_file));
		
		// The dialog shows only the part after the last slash, "pano_0305140709.jpg" in the
		// example above.
		if (resultFullPathStr != null && resultFullPathStr.contains("/")) {
			String tmpStr[] = resultFullPathStr.split("/");
			String fileNameStr = tmpStr[tmpStr.length - 1];
			
			this.mProgressDialog.setMessage(fileNameStr);
		}else {
			this.mProgressDialog.setMessage(resultFullPathStr);
		}
		final String deleteFilePath = resultFullPathStr;
		this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.mProgressDialog.setMax(100);
		this.mProgressDialog.setCancelable(false);
		this.mProgressDialog.setProgress(1);		
		// The dialog's "no" button stops the copy and removes the target file; the thread also
		// deletes its own partial output when it sees the flag.
		this.mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,getString(R.string.str_no),	new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// The thread field is assigned further down in this same method on the main
            	// thread, and clicks are handled only after this method returns, so it is set by
            	// the time this runs.
            	PanoramaViewerAct.this.mCopyingProgressThread.Quit();
            	File tmpFile = new File(deleteFilePath);
            	tmpFile.delete();
                dialog.cancel();
            }
        });	
		this.mProgressDialog.show();
		
    	
    	// The handler passed in is MultiPurposeActivityHander itself, so the thread's mHandler and
    	// the activity field refer to the same handler.
    	this.mCopyingProgressThread = new CopyingProgressThread(this.MultiPurposeActivityHander, 0);	
    	this.mCopyingProgressThread.setPath(src_file_name, resultFullPathStr);
    	this.mCopyingProgressThread.setAutoQuit(autoQuit);
    	this.mCopyingProgressThread.start();
	}
	
	/**
	 * Copies mInputPathStr to mOutputPathStr in 4096-byte blocks, posting progress and one final
	 * COPY_SUCCESS_ID or COPY_FAIL_ID message. Result codes: -1 when either file cannot be opened,
	 * -5 when cancelled mid-copy, -11 on "No space left on device", -10 on any other exception.
	 */
	private class CopyingProgressThread extends Thread {
		Handler mHandler;
		int mOption = 0;
		private String mInputPathStr;
		private String mOutputPathStr;
		private boolean mAutoQuit = false;
		
		
		/**
		 * Set from the main thread by Quit and polled on this thread once per block read.
		 */
		MutableBoolean cancel_openration = null;

		void setPath(String inputFile, String outputFile) {
			mInputPathStr = inputFile;
			mOutputPathStr = outputFile;
		}
		
		void setAutoQuit(boolean quitFlag) {
			mAutoQuit = quitFlag;
		}
		
		
		CopyingProgressThread(Handler h, int option) {
			mHandler = h;
			mOption = option;

			this.cancel_openration = new MutableBoolean(false);
		}
		
		/**
		 * Only raises the flag; the copy loop checks it after each read, so at most one more block
		 * is read before it stops.
		 */
		void Quit() {
			this.cancel_openration.setBoolean(true);
		}

		public void run() {
			
			
			int ret = 0;
			byte buf[]=new byte[4096];
			
			// A 0 percent message goes out first so the dialog resets before any block is copied.
			Message msg = this.mHandler.obtainMessage();
			Bundle startBundle = new Bundle();
			startBundle.putString("type", GENERAL_PROGRESS_ID);
			startBundle.putInt("percent",0);
			msg.setData(startBundle);
			MultiPurposeActivityHander.sendMessage(msg);
			
			File inFile = new File(this.mInputPathStr);
			File outFile = new File(this.mOutputPathStr);			
			
	    	FileInputStream fis;
			try {
				fis = new FileInputStream(inFile);
			} catch (FileNotFoundException e2) {
				e2.printStackTrace();
				ret = -1;
				
				msg = this.mHandler.obtainMessage();
				Bundle bundle = new Bundle();
			
				bundle.putString("type", COPY_FAIL_ID);
				bundle.putBoolean("quit", mAutoQuit); 
				bundle.putInt("result", ret);

				// set the return value in Bundle.
				msg.setData(bundle);

		// sending data from thread to main.
				MultiPurposeActivityHander.sendMessage(msg);
				return;
			}
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(outFile);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				ret = -1;
				
				msg = this.mHandler.obtainMessage();
				Bundle bundle = new Bundle();
			
				bundle.putString("type", COPY_FAIL_ID);
				bundle.putBoolean("quit", mAutoQuit); 
				bundle.putInt("result", ret);

				// set the return value in Bundle.
				msg.setData(bundle);

		// sending data from thread to main.
				MultiPurposeActivityHander.sendMessage(msg);
				return;
			}			
			
			// total_size is read once; an empty source ends the loop at the first read, so the
			// division below never sees zero. With 10,000 bytes, blocks give 4096 (40%), 8192
			// (81%) and 10000 (100%).
			long total_size = inFile.length();
			long current_size = 0;
			long previous_percent = 0;
			
			try { 
		        int n = 0; 		 
		        int nread=0;
		        long percent = 0;
		 
		        while((n=fis.read(buf)) != -1){	    
		        	// On cancel both streams are closed and set to null so the finally block does
		        	// not close them again, the partial copy is deleted, and ret -5 sends the fail
		        	// message below.
		        	if(this.cancel_openration.getBoolean()) {
		 
		        		if (fis!= null) {
		        			fis.close();
		        			fis = null;
		        		}
		        		if (fos!= null) {
		        			fos.close();
		        			fos = null;
		        		}
		        		// cancelled: drop the partial copy
		        		outFile.delete();
		        		ret = -5;
		            	break;
			        }
			        else {
			            fos.write(buf, 0, n); 
			
			            fos.flush();
			            nread = n;
			 		        
				        current_size += nread; 
				
				        // Percent is computed in long before dividing, so 100 times a large byte
				        // count does not overflow int.
				        percent = (100 * current_size) / total_size; 		
				
				        try {
				            // The 5 ms pause per block keeps the progress visible; an interrupt
				            // from finish() lands here, is caught, and the loop goes on until it
				            // sees the cancel flag.
				            Thread.sleep(5);
				        } catch (InterruptedException e) {
				            e.printStackTrace();
				        }
		
				        // A message is sent only when the whole percent changes, so at most about
				        // 101 progress messages are posted.
				        if (percent != previous_percent )
				        {
				        	msg = this.mHandler.obtainMessage();
				        	Bundle bundle = new Bundle();
				        	bundle.putString("type", GENERAL_PROGRESS_ID);
				        	bundle.putInt("percent", (int)percent); 
		
				        	// set the return value in Bundle.
	
		
				        	msg.setData(bundle);
		
		          // sending data from thread to main.
				        	mHandler.sendMessage(msg);
				        	previous_percent = percent;
		
				        }
					}
		        } 
			} catch (Exception e) {   
		        e.printStackTrace(); 
		        String exception_str = e.getMessage();
		        
		        
		        // getMessage() may be null for some exceptions, which counts as no match. Matching
		        // the exact text is what separates the out-of-space code -11 from the generic -10.
		        if ("No space left on device".equals(exception_str)) {
		        	ret = -11;
		        }
		        else {         
			        ret = -10; 
		        }
		     }
		     finally {
		    	 try {
		    		 if(fis!= null) {
		    			 fis.close();
		    		 }
		    		 
		    		 if (fos!= null) {
		    			 fos.close();
		    	     }
		    	 } catch(IOException ie){}
		     }
		     
			// ret is still 0 when Quit came after the last block was read; that case is reported
			// as a failure with result 0 rather than a success.
			if (ret >= 0) {
				if (this.cancel_openration.getBoolean()) {
					
					msg = this.mHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("type",COPY_FAIL_ID);
					bundle.putBoolean("quit", mAutoQuit); 
					bundle.putInt("result", ret);
					// set the return value in Bundle.
					msg.setData(bundle);
					// sending data from thread to main.
					MultiPurposeActivityHander.sendMessage(msg);					
				}
				else 
				{
					// Thumbnail creation, media store insertion and the scan broadcast all run on
					// this copy thread before the success message is posted.
					CreateThumbnail(mOutputPathStr, 0);	
					mMediaContentResolver.insertExternalMediaByContentResolver(mOutputPathStr);

					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse( "file://"+  mOutputPathStr )));

			        msg = this.mHandler.obtainMessage();
			        Bundle bundle = new Bundle();
	
			        bundle.putString("type", COPY_SUCCESS_ID);
			        bundle.putString("newfilename",mOutputPathStr);
			        bundle.putBoolean("quit", mAutoQuit); 
	
			        // set the return value in Bundle.
			        msg.setData(bundle);
	
			        // sending data from thread to main.
			        MultiPurposeActivityHander.sendMessage(msg);
				}
			}
			else 
			{
				msg = this.mHandler.obtainMessage();
				Bundle bundle = new Bundle();
			
				bundle.putString("type", COPY_FAIL_ID);
				bundle.putBoolean("quit", mAutoQuit); 
				bundle.putInt("result", ret);

				// set the return value in Bundle.
				msg.setData(bundle);

				// sending data from thread to main.
				MultiPurposeActivityHander.sendMessage(msg);
			}			
		}
		
	}
	
	/**
	 * Created during field initialisation, when the activity is built on the main thread, so the
	 * default constructor binds it to the main looper. Messages are dispatched on their "type"
	 * string, which every message sent in this class sets.
	 */
	final Handler MultiPurposeActivityHander = new Handler() { 				
		@Override
		public void handleMessage(Message msg) { 
			super.handleMessage(msg); 				 
			
			String type_str = msg.getData().getString("type");
			
			if (type_str.compareTo("ImageLoadFinished") == 0)
			{           
				// The bitmap is shown only if decoding produced one.
				if (PanoramaViewerAct.this.panorama_bitmap != null) {
					PanoramaViewerAct.this.panoramaImageView.setImageBitmap(PanoramaViewerAct.this.panorama_bitmap);
				}            
			}
			else if (type_str.compareTo(GENERAL_PROGRESS_ID) == 0){				
			
				int percent = msg.getData().getInt("percent");
				if (PanoramaViewerAct.this.mProgressDialog != null) {
					mProgressDialog.setProgress(percent);
				}				
			}
			else if (type_str.compareTo(COPY_FAIL_ID) == 0) {
				// A failure always shows the "cancelled" text, whatever result code the thread
				// gave.
				boolean quit_str = msg.getData().getBoolean("quit");
				PanoramaViewerAct.this.mHasSavedPanoramaFile = false;
				
				int result_str = msg.getData().getInt("result");
				PanoramaViewerAct.this.mIsProgressDialogWorkingFlag = false;
				
				if (PanoramaViewerAct.this.mProgressDialog != null) {
					PanoramaViewerAct.this.mProgressDialog.setProgress(0);
					PanoramaViewerAct.this.mProgressDialog.dismiss();
					PanoramaViewerAct.this.mProgressDialog = null;
				}
				
				// Without autoQuit a plain dismissible dialog is shown; with it, Yes on the dialog
				// finishes the activity.
				if (quit_str == false) {
					alert_ok_dialog(getString(R.string.cancelled));
				}
				else {
 					String title_string = getString(R.string.cancelled);
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(PanoramaViewerAct.this);
					alt_bld.setMessage(title_string).setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes),
							new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int id) {
							Intent i = new Intent(); 
							PanoramaViewerAct.this.setResult(PanoramaViewerAct.RESULT_OK, i);
							PanoramaViewerAct.this.finish();				
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							 @Override
							 public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
					});
						
					AlertDialog alert = alt_bld.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}
			}
			else if (type_str.compareTo(COPY_SUCCESS_ID) == 0) {
				boolean quit_str = msg.getData().getBoolean("quit");
				// After this, the Cancel button closes the screen without asking to save.
				PanoramaViewerAct.this.mHasSavedPanoramaFile = true;
				PanoramaViewerAct.this.mIsProgressDialogWorkingFlag = false;
				
				if (PanoramaViewerAct.this.mProgressDialog != null) {
					PanoramaViewerAct.this.mProgressDialog.setProgress(0);
					PanoramaViewerAct.this.mProgressDialog.dismiss();
					PanoramaViewerAct.this.mProgressDialog = null;
				}
				
				if (quit_str == false) {
					alert_ok_dialog(getString(R.string.saved_successfully));
				}		
				else {
 					String title_string = getString(R.string.saved_successfully);
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(PanoramaViewerAct.this);
					alt_bld.setMessage(title_string).setCancelable(false)
					.setPositiveButton(getString(R.string.str_yes),
							new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int id) {
							Intent i = new Intent(); 
							PanoramaViewerAct.this.setResult(PanoramaViewerAct.RESULT_OK, i);
							PanoramaViewerAct.this.finish();				
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							 @Override
							 public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
					});
						
					AlertDialog alert = alt_bld.create();
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}
			}
		}         
	};
	
	/**
	 * onPreExecute shows an indeterminate, non-cancelable dialog; doInBackground decodes and
	 * scales the image and posts "ImageLoadFinished"; onPostExecute dismisses the dialog on the
	 * main thread.
	 */
	private class ImageLoadingAsyncTask extends AsyncTask <Void, String, Void> {
		private ProgressDialog dialog;
		private Handler mHandler;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
			
		@Override
		protected void onCancelled() {
			this.cancel_oper.setBoolean(true);
		
			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} 	catch (Exception e) {}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {}
			
			super.onPostExecute(result);
		}	
		
		@Override
		protected void onPreExecute() {
			this.dialog = new ProgressDialog(PanoramaViewerAct.this);

			this.dialog.setTitle(PanoramaViewerAct.this.getString(R.string.in_processing));
			this.dialog.setMessage(PanoramaViewerAct.this.getString(R.string.please_wait));
			this.dialog.setIndeterminate(true);
			this.dialog.setCancelable(false);
			this.dialog.show();
			
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {

			// The decode is done at full ARGB_8888 and then halved in each dimension: an 8000x1200
			// source becomes 4000x600, about 9.6 MB at 4 bytes per pixel.
			if (PanoramaViewerAct.this.panorama_bitmap == null) {
				String tmp_pkg_name = getPackageName();
	        	final String internal_mem_dir = "/data/data/" + tmp_pkg_name + "/files";	    
	        	
			    BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				
			    Bitmap tmp_bitmap = BitmapFactory.decodeFile(internal_mem_dir + "/total.jpg", options);
			    int width  = tmp_bitmap.getWidth();
			    int height = tmp_bitmap.getHeight();
			    PanoramaViewerAct.this.panorama_bitmap = Bitmap.createScaledBitmap(tmp_bitmap, width/2, height/2, true);
			}
			
			// The image is set on the view by the handler on the main thread, not here.
			Message msg = PanoramaViewerAct.this.MultiPurposeActivityHander.obtainMessage();
			Bundle b = new Bundle();			
			b.putString("type", "ImageLoadFinished");
	
			msg.setData(b);
			PanoramaViewerAct.this.MultiPurposeActivityHander.sendMessage(msg);
			
			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} 	catch (Exception e) {}

			return null;
		}
	}
	
	/**
	 * Raises the cancel flag, interrupts the copy thread's sleep and waits for it to end, so the
	 * main thread blocks for at most the current block and its pause. join returns at once if the
	 * thread has already ended.
	 */
	@Override 
    public void finish() { 
   	
    	if (mCopyingProgressThread != null) { 
    		mCopyingProgressThread.Quit();
			try {
				mCopyingProgressThread.interrupt();
				mCopyingProgressThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}

    	super.finish(); 
    } 
	
	/**
	 * A cancelable dialog showing only the message; Yes has no action beyond the dialog closing
	 * itself.
	 */
	public void alert_ok_dialog(String title) {
		String title_string = title;
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setMessage(title_string).setCancelable(true)
		.setPositiveButton(getString(R.string.str_yes),
				new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id) { 
				
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				 @Override
				 public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
		});
			
		AlertDialog alert = alt_bld.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();		
	}
	
	/**
	 * folder is used as a regular expression by replaceFirst, so characters such as '.' in it
	 * match any character.
	 */
	String ExtractRelativePath(String folder, String absolute_path) {		
		String relative_path = absolute_path.replaceFirst(folder, "");
		return relative_path;
	}
	
	/**
	 * Keeps what follows "SportCamInternal/Movies": "/x/SportCamInternal/Movies/a/b.jpg" gives
	 * "/a/b.jpg". If the pattern is absent, indexOf gives -1 and the substring starts at index 22.
	 */
	String ExtractInternalRelativePath(String absolute_path) {		
		String patterStr = "SportCamInternal/Movies";
		String resultStr = absolute_path.substring(absolute_path.indexOf(patterStr) + patterStr.length());
		
		return resultStr;
	}
	
	/**
	 * A path without a dot gives lastIndexOf -1, and substring(0, -1) throws
	 * StringIndexOutOfBoundsException.
	 */
	String RemoveExtension(String tmp_path) {
		String tmp_str = tmp_path.substring(0, tmp_path.lastIndexOf('.'));
		return tmp_str;
	}
	
	/**
	 * Only dest_type 0 does anything. The png path is the thumbnail root plus the path after
	 * "SportCamInternal/Movies" with its extension replaced: ".../SportCamInternal/Movies/P/a.jpg"
	 * maps to "/data/data/comb.SportCam/app_Thumbs_Memory/P/a.png". Nothing happens if that png
	 * already exists; otherwise the entry is added to SCThumbs.db as enabled with the png path or
	 * disabled with "", the database is saved, and the png is written.
	 */
	void CreateThumbnail(String dest_file_path, int dest_type) 
    {
	    if (dest_type == 0) {
	    	String mem_thumbnail_root_folder = "/data/data/comb.SportCam/app_Thumbs_Memory";

			final String thumbnail_mem_folder = "/data/data/comb.SportCam/app_Thumbs_Memory";
			
			// getDir("Thumbs_Memory") creates the folder under the app's data directory with the
			// "app_" prefix, matching the fixed path above.
			if(new File(thumbnail_mem_folder).exists() == false) {  
				// directory is not exist  
				
				glob_application.getAppContext().getDir("Thumbs_Memory", Context.MODE_PRIVATE);
			}
			
			File mem_thumb_folder_file = new File(mem_thumbnail_root_folder);            	        

			// A direct mkdir covers the case where getDir did not create the folder.
			if(mem_thumb_folder_file.exists() == false) {  
			// directory is not exist  
				mem_thumb_folder_file.mkdir();
			}
	
	        if (dest_file_path != null) {
			    	String relative_path = ExtractInternalRelativePath(dest_file_path);	
			    	String path_str = RemoveExtension(relative_path);
			    	path_str = mem_thumbnail_root_folder + path_str;	    	
					path_str += ".png";
		    	
			    														
					if(new File(path_str).exists() == false) {  
				 
						String tmp_memory_db_path = "/data/data/comb.SportCam/app_Thumbs_Memory/SCThumbs.db";
						ThumbnailDBManager mMemoryThumbnailDBManager = new ThumbnailDBManager();
						mMemoryThumbnailDBManager.LoadDB(tmp_memory_db_path);
		            	
						String media_path_str = dest_file_path;
		            	
						// The type is picked by substring anywhere in the path, and "mp4" is
						// tested first, so a path containing both is treated as a video.
						if (media_path_str.contains("mp4")) {
							Bitmap thumb = ThumbnailUtils.createVideoThumbnail(media_path_str, MediaStore.Images.Thumbnails.MICRO_KIND);            	        	
							if (thumb != null)	{
								mMemoryThumbnailDBManager.AddThumbnail(media_path_str, ThumbnailDBManager.THUMBNAIL_ENABLED, path_str);
			            		String tmp = String.format("Create ENABLED Thumbnail DB for Memory: %s\n", path_str);
			            		Log.e("Thumbnail", tmp);				            	        			            	        		
							}
							else {
				        		mMemoryThumbnailDBManager.AddThumbnail(media_path_str, ThumbnailDBManager.THUMBNAIL_DISABLED, "");
				        		String tmp = String.format("Create DISABLED Thumbnail DB for Memory: no file\n");
				        		Log.e("Thumbnail", tmp);
							}
			
				        	// The database is saved before the png is written, so an entry can be
				        	// recorded as enabled even if the png write then fails silently.
				        	mMemoryThumbnailDBManager.SaveDB(tmp_memory_db_path);	
				        	if (thumb != null) {
				                // save thumbnail as png
				                try {
				                    File tmp_file = new File(path_str);
				                    if(tmp_file.exists() == false) {       
				                        // The png may sit in subfolders taken from the media path,
				                        // so its parent folders are created first.
				                        tmp_file.getParentFile().mkdirs();				                        
				                        FileOutputStream out = new FileOutputStream(path_str);
				                        try {
				                            // PNG is lossless, so the quality value 90 has no
				                            // effect on the output.
				                            thumb.compress(Bitmap.CompressFormat.PNG, 90, out);
				                        } finally {
				                            out.close();
				                        }
				                    }
				                }catch(IOException e){}
				            }
				      }
			          else if (media_path_str.contains("jpg")) {
			        	  // inSampleSize 8 decodes at one eighth of each dimension;
			        	  // extractThumbnail then center-crops to 96x96 and recycles the decoded
			        	  // input.
			        	  mFactoryOpt.inSampleSize = 8;
				          Bitmap tmpBitmap = BitmapFactory.decodeFile(media_path_str, mFactoryOpt);
				            	        	
				          Bitmap thumb = ThumbnailUtils.extractThumbnail(tmpBitmap, 96, 96,
				            	        		ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
							
						  if (thumb != null) {						            		        			            	        		
							  mMemoryThumbnailDBManager.AddThumbnail(media_path_str, ThumbnailDBManager.THUMBNAIL_ENABLED, path_str);
			            	  String tmp = String.format("Create ENABLED Thumbnail DB for Memory: %s\n", path_str);
			            	  Log.e("Thumbnail", tmp);
							}
					      else {
				            		mMemoryThumbnailDBManager.AddThumbnail(media_path_str, ThumbnailDBManager.THUMBNAIL_DISABLED, "");
				            		String tmp = String.format("Create DISABLED Thumbnail DB for Memory: no file\n");
				            		Log.e("Thumbnail", tmp);
					      }
								
					      mMemoryThumbnailDBManager.SaveDB(tmp_memory_db_path);
									
			            // save thumbnail as png
			            if (thumb != null) {
			                try {
			                    File tmp_file = new File(path_str);
			                    if(tmp_file.exists() == false) {       
			                        tmp_file.getParentFile().mkdirs();				                        
			                        FileOutputStream out = new FileOutputStream(path_str);
			                        try {
			                            thumb.compress(Bitmap.CompressFormat.PNG, 90, out);
			                        } finally {
			                            out.close();
			                        }
			                    }
			                }catch(IOException e){}
			            }
				    }
					}
	        }
	    }
    }
}
