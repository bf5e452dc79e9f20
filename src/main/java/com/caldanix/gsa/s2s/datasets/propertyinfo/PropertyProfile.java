/*
 * Declares a read-only view of a property profile record. It covers name, currency, locale, time
 * zone and end of day; location formats for five device kinds; property type and brand details;
 * opening and closing dates and times; size, occupancy and revenue class; GPS coordinates; two
 * market hierarchies; an accounting identifier; a set of links; and active and foreign-support
 * flags. It declares only getters and extends no other interface, so nothing here sets values or
 * defines an ordering.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sAccountingId;
import com.caldanix.gsa.s2s.core.types.S2sBrandId;
import com.caldanix.gsa.s2s.core.types.S2sCityMktId;
import com.caldanix.gsa.s2s.core.types.S2sCountryMktId;
import com.caldanix.gsa.s2s.core.types.S2sCurrencyCode;
import com.caldanix.gsa.s2s.core.types.S2sDate;
import com.caldanix.gsa.s2s.core.types.S2sDecimalDegree;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.S2sDistrictMktId;
import com.caldanix.gsa.s2s.core.types.S2sLocFormat;
import com.caldanix.gsa.s2s.core.types.S2sLocaleCode;
import com.caldanix.gsa.s2s.core.types.S2sQuantity;
import com.caldanix.gsa.s2s.core.types.S2sStateProvMktId;
import com.caldanix.gsa.s2s.core.types.S2sTime;
import com.caldanix.gsa.s2s.core.types.S2sTimeZone;
import com.caldanix.gsa.s2s.core.types.S2sUomCode;
import com.caldanix.gsa.s2s.core.types.S2sWebSite;
import com.caldanix.gsa.s2s.core.types.S2sWorldMktId;
import com.caldanix.gsa.s2s.core.types.enums.S2sPropertyType;
import com.caldanix.gsa.s2s.core.types.enums.S2sRevenueClass;

/**
 * Logical representation of the properties dataset.
 */
public interface PropertyProfile {
    S2sDescription getPropertyName();

    boolean isForeignSupport();

    S2sCurrencyCode getCurrencyCode();

    S2sLocaleCode getLocaleCode();

    S2sTimeZone getTimeZone();

    S2sTime getEndOfDay();

    /**
     * Five location-format getters, one each for EGM, kiosk, cage, table and sign, all return the
     * same S2sLocFormat type.
     */
    S2sLocFormat getEgmLocFormat();

    S2sLocFormat getKioskLocFormat();

    S2sLocFormat getCageLocFormat();

    S2sLocFormat getTableLocFormat();

    S2sLocFormat getSignLocFormat();

    S2sPropertyType getPropertyType();

    S2sBrandId getBrandId();

    S2sDescription getBrandName();

    S2sDescription getBrandOperator();

    S2sDate getOpeningDate();

    S2sDate getClosingDate();

    S2sTime getStartingTime();

    S2sTime getEndingTime();

    S2sQuantity getSize();

    S2sUomCode getSizeUom();

    S2sQuantity getOccupancy();

    S2sRevenueClass getRevenueClass();

    S2sDecimalDegree getGpsLatitude();

    S2sDecimalDegree getGpsLongitude();

    /**
     * The physical market hierarchy runs from world down to district over five getters; the
     * logical set that follows repeats the same five identifier types.
     */
    S2sWorldMktId getPhysWorldMktId();

    S2sCountryMktId getPhysCountryMktId();

    S2sStateProvMktId getPhysStateProvMktId();

    S2sCityMktId getPhysCityMktId();

    S2sDistrictMktId getPhysDistrictMktId();

    S2sWorldMktId getLogWorldMktId();

    S2sCountryMktId getLogCountryMktId();

    S2sStateProvMktId getLogStateProvMktId();

    S2sCityMktId getLogCityMktId();

    S2sDistrictMktId getLogDistrictMktId();

    S2sAccountingId getAccountingId();

    /**
     * Seven link getters, from the web site through the system access link, all return S2sWebSite.
     */
    S2sWebSite getWebSite();

    S2sWebSite getPhotoLink();

    S2sWebSite getBuildingLink();

    S2sWebSite getFloorLink();

    S2sWebSite getGovernmentLink();

    S2sWebSite getIpSchemaLink();

    S2sWebSite getSystemAccessLink();

    boolean isPropertyActive();
}
