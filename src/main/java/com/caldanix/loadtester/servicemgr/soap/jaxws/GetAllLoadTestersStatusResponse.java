/*
 * Holds an array of LoadTesterStatus returned in the getAllLoadTestersStatusResponse element. JAXB
 * binds the array field directly.
 */
package com.caldanix.loadtester.servicemgr.soap.jaxws;

import com.caldanix.loadtester.soap.LoadTesterStatus;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAllLoadTestersStatusResponse", namespace = "http://soap.servicemgr.loadtester.caldanix.com/", propOrder = {
    "_return"
})
@XmlRootElement(name = "getAllLoadTestersStatusResponse", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class GetAllLoadTestersStatusResponse {

    // Each array entry becomes its own repeated return element, with no enclosing list element.
    // Because of nillable, a null entry is written as an xsi:nil element instead of being dropped.
    // With no return elements on input, the field can be null rather than an empty array.
    @XmlElement(name = "return", namespace = "", nillable = true)
    private LoadTesterStatus[] _return;

    /**
     * 
     * @return
     *     returns LoadTesterStatus[]
     */
    public LoadTesterStatus[] getReturn() {
        // Returns the held array itself, so changes the caller makes to its entries show in this
        // object.
        return this._return;
    }

    /**
     * 
     * @param _return
     *     the value for the _return property
     */
    public void setReturn(LoadTesterStatus[] _return) {
        this._return = _return;
    }

}
