/*
 * Drives the More tab of MainActivity. openMore opens an event, rewrites the saved user's event
 * count and selects the second bottom tab, then keeps the More fragment's root view so the tests
 * can click rows in it. click runs pending fragment transactions and returns whatever then sits in
 * the add_more_fragment container, so null means no screen opened. assertOpens also checks the
 * back stack, both pagers and the first tab. The coach-mark test finds the GuideView overlay among
 * the decor view's children.
 */
package com.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.activity.Fragment.EditProfile;
import com.activity.Fragment.ExhibitorsFragment;
import com.activity.Fragment.Feeds;
import com.activity.Fragment.FloorPlan;
import com.activity.Fragment.Map;
import com.activity.Fragment.MoreTab;
import com.activity.Fragment.MyFavrouriteTab;
import com.activity.Fragment.NotificationFragment;
import com.activity.Fragment.Organiser;
import com.activity.Fragment.Settings;
import com.activity.Fragment.WebViewOpenFragment;
import com.model.User;
import com.tentimes.eapp.R;
import com.utils.CoachMarksSaveddData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the More tab. */
public class MoreTabTest extends Harness {

    private MainActivity activity;
    private View more;

    private void openMore(String eventId, int eventCount) {
        activity = openEvent(eventId);
        User user = AppController.getInstance().getUser_2();
        // The count is rewritten after openEvent's sign-in with 3, but before the selection below
        // creates the More tab; the event selector test relies on this to try both 1 and 3.
        user.setEventCount(eventCount);
        AppController.getInstance().saveUser(user);
        activity.bottomTab.getTabAt(1).select();
        waitFor(() -> find(activity.getSupportFragmentManager(), MoreTab.class) != null);
        more = find(activity.getSupportFragmentManager(), MoreTab.class).getView();
    }

    private Fragment click(int id) {
        more.findViewById(id).performClick();
        // Without this, the transaction that a click commits would still be pending and
        // findFragmentById would not see the new screen yet.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.add_more_fragment);
    }

    private Intent nextStarted() {
        // Each call removes the intent it returns from the shadow's queue, so two starts need two
        // calls.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertOpens(int id, Class<?> screen) {
        // Selecting main tab 0 first puts the activity back in its tab view, so the container and
        // pager state checked below comes from this click alone, and the last check shows that the
        // click deselected that tab.
        activity.tabLayout.getTabAt(0).select();
        int screens = activity.getSupportFragmentManager().getBackStackEntryCount();
        assertTrue(screen.isInstance(click(id)));
        assertEquals(screens + 1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, activity.addMoreFragment.getVisibility());
        assertEquals(View.GONE, activity.viewPager.getVisibility());
        assertEquals(View.GONE, activity.bottomVpager.getVisibility());
        assertFalse(activity.tabLayout.getTabAt(0).getCustomView().isSelected());
    }

    @Test
    public void showsTheProfileVersionUnreadCountAndTheFurtherTabs() {
        openMore("101", 3);
        assertEquals("Asha Rao", text(more, R.id.name));
        assertEquals("Product Manager", text(more, R.id.title));
        assertEquals("v1.0", text(more, R.id.version));
        final ImageView picture = (ImageView) more.findViewById(R.id.profileImage);
        // The image is set by a background loader, so the test waits until the loader's own
        // drawable has replaced whatever the view showed first.
        waitFor(() -> picture.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        assertEquals(100, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        assertEquals("3", text(more, R.id.announcement_text));
        assertEquals(View.VISIBLE, more.findViewById(R.id.announcement_text).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.demo_book).getVisibility());
        TableLayout rows = (TableLayout) more.findViewById(R.id.moreTab);
        assertEquals(10, rows.getChildCount());
        assertEquals("Exhibitors", text(rows.getChildAt(0), R.id.tab_name));
        assertNotNull(((ImageView) more.findViewById(15).findViewById(R.id.image3)).getDrawable());
        assertNotNull(((ImageView) more.findViewById(19).findViewById(R.id.image2)).getDrawable());
        assertNull(((ImageView) more.findViewById(12).findViewById(R.id.image3)).getDrawable());
    }

    @Test
    public void everyRowOpensItsScreenOnTheBackStack() {
        openMore("101", 3);
        // Pairs a row id with the fragment class that clicking it must put in the container; rows
        // 12 and 16 both lead to ExhibitorsFragment.
        Object[][] screens = {{12, ExhibitorsFragment.class}, {15, Map.class}, {16, ExhibitorsFragment.class},
                {17, FloorPlan.class}, {18, Organiser.class}, {20, Feeds.class},
                {R.id.rl_bookmark, MyFavrouriteTab.class}, {R.id.rl_setting, Settings.class},
                {R.id.ll_profile, EditProfile.class}, {R.id.rl_notification, NotificationFragment.class}};
        for (Object[] screen : screens) {
            assertOpens((Integer) screen[0], (Class<?>) screen[1]);
            // For Map and Organiser, the opened fragment's root view is itself a TextView holding
            // the venue or the organiser name.
            if (screen[1] == Map.class || screen[1] == Organiser.class) {
                View shown = activity.getSupportFragmentManager().findFragmentById(R.id.add_more_fragment).getView();
                assertEquals(screen[1] == Map.class ? "Expo Hall\n1 Fair Road" : "Summit Society", ((TextView) shown).getText().toString());
            }
        }
        assertEquals(View.GONE, more.findViewById(R.id.announcement_text).getVisibility());

        // Row 19 starts a wrapping intent; the share text sits in the intent carried in its
        // EXTRA_INTENT.
        click(19);
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me at CloudSum", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theOrganiserRowWithoutAnOrganiserOpensNothing() {
        openMore("102", 3);
        // Event 102 has no organiser, so row 18 leaves the container empty and the bottom pager
        // still in view.
        assertNull(click(18));
        assertEquals(View.GONE, activity.addMoreFragment.getVisibility());
        assertEquals(View.VISIBLE, activity.bottomVpager.getVisibility());
    }

    @Test
    public void linkRowsOpenOutsideOrInTheWebView() {
        openMore("101", 3);
        click(102);
        Intent facebook = nextStarted();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(Uri.parse("https://www.facebook.com/cloudsummit"), facebook.getData());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.add_more_fragment));

