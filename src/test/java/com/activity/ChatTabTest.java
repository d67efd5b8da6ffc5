/*
 * Opens event 101, selects the first bottom tab to reach ChatTab, and checks that its two labelled
 * tabs and its view pager follow each other whichever one is changed.
 */
package com.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.activity.Fragment.ChatTab;
import com.tentimes.eapp.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 6: connections and requests, tab bar and pager in step both ways. */
public class ChatTabTest extends Harness {

    @Test
    public void tabsAndPagerFollowEachOther() {
        final MainActivity activity = openEvent("101");
        activity.bottomTab.getTabAt(0).select();
        waitFor(() -> find(activity.getSupportFragmentManager(), ChatTab.class) != null);
        View view = find(activity.getSupportFragmentManager(), ChatTab.class).getView();
        TabLayout tabs = (TabLayout) view.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
        assertEquals("MY CONNECTIONS", tabs.getTabAt(0).getText());
        assertEquals("REQUESTS", tabs.getTabAt(1).getText());
        // Lets pending work finish before switching, so earlier callbacks cannot move the pager or
        // tab bar during the checks.
        settle();

        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());
    }
}
