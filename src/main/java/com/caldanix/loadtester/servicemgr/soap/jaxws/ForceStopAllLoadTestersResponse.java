/*
 * Carries one ApiResult inside the forceStopAllLoadTestersResponse element. JAXB fills and reads
 * the field directly on unmarshal and marshal, and the accessors give Java code the same value.
 */
package com.caldanix.loadtester.servicemgr.soap.jaxws;

import com.caldanix.loadtester.core.types.ApiResult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "forceStopAllLoadTestersResponse", namespace = "http://soap.servicemgr.loadtester.caldanix.com/", propOrder = {
    "_return"
})
@XmlRootElement(name = "forceStopAllLoadTestersResponse", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class ForceStopAllLoadTestersResponse {

    // Written as an unqualified return child, so ApiResult must itself be bindable by JAXB for
    // marshalling to succeed. The field stays null when the element is absent.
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
