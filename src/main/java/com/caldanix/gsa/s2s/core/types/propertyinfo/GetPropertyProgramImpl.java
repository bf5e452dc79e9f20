/*
 * Holds one discount program identifier for a property-info data set and converts it between
 * command parameters, a DOM element read on input, and attributes written back onto an element.
 * Each public constructor fills the single final field from one source, while the package-private
 * constructor is reached through Builder.build(). attachAttributes writes under the "programId"
 * name and PRI_TAG prefix that the element constructor reads. An element written here therefore
 * reads back to the same identifier.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sProgramId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyProgramImpl implements GetPropertyProgram {

    private static final String PRI_TAG = "pri";

    private final S2sProgramId programId;

    public GetPropertyProgramImpl(final CommandParams params) throws java.lang.Exception {
        // The "Program ID" key matches the getter annotation's name. Any exception from the lookup
        // or S2sProgramId.getInstance propagates out.
        this.programId = S2sProgramId.getInstance(params.getStringParam("Program ID"));
    }

    public GetPropertyProgramImpl(final GetPropertyProgram fieldToClone) {
        // Lets any GetPropertyProgram implementation become this final class by taking over its
        // identifier.
        this.programId = fieldToClone.getProgramId();
    }

    public GetPropertyProgramImpl(final S2sSchemaVersion schemaVersion,
            final Element element) {

        // S2sProgramId.DEFAULT is the helper's default argument; keep "programId" equal to the
        // name in attachAttributes.
        this.programId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "programId",
            S2sProgramId.DEFAULT);
    }

    GetPropertyProgramImpl(final Builder builder) {

        this.programId = builder.getProgramId();

    }

    public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
            throws S2sMessageFactory.S2sMessageValidationException {
        // S2sMessageValidationException from the helper is passed on to the caller.
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "programId", this.programId);
    }

    @AnnotationPresentation(description = "Discount program identifier.", name = "Program ID", attributeTag = PRI_TAG, isEditable = true, defaultValue = "", displayIndex = 1001)
    @java.lang.Override
    public S2sProgramId getProgramId() {
        return this.programId;
    }

    /**
     * Builds an instance from an already typed identifier, with no string conversion.
     */
    public static class Builder {

        private final S2sProgramId programId;

        public Builder(final S2sProgramId programId) {
            this.programId = programId;
        }

        public GetPropertyProgramImpl build() {
            return new GetPropertyProgramImpl(this);
        }

        S2sProgramId getProgramId() {
            return this.programId;
        }
    }

}
