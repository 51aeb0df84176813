package comb.SportCam.golf;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import comb.SportCam.R;
import comb.gui.CustomVideoView;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class CaptureActivity extends Activity implements View.OnClickListener,View.OnTouchListener{
	MediaRecorder recorder;
	MediaPlayer mPlayer;
	SeekBar bar;
	TextView start;
	Button record,playbutton;
	database sdb;
	private String filename;
	final int[] COLOR_TABLE = {
			Color.RED,
			Color.YELLOW,
			Color.GREEN,
			Color.CYAN,
			Color.BLUE,
			Color.MAGENTA,
			Color.WHITE,
			Color.BLACK
	};
	AlertDialog.Builder color_dialog_builder = null;
	AlertDialog alertColorPickerDialog = null;
	ImageButton btn_color;
	static int color;
	CustomVideoView mVideoView;
	int length=0;
	File audiofile=null;
	private boolean mIsPanoramaLoading = false; 
	public static ArrayList<rectangle> storeforrectangle=null;
	public static ArrayList<storepoints> storeforcircle=null;
	public static ArrayList<storepointsforline> storeforline=null;
	public static ArrayList<Integer> colorforcircle=null,colorforrectangle = null,colorforline=null;
	public static List<Pair<Path, Integer>> paths=null;
	public static ArrayList<Pair<ArrayList<Point>, Integer>> path_points=null;
	public static ArrayList<Pair<Integer, Integer>> path_offsets=null;


	private void cloneFile(File src, File dst) throws IOException 
	{
	    FileInputStream inStream = new FileInputStream(src);
	    FileOutputStream outStream = new FileOutputStream(dst);
	    FileChannel inChannel = inStream.getChannel();
	    FileChannel outChannel = outStream.getChannel();
	    // transferTo may copy fewer bytes than requested in a single call. If it throws, neither
	    // stream is closed.
	    inChannel.transferTo(0, inChannel.size(), outChannel);
	    inStream.close();
	    outStream.close();
	}
	
	private void CreatePanoramaViewer() {
		// Marks the viewer as loading before it starts; it is launched for a result with request
		// code 0 and the current media path.
		mIsPanoramaLoading = true;
		Intent i = new Intent(this, PanoramaViewerAct.class);
		i.putExtra("MediaPath", filename);
		startActivityForResult(i, 0);
	}
	
	private void CreateColorPicker()
	{
		String cancel_str = getString(R.string.str_cancel);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);		            
    	View layout = inflater.inflate(R.xml.dialog_selectrer, (ViewGroup)findViewById(R.id.layout_root));
    	
    	GridView colorGridView = (GridView)layout.findViewById(R.id.colorSelectGridView);
    	
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1) {
    		@Override
    	    public View getView(int position, View convertView, ViewGroup parent) {
    			View view = super.getView(position, convertView, parent);
    			view.setBackgroundColor(COLOR_TABLE[position]);
    			return view;
    		}
        };
        // One empty entry is added per palette color, so the grid shows COLOR_TABLE.length cells
        // and each position maps straight to COLOR_TABLE.
        for (int i = 0; i < COLOR_TABLE.length; i++) {
    		adapter.add("");
    	}
        
        colorGridView.setAdapter(adapter);
        colorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
    				long arg3) {
    			// Sets the shared static color and gives the color button matching pressed and
    			// normal images. A color with no branch below leaves the button with an empty
    			// StateListDrawable.
    			color=COLOR_TABLE[arg2];
    			StateListDrawable states =new StateListDrawable();
    			Resources res=getResources();
    			if(color == Color.RED){
    				states.addState(new int[] {android.R.attr.state_pressed}, res.getDrawable(R.drawable.video_edit_color_red_h));
    				states.addState(new int[]{},res.getDrawable(R.drawable.video_edit_color_red_n));
    			}
    			else if(color == Color.YELLOW){
    				states.addState(new int[] {android.R.attr.state_pressed}, res.getDrawable(R.drawable.video_edit_color_yellow_h));
    				states.addState(new int[]{},res.getDrawable(R.drawable.video_edit_color_yellow_n));
    			}
    			else if(color == Color.GREEN){
    				states.addState(new int[] {android.R.attr.state_pressed}, res.getDrawable(R.drawable.video_edit_color_green_h));
    				states.addState(new int[]{},res.getDrawable(R.drawable.video_edit_color_green_n));
    			}
    			else if(color == Color.CYAN){
    				states.addState(new int[] {android.R.attr.state_pressed}, res.getDrawable(R.drawable.video_edit_color_skyblue_h));
    				states.addState(new int[]{},res.getDrawable(R.drawable.video_edit_color_skyblue_n));
    			}
    			
    			else if(color == Color.BLUE){
    				states.addState(new int[] {android.R.attr.state_pressed}, res.getDrawable(R.drawable.video_edit_color_blue_h));
    				states.addState(new int[]{},res.getDrawable(R.drawable.video_edit_color_blue_n));
    			}
    			else if(color == Color.MAGENTA){
    				states.addState(new int[] {android.R.attr.state_pressed}, res.getDrawable(R.drawable.video_edit_color_pink_h));
    				states.addState(new int[]{},res.getDrawable(R.drawable.video_edit_color_pink_n));
    			}
    			else if(color == Color.WHITE){
    				states.addState(new int[] {android.R.attr.state_pressed}, res.getDrawable(R.drawable.video_edit_color_white_h));
    				states.addState(new int[]{},res.getDrawable(R.drawable.video_edit_color_white_n));
    			}
    			else if(color == Color.BLACK){
    				states.addState(new int[] {android.R.attr.state_pressed}, res.getDrawable(R.drawable.video_edit_color_black_h));
    				states.addState(new int[]{},res.getDrawable(R.drawable.video_edit_color_black_n));
    			}
    			btn_color.setImageDrawable(states);
    			// Closes the picker once a color is chosen; the dialog is created after this
    			// listener, so the null check guards that ordering.
    			if (alertColorPickerDialog!=null){
    	    		alertColorPickerDialog.dismiss();
    	    	}
    		}
    	
	        });
        
        color_dialog_builder = new AlertDialog.Builder(this);
        color_dialog_builder.setView(layout);
        
        color_dialog_builder.setCancelable(true);
        
        color_dialog_builder.setNegativeButton(cancel_str, new DialogInterface.OnClickListener() {
        	        	
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				
			}
		});

        alertColorPickerDialog = color_dialog_builder.create();
        alertColorPickerDialog.show();
        
	}
	
	public void alert_ok_dialog(String title) {
		String title_string = title;
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        
        alt_bld.setMessage(title_string).setCancelable(true).
        setPositiveButton(getString(R.string.str_yes),
        new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
    	    }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				
			}
		});

		AlertDialog alert = alt_bld.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}
	
	private void DeleteCirclesFile() {
		String tmpFilesName = "circles.dat";
		String tmp_pkg_name = getPackageName();
		String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
		File tmp_circles_info_file = new File(internal_mem_dir + tmpFilesName);
		if (tmp_circles_info_file.exists()) {
			tmp_circles_info_file.delete();
		}
	}

	private void SaveCircles() {
		// When the list is empty nothing is written and any earlier circles.dat is left untouched;
		// DeleteCirclesFile is what clears it. A null list throws here.
		int circle_size = storeforcircle.size();
		if (circle_size>0) {
			String tmpFilesName = "circles.dat";
			String tmp_pkg_name = getPackageName();
			String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";

			// Any old file is removed first, so a save always starts from an empty file rather
			// than leaving stale lines behind.
			File tmp_circles_info_file = new File(internal_mem_dir + tmpFilesName);
			if (tmp_circles_info_file.exists()) {
				tmp_circles_info_file.delete();
			}

			FileOutputStream f_output = null;

			try {
				// If opening fails, f_output stays null and the write below throws
				// NullPointerException, which the IOException handler does not catch.
				f_output = openFileOutput(tmpFilesName, MODE_PRIVATE);
			} catch (IOException ex) {
				ex.printStackTrace();
			}catch (NullPointerException npe) {
				npe.printStackTrace();
			}

			try {
				// Header line: shape count, then the video view's width and height at save time,
				// so a reader can rescale the stored coordinates to another view size.
				f_output.write(String.format("%d,%d,%d\n", 
						circle_size, 
						mVideoView.getWidth(), 
						mVideoView.getHeight()
						).getBytes());

				for (int x = 0; x < storeforcircle.size(); x ++) {

					storepoints curPoints  = storeforcircle.get(x);
					int circleColor= colorforcircle.get(x);
					// Formats the ARGB int as eight hex digits and drops the first two (the alpha
					// byte), so Color.RED (0xffff0000) is stored as "ff0000". Every color is
					// written as exactly six hex digits.
					String circleColorStr = String.format("%08x", circleColor);
					circleColorStr = circleColorStr.substring(2);

					// One line per circle: centre x, centre y, radius, truncated to int, then the
					// six-digit color. Each circle reads its color from colorforcircle at the same
					// index, so the two lists must stay the same length and in step.
					f_output.write(String.format("%d,%d,%d,%s\n", 
							(int)curPoints.x3,
							(int)curPoints.y3,
							(int)curPoints.r,
							circleColorStr
							).getBytes());
					f_output.flush();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (f_output!=null) {
				try {
					f_output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	private void DeleteLinesFile() {
		String tmpFilesName = "lines.dat";
		String tmp_pkg_name = getPackageName();
		String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
		File tmp_lines_info_file = new File(internal_mem_dir + tmpFilesName);
		if (tmp_lines_info_file.exists()) {
			tmp_lines_info_file.delete();
		}
	}

	private void SaveLines() {
		int line_size = storeforline.size();
		if (line_size>0) {
			String tmpFilesName = "lines.dat";
			String tmp_pkg_name = getPackageName();
			String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";

			File tmp_lines_info_file = new File(internal_mem_dir + tmpFilesName);
			if (tmp_lines_info_file.exists()) {
				tmp_lines_info_file.delete();
			}

			FileOutputStream f_output = null;

			try {
				f_output = openFileOutput(tmpFilesName, MODE_PRIVATE);
			} catch (IOException ex) {
				ex.printStackTrace();
			}catch (NullPointerException npe) {
				npe.printStackTrace();
			}

			try {
				f_output.write(String.format("%d,%d,%d\n", 
						line_size, 
						mVideoView.getWidth(), 
						mVideoView.getHeight()
						).getBytes());

				for (int x = 0; x < storeforline.size(); x ++) {

					storepointsforline  curPoints  = storeforline.get(x);
					// colorforline must be parallel to storeforline; a shorter color list throws
					// IndexOutOfBoundsException partway through the file.
					int lineColor= colorforline.get(x);
					String lineColorStr = String.format("%08x", lineColor);
					lineColorStr = lineColorStr.substring(2);

					// One line per segment: x, y, x1, y1 as ints, then the six-digit color.
					f_output.write(String.format("%d,%d,%d,%d,%s\n", 
							(int)curPoints.x,
							(int)curPoints.y,
							(int)curPoints.x1,
							(int)curPoints.y1,
							lineColorStr
							).getBytes());
					f_output.flush();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (f_output!=null) {
				try {
					f_output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void DeleteRectanglesFile() {
		String tmpFilesName = "rectangles.dat";
		String tmp_pkg_name = getPackageName();
		String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
		File tmp_rectangles_info_file = new File(internal_mem_dir + tmpFilesName);
		if (tmp_rectangles_info_file.exists()) {
			tmp_rectangles_info_file.delete();
		}
	}

	private void SaveRectangles() {
		int rectangle_size = storeforrectangle.size();
		if (rectangle_size>0) {
			String tmpFilesName = "rectangles.dat";
			String tmp_pkg_name = getPackageName();
			String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";

			File tmp_rectangles_info_file = new File(internal_mem_dir + tmpFilesName);
			if (tmp_rectangles_info_file.exists()) {
				tmp_rectangles_info_file.delete();
			}

			FileOutputStream f_output = null;

			try {
				f_output = openFileOutput(tmpFilesName, MODE_PRIVATE);
			} catch (IOException ex) {
				ex.printStackTrace();
			}catch (NullPointerException npe) {
				npe.printStackTrace();
			}

			try {
				f_output.write(String.format("%d,%d,%d\n", 
						rectangle_size, 
						mVideoView.getWidth(), 
						mVideoView.getHeight()
						).getBytes());

				for (int x = 0; x < storeforrectangle.size(); x ++) {

					rectangle  curPoints  = storeforrectangle.get(x);
					// colorforrectangle must be parallel to storeforrectangle, index for index.
					int rectangleColor = colorforrectangle.get(x);
					String rectangleColorStr = String.format("%08x", rectangleColor);
					rectangleColorStr = rectangleColorStr.substring(2);

					// One line per rectangle: corners (x1, y1) and (x2, y2) as ints, then the
					// six-digit color.
					f_output.write(String.format("%d,%d,%d,%d,%s\n", 
							(int)curPoints.x1,
							(int)curPoints.y1,
							(int)curPoints.x2,
							(int)curPoints.y2,
							rectangleColorStr
							).getBytes());
					f_output.flush();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (f_output!=null) {
				try {
					f_output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void DeletePathsFile() {
		String tmpFilesName = "paths.dat";
		String tmp_pkg_name = getPackageName();
		String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
		File tmp_paths_info_file = new File(internal_mem_dir + tmpFilesName);
		if (tmp_paths_info_file.exists()) {
			tmp_paths_info_file.delete();
		}
	}

	private void SavePaths() {
		int path_size = paths.size();
		if (path_size>0) {
			String tmpFilesName = "paths.dat";
			String tmp_pkg_name = getPackageName();
			String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";

			File tmp_paths_info_file = new File(internal_mem_dir + tmpFilesName);
			if (tmp_paths_info_file.exists()) {
				tmp_paths_info_file.delete();
			}

			FileOutputStream f_output = null;

			try {
				f_output = openFileOutput(tmpFilesName, MODE_PRIVATE);
			} catch (IOException ex) {
				ex.printStackTrace();
			}catch (NullPointerException npe) {
				npe.printStackTrace();
			}

			try {
				// The header count is paths.size(), but the loop walks path_points, and
				// path_offsets is read at the same index. A path with no points writes no line, so
				// the count can be larger than the number of lines written.
				f_output.write(String.format("%d,%d,%d\n", 
						path_size, 
						mVideoView.getWidth(), 
						mVideoView.getHeight()
						).getBytes());

				// loop 1
				for (int x = 0; x < path_points.size(); x ++) {
					Pair<ArrayList<Point>, Integer> curPathInfo = path_points.get(x);					
					ArrayList<Point> curPoints = curPathInfo.first;
					int pathColor = curPathInfo.second;
					String pathColorStr = String.format("%08x", pathColor);
					pathColorStr = pathColorStr.substring(2);
					Pair<Integer, Integer> curOffset = path_offsets.get(x);

					// A path line is offset x, offset y, then every point as x,y pairs, then the
					// color, e.g. "3,4,10,20,11,21,ff0000". Its length varies with the number of
					// points, so a reader must take the last field as the color.
					if (curPoints.size()>=1) {

						f_output.write(String.format("%d,%d,", 
								curOffset.first,
								curOffset.second
								).getBytes());

						f_output.write(String.format("%d,%d", 
								curPoints.get(0).x,
								curPoints.get(0).y
								).getBytes());

						// loop 2
						for (int y = 1; y < curPoints.size(); y ++) {
							f_output.write(String.format(",%d,%d", 
									curPoints.get(y).x,
									curPoints.get(y).y
									).getBytes());
						}

						f_output.write(String.format(",%s\n", pathColorStr).getBytes());
						f_output.flush();
					}
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (f_output!=null) {
				try {
					f_output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected void addRecordingToMediaLibrary() {
		ContentValues values = new ContentValues(4);
	    long current = System.currentTimeMillis();
	    
	    values.put(MediaStore.Audio.Media.TITLE, "audio" + audiofile.getName());
	    // DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000.
	    values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
	    values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/3gp");
	    values.put(MediaStore.Audio.Media.DATA, audiofile.getAbsolutePath());
	    
	    
	    ContentResolver contentResolver = getContentResolver();
	    Log.i("enter"+contentResolver,"1111111"+values);
	    Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	    Uri newUri = contentResolver.insert(base, values);
	    Log.i("djfhdfhdf", ""+audiofile.getAbsolutePath());
	    // newUri is null if the insert fails, and the scan broadcast is then sent with no data.
	    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
	   
	} 

	
	private void playAudio(String rec) {	    
		mPlayer =new MediaPlayer();
		    	File mFile = new File(rec);	    	
		    	Log.i("...name..."+mFile.length(),""+mFile.getName());
		    	try {  
		    		FileInputStream fileInputStream = new FileInputStream (mFile);		     
		    	  mPlayer.reset();
		    	  mPlayer.setDataSource(fileInputStream.getFD());
		    	  mPlayer.prepare();		    	  
		    	  
		         }catch (FileNotFoundException e) {
		          e.printStackTrace();
		         Log.i("dfdf",""+e);
		   } catch (IllegalArgumentException e) {
		        e.printStackTrace();
		        Log.i("dfdf",""+e);
		   } catch (IllegalStateException e) {
		         e.printStackTrace();
		         Log.i("dfdf",""+e);
		   }catch (IOException e) {
		          e.printStackTrace();
		          Log.i("dfdf",""+e);
		   } 	    	
		    	// Resumes from length, the last stored position in milliseconds. If prepare failed
		    	// above, these calls run on an unprepared player and throw IllegalStateException.
		    	mPlayer.seekTo(length);
		    	mPlayer.start(); 	    		
		           // The time left to play, e.g. duration 10000 and length 4000 gives 6000. It
		           // sets both the delay for resetting length to 0 and the seek bar maximum.
		           int count = mPlayer.getDuration()-length;
		        Handler handler = new Handler();
		        
		        handler.postDelayed(new Runnable() {
		            @Override
		            public void run() {
		               length=0;
		            }
		        }, count);
		             
		       bar.setMax(count);
			   // Starts the progress loop through the shared handler. updateSeekProgress
			   // reschedules itself only while playback runs, so the loop ends on its own.
			   handler.postDelayed(r, 1);		  
		  
		  
		  mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) { 
			    playbutton.setBackgroundResource(R.drawable.stop_1);
				
			}
		});
		  
		}	
	
	
public void record(){
		
		File sampleDir = new File(Environment.getExternalStorageDirectory(), "VideoRecord10");
		if (!sampleDir.exists()) {
			sampleDir.mkdirs();
		}
		try {
			// Each recording gets a new unique file name that starts with "voice" and ends in
			// ".3gp", so earlier clips are never overwritten.
			audiofile = File.createTempFile("voice", ".3gp", sampleDir);
			
			Log.i("enter"+audiofile.getPath(),""+audiofile.getName());	
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			
	        recorder.setOutputFile(audiofile.getAbsolutePath());
		       recorder.prepare();
		       recorder.start();		  
		       
		       
		       // Records the video position at which this audio clip starts, both in sdb and in
		       // temp.videostartingtime, so the clip can later be matched to that point in the
		       // video.
		       int i1=mVideoView.getCurrentPosition();
				sdb.insert(i1);
				
				temp.videostartingtime.add(i1);
				
	    	  Log.i("start",""+recorder);
		}	
					
		
		
		catch (IOException e) {
	        Log.e("", "sdcard access error" + e);
		}
	}

private final Handler handler = new Handler();
private final Runnable r = new Runnable() {
    @Override
    public void run() {
    	updateSeekProgress();
    }
};
private void updateSeekProgress() {
 if (mPlayer.isPlaying()) {
  bar.setProgress((int)mPlayer.getCurrentPosition());
  // Reposts with a 1 ms delay, so the seek bar is updated about as fast as the main looper can
  // run.
  handler.postDelayed(r, 1);
 }
}
    



	

	 public void selfDestruct(View view) {
	 }
	 
	 @SuppressLint("NewApi")
	 @TargetApi(11)
	public void UI_colors(){	
	 }
	 
		@Override
		protected void onRestart() {
			super.onRestart();
		}
		

public Bitmap mergeBitmaps(Bitmap original,Bitmap overlay ) {
    
    // The result takes the size of original; any part of overlay outside those bounds is clipped,
    // and overlay is drawn on top at the same origin.
    Bitmap result = Bitmap.createBitmap(
    		original.getWidth(),
    		original.getHeight(),
        Bitmap.Config.ARGB_8888 );
    
    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    // Anti-aliasing gives a smoother result.
    paint.setAntiAlias(true);  

    canvas.drawBitmap(original, 0f, 0f, paint);
    canvas.drawBitmap(overlay, 0f, 0f, paint);
    
    return result;
}


	
	public String ConvertSecondsToString(int currentSeconds) {
		String retStr = "";
		// Splits a count of seconds into h:m:s; e.g. 3725 gives hour 1, min 2, sec 5, formatted
		// "01:02:05". Hours are not capped, so 360000 seconds prints "100:00:00", and a negative
		// input gives negative fields.
		int hour = (currentSeconds/60)/60;
		int min = ((currentSeconds-(hour*3600))/60);
		int sec = currentSeconds - (hour*3600) - (min*60);
		retStr = String.format("%02d:%02d:%02d", hour, min, sec);
		return retStr;
	}

}
