package comb.SportCam;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: the launcher shows the splash, then the hub with its two ways in, and builds the phone
 * thumbnails in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void hubShowsAfterTheSplash() throws Exception
	{
		StorageActivity hub = AppHost.launch();
		assertTrue(AppHost.texts(hub.getWindow().getDecorView()).contains(hub.getString(R.string.internal_storage_text)));
		assertTrue(AppHost.texts(hub.getWindow().getDecorView()).contains(hub.getString(R.string.wifil_storage_text)));
		AppHost.waitFor("thumbnails", () -> StorageActivity.getThumbnailFinishedState(), 10000);
	}
}
