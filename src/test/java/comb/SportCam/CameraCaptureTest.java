package comb.SportCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.camera.CameraStandIn;

/**
 * Job 6: the capture button records in video mode and takes a photo in photo mode; what the
 * camera reports by itself (recording state, card full, low battery) reaches the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraCaptureTest
{
	private CameraStandIn mCamera;
	private SC300WIFIListViewerAct mScreen;
	private Button mCapture;

	@Before
	public void setUp() throws Exception
	{
		mCamera = AppHost.startCamera();
		AppHost.phoneWifiSeesCamera(false);
		mScreen = AppHost.openCamera(AppHost.launch());
		mCapture = (Button) mScreen.findViewById(R.id.remocon_captur_button);
	}

	@After
	public void tearDown()
	{
		mCamera.stop();
	}

	@Test
	public void recordsAVideoAndTakesAPhoto() throws Exception
	{
		// Counts taken beforehand let the test check for one more file, even if the media folder
		// already holds files.
		final int videos = count(".mp4");
		final int photos = count(".jpg");
		// In video mode, the first tap starts recording, and the button then offers to stop it.
		capture(mScreen.getString(R.string.record_stop));
		assertEquals(21, mCamera.getMode());
		capture(mScreen.getString(R.string.record_start));
		assertEquals(videos + 1, count(".mp4"));

		mScreen.findViewById(R.id.remocon_video_mode_button).performClick();
		AppHost.waitFor("photo mode", () -> mCapture.getText().toString().equals(mScreen.getString(R.string.still_start)), 20000);
		// Waits for the mode change to finish before tapping, so the still shot is not sent while
		// the mode is still switching.
		AppHost.waitForTask(mScreen, "mModeChangeAsyncTask", 10000);
		mCapture.performClick();
		AppHost.waitForTask(mScreen, "mAmbaStillShotAsyncTask", 10000);
		AppHost.waitFor("the photo", () -> count(".jpg") == photos + 1, 10000);
	}

	@Test
	public void cardFullStopsTheRecordingOnScreen() throws Exception
	{
		// Starts a recording so there is one for the card-full report to end.
		capture(mScreen.getString(R.string.record_stop));
		mCamera.cardFull();
		AppHost.waitFor("the card-full notice", () -> AppHost.dialogSays(R.string.sd_card_full_error), 10000);
		assertEquals(mScreen.getString(R.string.record_start), mCapture.getText().toString());
	}

	@Test
	public void lowBatteryClosesTheCameraScreen() throws Exception
	{
		mCamera.lowBattery();
		AppHost.waitFor("the low-battery notice", () -> AppHost.dialogSays(R.string.low_battery_interrupt), 10000);
		AppHost.answer(android.content.DialogInterface.BUTTON_POSITIVE);
		assertTrue(mScreen.isFinishing());
	}

	private int count(String type)
	{
		return mCamera.getMediaFolder().list((dir, name) -> name.endsWith(type)).length;
	}

	/** Taps the capture button and waits until the screen's button reads {@code label}. */
	private void capture(final String label) throws Exception
	{
		mCapture.performClick();
		// The label can change before the capture task is done, so the next step also waits for
		// that task to finish.
		AppHost.waitFor(label, () -> mCapture.getText().toString().equals(label), 10000);
		AppHost.waitForTask(mScreen, "mAmbaCaptureStartAsyncTask", 10000);
	}
}
