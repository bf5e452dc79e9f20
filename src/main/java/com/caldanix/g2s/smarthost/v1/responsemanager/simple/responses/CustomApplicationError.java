/*
 * Error response tagged custom-application-error; applying, XML output and equality come from
 * ResponseError, and this class sets the element name and prefixes its text forms. Unlike
 * ApplicationError, every constructor here is public. All of them except the Element one end in
 * the seven-argument constructor, which is the only one that calls the parent directly.
 */
package com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import org.w3c.dom.Element;

public final class CustomApplicationError extends ResponseError {

   public static final String ELEMENT_NAME = "custom-application-error";

   /**
    * Defaults the event code to "G2S_all", then the next constructor defaults forward to false.
    */
   public CustomApplicationError(final DeviceClass deviceClass, final DeviceId deviceId, final String commandName, final String errorCode,
                                 final String errorText) {
      this(deviceClass, deviceId, commandName, "G2S_all", errorCode, errorText);
   }

   public CustomApplicationError(final DeviceClass deviceClass, final DeviceId deviceId, final String commandName, final String eventCode,
                                 final String errorCode, final String errorText) {
      this(deviceClass, deviceId, commandName, eventCode, errorCode, errorText, false);
   }

   public CustomApplicationError(final DeviceClass deviceClass, final DeviceId deviceId, final String commandName, final String eventCode,
                                 final String errorCode, final String errorText, boolean forward) {
      super(ELEMENT_NAME, deviceClass, deviceId, commandName, eventCode, errorCode, errorText, forward);
   }

   /**
    * Takes three steps: event code "G2S_all", then forward false, then device ALL_DEVICES.
    */
   public CustomApplicationError(final DeviceClass deviceClass, final String commandName, final String errorCode, final String errorText) {
      this(deviceClass, commandName, "G2S_all", errorCode, errorText);
   }

   public CustomApplicationError(final DeviceClass deviceClass, final String commandName, final String eventCode, final String errorCode,
                                 final String errorText) {
      this(deviceClass, commandName, eventCode, errorCode, errorText, false);
   }

   /**
    * The only device-less form that takes forward; it fixes the device to DeviceId.ALL_DEVICES.
    */
   public CustomApplicationError(final DeviceClass deviceClass, final String commandName, final String eventCode, final String errorCode, final String errorText, boolean forward) {
      this(deviceClass, DeviceId.ALL_DEVICES, commandName, eventCode, errorCode, errorText, forward);
   }

   /**
    * Rebuilds the rule from a parsed element; ResponseError reads the error fields.
    */
   public CustomApplicationError(Element root) {
      super(root);
   }

   @Override
   public String toDisplayable() {
      return "Custom Application Error: " + super.toDisplayable();
   }

   @Override
   public String toNaturalString() {
      // Uses a shorter prefix than toDisplayable: code X7 gives "Custom Error: X7".
      return "Custom Error: " + getErrorCode();
   }

   @Override
   public String toString() {
      return "CustomApplicationError( " + super.toString() + " )";
   }
}
