package com.caldanix.g2s.smarthost.v1.services.iddatabase;

/**
 * How the host answers ID validations: look each ID up in the ID database, or accept every ID.
 */
public enum IdDatabaseMode {

    /** An ID is valid only when the ID database holds it. */
    LOOKUP,

    /** Every non-empty ID is accepted without looking it up. */
    ACCEPT_ALL
}
