package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One G2S option group of a device: its option items, either annotation-described ({@link CaldaNixOptionItem}, whose
 * parameter blocks carry {@link G2sOptionParameterData} objects with annotated getters) or data-described
 * ({@link CaldaNixOptionItem3}).
 */
public class OptionGroup {

    /** Marks the class of a parameter block's data: the block's id, name, help and selection limits. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ParameterBlockAnnotation {
        /**
         * Has no default, so every annotated parameter-data class must name its block id.
         */
        String paramId();

        String paramName() default "";

        String paramHelp() default "";

        /**
         * Both limits default to 1. The walker treats a block as a table only when maxSelections
         * is above 1.
         */
        int minSelections() default 1;

        int maxSelections() default 1;
    }

    /** Marks a boolean getter of parameter data. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface ParameterBlockBooleanFieldAnnotation {
        String paramId();

        String paramName() default "";

        String paramHelp() default "";

        boolean canModLocal() default false;

        boolean canModRemote() default true;

        boolean defaultValue() default false;
    }

    /** Marks an integer (long) getter of parameter data. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface ParameterBlockIntegerFieldAnnotation {
        String paramId();

        String paramName() default "";

        String paramHelp() default "";

        boolean canModLocal() default false;

        boolean canModRemote() default true;

        /**
         * Both bounds default to the full long range, which means no limit unless one is given.
         */
        long minValue() default Long.MIN_VALUE;

        long maxValue() default Long.MAX_VALUE;

        long defaultValue() default 0;
    }

    /** Marks a string getter of parameter data. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface ParameterBlockStringFieldAnnotation {
        String paramId();

        String paramName() default "";

        String paramHelp() default "";

        boolean canModLocal() default false;

        boolean canModRemote() default true;

        int minLength() default 0;

        /**
         * Defaults to Integer.MAX_VALUE, which means no length limit unless one is given.
         */
        int maxLength() default Integer.MAX_VALUE;

        String defaultValue() default "";
    }

    /** Marks a string getter of parameter data whose value is one of a fixed list. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface ParameterBlockStringEnumFieldAnnotation {
        String paramId();

        String paramName() default "";

        String paramHelp() default "";

        boolean canModLocal() default false;

        boolean canModRemote() default true;

        /**
         * Has no default, so every enum field must list its allowed values.
         */
        String[] enumValues();

        String defaultValue() default "";
    }

    /** The data of one parameter block; its class carries {@link ParameterBlockAnnotation}, its getters the field annotations. */
    public interface G2sOptionParameterData {
    }

    /** The G2S wildcard for "every group" or "every option". */
    static final String ALL = "G2S_all";

    /**
     * A getter counts as a parameter only if it carries one of these four annotations. A new field
     * annotation type must be added here and given its own branch in OptionGroupWalker.walkBlock.
     * Otherwise that walker treats it as a string field and passes it a null annotation.
     */
    private static final List<Class<? extends Annotation>> FIELD_ANNOTATIONS = List.of(
            ParameterBlockBooleanFieldAnnotation.class, ParameterBlockIntegerFieldAnnotation.class,
            ParameterBlockStringFieldAnnotation.class, ParameterBlockStringEnumFieldAnnotation.class);

    private final G2sDeviceIdentifier deviceIdentifier;
    private final String optionGroupId;
    private final String optionGroupName;
    private final List<CaldaNixOptionItem> optionItems = new ArrayList<>();
    private final List<CaldaNixOptionItem3> optionItems3 = new ArrayList<>();

    /**
     * Creates an empty option group.
     *
     * @param deviceIdentifier the device the group belongs to
     * @param optionGroupId the group id
     * @param optionGroupName the group name
     */
    public OptionGroup(final G2sDeviceIdentifier deviceIdentifier, final String optionGroupId,
            final String optionGroupName) {
        this.deviceIdentifier = deviceIdentifier;
        this.optionGroupId = optionGroupId;
        this.optionGroupName = optionGroupName;
    }

    /**
     * The getters of parameter data that carry a field annotation, in name order (the order of their parameters).
     *
     * @param data the parameter data
     * @return the annotated getters
     */
    public static Collection<Method> getMethods(final G2sOptionParameterData data) {
        final List<Method> result = new ArrayList<>();
        // Class.getMethods gives only public methods, inherited ones included, in no fixed order.
        // Sorting by name afterwards makes the parameter order stable: for example, getAmount
        // comes before getEnabled.
        for (final Method method : data.getClass().getMethods()) {
            // Only no-argument methods are kept. An annotated method with arguments is silently
            // skipped.
            if (method.getParameterCount() == 0
                    && FIELD_ANNOTATIONS.stream().anyMatch(method::isAnnotationPresent)) {
                result.add(method);
            }
        }
        result.sort(Comparator.comparing(Method::getName));
        return result;
    }

    public G2sDeviceIdentifier getDeviceIdentifier() {
        return this.deviceIdentifier;
    }

    public String getOptionGroupId() {
        return this.optionGroupId;
    }

    public String getOptionGroupName() {
        return this.optionGroupName;
    }

    /** Adds an annotation-described option item. */
    public OptionGroup add(final CaldaNixOptionItem item) {
        // Does not check for duplicates. If two items share an id, getOption finds only the first.
        this.optionItems.add(item);
        return this;
    }

    /** Adds a data-described option item. */
    public OptionGroup add(final CaldaNixOptionItem3 item) {
        this.optionItems3.add(item);
        return this;
    }

    public Collection<CaldaNixOptionItem> getOptionItems() {
        // Read-only view backed by the live list, so items added later show through it.
        return Collections.unmodifiableList(this.optionItems);
    }

    public Collection<CaldaNixOptionItem3> getOptionItems3() {
        return Collections.unmodifiableList(this.optionItems3);
    }

    /** The annotation-described option item with this id, or null. */
    public CaldaNixOptionItem getOption(final String optionId) {
        for (final CaldaNixOptionItem item : this.optionItems) {
            // A null optionId matches nothing and gives null. An item whose own id is null throws
            // NullPointerException here.
            if (item.getOptionId().equals(optionId)) {
                return item;
            }
        }
        return null;
    }

    /** The data-described option item with this id, or null. */
    public CaldaNixOptionItem3 getOption3(final String optionId) {
        for (final CaldaNixOptionItem3 item : this.optionItems3) {
            if (item.getOptionId().equals(optionId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * A copy of this group holding only the option with this id; a null id or {@code G2S_all} keeps every option.
     *
     * @param optionId the option id
     * @return the copy, or null when the group has no such option
     */
    public OptionGroup select(final String optionId) {
        // Returns this group itself, not a copy, so changes to the result also change the
        // original.
        if (optionId == null || ALL.equals(optionId)) {
            return this;
        }
        final OptionGroup copy = new OptionGroup(this.deviceIdentifier, this.optionGroupId, this.optionGroupName);
        final CaldaNixOptionItem item = getOption(optionId);
        if (item != null) {
            copy.add(item);
        }
        // If the id exists in both lists, the copy holds both items.
        final CaldaNixOptionItem3 item3 = getOption3(optionId);
        if (item3 != null) {
            copy.add(item3);
        }
        // Null when neither list has the id, so callers can tell an unknown option from an empty
        // group.
        return copy.optionItems.isEmpty() && copy.optionItems3.isEmpty() ? null : copy;
    }

    @Override
    public String toString() {
        return "OptionGroup[" + this.optionGroupId + "]";
    }

    /** An option item whose parameter blocks (the rows of its table) carry annotated parameter data. */
    public static class CaldaNixOptionItem {

        private final String optionId;
        private final List<CaldaNixParameterBlock> parameterBlocks = new ArrayList<>();

        /**
         * Creates an option item.
         *
         * @param optionId the option id
         * @param rows the parameter data, one per row
         */
        public CaldaNixOptionItem(final String optionId, final G2sOptionParameterData... rows) {
            this.optionId = optionId;
            // With no rows the item has no blocks, and the walker reports it with nothing inside.
            // A row without the block annotation throws here, so the item is never built.
            for (final G2sOptionParameterData row : rows) {
                this.parameterBlocks.add(new CaldaNixParameterBlock(row));
            }
        }

        public String getOptionId() {
            return this.optionId;
        }

        public Collection<CaldaNixParameterBlock> getParameterBlocks() {
            return Collections.unmodifiableList(this.parameterBlocks);
        }

        /** One parameter block: the annotated data and what its class annotation says about it. */
        public static class CaldaNixParameterBlock {

            private final G2sOptionParameterData parameterData;

            /**
             * Wraps parameter data.
             *
             * @param parameterData data whose class carries {@link ParameterBlockAnnotation}
             * @throws IllegalArgumentException when the class has no such annotation
             */
            public CaldaNixParameterBlock(final G2sOptionParameterData parameterData) {
                // Checked once here so that getAnnotation and the getters below never see null. A
                // null parameterData throws NullPointerException at getClass.
                if (getAnnotation(parameterData) == null) {
                    throw new IllegalArgumentException(parameterData.getClass().getName()
                            + " has no ParameterBlockAnnotation");
                }
                this.parameterData = parameterData;
            }

            private static ParameterBlockAnnotation getAnnotation(final G2sOptionParameterData data) {
                // Reads the annotation from the runtime class only. ParameterBlockAnnotation is
                // not marked @Inherited, so a subclass of an annotated data class fails the check
                // in the constructor.
                return data.getClass().getAnnotation(ParameterBlockAnnotation.class);
            }

            public G2sOptionParameterData getParameterData() {
                return this.parameterData;
            }

            public ParameterBlockAnnotation getAnnotation() {
                return getAnnotation(this.parameterData);
            }

            public String getParamId() {
                return getAnnotation().paramId();
            }

            public String getParamName() {
                return getAnnotation().paramName();
            }

            public String getParamHelp() {
                return getAnnotation().paramHelp();
            }

            @Override
            public String toString() {
                return "CaldaNixParameterBlock[" + getParamId() + "]";
            }
        }
    }
}
