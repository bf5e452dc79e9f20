/*
 * Holds one geographic-area entry of a property-info data set: an identifier fixed at
 * construction, plus a name and an active flag that setters may change. An instance is filled from
 * UI command parameters, from another PropertyGeographic, from an XML element under the "pri" tag,
 * or from the nested Builder. attachAttributes writes the same three attributes back onto an
 * element. The reading, writing and building paths share one set of defaults: name
 * S2sDescription.DEFAULT and active true.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sGeographicId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class PropertyGeographicImpl implements PropertyGeographic {
    /**
     * Passed with every attribute read and write and used as attributeTag in every presentation
     * annotation here, so changing it moves all three attributes together.
     */
    private static final String PRI_TAG = "pri";
    private boolean geographicActive;
    private final S2sGeographicId geographicId;
    private S2sDescription geographicName;

    /**
     * The parameter keys equal the name values of the presentation annotations below, so renaming
     * one side alone breaks the lookup. Any exception from a lookup or from getInstance
     * propagates, and no object is created.
     */
    public PropertyGeographicImpl(final CommandParams params) throws Exception {
         geographicId =
             S2sGeographicId.getInstance(params.getStringParam("Geographic ID"));
         geographicName =
             S2sDescription.getInstance(params.getStringParam("Geographic Name"));
         geographicActive =
         params.getBooleanParam("Geographic Active");
    }

    /**
     * Reads through the PropertyGeographic getters, so any implementation can serve as the source.
     */
    public PropertyGeographicImpl(final PropertyGeographic other) {
        geographicId = other.getGeographicId();
        geographicName = other.getGeographicName();
        geographicActive = other.isGeographicActive();
    }

    /**
     * Reads each attribute under the pri tag for the given schema version. The last argument is
     * the default: DEFAULT for id and name, and true for active.
     */
    public PropertyGeographicImpl(
        final S2sSchemaVersion schemaVersion,
        final Element element) {
        geographicId = S2sDomUtils.getAttribute(
            schemaVersion, PRI_TAG, element, "geographicId", S2sGeographicId.DEFAULT);
        geographicName = S2sDomUtils.getAttribute(
            schemaVersion, PRI_TAG, element, "geographicName", S2sDescription.DEFAULT);
        geographicActive = S2sDomUtils.getAttribute(
            schemaVersion, PRI_TAG, element, "geographicActive", true);
    }

    /**
     * Package-private and reached through Builder.build(), which passes the builder's current
     * values.
     */
    PropertyGeographicImpl(final Builder builder) {
        geographicId = builder.getGeographicId();
        geographicName = builder.getGeographicName();
        geographicActive = builder.isGeographicActive();
    }

    /**
     * Writes id, name and active in that order. The id is passed with no default. Name and active
     * are passed with DEFAULT and true, the same values the element constructor reads with. The
     * declared validation exception comes from these addAttribute calls.
     */
    public void attachAttributes(
        final S2sSchemaVersion schemaVersion,
        final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "geographicId", geographicId);
        S2sDomUtils.addAttribute(
            schemaVersion, PRI_TAG, dataSetElement, "geographicName", geographicName, S2sDescription.DEFAULT);
        S2sDomUtils.addAttribute(schemaVersion,
            PRI_TAG, dataSetElement, "geographicActive", geographicActive, true);
    }

    /**
     * displayIndex 1001 to 1003 orders id, name and active in the presentation. The defaultValue
     * "true" matches the Builder and XML defaults.
     */
    @Override
    @AnnotationPresentation(
        description = "Indicates whether the identifier is active (valid) for the property.",
        name = "Geographic Active",
        isEditable = true, defaultValue = "true",
        attributeTag = PRI_TAG,
        displayIndex = 1003)
    public boolean isGeographicActive() {
        return geographicActive;
    }

    @Override
    @AnnotationPresentation(
        description = "Geographic area identifier.",
        name = "Geographic ID",
        isEditable = true, defaultValue = "",
        attributeTag = PRI_TAG,
        displayIndex = 1001)
    public S2sGeographicId getGeographicId() {
        return geographicId;
    }
    
    @Override
    @AnnotationPresentation(
        description = "Description of the geographic area.",
        name = "Geographic Name",
        isEditable = true, defaultValue = "",
        attributeTag = PRI_TAG,
        displayIndex = 1002)
    public S2sDescription getGeographicName() {
        return geographicName;
    }

    /**
     * There is no setter for the final id; only name and active can change after construction.
     */
    public void setGeographicActive(final boolean newGeographicActive) {
        geographicActive = newGeographicActive;
    }
    
    public void setGeographicName(final S2sDescription newGeographicName) {
        geographicName = newGeographicName;
    }

    /**
     * Requires the id up front and starts the other fields at the shared defaults. For example,
     * new Builder(id).geographicActive(false).build() yields name DEFAULT and active false. Each
     * setter returns this so calls can be chained.
     */
    public static class Builder {
        private boolean geographicActive;
        private final S2sGeographicId geographicId;
        private S2sDescription geographicName;

        public Builder(final S2sGeographicId newGeographicId) {
            geographicId = newGeographicId;

            geographicName = S2sDescription.DEFAULT;
            geographicActive = true;
        }

        public PropertyGeographicImpl build() {
            return new PropertyGeographicImpl(this);
        }

        public Builder geographicActive(final boolean newGeographicActive) {
            geographicActive = newGeographicActive;
            return this;
        }

        public Builder geographicName(final S2sDescription newGeographicName) {
            geographicName = newGeographicName;
            return this;
        }

        /**
         * Package-private getters read by the PropertyGeographicImpl(Builder) constructor.
         */
        boolean isGeographicActive() {
            return geographicActive;
        }

        S2sGeographicId getGeographicId() {
            return geographicId;
        }

        S2sDescription getGeographicName() {
            return geographicName;
        }
    }
}
