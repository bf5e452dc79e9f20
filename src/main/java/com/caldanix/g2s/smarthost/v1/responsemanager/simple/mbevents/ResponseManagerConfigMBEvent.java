/*
 * Message-bus event posted on the meta bus under the name ResponseManagerConfigEvent. It carries
 * one enabled flag, which is fixed at construction and read back through isEnabled, and its
 * display text is a fixed string that leaves the flag out.
 */
package com.caldanix.g2s.smarthost.v1.responsemanager.simple.mbevents;

import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

public class ResponseManagerConfigMBEvent extends AbstractMBEvent {

   private final boolean enabled;

   public ResponseManagerConfigMBEvent(boolean enabled) {
      super(MessageBusFactoryImpl.META_MESSAGE_BUS, "ResponseManagerConfigEvent");
      this.enabled = enabled;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public String toDisplayable() {
      return "ResonseManagerConfigEvent(  )";
   }
}
