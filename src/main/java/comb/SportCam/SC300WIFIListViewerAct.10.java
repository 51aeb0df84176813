/*
 * Builds and serves a camera file list for a Wi-Fi viewer screen, and moves files between the
 * camera and the phone. GetFileInfoArray turns raw directory rows into four parallel lists (full
 * path, display name, type code, size), filtered by mFilterData, and then re-finds the highlighted
 * entry by path. Copy or move requests go through ExecuteFileOperation, which shows a progress
 * dialog and starts a ProgressThread posting to uiHandler. The HTTP helpers open authenticated
 * streams to the camera, and download_from_http_with_auth saves one stream to app-private storage.
 * The remaining helpers convert bytes to ints and scale bitmaps.
 */
package comb.SportCam;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaTimeoutException;
import comb.android.common.MutableBoolean;
import comb.gui.MultiProgressDialog;
import comb.gui.ProgressDialogListener;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SC300WIFIListViewerAct extends WIFIViewerActivity implements 
View.OnClickListener, AmbaDataExternalChangeListener
{
	private static final String TAG = SC300WIFIListViewerAct.class.getSimpleName();

	private WIFIFileManager mWIFIFileManager;
	private StorageManager mStorageManager;
	
	/**
	 * Parallel to mFileTypeArray, mFileViewableArray and mFileSizeArray: GetFileInfoArray adds to
	 * all four together, so one index picks the path, type, name and size of the same entry.
	 */
	private ArrayList<String> mFilePathArray;
	private ArrayList<Integer> mFileTypeArray;
	private ArrayList<String> mFileViewableArray;
	private ArrayList<Long> mFileSizeArray;
	/**
	 * Bit mask: bit 1 lets .mp4 entries into the list and bit 2 lets .jpg entries in; other
	 * extensions ignore it.
	 */
	private int mFilterData;
	/**
	 * -1 means nothing is highlighted; otherwise an index into mFilePathArray whose path is kept
	 * in mHighlightString.
	 */
	private int mHighlightIndex;
	private String mHighlightString;
	private ListView mListView;

	private String mAuthIdStr;
	private String mAuthPasswordStr;
	/**
	 * Port used with the host in the AuthScope of both HTTP helpers, so the credentials apply only
	 * to that host and port.
	 */
	private int mWifiPortVal;
	private ProgressDialog	progress_dialog = null;
	private ProgressThread	mProgressThread = null;
	private MultiProgressDialog	multi_progress_dialog = null;
	
	/**
	 * Rows are read as [0] directory, [1] file name, [2] size as a decimal string parsed by
	 * Long.valueOf. A null array leaves all lists empty, while an empty array adds one "(No File)"
	 * placeholder of type 10 and size 0.
	 */
	private void GetFileInfoArray(String[][] tmp_file_data)
	{
		if (mFilePathArray.size() > 0)
			mFilePathArray.clear();
		if (mFileTypeArray.size() > 0)
			mFileTypeArray.clear();
		if (mFileViewableArray.size() > 0)
			mFileViewableArray.clear();
		if (mFileSizeArray.size() > 0)
			mFileSizeArray.clear();

		long current_time = LiveViewAct2.getTickCount();

		if (tmp_file_data != null )
		{
			if ((tmp_file_data.length == 0))
			{
				mFilePathArray.add("(No File)");
				mFileViewableArray.add("(No File)");
				mFileTypeArray.add( Integer.valueOf(10) );
				mFileSizeArray.add( Long.valueOf(0) );
			}
			else
			{
				for (int i = 0; i < tmp_file_data.length; i++)
				{
					if ((tmp_file_data[i][0] != null) && (tmp_file_data[i][1] != null))
					{
						String tmpDirectoryStr = tmp_file_data[i][0].toString();
						String tmpFileStr = tmp_file_data[i][1].toString();
						if(tmpFileStr.equals("dsp.log"))
							continue;
					}

					// Rows with no name are dropped, as are rows named "dsp.log".
					if (tmp_file_data[i][1] == null)
						continue;
					
					String file_path = tmp_file_data[i][1].toString();

					if(file_path.equals("dsp.log"))
						continue;
					
					// The extension keeps its dot and is matched case-sensitively, so "a.MP4"
					// falls into the unfiltered branch and gets type 8.
					int dotPos = file_path.lastIndexOf(".");
					String extension = "";

					if(dotPos != -1)
					{
						extension = file_path.substring(dotPos);
					}

					if ((0 == extension.compareTo(".mp4")) || (0 == extension.compareTo(".jpg")))
					{
						String file_dir_path = tmp_file_data[i][0].toString();
						String file_name = glob_application.ExtractFileName(file_path);

						if (0 == extension.compareTo(".mp4"))
						{							
							// An .mp4 equal to the file manager's cut path gets type 12 and any
							// other .mp4 gets type 1; the .jpg branch below uses 13 and 2 the same
							// way.
							if ((mFilterData & 1) != 0)
							{
								String cut_path = mWIFIFileManager.GetCutPath();
								if (0 == file_path.compareTo(cut_path) )
								{
									
									mFileViewableArray.add(file_name);
									mFileSizeArray.add( Long.valueOf(tmp_file_data[i][2]) );
									
									// A root directory "/" is not doubled: ("/", "a.mp4") gives
									// "/a.mp4", and ("/DCIM", "a.mp4") gives "/DCIM/a.mp4".
									if (file_dir_path.equals("/")) 
									{
										mFilePathArray.add("/" + file_path);
									} 
									else 
									{
										mFilePathArray.add(file_dir_path + "/" + file_path);
									}

									mFileTypeArray.add(Integer.valueOf(12));	
								}
								else
								{
									mFileViewableArray.add(file_name);
									mFileSizeArray.add( Long.valueOf(tmp_file_data[i][2]) );
									
									if (file_dir_path.equals("/")) 
									{
										mFilePathArray.add("/" + file_path);
									} 
									else 
									{
										mFilePathArray.add(file_dir_path+ "/" + file_path);
									}
									mFileTypeArray.add(Integer.valueOf(1));
								}
							}
						}
						else if (0 == extension.compareTo(".jpg"))
						{
							if ((mFilterData & 2) != 0)
							{
								String cut_path = mWIFIFileManager.GetCutPath();
								if (0 == file_path.compareTo(cut_path) )
								{
									mFileViewableArray.add(file_name);
									mFileSizeArray.add( Long.valueOf(tmp_file_data[i][2]) );
									if (file_dir_path.equals("/")) 
									{
										mFilePathArray.add("/" + file_path);
									} 
									else 
									{
										mFilePathArray.add(file_dir_path+ "/" + file_path);
									}
									mFileTypeArray.add(Integer.valueOf(13));	
								}
								else
								{
									mFileViewableArray.add(file_name);
									mFileSizeArray.add( Long.valueOf(tmp_file_data[i][2]) );
									if (file_dir_path.equals("/")) 
									{
										mFilePathArray.add("/" + file_path);
									} 
									else 
									{
										mFilePathArray.add(file_dir_path+ "/" + file_path);
									}
									mFileTypeArray.add(Integer.valueOf(2));
								}
							}
						}
					}
					else
					{
						// Any other entry is listed regardless of the filter
						mFileSizeArray.add( Long.valueOf(tmp_file_data[i][2]) );
						String file_dir_path = tmp_file_data[i][0].toString();
						if (file_dir_path.equals("/")) 
						{
							mFilePathArray.add("/" + file_path);
						} 
						else 
						{
							mFilePathArray.add(file_dir_path + "/" + file_path);
						}
						String file_name = glob_application.ExtractFileName(file_path);
						mFileViewableArray.add(file_name);
						mWIFIFileManager.GetCutPath();
						mFileTypeArray.add(Integer.valueOf(8));
					}
				}
			}
		}
		
		long finish_time = LiveViewAct2.getTickCount();
		Log.e(TAG, String.format("GetFileInfoArray time = %d", (int) (finish_time - current_time)));
		
		// After a rebuild the saved index may point at another file. Example: the highlight was
		// "/DCIM/b.jpg" at index 1, and a new file now sits at index 1. The loop finds b.jpg at
		// index 2 and moves the index there; if the path is gone, both fields are cleared. An
		// index past the end is only logged and left as it is.
		if ( (mHighlightIndex != -1) && (mHighlightString != null) )
		{
			int totalCount = mFilePathArray.size();
			if (mHighlightIndex < totalCount)
			{
				String currentPathStr = mFilePathArray.get(mHighlightIndex);
				if (!mHighlightString.equals(currentPathStr))
				{
					boolean matched = false;
					int totalSize = mFilePathArray.size();
					for (int x = 0; x < totalSize; x++)
					{
						String pathStr = mFilePathArray.get(x);
						if (pathStr.equals(mHighlightString))
						{
							mHighlightIndex = x;
							matched = true;
							break;
						}
					}

					if (!matched)
					{
						mHighlightIndex = -1;
						mHighlightString = null;
					}
				}
			}
			else
			{
				Log.e(TAG, "passed index out of bound");
			}
		}
	}
	
	/**
	 * Returns 0 unless a cut/save path list or a single cut/save path is pending and emulated
	 * internal storage exists. In that case the file manager decides the result, with the list
	 * case tested first.
	 */
	private int checkSameFileExistInMemory()
	{
		int result = 0;
		
		if ((mWIFIFileManager.IsCutPathListExist()) || (mWIFIFileManager.IsSavePathListExist()) )
		{
			if (mStorageManager.IsEmulatedInternalStorageExist())
			{
				result = mWIFIFileManager.IsSameFileListExistInMemory(true);
			}
		}
		else if ( (mWIFIFileManager.IsSavePathExist()) || (mWIFIFileManager.IsCutPathExist()) )
		{
			if (mStorageManager.IsEmulatedInternalStorageExist())
			{
				result = mWIFIFileManager.IsSameFileListExistInMemory(true);
			}
		}
		
		return result;
	}
	
	/**
	 * Same checks as checkSameFileExistInMemory, but the comparison is made against path_str.
	 */
	private int checkSameFileExistInPath(String path_str)
	{
		int result = 0;
			
		if ((mWIFIFileManager.IsCutPathListExist()) || (mWIFIFileManager.IsSavePathListExist()) )
		{
			if (mStorageManager.IsEmulatedInternalStorageExist())
			{
				result = mWIFIFileManager.IsSameFileListExistInPath(true, path_str);
			}
		}
		else if ( (mWIFIFileManager.IsSavePathExist()) || (mWIFIFileManager.IsCutPathExist()) )
		{
			if (mStorageManager.IsEmulatedInternalStorageExist())
			{
				result = mWIFIFileManager.IsSameFileListExistInPath(true, path_str);
			}
		}
		
		return result;	
	}
	
	/**
	 * A pending path list gets a MultiProgressDialog, whose cancel button calls setCancel on the
	 * thread. A single pending path gets a horizontal ProgressDialog with the copy message for
	 * option 11 or the move message for option 12, and its button calls stop_operation. Only the
	 * single-path thread receives newPath. Nothing starts when neither kind of path is pending.
	 */
	private void ExecuteFileOperation(int option, final String newPath)
	{
		if ( (mWIFIFileManager.IsCutPathListExist()) || (mWIFIFileManager.IsSavePathListExist()) )
		{
			multi_progress_dialog = new MultiProgressDialog(SC300WIFIListViewerAct.this, getString(R.string.backup_copy_text));
				
			if ((mWIFIFileManager.IsCutPathListExist()) || (mWIFIFileManager.IsSavePathListExist()) )
			{
				if (option == 11)
				{
				}
				else
				{
				}
			}

			multi_progress_dialog.setCancelable(false);
			String str_no = getString(R.string.str_no);
			multi_progress_dialog.setOnClickListener(new ProgressDialogListener(){
				@Override
				public void onClick(AlertDialog button) 
				{
					mProgressThread.setCancel();
					multi_progress_dialog.dismiss();
				}});
				
			multi_progress_dialog.show();

			// The thread is created after the dialog is shown, and the cancel listener reads
			// mProgressThread only when clicked, so it acts on the thread started here.
			mProgressThread = new ProgressThread(uiHandler, option);
			mProgressThread.start();
		}
		else if ( (mWIFIFileManager.IsSavePathExist()) || (mWIFIFileManager.IsCutPathExist()) )
		{
			progress_dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
			progress_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                
			if ((mWIFIFileManager.IsCutPathExist()) || (mWIFIFileManager.IsSavePathExist()) )
			{
				if (option == 11)
				{
					String help_text = getString(R.string.backup_copy_text);
					progress_dialog.setMessage(help_text);
				}
				else if (option == 12)
				{
					String help_text = getString(R.string.backup_move_text);
					progress_dialog.setMessage(help_text);
				}
			}

			progress_dialog.setCancelable(false);
			String str_no = getString(R.string.str_no);
			progress_dialog.setButton(str_no, new DialogInterface.OnClickListener() 
			{
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {
                	mProgressThread.stop_operation();
                	progress_dialog.dismiss();
                }
            
			});
			progress_dialog.show();
			
			mProgressThread = new ProgressThread(uiHandler, option);
			mProgressThread.setNewPath(newPath);
			mProgressThread.start();
		}
	}
	
	/**
	 * ListView children exist only for visible rows, so the adapter index is shifted by the first
	 * visible position. Off-screen rows give a null view and are skipped; their style comes from
	 * the adapter when they are next bound.
	 */
	private void HighLightView(int index, boolean highlight)
	{
		int total = mListView.getCount();
		if (index < total)
		{
			View v = mListView.getChildAt(index - mListView.getFirstVisiblePosition());
			if (v != null)
			{
				TextView t = (TextView) v.findViewById(R.id.label);
				if (highlight)
				{
					t.setTypeface(null, Typeface.BOLD);
				}
				else
				{
					t.setTypeface(null, Typeface.NORMAL);	
				}
			}
		}	
	}


	
	/**
	 * Shows a message-only dialog whose OK button does nothing beyond the default dismiss; a
	 * back-press cancel dismisses it as well.
	 */
	public void alert_ok_dialog(String title_string)
	{
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(SC300WIFIListViewerAct.this);
		alt_bld.setMessage(title_string)
		       .setCancelable(true)
		       .setPositiveButton(getString(R.string.str_yes),  new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		           }        	   
		    })
		   .setOnCancelListener(new DialogInterface.OnCancelListener() {
			    public void onCancel(DialogInterface dialog) {
			    	dialog.dismiss();
			    }
			});
		AlertDialog alert = alt_bld.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}
	
	public void alert_ok_title_body_dialog(String title_string, String body_string)
	{
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(SC300WIFIListViewerAct.this);
		alt_bld.setTitle(title_string);
		alt_bld.setMessage(body_string)
		       .setCancelable(true)
		       .setPositiveButton(getString(R.string.str_yes),  new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		           }        	   
		    })
		   .setOnCancelListener(new DialogInterface.OnCancelListener() {
			    public void onCancel(DialogInterface dialog) {
			    	dialog.dismiss();
			    }
			});
		AlertDialog alert = alt_bld.create();
		alert.show();
	}
	
	/**
	 * Returns the response body stream, or null if the request or body access fails. The caller
	 * must close the stream.
	 */
	private InputStream get_web_auth(String ip_str, String file_address)
	{
		InputStream content = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getCredentialsProvider()
		    .setCredentials(
		        new AuthScope(ip_str, mWifiPortVal),  
		        new UsernamePasswordCredentials(mAuthIdStr,  mAuthPasswordStr)
		); 
		
		HttpGet httpget = new HttpGet(file_address);
		httpget.setHeader("Cache-Control", "no-cache");
		HttpResponse response;
		try {
			response = httpclient.execute(httpget);
		} catch (ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return content;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return content;
		}
		      
		try {
			content = response.getEntity().getContent();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return content;
	}
	
	/**
	 * Checks the cancel flag before the request, after it and after opening the body, returning
	 * null as soon as the flag is set. A null result therefore means either failure or
	 * cancellation.
	 */
	private InputStream get_web_auth_cancelable(String ip_str, String file_address, MutableBoolean cancel_oper)
	{
		InputStream content = null;

		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getCredentialsProvider()
		    .setCredentials(
		        new AuthScope(ip_str, mWifiPortVal),  
		        new UsernamePasswordCredentials(mAuthIdStr,  mAuthPasswordStr)
		); 
		
		HttpGet httpget = new HttpGet(file_address);
		httpget.setHeader("Cache-Control", "no-cache");
		
		if (cancel_oper.getBoolean())
		{
			return null;
		}
		HttpResponse response;		
		try {
			response = httpclient.execute(httpget);
		} catch (ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		}
		      
		if (cancel_oper.getBoolean())
		{
			return null;
		}
		try 
		{
			content = response.getEntity().getContent();
		} 
		catch (IllegalStateException e)
		{
			e.printStackTrace();
			return null;
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		
		if (cancel_oper.getBoolean())
		{
			return null;
		}
			
		return content;
	}
	
	/**
	 * Returns 0 on success and -1 if the stream could not be opened or a read/write failed.
	 * MODE_PRIVATE replaces any existing file of that name in the app's files directory. Reads go
	 * through a 64 KiB buffer until read returns -1.
	 */
	public int download_from_http_with_auth(String ip_str, String file_address, String local_file_name, int type, long total_size)
	{
		InputStream in = null;
		FileOutputStream f_output = null;
		OutputStream out = null;

		in = get_web_auth(ip_str, file_address);

		if (in == null)
		{
			return -1;
		}
	
		try 
		{			
			f_output = openFileOutput(local_file_name, Context.MODE_PRIVATE);
			out = new BufferedOutputStream(f_output);
			byte[] buf = new byte[65536];
			for (;;) 
			{
				int len = in.read(buf);
				if (len == -1) 
				{
					break;
				}
				
				Log.e("TMP", new String(buf));
				
				out.write(buf, 0, len);
			}
		} 
		catch (FileNotFoundException e) 
		{
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		} 
		catch (IOException e) 
		{
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		}
		finally 
		{
			// The finally block closes the input and both output layers on every path, including
			// the early -1 returns, and ignores close errors.
			try 
			{
				if (in != null) 
				{
					in.close();
				}
				if (out != null) 
				{
					out.close();
				}
				if (f_output != null) 
				{
					f_output.close();
				}
			} 
			catch (IOException e) 
			{
			}
		}	
		
		return 0;
	}

	public int WakeUpAmbaJpegService() throws AmbaTimeoutException {
		return 0;
	}

	public int MakeAmbaJpegServiceSleep() throws AmbaTimeoutException {
		return 0;
	}
	

	/**
	 * Uses the last four bytes of b, zero-padding on the left when b is shorter. Example: {0x01,
	 * 0x02} becomes {0, 0, 1, 2}, giving 258 big-endian or 33619968 little-endian. An empty array
	 * gives 0, and for longer arrays the leading bytes are ignored.
	 */
	public int ByteArrayToInt(byte[] b, int msbFirst) {
		// msbFirst == 0 is Little Endian
		ByteBuffer byteBuffer = ByteBuffer.allocate(4);
		int length = b.length;
		byte[] c = new byte[4];
		for (int i = 0; i < 4; i++) {
			if (length + i < 4)
				c[i] = 0;
			else
				c[i] = b[length + i - 4];
		}
		ByteBuffer buff = ByteBuffer.wrap(c);
		if (msbFirst == 0)
			buff.order(ByteOrder.LITTLE_ENDIAN);
		else
			buff.order(ByteOrder.BIG_ENDIAN);
		return buff.getInt();
	}

	/**
	 * Lowest byte first: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}. ByteArrayToInt with msbFirst
	 * 0 turns this back into the same value.
	 */
	private final byte[] IntToByteArray(int value) {
		byte[] str = new byte[4];

		str[0] = (byte) value;
		str[1] = (byte) (value >>> 8);
		str[2] = (byte) (value >>> 16);
		str[3] = (byte) (value >>> 24);

		return str;
	}
	
	/**
	 * Only enlarges the image: the longer side is raised to maxResolution and the other side is
	 * scaled by the same ratio and truncated. Example: 640x480 with max 1280 gives a ratio of 2.0
	 * and 1280x960. Images already at or above maxResolution keep their size, and square images
	 * take the height branch.
	 */
	public Bitmap resizeBitmapImage(Bitmap bitmapImage, int maxResolution)
	{
		 int originalWidth = bitmapImage.getWidth();
		 int originalHeight = bitmapImage.getHeight();
		 int newWidth = originalWidth;
		 int newHeight = originalHeight;

		 // If the longer side is below maxResolution, scale up to it, keeping the aspect ratio
		 if (originalWidth > originalHeight) {
		  if (maxResolution > originalWidth) {
			  float ratio = (float)maxResolution / (float)originalWidth;
		   newHeight = (int)((float)originalHeight*ratio);
		   newWidth = maxResolution;
		  }
		 } else {
		  if (maxResolution > originalHeight) {
			  float ratio = (float)maxResolution / (float)originalHeight;
		   newWidth = (int)((float)originalWidth*ratio);
		   newHeight = maxResolution;
		  }
		 }

		 return Bitmap.createScaledBitmap(bitmapImage, newWidth, newHeight, true);
	}
}
