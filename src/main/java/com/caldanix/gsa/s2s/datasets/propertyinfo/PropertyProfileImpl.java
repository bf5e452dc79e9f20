/*
 * Holds a property-information dataset as 44 fields and moves them between four sources and one
 * output. Values come from named command parameters, from another PropertyProfile, from attributes
 * of a DOM element read under the pri tag for a given schema version, or from the nested Builder;
 * attachAttributes writes them back onto an element. The element reader, attachAttributes and the
 * Builder each repeat the same default for every field, and the getter annotations carry their own
 * default strings and GUI labels, so a change to any field's default has to be made in all four
 * places. Only the property name is fixed once built; each of the other 43 fields has a setter.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sAccountingId;
import com.caldanix.gsa.s2s.core.types.S2sBrandId;
import com.caldanix.gsa.s2s.core.types.S2sCityMktId;
import com.caldanix.gsa.s2s.core.types.S2sCountryMktId;
import com.caldanix.gsa.s2s.core.types.S2sCurrencyCode;
import com.caldanix.gsa.s2s.core.types.S2sDate;
import com.caldanix.gsa.s2s.core.types.S2sDecimalDegree;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDistrictMktId;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sLocFormat;
import com.caldanix.gsa.s2s.core.types.S2sLocaleCode;
import com.caldanix.gsa.s2s.core.types.S2sQuantity;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sStateProvMktId;
import com.caldanix.gsa.s2s.core.types.S2sTime;
import com.caldanix.gsa.s2s.core.types.S2sTimeZone;
import com.caldanix.gsa.s2s.core.types.S2sUomCode;
import com.caldanix.gsa.s2s.core.types.S2sWebSite;
import com.caldanix.gsa.s2s.core.types.S2sWorldMktId;
import com.caldanix.gsa.s2s.core.types.enums.S2sPropertyType;
import com.caldanix.gsa.s2s.core.types.enums.S2sRevenueClass;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * No method in this class compares fields with each other, such as the opening date against the
 * closing date or the starting time against the ending time. Apart from the constructors and
 * attachAttributes, every method is a one-line getter or setter.
 */
public final class PropertyProfileImpl implements PropertyProfile {

  /**
   * Package-private, unlike the other two constants, so other classes in this package can use the
   * same text. Here it is the text behind the default currency code in the element reader,
   * attachAttributes, the Builder and the currency annotation.
   */
  static final String XXX = "XXX";
  /**
   * The locale text behind the default locale code; the locale annotation uses this same constant,
   * so the GUI default and the code default come from one string.
   */
  private static final String EN_US = "en_US";
  /**
   * Passed with every S2sDomUtils read and write and set as attributeTag on every getter
   * annotation, so all 44 attributes of this dataset share one tag. Changing it affects reading
   * and writing at the same time.
   */
  private static final String PRI_TAG = "pri";
  /**
   * Fields are declared alphabetically, while the constructors and attachAttributes handle them in
   * displayIndex order, from 1001 for the name to 1044 for the active flag. Keep that order when
   * adding a field so the four sequences can still be compared line by line.
   */
  private S2sAccountingId accountingId;
  private S2sBrandId brandId;
  private S2sDescription brandName;
  private S2sDescription brandOperator;
  private S2sWebSite buildingLink;
  private S2sLocFormat cageLocFormat;
  private S2sDate closingDate;
  private S2sCurrencyCode currencyCode;
  private S2sLocFormat egmLocFormat;
  private S2sTime endingTime;
  private S2sTime endOfDay;
  private S2sWebSite floorLink;
  /**
   * A primitive, so unlike the object fields it can never be null. Its default is the literal
   * false in the element reader, in attachAttributes and in the Builder.
   */
  private boolean foreignSupport;
  private S2sWebSite governmentLink;
  private S2sDecimalDegree gpsLatitude;
  private S2sDecimalDegree gpsLongitude;
  private S2sWebSite ipSchemaLink;
  private S2sLocFormat kioskLocFormat;
  private S2sLocaleCode localeCode;
  private S2sCityMktId logCityMktId;
  private S2sCountryMktId logCountryMktId;
  private S2sDistrictMktId logDistrictMktId;
  private S2sStateProvMktId logStateProvMktId;
  private S2sWorldMktId logWorldMktId;
  private S2sQuantity occupancy;
  /**
   * One of two fields whose Builder starting value is null and whose default argument is null in
   * both the reader and attachAttributes. A profile built without calling openingDate therefore
   * returns null from getOpeningDate.
   */
  private S2sDate openingDate;
  private S2sWebSite photoLink;
  private S2sCityMktId physCityMktId;
  private S2sCountryMktId physCountryMktId;
  private S2sDistrictMktId physDistrictMktId;
  private S2sStateProvMktId physStateProvMktId;
  private S2sWorldMktId physWorldMktId;
  /**
   * A primitive like foreignSupport, but every place that supplies a default uses true for it.
   */
  private boolean propertyActive;
  /**
   * The only final field and the only one without a setter, so the name is fixed at construction.
   * The Builder likewise takes the name as its constructor argument and has no chained method to
   * change it.
   */
  private final S2sDescription propertyName;
  private S2sPropertyType propertyType;
  private S2sRevenueClass revenueClass;
  private S2sLocFormat signLocFormat;
  private S2sQuantity size;
  private S2sUomCode sizeUom;
  private S2sTime startingTime;
  private S2sWebSite systemAccessLink;
  private S2sLocFormat tableLocFormat;
  private S2sTimeZone timeZone;
  private S2sWebSite webSite;

