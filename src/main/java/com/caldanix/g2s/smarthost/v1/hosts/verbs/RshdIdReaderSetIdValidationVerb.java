/*
 * Represents one script step that sends an ID reader set-ID-validation command to a device, and
 * converts it between an XML element, a live object and a Marlie script verb. The Element
 * constructor reads what toXml writes: the device-id attribute, the shared component and command
 * attributes, and the info's own XML content. That lets a saved step be reloaded. toScript passes
 * the serial number, device, error and permission flags and the info object to a
 * MarlieIdReaderSetIdValidationVerb and appends it to the script.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.idreader.IdReaderSetIdValidationVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.associateddata.idreader.IdReaderSetIdValidationVerbInfoSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.idreader.MarlieIdReaderSetIdValidationVerb;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public final class RshdIdReaderSetIdValidationVerb extends RshdSendCommandVerb {
   public static final String ELEMENT_NAME = "idReader-setIdValidation";
   private final DeviceId deviceId;

   /**
    * Holds the validation settings. Both public constructors wrap their source in the inner
    * IdReaderSetIdValidationVerbInfoImpl, while the copy constructor reuses the source verb's
    * instance.
    */
   private final IdReaderSetIdValidationVerbInfo initiateTransferInfo;

   public RshdIdReaderSetIdValidationVerb(final boolean ignoreError, final String comment,
                                          final DeviceId deviceId,
                                          final IdReaderSetIdValidationVerbInfo initiateTransferInfo,
                                          final boolean ignorePermission) {
      super(ignoreError, comment, ignorePermission);
      this.deviceId = deviceId;
      this.initiateTransferInfo = new IdReaderSetIdValidationVerbInfoImpl(initiateTransferInfo);
   }

   @ClassUtil.NewInstanceConstructor
   public RshdIdReaderSetIdValidationVerb(final Element root) {
      super(ELEMENT_NAME, root);
      // Reads the device-id attribute with 0 as the third argument, the same value toXml passes
      // when writing it, so reading and writing treat the attribute alike.
      this.deviceId = DeviceId.getInstance(W3CUtils.getAttribute(root, "device-id", 0));
      this.initiateTransferInfo = new IdReaderSetIdValidationVerbInfoImpl(root);
   }

   RshdIdReaderSetIdValidationVerb(final RshdIdReaderSetIdValidationVerb verb) {
      super(verb);
      this.deviceId = verb.deviceId;
      // The duplicate shares the original's info object instead of wrapping it again, so both
      // verbs refer to one instance.
      this.initiateTransferInfo = verb.getIdReaderSetIdValidationInfo();
   }

   @Override
   public RshdScriptComponent duplicate() {
      return new RshdIdReaderSetIdValidationVerb(this);
   }

   @ClassUtil.InvokedByReflection
   public DeviceId getDeviceID() {
      return this.deviceId;
   }

   @ClassUtil.InvokedByReflection
   public IdReaderSetIdValidationVerbInfo getIdReaderSetIdValidationInfo() {
      return this.initiateTransferInfo;
   }

   @Override
   public String toDisplayable() {
      return "ID Reader Set ID Validation Request";
   }

   @Override
   public void toScript(final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script,
                        final G2SSchemaVersion schemaVersion, final boolean verbose)
                                                                                    throws Exception {
      final MarlieIdReaderSetIdValidationVerb verb =
                                                    new MarlieIdReaderSetIdValidationVerb(getSerialNumber(),
                                                                                          this.deviceId,
                                                                                          isIgnoreError(),
                                                                                          isIgnorePermission(),
                                                                                          this.initiateTransferInfo);
      // The comment is set in a separate call because the Marlie verb constructor takes no comment
      // argument.
      verb.setComment(getComment());
      script.add(verb);
   }

   @Override
   public String toString() {
      return "RshdIdReaderSetIdValidationVerb: deviceId=" + this.deviceId + " " + super.toString();
   }

   @Override
   public void toXml(final XmlContentBuilder.XElement root) {
      final XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);
      xelement.addAttribute("device-id", this.deviceId.getValue(), 0);

      // The superclass helpers add the component and command attributes. The info then writes its
      // content into the same element, which the Element constructor reads back from root.
      addComponentAttributes(xelement);
      addCommandAttributes(xelement);
      this.initiateTransferInfo.toXML(xelement);
   }

   /**
    * Inner subclass of the skeleton whose two constructors only delegate: one parses the settings
    * from an XML element, and the other builds them from another info object.
    */
   private class IdReaderSetIdValidationVerbInfoImpl extends IdReaderSetIdValidationVerbInfoSkeleton {

      IdReaderSetIdValidationVerbInfoImpl(final Element root) {
         super(root);
      }

      IdReaderSetIdValidationVerbInfoImpl(
                                          final IdReaderSetIdValidationVerbInfo idReaderSetIdValidationVerbInfo) {
         super(idReaderSetIdValidationVerbInfo);
      }

   }
}
