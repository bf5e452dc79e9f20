/*
 * Represents the acknowledgement of a set-service-provider request, carrying the same two fields
 * as the request type: device class and service-provider flag. It is built from command
 * parameters, from a received message's command node, or through Builder. attachCommandAttributes
 * writes deviceClass, then serviceProvider, onto the command element. Parsing falls back to an
 * empty device-class string and a flag of true when attributes are missing, and Builder also
 * starts the flag at true, so the field is true unless a source sets it otherwise.
 */
package com.caldanix.gsa.s2s.commands.g2spassthrough;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.core.types.S2sDeviceClass;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sResponseCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;

@AnnotationGSACommand(summary = G2sPassthroughSetServiceProviderAck.SUMMARY,
        frameKey = "setServiceProviderAck",
        commandTag = "s2s1")
@SuppressWarnings("PMD.ShortClassName")
public final class G2sPassthroughSetServiceProviderAck extends S2sG2sPassthroughCommand
  implements S2sHostCommand, S2sResponseCommand {
  public static final String SUMMARY = "g2sPassthrough.setServiceProviderAck";

  static final String COMMAND_NAME = "setServiceProviderAck";
  static final String COMMAND_TAG = "s2s1";

  private final S2sDeviceClass deviceClass;
  private final boolean serviceProvider;

  /**
   * Resolves schema version and property id for the superclass first, then reads Device Class and
   * Service Provider by their display names. Any failure in the lookup or in getInstance
   * propagates as an exception.
   */
  public G2sPassthroughSetServiceProviderAck(final CommandParams params) throws Exception {
    super(COMMAND_NAME,
            S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")),
            S2sPropertyId.getInstance(params.getStringParam("propertyId")));
    deviceClass = S2sDeviceClass.getInstance(params.getStringParam("Device Class"));
    serviceProvider = params.getBooleanParam("Service Provider");
  }

  /**
   * Creates the command from a received message.
   */
  public G2sPassthroughSetServiceProviderAck(final S2sMessage message, final Element classNode,
                                             final Element commandNode) {
    this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
  }

  /**
   * Creates the command from its parsed message nodes.
   */
  public G2sPassthroughSetServiceProviderAck(final S2sSchemaVersion aSchemaVersion, final Element aBodyNode,
                                             final Element classNode,
                                             final Element aCommandNode, final XmlContent aXmlContent) {
    super(COMMAND_NAME, aSchemaVersion, aBodyNode, classNode, aCommandNode, aXmlContent);

    // An absent deviceClass attribute yields the empty string, which is passed to
    // S2sDeviceClass.getInstance unchanged.
    deviceClass = S2sDeviceClass.getInstance(S2sDomUtils.getAttribute(aSchemaVersion, COMMAND_TAG, aCommandNode,
                                                                      "deviceClass", ""));
    // The default argument true is returned for an absent serviceProvider attribute, keeping
    // parsed acks consistent with Builder and the annotation default.
    serviceProvider = S2sDomUtils.getAttribute(aSchemaVersion, COMMAND_TAG, aCommandNode, "serviceProvider", true);
  }

  /**
   * Copies the builder's values at build time, so later calls to the builder's serviceProvider
   * setter do not affect a command already built.
   */
  G2sPassthroughSetServiceProviderAck(final Builder builder) {
    super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
    deviceClass = builder.getDeviceClass();
    serviceProvider = builder.isServiceProvider();
  }

  @Override
  public void attachCommandAttributes(final Element commandElement)
          throws S2sMessageFactory.S2sMessageValidationException {
    // deviceClass must be non-null here, since getValue is called on it. The parse and parameter
    // paths assign getInstance's result, and the builder path assigns whatever the caller passed.
    S2sDomUtils.addAttribute(getSchemaVersion(),
                             COMMAND_TAG,
                             commandElement,
                             "deviceClass",
                             deviceClass.getValue());

    // The trailing true mirrors the default used when reading the attribute back.
    S2sDomUtils.addAttribute(getSchemaVersion(),
                             COMMAND_TAG,
                             commandElement,
                             "serviceProvider",
                             serviceProvider, true);
  }

  @Override
  public String getCommandTag() {
    return COMMAND_TAG;
  }

  @AnnotationPresentation(displayIndex = 1001, name = "Device Class", description = "G2S Device Class.",
                          isEditable = true, defaultValue = "", attributeTag = COMMAND_TAG)
  public S2sDeviceClass getDeviceClass() {
    return deviceClass;
  }

  /**
   * Both getters are annotated as editable with attributeTag s2s1, matching the tag used to read
   * and write the attributes.
   */
  @AnnotationPresentation(displayIndex = 1002, name = "Service Provider",
                          description = "Indicates whether the S2S client should be added or removed as a service provider.",
                          isEditable = true, defaultValue = "true", attributeTag = COMMAND_TAG)
  public boolean isServiceProvider() {
    return serviceProvider;
  }

  // ********************************************************************* //
  /**
   * Class to enable the building up of a new command.
   */
  // ********************************************************************* //
  public static class Builder {
    /**
     * Device class, property id and schema version are fixed per builder, and only the flag can
     * change between builds. One builder can therefore produce acks that differ only in
     * serviceProvider.
     */
    private final S2sDeviceClass deviceClass;
    private final S2sPropertyId propertyId;
    private final S2sSchemaVersion schemaVersion;
    private boolean serviceProvider;

    public Builder(final S2sSchemaVersion aSchemaVersion, final S2sPropertyId aPropertyId,
                   final S2sDeviceClass aDeviceClass) {
      schemaVersion = aSchemaVersion;
      propertyId = aPropertyId;
      deviceClass = aDeviceClass;
      serviceProvider = true;
    }

    public G2sPassthroughSetServiceProviderAck build() {
      return new G2sPassthroughSetServiceProviderAck(this);
    }

    public Builder serviceProvider(final boolean newServiceProvider) {
      serviceProvider = newServiceProvider;
      return this;
    }

    S2sDeviceClass getDeviceClass() {
      return deviceClass;
    }

    S2sPropertyId getPropertyId() {
      return propertyId;
    }

    S2sSchemaVersion getSchemaVersion() {
      return schemaVersion;
    }

    boolean isServiceProvider() {
      return serviceProvider;
    }
  }
}
