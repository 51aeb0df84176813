/*
 * Front for talking to the camera, built from three parts: an AmbaConnector for commands, an
 * AmbaData cache for settings, and an AmbaPrefConfig loader. Most methods pass straight through to
 * the connector. The settings methods keep the cache in step with the camera: recvStringProperty
 * stores non-null replies, setStringProperty stores a value only after the camera returns 0, and
 * onInternalDataChanged stores changes the connector reports. The preference file flows in two
 * steps: downloadAmbaPrefConfig saves it over HTTP to app-private storage, then readAmbaPrefConfig
 * loads that file into the same AmbaData, so the download must come first.
 */
package comb.amba;

import android.content.Context;
import android.util.Log;

import comb.SportCam.glob_application;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeaderIterator;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class AmbaManager implements AmbaDataInternalChangeListener {
	private final static String TAG = AmbaManager.class.getSimpleName();

	public static final boolean AMBA_COMMUNICATION_ENABLED = true;
	
	/**
	 * Public so callers can read the settings cache directly; every cache write in this class goes
	 * to this object.
	 */
	public AmbaData mAmbaData;
	private AmbaConnector mAmbaConnector;
	private AmbaPrefConfig mAmbaPrefConfig;
	
	final public static String AP_STATIC_IP_HEAD = "192.168.42.";
	/**
	 * The camera's address, read once from the system property "sportcam.camera.host"; the
	 * default is the camera's own address on its access point.
	 */
	final public static String AP_STATIC_IP = System.getProperty("sportcam.camera.host", AP_STATIC_IP_HEAD + "1");
	final public static int AP_STATIC_WEBPORT = 80;
	/**
	 * Public and not final, unlike the web port, so it can be reassigned at runtime.
	 */
	public static int AP_STATIC_PORT = 7878;
	
	/**
	 * Name of the only section AmbaData ever uses; AmbaData looks it up in place of any section
	 * argument passed to it.
	 */
	final public static String DEFAULT_TYPE = "default";
	final public static String GENERAL_SETTING_TAB = "setting_tab";
	final public static String IMAGE_SETTING_TAB = "image_tab";
	final public static String PHOTO_SETTING_TAB = "photo_tab";
	final public static String VIDEO_SETTING_TAB = "general_tab";
	
	final public static String FORMAT_TYPE = "format";
	final public static String STATUS_TYPE ="status";
	final public static String FIRMWARE_TYPE = "firmwarever"; 	//firmware version
	final public static String RESET_TYPE = "reset";	
	final public static String PLABACK_MODE_PARAM = "4";				//playback mode

	public static final int COMPATIBLE_FW_VER	= 3;
	
	// -----------------------------------------------------
	final public static int MODEL_SC100 = 100;
	final public static int MODEL_SC500 = 101;
	final public static int MODEL_SC300 = 102;
	
	final public static String JSON_MSG_ID_STR   = "msg_id";
	final public static String JSON_PARAM_STR    = "param";
	final public static String JSON_TYPE_STR     = "type";
	final public static String JSON_RVAL_STR	 = "rval";
	final public static String JSON_ALL_VALUE_TYPE_STR = "all value";
	final public static String JSON_CHANGE_VALUE_TYPE_STR = "change value";
	final public static String JSON_GENERAL_TAB_STR = "general_tab";
	final public static String JSON_IMAGE_TAB_STR = "image_tab";
	final public static String JSON_PHOTO_TAB_STR = "photo_tab";
	final public static String JSON_SETTING_TAB_STR = "setting_tab";

	// -----------------------------------------------------
	final public static String HTTP_SETTING_DOWNLOAD_PATTERN = "0601";
	// -----------------------------------------------------
	public static final int LAZY_MODE = 0;
	public static final int POPUP_BLOCK = 100;
	/**
	 * The mode numbers follow a pattern. The tens digit equals the matching *_OLD_MODE value, and
	 * the units digit is 0 for the lazy state and 1 for the active one, e.g. VIDEO_OLD_MODE 2,
	 * VIDEO_LAZY_MODE 20, VIDEO_RECORDING_MODE 21. The block values 100 and 200 sit outside that
	 * range.
	 */
	public static final int PHOTO_OLD_MODE = 1;
	public static final int VIDEO_OLD_MODE = 2;
	public static final int SLOWMOTION_OLD_MODE = 3;
	public static final int PLAYBACK_OLD_MODE = 4;
	public static final int SETENV_OLD_MODE = 5;
	public static final int LOW_BATTERY_BLOCK = 200;
	public static final int PHOTO_LAZY_MODE = 10;
	public static final int VIDEO_LAZY_MODE = 20;
	public static final int SLOWMOTION_LAZY_MODE = 30;
	public static final int PLAYBACK_LAZY_MODE = 40;
	public static final int SETENV_LAZY_MODE = 50;
	public static final int PHOTO_RECORDING_MODE = 11;
	public static final int VIDEO_RECORDING_MODE = 21;
	public static final int SLOWMOTION_RECORDING_MODE = 31;
	public static final int PLAYBACK_PLAYING_MODE = 41;
	public static final int SETENV_CONF_MODE = 51;

	final public static String PHOTO_MODE_PARAM = "1";
	final public static String VIDEO_MODE_PARAM = "2";
	final public static String TIMELAPSE_MODE_PARAM = "3";
	final public static String MOTION_MODE_PARAM = "6";
	final public static String SETENV_MODE_PARAM = "5";
	
	private static final int WEB_PORT = 80;
	/**
	 * In milliseconds; used as the connect timeout for the HTTP download.
	 */
	private static final int SOCKET_OPERATION_TIMEOUT = 6000; // 6 second
	
	// ---------------------------------------------------------------
	public AmbaManager(Context curContext) {
		mAmbaData = new AmbaData(curContext);
		mAmbaConnector = new AmbaConnector(curContext);
		mAmbaPrefConfig = new AmbaPrefConfig(curContext);
		// This registration is what lets setting changes from the connector reach mAmbaData
		// through onInternalDataChanged.
		mAmbaConnector.setOnInternalDataChangeListener(this);
	}

	public int open(String ipAddress, String [] readyArray) throws AmbaTimeoutException {
		// When the flag is false, each wrapper returns a neutral value (0, "0" or null) without
		// touching the connector. The flag is the constant true, so calls go on to the connector.
		if (!AMBA_COMMUNICATION_ENABLED)
			return 0;

		int ret = mAmbaConnector.connect(ipAddress, readyArray);
		return ret;
	}

	public void close() throws AmbaTimeoutException {
		if (!AMBA_COMMUNICATION_ENABLED) 
			return ;

		mAmbaConnector.disconnect();
	}

	public void short_close() throws AmbaTimeoutException {
		if (!AMBA_COMMUNICATION_ENABLED) return ;
		mAmbaConnector.short_disconnect();
	}

	// ---------------------------------------------------------------
	public void cancelCommand(boolean cancel_oper) {
		mAmbaConnector.setCancelSendCommand(cancel_oper);
	}

	// ---------------------------------------------------------------
	public int capture_start(boolean is_on) throws AmbaTimeoutException {
		if (!AMBA_COMMUNICATION_ENABLED)
			return 0;

		return mAmbaConnector.capture_start(is_on);
	}

	public int stillshot() throws AmbaTimeoutException {
		if (!AMBA_COMMUNICATION_ENABLED)
			return 0;

		return mAmbaConnector.stillshot();
	}
	
	public int timer_stillshot() throws AmbaTimeoutException {
		if (!AMBA_COMMUNICATION_ENABLED)
			return 0;
		
		return mAmbaConnector.timer_stillshot();
	}

	// ---------------------------------------------------------------
	public int dual_stream_on(boolean is_on) throws AmbaTimeoutException {
		if (!AMBA_COMMUNICATION_ENABLED)
			return 0;
		
		return mAmbaConnector.dual_stream_on(is_on);
	}

	public int set_protocol(int protocaol) throws AmbaTimeoutException {
		if (!AMBA_COMMUNICATION_ENABLED)
			return 0;
		
		return mAmbaConnector.set_protocol(protocaol);
	}

	public int streaming_on(boolean is_on) throws AmbaTimeoutException {
		if (!AMBA_COMMUNICATION_ENABLED)
			return 0;
		
		return mAmbaConnector.streaming_on(is_on);
	}

	public int liveview_on(boolean is_on) throws AmbaTimeoutException {
		if (!AMBA_COMMUNICATION_ENABLED)
			return 0;
		
		return mAmbaConnector.liveview_on(is_on);
	}

	public int file_download_mode_start(boolean is_on) throws AmbaTimeoutException {
		if (!AMBA_COMMUNICATION_ENABLED)
			return 0;

		int ret = mAmbaConnector.file_download_mode_start(is_on);
		return ret;
	}

	public int file_download_mode_sustain() throws AmbaTimeoutException {
		if (!AMBA_COMMUNICATION_ENABLED)
			return 0;

		int ret = mAmbaConnector.file_download_mode_sustain();
		return ret;
	}

	public int encoder_start(boolean is_on) throws AmbaTimeoutException {
		if (!AMBA_COMMUNICATION_ENABLED)
			return 0;

		int ret = mAmbaConnector.encoder_start(is_on);
		return ret;
	}


	// ---------------------------------------------------------------
	public int changeMode(String typeId, String value) throws AmbaTimeoutException, AmbaInvalidProtocolException {
		if (!AMBA_COMMUNICATION_ENABLED)
			return 0;

		int ret = mAmbaConnector.changeMode(typeId, value);
		return ret;
	}

	public String getMode() throws AmbaTimeoutException {
		if (!AMBA_COMMUNICATION_ENABLED)
			return "0";

		String ret = mAmbaConnector.getMode();
		return ret;
	}

	public int respondModeChange() throws AmbaTimeoutException {
		if (!AMBA_COMMUNICATION_ENABLED)
			return 0;

		int ret = mAmbaConnector.respondModeChange();
		return ret;
	}

	public int sendOverflowData() throws AmbaTimeoutException {
		if (!AMBA_COMMUNICATION_ENABLED)
			return 0;

		int ret = mAmbaConnector.sendOverflowData();
		return ret;
	}		
	
	// ---------------------------------------------------------------
	public String recvStringProperty(String sectionId, String typeId) throws AmbaTimeoutException {
		String valueStr = null;
		if (!AMBA_COMMUNICATION_ENABLED)
			return valueStr;
		
		// A null reply leaves the cache as it was, so getStringProperty keeps returning the last
		// value received, set or saved.
		valueStr = mAmbaConnector.recvSetting(sectionId, typeId);
		if (valueStr != null) {
			saveStringProperty(sectionId, typeId, valueStr);
		}
		
		return valueStr;
	}

	/**
	 * Sends to the camera without touching the cache; setStringProperty is the variant that also
	 * updates the local copy.
	 */
	public int sendStringProperty(String sectionId, String typeId, String value) throws AmbaTimeoutException {
		int ret = 0;
		if (!AMBA_COMMUNICATION_ENABLED) 
			return ret;
		
		ret = mAmbaConnector.sendSetting(sectionId, typeId, value);
		
		return ret;
	}
	
	/**
	 * Reads only the local cache, with no camera round trip; the result is null until a value has
	 * been received, set or saved.
	 */
	public String getStringProperty(String sectionId, String typeId) {
		String valueStr = null;

		valueStr = mAmbaData.getSettingValue(sectionId, typeId);
		return valueStr;
	}

	public int setStringProperty(String sectionId, String typeId, String value) throws AmbaTimeoutException {
		// The send comes first and the cache is written only on a 0 result, so a refused or failed
		// send leaves the cache unchanged; any nonzero code is returned to the caller as is.
		int ret = mAmbaConnector.sendSetting(sectionId, typeId, value);
		if (ret == 0) {
			mAmbaData.setStringProperty(sectionId, typeId, value);
			ret = 0;
		}
		return ret;
	}

	/**
	 * Writes the cache without contacting the camera and always reports 0.
	 */
	public int saveStringProperty(String sectionId, String typeId, String value) {
		mAmbaData.setStringProperty(sectionId, typeId, value);
		return 0;
	}

	// ---------------------------------------------------------------
	public boolean StaticGetPopupState() {
		// These status getters skip the AMBA_COMMUNICATION_ENABLED check and return whatever the
		// connector holds.
		boolean ret = mAmbaConnector.StaticGetPopupState();
		return ret;
	}

	public int StaticGetCurrentMode() {
		int ret = mAmbaConnector.StaticGetCurrentMode();
		return ret;
	}

	public boolean StaticGetCurrentTimeoutState() {
		boolean ret = mAmbaConnector.StaticGetCurrentTimeoutState();
		return ret;
	}

	public String StaticGetReadyValue() {
		String ret = mAmbaConnector.StaticGetReadyValue();
		return ret;
	}

	// ---------------------------------------------------------------
	public String[][] list_files(String PathString) throws AmbaTimeoutException {
		return mAmbaConnector.getFileList(PathString);
	}

	public void setOnExternalDataChangeListener(AmbaDataExternalChangeListener managerEvent) {
		mAmbaConnector.setOnExternalDataChangeListener(managerEvent);
	}

	@Override
	public void onInternalDataChanged(int data_change_type, String typeStr, String param) {
		// Only SETTINGS_CHANGED updates the cache; STATE_CHANGED is ignored here. The null section
		// does no harm, because AmbaData writes to the default section whatever is passed.
		if (data_change_type == SETTINGS_CHANGED) {
			mAmbaData.setStringProperty(null, typeStr, param);
		}
	}

	// ---------------------------------------------------------------
	public int downloadAmbaPrefConfig() {
		// Saves under DOWNLOADED_FILE_NAME, the same name readAmbaPrefConfig loads. Returns -1 if
		// the fetch or the file write fails, else 0.
		return download_from_http_with_auth(AP_STATIC_IP, AmbaPrefConfig.URL_PATH_STR, AmbaPrefConfig.DOWNLOADED_FILE_NAME, -1, -1L);
	}

	public int readAmbaPrefConfig() {
		// Returns 0 whatever load does, so this result carries no error information.
		mAmbaPrefConfig.load(AmbaPrefConfig.DOWNLOADED_FILE_NAME, mAmbaData);
		return 0;
	}

	/**
	 * Builds a new HTTP/1.1 client for each call, with 6000 ms connect and read timeouts, and
	 * copies the response body into the private app file in 8192-byte chunks. Returns -1 if no
	 * body stream comes back or the file cannot be opened or written, else 0. The finally block
	 * releases everything, and it also runs on the -1 returns from the catch blocks.
	 */
	public int download_from_http_with_auth(String ip_str, String file_address, String local_file_name, int type, long total_size) {
		FileOutputStream f_output = null;
		OutputStream out = null;

		HttpGet httpget = new HttpGet(file_address);
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
		int EXTREME_SOCKET_OPERATION_TIMEOUT = 6000;
		HttpConnectionParams.setSoTimeout(params, EXTREME_SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		SchemeRegistry schReg = new SchemeRegistry();
		// Only the plain http scheme on port 80 is registered with this client.
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), WEB_PORT));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
		DefaultHttpClient httpclient = new DefaultHttpClient(conMgr, params);

		// ip_str only sets the credential scope; the request target comes from file_address alone.
		InputStream in = abortable_get_web_auth(ip_str, httpget, httpclient);
		if (in == null) {
			return -1;
		}

		try {
			// private mode: accessible only to this application
			f_output = glob_application.getAppContext().openFileOutput(local_file_name, Context.MODE_PRIVATE);
			// MODE_PRIVATE replaces any earlier file of that name, so the file holds only this
			// download's bytes.
			out = new BufferedOutputStream(f_output);

			byte[] buffer = new byte[8192];
			int tmpCount = 0;
			int numRead;
			// read returns -1 only at end of stream; a read that runs past the 6000 ms read
			// timeout throws IOException, which leads to the -1 return.
			while ((numRead = in.read(buffer)) != -1) {
				tmpCount++;
				out.write(buffer, 0, numRead);
			}
		} catch (FileNotFoundException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return -1;
		} finally {
			// Closing out flushes its buffered bytes into f_output and closes it as well. Any
			// IOException during cleanup is swallowed, so it cannot replace the method's return
			// value.
			try {
				if (httpclient != null && httpclient.getConnectionManager() != null) {
					httpclient.getConnectionManager().shutdown();
				}
				if (httpget != null) {
					httpget.abort();
				}
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if (f_output != null) {
					f_output.close();
				}
			} catch (IOException e) {
			}
		}
		return 0;
	}

	/**
	 * Runs the GET and hands back the response body stream, or null if the request or reading the
	 * entity fails. The caller reads and closes the stream and shuts down httpclient.
	 */
	private InputStream abortable_get_web_auth(String ip_str, HttpGet httpget, DefaultHttpClient httpclient) {
		httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		httpclient.getCredentialsProvider().setCredentials(new AuthScope(ip_str, WEB_PORT), null);
		// no-cache asks any cache between the app and the server to fetch a fresh copy rather than
		// serve a stored one.
		httpget.setHeader("Cache-Control", "no-cache");

		HttpResponse response;
		try {
			Log.e("BlackVue", "httpclient.execute() before");
			response = httpclient.execute(httpget);
			Log.e("BlackVue", "httpclient.execute() after");
		} catch (ClientProtocolException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		}

		try {
			Header[] tmpHeaders = response.getAllHeaders();
			HeaderIterator headerIterrator = new BasicHeaderIterator(tmpHeaders, null);
			while (headerIterrator.hasNext()) {
				Header header = headerIterrator.nextHeader();
				String sizeHeaderName = "Content-Length";
				String tmpHeaderName = header.getName();
				if (sizeHeaderName.compareTo(tmpHeaderName) == 0) {
					header.getValue();
				}
			}

			Log.e("BlackVue", "response.getEntity().getContent() before");
			// The stream is read later by the caller, so the connection manager must not be shut
			// down until the copy loop ends.
			InputStream content = response.getEntity().getContent();
			Log.e("BlackVue", "response.getEntity().getContent() after");
			return content;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached after either exception above; download_from_http_with_auth treats null as
		// failure and returns -1.
		return null;
	}

}
