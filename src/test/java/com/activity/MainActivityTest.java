/*
 * Opens event 101 through the harness and checks what MainActivity builds from the server's
 * answers, then checks that choosing a tab swaps which pager is shown.
 */
package com.activity;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 2: the event screen. */
public class MainActivityTest extends Harness {

    /**
     * Fails with a ClassCastException or a NullPointerException if the tab has no TextView as its
     * custom view.
     */
    private static String tabName(android.support.design.widget.TabLayout tabs, int position) {
        return ((TextView) tabs.getTabAt(position).getCustomView()).getText().toString();
    }

    @Test
    public void theEventDetailFillsTabsModelsAndAgenda() {
        MainActivity activity = openEvent("101");
        assertEquals(4, activity.tabLayout.getTabCount());
        assertEquals("Agenda", tabName(activity.tabLayout, 0));
        assertEquals("Speakers", tabName(activity.tabLayout, 3));
        assertEquals(2, activity.bottomTab.getTabCount());
        assertEquals("Chat", tabName(activity.bottomTab, 0));
        assertEquals("More", tabName(activity.bottomTab, 1));
        assertEquals(14, activity.tabsInfos.size());
        assertEquals("CloudSum", activity.getEventModel().getShortName());
        assertEquals("Summit Society", activity.getOrganiserModel().getName());
        assertEquals(4, activity.getAgendaList().size());
        assertEquals("Hall A", activity.getAgendaList().get(0).getHall());
        assertEquals("09:00 AM to 10:00 AM", activity.getAgendaList().get(0).getTime());
        assertEquals("eventStarted", AppController.getInstance().getEventStatus());
        assertEquals(3, activity.initNotificationCount());
    }

    @Test
    public void selectingATabShowsItsPagerAndHidesTheOther() {
        MainActivity activity = openEvent("101");
        // Made visible first so the test can see that choosing a bottom tab hides it again.
        activity.addMoreFragment.setVisibility(View.VISIBLE);
        activity.bottomTab.getTabAt(1).select();
        assertEquals(1, activity.bottomTabPos);
        assertEquals(View.VISIBLE, activity.bottomVpager.getVisibility());
        assertEquals(1, activity.bottomVpager.getCurrentItem());
        assertEquals(View.GONE, activity.viewPager.getVisibility());
        assertEquals(View.GONE, activity.addMoreFragment.getVisibility());

        // Choosing a main tab afterwards must swap back: the main pager is shown at that position,
        // the bottom pager is hidden and the tab's view is marked selected.
        activity.tabLayout.getTabAt(2).select();
        assertEquals(2, activity.mainTabPos);
        assertEquals(View.VISIBLE, activity.viewPager.getVisibility());
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals(View.GONE, activity.bottomVpager.getVisibility());
        assertEquals(true, activity.tabLayout.getTabAt(2).getCustomView().isSelected());
    }
}
