/*
 * Holds a zone identifier and a section identifier together for a property-info data set and
 * converts both between command parameters, a DOM element read on input, and attributes written
 * back onto an element. Every constructor sets both final fields, zone first, from a single
 * source; the package-private one is reached through Builder.build(). attachAttributes writes
 * "zoneId" then "sectionId" with the PRI_TAG prefix, the same names the element constructor reads.
 * Display order comes from the annotations' displayIndex, not from where the getters are declared.
 */
package com.caldanix.gsa.s2s.core.types.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sSectionId;
import com.caldanix.gsa.s2s.core.types.S2sZoneId;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class GetPropertySectionImpl implements GetPropertySection {

    private static final String PRI_TAG = "pri";

    private final S2sZoneId zoneId;

    private final S2sSectionId sectionId;

    public GetPropertySectionImpl(final CommandParams params) throws java.lang.Exception {
        this.zoneId = S2sZoneId.getInstance(params.getStringParam("Zone ID"));
        // Zone is converted before section, so if the zone conversion throws, the section
        // parameter is never read; either exception aborts construction.
        this.sectionId = S2sSectionId.getInstance(params.getStringParam("Section ID"));
    }

    public GetPropertySectionImpl(final GetPropertySection fieldToClone) {
        this.zoneId = fieldToClone.getZoneId();
        // Takes both identifiers from any GetPropertySection implementation, so the copy carries
        // the same zone and section pair.
        this.sectionId = fieldToClone.getSectionId();
    }

    public GetPropertySectionImpl(final S2sSchemaVersion schemaVersion,
            final Element element) {

        // Each attribute is read independently with its own DEFAULT passed as the helper's default
        // argument, so one attribute's value does not affect the other.
        this.zoneId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "zoneId",
            S2sZoneId.DEFAULT);

        this.sectionId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "sectionId",
            S2sSectionId.DEFAULT);
    }

    GetPropertySectionImpl(final Builder builder) {

        this.zoneId = builder.getZoneId();

        this.sectionId = builder.getSectionId();

    }

    public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
            throws S2sMessageFactory.S2sMessageValidationException {
        // The two writes are not undone together: if the section write throws
        // S2sMessageValidationException, the zone attribute has already been added to the element.
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "zoneId", this.zoneId);
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "sectionId", this.sectionId);
    }

    /**
     * displayIndex 1002 puts Section ID after Zone ID (1001) even though this getter is declared
     * first.
     */
    @AnnotationPresentation(description = "Physical section identifier.", name = "Section ID", attributeTag = PRI_TAG, isEditable = true, defaultValue = "", displayIndex = 1002)
    @java.lang.Override
    public S2sSectionId getSectionId() {
        return this.sectionId;
    }

    @AnnotationPresentation(description = "Physical zone identifier.", name = "Zone ID", attributeTag = PRI_TAG, isEditable = true, defaultValue = "", displayIndex = 1001)
    @java.lang.Override
    public S2sZoneId getZoneId() {
        return this.zoneId;
    }

    public static class Builder {

        /**
         * Declared in the reverse order of the constructor arguments; only the names matter, since
         * the constructor assigns them by name.
         */
        private final S2sSectionId sectionId;
        private final S2sZoneId zoneId;

        /**
         * Takes the zone before the section, matching the order of the other constructors and
         * attachAttributes.
         */
        public Builder(final S2sZoneId zoneId, final S2sSectionId sectionId) {
            this.zoneId = zoneId;
            this.sectionId = sectionId;
        }

        public GetPropertySectionImpl build() {
            return new GetPropertySectionImpl(this);
        }

        S2sSectionId getSectionId() {
            return this.sectionId;
        }

        S2sZoneId getZoneId() {
            return this.zoneId;
        }
    }

}
