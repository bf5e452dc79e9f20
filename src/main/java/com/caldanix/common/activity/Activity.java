package com.caldanix.common.activity;

/**
 * A unit of work queued on an {@link ActivityManager}.
 */
public interface Activity {

    /** Does the work; runs on the manager's thread. */
    void doActivity();
}
