/*
 * Holds one property address dataset: a fixed address type, twenty-one typed address, phone, fax,
 * e-mail and comment values, and an active flag. An instance can be filled from named command
 * parameters, copied from any PropertyAddress, read from the attributes of a dataset XML element,
 * or assembled through the nested Builder. attachAttributes writes the same fields back onto an
 * element under the same attribute names, so reading an element and attaching to another gives a
 * round trip. The annotated getters describe each field for the GUI layer, and the setters change
 * every field except the address type after construction.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.s2s.core.types.S2sAddressLine;
import com.caldanix.gsa.s2s.core.types.S2sComment;
import com.caldanix.gsa.s2s.core.types.S2sCountryCode;
import com.caldanix.gsa.s2s.core.types.S2sDomUtils;
import com.caldanix.gsa.s2s.core.types.S2sEmailAddress;
import com.caldanix.gsa.s2s.core.types.S2sItuAreaCode;
import com.caldanix.gsa.s2s.core.types.S2sItuCountry;
import com.caldanix.gsa.s2s.core.types.S2sItuNumber;
import com.caldanix.gsa.s2s.core.types.S2sPhoneExt;
import com.caldanix.gsa.s2s.core.types.S2sPostCode;
import com.caldanix.gsa.s2s.core.types.S2sPostCodeExt;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sStateProvCode;
import com.caldanix.gsa.s2s.core.types.enums.S2sPropertyAddressType;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * Every field except addressType can be changed after construction, so an instance is not
 * immutable even though the class itself is final.
 */
public final class PropertyAddressImpl implements PropertyAddress {

    /**
     * Tag passed to every S2sDomUtils read and write and used as attributeTag in each annotation,
     * so all attributes of this dataset are handled under the same tag.
     */
    private static final String PRI_BASE = "pri";

    /**
     * Final and without a setter, so the address type is fixed once one of the constructors has
     * run.
     */
    private final S2sPropertyAddressType addressType;

    /**
     * These address-part fields are filled by every constructor and can be replaced later only
     * through the matching setter.
     */
    private S2sAddressLine addressCareOf;
    private S2sAddressLine addressLine1;
    private S2sAddressLine addressLine2;
    private S2sAddressLine addressLine3;
    private S2sAddressLine addressLine4;
    private S2sAddressLine addressSuburb;
    private S2sAddressLine addressCity;
    private S2sStateProvCode stateProvCode;
    private S2sCountryCode countryCode;
    private S2sPostCode postCode;
    private S2sPostCodeExt postCodeExt;
    private S2sItuCountry phoneCountry;
    private S2sItuAreaCode phoneAreaCode;
    private S2sItuNumber phoneNumber;
    private S2sPhoneExt phoneExt;
    private S2sItuCountry faxCountry;
    private S2sItuAreaCode faxAreaCode;
    private S2sItuNumber faxNumber;
    private S2sPhoneExt faxExt;
    private S2sEmailAddress emailAddress;
    private S2sComment addressComment;

    /**
     * Kept as a primitive, so it is never null, unlike the other fields; the XML constructor and
     * the Builder both start it as true when no value is given.
     */
    private boolean addressActive;

