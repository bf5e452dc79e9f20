/*
 * Binds the forceStopLoadTester element, whose only content is a long id placed as the sole child
 * by propOrder. JAXB accesses the field directly.
 */
package com.caldanix.loadtester.servicemgr.soap.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "forceStopLoadTester", namespace = "http://soap.servicemgr.loadtester.caldanix.com/", propOrder = {
    "loadTesterId"
})
@XmlRootElement(name = "forceStopLoadTester", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class ForceStopLoadTester {

    // Unqualified child element. Because the type is a primitive long, an absent element cannot be
    // told apart from an id of 0 after unmarshal.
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
