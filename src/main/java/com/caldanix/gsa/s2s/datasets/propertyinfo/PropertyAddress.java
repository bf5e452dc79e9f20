/*
 * Declares read access to one property address. It covers the address type, a care-of line, four
 * street lines, suburb and city, state or province, country, and postal code with extension. It
 * also has separate phone and fax numbers, each split into country, area code, number and
 * extension, plus an email address, a comment and an active flag. It declares no setters and does
 * not extend Comparable.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sAddressLine;
import com.caldanix.gsa.s2s.core.types.S2sComment;
import com.caldanix.gsa.s2s.core.types.S2sCountryCode;
import com.caldanix.gsa.s2s.core.types.S2sEmailAddress;
import com.caldanix.gsa.s2s.core.types.S2sItuAreaCode;
import com.caldanix.gsa.s2s.core.types.S2sItuCountry;
import com.caldanix.gsa.s2s.core.types.S2sItuNumber;
import com.caldanix.gsa.s2s.core.types.S2sPhoneExt;
import com.caldanix.gsa.s2s.core.types.S2sPostCode;
import com.caldanix.gsa.s2s.core.types.S2sPostCodeExt;
import com.caldanix.gsa.s2s.core.types.S2sStateProvCode;
import com.caldanix.gsa.s2s.core.types.enums.S2sPropertyAddressType;

/**
 * PropertyAddress.java
 */
public interface PropertyAddress
{
  S2sPropertyAddressType
  getAddressType();

  S2sAddressLine
  getAddressCareOf();

  S2sAddressLine
  getAddressLine1();

  S2sAddressLine
  getAddressLine2();

  S2sAddressLine
  getAddressLine3();

  S2sAddressLine
  getAddressLine4();

  S2sAddressLine
  getAddressSuburb();

  S2sAddressLine
  getAddressCity();

  S2sStateProvCode
  getStateProvCode();

  S2sCountryCode
  getCountryCode();

  S2sPostCode
  getPostCode();

  S2sPostCodeExt
  getPostCodeExt();

  S2sItuCountry
  getPhoneCountry();

  S2sItuAreaCode
  getPhoneAreaCode();

  S2sItuNumber
  getPhoneNumber();

  S2sPhoneExt
  getPhoneExt();

  /**
   * The fax fields use the same four types as the phone fields above.
   */
  S2sItuCountry
  getFaxCountry();

  S2sItuAreaCode
  getFaxAreaCode();

  S2sItuNumber
  getFaxNumber();

  S2sPhoneExt
  getFaxExt();

  S2sEmailAddress
  getEmailAddress();

  S2sComment
  getAddressComment();

  boolean
  isAddressActive();
}
