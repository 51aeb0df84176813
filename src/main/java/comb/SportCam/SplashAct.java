/*
 * Shows the splash layout and closes itself after a countdown driven by a Handler. initialize
 * posts an empty message 1500 ms out; each of the first three ticks starts a Wi-Fi scan when Wi-Fi
 * is enabled and reposts itself, and the fourth finishes the activity about 6000 ms after
 * creation. Back is consumed, so the splash cannot be left early.
 */
package comb.SportCam;

import android.app.Activity;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

public class SplashAct extends Activity {

    public static final String LANGUAGE_UK       = "UK";
    public static final String LANGUAGE_KR      = "KR";
    public static final String LANGUAGE_US      = "US";
    private static final String TAG = SplashAct.class.getSimpleName();
    /**
     * Number of ticks handled; reset to 0 when the countdown starts and when it ends.
     */
    private int timeCount = 0;
    private Handler handler;

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // The null token removes every pending tick, so no later message calls finish or
            // startScan after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        
        initialize();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean bRet = false;
        
        switch(keyCode)
        {
            case  KeyEvent.KEYCODE_BACK:
            {
                // Returning true consumes Back; other keys keep the default handling.
                bRet = true;
                break;
            }
            default:
            {
                bRet = super.onKeyDown(keyCode, event);
                break;
            }
        }
        
        return bRet;
    }   
    
   private void initialize()
    {
	    handler = new Handler()
		{
	        @Override
	        public void handleMessage(Message msg)
	        {
	        	// Trace: ticks at 1500, 3000 and 4500 ms raise the count to 3, so the tick at 6000
	        	// ms ends the splash.
	        	if (timeCount == 3)
	                { 
	            	    timeCount = 0;

	            	    Log.e(TAG, "Splash Activity End");
	            	    
	            	    finish();
	                }
	                else 
	                {
	                	++timeCount;
	                	
	                	WifiManager tmpWifi = (WifiManager)getSystemService(WIFI_SERVICE); 
	                	if(tmpWifi!=null && tmpWifi.isWifiEnabled()==true)
	                	{
	                    	tmpWifi.startScan();
	                	}
	                    sendEmptyMessageDelayed(0, 1500);
	                }
	        }
		}; 	

		timeCount = 0; 

	    handler.sendEmptyMessageDelayed(0, 1500);
    } 
}
