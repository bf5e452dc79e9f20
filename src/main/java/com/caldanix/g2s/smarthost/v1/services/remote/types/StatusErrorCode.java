package com.caldanix.g2s.smarthost.v1.services.remote.types;

import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.jaxb.JaxbEnum;

/**
 * Result codes of the remote control API: RC_SUCCESS or an error code per operation group
 * (GA acks, RM response manager, RS run script, SA startup algorithm, SH schedule).
 */
@XmlType(name = "StatusErrorCode", namespace = "http://www.g2s-host.example/g2s/rgs/api/schemas/v1.0.1")
public enum StatusErrorCode implements JaxRsEndpointDataType, JaxbEnum {

    /**
     * The constant names put an underscore before the digits (RC_GA_100), but the wire values do
     * not (RC_GA100). Wire text must go through fromValue, because valueOf("RC_GA100") throws.
     */
    @XmlEnumValue("RC_GA100") RC_GA_100("RC_GA100"),
    @XmlEnumValue("RC_RM001") RC_RM_001("RC_RM001"),
    @XmlEnumValue("RC_RM100") RC_RM_100("RC_RM100"),
    @XmlEnumValue("RC_RS001") RC_RS_001("RC_RS001"),
    @XmlEnumValue("RC_RS002") RC_RS_002("RC_RS002"),
    @XmlEnumValue("RC_RS003") RC_RS_003("RC_RS003"),
    @XmlEnumValue("RC_RS004") RC_RS_004("RC_RS004"),
    @XmlEnumValue("RC_RS005") RC_RS_005("RC_RS005"),
    @XmlEnumValue("RC_RS006") RC_RS_006("RC_RS006"),
    @XmlEnumValue("RC_RS007") RC_RS_007("RC_RS007"),
    @XmlEnumValue("RC_RS008") RC_RS_008("RC_RS008"),
    @XmlEnumValue("RC_RS100") RC_RS_100("RC_RS100"),
    @XmlEnumValue("RC_SA001") RC_SA_001("RC_SA001"),
    @XmlEnumValue("RC_SA100") RC_SA_100("RC_SA100"),
    @XmlEnumValue("RC_SH100") RC_SH_100("RC_SH100"),
    /**
     * RC_SUCCESS is the only code whose name and wire value are the same.
     */
    @XmlEnumValue("RC_SUCCESS") RC_SUCCESS("RC_SUCCESS");

    private final String value;

    StatusErrorCode(final String v) {
        value = v;
    }

    /** The code with the given wire value; IllegalArgumentException for an unknown one. */
    public static StatusErrorCode fromValue(final String v) {
        for (final StatusErrorCode c : values()) {
            // An exact, case-sensitive match. A null or unknown value falls through to
            // IllegalArgumentException.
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
