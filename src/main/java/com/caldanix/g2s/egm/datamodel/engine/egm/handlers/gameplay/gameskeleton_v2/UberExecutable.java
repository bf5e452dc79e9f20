/*
 * Single-method contract for a step run with a named parameter map, titled by default with its
 * runtime class's simple name.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.gameplay.gameskeleton_v2;

import java.util.Map;

import uber.prime.types.UberCallResult;

@FunctionalInterface
public interface UberExecutable<T> {

	UberCallResult<T> execute(Map<String, Object> params);

	default String getTitle() {
		return this.getClass().getSimpleName();
	}

}
