/*
 * Runs the live-view preview, the settings hand-off and camera mode cycling for a camera reached
 * over Wi-Fi. Each action is an AsyncTask: it shows a non-cancelable please-wait dialog in
 * onPreExecute, talks to the camera in doInBackground, and reports the outcome by posting a Bundle
 * to uiHandler. The Bundle carries a "type" string and, in some cases, an int "mode". The activity
 * fields are the shared state between runs. mIsMjpegActivated, mMjpegStreamOpened and
 * mJpegServiceInitialized decide whether a LiveViewAsyncTask run starts or stops the stream, and
 * mStatusMode decides which mode ModeChangeAsyncTask requests next. Camera timeouts are always
 * reported as "AmbaStreamError" with mode 5, and protocol failures as "AmbaProtocolError".
 */
package comb.SportCam;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import comb.SportCam.Configuration.ConfigurationSC300SettingFrontAct;
import comb.amba.AmbaDataExternalChangeListener;
import comb.amba.AmbaInvalidProtocolException;
import comb.amba.AmbaManager;
import comb.amba.AmbaTimeoutException;
import comb.android.common.MutableBoolean;

/**
 * Besides being the viewer activity, it registers as its own click listener and as an
 * AmbaDataExternalChangeListener. Its camera round trips run through the inner AsyncTasks below
 * rather than on the UI thread.
 */
public  class SC300WIFIListViewerAct extends WIFIViewerActivity implements View.OnClickListener, AmbaDataExternalChangeListener {

    /**
     * Host used to build the MJPEG URL, with no port appended. It is also forwarded as the "ip"
     * extra to the settings screen, and it is null until assigned.
     */
    private String mWifiIpStr = null;
    /**
     * Used only as the "port" extra for the settings screen. The live-view URL ignores it.
     */
    private int mWifiPortVal;
    /**
     * Forwarded unchanged as the "storage" extra when the settings screen opens.
     */
    private int mStorageType;

    /**
     * Forwarded unchanged as the "compatible_version" extra when the settings screen opens.
     */
    private int mFWCompatibleVer;

    /**
     * ModeChangeAsyncTask calls changeMode on this field, so it must be set before that task runs.
     */
    private AmbaManager mAmbaManager;


    /**
     * True from the first mjpegopen call until the stop path calls mjpegclose. The start path
     * opens a stream only when this is false, and the stop path closes only when it is true.
     */
    private  boolean mMjpegStreamOpened = false;
    /**
     * Toggle for LiveViewAsyncTask: false means the next run starts live view, true means it stops
     * it. The start path sets it true before wake-up is attempted, so a failed start still flips
     * the toggle.
     */
    private  boolean mIsMjpegActivated = false;
    /**
     * Set only after WakeUpAmbaJpegService returns without a timeout. The stop path sends the
     * camera commands only when this is true.
     */
    private  boolean mJpegServiceInitialized = false;

    /**
     * Status code that drives ModeChangeAsyncTask. The initial -1 matches no case, so no mode
     * command is sent until this holds 1 to 5, 10, 11, 20, 30, 40, 41, 50 or 51.
     */
    private int mStatusMode = -1;
    /**
     * The start path polls this for up to three seconds. None of the tasks here set it true; only
     * the stop path resets it to false.
     */
    private boolean mIsLiveViewFirstImageArrived = false;
    /**
     * Cleared at the end of a LiveViewAsyncTask run. Runs that return early on a timeout leave it
     * untouched.
     */
    private boolean mLiveViewButtonPressed = false;
    /**
     * Set true just before "LiveViewConnectSuccess" is posted. Set false when the stop path closes
     * the stream.
     */
    private boolean mIsTouchable = false;


    /**
     * Model code checked by LiveViewShutDownAsyncTask. Only 102 opens
     * ConfigurationSC300SettingFrontAct; the default 0 opens nothing.
     */
    public int mConnectedModel = 0;


//Define AuthInfo
    private String mAuthIdStr = null;
    /**
     * Together with mAuthIdStr, forwarded as the "auth_id" and "auth_password" extras to the
     * settings screen.
     */
    private String mAuthPasswordStr = null;

    /**
     * Forwarded as the "mac" extra to the settings screen.
     */
    private String mWifiMacStr = null;

    /**
     * Each run flips live view, choosing start or stop from mIsMjpegActivated. It posts
     * "LiveViewConnectSuccess", "LiveViewDisconnect" or "AmbaStreamError" to uiHandler.
     */
    private class LiveViewAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private boolean mMultiFlag;
        private String mFilePathStr;

