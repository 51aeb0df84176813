/*
 * Shows a list preference whose dialog rows are custom layouts, each with a radio button that
 * marks the selected entry. onPrepareDialogBuilder installs an adapter over the entry names.
 * Clicking a row reports the matching entry value to the listener kept by
 * setOnPreferenceChangeListener. It then stores the choice through setValueIndex, which also
 * records the index that getView uses to check the radio button the next time the dialog opens.
 */
package comb.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import comb.SportCam.R;

import java.util.ArrayList;
import java.util.List;

public class CustomListPreference extends ListPreference {
	private Context mContext = null;
	private OnPreferenceChangeListener preferenceListener = null;
	/**
	 * -1 means nothing is selected, so no radio is checked until setValueIndex runs; only
	 * setValueIndex updates this index.
	 */
	private int mCurrentSelectedIndex = -1;
	public static final String LANGUAGE_US = "US";
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_UK = "UK";

	public CustomListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public CustomListPreference(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
	}

	@Override
	public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		CustomListAdapter customListAdapter = new CustomListAdapter(getContext(), R.layout.custom_list_view_row_layout, getEntriesList());
		// Setting the adapter after super replaces any list that super may have set on the
		// builder.
		builder.setAdapter(customListAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener is told about the new value before setValueIndex stores it, and its
				// return value is ignored, so the value is stored in every case; the listener must
				// be non-null.
				preferenceListener.onPreferenceChange(CustomListPreference.this, getEntryValues()[which].toString());
				setValueIndex(which);
				dialog.dismiss();
			}
		});
	}


	@Override
	public void setValueIndex(int index) {
		super.setValueIndex(index);
		mCurrentSelectedIndex = index;
	}

	@Override
	public void setOnPreferenceChangeListener(OnPreferenceChangeListener onPreferenceChangeListener) {
		preferenceListener = onPreferenceChangeListener;
	}

	private class CustomListAdapter extends ArrayAdapter<String> {
		

		public CustomListAdapter(Context context, int resource, List<String> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Entries and entry values are indexed by the same position, so both arrays need at
			// least as many items as the adapter's list.
			String name = (String)getEntries()[position];
			@SuppressWarnings("unused")
			String entryValue = (String)getEntryValues()[position];
			// A new row is inflated for every call and the recycled view is not reused, so each
			// row starts from the layout's own state.
			View rowView = vi.inflate(R.layout.custom_list_view_row_layout, null);

			@SuppressWarnings("unused")
			View colorView = rowView.findViewById(R.id.color);
			TextView nameView = (TextView)rowView.findViewById(R.id.name);
			nameView.setText(name);
			RadioButton tmp_radio = (RadioButton)rowView.findViewById(R.id.radio);
			if (position == mCurrentSelectedIndex) {
				tmp_radio.setChecked(true);
			}

			return rowView;
		}
		
	}

	/**
	 * Copies the entry names to strings for the adapter, whose list length sets the number of
	 * rows; getView still reads the names from getEntries.
	 */
	private ArrayList<String> getEntriesList() {
		ArrayList<String> list = new ArrayList<String>();
		for (CharSequence name : getEntries()) {
			list.add(name.toString());
		}

		return list;
	}
}
