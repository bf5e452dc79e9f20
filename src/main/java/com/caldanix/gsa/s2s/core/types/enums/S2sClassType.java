package com.caldanix.gsa.s2s.core.types.enums;

import uber.prime.types.StringType;
import uber.prime.utils.ClassUtil;

/**
 * This class defines enumerations for S2S class types.
 */
public class S2sClassType extends StringType {

  /**
   * S2S_ALL is a compile-time constant, so it is already set here even though it is declared
   * below.
   */
  public static final S2sClassType ALL             = S2sClassType.getInstance(S2sClassType.S2S_ALL);
  public static final S2sClassType CLIENT_INFO     = S2sClassType.getInstance("S2S_clientInfo");
  public static final S2sClassType CLIENT_UPDATE   = S2sClassType.getInstance("S2S_clientUpdate");
  public static final S2sClassType COMMUNICATIONS  = S2sClassType.getInstance("S2S_communications");
  public static final S2sClassType G2S_PASSTHROUGH = S2sClassType.getInstance("S2S_g2sPassthrough");
  public static final S2sClassType PROPERTY_INFO   = S2sClassType.getInstance("S2S_propertyInfo");
  public static final String S2S_ALL = "S2S_all";
  public static final S2sClassType VOUCHER         = S2sClassType.getInstance("S2S_voucher");
  /**
   * The version id.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Return an instance of a {@link S2sClassType}.
   *
   * @param value The value to instantiate.
   * @return S2sClassType The instantiated type.
   */
  public static S2sClassType getInstance(final String value) {
    // Always builds a new instance; the constants are not cached or looked up.
    return new S2sClassType(value);
  }

  public S2sClassType(final String value) {
    super(value);
  }

  /**
   * Answer the class name, i.e. the value without its "S2S_" prefix. Invoked via reflection.
   *
   * @return the class name
   */
  @ClassUtil.InvokedByReflection
  public String getClassName() {
    // Drops the first four characters, e.g. "S2S_voucher" gives "voucher". A value shorter than
    // four characters throws StringIndexOutOfBoundsException.
    return this.getValue().substring(4);
  }

  /*
   *
   * (non-Javadoc)
   *
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return this.getValue();
  }
}
