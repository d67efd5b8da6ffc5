/*
 * Builds the "more" screen of the main activity: a profile header, fixed entries for bookmarks,
 * announcements, settings and event switching, and one table row for each extra tab in the host's
 * tab list from index 4 onward. Most clicks that open an in-app screen borrow the host's tab bars,
 * pagers and overlay container. They clear the current tab highlight, hide both pagers, show the
 * overlay and add a fragment there on the back stack. The host must be a MainActivity, because
 * views, positions, tab data, ad state and helper calls are all read from it when the view is
 * first built. For basic subscribers, a click counter on tab rows paces interstitial ads, and a
 * one-time guide walks the header icons once the fragment is both started and visible.
 */
package com.activity.Fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.MainActivity;
import com.activity.SelectEventScreen;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.model.CoachMarkScreenData;
import com.model.EventModel;
import com.model.OrganiserModel;
import com.model.TabsInfo;
import com.model.User;
import com.squareup.picasso.Picasso;
import com.tentimes.eapp.R;
import com.utils.CircleTransform;
import com.utils.CoachMarksSaveddData;
import com.utils.StringChecker;

import java.util.ArrayList;
import java.util.List;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * Keeps its inflated view across recreations and reads most of its shared UI from the hosting
 * activity; casting getActivity() to MainActivity fails with ClassCastException under any other
 * host.
 */
public class MoreTab extends Fragment {

    /**
     * Cached root view. Once it is set, onCreateView returns it instead of inflating again, so the
     * tab rows and their listeners are built only once per fragment instance.
     */
    private View view;
    private ImageView userImage;
    private TextView name;
    private TextView title;
    private RelativeLayout rlBookmark;
    private RelativeLayout rlNotification;
    private RelativeLayout rlSetting;
    private RelativeLayout rlSelectEvent;
    private User user;
    private TableLayout tabsName;
    private TextView demoBook;
    private LinearLayout editProfile;
    private ImageView backgroundImage;
    private View bottomView;
    private TextView unreadNotification;
    private List<String> nameTab = new ArrayList<>();
    /**
     * Overlay container owned by the host activity, where secondary screens are added; it is the
     * same view object the host shows, so visibility changes here are seen there.
     */
    public RelativeLayout addMoreFragment;
    private TabLayout tabLayout;
    /**
     * Indices of the selected top and bottom tabs, copied from the host when the view is built.
     * Clicks clear the highlight at these indices, so later changes in the host are not seen here
     * unless something writes these public fields.
     */
    public int mainTabPos = 0;
    public int bottomTabPos;
    private TabLayout bottomTab;
    private ViewPager viewPager;
    private ViewPager bottomVpager;
    /**
     * Tab descriptors shared with the host. Rows here cover the entries from index 4 onward, and
     * their numeric tab ids drive the click dispatch.
     */
    private ArrayList<TabsInfo> tabsInfo;
    private TextView version;
    /**
     * Interstitial and click counter copied from the host. adsCount is a primitive copy, so
     * counting row clicks here does not change the host's counter.
     */
    private PublisherInterstitialAd mInterstitial;
    private int adsCount;
    /**
     * Unread count taken from the host. A positive value shows the badge, and zero or less hides
     * it.
     */
    private int notificationCount = 0;

    /**
     * Key matched against saved coach mark records to decide whether this screen's guide still has
     * to be shown.
     */
    private String screenName = "moreTab";

    private ImageView bookmarkImage;
    private ImageView notificationImage;
    private ImageView settingImage;
    private ImageView eventListImage;
    /**
     * The builder is reused across the chained guide steps; each dismiss retargets it and builds a
     * new guide into mGuideView.
     */
    private GuideView.Builder builder;
    private GuideView mGuideView;

    /**
     * Both flags must be true before coach marks run. onStart sets the first and
     * setUserVisibleHint the second, in whichever order they arrive.
     */
    private Boolean isStarted = false;
    private Boolean isVisible = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A retained view is detached from the incoming container before reuse, since a view that
        // still has a parent cannot be added again.
        if (view != null) {
            container.removeView(view);
            return view;
        }
        // First creation only: everything below runs once, binding views and attaching all
        // listeners.
        view = inflater.inflate(R.layout.more_tab_layout, container, false);

