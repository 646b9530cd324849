/*
 * Robolectric tests that pin down library parts through their public fields and return values.
 * SwitchTask is driven as a dispatcher: the first constructor argument picks a case, and the
 * second is the object that case works on. The decode helper feeds the bitmap decoder through its
 * first input and output buffers. The tests share only the Robolectric application, and every
 * other object is built fresh in each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.LibraryExample.LENGTH;
import static unnamed.LibraryExample.NATURAL;
import static unnamed.LibraryExample.worker;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.Application;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.text.Layout;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.work.ListenableWorker;

import dev.fluttercommunity.workmanager.BackgroundWorker;

import kotlin.UninitializedPropertyAccessException;
import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    /**
     * Robolectric builds this application anew for each test, so preference and database files do
     * not carry over between tests.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Decode reports failure as a return value rather than throwing, so the helper passes it back
     * through the one-slot array. Timestamp 42 lets callers check whether it reached the output
     * buffer.
     */
    private static DecodeBuffer decode(BitmapDecoder decoder, ByteBuffer data, DecoderConfig config, DecoderException[] failure) {
        InputBuffer input = decoder.inputBuffers[0];
        input.data = data;
        input.config = config;
        input.timestamp = 42;
        DecodeBuffer output = (DecodeBuffer) decoder.outputBuffers[0];
        failure[0] = decoder.decode(input, output, false);
        return output;
    }

    @Test
    public void bitmapDecoderScalesBelowTheScreenLimit() throws Exception {
        byte[] png = LibraryExample.png(2000, 1000);
        DecoderException[] failure = new DecoderException[1];
        // The default screen is 320x470 px: the limit is 939, so 2000x1000 is sampled by 4.
        DecodeBuffer output = decode(new BitmapDecoder(application), ByteBuffer.wrap(png), null, failure);
        assertNull(failure[0]);
        // Sampling by 4 gives 2000/4 = 500 by 1000/4 = 250, and the input timestamp 42 is carried
        // over to the output.
        assertEquals(List.of(500, 250, 42L), List.of(output.data.getWidth(), output.data.getHeight(), output.timestamp));
        DecoderConfig wide = new DecoderConfig();
        // A width scale of 2 raises the width limit enough for a sample size of 2: 2000/2 = 1000
        // fits, while the full 2000 does not.
        wide.widthScale = 2;
        output = decode(new BitmapDecoder(application), ByteBuffer.wrap(png), wide, failure);
        assertEquals("a width scale of 2 raises the limit to 1279", 1000, output.data.getWidth());
    }

    @Test
    public void bitmapDecoderReportsRefusedBytesAndOffsetBuffers() {
        // By default Robolectric's shadow decodes any bytes into a bitmap, so without this line
        // the three bytes would not fail.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        DecoderException[] failure = new DecoderException[1];
        DecodeBuffer output = decode(new BitmapDecoder(application), ByteBuffer.wrap(new byte[]{1, 2, 3}), null, failure);
        // The failure comes back wrapped: a DecodeException whose cause is the
        // ImageDecodeException.
        assertTrue(failure[0] instanceof DecodeException);
        assertTrue(failure[0].getCause() instanceof ImageDecodeException);
        assertNull(output.data);
        // On failure the output is left as it was: no bitmap, and the timestamp stays 0 instead of
        // 42.
        assertEquals(0, output.timestamp);
        // Wrapping at offset 2 and slicing gives a buffer whose backing array starts at offset 2.
        // The decoder throws IllegalStateException for it instead of reporting through the failure
        // slot.
        ByteBuffer offset = ByteBuffer.wrap(new byte[8], 2, 6).slice();
        assertThrows(IllegalStateException.class, () -> decode(new BitmapDecoder(application), offset, null, failure));
    }

    @Test
    public void ttmlStyleInheritsOnlyUnsetFields() {
        // The parent sets every field. The child sets only italic, a font size without a unit, and
        // a background colour together with its has-flag.
        TtmlStyle parent = new TtmlStyle();
        parent.hasFontColor = true;
        parent.fontColor = Color.RED;
        parent.backgroundColor = Color.BLUE;
        parent.bold = 1;
        parent.italic = 1;
        parent.fontSize = 12f;
        parent.fontSizeUnit = 2;
        parent.textAlignment = Layout.Alignment.ALIGN_CENTER;
        parent.lineHeight = 1.5f;
        parent.styleId = "p";
        parent.rubyAnnotation = new RubyAnnotation();
        TtmlStyle child = new TtmlStyle();
        child.italic = 0;
        child.fontSize = 30f;
        child.hasBackgroundColor = true;
        child.backgroundColor = Color.GREEN;
        child.inheritFrom(parent);
        // RED and its flag, bold 1, alignment and line height come from the parent, while italic 0
        // and background GREEN stay. The child's size 30 is replaced by 12 with unit 2, because
        // the child set no unit.
        assertEquals(List.of(Color.RED, Color.GREEN, 1, 0, 12f, 2, 1.5f, "p"),
                List.of(child.fontColor, child.backgroundColor, child.bold, child.italic, child.fontSize, child.fontSizeUnit, child.lineHeight, child.styleId));
        assertTrue(child.hasFontColor);
        assertSame(Layout.Alignment.ALIGN_CENTER, child.textAlignment);
        // The ruby annotation is shared by reference, not copied.
        assertSame(parent.rubyAnnotation, child.rubyAnnotation);
        TtmlStyle plain = new TtmlStyle();
        // A null parent changes nothing; the unset defaults are -1 for bold and Float.MAX_VALUE
        // for line height.
        plain.inheritFrom(null);
        assertEquals(List.of(-1, Float.MAX_VALUE), List.of(plain.bold, plain.lineHeight));
        assertFalse(plain.hasFontColor);
    }

    @Test
    public void lazyValueRunsItsInitializerOnce() {
        int[] runs = new int[1];
        LazyValueImpl lazy = new LazyValueImpl();
        // Returning null checks that a null result is still cached and not mistaken for a value
        // that has not been computed.
        lazy.initializer = () -> {
            runs[0]++;
            return null;
        };
        // Before the first read, toString gives the fixed message instead of computing the value.
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        assertNull(lazy.getValue());
        assertNull(lazy.getValue());
        // Two reads and one run: the second read uses the stored null.
        assertEquals(1, runs[0]);
        assertEquals("null", lazy.toString());
    }

    @Test
    public void selectingComparatorOrdersBySelectedKey() {
        List<Object> words = new ArrayList<>(List.of("ccc", "a", "bb"));
        // LENGTH selects each string's length and NATURAL orders those keys, so lengths 3, 1, 2
        // sort to 1, 2, 3.
        words.sort(new SelectingComparator(LENGTH, NATURAL));
        assertEquals(List.of("a", "bb", "ccc"), words);
        // Equality and hash code follow the selector and the comparator, so two instances built
        // from the same pair are equal.
        assertEquals(new SelectingComparator(LENGTH, NATURAL), new SelectingComparator(LENGTH, NATURAL));
        assertEquals(new SelectingComparator(LENGTH, NATURAL).hashCode(), new SelectingComparator(LENGTH, NATURAL).hashCode());
        // Changing either the selector lambda or the inner comparator makes the two unequal.
        assertNotEquals(new SelectingComparator(LENGTH, NATURAL), new SelectingComparator(value -> value, NATURAL));
        assertNotEquals(new SelectingComparator(LENGTH, NATURAL), new SelectingComparator(LENGTH, new SelectingComparator(LENGTH, NATURAL)));
    }

    @Test
    public void platformApiBuildsWhatItsNamesSay() {
        AccessibilityNodeInfo.CollectionInfo rows = PlatformApi.newCollectionInfoForRows(3);
        AccessibilityNodeInfo.CollectionInfo columns = PlatformApi.newCollectionInfoForColumns(4);
        // A rows collection is 3 rows by 1 column, and a columns collection is 1 row by 4 columns.
        assertEquals(List.of(3, 1, 1, 4), List.of(rows.getRowCount(), rows.getColumnCount(), columns.getRowCount(), columns.getColumnCount()));
        AccessibilityNodeInfo.CollectionItemInfo row = PlatformApi.newRowItemInfo(2, true);
        AccessibilityNodeInfo.CollectionItemInfo column = PlatformApi.newColumnItemInfo(5, false);
        assertEquals(List.of(2, 0, true, 0, 5, false), List.of(row.getRowIndex(), row.getColumnIndex(), row.isHeading(), column.getRowIndex(), column.getColumnIndex(), column.isHeading()));
        MediaRouteSource features = new MediaRouteSource();
        features.add("android.media.route.feature.LIVE_AUDIO");
        // The features passed in come back unchanged as the built preference's preferred features.
        assertEquals(features, PlatformApi.newRouteDiscoveryBuilder(features).build().getPreferredFeatures());
        ActivityManager activityManager = application.getSystemService(ActivityManager.class);
        // Robolectric's ActivityManager shadow records one crash exit for this package, which
        // getProcessExitReasons must return.
        shadowOf(activityManager).addApplicationExitInfo(application.getPackageName(), 123, ApplicationExitInfo.REASON_CRASH, 1);
        List reasons = PlatformApi.getProcessExitReasons(activityManager);
        assertEquals(1, reasons.size());
        assertEquals(ApplicationExitInfo.REASON_CRASH, ((ApplicationExitInfo) reasons.get(0)).getReason());
    }

    @Test
    public void lifecycleDispatchAddsOneReportFragment() {
        LifecycleDispatchInitializer initializer = new LifecycleDispatchInitializer();
        application.registerActivityLifecycleCallbacks(initializer);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The initializer was registered before setup, so it already saw this activity's creation.
        // This direct call checks that a repeated call adds no second fragment.
        initializer.onActivityCreated(activity, null);
        String tag = "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag";
        assertTrue(activity.getFragmentManager().findFragmentByTag(tag) instanceof LifecycleDispatcher);
        // Exactly one fragment remains, so the repeated call added no duplicate.
        assertEquals(1, activity.getFragmentManager().getFragments().size());
    }

    @Test
    public void switchTaskStopsWorkersAndOpensStores() {
        BackgroundWorker running = new BackgroundWorker();
        // Case 0 stops a running worker and answers Unit.
        assertSame(Unit.INSTANCE, new SwitchTask(0, running).invoke());
        assertTrue(running.isStopped());
        WorkResult first = running.result;
        // The result is still the same object, which shows that stop was not called on the already
        // stopped worker.
        new SwitchTask(0, running).invoke();
        assertSame("a stopped worker is left alone", first, running.result);

        // Case 1 opens a database at the path ":memory:", so nothing is written to a file.
        SQLiteDatabase memory = (SQLiteDatabase) new SwitchTask(1, new DatabaseFactory()).invoke();
        memory.execSQL("CREATE TABLE t (x)");
        assertTrue(memory.isOpen());
        assertEquals(":memory:", memory.getPath());

        File file = new File("relative.db");
        // A relative File shows that case 2 removes the absolute path from ActiveFiles.paths.
        ActiveFiles.paths.add(file.getAbsolutePath());
        new SwitchTask(2, file).invoke();
        assertFalse(ActiveFiles.paths.contains(file.getAbsolutePath()));

        PreferencesPlugin preferences = new PreferencesPlugin();
        // Case 5 throws the lateinit error while the plugin's context is unset.
        assertThrows("lateinit property context has not been initialized", UninitializedPropertyAccessException.class, () -> new SwitchTask(5, preferences).invoke());
        preferences.context = application;
        // Once the context is set, case 5 returns the very instance the context gives for
        // "FlutterSharedPreferences" in private mode 0.
        assertSame(application.getSharedPreferences("FlutterSharedPreferences", 0), (SharedPreferences) new SwitchTask(5, preferences).invoke());
    }

    @Test
    public void switchTaskOpenHelperGoesUnderNoBackupOnlyWhenAsked() {
        int[] created = new int[1];
        OpenHelperConfig config = new OpenHelperConfig();
        config.context = application;
        config.name = "notes.db";
        config.writeAheadLoggingEnabled = true;
        // The callback's constructor argument 3 becomes the database version, as the getVersion
        // check shows.
        config.callback = new OpenHelperCallback(3) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                created[0]++;
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SQLiteOpenHelper plain = (SQLiteOpenHelper) new SwitchTask(3, config).invoke();
        assertEquals("notes.db", plain.getDatabaseName());
        SQLiteDatabase db = plain.getWritableDatabase();
        // The first getWritableDatabase runs onCreate once, stamps version 3 and turns on
        // write-ahead logging as the config asks.
        assertEquals(List.of(1, 3, true), List.of(created[0], db.getVersion(), db.isWriteAheadLoggingEnabled()));
        config.useNoBackupDirectory = true;
        SQLiteOpenHelper noBackup = (SQLiteOpenHelper) new SwitchTask(3, config).invoke();
        // With useNoBackupDirectory the name becomes an absolute path in the no-backup folder;
        // without it the bare name is kept.
        assertEquals(new File(application.getNoBackupFilesDir(), "notes.db").getAbsolutePath(), noBackup.getDatabaseName());
        assertTrue(noBackup.getWritableDatabase().isWriteAheadLoggingEnabled());
        config.name = null;
        // A null name gives a helper with no name, which SQLiteOpenHelper opens as an in-memory
        // database.
        assertNull(((SQLiteOpenHelper) new SwitchTask(3, config).invoke()).getDatabaseName());
    }

    @Test
    public void switchTaskRunsHandedInJobs() {
        boolean[] state = {true, false};
        StateOwner owner = new StateOwner();
        owner.state = new TaskState() {
            @Override
            public boolean isActive() {
                return state[0];
            }

            @Override
            public boolean isDone() {
                return state[1];
            }
        };
        // The three answers fit done || !isActive: active and not done gives false, done gives
        // true, and inactive gives true.
        assertEquals(false, new SwitchTask(4, owner).invoke());
        state[1] = true;
        assertEquals(true, new SwitchTask(4, owner).invoke());
        state[0] = false;
        state[1] = false;
        assertEquals(true, new SwitchTask(4, owner).invoke());

        List<String> ran = new ArrayList<>();
        // Case 6 invokes the Invokable and case 8 releases the CleanableResource; the list records
        // that both ran, in order.
        new SwitchTask(6, (Invokable) () -> ran.add("invoked")).invoke();
        new SwitchTask(8, (CleanableResource) () -> ran.add("released")).invoke();
        ListenableWorker.Result done = ListenableWorker.Result.success();
        // Case 9 returns exactly the Result object that the worker was built with.
        assertSame(done, new SwitchTask(9, worker(application, done)).invoke());
        assertEquals(List.of("invoked", "released"), ran);

        // Case 7 accepts a file ending in .preferences_pb and answers its absolute form.
        assertEquals(new File("a.preferences_pb").getAbsoluteFile(), new SwitchTask(7, (FileProducer) () -> new File("a.preferences_pb")).invoke());
        for (String name : Arrays.asList("a", "a.pb")) {
            // Any other name, even one ending in ".pb", throws IllegalStateException.
            assertThrows(IllegalStateException.class, () -> new SwitchTask(7, (FileProducer) () -> new File(name)).invoke());
        }
    }
}
