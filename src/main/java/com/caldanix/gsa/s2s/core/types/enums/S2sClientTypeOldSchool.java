package com.caldanix.gsa.s2s.core.types.enums;

import com.caldanix.gsa.core.types.GsaEnum;
import com.caldanix.gsa.core.types.GsaExtensibleListType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import uber.prime.types.Displayable;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Closed enumeration: unlike S2sClientType, getInstance never creates new values, so only the
 * constants below exist.
 */
public class S2sClientTypeOldSchool implements Serializable, Displayable, GsaExtensibleListType, GsaEnum, Comparable<S2sClientTypeOldSchool> {

  // Apart from ALL, these use the old unprefixed facet values.
  public static final S2sClientTypeOldSchool ALL = new S2sClientTypeOldSchool("All", "S2S_all");
  /**
   * Facets here lack the "S2S_" prefix, so getInstance("S2S_cashier") does not find CASHIER and
   * throws.
   */
  public static final S2sClientTypeOldSchool CASHIER = new S2sClientTypeOldSchool("Cashier", "cashier");
  public static final S2sClientTypeOldSchool EGM = new S2sClientTypeOldSchool("EGM", "egm");
  public static final S2sClientTypeOldSchool KIOSK = new S2sClientTypeOldSchool("Kiosk", "kiosk");

  /**
   * The version id.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The client type facet names.
   *
   * @return the facet names
   */
  public static List<String> getFacets() {
    List<String> result = new ArrayList<String>();
    for (final S2sClientTypeOldSchool enumValue : S2sClientTypeOldSchool.values()) {
      result.add(enumValue.getFacet());
    }
    return result;
  }

  /**
   * Translate a string facet into its corresponding S2sClientTypeOldSchool instance.
   *
   * @param facet The string representation of the client type facet.
   * @return S2sClientTypeOldSchool instance.
   * @throws RuntimeException if the facet is unknown.
   */
  public static S2sClientTypeOldSchool getInstance(final String facet) {
    // Case-insensitive match, e.g. "EGM" and "egm" both return EGM.
    for (final S2sClientTypeOldSchool enumValue : S2sClientTypeOldSchool.values()) {
      if (enumValue.getFacet().equalsIgnoreCase(facet)) {
        return enumValue;
      }
    }

    // Unknown and null facets both end here, since equalsIgnoreCase(null) is false.
    throw new RuntimeException("Invalid client type: " + facet);
  }

  /// static hash map into facets

  private volatile static Map<String, S2sClientTypeOldSchool> values;

  /**
   * Answer a copy of all client types.
   *
   * @return Collection of S2sClientTypeOldSchool
   */
  public static final Collection<S2sClientTypeOldSchool> values() {
    // Returns a copy. The order is not guaranteed to match declaration order.
    return new ArrayList<S2sClientTypeOldSchool>(S2sClientTypeOldSchool.values.values());
  }

  /**
   * Synchronized so registrations cannot interleave. A duplicate facet is reported and overwrites
   * the earlier entry.
   */
  private static void addToValues(final S2sClientTypeOldSchool deviceClass, final String newFacet) {
    synchronized (S2sClientTypeOldSchool.class) {
      if (S2sClientTypeOldSchool.values == null) {
        S2sClientTypeOldSchool.values = CollectionUtil.newMap("values", String.class);
      }
      if (S2sClientTypeOldSchool.values.containsKey(newFacet)) {
        SystemUtil.eprintf("Uh-oh, we double loaded the account type class facet %s%n", newFacet);
      }
      S2sClientTypeOldSchool.values.put(newFacet, deviceClass);
    }
  }

  /////// instance members ////////

  private final String label;
  private final String facet;

  /**
   * The constructor for the enumerated type.
   *
   * @param lbl the wrapped label for this instance.
   * @param fct the wrapped enumerated value for this instance.
   */
  S2sClientTypeOldSchool(final String lbl, final String fct) {
    ValidateUtils.notNull(lbl);
    ValidateUtils.notEmpty(lbl);
    ValidateUtils.notNull(fct);
    ValidateUtils.notEmpty(fct);
    this.label = lbl;
    this.facet = fct;
    // Registered only after both fields are set.
    S2sClientTypeOldSchool.addToValues(this, this.facet);
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(final S2sClientTypeOldSchool o) {
    // A null argument compares as equal.
    if (o == null) {
      return 0;
    }
    return this.facet.compareTo(o.facet);
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof S2sClientTypeOldSchool)) {
      return false;
    }
    final S2sClientTypeOldSchool value = (S2sClientTypeOldSchool)obj;
    return this.facet.equals(value.facet);
  }

  /**
   * @param theFacet the facet to compare with
   * @return boolean
   */
  public boolean equals(final String theFacet) {
    if (theFacet == null) {
      return false;
    }
    return this.facet.equals(theFacet);
  }

  /**
   * Answer the value of the instance's facet.
   *
   * @return A string representing the target facet.
   */
  @Override
  public String getFacet() {
    return this.facet;
  }

  /**
   * @return the label
   */
  public String getLabel() {
    return this.label;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    int retval = 17;
    // 17 * 31 + facet hash, consistent with equals on facet.
    retval = retval * 31 + this.facet.hashCode();
    return retval;
  }

  /*
   * (non-Javadoc)
   *
   * @see uber.prime.types.Displayable#toDisplayable()
   */
  @Override
  public String toDisplayable() {
    return this.facet;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.caldanix.gsa.core.types.GsaEnum#toNaturalString()
   */
  @Override
  public String toNaturalString() {
    return this.facet;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return this.facet;
  }
}
