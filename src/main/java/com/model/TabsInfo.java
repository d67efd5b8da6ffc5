package com.model;

import com.google.gson.annotations.SerializedName;

/** One tab of the event: id, name, type and value, as the event detail gives them. */
public class TabsInfo {

    @SerializedName("id")
    private String tabId;
    @SerializedName("name")
    private String tabName;
    private String type;
    private String value;

    public String getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
