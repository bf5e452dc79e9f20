/*
 * JAXB wrapper for the reloadResponse element, whose single return child maps to an ApiResult read
 * and written through the private field.
 */
package com.caldanix.loadtester.soap.jaxws;

import com.caldanix.loadtester.core.types.ApiResult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "reloadResponse", namespace = "http://soap.loadtester.caldanix.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reloadResponse", namespace = "http://soap.loadtester.caldanix.com/")
public class ReloadResponse {

    /**
     * The namespace is empty, so return is unqualified while reloadResponse is qualified; a null
     * value drops the element.
     */
    @XmlElement(name = "return", namespace = "")
    private ApiResult _return;

    /**
     * JAXB does not call this getter, because FIELD access binds the field directly.
     */
    public ApiResult getReturn() {
        return this._return;
    }

    public void setReturn(ApiResult _return) {
        this._return = _return;
    }

}
