/*
 * Message-bus event announcing that an EGM has started; besides the id and fixed name given to
 * AbstractMBEvent, it exposes the EGM's remote URL and schema version text for subscribers.
 */
package com.caldanix.g2s.smarthost.v1.platform.mbevents;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import uber.prime.utils.ValidateUtils;

public final class SmartHostEgmStartedMBEvent extends AbstractMBEvent {
    private final CoreSmartHostEgm egm;

    public SmartHostEgmStartedMBEvent(final CoreSmartHostEgm egm) {
        super(egm.getEgmId(), "SmartHostEgmStartedMBEvent");
        this.egm = egm;
    }

    public CoreSmartHostEgm getEgm() {
        return this.egm;
    }

    public EgmId getEgmId() {
        return this.egm.getEgmId();
    }

    public String getEgmUrl() {
        // Each link of the egm, comms manager, comms device and URL chain is passed to
        // ValidateUtils.notNull in that order before the URL is returned, and the chain is walked
        // again to produce the return value.
        ValidateUtils.notNull(egm);
        ValidateUtils.notNull(egm.getCommsManager());
        ValidateUtils.notNull(egm.getCommsManager().getCommsDevice());
        ValidateUtils.notNull(egm.getCommsManager().getCommsDevice().getRemoteUrl());

        return egm.getCommsManager().getCommsDevice().getRemoteUrl();
    }

    public String getSchemaVersion() {
        return this.egm.getSchemaVersion().getSchemaVersionAsString();
    }

    public String toDisplayable() {
        return "SmartHostEgmStartedMBEvent";
    }

    public String toString() {
        return "SmartHostEgmStartedMBEvent( " + super.toString() + ", egm=" + egm.toDisplayable() + " )";
    }
}
