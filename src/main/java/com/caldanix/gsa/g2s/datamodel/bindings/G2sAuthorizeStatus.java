package com.caldanix.gsa.g2s.datamodel.bindings;

import java.util.Calendar;
import java.util.Collection;

import com.caldanix.gsa.g2s.core.enums.AuthorizationState;
import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * Where one host's authorization of a change stands ({@code authorizeStatus}): the host, its timeout, and whether
 * it has authorized yet.
 */
public class G2sAuthorizeStatus {

    private final HostId hostId;
    private final TimeoutAction timeoutAction;
    private final Calendar timeoutDate;
    /**
     * The only field that changes after construction. It is volatile so other threads see each new
     * state.
     */
    private volatile AuthorizationState authorizationState;

    /** The authorization the item asks for, still pending. */
    public G2sAuthorizeStatus(final G2sAuthorizeItem item) {
        // Takes the item's host, action and date as they are. A host id that did not parse stays
        // null here.
        this(item.getHostId(), item.getTimeoutAction(), item.getTimeoutDate(), AuthorizationState.PENDING);
    }

    public G2sAuthorizeStatus(final HostId hostId, final TimeoutAction timeoutAction, final Calendar timeoutDate,
        final AuthorizationState authorizationState) {
        this.hostId = hostId;
        this.timeoutAction = timeoutAction;
        this.timeoutDate = timeoutDate;
        this.authorizationState = authorizationState;
    }

    public AuthorizationState getAuthorizationState() {
        return this.authorizationState;
    }

    public HostId getHostId() {
        return this.hostId;
    }

    public TimeoutAction getTimeoutAction() {
        return this.timeoutAction;
    }

    public Calendar getTimeoutDate() {
        return this.timeoutDate;
    }

    public void setAuthorizationState(final AuthorizationState authorizationState) {
        this.authorizationState = authorizationState;
    }

    /** True once none of these hosts is pending: each has authorized or timed out. */
    public static boolean isDone(final Collection<? extends G2sAuthorizeStatus> statuses) {
        // An empty collection counts as done. Any state other than PENDING counts as finished.
        return statuses.stream().noneMatch(status -> status.getAuthorizationState() == AuthorizationState.PENDING);
    }

    /** True when every one of these hosts has authorized. */
    public static boolean isSuccessful(final Collection<? extends G2sAuthorizeStatus> statuses) {
        // An empty collection counts as successful. A done collection still fails here when any
        // host ended in a state other than AUTHORIZED.
        return statuses.stream().allMatch(status -> status.getAuthorizationState() == AuthorizationState.AUTHORIZED);
    }
}
