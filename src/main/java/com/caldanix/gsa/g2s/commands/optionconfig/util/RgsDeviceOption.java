package com.caldanix.gsa.g2s.commands.optionconfig.util;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.SecurityLevel;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The options of one device ({@code deviceOptions}) as a scope keeps them: its option groups, their options, and
 * per option the definitions and current and default values of its parameters.
 */
public class RgsDeviceOption {

    private final DeviceClass deviceClass;
    private final DeviceId deviceId;
    private final List<RgsOptionGroup> optionGroups = new ArrayList<>();

    /** The options a {@code deviceOptions} element lists. */
    public RgsDeviceOption(final Element element) {
        // The class is looked up from the facet text the element carries.
        this.deviceClass = DeviceClass.getInstance(G2sXml.readString(element, "deviceClass"));
        this.deviceId = G2sXml.readDeviceId(element, "deviceId");
        // Groups are kept in document order, and the option tree shows them in that order.
        for (final Element group : G2sXml.children(element, "optionGroup")) {
            this.optionGroups.add(new RgsOptionGroup(group));
        }
    }

    public DeviceClass getDeviceClass() {
        return this.deviceClass;
    }

    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    /**
     * This is a read-only view; the list stays owned by this device.
     */
    public Collection<RgsOptionGroup> getOptionGroups() {
        return Collections.unmodifiableList(this.optionGroups);
    }

    /** The groups of this id; every group for null or {@code G2S_all}. */
    public Collection<RgsOptionGroup> getOptionGroups(final String groupId) {
        // Each call builds a fresh list, so a caller may change it without affecting this device.
        final List<RgsOptionGroup> result = new ArrayList<>();
        for (final RgsOptionGroup group : this.optionGroups) {
            // Null is tested first so that equals is never called on a null id. A null or G2S_all
            // id matches every group, including groups without an id.
            if (groupId == null || "G2S_all".equals(groupId) || groupId.equals(group.getGroupId())) {
                result.add(group);
            }
        }
        return result;
    }

    /**
     * A group of options.
     */
    public static class RgsOptionGroup {

        private final String groupId;
        private final String groupName;
        private final List<RgsOptionItem> options = new ArrayList<>();

        RgsOptionGroup(final Element element) {
            this.groupId = G2sXml.readString(element, "optionGroupId");
            final String name = G2sXml.readString(element, "optionGroupName");
            // The name falls back to the id, so the tree has a display name even when the element
            // gives none.
            this.groupName = (name == null) ? this.groupId : name;
            for (final Element item : G2sXml.children(element, "optionItem")) {
                this.options.add(new RgsOptionItem(item));
            }
        }

        public String getGroupId() {
            return this.groupId;
        }

        public String getGroupName() {
            return this.groupName;
        }

        /** The option of this id, or null. */
        public RgsOptionItem getOption(final String optionId) {
            for (final RgsOptionItem item : this.options) {
                // When ids repeat, the first option of the id wins.
                if (item.getId().equals(optionId)) {
                    return item;
                }
            }
            return null;
        }

        public Collection<RgsOptionItem> getOptions() {
            return Collections.unmodifiableList(this.options);
        }

        /**
         * One option: who may change it, how many values it takes, its parameters and their values.
         */
        public static class RgsOptionItem {

            private final String id;
            private final SecurityLevel securityLevel;
            private final int minSelections;
            private final int maxSelections;
            private final RgsParameterTypeMap parameterTypes;
            private final RgsOptionValueMap parameterValues;
            private final RgsOptionValueMap defaultValues;

            RgsOptionItem(final Element element) {
                this.id = G2sXml.readString(element, "optionId");
                this.securityLevel = securityLevelOf(G2sXml.readString(element, "securityLevel"));
                this.minSelections = G2sXml.readInt(element, "minSelections");
                this.maxSelections = G2sXml.readInt(element, "maxSelections");
                // Only the first child of each name is read; any further ones are ignored.
                final Element parameters = first(element, "optionParameters");
                // A missing optionParameters element gives empty definitions rather than null, so
                // the value maps below always get a type map.
                this.parameterTypes = (parameters == null) ? new RgsParameterTypeMap()
                        : new RgsParameterTypeMap(parameters);
                // The definitions must be built before the values, because current and default
                // values are read against them.
                final Element current = first(element, "optionCurrentValues");
                this.parameterValues = (current == null) ? new RgsOptionValueMap()
                        : new RgsOptionValueMap(current, this.parameterTypes);
                final Element defaults = first(element, "optionDefaultValues");
                this.defaultValues = (defaults == null) ? new RgsOptionValueMap()
                        : new RgsOptionValueMap(defaults, this.parameterTypes);
            }

            /** The default values of the parameters. */
            public RgsOptionValueMap getDefaultValues() {
                return this.defaultValues;
            }

            public String getId() {
                return this.id;
            }

            public int getMaxSelections() {
                return this.maxSelections;
            }

            public int getMinSelections() {
                return this.minSelections;
            }

            /** The definitions of the parameters. */
            public RgsParameterTypeMap getParameterTypes() {
                return this.parameterTypes;
            }

            /** The current values of the parameters. */
            public RgsOptionValueMap getParameterValues() {
                return this.parameterValues;
            }

            public SecurityLevel getSecurityLevel() {
                return this.securityLevel;
            }

            private static Element first(final Element element, final String name) {
                final List<Element> children = G2sXml.children(element, name);
                return children.isEmpty() ? null : children.get(0);
            }

            /**
             * A missing or unknown level falls back to the default instead of failing the whole
             * option list.
             */
            private static SecurityLevel securityLevelOf(final String facet) {
                if (facet == null) {
                    return SecurityLevel.getDefault();
                }
                try {
                    return SecurityLevel.getInstance(facet);
                } catch (final IllegalArgumentException e) {
                    return SecurityLevel.getDefault();
                }
            }
        }
    }
}
