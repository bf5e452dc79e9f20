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
public class S2sCliTransAction implements Serializable, Displayable, GsaExtensibleListType, GsaEnum, Comparable<S2sCliTransAction>
{

  public static final S2sCliTransAction ADD = new S2sCliTransAction("Add", "S2S_add");
  public static final S2sCliTransAction DELETE = new S2sCliTransAction("Delete", "S2S_delete");
  public static final S2sCliTransAction MODIFY = new S2sCliTransAction("Modify", "S2S_modify");

  /**
   * The version id.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The CLI trans action facet names.
   *
   * @return the facet names
   */
  public static List<String> getFacets() {
    List<String> result = new ArrayList<String>();
    for (S2sCliTransAction enumValue : values()) {
      result.add(enumValue.getFacet());
    }
    return result;
  }

  /**
   * Translate a string facet into its corresponding S2sCliTransAction instance, creating a new one for unknown facets.
   *
   * @param facet The string representation of the CLI trans action facet.
   * @return S2sCliTransAction instance.
   */
  public static S2sCliTransAction getInstance(final String facet) {
    // Facet lookup ignores case, so "s2s_ADD" returns ADD, while equals and compareTo are
    // case-sensitive.
    for (S2sCliTransAction enumValue : values()) {
      if (enumValue.getFacet().equalsIgnoreCase(facet)) {
        return enumValue;
      }
    }

    // A null facet fails here with NullPointerException, because equalsIgnoreCase(null) matched
    // nothing above.
    ValidateUtils.isTrue(facet.length() > 4);
    ValidateUtils.isTrue(facet.indexOf('_') != -1);

    // The constructor registers the new instance, so a later lookup of the same facet returns it
    // instead of creating another.
    return new S2sCliTransAction(facet, facet);
  }

  /// static hash map into facets

  private volatile static Map<String, S2sCliTransAction> values;

  /**
   * Answer a copy of all CLI trans actions.
   *
   * @return Collection of S2sCliTransAction
   */
  public static final Collection<S2sCliTransAction> values() {
    // Returns a copy, so callers can change the result without touching the registry. The order
    // follows the map and is not guaranteed to match declaration order.
    return new ArrayList<S2sCliTransAction>(values.values());
  }

  /**
   * Synchronized on the class so concurrent creation of unknown facets cannot lose entries. A
   * duplicate facet is reported and then replaces the earlier instance.
   */
  private static void addToValues(S2sCliTransAction deviceClass, String newFacet) {
    synchronized (S2sCliTransAction.class) {
      if (values == null) {
        values = CollectionUtil.newMap("values", String.class);
      }
      if (values.containsKey(newFacet)) {
        SystemUtil.eprintf("Uh-oh, we double loaded the CLI Trans action class facet %s%n", newFacet);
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
  S2sCliTransAction(String lbl, String fct) {
    ValidateUtils.notNull(lbl);
    ValidateUtils.notEmpty(lbl);
    ValidateUtils.notNull(fct);
    ValidateUtils.notEmpty(fct);
    label = lbl;
    facet = fct;
    // Registration happens last, after both fields are set, so the map never holds a half-built
    // instance.
    addToValues(this, facet);
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(S2sCliTransAction o) {
    // A null argument compares as equal rather than throwing.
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
    if (!(obj instanceof S2sCliTransAction)) {
      return false;
    }
    S2sCliTransAction value = (S2sCliTransAction)obj;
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
    // 17 * 31 + facet hash, matching equals, which compares facet only.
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