        userImage = (ImageView) view.findViewById(R.id.profileImage);
        name = (TextView) view.findViewById(R.id.name);
        title = (TextView) view.findViewById(R.id.title);
        rlBookmark = (RelativeLayout) view.findViewById(R.id.rl_bookmark);
        rlNotification = (RelativeLayout) view.findViewById(R.id.rl_notification);
        rlSetting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        rlSelectEvent = (RelativeLayout) view.findViewById(R.id.rl_select_event);
        tabsName = (TableLayout) view.findViewById(R.id.moreTab);
        backgroundImage = (ImageView) view.findViewById(R.id.background_image);
        unreadNotification = (TextView) view.findViewById(R.id.announcement_text);
        demoBook = (TextView) view.findViewById(R.id.demo_book);
        editProfile = (LinearLayout) view.findViewById(R.id.ll_profile);

        bookmarkImage = (ImageView) view.findViewById(R.id.bookmark_image);
        notificationImage = (ImageView) view.findViewById(R.id.announcement_image);
        settingImage = (ImageView) view.findViewById(R.id.setting_img);
        eventListImage = (ImageView) view.findViewById(R.id.select_event);


        // Ad state, shared views and tab positions are read once here; everything below relies on
        // getActivity() being a MainActivity.
        adsCount = ((MainActivity) getActivity()).countForAds;
        mInterstitial = ((MainActivity) getActivity()).mInterstitial;

        TextView appLink = (TextView) view.findViewById(R.id.tentimesApp);
        version = (TextView) view.findViewById(R.id.version);
        // The label shows "v" plus the string from AppController. If the lookup throws, the
        // exception is printed and the label keeps its layout text.
        String app_ver ="";
        try {
            app_ver = AppController.getInstance().getPackageVersion("abc");
            version.setText("v"+app_ver);
        } catch (Exception e) {
            e.printStackTrace();
        }



        // These are the host's own pagers, tab bars and overlay; hiding or showing them here
        // changes what the host displays.
        viewPager = ((MainActivity) getActivity()).viewPager;
        bottomVpager = ((MainActivity) getActivity()).bottomVpager;
        tabLayout = ((MainActivity) getActivity()).tabLayout;
        bottomTab = ((MainActivity) getActivity()).bottomTab;
        addMoreFragment = ((MainActivity) getActivity()).addMoreFragment;
        bottomTabPos = ((MainActivity) getActivity()).bottomTabPos;
        mainTabPos = ((MainActivity) getActivity()).mainTabPos;
        // The host computes the unread count. For example, 3 shows "3" in the badge, and 0 hides
        // it.
        notificationCount = ((MainActivity) getActivity()).initNotificationCount();


        if(notificationCount>0){
            unreadNotification.setText(String.valueOf(notificationCount));
            unreadNotification.setVisibility(View.VISIBLE);
        }
        else{
            unreadNotification.setVisibility(View.GONE);
        }


