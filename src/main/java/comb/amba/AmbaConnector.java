package comb.amba;

import android.content.Context;
import android.util.Log;

import comb.SportCam.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The camera link: JSON objects over one TCP connection to the camera's command port
 * (AmbaManager.AP_STATIC_PORT). A request is {"msg_id":n, "type":..., "param":...}; the camera
 * answers with the same msg_id and an "rval" (0 = done, negative = refused). The camera also
 * sends notifications (msg_id MSG_NOTIFICATION) on the same connection. One reader thread
 * matches the replies to the waiting request and hands the notifications to the listeners.
 * Commands are sent one at a time; the Static getters only read the state kept here.
 */
public class AmbaConnector {
	private final static String TAG = AmbaConnector.class.getSimpleName();

	// msg_id numbers, phone -> camera (the reply carries the same number)
	public static final int MSG_SESSION_START			= 1;
	public static final int MSG_SESSION_STOP			= 2;
	public static final int MSG_GET_SETTING				= 3;
	public static final int MSG_SET_SETTING				= 4;
	public static final int MSG_GET_MODE				= 5;
	public static final int MSG_CHANGE_MODE				= 6;
	public static final int MSG_CAPTURE					= 7;
	public static final int MSG_STILLSHOT				= 8;
	public static final int MSG_TIMER_STILLSHOT			= 9;
	public static final int MSG_DUAL_STREAM				= 10;
	public static final int MSG_SET_PROTOCOL			= 11;
	public static final int MSG_STREAMING				= 12;
	public static final int MSG_LIVEVIEW				= 13;
	public static final int MSG_FILE_DOWNLOAD_MODE		= 14;
	public static final int MSG_FILE_DOWNLOAD_SUSTAIN	= 15;
	public static final int MSG_ENCODER					= 16;
	public static final int MSG_RESPOND_MODE_CHANGE		= 17;
	public static final int MSG_OVERFLOW_DATA			= 18;
	public static final int MSG_LIST_FILES				= 19;
	// camera -> phone, unasked
	public static final int MSG_NOTIFICATION			= 100;

	// rval: 0 done, -1 refused (not now), this one for a type or value the camera doesn't know
	public static final int RVAL_INVALID_PARAM			= -2;

	public static final String PARAM_ON = "on";
	public static final String PARAM_OFF = "off";

	// "type" of a notification; "change value" (AmbaManager.JSON_CHANGE_VALUE_TYPE_STR) carries
	// {"setting key":"value"} as its param, "mode" the new mode code.
	public static final String NOTIFY_MODE = "mode";
	public static final String NOTIFY_POPUP_OPENED = "popup opened";
	public static final String NOTIFY_POPUP_CLOSED = "popup closed";
	public static final String NOTIFY_CARD_FULL = "card full";
	public static final String NOTIFY_LOW_BATTERY = "low battery";
	public static final String NOTIFY_STREAM_CLOSE = "stream close";
	public static final String NOTIFY_STREAM_CLOSE_BY_HDMI = "stream close by hdmi";
	public static final String NOTIFY_STREAM_CLOSE_BY_USB = "stream close by usb";
	public static final String NOTIFY_STREAM_NOT_CONNECTED = "stream not connected";
	public static final String NOTIFY_STREAM_DATA_ERROR = "stream data error";

	private static final int CONNECT_TIMEOUT = 6000;
	private static final int COMMAND_TIMEOUT = 6000;

	private Context mContext;
	private volatile AmbaDataInternalChangeListener mInternalListener;
	private volatile AmbaDataExternalChangeListener mExternalListener;

	private volatile Socket mSocket;
	private volatile OutputStream mOutput;

	/**
	 * Held for a whole request and its reply, so commands from several threads go one at a time.
	 */
	private final Object mCommandLock = new Object();
	/**
	 * Guards the pending msg_id and its reply, which the reader thread fills in.
	 */
	private final Object mReplyLock = new Object();
	private int mPendingMsgId = -1;
	private JSONObject mPendingReply;
	private boolean mCancelSendCommand = false;

