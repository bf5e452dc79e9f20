package com.caldanix.gsa.g2s.datamodel.bindings.download;

import com.caldanix.gsa.g2s.core.enums.G2SDownloadOperCmdException;
import com.caldanix.gsa.g2s.core.enums.OperationCommandState;
import com.caldanix.gsa.g2s.core.enums.OperationPackage;

/**
 * Base for DownloadScriptPackageCommandStatus data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class DownloadScriptPackageCommandStatusSkeleton implements DownloadScriptPackageCommandStatus {
    /**
     * These fields are private and never assigned here, so a subclass changes an answer only by
     * overriding its getter. Until then the sequence is 0, deletePackageAfter is false, and every
     * string and enum is null, not empty.
     */
    private int commandSequence;
    private String commandString;
    private boolean deletePackageAfter;
    private G2SDownloadOperCmdException exception;
    private OperationPackage operation;
    private String packageId;
    private OperationCommandState status;

    protected DownloadScriptPackageCommandStatusSkeleton() {
    }

    @Override
    public int getCommandSequence() {
        return this.commandSequence;
    }

    @Override
    public String getCommandString() {
        return this.commandString;
    }

    @Override
    public G2SDownloadOperCmdException getException() {
        return this.exception;
    }

    @Override
    public OperationPackage getOperation() {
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

    @Override
    public boolean isDeletePackageAfter() {
        return this.deletePackageAfter;
    }
}
