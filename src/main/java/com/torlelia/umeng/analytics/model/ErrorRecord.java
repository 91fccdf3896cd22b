package com.torlelia.umeng.analytics.model;

import java.io.Serializable;

/**
 * The error record a message holds at most one of.
 */
public class ErrorRecord implements Serializable {
}
