/*
 * Opens the remote screen against a CameraStandIn camera, checks the state icon and mode button
 * read from the camera, then turns the live preview on and off with the same button. The preview
 * counts as on when live_off_view is GONE and OpenGLView has been handed a frame, read through
 * reflection by the frame helper.
 */
package comb.SportCam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import comb.gui.OpenGLView;
import stubs.camera.CameraStandIn;

/**
 * Job 3: the camera's remote screen reads the camera, shows its state icons and turns the live
 * preview on and off.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraRemoteTest
{
	private CameraStandIn mCamera;

	@Before
	public void setUp() throws Exception
	{
		mCamera = AppHost.startCamera();
		AppHost.phoneWifiSeesCamera(false);
	}

	@After
	public void tearDown()
	{
		mCamera.stop();
	}

	@Test
	public void remoteScreenShowsTheCameraAndItsLivePreview() throws Exception
	{
		final SC300WIFIListViewerAct screen = AppHost.openCamera(AppHost.launch());
		ImageView resolution = (ImageView) screen.findViewById(R.id.remocon_state_image1);
		// Robolectric's shadow drawable keeps the resource id it was created from, so the icon is
		// compared by id rather than by pixels.
		assertEquals(R.drawable.videoresolution_1080p30, shadowOf(resolution.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.remocon_video_mode_button).getVisibility());

		final View liveOff = screen.findViewById(R.id.live_off_view);
		screen.findViewById(R.id.remocon_liveview_button).performClick();
		AppHost.waitFor("the live preview", () -> liveOff.getVisibility() == View.GONE, 20000);
		AppHost.waitFor("a frame", () -> frame((OpenGLView) screen.findViewById(R.id.live_surface_view)) != null, 10000);

		// The off tap comes only after mLiveViewAsyncTask has finished.
		AppHost.waitForTask(screen, "mLiveViewAsyncTask", 10000);
		screen.findViewById(R.id.remocon_liveview_button).performClick();
		AppHost.waitFor("the live preview to stop", () -> liveOff.getVisibility() == View.VISIBLE, 20000);
	}

	/** The frame that the preview was handed last. */
	static Bitmap frame(OpenGLView view) throws Exception
	{
		// single_bitmap_buffer is private in OpenGLView, so it is read by reflection. The wait
		// above takes null to mean no frame yet.
		java.lang.reflect.Field field = OpenGLView.class.getDeclaredField("single_bitmap_buffer");
		field.setAccessible(true);
		return (Bitmap) field.get(view);
	}
}
