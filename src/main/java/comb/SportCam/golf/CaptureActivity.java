package comb.SportCam.golf;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.media.MediaExtractor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import comb.SportCam.R;
import comb.SportCam.StorageManager;
import comb.android.common.MutableBoolean;
import comb.android.etc.MediaContentResolver;
import comb.gui.CustomRangeSeekBar;
import comb.gui.CustomVideoView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Lock;

public class CaptureActivity extends Activity implements View.OnClickListener, View.OnTouchListener
{
    public static final String TAG = CaptureActivity.class.getSimpleName();

    //LinearLayout instances
    LinearLayout backlayout;
    LinearLayout color_lin;
    LinearLayout layout_play;
    LinearLayout layout_pause;
    LinearLayout mSeekBarLayout;
    LinearLayout bottomlayout;
    LinearLayout seeklayout;

    TextView videoInfo;


    TextView currentTime;
    TextView totalTime;
    TextView startTime;
    TextView start;
    TextView[] txt;

    boolean finalflag = false;

    //Button defined type instances
    Button back, complete, zoom, move, draw, undo;
    Button voice, flip, record, list, save, clearall, done;

    //CustomRangeSeekBar<T> defined type instances
    CustomRangeSeekBar<Long> mCustomRangeSeekBar;
    SeekBar bar;

    //etc type
    private PopupWindow mPopupWindow;

    ImageButton btn_prev;
    ImageButton btn_next;
    ImageButton btn_undo;
    ImageButton btn_undo_all;
    ImageButton btn_color;
    ImageButton btn_draw_circle;
    ImageButton btn_draw_free;
    ImageButton btn_draw_line;
    ImageButton btn_draw_rect;

    PopupWindow mDrawSelectPopup = null;

    // values of three of ranges
    long mRangeMax;
    long mRangeMid;
    long mRangeMin;

    //Button type
    ImageButton btn_draw, btn_move;
    Button btn_pause, btn_play;

    //Shapes drawn on the video and their colors
    public static ArrayList<rectangle> storeforrectangle = null;
    public static ArrayList<storepoints> storeforcircle = null;
    public static ArrayList<storepointsforline> storeforline = null;
    public static ArrayList<Integer> colorforcircle = null;
    public static ArrayList<Integer> colorforrectangle = null;
    public static ArrayList<Integer> colorforline = null;
    public static List<Pair<Path, Integer>> paths = null;
    public static ArrayList<Pair<ArrayList<Point>, Integer>> path_points = null;
    public static ArrayList<Pair<Integer, Integer>> path_offsets = null;

    public static ArrayList<String> delete = new ArrayList<>();

    float screenHeight;
    float screenWidth;
    float screendensity;

    private String filename;
    private MediaContentResolver mMediaContentResolver;
    private PowerManager mPowerManager;

    CustomVideoView mVideoView;
    ToggleButton btn_video_drawing, btn_video_extract, btn_video_panorama;

    private StorageManager mStorageManager;

    public static final String FILE_NAME = "videofilename";
    public static final String COPY_SUCCESS_ID = "CopySuccess";
    public static final String COPY_FAIL_ID = "CopyFail";
    public static final String GENERAL_PROGRESS_ID = "general_progress";
    public static final String ENCODING_PROGRESS_TIMER_ID = "encoding_progress_timer";
    /**
     * These values are not the platform's Activity.RESULT_OK and RESULT_CANCELED, so callers must
     * compare against these constants.
     */
    public static final int RESULT_OK = 10000;
    public static final int RESULT_CANCEL = 10001;

    private ProgressDialog mProgressDialog;
    private boolean mIsProgressDialogWorkingFlag = false;

    static Vector<String> vec_path = new Vector<String>();

    static int color;

    ScrollView sc; //vertically
    TextView tv_stop;

    EfficientAdapther adopter;
    database sdb;

    /**
     * Shape identifiers run from 1 to 4, so 0 (the initial mLastDrawingShape) means no shape has
     * been chosen.
     */
    public static final int SHAPE_CIRCLE = 0x00000001;
    public static final int SHAPE_RECTANGLE = 0x00000002;
    public static final int SHAPE_LINE = 0x00000003;
    public static final int SHAPE_FREE = 0x00000004;

    MultitouchView multitouchview;

