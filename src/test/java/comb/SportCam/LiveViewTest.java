package comb.SportCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import comb.gui.OpenGLView;
import stubs.camera.CameraStandIn;

/**
 * Job 4: tapping the live preview opens the full-screen live view, which shows the camera's frames
 * and tells when the stream stops, handing that error back to the camera screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest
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
	public void fullScreenLiveViewShowsFramesAndTheStreamStopping() throws Exception
	{
		SC300WIFIListViewerAct screen = AppHost.openCamera(AppHost.launch());
		screen.findViewById(R.id.remocon_liveview_button).performClick();
		AppHost.waitForTask(screen, "mLiveViewAsyncTask", 20000);

		View preview = screen.findViewById(R.id.live_surface_view);
		preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		final LiveViewAct2 live = AppHost.next(screen);
		AppHost.waitFor("a frame", () -> CameraRemoteTest.frame((OpenGLView) live.findViewById(R.id.live_surface_view)) != null, 10000);

		mCamera.dropLiveStreams();
		AppHost.waitFor("the stream to be reported stopped", () -> AppHost.dialogSays(R.string.network_connection_failed), 10000);

		// Confirming it ends the live view with the connection error, and the camera screen closes.
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(LiveViewAct2.RESULT_CONNECTION_ERROR, shadowOf(live).getResultCode());
		AppHost.returnResult(live, screen);
		assertTrue(screen.isFinishing());
	}
}
