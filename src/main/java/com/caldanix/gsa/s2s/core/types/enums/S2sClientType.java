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
 * Extensible enumeration: the constants, plus any instance made for an unknown facet, are
 * registered in a static map keyed by facet.
 */
public class S2sClientType implements Serializable, Displayable, GsaExtensibleListType, GsaEnum, Comparable<S2sClientType> {

  public static final S2sClientType ALL = new S2sClientType("All", "S2S_all");
  public static final S2sClientType CASHIER = new S2sClientType("Cashier", "S2S_cashier");
  public static final S2sClientType EGM = new S2sClientType("EGM", "S2S_egm");
  public static final S2sClientType KIOSK = new S2sClientType("Kiosk", "S2S_kiosk");
  public static final S2sClientType SIGN = new S2sClientType("Sign", "S2S_sign");
  public static final S2sClientType SYSTEM = new S2sClientType("System", "S2S_system");
  public static final S2sClientType TABLE = new S2sClientType("Table", "S2S_table");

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
    for (final S2sClientType enumValue : S2sClientType.values()) {
      result.add(enumValue.getFacet());
    }
    return result;
  }

  /**
   * Translate a string facet into its corresponding S2sClientType instance, creating a new one for unknown facets.
   *
   * @param facet The string representation of the client type facet.
   * @return S2sClientType instance.
   */
  public static S2sClientType getInstance(final String facet) {
    // Matching ignores case, e.g. "S2S_EGM" returns EGM, although equals(String) below is
    // case-sensitive.
    for (final S2sClientType enumValue : S2sClientType.values()) {
      if (enumValue.getFacet().equalsIgnoreCase(facet)) {
        return enumValue;
      }
    }

    // Unknown facets must be longer than four characters and contain '_'. A null facet throws
    // NullPointerException at this check.
    ValidateUtils.isTrue(facet.length() > 4);
    ValidateUtils.isTrue(facet.indexOf('_') != -1);

    // The constructor registers the instance, so repeated lookups of the same unknown facet return
    // the same object afterwards.
    return new S2sClientType(facet, facet);
  }

  /// static hash map into facets

  private volatile static Map<String, S2sClientType> values;

  /**
   * Answer a copy of all client types.
   *
   * @return Collection of S2sClientType
   */
  public static final Collection<S2sClientType> values() {
    // Returns a copy; the iteration order is the map's order, not declaration order.
    return new ArrayList<S2sClientType>(S2sClientType.values.values());
  }

  /**
   * Class-level lock guards lazy creation and insertion. A duplicate facet only prints a warning
   * and then overwrites the earlier entry.
   */
  private static void addToValues(final S2sClientType deviceClass, final String newFacet) {
    synchronized (S2sClientType.class) {
      if (S2sClientType.values == null) {
        S2sClientType.values = CollectionUtil.newMap("values", String.class);
      }
      if (S2sClientType.values.containsKey(newFacet)) {
        SystemUtil.eprintf("Uh-oh, we double loaded the account type class facet %s%n", newFacet);
      }
      S2sClientType.values.put(newFacet, deviceClass);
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
  S2sClientType(final String lbl, final String fct) {
    ValidateUtils.notNull(lbl);
    ValidateUtils.notEmpty(lbl);
    ValidateUtils.notNull(fct);
    ValidateUtils.notEmpty(fct);
    this.label = lbl;
    this.facet = fct;
    // Registering last ensures both fields are assigned before the instance becomes visible
    // through the map.
    S2sClientType.addToValues(this, this.facet);
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(final S2sClientType o) {
    // A null argument yields 0 instead of an exception.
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
    if (!(obj instanceof S2sClientType)) {
      return false;
    }
    final S2sClientType value = (S2sClientType)obj;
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
