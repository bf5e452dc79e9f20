/*
 * Carries one comp purpose identifier between the command layer, the message DOM and code that
 * builds values directly. Construction fixes the value once. After that, the getter exposes it
 * through the presentation annotation, and attachAttributes writes it to an outgoing data-set
 * element. Reading from an element and writing to one both use the "pri" tag with "compPurposeId",
 * so the two paths agree on where the value lives.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sCompPurposeId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyCompPurposeImpl
        implements GetPropertyCompPurpose {
    /**
     * Must stay a constant expression because the annotation's attributeTag refers to it.
     */
    private static final String PRI_TAG = "pri";

    private final S2sCompPurposeId compPurposeId;


    public GetPropertyCompPurposeImpl(final CommandParams params)
            throws Exception {
        compPurposeId = S2sCompPurposeId.getInstance(params.getStringParam("Comp Purpose ID"));
    }

    public GetPropertyCompPurposeImpl(final GetPropertyCompPurpose other) {
        compPurposeId = other.getCompPurposeId();
    }

    public GetPropertyCompPurposeImpl(final S2sSchemaVersion schemaVersion,
                                      final Element propertyInfoElement) {
        compPurposeId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, propertyInfoElement, "compPurposeId", S2sCompPurposeId.DEFAULT);
    }

    GetPropertyCompPurposeImpl(final Builder builder) {
        compPurposeId = builder.getCompPurposeId();
    }

    public void attachAttributes(final S2sSchemaVersion schemaVersion,
                                 final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "compPurposeId", compPurposeId);
    }

    /**
     * attributeTag reuses PRI_TAG, and name repeats the parameter key read by the CommandParams
     * constructor, so each pair must change together to stay matched.
     */
    @AnnotationPresentation(
            description = "Comp purpose identifier.",
            name = "Comp Purpose ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_TAG,
            displayIndex = 1001)
    @Override
    public S2sCompPurposeId getCompPurposeId() {
        return compPurposeId;
    }


    public static class Builder {

        private final S2sCompPurposeId compPurposeId;


        public Builder(final S2sCompPurposeId newCompPurposeId) {
            compPurposeId = newCompPurposeId;
        }

        /**
         * Each call creates a new instance from the identifier the builder holds.
         */
        public GetPropertyCompPurposeImpl build() {
            return new GetPropertyCompPurposeImpl(this);
        }

        S2sCompPurposeId getCompPurposeId() {
            return compPurposeId;
        }

    }

}
