package com.caldanix.loadtester.servicemgr.soap.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for pauseLoadTester complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="pauseLoadTester">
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
@XmlType(name = "pauseLoadTester", propOrder = {
    "loadTesterId"
})
public class PauseLoadTester {

    // Primitive long: an unset id is sent as 0 because the element is required.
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
        // The value is sent as given, with no range check.
        this.loadTesterId = value;
    }

}
