/*
 * User block nested in a network info block, set field by field.
 */
package com.torlelia.umeng.analytics.model;

import java.io.Serializable;

/**
 * What the app told of its user.
 */
public class UserProfile implements Serializable {

    private int age;
    /**
     * An int code, the form Gender.transGender returns, not the Gender enum itself.
     */
    private int gender;
    private String id;
    private String source;

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