  /**
   * The parameter keys are exactly the name strings in the getter annotations (for example
   * Property Name, Brand ID, Phys City Mkt ID), so renaming a label in an annotation means
   * changing the key here too. Each text value goes through its type's getInstance, while the two
   * flags use getBooleanParam. Any exception from the parameters or from a getInstance call leaves
   * this constructor, so no half-filled profile is returned.
   */
  public PropertyProfileImpl(final CommandParams params) throws Exception {
    // Java requires a final field to be assigned exactly once on every constructor path, so all
    // four constructors set the name first.
    this.propertyName =
        S2sDescription.getInstance(params.getStringParam("Property Name"));
    // Read with getBooleanParam rather than through a getInstance call, because the field is a
    // primitive.
    this.foreignSupport = params.getBooleanParam("Foreign Support");
    this.currencyCode =
        S2sCurrencyCode.getInstance(params.getStringParam("Currency Code"));
    this.localeCode =
        S2sLocaleCode.getInstance(params.getStringParam("Locale Code"));
    this.timeZone =
        S2sTimeZone.getInstance(params.getStringParam("Time Zone"));
    // End of day is a separate S2sTime from the starting and ending times read further down, and
    // nothing here relates the three.
    this.endOfDay = S2sTime.getInstance(params.getStringParam("End Of Day"));
    this.egmLocFormat =
        S2sLocFormat.getInstance(params.getStringParam("EGM Loc Format"));
    this.kioskLocFormat =
        S2sLocFormat.getInstance(params.getStringParam("Kiosk Loc Format"));
    this.cageLocFormat =
        S2sLocFormat.getInstance(params.getStringParam("Cage Loc Format"));
    this.tableLocFormat =
        S2sLocFormat.getInstance(params.getStringParam("Table Loc Format"));
    this.signLocFormat =
        S2sLocFormat.getInstance(params.getStringParam("Sign Loc Format"));
    // Property type and revenue class arrive as text and are converted by each enum's own
    // getInstance, whereas the Builder takes enum values directly.
    this.propertyType =
        S2sPropertyType.getInstance(params.getStringParam("Property Type"));
    this.brandId = S2sBrandId.getInstance(params.getStringParam("Brand ID"));
    this.brandName =
        S2sDescription.getInstance(params.getStringParam("Brand Name"));
    this.brandOperator =
        S2sDescription.getInstance(params.getStringParam("Brand Operator"));
    this.openingDate =
        S2sDate.getInstance(params.getStringParam("Opening Date"));
    this.closingDate =
        S2sDate.getInstance(params.getStringParam("Closing Date"));
    this.startingTime =
        S2sTime.getInstance(params.getStringParam("Starting Time"));
    this.endingTime = S2sTime.getInstance(params.getStringParam("Ending Time"));
    // Size and its unit are read independently. Nothing ties a size of zero to an empty unit or
    // requires a unit when a size is given.
    this.size = S2sQuantity.getInstance(params.getStringParam("Size"));
    this.sizeUom = S2sUomCode.getInstance(params.getStringParam("Size UOM"));
    this.occupancy =
        S2sQuantity.getInstance(params.getStringParam("Occupancy"));
    this.revenueClass = S2sRevenueClass.getInstance(params
        .getStringParam("Revenue Class"));
    // Latitude and longitude are converted separately by S2sDecimalDegree.getInstance, and no
    // range check or pairing check is made between them here.
    this.gpsLatitude =
        S2sDecimalDegree.getInstance(params.getStringParam("GPS Latitude"));
    this.gpsLongitude =
        S2sDecimalDegree.getInstance(params.getStringParam("GPS Longitude"));
    // The physical market hierarchy is read from world down to district, followed by the same five
    // levels for the logical hierarchy. Both use the same five ID types, so swapping a Phys key
    // with its Log key would still compile.
    this.physWorldMktId =
        S2sWorldMktId.getInstance(params.getStringParam("Phys World Mkt ID"));
    this.physCountryMktId = S2sCountryMktId.getInstance(params
        .getStringParam("Phys Country Mkt ID"));
    this.physStateProvMktId = S2sStateProvMktId.getInstance(params
        .getStringParam("Phys State Prov Mkt ID"));
    this.physCityMktId =
        S2sCityMktId.getInstance(params.getStringParam("Phys City Mkt ID"));
    this.physDistrictMktId = S2sDistrictMktId.getInstance(params
        .getStringParam("Phys District Mkt ID"));
    this.logWorldMktId =
        S2sWorldMktId.getInstance(params.getStringParam("Log World Mkt ID"));
    this.logCountryMktId = S2sCountryMktId.getInstance(params
        .getStringParam("Log Country Mkt ID"));
    this.logStateProvMktId = S2sStateProvMktId.getInstance(params
        .getStringParam("Log State Prov Mkt ID"));
    this.logCityMktId =
        S2sCityMktId.getInstance(params.getStringParam("Log City Mkt ID"));
    this.logDistrictMktId = S2sDistrictMktId.getInstance(params
        .getStringParam("Log District Mkt ID"));
    this.accountingId =
        S2sAccountingId.getInstance(params.getStringParam("Accounting ID"));
    // All seven link fields use S2sWebSite, so a key mix-up among them, such as Photo Link and
    // Floor Link, would also compile without complaint.
    this.webSite = S2sWebSite.getInstance(params.getStringParam("Web Site"));
    this.photoLink =
        S2sWebSite.getInstance(params.getStringParam("Photo Link"));
    this.buildingLink = S2sWebSite.getInstance(params
        .getStringParam("Building Link"));
    this.floorLink = S2sWebSite.getInstance(params.getStringParam("Floor Link"));
    this.governmentLink = S2sWebSite.getInstance(params
        .getStringParam("Government Link"));
    this.ipSchemaLink =
        S2sWebSite.getInstance(params.getStringParam("IP Schema Link"));
    this.systemAccessLink = S2sWebSite.getInstance(params
        .getStringParam("System Access Link"));
    // Read last, matching its displayIndex of 1044, the highest in the set.
    this.propertyActive = params.getBooleanParam("Property Active");
  }
  /**
   * Copies from any PropertyProfile by calling each interface getter once and storing the returned
   * reference. When the source is a PropertyProfileImpl, whose getters return the fields directly,
   * each field object ends up referenced by both profiles. A null source fails with a
   * NullPointerException on the first getter call.
   */
  public PropertyProfileImpl(final PropertyProfile other) {
    this.propertyName = other.getPropertyName();
    this.foreignSupport = other.isForeignSupport();
    this.currencyCode = other.getCurrencyCode();
    this.localeCode = other.getLocaleCode();
    this.timeZone = other.getTimeZone();
    // The assignments follow the same order as the other constructors, so the four constructors
    // can be compared side by side when a field is added.
    this.endOfDay = other.getEndOfDay();
    this.egmLocFormat = other.getEgmLocFormat();
    this.kioskLocFormat = other.getKioskLocFormat();
    this.cageLocFormat = other.getCageLocFormat();
    this.tableLocFormat = other.getTableLocFormat();
    this.signLocFormat = other.getSignLocFormat();
    this.propertyType = other.getPropertyType();
    this.brandId = other.getBrandId();
    this.brandName = other.getBrandName();
    this.brandOperator = other.getBrandOperator();
    this.openingDate = other.getOpeningDate();
    this.closingDate = other.getClosingDate();
    this.startingTime = other.getStartingTime();
    this.endingTime = other.getEndingTime();
    this.size = other.getSize();
    this.sizeUom = other.getSizeUom();
    this.occupancy = other.getOccupancy();
    this.revenueClass = other.getRevenueClass();
    this.gpsLatitude = other.getGpsLatitude();
    this.gpsLongitude = other.getGpsLongitude();
    this.physWorldMktId = other.getPhysWorldMktId();
    this.physCountryMktId = other.getPhysCountryMktId();
    this.physStateProvMktId = other.getPhysStateProvMktId();
    this.physCityMktId = other.getPhysCityMktId();
    this.physDistrictMktId = other.getPhysDistrictMktId();
    this.logWorldMktId = other.getLogWorldMktId();
    this.logCountryMktId = other.getLogCountryMktId();
    this.logStateProvMktId = other.getLogStateProvMktId();
    this.logCityMktId = other.getLogCityMktId();
    this.logDistrictMktId = other.getLogDistrictMktId();
    this.accountingId = other.getAccountingId();
    this.webSite = other.getWebSite();
    this.photoLink = other.getPhotoLink();
    this.buildingLink = other.getBuildingLink();
    this.floorLink = other.getFloorLink();
    this.governmentLink = other.getGovernmentLink();
    this.ipSchemaLink = other.getIpSchemaLink();
    this.systemAccessLink = other.getSystemAccessLink();
    this.propertyActive = other.isPropertyActive();
  }

