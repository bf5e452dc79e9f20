/*
 * Holds one property calculation: its identifier, name, game type, theoretical percentage, active
 * flag, and lists of skills and awards. It can be built from named command parameters, by copying
 * another PropertyCalculation, by reading the "pri" attributes and child elements of a DOM
 * element, or through the nested Builder. attachAttributes writes the same fields back as
 * attributes and appends one child element per skill and award, mirroring the DOM constructor.
 * Instances order by calculation identifier alone. Identifier, game type and percentage are fixed
 * once built, while the name, active flag and both lists can be replaced through setters.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sCalcId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sPercent;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.enums.S2sGameType;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.W3CUtils;

/**
 * S2S property calculation implementation.
 */
public final class PropertyCalculationImpl implements PropertyCalculation {

    /** XML namespace tag for the elements in this class. */
    private static final String PRI_TAG = "pri";

    /** Award info for the property. */
    private List<Award> awards = new ArrayList<Award>();

    /** Indicates whether the identifier is active (valid) for the property. */
    private boolean calcActive;

    /** Calculation identifier. */
    private final S2sCalcId calcId;

    /** Calculation name. */
    private S2sDescription calcName;

    /** Theoretical win from the player as a percentage of turnover. */
    private final S2sPercent calcTheoPct;

    /** Game type. */
    private final S2sGameType gameType;

    /** Skill info for the property. */
    private List<Skill> skills = new ArrayList<Skill>();

    /**
     * Standard command line constructor.
     *
     * @param commonParams command line values passed in on the command line
     * @throws Exception if there are problems with the input data.
     */
    public PropertyCalculationImpl(final CommandParams commonParams) throws Exception {
        // Each parameter key matches the name in the corresponding getter's presentation
        // annotation. Conversion failures from the getInstance calls propagate as the declared
        // Exception.
        calcId = S2sCalcId.getInstance(commonParams.getStringParam("Calculation ID"));
        calcName = S2sDescription.getInstance(commonParams.getStringParam("Calculation Name"));
        gameType = S2sGameType.getInstance(commonParams.getStringParam("Game Type"));
        calcTheoPct = S2sPercent.getInstance(commonParams.getStringParam("Calc Theo Pct"));
        calcActive = commonParams.getBooleanParam("Calc Active");
        // Replaces the lists from the field initializers with fresh empty ones, so an object built
        // from command parameters always starts with no skills or awards.
        skills = new ArrayList<Skill>();
        awards = new ArrayList<Award>();
    }

    /**
     * Copy constructor.
     *
     * @param props PropertyCalculation to be copied.
     */
    public PropertyCalculationImpl(final PropertyCalculation props) {
        calcId = props.getCalcId();
        calcName = props.getCalcName();
        gameType = props.getGameType();
        calcTheoPct = props.getCalcTheoPct();
        calcActive = props.isCalcActive();
        // Only the list containers are copied. Adding or removing entries here leaves the source's
        // lists untouched, but the Skill and Award objects themselves are shared between both
        // instances.
        skills = new ArrayList<Skill>(props.getSkills());
        awards = new ArrayList<Award>(props.getAwards());
    }

