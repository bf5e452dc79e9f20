/*
 * Message-bus event, posted on the meta message bus under the name
 * MysteryServiceConfigUpdatedEvent. It carries a new mystery update interval as an int and the
 * multicast flag. Both values are fixed at construction and can only be read back through the
 * getters.
 */
package com.caldanix.g2s.smarthost.v1.services.mystery.mbevents;

import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

public class MysteryServiceConfigUpdatedMBEvent extends AbstractMBEvent {

   private final int mysteryUpdateInteral;
   private final boolean useMulticast;

   public MysteryServiceConfigUpdatedMBEvent(int mysteryUpdateInterval, boolean useMulticast) {
      super(MessageBusFactoryImpl.META_MESSAGE_BUS, "MysteryServiceConfigUpdatedEvent");

      this.mysteryUpdateInteral = mysteryUpdateInterval;
      this.useMulticast = useMulticast;
   }

   public int getMysteryUpdateInterval() {
      return mysteryUpdateInteral;
   }

   public boolean isUseMulticast() {
      return useMulticast;
   }

   public String toDisplayable() {
      return "MysteryServiceConfigUpdatedEvent";
   }

   @Override
   public String toString() {
      return "MysteryServiceConfigUpdatedEvent( value=" + mysteryUpdateInteral + " )";
   }

}
