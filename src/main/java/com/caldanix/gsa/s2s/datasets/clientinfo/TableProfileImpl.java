/*
 * Holds the profile of one table or cage location (department, location, area, zone, section, bank
 * ids, calc id and a list of chip sets) and moves it between four sources: command parameters, an
 * XML element, another TableProfile, and the nested Builder. The XML constructor reads each
 * attribute under the "cli" tag with a fallback value and parses child elements named
 * tableChipSet; attachAttributes writes the same attributes back and appends one tableChipSet
 * child per chip set. The six fields the Builder's constructor requires are final; the others have
 * setters, so a profile can change after it is created. The getters carry AnnotationPresentation
 * metadata whose name strings match the parameter keys read by the CommandParams constructor.
 */
package com.caldanix.gsa.s2s.datasets.clientinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sAreaId;
import com.caldanix.gsa.s2s.core.types.S2sCalcId;
import com.caldanix.gsa.s2s.core.types.S2sDeptId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sFloorLoc;
import com.caldanix.gsa.s2s.core.types.S2sGameId;
import com.caldanix.gsa.s2s.core.types.S2sLocaleCode;
import com.caldanix.gsa.s2s.core.types.S2sLocationId;
import com.caldanix.gsa.s2s.core.types.S2sPosition;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sSectionId;
import com.caldanix.gsa.s2s.core.types.S2sZoneId;
import com.caldanix.gsa.s2s.core.types.enums.S2sLocationType;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.W3CUtils;

/**
 * Default implementation of a table profile.
 * 
 */
public final class TableProfileImpl implements TableProfile
{
    /**
     * Passed to every S2sDomUtils read and write and to createElement, so attributes and chip-set
     * child elements are all qualified the same way; the annotations reuse it as their
     * attributeTag.
     */
    private static final String CLI_TAG = "cli";
    private final S2sAreaId areaId;
    private S2sCalcId calcId;
    private S2sLocationId checkBankId;
    private final S2sDeptId deptId;
    private S2sLocationId fillBankId;
    private S2sFloorLoc floorLoc;
    private S2sGameId gameId;
    private final S2sLocaleCode localeCode;
    private final S2sLocationId locationId;
    /**
     * Primitive and final, so it can never be null and is fixed once the constructor runs; the XML
     * constructor falls back to false when the attribute is absent.
     */
    private final boolean locationLocked;
    private S2sDescription locationName;
    private final S2sLocationType locationType;
    private S2sLocationId mainBankId;
    private S2sPosition position;
    private S2sSectionId sectionId;
    /**
     * Starts as an empty list so the XML constructor can add parsed chip sets straight away; every
     * other constructor assigns its own list over this one.
     */
    private List<TableChipSet> tableChipSets = new ArrayList<TableChipSet>();
    private S2sZoneId zoneId;

    /**
     * Constructor.
     */
    public TableProfileImpl(final CommandParams pParams) throws Exception
    {
        // Each parameter key is the same string as the matching getter's annotation name (e.g.
        // "Dept ID"), so values entered under those names end up in the fields of the same name.
        deptId = S2sDeptId.getInstance(pParams.getStringParam("Dept ID"));
        locationId = S2sLocationId.getInstance(pParams
                .getStringParam("Location ID"));
        locationName = S2sDescription.getInstance(pParams
                .getStringParam("Location Name"));
        locationType = S2sLocationType.getInstance(pParams
                .getStringParam("Location Type"));
        localeCode = S2sLocaleCode.getInstance(pParams
                .getStringParam("Locale Code"));
        areaId = S2sAreaId.getInstance(pParams.getStringParam("Area ID"));
        zoneId = S2sZoneId.getInstance(pParams.getStringParam("Zone ID"));
        sectionId = S2sSectionId.getInstance(pParams
                .getStringParam("Section ID"));

        position = S2sPosition.getInstance(pParams.getStringParam("Position"));
        gameId = S2sGameId.getInstance(pParams.getStringParam("Game ID"));

        floorLoc = S2sFloorLoc.getInstance(pParams.getStringParam("Floor Loc"));
        // The only value read as a boolean; every other field is built from a string via its
        // type's getInstance.
        locationLocked = pParams.getBooleanParam("Location Locked");
        fillBankId = S2sLocationId.getInstance(pParams
                .getStringParam("Fill Bank ID"));
        checkBankId = S2sLocationId.getInstance(pParams
                .getStringParam("Check Bank ID"));
        mainBankId = S2sLocationId.getInstance(pParams
                .getStringParam("Main Bank ID"));
        calcId = S2sCalcId.getInstance(pParams.getStringParam("Calc ID"));
        // Command parameters carry no chip sets, so a profile built this way always starts with an
        // empty list.
        tableChipSets = new ArrayList<TableChipSet>();
    }

