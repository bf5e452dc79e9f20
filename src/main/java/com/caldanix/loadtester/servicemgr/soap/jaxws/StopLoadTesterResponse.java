/*
 * Maps the stopLoadTesterResponse XML element to an object holding one ApiResult, which JAXB reads
 * and writes through the field.
 */
package com.caldanix.loadtester.servicemgr.soap.jaxws;

import com.caldanix.loadtester.core.types.ApiResult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "stopLoadTesterResponse", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
@XmlRootElement(name = "stopLoadTesterResponse", namespace = "http://soap.servicemgr.loadtester.caldanix.com/")
public class StopLoadTesterResponse {

	/**
	 * Java reserves return, so the field is _return while the XML element keeps the name return,
	 * unqualified.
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
