/*
 * Starts the golf demo activities directly, after checking that the manifest declares each one. It
 * then follows MainActivity's Camera and Gallery buttons and ProfileSplashAct's timed close. The
 * gallery test writes a small JPEG into the app's movie folder so the grid can be searched for it.
 * The splash test writes prog2.ini to select landscape. deleteFiles removes both files after every
 * test, whether or not it created them.
 */
package comb.SportCam.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.GridView;

import comb.SportCam.AppHost;
import comb.SportCam.R;
import comb.SportCam.glob_application;
import comb.android.apps.ProfileSplashAct;

/**
 * Job 22, the golf demo screens, which nothing in the app starts (they are started here as the
 * manifest lets the system do): MainActivity's Camera and Gallery buttons, and ProfileSplashAct.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GolfDemoTest
{
	/**
	 * nanoTime in the name keeps this picture apart from other files in the shared movie folder.
	 */
	final File mPicture = new File(glob_application.NEW_APP_DATA_MOVIE_FOLDER, "GolfDemoTest_" + System.nanoTime() + ".jpg");
	static final File PROG2 = new File("/data/data/comb.SportCam/files/prog2.ini");

	@After
	public void deleteFiles()
	{
		mPicture.delete();
		PROG2.delete();
	}

	/** Whether the system can start it (the manifest declares it) */
	static boolean declared(Class<?> activity)
	{
		Context app = RuntimeEnvironment.getApplication();
		// resolveActivityInfo returns null when the package manager knows no activity for this
		// component, so false means the manifest lacks it.
		return new Intent(app, activity).resolveActivityInfo(app.getPackageManager(), 0) != null;
	}

	@Test
	public void mainScreenOpensTheCameraScreenAndTheGallery() throws Exception
	{
		try (FileOutputStream out = new FileOutputStream(mPicture))
		{
			Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		assertTrue(declared(MainActivity.class));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		main.camera.performClick();
		SecondActivity camera = AppHost.next(main);
		// Checks that the camera screen's layout has built its first child group, with eight
		// children.
		assertEquals(8, ((ViewGroup) camera.relativelayout.getChildAt(0)).getChildCount());

		main.galery.performClick();
		Gallery gallery = AppHost.next(main);
		GridView grid = (GridView) gallery.findViewById(R.id.gridView1);
		boolean shown = false;
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			shown |= mPicture.equals(grid.getAdapter().getItem(i));
		assertTrue(shown);
	}

	@Test
	public void profileSplashTakesItsOrientationFromProg2IniAndCloses() throws Exception
	{
		// An [APP] section with AUTOROTATIONCHECKER=1; the test expects this to give a landscape
		// request.
		Files.write(PROG2.toPath(), "[APP]\nAUTOROTATIONCHECKER=1\n".getBytes());
		assertTrue(declared(ProfileSplashAct.class));
		ProfileSplashAct splash = Robolectric.buildActivity(ProfileSplashAct.class).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, splash.getRequestedOrientation());
		assertFalse(splash.isFinishing());
		// The splash is still open right after setup; it finishes only once the clock has moved
		// 4000 ms on.
		AppHost.idleFor(4000);
		assertTrue(splash.isFinishing());
	}
}
