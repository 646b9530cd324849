/*
 * Connects a Flutter method channel to Android storage, media, permission and device-status
 * features. File-heavy calls are queued on one background thread through runInBackground. Calls
 * that need the activity (media permission, folder picker, media deletion) park their MethodResult
 * in one of three pending fields until the matching activity or permission callback answers and
 * clears it. Share intents, from the launching activity or from later new intents, are marked as
 * handled and passed to a background task together with their stream URIs and text. context is set
 * in onAttachedToEngine and must exist before any call that reads it, while activityBinding exists
 * only while an activity is attached.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * A single instance serves the engine binding, the method channel and the activity callbacks. All
 * per-call state lives in its fields.
 */
public final class TransferPlugin implements EnginePlugin, MethodHandler, ActivityBindingAware, ActivityResultHandler, NewIntentHandler, PermissionResultHandler {
    public Context context;
    public PluginChannel channel;
    public ActivityBinding activityBinding;
    /**
     * Has one thread, so background tasks run one at a time in submission order. After
     * onDetachedFromEngine shuts it down, new submissions are rejected.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the pickTree call while the folder picker is open. onActivityResult answers it for
     * REQ_OPEN_TREE.
     */
    public MethodResult pendingOpenTree;
    /**
     * Holds the requestMediaPermission call until onRequestPermissionsResult answers it for
     * REQ_PERMISSION.
     */
    public MethodResult pendingPermissionResult;
    /**
     * Holds the deleteMedia call until the system delete confirmation returns with
     * REQ_WRITE_PERMISSION.
     */
    public MethodResult pendingActivityResult;

    /**
     * Separate codes let the shared activity callbacks tell this plugin's requests apart. Results
     * with other codes are returned as not handled.
     */
    private static final int REQ_OPEN_TREE = 47101;
    private static final int REQ_WRITE_PERMISSION = 47102;
    private static final int REQ_PERMISSION = 47103;
    /**
     * Static, so it is shared by every plugin instance. takeShared copies and clears it under its
     * own monitor.
     */
    public static final ArrayList sharedItems = new ArrayList<>();

