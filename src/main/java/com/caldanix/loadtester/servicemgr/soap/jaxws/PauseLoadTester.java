/*
 * Binds the pauseLoadTester element, which holds only a long id as its single child. JAXB reads
 * and writes the field itself.
 */
package com.caldanix.loadtester.servicemgr.soap.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pauseLoadTester", namespace = "http://soap.servicemgr.loadtester.caldanix.com/", propOrder = {
    "loadTesterId"
})
@XmlRootElement(name = "pauseLoadTester", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class PauseLoadTester {

    // The empty namespace makes this child unqualified. An absent element leaves the primitive at
    // 0, which cannot be told apart from a real id of 0.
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
