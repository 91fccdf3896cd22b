package com.torlelia.umeng.analytics.model;

import java.io.Serializable;

/**
 * A page record, buffered in a page.
 */
public class LogRecord implements Serializable {
}
