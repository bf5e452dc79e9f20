/*
 * Tracks open request sessions for one remote system. processRequest stamps each request with a
 * fresh ID and records the response summary it expects. processResponse closes the session when a
 * matching response or any S2sError arrives. A response whose ID was never issued or is already
 * closed is logged and rejected.
 */
package com.caldanix.gsa.s2s.transport.commandprocessor.sessionmanager;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.commands.S2sCommandImpl;
import com.caldanix.gsa.s2s.commands.S2sError;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.CollectionUtil;

public class S2sSessionManagerImpl implements S2sSessionManager {
	private final ModernLogger logger;
	/**
	 * Because incrementAndGet is used, the first ID is 1, and IDs are unique only within this
	 * manager.
	 */
	private final AtomicLong nextSessionId;
	private final Map<Long, String> openSessions;

	public S2sSessionManagerImpl() {
		this.logger = LoggerFacade.getInstanceByClassName(
				S2sSessionManagerImpl.class, getTitle());
		this.nextSessionId = new AtomicLong();
		this.openSessions = CollectionUtil.newMap("openSessions", Long.class);
	}

	@Override
	public String getTitle() {
		return "SM";
	}

	@Override
	public long processRequest(final S2sCommand request) {
		long sessionId = this.nextSessionId.incrementAndGet();
		request.setSessionId(sessionId);
		openSessions.put(
				sessionId,
				S2sCommandImpl.getExpectedResponse(request.getClass(), "*"));
		return sessionId;
	}

	@Override
	public boolean processResponse(final S2sCommand response) {
		Long sessionId = response.getSessionId();
		if (openSessions.containsKey(sessionId)) {
			String expectedResponse = openSessions.get(sessionId);
			// A mismatched response leaves the session open, so the expected response can still
			// close it later; a second matching response finds no entry and returns false.
			if (expectedResponse.equals(response.getCommandSummary())
					|| response instanceof S2sError) {
				openSessions.remove(sessionId);
				return true;
			}
			logger.warnf(
					"Session ID %s was expecting %s but received %s.",
					sessionId.longValue(), expectedResponse,
					response.getCommandSummary());
			return false;
		}
		logger.warnf("Session ID %s does not exist.", sessionId.longValue());
		return false;
	}
}
