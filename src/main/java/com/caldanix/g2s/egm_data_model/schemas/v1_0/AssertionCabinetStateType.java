/*
 * Assertion with two optional attributes, device-id and expected-state. Both are boxed, so absence
 * stays null in the bound fields, and defaults are applied only by the getters.
 */
package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Assertion-CabinetStateType")
public class AssertionCabinetStateType
    extends AbstractAssertionType
{

    @XmlAttribute(name = "device-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer deviceId;
    @XmlAttribute(name = "expected-state", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Boolean expectedState;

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

    /**
     * Defaults to true: an element without expected-state reads as true. expected-state="false"
     * gives false, and setting null brings the default back.
     */
    public boolean isExpectedState() {
        if (expectedState == null) {
            return true;
        } else {
            return expectedState;
        }
    }

    public void setExpectedState(Boolean value) {
        this.expectedState = value;
    }

}
