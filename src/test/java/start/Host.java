/*
 * Gives each test a fresh simulated device and drives the app on it from the test thread. device()
 * resets the app's statics and fills in the device before any screen starts. settle() and await()
 * pump the main looper by wall-clock time, and each round also starts or stops the services the
 * app asked for. follow() and returnResult() move between screens, keeping each child's starter,
 * intent and controller in PARENTS. endProcess() clears services and threads, drawMap() calls the
 * renderer the way a GL thread would, and find, describe and png inspect what is shown.
 */
package start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Environment;
import android.os.HandlerThread;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.microedition.khronos.opengles.GL10;

import net.lorlalio.android.map.lib.maps.MapRVMGlobal;
import net.lorlalio.android.map.lib.maps.MapSubView;
import net.lorlalio.android.map.lib.maps.MapView;
import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.MainStartActivity;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.navi.utils.GPSManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import standin.NoDrawGL;
import standin.StandInServer;

/**
 * The host's part of running the app under Robolectric: the device as a phone has it (a Google
 * account, an IMEI, an SD card, network, location providers, contacts), starting the screens the
 * app asks for and handing their results back, the GL thread's calls, and looking at what a screen
 * shows.
 */
public final class Host {
    /**
     * A single GL object passed to every renderer call in drawMap.
     */
    public static final GL10 GL = NoDrawGL.create();
    /**
     * Maps each child screen to {the screen that started it, the intent, its controller}, as
     * follow() stores them. Weak keys let screens that are gone be collected.
     */
    private static final Map<Activity, Object[]> PARENTS = new WeakHashMap<Activity, Object[]>();
    /** The outside servers' threads, which outlive the app's process. */
    private static final Set<String> SERVER_THREADS = Set.of("stand-in server", "HTTP-Dispatcher", "idle-timeout-task");
    /** The services the app started, by class name. */
    private static final Map<String, ServiceController<? extends Service>> SERVICES =
            new HashMap<String, ServiceController<? extends Service>>();
    /**
     * Service start ids count up across the whole run, from 1 for the first start.
     */
    private static int startId;
    /**
     * Sub-views whose surface has already been created. The set is weak so a sub-view that is gone
     * drops out.
     */
    private static final Set<MapSubView> SURFACES = java.util.Collections.newSetFromMap(new WeakHashMap<MapSubView, Boolean>());

    /** The clips the speaker played, by name. */
    public static final List<String> PLAYED = new CopyOnWriteArrayList<String>();
    /**
     * Maps each asset clip's data source, as the player sees it, to the clip's name and
     * descriptor. It is filled once and kept between tests.
     */
    private static final Map<DataSource, Map.Entry<String, AssetFileDescriptor>> CLIPS =
            new HashMap<DataSource, Map.Entry<String, AssetFileDescriptor>>();

    private Host() {
    }

