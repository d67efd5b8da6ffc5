package com.model;

import java.io.Serializable;

/** The event's organiser, read from the event detail. */
public class OrganiserModel implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
