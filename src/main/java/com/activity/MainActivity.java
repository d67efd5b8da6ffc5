/*
 * Requests the signed-in user's event detail through a cached Volley request and maps the answer
 * into an EventModel, an OrganiserModel, an agenda list and the tab list. On the first answer it
 * builds two pagers, each driven by its own TabLayout. Only one of the two pagers and
 * add_more_fragment is visible at a time, and TabSwitch and openSponsorsTab toggle them. Fragments
 * read the mapped state through the public getters, which hold null, zero or empty values until
 * the answer arrives. Public helpers cover camera permission and QR scanning, sharing, a demo link
 * and an interstitial ad.
 */
package com.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.Fragment.Agenda;
import com.activity.Fragment.Badge;
import com.activity.Fragment.ChatTab;
import com.activity.Fragment.ExhibitorsFragment;
import com.activity.Fragment.Feeds;
import com.activity.Fragment.FloorPlan;
import com.activity.Fragment.MoreTab;
import com.activity.Fragment.Speaker;
import com.activity.Fragment.Visitors;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.gson.Gson;
import com.model.EventModel;
import com.model.OrganiserModel;
import com.model.ResModelEventDetailNew;
import com.model.TabsInfo;
import com.model.User;
import com.network.CacheRequest;
import com.tentimes.eapp.R;
import com.utils.StringUtils;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The chosen event: the first four of its tabs on top, Chat and More at the bottom, and the
 * container add_more_fragment for the screens that MoreTab opens.
 */
public class MainActivity extends BaseActivity {

    /**
     * The same code serves as the permission request code and the scan activity request code.
     */
    private static final int CAMERA_REQUEST = 7;

    public ViewPager viewPager;
    public ViewPager bottomVpager;
    public TabLayout tabLayout;
    public TabLayout bottomTab;
    public RelativeLayout addMoreFragment;
    /**
     * This list is refilled from each answer, and the top adapter reads it by position, so its
     * order decides which tabs get a top page.
     */
    public ArrayList<TabsInfo> tabsInfos = new ArrayList<>();
    /**
     * TabSwitch records the last selected position of each bar, and openSponsorsTab uses
     * mainTabPos to clear the selected look of the current top tab.
     */
    public int mainTabPos;
    public int bottomTabPos;
    public int countForAds;
    /**
     * newInterstitialAd creates this object. loadInterstitial and showAdd use it, so
     * newInterstitialAd must run before them.
     */
    public PublisherInterstitialAd mInterstitial;
    /**
     * The list is final and cleared in place, so a reference from getAgendaList stays the one that
     * later answers fill.
     */
    private final List<com.model.Agenda> agendaList = new ArrayList<>();
    private EventModel eventModel;
    private OrganiserModel organiserModel;
    /**
     * Holds unread_notification from the last answer, or zero before any answer.
     */
    private int notificationCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = (ViewPager) findViewById(R.id.main_pager);
        bottomVpager = (ViewPager) findViewById(R.id.bottom_pager);
        tabLayout = (TabLayout) findViewById(R.id.main_tabs);
        bottomTab = (TabLayout) findViewById(R.id.bottom_tabs);
        addMoreFragment = (RelativeLayout) findViewById(R.id.add_more_fragment);

