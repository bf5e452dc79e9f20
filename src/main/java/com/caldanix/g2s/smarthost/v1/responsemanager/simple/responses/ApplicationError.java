/*
 * Error response tagged application-error that a matched command is answered with. Applying, XML
 * output and equality all come from ResponseError; this class only fixes the element name and
 * prefixes its text forms. Every public constructor except the Element one chains down to
 * ResponseError's full constructor, filling gaps with DeviceId.ALL_DEVICES for the device,
 * "G2S_all" for the event code and false for forward.
 */
package com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import org.w3c.dom.Element;

public final class ApplicationError extends ResponseError {

   public static final String ELEMENT_NAME = "application-error";

   private ApplicationError(final DeviceClass deviceClass, final DeviceId deviceId, final String commandName, final String eventCode,
                            final String errorCode, final String errorText, boolean forward) {
      super(ELEMENT_NAME, deviceClass, deviceId, commandName, eventCode, errorCode, errorText, forward);
   }

   /**
    * Private shortcut that targets every device with forward off, reached only from the
    * four-argument constructor below.
    */
   private ApplicationError(final DeviceClass deviceClass, final String commandName, final String eventCode, final String errorCode,
                            final String errorText) {
      this(deviceClass, DeviceId.ALL_DEVICES, commandName, eventCode, errorCode, errorText, false);
   }

   public ApplicationError(Element root) {
      super(root);
   }

   public ApplicationError(final DeviceClass deviceClass, final DeviceId deviceId, final String commandName,
                           final String errorCode, final String errorText) {
      super(ELEMENT_NAME, deviceClass, deviceId, commandName, errorCode, errorText);
   }

   public ApplicationError(final DeviceClass deviceClass, final DeviceId deviceId, final String commandName, final String eventCode,
                           final String errorCode, final String errorText) {
      this(deviceClass, deviceId, commandName, eventCode, errorCode, errorText, false);
   }

   /**
    * Example: (cls, "cmd", "E1", "txt") yields event code "G2S_all", device ALL_DEVICES and
    * forward false.
    */
   public ApplicationError(final DeviceClass deviceClass, final String commandName, final String errorCode, final String errorText) {
      this(deviceClass, commandName, "G2S_all", errorCode, errorText);
   }

   /**
    * The only public constructor here that sets forward, and it always targets all devices.
    */
   public ApplicationError(final DeviceClass deviceClass, final String commandName, final String eventCode, final String errorCode,
                           final String errorText, boolean forward) {
      this(deviceClass, DeviceId.ALL_DEVICES, commandName, eventCode, errorCode, errorText, forward);
   }

   @Override
   public String toDisplayable() {
      return "Application Error: " + super.toDisplayable();
   }

   @Override
   public String toNaturalString() {
      // Shows the code only, so code E1 gives "Application Error: E1" and the error text is
      // dropped.
      return "Application Error: " + getErrorCode();
   }

   @Override
   public String toString() {
      return "ApplicationError( " + super.toString() + " )";
   }
}
