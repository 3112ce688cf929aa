// Stand-in for the device's MediaStore provider as the Android versions this app was written for
// kept it: inserting a file path (_data) makes a row, and a query on that path finds it again.
// Robolectric's own media provider refuses _data.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class LegacyMediaProvider extends ContentProvider {

	final List<String> paths = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
		if (selection.startsWith(MediaStore.MediaColumns.DATA) && paths.contains(selectionArgs[0]))
			cursor.addRow(new Object[] {paths.indexOf(selectionArgs[0]) + 1});
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
		return ContentUris.withAppendedId(uri, paths.size());
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
