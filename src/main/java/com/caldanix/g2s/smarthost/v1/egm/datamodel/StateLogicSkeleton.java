/*
 * Base for state logic that routes every response-manager operation to the manager owned by the
 * EgmDataModelThread, fetched on each call rather than cached. The configuration methods are
 * final, while reset and shutdown can be overridden; an override replaces the response-manager
 * call unless it calls super.
 */
package com.caldanix.g2s.smarthost.v1.egm.datamodel;

import com.caldanix.g2s.smarthost.v1.egm.QueueEntry;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManager;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManagerConfig;

import uber.prime.logger.LoggerProvider;

public abstract class StateLogicSkeleton extends LoggerProvider implements StateLogic {

    private final EgmDataModelThread source;

	protected StateLogicSkeleton(final EgmDataModelThread source) {
		super(source);
        this.source = source;
	}

	@Override
	public final void clearResponseManagerConfig() {
		getResponseManager().clear();
	}

	@Override
	public final ResponseManager getResponseManager() {
		return source.getResponseManager();
	}

	@Override
    public void reset() {
        getResponseManager().reset();
    }

    @Override
	public final void setResponseManagerConfig(final ResponseManagerConfig config) {
		getResponseManager().setResponseManagerConfig(config);
	}

	@Override
	public void shutdown() {
        getResponseManager().shutdown();
	}

	/**
	 * Lets a subclass hand a queue entry to the response manager and inspect the returned result.
	 */
	protected final ResponseManager.ResponseManagerCallResult handledByResponseManager(
			final QueueEntry queueEntry) {
        return getResponseManager().execute(queueEntry);
	}
}

/** END CLASS **/
