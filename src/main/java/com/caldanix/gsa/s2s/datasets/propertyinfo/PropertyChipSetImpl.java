package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sChipSetId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.W3CUtils;

/**
 * S2S PropertyChipSetImpl class.
 */
public final class PropertyChipSetImpl implements PropertyChipSet {

    /** XML namespace tag for the elements in this class. */
    private static final String PRI_TAG = "pri";

    /** Chip denomination info. */
    private List<ChipDenom> chipDenoms = new ArrayList<ChipDenom>();

    /** Indicates whether the identifier is active (valid) for the property. */
    private boolean chipSetActive;

    /** Chip set identifier. */
    private final S2sChipSetId chipSetId;

    /** Name of the chip set. */
    private S2sDescription chipSetName;

    /**
     * Standard command line constructor.
     *
     * @param commonParams command line values passed in on the command line
     * @throws Exception if there are problems with the input data.
     */
    public PropertyChipSetImpl(final CommandParams commonParams) throws Exception {
        // Each parameter is checked by its type's getInstance, which may throw on bad input.
        this.chipSetId =
            S2sChipSetId.getInstance(commonParams.getStringParam("Chip Set ID"));
        this.chipSetName =
            S2sDescription.getInstance(commonParams.getStringParam("Chip Set Name"));
        this.chipSetActive = commonParams.getBooleanParam("Chip Set Active");
        // Chip denominations are not given on the command line and start empty.
        this.chipDenoms = new ArrayList<ChipDenom>();
    }

    /**
     * Copy constructor.
     *
     * @param props PropertyChipSet to be copied.
     */
    public PropertyChipSetImpl(final PropertyChipSet props) {
        this.chipSetId = props.getChipSetId();
        this.chipSetName = props.getChipSetName();
        this.chipSetActive = props.isChipSetActive();
        // The list is new, but the ChipDenom elements are shared with the source object.
        this.chipDenoms = new ArrayList<ChipDenom>(props.getChipDenoms());
    }

    /**
     * Create a PropertyChipSetImpl from the given S2sSchemaVersion and Element objects.
     *
     * @param version Enum that represents the S2s schema version we want to parse for.
     * @param node DOM element from where we'll be extracting the data for this object
     */
    public PropertyChipSetImpl(final S2sSchemaVersion version, final Element node) {
        // Absent attributes fall back to the defaults passed here, and chipSetActive to true.
        this.chipSetId =
            S2sDomUtils.getAttribute(
                version, PRI_TAG, node, "chipSetId", S2sChipSetId.DEFAULT
                );
        this.chipSetName =
            S2sDomUtils.getAttribute(
                version, PRI_TAG, node, "chipSetName", S2sDescription.DEFAULT
                );
        this.chipSetActive =
            S2sDomUtils.getAttribute(version, PRI_TAG, node, "chipSetActive", true);

        // Only children named "chipDenom" are parsed, in document order; all others are ignored.
        for (final Element child : W3CUtils.toElementIterator(node)) {
            if (child.getLocalName().equals("chipDenom"))
                chipDenoms.add(new ChipDenomImpl(version, child));
        }
    }

    /**
     * Nonstandard constructor for PropertyChipSetImpl objects.
     *
     * @param builder builder object with all the properties in the object's Builder object.
     */
    PropertyChipSetImpl(final Builder builder) {
        this.chipSetId = builder.getChipSetId();
        this.chipSetName = builder.getChipSetName();
        this.chipSetActive = builder.isChipSetActive();
        // The builder's list is kept by reference, so it is shared with the caller who gave it to
        // the builder.
        this.chipDenoms = builder.getChipDenoms();
    }

