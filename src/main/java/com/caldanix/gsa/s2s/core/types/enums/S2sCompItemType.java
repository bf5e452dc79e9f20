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
 * Extensible enumeration: the constants, plus any instance made for an unknown facet, are kept in
 * a static map keyed by facet.
 */
public class S2sCompItemType implements Serializable, Displayable, GsaExtensibleListType, GsaEnum, Comparable<S2sCompItemType> {

  public static final S2sCompItemType MERCHANDISE = new S2sCompItemType("Merchandise", "S2S_merchandise");
  public static final S2sCompItemType CURRENCY = new S2sCompItemType("Currency", "S2S_currency");

  /**
   * The version id.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The comp item type facet names.
   *
   * @return the facet names
   */
  public static List<String> getFacets() {
    List<String> result = new ArrayList<String>();
    for (S2sCompItemType enumValue : values()) {
      result.add(enumValue.getFacet());
    }
    return result;
  }

  /**
   * Translate a string facet into its corresponding S2sCompItemType instance, creating a new one for unknown facets.
   *
   * @param facet The string representation of the comp item type facet.
   * @return S2sCompItemType instance.
   */
  public static S2sCompItemType getInstance(final String facet) {
    // Lookup ignores case, e.g. "S2S_CURRENCY" returns CURRENCY.
    for (S2sCompItemType enumValue : values()) {
      if (enumValue.getFacet().equalsIgnoreCase(facet)) {
        return enumValue;
      }
    }

    // Unknown facets must exceed four characters and contain '_'. A null facet throws
    // NullPointerException here.
    ValidateUtils.isTrue(facet.length() > 4);
    ValidateUtils.isTrue(facet.indexOf('_') != -1);

    // The constructor registers the instance, so a later lookup returns this object rather than
    // creating a new one.
    return new S2sCompItemType(facet, facet);
  }

  /// static hash map into facets

  private volatile static Map<String, S2sCompItemType> values;

  /**
   * Answer a copy of all comp item types.
   *
   * @return Collection of S2sCompItemType
   */
  public static final Collection<S2sCompItemType> values() {
    // Returns a copy. The order follows the map, not declaration order.
    return new ArrayList<S2sCompItemType>(values.values());
  }

  /**
   * Class lock guards lazy creation and insertion. A duplicate facet prints a warning, then
   * replaces the old entry.
   */
  private static void addToValues(S2sCompItemType deviceClass, String newFacet) {
    synchronized (S2sCompItemType.class) {
      if (values == null) {
        values = CollectionUtil.newMap("values", String.class);
      }
      if (values.containsKey(newFacet)) {
        SystemUtil.eprintf("Uh-oh, we double loaded the account type class facet %s%n", newFacet);
      }
      values.put(newFacet, deviceClass);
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
  S2sCompItemType(String lbl, String fct) {
    ValidateUtils.notNull(lbl);
    ValidateUtils.notEmpty(lbl);
    ValidateUtils.notNull(fct);
    ValidateUtils.notEmpty(fct);
    label = lbl;
    facet = fct;
    // Registered last so the mapped instance is fully initialized.
    addToValues(this, facet);
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(S2sCompItemType o) {
    // A null argument returns 0 rather than throwing.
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
    if (!(obj instanceof S2sCompItemType)) {
      return false;
    }
    S2sCompItemType value = (S2sCompItemType)obj;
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
  @Override
  public String getFacet() {
    return this.facet;
  }

  /**
   * @return the label
   */
  public String getLabel() {
    return label;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    int retval = 17;
    // 17 * 31 + facet hash, matching equals on facet.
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