    /**
     * Constructor reading the values from an XML element.
     */
    public TableProfileImpl(final S2sSchemaVersion pSchemaVersion,
            final Element pElement)
    {
        // Each read passes a value as the last argument that the helper falls back on; for most
        // fields it is the type's DEFAULT constant, which is also what the Builder presets for its
        // optional fields.
        deptId = S2sDomUtils.getAttribute(pSchemaVersion, CLI_TAG, pElement,
                "deptId", S2sDeptId.DEFAULT);
        locationId = S2sDomUtils.getAttribute(pSchemaVersion, CLI_TAG,
                pElement, "locationId", S2sLocationId.DEFAULT);
        locationName = S2sDomUtils.getAttribute(pSchemaVersion, CLI_TAG,
                pElement, "locationName", S2sDescription.DEFAULT);
        // Unlike the other fields, the fallback here is not a DEFAULT constant but the location
        // type created from "S2S_mainBank".
        locationType = S2sDomUtils.getAttribute(pSchemaVersion, CLI_TAG,
                pElement, "locationType",
                S2sLocationType.getInstance("S2S_mainBank"));
        localeCode = S2sDomUtils.getAttribute(pSchemaVersion, CLI_TAG,
                pElement, "localeCode", S2sLocaleCode.DEFAULT);
        areaId = S2sDomUtils.getAttribute(pSchemaVersion, CLI_TAG, pElement,
                "areaId", S2sAreaId.DEFAULT);
        zoneId = S2sDomUtils.getAttribute(pSchemaVersion, CLI_TAG, pElement,
                "zoneId", S2sZoneId.DEFAULT);
        sectionId = S2sDomUtils.getAttribute(pSchemaVersion, CLI_TAG, pElement,
                "sectionId", S2sSectionId.DEFAULT);

        position = S2sDomUtils.getAttribute(pSchemaVersion, CLI_TAG, pElement,
                "position", S2sPosition.DEFAULT);
        gameId = S2sDomUtils.getAttribute(pSchemaVersion, CLI_TAG, pElement,
                "gameId", S2sGameId.DEFAULT);

        floorLoc = S2sDomUtils.getAttribute(pSchemaVersion, CLI_TAG, pElement,
                "floorLoc", S2sFloorLoc.DEFAULT);
        locationLocked = S2sDomUtils.getAttribute(pSchemaVersion, CLI_TAG,
                pElement, "locationLocked", false);
        fillBankId = S2sDomUtils.getAttribute(pSchemaVersion, CLI_TAG,
                pElement, "fillBankId", S2sLocationId.DEFAULT);
        checkBankId = S2sDomUtils.getAttribute(pSchemaVersion, CLI_TAG,
                pElement, "checkBankId", S2sLocationId.DEFAULT);
        mainBankId = S2sDomUtils.getAttribute(pSchemaVersion, CLI_TAG,
                pElement, "mainBankId", S2sLocationId.DEFAULT);
        calcId = S2sDomUtils.getAttribute(pSchemaVersion, CLI_TAG, pElement,
                "calcId", S2sCalcId.DEFAULT);
        // Walks the element's children and parses only those whose local name is tableChipSet; any
        // other child is skipped, and matching by local name means a namespace prefix does not
        // affect the test.
        for (final Element vChipSetElement : W3CUtils
                .toElementIterator(pElement))
        {
            final String vTag = vChipSetElement.getLocalName();
            if (vTag.equals("tableChipSet"))
            {
                // Chip sets are appended in document order, the same order attachAttributes later
                // writes them in.
                tableChipSets.add(new TableChipSetImpl(pSchemaVersion,
                        vChipSetElement));
            }
        }
    }

