/*
 * Shows the signed-in user's event badge: event name and date line, user name, designation and
 * company, and QR and bar code images loaded by Picasso from URLs the server returns. loadData
 * fills the text from MainActivity's EventModel and AppController's user, builds the request URL
 * and calls getData. getData queues a cached GET whose answer selects one of three states: the
 * badge, a Generate Badge button, or a contact-organiser message. generateBadge posts an attend
 * request and calls loadData again when the answer names a badge. lastResponse and barCodeText
 * carry results of earlier responses into the error listener, and onDestroy cancels every request
 * tagged with this fragment.
 */
package com.activity.Fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.MainActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.model.BadgeModel;
import com.model.EventModel;
import com.model.User;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.squareup.picasso.Picasso;
import com.tentimes.eapp.R;
import com.utils.StringChecker;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Badge extends Fragment {


    private ImageView Bar_code;
    private ImageView QR_code;
    private CoordinatorLayout coordinatorLayout;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private View view;
    private String apiUrl;
    private String apiUrlWithQes;
    private String apiUrlWoutQues;
    private String header;
    private EventModel eventModel;
    private User user;
    private BadgeModel badgeModel;
    private View v_conProbelm;
    private RelativeLayout badgeLayout;
    private LinearLayout topHeader;
    private LinearLayout centralHeader;
    private TextView dateVanue;
    private TextView eventName;
    private TextView userName;
    private TextView userComapny;
    private TextView userDesignation;
    String barCodeText = null;
    private boolean leadEnabe = false;
    private FloatingActionButton leadScan;
    private TextView defaultText;
    private RelativeLayout noBadge;
    private Button buttonForBadge;
    private TextView noBadgeText;
    private ImageView info;
    private LinearLayout ll_loading;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field. When the view is created again, it is detached
        // from the container and returned as it is, so the setup below runs only once per fragment
        // instance.
        if (view != null) {
            container.removeView(view);
        } else {
            view = inflater.inflate(R.layout.badge, container, false);
            dateVanue = (TextView) view.findViewById(R.id.date_venue);
            v_conProbelm = view.findViewById(R.id.con_problem_view);
            QR_code = (ImageView) view.findViewById(R.id.qr_code);
            Bar_code = (ImageView) view.findViewById(R.id.barcode);
            progressBar = (ProgressBar) view.findViewById(R.id.loading_bar_img);

            // The URL suffix and the User-Agent header are read once from AppController and reused
            // by every request this fragment sends.
            apiUrlWithQes = AppController.getInstance().withQuestion("abc");
            apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
            header = AppController.getInstance().UserAgent("abc");
            badgeLayout = (RelativeLayout) view.findViewById(R.id.badgeLayout);
            topHeader = (LinearLayout) view.findViewById(R.id.topHeader);
            centralHeader = (LinearLayout) view.findViewById(R.id.centralHeader);
            user = AppController.getInstance().getUser_2();
            defaultText = (TextView) view.findViewById(R.id.defualt_message);
            // The Snackbar anchor comes from the activity's layout, not from this fragment's view.
            coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout);
            eventName = (TextView) view.findViewById(R.id.event_short_name);
            userName = (TextView) view.findViewById(R.id.user_name);
            userComapny = (TextView) view.findViewById(R.id.user_company);
            leadScan = (FloatingActionButton) view.findViewById(R.id.lead_scan);
            userDesignation = (TextView) view.findViewById(R.id.user_designation);
            noBadge = (RelativeLayout) view.findViewById(R.id.no_badge_view);
            buttonForBadge = (Button) view.findViewById(R.id.button_for_badge);
            noBadgeText = (TextView) view.findViewById(R.id.badge_not_available);
            info = (ImageView) view.findViewById(R.id.info);

            // Volley delivers the response later on the main thread, so badgeModel, created a few
            // lines below, exists before the listener writes to it.
            loadData();

            // retry button
            v_conProbelm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            });
            badgeModel = new BadgeModel();

            // Lead scanning is handed entirely to MainActivity.
            leadScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).checkQrCodeScanner();
                }
            });

            defaultText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        return view;
    }

    /**
     * The progress bar is shown first. Each branch of the response or error handling in getData
     * hides it again.
     */
    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        eventModel = ((MainActivity) getActivity()).getEventModel();
        if (eventModel != null) {
            System.out.println("It is in user badge" + eventModel.getBadgeEnabled());
            if (StringChecker.isNotBlank(eventModel.getShortName())) {
                eventName.setText(eventModel.getShortName());
            } else
                eventName.setVisibility(View.GONE);

            // The date line depends on which fields are filled. Venue name and address both set,
            // plus a month: "12 Mar, Hall A". Month blank: "12, Hall A". Either venue field blank:
            // "12" alone. The address gates the venue but is never shown.
            if (StringChecker.isNotBlank(eventModel.getEventDate())) {
                if (StringChecker.isNotBlank(eventModel.getVanueName()) && StringChecker.isNotBlank(eventModel.getVenueAddress())) {
                    if (StringChecker.isNotBlank(eventModel.getEventMonth())) {
                        dateVanue.setText(eventModel.getEventDate() + " " + eventModel.getEventMonth() + ", " + eventModel.getVanueName());
                    } else
                        dateVanue.setText(eventModel.getEventDate() + ", " + eventModel.getVanueName());
                } else
                    dateVanue.setText(eventModel.getEventDate());
            }
        }
        // Any user field that is blank hides its TextView, so no empty line is left in the badge
        // header.
        if (user != null) {
            if (StringChecker.isNotBlank(user.getUserName()))
                userName.setText(user.getUserName());
            else
                userName.setVisibility(View.GONE);

            if (StringChecker.isNotBlank(user.getDesignation()))
                userDesignation.setText(user.getDesignation());
            else
                userDesignation.setVisibility(View.GONE);

            if (StringChecker.isNotBlank(user.getCompanyName()))
                userComapny.setText(user.getCompanyName());
            else
                userComapny.setVisibility(View.GONE);
        }
        // The query carries the user id, the API key, the badge flag and the user's token, then
        // the suffix read from AppController.
        apiUrl = "https://api.events.example/index.php/v2/get?type=user&id=" + user.getUserID() +
                "&key=" + getString(R.string.api_key) + "&badge=true&ctoken=" + user.getEncodeKey() + apiUrlWoutQues;
        // Online, any cached entry for this URL is removed first so an earlier stored answer is
        // not reused. Offline, the entry is left in place. The same request is queued either way.
        boolean isConnected = ConnectionProvider.isConnectingToInternet(getContext());
        if (isConnected) {
            try {
                Cache cache = AppController.getInstance().getRequestQueue().getCache();
                Cache.Entry entry = cache.get(apiUrl);
                if (entry != null) {
                    cache.remove(apiUrl);
                }
            } catch (Exception e) {
                // A failure while touching the cache is only printed; the request below is still
                // sent.
                e.printStackTrace();
            }
            getData(apiUrl);
        } else {
            getData(apiUrl);
        }
    }

    private void getData(final String url) {
        AppController.getInstance().getRequestQueue().getCache().get(url);
        CacheRequest cacheRequest = new CacheRequest(Request.Method.GET, url, 60000L, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                if (response != null) {
                    try {
                        // Recording the response lets a later error tell that a badge screen was
                        // already shown: offline, it then gets only a Snackbar instead of the
                        // connection-problem view.
                        lastResponse = response;
                        String jsonString = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        JSONObject data = null;
                        try {
                            // Rethrowing sends a body with no "data" object, or no "badge_detail"
                            // array below, to the outer catch, which shows the default message.
                            data = new JSONObject(jsonString).getJSONObject("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            throw e;
                        }
                        JSONArray badge_array = null;
                        try {

                            badge_array = data.getJSONArray("badge_detail");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            throw e;
                        }

                        // An empty badge list with flag "1" offers Generate Badge. An empty list
                        // with flag "0" shows the contact-organiser text and the info icon. An
                        // empty list with any other flag, or none, falls through to the display
                        // branch with badgeModel unchanged.
                        if (badge_array.length() == 0 && eventModel != null && "1".equals(eventModel.getBadgeEnabled())) {
                            System.out.println("Badge not availabl");
                            if (badgeLayout.getVisibility() == View.VISIBLE) {
                                badgeLayout.setVisibility(View.GONE);
                            }
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (buttonForBadge.getVisibility() == View.GONE) {
                                buttonForBadge.setVisibility(View.VISIBLE);
                            }
                            if (noBadge.getVisibility() == View.GONE) {
                                noBadge.setVisibility(View.VISIBLE);
                            }
                            if (info.getVisibility() == View.VISIBLE) {
                                info.setVisibility(View.GONE);
                            }
                            buttonForBadge.setText("Generate Badge");
                            buttonForBadge.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    generateBadge();
                                }
                            });

                        } else if (badge_array.length() == 0 && eventModel != null && "0".equals(eventModel.getBadgeEnabled())) {
                            System.out.println("No Badge Available");
                            if (badgeLayout.getVisibility() == View.VISIBLE) {
                                badgeLayout.setVisibility(View.GONE);
                            }
                            if (noBadge.getVisibility() == View.GONE) {
                                noBadge.setVisibility(View.VISIBLE);
                            }
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            buttonForBadge.setVisibility(View.GONE);
                            noBadgeText.setVisibility(View.VISIBLE);
                            if (info.getVisibility() == View.GONE) {
                                info.setVisibility(View.VISIBLE);
                            }
                            noBadgeText.setText("Badge Not Available \nContact Organiser");

                        } else {
                            System.out.println("Get Data");
                            // Each element overwrites the same badgeModel fields, so with several
                            // badges the last one is displayed. For example, with two elements the
                            // second element's QR and bar codes are shown.
                            for (int j = 0; j < badge_array.length(); j++) {
                                JSONObject jobj = null;
                                try {
                                    jobj = badge_array.getJSONObject(j);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String barcode = null;
                                try {
                                    barcode = jobj.getString("badge_id");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                badgeModel.setBadge_id(barcode);
                                String qrcode = null;
                                try {
                                    qrcode = jobj.getString("qr_code");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                badgeModel.setQr_code(qrcode);

                                try {
                                    // barCodeText is a field rather than a local, so the error
                                    // listener can later see whether a bar code was ever received.
                                    barCodeText = jobj.getString("bar_code");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                badgeModel.setBar_code(barCodeText);


                            }
                            // The badge state shows the headers and badge layout, and hides the
                            // no-badge view, button, text and info icon. This undoes whichever of
                            // the other two states was shown before.
                            if (centralHeader.getVisibility() == View.GONE) {
                                centralHeader.setVisibility(View.VISIBLE);
                            }

                            if (topHeader.getVisibility() == View.GONE) {
                                topHeader.setVisibility(View.VISIBLE);
                            }
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (badgeLayout.getVisibility() == View.GONE) {
                                badgeLayout.setVisibility(View.VISIBLE);
                            }
                            if (noBadge.getVisibility() == View.VISIBLE) {
                                noBadge.setVisibility(View.GONE);
                            }
                            if (buttonForBadge.getVisibility() == View.VISIBLE) {
                                buttonForBadge.setVisibility(View.GONE);
                            }
                            if (noBadgeText.getVisibility() == View.VISIBLE) {
                                noBadgeText.setVisibility(View.GONE);
                            }

                            if (info.getVisibility() == View.VISIBLE) {
                                info.setVisibility(View.GONE);
                            }

                            // The QR image is decoded as RGB_565, two bytes per pixel with no
                            // alpha. The bar code keeps Picasso's default config.
                            Picasso.with(getContext()).
                                    load(badgeModel.getQr_code()).
                                    config(Bitmap.Config.RGB_565).
                                    into(QR_code);
                            Picasso.with(getContext()).
                                    load(badgeModel.getBar_code()).
                                    into(Bar_code);
                        }

                    } catch (UnsupportedEncodingException | JSONException e) {
                        // Reached when the response charset is not supported or the body holds no
                        // data object with a badge list; the default message replaces the badge.
                        e.printStackTrace();
                        if (badgeLayout.getVisibility() == View.VISIBLE) {
                            badgeLayout.setVisibility(View.GONE);
                        }
                        if (defaultText.getVisibility() == View.GONE) {
                            defaultText.setVisibility(View.VISIBLE);
                        }
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The user-facing text for the Volley error comes from BaseActivity.getMessage.
                String msg = new BaseActivity().getMessage(error);
                boolean isConnected = ConnectionProvider.isConnectingToInternet(getContext());
                // Offline with an earlier response, the current screen stays and only a Snackbar
                // appears. Offline with no response yet, the connection-problem view replaces the
                // badge. Online, the Snackbar is shown in every case.
                if (!isConnected) {
                    if (lastResponse != null) {
                        Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG).show();
                    } else {
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }

                        if (badgeLayout.getVisibility() == View.VISIBLE) {
                            badgeLayout.setVisibility(View.GONE);
                        }
                        defaultText.setVisibility(View.GONE);
                        if (v_conProbelm.getVisibility() == View.GONE) {
                            v_conProbelm.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG).show();
                }
                // This runs after every branch above. If no bar code was ever parsed, the badge is
                // swapped for the default message, which also shows the default text hidden a few
                // lines earlier in the offline branch.
                if (barCodeText == null) {
                    if (badgeLayout.getVisibility() == View.VISIBLE) {
                        badgeLayout.setVisibility(View.GONE);
                    }
                    if (defaultText.getVisibility() == View.GONE) {
                        defaultText.setVisibility(View.VISIBLE);
                    }
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        }) {

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The only header sent is the User-Agent read in onCreateView.
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", header);
                return headers;
            }
        };
        // Tagging with the fragment is what lets onDestroy cancel this request.
        cacheRequest.setTag(this);
        AppController.getInstance().addToRequestQueue(cacheRequest);
    }

    /**
     * Online, the problem view is hidden, the badge layout is shown and everything is fetched
     * again. Offline, the badge, progress bar and default text are hidden and only the problem
     * view remains.
     */
    public void retry() {
        boolean isConnected = ConnectionProvider.isConnectingToInternet(getContext());
        if (isConnected) {
            if (v_conProbelm.getVisibility() == View.VISIBLE) {
                v_conProbelm.setVisibility(View.GONE);
            }
            if (badgeLayout.getVisibility() == View.GONE) {
                badgeLayout.setVisibility(View.VISIBLE);
            }
            loadData();
        } else {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            if (badgeLayout.getVisibility() == View.VISIBLE) {
                badgeLayout.setVisibility(View.GONE);
            }
            defaultText.setVisibility(View.GONE);
            if (v_conProbelm.getVisibility() == View.GONE) {
                v_conProbelm.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stays null until the first non-null response reaches getData's listener; the error listener
     * reads it.
     */
    NetworkResponse lastResponse;

    @Override
    public void onResume() {
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") + ",Badge");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Requests still in flight are cancelled, so no answer reaches a screen that has gone.
        AppController.getInstance().getRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    private void generateBadge() {

        // This local ProgressBar shadows the field of the same name. setMin exists only from API
        // 26 (Build.VERSION_CODES.O), hence the version check.
        final ProgressBar progressBar = new ProgressBar(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            progressBar.setMin(0);
        }
        progressBar.setMax(100);
        progressBar.setVisibility(View.VISIBLE);

        HashMap<String, String> params = new HashMap<String, String>();
        // The user value joins the prefix, id and token with underscores. For example, id 42 and
        // token xyz give "encode_42_xyz".
        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("key", getString(R.string.api_key));
        params.put("meinfo", "YOUR_MEINFO_KEY");
        params.put("event_id", user.getEvent_id());
        params.put("action", "attend");
        params.put("attendFlag", "1");
        params.put("euser", "1");
        // The source is the two string resources concatenated with no separator.
        params.put("source", getString(R.string.api_user) + getString(R.string.app_id));

        CustomRequest auth_req = new CustomRequest(Request.Method.POST, "https://api.events.example/index.php/v2/auth/", params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // optString gives an empty string when a key is missing. A missing status
                // therefore counts as not "1", and nothing happens.
                String status = response.optString("status");
                if (status.equals("1")) {

                    String add_badge = response.optString("badge");
                    System.out.println("in on response badge create" + response + add_badge);
                    // A non-blank badge value means one was created, so loadData fetches and shows
                    // it. A blank value only shows a Toast.
                    if (StringChecker.isNotBlank(add_badge)) {
                        loadData();
                    } else {
                        Toast.makeText(getContext(), "No badge available for this event", Toast.LENGTH_LONG).show();
                    }

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };
        // The same fragment tag lets onDestroy cancel this POST too.
        auth_req.setTag(this);
        AppController.getInstance().addToRequestQueue(auth_req);
    }
}
