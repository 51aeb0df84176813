package comb.SportCam;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import comb.amba.AmbaManager;
import comb.amba.AmbaTimeoutException;
import comb.android.etc.INIFile;

/**
 * The launcher: shows the splash, builds the phone thumbnails in the background and opens either
 * the phone storage (LocalListViewerAct) or, after WifiAccessHelper has joined the camera's
 * Wi-Fi, the camera (SC300WIFIListViewerAct). Their "process" results switch between the two.
 */
public class StorageActivity extends Activity implements View.OnClickListener {

	static final int REQUEST_LOCAL_STORAGE = 1;
	static final int REQUEST_WIFI_HELPER = 2;
	static final int REQUEST_WIFI_STORAGE = 3;

	/**
	 * Set once the background thumbnail thread has finished; LocalListViewerAct polls it.
	 */
	private static volatile boolean mThumbnailFinished = false;

	private StorageManager mStorageManager;
	private FileManager mFileManager;

	private Handler mThumbnailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String type_str = msg.getData().getString(ThumbnailBackgroundExtractionThread.INTENT_TYPE);
			if ("thumbnail_state_finished".equals(type_str)) {
				mThumbnailFinished = true;
				// LocalListViewerAct's receiver reads "type" and reloads its list on "all".
				sendBroadcast(new Intent("comb.SportCam.SHOWTHUMBNAIL").putExtra("type", "all"));
			}
		}
	};

	public static boolean getThumbnailFinishedState() {
		return mThumbnailFinished;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.front_menu2);

		((Button)findViewById(R.id.internal_storage_button)).setOnClickListener(this);
		((Button)findViewById(R.id.sc_connect_button)).setOnClickListener(this);

		mStorageManager = new StorageManager();
		mStorageManager.CreateStorageManager(this);
		mFileManager = new FileManager();

		mThumbnailFinished = false;
		new ThumbnailBackgroundExtractionThread(mThumbnailHandler, this, mStorageManager, new FileManager()).start();

		startActivity(new Intent(this, SplashAct.class));
	}

	public void onClick(View v) {
		if (v.getId() == R.id.internal_storage_button) {
			openLocalStorage();
		} else if (v.getId() == R.id.sc_connect_button) {
			startActivityForResult(new Intent(this, WifiAccessHelper.class), REQUEST_WIFI_HELPER);
		}
	}

	private void openLocalStorage() {
		Intent i = new Intent(this, LocalListViewerAct.class);
		i.putExtra("storage_type", 0);
		i.putExtra("LocalFileManager", mFileManager);
		startActivityForResult(i, REQUEST_LOCAL_STORAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == glob_application.GLOBAL_CANCEL) {
			finish();
		} else if (requestCode == REQUEST_WIFI_HELPER) {
			if (resultCode == WifiAccessHelper.RESULT_WIFIHELPER_OK
					|| resultCode == WifiAccessHelper.RESULT_WIFIHELPER_DEFAULT_PASSWORD_OK) {
				new CameraOpenAsyncTask().execute();
			}
		} else if (data != null && data.getExtras() != null) {
			String process_str = data.getExtras().getString(LocalListViewerAct.PROCESS_TYPE);
			if (LocalListViewerAct.PROCESS_SHIFT_TO_WIFI.equals(process_str)) {
				startActivityForResult(new Intent(this, WifiAccessHelper.class), REQUEST_WIFI_HELPER);
			} else if (LocalListViewerAct.PROCESS_SHIFT_TO_INTERNAL.equals(process_str)) {
				openLocalStorage();
			}
		}
	}

	/**
	 * Opens the camera link off the UI thread, then shows the camera screen.
	 */
	private class CameraOpenAsyncTask extends AsyncTask<Void, Void, Integer> {
		private String[] mReadyArray = new String[1];
		/** The model the camera reports in its /Config/version.bin ([firmware] model, e.g. "SC300"). */
		private String mModel;

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				int ret = glob_application.getAmbaManager().open(AmbaManager.AP_STATIC_IP, mReadyArray);
				// A camera whose ready value holds "0601" gives its settings over HTTP: the camera
				// screen reads them (and the mode) from the cache filled here.
				if (mReadyArray[0] != null && mReadyArray[0].contains(AmbaManager.HTTP_SETTING_DOWNLOAD_PATTERN)) {
					glob_application.getAmbaManager().downloadAmbaPrefConfig();
					glob_application.getAmbaManager().readAmbaPrefConfig();
				}
				glob_application.getAmbaManager().download_from_http_with_auth(AmbaManager.AP_STATIC_IP,
						"http://" + AmbaManager.AP_STATIC_IP + "/Config/version.bin", "version.bin", -1, -1L);
				mModel = new INIFile(getFileStreamPath("version.bin").getPath()).getStringProperty("firmware", "model");
				return ret;
			} catch (AmbaTimeoutException e) {
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result < 0) {
				Toast.makeText(StorageActivity.this, R.string.failed_to_connect_device, Toast.LENGTH_LONG).show();
				return;
			}
			Intent i = new Intent(StorageActivity.this, SC300WIFIListViewerAct.class);
			i.putExtra("storage_type", 2);
			i.putExtra("LocalFileManager", mFileManager);
			i.putExtra(WIFIViewerActivity.UPNP_IP, AmbaManager.AP_STATIC_IP);
			i.putExtra(WIFIViewerActivity.UPNP_PORT, AmbaManager.AP_STATIC_WEBPORT);
			i.putExtra(WIFIViewerActivity.UPNP_MAC, "");
			// The camera reports no compatibility number of its own (version.bin, the ready value
			// and "firmwarever" hold none), so the app's own one is passed.
			i.putExtra(WIFIViewerActivity.COMPATIBLE_VER, AmbaManager.COMPATIBLE_FW_VER);
			i.putExtra(WIFIViewerActivity.CONNECTED_MODEL, "SC100".equals(mModel) ? AmbaManager.MODEL_SC100
					: "SC500".equals(mModel) ? AmbaManager.MODEL_SC500 : "SC300".equals(mModel) ? AmbaManager.MODEL_SC300 : 0);
			startActivityForResult(i, REQUEST_WIFI_STORAGE);
		}
	}
}
