package comb.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import comb.SportCam.R;

/**
 * Dialog that asks for a new file name. It shows the current name and an edit field holding
 * that name without its extension; OK calls the ProgressDialogListener, which reads
 * getNewName() and dismisses the dialog. Cancel just closes it.
 */
public class NameChangeDialog extends AlertDialog {

	private TextView mFileNameText;
	private EditText mNameEdit;
	private ProgressDialogListener mListener = null;

	public NameChangeDialog(Context context) {
		super(context);

		View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_rename_dialog, null);
		mFileNameText = (TextView) view.findViewById(R.id.rename_file_name);
		mNameEdit = (EditText) view.findViewById(R.id.rename_edit);
		Button okButton = (Button) view.findViewById(R.id.rename_ok_button);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onClick(NameChangeDialog.this);
			}
		});
		Button cancelButton = (Button) view.findViewById(R.id.rename_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setView(view);
	}

	public void setOnClickListener(ProgressDialogListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the current name; the edit field gets it without the extension.
	 */
	public void setName(String name) {
		mFileNameText.setText(name);
		int dot = name.lastIndexOf('.');
		mNameEdit.setText(dot > 0 ? name.substring(0, dot) : name);
	}

	/**
	 * Returns the name as typed, without the extension unless the user typed one.
	 */
	public String getNewName() {
		return mNameEdit.getText().toString();
	}
}
