/*
 * Holds one multi-player group identifier for a property-info data set and converts it between
 * command parameters, a DOM element read on input, and attributes written back onto an element.
 * Each public constructor sets the single final field from one source, while the package-private
 * one is reached through Builder.build(). attachAttributes writes under the "multiGroupId" name
 * and PRI_TAG prefix that the element constructor reads. An element written by this class
 * therefore parses back to the same value.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sMultiGroupId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyMultiGroupImpl implements GetPropertyMultiGroup {

    private static final String PRI_TAG = "pri";

    private final S2sMultiGroupId multiGroupId;

    public GetPropertyMultiGroupImpl(final CommandParams params) throws java.lang.Exception {
        // The "Multi Group ID" key repeats the name in the getter's annotation. Any exception from
        // the lookup or from S2sMultiGroupId.getInstance propagates, so no instance is created.
        this.multiGroupId = S2sMultiGroupId.getInstance(params.getStringParam("Multi Group ID"));
    }

    public GetPropertyMultiGroupImpl(final GetPropertyMultiGroup fieldToClone) {
        // Copies the identifier from any GetPropertyMultiGroup implementation into this final
        // class.
        this.multiGroupId = fieldToClone.getMultiGroupId();
    }

    public GetPropertyMultiGroupImpl(final S2sSchemaVersion schemaVersion,
            final Element element) {

        // S2sMultiGroupId.DEFAULT goes to the helper as its default argument; the "multiGroupId"
        // name must stay in step with attachAttributes.
        this.multiGroupId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "multiGroupId",
            S2sMultiGroupId.DEFAULT);
    }

    GetPropertyMultiGroupImpl(final Builder builder) {

        this.multiGroupId = builder.getMultiGroupId();

    }

    public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
            throws S2sMessageFactory.S2sMessageValidationException {
        // Validation errors from the helper surface as S2sMessageValidationException to the
        // caller.
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "multiGroupId", this.multiGroupId);
    }

    @AnnotationPresentation(description = "Multi-player group identifier.", name = "Multi Group ID", attributeTag = PRI_TAG, isEditable = true, defaultValue = "", displayIndex = 1001)
    @java.lang.Override
    public S2sMultiGroupId getMultiGroupId() {
        return this.multiGroupId;
    }

    /**
     * Creates an instance straight from a typed identifier, skipping the string conversion of the
     * CommandParams path.
     */
    public static class Builder {

        private final S2sMultiGroupId multiGroupId;

        public Builder(final S2sMultiGroupId multiGroupId) {
            this.multiGroupId = multiGroupId;
        }

        public GetPropertyMultiGroupImpl build() {
            return new GetPropertyMultiGroupImpl(this);
        }

        S2sMultiGroupId getMultiGroupId() {
            return this.multiGroupId;
        }
    }

}
