package com.caldanix.gsa.common.cxf;

import com.caldanix.gsa.g2s.core.types.EgmId;

/**
 * The EGM a REST exchange is about, carried from the interceptor that reads it on one leg of the
 * exchange to the interceptor of the other leg running on the same thread.
 */
public final class EgmIdTicket {

    /**
     * One ticket per thread, made on first use. A value set stays on that thread until set again.
     */
    private static final ThreadLocal<EgmIdTicket> CURRENT = ThreadLocal.withInitial(EgmIdTicket::new);

    private EgmId egmId;

    private EgmIdTicket() {
    }

    /**
     * Gets the ticket of the current thread.
     *
     * @return the ticket
     */
    public static EgmIdTicket current() {
        return CURRENT.get();
    }

    /**
     * Gets the EGM.
     *
     * @return the EGM id, null when none was set on this thread
     */
    public EgmId get() {
        return this.egmId;
    }

    /**
     * Sets the EGM.
     *
     * @param egmId the EGM id
     */
    public void set(final EgmId egmId) {
        // Setting null clears the EGM for this thread.
        this.egmId = egmId;
    }

    @Override
    public String toString() {
        return "EgmIdTicket( " + this.egmId + " )";
    }
}
