/*
 * Shows a string passed under SHOW_TEXT in a window shaped as a centred dialog over a blurred,
 * half-dimmed background, and closes with a slide animation when OK is tapped. No result is
 * returned to the caller.
 */
package comb.SportCam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class TextShowAct extends Activity implements View.OnClickListener {

	private Button mOkButton = null;
	private TextView mShowText = null;

	public static final String SHOW_TEXT = "show_text";
	
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_UK = "UK";
	public static final String LANGUAGE_KR = "KR";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.textshow_layout);
		
		WindowManager.LayoutParams params = getWindow().getAttributes ();

		// Blur the background
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		//Set Darker Background
		getWindow().getAttributes().dimAmount = 0.5f;
		// dimAmount 0.5 darkens what lies behind to half brightness; it only takes effect with
		// FLAG_DIM_BEHIND set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// Scale the dialog 
		float px_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 330,
		getResources().getDisplayMetrics());
		
		float px_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
		getResources().getDisplayMetrics());
		
		// applyDimension multiplies the dp sizes by the display density, so at a density of 2.0
		// the window is 600 pixels wide and 660 high; the cast drops any fraction.
		params.height = (int)px_height;
		params.width = (int)px_width;
	
		params.gravity = Gravity.CENTER;
		
		getWindow().setAttributes(params);

		
		mOkButton = (Button)findViewById(R.id.ok_button);
		mShowText = (TextView)findViewById(R.id.text_show_box);
		
		mOkButton.setClickable(true);
		mOkButton.setOnClickListener(this);
		
		Intent recv_intent = getIntent();
		// getExtras must be non-null, so the launching intent needs at least one extra; a missing
		// SHOW_TEXT key gives null and an empty text view.
		String tmp_text_string = recv_intent.getExtras().getString(SHOW_TEXT);
		if(tmp_text_string == null)
			mShowText.setText("");
		else
			mShowText.setText(tmp_text_string);	
	}	

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public void onClick(View v) {
		if(v.getId() == R.id.ok_button){
			finish();
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
	}
}
