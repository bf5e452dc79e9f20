package com.caldanix.loadtester.soap.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pauseResponse", propOrder = {
    "_return"
})
public class PauseResponse {

    // Named _return because return is a Java keyword; it holds the ApiResult that pause returns.
    @XmlElement(name = "return")
    protected ApiResult _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link ApiResult }
     *     
     */
    public ApiResult getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link ApiResult }
     *     
     */
    public void setReturn(ApiResult value) {
        this._return = value;
    }

}
