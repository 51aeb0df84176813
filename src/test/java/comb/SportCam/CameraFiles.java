package comb.SportCam;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test side of the camera's file list on the camera screen: opening it, its rows and gestures.
 */
class CameraFiles
{
	/** "Files" on the camera screen; waits until the list shows the camera's DCIM folder. */
	static void open(SC300WIFIListViewerAct screen) throws Exception
	{
		screen.findViewById(R.id.wifi_file_list_button).performClick();
		waitRows(screen, "100MEDIA");
	}

	static ListView listView(SC300WIFIListViewerAct screen)
	{
		return (ListView) screen.findViewById(R.id.wifi_file_list);
	}

	/** The names the list shows, in order. */
	static List<String> rows(SC300WIFIListViewerAct screen)
	{
		List<String> out = new ArrayList<String>();
		ListView lv = listView(screen);
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			out.add((String) lv.getAdapter().getItem(i));
		return out;
	}

	/** Runs the screen until the list shows these rows (its tasks run in the background). */
	static void waitRows(final SC300WIFIListViewerAct screen, String... names) throws Exception
	{
		final List<String> expected = Arrays.asList(names);
		try
		{
			AppHost.waitFor("the rows " + expected, () -> rows(screen).equals(expected), 20000);
		}
		catch (AssertionError e)
		{
			throw new AssertionError(e.getMessage() + ", the list shows " + rows(screen));
		}
	}

	static View rowView(SC300WIFIListViewerAct screen, String name)
	{
		ListView lv = listView(screen);
		return lv.getAdapter().getView(position(screen, name), null, lv);
	}

	static void tap(SC300WIFIListViewerAct screen, String name)
	{
		int position = position(screen, name);
		listView(screen).performItemClick(rowView(screen, name), position, position);
		AppHost.idle();
	}

	static void longPress(SC300WIFIListViewerAct screen, String name)
	{
		ListView lv = listView(screen);
		int position = position(screen, name);
		lv.getOnItemLongClickListener().onItemLongClick(lv, rowView(screen, name), position, position);
		AppHost.idle();
	}

	private static int position(SC300WIFIListViewerAct screen, String name)
	{
		int position = rows(screen).indexOf(name);
		if (position < 0)
			throw new AssertionError(name + " is not listed: " + rows(screen));
		return position;
	}
}
