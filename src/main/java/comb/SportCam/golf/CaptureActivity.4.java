package comb.SportCam.golf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import comb.SportCam.R;
import comb.gui.CustomRangeSeekBar;
import comb.gui.CustomVideoView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CaptureActivity extends Activity implements View.OnClickListener,
        View.OnTouchListener

{	
	static Vector<String> vec_path = new Vector<String>();

	public static ArrayList<rectangle> storeforrectangle = null;
	public static ArrayList<storepoints> storeforcircle = null;
	public static ArrayList<storepointsforline> storeforline = null;

	public static ArrayList<Integer> colorforcircle = null;
	public static ArrayList<Integer> colorforrectangle = null;
	public static ArrayList<Integer> colorforline = null;

	public static List<Pair<Path, Integer>> paths = null;
	public static ArrayList<Pair<ArrayList<Point>, Integer>> path_points = null;
	public static ArrayList<Pair<Integer, Integer>> path_offsets = null;
	public static ArrayList<String> delete = new ArrayList<String>();
	Button cancel, save, draw, flip, colorbutton, record, move, zoom, done,
			list, voice, undo;
	Button btn_pause, btn_play;
	LinearLayout layout_play, layout_pause;
	LinearLayout bottomalignment, backlayout;
	boolean stopflag = false;
	Button clearall;
	ImageButton btn_draw, btn_color, btn_move, btn_undo, btn_undo_all;
	ImageButton btn_draw_circle, btn_draw_free, btn_draw_line, btn_draw_rect;
	ImageButton btn_next, btn_prev;
	ToggleButton btn_video_drawing, btn_video_extract, btn_video_panorama;
	EfficientAdapther adopter;
	Chronometer chronometer;
	private String filename;
	ListView lv;
	LinearLayout mContent;
	CustomRangeSeekBar<Long> mCustomRangeSeekBar;
	long mRangeMax;
	long mRangeMin;
	TextView mTitleView;
	CustomVideoView mVideoView;
	MultitouchView multitouchview;
	MediaRecorder recorder;
	database sdb;
	TextView start;
	TextView startTime;
	PopupWindow mDrawSelectPopup = null;
	int length = 0;
	private VideoCheckAsyncTask mVideoCheckAsyncTask = null;
	private int mVideoEditMode = 0;
	private int mLastDrawingShape = 0;

	@Override
	public void onClick(View v) {

		int tmpid = v.getId();
		if (tmpid == R.id.video_edit_extract_button) {
			// The full, untrimmed range ends 250000 microseconds (0.25 s) before the reported
			// duration; a 10 s clip gives 9750000. The range fields are compared against this
			// value to tell whether the user moved either range end.
			long tmpLongVal = mVideoView.getMicroDuration() - 250000;
			// The mode switch is silent only when nothing is drawn and the range is still the full
			// untrimmed one. Anything else goes through the confirmation dialog, because a
			// confirmed switch discards the drawings. The size checks dereference the static
			// lists, so these lists must already be created when this handler runs.
			if (storeforcircle.size() <= 0
					&& storeforrectangle.size() <= 0
					&& storeforline.size() <= 0
					&& path_points.size() <= 0
					&& path_offsets.size() <= 0
					&& mRangeMin == 0
					&& mRangeMax == tmpLongVal) {
				// Mode 0 is extraction, 1 is drawing and 2 is panorama. The save button branches
				// on this value, so it must be set before the user can press save.
				mVideoEditMode = 0;
				// Every drawing flag is cleared, so no shape tool stays armed while the drawing
				// toolbar is hidden.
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
				// The seek bar is set back to a 0 to 100 placeholder scale. The task started below
				// then reloads the file.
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
				// A new task is created on each switch because an AsyncTask instance can be
				// executed only once. Reusing the old field value would throw.
				mVideoCheckAsyncTask = new VideoCheckAsyncTask();
				mVideoCheckAsyncTask.SetHandler(MultiPurposeActivityHander, filename);
				mVideoCheckAsyncTask.execute();


			} else {
				String msg_string = this.getString(R.string.video_edit_shift_without_saving);
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

				alt_bld.setMessage(msg_string)
						.setCancelable(false)
						.setPositiveButton(this.getString(R.string.str_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// Confirming the switch drops every drawn shape, colour
										// and path, in memory and on disk. The colour lists are
										// cleared twice, and the second clear has no effect.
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
										// The undo history is cleared together with the shapes. If
										// it were left, a later undo would point at entries that
										// no longer exist.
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

										// When the user declines, the toggle state is restored.
										// Extraction stays checked only if neither of the other
										// two modes is checked, so the toggles do not show a mode
										// that is not active.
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
			// This uses the same untouched-state test as the extraction button. See the note on
			// the 250000 offset there.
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
				// This re-arms the last chosen shape tool: 1 is circle, 2 is rectangle, 3 is line
				// and 4 is free drawing. Any other value, including the initial 0, falls back to
				// circle.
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
				// The drawing overlay is sized to the shrunken video area, so that touch
				// coordinates line up with the displayed frame.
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
										// In this confirmed path the stored drawings are kept,
										// unlike in the extraction and panorama paths. Only the
										// tool flags are reset here.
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
										// When the user declines, drawing mode stays checked only
										// if neither of the other modes is checked.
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
				// mVideoEditMode is set to 2 before the SDK check. On API levels below 18 the
				// warning is shown, but the mode value still changes while the UI is not switched.
				mVideoEditMode = 2;
				temp.storingflagForline = false;
				temp.storingflagForcircle = false;
				temp.storingflagForrectangle = false;
				temp.flagforrectangle = false;
				temp.flagforcircle = false;
				temp.flagforline = false;
				temp.freedrawing = false;
				temp.flagformove = false;
				// Panorama mode needs API level 18 or higher. Below that level only a warning
				// dialog is shown.
				int version = Build.VERSION.SDK_INT;
				if (version < 18) {
					this.alert_ok_dialog(getString(R.string.jellybean_4_3_warning));
				} else {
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
										// As in the direct path, the mode is set before the
										// version gate. On old devices the drawings are kept,
										// because all the clearing happens inside the else branch.
										mVideoEditMode = 2;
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
											// The overlay is redrawn so that the cleared shapes
											// disappear at once.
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
										// When the user declines, panorama stays checked only if
										// neither of the other modes is checked.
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
			// tmpLongVal is the full-range end, used below to detect a range the user has not
			// changed.
			long tmpLongVal = mVideoView.getMicroDuration() - 250000;
			if (mVideoEditMode == 0 || mVideoEditMode == 1) {
				// A range shorter than 1000000 microseconds (1 s) is rejected. For example, a 0.8
				// s selection shows the failure dialog and nothing is saved.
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
					ExecuteDrawingCutting();

				} else {
					String title_string = this
							.getString(R.string.section_has_been_set);
					String msg_string = this.getString(R.string.save_section_info);

					// The range bounds are in microseconds. Integer division truncates them to
					// whole seconds, so 2500000 shows as 2 seconds.
					int tmpSeconds = (int) (mRangeMin / 1000000);
					String startTime = ConvertSecondsToString(tmpSeconds);

					tmpSeconds = (int) (mRangeMax / 1000000);
					String endTime = ConvertSecondsToString(tmpSeconds);

					String timeString = String.format("%s ~ %s", startTime,
							endTime);
					// The message resource is a format string that takes the "start ~ end" text.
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
				// Panorama preview has the same minimum length of one second.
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

											// Argument 0 selects the 5x3 layout and argument 1
											// selects the 3x5 layout. Each matches the label on
											// its button.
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
			// Move mode is turned off, so touches after the shape picker opens draw instead of
			// dragging.
			temp.flagformove = false;
			multitouchview.invalidate();
			int tmp_height = mVideoView.getShrinkedHeight();
			int tmp_width = mVideoView.getShrinkedWidth();
			FrameLayout.LayoutParams pContentLayoutParam = new FrameLayout.LayoutParams(
					tmp_width, tmp_height);
			mContent.setLayoutParams(pContentLayoutParam);

			showSelectDiagramPopup(this);
		} else if (tmpid == R.id.btn_draw_circle) {
			// The chosen shape is recorded so that re-entering drawing mode restores it. Exactly
			// one shape flag is left true.
			mLastDrawingShape = 1;
			temp.storingflagForline = false;
			temp.storingflagForcircle = false;
			temp.storingflagForrectangle = false;

			temp.flagforrectangle = false;
			temp.flagforcircle = true;
			temp.flagforline = false;
			temp.freedrawing = false;
			temp.flagformove = false;
			// The draw button icon is replaced to show the selected shape. The pressed state must
			// be added before the empty default state, because a StateListDrawable uses the first
			// state that matches.
			StateListDrawable states = new StateListDrawable();
			Resources res = getResources();
			states.addState(
					new int[]{android.R.attr.state_pressed},
					res.getDrawable(R.drawable.sub_menu_circle_h));
			states.addState(
					new int[]{},
					res.getDrawable(R.drawable.sub_menu_circle_n));

			btn_draw.setImageDrawable(states);
			// This button lives inside the shape popup. It assumes showSelectDiagramPopup has
			// created mDrawSelectPopup, otherwise the dismiss call fails on null.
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

			// Unlike the mode buttons, this test checks each list for null before reading its
			// size.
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
										// Result code 10000 is returned both after confirmation
										// and when nothing needs confirming.
										setResult(10000, i);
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
				setResult(10000, i);
				finish();
			}
		} else if (tmpid == R.id.rec) {
			showCustomAlert();
			done.setVisibility(View.VISIBLE);
			done.setClickable(true);
			record.setVisibility(View.INVISIBLE);
			record.setClickable(false);
			chronometer.setTextSize(20);
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
			// The chronometer starts before recording begins, so the shown time can run slightly
			// ahead of the recording.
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
			// The playback position is saved before playback callbacks are removed, so the
			// position is captured at the moment recording stops.
			temp.oneverysecond = mVideoView.getCurrentPosition();
			mTitleView.removeCallbacks(onEverySecond);
			chronometer.stop();
			// The recorder is stopped and then released. It cannot be reused after release, so the
			// next recording must create a new one.
			recorder.stop();
			recorder.release();
			addRecordingToMediaLibrary();
		} else if (tmpid == R.id.list) {
			File f = new File(
					Environment.getExternalStorageDirectory(),
					"VideoRecord10");
			temp.slist.clear();
			// The cursor is never closed here. The second column (index 1) is read as an int for
			// each row.
			Cursor c = sdb.fetch();
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					int time = c.getInt(1);
					temp.slist.add(time);
				}
			}
			// listFiles can return null even when the directory exists, for example on an I/O
			// error, and the loop below would then throw. The vec_path list is only cleared when
			// the directory exists, so otherwise the paths from the previous listing remain.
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
				// After a stop the video has to be loaded again. After a pause, playback resumes
				// from where it was.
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
				// The per-second update is removed before it is posted, so repeated play presses
				// never leave two update loops running.
				mTitleView.postDelayed(onEverySecond, 1);
				btn_pause.setVisibility(View.VISIBLE);
				btn_play.setVisibility(View.GONE);

				layout_pause.setVisibility(View.VISIBLE);
				layout_play.setVisibility(View.GONE);
			} else if (tmpid == R.id.btn_pause) {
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
				if (temp.flagformove) {
					temp.flagformove = false;
				} else {
					temp.flagformove = true;
				}
				multitouchview.invalidate();

			} else if (tmpid == R.id.undo_button) {
				try {
					// temp.delete is the undo history: its last entry names the kind of shape
					// added most recently. On an empty history, get(-1) throws and the catch below
					// ignores it, so undo does nothing.
					String deleteitem = temp.delete
							.get(temp.delete.size() - 1);

					// The shape and its colour are removed as a pair, so that each stored shape
					// stays aligned by index with its colour.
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
						// A freehand stroke is stored in three parallel lists: paths, path_points
						// and path_offsets. All three must lose their last element together. The
						// history entry is removed only when a path existed.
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
					// This clears everything, including the files on disk, and cannot be undone.
					// Any exception is ignored, and the overlay is still redrawn below.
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
}
