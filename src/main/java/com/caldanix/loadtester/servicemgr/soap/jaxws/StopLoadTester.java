/*
 * Maps the stopLoadTester XML element to an object carrying a single load tester id, with JAXB
 * accessing the field directly.
 */
package com.caldanix.loadtester.servicemgr.soap.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "stopLoadTester", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
@XmlRootElement(name = "stopLoadTester", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class StopLoadTester {

	/**
	 * Unqualified child element; the primitive long defaults to 0 if the element is missing from
	 * the XML.
	 */
	@XmlElement(name = "loadTesterId", namespace = "")
    private long loadTesterId;

    public long getLoadTesterId() {
        return this.loadTesterId;
    }
    public void setLoadTesterId(long loadTesterId) {
        this.loadTesterId = loadTesterId;
    }

}
