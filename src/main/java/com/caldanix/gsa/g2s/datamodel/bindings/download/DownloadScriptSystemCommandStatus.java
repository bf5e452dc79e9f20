package com.caldanix.gsa.g2s.datamodel.bindings.download;

import com.caldanix.gsa.g2s.core.enums.G2SDownloadOperCmdException;
import com.caldanix.gsa.g2s.core.enums.OperationCommandState;
import com.caldanix.gsa.g2s.core.enums.OperationSystem;

/**
 * The G2S DownloadScriptSystemCommandStatus data, as its attributes are read and written.
 */
public interface DownloadScriptSystemCommandStatus {
    int getCommandSequence();
    G2SDownloadOperCmdException getException();
    OperationSystem getOperation();
    /**
     * Takes the same OperationCommandState values the log entry keeps per command sequence.
     */
    OperationCommandState getStatus();
}