    /**
     * Writes the chip set attributes onto the given element, then one chipDenom child per entry in
     * list order. Each entry must be a ChipDenomImpl or the cast throws.
     */
    public void attachAttributes(final S2sSchemaVersion schemaVersion,
        final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "chipSetId", chipSetId);
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "chipSetName", chipSetName, S2sDescription.DEFAULT);
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "chipSetActive", chipSetActive, true);
        for (final ChipDenom item : chipDenoms) {
            // The child must come from the target element's own document to be appended to it.
            Element chipDenomElement = S2sDomUtils.createElement(schemaVersion, PRI_TAG, dataSetElement.getOwnerDocument(), "chipDenom");
            ((ChipDenomImpl)item).attachAttributes(schemaVersion, chipDenomElement);
            dataSetElement.appendChild(chipDenomElement);
        }
    }

    @Override
    public int compareTo(final PropertyChipSet o) {
        // Ordering and equality under compareTo depend only on chipSetId.
        return this.chipSetId.compareTo(o.getChipSetId());
    }

    /**
     * Unlike the other fields, this annotation does not set isEditable.
     */
    @Override
    @AnnotationPresentation(
        name = "chipDenoms",
        customClass = ChipDenomImpl.class,
        displayIndex = 1004)
    public List<ChipDenom> getChipDenoms() {
        // The live list is returned, so edits through it are written by attachAttributes.
        return chipDenoms;
    }

    @Override
    @AnnotationPresentation(
        description = "Chip set identifier.",
        name = "Chip Set ID",
        isEditable = true,
        defaultValue = "",
        attributeTag = PRI_TAG,
        displayIndex = 1001)
    public S2sChipSetId getChipSetId() {
        return chipSetId;
    }

    @Override
    @AnnotationPresentation(
        description = "Name of the chip set.",
        name = "Chip Set Name",
        isEditable = true,
        defaultValue = "",
        attributeTag = PRI_TAG,
        displayIndex = 1002)
    public S2sDescription getChipSetName() {
        return chipSetName;
    }

    @Override
    @AnnotationPresentation(
        description = "Indicates whether the identifier is active (valid) for the property.",
        name = "Chip Set Active",
        isEditable = true,
        defaultValue = "true",
        attributeTag = PRI_TAG,
        displayIndex = 1003)
    public boolean isChipSetActive() {
        return chipSetActive;
    }

    /**
     * The list is stored without a copy; null would make attachAttributes fail.
     */
    public void setChipDenoms(final List<ChipDenom> newChipDenoms) {
        this.chipDenoms = newChipDenoms;
    }

    public void setChipSetActive(final boolean newChipSetActive) {
        this.chipSetActive = newChipSetActive;
    }

    public void setChipSetName(final S2sDescription newChipSetName) {
        this.chipSetName = newChipSetName;
    }

    /**
     * Unlike the other builders, the denomination list is a required constructor argument and
     * can't be replaced afterwards.
     */
    public static class Builder {

        /** Chip denomination info. */
        private final List<ChipDenom> chipDenoms;

        /** Indicates whether the identifier is active (valid) for the property. */
        private boolean chipSetActive;

        /** Chip set identifier. */
        private final S2sChipSetId chipSetId;

        /** Name of the chip set. */
        private S2sDescription chipSetName;

        /**
         * Constructor for the PropertyChipSetImpl builder.
         *
         * @param newChipSetId Chip set identifier
         * @param newChipDenoms Chip denomination info
         */
        public Builder(final S2sChipSetId newChipSetId, final List<ChipDenom> newChipDenoms) {
            super();
            this.chipSetId = newChipSetId;
            // The list is kept by reference and reaches the built object unchanged, so a null here
            // becomes a null chipDenoms field.
            this.chipDenoms = newChipDenoms;
            this.chipSetName = S2sDescription.DEFAULT;
            this.chipSetActive = true;
        }

        public PropertyChipSetImpl build() {
            return new PropertyChipSetImpl(this);
        }

        public Builder chipSetActive(final boolean newChipSetActive) {
            this.chipSetActive = newChipSetActive;
            return this;
        }

        public Builder chipSetName(final S2sDescription newChipSetName) {
            this.chipSetName = newChipSetName;
            return this;
        }

        List<ChipDenom> getChipDenoms() {
            return chipDenoms;
        }

        S2sChipSetId getChipSetId() {
            return chipSetId;
        }

        S2sDescription getChipSetName() {
            return chipSetName;
        }

        boolean isChipSetActive() {
            return chipSetActive;
        }
    }
}