	private volatile boolean mPopupState = false;
	private volatile int mCurrentMode = AmbaManager.LAZY_MODE;
	private volatile boolean mTimeoutState = false;
	private volatile String mReadyValue = null;

	public AmbaConnector(Context curContext) {
		mContext = curContext;
	}

	public void setOnInternalDataChangeListener(AmbaDataInternalChangeListener listener) {
		mInternalListener = listener;
	}

	public void setOnExternalDataChangeListener(AmbaDataExternalChangeListener listener) {
		mExternalListener = listener;
	}

	// ---------------------------------------------------------------
	/**
	 * Opens the connection and starts the session. The ready value the camera reports goes into
	 * readyArray[0] and StaticGetReadyValue. Returns 0, or -1 when nothing answers at the address
	 * or the camera refuses the session.
	 */
	public int connect(String ip, String[] readyArray) throws AmbaTimeoutException {
		short_disconnect();

		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(ip, AmbaManager.AP_STATIC_PORT), CONNECT_TIMEOUT);
			mOutput = socket.getOutputStream();
			Reader input = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			mSocket = socket;
			new ReaderThread(socket, input).start();
		} catch (SocketTimeoutException e) {
			closeQuietly(socket);
			mTimeoutState = true;
			throw new AmbaTimeoutException("no answer from " + ip);
		} catch (IOException e) {
			Log.e(TAG, "connect: " + e.getMessage());
			closeQuietly(socket);
			return -1;
		}
		mTimeoutState = false;
		mPopupState = false;

		try {
			JSONObject reply = sendCommand(MSG_SESSION_START, null, null);
			if (getRval(reply) < 0) {
				short_disconnect();
				return -1;
			}
			mReadyValue = reply.optString(AmbaManager.JSON_PARAM_STR, null);
			if (readyArray != null && readyArray.length > 0)
				readyArray[0] = mReadyValue;
			getMode();
		} catch (AmbaTimeoutException e) {
			short_disconnect();
			throw e;
		}
		return 0;
	}

	/**
	 * Ends the session, then closes the connection even when the camera does not answer.
	 */
	public void disconnect() throws AmbaTimeoutException {
		if (mSocket == null)
			return;
		try {
			sendCommand(MSG_SESSION_STOP, null, null);
		} finally {
			short_disconnect();
		}
	}

	/**
	 * Closes the connection without a word to the camera.
	 */
	public void short_disconnect() {
		Socket socket;
		synchronized (mReplyLock) {
			socket = mSocket;
			mSocket = null;
			mOutput = null;
			mReplyLock.notifyAll();
		}
		closeQuietly(socket);
	}

	/**
	 * true gives up the command that is waiting for its reply now (it returns -1 or null); each
	 * new command clears the flag.
	 */
	public void setCancelSendCommand(boolean cancel) {
		synchronized (mReplyLock) {
			mCancelSendCommand = cancel;
			mReplyLock.notifyAll();
		}
	}

	// ---------------------------------------------------------------
	public int capture_start(boolean is_on) throws AmbaTimeoutException {
		return getRval(sendCommand(MSG_CAPTURE, null, is_on ? PARAM_ON : PARAM_OFF));
	}

	public int stillshot() throws AmbaTimeoutException {
		return getRval(sendCommand(MSG_STILLSHOT, null, null));
	}

	public int timer_stillshot() throws AmbaTimeoutException {
		return getRval(sendCommand(MSG_TIMER_STILLSHOT, null, null));
	}

	public int dual_stream_on(boolean is_on) throws AmbaTimeoutException {
		return getRval(sendCommand(MSG_DUAL_STREAM, null, is_on ? PARAM_ON : PARAM_OFF));
	}

	public int set_protocol(int protocol) throws AmbaTimeoutException {
		return getRval(sendCommand(MSG_SET_PROTOCOL, null, protocol));
	}

	public int streaming_on(boolean is_on) throws AmbaTimeoutException {
		return getRval(sendCommand(MSG_STREAMING, null, is_on ? PARAM_ON : PARAM_OFF));
	}

	public int liveview_on(boolean is_on) throws AmbaTimeoutException {
		return getRval(sendCommand(MSG_LIVEVIEW, null, is_on ? PARAM_ON : PARAM_OFF));
	}

	public int file_download_mode_start(boolean is_on) throws AmbaTimeoutException {
		return getRval(sendCommand(MSG_FILE_DOWNLOAD_MODE, null, is_on ? PARAM_ON : PARAM_OFF));
	}

	public int file_download_mode_sustain() throws AmbaTimeoutException {
		return getRval(sendCommand(MSG_FILE_DOWNLOAD_SUSTAIN, null, null));
	}

	public int encoder_start(boolean is_on) throws AmbaTimeoutException {
		return getRval(sendCommand(MSG_ENCODER, null, is_on ? PARAM_ON : PARAM_OFF));
	}

	public int respondModeChange() throws AmbaTimeoutException {
		return getRval(sendCommand(MSG_RESPOND_MODE_CHANGE, null, null));
	}

	public int sendOverflowData() throws AmbaTimeoutException {
		return getRval(sendCommand(MSG_OVERFLOW_DATA, null, null));
	}

	/**
	 * The new mode arrives afterwards as a "mode" notification. A value the camera does not know
	 * throws AmbaInvalidProtocolException; a change it can't make now (recording) gives -1.
	 */
	public int changeMode(String type, String value) throws AmbaTimeoutException, AmbaInvalidProtocolException {
		int rval = getRval(sendCommand(MSG_CHANGE_MODE, type, value));
		if (rval == RVAL_INVALID_PARAM)
			throw new AmbaInvalidProtocolException("mode " + type + "=" + value);
		return rval;
	}

	/**
	 * Returns the mode code as a decimal string, or null when cancelled or refused.
	 */
	public String getMode() throws AmbaTimeoutException {
		JSONObject reply = sendCommand(MSG_GET_MODE, null, null);
		if (getRval(reply) < 0)
			return null;
		String modeStr = reply.optString(AmbaManager.JSON_PARAM_STR, null);
		if (modeStr != null)
			setCurrentMode(Integer.parseInt(modeStr));
		return modeStr;
	}

	// ---------------------------------------------------------------
	/**
	 * For a tab section (the *_SETTING_TAB names) the camera sends every value of the tab
	 * ("all value"); they all go to the internal listener, so the cache holds the whole tab, and
	 * the one asked for is returned. Otherwise only typeId is asked for. null when refused.
	 */
	public String recvSetting(String sectionId, String typeId) throws AmbaTimeoutException {
		if (AmbaManager.JSON_GENERAL_TAB_STR.equals(sectionId)
				|| AmbaManager.JSON_IMAGE_TAB_STR.equals(sectionId)
				|| AmbaManager.JSON_PHOTO_TAB_STR.equals(sectionId)
				|| AmbaManager.JSON_SETTING_TAB_STR.equals(sectionId)) {
			JSONObject reply = sendCommand(MSG_GET_SETTING, AmbaManager.JSON_ALL_VALUE_TYPE_STR, sectionId);
			if (getRval(reply) < 0)
				return null;
			String valueStr = null;
			JSONArray values = reply.optJSONArray(AmbaManager.JSON_PARAM_STR);
			for (int i = 0; values != null && i < values.length(); i++) {
				JSONObject item = values.optJSONObject(i);
				Iterator<String> keys = item.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					String value = item.optString(key);
					reportInternal(AmbaDataInternalChangeListener.SETTINGS_CHANGED, key, value);
					if (key.equals(typeId))
						valueStr = value;
				}
			}
			return valueStr;
		}

		JSONObject reply = sendCommand(MSG_GET_SETTING, typeId, null);
		if (getRval(reply) < 0)
			return null;
		return reply.optString(AmbaManager.JSON_PARAM_STR, null);
	}

	/**
	 * Returns the camera's rval: 0 when the value was taken.
	 */
	public int sendSetting(String sectionId, String typeId, String value) throws AmbaTimeoutException {
		return getRval(sendCommand(MSG_SET_SETTING, typeId, value));
	}

	/**
	 * Rows of {path, file name, size}, or null when refused.
	 */
	public String[][] getFileList(String path) throws AmbaTimeoutException {
		JSONObject reply = sendCommand(MSG_LIST_FILES, null, path);
		if (getRval(reply) < 0)
			return null;
		JSONArray files = reply.optJSONArray(AmbaManager.JSON_PARAM_STR);
		int count = (files == null) ? 0 : files.length();
		String[][] list = new String[count][3];
		for (int i = 0; i < count; i++) {
			JSONObject item = files.optJSONObject(i);
			String name = item.keys().next();
			list[i][0] = path;
			list[i][1] = name;
			list[i][2] = item.optString(name);
		}
		return list;
	}

	// ---------------------------------------------------------------
	public boolean StaticGetPopupState() {
		return mPopupState;
	}

	public int StaticGetCurrentMode() {
		return mCurrentMode;
	}

	/**
	 * true after a command went unanswered, until the next connect.
	 */
	public boolean StaticGetCurrentTimeoutState() {
		return mTimeoutState;
	}

	public String StaticGetReadyValue() {
		return mReadyValue;
	}

	// ---------------------------------------------------------------
	/**
	 * Sends one request and waits for the reply with its msg_id. Returns null when the command
	 * was cancelled; throws when the camera is not connected or does not answer in time.
	 */
	private JSONObject sendCommand(int msgId, String type, Object param) throws AmbaTimeoutException {
		synchronized (mCommandLock) {
			String request;
			try {
				JSONObject json = new JSONObject();
				json.put(AmbaManager.JSON_MSG_ID_STR, msgId);
				if (type != null)
					json.put(AmbaManager.JSON_TYPE_STR, type);
				if (param != null)
					json.put(AmbaManager.JSON_PARAM_STR, param);
				request = json.toString();
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}

			synchronized (mReplyLock) {
				mPendingMsgId = msgId;
				mPendingReply = null;
				mCancelSendCommand = false;
			}
			OutputStream out = mOutput;
			try {
				if (out == null)
					throw new IOException("not connected");
				out.write((request + "\n").getBytes("UTF-8"));
				out.flush();
			} catch (IOException e) {
				mTimeoutState = true;
				throw new AmbaTimeoutException("msg_id " + msgId + ": " + e.getMessage());
			}

			JSONObject reply;
			boolean cancelled;
			boolean interrupted = false;
			long deadline = System.currentTimeMillis() + COMMAND_TIMEOUT;
			synchronized (mReplyLock) {
				long left = COMMAND_TIMEOUT;
				while (mPendingReply == null && !mCancelSendCommand && mSocket != null && left > 0) {
					try {
						mReplyLock.wait(left);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						interrupted = true;
						break;
					}
					left = deadline - System.currentTimeMillis();
				}
				reply = mPendingReply;
				cancelled = mCancelSendCommand || interrupted;
				mPendingMsgId = -1;
				mPendingReply = null;
			}
			if (reply == null && !cancelled) {
				mTimeoutState = true;
				throw new AmbaTimeoutException("no answer to msg_id " + msgId);
			}
			return reply;
		}
	}

	private static int getRval(JSONObject reply) {
		if (reply == null)
			return -1;
		return reply.optInt(AmbaManager.JSON_RVAL_STR, -1);
	}

	private void setCurrentMode(int mode) {
		mCurrentMode = mode;
		// keeps the cached "status" (read when the settings came over HTTP) current
		reportInternal(AmbaDataInternalChangeListener.SETTINGS_CHANGED, AmbaManager.STATUS_TYPE, String.valueOf(mode));
	}

	private void reportInternal(int type, String key, String value) {
		AmbaDataInternalChangeListener listener = mInternalListener;
		if (listener != null)
			listener.onInternalDataChanged(type, key, value);
	}

	private void reportExternal(int type, int id, int value) {
		AmbaDataExternalChangeListener listener = mExternalListener;
		if (listener != null)
			listener.onExternalDataChanged(type, id, value);
	}

	/**
	 * Runs on the reader thread.
	 */
	private void onNotification(JSONObject message) {
		String type = message.optString(AmbaManager.JSON_TYPE_STR);
		if (type.equals(AmbaManager.JSON_CHANGE_VALUE_TYPE_STR)) {
			JSONObject values = message.optJSONObject(AmbaManager.JSON_PARAM_STR);
			Iterator<String> keys = values.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				String value = values.optString(key);
				reportInternal(AmbaDataInternalChangeListener.SETTINGS_CHANGED, key, value);
				reportSettingChange(key, value);
			}
		} else if (type.equals(NOTIFY_MODE)) {
			int mode = message.optInt(AmbaManager.JSON_PARAM_STR, AmbaManager.LAZY_MODE);
			setCurrentMode(mode);
			reportExternal(AmbaDataExternalChangeListener.STATE_CHANGED, mode, 0);
		} else if (type.equals(NOTIFY_POPUP_OPENED)) {
			mPopupState = true;
			reportExternal(AmbaDataExternalChangeListener.AMBA_POPUP_OPENED, 0, 0);
		} else if (type.equals(NOTIFY_POPUP_CLOSED)) {
			mPopupState = false;
			reportExternal(AmbaDataExternalChangeListener.AMBA_POPUP_CLOSED, 0, 0);
		} else if (type.equals(NOTIFY_CARD_FULL)) {
			reportExternal(AmbaDataExternalChangeListener.AMBA_CARD_FULL, 0, 0);
		} else if (type.equals(NOTIFY_LOW_BATTERY)) {
			reportExternal(AmbaDataExternalChangeListener.AMBA_LOW_BATTERY, 0, 0);
		} else if (type.equals(NOTIFY_STREAM_CLOSE)) {
			reportExternal(AmbaDataExternalChangeListener.AMBA_STREAM_CLOSE, 0, 0);
		} else if (type.equals(NOTIFY_STREAM_CLOSE_BY_HDMI)) {
			reportExternal(AmbaDataExternalChangeListener.AMBA_STREAM_CLOSE_BY_HDMI, 0, 0);
		} else if (type.equals(NOTIFY_STREAM_CLOSE_BY_USB)) {
			reportExternal(AmbaDataExternalChangeListener.AMBA_STREAM_CLOSE_BY_USB, 0, 0);
		} else if (type.equals(NOTIFY_STREAM_NOT_CONNECTED)) {
			reportExternal(AmbaDataExternalChangeListener.AMBA_STREAM_NOT_CONNECTED, 0, 0);
		} else if (type.equals(NOTIFY_STREAM_DATA_ERROR)) {
			reportExternal(AmbaDataExternalChangeListener.AMBA_STREAM_DATA_ERROR, 0, 0);
		}
	}

	/**
	 * The screens get a setting change as an index: 1-based into the app's value list for the
	 * resolutions, high speed and swing zoom, 0/1 for voice record and the 0-based position in
	 * time_lapse_list (off, 1s, 5s, 30s, 60s, 300s, 600s) for time lapse. Other settings and
	 * values not in the list are only cached.
	 */
	private void reportSettingChange(String key, String value) {
		if (key.equals("voice record")) {
			reportExternal(AmbaDataExternalChangeListener.SETTINGS_CHANGED,
					AmbaDataExternalChangeListener.SETTING_VOICE_RECORD, value.equals(PARAM_OFF) ? 0 : 1);
			return;
		}
		if (key.equals("sc100 time lapse")) {
			int index = indexOf(R.array.time_lapse_list, value);
			if (index >= 0)
				reportExternal(AmbaDataExternalChangeListener.SETTINGS_CHANGED,
						AmbaDataExternalChangeListener.SETTING_TIMELAPSE, index);
			return;
		}

		int id;
		int arrayId;
		if (key.equals("video resolution")) {
			id = AmbaDataExternalChangeListener.SETTING_VIDEO_FRAME;
			arrayId = R.array.whole_video_resolution_list;
		} else if (key.equals("photo resolution")) {
			id = AmbaDataExternalChangeListener.SETTING_PHOTO_FRAME;
			arrayId = R.array.whole_photo_resolution_list;
		} else if (key.equals("high speed photograpy")) {
			id = AmbaDataExternalChangeListener.SETTING_HIGHSPEED;
			arrayId = R.array.sc300_high_speed_list;
		} else if (key.equals("swing zoom 720P120")) {
			id = AmbaDataExternalChangeListener.SETTING_SWING_ZOOM_720P120;
			arrayId = R.array.sc500_zoom_720p120_list;
		} else if (key.equals("swing zoom 480P240")) {
			id = AmbaDataExternalChangeListener.SETTING_SWING_ZOOM_480P240;
			arrayId = R.array.sc500_zoom_480p240_list;
		} else {
			return;
		}
		int index = indexOf(arrayId, value);
		if (index >= 0)
			reportExternal(AmbaDataExternalChangeListener.SETTINGS_CHANGED, id, index + 1);
	}

	private int indexOf(int arrayId, String value) {
		String[] values = mContext.getResources().getStringArray(arrayId);
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value))
				return i;
		}
		return -1;
	}

	private static void closeQuietly(Socket socket) {
		if (socket == null)
			return;
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Reads one JSON object: from its '{' to the matching '}', skipping what lies between objects.
	 * Returns null at the end of the stream.
	 */
	private static String readObject(Reader in) throws IOException {
		StringBuilder text = new StringBuilder();
		int depth = 0;
		boolean inString = false;
		boolean escaped = false;
		int c;
		while ((c = in.read()) != -1) {
			if (depth == 0 && c != '{')
				continue;
			text.append((char) c);
			if (inString) {
				if (escaped)
					escaped = false;
				else if (c == '\\')
					escaped = true;
				else if (c == '"')
					inString = false;
			} else if (c == '"') {
				inString = true;
			} else if (c == '{') {
				depth++;
			} else if (c == '}') {
				depth--;
				if (depth == 0)
					return text.toString();
			}
		}
		return null;
	}

	/**
	 * Reads the connection until it closes: replies go to the waiting command, notifications to
	 * onNotification. When the camera drops a connection that is still in use, the screens get
	 * AMBA_STREAM_CLOSE.
	 */
	private class ReaderThread extends Thread {
		private Socket mReaderSocket;
		private Reader mInput;

		ReaderThread(Socket socket, Reader input) {
			super("AmbaConnectorReader");
			setDaemon(true);
			mReaderSocket = socket;
			mInput = input;
		}

		@Override
		public void run() {
			try {
				String text;
				while ((text = readObject(mInput)) != null) {
					JSONObject message;
					try {
						message = new JSONObject(text);
					} catch (JSONException e) {
						Log.e(TAG, "bad message: " + text);
						continue;
					}
					int msgId = message.optInt(AmbaManager.JSON_MSG_ID_STR, -1);
					if (msgId == MSG_NOTIFICATION) {
						onNotification(message);
					} else {
						synchronized (mReplyLock) {
							if (msgId == mPendingMsgId) {
								mPendingReply = message;
								mReplyLock.notifyAll();
							}
						}
					}
				}
			} catch (IOException e) {
			}

			boolean lost = false;
			synchronized (mReplyLock) {
				if (mSocket == mReaderSocket) {
					mSocket = null;
					mOutput = null;
					lost = true;
				}
				mReplyLock.notifyAll();
			}
			closeQuietly(mReaderSocket);
			if (lost)
				reportExternal(AmbaDataExternalChangeListener.AMBA_STREAM_CLOSE, 0, 0);
		}
	}
}
