package com.caldanix.gsa.g2s.commands.optionconfig.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of the option tree an editor shows. Its {@link #getParamId()} is its path: device, option group, option,
 * then parameter ids, joined by dots (for example {@code G2S_cabinet:1.G2S_cabinetOptions.G2S_limits.G2S_max}).
 */
public class RgsOptionConfigParameterNode {

    private final RgsOptionConfigParameterNode parent;
    private final String paramId;
    private final String shortParamId;
    private final String nodeName;
    private final String nodeHelp;
    private final RgsOptionConfigNodeType nodeType;
    private final RgsParameterTypeMap.RgsBaseOptionParameter definition;
    private final List<RgsOptionConfigParameterNode> children = new ArrayList<>();
    /**
     * These flags are volatile because they are read outside the tree's lock, for example by
     * isDeleted and toString.
     */
    private volatile boolean deleted;
    private volatile boolean added;
    /**
     * Both bounds stay 0 unless setEntryBounds is called. Only list-of-entries nodes get bounds,
     * so for other nodes canAdd is false anyway.
     */
    private int minEntries;
    private int maxEntries;

    RgsOptionConfigParameterNode(final RgsOptionConfigParameterNode parent, final String shortParamId,
            final String nodeName, final RgsOptionConfigNodeType nodeType,
            final RgsParameterTypeMap.RgsBaseOptionParameter definition) {
        this.parent = parent;
        this.shortParamId = shortParamId;
        // The path is fixed at construction from the parent's path. For example, "G2S_cabinet:1"
        // plus "G2S_cabinetOptions" gives "G2S_cabinet:1.G2S_cabinetOptions". Entries of one list
        // share the short id, so their paths are equal and do not identify a node.
        this.paramId = (parent == null) ? shortParamId : parent.getParamId() + "." + shortParamId;
        this.nodeName = nodeName;
        // Help is empty rather than null when there is no definition.
        this.nodeHelp = (definition == null) ? "" : definition.getParamHelp();
        this.nodeType = nodeType;
        this.definition = definition;
    }

    /**
     * True when an entry may be added under this node: it is a list of entries and holds fewer than its maximum.
     *
     * @param childrenCount the number of entries the list shows
     */
    public boolean canAdd(final int childrenCount) {
        // With a maximum of 3: two live entries give true, three give false.
        return this.nodeType == RgsOptionConfigNodeType.GROUP_ID && childrenCount < this.maxEntries;
    }

    /**
     * True when this node may be deleted: it is an entry of a list that keeps at least its minimum without it.
     *
     * @param siblingsCount the number of entries the list shows, this one included
     */
    public boolean canDelete(final int siblingsCount) {
        // With a minimum of 1: two entries shown give true, one gives false. A node already marked
        // deleted is never deletable again.
        return this.parent != null && this.parent.nodeType == RgsOptionConfigNodeType.GROUP_ID && !this.deleted
                && siblingsCount > this.parent.minEntries;
    }

    /** True when a host may change the parameter. */
    public boolean canModRemote() {
        return this.definition != null && this.definition.isCanModRemote();
    }

    /** The allowed texts of a text parameter; empty when any text is allowed. */
    public String[] getEnums() {
        return new String[0];
    }

    /** The number of fractional digits of a decimal parameter; 0 for others. */
    public int getFractionalDigits() {
        return (this.definition instanceof RgsParameterTypeMap.RgsDecimalOptionParameter)
                ? ((RgsParameterTypeMap.RgsDecimalOptionParameter) this.definition).getFractionalDigits() : 0;
    }

    /** The upper bound of the value (or of a text's length), as text; null when none. */
    public String getMaxValue() {
        if (this.definition instanceof RgsParameterTypeMap.RgsIntegerOptionParameter) {
            return Long.toString(((RgsParameterTypeMap.RgsIntegerOptionParameter) this.definition).getMaxInclusive());
        }
        if (this.definition instanceof RgsParameterTypeMap.RgsDecimalOptionParameter) {
            final java.math.BigDecimal max = ((RgsParameterTypeMap.RgsDecimalOptionParameter) this.definition)
                    .getMaxInclusive();
            // toPlainString avoids exponent notation, for example 1E+3 is shown as 1000.
            return (max == null) ? null : max.toPlainString();
        }
        if (this.definition instanceof RgsParameterTypeMap.RgsStringOptionParameter) {
            return Integer.toString(((RgsParameterTypeMap.RgsStringOptionParameter) this.definition).getMaxLength());
        }
        return null;
    }

    /** The lower bound of the value (or of a text's length), as text; null when none. */
    public String getMinValue() {
        if (this.definition instanceof RgsParameterTypeMap.RgsIntegerOptionParameter) {
            return Long.toString(((RgsParameterTypeMap.RgsIntegerOptionParameter) this.definition).getMinInclusive());
        }
        if (this.definition instanceof RgsParameterTypeMap.RgsDecimalOptionParameter) {
            final java.math.BigDecimal min = ((RgsParameterTypeMap.RgsDecimalOptionParameter) this.definition)
                    .getMinInclusive();
            return (min == null) ? null : min.toPlainString();
        }
        if (this.definition instanceof RgsParameterTypeMap.RgsStringOptionParameter) {
            return Integer.toString(((RgsParameterTypeMap.RgsStringOptionParameter) this.definition).getMinLength());
        }
        return null;
    }

    /** The help text of the parameter; empty when none. */
    public String getNodeHelp() {
        return this.nodeHelp;
    }

    /** The name shown for the node. */
    public String getNodeName() {
        return this.nodeName;
    }

    public RgsOptionConfigNodeType getNodeType() {
        return this.nodeType;
    }

    /** The node's path from its device. */
    public String getParamId() {
        return this.paramId;
    }

    /** The node's own id (a parameter id, option id, ...). */
    public String getShortParamId() {
        return this.shortParamId;
    }

    /** True when an editor marked the node for deletion. */
    public boolean isDeleted() {
        return this.deleted;
    }

    @Override
    public String toString() {
        return this.nodeType + " " + this.paramId + (this.deleted ? " (deleted)" : "");
    }

    RgsParameterTypeMap.RgsBaseOptionParameter getDefinition() {
        return this.definition;
    }

    /**
     * This is a read-only view; children are added only through add, by the tree.
     */
    List<RgsOptionConfigParameterNode> getChildren() {
        return Collections.unmodifiableList(this.children);
    }

    RgsOptionConfigParameterNode getParent() {
        return this.parent;
    }

    boolean isAdded() {
        return this.added;
    }

    void add(final RgsOptionConfigParameterNode child) {
        this.children.add(child);
    }

    void markAdded() {
        this.added = true;
    }

    void markDeleted() {
        this.deleted = true;
    }

    void setEntryBounds(final int minEntries, final int maxEntries) {
        this.minEntries = minEntries;
        this.maxEntries = maxEntries;
    }
}
