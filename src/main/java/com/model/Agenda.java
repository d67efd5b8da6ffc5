/*
 * A Serializable holder for one agenda session, which lets lists of sessions travel in a Bundle as
 * the Agenda fragment passes them under "agendaArray". MainActivity fills title, time, hall, tab
 * and dateSimple, and EventAgendaAdapter reads title, time and hall.
 */
package com.model;

import java.io.Serializable;
import java.util.ArrayList;

/** One agenda session. */
public class Agenda implements Serializable {

    private String title;
    private String des;
    /**
     * False until setSelected is called.
     */
    private boolean selected;
    private String tab;
    private String hall;
    private String agendaID;
    private String alertTime;
    private String status;
    private String sessionRating;
    private String setBefore;
    private String dateSimple;
    private String date;
    private String time;
    private String startTime;
    private String endTime;
    private String type;
    private String color;
    /**
     * Starts as the empty string, so getSessionType only returns null after an explicit
     * setSessionType(null).
     */
    private String sessionType = "";
    /**
     * Serializing a session includes this list, so its elements must be Serializable as well.
     */
    private ArrayList<SpeakerAndVisitorModel> speaker;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getHall() {
        return hall;
    }

    public void setHall(String hall) {
        this.hall = hall;
    }

    public void setAgendaID(String agendaID) {
        this.agendaID = agendaID;
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSessionRating(String sessionRating) {
        this.sessionRating = sessionRating;
    }

    public void setSetBefore(String setBefore) {
        this.setBefore = setBefore;
    }

    public void setDateSimple(String dateSimple) {
        this.dateSimple = dateSimple;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSessionType() {
        return sessionType;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    public void setSpeaker(ArrayList<SpeakerAndVisitorModel> speaker) {
        this.speaker = speaker;
    }
}
