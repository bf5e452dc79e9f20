package com.caldanix.gsa.s2s.core.types.enums;

import com.caldanix.gsa.core.types.GsaEnumType;
import com.caldanix.gsa.s2s.core.types.S2sEnum;

import java.util.Collection;

import uber.prime.types.Displayable;

public class S2sChannelType extends GsaEnumType implements Displayable, S2sEnum {

  /**
   * Constants are the registered values; unknown facets from getInstance are built with the flag
   * false instead.
   */
  public static final S2sChannelType MULTICAST     = new S2sChannelType("Multicast", "S2S_multicast");
  public static final S2sChannelType POINT_TO_POINT = new S2sChannelType("Point-To-Point", "S2S_pointToPoint");

  private static final long serialVersionUID = 1L;

  public static S2sChannelType getDefault() {
    return POINT_TO_POINT;
  }

  /**
   * Returns the registered instance for the facet, or a new unregistered instance labelled with
   * the facet itself when lookup finds none.
   */
  public static S2sChannelType getInstance(final String facet) {
    S2sChannelType value = lookup(S2sChannelType.class, facet);
    if (value != null) {
      return value;
    }
    // A fresh object is built on every miss, so two lookups of the same unknown facet give
    // instances that are not equal under the identity equals below.
    return new S2sChannelType(facet, facet, false);
  }

  /**
   * Reset the mapping data between enum instances.
   */
  public static void reset() {
    GsaEnumType.reset(S2sChannelType.class);
  }

  public static final Collection<S2sChannelType> values() {
    return fetchValues(S2sChannelType.class);
  }

  /**
   * The constructor for the enumerated type.
   */
  protected S2sChannelType(final String label, final String value) {
    this(label, value, true);
  }

  // The flag is passed to the base type as the "original" marker; unknown facets are created with false.
  protected S2sChannelType(final String label, final String value, final boolean loadValues) {
    super(S2sChannelType.class, label, value, loadValues);
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(final Object obj) {
    // Equality is identity. Only the shared constants, or the same unregistered object, compare
    // equal.
    if (!(obj instanceof S2sChannelType)) {
      return false;
    }
    return this == (S2sChannelType)obj;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Hashing by facet keeps equal (identical) objects on the same hash.
    return this.getFacet().hashCode();
  }

}
