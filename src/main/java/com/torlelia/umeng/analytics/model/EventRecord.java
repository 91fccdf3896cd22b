package com.torlelia.umeng.analytics.model;

import java.io.Serializable;

/**
 * An event or session event, buffered in a page.
 */
public class EventRecord implements Serializable {
}
