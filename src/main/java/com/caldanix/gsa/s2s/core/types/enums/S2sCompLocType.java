package com.caldanix.gsa.s2s.core.types.enums;

import com.caldanix.gsa.core.types.GsaEnum;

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
 * Closed enumeration: it does not implement GsaExtensibleListType, and getInstance never creates
 * values, so only the constants below exist.
 */
public class S2sCompLocType implements Serializable, Displayable, GsaEnum, Comparable<S2sCompLocType> {

  public static final S2sCompLocType RETAIL = new S2sCompLocType("Retail", "S2S_retail");
  public static final S2sCompLocType FOOD = new S2sCompLocType("Food", "S2S_food");
  public static final S2sCompLocType BEVERAGE = new S2sCompLocType("Beverage", "S2S_beverage");
  public static final S2sCompLocType ENTERTAINMENT = new S2sCompLocType("Entertainment", "S2S_entertainment");
  public static final S2sCompLocType SPORTS = new S2sCompLocType("Sports", "S2S_sports");
  public static final S2sCompLocType TRAVEL = new S2sCompLocType("Travel", "S2S_travel");
  public static final S2sCompLocType HOTEL = new S2sCompLocType("Hotel", "S2S_hotel");
  public static final S2sCompLocType SPA = new S2sCompLocType("Spa", "S2S_spa");
  public static final S2sCompLocType OTHER = new S2sCompLocType("Other", "S2S_other");

  /**
   * The version id.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The comp location type facet names.
   *
   * @return the facet names
   */
  public static List<String> getFacets() {
    List<String> result = new ArrayList<String>();
    for (S2sCompLocType enumValue : values()) {
      result.add(enumValue.getFacet());
    }
    return result;
  }

  /**
   * Translate a string facet into its corresponding S2sCompLocType instance.
   *
   * @param facet The string representation of the comp location type facet.
   * @return S2sCompLocType instance, or null if the facet is unknown.
   */
  public static S2sCompLocType getInstance(final String facet) {
    // Case-insensitive match, e.g. "s2s_SPA" returns SPA.
    for (S2sCompLocType enumValue : values()) {
      if (enumValue.getFacet().equalsIgnoreCase(facet)) {
        return enumValue;
      }
    }
    // Unknown and null facets return null rather than throwing, so callers must check the result.
    return null;
  }

  /// static hash map into facets

  private volatile static Map<String, S2sCompLocType> values;

  /**
   * Answer a copy of all comp location types.
   *
   * @return Collection of S2sCompLocType
   */
  public static final Collection<S2sCompLocType> values() {
    // Returns a copy. The order is not guaranteed to be declaration order.
    return new ArrayList<S2sCompLocType>(S2sCompLocType.values.values());
  }

  /**
   * Synchronized so registrations cannot interleave. A duplicate facet is reported and overwrites
   * the earlier entry.
   */
  private static void addToValues(S2sCompLocType deviceClass, String newFacet) {
    synchronized (S2sCompLocType.class) {
      if (S2sCompLocType.values == null) {
        S2sCompLocType.values = CollectionUtil.newMap("values", String.class);
      }
      if (S2sCompLocType.values.containsKey(newFacet)) {
        SystemUtil.eprintf("Uh-oh, we double loaded the account type class facet %s%n", newFacet);
      }
      S2sCompLocType.values.put(newFacet, deviceClass);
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
  S2sCompLocType(String lbl, String fct) {
    ValidateUtils.notNull(lbl);
    ValidateUtils.notEmpty(lbl);
    ValidateUtils.notNull(fct);
    ValidateUtils.notEmpty(fct);
    this.label = lbl;
    this.facet = fct;
    // Registered only after both fields are assigned.
    S2sCompLocType.addToValues(this, this.facet);
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(S2sCompLocType o) {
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
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof S2sCompLocType)) {
      return false;
    }
    S2sCompLocType value = (S2sCompLocType)obj;
    return this.facet.equals(value.facet);
  }

  /**
   * @param theFacet the facet to compare with
   * @return boolean
   */
  public boolean equals(String theFacet) {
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
    // 17 * 31 + facet hash, consistent with equals, which compares facet only.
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
