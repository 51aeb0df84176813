/*
 * Shows a buffering screen that closes itself once UnifiedViewAct.mIsBufferingSymbolVisible turns
 * false or the polling limit is reached. A handler rechecks the flag every 1500 ms, and Back is
 * consumed so the user cannot dismiss the screen.
 */
package comb.SportCam.golf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import comb.SportCam.R;
import comb.SportCam.UnifiedViewAct;

public class LoadingActivity extends Activity
{
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_US = "US";

	private static final String				TAG						= LoadingActivity.class
																			.getSimpleName();


	private int timeCount=0;
	private Handler handler;

	@Override
	protected void onDestroy()
	{
		if (handler != null)
		{
			// Pending polls are removed so no message calls finish on a destroyed activity.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.buffering_view);

		initialize();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		switch(keyCode)
		{
                /*
                 * BACK KEY는 소비하여 로딩 화면이 닫히지 않도록 한다.
                 */
			case KeyEvent.KEYCODE_BACK:
				result = true;
				break;

			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}

		return result;
	}


	private void initialize()
	{
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{

				// The counter allows 21 reschedules (timeCount 0 to 20), so the screen closes
				// after about 22 × 1500 ms = 33 s even if the flag stays true.
				if(timeCount <= 20 && UnifiedViewAct.mIsBufferingSymbolVisible )
				{
					timeCount++;
					this.sendEmptyMessageDelayed(0, 1500);
				}
				else{
					timeCount=0;
					Log.e(TAG, "Loading Activity End");
					finish();
				}
			}
		};

		timeCount = 0;
		handler.sendEmptyMessageDelayed(0, 1500);
	}


}
