package com.caldanix.loadtester.servicemgr.soap.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getLoadTesterStatus complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="getLoadTesterStatus">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="loadTesterId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getLoadTesterStatus", propOrder = {
    "loadTesterId"
})
public class GetLoadTesterStatus {

    // Primitive long: the required id is always written, and 0 is sent if it is never set.
    protected long loadTesterId;

    /**
     * Gets the value of the loadTesterId property.
     * 
     */
    public long getLoadTesterId() {
        return loadTesterId;
    }

    /**
     * Sets the value of the loadTesterId property.
     * 
     */
    public void setLoadTesterId(long value) {
        // The value is not validated before it is sent.
        this.loadTesterId = value;
    }

}
