/*
 * Immutable implementation of a client entry that can be created four ways: copied from another
 * entry, parsed from named command parameters, read from attributes of a DOM element, or assembled
 * by the nested Builder. attachAttributes writes the same five attribute names onto an element
 * that the element constructor reads, so the two stay symmetric. Each getter carries a
 * presentation annotation whose name matches the command parameter key for that field and whose
 * display index orders the fields from 1001 to 1005.
 */
package com.caldanix.gsa.s2s.datasets.g2spassthrough;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.S2sDeviceClass;
import com.caldanix.gsa.s2s.core.types.S2sDeviceId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class ClientItemImpl implements ClientItem {

  /**
   * Tag passed to every attribute read and write in this class and used as attributeTag in the
   * getters' annotations, so all three places must agree.
   */
  private static final String S2S1_TAG = "s2s1";

  private final boolean addDevice;

  private final S2sClientId clientId;

  private final S2sClientType clientType;

  private final S2sDeviceClass deviceClass;

  private final S2sDeviceId deviceId;

  /**
   * Copy constructor that takes each value from the other entry's getters, so any ClientItem
   * implementation can be turned into this fixed form.
   */
  public ClientItemImpl(final ClientItem other) {
    clientType = other.getClientType();
    clientId = other.getClientId();
    deviceClass = other.getDeviceClass();
    deviceId = other.getDeviceId();
    addDevice = other.isAddDevice();
  }

  /**
   * Each key is the same string as the name in the matching getter's presentation annotation, and
   * the two must stay identical letter for letter. Any exception from reading or parsing a
   * parameter propagates to the caller, so no half-built item is returned.
   */
  public ClientItemImpl(final CommandParams params) throws Exception {
    clientType = S2sClientType.getInstance(params.getStringParam("Client Type"));
    clientId = S2sClientId.getInstance(params.getStringParam("Client ID"));
    deviceClass = S2sDeviceClass.getInstance(params.getStringParam("Device Class"));
    deviceId = S2sDeviceId.getInstance(params.getStringParam("Device ID"));
    addDevice = params.getBooleanParam("Add Device");
  }

  /**
   * Every attribute lookup is given its own fallback value, and addDevice falls back to true; the
   * attribute names here must match the ones in attachAttributes.
   */
  public ClientItemImpl(final S2sSchemaVersion schemaVersion, final Element element) {
    clientType = S2sDomUtils.getAttribute(schemaVersion, S2S1_TAG, element, "clientType",
        S2sClientType.ALL);
    clientId = S2sDomUtils.getAttribute(schemaVersion, S2S1_TAG, element, "clientId",
        S2sClientId.DEFAULT);
    deviceClass = S2sDomUtils.getAttribute(schemaVersion, S2S1_TAG, element, "deviceClass",
        S2sDeviceClass.DEFAULT);
    deviceId = S2sDomUtils.getAttribute(schemaVersion, S2S1_TAG, element, "deviceId",
        S2sDeviceId.DEFAULT);
    addDevice = S2sDomUtils.getAttribute(schemaVersion, S2S1_TAG, element, "addDevice", true);
  }

  /**
   * Package-private, so outside code goes through Builder.build to assemble an item from
   * individual values.
   */
  ClientItemImpl(final Builder builder) {
    clientType = builder.getClientType();
    clientId = builder.getClientId();
    deviceClass = builder.getDeviceClass();
    deviceId = builder.getDeviceId();
    addDevice = builder.isAddDevice();
  }

  /**
   * Writes all five fields as attributes on the given element under the s2s1 tag, with no defaults
   * passed, unlike the property-info items; a validation failure from any write ends the method
   * with S2sMessageValidationException.
   */
  public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
      throws S2sMessageFactory.S2sMessageValidationException {
    S2sDomUtils.addAttribute(schemaVersion, S2S1_TAG, dataSetElement, "clientType", clientType);
    S2sDomUtils.addAttribute(schemaVersion, S2S1_TAG, dataSetElement, "clientId", clientId);
    S2sDomUtils.addAttribute(schemaVersion, S2S1_TAG, dataSetElement, "deviceClass", deviceClass);
    S2sDomUtils.addAttribute(schemaVersion, S2S1_TAG, dataSetElement, "deviceId", deviceId);
    S2sDomUtils.addAttribute(schemaVersion, S2S1_TAG, dataSetElement, "addDevice", addDevice);
  }

  /**
   * @see com.caldanix.gsa.s2s.datasets.g2spassthrough.ClientItem#getClientId()
   */
  @AnnotationPresentation(description = "Client ID", name = "Client ID", isEditable = true, defaultValue = "RBG_1234", attributeTag = S2S1_TAG, displayIndex = 1002)
  @Override
  public S2sClientId getClientId() {
    return clientId;
  }

  /**
   * @see com.caldanix.gsa.s2s.datasets.g2spassthrough.ClientItem#getClientType()
   */
  @AnnotationPresentation(description = "Client Type", name = "Client Type", isEditable = true, defaultValue = "S2S_egm", attributeTag = S2S1_TAG, displayIndex = 1001)
  @Override
  public S2sClientType getClientType() {
    return clientType;
  }

  /**
   * @see com.caldanix.gsa.s2s.datasets.g2spassthrough.ClientItem#getDeviceClass()
   */
  @AnnotationPresentation(description = "Device Class", name = "Device Class", isEditable = true, defaultValue = "G2S_all", attributeTag = S2S1_TAG, displayIndex = 1003)
  @Override
  public S2sDeviceClass getDeviceClass() {
    return deviceClass;
  }

  /**
   * @see com.caldanix.gsa.s2s.datasets.g2spassthrough.ClientItem#getDeviceId()
   */
  @AnnotationPresentation(description = "Device ID", name = "Device ID", isEditable = true, defaultValue = "-1", attributeTag = S2S1_TAG, displayIndex = 1004)
  @Override
  public S2sDeviceId getDeviceId() {
    return deviceId;
  }

  /**
   * @see com.caldanix.gsa.s2s.datasets.g2spassthrough.ClientItem#isAddDevice()
   */
  @AnnotationPresentation(description = "Add Device", name = "Add Device", isEditable = true, defaultValue = "true", attributeTag = S2S1_TAG, displayIndex = 1005)
  @Override
  public boolean isAddDevice() {
    return addDevice;
  }

  /**
   * Builds a ClientItemImpl from all of its attributes.
   */
  public static class Builder {

    private final boolean addDevice;

    private final S2sClientId clientId;

    private final S2sClientType clientType;

    private final S2sDeviceClass deviceClass;

    private final S2sDeviceId deviceId;

    /**
     * All five values are required here and none has a default, so build only hands this builder
     * to the package-private constructor.
     */
    public Builder(final S2sClientType clientType, final S2sClientId clientId,
        final S2sDeviceClass deviceClass, final S2sDeviceId deviceId, final boolean addDevice) {
      this.clientType = clientType;
      this.clientId = clientId;
      this.deviceClass = deviceClass;
      this.deviceId = deviceId;
      this.addDevice = addDevice;
    }

    public ClientItemImpl build() {
      return new ClientItemImpl(this);
    }

    /**
     * Package-private getters, read only by the ClientItemImpl constructor that takes a Builder.
     */
    S2sClientId getClientId() {
      return clientId;
    }

    S2sClientType getClientType() {
      return clientType;
    }

    S2sDeviceClass getDeviceClass() {
      return deviceClass;
    }

    S2sDeviceId getDeviceId() {
      return deviceId;
    }

    boolean isAddDevice() {
      return addDevice;
    }
  }

}