    /**
     * copy constructor.
     */
    public TableProfileImpl(final TableProfile pTableProfile)
    {
        // Copies the other profile's field values by reference; the values are shared between the
        // two profiles, not cloned.
        deptId = pTableProfile.getDeptId();
        locationId = pTableProfile.getLocationId();
        locationName = pTableProfile.getLocationName();
        locationType = pTableProfile.getLocationType();
        localeCode = pTableProfile.getLocaleCode();
        areaId = pTableProfile.getAreaId();
        zoneId = pTableProfile.getZoneId();
        sectionId = pTableProfile.getSectionId();
        position = pTableProfile.getPosition();
        gameId = pTableProfile.getGameId();
        floorLoc = pTableProfile.getFloorLoc();
        locationLocked = pTableProfile.isLocationLocked();
        fillBankId = pTableProfile.getFillBankId();
        checkBankId = pTableProfile.getCheckBankId();
        mainBankId = pTableProfile.getMainBankId();
        calcId = pTableProfile.getCalcId();
        // The list itself is new, so adding or removing chip sets in this copy leaves the source's
        // list alone, but the TableChipSet objects inside are the same instances in both.
        tableChipSets = new ArrayList<TableChipSet>(
                pTableProfile.getTableChipSets());
    }

    /**
     * Package-private and reached through Builder.build; takes each value from the builder's
     * getters.
     */
    TableProfileImpl(final Builder pBuilder)
    {
        deptId = pBuilder.getDeptId();
        locationId = pBuilder.getLocationId();
        locationName = pBuilder.getLocationName();
        locationType = pBuilder.getLocationType();
        localeCode = pBuilder.getLocaleCode();
        areaId = pBuilder.getAreaId();
        zoneId = pBuilder.getZoneId();
        sectionId = pBuilder.getSectionId();
        position = pBuilder.getPosition();
        gameId = pBuilder.getGameId();
        floorLoc = pBuilder.getFloorLoc();
        locationLocked = pBuilder.isLocationLocked();
        fillBankId = pBuilder.getFillBankId();
        checkBankId = pBuilder.getCheckBankId();
        mainBankId = pBuilder.getMainBankId();
        calcId = pBuilder.getCalcId();
        // The builder's list is stored without copying, so a builder used for two build calls
        // gives both profiles the same list object, and changes through either one show in the
        // other.
        tableChipSets = pBuilder.getTableChipSets();
    }

