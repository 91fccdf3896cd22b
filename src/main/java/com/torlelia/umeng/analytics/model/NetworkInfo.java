/*
 * Network, locale and user block of a payload, set field by field. LogMessage.validate needs the
 * block but checks none of its fields.
 */
package com.torlelia.umeng.analytics.model;

import java.io.Serializable;

/**
 * The connection, carrier, locale and user profile at send time.
 */
public class NetworkInfo implements Serializable {

    private AccessType accessType;
    private String accessSubtype;
    private String carrier;
    private String country;
    private String language;
    /**
     * An int, so an offset with a half hour, such as +5:30, can only be held as a whole number.
     */
    private int timeZone;
    /**
     * Nested user block, null unless set; nothing requires it.
     */
    private UserProfile userProfile;

    public void setAccessType(AccessType accessType) {
        this.accessType = accessType;
    }

    public void setAccessSubtype(String accessSubtype) {
        this.accessSubtype = accessSubtype;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }
}
