package com.caldanix.gsa.s2s.datasets.clientinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sAreaId;
import com.caldanix.gsa.s2s.core.types.S2sCurrencyCode;
import com.caldanix.gsa.s2s.core.types.S2sDateTime;
import com.caldanix.gsa.s2s.core.types.S2sDenomination;
import com.caldanix.gsa.s2s.core.types.S2sDeptId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sFloorLoc;
import com.caldanix.gsa.s2s.core.types.S2sGameId;
import com.caldanix.gsa.s2s.core.types.S2sLocaleCode;
import com.caldanix.gsa.s2s.core.types.S2sMachineId;
import com.caldanix.gsa.s2s.core.types.S2sMachineNum;
import com.caldanix.gsa.s2s.core.types.S2sMultiGroupId;
import com.caldanix.gsa.s2s.core.types.S2sPosition;
import com.caldanix.gsa.s2s.core.types.S2sQuantity;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sSectionId;
import com.caldanix.gsa.s2s.core.types.S2sZoneId;
import com.caldanix.gsa.s2s.core.types.enums.S2sCabinetStyle;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.W3CUtils;

/**
 * Represents the CLI data set.
 */
public final class EgmProfileImpl implements EgmProfile {
    /**
     * The XML tag for the CLI data set attributes.
     */
    private static final String CLI_TAG = "cli";
    /**
     * The area ID.
     */
    private final S2sAreaId areaId;
    /**
     * The physical cabinet style of the client.
     */
    private S2sCabinetStyle cabinetStyle;
    /**
     * The currency code.
     */
    private final S2sCurrencyCode currencyCode;
    /**
     * The department ID.
     */
    private final S2sDeptId deptId;
    /**
     * The list of EgmCombos in the EgmProfile.
     */
    private List<EgmCombo> egmCombos = new ArrayList<EgmCombo>();
    /**
     * The list of EgmDevices in the EgmProfile.
     */
    private List<EgmDevice> egmDevices = new ArrayList<EgmDevice>();
    /**
     * The floor location ID.
     */
    private S2sFloorLoc floorLoc;
    /**
     * The game class ID.
     */
    private S2sGameId gameId;
    /**
     * The locale code.
     */
    private final S2sLocaleCode localeCode;
    /**
     * The machine ID.
     */
    private final S2sMachineId machineId;
    /**
     * The date/time that the machine was moved to its current location.
     */
    private final S2sDateTime machineMoveDate;
    /**
     * The description of the EGM.
     */
    private S2sDescription machineName;
    /**
     * The machine number.
     */
    private S2sMachineNum machineNum;
    /**
     * Indicates whether the machine is located in the public gaming area of the property.
     */
    private final boolean machineOnFloor;
    /**
     * The maximum number of active game combinations.
     */
    private S2sQuantity maxCombos;
    /**
     * A description of the client's storage media.
     */
    private S2sDescription mediaSet;
    /**
     * The minimum number of active game combinations.
     */
    private S2sQuantity minCombos;
    /**
     * The multi-player group ID.
     */
    private S2sMultiGroupId multiGroupId;
    /**
     * The machine position within a section (bank).
     */
    private S2sPosition position;
    /**
     * The denomination used for machine categorization and reporting purposes.
     */
    private S2sDenomination reportDenom;
    /**
     * The section (bank) ID.
     */
    private S2sSectionId sectionId;
    /**
     * The token or coin denomination accepted by the EGM.
     */
    private S2sDenomination tokenDenom;
    /**
     * The zone ID.
     */
    private S2sZoneId zoneId;


    /**
     * Constructor which instantiates a Cli data set from command params.
     *
     * @param params the command params
     * @throws Exception if anything goes wrong
     */
    public EgmProfileImpl(final CommandParams params) throws Exception {
        // Each named parameter is read and converted through its type's getInstance. A conversion
        // failure surfaces as the Exception this constructor declares. The parameter names match
        // the name values in the getter annotations.
        deptId = S2sDeptId.getInstance(params.getStringParam("Dept ID"));
        machineNum = S2sMachineNum.getInstance(params.getStringParam("Machine Num"));
        machineId = S2sMachineId.getInstance(params.getStringParam("Machine ID"));
        machineName = S2sDescription.getInstance(params.getStringParam("Machine Name"));
        currencyCode = S2sCurrencyCode.getInstance(params.getStringParam("Currency Code"));
        localeCode = S2sLocaleCode.getInstance(params.getStringParam("Locale Code"));
        areaId = S2sAreaId.getInstance(params.getStringParam("Area ID"));
        zoneId = S2sZoneId.getInstance(params.getStringParam("Zone ID"));
        sectionId = S2sSectionId.getInstance(params.getStringParam("Section ID"));
        position = S2sPosition.getInstance(params.getStringParam("Position"));
        gameId = S2sGameId.getInstance(params.getStringParam("Game ID"));
        multiGroupId = S2sMultiGroupId.getInstance(params.getStringParam("Multi Group ID"));
        floorLoc = S2sFloorLoc.getInstance(params.getStringParam("Floor Loc"));

        // machineOnFloor is read as a boolean parameter, not a string, unlike every other field.
        machineOnFloor = params.getBooleanParam("Machine On Floor");
        machineMoveDate = S2sDateTime.getInstance(params.getStringParam("Machine Move Date"));

        minCombos = S2sQuantity.getInstance(params.getStringParam("Min Combos"));
        maxCombos = S2sQuantity.getInstance(params.getStringParam("Max Combos"));

        reportDenom = S2sDenomination.getInstance(params.getStringParam("Report Denom"));
        tokenDenom = S2sDenomination.getInstance(params.getStringParam("Token Denom"));

        cabinetStyle = S2sCabinetStyle.getInstance(params.getStringParam("Cabinet Style"));
        mediaSet = S2sDescription.getInstance(params.getStringParam("Media Set"));

        // This constructor always starts with empty combo and device lists. Combos and devices
        // have to be supplied afterwards through the setters.
        egmCombos = new ArrayList<EgmCombo>();
        egmDevices = new ArrayList<EgmDevice>();
    }