        // Current user from AppController; the row click handler also reads it to decide about ad
        // pacing.
        user = AppController.getInstance().getUser_2();
        // The demo booking link is shown only when the app_id string resource is exactly "-1";
        // otherwise it keeps its layout visibility.
        if (getString(R.string.app_id).equals("-1")) {
            demoBook.setVisibility(View.VISIBLE);
            demoBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) getActivity()).bookDemo();
                }
            });
        }

        // When the event count equals 1, the select-event row is hidden; the guide later checks
        // this visibility to skip its last step.
        if(user.getEventCount().equals(1)){
            rlSelectEvent.setVisibility(View.GONE);
        }
        setUserProfile();

        // Opens the store listing through the market scheme. If no activity handles it,
        // ActivityNotFoundException falls back to the web listing in a browser.
        appLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=com.example.eventapp");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.example.eventapp")));
                }
            }
        });

        // Edit profile follows the common overlay pattern but commits with
        // commitAllowingStateLoss, which does not throw if the activity state has already been
        // saved.
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getTabAt returns null for an index out of range, and getCustomView returns null
                // for a tab without a custom view, so mainTabPos must point at a tab built with
                // one.
                tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                tabLayout.setSelectedTabIndicatorHeight(0);
                bottomTab.getTabAt(bottomTabPos).getCustomView().setSelected(false);
                if (viewPager.getVisibility() == View.VISIBLE) {
                    viewPager.setVisibility(View.GONE);
                }
                if (bottomVpager.getVisibility() == View.VISIBLE) {
                    bottomVpager.setVisibility(View.GONE);
                }
                if (addMoreFragment.getVisibility() == View.GONE) {
                    addMoreFragment.setVisibility(View.VISIBLE);
                }
                // Added, not replaced, on the back stack, so Back pops this screen and leaves
                // whatever is under it in the container.
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("editProfile").
                        add(R.id.add_more_fragment, new EditProfile()).commitAllowingStateLoss();
            }
        });

        // Same list object as the host's; it is read again by index in the click handler's default
        // branch.
        tabsInfo = ((MainActivity) getActivity()).tabsInfos;

        // Indices 0 to 3 are skipped. With 7 entries, rows are built for indices 4, 5 and 6; with
        // 4 or fewer entries the table stays empty.
        for (int i = 4; i < tabsInfo.size(); i++) {

            TableRow row = new TableRow(getActivity());
            TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(lp);
            LayoutInflater rowInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each row wraps an inflated tab_row, and its holder is stored as the view tag.
            View rowView = rowInflater.inflate(R.layout.tab_row, null);

            final TabHolder holder = new TabHolder();
            holder.tabName = (TextView) rowView.findViewById(R.id.tab_name);
            holder.rowBottom = rowView.findViewById(R.id.row_view);
            holder.img1 = (ImageView) rowView.findViewById(R.id.image1);
            holder.img2 = (ImageView) rowView.findViewById(R.id.image2);
            holder.img3 = (ImageView) rowView.findViewById(R.id.image3);
            holder.tabName.setText(tabsInfo.get(i).getTabName());
            rowView.setTag(holder);
            row.addView(rowView, lp);
            // The row id is the tab id parsed as an int, which the click switch reads back through
            // v.getId(); a non-numeric id throws NumberFormatException while the view is being
            // built.
            row.setId(Integer.parseInt(tabsInfo.get(i).getTabId()));


            String tabId = tabsInfo.get(i).getTabId();
            // Only ids 15, 17 and 19 get extra icons tinted with colorPrimaryDark; other rows keep
            // the images from the layout.
            switch (tabId) {

                case "15":
                    holder.img3.setImageDrawable(this.getResources().getDrawable(R.drawable.gmap));
                    holder.img3.setColorFilter(this.getResources().getColor(R.color.colorPrimaryDark));
                    break;
                case "17":
                    holder.img3.setColorFilter(this.getResources().getColor(R.color.colorPrimaryDark));
                    holder.img3.setImageDrawable(this.getResources().getDrawable(R.drawable.floor_grey));
                    break;
                case "19":
                    holder.img2.setImageDrawable(this.getResources().getDrawable(R.drawable.share_grey));
                    holder.img2.setColorFilter(this.getResources().getColor(R.color.colorPrimaryDark));
                    holder.img3.setImageDrawable(this.getResources().getDrawable(R.drawable.mail_grey));
                    holder.img3.setColorFilter(this.getResources().getColor(R.color.colorPrimaryDark));
                    break;
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ad pacing applies only when the subscription is "basic". Starting from 0,
                    // clicks one to five raise the counter to 5, and the sixth click triggers an
                    // ad and resets it to 0. If no interstitial exists yet, one is created and
                    // loaded instead of shown.
                    if (StringChecker.isNotBlank(user.getOdashSubscription()) && user.getOdashSubscription().equals("basic")) {
                        if (adsCount >= 5) {
                            if (mInterstitial == null) {
                                mInterstitial = ((MainActivity) getActivity()).newInterstitialAd();
                                ((MainActivity) getActivity()).loadInterstitial();
                            } else {
                                ((MainActivity) getActivity()).showAdd();
                            }
                            adsCount = 0;
                        } else {
                            adsCount++;
                        }
                    }

                    // Dispatch on the row id, which is the numeric tab id. Most known ids repeat
                    // the overlay pattern: show the container, clear the top tab highlight and
                    // indicator, hide both pagers, then add the screen on the back stack under its
                    // own name so Back removes it.
                    switch (v.getId()) {
                        case 10:
                            if (addMoreFragment.getVisibility() == View.GONE) {
                                addMoreFragment.setVisibility(View.VISIBLE);
                            }
                            tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                            tabLayout.setSelectedTabIndicatorHeight(0);
                            if (viewPager.getVisibility() == View.VISIBLE) {
                                viewPager.setVisibility(View.GONE);
                            }
                            if (bottomVpager.getVisibility() == View.VISIBLE) {
                                bottomVpager.setVisibility(View.GONE);
                            }
                            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("agenda").
                                    add(R.id.add_more_fragment, new Agenda()).commit();
                            break;
                        case 11:
                            if (addMoreFragment.getVisibility() == View.GONE) {
                                addMoreFragment.setVisibility(View.VISIBLE);
                            }
                            tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                            tabLayout.setSelectedTabIndicatorHeight(0);
                            if (viewPager.getVisibility() == View.VISIBLE) {
                                viewPager.setVisibility(View.GONE);
                            }
                            if (bottomVpager.getVisibility() == View.VISIBLE) {
                                bottomVpager.setVisibility(View.GONE);
                            }
                            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("visitor").
                                    add(R.id.add_more_fragment, new Visitors()).commit();
                            break;
                        case 12:
                            if (addMoreFragment.getVisibility() == View.GONE) {
                                addMoreFragment.setVisibility(View.VISIBLE);
                            }
                            tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                            tabLayout.setSelectedTabIndicatorHeight(0);
                            if (viewPager.getVisibility() == View.VISIBLE) {
                                viewPager.setVisibility(View.GONE);
                            }
                            if (bottomVpager.getVisibility() == View.VISIBLE) {
                                bottomVpager.setVisibility(View.GONE);
                            }
                            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("ExhibitorFragment").
                                    add(R.id.add_more_fragment, new ExhibitorsFragment()).commit();
                            break;
                        case 13:
                            if (addMoreFragment.getVisibility() == View.GONE) {
                                addMoreFragment.setVisibility(View.VISIBLE);
                            }
                            tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                            tabLayout.setSelectedTabIndicatorHeight(0);
                            if (viewPager.getVisibility() == View.VISIBLE) {
                                viewPager.setVisibility(View.GONE);
                            }
                            if (bottomVpager.getVisibility() == View.VISIBLE) {
                                bottomVpager.setVisibility(View.GONE);
                            }
                            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Speaker").
                                    add(R.id.add_more_fragment, new Speaker()).commit();
                            break;
                        // Same overlay steps as above, with the highlight cleared before the
                        // container is shown; the order makes no visible difference because
                        // nothing is drawn in between.
                        case 20:                                                // Feeds
                            tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                            if (addMoreFragment.getVisibility() == View.GONE) {
                                addMoreFragment.setVisibility(View.VISIBLE);
                            }
                            tabLayout.setSelectedTabIndicatorHeight(0);
                            if (viewPager.getVisibility() == View.VISIBLE) {
                                viewPager.setVisibility(View.GONE);
                            }
                            if (bottomVpager.getVisibility() == View.VISIBLE) {
                                bottomVpager.setVisibility(View.GONE);
                            }
                            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Feeds").
                                    add(R.id.add_more_fragment, new Feeds()).commit();
                            break;
                        case 14:
                            tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                            if (addMoreFragment.getVisibility() == View.GONE) {
                                addMoreFragment.setVisibility(View.VISIBLE);
                            }
                            tabLayout.setSelectedTabIndicatorHeight(0);
                            if (viewPager.getVisibility() == View.VISIBLE) {
                                viewPager.setVisibility(View.GONE);
                            }
                            if (bottomVpager.getVisibility() == View.VISIBLE) {
                                bottomVpager.setVisibility(View.GONE);
                            }
                            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Badge").
                                    add(R.id.add_more_fragment, new Badge()).commit();
                            break;
                        case 15:
                            tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                            if (addMoreFragment.getVisibility() == View.GONE) {
                                addMoreFragment.setVisibility(View.VISIBLE);
                            }
                            tabLayout.setSelectedTabIndicatorHeight(0);
                            if (viewPager.getVisibility() == View.VISIBLE) {
                                viewPager.setVisibility(View.GONE);
                            }
                            if (bottomVpager.getVisibility() == View.VISIBLE) {
                                bottomVpager.setVisibility(View.GONE);
                            }
                            // The event model is passed by putting it into the hosting activity's
                            // Intent extras under "Event Model" before the map screen is added.
                            EventModel eventModel = ((MainActivity) getActivity()).getEventModel();
                            getActivity().getIntent().putExtra("Event Model", eventModel);
                            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Map").
                                    add(R.id.add_more_fragment, new Map()).commit();
                            break;
                        // Sponsors here, and share further down, are handled entirely by the host:
                        // no pager is hidden and no overlay is shown.
                        case 16:
                            ((MainActivity) getActivity()).openSponsorsTab();
                            break;
                        case 17:
                            tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                            if (addMoreFragment.getVisibility() == View.GONE) {
                                addMoreFragment.setVisibility(View.VISIBLE);
                            }
                            tabLayout.setSelectedTabIndicatorHeight(0);
                            if (viewPager.getVisibility() == View.VISIBLE) {
                                viewPager.setVisibility(View.GONE);
                            }
                            if (bottomVpager.getVisibility() == View.VISIBLE) {
                                bottomVpager.setVisibility(View.GONE);
                            }
                            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("FloorPlan").
                                    add(R.id.add_more_fragment, new FloorPlan()).commit();
                            break;
                        case 18:
                            // The highlight is cleared before the null check, so when there is no
                            // organiser model the click only removes the tab highlight and opens
                            // nothing.
                            tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                            OrganiserModel organiserModel = ((MainActivity) getActivity()).getOrganiserModel();
                            if (organiserModel != null) {

                                if (addMoreFragment.getVisibility() == View.GONE) {
                                    addMoreFragment.setVisibility(View.VISIBLE);
                                }
                                tabLayout.setSelectedTabIndicatorHeight(0);
                                if (viewPager.getVisibility() == View.VISIBLE) {
                                    viewPager.setVisibility(View.GONE);
                                }
                                if (bottomVpager.getVisibility() == View.VISIBLE) {
                                    bottomVpager.setVisibility(View.GONE);
                                }
                                // As with the map, the organiser model reaches the next screen
                                // through the activity's Intent extras, not through fragment
                                // arguments.
                                getActivity().getIntent().putExtra("organiserModel", organiserModel);
                                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Organiser").
                                        add(R.id.add_more_fragment, new Organiser()).commit();
                            }
                            break;
                        case 19:                        // Share
                            ((MainActivity) getActivity()).shareAndInvide();
                            break;
                        // Ids not listed above are custom tabs. The list is searched for the entry
                        // whose parsed id matches, and the handler returns after the first match,
                        // whatever its type.
                        default:
                            for (int i = 0; i <= tabsInfo.size(); i++) {
                                if (v.getId() == Integer.parseInt(tabsInfo.get(i).getTabId())) {
                                    String type = tabsInfo.get(i).getType();
                                    // Only "weblink" and "contain" entries open anything; a match
                                    // of any other type returns without doing anything.
                                    if (type.equals("weblink") || type.equals("contain")) {
                                        // Links containing the Facebook host get an external VIEW
                                        // intent built by getFacebookPageURL, so they leave the
                                        // app instead of using the overlay.
                                        if (tabsInfo.get(i).getValue().contains("www.facebook.com")) {
                                            Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                                            facebookIntent.setData(Uri.parse(getFacebookPageURL(getContext(), tabsInfo.get(i).getValue())));
                                            startActivity(facebookIntent);
                                        } else {
                                            // A URL ending in ".pdf" skips hiding the pagers and
                                            // showing the container; the fragment transaction
                                            // below still runs for it.
                                            if (!tabsInfo.get(i).getValue().endsWith(".pdf")) {
                                                if (addMoreFragment.getVisibility() == View.GONE) {
                                                    addMoreFragment.setVisibility(View.VISIBLE);
                                                }
                                                tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                                                tabLayout.setSelectedTabIndicatorHeight(0);
                                                if (viewPager.getVisibility() == View.VISIBLE) {
                                                    viewPager.setVisibility(View.GONE);
                                                }
                                                if (bottomVpager.getVisibility() == View.VISIBLE) {
                                                    bottomVpager.setVisibility(View.GONE);
                                                }
                                            }
                                            // URL and headline travel through the activity's
                                            // Intent extras. Unlike the add calls elsewhere,
                                            // replace removes fragments already in the container
                                            // before adding the web view.
                                            getActivity().getIntent().putExtra("url", tabsInfo.get(i).getValue());
                                            getActivity().getIntent().putExtra("headline", tabsInfo.get(i).getTabName());
                                            getActivity().getSupportFragmentManager().beginTransaction().
                                                    addToBackStack("WebViewOpenFragment").
                                                    replace(R.id.add_more_fragment, new WebViewOpenFragment()).commit();
                                        }
                                    }
                                    return;
                                }
                            }
                            break;
                    }
                }
            });
            tabsName.addView(row);
            // After the loop, bottomView holds the divider of the last row built, or stays null
            // when no row was built.
            bottomView = holder.rowBottom;
        }


        // Bookmarks, announcements and settings clear every view in the overlay container before
        // adding their fragment, which the tab rows do not do.
        rlBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                tabLayout.setSelectedTabIndicatorHeight(0);
                if (viewPager.getVisibility() == View.VISIBLE) {
                    viewPager.setVisibility(View.GONE);
                }
                if (bottomVpager.getVisibility() == View.VISIBLE) {
                    bottomVpager.setVisibility(View.GONE);
                }
                if (addMoreFragment.getVisibility() == View.GONE) {
                    addMoreFragment.setVisibility(View.VISIBLE);
                }
                addMoreFragment.removeAllViews();
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("MyBookmark").
                        add(R.id.add_more_fragment, new MyFavrouriteTab()).commit();
            }
        });


        rlNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                tabLayout.setSelectedTabIndicatorHeight(0);
                if (viewPager.getVisibility() == View.VISIBLE) {
                    viewPager.setVisibility(View.GONE);
                }
                if (bottomVpager.getVisibility() == View.VISIBLE) {
                    bottomVpager.setVisibility(View.GONE);
                }
                if (addMoreFragment.getVisibility() == View.GONE) {
                    addMoreFragment.setVisibility(View.VISIBLE);
                }
                addMoreFragment.removeAllViews();
                // Opening announcements hides the unread badge here; the count itself is not
                // changed.
                unreadNotification.setVisibility(View.GONE);
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Notification").add(R.id.add_more_fragment, new NotificationFragment()).commit();
            }
        });


        rlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tabLayout.getTabAt(mainTabPos).getCustomView().setSelected(false);
                tabLayout.setSelectedTabIndicatorHeight(0);
                if (viewPager.getVisibility() == View.VISIBLE) {
                    viewPager.setVisibility(View.GONE);
                }
                if (bottomVpager.getVisibility() == View.VISIBLE) {
                    bottomVpager.setVisibility(View.GONE);
                }
                if (addMoreFragment.getVisibility() == View.GONE) {
                    addMoreFragment.setVisibility(View.VISIBLE);
                }
                addMoreFragment.removeAllViews();
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("setting").add(R.id.add_more_fragment, new Settings()).commit();
            }
        });

        // Switching events starts a separate activity instead of using the overlay, so the pagers
        // and tab highlight stay as they are.
        rlSelectEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(getContext(), SelectEventScreen.class);
                startActivity(intent);
            }
        });


        return view;
    }

    /**
     * View references for one tab row, kept in the row view's tag. tabName receives the tab name,
     * img2 and img3 receive icons for some ids, and rowBottom is the row's divider.
     */
    private class TabHolder{

        public TextView tabName;
        public View rowBottom;
        public ImageView img1;
        public ImageView img2;
        public ImageView img3;
    }

    @Override
    public void onResume() {
        // Re-reads the user from AppController on each resume so the header shows the currently
        // stored user; the null checks skip this until onCreateView has bound the views.
        if (userImage != null && backgroundImage != null && name != null && title != null) {
            user = AppController.getInstance().getUser_2();
            setUserProfile();
        }
        super.onResume();
    }

    /**
     * Blank fields leave the previous text or image in place instead of clearing it. The picture
     * is loaded by Picasso at 100 by 100 pixels, cropped with CircleTransform, with profile_demo
     * shown if loading fails.
     */
    private void setUserProfile() {
        if (StringChecker.isNotBlank(user.getPicUrl())) {
                        Picasso.with(getContext()).load(user.getPicUrl()).resize(100, 100).error(R.drawable.profile_demo).transform(new CircleTransform()).into(userImage);
        }
        if (StringChecker.isNotBlank(user.getUserName())) {
            name.setText(user.getUserName());
        }
        if (StringChecker.isNotBlank(user.getDesignation())) {
            title.setText(user.getDesignation());
        }
    }

    // method to get the right URL to use in the intent
    public String getFacebookPageURL(Context context, String url) {
        // Checks the installed Facebook app. At or above the version threshold, the page URL is
        // wrapped in a facewebmodal link; below it, a fixed page link is returned that ignores
        // url; if the app is not installed, url comes back unchanged.
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + url;
            } else { //older versions of fb app
                return "fb://page/Facebook";
            }
        } catch (PackageManager.NameNotFoundException e) {
            return url; //normal web url
        }
    }

    /**
     * The guide is posted to this thread's message queue instead of running inline, so it starts
     * after the current lifecycle callback returns.
     */
    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        if (isVisible && isStarted) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showCoachMarks();
                }
            });
        }
    }

    /**
     * ViewPager adapters call this as the page becomes visible or hidden, possibly before onStart.
     * In that case the flag is only recorded, and onStart shows the guide.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isStarted && isVisible) {
            showCoachMarks();
        }
    }



    /**
     * Adds nothing beyond Fragment's behavior; coach marks are driven from onStart and
     * setUserVisibleHint instead.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Looks up the saved record whose screen name is "moreTab". If its flag is set, the first
     * guide is shown on the bookmark icon and the flag is cleared. The list is saved back whenever
     * a matching record is found, so the guide appears only once.
     */
    private void showCoachMarks(){
        CoachMarksSaveddData coachMarksSaveddData=new CoachMarksSaveddData();
        ArrayList<CoachMarkScreenData> coachMarkScreenDataArrayList=coachMarksSaveddData.getCoachMarkScreenData(getContext());
        if(coachMarkScreenDataArrayList!=null){
            for (int i=0; i<coachMarkScreenDataArrayList.size(); i++){
                if (coachMarkScreenDataArrayList.get(i).getScreenName().equals(screenName)){
                    if(coachMarkScreenDataArrayList.get(i).isShowCoachMark()){
                        // The first step targets the bookmark icon and is dismissed by a touch
                        // outside; its listener drives the remaining steps.
                        builder =
                                new GuideView.Builder(getActivity())
                                    .setTitle("My")
                                    .setTitleTextSize(15)
                                    .setContentTextSize(15)
                                    .setContentText("Favourites")
                                    .setTargetView(bookmarkImage)
                                    .setGravity(GuideView.Gravity.center)
                                    .setDismissType(GuideView.DismissType.outside)
                                    .setGuideListener(new GuideView.GuideListener() {
                                        @Override
                                        public void onDismiss(View view) {
                                            // Each dismiss checks which icon was just shown and
                                            // retargets the same builder to the next one:
                                            // bookmarks, announcements, settings, then the event
                                            // list only while its row is visible. Any other view,
                                            // or the settings step with that row hidden, returns
                                            // and ends the chain.
                                            if(view.getId()==bookmarkImage.getId()){
                                                builder.setTargetView(notificationImage);
                                                builder.setTitle("My");
                                                builder.setContentText("Announcements");
                                                builder.setGravity(GuideView.Gravity.center);
                                            }else if(view.getId() == notificationImage.getId()){
                                                builder.setTargetView(settingImage);
                                                builder.setTitle("My");
                                                builder.setContentText("Settings");
                                                builder.setGravity(GuideView.Gravity.center);
                                            }else if(view.getId() == settingImage.getId()){
                                                if(rlSelectEvent.getVisibility()==View.VISIBLE){
                                                    builder.setTargetView(eventListImage);
                                                    builder.setTitle("My");
                                                    builder.setContentText("Event Lists");
                                                    builder.setGravity(GuideView.Gravity.center);
                                                }else{
                                                    return;
                                                }
                                            }else{
                                                return;
                                            }
                                            mGuideView = builder.build();
                                            builder.setGravity(GuideView.Gravity.center);
                                            mGuideView.show();
                                        }
                                    });
                        mGuideView = builder.build();
                        mGuideView.show();
                        // Clearing the flag before the save below is what keeps the guide from
                        // showing again on later visits.
                        coachMarkScreenDataArrayList.get(i).setShowCoachMark(false);
                    }
                    coachMarksSaveddData.saveCoachMarkData(coachMarkScreenDataArrayList, getContext());
                }
            }
        }
    }

    /**
     * Only delegates to Fragment; no request code is handled on this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
