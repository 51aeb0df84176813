package comb.SportCam.golf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import comb.SportCam.R;
import comb.SportCam.StorageManager;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The golf screens' picture gallery, opened by MainActivity's "Gallery" button. It shows as a
 * grid the JPEG pictures in the phone's video folder, where PanoramaViewerAct saves the
 * panoramas of the golf editor next to the videos they come from.
 */
public class Gallery extends Activity
{
	/** Pictures are decoded down to about this many pixels on their longer side */
	private static final int THUMBNAIL_SIZE = 200;

	private final ArrayList<File> mPictures = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

		StorageManager storageManager = new StorageManager();
		storageManager.CreateStorageManager(this);
		File[] files = new File(storageManager.GetDefaultInternalVideoPath()).listFiles();
		// listFiles() returns null when the folder cannot be read
		if (files != null)
		{
			Arrays.sort(files);
			for (File f : files)
			{
				if (f.isFile() && f.getName().toLowerCase().endsWith(".jpg"))
					mPictures.add(f);
			}
		}

		GridView gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(new PictureAdapter());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.activity_gallery, menu);
		return true;
	}

	private class PictureAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mPictures.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mPictures.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View item = convertView;
			if (item == null)
				item = getLayoutInflater().inflate(R.xml.gridrow, parent, false);

			File picture = mPictures.get(position);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picture.getPath(), options);
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
			options.inJustDecodeBounds = false;

			((ImageView) item.findViewById(R.id.icon)).setImageBitmap(BitmapFactory.decodeFile(picture.getPath(), options));
			((TextView) item.findViewById(R.id.label)).setText(picture.getName());
			return item;
		}
	}
}
