/*
 * Callback invoked with the alert dialog in which a click occurred.
 */
package comb.gui;

import android.app.AlertDialog;

public interface ProgressDialogListener {
	public void onClick(AlertDialog dialog);
}
