package com.caldanix.g2s.smarthost.v1.services.remote.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;

/**
 * Asks for the run state of a script by the id that the run script reply gave.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RunScriptStatusRequest", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
        propOrder = { "scriptId" })
@XmlRootElement(name = "RunScriptStatusRequest", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1")
public class RunScriptStatusRequest implements JaxRsEndpointDataType {

    // Required element that starts empty, so a request sent without setScriptId asks about an
    // empty id.
    @XmlElement(namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1", required = true)
    private String scriptId = "";

    // Should be the id returned in RunScriptResponse.
    public String getScriptId() {
        return scriptId;
    }

    public void setScriptId(final String scriptId) {
        this.scriptId = scriptId;
    }
}
