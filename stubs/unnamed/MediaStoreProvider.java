package unnamed;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device's media store (authority media): rows in SQLite for the images, video,
 * audio and downloads collections, and each item's bytes as a file at root + relative_path +
 * display name. It answers insert, openFile, update, delete, a query with the caller's own
 * selection and sort, and create_delete_request, whose PendingIntent carries the items to delete.
 */
public final class MediaStoreProvider extends ContentProvider {
    public static final String DELETE_REQUEST = "unnamed.action.MEDIA_DELETE_REQUEST";
    public File root;
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, collection TEXT NOT NULL,"
                + " _display_name TEXT, mime_type TEXT, relative_path TEXT, is_pending INTEGER DEFAULT 0,"
                + " _size INTEGER DEFAULT 0, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                + " volume_name TEXT)");
        return true;
    }

    /* content://media/external/images/media/7 is item 7 of the "images" collection. */
    private static String collection(Uri uri) {
        // Collections stand alone here: unlike the device's store, no item also shows under the
        // file collection.
        return uri.getPathSegments().get(1);
    }

    private static boolean isItem(Uri uri) {
        return uri.getLastPathSegment().matches("\\d+");
    }

    private String where(Uri uri, String selection) {
        String where = "collection = ?" + (isItem(uri) ? " AND _id = ?" : "");
        return selection == null ? where : where + " AND (" + selection + ")";
    }

    private String[] whereArgs(Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>(List.of(collection(uri)));
        if (isItem(uri)) {
            args.add(uri.getLastPathSegment());
        }
        args.addAll(Arrays.asList(selectionArgs == null ? new String[0] : selectionArgs));
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("files", projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long now = System.currentTimeMillis() / 1000;
        row.put("collection", collection(uri));
        row.put("date_added", now);
        row.put("date_modified", now);
        row.put("volume_name", "external_primary");
        // Unlike the device's store, no default relative_path is filled in, duplicate display
        // names are kept and any mime type is accepted.
        return ContentUris.withAppendedId(uri, db.insertOrThrow("files", null, row));
    }

    private static final String[] LOCATION = {"relative_path", "_display_name"};

    /* The file of the row at the cursor, which holds the LOCATION columns. */
    private File file(Cursor cursor) {
        return new File(new File(root, cursor.getString(0)), cursor.getString(1));
    }

    private File file(Uri uri) throws FileNotFoundException {
        try (Cursor cursor = query(uri, LOCATION, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return file(cursor);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = file(uri);
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /* The item's size is read again from its file, as the media scanner would. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = new ContentValues(values);
        if (isItem(uri)) {
            try {
                row.put("_size", file(uri).length());
            } catch (FileNotFoundException e) {
                return 0;
            }
        }
        return db.update("files", row, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = query(uri, LOCATION, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) {
                file(cursor).delete();
            }
        }
        return db.delete("files", where(uri, selection), whereArgs(uri, selectionArgs));
    }

    /* create_delete_request answers, under "result", a PendingIntent carrying the items' ClipData. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"create_delete_request".equals(method)) {
            throw new UnsupportedOperationException(method);
        }
        Intent request = new Intent(DELETE_REQUEST);
        request.setClipData(extras.getParcelable("clip_data", ClipData.class));
        Bundle result = new Bundle();
        // Nothing here deletes the items, unlike the device's store once the user confirms.
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, request, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null)) {
            // A collection URI gives its first row's type or null, where the device's store gives
            // the collection's directory type.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