    /**
     * Writes every field as an attribute of the given element, then appends one child element per
     * chip set; the element must belong to a document, because getOwnerDocument is used to create
     * the children.
     */
    public void attachAttributes(final S2sSchemaVersion pSchemaVersion,
            final Element pDataSetElement)
            throws S2sMessageFactory.S2sMessageValidationException
    {
        // The six values set through the Builder's constructor (deptId, locationId, locationType,
        // localeCode, areaId, locationLocked) are written without a trailing default argument;
        // each other value is passed together with the same DEFAULT constant the XML constructor
        // falls back on.
        S2sDomUtils.addAttribute(pSchemaVersion, CLI_TAG, pDataSetElement,
                "deptId", deptId);
        S2sDomUtils.addAttribute(pSchemaVersion, CLI_TAG, pDataSetElement,
                "locationId", locationId);
        // locationName is the one optional field that comes first, in the group of required ones;
        // it still gets its DEFAULT argument like the other optional values.
        S2sDomUtils.addAttribute(pSchemaVersion, CLI_TAG, pDataSetElement,
                "locationName",
                locationName,
                S2sDescription.DEFAULT);
        S2sDomUtils.addAttribute(pSchemaVersion, CLI_TAG, pDataSetElement,
                "locationType", locationType);
        S2sDomUtils.addAttribute(pSchemaVersion, CLI_TAG, pDataSetElement,
                "localeCode", localeCode);
        S2sDomUtils.addAttribute(pSchemaVersion, CLI_TAG, pDataSetElement,
                "areaId", areaId);
        S2sDomUtils.addAttribute(pSchemaVersion, CLI_TAG, pDataSetElement,
                "zoneId", zoneId, S2sZoneId.DEFAULT);
        S2sDomUtils.addAttribute(pSchemaVersion, CLI_TAG, pDataSetElement,
                "sectionId", sectionId, S2sSectionId.DEFAULT);

        S2sDomUtils.addAttribute(pSchemaVersion, CLI_TAG, pDataSetElement,
                "position", position, S2sPosition.DEFAULT);
        S2sDomUtils.addAttribute(pSchemaVersion, CLI_TAG, pDataSetElement,
                "gameId", gameId, S2sGameId.DEFAULT);

        S2sDomUtils.addAttribute(pSchemaVersion, CLI_TAG, pDataSetElement,
                "floorLoc", floorLoc, S2sFloorLoc.DEFAULT);
        // Written without a default argument, like the other required values, so the attribute is
        // passed even when it is false.
        S2sDomUtils.addAttribute(pSchemaVersion, CLI_TAG, pDataSetElement,
                "locationLocked", locationLocked);
        S2sDomUtils.addAttribute(pSchemaVersion, CLI_TAG, pDataSetElement,
                "fillBankId", fillBankId, S2sLocationId.DEFAULT);
        S2sDomUtils.addAttribute(pSchemaVersion, CLI_TAG, pDataSetElement,
                "checkBankId", checkBankId, S2sLocationId.DEFAULT);
        S2sDomUtils.addAttribute(pSchemaVersion, CLI_TAG, pDataSetElement,
                "mainBankId", mainBankId, S2sLocationId.DEFAULT);
        S2sDomUtils.addAttribute(pSchemaVersion, CLI_TAG, pDataSetElement,
                "calcId", calcId, S2sCalcId.DEFAULT);

        // The loop keeps list order, so a profile written here and read back through the XML
        // constructor gets its chip sets in the same sequence.
        for (final TableChipSet vTableChipSet : tableChipSets)
        {
            // A fresh element is made for each chip set with the same schema version and tag as
            // the parent attributes.
            final Element vElement = S2sDomUtils.createElement(pSchemaVersion,
                    CLI_TAG, pDataSetElement.getOwnerDocument(),
                    "tableChipSet");
            ((TableChipSetImpl) vTableChipSet).attachAttributes(
                    pSchemaVersion,
                    vElement);
            // Attributes are filled in before the child is appended. Every list entry must be a
            // TableChipSetImpl, because the write goes through a cast to that class.
            pDataSetElement.appendChild(vElement);
        }
    }

    /**
     * @return the areaId
     */
    @AnnotationPresentation(description = "Physical area identifier.",
            initialTableColumn = false,
            name = "Area ID",
            isEditable = true,
            defaultValue = "MF",
            attributeTag = CLI_TAG,
            displayIndex = 1006)
    @Override
    public S2sAreaId getAreaId()
    {
        // The annotation's defaultValue "MF" is presentation metadata; the XML constructor and the
        // Builder instead fall back on S2sAreaId.DEFAULT.
        return areaId;
    }

    /**
     * @return the calcId
     */
    @AnnotationPresentation(description =
        "Player rating calculation identifier.",
            initialTableColumn = false,
            name = "Calc ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = CLI_TAG,
            displayIndex = 1016)
    @Override
    public S2sCalcId getCalcId()
    {
        return calcId;
    }

    /**
     * @return the checkBankId
     */
    @AnnotationPresentation(description = "Default check bank for the location",
            initialTableColumn = false,
            name = "Check Bank ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = CLI_TAG,
            displayIndex = 1014)
    @Override
    public S2sLocationId getCheckBankId()
    {
        return checkBankId;
    }

    /**
     * @return the deptId
     */
    @AnnotationPresentation(description = "Department identifier.",
            name = "Dept ID",
            isEditable = true,
            defaultValue = "Main Floor",
            attributeTag = CLI_TAG,
            displayIndex = 1001)
    @Override
    public S2sDeptId getDeptId()
    {
        // Along with the location id, name and type getters, this one leaves initialTableColumn
        // unset in its annotation, where the other getters set it to false.
        return deptId;
    }

    /**
     * @return the fillBankId
     */
    @AnnotationPresentation(description = "Default fill bank for the location",
            initialTableColumn = false,
            name = "Fill Bank ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = CLI_TAG,
            displayIndex = 1013)
    @Override
    public S2sLocationId getFillBankId()
    {
        return fillBankId;
    }

