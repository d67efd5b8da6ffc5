/*
 * Lists the signed-in user's events in a RecyclerView and filters them with four tabs. onCreate
 * connects the adapter to the shared events list and then requests the user's events once. Each
 * event in the answer is decoded with Gson, given display dates by setDates and appended to the
 * list before the adapter is notified. The tab tags carry the filter keys that go to the adapter's
 * changeList, and the adapter starts with "allEvents", which matches the first tab.
 */
package com.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.adapter.EventListAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.model.EventList;
import com.model.User;
import com.tentimes.eapp.R;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The launcher: the signed-in user's events, filtered by status. */
public class SelectEventScreen extends BaseActivity {

    private final List<EventList> events = new ArrayList<>();
    private EventListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_event_screen);
        RecyclerView list = (RecyclerView) findViewById(R.id.event_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this same list instance, so later appends appear after
        // notifyDataSetChanged.
        adapter = new EventListAdapter(this, events, "allEvents");
        list.setAdapter(adapter);

        TabLayout filter = (TabLayout) findViewById(R.id.tabs);
        // Each pair is a tab label and the filter key passed to the adapter.
        String[][] statuses = {{"All", "allEvents"}, {"Upcoming", "upcoming"}, {"Ongoing", "eventStarted"}, {"Past", "eventEnded"}};
        for (String[] status : statuses) {
            filter.addTab(filter.newTab().setText(status[0]).setTag(status[1]));
        }
        // The listener is added after the tabs, so TabLayout's automatic selection of the first
        // tab does not reach it, and the constructor's "allEvents" covers that tab. Reselecting a
        // tab does nothing.
        filter.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                adapter.changeList((String) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        loadEvents();
    }

    private void loadEvents() {
        User user = AppController.getInstance().getUser_2();
        // Needs a saved user, whose id and encode key go into the query with the app's api_key and
        // app_id.
        String url = "https://api.events.example/index.php/v2/get?type=user&id=" + user.getUserID() +
                "&key=" + getString(R.string.api_key) + "&events=true&ctoken=" + user.getEncodeKey() +
                AppController.getInstance().withoutQuestion("abc");
        AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Expects the events array inside the "data" object, and optJSONObject
                        // returns null when "data" is missing.
                        String json = response.optJSONObject("data").optJSONArray("events").toString();
                        for (EventList event : new Gson().fromJson(json, EventList[].class)) {
                            setDates(event);
                            // New events are appended to whatever the list already holds.
                            events.add(event);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(SelectEventScreen.this, getMessage(error), Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /** Month and day of the start ("Dec", "16"), and the whole stay ("16 Dec - 18 Dec 2026"). */
    private void setDates(EventList event) {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Date start = in.parse(event.getStart_date());
            Date end = in.parse(event.getEnd_date());
            // The short fields hold the start's month and day, so a start on day 05 of March gives
            // "Mar" and "05".
            event.setEvent_month(new SimpleDateFormat("MMM", Locale.ENGLISH).format(start));
            event.setEvent_date(new SimpleDateFormat("dd", Locale.ENGLISH).format(start));
            SimpleDateFormat full = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            // A one-day event shows a single full date. Otherwise the start drops the year, so a
            // stay across a year end shows only the end year.
            event.setEventDate(start.equals(end) ? full.format(start)
                    : new SimpleDateFormat("dd MMM", Locale.ENGLISH).format(start) + " - " + full.format(end));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
