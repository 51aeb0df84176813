/*
 * Steps a CameraStandIn camera through its modes with the remote screen's mode buttons. After each
 * tap it checks both the camera's reported mode and which mode button the screen shows next. The
 * five steps form a loop that ends back at the video button. The second test starts a capture
 * first, then checks that a mode tap only brings a refusal dialog and leaves the mode unchanged.
 */
package comb.SportCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.camera.CameraStandIn;

/**
 * Job 5: the mode button steps the camera through its modes, and is refused while recording.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraModeTest
{
	private CameraStandIn mCamera;
	private SC300WIFIListViewerAct mScreen;

	@Before
	public void setUp() throws Exception
	{
		mCamera = AppHost.startCamera();
		AppHost.phoneWifiSeesCamera(false);
		mScreen = AppHost.openCamera(AppHost.launch());
	}

	@After
	public void tearDown()
	{
		mCamera.stop();
	}

	@Test
	public void modeButtonStepsThroughTheModes() throws Exception
	{
		step(R.id.remocon_video_mode_button, 10, R.id.remocon_photo_mode_button);
		step(R.id.remocon_photo_mode_button, 30, R.id.remocon_timelapse_mode_button);
		step(R.id.remocon_timelapse_mode_button, 40, R.id.remocon_playback_mode_button);
		step(R.id.remocon_playback_mode_button, 50, R.id.remocon_conf_mode_button);
		step(R.id.remocon_conf_mode_button, 20, R.id.remocon_video_mode_button);
		// Once the loop is back at video, the conf button is GONE rather than just invisible.
		assertEquals(View.GONE, mScreen.findViewById(R.id.remocon_conf_mode_button).getVisibility());
	}

	@Test
	public void modeChangeIsRefusedWhileRecording() throws Exception
	{
		mScreen.findViewById(R.id.remocon_captur_button).performClick();
		AppHost.waitFor("recording", () -> mCamera.getMode() == 21, 10000);
		// The mode tap comes only after mAmbaCaptureStartAsyncTask has finished.
		AppHost.waitForTask(mScreen, "mAmbaCaptureStartAsyncTask", 10000);
		mScreen.findViewById(R.id.remocon_video_mode_button).performClick();
		assertTrue(AppHost.dialogSays(R.string.mode_change_is_impossible));
		AppHost.idleFor(1000);
		// A second later the camera still reports 21, so the refused tap sent no mode change.
		assertEquals(21, mCamera.getMode());
	}

	/** Taps the mode button shown; the camera and then the screen's mode button follow. */
	private void step(int button, final int cameraMode, final int nextButton) throws Exception
	{
		mScreen.findViewById(button).performClick();
		AppHost.waitFor("mode " + cameraMode, () -> mCamera.getMode() == cameraMode
				&& mScreen.findViewById(nextButton).getVisibility() == View.VISIBLE, 20000);
		// Waiting for mModeChangeAsyncTask keeps the next step's tap from overlapping this change.
		AppHost.waitForTask(mScreen, "mModeChangeAsyncTask", 10000);
	}
}
