package com.caldanix.gsa.g2s.commands.optionconfig.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The option tree built from an option list: a device node per device, below it its option groups, their options,
 * and the options' parameters (an option that takes several entries gets a list-of-entries node holding them). Each
 * value parameter has a value node an editor changes.
 */
abstract class RgsOptionConfigTree implements RgsOptionConfigFacade {

    private final List<RgsOptionConfigParameterNode> devices = new ArrayList<>();
    /**
     * Maps are keyed by node identity, because copied entries share a path yet each needs its own
     * value node.
     */
    private final Map<RgsOptionConfigParameterNode, RgsOptionConfigValueNode> values = new IdentityHashMap<>();
    private final Map<RgsOptionConfigParameterNode, RgsOptionValueMap> entryDefaults = new IdentityHashMap<>();

    /** Replaces the tree with the one of this option list. */
    protected synchronized void load(final RgsOptionConfigOptionList optionList) {
        // All maps are cleared before the null check, so a null list leaves an empty tree.
        this.devices.clear();
        this.values.clear();
        this.entryDefaults.clear();
        if (optionList == null) {
            return;
        }
        for (final RgsDeviceOption device : optionList.getDeviceOptions()) {
            // For example, facet G2S_cabinet and id 1 give "G2S_cabinet:1", the first segment of
            // every path below it.
            final String deviceKey = device.getDeviceClass().getFacet() + ":" + device.getDeviceId().getValue();
            final RgsOptionConfigParameterNode deviceNode = new RgsOptionConfigParameterNode(null, deviceKey,
                    device.getDeviceClass().toDisplayable() + " " + device.getDeviceId().getValue(),
                    RgsOptionConfigNodeType.DEVICE, null);
            this.devices.add(deviceNode);
            for (final RgsDeviceOption.RgsOptionGroup group : device.getOptionGroups()) {
                final RgsOptionConfigParameterNode groupNode = new RgsOptionConfigParameterNode(deviceNode,
                        group.getGroupId(), group.getGroupName(), RgsOptionConfigNodeType.OPTION_GROUP, null);
                deviceNode.add(groupNode);
                for (final RgsDeviceOption.RgsOptionGroup.RgsOptionItem item : group.getOptions()) {
                    final RgsOptionConfigParameterNode itemNode = new RgsOptionConfigParameterNode(groupNode,
                            item.getId(), item.getId(), RgsOptionConfigNodeType.OPTION_ITEM, null);
                    groupNode.add(itemNode);
                    // A maximum of 0 or 1 puts the parameters directly under the option; only more
                    // than 1 adds a list-of-entries node.
                    if (item.getMaxSelections() > 1) {
                        final RgsOptionConfigParameterNode entries = new RgsOptionConfigParameterNode(itemNode,
                                "entries", "Entries", RgsOptionConfigNodeType.GROUP_ID, null);
                        entries.setEntryBounds(item.getMinSelections(), item.getMaxSelections());
                        // The defaults are kept for addChildNodes, which needs a template when no
                        // live entry is left.
                        this.entryDefaults.put(entries, item.getDefaultValues());
                        itemNode.add(entries);
                        addParameters(entries, item.getParameterValues(), item.getDefaultValues());
                    } else {
                        addParameters(itemNode, item.getParameterValues(), item.getDefaultValues());
                    }
                }
            }
        }
    }

    @Override
    public synchronized void addChildNodes(final RgsOptionConfigParameterNode node) {
        // Only live children count, so a deleted entry frees a slot even though it stays in the
        // tree.
        if (node == null || !node.canAdd(liveChildren(node))) {
            return;
        }
        // The last entry that is not deleted is used as the template; deleted entries are skipped.
        RgsOptionConfigParameterNode last = null;
        for (final RgsOptionConfigParameterNode child : node.getChildren()) {
            if (!child.isDeleted()) {
                last = child;
            }
        }
        if (last != null) {
            // The copy takes the template's current, possibly edited, values, and is appended
            // after all existing children.
            final RgsOptionConfigParameterNode copy = copy(node, last);
            copy.markAdded();
            node.add(copy);
            return;
        }
        // When no live entry remains, only the first default value is used as the template. If
        // there are no defaults, nothing is added.
        final RgsOptionValueMap defaults = this.entryDefaults.get(node);
        if (defaults != null && !defaults.getValues().isEmpty()) {
            final RgsOptionValueMap.RgsBaseOptionValue first = defaults.getValues().iterator().next();
            final RgsOptionConfigParameterNode added = addParameter(node, first, null);
            added.markAdded();
            // The value nodes are rebuilt without an original value, the same way copy() does.
            markValuesNew(added);
        }
    }

    @Override
    public synchronized void deleteNodes(final RgsOptionConfigParameterNode node) {
        if (node == null) {
            return;
        }
        // Nodes are only flagged, not removed, and nothing clears the flag. The whole subtree is
        // marked.
        node.markDeleted();
        for (final RgsOptionConfigParameterNode child : node.getChildren()) {
            deleteNodes(child);
        }
    }

