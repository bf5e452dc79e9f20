/*
 * Holds a kiosk's profile, meaning its department, identity, locale, floor placement and move
 * date, and moves those values between a parameter map, another profile, an XML element and a
 * builder. An instance can come from four sources: labelled CommandParams entries, another
 * KioskProfile, attributes of a DOM element read under the "cli" tag, or a
 * KioskProfileImpl.Builder. attachAttributes writes the same twelve values back onto an element.
 * Seven fields are fixed once built. The five placement and name fields can be changed through
 * setters after construction, so an instance can be edited in place without rebuilding it.
 */
package com.caldanix.gsa.s2s.datasets.clientinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sAreaId;
import com.caldanix.gsa.s2s.core.types.S2sCurrencyCode;
import com.caldanix.gsa.s2s.core.types.S2sDateTime;
import com.caldanix.gsa.s2s.core.types.S2sDeptId;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sFloorLoc;
import com.caldanix.gsa.s2s.core.types.S2sKioskId;
import com.caldanix.gsa.s2s.core.types.S2sLocaleCode;
import com.caldanix.gsa.s2s.core.types.S2sPosition;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sSectionId;
import com.caldanix.gsa.s2s.core.types.S2sZoneId;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * Kiosk Profile implementation.
 * 
 */
public final class KioskProfileImpl implements KioskProfile {

  /**
   * Attribute tag shared by every DOM read in the element constructor, every write in
   * attachAttributes and every AnnotationPresentation below, so changing it moves all of them
   * together.
   */
  private static final String CLI_TAG = "cli";

  private final S2sAreaId areaId;

  private final S2sCurrencyCode currencyCode;

  private final S2sDeptId deptId;

  /**
   * Not final because setFloorLoc can replace it. The same holds for kioskName, position,
   * sectionId and zoneId, which are the only fields with setters.
   */
  private S2sFloorLoc floorLoc;

  private final S2sKioskId kioskId;

  private final S2sDateTime kioskMoveDate;

  private S2sDescription kioskName;

  /**
   * Primitive boolean, so unlike the other fields it can never be null in any construction path.
   */
  private final boolean kioskOnFloor;

  private final S2sLocaleCode localeCode;

  private S2sPosition position;

  private S2sSectionId sectionId;

  private S2sZoneId zoneId;

  /**
   * Constructs a new instance with data parsed from CommandParams.
   * 
   * @throws Exception
   *           if any of the values in the CommandParams fail validation.
   */
  public KioskProfileImpl(final CommandParams params) throws Exception {
    // Each key string here equals the name given in the matching getter's AnnotationPresentation,
    // for example "Kiosk Move Date". Renaming one side without the other would break the lookup.
    // Any getInstance that rejects its string aborts construction through the declared Exception,
    // so no partly filled instance escapes.
    deptId = S2sDeptId.getInstance(params.getStringParam("Dept ID"));
    kioskId = S2sKioskId.getInstance(params.getStringParam("Kiosk ID"));
    kioskName = S2sDescription.getInstance(params.getStringParam("Kiosk Name"));
    currencyCode = S2sCurrencyCode.getInstance(params.getStringParam("Currency Code"));
    localeCode = S2sLocaleCode.getInstance(params.getStringParam("Locale Code"));
    areaId = S2sAreaId.getInstance(params.getStringParam("Area ID"));
    zoneId = S2sZoneId.getInstance(params.getStringParam("Zone ID"));
    sectionId = S2sSectionId.getInstance(params.getStringParam("Section ID"));
    position = S2sPosition.getInstance(params.getStringParam("Position"));
    floorLoc = S2sFloorLoc.getInstance(params.getStringParam("Floor Loc"));
    // Read with getBooleanParam, while the other eleven values are parsed from strings by their
    // type's getInstance.
    kioskOnFloor = params.getBooleanParam("Kiosk On Floor");
    kioskMoveDate = S2sDateTime.getInstance(params.getStringParam("Kiosk Move Date"));
  }

  /**
   * Constructs a copy of another profile.
   * 
   * @param other
   *          -- the instance to copy
   */
  public KioskProfileImpl(final KioskProfile other) {
    // Takes each value through the other profile's getters, so any KioskProfile implementation can
    // be copied. The result is a separate object whose mutable fields can be changed without
    // touching the source's fields.
    deptId = other.getDeptId();
    kioskId = other.getKioskId();
    kioskName = other.getKioskName();
    currencyCode = other.getCurrencyCode();
    localeCode = other.getLocaleCode();
    areaId = other.getAreaId();
    zoneId = other.getZoneId();
    sectionId = other.getSectionId();
    position = other.getPosition();
    floorLoc = other.getFloorLoc();
    kioskOnFloor = other.isKioskOnFloor();
    kioskMoveDate = other.getKioskMoveDate();
  }

