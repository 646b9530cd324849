/*
 * A scripted Robolectric harness for TransferPlugin. run reads the call file line by line, splits
 * each line into a method name and JSON-derived arguments, and routes it through perform. Host
 * commands change the simulated system. Any other name becomes a ChannelCall sent through
 * PlatformMessenger on CHANNEL, and an Answer collects the reply. call alternates settle, which
 * drains the plug-in's executor and then the main looper, with answerSystem, which plays the
 * user's part, for at most 20 rounds. start must run first, because it sets binding and storage
 * and points both content providers at that folder.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Does the app engine's part for TransferPlugin under Robolectric, and the system's part for the
 * calls that wait on the activity. Reads the file that -Dcalls names, one call a line: a method
 * name and optional JSON arguments, and prints "method -> answer". Host lines: "share", "answer ok"
 * or "answer cancel", and "device". The device's storage is the stand-ins in stubs/, serving the
 * folder that -Dstorage names (default: a new temporary folder).
 * Run: mvn -q test -Dtest=TransferPluginExample -Dcalls=FILE [-Dstorage=DIR]
 */
@RunWith(RobolectricTestRunner.class)
public class TransferPluginExample {
    /**
     * Every line that is not a host command is sent on this channel name.
     */
    public static final String CHANNEL = "myowncloudspace/transfer";
    public final Application application = RuntimeEnvironment.getApplication();
    public final PlatformMessenger messenger = new PlatformMessenger();
    public final TransferPlugin plugin = new TransferPlugin();
    /**
     * Set by attachActivity; share and answerSystem go through it, so they fail with
     * NullPointerException before start.
     */
    public ActivityBindingImpl binding;
    /* The folder that stands for shared storage. */
    public File storage;
    /* How the system answers the picker, a permission request and a delete consent. */
    public boolean answerOk = true;
    /**
     * ShadowActivity keeps returning the last permission request and the last intent-sender
     * request, so this list keeps each one from being answered again in later rounds.
     */
    private final List<Object> answeredRequests = new ArrayList<>();

