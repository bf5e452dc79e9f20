package com.caldanix.g2s.smarthost.v1.services.remote.types;

import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.jaxb.JaxbEnum;

/**
 * Run state of a script started through the remote control API: preparing, running, then
 * success or error.
 */
@XmlType(name = "ScriptStatus", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1")
public enum ScriptStatus implements JaxRsEndpointDataType, JaxbEnum {

    @XmlEnumValue("RC_PREPARING_TO_RUN") RC_PREPARING_TO_RUN("RC_PREPARING_TO_RUN"),
    @XmlEnumValue("RC_RUNNING") RC_RUNNING("RC_RUNNING"),
    @XmlEnumValue("RC_SUCCESS") RC_SUCCESS("RC_SUCCESS"),
    @XmlEnumValue("RC_ERROR") RC_ERROR("RC_ERROR");

    private final String value;

    ScriptStatus(final String v) {
        value = v;
    }

    /** The status with the given wire value; IllegalArgumentException for an unknown one. */
    public static ScriptStatus fromValue(final String v) {
        for (final ScriptStatus c : values()) {
            // An exact, case-sensitive match. A null or unknown value matches nothing and falls
            // through to the exception.
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    /**
     * Called through reflection, so it must keep its name and stay public.
     */
    @ClassUtil.InvokedByReflection
    @Override
    public String value() {
        return value;
    }
}