        @Override
        protected void onCancelled() {

            cancel_oper.setBoolean(true);

            // The dialog is nulled after dismiss so every later dismiss attempt in this task is
            // skipped. Any exception from dismissing is ignored.
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            catch (Exception e) {
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is created here, on the UI thread, before doInBackground starts. Being
            // non-cancelable, it stays up until one of the dismiss calls below.
            dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The toggle decision: when false this run starts live view, otherwise it stops it.
            if (mIsMjpegActivated == false) {
                mIsMjpegActivated = true;
                // If a stream is already open, the start path only marks itself activated and
                // falls through to the final dismiss without posting any message.
                if (mMjpegStreamOpened == false) {

                    try {
                        // On a timeout the catch returns early. mIsMjpegActivated stays true, so
                        // the next run takes the stop path, while mJpegServiceInitialized stays
                        // false. That stop run then skips the camera calls, resets the flags and
                        // posts "LiveViewDisconnect".
                        WakeUpAmbaJpegService();
                        mJpegServiceInitialized=true;
                    } catch (AmbaTimeoutException e1) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        } catch (Exception e_dialog) {
                        }
                        // Timeout report, shared by all three tasks: type "AmbaStreamError" with
                        // mode 5. mLiveViewButtonPressed is not cleared on this return.
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaStreamError");
                        b.putInt("mode", 5);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    }

                    String mjpeg_url_path = "http://" + mWifiIpStr  + "/mjpeg/amba.jpg";
                    mjpegopen(mjpeg_url_path);
                    mMjpegStreamOpened = true;
                    // wait up to three seconds for the first frame, then reopen the stream once
                    int i=0;
                    // The flag is checked after each one-second sleep. If the first frame arrives
                    // at 1.5 s, the loop exits when i is 2, after about 2 s. With no frame it runs
                    // three full sleeps, about 3 s.
                    while (i<3 && mIsLiveViewFirstImageArrived == false) {
                        i++;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

                    // One retry only: the stream is closed and reopened, with no second wait.
                    // "LiveViewConnectSuccess" is posted whether or not a frame ever arrived.
                    if (mIsLiveViewFirstImageArrived == false) {
                        mjpegclose();
                        mjpegopen(mjpeg_url_path);
                    }
                    mIsTouchable=true;
                    Message msg = uiHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "LiveViewConnectSuccess");
                    msg.setData(b);
                    uiHandler.sendMessage(msg);
                }

            } else {
                // The camera is contacted only if an earlier wake-up succeeded. Otherwise the stop
                // path just resets local flags.
                if (mJpegServiceInitialized == true) {
                    // The stream is closed before the service is put to sleep, and mIsTouchable
                    // drops with it.
                    if (mMjpegStreamOpened) {
                        mjpegclose();
                        mMjpegStreamOpened = false;
                        mIsTouchable=false;
                    }

                    try {
                        // On a timeout this returns with mJpegServiceInitialized and
                        // mIsMjpegActivated both still true. The next run therefore retries the
                        // stop path, and since the stream is already closed, it only repeats the
                        // sleep request.
                        MakeAmbaJpegServiceSleep();
                    } catch (AmbaTimeoutException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        } catch (Exception e_dialog) {
                        }
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaStreamError");
                        b.putInt("mode", 5);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    }
                    mJpegServiceInitialized = false;
                }


                // Reset so that the next start waits for a fresh first frame instead of seeing the
                // old one.
                mIsLiveViewFirstImageArrived = false;

