/*
 * JAXB wrapper for the getStatusResponse element, holding one LoadTesterStatus as its return
 * child, which JAXB fills on unmarshalling and reads on marshalling.
 */
package com.caldanix.loadtester.soap.jaxws;

import com.caldanix.loadtester.soap.LoadTesterStatus;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "getStatusResponse", namespace = "http://soap.loadtester.caldanix.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getStatusResponse", namespace = "http://soap.loadtester.caldanix.com/")
public class GetStatusResponse {

    /**
     * Named _return because return is a Java keyword; the empty namespace leaves the child
     * unqualified, and a null value omits it.
     */
    @XmlElement(name = "return", namespace = "")
    private LoadTesterStatus _return;

    /**
     * Under FIELD access, JAXB reads the field directly and bypasses these accessors.
     */
    public LoadTesterStatus getReturn() {
        return this._return;
    }

    public void setReturn(LoadTesterStatus _return) {
        this._return = _return;
    }

}
