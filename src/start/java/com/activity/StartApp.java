/*
 * Runs as a Robolectric test. The local ApiServer's URL goes into the api.url property before any
 * screen starts, and user 501 is saved through AppController. The screen is then built, and the
 * main looper is pumped until list rows appear. After that the view tree is walked depth first,
 * printing visible non-empty texts, with a line break after each event_details group.
 */
package com.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import apistub.ApiServer;

/**
 * The README's start: the app as its host runs it. Starts the stub API server, saves the seed's
 * user as sign-in would, launches SelectEventScreen under Robolectric, waits for the events and
 * prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        // Port 0 lets the system choose a free port, so server.url() is read only after start.
        ApiServer server = ApiServer.start(0);
        System.setProperty("api.url", server.url());
        AppController.getInstance().saveUser(new Gson().fromJson(server.user("501"), User.class));
        SelectEventScreen screen = Robolectric.buildActivity(SelectEventScreen.class).setup().get();
        ViewGroup list = (ViewGroup) screen.findViewById(com.tentimes.eapp.R.id.event_list);
        // Stops after 10 s even if no rows came. Idling the main looper runs queued callbacks, and
        // the short sleep gives the server thread time to answer in between.
        for (long end = System.currentTimeMillis() + 10000; list.getChildCount() == 0 && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        StringBuilder out = new StringBuilder("\n== SelectEventScreen shows:\n");
        print(screen.getWindow().getDecorView(), out);
        System.out.println(out);
        server.stop();
    }

    private static void print(View view, StringBuilder out) {
        // A view that is not visible hides its whole subtree, so its children are skipped as well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
            if (view.getId() == com.tentimes.eapp.R.id.event_details) {
                out.append('\n');
            }
        }
    }
}
