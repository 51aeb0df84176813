package comb.SportCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import comb.gui.RangeSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 18: a video in the phone list plays in the built-in player, with its GPS track on the map;
 * a photo goes to the system's image viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest
{
	static final String FRONT = "20240101_120000_NF.mp4";
	static final String REAR = "20240101_120000_NR.mp4";
	/** The app's settings, where USEPLAYER=0 picks the built-in player. */
	static final File INI = new File("/data/data/comb.SportCam/files/sportcam_prog3.ini");
	private PhoneStorage mPhone;

	@Before
	public void setUp() throws Exception
	{
		mPhone = new PhoneStorage("PlayerTest");
		makeClip(mPhone);
		mPhone.file("20240101_120500.jpg", 100);
	}

	@After
	public void tearDown()
	{
		mPhone.delete();
		INI.delete();
	}

	@Test
	public void playsVideoWithTrackAndOpensPhoto() throws Exception
	{
		LocalListViewerAct list = mPhone.open();
		PhoneStorage.tap(list, "20240101_120500.jpg");
		Intent viewer = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("image/*", viewer.getType());

		UnifiedViewAct player = play(list, FRONT);
		MediaPlayer mp = ReflectionHelpers.getField(player, "mMediaPlayer");
		ShadowMediaPlayer shadow = shadowOf(mp);
		assertTrue(shadow.isReallyPlaying());

		// the time texts, the bar and the map follow the position
		AppHost.idleFor(3000);
		assertEquals("00:00:03", text(player, R.id.unified_current_timecode_text));
		assertEquals("00:01:00", text(player, R.id.unified_max_timecode_text));
		RangeSeekBar bar = (RangeSeekBar) player.findViewById(R.id.unified_range_seekbar);
		assertEquals(5, bar.getSelectedCurrentValue());
		MapView map = (MapView) player.findViewById(R.id.unified_map);
		assertEquals(1, map.getOverlays().size());
		GeoPoint centre = ReflectionHelpers.getField(map, "mCenter");
		// 37°31.4767' N, 126°58.1234' E: the fix 2 s into the track
		assertEquals(37524612, centre.getLatitudeE6(), 5);
		assertEquals(126968723, centre.getLongitudeE6(), 5);

		click(player, R.id.unified_pause_button);
		assertFalse(shadow.isReallyPlaying());
		assertEquals(View.VISIBLE, visibility(player, R.id.unified_play_button));
		click(player, R.id.unified_play_button);
		assertTrue(shadow.isReallyPlaying());

		// left with Home and come back to, it plays on (a player that was stopped would not start)
		shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		host.callActivityOnPause(player);
		host.callActivityOnStop(player);
		host.callActivityOnResume(player);
		assertTrue(shadow.isReallyPlaying());
		shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);

		touch(bar, bar.getWidth() / 2f, 5);
		AppHost.idleFor(300);
		assertEquals("00:00:30", text(player, R.id.unified_current_timecode_text));

		// locked, the buttons do nothing until unlocked
		click(player, R.id.unified_lock_imagebutton);
		assertEquals(View.VISIBLE, visibility(player, R.id.unified_unlock_imagebutton));
		click(player, R.id.unified_pause_button);
		assertTrue(shadow.isReallyPlaying());
		click(player, R.id.unified_unlock_imagebutton);
		assertEquals(View.VISIBLE, visibility(player, R.id.unified_lock_imagebutton));

		// taps on the video show, hide and show the controls
		View root = player.getWindow().getDecorView();
		touch(root, root.getWidth() / 3f, root.getHeight() / 2f);
		assertEquals(View.VISIBLE, bar.getVisibility());
		touch(root, root.getWidth() / 3f, root.getHeight() / 2f);
		assertEquals(View.INVISIBLE, bar.getVisibility());
		assertEquals(View.INVISIBLE, visibility(player, R.id.unified_pause_button));
		touch(root, root.getWidth() / 3f, root.getHeight() / 2f);
		assertEquals(View.VISIBLE, bar.getVisibility());

		int zoom = map.getZoomLevel();
		click(player, R.id.unified_map_plus_button);
		assertEquals(zoom + 1, map.getZoomLevel());
		click(player, R.id.unified_map_minus_button);
		assertEquals(zoom, map.getZoomLevel());
		click(player, R.id.unified_map_extending_button);
		assertEquals(View.INVISIBLE, map.getVisibility());
		click(player, R.id.unified_map_extending_button);
		assertEquals(View.VISIBLE, map.getVisibility());

		// front to rear, 3 s before where it was
		click(player, R.id.dual_channel_shift_imagebutton);
		AppHost.idleFor(500);
		assertEquals(DataSource.toDataSource(new File(mPhone.dir, REAR).getPath()), shadow.getDataSource());
		assertTrue(shadow.isReallyPlaying());
		assertEquals(27, mp.getCurrentPosition() / 1000);

		// at the end the player closes
		AppHost.idleFor(34000);
		assertTrue(player.isFinishing());
	}

	@Test
	public void switchesOnlyBetweenFrontAndRearThatAreThere() throws Exception
	{
		String lone = "20240101_130000_EF.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mPhone.file(lone, 1000).getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		LocalListViewerAct list = mPhone.open();
		PhoneStorage.tap(list, lone);
		assertFalse(shadowOf(list).getNextStartedActivity().getBooleanExtra(UnifiedViewAct.SECOND_EXIST, true));

		// the rear clip shows the track it shares with the front one and switches to the front
		UnifiedViewAct player = play(list, REAR);
		assertEquals(View.VISIBLE, visibility(player, R.id.unified_map));
		ShadowMediaPlayer shadow = shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "mMediaPlayer"));
		DataSource front = DataSource.toDataSource(new File(mPhone.dir, FRONT).getPath());
		click(player, R.id.dual_channel_shift_imagebutton);
		AppHost.idleFor(500);
		assertEquals(front, shadow.getDataSource());

		// the rear one gone, it stays on the front one and says so
		new File(mPhone.dir, REAR).delete();
		click(player, R.id.dual_channel_shift_imagebutton);
		AppHost.idleFor(500);
		assertEquals(front, shadow.getDataSource());
		assertTrue(shadow.isReallyPlaying());
		assertEquals("there is no front or rear file", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// back again, it switches to it
		mPhone.file(REAR, 1000);
		click(player, R.id.dual_channel_shift_imagebutton);
		AppHost.idleFor(500);
		assertEquals(DataSource.toDataSource(new File(mPhone.dir, REAR).getPath()), shadow.getDataSource());
	}

	@Test
	public void streamShowsBufferingWhileItBuffers()
	{
		UnifiedViewAct player = stream("127.0.0.1");
		assertEquals(View.VISIBLE, visibility(player, R.id.buffering_layout));
		player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertEquals(View.INVISIBLE, visibility(player, R.id.buffering_layout));
		player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		assertEquals(View.VISIBLE, visibility(player, R.id.buffering_layout));
	}

	/** Leaving while the camera hasn't yet answered for the stream's first bytes doesn't wait for it. */
	@Test
	public void leavingAStreamThatHasntAnsweredIsQuick() throws Exception
	{
		AppHost.phoneWifiSeesCamera(true);
		try (ServerSocket camera = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			UnifiedViewAct player = stream("127.0.0.1:" + camera.getLocalPort());
			surfaceCreated(player);
			camera.setSoTimeout(10000);
			try (Socket asked = camera.accept())
			{
				long start = System.currentTimeMillis();
				player.finish();
				assertTrue(System.currentTimeMillis() - start < 3000);
			}
		}
	}

	/**
	 * A front and a rear clip of 60 s and their GPS log in the phone folder, the built-in player
	 * chosen, and the clips' length given to the host's media player.
	 */
	static void makeClip(PhoneStorage phone) throws Exception
	{
		for (String name : new String[] { FRONT, REAR })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(phone.file(name, 1000).getPath()),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		write(new File(phone.dir, "20240101_120000_N.gps"), track(1704110400000L, 5));
		write(INI, "[APP]\r\nUSEPLAYER=0\r\n");
	}

	/** Taps the video in the phone list and plays the host's part until it plays. */
	static UnifiedViewAct play(LocalListViewerAct list, String name) throws Exception
	{
		PhoneStorage.tap(list, name);
		UnifiedViewAct player = AppHost.next(list);
		surfaceCreated(player);
		AppHost.waitFor("the media player", () -> ReflectionHelpers.getField(player, "mMediaPlayer") != null, 10000);
		// the host's media player does not tell the video's size: tell it as a device's would
		MediaPlayer mp = ReflectionHelpers.getField(player, "mMediaPlayer");
		ReflectionHelpers.setField(shadowOf(mp), "videoWidth", 1280);
		ReflectionHelpers.setField(shadowOf(mp), "videoHeight", 720);
		player.onVideoSizeChanged(mp, 1280, 720);
		AppHost.idle();
		return player;
	}

	/** The player of a video on the camera at this host, as the camera list starts it. */
	static UnifiedViewAct stream(String host)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnifiedViewAct.class)
				.putExtra(UnifiedViewAct.MEDIA_PATH, "http://" + host + "/DCIM/100MEDIA/20240101_120000_NF.mp4")
				.putExtra(UnifiedViewAct.DEVICE_IP, "127.0.0.1").putExtra(UnifiedViewAct.DEVICE_PORT, 80);
		return Robolectric.buildActivity(UnifiedViewAct.class, intent).setup().get();
	}

	/** The host's part: the player's surface is there. */
	static void surfaceCreated(UnifiedViewAct player)
	{
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.unified_surface);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
	}

	/** A finger down and up at x, y of the view. */
	private static void touch(View view, float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void click(UnifiedViewAct player, int id)
	{
		player.findViewById(id).performClick();
	}

	private static int visibility(UnifiedViewAct player, int id)
	{
		return player.findViewById(id).getVisibility();
	}

	private static String text(UnifiedViewAct player, int id)
	{
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	/**
	 * A GPS log as the camera writes it: each second a GGA and an RMC sentence behind the time in
	 * milliseconds, heading north 0.01' (about 18 m) a second from 37°31.4567' N, 126°58.1234' E.
	 */
	private static String track(long start, int seconds)
	{
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < seconds; i++)
		{
			String lat = String.format("37%07.4f", 31.4567 + 0.01 * i);
			out.append(String.format("[%d]$GPGGA,12000%d.00,%s,N,12658.1234,E,1,08,0.9,10.0,M,0.0,M,,*47\r\n", start + 1000L * i, i, lat));
			out.append(String.format("[%d]$GPRMC,12000%d.00,A,%s,N,12658.1234,E,0.0,0.0,010124,,,A*6C\r\n", start + 1000L * i, i, lat));
		}
		return out.toString();
	}

	private static void write(File file, String text) throws Exception
	{
		try (FileOutputStream out = new FileOutputStream(file))
		{
			out.write(text.getBytes("US-ASCII"));
		}
	}
}
