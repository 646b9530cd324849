/*
 * A Robolectric test that drives each library class once, using inputs it builds itself, and
 * prints what comes back instead of asserting. run goes through the classes in order: a bitmap
 * decode of a generated PNG, style inheritance, a lazy value, a key-based sort, platform API
 * wrappers, lifecycle callbacks, key channels, and a series of SwitchTask invocations over a
 * worker, databases and preferences. LENGTH, NATURAL, png and worker build the inputs. The steps
 * share only the Robolectric Application. OpenHelperConfig must be filled in before SwitchTask
 * receives it.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Layout;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import dev.fluttercommunity.workmanager.BackgroundWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Uses each library part once on small inputs it makes, handing in what a caller would, and prints
 * what comes back. Run: mvn -q test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    /* What a caller of SelectingComparator hands in: a key selector and a key comparator. */
    public static final KeySelector LENGTH = value -> ((String) value).length();
    public static final BaseComparator NATURAL = new BaseComparator(0) {
        @Override
        public int compare(Object left, Object right) {
            // Casts left to Comparable, so keys must be comparable with each other; the Integer
            // keys 3 and 4 compare numerically.
            return ((Comparable) left).compareTo(right);
        }
    };

    /* A PNG image of that size. */
    public static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Writes a blank RGB image of width by height into the in-memory stream as PNG.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", bytes);
        return bytes.toByteArray();
    }

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();

        BitmapDecoder decoder = new BitmapDecoder(application);
        // BaseDecoder's constructor has already filled the buffer arrays through the factory
        // methods, so slot 0 is a ready buffer.
        InputBuffer input = decoder.inputBuffers[0];
        input.data = ByteBuffer.wrap(png(3000, 1200));
        input.timestamp = 7;
        // outputBuffers is typed OutputBuffer[], so the cast is needed to reach the Bitmap data
        // field.
        DecodeBuffer output = (DecodeBuffer) decoder.outputBuffers[0];
        // decode returns the failure instead of throwing it, so the printed failure is null when
        // decoding succeeds.
        DecoderException failure = decoder.decode(input, output, false);
        System.out.println("BitmapDecoder: 3000x1200 -> " + output.data.getWidth() + "x" + output.data.getHeight() + " at " + output.timestamp + ", failure " + failure);

        TtmlStyle parent = new TtmlStyle();
        parent.bold = 1;
        parent.textAlignment = Layout.Alignment.ALIGN_CENTER;
        TtmlStyle child = new TtmlStyle();
        child.bold = 0;
        child.inheritFrom(parent);
        System.out.println("TtmlStyle: bold " + child.bold + ", alignment " + child.textAlignment);

        LazyValueImpl lazy = new LazyValueImpl();
        lazy.initializer = () -> "computed";
        // Concatenation runs left to right, so the first lazy is rendered before getValue runs and
        // the last one after it.
        System.out.println("LazyValueImpl: " + lazy + " / " + lazy.getValue() + " / " + lazy);

        // Copied into an ArrayList because List.of is immutable and sort would throw
        // UnsupportedOperationException.
        List<Object> words = new ArrayList<>(List.of("pear", "fig", "banana"));
        words.sort(new SelectingComparator(LENGTH, NATURAL));
        System.out.println("SelectingComparator: " + words);

        // MediaRouteSource is an ArrayList of feature strings, so add appends the feature the
        // discovery request asks for.
        MediaRouteSource features = new MediaRouteSource();
        features.add("android.media.route.feature.LIVE_AUDIO");
        System.out.println("PlatformApi: rows " + PlatformApi.newCollectionInfoForRows(3).getRowCount()
                + ", features " + PlatformApi.newRouteDiscoveryBuilder(features).build().getPreferredFeatures()
                + ", exit reasons " + PlatformApi.getProcessExitReasons(application.getSystemService(ActivityManager.class)));

        // Registered before the activity is built, so its callbacks see that activity's creation;
        // the printed fragment list shows anything they added.
        application.registerActivityLifecycleCallbacks(new LifecycleDispatchInitializer());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("LifecycleDispatchInitializer: " + activity.getFragmentManager().getFragments());

        System.out.println("SystemKeyChannels: " + new SystemKeyChannels(new PlatformMessenger()).channel.name
                + ", " + new SystemKeyChannels(new DartRunner()).channel.name);

        BackgroundWorker worker = new BackgroundWorker();
        // Each SwitchTask pairs a kind number with the object that kind takes, and the caller
        // casts the returned Object to what it prints.
        new SwitchTask(0, worker).invoke();
        System.out.println("SwitchTask 0: worker stopped " + worker.isStopped());
        System.out.println("SwitchTask 1: " + ((SQLiteDatabase) new SwitchTask(1, new DatabaseFactory()).invoke()).getPath());
        OpenHelperConfig config = new OpenHelperConfig();
        config.context = application;
        config.name = "example.db";
        config.useNoBackupDirectory = true;
        // The version 1 given here becomes the SQLiteOpenHelper version; onCreate runs only when a
        // database without a schema is first opened.
        config.callback = new OpenHelperCallback(1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE notes (text TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        System.out.println("SwitchTask 3: " + ((SQLiteOpenHelper) new SwitchTask(3, config).invoke()).getDatabaseName());
        PreferencesPlugin preferences = new PreferencesPlugin();
        preferences.context = application;
        System.out.println("SwitchTask 5: " + new SwitchTask(5, preferences).invoke());
        // The cast gives the lambda FileProducer as its type; the file is only named here, not
        // created.
        System.out.println("SwitchTask 7: " + new SwitchTask(7, (FileProducer) () -> new File("settings.preferences_pb")).invoke());
        System.out.println("SwitchTask 9: " + new SwitchTask(9, worker(application, ListenableWorker.Result.success())).invoke());
    }

    /* What the work manager hands SwitchTask: a worker, here one whose work answers result. */
    public static Worker worker(Context context, ListenableWorker.Result result) {
        // Built directly with a random id, empty input data and tags, and Runnable::run as
        // executor, so posted work runs on the calling thread; the other collaborators are null.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(), new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        return new Worker(context, parameters) {
            @Override
            public Result doWork() {
                return result;
            }
        };
    }
}
