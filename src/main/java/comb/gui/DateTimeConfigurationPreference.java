/*
 * Lets the user pick a date and a 24-hour time in a dialog, and reports the choice as a string of
 * digits. Callers seed the pickers with setCurrentDate before the dialog opens. onBindDialogView
 * loads those values and wires the layout's own yes and no buttons, because the builder's stock
 * buttons are removed. The yes button formats the picked values into mTimeSettingStr and sets
 * mSaveBoolean. onDialogClosed then passes that string to the listener stored by
 * setOnPreferenceChangeListener and clears the flag.
 */
package comb.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import comb.SportCam.R;

import java.util.Date;

public final class DateTimeConfigurationPreference extends DialogPreference {
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";
	
	private String mTimeSettingStr;

	private DatePicker mDatePicker;

	private TimePicker mTimePicker;

	Preference.OnPreferenceChangeListener preferenceListener;

	private String preferenceValue = "";

	private Button mConfCancelButton;
	private Button mConfOkButton;

	private boolean mSaveBoolean = false;

	private int mAuthMode;

	private Context mContext;

	public DateTimeConfigurationPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setDialogLayoutResource(R.layout.date_time_picker);
	}

	public DateTimeConfigurationPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setDialogLayoutResource(R.layout.date_time_picker);
	}

	private int mCurrentYear;
	private int mCurrentMonth;
	private int mCurrentDay;
	private int mCurrentHour;
	private int mCurrentMin;

	private int mSavedYear;
	private int mSavedMonth;
	private int mSavedDay;
	private int mSavedHour;
	private int mSavedMin;

	private Date mDate;

	public void setDate(int year, int month, int day, int hour, int min) {
		mSavedYear = year;
		mSavedMonth = month;
		mSavedDay = day;
		mSavedHour = hour;
		mSavedMin = min;
	}

	/**
	 * The month is 1-based here; onBindDialogView converts it to the picker's 0-based month, and
	 * only calls made before the dialog is bound affect it.
	 */
	public void setCurrentDate(int year, int month, int day, int hour, int min) {
		mCurrentYear = year;
		mCurrentMonth = month;
		mCurrentDay = day;
		mCurrentHour = hour;
		mCurrentMin = min;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray typedArray, int index) {
		return typedArray.getString(index);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

		// Null texts hide the stock buttons, so the dialog closes through the layout's yes and no
		// buttons or a back press.
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		
		super.onPrepareDialogBuilder(builder);
	}

	/**
	 * The listener is kept in this class's own field instead of being passed to the superclass, so
	 * it is called only from onDialogClosed after a yes press, with the formatted time string as
	 * the new value.
	 */
	public void setOnPreferenceChangeListener(
			Preference.OnPreferenceChangeListener onPreferenceChangeListener) {

		preferenceListener = onPreferenceChangeListener;
	}

	protected void onSetInitialValue(boolean restorePersistedValue,
			Object defaultValue) {
		// Restoring reads the stored string, falling back to the current value; otherwise the XML
		// default read by onGetDefaultValue is adopted and written to storage.
		if (restorePersistedValue) {
			preferenceValue = this.getPersistedString(preferenceValue);
		} else {
			preferenceValue = (String) defaultValue;
			this.persistString(preferenceValue);
		}
	}

	protected void onDialogClosed(boolean positiveResult) {
		// Only a yes press sets the flag; a no press or back press leaves it false, so the
		// listener is not called.
		if (mSaveBoolean) {
			mSaveBoolean = false;
			preferenceListener.onPreferenceChange(this, mTimeSettingStr);
		}
		super.onDialogClosed(positiveResult);
	}

	@Override
	public void onBindDialogView(View view) {
		mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
		mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);

		mTimePicker.setIs24HourView(true);

		mConfCancelButton = (Button) view.findViewById(R.id.conf_cencel_button);
		String no_str = mContext.getString(R.string.str_no);
		mConfCancelButton.setText(no_str);
		mConfCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSaveBoolean = false;
				getDialog().dismiss();
			}
		});

		// A month of 0 or below maps to January; a stored month 3 gives picker index 2. The change
		// listener does nothing, so values are read only when yes is pressed.
		mDatePicker.init(mCurrentYear,
				mCurrentMonth > 0 ? mCurrentMonth - 1 : 0, mCurrentDay,
				new DatePicker.OnDateChangedListener() {
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
					}
				});
		mTimePicker.setCurrentHour(mCurrentHour);
		mTimePicker.setCurrentMinute(mCurrentMin);

		mConfOkButton = (Button) view.findViewById(R.id.conf_ok_button);
		String yes_str = mContext.getString(R.string.str_yes);
		mConfOkButton.setText(yes_str);
		mConfOkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				mDatePicker.clearFocus();
				int tmpYear = mDatePicker.getYear();
				// Converts the picker's 0-based month back to 1-based.
				int tmpMonth = mDatePicker.getMonth() + 1;
				int tmpDay = mDatePicker.getDayOfMonth();

				mTimePicker.clearFocus();
				int tmpHour = mTimePicker.getCurrentHour();
				int tmpMin = mTimePicker.getCurrentMinute();
				// Zero-padded widths 4, 2, 2, 2, 2 give a 12-character string of year, month, day,
				// hour and minute for four-digit years.
				mTimeSettingStr = String.format("%04d%02d%02d%02d%02d", tmpYear,
						tmpMonth, tmpDay, tmpHour, tmpMin);
				
				// A dialog delivers its dismiss callback through a message, so the flag set on the
				// next line is already true when onDialogClosed runs.
				getDialog().dismiss();
				mSaveBoolean = true;
			}
		});
		super.onBindDialogView(view);
	}

	private String getString() {
		return null;
	}
	public String getTimeSetting(){
		return mTimeSettingStr;
	}
	/**
	 * Shows a separate message dialog with the given text and one yes-labelled button; pressing it
	 * or cancelling only closes the dialog.
	 */
	public void alert_ok_dialog(String title) {

		String title_string = title;

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(getContext());
		alt_bld.setMessage(title_string)
				.setCancelable(true)
				.setPositiveButton(mContext.getString(R.string.str_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						return;
					}
				});
		AlertDialog alert = alt_bld.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}
}
