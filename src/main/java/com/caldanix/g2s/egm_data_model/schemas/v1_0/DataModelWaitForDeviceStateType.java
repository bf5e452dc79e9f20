package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractCommandVerbType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binds the fields directly, so the getter defaults below apply only to Java callers; an
 * absent attribute stays null in the field and is not written back on marshal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataModel.WaitForDeviceStateType")
public class DataModelWaitForDeviceStateType
        extends AbstractCommandVerbType
{

    /**
     * Required attribute; unlike the optional ones below it has no getter default, so
     * getDeviceClass returns null when unset.
     */
    @XmlAttribute(name = "device-class", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected DeviceClassBaseType deviceClass;
    @XmlAttribute(name = "device-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer deviceId;
    @XmlAttribute(name = "timeout", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer timeout;
    @XmlAttribute(name = "expected-value", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Boolean expectedValue;

    /**
     * Gets the value of the deviceClass property.
     * 
     * @return
     *     possible object is
     *     {@link DeviceClassBaseType }
     *     
     */
    public DeviceClassBaseType getDeviceClass() {
        return deviceClass;
    }

    /**
     * Sets the value of the deviceClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link DeviceClassBaseType }
     *     
     */
    public void setDeviceClass(DeviceClassBaseType value) {
        this.deviceClass = value;
    }

    /**
     * Gets the value of the deviceId property.
     * 
     */
    public int getDeviceId() {
        // An absent device-id reads as -2 here, which is indistinguishable from an explicit -2 in
        // the document.
        if (deviceId == null) {
            return -2;
        } else {
            return deviceId;
        }
    }

    /**
     * Sets the value of the deviceId property.
     * 
     */
    public void setDeviceId(Integer value) {
        this.deviceId = value;
    }

    /**
     * Gets the value of the timeout property.
     * 
     */
    public int getTimeout() {
        // Absent timeout reads as 60000; a caller cannot tell it from an explicit 60000.
        if (timeout == null) {
            return  60000;
        } else {
            return timeout;
        }
    }

    /**
     * Sets the value of the timeout property.
     * 
     */
    public void setTimeout(Integer value) {
        this.timeout = value;
    }

    /**
     * Gets the value of the expectedValue property.
     * 
     */
    public boolean isExpectedValue() {
        // Absent expected-value reads as true.
        if (expectedValue == null) {
            return true;
        } else {
            return expectedValue;
        }
    }

    /**
     * Sets the value of the expectedValue property.
     * 
     */
    public void setExpectedValue(Boolean value) {
        this.expectedValue = value;
    }

}
