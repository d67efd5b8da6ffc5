/*
 * Serializable holder for one person linked to a session, filled field by field through setters.
 * Each field holds one profile item as plain text: id, name, image URL, designation, city,
 * country, summary, company and two social links.
 */
package com.model;

import java.io.Serializable;

/** A speaker or visitor of a session. */
public class SpeakerAndVisitorModel implements Serializable {

    private String userID;
    private String name;
    /**
     * Stored as given; no check is made that the text is a well-formed URL.
     */
    private String img_url;
    private String designation;
    private String city;
    private String country;
    private String summary;
    private String company;
    private String linkedinUrl;
    private String fbUrl;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setLinkedinUrl(String linkedinUrl) {
        this.linkedinUrl = linkedinUrl;
    }

    public void setFbUrl(String fbUrl) {
        this.fbUrl = fbUrl;
    }
}
