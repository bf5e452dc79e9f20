/*
 * Response reporting the engine's status, version string and uptime beside the inherited error
 * fields, each bound as an XML element. The no-argument constructor gives placeholder values, and
 * the three-argument one sets all three directly without checks.
 */
package com.caldanix.rge.endpoints.common.response;

import com.caldanix.rge.core.types.RgeApiRootElement;
import com.caldanix.rge.endpoints.common.XMLBindingFacade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.prime.utils.TextUtil;

/**
 * EngineStatusResponse carries the engine status, version and up time.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "EngineStatusResponse", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
@XmlType(name = "EngineStatusResponse", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
public class EngineStatusResponse extends AbstractServiceResponse implements RgeApiRootElement
{
    /**
     * JAXB writes an enum by its constant name, such as UNKNOWN, not by its facet text.
     */
    @XmlElement(namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
    private EngineStatus engineStatus;

    @XmlElement(namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
    private long engineUpTime;

    @XmlElement(namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
    private String version;

    public EngineStatusResponse()
    {
        // Placeholders are UNKNOWN status, version '1.0.0' and zero uptime; the error fields come
        // from the implicit super() call as code 0 with its OK text.
        this.engineStatus = EngineStatus.UNKNOWN;
        this.version = "1.0.0";
        this.engineUpTime = 0;
    }

    public EngineStatusResponse(final String version, final EngineStatus engineStatus, final long engineUpTime)
    {
        this.engineStatus = engineStatus;
        this.version = version;
        this.engineUpTime = engineUpTime;
    }

    public EngineStatus getEngineStatus()
    {
        return this.engineStatus;
    }

    public long getEngineUpTime()
    {
        return engineUpTime;
    }

    public String getVersion()
    {
        return version;
    }

    public void setEngineStatus(final EngineStatus status)
    {
        this.engineStatus = status;
    }

    public void setEngineUpTime(final long engineUpTime)
    {
        this.engineUpTime = engineUpTime;
    }

    public void setVersion(final String version)
    {
        this.version = version;
    }

    @Override
    public String toString()
    {
        // The enum prints through its default toString, which is its constant name, so a default
        // instance gives '[0 - Everything is OK] UNKNOWN 1.0.0 0'.
        return TextUtil.format("%s %s %s %d", super.toString(), this.getEngineStatus(), this.getVersion(), this.getEngineUpTime());
    }
}