    final int COLOR_TABLE[] = {
            Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE, Color.BLACK
    };

    AlertDialog.Builder color_dialog_builder = null;
    AlertDialog alertColorPickerDialog = null;
    PanoramaViewer mPanoramaViewer = null;

    private EncodingProgressThread mEncodingProgressThread = null;
    private ImageExtractorThread mImageExtractorThread = null;
    private PrevSeekThread mPrevSeekThread = null;
    private NextSeekThread mNextSeekThread = null;
    private LiveSeekThread mLiveSeekThread = null;
    private boolean mIsGuiFinished = false;
    private Lock seek_lock = null;
    private boolean mIsSeekBarMoved = false;
    private int mTimeMovedInMilliSecond = 0;
    private int mVideoEditMode = 0;
    private boolean mIsPanoramaLoading = false;
    private boolean mIsPrevButtonPressedNow = false;
    private boolean mIsNextButtonPressedNow = false;

    boolean stopflag = false;
    /**
     * Every message sent here must carry a "type" string in its data bundle, because the branches
     * compare against it directly. The branch taken depends only on that string, so senders from
     * worker threads and tasks must use exactly these spellings, including "player_on_conmplete".
     */
    final Handler MultiPurposeActivityHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String type_str = msg.getData().getString("type");
            if (type_str.compareTo("prepare_error") == 0) {
                String msg_string = getString(R.string.decoding_timeout_error);
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(CaptureActivity.this);
                alt_bld.setMessage(msg_string).setCancelable(false)
                        .setPositiveButton(getString(R.string.str_yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = alt_bld.create();
                alert.setIcon(R.drawable.dinfo);
                alert.show();
            } else if (type_str.compareTo("prev_next_reset") == 0) {
                btn_prev.setEnabled(true);
                btn_next.setEnabled(true);
            } else if (type_str.compareTo("player_on_conmplete") == 0) {
                // Once mIsGuiFinished is set, completion messages no longer change the buttons.
                if (mIsGuiFinished == false) {
                    if(btn_pause != null)
                        btn_pause.setClickable(false);
                    if(btn_play != null)
                        btn_play.setClickable(true);
                    btn_play.setVisibility(View.VISIBLE);
                    btn_pause.setVisibility(View.GONE);
                    layout_pause.setVisibility(View.GONE);
                    layout_play.setVisibility(View.VISIBLE);
                }
            } else if (type_str.compareTo("player_on_restart") == 0) {
                // On restart, the pause control is shown and play is hidden, the reverse of the
                // completion state.
                btn_pause.setClickable(true);
                btn_play.setClickable(false);
                stopflag = false;
                btn_pause.setVisibility(View.VISIBLE);
                btn_play.setVisibility(View.GONE);
                layout_pause.setVisibility(View.VISIBLE);
                layout_play.setVisibility(View.GONE);
            } else if (type_str.compareTo(ENCODING_PROGRESS_TIMER_ID) == 0) {
                // The encoding percent is pulled from getCurrentPercent, while GENERAL_PROGRESS_ID
                // below has the sender push the percent in the bundle instead.
                int percent = getCurrentPercent();
                if (mProgressDialog != null) mProgressDialog.setProgress(percent);

                // This loop keeps polling as long as mIsProgressDialogWorkingFlag stays true. Each
                // round sleeps 100 ms on the handler's thread and then posts the same message
                // again. The loop ends only when a success or fail branch clears the flag.
                if (mIsProgressDialogWorkingFlag == true) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Poll the progress again while the dialog is working
                    Message message = MultiPurposeActivityHander.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", ENCODING_PROGRESS_TIMER_ID);
                    message.setData(b);
                    MultiPurposeActivityHander.sendMessage(message);
                }
            } else if (type_str.compareTo(GENERAL_PROGRESS_ID) == 0) {
                int percent = msg.getData().getInt("percent");
                if (mProgressDialog != null) mProgressDialog.setProgress(percent);
            } else if (type_str.compareTo("player_max_range") == 0) {
                long maxVal = msg.getData().getLong("val");
                // The range bar is reset to 0..maxVal with its middle marker at 0 before the time
                // labels are filled in.
                mCustomRangeSeekBar.setMinMaxMid(0l, maxVal, 0l);
                int currentSeconds = mVideoView.getCurrentPosition() / 1000;
                int totalSeconds = mVideoView.getDuration() / 1000;

                startTime.setText("00:00:00");
                // The seconds are split into hours, minutes and seconds. For example, 3725 s gives
                // hour 1, min (3725-3600)/60 = 2, sec 5, shown as "01:02:05". Positions are whole
                // seconds, because milliseconds were divided by 1000 with truncation.
                int hour = (currentSeconds / 60) / 60;
                int min = (currentSeconds - hour * 60 * 60) / 60;
                int sec = currentSeconds - hour * 60 * 60 - min * 60;
                currentTime.setText(String.format("%02d:%02d:%02d", hour, min, sec));

                hour = (totalSeconds / 60) / 60;
                min = (totalSeconds - hour * 60 * 60) / 60;
                sec = totalSeconds - hour * 60 * 60 - min * 60;
                totalTime.setText(String.format("%02d:%02d:%02d", hour, min, sec));
            } else if (type_str.compareTo("VideoEncodeSuccess") == 0) {
                mIsProgressDialogWorkingFlag = false;

                if (mProgressDialog != null) {
                    mProgressDialog.setProgress(100);
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                //--Video Drawing: Video Saved
                alert_ok_dialog(getString(R.string.saved_successfully));
                String newFile = msg.getData().getString("newfilename");
                // Without "newfilename" only the success dialog is shown, and the current video,
                // shapes and seek bar stay as they are.
                if (newFile != null) {
                    //--Video Drawing: Stop the periodic position updates
                    mTitleView.removeCallbacks(onEverySecond);
                    //--Video Drawing: Stop Playing
                    mVideoView.stopPlayback();

                    //--SeekBar: Init SeekBar
                    mCustomRangeSeekBar.setMinMaxMid(0L, 100L, 0L);
                    mCustomRangeSeekBar.setSelectedMinValue((long) 0);
                    mCustomRangeSeekBar.setSelectedMaxValue((long) 100);
                    mCustomRangeSeekBar.setSelectedMidValue((long) 0);

                    // Reset all shapes and their colors
                    temp.delete.clear();
                    // Delete CircleCS
                    colorforcircle.clear();
                    storeforcircle.clear();
                    //Delete Rectangle CS
                    colorforrectangle.clear();
                    storeforrectangle.clear();
                    //Delete LineCS
                    colorforline.clear();
                    storeforline.clear();
                    //Delete PathCS
                    paths.clear();
                    path_points.clear();
                    path_offsets.clear();

                    DeleteLinesFile();
                    DeleteCirclesFile();
                    DeleteRectanglesFile();
                    DeletePathsFile();

                    multitouchview.invalidate();
                    //--Video Drawing: Update Filename and AsyncTask
                    filename = newFile;
                    mVideoView.setVideoPath(newFile);
                    mVideoView.requestFocus();
                    File tmpFile = new File(newFile);
                    mTitleView.setText(tmpFile.getName());
                    mVideoView.prepared();
                    mVideoCheckAsyncTask = new VideoCheckAsyncTask();
                    mVideoCheckAsyncTask.SetHandler(MultiPurposeActivityHander, filename);
                    mVideoCheckAsyncTask.execute();
                }
            } else if (type_str.compareTo("VideoEncodeFail") == 0) {
                //--Video Drawing: Video Save Cancel
                mIsProgressDialogWorkingFlag = false;

                if (mProgressDialog != null) {
                    mProgressDialog.setProgress(0);
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                alert_ok_dialog(getString(R.string.cancelled));
                multitouchview.invalidate();
                // On failure, any partly written output named under "garbage" is deleted. When
                // that key is absent, nothing is removed.
                String dummyFile = msg.getData().getString("garbage");
                if (dummyFile != null) {
                    File tmpFile = new File(dummyFile);
                    tmpFile.delete();
                }
            } else if (type_str.equals("VideoExtractSuccess")) {
                mIsProgressDialogWorkingFlag = false;
                if (mProgressDialog != null) {
                    mProgressDialog.setProgress(100);
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                // The extract success and fail branches both reload the same file and return the
                // buttons to the paused state (play shown, pause hidden). Only success builds the
                // panorama viewer.
                mVideoView.setVideoPath(filename);
                File tmpFile = new File(filename);
                mTitleView.setText(tmpFile.getName());
                mVideoView.requestFocus();

                btn_pause.setClickable(false);
                btn_play.setClickable(true);
                stopflag = false;
                mVideoView.prepared();
                btn_pause.setVisibility(View.GONE);
                btn_play.setVisibility(View.VISIBLE);
                layout_pause.setVisibility(View.GONE);
                layout_play.setVisibility(View.VISIBLE);

                mVideoCheckAsyncTask = new VideoCheckAsyncTask();
                mVideoCheckAsyncTask.SetHandler(MultiPurposeActivityHander, filename);
                mVideoCheckAsyncTask.execute();

                // The panorama viewer is created only after a successful extraction.
                CreatePanoramaViewer();
            } else if (type_str.equals("VideoExtractFail")) {
                mIsProgressDialogWorkingFlag = false;
                if (mProgressDialog != null) {
                    mProgressDialog.setProgress(0);
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                alert_ok_dialog(getString(R.string.cancelled));

                mVideoView.setVideoPath(filename);
                File tmpFile = new File(filename);
                mTitleView.setText(tmpFile.getName());
                mVideoView.requestFocus();

                btn_pause.setClickable(false);
                btn_play.setClickable(true);
                stopflag = false;
                mVideoView.prepared();
                btn_pause.setVisibility(View.GONE);
                btn_play.setVisibility(View.VISIBLE);
                layout_pause.setVisibility(View.GONE);
                layout_play.setVisibility(View.VISIBLE);

                mVideoCheckAsyncTask = new VideoCheckAsyncTask();
                mVideoCheckAsyncTask.SetHandler(MultiPurposeActivityHander, filename);
                mVideoCheckAsyncTask.execute();
            } else if (type_str.equals("VideoCheckFinished")) {
                int iframe_interval = msg.getData().getInt("iframeInterval");
                // The decoder loop count is the I-frame interval scaled by
                // SAFE_RATIO_FOR_DECODER_OUT_TIME. For example, an interval of 15 gives (int)(15 *
                // 2.0) = 30. mLoopCount keeps the unscaled value.
                if (mVideoView != null) mVideoView.setLoopCount((int) (iframe_interval * SAFE_RATIO_FOR_DECODER_OUT_TIME));
                mLoopCount = iframe_interval;
            } else if (type_str.equals("VideoCheckFailed")) {
            } else if (type_str.equals("video_info")) {
                // A negative fps leaves the frame rate out of the label, which then shows only
                // size and the "byte" text.
                if (msg.getData().getInt("fps") >= 0)
                    videoInfo.setText(String.format("%d x %d   %dfps  %s", msg.getData().getInt("width")
                            , msg.getData().getInt("height"), msg.getData().getInt("fps"), msg.getData().getString("byte")));
                else
                    videoInfo.setText(String.format("%d x %d   %s", msg.getData().getInt("width")
                            , msg.getData().getInt("height"), msg.getData().getString("byte")));
            }
        }
    };

    // Updates the seek bar and current time while the video plays
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            // Updates are skipped while the user is dragging the seek bar, or while the view is
            // still seeking, so the bar does not fight the user or jump back.
            if (!mIsSeekBarMoved && mVideoView != null) {
                if (!mVideoView.isSeeked() && !mVideoView.isSeekingNotFinished()) {
                    int currentSeconds = mVideoView.getCurrentPosition() / 1000;
                    int totalSeconds = mVideoView.getDuration() / 1000;
                    long currentMicroSeconds = mVideoView.getCurrentMicroPosition();
                    double currentLongPos = currentMicroSeconds;
                    // The last 250000 µs (0.25 s) is left out of the denominator so the bar can
                    // reach its end. For example, at 4,750,000 µs of a 5,000,000 µs clip, percent
                    // = 4,750,000 / 4,750,000 = 1.0. A zero denominator leaves percent at 0.0
                    // rather than dividing.
                    double maxLongPos = mVideoView.getMicroDuration() - 250000.0;
                    double percent = 0.0;
                    if (maxLongPos != 0.0) {
                        percent = currentLongPos / maxLongPos;
                    }
                    double readPercent = mCustomRangeSeekBar.getProgress();
                    // The bar is written only when its value differs, which avoids redundant
                    // redraws at this rate.
                    if (readPercent != percent) {
                        mCustomRangeSeekBar.setProgress(percent);
                    }
                    String resultStr = ConvertSecondsToString(currentSeconds);
                    currentTime.setText(resultStr);
                } else {
                    mVideoView.debug_print_playstate();
                }
            }
            if (mVideoView != null) {
                // The updater posts itself again every 10 ms as long as mVideoView is non-null.
                // Removing the callback from mTitleView is what stops it.
                mTitleView.postDelayed(onEverySecond, 10L);
            }
        }
    };

    static {
        // Both native libraries load when the class is first initialised. If either is missing, an
        // UnsatisfiedLinkError is thrown before any instance exists.
        System.loadLibrary("videoencoding");
        System.loadLibrary("videoerrorchecking");
    }

    public static final int PANORAMA_5X3_TYPE = 0;
    public static final int PANORAMA_3X5_TYPE = 1;

    public static final int VIDEO_EDIT_CUT_MODE = 0;
    public static final int VIDEO_EDIT_DRAW_MODE = 1;
    public static final int VIDEO_EDIT_PANORAMA_MODE = 2;

    public static final String STATE_BUNDLE = "state_bundle";
    public static final String CURRENT_MODE = "current_mode";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the edit mode is stored. All other state, including drawn shapes, is not written to
        // the bundle.
        Bundle map = new Bundle();
        map.putInt(CURRENT_MODE, mVideoEditMode);
        outState.putBundle(STATE_BUNDLE, map);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // When the bundle has no STATE_BUNDLE entry, mVideoEditMode keeps its current value.
        Bundle map = savedInstanceState.getBundle(STATE_BUNDLE);
        if (map != null) {
            int currentMode = map.getInt(CURRENT_MODE);
            mVideoEditMode = currentMode;
        }
    }


