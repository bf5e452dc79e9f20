/*
 * Abstract base for responses that answer a matched command with an error code and text.
 * Subclasses pass an element name. Apply returns an ApplyResult holding both the command and this
 * error. populateXml writes error-code and error-text attributes that the Element constructor
 * reads back, so a rule survives a round trip through XML. Constructors default the event code to
 * "G2S_all" and forward to false before reaching ResponseSkeleton.
 */
package com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses;

import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ApplyResult;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public abstract class ResponseError extends ResponseSkeleton {

   private String errorCode;
   private String errorText;

   /**
    * The parent reads the shared fields first; only the two error attributes are read here.
    */
   protected ResponseError(Element root) {
      super(root);
      this.errorCode = W3CUtils.getAttribute(root, "error-code");
      this.errorText = W3CUtils.getAttribute(root, "error-text");
   }

   protected ResponseError(final String elementName, final DeviceClass deviceClass, final DeviceId deviceId, final String commandName,
                           final String errorCode, final String errorText) {
      this(elementName, deviceClass, deviceId, commandName, "G2S_all", errorCode, errorText);
   }

   protected ResponseError(final String elementName, final DeviceClass deviceClass, final DeviceId deviceId, final String commandName,
                           final String eventCode, final String errorCode, final String errorText) {
      this(elementName, deviceClass, deviceId, commandName, eventCode, errorCode, errorText, false);
   }

   protected ResponseError(final String elementName, final DeviceClass deviceClass, final DeviceId deviceId, final String commandName,
                           final String eventCode, final String errorCode, final String errorText, boolean forward) {
      super(elementName, deviceClass, deviceId, commandName, eventCode, forward);
      this.errorCode = errorCode;
      this.errorText = errorText;
   }

   /**
    * Passes itself along so that whoever reads the result can reach this error's code and text.
    */
   @Override
   protected ApplyResult doApply(AbstractG2SCommand command) {
      return new ApplyResult(command, this);
   }

   @Override
   protected void populateXml(final XmlContentBuilder.XElement newElement) {
      newElement.addAttribute("error-code", this.errorCode);
      newElement.addAttribute("error-text", this.errorText);
   }

   @Override
   public boolean equals(final Object obj) {
      if (obj == null) {
         return false;
      }
      if (obj == this) {
         return true;
      }
      if (!(obj instanceof ResponseError)) {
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

   /**
    * Marked as invoked by reflection, so renaming it can break callers that look it up by name.
    */
   @ClassUtil.InvokedByReflection
   public String getErrorCode() {
      return this.errorCode;
   }

   @ClassUtil.InvokedByReflection
   public String getErrorText() {
      return this.errorText;
   }

   /**
    * Always returns null in this class.
    */
   public Element getMessage() {
      return null;
   }

   /**
    * The setters change what the getters return and what populateXml writes next.
    */
   public void setErrorCode(final String errorCode) {
      this.errorCode = errorCode;
   }

   public void setErrorText(final String errorText) {
      this.errorText = errorText;
   }

   protected String toDisplayabe() {
      return "";
   }

   @Override
   public String toString() {
      // Appends only the code, e.g. ", errorCode=E1", after the parent's text.
      return super.toString() + ", errorCode=" + this.errorCode;
   }
}