    /**
     * @return the floorLoc
     */
    @AnnotationPresentation(description =
        "Floor location of the gaming table.",
            initialTableColumn = false,
            name = "Floor Loc",
            isEditable = true,
            defaultValue = "",
            attributeTag = CLI_TAG,
            displayIndex = 1011)
    @Override
    public S2sFloorLoc getFloorLoc()
    {
        return floorLoc;
    }

    /**
     * @return the gameId
     */
    @AnnotationPresentation(description = "Game classification identifier.",
            initialTableColumn = false,
            name = "Game ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = CLI_TAG,
            displayIndex = 1010)
    @Override
    public S2sGameId getGameId()
    {
        return gameId;
    }

    /**
     * @return the localeCode
     */
    @AnnotationPresentation(description = "Locale code.",
            initialTableColumn = false,
            name = "Locale Code",
            isEditable = true,
            defaultValue = "en_US",
            attributeTag = CLI_TAG,
            displayIndex = 1005)
    @Override
    public S2sLocaleCode getLocaleCode()
    {
        return localeCode;
    }

    /**
     * @return the locationId
     */
    @AnnotationPresentation(description =
        "Gaming table or cage position identifier.",
            name = "Location ID",
            isEditable = true,
            defaultValue = "1",
            attributeTag = CLI_TAG,
            displayIndex = 1002)
    @Override
    public S2sLocationId getLocationId()
    {
        return locationId;
    }

    /**
     * @return the locationName
     */
    @AnnotationPresentation(description = "Description of the location.",
            name = "Location Name",
            isEditable = true,
            defaultValue = "",
            attributeTag = CLI_TAG,
            displayIndex = 1003)
    @Override
    public S2sDescription getLocationName()
    {
        return locationName;
    }

    /**
     * @return the locationType
     */
    @AnnotationPresentation(description = "Type of this location.",
            name = "Location Type",
            isEditable = true,
            defaultValue = "",
            attributeTag = CLI_TAG,
            displayIndex = 1004,
            boundEnumList = S2sLocationType.class)
    @Override
    public S2sLocationType getLocationType()
    {
        // The annotation binds S2sLocationType as its enum list, unlike the other getters, which
        // hold plain identifier types.
        return locationType;
    }

    /**
     * @return the mainBankId
     */
    @AnnotationPresentation(description = "Default main bank for the location",
            initialTableColumn = false,
            name = "Main Bank ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = CLI_TAG,
            displayIndex = 1015)
    @Override
    public S2sLocationId getMainBankId()
    {
        return mainBankId;
    }

    /**
     * @return the position
     */
    @AnnotationPresentation(description = "Table position within a pit.",
            initialTableColumn = false,
            name = "Position",
            isEditable = true,
            defaultValue = "",
            attributeTag = CLI_TAG,
            displayIndex = 1009)
    @Override
    public S2sPosition getPosition()
    {
        return position;
    }

    /**
     * @return the sectionId
     */
    @AnnotationPresentation(description =
        "Physical section (game type) identifier.",
            initialTableColumn = false,
            name = "Section ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = CLI_TAG,
            displayIndex = 1008)
    @Override
    public S2sSectionId getSectionId()
    {
        return sectionId;
    }

    /**
     * @return the tableChipSets
     */
    @AnnotationPresentation(
            name = "tableChipSets",
            customClass = TableChipSetImpl.class,
            isEditable = true,
            displayIndex = 1017)
    @Override
    public List<TableChipSet> getTableChipSets()
    {
        // Returns the live list, not a copy; adding or removing entries through it changes this
        // profile and what attachAttributes writes out.
        return tableChipSets;
    }

    /**
     * @return the zoneId
     */
    @AnnotationPresentation(description = "Physical zone identifier.",
            initialTableColumn = false,
            name = "Zone ID",
            isEditable = true,
            defaultValue = "",
            attributeTag = CLI_TAG,
            displayIndex = 1007)
    @Override
    public S2sZoneId getZoneId()
    {
        return zoneId;
    }

