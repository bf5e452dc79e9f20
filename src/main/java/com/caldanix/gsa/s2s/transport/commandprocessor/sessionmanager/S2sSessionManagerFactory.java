/*
 * Supplies the session manager to use for a given remote system.
 */
package com.caldanix.gsa.s2s.transport.commandprocessor.sessionmanager;

import com.caldanix.gsa.s2s.core.types.S2sSystem;

public interface S2sSessionManagerFactory {
	S2sSessionManager getSessionManager(S2sSystem remoteSystem);
}