        // Row 103 opens its link inside the app instead. The URL travels as an extra on the
        // activity's own intent, not as a fragment argument.
        assertTrue(click(103) instanceof WebViewOpenFragment);
        assertEquals(View.VISIBLE, activity.bottomVpager.getVisibility());
        assertEquals("https://www.events.example/brochure.pdf", activity.getIntent().getStringExtra("url"));

        activity.tabLayout.getTabAt(0).select();
        assertOpens(101, WebViewOpenFragment.class);
        assertEquals("https://www.events.example/cloud-summit", activity.getIntent().getStringExtra("url"));
        assertEquals("Website", activity.getIntent().getStringExtra("headline"));
    }

    @Test
    public void aBasicUserGetsAnAdStepOnEverySixthRowClick() {
        openMore("101", 3);
        // Five clicks must leave mInterstitial null and the sixth must set it, so the count
        // carries across repeated clicks of the same row.
        for (int i = 0; i < 5; i++) {
            click(12);
        }
        assertNull(activity.mInterstitial);
        click(12);
        assertNotNull(activity.mInterstitial);
    }

    @Test
    public void theEventSelectorIsHiddenForOneEventAndOpensTheListOtherwise() {
        // openMore runs twice in this test; the second call builds a fresh MainActivity with a
        // count of 3, where the selector row is shown and starts SelectEventScreen.
        openMore("101", 1);
        assertEquals(View.GONE, more.findViewById(R.id.rl_select_event).getVisibility());

        openMore("101", 3);
        click(R.id.rl_select_event);
        assertEquals(SelectEventScreen.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theStoreLinkFallsBackToTheWeb() {
        openMore("101", 3);
        // With activity checks off, which is Robolectric's default, the market link counts as
        // started even though nothing resolves it.
        click(R.id.tentimesApp);
        assertEquals("market://details?id=com.example.eventapp", nextStarted().getDataString());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.eventapp"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for the web store URL and turns on activity checks, so starting the
        // unresolved market link now throws and the app falls back to the web URL.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.tentimesApp);
        assertEquals(web.getDataString(), nextStarted().getDataString());
    }

    private GuideView guide() {
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < window.getChildCount(); i++) {
            if (window.getChildAt(i) instanceof GuideView) {
                return (GuideView) window.getChildAt(i);
            }
        }
        return null;
    }

    private String dismissGuide() {
        GuideView guide = guide();
        // The overlay's first child is the message box; its second child is the content text,
        // which is what the test compares.
        String text = ((TextView) ((ViewGroup) guide.getChildAt(0)).getChildAt(1)).getText().toString();
        // An ACTION_UP at (1,1) is expected to fall outside the message box, which sits below its
        // target, so the overlay removes itself and calls its listener.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        return text;
    }

    @Test
    public void theCoachMarkTourRunsOnce() {
        openMore("101", 3);
        waitFor(() -> guide() != null);
        assertEquals("Favourites", dismissGuide());
        assertEquals("Announcements", dismissGuide());
        assertEquals("Settings", dismissGuide());
        assertEquals("Event Lists", dismissGuide());
        assertNull(guide());
        // The finished tour is saved, so the first saved coach-mark screen no longer asks to be
        // shown.
        assertFalse(new CoachMarksSaveddData().getCoachMarkScreenData(activity).get(0).isShowCoachMark());

        // Leaving the More tab and coming back must not restart the tour; settle gives the overlay
        // time to appear if it were going to.
        activity.bottomTab.getTabAt(0).select();
        activity.bottomTab.getTabAt(1).select();
        settle();
        assertNull(guide());
    }
}
