/*
 * Immutable meta-bus event named ResponseManagerSetActiveEvent that carries a single configuration
 * name. The name is stored as passed and returned unchanged by
 * getSetActiveResponseConfigureFileName, and the display text is constant and leaves the name out.
 */
package com.caldanix.g2s.smarthost.v1.responsemanager.simple.mbevents;

import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

public final class ResponseManagerSetActiveMBEvent extends AbstractMBEvent {

   private final String responseConfigureFileName;

   public ResponseManagerSetActiveMBEvent(String responseConfigureName) {
      super(MessageBusFactoryImpl.META_MESSAGE_BUS, "ResponseManagerSetActiveEvent");

      responseConfigureFileName = responseConfigureName;
   }

   public String getSetActiveResponseConfigureFileName() {
      return this.responseConfigureFileName;
   }

   public String toDisplayable() {
      return "ResponseManagerSetActiveEvent";
   }

}
