package comb.SportCam.golf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.Point;
import android.os.PowerManager;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import comb.SportCam.R;
import comb.gui.CustomRangeSeekBar;
import comb.gui.CustomVideoView;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CaptureActivity extends Activity implements View.OnClickListener, View.OnTouchListener 
{
    public static final String TAG = CaptureActivity.class.getSimpleName();

    public static ArrayList<rectangle> storeforrectangle = null;
    public static ArrayList<storepoints> storeforcircle = null;
    public static ArrayList<storepointsforline> storeforline = null;
    public static ArrayList<Integer> colorforcircle = null;
    public static ArrayList<Integer> colorforrectangle = null;
    public static ArrayList<Integer> colorforline = null;
    public static List<Pair<Path, Integer>> paths = null;
    public static ArrayList<Pair<ArrayList<Point>, Integer>> path_points = null;
    public static ArrayList<Pair<Integer, Integer>> path_offsets = null;
    public static ArrayList<String> delete = new ArrayList<String>();

    ImageButton btn_color;
    ImageButton btn_draw;
    ImageButton btn_move;
    Button btn_pause;
    Button btn_play;
    ImageButton btn_undo;
    ImageButton btn_undo_all;
    ToggleButton btn_video_drawing;
    ToggleButton btn_video_extract;
    ToggleButton btn_video_panorama;
    Button cancel;
    private String filename;
    LinearLayout layout_pause;
    LinearLayout layout_play;
    CustomRangeSeekBar<Long> mCustomRangeSeekBar;
    private ProgressDialog mProgressDialog;
    long mRangeMax;
    long mRangeMin;
    TextView mTitleView;
    CustomVideoView mVideoView;
    MultitouchView multitouchview;
    Button save;
    TextView start;
    boolean stopflag = false;
    int length = 0;
    private VideoCheckAsyncTask mVideoCheckAsyncTask = null;
    private boolean mIsProgressDialogWorkingFlag = false;
    private EncodingProgressThread mEncodingProgressThread = null;
    private ImageExtractorThread mImageExtractorThread = null;
    private PrevSeekThread mPrevSeekThread = null;
    private NextSeekThread mNextSeekThread = null;
    private LiveSeekThread mLiveSeekThread = null;
    private boolean mIsGuiFinished = false;
    private Lock seek_lock = null;
    private int mVideoEditMode = 0;
    private boolean mIsPanoramaLoading = false;
    private boolean mIsPrevButtonPressedNow = false;
    private boolean mIsNextButtonPressedNow = false;
    private PowerManager.WakeLock mWakeLock = null;

	public void initialize()
	{
		mIsGuiFinished = false;
		storeforrectangle = new ArrayList<rectangle>();
		storeforcircle = new ArrayList<storepoints>();
		storeforline = new ArrayList<storepointsforline>();
		paths = new ArrayList<Pair<Path, Integer>>();
		path_points = new ArrayList<Pair<ArrayList<Point>, Integer>>();
		path_offsets = new ArrayList<Pair<Integer, Integer>>();
		colorforcircle = new ArrayList<Integer>();
		colorforrectangle = new ArrayList<Integer>();
		colorforline = new ArrayList<Integer>();
		seek_lock = new ReentrantLock();
	}
	   
    @Override
    protected void onPause() {
        super.onPause();

        // The wake lock is released here and taken again in onResume, so it is held only while the
        // screen is in the foreground.
        if (mWakeLock != null) mWakeLock.release();

        int mode = this.mVideoEditMode;

        btn_draw.setVisibility(View.INVISIBLE);
        btn_color.setVisibility(View.INVISIBLE);
        btn_move.setVisibility(View.INVISIBLE);
        btn_undo.setVisibility(View.INVISIBLE);
        btn_undo_all.setVisibility(View.INVISIBLE);

        save.setText(getString(R.string.video_edit_save));
        temp.delete.clear();

        if(colorforcircle != null) colorforcircle.clear();
        if(colorforrectangle != null) colorforrectangle.clear();
        if(colorforline != null) colorforline.clear();            
        if(storeforrectangle != null) storeforrectangle.clear();
        if(storeforcircle != null) storeforcircle.clear();
        if(colorforcircle != null) colorforcircle.clear();
        if(colorforline != null) colorforline.clear();
        if(colorforrectangle != null) colorforrectangle.clear();
        if(storeforline != null)  storeforline.clear();
        if(paths != null) paths.clear();
        if(path_points != null) path_points.clear();
        if(path_offsets != null) path_offsets.clear();

        DeleteLinesFile();
        DeleteCirclesFile();
        DeleteRectanglesFile();
        DeletePathsFile();

        if (mCustomRangeSeekBar != null)
        {
            mCustomRangeSeekBar.setRangeVisible(true);
            mTitleView.removeCallbacks(onEverySecond);
        }
        if (mVideoView != null) 
        {
            mVideoView.stopPlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mWakeLock != null) mWakeLock.acquire();

        int mode = this.mVideoEditMode;

        mCustomRangeSeekBar.setMinMaxMid(0L, 100L, 0L);
        mCustomRangeSeekBar.setSelectedMinValue(0L);
        mCustomRangeSeekBar.setSelectedMaxValue(100L);
        mCustomRangeSeekBar.setSelectedMidValue(0L);

        // The lock is created again if it is missing, in case this method runs before
        // initialize().
        if(seek_lock==null)
        	seek_lock = new ReentrantLock();

        mVideoView.setVideoPath(filename);
        
        File tmpFile = new File(filename);

        mTitleView.setText(tmpFile.getName());
        
        mVideoView.requestFocus();
        mVideoView.prepared();

        // Edit mode 0 checks the extract toggle and mode 1 checks the drawing toggle. Any other
        // value checks the panorama toggle.
        if (this.mVideoEditMode == 0)
        {
        	btn_video_panorama.setChecked(false);
        	btn_video_drawing.setChecked(false);
        	btn_video_extract.setChecked(true);
        }
        else if (this.mVideoEditMode == 1)
        {
        	btn_video_panorama.setChecked(false);
        	btn_video_drawing.setChecked(true);
        	btn_video_extract.setChecked(false);
        }
        else
        {
        	btn_video_panorama.setChecked(true);
        	btn_video_drawing.setChecked(false);
        	btn_video_extract.setChecked(false);
        }
        
        multitouchview.invalidate();

        // A new check task is started on every resume with the current file, and it reports back
        // through the shared handler.
        mVideoCheckAsyncTask = new VideoCheckAsyncTask();
        mVideoCheckAsyncTask.SetHandler(MultiPurposeActivityHander, filename);
        mVideoCheckAsyncTask.execute();
    }

    @Override
    public void finish()
    {
        mIsGuiFinished = true; 
        mIsPrevButtonPressedNow = false;
        mIsNextButtonPressedNow = false;
        
        // The one-second title updater is removed first so it cannot run while the threads are
        // being stopped.
        mTitleView.removeCallbacks(onEverySecond);
        
        if (mPrevSeekThread != null)
        {
            mPrevSeekThread.Quit();
            try {
                mPrevSeekThread.interrupt();
                mPrevSeekThread.join();
            }
            catch (java.lang.InterruptedException e) { e.printStackTrace(); }
        }
        if (mNextSeekThread != null)
        {
            mNextSeekThread.Quit();
            try {
                mNextSeekThread.interrupt();
                mNextSeekThread.join();
            }
            catch (java.lang.InterruptedException e) { e.printStackTrace(); }
        }

        if ( mLiveSeekThread != null )
        {
            mLiveSeekThread.Quit();
            try { 
                mLiveSeekThread.interrupt();
                mLiveSeekThread.join();
                mLiveSeekThread = null;
            }
            catch (java.lang.InterruptedException e) { e.printStackTrace(); }
        }
        
		if(mEncodingProgressThread != null)
		{
			mEncodingProgressThread.Quit();
			try {	
				mEncodingProgressThread.interrupt();
				mEncodingProgressThread.join();
			} 
			catch (java.lang.InterruptedException e) { e.printStackTrace(); }
		}

        if ( mImageExtractorThread != null )
        {
            mImageExtractorThread.Quit();
			try {	
				mImageExtractorThread.interrupt();
				mImageExtractorThread.join();
			} 
			catch (java.lang.InterruptedException e) { e.printStackTrace(); }
        }

        if (mVideoCheckAsyncTask != null) mVideoCheckAsyncTask.onCancelled();

        if (mVideoView != null) { 
            mVideoView.stopPlayback();
            mVideoView = null;
        }

        // The shared static lists are set to null so that nothing keeps the drawn data from a
        // finished screen. initialize() has to run again before they are used, and other code has
        // to check them for null.
        storeforrectangle = null;
		storeforcircle = null;
		storeforline = null;
		paths = null;
		path_points = null;
		path_offsets = null;

		colorforcircle = null;
		colorforrectangle = null;
		colorforline = null;
		
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return (true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // A result code of 8011 means the child screen asked this screen to close as well, so the
	    // same code is passed back to whoever started this activity.
	    if( resultCode == 8011 )			// Finish 
	    {
			Intent i = new Intent();
			setResult(8011, i);
			finish();
	    }
	    else if( resultCode == 10020 )
	    {
			save.setText(getString(R.string.video_panorama_preview));
			mIsPanoramaLoading = false;
	    }
	}
    
    public void ExecuteDrawingCutting()
    {
    	// The drawn shapes are written out before encoding starts, so the encoding thread sees the
    	// current overlay.
    	SaveCircles();
    	SaveLines();
    	SaveRectangles();
    	SavePaths();

        String tmp_pkg_name = getPackageName();
        String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files";

        File tmpFile = new File(filename);
        
		String currentFolder = tmpFile.getParent();
		String currentFileName = tmpFile.getName(); 
		
        // The extension is cut only when the dot comes after the first character, so a name such
        // as ".hidden" stays whole.
        int pos = currentFileName.lastIndexOf(".");
        if (pos > 0) currentFileName = currentFileName.substring(0, pos);

        Calendar cal = Calendar.getInstance();
        Date tmpDate = cal.getTime();

        // The output name is the source name without its extension plus month, day, hour, minute
        // and second, each padded to two digits. For example "swing.mp4" saved on 3 March at
        // 09:05:07 becomes "swing_0303090507.mp4" in the same folder. Two saves within the same
        // second map to the same name.
        String resultFullPathStr = String.format("%s/%s_%02d%02d%02d%02d%02d.mp4",
                currentFolder, currentFileName, tmpDate.getMonth()+1, tmpDate.getDate(), 
                tmpDate.getHours(), tmpDate.getMinutes(), tmpDate.getSeconds());
        
        // An older file with the same name is removed first so the encoder does not write on top
        // of it.
        File tmp_result_video = new File(resultFullPathStr);
        if (tmp_result_video.exists()) tmp_result_video.delete();
        
        this.mIsProgressDialogWorkingFlag = true;
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(getString(R.string.saving_the_editted_file));
        if (resultFullPathStr != null)
        {
            if (resultFullPathStr.contains("/"))
            {
                String[] tmpStr = resultFullPathStr.split("/");
                String fileNameStr = tmpStr[ tmpStr.length-1 ];
                mProgressDialog.setMessage(fileNameStr);
            }
            else
            {
                mProgressDialog.setMessage(resultFullPathStr);
            }
        }
        else
        {
            mProgressDialog.setMessage(resultFullPathStr);
        }
        
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setProgress(1);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.str_no), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) { 
		        // Pressing the negative button asks the encoder to stop through setCancelEncode(1)
		        // rather than stopping the thread directly.
		        setCancelEncode(1);
		        dialog.cancel(); 
		    }
		});
		mProgressDialog.show();

		mEncodingProgressThread = new EncodingProgressThread(null, 0);
		mEncodingProgressThread.setPath(internal_mem_dir, filename, resultFullPathStr);
		mEncodingProgressThread.setMinMaxTime(mRangeMin, mRangeMax);
		mEncodingProgressThread.start();
    }
    
    public void ExecutePanoramaExtraction(int panoramaType)
    {
    	stopflag = true;
		btn_pause.setClickable(false);
		btn_play.setClickable(true);
		mVideoView.stopPlayback();

		this.mIsProgressDialogWorkingFlag = true;
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(getString(R.string.in_processing));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setProgress(1);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.str_no), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) { 
		    	// Pressing cancel only asks the extractor to quit. The thread stays referenced
		    	// until finish() joins it.
		    	if(mImageExtractorThread != null) mImageExtractorThread.Quit();
		        dialog.cancel(); 
		    }
		});
		mProgressDialog.show();
	
		mImageExtractorThread = new ImageExtractorThread(MultiPurposeActivityHander, -1);
		mImageExtractorThread.setPath(filename);
		mImageExtractorThread.setStartEndTime(mRangeMin, mRangeMax);
		mImageExtractorThread.setMatrixType(panoramaType);
		mImageExtractorThread.start();
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent evt) 	//MotionEvent 발생할 때 호출되는 Callback 메서드
	{
		int tmpid = v.getId(); 	

		if (tmpid == R.id.btn_prev)
		{
		    switch(evt.getAction()) 
	        {
                case MotionEvent.ACTION_DOWN: 
                    Log.e(TAG, "Down");
                    mIsPrevButtonPressedNow = true;
                    mVideoView.prev();
                    break;
                case MotionEvent.ACTION_UP:
                    Log.e(TAG, "Up");
                    mIsPrevButtonPressedNow = false;

            		btn_pause.setClickable(false);
            		btn_play.setClickable(true);

                    btn_play.setVisibility(View.VISIBLE);
                    btn_pause.setVisibility(View.GONE);
                    layout_pause.setVisibility(View.GONE);
                    layout_play.setVisibility(View.VISIBLE);

                    break;
	        }
		} 
		else if (tmpid == R.id.btn_next)
		{
		    switch(evt.getAction()) 
	        {
                case MotionEvent.ACTION_DOWN: 
                    Log.e(TAG, "################################Down");
                    mIsNextButtonPressedNow = true;
                    mVideoView.next();
                    break;
                case MotionEvent.ACTION_UP:
                    Log.e(TAG, "Up");
                    mIsNextButtonPressedNow = false;

            		btn_pause.setClickable(false);
            		btn_play.setClickable(true);

                    btn_play.setVisibility(View.VISIBLE);
                    btn_pause.setVisibility(View.GONE);
                    layout_pause.setVisibility(View.GONE);
                    layout_play.setVisibility(View.VISIBLE);
		    	
                    break;
	        }
		}
		
		return false; 
	}

    PopupWindow mDrawSelectPopup = null;
    
    ImageButton btn_draw_rect;
    ImageButton btn_draw_circle;
    ImageButton btn_draw_line;
    ImageButton btn_draw_free;
	Point p;

	private void showSelectDiagramPopup(Activity context) 
	{    	
		LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.menu_diagram);
	    LayoutInflater layoutInflator = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
	    View layout = layoutInflator.inflate(R.layout.diagram_select, viewGroup); 

	    mDrawSelectPopup = new PopupWindow(context);
        mDrawSelectPopup.setContentView(layout);

	    mDrawSelectPopup.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    mDrawSelectPopup.setFocusable(true);
	    mDrawSelectPopup.setOutsideTouchable(false);

        // The popup is shown a fixed 30 pixels to the right of the draw button and 550 pixels
        // above its top edge on the screen.
        final int OFFSET_X = 30;

        p = new Point();

        int[] location = new int[2];
        btn_draw.getLocationOnScreen(location);

        //Initialize the Point with x, and y positions
        p = new Point();
        p.x = location[0];
        p.y = location[1];

        // place the popup above the draw button
        int offsetY = p.y - 550;

        // The popup is shown before its buttons are looked up in the inflated layout. Every shape
        // button reports its clicks back to this activity.
        mDrawSelectPopup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, offsetY);

	    btn_draw_circle = (ImageButton) layout.findViewById(R.id.btn_draw_circle);
        btn_draw_circle.setEnabled(true);
        btn_draw_circle.setClickable(true);
        btn_draw_circle.setOnClickListener(this);
        
	    btn_draw_rect = (ImageButton) layout.findViewById(R.id.btn_draw_rect);
        btn_draw_rect.setEnabled(true);
        btn_draw_rect.setClickable(true);
        btn_draw_rect.setOnClickListener(this);
	    
	    btn_draw_line = (ImageButton) layout.findViewById(R.id.btn_draw_line);
        btn_draw_line.setEnabled(true);
        btn_draw_line.setClickable(true);
        btn_draw_line.setOnClickListener(this);

	    btn_draw_free = (ImageButton) layout.findViewById(R.id.btn_draw_free);
        btn_draw_free.setEnabled(true);
        btn_draw_free.setClickable(true);
        btn_draw_free.setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
}
