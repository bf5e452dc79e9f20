package com.caldanix.dolphin.services.dr;

import com.caldanix.rge.platform.services.rge.RgeServiceMXBean;

import java.util.Date;

/**
 * The MX Bean interface to the DR service.
 *
 */
public interface DrServiceMXBean extends RgeServiceMXBean {

    /**
     * Gets the host ID.
     *
     * @return The host ID.
     */
    int getHostId();

    /**
     * Gets the message error count. This is the total number
     * of errors that have occurred.
     *
     * @return The total number of errors.
     */
    long getMessageErrorCount();

    /**
     * Gets the date of the last error that occurred.
     *
     * @return The date of the last error.
     */
    Date getMessageErrorLastTimeDate();

    /**
     * Gets the number of messages sent.
     *
     * @return The total number of messages sent.
     */
    long getMessageSentCount();

    /**
     * Gets the date of the last message that was sent.
     *
     * @return The date of the last sent message.
     */
    Date getMessageSentLastTimeDate();

    /**
     * Gets the system URL that we interface with.
     *
     * @return The system URL.
     */
    String getSystemUrl();
}
