/*
 * Assertion with an optional device-id, which reads as -2 when missing, and a required
 * device-class attribute of type DeviceClassBaseType. Both are namespace-qualified attributes
 * bound through the fields.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Assertion-DeviceEnabledType")
public class AssertionDeviceEnabledType
    extends AbstractAssertionType
{

    @XmlAttribute(name = "device-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer deviceId;
    /**
     * Unlike device-id, this attribute has no read-time default. getDeviceClass returns null when
     * the XML omits it, even though the attribute is marked required.
     */
    @XmlAttribute(name = "device-class", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected DeviceClassBaseType deviceClass;

    /**
     * Returns -2 when device-id is absent or set to null; otherwise it returns the given number.
     */
    public int getDeviceId() {
        if (deviceId == null) {
            return -2;
        } else {
            return deviceId;
        }
    }
    public void setDeviceId(Integer value) {
        this.deviceId = value;
    }

    public DeviceClassBaseType getDeviceClass() {
        return deviceClass;
    }

    public void setDeviceClass(DeviceClassBaseType value) {
        this.deviceClass = value;
    }

}
