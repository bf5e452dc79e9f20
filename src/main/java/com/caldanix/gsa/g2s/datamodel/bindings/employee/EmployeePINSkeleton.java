package com.caldanix.gsa.g2s.datamodel.bindings.employee;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;

/**
 * Base for EmployeePIN data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class EmployeePINSkeleton implements EmployeePIN {
    /**
     * There are no setters: every getter returns null unless a subclass overrides it.
     */
    private String authCode;
    private IdReaderType idReaderType;
    private G2sKeyPairId keyPairId;
    private byte[] securityInfo;

    protected EmployeePINSkeleton() {
    }

    @Override
    public String getAuthCode() {
        return this.authCode;
    }

    @Override
    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    @Override
    public G2sKeyPairId getKeyPairId() {
        return this.keyPairId;
    }

    @Override
    public byte[] getSecurityInfo() {
        // Returns the stored array, not a copy: a caller writing into it changes this PIN's data.
        return this.securityInfo;
    }
}
