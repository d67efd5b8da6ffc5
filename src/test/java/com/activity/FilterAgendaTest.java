/*
 * Opens event 101's agenda and moves its pager to the page whose "days" argument is "Day 2". It
 * then tests that page's refresh, its offline and error handling, and its answer to result 5553.
 * The server's schedule is edited between loads so a reload can be told apart from the list
 * already shown. openDayTwo sets the shared fields, so each test calls it first.
 */
package com.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.activity.Fragment.FilterAgenda;
import com.model.Agenda;
import com.tentimes.eapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: one day's agenda. */
public class FilterAgendaTest extends Harness {

    private MainActivity activity;
    private FilterAgenda page;
    private ListView list;
    private SwipeRefreshLayout refresh;

    /** Opens the running event's agenda at "Day 2": a finished session, then a running one. */
    private void openDayTwo() {
        activity = openEvent("101");
        waitFor(() -> agenda(activity) != null);
        ((ViewPager) agenda(activity).getView().findViewById(R.id.viewpager)).setCurrentItem(2);
        // Waits for both the fragment and its view, since the page may be created only after the
        // pager moves.
        waitFor(() -> dayTwo() != null && dayTwo().getView() != null);
        page = dayTwo();
        list = (ListView) page.getView().findViewById(R.id.lv_agenda);
        refresh = (SwipeRefreshLayout) page.getView().findViewById(R.id.refresh_layout);
    }

    private FilterAgenda dayTwo() {
        for (Fragment fragment : agenda(activity).getChildFragmentManager().getFragments()) {
            // Matches on the "days" argument, so the lookup does not depend on the order the child
            // fragment manager lists pages in.
            if (fragment instanceof FilterAgenda && "Day 2".equals(fragment.getArguments().getString("days"))) {
                return (FilterAgenda) fragment;
            }
        }
        return null;
    }

    private String title(int position) {
        return ((Agenda) list.getAdapter().getItem(position)).getTitle();
    }

    private void renameLabOnServer() {
        // Schedule index 2 is the Hands-on Lab session, the second row on Day 2.
        server.events.get("101").getAsJsonArray("schedule").get(2).getAsJsonObject().addProperty("title", "Lab, extended");
    }

    @Test
    public void refreshRebuildsFromTheServerWithSessionStates() {
        openDayTwo();
        assertEquals(2, list.getAdapter().getCount());
        renameLabOnServer();
        // Refreshing is set by hand, as a swipe would, so the wait below ends when the page turns
        // it off after reloading.
        refresh.setRefreshing(true);
        page.onRefresh();
        waitFor(() -> !refresh.isRefreshing());

        assertEquals("Lab, extended", title(1));
        List<String> states = new ArrayList<>();
        for (Agenda agenda : activity.getAgendaList()) {
            states.add(agenda.getSessionType());
        }
        // States follow schedule order: two sessions finished, the lab running, the last not yet
        // begun.
        assertEquals("[sessionEnd, sessionEnd, sessionStarted, priorToSession]", states.toString());
        // The list scrolls to the running session, row 1 of Day 2.
        assertEquals(1, shadowOf(list).getSmoothScrolledPosition());

        // The cached detail was replaced, so the event screen opened again shows the new answer.
        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for all four sessions makes sure the new activity has loaded before its titles
        // are read.
        waitFor(() -> again.getAgendaList().size() == 4);
        assertEquals("Lab, extended", again.getAgendaList().get(2).getTitle());
    }

    @Test
    public void aSpeakerWithoutALocationKeepsEverySession() {
        openDayTwo();
        // Removes the location from the first session's first delegate, and all four sessions must
        // still survive parsing.
        server.events.get("101").getAsJsonArray("schedule").get(0).getAsJsonObject()
                .getAsJsonArray("delegate").get(0).getAsJsonObject().remove("location");
        refresh.setRefreshing(true);
        page.onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(4, activity.getAgendaList().size());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void offlineRefreshOnlyStopsTheSpinner() {
        openDayTwo();
        setOnline(false);
        refresh.setRefreshing(true);
        page.onRefresh();
        // Checked straight after the call, so offline the spinner stops at once with no request
        // made.
        assertFalse(refresh.isRefreshing());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aNetworkErrorBeforeAnyAnswerShowsTheProblemView() {
        openDayTwo();
        // Port 1 on loopback has no listener, so the refresh fails and the page swaps the list for
        // the problem view.
        System.setProperty("api.url", "http://127.0.0.1:1/");
        page.onRefresh();
        waitFor(() -> page.getView().findViewById(R.id.con_problem_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void result5553ReloadsOnlyWhenTheRequestWasSent() {
        openDayTwo();
        renameLabOnServer();
        // Request code 1 with result 5553 and request_sent false must change nothing: after settle
        // the spinner is off and the old title remains.
        page.onActivityResult(1, 5553, new Intent().putExtra("position", 1).putExtra("request_sent", false));
        settle();
        assertFalse(refresh.isRefreshing());
        assertEquals("Hands-on Lab", title(1));

        // With request_sent true the page starts refreshing at once and then shows the renamed
        // lab.
        page.onActivityResult(1, 5553, new Intent().putExtra("position", 1).putExtra("request_sent", true));
        assertTrue(refresh.isRefreshing());
        waitFor(() -> !refresh.isRefreshing());
        assertEquals("Lab, extended", title(1));
    }
}
