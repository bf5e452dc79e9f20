/*
 * Concrete response with no fields of its own, used to send only an error code and text; its two
 * constructors forward to the base, so new ServiceResponse() means code 0 with 'Everything is OK'.
 */
package com.caldanix.rge.endpoints.common.response;

import com.caldanix.rge.endpoints.common.XMLBindingFacade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * ServiceResponse is the class for simple service responses
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ServiceResponse", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
@XmlType(name = "ServiceResponse", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
public class ServiceResponse extends AbstractServiceResponse {

    public ServiceResponse() {
        super();
    }

    public ServiceResponse(final int errorCode, final String errorString) {
        super(errorCode, errorString);
    }
}
