package comb.SportCam;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaManager;
import comb.amba.AmbaTimeoutException;
import comb.android.common.MutableBoolean;
import comb.gui.OpenGLView;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class SC300WIFIListViewerAct extends WIFIViewerActivity implements
		View.OnClickListener, AmbaDataExternalChangeListener {

	private static final String TAG = SC300WIFIListViewerAct.class.getSimpleName();

	public class AmbaCaptureStartAsyncTask extends AsyncTask<Void, String, Void> {

		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		
		@Override
		protected void onCancelled() {
			cancel_oper.setBoolean(true);
			
			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) { }
			
			return;
		}
				
		@Override
		protected void onPostExecute(Void result) {
			mRecordButtonAlreadyPressed = false;
			
			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) { }
			
			super.onPostExecute(result);
			
			return;
		}

		@Override
		protected void onPreExecute() {

			dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
			dialog.setTitle(getString(R.string.network_data_loading));
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);

			dialog.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			int captureResult = -1;

			if (mWifiIpStr != null) {
				if (mStatusMode == 20
						|| mStatusMode == 2
						|| mStatusMode == 21
						|| mStatusMode == 30
						|| mStatusMode == 3
						|| mStatusMode == 31) {
					try {
						if (mCaptureInProcess == true)
							captureResult = mAmbaManager.capture_start(false);
						else
							captureResult = mAmbaManager.capture_start(true);
					} catch (AmbaTimeoutException e) {
						
						try {
							if (dialog != null) {
								dialog.dismiss();
								dialog = null;
							}
						} catch (Exception e1) { }
						
						Message msg = uiHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "AmbaStreamError");
						b.putInt("mode", 5);
						msg.setData(b);
						uiHandler.sendMessage(msg);
						return null;
					}
				}
				if (captureResult < 0) {
					// capture failed
					Message msg = uiHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "AmbaCaptureFail");
					msg.setData(b);
					uiHandler.sendMessage(msg);
					
					try {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
					} catch (Exception e) { }
					
					return null;
				}
			}

			try {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) { }

			return null;
		}
	}

	private LinearLayout mWifiBodyListLayout;
	private LinearLayout mWifiBodyMjpegLayout;
	private LinearLayout mPathLayout;
	private Button mMultiButton;
	private Button mRefreshButton;
	private Button mLiveViewerButton;
	private Button mFileListButton;
	private Button mInfoButton;
	private Button mConfigButton;
	private Button mStorageMemShiftButton;
	private Button mGoHomeButton;
	private Button mGoUpperButton;

	private Button mVideoModeButton;
	private Button mPhotoModeButton;
	private Button mTimeLapseModeButton;
	private Button mPlaybackModeButton;
	private Button mConfModeButton;

	private TextView mPathText;

	private WIFIFileManager mWIFIFileManager;
	private boolean mGLSurfaceActivated;
	private OpenGLView mGLSurfaceView;

	private int mBodyMode;

	private PeekFileListAsyncTask mPeekAsyncTask = null;
	private PingFileModeAsyncTask mPingAsyncTask = null;
	private LiveViewAsyncTask mLiveViewAsyncTask = null;
	
	private Bitmap mRaw_bitmap;
	private Bitmap mResized_bitmap;
	private BitmapFactory.Options mFactoryOpt = new BitmapFactory.Options();

	private String mWifiIpStr;
	private boolean mMjpegStreamOpened = false;
	private boolean mIsMjpegActivated = false;
	private boolean mJpegServiceInitialized = false;
	
	private String mCurrentPath;

	// -1 while the camera mode is not known yet
	private int mStatusMode = -1;
	private boolean mCaptureInProcess = false;
	private AmbaManager mAmbaManager;
	private boolean mIsLiveViewFirstImageArrived = false;
	private boolean mIsLiveViewReserved = false;
	private boolean mIsInTermination = false;
	private boolean mIsFileDownloadStart = false;
	private boolean mRecordButtonAlreadyPressed = false;
	
	public native int mjpegopen(String ip);

	public native void mjpegclose();
	
	int count = 0;

	public void cbJniCallBackJpegResult(int cb_type, int image_size,
			byte[] frameData) {

		Log.d(TAG, "######### cbJniCallBackJpegResult");
		if ((mGLSurfaceActivated == true) && (mIsInTermination == false)) {

			if (cb_type == 101) {

				mIsLiveViewFirstImageArrived = true;

				byte[] tmp_int_buffer = IntToByteArray(image_size);
				int tmp_size = ByteArrayToInt(tmp_int_buffer, 0);

				// only complete JPEG frames (SOI ... EOI markers)
				if (frameData[0] == (byte) 0xFF &&
						frameData[1] == (byte) 0xD8 &&
						frameData[image_size -2] == (byte) 0xFF && frameData[image_size -1] == (byte) 0xD9) {
					
					mFactoryOpt.inDither = true;
					mFactoryOpt.inPreferredConfig = Bitmap.Config.RGB_565;
					mRaw_bitmap = BitmapFactory.decodeByteArray(frameData, 0,
							tmp_size, mFactoryOpt);
					
					if (mRaw_bitmap != null) {
						mResized_bitmap = Bitmap.createScaledBitmap(
								mRaw_bitmap, 512, 512, true);
						
						if (mResized_bitmap != null) {
							mGLSurfaceView.input_bmp_data(mResized_bitmap, count);

							mGLSurfaceView.requestRender();
						}
					}
					else {
						Log.e(TAG, "Bitmap Creation Fail!");
					}
				}

			} else if (cb_type == 3 || cb_type == 4) {

				Message localMsg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "connection_error");
				localMsg.setData(b);
				uiHandler.sendMessage(localMsg);
			} else {
				Log.e(TAG, String.format("cbJniCallBackJpegResult error %d",
						cb_type));
			}
		}
	}

	public int download_from_http_with_auth_cancelable(String ip_str,
			String file_address, String local_file_name, int type,
			long total_size, MutableBoolean cancel_oper) {

		FileOutputStream f_output = null;
		OutputStream out = null;
		int numRead = 0;
		
		InputStream in = get_web_auth_cancelable(ip_str, file_address, cancel_oper);
		
		if (cancel_oper.getBoolean() == true)
		{
			numRead = -100;
			return  numRead;
		}
		
		if (in == null) {
			return -1;
		} else {

			try {

				f_output = openFileOutput(local_file_name,
						Context.MODE_PRIVATE);

				out = new BufferedOutputStream(f_output);

				byte[] buffer = new byte[65536];

				// read data into the buffer
				while (numRead != -1) {

					numRead = in.read(buffer);
					if (numRead == -1) {
						break;
					}

					if (cancel_oper.getBoolean() == true)
					{
						numRead = -100;
						break;
					}
					
					Log.e("TMP", new String(buffer));
					out.write(buffer, 0, numRead);

				}

				if (numRead == -100)
				{
					return -100;
				}

				return 0;

			} catch (FileNotFoundException e) {
				Log.e("BlackVue", " " + e.getMessage());
				e.printStackTrace();
				return -1;

			} catch (IOException e) {
				Log.e("BlackVue", " " + e.getMessage());

				e.printStackTrace();
				return -1;
			} finally {
				try {
					if (in != null)
						in.close();
					if (out != null)
						out.close();
					if (f_output != null)
						f_output.close();
				} catch (IOException e) {
				}
			}
		}

	}
	
	public byte[] download_from_http(String url_address) {

		HttpResponse response;
		byte[] tmp_jpeg_arr = null;

		DefaultHttpClient httpclient = null;
		int totalLength = 0;
		HttpGet httpget = null;

		boolean inOpened = false;
		boolean outOpened = false;
		boolean fileOpened = false;

		InputStream in = null;
		OutputStream out = null;
		FileOutputStream f_output = null;

		int SOCKET_OPERATION_TIMEOUT = 6000;

		httpget = new HttpGet(url_address);
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
		HttpProtocolParams.setUseExpectContinue(params, true);

		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params,
				SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);

		httpclient = new DefaultHttpClient(conMgr, params);
		// no input stream is ever opened here, so nothing is fetched
		if (inOpened == false) {
			return tmp_jpeg_arr;
		}

		try {
			response = httpclient.execute(httpget);
			totalLength = (int) response.getEntity().getContentLength();
			InputStream inputStream = response.getEntity().getContent();
			tmp_jpeg_arr = new byte[totalLength];
			inputStream.read(tmp_jpeg_arr);
		} catch (IOException e) {
			Log.e("BlackVue", " " + e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (httpclient != null && httpclient.getConnectionManager() != null) {
					httpclient.getConnectionManager().shutdown();
				}
				if (httpget != null) {
					httpget.abort();
				}

				if (inOpened == true) {
					in.close();
				}

				if (outOpened == true)
					out.close();

				if (fileOpened == true)
					f_output.close();
			} catch (IOException e) {
			}
		}

		return tmp_jpeg_arr;
	}	
	
	void GoToFileListMode() {
		String tmpModeStr = null;

		if (mStatusMode == -1) {
			try {
				tmpModeStr = mAmbaManager.getMode();
			} catch (AmbaTimeoutException e) {
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaStreamError");
				b.putInt("mode", 5);
				msg.setData(b);
				uiHandler.sendMessage(msg);
				return;
			}
			if (tmpModeStr != null)
				mStatusMode = Integer.valueOf(tmpModeStr);
		}
		if (mBodyMode == 1) {
			mAmbaManager.getStringProperty("-1",
					"sc100 time lapse");

			if (mStatusMode == 41
					|| mStatusMode == 40) {
				String tmp_string = getString(R.string.dont_activate_file_list_view_while_in_playback_mode);
				Toast.makeText(getApplicationContext(),
						tmp_string, Toast.LENGTH_LONG).show();
			}
			else if (mStatusMode == 51
			 || mStatusMode == 50) {
				String tmp_string = getString(R.string.dont_activate_filelistview_while_setting_config);
				Toast.makeText(getApplicationContext(),
						tmp_string, Toast.LENGTH_LONG).show();
			}
			else {
				if (mStatusMode != 21
						&& mStatusMode != 31
						&& mStatusMode != 41
						&& mStatusMode != 40
						&& mStatusMode != 51
						&& mStatusMode != 50
						&& mCaptureInProcess == false) {
					
					if (this.mIsMjpegActivated == true
							&& this.mMjpegStreamOpened == true
							&& this.mJpegServiceInitialized == true) {
						mIsLiveViewReserved = true;
					}

					try {
						TurnOffLiveView();
					} catch (AmbaTimeoutException e) {
						Message msg = uiHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("type", "AmbaStreamError");
						b.putInt("mode", 5);
						msg.setData(b);
						uiHandler.sendMessage(msg);
						return;
					}

					mPathText.setText("");
					mPathText.setTypeface(null, Typeface.BOLD);
					mWIFIFileManager.SetDefaultPath("DCIM");
					mCurrentPath = "DCIM";

					mPeekAsyncTask = new PeekFileListAsyncTask();
					mPeekAsyncTask
							.execute(new Void[0]);
					
				} else {
					alert_ok_dialog(getString(R.string.dont_activate_filelistview_while_recording));
				}
			}
		} 
	}
	
	void ReturnToLiveWindow() {

		String tmpModeStr = null;

		if (mStatusMode == -1) {
			try {
				tmpModeStr = mAmbaManager.getMode();
			} catch (AmbaTimeoutException e) {
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaStreamError");
				b.putInt("mode", 5);
				msg.setData(b);
				uiHandler.sendMessage(msg);
				return;
			}
			if (tmpModeStr != null)
				mStatusMode = Integer.valueOf(tmpModeStr);
		}

		if (mIsFileDownloadStart == true) {
			mIsFileDownloadStart = false;
			try {
				mPingAsyncTask.cancel(true);
				mAmbaManager.file_download_mode_start(false);
			} catch (AmbaTimeoutException e) {
				Message msg = uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("type", "AmbaStreamError");
				b.putInt("mode", 5);
				msg.setData(b);
				uiHandler.sendMessage(msg);
				return;
			}
		}
		mBodyMode = 1;
		mMultiButton.setVisibility(View.GONE);
		mPathLayout.setVisibility(View.GONE);
		mWifiBodyListLayout.setVisibility(View.INVISIBLE);
		mWifiBodyMjpegLayout.setVisibility(View.VISIBLE);
		mRefreshButton.setVisibility(View.GONE);
		mLiveViewerButton.setVisibility(View.GONE);
		mFileListButton.setVisibility(View.VISIBLE);
		mInfoButton.setVisibility(View.VISIBLE);
		mConfigButton.setVisibility(View.VISIBLE);
		mStorageMemShiftButton.setVisibility(View.VISIBLE);
		mGoHomeButton.setVisibility(View.VISIBLE);
		mGoUpperButton.setVisibility(View.GONE);
		mGLSurfaceView.onResume();
		automatic_liveview_on();
	}

	void automatic_liveview_on() {

		if (mIsLiveViewReserved == true) {
			mStatusMode = mAmbaManager.StaticGetCurrentMode();
			if (mStatusMode != 21
					&& mStatusMode != 31
					&& mStatusMode != 41
					&& mStatusMode != 40
					&& mStatusMode != 51
					&& mStatusMode != 50) {
				String tmpValueStr = mAmbaManager.getStringProperty("-1",
						"sc100 time lapse");
				if (tmpValueStr == null || tmpValueStr.equals("off")) {
					mLiveViewAsyncTask = new LiveViewAsyncTask();
					mLiveViewAsyncTask.execute(new Void[0]);
					mIsLiveViewReserved = false;
				}
			}
		}
	}

	void disable_remocon_mode_button()
	{
		mVideoModeButton.setEnabled(false);
		mVideoModeButton.setClickable(false);
		mPhotoModeButton.setEnabled(false);
		mPhotoModeButton.setClickable(false);
		mTimeLapseModeButton.setEnabled(false);
		mTimeLapseModeButton.setClickable(false);
		mPlaybackModeButton.setEnabled(false);
		mPlaybackModeButton.setClickable(false);
		mConfModeButton.setEnabled(false);
		mConfModeButton.setClickable(false);

	}
	
	void enable_remocon_mode_button()
	{
		mVideoModeButton.setEnabled(true);
		mVideoModeButton.setClickable(true);
		mPhotoModeButton.setEnabled(true);
		mPhotoModeButton.setClickable(true);
		mTimeLapseModeButton.setEnabled(true);
		mTimeLapseModeButton.setClickable(true);
		mPlaybackModeButton.setEnabled(true);
		mPlaybackModeButton.setClickable(true);
		mConfModeButton.setEnabled(true);
		mConfModeButton.setClickable(true);

	}

}
