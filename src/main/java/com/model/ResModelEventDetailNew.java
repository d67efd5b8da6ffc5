/*
 * Gson maps the event detail JSON onto public fields whose names match the answer's keys exactly,
 * including the capitalised Start_time. Callers read the fields directly because no accessors
 * exist. Data carries dates, status, badge flag, unread count, venue, organiser, tabs and
 * schedule; each Schedule nests its follow settings and a delegate list, and each Delegate a
 * location.
 */
package com.model;

import java.util.ArrayList;
import java.util.List;

/** The event detail answer, as Gson reads it. */
public class ResModelEventDetailNew {

    public Data data;

    public static class Data {
        public String short_name;
        public String start_date;
        public String end_date;
        public String status;
        public String badge_enabled;
        /**
         * A primitive int, so an answer without this key leaves it at 0 rather than null.
         */
        public int unread_notification;
        public Venue venue;
        public OrganiserModel organiser;
        public ArrayList<TabsInfo> tabs;
        public List<Schedule> schedule;

        public static class Venue {
            public String name;
            public String address;
        }

        public static class Schedule {
            public String id;
            public String title;
            public String description;
            public String tab;
            public String hall;
            public String days;
            public String Start_time;
            public String end_time;
            public String type;
            public String color;
            public Follow follow;
            public List<Delegate> delegate;

            public static class Follow {
                public String alertTime;
                public String status;
                public String rating;
                public String setBefore;
            }

            public static class Delegate {
                public String id;
                public String name;
                public String image;
                public String title;
                public String about;
                public String website;
                public String linkedIn;
                public String facebook;
                /**
                 * Gson leaves this null when a delegate's JSON has no location key, so city and
                 * country must be read only after a null check.
                 */
                public Location location;

                public static class Location {
                    public String city;
                    public String country;
                }
            }
        }
    }
}
