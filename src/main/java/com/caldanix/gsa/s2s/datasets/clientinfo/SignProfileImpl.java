/*
 * Holds one sign's profile and moves it between a DOM dataset element and Java objects. The
 * profile has eleven values: department, sign, name, locale, area, zone, section, position, floor
 * location, on-floor flag and move date. An instance comes from an element, from named command
 * parameters, from a copy of another SignProfile, or from the nested Builder. attachAttributes
 * writes the values back onto an element under the same attribute names and the same "cli" tag.
 * Six values are fixed at construction, while name, zone, section, position and floor location can
 * be replaced later through setters.
 */
package com.caldanix.gsa.s2s.datasets.clientinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sAreaId;
import com.caldanix.gsa.s2s.core.types.S2sDateTime;
import com.caldanix.gsa.s2s.core.types.S2sDeptId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sFloorLoc;
import com.caldanix.gsa.s2s.core.types.S2sLocaleCode;
import com.caldanix.gsa.s2s.core.types.S2sPosition;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sSectionId;
import com.caldanix.gsa.s2s.core.types.S2sSignId;
import com.caldanix.gsa.s2s.core.types.S2sZoneId;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * Implementation of {@link SignProfile}.
 */
public final class SignProfileImpl
    implements SignProfile
{
    /**
     * Tag passed to every S2sDomUtils read and write and to each getter's presentation annotation,
     * so the element constructor, attachAttributes and the display metadata all address the same
     * attribute group; changing it in one place changes all three.
     */
    private static final String CLI_BASE = "cli";

    /**
     * areaId, deptId, localeCode, signId, signMoveDate and signOnFloor are final and set once by
     * whichever constructor runs. The remaining five fields (floorLoc, position, sectionId,
     * signName, zoneId) are non-final because public setters can replace them after construction.
     */
    private final S2sAreaId areaId;

    private final S2sDeptId deptId;

    private S2sFloorLoc floorLoc;

    private final S2sLocaleCode localeCode;

    private S2sPosition position;

    private S2sSectionId sectionId;

    private final S2sSignId signId;

    private final S2sDateTime signMoveDate;

    private S2sDescription signName;

    private final boolean signOnFloor;

    private S2sZoneId zoneId;

    /**
     * Constructor from a dataset element.
     */
    public SignProfileImpl(
        final S2sSchemaVersion schemaVersion,
        final Element element
    )
    {
        // Each attribute is looked up with the schema version, the "cli" tag and its attribute
        // name. The last argument is the fallback handed to S2sDomUtils, which is the type's
        // DEFAULT constant for each typed value.
        deptId = S2sDomUtils.getAttribute(
            schemaVersion, CLI_BASE, element, "deptId", S2sDeptId.DEFAULT);
        signId = S2sDomUtils.getAttribute(
            schemaVersion, CLI_BASE, element, "signId", S2sSignId.DEFAULT);
        signName = S2sDomUtils.getAttribute(
            schemaVersion, CLI_BASE, element, "signName", S2sDescription.DEFAULT);
        localeCode = S2sDomUtils.getAttribute(
            schemaVersion, CLI_BASE, element, "localeCode", S2sLocaleCode.DEFAULT);
        areaId = S2sDomUtils.getAttribute(
            schemaVersion, CLI_BASE, element, "areaId", S2sAreaId.DEFAULT);
        zoneId = S2sDomUtils.getAttribute(
            schemaVersion, CLI_BASE, element, "zoneId", S2sZoneId.DEFAULT);
        sectionId = S2sDomUtils.getAttribute(
            schemaVersion, CLI_BASE, element, "sectionId", S2sSectionId.DEFAULT);
        position = S2sDomUtils.getAttribute(
            schemaVersion, CLI_BASE, element, "position", S2sPosition.DEFAULT);
        floorLoc = S2sDomUtils.getAttribute(
            schemaVersion, CLI_BASE, element, "floorLoc", S2sFloorLoc.DEFAULT);
        // The boolean overload is given a plain true as its fallback rather than a DEFAULT
        // constant.
        signOnFloor = S2sDomUtils.getAttribute(
            schemaVersion, CLI_BASE, element, "signOnFloor", true);
        signMoveDate = S2sDomUtils.getAttribute(
            schemaVersion,
            CLI_BASE,
            element,
            "signMoveDate",
            S2sDateTime.DEFAULT);
    }

    /**
     * Constructor from command parameters.
     */
    public SignProfileImpl(
        final CommandParams params
    )
        throws Exception
    {
        // Each key is the same string as the matching getter's annotation name, e.g. "Dept ID" for
        // getDeptId. Unlike the element constructor, no fallback is supplied here. Any failure
        // from getStringParam or getInstance leaves through the declared throws Exception, and no
        // object is created.
        deptId = S2sDeptId.getInstance(params.getStringParam("Dept ID"));
        signId = S2sSignId.getInstance(params.getStringParam("Sign ID"));
        signName = S2sDescription.getInstance(params.getStringParam("Sign Name"));
        localeCode = S2sLocaleCode.getInstance(params.getStringParam("Locale Code"));
        areaId = S2sAreaId.getInstance(params.getStringParam("Area ID"));
        zoneId = S2sZoneId.getInstance(params.getStringParam("Zone ID"));
        sectionId = S2sSectionId.getInstance(params.getStringParam("Section ID"));
        position = S2sPosition.getInstance(params.getStringParam("Position"));
        floorLoc = S2sFloorLoc.getInstance(params.getStringParam("Floor Loc"));
        // The on-floor flag is read directly as a boolean parameter, with no getInstance wrapper.
        signOnFloor = params.getBooleanParam("Sign On Floor");
        signMoveDate = S2sDateTime.getInstance(params.getStringParam("Sign Move Date"));
    }

    /**
     * Copies each value through the SignProfile getters, so any implementation of the interface
     * can become a SignProfileImpl whose five non-final values can then be changed. The returned
     * objects are assigned as they are, not rebuilt.
     */
    public SignProfileImpl(
        final SignProfile other
    )
    {
        deptId = other.getDeptId();
        signId = other.getSignId();
        signName = other.getSignName();
        localeCode = other.getLocaleCode();
        areaId = other.getAreaId();
        zoneId = other.getZoneId();
        sectionId = other.getSectionId();
        position = other.getPosition();
        floorLoc = other.getFloorLoc();
        signOnFloor = other.isSignOnFloor();
        signMoveDate = other.getSignMoveDate();
    }

    /**
     * Package-private, so outside the package instances come from Builder.build(). The values are
     * taken from the builder's package-private getters at this moment, so later builder calls do
     * not reach this instance.
     */
    SignProfileImpl(
        final Builder builder
    )
    {
        deptId = builder.getDeptId();
        signId = builder.getSignId();
        signName = builder.getSignName();
        localeCode = builder.getLocaleCode();
        areaId = builder.getAreaId();
        zoneId = builder.getZoneId();
        sectionId = builder.getSectionId();
        position = builder.getPosition();
        floorLoc = builder.getFloorLoc();
        signOnFloor = builder.isSignOnFloor();
        signMoveDate = builder.getSignMoveDate();
    }

    /**
     * Writes all eleven values onto dataSetElement under the same names the element constructor
     * reads. If any addAttribute call throws S2sMessageValidationException, the exception
     * propagates unhandled and the attributes after it are not written.
     */
    public void attachAttributes(
        final S2sSchemaVersion schemaVersion,
        final Element dataSetElement
    )
        throws S2sMessageFactory.S2sMessageValidationException
    {
        S2sDomUtils.addAttribute(schemaVersion, CLI_BASE, dataSetElement, "deptId", deptId);
        S2sDomUtils.addAttribute(schemaVersion, CLI_BASE, dataSetElement, "signId", signId);
        // Five values use the overload that also receives the type's DEFAULT: signName, zoneId,
        // sectionId, position and floorLoc. These are exactly the five fields that have setters
        // and optional builder methods; the other six are written without a default argument.
        S2sDomUtils.addAttribute(
            schemaVersion,
            CLI_BASE,
            dataSetElement,
            "signName",
            signName,
            S2sDescription.DEFAULT);
        S2sDomUtils.addAttribute(
            schemaVersion, CLI_BASE, dataSetElement, "localeCode", localeCode);
        S2sDomUtils.addAttribute(schemaVersion, CLI_BASE, dataSetElement, "areaId", areaId);
        S2sDomUtils.addAttribute(
            schemaVersion, CLI_BASE, dataSetElement, "zoneId", zoneId, S2sZoneId.DEFAULT);
        S2sDomUtils.addAttribute(
            schemaVersion,
            CLI_BASE,
            dataSetElement,
            "sectionId",
            sectionId,
            S2sSectionId.DEFAULT);
        S2sDomUtils.addAttribute(
            schemaVersion,
            CLI_BASE,
            dataSetElement,
            "position",
            position,
            S2sPosition.DEFAULT);
        S2sDomUtils.addAttribute(
            schemaVersion,
            CLI_BASE,
            dataSetElement,
            "floorLoc",
            floorLoc,
            S2sFloorLoc.DEFAULT);
        S2sDomUtils.addAttribute(
            schemaVersion, CLI_BASE, dataSetElement, "signOnFloor", signOnFloor);
        S2sDomUtils.addAttribute(
            schemaVersion, CLI_BASE, dataSetElement, "signMoveDate", signMoveDate);
    }

    /**
     * Across the getters, displayIndex runs from 1001 to 1011 in the same order the constructors
     * read the fields, and each annotation name equals the key used by the CommandParams
     * constructor.
     */
    @Override
    @AnnotationPresentation(
        attributeTag = CLI_BASE,
        defaultValue = "MF",
        description = "Physical area identifier.",
        displayIndex = 1005,
        initialTableColumn = false,
        isEditable = true,
        name = "Area ID"
    )
    public S2sAreaId getAreaId()
    {
        return areaId;
    }

    /**
     * Dept ID, Sign ID and Sign Name leave out initialTableColumn = false, which the other eight
     * annotated getters set.
     */
    @Override
    @AnnotationPresentation(
        attributeTag = CLI_BASE,
        defaultValue = "Main Floor",
        description = "Department identifier.",
        displayIndex = 1001,
        isEditable = true,
        name = "Dept ID"
    )
    public S2sDeptId getDeptId()
    {
        return deptId;
    }

    @Override
    @AnnotationPresentation(
        attributeTag = CLI_BASE,
        defaultValue = "",
        description = "Floor location of the sign.",
        displayIndex = 1009,
        initialTableColumn = false,
        isEditable = true,
        name = "Floor Loc"
    )
    public S2sFloorLoc getFloorLoc()
    {
        return floorLoc;
    }

    @Override
    @AnnotationPresentation(
        attributeTag = CLI_BASE,
        defaultValue = "en_US",
        description = "Locale code.",
        displayIndex = 1004,
        initialTableColumn = false,
        isEditable = true,
        name = "Locale Code"
    )
    public S2sLocaleCode getLocaleCode()
    {
        return localeCode;
    }

    @Override
    @AnnotationPresentation(
        attributeTag = CLI_BASE,
        defaultValue = "",
        description = "Position within a section.",
        displayIndex = 1008,
        initialTableColumn = false,
        isEditable = true,
        name = "Position"
    )
    public S2sPosition getPosition()
    {
        return position;
    }

    @Override
    @AnnotationPresentation(
        attributeTag = CLI_BASE,
        defaultValue = "",
        description = "Physical section (bank) identifier.",
        displayIndex = 1007,
        initialTableColumn = false,
        isEditable = true,
        name = "Section ID"
    )
    public S2sSectionId getSectionId()
    {
        return sectionId;
    }

    @Override
    @AnnotationPresentation(
        attributeTag = CLI_BASE,
        defaultValue = "5",
        description = "Sign identifier.",
        displayIndex = 1002,
        isEditable = true,
        name = "Sign ID"
    )
    public S2sSignId getSignId()
    {
        return signId;
    }

    @Override
    @AnnotationPresentation(
        attributeTag = CLI_BASE,
        defaultValue = "2010-06-24T10:44:00-07:00",
        description = "Date/time that the sign was moved to its current location.",
        displayIndex = 1011,
        initialTableColumn = false,
        isEditable = true,
        name = "Sign Move Date"
    )
    public S2sDateTime getSignMoveDate()
    {
        return signMoveDate;
    }

    @Override
    @AnnotationPresentation(
        attributeTag = CLI_BASE,
        defaultValue = "",
        description = "Description of the sign.",
        displayIndex = 1003,
        isEditable = true,
        name = "Sign Name"
    )
    public S2sDescription getSignName()
    {
        return signName;
    }

    @Override
    @AnnotationPresentation(
        attributeTag = CLI_BASE,
        defaultValue = "",
        description = "Physical zone identifier.",
        displayIndex = 1006,
        initialTableColumn = false,
        isEditable = true,
        name = "Zone ID"
    )
    public S2sZoneId getZoneId()
    {
        return zoneId;
    }

    @Override
    @AnnotationPresentation(
        attributeTag = CLI_BASE,
        defaultValue = "",
        description = "Indicates whether the sign is located in the public " + "gaming area of the property.",
        displayIndex = 1010,
        initialTableColumn = false,
        isEditable = true,
        name = "Sign On Floor"
    )
    public boolean isSignOnFloor()
    {
        return signOnFloor;
    }

    /**
     * Setters exist only for the five non-final fields. Each replaces the stored value without any
     * check, so a null argument is stored as given.
     */
    public void setFloorLoc(
        final S2sFloorLoc newFloorLoc
    )
    {
        floorLoc = newFloorLoc;
    }

    public void setPosition(
        final S2sPosition newPosition
    )
    {
        position = newPosition;
    }

    public void setSectionId(
        final S2sSectionId newSectionId
    )
    {
        sectionId = newSectionId;
    }

    public void setSignName(
        final S2sDescription newSignName
    )
    {
        signName = newSignName;
    }

    public void setZoneId(
        final S2sZoneId newZoneId
    )
    {
        zoneId = newZoneId;
    }

    /**
     * The builder requires the six final values up front and starts the five optional ones at
     * their DEFAULT constants. Each optional method returns this, so calls can be chained. For
     * example, new Builder(dept, sign, locale, area, true, date).zoneId(z).build() gives a profile
     * with zone z and DEFAULT name, section, position and floor location.
     */
    public static class Builder
    {
        private final S2sAreaId areaId;

        private final S2sDeptId deptId;

        private S2sFloorLoc floorLoc;

        private final S2sLocaleCode localeCode;

        private S2sPosition position;

        private S2sSectionId sectionId;

        private final S2sSignId signId;

        private final S2sDateTime signMoveDate;

        private S2sDescription signName;

        private final boolean signOnFloor;

        private S2sZoneId zoneId;

        /**
         * Arguments are stored as given, with no null checks. Unlike the element constructor, the
         * on-floor flag has no fallback and must be passed explicitly.
         */
        public Builder(
            final S2sDeptId newDeptId,
            final S2sSignId newSignId,
            final S2sLocaleCode newLocaleCode,
            final S2sAreaId newAreaId,
            final boolean newSignOnFloor,
            final S2sDateTime newSignMoveDate
        )
        {
            deptId = newDeptId;
            signId = newSignId;
            localeCode = newLocaleCode;
            areaId = newAreaId;
            signOnFloor = newSignOnFloor;
            signMoveDate = newSignMoveDate;
            /*
             *  The following are initialized so that they can be used in other builder
             *  methods (which is why they're not final).
             */
            signName = S2sDescription.DEFAULT;
            zoneId = S2sZoneId.DEFAULT;
            sectionId = S2sSectionId.DEFAULT;
            position = S2sPosition.DEFAULT;
            floorLoc = S2sFloorLoc.DEFAULT;
        }

        /**
         * Each call creates a new SignProfileImpl from the builder's current values. Calling it
         * twice with a setter call in between therefore yields two profiles that differ in that
         * one value.
         */
        public SignProfileImpl build()
        {
            return new SignProfileImpl(this);
        }

        /**
         * Each optional method overwrites the previous value, so calling it twice keeps only the
         * last argument.
         */
        public Builder floorLoc(
            final S2sFloorLoc newFloorLoc
        )
        {
            floorLoc = newFloorLoc;
            return this;
        }

        public Builder position(
            final S2sPosition newPosition
        )
        {
            position = newPosition;
            return this;
        }

        public Builder sectionId(
            final S2sSectionId newSectionId
        )
        {
            sectionId = newSectionId;
            return this;
        }

        public Builder signName(
            final S2sDescription newSignName
        )
        {
            signName = newSignName;
            return this;
        }

        public Builder zoneId(
            final S2sZoneId newZoneId
        )
        {
            zoneId = newZoneId;
            return this;
        }

        /**
         * Package-private getters read by SignProfileImpl(Builder); they return the stored values
         * unchanged.
         */
        S2sAreaId getAreaId()
        {
            return areaId;
        }

        S2sDeptId getDeptId()
        {
            return deptId;
        }

        S2sFloorLoc getFloorLoc()
        {
            return floorLoc;
        }

        S2sLocaleCode getLocaleCode()
        {
            return localeCode;
        }

        S2sPosition getPosition()
        {
            return position;
        }

        S2sSectionId getSectionId()
        {
            return sectionId;
        }

        S2sSignId getSignId()
        {
            return signId;
        }

        S2sDateTime getSignMoveDate()
        {
            return signMoveDate;
        }

        S2sDescription getSignName()
        {
            return signName;
        }

        S2sZoneId getZoneId()
        {
            return zoneId;
        }

        boolean isSignOnFloor()
        {
            return signOnFloor;
        }
    }
}
