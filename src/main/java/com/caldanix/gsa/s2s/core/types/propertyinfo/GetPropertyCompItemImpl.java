/*
 * Wraps a single comp item identifier used in property-info messages and converts it between
 * command parameters, a parsed DOM element and a builder. Whichever constructor runs sets the
 * final field once; after that, only the getter and attachAttributes read it. Writing uses the
 * same "pri" tag and "compItemId" name as reading, so an element produced by attachAttributes can
 * be read back by the element constructor.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sCompItemId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyCompItemImpl
        implements GetPropertyCompItem {
    private static final String PRI_TAG = "pri";

    private final S2sCompItemId compItemId;


    public GetPropertyCompItemImpl(final CommandParams params)
            throws Exception {
        compItemId = S2sCompItemId.getInstance(params.getStringParam("Comp Item ID"));
    }

    public GetPropertyCompItemImpl(final GetPropertyCompItem other) {
        // Takes the other instance's identifier reference as it is, so both objects point at the
        // same identifier.
        compItemId = other.getCompItemId();
    }

    public GetPropertyCompItemImpl(final S2sSchemaVersion schemaVersion,
                                   final Element propertyInfoElement) {
        compItemId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, propertyInfoElement, "compItemId", S2sCompItemId.DEFAULT);
    }

    GetPropertyCompItemImpl(final Builder builder) {
        compItemId = builder.getCompItemId();
    }

    public void attachAttributes(final S2sSchemaVersion schemaVersion,
                                 final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
        // Any S2sMessageValidationException raised by the helper reaches the caller unchanged.
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "compItemId", compItemId);
    }

    @AnnotationPresentation(
            description = "Comp item identifier.",
            name = "Comp Item ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_TAG,
            displayIndex = 1001)
    @Override
    public S2sCompItemId getCompItemId() {
        return compItemId;
    }


    /**
     * Carries one identifier into the package-private constructor; the value is stored without
     * checks.
     */
    public static class Builder {

        private final S2sCompItemId compItemId;


        public Builder(final S2sCompItemId newCompItemId) {
            compItemId = newCompItemId;
        }

        public GetPropertyCompItemImpl build() {
            return new GetPropertyCompItemImpl(this);
        }

        S2sCompItemId getCompItemId() {
            return compItemId;
        }

    }

}
