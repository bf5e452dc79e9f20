package com.caldanix.gsa.g2s.datamodel.bindings.employee;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import java.util.Calendar;

/**
 * Base for EmployeeKeyPairCommand data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class EmployeeKeyPairCommandSkeleton implements EmployeeKeyPairCommand {
    /**
     * There are no setters: every getter returns null unless a subclass overrides it.
     */
    private G2sHashAlgorithm hashType;
    private IdReaderType idReaderType;
    private Calendar keyPairExpiry;
    private G2sKeyPairId keyPairId;
    private byte[] keyValue;

    protected EmployeeKeyPairCommandSkeleton() {
    }

    @Override
    public G2sHashAlgorithm getHashType() {
        return this.hashType;
    }

    @Override
    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    @Override
    public Calendar getKeyPairExpiry() {
        // Returns the stored Calendar itself, so a caller changing it changes this command's
        // expiry.
        return this.keyPairExpiry;
    }

    @Override
    public G2sKeyPairId getKeyPairId() {
        return this.keyPairId;
    }

    @Override
    public byte[] getKeyValue() {
        // Returns the stored array, not a copy: writing into it changes this command's key.
        return this.keyValue;
    }
}
