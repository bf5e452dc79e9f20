/*
 * Holds a single LoadTesterStatus sent back in the getLoadTesterStatusResponse element. JAXB binds
 * the field directly.
 */
package com.caldanix.loadtester.servicemgr.soap.jaxws;

import com.caldanix.loadtester.soap.LoadTesterStatus;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getLoadTesterStatusResponse", namespace = "http://soap.servicemgr.loadtester.caldanix.com/", propOrder = {
    "_return"
})
@XmlRootElement(name = "getLoadTesterStatusResponse", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class GetLoadTesterStatusResponse {

    // Unlike the array in the all-testers response, this element is not nillable, so a null value
    // is simply omitted. On input, an absent element leaves the field null.
    @XmlElement(name = "return", namespace = "")
    private LoadTesterStatus _return;

    /**
     * 
     * @return
     *     returns LoadTesterStatus
     */
    public LoadTesterStatus getReturn() {
        // Returns the stored object itself, shared with whoever set or unmarshalled it.
        return this._return;
    }

    /**
     * 
     * @param _return
     *     the value for the _return property
     */
    public void setReturn(LoadTesterStatus _return) {
        this._return = _return;
    }

}
