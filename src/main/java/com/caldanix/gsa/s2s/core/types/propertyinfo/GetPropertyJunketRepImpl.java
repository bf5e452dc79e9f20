/*
 * Holds one junket representative identifier for a property-info data set and converts it between
 * command parameters, a DOM element read on input, and attributes written back onto an element.
 * Each public constructor fills the single final field from one source, and the package-private
 * constructor is reached through Builder.build(). attachAttributes writes under the "junketRepId"
 * name and PRI_TAG prefix that the element constructor reads. An element written by this class
 * therefore parses back to the same identifier.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sJunketRepId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyJunketRepImpl implements GetPropertyJunketRep {

    private static final String PRI_TAG = "pri";

    private final S2sJunketRepId junketRepId;

    public GetPropertyJunketRepImpl(final CommandParams params) throws java.lang.Exception {
        // The key "Junket Rep ID" is the same text as the name in the getter's annotation.
        // Exceptions from the lookup or from S2sJunketRepId.getInstance propagate out of the
        // constructor.
        this.junketRepId = S2sJunketRepId.getInstance(params.getStringParam("Junket Rep ID"));
    }

    public GetPropertyJunketRepImpl(final GetPropertyJunketRep fieldToClone) {
        // Takes over the identifier of any GetPropertyJunketRep implementation, producing an
        // instance of this final class.
        this.junketRepId = fieldToClone.getJunketRepId();
    }

    public GetPropertyJunketRepImpl(final S2sSchemaVersion schemaVersion,
            final Element element) {

        // S2sJunketRepId.DEFAULT is passed as the helper's default argument; "junketRepId" must
        // match the name written in attachAttributes.
        this.junketRepId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "junketRepId",
            S2sJunketRepId.DEFAULT);
    }

    GetPropertyJunketRepImpl(final Builder builder) {

        this.junketRepId = builder.getJunketRepId();

    }

    public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
            throws S2sMessageFactory.S2sMessageValidationException {
        // Any S2sMessageValidationException from the helper reaches the caller unchanged.
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "junketRepId", this.junketRepId);
    }

    @AnnotationPresentation(description = "Junket representative identifier.", name = "Junket Rep ID", attributeTag = PRI_TAG, isEditable = true, defaultValue = "", displayIndex = 1001)
    @java.lang.Override
    public S2sJunketRepId getJunketRepId() {
        return this.junketRepId;
    }

    /**
     * Builds an instance from an already typed identifier, avoiding the string conversion done by
     * the CommandParams constructor.
     */
    public static class Builder {

        private final S2sJunketRepId junketRepId;

        public Builder(final S2sJunketRepId junketRepId) {
            this.junketRepId = junketRepId;
        }

        public GetPropertyJunketRepImpl build() {
            return new GetPropertyJunketRepImpl(this);
        }

        S2sJunketRepId getJunketRepId() {
            return this.junketRepId;
        }
    }

}
