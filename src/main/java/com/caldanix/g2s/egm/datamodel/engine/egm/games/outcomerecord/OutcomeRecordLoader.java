/*
 * Source of outcome records that the manager reads once during its lazy setup.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord;

import java.util.Collection;

public interface OutcomeRecordLoader {
    Collection<? extends OutcomeRecord> loadRecords();
}
