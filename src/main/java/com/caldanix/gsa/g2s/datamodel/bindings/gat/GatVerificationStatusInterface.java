package com.caldanix.gsa.g2s.datamodel.bindings.gat;

import java.util.Collection;

/**
 * How far a verification has got ({@code verificationStatus}).
 */
public interface GatVerificationStatusInterface {

    /**
     * Upper-bounded wildcard, so an implementation can return a collection of a GatComponentStatus
     * subtype.
     */
    Collection<? extends GatComponentStatus> getComponentStatuses();

    long getVerificationId();

    /** The transaction of the verification. */
    long getTransactionId();
}
