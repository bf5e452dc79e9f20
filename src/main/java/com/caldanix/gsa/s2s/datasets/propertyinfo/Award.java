/*
 * Read-only view of one award entry: its account, award basis, percentage, foreign exchange rate
 * and active flag.
 */
package com.caldanix.gsa.s2s.datasets.propertyinfo;

import com.caldanix.gsa.s2s.core.types.S2sAccountId;
import com.caldanix.gsa.s2s.core.types.S2sExchangeRate;
import com.caldanix.gsa.s2s.core.types.S2sPercent;
import com.caldanix.gsa.s2s.core.types.enums.S2sAwardBasis;

public interface Award {

  S2sAccountId getAccountId();

  S2sAwardBasis getAwardBasis();

  S2sPercent getAwardPct();

  S2sExchangeRate getForeignRate();

  boolean isAwardActive();

}
