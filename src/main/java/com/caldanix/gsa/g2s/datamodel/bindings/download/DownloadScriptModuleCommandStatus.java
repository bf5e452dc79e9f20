package com.caldanix.gsa.g2s.datamodel.bindings.download;

import com.caldanix.gsa.g2s.core.enums.G2SDownloadOperCmdException;
import com.caldanix.gsa.g2s.core.enums.OperationCommandState;
import com.caldanix.gsa.g2s.core.enums.OperationModule;

/**
 * The G2S DownloadScriptModuleCommandStatus data, as its attributes are read and written.
 */
public interface DownloadScriptModuleCommandStatus {
    /**
     * The number under which DownloadScriptLogEntry keeps this command's state.
     */
    int getCommandSequence();
    G2SDownloadOperCmdException getException();
    String getModuleId();
    OperationModule getOperation();
    String getPackageId();
    OperationCommandState getStatus();
}
