/*
 * Binds the getDebugLogPayload element, which carries one FileTransferData under a data child
 * instead of a return child. JAXB reads and writes the field directly.
 */
package com.caldanix.loadtester.servicemgr.soap.jaxws;

import com.caldanix.loadtester.core.types.FileTransferData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getDebugLogPayload", namespace = "http://soap.servicemgr.loadtester.caldanix.com/", propOrder = {
    "data"
})
@XmlRootElement(name = "getDebugLogPayload", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class GetDebugLogPayload {

    // The unqualified data element is marshalled from whatever FileTransferData holds. It is left
    // out when null and stays null if absent on input.
    @XmlElement(name = "data", namespace = "")
    private FileTransferData data;

    /**
     * 
     * @return
     *     returns FileTransferData
     */
    public FileTransferData getData() {
        return this.data;
    }

    /**
     * 
     * @param data
     *     the value for the data property
     */
    public void setData(FileTransferData data) {
        this.data = data;
    }

}
