package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

import java.util.Calendar;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;

/**
 * A key pair held by value.
 */
public class InformedPlayerIpKeyPairInfoImpl implements InformedPlayerIpKeyPairInfo {

    private final G2sKeyPairId keyPairId;
    private final IdReaderType idReaderType;
    private final G2sHashAlgorithm hashType;
    private final Calendar keyPairExpiry;
    private final byte[] keyValue;

    public InformedPlayerIpKeyPairInfoImpl(final G2sKeyPairId keyPairId, final IdReaderType idReaderType,
        final G2sHashAlgorithm hashType, final Calendar keyPairExpiry, final byte[] keyValue) {
        this.keyPairId = keyPairId;
        this.idReaderType = idReaderType;
        this.hashType = hashType;
        this.keyPairExpiry = keyPairExpiry;
        // The array is copied, so later changes to the caller's array do not reach the stored key.
        // A null keyValue throws NullPointerException here.
        this.keyValue = keyValue.clone();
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
        return this.keyPairExpiry;
    }

    @Override
    public G2sKeyPairId getKeyPairId() {
        return this.keyPairId;
    }

    @Override
    public byte[] getKeyValue() {
        // Returns a new copy on every call, so a caller that changes the returned array does not
        // change the held key.
        return this.keyValue.clone();
    }
}
