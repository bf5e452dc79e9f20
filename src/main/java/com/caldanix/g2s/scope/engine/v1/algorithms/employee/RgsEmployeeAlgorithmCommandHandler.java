/*
 * Command handler for the RGS employee algorithm that keeps no fields of its own. It passes the
 * algorithm and both service APIs to the base handler and only fixes its string form and its
 * subscription filter set.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.employee;

import com.caldanix.g2s.smarthost.v1.algorithms.employee.EmployeeAlgorithmCommandHandler;
import com.caldanix.g2s.smarthost.v1.services.keypair.KeyPairServiceApi;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public final class RgsEmployeeAlgorithmCommandHandler extends EmployeeAlgorithmCommandHandler {

	public RgsEmployeeAlgorithmCommandHandler(RgsEmployeeAlgorithm algorithm, KeyPairServiceApi keyPairServiceApi,
                                              PlayerServiceApi playerServiceApi) {
		super(algorithm, keyPairServiceApi, playerServiceApi);
	}

	@Override
	public String toString() {
		return "RgsEmployeeAlgorithmCommandHandler()";
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
		return new EventSubscriptionFilterSet();
	}
}
