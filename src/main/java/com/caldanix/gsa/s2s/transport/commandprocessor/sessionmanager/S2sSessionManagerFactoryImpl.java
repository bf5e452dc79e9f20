/*
 * Lazily creates one S2sSessionManagerImpl per remote system and returns that same instance on
 * every later call for the system.
 */
package com.caldanix.gsa.s2s.transport.commandprocessor.sessionmanager;

import com.caldanix.gsa.s2s.core.types.S2sSystem;

import java.util.Map;

import uber.prime.utils.CollectionUtil;

public class S2sSessionManagerFactoryImpl implements S2sSessionManagerFactory {

	private final Map<S2sSystem, S2sSessionManager> map;

	public S2sSessionManagerFactoryImpl() {
		this.map = CollectionUtil.newMap("map", S2sSystem.class);
	}

	/**
	 * Synchronized so that two threads asking for a new system cannot each create their own
	 * manager.
	 */
	@Override
	public synchronized S2sSessionManager getSessionManager(
			final S2sSystem remoteSystem) {
		if (!map.containsKey(remoteSystem)) {
			map.put(remoteSystem, new S2sSessionManagerImpl());
		}

		return map.get(remoteSystem);
	}
}
