/*
 * AmbaManager, obtained from glob_application, is run against a CameraStandIn listening on the
 * manager's own static ports. The test opens the manager, reads and writes settings, and changes
 * mode and recording. Changes made on the camera, and mode switches, come back through an
 * AmbaDataExternalChangeListener into two blocking queues, so the test can wait for them. A second
 * test shows that open and commands fail or time out when no camera listens. @After closes the
 * manager before stopping the camera.
 */
package comb.amba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import comb.SportCam.glob_application;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.camera.CameraStandIn;

/**
 * The app's AmbaManager (as glob_application makes it) drives the camera stand-in over the
 * command port, and fails rather than hangs when nothing listens.
 */
@RunWith(RobolectricTestRunner.class)
public class AmbaManagerTest {
	private CameraStandIn mCamera;
	private AmbaManager mManager;
	/**
	 * The listener fills these queues, and the test polls them with a 5 s timeout because
	 * notifications may arrive after the call that caused them returns.
	 */
	private final LinkedBlockingQueue<Integer> mModes = new LinkedBlockingQueue<Integer>();
	private final LinkedBlockingQueue<String> mSettings = new LinkedBlockingQueue<String>();

	@Before
	public void setUp() throws Exception {
		// The camera binds AmbaManager's constant ports so that open(AP_STATIC_IP) reaches it.
		mCamera = new CameraStandIn(AmbaManager.AP_STATIC_PORT, AmbaManager.AP_STATIC_WEBPORT);
		mCamera.start();
		mManager = glob_application.getAmbaManager();
	}

	@After
	public void tearDown() throws Exception {
		mManager.short_close();
		mCamera.stop();
	}

	@Test
	public void drivesTheCamera() throws Exception {
		String[] ready = new String[1];
		assertEquals(0, mManager.open(AmbaManager.AP_STATIC_IP, ready));
		assertTrue(ready[0].contains(AmbaManager.HTTP_SETTING_DOWNLOAD_PATTERN));
		assertEquals("20", mManager.getMode());

		// a tab comes whole: the other values of the tab land in the cache
		assertEquals("1080P30", mManager.recvStringProperty(AmbaManager.VIDEO_SETTING_TAB, "video resolution"));
		// A null tab still answers, because the earlier fetch of the whole video tab put "video
		// quality" into the cache.
		assertEquals("fine", mManager.getStringProperty(null, "video quality"));
		assertEquals(0, mManager.setStringProperty(AmbaManager.GENERAL_SETTING_TAB, "voice record", "off"));
		assertEquals("off", mCamera.getSetting("voice record"));

		mManager.setOnExternalDataChangeListener(new AmbaDataExternalChangeListener() {
			@Override
			public void onExternalDataChanged(int type, int id, int value) {
				if (type == STATE_CHANGED)
					mModes.add(id);
				else if (type == SETTINGS_CHANGED)
					mSettings.add(id + ":" + value);
			}
		});
		// changed on the camera: the screens get the 1-based index in whole_video_resolution_list
		mCamera.changeSettingOnCamera("video resolution", "720P60");
		assertEquals(AmbaDataExternalChangeListener.SETTING_VIDEO_FRAME + ":7", mSettings.poll(5, TimeUnit.SECONDS));
		assertEquals("720P60", mManager.getStringProperty(null, "video resolution"));

		// Each mode change returns 0, and the new mode is then reported through the listener as
		// the matching lazy mode.
		assertEquals(0, mManager.changeMode(AmbaManager.STATUS_TYPE, AmbaManager.PHOTO_MODE_PARAM));
		assertEquals(AmbaManager.PHOTO_LAZY_MODE, nextMode());
		assertEquals(0, mManager.changeMode(AmbaManager.STATUS_TYPE, AmbaManager.VIDEO_MODE_PARAM));
		assertEquals(AmbaManager.VIDEO_LAZY_MODE, nextMode());

		int clips = mCamera.getMediaFolder().list().length;
		assertEquals(0, mManager.capture_start(true));
		assertEquals(AmbaManager.VIDEO_RECORDING_MODE, nextMode());
		assertEquals(AmbaManager.VIDEO_RECORDING_MODE, mManager.StaticGetCurrentMode());
		// While recording, a switch to photo mode is refused with a negative result.
		assertTrue(mManager.changeMode(AmbaManager.STATUS_TYPE, AmbaManager.PHOTO_MODE_PARAM) < 0);
		assertEquals(0, mManager.capture_start(false));
		assertEquals(AmbaManager.VIDEO_LAZY_MODE, nextMode());
		assertEquals(clips + 2, mCamera.getMediaFolder().list().length); // the clip and its .gps
	}

	@Test
	public void openFailsWhenNothingListens() throws Exception {
		mCamera.stop();
		// Either a negative result or an AmbaTimeoutException counts as failure here; both are
		// accepted.
		try {
			assertTrue(mManager.open(AmbaManager.AP_STATIC_IP, new String[1]) < 0);
		} catch (AmbaTimeoutException e) {
		}
		try {
			mManager.getMode();
			fail("a command without a camera must time out");
		} catch (AmbaTimeoutException e) {
		}
	}

	/**
	 * Waits up to 5 s for the next mode notice; fail throws, so a null is never unboxed on return.
	 */
	private int nextMode() throws InterruptedException {
		Integer mode = mModes.poll(5, TimeUnit.SECONDS);
		if (mode == null)
			fail("no mode notification");
		return mode;
	}
}
