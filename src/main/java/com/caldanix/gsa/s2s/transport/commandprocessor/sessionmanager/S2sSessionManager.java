/*
 * Contract for assigning session IDs to outgoing requests and matching incoming responses to them.
 */
package com.caldanix.gsa.s2s.transport.commandprocessor.sessionmanager;

import com.caldanix.gsa.s2s.commands.S2sCommand;

public interface S2sSessionManager {
	String getTitle();
	long processRequest(S2sCommand request);
	boolean processResponse(S2sCommand response);
}
