/*
 * Runs on its own thread to bring the internal-memory thumbnail cache in line with the media files
 * under the default internal video path, then posts a Bundle with type thumbnail_state_finished to
 * the given Handler. processMemoryThumbnail loads the SCThumbs.db map through ThumbnailDBManager,
 * deletes PNGs and thumbnail folders whose media is gone, drops map entries for missing media, and
 * generates a PNG and an entry for each media file lacking one. Another thread can stop the work
 * at any checkpoint through setCurrentState, and the finish message is still sent.
 */
package comb.SportCam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ThumbnailBackgroundExtractionThread extends Thread {

    public static final String FILE_PATH = "path";
    public static final String INTENT_TYPE = "type";
    
    public static final String APP_DATA_THUMB_SD_FOLDER = "/data/data/comb.SportCam/app_Thumbs_SD";
    public static final String APP_DATA_THUMB_MEM_FOLDER = "/data/data/comb.SportCam/app_Thumbs_Memory";
    
    String tmp_server_app_ver = null;
    
    // Thumbnail DB    
	public ThumbnailDBManager mSDThumbnailDBManager = null;
	public ThumbnailDBManager mMemoryThumbnailDBManager = null;
	
	/**
	 * Reused for every JPEG decode in this thread; only inSampleSize is set on it.
	 */
	private BitmapFactory.Options mFactoryOpt = new BitmapFactory.Options();
	
	Handler mHandler;
	boolean mRetrieveVersionOnlyMode;
	
	Context mContext;
	StorageManager mStorageManager;
	FileManager mFileManager;
	
	/**
	 * Read by this thread and written through setCurrentState from others; it is volatile, so
	 * a stop request is seen at the next check.
	 */
	volatile int mState;
	static final int STATE_DONE = 0;
	static final int STATE_RUNNING = 1;
	
	String mFWVersionStr = null;
	String mFWLanguageStr = null;
	String mFWModelStr;
	boolean mIs300FW = false;
	
	/**
	 * Starts in STATE_RUNNING, so run does all its work unless setCurrentState changes the state
	 * first.
	 */
	ThumbnailBackgroundExtractionThread(Handler h, Context tmpContext, StorageManager tmpStorageManager, FileManager tmpFileManager){
		mHandler = h;
		mRetrieveVersionOnlyMode = false;
		mState = STATE_RUNNING;
		mFWVersionStr = null;
		mFWLanguageStr = null;
		mIs300FW = false;
		mContext = tmpContext;
		mStorageManager = tmpStorageManager;
		mFileManager = tmpFileManager;
	}

	@Override
	public void run(){
		Message msg;
		
		{
			// Every return inside this call only ends processMemoryThumbnail, so the message below
			// is sent whether the work finished or was stopped.
			processMemoryThumbnail();
			
			// from Thumbnail Thread 
			msg = mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString(ThumbnailBackgroundExtractionThread.INTENT_TYPE, "thumbnail_state_finished");
			msg.setData(b);
			mHandler.sendMessage(msg);
			
		}
	}
	

	
	private void processMemoryThumbnail()
	{
		mMemoryThumbnailDBManager = new ThumbnailDBManager();
		String mem_thumbnail_root_folder = APP_DATA_THUMB_MEM_FOLDER;

		File mem_thumbnail_file = new File(mem_thumbnail_root_folder);
		String mem_select_dir = "Thumbs_Memory";
		if(!mem_thumbnail_file.exists())
		{
			// Context.getDir creates app_Thumbs_Memory in the app's private data directory, the
			// same folder the constant path names when that data directory is
			// /data/data/comb.SportCam.
			mContext.getDir(mem_select_dir, Context.MODE_PRIVATE);  
		}

		mFileManager.SetThumbnailMemoryDir(mem_thumbnail_root_folder);
		

		// These list setups on mFileManager come before MakeMemoryMediaPath and the Get calls
		// below, which read from the same FileManager.
		mFileManager.CreateMemoryVideoPathList();
		mFileManager.CreateMemoryThumbnailPathList();
		mFileManager.CreateMemoryThumbnailFolderList();
		
		String tmp_db_path = mem_thumbnail_root_folder + "/" + "SCThumbs.db";
		// If SCThumbs.db does not exist yet, LoadDB returns -1 and the map stays empty; SaveDB
		// creates the file later.
		mMemoryThumbnailDBManager.LoadDB(tmp_db_path);

		String app_movies_path = mStorageManager.GetDefaultInternalVideoPath();
		String original_mem_folder = app_movies_path;
		mFileManager.MakeMemoryMediaPath(original_mem_folder);
		
		if(mState == STATE_RUNNING)
		{
			List<String> mem_media_path_list = mFileManager.GetMemoryVideoPath();
			// The DB's live map, so iterator removals below change the manager's data directly;
			// they reach disk only at a later SaveDB call.
			HashMap<String, ThumbnailDBManager.Thumbnail_data> tmp_map =
					mMemoryThumbnailDBManager.GetDB();
			
			
			mFileManager.MakeThumbnailFileList(mem_thumbnail_root_folder);

			
			List<String> thumbnail_file_path_list = mFileManager.GetInternalThumbnailFilePath();
			
			// cleanup thumbnail PNG for deleted video file
			Log.e("Thumbnail", "##########  Remove Memory PNG garbage #########");
			for(int x=0; x<thumbnail_file_path_list.size(); x++)
			{
				// stop processing case
				if(mState != STATE_RUNNING)
				{
					return;
				}
				String tmp_thumbnail_file = thumbnail_file_path_list.get(x);
				
				// String.replace swaps every occurrence of png, so a thumbnail /trip/a.png yields
				// the candidate media names a.mp4 and a.jpg; only file names, not folders, are
				// compared below.
				String mp4_file_path = tmp_thumbnail_file.replace("png", "mp4");
				final String mp4_file_name = new File(mp4_file_path).getName();
				
				String jpg_file_path = tmp_thumbnail_file.replace("png", "jpg");
				final String jpg_file_name = new File(jpg_file_path).getName();
				
				boolean same_mp4_path_found = false;
				boolean same_jpg_path_found = false;
				
        // False only when the thumbnail name had no .png part to turn into .mp4 or .jpg; such
        // files are left untouched.
        if (mp4_file_name.contains(".mp4") || jpg_file_name.contains(".jpg")) 
        {
    			Iterator<String> media_files_list_itr = mem_media_path_list.iterator();
    			// cleanup thumbnail PNG for deleted video file
    			while(media_files_list_itr.hasNext() && (mState == STATE_RUNNING))
    			{
    				String media_file_path_str = media_files_list_itr.next();
    				String media_file_name = new File(media_file_path_str).getName();
    				
    				// Matching by name alone means a PNG is kept if any media file anywhere in the
    				// list shares the candidate name.
    				if( (mp4_file_name != null) && (media_file_name != null) && (mp4_file_name.equals(media_file_name)) )
    				{
    					String tmp = String.format("Found: %s = %s\n",
    							tmp_thumbnail_file, media_file_path_str);
    					Log.d("Thumbnail", tmp);
    					same_mp4_path_found = true;
    					break;
    				}
    				else if ( (jpg_file_name != null) && (media_file_name != null) && (jpg_file_name.equals(media_file_name))) 
    				{
              String tmp = String.format("Found: %s = %s\n", tmp_thumbnail_file, media_file_path_str);
              Log.d("Thumbnail", tmp);
              same_jpg_path_found = true;
              break;
            }
    			}
    			// same video path is not existed, so delete thumbnail png
    			if( (same_mp4_path_found == false) && (same_jpg_path_found == false) && (mState == STATE_RUNNING) )
    			{
    				// The listed thumbnail path is appended to the memory folder constant, so list
    				// entries are treated as relative to it.
    				String thumbnailPath = APP_DATA_THUMB_MEM_FOLDER + tmp_thumbnail_file; 
    				File tmp_file = new File(thumbnailPath);
    				if(tmp_file.exists() == true)
    				{
    					String tmp = String.format("Not Found: %s delete!\n", tmp_thumbnail_file);
    					Log.e("Thumbnail", tmp);    					
    					tmp_file.delete();
    				}
    				// delete in Thumbnail DB
    				String thumbnail_png_db_file_str;
    
    				// Keys are media paths; an entry is dropped when its media file name equals
    				// either candidate name.
    				Iterator<String> thumbnail_png_db = tmp_map.keySet().iterator();
    				while(thumbnail_png_db.hasNext() && (mState == STATE_RUNNING))
    				{
    					thumbnail_png_db_file_str = thumbnail_png_db.next();
    					// Removes at most one DB entry, found by exact match on the file name.
    					if(new File(thumbnail_png_db_file_str).getName().equals(mp4_file_name))
    					{
    						String tmp = String.format("Png DB remove garbage: %s \n",
    								thumbnail_png_db_file_str);
    						Log.e("Thumbnail", tmp);
    						thumbnail_png_db.remove();
    						break;
    					}
    					else if (new File(thumbnail_png_db_file_str).getName().equals(jpg_file_name))
    					{
    					  String tmp = String.format("Png DB remove garbage: %s \n", thumbnail_png_db_file_str);
    					  Log.e("Thumbnail", tmp);
                thumbnail_png_db.remove();
                break;
    					}
    				}
    			}
        }
			}

			if(mState != STATE_RUNNING)
			{
			  return;
			}
			// cleanup thumbnail folder for deleted video folder
			mFileManager.MakeThumbnailFolderList(mem_thumbnail_root_folder);			
			List<String> thumbnail_folder_path_list = mFileManager.GetInternalThumbnailFolderPath();
			
			Log.e("Thumbnail", "##########  Remove Memory directory garbage #########");
			for(int x=0; x<thumbnail_folder_path_list.size(); x++)
			{
				if(mState != STATE_RUNNING)
				{
					return;
				}
				String tmp_folder_name = thumbnail_folder_path_list.get(x);
				String check_folder = app_movies_path + "/" + tmp_folder_name;
				
				File local_folder = new File(check_folder);
				if(!local_folder.exists())
				{
					String garbageFolder = mem_thumbnail_root_folder + tmp_folder_name;
					
					// File.delete removes a directory only when it is empty, so its contents are
					// cleared first.
					mFileManager.DeleteSubFileOriginal(garbageFolder);
					new File(garbageFolder).delete();
				}
			}
			
			// cleanup MEM Thumbnail DB for deleted video file
			Log.e("Thumbnail", "##########  Remove Memory DB garbage #########");
			// Unlike the PNG pass, this compares full media paths, so a media file moved to
			// another folder loses its entry.
			Iterator<String> iter = tmp_map.keySet().iterator();
			while(iter.hasNext() && (mState == STATE_RUNNING))
			{
				boolean same_path_found = false;
				String thumbnail_db_media_path_str = iter.next();
				Iterator<String> media_files_list_itr = mem_media_path_list.iterator();
				while(media_files_list_itr.hasNext() && (mState == STATE_RUNNING))
				{
					String media_file_path_str = media_files_list_itr.next();
					if(thumbnail_db_media_path_str.equals(media_file_path_str))
					{
						same_path_found = true;
						break;
					}
				}
				
				if(!same_path_found && (mState == STATE_RUNNING))
				{
					// Removal goes through the iterator so the HashMap is not changed behind it;
					// the whole DB is rewritten after each removal.
					iter.remove();
					String tmp = String.format("Not Found in Memory File List: %s delete!\n", thumbnail_db_media_path_str);
					Log.e("Thumbnail", tmp);
					mMemoryThumbnailDBManager.SaveDB(tmp_db_path);
				}
			}

			// create missing thumbnail PNG for each memory media file
			if(mState == STATE_RUNNING)
			{
				Log.e("Thumbnail", "##########  Check MEM PNG exist #########");
				Bitmap thumb;
				String path_str;
				String media_path_str;
				
				Iterator<String> tmp_itr2 = mem_media_path_list.iterator();
        // A 100 ms pause precedes each media file, spacing out decoding; an interrupt only cuts
        // that pause short and the loop goes on.
        while (tmp_itr2.hasNext() && mState == STATE_RUNNING)
        {
          if (mState == STATE_RUNNING)
          {
            try
            {
              Thread.sleep(100);
            } catch (InterruptedException e1)
            {
              e1.printStackTrace();
            }
          }
          media_path_str = tmp_itr2.next();
          // stop processing case
          if (mState != STATE_RUNNING)
          {
            return;
          }
          // The PNG path mirrors the media path relative to the video folder, with .png in place
          // of the extension and the memory thumbnail directory in front.
          String relative_path = mFileManager.ExtractRelativePath(original_mem_folder, media_path_str);
          path_str = mFileManager.RemoveExtension(relative_path);
          path_str += ".png";

          String tmp_dir = mFileManager.GetThumbnailMemoryDir();
          path_str = tmp_dir + path_str;

          File tmp_image = new File(path_str);
          // An existing PNG skips the file; a DISABLED entry writes no PNG, so that media file is
          // tried again on every run.
          if (tmp_image.exists() == false)
          {
            // The type test looks for mp4 or MP4 anywhere in the path, including folder names; a
            // path matching neither this nor jpg/JPG gets nothing.
            if (media_path_str.contains("mp4") || media_path_str.contains("MP4"))
            {
              thumb = ThumbnailUtils.createVideoThumbnail(media_path_str, MediaStore.Video.Thumbnails.MICRO_KIND);
              if (thumb != null)
              {
                mMemoryThumbnailDBManager.AddThumbnail(media_path_str, ThumbnailDBManager.THUMBNAIL_ENABLED, path_str);
                String tmp = String.format("Create ENABLED Thumbnail DB for Memory: %s\n", path_str);
                Log.e("Thumbnail", tmp);
              } else
              {
                // Stored with an empty path, which AddThumbnail accepts since only null is
                // refused, and which LoadDB's pattern reads back.
                mMemoryThumbnailDBManager.AddThumbnail(media_path_str, ThumbnailDBManager.THUMBNAIL_DISABLED, "");
                String tmp = String.format("Create DISABLED Thumbnail DB for Memory: no file\n");
                Log.e("Thumbnail", tmp);
              }

              mMemoryThumbnailDBManager.SaveDB(tmp_db_path);

              if (thumb != null)
              {
                try
                {
                  // Parent folders are created first because the PNG may sit in a subfolder that
                  // does not exist yet.
                  tmp_image.getParentFile().mkdirs();
                  // The stream is closed once the PNG is written.
                  FileOutputStream out = new FileOutputStream(path_str);
                  thumb.compress(Bitmap.CompressFormat.PNG, 90, out);
                  out.close();
                } catch (IOException e)
                {
                  e.printStackTrace();
                }
              }

            } else if (media_path_str.contains("jpg") || media_path_str.contains("JPG"))
            {
              // A sample size of 8 decodes at one eighth of each dimension, e.g. 4000x3000 becomes
              // 500x375, before extractThumbnail centre-crops it to 96x96 and, with
              // OPTIONS_RECYCLE_INPUT, recycles the decoded bitmap.
              mFactoryOpt.inSampleSize = 8;
              Bitmap tmpBitmap = BitmapFactory.decodeFile(media_path_str, mFactoryOpt);
              thumb = ThumbnailUtils.extractThumbnail(tmpBitmap, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
              if (thumb != null)
              {
                mMemoryThumbnailDBManager.AddThumbnail(media_path_str, ThumbnailDBManager.THUMBNAIL_ENABLED, path_str);
                String tmp = String.format("Create ENABLED Thumbnail DB for Memory: %s\n", path_str);
                Log.e("Thumbnail", tmp);
              } else
              {
                mMemoryThumbnailDBManager.AddThumbnail(media_path_str, ThumbnailDBManager.THUMBNAIL_DISABLED, "");
                String tmp = String.format("Create DISABLED Thumbnail DB for Memory: no file\n");
                Log.e("Thumbnail", tmp);
              }

              mMemoryThumbnailDBManager.SaveDB(tmp_db_path);

              if (thumb != null)
              {
                try
                {
                  tmp_image.getParentFile().mkdirs();
                  FileOutputStream out = new FileOutputStream(path_str);
                  thumb.compress(Bitmap.CompressFormat.PNG, 90, out);
                  out.close();
                } catch (IOException e)
                {
                }
              }
            }
          }
        }

			} // end of if(mState == STATE_RUNNING)
			
		}
	}

	/**
	 * Called from another thread; any value other than STATE_RUNNING makes the worker return at
	 * its next check.
	 */
	public void setCurrentState(int state)
	{
		mState = state;
	}
	
	public int getCurrentState()
	{
		return mState;
	}
}
