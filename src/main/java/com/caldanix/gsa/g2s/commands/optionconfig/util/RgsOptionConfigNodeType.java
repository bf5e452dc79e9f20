package com.caldanix.gsa.g2s.commands.optionconfig.util;

/**
 * The kinds of node of the option tree an editor shows: a device, an option group, an option, the list of entries of
 * an option that takes several ({@code GROUP_ID}), and the parameters by kind of value.
 */
public enum RgsOptionConfigNodeType {
    DEVICE,
    OPTION_GROUP,
    OPTION_ITEM,
    /**
     * Only options taking more than one selection get a node of this kind, and it is the only kind
     * canAdd accepts.
     */
    GROUP_ID,
    BOOLEAN_PARAMETER,
    INTEGER_PARAMETER,
    DECIMAL_PARAMETER,
    STRING_PARAMETER,
    COMPLEX_PARAMETER;

    /** True for the kinds that hold one value. */
    public boolean isValueParameter() {
        // COMPLEX_PARAMETER is left out: it holds child parameters, not a value node.
        return this == BOOLEAN_PARAMETER || this == INTEGER_PARAMETER || this == DECIMAL_PARAMETER
                || this == STRING_PARAMETER;
    }
}
