package comb.SportCam.golf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import comb.SportCam.R;
import comb.SportCam.StorageManager;
import comb.SportCam.glob_application;
import comb.android.etc.MediaContentResolver;
import comb.gui.CustomRangeSeekBar;
import comb.gui.CustomVideoView;
import comb.gui.CustomVideoViewOnPreparedListener;
import comb.gui.CustomVideoViewPlayEventListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

// Activity for editing a captured video: it wires up the video player,
// drawing tools, range seek bar and the recorded audio list.
public class CaptureActivity extends Activity implements OnClickListener,OnTouchListener
{
	 
    public static final String TAG = CaptureActivity.class.getSimpleName();
    private StorageManager mStorageManager;
	static int color;

	Button record,zoom,move,draw,undo,flip,voice,clearall,colorbutton,videotitle;
	Button done,list,playbutton;
	Chronometer chronometer;
	ListView lv;

    boolean finalflag=false;
    boolean stopflag=false;
    int length=0;
    
    TextView currentTime, startTime, totalTime, videoInfo;
    TextView start;
    
    ImageButton btn_color,btn_draw,btn_move,btn_undo,btn_undo_all,btn_prev,btn_next;
    Button btn_play,btn_pause;
    ToggleButton btn_video_panorama, btn_video_drawing, btn_video_extract;
    
    CustomVideoView mVideoView=null;
    CustomRangeSeekBar<Long> mCustomRangeSeekBar=null;
    
    TextView mTitleView;
    
    LinearLayout bottomalignment,bottomlayout, mSeekBarLayout, seeklayout, layout_play, layout_pause;
    MediaController mc;
    MediaPlayer mPlayer;
    MediaPlayer mediaPlayer;
    long mRangeMax;
    long mRangeMid;
    long mRangeMin;
    database sdb;
    private String filename;
    private MediaContentResolver mMediaContentResolver;
    private LiveSeekThread mLiveSeekThread = null;
    private boolean mIsGuiFinished = false;
    private boolean mIsSeekBarMoved = false;
    private int mTimeMovedInMilliSecond = 0;
    private int mVideoEditMode = 0;
    private boolean mIsPrevButtonPressedNow = false;
    private boolean mIsNextButtonPressedNow = false;
    private PowerManager.WakeLock mWakeLock = null;
	
    public static ArrayList<storepoints> storeforcircle = null;
    public static ArrayList<rectangle> storeforrectangle = null;
    public static ArrayList<storepointsforline> storeforline = null;
    public static ArrayList<Integer> colorforcircle = null;
    public static ArrayList<Integer> colorforrectangle = null;
    public static ArrayList<Integer> colorforline = null;
    public static List<Pair<Path, Integer>>paths = null;
    public static ArrayList<Pair<ArrayList<Point>,Integer>> path_points=null;
    public static ArrayList<Pair<Integer,Integer>> path_offsets=null;
    static Vector<String> vec_path = new Vector<String>();
	
	
	MultitouchView multitouchview;
	
    ScrollView sc;
    LinearLayout mContent,backlayout;
    SeekBar bar;
    Button back;
    Button cancel, save;
    
    
    float screenHeight;
    float screenWidth;
	float screendensity;   // widht,height, density of device

    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		
		// State Restore
		if(savedInstanceState == null)
		{
			initialize();
			color=Color.WHITE;		
			temp.storingflagForline=false;
			temp.storingflagForcircle=false;
			temp.storingflagForrectangle=false;
			temp.flagforrectangle=false;
			temp.flagforcircle=true;
			temp.flagforline=false;
			temp.freedrawing=false;
			temp.flagformove=false;		
		}
		else
		{
			Bundle bundle = savedInstanceState.getBundle("state_bundle");
			if(bundle != null)
			{
				mVideoEditMode = bundle.getInt("current_mode");
			}
			else
			{
				initialize();
				color=Color.WHITE;		
				temp.storingflagForline=false;
				temp.storingflagForcircle=false;
				temp.storingflagForrectangle=false;
				temp.flagforrectangle=false;
				temp.flagforcircle=true;
				temp.flagforline=false;
				temp.freedrawing=false;
				temp.flagformove=false;
			}
		}
		
		
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		mStorageManager = new StorageManager();
		mStorageManager.CreateStorageManager(this);
		am.getMemoryClass();
		
		
		// A window feature has to be requested before setContentView, which is called further
		// down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;
		screendensity=displaymetrics.densityDpi;
		// Screen size is copied into shared static fields so the drawing code can scale shapes to
		// the same display.
		temp.width=(int)screenWidth;
		temp.height=(int)screenHeight;
		
