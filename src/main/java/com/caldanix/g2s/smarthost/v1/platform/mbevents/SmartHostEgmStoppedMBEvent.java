/*
 * Message-bus event announcing that an EGM has stopped, passing its id and a fixed name to
 * AbstractMBEvent and keeping the EGM for subscribers.
 */
package com.caldanix.g2s.smarthost.v1.platform.mbevents;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

public class SmartHostEgmStoppedMBEvent extends AbstractMBEvent {
    private final CoreSmartHostEgm egm;

    public SmartHostEgmStoppedMBEvent(final CoreSmartHostEgm egm) {
        // A null egm fails here, before the field is assigned; no getEgmId is declared, so the id
        // goes only to the superclass.
        super(egm.getEgmId(), "SmartHostEgmStoppedMBEvent");
        this.egm = egm;
    }

    public CoreSmartHostEgm getEgm() {
        return egm;
    }

    public String toDisplayable() {
        return "SmartHostEgmStoppedMBEvent";
    }

    public String toString() {
        return "SmartHostEgmStoppedMBEvent( " + super.toString() + ", egm=" + egm.toDisplayable() + " )";
    }
}