    /**
     * @return the locationLocked
     */
    @AnnotationPresentation(description =
        "Indicates whether the location is locked",
            initialTableColumn = false,
            name = "Location Locked",
            isEditable = true,
            defaultValue = "x",
            attributeTag = CLI_TAG,
            displayIndex = 1012)
    @Override
    public boolean isLocationLocked()
    {
        // A primitive, so unlike the other getters this one can never return null.
        return locationLocked;
    }

    /**
     * @param pCalcId the calcId to set
     */
    public void setCalcId(final S2sCalcId pCalcId)
    {
        // Setters exist only for the non-final fields; the six required values can be changed only
        // by building a new profile.
        calcId = pCalcId;
    }

    /**
     * @param pCheckBankId the checkBankId to set
     */
    public void setCheckBankId(final S2sLocationId pCheckBankId)
    {
        checkBankId = pCheckBankId;
    }

    /**
     * @param pFillBankId the fillBankId to set
     */
    public void setFillBankId(final S2sLocationId pFillBankId)
    {
        fillBankId = pFillBankId;
    }

    /**
     * @param pFloorLoc the floorLoc to set
     */
    public void setFloorLoc(final S2sFloorLoc pFloorLoc)
    {
        floorLoc = pFloorLoc;
    }

    /**
     * @param pGameId the gameId to set
     */
    public void setGameId(final S2sGameId pGameId)
    {
        gameId = pGameId;
    }

    /**
     * @param pLocationName the locationName to set
     */
    public void setLocationName(final S2sDescription pLocationName)
    {
        locationName = pLocationName;
    }

    /**
     * @param pMainBankId the mainBankId to set
     */
    public void setMainBankId(final S2sLocationId pMainBankId)
    {
        mainBankId = pMainBankId;
    }

    /**
     * @param pPosition the position to set
     */
    public void setPosition(final S2sPosition pPosition)
    {
        position = pPosition;
    }

    /**
     * @param pSectionId the sectionId to set
     */
    public void setSectionId(final S2sSectionId pSectionId)
    {
        sectionId = pSectionId;
    }

    /**
     * @param pTableChipSets the tableChipSets to set
     */
    public void setTableChipSets(final List<TableChipSet> pTableChipSets)
    {
        // Stores the caller's list itself, so later changes the caller makes to that list show up
        // in this profile.
        tableChipSets = pTableChipSets;
    }

    /**
     * @param pZoneId the zoneId to set
     */
    public void setZoneId(final S2sZoneId pZoneId)
    {
        zoneId = pZoneId;
    }

    /**
     * TableProfile builder whose constructor takes only the required elements.
     * 
     */
    public static class Builder
    {
        /**
         * Mirrors the profile's fields one for one; the six final ones are the values a profile
         * cannot be built without.
         */
        private final S2sAreaId areaId;
        private S2sCalcId calcId;
        private S2sLocationId checkBankId;
        private final S2sDeptId deptId;
        private S2sLocationId fillBankId;
        private S2sFloorLoc floorLoc;
        private S2sGameId gameId;
        private final S2sLocaleCode localeCode;
        private final S2sLocationId locationId;
        private final boolean locationLocked;
        private S2sDescription locationName;
        private final S2sLocationType locationType;
        private S2sLocationId mainBankId;
        private S2sPosition position;
        private S2sSectionId sectionId;
        private List<TableChipSet> tableChipSets;
        private S2sZoneId zoneId;

        /**
         * Constructor.
         */
        public Builder(
                final S2sDeptId pDeptId,
                final S2sLocationId pLocationId,
                final S2sLocationType pLocationType,
                final S2sLocaleCode pLocaleCode,
                final S2sAreaId pAreaId,
                final boolean pLocationLocked)
        {
            // Required values are stored exactly as given, with no checks, so a null passed here
            // reaches the built profile unchanged.
            deptId = pDeptId;
            locationId = pLocationId;
            locationType = pLocationType;
            localeCode = pLocaleCode;
            areaId = pAreaId;
            locationLocked = pLocationLocked;

            // Optional fields start at the same DEFAULT constants the XML constructor falls back
            // on, so a value never set on the builder matches one missing from the XML.
            locationName = S2sDescription.DEFAULT;
            zoneId = S2sZoneId.DEFAULT;
            sectionId = S2sSectionId.DEFAULT;
            position = S2sPosition.DEFAULT;
            gameId = S2sGameId.DEFAULT;
            floorLoc = S2sFloorLoc.DEFAULT;
            fillBankId = S2sLocationId.DEFAULT;
            checkBankId = S2sLocationId.DEFAULT;
            mainBankId = S2sLocationId.DEFAULT;
            calcId = S2sCalcId.DEFAULT;
            // Each builder gets its own empty list, so builders do not share chip sets unless the
            // caller passes the same list to tableChipSets.
            tableChipSets = new ArrayList<TableChipSet>();
        }

