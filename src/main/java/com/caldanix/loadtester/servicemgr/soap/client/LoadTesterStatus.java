package com.caldanix.loadtester.servicemgr.soap.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for loadTesterStatus complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="loadTesterStatus">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="loadTesterId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="status" type="status" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "loadTesterStatus", propOrder = {
    "loadTesterId",
    "status"
})
public class LoadTesterStatus {

    // Required element kept as a primitive, so it defaults to 0 if absent on unmarshalling.
    protected long loadTesterId;
    // Optional; null means the status element was missing, so check before use.
    protected Status status;

    /**
     * Gets the value of the loadTesterId property.
     * 
     */
    public long getLoadTesterId() {
        // Returns 0 when the id was never set or was missing from the XML.
        return loadTesterId;
    }

    /**
     * Sets the value of the loadTesterId property.
     * 
     */
    public void setLoadTesterId(long value) {
        this.loadTesterId = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link Status }
     *     
     */
    public Status getStatus() {
        // May return null because the status element has minOccurs="0".
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link Status }
     *     
     */
    public void setStatus(Status value) {
        // Null omits the status element when marshalled.
        this.status = value;
    }

}
