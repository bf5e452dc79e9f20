/*
 * JAXB wrapper for the pauseResponse element, carrying a single ApiResult in an unqualified return
 * child beneath the qualified wrapper.
 */
package com.caldanix.loadtester.soap.jaxws;

import com.caldanix.loadtester.core.types.ApiResult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "pauseResponse", namespace = "http://soap.loadtester.caldanix.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pauseResponse", namespace = "http://soap.loadtester.caldanix.com/")
public class PauseResponse {

    /**
     * The XML name is set here because return cannot be a field name; a null value is left out
     * when marshalled.
     */
    @XmlElement(name = "return", namespace = "")
    private ApiResult _return;

    /**
     * These accessors serve Java callers only, since FIELD access makes JAXB use the field itself.
     */
    public ApiResult getReturn() {
        return this._return;
    }

    public void setReturn(ApiResult _return) {
        this._return = _return;
    }

}
