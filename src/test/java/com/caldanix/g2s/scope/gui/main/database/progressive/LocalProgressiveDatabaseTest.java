package com.caldanix.g2s.scope.gui.main.database.progressive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.g2s.scope.gui.main.RgsBehindLicenceCheck;
import com.caldanix.g2s.smarthost.v1.services.progressivedatabase.ProgressivesDatabase;
import com.caldanix.gsa.common.gui.progressives.ProgressiveDatabaseManagement;

import java.awt.GraphicsEnvironment;
import java.io.File;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The Progressive Database tile of the RGS, behind the licence check: a group added through the
 * tile's model is stored by the SmartHost's progressive database service and read back from its
 * file.
 */
class LocalProgressiveDatabaseTest
{
    @Test
    void groupAddedThroughTheTileIsSavedAndReadBack() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        RgsBehindLicenceCheck.startForTests();

        final LocalProgressiveDatabase database = new LocalProgressiveDatabase();
        final ProgressiveDatabaseManagement.ProgressiveGroup group = database.getProgressiveGroupInstance();
        group.setProgressiveId(77);
        group.setName("Test Prize Pool");
        group.addProgressiveLevelToGroup(group.getProgressiveLevelInstance());
        database.addProgressiveGroup(group);

        assertTrue(database.getProgressiveGroups().stream().anyMatch(g -> g.getProgressiveId() == 77));

        // a fresh database read from the service's file holds the group and its level
        ProgressivesDatabase.reset();
        final ProgressivesDatabase fromDisk = ProgressivesDatabase.getInstance(
                System.getProperty("uber.core.config") + File.separator + "progressive-database.xml");
        final ProgressivesDatabase.ProgressiveGroupRecord record = fromDisk.getProgressiveGroup(77);
        assertEquals("Test Prize Pool", record.getName());
        assertEquals(1, record.getProgressiveLevels().size());
    }
}
