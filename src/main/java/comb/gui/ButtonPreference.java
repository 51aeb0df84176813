/*
 * Shows a preference row holding one button with caller-set text, and passes its clicks to a
 * PreferenceOneButtonClickListener. Call setText before the row's view is created, because
 * onCreateView copies the text only when it inflates the layout.
 */
package comb.gui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import comb.SportCam.R;

public class ButtonPreference extends Preference implements View.OnClickListener {
	private Button mButtonDownload;
	private Context mContext;
	private String mButtonText;
	/**
	 * Receives every click on the button; it is called without a null check, so it must be set
	 * before the row can be clicked.
	 */
	private PreferenceOneButtonClickListener mPreferenceOneButtonClickListener;

	public ButtonPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public ButtonPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ButtonPreference(Context context) {
		this(context, null);
	}

	public void setText(String textStr) {
		mButtonText = textStr;
	}

	public void setPreferenceOneButtonClickListener(PreferenceOneButtonClickListener tmpListener) {
		mPreferenceOneButtonClickListener = tmpListener;
	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without being attached to the parent; the preference framework
		// adds the returned view itself.
		View layout = li.inflate(R.layout.one_button_preference, parent, false);

		mButtonDownload = (Button) layout.findViewById(R.id.OnePreferenceButton);
		mButtonDownload.setOnClickListener(this);
		mButtonDownload.setText(mButtonText);
		return layout;
	}

	@Override
	public void onClick(View v) {

		Toast.makeText(mContext, "you click me", Toast.LENGTH_SHORT);
		// The clicked button view is passed on unchanged to the listener.
		mPreferenceOneButtonClickListener.onOneButtonClick(v);
	}
}
