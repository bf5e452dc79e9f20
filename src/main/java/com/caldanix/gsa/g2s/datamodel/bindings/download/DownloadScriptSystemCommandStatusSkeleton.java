package com.caldanix.gsa.g2s.datamodel.bindings.download;

import com.caldanix.gsa.g2s.core.enums.G2SDownloadOperCmdException;
import com.caldanix.gsa.g2s.core.enums.OperationCommandState;
import com.caldanix.gsa.g2s.core.enums.OperationSystem;

/**
 * Base for DownloadScriptSystemCommandStatus data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class DownloadScriptSystemCommandStatusSkeleton implements DownloadScriptSystemCommandStatus {
    /**
     * Private and never assigned here, so only overridden getters change an answer. Until then the
     * sequence is 0 and the enums are null.
     */
    private int commandSequence;
    private G2SDownloadOperCmdException exception;
    private OperationSystem operation;
    private OperationCommandState status;

    protected DownloadScriptSystemCommandStatusSkeleton() {
    }

    @Override
    public int getCommandSequence() {
        return this.commandSequence;
    }

    @Override
    public G2SDownloadOperCmdException getException() {
        return this.exception;
    }

    @Override
    public OperationSystem getOperation() {
        return this.operation;
    }

    @Override
    public OperationCommandState getStatus() {
        return this.status;
    }
}
