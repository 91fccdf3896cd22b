package com.torlelia.umeng.analytics;

public enum Gender {
    MALE, FEMALE, UNKNOWN;

    /**
     * The code a user profile carries: 1 male, 2 female, 0 unknown or not given.
     */
    public static int transGender(Gender gender) {
        if (gender == MALE) {
            return 1;
        } else if (gender == FEMALE) {
            return 2;
        }
        // UNKNOWN and null both give 0.
        return 0;
    }
}
