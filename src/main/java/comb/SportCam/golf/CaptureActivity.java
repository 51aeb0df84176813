/*
 * Plays a video and lets the user keep a time range of it, draw circles, rectangles, lines and
 * free paths over it, or build a grid picture from frames in that range, and it can also record
 * voice memos. A CustomVideoView plays the file named by the "videofilename" intent extra. A
 * CustomRangeSeekBar holds the chosen start, current and end times in microseconds, and
 * onRangeSeekBarUp copies them into mRangeMin, mRangeMid and mRangeMax. Worker threads and
 * VideoCheckAsyncTask report back by posting Bundles whose "type" string selects a branch of
 * MultiPurposeActivityHander on the main thread. Shapes and their colors live in parallel public
 * static lists, which the save path writes to .dat files in the app's files directory before
 * native drawOnNewFile encodes the result. The mode buttons keep mVideoEditMode at 0 (cut), 1
 * (draw) or 2 (panorama), and switching mode reloads the video and resets the seek bar.
 */
package comb.SportCam.golf;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import comb.SportCam.R;
import comb.SportCam.StorageManager;
import comb.SportCam.ThumbnailDBManager;
import comb.SportCam.glob_application;
import comb.android.common.MutableBoolean;
import comb.android.etc.MediaContentResolver;
import comb.gui.CustomRangeSeekBar;
import comb.gui.CustomVideoView;
import comb.gui.CustomVideoViewOnPreparedListener;
import comb.gui.CustomVideoViewPlayEventListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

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

    /**
     * True while the memo player is paused from playbutton. The play button flips it, and tapping
     * a memo in the list sets it back to false because a new memo starts playing at once.
     */
    boolean finalflag = false;

    //Button defined type instances
    Button back, complete, zoom, move, draw, undo;
    Button voice, flip, record, list, save, clearall, done;

    //CustomRangeSeekBar<T> defined type instances
    CustomRangeSeekBar<Long> mCustomRangeSeekBar;
    /**
     * Shows the memo player's progress. playAudio sets its maximum to the milliseconds left to
     * play, and updateSeekProgress moves it while the memo plays.
     */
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

    /**
     * Built by showSelectDiagramPopup each time the draw button is pressed. The four shape buttons
     * in it dismiss it after recording the chosen shape.
     */
    PopupWindow mDrawSelectPopup = null;

    // values of three of ranges
    long mRangeMax;
    /**
     * All three values are in microseconds. OnPrepared sets the minimum to 0 and the maximum to
     * the duration less 250,000, and each release of the range bar overwrites all three.
     */
    long mRangeMid;
    long mRangeMin;

    //Button type
    ImageButton btn_draw, btn_move;
    Button btn_pause, btn_play;

    //Shapes drawn on the video and their colors
    public static ArrayList<rectangle> storeforrectangle = null;
    public static ArrayList<storepoints> storeforcircle = null;
    public static ArrayList<storepointsforline> storeforline = null;
    /**
     * Each color list runs parallel to its shape list, so index k of colorforcircle is the color
     * of the k-th entry of storeforcircle. SaveCircles reads both lists by the same index and undo
     * removes the last item from both, so an add or remove must touch both lists.
     */
    public static ArrayList<Integer> colorforcircle = null;
    public static ArrayList<Integer> colorforrectangle = null;
    public static ArrayList<Integer> colorforline = null;
    public static List<Pair<Path, Integer>> paths = null;
    /**
     * paths, path_points and path_offsets are parallel as well. Undo removes the same last index
     * from each of them, and SavePaths pairs point list k with offset k.
     */
    public static ArrayList<Pair<ArrayList<Point>, Integer>> path_points = null;
    public static ArrayList<Pair<Integer, Integer>> path_offsets = null;

    public static ArrayList<String> delete = new ArrayList<>();

    /**
     * These are set once in onCreate from the display metrics and used to scale layout sizes in
     * proportion to the screen.
     */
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
     * Inside this class this constant hides Activity.RESULT_OK, so setResult(RESULT_OK) from the
     * cancel button sends 10000, not the platform's -1.
     */
    public static final int RESULT_OK = 10000;
    public static final int RESULT_CANCEL = 10001;

    private ProgressDialog mProgressDialog;
    /**
     * While this is true, the ENCODING_PROGRESS_TIMER_ID branch keeps posting itself again. The
     * encode and extract success and failure branches set it to false, which stops the polling.
     */
    private boolean mIsProgressDialogWorkingFlag = false;

    /**
     * Holds the absolute paths of the memo files. A tap on the list plays vec_path at the tapped
     * position, so the list must be rebuilt in the same order whenever the folder is rescanned.
     */
    static Vector<String> vec_path = new Vector<String>();

    /**
     * The current drawing color. It is static, so other classes can read it. The color picker sets
     * it from COLOR_TABLE, and a fresh start resets it to white.
     */
    static int color;

    ScrollView sc; //vertically
    TextView tv_stop;

    EfficientAdapther adopter;
    database sdb;

    public static final int SHAPE_CIRCLE = 0x00000001;
    public static final int SHAPE_RECTANGLE = 0x00000002;
    public static final int SHAPE_LINE = 0x00000003;
    public static final int SHAPE_FREE = 0x00000004;

    MultitouchView multitouchview;

    /**
     * Cell k of the color picker grid is painted with COLOR_TABLE[k], and tapping it selects that
     * color. The picker adds one empty item per entry, so the grid has as many cells as this table
     * has colors.
     */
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
    /**
     * Set to true at the start of finish(). The player callbacks check it, so events that arrive
     * late stop posting UI updates to the handler.
     */
    private boolean mIsGuiFinished = false;
    private Lock seek_lock = null;
    /**
     * True from the first drag movement until the bar is released. While it is set, onEverySecond
     * leaves the bar alone and LiveSeekThread keeps looping.
     */
    private boolean mIsSeekBarMoved = false;
    /**
     * The latest drag target in milliseconds. The bar listener writes it on the main thread, and
     * LiveSeekThread reads it on each pass.
     */
    private int mTimeMovedInMilliSecond = 0;
    /**
     * Holds 0, 1 or 2, matching VIDEO_EDIT_CUT_MODE, VIDEO_EDIT_DRAW_MODE and
     * VIDEO_EDIT_PANORAMA_MODE. It survives recreation through onSaveInstanceState, and onResume
     * sets the three toggles from it.
     */
    private int mVideoEditMode = 0;
    private boolean mIsPanoramaLoading = false;
    /**
     * onTouch sets these on touch down and clears them on touch up. The video view reads them
     * through OnGetPrevSeekState and OnGetNextSeekState, and the step threads loop while they stay
     * true.
     */
    private boolean mIsPrevButtonPressedNow = false;
    private boolean mIsNextButtonPressedNow = false;

    /**
     * When true, the play button sets the video path again before starting.
     * ExecutePanoramaExtraction sets it because it stops playback.
     */
    boolean stopflag = false;
    /**
     * The main-thread dispatcher for the worker threads and player callbacks. Each message carries
     * a Bundle whose "type" string picks one branch below, and a type that matches no branch does
     * nothing.
     */
    final Handler MultiPurposeActivityHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String type_str = msg.getData().getString("type");
            // Shown when the video view cannot prepare the file. Because the dialog is not
            // cancelable, back does not close it; only its button does.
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
                // The type string here must match, spelling included, the one OnCompleted posts;
                // changing one of them means changing the other. After finish() the buttons are
                // left alone.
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
                // Posted by OnStarted. It swaps the play controls for the pause controls and
                // clears stopflag, because the video is running again.
                btn_pause.setClickable(true);
                btn_play.setClickable(false);
                stopflag = false;
                btn_pause.setVisibility(View.VISIBLE);
                btn_play.setVisibility(View.GONE);
                layout_pause.setVisibility(View.VISIBLE);
                layout_play.setVisibility(View.GONE);
            } else if (type_str.compareTo(ENCODING_PROGRESS_TIMER_ID) == 0) {
                // Reads the native encoder's percent. While the dialog is working, it sleeps 100
                // ms and posts the same type again, which forms a polling loop.
                // EncodingProgressThread starts the loop and the VideoEncode branches end it.
                int percent = getCurrentPercent();
                if (mProgressDialog != null) mProgressDialog.setProgress(percent);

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
                // ImageExtractorThread.sendPercentage sends this percent. It runs from 30 to 90
                // while the tiles are put together and reaches 100 once the joined picture is
                // written.
                int percent = msg.getData().getInt("percent");
                if (mProgressDialog != null) mProgressDialog.setProgress(percent);
            } else if (type_str.compareTo("player_max_range") == 0) {
                // Sets the bar's range to 0..val microseconds and fills the time labels. For
                // example, a duration of 3,725,000 ms is 3725 s: hour 1, min 2, sec 5, shown as
                // 01:02:05.
                long maxVal = msg.getData().getLong("val");
                mCustomRangeSeekBar.setMinMaxMid(0l, maxVal, 0l);
                int currentSeconds = mVideoView.getCurrentPosition() / 1000;
                int totalSeconds = mVideoView.getDuration() / 1000;

                startTime.setText("00:00:00");
                int hour = (currentSeconds / 60) / 60;
                int min = (currentSeconds - hour * 60 * 60) / 60;
                int sec = currentSeconds - hour * 60 * 60 - min * 60;
                currentTime.setText(String.format("%02d:%02d:%02d", hour, min, sec));

                hour = (totalSeconds / 60) / 60;
                min = (totalSeconds - hour * 60 * 60) / 60;
                sec = totalSeconds - hour * 60 * 60 - min * 60;
                totalTime.setText(String.format("%02d:%02d:%02d", hour, min, sec));
            } else if (type_str.compareTo("VideoEncodeSuccess") == 0) {
                // On success the new file becomes the working video. Position updates and playback
                // stop, the bar is reset, all shapes and their .dat files are discarded, filename
                // points at the output, and the keyframe check runs again on it.
                mIsProgressDialogWorkingFlag = false;

                if (mProgressDialog != null) {
                    mProgressDialog.setProgress(100);
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                //--Video Drawing: Video Saved
                alert_ok_dialog(getString(R.string.saved_successfully));
                String newFile = msg.getData().getString("newfilename");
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

                // The dialog may already be gone if its No button was used, so it is guarded by
                // the null check and then dropped.
                if (mProgressDialog != null) {
                    mProgressDialog.setProgress(0);
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                alert_ok_dialog(getString(R.string.cancelled));
                multitouchview.invalidate();
                // The partly written output is named by "garbage" and deleted here, so a cancelled
                // or failed encode leaves no file behind.
                String dummyFile = msg.getData().getString("garbage");
                if (dummyFile != null) {
                    File tmpFile = new File(dummyFile);
                    tmpFile.delete();
                }
            } else if (type_str.equals("VideoExtractSuccess")) {
                // Extraction stopped playback earlier. This reloads the same file, paused with the
                // play button showing, runs the keyframe check again and opens PanoramaViewerAct.
                mIsProgressDialogWorkingFlag = false;
                if (mProgressDialog != null) {
                    mProgressDialog.setProgress(100);
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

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

                CreatePanoramaViewer();
            } else if (type_str.equals("VideoExtractFail")) {
                // Failure restores the player the same way success does, but after the message it
                // opens no viewer.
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
                // iframeInterval is a frame count from VideoCheckAsyncTask. The view's loop count
                // gets that value times SAFE_RATIO_FOR_DECODER_OUT_TIME, which is 2, so 40 becomes
                // 80. mLoopCount keeps the raw value for ImageExtractorThread.
                int iframe_interval = msg.getData().getInt("iframeInterval");
                if (mVideoView != null) mVideoView.setLoopCount((int) (iframe_interval * SAFE_RATIO_FOR_DECODER_OUT_TIME));
                mLoopCount = iframe_interval;
            } else if (type_str.equals("VideoCheckFailed")) {
            } else if (type_str.equals("video_info")) {
                // When the fps is below zero the fps field is left out. For example, 1920 by 1080
                // at 30 fps prints "1920 x 1080   30fps" followed by the size string.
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
            // Skipped while the user drags, so the bar does not move against the finger. It is
            // also skipped while the view is still seeking, when its position has not settled.
            if (!mIsSeekBarMoved && mVideoView != null) {
                if (!mVideoView.isSeeked() && !mVideoView.isSeekingNotFinished()) {
                    int currentSeconds = mVideoView.getCurrentPosition() / 1000;
                    int totalSeconds = mVideoView.getDuration() / 1000;
                    long currentMicroSeconds = mVideoView.getCurrentMicroPosition();
                    double currentLongPos = currentMicroSeconds;
                    // Progress is the current position as a fraction of the duration less 250,000
                    // µs, the same end that OnPrepared uses for mRangeMax. For example, 5,000,000
                    // µs into a 10,250,000 µs video gives 5,000,000 / 10,000,000 = 0.5. The zero
                    // check avoids dividing by zero.
                    double maxLongPos = mVideoView.getMicroDuration() - 250000.0;
                    double percent = 0.0;
                    if (maxLongPos != 0.0) {
                        percent = currentLongPos / maxLongPos;
                    }
                    double readPercent = mCustomRangeSeekBar.getProgress();
                    // The bar is written only when its value would change, which avoids redrawing
                    // it every 10 ms when nothing moved.
                    if (readPercent != percent) {
                        mCustomRangeSeekBar.setProgress(percent);
                    }
                    String resultStr = ConvertSecondsToString(currentSeconds);
                    currentTime.setText(resultStr);
                } else {
                    mVideoView.debug_print_playstate();
                }
            }
            // Posts itself again every 10 ms while the view exists. finish() sets mVideoView to
            // null, and removeCallbacks on mTitleView cancels the post that is waiting.
            if (mVideoView != null) {
                mTitleView.postDelayed(onEverySecond, 10L);
            }
        }
    };

    static {
        // The native methods near the end of the class come from these two libraries. They load
        // once, when the class is initialized, before any native call can run.
        System.loadLibrary("videoencoding");
        System.loadLibrary("videoerrorchecking");
    }

    /**
     * Passed to ExecutePanoramaExtraction. Type 0 lays out tiles 5 wide by 3 high, and type 1 lays
     * them out 3 wide by 5 high.
     */
    public static final int PANORAMA_5X3_TYPE = 0;
    public static final int PANORAMA_3X5_TYPE = 1;

    public static final int VIDEO_EDIT_CUT_MODE = 0;
    public static final int VIDEO_EDIT_DRAW_MODE = 1;
    public static final int VIDEO_EDIT_PANORAMA_MODE = 2;

    public static final String STATE_BUNDLE = "state_bundle";
    public static final String CURRENT_MODE = "current_mode";

    /**
     * Only the edit mode is kept, nested under STATE_BUNDLE. Both onCreate and
     * onRestoreInstanceState read it back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle map = new Bundle();
        map.putInt(CURRENT_MODE, mVideoEditMode);
        outState.putBundle(STATE_BUNDLE, map);
    }

    /**
     * Runs after onCreate, so it sets the same mode that onCreate already read. onResume then sets
     * the toggle buttons from it.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        Bundle map = savedInstanceState.getBundle(STATE_BUNDLE);
        if (map != null) {
            int currentMode = map.getInt(CURRENT_MODE);
            mVideoEditMode = currentMode;
        }
    }


    /**
     * Decode options for the jpg branch of CreateThumbnail. That branch sets inSampleSize to 8,
     * which decodes at one eighth of each side.
     */
    private BitmapFactory.Options mFactoryOpt = new BitmapFactory.Options();

    /**
     * Acquired in onResume and released in onPause, so it is held only while the screen is in
     * front.
     */
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * 1 is circle, 2 rectangle, 3 line and 4 free path, the same values as SHAPE_*. It stays 0
     * until a shape is picked, and entering draw mode with any value outside 1..4 selects the
     * circle.
     */
    private int mLastDrawingShape = 0;
    private final Handler prev_handler = new Handler();
    private final Handler next_handler = new Handler();
    /**
     * A main-thread handler on which updateSeekProgress posts r again 1 ms later while the memo
     * plays.
     */
    private final Handler handler = new Handler();
    // Updates the seek bar position
    private final Runnable r = new Runnable() {
        @Override
        public void run() {
            updateSeekProgress();
        }
    };

    /**
     * Steps back again and again while the prev button stays pressed. Quit sets a flag that the
     * loop checks before and after each step, so the loop ends within one prev() call.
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
            while (mIsPrevButtonPressedNow && !cancel_oper.getBoolean()) {
                if (mVideoView != null) mVideoView.prev();
                if (!mIsPrevButtonPressedNow || cancel_oper.getBoolean()) break;
            }
        }
    }

    /**
     * Turns a keyframe interval in frames into the video view's loop count when VideoCheckFinished
     * arrives.
     */
    public static final float SAFE_RATIO_FOR_DECODER_OUT_TIME = 2.00f;
    public static final boolean TEMP_SAVE_TEST = false;

    /**
     * The start position in milliseconds for playAudio. A runnable posted for the time the memo
     * has left resets it to 0.
     */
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
     * Stays -1 until VideoCheckFinished arrives. ImageExtractorThread sets the extractor's loop
     * count, doubled, only when this is not -1.
     */
    private int mLoopCount = -1;
    /**
     * Each run of VideoCheckAsyncTask creates it and releases it again.
     */
    private MediaExtractor mCodecDetecter;
    private VideoCheckAsyncTask mVideoCheckAsyncTask = null;

	// Activity for editing a captured video: it wires up the video player,
	// drawing tools, range seek bar and the recorded audio list.

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Both branches call initialize() to create the shape lists. A fresh start, or a saved
		// state without STATE_BUNDLE, also resets the color to white and the temp flags to circle
		// drawing. A restored state keeps those statics and takes the saved mode.
		super.onCreate(savedInstanceState);
		
		
		// State Restore
		if(savedInstanceState == null)
		{
			initialize();
			color=Color.WHITE;		
			temp.storingflagForline=false;
			temp.storingflagForcircle=false;
			temp.storingflagForrectangle=false;
			temp.flagforrectangle=false;
			temp.flagforcircle=true;
			temp.flagforline=false;
			temp.freedrawing=false;
			temp.flagformove=false;		
		}
		else
		{
			Bundle bundle = savedInstanceState.getBundle("state_bundle");
			if(bundle != null)
			{
				initialize();
				// The key string here matches CURRENT_MODE, the key under which
				// onSaveInstanceState wrote the mode.
				mVideoEditMode = bundle.getInt("current_mode");
			}
			else
			{
				initialize();
				color=Color.WHITE;		
				temp.storingflagForline=false;
				temp.storingflagForcircle=false;
				temp.storingflagForrectangle=false;
				temp.flagforrectangle=false;
				temp.flagforcircle=true;
				temp.flagforline=false;
				temp.freedrawing=false;
				temp.flagformove=false;
			}
		}
		
		
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		mStorageManager = new StorageManager();
		mStorageManager.CreateStorageManager(this);
		am.getMemoryClass();
		
		
		// requestWindowFeature must run before setContentView, which comes below. Called after
		// content is set, the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// temp.width and temp.height receive the screen size in pixels. showCustomAlert and
		// showCustomAlert1 position their toasts from temp.height.
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;
		screendensity=displaymetrics.densityDpi;
		temp.width=(int)screenWidth;
		temp.height=(int)screenHeight;
		
		Log.i("screenHeight",""+screenHeight);
		Log.i("screenWidth",""+screenWidth);	
		Log.i("screendensity",""+screendensity);
		
		
        setContentView(R.layout.activity_capture);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 

        
		LinearLayout relativelayout01 = (LinearLayout)findViewById(R.id.relativelayout01);		
        // The top bar's height scales with the screen height. For example, a screen 1708 px tall
        // gives 100*1708/854 = 200 px.
        LinearLayout.LayoutParams relativelayout01param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int)(100*screenHeight/854));
        relativelayout01.setLayoutParams(relativelayout01param);
		
		sdb = new database(this);
		sdb.open();

		cancel = (Button)findViewById(R.id.cancel_button);
		cancel.setOnClickListener(this);
		cancel.setClickable(true);
		
		save = (Button)findViewById(R.id.save_button);
		save.setOnClickListener(this);
		save.setClickable(true);

		save.setText(getString(R.string.video_edit_save));
		
		mTitleView = (TextView)findViewById(R.id.txt_video_edit_file_title);
        

        
        seeklayout = (LinearLayout)findViewById(R.id.seeklayout);
        layout_play = (LinearLayout)findViewById(R.id.btn_play_layout);
        layout_pause = (LinearLayout)findViewById(R.id.btn_pause_layout);
        btn_play = (Button)findViewById(R.id.btn_play);
        btn_pause = (Button)findViewById(R.id.btn_pause);
        btn_prev = (ImageButton)findViewById(R.id.btn_prev);
        btn_next = (ImageButton)findViewById(R.id.btn_next);
        btn_draw = (ImageButton)findViewById(R.id.draw_button);
        btn_color = (ImageButton)findViewById(R.id.color_button);
        btn_move = (ImageButton)findViewById(R.id.move_button);
        btn_undo = (ImageButton)findViewById(R.id.undo_button);
        btn_undo_all = (ImageButton)findViewById(R.id.undo_all_button);
        btn_video_panorama= (ToggleButton)findViewById(R.id.panorama_button);
        btn_video_extract= (ToggleButton)findViewById(R.id.video_edit_extract_button);
		btn_video_drawing= (ToggleButton)findViewById(R.id.video_edit_draw_button);
        
        // Below API 18 the panorama button is drawn dimmed with the disabled image. This matches
        // the version check in onClick that refuses panorama mode on those devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            Drawable tmpDrawable = getResources().getDrawable(R.drawable.panorama_dis);

            btn_video_panorama.setBackground(tmpDrawable);
            btn_video_panorama.setAlpha(0.5f);
        }

        // With text, textOn and textOff cleared, the toggle buttons show only their backgrounds
        // whether checked or not.
        btn_video_panorama.setText(null);
    	btn_video_panorama.setTextOn(null);
    	btn_video_panorama.setTextOff(null);

    	btn_video_drawing.setText(null);
    	btn_video_drawing.setTextOn(null);
    	btn_video_drawing.setTextOff(null);


    	btn_video_extract.setText(null);
    	btn_video_extract.setTextOn(null);
    	btn_video_extract.setTextOff(null);
    	
        currentTime = (TextView)findViewById(R.id.txt_current);
        startTime = (TextView)findViewById(R.id.txt_start);
        totalTime = (TextView)findViewById(R.id.txt_total);
        videoInfo = (TextView)findViewById(R.id.txt_videoinfo);
        
        
		
		// Play and pause get sizes that scale with the screen. On a 720 by 1280 screen, the width
		// is (int)(30*720/320) = 67 and the height is 30*1280/480 = 80 px.
		LinearLayout.LayoutParams buttonparams=new LinearLayout.LayoutParams((int)(30*screenWidth/320), (int)(30*screenHeight/480));
		
		// video play/pause 
		btn_play.setLayoutParams(buttonparams);
		btn_pause.setLayoutParams(buttonparams);
		btn_play.setOnClickListener(this);
		btn_pause.setOnClickListener(this);
		btn_play.setClickable(true);
		
		
		// prev gets both listeners and next gets only the touch listener, so stepping comes from
		// onTouch. onTouch returns false, so the buttons still get their normal press handling.
		btn_prev.setOnClickListener(this);
		btn_prev.setOnTouchListener(this);

		btn_next.setOnTouchListener(this);
		
		// frequently using function ( draw, color, move, undo all)
		btn_draw.setEnabled(true);
		btn_draw.setClickable(true);
		btn_draw.setOnClickListener(this);

		
		btn_color.setEnabled(true);
		btn_color.setClickable(true);	
		btn_color.setOnClickListener(this);
		
		
		btn_move.setEnabled(true);
		btn_move.setClickable(true);
		btn_move.setOnClickListener(this);

		
		btn_undo.setEnabled(true);
		btn_undo.setClickable(true);
		btn_undo.setOnClickListener(this);
		
		btn_undo_all.setEnabled(true);
		btn_undo_all.setClickable(true);
		btn_undo_all.setOnClickListener(this);
				

        btn_video_panorama.setEnabled(true);
        btn_video_panorama.setClickable(true);
        btn_video_panorama.setOnClickListener(this);
        
        btn_video_drawing.setEnabled(true);
        btn_video_drawing.setClickable(true);
        btn_video_drawing.setOnClickListener(this);

      
        btn_video_extract.setEnabled(true);
        btn_video_extract.setClickable(true);
        btn_video_extract.setOnClickListener(this);
        
        
        layout_play.setVisibility(View.VISIBLE);
        btn_play.setVisibility(View.VISIBLE);
        layout_pause.setVisibility(View.GONE);
        btn_pause.setVisibility(View.GONE);
		
	    record=(Button) findViewById(R.id.rec);
		
		// Widths of the record, done and list buttons on the voice bar. On a 720 px wide screen,
		// record gets 90*720/320 = 202 px.
		LinearLayout.LayoutParams bb1 =new LinearLayout.LayoutParams((int)(90*screenWidth)/320,(int)(40*screenHeight/480));
		LinearLayout.LayoutParams bb2 =new LinearLayout.LayoutParams((int)(75*screenWidth)/320,(int)(40*screenHeight/480));
		LinearLayout.LayoutParams bb3 =new LinearLayout.LayoutParams((int)(65*screenWidth)/320,(int)(40*screenHeight/480));
		
		
		
		done=(Button) findViewById(R.id.done);
		list=(Button) findViewById(R.id.list);
		
 		
		chronometer=(Chronometer)findViewById(R.id.chronometer_);
		
		// The memo controls start hidden. The voice button shows or hides them.
		record.setVisibility(View.INVISIBLE);
		done.setVisibility(View.INVISIBLE);
		list.setVisibility(View.INVISIBLE);
		chronometer.setVisibility(View.INVISIBLE);
		record.setOnClickListener(this);
		done.setOnClickListener(this);
		
		record.setLayoutParams(bb1);
		done.setLayoutParams(bb2);
		list.setLayoutParams(bb3);
		list.setOnClickListener(this);
		
		
		
	   	// Each button made in code gets its own LayoutParams, all of the same size. On 720 by 1280
	   	// that is 70*720/480 = 105 by 160*1280/800 = 256 px.
	   	LinearLayout.LayoutParams buttonparams1 = new LinearLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight)/800);            
		
        LinearLayout.LayoutParams buttonparams2 = new LinearLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight)/800);
  	
		LinearLayout.LayoutParams buttonparams3 = new LinearLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight)/800);
        
		
		
		LinearLayout.LayoutParams buttonparams4 = new LinearLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight)/800);
        		
		
		LinearLayout.LayoutParams buttonparams5 = new LinearLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight)/800);
     
        
		LinearLayout.LayoutParams buttonparams6 = new LinearLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight)/800);
    
		
		LinearLayout.LayoutParams buttonparams7 = new LinearLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight)/800);
       
		
		LinearLayout.LayoutParams buttonparams8 = new LinearLayout.LayoutParams((int)(70*screenWidth)/480, (int)(160*screenHeight)/800);
       
		
		
		
		mContent=(LinearLayout)findViewById(R.id.drawlayout);
		
		// The drawing overlay goes inside drawlayout, on top of the video. On screens with either
		// side above 1920 px it is given setResoultion(2).
		multitouchview =new MultitouchView(this,null);

		if (screenWidth > 1920 || screenHeight > 1920)
			multitouchview.setResoultion(2);
		
		mContent.addView(multitouchview, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		
		
		
		//  star definition of  different menu
		draw=new Button(this);		
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.rel_voiceRecord);

        // The screen starts in cut mode, with extract checked and the drawing tools hidden.
        // onResume sets the toggles from mVideoEditMode again.
        btn_video_panorama.setChecked(false);
        btn_video_drawing.setChecked(false);
        btn_video_extract.setChecked(true);

		btn_draw.setVisibility(View.INVISIBLE);
		btn_color.setVisibility(View.INVISIBLE);
		btn_move.setVisibility(View.INVISIBLE);
		btn_undo.setVisibility(View.INVISIBLE);
		btn_undo_all.setVisibility(View.INVISIBLE);

		
		
		if(savedInstanceState == null)
		{
			// On a fresh start the draw and color buttons show the circle and white images, which
			// match the circle flag and white color set at the top of onCreate.
			StateListDrawable states1 = new StateListDrawable();
			Resources res = getResources();
			states1.addState(new int[] { android.R.attr.state_pressed }, res.getDrawable(R.drawable.sub_menu_circle_h));
			states1.addState(new int[] {}, res.getDrawable(R.drawable.sub_menu_circle_n));
			btn_draw.setImageDrawable(states1);			
			
			StateListDrawable states2 = new StateListDrawable();
			res = getResources();
			states2.addState(new int[] { android.R.attr.state_pressed }, res.getDrawable(R.drawable.video_edit_color_white_h));
			states2.addState(new int[] {}, res.getDrawable(R.drawable.video_edit_color_white_n));
			btn_color.setImageDrawable(states2);
		}
		
		
		
		draw.setLayoutParams(buttonparams1);
        

		colorbutton=new Button(this);
		colorbutton.setLayoutParams(buttonparams2);
        
		
		move=new Button(this);
		move.setLayoutParams(buttonparams3);
 
		
		zoom=new Button(this);
		zoom.setLayoutParams(buttonparams4);
     
		
		flip=new Button(this);
		flip.setLayoutParams(buttonparams5);
        
		
		voice=new Button(this);
		voice.setLayoutParams(buttonparams6);

		
		undo=new Button(this);
		undo.setLayoutParams(buttonparams7);
  
		
		clearall=new Button(this);
		clearall.setLayoutParams(buttonparams8);
       
	  //applying image on different buttons 
		
		draw.setBackgroundResource(R.drawable.drawh);       
		colorbutton.setBackgroundResource(R.drawable.colorh); 
		move.setBackgroundResource(R.drawable.moveh);      
		zoom.setBackgroundResource(R.drawable.zoomh);      
		flip.setBackgroundResource(R.drawable.fliph);   
		voice.setBackgroundResource(R.drawable.voiceh); 
		undo.setBackgroundResource(R.drawable.undoh);    
		clearall.setBackgroundResource(R.drawable.clear);  
      
        mVideoView = (CustomVideoView)findViewById(R.id.custom_videoview);
        
		bottomlayout=(LinearLayout)findViewById(R.id.BottomMenuLayout);

		mSeekBarLayout = (LinearLayout)findViewById(R.id.seekBarLayout);

        // Created with range 0..100 and current value 0 as a starting state. player_max_range
        // resets it to 0 through the usable duration once the video is prepared.
        mCustomRangeSeekBar = new CustomRangeSeekBar<Long>((long)0, (long)100, (long)0, this);
        
        mCustomRangeSeekBar.setOnRangeSeekBarChangeListener(new CustomRangeSeekBar.OnRangeSeekBarChangeListener<Long>()
      		  {  @Override
               public void onRangeSeekBarMoved(CustomRangeSeekBar<?> bar, Long minValue, Long maxValue, Long midValue)
              { 
      			  
      			  // Set first, so onEverySecond stops writing to the bar and the live seek thread
      			  // keeps running for the whole drag.
      			  mIsSeekBarMoved = true;
      			  
      			  // midValue comes in microseconds and is divided down to whole seconds; for example
      			  // 83,000,000 gives 83, which formats as 00:01:23.
      			  int seconds = (int)(midValue / 1000000);
      			  int hour = seconds / 60 / 60;
      			  int min = ((seconds - hour*3600) / 60);
      			  int sec = seconds - (hour*3600) - (min*60);
      			  
      			  currentTime.setText(String.format("%02d:%02d:%02d", hour, min, sec));
      			  
      			  // When the dragged handle sits exactly on an end of the range, that end's label
      			  // follows it as well.
      			  if(midValue.equals(minValue))
      			  {
      				startTime.setText(String.format("%02d:%02d:%02d", hour, min, sec));
      			  }
      			  else if(midValue.equals(maxValue))
      			  {
      				totalTime.setText(String.format("%02d:%02d:%02d", hour, min, sec));
      			  }
      			  
      			  // The video view seeks in milliseconds, so microseconds are divided by a thousand
      			  // only here and by a million above; 83,000,000 becomes 83,000.
      			  mTimeMovedInMilliSecond = (int) (midValue/1000);
      			  
      			  // At most one live seek thread runs per drag. Release quits and joins it and
      			  // clears the field, so the next drag starts a new one.
      			  if(mLiveSeekThread == null)
      			  {
      				  mLiveSeekThread = new LiveSeekThread(null, 0);
      				  mLiveSeekThread.start();
      			  }
              } 
      			  
      			  	  
      			  
             // On release, playback is paused, the live seek thread is stopped and joined, and one
             // last seek goes to whichever value changed, so the picture ends at the exact release
             // point.
             @Override
              public void onRangeSeekBarUp(CustomRangeSeekBar<?> bar, Long minValue, Long maxValue, Long midValue) 
              {
            	 Log.i(TAG, "Up");
            	 stopflag=false;
      			 
            	 mIsSeekBarMoved = false;
     			
            	 btn_pause.setClickable(false);
            	 btn_play.setClickable(true);
            	 mVideoView.pausePlayback();
            	 btn_prev.setClickable(true);
            	 btn_prev.setEnabled(true);
            	 btn_next.setEnabled(true);
            	 
            	 
            	 
 				 btn_play.setVisibility(View.VISIBLE);
 				 btn_pause.setVisibility(View.GONE);
 				 layout_pause.setVisibility(View.GONE);
 				 layout_play.setVisibility(View.VISIBLE);
            	
            	 if(mLiveSeekThread != null)
                 {
            		 mLiveSeekThread.Quit();
            		 
            		 try
            		 {
						mLiveSeekThread.interrupt();
						mLiveSeekThread.join();
						mLiveSeekThread = null;
					} 
            		 catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
                 }
            	 
            	 // Checks up to ten times whether the view still reports a seek in progress.
            	 // sleep(0) gives no fixed pause, so this wait is short and bounded before the
            	 // final seek.
            	 int waitSeekingCount = 0;
            	 
            	 while(mVideoView.isSeeked() && waitSeekingCount < 10)
            	 {
            		 waitSeekingCount++;
            		 try {
						Thread.sleep(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
            	 }
            	 
            	 // mRangeMin and mRangeMax still hold the values from the last release, so
            	 // comparing them tells which thumb moved. A new minimum seeks to the start of the
            	 // range, a new maximum to its end, and otherwise the seek goes to the current
            	 // handle. For example, moving the minimum from 0 to 2,000,000 µs seeks to 2000
            	 // ms.
            	 if(mRangeMin != minValue.longValue())
				 {
            		mVideoView.setMicroRangeMinTime(minValue);
            		mVideoView.seekTo(0, (int)(minValue / 1000), false, false);
				 }
				 else if(mRangeMax != maxValue.longValue())
				 {
					 mVideoView.setMicroRangeMaxTime(maxValue);
            		 mVideoView.seekTo(0, (int)(maxValue / 1000), false, true);
				 }
				 else
				 {
            		 if(midValue.longValue() != maxValue.longValue())
            		 {
            			 mVideoView.seekTo(0, (int)(midValue / 1000), false, false);
            		 }
            		 else
            		 {
            			 mVideoView.seekTo(0, (int)(midValue / 1000), false, true);
            		 }
				 }
            	 
            	 // Stored only after the comparison above, so the next release compares against
            	 // this release's values.
            	 mRangeMin = minValue;
            	 mRangeMax = maxValue;
            	 mRangeMid = midValue;
              }
            
              
            });
        
        mSeekBarLayout.setGravity(Gravity.CENTER_VERTICAL);
        mSeekBarLayout.addView(mCustomRangeSeekBar);

	 
		
		// We are doing so many thing for manage onclick and condition according to their availablity
		voice.setOnClickListener(new OnClickListener() 
		{			
			@Override
			public void onClick(View arg0) 
			{

				// The memo controls appear only when all four are hidden. Any other mix hides all
				// of them, so each press toggles the memo bar.
				if(record.getVisibility()==View.INVISIBLE && list.getVisibility()==View.INVISIBLE && done.getVisibility()==View.INVISIBLE && chronometer.getVisibility()==View.INVISIBLE)
				{
					record.setVisibility(View.VISIBLE);
					record.setClickable(true);
					list.setVisibility(View.VISIBLE);
					list.setClickable(true);
					done.setVisibility(View.INVISIBLE);
					chronometer.setVisibility(View.VISIBLE);
					sc.setVisibility(View.INVISIBLE);
				}
				else
				{
					record.setVisibility(View.INVISIBLE);
					list.setVisibility(View.INVISIBLE);
					done.setVisibility(View.INVISIBLE);
					chronometer.setVisibility(View.INVISIBLE);
				}				
			}
		});
		
		clearall.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{			
				// Empties the shape and color lists together so they stay parallel, then redraws
				// the overlay.
				storeforcircle.clear();
				storeforline.clear();
				paths.clear();
				path_points.clear();
				path_offsets.clear();
				storeforrectangle.clear();
				
				
				colorforcircle.clear();
				colorforrectangle.clear();
				colorforline.clear();
						

				
				
				multitouchview.invalidate();
			}
		});
		
		
		// A MediaController whose hide() does nothing, so it stays up once shown. It consumes
		// every key, acts only on back, and on back releases the memo player, hides itself and
		// finishes the activity.
		mc = new MediaController(this){
			public void hide()
			{
			}
			
			
			
			public boolean dispatchKeyEvent(KeyEvent event)
		    {
		        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		        {	   	
		        		if(mediaPlayer != null)
		        		{
		        			mediaPlayer.reset();
		        			mediaPlayer.release();		        			
		        			mediaPlayer = null;
		        		}
		        		
		        		super.hide();
		   			    @SuppressWarnings("static-access")
						Activity a = (Activity)this.getContext();
		   			    a.finish();
		   			    
		   				
		        }
		        return true;
		   	}
			
			
			
			
		};
        
		Bundle extras = getIntent().getExtras();
		// Reads the path from the "videofilename" extra, the same string as FILE_NAME.
		filename = extras.getString("videofilename");
		
		// checkSPSS and removeSPSS are native. When checkSPSS returns 1, the file goes through
		// removeSPSS before the player opens it.
		int ret = checkSPSS(filename);
        if (ret == 1)
        	removeSPSS(filename);
		
		
        // Title
		File tmpFile = new File(filename);
		
		mTitleView.setText(tmpFile.getName());

		mc.setPadding(0, 0, 0, (int)(350*screenHeight)/800);
		
		
        mVideoView.setOnPreparedListener(new CustomVideoViewOnPreparedListener() {
			
			@Override
			public void OnPrepared(CustomVideoView tmpView)
			{
				mRangeMin = 0;
				// For example, a 10,250,000 µs file gets mRangeMax of 10,000,000. The extract,
				// draw, panorama, save and cancel checks compare against the same expression to
				// tell whether the range was changed.
				mRangeMax = mVideoView.getMicroDuration() - 250000;
				
				mRangeMid = 0;
				
				mVideoView.setMicroRangeMinTime((long)mRangeMin);
				mVideoView.setMicroRangeMaxTime((long)mRangeMax);
				
				Message msg = MultiPurposeActivityHander.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "player_max_range");
				bundle.putLong("val", mRangeMax);
				msg.setData(bundle);
				MultiPurposeActivityHander.sendMessage(msg);
				
				
				msg = MultiPurposeActivityHander.obtainMessage();
				bundle = new Bundle();
				bundle.putString("type", "playing_state_timer");
				msg.setData(bundle);
				MultiPurposeActivityHander.sendMessage(msg);
				
				// The first position update comes one second after prepare. After that
				// onEverySecond posts itself every 10 ms.
				mTitleView.postDelayed(onEverySecond, 1000);
				
				
				msg = MultiPurposeActivityHander.obtainMessage();
				bundle = new Bundle();
				bundle.putString("type", "video_info");
				bundle.putInt("width", mVideoView.getVideoWidth());
				bundle.putInt("height", mVideoView.getVideoHeight());
				bundle.putInt("fps", mVideoView.getVideoFPS());
				bundle.putString("byte", mVideoView.getVideoFileSizeString());
				msg.setData(bundle);
				
				MultiPurposeActivityHander.sendMessage(msg);
			}

			@Override
			public void OnPrepareError(CustomVideoView tmpView) 
			{
				Message msg = MultiPurposeActivityHander.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("type", "prepare_error");
				msg.setData(bundle);
				MultiPurposeActivityHander.sendMessage(msg);
			}

			@Override
			public void OnPrevNextSeeked(CustomVideoView tmpView) 
			{
			}

			@Override
			public boolean OnGetPrevSeekState(CustomVideoView tmpView)
			{
				// The video view asks these to learn whether a step button is still held. They
				// return the flags that onTouch sets.
				return mIsPrevButtonPressedNow;
			}

			@Override
			public boolean OnGetNextSeekState(CustomVideoView tmpView)
			{
				return mIsNextButtonPressedNow;
			}
		});
        
        mVideoView.setPlayEventListener(new CustomVideoViewPlayEventListener() {


            @Override
            public void OnStarted(CustomVideoView tmpView)
            {
                // After finish() has set mIsGuiFinished, nothing is posted. Otherwise the callback
                // posts to the handler, which changes the buttons on the main thread.
                if(mIsGuiFinished == false)
                {
                    Message msg = MultiPurposeActivityHander.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "player_on_restart");
                    msg.setData(bundle);
                    MultiPurposeActivityHander.sendMessage(msg);
                }

            }

            @Override
            public void OnCompleted(CustomVideoView tmpView)
            {
                if(mIsGuiFinished == false)
                {
                    Message msg = MultiPurposeActivityHander.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "player_on_conmplete");
                    msg.setData(bundle);
                    MultiPurposeActivityHander.sendMessage(msg);
                }
            }
        });
		
		
		backlayout=(LinearLayout)findViewById(R.id.backlayout);
		backlayout.setVisibility(View.INVISIBLE);
		
		bar=(SeekBar)findViewById(R.id.bar);
		LinearLayout.LayoutParams barparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bar.setLayoutParams(barparam);
		
		
		back=(Button)findViewById(R.id.back);
		LinearLayout.LayoutParams backparam = new LinearLayout.LayoutParams((int)(80*screenWidth)/320, (int)(40*screenHeight)/480);
		back.setLayoutParams(backparam);
		
		videotitle=(Button)findViewById(R.id.videotitle);
		LinearLayout.LayoutParams videotitleparam = new LinearLayout.LayoutParams((int)(130*screenWidth)/320, (int)(40*screenHeight)/480);
		videotitle.setLayoutParams(videotitleparam);
		// Text sizes scale with the screen height. A screen 1280 px tall gives (8*1280)/480 = 21.
		videotitle.setTextSize((int)(8*screenHeight)/480);
		
		back.setTextSize((int)(8*screenHeight)/480);
		// set the playbutton in audio list
		playbutton=(Button)findViewById(R.id.playbutton);
		LinearLayout.LayoutParams playbuttonparam = new LinearLayout.LayoutParams((int)(38*screenWidth)/320, (int)(38*screenHeight)/480);
		playbutton.setLayoutParams(playbuttonparam);
		playbutton.setBackgroundResource(R.drawable.stop_1);   

		// set audio lit durtion 
		TextView NO=(TextView)findViewById(R.id.NO);
		NO.setTypeface(null, Typeface.ITALIC);
		
		LinearLayout.LayoutParams nparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lengthparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams starttimeparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView Length=(TextView)findViewById(R.id.Length);
		Length.setTypeface(null, Typeface.ITALIC);
		Length.setLayoutParams(lengthparam);
		TextView starttime=(TextView)findViewById(R.id.Starttime);
		starttime.setLayoutParams(starttimeparam);
		starttime.setTypeface(null, Typeface.ITALIC);
		
		// On a screen 1280 px tall, the list headers get (15*1280)/854 = 22.
		NO.setTextSize((int)(15*screenHeight)/854);
		Length.setTextSize((int)(15*screenHeight)/854);
		starttime.setTextSize((int)(15*screenHeight)/854);
		
		back.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{			
				// Hides the memo list and puts the eight buttons made in code back into the bar,
				// in the order the list button removes them. Adding a view that still has a parent
				// throws IllegalStateException, so each call must follow a removal.
				backlayout.setVisibility(View.INVISIBLE);
				
				bottomalignment.addView(draw);
				bottomalignment.addView(colorbutton);
				bottomalignment.addView(move);
				bottomalignment.addView(zoom);
				bottomalignment.addView(flip);
				bottomalignment.addView(voice);
				bottomalignment.addView(undo);
				bottomalignment.addView(clearall);
			}
		});
		
		// The bar of the code-made menu buttons (the voice button among them), which the memo
		// list empties and back fills again, sits at the head of the voice record bar; sc, which
		// the voice button hides, is a view this screen does not show.
		bottomalignment = new LinearLayout(this);
		layout.addView(bottomalignment, 0);
		sc = new ScrollView(this);
		// Runs the back handler once to put the menu buttons into the new bar. bottomalignment
		// must exist before this, because the handler adds to it.
		back.performClick();
				
		// "VideoRecord" + 10 gives the folder name "VideoRecord10", the same one that record()
		// writes memos into.
		File f = new File(Environment.getExternalStorageDirectory(),"VideoRecord" + 10);
		if(f.exists())
		{
			File[] files = f.listFiles();
			ArrayList<String> paths = new ArrayList<String>();
			
			vec_path.clear();
			// listFiles() returns null when the folder cannot be read
			if(files != null)
			{
				// paths and vec_path grow in step, so paths.get(k) is the file that was just
				// added.
				for(int k=0;k<files.length;k++)
		        {				
					Log.i("..paths..",""+files[k].getName());								
					paths.add(files[k].getPath());
					vec_path.add(paths.get(k));		
		        }
			}
			
			
		}
		
		for(int j=0;j<vec_path.size();j++)
		{
			Log.i("..paths..",""+vec_path.elementAt(j));
		}
        
		
		LinearLayout.LayoutParams newparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(210*screenHeight)/480);
		lv=(ListView)findViewById(R.id.listView1);
		lv.clearTextFilter();
		
		
		// set the param for audio recording
		lv.setOnItemClickListener(new OnItemClickListener()
		{
	
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3)
			{
				// Plays the memo at the tapped position in vec_path and shows the play image.
				// Clearing finalflag means the next press of playbutton pauses it.
				playAudio(vec_path.elementAt(position));				
				playbutton.setBackgroundResource(R.drawable.play_1);
				finalflag = false;
				
			}
		});
		
		
		playbutton.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0) 
			{
				// While finalflag is false a memo is playing, so a press pauses it and shows the
				// pause image. While it is true, a press resumes. With no memo loaded, nothing
				// happens. updateSeekProgress then moves the bar again, but only if the memo is
				// playing.
				if(!finalflag)
				{
					if(mPlayer!=null)
					{
						mPlayer.pause();
						playbutton.setBackgroundResource(R.drawable.pause_1);
						finalflag = true;
					}
				}
				else
				{
					if(mPlayer!=null)
					{
						mPlayer.start();
						playbutton.setBackgroundResource(R.drawable.play_1);
						finalflag = false;
					}
				}
				updateSeekProgress();
			}
		});
		
		mMediaContentResolver = new MediaContentResolver(glob_application.getAppContext());
		
		
		// The wake lock is created here and taken only in onResume.
		PowerManager mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
		mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Capture WakeLock");

	}


	/**
	 * Creates fresh, empty shape and color lists and the seek lock. The lists are static, so this
	 * replaces any lists left by an earlier instance. finish() later sets them to null.
	 */
	public void initialize()
	{
		mIsGuiFinished = false;
		storeforrectangle = new ArrayList<rectangle>();
		storeforcircle = new ArrayList<storepoints>();
		storeforline = new ArrayList<storepointsforline>();
		paths = new ArrayList<Pair<Path, Integer>>();
		path_points = new ArrayList<Pair<ArrayList<Point>, Integer>>();
		path_offsets = new ArrayList<Pair<Integer, Integer>>();
		colorforcircle = new ArrayList<Integer>();
		colorforrectangle = new ArrayList<Integer>();
		colorforline = new ArrayList<Integer>();
		seek_lock = new ReentrantLock();
	}
	   
    /**
     * Leaving the screen discards the drawing work: the tools are hidden, the undo history, shape
     * lists and .dat files are cleared, and position updates and playback stop. onResume reloads
     * the video from filename.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mWakeLock != null) mWakeLock.release();

        int mode = this.mVideoEditMode;

        btn_draw.setVisibility(View.INVISIBLE);
        btn_color.setVisibility(View.INVISIBLE);
        btn_move.setVisibility(View.INVISIBLE);
        btn_undo.setVisibility(View.INVISIBLE);
        btn_undo_all.setVisibility(View.INVISIBLE);

        save.setText(getString(R.string.video_edit_save));
        temp.delete.clear();

        // The null checks matter because finish() sets these static lists to null before the
        // platform calls onPause.
        if(colorforcircle != null) colorforcircle.clear();
        if(colorforrectangle != null) colorforrectangle.clear();
        if(colorforline != null) colorforline.clear();            
        if(storeforrectangle != null) storeforrectangle.clear();
        if(storeforcircle != null) storeforcircle.clear();
        if(colorforcircle != null) colorforcircle.clear();
        if(colorforline != null) colorforline.clear();
        if(colorforrectangle != null) colorforrectangle.clear();
        if(storeforline != null)  storeforline.clear();
        if(paths != null) paths.clear();
        if(path_points != null) path_points.clear();
        if(path_offsets != null) path_offsets.clear();

        DeleteLinesFile();
        DeleteCirclesFile();
        DeleteRectanglesFile();
        DeletePathsFile();

        if (mCustomRangeSeekBar != null)
        {
            mCustomRangeSeekBar.setRangeVisible(true);
            mTitleView.removeCallbacks(onEverySecond);
        }
        if (mVideoView != null) 
        {
            mVideoView.stopPlayback();
        }
    }

    /**
     * Rebuilds the player state on every resume. The bar is reset to 0..100, the video path is set
     * again, the toggles follow mVideoEditMode (2 or any other value shows panorama), and a new
     * keyframe check starts.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mWakeLock != null) mWakeLock.acquire();

        int mode = this.mVideoEditMode;

        // The bar is put back to placeholder values until OnPrepared posts player_max_range with
        // the real duration.
        mCustomRangeSeekBar.setMinMaxMid(0L, 100L, 0L);
        mCustomRangeSeekBar.setSelectedMinValue(0L);
        mCustomRangeSeekBar.setSelectedMaxValue(100L);
        mCustomRangeSeekBar.setSelectedMidValue(0L);

        if(seek_lock==null)
        	seek_lock = new ReentrantLock();

        mVideoView.setVideoPath(filename);
        
        File tmpFile = new File(filename);

        mTitleView.setText(tmpFile.getName());
        
        mVideoView.requestFocus();
        mVideoView.prepared();

        if (this.mVideoEditMode == 0)
        {
        	btn_video_panorama.setChecked(false);
        	btn_video_drawing.setChecked(false);
        	btn_video_extract.setChecked(true);
        }
        else if (this.mVideoEditMode == 1)
        {
        	btn_video_panorama.setChecked(false);
        	btn_video_drawing.setChecked(true);
        	btn_video_extract.setChecked(false);
        }
        else
        {
        	btn_video_panorama.setChecked(true);
        	btn_video_drawing.setChecked(false);
        	btn_video_extract.setChecked(false);
        }
        
        multitouchview.invalidate();

        mVideoCheckAsyncTask = new VideoCheckAsyncTask();
        mVideoCheckAsyncTask.SetHandler(MultiPurposeActivityHander, filename);
        mVideoCheckAsyncTask.execute();
    }

    /**
     * Tears down in order. The finished flag stops player callbacks from posting, the press flags
     * end the step loops, and each worker is told to quit, then interrupted and joined on the main
     * thread so none outlives the view. Playback then stops, and the static lists are dropped
     * before the platform finish runs.
     */
    @Override
    public void finish()
    {
        mIsGuiFinished = true; 
        mIsPrevButtonPressedNow = false;
        mIsNextButtonPressedNow = false;
        
        mTitleView.removeCallbacks(onEverySecond);
        
        // The step threads are stopped with the same quit, interrupt and join sequence the others
        // use. Their loops also end because the press flags were cleared above.
        if (mPrevSeekThread != null)
        {
            mPrevSeekThread.Quit();
            try {
                mPrevSeekThread.interrupt();
                mPrevSeekThread.join();
            }
            catch (java.lang.InterruptedException e) { e.printStackTrace(); }
        }
        if (mNextSeekThread != null)
        {
            mNextSeekThread.Quit();
            try {
                mNextSeekThread.interrupt();
                mNextSeekThread.join();
            }
            catch (java.lang.InterruptedException e) { e.printStackTrace(); }
        }

        if ( mLiveSeekThread != null )
        {
            mLiveSeekThread.Quit();
            try { 
                mLiveSeekThread.interrupt();
                mLiveSeekThread.join();
                mLiveSeekThread = null;
            }
            catch (java.lang.InterruptedException e) { e.printStackTrace(); }
        }
        
		if(mEncodingProgressThread != null)
		{
			mEncodingProgressThread.Quit();
			try {	
				mEncodingProgressThread.interrupt();
				mEncodingProgressThread.join();
			} 
			catch (java.lang.InterruptedException e) { e.printStackTrace(); }
		}

        if ( mImageExtractorThread != null )
        {
            mImageExtractorThread.Quit();
			try {	
				mImageExtractorThread.interrupt();
				mImageExtractorThread.join();
			} 
			catch (java.lang.InterruptedException e) { e.printStackTrace(); }
        }

        // Calls the task's onCancelled directly. That sets its flag and closes its dialog.
        if (mVideoCheckAsyncTask != null) mVideoCheckAsyncTask.onCancelled();

        if (mVideoView != null) { 
            mVideoView.stopPlayback();
            mVideoView = null;
        }

        // Setting the statics to null lets the lists be collected after this instance is gone. The
        // next onCreate creates new ones through initialize().
        storeforrectangle = null;
		storeforcircle = null;
		storeforline = null;
		paths = null;
		path_points = null;
		path_offsets = null;

		colorforcircle = null;
		colorforrectangle = null;
		colorforline = null;
		
        super.finish();
    }

    /**
     * Back is consumed and does nothing, so leaving this screen goes through the cancel button or
     * a result from a child screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returning true with no items added means no options menu entries appear.
		return (true);
	}

	/**
	 * GLOBAL_CANCEL from a child screen finishes this one and passes the same code up.
	 * PanoramaViewerAct.RESULT_OK restores the preview label and clears the loading flag that
	 * CreatePanoramaViewer set.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    if( resultCode == glob_application.GLOBAL_CANCEL )			// Finish 
	    {
			Intent i = new Intent();
			setResult(glob_application.GLOBAL_CANCEL, i);
			finish();
	    }
	    else if( resultCode == PanoramaViewerAct.RESULT_OK )
	    {
			save.setText(getString(R.string.video_panorama_preview));
			mIsPanoramaLoading = false;
	    }
	}
    
    /**
     * Writes the shapes to .dat files, names the output after the source plus month, day, hour,
     * minute and second, shows a progress dialog with a No button, and starts
     * EncodingProgressThread with the current range. The result comes back as VideoEncodeSuccess
     * or VideoEncodeFail.
     */
    public void ExecuteDrawingCutting()
    {
    	SaveCircles();
    	SaveLines();
    	SaveRectangles();
    	SavePaths();

        String tmp_pkg_name = getPackageName();
        // The native encoder gets this directory. The Save and Delete methods build the same path,
        // with a trailing slash, to remove old files.
        String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files";

        File tmpFile = new File(filename);
        
		String currentFolder = tmpFile.getParent();
		String currentFileName = tmpFile.getName(); 
		
        int pos = currentFileName.lastIndexOf(".");
        // Strips the extension, so "swing.mp4" becomes "swing". A name whose only dot is its first
        // character keeps it, because pos must be above 0.
        if (pos > 0) currentFileName = currentFileName.substring(0, pos);

        Calendar cal = Calendar.getInstance();
        Date tmpDate = cal.getTime();

        // Date's month is 0-based, hence the +1. For example, /x/swing.mp4 saved on 7 March at
        // 14:05:09 becomes /x/swing_0307140509.mp4. Two saves in the same second target the same
        // name, and the older file is deleted first.
        String resultFullPathStr = String.format("%s/%s_%02d%02d%02d%02d%02d.mp4",
                currentFolder, currentFileName, tmpDate.getMonth()+1, tmpDate.getDate(), 
                tmpDate.getHours(), tmpDate.getMinutes(), tmpDate.getSeconds());
        
        File tmp_result_video = new File(resultFullPathStr);
        if (tmp_result_video.exists()) tmp_result_video.delete();
        
        this.mIsProgressDialogWorkingFlag = true;
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(getString(R.string.saving_the_editted_file));
        if (resultFullPathStr != null)
        {
            // The dialog shows only the last part of the path, so "/x/swing_0307140509.mp4"
            // appears as "swing_0307140509.mp4".
            if (resultFullPathStr.contains("/"))
            {
                String[] tmpStr = resultFullPathStr.split("/");
                String fileNameStr = tmpStr[ tmpStr.length-1 ];
                mProgressDialog.setMessage(fileNameStr);
            }
            else
            {
                mProgressDialog.setMessage(resultFullPathStr);
            }
        }
        else
        {
            mProgressDialog.setMessage(resultFullPathStr);
        }
        
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setProgress(1);
		// No asks the native encoder to stop through setCancelEncode(1). When drawOnNewFile
		// returns, the thread sees the flag and reports VideoEncodeFail with the output file to
		// delete.
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.str_no), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) { 
		        setCancelEncode(1);
		        dialog.cancel(); 
		    }
		});
		mProgressDialog.show();

		// setPath also sets the native cancel flag back to 0, so it must run before start() or an
		// earlier cancel would still apply.
		mEncodingProgressThread = new EncodingProgressThread(null, 0);
		mEncodingProgressThread.setPath(internal_mem_dir, filename, resultFullPathStr);
		mEncodingProgressThread.setMinMaxTime(mRangeMin, mRangeMax);
		mEncodingProgressThread.start();
    }
    
    /**
     * Stops playback and sets stopflag, so the next play reloads the file. It then shows a
     * progress dialog whose No button quits the extractor, and starts ImageExtractorThread over
     * the current range with the given layout type.
     */
    public void ExecutePanoramaExtraction(int panoramaType)
    {
    	stopflag = true;
		btn_pause.setClickable(false);
		btn_play.setClickable(true);
		mVideoView.stopPlayback();

		this.mIsProgressDialogWorkingFlag = true;
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(getString(R.string.in_processing));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setProgress(1);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.str_no), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) { 
		    	if(mImageExtractorThread != null) mImageExtractorThread.Quit();
		        dialog.cancel(); 
		    }
		});
		mProgressDialog.show();
	
		mImageExtractorThread = new ImageExtractorThread(MultiPurposeActivityHander, -1);
		mImageExtractorThread.setPath(filename);
		mImageExtractorThread.setStartEndTime(mRangeMin, mRangeMax);
		mImageExtractorThread.setMatrixType(panoramaType);
		mImageExtractorThread.start();
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent evt) 	//MotionEvent 발생할 때 호출되는 Callback 메서드
	{
		int tmpid = v.getId(); 	

		if (tmpid == R.id.btn_prev)
		{
		    switch(evt.getAction()) 
	        {
                case MotionEvent.ACTION_DOWN: 
                    Log.e(TAG, "Down");
                    // On touch down the press flag is set and one step is taken. The flag stays
                    // readable through OnGetPrevSeekState until touch up clears it and the play
                    // controls are shown.
                    mIsPrevButtonPressedNow = true;
                    mVideoView.prev();
                    break;
                case MotionEvent.ACTION_UP:
                    Log.e(TAG, "Up");
                    mIsPrevButtonPressedNow = false;

            		btn_pause.setClickable(false);
            		btn_play.setClickable(true);

                    btn_play.setVisibility(View.VISIBLE);
                    btn_pause.setVisibility(View.GONE);
                    layout_pause.setVisibility(View.GONE);
                    layout_play.setVisibility(View.VISIBLE);

                    break;
	        }
		} 
		else if (tmpid == R.id.btn_next)
		{
		    switch(evt.getAction()) 
	        {
                case MotionEvent.ACTION_DOWN: 
                    Log.e(TAG, "################################Down");
                    mIsNextButtonPressedNow = true;
                    mVideoView.next();
                    break;
                case MotionEvent.ACTION_UP:
                    Log.e(TAG, "Up");
                    mIsNextButtonPressedNow = false;

            		btn_pause.setClickable(false);
            		btn_play.setClickable(true);

                    btn_play.setVisibility(View.VISIBLE);
                    btn_pause.setVisibility(View.GONE);
                    layout_pause.setVisibility(View.GONE);
                    layout_play.setVisibility(View.VISIBLE);
		    	
                    break;
	        }
		}
		
		// Returning false lets the button's own touch handling, such as its pressed state and
		// clicks, go on.
		return false; 
	}

	/**
	 * Inflates the shape menu and shows it at a fixed offset from the draw button's position on
	 * screen. A button at (40, 1200) puts the popup at (70, 650). Its four buttons send their
	 * clicks back to onClick.
	 */
	private void showSelectDiagramPopup(Activity context) 
	{    	
		LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.menu_diagram);
	    LayoutInflater layoutInflator = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
	    View layout = layoutInflator.inflate(R.layout.diagram_select, viewGroup); 

	    mDrawSelectPopup = new PopupWindow(context);
        mDrawSelectPopup.setContentView(layout);

	    mDrawSelectPopup.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    mDrawSelectPopup.setFocusable(true);
	    mDrawSelectPopup.setOutsideTouchable(false);

        final int OFFSET_X = 30;

        p = new Point();

        int[] location = new int[2];
        btn_draw.getLocationOnScreen(location);

        //Initialize the Point with x, and y positions
        p = new Point();
        p.x = location[0];
        p.y = location[1];

        // place the popup above the draw button
        int offsetY = p.y - 550;

        mDrawSelectPopup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, offsetY);

	    btn_draw_circle = (ImageButton) layout.findViewById(R.id.btn_draw_circle);
        btn_draw_circle.setEnabled(true);
        btn_draw_circle.setClickable(true);
        btn_draw_circle.setOnClickListener(this);
        
	    btn_draw_rect = (ImageButton) layout.findViewById(R.id.btn_draw_rect);
        btn_draw_rect.setEnabled(true);
        btn_draw_rect.setClickable(true);
        btn_draw_rect.setOnClickListener(this);
	    
	    btn_draw_line = (ImageButton) layout.findViewById(R.id.btn_draw_line);
        btn_draw_line.setEnabled(true);
        btn_draw_line.setClickable(true);
        btn_draw_line.setOnClickListener(this);

	    btn_draw_free = (ImageButton) layout.findViewById(R.id.btn_draw_free);
        btn_draw_free.setEnabled(true);
        btn_draw_free.setClickable(true);
        btn_draw_free.setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}


	/**
	 * One dispatcher for the screen's buttons, keyed on view id. The three mode toggles share a
	 * pattern: if nothing is drawn and the range is the full usable duration they switch at once;
	 * otherwise a dialog asks before discarding the work.
	 */
	@Override
	public void onClick(View v) {

		int tmpid = v.getId();
		if (tmpid == R.id.video_edit_extract_button) {
			// "Nothing changed" means every shape list is empty, the minimum is 0 and the maximum
			// equals the duration less 250,000 µs, the value OnPrepared set.
			long tmpLongVal = mVideoView.getMicroDuration() - 250000;
			if (storeforcircle.size() <= 0
					&& storeforrectangle.size() <= 0
					&& storeforline.size() <= 0
					&& path_points.size() <= 0
					&& path_offsets.size() <= 0
					&& mRangeMin == 0
					&& mRangeMax == tmpLongVal) {
				// Cut mode clears every temp drawing flag, so touches on the overlay select no
				// shape. It also hides the tools, reloads the video, resets the bar and runs the
				// keyframe check again.
				mVideoEditMode = 0;
				temp.storingflagForline = false;
				temp.storingflagForcircle = false;
				temp.storingflagForrectangle = false;
				temp.flagforrectangle = false;
				temp.flagforcircle = false;
				temp.flagforline = false;
				temp.freedrawing = false;
				temp.flagformove = false;
				btn_draw.setVisibility(View.INVISIBLE);
				btn_color.setVisibility(View.INVISIBLE);
				btn_move.setVisibility(View.INVISIBLE);
				btn_undo.setVisibility(View.INVISIBLE);
				btn_undo_all.setVisibility(View.INVISIBLE);
				save.setText(this.getString(R.string.video_edit_save));
				mCustomRangeSeekBar.setRangeVisible(true);
				mTitleView.removeCallbacks(onEverySecond);
				mVideoView.stopPlayback();
				mCustomRangeSeekBar.setMinMaxMid(0L, 100L, 0L);
				mCustomRangeSeekBar.setSelectedMinValue(0L);
				mCustomRangeSeekBar.setSelectedMaxValue(100L);
				mCustomRangeSeekBar.setSelectedMidValue(0L);
				mVideoView.setVideoPath(filename);
				File tmpFile = new File(filename);


				mTitleView.setText(tmpFile.getName());
				mVideoView.requestFocus();
				mVideoView.prepared();
				btn_video_extract.setChecked(true);
				btn_video_panorama.setChecked(false);
				btn_video_drawing.setChecked(false);
				mVideoCheckAsyncTask = new VideoCheckAsyncTask();
				mVideoCheckAsyncTask.SetHandler(MultiPurposeActivityHander, filename);
				mVideoCheckAsyncTask.execute();


			} else {
				String msg_string = this.getString(R.string.video_edit_shift_without_saving);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

				// Cancelable is false, so back cannot close this dialog. The user must choose,
				// although the cancel listener is still attached.
				alt_bld.setMessage(msg_string)
						.setCancelable(false)
						.setPositiveButton(this.getString(R.string.str_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// Yes also wipes the undo history, the shape lists and the
										// .dat files, because the work is being discarded.
										mVideoEditMode = 0;
										temp.storingflagForline = false;
										temp.storingflagForcircle = false;
										temp.storingflagForrectangle = false;
										temp.flagforrectangle = false;
										temp.flagforcircle = false;
										temp.flagforline = false;
										temp.freedrawing = false;
										temp.flagformove = false;
										btn_draw.setVisibility(View.INVISIBLE);
										btn_color.setVisibility(View.INVISIBLE);
										btn_move.setVisibility(View.INVISIBLE);
										btn_undo.setVisibility(View.INVISIBLE);
										btn_undo_all.setVisibility(View.INVISIBLE);
										save.setText(getString(R.string.video_edit_save));
										temp.delete.clear();
										colorforcircle.clear();
										colorforrectangle.clear();
										colorforline.clear();
										storeforrectangle.clear();
										storeforcircle.clear();
										colorforcircle.clear();
										colorforline.clear();
										colorforrectangle.clear();
										storeforline.clear();
										paths.clear();
										path_points.clear();
										path_offsets.clear();
										DeleteLinesFile();
										DeleteCirclesFile();
										DeleteRectanglesFile();
										DeletePathsFile();
										mCustomRangeSeekBar.setRangeVisible(true);
										mTitleView.removeCallbacks(onEverySecond);
										mVideoView.stopPlayback();
										mCustomRangeSeekBar.setMinMaxMid(0L, 100L, 0L);
										mCustomRangeSeekBar.setSelectedMinValue(0L);
										mCustomRangeSeekBar.setSelectedMaxValue(100L);
										mCustomRangeSeekBar.setSelectedMidValue(0L);
										mVideoView.setVideoPath(filename);
										File tmpFile = new File(filename);
										mTitleView.setText(tmpFile.getName());

										mVideoView.requestFocus();
										mVideoView.prepared();
										btn_video_extract.setChecked(true);
										btn_video_panorama
												.setChecked(false);
										btn_video_drawing.setChecked(false);
										mVideoCheckAsyncTask = new VideoCheckAsyncTask();
										mVideoCheckAsyncTask.SetHandler(MultiPurposeActivityHander,filename);
										mVideoCheckAsyncTask.execute();


									}
								})
						.setNegativeButton(this.getString(R.string.str_no),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {

										// A ToggleButton flips its own checked state when clicked.
										// No and cancel set it back: checked only if neither of
										// the other modes is checked.
										if (btn_video_panorama.isChecked() == false && btn_video_drawing.isChecked() == false){
											btn_video_extract.setChecked(true);
										}else{
											btn_video_extract.setChecked(false);
										}
										dialog.dismiss();
									}
								}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								if (btn_video_panorama.isChecked() == false && btn_video_drawing.isChecked() == false){
									btn_video_extract.setChecked(true);
								}else{
									btn_video_extract.setChecked(false);
								}
								dialog.dismiss();
							}
						});
				AlertDialog alert = alt_bld.create();
				// Icon for AlertDialog
				alert.setIcon(R.drawable.dinfo);
				alert.show();

			}
		} else if (tmpid == R.id.video_edit_draw_button) {
			long tmpLongVal = mVideoView.getMicroDuration() - 250000;
			if (storeforcircle.size() <= 0
					&& storeforrectangle.size() <= 0
					&& storeforline.size() <= 0
					&& path_points.size() <= 0
					&& path_offsets.size() <= 0
					&& mRangeMin == 0
					&& mRangeMax == tmpLongVal) {
				temp.storingflagForline = false;
				temp.storingflagForcircle = false;
				temp.storingflagForrectangle = false;
				temp.flagforrectangle = false;
				temp.flagforcircle = false;
				temp.flagforline = false;
				temp.freedrawing = false;
				temp.flagformove = false;
				// The shape picked last becomes active again. A value of 0, or any value outside
				// 1..4, falls back to the circle.
				if (mLastDrawingShape == 1) {
					temp.flagforcircle = true;
				} else if (mLastDrawingShape == 2) {
					temp.flagforrectangle = true;
				} else if (mLastDrawingShape == 3) {
					temp.flagforline = true;
				} else if (mLastDrawingShape == 4) {
					temp.freedrawing = true;
				} else {
					temp.flagforcircle = true;
				}
				// Gives the drawing layout the width and height that the video view reports as
				// shrinked, so the overlay covers the same area as the picture.
				int tmp_height = mVideoView.getShrinkedHeight();
				int tmp_width = mVideoView.getShrinkedWidth();
				FrameLayout.LayoutParams pContentLayoutParam = new FrameLayout.LayoutParams(tmp_width, tmp_height);
				mContent.setLayoutParams(pContentLayoutParam);

				mVideoEditMode = 1;
				btn_draw.setVisibility(View.VISIBLE);
				btn_color.setVisibility(View.VISIBLE);
				btn_move.setVisibility(View.VISIBLE);
				btn_undo.setVisibility(View.VISIBLE);
				btn_undo_all.setVisibility(View.VISIBLE);
				save.setText(getString(R.string.video_edit_save));
				mCustomRangeSeekBar.setRangeVisible(true);
				mTitleView.removeCallbacks(onEverySecond);
				mVideoView.stopPlayback();
				mCustomRangeSeekBar.setMinMaxMid(0L, 100L, 0L);
				mCustomRangeSeekBar.setSelectedMinValue(0L);
				mCustomRangeSeekBar.setSelectedMaxValue(100L);
				mCustomRangeSeekBar.setSelectedMidValue(0L);
				mVideoView.setVideoPath(filename);
				File tmpFile = new File(filename);
				mTitleView.setText(tmpFile.getName());

				mVideoView.requestFocus();
				mVideoView.prepared();
				btn_video_extract.setChecked(false);
				btn_video_panorama.setChecked(false);
				btn_video_drawing.setChecked(true);
				mVideoCheckAsyncTask = new VideoCheckAsyncTask();
				mVideoCheckAsyncTask.SetHandler(MultiPurposeActivityHander,filename);
				mVideoCheckAsyncTask.execute();


			} else {
				String msg_string = this.getString(R.string.video_edit_shift_without_saving);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

				alt_bld.setMessage(msg_string)
						.setCancelable(false)
						.setPositiveButton(this.getString(R.string.str_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										temp.storingflagForline = false;
										temp.storingflagForcircle = false;
										temp.storingflagForrectangle = false;
										temp.flagforrectangle = false;
										temp.flagforcircle = false;
										temp.flagforline = false;
										temp.freedrawing = false;
										temp.flagformove = false;
										if (mLastDrawingShape == 1) {
											temp.flagforcircle = true;
										} else if (mLastDrawingShape == 2) {
											temp.flagforrectangle = true;
										} else if (mLastDrawingShape == 3) {
											temp.flagforline = true;
										} else if (mLastDrawingShape == 4) {
											temp.freedrawing = true;
										} else {
											temp.flagforcircle = true;
										}
										int tmp_height = mVideoView
												.getShrinkedHeight();
										int tmp_width = mVideoView
												.getShrinkedWidth();
										FrameLayout.LayoutParams pContentLayoutParam = new FrameLayout.LayoutParams(
												tmp_width, tmp_height);
										mContent.setLayoutParams(pContentLayoutParam);
										mVideoEditMode = 1;
										btn_draw.setVisibility(View.VISIBLE);
										btn_color.setVisibility(View.VISIBLE);
										btn_move.setVisibility(View.VISIBLE);
										btn_undo.setVisibility(View.VISIBLE);
										btn_undo_all.setVisibility(View.VISIBLE);
										save.setText(getString(R.string.video_edit_save));
										mCustomRangeSeekBar.setRangeVisible(true);
										mTitleView.removeCallbacks(onEverySecond);
										mVideoView.stopPlayback();
										mCustomRangeSeekBar.setMinMaxMid(0L, 100L, 0L);
										mCustomRangeSeekBar.setSelectedMinValue(0L);
										mCustomRangeSeekBar.setSelectedMaxValue(100L);
										mCustomRangeSeekBar.setSelectedMidValue(0L);
										mVideoView.setVideoPath(filename);
										File tmpFile = new File(filename);
										mTitleView.setText(tmpFile.getName());
										mVideoView.requestFocus();
										mVideoView.prepared();
										btn_video_extract.setChecked(false);
										btn_video_panorama
												.setChecked(false);
										btn_video_drawing.setChecked(true);
										mVideoCheckAsyncTask = new VideoCheckAsyncTask();
										mVideoCheckAsyncTask.SetHandler(MultiPurposeActivityHander,filename);
										mVideoCheckAsyncTask.execute();

									}
								})
						.setNegativeButton(this.getString(R.string.str_no),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										if (btn_video_panorama.isChecked() == false && btn_video_extract.isChecked() == false){
											btn_video_drawing.setChecked(true);
										}else{
											btn_video_drawing.setChecked(false);
										}
										dialog.dismiss();
									}
								}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								if (btn_video_panorama.isChecked() == false && btn_video_extract.isChecked() == false){
									btn_video_drawing.setChecked(true);
								}else{
									btn_video_drawing.setChecked(false);
								}
								dialog.dismiss();
							}
						});
				AlertDialog alert = alt_bld.create();
				// Icon for AlertDialog
				alert.setIcon(R.drawable.dinfo);
				alert.show();

			}
		} else if (tmpid == R.id.panorama_button) {
			long tmpLongVal = mVideoView.getMicroDuration() - 250000;
			if (storeforcircle.size() <= 0
					&& storeforrectangle.size() <= 0
					&& storeforline.size() <= 0
					&& path_points.size() <= 0
					&& path_offsets.size() <= 0
					&& mRangeMin == 0
					&& mRangeMax == tmpLongVal) {
				temp.storingflagForline = false;
				temp.storingflagForcircle = false;
				temp.storingflagForrectangle = false;
				temp.flagforrectangle = false;
				temp.flagforcircle = false;
				temp.flagforline = false;
				temp.freedrawing = false;
				temp.flagformove = false;
				// Version 18 is Jelly Bean MR2, the same limit onCreate uses to dim the panorama
				// button. Below it only the warning appears, and the mode, toggles and video are
				// left as they were.
				int version = Build.VERSION.SDK_INT;
				if (version < 18) {
					this.alert_ok_dialog(getString(R.string.jellybean_4_3_warning));
				} else {
					mVideoEditMode = 2;
					btn_draw.setVisibility(View.INVISIBLE);
					btn_color.setVisibility(View.INVISIBLE);
					btn_move.setVisibility(View.INVISIBLE);
					btn_undo.setVisibility(View.INVISIBLE);
					btn_undo_all.setVisibility(View.INVISIBLE);
					save.setText(getString(R.string.video_panorama_preview));
					mCustomRangeSeekBar.setRangeVisible(true);
					mTitleView.removeCallbacks(onEverySecond);
					mVideoView.stopPlayback();
					mCustomRangeSeekBar.setMinMaxMid(0L, 100L, 0L);
					mCustomRangeSeekBar.setSelectedMinValue(0L);
					mCustomRangeSeekBar.setSelectedMaxValue(100L);
					mCustomRangeSeekBar.setSelectedMidValue(0L);
					mVideoView.setVideoPath(filename);
					File tmpFile = new File(filename);
					mTitleView.setText(tmpFile.getName());
					mVideoView.requestFocus();
					mVideoView.prepared();
					btn_video_extract.setChecked(false);
					btn_video_panorama.setChecked(true);
					btn_video_drawing.setChecked(false);
					mVideoCheckAsyncTask = new VideoCheckAsyncTask();
					mVideoCheckAsyncTask.SetHandler(MultiPurposeActivityHander,filename);
					mVideoCheckAsyncTask.execute();

				}
			} else {
				String msg_string = this.getString(R.string.video_edit_shift_without_saving);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

				alt_bld.setMessage(msg_string)
						.setCancelable(false)
						.setPositiveButton(this.getString(R.string.str_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// On old devices the mode and the drawings are kept,
										// because the switch happens inside the else branch.
										temp.storingflagForline = false;
										temp.storingflagForcircle = false;
										temp.storingflagForrectangle = false;
										temp.flagforrectangle = false;
										temp.flagforcircle = false;
										temp.flagforline = false;
										temp.freedrawing = false;
										temp.flagformove = false;
										int version = Build.VERSION.SDK_INT;
										if (version < 18) {
											alert_ok_dialog(getString(R.string.jellybean_4_3_warning));
										} else {
											mVideoEditMode = 2;
											btn_draw.setVisibility(View.INVISIBLE);
											btn_color.setVisibility(View.INVISIBLE);
											btn_move.setVisibility(View.INVISIBLE);
											btn_undo.setVisibility(View.INVISIBLE);
											btn_undo_all.setVisibility(View.INVISIBLE);
											save.setText(getString(R.string.video_panorama_preview));
											temp.delete.clear();
											colorforcircle.clear();
											colorforrectangle.clear();
											colorforline.clear();
											storeforrectangle.clear();
											storeforcircle.clear();
											colorforcircle.clear();
											colorforline.clear();
											colorforrectangle.clear();
											storeforline.clear();
											paths.clear();
											path_points.clear();
											path_offsets.clear();
											DeleteLinesFile();
											DeleteCirclesFile();
											DeleteRectanglesFile();
											DeletePathsFile();
											mCustomRangeSeekBar.setRangeVisible(true);
											mTitleView.removeCallbacks(onEverySecond);
											mVideoView.stopPlayback();
											mCustomRangeSeekBar.setMinMaxMid(0L, 100L, 0L);
											mCustomRangeSeekBar.setSelectedMinValue(0L);
											mCustomRangeSeekBar.setSelectedMaxValue(100L);
											mCustomRangeSeekBar.setSelectedMidValue(0L);
											mVideoView.setVideoPath(filename);
											File tmpFile = new File(filename);
											mTitleView.setText(tmpFile.getName());
											mVideoView.requestFocus();
											mVideoView.prepared();
											btn_video_extract.setChecked(false);
											btn_video_panorama.setChecked(true);
											btn_video_drawing.setChecked(false);
											multitouchview.invalidate();
											mVideoCheckAsyncTask = new VideoCheckAsyncTask();
											mVideoCheckAsyncTask.SetHandler(MultiPurposeActivityHander,filename);
											mVideoCheckAsyncTask.execute();
										}
									}
								})
						.setNegativeButton(this.getString(R.string.str_no),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
										if (btn_video_drawing.isChecked() == false && btn_video_extract.isChecked() == false){
											btn_video_panorama.setChecked(true);
										}else{
											btn_video_panorama.setChecked(false);
										}
									}
								}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
								if (btn_video_drawing.isChecked() == false && btn_video_extract.isChecked() == false){
									btn_video_panorama.setChecked(true);
								}else{
									btn_video_panorama.setChecked(false);
								}
							}
						});
				AlertDialog alert = alt_bld.create();
				// Icon for AlertDialog
				alert.setIcon(R.drawable.dinfo);
				alert.show();
			}
		} else if (tmpid == R.id.save_button) {
			long tmpLongVal = mVideoView.getMicroDuration() - 250000;
			// Cut and draw modes both save through ExecuteDrawingCutting. A range under one second
			// is refused. The full untouched range saves at once, and a trimmed range asks first,
			// showing its bounds.
			if (mVideoEditMode == 0 || mVideoEditMode == 1) {
				if (mRangeMax - mRangeMin < (1 * 1000000)) {
					String title_string = this.getString(R.string.failed_to_save);
					String msg_string = this
							.getString(R.string.please_set_more_than_one_sec_for_editting);

					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					alt_bld.setTitle(title_string);
					alt_bld.setMessage(msg_string)
							.setCancelable(true)
							.setPositiveButton(this.getString(R.string.str_yes),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {

										}
									})
							.setOnCancelListener(
									new DialogInterface.OnCancelListener() {
										public void onCancel(DialogInterface dialog) {

											dialog.dismiss();
										}
									});
					AlertDialog alert = alt_bld.create();

					// Icon for AlertDialog
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				} else if (mRangeMin == 0 && mRangeMax == tmpLongVal) {
					// An untouched range needs no confirmation, because the whole usable video is
					// encoded.
					ExecuteDrawingCutting();

				} else {
					String title_string = this
							.getString(R.string.section_has_been_set);
					String msg_string = this.getString(R.string.save_section_info);

					// Bounds are shown in whole seconds. For example, a minimum of 2,500,000 µs
					// and a maximum of 7,900,000 µs show "00:00:02 ~ 00:00:07".
					int tmpSeconds = (int) (mRangeMin / 1000000);
					String startTime = ConvertSecondsToString(tmpSeconds);

					tmpSeconds = (int) (mRangeMax / 1000000);
					String endTime = ConvertSecondsToString(tmpSeconds);

					String timeString = String.format("%s ~ %s", startTime,
							endTime);
					// save_section_info must hold one %s, which receives the "start ~ end" text.
					msg_string = String.format(msg_string, timeString);

					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					alt_bld.setTitle(title_string);
					alt_bld.setMessage(msg_string)
							.setCancelable(true)
							.setPositiveButton(this.getString(R.string.str_yes),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {

											ExecuteDrawingCutting();
											dialog.dismiss();
										}
									})
							.setOnCancelListener(
									new DialogInterface.OnCancelListener() {
										public void onCancel(DialogInterface dialog) {

											dialog.dismiss();
										}
									});

					AlertDialog alert = alt_bld.create();
					// Icon for AlertDialog
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}
			} else if (mVideoEditMode == 2) {
				// Panorama needs the same one-second minimum. The 5x3 button passes type 0 and the
				// 3x5 button passes type 1.
				if (mRangeMax - mRangeMin < (1 * 1000000)) {
					String title_string = this.getString(R.string.failed_to_preview);
					String msg_string = this.getString(R.string.please_set_more_than_one_sec_for_preview);

					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					alt_bld.setTitle(title_string);
					alt_bld.setMessage(msg_string)
							.setCancelable(true)
							.setPositiveButton(this.getString(R.string.str_yes),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {

										}
									})
							.setOnCancelListener(
									new DialogInterface.OnCancelListener() {
										public void onCancel(DialogInterface dialog) {

											dialog.dismiss();
										}
									});
					AlertDialog alert = alt_bld.create();
					// Icon for AlertDialog
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				} else {
					String title_string = this.getString(R.string.section_has_been_set);
					String msg_string = this.getString(R.string.preview_section_info);

					int tmpSeconds = (int) (mRangeMin / 1000000);
					String startTime = ConvertSecondsToString(tmpSeconds);

					tmpSeconds = (int) (mRangeMax / 1000000);
					String endTime = ConvertSecondsToString(tmpSeconds);

					String timeString = String.format("%s ~ %s", startTime,
							endTime);
					msg_string = String.format(msg_string, timeString);
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					alt_bld.setTitle(title_string);
					alt_bld.setMessage(msg_string)
							.setCancelable(true)
							.setPositiveButton(
									this.getString(R.string.type_5x3),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {

											ExecutePanoramaExtraction(0);
											dialog.dismiss();
										}
									})
							.setNeutralButton(
									this.getString(R.string.type_3x5),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {

											ExecutePanoramaExtraction(1);
											dialog.dismiss();
										}
									})
							.setNegativeButton(
									this.getString(R.string.str_no),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {

											dialog.dismiss();
										}
									})

							.setOnCancelListener(
									new DialogInterface.OnCancelListener() {
										public void onCancel(DialogInterface dialog) {

											dialog.dismiss();
										}
									});
					AlertDialog alert = alt_bld.create();
					// Icon for AlertDialog
					alert.setIcon(R.drawable.dinfo);
					alert.show();
				}
			}

		} else if (tmpid == R.id.draw_button) {
			// Turns off move mode so the next touch draws, resizes the overlay to the video, and
			// opens the shape menu.
			temp.flagformove = false;
			multitouchview.invalidate();
			int tmp_height = mVideoView.getShrinkedHeight();
			int tmp_width = mVideoView.getShrinkedWidth();
			FrameLayout.LayoutParams pContentLayoutParam = new FrameLayout.LayoutParams(
					tmp_width, tmp_height);
			mContent.setLayoutParams(pContentLayoutParam);

			showSelectDiagramPopup(this);
		} else if (tmpid == R.id.btn_draw_circle) {
			// Each shape button sets exactly one shape flag, clears the storing flags, records the
			// choice for the next entry into draw mode, swaps the draw button's image and closes
			// the menu.
			mLastDrawingShape = 1;
			temp.storingflagForline = false;
			temp.storingflagForcircle = false;
			temp.storingflagForrectangle = false;

			temp.flagforrectangle = false;
			temp.flagforcircle = true;
			temp.flagforline = false;
			temp.freedrawing = false;
			temp.flagformove = false;
			StateListDrawable states = new StateListDrawable();
			Resources res = getResources();
			states.addState(
					new int[]{android.R.attr.state_pressed},
					res.getDrawable(R.drawable.sub_menu_circle_h));
			states.addState(
					new int[]{},
					res.getDrawable(R.drawable.sub_menu_circle_n));

			btn_draw.setImageDrawable(states);
			mDrawSelectPopup.dismiss();
		} else if (tmpid == R.id.btn_draw_rect) {
			mLastDrawingShape = 2;
			temp.storingflagForline = false;
			temp.storingflagForcircle = false;
			temp.storingflagForrectangle = false;
			temp.flagforrectangle = true;
			temp.flagforline = false;
			temp.flagforcircle = false;
			temp.freedrawing = false;
			temp.flagformove = false;
			StateListDrawable states = new StateListDrawable();
			Resources res = getResources();
			states.addState(
					new int[]{android.R.attr.state_pressed},
					res.getDrawable(R.drawable.sub_menu_square_h));
			states.addState(
					new int[]{},
					res.getDrawable(R.drawable.sub_menu_square_n));

			btn_draw.setImageDrawable(states);
			mDrawSelectPopup.dismiss();
		} else if (tmpid == R.id.btn_draw_line) {
			mLastDrawingShape = 3;
			temp.storingflagForline = false;
			temp.storingflagForcircle = false;
			temp.storingflagForrectangle = false;
			temp.flagforrectangle = false;
			temp.flagforline = true;
			temp.flagforcircle = false;
			temp.freedrawing = false;
			temp.flagformove = false;
			StateListDrawable states = new StateListDrawable();
			Resources res = getResources();
			states.addState(
					new int[]{android.R.attr.state_pressed},
					res.getDrawable(R.drawable.sub_menu_line_h));
			states.addState(
					new int[]{},
					res.getDrawable(R.drawable.sub_menu_line_n));

			btn_draw.setImageDrawable(states);
			mDrawSelectPopup.dismiss();
		} else if (tmpid == R.id.btn_draw_free) {
			mLastDrawingShape = 4;
			temp.storingflagForline = false;
			temp.storingflagForcircle = false;
			temp.storingflagForrectangle = false;
			temp.flagforrectangle = false;
			temp.flagforline = false;
			temp.flagforcircle = false;
			temp.freedrawing = true;
			temp.flagformove = false;
			StateListDrawable states = new StateListDrawable();
			Resources res = getResources();
			states.addState(
					new int[]{android.R.attr.state_pressed},
					res.getDrawable(R.drawable.sub_menu_free_h));
			states.addState(
					new int[]{},
					res.getDrawable(R.drawable.sub_menu_free_n));

			btn_draw.setImageDrawable(states);
			mDrawSelectPopup.dismiss();
		} else if (tmpid == R.id.cancel_button) {

			// Asks before leaving when there are shapes or the range was changed. Either way it
			// returns RESULT_OK, which in this class is 10000.
			long tmpLongVal = mVideoView.getMicroDuration() - 250000;
			// ask before discarding drawings or a changed range
			if ((storeforcircle != null && storeforcircle.size() > 0)
					|| (storeforrectangle != null && storeforrectangle.size() > 0)
					|| (storeforline != null && storeforline.size() > 0)
					|| (path_points != null && path_points.size() > 0)
					|| (path_offsets != null && path_offsets.size() > 0)
					|| mRangeMin != 0 || mRangeMax != tmpLongVal) {

				String title_string = this.getString(R.string.video_edit_cancel_without_saving);

				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage(title_string)
						.setCancelable(true)
						.setPositiveButton(this.getString(R.string.str_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {

										Intent i = new Intent();
										setResult(RESULT_OK, i);
										finish();
									}
								})
						.setNegativeButton(this.getString(R.string.str_no),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {

										dialog.cancel();
									}
								}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {

								dialog.dismiss();
							}
						});
				AlertDialog alert = alt_bld.create();
				// Icon for AlertDialog
				alert.setIcon(R.drawable.dinfo);
				alert.show();

			} else {
				Intent i = new Intent();
				setResult(RESULT_OK, i);
				finish();
			}
		} else if (tmpid == R.id.rec) {
			// Swaps record for done, restarts the chronometer from zero and starts recording.
			// record() also stores the video position at which the memo starts.
			showCustomAlert();
			done.setVisibility(View.VISIBLE);
			done.setClickable(true);
			record.setVisibility(View.INVISIBLE);
			record.setClickable(false);
			chronometer.setTextSize(20);
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
			record();
		} else if (tmpid == R.id.done) {
			done.setVisibility(View.INVISIBLE);
			done.setClickable(false);
			record.setVisibility(View.VISIBLE);
			record.setClickable(true);
			stopflag = false;
			showCustomAlert1();
			btn_pause.setClickable(false);
			btn_play.setClickable(true);
			mVideoView.pausePlayback();
			// Pauses the video and keeps its position in temp.oneverysecond, then stops the
			// position updates and the chronometer.
			temp.oneverysecond = mVideoView.getCurrentPosition();
			mTitleView.removeCallbacks(onEverySecond);
			chronometer.stop();
			// The recorder is stopped and then released. It cannot be reused after release, so the
			// next recording must create a new one. It is null when the recording failed to start.
			if (recorder != null) {
				recorder.stop();
				recorder.release();
				addRecordingToMediaLibrary();
			}
		} else if (tmpid == R.id.list) {
			File f = new File(
					Environment.getExternalStorageDirectory(),
					"VideoRecord10");
			temp.slist.clear();
			// c.getInt(1) reads the second column of each row into temp.slist, in the order the
			// cursor returns the rows.
			Cursor c = sdb.fetch();
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					int time = c.getInt(1);
					temp.slist.add(time);
				}
			}
			if (f.exists()) {
				File[] files = f.listFiles();
				vec_path.clear();
				for (int k = 0; k < files.length; k++) {
					Log.i("..paths..", ""
							+ files[k].getName());
					vec_path.add(files[k].getPath());
				}
			}
			for (int j = 0; j < vec_path.size(); j++) {
				Log.i("..paths..",
						vec_path.elementAt(j)
								+ "");
			}
			backlayout.setVisibility(View.VISIBLE);
			bottomalignment.removeView(draw);
			bottomalignment.removeView(colorbutton);
			bottomalignment.removeView(move);
			bottomalignment.removeView(zoom);
			bottomalignment.removeView(flip);
			bottomalignment.removeView(voice);
			bottomalignment.removeView(undo);
			bottomalignment.removeView(clearall);
			stopflag = false;
			btn_pause.setClickable(false);
			btn_play.setClickable(true);
			mVideoView.pausePlayback();
			mTitleView.removeCallbacks(onEverySecond);
			adopter = new EfficientAdapther(
					CaptureActivity.this);
			lv.setAdapter(adopter);
			adopter.notifyDataSetChanged();
		} else {
			if (tmpid == R.id.btn_play) {
				// After a stop, the view needs its path set again before it can start. Position
				// updates then restart after 1 ms.
				if (stopflag) {
					mVideoView.setVideoPath(filename);
					File tmpFile = new File(filename);
					mTitleView.setText(tmpFile.getName());
					mVideoView.requestFocus();
				}
				btn_pause.setClickable(true);
				btn_play.setClickable(false);
				stopflag = false;
				mVideoView.initialiStart();
				mTitleView.removeCallbacks(onEverySecond);
				mTitleView.postDelayed(onEverySecond, 1);
				btn_pause.setVisibility(View.VISIBLE);
				btn_play.setVisibility(View.GONE);

				layout_pause.setVisibility(View.VISIBLE);
				layout_play.setVisibility(View.GONE);
			} else if (tmpid == R.id.btn_pause) {
				// Pausing re-enables the step buttons, since stepping from a paused frame is
				// allowed.
				stopflag = false;
				btn_pause.setClickable(false);
				btn_play.setClickable(true);
				mVideoView.pausePlayback();
				btn_prev.setClickable(true);
				btn_prev.setEnabled(true);
				btn_next.setEnabled(true);
				btn_play.setVisibility(View.VISIBLE);
				btn_pause.setVisibility(View.GONE);

				layout_pause.setVisibility(View.GONE);
				layout_play.setVisibility(View.VISIBLE);
			} else if (tmpid == R.id.color_button) {
				CreateColorPicker();
			} else if (tmpid == R.id.move_button) {
				// Toggles move mode and redraws, so the overlay reflects the new mode.
				if (temp.flagformove) {
					temp.flagformove = false;
				} else {
					temp.flagformove = true;
				}
				multitouchview.invalidate();

			} else if (tmpid == R.id.undo_button) {
				try {
					// temp.delete holds shape kinds in the order they were drawn. The last kind
					// decides which list loses its last item, so undo walks back through shapes of
					// any kind. With an empty history, get(-1) throws, the catch absorbs it, and
					// nothing happens.
					String deleteitem = temp.delete
							.get(temp.delete.size() - 1);

					if (deleteitem.equals("circle")) {
						if (storeforcircle.size() > 0) {
							storeforcircle
									.remove(storeforcircle.size() - 1);
						}
						temp.delete.remove(temp.delete
								.size() - 1);
						if (colorforcircle.size() > 0) {
							colorforcircle
									.remove(colorforcircle.size() - 1);
						}
						multitouchview.invalidate();
					}

					if (deleteitem.equals("line")) {
						if (storeforline.size() > 0) {
							storeforline
									.remove(storeforline.size() - 1);
						}
						temp.delete.remove(temp.delete
								.size() - 1);
						if (colorforline.size() > 0) {
							colorforline
									.remove(colorforline.size() - 1);
						}
						multitouchview.invalidate();
					}
					if (deleteitem.equals("rectangle")) {
						if (storeforrectangle.size() > 0) {
							storeforrectangle
									.remove(storeforrectangle
											.size() - 1);
						}
						temp.delete.remove(temp.delete
								.size() - 1);
						if (colorforrectangle.size() > 0) {
							colorforrectangle
									.remove(colorforrectangle
											.size() - 1);
						}
						multitouchview.invalidate();
					}

					if (deleteitem.equals("freedrawing")) {
						// A free path removes the last item from paths, path_points and
						// path_offsets together. Its history entry is removed only when a path
						// existed.
						if (paths.size() > 0) {
							paths.remove(paths.size() - 1);
							int rm_index = (path_points.size() - 1);
							path_points.remove(rm_index);
							path_offsets.remove(rm_index);
							temp.delete.remove(temp.delete
									.size() - 1);
							multitouchview.invalidate();
						}
					}
				} catch (Exception e) {

				}
			} else if (tmpid == R.id.undo_all_button) {
				try {
					// Clears the history, every list and the .dat files. The catch keeps a failure
					// here from skipping the redraw below.
					temp.delete.clear();
					colorforcircle.clear();
					colorforrectangle.clear();
					colorforline.clear();
					storeforcircle.clear();
					colorforcircle.clear();
					colorforline.clear();
					colorforrectangle.clear();
					storeforline.clear();
					storeforrectangle.clear();
					storeforcircle.clear();
					paths.clear();
					path_points.clear();
					path_offsets.clear();
					DeleteLinesFile();
					DeleteCirclesFile();
					DeleteRectanglesFile();
					DeletePathsFile();
				} catch (Exception e) {

				}
				multitouchview.invalidate();
			}
		}

	}


	/**
	 * Copies src to dst with one channel transfer of src's whole size. FileOutputStream creates
	 * dst or cuts it to zero first.
	 */
	private void cloneFile(File src, File dst) throws IOException 
	{
	    FileInputStream inStream = new FileInputStream(src);
	    FileOutputStream outStream = new FileOutputStream(dst);
	    FileChannel inChannel = inStream.getChannel();
	    FileChannel outChannel = outStream.getChannel();
	    inChannel.transferTo(0, inChannel.size(), outChannel);
	    inStream.close();
	    outStream.close();
	}
	
	/**
	 * Opens the grid viewer on the source path with request code 0. mIsPanoramaLoading stays true
	 * until onActivityResult sees the viewer's RESULT_OK.
	 */
	private void CreatePanoramaViewer() {
		mIsPanoramaLoading = true;
		Intent i = new Intent(this, PanoramaViewerAct.class);
		i.putExtra("MediaPath", filename);
		startActivityForResult(i, 0);
	}
	
	/**
	 * Builds a grid of blank cells, each painted with its COLOR_TABLE entry. A tap stores the
	 * color, gives btn_color the matching image and closes the dialog.
	 */
	private void CreateColorPicker()
	{
		String cancel_str = getString(R.string.str_cancel);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);		            
    	View layout = inflater.inflate(R.xml.dialog_selectrer, (ViewGroup)findViewById(R.id.layout_root));
    	
    	GridView colorGridView = (GridView)layout.findViewById(R.id.colorSelectGridView);
    	
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1) {
    		@Override
    	    public View getView(int position, View convertView, ViewGroup parent) {
    			// The background is set on every call because the grid can hand back a reused view
    			// from another position.
    			View view = super.getView(position, convertView, parent);
    			view.setBackgroundColor(COLOR_TABLE[position]);
    			return view;
    		}
        };
        for (int i = 0; i < COLOR_TABLE.length; i++) {
    		adapter.add("");
    	}
        
        colorGridView.setAdapter(adapter);
        colorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
    				long arg3) {
    			// arg2 is the tapped position, which indexes COLOR_TABLE in the same order the
    			// cells were added.
    			color=COLOR_TABLE[arg2];
    			StateListDrawable states =new StateListDrawable();
    			Resources res=getResources();
    			if(color == Color.RED){
    				states.addState(new int[] {android.R.attr.state_pressed}, res.getDrawable(R.drawable.video_edit_color_red_h));
    				states.addState(new int[]{},res.getDrawable(R.drawable.video_edit_color_red_n));
    			}
    			else if(color == Color.YELLOW){
    				states.addState(new int[] {android.R.attr.state_pressed}, res.getDrawable(R.drawable.video_edit_color_yellow_h));
    				states.addState(new int[]{},res.getDrawable(R.drawable.video_edit_color_yellow_n));
    			}
    			else if(color == Color.GREEN){
    				states.addState(new int[] {android.R.attr.state_pressed}, res.getDrawable(R.drawable.video_edit_color_green_h));
    				states.addState(new int[]{},res.getDrawable(R.drawable.video_edit_color_green_n));
    			}
    			else if(color == Color.CYAN){
    				states.addState(new int[] {android.R.attr.state_pressed}, res.getDrawable(R.drawable.video_edit_color_skyblue_h));
    				states.addState(new int[]{},res.getDrawable(R.drawable.video_edit_color_skyblue_n));
    			}
    			
    			else if(color == Color.BLUE){
    				states.addState(new int[] {android.R.attr.state_pressed}, res.getDrawable(R.drawable.video_edit_color_blue_h));
    				states.addState(new int[]{},res.getDrawable(R.drawable.video_edit_color_blue_n));
    			}
    			else if(color == Color.MAGENTA){
    				states.addState(new int[] {android.R.attr.state_pressed}, res.getDrawable(R.drawable.video_edit_color_pink_h));
    				states.addState(new int[]{},res.getDrawable(R.drawable.video_edit_color_pink_n));
    			}
    			else if(color == Color.WHITE){
    				states.addState(new int[] {android.R.attr.state_pressed}, res.getDrawable(R.drawable.video_edit_color_white_h));
    				states.addState(new int[]{},res.getDrawable(R.drawable.video_edit_color_white_n));
    			}
    			else if(color == Color.BLACK){
    				states.addState(new int[] {android.R.attr.state_pressed}, res.getDrawable(R.drawable.video_edit_color_black_h));
    				states.addState(new int[]{},res.getDrawable(R.drawable.video_edit_color_black_n));
    			}
    			btn_color.setImageDrawable(states);
    			if (alertColorPickerDialog!=null){
    	    		alertColorPickerDialog.dismiss();
    	    	}
    		}
    	
	        });
        
        color_dialog_builder = new AlertDialog.Builder(this);
        color_dialog_builder.setView(layout);
        
        color_dialog_builder.setCancelable(true);
        
        color_dialog_builder.setNegativeButton(cancel_str, new DialogInterface.OnClickListener() {
        	        	
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				
			}
		});

        alertColorPickerDialog = color_dialog_builder.create();
        alertColorPickerDialog.show();
        
	}
	
	/**
	 * Shows the given text as the dialog's message, with one button that only closes it.
	 */
	public void alert_ok_dialog(String title) {
		String title_string = title;
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        
        alt_bld.setMessage(title_string).setCancelable(true).
        setPositiveButton(getString(R.string.str_yes),
        new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
    	    }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				
			}
		});

		AlertDialog alert = alt_bld.create();
		alert.setIcon(R.drawable.dinfo);
		alert.show();
	}
	
	/**
	 * Removes circles.dat from the app's files directory if it is there. The path is built by hand
	 * as /data/data/<package>/files/.
	 */
	private void DeleteCirclesFile() {
		String tmpFilesName = "circles.dat";
		String tmp_pkg_name = getPackageName();
		String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
		File tmp_circles_info_file = new File(internal_mem_dir + tmpFilesName);
		if (tmp_circles_info_file.exists()) {
			tmp_circles_info_file.delete();
		}
	}

	/**
	 * Writes circles.dat as text: a header "count,viewWidth,viewHeight", then one "x,y,r,color"
	 * line per circle, with the color as six hex digits and no alpha. For example, Color.RED
	 * formats as "ffff0000" and is cut to "ff0000". With no circles nothing is written.
	 */
	private void SaveCircles() {
		int circle_size = storeforcircle.size();
		if (circle_size>0) {
			String tmpFilesName = "circles.dat";
			String tmp_pkg_name = getPackageName();
			String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";

			File tmp_circles_info_file = new File(internal_mem_dir + tmpFilesName);
			if (tmp_circles_info_file.exists()) {
				tmp_circles_info_file.delete();
			}

			FileOutputStream f_output = null;

			try {
				f_output = openFileOutput(tmpFilesName, MODE_PRIVATE);
			} catch (IOException ex) {
				ex.printStackTrace();
			}catch (NullPointerException npe) {
				npe.printStackTrace();
			}

			try {
				f_output.write(String.format("%d,%d,%d\n", 
						circle_size, 
						mVideoView.getWidth(), 
						mVideoView.getHeight()
						).getBytes());

				for (int x = 0; x < storeforcircle.size(); x ++) {

					storepoints curPoints  = storeforcircle.get(x);
					int circleColor= colorforcircle.get(x);
					// %08x prints a negative int as its 8-digit two's-complement form, so cutting
					// the first two characters always removes the alpha byte.
					String circleColorStr = String.format("%08x", circleColor);
					circleColorStr = circleColorStr.substring(2);

					f_output.write(String.format("%d,%d,%d,%s\n", 
							(int)curPoints.x3,
							(int)curPoints.y3,
							(int)curPoints.r,
							circleColorStr
							).getBytes());
					f_output.flush();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (f_output!=null) {
				try {
					f_output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	private void DeleteLinesFile() {
		String tmpFilesName = "lines.dat";
		String tmp_pkg_name = getPackageName();
		String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
		File tmp_lines_info_file = new File(internal_mem_dir + tmpFilesName);
		if (tmp_lines_info_file.exists()) {
			tmp_lines_info_file.delete();
		}
	}

	/**
	 * Same layout as circles.dat, with "x,y,x1,y1,color" for each line segment and the view size
	 * in the header.
	 */
	private void SaveLines() {
		int line_size = storeforline.size();
		if (line_size>0) {
			String tmpFilesName = "lines.dat";
			String tmp_pkg_name = getPackageName();
			String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";

			File tmp_lines_info_file = new File(internal_mem_dir + tmpFilesName);
			if (tmp_lines_info_file.exists()) {
				tmp_lines_info_file.delete();
			}

			FileOutputStream f_output = null;

			try {
				f_output = openFileOutput(tmpFilesName, MODE_PRIVATE);
			} catch (IOException ex) {
				ex.printStackTrace();
			}catch (NullPointerException npe) {
				npe.printStackTrace();
			}

			try {
				f_output.write(String.format("%d,%d,%d\n", 
						line_size, 
						mVideoView.getWidth(), 
						mVideoView.getHeight()
						).getBytes());

				for (int x = 0; x < storeforline.size(); x ++) {

					storepointsforline  curPoints  = storeforline.get(x);
					int lineColor= colorforline.get(x);
					String lineColorStr = String.format("%08x", lineColor);
					lineColorStr = lineColorStr.substring(2);

					f_output.write(String.format("%d,%d,%d,%d,%s\n", 
							(int)curPoints.x,
							(int)curPoints.y,
							(int)curPoints.x1,
							(int)curPoints.y1,
							lineColorStr
							).getBytes());
					f_output.flush();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (f_output!=null) {
				try {
					f_output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void DeleteRectanglesFile() {
		String tmpFilesName = "rectangles.dat";
		String tmp_pkg_name = getPackageName();
		String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
		File tmp_rectangles_info_file = new File(internal_mem_dir + tmpFilesName);
		if (tmp_rectangles_info_file.exists()) {
			tmp_rectangles_info_file.delete();
		}
	}

	/**
	 * Same layout as circles.dat, with "x1,y1,x2,y2,color" for each rectangle's two corners.
	 */
	private void SaveRectangles() {
		int rectangle_size = storeforrectangle.size();
		if (rectangle_size>0) {
			String tmpFilesName = "rectangles.dat";
			String tmp_pkg_name = getPackageName();
			String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";

			File tmp_rectangles_info_file = new File(internal_mem_dir + tmpFilesName);
			if (tmp_rectangles_info_file.exists()) {
				tmp_rectangles_info_file.delete();
			}

			FileOutputStream f_output = null;

			try {
				f_output = openFileOutput(tmpFilesName, MODE_PRIVATE);
			} catch (IOException ex) {
				ex.printStackTrace();
			}catch (NullPointerException npe) {
				npe.printStackTrace();
			}

			try {
				f_output.write(String.format("%d,%d,%d\n", 
						rectangle_size, 
						mVideoView.getWidth(), 
						mVideoView.getHeight()
						).getBytes());

				for (int x = 0; x < storeforrectangle.size(); x ++) {

					rectangle  curPoints  = storeforrectangle.get(x);
					int rectangleColor = colorforrectangle.get(x);
					String rectangleColorStr = String.format("%08x", rectangleColor);
					rectangleColorStr = rectangleColorStr.substring(2);

					f_output.write(String.format("%d,%d,%d,%d,%s\n", 
							(int)curPoints.x1,
							(int)curPoints.y1,
							(int)curPoints.x2,
							(int)curPoints.y2,
							rectangleColorStr
							).getBytes());
					f_output.flush();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (f_output!=null) {
				try {
					f_output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void DeletePathsFile() {
		String tmpFilesName = "paths.dat";
		String tmp_pkg_name = getPackageName();
		String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";
		File tmp_paths_info_file = new File(internal_mem_dir + tmpFilesName);
		if (tmp_paths_info_file.exists()) {
			tmp_paths_info_file.delete();
		}
	}

	/**
	 * The header count is paths.size(), while the body walks path_points. Undo keeps the two lists
	 * the same length. Each line is the offset pair, then every point, then the color. For
	 * example, offset (5,-3) with points (10,20) and (12,24) in red gives
	 * "5,-3,10,20,12,24,ff0000".
	 */
	private void SavePaths() {
		int path_size = paths.size();
		if (path_size>0) {
			String tmpFilesName = "paths.dat";
			String tmp_pkg_name = getPackageName();
			String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files/";

			File tmp_paths_info_file = new File(internal_mem_dir + tmpFilesName);
			if (tmp_paths_info_file.exists()) {
				tmp_paths_info_file.delete();
			}

			FileOutputStream f_output = null;

			try {
				f_output = openFileOutput(tmpFilesName, MODE_PRIVATE);
			} catch (IOException ex) {
				ex.printStackTrace();
			}catch (NullPointerException npe) {
				npe.printStackTrace();
			}

			try {
				f_output.write(String.format("%d,%d,%d\n", 
						path_size, 
						mVideoView.getWidth(), 
						mVideoView.getHeight()
						).getBytes());

				// loop 1
				for (int x = 0; x < path_points.size(); x ++) {
					Pair<ArrayList<Point>, Integer> curPathInfo = path_points.get(x);					
					ArrayList<Point> curPoints = curPathInfo.first;
					int pathColor = curPathInfo.second;
					String pathColorStr = String.format("%08x", pathColor);
					pathColorStr = pathColorStr.substring(2);
					Pair<Integer, Integer> curOffset = path_offsets.get(x);

					// A path with no points writes no line, so the header count can be larger than
					// the number of lines.
					if (curPoints.size()>=1) {

						f_output.write(String.format("%d,%d,", 
								curOffset.first,
								curOffset.second
								).getBytes());

						f_output.write(String.format("%d,%d", 
								curPoints.get(0).x,
								curPoints.get(0).y
								).getBytes());

						// loop 2
						for (int y = 1; y < curPoints.size(); y ++) {
							f_output.write(String.format(",%d,%d", 
									curPoints.get(y).x,
									curPoints.get(y).y
									).getBytes());
						}

						f_output.write(String.format(",%s\n", pathColorStr).getBytes());
						f_output.flush();
					}
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (f_output!=null) {
				try {
					f_output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Registers the memo in MediaStore's external audio table with title "audio" plus the file
	 * name and the time added in seconds. It then broadcasts a scan request for the new row's URI.
	 */
	protected void addRecordingToMediaLibrary() {
		ContentValues values = new ContentValues(4);
	    long current = System.currentTimeMillis();
	    
	    values.put(MediaStore.Audio.Media.TITLE, "audio" + audiofile.getName());
	    values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
	    values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/3gp");
	    values.put(MediaStore.Audio.Media.DATA, audiofile.getAbsolutePath());
	    
	    
	    ContentResolver contentResolver = getContentResolver();
	    Log.i("enter"+contentResolver,"1111111"+values);
	    Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	    Uri newUri = contentResolver.insert(base, values);
	    Log.i("djfhdfhdf", ""+audiofile.getAbsolutePath());
	    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
	   
	} 

	
	/**
	 * Replaces any earlier memo player and prepares it from a file descriptor. The stream can
	 * close after prepare because setDataSource(FileDescriptor) no longer needs it. The player
	 * then seeks to length and starts.
	 */
	private void playAudio(String rec) {	    
		if (mPlayer != null) mPlayer.release();
		mPlayer =new MediaPlayer();
		    	File mFile = new File(rec);	    	
		    	Log.i("...name..."+mFile.length(),""+mFile.getName());
		    	boolean prepared = false;
		    	try (FileInputStream fileInputStream = new FileInputStream (mFile)) {
		    	  mPlayer.reset();
		    	  mPlayer.setDataSource(fileInputStream.getFD());
		    	  mPlayer.prepare();		    	  
		    	  prepared = true;
		    	  
		         }catch (FileNotFoundException e) {
		          e.printStackTrace();
		         Log.i("dfdf",""+e);
		   } catch (IllegalArgumentException e) {
		        e.printStackTrace();
		        Log.i("dfdf",""+e);
		   } catch (IllegalStateException e) {
		         e.printStackTrace();
		         Log.i("dfdf",""+e);
		   }catch (IOException e) {
		          e.printStackTrace();
		          Log.i("dfdf",""+e);
		   } 	    	
		    	// If prepare failed above, the player is released and nothing plays.
		    	if (!prepared) { mPlayer.release(); mPlayer = null; return; }
		    	// Resumes from length, the last stored position in milliseconds.
		    	mPlayer.seekTo(length);
		    	mPlayer.start(); 	    		
		           // For example, a 30,000 ms memo resumed at 10,000 gives count 20,000. The bar's
		           // maximum becomes 20,000, and length returns to 0 after 20 s.
		           int count = mPlayer.getDuration()-length;
		        Handler handler = new Handler();
		        
		        handler.postDelayed(new Runnable() {
		            @Override
		            public void run() {
		               length=0;
		            }
		        }, count);
		             
		       bar.setMax(count);
			   handler.postDelayed(r, 1);		  
		  
		  
		  // When the memo ends, the stop image returns.
		  mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) { 
			    playbutton.setBackgroundResource(R.drawable.stop_1);
				
			}
		});
		  
		}	
	
	
/**
 * Creates VideoRecord10 on external storage if needed and records the microphone as AMR narrowband
 * into a temp file "voice…3gp". The video position at the start is stored in the database and in
 * temp.videostartingtime.
 */
public void record(){
		
		File sampleDir = new File(Environment.getExternalStorageDirectory(), "VideoRecord10");
		if (!sampleDir.exists()) {
			sampleDir.mkdirs();
		}
		try {
			audiofile = File.createTempFile("voice", ".3gp", sampleDir);
			
			Log.i("enter"+audiofile.getPath(),""+audiofile.getName());	
			// MediaRecorder needs this order: source, output format, encoder, output file,
			// prepare, start. Setting the encoder before the format throws.
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			
	        recorder.setOutputFile(audiofile.getAbsolutePath());
		       recorder.prepare();
		       recorder.start();		  
		       
		       
		       // The video's position in milliseconds when the recording starts, kept in two
		       // places.
		       int i1=mVideoView.getCurrentPosition();
				sdb.insert(i1);
				
				temp.videostartingtime.add(i1);
				
	    	  Log.i("start",""+recorder);
		}	
					
		
		
		catch (IOException e) {
	        Log.e("", "sdcard access error" + e);
	        // No recording runs, so the done button has nothing to stop.
	        if (recorder != null) recorder.release();
	        recorder = null;
		}
	}
/**
 * Moves the bar to the player's position and posts r again 1 ms later. It stops posting once the
 * player pauses or ends, so a resume must call it again.
 */
private void updateSeekProgress() {
 if (mPlayer != null && mPlayer.isPlaying()) {
  bar.setProgress((int)mPlayer.getCurrentPosition());
  handler.postDelayed(r, 1);
 }
}
    



	

	 public void selfDestruct(View view) {
	 }
	 
	 @SuppressLint("NewApi")
	 @TargetApi(11)
	public void UI_colors(){	
	 }
	 
		@Override
		protected void onRestart() {
			super.onRestart();
		}
		

/**
 * Draws overlay over original at the top-left corner into a new ARGB bitmap of original's size.
 * Parts of the overlay beyond that size are cut off.
 */
public Bitmap mergeBitmaps(Bitmap original,Bitmap overlay ) {
    
    Bitmap result = Bitmap.createBitmap(
    		original.getWidth(),
    		original.getHeight(),
        Bitmap.Config.ARGB_8888 );
    
    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    // Anti-aliasing gives a smoother result.
    paint.setAntiAlias(true);  

    canvas.drawBitmap(original, 0f, 0f, paint);
    canvas.drawBitmap(overlay, 0f, 0f, paint);
    
    return result;
}


	
	/**
	 * For example, 3725 gives 01:02:05. Hours do not wrap, so 90,000 s gives 25:00:00.
	 */
	public String ConvertSecondsToString(int currentSeconds) {
		String retStr = "";
		int hour = (currentSeconds/60)/60;
		int min = ((currentSeconds-(hour*3600))/60);
		int sec = currentSeconds - (hour*3600) - (min*60);
		retStr = String.format("%02d:%02d:%02d", hour, min, sec);
		return retStr;
	}


	/**
	 * The native encoder. It gets the app's files directory path, the input and output paths, and
	 * the range in microseconds. EncodingProgressThread treats a result below zero as failure.
	 */
	public native int drawOnNewFile(String tmpDirectory,
			String filepath,
			String newfilepath,
            long minTime, 
            long maxTime
            );

	public native double getFps(String filepath);

	/**
	 * The handler polls this while encoding. setCancelEncode(1) asks for a stop, 0 clears the
	 * request, and getCancelEncode reads it back after the encode.
	 */
	public native int getCurrentPercent();
    public native int setCancelEncode(int value);
    public native int getCancelEncode();
    
    /**
     * Native check on the video file. onCreate runs removeSPSS on the file when this returns 1.
     */
    public native int checkSPSS(String path);
	public native void removeSPSS(String path);

	/**
	 * Shows the toast layout as a long toast above the bottom edge. The offset scales with the
	 * screen height: 1280 px gives 120*1280/854 = 179 px.
	 */
	public void showCustomAlert() 
	{
		Context context = getApplicationContext();

		// Create layout inflator object to inflate toast.xml file
		LayoutInflater inflater = getLayoutInflater();

		// Call toast.xml file for toast layout 
		View toastRoot = inflater.inflate(R.layout.toast, null);

		Toast toast = new Toast(context);

		// Set layout to toast
	    toast.setView(toastRoot);

	    toast.setGravity(Gravity.BOTTOM, 0, (int)(temp.height *120/854) );
	    toast.setDuration(Toast.LENGTH_LONG);
	    toast.show();
    }
	
	/**
	 * Same as showCustomAlert with the toast1 layout. The done button shows it when a recording
	 * ends.
	 */
	public void showCustomAlert1() 
	{
		Context context = getApplicationContext();

		// Create layout inflator object to inflate toast1.xml file
		LayoutInflater inflater = getLayoutInflater();

		// Call toast1.xml file for toast layout 
		View toastRoot = inflater.inflate(R.layout.toast1, null);

		Toast toast = new Toast(context);

		// Set layout to toast
	    toast.setView(toastRoot);

	    toast.setGravity(Gravity.BOTTOM, 0, (int)(temp.height *120/854) );
	    toast.setDuration(Toast.LENGTH_LONG);
	    toast.show();
    }
	
	/**
	 * Scales bm to exactly newWidth by newHeight without filtering. Note that the height parameter
	 * comes first. For example, 1920 by 1080 to 960 by 540 scales by 0.5 each way.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);

        return resizedBitmap;
    }
	
	/**
	 * folder is used as a regular expression by replaceFirst, so a "." in it matches any
	 * character. For example, "/sd/a" on "/sd/a/b.mp4" gives "/b.mp4".
	 */
	String ExtractRelativePath(String folder, String absolute_path)
	{
		String relative_path = absolute_path.replaceFirst(folder, "");
		return relative_path;
	}
	
	/**
	 * Returns the text after the fixed folder pattern, so "<root>/<pattern>/d/v.mp4" gives
	 * "/d/v.mp4". When the pattern is missing, indexOf gives -1 and the cut starts at the pattern
	 * length minus one, which is 22.
	 */
	String ExtractInternalRelativePath(String absolute_path)
	{
		String patterStr = "SportCamInternal/Movies";
		String resultStr=absolute_path.substring(absolute_path.indexOf(patterStr)+patterStr.length());
		return resultStr;
	}
	
	/**
	 * "/d/v.mp4" gives "/d/v". A path with no dot makes lastIndexOf return -1, and substring then
	 * throws.
	 */
	String RemoveExtension(String tmp_path)
	{
        String tmp_str = tmp_path.substring(0, tmp_path.lastIndexOf('.'));		
		return tmp_str;
	}
	
	/**
	 * Only type 0 does anything. For a file with no thumbnail yet, it builds a .png path that
	 * mirrors the movie's path under app_Thumbs_Memory. It records the entry in SCThumbs.db,
	 * enabled with that path when a thumbnail was made and disabled with an empty path otherwise,
	 * then writes the png.
	 */
	void CreateThumbnail(String dest_file_path, int dest_type)
	{
		if (dest_type == 0)
		{			
			String mem_thumbnail_root_folder = "/data/data/comb.SportCam/app_Thumbs_Memory";
			
			String thumbnail_mem_folder = "/data/data/comb.SportCam/app_Thumbs_Memory";
			
			//Check Source Memory Directory
			File tmp_dir = new File(thumbnail_mem_folder);
			if (!tmp_dir.exists())
			{
				// getDir creates the folder and adds the prefix app_ to the name, which is why the
				// path above begins with app_.
				glob_application.getAppContext().getDir("Thumbs_Memory", Context.MODE_PRIVATE);
			}

			//Check & Create Memory Thumbnail Root Folder		
			File mem_thumb_folder_file = new File(mem_thumbnail_root_folder);
			if (!mem_thumb_folder_file.exists()) {
				mem_thumb_folder_file.mkdir();
			}

			if (dest_file_path != null) {				
				//Check Memory Thubmanil Folder Exists or not
				String relative_path = ExtractInternalRelativePath(dest_file_path);
				String path_str = RemoveExtension(relative_path);			

				// For example, a relative path "/d/v.mp4" becomes "<root>/d/v.png" once the
				// extension is removed and the root and .png are added.
				path_str = mem_thumbnail_root_folder + path_str;
				path_str += ".png";								
				boolean fileExist = new File(path_str).exists();
				if (!fileExist)
				{					
					String tmp_memory_db_path = thumbnail_mem_folder + "/SCThumbs.db";
					ThumbnailDBManager mMemoryThumbnailDBManager = new ThumbnailDBManager();
					mMemoryThumbnailDBManager.LoadDB(tmp_memory_db_path);
					String media_path_str = dest_file_path;				
					// The test looks for "mp4" anywhere in the path, not only at the end, and the
					// jpg test below works the same way.
					if (media_path_str.contains("mp4"))
				    {
						Bitmap  thumb = ThumbnailUtils.createVideoThumbnail(media_path_str, MediaStore.Video.Thumbnails.MICRO_KIND);

						if (thumb != null)
						{
							mMemoryThumbnailDBManager.AddThumbnail(media_path_str, ThumbnailDBManager.THUMBNAIL_ENABLED, path_str);
							
							String tmp = String.format("Create ENABLED Thumbnail DB for Memory: %s\n", path_str);
							Log.e("Thumbnail", tmp);			
						}
						else
						{
							mMemoryThumbnailDBManager.AddThumbnail(media_path_str, ThumbnailDBManager.THUMBNAIL_DISABLED, "");

							String tmp = String.format("Create DISABLED Thumbnail DB for Memory: no file\n");
							Log.e("Thumbnail", tmp);			
						}
						mMemoryThumbnailDBManager.SaveDB(tmp_memory_db_path);
						
						
						if (thumb != null)
						{
							//Save into internal memory
							try {
								File tmp_file = new File(path_str);
								if (!tmp_file.exists())
								{
									tmp_file.getParentFile().mkdirs();							
									FileOutputStream out = new FileOutputStream(path_str);
									try {
										thumb.compress(Bitmap.CompressFormat.PNG, 90, out);
									} finally {
										out.close();
									}
								}
							} catch (IOException e) {
							}					
						}						
				    }
				    else if (media_path_str.contains("jpg"))
				    {
				    	// Decodes at one eighth of each side, then crops and scales to 96 by 96.
				    	// OPTIONS_RECYCLE_INPUT frees the decoded bitmap.
				    	int    inSampleSize = 8;	
				    	mFactoryOpt.inSampleSize = inSampleSize;
						Bitmap tmpBitmap = BitmapFactory.decodeFile(media_path_str, mFactoryOpt);
				            
			            Bitmap   thumb = ThumbnailUtils.extractThumbnail(tmpBitmap, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

						if (thumb != null)
						{							
							mMemoryThumbnailDBManager.AddThumbnail(media_path_str, ThumbnailDBManager.THUMBNAIL_ENABLED, path_str);
							
							String tmp = String.format("Create ENABLED Thumbnail DB for Memory: %s\n", path_str);
							Log.e("Thumbnail", tmp);			
						}
						else
						{
							mMemoryThumbnailDBManager.AddThumbnail(media_path_str, ThumbnailDBManager.THUMBNAIL_DISABLED, "");

							String tmp = String.format("Create DISABLED Thumbnail DB for Memory: no file\n");
							Log.e("Thumbnail", tmp);			
						}
						mMemoryThumbnailDBManager.SaveDB(tmp_memory_db_path);
						
						if (thumb != null)
						{
							//Save into internal memory
							try {
								File tmp_file = new File(path_str);
								if (!tmp_file.exists())
								{
									tmp_file.getParentFile().mkdirs();							
									FileOutputStream out = new FileOutputStream(path_str);
									try {
										thumb.compress(Bitmap.CompressFormat.PNG, 90, out);
									} finally {
										out.close();
									}
								}							
							} catch (IOException e) {
							}					
						}
				    }
				}					
			}			
		}
	}

	/**
	 * Runs during a drag. While the finger moves, it seeks to the latest mTimeMovedInMilliSecond
	 * whenever the view is not already seeking, so the picture follows the handle. It ends when
	 * release clears mIsSeekBarMoved or Quit is called.
	 */
	private class LiveSeekThread extends Thread{
		
		LiveSeekThread(Handler h, int option) {
			mHandler = h;
			mOption = option;
			cancel_oper = new MutableBoolean(false);
		}
		
		Handler mHandler;		
		int mState;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		int mOption;
		
		void Quit() {
	       	cancel_oper.setBoolean(true);
	    }			
	    
		public void run() {

			while (mIsSeekBarMoved && !cancel_oper.getBoolean())
			{
				if (mVideoView != null)
				{
					if (!mVideoView.isSeeked())
					{
						mVideoView.seekTo (1, mTimeMovedInMilliSecond, false, false);
					}
				}
				
				System.currentTimeMillis();
				if (mIsSeekBarMoved && !cancel_oper.getBoolean())
				{						
					System.currentTimeMillis();
					if (mVideoView != null)
					{
						// Wait briefly once the displayed position is close to the target
						long currnetDisplayName = mVideoView.getCurrentMicroPosition()/1000;
						// Once the displayed position is within 30 ms of the target, for example
						// 4,985 ms for a target of 5,000, it sleeps 5 ms before the next pass.
						if (Math.abs(currnetDisplayName - mTimeMovedInMilliSecond) < 30)
						{
							try {
								Thread.sleep(5);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}			
						}
					}

				}					
				
				if (!mIsSeekBarMoved || cancel_oper.getBoolean())
					break;	
			}
		}		
	}
	
    /**
     * Gets frames of the range through PhotoExtractor, then joins wMax by hMax of them into one
     * picture saved as total.jpg. It reports progress, then VideoExtractSuccess or
     * VideoExtractFail, to the handler.
     */
    private class ImageExtractorThread extends Thread {   
		private String mInputPathStr;
		private String mFilePathStr;

		long mStartTime = 0;
		long mEndTime = 0;
	    int total;
	    int mState;
		Handler mHandler;
		int mOption;
		int mMatrixType = 0;
		private boolean mMultiFlag;
		
		ImageExtractorThread(Handler h, int option) {
			mHandler = h;
			mOption = option;
			cancel_oper = new MutableBoolean(false);
        }
		
	    void Quit() {
	       	cancel_oper.setBoolean(true);
	    }			
	    
		void setPath(String inputFile)
		{
			mInputPathStr = inputFile;
		}	
		
		void setStartEndTime(long startTime, long endTime) {
			mStartTime = startTime;
			mEndTime = endTime;
		}		
		
		void setMatrixType(int matrixType)
		{
			mMatrixType = matrixType;
		}
		
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		
		/**
		 * Posts to the handler given at construction. ExecutePanoramaExtraction passes
		 * MultiPurposeActivityHander, so the percent lands in the GENERAL_PROGRESS_ID branch.
		 */
		private int sendPercentage(int percent)
		{
			if (mHandler != null)
			{
				Message msg = mHandler.obtainMessage();
			      
				Bundle b = new Bundle();
		        b.putString("type","general_progress");                        
		        b.putInt("percent", percent);
		        msg.setData(b);
		        mHandler.sendMessage(msg);
			}
			
			return 0;
		}	
		
		public void run() { 
			int ret = 0;
			
			PhotoExtractor tmpEx = new PhotoExtractor();
			
			// mLoopCount is the keyframe interval in frames from the check task, and the extractor
			// gets twice that value.
			if(mLoopCount != -1)
			{
				
				tmpEx.setLoopCount((int)(mLoopCount*2f));
			}
			
			try {
				// extract receives this activity, the path, the range in microseconds, the value
				// 15, the handler and the cancel flag. 0 is the only success result.
				ret = tmpEx.extract(CaptureActivity.this, mInputPathStr, mStartTime, mEndTime, 15, mHandler, cancel_oper);
			} catch (IOException e) {
				e.printStackTrace();
				// a frame file that can't be written fails as an undecodable frame does
				ret = -99;
			}
            
            if (ret == 0){

           		int wMax;int hMax;
           		if(mMatrixType == 0) {
           			wMax = 5;
           			hMax = 3;
           		}
           		else {
           			wMax = 3;
           			hMax = 5;
           		}
           		// Each tile is 960 by 540 at 4 bytes per pixel. For 5 by 3, fullWidth is 5*960*4 =
           		// 19,200 bytes per row of the grid, and the buffer is 19,200*540*3 = 31,104,000
           		// bytes.
           		int width = 960;
           		int height = 540;
           		int length = 4;
        		int fullWidth = wMax*(width*length);
        		int totalByteLength = fullWidth*height*hMax;
        		byte[] bitmapArrayBuffer = new byte[totalByteLength];
                int[] intArray = new int[960*540];   

           		// Tiles are read in row order starting from 0.jpg. Tile findex sits at row findex
           		// / wMax and column findex % wMax.
           		int findex = 0;
    				for(int h=0;h<hMax;h++) {
    					for(int w=0;w<wMax;w++) {
    						if(cancel_oper.getBoolean()) {
	    		   		    	Message msg = MultiPurposeActivityHander.obtainMessage();
	    		                Bundle b = new Bundle();
	    		                b.putString("type","VideoExtractFail");
	    		                msg.setData(b);
	    		                MultiPurposeActivityHander.sendMessage(msg);
	    		                return;
    	           	   		}	
    		           	        String tmp_pkg_name = CaptureActivity.this.getPackageName();
    		           	        String internal_mem_dir = "/data/data/"+tmp_pkg_name+"/files";	   
    		           	       
    		           	        Log.e(TAG, String.format("Bitmap composition : %d", findex));
    		           	        BitmapFactory.Options options = new BitmapFactory.Options();		    	
    		           	        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    		           	        Bitmap bitmap = BitmapFactory.decodeFile(String.format(internal_mem_dir+"/%d.jpg", findex), options);

    		      			    Bitmap small_bitmap = getResizedBitmap(bitmap, height, width);
    		      			    // A frame already 960x540 comes back as the same bitmap, which
    		      			    // must stay alive until small_bitmap is recycled below.
    		      			    if (small_bitmap != bitmap) bitmap.recycle();

    		      			    small_bitmap.getPixels(intArray, 0, width, 0, 0, width, height);
    		      				
    		      			    int color;


    		      			// Copy the tile into its cell of the combined RGBA buffer
    		      			for(int y = 0; y < height; y++) {					            
    		      				for(int x = 0; x < width; x++) {
    		      					// The byte offset of pixel (x, y) in tile (w, h) adds the
    		      					// whole grid rows above, the rows above within the tile, the
    		      					// tiles to the left, and 4 bytes per pixel. For example, in 5
    		      					// by 3, tile (1,0) pixel (2,0) gives 0 + 0 + 1*960*4 + 8 =
    		      					// 3848.
    		      					int index = (height*h*fullWidth) + (y*fullWidth) + (w*width*length) + (length*x);
    		      					int smallIndex = (y*width) + x;
    		      					color = intArray[smallIndex];
    		      					// The ARGB int is split into R, G and B, and alpha is written
    		      					// as 255. The bytes go in R, G, B, A order, the in-memory
    		      					// order of an ARGB_8888 bitmap that copyPixelsFromBuffer
    		      					// reads.
    		      					int R = ((color >>16) & 0xFF);
    		      					int G = ((color >>8) & 0xFF);
    		      					int B = ((color >>0) & 0xFF);
    		      					bitmapArrayBuffer[index +0] = (byte)R;
    		      					bitmapArrayBuffer[index +1] = (byte)G;
    		      					bitmapArrayBuffer[index +2] = (byte)B;
    		      					bitmapArrayBuffer[index +3] = (byte)0xff;
    		      					if(cancel_oper.getBoolean()) {
		    		   		    		Message msg = MultiPurposeActivityHander.obtainMessage();
		    		    		        Bundle b = new Bundle();
		    		    		        b.putString("type","VideoExtractFail");
		    		    		        msg.setData(b);
		    		    		        MultiPurposeActivityHander.sendMessage(msg);
		    		    		        return;
	    		           	   		}
    		      				}
    		      			}
    				        	small_bitmap.recycle();
    				        	
    				        	findex++;
							// Composing covers 30 to 90 percent. For example, after 8 of 15 tiles,
							// 8*60/15+30 = 62.
							int percent = findex * (60) / (wMax*hMax)+30;	
							sendPercentage(percent);
    					}
    				}
    				
    		        FileOutputStream f_output = null;	    		
    		
    		        OutputStream out = null;	   			        
    		        try {
    			        
    		           	String tmp_pkg_name = CaptureActivity.this.getPackageName();
    		           	String filesDir = "/data/data/"+tmp_pkg_name+"/files";
    		
    		           	String local_file_name = "total.jpg";
    		           	f_output = openFileOutput(local_file_name, MODE_PRIVATE);
    		           	out = new BufferedOutputStream(f_output);
    			   
    			   		int totalWidth = wMax*width;
    			   		int totalHeight = hMax*height;
    			   		
    					// For type 0 the grid bitmap is 5*960 by 3*540, which is 4800 by 1620. Its
    					// byte size equals the buffer's, which copyPixelsFromBuffer requires.
    					Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
    					ByteBuffer  tmpBuffer = ByteBuffer.wrap(bitmapArrayBuffer);
    					bitmap.copyPixelsFromBuffer(tmpBuffer);					
    	   					
    					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    					bitmap.recycle();
    					
	    				sendPercentage(100);

    		        } catch (FileNotFoundException e) {
    		        	e.printStackTrace();
    		        	
			   		    Message msg = MultiPurposeActivityHander.obtainMessage();
			            Bundle b = new Bundle();
			            b.putString("type","VideoExtractFail");
			            msg.setData(b);
			            MultiPurposeActivityHander.sendMessage(msg);
			            return;

    		        } catch (IOException e) {
    		        	e.printStackTrace();
    		        	
			   		    Message msg = MultiPurposeActivityHander.obtainMessage();
			            Bundle b = new Bundle();
			            b.putString("type","VideoExtractFail");
			            msg.setData(b);
			            MultiPurposeActivityHander.sendMessage(msg);
			            return;

    		        }
    		        finally {
    		        	try
    		        	{
    		        		if (out != null)
    		        			out.close();
    				        if (f_output != null)
    				        	f_output.close();
    		        	}
    		        	catch (IOException e) {
    			        }
    		        }
    		        
			   		    Message msg = MultiPurposeActivityHander.obtainMessage();
			            Bundle b = new Bundle();
			            b.putString("type","VideoExtractSuccess");
			            msg.setData(b);
			            MultiPurposeActivityHander.sendMessage(msg);

	        }
            else if (ret == -10)
            {
                        
                Message msg = MultiPurposeActivityHander.obtainMessage();
                Bundle b = new Bundle();
                b.putString("type","VideoExtractFail");
                msg.setData(b);
                MultiPurposeActivityHander.sendMessage(msg);
            }
            else if (ret == -99){
            			
	   		    Message msg = MultiPurposeActivityHander.obtainMessage();
	            Bundle b = new Bundle();
	            b.putString("type","VideoExtractFail");
	            msg.setData(b);
	            MultiPurposeActivityHander.sendMessage(msg);
            }
            else if (ret == -100){
            			
	   		    Message msg = MultiPurposeActivityHander.obtainMessage();
	            Bundle b = new Bundle();
	            b.putString("type","VideoExtractFail");
	            msg.setData(b);
	            MultiPurposeActivityHander.sendMessage(msg);
            }
            	        	              	    	
        }  
    }


	/**
	 * Starts the handler's progress polling, then runs the native encode, which blocks. Afterward
	 * it reports success, after making a thumbnail and asking the media scanner to index the new
	 * file, or failure with the output path to delete. A cancel seen after the encode counts as
	 * failure even when the result is not negative.
	 */
	private class EncodingProgressThread extends Thread{
		
		EncodingProgressThread(Handler h, int option) {
			mHandler = h;
			mOption = option;
			cancel_openration = new MutableBoolean(false);
			mMinTime = -1;
			mMaxTime = -1;
        }
		
		private String mInputPathStr;	  
		private String mOutputPathStr;
	    private String mInternalDirStr;
	    int total;
	    int mState;
	    Handler mHandler;
	    int mOption;
	    long mMinTime;
	    long mMaxTime;
	    
	    MutableBoolean cancel_openration = null;
	    
	    void setPath(String tmpDir, String inputFile, String outputFile)
		{
	    	// Clears any earlier cancel request in the native encoder before this encode starts.
	    	setCancelEncode(0);
	    	mInternalDirStr = tmpDir;
			mInputPathStr = inputFile;
			mOutputPathStr = outputFile;
		}
	    
	    void setMinMaxTime(long minTime, long maxTime) {
			mMinTime = minTime;
			mMaxTime = maxTime;
		}

		void Quit() {
			setCancelEncode(1);
	    } 
		public void run() { 
			
			// This first message starts the handler's 100 ms polling of getCurrentPercent, which
			// continues until a VideoEncode message arrives.
			Message msg = MultiPurposeActivityHander.obtainMessage();
            Bundle b = new Bundle();

            b.putString("type","encoding_progress_timer");
            msg.setData(b);
            MultiPurposeActivityHander.sendMessage(msg);


            int ret = drawOnNewFile(mInternalDirStr,
					mInputPathStr, 
					mOutputPathStr,
	        		mMinTime,
	        		mMaxTime
	        		);
            
            if (ret >= 0)
            {
	            if (getCancelEncode() == 1)
	            {
		            //Garbage Proces
		            msg = MultiPurposeActivityHander.obtainMessage();
		            b = new Bundle();
		            b.putString("type","VideoEncodeFail");
		            b.putString("garbage", mOutputPathStr);
		            msg.setData(b);
		            MultiPurposeActivityHander.sendMessage(msg);
	            }
	            else
	            {
	            	//Create Thubmnail	            
	            	CreateThumbnail(mOutputPathStr, 0);
	                // Asks the media scanner to index the new file through a file URI, so it shows
	                // up in galleries.
	                sendBroadcast(new Intent(
	                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
	                        Uri.parse("file://" + mOutputPathStr)));
	            	
		            msg = MultiPurposeActivityHander.obtainMessage();
		            b = new Bundle();
		            b.putString("type","VideoEncodeSuccess");
		            b.putString("newfilename", mOutputPathStr);
		            msg.setData(b);
		            MultiPurposeActivityHander.sendMessage(msg);			            
	            }
            }
            else
            {
            	msg = MultiPurposeActivityHander.obtainMessage();
	            b = new Bundle();
	            b.putString("type","VideoEncodeFail");
	            b.putString("garbage", mOutputPathStr);
	            msg.setData(b);
	            MultiPurposeActivityHander.sendMessage(msg);
            }
            
        } 
		
		public void stop_operation()
		{
			cancel_openration.setBoolean(true);
		}
	    public void setState(int state)
	    {
	    	mState = state;
	    }
	}


	/**
	 * While next is held, it steps forward and then waits until the clock time since the thread
	 * began exceeds the video time advanced since then, so stepping runs no faster than real time.
	 * For example, after 200 ms of clock time with 240 ms of video shown, it sleeps in 5 ms slices
	 * until the clock passes 240.
	 */
	private class NextSeekThread extends Thread
	{
		Handler mHandler;
		int mOption;
		int mState;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		
		void Quit()
		{
			cancel_oper.setBoolean(true);
		}
		
		NextSeekThread(Handler h, int option){
			mHandler = h;
			mOption = option;
			cancel_oper = new MutableBoolean(false);
		}
		
		public void run()
		{
			// The starting points for both clocks are taken once, so the comparison below measures
			// total progress since the press began.
			long firstDisplayName = mVideoView.getCurrentMicroPosition()/1000;
			long firstRealTime = System.currentTimeMillis();
			while(mIsNextButtonPressedNow && cancel_oper.getBoolean() == false) {
				if(mVideoView != null) {
					mVideoView.next();
				}
				
				// Hold the current frame until real time catches up with the displayed position
				while(mIsNextButtonPressedNow && cancel_oper.getBoolean() == false) {
					if(mVideoView == null) break;
					
					long currnetDisplayName=mVideoView.getCurrentMicroPosition()/1000;
					long currentRealTime=System.currentTimeMillis();
					if(currentRealTime-firstRealTime<=currnetDisplayName-firstDisplayName){
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else{
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						break;
					}
				}
				
				if(mIsNextButtonPressedNow == false || cancel_oper.getBoolean() == true) return;
			}
			
		}
	}	
	
	
/**
 * Estimates the keyframe spacing in frames. It seeks the video track to the last sync sample
 * before the end, then to the sync sample before a point 40 ms earlier, and the gap between the
 * two is taken as the keyframe interval. The result is ceil((round(fps)+3) * gap in seconds) + 3.
 * For example, 29.97 fps and a 1,000,000 µs gap give ceil(33*1.0)+3 = 36.
 */
private class VideoCheckAsyncTask  extends AsyncTask<Void, String, Void>{

	private ProgressDialog dialog;
	private boolean mMultiFlag;
	private String mFilePathStr;
	private String mPathStr;
	private Handler mHandler;
	private MutableBoolean cancel_oper = new MutableBoolean(false);
	/**
	 * In microseconds, the unit of MediaExtractor sample times.
	 */
	private static final int PREV_NEXT_JUMP_TIME = 40*1000; //40ms
	
	
	private void SetHandler(Handler h,String pathStr){
		mHandler=h;			
		mPathStr = pathStr;
	}
	
	/**
	 * Sets the cancel flag and closes the dialog if it is still up. The try keeps a dialog whose
	 * window is already gone from throwing.
	 */
	protected void onCancelled() {
		cancel_oper.setBoolean(true);
		try {
			if(dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {}
	}
	
	protected void onPostExecute(Void result){
		try {
			if(dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {}
		super.onPostExecute(result);
	}
	
	/**
	 * Runs on the main thread before doInBackground and shows a spinning dialog that cannot be
	 * cancelled.
	 */
	protected void onPreExecute() {
		dialog = new ProgressDialog(CaptureActivity.this);
		dialog.setTitle(getString(R.string.in_processing));
		dialog.setMessage(getString(R.string.please_wait));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Native frame-rate probe on the same path. A value of 0 or less means no result is
			// posted.
			double tmp_fps=getFps(mPathStr);
			mCodecDetecter = new MediaExtractor();
			try {
				mCodecDetecter.setDataSource(mPathStr);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			long microDuration=0;
			int totalCount=mCodecDetecter.getTrackCount();
			// The duration is read from each track until a video track is found. It ends as the
			// video track's duration, or the last track's when none is video.
			for (int i = 0; i < totalCount; i++) {
				MediaFormat format=mCodecDetecter.getTrackFormat(i);
				microDuration = format.getLong(android.media.MediaFormat.KEY_DURATION);
				String mime=format.getString(MediaFormat.KEY_MIME);
				if (mime.startsWith("video/")) {
					mCodecDetecter.selectTrack(i);
					break;
				}
			}
			// Seeking to the duration with SEEK_TO_PREVIOUS_SYNC lands on the last keyframe at or
			// before the end.
			mCodecDetecter.seekTo(microDuration, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
			long currentSampleTime = mCodecDetecter.getSampleTime();
			long result_microSeconds=microDuration;
			// A sample time of 0 means the last keyframe is the first one. In that case, or when
			// it lies within 40 ms of the start, the gap stays the full duration.
			if (currentSampleTime!=0) {
				if (currentSampleTime-PREV_NEXT_JUMP_TIME>=0) {
					mCodecDetecter.seekTo(currentSampleTime-PREV_NEXT_JUMP_TIME, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
					long prevSampleTime = mCodecDetecter.getSampleTime();
					result_microSeconds=currentSampleTime-prevSampleTime;					
				}
			}			
			
			mCodecDetecter.release();
			mCodecDetecter=null;
			// If fps or the gap is not positive, nothing is posted and the view keeps its previous
			// loop count.
			if (tmp_fps>0 && result_microSeconds>0) {
				long round_fps=Math.round(tmp_fps)+3;
				double keyinterval_in_seconds=result_microSeconds/1000000.0;
				double result_frame_count = (round_fps)*keyinterval_in_seconds;
				double round_result_frame_count=Math.ceil(result_frame_count)+3;
				int resultFrameCount=(int) round_result_frame_count;
				Message msg = mHandler.obtainMessage();
			    Bundle b = new Bundle();							
				b.putString("type", "VideoCheckFinished");	
				b.putInt("iframeInterval", resultFrameCount);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
			
		} 
		catch (NullPointerException e) {			
			// A NullPointerException in the probe posts VideoCheckFailed, and the handler's branch
			// for that type does nothing.
			Message msg = mHandler.obtainMessage();
		    Bundle b = new Bundle();							
			b.putString("type", "VideoCheckFailed");	
			msg.setData(b);
			mHandler.sendMessage(msg);						
		} 	
		try {
			if(dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {}
		
		return null;
	}	
}
}
