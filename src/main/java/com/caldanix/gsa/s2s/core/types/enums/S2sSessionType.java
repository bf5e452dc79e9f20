/*
 * A fixed enum of session types, each pairing a label with a facet. getInstance maps a facet back
 * to its constant, ignoring case, and rejects anything else with IllegalArgumentException, so no
 * new values are ever created.
 */
package com.caldanix.gsa.s2s.core.types.enums;

import com.caldanix.gsa.s2s.core.types.S2sEnum;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.Displayable;
import uber.prime.utils.ClassUtil;

public enum S2sSessionType implements Displayable, S2sEnum {
    /**
     * NA carries the empty facet, so getInstance("") returns NA.
     */
    NA("N/A", ""),
    NOTIFICATION("Notification", "notification"),
    REQUEST("Request", "request"),
    RESPONSE("Response", "response");

    public static S2sSessionType getDefault() {
        return REQUEST;
    }

    public static List<String> getFacets() {
        List<String> result = new ArrayList<String>();
        for (S2sSessionType enumValue : S2sSessionType.values()) {
            result.add(enumValue.getFacet());
        }
        return result;
    }

    @ClassUtil.InvokedByReflection
    public static S2sSessionType getInstance(final String facet) {
        // A null facet matches no constant and ends in the exception, whose message then reads
        // 'null'.
        for (S2sSessionType enumValue : S2sSessionType.values()) {
            if (enumValue.getFacet().equalsIgnoreCase(facet)) {
                return enumValue;
            }
        }

        throw new IllegalArgumentException("Facet '" + facet + "' is not a valid SessionType");
    }

    private final String label;
    private final String facet;

    S2sSessionType(final String label, final String facet) {
        this.label = label;
        this.facet = facet;
    }

    @Override
    public String getFacet() {
        return this.facet;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Displays the facet, so NA displays as an empty string; the label comes only from getLabel.
     */
    public String toDisplayable() {
        return this.facet;
    }
}
