package comb.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import comb.SportCam.R;

/**
 * Progress dialog for a batch of files: a title, a percent bar, the index of the current file
 * ("3/10") and its name, and a cancel button whose click goes to the ProgressDialogListener.
 */
public class MultiProgressDialog extends AlertDialog {

	private ProgressBar mProgressBar;
	private TextView mPercentText;
	private TextView mNumberText;
	private TextView mFileNameText;
	private TextView mCountText;
	private ProgressDialogListener mListener = null;

	public MultiProgressDialog(Context context, String title) {
		super(context);

		View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_multi_progress, null);
		((TextView) view.findViewById(R.id.progress_title)).setText(title);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
		mPercentText = (TextView) view.findViewById(R.id.progress_percent);
		mNumberText = (TextView) view.findViewById(R.id.progress_number);
		mFileNameText = (TextView) view.findViewById(R.id.progress_file_name);
		mCountText = (TextView) view.findViewById(R.id.progress_count);
		Button cancelButton = (Button) view.findViewById(R.id.multi_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onClick(MultiProgressDialog.this);
			}
		});
		setView(view);
		setProgress(0);
	}

	/**
	 * The cancel button calls the listener; the listener dismisses the dialog.
	 */
	public void setOnClickListener(ProgressDialogListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the progress of the whole batch, 0..100.
	 */
	public void setProgress(int percent) {
		mProgressBar.setProgress(percent);
		mPercentText.setText(percent + "%");
		mNumberText.setText(percent + "/100");
	}

	/**
	 * Shows the index of the current file, e.g. "3/10".
	 */
	public void setWorkIndexFormat(String indexStr) {
		mCountText.setText(indexStr);
	}

	/**
	 * Shows the name of the current file.
	 */
	public void setWorkNameFormat(String nameStr) {
		mFileNameText.setText(nameStr);
	}
}
