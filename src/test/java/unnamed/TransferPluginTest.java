package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TransferPluginTest {
    private TransferPluginExample host;

    @Before
    public void setUp() {
        TransferPlugin.sharedItems.clear();
        host = new TransferPluginExample();
        host.start(null);
    }

    private String fileUri(String name, String content) throws Exception {
        File file = new File(host.application.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return "file://" + file.getAbsolutePath();
    }

    @Test
    public void sha256AnswersDigestAndSizeOfAFile() throws Exception {
        TransferPluginExample.Answer answer = host.call("sha256", Map.of("uri", fileUri("abc.txt", "abc")));
        assertEquals(Map.of("sha256", "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", "size", 3L), answer.value);
    }

    @Test
    public void hasMediaPermissionFollowsTheGrants() {
        assertEquals(false, host.call("hasMediaPermission", null).value);
        shadowOf(host.application).grantPermissions(TransferPlugin.getMediaPermissions());
        assertEquals(true, host.call("hasMediaPermission", null).value);
    }

    @Test
    public void requestMediaPermissionAsksTheActivity() {
        TransferPluginExample.Answer first = new TransferPluginExample.Answer();
        host.messenger.send(TransferPluginExample.CHANNEL, new ChannelCall("requestMediaPermission", null), first);
        host.answerOk = false;
        assertEquals(false, host.call("requestMediaPermission", null).value);
        assertEquals("a second request answers the first", false, first.value);
        host.answerOk = true;
        assertEquals(true, host.call("requestMediaPermission", null).value);
        host.plugin.onDetachedFromActivity();
        assertEquals("already granted", true, host.call("requestMediaPermission", null).value);
    }

    @Test
    public void requestMediaPermissionWithoutActivityAnswersFalse() {
        host.plugin.onDetachedFromActivity();
        assertEquals(false, host.call("requestMediaPermission", null).value);
    }

    @Test
    public void pickTreeAnswersTheChosenTreeAndKeepsItsGrant() {
        Map work = (Map) host.call("pickTree", Map.of("hint", "documents")).value;
        assertEquals("Documents", work.get("name"));
        Uri tree = Uri.parse((String) work.get("uri"));
        assertEquals("primary:Documents", DocumentsContract.getTreeDocumentId(tree));
        assertEquals(List.of(tree.toString()), host.call("persistedTrees", null).value);
        assertEquals("primary:", ((Map) host.call("pickTree", null).value).get("name"));
        host.answerOk = false;
        TransferPluginExample.Answer cancelled = host.call("pickTree", null);
        assertTrue(cancelled.done);
        assertNull(cancelled.value);
    }

    @Test
    public void pickTreeNamesANestedTreeByItsLastPart() {
        host.call("pickTree", null);
        Intent data = new Intent().setData(DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Documents/Work"));
        TransferPluginExample.Answer answer = new TransferPluginExample.Answer();
        host.messenger.send(TransferPluginExample.CHANNEL, new ChannelCall("pickTree", Map.of("hint", "whatsapp")), answer);
        Intent started = shadowOf(host.binding.activity).getNextStartedActivityForResult().intent;
        assertEquals("primary:Android/media/com.whatsapp/WhatsApp/Media",
                DocumentsContract.getDocumentId(started.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.class)));
        host.binding.onActivityResult(47101, android.app.Activity.RESULT_OK, data);
        assertEquals("Work", ((Map) answer.value).get("name"));
        host.plugin.onDetachedFromActivity();
        assertEquals("no_activity", host.call("pickTree", null).errorCode);
    }

    @Test
    public void sharedStreamsAndTextAreCopiedThenTakenOnce() throws Exception {
        String photo = fileUri("photo.jpg", "jpeg bytes");
        host.share(Map.of("uris", List.of(photo), "text", "hello"));
        host.share(Map.of("uris", List.of(photo, fileUri("b.txt", "bb"))));
        List taken = (List) host.call("takeShared", null).value;
        assertEquals(4, taken.size());
        Map first = (Map) taken.get(0);
        assertEquals("photo.jpg", first.get("name"));
        assertEquals(10L, first.get("size"));
        assertTrue(first.containsKey("mime"));
        assertEquals("jpeg bytes", new String(Files.readAllBytes(new File((String) first.get("path")).toPath()), StandardCharsets.UTF_8));
        assertEquals(Map.of("text", "hello"), taken.get(1));
        assertEquals("photo (2).jpg", ((Map) taken.get(2)).get("name"));
        assertEquals("b.txt", ((Map) taken.get(3)).get("name"));
        assertEquals(List.of(), host.call("takeShared", null).value);
    }

    @Test
    public void launchIntentIsHandledOnceAcrossReattachment() throws Exception {
        Intent launch = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse(fileUri("a.txt", "a")));
        host.attachActivity(launch);
        host.plugin.onDetachedFromActivityForConfigChanges();
        host.plugin.onReattachedToActivityForConfigChanges(host.binding);
        host.settle();
        assertEquals(1, ((List) host.call("takeShared", null).value).size());
    }

    @Test
    public void deviceNameFallsBackToManufacturerAndModel() {
        host.device(Map.of("name", "Kitchen tablet"));
        assertEquals("Kitchen tablet", host.call("deviceName", null).value);
        host.device(Map.of());
        assertEquals((Build.MANUFACTURER + " " + Build.MODEL).strip(), host.call("deviceName", null).value);
    }

    @Test
    public void conditionsReadNetworkAndBattery() {
        host.device(Map.of("connected", true, "unmetered", true, "charging", true));
        assertEquals(Map.of("connected", true, "unmetered", true, "charging", true), host.call("conditions", null).value);
        host.device(Map.of("connected", false, "unmetered", false, "charging", false));
        assertEquals(Map.of("connected", false, "unmetered", false, "charging", false), host.call("conditions", null).value);
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        assertTrue(host.call("launchRocket", null).notImplemented);
    }

    @Test
    public void sanitizeFileNameReplacesReservedAndTrimsTrailingDots() {
        assertEquals("a_b_c_.txt", TransferPlugin.sanitizeFileName("a/b:c?.txt"));
        assertEquals("x_y", TransferPlugin.sanitizeFileName("x\ny"));
        assertEquals("notes.txt", TransferPlugin.sanitizeFileName(" notes.txt.. "));
        assertEquals("..hidden", TransferPlugin.sanitizeFileName("..hidden"));
        assertEquals("shared-item", TransferPlugin.sanitizeFileName("..."));
        assertEquals("shared-item", TransferPlugin.sanitizeFileName("  "));
        assertEquals(200, TransferPlugin.sanitizeFileName("n".repeat(300)).length());
    }
}
