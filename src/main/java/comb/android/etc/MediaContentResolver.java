package comb.android.etc;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

/**
 * Registers files in the MediaStore and removes them from it, so gallery and player apps see
 * the files the app writes, moves and deletes. A file is registered through the media scanner;
 * its entry is removed by path from the MediaStore's external or internal volume: images from
 * the Images table, videos from the Video table and anything else from the Files table.
 */
public class MediaContentResolver {
	private static final String TAG = "MediaContentResolver";

	private Context mContext;

	public MediaContentResolver(Context context) {
		mContext = context;
	}

	public void insertExternalMediaByContentResolver(String path) {
		insertMedia(path);
	}

	public void insertInternalMediaByContentResolver(String path) {
		insertMedia(path);
	}

	public void deleteExternalMediaByContentResolver(String path) {
		deleteMedia("external", path);
	}

	public void deleteInternalMediaByContentResolver(String path) {
		deleteMedia("internal", path);
	}

	/**
	 * The media scanner reads the file and registers it; it puts the entry on the volume that
	 * holds the path, so both insert methods end here.
	 */
	private void insertMedia(String path) {
		MediaScannerConnection.scanFile(mContext, new String[] { path }, null, null);
	}

	/**
	 * A provider that refuses the delete (it throws SecurityException when the entry is not the
	 * app's or not there) only leaves a stale entry, so the file operation that called goes on.
	 */
	private void deleteMedia(String volume, String path) {
		try {
			mContext.getContentResolver().delete(getContentUri(volume, getMimeType(path)),
					MediaStore.MediaColumns.DATA + "=?", new String[] { path });
		} catch (SecurityException e) {
			Log.w(TAG, "media entry not removed: " + path, e);
		}
	}

	private static Uri getContentUri(String volume, String mime) {
		if (mime != null && mime.startsWith("image/"))
			return MediaStore.Images.Media.getContentUri(volume);
		if (mime != null && mime.startsWith("video/"))
			return MediaStore.Video.Media.getContentUri(volume);
		return MediaStore.Files.getContentUri(volume);
	}

	/**
	 * Returns the MIME type for the file's extension, or null when it is unknown.
	 */
	private static String getMimeType(String path) {
		int dot = path.lastIndexOf('.');
		if (dot < 0 || dot < path.lastIndexOf('/'))
			return null;
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
	}
}
