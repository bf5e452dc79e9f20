/*
 * Message-bus event announcing, for one EGM, that TigerScript is stopping; toDisplayable joins the
 * event key and event id with a space.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor.events;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

public class TigerScriptStoppingMBEvent extends AbstractMBEvent {

    public TigerScriptStoppingMBEvent(EgmId egmId) {
        super(egmId, "TigerScriptStopping");
    }

    public String toDisplayable() {
        return getKey() + " " + getEventId();
    }
}
