/*
 * Converts typed values to and from namespace-qualified attributes and text on W3C DOM elements,
 * using an S2sSchemaVersion to map short tags to namespaces. Most writes go from an addAttribute
 * overload to an attachAttribute overload and then to setAttribute. The addAttribute overloads
 * that take a default skip the value unless isNice() is true or the value differs from that
 * default. attachAttribute drops nulls, and setAttribute skips tags the version does not define
 * before it sets the attribute under a prefix:name string from qualifyName. Reads go through
 * getAttribute overloads, which return the caller's default unless the tag exists and
 * fetchAttribute finds the attribute; otherwise they build the result from its text, mostly with
 * the type's getInstance. Two static maps are shared by every call: a fixed table of boolean
 * spellings, and a per-prefix cache of qualified names that only the synchronized qualifyName
 * touches.
 */
package com.caldanix.gsa.s2s.core.types;

import com.caldanix.gsa.s2s.core.types.clientupdate.S2sCommandName;
import com.caldanix.gsa.s2s.core.types.clientupdate.S2sElementName;
import com.caldanix.gsa.s2s.core.types.clientupdate.S2sMillisecond;
import com.caldanix.gsa.s2s.core.types.clientupdate.S2sSubId;
import com.caldanix.gsa.s2s.core.types.clientupdate.enums.S2sSubDelivery;
import com.caldanix.gsa.s2s.core.types.enums.S2sAccountType;
import com.caldanix.gsa.s2s.core.types.enums.S2sAwardBasis;
import com.caldanix.gsa.s2s.core.types.enums.S2sCabinetStyle;
import com.caldanix.gsa.s2s.core.types.enums.S2sCapabilityType;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelType;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;
import com.caldanix.gsa.s2s.core.types.enums.S2sCliTransAction;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientTypeOldSchool;
import com.caldanix.gsa.s2s.core.types.enums.S2sCompItemType;
import com.caldanix.gsa.s2s.core.types.enums.S2sCompLocType;
import com.caldanix.gsa.s2s.core.types.enums.S2sCreditType;
import com.caldanix.gsa.s2s.core.types.enums.S2sGameType;
import com.caldanix.gsa.s2s.core.types.enums.S2sLocationType;
import com.caldanix.gsa.s2s.core.types.enums.S2sPriTransAction;
import com.caldanix.gsa.s2s.core.types.enums.S2sProgramType;
import com.caldanix.gsa.s2s.core.types.enums.S2sPropertyAddressType;
import com.caldanix.gsa.s2s.core.types.enums.S2sPropertyType;
import com.caldanix.gsa.s2s.core.types.enums.S2sRevenueClass;
import com.caldanix.gsa.s2s.core.types.enums.S2sSessionType;
import com.caldanix.gsa.s2s.core.types.enums.S2sSystemType;
import com.caldanix.gsa.s2s.core.types.enums.S2sZoneType;

import java.util.Calendar;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.core.types.BigDecimalType;
import uber.prime.types.LongType;
import uber.prime.types.StringType;
import uber.prime.types.UberStringBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.XPathUtils;

/**
 * A collection of useful methods for dealing with types that are stored as attributes of a {@link Document}.
 */
public final class S2sDomUtils {
    /**
     * Holds the only spellings the boolean getAttribute accepts. The lookup is exact and
     * case-sensitive after trimming, so "TRUE", "yes" or "on" miss and the caller's default comes
     * back instead of an error. The static block below fills the table once, and afterwards it is
     * only read.
     */
    private static final Map<String, Boolean> BOOLEAN_MAP = CollectionUtil.newMap("booleanMap", String.class);
    /**
     * Two-level cache used only by qualifyName. The outer key is a namespace prefix, and each
     * inner map goes from a local name to the "prefix:name" string built for it. Entries are only
     * ever added, never removed, so the cache grows with the number of distinct prefix and name
     * pairs written.
     */
    private static final Map<String, Map<String, String>> PREFIX_MAP = CollectionUtil.newMap("prefixMap", String.class);

    static {
        // Numeric and word forms map to the same values, so "1" and "true" read back the same. The
        // boolean addAttribute overloads write only the word form, through Boolean.toString.
        BOOLEAN_MAP.put("1", true);
        BOOLEAN_MAP.put("0", false);
        BOOLEAN_MAP.put("true", true);
        BOOLEAN_MAP.put("false", false);
    }

