package comb.SportCam.golf;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import comb.SportCam.R;
import comb.SportCam.ThumbnailDBManager;
import comb.SportCam.glob_application;
import comb.android.common.MutableBoolean;
import comb.gui.CustomVideoView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class CaptureActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	public static final String TAG = CaptureActivity.class.getSimpleName();

	public native int drawOnNewFile(String tmpDirectory,
			String filepath,
			String newfilepath,
            long minTime, 
            long maxTime
            );

	public native double getFps(String filepath);

	public native int getCurrentPercent();
    public native int setCancelEncode(int value);
    public native int getCancelEncode();
    
    public native int checkSPSS(String path);
	public native void removeSPSS(String path);
   
	
	CustomVideoView mVideoView;	
	TextView startTime;
	
	private boolean mIsSeekBarMoved = false;
	private int mTimeMovedInMilliSecond = 0;
	
	private int mLoopCount = -1;

	private BitmapFactory.Options mFactoryOpt = new BitmapFactory.Options();

	public void showCustomAlert() 
	{
		Context context = getApplicationContext();

		// Create layout inflator object to inflate toast.xml file
		LayoutInflater inflater = getLayoutInflater();

		// Call toast.xml file for toast layout 
		View toastRoot = inflater.inflate(R.layout.toast, null);

		Toast toast = new Toast(context);

		// Set layout to toast
	    toast.setView(toastRoot);

	    // Vertical offset scales 120 px of an 854 px-tall reference screen to the current height.
	    // For example, a height of 1920 gives an offset of 269.
	    toast.setGravity(Gravity.BOTTOM, 0, (int)(temp.height *120/854) );
	    toast.setDuration(Toast.LENGTH_LONG);
	    toast.show();
    }
	
	public void showCustomAlert1() 
	{
		Context context = getApplicationContext();

		// Create layout inflator object to inflate toast1.xml file
		LayoutInflater inflater = getLayoutInflater();

		// Call toast1.xml file for toast layout 
		View toastRoot = inflater.inflate(R.layout.toast1, null);

		Toast toast = new Toast(context);

		// Set layout to toast
	    toast.setView(toastRoot);

	    toast.setGravity(Gravity.BOTTOM, 0, (int)(temp.height *120/854) );
	    toast.setDuration(Toast.LENGTH_LONG);
	    toast.show();
    }
	
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);

        return resizedBitmap;
    }
	
	String ExtractRelativePath(String folder, String absolute_path)
	{
		// The folder is treated as a regular expression by replaceFirst, so regex metacharacters
		// in it change what gets matched.
		String relative_path = absolute_path.replaceFirst(folder, "");
		return relative_path;
	}
	
	String ExtractInternalRelativePath(String absolute_path)
	{
		String patterStr = "SportCamInternal/Movies";
		// Returns what follows "SportCamInternal/Movies". If the marker is absent, indexOf gives
		// -1 and the result starts at character 22 of the path.
		String resultStr=absolute_path.substring(absolute_path.indexOf(patterStr)+patterStr.length());
		return resultStr;
	}
	
	String RemoveExtension(String tmp_path)
	{
        // Throws if the path contains no '.', because lastIndexOf returns -1.
        String tmp_str = tmp_path.substring(0, tmp_path.lastIndexOf('.'));		
		return tmp_str;
	}
	
	/**
	 * Only dest_type 0 (internal memory) is handled. It records the thumbnail in SCThumbs.db and
	 * writes a PNG under app_Thumbs_Memory that mirrors the file's relative path.
	 */
	void CreateThumbnail(String dest_file_path, int dest_type)
	{
		if (dest_type == 0)
		{			
			String mem_thumbnail_root_folder = "/data/data/comb.SportCam/app_Thumbs_Memory";
			
			String thumbnail_mem_folder = "/data/data/comb.SportCam/app_Thumbs_Memory";
			
			//Check Source Memory Directory
			File tmp_dir = new File(thumbnail_mem_folder);
			if (!tmp_dir.exists())
			{
				// getDir creates the directory as app_Thumbs_Memory, which is the path checked
				// above.
				glob_application.getAppContext().getDir("Thumbs_Memory", Context.MODE_PRIVATE);
			}

			//Check & Create Memory Thumbnail Root Folder		
			File mem_thumb_folder_file = new File(mem_thumbnail_root_folder);
			if (!mem_thumb_folder_file.exists()) {
				mem_thumb_folder_file.mkdir();
			}

			if (dest_file_path != null) {				
				//Check Memory Thubmanil Folder Exists or not
				String relative_path = ExtractInternalRelativePath(dest_file_path);
				String path_str = RemoveExtension(relative_path);			

				path_str = mem_thumbnail_root_folder + path_str;
				path_str += ".png";								
				boolean fileExist = new File(path_str).exists();
				// An existing PNG means this file already has a thumbnail, so neither the DB nor
				// the image is touched.
				if (!fileExist)
				{					
					String tmp_memory_db_path = thumbnail_mem_folder + "/SCThumbs.db";
					ThumbnailDBManager mMemoryThumbnailDBManager = new ThumbnailDBManager();
					mMemoryThumbnailDBManager.LoadDB(tmp_memory_db_path);
					String media_path_str = dest_file_path;				
					if (media_path_str.contains("mp4"))
				    {
						Bitmap  thumb = ThumbnailUtils.createVideoThumbnail(media_path_str, MediaStore.Video.Thumbnails.MICRO_KIND);

						if (thumb != null)
						{
							mMemoryThumbnailDBManager.AddThumbnail(media_path_str, 0, path_str);
							
							String tmp = String.format("Create ENABLED Thumbnail DB for Memory: %s\n", path_str);
							Log.e("Thumbnail", tmp);			
						}
						else
						{
							// A failed thumbnail is still recorded, with flag 1 and an empty path,
							// so the file is marked in the DB as having none.
							mMemoryThumbnailDBManager.AddThumbnail(media_path_str, 1, "");

							String tmp = String.format("Create DISABLED Thumbnail DB for Memory: no file\n");
							Log.e("Thumbnail", tmp);			
						}
						mMemoryThumbnailDBManager.SaveDB(tmp_memory_db_path);
						
						
						if (thumb != null)
						{
							//Save into internal memory
							try {
								File tmp_file = new File(path_str);
								if (!tmp_file.exists())
								{
									tmp_file.getParentFile().mkdirs();							
									FileOutputStream out = new FileOutputStream(path_str);
									thumb.compress(Bitmap.CompressFormat.PNG, 90, out);				
								}
							} catch (FileNotFoundException e) {
							}					
						}						
				    }
				    else if (media_path_str.contains("jpg"))
				    {
				    	// Decodes JPEGs at 1/8 resolution before cropping to 96x96, to limit
				    	// memory use.
				    	int    inSampleSize = 8;	
				    	mFactoryOpt.inSampleSize = inSampleSize;
						Bitmap tmpBitmap = BitmapFactory.decodeFile(media_path_str, mFactoryOpt);
				            
			            Bitmap   thumb = ThumbnailUtils.extractThumbnail(tmpBitmap, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

						if (thumb != null)
						{							
							mMemoryThumbnailDBManager.AddThumbnail(media_path_str, 0, path_str);
							
							String tmp = String.format("Create ENABLED Thumbnail DB for Memory: %s\n", path_str);
							Log.e("Thumbnail", tmp);			
						}
						else
						{
							mMemoryThumbnailDBManager.AddThumbnail(media_path_str, 1, "");

							String tmp = String.format("Create DISABLED Thumbnail DB for Memory: no file\n");
							Log.e("Thumbnail", tmp);			
						}
						mMemoryThumbnailDBManager.SaveDB(tmp_memory_db_path);
						
						if (thumb != null)
						{
							//Save into internal memory
							try {
								File tmp_file = new File(path_str);
								if (!tmp_file.exists())
								{
									tmp_file.getParentFile().mkdirs();							
									FileOutputStream out = new FileOutputStream(path_str);
									thumb.compress(Bitmap.CompressFormat.PNG, 90, out);				
								}							
							} catch (FileNotFoundException e) {
							}					
						}
				    }
				}					
			}			
		}
	}

	private class LiveSeekThread extends Thread{
		
		LiveSeekThread(Handler h, int option) {
			mHandler = h;
			mOption = option;
			cancel_oper = new MutableBoolean(false);
		}
		
		Handler mHandler;		
		int mState;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		int mOption;
		
		void Quit() {
	       	cancel_oper.setBoolean(true);
	    }			
	    
		public void run() {

			// Keeps seeking the video to the last seek-bar position for as long as the bar is
			// being dragged and Quit() has not been called.
			while (mIsSeekBarMoved && !cancel_oper.getBoolean())
			{
				if (mVideoView != null)
				{
					// A new seek is only issued once the view reports that the previous one is no
					// longer pending.
					if (!mVideoView.isSeeked())
					{
						mVideoView.seekTo (1, mTimeMovedInMilliSecond, false, false);
					}
				}
				
				System.currentTimeMillis();
				if (mIsSeekBarMoved && !cancel_oper.getBoolean())
				{						
					System.currentTimeMillis();
					if (mVideoView != null)
					{
						// Wait briefly once the displayed position is close to the target
						long currnetDisplayName = mVideoView.getCurrentMicroPosition()/1000;
						// Within 30 ms of the target, the loop sleeps 5 ms rather than spinning
						// straight back into another seek check.
						if (Math.abs(currnetDisplayName - mTimeMovedInMilliSecond) < 30)
						{
							try {
								Thread.sleep(5);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}			
						}
					}

				}					
				
				if (!mIsSeekBarMoved || cancel_oper.getBoolean())
					break;	
			}
		}		
	}
	
    private class ImageExtractorThread extends Thread {   
		private String mInputPathStr;
		private String mFilePathStr;

		long mStartTime = 0;
		long mEndTime = 0;
	    int total;
	    int mState;
		Handler mHandler;
		int mOption;
		int mMatrixType = 0;
		private boolean mMultiFlag;
		
		ImageExtractorThread(Handler h, int option) {
			mHandler = h;
			mOption = option;
			cancel_oper = new MutableBoolean(false);
        }
		
	    void Quit() {
	       	cancel_oper.setBoolean(true);
	    }			
	    
		void setPath(String inputFile)
		{
			mInputPathStr = inputFile;
		}	
		
		void setStartEndTime(long startTime, long endTime) {
			mStartTime = startTime;
			mEndTime = endTime;
		}		
		
		void setMatrixType(int matrixType)
		{
			mMatrixType = matrixType;
		}
		
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		
		private int sendPercentage(int percent)
		{
			if (mHandler != null)
			{
				Message msg = mHandler.obtainMessage();
			      
				Bundle b = new Bundle();
		        b.putString("type","general_progress");                        
		        b.putInt("percent", percent);
		        msg.setData(b);
		        mHandler.sendMessage(msg);
			}
			
			return 0;
		}	
		
		public void run() { 
			int ret = 0;
			
			PhotoExtractor tmpEx = new PhotoExtractor();
			
			if(mLoopCount != -1)
			{
				
				// Only overrides the extractor's loop count when one has been set. -1 means unset.
				// The stored count is doubled before it is passed on.
				tmpEx.setLoopCount((int)(mLoopCount*2f));
			}
			
			try {
				// If extract() throws, ret stays 0, so the mosaic step still runs against whatever
				// frame files are present.
				ret = tmpEx.extract(CaptureActivity.this, mInputPathStr, mStartTime, mEndTime, 15, mHandler, cancel_oper);
			} catch (IOException e) {
				e.printStackTrace();
			}
            
            // 0 means the frames were extracted. -10, -99 and -100 are all reported as
            // VideoExtractFail. Any other value posts no message at all.
            if (ret == 0){

           		int wMax;int hMax;
           		// Matrix type 0 lays the 15 frames out 5 across by 3 down; any other value gives 3
           		// across by 5 down. Both give 15 tiles, matching the 15 frames requested from
           		// extract().
           		if(mMatrixType == 0) {
           			wMax = 5;
           			hMax = 3;
           		}
           		else {
           			wMax = 3;
           			hMax = 5;
           		}
           		int width = 960;
           		int height = 540;
           		int length = 4;
        		// Bytes in one full mosaic row. That is wMax tiles of 960 pixels at 4 bytes (RGBA)
        		// each. 5 wide gives 19200 bytes and 3 wide gives 11520.
        		int fullWidth = wMax*(width*length);
        		// Size of the whole mosaic buffer. For a 5x3 grid this is 19200*540*3 = 31,104,000
        		// bytes, about 31 MB, allocated in one array. The 3x5 grid gives the same total.
        		int totalByteLength = fullWidth*height*hMax;
        		byte[] bitmapArrayBuffer = new byte[totalByteLength];
                int[] intArray = new int[960*540];   

           		int findex = 0;
    				for(int h=0;h<hMax;h++) {
    					for(int w=0;w<wMax;w++) {
    						// Cancel is checked before each tile and again after every pixel. A
    						// cancelled run reports failure and never writes total.jpg.
    						if(cancel_oper.getBoolean()) {
	    		   		    	Message msg = MultiPurposeActivityHander.obtainMessage();
	    		                Bundle b = new Bundle();
	    		                b.putString("type","VideoExtractFail");
	    		                msg.setData(b);
	    		                MultiPurposeActivityHander.sendMessage(msg);
	    		                return;
    	           	   		}	
    		           	        String tmp_pkg_name = CaptureActivity.this.getPackageName();
    		           	        String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files";	   
    		           	       
    		           	        Log.e(TAG, String.format("Bitmap composition : %d", findex));
    		           	        BitmapFactory.Options options = new BitmapFactory.Options();		    	
    		           	        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    		           	        // Frames are read in row-major order as files/0.jpg ..
    		           	        // files/14.jpg under the app's internal files directory. findex
    		           	        // must advance exactly once per tile to stay in step with those
    		           	        // names.
    		           	        Bitmap bitmap = BitmapFactory.decodeFile(String.format(internal_mem_dir+"/%d.jpg", findex), options);

    		      			    // Every frame is scaled to exactly 960x540, whatever its aspect
    		      			    // ratio, so it fills one tile of the mosaic and matches intArray's
    		      			    // size.
    		      			    Bitmap small_bitmap = getResizedBitmap(bitmap, height, width);
    		      			    bitmap.recycle();

    		      			    small_bitmap.getPixels(intArray, 0, width, 0, 0, width, height);
    		      				
    		      			    int color;


    		      			// Copy the tile into its cell of the combined RGBA buffer
    		      			for(int y = 0; y < height; y++) {					            
    		      				for(int x = 0; x < width; x++) {
    		      					// Byte offset of pixel (x,y) of tile (w,h) in the RGBA mosaic.
    		      					// Each row spans fullWidth bytes and each tile row spans
    		      					// height rows. Example, wMax=5: fullWidth = 5*960*4 = 19200,
    		      					// so tile (w=1,h=0), pixel (0,0) starts at 1*960*4 = 3840.
    		      					int index = (height*h*fullWidth) + (y*fullWidth) + (w*width*length) + (length*x);
    		      					int smallIndex = (y*width) + x;
    		      					color = intArray[smallIndex];
    		      					int R = ((color >>16) & 0xFF);
    		      					int G = ((color >>8) & 0xFF);
    		      					int B = ((color >>0) & 0xFF);
    		      					bitmapArrayBuffer[index +0] = (byte)R;
    		      					bitmapArrayBuffer[index +1] = (byte)G;
    		      					bitmapArrayBuffer[index +2] = (byte)B;
    		      					// Alpha is forced fully opaque. The byte order R,G,B,A matches
    		      					// the ARGB_8888 in-memory layout that copyPixelsFromBuffer
    		      					// expects.
    		      					bitmapArrayBuffer[index +3] = (byte)0xff;
    		      					if(cancel_oper.getBoolean()) {
		    		   		    		Message msg = MultiPurposeActivityHander.obtainMessage();
		    		    		        Bundle b = new Bundle();
		    		    		        b.putString("type","VideoExtractFail");
		    		    		        msg.setData(b);
		    		    		        MultiPurposeActivityHander.sendMessage(msg);
		    		    		        return;
	    		           	   		}
    		      				}
    		      			}
    				        	small_bitmap.recycle();
    				        	
    				        	findex++;
							// Tiles account for the 30..90 band of overall progress. The 60 points
							// are split across the tiles, so tile 15 of 15 reports 90. The final
							// write reports 100.
							int percent = findex * (60) / (wMax*hMax)+30;	
							sendPercentage(percent);
    					}
    				}
    				
    		        FileOutputStream f_output = null;	    		
    		
    		        OutputStream out = null;	   			        
    		        try {
    			        
    		           	String tmp_pkg_name = CaptureActivity.this.getPackageName();
    		           	String filesDir = "/data/data/"+tmp_pkg_name+"/files";
    		
    		           	String local_file_name = "total.jpg";
    		           	f_output = openFileOutput(local_file_name, MODE_PRIVATE);
    		           	out = new BufferedOutputStream(f_output);
    			   
    			   		int totalWidth = wMax*width;
    			   		int totalHeight = hMax*height;
    			   		
    					Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
    					ByteBuffer  tmpBuffer = ByteBuffer.wrap(bitmapArrayBuffer);
    					// The buffer length must equal totalWidth*totalHeight*4, which holds
    					// because both are built from the same wMax, hMax, width and height.
    					bitmap.copyPixelsFromBuffer(tmpBuffer);					
    	   					
    					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    					bitmap.recycle();
    					
	    				sendPercentage(100);

    		        } catch (FileNotFoundException e) {
    		        	e.printStackTrace();
    		        	
			   		    Message msg = MultiPurposeActivityHander.obtainMessage();
			            Bundle b = new Bundle();
			            b.putString("type","VideoExtractFail");
			            msg.setData(b);
			            MultiPurposeActivityHander.sendMessage(msg);
			            return;

    		        } catch (IOException e) {
    		        	e.printStackTrace();
    		        	
			   		    Message msg = MultiPurposeActivityHander.obtainMessage();
			            Bundle b = new Bundle();
			            b.putString("type","VideoExtractFail");
			            msg.setData(b);
			            MultiPurposeActivityHander.sendMessage(msg);
			            return;

    		        }
    		        finally {
    		        	try
    		        	{
    		        		if (out != null)
    		        			out.close();
    				        if (f_output != null)
    				        	f_output.close();
    		        	}
    		        	catch (IOException e) {
    			        }
    		        }
    		        
			   		    Message msg = MultiPurposeActivityHander.obtainMessage();
			            Bundle b = new Bundle();
			            b.putString("type","VideoExtractSuccess");
			            msg.setData(b);
			            MultiPurposeActivityHander.sendMessage(msg);

	        }
            else if (ret == -10)
            {
                        
                Message msg = MultiPurposeActivityHander.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type","VideoExtractFail");
                msg.setData(b);
                MultiPurposeActivityHander.sendMessage(msg);
            }
            else if (ret == -99){
            			
	   		    Message msg = MultiPurposeActivityHander.obtainMessage();
	            Bundle b = new Bundle();
	            b.putString("type","VideoExtractFail");
	            msg.setData(b);
	            MultiPurposeActivityHander.sendMessage(msg);
            }
            else if (ret == -100){
            			
	   		    Message msg = MultiPurposeActivityHander.obtainMessage();
	            Bundle b = new Bundle();
	            b.putString("type","VideoExtractFail");
	            msg.setData(b);
	            MultiPurposeActivityHander.sendMessage(msg);
            }
            	        	              	    	
        }  
    }


	private class EncodingProgressThread extends Thread{
		
		EncodingProgressThread(Handler h, int option) {
			mHandler = h;
			mOption = option;
			cancel_openration = new MutableBoolean(false);
			mMinTime = -1;
			mMaxTime = -1;
        }
		
		private String mInputPathStr;	  
		private String mOutputPathStr;
	    private String mInternalDirStr;
	    int total;
	    int mState;
	    Handler mHandler;
	    int mOption;
	    long mMinTime;
	    long mMaxTime;
	    
	    MutableBoolean cancel_openration = null;
	    
	    void setPath(String tmpDir, String inputFile, String outputFile)
		{
	    	// Clears the native cancel flag before each encode. Otherwise a cancel left over from
	    	// an earlier run would mark the new output as a failure.
	    	setCancelEncode(0);
	    	mInternalDirStr = tmpDir;
			mInputPathStr = inputFile;
			mOutputPathStr = outputFile;
		}
	    
	    void setMinMaxTime(long minTime, long maxTime) {
			mMinTime = minTime;
			mMaxTime = maxTime;
		}

		void Quit() {
			// Cancellation goes through the native flag that drawOnNewFile consults. The
			// cancel_openration flag is not read by run().
			setCancelEncode(1);
	    } 
		public void run() { 
			
			Message msg = MultiPurposeActivityHander.obtainMessage();
            Bundle b = new Bundle();

            b.putString("type","encoding_progress_timer");
            msg.setData(b);
            MultiPurposeActivityHander.sendMessage(msg);


            // Runs the native re-encode on this thread, blocking until it finishes. A min/max of
            // -1 means no time range has been set.
            int ret = drawOnNewFile(mInternalDirStr,
					mInputPathStr, 
					mOutputPathStr,
	        		mMinTime,
	        		mMaxTime
	        		);
            
            if (ret >= 0)
            {
	            // A non-negative result after a cancel still counts as failure. The output path is
	            // sent as "garbage" so the handler can deal with the partial file.
	            if (getCancelEncode() == 1)
	            {
		            //Garbage Proces
		            msg = MultiPurposeActivityHander.obtainMessage();
		            b = new Bundle();
		            b.putString("type","VideoEncodeFail");
		            b.putString("garbage", mOutputPathStr);
		            msg.setData(b);
		            MultiPurposeActivityHander.sendMessage(msg);
	            }
	            else
	            {
	            	//Create Thubmnail	            
	            	CreateThumbnail(mOutputPathStr, 0);
	                // Asks the media scanner to index the new file so that other apps can see it.
	                sendBroadcast(new Intent(
	                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
	                        Uri.parse("file://" + mOutputPathStr)));
	            	
		            msg = MultiPurposeActivityHander.obtainMessage();
		            b = new Bundle();
		            b.putString("type","VideoEncodeSuccess");
		            b.putString("newfilename", mOutputPathStr);
		            msg.setData(b);
		            MultiPurposeActivityHander.sendMessage(msg);			            
	            }
            }
            else
            {
            	msg = MultiPurposeActivityHander.obtainMessage();
	            b = new Bundle();
	            b.putString("type","VideoEncodeFail");
	            b.putString("garbage", mOutputPathStr);
	            msg.setData(b);
	            MultiPurposeActivityHander.sendMessage(msg);
            }
            
        } 
		
		public void stop_operation()
		{
			cancel_openration.setBoolean(true);
		}
	    public void setState(int state)
	    {
	    	mState = state;
	    }
	}
}
