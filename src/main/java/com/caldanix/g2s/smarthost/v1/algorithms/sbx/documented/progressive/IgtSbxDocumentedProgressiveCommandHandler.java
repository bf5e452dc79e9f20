/*
 * Command handler for the progressive algorithm; it receives the algorithm and its
 * ProgressiveServiceApi and overrides only how the event-subscription filter set is created.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.progressive;

import com.caldanix.g2s.smarthost.v1.algorithms.progressive.ProgressiveCommandHandler;
import com.caldanix.g2s.smarthost.v1.services.progressive.ProgressiveServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxDocumentedProgressiveCommandHandler extends ProgressiveCommandHandler
{

	public IgtSbxDocumentedProgressiveCommandHandler(final IgtSbxDocumentedProgressiveAlgorithm algorithm,final ProgressiveServiceApi api)
	{
		super(algorithm,api);
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
	{
		// Each call yields a new default-constructed set, and nothing is added to it here.
		return new EventSubscriptionFilterSet();
	}

}
