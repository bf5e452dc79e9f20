/*
 * Holds one paytable record of the property-info dataset: an identifier, a name, a return
 * percentage and an active flag. A record can be built four ways: from named command parameters,
 * from another PropertyPaytable, from a DOM element read under the "pri" prefix for a schema
 * version, or through the nested Builder. attachAttributes writes the same four values back onto
 * an element, using the same defaults the DOM constructor reads with. The identifier is fixed once
 * built, while the other three fields can be changed through setters. compareTo orders records by
 * identifier alone.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sPaytableId;
import com.caldanix.gsa.s2s.core.types.S2sPercent;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * Default implementation of the base interface.
 */
public final class PropertyPaytableImpl
implements PropertyPaytable {
    /**
     * Attribute prefix given to every S2sDomUtils read and write in this class; it is the same
     * string as the attributeTag on the getters' presentation annotations.
     */
    private static final String PRI_BASE = "pri";

    /**
     * Only the identifier is final: every constructor sets it and no setter exists, while name,
     * percentage and flag can be replaced after construction.
     */
    private final S2sPaytableId  paytableId;
    private S2sDescription       paytableName;
    private S2sPercent           returnPct;
    private boolean              paytableActive;

    /**
     * Reads four named parameters. The flag's key is "Patyable Active", the same string as the
     * name in isPaytableActive's presentation annotation. Any failure from a lookup or a
     * getInstance parse propagates as Exception.
     */
    public PropertyPaytableImpl(final CommandParams params)
    throws Exception {
        this.paytableId     = S2sPaytableId.getInstance(params.getStringParam("Paytable ID"));
        this.paytableName   = S2sDescription.getInstance(params.getStringParam("Paytable Name"));
        this.returnPct      = S2sPercent.getInstance(params.getStringParam("Return Pct"));
        this.paytableActive = params.getBooleanParam("Patyable Active");
    }

    /**
     * Assigns whatever the source's getters return, so the new record refers to the same typed
     * value objects as the source.
     */
    public PropertyPaytableImpl(final PropertyPaytable dataSet) {
        this.paytableId = dataSet.getPaytableId();
        this.paytableName = dataSet.getPaytableName();
        this.returnPct = dataSet.getReturnPct();
        this.paytableActive = dataSet.isPaytableActive();
    }

    /**
     * Each read passes a fallback as its last argument: DEFAULT for identifier and name, percent
     * "10000" and true for the flag. The last three match the defaults attachAttributes writes
     * with and the Builder starts from.
     */
    public PropertyPaytableImpl(final S2sSchemaVersion schemaVersion, final Element ele) {
        this.paytableId     = S2sDomUtils.getAttribute(schemaVersion, PRI_BASE, ele, "paytableId", S2sPaytableId.DEFAULT);
        this.paytableName   = S2sDomUtils.getAttribute(schemaVersion, PRI_BASE, ele, "paytableName", S2sDescription.DEFAULT);
        this.returnPct      = S2sDomUtils.getAttribute(schemaVersion, PRI_BASE, ele, "returnPct", S2sPercent.getInstance("10000"));
        this.paytableActive = S2sDomUtils.getAttribute(schemaVersion, PRI_BASE, ele, "paytableActive", true);
    }

    /**
     * Package-private; reached only through Builder.build, which passes itself so the values are
     * taken from the Builder's getters.
     */
    PropertyPaytableImpl(final Builder builder) {
        this.paytableId     = builder.getPaytableId();
        this.paytableName   = builder.getPaytableName();
        this.returnPct      = builder.getReturnPct();
        this.paytableActive = builder.isPaytableActive();
    }

    /**
     * Name, percentage and flag are written together with the same defaults the DOM constructor
     * reads with, while the identifier is passed with no default. An S2sMessageValidationException
     * from S2sDomUtils propagates to the caller.
     */
    public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSet)
    throws S2sMessageFactory.S2sMessageValidationException {
        S2sDomUtils.addAttribute(schemaVersion, PRI_BASE, dataSet, "paytableId", paytableId);
        S2sDomUtils.addAttribute(schemaVersion, PRI_BASE, dataSet, "paytableName", paytableName, S2sDescription.DEFAULT);
        S2sDomUtils.addAttribute(schemaVersion, PRI_BASE, dataSet, "returnPct", returnPct, S2sPercent.getInstance("10000"));
        S2sDomUtils.addAttribute(schemaVersion, PRI_BASE, dataSet, "paytableActive", paytableActive, true);
    }

    @Override
    public int compareTo(final PropertyPaytable other) {
        // Compares only the identifiers' getValue() results, so two records with equal identifiers
        // compare as 0 whatever their names or flags. A null identifier on either side throws
        // NullPointerException.
        return this.getPaytableId().getValue().compareTo(other.getPaytableId().getValue());
    }

    @Override
    @AnnotationPresentation(attributeTag="pri", name="Paytable ID", description="Game paytable identifier.", displayIndex=1001, isEditable=true, defaultValue="")
    public S2sPaytableId getPaytableId() {
        return paytableId;
    }

    @Override
    @AnnotationPresentation(attributeTag="pri", name="Paytable Name", description="Description of the game paytable.", displayIndex=1002, isEditable=true, defaultValue="")
    public S2sDescription getPaytableName() {
        return paytableName;
    }

    @Override
    @AnnotationPresentation(attributeTag="pri", name="Return Pct", description="Theoretical return-to-player percentage for the paytable.", displayIndex=1003, isEditable=true, defaultValue="10000")
    public S2sPercent getReturnPct() {
        return returnPct;
    }

    @Override
    @AnnotationPresentation(attributeTag="pri", name="Patyable Active", description="Indicates whether the identifier is active (valid) for the property.", displayIndex=1004, isEditable=true, defaultValue="true")
    public boolean isPaytableActive() {
        return paytableActive;
    }

    /**
     * The setters do no checking; any value, null included, replaces the field.
     */
    public void setPaytableActive(final boolean newPaytableActive) {
        this.paytableActive = newPaytableActive;
    }

    public void setPaytableName(final S2sDescription newPaytableName) {
        this.paytableName = newPaytableName;
    }

    public void setReturnPct(final S2sPercent newReturnPct) {
        this.returnPct = newReturnPct;
    }

    /**
     * Fluent builder whose only required value is the identifier. Name, percentage and flag start
     * at the same defaults as the DOM constructor, and each setter returns this for chaining. Each
     * build() call creates a separate record from the current values.
     */
    public static class Builder {
        private final S2sPaytableId  paytableId;
        private S2sDescription       paytableName;
        private S2sPercent           returnPct;
        private boolean              paytableActive;

        public Builder(final S2sPaytableId newPaytableId) {
            this.paytableId = newPaytableId;

            this.paytableName = S2sDescription.DEFAULT;
            this.returnPct = S2sPercent.getInstance("10000");
            this.paytableActive = true;
        }

        public PropertyPaytableImpl build() {
            return new PropertyPaytableImpl(this);
        }

        public Builder paytableActive(final boolean newPaytableActive) {
            this.paytableActive = newPaytableActive;
            return this;
        }

        public Builder paytableName(final S2sDescription newPaytableName) {
            this.paytableName = newPaytableName;
            return this;
        }

        public Builder returnPct(final S2sPercent newReturnPct) {
            this.returnPct = newReturnPct;
            return this;
        }

        /**
         * Package-private accessors read by the PropertyPaytableImpl(Builder) constructor.
         */
        S2sPaytableId getPaytableId() {
            return paytableId;
        }

        S2sDescription getPaytableName() {
            return paytableName;
        }

        S2sPercent getReturnPct() {
            return returnPct;
        }

        boolean isPaytableActive() {
            return paytableActive;
        }
    }
}