    private BitmapFactory.Options mFactoryOpt = new BitmapFactory.Options();

    private PowerManager.WakeLock mWakeLock = null;

    private int mLastDrawingShape = 0;
    private final Handler prev_handler = new Handler();
    private final Handler next_handler = new Handler();
    private final Handler handler = new Handler();
    // Updates the seek bar position
    private final Runnable r = new Runnable() {
        @Override
        public void run() {
            updateSeekProgress();
        }
    };

    /**
     * Repeats stepping backwards for as long as the prev button is held. Either releasing the
     * button or calling Quit ends the loop.
     */
    private class PrevSeekThread extends Thread {
        int mOption;
        int mState;
        Handler mHandler;
        private MutableBoolean cancel_oper = new MutableBoolean(false);

        PrevSeekThread(Handler h, int option) {
            mHandler = h;
            mOption = option;
            cancel_oper = new MutableBoolean(false);
        }

        void Quit() {
            cancel_oper.setBoolean(true);
        }

        @Override
        public void run() {
            // The flags are checked again after each prev() call, so a release or Quit during a
            // step stops the thread before the next step starts.
            while (mIsPrevButtonPressedNow && !cancel_oper.getBoolean()) {
                if (mVideoView != null) mVideoView.prev();
                if (!mIsPrevButtonPressedNow || cancel_oper.getBoolean()) break;
            }
        }
    }

    /**
     * Multiplier applied to the I-frame interval when setting the decoder loop count.
     */
    public static final float SAFE_RATIO_FOR_DECODER_OUT_TIME = 2.00f;
    public static final boolean TEMP_SAVE_TEST = false;

    int length = 0;
    boolean pausing = false;
    boolean music = false;
    Chronometer chronometer;
    String music_path;
    File audiofile = null;
    LinearLayout bottomalignment;

    LinearLayout.LayoutParams bottomalignmentparams;
    LinearLayout mContent;
    MediaController mc;
    MediaPlayer mediaPlayer;
    MediaPlayer mPlayer;
    MediaRecorder recorder;
    String path;
    Button colorbutton, videotitle, checkingbutton;
    ListView lv;
    Button cancel;

    TextView mTitleView;

    Button playbutton;
    Point p;
    /**
     * Stays -1 until a "VideoCheckFinished" message stores the I-frame interval.
     */
    private int mLoopCount = -1;
    private MediaExtractor mCodecDetecter;
    private VideoCheckAsyncTask mVideoCheckAsyncTask = null;
}
