package com.caldanix.loadtester.soap.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper whose single child element is named "return".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getStatusResponse", propOrder = {
    "_return"
})
public class GetStatusResponse {

    // The field is named _return because return is a Java keyword, while the XML element keeps the
    // name "return".
    @XmlElement(name = "return")
    protected LoadTesterStatus _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link LoadTesterStatus }
     *     
     */
    public LoadTesterStatus getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link LoadTesterStatus }
     *     
     */
    public void setReturn(LoadTesterStatus value) {
        this._return = value;
    }

}
