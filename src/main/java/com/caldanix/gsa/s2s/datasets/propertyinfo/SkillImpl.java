/*
 * Holds one skill modifier record of property data: a skill ID, a description, a percentage
 * modifier and an active flag. Instances come from named command parameters, from the "pri"-tagged
 * attributes of a DOM element, from another Skill, or from the nested Builder, and
 * attachAttributes writes the same four attributes back onto an element. The ID and modifier are
 * fixed once set, while the name and active flag can change through setters. The DOM reader and
 * the Builder both fill an absent name with S2sDescription.DEFAULT and an absent active flag with
 * true.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sPercent;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sSkillId;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

public final class SkillImpl implements Skill {
    /**
     * Tag passed with the schema version to every attribute read and write here, and named as
     * attributeTag in the presentation annotations, so all four attributes are handled under the
     * same tag.
     */
    private static final String PRI_TAG = "pri";

    /**
     * Skill identifier.
     */
    private final S2sSkillId skillId;

    /**
     * The type of skill referenced in this skill modifier record in the configuration.
     */
    private S2sDescription skillName;

    /**
     * The skill modifier to apply to theoretical win.
     */
    private final S2sPercent skillModifier;

    /**
     * A valid skill modifier.
     */
    private boolean skillActive;

    /**
     * Reads each value by the same display name its getter's presentation annotation uses, parsing
     * the three typed values from strings through getInstance; failures from these calls propagate
     * to the caller, as the throws clause allows.
     */
    public SkillImpl(final CommandParams params) throws Exception {
        skillId = S2sSkillId.getInstance(params.getStringParam("Skill ID"));
        skillName = S2sDescription.getInstance(params.getStringParam("Skill Name"));
        skillModifier = S2sPercent.getInstance(params.getStringParam("Skill Modifier"));
        skillActive = params.getBooleanParam( "Skill Active" );
    }

    /**
     * Each lookup passes a fallback value, so an element lacking an attribute gets the DEFAULT ID,
     * name or modifier, or an active flag of true.
     */
    public SkillImpl(final S2sSchemaVersion schemaVersion, final Element node) {
    	skillId = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, node, "skillId", S2sSkillId.DEFAULT );
    	skillName = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, node, "skillName", S2sDescription.DEFAULT );
    	skillModifier = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, node, "skillModifier", S2sPercent.DEFAULT );
    	skillActive = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, node, "skillActive", true );
    }

    /**
     * Takes the four values from the other Skill's getters; later setter calls on this object
     * reassign only its own fields, not the other Skill's.
     */
    public SkillImpl(final Skill other) {
        skillId = other.getSkillId();
        skillName = other.getSkillName();
        skillModifier = other.getSkillModifier();
        skillActive = other.isSkillActive();
    }

    /**
     * Only reachable inside this package, normally through Builder.build, and reads the builder's
     * package-private getters.
     */
    SkillImpl(final Builder builder) {
        skillId = builder.getSkillId();
        skillName = builder.getSkillName();
        skillModifier = builder.getSkillModifier();
        skillActive = builder.isSkillActive();
    }

	/**
	 * Writes the four values as "pri" attributes, mirroring the DOM constructor; the name and
	 * active calls pass the same DEFAULT and true values that the reader uses as fallbacks, and
	 * S2sDomUtils failures surface as S2sMessageValidationException.
	 */
	public void attachAttributes(final S2sSchemaVersion schemaVersion,
			final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
		S2sDomUtils.addAttribute( schemaVersion, PRI_TAG, dataSetElement, "skillId", this.skillId );
		S2sDomUtils.addAttribute( schemaVersion, PRI_TAG, dataSetElement, "skillName", this.skillName, S2sDescription.DEFAULT );
		S2sDomUtils.addAttribute( schemaVersion, PRI_TAG, dataSetElement, "skillModifier", this.skillModifier );
		S2sDomUtils.addAttribute( schemaVersion, PRI_TAG, dataSetElement, "skillActive", this.skillActive, true );
	}

    /**
     * {@inheritDoc}
     */
    @Override
    @AnnotationPresentation(description = "Skill code.", name = "Skill ID", isEditable = true, defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1001)
    public S2sSkillId getSkillId() {
        // The displayIndex values 1001 to 1004 order the fields for presentation as ID, name,
        // modifier, active flag, which differs from the order of the getters here.
        return skillId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @AnnotationPresentation(description = "Theoretical win modifier for the skill.", name = "Skill Modifier", isEditable = true, defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1003)
    public S2sPercent getSkillModifier() {
        return skillModifier;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @AnnotationPresentation(description = "Description of the skill.", name = "Skill Name", isEditable = true, defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1002)
    public S2sDescription getSkillName() {
        return skillName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @AnnotationPresentation(description = "Indicates whether the identifier is active (valid) for the property.", name = "Skill Active", isEditable = true, defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1004)
    public boolean isSkillActive() {
        return skillActive;
    }
    
    /**
     * sets the active flag
     * @param newSkillActive
     */
    public void setSkillActive( final boolean newSkillActive ) {
    	skillActive = newSkillActive;
    }
    
    /**
	 * sets the description
	 * @param newSkillName
	 */
	public void setSkillName( final S2sDescription newSkillName ) {
		skillName = newSkillName;
	}

    /**
     * Fluent builder in which the ID and modifier are required constructor arguments and the name
     * and active flag are optional.
     */
    public static class Builder {
        /**
         * A valid skill modifier.
         */
        private boolean skillActive;

        /**
         * Skill identifier.
         */
        private final S2sSkillId skillId;

        /**
         * The skill modifier to apply to theoretical win.
         */
        private final S2sPercent skillModifier;

        /**
         * The type of skill referenced in this skill modifier record in the configuration.
         */
        private S2sDescription skillName;

        public Builder(final S2sSkillId newSkillId, final S2sPercent newSkillModifier) {
            skillId = newSkillId;
            skillModifier = newSkillModifier;

            // optional initial values not specified via the constructor
            skillName = S2sDescription.DEFAULT;
            // These match the fallbacks the DOM constructor uses for absent attributes: a DEFAULT
            // name and an active skill.
            skillActive = true;
        }

        /**
         * Each call makes a new SkillImpl from the builder's current values; for example new
         * Builder(id, pct).skillName(n).build() yields an active skill named n with the given ID
         * and modifier.
         */
        public SkillImpl build() {
            return new SkillImpl(this);
        }

        /**
         * Returns this builder so calls can be chained before build.
         */
        public Builder skillActive(final boolean newSkillActive) {
            skillActive = newSkillActive;
            return this;
        }

        public Builder skillName(final S2sDescription newSkillName) {
            skillName = newSkillName;
            return this;
        }

        S2sSkillId getSkillId() {
            return skillId;
        }

        S2sPercent getSkillModifier() {
            return skillModifier;
        }

        S2sDescription getSkillName() {
            return skillName;
        }

        boolean isSkillActive() {
            return skillActive;
        }
    }//skill implementation Builder
}//skill Implementation definition
