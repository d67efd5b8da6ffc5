/*
 * Base for the Robolectric tests. Before each test an API server starts in-process on a free
 * loopback port, and its URL goes into the api.url system property. After each test the app's
 * request queue and the server stop and the property is cleared. Subclasses sign in with signIn,
 * or open MainActivity with openEvent, and use waitFor and settle to run the main looper while
 * request threads answer.
 */
package com.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.activity.Fragment.Agenda;
import com.google.gson.Gson;
import com.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import apistub.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as its host does: the stub API server in-process and the seed's user signed in. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

    protected ApiServer server;
    protected ActivityController<MainActivity> controller;
    /**
     * The active network as it was when the test began; setOnline(true) puts it back after
     * setOnline(false) has cleared it to null.
     */
    private NetworkInfo network;

    @Before
    public void startServer() throws IOException {
        network = connectivity().getActiveNetworkInfo();
        server = ApiServer.start(0);
        System.setProperty("api.url", server.url());
    }

    @After
    public void stopServer() {
        AppController.getInstance().getRequestQueue().stop();
        server.stop();
        System.clearProperty("api.url");
    }

    /** Saves the seed's user as sign-in does, with the event chosen as the event list does. */
    protected void signIn(String eventId, int eventCount) {
        // user() has already turned the user's image paths into URLs on this server before Gson
        // maps the JSON onto User.
        User user = new Gson().fromJson(server.user("501"), User.class);
        user.setEvent_id(eventId);
        user.setEventCount(eventCount);
        AppController.getInstance().saveUser(user);
    }

    /**
     * Signs in with an event count of 3, runs MainActivity through its whole lifecycle with
     * setup(), then blocks until at least one main tab exists.
     */
    protected MainActivity openEvent(String eventId) {
        signIn(eventId, 3);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        waitFor(() -> activity.tabLayout.getTabCount() > 0);
        return activity;
    }

    /** Lets the main looper and the app's request threads run until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) {
        try {
            // Polls for up to 10 s of wall-clock time. Each round advances the paused main looper
            // by 50 ms, checks the condition, then sleeps 20 ms so background threads can post
            // their results.
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition is not retried: a NullPointerException thrown while
            // a view is still missing fails the test at once.
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    /** Lets a moment pass, for checks that nothing happens. */
    protected static void settle() {
        try {
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected void setOnline(boolean online) {
        shadowOf(connectivity()).setActiveNetworkInfo(online ? network : null);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Only fragments added directly to this manager are searched, in its list order, so child
        // fragments nested inside them are never found.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        return null;
    }

    protected static Agenda agenda(MainActivity activity) {
        return find(activity.getSupportFragmentManager(), Agenda.class);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
