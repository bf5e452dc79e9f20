package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sCapabilityType;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/** S2S property capability implementation. */
public final class PropertyCapabilityImpl implements PropertyCapability {

    /** XML namespace tag for the elements in this class. */
    private static final String PRI_TAG = "pri";

    /** Indicates whether the type is active (valid) for the property. */
    private boolean capabilityActive;

    /** Capability type. */
    private final S2sCapabilityType capabilityType;

    /**
     * Standard command line constructor.
     *
     * @param commonParams command line values passed in on the command line
     * @throws Exception if there are problems with the input data.
     */
    public PropertyCapabilityImpl(final CommandParams commonParams) throws Exception {
        // getInstance validates the raw string, so an unknown capability type throws before the
        // object exists.
        this.capabilityType =
            S2sCapabilityType.getInstance(commonParams.getStringParam("Capability Type"));
        this.capabilityActive = commonParams.getBooleanParam("Capability Active");
    }

    /**
     * Copy constructor.
     *
     * @param props PropertyCapability to be copied.
     */
    public PropertyCapabilityImpl(final PropertyCapability props) {
        // Both fields are immutable or primitive, so this copy shares no mutable state with the
        // source.
        this.capabilityType = props.getCapabilityType();
        this.capabilityActive = props.isCapabilityActive();
    }

    /**
     * Create a PropertyCapabilityImpl from the given S2sSchemaVersion and Element objects.
     *
     * @param schemaVersion Enum that represents the S2s schema version we want to parse for.
     * @param propId DOM element from where we'll be extracting the data for this object
     */
    public PropertyCapabilityImpl(final S2sSchemaVersion schemaVersion, final Element propId) {
        // A missing capabilityType attribute falls back to OTHER_GAMING, which is the same default
        // the annotation shows.
        this.capabilityType =
            S2sDomUtils.getAttribute(
                schemaVersion, PRI_TAG, propId, "capabilityType", S2sCapabilityType.OTHER_GAMING);
        // A missing capabilityActive attribute is read as true.
        this.capabilityActive =
            S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, propId, "capabilityActive", true);
    }

    /**
     * Nonstandard constructor for PropertyCapabilityImpl objects.
     *
     * @param builder builder object with all the properties in the object's Builder object.
     */
    PropertyCapabilityImpl(final Builder builder) {
        this.capabilityType = builder.getCapabilityType();
        this.capabilityActive = builder.isCapabilityActive();
    }

    /**
     * Writes both attributes onto the given element; this type has no child elements.
     */
    public void attachAttributes(final S2sSchemaVersion schemaVersion,
        final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {

        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
            "capabilityType", capabilityType);
        // Passing true as the default keeps the written value in step with the parser, which
        // assumes true when the attribute is absent.
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "capabilityActive",
            capabilityActive, true);
    }

    @Override
    @AnnotationPresentation(
        description = "Capability type.",
        name = "Capability Type",
        isEditable = true,
        defaultValue = "OTHER_GAMING",
        attributeTag = PRI_TAG,
        displayIndex = 1001,
        boundEnumList = S2sCapabilityType.class)
    public S2sCapabilityType getCapabilityType() {
        return capabilityType;
    }

    @Override
    @AnnotationPresentation(
        description = "Indicates whether the type is active (valid) for the property.",
        name = "Capability Active",
        isEditable = true,
        defaultValue = "true",
        attributeTag = PRI_TAG,
        displayIndex = 1002)
    public boolean isCapabilityActive() {
        return capabilityActive;
    }

    /**
     * Setter for the "Active" property.
     *
     * @param newCapabilityActive if true, the capability is active, otherwise false.
     */
    public void setCapabilityActive(final boolean newCapabilityActive) {
        this.capabilityActive = newCapabilityActive;
    }

    public static class Builder {

        /** Indicates whether the type is active (valid) for the property. */
        private boolean capabilityActive;

        /** Capability type. */
        private final S2sCapabilityType capabilityType;

        /**
         * Constructor for the PropertyCapabilityImpl builder.
         *
         * @param newCapabilityType Capability type
         */
        public Builder(final S2sCapabilityType newCapabilityType) {
            // Only the type is required; capabilityActive starts true, matching both the parser
            // default and the annotation default.
            super();
            this.capabilityType = newCapabilityType;
            this.capabilityActive = true;
        }

        public PropertyCapabilityImpl build() {
            return new PropertyCapabilityImpl(this);
        }

        public Builder capabilityActive(final boolean newCapabilityActive) {
            this.capabilityActive = newCapabilityActive;
            return this;
        }

        S2sCapabilityType getCapabilityType() {
            return capabilityType;
        }

        boolean isCapabilityActive() {
            return capabilityActive;
        }
    }
}
