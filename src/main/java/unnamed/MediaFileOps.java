/*
 * Runs one content operation, chosen by label, through the plugin's content resolver and returns
 * the result as plain values: 0 deletes documents, 1 copies a local file into a MediaStore
 * collection, 2 lists media added since a time, 3 walks a document tree, 4 reads a byte range, and
 * any other label hashes a document. Arguments are read from the ArgumentMap by name. The plugin's
 * context is checked before it is used. Every error leaves invoke through sneakyThrow unchanged.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class MediaFileOps implements Invokable {
    /**
     * Picks the branch in invoke; any value other than 0 to 4 runs the hashing branch.
     */
    public final int label;
    public final ArgumentMap args;
    public final TransferPlugin host;

    /**
     * This constructor always selects label 0, the delete operation.
     */
    public MediaFileOps(ArgumentMap argumentMap, TransferPlugin transferPlugin) {
        this.label = 0;
        this.args = argumentMap;
        this.host = transferPlugin;
    }

    @Override
    public final Object invoke() {
        try {
            int label = this.label;
            // Used as the requested relative path when no rel argument is given.
            String relativePath = "";
            ArgumentMap argumentMap = this.args;
            TransferPlugin transferPlugin = this.host;
            switch (label) {
                case 0: {
                    // Delete the given documents, counting the ones that were removed
                    List uris = (List) argumentMap.argument("uris");
                    // A missing uris list is treated as empty, which gives a count of 0.
                    Iterator iterator = (uris == null ? EmptyList.INSTANCE : uris).iterator();
                    int deleted = 0;
                    while (iterator.hasNext()) {
                        String uriString = (String) iterator.next();
                        // Any exception for one URI is swallowed so the remaining URIs are still
                        // tried; only URIs for which deleteDocument returns true are counted.
                        try {
                            Context context = transferPlugin.context;
                            if (context == null) {
                                Preconditions.throwUninitialized("context");
                                throw null;
                            }
                            if (DocumentsContract.deleteDocument(context.getContentResolver(), Uri.parse(uriString))) {
                                deleted++;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    return Integer.valueOf(deleted);
                }
                case 1: {
                    // Copy a local file into the matching MediaStore collection
                    Object pathArg = argumentMap.argument("path");
                    // path and name are required: getClass throws NullPointerException when either
                    // argument is missing.
                    pathArg.getClass();
                    String path = (String) pathArg;
                    Object nameArg = argumentMap.argument("name");
                    nameArg.getClass();
                    String name = (String) nameArg;
                    String mime = (String) argumentMap.argument("mime");
                    if (mime == null) {
                        mime = "application/octet-stream";
                    }
                    String rel = (String) argumentMap.argument("rel");
                    if (rel != null) {
                        relativePath = rel;
                    }
                    // Below API 29 this shows a message and returns null, because the
                    // relative_path and is_pending columns used below need API 29.
                    if (Build.VERSION.SDK_INT < 29) {
                        UiMessages.show("Putting files back needs Android 10 or later.");
                        return null;
                    }
                    String topFolder = StringUtils.trimPath(relativePath, '/');
                    // Only the text before the first slash is kept as the top folder; e.g. a
                    // trimmed DCIM/Camera gives DCIM.
                    int slash = topFolder.indexOf('/', 0);
                    if (slash != -1) {
                        topFolder = topFolder.substring(0, slash);
                    }
                    // The MIME prefix picks the collection, the set of top folders it accepts, and
                    // a default folder; anything that is not image, video or audio goes to
                    // Downloads.
                    MediaTarget mediaTarget = mime.startsWith("image/") ? new MediaTarget(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, CollectionUtils.toSet(new String[]{"DCIM", "Pictures"}), "Pictures/RiverVault") : mime.startsWith("video/") ? new MediaTarget(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, CollectionUtils.toSet(new String[]{"DCIM", "Movies", "Pictures"}), "Movies/RiverVault") : mime.startsWith("audio/") ? new MediaTarget(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, CollectionUtils.toSet(new String[]{"Music", "Recordings", "Podcasts", "Ringtones", "Alarms", "Notifications"}), "Music/RiverVault") : new MediaTarget(MediaStore.Downloads.EXTERNAL_CONTENT_URI, Collections.singleton("Download"), "Download/RiverVault");
                    Uri collection = mediaTarget.uri;
                    // Keep the original folder only when the collection accepts its top folder
                    String targetPath = (mediaTarget.folders.contains(topFolder) ? StringUtils.trimPath(relativePath, '/') : mediaTarget.defaultPath) + "/";
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_display_name", TransferPlugin.sanitizeFileName(name));
                    contentValues.put("mime_type", mime);
                    contentValues.put("relative_path", targetPath);
                    // The row is inserted as pending, so it stays hidden from other apps until the
                    // copy finishes and is_pending is cleared below.
                    contentValues.put("is_pending", 1);
                    Context context = transferPlugin.context;
                    if (context == null) {
                        Preconditions.throwUninitialized("context");
                        throw null;
                    }
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri inserted = contentResolver.insert(collection, contentValues);
                    // A null insert result means no row was created, so nothing needs removing;
                    // the user sees a message and null is returned.
                    if (inserted == null) {
                        UiMessages.show("The library refused the file.");
                        return null;
                    }
                    // Any Exception while writing or publishing deletes the inserted row and is
                    // rethrown, so no half-written pending entry is left behind.
                    try {
                        OutputStream output = contentResolver.openOutputStream(inserted);
                        if (output == null) {
                            throw new IllegalStateException("cannot write");
                        }
                        try {
                            FileInputStream input = new FileInputStream(new File(path));
                            try {
                                StreamUtils.copyTo(input, output);
                            } catch (Throwable copyError) {
                                CloseUtils.closeFinally(input, copyError);
                                throw copyError;
                            }
                            input.close();
                        } catch (Throwable writeError) {
                            CloseUtils.closeFinally(output, writeError);
                            throw writeError;
                        }
                        output.close();
                        ContentValues published = new ContentValues();
                        published.put("is_pending", 0);
                        // is_pending is cleared only after both streams have closed without error.
                        contentResolver.update(inserted, published, null, null);
                    } catch (Exception e) {
                        contentResolver.delete(inserted, null, null);
                        throw e;
                    }
                    // The result is the content URI of the new item as a string.
                    return inserted.toString();
                }
                case 2: {
                    // List media added since the given time
                    Number since = (Number) argumentMap.argument("since");
                    // A missing since counts as 0, so every row with a non-negative date_added
                    // matches.
                    long minDateAdded = (since == null ? 0 : since).longValue();
                    ArrayList results = new ArrayList();
                    List collections = ListUtils.asList(new Pair(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image"), new Pair(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video"), new Pair(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio"));
                    Iterator collectionIterator = collections.iterator();
                    while (collectionIterator.hasNext()) {
                        Uri collection = (Uri) ((Pair) collectionIterator.next()).first;
                        ArrayList<String> projection = ListUtils.toArrayList("_id", "_display_name", "_size", "mime_type", "date_modified", "date_added");
                        // On API 29 and later three columns are appended at indices 6, 7 and 8,
                        // which the row reading below relies on; indices 0 to 5 follow the order
                        // above.
                        if (Build.VERSION.SDK_INT >= 29) {
                            projection.add("datetaken");
                            projection.add("relative_path");
                            projection.add("volume_name");
                        }
                        Context context = transferPlugin.context;
                        if (context == null) {
                            Preconditions.throwUninitialized("context");
                            throw null;
                        }
                        // The bound argument filters on date_added and rows come oldest first; a
                        // null cursor skips that collection.
                        Cursor cursor = context.getContentResolver().query(collection, projection.toArray(new String[0]), "date_added >= ?", new String[]{String.valueOf(minDateAdded)}, "date_added ASC");
                        if (cursor != null) {
                            try {
                                while (cursor.moveToNext()) {
                                    long id = cursor.getLong(0);
                                    String itemUri = Uri.withAppendedPath(collection, String.valueOf(id)).toString();
                                    String displayName = cursor.getString(1);
                                    if (displayName == null) {
                                        // A missing display name is replaced with the row id, e.g.
                                        // item-42.
                                        displayName = "item-" + id;
                                    }
                                    Long size = Long.valueOf(cursor.getLong(2));
                                    String itemMime = cursor.getString(3);
                                    // date_modified is stored in seconds and is turned into
                                    // milliseconds here (12 becomes 12000), while added is
                                    // returned as read.
                                    Long modified = Long.valueOf(cursor.getLong(4) * 1000);
                                    Long added = Long.valueOf(cursor.getLong(5));
                                    // taken is null when the column is null or the device is below
                                    // API 29.
                                    Long taken = Build.VERSION.SDK_INT >= 29 && !cursor.isNull(6) ? Long.valueOf(cursor.getLong(6)) : null;
                                    results.add(MapUtils.mapOf(new Pair("uri", itemUri), new Pair("name", displayName), new Pair("size", size), new Pair("mime", itemMime), new Pair("modified", modified), new Pair("added", added), new Pair("taken", taken), new Pair("rel", Build.VERSION.SDK_INT >= 29 ? cursor.getString(7) : null), new Pair("volume", Build.VERSION.SDK_INT >= 29 ? cursor.getString(8) : null)));
                                }
                            } catch (Throwable th) {
                                // On any error the cursor goes to closeFinally and the error is
                                // rethrown; otherwise the cursor is closed after the last row.
                                CloseUtils.closeFinally(cursor, th);
                                throw th;
                            }
                            cursor.close();
                        }
                    }
                    return results;
                }
                case 3: {
                    // Walk a document tree, skipping hidden entries
                    Uri treeUri = Uri.parse((String) argumentMap.argument("uri"));
                    ArrayList results = new ArrayList();
                    Context context = transferPlugin.context;
                    if (context == null) {
                        Preconditions.throwUninitialized("context");
                        throw null;
                    }
                    ContentResolver contentResolver = context.getContentResolver();
                    ArrayDeque pending = new ArrayDeque();
                    // Stack entries are Pair(documentId, relative path so far); the walk starts
                    // from the tree's root document with an empty path.
                    pending.addLast(new Pair(DocumentsContract.getTreeDocumentId(treeUri), ""));
                    String[] projection = {"document_id", "_display_name", "mime_type", "_size", "last_modified"};
                    // The walk ends when no folders are left or 200000 files have been collected;
                    // the limit is checked once per folder, so the last folder can push the count
                    // past it.
                    while (!pending.isEmpty() && results.size() < 200000) {
                        // Taking from the same end that folders are added to makes this a
                        // depth-first walk.
                        Pair entry = (Pair) pending.removeLast();
                        Cursor cursor = contentResolver.query(DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, (String) entry.first), projection, null, null, null);
                        if (cursor != null) {
                            try {
                                while (cursor.moveToNext()) {
                                    String documentId = cursor.getString(0);
                                    String displayName = cursor.getString(1);
                                    // Entries with no name or a name starting with a dot are
                                    // skipped; for a folder this also skips everything under it,
                                    // because it is never queued.
                                    if (displayName != null && !displayName.startsWith(".")) {
                                        String parentPath = (String) entry.second;
                                        // Paths join with a slash, e.g. parent a and child b give
                                        // a/b, and an entry at the root is just b.
                                        String childPath = parentPath.length() == 0 ? displayName : parentPath + "/" + displayName;
                                        // Directories are queued for a later query; any other MIME
                                        // type is recorded as a file, with size and modified set
                                        // to 0 when the column is null.
                                        if (Preconditions.areEqual(cursor.getString(2), "vnd.android.document/directory")) {
                                            pending.addLast(new Pair(documentId, childPath));
                                        } else {
                                            results.add(MapUtils.mapOf(new Pair("uri", DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId).toString()), new Pair("name", displayName), new Pair("rel", childPath), new Pair("mime", cursor.getString(2)), new Pair("size", Long.valueOf(cursor.isNull(3) ? 0L : cursor.getLong(3))), new Pair("modified", Long.valueOf(cursor.isNull(4) ? 0L : cursor.getLong(4)))));
                                        }
                                    }
                                }
                            } catch (Throwable th) {
                                CloseUtils.closeFinally(cursor, th);
                                throw th;
                            }
                            cursor.close();
                        }
                    }
                    return results;
                }
                case 4: {
                    // Read a byte range of a document
                    Uri uri = Uri.parse((String) argumentMap.argument("uri"));
                    Number offset = (Number) argumentMap.argument("offset");
                    if (offset == null) {
                        // A missing offset reads from 0 and a missing length gives 0, which
                        // returns an empty array; a negative length throws from the array
                        // allocation.
                        offset = 0;
                    }
                    long position = offset.longValue();
                    Number length = (Number) argumentMap.argument("length");
                    if (length == null) {
                        length = 0;
                    }
                    byte[] buffer = new byte[length.intValue()];
                    Context context = transferPlugin.context;
                    if (context == null) {
                        Preconditions.throwUninitialized("context");
                        throw null;
                    }
                    // A null descriptor is logged and null is returned, so callers must tell that
                    // apart from an empty array.
                    ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                    if (descriptor == null) {
                        Logs.log(uri, "cannot open ");
                        return null;
                    }
                    int total = 0;
                    try {
                        FileInputStream input = new FileInputStream(descriptor.getFileDescriptor());
                        try {
                            // Reads start at the position set on the channel; the loop repeats
                            // because one read can return fewer bytes than asked.
                            input.getChannel().position(position);
                            while (total < buffer.length) {
                                int read = input.read(buffer, total, buffer.length - total);
                                // A negative count is end of file, so a range that runs past the
                                // end comes back shorter.
                                if (read < 0) {
                                    break;
                                }
                                total += read;
                            }
                        } catch (Throwable readError) {
                            CloseUtils.closeFinally(input, readError);
                            throw readError;
                        }
                        input.close();
                    } catch (Throwable openError) {
                        CloseUtils.closeFinally(descriptor, openError);
                        throw openError;
                    }
                    descriptor.close();
                    // A short read is trimmed, e.g. length 100 starting 40 bytes before the end
                    // returns 40 bytes.
                    return total == buffer.length ? buffer : Arrays.copyOf(buffer, total);
                }
                default: {
                    // SHA-256 and size of a document
                    Uri uri = Uri.parse((String) argumentMap.argument("uri"));
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                    Context context = transferPlugin.context;
                    if (context == null) {
                        Preconditions.throwUninitialized("context");
                        throw null;
                    }
                    InputStream input = context.getContentResolver().openInputStream(uri);
                    // A null stream is logged and null is returned instead of a result map.
                    if (input == null) {
                        Logs.log(uri, "cannot open ");
                        return null;
                    }
                    long size;
                    try {
                        // Reads in 1 MiB chunks, feeding only the bytes actually read to the
                        // digest and adding them to size, so size is the true byte count of the
                        // stream.
                        byte[] buffer = new byte[1048576];
                        size = 0;
                        while (true) {
                            int read = input.read(buffer);
                            if (read < 0) {
                                break;
                            }
                            messageDigest.update(buffer, 0, read);
                            size += read;
                        }
                    } catch (Throwable th) {
                        CloseUtils.closeFinally(input, th);
                        throw th;
                    }
                    input.close();
                    byte[] digest = messageDigest.digest();
                    // The digest bytes are joined with no separator, each formatted by
                    // HexFormatter, into the sha256 string, which is returned together with size.
                    return MapUtils.mapOf(new Pair("sha256", CollectionUtils.joinToString(digest, "", new HexFormatter(9), 30)), new Pair("size", Long.valueOf(size)));
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow throws by itself, so this throw is never reached; it only marks the
            // branch as ending.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Selects the operation by label; note that its parameter order differs from the other
     * constructor.
     */
    public MediaFileOps(TransferPlugin transferPlugin, ArgumentMap argumentMap, int label) {
        this.label = label;
        this.host = transferPlugin;
        this.args = argumentMap;
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and is erased at runtime, so the original throwable is thrown
        // unchanged, whatever its type.
        throw (T) thrown;
    }
}
