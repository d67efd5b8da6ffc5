/*
 * Gson target for one entry of an event list answer. The @SerializedName fields map the answer's
 * short keys (id, privacy, name, logo, city, country, status) onto longer field names, while the
 * underscored fields take keys spelled exactly as the field. Only event_month, event_date and
 * eventDate have setters, so code can fill those display values after parsing; every other field
 * is read-only once Gson has set it.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

/** One of the user's events as the event list shows it. */
public class EventList {

    @SerializedName("id")
    private String eventId;
    private String edition_id;
    @SerializedName("privacy")
    private String event_privacy;
    @SerializedName("name")
    private String eventName;
    @SerializedName("logo")
    private String logoUrl;
    @SerializedName("city")
    private String cityName;
    @SerializedName("country")
    private String countryName;
    @SerializedName("status")
    private String eventStatus;
    private String start_date;
    private String end_date;
    private String event_month;
    private String event_date;
    /**
     * A separate field from event_date: Gson fills this one from a key named eventDate and the
     * other from event_date, so setting one never changes the other.
     */
    private String eventDate;

    public String getEventId() {
        return eventId;
    }

    public String getEdition_id() {
        return edition_id;
    }

    public String getEvent_privacy() {
        return event_privacy;
    }

    public String getEventName() {
        return eventName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getEvent_month() {
        return event_month;
    }

    public void setEvent_month(String event_month) {
        this.event_month = event_month;
    }

    public String getEvent_date() {
        return event_date;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }
}
