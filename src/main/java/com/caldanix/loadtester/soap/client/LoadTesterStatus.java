package com.caldanix.loadtester.soap.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Elements are written in the order loadTesterId then status.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "loadTesterStatus", propOrder = {
    "loadTesterId",
    "status"
})
public class LoadTesterStatus {

    // A primitive long, so an absent element leaves it at 0 instead of null.
    protected long loadTesterId;
    // Null when the response carries no status element.
    protected Status status;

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
        this.status = value;
    }

}
