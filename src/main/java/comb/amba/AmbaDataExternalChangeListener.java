/*
 * Callback for events sent toward the app, carrying a change kind, an id and a value as ints.
 * Interface fields are implicitly public static final, and the event kinds and the SETTING_ ids
 * both reuse 0 to 6, so a number means something only next to its group.
 */
package comb.amba;

public interface AmbaDataExternalChangeListener {
	final int SETTINGS_CHANGED 		= 0;
	final int STATE_CHANGED 		= 1;
	final int AMBA_STREAM_CLOSE							= 2;
	final int AMBA_STREAM_CLOSE_BY_HDMI					= 3;
	final int AMBA_STREAM_NOT_CONNECTED					= 4;
	final int AMBA_STREAM_DATA_ERROR					= 5;
	final int AMBA_POPUP_OPENED							= 6;
	final int AMBA_POPUP_CLOSED							= 7;
	final int AMBA_CARD_FULL							= 8;
	final int AMBA_LOW_BATTERY							= 9;
	final int AMBA_STREAM_CLOSE_BY_USB					= 10;
	
	final int SETTING_VIDEO_FRAME 		= 0;
	final int SETTING_VOICE_RECORD 		= 1;
	final int SETTING_TIMELAPSE 		= 2;
	final int SETTING_PHOTO_FRAME 		= 3;
	final int SETTING_HIGHSPEED 		= 4;
	final int SETTING_SWING_ZOOM_720P120= 5;
	final int SETTING_SWING_ZOOM_480P240= 6;
	
	public void onExternalDataChanged(int data_change_type, int id, int value);
}
