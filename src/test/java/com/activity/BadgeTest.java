/*
 * Checks the Badge fragment against the local ApiServer. It covers generating a badge for event
 * 101 and the organiser message for event 102, where badges are off. It also covers the date and
 * venue line as the event changes, offline retry, bodies without a badge list, a missing badge
 * flag, leaving before the answer arrives, and the camera request for lead scan. Several tests set
 * api.url to port 1 on loopback, where nothing listens, to force a network error. They also clear
 * the request queue's cache so that a later open cannot be served the earlier answer.
 */
package com.activity;

import android.Manifest;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.activity.Fragment.Badge;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.tentimes.eapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the badge. */
public class BadgeTest extends Harness {

    private View badge(final MainActivity activity) {
        // The view is taken only once the fragment can be found, so no test reads a view while the
        // event screen is still opening.
        waitFor(() -> find(activity.getSupportFragmentManager(), Badge.class) != null);
        return find(activity.getSupportFragmentManager(), Badge.class).getView();
    }

    @Test
    public void generateBadgeMakesOneAndShowsIt() {
        final View view = badge(openEvent("101"));
        final Button generate = (Button) view.findViewById(R.id.button_for_badge);
        // Until the button shows, the screen may still be loading and the texts below could be
        // empty.
        waitFor(() -> generate.getVisibility() == View.VISIBLE);
        assertEquals("Generate Badge", generate.getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.badgeLayout).getVisibility());
        assertEquals("CloudSum", text(view, R.id.event_short_name));
        assertEquals("Asha Rao", text(view, R.id.user_name));
        assertEquals("Product Manager", text(view, R.id.user_designation));
        assertEquals("Northwind", text(view, R.id.user_company));

