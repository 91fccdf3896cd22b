package com.torlelia.umeng.analytics.model;

import java.io.Serializable;

/**
 * The stored error text, read back by the error provider.
 */
public class ErrorInfo implements Serializable {

    /**
     * There is no getter. The text reaches the payload only through serialization.
     */
    private String error;

    public void setError(String error) {
        this.error = error;
    }
}
