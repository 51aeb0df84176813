package comb.SportCam;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.camera.CameraStandIn;

/**
 * The start command (see README): plays the host (camera stand-in, the phone's Wi-Fi), launches
 * the launcher, prints the texts on its screen and saves a screenshot to target/screen-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp
{
	@Test
	public void start() throws Exception
	{
		CameraStandIn camera = AppHost.startCamera();
		try
		{
			AppHost.phoneWifiSeesCamera(false);
			// the camera's file list is read back from the app's files folder by its device path
			AppHost.filesDirAsOnDevice();
			// job 16: a folder, a video and a photo in the phone's video folder, if not there yet
			File movies = new File(glob_application.NEW_APP_DATA_MOVIE_FOLDER);
			new File(movies, "Trip").mkdirs();
			File video = new File(movies, "20240101_120000.mp4");
			if (!video.exists())
				new FileOutputStream(video).close();
			File photo = new File(movies, "20240101_120500.jpg");
			if (!photo.exists())
			{
				Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(0xff3f8fd0);
				try (FileOutputStream os = new FileOutputStream(photo))
				{
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
				}
			}
			Activity hub = AppHost.launch();
			show(hub, "start");
			AppHost.waitFor("thumbnails", () -> StorageActivity.getThumbnailFinishedState(), 10000);
			hub.findViewById(R.id.internal_storage_button).performClick();
			show(AppHost.next(hub), "phone-list");
			// job 18: a video with its GPS track, 3 s into playback in the built-in player
			PhoneStorage clip = new PhoneStorage("RunApp");
			try
			{
				PlayerTest.makeClip(clip);
				Activity player = PlayerTest.play(clip.open((StorageActivity) hub), PlayerTest.FRONT);
				AppHost.idleFor(3000);
				// the map's marker gets its bounds at its first drawing; a device draws every frame
				player.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
				show(player, "player");
			}
			finally
			{
				clip.delete();
				PlayerTest.INI.delete();
			}
			// jobs 2-3: the camera's Wi-Fi, then its remote screen with the live preview on
			final SC300WIFIListViewerAct remote = AppHost.openCamera((StorageActivity) hub);
			remote.findViewById(R.id.remocon_liveview_button).performClick();
			AppHost.waitFor("the live preview", () -> remote.findViewById(R.id.live_off_view).getVisibility() == View.GONE, 20000);
			show(remote, "camera");
			// job 12: the SC300's camera settings, from the remote screen's settings button
			show(comb.SportCam.Configuration.SettingsScreen.open(remote, 1), "camera-settings");
			// job 7: the camera's files, in its folder of clips and photos
			CameraFiles.open(remote);
			CameraFiles.tap(remote, "100MEDIA");
			AppHost.waitFor("the camera's folder", () -> CameraFiles.rows(remote).size() > 1, 20000);
			show(remote, "camera-files");
		}
		finally
		{
			camera.stop();
		}
	}

	/** Job 19: the golf-swing editor on a video of the phone list (its player reads the stand-in's videos). */
	@Test
	public void golfEditor() throws Exception
	{
		comb.SportCam.golf.SwingVideo swing = new comb.SportCam.golf.SwingVideo("RunApp");
		try
		{
			show(swing.openEditor(swing.openList()), "golf-editor");
		}
		finally
		{
			swing.delete();
		}
	}

	static void show(Activity activity, String name) throws Exception
	{
		View root = activity.getWindow().getDecorView();
		System.out.println("[" + activity.getClass().getSimpleName() + "] " + AppHost.texts(root));
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screen-" + name + ".png");
		try (FileOutputStream os = new FileOutputStream(out))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}
}
