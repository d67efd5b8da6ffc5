/*
 * Drives SelectEventScreen after a sign-in with no event chosen. launch waits for three rows, and
 * the tests click row views and then read back the user saved in the "user" shared preferences and
 * the next activity started. An event the user attends opens MainActivity at once, one they do not
 * attend asks first in a dialog, and offline no request is queued.
 */
package com.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tentimes.eapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: choosing an event. */
public class SelectEventScreenTest extends Harness {

    private SelectEventScreen screen;
    private RecyclerView list;

    private void launch() {
        // A null event id is left out of the JSON that Gson saves, which is why the declining test
        // can check for the absence of an event_id key.
        signIn(null, 0);
        screen = Robolectric.buildActivity(SelectEventScreen.class).setup().get();
        list = (RecyclerView) screen.findViewById(R.id.event_list);
        waitFor(() -> list.getChildCount() == 3);
    }

    private View row(int position) {
        // Fails with a NullPointerException if that row has no view holder yet; launch waits for
        // three laid-out children before any test reads a row.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String savedUser() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("user", "");
    }

    @Test
    public void listsTheUsersEventsAndFiltersThemByStatus() {
        launch();
        // The first row is expected to be an event that started yesterday, so the month, day and
        // year are formatted here from yesterday's date.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(new SimpleDateFormat("MMM", Locale.ENGLISH).format(yesterday.getTime()), text(row(0), R.id.title));
        assertEquals(new SimpleDateFormat("dd", Locale.ENGLISH).format(yesterday.getTime()), text(row(0), R.id.content));
        assertTrue(text(row(0), R.id.date).endsWith(new SimpleDateFormat("yyyy", Locale.ENGLISH).format(yesterday.getTime())));
        assertEquals("Cloud Summit", text(row(0), R.id.event_name));
        assertEquals("Pune, India", text(row(0), R.id.venue));

        TabLayout filter = (TabLayout) screen.findViewById(R.id.tabs);
        filter.getTabAt(1).select();
        // The second filter tab hides rows by setting event_details to GONE rather than removing
        // them, so the adapter still holds all three.
        waitFor(() -> row(0).findViewById(R.id.event_details).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.event_details).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.event_details).getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void anEventTheUserAttendsOpensTheEventScreen() {
        launch();
        row(0).findViewById(R.id.select_event).performClick();
        waitFor(() -> savedUser().contains("\"event_id\":\"101\""));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The saved JSON is matched as text, so field order counts: editionID, eventPrivacy and
        // eventCount must follow one another exactly as written.
        assertTrue(savedUser().contains("\"editionID\":\"9101\",\"eventPrivacy\":\"public\",\"eventCount\":3"));
    }

    @Test
    public void anEventTheUserDoesNotAttendAsksFirst() {
        launch();
        row(1).findViewById(R.id.event_details).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to attend Design Week", shadowOf(dialog).getTitle().toString());
        // Declining closes the dialog and must neither start an activity nor save an event.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertNull(nextStarted());
        assertFalse(savedUser().contains("\"event_id\""));

        // Clears the recorded dialog so that the wait below sees only the new one.
        ShadowAlertDialog.reset();
        row(1).findViewById(R.id.event_details).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> savedUser().contains("\"event_id\":\"102\",\"editionID\":\"9102\""));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void offlineTheChoiceOnlyShowsTheNetworkMessage() {
        launch();
        final List<Integer> queued = new ArrayList<>();
        // Records every request-queue event; an empty list shows that no request was even queued
        // while offline.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> queued.add(event));
        setOnline(false);
        row(0).findViewById(R.id.select_event).performClick();
        settle();
        assertEquals("Please check your network setting!! ", ShadowToast.getTextOfLatestToast());
        assertTrue(queued.isEmpty());
        assertNull(nextStarted());
    }
}
