/*
 * Operations on the progressive database as seen by other services. They cover adding, removing
 * and clearing group records, lookup by id or of all groups, level increments and value updates,
 * recording an award, and registering change listeners. ProgressiveDatabaseService implements it
 * by delegating to its database; its awarded also flushes.
 */
package com.caldanix.g2s.smarthost.v1.services.progressivedatabase;

import com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressivesDatabase.ProgressiveGroupRecord;
import com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressivesDatabase.ProgressiveGroupRecord.ProgressiveLevelInfoImpl;
import com.caldanix.gsa.common.services.PlatformServiceApi;

import java.util.Collection;

public interface ProgressiveDatabaseServiceApi extends PlatformServiceApi {

    public void add(ProgressiveGroupRecord progressiveGroup);

    public void addListener(ProgressiveDatabaseListener listener);

    /**
     * progressiveLevelIdHit identifies which level of the given group was won.
     */
    public void awarded(ProgressiveGroupRecord progressiveGroup, int progressiveLevelIdHit);

    public void clear();

    public ProgressiveGroupRecord getProgressiveGroup(int progId);

    public Collection<ProgressiveGroupRecord> getProgressiveGroups();

    public void increment(ProgressiveLevelInfoImpl progressiveLevel);

    public void remove(ProgressiveGroupRecord progressiveGroup);

    public void removeListener(ProgressiveDatabaseListener listener);

    /**
     * Sets a level's current value directly, by id pair, rather than through a record object as
     * increment does.
     */
    public void update(int progressiveId, int levelId, long currentValue);
}
