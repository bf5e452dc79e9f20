/*
 * Wraps one ApiResult in the pauseLoadTesterResponse element. With field access, JAXB bypasses the
 * getter and setter, which simply pass the value through.
 */
package com.caldanix.loadtester.servicemgr.soap.jaxws;

import com.caldanix.loadtester.core.types.ApiResult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pauseLoadTesterResponse", namespace = "http://soap.servicemgr.loadtester.caldanix.com/", propOrder = {
    "_return"
})
@XmlRootElement(name = "pauseLoadTesterResponse", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class PauseLoadTesterResponse {

    // Marshalled as an unqualified return child, with the underscore added because return is
    // reserved. Left null if missing on input.
    @XmlElement(name = "return", namespace = "")
    private ApiResult _return;

    /**
     * 
     * @return
     *     returns ApiResult
     */
    public ApiResult getReturn() {
        return this._return;
    }

    /**
     * 
     * @param _return
     *     the value for the _return property
     */
    public void setReturn(ApiResult _return) {
        this._return = _return;
    }

}
