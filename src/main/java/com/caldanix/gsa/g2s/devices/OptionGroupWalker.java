package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.devices.OptionGroup.CaldaNixOptionItem;
import com.caldanix.gsa.g2s.devices.OptionGroup.CaldaNixOptionItem.CaldaNixParameterBlock;
import com.caldanix.gsa.g2s.devices.OptionGroup.ParameterBlockAnnotation;
import com.caldanix.gsa.g2s.devices.OptionGroup.ParameterBlockBooleanFieldAnnotation;
import com.caldanix.gsa.g2s.devices.OptionGroup.ParameterBlockIntegerFieldAnnotation;
import com.caldanix.gsa.g2s.devices.OptionGroup.ParameterBlockStringEnumFieldAnnotation;
import com.caldanix.gsa.g2s.devices.OptionGroup.ParameterBlockStringFieldAnnotation;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Walks the annotation-described option definitions of a device (groups, option items, parameter blocks, tables and
 * typed parameters) and reports each to an {@link OptionDefinitionWalker} as start/end calls.
 */
public class OptionGroupWalker {

    /** Receives the definitions of a walk, in document order. */
    public interface OptionDefinitionWalker {
        void startDevice(AbstractDevice device);

        void endDevice(AbstractDevice device);

        void startOptionGroup(OptionGroup optionGroup);

        void endOptionGroup(OptionGroup optionGroup);

        void startOptionItem(CaldaNixOptionItem optionItem);

        void endOptionItem(CaldaNixOptionItem optionItem);

        void startTableDefinition(TableDefinition tableDefinition);

        void endTableDefinition();

        void startParameterBlock(CaldaNixParameterBlock parameterBlock);

        void endParameterBlock(CaldaNixParameterBlock parameterBlock);

        void parameterDefinition(BooleanParameterDefinition definition);

        void parameterDefinition(IntegerParameterDefinition definition);

        void parameterDefinition(StringEnumParameterDefinition definition);

        void parameterDefinition(StringParameterDefinition definition);
    }

    /**
     * Walks every option group of a device. An option item whose block allows more than one selection is a table and
     * is reported between {@code startTableDefinition} and {@code endTableDefinition}; its parameters are those of its
     * first row.
     *
     * @param device the device
     * @param walker the receiver
     */
    public void walk(final AbstractDevice device, final OptionDefinitionWalker walker) {
        // Calls are strictly nested: device, then group, then item, then an optional table, then
        // the block and its parameters. Each start is matched by its end in reverse order.
        walker.startDevice(device);
        for (final OptionGroup group : device.getOptionGroups()) {
            walker.startOptionGroup(group);
            // Only annotation-described items are walked. Data-described items (getOptionItems3)
            // never reach the walker.
            for (final CaldaNixOptionItem item : group.getOptionItems()) {
                walker.startOptionItem(item);
                // An item with no blocks still gets its start and end calls. Rows after the first
                // are not reported, because the definition is taken from the first row's data
                // class.
                if (!item.getParameterBlocks().isEmpty()) {
                    walkBlock(item.getParameterBlocks().iterator().next(), walker);
                }
                walker.endOptionItem(item);
            }
            walker.endOptionGroup(group);
        }
        walker.endDevice(device);
    }

    private static void walkBlock(final CaldaNixParameterBlock block, final OptionDefinitionWalker walker) {
        final ParameterBlockAnnotation annotation = block.getAnnotation();
        // Only maxSelections decides this, and minSelections plays no part. For example, a maximum
        // of 1 gives a plain block, while a maximum of 5 gives a table.
        final boolean table = annotation.maxSelections() > 1;
        if (table) {
            // The table starts before the block and ends after it, so the walker sees the block
            // nested inside the table.
            walker.startTableDefinition(new TableDefinition(annotation));
        }
        walker.startParameterBlock(block);
        for (final Method method : OptionGroup.getMethods(block.getParameterData())) {
            // The checks run in this order, so a getter carrying more than one field annotation is
            // reported once, as the first type matched. The final else relies on getMethods having
            // kept only the four field annotations, which leaves the string annotation here.
            if (method.isAnnotationPresent(ParameterBlockBooleanFieldAnnotation.class)) {
                walker.parameterDefinition(
                        new BooleanParameterDefinition(method.getAnnotation(ParameterBlockBooleanFieldAnnotation.class)));
            } else if (method.isAnnotationPresent(ParameterBlockIntegerFieldAnnotation.class)) {
                walker.parameterDefinition(
                        new IntegerParameterDefinition(method.getAnnotation(ParameterBlockIntegerFieldAnnotation.class)));
            } else if (method.isAnnotationPresent(ParameterBlockStringEnumFieldAnnotation.class)) {
                walker.parameterDefinition(new StringEnumParameterDefinition(
                        method.getAnnotation(ParameterBlockStringEnumFieldAnnotation.class)));
            } else {
                walker.parameterDefinition(
                        new StringParameterDefinition(method.getAnnotation(ParameterBlockStringFieldAnnotation.class)));
            }
        }
        walker.endParameterBlock(block);
        if (table) {
            walker.endTableDefinition();
        }
    }