        // The URL is FilterAgenda's agendaApi, so that its refresh evicts this very cache entry.
        User user = AppController.getInstance().getUser_2();
        // Building the URL needs a user stored earlier with saveUser, because its event id and
        // user id are read here.
        String url = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/detail/" + getString(R.string.api_key) +
                "?id=" + user.getEvent_id() + "&include=schedule,timing,pastEditions,floorPlan"
                + "&user=" + user.getUserID() + AppController.getInstance().withoutQuestion("abc");
        AppController.getInstance().addToRequestQueue(new CacheRequest(Request.Method.GET, url, 60000L,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The body is decoded with the charset from the response headers, falling
                        // back to UTF-8 when none is given.
                        String json = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
                        // Volley delivers responses on the main thread, so the mapping and the
                        // view setup below run there.
                        showDetail(new Gson().fromJson(json, ResModelEventDetailNew.class).data);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure leaves the tabs unbuilt and shows BaseActivity's message for
                        // the error type.
                        Snackbar.make(findViewById(R.id.coordinatorLayout), getMessage(error), Snackbar.LENGTH_LONG).show();
                    }
                }));
    }

    /** Fills the models in place; the tabs and pages are built from the first answer only. */
    private void showDetail(ResModelEventDetailNew.Data data) {
        // The status is stored in AppController so that other screens can read it.
        AppController.getInstance().setEventStatus(data.status);
        notificationCount = data.unread_notification;
        organiserModel = data.organiser;
        // Each answer creates a fresh EventModel, so a model fetched earlier through getEventModel
        // keeps its old values.
        eventModel = new EventModel();
        eventModel.setShortName(data.short_name);
        eventModel.setBadgeEnabled(data.badge_enabled);
        // Without a venue, the name and address stay unset.
        if (data.venue != null) {
            eventModel.setVanueName(data.venue.name);
            eventModel.setVenueAddress(data.venue.address);
        }
        // This must follow the new EventModel, since setEventDates writes into it.
        setEventDates(data.start_date, data.end_date);
        // The list is cleared rather than replaced, so the instance handed out by getAgendaList
        // stays current.
        agendaList.clear();
        for (ResModelEventDetailNew.Data.Schedule session : data.schedule) {
            com.model.Agenda agenda = new com.model.Agenda();
            agenda.setTitle(session.title);
            // A start of "10:00" and an end of "11:00" give "10:00 to 11:00".
            agenda.setTime(session.Start_time + " to " + session.end_time);
            agenda.setHall(session.hall);
            agenda.setTab(session.tab);
            agenda.setDateSimple(session.days);
            agendaList.add(agenda);
        }
        tabsInfos.clear();
        tabsInfos.addAll(data.tabs);
        // A null adapter shows that setUpTabs has not run yet. Running it again would add a second
        // set of tabs to each TabLayout.
        if (viewPager.getAdapter() == null) {
            setUpTabs();
        }
    }

    /**
     * Days and month of a stay within one month ("16 - 18", "Dec 2026"); a stay across months has
     * both in its days ("30 Nov - 02 Dec") and no month.
     */
    private void setEventDates(String startDate, String endDate) {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat day = new SimpleDateFormat("dd", Locale.ENGLISH);
        SimpleDateFormat dayMonth = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
        SimpleDateFormat month = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
        try {
            Date start = in.parse(startDate);
            Date end = in.parse(endDate);
            // Equal "MMM yyyy" strings mean the same month and year. When start and end fall on
            // the same day, only that day number is kept, for example "05".
            if (month.format(start).equals(month.format(end))) {
                eventModel.setEventDate(start.equals(end) ? day.format(start) : day.format(start) + " - " + day.format(end));
                eventModel.setEventMonth(month.format(start));
            } else {
                // The month is not set on this path, so it stays unset on the new EventModel.
                eventModel.setEventDate(dayMonth.format(start) + " - " + dayMonth.format(end));
            }
        } catch (ParseException e) {
            // An unparseable date leaves both date fields unset and only logs the stack trace.
            e.printStackTrace();
        }
    }

    private void setUpTabs() {
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Top page i is the page for the i-th entry of tabsInfos.
                return pageFor(tabsInfos.get(position).getTabId());
            }

            @Override
            public int getCount() {
                // The top pager is capped at four pages. Two tabs give two pages, and tabs after
                // the fourth get no top page.
                return Math.min(4, tabsInfos.size());
            }
        });
        bottomVpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 gives ChatTab and position 1 gives MoreTab, matching the order in
                // which the bottom tabs are added below.
                return position == 0 ? new ChatTab() : new MoreTab();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // One custom tab is added per top page so labels and pages share an index. The bars are
        // not bound to their pagers, so TabSwitch moves the pagers by hand.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView(tabsInfos.get(i).getTabName())));
        }
        bottomTab.addTab(bottomTab.newTab().setCustomView(tabView("Chat")));
        bottomTab.addTab(bottomTab.newTab().setCustomView(tabView("More")));
        // Both bars share one listener class, and the flag picks which pager and which position
        // field each instance drives.
        tabLayout.addOnTabSelectedListener(new TabSwitch(true));
        bottomTab.addOnTabSelectedListener(new TabSwitch(false));
    }

    /** The page for a tab id, as MoreTab's rows choose their screens. */
    private Fragment pageFor(String tabId) {
        // Tab ids are compared as strings. Ids 12 and 16 both give an ExhibitorsFragment, and any
        // id not listed falls through to Feeds.
        switch (tabId) {
            case "10":
                return new Agenda();
            case "11":
                return new Visitors();
            case "12":
            case "16":
                return new ExhibitorsFragment();
            case "13":
                return new Speaker();
            case "14":
                return new Badge();
            case "17":
                return new FloorPlan();
            default:
                return new Feeds();
        }
    }

    private View tabView(String name) {
        TextView view = new TextView(this);
        view.setText(name);
        view.setGravity(Gravity.CENTER);
        // The color state list lets the label change color when setSelected marks the custom view,
        // as TabSwitch and openSponsorsTab do.
        view.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_text));
        return view;
    }

    /** Records the position, shows this bar's pager and hides the other one and add_more_fragment. */
    private class TabSwitch implements TabLayout.OnTabSelectedListener {
        private final boolean top;

        TabSwitch(boolean top) {
            this.top = top;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Selecting a tab on one bar hides the other bar's pager, while the other bar's tab
            // stays selected in its own TabLayout.
            ViewPager shown = top ? viewPager : bottomVpager;
            if (top) {
                mainTabPos = tab.getPosition();
                // This restores the indicator that openSponsorsTab shrinks to zero height,
                // converting 2dp to pixels, for example 6 pixels at density 3.
                tabLayout.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
            } else {
                bottomTabPos = tab.getPosition();
            }
            // Only the container's visibility changes, and any fragments added to it stay in
            // place.
            addMoreFragment.setVisibility(View.GONE);
            (top ? bottomVpager : viewPager).setVisibility(View.GONE);
            shown.setVisibility(View.VISIBLE);
            shown.setCurrentItem(tab.getPosition());
            // This marks the label view selected so its color state list shows the selected color.
            tab.getCustomView().setSelected(true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Reselecting reruns the selection, which brings this bar's pager back after the other
            // bar or openSponsorsTab has hidden it.
            onTabSelected(tab);
        }
    }

    /**
     * Returns the live list rather than a copy, and the Agenda fragment reads it when it builds
     * its pages.
     */
    public List<com.model.Agenda> getAgendaList() {
        return agendaList;
    }

    /**
     * Null until the first detail answer has been handled.
     */
    public EventModel getEventModel() {
        return eventModel;
    }

    public OrganiserModel getOrganiserModel() {
        return organiserModel;
    }

    /**
     * Zero until the first detail answer has been handled.
     */
    public int initNotificationCount() {
        return notificationCount;
    }

    /** Scans a lead's QR code once the camera may be used. */
    public void checkQrCodeScanner() {
        // Without the camera permission this asks for it first, and the scan then starts from
        // onRequestPermissionsResult if the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        } else {
            startQrScan();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because only the camera permission was requested. A
        // denial or an empty result starts nothing.
        if (requestCode == CAMERA_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startQrScan();
        }
    }

    private void startQrScan() {
        try {
            // Fires the ZXing scan action, and any result comes back to this activity under the
            // request code CAMERA_REQUEST.
            startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), CAMERA_REQUEST);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the scan action.
            Toast.makeText(this, "No QR code scanner installed", Toast.LENGTH_SHORT).show();
        }
    }

    public void bookDemo() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.events.example/book-demo")));
    }

    public void shareAndInvide() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Needs eventModel, which is only set once the detail answer has arrived.
        share.putExtra(Intent.EXTRA_TEXT, "Join me at " + eventModel.getShortName());
        startActivity(Intent.createChooser(share, "Invite"));
    }

    /** Sponsors open in add_more_fragment the way MoreTab's rows open their screens. */
    public void openSponsorsTab() {
        // Clears the current top tab's selected look and hides the indicator, because
        // add_more_fragment now replaces both pagers on screen.
        tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
        tabLayout.setSelectedTabIndicatorHeight(0);
        viewPager.setVisibility(View.GONE);
        bottomVpager.setVisibility(View.GONE);
        addMoreFragment.setVisibility(View.VISIBLE);
        // Each call adds another ExhibitorsFragment on top, with its own back-stack entry, so Back
        // removes them one at a time.
        getSupportFragmentManager().beginTransaction().addToBackStack("Sponsors")
                .add(R.id.add_more_fragment, new ExhibitorsFragment()).commit();
    }

    public PublisherInterstitialAd newInterstitialAd() {
        // Each call replaces any earlier ad object held in mInterstitial.
        mInterstitial = new PublisherInterstitialAd(this);
        mInterstitial.setAdUnitId("interstitial-ad-unit");
        return mInterstitial;
    }

    public void loadInterstitial() {
        mInterstitial.loadAd();
    }

    public void showAdd() {
        // An ad that has not loaded yet is not shown. A load starts instead, so a later call can
        // show it.
        if (mInterstitial.isLoaded()) {
            mInterstitial.show();
        } else {
            loadInterstitial();
        }
    }
}
