/*
 * Exercises the phone file editor through the file list. A long-press opens FileEditAct, whose
 * button is handed back to the list; copy or cut then runs on a later paste, alongside rename and
 * delete. Each test gets its own folder with a 200000-byte clip.mp4 and an empty sub folder, and
 * removes it afterwards. Pastes run on a worker thread, so tests wait for the list's message
 * dialog before checking files.
 */
package comb.SportCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;
import java.util.Arrays;

import comb.gui.MultiProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * Job 17: manage the phone's files — long-press a file → FileEditAct → copy, paste into another
 * folder, rename, delete with its confirmation; the MediaStore hears of each.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneFileEditTest
{
	/**
	 * Unique per run, so tests run at once never share files.
	 */
	private PhoneStorage mPhone;

	@Before
	public void setUp() throws Exception
	{
		mPhone = new PhoneStorage("PhoneFileEditTest");
		// The size is what later asserts compare, to show the whole file was copied or moved.
		mPhone.file("clip.mp4", 200000);
		new File(mPhone.dir, "sub").mkdir();
	}

	@After
	public void tearDown()
	{
		mPhone.delete();
	}

	/** Long-press on the row, then the button of FileEditAct, whose result goes back to the list. */
	private static void edit(LocalListViewerAct list, String name, int button)
	{
		PhoneStorage.longPress(list, name);
		FileEditAct edit = AppHost.next(list);
		edit.findViewById(button).performClick();
		// The chosen action reaches the list only through this returned result.
		AppHost.returnResult(edit, list);
	}

	/** Waits until the paste's worker thread has reported and the list shows its message. */
	private static void waitForMessage(String message) throws Exception
	{
		// Another alert dialog can be the latest at first, so the wait keeps polling until the
		// message matches.
		AppHost.waitFor(message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000);
	}

	@Test
	public void copiesPastesRenamesAndDeletes() throws Exception
	{
		LocalListViewerAct list = mPhone.open();
		edit(list, "clip.mp4", R.id.copy_button);
		// Copy arms the edit button; it stays enabled until a paste has run.
		assertTrue(list.findViewById(R.id.edit_button).isEnabled());

		// A paste goes to the folder on show, so the list moves into sub first.
		PhoneStorage.tap(list, "sub");
		list.findViewById(R.id.edit_button).performClick();
		File copy = new File(mPhone.dir, "sub/clip.mp4");
		waitForMessage(list.getString(R.string.copy_is_successful, "clip.mp4"));
		assertEquals(200000, copy.length());
		// Copy leaves the source in place, and the copy's path goes to the media scanner.
		assertTrue(new File(mPhone.dir, "clip.mp4").exists());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getPath()));
		assertFalse(list.findViewById(R.id.edit_button).isEnabled());

		// The list is still inside sub, so this renames the copy there.
		edit(list, "clip.mp4", R.id.rename_button);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.rename_edit)).setText("renamed");
		rename.findViewById(R.id.rename_ok_button).performClick();
		AppHost.idle();
		// Only the base name was typed; the .mp4 extension is kept.
		assertEquals(Arrays.asList("renamed.mp4"), PhoneStorage.rows(list));

		edit(list, "renamed.mp4", R.id.delete_button);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.selected_delete_message, "renamed.mp4"), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertFalse(new File(mPhone.dir, "sub/renamed.mp4").exists());
		// An empty folder shows a single "(No File)" row.
		assertEquals(Arrays.asList("(No File)"), PhoneStorage.rows(list));
		// The delete also reaches the content resolver: one recorded delete's selection arguments
		// must hold the file's path.
		assertTrue(shadowOf(list.getContentResolver()).getDeleteStatements().stream()
				.anyMatch(d -> Arrays.asList(d.getSelectionArgs()).contains(new File(mPhone.dir, "sub/renamed.mp4").getPath())));
	}

	/** Pasting where the file is, is refused; onto a name that is there, asks for another name. */
	@Test
	public void pasteRefusesItsOwnFolderAndAsksOnANameClash() throws Exception
	{
		// A 10-byte file of the same name sets up the clash; its size tells it apart from the
		// 200000-byte source.
		mPhone.file("sub/clip.mp4", 10);
		LocalListViewerAct list = mPhone.open();
		edit(list, "clip.mp4", R.id.cut_button);
		list.findViewById(R.id.edit_button).performClick();
		// Cut and paste into the folder the file is already in is refused with the same-file
		// message.
		assertEquals(list.getString(R.string.same_file_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		PhoneStorage.tap(list, "sub");
		list.findViewById(R.id.edit_button).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) ask.findViewById(R.id.newfile_editName);
		// The clashing base name is typed again; it is refused and the naming dialog stays open.
		name.setText("clip");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(list.getString(R.string.same_file_name_exist_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(ask.isShowing());
		// A free name lets the move run: the file lands as moved.mp4, the source goes and the
		// 10-byte file stays.
		name.setText("moved");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForMessage(list.getString(R.string.cut_is_successful, "clip.mp4"));
		assertEquals(200000, new File(mPhone.dir, "sub/moved.mp4").length());
		assertEquals(10, new File(mPhone.dir, "sub/clip.mp4").length());
		assertFalse(new File(mPhone.dir, "clip.mp4").exists());
	}

	/** Select all, copy, paste with the worker asking about a clash on the way, then delete all. */
	@Test
	public void multiSelectCopiesAndDeletes() throws Exception
	{
		// A photo alongside the clip puts two files in the select-all, which the "2 / 2" count
		// below checks.
		mPhone.file("shot.jpg", 1000);
		mPhone.file("sub/clip.mp4", 10);
		LocalListViewerAct list = mPhone.open();
		list.findViewById(R.id.multi_button).performClick();
		list.findViewById(R.id.multi_select_all_button).performClick();
		list.findViewById(R.id.multi_copy_button).performClick();
		PhoneStorage.tap(list, "sub");
		list.findViewById(R.id.edit_button).performClick();
		// The multi paste shows a progress dialog while its worker runs.
		assertTrue(ShadowDialog.getLatestDialog() instanceof MultiProgressDialog);

		// The worker pauses at the clash to ask for a name. The wait polls for the name field,
		// since until then the latest dialog has none.
		AppHost.waitFor("the clash", () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.newfile_editName) != null, 10000);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.newfile_editName)).setText("other");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForMessage(list.getString(R.string.complete_file_count_message, "2 / 2"));
		assertEquals(list.getString(R.string.multicopy_is_successful, "clip.mp4"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The 200000-byte clip arrives as other.mp4 while the 10-byte clip.mp4 keeps its name.
		assertEquals(Arrays.asList("shot.jpg", "other.mp4", "clip.mp4"), PhoneStorage.rows(list));
		assertEquals(200000, new File(mPhone.dir, "sub/other.mp4").length());

		list.findViewById(R.id.multi_button).performClick();
		list.findViewById(R.id.multi_select_all_button).performClick();
		list.findViewById(R.id.multi_delete_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals(Arrays.asList("(No File)"), PhoneStorage.rows(list));
		// Deleting every row of sub, confirmed once, empties the folder on disk as well.
		assertEquals(0, new File(mPhone.dir, "sub").list().length);
	}

	/** A folder's long-press offers delete and rename; deleting a filled folder asks first. */
	@Test
	public void deletesAFilledFolder() throws Exception
	{
		// The inner file makes the folder non-empty, which brings the folder delete confirmation.
		mPhone.file("sub/inner.mp4", 10);
		LocalListViewerAct list = mPhone.open();
		PhoneStorage.longPress(list, "sub");
		FileEditAct edit = AppHost.next(list);
		// For a folder, FileEditAct offers rename but no copy button.
		assertTrue(edit.findViewById(R.id.rename_button) != null && edit.findViewById(R.id.copy_button) == null);
		edit.findViewById(R.id.delete_button).performClick();
		AppHost.returnResult(edit, list);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.selected_folder_delete_message, "sub"), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertFalse(new File(mPhone.dir, "sub").exists());
		// The whole folder, content included, is gone, and the list reports success.
		assertEquals(list.getString(R.string.delete_file_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** A file without an extension is copied like any other. */
	@Test
	public void copiesAFileWithoutAnExtension() throws Exception
	{
		// A name with no dot is copied under the same name.
		mPhone.file("notes", 10);
		LocalListViewerAct list = mPhone.open();
		edit(list, "notes", R.id.copy_button);
		PhoneStorage.tap(list, "sub");
		list.findViewById(R.id.edit_button).performClick();
		waitForMessage(list.getString(R.string.copy_is_successful, "notes"));
		assertEquals(10, new File(mPhone.dir, "sub/notes").length());
	}

	/** A folder in a folder with a dot in its name is renamed to just the new name. */
	@Test
	public void renamesAFolderInADottedFolder() throws Exception
	{
		// The parent's name holds a dot, which must not be taken for the renamed folder's
		// extension.
		mPhone.file("v1.2/trip/clip.mp4", 10);
		LocalListViewerAct list = mPhone.open();
		PhoneStorage.tap(list, "v1.2");
		edit(list, "trip", R.id.rename_button);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.rename_edit)).setText("tour");
		rename.findViewById(R.id.rename_ok_button).performClick();
		AppHost.idle();
		assertEquals(Arrays.asList("tour"), PhoneStorage.rows(list));
		// The folder becomes plain "tour", and its clip moves with it.
		assertEquals(10, new File(mPhone.dir, "v1.2/tour/clip.mp4").length());
	}
}
