/*
 * Platform service that owns one ProgressivesDatabase and exposes it through a single API object.
 * init builds the database from the configured name and virtual flag. Each API call then reaches
 * it through getDatabase. init must run before any API method is used: until then the field is
 * null, and every delegating call throws NullPointerException. getApi hands out the same
 * inner-class instance on every call, and that instance reads the field at call time, so it sees
 * the database once init has set it.
 */
package com.caldanix.g2s.smarthost.v1.services.progressivedatabase;

import com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressivesDatabase.ProgressiveGroupRecord;
import com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressivesDatabase.ProgressiveGroupRecord.ProgressiveLevelInfoImpl;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;

import java.util.Collection;

import uber.prime.utils.ClassUtil;

public final class ProgressiveDatabaseService extends G2sPlatformService<ProgressiveDatabaseServiceConfig, ProgressiveDatabaseServiceApi> {

    /////////////////////////////////////////////////////////////////////////

    private final ProgressiveDatabaseServiceApiImpl api = new ProgressiveDatabaseServiceApiImpl();

    /**
     * Volatile so that the reference assigned in init is visible to threads that later call the
     * API methods.
     */
    private volatile ProgressivesDatabase progressivesDatabase;

    /////////////////////////////////////////////////////////////////////////
    // Lifecycle
    // --------------------------------------------------------------------

    @ClassUtil.NewInstanceConstructor
    public ProgressiveDatabaseService(final ProgressiveDatabaseServiceConfig config) {
        super(config);
    }

    @Override
    public ProgressiveDatabaseServiceApi getApi() {
        return api;
    }

    @Override
    public void init() {
        super.init();
        infof("Progressives Database : %s", getConfig().getDatabaseName());
        // The name is logged before the database is obtained, so the log shows which database was
        // being opened even if getInstance fails.
        this.progressivesDatabase = ProgressivesDatabase.getInstance(getConfig().getDatabaseName(), getConfig().isVirtual());
    }

    @Override
    public String toString() {
        return "ProgressiveDatabaseService( databaseName=" + getConfig().getDatabaseName() + " )";
    }

    /////////////////////////////////////////////////////////////////////////
    // implementation
    // --------------------------------------------------------------------

    protected ProgressivesDatabase getDatabase() {
        // Returns null before init has run; the API methods rely on this being set.
        return this.progressivesDatabase;

    }

    /////////////////////////////////////////////////////////////////////////
    // Inner classes
    // --------------------------------------------------------------------

    private class ProgressiveDatabaseServiceApiImpl extends PlatformServiceApiSkeleton implements ProgressiveDatabaseServiceApi {

        /**
         * Most methods here forward straight to the database with no extra work; awarded is the
         * one exception.
         */
        @Override
        public void add(final ProgressiveGroupRecord progressiveGroup) {
            getDatabase().add(progressiveGroup);
        }

        @Override
        public void addListener(final ProgressiveDatabaseListener listener) {
            getDatabase().addListener(listener);
        }

        @Override
        public void awarded(final ProgressiveGroupRecord progressiveGroup, final int progressiveLevelIdHit) {
            // The record is changed first and flush is called after, so the flush sees the award.
            // Reversing the two calls would flush the state from before the hit.
            progressiveGroup.awarded(progressiveLevelIdHit);
            getDatabase().flush();
        }

        @Override
        public void clear() {
            getDatabase().clear();
        }

        @Override
        public ProgressiveGroupRecord getProgressiveGroup(final int progId) {
            return getDatabase().getProgressiveGroup(progId);
        }

        @Override
        public Collection<ProgressiveGroupRecord> getProgressiveGroups() {
            return getDatabase().getProgressiveGroups();
        }

        /**
         * Takes the level object itself, while update below addresses a level by progressive id
         * and level id together.
         */
        @Override
        public void increment(final ProgressiveLevelInfoImpl progressiveLevel) {
            getDatabase().increment(progressiveLevel);
        }

        @Override
        public void remove(final ProgressiveGroupRecord progressiveGroup) {
            getDatabase().remove(progressiveGroup);
        }

        @Override
        public void removeListener(final ProgressiveDatabaseListener listener) {
            getDatabase().removeListener(listener);
        }

        @Override
        public void update(final int progressiveId, final int levelId, final long currentValue) {
            getDatabase().update(progressiveId, levelId, currentValue);
        }
    }
}
