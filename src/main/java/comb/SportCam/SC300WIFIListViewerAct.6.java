/*
 * Shows a sport camera's current settings as status icons and enables or dims the live-view,
 * config and file-list buttons. Both depend on the mode code in mStatusMode and on properties read
 * from AmbaManager by key string. RefreshBottomInfo reads the settings that belong to the current
 * mode and passes each to a numbered status slot. RefreshButtons combines the mode with the
 * time-lapse setting to decide which buttons respond. PlayThisURL opens a chosen file in an image
 * viewer, the UnifiedViewAct player or an external video player, and is_hw_codec_play_possible
 * checks whether MediaPlayer can prepare a source.
 */
package comb.SportCam;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;
import comb.android.common.MutableBoolean;
import java.io.File;
import java.util.ArrayList;

/**
 * Mode codes come in groups such as 2/20/21 and 1/10/11. In every refresh method the whole group
 * shares one branch, and the third code of a group is usually the one that dims or hides things.
 */
public class SC300WIFIListViewerAct extends WIFIViewerActivity 
								implements View.OnClickListener,
								AmbaDataExternalChangeListener  {
    private static final String	TAG = SC300WIFIListViewerAct.class.getSimpleName() ;

    private ImageView 			mStateImage4;
    private ImageView 			mStateImage5;

    private LinearLayout		mStateImage4Layout;
    private LinearLayout		mStateImage5Layout;

    /**
     * Exists only while is_hw_codec_play_possible runs; that method releases it and sets it back
     * to null before returning.
     */
    private MediaPlayer 		mMediaChecker = null;

    /**
     * Starts at -1, which matches no mode group. Until it is set, RefreshBottomInfo takes its
     * final fallback branch and RefreshButtons changes nothing while time lapse is "off".
     */
    private int					mStatusMode = -1;

    /**
     * RefreshBottomInfo clears this list on every call. While it is null, RefreshBottomInfo
     * returns without touching any status slot.
     */
    private ArrayList<String> 	mSensorList = null;

	private glob_application			mGlobApplication;

    private Button				mLiveViewActivateButton;
    private Button				mConfigButton;
    private Button				mFileListButton;

    private AmbaManager					mAmbaManager;

    /**
     * Host part of every http URL that PlayThisURL builds for the camera.
     */
    private String						mWifiIpStr;
    /**
     * Sent to the players as the "device_port" extra only. The external-player URL always uses
     * port 80, whatever this holds.
     */
    private int							mWifiPortVal;
    private String						mAuthIdStr;
    private String						mAuthPasswordStr;
                 
    /**
     * sport cam state image 4 format
     */
    void setState4Image(int modeType,  String  valueStr)
    {
    	// Chooses the fourth status icon from the mode group and the value text. A null or empty
    	// value hides the slot. In modes 2/20/21 only "on" and "off" map to images, and in 1/10/11
    	// the listed ISO strings do; any other text hides the slot. For example, mode 10 with
    	// "400" shows iso_400, and with "250" it hides. In modes 3/30 the slot becomes visible but
    	// keeps its previous image. Any other mode, including 31 and -1, leaves the slot visible
    	// and unchanged.
    	if(valueStr != null && !valueStr.equals(""))
    	{
    		mStateImage4Layout.setVisibility(View.VISIBLE);
    		// Visibility is set to VISIBLE first, so each branch only has to hide the slot again
    		// when the value is unrecognised.
    		if(mStatusMode == 2 || mStatusMode == 20 || mStatusMode == 21)
    		{  
    			if(valueStr.equals("on"))
    			{
    	    		mStateImage4.setImageResource(R.drawable.voicerecord_on);
    			}
    			else if(valueStr.equals("off"))
    			{
    	    		mStateImage4.setImageResource(R.drawable.voicerecord_off);
    			}
    			else
    			{   
    				mStateImage4Layout.setVisibility(View.INVISIBLE);
    			}
    		}
    		else if(mStatusMode == 1 || mStatusMode == 10 || mStatusMode == 11)
    		{
    			if(valueStr.equals("auto"))
    			{
    	    		mStateImage4.setImageResource(R.drawable.iso_auto);
    			}
    			else if(valueStr.equals("100"))
    			{
    	    		mStateImage4.setImageResource(R.drawable.iso_100);
    			}
    			else if(valueStr.equals("200"))
    			{
    	    		mStateImage4.setImageResource(R.drawable.iso_200);
    			}
    			else if(valueStr.equals("400"))
    			{
    	    		mStateImage4.setImageResource(R.drawable.iso_400);
    			}
    			else if(valueStr.equals("800"))
    			{
    				mStateImage4.setImageResource(R.drawable.iso_800);
    			}
    			else if(valueStr.equals("1600"))
    			{
    	    		mStateImage4.setImageResource(R.drawable.iso_1600);
    			}
    			else if(valueStr.equals("3200"))
    			{
    				mStateImage4.setImageResource(R.drawable.iso_3200);
    			}
    			else
    			{
    				mStateImage4Layout.setVisibility(View.INVISIBLE);
    			}
    		}
    		else if(mStatusMode == 3 || mStatusMode == 30)
    		{
    			// no image change in this mode
    		}
    	}
    	else
    	{
    		mStateImage4Layout.setVisibility(View.INVISIBLE);
    	}
    }
    
    /**
     * Works like setState4Image for the fifth slot, with time-lapse strings in modes 2/20/21 and
     * continuous-shot strings in 1/10/11. Unlike slot 4, the 3/30/31 and 4/40/41 groups hide the
     * slot even when the value is non-empty. An unlisted mode, such as 5 or -1, leaves it visible
     * with its old image.
     */
    void setState5Image(int modeType,  String  valueStr)
    {
    	if(valueStr != null && !valueStr.equals(""))
    	{
    		mStateImage5Layout.setVisibility(View.VISIBLE);
    		if(mStatusMode == 2 || mStatusMode == 20 || mStatusMode == 21)
    		{
    			if(valueStr.equals("1s"))
    			{
    	    		mStateImage5.setImageResource(R.drawable.timelapse_1);
    			}
    			else if(valueStr.equals("5s"))
    			{
    	    		mStateImage5.setImageResource(R.drawable.timelapse_5);
    			}
    			else if(valueStr.equals("30s"))
    			{
    				mStateImage5.setImageResource(R.drawable.timelapse_30);
    			}
    			else if(valueStr.equals("60s"))
    			{
    	    		mStateImage5.setImageResource(R.drawable.timelapse_60);
    			}
    			else if(valueStr.equals("300s"))
    			{
    	    		mStateImage5.setImageResource(R.drawable.timelapse_300);
    			}
    			else if(valueStr.equals("600s"))
    			{
    	    		mStateImage5.setImageResource(R.drawable.timelapse_600);
    			}
    			else if(valueStr.equals("off"))
    			{
    				mStateImage5.setImageResource(R.drawable.timelapse_off);
    			}
    			else
    			{
    				mStateImage5Layout.setVisibility(View.INVISIBLE);
    			}
    		}
    		else if(mStatusMode == 1 || mStatusMode == 10 || mStatusMode == 11)
    		{
    			if(valueStr.equals("3sps"))
    			{
    	    		mStateImage5.setImageResource(R.drawable.photocontinuous_3);
    			}
    			else if(valueStr.equals("5sps"))
    			{
    	    		mStateImage5.setImageResource(R.drawable.photocontinuous_5);
    			}
    			else if(valueStr.equals("10sps"))
    			{
    	    		mStateImage5.setImageResource(R.drawable.photocontinuous_10);
    			}
    			else
    			{
    				mStateImage5Layout.setVisibility(View.INVISIBLE);
    			}
    		}
    		else if(mStatusMode == 3 || mStatusMode == 30 || mStatusMode == 31)
    		{
    			mStateImage5Layout.setVisibility(View.INVISIBLE);    			
    		}
    		else if(mStatusMode == 4 || mStatusMode == 40 || mStatusMode == 41)
    		{
    			mStateImage5Layout.setVisibility(View.INVISIBLE);
    		}
    	}
    	else
    	{
    		mStateImage5Layout.setVisibility(View.INVISIBLE);
    	}
    }

    // dims the view with a zero-length animation that stays applied
    public static void setAlpha(View view, float alpha) {
    	// Equal start and end alpha with zero duration means the view jumps straight to that
    	// opacity. setFillAfter keeps the alpha in place after the animation ends instead of
    	// snapping back.
    	AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
    	alphaAnimation.setDuration(0);
    	alphaAnimation.setFillAfter(true);
    	view.startAnimation(alphaAnimation);
    }
    
    /**
     * Removing the animation drops the fill-after alpha, so the view returns to full opacity. The
     * enabling paths therefore call setAlpha(1.0) and then this.
     */
    public static void stopAlpha(View view) {
    	view.clearAnimation();
    }
    
    /**
     * Sets the three buttons from the mode and the "sc100 time lapse" property. Only when that
     * property is exactly "off" can the live-view button be enabled, in modes 2, 20, 1 and 10. For
     * example, with mode 20 and "off" all three buttons are enabled, while with mode 21 all three
     * are dimmed to half opacity and made unclickable. With mode 20 and "5s", config and file list
     * stay enabled but live view is dimmed.
     */
    void RefreshButtons()
    {
    	// A null value here fails the equals test and takes the else branch, just like any
    	// time-lapse setting other than "off".
    	String  tmpValueStr = mAmbaManager.getStringProperty("-1", "sc100 time lapse");
    	if(tmpValueStr != null && tmpValueStr.equals("off"))
    	{
    		if(mStatusMode == 2 || mStatusMode == 20 || mStatusMode == 21)
    		{
    			if(mStatusMode == 21)
    			{
    	    		setAlpha(mLiveViewActivateButton, (float)0.5);
    	    		mLiveViewActivateButton.setEnabled(false);
    	    		mLiveViewActivateButton.setClickable(false);
    			}
    			else
    			{
    	    		setAlpha(mLiveViewActivateButton, (float)1.0);
    	    		stopAlpha(mLiveViewActivateButton);
    	    		mLiveViewActivateButton.setEnabled(true);
    	    		mLiveViewActivateButton.setClickable(true);
    			}
    			
    			// Mode 21 dims config and file list as well as live view, so in that state no
    			// button works.
    			if(mStatusMode == 21)
    			{
    	    		setAlpha(mConfigButton, (float)0.5);
    	    		mConfigButton.setEnabled(false);
    	    		mConfigButton.setClickable(false);
    	        	setAlpha(mFileListButton, (float)0.5);
    	        	mFileListButton.setEnabled(false);
    	        	mFileListButton.setClickable(false);
    			}
    			else
    			{
    	    		setAlpha(mConfigButton, (float)1.0);
    	    		stopAlpha(mConfigButton);
    	    		mConfigButton.setEnabled(true);
    	    		mConfigButton.setClickable(true);
    	        	setAlpha(mFileListButton, (float)1.0);
    	        	stopAlpha(mFileListButton);
    	        	mFileListButton.setEnabled(true);
    	        	mFileListButton.setClickable(true);
    			}
    		}
    		else if(mStatusMode == 1 || mStatusMode == 10 || mStatusMode == 11)
    		{
    			if(mStatusMode == 11)
    			{
    	    		setAlpha(mLiveViewActivateButton, (float)0.5);
    	    		mLiveViewActivateButton.setEnabled(false);
    	    		mLiveViewActivateButton.setClickable(false);
    			}
    			else
    			{
    				setAlpha(mLiveViewActivateButton, (float)1.0);
    				stopAlpha(mLiveViewActivateButton);
    				mLiveViewActivateButton.setEnabled(true);
    				mLiveViewActivateButton.setClickable(true);
    			}
    			
    			if(mStatusMode == 11)
    			{
    				setAlpha(mConfigButton, (float)0.5);
    				mConfigButton.setEnabled(false);
    				mConfigButton.setClickable(false);
    	        	setAlpha(mFileListButton, (float)0.5);
    	        	mFileListButton.setEnabled(false);
    	        	mFileListButton.setClickable(false);
    			}
    			else
    			{
    				setAlpha(mConfigButton, (float)1.0);
    				stopAlpha(mConfigButton);
    				mConfigButton.setEnabled(true);
    				mConfigButton.setClickable(true);
    	        	setAlpha(mFileListButton, (float)1.0);
    	        	stopAlpha(mFileListButton);
    	        	mFileListButton.setEnabled(true);
    	        	mFileListButton.setClickable(true);
    			}
    		}
    		else if(mStatusMode == 3 || mStatusMode == 30 || mStatusMode == 31)
    		{
    			// In the 3/30/31 group live view is disabled whatever time lapse says, and only 31
    			// also disables config and file list.
    			setAlpha(mLiveViewActivateButton, (float)0.5);
    			mLiveViewActivateButton.setEnabled(false);
    			mLiveViewActivateButton.setClickable(false);
    			
    			if(mStatusMode == 31)
    			{
    				setAlpha(mConfigButton, (float)0.5);
    				mConfigButton.setEnabled(false);
    				mConfigButton.setClickable(false);
    	        	setAlpha(mFileListButton, (float)0.5);
    	        	mFileListButton.setEnabled(false);
    	        	mFileListButton.setClickable(false);
    			}
    			else
    			{
    				setAlpha(mConfigButton, (float)1.0);
    				stopAlpha(mConfigButton);
    				mConfigButton.setEnabled(true);
    				mConfigButton.setClickable(true);
    	        	setAlpha(mFileListButton, (float)1.0);
    	        	stopAlpha(mFileListButton);
    	        	mFileListButton.setEnabled(true);
    	        	mFileListButton.setClickable(true);
    			}
    		}
    		else if(mStatusMode == 4 || mStatusMode == 40 || mStatusMode == 41 || mStatusMode == 5 || mStatusMode == 50 || mStatusMode == 51)
    		{ 
    			// The 4/40/41 and 5/50/51 groups disable all three buttons.
    			setAlpha(mLiveViewActivateButton, (float)0.5);
    			mLiveViewActivateButton.setEnabled(false);
    			mLiveViewActivateButton.setClickable(false);
            	setAlpha(mConfigButton, (float)0.5);
            	mConfigButton.setEnabled(false);
            	mConfigButton.setClickable(false);
    			setAlpha(mFileListButton, (float)0.5);
    			mFileListButton.setEnabled(false);
    			mFileListButton.setClickable(false);
    		}
    	}
    	else
    	{
    		// Same rule for config and file list as the "off" branch, except that a mode outside
    		// every group (for example -1) enables them here instead of leaving them unchanged.
    		if(mStatusMode == 3 || mStatusMode == 30 || mStatusMode == 31)
    		{
    			if(mStatusMode == 31)
    			{
    				setAlpha(mConfigButton, (float)0.5);
    				mConfigButton.setEnabled(false);
    				mConfigButton.setClickable(false);
    	        	setAlpha(mFileListButton, (float)0.5);
    	        	mFileListButton.setEnabled(false);
    	        	mFileListButton.setClickable(false);
    			}
    			else
    			{
    				setAlpha(mConfigButton, (float)1.0);
    				stopAlpha(mConfigButton);
    				mConfigButton.setEnabled(true);
    				mConfigButton.setClickable(true);
    	        	setAlpha(mFileListButton, (float)1.0);
    	        	stopAlpha(mFileListButton);
    	        	mFileListButton.setEnabled(true);
    	        	mFileListButton.setClickable(true);
    			}
    		}
    		else if(mStatusMode == 4 || mStatusMode == 40 || mStatusMode == 41 || mStatusMode == 5 || mStatusMode == 50 || mStatusMode == 51)
    		{
            	setAlpha(mConfigButton, (float)0.5);
            	mConfigButton.setEnabled(false);
            	mConfigButton.setClickable(false);
    			setAlpha(mFileListButton, (float)0.5);
    			mFileListButton.setEnabled(false);
    			mFileListButton.setClickable(false);
    		}
    		else
    		{
    			setAlpha(mConfigButton, (float)1.0);
    			stopAlpha(mConfigButton);
    			mConfigButton.setEnabled(true);
    			mConfigButton.setClickable(true);
            	setAlpha(mFileListButton, (float)1.0);
            	stopAlpha(mFileListButton);
            	mFileListButton.setEnabled(true);
            	mFileListButton.setClickable(true);
    		}
    		// live view stays disabled unless time lapse is off
    		setAlpha(mLiveViewActivateButton, (float)0.5);
    		mLiveViewActivateButton.setEnabled(false);
    		mLiveViewActivateButton.setClickable(false);
    	}
    }
    
    
    /**
     * Reads the settings that belong to the current mode group and passes each value to a status
     * slot. Slots that do not apply receive "", which hides slots 4 and 5. Only the 1/10/11 branch
     * adds a line to mSensorList. The 3/30/31 branch reads three settings and blanks slots 4 and
     * 5, and the 4/40/41 and 5/50/51 branches blank all five. The values come back unchecked, so a
     * null property reaches the slot setters, and slots 4 and 5 hide it just as they hide "".
     */
    void RefreshBottomInfo()
    {
    	String  tmpValueStr;
    	if(mSensorList != null)
    	{
    		mSensorList.clear();
    		
        	if(mStatusMode == 2 || mStatusMode == 20 || mStatusMode == 21)
        	{
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "video resolution");
        		setState1Image(mStatusMode, tmpValueStr);

        		tmpValueStr = mAmbaManager.getStringProperty("-1", "video quality");
        		setState2Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "white balance");
        		setState3Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "voice record");
        		setState4Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "sc100 time lapse");
        		setState5Image(mStatusMode, tmpValueStr);
        	}
        	else if(mStatusMode == 1 || mStatusMode == 10 || mStatusMode == 11)
        	{
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "photo resolution");
        		mSensorList.add("Photo Resolution : " + tmpValueStr);
				setState1Image(mStatusMode, tmpValueStr);

        		tmpValueStr = mAmbaManager.getStringProperty("-1", "photo quality");
        		setState2Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "white balance");
        		setState3Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "iso");
        		setState4Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "photo continuous");
        		setState5Image(mStatusMode, tmpValueStr);
        	}
    		else if(mStatusMode == 3 || mStatusMode == 30 || mStatusMode == 31)
    		{
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "high speed photograpy");
        		setState1Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "video quality");
        		setState2Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "white balance");
        		setState3Image(mStatusMode, tmpValueStr);
        		setState4Image(mStatusMode, "");
        		setState5Image(mStatusMode, "");
    		}
    		else if(mStatusMode == 4 || mStatusMode == 40 || mStatusMode == 41)
    		{
        		setState1Image(mStatusMode, "");
        		setState2Image(mStatusMode, "");
        		setState3Image(mStatusMode, "");
        		setState4Image(mStatusMode, "");
        		setState5Image(mStatusMode, "");
    		}
    		else if(mStatusMode == 5 || mStatusMode == 50 || mStatusMode == 51)
    		{
        		setState1Image(mStatusMode, "");
        		setState2Image(mStatusMode, "");
        		setState3Image(mStatusMode, "");
        		setState4Image(mStatusMode, "");
        		setState5Image(mStatusMode, "");
    		}
    		else
    		{
        		// Fallback for any unlisted mode, including the starting -1. The slot order
        		// differs from the 2/20/21 branch: time lapse goes to slot 3, white balance to 4
        		// and voice record to 5. With mode -1, slots 4 and 5 match none of their mode
        		// groups, so they only become visible when the value is non-empty and keep their
        		// previous images.
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "video resolution");
        		setState1Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "video quality");
        		setState2Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "sc100 time lapse");
        		setState3Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "white balance");
        		setState4Image(mStatusMode, tmpValueStr);
        		tmpValueStr = mAmbaManager.getStringProperty("-1", "voice record");
        		setState5Image(mStatusMode, tmpValueStr);
    		}
    	}
    }
    
	/**
	 * Opens tmp_file by one of three routes. Image paths go to a system viewer as a local file.
	 * When the default player setting is "0", the file goes to UnifiedViewAct as an http URL with
	 * credentials. Otherwise it goes to any ACTION_VIEW video handler. cancel_oper is checked
	 * before and after reading the player setting, so a cancel raised in between still stops the
	 * launch.
	 */
	public void PlayThisURL(String tmp_file , boolean multiFlag , MutableBoolean cancel_oper)
    {
        if(!cancel_oper.getBoolean())
        {
			String	 result_str = mGlobApplication.ReadDefaultPlayerConfig();

			if(!cancel_oper.getBoolean())
            {
				// This is a substring test on the whole path, not an extension check:
				// "clip_jpg.mp4" would also open as an image. It runs before the player setting is
				// consulted, so images never reach either video route.
				if(tmp_file.contains("jpg") || tmp_file.contains("JPG"))
        		{
                	try
                	{
                		File 			file = new File(tmp_file);
                		Intent 			intent = new Intent(Intent.ACTION_VIEW);
                		// Uri.fromFile treats tmp_file as a path on the device, while the two
                		// video routes treat the same string as a path under the camera's http
                		// root.
                		intent.setDataAndType(Uri.fromFile(file), "image/*");
                		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                		startActivityForResult(intent, 0);  			
                	}
                	catch(ActivityNotFoundException anfe)
                	{
                		anfe.printStackTrace();
                	}
        		}
        		else if(result_str != null && result_str.compareTo("0") == 0)
        		{
	            	try
	            	{	
	            		Intent 		player_intent = new Intent(SC300WIFIListViewerAct.this, UnifiedViewAct.class);

	            		player_intent.putExtra("MEDIA_PATH", "http://"+ mWifiIpStr + "/" + tmp_file);
	            		player_intent.putExtra("device_ip", mWifiIpStr);
	            		player_intent.putExtra("device_port", mWifiPortVal);
	            		player_intent.putExtra("auth_id", mAuthIdStr);
	            		player_intent.putExtra("auth_password", mAuthPasswordStr);
	            		player_intent.putExtra("SECOND_EXIST",multiFlag);
	            		
	            		player_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            		startActivityForResult(player_intent, 0);
	            	}
	            	catch(ActivityNotFoundException anfe)
	            	{
	            		anfe.printStackTrace();
	            	}
        		}
				else
 	       		{
                	try
                	{
                		Intent 		intent = new Intent(Intent.ACTION_VIEW); 
						intent.setDataAndType(Uri.parse("http://" + mWifiIpStr+ ":"
								+ String.valueOf(80) + "/" + 
								tmp_file),"video/*");
						intent.putExtra("device_ip", mWifiIpStr);
						intent.putExtra("device_port", mWifiPortVal);
						intent.putExtra("SECOND_EXIST",multiFlag);
                		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                		startActivityForResult(intent, 0);
                	}
                	catch(ActivityNotFoundException anfe)
                	{
                		anfe.printStackTrace();
                	}
    			}
            }
        }
    }
	
	/**
	 * Returns 0 when MediaPlayer can set the data source and prepare it synchronously, and -1 when
	 * either step throws an Exception. prepare() blocks the calling thread until the source is
	 * ready or fails. A Throwable that is not an Exception is swallowed by the outer catch and
	 * leaves the result at 0.
	 */
	public int is_hw_codec_play_possible(String tmp_file)
    {
		int		ret = 0;
		try
		{
			try
	        {
		        if(mMediaChecker == null)
		        {
		        	mMediaChecker = new MediaPlayer();
		        }
		        mMediaChecker.setDataSource(tmp_file);
		        mMediaChecker.prepare();
	        }
	        catch(Exception e)
	        {
	        	Log.e(TAG, "error: " + e.getMessage(), e);
	        	ret = -1;
	        }
		}
		catch(Throwable e)
		{
		}
    	// Releases and clears the player on every path, so each call builds a new MediaPlayer and
    	// no prepared source stays open between checks.
    	mMediaChecker.release();
    	mMediaChecker = null;
        return ret;
    }
}
