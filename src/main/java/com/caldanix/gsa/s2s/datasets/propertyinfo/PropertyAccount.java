/*
 * Read-only view of a property account: its ID, name, account type, credit type, foreign currency
 * code and active flag. Because it extends Comparable, every implementation must define an
 * ordering between accounts.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sAccountId;
import com.caldanix.gsa.s2s.core.types.S2sCurrencyCode;
import com.caldanix.gsa.s2s.core.types.S2sDescription;
import com.caldanix.gsa.s2s.core.types.enums.S2sAccountType;
import com.caldanix.gsa.s2s.core.types.enums.S2sCreditType;

public interface PropertyAccount extends Comparable<PropertyAccount> {

  S2sAccountId getAccountId();

  S2sDescription getAccountName();

  S2sAccountType getAccountType();

  S2sCreditType getCreditType();

  S2sCurrencyCode getForeignCode();

  boolean isAccountActive();

}
