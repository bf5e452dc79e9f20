package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sCeqId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/** S2S property CEQ implementation. */
public final class PropertyCeqImpl implements PropertyCeq {

    /** XML namespace tag for the elements in this class. */
    private static final String PRI_TAG = "pri";

    /** Indicates whether the identifier is active (valid) for the property. */
    private boolean ceqActive;

    /** Cash equivalent identifier. */
    private final S2sCeqId ceqId;

    /** Name of the cash equivalent. */
    private S2sDescription ceqName;

    /**
     * Standard command line constructor.
     *
     * @param commonParams command line values passed in on the command line
     * @throws Exception if there are problems with the input data.
     */
    public PropertyCeqImpl(final CommandParams commonParams) throws Exception {
        // A malformed ID or name makes getInstance throw, so construction fails as a whole.
        this.ceqId = S2sCeqId.getInstance(commonParams.getStringParam("CEQ ID"));
        this.ceqName = S2sDescription.getInstance(commonParams.getStringParam("CEQ Name"));
        this.ceqActive = commonParams.getBooleanParam("CEQ Active");
    }

    /**
     * Copy constructor.
     *
     * @param props PropertyCeq to be copied.
     */
    public PropertyCeqImpl(final PropertyCeq props) {
        // The ID, name and flag are copied by reference or value; no list is involved, so nothing
        // mutable is shared beyond the value objects themselves.
        this.ceqId = props.getCeqId();
        this.ceqName = props.getCeqName();
        this.ceqActive = props.isCeqActive();
    }

    /**
     * Create a PropertyCeqImpl from the given S2sSchemaVersion and Element objects.
     *
     * @param schemaVersion Enum that represents the S2s schema version we want to parse for.
     * @param propId DOM element from where we'll be extracting the data for this object
     */
    public PropertyCeqImpl(final S2sSchemaVersion schemaVersion, final Element propId) {
        // Absent attributes fall back to S2sCeqId.DEFAULT and S2sDescription.DEFAULT, so the
        // object can always be built from the element.
        this.ceqId =
            S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, propId, "ceqId", S2sCeqId.DEFAULT);
        this.ceqName =
            S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, propId, "ceqName",
                S2sDescription.DEFAULT);
        // A missing ceqActive attribute is read as true.
        this.ceqActive = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, propId, "ceqActive", true);
    }

    /**
     * Nonstandard constructor for PropertyCeqImpl objects.
     *
     * @param builder builder object with all the properties in the object's Builder object.
     */
    PropertyCeqImpl(final Builder builder) {
        this.ceqId = builder.getCeqId();
        this.ceqName = builder.getCeqName();
        this.ceqActive = builder.isCeqActive();
    }

    /**
     * Writes the CEQ attributes onto the given element; ceqId has no default passed, while the
     * name and the flag are given the same defaults the parser uses.
     */
    public void attachAttributes(final S2sSchemaVersion schemaVersion,
        final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {

        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "ceqId", ceqId);
        // The S2sDescription.DEFAULT argument is the default value handed to the helper, the same
        // one the parser falls back to for a missing name.
        S2sDomUtils.addAttribute(
            schemaVersion, PRI_TAG, dataSetElement, "ceqName", ceqName, S2sDescription.DEFAULT);
        // The true default matches the parser, which reads a missing ceqActive as true.
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "ceqActive", ceqActive, true);
    }

    @Override
    @AnnotationPresentation(
        description = "Cash equivalent identifier.",
        name = "CEQ ID",
        isEditable = true,
        defaultValue = "",
        attributeTag = PRI_TAG,
        displayIndex = 1001)
    public S2sCeqId getCeqId() {
        return ceqId;
    }

    @Override
    @AnnotationPresentation(
        description = "Name of the cash equivalent.",
        name = "CEQ Name",
        isEditable = true,
        defaultValue = "",
        attributeTag = PRI_TAG,
        displayIndex = 1002)
    public S2sDescription getCeqName() {
        return ceqName;
    }

    @Override
    @AnnotationPresentation(
        description = "Indicates whether the identifier is active (valid) for the property.",
        name = "CEQ Active",
        isEditable = true,
        defaultValue = "",
        attributeTag = PRI_TAG,
        displayIndex = 1003)
    public boolean isCeqActive() {
        return ceqActive;
    }

    /**
     * Setter for the "Active" property.
     *
     * @param newCeqActive if true, the cash equivalent is active, otherwise false.
     */
    public void setCeqActive(final boolean newCeqActive) {
        this.ceqActive = newCeqActive;
    }

    /**
     * Name setter.
     *
     * @param newCeqName name to set for this object.
     */
    public void setCeqName(final S2sDescription newCeqName) {
        this.ceqName = newCeqName;
    }

    /**
     * Builder that requires only the ID; the name defaults to S2sDescription.DEFAULT and the
     * active flag to true.
     */
    public static class Builder {

        /** Indicates whether the identifier is active (valid) for the property. */
        private boolean ceqActive;

        /** Cash equivalent identifier. */
        private final S2sCeqId ceqId;

        /** Name of the cash equivalent. */
        private S2sDescription ceqName;

        /**
         * Constructor for the PropertyCeqImpl builder.
         *
         * @param newCeqId Cash equivalent identifier
         */
        public Builder(final S2sCeqId newCeqId) {
            super();
            this.ceqId = newCeqId;
            this.ceqName = S2sDescription.DEFAULT;
            this.ceqActive = true;
        }

        public PropertyCeqImpl build() {
            return new PropertyCeqImpl(this);
        }

        public Builder ceqActive(final boolean newCeqActive) {
            ceqActive = newCeqActive;
            return this;
        }

        public Builder ceqName(final S2sDescription newCeqName) {
            ceqName = newCeqName;
            return this;
        }

        S2sCeqId getCeqId() {
            return ceqId;
        }

        S2sDescription getCeqName() {
            return ceqName;
        }

        boolean isCeqActive() {
            return ceqActive;
        }
    }
}
