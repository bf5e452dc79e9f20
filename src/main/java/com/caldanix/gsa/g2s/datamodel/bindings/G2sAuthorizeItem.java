package com.caldanix.gsa.g2s.datamodel.bindings;

import java.util.Calendar;

import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * A host that must authorize a change ({@code authorizeItem}): the host, what to do when it does not answer in
 * time, and until when to wait.
 */
public interface G2sAuthorizeItem {

    /**
     * Null when the message had no host id or one that is not valid. getHostIdText still has what
     * was sent.
     */
    HostId getHostId();

    /** The host id as the message wrote it (a value that is not a valid host id stays readable here). */
    String getHostIdText();

    TimeoutAction getTimeoutAction();

    /** Until when to wait, or null to wait forever. */
    Calendar getTimeoutDate();
}