        generate.performClick();
        waitFor(() -> view.findViewById(R.id.badgeLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.no_badge_view).getVisibility());
        // Reads the server's record for user 501, proving the click reached the server and made
        // exactly one badge.
        assertEquals(1, server.users.get("501").getAsJsonArray("badges").size());
        // The QR and bar code images are set after the layout shows, so they get their own wait.
        waitFor(() -> ((ImageView) view.findViewById(R.id.qr_code)).getDrawable() != null
                && ((ImageView) view.findViewById(R.id.barcode)).getDrawable() != null);
    }

    @Test
    public void withBadgesOffTheUserIsSentToTheOrganiser() {
        final View view = badge(openEvent("102"));
        waitFor(() -> view.findViewById(R.id.no_badge_view).getVisibility() == View.VISIBLE);
        // The text holds a line break after "Available ".
        assertEquals("Badge Not Available \nContact Organiser", text(view, R.id.badge_not_available));
        assertEquals(View.VISIBLE, view.findViewById(R.id.info).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.button_for_badge).getVisibility());
    }

    @Test
    public void theEventLineTakesWhatIsKnown() {
        JsonObject event = server.events.get("101");
        // Start and end both 0 make a one-day event. The line shows a two-digit day, a
        // three-letter month, a four-digit year, then the venue.
        event.addProperty("start", 0);
        event.addProperty("end", 0);
        assertTrue(text(badge(openEvent("101")), R.id.date_venue).matches("\\d\\d [A-Z][a-z]{2} \\d{4}, Expo Hall"));

        // Clearing the cache makes the next open fetch the edited event instead of reusing the
        // cached answer.
        AppController.getInstance().getRequestQueue().getCache().clear();
        // A start of -40 makes the two dates differ, so the line becomes a day-month range with no
        // year.
        event.addProperty("start", -40);
        assertTrue(text(badge(openEvent("101")), R.id.date_venue).matches("\\d\\d [A-Z][a-z]{2} - \\d\\d [A-Z][a-z]{2}, Expo Hall"));

        AppController.getInstance().getRequestQueue().getCache().clear();
        // An empty address drops the venue and its comma. A designation of a single space hides
        // that field while the company stays visible.
        event.getAsJsonObject("venue").addProperty("address", "");
        server.users.get("501").addProperty("designation", " ");
        View view = badge(openEvent("101"));
        assertTrue(text(view, R.id.date_venue).matches("\\d\\d [A-Z][a-z]{2} - \\d\\d [A-Z][a-z]{2}"));
        assertEquals(View.GONE, view.findViewById(R.id.user_designation).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.user_company).getVisibility());
    }

    @Test
    public void offlineWithNothingLoadedTheProblemViewStaysUntilRetryLoads() {
        MainActivity activity = openEvent("102");
        badge(activity);
        // The cache is cleared, the network reported down and the API pointed at a dead address,
        // so the fresh Badge has neither a cached nor a live answer.
        AppController.getInstance().getRequestQueue().getCache().clear();
        setOnline(false);
        System.setProperty("api.url", "http://127.0.0.1:1/");
        final Badge fresh = openBadge(activity);
        final View problem = fresh.getView().findViewById(R.id.con_problem_view);
        waitFor(() -> problem.getVisibility() == View.VISIBLE);
        // Retrying while offline must leave the problem view up.
        problem.performClick();
        assertEquals(View.VISIBLE, problem.getVisibility());

        // Once online with the real URL, one click hides the view, and the reload for event 102
        // ends on the no-badge view.
        setOnline(true);
        System.setProperty("api.url", server.url());
        problem.performClick();
        assertEquals(View.GONE, problem.getVisibility());
        waitFor(() -> fresh.getView().findViewById(R.id.no_badge_view).getVisibility() == View.VISIBLE);
    }

    /** Adds a new Badge screen over the event, as a More row does, so it loads anew. */
    private Badge openBadge(MainActivity activity) {
        // Waits for the first Badge so the new one is added only after the event screen is ready.
        badge(activity);
        Badge fresh = new Badge();
        // commitNow attaches the fragment before returning, so its view exists for the caller.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.add_more_fragment, fresh).commitNow();
        return fresh;
    }

    @Test
    public void anAnswerWithoutABadgeListShowsTheDefaultMessage() throws IOException {
        MainActivity activity = openEvent("101");
        // A one-slot array lets the handler lambda read whichever body the loop set last.
        final String[] body = new String[1];
        // Port 0 picks a free port; the handler answers 200 with the current body for every path.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            byte[] bytes = body[0].getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        other.start();
        System.setProperty("api.url", "http://127.0.0.1:" + other.getAddress().getPort() + "/");
        try {
            // Neither an HTML page nor a JSON object with empty data carries a badge list. Both
            // must end on the default message, with the spinner and the no-badge view hidden.
            for (String answer : new String[]{"<html>Bad gateway</html>", "{\"data\": {}}"}) {
                body[0] = answer;
                final View view = openBadge(activity).getView();
                waitFor(() -> view.findViewById(R.id.defualt_message).getVisibility() == View.VISIBLE);
                assertEquals(View.GONE, view.findViewById(R.id.loading_bar_img).getVisibility());
                assertEquals(View.GONE, view.findViewById(R.id.no_badge_view).getVisibility());
            }
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port open.
            other.stop(0);
        }
    }

    @Test
    public void anEventWithoutTheBadgeFlagStillLoads() {
        // Removing the key means the detail answer has no badge flag at all, yet loading must
        // finish and show the badge layout.
        server.events.get("101").remove("badge_enabled");
        final View view = badge(openEvent("101"));
        waitFor(() -> view.findViewById(R.id.loading_bar_img).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view.findViewById(R.id.badgeLayout).getVisibility());
    }

    @Test
    public void leavingBeforeTheAnswerDropsIt() {
        MainActivity activity = openEvent("101");
        // The dead address turns the request into a failure.
        System.setProperty("api.url", "http://127.0.0.1:1/");
        Badge fresh = openBadge(activity);
        // The fragment is removed before the failure can arrive; settle then lets pending work
        // run, and the test passes if nothing throws.
        activity.getSupportFragmentManager().beginTransaction().remove(fresh).commitNow();
        // The failed answer, had it been delivered, would ask a screen with no context for the network.
        settle();
    }

    @Test
    public void leadScanAsksForTheCameraThenScans() {
        MainActivity activity = openEvent("102");
        View scan = badge(activity).findViewById(R.id.lead_scan);
        // Without the permission, the first click only requests CAMERA.
        scan.performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // With the permission granted, the second click skips the request and starts the ZXing
        // scan intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan.performClick();
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