    /**
     * No default test here. value must be non-null, because its toString runs before
     * attachAttribute's null guard can act.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final BigDecimalType value) {
        attachAttribute(schemaVersion, tag, element, name, value.toString());
    }

    /**
     * Default-aware form of the BigDecimalType writer: when isNice() is true the value goes on to
     * attachAttribute; otherwise it is left off when it is defaultValue.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final BigDecimalType value,
            final BigDecimalType defaultValue) {
        // isNice() short-circuits the test, so a nice schema version passes the default value
        // through as well. The default test only suppresses output for versions that are not nice.
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, value.toString());
        }
    }

    /**
     * Writes "true" or "false" and never "1" or "0", though the boolean reader accepts all four. A
     * primitive cannot be null, so only an unknown tag stops the write.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final boolean value) {
        attachAttribute(schemaVersion, tag, element, name, Boolean.toString(value));
    }

    /**
     * Example: value false with defaultValue false under a version that is not nice writes
     * nothing, and a reader given the same false default gets false back. Value true writes
     * "true".
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final boolean value,
            final boolean defaultValue) {
        // Primitive != compares the truth values themselves, so equal booleans always count as the
        // default.
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, Boolean.toString(value));
        }
    }

    /**
     * The Calendar is formatted later by attachAttribute through DateUtil.formatXML; a null
     * Calendar adds nothing to the element.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final Calendar value) {
        attachAttribute(schemaVersion, tag, element, name, value);
    }

    /**
     * Because the value is a primitive it always reaches setAttribute, which still writes nothing
     * when the tag's namespace is missing from the schema version.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final long value) {
        attachAttribute(schemaVersion, tag, element, name, value);
    }

    /**
     * Example: value 0 with defaultValue 0 under a version that is not nice writes no attribute,
     * while value 7 writes "7". The comparison is numeric, so equal longs always count as the
     * default.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final long value,
            final long defaultValue) {
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, value);
        }
    }

    /**
     * value must be non-null, because its toString is taken before attachAttribute's null check
     * runs.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final LongType value) {
        attachAttribute(schemaVersion, tag, element, name, value.toString());
    }

    /**
     * Default-aware LongType writer.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final LongType value,
            final LongType defaultValue) {
        // Uses equals here, so an equal LongType counts as the default even when it is a different
        // object. value must be non-null, since equals and toString are both called on it.
        if (schemaVersion.isNice() || !value.equals(defaultValue)) {
            attachAttribute(schemaVersion, tag, element, name, value.toString());
        }
    }

    /**
     * Writes the facet string of the value rather than its toString. The matching getAttribute
     * passes the stored text to S2sAccountType.getInstance. value must be non-null, because
     * getFacet is called on it.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sAccountType value) {
        attachAttribute(schemaVersion, tag, element, name, value.getFacet());
    }

    /**
     * Default-aware S2sAccountType writer.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sAccountType value,
            final S2sAccountType defaultValue) {
        // Identity comparison: when isNice() is false the attribute is left off only when value is
        // the same object passed as defaultValue.
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, value.getFacet());
        }
    }

    /**
     * Writes the S2sAwardBasis facet unconditionally, apart from the null and tag checks further
     * down. value itself must be non-null.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sAwardBasis value) {
        attachAttribute(schemaVersion, tag, element, name, value.getFacet());
    }

    /**
     * Default-aware S2sAwardBasis writer.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sAwardBasis value,
            final S2sAwardBasis defaultValue) {
        // Example: the same constant passed as value and defaultValue, with isNice() false, adds
        // no attribute; a different constant adds its facet.
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, value.getFacet());
        }
    }

    /**
     * Takes its text from toString() and calls setAttribute directly, so no null guard applies.
     * propertyId must be non-null, and an unknown tag still leads to no write.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element classElement,
            final String name,
            final S2sCabinetStyle propertyId) {
        setAttribute(schemaVersion, tag, classElement, name, propertyId.toString());
    }

    /**
     * Takes its text from getFacet() rather than from toString().
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sCabinetStyle value,
            final S2sCabinetStyle defaultValue) {
        // The default test is identity, matching the other default-aware overloads for these value
        // types.
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, value.getFacet());
        }
    }

    /**
     * S2sCapabilityType writer with no default test; value must be non-null for getFacet.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sCapabilityType value) {
        attachAttribute(schemaVersion, tag, element, name, value.getFacet());
    }

    /**
     * Default-aware S2sCapabilityType writer.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sCapabilityType value,
            final S2sCapabilityType defaultValue) {
        // Omitted only when isNice() is false and value is defaultValue. The matching reader then
        // returns whatever default its caller supplies, so writer and reader must agree on the
        // default for the value to round-trip.
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, value.getFacet());
        }
    }

    /**
     * S2sClientType writer with no default test; the facet text is what S2sClientType.getInstance
     * later receives.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sClientType value) {
        attachAttribute(schemaVersion, tag, element, name, value.getFacet());
    }

    /**
     * Default-aware S2sClientType writer.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sClientType value,
            final S2sClientType defaultValue) {
        // When isNice() is true the facet is always passed on, even when it equals the default.
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, value.getFacet());
        }
    }

    /**
     * S2sClientTypeOldSchool has no facet here; its toString text is written. The reader for this
     * type falls back to its default if getInstance throws on that text.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sClientTypeOldSchool value) {
        attachAttribute(schemaVersion, tag, element, name, value.toString());
    }

    /**
     * S2sCliTransAction writer with no default test.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sCliTransAction value) {
        attachAttribute(schemaVersion, tag, element, name, value.getFacet());
    }

    /**
     * Default-aware S2sCliTransAction writer.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sCliTransAction value,
            final S2sCliTransAction defaultValue) {
        // Identity test as in the neighbouring overloads: an omitted attribute reads back as the
        // reader's default, not necessarily as this defaultValue.
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, value.getFacet());
        }
    }

    /**
     * S2sCompItemType writer with no default test; value must be non-null.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sCompItemType value) {
        attachAttribute(schemaVersion, tag, element, name, value.getFacet());
    }

    /**
     * Default-aware S2sCompItemType writer.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sCompItemType value,
            final S2sCompItemType defaultValue) {
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, value.getFacet());
        }
    }

    /**
     * S2sCompLocType writer with no default test; value must be non-null.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sCompLocType value) {
        attachAttribute(schemaVersion, tag, element, name, value.getFacet());
    }

    /**
     * Default-aware S2sCompLocType writer.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sCompLocType value,
            final S2sCompLocType defaultValue) {
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, value.getFacet());
        }
    }

    /**
     * S2sCreditType writer with no default test.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sCreditType value) {
        attachAttribute(schemaVersion, tag, element, name, value.getFacet());
    }

    /**
     * Default-aware S2sCreditType writer.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sCreditType value,
            final S2sCreditType defaultValue) {
        // Example: when isNice() is false and value is defaultValue, no attribute is written; when
        // isNice() is true the facet is written anyway.
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, value.getFacet());
        }
    }

    /**
     * Catch-all default-aware writer for any S2sEnum. Overload resolution picks the more specific
     * S2s type overloads above whenever both arguments have such a type, so this one serves the
     * S2sEnum types that have no dedicated overload.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sEnum value,
            final S2sEnum defaultValue) {
        // Same rule as the typed overloads: identity against defaultValue, bypassed when isNice()
        // is true. value must be non-null for getFacet.
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, value.getFacet());
        }
    }

    /**
     * S2sGameType writer with no default test.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sGameType value) {
        attachAttribute(schemaVersion, tag, element, name, value.getFacet());
    }

    /**
     * Default-aware S2sGameType writer.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sGameType value,
            final S2sGameType defaultValue) {
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, value.getFacet());
        }
    }

    /**
     * S2sLocationType writer with no default test; value must be non-null.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sLocationType value) {
        attachAttribute(schemaVersion, tag, element, name, value.getFacet());
    }

    /**
     * Default-aware S2sLocationType writer.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sLocationType value,
            final S2sLocationType defaultValue) {
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, value.getFacet());
        }
    }

    /**
     * S2sPriTransAction writer with no default test.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sPriTransAction value) {
        attachAttribute(schemaVersion, tag, element, name, value.getFacet());
    }

    /**
     * Default-aware S2sPriTransAction writer.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sPriTransAction value,
            final S2sPriTransAction defaultValue) {
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, value.getFacet());
        }
    }

    /**
     * S2sProgramType writer with no default test.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sProgramType value) {
        attachAttribute(schemaVersion, tag, element, name, value.getFacet());
    }

    /**
     * Default-aware S2sProgramType writer.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sProgramType value,
            final S2sProgramType defaultValue) {
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, value.getFacet());
        }
    }

    /**
     * S2sPropertyAddressType writer with no default test.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sPropertyAddressType value) {
        attachAttribute(schemaVersion, tag, element, name, value.getFacet());
    }

    /**
     * Default-aware S2sPropertyAddressType writer.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sPropertyAddressType value,
            final S2sPropertyAddressType defaultValue) {
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, value.getFacet());
        }
    }

    /**
     * Writes the S2sPropertyId toString text straight through setAttribute. There is no null
     * guard, so propertyId must be non-null. The reader passes this text to
     * S2sPropertyId.getInstance.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element classElement,
            final String name,
            final S2sPropertyId propertyId) {
        setAttribute(schemaVersion, tag, classElement, name, propertyId.toString());
    }

    /**
     * For S2sPropertyType the writer shown takes a default; the value goes on when isNice() is
     * true or when it is not defaultValue.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sPropertyType value,
            final S2sPropertyType defaultValue) {
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, value.getFacet());
        }
    }

    /**
     * For S2sRevenueClass the writer shown takes a default, with the same identity rule as the
     * other default-aware overloads.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sRevenueClass value,
            final S2sRevenueClass defaultValue) {
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, value.getFacet());
        }
    }

    /**
     * Forwards the facet to another addAttribute rather than to attachAttribute, so overload
     * resolution on the type getFacet returns decides which writer handles the text.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sSessionType sessionType) {
        addAttribute(schemaVersion, tag, element, name, sessionType.getFacet());
    }

    /**
     * Writes the S2sSubDelivery toString text directly via setAttribute. There is no null guard,
     * so propertyId must be non-null.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element classElement,
            final String name,
            final S2sSubDelivery propertyId) {
        setAttribute(schemaVersion, tag, classElement, name, propertyId.toString());
    }

    /**
     * Default-aware S2sSubDelivery writer. Unlike the one above, it writes the facet, and only
     * when isNice() is true or value is not defaultValue.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sSubDelivery value,
            final S2sSubDelivery defaultValue) {
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, value.getFacet());
        }
    }

    /**
     * S2sSystem has no isNice test of its own: both getValue() results go to the attachAttribute
     * overload that takes a default, which does the null, tag and default checks with equals.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sSystem value,
            final S2sSystem defaultValue) {
        // Example: when isNice() is false and both getValue() calls return equal text, nothing is
        // written; if value.getValue() is null, nothing is written either. Both S2sSystem objects
        // must be non-null.
        attachAttribute(schemaVersion, tag, element, name, value.getValue(), defaultValue.getValue());
    }

    /**
     * S2sZoneType writer with no default test.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sZoneType value) {
        attachAttribute(schemaVersion, tag, element, name, value.getFacet());
    }

    /**
     * Default-aware S2sZoneType writer.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sZoneType value,
            final S2sZoneType defaultValue) {
        if (schemaVersion.isNice() || value != defaultValue) {
            attachAttribute(schemaVersion, tag, element, name, value.getFacet());
        }
    }

    /**
     * Plain String writer: a null value is dropped by attachAttribute, and an empty string becomes
     * an empty attribute.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final String value) {
        attachAttribute(schemaVersion, tag, element, name, value);
    }

    /**
     * Delegates the whole default test to attachAttribute, where equality is by equals, so equal
     * strings from different sources count as the default.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final String value,
            final String defaultValue) {
        // Example: when isNice() is false, value "A" with default "A" writes nothing, value "B"
        // writes "B", and a null value writes nothing in any version.
        attachAttribute(schemaVersion, tag, element, name, value, defaultValue);
    }

    /**
     * A null StringType is skipped by attachAttribute; otherwise its getValue text is written.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final StringType value) {
        attachAttribute(schemaVersion, tag, element, name, value);
    }

    /**
     * Default-aware StringType writer. A null value is dropped before isNice() is consulted.
     */
    public static void addAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final StringType value,
            final StringType defaultValue) {
        // Equality uses equals, so a StringType equal to defaultValue is omitted when isNice() is
        // false. A null defaultValue never matches, because value.equals(null) is false for a
        // non-null value, so the value is written.
        if (value != null && (schemaVersion.isNice() || !value.equals(defaultValue))) {
            attachAttribute(schemaVersion, tag, element, name, value.getValue());
        }
    }

    /**
     * Sets the text of element. A null text leaves any existing children in place.
     */
    public static void addText(final S2sSchemaVersion schemaVersion, final Element element, final String text) {
        if (text != null) {
            // setTextContent replaces all existing child nodes of the element, so a non-null text,
            // even "", removes whatever content was there before.
            element.setTextContent(text);
        }
    }

    /**
     * Reached by the Calendar addAttribute. The value is formatted only after the null check, so
     * generateDate never sees null.
     */
    public static void attachAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final Calendar value) {
        if (value == null) {
            return;
        }
        setAttribute(schemaVersion, tag, element, name, generateDate(value));
    }

    /**
     * Turns a primitive into decimal text and passes it to the String overload below. Example: -42
     * becomes "-42".
     */
    public static void attachAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final long value) {
        attachAttribute(schemaVersion, tag, element, name, Long.toString(value));
    }

    /**
     * Null is the only value dropped here; an empty string still ends up as an empty attribute.
     * The tag check happens later, in setAttribute.
     */
    public static void attachAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final String value) {
        if (value == null) {
            return;
        }
        setAttribute(schemaVersion, tag, element, name, value);
    }

    /**
     * Writer with a default for plain strings. Its three exits run in order: a null value, then an
     * unknown tag, then a value equal to the default when isNice() is false.
     */
    public static void attachAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final String value,
            final String defaultValue) {
        if (value == null) {
            return;
        }
        // The tag is tested here and again inside setAttribute. Testing it first means an unknown
        // tag returns before any default comparison.
        if (!schemaVersion.doesNamespaceTagExist(tag)) {
            return;
        }
        // value is non-null at this point, so equals is safe to call. A null defaultValue never
        // matches, so the attribute is written.
        if (!schemaVersion.isNice() && value.equals(defaultValue)) {
            return;
        }
        setAttribute(schemaVersion, tag, element, name, value);
    }

    /**
     * Only a null StringType is skipped here; its inner value is handed to setAttribute unchecked
     * by this method.
     */
    public static void attachAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final StringType value) {
        if (value == null) {
            return;
        }
        setAttribute(schemaVersion, tag, element, name, value.getValue());
    }

    /**
     * Creates a namespace-qualified element for the tag. Unlike attribute writes, which ask
     * doesNamespaceTagExist and skip unknown tags, it passes the looked-up namespace to
     * ValidateUtils.notNull with the tag in the message.
     */
    public static Element createElement(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Document document,
            final String elementName) {
        // schemaVersion is checked first, so the namespace lookup below never runs on a null
        // version.
        ValidateUtils.notNull(
                schemaVersion, "no one set the schema version before trying to convert the POJO to a DOM");
        XPathUtils.Namespace namespace = schemaVersion.getNamespace(tag);
        ValidateUtils.notNull(namespace, "unable to find namespace with tag '%s'", tag);
        return createElement(namespace, document, elementName);
    }

    /**
     * Builds the element from an explicit Namespace. The URI and the prefix in the qualified name
     * come from the same Namespace object, so they stay consistent.
     */
    public static Element createElement(
            final XPathUtils.Namespace namespace, final Document document, final String elementName) {
        // Example: a namespace with prefix "p" and local name "Card" gives the qualified name
        // "p:Card", created under that namespace's URI.
        return document.createElementNS(namespace.getNamespaceURI(), qualifyName(namespace, elementName));
    }

    /**
     * Lenient boolean reader: unlike the numeric readers, unrecognised text never throws, it just
     * yields defaultValue.
     */
    public static boolean getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final boolean defaultValue) {
        boolean value = defaultValue;
        // An unknown tag skips the lookup, so defaultValue comes back without fetchAttribute being
        // called.
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, name);
            if (attr != null && attr.getValue() != null) {
                // Trimming lets " true " or "1\n" match a table entry. No other reader here trims
                // its text.
                String s = attr.getValue().trim();
                Boolean b = BOOLEAN_MAP.get(s);
                // Only a recognised spelling overrides the default. Anything else, including "" or
                // "TRUE", falls through to defaultValue.
                if (b != null) {
                    return b;
                }
            }
        }
        return value;
    }

    /**
     * Calendar reader. The attribute text is parsed by DateUtil.parseXML, the counterpart of the
     * formatXML call used when writing Calendars.
     */
    public static Calendar getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final Calendar defaultValue) {
        Calendar value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, name);
            if (attr != null && attr.getValue() != null) {
                // The parsed result replaces defaultValue wholesale; an absent attribute or
                // unknown tag leaves the default, which may be null.
                value = DateUtil.parseXML(attr.getValue());
            }
        }
        return value;
    }

    /**
     * The type must be constructible from a single string by ClassUtil.newInstance.
     */
    public static <T extends S2sEnum> T getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final Class<T> clazz,
            final T defaultValue) {
        // Starts from the default so that an unknown tag or a missing attribute returns it
        // unchanged.
        T value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, name);
            if (attr != null && attr.getValue() != null) {
                try {
                    // ClassUtil.newInstance builds T from the raw text. Any Exception, checked or
                    // unchecked, is rethrown as a RuntimeException naming the offending text and
                    // the class's canonical name, and the default is not used as a fallback.
                    value = ClassUtil.newInstance(clazz, attr.getValue());
                } catch (Exception e) {
                    throw new RuntimeException(
                            "Unable to convert value '" + attr.getValue() +
                                    "' to an instance of type " + clazz.getCanonicalName(), e);
                }
            }
        }
        return value;
    }

    /**
     * int reader. A missing attribute or unknown tag gives defaultValue, but present text that
     * cannot be parsed throws.
     */
    public static int getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final int defaultValue) {
        int value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, name);
            if (attr != null && attr.getValue() != null) {
                // Integer.parseInt neither trims nor accepts decimals: " 5", "5.0" and
                // "2147483648" all throw NumberFormatException, which reaches the caller.
                value = Integer.parseInt(attr.getValue());
            }
        }
        return value;
    }

    /**
     * long reader with the same rules as the int reader, widened to the long range.
     */
    public static long getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final long defaultValue) {
        long value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                // Long.parseLong accepts a leading sign, so "+7" gives 7 and "-0" gives 0; text
                // outside the long range or containing spaces throws NumberFormatException.
                value = Long.parseLong(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sAccountId reader. An unknown tag or a missing attribute returns defaultValue, which may
     * be null, so a caller passing null must handle a null result.
     */
    public static S2sAccountId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sAccountId defaultValue) {
        S2sAccountId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                // Any present text, including "", goes to getInstance; only absence leads to the
                // default.
                value = S2sAccountId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sAccountingId reader. The text is not trimmed, so an attribute value of "12 " reaches
     * getInstance with its trailing space.
     */
    public static S2sAccountingId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sAccountingId defaultValue) {
        S2sAccountingId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sAccountingId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * Reads back what the S2sAccountType writers store, the facet text, by handing it to
     * S2sAccountType.getInstance.
     */
    public static S2sAccountType getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sAccountType defaultValue) {
        S2sAccountType value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sAccountType.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sAddressLine reader. An attribute present with an empty value is not treated as absent; ""
     * is passed to getInstance.
     */
    public static S2sAddressLine getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sAddressLine defaultValue) {
        S2sAddressLine value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sAddressLine.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sAreaId reader. Whatever getInstance throws on malformed text propagates; the default
     * covers only an unknown tag or a missing attribute.
     */
    public static S2sAreaId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sAreaId defaultValue) {
        S2sAreaId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sAreaId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sAttributeId reader. The match is by namespace URI and local name, so the prefix used in
     * the parsed document does not matter.
     */
    public static S2sAttributeId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sAttributeId defaultValue) {
        S2sAttributeId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sAttributeId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * Counterpart of the S2sAwardBasis writers, which store the facet; the text goes to
     * S2sAwardBasis.getInstance.
     */
    public static S2sAwardBasis getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sAwardBasis defaultValue) {
        S2sAwardBasis value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sAwardBasis.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sBrandId reader. doesNamespaceTagExist is asked before fetchAttribute, so a tag the
     * version lacks yields defaultValue instead of reaching fetchAttribute's ValidateUtils check.
     */
    public static S2sBrandId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sBrandId defaultValue) {
        S2sBrandId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sBrandId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sCabinetStyle reader. The overloads that write this type take their text from toString or
     * from getFacet, and this reader passes whichever text is stored to getInstance.
     */
    public static S2sCabinetStyle getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sCabinetStyle defaultValue) {
        S2sCabinetStyle value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sCabinetStyle.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sCalcId reader. The result replaces defaultValue; the default object is only returned,
     * never changed.
     */
    public static S2sCalcId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sCalcId defaultValue) {
        S2sCalcId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sCalcId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * Counterpart of the S2sCapabilityType writers; the stored facet text goes to getInstance.
     */
    public static S2sCapabilityType getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sCapabilityType defaultValue) {
        S2sCapabilityType value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, name);
            if (attr != null && attr.getValue() != null) {
                value = S2sCapabilityType.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sCeqId reader. An absent attribute or unknown tag returns defaultValue as given, including
     * null.
     */
    public static S2sCeqId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sCeqId defaultValue) {
        S2sCeqId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sCeqId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sChannelType reader. The raw untrimmed text goes to getInstance, so surrounding whitespace
     * is that method's concern.
     */
    public static S2sChannelType getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sChannelType defaultValue) {
        S2sChannelType value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sChannelType.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sChipSetId reader. Exceptions from getInstance are not caught here, so bad text fails the
     * read rather than falling back.
     */
    public static S2sChipSetId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sChipSetId defaultValue) {
        S2sChipSetId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sChipSetId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sCityMktId reader. An empty attribute value counts as present and is handed to
     * getInstance.
     */
    public static S2sCityMktId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sCityMktId defaultValue) {
        S2sCityMktId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sCityMktId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sClassType reader. The lookup uses the namespace URI of the tag together with the local
     * attribute name.
     */
    public static S2sClassType getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sClassType defaultValue) {
        S2sClassType value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sClassType.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sClientId reader. The existence test on the tag comes first, so a tag unknown to the
     * version never reaches the namespace lookup.
     */
    public static S2sClientId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sClientId defaultValue) {
        S2sClientId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sClientId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sClientType reader. Unlike the S2sClientTypeOldSchool reader below, failures from
     * getInstance propagate to the caller.
     */
    public static S2sClientType getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sClientType defaultValue) {
        S2sClientType value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sClientType.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * Differs from its neighbours: a RuntimeException from getInstance is swallowed and
     * defaultValue is returned, so unreadable text degrades to the default instead of failing the
     * parse.
     */
    public static S2sClientTypeOldSchool getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sClientTypeOldSchool defaultValue) {
        S2sClientTypeOldSchool value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                try {
                    value = S2sClientTypeOldSchool.getInstance(attr.getValue());
                } catch (RuntimeException re) {
                    // Returning the default directly leaves value untouched; only RuntimeException
                    // is caught, so any other Throwable still escapes.
                    return defaultValue;
                }
            }
        }
        return value;
    }

    /**
     * Counterpart of the S2sCliTransAction writers; the stored facet text is what getInstance
     * receives.
     */
    public static S2sCliTransAction getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sCliTransAction defaultValue) {
        S2sCliTransAction value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sCliTransAction.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sClubId reader. defaultValue is returned when the tag or the attribute is missing, and it
     * may be null.
     */
    public static S2sClubId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sClubId defaultValue) {
        S2sClubId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sClubId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sCommandName reader. The text reaches getInstance exactly as stored, without trimming.
     */
    public static S2sCommandName getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sCommandName defaultValue) {
        S2sCommandName value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sCommandName.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sComment reader. An empty attribute is passed on as "" rather than treated as absent.
     */
    public static S2sComment getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sComment defaultValue) {
        S2sComment value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sComment.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sCompItemId reader. getInstance errors propagate; the default covers only absence.
     */
    public static S2sCompItemId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sCompItemId defaultValue) {
        S2sCompItemId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sCompItemId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * Counterpart of the S2sCompItemType writers, which store the facet text.
     */
    public static S2sCompItemType getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sCompItemType defaultValue) {
        S2sCompItemType value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sCompItemType.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sCompLocId reader. The match is by namespace URI and local name, independent of the prefix
     * in the source document.
     */
    public static S2sCompLocId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sCompLocId defaultValue) {
        S2sCompLocId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sCompLocId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * Counterpart of the S2sCompLocType writers; the stored facet text goes to getInstance.
     */
    public static S2sCompLocType getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sCompLocType defaultValue) {
        S2sCompLocType value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sCompLocType.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sCompPurposeId reader. An unknown tag returns defaultValue before fetchAttribute is
     * reached.
     */
    public static S2sCompPurposeId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sCompPurposeId defaultValue) {
        S2sCompPurposeId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sCompPurposeId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sCountryCode reader. The text is not trimmed, so "ab " arrives at getInstance with its
     * trailing space.
     */
    public static S2sCountryCode getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sCountryCode defaultValue) {
        S2sCountryCode value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sCountryCode.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sCountryMktId reader. A missing attribute or unknown tag returns defaultValue unchanged,
     * null included.
     */
    public static S2sCountryMktId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sCountryMktId defaultValue) {
        S2sCountryMktId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sCountryMktId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * Counterpart of the S2sCreditType writers; the stored facet text goes to getInstance.
     */
    public static S2sCreditType getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sCreditType defaultValue) {
        S2sCreditType value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sCreditType.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sCurrencyCode reader. Exceptions from getInstance on bad text are not caught.
     */
    public static S2sCurrencyCode getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sCurrencyCode defaultValue) {
        S2sCurrencyCode value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sCurrencyCode.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sDate reader. Unlike the Calendar reader, the text goes to S2sDate.getInstance rather than
     * to DateUtil.parseXML.
     */
    public static S2sDate getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sDate defaultValue) {
        S2sDate value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sDate.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sDateTime reader. Parsing is left entirely to S2sDateTime.getInstance, not to the DateUtil
     * path used for Calendar.
     */
    public static S2sDateTime getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sDateTime defaultValue) {
        S2sDateTime value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sDateTime.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sDecimalDegree reader. An empty attribute value is passed to getInstance, not treated as
     * missing.
     */
    public static S2sDecimalDegree getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sDecimalDegree defaultValue) {
        S2sDecimalDegree value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sDecimalDegree.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sDenomination reader. The raw text, untrimmed, is what getInstance receives.
     */
    public static S2sDenomination getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sDenomination defaultValue) {
        S2sDenomination value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sDenomination.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sDeptId reader. The lookup is by namespace URI plus local name, so the prefix in the
     * document does not matter.
     */
    public static S2sDeptId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sDeptId defaultValue) {
        S2sDeptId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sDeptId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sDescription reader. "" is a present value and goes to getInstance; the result replaces
     * defaultValue.
     */
    public static S2sDescription getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sDescription defaultValue) {
        S2sDescription value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sDescription.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sDescriptorText reader. defaultValue, possibly null, comes back when the tag or the
     * attribute is absent.
     */
    public static S2sDescriptorText getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sDescriptorText defaultValue) {
        S2sDescriptorText value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sDescriptorText.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sDeviceClass reader. getInstance failures propagate; they do not lead to defaultValue.
     */
    public static S2sDeviceClass getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sDeviceClass defaultValue) {
        S2sDeviceClass value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sDeviceClass.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sDeviceId reader. The tag existence check precedes fetchAttribute, so an unknown tag
     * simply yields the default.
     */
    public static S2sDeviceId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sDeviceId defaultValue) {
        S2sDeviceId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sDeviceId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sDistrictMktId reader. The default object is returned as is, never modified.
     */
    public static S2sDistrictMktId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sDistrictMktId defaultValue) {
        S2sDistrictMktId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sDistrictMktId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sElementName reader. The untrimmed attribute text is passed to getInstance.
     */
    public static S2sElementName getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sElementName defaultValue) {
        S2sElementName value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sElementName.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sEmailAddress reader. Text that getInstance rejects makes the whole read fail.
     */
    public static S2sEmailAddress getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sEmailAddress defaultValue) {
        S2sEmailAddress value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sEmailAddress.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sEmployeeId reader. A missing attribute or unknown tag gives defaultValue, which the
     * caller may pass as null.
     */
    public static S2sEmployeeId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sEmployeeId defaultValue) {
        S2sEmployeeId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sEmployeeId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sExchangeRate reader. The numeric text is not trimmed before it reaches getInstance.
     */
    public static S2sExchangeRate getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sExchangeRate defaultValue) {
        S2sExchangeRate value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sExchangeRate.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sFloorLoc reader. The lookup uses the tag's namespace URI and the plain attribute name.
     */
    public static S2sFloorLoc getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sFloorLoc defaultValue) {
        S2sFloorLoc value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sFloorLoc.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sGameId reader. An empty attribute value counts as present.
     */
    public static S2sGameId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sGameId defaultValue) {
        S2sGameId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sGameId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * Counterpart of the S2sGameType writers, which store the facet text.
     */
    public static S2sGameType getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sGameType defaultValue) {
        S2sGameType value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sGameType.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sGamingDate reader. Parsing goes through S2sGamingDate.getInstance, not through the
     * DateUtil path used for Calendar.
     */
    public static S2sGamingDate getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sGamingDate defaultValue) {
        S2sGamingDate value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sGamingDate.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sGeographicId reader. An unknown tag returns the default before any namespace lookup.
     */
    public static S2sGeographicId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sGeographicId defaultValue) {
        S2sGeographicId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sGeographicId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sGroupId reader. defaultValue is returned as given when nothing is found, null included.
     */
    public static S2sGroupId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sGroupId defaultValue) {
        S2sGroupId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sGroupId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sId32 reader. Errors from getInstance on out-of-form text reach the caller.
     */
    public static S2sId32 getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sId32 defaultValue) {
        S2sId32 value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sId32.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sItuAreaCode reader. The text goes to getInstance untrimmed.
     */
    public static S2sItuAreaCode getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sItuAreaCode defaultValue) {
        S2sItuAreaCode value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sItuAreaCode.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sItuCountry reader. The match is by namespace URI and local name, regardless of prefix.
     */
    public static S2sItuCountry getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sItuCountry defaultValue) {
        S2sItuCountry value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sItuCountry.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sItuNumber reader. "" counts as present and is passed on.
     */
    public static S2sItuNumber getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sItuNumber defaultValue) {
        S2sItuNumber value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sItuNumber.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sJobCodeId reader. The result replaces the default; the default itself is untouched.
     */
    public static S2sJobCodeId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sJobCodeId defaultValue) {
        S2sJobCodeId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sJobCodeId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sJunketId reader. An absent attribute or unknown tag yields defaultValue, which may be
     * null.
     */
    public static S2sJunketId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sJunketId defaultValue) {
        S2sJunketId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sJunketId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sJunketRepId reader. getInstance exceptions are not caught.
     */
    public static S2sJunketRepId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sJunketRepId defaultValue) {
        S2sJunketRepId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sJunketRepId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sKioskId reader. doesNamespaceTagExist guards the lookup, so an unknown tag returns the
     * default.
     */
    public static S2sKioskId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sKioskId defaultValue) {
        S2sKioskId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sKioskId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sLocaleCode reader. The raw text, including any whitespace, is what getInstance sees.
     */
    public static S2sLocaleCode getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sLocaleCode defaultValue) {
        S2sLocaleCode value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sLocaleCode.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sLocationId reader. The lookup uses namespace URI and local name, independent of prefix.
     */
    public static S2sLocationId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sLocationId defaultValue) {
        S2sLocationId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sLocationId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * Counterpart of the S2sLocationType writers; the stored facet text goes to getInstance.
     */
    public static S2sLocationType getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sLocationType defaultValue) {
        S2sLocationType value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, name);
            if (attr != null && attr.getValue() != null) {
                value = S2sLocationType.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sLocFormat reader. An empty value is handed to getInstance rather than treated as missing.
     */
    public static S2sLocFormat getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sLocFormat defaultValue) {
        S2sLocFormat value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sLocFormat.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sMachineId reader. The default, null included, is returned when the tag or the attribute
     * is absent.
     */
    public static S2sMachineId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sMachineId defaultValue) {
        S2sMachineId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sMachineId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sMachineNum reader. Text that getInstance cannot handle fails the read.
     */
    public static S2sMachineNum getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sMachineNum defaultValue) {
        S2sMachineNum value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sMachineNum.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sMfgCode reader. The text is not trimmed before getInstance.
     */
    public static S2sMfgCode getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sMfgCode defaultValue) {
        S2sMfgCode value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sMfgCode.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sMillisecond reader. Unlike the long reader, which uses Long.parseLong, the text goes to
     * S2sMillisecond.getInstance.
     */
    public static S2sMillisecond getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sMillisecond defaultValue) {
        S2sMillisecond value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sMillisecond.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sMoney reader. Exceptions from getInstance propagate to the caller instead of yielding the
     * default.
     */
    public static S2sMoney getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sMoney defaultValue) {
        S2sMoney value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sMoney.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sMultiGroupId reader. An unknown tag returns defaultValue before fetchAttribute is called.
     */
    public static S2sMultiGroupId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sMultiGroupId defaultValue) {
        S2sMultiGroupId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sMultiGroupId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sPaytableId reader. The match is by namespace URI plus local attribute name.
     */
    public static S2sPaytableId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sPaytableId defaultValue) {
        S2sPaytableId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sPaytableId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sPercent reader. The untrimmed text is passed to getInstance, e.g. " 5" keeps its leading
     * space.
     */
    public static S2sPercent getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sPercent defaultValue) {
        S2sPercent value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sPercent.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sPhoneExt reader. An empty attribute is present and goes to getInstance.
     */
    public static S2sPhoneExt getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sPhoneExt defaultValue) {
        S2sPhoneExt value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sPhoneExt.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sPosition reader. A missing attribute or unknown tag returns defaultValue unchanged.
     */
    public static S2sPosition getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sPosition defaultValue) {
        S2sPosition value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sPosition.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sPostCode reader. getInstance failures are not converted into the default.
     */
    public static S2sPostCode getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sPostCode defaultValue) {
        S2sPostCode value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sPostCode.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sPostCodeExt reader. The result replaces defaultValue wholesale.
     */
    public static S2sPostCodeExt getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sPostCodeExt defaultValue) {
        S2sPostCodeExt value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sPostCodeExt.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * Counterpart of the S2sPriTransAction writers, which store the facet text.
     */
    public static S2sPriTransAction getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sPriTransAction defaultValue) {
        S2sPriTransAction value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sPriTransAction.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sProgramId reader. The tag check comes first, so an unknown tag never reaches
     * fetchAttribute.
     */
    public static S2sProgramId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sProgramId defaultValue) {
        S2sProgramId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sProgramId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * Counterpart of the S2sProgramType writers; the stored facet text goes to getInstance.
     */
    public static S2sProgramType getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sProgramType defaultValue) {
        S2sProgramType value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, name);
            if (attr != null && attr.getValue() != null) {
                value = S2sProgramType.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * Counterpart of the S2sPropertyAddressType writers, which store the facet text.
     */
    public static S2sPropertyAddressType getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sPropertyAddressType defaultValue) {
        S2sPropertyAddressType value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sPropertyAddressType.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * Reads what the S2sPropertyId writer stores, its toString text, through
     * S2sPropertyId.getInstance.
     */
    public static S2sPropertyId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sPropertyId defaultValue) {
        S2sPropertyId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sPropertyId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * Counterpart of the default-aware S2sPropertyType writer. An attribute omitted as a default
     * reads back as whatever defaultValue this caller passes.
     */
    public static S2sPropertyType getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sPropertyType defaultValue) {
        S2sPropertyType value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sPropertyType.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sQuantity reader. The raw text goes to getInstance, and whatever it throws reaches the
     * caller.
     */
    public static S2sQuantity getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sQuantity defaultValue) {
        S2sQuantity value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sQuantity.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * Counterpart of the default-aware S2sRevenueClass writer. A suppressed attribute comes back
     * as this method's defaultValue.
     */
    public static S2sRevenueClass getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sRevenueClass defaultValue) {
        S2sRevenueClass value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sRevenueClass.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sSectionId reader. defaultValue, possibly null, is returned when the tag or the attribute
     * is absent.
     */
    public static S2sSectionId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sSectionId defaultValue) {
        S2sSectionId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sSectionId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sServiceType reader. The lookup is by namespace URI and local name.
     */
    public static S2sServiceType getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sServiceType defaultValue) {
        S2sServiceType value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, name);
            if (attr != null && attr.getValue() != null) {
                value = S2sServiceType.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sShiftId reader. An empty attribute value counts as present.
     */
    public static S2sShiftId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sShiftId defaultValue) {
        S2sShiftId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sShiftId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sSignId reader. The existence check on the tag means an unknown tag gives the default
     * without a lookup.
     */
    public static S2sSignId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sSignId defaultValue) {
        S2sSignId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sSignId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sSkillId reader. getInstance errors propagate.
     */
    public static S2sSkillId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sSkillId defaultValue) {
        S2sSkillId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sSkillId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sStateProvCode reader. The text is passed untrimmed to getInstance.
     */
    public static S2sStateProvCode getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sStateProvCode defaultValue) {
        S2sStateProvCode value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sStateProvCode.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sStateProvMktId reader. A missing attribute or unknown tag yields defaultValue as given.
     */
    public static S2sStateProvMktId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sStateProvMktId defaultValue) {
        S2sStateProvMktId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sStateProvMktId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sStationId reader. The default object is returned untouched when nothing is found.
     */
    public static S2sStationId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sStationId defaultValue) {
        S2sStationId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sStationId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sSubDelivery reader. The writers store either toString or getFacet text depending on the
     * overload, and this reader passes whichever text is present to getInstance.
     */
    public static S2sSubDelivery getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sSubDelivery defaultValue) {
        S2sSubDelivery value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sSubDelivery.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sSubId reader. The match is by namespace URI and local name, regardless of prefix.
     */
    public static S2sSubId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sSubId defaultValue) {
        S2sSubId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sSubId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * Counterpart of the S2sSystem writer, which stores getValue() text; reading passes that text
     * to S2sSystem.getInstance.
     */
    public static S2sSystem getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sSystem defaultValue) {
        S2sSystem value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sSystem.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sSystemInfoId reader. The result is built with the constructor, not a getInstance factory.
     */
    public static S2sSystemInfoId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sSystemInfoId defaultValue) {
        S2sSystemInfoId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, name);
            if (attr != null && attr.getValue() != null) {
                // new always creates a fresh S2sSystemInfoId, so two reads of the same text give
                // distinct objects.
                value = new S2sSystemInfoId(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sSystemType reader. Exceptions from getInstance on bad text are not caught.
     */
    public static S2sSystemType getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final S2sSystemType defaultValue) {
        S2sSystemType value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, name);
            if (attr != null && attr.getValue() != null) {
                value = S2sSystemType.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sTagId reader. "" counts as present and goes to getInstance.
     */
    public static S2sTagId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sTagId defaultValue) {
        S2sTagId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sTagId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sThemeId reader. An unknown tag returns defaultValue before fetchAttribute is reached.
     */
    public static S2sThemeId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sThemeId defaultValue) {
        S2sThemeId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sThemeId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sTime reader. Parsing is left to S2sTime.getInstance rather than to DateUtil.
     */
    public static S2sTime getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sTime defaultValue) {
        S2sTime value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sTime.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sTimeZone reader. The untrimmed text is passed to getInstance.
     */
    public static S2sTimeZone getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sTimeZone defaultValue) {
        S2sTimeZone value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sTimeZone.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sUomCode reader. defaultValue, null included, is returned when the tag or the attribute is
     * absent.
     */
    public static S2sUomCode getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sUomCode defaultValue) {
        S2sUomCode value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sUomCode.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sWebSite reader. getInstance failures propagate to the caller.
     */
    public static S2sWebSite getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sWebSite defaultValue) {
        S2sWebSite value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sWebSite.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sWorldMktId reader. The lookup uses namespace URI plus local attribute name.
     */
    public static S2sWorldMktId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sWorldMktId defaultValue) {
        S2sWorldMktId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sWorldMktId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * S2sZoneId reader. The result replaces the default; the default itself is untouched.
     */
    public static S2sZoneId getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sZoneId defaultValue) {
        S2sZoneId value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sZoneId.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * Counterpart of the S2sZoneType writers, which store the facet text.
     */
    public static S2sZoneType getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final S2sZoneType defaultValue) {
        S2sZoneType value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = S2sZoneType.getInstance(attr.getValue());
            }
        }
        return value;
    }

    /**
     * Plain String reader. It returns the attribute text exactly as stored, untrimmed, so an
     * attribute written as "" reads back as "" rather than as defaultValue.
     */
    public static String getAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName,
            final String defaultValue) {
        String value = defaultValue;
        if (schemaVersion.doesNamespaceTagExist(tag)) {
            Attr attr = fetchAttribute(schemaVersion, tag, element, attributeName);
            if (attr != null && attr.getValue() != null) {
                value = attr.getValue();
            }
        }
        return value;
    }

    /**
     * Reads the element's text content; defaultValue is used only when getTextContent returns
     * null.
     */
    public static String getText(final S2sSchemaVersion schemaVersion, final Element element, final String defaultValue) {
        // For an element node, DOM's getTextContent joins the text of all descendants, so nested
        // child elements contribute their text, and an element with no text yields "".
        String content = element.getTextContent();
        if (content != null) {
            return content;
        }
        return defaultValue;
    }

    /**
     * Builds or reuses "prefix:name". Synchronization on the class makes the get-then-put on both
     * cache levels one step, so concurrent callers asking for the same pair share one cached
     * String.
     */
    public static synchronized String qualifyName(final XPathUtils.Namespace namespace, final String name) {
        // The outer key is the prefix only, not the URI. Two namespaces with the same prefix share
        // one inner map, which is consistent because the cached string depends only on prefix and
        // name.
        Map<String, String> pMap = PREFIX_MAP.get(namespace.getNamespacePrefix());
        if (pMap == null) {
            pMap = CollectionUtil.newMap("pMap", String.class);
            PREFIX_MAP.put(namespace.getNamespacePrefix(), pMap);
        }
        // A cache hit returns the stored instance, so repeated writes of the same attribute name
        // do not rebuild the string.
        String qualifiedName = pMap.get(name);
        if (qualifiedName != null) {
            return qualifiedName;
        }
        // Example: prefix "ns1" and name "amount" give "ns1:amount", which is stored under
        // "amount" in the inner map for "ns1".
        UberStringBuilder sb = new UberStringBuilder(namespace.getNamespacePrefix());
        sb.append(":");
        sb.append(name);
        qualifiedName = sb.toString();
        pMap.put(name, qualifiedName);
        return qualifiedName;
    }

    /**
     * Fetch the attribute from the specified element in the namespace identified by the tag.
     *
     * @param element       The element that holds the attribute.
     * @param attributeName The name of the attribute to fetch.
     * @return The specified attribute stored on the element, or <code>null</code>.
     */
    private static Attr fetchAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String attributeName) {
        // The getAttribute overloads ask doesNamespaceTagExist before calling here, and the lookup
        // result is then passed to ValidateUtils.notNull with the tag in the message.
        XPathUtils.Namespace namespace = schemaVersion.getNamespace(tag);
        ValidateUtils.notNull(namespace, "unable to locate namespace with tag '%s'", tag);
        // getAttributeNodeNS matches namespace URI and local name, so the prefix in the parsed
        // document is irrelevant; it returns null when no such attribute exists.
        return element.getAttributeNodeNS(namespace.getNamespaceURI(), attributeName);
    }

    /**
     * Formats Calendar values for attributes; used only by the Calendar attachAttribute, which has
     * already ruled out null.
     */
    private static String generateDate(final Calendar date) {
        return DateUtil.formatXML(date, true);
    }

    /**
     * Every attribute write in the class ends here. The schema version must be non-null, and a tag
     * that the version does not define leads to no write.
     */
    private static void setAttribute(
            final S2sSchemaVersion schemaVersion,
            final String tag,
            final Element element,
            final String name,
            final String value) {
        ValidateUtils.notNull(schemaVersion);
        if (!schemaVersion.doesNamespaceTagExist(tag)) {
            /* The namespace is unknown to this schema version, so the attribute is skipped. */
            return;
        }
        // The namespace is looked up only after the existence test, and the result is still passed
        // to ValidateUtils.notNull before use.
        XPathUtils.Namespace namespace = schemaVersion.getNamespace(tag);
        ValidateUtils.notNull(namespace, "unable to locate namespace with tag '%s'", tag);
        setAttribute(namespace, element, name, value);
    }

    /**
     * All four arguments go through ValidateUtils.notNull. setAttributeNS replaces an existing
     * attribute with the same URI and local name, so writing a name twice keeps the last value.
     */
    private static void setAttribute(
            final XPathUtils.Namespace namespace, final Element element, final String name, final String value) {
        ValidateUtils.notNull(namespace);
        ValidateUtils.notNull(element);
        ValidateUtils.notNull(name);
        ValidateUtils.notNull(value);
        // The qualified name comes from the shared cache in qualifyName, while the URI comes from
        // the namespace, which places the attribute in that namespace.
        element.setAttributeNS(namespace.getNamespaceURI(), qualifyName(namespace, name), value);
    }

    // Prevent instantiation.
    private S2sDomUtils() {}
}
