/*
 * Serializable holder for what the event screens show: short name, date and month, venue name and
 * address, and the badge flag. Being Serializable lets it be put whole into a Bundle or Intent
 * extra, and every field has a getter and a setter.
 */
package com.model;

import java.io.Serializable;

/** The chosen event as the event screens show it. */
public class EventModel implements Serializable {

    private String shortName;
    private String eventDate;
    private String eventMonth;
    private String vanueName;
    private String venueAddress;
    /**
     * Kept as text rather than a boolean, so callers compare its string value instead of testing
     * it directly.
     */
    private String badgeEnabled;

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventMonth() {
        return eventMonth;
    }

    public void setEventMonth(String eventMonth) {
        this.eventMonth = eventMonth;
    }

    public String getVanueName() {
        return vanueName;
    }

    public void setVanueName(String vanueName) {
        this.vanueName = vanueName;
    }

    public String getVenueAddress() {
        return venueAddress;
    }

    public void setVenueAddress(String venueAddress) {
        this.venueAddress = venueAddress;
    }

    public String getBadgeEnabled() {
        return badgeEnabled;
    }

    public void setBadgeEnabled(String badgeEnabled) {
        this.badgeEnabled = badgeEnabled;
    }
}