    /* Media read permissions for the running Android version. */
    public static String[] getMediaPermissions() {
        // From API 33, media reads need one permission per media type. Older versions need the
        // single storage read permission.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"};
        } else {
            return new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        }
    }

    /**
     * Every permission must be granted. The method answers false at the first one missing.
     */
    public final boolean hasMediaPermission() {
        String[] permissions = getMediaPermissions();
        int len = permissions.length;
        int i = 0;
        while (i < len) {
            String perm = permissions[i];
            // The context is checked on each pass. Before onAttachedToEngine this throws instead
            // of answering.
            Context context = this.context;
            if (context == null) {
                Preconditions.throwUninitialized("context");
                throw null;
            }
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            i++;
        }
        return true;
    }

    /* Replace reserved and control characters, then trim whitespace and trailing dots */
    public static String sanitizeFileName(String input) {
        // Replaces backslash, slash, colon, asterisk, question mark, quote, angle brackets, pipe
        // and control characters 0x00 to 0x1f with '_'. For example, "a/b:c.txt" becomes
        // "a_b_c.txt".
        String replaced = Pattern.compile("[\\\\/:*?\"<>|\\x00-\\x1f]").matcher(input).replaceAll("_");
        String trim = StringUtils.trim(replaced).toString();
        char[] dots = new char[]{'.'};
        CharSequence result = "";
        // Scans back from the end past '.' characters and keeps everything up to the last non-dot.
        // For example, "report.." becomes "report", while "..." leaves result empty.
        int last = trim.length() - 1;
        while (true) {
            if (last >= 0) {
                char c = trim.charAt(last);
                int found = -1;
                for (int i = 0; i < 1; i++) {
                    if (c == dots[i]) {
                        found = i;
                        break;
                    }
                }
                if (!(found >= 0)) {
                    result = trim.subSequence(0, last + 1);
                    break;
                }
                last--;
                if (last < 0) {
                    break;
                }
            } else {
                break;
            }
        }
        String candidate = result.toString();
        // An empty result, such as from input that is only dots or whitespace, gets the fixed name
        // "shared-item".
        if (candidate.length() == 0 || candidate.equals("..")) {
            return "shared-item";
        }
        // Caps the name at 200 characters, so a very long name can lose its extension.
        return StringUtils.take(candidate, 200);
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_OPEN_TREE: {
                Uri uri = null;
                if (data != null) {
                    uri = data.getData();
                }
                MethodResult cb = pendingOpenTree;
                // The pending result is cleared before it is answered, so a later pickTree cannot
                // answer the same caller again.
                pendingOpenTree = null;
                if (resultCode == Activity.RESULT_OK && uri != null) {
                    // First asks to keep read and write access across restarts. If the provider
                    // refuses with SecurityException, it keeps read access only.
                    try {
                        Context context = this.context;
                        if (context != null) {
                            context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } else {
                            Preconditions.throwUninitialized("context");
                            throw null;
                        }
                    } catch (SecurityException e) {
                        Context context = this.context;
                        if (context != null) {
                            context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            Preconditions.throwUninitialized("context");
                            throw null;
                        }
                    }
                    String docId = DocumentsContract.getTreeDocumentId(uri);
                    if (cb != null) {
                        Pair uriPair = new Pair("uri", uri.toString());
                        // Builds a short folder name from the tree document id: the text after the
                        // last ':' and then after the last '/'. For example,
                        // "primary:Documents/Work" gives "Work". For "primary:" the remainder is
                        // empty, so the whole id is used.
                        int last = StringUtils.lastIndexOf(docId, ':');
                        String afterColon = last == -1 ? docId : docId.substring(last + 1, docId.length());
                        int lastSlash = StringUtils.lastIndexOf(afterColon, '/');
                        if (lastSlash != -1) {
                            afterColon = afterColon.substring(lastSlash + 1, afterColon.length());
                        }
                        String name = afterColon.length() != 0 ? afterColon : docId;
                        Pair namePair = new Pair("name", name);
                        cb.success(MapUtils.mapOf(uriPair, namePair));
                    }
                } else {
                    // A cancelled picker, or a result with no URI, answers null rather than an
                    // error.
                    if (cb != null) {
                        cb.success(null);
                    }
                }
                return true;
            }
            case REQ_WRITE_PERMISSION: {
                MethodResult cb = pendingActivityResult;
                if (cb != null) {
                    // Answers true only when the user confirmed the deletion.
                    cb.success(resultCode == Activity.RESULT_OK);
                }
                pendingActivityResult = null;
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        handleShareIntent(intent);
        // Returns false so other listeners still receive the intent. The handled marker set in
        // handleShareIntent stops it from being processed twice.
        return false;
    }

    /* Answers the waiting permission request once, with whether every media permission is granted. */
    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQ_PERMISSION) {
            return false;
        }
        MethodResult cb = pendingPermissionResult;
        pendingPermissionResult = null;
        if (cb != null) {
            // Rechecks the real grants instead of reading grantResults. A partial grant therefore
            // answers false.
            cb.success(hasMediaPermission());
        }
        return true;
    }

    @Override
    public void onMethodCall(ChannelCall call, MethodResult result) {
        try {
            switch (call.method) {
                // File and media operations run on the background executor so the platform thread
                // is not blocked. The integer picks which MediaFileOps action runs.
                case "listTree": {
                    runInBackground(result, new MediaFileOps(this, call, 3));
                    return;
                }
                case "read": {
                    runInBackground(result, new MediaFileOps(this, call, 4));
                    return;
                }
                case "sha256": {
                    runInBackground(result, new MediaFileOps(this, call, 5));
                    return;
                }
                case "saveToMedia": {
                    runInBackground(result, new MediaFileOps(this, call, 1));
                    return;
                }
                case "listMedia": {
                    runInBackground(result, new MediaFileOps(this, call, 2));
                    return;
                }
                case "hasMediaPermission": {
                    // Answered immediately on the calling thread.
                    result.success(hasMediaPermission());
                    return;
                }
                case "requestMediaPermission": {
                    ActivityBinding binding = activityBinding;
                    Activity a = binding != null ? ((ActivityBindingImpl) binding).activity : null;

                    // If every permission is already held, it answers true without showing a
                    // prompt.
                    if (hasMediaPermission()) {
                        result.success(true);
                        return;
                    }

                    // Without an attached activity no prompt can be shown, so it answers false.
                    if (a == null) {
                        result.success(false);
                        return;
                    }

                    // An earlier request still waiting is answered false before being replaced, so
                    // no caller is left without a reply.
                    MethodResult cb = pendingPermissionResult;
                    if (cb != null) cb.success(false);
                    pendingPermissionResult = result;

                    // The answer arrives later in onRequestPermissionsResult.
                    a.requestPermissions(getMediaPermissions(), REQ_PERMISSION);
                    return;
                }

                case "pickTree": {
                    String hint = (String) call.argument("hint");
                    ActivityBinding binding = activityBinding;
                    Activity a = binding != null ? ((ActivityBindingImpl) binding).activity : null;
                    // The picker needs an activity to start from, so without one the call fails
                    // with an error.
                    if (a == null) {
                        result.error("no_activity", "Open the app to choose a folder.", null);
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

                    String folder = null;
                    if (hint != null) {
                        // Known hints set the picker's starting folder on primary external
                        // storage. A null or unknown hint leaves the picker at its default
                        // location.
                        switch (hint) {
                            case "whatsapp": {
                                folder = "primary:Android/media/com.whatsapp/WhatsApp/Media";
                                break;
                            }
                            case "telegram": {
                                folder = "primary:Android/media/org.telegram.messenger/Telegram";
                                break;
                            }
                            case "recordings": {
                                folder = "primary:Recordings";
                                break;
                            }
                            case "documents": {
                                folder = "primary:Documents";
                                break;
                            }
                        }
                    }
                    if (folder != null) {
                        intent.putExtra("android.provider.extra.INITIAL_URI", DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", folder));
                    }
                    // An earlier picker call still waiting is answered null before this one takes
                    // its place.
                    MethodResult previous = pendingOpenTree;
                    if (previous != null) previous.success(null);
                    pendingOpenTree = result;
                    a.startActivityForResult(intent, REQ_OPEN_TREE);
                    return;
                }
                case "persistedTrees": {
                    // Lists the URIs of every persisted grant held by the app, including folders
                    // kept by pickTree.
                    Context context = this.context;
                    Iterable persisted = null;
                    if (context != null) {
                        persisted = context.getContentResolver().getPersistedUriPermissions();
                    } else {
                        Preconditions.throwUninitialized("context");
                        throw null;
                    }
                    ArrayList<String> uris = new ArrayList(CollectionHelpers.sizeOrDefault(persisted));
                    for (Object obj : persisted) {
                        uris.add(((UriPermission) obj).getUri().toString());
                    }
                    result.success(uris);
                    return;
                }
                case "takeShared": {
                    List taken;
                    ArrayList sharedItems = TransferPlugin.sharedItems;
                    // Copying and clearing under one lock means no item is returned twice or
                    // dropped between the copy and the clear.
                    synchronized (sharedItems) {
                        taken = ListHelpers.toList(sharedItems);
                        sharedItems.clear();
                    }
                    result.success(taken);
                    return;
                }
                case "deviceName": {
                    String name = null;
                    // From API 25 it reads the device name set by the user.
                    if (Build.VERSION.SDK_INT >= 25) {
                        Context context = this.context;
                        if (context != null) {
                            name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
                        } else {
                            Preconditions.throwUninitialized("context");
                            throw null;
                        }
                    }

                    // When no name is available, it uses Build.MANUFACTURER and Build.MODEL joined
                    // by a space and trimmed.
                    if (name == null) {
                        name = StringUtils.trim(Build.MANUFACTURER + " " + Build.MODEL).toString();
                    }

                    result.success(name);
                    return;
                }
                case "conditions": {
                    Context context = this.context;
                    Object systemService = null;
                    if (context != null) {
                        systemService = context.getSystemService("connectivity");
                    } else {
                        Preconditions.throwUninitialized("context");
                        throw null;
                    }
                    // Throws if the connectivity service is missing, instead of failing later.
                    systemService.getClass();
                    ConnectivityManager connectivityManager = (ConnectivityManager) systemService;
                    android.net.Network network = connectivityManager.getActiveNetwork();
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    // With no active network the capabilities are null, so both connected and
                    // unmetered are false.
                    boolean isConnected = networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                    boolean isUnmetered = networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
                    boolean plugged = false;

                    Context context2 = this.context;
                    Intent broadcast = null;
                    if (context2 != null) {
                        // Registering a null receiver returns the last sticky battery broadcast
                        // without keeping a registration.
                        broadcast = context2.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                    } else {
                        Preconditions.throwUninitialized("context");
                        throw null;
                    }
                    // EXTRA_PLUGGED is 0 on battery. Any nonzero power source counts as charging.
                    if ((broadcast != null ? broadcast.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) : 0) != 0) {
                        plugged = true;
                    }

                    Pair p1 = new Pair("connected", isConnected);
                    Pair p2 = new Pair("unmetered", isUnmetered);
                    Pair p3 = new Pair("charging", plugged);
                    result.success(MapUtils.mapOf(p1, p2, p3));
                    return;
                }
                case "deleteMedia": {
                    List uriStrings = (List) call.argument("uris");
                    // A missing "uris" argument is treated as an empty list.
                    if (uriStrings == null) uriStrings = EmptyList.INSTANCE;
                    ActivityBinding binding = activityBinding;
                    Activity a = binding != null ? ((ActivityBindingImpl) binding).activity : null;

                    if (a == null) {
                        result.error("no_activity", "Open the app to free up space.", null);
                        return;
                    }
                    // MediaStore.createDeleteRequest exists only from API 30.
                    if (Build.VERSION.SDK_INT < 30) {
                        result.error("unsupported", "Freeing up space needs Android 11 or later.", null);
                        return;
                    }
                    // Nothing to delete, so it answers true without showing a confirmation.
                    if (uriStrings.isEmpty()) {
                        result.success(true);
                        return;
                    }
                    Context context = this.context;
                    ContentResolver resolver = null;
                    if (context != null) {
                        resolver = context.getContentResolver();
                    } else {
                        Preconditions.throwUninitialized("context");
                        throw null;
                    }
                    ArrayList<Uri> uris = new ArrayList(CollectionHelpers.sizeOrDefault(uriStrings));
                    for (Object obj : uriStrings) {
                        uris.add(Uri.parse((String) obj));
                    }
                    // Builds the system confirmation dialog for deleting these items. Its outcome
                    // returns through onActivityResult with REQ_WRITE_PERMISSION.
                    PendingIntent pi = MediaStore.createDeleteRequest(resolver, uris);
                    // An earlier delete request still waiting is answered false before this one
                    // replaces it.
                    MethodResult cb = pendingActivityResult;
                    if (cb != null) cb.success(false);
                    pendingActivityResult = result;
                    a.startIntentSenderForResult(pi.getIntentSender(), REQ_WRITE_PERMISSION, null, 0, 0, 0);
                    return;
                }
                case "deleteDocuments": {
                    runInBackground(result, new MediaFileOps(call, this));
                    return;
                }
            }
            result.notImplemented();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void runInBackground(MethodResult result, Invokable block) {
        // Queues the block on the single worker thread. The task also receives this plugin and the
        // caller's result.
        executor.execute(new BackgroundTask(block, this, result, 4));
    }

    /**
     * Copies the content behind sourceUri into directory under a cleaned, unused file name. It
     * returns the copy's path, name, size, MIME type and time. It returns null when the source
     * cannot be opened.
     */
    public final Map copyToDirectory(Uri sourceUri, File directory) {
        try {
            Context context = this.context;
            if (context == null) {
                Preconditions.throwUninitialized("context");
                throw null;
            }
            ContentResolver resolver = context.getContentResolver();
            // Asks the provider for the display name. The cursor is closed on both the normal and
            // the failing path.
            Cursor queryResult = resolver.query(sourceUri, new String[]{"_display_name"}, null, null, null);
            String displayNameFromQuery = null;
            if (queryResult != null) {
                try {
                    if (queryResult.moveToFirst() && !queryResult.isNull(0)) {
                        displayNameFromQuery = queryResult.getString(0);
                    }
                } catch (Throwable e) {
                    CloseUtils.closeFinally(queryResult, e);
                    throw e;
                }
                queryResult.close();
            }
            // If the provider gives no name, it falls back to the URI's last path segment, and
            // then to "shared-item".
            String displayName = displayNameFromQuery == null ? sourceUri.getLastPathSegment() : displayNameFromQuery;
            if (displayName == null) displayName = "shared-item";

            String safeName = sanitizeFileName(displayName);
            File target = new File(directory, safeName);
            int index = 2;
            // Tries numbered names until one is free, always built from the same base. For
            // example, "photo.jpg" becomes "photo (2).jpg" and then "photo (3).jpg". Names with no
            // dot, or a dot only at position 0 such as ".env", get the number appended, as in
            // ".env (2)".
            while (target.exists()) {
                int dot = StringUtils.lastIndexOf(safeName, '.');
                String newName;
                if (dot > 0) {
                    newName = safeName.substring(0, dot) + " (" + index + ")" + safeName.substring(dot);
                } else {
                    newName = safeName + " (" + index + ")";
                }
                target = new File(directory, newName);
                index++;
            }
            // A null stream means nothing is written and no target file is created.
            InputStream inputStream = resolver.openInputStream(sourceUri);
            if (inputStream != null) {
                try {
                    // The output stream is closed before the input stream. On failure each stream
                    // is closed with the error attached and the error propagates.
                    FileOutputStream outputStream = new FileOutputStream(target);
                    try {
                        StreamUtils.copyTo(inputStream, outputStream);
                    } catch (Throwable e) {
                        CloseUtils.closeFinally(outputStream, e);
                        throw e;
                    }
                    outputStream.close();
                } catch (Throwable e) {
                    CloseUtils.closeFinally(inputStream, e);
                    throw e;
                }
                inputStream.close();

                Pair p1 = new Pair("path", target.getPath());
                Pair p2 = new Pair("name", target.getName());
                // Size is read from the copied file. "modified" is the copy time, not the source's
                // time.
                Pair p3 = new Pair("size", target.length());
                Pair p4 = new Pair("mime", resolver.getType(sourceUri));
                Pair p5 = new Pair("modified", System.currentTimeMillis());

                return MapUtils.mapOf(p1, p2, p3, p4, p5);
            }

            UiMessages.show("no stream");
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Accepts only SEND and SEND_MULTIPLE intents. It gathers their stream URIs and text and hands
     * them to a background task.
     */
    public final void handleShareIntent(Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();

        boolean isSingle = Preconditions.areEqual(action, "android.intent.action.SEND");
        boolean isMultiple = false;
        if (!isSingle) {
            isMultiple = Preconditions.areEqual(action, "android.intent.action.SEND_MULTIPLE");
        }

        if (!isSingle && !isMultiple) return;

        // A boolean extra written onto the intent marks it as seen. An intent read again, for
        // example after reattaching to the activity, is skipped.
        if (intent.getBooleanExtra("com.myowncloudspace.transfer.HANDLED", false)) return;
        intent.putExtra("com.myowncloudspace.transfer.HANDLED", true);


        Object extraList = EmptyList.INSTANCE;

        if (Preconditions.areEqual(action, "android.intent.action.SEND_MULTIPLE")) {

            ArrayList parcelled = null;
            // From API 33, a type-checked getter reads the stream extras. Older versions use the
            // untyped call.
            if (Build.VERSION.SDK_INT >= 33) {
                parcelled = IntentExtras.getStreamList(intent);
            } else {
                parcelled = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
            }
            // If no stream list is present, the empty list is kept.
            if (parcelled != null) {
                extraList = parcelled;
            }

        } else if (Preconditions.areEqual(action, "android.intent.action.SEND")) {

            Uri uri = null;
            if (Build.VERSION.SDK_INT >= 33) {
                uri = IntentExtras.getStream(intent);
            } else {
                Parcelable parcel = intent.getParcelableExtra("android.intent.extra.STREAM");
                // A stream extra that is not a Uri is ignored, leaving the list empty.
                if (parcel instanceof Uri) {
                    uri = (Uri) parcel;
                } else {
                    uri = null;
                }
            }
            if (uri != null) {
                extraList = ListUtils.asList(uri);
            }
        }

        // May be null when the share carries no text.
        String extra = intent.getStringExtra("android.intent.extra.TEXT");

        // The URI list, possibly empty, and the text go to the executor, so the copy work stays
        // off the caller's thread.
        executor.execute(new BackgroundTask(this, extraList, extra, 5));
    }

    @Override
    public void onAttachedToEngine(EngineBinding flutterPluginBinding) {
        // Throws at once on a null binding.
        flutterPluginBinding.getClass();
        Context appContext = flutterPluginBinding.applicationContext;

        appContext.getClass();
        context = appContext;

        // Bind our MethodChannel against the messenger.
        channel = new PluginChannel(flutterPluginBinding.binaryMessenger, "myowncloudspace/transfer");
        channel.setHandler(this);
    }

    @Override
    public void onDetachedFromEngine(EngineBinding binding) {
        binding.getClass();
        PluginChannel channel = this.channel;
        // Detaching without an earlier attach throws instead of ignoring the call.
        if (channel == null) {
            Preconditions.throwUninitialized("channel");
            throw null;
        }
        channel.setHandler(null);
        // Queued work still runs; the worker thread then ends.
        executor.shutdown();
    }

    @Override
    public void onAttachedToActivity(ActivityBinding binding) {
        binding.getClass();
        activityBinding = binding;
        ActivityBindingImpl binding2 = (ActivityBindingImpl) binding;
        binding2.activityResultListeners.add(this);
        binding2.newIntentListeners.add(this);
        binding2.permissionListeners.add(this);
        Activity activity = binding2.activity;
        handleShareIntent(activity.getIntent());
    }

    @Override
    public void onDetachedFromActivity() {
        ActivityBinding currentBinding = activityBinding;
        if (currentBinding != null) ((ActivityBindingImpl) currentBinding).activityResultListeners.remove(this);
        ActivityBinding currentBinding2 = activityBinding;
        if (currentBinding2 != null) ((ActivityBindingImpl) currentBinding2).newIntentListeners.remove(this);
        ActivityBinding currentBinding3 = activityBinding;
        if (currentBinding3 != null) ((ActivityBindingImpl) currentBinding3).permissionListeners.remove(this);
        activityBinding = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityBinding activityPluginBinding) {
        activityPluginBinding.getClass();
        // Attaching again re-reads the launch intent, and the handled marker keeps it from being
        // processed twice.
        onAttachedToActivity(activityPluginBinding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    /* Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so a checked exception leaves unchanged. The
        // declared RuntimeException return is never produced.
        throw (T) thrown;
    }
}
