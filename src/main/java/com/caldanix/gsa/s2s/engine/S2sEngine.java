/*
 * Declares what an engine offers for S2S traffic: answering isS2s15Compatible for a system,
 * sending a command with a key, sending a response tied to its source command, posting a command,
 * and giving the schema version.
 */
package com.caldanix.gsa.s2s.engine;

import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.transport.S2sTransportCallResult;
import com.caldanix.gsa.s2s.transport.S2sTransportCommand;

public interface S2sEngine {
	boolean isS2s15Compatible( S2sSystem system );
	
	S2sTransportCallResult sendCommand(S2sTransportCommand command, String key );
	S2sTransportCallResult sendResponse( S2sTransportCommand command, S2sTransportCommand source );
	void postS2sCommand(S2sTransportCommand command);
	S2sSchemaVersion getSchemaVersion();
}
