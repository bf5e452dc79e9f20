/*
 * Keeps one comp location identifier and can create it from named command parameters, from another
 * GetPropertyCompLoc, from an incoming DOM element, or through Builder. After construction the
 * final field is never reassigned. attachAttributes writes it onto a data-set element under the
 * "pri" tag with the attribute name "compLocId", the same pair the element constructor parses.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sCompLocId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyCompLocImpl
        implements GetPropertyCompLoc {
    private static final String PRI_TAG = "pri";

    private final S2sCompLocId compLocId;


    public GetPropertyCompLocImpl(final CommandParams params)
            throws Exception {
        // "Comp Loc ID" is the same string as the annotation's name, which keeps the GUI field and
        // this lookup aligned. Lookup or parsing failures surface as the declared Exception.
        compLocId = S2sCompLocId.getInstance(params.getStringParam("Comp Loc ID"));
    }

    public GetPropertyCompLocImpl(final GetPropertyCompLoc other) {
        compLocId = other.getCompLocId();
    }

    public GetPropertyCompLocImpl(final S2sSchemaVersion schemaVersion,
                                  final Element propertyInfoElement) {
        // The tag, the attribute name and the DEFAULT constant passed here must stay in step with
        // attachAttributes for a write followed by a read to carry the value.
        compLocId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, propertyInfoElement, "compLocId", S2sCompLocId.DEFAULT);
    }

    GetPropertyCompLocImpl(final Builder builder) {
        compLocId = builder.getCompLocId();
    }

    public void attachAttributes(final S2sSchemaVersion schemaVersion,
                                 final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "compLocId", compLocId);
    }

    @AnnotationPresentation(
            description = "Comp redemption location identifier.",
            name = "Comp Loc ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_TAG,
            displayIndex = 1001)
    @Override
    public S2sCompLocId getCompLocId() {
        return compLocId;
    }


    public static class Builder {

        private final S2sCompLocId compLocId;


        public Builder(final S2sCompLocId newCompLocId) {
            compLocId = newCompLocId;
        }

        public GetPropertyCompLocImpl build() {
            return new GetPropertyCompLocImpl(this);
        }

        S2sCompLocId getCompLocId() {
            return compLocId;
        }

    }

}