    /** A parameter block that is a table: its id and selection limits. */
    public static class TableDefinition {
        private final ParameterBlockAnnotation annotation;

        /**
         * Package-private: only the walker creates these definitions, always from a block that is
         * known to be annotated.
         */
        TableDefinition(final ParameterBlockAnnotation annotation) {
            this.annotation = annotation;
        }

        public String getParamId() {
            return this.annotation.paramId();
        }

        public int getMinSelections() {
            return this.annotation.minSelections();
        }

        public int getMaxSelections() {
            return this.annotation.maxSelections();
        }
    }

    /** A boolean parameter. */
    public static class BooleanParameterDefinition {
        private final ParameterBlockBooleanFieldAnnotation annotation;

        BooleanParameterDefinition(final ParameterBlockBooleanFieldAnnotation annotation) {
            this.annotation = annotation;
        }

        public String getParamId() {
            return this.annotation.paramId();
        }

        public String getParamName() {
            return this.annotation.paramName();
        }

        public String getParamHelp() {
            return this.annotation.paramHelp();
        }

        public boolean getDefaultValue() {
            return this.annotation.defaultValue();
        }
    }

    /** An integer parameter. */
    public static class IntegerParameterDefinition {
        private final ParameterBlockIntegerFieldAnnotation annotation;

        IntegerParameterDefinition(final ParameterBlockIntegerFieldAnnotation annotation) {
            this.annotation = annotation;
        }

        public String getParamId() {
            return this.annotation.paramId();
        }

        public String getParamName() {
            return this.annotation.paramName();
        }

        public String getParamHelp() {
            return this.annotation.paramHelp();
        }

        public long getDefaultValue() {
            return this.annotation.defaultValue();
        }

        public long getMinValue() {
            return this.annotation.minValue();
        }

        public long getMaxValue() {
            return this.annotation.maxValue();
        }
    }

    /** A string parameter whose value is one of a list. */
    public static class StringEnumParameterDefinition {
        private final ParameterBlockStringEnumFieldAnnotation annotation;

        StringEnumParameterDefinition(final ParameterBlockStringEnumFieldAnnotation annotation) {
            this.annotation = annotation;
        }

        public String getParamId() {
            return this.annotation.paramId();
        }

        public String getParamName() {
            return this.annotation.paramName();
        }

        public String getParamHelp() {
            return this.annotation.paramHelp();
        }

        public String getDefaultValue() {
            return this.annotation.defaultValue();
        }

        public List<String> getEnumValues() {
            // Wraps the annotation's array in a new unmodifiable list, so callers cannot change
            // the allowed values.
            return List.of(this.annotation.enumValues());
        }
    }

    /** A string parameter. */
    public static class StringParameterDefinition {
        private final ParameterBlockStringFieldAnnotation annotation;

        StringParameterDefinition(final ParameterBlockStringFieldAnnotation annotation) {
            this.annotation = annotation;
        }

        public String getParamId() {
            return this.annotation.paramId();
        }

        public String getParamName() {
            return this.annotation.paramName();
        }

        public String getParamHelp() {
            return this.annotation.paramHelp();
        }

        public String getDefaultValue() {
            return this.annotation.defaultValue();
        }

        public int getMinLength() {
            return this.annotation.minLength();
        }

        public int getMaxLength() {
            return this.annotation.maxLength();
        }
    }
}
