package com.caldanix.loadtester.servicemgr.soap.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getLoadTesterStatusResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="getLoadTesterStatusResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="loadTesterStatus" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getLoadTesterStatusResponse", propOrder = {
    "_return"
})
public class GetLoadTesterStatusResponse {

    // Named _return because return is reserved; mapped to the "return" element.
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
        // Null when no status is returned for the requested id.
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
        // Null omits the optional element.
        this._return = value;
    }

}
