/*
 * Shows an event's agenda in a ListView, either every session when the days argument is "All Days"
 * or only the sessions whose tab equals days. The first rows come from the hosting MainActivity or
 * saved state, plus the "agendaArray" argument; onActivityCreated binds them and loadData switches
 * between the list, the spinner and the empty message. loadDataFromApi fetches the event detail
 * JSON through Volley, and setAgendaView turns each schedule entry into an Agenda with its
 * speakers and, once the event has started, a timing state from isSessionActive. A
 * pull-to-refresh, or a returned result with request_sent set, first evicts the cached response.
 * agendaList and agendaTabList are shared by every step and are emptied before each fetch.
 */
package com.activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.MainActivity;
import com.adapter.EventAgendaAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baseActivity.BaseActivity;
import com.google.gson.Gson;
import com.model.ResModelEventDetailNew;
import com.model.SpeakerAndVisitorModel;
import com.model.TabData;
import com.network.CacheRequest;
import com.network.ConnectionProvider;
import com.tentimes.eapp.R;
import com.utils.StringChecker;
import com.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own pull-to-refresh listener, so onRefresh below runs when the user swipes down on
 * the list.
 */
public class FilterAgenda extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Kept across view recreation so that onCreateView can hand back the same inflated tree
     * instead of building a new one.
     */
    private View view;
    /**
     * The full parsed agenda and the source for "All Days". It is replaced in onCreate and
     * refilled by setAgendaView after each fetch.
     */
    private List<com.model.Agenda> agendaList = new ArrayList<>();
    private ListView lvAgenda;
    private ProgressBar progressBar;
    /**
     * Rebuilt in setAgendaView after each load rather than updated in place.
     */
    EventAgendaAdapter agendaAdapter;
    private View v_conProbelm;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Either "All Days" or a tab name matched exactly, including case, against Agenda.getTab when
     * filtering.
     */
    private String days;
    private String eventStatus;
    String tab;
    private boolean isActiveFound = false;
    private String agendaApi;
    private Boolean isStarted =false, isVisible =false;
    /**
     * The rows for one tab. They come from the "agendaArray" argument and may be null when that
     * argument is absent, which is why loadDataFromApi checks for null.
     */
    private List<com.model.Agenda> agendaTabList =new ArrayList<>();
    private TextView default_Msg;
    /**
     * The last response text received. The error listener shows the connection-problem view only
     * while this is blank, so a failed refresh after a successful load leaves the shown rows in
     * place.
     */
    String responseBody = null;
    TabData tabData=new TabData();
    String selectedTab=null;
    String pendingTab=null;
    boolean hasPendingTab=false;
    private boolean requestSent;
    /**
     * Index that checkForAutoScroll chooses; 0 doubles as "do not scroll".
     */
    int scrollPosition=0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a return to this fragment the earlier view is detached from the container and
        // returned as it is. Its arguments, URL and listeners are then not read or set again.
        if (view != null) {
            container.removeView(view);
            return view;
        }
        /**
         * Reading the arguments of this fragment
         * */
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            days = bundle.getString("days");
            // Unchecked cast of a Serializable; a value of the wrong type would fail only when an
            // element is used.
            agendaTabList= (List<com.model.Agenda>) bundle.getSerializable("agendaArray");
        }
        /**
         * Reading the current event status
         * */

        eventStatus = AppController.getInstance().getEventStatus();

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        view = inflater.inflate(R.layout.agenda_all_days, container, false);

        /**
         * initializing all the UI Components
         * */
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.grey_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner shows and the list is hidden until onActivityCreated and loadData decide
        // what to display.
        progressBar.setVisibility(View.VISIBLE);

        lvAgenda = (ListView) view.findViewById(R.id.lv_agenda);
        lvAgenda.setVisibility(View.GONE);

        default_Msg=(TextView) view.findViewById(R.id.defualt_message);
        v_conProbelm = view.findViewById(R.id.con_problem_view);
        /**
         * Building the agenda api url
         * */
        String event_id = AppController.getInstance().getUser_2().getEvent_id();
        String apiUrlWoutQues = AppController.getInstance().withoutQuestion("abc");
        String visitorId = AppController.getInstance().getUser_2().getUserID();
        // agendaApi is also the key under which the response is cached, and onRefresh and
        // agendaRefreshVBTab evict it by this exact string, so the URL must be built once here and
        // not changed afterwards. The app id suffix from withoutQuestion is appended after the
        // user parameter.
        agendaApi = StringUtils.API_URL_HEADER_FOR_VISITOR_AND_SPEAKER + "index.php/v1/event/detail/" +getString(R.string.api_key) +
                "?id=" + event_id + "&include=schedule,timing,pastEditions,floorPlan"
                +"&user="+visitorId+apiUrlWoutQues;

        // Tapping the connection-problem view hides it and retries; retry shows it again if the
        // device is still offline.
        v_conProbelm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v_conProbelm.getVisibility() == View.VISIBLE) {
                    v_conProbelm.setVisibility(View.GONE);

                }
                retry();
            }
        });

        return view;
    }

    /**
     * Displays whatever agendaList already holds without touching the network. The choice between
     * rows and the empty message depends on agendaList's size even when the adapter is bound to
     * agendaTabList.
     */
    private void loadData() {
        if (agendaList.size() > 0) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            lvAgenda.setVisibility(View.VISIBLE);
            if (default_Msg.getVisibility() == View.VISIBLE)
                default_Msg.setVisibility(View.GONE);
            // Auto-scroll is attempted only when there are rows to scroll to.
            checkForAutoScroll();

        }
        else {
            lvAgenda.setVisibility(View.GONE);
            if (progressBar.getVisibility() == View.VISIBLE)
                progressBar.setVisibility(View.GONE);
            default_Msg.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds an Agenda fragment carrying only the "days" argument. No "agendaArray" list is
     * passed.
     */
    public static Agenda newInstance(String text) {

        Agenda f = new Agenda();
        Bundle b = new Bundle();
        b.putString("days", text);
        f.setArguments(b);

        return f;
    }

    /**
     * Unlike onRefresh, this does not remove the cached response before reloading. When offline it
     * only shows the connection-problem view.
     */
    public void retry() {

        if (ConnectionProvider.isConnectingToInternet(getActivity())) {
            if (v_conProbelm.getVisibility() == View.VISIBLE)
                v_conProbelm.setVisibility(View.GONE);
            if (default_Msg.getVisibility()==View.VISIBLE)
                default_Msg.setVisibility(View.GONE);
            // The list is made visible before the request so rows appear as soon as setAgendaView
            // binds them.
            if (lvAgenda.getVisibility()==View.GONE){
                lvAgenda.setVisibility(View.VISIBLE);
            }

            loadDataFromApi();
        } else {
            if (v_conProbelm.getVisibility() == View.GONE)
                v_conProbelm.setVisibility(View.VISIBLE);
        }
    }

   /**
    * Removes the Volley cache entry stored under agendaApi and reloads. When offline, only the
    * spinner is stopped and the current rows stay.
    */
   @Override
    public void onRefresh() {
        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            try {
                // A failure while reading or removing the cache entry is only logged; the reload
                // still runs.
                if (AppController.getInstance().getRequestQueue().getCache().get(agendaApi) != null) {
                    AppController.getInstance().getRequestQueue().getCache().remove(agendaApi);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            isActiveFound=false;
            loadDataFromApi();

        }

        else
        {
            if(swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        // The screen name sent is the package name from getPackageName("abc") joined to "Agenda"
        // with a comma.
        AppController.getInstance().trackScreenView(AppController.getInstance().getPackageName("abc") +","+"Agenda");
        super.onResume();
    }

    /**
     * Runs after onCreate has filled agendaList, so rows handed over by the activity or saved
     * state appear without a network call. Only the adapter's list differs between the two modes.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        progressBar.setVisibility(View.VISIBLE);
        lvAgenda.setVisibility(View.GONE);
        // An exact string match; any other value, including a different case, is treated as a tab
        // name.
        if (days.equals("All Days")) {
            agendaAdapter = new EventAgendaAdapter(getActivity(), R.layout.agenda_row, agendaList, days,"AgendaList");
        }
        else{
            agendaAdapter = new EventAgendaAdapter(getActivity(), R.layout.agenda_row, agendaTabList, days,"AgendaList");

        }
        lvAgenda.setAdapter(agendaAdapter);
        loadData();

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Both lists are emptied before the request is queued, so an adapter still bound to them shows
     * no rows until the response is parsed.
     */
    private void loadDataFromApi() {
        if (agendaList.size() > 0) {
            agendaList.clear();
        }
        // agendaTabList may be null when the "agendaArray" argument was not supplied.
        if (agendaTabList != null && agendaTabList.size() > 0){
            agendaTabList.clear();
        }

        CacheRequest agendaReq = new CacheRequest(Request.Method.GET, agendaApi, 0,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            // Volley's parseCharset reads the charset from the Content-Type header
                            // and defaults to ISO-8859-1. An unknown charset name throws
                            // UnsupportedEncodingException, which is only logged below.
                            String jsonString = new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers));
                             responseBody = jsonString;

                            // A blank body changes nothing on screen.
                            if (StringChecker.isNotBlank(responseBody)) {
                                Gson gson = new Gson();
                                ResModelEventDetailNew resModelEventDetailNew = gson.fromJson(responseBody, ResModelEventDetailNew.class);


                                // A response without data or schedule throws here. The exception
                                // is swallowed, the spinners stop and the rest of the view is left
                                // as it was.
                                try {
                                    List<ResModelEventDetailNew.Data.Schedule> schedule = resModelEventDetailNew.data.schedule;
                                    // Cleared here so setAgendaView appends to an empty list.
                                    agendaList.clear();
                                    setAgendaView(schedule);
                                } catch (Exception ee) {
                                    // a response without schedule data is ignored
                                    if (swipeRefreshLayout.isRefreshing())
                                        swipeRefreshLayout.setRefreshing(false);
                                    progressBar.setVisibility(View.GONE);
                                }

                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The refresh spinner is stopped on every error, whatever the message.
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                String message = new BaseActivity().getMessage(error);
                // The connection-problem view appears only when no body has been received yet and
                // the message matches exactly, including the two exclamation marks and trailing
                // space. Other errors only stop the spinner.
                if (StringChecker.isBlank(responseBody)) {

                    if (message.equals("Please check your network setting!! ")) {

                        lvAgenda.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        v_conProbelm.setVisibility(View.VISIBLE);


                    }

                }
            }
        }) {

            // Returns the default headers unchanged; no extra header is added.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return super.getHeaders();
            }
        };

        // Volley delivers the listeners above on the main thread, which is why they can change
        // views directly.
        AppController.getInstance().addToRequestQueue(agendaReq);
    }

    /**
     * Only result code 5553 is handled. A refresh is started only when the returned extras carry
     * request_sent as true.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 5553) {
            data.getExtras().getInt("position");
            // Stored in a field, so the last value received remains after this call.
            requestSent = data.getExtras().getBoolean("request_sent");
            if (requestSent){
                agendaRefreshVBTab();
            }

        }
    }
    /**
     * Scratch values shared across calls of isSessionActive; each call overwrites them.
     */
    String newTime;
    long sessionStartMillis;
    long sessionEndMillis;
    long currentMillis;

    /**
     * Converts the 12-hour start and end times to 24-hour form, joins each with the yyyy-MM-dd
     * date and compares both with the current time in the device time zone. For example, a start
     * of "09:30 AM" becomes "09:30:00" and an end of "01:15 PM" becomes "13:15:00", so a current
     * time of 11:00 on that day returns "sessionStarted". If either time fails to parse, "error"
     * is returned.
     */
    private String isSessionActive(String sessionDate, String sessionStartTime, String sessionEndTime) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH
        );


        SimpleDateFormat twelveHourFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH );

        SimpleDateFormat twentyFourHourFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH );

        try {
            Date time = twelveHourFormat.parse(sessionStartTime);
            newTime = twentyFourHourFormat.format(time);
            // converting session start timing
            sessionStartMillis = simpleDateFormat.parse(sessionDate + "T" + newTime).getTime();
            // The current time is read once, before the end time is parsed, and that same value is
            // used for both comparisons.
            currentMillis = System.currentTimeMillis();
        }
        catch (ParseException e){
            e.printStackTrace();
            return "error";
        }


        try {
            Date time = twelveHourFormat.parse(sessionEndTime);
            newTime = twentyFourHourFormat.format(time);
            sessionEndMillis = simpleDateFormat.parse(sessionDate + "T" + newTime).getTime();
        }
        catch (ParseException e){
            e.printStackTrace();
            return "error";
        }

        // current time between session start and session end means the session has started

        if (currentMillis < sessionStartMillis) {
            return "priorToSession";

        } else if(currentMillis >= sessionStartMillis & currentMillis <= sessionEndMillis){
            return "sessionStarted";
        }

        // current time after session end means the session is over
        else{
            return "sessionEnd";
        }
    }

    /**
     * Prefers the activity's agenda list. When the activity is not a MainActivity, the exception
     * is logged and agendaList keeps its empty initial list. When the saved state is null, the
     * exception is also logged and agendaList stays the activity's empty list.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            agendaList = ((MainActivity)getActivity()).getAgendaList();
            // falls back to the saved state when the activity has no agenda
            if (agendaList.size()==0){
                agendaList= (List<com.model.Agenda>) savedInstanceState.getSerializable("agendaList");
            }

        }
        catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Nothing is added to the bundle here, so the "agendaList" key read in onCreate is not written
     * by this method.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        // Records visibility; the isStarted and isVisible flags are also set in onStart.
        isVisible=isVisibleToUser;
        if (isStarted){
            if (isVisible){
            }
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        isStarted=true;
        if (isStarted){
            if (isVisible){
            }
        }
    }

    /**
     * Same eviction and reload as onRefresh, but it turns the refresh spinner on itself because no
     * swipe gesture started it. setAgendaView or the error listener turns it off again.
     */
    private void agendaRefreshVBTab() {

        if (ConnectionProvider.isConnectingToInternet(getContext())) {
            try {
                if (AppController.getInstance().getRequestQueue().getCache().get(agendaApi) != null) {
                    AppController.getInstance().getRequestQueue().getCache().remove(agendaApi);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            isActiveFound=false;
            if(!swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(true);
            loadDataFromApi();

        }

        else
        {
            if(swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);

        }
    }

    /**
     * Finds the last item marked "sessionStarted" and scrolls to it, because the loop keeps
     * overwriting scrollPosition instead of stopping at the first match. scrollPosition starts from
     * 0 on each call, so when nothing matches there is no scroll. A position of 0 means no scroll.
     */
    private void checkForAutoScroll() {
        int i;
        //this function looks for sessionStarted key and identifies the position for auto scroll
        if (AppController.getInstance().getEventStatus().equals("eventStarted")){
            scrollPosition = 0;
            if (days.equals("All Days")){
                for (i=0; i<agendaList.size(); i++){
                    // With row types priorToSession, sessionStarted, sessionStarted and
                    // sessionEnd, the loop ends with scrollPosition 2.
                    if (agendaList.get(i).getSessionType().equals("sessionStarted")){
                        scrollPosition = i;
                    }
                }
            }
            else{
                for (i=0; i<agendaTabList.size(); i++){
                    if (agendaTabList.get(i).getSessionType().equals("sessionStarted")){
                        scrollPosition = i;
                    }
                }
            }

            if (scrollPosition != 0){
                // setSelection jumps to the row first, then smoothScrollToPosition animates to the
                // same index.
                lvAgenda.setSelection(scrollPosition);
                lvAgenda.smoothScrollToPosition(scrollPosition);
            }
        }
    }

    /**
     * Builds one Agenda per schedule entry. Each field is read in its own try block, so a missing
     * or malformed part leaves only that field unset or empty instead of dropping the row. The
     * filled list is then bound through a new adapter, and auto-scroll runs. An empty schedule
     * shows the empty message instead.
     */
    private void setAgendaView(List<ResModelEventDetailNew.Data.Schedule> schedule) {
        if (schedule.size() != 0) {
            for (int i = 0; i < schedule.size(); i++) {
                com.model.Agenda agenda = new com.model.Agenda();

                try {
                    if (StringChecker.isNotBlank(schedule.get(i).title)){
                        String title = schedule.get(i).title;
                        agenda.setTitle(title);

                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    String des = schedule.get(i).description;
                    if (StringChecker.isNotBlank(des)) {
                        agenda.setDes(des);
                        // A description longer than 75 characters marks the row as selected; one
                        // of exactly 75 characters does not.
                        if (schedule.get(i).description.length() > 75) {
                            agenda.setSelected(true);
                        } else {
                            agenda.setSelected(false);
                        }
                    } else {
                        agenda.setDes("");
                        agenda.setSelected(false);
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                try {
                    if (StringChecker.isNotBlank(schedule.get(i).tab)) {
                        // Also stored in the tab field, which ends up holding the tab of the last
                        // entry that had one.
                        tab = schedule.get(i).tab;
                        agenda.setTab(tab);
                    }
                }
                catch (Exception eee){
                    eee.printStackTrace();
                }

                try {

                    if (StringChecker.isNotBlank(schedule.get(i).hall)) {
                        String location = schedule.get(i).hall;
                        agenda.setHall(location);

                    }
                    else {
                        agenda.setHall("");
                    }
                }
                catch (Exception ee){
                    ee.printStackTrace();
                }

                try {

                    if (StringChecker.isNotBlank(schedule.get(i).id)) {
                        String agendaID = schedule.get(i).id;
                        agenda.setAgendaID(agendaID);

                    }
                    else {
                        agenda.setAgendaID("");
                    }
                }
                catch (Exception ee){
                    agenda.setAgendaID("");
                }


                try {
                    // When follow is null, the exception is caught and the alert time falls back
                    // to an empty string.
                    if(StringChecker.isNotBlank(schedule.get(i).follow.alertTime)){
                        String alert_time = schedule.get(i).follow.alertTime;
                        agenda.setAlertTime(alert_time);
                    }
                    else {
                        agenda.setAlertTime("");
                    }
                }
                catch (Exception e){
                    agenda.setAlertTime("");
                    e.printStackTrace();
                }

                try {
                    if(StringChecker.isNotBlank(schedule.get(i).follow.status)){
                        String status = schedule.get(i).follow.status;
                        agenda.setStatus(status);
                    }
                    else {
                        agenda.setStatus("");
                    }
                }
                catch (Exception e){
                    agenda.setStatus("");
                    e.printStackTrace();
                }
                // Unlike alert time and status, a failure here leaves the rating unset rather than
                // empty. The same applies to setBefore below.
                try{
                    if (StringChecker.isNotBlank(schedule.get(i).follow.rating)){
                        String sessionRating = schedule.get(i).follow.rating;
                        agenda.setSessionRating(sessionRating);
                    }
                    else{
                        agenda.setSessionRating("");
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    if (StringChecker.isNotBlank(schedule.get(i).follow.setBefore)){
                        String setBefore = schedule.get(i).follow.setBefore;
                        agenda.setSetBefore(setBefore);
                    }
                    else{
                        agenda.setSetBefore("");
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                // The raw day is kept through setDateSimple. A display form follows: the weekday
                // name, a comma, then a two-digit day and the full month name, using the device's
                // default locale.
                String sessionDay = null;
                try {
                    sessionDay = schedule.get(i).days;
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                if (StringChecker.isNotBlank(sessionDay)){
                    SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd MMMM");
                    agenda.setDateSimple(schedule.get(i).days);
                    Date date = null;
                    try
                    {
                        date = simpleDateFormat.parse(sessionDay);
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }

                    String dayOfTheWeek = weekdayFormat.format(date);
                    String dayAndMonth = dayMonthFormat.format(date);
                    agenda.setDate(dayOfTheWeek +", " + dayAndMonth);
                }

                try {

                    // Both times must be present. Otherwise the combined time is empty and the
                    // start and end times are left unset.
                    if (StringChecker.isNotBlank(schedule.get(i).Start_time) && StringChecker.isNotBlank(schedule.get(i).end_time)) {
                        String start_time = schedule.get(i).Start_time;
                        String end_time = schedule.get(i).end_time;
                        agenda.setTime(start_time + " to " + end_time);
                        agenda.setStartTime(start_time);
                        agenda.setEndTime(end_time);


                    }
                    else {
                        agenda.setTime("");
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                try {

                    if (StringChecker.isNotBlank(schedule.get(i).type) ) {
                        String type = schedule.get(i).type;
                        agenda.setType(type);
                    }
                    else {
                        agenda.setType("");
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                try {

                    if (StringChecker.isNotBlank(schedule.get(i).color)){
                        String color = schedule.get(i).color;
                        agenda.setColor(color);
                    }
                    else {
                        agenda.setColor("");
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                // A session type is assigned only when the event has started and the day and both
                // times are present; otherwise it stays unset. An "error" result from
                // isSessionActive falls into the sessionEnd branch.
                if (eventStatus.equals("eventStarted")
                        && StringChecker.isNotBlank(schedule.get(i).days)
                        && StringChecker.isNotBlank(schedule.get(i).Start_time)
                        && StringChecker.isNotBlank(schedule.get(i).end_time)) {

                    String sessionActive = isSessionActive(schedule.get(i).days, schedule.get(i).Start_time, schedule.get(i).end_time);
                    if (sessionActive.equals("sessionStarted")) {

                        agenda.setSessionType("sessionStarted");
                    }
                    else if(sessionActive.equals("priorToSession")){
                        agenda.setSessionType("priorToSession");
                    }
                    else {
                        agenda.setSessionType("sessionEnd");
                    }

                }

                // A fresh speaker list per entry; each row always gets a list, possibly empty.
                ArrayList<SpeakerAndVisitorModel> speakers = new ArrayList<>();
                List<ResModelEventDetailNew.Data.Schedule.Delegate> deligate = null;
                try{
                    deligate = schedule.get(i).delegate;
                    // Calling size forces a NullPointerException here when delegate is missing, so
                    // the failure is logged and the null check below skips the speaker loop.
                    deligate.size();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                if (deligate != null && deligate.size() > 0){
                    for (int j=0; j<deligate.size(); j++){
                        SpeakerAndVisitorModel sam = new SpeakerAndVisitorModel();
                        String name = "";
                        String img = "";
                        String des = "";
                        String country = "";
                        String profileId = "";
                        String city = "";
                        // These four start as null and are copied to the model only when not
                        // blank. Name, image, designation, country and id fall back to empty
                        // strings instead.
                        String summary = null;
                        String company = null;
                        String linkedin = null;
                        String facebookurl = null;
                        try{
                            name = deligate.get(j).name;
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            img = deligate.get(j).image;
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            des = deligate.get(j).title;
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            // A delegate without location throws here; country stays at its empty
                            // default and the row is still built.
                            country = deligate.get(j).location.country;
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            summary= deligate.get(j).about;
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            company = deligate.get(j).website;
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            linkedin = deligate.get(j).linkedIn;
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            facebookurl = deligate.get(j).facebook;
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        try{
                            profileId = deligate.get(j).id;
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        try{
                            city = deligate.get(j).location.city;
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        // City is set only when present, so its value in the model is whatever
                        // SpeakerAndVisitorModel defaults to otherwise.
                        if (StringChecker.isNotBlank(city)){
                            sam.setCity(city);
                        }
                        try {
                            if (StringChecker.isNotBlank(profileId)){
                                sam.setUserID(profileId);
                            }
                            else{
                                sam.setUserID("");
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            if (StringChecker.isNotBlank(name)){
                                sam.setName(name);
                            }
                            else{
                                sam.setName("");
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();

                        }
                        try {
                            if (StringChecker.isNotBlank(img)){
                                sam.setImg_url(img);
                            }
                            else {
                                sam.setImg_url("");
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            if (StringChecker.isNotBlank(des)){
                                sam.setDesignation(des);
                            }
                            else {
                                sam.setDesignation("");
                            }

                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        try {
                            if (StringChecker.isNotBlank(country)){
                                sam.setCountry(country);
                            }
                            else{
                                sam.setCountry("");
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        if (StringChecker.isNotBlank(summary)){
                            sam.setSummary(summary);
                        }
                        if (StringChecker.isNotBlank(company)){
                            sam.setCompany(company);
                        }
                        if (StringChecker.isNotBlank(linkedin)){
                            sam.setLinkedinUrl(linkedin);
                        }
                        if (StringChecker.isNotBlank(facebookurl)){
                            sam.setFbUrl(facebookurl);
                        }

                        speakers.add(sam);

                    }

                }
                agenda.setSpeaker(speakers);
                // Every schedule entry yields a row, however many of its fields failed to read.
                agendaList.add(agenda);
            }
            // The refresh spinner is stopped here, and by the error listener when a request fails.
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);

            // In tab mode, rows whose tab equals days are appended to agendaTabList, which
            // loadDataFromApi emptied before the request. A tab with no matching rows therefore
            // binds an empty list while the empty message stays hidden.
            if (this.days.equals("All Days")) {
                agendaAdapter = new EventAgendaAdapter(getActivity(), R.layout.agenda_row, agendaList, this.days,"AgendaList");
            }
            else{

                for (int i = 0; i < agendaList.size(); i++) {
                    if (this.days.equals(agendaList.get(i).getTab())){
                        agendaTabList.add(agendaList.get(i));

                    }
                    agendaAdapter = new EventAgendaAdapter(getActivity(), R.layout.agenda_row, agendaTabList, this.days,"AgendaList");

                }
            }
            default_Msg.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // The new adapter replaces the old one instead of notifying it, so the list always
            // reflects the lists as they stand after this load.
            lvAgenda.setAdapter(agendaAdapter);
            lvAgenda.setVisibility(View.VISIBLE);
            checkForAutoScroll();
        }
        else {
            // An empty schedule hides the list and shows the empty message. The refresh spinner is
            // not stopped in this branch.
            progressBar.setVisibility(View.GONE);
            default_Msg.setVisibility(View.VISIBLE);
            lvAgenda.setVisibility(View.GONE);
        }



    }



}
