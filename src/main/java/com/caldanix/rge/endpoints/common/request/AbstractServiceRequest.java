/*
 * Abstract root for the request payloads, bound to JAXB with field access in the shared namespace;
 * it holds no state, so subclasses add their own annotated fields and inherit Object's toString.
 */
package com.caldanix.rge.endpoints.common.request;

import com.caldanix.rge.endpoints.common.XMLBindingFacade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is a base service request for other service requests
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "AbstractServiceRequest", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
@XmlType(name = "AbstractServiceRequest", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
public abstract class AbstractServiceRequest
{
    protected AbstractServiceRequest()
    {

    }
}
