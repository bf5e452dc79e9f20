/*
 * Maps the restartLoadTesterResponse XML element to an object carrying a single ApiResult, which
 * JAXB fills through the field directly.
 */
package com.caldanix.loadtester.servicemgr.soap.jaxws;

import com.caldanix.loadtester.core.types.ApiResult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "restartLoadTesterResponse", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
@XmlRootElement(name = "restartLoadTesterResponse", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class RestartLoadTesterResponse {

	/**
	 * The XML element is named return, which Java forbids as an identifier, hence the underscore
	 * in the field name; the empty namespace keeps the child unqualified.
	 */
	@XmlElement(name = "return", namespace = "")
    private ApiResult _return;

    public ApiResult getReturn() {
        return this._return;
    }
    public void setReturn(ApiResult return_) {
        this._return = return_;
    }

}
