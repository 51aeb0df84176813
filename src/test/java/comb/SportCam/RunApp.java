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
			show(AppHost.launch(), "start");
		}
		finally
		{
			camera.stop();
		}
	}

	static void show(Activity activity, String name) throws Exception
	{
		View root = activity.getWindow().getDecorView();
		System.out.println("[" + activity.getClass().getSimpleName() + "] " + AppHost.texts(root));
		// Measure must come before layout and draw; EXACTLY specs force 480x800 whatever the views
		// ask for.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws.
		File out = new File("target/screen-" + name + ".png");
		try (FileOutputStream os = new FileOutputStream(out))
		{
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}
}
