package com.caldanix.g2s.smarthost.v1.services.remote.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;

/**
 * Run state of a script: its id, status, percentage done and a text (the error text on failure).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RunScriptStatusResponse", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
        propOrder = { "scriptId", "status", "percent", "text" })
@XmlRootElement(name = "RunScriptStatusResponse", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1")
public class RunScriptStatusResponse implements JaxRsEndpointDataType {

    // Required, and it should echo the id from the status request.
    @XmlElement(namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1", required = true)
    private String scriptId = "";

    // Starts at RC_PREPARING_TO_RUN, so a reply whose status is never set reads as not yet
    // started.
    @XmlElement(namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1", required = true)
    private ScriptStatus status = ScriptStatus.RC_PREPARING_TO_RUN;

    // Kept as a String with default "0"; nothing here checks it is numeric or within 0 to 100, so
    // readers must parse it themselves.
    @XmlElement(namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1")
    private String percent = "0";

    // Holds the error text when the status is RC_ERROR, and is empty by default.
    @XmlElement(namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1")
    private String text = "";

    public String getPercent() {
        return percent;
    }

    public String getScriptId() {
        return scriptId;
    }

    public ScriptStatus getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public void setPercent(final String percent) {
        this.percent = percent;
    }

    public void setScriptId(final String scriptId) {
        this.scriptId = scriptId;
    }

    public void setStatus(final ScriptStatus status) {
        this.status = status;
    }

    public void setText(final String text) {
        this.text = text;
    }
}
