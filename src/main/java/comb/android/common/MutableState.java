/*
 * Holds one int that callers can read and replace after construction.
 */
package comb.android.common;

public class MutableState {

	int mState = -1;
	
	public MutableState(int tmp_state) {
		mState = tmp_state;
	}
	
	public void setState(int tmp_state) {
		mState = tmp_state;
	}
	
	public int getState() {
		return mState;
	}
	
}
