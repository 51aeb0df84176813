/*
 * Holds an integer chosen on a slider between a minimum and a maximum. The slider's progress runs
 * from 0 to max minus min and is offset by the minimum: with min 1 and max 10 the bar spans 0..9,
 * and progress 4 means value 5. The value is read from storage when the dialog opens and tracked
 * while dragging. It is written back only on a positive close and is put into the summary text.
 * With the inverse flag set, the label shows max minus value, so value 3 shows as 7.
 */
package comb.gui;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import comb.SportCam.R;

public final class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener 
{
	/** Namespace and tag constants */
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private static final String PREFERENCE_NS = "SeekBarPreference";
	private static final String ATTR_DEFAULT_VALUE = "defaultValue";
	private static final String ATTR_MAX_VALUE = "maxValue";
	private static final String ATTR_MIN_VALUE = "minValue";
	private static final String ATTR_MIN_TEXT = "minText";
	private static final String ATTR_MAX_TEXT = "maxText";

	private static final int DEFAULT_CURRENT_VALUE = 1;
	private static final int DEFAULT_MAX_VALUE = 10;
	private static final int DEFAULT_MIN_VALUE = 1;
	
	/** Slider widget */
	private SeekBar mSeekBar;
	
	private TextView mValueText;

	/** Min text string */
	private final String mMinTextString;
	
	private final String mMaxTextString;

	private final int mMinValue;
	
	private int mDefaultValue;
	
	/** Max value */
	private final int mMaxValue;
	
	/** Current value of slider */
	private int mCurrentValue;
	
	private boolean mInverseFlag;

	public SeekBarPreference(final Context context, final AttributeSet attrs) 
	{
		super(context, attrs);
		// Min, max and label texts come from attributes in the namespace named by PREFERENCE_NS,
		// while the default uses the standard android namespace.
		mMinValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MIN_VALUE, DEFAULT_MIN_VALUE);
		mMaxValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MAX_VALUE, DEFAULT_MAX_VALUE);
		mDefaultValue =  attrs.getAttributeIntValue(ANDROID_NS, ATTR_DEFAULT_VALUE, DEFAULT_CURRENT_VALUE);
		mMinTextString = attrs.getAttributeValue(PREFERENCE_NS, ATTR_MIN_TEXT);
		mMaxTextString = attrs.getAttributeValue(PREFERENCE_NS, ATTR_MAX_TEXT);
		mInverseFlag = false;
	}
	public SeekBarPreference(final Context context, final int min_val, final int max_val, final int default_val, final String min_text, final String max_text)
	{
		// Builds the preference in code with no attribute set, taking the limits, default and
		// labels directly.
		super(context, null);
		mMinValue = min_val;
		mMaxValue = max_val;
		mDefaultValue =  default_val;
		mMinTextString = min_text;
		mMaxTextString = max_text;
		mInverseFlag = false; 
	}
    
	
	@Override 
	protected View onCreateDialogView()
	{
		/** Get current value from preferences */  
		mCurrentValue = getPersistedInt(mDefaultValue);

		// The end labels take the custom texts only when the minimum label is non-empty; otherwise
		// they show the numeric limits.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/** Seekbar container: put seekbar xml file into layout */
		View view = inflater.inflate(R.layout.dialog_slider, null);
		
		/** 
		 * Set min and max value text
		 */ 
		if(mMinTextString != null && mMinTextString.compareTo("") != 0)
		{
			((TextView) view.findViewById(R.id.min_value)).setText(mMinTextString) ;
			((TextView) view.findViewById(R.id.max_value)).setText(mMaxTextString);
		}
		else
		{
			((TextView) view.findViewById(R.id.min_value)).setText(Integer.toString(mMinValue)) ;
			((TextView) view.findViewById(R.id.max_value)).setText(Integer.toString(mMaxValue));
		}

		mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		mSeekBar.setMax(mMaxValue - mMinValue);
		// A stored value outside min..max gives out-of-range progress, which the seek bar limits
		// to its ends.
		mSeekBar.setProgress(mCurrentValue-mMinValue);
		mSeekBar.setOnSeekBarChangeListener(this);

		/** 
		 * Set current value
		 */ 
		mValueText = (TextView) view.findViewById(R.id.current_value);
		if(!mInverseFlag)
		{
			mValueText.setText(Integer.toString(mCurrentValue));
		}
		else
			mValueText.setText(Integer.toString(mMaxValue-mCurrentValue));
		return view;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) 
	{ 
		super.onDialogClosed(positiveResult);
		// On a positive close the value is stored if persistence is on, and notifyChanged redraws
		// the row, which calls getSummary with the new value.
		if (positiveResult) 
		{
			/** 
			 * Persist current value if needed
			 */
			if (shouldPersist()) {persistInt(mCurrentValue);}

			/** 
			 * Notify activity about changes (to update preference summary line)
			 */
			notifyChanged();
		}
	}

	@Override 
	public CharSequence getSummary()
	{
		// The summary text is used as a format pattern, so a summary such as "Level %d" shows the
		// stored value.
		String summary = super.getSummary().toString();
		int value = getPersistedInt(mDefaultValue);
		return String.format(summary, value);
	}
	
	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) 
	{
		// mCurrentValue follows every drag even if the dialog is then cancelled, so getPos can
		// report an unsaved value until the dialog reopens.
		mCurrentValue = mMinValue + value; 
	
		if(!mInverseFlag)
		{
			mValueText.setText(Integer.toString(mCurrentValue));
		}
		else
			mValueText.setText(Integer.toString(mMaxValue-mCurrentValue));
	}
	
	public void onStartTrackingTouch(SeekBar seek) {}
	public void onStopTrackingTouch(SeekBar seek) {}
	/** 
	 * Sets the current value from the persisted one, using val as fallback.
	 * @param val
	 */

	public void setPos(int val)
	{
		// Takes the stored value, or val if none is stored, as both default and current value. The
		// seek bar set here belongs to a freshly inflated layout that is not on screen, and the
		// dialog rereads storage with this default when it next opens.
		mDefaultValue =  getPersistedInt(val);
		mCurrentValue = getPersistedInt(val);
		LayoutInflater inflater = 
			  (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View view = inflater.inflate(R.layout.dialog_slider,null);
		 
		 mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		 
		mSeekBar.setProgress(mCurrentValue-mMinValue);
		 
	}
	public void setInverse(final boolean tmp_inverse)
	{
		mInverseFlag = tmp_inverse;
	}
	public int getPos()
	{
		return mCurrentValue;
	}
	
	
}
