/*
 * Builds the start screen in code on top of the activity_main layout: a row of five image buttons
 * at the top, a two-pixel divider below it, and two text buttons, one opening SecondActivity and
 * the other Gallery. onCreate reads the display size first, because every width, height and margin
 * below is computed from it. The views are created, sized and grouped, then added to the layout
 * found by id, and the two click listeners are attached last.
 */
package comb.SportCam.golf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import comb.SportCam.R;

public class MainActivity extends Activity
{
	/**
	 * Display size in pixels and density in dpi, filled once in onCreate.
	 */
	float screenHeight,screenWidth,screendensity;
	RelativeLayout relativelayout;
	Button camera,galery,draw,color,move,zoom,flip,voice,undo,clearall;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because Android rejects a window feature requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;
		screendensity = displaymetrics.densityDpi;
				
		// sizes and margins are scaled from a 480x800 reference screen
		RelativeLayout.LayoutParams cameraparams       = new RelativeLayout.LayoutParams((int)(160*screenWidth)/480, (int)(90*screenHeight)/800);
		// Each size casts the product to int and then divides as integers, so it truncates: on a
		// 1080-wide screen 160*1080/480 gives 360.
		RelativeLayout.LayoutParams galeryparams   = new RelativeLayout.LayoutParams((int)(160*screenWidth)/480, (int)(90*screenHeight)/800);
		// Strip buttons are 98/480 of the width but start 96/480 apart, so neighbours overlap
		// slightly; on a 720-wide screen each is 147 pixels wide and the steps are 144.
		RelativeLayout.LayoutParams buttonparams1 = new RelativeLayout.LayoutParams((int)(98*screenWidth)/480, (int)(100*screenHeight) / 800);
		RelativeLayout.LayoutParams buttonparams2 = new RelativeLayout.LayoutParams((int)(98*screenWidth)/480, (int)(100*screenHeight) / 800);
		RelativeLayout.LayoutParams buttonparams3 = new RelativeLayout.LayoutParams((int)(98*screenWidth)/480, (int)(100*screenHeight) / 800);
		RelativeLayout.LayoutParams buttonparams4 = new RelativeLayout.LayoutParams((int)(98*screenWidth)/480, (int)(100*screenHeight) / 800);
		RelativeLayout.LayoutParams buttonparams5 = new RelativeLayout.LayoutParams((int)(98*screenWidth)/480, (int)(100*screenHeight) / 800);
		
		// Left margins alone place the five buttons side by side, since none of them sets a
		// RelativeLayout rule.
		buttonparams1.setMargins((int)(0*screenWidth)/480, 0, 0, 0);
		buttonparams2.setMargins((int)(96*screenWidth)/480, 0, 0, 0);
		buttonparams3.setMargins((int)(192*screenWidth)/480, 0, 0, 0);
		buttonparams4.setMargins((int)(288*screenWidth)/480, 0, 0, 0);
		buttonparams5.setMargins((int)(384*screenWidth)/480, 0, 0, 0);
		
		RelativeLayout Line = new RelativeLayout(this);
		RelativeLayout.LayoutParams lparams = new 
				RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, 2);
		// The divider is 2 pixels tall at 120/800 of the screen height, just below strip buttons
		// that are 100/800 tall.
		lparams.setMargins(0, (int)(120*screenHeight)/800, 0, 0);
		Line.setLayoutParams(lparams);
		Line.setBackgroundResource(R.drawable.music);
		
		camera =new Button(this);
		camera.setText("Camera");
		
		galery =new Button(this);
		galery.setText("Gallery");
		
		camera.setLayoutParams(cameraparams);
		galery.setLayoutParams(galeryparams);
		
		// These margins still apply after setLayoutParams because each button keeps this same
		// params object and layout runs later; both buttons share the 180/480 left offset, and
		// gallery sits 120/800 lower.
		cameraparams.setMargins((int)(180*screenWidth)/480, (int)(200*screenHeight)/800, 0, 0);
		galeryparams.setMargins((int)(180*screenWidth)/480, (int)(320*screenHeight)/800, 0, 0);
		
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
		
		draw.setBackgroundResource(R.drawable.home);
		color.setBackgroundResource(R.drawable.list);
		move.setBackgroundResource(R.drawable.builtmem);
		zoom.setBackgroundResource(R.drawable.set);
		flip.setBackgroundResource(R.drawable.analyze);	
		
		RelativeLayout bottomalignment =new RelativeLayout(this);
		// The container height is a fixed 120 pixels and is not scaled like the other sizes; with
		// zero margins and no rules it sits at the parent's top-left.
		RelativeLayout.LayoutParams bottomalignmentparams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, 120);
		bottomalignment.setLayoutParams(bottomalignmentparams);
		bottomalignmentparams.setMargins(0, 0, 0, 0);

		bottomalignment.addView(draw);
		bottomalignment.addView(color);
		bottomalignment.addView(move);
		bottomalignment.addView(zoom);
		bottomalignment.addView(flip);
		
		// Views added later are drawn above earlier ones, so the two text buttons lie over the
		// strip and the divider.
		relativelayout = (RelativeLayout)findViewById(R.id.relativelayout);
		relativelayout.addView(bottomalignment);
		relativelayout.addView(Line);
		relativelayout.addView(camera);
		relativelayout.addView(galery);	
			
		camera.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View arg0) 
			{   	
				// Opens SecondActivity on top of this one, which stays on the back stack.
				Intent i = new Intent(getApplicationContext(),SecondActivity.class);
				startActivity(i);
				
			}
		});	
		
		galery.setOnClickListener(new View.OnClickListener() 
		{	
		@Override
		public void onClick(View arg0) 
		{  	
			Intent i = new Intent(getApplicationContext(), Gallery.class);
			startActivity(i);     
		}
	});	

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{	
		// Returning true lets the inflated options menu be shown.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		
		return true;
	}

	
	
}