    /**
     * Creates a copy of the specified EgmProfile.
     *
     * @param source the source EgmProfile
     */
    public EgmProfileImpl(final EgmProfile source) {
        // This is a field-by-field copy through the EgmProfile getters. Any field added to the
        // class must also be added here, or copies will silently keep the field's initial value.
        this.deptId = source.getDeptId();
        this.machineNum = source.getMachineNum();
        this.machineId = source.getMachineId();
        this.machineName = source.getMachineName();
        this.currencyCode = source.getCurrencyCode();
        this.localeCode = source.getLocaleCode();
        this.areaId = source.getAreaId();
        this.zoneId = source.getZoneId();
        this.sectionId = source.getSectionId();
        this.position = source.getPosition();
        this.gameId = source.getGameId();
        this.multiGroupId = source.getMultiGroupId();
        this.floorLoc = source.getFloorLoc();

        this.machineOnFloor = source.isMachineOnFloor();
        this.machineMoveDate = source.getMachineMoveDate();

        this.minCombos = source.getMinCombos();
        this.maxCombos = source.getMaxCombos();

        this.reportDenom = source.getReportDenom();
        this.tokenDenom = source.getTokenDenom();

        this.cabinetStyle = source.getCabinetStyle();
        this.mediaSet = source.getMediaSet();

        // A new list is made, so adding to or removing from this profile's lists does not touch
        // the source's lists. The EgmCombo and EgmDevice elements themselves are shared between
        // the two profiles.
        this.egmCombos = new ArrayList<EgmCombo>(source.getEgmCombos());
        this.egmDevices = new ArrayList<EgmDevice>(source.getEgmDevices());

    }

