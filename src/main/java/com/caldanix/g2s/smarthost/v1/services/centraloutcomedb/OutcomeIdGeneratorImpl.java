/*
 * Supplies outcome ids by drawing the next value from the sequence generator under the key
 * outcomeId; CentralOutcomeDbService uses it when no generator is injected.
 */
package com.caldanix.g2s.smarthost.v1.services.centraloutcomedb;

import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.common.outcome.OutcomeIdGeneratorSkeleton;

public class OutcomeIdGeneratorImpl extends OutcomeIdGeneratorSkeleton {

	public long nextOutcomeId() {
		return SequenceGenerator.getNextSequenceNumberAsLong("outcomeId");
	}

	@Override
	public String toString() {
		return "OutcomeIdGeneratorImpl()";
	}

}
