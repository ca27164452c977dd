package com.zoho.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zoho.reports.server.Server;

import com.zoho.reports.phone.activities.InitialDownloadActivity;
import com.zoho.reports.phone.reportsMainLanding.ReportsLandingActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Runs jobs as a user would, against the server replacement started in this process. */
public final class Jobs {
    public static Server server;

    private Jobs() {
    }

    /** A fresh server on a free port with the shipped seed; the sign-in stand-in's data centre points at it. */
    public static Server startServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = Server.start(0, Paths.get("stubs/server/seed.json"), Paths.get(System.getProperty("server.keys", "target/server-keys")));
        System.setProperty("signin.stub.dc", server.getBaseUrl());
        if (Boolean.getBoolean("app.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        return server;
    }

    private static final java.util.List<Activity> OPEN = new java.util.ArrayList<>();

    /**
     * A new start of the program, as a new process would have it: the previous test's screens are closed (so none stays
     * subscribed to the app's static LiveData), the singletons a process would build afresh are rebuilt for this
     * application, and the device starts the manifest's library providers.
     */
    public static void hostStart() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            try {
                new android.app.Instrumentation().callActivityOnDestroy(OPEN.get(i));
            } catch (RuntimeException e) {
                // a screen that fails to close does not concern the next start
            }
        }
        OPEN.clear();
        String[][] singletons = {{"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance", "sDefaultInstance"},
                {"com.zoho.reports.phone.data.ReportsRepository", "reportsRepoInstance", "reportsRemoteReposInstance"},
                {"com.zoho.reports.phone.data.VolleyRepository", "volleyRepository"},
                {"com.zoho.reports.phone.data.NetworkHelper", "networkHelperInstance", "volleyIstance"}};
        try {
            for (String[] s : singletons) {
                for (int i = 1; i < s.length; i++) {
                    java.lang.reflect.Field f = Class.forName(s[0]).getDeclaredField(s[i]);
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        androidx.work.impl.constraints.trackers.Trackers.setInstance(null);
        // A value posted as the previous test ended was dropped with its main looper's queue, and a LiveData posts
        // nothing more while one is pending: as in a new process, none is (one queued since is taken back with it).
        try {
            java.lang.reflect.Field pending = androidx.lifecycle.LiveData.class.getDeclaredField("mPendingData");
            java.lang.reflect.Field notSet = androidx.lifecycle.LiveData.class.getDeclaredField("NOT_SET");
            java.lang.reflect.Field lock = androidx.lifecycle.LiveData.class.getDeclaredField("mDataLock");
            java.lang.reflect.Field post = androidx.lifecycle.LiveData.class.getDeclaredField("mPostValueRunnable");
            java.lang.reflect.Field delegate = androidx.arch.core.executor.ArchTaskExecutor.class.getDeclaredField("mDelegate");
            java.lang.reflect.Field handler = androidx.arch.core.executor.DefaultTaskExecutor.class.getDeclaredField("mMainHandler");
            for (java.lang.reflect.Field f : new java.lang.reflect.Field[]{pending, notSet, lock, post, delegate, handler}) {
                f.setAccessible(true);
            }
            android.os.Handler main = (android.os.Handler) handler.get(delegate.get(androidx.arch.core.executor.ArchTaskExecutor.getInstance()));
            for (Class<?> c : new Class<?>[]{com.zoho.reports.phone.reportsMainLanding.FavoriteLiveOtherFragment.class,
                    com.zoho.reports.comments.viewModel.CommentsPersistence.class}) {
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && androidx.lifecycle.LiveData.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        Object data = f.get(null);
                        synchronized (lock.get(data)) {
                            if (main != null) {
                                main.removeCallbacks((Runnable) post.get(data));
                            }
                            pending.set(data, notSet.get(null));
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The device's network reaches the internet (validated), which WorkManager waits for.
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        com.zoho.reports.utils.AuthUtil.instance = null;
        com.zoho.reports.utils.AuthUtil.instance = com.zoho.reports.utils.AuthUtil.getInstance(app);
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class,
                "com.calvodex.analyticsplus.firebaseinitprovider");
        Robolectric.setupContentProvider(androidx.work.impl.WorkManagerInitializer.class,
                "com.calvodex.analyticsplus.workmanager-init");
        app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, android.os.Bundle b) {
                OPEN.add(a);
            }

            public void onActivityDestroyed(Activity a) {
                OPEN.remove(a);
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityResumed(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) {
            }
        });
    }

    /** A user's cloud sign-in from the program's start: Sign In, past the rooted-device warning, through the initial download. */
    public static Activity signIn() {
        Activity signIn = Robolectric.buildActivity(com.zoho.reports.phone.activities.SignInActivity.class).setup().get();
        Screen.click(signIn.getWindow().getDecorView(), "Sign In");
        // RootBeer finds the host "rooted": the app warns first, and the user goes on.
        Screen.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "proceed");
        Intent download = nextStarted(signIn);
        assertEquals(InitialDownloadActivity.class.getName(), download.getComponent().getClassName());
        Intent landing = nextStarted(start(download));
        assertEquals(ReportsLandingActivity.class.getName(), landing.getComponent().getClassName());
        return start(landing);
    }

    /**
     * Lets the main looper and the app's background work run until {@code done} holds, a minute at most (a sign-in
     * makes some twenty server calls in turn, each slow on a loaded machine).
     */
    public static void waitUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; the app's threads at work: " + busy());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each thread that is in the app's code, with its innermost frame and the app's. */
    private static String busy() {
        StringBuilder out = new StringBuilder();
        Thread.getAllStackTraces().forEach((t, stack) -> {
            for (StackTraceElement e : stack) {
                if (t != Thread.currentThread() && e.getClassName().matches("com\\.(zoho|calvodex)\\..*")) {
                    out.append("[").append(t.getName()).append(": ").append(stack[0]).append(" in ").append(e).append("] ");
                    break;
                }
            }
        });
        return out.toString();
    }

    /** The values a signal takes from now on (a LiveData keeps the last one of an earlier run). */
    public static <T> java.util.List<T> observe(androidx.lifecycle.LiveData<T> signal) {
        java.util.List<T> values = new java.util.ArrayList<>();
        signal.observeForever(values::add);
        values.clear();
        return values;
    }

    /** The next activity {@code from} starts, waiting for it. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitUntil("an activity started from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity that {@code intent} names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public interface Change {
        void apply(org.json.JSONObject data) throws Exception;
    }

    /** Changes the server's data as its other clients would; the server has no call that changes these. */
    public static void onServer(Change change) throws Exception {
        java.lang.reflect.Field storeField = Server.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server);
        java.lang.reflect.Field data = store.getClass().getDeclaredField("db");
        data.setAccessible(true);
        synchronized (store) {
            change.apply((org.json.JSONObject) data.get(store));
        }
    }
}
