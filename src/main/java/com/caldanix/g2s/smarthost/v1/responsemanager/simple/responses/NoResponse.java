/*
 * Response rule tagged no-response whose apply step returns an ApplyResult built from the command
 * alone, with no error attached and no change made to the command. Constructors fill in "G2S_all"
 * for a missing event code, false for forward and DeviceId.ALL_DEVICES for the device, ending in
 * the private five-argument form that calls ResponseSkeleton. Equality requires another NoResponse
 * and then defers to the parent, and the hash is derived only from the parent's hash.
 */
package com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses;

import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ApplyResult;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import org.w3c.dom.Element;

public final class NoResponse extends ResponseSkeleton {

   public static final String ELEMENT_NAME = "no-response";

   /**
    * Private, so a NoResponse built from arguments always covers all devices.
    */
   private NoResponse(final DeviceClass deviceClass, final DeviceId deviceId, final String commandName, final String eventCode, boolean forward) {
      super(ELEMENT_NAME, deviceClass, deviceId, commandName, eventCode, forward);
   }

   public NoResponse(final DeviceClass deviceClass, final String commandName) {
      this(deviceClass, commandName, "G2S_all");
   }

   public NoResponse(final DeviceClass deviceClass, final String commandName, final String eventCode) {
      this(deviceClass, commandName, eventCode, false);
   }

   public NoResponse(Element root) {
      super(root);
   }

   public NoResponse(final DeviceClass deviceClass, final String commandName, final String eventCode, boolean forward) {
      this(deviceClass, DeviceId.ALL_DEVICES, commandName, eventCode, forward);
   }

   @Override
   public boolean equals(final Object obj) {
      if (obj == null) {
         return false;
      }
      if (obj == this) {
         return true;
      }
      if (!(obj instanceof NoResponse)) {
         return false;
      }
      return super.equals(obj);
   }

   @Override
   public int hashCode() {
      // Example: a parent hash of 5 gives 17*37+5 = 634; int overflow wraps silently.
      int retval = 17;

      retval = retval * 37 + super.hashCode();

      return retval;
   }

   @Override
   public String toDisplayable() {
      return "No Response: " + super.toDisplayable();
   }

   @Override
   public String toNaturalString() {
      return "No Response";
   }

   @Override
   public String toString() {
      return "NoResponse( " + super.toString() + " )";
   }

   @Override
   protected ApplyResult doApply(AbstractG2SCommand command) {
      return new ApplyResult(command);
   }

}
