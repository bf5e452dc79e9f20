package com.caldanix.g2s.smarthost.v1.services.remote.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;

/**
 * Reply to a run script request: the id of the started script, with the error code and text of
 * the start.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RunScriptResponse", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1",
        propOrder = { "scriptId", "errorCode", "errorText" })
@XmlRootElement(name = "RunScriptResponse", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1")
public class RunScriptResponse implements JaxRsEndpointDataType {

    // Starts empty rather than null; unlike the status request and reply, this element is not
    // marked required.
    @XmlElement(namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1")
    private String scriptId = "";

    // Required, and it starts at RC_SUCCESS, so a reply whose code is never set reports a
    // successful start.
    @XmlElement(namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1", required = true)
    private StatusErrorCode errorCode = StatusErrorCode.RC_SUCCESS;

    // Empty by default, so a success reply carries an empty text unless one is set.
    @XmlElement(namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1")
    private String errorText = "";

    public StatusErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorText() {
        return errorText;
    }

    public String getScriptId() {
        return scriptId;
    }

    public void setErrorCode(final StatusErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorText(final String errorText) {
        this.errorText = errorText;
    }

    public void setScriptId(final String scriptId) {
        this.scriptId = scriptId;
    }
}