    public static void device() {
        // A fresh process: no config answer yet, no proxy set by the app.
        AppInfo.URL_MAP = "";
        GPSManager.WLONG = 0;
        GPSManager.WLAT = 0;
        net.lorlalio.android.navi.lib.navi.Proxy.IP = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AccountManager.get(app)).addAccount(new Account("person@example.com", "com.google"));
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        LocationManager location = app.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Registered under ContactsContract.AUTHORITY, so the app's queries on the contacts URIs
        // reach Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The speaker: an mp3 clip, one of the app's assets or a file, plays as long as its bytes
        // last at the clips' 32 kbit/s; each one played is noted in PLAYED.
        PLAYED.clear();
        // Asset clips share one file, so each key is made from the clip's offset. For example, a
        // clip at offset 4096 becomes "apk@4096", which is also the key the player looks up when
        // it opens that clip.
        DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
        try {
            // CLIPS is filled only on the first call. Later calls loop over an empty array,
            // because the entries last for the whole run.
            for (String name : CLIPS.isEmpty() ? app.getAssets().list("navi/voice/en") : new String[0]) {
                AssetFileDescriptor clip = app.getAssets().openFd("navi/voice/en/" + name);
                CLIPS.put(DataSource.toDataSource(clip.getFileDescriptor(), clip.getStartOffset(), clip.getLength()),
                        new AbstractMap.SimpleEntry<String, AssetFileDescriptor>(name, clip));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Files in ZDCNAVI/SaveData on the SD card are checked before the asset clips. A source
        // that matches neither gets null.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // listFiles returns null when the folder does not exist, and the loop then treats it
            // as having no files.
            File[] files = new File(Environment.getExternalStorageDirectory(), "ZDCNAVI/SaveData").listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (source.equals(DataSource.toDataSource(file.getPath()))) {
                    return played(file.getName(), file.length());
                }
            }
            Map.Entry<String, AssetFileDescriptor> clip = CLIPS.get(source);
            return clip == null ? null : played(clip.getKey(), clip.getValue().getLength());
        });
        try {
            StandInServer.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The app's process ends, as at the end of each test: its threads and timers stop where they
     * are (a thread that ends when interrupted ends so), and its services are gone. The framework's
     * own threads, which serve the whole run (its loopers, and the pools of AsyncTask that its
     * serial queue hands on to), stay: a task of theirs is interrupted and let finish.
     */
    @SuppressWarnings("removal")
    public static void endProcess() {
        // Controllers are dropped without destroy, so no onDestroy runs.
        SERVICES.clear();
        Thread main = Thread.currentThread();
        List<Thread> threads = new java.util.ArrayList<Thread>();
        List<Thread> poolThreads = new java.util.ArrayList<Thread>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            Thread t = thread.getKey();
            // A pool worker is recognised by ThreadPoolExecutor's Worker.run on its stack.
            boolean poolThread = runs(thread.getValue(), ThreadPoolExecutor.class.getName() + "$Worker", "run");
            // Only threads in the test thread's own group are touched. The test thread, the named
            // server threads, HandlerThread loopers and pool workers that are idle are all left
            // running.
            if (t != main && t.getThreadGroup() == main.getThreadGroup() && !SERVER_THREADS.contains(t.getName())
                    && !runs(thread.getValue(), HandlerThread.class.getName(), "run") && !(poolThread && idle(thread.getValue()))) {
                t.interrupt();
                (poolThread ? poolThreads : threads).add(t);
            }
        }
        try {
            // One 100 ms budget covers all the plain threads together, and each join still waits
            // at least 1 ms. For example, if the first join takes 80 ms, the rest share the
            // remaining 20 ms.
            long end = System.currentTimeMillis() + 100;
            for (Thread thread : threads) {
                thread.join(Math.max(1, end - System.currentTimeMillis()));
                if (thread.isAlive()) {
                    // A thread that ignored the interrupt is stopped, and the extra join gives it
                    // time to unwind.
                    thread.stop();
                    thread.join(1000);
                }
            }
            // Pool workers are never stopped. Each one is given until 1 s past the deadline to
            // finish its task and go back to waiting.
            for (Thread thread : poolThreads) {
                while (!idle(thread.getStackTrace()) && System.currentTimeMillis() < end + 1000) {
                    Thread.sleep(5);
                }
            }
            // The map's cache path, which each start of the map extends in place, starts over.
            java.lang.reflect.Field cache = MapRVMGlobal.class.getDeclaredField("LocalData_Cache");
            cache.setAccessible(true);
            // A renamed field makes this fail as an AssertionError through
            // ReflectiveOperationException.
            cache.set(null, "/BLOCKDATA");
        } catch (InterruptedException | ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * True when a pool worker is blocked in getTask waiting for work, rather than running a task.
     */
    private static boolean idle(StackTraceElement[] poolThread) {
        return runs(poolThread, ThreadPoolExecutor.class.getName(), "getTask");
    }

    /**
     * True when any stack frame is the named method of exactly the named class, so a nested class
     * must be given by its $ name.
     */
    private static boolean runs(StackTraceElement[] stack, String className, String method) {
        return java.util.Arrays.stream(stack).anyMatch(at -> at.getClassName().equals(className) && at.getMethodName().equals(method));
    }

    /** Runs the services the app started, and ends those it stopped. */
    private static void services() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Handles every start the app requested since the last call, in order. A service
            // already running gets onStartCommand again without being created again.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
                String name = serviceName(intent);
                ServiceController<? extends Service> service = SERVICES.get(name);
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    SERVICES.put(name, service);
                }
                // Uses flags 0 and a fresh start id, so the third start in the run gets id 3.
                service.withIntent(intent).startCommand(0, ++startId);
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // Stops are handled after starts, so a service both started and stopped since the last
        // call is created, started, then destroyed. A stop for a service never started is ignored.
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null;) {
            ServiceController<? extends Service> service = SERVICES.remove(serviceName(intent));
            if (service != null) {
                service.destroy();
            }
        }
    }

    /** The class of the app's service that the intent names, by the manifest. */
    private static String serviceName(Intent intent) {
        return RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.name;
    }

    private static MediaInfo played(String name, long bytes) {
        PLAYED.add(name.replace(".mp3", ""));
        // The duration in ms is bytes / 4, with no preparation delay. For example, a 12,000-byte
        // clip plays for 3000 ms. The name is recorded without its .mp3 suffix.
        return new MediaInfo((int) (bytes / 4), 0);
    }

    /** Runs the main thread's work and waits, until the condition holds. */
    public static void await(String what, BooleanSupplier condition) {
        // The condition is checked before each 20 ms round of settle, so one that already holds
        // returns at once without running the looper. After 20 s the test fails.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            settle(20);
        }
    }

    /**
     * Runs the main thread's work for a while, as background threads post to it; the device's
     * clock runs with the time that passes, so delayed work and media playback come due.
     */
    public static void settle(long ms) {
        // Each round moves the looper's clock on by the real time since the last round. For
        // example, work delayed by 500 ms runs once about 500 ms of wall time have passed.
        long last = System.currentTimeMillis(), end = last + ms;
        do {
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            // Services run every round, so one started by work that just ran starts within the
            // same settle.
            services();
            last = now;
            try {
                // The sleep gives background threads time to run and post to the main thread.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        // This last pass covers the time after the final sleep. Because the loop is a do-while,
        // even settle(0) does one full round plus this pass.
        ShadowLooper.idleMainLooper(System.currentTimeMillis() - last, TimeUnit.MILLISECONDS);
    }

    /**
     * Starts the screen that the given one asked for (a singleTask screen already running gets it
     * as a new intent), or returns null when it asked for none.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        // Taking the intent consumes it, so each call follows the next request in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // A singleTask screen already running gets the intent through onNewIntent.
            if (from.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                    == ActivityInfo.LAUNCH_SINGLE_TASK) {
                // Only screens started through follow() are searched, and only those on the same
                // Application, so a screen left over from an earlier test is skipped.
                for (Activity running : PARENTS.keySet()) {
                    if (type.isInstance(running) && !running.isFinishing()
                            && running.getApplication() == from.getApplication()) {
                        // The intent is delivered on the test thread, and settle then runs
                        // whatever onNewIntent posted.
                        new Instrumentation().callActivityOnNewIntent(running, intent);
                        settle(50);
                        return (T) running;
                    }
                }
            }
            ActivityController<? extends Activity> screen =
                    Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
            Activity child = screen.get();
            // returnResult needs all three: the starting screen, the request intent and the
            // controller.
            PARENTS.put(child, new Object[] { from, intent, screen });
            return (T) child;
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands a finished screen's result back to the screen that started it, as it leaves. */
    public static void returnResult(Activity child) {
        // Only a screen started through follow() has an entry here.
        Object[] parent = PARENTS.get(child);
        assertNotNull("no screen started " + child, parent);
        if (child.isFinishing()) { // it leaves the screen first
            ((ActivityController<?>) parent[2]).pause();
        }
        // Passing the original intent lets the starter's shadow find the request code it started
        // with.
        shadowOf((Activity) parent[0]).receiveResult((Intent) parent[1], shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        settle(50);
    }

    /**
     * The app's start up to the map: the launcher, IndiaNavi, and Logo as far as the server's
     * config; then the caller's own RESULT_OK for Logo stands in for the licence answer.
     */
    public static IndiaNavi startBehindGate() {
        device();
        // MainStartActivity asks for IndiaNavi, so the first follow returns it.
        IndiaNavi navi = follow(Robolectric.buildActivity(MainStartActivity.class).setup().get());
        // Peeked without being consumed, so follow() below still starts Logo, while this intent is
        // kept for answering later.
        Intent gate = shadowOf(navi).peekNextStartedActivity();
        follow(navi);
        // device() cleared URL_MAP, so any text in it means the config answer has arrived.
        await("the config answer", () -> AppInfo.URL_MAP.length() > 0);
        // IndiaNavi gets the result directly, as if Logo had finished with RESULT_OK.
        shadowOf(navi).receiveResult(gate, Activity.RESULT_OK, new Intent());
        settle(100);
        return navi;
    }

    /** Plays the GL thread: a surface of the map's size, then frames for a while. */
    public static void drawMap(MapView map, long ms) {
        MapSubView sub = map.getSubView();
        // add is true only the first time a sub-view is seen, so creating and sizing the surface
        // happen once per sub-view. Later calls only draw.
        if (SURFACES.add(sub)) {
            sub.mRenderer.onSurfaceCreated(GL, null);
            sub.mRenderer.onSurfaceChanged(GL, sub.getWidth(), sub.getHeight());
        }
        long end = System.currentTimeMillis() + ms;
        do {
            // Frames alternate with 50 ms of main-thread work, and because the loop is a do-while,
            // at least one frame is drawn even when ms is 0.
            sub.mRenderer.onDrawFrame(GL);
            settle(50);
        } while (System.currentTimeMillis() < end);
    }

    /** The map as drawn into its off-screen bitmap. */
    public static Bitmap mapImage(MapView map) {
        MapSubView sub = map.getSubView();
        // Uses the renderer's draw size rather than the view's size.
        return map.getScreenImage(0, 0, sub.mRenderer.getDrawWidth(), sub.mRenderer.getDrawHeight());
    }

    /** The first view in the tree, depth first, that is of the type and passes the test. */
    public static <T extends View> T find(View view, Class<T> type, Predicate<T> wanted) {
        // The view is tested before its children, so an outer match wins over a match nested
        // inside it.
        if (type.isInstance(view) && wanted.test(type.cast(view))) {
            return type.cast(view);
        }
        // The loop condition ends at once for a view that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, v -> true);
    }

    /** Prints the screen's texts and those of the dialog over it. */
    public static void describe(Activity activity) {
        StringBuilder out = new StringBuilder("== ").append(activity.getClass().getSimpleName()).append('\n');
        texts(activity.getWindow().getDecorView(), out);
        // Only the most recent dialog is looked at, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("  [dialog] ");
            // Title and message are added only for an AlertDialog; any dialog still gets its
            // views' texts.
            if (dialog instanceof AlertDialog) {
                out.append(shadowOf((AlertDialog) dialog).getTitle()).append(" | ")
                        .append(shadowOf((AlertDialog) dialog).getMessage()).append('\n');
            }
            texts(dialog.getWindow().getDecorView(), out);
        }
        System.out.print(out);
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static File png(Bitmap bitmap, String name) {
        // The path is under target, relative to the working directory. That folder must already
        // exist, or the write fails as an AssertionError.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.out.println("saved " + file);
        return file;
    }

    public static File png(Activity activity, String name) {
        View view = activity.getWindow().getDecorView();
        // The size is at least 1 by 1 because createBitmap rejects zero sizes, which a view not
        // yet laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return png(bitmap, name);
    }
}
