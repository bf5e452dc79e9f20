package com.caldanix.g2s.scope.gui.main.gatcontrol.digest.verify;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.core.enums.GATComponentType;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;

import org.junit.jupiter.api.Test;

/**
 * The random offsets drawn for a gat.doVerification give a valid range: the start never lies
 * past the end.
 */
class VerifyComponentRecordOffsetsTest {

    @Test
    void randomOffsetsKeepStartAtOrBeforeEnd() {
        final VerifyComponentRecord record = new VerifyComponentRecord("component-id", GATComponentType.getDefault(),
                "a component", 1000);
        record.setGatAlgorithmType(G2sHashAlgorithm.G2S_SHA1);
        record.setOffsetsSupported(true);
        for (int i = 0; i < 200; i++) {
            record.assignRandomVerificationValues();
            assertTrue(record.getStartOffset() <= record.getEndOffset(),
                    "start " + record.getStartOffset() + " lies past end " + record.getEndOffset());
        }
    }
}
