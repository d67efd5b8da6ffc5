/*
 * Pairs a screen name, fixed at construction, with a show flag that can be changed later;
 * CoachMarksSaveddData keeps lists of these as JSON.
 */
package com.model;

/** Whether a screen's coach marks are still to be shown. */
public class CoachMarkScreenData {

    /**
     * Has no setter, so only the constructor sets which screen an entry belongs to.
     */
    private String screenName;
    private boolean showCoachMark;

    public CoachMarkScreenData(String screenName, boolean showCoachMark) {
        this.screenName = screenName;
        this.showCoachMark = showCoachMark;
    }

    public String getScreenName() {
        return screenName;
    }

    public boolean isShowCoachMark() {
        return showCoachMark;
    }

    public void setShowCoachMark(boolean showCoachMark) {
        this.showCoachMark = showCoachMark;
    }
}