    /**
     * Constructor which instantiates an EgmProfile from a given DOM element.
     *
     * @param s2sSchemaVersion the schema version for this attribute
     * @param elCli the CLI data set element.
     */
    public EgmProfileImpl(final S2sSchemaVersion s2sSchemaVersion, final Element elCli) {
        
        // Each attribute missing from the element falls back to the default given as the last
        // argument. Those defaults match the ones the Builder starts with and the ones
        // attachAttributes passes when writing, so a profile read from XML, built, or written all
        // agree on the same baseline.
        deptId = S2sDomUtils.getAttribute(s2sSchemaVersion, CLI_TAG, elCli, "deptId", S2sDeptId.DEFAULT);
        // The machine number falls back to "0" when the attribute is absent, not to a shared
        // DEFAULT constant. The same literal appears in attachAttributes and in the Builder, so
        // all three must change together.
        machineNum = S2sDomUtils.getAttribute(s2sSchemaVersion, CLI_TAG, elCli, "machineNum", S2sMachineNum.getInstance("0"));
        machineId = S2sDomUtils.getAttribute(s2sSchemaVersion, CLI_TAG, elCli, "machineId", S2sMachineId.DEFAULT);
        machineName = S2sDomUtils.getAttribute(s2sSchemaVersion, CLI_TAG, elCli, "machineName", S2sDescription.DEFAULT);
        currencyCode = S2sDomUtils.getAttribute(s2sSchemaVersion, CLI_TAG, elCli, "currencyCode", S2sCurrencyCode.DEFAULT);
        localeCode = S2sDomUtils.getAttribute(s2sSchemaVersion, CLI_TAG, elCli, "localeCode", S2sLocaleCode.DEFAULT);
        areaId = S2sDomUtils.getAttribute(s2sSchemaVersion, CLI_TAG, elCli, "areaId", S2sAreaId.DEFAULT);
        zoneId = S2sDomUtils.getAttribute(s2sSchemaVersion, CLI_TAG, elCli, "zoneId", S2sZoneId.DEFAULT);
        sectionId = S2sDomUtils.getAttribute(s2sSchemaVersion, CLI_TAG, elCli, "sectionId", S2sSectionId.DEFAULT);
        position = S2sDomUtils.getAttribute(s2sSchemaVersion, CLI_TAG, elCli, "position", S2sPosition.DEFAULT);
        gameId = S2sDomUtils.getAttribute(s2sSchemaVersion, CLI_TAG, elCli, "gameId", S2sGameId.DEFAULT);
        multiGroupId = S2sDomUtils.getAttribute(s2sSchemaVersion, CLI_TAG, elCli, "multiGroupId", S2sMultiGroupId.DEFAULT);
        floorLoc = S2sDomUtils.getAttribute(s2sSchemaVersion, CLI_TAG, elCli, "floorLoc", S2sFloorLoc.DEFAULT);
        
        // An absent machineOnFloor reads as true. A missing attribute therefore places the machine
        // in the public gaming area.
        machineOnFloor = S2sDomUtils.getAttribute(s2sSchemaVersion, CLI_TAG, elCli, "machineOnFloor", true);
        machineMoveDate = S2sDomUtils.getAttribute(s2sSchemaVersion, CLI_TAG, elCli, "machineMoveDate", S2sDateTime.DEFAULT);
        
        // An absent minCombos or maxCombos reads as 1. attachAttributes and the Builder use the
        // same 1, so changing it here alone would make reading and writing disagree.
        minCombos = S2sDomUtils.getAttribute(s2sSchemaVersion, CLI_TAG, elCli, "minCombos", S2sQuantity.getInstance("1"));
        maxCombos = S2sDomUtils.getAttribute(s2sSchemaVersion, CLI_TAG, elCli, "maxCombos", S2sQuantity.getInstance("1"));
        
        // Both denominations fall back to "0" when absent. The same "0" is passed in
        // attachAttributes.
        reportDenom = S2sDomUtils.getAttribute(s2sSchemaVersion, CLI_TAG, elCli, "reportDenom", S2sDenomination.getInstance("0"));
        tokenDenom = S2sDomUtils.getAttribute(s2sSchemaVersion, CLI_TAG, elCli, "tokenDenom", S2sDenomination.getInstance("0"));
        
        // An absent cabinet style reads as the "S2S_other" enum value. The Builder and
        // attachAttributes use that same value.
        cabinetStyle = S2sDomUtils.getAttribute(s2sSchemaVersion, CLI_TAG, elCli, "cabinetStyle", S2sCabinetStyle.getInstance("S2S_other"));
        mediaSet = S2sDomUtils.getAttribute(s2sSchemaVersion, CLI_TAG, elCli, "mediaSet", S2sDescription.DEFAULT);
        
        // Only children named "egmCombo" are collected here, in document order. Children with any
        // other local name are skipped by this loop.
        for (Element el : W3CUtils.toElementIterator(elCli)) {
            if (el.getLocalName().equals("egmCombo")) {
                egmCombos.add(new EgmComboImpl(s2sSchemaVersion, el));
            }
        }
        // A second pass over the same children collects "egmDevice" elements. Combos and devices
        // are kept in separate lists, so the relative order of mixed combo and device elements in
        // the source is not kept. attachAttributes always writes every combo before any device.
        for (Element el : W3CUtils.toElementIterator(elCli)) {
            if (el.getLocalName().equals("egmDevice")) {
                egmDevices.add(new EgmDeviceImpl(s2sSchemaVersion, el));
            }
        }
    }
    
    /**
     * Copies the builder's values without copying them. The list fields take the builder's own
     * List instances, so changes made to those lists after build() show up in the profile, and the
     * reverse also holds.
     */
    EgmProfileImpl(final Builder b) {
        deptId = b.getDeptId();
        machineNum = b.getMachineNum();
        machineId = b.getMachineId();
        machineName = b.getMachineName();
        currencyCode = b.getCurrencyCode();
        localeCode = b.getLocaleCode();
        areaId = b.getAreaId();
        zoneId = b.getZoneId();
        sectionId = b.getSectionId();
        position = b.getPosition();
        gameId = b.getGameId();
        multiGroupId = b.getMultiGroupId();
        floorLoc = b.getFloorLoc();

        machineOnFloor = b.isMachineOnFloor();
        machineMoveDate = b.getMachineMoveDate();

        minCombos = b.getMinCombos();
        maxCombos = b.getMaxCombos();
        reportDenom = b.getReportDenom();
        tokenDenom = b.getTokenDenom();

        cabinetStyle = b.getCabinetStyle();
        mediaSet = b.getMediaSet();

        // This is the same list object the builder holds, so it is shared rather than copied.
        egmCombos = b.getEgmCombos();
        egmDevices = b.getEgmDevices();
    }
    
