/*
 * Message-bus event announcing that an EGM's comms device was disabled; it hands the EGM's id and
 * a fixed event name to AbstractMBEvent and keeps the EGM for subscribers.
 */
package com.caldanix.g2s.smarthost.v1.platform.mbevents;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

public class SmartHostEgmCommsDisabledMBEvent extends AbstractMBEvent {
    private final CoreSmartHostEgm egm;

    public SmartHostEgmCommsDisabledMBEvent(final CoreSmartHostEgm egm) {
        // The id is read from egm before the field is set, so a null egm fails in this call.
        super(egm.getEgmId(), "SmartHostEgmCommsDisabledMBEvent");
        this.egm = egm;
    }

    public CoreSmartHostEgm getEgm() {
        return this.egm;
    }

    public EgmId getEgmId() {
        return this.egm.getEgmId();
    }

    public String toDisplayable() {
        return "SmartHostEgmCommsDisabledMBEvent";
    }

    public String toString() {
        return "SmartHostEgmCommsDisabledMBEvent( " + super.toString() + ", egm=" + egm.toDisplayable() + " )";
    }
}
