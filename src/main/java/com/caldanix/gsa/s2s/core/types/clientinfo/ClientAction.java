/*
 * Read-only view of a client record: its type, its id and the transaction action applied to it.
 */
package com.caldanix.gsa.s2s.core.types.clientinfo;

import com.caldanix.gsa.s2s.core.types.S2sClientId;
import com.caldanix.gsa.s2s.core.types.enums.S2sCliTransAction;
import com.caldanix.gsa.s2s.core.types.enums.S2sClientType;

public interface ClientAction {

	S2sClientType getClientType();

	S2sClientId getClientId();
	
	S2sCliTransAction getTransAction();
}
