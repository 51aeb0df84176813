/*
 * Tests TextEditAct through the phone list's new-folder button, and TextShowAct by starting it
 * directly with a SHOW_TEXT extra. Each test gets a fresh PhoneStorage named "TextTest", which
 * tearDown deletes. newFolder clicks the button and takes the activity the list started. enter
 * types a name and presses OK.
 */
package comb.SportCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 21: text entry (TextEditAct, the phone list's new folder) and text display (TextShowAct,
 * which nothing in the app starts, so the test does).
 */
@RunWith(RobolectricTestRunner.class)
public class TextTest
{
	/**
	 * The phone folder fixture; its dir is where new folders are expected to appear.
	 */
	private PhoneStorage mPhone;

	@Before
	public void setUp()
	{
		mPhone = new PhoneStorage("TextTest");
	}

	@After
	public void tearDown()
	{
		mPhone.delete();
	}

	private static TextEditAct newFolder(LocalListViewerAct list)
	{
		list.findViewById(R.id.newfolder_button).performClick();
		return AppHost.next(list);
	}

	private static void enter(TextEditAct text, String name)
	{
		((EditText) text.findViewById(R.id.text_edit)).setText(name);
		text.findViewById(R.id.ok_button).performClick();
	}

	@Test
	public void newFolderNameIsEntered()
	{
		LocalListViewerAct list = mPhone.open();
		TextEditAct text = newFolder(list);
		enter(text, "trip");
		assertTrue(text.isFinishing());
		// The directory and the list row are checked only after the edit screen's result is handed
		// back to the list.
		AppHost.returnResult(text, list);
		assertTrue(new File(mPhone.dir, "trip").isDirectory());
		assertEquals(Arrays.asList("trip"), PhoneStorage.rows(list));
	}

	@Test
	public void emptyOrExistingFolderNameIsRefused()
	{
		// Pre-creating "sub" makes the second entry collide with an existing folder.
		new File(mPhone.dir, "sub").mkdir();
		TextEditAct text = newFolder(mPhone.open());
		enter(text, "");
		assertEquals(text.getString(R.string.folder_name_empty_error), ShadowToast.getTextOfLatestToast());
		// The same TextEditAct takes both entries, because a refused name leaves it open. Each
		// refusal is read from the latest toast.
		enter(text, "sub");
		assertEquals(text.getString(R.string.folder_already_exist), ShadowToast.getTextOfLatestToast());
		// Neither the empty name nor the duplicate name finishes the screen.
		assertFalse(text.isFinishing());
	}

	@Test
	public void textShowActShowsItsTextUntilOk()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextShowAct.class).putExtra(TextShowAct.SHOW_TEXT, "Hello");
		// setup() runs create, start and resume, so the text view is filled before it is read.
		TextShowAct show = Robolectric.buildActivity(TextShowAct.class, intent).setup().get();
		assertEquals("Hello", ((TextView) show.findViewById(R.id.text_show_box)).getText().toString());
		show.findViewById(R.id.ok_button).performClick();
		assertTrue(show.isFinishing());
	}
}
