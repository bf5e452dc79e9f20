package com.caldanix.gsa.g2s.datamodel.bindings.download;

import com.caldanix.gsa.g2s.core.enums.G2SDownloadOperCmdException;
import com.caldanix.gsa.g2s.core.enums.OperationCommandState;
import com.caldanix.gsa.g2s.core.enums.OperationPackage;

/**
 * The G2S DownloadScriptPackageCommandStatus data, as its attributes are read and written.
 */
public interface DownloadScriptPackageCommandStatus {
    /**
     * The number under which DownloadScriptLogEntry keeps this command's state, shared with module
     * commands.
     */
    int getCommandSequence();
    String getCommandString();
    G2SDownloadOperCmdException getException();
    OperationPackage getOperation();
    String getPackageId();
    OperationCommandState getStatus();
    boolean isDeletePackageAfter();
}
