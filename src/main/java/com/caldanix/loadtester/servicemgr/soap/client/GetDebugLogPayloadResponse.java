package com.caldanix.loadtester.servicemgr.soap.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getDebugLogPayloadResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="getDebugLogPayloadResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="fileTransferData" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getDebugLogPayloadResponse", propOrder = {
    "_return"
})
public class GetDebugLogPayloadResponse {

    // Named _return because return is a Java keyword; serialised as the "return" element.
    @XmlElement(name = "return")
    protected FileTransferData _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link FileTransferData }
     *     
     */
    public FileTransferData getReturn() {
        // Null when the response has no payload element, so check before use.
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link FileTransferData }
     *     
     */
    public void setReturn(FileTransferData value) {
        // Null omits the optional return element when marshalled.
        this._return = value;
    }

}
