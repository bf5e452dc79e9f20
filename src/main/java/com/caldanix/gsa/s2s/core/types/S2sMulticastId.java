/*
 * String wrapper with a public constructor and a shared NOT_APPLICABLE instance. It does not
 * override equals or hashCode, so comparison follows StringType.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

public class S2sMulticastId extends StringType {
   public static final S2sMulticastId NOT_APPLICABLE = new S2sMulticastId("S2S_notApplicable");
   private static final long serialVersionUID = 1L;

   public S2sMulticastId( String value) {
      super(value);
   }

   @Override
   public String toString() {
      return getValue();
   }
}
