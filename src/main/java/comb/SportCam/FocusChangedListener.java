/*
 * Callback given a view and a boolean focus flag.
 */
package comb.SportCam;

import android.view.View;

public interface FocusChangedListener {

    abstract public void onFocusChange( View view, boolean focused );
}
