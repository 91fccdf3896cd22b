package com.torlelia.umeng.analytics;

/**
 * A piece of work for TaskRunner.
 */
public interface Task extends Runnable {
}
