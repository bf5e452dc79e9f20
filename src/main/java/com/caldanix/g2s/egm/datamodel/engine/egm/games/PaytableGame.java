/*
 * A paytable game that checks its own setup and reports errors in an APICallResult.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games;

import uber.prime.types.APICallResult;

public interface PaytableGame {

    APICallResult validate();
}
