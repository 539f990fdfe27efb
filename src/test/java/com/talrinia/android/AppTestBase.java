/*
 * Gives each Robolectric test a clean app by resetting the singletons before it. After it, the
 * polling threads, task pool, stub server and proxy settings are torn down. Helpers start
 * MainActivity with or without the stub server and remember each started activity for teardown.
 * They also run the main looper until a condition holds and read row counts straight from the app
 * database.
 */
package com.talrinia.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.talrinia.android.database.DataBaseHelper;
import com.talrinia.android.utils.LocalData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.GamesServerStub;

/**
 * Shared set-up of the screen tests: a fresh database and LocalData for each test (the app keeps
 * them in process-wide singletons), the games' server stand-in reached through the JVM proxy
 * setting, and an AsyncTask executor that ends ServerListener's endless polling chain after the
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final Path STUB_DATA = Paths.get("stubs", "data");

    protected GamesServerStub server;
    protected final List<MainActivity> mains = new ArrayList<>();
    private ClosingExecutor executor;

    @Before
    public void resetApp() throws Exception {
        // Without the reset, getInstance would keep returning the helper bound to the previous
        // test's application and database.
        setStatic(DataBaseHelper.class, "instance", null);
        // LocalData's constructor is private, so a fresh object is made by reflection and stored
        // in its static field.
        Constructor<LocalData> constructor = LocalData.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        setStatic(LocalData.class, "ourInstance", constructor.newInstance());
        executor = new ClosingExecutor();
        // Every AsyncTask now runs on this executor's pool, which teardown can close.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopApp() throws Exception {
        for (MainActivity main : mains) {
            // The threads are interrupted and the executor closed before any join, so a polling
            // round that ends after the interrupt cannot queue the next one. That lets each thread
            // end within its 5 second join.
            main.serverStartThread.interrupt();
        }
        executor.closed = true;
        for (MainActivity main : mains) {
            main.serverStartThread.join(5000);
        }
        // Cancels tasks still running or waiting, then gives them up to 5 seconds to end.
        executor.pool.shutdownNow();
        executor.pool.awaitTermination(5, TimeUnit.SECONDS);
        if (server != null) {
            server.stop();
        }
        // Cleared so the next test's connections don't go through a proxy that is no longer
        // running.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Starts the stand-in on its data files and points the app's fixed hosts at it. */
    protected void startServer(Path dataDir) throws Exception {
        server = new GamesServerStub(dataDir);
        int port = server.start(0);
        // The JVM's http.proxyHost and http.proxyPort properties route plain-http connections to
        // the stub whatever host they name, so the app's fixed addresses reach it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    protected ActivityController<MainActivity> buildMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        mains.add(controller.get());
        return controller;
    }

    protected MainActivity startMain() {
        return buildMain().get();
    }

    /** Starts the app against the stand-in and waits for its first sync to be stored. */
    protected ActivityController<MainActivity> startSynced() throws Exception {
        startServer(STUB_DATA);
        ActivityController<MainActivity> controller = buildMain();
        MainActivity main = controller.get();
        // The first sync counts as stored when all of these hold: six users, at least one row each
        // in medals, events and places, a tables_results request seen by the stub, and no loader
        // dialog left. The wait is up to 20 s.
        waitFor(() -> count("users") == 6 && count("medals") > 0 && count("events") > 0 && count("places") > 0
                && server.requests().contains("/mobileapp/tables_results.php") && main.getFragmentManager().findFragmentByTag("loader") == null, 20000);
        return controller;
    }

    protected MainActivity startSyncedMain() throws Exception {
        return startSynced().get();
    }

    /** Runs the main looper (where Volley answers) until the condition holds, bounded in time. */
    protected static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // With millis 20000 the deadline is 20 000 000 000 ns ahead.
        long end = System.nanoTime() + millis * 1_000_000;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("condition not reached in " + millis + " ms");
            }
            // idleFor moves the paused main looper's clock 10 ms on and runs what falls due, so
            // Volley's replies get delivered. The real sleep leaves time to background threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static SQLiteDatabase db() throws Exception {
        DataBaseHelper helper = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Builds the database from its script if this test has none yet, the same way the provider
        // does.
        helper.createDataBase();
        return helper.openDataBase();
    }

    protected static int count(String table) {
        try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Drops tasks once closed, so an interrupted polling round can't start the next one. */
    private static class ClosingExecutor implements Executor {
        final ExecutorService pool = Executors.newCachedThreadPool();
        /**
         * volatile because teardown sets it on the test thread while execute may be called from
         * other threads.
         */
        volatile boolean closed;

        @Override
        public void execute(Runnable task) {
            if (!closed) {
                pool.execute(task);
            }
        }
    }
}
