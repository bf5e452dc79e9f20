/*
 * Error response tagged message-error; everything except the element name and text prefixes is
 * inherited from ResponseError. Constructors without a device use DeviceId.ALL_DEVICES, those
 * without an event code use "G2S_all", and those without a forward flag use false. The
 * seven-argument constructor is public here, so callers can set device, event code and forward
 * together.
 */
package com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import org.w3c.dom.Element;

public final class MessageError extends ResponseError {

   public static final String ELEMENT_NAME = "message-error";

   public MessageError(final DeviceClass deviceClass, final DeviceId deviceId, final String commandName, final String eventCode, final String errorCode,
                       final String errorText, boolean forward) {
      super(ELEMENT_NAME, deviceClass, deviceId, commandName, eventCode, errorCode, errorText, forward);
   }

   public MessageError(final DeviceClass deviceClass, final String commandName, final String eventCode, final String errorCode, final String errorText) {
      this(deviceClass, DeviceId.ALL_DEVICES, commandName, eventCode, errorCode, errorText, false);
   }

   public MessageError(Element root) {
      super(root);
   }

   /**
    * Skips the local chain and lets ResponseError default the event code to "G2S_all" and forward
    * to false.
    */
   public MessageError(final DeviceClass deviceClass, final DeviceId deviceId, final String commandName, final String errorCode,
                       final String errorText) {
      super(ELEMENT_NAME, deviceClass, deviceId, commandName, errorCode, errorText);
   }

   public MessageError(final DeviceClass deviceClass, final DeviceId deviceId, final String commandName, final String eventCode, final String errorCode,
                       final String errorText) {
      this(deviceClass, deviceId, commandName, eventCode, errorCode, errorText, false);
   }

   /**
    * Chains to the five-argument form with event code "G2S_all", which then fixes the device to
    * ALL_DEVICES and forward to false.
    */
   public MessageError(final DeviceClass deviceClass, final String commandName, final String errorCode, final String errorText) {
      this(deviceClass, commandName, "G2S_all", errorCode, errorText);
   }

   public MessageError(final DeviceClass deviceClass, final String commandName, final String eventCode, final String errorCode, final String errorText, boolean forward) {
      this(deviceClass, DeviceId.ALL_DEVICES, commandName, eventCode, errorCode, errorText, forward);
   }

   @Override
   public String toDisplayable() {
      return "Message Error: " + super.toDisplayable();
   }

   @Override
   public String toNaturalString() {
      // Example: code M1 gives "Message Error: M1"; the error text is left out.
      return "Message Error: " + getErrorCode();
   }

   @Override
   public String toString() {
      return "MessageError( " + super.toString() + " )";
   }
}
