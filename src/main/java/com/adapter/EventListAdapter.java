/*
 * Binds a list of events to RecyclerView rows showing each event's logo, dates, name and venue,
 * and hides rows whose status differs from the filter held in eventStatus unless that filter is
 * "allEvents". changeList swaps the filter and redraws every row. When the device is online,
 * tapping a row or its button sends a Volley GET for the user's event actions. If the event is
 * already marked, or the user agrees in a dialog, the shared User is updated and saved, and
 * MainActivity opens.
 */
package com.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.MainActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baseActivity.BaseActivity;
import com.model.EventList;
import com.model.User;
import com.network.ConnectionProvider;
import com.squareup.picasso.Picasso;
import com.tentimes.eapp.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.CustomViewHolder> {
    /**
     * Backing list, held by reference and never copied, so outside changes show up only after a
     * notify call.
     */
    private List<EventList> eventLists;
    private Context mContext;
    /**
     * The current filter, which must not be null because onBindViewHolder calls equals on it for
     * every row.
     */
    private String eventStatus;

    public EventListAdapter(Context context, List<EventList> feedItemList, String eventStatus) {
        this.eventLists = feedItemList;
        this.mContext = context;
        this.eventStatus=eventStatus;
        // The User is fetched once here, and every later selection changes and saves this same
        // object.
        user = AppController.getInstance().getUser_2();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.event_list_row, null);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        // Final so the click listeners below capture this row's item, and each bind replaces the
        // listeners left on a recycled holder.
        final EventList event = eventLists.get(i);
        System.out.println("event status here in adapter"+event.getEventStatus()+"select status"+eventStatus);
        // "allEvents" skips the filter. With the filter "going", an event whose status is
        // "interested" reaches the else branch and is hidden.
        if(eventStatus.equals("allEvents")){
            customViewHolder.eventDetails.setVisibility(View.VISIBLE);
            //Download image using picasso library
            System.out.println("It is in BindViewHolder"+event.getEventName()+event.getCountryName()+event.getLogoUrl());
            // Picasso loads the logo asynchronously into the view, so the image can appear after
            // the text.
            Picasso.with(mContext).load(event.getLogoUrl()).into(customViewHolder.eventLogo);

            //Setting text view title
            customViewHolder.titleText.setText(event.getEvent_month());
            // contentText and dateText come from two different getters, getEvent_date and
            // getEventDate.
            customViewHolder.contentText.setText(event.getEvent_date());
            customViewHolder.dateText.setText(event.getEventDate());
            customViewHolder.eventName.setText(event.getEventName());
            // Shows city then country, so "Pune" and "India" become "Pune, India".
            customViewHolder.venue.setText( event.getCityName()+", "+ event.getCountryName());


        }else {
            // The event's own status must be non-null, because equals is called on it.
            if (event.getEventStatus().equals(eventStatus)) {
                customViewHolder.eventDetails.setVisibility(View.VISIBLE);
                //Download image using picasso library
                System.out.println("It is in BindViewHolder" + event.getEventName() + event.getCountryName() + event.getLogoUrl());
                Picasso.with(mContext).load(event.getLogoUrl()).into(customViewHolder.eventLogo);

                //Setting text view title
                customViewHolder.titleText.setText(event.getEvent_month());
                customViewHolder.contentText.setText(event.getEvent_date());
                customViewHolder.dateText.setText(event.getEventDate());
                customViewHolder.eventName.setText(event.getEventName());
                customViewHolder.venue.setText(event.getCityName() + ", " + event.getCountryName());

            } else {
                // A hidden row still takes its position and counts in getItemCount, and its text
                // keeps whatever an earlier bind left there.
                customViewHolder.eventDetails.setVisibility(View.GONE);

            }
        }
        // Both click targets get listeners even on hidden rows, and both run the same connectivity
        // check before checkIsAttending.
        customViewHolder.selectEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ConnectionProvider.isConnectingToInternet(mContext)){
                    checkIsAttending(event);

                }else {

                    Toast.makeText(mContext,"Please check your network setting!! ",Toast.LENGTH_SHORT).show();
                }


            }
        });

        customViewHolder.eventDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionProvider.isConnectingToInternet(mContext)){
                    checkIsAttending(event);
                }else {

                    Toast.makeText(mContext,"Please check your network setting!! ",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private User user;
    /**
     * Stores only the event id, then opens MainActivity with CLEAR_TOP, unlike the two selection
     * paths, which also set edition, privacy and count.
     */
    private void saveDataInUser(EventList event) {
        user.setEvent_id(event.getEventId());

        AppController.getInstance().saveUser(user);
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return (null != eventLists ? eventLists.size() : 0);
    }

    /**
     * Looks up each row's views once at inflation, so binding only sets their contents.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected ImageView eventLogo;
        protected TextView titleText;
        protected TextView contentText;
        protected TextView dateText;
        protected LinearLayout eventDetails;
        private Button selectEvent;
        private TextView eventName, venue;

        public CustomViewHolder(View view) {
            super(view);
            this.eventLogo = (ImageView) view.findViewById(R.id.event_logo);
            this.titleText = (TextView) view.findViewById(R.id.title);
            this.contentText = (TextView) view.findViewById(R.id.content);
            this.dateText = (TextView) view.findViewById(R.id.date);
            this.eventDetails = (LinearLayout) view.findViewById(R.id.event_details);
            this.selectEvent = (Button) view.findViewById(R.id.select_event);
            this.eventName = (TextView) view.findViewById(R.id.event_name);
            this.venue = (TextView) view.findViewById(R.id.venue);
        }
    }
    /**
     * Only the filter changes, not the list, and notifyDataSetChanged rebinds every visible row
     * against the new value.
     */
    public void changeList(String eventStatus) {
        System.out.println(eventStatus);
        this.eventStatus = eventStatus;
        this.notifyDataSetChanged();
    }

    /**
     * Fetches the user's event actions. If the status code is 1 and this event is marked "going"
     * or "interested", it stores the selection and opens MainActivity. Otherwise it asks the user
     * to attend. A null response or any other code does nothing; a failed request shows its message
     * in a Toast.
     */
    private void checkIsAttending(final EventList event) {
        String baseURL = "https://api.eventsite.example/index.php/v1/user/actions/";
        String apiKey = mContext.getString(R.string.api_key);
        // With user id 42 the URL ends in "?id=42&include=eventActions", after the API key read
        // from string resources.
        final String url = baseURL + apiKey + "?id=" + user.getUserID() + "&include=eventActions";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    System.out.println("It is in response user action");
                    System.out.println("It is in response user action" + response);
                    JSONObject statusObject = response.optJSONObject("status");
                    int code = statusObject.optInt("code");
                    // Only code 1 goes on, and any other code ends the callback with no message to
                    // the user.
                    if (code == 1) {
                        JSONObject dataObject = response.optJSONObject("data");
                        System.out.println("It is in response user action" + event.getEventId() + dataObject);

                        JSONObject eventActions = null;
                        try {
                            // optJSONObject returns null when the key is absent or not an object,
                            // and that null leads to the register dialog below.
                            eventActions = dataObject.optJSONObject("eventActions");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (eventActions != null) {
                            // The actions object is keyed by event id, and optString gives "" for
                            // a missing id, so an event with no action goes to the dialog.
                            String eventAttendingStatus = eventActions.optString(event.getEventId());


                            if (eventAttendingStatus.equals("going") || eventAttendingStatus.equals("interested")) {
                                user.setEvent_id(event.getEventId());
                                user.setEditionID(event.getEdition_id());
                                user.setEventPrivacy(event.getEvent_privacy());
                                // The count is the size of the whole list, including rows hidden
                                // by the current filter.
                                user.setEventCount(eventLists.size());
                                AppController.getInstance().saveUser(user);
                                Intent intent = new Intent(mContext,MainActivity.class);
                                // Tells MainActivity not to refresh its tab data on arrival.
                                intent.putExtra("tabDataRefresh", false);
                                // NEW_TASK lets startActivity work even when mContext is not an
                                // Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);


                            } else {
                                showDialogToRegister(event);
                            }

                        } else {
                            showDialogToRegister(event);
                        }
                    }
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // BaseActivity.getMessage turns the VolleyError into the text shown to the user.
                Toast.makeText(mContext, new BaseActivity().getMessage(error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // User-Agent is the only header sent, and AppController builds its value.
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }
        };

        // The request runs on AppController's shared queue, and Volley delivers both callbacks on
        // the main thread, so Toasts and dialogs can be shown there.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Asks whether the user wants to attend this event, and is shown when no "going" or
     * "interested" action exists for it.
     */
    private void showDialogToRegister(final EventList event) {
        // setCancelable(false) makes the user answer No or Yes, since back or an outside tap
        // cannot dismiss it.
        new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle).setTitle("Do you want to attend " + event.getEventName())
                .setCancelable(false)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Yes makes the same User changes, save and MainActivity launch as the
                        // already-attending branch of checkIsAttending, so both paths must be
                        // changed together.
                        user.setEvent_id(event.getEventId());
                        user.setEditionID(event.getEdition_id());
                        user.setEventPrivacy(event.getEvent_privacy());
                        user.setEventCount(eventLists.size());
                        AppController.getInstance().saveUser(user);
                        Intent intent = new Intent(mContext,MainActivity.class);
                        intent.putExtra("tabDataRefresh", false);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);

                    }
                })
                .show();
    }



}
