/*
 * Callback through which string-valued setting or state changes are reported.
 */
package comb.amba;

public interface AmbaDataInternalChangeListener {
	final int SETTINGS_CHANGED 		= 0;
	final int STATE_CHANGED 		= 1;
	public void onInternalDataChanged(int data_change_type, String typeStr, String param);
}
