/*
 * Base for the two ways of pushing bonus activity in one cycle. newInstance picks a multicast or a
 * point-to-point sender from the source's current multicast flag. Subclasses implement execute
 * with the protected helpers, which only forward to the source. A new instance is made on each
 * cycle and holds no state beyond the source.
 */
package com.caldanix.g2s.smarthost.v1.services.bonus;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.BonusDevice;

import java.util.Collection;

import uber.prime.logger.LoggerProvider;

public abstract class BonusUpdateSender extends LoggerProvider {

    protected static BonusUpdateSender newInstance(
            final BonusServiceBusinessLogic.BonusServiceBusinessLogicSource source) {
        // The flag is checked on every call, so the choice follows runtime changes to it.
        if (source.isUseMulticast()) {
            return new MtpUpdateSender(source);
        }
        return new PointToPointUpdateSender(source);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Protected Methods.
    // ///////////////////////////////////////////////////////////////////////////

    BonusUpdateSender(final BonusServiceBusinessLogic.BonusServiceBusinessLogicSource source) {
        // The source is itself a ModernLogger; it is passed up to LoggerProvider and also kept for
        // forwarding.
        super(source);
        this.source = source;
    }

    protected Collection<CoreSmartHostEgm> getEgms() {
        return source.getEgms();
    }

    protected HostId getHostId() {
        return source.getHostId();
    }

    protected MulticastId getMulticastId() {
        return source.getMulticastId();
    }

    protected BonusServiceBusinessLogic.BonusServiceBusinessLogicSource getSource() {
        return source;
    }

    protected void sendBonusActivity(final CoreSmartHostEgm egm, final BonusDevice bonusDevice) {
        source.sendBonusActivity(egm, bonusDevice);
    }

    protected void sendBonusActivityMulticast() {
        source.sendBonusActivityMulticast();
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Package Methods.
    // ///////////////////////////////////////////////////////////////////////////

    abstract void execute();

    // ///////////////////////////////////////////////////////////////////////////
    // Private Members.
    // ///////////////////////////////////////////////////////////////////////////

    private final BonusServiceBusinessLogic.BonusServiceBusinessLogicSource source;

}
