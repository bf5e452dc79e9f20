/*
 * Read-only view of a client's type, id and active flag, ordered against other results through
 * Comparable.
 */
package com.caldanix.gsa.s2s.core.types.clientinfo;

import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;

public interface ClientResult extends Comparable<ClientResult>  {

	S2sClientType getClientType();

	S2sClientId getClientId();
	
	boolean isClientActive();
}
