package comb.SportCam.golf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import comb.SportCam.R;
import comb.android.common.MutableBoolean;
import comb.gui.CustomVideoView;
import java.io.IOException;

public class CaptureActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	
	private class PrevSeekThread extends Thread
	{
		Handler mHandler;
		int mOption;
		int mState;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		
		/**
		 * The flag is only read between steps, so the current prev() or next() call finishes
		 * first.
		 */
		void Quit()
		{
			cancel_oper.setBoolean(true);
		}
		
		PrevSeekThread(Handler h, int option){
			mHandler = h;
			mOption = option;
			cancel_oper = new MutableBoolean(false);
		}
		
		/**
		 * Steps backward repeatedly while the button is held, with no pacing against real time.
		 */
		public void run()
		{
			while(mIsPrevButtonPressedNow && cancel_oper.getBoolean() == false) {
				if(mVideoView != null) {
					mVideoView.prev();
				}
				
				if(mIsPrevButtonPressedNow == false || cancel_oper.getBoolean() == true) break;
			}
		}
	}	
	
	private class NextSeekThread extends Thread
	{
		Handler mHandler;
		int mOption;
		int mState;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		
		void Quit()
		{
			cancel_oper.setBoolean(true);
		}
		
		NextSeekThread(Handler h, int option){
			mHandler = h;
			mOption = option;
			cancel_oper = new MutableBoolean(false);
		}
		
		/**
		 * Steps forward while the button is held, but never faster than real time. A new frame is
		 * shown only once the elapsed wall-clock ms exceeds the ms the display has advanced since
		 * the start. For example, if the display has moved 100 ms after 60 ms of real time, the
		 * loop keeps sleeping.
		 */
		public void run()
		{
			long firstDisplayName = mVideoView.getCurrentMicroPosition()/1000;
			long firstRealTime = System.currentTimeMillis();
			while(mIsNextButtonPressedNow && cancel_oper.getBoolean() == false) {
				if(mVideoView != null) {
					mVideoView.next();
				}
				
				// Hold the current frame until real time catches up with the displayed position
				while(mIsNextButtonPressedNow && cancel_oper.getBoolean() == false) {
					if(mVideoView == null) break;
					
					long currnetDisplayName=mVideoView.getCurrentMicroPosition()/1000;
					long currentRealTime=System.currentTimeMillis();
					if(currentRealTime-firstRealTime<=currnetDisplayName-firstDisplayName){
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else{
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						break;
					}
				}
				
				if(mIsNextButtonPressedNow == false || cancel_oper.getBoolean() == true) return;
			}
			
		}
	}	
	
	
private class VideoCheckAsyncTask  extends AsyncTask<Void, String, Void>{

	private ProgressDialog dialog;
	private boolean mMultiFlag;
	private String mFilePathStr;
	private String mPathStr;
	private Handler mHandler;
	private MutableBoolean cancel_oper = new MutableBoolean(false);
	/**
	 * This is in microseconds to match MediaExtractor sample times.
	 */
	private static final int PREV_NEXT_JUMP_TIME = 40*1000; //40ms
	
	
	private void SetHandler(Handler h,String pathStr){
		mHandler=h;			
		mPathStr = pathStr;
	}
	
	protected void onCancelled() {
		cancel_oper.setBoolean(true);
		try {
			if(dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {}
	}
	
	protected void onPostExecute(Void result){
		try {
			if(dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {}
		super.onPostExecute(result);
	}
	
	protected void onPreExecute() {
		dialog = new ProgressDialog(CaptureActivity.this);
		dialog.setTitle(getString(R.string.in_processing));
		dialog.setMessage(getString(R.string.please_wait));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			double tmp_fps=getFps(mPathStr);
			mCodecDetecter = new MediaExtractor();
			try {
				mCodecDetecter.setDataSource(mPathStr);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			long microDuration=0;
			int totalCount=mCodecDetecter.getTrackCount();
			for (int i = 0; i < totalCount; i++) {
				MediaFormat format=mCodecDetecter.getTrackFormat(i);
				// The duration is overwritten for each track until a video track is found, so it
				// ends as the video track's duration. With no video track it ends as the last
				// track's duration.
				microDuration = format.getLong(android.media.MediaFormat.KEY_DURATION);
				String mime=format.getString(MediaFormat.KEY_MIME);
				if (mime.startsWith("video/")) {
					mCodecDetecter.selectTrack(i);
					break;
				}
			}
			// Seeking to the full duration with SEEK_TO_PREVIOUS_SYNC lands on the last keyframe,
			// so getSampleTime gives that keyframe's time in microseconds.
			mCodecDetecter.seekTo(microDuration, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
			long currentSampleTime = mCodecDetecter.getSampleTime();
			long result_microSeconds=microDuration;
			// If the last sync sample is at 0, the clip has a single keyframe and the interval
			// stays the whole duration.
			if (currentSampleTime!=0) {
				if (currentSampleTime-PREV_NEXT_JUMP_TIME>=0) {
					// Stepping 40 ms before the last keyframe and seeking back again finds the
					// keyframe before it. The difference between the two is the keyframe interval.
					mCodecDetecter.seekTo(currentSampleTime-PREV_NEXT_JUMP_TIME, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
					long prevSampleTime = mCodecDetecter.getSampleTime();
					result_microSeconds=currentSampleTime-prevSampleTime;					
				}
			}			
			
			mCodecDetecter.release();
			mCodecDetecter=null;
			// Worked example: at 29.97 fps the rate rounds to 30 and becomes 33. A keyframe gap of
			// 1,000,000 us is 1.0 s, which gives 33.0 frames, then ceil plus 3 gives 36. Both
			// margins make the reported interval larger than the measured one.
			if (tmp_fps>0 && result_microSeconds>0) {
				long round_fps=Math.round(tmp_fps)+3;
				double keyinterval_in_seconds=result_microSeconds/1000000.0;
				double result_frame_count = (round_fps)*keyinterval_in_seconds;
				double round_result_frame_count=Math.ceil(result_frame_count)+3;
				int resultFrameCount=(int) round_result_frame_count;
				Message msg = mHandler.obtainMessage();
			    Bundle b = new Bundle();							
				b.putString("type", "VideoCheckFinished");	
				b.putInt("iframeInterval", resultFrameCount);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
			
		} 
		catch (NullPointerException e) {			
			Message msg = mHandler.obtainMessage();
		    Bundle b = new Bundle();							
			b.putString("type", "VideoCheckFailed");	
			msg.setData(b);
			mHandler.sendMessage(msg);						
		} 	
		try {
			if(dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {}
		
		return null;
	}	
}
	
    CustomVideoView mVideoView;    
    private boolean mIsPrevButtonPressedNow = false;
    private boolean mIsNextButtonPressedNow = false;  
    private MediaExtractor mCodecDetecter;
}