        /**
         * Builds a new {@link TableProfile}.
         * 
         * @return the new {@link TableProfile}.
         */
        public TableProfileImpl build()
        {
            // May be called more than once; each call makes a new profile from the builder's
            // values at that moment, but all such profiles share the builder's chip-set list.
            return new TableProfileImpl(this);
        }

        /**
         * Each optional setter returns this so calls can be chained, e.g. new Builder(dept, loc,
         * type, locale, area, false).zoneId(z).calcId(c).build().
         */
        public Builder calcId(final S2sCalcId pCalcId)
        {
            calcId = pCalcId;
            return this;
        }

        public Builder checkBankId(final S2sLocationId pCheckBankId)
        {
            checkBankId = pCheckBankId;
            return this;
        }

        public Builder fillBankId(final S2sLocationId pFillBankId)
        {
            fillBankId = pFillBankId;
            return this;
        }

        public Builder floorLoc(final S2sFloorLoc pFloorLoc)
        {
            floorLoc = pFloorLoc;
            return this;
        }

        public Builder gameId(final S2sGameId pGameId)
        {
            gameId = pGameId;
            return this;
        }

        public Builder locationName(final S2sDescription pLocationName)
        {
            locationName = pLocationName;
            return this;
        }

        public Builder mainBankId(final S2sLocationId pMainBankId)
        {
            mainBankId = pMainBankId;
            return this;
        }

        public Builder position(final S2sPosition pPosition)
        {
            position = pPosition;
            return this;
        }

        public Builder sectionId(final S2sSectionId pSectionId)
        {
            sectionId = pSectionId;
            return this;
        }

        public Builder tableChipSets(
                final List<TableChipSet> pTableChipSets)
        {
            // Keeps the caller's list itself, which build then hands on uncopied to the profile.
            tableChipSets = pTableChipSets;
            return this;
        }

        public Builder zoneId(final S2sZoneId pZoneId)
        {
            zoneId = pZoneId;
            return this;
        }

        /**
         * Package-private getters read by the TableProfileImpl(Builder) constructor to copy the
         * builder's state.
         */
        S2sAreaId getAreaId()
        {
            return areaId;
        }

        S2sCalcId getCalcId()
        {
            return calcId;
        }

        S2sLocationId getCheckBankId()
        {
            return checkBankId;
        }

        S2sDeptId getDeptId()
        {
            return deptId;
        }

        S2sLocationId getFillBankId()
        {
            return fillBankId;
        }

        S2sFloorLoc getFloorLoc()
        {
            return floorLoc;
        }

        S2sGameId getGameId()
        {
            return gameId;
        }

        S2sLocaleCode getLocaleCode()
        {
            return localeCode;
        }

        S2sLocationId getLocationId()
        {
            return locationId;
        }

        S2sDescription getLocationName()
        {
            return locationName;
        }

        S2sLocationType getLocationType()
        {
            return locationType;
        }

        S2sLocationId getMainBankId()
        {
            return mainBankId;
        }

        S2sPosition getPosition()
        {
            return position;
        }

        S2sSectionId getSectionId()
        {
            return sectionId;
        }

        List<TableChipSet> getTableChipSets()
        {
            // Returns the builder's own list, the same object the built profile will hold.
            return tableChipSets;
        }

        S2sZoneId getZoneId()
        {
            return zoneId;
        }

        /**
         * Reports the value fixed in the builder's constructor; there is no chained setter for it.
         */
        boolean isLocationLocked()
        {
            return locationLocked;
        }
    }
}
