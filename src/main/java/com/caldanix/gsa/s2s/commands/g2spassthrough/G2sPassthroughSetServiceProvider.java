/*
 * Represents a request that names a G2S device class and a boolean that the annotation describes
 * as adding or removing the S2S client as a service provider; it is answered by the
 * setServiceProviderAck command. Instances come from command parameters, from a received message's
 * command node, or from Builder. attachCommandAttributes writes the two values back as deviceClass
 * and serviceProvider attributes. The flag is true when the attribute is missing on parse and when
 * a builder's serviceProvider setter is never called.
 */
package com.caldanix.gsa.s2s.commands.g2spassthrough;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sDeviceClass;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sRequestCommand;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContent;

@AnnotationGSACommand(summary = G2sPassthroughSetServiceProvider.SUMMARY,
        frameKey = "setServiceProvider",
        commandTag = "s2s1")
@SuppressWarnings("PMD.ShortClassName")
public class G2sPassthroughSetServiceProvider extends S2sG2sPassthroughCommand implements S2sClientCommand,
        S2sRequestCommand {
  /**
   * Pairs this request with its acknowledgement, both by summary string and by class.
   */
  public static final String EXPECTED_RESPONSE = "g2sPassthrough.setServiceProviderAck";
  public static final Class<? extends S2sCommand> EXPECTED_RESPONSE_CLASS = G2sPassthroughSetServiceProviderAck.class;
  public static final String SUMMARY = "g2sPassthrough.setServiceProvider";

  static final String COMMAND_NAME = "setServiceProvider";
  static final String COMMAND_TAG = "s2s1";

  /**
   * attachCommandAttributes calls getValue on this field, so a null device class passed to the
   * builder makes serialization throw NullPointerException.
   */
  private final S2sDeviceClass deviceClass;
  /**
   * Being primitive, the flag cannot be absent once constructed. The parse and builder paths
   * supply true when no value is given, while the parameter path takes getBooleanParam's result.
   */
  private final boolean serviceProvider;

  public G2sPassthroughSetServiceProvider(final CommandParams params) throws Exception {
    super(COMMAND_NAME,
            S2sSchemaVersion.getInstance(params.getStringParam("schemaVersion")),
            S2sPropertyId.getInstance(params.getStringParam("propertyId")));
    deviceClass = S2sDeviceClass.getInstance(params.getStringParam("Device Class"));
    serviceProvider = params.getBooleanParam("Service Provider");
  }

  /**
   * Creates the command from a received message.
   */
  public G2sPassthroughSetServiceProvider(final S2sMessage message, final Element classNode, final Element commandNode) {
    this(message.getSchemaVersion(), message.getBodyNode(), classNode, commandNode, message.getXmlContent());
  }

  /**
   * Creates the command from its parsed message nodes.
   */
  public G2sPassthroughSetServiceProvider(final S2sSchemaVersion aSchemaVersion, final Element aBodyNode, final Element classNode,
                                          final Element aCommandNode, final XmlContent aXmlContent) {
    super(COMMAND_NAME, aSchemaVersion, aBodyNode, classNode, aCommandNode, aXmlContent);

    deviceClass = S2sDeviceClass.getInstance(S2sDomUtils.getAttribute(aSchemaVersion, COMMAND_TAG, aCommandNode,
                                                                      "deviceClass", ""));
    // The boolean overload of getAttribute returns true when the serviceProvider attribute is
    // missing, matching the builder default and the annotation's defaultValue of "true".
    serviceProvider = S2sDomUtils.getAttribute(aSchemaVersion, COMMAND_TAG, aCommandNode, "serviceProvider", true);
  }

  G2sPassthroughSetServiceProvider(final Builder builder) {
    super(COMMAND_NAME, builder.getSchemaVersion(), builder.getPropertyId());
    deviceClass = builder.getDeviceClass();
    serviceProvider = builder.isServiceProvider();
  }

  @Override
  public void attachCommandAttributes(final Element commandElement)
          throws S2sMessageFactory.S2sMessageValidationException {
    // The device class is written first, then the flag. The flag call passes true as an extra
    // argument, the same value used as the default when parsing.
    S2sDomUtils.addAttribute(getSchemaVersion(),
                             COMMAND_TAG,
                             commandElement,
                             "deviceClass",
                             deviceClass.getValue());

    S2sDomUtils.addAttribute(getSchemaVersion(),
                             COMMAND_TAG,
                             commandElement,
                             "serviceProvider",
                             serviceProvider, true);
  }

  @Override
  public String getCommandTag() {
    // Returns the same s2s1 constant as the other commands, referenced through the class name.
    return G2sPassthroughSetServiceProvider.COMMAND_TAG;
  }

  /**
   * Annotation indices 1001 and 1002 place the device class ahead of the flag, and attributeTag
   * ties both to the s2s1 tag.
   */
  @AnnotationPresentation(displayIndex = 1001, name = "Device Class", description = "G2S Device Class.",
                          isEditable = true, defaultValue = "", attributeTag = COMMAND_TAG)
  public S2sDeviceClass getDeviceClass() {
    return deviceClass;
  }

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
    private final S2sDeviceClass deviceClass;
    private final S2sPropertyId propertyId;
    private final S2sSchemaVersion schemaVersion;
    private boolean serviceProvider;

    /**
     * The device class is required and fixed. The flag starts as true and only
     * serviceProvider(boolean) changes it, so build() without that call yields a command whose
     * flag is true.
     */
    public Builder(final S2sSchemaVersion aSchemaVersion, final S2sPropertyId aPropertyId,
                   final S2sDeviceClass aDeviceClass) {
      schemaVersion = aSchemaVersion;
      propertyId = aPropertyId;
      deviceClass = aDeviceClass;
      serviceProvider = true;
    }

    public G2sPassthroughSetServiceProvider build() {
      return new G2sPassthroughSetServiceProvider(this);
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