    /**
     * Attach this EgmProfile attr(s) to the specified target element.
     * @param s2sSchemaVersion The schema version for this attribute
     * @param dataSetElement The target element
     * @throws S2sMessageFactory.S2sMessageValidationException if anything goes wrong
     */
    public void attachAttributes(final S2sSchemaVersion s2sSchemaVersion, final Element dataSetElement)
        throws S2sMessageFactory.S2sMessageValidationException {
        // deptId, machineId, currencyCode, localeCode, areaId, machineOnFloor and machineMoveDate
        // are written without a default argument. They are the same values the Builder requires in
        // its constructor. All other attributes pass the default they are read with, and that
        // default must stay in step with the DOM constructor.
        S2sDomUtils.addAttribute(s2sSchemaVersion, CLI_TAG, dataSetElement, "deptId", deptId);
        // The default passed here must equal the one used in the DOM constructor and the Builder,
        // "0".
        S2sDomUtils.addAttribute(s2sSchemaVersion, CLI_TAG, dataSetElement, "machineNum", machineNum, S2sMachineNum.getInstance("0"));
        S2sDomUtils.addAttribute(s2sSchemaVersion, CLI_TAG, dataSetElement, "machineId", machineId);
        S2sDomUtils.addAttribute(s2sSchemaVersion, CLI_TAG, dataSetElement, "machineName", machineName, S2sDescription.DEFAULT);
        S2sDomUtils.addAttribute(s2sSchemaVersion, CLI_TAG, dataSetElement, "currencyCode", currencyCode);
        S2sDomUtils.addAttribute(s2sSchemaVersion, CLI_TAG, dataSetElement, "localeCode", localeCode);
        S2sDomUtils.addAttribute(s2sSchemaVersion, CLI_TAG, dataSetElement, "areaId", areaId);
        S2sDomUtils.addAttribute(s2sSchemaVersion, CLI_TAG, dataSetElement, "zoneId", zoneId, S2sZoneId.DEFAULT);
        S2sDomUtils.addAttribute(s2sSchemaVersion, CLI_TAG, dataSetElement, "sectionId", sectionId, S2sSectionId.DEFAULT);
        S2sDomUtils.addAttribute(s2sSchemaVersion, CLI_TAG, dataSetElement, "position", position, S2sPosition.DEFAULT);
        S2sDomUtils.addAttribute(s2sSchemaVersion, CLI_TAG, dataSetElement, "gameId", gameId, S2sGameId.DEFAULT);
        S2sDomUtils.addAttribute(s2sSchemaVersion, CLI_TAG, dataSetElement, "multiGroupId", multiGroupId, S2sMultiGroupId.DEFAULT);
        S2sDomUtils.addAttribute(s2sSchemaVersion, CLI_TAG, dataSetElement, "floorLoc", floorLoc, S2sFloorLoc.DEFAULT);
        
        S2sDomUtils.addAttribute(s2sSchemaVersion, CLI_TAG, dataSetElement, "machineOnFloor", machineOnFloor);
        S2sDomUtils.addAttribute(s2sSchemaVersion, CLI_TAG, dataSetElement, "machineMoveDate", machineMoveDate);
        
        // These use the same default of 1 that the DOM constructor and the Builder use.
        S2sDomUtils.addAttribute(s2sSchemaVersion, CLI_TAG, dataSetElement, "minCombos", minCombos, S2sQuantity.getInstance("1"));
        S2sDomUtils.addAttribute(s2sSchemaVersion, CLI_TAG, dataSetElement, "maxCombos", maxCombos, S2sQuantity.getInstance("1"));
        
        S2sDomUtils.addAttribute(s2sSchemaVersion, CLI_TAG, dataSetElement, "reportDenom", reportDenom, S2sDenomination.getInstance("0"));
        S2sDomUtils.addAttribute(s2sSchemaVersion, CLI_TAG, dataSetElement, "tokenDenom", tokenDenom, S2sDenomination.getInstance("0"));
        
        // This uses the same "S2S_other" default that the DOM constructor and the Builder use.
        S2sDomUtils.addAttribute(s2sSchemaVersion, CLI_TAG, dataSetElement, "cabinetStyle", cabinetStyle, S2sCabinetStyle.getInstance("S2S_other"));
        S2sDomUtils.addAttribute(s2sSchemaVersion, CLI_TAG, dataSetElement, "mediaSet", mediaSet, S2sDescription.DEFAULT);

        // Each combo gets its own child element, created in the same document as the target and
        // appended after the attributes are set. Every element in egmCombos must be an
        // EgmComboImpl; any other EgmCombo implementation fails the cast with a
        // ClassCastException.
        for (EgmCombo nextEgmCombo : egmCombos) {
            final Element elem = S2sDomUtils.createElement(s2sSchemaVersion, CLI_TAG, dataSetElement.getOwnerDocument(), "egmCombo");
            ((EgmComboImpl) nextEgmCombo).attachAttributes(s2sSchemaVersion, elem);
            dataSetElement.appendChild(elem);
        }

        // Devices are appended after all combos. Every element must be an EgmDeviceImpl, because
        // the cast below requires it.
        for (EgmDevice nextEgmDevice : egmDevices) {
            final Element elem = S2sDomUtils.createElement(s2sSchemaVersion, CLI_TAG, dataSetElement.getOwnerDocument(), "egmDevice");
            ((EgmDeviceImpl) nextEgmDevice).attachAttributes(s2sSchemaVersion, elem);
            dataSetElement.appendChild(elem);
        }
    }

    /**
     * Returns the physical area ID.
     * @return the physical area ID
     */
    @AnnotationPresentation(description = "Physical area identifier."
            , initialTableColumn = false
            , name = "Area ID"
            , isEditable = true
            , defaultValue = "MF"
            , attributeTag = "cli"
            , displayIndex = 1007)
    public S2sAreaId getAreaId() {
        return areaId;
    }

    /**
     * Returns the physical cabinet style of the client.
     * @return the cabinet style of a client
     */
    @AnnotationPresentation(description = "Cabinet style."
            , initialTableColumn = false
            , name = "Cabinet Style"
            , isEditable = true
            , defaultValue = ""
            , attributeTag = "cli"
            , displayIndex = 1020
            , boundEnumList = S2sCabinetStyle.class)
    public S2sCabinetStyle getCabinetStyle() {
        return cabinetStyle;
    }

