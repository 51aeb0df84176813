package comb.SportCam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.camera.CameraStandIn;

/**
 * Jobs 8 and 9: a video on the camera plays from the camera's web server, in the built-in player
 * or another one; a photo on the camera is downloaded and goes to the system's image viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFileViewTest
{
	private static final String URL = "http://127.0.0.1/DCIM/100MEDIA/" + CameraFilesTest.VIDEO1;
	/** The app's settings, where USEPLAYER picks the player. */
	private static final File INI = new File("/data/data/comb.SportCam/files/sportcam_prog3.ini");
	/** Where the app puts the photo it shows: the phone's app folder, one name for every photo. */
	private static final File SHOWN = new File(glob_application.NEW_APP_DATA_MOVIE_FOLDER.replace("Movies", ""), "tmp.jpg");
	private CameraStandIn mCamera;

	@Before
	public void setUp() throws Exception
	{
		mCamera = AppHost.startCamera();
		AppHost.phoneWifiSeesCamera(false);
		AppHost.filesDirAsOnDevice();
	}

	@After
	public void tearDown()
	{
		mCamera.stop();
		INI.delete();
		SHOWN.delete();
	}

	@Test
	public void playsACameraVideo() throws Exception
	{
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(3000, 0));
		setPlayer("0");
		SC300WIFIListViewerAct screen = openFolder();
		CameraFiles.tap(screen, CameraFilesTest.VIDEO1);
		AppHost.waitFor("the player", () -> shadowOf(screen).peekNextStartedActivity() != null, 10000);
		assertEquals(URL, shadowOf(screen).peekNextStartedActivity().getStringExtra(UnifiedViewAct.MEDIA_PATH));
		final UnifiedViewAct player = AppHost.next(screen);
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.unified_surface);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
		AppHost.waitFor("the media player", () -> ReflectionHelpers.getField(player, "mMediaPlayer") != null, 10000);
		MediaPlayer mp = ReflectionHelpers.getField(player, "mMediaPlayer");
		assertEquals(DataSource.toDataSource(URL), shadowOf(mp).getDataSource());
		// the host's media player does not tell the video's size: tell it as a device's would
		ReflectionHelpers.setField(shadowOf(mp), "videoWidth", 320);
		ReflectionHelpers.setField(shadowOf(mp), "videoHeight", 180);
		player.onVideoSizeChanged(mp, 320, 180);
		AppHost.waitFor("playing", () -> shadowOf(mp).isReallyPlaying(), 10000);

		// another player: the system is asked to view the camera's URL
		setPlayer("1");
		CameraFiles.tap(screen, CameraFilesTest.VIDEO2);
		AppHost.waitFor("the player", () -> shadowOf(screen).peekNextStartedActivity() != null, 10000);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/*", view.getType());
		assertEquals("http://127.0.0.1:80/DCIM/100MEDIA/" + CameraFilesTest.VIDEO2, view.getDataString());
	}

	@Test
	public void showsACameraPhoto() throws Exception
	{
		SC300WIFIListViewerAct screen = openFolder();
		CameraFiles.tap(screen, CameraFilesTest.PHOTO);
		AppHost.waitFor("the viewer", () -> shadowOf(screen).peekNextStartedActivity() != null, 10000);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertEquals(SHOWN.getPath(), view.getData().getPath());
		assertArrayEquals(Files.readAllBytes(new File(mCamera.getMediaFolder(), CameraFilesTest.PHOTO).toPath()),
				Files.readAllBytes(SHOWN.toPath()));
	}

	private SC300WIFIListViewerAct openFolder() throws Exception
	{
		SC300WIFIListViewerAct screen = AppHost.openCamera(AppHost.launch());
		CameraFiles.open(screen);
		CameraFiles.tap(screen, "100MEDIA");
		CameraFiles.waitRows(screen, CameraFilesTest.PHOTO, CameraFilesTest.VIDEO2, CameraFilesTest.VIDEO1);
		return screen;
	}

	/** The app's player setting: "0" the built-in one, else the system's. */
	private static void setPlayer(String player) throws Exception
	{
		try (FileOutputStream out = new FileOutputStream(INI))
		{
			out.write(("[APP]\r\nUSEPLAYER=" + player + "\r\n").getBytes("US-ASCII"));
		}
	}
}
