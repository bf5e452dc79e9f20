package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sShiftId;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * Holds one shift identifier for a property-info data set and converts it between command
 * parameters, a DOM element read on input, and attributes written back onto an element. Each
 * public constructor fills the single final field from one source, and the package-private
 * constructor is reached through Builder.build(). attachAttributes writes under the "shiftId" name
 * and PRI_TAG prefix that the element constructor reads. An element written here therefore reads
 * back to the same identifier.
 */
public final class GetPropertyShiftImpl implements GetPropertyShift {

    private static final String PRI_TAG = "pri";

    private final S2sShiftId shiftId;

    public GetPropertyShiftImpl(final CommandParams params) throws java.lang.Exception {
        // "Shift ID" is the same text as the getter annotation's name. Exceptions from the lookup
        // or from S2sShiftId.getInstance propagate and abort construction.
        this.shiftId = S2sShiftId.getInstance(params.getStringParam("Shift ID"));
    }

    public GetPropertyShiftImpl(final GetPropertyShift fieldToClone) {
        // Converts any GetPropertyShift implementation into this final class by taking its
        // identifier.
        this.shiftId = fieldToClone.getShiftId();
    }

    public GetPropertyShiftImpl(final S2sSchemaVersion schemaVersion,
            final Element element) {

        // S2sShiftId.DEFAULT is passed as the helper's default argument; the "shiftId" name must
        // match attachAttributes.
        this.shiftId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "shiftId",
            S2sShiftId.DEFAULT);
    }

    GetPropertyShiftImpl(final Builder builder) {

        this.shiftId = builder.getShiftId();

    }

    public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
            throws S2sMessageFactory.S2sMessageValidationException {
        // Validation failures in the helper propagate as S2sMessageValidationException.
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "shiftId", this.shiftId);
    }

    @AnnotationPresentation(description = "Shift identifier.", name = "Shift ID", attributeTag = PRI_TAG, isEditable = true, defaultValue = "", displayIndex = 1001)
    @java.lang.Override
    public S2sShiftId getShiftId() {
        return this.shiftId;
    }

    /**
     * Creates an instance from a typed identifier rather than a string parameter.
     */
    public static class Builder {

        private final S2sShiftId shiftId;

        public Builder(final S2sShiftId shiftId) {
            this.shiftId = shiftId;
        }

        public GetPropertyShiftImpl build() {
            return new GetPropertyShiftImpl(this);
        }

        S2sShiftId getShiftId() {
            return this.shiftId;
        }
    }

}