    @Override
    public synchronized Collection<RgsOptionConfigParameterNode> findModifiedOptionsItems() {
        final List<RgsOptionConfigParameterNode> result = new ArrayList<>();
        // The walk stops at option nodes; a change anywhere below an option makes isModified
        // return that option.
        for (final RgsOptionConfigParameterNode device : this.devices) {
            for (final RgsOptionConfigParameterNode group : device.getChildren()) {
                for (final RgsOptionConfigParameterNode item : group.getChildren()) {
                    if (isModified(item)) {
                        result.add(item);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public synchronized Collection<RgsOptionConfigParameterNode> getChildrenParameterNodes(
            final RgsOptionConfigParameterNode node) {
        // A copy is returned, so callers can iterate while another thread adds entries.
        return (node == null) ? Collections.emptyList() : new ArrayList<>(node.getChildren());
    }

    @Override
    public synchronized Collection<RgsOptionConfigParameterNode> getTopLevelParameterNodes() {
        return new ArrayList<>(this.devices);
    }

    @Override
    public synchronized RgsOptionConfigValueNode getValueNode(final RgsOptionConfigParameterNode node) {
        return this.values.get(node);
    }

    private void addParameters(final RgsOptionConfigParameterNode parent, final RgsOptionValueMap current,
            final RgsOptionValueMap defaults) {
        for (final RgsOptionValueMap.RgsBaseOptionValue value : current.getValues()) {
            // Defaults are matched by parameter id; a parameter without a default gets null.
            addParameter(parent, value, (defaults == null) ? null : defaults.getValue(value.getParamId()));
        }
    }

    private RgsOptionConfigParameterNode addParameter(final RgsOptionConfigParameterNode parent,
            final RgsOptionValueMap.RgsBaseOptionValue value, final RgsOptionValueMap.RgsBaseOptionValue defaultValue) {
        final RgsParameterTypeMap.RgsBaseOptionParameter type = value.getType();
        // The name falls back to the parameter id when there is no definition.
        final String name = (type == null) ? value.getParamId() : type.getParamName();
        final RgsOptionConfigParameterNode node = new RgsOptionConfigParameterNode(parent, value.getParamId(), name,
                typeOf(value), type);
        parent.add(node);
        // A complex value gets no value node of its own. Its children get value nodes, with
        // defaults taken from the matching complex default.
        if (value instanceof RgsOptionValueMap.RgsComplexOptionValue) {
            final RgsOptionValueMap defaults = (defaultValue instanceof RgsOptionValueMap.RgsComplexOptionValue)
                    ? ((RgsOptionValueMap.RgsComplexOptionValue) defaultValue).getParameterValues() : null;
            addParameters(node, ((RgsOptionValueMap.RgsComplexOptionValue) value).getParameterValues(), defaults);
        } else {
            this.values.put(node, new RgsOptionConfigValueNode(text(value.getObjectValue()),
                    (defaultValue == null) ? null : text(defaultValue.getObjectValue())));
        }
        return node;
    }

    private RgsOptionConfigParameterNode copy(final RgsOptionConfigParameterNode parent,
            final RgsOptionConfigParameterNode original) {
        // The copy keeps the original's short id, so its path equals the original's.
        final RgsOptionConfigParameterNode copy = new RgsOptionConfigParameterNode(parent, original.getShortParamId(),
                original.getNodeName(), original.getNodeType(), original.getDefinition());
        final RgsOptionConfigValueNode value = this.values.get(original);
        if (value != null) {
            // The copied value node has no original value; its current value is the original's
            // current value.
            final RgsOptionConfigValueNode copiedValue = new RgsOptionConfigValueNode(null, value.getDefaultValue());
            copiedValue.setValue(value.getValue());
            this.values.put(copy, copiedValue);
        }
        for (final RgsOptionConfigParameterNode child : original.getChildren()) {
            copy.add(copy(copy, child));
        }
        return copy;
    }

    private void markValuesNew(final RgsOptionConfigParameterNode node) {
        final RgsOptionConfigValueNode value = this.values.get(node);
        if (value != null) {
            final RgsOptionConfigValueNode fresh = new RgsOptionConfigValueNode(null, value.getDefaultValue());
            fresh.setValue(value.getValue());
            this.values.put(node, fresh);
        }
        for (final RgsOptionConfigParameterNode child : node.getChildren()) {
            markValuesNew(child);
        }
    }

    private static int liveChildren(final RgsOptionConfigParameterNode node) {
        int count = 0;
        for (final RgsOptionConfigParameterNode child : node.getChildren()) {
            if (!child.isDeleted()) {
                count++;
            }
        }
        return count;
    }

    private boolean isModified(final RgsOptionConfigParameterNode node) {
        // An added or deleted node anywhere below the option marks the whole option as changed.
        if (node.isAdded() || node.isDeleted()) {
            return true;
        }
        final RgsOptionConfigValueNode value = this.values.get(node);
        if (value != null && value.isModified()) {
            return true;
        }
        for (final RgsOptionConfigParameterNode child : node.getChildren()) {
            if (isModified(child)) {
                return true;
            }
        }
        return false;
    }

    private static RgsOptionConfigNodeType typeOf(final RgsOptionValueMap.RgsBaseOptionValue value) {
        if (value instanceof RgsOptionValueMap.RgsBooleanOptionValue) {
            return RgsOptionConfigNodeType.BOOLEAN_PARAMETER;
        }
        if (value instanceof RgsOptionValueMap.RgsIntegerOptionValue) {
            return RgsOptionConfigNodeType.INTEGER_PARAMETER;
        }
        if (value instanceof RgsOptionValueMap.RgsDecimalOptionValue) {
            return RgsOptionConfigNodeType.DECIMAL_PARAMETER;
        }
        if (value instanceof RgsOptionValueMap.RgsComplexOptionValue) {
            return RgsOptionConfigNodeType.COMPLEX_PARAMETER;
        }
        // Any value that is not boolean, integer, decimal or complex is treated as a string.
        return RgsOptionConfigNodeType.STRING_PARAMETER;
    }

    private static String text(final Object value) {
        if (value == null) {
            return null;
        }
        // toPlainString keeps decimals out of exponent notation, for example 1E+2 becomes "100".
        return (value instanceof BigDecimal) ? ((BigDecimal) value).toPlainString() : value.toString();
    }
}
