package comb.android.common;

/**
 * Holds a long that can be changed after construction, e.g. an out-parameter for a content
 * length.
 */
public class MutableLong {

	long mLong = 0;
	
	public MutableLong(long tmp_long) {
		mLong = tmp_long;
	}
	
	public void setLong(long tmp_long) {
		mLong = tmp_long;
	}
	
	public long getLong() {
		return mLong;
	}
	
}
