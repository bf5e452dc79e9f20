/*
 * Holds one physical-section record of the property-info dataset: section identifier, owning zone
 * identifier, name and an active flag. Like the paytable and program records, it can be built from
 * command parameters, a copy, a DOM element read under "pri", or a Builder, and attachAttributes
 * writes the values back. Section and zone identifiers are fixed once built, so the Builder takes
 * both. compareTo sorts by zone first and then section, using the text form of both identifiers.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sSectionId;
import com.caldanix.gsa.s2s.core.types.S2sZoneId;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * Default implementation of the base interface.
 */
public final class PropertySectionImpl
implements PropertySection {
    /**
     * Attribute prefix for every S2sDomUtils call and the annotations' attributeTag.
     */
    private static final String PRI_TAG = "pri";

    /**
     * Both identifiers are final and are the two parts of the sort key in compareTo; only name and
     * flag have setters.
     */
    private final S2sSectionId   sectionId;
    private final S2sZoneId      zoneId;
    private S2sDescription       sectionName;
    private boolean              sectionActive;

    /**
     * Parameter keys match the names in the getters' presentation annotations; any lookup or parse
     * failure propagates as Exception.
     */
    public PropertySectionImpl(final CommandParams params)
    throws Exception {
        this.sectionId     = S2sSectionId.getInstance(params.getStringParam("Section ID"));
        this.zoneId        = S2sZoneId.getInstance(params.getStringParam("Zone ID"));
        this.sectionName   = S2sDescription.getInstance(params.getStringParam("Section Name"));
        this.sectionActive = params.getBooleanParam("Section Active");
    }

    /**
     * Assigns the source's getter results directly, so both records share the same value objects.
     */
    public PropertySectionImpl(final PropertySection dataSet) {
        this.sectionId     = dataSet.getSectionId();
        this.zoneId        = dataSet.getZoneId();
        this.sectionName   = dataSet.getSectionName();
        this.sectionActive = dataSet.isSectionActive();
    }

    /**
     * Fallbacks are DEFAULT for both identifiers and the name and true for the flag, matching the
     * Builder's starting values.
     */
    public PropertySectionImpl(final S2sSchemaVersion schemaVersion, final Element ele) {
        this.sectionId     = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, ele, "sectionId", S2sSectionId.DEFAULT);
        this.zoneId        = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, ele, "zoneId", S2sZoneId.DEFAULT);
        this.sectionName   = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, ele, "sectionName", S2sDescription.DEFAULT);
        this.sectionActive = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, ele, "sectionActive", true);
    }

    PropertySectionImpl(final Builder builder) {
        this.sectionId     = builder.getSectionId();
        this.zoneId        = builder.getZoneId();
        this.sectionName   = builder.getSectionName();
        this.sectionActive = builder.isSectionActive();
    }

    /**
     * The two identifiers are written with no default argument; name and flag carry the same
     * defaults the DOM constructor reads with.
     */
    public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSet)
    throws S2sMessageFactory.S2sMessageValidationException {
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSet, "sectionId", sectionId);
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSet, "zoneId", zoneId);
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSet, "sectionName", sectionName, S2sDescription.DEFAULT);
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSet, "sectionActive", sectionActive, true);
    }

    /**
     * Builds a "zone section" string for each record from the identifiers' toString() and compares
     * those strings. The space keeps the parts apart: zone A with section B1 gives "A B1" and zone
     * AB with section 1 gives "AB 1", where plain joining would make both "AB1". The order is by
     * text, so sections 10 and 9 in zone A give "A 10" before "A 9". A null identifier becomes
     * "null" in the string instead of throwing.
     */
    @Override
    public int compareTo(final PropertySection other) {
        final String unitSeparator = " ";
        final String a = this.zoneId + unitSeparator + this.sectionId;
        final String b = other.getZoneId() + unitSeparator + other.getSectionId();
        return a.compareTo(b);
    }

    @Override
    @AnnotationPresentation(attributeTag=PRI_TAG, name="Section ID", description="Physical section identifier.", displayIndex=1001, isEditable=true, defaultValue="")
    public S2sSectionId getSectionId() {
        return sectionId;
    }

    @Override
    @AnnotationPresentation(attributeTag=PRI_TAG, name="Section Name", description="Description of the section.", displayIndex=1003, isEditable=true, defaultValue="")
    public S2sDescription getSectionName() {
        return sectionName;
    }

    /**
     * displayIndex 1002 places Zone ID between Section ID (1001) and Section Name (1003), though
     * the getters are declared in another order.
     */
    @Override
    @AnnotationPresentation(attributeTag=PRI_TAG, name="Zone ID", description="Physical zone identifier; zone in which the section is located.", displayIndex=1002, isEditable=true, defaultValue="")
    public S2sZoneId getZoneId() {
        return zoneId;
    }

    @Override
    @AnnotationPresentation(attributeTag=PRI_TAG, name="Section Active", description="Indicates whether the identifier is active (valid) for the property.", displayIndex=1004, isEditable=true, defaultValue="true")
    public boolean isSectionActive() {
        return sectionActive;
    }

    /**
     * The setters assign without checking; null is accepted for the name.
     */
    public void setSectionActive(final boolean newSectionActive) {
        this.sectionActive = newSectionActive;
    }

    public void setSectionName(final S2sDescription newSectionName) {
        this.sectionName = newSectionName;
    }

    /**
     * Fluent builder requiring both final identifiers. It starts with name DEFAULT and active
     * true, and each setter returns this for chaining.
     */
    public static class Builder {
        private final S2sSectionId  sectionId;
        private final S2sZoneId     zoneId;
        private S2sDescription      sectionName;
        private boolean             sectionActive;

        public Builder(final S2sSectionId newSectionId, final S2sZoneId newZoneId) {
            this.sectionId = newSectionId;
            this.zoneId = newZoneId;

            this.sectionName = S2sDescription.DEFAULT;
            this.sectionActive = true;
        }

        public PropertySectionImpl build() {
            return new PropertySectionImpl(this);
        }

        public Builder sectionActive(final boolean newSectionActive) {
            this.sectionActive = newSectionActive;
            return this;
        }

        public Builder sectionName(final S2sDescription newSectionName) {
            this.sectionName = newSectionName;
            return this;
        }

        /**
         * Package-private accessors read by the PropertySectionImpl(Builder) constructor.
         */
        S2sSectionId getSectionId() {
            return sectionId;
        }

        S2sDescription getSectionName() {
            return sectionName;
        }

        S2sZoneId getZoneId() {
            return zoneId;
        }

        boolean isSectionActive() {
            return sectionActive;
        }
    }
}
