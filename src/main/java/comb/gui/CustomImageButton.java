package comb.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * ImageButton whose clicks go to a TestClickListener.
 */
public class CustomImageButton extends ImageButton {

	public CustomImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