    /**
     * Each key passed to getStringParam equals the name attribute of the annotation on the
     * matching getter, so a field renamed in one place must be renamed in the other or the lookup
     * will read a different parameter.
     */
    public PropertyAddressImpl(final CommandParams params) throws Exception {
        // Each raw string is turned into its typed value by that type's getInstance; any exception
        // from that conversion or from the parameter lookup escapes through the throws Exception
        // clause, and no partly built instance is returned.
        addressType = S2sPropertyAddressType.getInstance(params.getStringParam("Address Type"));
        addressCareOf = S2sAddressLine.getInstance(params.getStringParam("Address Care Of"));
        addressLine1 = S2sAddressLine.getInstance(params.getStringParam("Address Line 1"));
        addressLine2 = S2sAddressLine.getInstance(params.getStringParam("Address Line 2"));
        addressLine3 = S2sAddressLine.getInstance(params.getStringParam("Address Line 3"));
        addressLine4 = S2sAddressLine.getInstance(params.getStringParam("Address Line 4"));
        addressSuburb = S2sAddressLine.getInstance(params.getStringParam("Address Suburb"));
        addressCity = S2sAddressLine.getInstance(params.getStringParam("Address City"));
        stateProvCode = S2sStateProvCode.getInstance(params.getStringParam("State Prov Code"));
        countryCode = S2sCountryCode.getInstance(params.getStringParam("Country Code"));
        postCode = S2sPostCode.getInstance(params.getStringParam("Post Code"));
        postCodeExt = S2sPostCodeExt.getInstance(params.getStringParam("Post Code Ext"));
        phoneCountry = S2sItuCountry.getInstance(params.getStringParam("Phone Country"));
        phoneAreaCode = S2sItuAreaCode.getInstance(params.getStringParam("Phone Area Code"));
        phoneNumber = S2sItuNumber.getInstance(params.getStringParam("Phone Number"));
        phoneExt = S2sPhoneExt.getInstance(params.getStringParam("Phone Ext"));
        faxCountry = S2sItuCountry.getInstance(params.getStringParam("Fax Country"));
        faxAreaCode = S2sItuAreaCode.getInstance(params.getStringParam("Fax Area Code"));
        faxNumber = S2sItuNumber.getInstance(params.getStringParam("Fax Number"));
        faxExt = S2sPhoneExt.getInstance(params.getStringParam("Fax Ext"));
        // The key is spelled "E-mail Address" with a hyphen, matching the annotation name on
        // getEmailAddress rather than the field name.
        emailAddress = S2sEmailAddress.getInstance(params.getStringParam("E-mail Address"));
        addressComment = S2sComment.getInstance(params.getStringParam("Address Comment"));
        // Only this value is read as a boolean parameter; the other twenty-two are read as strings
        // and converted.
        addressActive = params.getBooleanParam("Address Active");
    }

    /**
     * Builds a new instance from any PropertyAddress implementation by calling each of its getters
     * once; the values themselves are assigned as returned, so this constructor creates no new
     * field objects.
     */
    public PropertyAddressImpl(final PropertyAddress other) {
        // The type is taken here so that a copy keeps the source's type, because the final field
        // cannot be set later.
        this.addressType = other.getAddressType();

        this.addressCareOf = other.getAddressCareOf();
        this.addressLine1 = other.getAddressLine1();
        this.addressLine2 = other.getAddressLine2();
        this.addressLine3 = other.getAddressLine3();
        this.addressLine4 = other.getAddressLine4();
        this.addressSuburb = other.getAddressSuburb();
        this.addressCity = other.getAddressCity();
        this.stateProvCode = other.getStateProvCode();
        this.countryCode = other.getCountryCode();
        this.postCode = other.getPostCode();
        this.postCodeExt = other.getPostCodeExt();
        this.phoneCountry = other.getPhoneCountry();
        this.phoneAreaCode = other.getPhoneAreaCode();
        this.phoneNumber = other.getPhoneNumber();
        this.phoneExt = other.getPhoneExt();
        this.faxCountry = other.getFaxCountry();
        this.faxAreaCode = other.getFaxAreaCode();
        this.faxNumber = other.getFaxNumber();
        this.faxExt = other.getFaxExt();
        this.emailAddress = other.getEmailAddress();
        this.addressComment = other.getAddressComment();

        // The boolean is read through isAddressActive, so the copy's active state matches the
        // source at the moment of copying, and later setAddressActive calls on either object do
        // not affect the other.
        this.addressActive = other.isAddressActive();
    }