    /**
     * Returns the currency code for monetary values.
     * @return the currency code for monetary values.
     */
    @AnnotationPresentation(description = "Currency code."
            , initialTableColumn = false
            , name = "Currency Code"
            , isEditable = true
            , defaultValue = "USD"
            , attributeTag = "cli"
            , displayIndex = 1005)
    public S2sCurrencyCode getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Returns the department ID.
     * @return the department ID
     *
     */
    @AnnotationPresentation(description = "Department identifier."
            , name = "Dept ID"
            , isEditable = true
            , defaultValue = "Main Floor"               
            , attributeTag = "cli"                           
            , displayIndex = 1001)          
    public S2sDeptId getDeptId() {
        return deptId;
    }

    /**
     * Returns the EgmCombos.
     * @return the List of EgmCombos
     */
    @AnnotationPresentation(name = "egmCombos"
            , customClass = EgmComboImpl.class
            , isEditable = true
            , displayIndex = 1022)
    public List<EgmCombo> getEgmCombos() {
        // This returns the live list rather than a copy. Callers that modify it change this
        // profile, and the attachAttributes output along with it.
        return egmCombos;
    }

    /**
     * Returns the EgmDevices.
     * @return the List of EgmDevices
     */
    @AnnotationPresentation(name = "egmDevices"
            , customClass = EgmDeviceImpl.class
            , isEditable = true
            , displayIndex = 1023)
    public List<EgmDevice> getEgmDevices() {
        // This returns the live list rather than a copy. Changes made through it are seen by this
        // profile.
        return egmDevices;
    }

    /**
     * Returns the physical floor location ID of the machine.
     * @return the physical floor location ID of the machine
     */
    @AnnotationPresentation(description = "Floor location of the machine."
            , initialTableColumn = false
            , name = "Floor Loc"
            , isEditable = true
            , defaultValue = ""
            , attributeTag = "cli"
            , displayIndex = 1013)
    public S2sFloorLoc getFloorLoc() {
        return floorLoc;
    }

    /**
     * Returns the game class ID of the machine.
     * @return the game class ID of the machine
     */
    @AnnotationPresentation(description = "Game classification identifier."
            , initialTableColumn = false
            , name = "Game ID"
            , isEditable = true
            , defaultValue = ""
            , attributeTag = "cli"
            , displayIndex = 1011)
    public S2sGameId getGameId() {
        return gameId;
    }

    /**
     * Returns the locale code of the machine.
     * @return the locale code of the machine
     */
    @AnnotationPresentation(description = "Locale code."
            , initialTableColumn = false
            , name = "Locale Code"
            , isEditable = true
            , defaultValue = "en_US"
            , attributeTag = "cli"
            , displayIndex = 1006)
    public S2sLocaleCode getLocaleCode() {
        return localeCode;
    }

    /**
     * Returns the machine ID.
     *
     * @return the machine ID
     */
    @AnnotationPresentation(description = "Property-assigned machine identifier."
            , name = "Machine ID"
            , isEditable = true
            , defaultValue = "1"
            , attributeTag = "cli"
            , displayIndex = 1003)
    public S2sMachineId getMachineId() {
        return machineId;
    }

    /**
     * Returns the machine move date/time.
     * @return the machine move date/time
     */
    @AnnotationPresentation(description = "Date/time that the machine was moved to its current location."
            , initialTableColumn = false
            , name = "Machine Move Date"
            , isEditable = true
            , defaultValue = "2010-06-23T12:50:00-07:00"
            , attributeTag = "cli"
            , displayIndex = 1015)
    public S2sDateTime getMachineMoveDate() {
        return machineMoveDate;
    }

    /**
     * Returns the description of the EGM.
     * @return the description of the EGM
     */
    @AnnotationPresentation(description = "Description of the EGM."
            , initialTableColumn = false
            , name = "Machine Name"
            , isEditable = true
            , defaultValue = ""
            , attributeTag = "cli"
            , displayIndex = 1004)
    public S2sDescription getMachineName() {
        return machineName;
    }

    /**
     * Returns the machine number.
     *
     * @return the machine number
     */
    @AnnotationPresentation(description = "Property-assigned machine number"
            , name = "Machine Num"
            , isEditable = true
            , defaultValue = "5"
            , attributeTag = "cli"           
            , displayIndex = 1002)          
    public S2sMachineNum getMachineNum() {
        return machineNum;
    }

    /**
     * Returns the maximum number of active game combinations on the EGM.
     * @return the maximum number of active game combinations on the EGM.
     */
    @AnnotationPresentation(description = "Maximum number of active game combinations."
            , initialTableColumn = false
            , name = "Max Combos"
            , isEditable = true
            , defaultValue = ""
            , attributeTag = "cli"
            , displayIndex = 1017)
    public S2sQuantity getMaxCombos() {
        return maxCombos;
    }

    /**
     * Returns description of the client's storage media.
     * @return the description of the client's storage media
     */
    @AnnotationPresentation(description = "Description of the client's storage media."
            , initialTableColumn = false
            , name = "Media Set"
            , isEditable = true
            , defaultValue = ""
            , attributeTag = "cli"
            , displayIndex = 1021)
    public S2sDescription getMediaSet() {
        return mediaSet;
    }

