/*
 * Base for the response payloads, holding a numeric error code and its text, both marshalled as
 * XML elements. Subclasses either take the success defaults from the protected no-argument
 * constructor or pass a code and text, and their toString methods start with this class's
 * bracketed form.
 */
package com.caldanix.rge.endpoints.common.response;

import com.caldanix.rge.endpoints.common.XMLBindingFacade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.prime.utils.TextUtil;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "AbstractServiceResponse", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
@XmlType(name = "AbstractServiceResponse", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
public abstract class AbstractServiceResponse
{
    @XmlElement(namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
    private int errorCode;

    @XmlElement(namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
    private String errorString;

    protected AbstractServiceResponse()
    {
        // Code 0 paired with 'Everything is OK' is the success state that each default-built
        // subclass starts in.
        this.errorCode = 0;
        this.errorString = "Everything is OK";
    }

    protected AbstractServiceResponse(final int errorCode, final String errorString)
    {
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getErrorString()
    {
        return errorString;
    }

    public void setErrorCode(final int errorCode)
    {
        this.errorCode = errorCode;
    }

    public void setErrorString(final String errorString)
    {
        this.errorString = errorString;
    }

    @Override
    public String toString()
    {
        // With the defaults this renders as '[0 - Everything is OK]'.
        return TextUtil.format("[%d - %s]", this.getErrorCode(), this.getErrorString());
    }
}
