package com.caldanix.gsa.g2s.datamodel.bindings.download;

import com.caldanix.gsa.g2s.core.enums.G2SDownloadOperCmdException;
import com.caldanix.gsa.g2s.core.enums.OperationCommandState;
import com.caldanix.gsa.g2s.core.enums.OperationModule;

/**
 * Base for DownloadScriptModuleCommandStatus data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class DownloadScriptModuleCommandStatusSkeleton implements DownloadScriptModuleCommandStatus {
    /**
     * These fields are private and never assigned here, so a subclass changes an answer only by
     * overriding its getter. Until then the sequence is 0 and every string and enum is null, not
     * empty.
     */
    private int commandSequence;
    private G2SDownloadOperCmdException exception;
    private String moduleId;
    private OperationModule operation;
    private String packageId;
    private OperationCommandState status;

    protected DownloadScriptModuleCommandStatusSkeleton() {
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
    public String getModuleId() {
        return this.moduleId;
    }

    @Override
    public OperationModule getOperation() {
        return this.operation;
    }

    @Override
    public String getPackageId() {
        return this.packageId;
    }

    @Override
    public OperationCommandState getStatus() {
        return this.status;
    }
}
