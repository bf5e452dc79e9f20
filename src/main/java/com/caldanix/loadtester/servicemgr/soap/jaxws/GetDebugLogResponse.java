/*
 * Wraps one FileTransferData in the getDebugLogResponse element. JAXB fills the field straight
 * from the XML on unmarshal and reads it back the same way.
 */
package com.caldanix.loadtester.servicemgr.soap.jaxws;

import com.caldanix.loadtester.core.types.FileTransferData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getDebugLogResponse", namespace = "http://soap.servicemgr.loadtester.caldanix.com/", propOrder = {
    "_return"
})
@XmlRootElement(name = "getDebugLogResponse", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class GetDebugLogResponse {

    // The return child is unqualified, and the Java field is prefixed only because return is
    // reserved. A missing element leaves it null.
    @XmlElement(name = "return", namespace = "")
    private FileTransferData _return;

    /**
     * 
     * @return
     *     returns FileTransferData
     */
    public FileTransferData getReturn() {
        return this._return;
    }

    /**
     * 
     * @param _return
     *     the value for the _return property
     */
    public void setReturn(FileTransferData _return) {
        this._return = _return;
    }

}