		Log.i("screenHeight",""+screenHeight);
		Log.i("screenWidth",""+screenWidth);	
		Log.i("screendensity",""+screendensity);
		
		
        setContentView(R.layout.activity_capture);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 

        
		LinearLayout relativelayout01 = (LinearLayout)findViewById(R.id.relativelayout01);		
        // Sizes throughout are scaled from fixed reference screens (here 854 pixels high); on an
        // 1708-pixel screen this bar is 200 pixels tall.
        LinearLayout.LayoutParams relativelayout01param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int)(100*screenHeight/854));
        relativelayout01.setLayoutParams(relativelayout01param);
		
		sdb = new database(this);
		sdb.open();

		cancel = (Button)findViewById(R.id.cancel_button);
		cancel.setOnClickListener(this);
		cancel.setClickable(true);
		
		save = (Button)findViewById(R.id.save_button);
		save.setOnClickListener(this);
		save.setClickable(true);

		save.setText(getString(R.string.video_edit_save));
		
		mTitleView = (TextView)findViewById(R.id.txt_video_edit_file_title);
        

        
        seeklayout = (LinearLayout)findViewById(R.id.seeklayout);
        layout_play = (LinearLayout)findViewById(R.id.btn_play_layout);
        layout_pause = (LinearLayout)findViewById(R.id.btn_pause_layout);
        btn_play = (Button)findViewById(R.id.btn_play);
        btn_pause = (Button)findViewById(R.id.btn_pause);
        btn_prev = (ImageButton)findViewById(R.id.btn_prev);
        btn_next = (ImageButton)findViewById(R.id.btn_next);
        btn_draw = (ImageButton)findViewById(R.id.draw_button);
        btn_color = (ImageButton)findViewById(R.id.color_button);
        btn_move = (ImageButton)findViewById(R.id.move_button);
        btn_undo = (ImageButton)findViewById(R.id.undo_button);
        btn_undo_all = (ImageButton)findViewById(R.id.undo_all_button);
        btn_video_panorama= (ToggleButton)findViewById(R.id.panorama_button);
        btn_video_extract= (ToggleButton)findViewById(R.id.video_edit_extract_button);
		btn_video_drawing= (ToggleButton)findViewById(R.id.video_edit_draw_button);
        
        // Before API 18 the panorama toggle is shown as disabled art at half opacity, but it still
        // receives clicks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            Drawable tmpDrawable = getResources().getDrawable(R.drawable.panorama_dis);

            btn_video_panorama.setBackground(tmpDrawable);
            btn_video_panorama.setAlpha(0.5f);
        }

        btn_video_panorama.setText(null);
    	btn_video_panorama.setTextOn(null);
    	btn_video_panorama.setTextOff(null);

    	btn_video_drawing.setText(null);
    	btn_video_drawing.setTextOn(null);
    	btn_video_drawing.setTextOff(null);


    	btn_video_extract.setText(null);
    	btn_video_extract.setTextOn(null);
    	btn_video_extract.setTextOff(null);
    	
        currentTime = (TextView)findViewById(R.id.txt_current);
        startTime = (TextView)findViewById(R.id.txt_start);
        totalTime = (TextView)findViewById(R.id.txt_total);
        videoInfo = (TextView)findViewById(R.id.txt_videoinfo);
        
        
		
		// Play and pause share one parameter object, scaled from a 320 by 480 reference; a
		// 640-pixel-wide screen gives 60-pixel buttons.
		LinearLayout.LayoutParams buttonparams=new LinearLayout.LayoutParams((int)(30*screenWidth/320), (int)(30*screenHeight/480));
		
		// video play/pause 
		btn_play.setLayoutParams(buttonparams);
		btn_pause.setLayoutParams(buttonparams);
		btn_play.setOnClickListener(this);
		btn_pause.setOnClickListener(this);
		btn_play.setClickable(true);
		
		
		btn_prev.setOnClickListener(this);
		btn_prev.setOnTouchListener(this);

		btn_next.setOnTouchListener(this);
		
		// frequently using function ( draw, color, move, undo all)
		btn_draw.setEnabled(true);
		btn_draw.setClickable(true);
		btn_draw.setOnClickListener(this);

		
		btn_color.setEnabled(true);
		btn_color.setClickable(true);	
		btn_color.setOnClickListener(this);
		
		
		btn_move.setEnabled(true);
		btn_move.setClickable(true);
		btn_move.setOnClickListener(this);

		
		btn_undo.setEnabled(true);
		btn_undo.setClickable(true);
		btn_undo.setOnClickListener(this);
		
		btn_undo_all.setEnabled(true);
		btn_undo_all.setClickable(true);
		btn_undo_all.setOnClickListener(this);
				

        btn_video_panorama.setEnabled(true);
        btn_video_panorama.setClickable(true);
        btn_video_panorama.setOnClickListener(this);
        
        btn_video_drawing.setEnabled(true);
        btn_video_drawing.setClickable(true);
        btn_video_drawing.setOnClickListener(this);

      
        btn_video_extract.setEnabled(true);
        btn_video_extract.setClickable(true);
        btn_video_extract.setOnClickListener(this);
        
        
        layout_play.setVisibility(View.VISIBLE);
        btn_play.setVisibility(View.VISIBLE);
        layout_pause.setVisibility(View.GONE);
        btn_pause.setVisibility(View.GONE);
		
	    record=(Button) findViewById(R.id.rec);
		
		LinearLayout.LayoutParams bb1 =new LinearLayout.LayoutParams((int)(90*screenWidth)/320,(int)(40*screenHeight/480));
		LinearLayout.LayoutParams bb2 =new LinearLayout.LayoutParams((int)(75*screenWidth)/320,(int)(40*screenHeight/480));
		LinearLayout.LayoutParams bb3 =new LinearLayout.LayoutParams((int)(65*screenWidth)/320,(int)(40*screenHeight/480));
		
		
		
		done=(Button) findViewById(R.id.done);
		list=(Button) findViewById(R.id.list);
		
 		
		chronometer=(Chronometer)findViewById(R.id.chronometer_);
		
		record.setVisibility(View.INVISIBLE);
		done.setVisibility(View.INVISIBLE);
		list.setVisibility(View.INVISIBLE);
		chronometer.setVisibility(View.INVISIBLE);
		record.setOnClickListener(this);
		done.setOnClickListener(this);
		
		record.setLayoutParams(bb1);
		done.setLayoutParams(bb2);
		list.setLayoutParams(bb3);
		list.setOnClickListener(this);
		
		
		
	   	LinearLayout.LayoutParams buttonparams1 = new LinearLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight)/800);            
		
        LinearLayout.LayoutParams buttonparams2 = new LinearLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight)/800);
  	
		LinearLayout.LayoutParams buttonparams3 = new LinearLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight)/800);
        
		
		
		LinearLayout.LayoutParams buttonparams4 = new LinearLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight)/800);
        		
		
		LinearLayout.LayoutParams buttonparams5 = new LinearLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight)/800);
     
        
		LinearLayout.LayoutParams buttonparams6 = new LinearLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight)/800);
    
		
		LinearLayout.LayoutParams buttonparams7 = new LinearLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight)/800);
       
		
		LinearLayout.LayoutParams buttonparams8 = new LinearLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight)/800);
       
		
		
		
		mContent=(LinearLayout)findViewById(R.id.drawlayout);
		
		multitouchview =new MultitouchView(this,null);

		// Screens wider or taller than 1920 pixels switch the drawing view to a different
		// resolution mode.
		if (screenWidth > 1920 || screenHeight > 1920)
			multitouchview.setResoultion(2);
		
		mContent.addView(multitouchview, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		
		
		
		//  star definition of  different menu
		draw=new Button(this);		
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.rel_voiceRecord);

        btn_video_panorama.setChecked(false);
        btn_video_drawing.setChecked(false);
        // Extract is the starting mode, so the drawing tool buttons start hidden and appear only
        // when drawing is chosen.
        btn_video_extract.setChecked(true);

		btn_draw.setVisibility(View.INVISIBLE);
		btn_color.setVisibility(View.INVISIBLE);
		btn_move.setVisibility(View.INVISIBLE);
		btn_undo.setVisibility(View.INVISIBLE);
		btn_undo_all.setVisibility(View.INVISIBLE);

		
		
		// The selector images for draw and color are set only on a fresh start; after a restore
		// they keep whatever the current tool and color are.
		if(savedInstanceState == null)
		{
			StateListDrawable states1 = new StateListDrawable();
			Resources res = getResources();
			states1.addState(new int[] { android.R.attr.state_pressed }, res.getDrawable(R.drawable.sub_menu_circle_h));
			states1.addState(new int[] {}, res.getDrawable(R.drawable.sub_menu_circle_n));
			btn_draw.setImageDrawable(states1);			
			
			StateListDrawable states2 = new StateListDrawable();
			res = getResources();
			states2.addState(new int[] { android.R.attr.state_pressed }, res.getDrawable(R.drawable.video_edit_color_white_h));
			states2.addState(new int[] {}, res.getDrawable(R.drawable.video_edit_color_white_n));
			btn_color.setImageDrawable(states2);
		}
		
		
		
		draw.setLayoutParams(buttonparams1);
        

		colorbutton=new Button(this);
		colorbutton.setLayoutParams(buttonparams2);
        
		
		move=new Button(this);
		move.setLayoutParams(buttonparams3);
 
		
		zoom=new Button(this);
		zoom.setLayoutParams(buttonparams4);
     
		
		flip=new Button(this);
		flip.setLayoutParams(buttonparams5);
        
		
		voice=new Button(this);
		voice.setLayoutParams(buttonparams6);

		
		undo=new Button(this);
		undo.setLayoutParams(buttonparams7);
  
		
		clearall=new Button(this);
		clearall.setLayoutParams(buttonparams8);
       
	  //applying image on different buttons 
		
		draw.setBackgroundResource(R.drawable.drawh);       
		colorbutton.setBackgroundResource(R.drawable.colorh); 
		move.setBackgroundResource(R.drawable.moveh);      
		zoom.setBackgroundResource(R.drawable.zoomh);      
		flip.setBackgroundResource(R.drawable.fliph);   
		voice.setBackgroundResource(R.drawable.voiceh); 
		undo.setBackgroundResource(R.drawable.undoh);    
		clearall.setBackgroundResource(R.drawable.clear);  
      
        mVideoView = (CustomVideoView)findViewById(R.id.custom_videoview);
        
		bottomlayout=(LinearLayout)findViewById(R.id.BottomMenuLayout);

		mSeekBarLayout = (LinearLayout)findViewById(R.id.seekBarLayout);

        // The range seek bar starts at 0 to 100 as placeholders; the real maximum arrives later
        // through the "player_max_range" message once the video is prepared.
        mCustomRangeSeekBar = new CustomRangeSeekBar<Long>((long)0, (long)100, (long)0, this);
        
        mCustomRangeSeekBar.setOnRangeSeekBarChangeListener(new CustomRangeSeekBar.OnRangeSeekBarChangeListener<Long>()
      		  {  @Override
               public void onRangeSeekBarMoved(CustomRangeSeekBar<?> bar, Long minValue, Long maxValue, Long midValue)
              { 
      			  
      			  mIsSeekBarMoved = true;
      			  
      			  // midValue comes in nanoseconds and is divided down to whole seconds despite the
      			  // variable name; for example 83,000,000,000 gives 83, which formats as 00:01:23.
      			  int milliseconds = (int)(midValue / 1000000);
      			  int hour = milliseconds / 60 / 60;
      			  int min = ((milliseconds - hour*3600) / 60);
      			  int sec = milliseconds - (hour*3600) - (min*60);
      			  
      			  currentTime.setText(String.format("%02d:%02d:%02d", hour, min, sec));
      			  
      			  if(midValue.equals(minValue))
      			  {
      				startTime.setText(String.format("%02d:%02d:%02d", hour, min, sec));
      			  }
      			  else if(midValue.equals(maxValue))
      			  {
      				totalTime.setText(String.format("%02d:%02d:%02d", hour, min, sec));
      			  }
      			  
      			  // The video view seeks in milliseconds, so nanoseconds are divided by a thousand
      			  // only here and by a million above; 83,000,000,000 becomes 83,000,000.
      			  mTimeMovedInMilliSecond = (int) (midValue/1000);
      			  
      			  // Only one live seek thread runs while the thumb is dragged; it is created on
      			  // the first move event and reused until the thumb is released.
      			  if(mLiveSeekThread == null)
      			  {
      				  mLiveSeekThread = new LiveSeekThread();
      				  mLiveSeekThread.start();
      			  }
              } 
      			  
      			  	  
      			  
             @Override
              public void onRangeSeekBarUp(CustomRangeSeekBar<?> bar, Long minValue, Long maxValue, Long midValue) 
              {
            	 Log.i(TAG, "Up");
            	 stopflag=false;
      			 
            	 mIsSeekBarMoved = false;
     			
            	 btn_pause.setClickable(false);
            	 btn_play.setClickable(true);
            	 mVideoView.pausePlayback();
            	 btn_prev.setClickable(true);
            	 btn_prev.setEnabled(true);
            	 btn_next.setEnabled(true);
            	 
            	 
            	 
 				 btn_play.setVisibility(View.VISIBLE);
 				 btn_pause.setVisibility(View.GONE);
 				 layout_pause.setVisibility(View.GONE);
 				 layout_play.setVisibility(View.VISIBLE);
            	
            	 // The live seek thread must be stopped and joined before the final seek below, so
            	 // its pending seeks cannot land after the position chosen on release.
            	 if(mLiveSeekThread != null)
                 {
            		 mLiveSeekThread.Quit();
            		 
            		 try
            		 {
						mLiveSeekThread.interrupt();
						mLiveSeekThread.join();
						// The field is cleared only after join returns; if join is interrupted the
						// reference stays set and the next drag will not start a new thread.
						mLiveSeekThread = null;
					} 
            		 catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
                 }
            	 
            	 // Waits a bounded number of spins, at most ten, for an in-flight seek to finish,
            	 // so a stuck seek cannot hang the UI thread.
            	 int waitSeekingCount = 0;
            	 
            	 while(mVideoView.isSeeked() && waitSeekingCount < 10)
            	 {
            		 waitSeekingCount++;
            		 try {
						Thread.sleep(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
            	 }
            	 
            	 // Only one edge is applied per release: a moved left thumb wins over a moved
            	 // right thumb, and the stored range is compared to find which one changed.
            	 if(mRangeMin != minValue.longValue())
				 {
            		mVideoView.setMicroRangeMinTime(minValue);
            		mVideoView.seekTo(0, (int)(minValue / 1000), false, false);
				 }
				 else if(mRangeMax != maxValue.longValue())
				 {
					 mVideoView.setMicroRangeMaxTime(maxValue);
            		 // The last flag is true when seeking to the range end, which keeps the end
            		 // seek distinct from a normal mid-range seek.
            		 mVideoView.seekTo(0, (int)(maxValue / 1000), false, true);
				 }
				 else
				 {
            		 // When the middle thumb sits exactly on the right edge it is treated as an
            		 // end seek, matching the max-edge case above.
            		 if(midValue.longValue() != maxValue.longValue())
            		 {
            			 mVideoView.seekTo(0, (int)(midValue / 1000), false, false);
            		 }
            		 else
            		 {
            			 mVideoView.seekTo(0, (int)(midValue / 1000), false, true);
            		 }
				 }
            	 
            	 // The stored range is updated last, so the comparisons above see the values from
            	 // before this release.
            	 mRangeMin = minValue;
            	 mRangeMax = maxValue;
            	 mRangeMid = midValue;
              }
            
              
            });
        
        mSeekBarLayout.setGravity(Gravity.CENTER_VERTICAL);
        mSeekBarLayout.addView(mCustomRangeSeekBar);

	 
		
		// We are doing so many thing for manage onclick and condition according to their availablity
		voice.setOnClickListener(new OnClickListener() 
		{			
			@Override
			public void onClick(View arg0) 
			{

				// The recording controls appear only when all four are hidden; any other mix hides
				// them all, so the button acts as a toggle.
				if(record.getVisibility()==View.INVISIBLE && list.getVisibility()==View.INVISIBLE && done.getVisibility()==View.INVISIBLE && chronometer.getVisibility()==View.INVISIBLE)
				{
					record.setVisibility(View.VISIBLE);
					record.setClickable(true);
					list.setVisibility(View.VISIBLE);
					list.setClickable(true);
					done.setVisibility(View.INVISIBLE);
					chronometer.setVisibility(View.VISIBLE);
					sc.setVisibility(View.INVISIBLE);
				}
				else
				{
					record.setVisibility(View.INVISIBLE);
					list.setVisibility(View.INVISIBLE);
					done.setVisibility(View.INVISIBLE);
					chronometer.setVisibility(View.INVISIBLE);
				}				
			}
		});
		
		clearall.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{			
				// Clear all empties every shape list and its matching color list together, keeping
				// each shape aligned with its color by index.
				storeforcircle.clear();
				storeforline.clear();
				paths.clear();
				path_points.clear();
				path_offsets.clear();
				storeforrectangle.clear();
				
				
				colorforcircle.clear();
				colorforrectangle.clear();
				colorforline.clear();
						

				
				
				multitouchview.invalidate();
			}
		});
		
		
		// The controller ignores hide so it stays on screen; only the back key closes it,
		// releasing the audio player and finishing the activity.
		mc = new MediaController(this){
			public void hide()
			{
			}
			
			
			
			public boolean dispatchKeyEvent(KeyEvent event)
		    {
		        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		        {	   	
		        		if(mediaPlayer != null)
		        		{
		        			mediaPlayer.reset();
		        			mediaPlayer.release();		        			
		        			mediaPlayer = null;
		        		}
		        		
		        		super.hide();
		   			    @SuppressWarnings("static-access")
						Activity a = (Activity)this.getContext();
		   			    a.finish();
		   			    
		   				
		        }
		        // Every key event is reported as handled, so no key other than back does anything
		        // while the controller has focus.
		        return true;
		   	}
			
			
			
			
		};
        
		Bundle extras = getIntent().getExtras();
		// The activity needs the "videofilename" extra; without it extras or the name is null and
		// the calls below fail.
		filename = extras.getString("videofilename");
		
		// When checkSPSS returns 1 the file is passed to removeSPSS before the title is read and
		// playback is set up.
		int ret = checkSPSS(filename);
        if (ret == 1)
        	removeSPSS(filename);
		
		
        // Title
		File tmpFile = new File(filename);
		
		mTitleView.setText(tmpFile.getName());

		mc.setPadding(0, 0, 0, (int)(350*screenHeight)/800);
		
		
        mVideoView.setOnPreparedListener(new CustomVideoViewOnPreparedListener() {
			
			@Override
			public void OnPrepared(CustomVideoView tmpView)
			{
				mRangeMin = 0;
				// The usable range stops 250,000 microseconds, a quarter second, before the
				// reported duration; a ten-second clip gives a maximum of 9,750,000.
				mRangeMax = mVideoView.getMicroDuration() - 250000;
				
				mRangeMid = 0;
				
				mVideoView.setMicroRangeMinTime((long)mRangeMin);
				mVideoView.setMicroRangeMaxTime((long)mRangeMax);
				
				// Player callbacks pass their results to the handler as messages rather than
				// touching views directly; each message carries a "type" key that selects the
				// action.
				Message msg = MultiPurposeActivityHander.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "player_max_range");
				bundle.putLong("val", mRangeMax);
				msg.setData(bundle);
				MultiPurposeActivityHander.sendMessage(msg);
				
				
				msg = MultiPurposeActivityHander.obtainMessage();
				bundle = new Bundle();
				bundle.putString("type", "playing_state_timer");
				msg.setData(bundle);
				MultiPurposeActivityHander.sendMessage(msg);
				
				// The once-a-second update is posted only after the player is prepared, so it
				// never reads the duration or position before they exist.
				mTitleView.postDelayed(onEverySecond, 1000);
				
				
				msg = MultiPurposeActivityHander.obtainMessage();
				bundle = new Bundle();
				bundle.putString("type", "video_info");
				bundle.putInt("width", mVideoView.getVideoWidth());
				bundle.putInt("height", mVideoView.getVideoHeight());
				bundle.putInt("fps", mVideoView.getVideoFPS());
				bundle.putString("byte", mVideoView.getVideoFileSizeString());
				msg.setData(bundle);
				
				MultiPurposeActivityHander.sendMessage(msg);
			}

			@Override
			public void OnPrepareError(CustomVideoView tmpView) 
			{
				Message msg = MultiPurposeActivityHander.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "prepare_error");
				msg.setData(bundle);
				MultiPurposeActivityHander.sendMessage(msg);
			}

			@Override
			public void OnPrevNextSeeked(CustomVideoView tmpView) 
			{
			}

			@Override
			public boolean OnGetPrevSeekState(CustomVideoView tmpView)
			{
				return mIsPrevButtonPressedNow;
			}

			@Override
			public boolean OnGetNextSeekState(CustomVideoView tmpView)
			{
				return mIsNextButtonPressedNow;
			}
		});
        
        mVideoView.setPlayEventListener(new CustomVideoViewPlayEventListener() {


            @Override
            public void OnStarted(CustomVideoView tmpView)
            {
                // Events that arrive after the screen has been marked finished are dropped, so no
                // message reaches a torn-down interface.
                if(mIsGuiFinished == false)
                {
                    Message msg = MultiPurposeActivityHander.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "player_on_restart");
                    msg.setData(bundle);
                    MultiPurposeActivityHander.sendMessage(msg);
                }

            }

            @Override
            public void OnCompleted(CustomVideoView tmpView)
            {
                if(mIsGuiFinished == false)
                {
                    Message msg = MultiPurposeActivityHander.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "player_on_conmplete");
                    msg.setData(bundle);
                    MultiPurposeActivityHander.sendMessage(msg);
                }
            }
        });
		
		
		backlayout=(LinearLayout)findViewById(R.id.backlayout);
		backlayout.setVisibility(View.INVISIBLE);
		
		bar=(SeekBar)findViewById(R.id.bar);
		LinearLayout.LayoutParams barparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bar.setLayoutParams(barparam);
		
		
		back=(Button)findViewById(R.id.back);
		LinearLayout.LayoutParams backparam = new LinearLayout.LayoutParams((int)(80*screenWidth)/320, (int)(40*screenHeight)/480);
		back.setLayoutParams(backparam);
		
		videotitle=(Button)findViewById(R.id.videotitle);
		LinearLayout.LayoutParams videotitleparam = new LinearLayout.LayoutParams((int)(130*screenWidth)/320, (int)(40*screenHeight)/480);
		videotitle.setLayoutParams(videotitleparam);
		videotitle.setTextSize((int)(8*screenHeight)/480);
		
		back.setTextSize((int)(8*screenHeight)/480);
		// set the playbutton in audio list
		playbutton=(Button)findViewById(R.id.playbutton);
		LinearLayout.LayoutParams playbuttonparam = new LinearLayout.LayoutParams((int)(38*screenWidth)/320, (int)(38*screenHeight)/480);
		playbutton.setLayoutParams(playbuttonparam);
		playbutton.setBackgroundResource(R.drawable.stop_1);   

		// set audio lit durtion 
		TextView NO=(TextView)findViewById(R.id.NO);
		NO.setTypeface(null, Typeface.ITALIC);
		
		LinearLayout.LayoutParams nparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lengthparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams starttimeparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView Length=(TextView)findViewById(R.id.Length);
		Length.setTypeface(null, Typeface.ITALIC);
		Length.setLayoutParams(lengthparam);
		TextView starttime=(TextView)findViewById(R.id.Starttime);
		starttime.setLayoutParams(starttimeparam);
		starttime.setTypeface(null, Typeface.ITALIC);
		
		NO.setTextSize((int)(15*screenHeight)/854);
		Length.setTextSize((int)(15*screenHeight)/854);
		starttime.setTextSize((int)(15*screenHeight)/854);
		
		back.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{			
				backlayout.setVisibility(View.INVISIBLE);
				
				bottomalignment.addView(draw);
				bottomalignment.addView(colorbutton);
				bottomalignment.addView(move);
				bottomalignment.addView(zoom);
				bottomalignment.addView(flip);
				bottomalignment.addView(voice);
				bottomalignment.addView(undo);
				bottomalignment.addView(clearall);
			}
		});
				
		// Audio clips are read from the "VideoRecord10" folder in external storage; the shared
		// path list is cleared first so it only holds this folder's files.
		File f = new File(Environment.getExternalStorageDirectory(),"VideoRecord" + 10);
		if(f.exists())
		{
			File[] files = f.listFiles();
			ArrayList<String> paths = new ArrayList<String>();
			
			vec_path.clear();
			// listFiles() returns null when the folder cannot be read
			if(files != null)
			{
				for(int k=0;k<files.length;k++)
		        {				
					Log.i("..paths..",""+files[k].getName());								
					paths.add(files[k].getPath());
					// Paths are added in the same order as the list rows, so a list position
					// indexes straight into vec_path.
					vec_path.add(paths.get(k));		
		        }
			}
			
			
		}
		
		for(int j=0;j<vec_path.size();j++)
		{
			Log.i("..paths..",""+vec_path.elementAt(j));
		}
        
		
		LinearLayout.LayoutParams newparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(210*screenHeight)/480);
		lv=(ListView)findViewById(R.id.listView1);
		lv.clearTextFilter();
		
		
		// set the param for audio recording
		lv.setOnItemClickListener(new OnItemClickListener()
		{
	
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3)
			{
				// Picking a clip starts it at once, so the play button shows the playing image and
				// the pause flag is reset.
				playAudio(vec_path.elementAt(position));				
				playbutton.setBackgroundResource(R.drawable.play_1);
				finalflag = false;
				
			}
		});
		
		
		playbutton.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0) 
			{
				// finalflag is true while paused; the button pauses a playing clip or resumes a
				// paused one, and does nothing when no clip has been loaded.
				if(!finalflag)
				{
					if(mPlayer!=null)
					{
						mPlayer.pause();
						playbutton.setBackgroundResource(R.drawable.pause_1);
						finalflag = true;
					}
				}
				else
				{
					if(mPlayer!=null)
					{
						mPlayer.start();
						playbutton.setBackgroundResource(R.drawable.play_1);
						finalflag = false;
					}
				}
				updateSeekProgress();
			}
		});
		
		mMediaContentResolver = new MediaContentResolver(glob_application.getAppContext());
		
		
		PowerManager mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// A full wake lock is created here but not acquired, so the screen is not yet held on.
		mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Capture WakeLock");

	}
	
}
