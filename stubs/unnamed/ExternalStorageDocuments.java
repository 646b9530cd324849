package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

/**
 * Stand-in for the device's external storage documents provider (authority
 * com.android.externalstorage.documents): one folder, root, stands for shared storage, and a
 * document id is "primary:" and a path under it. It answers a tree's children, a document's own
 * row, opening a document and android:deleteDocument. A plain ContentProvider, since under
 * Robolectric a DocumentsProvider's five-argument query throws.
 */
public final class ExternalStorageDocuments extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String[] COLUMNS = {"document_id", "_display_name", "mime_type", "_size", "last_modified"};
    public File root;

    @Override
    public boolean onCreate() {
        return true;
    }

    private File file(String documentId) {
        // Unlike the device's provider, which rejects a document id with an unknown root, the part
        // before ':' is ignored here, so every root maps to the same folder.
        return new File(root, documentId.substring(documentId.indexOf(':') + 1));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection == null ? COLUMNS : projection);
        String documentId = DocumentsContract.getDocumentId(uri);
        boolean children = "children".equals(uri.getLastPathSegment());
        // A missing document still yields a row here, where the device's provider throws
        // FileNotFoundException.
        File[] files = children ? file(documentId).listFiles() : new File[]{file(documentId)};
        for (File child : files == null ? new File[0] : files) {
            String childId = !children ? documentId : documentId + (documentId.endsWith(":") ? "" : "/") + child.getName();
            MatrixCursor.RowBuilder row = cursor.newRow();
            row.add("document_id", childId);
            row.add("_display_name", child.getName());
            row.add("mime_type", mimeType(child));
            row.add("_size", child.isDirectory() ? null : child.length());
            row.add("last_modified", child.lastModified());
        }
        return cursor;
    }

    private static String mimeType(File file) {
        if (file.isDirectory()) {
            return DocumentsContract.Document.MIME_TYPE_DIR;
        }
        String guessed = URLConnection.guessContentTypeFromName(file.getName());
        return guessed == null ? "application/octet-stream" : guessed;
    }

    @Override
    public String getType(Uri uri) {
        return mimeType(file(DocumentsContract.getDocumentId(uri)));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    /* android:deleteDocument removes the document named by the "uri" extra, or throws. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"android:deleteDocument".equals(method)) {
            throw new UnsupportedOperationException(method);
        }
        File file = file(DocumentsContract.getDocumentId(extras.getParcelable(DocumentsContract.EXTRA_URI, Uri.class)));
        // A non-empty folder cannot be deleted here, while the device's provider removes a
        // folder's contents first.
        if (!file.delete()) {
            throw new IllegalStateException("cannot delete " + file);
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
