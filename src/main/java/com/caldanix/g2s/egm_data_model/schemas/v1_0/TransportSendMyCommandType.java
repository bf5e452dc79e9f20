package com.caldanix.g2s.egm_data_model.schemas.v1_0;

import com.caldanix.tiger.core.schemas.v1_0.AbstractVerbType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Send a G2S command to the server by specifying the child of the "a" element. Normally the command schema uses a "choice group" to distinguish between the different commands sent to the server - however this will not work for generic messages. This is because the "choice group" would have to specify all the possible command which we cannot do since all the commands are not defined in our data model. So we use xsd:any instead - meaning that the validation will only take place at runtime and that IDE autocomplete/"Intellisense" will not work.
 * 
 * <p>Java class for Transport.SendMyCommandType complex type.
 * 
 * <pre>
 * &lt;complexType name="Transport.SendMyCommandType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.caldanix.com/tiger/core/schemas/v1.0.0/}AbstractVerbType">
 *       &lt;sequence>
 *         &lt;any processContents='lax'/>
 *       &lt;/sequence>
 *       &lt;attribute name="device-id" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="device-class" use="required" type="{http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/}DeviceClassBaseType" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Transport.SendMyCommandType", propOrder = {
    "any"
})
public class TransportSendMyCommandType
    extends AbstractVerbType
{

    // Lax handling binds known child elements to their JAXB classes and keeps unknown ones as DOM
    // elements, so the runtime type of any varies.
    @XmlAnyElement(lax = true)
    protected Object any;
    // Boxed so a missing attribute can be told apart from a given number.
    @XmlAttribute(name = "device-id", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/")
    protected Integer deviceId;
    // Required by the schema but can still be null after unvalidated unmarshalling.
    @XmlAttribute(name = "device-class", namespace = "http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/", required = true)
    protected DeviceClassBaseType deviceClass;

    /**
     * Gets the value of the any property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getAny() {
        // May be a bound JAXB object, a DOM Element, or null when no child was given.
        return any;
    }

    /**
     * Sets the value of the any property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setAny(Object value) {
        this.any = value;
    }

    /**
     * Gets the value of the deviceId property.
     * 
     */
    public int getDeviceId() {
        // When the attribute is absent the getter returns -2, which callers must not mistake for a
        // real device id.
        if (deviceId == null) {
            // Hard-coded fallback; it is not the schema default, since the schema gives none for
            // device-id.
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
        // Null clears the value so the getter falls back to -2.
        this.deviceId = value;
    }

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

}
