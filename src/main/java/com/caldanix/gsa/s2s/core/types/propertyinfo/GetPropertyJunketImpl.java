/*
 * Holds one junket identifier for a property-info data set and converts it between command
 * parameters, a DOM element read on input, and attributes written back onto an element. Each
 * public constructor fills the single final field from one source. The package-private constructor
 * is reached through Builder.build(). attachAttributes writes under the same "junketId" name and
 * PRI_TAG that the element constructor reads, so a written element parses back to the same
 * identifier.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sJunketId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyJunketImpl implements GetPropertyJunket {

    private static final String PRI_TAG = "pri";

    private final S2sJunketId junketId;

    public GetPropertyJunketImpl(final CommandParams params) throws java.lang.Exception {
        // Any exception from the parameter lookup or from S2sJunketId.getInstance propagates, so
        // construction either yields a converted identifier or fails outright.
        this.junketId = S2sJunketId.getInstance(params.getStringParam("Junket ID"));
    }

    public GetPropertyJunketImpl(final GetPropertyJunket fieldToClone) {
        // Lets any GetPropertyJunket implementation be turned into this final class by taking over
        // its identifier.
        this.junketId = fieldToClone.getJunketId();
    }

    public GetPropertyJunketImpl(final S2sSchemaVersion schemaVersion,
            final Element element) {

        // S2sJunketId.DEFAULT is passed to the helper as its default argument; the attribute name
        // here must stay equal to the one in attachAttributes.
        this.junketId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "junketId",
            S2sJunketId.DEFAULT);
    }

    GetPropertyJunketImpl(final Builder builder) {

        this.junketId = builder.getJunketId();

    }

    public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
            throws S2sMessageFactory.S2sMessageValidationException {
        // Validation failures raised by the helper propagate to the caller as
        // S2sMessageValidationException.
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "junketId", this.junketId);
    }

    @AnnotationPresentation(description = "Junket identifier.", name = "Junket ID", attributeTag = PRI_TAG, isEditable = true, defaultValue = "", displayIndex = 1001)
    @java.lang.Override
    public S2sJunketId getJunketId() {
        return this.junketId;
    }

    /**
     * Gives a second way to build an instance from an already typed identifier, with no string
     * parsing.
     */
    public static class Builder {

        private final S2sJunketId junketId;

        public Builder(final S2sJunketId junketId) {
            this.junketId = junketId;
        }

        public GetPropertyJunketImpl build() {
            return new GetPropertyJunketImpl(this);
        }

        S2sJunketId getJunketId() {
            return this.junketId;
        }
    }

}
