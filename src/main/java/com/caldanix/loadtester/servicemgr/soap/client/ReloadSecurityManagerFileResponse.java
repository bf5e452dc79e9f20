package com.caldanix.loadtester.servicemgr.soap.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for reloadSecurityManagerFileResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="reloadSecurityManagerFileResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="apiResult" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reloadSecurityManagerFileResponse", propOrder = {
    "_return"
})
public class ReloadSecurityManagerFileResponse {

    // Named _return because return is a Java keyword; it maps back to the "return" element.
    @XmlElement(name = "return")
    protected ApiResult _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link ApiResult }
     *     
     */
    public ApiResult getReturn() {
        // Null when the server sends no result, so check before reading the outcome.
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link ApiResult }
     *     
     */
    public void setReturn(ApiResult value) {
        // Null omits the optional return element when marshalled.
        this._return = value;
    }

}
