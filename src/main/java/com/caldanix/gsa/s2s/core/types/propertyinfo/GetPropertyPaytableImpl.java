/*
 * Holds one game paytable identifier for a property-info data set and converts it between command
 * parameters, a DOM element read on input, and attributes written back onto an element. Each
 * public constructor fills the single final field from one source, and the package-private
 * constructor is reached through Builder.build(). attachAttributes writes under the "paytableId"
 * name and PRI_TAG prefix that the element constructor reads. An element written here therefore
 * parses back to the same identifier.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sPaytableId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyPaytableImpl implements GetPropertyPaytable {

    private static final String PRI_TAG = "pri";

    private final S2sPaytableId paytableId;

    public GetPropertyPaytableImpl(final CommandParams params) throws java.lang.Exception {
        // "Paytable ID" is the same text as the getter annotation's name. Exceptions from the
        // lookup or from S2sPaytableId.getInstance propagate and abort construction.
        this.paytableId = S2sPaytableId.getInstance(params.getStringParam("Paytable ID"));
    }

    public GetPropertyPaytableImpl(final GetPropertyPaytable fieldToClone) {
        // Converts any GetPropertyPaytable implementation into this final class by taking its
        // identifier.
        this.paytableId = fieldToClone.getPaytableId();
    }

    public GetPropertyPaytableImpl(final S2sSchemaVersion schemaVersion,
            final Element element) {

        // S2sPaytableId.DEFAULT is passed as the helper's default argument; the "paytableId" name
        // must match the one in attachAttributes.
        this.paytableId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "paytableId",
            S2sPaytableId.DEFAULT);
    }

    GetPropertyPaytableImpl(final Builder builder) {

        this.paytableId = builder.getPaytableId();

    }

    public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
            throws S2sMessageFactory.S2sMessageValidationException {
        // A failed validation inside the helper propagates as S2sMessageValidationException.
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "paytableId", this.paytableId);
    }

    @AnnotationPresentation(description = "Game paytable identifier.", name = "Paytable ID", attributeTag = PRI_TAG, isEditable = true, defaultValue = "", displayIndex = 1001)
    @java.lang.Override
    public S2sPaytableId getPaytableId() {
        return this.paytableId;
    }

    /**
     * Builds an instance from a typed identifier rather than from a string parameter.
     */
    public static class Builder {

        private final S2sPaytableId paytableId;

        public Builder(final S2sPaytableId paytableId) {
            this.paytableId = paytableId;
        }

        public GetPropertyPaytableImpl build() {
            return new GetPropertyPaytableImpl(this);
        }

        S2sPaytableId getPaytableId() {
            return this.paytableId;
        }
    }

}