  /**
   * Reads one attribute per field from the element under the pri tag, passing schemaVersion
   * through to S2sDomUtils on every call. Each call also passes a default of the field's type.
   * These defaults are the same, value for value, as the ones attachAttributes passes and the ones
   * the Builder starts with, so the three must be edited together.
   */
  public PropertyProfileImpl(final S2sSchemaVersion schemaVersion,
      final Element element) {
    // Attribute names here are the field names in camel case, unlike the spaced labels used as
    // command parameter keys.
    this.propertyName =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "propertyName", S2sDescription.DEFAULT);
    // Passing the literal false gives this call a boolean default, matching the primitive field.
    this.foreignSupport =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "foreignSupport", false);
    // The default currency object is built with getInstance on every read rather than held in a
    // constant, unlike the DEFAULT constants used for most other fields.
    this.currencyCode =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "currencyCode", S2sCurrencyCode.getInstance(XXX));
    this.localeCode =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "localeCode",
            S2sLocaleCode.getInstance(EN_US));
    // Time zone, end of day and the later starting and ending times use the DEFAULT constant of
    // their own type.
    this.timeZone =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "timeZone",
            S2sTimeZone.DEFAULT);
    this.endOfDay =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "endOfDay",
            S2sTime.DEFAULT);
    // All five location formats share one default pattern. It is written as a literal in each of
    // these five reads, in the five calls in attachAttributes and in the five Builder assignments,
    // and it also appears as the defaultValue of the five annotations; a change must be made in
    // all twenty places.
    this.egmLocFormat =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "egmLocFormat", S2sLocFormat.getInstance("%Z-%S-%P"));
    this.kioskLocFormat =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "kioskLocFormat", S2sLocFormat.getInstance("%Z-%S-%P"));
    this.cageLocFormat =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "cageLocFormat", S2sLocFormat.getInstance("%Z-%S-%P"));
    this.tableLocFormat =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "tableLocFormat", S2sLocFormat.getInstance("%Z-%S-%P"));
    this.signLocFormat =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "signLocFormat", S2sLocFormat.getInstance("%Z-%S-%P"));
    // The enum-typed fields use a named constant as their default, OTHER here and UNKNOWN for
    // revenueClass, rather than a DEFAULT member.
    this.propertyType =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "propertyType", S2sPropertyType.OTHER);
    this.brandId =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "brandId",
            S2sBrandId.DEFAULT);
    this.brandName =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "brandName",
            S2sDescription.DEFAULT);
    this.brandOperator =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "brandOperator", S2sDescription.DEFAULT);
    // The cast gives the null default the static type S2sDate, so the call is resolved against the
    // same type as the field.
    this.openingDate =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "openingDate", (S2sDate) null);
    // Uses the same null default as openingDate; the closing date is read on its own and never
    // compared with the opening date.
    this.closingDate =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "closingDate", (S2sDate) null);
    this.startingTime =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "startingTime", S2sTime.DEFAULT);
    this.endingTime =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "endingTime",
            S2sTime.DEFAULT);
    // Size and occupancy share the S2sQuantity.DEFAULT value but are separate attributes with
    // separate names.
    this.size =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "size",
            S2sQuantity.DEFAULT);
    this.sizeUom =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "sizeUom",
            S2sUomCode.DEFAULT);
    this.occupancy =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "occupancy",
            S2sQuantity.DEFAULT);
    this.revenueClass =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "revenueClass", S2sRevenueClass.UNKNOWN);
    this.gpsLatitude =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "gpsLatitude", S2sDecimalDegree.DEFAULT);
    this.gpsLongitude =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "gpsLongitude", S2sDecimalDegree.DEFAULT);
    // Each market level has its own DEFAULT constant, and the physical and the logical hierarchy
    // use the same one.
    this.physWorldMktId =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "physWorldMktId", S2sWorldMktId.DEFAULT);
    this.physCountryMktId =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "physCountryMktId", S2sCountryMktId.DEFAULT);
    this.physStateProvMktId =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "physStateProvMktId", S2sStateProvMktId.DEFAULT);
    this.physCityMktId =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "physCityMktId", S2sCityMktId.DEFAULT);
    this.physDistrictMktId =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "physDistrictMktId", S2sDistrictMktId.DEFAULT);
    this.logWorldMktId =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "logWorldMktId", S2sWorldMktId.DEFAULT);
    this.logCountryMktId =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "logCountryMktId", S2sCountryMktId.DEFAULT);
    this.logStateProvMktId =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "logStateProvMktId", S2sStateProvMktId.DEFAULT);
    this.logCityMktId =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "logCityMktId", S2sCityMktId.DEFAULT);
    this.logDistrictMktId =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "logDistrictMktId", S2sDistrictMktId.DEFAULT);
    // Accounting ID sits between the market IDs and the links in displayIndex order (1036), and
    // the reader, attachAttributes and the Builder all follow that position.
    this.accountingId =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "accountingId", S2sAccountingId.DEFAULT);
    // All seven links share the single S2sWebSite.DEFAULT value as their default.
    this.webSite =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "webSite",
            S2sWebSite.DEFAULT);
    this.photoLink =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "photoLink",
            S2sWebSite.DEFAULT);
    this.buildingLink =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "buildingLink", S2sWebSite.DEFAULT);
    this.floorLink =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element, "floorLink",
            S2sWebSite.DEFAULT);
    this.governmentLink =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "governmentLink", S2sWebSite.DEFAULT);
    this.ipSchemaLink =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "ipSchemaLink", S2sWebSite.DEFAULT);
    this.systemAccessLink =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "systemAccessLink", S2sWebSite.DEFAULT);
    // Unlike foreignSupport, the boolean default here is true; attachAttributes and the Builder
    // also use true.
    this.propertyActive =
        S2sDomUtils.getAttribute(schemaVersion, PRI_TAG, element,
            "propertyActive", true);
  }

  /**
   * Package-private, so code outside this package reaches it only through Builder.build. Each
   * field is copied by reference through the Builder's package-private getters, so reassigning a
   * Builder field afterwards does not change a profile that was already built.
   */
  PropertyProfileImpl(final Builder builder) {
    this.propertyName = builder.getPropertyName();
    this.foreignSupport = builder.isForeignSupport();
    this.currencyCode = builder.getCurrencyCode();
    this.localeCode = builder.getLocaleCode();
    this.timeZone = builder.getTimeZone();
    this.endOfDay = builder.getEndOfDay();
    this.egmLocFormat = builder.getEgmLocFormat();
    this.kioskLocFormat = builder.getKioskLocFormat();
    this.cageLocFormat = builder.getCageLocFormat();
    this.tableLocFormat = builder.getTableLocFormat();
    this.signLocFormat = builder.getSignLocFormat();
    this.propertyType = builder.getPropertyType();
    this.brandId = builder.getBrandId();
    this.brandName = builder.getBrandName();
    this.brandOperator = builder.getBrandOperator();
    this.openingDate = builder.getOpeningDate();
    this.closingDate = builder.getClosingDate();
    this.startingTime = builder.getStartingTime();
    this.endingTime = builder.getEndingTime();
    this.size = builder.getSize();
    this.sizeUom = builder.getSizeUom();
    this.occupancy = builder.getOccupancy();
    this.revenueClass = builder.getRevenueClass();
    this.gpsLatitude = builder.getGpsLatitude();
    this.gpsLongitude = builder.getGpsLongitude();
    this.physWorldMktId = builder.getPhysWorldMktId();
    this.physCountryMktId = builder.getPhysCountryMktId();
    this.physStateProvMktId = builder.getPhysStateProvMktId();
    this.physCityMktId = builder.getPhysCityMktId();
    this.physDistrictMktId = builder.getPhysDistrictMktId();
    this.logWorldMktId = builder.getLogWorldMktId();
    this.logCountryMktId = builder.getLogCountryMktId();
    this.logStateProvMktId = builder.getLogStateProvMktId();
    this.logCityMktId = builder.getLogCityMktId();
    this.logDistrictMktId = builder.getLogDistrictMktId();
    this.accountingId = builder.getAccountingId();
    this.webSite = builder.getWebSite();
    this.photoLink = builder.getPhotoLink();
    this.buildingLink = builder.getBuildingLink();
    this.floorLink = builder.getFloorLink();
    this.governmentLink = builder.getGovernmentLink();
    this.ipSchemaLink = builder.getIpSchemaLink();
    this.systemAccessLink = builder.getSystemAccessLink();
    this.propertyActive = builder.isPropertyActive();
  }

  /**
   * Sends every field to S2sDomUtils.addAttribute under the pri tag, in the same displayIndex
   * order the constructors use. Every call except the one for propertyName also passes the field's
   * default, the same value the element constructor reads with. If any call throws
   * S2sMessageValidationException, the exception reaches the caller and the remaining fields are
   * not processed.
   */
  public void attachAttributes(final S2sSchemaVersion schemaVersion,
      final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
    // The only call here with no default argument; the element constructor, by contrast, reads
    // this attribute with S2sDescription.DEFAULT.
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "propertyName", propertyName);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "foreignSupport", foreignSupport, false);
    // A fresh default currency is built for each call, as in the element constructor.
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "currencyCode", currencyCode, S2sCurrencyCode.getInstance(XXX));
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "localeCode", localeCode, S2sLocaleCode.getInstance(EN_US));
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "timeZone", timeZone, S2sTimeZone.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "endOfDay", endOfDay, S2sTime.DEFAULT);
    // The default pattern object is rebuilt by getInstance on every call, as it is in the reader.
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "egmLocFormat", egmLocFormat, S2sLocFormat.getInstance("%Z-%S-%P"));
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "kioskLocFormat", kioskLocFormat, S2sLocFormat
            .getInstance("%Z-%S-%P"));
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "cageLocFormat", cageLocFormat, S2sLocFormat.getInstance("%Z-%S-%P"));
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "tableLocFormat", tableLocFormat, S2sLocFormat.getInstance("%Z-%S-%P"));
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "signLocFormat", signLocFormat, S2sLocFormat.getInstance("%Z-%S-%P"));
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "propertyType", propertyType, S2sPropertyType.OTHER);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "brandId",
        brandId, S2sBrandId.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "brandName", brandName, S2sDescription.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "brandOperator", brandOperator, S2sDescription.DEFAULT);
    // The field itself can be null here, because the Builder and the element reader both use null
    // as this date's default.
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "openingDate", openingDate, null);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "closingDate", closingDate, null);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "startingTime", startingTime, S2sTime.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "endingTime", endingTime, S2sTime.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "size",
        size, S2sQuantity.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "sizeUom",
        sizeUom, S2sUomCode.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "occupancy", occupancy, S2sQuantity.DEFAULT);
    // UNKNOWN is the revenue class default on both the read side and the write side.
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "revenueClass", revenueClass, S2sRevenueClass.UNKNOWN);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "gpsLatitude", gpsLatitude, S2sDecimalDegree.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "gpsLongitude", gpsLongitude, S2sDecimalDegree.DEFAULT);
    // Physical market IDs are written before the logical ones, world first and district last, as
    // in the reader.
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "physWorldMktId", physWorldMktId, S2sWorldMktId.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "physCountryMktId", physCountryMktId, S2sCountryMktId.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "physStateProvMktId", physStateProvMktId, S2sStateProvMktId.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "physCityMktId", physCityMktId, S2sCityMktId.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "physDistrictMktId", physDistrictMktId, S2sDistrictMktId.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "logWorldMktId", logWorldMktId, S2sWorldMktId.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "logCountryMktId", logCountryMktId, S2sCountryMktId.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "logStateProvMktId", logStateProvMktId, S2sStateProvMktId.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "logCityMktId", logCityMktId, S2sCityMktId.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "logDistrictMktId", logDistrictMktId, S2sDistrictMktId.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "accountingId", accountingId, S2sAccountingId.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement, "webSite",
        webSite, S2sWebSite.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "photoLink", photoLink, S2sWebSite.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "buildingLink", buildingLink, S2sWebSite.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "floorLink", floorLink, S2sWebSite.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "governmentLink", governmentLink, S2sWebSite.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "ipSchemaLink", ipSchemaLink, S2sWebSite.DEFAULT);
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "systemAccessLink", systemAccessLink, S2sWebSite.DEFAULT);
    // Written last, matching its place as the last value read in every constructor.
    S2sDomUtils.addAttribute(schemaVersion, PRI_TAG, dataSetElement,
        "propertyActive", propertyActive, true);
  }

  /**
   * Getters are ordered alphabetically, but the GUI order comes from displayIndex. It numbers the
   * fields 1001 to 1044 with no gaps or repeats, so a new field needs a free index and a matching
   * position in the constructors if the two orders are to stay aligned.
   */
  @AnnotationPresentation(description = "Accounting cost identifier",
      initialTableColumn = false, name = "Accounting ID", isEditable = true,
      defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1036)
  @Override
  public S2sAccountingId getAccountingId() {
    return accountingId;
  }

  @AnnotationPresentation(description = "Brand identifier.",
      initialTableColumn = false, name = "Brand ID", isEditable = true,
      defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1013)
  @Override
  public S2sBrandId getBrandId() {
    return brandId;
  }

  @AnnotationPresentation(description = "Name of the brand.",
      initialTableColumn = false, name = "Brand Name", isEditable = true,
      defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1014)
  @Override
  public S2sDescription getBrandName() {
    return brandName;
  }

  @AnnotationPresentation(description = "Name of the operator of the brand.",
      initialTableColumn = false, name = "Brand Operator", isEditable = true,
      defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1015)
  @Override
  public S2sDescription getBrandOperator() {
    return brandOperator;
  }

  @AnnotationPresentation(description = "Link to files containing building plans"
      + " for the property.", initialTableColumn = false,
      name = "Building Link", isEditable = true, defaultValue = "",
      attributeTag = PRI_TAG, displayIndex = 1039)
  @Override
  public S2sWebSite getBuildingLink() {
    return buildingLink;
  }

  @AnnotationPresentation(description = "Floor location format for gaming "
      + "tables", initialTableColumn = false, name = "Cage Loc Format",
      isEditable = true, defaultValue = "%Z-%S-%P", attributeTag = PRI_TAG,
      displayIndex = 1009)
  @Override
  public S2sLocFormat getCageLocFormat() {
    return cageLocFormat;
  }

  /**
   * Can return null for the same reason as getOpeningDate, even though the annotation's default is
   * written as an empty string.
   */
  @AnnotationPresentation(description = "Date that the property was closed.",
      initialTableColumn = false, name = "Closing Date", isEditable = true,
      defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1017)
  @Override
  public S2sDate getClosingDate() {
    return closingDate;
  }

  /**
   * defaultValue refers to the XXX constant, so the GUI default and the code default for currency
   * share one string; most other annotations spell out their default as a literal.
   */
  @AnnotationPresentation(description = "Local currency of the property",
      initialTableColumn = false, name = "Currency Code", isEditable = true,
      defaultValue = XXX, attributeTag = PRI_TAG, displayIndex = 1003)
  @Override
  public S2sCurrencyCode getCurrencyCode() {
    return currencyCode;
  }

  @AnnotationPresentation(description = "Floor location format for EGMs",
      initialTableColumn = false, name = "EGM Loc Format", isEditable = true,
      defaultValue = "%Z-%S-%P", attributeTag = PRI_TAG, displayIndex = 1007)
  @Override
  public S2sLocFormat getEgmLocFormat() {
    return egmLocFormat;
  }

  /**
   * The annotation default is a time string, while the code default is S2sTime.DEFAULT. The two
   * are written separately and are not derived from each other.
   */
  @AnnotationPresentation(description = "Time of day that the property "
      + "typically ends operations.", initialTableColumn = false,
      name = "Ending Time", isEditable = true, defaultValue = "00:00:00",
      attributeTag = PRI_TAG, displayIndex = 1019)
  @Override
  public S2sTime getEndingTime() {
    return endingTime;
  }

  @AnnotationPresentation(description = "End of day time for the property.",
      initialTableColumn = false, name = "End Of Day", isEditable = true,
      defaultValue = "00:00:00", attributeTag = PRI_TAG, displayIndex = 1006)
  @Override
  public S2sTime getEndOfDay() {
    return endOfDay;
  }

  @AnnotationPresentation(description = "Link to files containing building "
      + "plans for the property.", initialTableColumn = false,
      name = "Floor Link", isEditable = true, defaultValue = "",
      attributeTag = PRI_TAG, displayIndex = 1040)
  @Override
  public S2sWebSite getFloorLink() {
    return floorLink;
  }

  @AnnotationPresentation(description = "Link to files containing government "
      + "filings for the property.", initialTableColumn = false,
      name = "Government Link", isEditable = true, defaultValue = "",
      attributeTag = PRI_TAG, displayIndex = 1041)
  @Override
  public S2sWebSite getGovernmentLink() {
    return governmentLink;
  }

  @AnnotationPresentation(description = "Latitude of the property",
      initialTableColumn = false, name = "GPS Latitude", isEditable = true,
      defaultValue = "0", attributeTag = PRI_TAG, displayIndex = 1024)
  @Override
  public S2sDecimalDegree getGpsLatitude() {
    return gpsLatitude;
  }

  @AnnotationPresentation(description = "Longitude of the property",
      initialTableColumn = false, name = "GPS Longitude", isEditable = true,
      defaultValue = "0", attributeTag = PRI_TAG, displayIndex = 1025)
  @Override
  public S2sDecimalDegree getGpsLongitude() {
    return gpsLongitude;
  }

  @AnnotationPresentation(description = "Link to files containing network "
      + "diagrams for the property.", initialTableColumn = false,
      name = "IP Schema Link", isEditable = true, defaultValue = "",
      attributeTag = PRI_TAG, displayIndex = 1042)
  @Override
  public S2sWebSite getIpSchemaLink() {
    return ipSchemaLink;
  }

  @AnnotationPresentation(description = "Floor location format for cage "
      + "cashiers", initialTableColumn = false, name = "Kiosk Loc Format",
      isEditable = true, defaultValue = "%Z-%S-%P", attributeTag = PRI_TAG,
      displayIndex = 1008)
  @Override
  public S2sLocFormat getKioskLocFormat() {
    return kioskLocFormat;
  }

  /**
   * defaultValue uses the EN_US constant, the same text the code passes to
   * S2sLocaleCode.getInstance for its default.
   */
  @AnnotationPresentation(description = "Locale code for the property.",
      initialTableColumn = false, name = "Locale Code", isEditable = true,
      defaultValue = EN_US, attributeTag = PRI_TAG, displayIndex = 1004)
  @Override
  public S2sLocaleCode getLocaleCode() {
    return localeCode;
  }

  @AnnotationPresentation(description = "Logical city market identifier.",
      initialTableColumn = false, name = "Log City Mkt ID", isEditable = true,
      defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1034)
  @Override
  public S2sCityMktId getLogCityMktId() {
    return logCityMktId;
  }

  @AnnotationPresentation(description = "Logical country market identifier.",
      initialTableColumn = false, name = "Log Country Mkt ID",
      isEditable = true, defaultValue = "", attributeTag = PRI_TAG,
      displayIndex = 1032)
  @Override
  public S2sCountryMktId getLogCountryMktId() {
    return logCountryMktId;
  }

  @AnnotationPresentation(description = "Logical district market identifier.",
      initialTableColumn = false, name = "Log District Mkt ID",
      isEditable = true, defaultValue = "", attributeTag = PRI_TAG,
      displayIndex = 1035)
  @Override
  public S2sDistrictMktId getLogDistrictMktId() {
    return logDistrictMktId;
  }

  @AnnotationPresentation(description =
      "Logical state/Province market identifier.", initialTableColumn = false,
      name = "Log State Prov Mkt ID", isEditable = true, defaultValue = "",
      attributeTag = PRI_TAG, displayIndex = 1033)
  @Override
  public S2sStateProvMktId getLogStateProvMktId() {
    return logStateProvMktId;
  }

  @AnnotationPresentation(description = "Logical world market identifier.",
      initialTableColumn = false, name = "Log World Mkt ID", isEditable = true,
      defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1031)
  @Override
  public S2sWorldMktId getLogWorldMktId() {
    return logWorldMktId;
  }

  @AnnotationPresentation(description = "Maximum occupancy of the property.",
      initialTableColumn = false, name = "Occupancy", isEditable = true,
      defaultValue = "0", attributeTag = PRI_TAG, displayIndex = 1022)
  @Override
  public S2sQuantity getOccupancy() {
    return occupancy;
  }

  /**
   * Returns null when the profile came from a Builder whose openingDate was never called, since
   * null is the Builder's starting value, so callers have to handle that case.
   */
  @AnnotationPresentation(description = "Date that the property was opened.",
      initialTableColumn = false, name = "Opening Date", isEditable = true,
      defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1016)
  @Override
  public S2sDate getOpeningDate() {
    return openingDate;
  }

  @AnnotationPresentation(description = "Link to files containing photographs "
      + "of the property.", initialTableColumn = false, name = "Photo Link",
      isEditable = true, defaultValue = "", attributeTag = PRI_TAG,
      displayIndex = 1038)
  @Override
  public S2sWebSite getPhotoLink() {
    return photoLink;
  }

  @AnnotationPresentation(description = "Physical city market identifier.",
      initialTableColumn = false, name = "Phys City Mkt ID", isEditable = true,
      defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1029)
  @Override
  public S2sCityMktId getPhysCityMktId() {
    return physCityMktId;
  }

  @AnnotationPresentation(description = "Physical country market identifier.",
      initialTableColumn = false, name = "Phys Country Mkt ID",
      isEditable = true, defaultValue = "", attributeTag = PRI_TAG,
      displayIndex = 1027)
  @Override
  public S2sCountryMktId getPhysCountryMktId() {
    return physCountryMktId;
  }

  @AnnotationPresentation(description = "Physical district market identifier.",
      initialTableColumn = false, name = "Phys District Mkt ID",
      isEditable = true, defaultValue = "", attributeTag = PRI_TAG,
      displayIndex = 1030)
  @Override
  public S2sDistrictMktId getPhysDistrictMktId() {
    return physDistrictMktId;
  }

  @AnnotationPresentation(description =
      "Physical state/Province market identifier.", initialTableColumn = false,
      name = "Phys State Prov Mkt ID", isEditable = true, defaultValue = "",
      attributeTag = PRI_TAG, displayIndex = 1028)
  @Override
  public S2sStateProvMktId getPhysStateProvMktId() {
    return physStateProvMktId;
  }

  @AnnotationPresentation(description = "Physical world market identifier.",
      initialTableColumn = false, name = "Phys World Mkt ID", isEditable = true,
      defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1026)
  @Override
  public S2sWorldMktId getPhysWorldMktId() {
    return physWorldMktId;
  }

  /**
   * One of three getters, with getPropertyType and isPropertyActive, that leave initialTableColumn
   * unset instead of setting it to false as all the others do.
   */
  @AnnotationPresentation(description = "Name of the property.",
      name = "Property Name", isEditable = true, defaultValue = "",
      attributeTag = PRI_TAG, displayIndex = 1001)
  @Override
  public S2sDescription getPropertyName() {
    return propertyName;
  }

  /**
   * boundEnumList hands the GUI the S2sPropertyType class; this getter and getRevenueClass are the
   * only two that set it.
   */
  @AnnotationPresentation(description = "Property type.",
      name = "Property Type", isEditable = true, defaultValue = "S2S_other",
      attributeTag = PRI_TAG, displayIndex = 1012,
      boundEnumList = S2sPropertyType.class)
  @Override
  public S2sPropertyType getPropertyType() {
    return propertyType;
  }

  /**
   * The defaultValue text here is written by hand and is not derived from the
   * S2sRevenueClass.UNKNOWN constant the code uses as its default.
   */
  @AnnotationPresentation(description = "Revenue classification.",
      initialTableColumn = false, name = "Revenue Class", isEditable = true,
      defaultValue = "S2s_unknown", attributeTag = PRI_TAG, displayIndex = 1023,
      boundEnumList = S2sRevenueClass.class)
  @Override
  public S2sRevenueClass getRevenueClass() {
    return revenueClass;
  }

  @AnnotationPresentation(description = "Floor location format for signs",
      initialTableColumn = false, name = "Sign Loc Format", isEditable = true,
      defaultValue = "%Z-%S-%P", attributeTag = PRI_TAG, displayIndex = 1011)
  @Override
  public S2sLocFormat getSignLocFormat() {
    return signLocFormat;
  }

  /**
   * Size is returned without its unit; pair it with getSizeUom to interpret it.
   */
  @AnnotationPresentation(description = "Total size of the property.",
      initialTableColumn = false, name = "Size", isEditable = true,
      defaultValue = "0", attributeTag = PRI_TAG, displayIndex = 1020)
  @Override
  public S2sQuantity getSize() {
    return size;
  }

  @AnnotationPresentation(description = "Unit of measure for the property size.",
      initialTableColumn = false, name = "Size UOM", isEditable = true,
      defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1021)
  @Override
  public S2sUomCode getSizeUom() {
    return sizeUom;
  }

  @AnnotationPresentation(description = "Time of day that the property "
      + "typically starts operations.", initialTableColumn = false,
      name = "Starting Time", isEditable = true, defaultValue = "00:00:00",
      attributeTag = PRI_TAG, displayIndex = 1018)
  @Override
  public S2sTime getStartingTime() {
    return startingTime;
  }

  @AnnotationPresentation(description = "Link to files containing system "
      + "access", initialTableColumn = false, name = "System Access Link",
      isEditable = true, defaultValue = "", attributeTag = PRI_TAG,
      displayIndex = 1043)
  @Override
  public S2sWebSite getSystemAccessLink() {
    return systemAccessLink;
  }

  @AnnotationPresentation(description = "Floor location format for gaming "
      + "tables", initialTableColumn = false, name = "Table Loc Format",
      isEditable = true, defaultValue = "%Z-%S-%P", attributeTag = PRI_TAG,
      displayIndex = 1010)
  @Override
  public S2sLocFormat getTableLocFormat() {
    return tableLocFormat;
  }

  @AnnotationPresentation(description = "Time zone for the property.",
      initialTableColumn = false, name = "Time Zone", isEditable = true,
      defaultValue = "Z", attributeTag = PRI_TAG, displayIndex = 1005)
  @Override
  public S2sTimeZone getTimeZone() {
    return timeZone;
  }

  @AnnotationPresentation(description = "URI of the website for the property.",
      initialTableColumn = false, name = "Web Site", isEditable = true,
      defaultValue = "", attributeTag = PRI_TAG, displayIndex = 1037)
  @Override
  public S2sWebSite getWebSite() {
    return webSite;
  }

  /**
   * The annotation gives the boolean default as the text false, matching the false literal used by
   * the element reader, attachAttributes and the Builder.
   */
  @AnnotationPresentation(description =
      "Indicates whether foreign exchange is supported",
      initialTableColumn = false, name = "Foreign Support", isEditable = true,
      defaultValue = "false", attributeTag = PRI_TAG, displayIndex = 1002)
  @Override
  public boolean isForeignSupport() {
    return foreignSupport;
  }

  @AnnotationPresentation(description =
      "Indicates whether the property identifier is active (valid).",
      name = "Property Active", isEditable = true, defaultValue = "true",
      attributeTag = PRI_TAG, displayIndex = 1044)
  @Override
  public boolean isPropertyActive() {
    return propertyActive;
  }

  /**
   * Setters assign the argument as given, with no null or range checks. Whatever is stored is what
   * attachAttributes later passes to S2sDomUtils.addAttribute.
   */
  public void setAccountingId(final S2sAccountingId newAccountingId) {
    this.accountingId = newAccountingId;
  }

  public void setBrandId(final S2sBrandId newBrandId) {
    this.brandId = newBrandId;
  }

  public void setBrandName(final S2sDescription newBrandName) {
    this.brandName = newBrandName;
  }

  public void setBrandOperator(final S2sDescription newBrandOperator) {
    this.brandOperator = newBrandOperator;
  }

  public void setBuildingLink(final S2sWebSite newBuildingLink) {
    this.buildingLink = newBuildingLink;
  }

  public void setCageLocFormat(final S2sLocFormat newCageLocFormat) {
    this.cageLocFormat = newCageLocFormat;
  }

  /**
   * Null is stored without complaint here, and it is also this field's default everywhere a
   * default is supplied.
   */
  public void setClosingDate(final S2sDate newClosingDate) {
    this.closingDate = newClosingDate;
  }

  public void setCurrencyCode(final S2sCurrencyCode newCurrencyCode) {
    this.currencyCode = newCurrencyCode;
  }

  public void setEgmLocFormat(final S2sLocFormat newEgmLocFormat) {
    this.egmLocFormat = newEgmLocFormat;
  }

  public void setEndingTime(final S2sTime newEndingTime) {
    this.endingTime = newEndingTime;
  }

  /**
   * End of day can be changed independently of the starting and ending times, and no check links
   * them.
   */
  public void setEndOfDay(final S2sTime newEndOfDay) {
    this.endOfDay = newEndOfDay;
  }

  public void setFloorLink(final S2sWebSite newFloorLink) {
    this.floorLink = newFloorLink;
  }

  public void setForeignSupport(final boolean newForeignSupport) {
    this.foreignSupport = newForeignSupport;
  }

  public void setGovernmentLink(final S2sWebSite newGovernmentLink) {
    this.governmentLink = newGovernmentLink;
  }

  public void setGpsLatitude(final S2sDecimalDegree newGpsLatitude) {
    this.gpsLatitude = newGpsLatitude;
  }

  public void setGpsLongitude(final S2sDecimalDegree newGpsLongitude) {
    this.gpsLongitude = newGpsLongitude;
  }

  public void setIpSchemaLink(final S2sWebSite newIpSchemaLink) {
    this.ipSchemaLink = newIpSchemaLink;
  }

  public void setKioskLocFormat(final S2sLocFormat newKioskLocFormat) {
    this.kioskLocFormat = newKioskLocFormat;
  }

  public void setLocaleCode(final S2sLocaleCode newLocaleCode) {
    this.localeCode = newLocaleCode;
  }

  public void setLogCityMktId(final S2sCityMktId newLogCityMktId) {
    this.logCityMktId = newLogCityMktId;
  }

  public void setLogCountryMktId(final S2sCountryMktId newLogCountryMktId) {
    this.logCountryMktId = newLogCountryMktId;
  }

  public void setLogDistrictMktId(final S2sDistrictMktId newLogDistrictMktId) {
    this.logDistrictMktId = newLogDistrictMktId;
  }

  public void setLogStateProvMktId(final S2sStateProvMktId newLogStateProvMktId) {
    this.logStateProvMktId = newLogStateProvMktId;
  }

  public void setLogWorldMktId(final S2sWorldMktId newLogWorldMktId) {
    this.logWorldMktId = newLogWorldMktId;
  }

  public void setOccupancy(final S2sQuantity newOccupancy) {
    this.occupancy = newOccupancy;
  }

  public void setOpeningDate(final S2sDate newOpeningDate) {
    this.openingDate = newOpeningDate;
  }

  public void setPhotoLink(final S2sWebSite newPhotoLink) {
    this.photoLink = newPhotoLink;
  }

  public void setPhysCityMktId(final S2sCityMktId newPhysCityMktId) {
    this.physCityMktId = newPhysCityMktId;
  }

  public void setPhysCountryMktId(final S2sCountryMktId newPhysCountryMktId) {
    this.physCountryMktId = newPhysCountryMktId;
  }

  public void setPhysDistrictMktId(final S2sDistrictMktId newPhysDistrictMktId) {
    this.physDistrictMktId = newPhysDistrictMktId;
  }

  public void setPhysStateProvMktId(final S2sStateProvMktId newPhysStateProvMktId) {
    this.physStateProvMktId = newPhysStateProvMktId;
  }

  public void setPhysWorldMktId(final S2sWorldMktId newPhysWorldMktId) {
    this.physWorldMktId = newPhysWorldMktId;
  }

  /**
   * With setForeignSupport, one of only two setters that take a primitive, so neither of these two
   * fields can ever be set to null.
   */
  public void setPropertyActive(final boolean newPropertyActive) {
    this.propertyActive = newPropertyActive;
  }

  /**
   * Takes the enum type directly, so only S2sPropertyType values or null can be stored.
   */
  public void setPropertyType(final S2sPropertyType newPropertyType) {
    this.propertyType = newPropertyType;
  }

  public void setRevenueClass(final S2sRevenueClass newRevenueClass) {
    this.revenueClass = newRevenueClass;
  }

  public void setSignLocFormat(final S2sLocFormat newSignLocFormat) {
    this.signLocFormat = newSignLocFormat;
  }

  /**
   * Size and its unit are set separately, so changing one leaves the other as it was.
   */
  public void setSize(final S2sQuantity newSize) {
    this.size = newSize;
  }

  public void setSizeUom(final S2sUomCode newSizeUom) {
    this.sizeUom = newSizeUom;
  }

  public void setStartingTime(final S2sTime newStartingTime) {
    this.startingTime = newStartingTime;
  }

  public void setSystemAccessLink(final S2sWebSite newSystemAccessLink) {
    this.systemAccessLink = newSystemAccessLink;
  }

  public void setTableLocFormat(final S2sLocFormat newTableLocFormat) {
    this.tableLocFormat = newTableLocFormat;
  }

  public void setTimeZone(final S2sTimeZone newTimeZone) {
    this.timeZone = newTimeZone;
  }

  public void setWebSite(final S2sWebSite newWebSite) {
    this.webSite = newWebSite;
  }

  /**
   * Collects values before a profile is created. It starts with a name and a default for every
   * other field, chained calls replace any of them, and build creates a new profile from whatever
   * is set at that moment. The Builder is not reset by build, so one Builder can produce several
   * profiles that differ only in the fields changed between calls.
   */
  public static class Builder {
    private S2sAccountingId accountingId;
    private S2sBrandId brandId;
    private S2sDescription brandName;
    private S2sDescription brandOperator;
    private S2sWebSite buildingLink;
    private S2sLocFormat cageLocFormat;
    private S2sDate closingDate;
    private S2sCurrencyCode currencyCode;
    private S2sLocFormat egmLocFormat;
    private S2sTime endingTime;
    private S2sTime endOfDay;
    private S2sWebSite floorLink;
    private boolean foreignSupport;
    private S2sWebSite governmentLink;
    private S2sDecimalDegree gpsLatitude;
    private S2sDecimalDegree gpsLongitude;
    private S2sWebSite ipSchemaLink;
    private S2sLocFormat kioskLocFormat;
    private S2sLocaleCode localeCode;
    private S2sCityMktId logCityMktId;
    private S2sCountryMktId logCountryMktId;
    private S2sDistrictMktId logDistrictMktId;
    private S2sStateProvMktId logStateProvMktId;
    private S2sWorldMktId logWorldMktId;
    private S2sQuantity occupancy;
    private S2sDate openingDate;
    private S2sWebSite photoLink;
    private S2sCityMktId physCityMktId;
    private S2sCountryMktId physCountryMktId;
    private S2sDistrictMktId physDistrictMktId;
    private S2sStateProvMktId physStateProvMktId;
    private S2sWorldMktId physWorldMktId;
    private boolean propertyActive;
    /**
     * Final, like the outer field, and set only by the constructor; no chained method exists for
     * it.
     */
    private final S2sDescription propertyName;
    private S2sPropertyType propertyType;
    private S2sRevenueClass revenueClass;
    private S2sLocFormat signLocFormat;
    private S2sQuantity size;
    private S2sUomCode sizeUom;
    private S2sTime startingTime;
    private S2sWebSite systemAccessLink;
    private S2sLocFormat tableLocFormat;
    private S2sTimeZone timeZone;
    private S2sWebSite webSite;

    /**
     * Takes the name and fills every other field with the same default the element reader and
     * attachAttributes use. The name is stored as passed, with no null check.
     */
    public Builder(final S2sDescription newPropertyName) {
      this.propertyName = newPropertyName;
      this.foreignSupport = false;
      // Only the currency and locale defaults are built with getInstance from the outer constants;
      // the other object defaults are DEFAULT constants, enum values, fresh pattern objects or
      // null.
      this.currencyCode = S2sCurrencyCode.getInstance(XXX);
      this.localeCode = S2sLocaleCode.getInstance(EN_US);
      // Most defaults are shared static constants, so every Builder-made profile that keeps a
      // default refers to the same object as every other such profile.
      this.timeZone = S2sTimeZone.DEFAULT;
      this.endOfDay = S2sTime.DEFAULT;
      this.egmLocFormat = S2sLocFormat.getInstance("%Z-%S-%P");
      this.kioskLocFormat = S2sLocFormat.getInstance("%Z-%S-%P");
      this.cageLocFormat = S2sLocFormat.getInstance("%Z-%S-%P");
      this.tableLocFormat = S2sLocFormat.getInstance("%Z-%S-%P");
      this.signLocFormat = S2sLocFormat.getInstance("%Z-%S-%P");
      this.propertyType = S2sPropertyType.OTHER;
      this.brandId = S2sBrandId.DEFAULT;
      this.brandName = S2sDescription.DEFAULT;
      this.brandOperator = S2sDescription.DEFAULT;
      // Both dates start as null rather than as a DEFAULT constant, and build leaves them null
      // unless openingDate or closingDate is called.
      this.openingDate = null;
      this.closingDate = null;
      this.startingTime = S2sTime.DEFAULT;
      this.endingTime = S2sTime.DEFAULT;
      this.size = S2sQuantity.DEFAULT;
      this.sizeUom = S2sUomCode.DEFAULT;
      this.occupancy = S2sQuantity.DEFAULT;
      this.revenueClass = S2sRevenueClass.UNKNOWN;
      this.gpsLatitude = S2sDecimalDegree.DEFAULT;
      this.gpsLongitude = S2sDecimalDegree.DEFAULT;
      // Both market hierarchies start from the same five DEFAULT values.
      this.physWorldMktId = S2sWorldMktId.DEFAULT;
      this.physCountryMktId = S2sCountryMktId.DEFAULT;
      this.physStateProvMktId = S2sStateProvMktId.DEFAULT;
      this.physCityMktId = S2sCityMktId.DEFAULT;
      this.physDistrictMktId = S2sDistrictMktId.DEFAULT;
      this.logWorldMktId = S2sWorldMktId.DEFAULT;
      this.logCountryMktId = S2sCountryMktId.DEFAULT;
      this.logStateProvMktId = S2sStateProvMktId.DEFAULT;
      this.logCityMktId = S2sCityMktId.DEFAULT;
      this.logDistrictMktId = S2sDistrictMktId.DEFAULT;
      this.accountingId = S2sAccountingId.DEFAULT;
      this.webSite = S2sWebSite.DEFAULT;
      this.photoLink = S2sWebSite.DEFAULT;
      this.buildingLink = S2sWebSite.DEFAULT;
      this.floorLink = S2sWebSite.DEFAULT;
      this.governmentLink = S2sWebSite.DEFAULT;
      this.ipSchemaLink = S2sWebSite.DEFAULT;
      this.systemAccessLink = S2sWebSite.DEFAULT;
      // Starts as true, so a profile built without calling propertyActive counts as active, while
      // foreignSupport above starts as false.
      this.propertyActive = true;
    }

    /**
     * Each chained method replaces one field and returns this Builder for the next call. Calling
     * one twice keeps the last value, and a null argument is stored as null.
     */
    public Builder accountingId(final S2sAccountingId newAccountingId) {
      this.accountingId = newAccountingId;
      return this;
    }

    public Builder brandId(final S2sBrandId newBrandId) {
      this.brandId = newBrandId;
      return this;
    }

    public Builder brandName(final S2sDescription newBrandName) {
      this.brandName = newBrandName;
      return this;
    }

    public Builder brandOperator(final S2sDescription newBrandOperator) {
      this.brandOperator = newBrandOperator;
      return this;
    }

    /**
     * Creates a new profile on every call through the package-private constructor. Because the
     * Builder is not reset, two calls with no changes in between give profiles holding identical
     * field references.
     */
    public PropertyProfileImpl build() {
      return new PropertyProfileImpl(this);
    }

    public Builder buildingLink(final S2sWebSite newBuildingLink) {
      this.buildingLink = newBuildingLink;
      return this;
    }

    public Builder cageLocFormat(final S2sLocFormat newCageLocFormat) {
      this.cageLocFormat = newCageLocFormat;
      return this;
    }

    /**
     * Passing null puts this field back to its starting value, since the Builder begins with null
     * for both closingDate and openingDate.
     */
    public Builder closingDate(final S2sDate newClosingDate) {
      this.closingDate = newClosingDate;
      return this;
    }

    public Builder currencyCode(final S2sCurrencyCode newCurrencyCode) {
      this.currencyCode = newCurrencyCode;
      return this;
    }

    public Builder egmLocFormat(final S2sLocFormat newEgmLocFormat) {
      this.egmLocFormat = newEgmLocFormat;
      return this;
    }

    public Builder endingTime(final S2sTime newEndingTime) {
      this.endingTime = newEndingTime;
      return this;
    }

    public Builder endOfDay(final S2sTime newEndOfDay) {
      this.endOfDay = newEndOfDay;
      return this;
    }

    public Builder floorLink(final S2sWebSite newFloorLink) {
      this.floorLink = newFloorLink;
      return this;
    }

    public Builder foreignSupport(final boolean newForeignSupport) {
      this.foreignSupport = newForeignSupport;
      return this;
    }

    public Builder governmentLink(final S2sWebSite newGovernmentLink) {
      this.governmentLink = newGovernmentLink;
      return this;
    }

    public Builder gpsLatitude(final S2sDecimalDegree newGpsLatitude) {
      this.gpsLatitude = newGpsLatitude;
      return this;
    }

    public Builder gpsLongitude(final S2sDecimalDegree newGpsLongitude) {
      this.gpsLongitude = newGpsLongitude;
      return this;
    }

    public Builder ipSchemaLink(final S2sWebSite newIpSchemaLink) {
      this.ipSchemaLink = newIpSchemaLink;
      return this;
    }

    public Builder kioskLocFormat(final S2sLocFormat newKioskLocFormat) {
      this.kioskLocFormat = newKioskLocFormat;
      return this;
    }

    public Builder localeCode(final S2sLocaleCode newLocaleCode) {
      this.localeCode = newLocaleCode;
      return this;
    }

    public Builder logCityMktId(final S2sCityMktId newLogCityMktId) {
      this.logCityMktId = newLogCityMktId;
      return this;
    }

    public Builder logCountryMktId(final S2sCountryMktId newLogCountryMktId) {
      this.logCountryMktId = newLogCountryMktId;
      return this;
    }

    public Builder logDistrictMktId(final S2sDistrictMktId newLogDistrictMktId) {
      this.logDistrictMktId = newLogDistrictMktId;
      return this;
    }

    public Builder logStateProvMktId(final S2sStateProvMktId newLogStateProvMktId) {
      this.logStateProvMktId = newLogStateProvMktId;
      return this;
    }

    public Builder logWorldMktId(final S2sWorldMktId newLogWorldMktId) {
      this.logWorldMktId = newLogWorldMktId;
      return this;
    }

    public Builder occupancy(final S2sQuantity newOccupancy) {
      this.occupancy = newOccupancy;
      return this;
    }

    public Builder openingDate(final S2sDate newOpeningDate) {
      this.openingDate = newOpeningDate;
      return this;
    }

    public Builder photoLink(final S2sWebSite newPhotoLink) {
      this.photoLink = newPhotoLink;
      return this;
    }

    public Builder physCityMktId(final S2sCityMktId newPhysCityMktId) {
      this.physCityMktId = newPhysCityMktId;
      return this;
    }

    public Builder physCountryMktId(final S2sCountryMktId newPhysCountryMktId) {
      this.physCountryMktId = newPhysCountryMktId;
      return this;
    }

    public Builder physDistrictMktId(final S2sDistrictMktId newPhysDistrictMktId) {
      this.physDistrictMktId = newPhysDistrictMktId;
      return this;
    }

    public Builder physStateProvMktId(final S2sStateProvMktId newPhysStateProvMktId) {
      this.physStateProvMktId = newPhysStateProvMktId;
      return this;
    }

    public Builder physWorldMktId(final S2sWorldMktId newPhysWorldMktId) {
      this.physWorldMktId = newPhysWorldMktId;
      return this;
    }

    public Builder propertyActive(final boolean newPropertyActive) {
      this.propertyActive = newPropertyActive;
      return this;
    }

    /**
     * Accepts the enum value directly, whereas the CommandParams constructor converts text through
     * S2sPropertyType.getInstance.
     */
    public Builder propertyType(final S2sPropertyType newPropertyType) {
      this.propertyType = newPropertyType;
      return this;
    }

    public Builder revenueClass(final S2sRevenueClass newRevenueClass) {
      this.revenueClass = newRevenueClass;
      return this;
    }

    public Builder signLocFormat(final S2sLocFormat newSignLocFormat) {
      this.signLocFormat = newSignLocFormat;
      return this;
    }

    public Builder size(final S2sQuantity newSize) {
      this.size = newSize;
      return this;
    }

    public Builder sizeUom(final S2sUomCode newSizeUom) {
      this.sizeUom = newSizeUom;
      return this;
    }

    public Builder startingTime(final S2sTime newStartingTime) {
      this.startingTime = newStartingTime;
      return this;
    }

    public Builder systemAccessLink(final S2sWebSite newSystemAccessLink) {
      this.systemAccessLink = newSystemAccessLink;
      return this;
    }

    public Builder tableLocFormat(final S2sLocFormat newTableLocFormat) {
      this.tableLocFormat = newTableLocFormat;
      return this;
    }

    public Builder timeZone(final S2sTimeZone newTimeZone) {
      this.timeZone = newTimeZone;
      return this;
    }

    public Builder webSite(final S2sWebSite newWebSite) {
      this.webSite = newWebSite;
      return this;
    }

    /**
     * Package-private readers for the PropertyProfileImpl(Builder) constructor. Package visibility
     * keeps them out of the API that callers outside this package can use.
     */
    S2sAccountingId getAccountingId() {
      return accountingId;
    }

    S2sBrandId getBrandId() {
      return brandId;
    }

    S2sDescription getBrandName() {
      return brandName;
    }

    S2sDescription getBrandOperator() {
      return brandOperator;
    }

    S2sWebSite getBuildingLink() {
      return buildingLink;
    }

    S2sLocFormat getCageLocFormat() {
      return cageLocFormat;
    }

    S2sDate getClosingDate() {
      return closingDate;
    }

    S2sCurrencyCode getCurrencyCode() {
      return currencyCode;
    }

    S2sLocFormat getEgmLocFormat() {
      return egmLocFormat;
    }

    S2sTime getEndingTime() {
      return endingTime;
    }

    S2sTime getEndOfDay() {
      return endOfDay;
    }

    S2sWebSite getFloorLink() {
      return floorLink;
    }

    S2sWebSite getGovernmentLink() {
      return governmentLink;
    }

    S2sDecimalDegree getGpsLatitude() {
      return gpsLatitude;
    }

    S2sDecimalDegree getGpsLongitude() {
      return gpsLongitude;
    }

    S2sWebSite getIpSchemaLink() {
      return ipSchemaLink;
    }

    S2sLocFormat getKioskLocFormat() {
      return kioskLocFormat;
    }

    S2sLocaleCode getLocaleCode() {
      return localeCode;
    }

    S2sCityMktId getLogCityMktId() {
      return logCityMktId;
    }

    S2sCountryMktId getLogCountryMktId() {
      return logCountryMktId;
    }

    S2sDistrictMktId getLogDistrictMktId() {
      return logDistrictMktId;
    }

    S2sStateProvMktId getLogStateProvMktId() {
      return logStateProvMktId;
    }

    S2sWorldMktId getLogWorldMktId() {
      return logWorldMktId;
    }

    S2sQuantity getOccupancy() {
      return occupancy;
    }

    /**
     * May return null when openingDate was never called, and the PropertyProfileImpl(Builder)
     * constructor copies that null as it is.
     */
    S2sDate getOpeningDate() {
      return openingDate;
    }

    S2sWebSite getPhotoLink() {
      return photoLink;
    }

    S2sCityMktId getPhysCityMktId() {
      return physCityMktId;
    }

    S2sCountryMktId getPhysCountryMktId() {
      return physCountryMktId;
    }

    S2sDistrictMktId getPhysDistrictMktId() {
      return physDistrictMktId;
    }

    S2sStateProvMktId getPhysStateProvMktId() {
      return physStateProvMktId;
    }

    S2sWorldMktId getPhysWorldMktId() {
      return physWorldMktId;
    }

    /**
     * Returns the name fixed by the Builder constructor, the one value no chained call can change.
     */
    S2sDescription getPropertyName() {
      return propertyName;
    }

    S2sPropertyType getPropertyType() {
      return propertyType;
    }

    S2sRevenueClass getRevenueClass() {
      return revenueClass;
    }

    S2sLocFormat getSignLocFormat() {
      return signLocFormat;
    }

    S2sQuantity getSize() {
      return size;
    }

    S2sUomCode getSizeUom() {
      return sizeUom;
    }

    S2sTime getStartingTime() {
      return startingTime;
    }

    S2sWebSite getSystemAccessLink() {
      return systemAccessLink;
    }

    S2sLocFormat getTableLocFormat() {
      return tableLocFormat;
    }

    S2sTimeZone getTimeZone() {
      return timeZone;
    }

    S2sWebSite getWebSite() {
      return webSite;
    }

    /**
     * The two boolean readers use the is prefix, matching isForeignSupport and isPropertyActive on
     * PropertyProfile.
     */
    boolean isForeignSupport() {
      return foreignSupport;
    }

    boolean isPropertyActive() {
      return propertyActive;
    }
  }
}
