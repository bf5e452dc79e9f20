package com.caldanix.gsa.g2s.common.outcome.rbggenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.gsa.g2s.common.outcome.OutcomeResult;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A central outcome drawn from the database carries the game set of its game; the EGM's transaction id is not its
 * subset.
 */
class RbgOutcomeFactoryImplTest {

    @TempDir
    Path dir;

    @Test
    void outcomeSubsetIsNotTheTransactionId() throws Exception {
        final Path database = Files.writeString(dir.resolve("central-outcome-database.xml"),
                "<central-outcome-database><game game-set-id=\"3\">"
                        + "<win-level index=\"1\" multiplier=\"2\" weight=\"1\"/></game></central-outcome-database>");
        final RbgOutcomeFactoryImpl factory = new RbgOutcomeFactoryImpl(database.toString(), () -> 7L);

        final OutcomeResult result = factory.getOutcomeFacade(1L, "theme", "paytable", 1000L)
                .getCentralOutcome(42L, G2sMeterValue.getInstance(1000L), G2sMeterValue.ZERO, null);

        assertEquals(3L, result.getGameSetId());
        assertEquals(0L, result.getSubSetId());
        assertEquals(2000L, result.getOutcomeValue().getValue());
    }
}
