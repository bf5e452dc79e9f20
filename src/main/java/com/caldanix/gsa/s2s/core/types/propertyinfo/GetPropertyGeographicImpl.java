/*
 * Keeps one geographic area identifier and transfers it between command parameters, DOM elements
 * and a builder for property-info messages. Whichever constructor runs sets the final field once;
 * after that the getter and attachAttributes only read it. The attribute "geographicId" under the
 * "pri" tag is both the name parsed from an incoming element and the name written onto an outgoing
 * data-set element.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sGeographicId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyGeographicImpl
        implements GetPropertyGeographic {
    private static final String PRI_TAG = "pri";

    private final S2sGeographicId geographicId;


    public GetPropertyGeographicImpl(final CommandParams params)
            throws Exception {
        geographicId = S2sGeographicId.getInstance(params.getStringParam("Geographic ID"));
    }

    public GetPropertyGeographicImpl(final GetPropertyGeographic other) {
        geographicId = other.getGeographicId();
    }

    public GetPropertyGeographicImpl(final S2sSchemaVersion schemaVersion,
                                     final Element propertyInfoElement) {
        // S2sGeographicId.DEFAULT is handed to the helper together with the tag and the attribute
        // name. Keep all three in step with attachAttributes.
        geographicId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, propertyInfoElement, "geographicId", S2sGeographicId.DEFAULT);
    }

    GetPropertyGeographicImpl(final Builder builder) {
        geographicId = builder.getGeographicId();
    }

    public void attachAttributes(final S2sSchemaVersion schemaVersion,
                                 final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "geographicId", geographicId);
    }

    /**
     * displayIndex 1001 matches the other property-info types in this package, and name equals the
     * CommandParams key read by the first constructor.
     */
    @AnnotationPresentation(
            description = "Geographic area identifier.",
            name = "Geographic ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_TAG,
            displayIndex = 1001)
    @Override
    public S2sGeographicId getGeographicId() {
        return geographicId;
    }


    public static class Builder {

        private final S2sGeographicId geographicId;


        public Builder(final S2sGeographicId newGeographicId) {
            geographicId = newGeographicId;
        }

        public GetPropertyGeographicImpl build() {
            return new GetPropertyGeographicImpl(this);
        }

        S2sGeographicId getGeographicId() {
            return geographicId;
        }

    }

}