    @Test
    public void run() throws Exception {
        // No launch intent, so the activity is built with Robolectric's default intent.
        start(null);
        // Without -Dcalls, getProperty returns null and Paths.get throws, so the property is
        // required.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Splits at the first space. For example, list {"dir":"a"} gives method list with the
            // Map {dir=a}; a line without a space gives null arguments.
            int space = line.indexOf(' ');
            String method = space < 0 ? line : line.substring(0, space);
            // nextValue reads only the first JSON value, so text after it is ignored; a JSON
            // string such as "ok" stays a String.
            Object arguments = space < 0 ? null : fromJson(new JSONTokener(line.substring(space + 1)).nextValue());
            System.out.println(method + " -> " + perform(method, arguments));
        }
    }

    /* Registers the device's storage, then attaches the plug-in to an engine and to a new
     * activity started by launch (or none). */
    public void start(Intent launch) throws IOException {
        String folder = System.getProperty("storage");
        // A given folder that does not exist yet is created by mkdirs; by default a fresh
        // temporary folder is used.
        storage = folder == null ? Files.createTempDirectory("storage").toFile() : new File(folder);
        storage.mkdirs();
        // Both providers get the same root, so document URIs and media URIs resolve to files in
        // one folder.
        Robolectric.buildContentProvider(ExternalStorageDocuments.class).create(ExternalStorageDocuments.AUTHORITY).get().root = storage;
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get().root = storage;
        // Attaching to the engine comes first; a ChannelCall sent before this has nothing on the
        // messenger to handle it.
        plugin.onAttachedToEngine(new EngineBinding(application, messenger));
        attachActivity(launch);
    }

    public void attachActivity(Intent launch) {
        // setup takes the activity through creation to resumed before the plug-in sees it.
        Activity activity = Robolectric.buildActivity(Activity.class, launch).setup().get();
        binding = new ActivityBindingImpl(activity);
        plugin.onAttachedToActivity(binding);
        // Lets any work started by the attach finish before the first call runs.
        settle();
    }

    public Object perform(String method, Object arguments) {
        switch (method) {
            case "share":
                share((Map) arguments);
                return "delivered";
            case "answer":
                // Anything other than the string "ok", including null, makes the system refuse
                // later prompts.
                answerOk = "ok".equals(arguments);
                return answerOk ? "ok" : "cancel";
            case "device":
                device((Map) arguments);
                return "set";
            default:
                // Arguments must be a JSON object or absent; any other JSON value throws
                // ClassCastException on the cast.
                return call(method, (Map) arguments);
        }
    }

    /* Sends one call on the plug-in's channel and waits, bounded, for its answer. */
    public Answer call(String method, Map arguments) {
        Answer answer = new Answer();
        messenger.send(CHANNEL, new ChannelCall(method, arguments), answer);
        // A call that waits on two prompts, for example a permission and then a picker, needs two
        // rounds; after 20 rounds without an answer, Answer prints "(no answer)".
        for (int round = 0; round < 20 && !answer.done; round++) {
            settle();
            // Checked again after settle, so the system is not answered once the call has its
            // result.
            if (!answer.done) {
                answerSystem();
            }
        }
        return answer;
    }

    /* Lets the executor finish what it has, then runs what it posted to the main thread. */
    public void settle() {
        try {
            // Waits up to 30 seconds on an empty task; a timeout or failure becomes
            // IllegalStateException and ends the run.
            plugin.executor.submit(() -> { }).get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Runs after the executor wait, so results that executor tasks posted to the main thread
        // are delivered in the same step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /* The system's part: answers the picker, a permission request or a delete consent (on ok the
     * system deletes the items). */
    private void answerSystem() {
        ShadowActivity activity = shadowOf(binding.activity);
        // The next started activity for result is taken off the queue, so each picker launch is
        // answered once.
        ShadowActivity.IntentForResult picker = activity.getNextStartedActivityForResult();
        if (picker != null) {
            Uri initial = picker.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.class);
            // Without an initial URI the tree is built for "primary:"; otherwise the picker
            // answers with the tree of the document it was opened on.
            String documentId = initial == null ? "primary:" : DocumentsContract.getDocumentId(initial);
            Intent data = new Intent().setData(DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", documentId));
            // On cancel no data is returned, as the picker does when nothing is chosen.
            binding.onActivityResult(picker.requestCode, answerOk ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answerOk ? data : null);
        }
        ShadowActivity.PermissionsRequest permissions = activity.getLastRequestedPermission();
        if (permissions != null && !answeredRequests.contains(permissions)) {
            answeredRequests.add(permissions);
            if (answerOk) {
                // Permissions are granted before the result is delivered, so checks made while
                // handling it already see them granted.
                shadowOf(application).grantPermissions(permissions.requestedPermissions);
            }
            int[] results = new int[permissions.requestedPermissions.length];
            Arrays.fill(results, answerOk ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            binding.onRequestPermissionsResult(permissions.requestCode, permissions.requestedPermissions, results);
        }
        ShadowActivity.IntentSenderRequest consent = activity.getLastIntentSenderRequest();
        if (consent != null && !answeredRequests.contains(consent)) {
            answeredRequests.add(consent);
            if (answerOk) {
                // The consent PendingIntent's saved intent carries the item URIs as ClipData; on
                // ok each one is deleted, as the system does before reporting RESULT_OK.
                ClipData items = shadowOf(((RoboIntentSender) consent.intentSender).getPendingIntent()).getSavedIntent().getClipData();
                for (int i = 0; i < items.getItemCount(); i++) {
                    application.getContentResolver().delete(items.getItemAt(i).getUri(), null, null);
                }
            }
            binding.onActivityResult(consent.requestCode, answerOk ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        }
    }

    /* Delivers ACTION_SEND (one uri) or ACTION_SEND_MULTIPLE as a new intent. */
    public void share(Map arguments) {
        List uris = (List) arguments.get("uris");
        ArrayList<Uri> streams = new ArrayList<>();
        // Missing uris become an empty list, which is then sent as ACTION_SEND_MULTIPLE with an
        // empty stream list.
        for (Object uri : uris == null ? List.of() : uris) {
            streams.add(Uri.parse((String) uri));
        }
        // Exactly one URI gives ACTION_SEND with a single stream; zero, or two or more, give
        // ACTION_SEND_MULTIPLE with a list.
        Intent intent = new Intent(streams.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        if (streams.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, streams.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        }
        if (arguments.get("text") != null) {
            intent.putExtra(Intent.EXTRA_TEXT, (String) arguments.get("text"));
        }
        // Delivered as a new intent to the running activity, then settled so the plug-in's queued
        // work finishes before the next line.
        binding.onNewIntent(intent);
        settle();
    }

    /* Sets the device name, the active network's capabilities and the sticky battery state. */
    public void device(Map arguments) {
        Settings.Global.putString(application.getContentResolver(), Settings.Global.DEVICE_NAME, (String) arguments.get("name"));
        // A fresh capabilities object each time, so any flag not passed as true is cleared; for
        // example {"connected":true} sets internet but not unmetered.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (Boolean.TRUE.equals(arguments.get("connected"))) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        if (Boolean.TRUE.equals(arguments.get("unmetered"))) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        }
        ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // Anything but a true charging flag sends 0, which means unplugged.
        int plugged = Boolean.TRUE.equals(arguments.get("charging")) ? BatteryManager.BATTERY_PLUGGED_AC : 0;
        // Sticky, so a later read of ACTION_BATTERY_CHANGED gets this latest state.
        application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    /* JSON objects as Map, arrays as List, null as null. */
    public static Object fromJson(Object value) throws Exception {
        // Recursive, so nested objects and arrays convert at every depth; numbers, strings and
        // booleans pass through as the parser made them.
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map map = new LinkedHashMap();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL stands for JSON null, so it becomes Java null for the plug-in.
        return value == JSONObject.NULL ? null : value;
    }

    /* One call's answer, as the engine would hand it back to the app. */
    public static final class Answer implements MethodResult {
        /**
         * Every callback sets done; a second callback would overwrite the earlier fields.
         */
        public boolean done;
        public Object value;
        public String errorCode;
        public String errorMessage;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            done = true;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            done = true;
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public void notImplemented() {
            done = true;
            notImplemented = true;
        }

        @Override
        public String toString() {
            // Checked in order: no answer, then not implemented, then error, then success.
            if (!done) {
                return "(no answer)";
            }
            if (notImplemented) {
                return "not implemented";
            }
            if (errorCode != null) {
                return "error " + errorCode + ": " + errorMessage;
            }
            // Byte arrays print as UTF-8 text; other values go through String.valueOf, so a null
            // success prints "null".
            return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value);
        }
    }
}