    /**
     * Reads each field from an attribute of dataSetElement by the same attribute name that
     * attachAttributes writes, passing version and PRI_BASE along with the name; the last argument
     * of each call is the value to fall back to, so for example an element with no addressLine2
     * attribute leaves addressLine2 as S2sAddressLine.DEFAULT.
     */
    public PropertyAddressImpl(final S2sSchemaVersion version, final Element dataSetElement) {
        // The address type falls back to PROPERTY_LOCATION, which matches the annotation default
        // "S2S_propertyLocation" on getAddressType.
        addressType = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "addressType", S2sPropertyAddressType.PROPERTY_LOCATION);
        addressCareOf = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "addressCareOf", S2sAddressLine.DEFAULT);
        addressLine1 = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "addressLine1", S2sAddressLine.DEFAULT);
        addressLine2 = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "addressLine2", S2sAddressLine.DEFAULT);
        addressLine3 = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "addressLine3", S2sAddressLine.DEFAULT);
        addressLine4 = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "addressLine4", S2sAddressLine.DEFAULT);
        addressSuburb = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "addressSuburb", S2sAddressLine.DEFAULT);
        addressCity = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "addressCity", S2sAddressLine.DEFAULT);
        stateProvCode = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "stateProvCode", S2sStateProvCode.DEFAULT);
        countryCode = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "countryCode", S2sCountryCode.DEFAULT);
        postCode = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "postCode", S2sPostCode.DEFAULT);
        postCodeExt = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "postCodeExt", S2sPostCodeExt.DEFAULT);
        phoneCountry = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "phoneCountry", S2sItuCountry.DEFAULT);
        phoneAreaCode = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "phoneAreaCode", S2sItuAreaCode.DEFAULT);
        phoneNumber = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "phoneNumber", S2sItuNumber.DEFAULT);
        phoneExt = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "phoneExt", S2sPhoneExt.DEFAULT);
        faxCountry = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "faxCountry", S2sItuCountry.DEFAULT);
        faxAreaCode = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "faxAreaCode", S2sItuAreaCode.DEFAULT);
        faxNumber = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "faxNumber", S2sItuNumber.DEFAULT);
        faxExt = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "faxExt", S2sPhoneExt.DEFAULT);
        emailAddress = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "emailAddress", S2sEmailAddress.DEFAULT);
        addressComment = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "addressComment", S2sComment.DEFAULT);
        // The active flag falls back to true, the same start value as in the Builder, so an
        // element without this attribute reads as an active address.
        addressActive = S2sDomUtils.getAttribute(version, PRI_BASE, dataSetElement, "addressActive", true);
    }

    /**
     * Package-private so that the usual path is Builder.build(); it reads the Builder's current
     * values through its package-private getters and copies nothing else.
     */
    PropertyAddressImpl(final Builder builder) {
        addressType = builder.getAddressType();
        addressCareOf = builder.getAddressCareOf();
        addressLine1 = builder.getAddressLine1();
        addressLine2 = builder.getAddressLine2();
        addressLine3 = builder.getAddressLine3();
        addressLine4 = builder.getAddressLine4();
        addressSuburb = builder.getAddressSuburb();
        addressCity = builder.getAddressCity();
        stateProvCode = builder.getStateProvCode();
        countryCode = builder.getCountryCode();
        postCode = builder.getPostCode();
        postCodeExt = builder.getPostCodeExt();
        phoneCountry = builder.getPhoneCountry();
        phoneAreaCode = builder.getPhoneAreaCode();
        phoneNumber = builder.getPhoneNumber();
        phoneExt = builder.getPhoneExt();
        faxCountry = builder.getFaxCountry();
        faxAreaCode = builder.getFaxAreaCode();
        faxNumber = builder.getFaxNumber();
        faxExt = builder.getFaxExt();
        emailAddress = builder.getEmailAddress();
        addressComment = builder.getAddressComment();
        addressActive = builder.isAddressActive();
    }

    /**
     * Writes every field as an attribute of dataSetElement, using exactly the attribute names the
     * element constructor reads; keep both lists in step when adding or renaming a field, or a
     * value written here will not be read back.
     */
    public void attachAttributes(final S2sSchemaVersion version, final Element dataSetElement) throws S2sMessageFactory.S2sMessageValidationException {
        // Unlike every other attribute, the address type is passed with no default value argument.
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "addressType", addressType);
        // From here on each call passes the current value together with the same DEFAULT constant
        // the element constructor falls back to for that attribute.
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "addressCareOf", addressCareOf, S2sAddressLine.DEFAULT);
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "addressLine1", addressLine1, S2sAddressLine.DEFAULT);
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "addressLine2", addressLine2, S2sAddressLine.DEFAULT);
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "addressLine3", addressLine3, S2sAddressLine.DEFAULT);
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "addressLine4", addressLine4, S2sAddressLine.DEFAULT);
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "addressSuburb", addressSuburb, S2sAddressLine.DEFAULT);
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "addressCity", addressCity, S2sAddressLine.DEFAULT);
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "stateProvCode", stateProvCode, S2sStateProvCode.DEFAULT);
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "countryCode", countryCode, S2sCountryCode.DEFAULT);
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "postCode", postCode, S2sPostCode.DEFAULT);
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "postCodeExt", postCodeExt, S2sPostCodeExt.DEFAULT);
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "phoneCountry", phoneCountry, S2sItuCountry.DEFAULT);
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "phoneAreaCode", phoneAreaCode, S2sItuAreaCode.DEFAULT);
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "phoneNumber", phoneNumber, S2sItuNumber.DEFAULT);
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "phoneExt", phoneExt, S2sPhoneExt.DEFAULT);
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "faxCountry", faxCountry, S2sItuCountry.DEFAULT);
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "faxAreaCode", faxAreaCode, S2sItuAreaCode.DEFAULT);
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "faxNumber", faxNumber, S2sItuNumber.DEFAULT);
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "faxExt", faxExt, S2sPhoneExt.DEFAULT);
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "emailAddress", emailAddress, S2sEmailAddress.DEFAULT);
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "addressComment", addressComment, S2sComment.DEFAULT);
        // Passes true as the default for the flag, the same value the element constructor uses
        // when the attribute is absent.
        S2sDomUtils.addAttribute(version, PRI_BASE, dataSetElement, "addressActive", addressActive, true);
    }

    /**
     * The annotations on these getters describe each field for presentation: name equals the
     * command parameter key, defaultValue is the text shown as default, and displayIndex runs from
     * 1001 for Address Type to 1023 for Address Active in address order, unlike the alphabetical
     * order of the getters in this source.
     */
    @Override
    @AnnotationPresentation(description = "Address care of name or information.",
            initialTableColumn = false,
            name = "Address Care Of",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_BASE,
            displayIndex = 1002)
    public S2sAddressLine getAddressCareOf() {
        return addressCareOf;
    }

    /**
     * City is given index 1008, after suburb at 1007 and before the state or province code at
     * 1009.
     */
    @Override
    @AnnotationPresentation(description = "City name of the address.",
            initialTableColumn = false,
            name = "Address City",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_BASE,
            displayIndex = 1008)
    public S2sAddressLine getAddressCity() {
        return addressCity;
    }

    /**
     * Comment is given index 1022, the last of the text fields and just before the active flag.
     */
    @Override
    @AnnotationPresentation(description = "Comments regarding the address.",
            initialTableColumn = false,
            name = "Address Comment",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_BASE,
            displayIndex = 1022)
    public S2sComment getAddressComment() {
        return addressComment;
    }

    /**
     * The four address lines take consecutive indexes 1003 to 1006, right after the care-of line
     * at 1002.
     */
    @Override
    @AnnotationPresentation(description = "First line of the address.",
            initialTableColumn = false,
            name = "Address Line 1",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_BASE,
            displayIndex = 1003)
    public S2sAddressLine getAddressLine1() {
        return addressLine1;
    }

    @Override
    @AnnotationPresentation(description = "Second line of the address.",
            initialTableColumn = false,
            name = "Address Line 2",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_BASE,
            displayIndex = 1004)
    public S2sAddressLine getAddressLine2() {
        return addressLine2;
    }

    @Override
    @AnnotationPresentation(description = "Third line of the address.",
            initialTableColumn = false,
            name = "Address Line 3",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_BASE,
            displayIndex = 1005)
    public S2sAddressLine getAddressLine3() {
        return addressLine3;
    }

    @Override
    @AnnotationPresentation(description = "Fourth line of the address.",
            initialTableColumn = false,
            name = "Address Line 4",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_BASE,
            displayIndex = 1006)
    public S2sAddressLine getAddressLine4() {
        return addressLine4;
    }

    @Override
    @AnnotationPresentation(description = "Suburb name within the city of the address.",
            initialTableColumn = false,
            name = "Address Suburb",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_BASE,
            displayIndex = 1007)
    public S2sAddressLine getAddressSuburb() {
        return addressSuburb;
    }

    /**
     * Unlike most getters here, this annotation does not set initialTableColumn to false and binds
     * the field to the S2sPropertyAddressType enum list; its default text matches the
     * PROPERTY_LOCATION fallback used when reading an element.
     */
    @Override
    @AnnotationPresentation(description = "Address type.",
            name = "Address Type",
            isEditable = true,
            defaultValue = "S2S_propertyLocation",
            attributeTag = PRI_BASE,
            displayIndex = 1001,
            boundEnumList = S2sPropertyAddressType.class)
    public S2sPropertyAddressType getAddressType() {
        return addressType;
    }

    /**
     * Country code takes index 1010, between the state or province code and the post code.
     */
    @Override
    @AnnotationPresentation(description = "Country code of the address.",
            initialTableColumn = false,
            name = "Country Code",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_BASE,
            displayIndex = 1010)
    public S2sCountryCode getCountryCode() {
        return countryCode;
    }

    /**
     * E-mail takes index 1021, after the four fax fields at 1017 to 1020.
     */
    @Override
    @AnnotationPresentation(description = "E-mail address.",
            initialTableColumn = false,
            name = "E-mail Address",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_BASE,
            displayIndex = 1021)
    public S2sEmailAddress getEmailAddress() {
        return emailAddress;
    }

    @Override
    @AnnotationPresentation(description = "Fax area code.",
            initialTableColumn = false,
            name = "Fax Area Code",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_BASE,
            displayIndex = 1018)
    public S2sItuAreaCode getFaxAreaCode() {
        return faxAreaCode;
    }

    /**
     * The fax fields repeat the phone field types and order, with indexes 1017 to 1020 following
     * the phone group at 1013 to 1016.
     */
    @Override
    @AnnotationPresentation(description = "Fax country code.",
            initialTableColumn = false,
            name = "Fax Country",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_BASE,
            displayIndex = 1017)
    public S2sItuCountry getFaxCountry() {
        return faxCountry;
    }

    @Override
    @AnnotationPresentation(description = "Fax extension number.",
            initialTableColumn = false,
            name = "Fax Ext",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_BASE,
            displayIndex = 1020)
    public S2sPhoneExt getFaxExt() {
        return faxExt;
    }

    @Override
    @AnnotationPresentation(description = "Fax phone number.",
            initialTableColumn = false,
            name = "Fax Number",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_BASE,
            displayIndex = 1019)
    public S2sItuNumber getFaxNumber() {
        return faxNumber;
    }

    @Override
    @AnnotationPresentation(description = "Phone area code.",
            initialTableColumn = false,
            name = "Phone Area Code",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_BASE,
            displayIndex = 1014)
    public S2sItuAreaCode getPhoneAreaCode() {
        return phoneAreaCode;
    }

    /**
     * Phone country takes 1013, starting the phone group of country, area code, number and
     * extension.
     */
    @Override
    @AnnotationPresentation(description = "Phone country code.",
            initialTableColumn = false,
            name = "Phone Country",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_BASE,
            displayIndex = 1013)
    public S2sItuCountry getPhoneCountry() {
        return phoneCountry;
    }

    @Override
    @AnnotationPresentation(description = "Phone extension number.",
            initialTableColumn = false,
            name = "Phone Ext",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_BASE,
            displayIndex = 1016)
    public S2sPhoneExt getPhoneExt() {
        return phoneExt;
    }

    @Override
    @AnnotationPresentation(description = "Phone number.",
            initialTableColumn = false,
            name = "Phone Number",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_BASE,
            displayIndex = 1015)
    public S2sItuNumber getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Post code and its extension take 1011 and 1012, right after the country code.
     */
    @Override
    @AnnotationPresentation(description = "Postal code of the address.",
            initialTableColumn = false,
            name = "Post Code",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_BASE,
            displayIndex = 1011)
    public S2sPostCode getPostCode() {
        return postCode;
    }

    @Override
    @AnnotationPresentation(description = "Postal code extension of the address.",
            initialTableColumn = false,
            name = "Post Code Ext",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_BASE,
            displayIndex = 1012)
    public S2sPostCodeExt getPostCodeExt() {
        return postCodeExt;
    }

    @Override
    @AnnotationPresentation(description = "State/Province code of the address.",
            initialTableColumn = false,
            name = "State Prov Code",
            isEditable = true,
            defaultValue = "",
            attributeTag = PRI_BASE,
            displayIndex = 1009)
    public S2sStateProvCode getStateProvCode() {
        return stateProvCode;
    }

    /**
     * Like getAddressType, this annotation does not set initialTableColumn to false; its default
     * text "true" matches the true fallback in the element constructor and the Builder.
     */
    @Override
    @AnnotationPresentation(description = "Indicates whether the address is active (valid) for the property.",
            name = "Address Active",
            isEditable = true,
            defaultValue = "true",
            attributeTag = PRI_BASE,
            displayIndex = 1023)
    public boolean isAddressActive() {
        return addressActive;
    }

    /**
     * Setters assign the given value directly with no check in this class, so whatever is stored
     * here, including null, is what later getters return and attachAttributes writes.
     */
    public void setAddressActive(final boolean addressActive) {
        this.addressActive = addressActive;
    }

    /**
     * No setter exists for the address type; changing the type needs a new instance through a
     * constructor or the Builder.
     */
    public void setAddressCareOf(final S2sAddressLine addressCareOf) {
        this.addressCareOf = addressCareOf;
    }

    public void setAddressCity(final S2sAddressLine addressCity) {
        this.addressCity = addressCity;
    }

    public void setAddressComment(final S2sComment addressComment) {
        this.addressComment = addressComment;
    }

    public void setAddressLine1(final S2sAddressLine addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(final S2sAddressLine addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public void setAddressLine3(final S2sAddressLine addressLine3) {
        this.addressLine3 = addressLine3;
    }

    public void setAddressLine4(final S2sAddressLine addressLine4) {
        this.addressLine4 = addressLine4;
    }

    public void setAddressSuburb(final S2sAddressLine addressSuburb) {
        this.addressSuburb = addressSuburb;
    }

    /**
     * Changing the country code does not touch the state or province code or the post code; each
     * field is set independently.
     */
    public void setCountryCode(final S2sCountryCode countryCode) {
        this.countryCode = countryCode;
    }

    public void setEmailAddress(final S2sEmailAddress emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * The fax setters mirror the phone setters and accept the same value types.
     */
    public void setFaxAreaCode(final S2sItuAreaCode faxAreaCode) {
        this.faxAreaCode = faxAreaCode;
    }

    public void setFaxCountry(final S2sItuCountry faxCountry) {
        this.faxCountry = faxCountry;
    }

    public void setFaxExt(final S2sPhoneExt faxExt) {
        this.faxExt = faxExt;
    }

    public void setFaxNumber(final S2sItuNumber faxNumber) {
        this.faxNumber = faxNumber;
    }

    public void setPhoneAreaCode(final S2sItuAreaCode phoneAreaCode) {
        this.phoneAreaCode = phoneAreaCode;
    }

    public void setPhoneCountry(final S2sItuCountry phoneCountry) {
        this.phoneCountry = phoneCountry;
    }

    public void setPhoneExt(final S2sPhoneExt phoneExt) {
        this.phoneExt = phoneExt;
    }

    public void setPhoneNumber(final S2sItuNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPostCode(final S2sPostCode postCode) {
        this.postCode = postCode;
    }

    public void setPostCodeExt(final S2sPostCodeExt postCodeExt) {
        this.postCodeExt = postCodeExt;
    }

    public void setStateProvCode(final S2sStateProvCode stateProvCode) {
        this.stateProvCode = stateProvCode;
    }

    /**
     * Collects values for a new PropertyAddressImpl; the address type is required up front and
     * every other field starts at its DEFAULT, so for example new
     * Builder(type).addressLine1(line).build() gives an instance with that line, all other text
     * fields at DEFAULT and the active flag true.
     */
    public static class Builder {

        /**
         * Final because it is fixed by the Builder constructor and has no chaining method.
         */
        private final S2sPropertyAddressType addressType;

        private S2sAddressLine addressCareOf;
        private S2sAddressLine addressLine1;
        private S2sAddressLine addressLine2;
        private S2sAddressLine addressLine3;
        private S2sAddressLine addressLine4;
        private S2sAddressLine addressSuburb;
        private S2sAddressLine addressCity;
        private S2sStateProvCode stateProvCode;
        private S2sCountryCode countryCode;
        private S2sPostCode postCode;
        private S2sPostCodeExt postCodeExt;
        private S2sItuCountry phoneCountry;
        private S2sItuAreaCode phoneAreaCode;
        private S2sItuNumber phoneNumber;
        private S2sPhoneExt phoneExt;
        private S2sItuCountry faxCountry;
        private S2sItuAreaCode faxAreaCode;
        private S2sItuNumber faxNumber;
        private S2sPhoneExt faxExt;
        private S2sEmailAddress emailAddress;
        private S2sComment addressComment;

        private boolean addressActive;


        /**
         * The start values set here are the same fallbacks the element constructor uses, so a
         * built instance and one read from an element with no optional attributes hold the same
         * values.
         */
        public Builder(final S2sPropertyAddressType addressType) {
            this.addressType = addressType;

            this.addressCareOf = S2sAddressLine.DEFAULT;
            this.addressLine1 = S2sAddressLine.DEFAULT;
            this.addressLine2 = S2sAddressLine.DEFAULT;
            this.addressLine3 = S2sAddressLine.DEFAULT;
            this.addressLine4 = S2sAddressLine.DEFAULT;
            this.addressSuburb = S2sAddressLine.DEFAULT;
            this.addressCity = S2sAddressLine.DEFAULT;
            this.stateProvCode = S2sStateProvCode.DEFAULT;
            this.countryCode = S2sCountryCode.DEFAULT;
            this.postCode = S2sPostCode.DEFAULT;
            this.postCodeExt = S2sPostCodeExt.DEFAULT;
            this.phoneCountry = S2sItuCountry.DEFAULT;
            this.phoneAreaCode = S2sItuAreaCode.DEFAULT;
            this.phoneNumber = S2sItuNumber.DEFAULT;
            this.phoneExt = S2sPhoneExt.DEFAULT;
            this.faxCountry = S2sItuCountry.DEFAULT;
            this.faxAreaCode = S2sItuAreaCode.DEFAULT;
            this.faxNumber = S2sItuNumber.DEFAULT;
            this.faxExt = S2sPhoneExt.DEFAULT;
            this.emailAddress = S2sEmailAddress.DEFAULT;
            this.addressComment = S2sComment.DEFAULT;

            // Starts active, matching the element constructor's fallback and the annotation's
            // default text.
            this.addressActive = true;
        }

        /**
         * Each chaining method stores its argument and returns this Builder, so calls can be
         * chained in any order and a later call for the same field replaces the earlier value.
         */
        public Builder addressActive(final boolean addressActive) {
            this.addressActive = addressActive;
            return this;
        }

        public Builder addressCareOf(final S2sAddressLine addressCareOf) {
            this.addressCareOf = addressCareOf;
            return this;
        }

        public Builder addressCity(final S2sAddressLine addressCity) {
            this.addressCity = addressCity;
            return this;
        }

        public Builder addressComment(final S2sComment addressComment) {
            this.addressComment = addressComment;
            return this;
        }

        public Builder addressLine1(final S2sAddressLine addressLine1) {
            this.addressLine1 = addressLine1;
            return this;
        }

        public Builder addressLine2(final S2sAddressLine addressLine2) {
            this.addressLine2 = addressLine2;
            return this;
        }

        public Builder addressLine3(final S2sAddressLine addressLine3) {
            this.addressLine3 = addressLine3;
            return this;
        }

        public Builder addressLine4(final S2sAddressLine addressLine4) {
            this.addressLine4 = addressLine4;
            return this;
        }

        public Builder addressSuburb(final S2sAddressLine addressSuburb) {
            this.addressSuburb = addressSuburb;
            return this;
        }

        /**
         * Reads the current values at the time of the call, so one Builder can produce several
         * instances, each holding the values set before its own build call.
         */
        public PropertyAddressImpl build() {
            return new PropertyAddressImpl(this);
        }

        /**
         * Like the other chaining methods, this stores the argument with no check.
         */
        public Builder countryCode(final S2sCountryCode countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder emailAddress(final S2sEmailAddress emailAddress) {
            this.emailAddress = emailAddress;
            return this;
        }

        public Builder faxAreaCode(final S2sItuAreaCode faxAreaCode) {
            this.faxAreaCode = faxAreaCode;
            return this;
        }

        public Builder faxCountry(final S2sItuCountry faxCountry) {
            this.faxCountry = faxCountry;
            return this;
        }

        public Builder faxExt(final S2sPhoneExt faxExt) {
            this.faxExt = faxExt;
            return this;
        }

        public Builder faxNumber(final S2sItuNumber faxNumber) {
            this.faxNumber = faxNumber;
            return this;
        }

        public Builder phoneAreaCode(final S2sItuAreaCode phoneAreaCode) {
            this.phoneAreaCode = phoneAreaCode;
            return this;
        }

        public Builder phoneCountry(final S2sItuCountry phoneCountry) {
            this.phoneCountry = phoneCountry;
            return this;
        }

        public Builder phoneExt(final S2sPhoneExt phoneExt) {
            this.phoneExt = phoneExt;
            return this;
        }

        public Builder phoneNumber(final S2sItuNumber phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder postCode(final S2sPostCode postCode) {
            this.postCode = postCode;
            return this;
        }

        public Builder postCodeExt(final S2sPostCodeExt postCodeExt) {
            this.postCodeExt = postCodeExt;
            return this;
        }

        public Builder stateProvCode(final S2sStateProvCode stateProvCode) {
            this.stateProvCode = stateProvCode;
            return this;
        }

        /**
         * These getters are package-private and exist only so that the
         * PropertyAddressImpl(Builder) constructor can read the collected values.
         */
        S2sAddressLine getAddressCareOf() {
            return addressCareOf;
        }

        S2sAddressLine getAddressCity() {
            return addressCity;
        }

        S2sComment getAddressComment() {
            return addressComment;
        }

        S2sAddressLine getAddressLine1() {
            return addressLine1;
        }

        S2sAddressLine getAddressLine2() {
            return addressLine2;
        }

        S2sAddressLine getAddressLine3() {
            return addressLine3;
        }

        S2sAddressLine getAddressLine4() {
            return addressLine4;
        }

        S2sAddressLine getAddressSuburb() {
            return addressSuburb;
        }

        /**
         * Returns the type given to the Builder constructor, which no chaining method can change.
         */
        S2sPropertyAddressType getAddressType() {
            return addressType;
        }

        S2sCountryCode getCountryCode() {
            return countryCode;
        }

        S2sEmailAddress getEmailAddress() {
            return emailAddress;
        }

        S2sItuAreaCode getFaxAreaCode() {
            return faxAreaCode;
        }

        S2sItuCountry getFaxCountry() {
            return faxCountry;
        }

        S2sPhoneExt getFaxExt() {
            return faxExt;
        }

        S2sItuNumber getFaxNumber() {
            return faxNumber;
        }

        S2sItuAreaCode getPhoneAreaCode() {
            return phoneAreaCode;
        }

        S2sItuCountry getPhoneCountry() {
            return phoneCountry;
        }

        S2sPhoneExt getPhoneExt() {
            return phoneExt;
        }

        S2sItuNumber getPhoneNumber() {
            return phoneNumber;
        }

        S2sPostCode getPostCode() {
            return postCode;
        }

        S2sPostCodeExt getPostCodeExt() {
            return postCodeExt;
        }

        S2sStateProvCode getStateProvCode() {
            return stateProvCode;
        }

        /**
         * Read by the Builder-based constructor to set the instance's active flag; it is true
         * unless addressActive(false) was called.
         */
        boolean isAddressActive() {
            return addressActive;
        }
    }
}
