/*
 * Holder for the signed-in user's profile and the chosen event. Profile values have only getters,
 * so they come from JSON parsing. The event id, edition, privacy and event count have setters, so
 * choosing another event changes this object in place.
 */
package com.model;

/** The signed-in user and the event chosen; saved as JSON by AppController. */
public class User {

    private String userID;
    private String encodeKey;
    private String userName;
    private String designation;
    private String companyName;
    private String picUrl;
    private String odashSubscription;
    private String event_id;
    private String editionID;
    private String eventPrivacy;
    /**
     * An Integer rather than an int, so it stays null until a count is set or read from JSON.
     */
    private Integer eventCount;

    public String getUserID() {
        return userID;
    }

    public String getEncodeKey() {
        return encodeKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getDesignation() {
        return designation;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getOdashSubscription() {
        return odashSubscription;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setEditionID(String editionID) {
        this.editionID = editionID;
    }

    public void setEventPrivacy(String eventPrivacy) {
        this.eventPrivacy = eventPrivacy;
    }

    public Integer getEventCount() {
        return eventCount;
    }

    public void setEventCount(Integer eventCount) {
        this.eventCount = eventCount;
    }
}
