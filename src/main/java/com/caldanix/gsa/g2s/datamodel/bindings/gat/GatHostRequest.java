package com.caldanix.gsa.g2s.datamodel.bindings.gat;

/**
 * A host request about a verification: its transaction and verification ids.
 */
public interface GatHostRequest {

    long getTransactionId();

    long getVerificationId();
}
