/*
 * Shows one bitmap in a translucent full-screen dialog with a cancel button and a save button. The
 * constructor only stores the title, bitmap and listeners. onCreate inflates the layout, looks up
 * the views in setLayout and only then applies the stored bitmap and listeners, since those calls
 * use the fields that setLayout fills. The back key cannot dismiss the dialog, so closing it is
 * left to the button listeners.
 */
package comb.SportCam.golf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import comb.SportCam.R;

public class PanoramaViewer extends Dialog {

	private TextView mTitleView;
	private Button mCancelButton;
	private Button mOkButton;

	private ImageView panoramaImageView;
	private String mTitle;
	private Bitmap mBitmap;
	private View.OnClickListener mLeftClickListener;
	private View.OnClickListener mRightClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// Darkens whatever lies behind the dialog; dimAmount runs from 0 for no dimming to 1 for
		// fully black.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.xml.dialog_imageviewer);
		setLayout();
		setTitle(mTitle);
		setContent(mBitmap);
		setClickListener(mLeftClickListener, mRightClickListener);
		setCancelable(false);

	}

	public PanoramaViewer(Context context, String title,
			Bitmap tmpBitmap, View.OnClickListener leftListener,
			View.OnClickListener rightListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mTitle = title;
		mBitmap = tmpBitmap;
		mLeftClickListener = leftListener;
		mRightClickListener = rightListener;
	}

	private void setTitle(String title) {

	}

	private void setContent(Bitmap tmpBitmap) {
		panoramaImageView.setImageBitmap(tmpBitmap);
	}

	/**
	 * With both listeners given, left goes to cancel and right to save; with only left, just
	 * cancel is wired; if left is null, neither button gets a listener even when right is set.
	 */
	private void setClickListener(View.OnClickListener left,
			View.OnClickListener right) {
		if (left != null && right != null) {
			mCancelButton.setOnClickListener(left);

			mOkButton.setOnClickListener(right);
		} else if (left != null && right == null) {
			mCancelButton.setOnClickListener(left);
		}

	}

	private void setLayout() {
		mCancelButton = (Button) findViewById(R.id.viewer_cancel_button);
		mOkButton = (Button) findViewById(R.id.viewer_save_button);
		panoramaImageView = (ImageView) findViewById(R.id.panoramaImageView);

	}

}