    /**
     * Returns minimum number of active game combinations on the EGM.
     * @return the minimum number of active game combinations on the EGM.
     */
    @AnnotationPresentation(description = "Minimum number of active game combinations."
            , initialTableColumn = false
            , name = "Min Combos"
            , isEditable = true
            , defaultValue = ""
            , attributeTag = "cli"
            , displayIndex = 1016)
    public S2sQuantity getMinCombos() {
        return minCombos;
    }

    /**
     * Returns the multi-player group ID.
     * @return the multi-player group ID
     */
    @AnnotationPresentation(description = "Multi-player group identifier."
            , initialTableColumn = false
            , name = "Multi Group ID"
            , isEditable = true
            , defaultValue = ""
            , attributeTag = "cli"
            , displayIndex = 1012)
    public S2sMultiGroupId getMultiGroupId() {
        return multiGroupId;
    }

    /**
     * Returns the machine position within a section (bank).
     * @return the machine position within a section (bank)
     */
    @AnnotationPresentation(description = "Machine position within a section (bank)."
            , initialTableColumn = false
            , name = "Position"
            , isEditable = true
            , defaultValue = ""
            , attributeTag = "cli"
            , displayIndex = 1010)
    public S2sPosition getPosition() {
        return position;
    }

    /**
     * Returns the denomination used for machine categorization and reporting purposes.
     * @return the denomination used for machine categorization and reporting purposes
     */
    @AnnotationPresentation(description = "Property-assigned denomination that is used for machine categorization and reporting purposes."
            , initialTableColumn = false
            , name = "Report Denom"
            , isEditable = true
            , defaultValue = "0"
            , attributeTag = "cli"
            , displayIndex = 1018)
    public S2sDenomination getReportDenom() {
        return reportDenom;
    }

    /**
     * Returns the section (bank) ID.
     * @return the section (bank) ID
     */
    @AnnotationPresentation(description = "Physical section (bank) identifier."
            , initialTableColumn = false
            , name = "Section ID"
            , isEditable = true
            , defaultValue = ""
            , attributeTag = "cli"
            , displayIndex = 1009)
    public S2sSectionId getSectionId() {
        return sectionId;
    }

    /**
     * Returns the token or coin denomination accepted by the EGM.
     * @return the token or coin denomination accepted by the EGM
     */
    @AnnotationPresentation(description = "Token or coin denomination accepted by the EGM."
            , initialTableColumn = false
            , name = "Token Denom"
            , isEditable = true
            , defaultValue = "0"
            , attributeTag = "cli"
            , displayIndex = 1019)
    public S2sDenomination getTokenDenom() {
        return tokenDenom;
    }

    /**
     * Returns the physical zone ID.
     * @return the physical zone ID
     */
    @AnnotationPresentation(description = "Physical zone identifier."
            , initialTableColumn = false
            , name = "Zone ID"
            , isEditable = true
            , defaultValue = ""
            , attributeTag = "cli"
            , displayIndex = 1008)
    public S2sZoneId getZoneId() {
        return zoneId;
    }

    /**
     * Indicates whether the machine is located in the public gaming area of the property.
     * @return true if the machine is located in the public gaming area of the property, otherwise false.
     */
    @AnnotationPresentation(description = "Indicates whether the machine is located in the public gaming area of the property."
            , initialTableColumn = false
            , name = "Machine On Floor"
            , isEditable = true
            , defaultValue = "x"
            , attributeTag = "cli"
            , displayIndex = 1014)
    public boolean isMachineOnFloor() {
        return machineOnFloor;
    }

    /**
     * Sets cabinetStyle.
     * @param newCabinetStyle cabinetStyle.
     */
    public void setCabinetStyle(final S2sCabinetStyle newCabinetStyle) {
        this.cabinetStyle = newCabinetStyle;
    }

    /**
     * Sets egmCombos.
     * @param newEgmCombos egmCombos.
     */
    public void setEgmCombos(final List<EgmCombo> newEgmCombos) {
        // The given list is stored as is, without copying. A caller that keeps a reference to it
        // can still change this profile afterwards. A null list would make attachAttributes throw
        // a NullPointerException when it iterates.
        this.egmCombos = newEgmCombos;
    }

    /**
     * Sets egmDevices.
     * @param newEgmDevices egmDevices.
     */
    public void setEgmDevices(final List<EgmDevice> newEgmDevices) {
        // The given list is stored as is, without copying. A null list would make attachAttributes
        // throw a NullPointerException when it iterates.
        this.egmDevices = newEgmDevices;
    }

    /**
     * Sets floorLoc.
     * @param newFloorLoc floorLoc.
     */
    public void setFloorLoc(final S2sFloorLoc newFloorLoc) {
        this.floorLoc = newFloorLoc;
    }

    /**
     * Sets gameId.
     * @param newGameId gameId.
     */
    public void setGameId(final S2sGameId newGameId) {
        this.gameId = newGameId;
    }

    /**
     * Sets machineName.
     * @param newMachineName machineName.
     */
    public void setMachineName(final S2sDescription newMachineName) {
        this.machineName = newMachineName;
    }

    /**
     * Sets machineNum.
     * @param newMachineNum machineNum.
     */
    public void setMachineNum(final S2sMachineNum newMachineNum) {
        this.machineNum = newMachineNum;
    }

