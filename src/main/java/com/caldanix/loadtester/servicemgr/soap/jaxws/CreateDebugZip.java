/*
 * Maps the createDebugZip XML element in the service namespace to a bean that holds one long id.
 * With field access, JAXB reads and writes the private field directly, so the getter and setter
 * exist only for Java callers.
 */
package com.caldanix.loadtester.servicemgr.soap.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for the createDebugZip operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createDebugZip", namespace = "http://soap.servicemgr.loadtester.caldanix.com/", propOrder = {
    "loadTesterId"
})
@XmlRootElement(name = "createDebugZip", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class CreateDebugZip {

    // The empty namespace leaves this child unqualified while its parent is namespaced. If the
    // element is missing on unmarshal, the primitive keeps its default of 0.
    @XmlElement(name = "loadTesterId", namespace = "")
    private long loadTesterId;

    /**
     * 
     * @return
     *     returns long
     */
    public long getLoadTesterId() {
        return this.loadTesterId;
    }

    /**
     * 
     * @param loadTesterId
     *     the value for the loadTesterId property
     */
    public void setLoadTesterId(long loadTesterId) {
        this.loadTesterId = loadTesterId;
    }

}
