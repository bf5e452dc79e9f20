/*
 * Lazily builds one shared manager from the loader registered through registerLoader, or from the
 * file loader when none is registered. Registration only has effect if it happens before the first
 * getOutcomeRecordManager call, because the manager is then cached in a static field.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord;

public class OutcomeRecordFactory {
    private static OutcomeRecordLoader loader;

    private static OutcomeRecordManager manager;

    public static void registerLoader(final OutcomeRecordLoader theLoader) {
        loader = theLoader;
    }

    public synchronized OutcomeRecordManager getOutcomeRecordManager()
            throws Exception {
        if (manager == null) {
            manager = new OutcomeRecordManagerImpl(loader != null ? loader : new OutcomeRecordLoaderFile());
        }
        return manager;
    }
}