  /**
   * Reads each attribute under the cli tag for the given schema version, falling back to the
   * type's DEFAULT. This constructor declares no checked exception, unlike the CommandParams one.
   */
  public KioskProfileImpl(final S2sSchemaVersion schemaVersion, final Element element) {
    deptId = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "deptId", S2sDeptId.DEFAULT);
    kioskId = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "kioskId", S2sKioskId.DEFAULT);
    kioskName = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "kioskName", S2sDescription.DEFAULT);
    currencyCode = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "currencyCode", S2sCurrencyCode.DEFAULT);
    localeCode = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "localeCode", S2sLocaleCode.DEFAULT);
    areaId = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "areaId", S2sAreaId.DEFAULT);
    zoneId = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "zoneId", S2sZoneId.DEFAULT);
    sectionId = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "sectionId", S2sSectionId.DEFAULT);
    position = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "position", S2sPosition.DEFAULT);
    floorLoc = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "floorLoc", S2sFloorLoc.DEFAULT);
    // When the attribute is absent, the kiosk is taken to be on the floor, because the fallback
    // passed here is true.
    kioskOnFloor = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "kioskOnFloor", true);
    kioskMoveDate = S2sDomUtils.getAttribute(schemaVersion, CLI_TAG, element, "kioskMoveDate", S2sDateTime.DEFAULT);
  }

  /**
   * Package-private so that code outside the package goes through Builder.build(). It copies the
   * builder's current values, so later builder calls do not affect an instance already built.
   */
  KioskProfileImpl(final Builder builder) {
    deptId = builder.getDeptId();
    kioskId = builder.getKioskId();
    kioskName = builder.getKioskName();
    currencyCode = builder.getCurrencyCode();
    localeCode = builder.getLocaleCode();
    areaId = builder.getAreaId();
    zoneId = builder.getZoneId();
    sectionId = builder.getSectionId();
    position = builder.getPosition();
    floorLoc = builder.getFloorLoc();
    kioskOnFloor = builder.isKioskOnFloor();
    kioskMoveDate = builder.getKioskMoveDate();
  }

  /**
   * Writes all twelve values as attributes of dataSetElement in the same order as the element
   * constructor reads them. A validation failure inside S2sDomUtils propagates as
   * S2sMessageValidationException and can leave the earlier attributes already added.
   */
  public void attachAttributes(final S2sSchemaVersion schemaVersion, final Element dataSetElement)
      throws S2sMessageFactory.S2sMessageValidationException {
    S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "deptId", deptId);
    S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "kioskId", kioskId);
    // The five optional values, kioskName, zoneId, sectionId, position and floorLoc, pass their
    // DEFAULT as an extra argument. These are the same five the Builder starts at DEFAULT. The
    // other seven are written with the three-value form.
    S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "kioskName", kioskName, S2sDescription.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "currencyCode", currencyCode);
    S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "localeCode", localeCode);
    S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "areaId", areaId);
    S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "zoneId", zoneId, S2sZoneId.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "sectionId", sectionId, S2sSectionId.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "position", position, S2sPosition.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "floorLoc", floorLoc, S2sFloorLoc.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "kioskOnFloor", kioskOnFloor);
    S2sDomUtils.addAttribute(schemaVersion, CLI_TAG, dataSetElement, "kioskMoveDate", kioskMoveDate);
  }

  /**
   * displayIndex values run from 1001 to 1012 across the twelve getters and follow the
   * constructor's parameter order. Only the Dept ID and Kiosk ID getters leave initialTableColumn
   * unset.
   */
  @Override
  @AnnotationPresentation(attributeTag = CLI_TAG, description = "Physical area identifier.", defaultValue = "MF", displayIndex = 1006, isEditable = true, name = "Area ID", initialTableColumn = false)
  public S2sAreaId getAreaId() {
    return areaId;
  }

  @Override
  @AnnotationPresentation(attributeTag = CLI_TAG, description = "Currency code.", defaultValue = "USD", displayIndex = 1004, isEditable = true, name = "Currency Code", initialTableColumn = false)
  public S2sCurrencyCode getCurrencyCode() {
    return currencyCode;
  }

  /**
   * Dept ID and Kiosk ID are the two getters that do not set initialTableColumn to false.
   */
  @Override
  @AnnotationPresentation(attributeTag = CLI_TAG, description = "Department identifier.", defaultValue = "Main Floor", displayIndex = 1001, isEditable = true, name = "Dept ID")
  public S2sDeptId getDeptId() {
    return deptId;
  }

  @Override
  @AnnotationPresentation(attributeTag = CLI_TAG, description = "Floor location of the kiosk.", defaultValue = "", displayIndex = 1010, isEditable = true, name = "Floor Loc", initialTableColumn = false)
  public S2sFloorLoc getFloorLoc() {
    return floorLoc;
  }

  @Override
  @AnnotationPresentation(attributeTag = CLI_TAG, description = "Kiosk identifier.", defaultValue = "1", displayIndex = 1002, isEditable = true, name = "Kiosk ID")
  public S2sKioskId getKioskId() {
    return kioskId;
  }

  @Override
  @AnnotationPresentation(attributeTag = CLI_TAG, description = "Date/time that the kiosk was moved to its current location.", defaultValue = "2010-06-24T10:48:00-07:00", displayIndex = 1012, isEditable = true, name = "Kiosk Move Date", initialTableColumn = false)
  public S2sDateTime getKioskMoveDate() {
    return kioskMoveDate;
  }

  @Override
  @AnnotationPresentation(attributeTag = CLI_TAG, description = "Description of the kiosk.", defaultValue = "", displayIndex = 1003, isEditable = true, name = "Kiosk Name", initialTableColumn = false)
  public S2sDescription getKioskName() {
    return kioskName;
  }

  @Override
  @AnnotationPresentation(attributeTag = CLI_TAG, description = "Locale code.", defaultValue = "en_US", displayIndex = 1005, isEditable = true, name = "Locale Code", initialTableColumn = false)
  public S2sLocaleCode getLocaleCode() {
    return localeCode;
  }

  @Override
  @AnnotationPresentation(attributeTag = CLI_TAG, description = "Machine position within a section (bank).", defaultValue = "", displayIndex = 1009, isEditable = true, name = "Position", initialTableColumn = false)
  public S2sPosition getPosition() {
    return position;
  }

  @Override
  @AnnotationPresentation(attributeTag = CLI_TAG, description = "Physical section (bank) identifier.", defaultValue = "", displayIndex = 1008, isEditable = true, name = "Section ID", initialTableColumn = false)
  public S2sSectionId getSectionId() {
    return sectionId;
  }

  @Override
  @AnnotationPresentation(attributeTag = CLI_TAG, description = "Physical zone identifier.", defaultValue = "", displayIndex = 1007, isEditable = true, name = "Zone ID", initialTableColumn = false)
  public S2sZoneId getZoneId() {
    return zoneId;
  }

  /**
   * This getter reports the field set at construction. It has no setter, so the on-floor flag
   * stays as built.
   */
  @Override
  @AnnotationPresentation(attributeTag = CLI_TAG, description = "Indicates whether the kiosk is located in the public gaming area of the property.", defaultValue = "x", displayIndex = 1011, isEditable = true, name = "Kiosk On Floor", initialTableColumn = false)
  public boolean isKioskOnFloor() {
    return kioskOnFloor;
  }

  /**
   * Replaces the value directly with no validation, so a null passed here is stored and later
   * handed to attachAttributes as is.
   */
  public void setFloorLoc(final S2sFloorLoc newFloorLoc) {
    this.floorLoc = newFloorLoc;
  }

  public void setKioskName(final S2sDescription newKioskName) {
    this.kioskName = newKioskName;
  }

  public void setPosition(final S2sPosition newPosition) {
    this.position = newPosition;
  }

  public void setSectionId(final S2sSectionId newSectionId) {
    this.sectionId = newSectionId;
  }

  public void setZoneId(final S2sZoneId newZoneId) {
    this.zoneId = newZoneId;
  }

  /**
   * Builder for KioskProfile class
   * 
   */
  public static class Builder {

    /**
     * Mirrors the outer class's fields. The seven required values are final and set only through
     * the constructor, while the five optional ones can be changed with the fluent setters until
     * build() is called.
     */
    private final S2sAreaId areaId;

    private final S2sCurrencyCode currencyCode;

    private final S2sDeptId deptId;

    private S2sFloorLoc floorLoc;

    private final S2sKioskId kioskId;

    private final S2sDateTime kioskMoveDate;

    private S2sDescription kioskName;

    private final boolean kioskOnFloor;

    private final S2sLocaleCode localeCode;

    private S2sPosition position;

    private S2sSectionId sectionId;

    private S2sZoneId zoneId;

    /**
     * @param newDeptId
     * @param newKioskId
     * @param newCurrencyCode
     * @param newLocaleCode
     * @param newAreaId
     * @param newKioskOnFloor
     * @param newKioskMoveDate
     */
    public Builder(final S2sDeptId newDeptId, final S2sKioskId newKioskId,
        final S2sCurrencyCode newCurrencyCode, final S2sLocaleCode newLocaleCode,
        final S2sAreaId newAreaId, final boolean newKioskOnFloor, final S2sDateTime newKioskMoveDate) {
      // The seven arguments fill the required fields exactly as given. Nothing here checks them
      // for null.
      deptId = newDeptId;
      kioskId = newKioskId;
      currencyCode = newCurrencyCode;
      localeCode = newLocaleCode;
      areaId = newAreaId;
      kioskOnFloor = newKioskOnFloor;
      kioskMoveDate = newKioskMoveDate;
      // The optional fields start at their type's DEFAULT, so calling build() right after the
      // constructor yields a profile with the five placement and name values at their defaults.
      kioskName = S2sDescription.DEFAULT;
      zoneId = S2sZoneId.DEFAULT;
      sectionId = S2sSectionId.DEFAULT;
      position = S2sPosition.DEFAULT;
      floorLoc = S2sFloorLoc.DEFAULT;
    }

    /**
     * @return new KioskProfileImpl instance
     */
    public KioskProfileImpl build() {
      // Each call creates a new instance from the builder's current state. One builder can
      // therefore produce several profiles, for example two that differ only in zoneId if zoneId
      // is changed between calls.
      return new KioskProfileImpl(this);
    }

    /**
     * @param newFloorLoc
     * @return this
     */
    public Builder floorLoc(final S2sFloorLoc newFloorLoc) {
      // Returns the same builder so that calls can be chained, as in new
      // Builder(...).zoneId(z).position(p).build().
      this.floorLoc = newFloorLoc;
      return this;
    }

    /**
     * @param newKioskName
     * @return this
     */
    public Builder kioskName(final S2sDescription newKioskName) {
      this.kioskName = newKioskName;
      return this;
    }

    /**
     * @param newPosition
     * @return this
     */
    public Builder position(final S2sPosition newPosition) {
      this.position = newPosition;
      return this;
    }

    /**
     * @param newSectionId
     * @return this
     */
    public Builder sectionId(final S2sSectionId newSectionId) {
      this.sectionId = newSectionId;
      return this;
    }

    /**
     * @param newZoneId
     * @return this
     */
    public Builder zoneId(final S2sZoneId newZoneId) {
      this.zoneId = newZoneId;
      return this;
    }

    /**
     * @return the areaId
     */
    S2sAreaId getAreaId() {
      // These getters are package-private and exist so the KioskProfileImpl(Builder) constructor
      // can read the builder's state.
      return areaId;
    }

    /**
     * @return the currencyCode
     */
    S2sCurrencyCode getCurrencyCode() {
      return currencyCode;
    }

    /**
     * @return the deptId
     */
    S2sDeptId getDeptId() {
      return deptId;
    }

    /**
     * @return the floorLoc
     */
    S2sFloorLoc getFloorLoc() {
      return floorLoc;
    }

    /**
     * @return the kioskId
     */
    S2sKioskId getKioskId() {
      return kioskId;
    }

    /**
     * @return the kioskMoveDate
     */
    S2sDateTime getKioskMoveDate() {
      return kioskMoveDate;
    }

    /**
     * @return the kioskName
     */
    S2sDescription getKioskName() {
      return kioskName;
    }

    /**
     * @return the localeCode
     */
    S2sLocaleCode getLocaleCode() {
      return localeCode;
    }

    /**
     * @return the position
     */
    S2sPosition getPosition() {
      return position;
    }

    /**
     * @return the sectionId
     */
    S2sSectionId getSectionId() {
      return sectionId;
    }

    /**
     * @return the zoneId
     */
    S2sZoneId getZoneId() {
      return zoneId;
    }

    /**
     * @return the kioskOnFloor
     */
    boolean isKioskOnFloor() {
      return kioskOnFloor;
    }

  }

}
