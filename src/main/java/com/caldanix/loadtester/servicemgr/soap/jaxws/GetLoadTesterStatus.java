/*
 * Binds the getLoadTesterStatus element, whose sole child is a long id. JAXB uses field access, so
 * the accessors play no part in marshalling.
 */
package com.caldanix.loadtester.servicemgr.soap.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getLoadTesterStatus", namespace = "http://soap.servicemgr.loadtester.caldanix.com/", propOrder = {
    "loadTesterId"
})
@XmlRootElement(name = "getLoadTesterStatus", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class GetLoadTesterStatus {

    // Unqualified child element. Since long is primitive, a missing element unmarshals to 0 and
    // looks the same as an explicit 0.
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
