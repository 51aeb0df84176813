/*
 * Builds a screen over the activity_second layout with a row of eight icon buttons along the
 * bottom, all sized and placed from the display size read at the start of onCreate. The buttons
 * are grouped in one RelativeLayout that is positioned by its top margin and then added to the
 * layout found by id. No click listeners are set here, so the buttons only show their drawables.
 */
package comb.SportCam.golf;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import comb.SportCam.R;

public class SecondActivity extends Activity
{
	float screenHeight,screenWidth,screendensity;
	RelativeLayout relativelayout;
	Button draw,color,move,zoom,flip,voice,undo,clearall;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Has to come before setContentView, which is why the title is removed first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_second);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;
		screendensity = displaymetrics.densityDpi;
		
		// sizes and margins are scaled from a 480x800 reference screen
		RelativeLayout.LayoutParams buttonparams1 = new RelativeLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight) / 800);
		RelativeLayout.LayoutParams buttonparams2 = new RelativeLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight) / 800);
		RelativeLayout.LayoutParams buttonparams3 = new RelativeLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight) / 800);
		RelativeLayout.LayoutParams buttonparams4 = new RelativeLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight) / 800);
		RelativeLayout.LayoutParams buttonparams5 = new RelativeLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight) / 800);
		RelativeLayout.LayoutParams buttonparams6 = new RelativeLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight) / 800);
		RelativeLayout.LayoutParams buttonparams7 = new RelativeLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight) / 800);
		RelativeLayout.LayoutParams buttonparams8 = new RelativeLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight) / 800);
		
		buttonparams1.setMargins((int)(0*screenWidth)/480, 0, 0, 0);
		// Left offsets step by 59/480 while buttons are 70/480 wide, so each overlaps the next by
		// 11/480 of the width; the eighth starts at 413/480 and ends at 483/480.
		buttonparams2.setMargins((int)(59*screenWidth)/480, 0, 0, 0);
		buttonparams3.setMargins((int)(118*screenWidth)/480, 0, 0, 0);
		buttonparams4.setMargins((int)(177*screenWidth)/480, 0, 0, 0);
		buttonparams5.setMargins((int)(236*screenWidth)/480, 0, 0, 0);
		buttonparams6.setMargins((int)(295*screenWidth)/480, 0, 0, 0);
		buttonparams7.setMargins((int)(354*screenWidth)/480, 0, 0, 0);
		buttonparams8.setMargins((int)(413*screenWidth)/480, 0, 0, 0);
		
		draw   = new Button(this);
		draw.setLayoutParams(buttonparams1);		
		
		color  = new Button(this);
		color.setLayoutParams(buttonparams2);		
		
		move   = new Button(this);
		move.setLayoutParams(buttonparams3);		
		
		zoom   = new Button(this);
		zoom.setLayoutParams(buttonparams4);		
		
		flip   = new Button(this);
		flip.setLayoutParams(buttonparams5);
		
		voice   = new Button(this);
		voice.setLayoutParams(buttonparams6);
		
		undo   = new Button(this);
		undo.setLayoutParams(buttonparams7);
		
		clearall   = new Button(this);
		clearall.setLayoutParams(buttonparams8);
		
		draw.setBackgroundResource(R.drawable.drawh);
		color.setBackgroundResource(R.drawable.colorh);
		move.setBackgroundResource(R.drawable.moveh);
		zoom.setBackgroundResource(R.drawable.zoomh);
		flip.setBackgroundResource(R.drawable.fliph);
		voice.setBackgroundResource(R.drawable.voiceh);
		undo.setBackgroundResource(R.drawable.undoh);
		clearall.setBackgroundResource(R.drawable.clear);
		
		RelativeLayout bottomalignment =new RelativeLayout(this);
		RelativeLayout.LayoutParams bottomalignmentparams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, (int)(60*screenHeight)/800);
		bottomalignment.setLayoutParams(bottomalignmentparams);
		// The row is 60/800 of the height with a top margin of 740/800, so it ends at the screen's
		// bottom edge: on a 1280-high screen it spans 1184 to 1280.
		bottomalignmentparams.setMargins(0, (int)(740*screenHeight)/800, 0, 0);

		bottomalignment.addView(draw);
		bottomalignment.addView(color);
		bottomalignment.addView(move);
		bottomalignment.addView(zoom);
		bottomalignment.addView(flip);	
		bottomalignment.addView(voice);
		bottomalignment.addView(undo);
		bottomalignment.addView(clearall);
		
		// Looked up by id in the inflated layout, so setContentView above must have run first.
		relativelayout = (RelativeLayout)findViewById(R.id.relativelayout);
		relativelayout.addView(bottomalignment);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		
		return true;
	}

}
