package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sTagId;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * Holds one player tag identifier for a property-info data set and converts it between command
 * parameters, a DOM element read on input, and attributes written back onto an element. Each
 * public constructor fills the single final field from one source, and the package-private
 * constructor is reached through Builder.build(). attachAttributes writes under the "tagId" name
 * and PRI_TAG prefix that the element constructor reads. An element written here therefore parses
 * back to the same value.
 */
public final class GetPropertyTagImpl implements GetPropertyTag {

    private static final String PRI_TAG = "pri";

    private final S2sTagId tagId;

    public GetPropertyTagImpl(final CommandParams params) throws java.lang.Exception {
        // The parameter key is "Player Tag ID", as in the getter annotation, not the shorter
        // attribute name "tagId". Exceptions from the lookup or from getInstance propagate.
        this.tagId = S2sTagId.getInstance(params.getStringParam("Player Tag ID"));
    }

    public GetPropertyTagImpl(final GetPropertyTag fieldToClone) {
        // Takes the identifier from any GetPropertyTag implementation.
        this.tagId = fieldToClone.getTagId();
    }

    public GetPropertyTagImpl(final S2sSchemaVersion schemaVersion,
            final Element element) {

        // S2sTagId.DEFAULT is the helper's default argument; "tagId" must equal the name written
        // in attachAttributes.
        this.tagId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "tagId",
            S2sTagId.DEFAULT);
    }

    GetPropertyTagImpl(final Builder builder) {

        this.tagId = builder.getTagId();

    }

    public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
            throws S2sMessageFactory.S2sMessageValidationException {
        // Any S2sMessageValidationException from the helper reaches the caller.
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "tagId", this.tagId);
    }

    @AnnotationPresentation(description = "Player tag identifier.", name = "Player Tag ID", attributeTag = PRI_TAG, isEditable = true, defaultValue = "", displayIndex = 1001)
    @java.lang.Override
    public S2sTagId getTagId() {
        return this.tagId;
    }

    /**
     * Builds an instance from an already typed identifier.
     */
    public static class Builder {

        private final S2sTagId tagId;

        public Builder(final S2sTagId tagId) {
            this.tagId = tagId;
        }

        public GetPropertyTagImpl build() {
            return new GetPropertyTagImpl(this);
        }

        S2sTagId getTagId() {
            return this.tagId;
        }
    }

}
