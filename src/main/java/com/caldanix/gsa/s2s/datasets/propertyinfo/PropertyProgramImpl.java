/*
 * Holds one discount-program record of the property-info dataset: identifier, name, type, a notify
 * flag and an active flag. As with the other record classes here, it can be built from named
 * command parameters, from another PropertyProgram, from a DOM element read under the "pri"
 * prefix, or through the nested Builder. attachAttributes writes the five values back onto an
 * element. Identifier and type are fixed once built, so the Builder requires both up front, and
 * only name and the two flags have setters. Unlike the paytable and section records, it defines no
 * ordering.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sProgramId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sProgramType;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * Default implementation of the base interface.
 */
public final class PropertyProgramImpl
implements PropertyProgram {
    /**
     * Attribute prefix for every S2sDomUtils call and the attributeTag of each presentation
     * annotation, so reads, writes and annotations share one value.
     */
    private static final String PRI_TAG = "pri";

    /**
     * programId and programType are final and have no setters; the other three fields are mutable.
     */
    private final S2sProgramId      programId;
    private S2sDescription          programName;
    private final S2sProgramType    programType;
    private boolean                 programNotify;
    private boolean                 programActive;

    /**
     * Reads five named parameters whose keys match the names in the getters' presentation
     * annotations. Any lookup or parse failure, including an unrecognised type string in
     * S2sProgramType.getInstance, propagates as Exception.
     */
    public PropertyProgramImpl(final CommandParams params)
    throws Exception {
        this.programId     = S2sProgramId.getInstance(params.getStringParam("Program ID"));
        this.programName   = S2sDescription.getInstance(params.getStringParam("Program Name"));
        this.programType   = S2sProgramType.getInstance(params.getStringParam("Program Type"));
        this.programNotify = params.getBooleanParam("Program Notify");
        this.programActive = params.getBooleanParam("Program Active");
    }

    /**
     * Assigns the source's getter results directly, so both records refer to the same typed value
     * objects.
     */
    public PropertyProgramImpl(final PropertyProgram dataSet) {
        this.programId     = dataSet.getProgramId();
        this.programName   = dataSet.getProgramName();
        this.programType   = dataSet.getProgramType();
        this.programNotify = dataSet.isProgramNotify();
        this.programActive = dataSet.isProgramActive();
    }

    /**
     * Fallbacks are DEFAULT for identifier and name, false for notify and true for active, which
     * match the Builder's starting values and the defaults attachAttributes writes with.
     */
    public PropertyProgramImpl(final S2sSchemaVersion schemaVersion, final Element ele) {
        this.programId     = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, ele, "programId", S2sProgramId.DEFAULT);
        this.programName   = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, ele, "programName", S2sDescription.DEFAULT);
        // The cast gives the null fallback the static type S2sProgramType. Unlike every other
        // field, the type's fallback here is null rather than a DEFAULT constant.
        this.programType   = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, ele, "programType", (S2sProgramType) null);
        this.programNotify = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, ele, "programNotify", false);
        this.programActive = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, ele, "programActive", true);
    }

    /**
     * Package-private; reached only through Builder.build.
     */
    PropertyProgramImpl(final Builder builder) {
        this.programId     = builder.getProgramId();
        this.programName   = builder.getProgramName();
        this.programType   = builder.getProgramType();
        this.programNotify = builder.isProgramNotify();
        this.programActive = builder.isProgramActive();
    }

    /**
     * Identifier and type are written with no default argument, while name, notify and active
     * carry the same defaults the DOM constructor reads with. Validation failures from S2sDomUtils
     * propagate as S2sMessageValidationException.
     */
    public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSet)
    throws S2sMessageFactory.S2sMessageValidationException {
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSet, "programId", programId);
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSet, "programName", programName, S2sDescription.DEFAULT);
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSet, "programType", programType);
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSet, "programNotify", programNotify, false);
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSet, "programActive", programActive, true);
    }

    @Override
    @AnnotationPresentation(attributeTag=PRI_TAG, name="Program ID", description="Discount program identifier.", displayIndex=1001, isEditable=true, defaultValue="")
    public S2sProgramId getProgramId() {
        return programId;
    }

    @Override
    @AnnotationPresentation(attributeTag=PRI_TAG, name="Program Name", description="Name of the discount program.", displayIndex=1002, isEditable=true, defaultValue="")
    public S2sDescription getProgramName() {
        return programName;
    }

    /**
     * The boundEnumList ties this field to S2sProgramType's values, and defaultValue
     * "S2S_turnover" is the annotation's default. The DOM constructor and the Builder do not use
     * it.
     */
    @Override
    @AnnotationPresentation(attributeTag=PRI_TAG, name="Program Type", description="Discount program type.", displayIndex=1003, isEditable=true, defaultValue="S2S_turnover", boundEnumList=S2sProgramType.class)
    public S2sProgramType getProgramType() {
        return programType;
    }

    /**
     * displayIndex 1005 places Active after Notify (1004), even though this getter is declared
     * first.
     */
    @Override
    @AnnotationPresentation(attributeTag=PRI_TAG, name="Program Active", description="Indicates whether the identifier is active (valid) for the property.", displayIndex=1005, isEditable=true, defaultValue="true")
    public boolean isProgramActive() {
        return programActive;
    }

    @Override
    @AnnotationPresentation(attributeTag=PRI_TAG, name="Program Notify", description="Indicates whether a system SHOULD notify employees that a player is a participant in the program.", displayIndex=1004, isEditable=true, defaultValue="false")
    public boolean isProgramNotify() {
        return programNotify;
    }

    /**
     * The setters assign without checking; null is accepted for the name.
     */
    public void setProgramActive(final boolean newProgramActive) {
        this.programActive = newProgramActive;
    }

    public void setProgramName(final S2sDescription newProgramName) {
        this.programName = newProgramName;
    }

    public void setProgramNotify(final boolean newProgramNotify) {
        this.programNotify = newProgramNotify;
    }

    /**
     * Fluent builder that needs both identifier and type because both are final on the record. It
     * starts with name DEFAULT, notify false and active true; each setter returns this, and each
     * build() creates a new record.
     */
    public static class Builder {
        private final S2sProgramId      programId;
        private S2sDescription          programName;
        private final S2sProgramType    programType;
        private boolean                 programNotify;
        private boolean                 programActive;

        public Builder(final S2sProgramId newProgramId, final S2sProgramType newProgramType) {
            this.programId = newProgramId;
            this.programType = newProgramType;

            this.programName = S2sDescription.DEFAULT;
            this.programNotify = false;
            this.programActive = true;
        }

        public PropertyProgramImpl build() {
            return new PropertyProgramImpl(this);
        }

        public Builder programActive(final boolean newProgramActive) {
            this.programActive = newProgramActive;
            return this;
        }

        public Builder programName(final S2sDescription newProgramName) {
            this.programName = newProgramName;
            return this;
        }

        public Builder programNotify(final boolean newProgramNotify) {
            this.programNotify = newProgramNotify;
            return this;
        }

        /**
         * Package-private accessors read by the PropertyProgramImpl(Builder) constructor.
         */
        S2sProgramId getProgramId() {
            return programId;
        }

        S2sDescription getProgramName() {
            return programName;
        }

        S2sProgramType getProgramType() {
            return programType;
        }

        boolean isProgramActive() {
            return programActive;
        }

        boolean isProgramNotify() {
            return programNotify;
        }
    }
}
