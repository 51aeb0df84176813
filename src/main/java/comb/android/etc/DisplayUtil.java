/*
 * Converts between pixels and density-independent pixels using the screen density; at density 2.0,
 * 10 dp is 20 px.
 */
package comb.android.etc;

import android.content.Context;

public class DisplayUtil {
	
    public float dpFromPx(Context currentContext, final float px) {
        return px / currentContext.getResources().getDisplayMetrics().density;
    }

    public float pxFromDp(Context currentContext, final float dp) {
    	return dp * currentContext.getResources().getDisplayMetrics().density;
    }
	
}
