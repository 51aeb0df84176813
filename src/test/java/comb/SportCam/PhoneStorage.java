package comb.SportCam;

import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Test side of the phone storage: a folder of the test's own in the phone's video folder (so tests
 * that run at the same time don't touch each other's files), and the phone list's gestures.
 */
class PhoneStorage
{
	final File dir;

	PhoneStorage(String name)
	{
		dir = new File(glob_application.NEW_APP_DATA_MOVIE_FOLDER, name + "_" + System.nanoTime());
		dir.mkdirs();
	}

	File file(String path, int size) throws Exception
	{
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(f))
		{
			os.write(new byte[size]);
		}
		return f;
	}

	/** A real (decodable) JPEG, for the thumbnail thread. */
	File photo(String path) throws Exception
	{
		File f = new File(dir, path);
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
		try (FileOutputStream os = new FileOutputStream(f))
		{
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, os);
		}
		return f;
	}

	/** Removes the folder and the thumbnails the app made of it. */
	void delete()
	{
		delete(dir);
		delete(new File("/data/data/comb.SportCam/app_Thumbs_Memory", dir.getName()));
	}

	private static void delete(File f)
	{
		File[] files = f.listFiles();
		if (files != null)
			for (File child : files)
				delete(child);
		f.delete();
	}

	/** Launcher → "phone storage", then into this test's folder. */
	LocalListViewerAct open()
	{
		return open(AppHost.launch());
	}

	LocalListViewerAct open(StorageActivity hub)
	{
		hub.findViewById(R.id.internal_storage_button).performClick();
		LocalListViewerAct list = AppHost.next(hub);
		tap(list, dir.getName());
		return list;
	}

	static ListView listView(LocalListViewerAct list)
	{
		return (ListView) list.findViewById(R.id.file_list);
	}

	/** The names the list shows, in order. */
	static List<String> rows(LocalListViewerAct list)
	{
		ListView lv = listView(list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			out.add((String) lv.getAdapter().getItem(i));
		return out;
	}

	static View rowView(LocalListViewerAct list, String name)
	{
		ListView lv = listView(list);
		return lv.getAdapter().getView(position(list, name), null, lv);
	}

	static void tap(LocalListViewerAct list, String name)
	{
		int position = position(list, name);
		listView(list).performItemClick(rowView(list, name), position, position);
		AppHost.idle();
	}

	static void longPress(LocalListViewerAct list, String name)
	{
		ListView lv = listView(list);
		int position = position(list, name);
		lv.getOnItemLongClickListener().onItemLongClick(lv, rowView(list, name), position, position);
		AppHost.idle();
	}

	private static int position(LocalListViewerAct list, String name)
	{
		int position = rows(list).indexOf(name);
		if (position < 0)
			throw new AssertionError(name + " is not listed: " + rows(list));
		return position;
	}
}
