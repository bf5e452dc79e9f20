package com.caldanix.loadtester.servicemgr.soap.client;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for transferKeystore complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="transferKeystore">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="clientStore" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
 *         &lt;element name="trustedStore" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "transferKeystore", propOrder = {
    "clientStore",
    "trustedStore"
})
public class TransferKeystore {

    // The field is wrapped in JAXBElement so that an absent element (a null field) can be told
    // apart from an element that is present but empty.
    @XmlElementRef(name = "clientStore", type = JAXBElement.class)
    protected JAXBElement<byte[]> clientStore;
    // This uses the same wrapping as clientStore. The name must match an element declared in
    // ObjectFactory for the reference to resolve.
    @XmlElementRef(name = "trustedStore", type = JAXBElement.class)
    protected JAXBElement<byte[]> trustedStore;

    /**
     * Gets the value of the clientStore property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link byte[]}{@code >}
     *     
     */
    public JAXBElement<byte[]> getClientStore() {
        // A null result means the element was absent. A non-null wrapper can still hold an empty
        // or nil value.
        return clientStore;
    }

    /**
     * Sets the value of the clientStore property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link byte[]}{@code >}
     *     
     */
    public void setClientStore(JAXBElement<byte[]> value) {
        // Build the value through ObjectFactory so that the element name and namespace match the
        // schema. Passing null omits the element.
        this.clientStore = value;
    }

    /**
     * Gets the value of the trustedStore property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link byte[]}{@code >}
     *     
     */
    public JAXBElement<byte[]> getTrustedStore() {
        // A null result means that trustedStore was not sent.
        return trustedStore;
    }

    /**
     * Sets the value of the trustedStore property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link byte[]}{@code >}
     *     
     */
    public void setTrustedStore(JAXBElement<byte[]> value) {
        // Passing null leaves trustedStore out of the request entirely.
        this.trustedStore = value;
    }

}
