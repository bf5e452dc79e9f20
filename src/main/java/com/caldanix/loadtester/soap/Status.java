package com.caldanix.loadtester.soap;

/**
 * The run state of a load tester (server side).
 */
public enum Status {
    /**
     * JAXB writes each constant by name, so renaming one changes the XML.
     */
    PAUSED,
    PAUSING,
    RUNNING,
    STARTING,
    STOPPED,
    STOPPING,
    UNKNOWN
}
