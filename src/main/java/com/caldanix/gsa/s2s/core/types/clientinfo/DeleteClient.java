/*
 * Read-only pair of a client type and a client id.
 */
package com.caldanix.gsa.s2s.core.types.clientinfo;

import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;

public interface DeleteClient {

	S2sClientType getClientType();

	S2sClientId getClientId();
}
