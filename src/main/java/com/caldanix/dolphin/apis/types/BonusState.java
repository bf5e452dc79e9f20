package com.caldanix.dolphin.apis.types;

import com.caldanix.dolphin.apis.DrSchemaContext;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.network.client.core.utils.JaxRsEndpointDataType;
import uber.prime.utils.jaxb.JaxbEnum;

/**
 * State of a bonus.
 */

@XmlRootElement(name = "BonusState", namespace = DrSchemaContext.NAMESPACE)
@XmlType(name = "BonusState", namespace = DrSchemaContext.NAMESPACE)
@XmlEnum
public enum BonusState implements JaxRsEndpointDataType, JaxbEnum {
    /** Bonus has been cancelled. */
    @XmlEnumValue("CANCELLED")
    CANCELLED("CANCELLED"),

    /** Bonus is in a committed state. */
    @XmlEnumValue("COMMITTED")
    COMMITTED("COMMITTED"),

    /** Bonus has failed. */
    @XmlEnumValue("FAILED")
    FAILED("FAILED"),

    /** Bonus is pending. */
    @XmlEnumValue("PENDING")
    PENDING("PENDING");

    /**
     * Wire text of the constant; fromValue matches on it exactly, case-sensitive.
     */
    private final String value;

    /**
     * Gets the enumerated state that corresponds to the specified string value.
     *
     * @param stateValue State value.
     * @return State that corresponds to the specified value.
     * @throws IllegalArgumentException No corresponding state could be found or the specified value was
     *                                  unsuitable.
     */
    public static BonusState fromValue(final String stateValue) {
        // Linear scan over the four states; the match is exact and case-sensitive, so "pending"
        // does not match PENDING.
        for (BonusState state : BonusState.values()) {
            if (state.value.equals(stateValue)) {
                return state;
            }
        }
        // Unknown or null input throws instead of returning null.
        throw new IllegalArgumentException(stateValue);
    }

    BonusState(final String stateValue) {
        this.value = stateValue;
    }

    @Override
    public String value() {
        return value;
    }
}