    /**
     * Create a PropertyCalculationImpl from the given S2sSchemaVersion and Element objects.
     *
     * @param schemaVersion Enum that represents the S2s schema version we want to parse for.
     * @param propId DOM element from where we'll be extracting the data for this object
     */
    public PropertyCalculationImpl(final S2sSchemaVersion schemaVersion, final Element propId) {
        // Each read passes a fallback value to S2sDomUtils.getAttribute. Game type falls back to
        // EGMS and the active flag to true, the same active default the Builder uses.
        this.calcId =
            S2sDomUtils.getAttribute(
                schemaVersion, PRI_TAG, propId, "calcId", S2sCalcId.DEFAULT);
        this.calcName =
            S2sDomUtils.getAttribute(
                schemaVersion, PRI_TAG, propId, "calcName", S2sDescription.DEFAULT);
        this.gameType =
            S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, propId, "gameType", S2sGameType.EGMS);
        this.calcTheoPct =
            S2sDomUtils.getAttribute(
                schemaVersion, PRI_TAG, propId, "calcTheoPct", S2sPercent.DEFAULT);
        this.calcActive = S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, propId, "calcActive", true);

        // Two separate passes over the child elements collect all skills before any awards, each
        // kept in document order. For example, children skill, award, skill give skills [first,
        // third] and awards [second]. Children with any other local name are ignored. These loops
        // add to the lists created by the field initializers.
        for (final Element elem : W3CUtils.toElementIterator(propId)) {
            if (elem.getLocalName().equals("skill"))
                skills.add(new SkillImpl(schemaVersion, elem));
        }

        for (final Element elem : W3CUtils.toElementIterator(propId)) {
            if (elem.getLocalName().equals("award"))
                awards.add(new AwardImpl(schemaVersion, elem));
        }
    }

    /**
     * Nonstandard constructor for PropertyCalculationImpl objects.
     *
     * @param builder builder object with all the properties in the object's Builder object.
     */
    PropertyCalculationImpl(final Builder builder) {
        // The builder's lists are taken by reference, so the built object and the builder share
        // the same list instances.
        calcId = builder.getCalcId();
        calcName = builder.getCalcName();
        gameType = builder.getGameType();
        calcTheoPct = builder.getCalcTheoPct();
        calcActive = builder.isCalcActive();
        skills = builder.getSkills();
        awards = builder.getAwards();
    }

    /**
     * calcName and calcActive are passed with the same defaults the DOM constructor falls back to,
     * S2sDescription.DEFAULT and true, which keeps writing and reading symmetric. The other three
     * fields are passed without a default.
     */
    public void attachAttributes(final S2sSchemaVersion schemaVersion,
        final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {

        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "calcId", calcId);
        S2sDomUtils.addAttribute(
            schemaVersion, PRI_TAG, dataSetElement, "calcName", calcName, S2sDescription.DEFAULT);
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "gameType", gameType);
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "calcTheoPct", calcTheoPct);
        S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "calcActive", calcActive, true);

        // Each skill gets a new "skill" element created in the owner document of dataSetElement,
        // then fills its attributes before being appended. The cast means every entry must be a
        // SkillImpl, or a ClassCastException is thrown. Because all skills are appended before any
        // awards, the earlier example is written back as skill, skill, award.
        for (final Skill skill : skills) {
            final Element skillElement =
                S2sDomUtils.createElement(schemaVersion, PRI_TAG, dataSetElement.getOwnerDocument(), "skill");
            ((SkillImpl) skill).attachAttributes(schemaVersion, skillElement);
            dataSetElement.appendChild(skillElement);
        }

        // Same pattern as the skills loop. Every entry must be an AwardImpl, and award elements
        // always follow all skill elements.
        for (final Award award : awards) {
            final Element awardElement =
                S2sDomUtils.createElement(schemaVersion, PRI_TAG, dataSetElement.getOwnerDocument(), "award");
            ((AwardImpl) award).attachAttributes(schemaVersion, awardElement);
            dataSetElement.appendChild(awardElement);
        }
    }

    @Override
    public int compareTo(final PropertyCalculation o) {
        // Only calcId takes part, so two calculations with equal identifiers compare as 0 even
        // when their names, game types or lists differ.
        return this.calcId.compareTo(o.getCalcId());
    }

    @Override
    @AnnotationPresentation(
        name = "awards",
        isEditable = true,
        customClass = AwardImpl.class,
        displayIndex = 1007)
    public List<Award> getAwards() {
        // Returns the live list rather than a copy, so changes made by callers alter this object
        // directly.
        return awards;
    }

    @Override
    @AnnotationPresentation(
        description = "Player rating calculation identifier.",
        name = "Calculation ID",
        isEditable = true,
        defaultValue = "",
        attributeTag = PRI_TAG,
        displayIndex = 1001)
    public S2sCalcId getCalcId() {
        return calcId;
    }

    @Override
    @AnnotationPresentation(
        description = "Name of the calculation.",
        name = "Calculation Name",
        isEditable = true,
        defaultValue = "",
        attributeTag = PRI_TAG,
        displayIndex = 1002)
    public S2sDescription getCalcName() {
        return calcName;
    }

    @Override
    @AnnotationPresentation(
        description = "Theoretical win from the player as a percentage of turnover.",
        name = "Calc Theo Pct",
        isEditable = true,
        defaultValue = "",
        attributeTag = PRI_TAG,
        displayIndex = 1004)
    public S2sPercent getCalcTheoPct() {
        return calcTheoPct;
    }

    @Override
    @AnnotationPresentation(
        description = "Game type.",
        name = "Game Type",
        isEditable = true,
        defaultValue = "",
        attributeTag = PRI_TAG,
        displayIndex = 1003,
        boundEnumList = S2sGameType.class)
    public S2sGameType getGameType() {
        return gameType;
    }

    @Override
    @AnnotationPresentation(
        name = "skills",
        isEditable = true,
        customClass = SkillImpl.class,
        displayIndex = 1006)
    public List<Skill> getSkills() {
        // Returns the live list, as getAwards does, so caller edits change this object.
        return skills;
    }

    @Override
    @AnnotationPresentation(
        description = "Indicates whether the identifier is active (valid) for the property.",
        name = "Calc Active",
        isEditable = true,
        defaultValue = "",
        attributeTag = PRI_TAG,
        displayIndex = 1005)
    public boolean isCalcActive() {
        return calcActive;
    }

    /**
     * Stores the caller's list reference without copying; later changes to that list show up here.
     */
    public void setAwards(final List<Award> newAwards) {
        this.awards = newAwards;
    }

    public void setCalcActive(final boolean newCalcActive) {
        this.calcActive = newCalcActive;
    }

    public void setCalcName(final S2sDescription newCalcName) {
        this.calcName = newCalcName;
    }

    /**
     * Stores the reference without copying, like setAwards.
     */
    public void setSkills(final List<Skill> newSkills) {
        this.skills = newSkills;
    }

    /**
     * Identifier, game type and percentage are required by the constructor. The name defaults to
     * S2sDescription.DEFAULT, the active flag to true, and both lists start empty. Each optional
     * setter returns this for chaining, and build() passes the builder to the package-private
     * constructor.
     */
    public static class Builder {

        /** Award info for the property. */
        private List<Award> awards;

        /** Indicates whether the identifier is active (valid) for the property. */
        private boolean calcActive;

        /** Calculation identifier. */
        private final S2sCalcId calcId;

        /** Calculation name. */
        private S2sDescription calcName;

        /** Theoretical win from the player as a percentage of turnover. */
        private final S2sPercent calcTheoPct;

        /** Game type. */
        private final S2sGameType gameType;

        /** Skill info for the property. */
        private List<Skill> skills;

        /**
         * Constructor for the PropertyCalculationImpl builder.
         *
         * @param newCalcId calculation identifier
         * @param newGameType game type
         * @param newCalcTheoPct theoretical win from the player as a percentage of turnover
         */
        public Builder(final S2sCalcId newCalcId, final S2sGameType newGameType,
            final S2sPercent newCalcTheoPct) {
            super();
            this.calcId = newCalcId;
            this.gameType = newGameType;
            this.calcTheoPct = newCalcTheoPct;
            this.calcName = S2sDescription.DEFAULT;
            // Matches the true fallback the DOM constructor uses when calcActive is absent.
            this.calcActive = true;
            this.skills = new ArrayList<Skill>();
            this.awards = new ArrayList<Award>();
        }

        /**
         * Keeps the given list without copying, so the built object will share it too.
         */
        public Builder awards(final List<Award> newAwards) {
            this.awards = newAwards;
            return this;
        }

        /**
         * May be called repeatedly. Each call returns a new object holding the builder's current
         * field values and sharing its current lists.
         */
        public PropertyCalculationImpl build() {
            return new PropertyCalculationImpl(this);
        }

        public Builder calcActive(final boolean newCalcActive) {
            this.calcActive = newCalcActive;
            return this;
        }

        public Builder calcName(final S2sDescription newCalcName) {
            this.calcName = newCalcName;
            return this;
        }

        public Builder skills(final List<Skill> newSkills) {
            this.skills = newSkills;
            return this;
        }

        /**
         * These package-private getters are what the PropertyCalculationImpl(Builder) constructor
         * reads to copy the builder's state.
         */
        List<Award> getAwards() {
            return awards;
        }

        S2sCalcId getCalcId() {
            return calcId;
        }

        S2sDescription getCalcName() {
            return calcName;
        }

        S2sPercent getCalcTheoPct() {
            return calcTheoPct;
        }

        S2sGameType getGameType() {
            return gameType;
        }

        List<Skill> getSkills() {
            return skills;
        }

        boolean isCalcActive() {
            return calcActive;
        }
    }
}
