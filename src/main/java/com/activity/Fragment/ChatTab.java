/*
 * Shows two tabs, MY CONNECTIONS and REQUESTS, over a ViewPager. Page fragments come from a
 * FragmentPagerAdapter on the child fragment manager: MyConnections at position 0 and
 * MyPendingRequests at position 1. Swiping the pager moves the tab indicator, and tapping or
 * re-tapping a tab moves the pager. The fragment instance is retained across configuration
 * changes, while the view and adapter are rebuilt on each onCreateView.
 */
package com.activity.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tentimes.eapp.R;

public class ChatTab extends Fragment {

    private PagerAdapter adapter;
    private ViewPager chatViewpager;
    private TabLayout tabLayout;
    private TabAdapter tabAdapter;
    private FragmentTabHost tabHost;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // setRetainInstance keeps this fragment object across configuration changes. The tab
        // layout, pager and adapter are still created anew with each view.
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.connection_tab, container, false);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        chatViewpager = (ViewPager) view.findViewById(R.id.viewpager);

        tabLayout.addTab(tabLayout.newTab().setText("MY CONNECTIONS"));
        tabLayout.addTab(tabLayout.newTab().setText("REQUESTS"));


        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        adapter = new TabAdapter(getChildFragmentManager());

        chatViewpager.setAdapter(adapter);
        // This listener links pager swipes to tab selection. The tab listener below links the
        // other direction.
        chatViewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                chatViewpager.setCurrentItem(tab.getPosition());

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Re-tapping the selected tab sets the same page again, the same call as a new
                // selection.
                chatViewpager.setCurrentItem(tab.getPosition());

            }
        });

        return view;
    }

    private class TabAdapter extends FragmentPagerAdapter {

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    MyConnections myConnections = new MyConnections();
                    saveState();
                    return myConnections;
                case 1:
                    MyPendingRequests myPendingRequests = new MyPendingRequests();
                    saveState();
                    return myPendingRequests;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // The count must match the two tabs added above and the two cases in getItem. A
            // position of 2 or more would return null.
            return 2;
        }
    }


}