                // Cleared only after the sleep request succeeded or was not needed, so the next
                // run starts live view again.
                mIsMjpegActivated = false;
                Message msg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "LiveViewDisconnect");
                msg.setData(b);
                uiHandler.sendMessage(msg);
            }

            // Common exit for both directions. The dialog may already be null here, in which case
            // nothing happens.
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
            // Reached only on paths that did not return early on a timeout.
            mLiveViewButtonPressed = false;
            return null;
        }
    }

    /**
     * Turns off the live view and, for the SC300, opens its settings screen.
     */
    private class LiveViewShutDownAsyncTask extends AsyncTask<Void, String, Void> {
        private ProgressDialog dialog;
        private MutableBoolean cancel_oper = new MutableBoolean(false);
        private boolean mMultiFlag;
        private String mFilePathStr;

        @Override
        protected void onCancelled() {
            cancel_oper.setBoolean(true);

            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            catch (Exception e) {
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // If this times out, the error is posted and the method returns before any
                // settings screen is considered.
                TurnOffLiveView();
            } catch (AmbaTimeoutException e) {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception e_dialog) {
                }
                Message localMsg = uiHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type", "AmbaStreamError");
                b.putInt("mode", 5);
                localMsg.setData(b);
                uiHandler.sendMessage(localMsg);
                return null;
            }

            Intent configuration_intent;
            // Only model 102 leads anywhere. Any other value just dismisses the dialog and
            // returns.
            switch (mConnectedModel) {

                case 102:
                    // The extras forward the activity's connection, storage, firmware and auth
                    // state to the settings screen.
                    configuration_intent = new Intent(SC300WIFIListViewerAct.this, ConfigurationSC300SettingFrontAct.class);
                    configuration_intent.putExtra("storage", mStorageType );
                    configuration_intent.putExtra("ip", mWifiIpStr );
                    configuration_intent.putExtra("port", mWifiPortVal);
                    configuration_intent.putExtra("mac", mWifiMacStr);
                    configuration_intent.putExtra("auth_id", mAuthIdStr);
                    configuration_intent.putExtra("auth_password", mAuthPasswordStr);
                    configuration_intent.putExtra("compatible_version", mFWCompatibleVer);
                    // Request code 0, so any result comes back to this activity's onActivityResult
                    // with that code.
                    SC300WIFIListViewerAct.this.startActivityForResult(configuration_intent, 0);
                    break;
                default:
                    break;

            }
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * To change the current amba camera's mode.
     *
     */
    private class ModeChangeAsyncTask extends AsyncTask<Void, String, Void> {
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
            }
            catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            catch (Exception e) {
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(SC300WIFIListViewerAct.this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // cycle to the next camera mode: 2 -> 1 -> 3 -> 4 -> 5 -> 2
            switch (mStatusMode) {
                // Worked example: mStatusMode 20 sends changeMode("status", "1"). A non-negative
                // reply posts "TryToChangeAmbaMode" with mode 10. Both 2 and 20 are treated alike.
                case 2:
                case 20:
                {
                    int paramRet;
                    try {
                        paramRet = mAmbaManager.changeMode("status", "1");
                    } catch (AmbaTimeoutException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }catch (Exception e_dialog){}
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaStreamError");
                        b.putInt("mode", 5);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    } catch (AmbaInvalidProtocolException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }catch (Exception e_dialog){}
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaProtocolError");
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    }

                    // Only a non-negative result is treated as accepted. A negative one posts
                    // nothing, and the dialog closes after the pause below.
                    if (paramRet >= 0) {
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "TryToChangeAmbaMode");
                        // The reported mode is always ten times the status value just requested:
                        // 1→10, 3→30, 4→40, 5→50, 2→20.
                        b.putInt("mode", 10);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                    }
                }
                    break;
                // 1, 10 and 11 all request status 3 and report mode 30 when accepted.
                case 1:
                case 10:
                case 11:
                {
                    int paramRet;
                    try {
                        paramRet = mAmbaManager.changeMode("status", "3");
                    } catch (AmbaTimeoutException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }catch (Exception e_dialog){}
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaStreamError");
                        b.putInt("mode", 5);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    } catch (AmbaInvalidProtocolException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }catch (Exception e_dialog){}
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaProtocolError");
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    }

                    if (paramRet >= 0) {
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "TryToChangeAmbaMode");
                        b.putInt("mode", 30);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                    }
                }
                    break;
                // 3 and 30 request status 4 and report mode 40 when accepted.
                case 3:
                case 30:
                {
                    int paramRet;
                    try {
                        paramRet = mAmbaManager.changeMode("status", "4");
                    } catch (AmbaTimeoutException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }catch (Exception e_dialog){}
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaStreamError");
                        b.putInt("mode", 5);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    } catch (AmbaInvalidProtocolException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }catch (Exception e_dialog){}
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaProtocolError");
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    }

                    if (paramRet >= 0) {
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "TryToChangeAmbaMode");
                        b.putInt("mode", 40);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                    }
                }
                    break;
                // 4, 40 and 41 request status 5 and report mode 50 when accepted.
                case 4:
                case 40:
                case 41:
                {
                    int paramRet;
                    try {
                        paramRet = mAmbaManager.changeMode("status", "5");
                    } catch (AmbaTimeoutException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }catch (Exception e_dialog){}
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaStreamError");
                        b.putInt("mode", 5);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    } catch (AmbaInvalidProtocolException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }catch (Exception e_dialog){}
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaProtocolError");
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    }

                    if (paramRet >= 0) {
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "TryToChangeAmbaMode");
                        b.putInt("mode", 50);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                    }
                }
                    break;
                // 5, 50 and 51 wrap back to status 2 and report mode 20 when accepted, closing the
                // cycle.
                case 5:
                case 50:
                case 51:
                {
                    int paramRet;
                    try {
                        paramRet = mAmbaManager.changeMode("status", "2");
                    } catch (AmbaTimeoutException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }catch (Exception e_dialog){}
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaStreamError");
                        b.putInt("mode", 5);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    } catch (AmbaInvalidProtocolException e) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }catch (Exception e_dialog){}
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "AmbaProtocolError");
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                        return null;
                    }

                    if (paramRet >= 0) {
                        Message localMsg = uiHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("type", "TryToChangeAmbaMode");
                        b.putInt("mode", 20);
                        localMsg.setData(b);
                        uiHandler.sendMessage(localMsg);
                    }
                }
                    break;
                // Any other code, including the initial -1, sends nothing. The run still pauses
                // and dismisses the dialog.
                default:
                    break;
            }

            try {
                // The 300 ms pause applies after any switch outcome that did not return early.
                // Error paths return before it, so they close the dialog immediately.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                // Final dismiss for the success, negative-reply and no-match paths.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
            }
            return null;
        }
    }

}
