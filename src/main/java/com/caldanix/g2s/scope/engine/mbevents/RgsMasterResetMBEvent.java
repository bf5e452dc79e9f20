/*
 * Message-bus event that is tied to no EGM: it is built with EgmId.UNDEFINED and the fixed name
 * "RgsMasterResetMBEvent", and that same name is its display form.
 */
package com.caldanix.g2s.scope.engine.mbevents;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

public class RgsMasterResetMBEvent extends AbstractMBEvent {

  public RgsMasterResetMBEvent() {
    super(EgmId.UNDEFINED, "RgsMasterResetMBEvent");
  }

  public String toDisplayable() {
    return "RgsMasterResetMBEvent";
  }

  @Override
  public String toString() {
    // Wraps the superclass string in the event name so log lines show the type.
    return "RgsMasterResetMBEvent( " + super.toString() + " )";
  }
}
