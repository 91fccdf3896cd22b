/*
 * Screen height and width; the constructor takes height first, the reverse of
 * DeviceHelper.getResolution's array.
 */
package com.torlelia.umeng.analytics.model;

import java.io.Serializable;

public class Resolution implements Serializable {

    private int height;
    private int width;

    public Resolution(int height, int width) {
        this.height = height;
        this.width = width;
    }
}
