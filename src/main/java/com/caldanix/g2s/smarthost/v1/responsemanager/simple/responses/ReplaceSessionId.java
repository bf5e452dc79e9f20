/*
 * Response rule tagged replace-session-id that overwrites a matched command's session id with a
 * fixed value and returns an ApplyResult built with no arguments. It changes the command in place
 * rather than answering it. The value comes from the arguments, or from the replacement-session-id
 * attribute when the rule is rebuilt from XML, and populateXml writes that same attribute back.
 * Rules built from arguments always target DeviceId.ALL_DEVICES.
 */
package com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses;

import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ApplyResult;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.W3CUtils;

public final class ReplaceSessionId extends ResponseSkeleton {

   public static final String ELEMENT_NAME = "replace-session-id";

   private final long replacementSessionId;

   public ReplaceSessionId(DeviceClass deviceClass, String commandName, String eventCode, long replacementSessionId) {
      this(deviceClass, commandName, eventCode, replacementSessionId, false);
   }

   public ReplaceSessionId(DeviceClass deviceClass, String commandName, String eventCode, long replacementSessionId, boolean forward) {
      super(ELEMENT_NAME, deviceClass, DeviceId.ALL_DEVICES, commandName, eventCode, forward);
      this.replacementSessionId = replacementSessionId;
   }

   public ReplaceSessionId(Element root) {
      super(root);
      // Passes 0L as the default value to getAttribute for an element without the attribute.
      replacementSessionId = W3CUtils.getAttribute(root, "replacement-session-id", 0L);
   }

   @Override
   public boolean equals(final Object obj) {
      if (obj == null) {
         return false;
      }
      if (obj == this) {
         return true;
      }
      if (!(obj instanceof ReplaceSessionId)) {
         return false;
      }
      return super.equals(obj);
   }

   @Override
   public int hashCode() {
      int retval = 17;

      retval = retval * 37 + super.hashCode();

      return retval;
   }

   @Override
   public String toDisplayable() {
      // Shows only the replacement id, e.g. 4021 gives "Replace Session ID: 4021".
      return "Replace Session ID: " + replacementSessionId;
   }

   @Override
   public String toNaturalString() {
      return "Replace Session ID: " + replacementSessionId;
   }

   @Override
   public String toString() {
      return "ReplaceSessionId( " + super.toString() + ", replacementSessionId=" + replacementSessionId + " )";
   }

   @Override
   protected ApplyResult doApply(AbstractG2SCommand command) {
      // Mutates the caller's command before returning; the result is built with no arguments.
      command.setSessionId(replacementSessionId);
      return new ApplyResult();
   }

   @Override
   protected void populateXml(XmlContentBuilder.XElement newElement) {
      newElement.addAttribute("replacement-session-id", replacementSessionId);
   }

}
