/*
 * Plays one media file inside a SurfaceView using two worker threads. One thread decodes the video
 * track with MediaCodec onto the view's Surface; the other decodes the audio track into an
 * AudioTrack. Public methods never decode anything themselves. They write integer state codes into
 * the threads, and each thread's loop reads its own state on every pass and runs the matching
 * branch: first-frame priming, idle pause, clock-paced playback, keyframe or exact-frame seeking,
 * single-frame stepping, or range restart and finish. The threads share outer fields for seek
 * targets, clock bases and last timestamps. Callers set the path and both listeners before
 * prepared(), which waits for a surface.
 */
package comb.gui;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The view owns both worker threads and implements the holder callback. Surface creation and
 * destruction reach the threads only through mIsSurfaceCreated, surfaceHolder and the two
 * activation flags, which the threads read on their own schedule.
 */
public class CustomVideoView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Number of times start_runnable re-posts itself, 100 ms apart, while no surface holder
     * exists. The check runs before the increment, so mStartWait walks from 0 to 30 and at most 31
     * re-posts follow the first post, about 3.2 seconds in all. The counter is never reset, so a
     * later prepared() call gets one attempt that no longer re-posts.
     */
    public static final int BAD_INIT_LOOP_MAX = 30;

    /**
     * State codes stored in each thread's mPlayerState; the run loops branch on them on every
     * pass. With INIT, the video thread decodes up to its first frame, renders it and drops to
     * PAUSE, while the audio thread moves to PAUSE at once.
     */
    public static final int PLAYER_INIT = 0;

    /**
     * No run-loop branch handles this code, so a thread in this state idles in 5 ms sleeps. It is
     * also the one request that the video thread's setPlayerState accepts as given while
     * COMPLETED, instead of turning it into a restart seek.
     */
    public static final int PLAYER_BEFORE_SEEKING = 19;

    /**
     * Settled states: PAUSE idles, START plays with clock pacing, and COMPLETED waits after the
     * range end or stream end. The two PAUSED_PREV/NEXT_RUNNING codes make the video thread step
     * one frame backward or forward; the audio thread treats both as PAUSE.
     */
    public static final int PLAYER_PAUSE = 13;
    public static final int PLAYER_COMPLETED = 14;
    public static final int PLAYER_PAUSED_PREV_RUNNING = 22;
    public static final int PLAYER_PAUSED_NEXT_RUNNING = 23;
    /**
     * Seeking codes. IFRAME seeking renders every frame from the nearest sync sample until one
     * lands within 5 ms of the sync time. PFRAME seeking decodes from a sync sample but renders
     * only the frame just before the target. The PAUSED or RUNNING prefix records whether the
     * thread was paused or completed when the seek was requested. The FINAL variants come from
     * seekMode FINAL_SEEKING.
     */
    public static final int PLAYER_PAUSED_IFRAME_SEEKING = 25;
    public static final int PLAYER_START = 12;
    public static final int PLAYER_PAUSED_PFRAME_SEEKING = 27;
    public static final int PLAYER_PAUSED_PFRAME_FINAL_SEEKING = 28;

    public static final int PLAYER_RUNNING_IFRAME_SEEKING = 32;
    public static final int PLAYER_RUNNING_PFRAME_SEEKING = 33;
    public static final int PLAYER_RUNNING_PFRAME_FINAL_SEEKING = 34;

    /**
     * Set by pframe_seekTo when autoStart or autoFinish is true. Both seek to the frame before the
     * target. RESTARTING then resumes playback in START, and FINISHING parks the thread in
     * COMPLETED.
     */
    public static final int PLAYER_RANGE_PFRAME_SEEKING_AND_RESTARTING = 40;
    public static final int PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING = 42;

    private static final String TAG = CustomVideoView.class.getSimpleName();
    /**
     * Microseconds (0.25 s) before the end of the duration at which playback counts as finished
     * and a forward step is refused. Example: with a duration of 10,000,000 µs, any frame at
     * 9,750,000 µs or later switches the thread to COMPLETED.
     */
    public static final int END_STREAM_SAFE_TIME = 250000;
    /**
     * Gates nearly every debug log. prepared() sets it to false, which silences logging from then
     * on unless something sets it again. The video thread's log for a timed-out range-finish
     * dequeue does not check it.
     */
    public static boolean CUSTOM_VIDEO_VIEW_DEBUG = true;
    /**
     * seekMode values for pframe_seekTo. FINAL_SEEKING selects the *_PFRAME_FINAL_SEEKING states;
     * any other value, including FIRST_OR_KEEP_SEEKING_SEEKING, selects the plain PFRAME seeking
     * states.
     */
    public static final int FINAL_SEEKING = 0;
    public static final int FIRST_OR_KEEP_SEEKING_SEEKING = 1;
    public static final int NEXT_RUNNING_SLOW_SPEED = 2;
    /**
     * Microseconds subtracted from a seek target before the extractor seeks to the previous sync
     * sample, so the sync search starts before the target. Example: a target of 1,000,000 µs seeks
     * to the last sync at or before 980,000 µs. Targets under 20,000 µs clamp to 0 and then aim at
     * the frame at 0.
     */
    private static final int PREV_NEXT_JUMP_TIME = 20000;
    /**
     * Tolerance in microseconds used by the video range-restart branch: a decoded frame is
     * accepted when its timestamp is no more than 50,000 µs past the searched frame. Example: a
     * searched frame at 960,000 µs accepts any frame up to 1,010,000 µs.
     */
    public static final int LG_PANTECH_AUDIO_START_MARGIN = 50000;
    private String mVideoPath = null;
    /**
     * Current worker threads. resumePlayback and start_runnable may replace them with new
     * instances, and stopPlayback nulls them after a successful join.
     */
    private VideoPlayerThread mVideoPlayer = null;
    private AudioPlayerThread mAudioPlayer = null;
    /**
     * Loop guards that the worker threads read on every pass. stopPlayback and surfaceDestroyed
     * clear them so the loops end, and every thread creation sets them back to true before calling
     * start().
     */
    private boolean VideoThreadActivation = false;
    private boolean AudioThreadActivation = false;
    /**
     * Latest holder from a surface callback. It stays null until the first callback; prepared()
     * and start_runnable test it before creating threads. surfaceDestroyed also assigns it, so it
     * is not cleared when the surface goes away.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * startDecoderTime minus the last presentation time, in ms. Both threads write it at the end
     * of each pass and on every seek or step, and it is read only in debug logs.
     */
    private long diff = 0;
    /**
     * Wall-clock ms at which paced playback last restarted. Each playback branch compares wall
     * time elapsed since this value with media time elapsed since startDecoderTime. It is reset on
     * start, seek and step, and whenever an output timestamp goes backward.
     */
    private long videoStartRealTime;
    private long audioStartRealTime;
    /**
     * Retry counter for start_runnable. It only grows, so the retry budget is spent once per view.
     */
    private int mStartWait = 0;
    /**
     * Both locks are created in the constructors. video_lock is taken only when WITHOUT_LOCK_TEST
     * is false, which with its fixed value never happens. The audio loop takes audio_lock on every
     * pass without condition.
     */
    private Lock video_lock = null;
    /**
     * Presentation time of the last decoded video output, in µs. A new output earlier than this
     * marks a backward jump, which resets videoStartRealTime so pacing restarts from the current
     * moment.
     */
    private long video_lastPresentationTimeUs;

    private Lock audio_lock = null;
    private long audio_lastPresentationTimeUs;

    /**
     * Target of a backward step: the sample time just before the frame shown when the step began.
     * It is found by an extractor scan and then matched against the decoder output.
     */
    private long prev_seeking_time = 0;
    private long next_seeking_time = 0;


    /**
     * Per-track targets of an exact-frame seek: the last extractor sample time strictly below the
     * requested time, or 0 when the request is under 20 ms. Only the decoded output whose
     * timestamp equals this value is kept.
     */
    private long pframe_video_seeking_time = 0;
    private long pframe_audio_seeking_time =0;

    /**
     * Video size and frame rate posted by the video thread through CustomVideoViewHander.
     * onMeasure uses the size; 0 means no size is known yet, and the measure spec then decides
     * alone.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mVideoFPS = 0;
    /**
     * Formatted size text. It is an empty string when the size is unknown or zero.
     */
    private String mStrVideoFileSize = "";
    /**
     * Size set by the last onMeasure, after the aspect correction.
     */
    private int mShrinkedHeight = 0;
    private int mShrinkedWidth = 0;
    private boolean mAutoPlay = false;
    private long min_time = 0;
    private long max_time = 0;
    /**
     * True between surfaceCreated and surfaceDestroyed. The video thread waits on it before
     * configuring its decoder.
     */
    private boolean mIsSurfaceCreated = false;
    /**
     * Requested seek positions in µs. pframe_seekTo writes them, and the seeking branches of the
     * run loops read them on their next pass.
     */
    private long mVideoSeekTime = 0;
    private long mAudioSeekTime = 0;
    /**
     * Fixed at true, which turns off every video_lock call in the video thread.
     */
    private boolean WITHOUT_LOCK_TEST = true;
    /**
     * Both listeners are called from the worker threads with no null check, so both must be set
     * before prepared(). Their callbacks run on those worker threads, not on the UI thread.
     */
    private CustomVideoViewOnPreparedListener mPreparedListener = null;
    private CustomVideoViewPlayEventListener mEventListener = null;

    /**
     * Registers the view as its own surface callback and creates the locks. No thread exists until
     * prepared() runs with a holder available.
     */
    public CustomVideoView(Context context) {
        super(context);
        this.getHolder().addCallback(this);
        video_lock = new ReentrantLock();
        audio_lock = new ReentrantLock();
        this.mVideoWidth = 0;
        this.mVideoHeight = 0;
    }

    /**
     * Inflation constructor with the same setup as the single-argument one.
     */
    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.getHolder().addCallback(this);
        video_lock = new ReentrantLock();
        audio_lock = new ReentrantLock();
        this.mVideoWidth = 0;
        this.mVideoHeight = 0;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original checked exception propagates
        // unchanged. The RuntimeException return type only lets callers write throw
        // rethrowUnchecked(e), so the compiler sees that branch as ending.
        throw (T) thrown;
    }

    /**
     * Logs both threads' state codes at error level, but only while debug logging is on.
     */
    public void debug_print_playstate(){
        if(mVideoPlayer!=null && CUSTOM_VIDEO_VIEW_DEBUG)
            Log.e(TAG, String.format("mVideoPlayer.mPlayerState = %d", mVideoPlayer.mPlayerState));
        if(mAudioPlayer!=null && CUSTOM_VIDEO_VIEW_DEBUG)
            Log.e(TAG, String.format("mAudioPlayer.mPlayerState = %d", mAudioPlayer.mPlayerState));
    }

    public void setOnPreparedListener(CustomVideoViewOnPreparedListener tmpListener) {
        this.mPreparedListener = tmpListener;
    }

    public void setPlayEventListener(CustomVideoViewPlayEventListener tmpListener) {
        this.mEventListener = tmpListener;
    }

    /**
     * Must be set before prepared(). Each thread reads it once when its run starts, so a later
     * change affects only threads created afterwards.
     */
    public void setVideoPath(String path) {
        mVideoPath = path;
    }

    /**
     * Return the size chosen by the last onMeasure; both are 0 before the first measure.
     */
    public int getShrinkedHeight() {
        return mShrinkedHeight;
    }

    public int getShrinkedWidth() {
        return mShrinkedWidth;
    }

    /**
     * Return values from the last videoinfo message, all 0 before it arrives. The frame rate is -1
     * when the format has no frame rate.
     */
    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoFPS() {
        return mVideoFPS;
    }

    /**
     * Empty until the video thread has posted its videoinfo message.
     */
    public String getVideoFileSizeString() {
        return mStrVideoFileSize;
    }

    /**
     * Requests START on both threads. A thread that is currently COMPLETED does not take START;
     * its setPlayerState launches a range-restart seek to its range minimum instead.
     */
    public void initialiStart() {
        if (mVideoPlayer != null)
            mVideoPlayer.setPlayerState(PLAYER_START);
        if (mAudioPlayer != null)
            mAudioPlayer.setPlayerState(PLAYER_START);
    }

    /**
     * Range bounds are in µs and stored separately in each thread. The audio thread is skipped
     * when it found no audio track. The maximum must be set before playing, because playback marks
     * COMPLETED as soon as a frame reaches it, and its default is 0.
     */
    public void setMicroRangeMinTime(long tmpTime) {
        if (mVideoPlayer != null)
            mVideoPlayer.setMicroRangeMinTime(tmpTime);
        if (mAudioPlayer != null && mAudioPlayer.IsTrackExist())
            mAudioPlayer.setMicroRangeMinTime(tmpTime);
    }

    public void setMicroRangeMaxTime(long tmpTime) {
        if (mVideoPlayer != null)
            mVideoPlayer.setMicroRangeMaxTime(tmpTime);
        if (mAudioPlayer != null && mAudioPlayer.IsTrackExist())
            mAudioPlayer.setMicroRangeMaxTime(tmpTime);
    }

    /**
     * True only when both threads exist, have left their run loops and have released their codecs.
     * A missing thread of either kind makes it false.
     */
    public boolean isCompleted() {
        return mVideoPlayer != null && mVideoPlayer.IsCompleted()
                && mAudioPlayer != null && mAudioPlayer.IsCompleted();
    }

    /**
     * True when every thread that has a track has finished its run; a missing thread counts as
     * ready. A thread that has not yet finished its track scan reports a track, because
     * isTrackExist starts as true.
     */
    public boolean isReadyToStartState() {
        boolean isReady = true;
        if (mVideoPlayer != null && mVideoPlayer.IsTrackExist()) {
            if (mVideoPlayer.IsCompleted() == false)
                isReady = false;
        }
        if (mAudioPlayer != null && mAudioPlayer.IsTrackExist()) {
            if (mAudioPlayer.IsCompleted() == false)
                isReady = false;
        }
        return isReady;
    }

    /**
     * Asks the video thread, so the threads must already exist.
     */
    public boolean hasValidSurface() {
        return mVideoPlayer.hasValidSurface();
    }

    /**
     * Starts the threads once a surface holder exists, or polls for one through start_runnable.
     * When the threads already exist, the call becomes resumePlayback. It also turns debug logging
     * off for all instances. Nothing happens while no path is set.
     */
    public void prepared() {
        CUSTOM_VIDEO_VIEW_DEBUG=false;
        if(mVideoPath!=null) {
            if (surfaceHolder == null) {
                // No holder yet: start_runnable retries every 100 ms within the BAD_INIT_LOOP_MAX
                // budget.
                this.postDelayed(start_runnable, 100);
            } else if (mVideoPlayer == null) {
                if (CUSTOM_VIDEO_VIEW_DEBUG)
                    Log.d(TAG, "start() Threads");
                // The activation flag is set before start(), so the new thread's loop condition is
                // already true on its first check. Both threads begin in INIT: the video thread
                // primes and shows the first frame, and then both wait in PAUSE.
                VideoThreadActivation = true;
                mVideoPlayer = new VideoPlayerThread(surfaceHolder.getSurface(), this);
                mVideoPlayer.setPlayerState(PLAYER_INIT);
                mVideoPlayer.start();
                AudioThreadActivation = true;
                mAudioPlayer = new AudioPlayerThread(this);
                mAudioPlayer.setPlayerState(PLAYER_INIT);
                mAudioPlayer.start();
            } else {
                if (CUSTOM_VIDEO_VIEW_DEBUG)
                    Log.d(TAG, "start() resumePlayback()");
                resumePlayback();
            }
        }
    }

    /**
     * Steps the video one frame backward. It does nothing while either activation flag is off,
     * while any thread is seeking, when the current frame is at or below the range minimum, or
     * unless the video state is PAUSE, COMPLETED or START. The audio thread's state is not changed
     * here.
     */
    public void prev(){
        if(VideoThreadActivation && AudioThreadActivation){
            if(!isSeeked()){
                if(mVideoPlayer!=null){
                    long tmpMin = mVideoPlayer.getMicroRangeMinTime();
                    long tmpPos = mVideoPlayer.getCurrentMicroPosition();
                    // Example: with a range minimum of 2,000,000 µs, a current frame at 2,000,000
                    // µs ends the call. Before any frame has been decoded the position reads 0, so
                    // with the default minimum of 0 the call also ends here.
                    if(tmpPos <= tmpMin)
                        return;
                    // Only settled states are accepted, so a step cannot overwrite a seek that is
                    // still in progress.
                    if (mVideoPlayer.getPlayerState() == PLAYER_PAUSE || mVideoPlayer.getPlayerState() == PLAYER_COMPLETED || mVideoPlayer.getPlayerState() == PLAYER_START) {
                        if (WITHOUT_LOCK_TEST == false) video_lock.lock();
                        mVideoPlayer.prev();
                        if (WITHOUT_LOCK_TEST == false) video_lock.unlock();
                    }
                }
                if(mAudioPlayer!=null){
                    mAudioPlayer.IsTrackExist();
                }
            }
        }
    }

    /**
     * Steps the video one frame forward under the same guards as prev(), except for the bound: the
     * current frame must be strictly before the range maximum. With the default maximum of 0 this
     * never holds, so a range must be set first.
     */
    public void next(){
        if(VideoThreadActivation && AudioThreadActivation){
            if(!isSeeked()){
                if(mVideoPlayer!=null){
                    long tmpMax = mVideoPlayer.getMicroRangeMaxTime();
                    long tmpPos = mVideoPlayer.getCurrentMicroPosition();
                    if(tmpPos < tmpMax) {
                        if (mVideoPlayer.getPlayerState() == PLAYER_PAUSE || mVideoPlayer.getPlayerState() == PLAYER_COMPLETED || mVideoPlayer.getPlayerState() == PLAYER_START) {
                            if (WITHOUT_LOCK_TEST == false) video_lock.lock();
                            mVideoPlayer.next();
                            if (WITHOUT_LOCK_TEST == false) video_lock.unlock();
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests PAUSE, which the run loops see on their next pass, so a branch already in progress
     * finishes first. A thread that is COMPLETED starts a range-restart seek through
     * setPlayerState instead of pausing.
     */
    public void pausePlayback() {
        if (CUSTOM_VIDEO_VIEW_DEBUG)
            Log.d(TAG, "pausePlayback()");
        if (mVideoPlayer != null)
            mVideoPlayer.setPlayerState(PLAYER_PAUSE);
        if (mAudioPlayer != null && mAudioPlayer.IsTrackExist())
            this.mAudioPlayer.setPlayerState(PLAYER_PAUSE);
    }

    /**
     * Polls for the surface holder, re-posting itself every 100 ms within the BAD_INIT_LOOP_MAX
     * budget, then creates both threads in INIT exactly as prepared() does. If the threads already
     * exist, it does nothing.
     */
    final Runnable start_runnable = new Runnable() {
        @Override
        public void run() {
            if(surfaceHolder ==null) {
                if(mStartWait <= BAD_INIT_LOOP_MAX) {
                    mStartWait=mStartWait+1;
                    CustomVideoView.this.postDelayed(start_runnable, 100);
                }
            }
            else if(mVideoPlayer == null)
            {
                VideoThreadActivation = true;
                mVideoPlayer = new VideoPlayerThread(surfaceHolder.getSurface(), CustomVideoView.this);
                mVideoPlayer.setPlayerState(PLAYER_INIT);
                mVideoPlayer.start();
                AudioThreadActivation = true;
                mAudioPlayer = new AudioPlayerThread(CustomVideoView.this);
                mAudioPlayer.setPlayerState(PLAYER_INIT);
                mAudioPlayer.start();
            }
        }
    };

    /**
     * Continues playback. If the video thread is paused or completed, it either rebuilds both
     * threads, when the last output carried end of stream, or realigns the audio extractor with
     * the video extractor and sets both to START. If there is no video thread, it builds new
     * threads directly in START when isReadyToStartState allows.
     */
    public void resumePlayback() {
        if (CUSTOM_VIDEO_VIEW_DEBUG)
            Log.d(TAG, "resumePlayback()");
        if (mVideoPlayer != null) {
            if (mVideoPlayer.getPlayerState() == PLAYER_PAUSE || mVideoPlayer.getPlayerState() == PLAYER_COMPLETED) {

                // info is the video thread's shared BufferInfo, so its flags describe that
                // thread's last output dequeue; it is null before decoding has begun.
                MediaCodec.BufferInfo tmpInfo = mVideoPlayer.getBufferInfo();
                if(tmpInfo !=null){
                    int flags = tmpInfo.flags;
                    // The INIT and playback branches leave the run loop when an output carries end
                    // of stream, so such a thread cannot be resumed. The old threads are stopped
                    // and joined first, then new threads replace both references and start from
                    // INIT.
                    if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                            Log.e(TAG, "already finished!");
                        stopPlayback();
                        VideoThreadActivation = true;
                        mVideoPlayer = new VideoPlayerThread(surfaceHolder.getSurface(), CustomVideoView.this);
                        mVideoPlayer.setPlayerState(PLAYER_INIT);
                        mVideoPlayer.start();
                        AudioThreadActivation = true;
                        mAudioPlayer = new AudioPlayerThread(CustomVideoView.this);
                        mAudioPlayer.setPlayerState(PLAYER_INIT);
                        mAudioPlayer.start();
                        return;
                    }
                }
                // Video extractor position in µs, or 0 if the extractor throws. After the
                // extractor has run out it reports -1, which becomes 0 ms in the division below.
                // Example: 12,345,678 µs becomes a 12,345 ms audio seek.
                long currentVideoExtractionTime = mVideoPlayer.getCurrentExtractorTime();
                if(mAudioPlayer.IsTrackExist()){
                    // The audio seekTo moves the audio state to an IFRAME seeking code, but the
                    // setPlayerState(PLAYER_START) below overwrites it. Only the new extractor
                    // position and clock base from the seek remain.
                    mAudioPlayer.seekTo((int)(currentVideoExtractionTime / 1000));
                }
                mVideoPlayer.setPlayerState(PLAYER_START);
                if(mAudioPlayer.IsTrackExist()){
                    mAudioPlayer.setPlayerState(PLAYER_START);
                }
            }
        } else {
            // With no video thread, this holds when no audio thread exists or the audio thread has
            // finished. The new threads start directly in START and skip first-frame priming.
            if (isReadyToStartState()) {
                VideoThreadActivation = true;
                mVideoPlayer = new VideoPlayerThread(surfaceHolder.getSurface(), CustomVideoView.this);
                mVideoPlayer.setPlayerState(PLAYER_START);
                mVideoPlayer.start();
                AudioThreadActivation = true;
                mAudioPlayer = new AudioPlayerThread(CustomVideoView.this);
                mAudioPlayer.setPlayerState(PLAYER_START);
                mAudioPlayer.start();
            }
        }
    }

    /**
     * Clears both activation flags first so each loop ends at its next check, then interrupts each
     * thread to cut short any sleep, and joins audio before video. A reference is nulled only
     * after its join returns; if the calling thread is interrupted during a join, that reference
     * stays set.
     */
    public void stopPlayback() {
        AudioThreadActivation = false;
        VideoThreadActivation = false;
        if (CUSTOM_VIDEO_VIEW_DEBUG)
            Log.d(TAG, "stopPlayback()");
        if (mAudioPlayer != null) {
            mAudioPlayer.interrupt();
            try {
                mAudioPlayer.join();
                mAudioPlayer = null;
                if (CUSTOM_VIDEO_VIEW_DEBUG)
                    Log.d(TAG, "mAudioPlayer = null");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.interrupt();
            try {
                mVideoPlayer.join();
                mVideoPlayer = null;
                if (CUSTOM_VIDEO_VIEW_DEBUG)
                    Log.d(TAG, "mVideoPlayer = null");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports only the video state; the audio thread's state is not consulted.
     */
    public boolean isPlaying() {
        if (mVideoPlayer != null) {
            if (mVideoPlayer.getPlayerState() == PLAYER_START)
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * Duration of the video track in ms, cast to int; -1 without a video thread, and 0 until the
     * thread has read the track format.
     */
    public int getDuration() {
        if (mVideoPlayer != null) {
            return (int) mVideoPlayer.duration;
        }
        return -1;
    }

    /**
     * Same duration in µs, without truncation.
     */
    public long getMicroDuration() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.microDuration;
        }
        return -1;
    }
    /**
     * Delegates to the video thread. With no thread it reports true, so a missing player counts as
     * still busy.
     */
    public boolean isSeekingNotFinished() {
        if (mVideoPlayer != null)
            return mVideoPlayer.isSeekingNotFinished();
        return true;
    }

    /**
     * True when any existing thread is in a seeking state, and also true when neither thread
     * exists. The audio thread counts its prev/next stepping states as seeking, while the video
     * thread does not.
     */
    public boolean isSeeked() {
        boolean isSeeked = true;
        if (mVideoPlayer != null && mAudioPlayer!=null) {
            boolean vSeeked = mVideoPlayer.IsInSeeking();
            boolean aSeeked = mAudioPlayer.IsInSeeking();
            if(!vSeeked && !aSeeked)
                isSeeked = false;
        }
        else if(mVideoPlayer != null){
            isSeeked = mVideoPlayer.IsInSeeking();
        }
        else if(mAudioPlayer!=null){
            isSeeked = mAudioPlayer.IsInSeeking();
        }
        return isSeeked;
    }

    /**
     * Position of the last rendered video frame in ms: 0 before the thread has its BufferInfo, and
     * -1 without a video thread.
     */
    public int getCurrentPosition() {
        if (mVideoPlayer != null)
            return mVideoPlayer.getCurrentPosition();
        return -1;
    }

    public long getCurrentMicroPosition() {
        if (mVideoPlayer != null)
            return mVideoPlayer.getCurrentMicroPosition();
        return -1;
    }

    /**
     * Always 0.
     */
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * Overrides MAX_LOOP in both threads, which bounds every scan and every decode-until-found
     * loop. Each decode pass can wait up to 10 ms for input plus 10 ms for output, so the value
     * also limits how long a seek can hold a thread.
     */
    public void setLoopCount(int interval) {
        if (mVideoPlayer != null)
            mVideoPlayer.setLoopCount(interval);
        if (mAudioPlayer != null)
            mAudioPlayer.setLoopCount(interval);
    }

    /**
     * Moves both threads into a state that no run-loop branch handles, so they idle. Unlike other
     * requests, it does not trigger a restart on a completed video thread, but a completed audio
     * thread still restarts.
     */
    public void setBeforeSeeking() {
        if (mVideoPlayer != null)
            mVideoPlayer.setPlayerState(PLAYER_BEFORE_SEEKING);
        if (mAudioPlayer != null && mAudioPlayer.IsTrackExist())
            mAudioPlayer.setPlayerState(PLAYER_BEFORE_SEEKING);
    }

    /**
     * Forwards to pframe_seekTo; both threads must exist.
     */
    public void seekTo(int seekMode, int msec, boolean autoStart, boolean autoFinish) {
        mVideoPlayer.getMicroDuration();
        pframe_seekTo(seekMode, msec, autoStart, autoFinish);
    }

    /**
     * msec is in milliseconds. Each thread converts it to µs, stores the target and picks its
     * seeking state, and its run loop performs the seek on its next pass. autoStart takes
     * precedence over autoFinish. The audio thread is skipped when it has no audio track.
     */
    public void pframe_seekTo(int seekMode, int msec, boolean autoStart, boolean autoFinish) {
        mVideoPlayer.getMicroDuration();
        mVideoPlayer.pframe_seekTo(seekMode, msec, autoStart, autoFinish);
        if (mAudioPlayer.IsTrackExist())
            mAudioPlayer.pframe_seekTo(seekMode, msec, autoStart, autoFinish);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only records the holder; size changes are not passed on to the threads.
        this.surfaceHolder = holder;
        if (CUSTOM_VIDEO_VIEW_DEBUG)
            Log.d(TAG, "surfaceChanged()");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        if (CUSTOM_VIDEO_VIEW_DEBUG)
            Log.d(TAG, "surfaceCreated()");
        // Adds this view as a callback again each time a surface is created.
        this.getHolder().addCallback(this);
        mIsSurfaceCreated = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Keeps the holder reference and clears the surface flag. Both threads have their loop
        // flags cleared and are interrupted, but the call does not wait for them, and the thread
        // references stay set.
        this.surfaceHolder = holder;
        mIsSurfaceCreated = false;
        if (CUSTOM_VIDEO_VIEW_DEBUG)
            Log.d(TAG, "surfaceDestroyed()");
        if (mVideoPlayer != null) {
            this.VideoThreadActivation = false;
            this.mVideoPlayer.interrupt();
        }
        if (mAudioPlayer != null) {
            this.AudioThreadActivation = false;
            this.mAudioPlayer.interrupt();
        }
    }

    /**
     * Starts from the default size for each spec. Once a video size is known, it shrinks the
     * height or the width so that the video keeps its aspect ratio inside both. Example: a
     * 1920x1080 video measured at width 1080 gets height 1080*1080/1920 = 607 with integer
     * division.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            if (mVideoWidth * height  > mVideoHeight * width) {
                height = mVideoHeight * width / mVideoWidth;
            } else if (mVideoWidth * height  < mVideoHeight * width) {
                width = mVideoWidth * height / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
        // Stored for getShrinkedWidth and getShrinkedHeight.
        mShrinkedHeight = height;
        mShrinkedWidth = width;
    }

    /**
     * Returns a readable size for a local file or an http(s) URL. For URLs it connects and reads
     * the Content-Length, which is -1 when unknown and then yields an empty string. A missing file
     * or a failed connection also yields an empty string. Units are binary and the value is
     * truncated.
     */
    public String getVideoFileSizeString(String fileName) {
        double fileSize = 0;
        String strFileSize = "";
        // Any occurrence of the scheme text in the string counts, not only a prefix.
        if (fileName.indexOf("http://") >= 0 || fileName.indexOf("https://") >= 0) {
            try {
                URL url = new URL(fileName);
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();
                fileSize = urlConnection.getContentLength();
                if (urlConnection instanceof HttpURLConnection) {
                    ((HttpURLConnection) urlConnection).disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            File file = new File(fileName);
            if (file.exists()) {
                fileSize = file.length();
            }
        }
        // The thresholds are strict, so exactly 1024 bytes prints as "1024 Byte". Example:
        // 5,500,000 bytes is cast to int and divided to 5371, then to 5, giving "5 MB".
        if (fileSize > 1024 * 1024) {
            int tempFileSize = (int) fileSize / 1024 / 1024;
            strFileSize = String.format("%d MB", tempFileSize);
        } else if (fileSize > 1024) {
            int tempFileSize = (int) fileSize / 1024;
            strFileSize = String.format("%d KB", tempFileSize);
        } else if (fileSize > 0) {
            int tempFileSize = (int) fileSize;
            strFileSize = String.format("%d Byte", tempFileSize);
        } else {
            strFileSize = String.format("");
        }
        return strFileSize;
    }

    /**
     * Created on the thread that builds the view, so handleMessage runs there. The video thread
     * posts a videoinfo bundle to it, so the size fields and setFixedSize are updated on the
     * view's thread rather than on the worker thread. Every message must carry a type string.
     */
    final Handler CustomVideoViewHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String StrMsg = msg.getData().getString("type");
            if (StrMsg.compareTo("videoinfo") == 0) {
                int tmpWidth = msg.getData().getInt("width");
                int tmpHeight = msg.getData().getInt("height");
                int tmpFPS = msg.getData().getInt("fps");
                mVideoWidth = tmpWidth;
                mVideoHeight = tmpHeight;
                mVideoFPS = tmpFPS;
                mStrVideoFileSize = msg.getData().getString("byte");

                // Sets the surface buffer to the video's pixel size. surfaceHolder is non-null
                // here, because the threads that send this message are created only after a holder
                // exists.
                surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
            }
        }
    };

    /**
     * Decodes and renders the video track. The public methods only change this thread's fields,
     * and run() acts on those changes on its next pass.
     */
    private class VideoPlayerThread extends Thread {
        private MediaExtractor extractor;
        private MediaCodec video_decoder;
        private MediaCodec.BufferInfo info;
        private Surface surface;
        private boolean mIsPrepared;
        /**
         * Duration of the video track in ms and µs. These are read from each track format during
         * the scan and keep the video track's values because the scan stops there.
         */
        private long duration;
        private long microDuration;
        /**
         * Pass limit for every scan and decode loop in this thread; setLoopCount can change it.
         */
        private int MAX_LOOP = 120;
        /**
         * Extractor sample time in ms at the last clock reset. Playback waits while the media time
         * elapsed since this value is ahead of the wall time elapsed since videoStartRealTime.
         */
        long startDecoderTime = 0;
        public boolean mIsCompleted = false;
        /**
         * Timestamp in µs of the frame most recently released for rendering; the position getters
         * read it.
         */
        private long currentDisplayTime = 0;
        /**
         * Starts true and becomes false only after run() finds no video track or cannot
         * configure its decoder.
         */
        private boolean isTrackExist = true;
        /**
         * Playback range in µs. Playback completes when a frame reaches the maximum, prev and next
         * refuse to cross the bounds, and a completed thread restarts from the minimum.
         */
        private long mMicroRangeMinTime = 0;
        private long mMicroRangeMaxTime = 0;
        private int mPlayerState = PLAYER_INIT;
        /**
         * Set once the extractor returns no more data; while it is set, no input is queued. Seeks
         * and prev() clear it.
         */
        private boolean mIsEOS = false;
        private CustomVideoView mCustomVideoView;
        /**
         * The surface is captured once here; this thread never picks up a later surface.
         */
        public VideoPlayerThread(Surface surface, CustomVideoView tmpmCustomVideoView) {
            this.surface = surface;
            mIsPrepared = false;
            mCustomVideoView = tmpmCustomVideoView;
        }

        public int getPlayerState()
        {
            return mPlayerState;
        }

        public void setLoopCount(int state)
        {
            MAX_LOOP = state;
        }

        /**
         * A COMPLETED thread discards any requested state except BEFORE_SEEKING and starts a
         * range-restart seek to its range minimum, converted to ms. Example: a minimum of
         * 2,500,000 µs gives a 2500 ms restart. START and NEXT_RUNNING reset the pacing clock from
         * the extractor, so they require run() to have created it.
         */
        public void setPlayerState(int state) {

            if (getPlayerState() == PLAYER_COMPLETED && state != PLAYER_BEFORE_SEEKING) {
                long minTime = getMicroRangeMinTime();
                pframe_seekTo(FIRST_OR_KEEP_SEEKING_SEEKING, (int) (minTime / 1000), true, false);
            }
            else{
                if(state == PLAYER_START || state == PLAYER_PAUSED_NEXT_RUNNING) {
                    startDecoderTime = extractor.getSampleTime() / 1000;
                    videoStartRealTime = System.currentTimeMillis();
                }
                mPlayerState = state;
            }
        }

        /**
         * Returns the BufferInfo the loop reuses for every dequeue, so its fields describe the
         * last output dequeue; it is null until run() begins decoding.
         */
        public MediaCodec.BufferInfo getBufferInfo() {
            return info;
        }
        public boolean IsTrackExist() {
            return isTrackExist;
        }

        public boolean IsCompleted() {
            return mIsCompleted;
        }

        public boolean hasValidSurface() {
            if (surface != null)
                return surface.isValid();
            else
                return false;
        }

        /**
         * Only the IFRAME and PFRAME seeking codes count; stepping and range states do not.
         */
        public boolean IsInSeeking(){
            boolean isSeeking = false;
            if (mPlayerState == PLAYER_PAUSED_IFRAME_SEEKING || mPlayerState == PLAYER_RUNNING_IFRAME_SEEKING ||
                    mPlayerState == PLAYER_PAUSED_PFRAME_SEEKING || mPlayerState == PLAYER_PAUSED_PFRAME_FINAL_SEEKING ||
                    mPlayerState == PLAYER_RUNNING_PFRAME_SEEKING || mPlayerState == PLAYER_RUNNING_PFRAME_FINAL_SEEKING)
                isSeeking = true;
            return isSeeking;
        }

        /**
         * True for every state other than PAUSE, START, the two stepping states and COMPLETED.
         * This includes INIT, BEFORE_SEEKING and both range states.
         */
        public boolean isSeekingNotFinished() {
            if (mPlayerState != CustomVideoView.PLAYER_PAUSE && mPlayerState != CustomVideoView.PLAYER_START
                    && mPlayerState != CustomVideoView.PLAYER_PAUSED_PREV_RUNNING && mPlayerState != CustomVideoView.PLAYER_PAUSED_NEXT_RUNNING
                    && mPlayerState != CustomVideoView.PLAYER_COMPLETED)
                return true;
            else
                return false;
        }

        public void pausePlayback() {

        }

        public void resumePlayback() {

        }

        public long getMicroDuration() {
            return   microDuration;
        }

        public void setMicroRangeMinTime(long tmpTime) {
            mMicroRangeMinTime = tmpTime;
        }

        public void setMicroRangeMaxTime(long tmpTime) {
            mMicroRangeMaxTime = tmpTime;
        }

        public long getMicroRangeMinTime() {
            return mMicroRangeMinTime;
        }

        public long getMicroRangeMaxTime() {
            return mMicroRangeMaxTime;
        }

        /**
         * Extractor sample time in µs; an IllegalStateException gives 0.
         */
        public long getCurrentExtractorTime(){
            long tmpTime=0;
            try{
                tmpTime=extractor.getSampleTime();
            }catch(IllegalStateException e){

            }
            return tmpTime;
        }

        /**
         * currentDisplayTime in ms, or 0 while no BufferInfo exists yet.
         */
        public int getCurrentPosition() {
            int tmpTime=0;
            if(info !=null)
                tmpTime = (int)(currentDisplayTime / 1000);
            return tmpTime;
        }

        public long getCurrentMicroPosition(){
            long tmpTime=0;
            if(info !=null)
                tmpTime = currentDisplayTime;
            return tmpTime;
        }

        /**
         * Resets the clock base, clears the end-of-stream flag and switches to backward stepping;
         * the run loop does the actual work. Returns 0 when the thread is active; otherwise it
         * returns -1 and changes nothing.
         */
        public int prev(){
            int result = -1;
            if(VideoThreadActivation == true){
                startDecoderTime = extractor.getSampleTime() / 1000;
                videoStartRealTime = System.currentTimeMillis();
                diff = startDecoderTime - (video_lastPresentationTimeUs / 1000);
                mIsEOS = false;
                mPlayerState = PLAYER_PAUSED_PREV_RUNNING;
                if(VideoThreadActivation == true)
                    result = 0;
            }
            return result;
        }

        /**
         * Same as prev() for forward stepping, except that mIsEOS is left as it is.
         */
        public int next(){
            int result = -1;
            if(VideoThreadActivation == true){
                startDecoderTime = extractor.getSampleTime() / 1000;
                videoStartRealTime = System.currentTimeMillis();
                diff = startDecoderTime - (video_lastPresentationTimeUs / 1000);
                if (CUSTOM_VIDEO_VIEW_DEBUG)
                    Log.d(TAG, "set PLAYER_PAUSED_NEXT_RUNNING");
                mPlayerState = PLAYER_PAUSED_NEXT_RUNNING;
                if(VideoThreadActivation == true)
                    result = 0;
            }
            return result;
        }



        /**
         * Keyframe seek. Moves the extractor to the closest sync sample to msec, makes that
         * sample's time the new clock base, and picks a paused or running IFRAME seeking state
         * from the current state. The run loop then renders frames until one lands within 5 ms of
         * that sync time. Extractor errors are swallowed, and the state is assigned last, so an
         * error leaves it unchanged.
         */
        public void seekTo(int msec) {
            try {
                if (CUSTOM_VIDEO_VIEW_DEBUG)
                    Log.e(TAG, "video_seeked = true");
                if (CUSTOM_VIDEO_VIEW_DEBUG)
                    Log.d(TAG, "SampleTime Before SeekTo : " + extractor.getSampleTime() / 1000);
                extractor.seekTo(msec * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                if (CUSTOM_VIDEO_VIEW_DEBUG)
                    Log.d(TAG, "SampleTime After SeekTo : " + extractor.getSampleTime() / 1000);
                startDecoderTime = extractor.getSampleTime() / 1000;
                videoStartRealTime = System.currentTimeMillis();
                diff = startDecoderTime - (video_lastPresentationTimeUs / 1000);


                if (mPlayerState == PLAYER_PAUSE || mPlayerState == PLAYER_COMPLETED) {
                    mIsEOS = false;
                    mPlayerState = PLAYER_PAUSED_IFRAME_SEEKING;
                } else {
                    mIsEOS = false;
                    mPlayerState = PLAYER_RUNNING_IFRAME_SEEKING;
                }

                if (CUSTOM_VIDEO_VIEW_DEBUG)
                    Log.d(TAG, "SeekTo with diff : " + diff);
            } catch (IllegalStateException e) {

            }
        }

        /**
         * Exact-frame seek request. Records the target in µs, resets the clock base from the
         * current extractor position, and picks the state. autoStart gives range restart;
         * otherwise autoFinish gives range finish; otherwise the current paused-or-completed
         * versus running state, together with seekMode, picks one of four PFRAME codes. The state
         * is unchanged when the extractor is absent or throws.
         */
        public void pframe_seekTo(int seekMode, int msec, boolean autoStart, boolean autoFinish) {

            if (CUSTOM_VIDEO_VIEW_DEBUG)
                Log.d(TAG, "SeekTo Requested to : " + msec);
            if (extractor != null) {
                long currentSampleTime = msec * 1000L;
                mVideoSeekTime = currentSampleTime;

                try {
                    startDecoderTime = extractor.getSampleTime() / 1000;
                } catch (IllegalStateException e) {
                    return;
                }

                videoStartRealTime = System.currentTimeMillis();
                diff = startDecoderTime - (video_lastPresentationTimeUs / 1000);
                if (CUSTOM_VIDEO_VIEW_DEBUG)
                    Log.d(TAG, "SeekTo with diff : " + diff);
                if (autoStart == true) {
                    mIsEOS = false;
                    mPlayerState = PLAYER_RANGE_PFRAME_SEEKING_AND_RESTARTING;
                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                        Log.e("VideoPlayerThread", "PLAYER_RANGE_PFRAME_SEEKING_AND_RESTARTING");
                } else if(autoFinish == true) {
                    mIsEOS = false;
                    mPlayerState = PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING;
                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                        Log.e("VideoPlayerThread", "PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING");
                }
                else {
                    if (mPlayerState == PLAYER_PAUSE || mPlayerState == PLAYER_COMPLETED) {
                        mIsEOS = false;
                        if (seekMode == FINAL_SEEKING) {
                            mPlayerState = PLAYER_PAUSED_PFRAME_FINAL_SEEKING;
                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                Log.e("VideoPlayerThread", "PLAYER_PAUSED_PFRAME_FINAL_SEEKING");
                        } else {
                            mPlayerState = PLAYER_PAUSED_PFRAME_SEEKING;
                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                Log.e("VideoPlayerThread", "PLAYER_PAUSED_PFRAME_SEEKING");
                        }
                    } else {
                        mIsEOS = false;
                        if (seekMode == FINAL_SEEKING) {
                            mPlayerState = PLAYER_RUNNING_PFRAME_FINAL_SEEKING;
                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                Log.e("VideoPlayerThread", "PLAYER_RUNNING_PFRAME_FINAL_SEEKING");
                        } else {
                            mPlayerState = PLAYER_RUNNING_PFRAME_SEEKING;
                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                Log.e("VideoPlayerThread", "PLAYER_RUNNING_PFRAME_SEEKING");
                        }
                    }
                }
            }
        }

        int calculateMAxFrameSeekingDistance(int width, int height, int fps){

            return 0;
        }

        /**
         * Opens the file, picks the first video track, configures its decoder on the captured
         * surface, and reports size, frame rate and file size to the view's handler. It then
         * announces readiness and loops while active, running one state branch per pass. After the
         * loop it reports completion and releases the decoder and extractor.
         */
        @Override
        public void run() {
            MediaFormat format = null;
            extractor = new MediaExtractor();

            try {
                // An IOException is only printed; the track scan still runs on this extractor.
                extractor.setDataSource(mVideoPath);
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            extractor.getTrackCount();


            for (int i = 0; i < extractor.getTrackCount(); ++i) {
                format = extractor.getTrackFormat(i);
                this.duration = format.getLong(MediaFormat.KEY_DURATION) / 1000;
                this.microDuration = format.getLong(MediaFormat.KEY_DURATION);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Only the first track whose MIME type starts with video/ is used; the scan stops
                // there.
                if (mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    try {
                        video_decoder = MediaCodec.createDecoderByType(mime);
                    } catch (IOException e) {
                        // A failure to create the codec ends the thread with the original
                        // IOException.
                        throw rethrowUnchecked(e);
                    }
                    int surfaceWaitLoopCount = 0;
                    boolean isValid = false;
                    // Busy-waits until the surface has been created.
                    while( (mIsSurfaceCreated == false) && isValid==false && surfaceWaitLoopCount < 10){
                    }
                    // Configuration errors of either kind are caught and followed by a 500 ms
                    // sleep; the unconfigured decoder is then released and dropped, so the thread
                    // ends through the no-decoder path below instead of starting it.
                    try {
                        video_decoder.configure(format, surface, null, 0);
                        isValid = true;
                    } catch (IllegalArgumentException e) {
                        try {
                            surfaceWaitLoopCount++;
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    } catch (IllegalStateException e) {
                        try {
                            surfaceWaitLoopCount++;
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (isValid == false) {
                        video_decoder.release();
                        video_decoder = null;
                    }

                    try{
                        Thread.sleep(500);
                    }catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Width and height come from the container's track format, not from the
                    // decoder's output format.
                    int videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                    int videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                    // -1 marks a format without a frame rate, because getInteger throws when the
                    // key is missing.
                    int fps = -1;
                    try {
                        fps = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    } catch (Exception e) {

                    }
                    // Computed on this worker thread, so an http(s) size lookup delays the start
                    // of decoding rather than the UI.
                    String fileSizeString = getVideoFileSizeString(mVideoPath);
                    Message msg = CustomVideoViewHander.obtainMessage();

                    Bundle b = new Bundle();
                    b.putString("type", "videoinfo");
                    b.putInt("width", videoWidth);
                    b.putInt("height", videoHeight);
                    b.putInt("fps", fps);
                    b.putString("byte", fileSizeString);
                    msg.setData(b);
                    CustomVideoViewHander.sendMessage(msg);
                    break;
                }
            }

            // A null decoder means no video track was found or its decoder could not be
            // configured. The else branch then only clears isTrackExist, and no listener is
            // called.
            if (video_decoder != null) {
                isTrackExist = true;
                video_decoder.start();
                videoStartRealTime = System.currentTimeMillis();

                ByteBuffer[] video_inputBuffers = video_decoder.getInputBuffers();
                ByteBuffer[] video_outputBuffers = video_decoder.getOutputBuffers();
                // One BufferInfo serves every dequeue for the life of the thread.
                info = new MediaCodec.BufferInfo();
                mIsEOS = false;
                mIsPrepared = true;
                mIsCompleted = false;

                // Called on this worker thread once the decoder has started; from here the
                // listener's commands reach a running loop.
                mPreparedListener.OnPrepared(mCustomVideoView);
                // loop_count is shared by all branches and reset before each scan; every inner
                // loop is bounded by it against MAX_LOOP.
                int loop_count = 0;
                int bad_init_loop_count = 0;
                // Completion is reported once each time the player settles in COMPLETED.
                boolean completionReported = false;
                // Each pass runs exactly one state branch and then recomputes diff. A break out of
                // this loop leads to the completion and release code after it.
                while (VideoThreadActivation) {
                    if (Thread.interrupted())
                        break;

                    if (WITHOUT_LOCK_TEST == false) video_lock.lock();
                    if (mPlayerState != PLAYER_COMPLETED) completionReported = false;
                    // Primes the display: feeds at most one sample per pass and renders the first
                    // decoded frame, then switches to PAUSE so the first picture stays on screen.
                    if (mPlayerState == PLAYER_INIT) {
                        if (!mIsEOS) {
                            int inIndex = video_decoder.dequeueInputBuffer(10000);
                            if (inIndex >= 0) {
                                ByteBuffer buffer = video_inputBuffers[inIndex];
                                int sampleSize = extractor.readSampleData(buffer, 0);
                                if (sampleSize < 0) {
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("VideoPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                                    mIsEOS = true;
                                } else {
                                    video_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                    extractor.advance();
                                }
                            }
                        }
                        int outIndex = video_decoder.dequeueOutputBuffer(info, 10000);
                        // A timestamp below the previous output means playback jumped backward, so
                        // the wall-clock base restarts. On a dequeue timeout, info keeps its
                        // earlier values, so the check compares the same values again.
                        if (info.presentationTimeUs < video_lastPresentationTimeUs)
                            videoStartRealTime = System.currentTimeMillis();
                        switch (outIndex) {
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.d("VideoPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED");
                                video_outputBuffers = video_decoder.getOutputBuffers();
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.d("VideoPlayerThread", "New format " + video_decoder.getOutputFormat());
                                break;
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.d("VideoPlayerThread", "dequeueOutputBuffer timed out!");
                                bad_init_loop_count++;
                                break;
                            default:
                                ByteBuffer buffer = video_outputBuffers[outIndex];
                                video_lastPresentationTimeUs = info.presentationTimeUs;
                                video_decoder.releaseOutputBuffer(outIndex, true);
                                mPlayerState = PLAYER_PAUSE;
                                break;
                        }
                        // End of stream at this stage leaves the run loop, so the thread completes
                        // without ever leaving INIT.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                Log.d("VideoPlayerThread", "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                            if (WITHOUT_LOCK_TEST == false) video_lock.unlock();
                            break;
                        }
                    }
                    else if (mPlayerState == PLAYER_PAUSE) {
                        try {
                            sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            if (WITHOUT_LOCK_TEST == false) video_lock.unlock();
                            break;
                        }
                    } else if (mPlayerState == PLAYER_PAUSED_PFRAME_SEEKING || mPlayerState == PLAYER_RUNNING_PFRAME_SEEKING) {

                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                            Log.d("VideoPlayerThread", "PLAYER_RUNNING_PFRAME_SEEKING or PLAYER_PAUSED_PFRAME_SEEKING");

                        // Flushing drops queued input and pending output from before the seek, so
                        // the next output comes from the new position.
                        video_decoder.flush();

                        long currentSampleTime = mVideoSeekTime;
                        long seekTime = currentSampleTime - PREV_NEXT_JUMP_TIME;
                        if(seekTime < 0) seekTime = 0;
                        long tmpSampleTime;
                        try {
                            extractor.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            tmpSampleTime=extractor.getSampleTime();
                            loop_count = 0;
                        } catch (IllegalStateException e) {
                            return;
                        }

                        // Example with samples every 33,333 µs and the only sync at 0: a target of
                        // 100,000 advances through 33,333, 66,666 and 99,999, records 99,999 and
                        // stops at 133,332. The sync sample itself is never recorded. The scan
                        // also stops after MAX_LOOP advances, keeping the last time recorded.
                        while (tmpSampleTime < currentSampleTime && loop_count <= MAX_LOOP) {
                            loop_count++;
                            extractor.advance();
                            try {
                                tmpSampleTime=extractor.getSampleTime();
                            } catch (IllegalStateException e) {
                                return;
                            }
                            if (tmpSampleTime < currentSampleTime) {
                                pframe_video_seeking_time = tmpSampleTime;
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.e(TAG, String.format("pframe_video_seeking_time = %d", pframe_video_seeking_time));
                            }
                        }

                        // Rewinds the extractor to the same sync so that phase two decodes from
                        // there. A negative seek time means the target was under 20 ms, and the
                        // frame at 0 becomes the one to show.
                        seekTime = currentSampleTime - PREV_NEXT_JUMP_TIME;
                        try {
                            if(seekTime < 0) {
                                seekTime = 0;
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.e(TAG, String.format("pframe_video_seeking_time = %d", pframe_video_seeking_time));
                                pframe_video_seeking_time = 0;
                            }
                            extractor.seekTo(seekTime , MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            loop_count = 0;
                        } catch (IllegalStateException e) {
                            return;
                        }

                        // Ends when the thread reaches PAUSE, START, a FINAL seek or range finish,
                        // or after MAX_LOOP passes of up to 20 ms each. A newer FINAL or
                        // range-finish request written by another thread therefore stops this
                        // loop, and the outer loop serves that request on its next pass.
                        while (mPlayerState != PLAYER_PAUSE && mPlayerState != PLAYER_START
                                && mPlayerState != PLAYER_PAUSED_PFRAME_FINAL_SEEKING && mPlayerState != PLAYER_RUNNING_PFRAME_FINAL_SEEKING
                                && mPlayerState != PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING && loop_count <= MAX_LOOP) {
                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                Log.d(TAG, "seeking");
                            loop_count++;
                            if (!mIsEOS) {
                                int inIndex = video_decoder.dequeueInputBuffer(10000);
                                if (inIndex >= 0) {
                                    ByteBuffer buffer = video_inputBuffers[inIndex];
                                    int sampleSize = extractor.readSampleData(buffer, 0);
                                    if (sampleSize < 0) {
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.d("VideoPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                                        mIsEOS = true;
                                    } else {
                                        video_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                        extractor.advance();
                                    }
                                }
                            }

                            int outIndex = video_decoder.dequeueOutputBuffer(info, 10000);
                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                Log.e(TAG, "getSampleTime() : " + extractor.getSampleTime() + "   info.presentationTimeU : " + info.presentationTimeUs);

                            if (info.presentationTimeUs < video_lastPresentationTimeUs)
                                videoStartRealTime = System.currentTimeMillis();
                            switch (outIndex) {
                                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("VideoPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED");
                                    video_outputBuffers = video_decoder.getOutputBuffers();
                                    break;
                                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("VideoPlayerThread", "New format " + video_decoder.getOutputFormat());
                                    break;
                                case MediaCodec.INFO_TRY_AGAIN_LATER:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("VideoPlayerThread", "dequeueOutputBuffer timed out!");
                                    break;
                                default:
                                    ByteBuffer buffer = video_outputBuffers[outIndex];
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.v(TAG, String.format("outputBuffers presentationTimeUs=%d, pframe_video_seeking_time=%d",info.presentationTimeUs, pframe_video_seeking_time));
                                    video_lastPresentationTimeUs = info.presentationTimeUs;
                                    // Only the frame matching the scanned timestamp is rendered;
                                    // earlier frames are released unrendered. Both PFRAME seeking
                                    // codes settle in PAUSE, a range-restart code set meanwhile
                                    // settles in START, and range finish leaves the state alone.
                                    if (info.presentationTimeUs == pframe_video_seeking_time) {
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.e("VideoPlayerThread", "#######################################found");
                                        video_decoder.releaseOutputBuffer(outIndex, true);
                                        currentDisplayTime = info.presentationTimeUs;
                                        if (mPlayerState == PLAYER_PAUSED_PFRAME_SEEKING || mPlayerState == PLAYER_RUNNING_PFRAME_SEEKING) {
                                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                                Log.e("VideoPlayerThread", "PLAYER_PAUSE");
                                            mPlayerState = PLAYER_PAUSE;
                                        }
                                        else if (mPlayerState == PLAYER_PAUSED_PFRAME_FINAL_SEEKING || mPlayerState == PLAYER_RUNNING_PFRAME_FINAL_SEEKING) {
                                            mPlayerState = PLAYER_PAUSE;
                                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                                Log.e("VideoPlayerThread", "PLAYER_PAUSE");
                                        } else if(mPlayerState != PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING) {
                                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                                Log.e("VideoPlayerThread", "PLAYER_START");
                                            mPlayerState = PLAYER_START;
                                        }
                                    } else {
                                        video_decoder.releaseOutputBuffer(outIndex, false);
                                    }
                                    break;
                            }
                        }

                    } else if (mPlayerState == PLAYER_PAUSED_PFRAME_FINAL_SEEKING || mPlayerState == PLAYER_RUNNING_PFRAME_FINAL_SEEKING) {
                        video_decoder.flush();

                        long currentSampleTime = mVideoSeekTime;
                        long seekTime = currentSampleTime - PREV_NEXT_JUMP_TIME;
                        if(seekTime < 0) seekTime = 0;
                        long tmpSampleTime;
                        try {
                            extractor.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            tmpSampleTime=extractor.getSampleTime();
                            loop_count = 0;
                        } catch (IllegalStateException e) {
                            return;
                        }

                        while (tmpSampleTime < currentSampleTime && loop_count <= MAX_LOOP) {
                            loop_count++;
                            extractor.advance();
                            try {
                                tmpSampleTime=extractor.getSampleTime();
                            } catch (IllegalStateException e) {
                                return;
                            }
                            if (tmpSampleTime < currentSampleTime) {
                                pframe_video_seeking_time = tmpSampleTime;
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.e(TAG, String.format("pframe_video_seeking_time = %d", pframe_video_seeking_time));
                            }
                        }

                        seekTime = currentSampleTime - PREV_NEXT_JUMP_TIME;
                        try {
                            if(seekTime < 0) {
                                seekTime = 0;
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.e(TAG, String.format("pframe_video_seeking_time = %d", pframe_video_seeking_time));
                                pframe_video_seeking_time = 0;
                            }
                            extractor.seekTo(seekTime , MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            loop_count = 0;
                        } catch (IllegalStateException e) {
                            return;
                        }

                        // Unlike the PFRAME branch, a range request arriving meanwhile does not
                        // stop this loop; only PAUSE, START or the pass limit does.
                        while (mPlayerState != PLAYER_PAUSE && mPlayerState != PLAYER_START && loop_count <= MAX_LOOP) {
                            loop_count++;
                            if (!mIsEOS) {
                                int inIndex = video_decoder.dequeueInputBuffer(10000);
                                if (inIndex >= 0) {
                                    ByteBuffer buffer = video_inputBuffers[inIndex];
                                    int sampleSize = extractor.readSampleData(buffer, 0);
                                    if (sampleSize < 0) {
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.d("VideoPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                                        mIsEOS = true;
                                    } else {
                                        video_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                        extractor.advance();
                                    }
                                }
                            }

                            int outIndex = video_decoder.dequeueOutputBuffer(info, 10000);
                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                Log.e(TAG, "getSampleTime() : " + extractor.getSampleTime() + "   info.presentationTimeU : " + info.presentationTimeUs);

                            if (info.presentationTimeUs < video_lastPresentationTimeUs)
                                videoStartRealTime = System.currentTimeMillis();
                            switch (outIndex) {
                                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("VideoPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED");
                                    video_outputBuffers = video_decoder.getOutputBuffers();
                                    break;
                                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("VideoPlayerThread", "New format " + video_decoder.getOutputFormat());
                                    break;
                                case MediaCodec.INFO_TRY_AGAIN_LATER:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("VideoPlayerThread", "dequeueOutputBuffer timed out!");
                                    break;
                                default:
                                    ByteBuffer buffer = video_outputBuffers[outIndex];
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.v(TAG, String.format("outputBuffers presentationTimeUs=%d, pframe_video_seeking_time=%d",info.presentationTimeUs, pframe_video_seeking_time));
                                    video_lastPresentationTimeUs = info.presentationTimeUs;
                                    if (info.presentationTimeUs == pframe_video_seeking_time) {
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.e("VideoPlayerThread", "#######################################found");
                                        video_decoder.releaseOutputBuffer(outIndex, true);
                                        currentDisplayTime = info.presentationTimeUs;
                                        if (mPlayerState != PLAYER_PAUSED_PFRAME_FINAL_SEEKING && mPlayerState != PLAYER_RUNNING_PFRAME_FINAL_SEEKING) {
                                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                                Log.e("VideoPlayerThread", "PLAYER_START");
                                            mPlayerState = PLAYER_START;
                                        } else {
                                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                                Log.e("VideoPlayerThread", "PLAYER_PAUSE");
                                            mPlayerState = PLAYER_PAUSE;
                                        }
                                    } else {
                                        video_decoder.releaseOutputBuffer(outIndex, false);
                                    }
                                    break;
                            }
                        }

                    } else if (mVideoPlayer != null && mVideoPlayer.getPlayerState() == PLAYER_START
                            && mVideoPlayer.getPlayerState() != PLAYER_COMPLETED
                            && mAudioPlayer != null
                            && (mAudioPlayer.getPlayerState() == PLAYER_START || mAudioPlayer.getPlayerState() == PLAYER_COMPLETED)) {
                        // Feeds at most one sample per pass, then takes at most one output, so
                        // input and output advance together.
                        if (!mIsEOS) {
                            int inIndex = video_decoder.dequeueInputBuffer(10000);
                            if (inIndex >= 0) {
                                ByteBuffer buffer = video_inputBuffers[inIndex];
                                int sampleSize = extractor.readSampleData(buffer, 0);
                                if (sampleSize < 0) {
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("VideoPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                                    mIsEOS = true;
                                } else {
                                    video_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                    extractor.advance();
                                }
                            }
                        }
                        int outIndex = video_decoder.dequeueOutputBuffer(info, 10000);
                        if (info.presentationTimeUs < video_lastPresentationTimeUs)
                            videoStartRealTime = System.currentTimeMillis();

                        switch (outIndex) {
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.d("VideoPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED");
                                video_outputBuffers = video_decoder.getOutputBuffers();
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.d("VideoPlayerThread", "New format " + video_decoder.getOutputFormat());
                                break;
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                break;
                            default:
                                ByteBuffer buffer = video_outputBuffers[outIndex];
                                video_lastPresentationTimeUs = info.presentationTimeUs;
                                if ((mVideoPlayer.getPlayerState() == PLAYER_PAUSED_PFRAME_SEEKING
                                        || mVideoPlayer.getPlayerState() == PLAYER_PAUSED_PFRAME_FINAL_SEEKING
                                        || mVideoPlayer.getPlayerState() == PLAYER_PAUSED_IFRAME_SEEKING)
                                        && Math.abs(info.presentationTimeUs / 1000 - startDecoderTime) < 5) {
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.e("VideoPlayerThread", "video_seeked = false");
                                    mPlayerState = PLAYER_START;
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.e("VideoPlayerThread", "PLAYER_START");
                                }

                                // Pacing compares media time, taken from the extractor's next
                                // sample rather than the frame being shown, with wall time since
                                // the clock base. Example: with startDecoderTime at 2,000 ms, the
                                // extractor at 2,500 ms and a base set 400 ms ago, the loop below
                                // sleeps in 5 ms steps for about 100 ms before rendering.
                                long real_time_from_start = System.currentTimeMillis() - videoStartRealTime;
                                long video_time_from_decoding = extractor.getSampleTime() / 1000 - startDecoderTime;
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.e(TAG, "###play video### duration : " + microDuration + " real_time:" + real_time_from_start + "  video_time:" + video_time_from_decoding + "(" + info.presentationTimeUs / 1000 + "-" + startDecoderTime + ") getSampleTime() : " + extractor.getSampleTime() + "   info.presentationTimeU : " + info.presentationTimeUs);

                                // The wait gives up early when a running seek arrives, so the seek
                                // branch is not held behind a sleeping frame.
                                while (mVideoPlayer.getPlayerState() != PLAYER_RUNNING_IFRAME_SEEKING && mVideoPlayer.getPlayerState() != PLAYER_RUNNING_PFRAME_SEEKING && video_time_from_decoding > System.currentTimeMillis() - videoStartRealTime) {
                                    try {
                                        sleep(5);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }

                                // Rendering happens only after the wait, so the frame appears when
                                // wall time has caught up.
                                video_decoder.releaseOutputBuffer(outIndex, true);
                                currentDisplayTime = info.presentationTimeUs;
                                break;
                        }
                        // The completion checks run after every pass, even one whose dequeue timed
                        // out. Example: a range maximum of 8,000,000 µs completes at the first
                        // frame at or after 8,000,000, and a 10,000,000 µs duration completes at
                        // 9,750,000 at the latest. A maximum left at 0 completes on the first
                        // pass.
                        long tmpMax = mVideoPlayer.getMicroRangeMaxTime();
                        if (info.presentationTimeUs >= tmpMax)
                            mPlayerState = PLAYER_COMPLETED;
                        long tmpDuration = mVideoPlayer.getMicroDuration();
                        if(info.presentationTimeUs >= tmpDuration- END_STREAM_SAFE_TIME)
                            mPlayerState = PLAYER_COMPLETED;
                        // End-of-stream output leaves the run loop, so the thread then reports
                        // completion and releases its codec.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                Log.d("VideoPlayerThread", "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                            if (WITHOUT_LOCK_TEST == false) video_lock.unlock();
                            break;
                        }
                    } else if(mPlayerState == PLAYER_RUNNING_IFRAME_SEEKING || mPlayerState == PLAYER_PAUSED_IFRAME_SEEKING) {
                        if (!mIsEOS) {
                            int inIndex = video_decoder.dequeueInputBuffer(10000);
                            if (inIndex >= 0) {
                                ByteBuffer buffer = video_inputBuffers[inIndex];
                                int sampleSize = extractor.readSampleData(buffer, 0);
                                if (sampleSize < 0) {
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("VideoPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                                    mIsEOS = true;
                                } else {
                                    video_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                    extractor.advance();
                                }
                            }
                        }
                        int outIndex = video_decoder.dequeueOutputBuffer(info, 10000);
                        if (info.presentationTimeUs < video_lastPresentationTimeUs)
                            videoStartRealTime = System.currentTimeMillis();

                        switch (outIndex) {
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.d("VideoPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED");
                                video_outputBuffers = video_decoder.getOutputBuffers();
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.d("VideoPlayerThread", "New format " + video_decoder.getOutputFormat());
                                break;
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.d("VideoPlayerThread", "dequeueOutputBuffer timed out!");
                                break;
                            default:
                                ByteBuffer buffer = video_outputBuffers[outIndex];
                                video_lastPresentationTimeUs = info.presentationTimeUs;
                                if ((mPlayerState == PLAYER_PAUSED_IFRAME_SEEKING || mPlayerState == PLAYER_RUNNING_IFRAME_SEEKING) && Math.abs(info.presentationTimeUs / 1000 - startDecoderTime) < 5) {
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.e("VideoPlayerThread", "video_seeked = false");
                                    if (mPlayerState == PLAYER_PAUSED_IFRAME_SEEKING){
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.e("VideoPlayerThread", "PLAYER_PAUSE");
                                        mPlayerState = PLAYER_PAUSE;
                                    }
                                    else {
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.e("VideoPlayerThread", "PLAYER_START");
                                        mPlayerState = PLAYER_START;
                                    }
                                }
                                video_decoder.releaseOutputBuffer(outIndex, true);
                                currentDisplayTime = info.presentationTimeUs;
                                break;
                        }
                    } else if(mPlayerState == PLAYER_PAUSED_PREV_RUNNING){

                        long currentSampleTime = info.presentationTimeUs;
                        if(currentSampleTime == 0){
                            mPlayerState = PLAYER_PAUSE;
                            mPreparedListener.OnPrevNextSeeked(mCustomVideoView);
                            continue;
                        }

                        long tmpMin = mVideoPlayer.getMicroRangeMinTime();
                        long tmpPos = mVideoPlayer.getCurrentMicroPosition();
                        if(tmpPos <= tmpMin) {
                            mPlayerState = PLAYER_PAUSE;
                            mPreparedListener.OnPrevNextSeeked(mCustomVideoView);
                            continue;
                        }

                        video_decoder.flush();

                        // Scans from the sync before current − 20 ms and records the last sample
                        // before the current frame. Example with samples every 40,000 µs, a sync
                        // at 800,000 and the current frame at 1,000,000: the scan records 800,000
                        // through 960,000 and stops at 1,000,000, so 960,000 is the step target.
                        extractor.seekTo(currentSampleTime - PREV_NEXT_JUMP_TIME, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

                        loop_count = 0;

                        while (extractor.getSampleTime() < currentSampleTime && loop_count <= MAX_LOOP) {

                            // Deactivation during the scan calls the listener and leaves the scan;
                            // the check after the loop then ends the thread.
                            if(VideoThreadActivation==true) {
                                if (extractor.getSampleTime() < currentSampleTime){
                                    prev_seeking_time = extractor.getSampleTime();
                                }
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.i(TAG, "getSampleTime() : " + extractor.getSampleTime());
                                loop_count++;
                                extractor.getSampleTime();
                                extractor.advance();
                            }else{
                                if (WITHOUT_LOCK_TEST == false) video_lock.unlock();
                                mPreparedListener.OnPrevNextSeeked(mCustomVideoView);
                                break;
                            }
                        }
                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                            Log.e(TAG, "currentSampleTime : " + currentSampleTime + " prev seek time : " + prev_seeking_time);

                        if(VideoThreadActivation==false){
                            if (WITHOUT_LOCK_TEST == false) video_lock.unlock();
                            mPreparedListener.OnPrevNextSeeked(mCustomVideoView);
                            break;
                        }
                        // Decodes again from the same sync, discarding frames until the output
                        // timestamp equals the step target, which is the only frame rendered. The
                        // loop also ends after MAX_LOOP passes or on deactivation.
                        video_decoder.flush();
                        extractor.seekTo(currentSampleTime - PREV_NEXT_JUMP_TIME, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        loop_count = 0;
                        while (!(info.presentationTimeUs == prev_seeking_time) && loop_count <= MAX_LOOP && VideoThreadActivation==true) {

                            loop_count++;
                            if (!mIsEOS) {
                                int inIndex = video_decoder.dequeueInputBuffer(10000);
                                if (inIndex >= 0) {
                                    ByteBuffer buffer = video_inputBuffers[inIndex];
                                    int sampleSize = extractor.readSampleData(buffer, 0);
                                    if (sampleSize < 0) {
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.d("VideoPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                                        mIsEOS = true;
                                    } else {
                                        video_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                        extractor.advance();
                                    }
                                }
                            }

                            int outIndex = video_decoder.dequeueOutputBuffer(info, 10000);
                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                Log.d(TAG, "getSampleTime() : " + extractor.getSampleTime() + "   info.presentationTimeU : " + info.presentationTimeUs);

                            if (info.presentationTimeUs < video_lastPresentationTimeUs)
                                videoStartRealTime = System.currentTimeMillis();
                            switch (outIndex) {
                                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("VideoPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED");
                                    video_outputBuffers = video_decoder.getOutputBuffers();
                                    break;
                                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("VideoPlayerThread", "New format " + video_decoder.getOutputFormat());
                                    break;
                                case MediaCodec.INFO_TRY_AGAIN_LATER:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("VideoPlayerThread", "dequeueOutputBuffer timed out!");
                                    break;
                                default:
                                    video_lastPresentationTimeUs = info.presentationTimeUs;
                                    if (info.presentationTimeUs == prev_seeking_time) {
                                        video_decoder.releaseOutputBuffer(outIndex, true);
                                        currentDisplayTime = info.presentationTimeUs;
                                    } else {
                                        video_decoder.releaseOutputBuffer(outIndex, false);
                                    }

                                    break;
                            }
                        }
                        if(VideoThreadActivation==false ) {
                            if (WITHOUT_LOCK_TEST == false) video_lock.unlock();
                            break;
                        }

                        // The listener decides whether stepping continues. False settles in PAUSE;
                        // true leaves PREV_RUNNING set, so the next pass steps back one more
                        // frame. OnPrevNextSeeked follows every step either way.
                        boolean keepStepping = mPreparedListener.OnGetPrevSeekState(mCustomVideoView);
                        if(keepStepping==false) {
                            mPlayerState = PLAYER_PAUSE;
                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                Log.e("VideoPlayerThread", "PLAYER_PAUSE");
                        }

                        mPreparedListener.OnPrevNextSeeked(mCustomVideoView);

                    } else if(mPlayerState == PLAYER_PAUSED_NEXT_RUNNING){

                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                            Log.e("VideoPlayerThread", "SeekTo currentTime to : " + info.presentationTimeUs);
                        long currentSampleTime = info.presentationTimeUs;
                        // Example: a duration of 10,000,000 µs and a frame at 9,800,000 µs give
                        // 10,050,000, which is not below the duration, so the step is refused.
                        if(microDuration <= currentSampleTime + END_STREAM_SAFE_TIME) {

                            mPlayerState = PLAYER_PAUSE;
                            mPreparedListener.OnPrevNextSeeked(mCustomVideoView);

                            continue;
                        }

                        long tmpMax = mVideoPlayer.getMicroRangeMaxTime();
                        long tmpPos = mVideoPlayer.getCurrentMicroPosition();
                        if (tmpPos >= tmpMax) {

                            mPlayerState = PLAYER_PAUSE;
                            mPreparedListener.OnPrevNextSeeked(mCustomVideoView);

                            continue;
                        }
                        if (VideoThreadActivation == false) {
                            if (WITHOUT_LOCK_TEST == false) video_lock.unlock();
                            break;
                        }

                        loop_count = 0;
                        boolean quit_flag = false;
                        // Decodes until one frame comes out, waits until wall time catches up with
                        // media time as in playback, renders that frame and stops. Format and
                        // buffer-change events do not end the loop. A true from OnGetNextSeekState
                        // keeps stepping at roughly real-time speed.
                        while( loop_count <= MAX_LOOP &&  quit_flag==false && VideoThreadActivation==true) {
                            loop_count++;
                            if (!mIsEOS) {
                                int inIndex = video_decoder.dequeueInputBuffer(10000);
                                if (inIndex >= 0) {
                                    ByteBuffer buffer = video_inputBuffers[inIndex];
                                    int sampleSize = extractor.readSampleData(buffer, 0);
                                    if (sampleSize < 0) {
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.d("VideoPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                                        mIsEOS = true;
                                    } else {
                                        video_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                        extractor.advance();
                                    }
                                }
                            }

                            int outIndex = video_decoder.dequeueOutputBuffer(info, 10000);
                            if (info.presentationTimeUs < video_lastPresentationTimeUs)
                                videoStartRealTime = System.currentTimeMillis();

                            switch (outIndex) {
                                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("VideoPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED");
                                    video_outputBuffers = video_decoder.getOutputBuffers();
                                    break;
                                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("VideoPlayerThread", "New format " + video_decoder.getOutputFormat());
                                    break;
                                case MediaCodec.INFO_TRY_AGAIN_LATER:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("VideoPlayerThread", "dequeueOutputBuffer timed out!");
                                    break;
                                default:
                                    video_lastPresentationTimeUs = info.presentationTimeUs;

                                    long video_time_from_decoding_next_seek = extractor.getSampleTime() / 1000 - startDecoderTime;
                                    while (mVideoPlayer.getPlayerState() == PLAYER_PAUSED_NEXT_RUNNING && video_time_from_decoding_next_seek > System.currentTimeMillis() - videoStartRealTime) {
                                        try {
                                            sleep(5);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                            break;
                                        }
                                    }

                                    video_decoder.releaseOutputBuffer(outIndex, true);
                                    currentDisplayTime = info.presentationTimeUs;
                                    quit_flag =true;
                                    break;
                            }
                        }
                        if(VideoThreadActivation==false ) {
                            if (WITHOUT_LOCK_TEST == false) video_lock.unlock();
                            break;
                        }
                        // False settles in PAUSE; true keeps NEXT_RUNNING, so the next pass
                        // renders the following frame.
                        boolean keepStepping = mPreparedListener.OnGetNextSeekState(mCustomVideoView);
                        if(keepStepping==false) {
                            mPlayerState = PLAYER_PAUSE;
                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                Log.e("VideoPlayerThread", "PLAYER_PAUSE");
                        }

                        mPreparedListener.OnPrevNextSeeked(mCustomVideoView);
                    }
                    else if (mPlayerState == PLAYER_COMPLETED) {

                        if(mAudioPlayer.getPlayerState() == PLAYER_COMPLETED || mAudioPlayer.getPlayerState() == PLAYER_START){
                            if(mVideoPlayer.getPlayerState() == PLAYER_COMPLETED && completionReported == false){
                                completionReported = true;
                                mEventListener.OnCompleted(mCustomVideoView);
                            }
                        }

                        try {
                            sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            if (WITHOUT_LOCK_TEST == false) video_lock.unlock();
                            break;
                        }
                    }
                    else if(mPlayerState == PLAYER_RANGE_PFRAME_SEEKING_AND_RESTARTING){
                        video_decoder.flush();

                        long currentSampleTime = mVideoSeekTime;
                        long seekTime = currentSampleTime - PREV_NEXT_JUMP_TIME;
                        if(seekTime < 0) seekTime = 0;
                        long tmpSampleTime;
                        try {
                            extractor.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            tmpSampleTime=extractor.getSampleTime();
                            loop_count = 0;
                        } catch (IllegalStateException e) {
                            return;
                        }

                        while (tmpSampleTime < currentSampleTime && loop_count <= MAX_LOOP) {
                            loop_count++;
                            extractor.advance();
                            try {
                                tmpSampleTime=extractor.getSampleTime();
                            } catch (IllegalStateException e) {
                                return;
                            }
                            if (tmpSampleTime < currentSampleTime) {
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.e(TAG, String.format("pframe_video_seeking_time = %d", pframe_video_seeking_time));
                                pframe_video_seeking_time = tmpSampleTime;
                            }
                        }

                        seekTime = currentSampleTime - PREV_NEXT_JUMP_TIME;
                        try {
                            if(seekTime < 0) {
                                seekTime = 0;
                                pframe_video_seeking_time = 0;
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.e(TAG, String.format("pframe_video_seeking_time = %d", pframe_video_seeking_time));
                            }
                            extractor.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            loop_count = 0;
                        } catch (IllegalStateException e) {
                            return;
                        }

                        // Example: a target of 960,000 µs, frames every 40,000 µs and a sync at
                        // 800,000. Frames 800,000 through 960,000 are each rendered and each fires
                        // OnStarted, and the loop ends at 960,000. If no frame is accepted within
                        // MAX_LOOP passes, the state stays in range restart and the next pass
                        // repeats the whole search.
                        while (!(mPlayerState == PLAYER_START && info.presentationTimeUs == pframe_video_seeking_time) && loop_count <= MAX_LOOP) {
                            loop_count++;
                            if (!mIsEOS) {
                                int inIndex = video_decoder.dequeueInputBuffer(10000);
                                if (inIndex >= 0) {
                                    ByteBuffer buffer = video_inputBuffers[inIndex];
                                    int sampleSize = extractor.readSampleData(buffer, 0);
                                    if (sampleSize < 0) {
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.d("VideoPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                                        mIsEOS = true;
                                    } else {
                                        video_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                        extractor.advance();
                                    }
                                }
                            }

                            int outIndex = video_decoder.dequeueOutputBuffer(info, 10000);
                            if (info.presentationTimeUs < video_lastPresentationTimeUs)
                                videoStartRealTime = System.currentTimeMillis();
                            switch (outIndex) {
                                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("VideoPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED");
                                    video_outputBuffers = video_decoder.getOutputBuffers();
                                    break;
                                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("VideoPlayerThread", "New format " + video_decoder.getOutputFormat());
                                    break;
                                case MediaCodec.INFO_TRY_AGAIN_LATER:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("VideoPlayerThread", "dequeueOutputBuffer timed out!");
                                    break;
                                default:
                                    ByteBuffer buffer = video_outputBuffers[outIndex];
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.v(TAG, String.format("outputBuffers presentationTimeUs=%d, pframe_video_seeking_time=%d",info.presentationTimeUs, pframe_video_seeking_time));
                                    video_lastPresentationTimeUs = info.presentationTimeUs;
                                    // Frames within the margin after the target are accepted as well.
                                    if (info.presentationTimeUs != pframe_video_seeking_time
                                            && info.presentationTimeUs > pframe_video_seeking_time + LG_PANTECH_AUDIO_START_MARGIN) {
                                        video_decoder.releaseOutputBuffer(outIndex, false);
                                    } else {
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.e("VideoPlayerThread", "found");
                                        video_decoder.releaseOutputBuffer(outIndex, true);
                                        currentDisplayTime = info.presentationTimeUs;
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.e("VideoPlayerThread", "PLAYER_START");

                                        mPlayerState = PLAYER_START;
                                        mEventListener.OnStarted(mCustomVideoView);
                                        // The clock base restarts from the extractor's next
                                        // sample, so paced playback continues from this frame
                                        // without catching up on time spent seeking.
                                        startDecoderTime = extractor.getSampleTime() / 1000;
                                        videoStartRealTime = System.currentTimeMillis();
                                    }
                                    break;
                            }
                        }
                    }
                    else if(mPlayerState == PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING){
                        video_decoder.flush();

                        long currentSampleTime = mVideoSeekTime;
                        long seekTime = currentSampleTime - PREV_NEXT_JUMP_TIME;
                        if(seekTime < 0) seekTime = 0;
                        long tmpSampleTime;
                        try {
                            extractor.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            tmpSampleTime=extractor.getSampleTime();
                            loop_count = 0;
                        } catch (IllegalStateException e) {
                            return;
                        }

                        while (tmpSampleTime < currentSampleTime && loop_count <= MAX_LOOP) {
                            loop_count++;
                            extractor.advance();
                            try {
                                tmpSampleTime=extractor.getSampleTime();
                            } catch (IllegalStateException e) {
                                return;
                            }
                            if (tmpSampleTime < currentSampleTime) {
                                pframe_video_seeking_time = tmpSampleTime;
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.e(TAG, String.format("pframe_video_seeking_time = %d", pframe_video_seeking_time));

                            }
                        }

                        seekTime = currentSampleTime - PREV_NEXT_JUMP_TIME;
                        try {
                            if(seekTime < 0) {
                                seekTime = 0;
                                pframe_video_seeking_time = 0;

                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.e(TAG, String.format("pframe_video_seeking_time = %d", pframe_video_seeking_time));

                            }
                            extractor.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            loop_count = 0;
                        } catch (IllegalStateException e) {
                            return;
                        }

                        while (!(mPlayerState == PLAYER_COMPLETED && info.presentationTimeUs == pframe_video_seeking_time) && loop_count <= MAX_LOOP) {
                            loop_count++;

                            if (!mIsEOS) {
                                int inIndex = video_decoder.dequeueInputBuffer(10000);
                                if (inIndex >= 0) {
                                    ByteBuffer buffer = video_inputBuffers[inIndex];
                                    int sampleSize = extractor.readSampleData(buffer, 0);
                                    if (sampleSize < 0) {
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.d("VideoPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                                        mIsEOS = true;
                                    } else {
                                        video_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                        extractor.advance();
                                    }
                                }
                            }

                            int outIndex = video_decoder.dequeueOutputBuffer(info, 10000);
                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                Log.e(TAG, "getSampleTime() : " + extractor.getSampleTime() + "   info.presentationTimeU : " + info.presentationTimeUs);

                            if (info.presentationTimeUs < video_lastPresentationTimeUs)
                                videoStartRealTime = System.currentTimeMillis();
                            switch (outIndex) {
                                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("VideoPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED");
                                    video_outputBuffers = video_decoder.getOutputBuffers();
                                    break;
                                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("VideoPlayerThread", "New format " + video_decoder.getOutputFormat());
                                    break;
                                case MediaCodec.INFO_TRY_AGAIN_LATER:
                                    Log.d("VideoPlayerThread", "dequeueOutputBuffer timed out!");
                                    break;
                                default:
                                    ByteBuffer buffer = video_outputBuffers[outIndex];
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.v(TAG, String.format("outputBuffers presentationTimeUs=%d, pframe_video_seeking_time=%d",info.presentationTimeUs, pframe_video_seeking_time));
                                    video_lastPresentationTimeUs = info.presentationTimeUs;
                                    if (info.presentationTimeUs == pframe_video_seeking_time) {
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.e("VideoPlayerThread", "found");
                                        video_decoder.releaseOutputBuffer(outIndex, true);
                                        currentDisplayTime = info.presentationTimeUs;
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.e("VideoPlayerThread", "PLAYER_COMPLETED");
                                        mPlayerState = PLAYER_COMPLETED;
                                    } else {
                                        video_decoder.releaseOutputBuffer(outIndex, false);
                                    }
                                    break;
                            }
                        }
                    }
                    else {
                        try {
                            sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            if (WITHOUT_LOCK_TEST == false) video_lock.unlock();
                            break;
                        }
                    }
                    // Recomputed after every branch except those left through continue or break.
                    diff = startDecoderTime - (video_lastPresentationTimeUs / 1000);
                    if (WITHOUT_LOCK_TEST == false) video_lock.unlock();
                }
                if (CUSTOM_VIDEO_VIEW_DEBUG)
                    Log.d(TAG, "VideoPlayerThread complete");

                // Completion is reported to the event listener however the loop ended, including
                // through stopPlayback or an interrupt. It happens before the decoder and
                // extractor are released and before mIsCompleted is set.
                mEventListener.OnCompleted(mCustomVideoView);
                video_decoder.stop();
                video_decoder.release();
                video_decoder = null;
                extractor.release();
                extractor = null;
                mIsCompleted = true;
            }else{
                if (CUSTOM_VIDEO_VIEW_DEBUG)
                    Log.e("DecodeActivity", "Can't find video info!");
                isTrackExist = false;
            }
        }
    }

    /**
     * Decodes the audio track and writes PCM to an AudioTrack, following the same state codes as
     * the video thread. Stepping states fall back to PAUSE, and output decoded while seeking is
     * discarded rather than played.
     */
    private class AudioPlayerThread extends Thread {
        private MediaExtractor extractor;
        private MediaCodec audio_decoder;
        private MediaCodec.BufferInfo info;
        /**
         * Pass limit for this thread's scan and decode loops, separate from the video thread's
         * limit.
         */
        private int MAX_LOOP = 100;
        long startDecoderTime = 0;
        private boolean isTrackExist = true;
        public boolean mIsCompleted = false;
        /**
         * Duration in µs of the audio track, or of the last scanned track when none is audio.
         */
        private long microDuration = 0;
        private long mMicroRangeMinTime = 0;
        private long mMicroRangeMaxTime = 0;
        private int mPlayerState = PLAYER_INIT;
        private boolean mIsEOS = false;
        private CustomVideoView mCustomVideoView;

        public AudioPlayerThread(CustomVideoView tmpView) {
            this.mCustomVideoView = tmpView;
        }


        public int getPlayerState()
        {
            return mPlayerState;
        }

        /**
         * Unlike the video thread, a COMPLETED audio thread turns every request, BEFORE_SEEKING
         * included, into a range-restart seek to its minimum. START resets the audio clock base
         * from the extractor, so it requires run() to have created the extractor.
         */
        public void setPlayerState(int state) {
            if (getPlayerState() == PLAYER_COMPLETED)
            {
                long minTime = getMicroRangeMinTime();
                pframe_seekTo(FIRST_OR_KEEP_SEEKING_SEEKING, (int) (minTime / 1000), true, false);
            }
            else{
                if(state == PLAYER_START) {
                    startDecoderTime = extractor.getSampleTime() / 1000;
                    audioStartRealTime = System.currentTimeMillis();
                }
                mPlayerState = state;
            }
        }

        public void setLoopCount(int state)
        {
            MAX_LOOP = state;
        }


        public void pausePlayback() {

        }

        public void resumePlayback() {

        }

        /**
         * Counts the stepping codes as seeking, unlike the video thread.
         */
        public boolean IsInSeeking(){
            boolean isSeeking = false;
            if (mPlayerState == PLAYER_PAUSED_PREV_RUNNING || mPlayerState == PLAYER_PAUSED_NEXT_RUNNING ||
                    mPlayerState == PLAYER_PAUSED_IFRAME_SEEKING || mPlayerState == PLAYER_RUNNING_IFRAME_SEEKING ||
                    mPlayerState == PLAYER_PAUSED_PFRAME_SEEKING || mPlayerState == PLAYER_PAUSED_PFRAME_FINAL_SEEKING ||
                    mPlayerState == PLAYER_RUNNING_PFRAME_SEEKING || mPlayerState == PLAYER_RUNNING_PFRAME_FINAL_SEEKING)
                isSeeking = true;
            return isSeeking;
        }

        /**
         * Only PAUSE and START count as settled here.
         */
        public boolean isSeekingNotFinished() {
            if (mPlayerState != CustomVideoView.PLAYER_PAUSE && mPlayerState != CustomVideoView.PLAYER_START)
                return true;
            else
                return false;
        }

        /**
         * Reads the duration through the view's current audio thread. It returns this thread's
         * value while this thread is the current one, and -1 once the view's reference is null.
         */
        public long getMicroDuration() {

            AudioPlayerThread tmpAudioPlayer = CustomVideoView.this.mAudioPlayer;
            return tmpAudioPlayer !=null?tmpAudioPlayer.microDuration:-1;
        }
        public void setMicroRangeMinTime(long tmpTime) {
            mMicroRangeMinTime = tmpTime;
        }

        public void setMicroRangeMaxTime(long tmpTime) {
            mMicroRangeMaxTime = tmpTime;
        }

        public long getMicroRangeMinTime() {
            return mMicroRangeMinTime;
        }

        public long getMicroRangeMaxTime() {
            return mMicroRangeMaxTime;
        }

        public boolean IsTrackExist() {
            return isTrackExist;
        }

        public boolean IsCompleted() {
            return mIsCompleted;
        }

        /**
         * Unlike the video version, extractor errors are not caught here.
         */
        public long getCurrentExtractorTime(){

            return extractor.getSampleTime();

        }

        public void prev() {

        }

        public void next() {

        }

        /**
         * Keyframe seek for audio; resumePlayback uses it to align audio with video. Ignored when
         * no audio track was found, and extractor errors leave the state unchanged.
         */
        public void seekTo(int msec) {
            if(isTrackExist == true) {
                try {
                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                        Log.d(TAG, "SeekTo Requested to : " + msec);
                    long tmpSampleTime = extractor.getSampleTime();
                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                        Log.d(TAG, "SampleTime Before SeekTo : " + tmpSampleTime / 1000);

                    extractor.seekTo(msec * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                        Log.d(TAG, "SampleTime After SeekTo : " + extractor.getSampleTime() / 1000);
                    startDecoderTime = extractor.getSampleTime() / 1000;
                    audioStartRealTime = System.currentTimeMillis();
                    diff = startDecoderTime - (audio_lastPresentationTimeUs / 1000);
                    if (mPlayerState == PLAYER_PAUSE || mPlayerState == PLAYER_COMPLETED) {
                        mIsEOS = false;
                        mPlayerState = PLAYER_PAUSED_IFRAME_SEEKING;
                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                            Log.e("AudioPlayerThread", "PLAYER_PAUSED_IFRAME_SEEKING");
                    } else {
                        mIsEOS = false;
                        mPlayerState = PLAYER_RUNNING_IFRAME_SEEKING;
                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                            Log.e("AudioPlayerThread", "PLAYER_RUNNING_IFRAME_SEEKING");
                    }
                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                        Log.d(TAG, "SeekTo with diff : " + diff);
                } catch (IllegalStateException e) {

                }
            }
        }

        /**
         * Same state selection as the video thread's pframe_seekTo. Ignored without an audio
         * track; the target is stored but the state is left unchanged when the extractor is null
         * or throws.
         */
        public void pframe_seekTo(int seekMode, int msec, boolean autoStart, boolean autoFinish){

            if(isTrackExist == true) {
                if(extractor==null)
                    return;
                long currentSampleTime = msec * 1000L;
                mAudioSeekTime=currentSampleTime;

                try{
                    startDecoderTime = extractor.getSampleTime() / 1000;
                }catch (IllegalStateException e){
                    return;
                }

                audioStartRealTime = System.currentTimeMillis();
                diff = startDecoderTime - (audio_lastPresentationTimeUs / 1000);

                if (autoStart == true){
                    mIsEOS = false;
                    mPlayerState = PLAYER_RANGE_PFRAME_SEEKING_AND_RESTARTING;
                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                        Log.e("AudioPlayerThread", "PLAYER_RANGE_PFRAME_SEEKING_AND_RESTARTING");
                }
                else if (autoFinish == true){
                    mIsEOS = false;
                    mPlayerState = PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING;
                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                        Log.e("AudioPlayerThread", "PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING");
                }
                else {
                    if (mPlayerState == PLAYER_PAUSE || mPlayerState == PLAYER_COMPLETED) {
                        mIsEOS = false;
                        if (seekMode == FINAL_SEEKING) {
                            mPlayerState = PLAYER_PAUSED_PFRAME_FINAL_SEEKING;
                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                Log.e("AudioPlayerThread", "PLAYER_PAUSED_PFRAME_FINAL_SEEKING");
                        } else {
                            mPlayerState = PLAYER_PAUSED_PFRAME_SEEKING;
                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                Log.e("AudioPlayerThread", "PLAYER_PAUSED_PFRAME_SEEKING");
                        }
                    } else {
                        mIsEOS = false;
                        if (seekMode == FINAL_SEEKING) {
                            mPlayerState = PLAYER_RUNNING_PFRAME_FINAL_SEEKING;
                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                Log.e("AudioPlayerThread", "PLAYER_RUNNING_PFRAME_FINAL_SEEKING");
                        } else {
                            mPlayerState = PLAYER_RUNNING_PFRAME_SEEKING;
                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                Log.e("AudioPlayerThread", "PLAYER_RUNNING_PFRAME_SEEKING");
                        }
                    }
                }
            }
        }

        /**
         * Opens its own extractor on the same path, picks the first audio track and configures a
         * decoder without a surface. It then loops on mPlayerState like the video thread, but only
         * the playback branch writes PCM to the AudioTrack.
         */
        @Override
        public void run() {

            extractor = new MediaExtractor();

            try {
                extractor.setDataSource(mVideoPath);
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            MediaFormat format;
            String mime;
            int sampleRate = 0;
            int channelCount = 2;
            for (int i = 0; i < extractor.getTrackCount(); ++i) {
                format = extractor.getTrackFormat(i);
                // Taken from every scanned track, so it ends at the audio track's duration when
                // one exists.
                this.microDuration = format.getLong(MediaFormat.KEY_DURATION);
                mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    extractor.selectTrack(i);
                    try {
                        audio_decoder = MediaCodec.createDecoderByType(mime);
                    } catch (IOException e) {
                        throw rethrowUnchecked(e);
                    }
                    audio_decoder.configure(format, null, null, 0);
                    break;
                }
            }

            if (audio_decoder != null) {
                isTrackExist = true;
                audio_decoder.start();
                // Falls back to 48,000 Hz when the format reported a rate of 0.
                if (sampleRate == 0) sampleRate = 48000;

                // Opened as 16-bit PCM in the track's channel layout at the source rate with the
                // minimum buffer size. Decoded bytes are written unchanged.
                int channelConfig = channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO
                        : channelCount == 4 ? AudioFormat.CHANNEL_OUT_QUAD
                        : channelCount == 6 ? AudioFormat.CHANNEL_OUT_5POINT1
                        : channelCount == 8 ? AudioFormat.CHANNEL_OUT_7POINT1_SURROUND
                        : AudioFormat.CHANNEL_OUT_STEREO;
                AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                        channelConfig,
                        AudioFormat.ENCODING_PCM_16BIT,
                        AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT),
                        AudioTrack.MODE_STREAM);
                // Started before any data arrives, so the first write produces sound. In stream
                // mode, write waits while the buffer is full, which adds back-pressure on top of
                // the clock pacing.
                audioTrack.play();

                ByteBuffer[] audio_inputBuffers = audio_decoder.getInputBuffers();
                ByteBuffer[] audio_outputBuffers = audio_decoder.getOutputBuffers();
                info = new MediaCodec.BufferInfo();
                mIsEOS = false;
                audioStartRealTime = System.currentTimeMillis();
                mIsCompleted = false;


                int loop_count = 0;
                // audio_lock is held for the whole pass. Every branch that breaks out unlocks
                // first, because a break skips the unlock at the end of the pass.
                while (AudioThreadActivation) {

                    if (Thread.interrupted())
                        break;

                    audio_lock.lock();

                    // No priming: INIT goes straight to PAUSE.
                    if (mPlayerState == PLAYER_INIT) {
                        mPlayerState = PLAYER_PAUSE;
                    }
                    else if (mPlayerState == PLAYER_PAUSE) {
                        try {
                            sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            audio_lock.unlock();
                            break;
                        }
                    }

                    else if(mPlayerState == PLAYER_RUNNING_PFRAME_SEEKING || mPlayerState == PLAYER_PAUSED_PFRAME_SEEKING ) {
                        audio_decoder.flush();

                        long currentSampleTime = mAudioSeekTime;
                        long seekTime = currentSampleTime - PREV_NEXT_JUMP_TIME;
                        if(seekTime < 0) seekTime = 0;
                        long tmpSampleTime;
                        try{
                            extractor.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            loop_count = 0;
                            tmpSampleTime=extractor.getSampleTime();
                        } catch (IllegalStateException e) {
                            return;
                        }

                        while (tmpSampleTime < currentSampleTime && loop_count <= MAX_LOOP) {
                            loop_count++;
                            extractor.advance();
                            try {
                                tmpSampleTime=extractor.getSampleTime();
                            } catch (IllegalStateException e) {
                                return;
                            }
                            if (tmpSampleTime < currentSampleTime) {
                                pframe_audio_seeking_time = tmpSampleTime;
                            }
                        }

                        seekTime = currentSampleTime - PREV_NEXT_JUMP_TIME;
                        try {
                            if(seekTime < 0) {
                                seekTime = 0;
                                pframe_audio_seeking_time = 0;
                            }
                            extractor.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            loop_count = 0;
                        } catch (IllegalStateException e) {
                            return;
                        }

                        while (mPlayerState != PLAYER_PAUSE && mPlayerState != PLAYER_START
                                && mPlayerState != PLAYER_PAUSED_PFRAME_FINAL_SEEKING && mPlayerState != PLAYER_RUNNING_PFRAME_FINAL_SEEKING
                                && mPlayerState != PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING && loop_count <= MAX_LOOP) {
                            loop_count++;
                            if (!mIsEOS) {
                                int inIndex = audio_decoder.dequeueInputBuffer(10000);
                                if (inIndex >= 0) {
                                    ByteBuffer buffer = audio_inputBuffers[inIndex];
                                    int sampleSize = extractor.readSampleData(buffer, 0);
                                    if (sampleSize < 0) {
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.d("DecodeActivity", "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                                        mIsEOS = true;
                                    } else {
                                        audio_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                        extractor.advance();
                                    }
                                }
                            }

                            int outIndex = audio_decoder.dequeueOutputBuffer(info, 10000);
                            if (info.presentationTimeUs < audio_lastPresentationTimeUs)
                                audioStartRealTime = System.currentTimeMillis();
                            switch (outIndex) {
                                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("AudioPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED");
                                    audio_outputBuffers = audio_decoder.getOutputBuffers();
                                    break;
                                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("AudioPlayerThread", "New format " + audio_decoder.getOutputFormat());
                                    break;
                                case MediaCodec.INFO_TRY_AGAIN_LATER:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("AudioPlayerThread", "dequeueOutputBuffer timed out!");
                                    break;
                                default:
                                    ByteBuffer buffer = audio_outputBuffers[outIndex];
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.v("AudioPlayerThread", "outputBuffers");
                                    audio_lastPresentationTimeUs = info.presentationTimeUs;
                                    if (info.presentationTimeUs == pframe_audio_seeking_time) {
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.e("AudioPlayerThread", "found");
                                        audio_decoder.releaseOutputBuffer(outIndex, true);
                                        if (mPlayerState == PLAYER_PAUSED_PFRAME_SEEKING || mPlayerState == PLAYER_RUNNING_PFRAME_SEEKING
                                                || mPlayerState == PLAYER_PAUSED_PFRAME_FINAL_SEEKING || mPlayerState == PLAYER_RUNNING_PFRAME_FINAL_SEEKING
                                                || mPlayerState == PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING) {
                                            mPlayerState = PLAYER_PAUSE;
                                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                                Log.e("AudioPlayerThread", "PLAYER_PAUSE");
                                        } else {
                                            mPlayerState = PLAYER_START;
                                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                                Log.e("AudioPlayerThread", "PLAYER_START");
                                        }
                                    } else {
                                        audio_decoder.releaseOutputBuffer(outIndex, false);
                                    }
                                    break;
                            }
                        }
                    }
                    else if(mPlayerState == PLAYER_PAUSED_PFRAME_FINAL_SEEKING || mPlayerState == PLAYER_RUNNING_PFRAME_FINAL_SEEKING) {
                        audio_decoder.flush();

                        long currentSampleTime = mAudioSeekTime;
                        long seekTime = currentSampleTime - PREV_NEXT_JUMP_TIME;
                        if(seekTime < 0) seekTime = 0;
                        long tmpSampleTime;
                        try{
                            extractor.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            loop_count = 0;
                            tmpSampleTime=extractor.getSampleTime();
                        } catch (IllegalStateException e) {
                            return;
                        }

                        while (tmpSampleTime < currentSampleTime && loop_count <= MAX_LOOP) {
                            loop_count++;
                            extractor.advance();
                            try {
                                tmpSampleTime=extractor.getSampleTime();
                            } catch (IllegalStateException e) {
                                return;
                            }
                            if (tmpSampleTime < currentSampleTime) {
                                pframe_audio_seeking_time = tmpSampleTime;
                            }
                        }

                        seekTime = currentSampleTime - PREV_NEXT_JUMP_TIME;
                        try {
                            if(seekTime < 0) {
                                seekTime = 0;
                                pframe_audio_seeking_time = 0;
                            }
                            extractor.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            loop_count = 0;
                        } catch (IllegalStateException e) {
                            return;
                        }

                        while (mPlayerState != PLAYER_PAUSE && mPlayerState != PLAYER_START && loop_count <= MAX_LOOP) {
                            loop_count++;
                            if (!mIsEOS) {
                                int inIndex = audio_decoder.dequeueInputBuffer(10000);
                                if (inIndex >= 0) {
                                    ByteBuffer buffer = audio_inputBuffers[inIndex];
                                    int sampleSize = extractor.readSampleData(buffer, 0);
                                    if (sampleSize < 0) {
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.d("DecodeActivity", "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                                        mIsEOS = true;
                                    } else {
                                        audio_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                        extractor.advance();
                                    }
                                }
                            }

                            int outIndex = audio_decoder.dequeueOutputBuffer(info, 10000);
                            if (info.presentationTimeUs < audio_lastPresentationTimeUs)
                                audioStartRealTime = System.currentTimeMillis();
                            switch (outIndex) {
                                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("AudioPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED");
                                    audio_outputBuffers = audio_decoder.getOutputBuffers();
                                    break;
                                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("AudioPlayerThread", "New format " + audio_decoder.getOutputFormat());
                                    break;
                                case MediaCodec.INFO_TRY_AGAIN_LATER:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("AudioPlayerThread", "dequeueOutputBuffer timed out!");
                                    break;
                                default:
                                    ByteBuffer buffer = audio_outputBuffers[outIndex];
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.v("AudioPlayerThread", "outputBuffers");
                                    audio_lastPresentationTimeUs = info.presentationTimeUs;
                                    if (info.presentationTimeUs == pframe_audio_seeking_time) {
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.e("AudioPlayerThread", "found");
                                        audio_decoder.releaseOutputBuffer(outIndex, true);
                                        if (mPlayerState != PLAYER_PAUSED_PFRAME_FINAL_SEEKING && mPlayerState != PLAYER_RUNNING_PFRAME_FINAL_SEEKING) {
                                            mPlayerState = PLAYER_START;
                                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                                Log.e("AudioPlayerThread", "PLAYER_START");
                                        } else {
                                            mPlayerState = PLAYER_PAUSE;
                                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                                Log.e("AudioPlayerThread", "PLAYER_PAUSE");
                                        }
                                    } else {
                                        audio_decoder.releaseOutputBuffer(outIndex, false);
                                    }
                                    break;
                            }
                        }
                    }
                    else if (mVideoPlayer != null
                            && (mVideoPlayer.getPlayerState() == PLAYER_START || mVideoPlayer.getPlayerState() == PLAYER_COMPLETED)
                            && mAudioPlayer != null && mAudioPlayer.getPlayerState() == PLAYER_START
                            && mAudioPlayer.getPlayerState() != PLAYER_COMPLETED) {
                        if (!mIsEOS) {
                            int inIndex = audio_decoder.dequeueInputBuffer(10000);
                            if (inIndex >= 0) {
                                ByteBuffer buffer = audio_inputBuffers[inIndex];
                                int sampleSize = extractor.readSampleData(buffer, 0);
                                if (sampleSize < 0) {
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("AudioPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                                    mIsEOS = true;
                                } else {
                                    audio_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                    extractor.advance();
                                }
                            }
                        }

                        int outIndex = audio_decoder.dequeueOutputBuffer(info, 10000);
                        if (info.presentationTimeUs < audio_lastPresentationTimeUs)
                            audioStartRealTime = System.currentTimeMillis();
                        switch (outIndex) {
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.d("AudioPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED");
                                audio_outputBuffers = audio_decoder.getOutputBuffers();
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.d("AudioPlayerThread", "New format " + audio_decoder.getOutputFormat());
                                break;
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.d("AudioPlayerThread", "dequeueOutputBuffer timed out!");
                                break;
                            default:
                                ByteBuffer buffer = audio_outputBuffers[outIndex];
                                audio_lastPresentationTimeUs = info.presentationTimeUs;

                                if ((mAudioPlayer.getPlayerState() == PLAYER_PAUSED_PFRAME_SEEKING
                                        || mAudioPlayer.getPlayerState() == PLAYER_PAUSED_PFRAME_FINAL_SEEKING
                                        || mAudioPlayer.getPlayerState() == PLAYER_PAUSED_IFRAME_SEEKING)
                                        && Math.abs(info.presentationTimeUs / 1000 - startDecoderTime) < 5) {
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.e("AudioPlayerThread", "audio_seeked = false");
                                    mPlayerState = PLAYER_START;
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.e("AudioPlayerThread", "PLAYER_START");
                                }

                                // Copies info.size bytes out of the codec buffer and writes them
                                // to the AudioTrack before the pacing wait; the codec buffer is
                                // released only after that wait. Empty buffers are not written.
                                byte[] chunk = new byte[info.size];
                                buffer.get(chunk);
                                buffer.clear();

                                if (chunk.length > 0) {
                                    audioTrack.write(chunk, 0, chunk.length);
                                }

                                // Paces audio output against the wall clock.
                                long real_time_from_start = System.currentTimeMillis() - audioStartRealTime;
                                // Example: with startDecoderTime at 1,000 ms, the extractor at
                                // 1,300 ms and a clock base set 250 ms ago, the loop below sleeps
                                // about 50 ms before releasing the buffer.
                                long audio_time_from_decoding = extractor.getSampleTime() / 1000 - startDecoderTime;
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.d(TAG, "###play audio### real_time:" + real_time_from_start + "  audio_time:" + audio_time_from_decoding + " getSampleTime() : " + extractor.getSampleTime() + "   info.presentationTimeU : " + info.presentationTimeUs);
                                while (mAudioPlayer.getPlayerState() != PLAYER_RUNNING_IFRAME_SEEKING && mAudioPlayer.getPlayerState() != PLAYER_RUNNING_PFRAME_SEEKING && audio_time_from_decoding > System.currentTimeMillis() - audioStartRealTime) {
                                    try {
                                        sleep(5);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }

                                audio_decoder.releaseOutputBuffer(outIndex, true);
                                break;
                        }
                        // Same completion checks as the video thread, against the audio range and
                        // audio duration. A maximum left at 0 completes at once.
                        long tmpMax = mAudioPlayer.getMicroRangeMaxTime();
                        if (info.presentationTimeUs >= tmpMax)
                            mPlayerState = PLAYER_COMPLETED;
                        long tmpDuration = mAudioPlayer.getMicroDuration();
                        if(info.presentationTimeUs >= tmpDuration- END_STREAM_SAFE_TIME)
                            mPlayerState = PLAYER_COMPLETED;
                        // End-of-stream output unlocks and leaves the run loop; the thread then
                        // releases its codec.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            if (CUSTOM_VIDEO_VIEW_DEBUG)
                                Log.d("AudioPlayerThread", "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                            audio_lock.unlock();
                            break;
                        }
                    }
                    else if (mPlayerState == PLAYER_RUNNING_IFRAME_SEEKING || mPlayerState == PLAYER_PAUSED_IFRAME_SEEKING) {
                        if (!mIsEOS) {
                            int inIndex = audio_decoder.dequeueInputBuffer(10000);
                            if (inIndex >= 0) {
                                ByteBuffer buffer = audio_inputBuffers[inIndex];
                                int sampleSize = extractor.readSampleData(buffer, 0);
                                if (sampleSize < 0) {
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("AudioPlayerThread", "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                                    mIsEOS = true;
                                } else {

                                    audio_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                    extractor.advance();
                                }
                            }
                        }

                        int outIndex = audio_decoder.dequeueOutputBuffer(info, 10000);
                        if (info.presentationTimeUs < audio_lastPresentationTimeUs)
                            audioStartRealTime = System.currentTimeMillis();
                        switch (outIndex) {
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.d("AudioPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED");
                                audio_outputBuffers = audio_decoder.getOutputBuffers();
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.d("AudioPlayerThread", "New format " + audio_decoder.getOutputFormat());
                                break;
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                if (CUSTOM_VIDEO_VIEW_DEBUG)
                                    Log.d("AudioPlayerThread", "dequeueOutputBuffer timed out!");
                                break;
                            default:
                                ByteBuffer buffer = audio_outputBuffers[outIndex];
                                audio_lastPresentationTimeUs = info.presentationTimeUs;

                                if ((mPlayerState == PLAYER_PAUSED_IFRAME_SEEKING || mPlayerState == PLAYER_RUNNING_IFRAME_SEEKING) && Math.abs(info.presentationTimeUs / 1000 - startDecoderTime) < 5) {
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.e("AudioPlayerThread", "audio_seeked = false");
                                    if (mPlayerState == PLAYER_PAUSED_IFRAME_SEEKING){
                                        mPlayerState = PLAYER_PAUSE;
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.e("AudioPlayerThread", "PLAYER_PAUSE");
                                    }
                                    else{
                                        mPlayerState = PLAYER_START;
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.e("AudioPlayerThread", "PLAYER_START");
                                    }
                                }

                                audio_decoder.releaseOutputBuffer(outIndex, true);
                                break;
                        }
                    } else if (mPlayerState == PLAYER_PAUSED_PREV_RUNNING) {
                        mPlayerState = PLAYER_PAUSE;
                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                            Log.e("AudioPlayerThread", "PLAYER_PAUSE");
                    } else if (mPlayerState == PLAYER_PAUSED_NEXT_RUNNING) {
                        mPlayerState = PLAYER_PAUSE;
                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                            Log.e("AudioPlayerThread", "PLAYER_PAUSE");
                    } else if (mPlayerState == PLAYER_COMPLETED) {

                        if(mAudioPlayer.getPlayerState() == PLAYER_COMPLETED || mAudioPlayer.getPlayerState() == PLAYER_START){
                            mVideoPlayer.getPlayerState();
                        }

                        try {
                            sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            audio_lock.unlock();
                            break;
                        }
                    }
                    else if(mPlayerState == PLAYER_RANGE_PFRAME_SEEKING_AND_RESTARTING){
                        audio_decoder.flush();
                        pframe_audio_seeking_time = 0;

                        long currentSampleTime = mAudioSeekTime;
                        long seekTime = currentSampleTime - PREV_NEXT_JUMP_TIME;
                        if(seekTime < 0) seekTime = 0;
                        long tmpSampleTime;
                        try {
                            extractor.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            loop_count = 0;
                            tmpSampleTime=extractor.getSampleTime();
                        } catch (IllegalStateException e) {
                            return;
                        }

                        while (tmpSampleTime < currentSampleTime && loop_count <= MAX_LOOP) {
                            loop_count++;
                            extractor.advance();
                            try {
                                tmpSampleTime=extractor.getSampleTime();
                            } catch (IllegalStateException e) {
                                return;
                            }
                            if (tmpSampleTime < currentSampleTime) {
                                pframe_audio_seeking_time = tmpSampleTime;
                            }
                        }

                        audio_decoder.flush();
                        seekTime = currentSampleTime - PREV_NEXT_JUMP_TIME;
                        try {
                            if(seekTime < 0) {
                                seekTime = 0;
                                pframe_audio_seeking_time = 0;
                            }
                            extractor.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        } catch (IllegalStateException e) {
                            return;
                        }

                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                            Log.d("AudioPlayerThread", "PLAYER_RANGE_RESTARTING");

                        loop_count = 0;
                        while (!(mPlayerState == PLAYER_START && info.presentationTimeUs == pframe_audio_seeking_time) && loop_count <= MAX_LOOP) {
                            loop_count++;
                            if (!mIsEOS) {
                                int inIndex = audio_decoder.dequeueInputBuffer(10000);
                                if (inIndex >= 0) {
                                    ByteBuffer buffer = audio_inputBuffers[inIndex];
                                    int sampleSize = extractor.readSampleData(buffer, 0);
                                    if (sampleSize < 0) {
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.d("DecodeActivity", "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                                        mIsEOS = true;
                                    } else {
                                        audio_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                        extractor.advance();
                                    }
                                }
                            }

                            int outIndex = audio_decoder.dequeueOutputBuffer(info, 10000);
                            if (info.presentationTimeUs < audio_lastPresentationTimeUs)
                                audioStartRealTime = System.currentTimeMillis();
                            switch (outIndex) {
                                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("AudioPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED");
                                    audio_outputBuffers = audio_decoder.getOutputBuffers();
                                    break;
                                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("AudioPlayerThread", "New format " + audio_decoder.getOutputFormat());
                                    break;
                                case MediaCodec.INFO_TRY_AGAIN_LATER:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("AudioPlayerThread", "dequeueOutputBuffer timed out!");
                                    break;
                                default:
                                    ByteBuffer buffer = audio_outputBuffers[outIndex];
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.v("AudioPlayerThread", "outputBuffers");
                                    audio_lastPresentationTimeUs = info.presentationTimeUs;
                                    if (info.presentationTimeUs == pframe_audio_seeking_time) {
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.e("AudioPlayerThread", "found");
                                        audio_decoder.releaseOutputBuffer(outIndex, true);

                                        mPlayerState = PLAYER_START;
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.e("AudioPlayerThread", "PLAYER_START");
                                    } else {
                                        audio_decoder.releaseOutputBuffer(outIndex, false);
                                    }
                                    break;
                            }
                        }
                    }
                    else if(mPlayerState == PLAYER_RANGE_PFRAME_SEEKING_AND_FINISHING){
                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                            Log.d("AudioPlayerThread", "PLAYER_RANGE_RESTARTING");
                        audio_decoder.flush();

                        long currentSampleTime = mAudioSeekTime;
                        long seekTime = currentSampleTime - PREV_NEXT_JUMP_TIME;
                        if(seekTime < 0) seekTime = 0;
                        long tmpSampleTime;
                        try {
                            extractor.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            loop_count = 0;
                            tmpSampleTime=extractor.getSampleTime();
                        } catch (IllegalStateException e) {
                            return;
                        }

                        while (tmpSampleTime < currentSampleTime && loop_count <= MAX_LOOP) {
                            loop_count++;
                            extractor.advance();
                            try {
                                tmpSampleTime=extractor.getSampleTime();
                            } catch (IllegalStateException e) {
                                return;
                            }
                            if (tmpSampleTime < currentSampleTime) {
                                pframe_audio_seeking_time = tmpSampleTime;
                            }
                        }

                        seekTime = currentSampleTime - PREV_NEXT_JUMP_TIME;
                        try {
                            if(seekTime < 0) {
                                seekTime = 0;
                                pframe_audio_seeking_time = 0;
                            }
                            extractor.seekTo(seekTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            loop_count = 0;
                        } catch (IllegalStateException e) {
                            return;
                        }

                        while (!(mPlayerState == PLAYER_COMPLETED && info.presentationTimeUs == pframe_audio_seeking_time) && loop_count <= MAX_LOOP) {
                            loop_count++;
                            if (!mIsEOS) {
                                int inIndex = audio_decoder.dequeueInputBuffer(10000);
                                if (inIndex >= 0) {
                                    ByteBuffer buffer = audio_inputBuffers[inIndex];
                                    int sampleSize = extractor.readSampleData(buffer, 0);
                                    if (sampleSize < 0) {
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.d("DecodeActivity", "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                                        mIsEOS = true;
                                    } else {
                                        audio_decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                        extractor.advance();
                                    }
                                }
                            }

                            int outIndex = audio_decoder.dequeueOutputBuffer(info, 10000);
                            if (info.presentationTimeUs < audio_lastPresentationTimeUs)
                                audioStartRealTime = System.currentTimeMillis();
                            switch (outIndex) {
                                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("AudioPlayerThread", "INFO_OUTPUT_BUFFERS_CHANGED");
                                    audio_outputBuffers = audio_decoder.getOutputBuffers();
                                    break;
                                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("AudioPlayerThread", "New format " + audio_decoder.getOutputFormat());
                                    break;
                                case MediaCodec.INFO_TRY_AGAIN_LATER:
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.d("AudioPlayerThread", "dequeueOutputBuffer timed out!");
                                    break;
                                default:
                                    ByteBuffer buffer = audio_outputBuffers[outIndex];
                                    if (CUSTOM_VIDEO_VIEW_DEBUG)
                                        Log.v("AudioPlayerThread", "outputBuffers");
                                    audio_lastPresentationTimeUs = info.presentationTimeUs;
                                    if (info.presentationTimeUs == pframe_audio_seeking_time) {
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.e("AudioPlayerThread", "found");
                                        audio_decoder.releaseOutputBuffer(outIndex, true);

                                        mPlayerState = PLAYER_COMPLETED;
                                        if (CUSTOM_VIDEO_VIEW_DEBUG)
                                            Log.e("AudioPlayerThread", "PLAYER_COMPLETED");
                                    } else {
                                        audio_decoder.releaseOutputBuffer(outIndex, false);
                                    }
                                    break;
                            }
                        }
                    }

                    else {
                        try {
                            sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            audio_lock.unlock();
                            break;
                        }
                    }
                    diff = startDecoderTime - (audio_lastPresentationTimeUs / 1000);

                    // Releases the pass lock so that the next pass takes it again.
                    audio_lock.unlock();
                }
                // After the loop, the AudioTrack, the decoder and the extractor are released and
                // mIsCompleted is set. Unlike the video thread, no listener is called.
                if (CUSTOM_VIDEO_VIEW_DEBUG)
                    Log.d(TAG, "AudioPlayerThread complete");
                audioTrack.stop();
                audioTrack.release();
                audio_decoder.stop();
                audio_decoder.release();
                audio_decoder = null;
                extractor.release();
                extractor = null;

                mIsCompleted = true;
            }else{
                if (CUSTOM_VIDEO_VIEW_DEBUG)
                    Log.e("DecodeActivity", "Can't find audio info!");
                isTrackExist = false;
            }
        }
    }

}
