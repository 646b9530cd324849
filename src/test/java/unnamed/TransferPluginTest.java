/*
 * Robolectric tests that drive TransferPlugin through a TransferPluginExample host. The host sends
 * named channel calls with argument maps and collects each answer's value, error code, done flag
 * and notImplemented flag. Documents are real files under the host's storage folder, addressed by
 * external-storage document uris under one primary tree. Media goes through the app's content
 * resolver. host.answerOk switches the activity answers between accepting and refusing, and
 * detaching the plugin takes the activity away.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TransferPluginTest {
    private TransferPluginExample host;

    @Before
    public void setUp() throws Exception {
        // sharedItems is static and outlives any host, so clearing it keeps items shared in
        // earlier tests out of takeShared.
        TransferPlugin.sharedItems.clear();
        host = new TransferPluginExample();
        host.start(null);
    }

    /* Writes a file into the app's cache and gives its path. */
    private String cacheFile(String name, String content) throws Exception {
        File file = new File(host.application.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }

    /**
     * Every document uri hangs under the root tree of the primary volume, so any path below it is
     * addressed by "primary:" plus that path.
     */
    private static final Uri ROOT = DocumentsContract.buildTreeDocumentUri(ExternalStorageDocuments.AUTHORITY, "primary:");

    /* Writes a file into shared storage and gives its document uri. */
    private String document(String path, String content) throws Exception {
        File file = new File(host.storage, path);
        // mkdirs creates nested folders such as DCIM/Camera before the write; without it the write
        // would fail.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return DocumentsContract.buildDocumentUriUsingTree(ROOT, "primary:" + path).toString();
    }

    @Test
    public void sha256AnswersDigestAndSizeOfADocument() throws Exception {
        TransferPluginExample.Answer answer = host.call("sha256", Map.of("uri", document("abc.txt", "abc")));
        // The answer maps the hex digest of the content and its byte count, given as a Long: 3 for
        // "abc".
        assertEquals(Map.of("sha256", "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", "size", 3L), answer.value);
    }

    @Test
    public void listTreeWalksNestedFoldersAndSkipsHiddenOnes() throws Exception {
        document("DCIM/Camera/a.jpg", "aa");
        document("DCIM/b.txt", "b");
        // The hidden .thumbnails folder and the .nomedia file must be skipped, and top.txt lies
        // outside the DCIM tree.
        document("DCIM/.thumbnails/c.jpg", "c");
        document("DCIM/.nomedia", "");
        document("top.txt", "top");
        List<Map> listed = (List<Map>) host.call("listTree", Map.of("uri", DocumentsContract.buildTreeDocumentUri(ExternalStorageDocuments.AUTHORITY, "primary:DCIM").toString())).value;
        // Keying by rel makes the checks independent of listing order.
        Map<Object, Map> byRel = new java.util.TreeMap<>();
        listed.forEach(item -> byRel.put(item.get("rel"), item));
        // Only the two visible files appear; a folder such as Camera is walked into but not listed
        // itself.
        assertEquals(List.of("Camera/a.jpg", "b.txt"), List.copyOf(byRel.keySet()));
        Map photo = byRel.get("Camera/a.jpg");
        assertEquals("a.jpg", photo.get("name"));
        assertEquals(2L, photo.get("size"));
        assertEquals("image/jpeg", photo.get("mime"));
        // The item's uri carries the full document id, while rel is relative to DCIM.
        assertEquals("primary:DCIM/Camera/a.jpg", DocumentsContract.getDocumentId(Uri.parse((String) photo.get("uri"))));
    }

    @Test
    public void readAnswersAByteRange() throws Exception {
        String uri = document("r.txt", "0123456789");
        // Offset 3 and length 4 of "0123456789" give bytes 3 to 6, "3456".
        assertEquals("3456", new String((byte[]) host.call("read", Map.of("uri", uri, "offset", 3, "length", 4)).value, StandardCharsets.UTF_8));
        // A length past the end is cut short: from offset 8 only "89" remains.
        assertEquals("89", new String((byte[]) host.call("read", Map.of("uri", uri, "offset", 8, "length", 100)).value, StandardCharsets.UTF_8));
        // With no offset and no length the answer is zero bytes.
        assertEquals(0, ((byte[]) host.call("read", Map.of("uri", uri)).value).length);
    }

    @Test
    public void deleteDocumentsCountsOnlyThoseRemoved() throws Exception {
        String kept = document("keep.txt", "k");
        String first = document("d1.txt", "1");
        // first appears twice, and the last uri names an unknown provider. The count is 2, so a
        // repeat or a failed delete adds nothing.
        List uris = List.of(first, document("d2.txt", "2"), first, "content://nowhere/document/x");
        assertEquals(2, host.call("deleteDocuments", Map.of("uris", uris)).value);
        assertFalse(new File(host.storage, "d1.txt").exists());
        assertTrue(new File(host.storage, "keep.txt").exists());
        // A call with no uris list counts as deleting none.
        assertEquals(0, host.call("deleteDocuments", Map.of()).value);
    }

    private Map<String, Object> mediaRow(Uri uri) {
        // Fails the test if the uri has no row; otherwise reads the row's relative path, display
        // name, pending flag and size.
        try (Cursor cursor = host.application.getContentResolver().query(uri, new String[]{"relative_path", "_display_name", "is_pending", "_size"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return Map.of("rel", cursor.getString(0), "name", cursor.getString(1), "pending", cursor.getInt(2), "size", cursor.getLong(3));
        }
    }

    @Test
    public void saveToMediaPutsEachMimeInItsCollection() throws Exception {
        String path = cacheFile("clip.bin", "12345");
        // Each case holds the mime, the requested rel, the expected collection and the stored rel.
        // A video asking for Documents/x is stored in Movies/RiverVault/, the leading slash of
        // "/Music/" is dropped, and a PDF with an empty rel goes to Download/RiverVault/.
        Object[][] cases = {
                {"image/jpeg", "DCIM/Camera/", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/"},
                {"video/mp4", "Documents/x", MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/RiverVault/"},
                {"audio/mpeg", "/Music/", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/"},
                {"application/pdf", "", MediaStore.Downloads.EXTERNAL_CONTENT_URI, "Download/RiverVault/"}};
        for (Object[] c : cases) {
            // The name "a:b.bin" is sanitized to "a_b.bin".
            Uri saved = Uri.parse((String) host.call("saveToMedia", Map.of("path", path, "name", "a:b.bin", "mime", c[0], "rel", c[1])).value);
            // Cutting off the last path segment, the row id, leaves the collection uri.
            assertEquals(c[2].toString(), saved.toString().substring(0, saved.toString().lastIndexOf('/')));
            // Pending 0 means the row is no longer marked pending, and size 5 is the five bytes of
            // "12345".
            assertEquals(Map.of("rel", c[3], "name", "a_b.bin", "pending", 0, "size", 5L), mediaRow(saved));
            // The copied bytes land at the stored rel plus the name, under the host's storage
            // folder.
            assertEquals("12345", Files.readString(new File(host.storage, c[3] + "a_b.bin").toPath()));
        }
        // Without a path or a mime the call fails with the code "failed".
        assertEquals("failed", host.call("saveToMedia", Map.of("name", "x")).errorCode);
    }

    @Test
    public void listMediaListsSinceAGivenTimeByCollection() throws Exception {
        String path = cacheFile("m.bin", "m");
        Map<String, Object> saved = new java.util.HashMap<>();
        for (String mime : new String[]{"audio/mpeg", "video/mp4", "image/png", "image/jpeg"}) {
            // Display names come from the mime with '/' swapped for '.', such as "image.png".
            saved.put(mime, host.call("saveToMedia", Map.of("path", path, "name", mime.replace('/', '.'), "mime", mime)).value);
        }
        ContentValues old = new ContentValues();
        old.put("date_added", 1000);
        old.put("date_modified", 7);
        old.put("datetaken", 1234L);
        ContentResolver resolver = host.application.getContentResolver();
        // This makes the PNG row old: added at 1000 and modified at 7, both in seconds, and taken
        // at 1234.
        resolver.update(Uri.parse((String) saved.get("image/png")), old, null, null);
        List<Map> all = (List<Map>) host.call("listMedia", Map.of("since", 0)).value;
        List<Object> names = new ArrayList<>();
        all.forEach(item -> names.add(item.get("name")));
        // Items are ordered by collection: images first, then videos, then audio.
        assertEquals(List.of("image.png", "image.jpeg", "video.mp4", "audio.mpeg"), names);
        Map png = all.get(0);
        // date_modified is answered in milliseconds, so 7 becomes 7000, while added passes through
        // unchanged as 1000.
        assertEquals(7000L, png.get("modified"));
        assertEquals(1000L, png.get("added"));
        assertEquals(1234L, png.get("taken"));
        // A PNG saved without a rel is stored under Pictures/RiverVault/.
        assertEquals("Pictures/RiverVault/", png.get("rel"));
        assertEquals("external_primary", png.get("volume"));
        // The JPEG has no datetaken, so taken is null rather than 0.
        assertNull(all.get(1).get("taken"));
        List<Map> recent = (List<Map>) host.call("listMedia", Map.of("since", 2000)).value;
        // since 2000 leaves out only the PNG added at 1000, so since is compared with date_added.
        assertEquals(3, recent.size());
    }

    @Test
    public void deleteMediaAsksForConsent() throws Exception {
        String path = cacheFile("m.bin", "m");
        String saved = (String) host.call("saveToMedia", Map.of("path", path, "name", "p.jpg", "mime", "image/jpeg")).value;
        assertEquals(true, host.call("deleteMedia", Map.of("uris", List.of())).value);
        host.answerOk = false;
        // When consent is refused the call answers false; when it is granted the item is deleted,
        // so listMedia with no arguments then lists nothing.
        assertEquals(false, host.call("deleteMedia", Map.of("uris", List.of(saved))).value);
        host.answerOk = true;
        assertEquals(true, host.call("deleteMedia", Map.of("uris", List.of(saved))).value);
        assertEquals(List.of(), host.call("listMedia", null).value);
        host.plugin.onDetachedFromActivity();
        // Once detached, no activity is left to ask for consent, so the call fails with
        // no_activity.
        assertEquals("no_activity", host.call("deleteMedia", Map.of("uris", List.of(saved))).errorCode);
    }

    @Test
    public void hasMediaPermissionFollowsTheGrants() {
        assertEquals(false, host.call("hasMediaPermission", null).value);
        // Granting every permission that getMediaPermissions lists turns the answer to true.
        shadowOf(host.application).grantPermissions(TransferPlugin.getMediaPermissions());
        assertEquals(true, host.call("hasMediaPermission", null).value);
    }

    @Test
    public void requestMediaPermissionAsksTheActivity() {
        TransferPluginExample.Answer first = new TransferPluginExample.Answer();
        // The first request is sent straight through the messenger and left pending. The second,
        // refused request also answers the first one with false.
        host.messenger.send(TransferPluginExample.CHANNEL, new ChannelCall("requestMediaPermission", null), first);
        host.answerOk = false;
        assertEquals(false, host.call("requestMediaPermission", null).value);
        assertEquals("a second request answers the first", false, first.value);
        host.answerOk = true;
        // After an accepted request the permissions count as granted, so a later request answers
        // true even with no activity.
        assertEquals(true, host.call("requestMediaPermission", null).value);
        host.plugin.onDetachedFromActivity();
        assertEquals("already granted", true, host.call("requestMediaPermission", null).value);
    }

    @Test
    public void requestMediaPermissionWithoutActivityAnswersFalse() {
        host.plugin.onDetachedFromActivity();
        // With no activity and no grants the request answers false rather than an error.
        assertEquals(false, host.call("requestMediaPermission", null).value);
    }

    @Test
    public void pickTreeAnswersTheChosenTreeAndKeepsItsGrant() {
        // With the hint "documents" the answered tree is primary:Documents, named "Documents".
        Map work = (Map) host.call("pickTree", Map.of("hint", "documents")).value;
        assertEquals("Documents", work.get("name"));
        Uri tree = Uri.parse((String) work.get("uri"));
        assertEquals("primary:Documents", DocumentsContract.getTreeDocumentId(tree));
        // The picked tree's grant is kept, so persistedTrees lists its uri.
        assertEquals(List.of(tree.toString()), host.call("persistedTrees", null).value);
        // With no hint the answered tree is the volume root, and its name is the whole id
        // "primary:".
        assertEquals("primary:", ((Map) host.call("pickTree", null).value).get("name"));
        host.answerOk = false;
        TransferPluginExample.Answer cancelled = host.call("pickTree", null);
        // A cancelled pick finishes the call with a null value, not an error.
        assertTrue(cancelled.done);
        assertNull(cancelled.value);
    }

    @Test
    public void pickTreeNamesANestedTreeByItsLastPart() {
        host.call("pickTree", null);
        Intent data = new Intent().setData(DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Documents/Work"));
        TransferPluginExample.Answer answer = new TransferPluginExample.Answer();
        // Sent straight through the messenger so that the started picker can be answered by hand
        // with a nested tree.
        host.messenger.send(TransferPluginExample.CHANNEL, new ChannelCall("pickTree", Map.of("hint", "whatsapp")), answer);
        Intent started = shadowOf(host.binding.activity).getNextStartedActivityForResult().intent;
        // The whatsapp hint sets the picker's initial uri to the WhatsApp media folder under
        // Android/media.
        assertEquals("primary:Android/media/com.whatsapp/WhatsApp/Media",
                DocumentsContract.getDocumentId(started.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.class)));
        host.binding.onActivityResult(47101, android.app.Activity.RESULT_OK, data);
        // For the nested tree "primary:Documents/Work" the name is its last part, "Work".
        assertEquals("Work", ((Map) answer.value).get("name"));
        host.plugin.onDetachedFromActivity();
        assertEquals("no_activity", host.call("pickTree", null).errorCode);
    }

    @Test
    public void sharedStreamsAndTextAreCopiedThenTakenOnce() throws Exception {
        String photo = document("photo.jpg", "jpeg bytes");
        // The first share carries a stream and text; the second repeats the photo and adds b.txt.
        host.share(Map.of("uris", List.of(photo), "text", "hello"));
        host.share(Map.of("uris", List.of(photo, document("b.txt", "bb"))));
        List taken = (List) host.call("takeShared", null).value;
        // Items keep share order, with a share's stream before its text: photo, text, photo again,
        // b.txt.
        assertEquals(4, taken.size());
        Map first = (Map) taken.get(0);
        assertEquals("photo.jpg", first.get("name"));
        assertEquals(10L, first.get("size"));
        assertEquals("image/jpeg", first.get("mime"));
        // Streams are copied into files the app can read, and path points at the copy with the
        // original bytes.
        assertEquals("jpeg bytes", new String(Files.readAllBytes(new File((String) first.get("path")).toPath()), StandardCharsets.UTF_8));
        assertEquals(Map.of("text", "hello"), taken.get(1));
        // A second copy under the same name gets " (2)" before the extension instead of
        // overwriting the first.
        assertEquals("photo (2).jpg", ((Map) taken.get(2)).get("name"));
        assertEquals("b.txt", ((Map) taken.get(3)).get("name"));
        // takeShared empties the list, so a second call gives nothing.
        assertEquals(List.of(), host.call("takeShared", null).value);
    }

    @Test
    public void launchIntentIsHandledOnceAcrossReattachment() throws Exception {
        Intent launch = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + cacheFile("a.txt", "a")));
        host.attachActivity(launch);
        host.plugin.onDetachedFromActivityForConfigChanges();
        // Detaching and reattaching for a configuration change must not handle the launch intent a
        // second time; one item proves it was handled once.
        host.plugin.onReattachedToActivityForConfigChanges(host.binding);
        host.settle();
        assertEquals(1, ((List) host.call("takeShared", null).value).size());
    }

    @Test
    public void deviceNameFallsBackToManufacturerAndModel() {
        host.device(Map.of("name", "Kitchen tablet"));
        assertEquals("Kitchen tablet", host.call("deviceName", null).value);
        host.device(Map.of());
        // Without a name, the answer is manufacturer and model joined by a space and stripped,
        // which covers an empty part.
        assertEquals((Build.MANUFACTURER + " " + Build.MODEL).strip(), host.call("deviceName", null).value);
    }

    @Test
    public void conditionsReadNetworkAndBattery() {
        host.device(Map.of("connected", true, "unmetered", true, "charging", true));
        assertEquals(Map.of("connected", true, "unmetered", true, "charging", true), host.call("conditions", null).value);
        // Checking both all true and all false shows that each flag is read, not fixed.
        host.device(Map.of("connected", false, "unmetered", false, "charging", false));
        assertEquals(Map.of("connected", false, "unmetered", false, "charging", false), host.call("conditions", null).value);
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // An unknown method name answers notImplemented instead of an error.
        assertTrue(host.call("launchRocket", null).notImplemented);
    }

    @Test
    public void sanitizeFileNameReplacesReservedAndTrimsTrailingDots() {
        // Each of '/', ':' and '?' becomes '_', so "a/b:c?.txt" gives "a_b_c_.txt".
        assertEquals("a_b_c_.txt", TransferPlugin.sanitizeFileName("a/b:c?.txt"));
        // Control characters such as the newline are replaced as well.
        assertEquals("x_y", TransferPlugin.sanitizeFileName("x\ny"));
        // Outer spaces and trailing dots are dropped, while leading dots are kept, as "..hidden"
        // shows.
        assertEquals("notes.txt", TransferPlugin.sanitizeFileName(" notes.txt.. "));
        assertEquals("..hidden", TransferPlugin.sanitizeFileName("..hidden"));
        // A name left empty after trimming, whether it was all dots or all blanks, falls back to
        // "shared-item".
        assertEquals("shared-item", TransferPlugin.sanitizeFileName("..."));
        assertEquals("shared-item", TransferPlugin.sanitizeFileName("  "));
        // Long names are cut to 200 characters.
        assertEquals(200, TransferPlugin.sanitizeFileName("n".repeat(300)).length());
    }
}
