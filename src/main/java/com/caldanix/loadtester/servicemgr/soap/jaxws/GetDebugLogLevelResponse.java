/*
 * Carries one string back inside the getDebugLogLevelResponse element. JAXB binds it through the
 * private field, not the accessors.
 */
package com.caldanix.loadtester.servicemgr.soap.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getDebugLogLevelResponse", namespace = "http://soap.servicemgr.loadtester.caldanix.com/", propOrder = {
    "_return"
})
@XmlRootElement(name = "getDebugLogLevelResponse", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class GetDebugLogLevelResponse {

    // An unqualified return element, named _return in Java because return is reserved. The field
    // is null when the element is missing.
    @XmlElement(name = "return", namespace = "")
    private String _return;

    /**
     * 
     * @return
     *     returns String
     */
    public String getReturn() {
        return this._return;
    }

    /**
     * 
     * @param _return
     *     the value for the _return property
     */
    public void setReturn(String _return) {
        this._return = _return;
    }

}
