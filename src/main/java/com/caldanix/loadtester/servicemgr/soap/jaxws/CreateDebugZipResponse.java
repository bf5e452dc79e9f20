/*
 * Holds the single string sent back inside the createDebugZipResponse element. JAXB binds the
 * field itself and never goes through the accessors.
 */
package com.caldanix.loadtester.servicemgr.soap.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createDebugZipResponse", namespace = "http://soap.servicemgr.loadtester.caldanix.com/", propOrder = {
    "_return"
})
@XmlRootElement(name = "createDebugZipResponse", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class CreateDebugZipResponse {

    // The Java name carries an underscore because return is a reserved word, while the XML element
    // is still called return and is unqualified. A missing element leaves the field null.
    @XmlElement(name = "return", namespace = "")
    private String _return;

    /**
     * 
     * @return
     *     returns String
     */
    public String getReturn() {
        return _return;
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
