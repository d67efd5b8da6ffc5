/*
 * Uses Harness to open events 101 and 102. It checks the all-days agenda list, the message shown
 * instead of it, retry on the connection-problem view, and the screen-name log lines written on
 * resume. allDays waits until both the agenda fragment and its nested AllDaysAgenda can be found
 * before taking the view, so no assertion runs against a fragment that is not yet attached.
 */
package com.activity;

import android.view.View;
import android.widget.ListView;

import com.activity.Fragment.AllDaysAgenda;
import com.tentimes.eapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 3: the all-days agenda; job 8: screens report themselves on resume. */
public class AgendaTest extends Harness {

    private View allDays(final MainActivity activity) {
        // agenda(activity) is tested first, so the nested lookup never runs on a null agenda.
        waitFor(() -> agenda(activity) != null && find(agenda(activity).getChildFragmentManager(), AllDaysAgenda.class) != null);
        return find(agenda(activity).getChildFragmentManager(), AllDaysAgenda.class).getView();
    }

    @Test
    public void allDaysListsTheActivitysAgenda() {
        View view = allDays(openEvent("101"));
        ListView list = (ListView) view.findViewById(R.id.lv_agenda);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Event 101 gives four rows. Row 2 is the lab, whose time runs from the first to the last
        // minute of the day.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Hands-on Lab", text(row, R.id.title));
        assertEquals("12:00 AM to 11:59 PM", text(row, R.id.time));
        assertEquals("Lab 1", text(row, R.id.hall));
        assertEquals(View.GONE, view.findViewById(R.id.defualt_message).getVisibility());
    }

    @Test
    public void oneSessionShowsTheDefaultMessage() {
        View view = allDays(openEvent("102"));
        // Event 102 has one session, and in that case the message takes the place of the list.
        assertEquals(View.VISIBLE, view.findViewById(R.id.defualt_message).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.lv_agenda).getVisibility());
    }

    @Test
    public void retryRebuildsOnlineAndKeepsTheProblemViewOffline() {
        View view = allDays(openEvent("101"));
        View problem = view.findViewById(R.id.con_problem_view);
        ListView list = (ListView) view.findViewById(R.id.lv_agenda);
        // Offline, a click on the problem view must leave it showing.
        setOnline(false);
        problem.performClick();
        assertEquals(View.VISIBLE, problem.getVisibility());

        setOnline(true);
        // Clearing the adapter first proves the retry built a new one rather than keeping the old.
        list.setAdapter(null);
        problem.performClick();
        assertEquals(View.GONE, problem.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void screensReportThemselvesOnResume() {
        allDays(openEvent("101"));
        // Clearing the log keeps only the lines written by the following pause and resume.
        ShadowLog.clear();
        controller.pause().resume();
        List<String> screens = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppController")) {
            screens.add(item.msg);
        }
        // Sorting removes any dependence on the order in which fragments resume.
        Collections.sort(screens);
        // The Agenda page holds All Days and the first day's page; the Badge page stands beside it.
        assertEquals("[screen com.tentimes.eapp,Agenda, screen com.tentimes.eapp,Agenda, screen com.tentimes.eapp,Badge]",
                screens.toString());
    }
}
