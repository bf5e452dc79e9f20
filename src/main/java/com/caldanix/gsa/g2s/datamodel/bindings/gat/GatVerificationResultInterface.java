package com.caldanix.gsa.g2s.datamodel.bindings.gat;

import java.util.Collection;

/**
 * The results of a verification ({@code verificationResult}).
 */
public interface GatVerificationResultInterface {

    /**
     * Upper-bounded wildcard: an implementation may return a collection of its own
     * GatComponentResult subtype.
     */
    Collection<? extends GatComponentResult> getComponentResults();

    long getVerificationId();
}
