package comb.android.common;

/**
 * Holds a boolean that can be changed after construction, e.g. a cancel flag set on one thread
 * and read by a worker loop on another.
 */
public class MutableBoolean {

	volatile boolean mBoolean = false;
	
	public MutableBoolean(boolean tmp_boolean) {
		mBoolean = tmp_boolean;
	}
	
	public void setBoolean(boolean tmp_boolean) {
		mBoolean = tmp_boolean;
	}
	
	public boolean getBoolean() {
		return mBoolean;
	}
	
}
