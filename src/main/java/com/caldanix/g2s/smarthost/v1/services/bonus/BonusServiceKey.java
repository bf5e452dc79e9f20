/*
 * Value key that pairs an EGM id with a bonus device; equality and hash are based on both.
 */
package com.caldanix.g2s.smarthost.v1.services.bonus;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.devices.BonusDevice;

public class BonusServiceKey {

    BonusServiceKey(final EgmId egmId, final BonusDevice bonusDevice) {
        this.egmId = egmId;
        this.bonusDevice = bonusDevice;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BonusServiceKey)) {
            return false;
        }
        BonusServiceKey key = (BonusServiceKey) obj;
        // Both parts must match; egmId is compared first.
        if (!egmId.equals(key.egmId)) {
            return false;
        }
        return bonusDevice.equals(key.bonusDevice);
    }

    @Override
    public int hashCode() {
        // Standard 17/37 combination. With both part hashes 0 the result is 17*37*37 = 23273.
        // Equal keys always give equal hashes because both methods use the same two fields.
        int retval = 17;
        retval = retval * 37 + egmId.hashCode();
        retval = retval * 37 + bonusDevice.hashCode();
        return retval;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Private Members.
    // ///////////////////////////////////////////////////////////////////////////

    private final BonusDevice bonusDevice;
    private final EgmId egmId;

}
