/*
 * Callback invoked with the view whose single button was clicked.
 */
package comb.gui;

import android.view.View;

public interface PreferenceOneButtonClickListener {
	public void onOneButtonClick(View view);
}
