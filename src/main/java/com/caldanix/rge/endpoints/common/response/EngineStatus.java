/*
 * Three engine states, each pairing display text with an icon resource path; getFacet and
 * getIconName return these, while name() stays the constant's own name.
 */
package com.caldanix.rge.endpoints.common.response;

/**
 * Enumeration of possible instance statuses
 */
public enum EngineStatus
{
    CONNECTED("Connected", "alerts/running.png"),
    NOT_CONNECTED("Not Connected", "alerts/stopped.png"),
    UNKNOWN("Unknown", "alerts/unknown.png");

    private String facet;
    private String iconName;

    private EngineStatus(final String facet, final String iconName)
    {
        this.facet = facet;
        this.iconName = iconName;
    }

    public String getFacet()
    {
        return this.facet;
    }

    public String getIconName()
    {
        return iconName;
    }
}
