package com.caldanix.dolphin.services.dr;

import com.caldanix.dolphin.apis.types.EgmState;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Wrapper object that keeps track of the DR EGM. Also keeps track of references to
 * the core EGM object.
 *
 */
public class DrSmartHostEgm {

    /**
     * Identity rests on the wrapped core EGM alone. The mutable rgeEgmState is left out of equals
     * and hashCode, so two wrappers of one EGM are equal whatever their states, and a state change
     * never moves a wrapper within a hash set.
     */
    private final CoreSmartHostEgm egm;
    /**
     * Volatile, so a state set on one thread is seen by readers such as getConnectedEgms on
     * another.
     */
    private volatile EgmState rgeEgmState;

    /**
     * Creates a new DR EGM wrapper/view object.
     *
     * @param egm The EGM to save a reference to.
     * @param rgeEgmState The last known RGE EGM state.
     */
    public DrSmartHostEgm(final CoreSmartHostEgm egm, final EgmState rgeEgmState) {
        ValidateUtils.notNull(egm);
        ValidateUtils.notNull(rgeEgmState);

        this.egm = egm;
        this.rgeEgmState = rgeEgmState;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        if(this == obj) {
            return true;
        }

        if(obj == null) {
            return false;
        }

        // getClass is used rather than instanceof, so a subclass instance never equals a plain
        // DrSmartHostEgm.
        if(this.getClass() != obj.getClass()) {
            return false;
        }

        final DrSmartHostEgm other = (DrSmartHostEgm)obj;

        if(!this.egm.equals(other.egm)) {
            return false;
        }

        return true;
    }

    /**
     * Gets the core DR EGM object.
     *
     * @return The EGM object.
     */
    @ClassUtil.InvokedByReflection
    public CoreSmartHostEgm getEgm() {
        return this.egm;
    }

    /**
     * Gets the RGE EGM state.
     *
     * @return The RGE EGM state.
     */
    @ClassUtil.InvokedByReflection
    public EgmState getRgeEgmState() {
        return this.rgeEgmState;
    }

    @Override
    public int hashCode() {
        // The hash is 17 * 37 + egm.hashCode(), that is 629 plus the EGM hash. It agrees with
        // equals because both use only egm.
        int retval = 17;
        retval = retval * 37 + this.egm.hashCode();
        return retval;
    }

    /**
     * Sets the EGM state for this system.
     *
     * @param rgeEgmState The new RGE EGM state.
     */
    public void setRgeEgmState(final EgmState rgeEgmState) {
        ValidateUtils.notNull(rgeEgmState);
        this.rgeEgmState = rgeEgmState;
    }

    @Override
    public String toString() {
        return "DrSmartHostEgm( "
               + "egm=" + this.egm
               + ", egmState=" + this.rgeEgmState
               +" )";
    }
}