    /**
     * Sets maxCombos.
     * @param newMaxCombos maxCombos.
     */
    public void setMaxCombos(final S2sQuantity newMaxCombos) {
        this.maxCombos = newMaxCombos;
    }

    /**
     * Sets mediaSet.
     * @param newMediaSet mediaSet.
     */
    public void setMediaSet(final S2sDescription newMediaSet) {
        this.mediaSet = newMediaSet;
    }

    /**
     * Sets minCombos.
     * @param newMinCombos minCombos.
     */
    public void setMinCombos(final S2sQuantity newMinCombos) {
        this.minCombos = newMinCombos;
    }

    /**
     * Sets multiGroupId.
     * @param newMultiGroupId multiGroupId.
     */
    public void setMultiGroupId(final S2sMultiGroupId newMultiGroupId) {
        this.multiGroupId = newMultiGroupId;
    }

    /**
     * Sets position.
     * @param newPosition position.
     */
    public void setPosition(final S2sPosition newPosition) {
        this.position = newPosition;
    }

    /**
     * Sets reportDenom.
     * @param newReportDenom reportDenom.
     */
    public void setReportDenom(final S2sDenomination newReportDenom) {
        this.reportDenom = newReportDenom;
    }

    /**
     * Sets sectionId.
     * @param newSectionId sectionId.
     */
    public void setSectionId(final S2sSectionId newSectionId) {
        this.sectionId = newSectionId;
    }

    /**
     * Sets tokenDenom.
     * @param newTokenDenom tokenDenom.
     */
    public void setTokenDenom(final S2sDenomination newTokenDenom) {
        this.tokenDenom = newTokenDenom;
    }

    /**
     * Sets zoneId.
     * @param newZoneId zoneId.
     */
    public void setZoneId(final S2sZoneId newZoneId) {
        this.zoneId = newZoneId;
    }

    /**
     * Builder for EgmProfileImpl; the constructor takes the required attributes, the rest start at their defaults.
     */
    public static class Builder {
        /**
         * The area ID.
         */
        private final S2sAreaId areaId;
        /**
         * The physical cabinet style of the client.
         */
        private S2sCabinetStyle cabinetStyle;
        /**
         * The currency code.
         */
        private final S2sCurrencyCode currencyCode;
        /**
         * The department ID.
         */
        private final S2sDeptId deptId;
        /**
         * The list of EgmCombos in the EgmProfile.
         */
        private List<EgmCombo> egmCombos;
        /**
         * The list of EgmDevices in the EgmProfile.
         */
        private List<EgmDevice> egmDevices;
        /**
         * The floor location ID.
         */
        private S2sFloorLoc floorLoc;
        /**
         * The game class ID.
         */
        private S2sGameId gameId;
        /**
         * The locale code.
         */
        private final S2sLocaleCode localeCode;
        /**
         * The machine ID.
         */
        private final S2sMachineId machineId;
        /**
         * The date/time that the machine was moved to its current location.
         */
        private final S2sDateTime machineMoveDate;
        /**
         * The description of the EGM.
         */
        private S2sDescription machineName;
        /**
         * The machine number.
         */
        private S2sMachineNum machineNum;
        /**
         * Indicates whether the machine is located in the public gaming area of the property.
         */
        private final boolean machineOnFloor;
        /**
         * The maximum number of active game combinations.
         */
        private S2sQuantity maxCombos;
        /**
         * A description of the client's storage media.
         */
        private S2sDescription mediaSet;
        /**
         * The minimum number of active game combinations.
         */
        private S2sQuantity minCombos;
        /**
         * The multi-player group ID.
         */
        private S2sMultiGroupId multiGroupId;
        /**
         * The machine position within a section (bank).
         */
        private S2sPosition position;
        /**
         * The denomination used for machine categorization and reporting purposes.
         */
        private S2sDenomination reportDenom;
        /**
         * The section (bank) ID.
         */
        private S2sSectionId sectionId;
        /**
         * The token or coin denomination accepted by the EGM.
         */
        private S2sDenomination tokenDenom;
        /**
         * The zone ID.
         */
        private S2sZoneId zoneId;

        /**
         * These seven values are the ones attachAttributes writes without a default, so they have
         * no fallback here and must be supplied. They are final and cannot be changed after the
         * builder is created.
         */
        public Builder(final S2sDeptId newDeptId, final S2sMachineId newMachineId, final S2sCurrencyCode newCurrencyCode, final S2sLocaleCode newLocaleCode,
                final S2sAreaId newAreaId, final boolean newMachineOnFloor, final S2sDateTime newMachineMoveDate) {
            
            deptId = newDeptId;
            machineId = newMachineId;
            currencyCode = newCurrencyCode;
            localeCode = newLocaleCode;
            areaId = newAreaId;
            machineOnFloor = newMachineOnFloor;
            machineMoveDate = newMachineMoveDate;
            
            // The optional fields start at the same defaults the DOM constructor uses for absent
            // attributes. An untouched builder therefore matches a profile parsed from an element
            // that carries only the required attributes.
            machineNum = S2sMachineNum.getInstance("0");
            machineName = S2sDescription.DEFAULT;
            zoneId = S2sZoneId.DEFAULT;
            sectionId = S2sSectionId.DEFAULT;
            position = S2sPosition.DEFAULT;
            gameId = S2sGameId.DEFAULT;
            multiGroupId = S2sMultiGroupId.DEFAULT;
            floorLoc = S2sFloorLoc.DEFAULT;

            minCombos = S2sQuantity.getInstance("1");
            maxCombos = S2sQuantity.getInstance("1");

            reportDenom = S2sDenomination.getInstance("0");
            tokenDenom = S2sDenomination.getInstance("0");

            cabinetStyle = S2sCabinetStyle.getInstance("S2S_other");
            mediaSet = S2sDescription.DEFAULT;

            // Each builder starts with its own empty lists. These same instances pass into the
            // built profile, so building twice from one builder gives two profiles that share the
            // same lists.
            egmCombos = new ArrayList<EgmCombo>();
            egmDevices = new ArrayList<EgmDevice>();
        }

