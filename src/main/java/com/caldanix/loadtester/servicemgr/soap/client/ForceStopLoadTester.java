package com.caldanix.loadtester.servicemgr.soap.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for forceStopLoadTester complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="forceStopLoadTester">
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
@XmlType(name = "forceStopLoadTester", propOrder = {
    "loadTesterId"
})
public class ForceStopLoadTester {

    // Primitive long: an unset id goes out as 0, never as a missing element, matching the required
    // schema element.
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
        // No validation is done; the value is sent exactly as given.
        this.loadTesterId = value;
    }

}
