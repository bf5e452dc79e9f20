/*
 * Holds one employee job-code entry of a property-info data set: a fixed identifier, plus a name
 * and an active flag that setters may change. An instance is filled from UI command parameters,
 * from another PropertyJobCode, from an XML element under the "pri" tag, or from the nested
 * Builder. attachAttributes writes the three attributes back onto an element. All paths default
 * the name to S2sDescription.DEFAULT and active to true.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sJobCodeId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class PropertyJobCodeImpl implements PropertyJobCode {
    /**
     * Passed with every attribute read and write and used as attributeTag in every presentation
     * annotation here.
     */
    private static final String PRI_TAG = "pri";
    private boolean jobCodeActive;
    private final S2sJobCodeId jobCodeId;
    private S2sDescription jobCodeName;

    /**
     * The keys equal the annotation name values, so renaming one side alone breaks the lookup. Any
     * exception propagates, and no object is created.
     */
    public PropertyJobCodeImpl(final CommandParams params) throws Exception {
         jobCodeId =
             S2sJobCodeId.getInstance(params.getStringParam("Job Code ID"));
         jobCodeName =
             S2sDescription.getInstance(params.getStringParam("Job Code Name"));
         jobCodeActive =
         params.getBooleanParam("Job Code Active");
    }

    /**
     * Reads through the PropertyJobCode getters, so any implementation can be the source.
     */
    public PropertyJobCodeImpl(final PropertyJobCode other) {
        jobCodeId = other.getJobCodeId();
        jobCodeName = other.getJobCodeName();
        jobCodeActive = other.isJobCodeActive();
    }

    /**
     * The last argument of each call is the default: DEFAULT for id and name, and true for active.
     */
    public PropertyJobCodeImpl(
        final S2sSchemaVersion schemaVersion,
        final Element element) {
        jobCodeId = S2sDomUtils.getAttribute(
            schemaVersion, PRI_TAG, element, "jobCodeId", S2sJobCodeId.DEFAULT);
        jobCodeName = S2sDomUtils.getAttribute(
            schemaVersion, PRI_TAG, element, "jobCodeName", S2sDescription.DEFAULT);
        jobCodeActive = S2sDomUtils.getAttribute(
            schemaVersion, PRI_TAG, element, "jobCodeActive", true);
    }

    /**
     * Package-private and reached through Builder.build().
     */
    PropertyJobCodeImpl(final Builder builder) {
        jobCodeId = builder.getJobCodeId();
        jobCodeName = builder.getJobCodeName();
        jobCodeActive = builder.isJobCodeActive();
    }

    /**
     * Writes id, name and active in that order. The id has no default, while name and active pass
     * the same defaults the element constructor reads with. The declared validation exception
     * comes from these addAttribute calls.
     */
    public void attachAttributes(
        final S2sSchemaVersion schemaVersion,
        final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "jobCodeId", jobCodeId);
        S2sDomUtils.addAttribute(
            schemaVersion, PRI_TAG, dataSetElement, "jobCodeName", jobCodeName, S2sDescription.DEFAULT);
        S2sDomUtils.addAttribute(schemaVersion,
            PRI_TAG, dataSetElement, "jobCodeActive", jobCodeActive, true);
    }

    /**
     * displayIndex 1001 to 1003 orders id, name and active. The defaultValue "true" matches the
     * Builder and XML default.
     */
    @Override
    @AnnotationPresentation(
        description = "Indicates whether the identifier is active (valid) for the property.",
        name = "Job Code Active",
        isEditable = true, defaultValue = "true",
        attributeTag = PRI_TAG,
        displayIndex = 1003)
    public boolean isJobCodeActive() {
        return jobCodeActive;
    }

    @Override
    @AnnotationPresentation(
        description = "Employee job code identifier.",
        name = "Job Code ID",
        isEditable = true, defaultValue = "",
        attributeTag = PRI_TAG,
        displayIndex = 1001)
    public S2sJobCodeId getJobCodeId() {
        return jobCodeId;
    }
    
    @Override
    @AnnotationPresentation(
        description = "Description of the job code.",
        name = "Job Code Name",
        isEditable = true, defaultValue = "",
        attributeTag = PRI_TAG,
        displayIndex = 1002)
    public S2sDescription getJobCodeName() {
        return jobCodeName;
    }

    /**
     * There is no setter for the final id.
     */
    public void setJobCodeActive(final boolean newJobCodeActive) {
        jobCodeActive = newJobCodeActive;
    }
    
    public void setJobCodeName(final S2sDescription newJobCodeName) {
        jobCodeName = newJobCodeName;
    }

    /**
     * Requires the id and starts with name DEFAULT and active true, so new Builder(id).build()
     * matches an element that carries only the id. Each setter returns this for chaining.
     */
    public static class Builder {
        private boolean jobCodeActive;
        private final S2sJobCodeId jobCodeId;
        private S2sDescription jobCodeName;

        public Builder(final S2sJobCodeId newJobCodeId) {
            jobCodeId = newJobCodeId;

            jobCodeName = S2sDescription.DEFAULT;
            jobCodeActive = true;
        }

        public PropertyJobCodeImpl build() {
            return new PropertyJobCodeImpl(this);
        }

        public Builder jobCodeActive(final boolean newJobCodeActive) {
            jobCodeActive = newJobCodeActive;
            return this;
        }

        public Builder jobCodeName(final S2sDescription newJobCodeName) {
            jobCodeName = newJobCodeName;
            return this;
        }

        /**
         * Package-private getters read by the PropertyJobCodeImpl(Builder) constructor.
         */
        S2sJobCodeId getJobCodeId() {
            return jobCodeId;
        }

        S2sDescription getJobCodeName() {
            return jobCodeName;
        }

        boolean isJobCodeActive() {
            return jobCodeActive;
        }
    }
}