        /**
         * Every call creates a new profile. All profiles built from one builder share the
         * builder's current list instances.
         */
        public EgmProfileImpl build() {
            return new EgmProfileImpl(this);
        }

        public Builder cabinetStyle(S2sCabinetStyle newCabinetStyle) {
            this.cabinetStyle = newCabinetStyle;
            return this;
        }

        /**
         * The list is kept by reference and handed on unchanged to every profile built afterwards.
         */
        public Builder egmCombos(List<EgmCombo> newEgmCombos) {
            this.egmCombos = newEgmCombos;
            return this;
        }

        /**
         * The list is kept by reference and handed on unchanged to every profile built afterwards.
         */
        public Builder egmDevices(List<EgmDevice> newEgmDevices) {
            this.egmDevices = newEgmDevices;
            return this;
        }

        public Builder floorLoc(S2sFloorLoc newFloorLoc) {
            this.floorLoc = newFloorLoc;
            return this;
        }

        public Builder gameId(S2sGameId newGameId) {
            this.gameId = newGameId;
            return this;
        }

        public Builder machineName(S2sDescription newMachineName) {
            this.machineName = newMachineName;
            return this;
        }

        public Builder machineNum(S2sMachineNum newMachineNum) {
            this.machineNum = newMachineNum;
            return this;
        }

        public Builder maxCombos(S2sQuantity newMaxCombos) {
            this.maxCombos = newMaxCombos;
            return this;
        }

        public Builder mediaSet(S2sDescription newMediaSet) {
            this.mediaSet = newMediaSet;
            return this;
        }

        public Builder minCombos(S2sQuantity newMinCombos) {
            this.minCombos = newMinCombos;
            return this;
        }

        public Builder multiGroupId(S2sMultiGroupId newMultiGroupId) {
            this.multiGroupId = newMultiGroupId;
            return this;
        }

        public Builder position(S2sPosition newPosition) {
            this.position = newPosition;
            return this;
        }

        public Builder reportDenom(S2sDenomination newReportDenom) {
            this.reportDenom = newReportDenom;
            return this;
        }

        public Builder sectionId(S2sSectionId newSectionId) {
            this.sectionId = newSectionId;
            return this;
        }

        public Builder tokenDenom(S2sDenomination newTokenDenom) {
            this.tokenDenom = newTokenDenom;
            return this;
        }

        public Builder zoneId(S2sZoneId newZoneId) {
            this.zoneId = newZoneId;
            return this;
        }

        /**
         * These package-private getters exist only so that the profile constructor can read the
         * builder's state. They are not part of the fluent API.
         */
        S2sAreaId getAreaId() {
            return areaId;
        }

        S2sCabinetStyle getCabinetStyle() {
            return cabinetStyle;
        }

        S2sCurrencyCode getCurrencyCode() {
            return currencyCode;
        }

        S2sDeptId getDeptId() {
            return deptId;
        }

        List<EgmCombo> getEgmCombos() {
            return egmCombos;
        }

        List<EgmDevice> getEgmDevices() {
            return egmDevices;
        }

        S2sFloorLoc getFloorLoc() {
            return floorLoc;
        }

        S2sGameId getGameId() {
            return gameId;
        }

        S2sLocaleCode getLocaleCode() {
            return localeCode;
        }

        S2sMachineId getMachineId() {
            return machineId;
        }

        S2sDateTime getMachineMoveDate() {
            return machineMoveDate;
        }

        S2sDescription getMachineName() {
            return machineName;
        }

        S2sMachineNum getMachineNum() {
            return machineNum;
        }

        S2sQuantity getMaxCombos() {
            return maxCombos;
        }

        S2sDescription getMediaSet() {
            return mediaSet;
        }

        S2sQuantity getMinCombos() {
            return minCombos;
        }

        S2sMultiGroupId getMultiGroupId() {
            return multiGroupId;
        }

        S2sPosition getPosition() {
            return position;
        }

        S2sDenomination getReportDenom() {
            return reportDenom;
        }

        S2sSectionId getSectionId() {
            return sectionId;
        }

        S2sDenomination getTokenDenom() {
            return tokenDenom;
        }

        S2sZoneId getZoneId() {
            return zoneId;
        }

        boolean isMachineOnFloor() {
            return machineOnFloor;
        }
    }

}
