/*
 * Read-only accessor pair for a client's type and id.
 */
package com.caldanix.gsa.s2s.core.types.clientinfo;

import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;

public interface GetClient {

	S2sClientType getClientType();

	S2sClientId getClientId();
}
