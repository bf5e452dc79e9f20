/*
 * Wraps one employee job code identifier and moves it among command parameters, DOM elements and a
 * builder. Construction sets the single final field, and nothing afterwards reassigns it. Writing
 * through attachAttributes and parsing through the element constructor both use the "jobCodeId"
 * attribute under the "pri" tag, which keeps outgoing and incoming messages in agreement.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sJobCodeId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertyJobCodeImpl
        implements GetPropertyJobCode {
    private static final String PRI_TAG = "pri";

    private final S2sJobCodeId jobCodeId;


    public GetPropertyJobCodeImpl(final CommandParams params)
            throws Exception {
        // The parameter key must match the annotation's name for the edited value to be the one
        // read here. Any exception from getStringParam or getInstance stops construction.
        jobCodeId = S2sJobCodeId.getInstance(params.getStringParam("Job Code ID"));
    }

    public GetPropertyJobCodeImpl(final GetPropertyJobCode other) {
        jobCodeId = other.getJobCodeId();
    }

    public GetPropertyJobCodeImpl(final S2sSchemaVersion schemaVersion,
                                  final Element propertyInfoElement) {
        jobCodeId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, propertyInfoElement, "jobCodeId", S2sJobCodeId.DEFAULT);
    }

    GetPropertyJobCodeImpl(final Builder builder) {
        jobCodeId = builder.getJobCodeId();
    }

    public void attachAttributes(final S2sSchemaVersion schemaVersion,
                                 final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
        // The declared validation exception comes from this helper call and is not caught here.
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "jobCodeId", jobCodeId);
    }

    @AnnotationPresentation(
            description = "Employee job code identifier.",
            name = "Job Code ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_TAG,
            displayIndex = 1001)
    @Override
    public S2sJobCodeId getJobCodeId() {
        return jobCodeId;
    }


    public static class Builder {

        private final S2sJobCodeId jobCodeId;


        public Builder(final S2sJobCodeId newJobCodeId) {
            jobCodeId = newJobCodeId;
        }

        /**
         * Returns a fresh instance per call; the builder itself stays unchanged.
         */
        public GetPropertyJobCodeImpl build() {
            return new GetPropertyJobCodeImpl(this);
        }

        S2sJobCodeId getJobCodeId() {
            return jobCodeId;
        }

    }

}
